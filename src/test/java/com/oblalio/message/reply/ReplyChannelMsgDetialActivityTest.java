/*
 * Robolectric test of the older topic detail screen. It seeds one reply to topic t-101-2 in the
 * stub server when absent and opens the screen for that topic. After waiting for the topic and
 * reply text, it types a reply into the screen's own input bar and sends it. It then checks the
 * stored row, the list and the send button, and reads the list with ReplyActivityTest.rows.
 */
package com.oblalio.message.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.R;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.services.MessagePostServices;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class ReplyChannelMsgDetialActivityTest {

	/**
	 * Job 27 (other version): the older topic screen shows a topic with its replies (1100/1107,
	 * 1200/1231) and sends a reply from its own input bar (1200/1200).
	 */
	@Test
	public void showsTopicAndSendsReply() throws Exception {
		// Seeding is skipped when the reply row already exists, so reruns add no duplicate.
		if (StubServer.store().table("topics").first("uuid", "t-101-2-r1") == null) {
			StubServer.store().table("topics").add(new JSONObject().put("uuid", "t-101-2-r1").put("userid", "10003")
					.put("server_host_id", "1").put("category_id", "1").put("channel_id", "101").put("main_uuid", "t-101-2")
					.put("message_type", "-2").put("content_type", "3001").put("json", "{\"messageText\":\"我来当辅助\"}")
					.put("server_time", 1735710100000L).put("floor", 1));
		}
		Session.login("10001");
		// Starts the posting service before the screen opens, as the other reply-sending tests do.
		Robolectric.buildService(MessagePostServices.class).create().startCommand(0, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyChannelMsgDetialActivity.class);
		intent.putExtra("enterReplyChannelMsg", new EnterReplyParamsBean(null, "t-101-2", "MsgCenterList", false));
		intent.putExtra("ServerHostId", "1");
		intent.putExtra("ChannelId", "101");
		ReplyChannelMsgDetialActivity activity = Robolectric.buildActivity(ReplyChannelMsgDetialActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.msg_reply_listview);
		Idle.until("topic and replies", 10000, () -> ReplyActivityTest.rows(list).contains("我来当辅助"));
		assertTrue(ReplyActivityTest.rows(list).contains("晚上八点开黑，来两个辅助。"));
		// The input bar must be visible, since the reply is typed into it directly with no tap
		// first.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reply_msg_input_bar_layout).getVisibility());

		((EditText) activity.findViewById(R.id.reply_msg_input_edt)).setText("算我一个，八点见");
		activity.findViewById(R.id.reply_msg_send_bar_send_btn).performClick();
		Idle.until("reply stored", 10000, () -> StubServer.store().table("topics")
				.first(r -> r.optString("json").contains("算我一个，八点见")) != null);
		// The stored reply must belong to topic t-101-2 and to the logged-in user 10001.
		JSONObject reply = StubServer.store().table("topics").first(r -> r.optString("json").contains("算我一个，八点见"));
		assertEquals("t-101-2", reply.optString("main_uuid"));
		assertEquals("10001", reply.optString("userid"));
		// The sent reply must also show in the list.
		Idle.until("shown as a reply", 5000, () -> ReplyActivityTest.rows(list).contains("算我一个，八点见"));
		// After the send, the send button must be enabled again.
		assertTrue(activity.findViewById(R.id.reply_msg_send_bar_send_btn).isEnabled());
	}
}
