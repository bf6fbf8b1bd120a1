/*
 * Tests the moderator popup of a topic in ReplyActivity against StubServer. Before each test, seed
 * removes and re-adds topic MAIN, which undoes any lock or delete from an earlier test. Each test
 * logs in user 10003 as the moderator. openManagerPopup opens ReplyActivity as the message centre
 * does, waits for the moderator button, taps it and returns the popup's ListView. tap finds a row
 * by its adapter item and clicks it, and the tests then poll the topics table for the change the
 * server applied.
 */
package com.oblalio.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/** Job 24: the moderator tools of a topic (view/ManagerTopicView, 2800/2800-2806). */
@RunWith(AppTestRunner.class)
public class ManagerTopicViewTest {

	/**
	 * Fixed uuid of the seeded topic; seed, the popup helper and both tests look the topic up by
	 * it.
	 */
	static final String MAIN = "mod-topic-0001";

	private Application app;

	@Before
	public void seed() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Removing before adding leaves a single row for MAIN, so first("uuid", MAIN) finds the
		// fresh one.
		StubServer.store().table("topics").remove("uuid", MAIN);
		// a topic of user 10001 in group 101, whose moderator is 10003
		StubServer.store().table("topics").add(new JSONObject().put("uuid", MAIN).put("userid", "10001")
				.put("server_host_id", "1").put("category_id", "1").put("channel_id", "101").put("main_uuid", "0")
				.put("message_type", "1").put("content_type", "3001").put("deleted", "0")
				.put("json", "{\"title\":\"求组队\",\"messageText\":\"晚上一起开黑\"}")
				.put("server_time", System.currentTimeMillis() - 60000));
	}

	/** ReplyActivity as the app opens it from the message centre, with its moderator popup open. */
	static ListView openManagerPopup(Application app) {
		// The params bean names MAIN with source "MsgCenterList"; server host 1 and channel 101
		// match the seeded topic.
		Intent intent = new Intent(app, ReplyActivity.class)
				.putExtra("enterReplyChannelMsg", new EnterReplyParamsBean(null, MAIN, "MsgCenterList", false))
				.putExtra("ServerHostId", "1").putExtra("ChannelId", "101");
		final ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
		// The moderator button becomes visible only after the topic has loaded, so it is polled
		// for up to 10 s.
		Idle.until("moderator button", 10000, () -> {
			View lin = activity.findViewById(R.id.msg_reply_lv_head_topic_manager_lin);
			return lin != null && lin.getVisibility() == View.VISIBLE;
		});
		activity.findViewById(R.id.msg_reply_lv_head_topic_manager_lin).performClick();
		// The click has just shown the popup, so getLatestPopupWindow returns it; its content view
		// holds manager_lv.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(R.id.manager_lv);
	}

	/** Taps the popup row labelled label; returns that row. */
	static View tap(ListView list, String label) {
		// Labels are compared with the adapter's items, so the items must be the label strings.
		// The row is built with getView without a convertView, clicked, and returned so its text
		// can be read later. Throws AssertionError when no item matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				View row = list.getAdapter().getView(i, null, list);
				list.performItemClick(row, i, i);
				return row;
			}
		}
		throw new AssertionError("no row " + label);
	}

	@Test
	public void moderatorLocksATopic() {
		Session.login("10003");
		ListView list = openManagerPopup(app);
		final View row = tap(list, app.getString(R.string.lock_topic));
		Idle.until("locked", 10000, () -> "1".equals(StubServer.store().table("topics").first("uuid", MAIN).optString("locked")));
		// The returned row's own label must change to the locked text.
		Idle.until("row relabelled", 5000, () -> app.getString(R.string.topic_has_lock)
				.equals(((TextView) row.findViewById(R.id.cgld_lv_item_content_tv)).getText().toString()));
		// The lock is also recorded in the app's preferences under the topic uuid, with value "1".
		assertEquals("1", c_preference.get(app, MAIN));
		assertEquals("10003", StubServer.last(2800, 2802).str("userid"));
	}

	/**
	 * Needs a toast shown first; with none, getLatestToast is null and this throws.
	 */
	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString();
	}

	@Test
	public void deleteNeedsAReasonAndDeductsItsDuomiFromTheSender() {
		Session.login("10003");
		final JSONObject sender = StubServer.store().table("users").first("userid", "10001");
		// The sender's gold and the 2800/2800 call count are taken before any tap, so later checks
		// compare against these starting values.
		final int gold = sender.optInt("duoduo_gold");
		final int deletes = StubServer.count(2800, 2800);
		String[] reasons = app.getResources().getStringArray(R.array.del_topic_reason);

		// the free-text reason left empty is refused on the spot
		tap(openManagerPopup(app), app.getString(R.string.topic_delete));
		// The last entry of del_topic_reason is the free-text reason; pressing delete with nothing
		// typed must show the empty-reason toast and send no 2800/2800 call.
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cgld_lv_list), reasons[reasons.length - 1]);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_reason_del_btn).performClick();
		assertEquals(app.getString(R.string.del_reason_cannot_empty), toastText());
		assertEquals(deletes, StubServer.count(2800, 2800));
		ShadowDialog.getLatestDialog().dismiss();

		// the second reason costs the sender 50 duomi (taps closer than 750 ms apart count once)
		Idle.forMillis(800);
		tap(openManagerPopup(app), app.getString(R.string.topic_delete));
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cgld_lv_list), reasons[1]);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_reason_del_btn).performClick();
		Idle.until("deleted", 10000, () -> "1".equals(StubServer.store().table("topics").first("uuid", MAIN).optString("deleted")));
		assertEquals(reasons[1], StubServer.last(2800, 2800).str("reason"));
		// The sender's gold must be exactly 50 lower than the value read before the delete.
		assertEquals(gold - 50, sender.optInt("duoduo_gold"));
	}
}
