/*
 * Exercises the statistics pipeline. StatisticsUtil writes rows to SQLite, and the rows are
 * drained to StubServer when the app's alarms fire. The tests also cover the active ping, the
 * crash upload, uploads that depend on the network type and the home-key online-time post. The
 * @Before step clears StatisticsUtil's static ping flag, reports a connected Wi-Fi network and
 * runs StatisticsServices from the intent that start-up queued. Tests fire alarms by action
 * through fireAlarm, poll with Idle.until, and use stored to ask whether an action id is still in
 * the local table.
 */
package com.oblalio.comm.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.recognizer.RecognizerActivity;
import com.oblalio.comm.statistics.bean.NewStatisticsBean;
import com.oblalio.comm.statistics.bean.StatisticsBean;
import com.oblalio.comm.statistics.db.impl.NewStatisticsDBHelplerImpl;
import com.oblalio.comm.statistics.db.impl.StatisticsDBHelplerImpl;
import com.oblalio.comm.statistics.services.StatisticsServices;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.UncaughtCrashHandler;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/** Job 3: statistics rows in SQLite, uploaded on the app's alarms; active ping; crash report. */
@RunWith(AppTestRunner.class)
public class StatisticsTest {

	/**
	 * Set again before each test from the runner's Application.
	 */
	private Application app;

	@Before
	public void joinService() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A process starts with no active ping in flight; one that an earlier test left unanswered
		// (its main looper gone with it) would keep this one from going out.
		Field pinging = StatisticsUtil.class.getDeclaredField("isFiveActive");
		pinging.setAccessible(true);
		// The field is static, so setBoolean takes null as its target. Without this reset, a flag
		// left set by an earlier test blocks the ping.
		pinging.setBoolean(null, false);
		// Wi-Fi is the default here because the timed rows only go up on Wi-Fi. The last test
		// switches to mobile data.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// the Application starts StatisticsServices; the host runs it
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			// Only StatisticsServices is built. Other started intents are popped from the queue
			// and dropped.
			if (StatisticsServices.class.getName().equals(i.getComponent().getClassName())) {
				// Creates the service and delivers its start command with flags 0 and start id 1.
				Robolectric.buildService(StatisticsServices.class, i).create().startCommand(0, 1);
			}
		}
	}

	/**
	 * Fires the first scheduled alarm whose saved intent has this action. If none matches it
	 * throws AssertionError, so a missing alarm fails the test.
	 */
	private void fireAlarm(String action) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarms.fireAlarm(a);
				return;
			}
		}
		throw new AssertionError("no alarm " + action);
	}

	/**
	 * Reports whether any row stored under getRealTimeReportingAction has this action id. A row
	 * that has disappeared is taken to mean it was uploaded and deleted.
	 */
	private boolean stored(String actionId) {
		for (StatisticsBean b : new StatisticsDBHelplerImpl().queryStatisticsList(app,
				StatisticsUtil.getRealTimeReportingAction())) {
			if (actionId.equals(b.getActionId())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eventsAndOnlineRowsGoUpOnTheAlarmsAndLeaveTheDatabase() throws Exception {
		// A unique id: "9" followed by up to five digits of nanoTime. For example, a remainder of
		// 12345 gives "912345", so rows left by other tests do not match.
		final String action = "9" + System.nanoTime() % 100000;
		StatisticsUtil.statisticsDataHelper(app, "8001", action, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		Idle.until("event row", 5000, () -> stored(action));
		// the first event posts the active ping (800/805), and only a reply of status 0 is remembered
		Idle.until("active ping", 5000, () -> c_preference.get(app, "five_active").length() > 0);

		// 60 s alarm -> StatisticsBroadcast -> StatisticsServices -> 800/800 over Wi-Fi
		fireAlarm("define_for_statistics_action");
		// The row leaving the local table shows the 800/800 post was accepted.
		Idle.until("800/800 accepted", 10000, () -> !stored(action));
		assertTrue(StubServer.store().table("stat_events").first("action_id", action) != null);

		// 1 s alarm makes the online row of this five-minute slot; the 30 s alarm posts it (800/803)
		final int online = StubServer.store().table("stat_online").size();
		fireAlarm("define_for_data_time_action");
		Idle.until("online row", 5000, () -> new NewStatisticsDBHelplerImpl().queryStatisticsList(app, "1").size() > 0);
		fireAlarm("define_for_new_statistics_action");
		// The type "1" rows emptying shows the 800/803 post was accepted.
		Idle.until("800/803 accepted", 10000, () -> new NewStatisticsDBHelplerImpl().queryStatisticsList(app, "1").isEmpty());
		JSONObject row = StubServer.store().table("stat_online").all().get(online);
		assertEquals("1", row.optString("type"));
	}

	@Test
	public void aSecondStartRowIsNotStoredWhileTheLatestIsStillOpen() {
		NewStatisticsDBHelplerImpl db = new NewStatisticsDBHelplerImpl();
		// Deletes any rows of types 2 and 3, so the count starts from zero.
		db.deleteOneNewStatistics(app, "2");
		db.deleteOneNewStatistics(app, "3");
		NewStatisticsBean start = new NewStatisticsBean();
		// Fills the bean as a type 2 row.
		start.getBeanObj(app, 2);
		db.insertOneNewStatistics(app, start, 2);
		// The same bean is inserted a second time while the first row is still open, and this
		// second insert must not add a row.
		db.insertOneNewStatistics(app, start, 2);
		assertEquals(1, db.queryStatisticsList(app, "2").size());
	}

	@Test
	public void savedCrashIsUploadedOnceAndForgotten() {
		// as UncaughtCrashHandler keeps a crash for the next start
		c_preference.set(app, "CrashLog_1", "java.lang.IllegalStateException: boom");
		// The key list names each saved crash entry. Its emptying is how the test sees the upload
		// finish.
		c_preference.set(app, "crash_preference_keys", "CrashLog_1");
		// Taken before the upload, so exactly one new 800/804 request can be checked.
		final int before = StubServer.count(800, 804);
		UncaughtCrashHandler.getUncaughtCrashHandler().uploadPreCrash(app);
		Idle.until("crash sent", 10000, () -> c_preference.get(app, "crash_preference_keys").isEmpty());
		assertEquals(before + 1, StubServer.count(800, 804));
		assertTrue(StubServer.last(800, 804).str("log_url").contains("boom"));
		// The crash text itself is cleared as well as its key.
		assertEquals("", c_preference.get(app, "CrashLog_1"));
	}

	@Test
	public void overMobileDataOnlyRealTimeActionsGoUpAndRowsCarryTheUsersRegisterTime() throws Exception {
		// Logs in user 10001, whose id and register date the uploaded record must carry.
		Session.login("10001");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Switches the active network to mobile data, which holds back the timed rows.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The "8" prefix keeps this id apart from the ids of the first test.
		final String timed = "8" + System.nanoTime() % 100000;
		StatisticsUtil.statisticsDataHelper(app, "8001", timed, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		Idle.until("event row", 5000, () -> stored(timed));
		final int posts = StubServer.count(800, 800);
		fireAlarm("define_for_statistics_action");
		// A fixed one-second wait. No 800/800 post arriving in that window counts as the rows
		// being held back.
		Idle.forMillis(1000);
		assertEquals("timed rows wait for Wi-Fi", posts, StubServer.count(800, 800));
		assertTrue(stored(timed));

		// the start action is real-time: it goes up on its own, whatever the network
		final String page = "P" + System.nanoTime() % 100000;
		StatisticsUtil.statisticsDataHelper(app, page, StatisticsConstant.START_APP_ACTION_H, AppDefine.NA, AppDefine.NA,
				AppDefine.NA, AppDefine.NA);
		Idle.until("real-time upload", 10000,
				() -> StubServer.store().table("stat_events").first("page_id", page) != null);
		// The record is split on '^'. Field 6 is the user id and field 2 the register date taken
		// from the stub's users table.
		String[] fields = StubServer.store().table("stat_events").first("page_id", page).optString("record").split("\\^");
		assertEquals("10001", fields[6]);
		assertEquals(StubServer.store().table("users").first("userid", "10001").optString("register_adate"), fields[2]);
		assertEquals("register_time", AppDefine.REGISTER_TIME);
	}

	@Test
	public void theHomeKeyPostsOnlineTimeAndRecentAppsDoNot() {
		// a screen resumed: its online-time row (type 2)
		Intent open = new Intent(app, RecognizerActivity.class).putExtra("text", "").putExtra("selection", 0)
				.putExtra("enterAutoStart", false);
		// setup takes the activity through create, start and resume, and resuming is what writes
		// the type 2 row.
		Robolectric.buildActivity(RecognizerActivity.class, open).setup();
		Idle.until("online-time row", 5000, () -> new NewStatisticsDBHelplerImpl().queryStatisticsList(app, "2").size() > 0);

		final int posts = StubServer.count(800, 803);
		// The reason "recentapps" must not trigger a post, checked by the 800/803 count staying
		// the same after one second.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		Idle.forMillis(1000);
		assertEquals(posts, StubServer.count(800, 803));

		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Idle.until("online time posted", 10000,
				() -> new NewStatisticsDBHelplerImpl().queryStatisticsList(app, "2").isEmpty());
		// The posted batch_tracker JSON holds the type 2 row.
		assertTrue(StubServer.last(800, 803).str("batch_tracker").contains("\"type\":\"2\""));
	}
}
