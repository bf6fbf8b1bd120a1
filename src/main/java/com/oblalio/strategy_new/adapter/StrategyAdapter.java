/*
 * Backs a list whose rows take one of three layouts, chosen by each StrategyWrapper's type field:
 * TYPE_ALL uses TypesHolder, TYPE_LIST uses StrategyHolder and TYPE_GRID uses StrategyGridHolder.
 * getView inflates a row and its holder once and stores the holder as the view's tag. On recycling
 * it fetches the holder back, then calls the holder's refreshData with the row's wrapper and
 * position. The click listener given to setListener is passed to each holder when it is created.
 */
package com.oblalio.strategy_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.group.R;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.List;

public class StrategyAdapter extends BaseAdapter {
	private Context context;
	private List<StrategyWrapper> data;
	private OnStrategyItemClickListener listener;

	public StrategyAdapter(Context context, List<StrategyWrapper> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getItemViewType have no such guard and expect a
		// non-null list.
		return data == null ? 0 : data.size();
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
		// Values must lie from 0 to getViewTypeCount() minus one, because ListView uses them to
		// index its pools of recycled views.
		return data.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return StrategyWrapper.COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypesHolder typesHolder = null;
		StrategyHolder strategyHolder = null;
		StrategyGridHolder strategyGridHolder = null;
		// The recycler only hands back a view of the same view type, so the tag cast in the else
		// branch matches the holder created here.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case StrategyWrapper.TYPE_ALL:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.strategy_type_item, parent, false);
				typesHolder = new TypesHolder(context, convertView,
						listener);
				convertView.setTag(typesHolder);
				break;
			case StrategyWrapper.TYPE_LIST:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.strategy_list_item, parent, false);
				strategyHolder = new StrategyHolder(context,
						convertView, listener);
				convertView.setTag(strategyHolder);
				break;
			case StrategyWrapper.TYPE_GRID:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.strategy_grid_item, parent, false);
				strategyGridHolder = new StrategyGridHolder(
						context, convertView, listener);
				convertView.setTag(strategyGridHolder);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case StrategyWrapper.TYPE_ALL:
				typesHolder = (TypesHolder) convertView.getTag();
				break;
			case StrategyWrapper.TYPE_LIST:
				strategyHolder = (StrategyHolder) convertView
						.getTag();
				break;
			case StrategyWrapper.TYPE_GRID:
				strategyGridHolder = (StrategyGridHolder) convertView
						.getTag();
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
			strategyGridHolder.refreshData(getItem(position), position);
			break;
		}
		return convertView;
	}

	/**
	 * Holders capture the listener when they are built, so it must be set before the first rows
	 * are created; holders made earlier keep the old one.
	 */
	public void setListener(OnStrategyItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnStrategyItemClickListener {
		public void onItemClick(View v, int subClickType,
				StrategyWrapper wrapper);
	}
}
