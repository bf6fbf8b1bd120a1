/*
 * Exercises the messages tab hosted by HomeActivity. The first test creates server activity
 * through OtherClient: a reply to a reward question, then several other users' actions and an
 * answer. It waits for the reply to arrive as a device notification, enters through NotifyBridge,
 * and follows the intent that the bridge starts into HomeActivity. It then checks the four data
 * rows, the tap route to QADetailActivity, and the read flag on the server. The second test seeds
 * a system notice and a pending offline experience value. It checks that the value reaches the
 * user record, and that deleting through the long-press menu and the confirm dialog empties both
 * the server table and the list.
 */
package com.oblalio.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.qa.QADetailActivity;
import com.oblalio.question.OtherClient;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.PushServer;
import stubs.server.StubServer;
import stubs.server.cmd.QaCommands;

@RunWith(AppTestRunner.class)
public class NotifyFragmentTest {

	@Before
	public void reset() {
		StubServer.reset();
	}

	/** Job 32: the messages tab (1800/1812) lists the notices that other users' acts leave - a reply to
	 * the user's reward question (1003, also pushed to the device), a praise of the user's topic
	 * (1006), a new fan (1019) - and the Q&A chat with its last message; a tap on the reply opens its
	 * Q&A detail. */
	@Test
	public void messagesTabListsAndRoutes() throws Exception {
		Session.login("10001");
		// The reply is posted only once the push link is online, because the next wait expects it
		// as a device notification.
		Idle.until("push link up", 15000, () -> PushServer.isOnline("10001"));
		String question = OtherClient.rewardQuestion("10001", "101", "怎么上王者", 0);
		// v_message is a single "____"-joined string of nine fields. The question uuid is the
		// sixth field and the reply's JSON the ninth.
		OtherClient.call(1200, 1200, "v_message", "r-1____10002____1____1____101____" + question + "____-2____3001____"
				+ new JSONObject().put("messageText", "试试换个英雄"));
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Idle.until("reply pushed", 10000, () -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals("你的帖子有新回复", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
		OtherClient.call(1200, 1220, "userid", "10003", "uuid", "t-101-1");
		OtherClient.call(2100, 2100, "userid_for_myself", "10002", "userid_for_friend", "10001");
		OtherClient.answer("10003", "10001", question, "101", "先练打野");
		// The bridge gets category flag "1". Its started intent is then used to build
		// HomeActivity, the way a tap would carry it on.
		Intent bridge = new Intent().putExtra(NotifyBean_FLAG, "1");
		NotifyBridge b = Robolectric.buildActivity(NotifyBridge.class, bridge).setup().get();
		Intent home = shadowOf(b).getNextStartedActivity();
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.nf_lv);
		// Exactly four data rows, with header and footer views left out. The getAdapter() null
		// check keeps the lambda from throwing before the list is filled.
		Idle.until("four rows listed", 10000, () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
		List<String> contents = new ArrayList<String>();
		View row = null;
		// Loops over data positions only. Each row is built fresh through getView, and its content
		// text is collected for the containsAll check.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			contents.add(((TextView) r.findViewById(R.id.inl_tv_content)).getText().toString());
			// row keeps its earlier value unless this row's content matches the reply text. It
			// ends as the last matching row and is null if none matched.
			row = contents.get(contents.size() - 1).equals("回复了你的问题") ? r : row;
		}
		assertTrue(contents.toString(), contents.containsAll(Arrays.asList("回复了你的问题", "赞了你的帖子", "关注了你", "先练打野")));
		assertEquals("怎么上王者", ((TextView) row.findViewById(R.id.inl_tv_extra_details)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(QADetailActivity.class.getName(), detail.getComponent().getClassName());
		// The main message uuid in the extra must equal the question uuid created at the start,
		// which ties the tapped row to that question.
		assertEquals(question, ((EnterReplyParamsBean) detail.getSerializableExtra("enterReplyChannelMsg")).getMainMsgUuId());
		// Polled rather than asserted, because the read mark reaches the server some time after
		// the tap.
		Idle.until("read on the server", 5000, () -> "1".equals(StubServer.store().table("notifications").first("userid", "10001").optString("read")));
	}

	/** The messages tab's upkeep: experience gained offline goes to the server 3 s after the tab
	 * starts (1100/1122); deleting a row from its menu deletes it on the server (1800/1814). */
	@Test
	public void offlineExpAndDelete() throws Exception {
		Session.login("10001");
		synchronized (StubServer.store()) {
			QaCommands.notice(StubServer.store(), "10001", "0", "1004", "系统消息", "10003", new JSONObject().put("messageText", "维护公告"), null);
		}
		// Stores 120 under the per-user offline key. The later wait requires the server's
		// total_exp to equal exactly "120".
		c_preference.set(RuntimeEnvironment.getApplication(), "last_offline_exp_10001", "120");
		// Page index 2 opens the home screen directly on the tab whose list is nf_lv.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(
				"com.oblalio.group.questions.home.HomeActivity.DEFAULT_PAGE_INDEX", 2)).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.nf_lv);
		Idle.until("listed", 10000, () -> list.getVisibility() == View.VISIBLE
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The 6 s window leaves room past the delay before the experience is sent.
		Idle.until("offline experience sent", 6000, () -> "120".equals(StubServer.store().table("users").first("userid", "10001").optString("total_exp")));

		View row = null;
		// Uses laid-out children rather than getView, so the row has measured heights for the
		// badge check. The last child that has a content view wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.inl_tv_content) != null) {
				row = list.getChildAt(i);
			}
		}
		// the 官方 badge of the sender 10003 is a small label beside the name
		assertTrue(row.findViewById(R.id.inl_tv_official).getHeight() <= row.findViewById(R.id.inl_tv_name).getHeight());
		row.performLongClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cgld_lv_list);
		// Menu position 2 is the item taken to delete; the view, position and id passed are all 2.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
		// Deletion goes through the confirm dialog, the newest dialog after the menu.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
		Idle.until("deleted on the server", 6000, () -> StubServer.store().table("notifications").size() == 0);
		// Once its only row is gone, the list is expected to hide itself as GONE.
		Idle.until("list emptied", 3000, () -> list.getVisibility() == View.GONE);
	}

	/**
	 * Extra key that carries the category flag given to NotifyBridge.
	 */
	private static final String NotifyBean_FLAG = "interface_category_flag";
}
