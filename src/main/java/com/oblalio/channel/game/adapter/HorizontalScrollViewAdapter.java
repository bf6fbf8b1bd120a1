/*
 * Builds item views for a horizontal row of channels in the shape of a list adapter without
 * extending one, so the caller drives getCount and getView itself. getView reuses a passed-in view
 * through its ViewHolder tag. It switches three inner layouts on whether the item is first, last
 * or in between, then loads the channel icon and name.
 */
package com.oblalio.channel.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalio.channel.game.view.AlwaysMarqueeTextView;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;

import java.util.List;

public class HorizontalScrollViewAdapter {
	private LayoutInflater mInflater;
	private List<ChannelBean> mDatas;

	public HorizontalScrollViewAdapter(Context context, List<ChannelBean> mDatas) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	/**
	 * Expects a non-null list and an in-range position, because no check is made here.
	 */
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the child views found once at inflation, so recycled views skip the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		ImageView mImg;
		AlwaysMarqueeTextView mText;
		LinearLayout mGame_hrs_left_Linear;
		LinearLayout mGame_hrs_item_Linear;
		LinearLayout mGame_hrs_right_Linear;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.game_hrs_channel_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.game_hrs_img);
			viewHolder.mText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.game_hrs_tv);
			viewHolder.mGame_hrs_left_Linear = (LinearLayout) convertView.findViewById(R.id.game_hrs_left_linear);
			viewHolder.mGame_hrs_item_Linear = (LinearLayout) convertView.findViewById(R.id.game_hrs_item_linear);
			viewHolder.mGame_hrs_right_Linear = (LinearLayout) convertView.findViewById(R.id.game_hrs_right_linear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Position 0 shows only the left part, the last position shows the item and right parts,
		// and the rest show only the item part. A one-channel list matches the first branch, so
		// only the left part shows.
		if (mDatas != null && mDatas.size() > 0 && position == 0) {
			viewHolder.mGame_hrs_left_Linear.setVisibility(View.VISIBLE);
			viewHolder.mGame_hrs_item_Linear.setVisibility(View.GONE);
			viewHolder.mGame_hrs_right_Linear.setVisibility(View.GONE);
		} else if (mDatas != null && mDatas.size() > 0 && (mDatas.size() - 1) == position) {
			viewHolder.mGame_hrs_left_Linear.setVisibility(View.GONE);
			viewHolder.mGame_hrs_item_Linear.setVisibility(View.VISIBLE);
			viewHolder.mGame_hrs_right_Linear.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mGame_hrs_left_Linear.setVisibility(View.GONE);
			viewHolder.mGame_hrs_item_Linear.setVisibility(View.VISIBLE);
			viewHolder.mGame_hrs_right_Linear.setVisibility(View.GONE);
		}

		// Out-of-range positions skip the data binding, so a recycled view keeps its earlier icon
		// and text.
		if (mDatas != null && mDatas.size() > 0 && position < mDatas.size()) {
			ImageLoaderUtil.loadScrollViewChannelIconSpapeImage(viewHolder.mImg, mDatas.get(position).getChannelHeadUrl(), true, 110);
			viewHolder.mText.setText(mDatas.get(position).getChannelName());
		}
		return convertView;
	}

}
