/*
 * Feeds the collect list to a list view. Each row is inflated once and given a
 * CollectStratgeyHolder kept in the view's tag. The row is filled again through LogicData whenever
 * it is reused for another position.
 */
package com.oblalio.strategy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.group.R;
import com.oblalio.settings.userinfo.adpter.CollectStratgeyHolder;
import com.oblalio.strategy.bean.CollectInfoBean;

import java.util.List;

/**
 * 收藏的攻略列表:每行 collect_strategy_adapter,由 CollectStratgeyHolder 显示和处理点击
 */
public class CollectListAdapter extends BaseAdapter {

	private Activity activity;
	private String userId;
	private List collectList;

	public CollectListAdapter(Activity activity, String userId, List collectList) {
		this.activity = activity;
		this.userId = userId;
		this.collectList = collectList;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return collectList == null ? 0 : collectList.size();
	}

	@Override
	public CollectInfoBean getItem(int position) {
		// The list is raw, so each element must be a CollectInfoBean or this cast throws.
		return (CollectInfoBean) collectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectStratgeyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.collect_strategy_adapter, parent, false);
			holder = new CollectStratgeyHolder(activity, convertView, userId);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder it got when it was first inflated.
			holder = (CollectStratgeyHolder) convertView.getTag();
		}
		holder.LogicData(getItem(position));
		return convertView;
	}
}
