/*
 * Adapts a List of ChannelMessageDetail replies to reusable rows. Each getView looks up the author
 * with UserInfoDbUtil and fills in the nickname, the floor number with the floor label, the
 * formatted time, the emoji text and a failed-send marker. It also replaces the row's click
 * listener with one that posts an EventPostAtBean on the default EventBus.
 */
package com.oblalio.message.reply.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EventPostAtBean;
import com.oblalio.message.reply.ReplyChannelMsgDetialActivity;
import com.oblalio.message.util.MsgUtils;

import de.greenrobot.event.EventBus;

/**
 * The replies of ReplyChannelMsgDetialActivity, in the item layout of ReplyActivity: author, floor,
 * time, text and send state. A tap on a reply makes its author the @ target (EventPostAtBean).
 */
public class ReplyAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * An untyped list; getView casts each element to ChannelMessageDetail, so any other element
	 * type throws ClassCastException.
	 */
	private final List msgList;

	public ReplyAdapter(Context context, ReplyChannelMsgDetialActivity activity, List msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow positions rather than replies when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_reply_listview_item, parent, false);
		}
		// Final so the click listener below captures the reply of this bind, not whichever reply
		// the recycled row showed before.
		final ChannelMessageDetail reply = (ChannelMessageDetail) msgList.get(position);
		// Looked up on every bind; an unknown user shows an empty nickname.
		UserInfoBean user = UserInfoDbUtil.getUserInfo(context, reply.getSendUserId());
		((TextView) convertView.findViewById(R.id.msg_reply_lv_item_nickname)).setText(user == null ? "" : user.getNickname());
		((TextView) convertView.findViewById(R.id.msg_reply_lv_item_topic_floor_num_txt))
				.setText(reply.getFloorNum() + context.getResources().getString(R.string.floor));
		((TextView) convertView.findViewById(R.id.msg_reply_lv_item_topic_time_txt))
				.setText(c_helper.c_fun.topicrMainReplypShowTime(reply.getServerTime()));
		MsgUtils.showEmojiTxt(context, (TextView) convertView.findViewById(R.id.msg_reply_lv_item_content_txt),
				reply.getMessageText());
		convertView.findViewById(R.id.msg_reply_item_status_failed_rl)
				.setVisibility(reply.getSendStatus() == -1 ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the reply's uuid, its author and its floor number as a string.
				EventBus.getDefault().post(new EventPostAtBean(reply.getReplyUuid(), reply.getSendUserId(),
						String.valueOf(reply.getFloorNum())));
			}
		});
		return convertView;
	}
}
