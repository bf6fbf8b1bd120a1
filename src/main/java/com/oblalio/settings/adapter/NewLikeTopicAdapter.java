/*
 * Feeds a list of channel messages into a list widget, one row per message, each drawn by a
 * LikeListHolder built from the settings given at construction. Rows are recycled through the view
 * tag, so a holder is made only when a fresh row is inflated and is then reused for later
 * positions. An optional second string list, matched to the messages by index, supplies one extra
 * value per row.
 */
package com.oblalio.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageMain;

import java.util.List;

@SuppressLint("InflateParams")
public class NewLikeTopicAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Null until setChannelAdminUsers is called; its current value is handed to each holder at the
	 * moment that holder is made.
	 */
	private String[] channelAdminUsers = null;
	private List<ChannelMessageMain> listData;
	private LayoutInflater inflater;

	private String pageId;
	private String comeFrom;
	private String otherUserId;
	private boolean isNeedDelete = false;
	private boolean isNeedChannel = false;
	private boolean isShowBindInfo = false;
	private int longType;
	
    /**
     * Parallel to listData by index; it may be null or shorter than listData.
     */
    private List<String> fromList;

	public NewLikeTopicAdapter(Activity activity,
			List<ChannelMessageMain> listData, String comeFrom,
			String pageId, String otherUserId, boolean isNeedDelete,
			boolean isNeedChannel, boolean isShowBindInfo, int longType) {
		this.activity = activity;
		this.listData = listData;
		this.comeFrom = comeFrom;
		this.pageId = pageId;
		this.otherUserId = otherUserId;
		this.isNeedDelete = isNeedDelete;
		this.isNeedChannel = isNeedChannel;
		this.isShowBindInfo = isShowBindInfo;
		this.longType = longType;

		inflater = LayoutInflater.from(activity.getApplicationContext());
	}
	
	public NewLikeTopicAdapter(Activity activity,
			List<ChannelMessageMain> listData, String comeFrom,
			String pageId, String otherUserId, boolean isNeedDelete,
			boolean isNeedChannel, boolean isShowBindInfo, int longType,List<String> mFromList) {
		this(activity, listData, comeFrom, pageId, otherUserId, isNeedDelete, isNeedChannel,
				isShowBindInfo, longType);
		this.fromList = mFromList;
	}

	/**
	 * Replaces the backing list without redrawing; rows change only after the caller notifies the
	 * adapter, for example through notifyDataSetChanged.
	 */
	public void setData(List<ChannelMessageMain> listData) {
		this.listData = listData;
	}
	
	public void setData(List<ChannelMessageMain> listData,List<String> mFromList) {
		this.fromList = mFromList;
		setData(listData);
	}

	/**
	 * Only rows inflated after this call receive the new array, since recycled rows keep the
	 * holder built with the earlier value.
	 */
	public void setChannelAdminUsers(String[] channelAdminUsers) {
		this.channelAdminUsers = channelAdminUsers;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown rather than failing.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			LikeListHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.group_topic_list_normal_item_view, null);
				holder = new LikeListHolder(activity, convertView, comeFrom,
						pageId, channelAdminUsers, otherUserId, isNeedDelete,
						isNeedChannel, isShowBindInfo, longType);
				convertView.setTag(holder);
			} else {
				holder = (LikeListHolder) convertView.getTag();
			}

			// *************做数据处理***************

			holder.LogicData(listData.get(position),(fromList != null && fromList.size()>position)?fromList.get(position):null,null);

		} catch (Exception e) {
			// Any error while binding is printed and swallowed, and the row is returned as it
			// stands.
			e.printStackTrace();
		}

		return convertView;
	}
	
}
