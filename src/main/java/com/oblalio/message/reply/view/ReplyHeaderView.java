/*
 * Builds the header view for a topic shown above its replies. The constructor inflates the layout
 * once, keeps the three count TextViews and fills in the group name, the author's nickname from
 * UserInfoDbUtil, the time, the title, the emoji text and the counts. Later count changes go
 * through updateCounts, which reads the numbers from its topic argument. A null channel or topic
 * leaves those parts of the layout as inflated.
 */
package com.oblalio.message.reply.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.util.MsgUtils;

/**
 * The topic shown above the replies of ReplyChannelMsgDetialActivity: group, author, time, title,
 * text and the view, reply and love counts, in the layout of ReplyActivity's header.
 */
public class ReplyHeaderView {

	private final View view;
	private final TextView scanNumTxt;
	private final TextView replyNumTxt;
	private final TextView loveNumTxt;

	public ReplyHeaderView(Activity activity, Context context, ChannelMessageDetail topic, ChannelBean channel) {
		// Inflated with no parent, so the root's layout parameters are not resolved until the view
		// is added somewhere.
		view = LayoutInflater.from(context).inflate(R.layout.message_reply_listview_fragment_head, null);
		scanNumTxt = (TextView) view.findViewById(R.id.msg_reply_lv_head_scan_num_txt);
		replyNumTxt = (TextView) view.findViewById(R.id.msg_reply_lv_head_reply_num_txt);
		loveNumTxt = (TextView) view.findViewById(R.id.msg_reply_lv_head_love_num_txt);
		if (channel != null) {
			((TextView) view.findViewById(R.id.channel_name_txt)).setText(channel.getChannelName());
		}
		if (topic != null) {
			// An unknown user shows an empty nickname.
			UserInfoBean user = UserInfoDbUtil.getUserInfo(context, topic.getSendUserId());
			((TextView) view.findViewById(R.id.msg_reply_lv_head_nickname_txt)).setText(user == null ? "" : user.getNickname());
			((TextView) view.findViewById(R.id.msg_reply_lv_head_topic_time_txt))
					.setText(c_helper.c_fun.topicrMainReplypShowTime(topic.getServerTime()));
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(topic.getTitle());
			// A null or empty title hides the title row instead of leaving a blank line.
			title.setVisibility(TextUtils.isEmpty(topic.getTitle()) ? View.GONE : View.VISIBLE);
			MsgUtils.showEmojiTxt(context, (TextView) view.findViewById(R.id.msg_reply_lv_head_topic_content_txt),
					topic.getMessageText());
			// Passes null counts; the numbers shown come from the topic.
			updateCounts(null, topic);
		}
	}

	public View getView() {
		return view;
	}

	/** Shows the counts of the topic (copied from counts by the caller). */
	public void updateCounts(ReplyScanNumsBean counts, ChannelMessageDetail topic) {
		// All three numbers are read from topic, so topic must not be null; the counts argument is
		// not read here.
		scanNumTxt.setText(String.valueOf(topic.getScanNums()));
		replyNumTxt.setText(String.valueOf(topic.getReplyNums()));
		loveNumTxt.setText(String.valueOf(topic.getLoveNums()));
	}
}
