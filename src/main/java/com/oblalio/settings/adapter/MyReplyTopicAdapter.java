/*
 * Lists channel main messages in LikeListHolder rows. Each holder is configured once, when its row
 * is inflated, with source, page id, admin list, other user id and display flags; every bind then
 * passes it the message, an optional label from a list parallel to the messages, and the channel
 * from a per-channel-id cache.
 */
package com.oblalio.settings.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageMain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReplyTopicAdapter extends BaseAdapter {

	private Activity activity;
	private List<ChannelMessageMain> listData;

	private String comeFrom;
	private String pageId;
	private String otherUserId;

	/**
	 * Read only when a holder is created, so setChannelAdminUsers after rows exist reaches only
	 * rows inflated later.
	 */
	private String[] channelAdminUsers	= null;

	private boolean isNeedDelete	= false;
	private boolean isNeedChannel     = false;
	private boolean isShowBindInfo	= false;

	private int longType;

	private LayoutInflater inflater;

	private Map<String,ChannelBean> channelMap   = null;

	private List<String> fromList;
	
	public MyReplyTopicAdapter(Activity activity, List<ChannelMessageMain> list, String comeFrom, String pageId, String otherUserId, boolean isNeedDelete, boolean isNeedChannel, boolean isShowBindInfo, int longType) {
		this.activity     = activity;
		this.listData      = list;
		this.comeFrom      = comeFrom;
		this.pageId        = pageId;
		this.otherUserId   = otherUserId;
		this.isNeedDelete  = isNeedDelete;
		this.isNeedChannel = isNeedChannel;
		this.isShowBindInfo = isShowBindInfo;
		this.longType = longType;
		channelMap = new HashMap<>();
		// Inflates from the application context, not the activity.
		inflater   = LayoutInflater.from(activity.getApplicationContext());
	}

	/**
	 * fromList is matched to the message list by position.
	 */
	public MyReplyTopicAdapter(Activity activity, List<ChannelMessageMain> list, String comeFrom, String pageId, String otherUserId, boolean isNeedDelete, boolean isNeedChannel, boolean isShowBindInfo, int longType,List<String> fromList) {
		this(activity,list,comeFrom,pageId,otherUserId,isNeedDelete,isNeedChannel,isShowBindInfo,longType);
		this.fromList = fromList;
	}

	public void setData(List<ChannelMessageMain> list) {
		this.listData = list;
	}

	/**
	 * setData only swaps references; the list shows the change after notifyDataSetChanged.
	 */
	public void setData(List<ChannelMessageMain> list, List<String> fromList) {
		this.fromList = fromList;
		setData(list);
	}

	public void setChannelAdminUsers(String[] channelAdminUsers) {
		this.channelAdminUsers = channelAdminUsers;
	}

	@Override
	public int getCount() {
		return (null != listData) ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		// Any exception is printed and the view returned as it is; a recycled row may then still
		// show the previous item.
		try {
			LikeListHolder likeListHolder;

			if (contentView == null) {
				contentView = inflater.inflate(R.layout.group_topic_list_normal_item_view, null);
				likeListHolder = new LikeListHolder(activity, contentView, comeFrom, pageId, channelAdminUsers, otherUserId, isNeedDelete,isNeedChannel,isShowBindInfo, longType);
				contentView.setTag(likeListHolder);
			} else {
				likeListHolder = (LikeListHolder)contentView.getTag();
			}
			ChannelMessageMain msgMain   = listData.get(position);
			String channelId   = msgMain.getChannelMainMsg().getChannelId();
			// A null lookup is cached but reads as a miss, so that channel is queried again next
			// time.
			ChannelBean mChannel = channelMap.get(channelId);
			if (mChannel == null) {
				mChannel = ChannelInfoDbUtil.getChannelInfo(activity,channelId,UserInfoBean.getUserId(activity));
				channelMap.put(channelId,mChannel);
			}
			// A label is used only where fromList reaches this index; with three labels, position
			// 5 gets null.
			likeListHolder.LogicData(msgMain,fromList != null && fromList.size() > position ? fromList.get(position) : null, mChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentView;
	}


}
