/*
 * Tests the sessions list and its system entry, the quick-answer chat route, and the two notice
 * sub-fragments, all against seeded stub tables. The first test seeds a chat group, one message
 * and a system notice, then opens HomeFragmentActivity on the notify channel. It checks the
 * session row, opens the system entry, and uses askedSince with a request count taken beforehand
 * to tell this screen's 1800/1800 call from earlier ones. It then drives a quick-answer question
 * through OtherClient and follows its session into QuestionChatActivity, checking the header sits
 * above the messages. The other tests host SysNotifyFragment and MsgNotifyFragment in a bare
 * FragmentActivity, count data rows with rows, and read NotifyData's local store to check the
 * cache.
 */
package com.oblalio.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.HomeFragmentActivity;
import com.oblalio.message.reply.ReplyActivityTest;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.question.AnswerTest;
import com.oblalio.question.OtherClient;
import com.oblalio.question.QuestionChatActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.view.NewMyListView;

import stubs.server.Clock;
import stubs.server.Request;
import stubs.server.StubServer;
import stubs.server.cmd.QaCommands;

@RunWith(AppTestRunner.class)
public class SessionsFragmentTest {

	@Before
	public void reset() {
		// Starts each test with an empty store and request log, so askedSince and the row counts
		// see only this test's data.
		StubServer.reset();
	}

	/** Job 33: the sessions tab lists the user's chats (1500/1506); its system entry opens
	 * ShopNotifyActivity on the category it names (1800/1800 flag 0). */
	@Test
	public void sessionsListAndSystemEntry() throws Exception {
		Session.login("10001");
		synchronized (StubServer.store()) {
			// Group 910001 on server 1 is the chatGroupId that the seeded message below points at,
			// with 10003 and 10001 as its two users.
			StubServer.store().table("chat_groups").add(new JSONObject().put("group_id", "910001").put("group_server_id", "1")
					.put("group_flag", "0").put("user_a", "10003").put("user_b", "10001").put("group_name", ""));
			// jsonContent is stored as a string; its messageText is what the session row must
			// show.
			StubServer.store().table("chat_messages").add(new JSONObject().put("uuid", "m-1").put("sendUserId", "10003")
					.put("serverHostId", "1").put("chatGroupId", "910001").put("messageType", 11).put("contentType", 201)
					.put("jsonContent", new JSONObject().put("messageText", "在吗").put("audioTime", "0").toString())
					.put("serverTime", Clock.millis()).put("receiver", "10001"));
			QaCommands.notice(StubServer.store(), "10001", "0", "1004", "系统消息", "10003",
					new JSONObject().put("messageText", "维护公告"), null);
		}
		HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class,
				new Intent().putExtra("gotoChannelName", "notify")).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.notify_new_list_ls);
		Idle.until("session listed", 10000, () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// First data row, built through getView right after the wait.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("在吗", ((TextView) row.findViewById(R.id.session_tv_msg_content)).getText().toString());
		// the official 10003 wears a 官方 badge; the list's own load-more footer stays out of sight at rest
		TextView badge = (TextView) row.findViewById(R.id.session_iv_official_icon);
		assertTrue(badge.getVisibility() == View.VISIBLE && "官方".equals(badge.getText().toString()));
		// getMoreView returns the list's load-more footer; its text must not be shown while no
		// more data is loading.
		assertFalse(((NewMyListView) list).getMoreView().findViewById(R.id.more_data_tv).isShown());

		// the system entry names its kind beside its count
		assertTrue(ReplyActivityTest.texts(home.findViewById(R.id.entry_rl_center2)).contains("系统通知"));
		home.findViewById(R.id.entry_rl_center2).performClick();
		Intent sys = shadowOf(home).getNextStartedActivity();
		// The request log size is taken before the shop screen is built, so askedSince scans only
		// calls made from here on. For example, with 12 logged calls, indexes 0 to 11 from the
		// home tab are skipped.
		final int before = StubServer.requests().size();
		ShopNotifyActivity shop = Robolectric.buildActivity(ShopNotifyActivity.class, sys).setup().get();
		final ListView notifies = (ListView) shop.findViewById(R.id.notify_list_ls);
		// the home tab asks 1800/1800 too (flag 1): the screen's own call, since it opened, asks flag 0
		Idle.until("system notification listed (1800/1800, flag 0)", 10000, () -> notifies.getVisibility() == View.VISIBLE
				&& notifies.getAdapter().getCount() > notifies.getHeaderViewsCount() + notifies.getFooterViewsCount()
				&& askedSince(before, "0"));

		// a quick-answer (提问) chat that 10002 took (2000/2004): its session in the messages tab opens
		// the question's chat, which stays open
		String qid = OtherClient.call(2000, 2002, "userid", "10001", "channel_id", "101", "type", "2", "server_id", "1")
				.optJSONObject("content").optString("question_id");
		// Done by 10002 before the 2000/2004 call, whose reply gives the chat's group_id used by
		// the next message.
		OtherClient.call(2000, 2005, "userid", "10002", "channel_id", "101", "server_id", "1", "types", "2,", "status", 1);
		String group = OtherClient.call(2000, 2004, "userid", "10002", "type_id", "2", "question_id", qid, "channel_id", "101",
				"server_id", "1").getJSONObject("content").optString("group_id");
		OtherClient.chat("10002", "1", group, 14, "这题我来答");
		HomeActivity tabs = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(
				"com.oblalio.group.questions.home.HomeActivity.DEFAULT_PAGE_INDEX", 2)).setup().get();
		final ListView msgs = (ListView) tabs.findViewById(R.id.nf_lv);
		Idle.until("session in the messages tab", 10000, () -> ReplyActivityTest.rows(msgs).contains("这题我来答"));
		// Builds every adapter position through getView and clicks each row whose texts include
		// the message.
		for (int i = 0; i < msgs.getAdapter().getCount(); i++) {
			View r = msgs.getAdapter().getView(i, null, msgs);
			if (ReplyActivityTest.texts(r).contains("这题我来答")) {
				r.performClick();
			}
		}
		// AnswerTest.started returns the recorded intent for QuestionChatActivity, and questionId
		// must match the question created above.
		Intent chat = AnswerTest.started(QuestionChatActivity.class);
		assertEquals(qid, chat.getStringExtra("questionId"));
		final QuestionChatActivity q = Robolectric.buildActivity(QuestionChatActivity.class, chat).setup().get();
		Idle.until("its message shown", 10000, () -> ReplyActivityTest.rows((ListView) q.findViewById(R.id.chat_listView)).contains("这题我来答"));
		assertFalse(q.isFinishing());
		// its header (共回答/共提问N次, score) lies above the list, not under the first bubble
		Idle.until("header and a bubble laid out", 10000, () -> q.findViewById(R.id.question_chat_top_item_num_textV).isShown()
				&& ((ListView) q.findViewById(R.id.chat_listView)).getChildCount() > 0 && !q.findViewById(R.id.chat_activity_layout).isLayoutRequested());
		int[] header = new int[2], bubbles = new int[2];
		q.findViewById(R.id.question_chat_top_item_num_textV).getLocationInWindow(header);
		q.findViewById(R.id.chat_listView).getLocationInWindow(bubbles);
		// The header's bottom (top y plus height) must not pass the list's top. For example, a
		// header at y=100 with height 40 needs the list at y >= 140.
		assertTrue(header[1] + q.findViewById(R.id.question_chat_top_item_num_textV).getHeight() <= bubbles[1]);
	}

	/** Whether a 1800/1800 call with that flag arrived since the call log held before entries. */
	static boolean askedSince(int before, String flag) {
		// Scans from index before to the end of the log. If before equals the log size, no calls
		// came in and the result is false.
		List<Request> all = StubServer.requests();
		for (int i = before; i < all.size(); i++) {
			Request r = all.get(i);
			// equals is called on the flag argument, so a request without that field cannot throw
			// here and simply does not match.
			if (r.vclass == 1800 && r.vcmd == 1800 && flag.equals(r.str("flag"))) {
				return true;
			}
		}
		return false;
	}

	/** Job 33: the system and user sub-lists (SysNotifyFragment, MsgNotifyFragment; 1800/1810) each
	 * show their own category when a screen hosts them. */
	@Test
	public void systemAndUserSubLists() throws Exception {
		Session.login("10001");
		synchronized (StubServer.store()) {
			QaCommands.notice(StubServer.store(), "10001", "0", "1004", "系统消息", "10003", new JSONObject().put("messageText", "维护公告"), null);
			QaCommands.notice(StubServer.store(), "10001", "1", "1019", "关注", "10002", new JSONObject().put("messageText", "关注了你"), new JSONObject());
			QaCommands.notice(StubServer.store(), "10001", "1", "1019", "关注", "10003", new JSONObject().put("messageText", "关注了你"), new JSONObject());
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SysNotifyFragment sys = new SysNotifyFragment();
		MsgNotifyFragment msg = new MsgNotifyFragment();
		// Both fragments go into the same container and commitNow runs synchronously, so getView()
		// is ready on the next lines.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sys).add(android.R.id.content, msg).commitNow();
		final ListView sysList = (ListView) sys.getView().findViewById(R.id.snf_lv);
		final ListView msgList = (ListView) msg.getView().findViewById(R.id.snf_lv);
		// Expected counts follow the seed: one category "0" notice for the system list and two
		// category "1" notices for the user list.
		Idle.until("both sub-lists", 10000, () -> rows(sysList) == 1 && rows(msgList) == 2);
	}

	/** Job 33: a first-page refresh of the user sub-list (1800/1810) replaces its cached entries,
	 * which keep the server's notification ids. */
	@Test
	public void userSubListReplacesItsCache() throws Exception {
		Session.login("10001");
		// A cached entry with id 900 that the server does not have; the refresh must drop it.
		NotifyBean stale = new NotifyBean();
		stale.setUserId(10001);
		stale.setNotifyId("900");
		stale.setNotifyIdX("n900");
		stale.setNotifyCategory("1");
		stale.setNotifyType("1019");
		stale.setNotifyStatus("0");
		final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NotifyData.getINotifyDb().saveNotifies(host, Arrays.asList(stale));
		// Confirms the stale entry is cached before the refresh, using the same query arguments as
		// the final check.
		assertEquals(1, NotifyData.getINotifyDb().getLocalNotifies(host, "1", "0", 20).size());
		final String id;
		synchronized (StubServer.store()) {
			// The seeded notice's id is read from the returned JSON and compared with the cache
			// afterwards.
			id = QaCommands.notice(StubServer.store(), "10001", "1", "1019", "关注", "10002", new JSONObject().put("messageText", "关注了你"), new JSONObject()).optString("id");
		}
		MsgNotifyFragment msg = new MsgNotifyFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, msg).commitNow();
		// Passes only when the cache holds one entry with the server's id. A merge would leave two
		// entries, and a re-keyed copy would fail the id check.
		Idle.until("only the server's entry cached, under its id", 10000, () -> {
			List<NotifyBean> cached = NotifyData.getINotifyDb().getLocalNotifies(host, "1", "0", 20);
			return cached.size() == 1 && id.equals(cached.get(0).getNotifyId());
		});
	}

	private static int rows(ListView list) {
		// A null adapter counts as zero rows, so the polled condition can run before a fragment's
		// list has loaded.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
