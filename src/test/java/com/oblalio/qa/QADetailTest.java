package com.oblalio.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.group.R;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.question.AnswerTest;
import com.oblalio.question.OtherClient;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class QADetailTest {

	@Before
	public void reset() {
		StubServer.reset();
	}

	/** The intent the messages tab sends for a reply to a reward question. */
	static Intent detailIntent(String question) {
		return new Intent().putExtra("enterReplyChannelMsg", new EnterReplyParamsBean(null, question, "", "NotifyCenterList", "", false))
				.putExtra("ChannelId", "101").putExtra("ServerHostId", "1");
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Job 35: a reward question's detail (1100/1107, 1200/1230, 1202, 1233) lists its answers; a
	 * third user's tap on an answer opens the read-only chat of those two (QAChatScanActivity, 1601). */
	@Test
	public void detailListsAnswers() throws Exception {
		String q = OtherClient.rewardQuestion("10001", "101", "打野怎么带节奏", 20);
		String group = OtherClient.answer("10002", "10001", q, "101", "先刷红再去抓下路");
		Session.login("10003");
		QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, detailIntent(q)).setup().get();
		final ListView list = (ListView) detail.findViewById(R.id.qa_detail_listV);
		Idle.until("answer listed", 10000, () -> rows(list) >= 1 && StubServer.count(1200, 1233) >= 1);
		// the read-only chat opens only with both users stored (0/130, 0/118 come after the answers)
		Idle.until("asker and answerer stored", 10000, () -> UserInfoDbUtil.getUserInfo(detail, "10001") != null
				&& UserInfoDbUtil.getUserInfo(detail, "10002") != null);
		assertEquals(1, StubServer.store().table("topic_views").where("uuid", q).size());
		assertEquals("打野怎么带节奏", ((TextView) detail.findViewById(R.id.msg_reply_lv_head_topic_content_txt)).getText().toString());
		View answer = null;
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount() && answer == null; i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.msg_qa_reply_lv_item_content_txt);
			if (text != null && "先刷红再去抓下路".equals(text.getText().toString())) {
				answer = row;
			}
		}
		answer.findViewById(R.id.msg_qa_reply_item_content_rl).performClick();
		Intent scan = AnswerTest.started(QAChatScanActivity.class);
		assertEquals(group, scan.getStringExtra("chatGroupId"));
		QAChatScanActivity chat = Robolectric.buildActivity(QAChatScanActivity.class, scan).setup().get();
		final ListView messages = (ListView) chat.findViewById(R.id.chat_listView);
		Idle.until("their chat shown (1600/1601)", 10000, () -> rows(messages) == 1);
	}

	/** The read-only chat settles at the top twice before its older page (1600/1601) answers: it asks
	 * for that page once and shows it once. */
	@Test
	public void olderChatPageLoadsOnce() throws Exception {
		final ListView messages = (ListView) openChat(24).findViewById(R.id.chat_listView);
		for (int i = 0; i < 2; i++) {
			atTop(messages);
		}
		Idle.until("older page", 10000, () -> rows(messages) >= 25);
		Idle.forMillis(1000);
		assertEquals(25, rows(messages));
		assertEquals(2, StubServer.count(1600, 1601));
	}

	/** An older page that fails leaves the shown chat in view; back at the top it loads. */
	@Test
	public void failedOlderChatPageKeepsTheChatShown() throws Exception {
		final ListView messages = (ListView) openChat(24).findViewById(R.id.chat_listView);
		JSONObject g = StubServer.store().table("chat_groups").first("group_id", group);
		g.put("group_flag", "0");
		atTop(messages);
		Idle.until("older page refused", 10000, () -> StubServer.count(1600, 1601) == 2);
		Idle.forMillis(1000);
		assertEquals(View.VISIBLE, messages.getVisibility());
		g.put("group_flag", "1");
		atTop(messages);
		Idle.until("older page", 10000, () -> rows(messages) == 25);
	}

	/** A chat of exactly one page: its older page comes back empty, which ends the paging and keeps the chat open. */
	@Test
	public void emptyOlderChatPageKeepsTheChatOpen() throws Exception {
		QAChatScanActivity chat = openChat(19);
		final ListView messages = (ListView) chat.findViewById(R.id.chat_listView);
		atTop(messages);
		Idle.until("older page asked", 10000, () -> StubServer.count(1600, 1601) == 2);
		Idle.forMillis(1000);
		assertFalse(chat.isFinishing());
		assertEquals(1, messages.getHeaderViewsCount());
	}

	private String group;

	/** As 10003, opens the read-only chat of an answer followed by lines chat lines; waits for its first page. */
	private QAChatScanActivity openChat(int lines) throws Exception {
		String q = OtherClient.rewardQuestion("10001", "101", "打野怎么带节奏", 20);
		group = OtherClient.answer("10002", "10001", q, "101", "先刷红再去抓下路");
		for (int i = 0; i < lines; i++) {
			OtherClient.chat(i % 2 == 0 ? "10001" : "10002", "1", group, 14, "第" + i + "句");
		}
		Session.login("10003");
		// the detail stores the question and both users, which the read-only chat needs
		QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, detailIntent(q)).setup().get();
		Idle.until("question and users stored", 10000, () -> new ChannelMsgDBlHelperImpl().getChannelMessage(detail, q) != null
				&& UserInfoDbUtil.getUserInfo(detail, "10001") != null && UserInfoDbUtil.getUserInfo(detail, "10002") != null);
		Intent scan = new Intent().putExtra("chatGroupId", group).putExtra("qUserId", "10001").putExtra("aUserId", "10002")
				.putExtra("questionId", q).putExtra("serverHostId", "1").putExtra("questionChannelId", "101");
		QAChatScanActivity chat = Robolectric.buildActivity(QAChatScanActivity.class, scan).setup().get();
		final ListView messages = (ListView) chat.findViewById(R.id.chat_listView);
		Idle.until("first page", 10000, () -> rows(messages) == 20);
		return chat;
	}

	/** The list settles at its top. */
	static void atTop(ListView messages) {
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(messages, "mOnScrollListener");
		scroll.onScroll(messages, 0, 1, messages.getCount());
		scroll.onScrollStateChanged(messages, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
