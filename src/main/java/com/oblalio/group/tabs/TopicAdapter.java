/*
 * Adapts a list of channel messages to three row layouts: an events row when the item's class is
 * exactly GameGroupEventsMessage, a feed row when the main message content type is 3009, and a
 * topic row otherwise. getView inflates the layout for the row's type, tags the view with its
 * holder, and hands binding to that holder. It then logs the time the call took. Admin users, the
 * channel and the sort mode are passed only to topic rows.
 */
package com.oblalio.group.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.chat.utils.Logg;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.GameGroupEventsMessage;

import java.util.List;

public class TopicAdapter extends BaseAdapter
{
	public static final int TYPE_TOPIC = 0;
	private static final int TYPE_TOP_ACTIVITI = 1;
	private static final int TYPE_FEED_DATA = 2;
	/**
	 * This must stay one more than the highest type value, since ListView requires every type to
	 * lie between zero and the type count minus one.
	 */
	public static final int TYPE_SIZE = TYPE_FEED_DATA + 1;
	private List<? extends ChannelMessageMain> data;
	private Context context;
	private String[] adminUsers;
	private ChannelBean mChannel;
	/**
	 * setSortMode does not notify the list; the new mode takes effect only as rows are bound
	 * again.
	 */
	private int sortMode;

	public TopicAdapter(Context context, List<? extends ChannelMessageMain> data, String[] adminUsers, ChannelBean channel, int sortMode)
	{
		this.context = context;
		this.data = data;
		this.adminUsers = adminUsers;
		this.mChannel = channel;
		this.sortMode = sortMode;
	}

	public void setSortMode(int sortMode)
	{
		this.sortMode = sortMode;
	}

	@Override
	public int getCount()
	{
		return data == null ? 0 : data.size();
	}

	@Override
	public ChannelMessageMain getItem(int position)
	{
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The exact class comparison means a subclass of GameGroupEventsMessage falls through to
		// the content-type check, which calls getChannelMainMsg on the item.
		return getItem(position).getClass() == GameGroupEventsMessage.class ? TYPE_TOP_ACTIVITI : getItem(position).getChannelMainMsg().getContentType() == 3009 ? TYPE_FEED_DATA : TYPE_TOPIC;
	}

	@Override
	public int getViewTypeCount()
	{
		return TYPE_SIZE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TopicHolder holder = null;
		TopicTopHolder topLayoutHolder = null;
		TopicFeedHolder feedDataholder = null;
		
		long nd = System.currentTimeMillis();
		int viewType = getItemViewType(position);
		if (convertView == null)
		{
			switch (viewType)
			{
				case TYPE_TOPIC:
					convertView = LayoutInflater.from(context).inflate(R.layout.group_topic_list_item, parent, false);
					holder = new TopicHolder(context, convertView);
					convertView.setTag(holder);
					break;
				case TYPE_TOP_ACTIVITI:
					convertView = LayoutInflater.from(context).inflate(R.layout.group_topic_list_events_item_view, parent, false);
					topLayoutHolder = new TopicTopHolder(context, convertView);
					convertView.setTag(topLayoutHolder);
					break;
				case TYPE_FEED_DATA:
					convertView = LayoutInflater.from(context).inflate(R.layout.topic_feed_data_item_layout, parent, false);
					feedDataholder = new TopicFeedHolder(context, convertView);
					convertView.setTag(feedDataholder);
					break;

				default:
					break;
			}
		} else
		{
			// The cast relies on ListView recycling views only within the same view type, so the
			// tag always holds the matching holder.
			switch (viewType)
			{
				case TYPE_TOPIC:
					holder = (TopicHolder) convertView.getTag();
					break;
				case TYPE_TOP_ACTIVITI:
					topLayoutHolder = (TopicTopHolder) convertView.getTag();
					break;
				case TYPE_FEED_DATA:
					feedDataholder = (TopicFeedHolder) convertView.getTag();
					break;
				default:
					break;
			}
		}

		switch (viewType)
		{
			case TYPE_FEED_DATA:
				feedDataholder.setData(getItem(position).getChannelMainMsg());
				break;
			case TYPE_TOP_ACTIVITI:
				GameGroupEventsMessage mes = (GameGroupEventsMessage) getItem(position);
				// The flag is true only when a next row exists and is not an events row; with
				// events at positions 0 and 1 and a topic at 2, row 0 gets false and row 1 gets
				// true.
				if (((position + 1) < getCount()) && (getItemViewType(position + 1) != TYPE_TOP_ACTIVITI))
					topLayoutHolder.setData(mes, true, TopicTopHolder.GAMEEVENTS);
				else
					topLayoutHolder.setData(mes, false, TopicTopHolder.GAMEEVENTS);
				break;
			case TYPE_TOPIC:
				// Type tips are turned off on every bind, so a recycled topic row never shows
				// them.
				holder.setIsShowTypeTips(false);
				holder.refreshData(position, getItem(position).getChannelMainMsg(), adminUsers, mChannel, false, sortMode);
				break;
		}
		Logg.i("TopicAdapter getView spend time: " + (System.currentTimeMillis() - nd) + "  type: " + viewType);
		return convertView;
	}
}
