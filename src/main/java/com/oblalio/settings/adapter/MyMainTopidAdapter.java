/*
 * Shows channel main messages in shared TopicHolder rows, looking up each message's channel in the
 * local database once and caching it by channel id for the adapter's lifetime.
 * GameGroupEventsMessage items report view type 1 and all others type 0, though getView inflates
 * the same layout for both.
 */
package com.oblalio.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.group.tabs.TopicHolder;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.GameGroupEventsMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMainTopidAdapter extends BaseAdapter {

	private Context context;
	private List<? extends ChannelMessageMain> data;
	private final static int TYPE_TOP_ACTIVITI = 1;
	/**
	 * Never cleared. A null lookup result is stored but still reads as a miss, so that channel is
	 * queried again on the next bind.
	 */
	private Map<String,ChannelBean> channelMap   = null;
	public static final int TYPE_TOPIC = 0;
	public static final int TYPE_SIZE = 2;

	public MyMainTopidAdapter(Context context, List<? extends ChannelMessageMain> newsList) {
		this.context = context;
		this.data = newsList;
		channelMap = new HashMap<>();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ChannelMessageMain getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Compares the exact class, so a subclass of GameGroupEventsMessage counts as a topic.
		return getItem(position).getClass() == GameGroupEventsMessage.class ? TYPE_TOP_ACTIVITI : TYPE_TOPIC;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay above the largest type value, 1, as ListView requires each type to be below
		// the count.
		return TYPE_SIZE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_topic_list_item, parent, false);
			holder = new TopicHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		ChannelMessageDetail msgDetail = getItem(position).getChannelMainMsg();
		String channelId = msgDetail.getChannelId();
		// The key is the channel id, so all messages from one channel share one database lookup.
		ChannelBean mChannel = channelMap.get(channelId);
		if (mChannel == null) {
			mChannel = ChannelInfoDbUtil.getChannelInfo(context, channelId, UserInfoBean.getUserId(context));
			channelMap.put(channelId, mChannel);
		}
		// The row receives its position, message detail and cached channel; the holder fills its
		// own views.
		holder.refreshData(position, msgDetail, null, mChannel, true,1);
		
		return convertView;
	}
}
