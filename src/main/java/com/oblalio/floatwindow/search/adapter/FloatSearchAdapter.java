/*
 * Adapts a list of SearchBean results for a list in the floating window, picking one of four
 * holder classes for each row by the bean's type. For a fresh row, getView creates a holder, lets
 * it build the row view, and stores the holder in the view's tag. For a recycled row, it takes the
 * holder back from the tag. Either way the holder is then filled with the bean, the current
 * keyword and the float call type. The list and keyword are set from outside and read on each
 * getView.
 */
package com.oblalio.floatwindow.search.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.search.adapter.ConsultationHolder;
import com.oblalio.search.adapter.GiftsHolder;
import com.oblalio.search.adapter.SearchItemHolder;
import com.oblalio.search.adapter.StrategyHolder;
import com.oblalio.search.adapter.TopicHolder;
import com.oblalio.search.bean.SearchBean;

import java.util.List;

public class FloatSearchAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<SearchBean> listBean;

	public static final int MAX_ITEMS = 2;
	/**
	 * Trimmed search keyword passed to every holder's fillData; it starts empty, so rows can be
	 * filled before setKeyWord is ever called.
	 */
	private String mKeyword = "";
	public FloatSearchAdapter(Activity activity,
			List<SearchBean> list_bean) {
		mActivity = activity;
		this.listBean = list_bean;
	}

	/**
	 * The keyword must not be null, since trim is called on it directly.
	 */
	public void setKeyWord(String keyword) {
		mKeyword = keyword.trim();
	}

	/**
	 * Only swaps the list reference; the list view is not redrawn until the caller invokes
	 * notifyDataSetChanged.
	 */
	public void updateList_Bean(List<SearchBean> list_bean) {
		this.listBean = list_bean;
	}

	@Override
	public int getCount() {
		if (listBean != null) {
			return listBean.size();
		}
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// The bean's type doubles as the view type, so ListView only recycles rows between beans
		// of the same type. The value must therefore stay below getViewTypeCount.
		return listBean.get(position).getType();
	}
	@Override
	public int getViewTypeCount() {
		return SearchItemHolder.SEARCH_ADAPTER_VIEWTYPE_COUNT;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchItemHolder holder = null;
		try {
			if (convertView == null) {
				if (getItemViewType(position) == SearchBean.TOPIC_TYPE) {
					holder = new TopicHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				}else if(getItemViewType(position) == SearchBean.STRATEGY_TYPE){
					holder = new StrategyHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				}else if(getItemViewType(position) == SearchBean.GIFTS_TYPE){
					holder = new GiftsHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				}else if(getItemViewType(position) == SearchBean.CONSULTATION_TYPE){
					holder = new ConsultationHolder();
					convertView = holder.getView(mActivity, parent);
					convertView.setTag(holder);
				}
			} else {
				// A recycled convertView comes from the same view type, so its tag already holds
				// the matching holder class and the cast succeeds.
				if (getItemViewType(position) == SearchBean.TOPIC_TYPE) {
					holder = (TopicHolder) convertView.getTag();
				}else if(getItemViewType(position) == SearchBean.STRATEGY_TYPE){
					holder = (StrategyHolder) convertView.getTag();
				}else if(getItemViewType(position) == SearchBean.GIFTS_TYPE){
					holder = (GiftsHolder) convertView.getTag();
				}else if(getItemViewType(position) == SearchBean.CONSULTATION_TYPE){
					holder = (ConsultationHolder) convertView.getTag();
				}
			}
			holder.fillData(listBean.get(position), mKeyword,
					getItemViewType(position),SearchItemHolder.CALL_TYPE_FLOAT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
