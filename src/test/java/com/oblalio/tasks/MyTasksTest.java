/*
 * Tests MyTasksActivity: loading the task list, the daily sign-in, and the offline retry path.
 * Both tests first remove user 10002's rows from StubServer's signins table and then log that user
 * in, so the sign-in button is offered. The private find helper returns the first shown view with
 * a given id among the list's current rows. Tests poll it with Idle.until because the rows arrive
 * from server calls on real threads. The second test empties TaskDbUtil and turns the network off
 * through the ConnectivityManager shadow before the activity starts.
 */
package com.oblalio.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.oblalio.group.R;
import com.oblalio.tasks.bean.Task;
import com.oblalio.tasks.dbutil.TaskDbUtil;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.Clock;
import stubs.server.StubServer;

/** Job 55: my tasks (2200/2201) and the daily sign-in (2200/2200). */
@RunWith(AppTestRunner.class)
public class MyTasksTest {

	/**
	 * Only rows currently attached as children are searched, and a view counts only if it is
	 * VISIBLE and isShown(), so a hidden button in a reused row is skipped; returns null when none
	 * qualifies.
	 */
	private static View find(ListView list, int id) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && v.getVisibility() == View.VISIBLE && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void tasksLoadAndTheDailySignInFinishesItsTask() {
		// The store is shared for the whole JVM, so a sign-in left by an earlier test must be
		// removed before the button can be offered again.
		StubServer.store().table("signins").remove("userid", "10002");
		Session.login("10002");
		Application app = RuntimeEnvironment.getApplication();
		// group 101's topic list names the user (his topic 求组队) and stores his row with the level 0/130 gives
		final android.app.Activity group = Robolectric.buildActivity(com.oblalio.group.GroupActivity.class,
				new Intent(app, com.oblalio.group.GroupActivity.class).putExtra("channel_id", "101")).setup().get();
		Idle.until("group topics", 15000, () -> com.oblalio.message.reply.ReplyActivityTest.texts(group.getWindow().getDecorView()).contains("求组队"));
		// as EnterActivityUtil.enterMyTasksActivity opens it
		MyTasksActivity activity = Robolectric.buildActivity(MyTasksActivity.class, new Intent(app, MyTasksActivity.class))
				.setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.content);
		Idle.until("tasks listed", 10000, () -> find(list, R.id.btn_daily_attend) != null);
		assertEquals("我的任务", ((TextView) activity.findViewById(R.id.title_title_tv)).getText().toString());
		// The level text and the four stored tasks are exact, while the percentage is checked only
		// for its form, digits followed by %.
		assertEquals("LV1", ((TextView) activity.findViewById(R.id.id_tv_user_level_txt)).getText().toString());
		assertEquals(4, TaskDbUtil.query(app).size());
		String progress = ((TextView) activity.findViewById(R.id.id_tv_user_exp_Percentage)).getText().toString();
		assertTrue(progress, progress.matches("\\d+%"));

		find(list, R.id.btn_daily_attend).performClick();
		// The task stored under uuid 20000L is polled until it reports done, which can happen only
		// after the sign-in reply is handled.
		Idle.until("signed in", 10000, () -> TaskDbUtil.queryTaskByUUID(app, 20000L).isDone());
		// The signins row is matched on user id and on its date being a prefix of Clock.now(), so
		// it must hold the clock's current day.
		assertNotNull(StubServer.store().table("signins").first(r -> "10002".equals(r.optString("userid"))
				&& Clock.now().startsWith(r.optString("date"))));
		// the progress dialog of the sign-in reward shows
		Idle.until("reward dialog", 5000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.cppd_tv_title) != null);
		TextView exp = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cppd_tv_exp);
		// Only the "+10" prefix of the dialog's experience line is checked.
		assertTrue(exp.getText().toString(), exp.getText().toString().startsWith("+10"));
		Task sign = TaskDbUtil.queryTaskByUUID(app, 20000L);
		assertEquals(Task.FinishStatus.DONE, sign.getFinished());
		// the header shows the gold the user has now (2200/2200's after_level_info)
		final TextView gold = (TextView) activity.findViewById(R.id.id_tv_user_gold_number_txt);
		// Gold is compared as text with the user's duoduo_gold in the store; this is polled
		// because the header updates after the reply arrives.
		Idle.until("gold shown", 5000, () -> StubServer.store().table("users").first("userid", "10002").optString("duoduo_gold")
				.equals(gold.getText().toString()));
	}

	@Test
	public void offlineShowsTheNetworkStateAndASignInMadeElsewhereIsRefused() throws Exception {
		StubServer.store().table("signins").remove("userid", "10002");
		Session.login("10002");
		Application app = RuntimeEnvironment.getApplication();
		// With the task table empty and no network, nothing can fill the list, so the screen must
		// show its retry text.
		TaskDbUtil.deleteAll(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the registered networks and the active NetworkInfo are cleared, so the activity
		// sees no connection.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		MyTasksActivity activity = Robolectric.buildActivity(MyTasksActivity.class, new Intent(app, MyTasksActivity.class))
				.setup().get();
		View retry = activity.findViewById(R.id.loading_operation);
		assertEquals("重新加载", ((TextView) retry).getText().toString());

		// A connected Wi-Fi network is registered and made active before the retry tap, so the
		// reload can reach the server.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		retry.performClick();
		final ListView list = (ListView) activity.findViewById(R.id.content);
		Idle.until("tasks listed", 10000, () -> find(list, R.id.btn_daily_attend) != null);

		// signed in on another device meanwhile: the server refuses, its reason is shown
		StubServer.store().table("signins").add(new JSONObject().put("userid", "10002").put("date", Clock.now().substring(0, 10)));
		find(list, R.id.btn_daily_attend).performClick();
		// The refusal text is read from the toast's own toast_txt view, polled until the latest
		// toast carries it.
		Idle.until("refusal shown", 10000, () -> ShadowToast.getLatestToast() != null
				&& "今天已经签到过了".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString()));
		// The local sign-in task must stay INCOMPLETE after the refusal.
		assertEquals(Task.FinishStatus.INCOMPLETE, TaskDbUtil.queryTaskByUUID(app, 20000L).getFinished());
	}
}
