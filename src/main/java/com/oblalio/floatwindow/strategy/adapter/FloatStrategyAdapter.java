/*
 * Binds a list of StrategyWrapper rows to three row layouts, chosen by each wrapper's type: a
 * types row, a list row and a grid row. On first use getView inflates the layout, creates the
 * matching holder and stores it in the view tag. On reuse it reads the holder back from the tag.
 * Either way it then calls the holder's refreshData with the item and its position. Clicks from
 * every holder go to the one OnStrategyItemClickListener held here.
 */
package com.oblalio.floatwindow.strategy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.group.R;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.List;

public class FloatStrategyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private List<StrategyWrapper> data;
	private OnStrategyItemClickListener listener;

	public FloatStrategyAdapter(Context context, List<StrategyWrapper> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<StrategyWrapper> data) {
		this.data = data;
	}

	@Override
	public StrategyWrapper getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The wrapper's type is also the view type id, so it must lie between 0 and
		// StrategyWrapper.COUNT minus one, the count that getViewTypeCount declares.
		return data.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return StrategyWrapper.COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FloatTypesHolder typesHolder = null;
		FloatStrategyHolder strategyHolder = null;
		FloatStrategyGridHolder gridHolder = null;
		// The list only hands back a recycled convertView for a row of the same view type, so the
		// tag cast in the else branch matches the layout that was inflated.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case StrategyWrapper.TYPE_ALL:
				convertView = LayoutInflater.from(context).inflate(R.layout.float_strategy_type_item, parent, false);
				typesHolder = new FloatTypesHolder(context, convertView, listener);
				convertView.setTag(typesHolder);
				break;
			case StrategyWrapper.TYPE_LIST:
				convertView = LayoutInflater.from(context).inflate(R.layout.float_strategy_list_item, parent, false);
				strategyHolder = new FloatStrategyHolder(context, convertView, listener);
				convertView.setTag(strategyHolder);
				break;
			case StrategyWrapper.TYPE_GRID:
				convertView = LayoutInflater.from(context).inflate(R.layout.float_strategy_grid_item, parent, false);
				gridHolder = new FloatStrategyGridHolder(context, convertView, listener);
				convertView.setTag(gridHolder);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case StrategyWrapper.TYPE_ALL:
				typesHolder = (FloatTypesHolder) convertView.getTag();
				break;
			case StrategyWrapper.TYPE_LIST:
				strategyHolder = (FloatStrategyHolder) convertView.getTag();
				break;
			case StrategyWrapper.TYPE_GRID:
				gridHolder = (FloatStrategyGridHolder) convertView.getTag();
				break;
			}
		}

		switch (getItemViewType(position)) {
		case StrategyWrapper.TYPE_ALL:
			typesHolder.refreshData(getItem(position), position);
			break;
		case StrategyWrapper.TYPE_LIST:
			strategyHolder.refreshData(getItem(position), position);
			break;
		case StrategyWrapper.TYPE_GRID:
			gridHolder.refreshData(getItem(position), position);
			break;
		}
		return convertView;
	}

	/**
	 * Holders copy the listener when they are built, so call this before the list creates views;
	 * rows made earlier keep whatever listener they were given.
	 */
	public void setListener(OnStrategyItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives row clicks; position is the row index unless a holder passes a special value, as
	 * the list row does for its delete action.
	 */
	public static interface OnStrategyItemClickListener {

		public void onItemClick(View view, int position, StrategyWrapper wrapper);
	}

}
