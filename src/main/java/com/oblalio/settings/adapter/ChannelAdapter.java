/*
 * Shows the caller's list of ChannelBean as rows, each drawn by a ChannelItemViewHolder that is
 * kept in the row view's tag so recycled rows reuse it. The list is held by reference, so refresh
 * prunes the caller's own list in place, and it does not notify the view itself.
 */
package com.oblalio.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.channel.subscribe.bean.ChannelBean;

import java.util.List;

/**
 * 个人页的圈子列表：每行一个 ChannelItemViewHolder。
 * b_flag 为 true 时显示未读数，type 交给行的点击事件。
 */
public class ChannelAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list whose elements are cast to ChannelBean, so any other element type throws
	 * ClassCastException in getItem or refresh.
	 */
	private List channels;
	private String userId;
	private boolean b_flag;
	private int type;

	public ChannelAdapter(Context context, List channels, String userId, boolean b_flag, int type) {
		this.context = context;
		this.channels = channels;
		this.userId = userId;
		this.b_flag = b_flag;
		this.type = type;
	}

	/** 去掉已不再加入（状态不是 1）的圈子 */
	public void refresh() {
		// Walks backward so a removal never shifts an index still to be checked; with items 0 and
		// 1 dropped out of three, removing 1 then 0 leaves the old item 2 at index 0.
		for (int i = channels.size() - 1; i >= 0; i--) {
			if (((ChannelBean) channels.get(i)).getStatue() != ChannelBean.STATUE_ADD) {
				channels.remove(i);
			}
		}
	}

	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public ChannelBean getItem(int position) {
		return (ChannelBean) channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelItemViewHolder holder;
		// A fresh row builds its holder and view once; a recycled row takes the holder back from
		// its tag.
		if (convertView == null) {
			holder = new ChannelItemViewHolder(context);
			convertView = holder.getView(context);
			convertView.setTag(holder);
		} else {
			holder = (ChannelItemViewHolder) convertView.getTag();
		}
		// Refilled on every call because a recycled row still shows the previous position's data.
		holder.fillData(getItem(position), position, b_flag, type);
		return convertView;
	}
}
