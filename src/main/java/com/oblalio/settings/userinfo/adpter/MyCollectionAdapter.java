/*
 * Feeds MyCollectionBean items into a list view and picks one of three row layouts from each
 * item's type. Type 0 is a saved strategy bound by CollectStratgeyHolder, type 1 a topic bound by
 * TopicHolder, and any other type a message row bound by LikeListHolder. getView inflates and tags
 * a holder on first use and reuses the tagged holder on recycled views, then binds the item. For
 * non-strategy rows, channel details come from ChannelInfoDbUtil and are cached by channel id.
 */
package com.oblalio.settings.userinfo.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.group.tabs.TopicHolder;
import com.oblalio.settings.adapter.LikeListHolder;
import com.oblalio.settings.userinfo.bean.MyCollectionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends BaseAdapter {

	private Activity activity;
	private List<MyCollectionBean> listData;
	private String comeFrom;
	private String pageId;
	private String otherUserId;
	private boolean isNeedDelete = false;
	private boolean isNeedChannel = false;
	/**
	 * Entries in this cache are never removed. A lookup that returns null is stored as null, so it
	 * runs again the next time.
	 */
	private Map<String, ChannelBean> channelMap;
	/**
	 * 频道管理员
	 */
	private String[] channelAdminUsers = null;
	private LayoutInflater inflater;

	public MyCollectionAdapter(Activity act, List<MyCollectionBean> list,String comefrom, String pageid, String user_id, boolean delete, boolean channel){
		this.activity = act;
		this.listData = list;
		this.comeFrom = comefrom;
		this.pageId = pageid;
		this.otherUserId = user_id;
		this.isNeedDelete = delete;
		this.isNeedChannel = channel;
		this.channelMap = new HashMap<String, ChannelBean>();
		inflater = LayoutInflater.from(act.getApplicationContext());
	}

	public void setData(List<MyCollectionBean> list) {
		// This only swaps the list, so the caller must still call notifyDataSetChanged before the
		// view redraws.
		this.listData = list;
	}

	/**
	 * 设置频道管理员
	 * @param channelAdminUsers
	 */
	public void setChannelAdminUsers(String[] channelAdminUsers) {
		// Only read when a LikeListHolder is created, so rows built before this call keep the
		// admin list they were given.
		this.channelAdminUsers = channelAdminUsers;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getItemViewType(int position) {
		// The list view requires a value from 0 to getViewTypeCount minus one, so item types must
		// be 0, 1 or 2.
		return listData.get(position).getType();
	}

	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LikeListHolder likeHolder = null;
		CollectStratgeyHolder collectHolder = null;
		TopicHolder topicHolder = null;
		try {
			if (convertView == null) {
				if (getItemViewType(position) == 0) {
					convertView = inflater.inflate(R.layout.collect_strategy_adapter, null);
					collectHolder = new CollectStratgeyHolder(activity, convertView, otherUserId);
					convertView.setTag(collectHolder);
				}
				else if (getItemViewType(position) == 1) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.group_topic_list_item,parent, false);
					topicHolder = new TopicHolder(activity, convertView);
					convertView.setTag(topicHolder);
				} else {
					convertView = inflater.inflate(R.layout.group_topic_list_normal_item_view, null);
					likeHolder = new LikeListHolder(activity, convertView, comeFrom, pageId, channelAdminUsers, otherUserId, isNeedDelete, isNeedChannel, false, 2);
					convertView.setTag(likeHolder);
				}
			} else {
				if (getItemViewType(position) == 0) {
					// A recycled view always comes from a row of the same view type, so the tag
					// cast matches the branch.
					collectHolder = (CollectStratgeyHolder) convertView.getTag();
				}
				else if (getItemViewType(position) == 1) {
					topicHolder = (TopicHolder) convertView.getTag();
				}
				else {
					likeHolder = (LikeListHolder) convertView.getTag();
				}
			}
			
			ChannelBean channel = null;
			// Type 0 rows carry a CollectInfoBean instead of a message, so only the other types
			// look up a channel.
			if (getItemViewType(position) > 0) {
				String channelId = listData.get(position).getMessageMain().getChannelMainMsg().getChannelId();
				channel = channelMap.get(channelId);
				if (channel == null) {
					channel = ChannelInfoDbUtil.getChannelInfo(activity, channelId, UserInfoBean.getUserId(activity));
					channelMap.put(channelId, channel);
				}
			}
			
			if (getItemViewType(position) == 0) {
				collectHolder.LogicData(listData.get(position).getCollectInfo());
			}
			else if (getItemViewType(position) == 1) {
				topicHolder.refreshData(position, listData.get(position).getMessageMain().getChannelMainMsg(), null, channel, true, 1);
			} else {
				likeHolder.LogicData(listData.get(position).getMessageMain(), channel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
