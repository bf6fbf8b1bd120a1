package com.oblalio.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.oblalio.chat.ChatListActivityTest;
import com.oblalio.chat.service.ChatService;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.reply.ReplyActivityTest;
import com.oblalio.question.AnswerTest;
import com.oblalio.question.FreshProcess;
import com.oblalio.question.OtherClient;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.ChatServer;
import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class QAChatTest {

	private ServiceController<ChatService> chatService;

	@Before
	public void reset() {
		StubServer.reset();
	}

	@After
	public void stopChat() {
		if (chatService != null) {
			chatService.destroy();
		}
	}

	/** Job 36: the answerer answers from the detail in the Q&A chat (1500/1507, 1508, 1600/1600,
	 * 1200/1219); the asker picks the answer (1500/1509); reopened from the session list, the chat's
	 * history (1600/1601) shows the pick and the coins (BoardActivity). */
	@Test
	public void answerThenPicked() throws Exception {
		final String q = OtherClient.rewardQuestion("10001", "101", "辅助怎么保护射手", 20);
		Session.login("10002");
		FreshProcess.dropChatSocket();
		chatService = Robolectric.buildService(ChatService.class).create();
		Idle.until("chat link up", 10000, () -> ChatServer.isOnline("10002"));
		final JSONObject answerer = StubServer.store().table("users").first("userid", "10002");
		final int gold = Integer.parseInt(answerer.optString("duoduo_gold", "0"));

		// the question is opened from the community tab, whose list already holds the asker's name
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.getPager().setCurrentItem(1);
		final ListView topics = (ListView) home.findViewById(R.id.id_home_page_list);
		Idle.until("question listed", 15000, () -> ReplyActivityTest.rows(topics).contains("辅助怎么保护射手"));
		for (int i = 0; i < topics.getAdapter().getCount(); i++) {
			if (ReplyActivityTest.texts(topics.getAdapter().getView(i, null, topics)).contains("辅助怎么保护射手")) {
				topics.performItemClick(null, i, i);
			}
		}
		QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, AnswerTest.started(QADetailActivity.class)).setup().get();
		// the answer bar takes taps once the loaded question shows; its asker is stored (0/118)
		Idle.until("detail loaded", 10000, () -> StubServer.count(1200, 1233) == 1
				&& detail.findViewById(R.id.qa_detail_answer_frm).isClickable() && UserInfoDbUtil.getUserInfo(detail, "10001") != null);
		detail.findViewById(R.id.qa_detail_answer_frm).performClick();
		Intent chatIntent = AnswerTest.started(QAChatActivity.class);
		QAChatActivity chat = Robolectric.buildActivity(QAChatActivity.class, chatIntent).setup().get();
		Idle.until("chat ready", 10000, () -> StubServer.count(1500, 1508) == 1);
		// the asker was stored by the detail: the chat stays open under its title
		assertFalse(chat.isFinishing());
		assertEquals("问答详情", ((TextView) chat.findViewById(R.id.title_title_tv)).getText().toString());
		ChatListActivityTest.assertPastedTextCut((EditText) chat.findViewById(R.id.speaker_editText));
		((EditText) chat.findViewById(R.id.speaker_editText)).setText("跟着\"射手\"走，留好控制");
		chat.findViewById(R.id.chat_input_select_entry_layout).performClick();
		// the message just sent shows its text
		assertTrue(ReplyActivityTest.rows((ListView) chat.findViewById(R.id.chat_listView)).contains("跟着\"射手\"走，留好控制"));
		Idle.until("answer on the question", 10000, () -> StubServer.store().table("topics").first("main_uuid", q) != null);
		Idle.until("day's first answer rewarded", 10000, () -> StubServer.count(1200, 1219) == 1
				&& Integer.parseInt(answerer.optString("duoduo_gold")) == gold + 5);

		chatService.destroy();
		chatService = null;

		// the asker's app picks this answer and tells the chat
		String group = StubServer.store().table("chat_groups").first("group_ask_uuid", q).optString("group_id");
		OtherClient.call(1500, 1509, "userid", "10001", "group_id", group, "group_server_id", "1", "group_ask_uuid", q,
				"operate_id", "2", "group_ask_end_time", System.currentTimeMillis());
		String pick = new JSONObject().put("messageText", "采纳了你的回答").put("rewardCoins", 20).put("questionId", q).toString();
		OtherClient.call(1600, 1600, "v_message", "pick-" + q + "____10001____1____" + group + "____12____205____" + pick
				+ "____" + System.currentTimeMillis());
		// the answerer opens the chat again from the session list: its history (1600/1601) shows the pick
		final QAChatActivity again = Robolectric.buildActivity(QAChatActivity.class, new Intent().putExtra("chatGroupId", group).putExtra("questionId", q)
				.putExtra("serverHostId", "1").putExtra("otherUserId", "10001").putExtra("comeFrom", "session_list")).setup().get();
		Idle.until("the answer in the history as it was sent", 10000,
				() -> ReplyActivityTest.rows((ListView) again.findViewById(R.id.chat_listView)).contains("跟着\"射手\"走，留好控制"));
		final BoardActivity board = Robolectric.buildActivity(BoardActivity.class, AnswerTest.started(BoardActivity.class)).setup().get();
		board.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		Idle.until("coin rain over", 8000, () -> board.isFinishing());
		assertEquals(gold + 5 + 20, Integer.parseInt(answerer.optString("duoduo_gold")));
		assertEquals("2", StubServer.store().table("topics").first("uuid", q).optString("message_type"));
	}

	/** The chat settles at the top twice before its older page (1600/1601) answers: it asks for that
	 * page once and shows it once. */
	@Test
	public void olderChatPageLoadsOnce() throws Exception {
		final ListView messages = openChat();
		for (int i = 0; i < 2; i++) {
			QADetailTest.atTop(messages);
		}
		Idle.until("older page", 10000, () -> QADetailTest.rows(messages) >= 25);
		Idle.forMillis(1000);
		assertEquals(25, QADetailTest.rows(messages));
		assertEquals(2, StubServer.count(1600, 1601));
	}

	/** An older page that fails leaves the shown chat in view; back at the top it loads. */
	@Test
	public void olderChatPageThatFailsKeepsTheChatShown() throws Exception {
		final ListView messages = openChat();
		JSONObject g = StubServer.store().table("chat_groups").first("group_id", group);
		g.put("group_flag", "0");
		QADetailTest.atTop(messages);
		Idle.until("older page refused", 10000, () -> StubServer.count(1600, 1601) == 2);
		Idle.forMillis(1000);
		assertEquals(View.VISIBLE, messages.getVisibility());
		g.put("group_flag", "1");
		QADetailTest.atTop(messages);
		Idle.until("older page", 10000, () -> QADetailTest.rows(messages) == 25);
	}

	private String group;

	/** As the answerer 10002, opens from the session list a chat of the answer and 24 lines; waits for its first page. */
	private ListView openChat() throws Exception {
		final String q = OtherClient.rewardQuestion("10001", "101", "辅助怎么保护射手", 20);
		group = OtherClient.answer("10002", "10001", q, "101", "跟着射手走");
		for (int i = 0; i < 24; i++) {
			OtherClient.chat(i % 2 == 0 ? "10001" : "10002", "1", group, 14, "第" + i + "句");
		}
		Session.login("10002");
		// the detail stores the question and the asker, which the chat shows
		final QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, QADetailTest.detailIntent(q)).setup().get();
		Idle.until("question and asker stored", 10000, () -> new ChannelMsgDBlHelperImpl().getChannelMessage(detail, q) != null
				&& UserInfoDbUtil.getUserInfo(detail, "10001") != null);
		QAChatActivity chat = Robolectric.buildActivity(QAChatActivity.class, new Intent().putExtra("chatGroupId", group).putExtra("questionId", q)
				.putExtra("serverHostId", "1").putExtra("otherUserId", "10001").putExtra("comeFrom", "session_list")).setup().get();
		final ListView messages = (ListView) chat.findViewById(R.id.chat_listView);
		Idle.until("first page", 10000, () -> QADetailTest.rows(messages) == 20);
		return messages;
	}
}
