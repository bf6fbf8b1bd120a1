/*
 * Builds the rows of the reply screen's list from ReplyItemBean entries, each carrying an int type
 * from 0 to 4 and a payload whose class depends on that type. getView switches on the type three
 * times: it inflates a layout and holder when there is no view to reuse, otherwise takes the
 * holder from the tag, then binds the payload. Type 0 binds a message detail plus the sender's
 * medals and game identity from the two maps, type 1 a Bundle, type 2 an Integer, and type 4 a
 * related-topic detail. Type 3 is a blank footer with no holder.
 */
package com.oblalio.message.reply.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ReplyItemBean;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.holder.RelatedTopicHolder;
import com.oblalio.message.reply.holder.ReplyMsgHolder;
import com.oblalio.message.reply.holder.ReplyScanMoreHolder;
import com.oblalio.message.reply.holder.ReplyTitleHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 回复页面 ListView适配器
 * 
 */
@SuppressLint("InflateParams")
public class ReplyItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReplyItemBean> mListData;
	private LayoutInflater mInflater;
	private String channelId;
	private String[] channelAdminUsers;
	private HashMap<String, List<MedalBean>> medalHashMap;
	private HashMap<String, GameIdentityBean> gameIdentityMap;
	
	private ReplyActivity replyActivity;
	/**
	 * Must cover every value getType returns, 0 through 4, because ListView keeps one recycle pool
	 * per view type and requires each type to be below this count.
	 */
	private final static int TYPE_COUNT = 5;

	public ReplyItemAdapter(Context context,ReplyActivity replyActivity, List<ReplyItemBean> listData,
			String channelId, String[] channelAdminUsers,HashMap<String, List<MedalBean>> medalHashMap,HashMap<String, GameIdentityBean> gameIdentityMap) {
		this.mContext = context;
		this.replyActivity = replyActivity;
		this.mListData = listData;
		this.channelId = channelId;
		this.channelAdminUsers = channelAdminUsers;
		this.medalHashMap = medalHashMap;
		this.gameIdentityMap = gameIdentityMap;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only swaps the list reference; nothing here tells the ListView to redraw.
	 */
	public void setData(List<ReplyItemBean> listData) {
		this.mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView only hands back a convertView from the same type's pool, so the casts in
		// getView's reuse branch always meet the holder class stored at inflation.
		return mListData.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ReplyMsgHolder msgHolder = null;
		ReplyTitleHolder titleHolder = null;
		ReplyScanMoreHolder scanMoreHolder = null;
		RelatedTopicHolder relatedTopicHolder = null;
		if (convertView == null) {
			switch (getItemViewType(position)) {
			// 消息回复
			case 0:
				// Inflated with no parent, so the root's XML layout params are not applied to the
				// row.
				convertView = mInflater.inflate(
						R.layout.message_reply_listview_item, null);
				msgHolder = new ReplyMsgHolder(mContext,replyActivity, convertView, channelId,
						channelAdminUsers);
				convertView.setTag(msgHolder);
				break;
			// 标题显示类型
			case 1:
				convertView = mInflater.inflate(
						R.layout.message_reply_listview_item_reply_type, null);
				titleHolder = new ReplyTitleHolder(mContext, convertView);
				convertView.setTag(titleHolder);
				break;
			// 查看以前的消息
			case 2:
				convertView = mInflater.inflate(
						R.layout.message_reply_listview_item_scan_before, null);
				scanMoreHolder = new ReplyScanMoreHolder(mContext, convertView);
				convertView.setTag(scanMoreHolder);
				break;
			// ListView尾部空白
			case 3:
				convertView = mInflater.inflate(
						R.layout.message_reply_listview_item_empty_view, null);
				break;
			// 相关话题item
			case 4:
				convertView = mInflater.inflate(R.layout.related_topic_item,
						null);
				relatedTopicHolder = new RelatedTopicHolder(replyActivity,
						convertView);
				convertView.setTag(relatedTopicHolder);
				break;
			default:
				Logg.w("Reply Item Data Error");
				break;
			}
		} else {
			// Reuse branch: the tag was set when this view was inflated for the same type, and
			// type 3 stored none.
			switch (getItemViewType(position)) {
			// 消息回复
			case 0:
				msgHolder = (ReplyMsgHolder) convertView.getTag();
				break;
			// 标题显示类型
			case 1:
				titleHolder = (ReplyTitleHolder) convertView.getTag();
				break;
			// 查看以前的消息
			case 2:
				scanMoreHolder = (ReplyScanMoreHolder) convertView.getTag();
				break;
			// ListView尾部空白
			case 3:
				break;
			case 4:
				relatedTopicHolder = (RelatedTopicHolder) convertView.getTag();
				break;

			default:
				Logg.w("Reply Item Data Error");
				break;
			}
		}
		switch (getItemViewType(position)) {
		// 消息回复
		case 0:
			ChannelMessageDetail messageDetail = (ChannelMessageDetail) mListData
					.get(position).getObject();
			// Medals and game identity are looked up by the sender's user id; when a map lacks
			// that id, get returns null and the holder receives null.
			msgHolder.setData(messageDetail,medalHashMap.get(messageDetail.getSendUserId()),gameIdentityMap.get(messageDetail.getSendUserId()),mListData.get(position).isSend());
			msgHolder.setPosition(position);
			// Example: for rows [title(1), message(0)] the message at position 1 follows a title
			// and gets line status 1; a message at position 0 or after another message gets 0.
			if (position > 0 && getItemViewType(position - 1) == 1) {
				msgHolder.setLineStatus(1);
			} else {
				msgHolder.setLineStatus(0);
			}
			break;
		// 标题显示类型
		case 1:
			// The payload is cast to the class its type implies, so a bean whose type and object
			// disagree throws ClassCastException here.
			titleHolder.setData((Bundle) mListData.get(position).getObject());
			break;
		// 查看以前的消息
		case 2:
			scanMoreHolder.setData((Integer) mListData.get(position)
					.getObject());
			break;
		// ListView尾部空白
		case 3:
			break;
		// 相关话题item
		case 4:
			ChannelMessageDetail detail = (ChannelMessageDetail) mListData
					.get(position).getObject();
			relatedTopicHolder.setData(detail);
			break;
		default:
			Logg.w("Reply Item Data Error");
			break;
		}
		return convertView;
	}
}
