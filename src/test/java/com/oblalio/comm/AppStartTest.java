package com.oblalio.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.statistics.broadcast.HomeWatcherReceiver;
import com.oblalio.comm.statistics.services.StatisticsServices;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.services.MessagePostServices;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.testing.AppTestRunner;

/** Job 1: the Application's start-up work. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

	@Test
	public void startUpReadsSettingsStartsServicesAndArmsAlarms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// the server address comes from the shipped settings file
		assertEquals("https://localhost:18443/", AppDefine.HTTPS_URL_DNS_EX);
		// the emoji labels are mapped to their pictures
		assertEquals(R.drawable.emoji_small_1, EmoJiCardDefine.getEmojiResourceIdByLabel("[微笑]"));
		assertEquals("socket_connect_ini", c_preference.get(app, "socket_connect_flag"));

		Set<String> services = new HashSet<String>();
		ShadowApplication shadowApp = shadowOf(app);
		for (Intent i; (i = shadowApp.getNextStartedService()) != null;) {
			services.add(i.getComponent().getClassName());
		}
		assertTrue(services.toString(), services.contains(StatisticsServices.class.getName()));
		assertTrue(services.toString(), services.contains(MessagePostServices.class.getName()));

		Map<String, Long> alarms = new HashMap<String, Long>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			alarms.put(shadowOf(a.operation).getSavedIntent().getAction(), a.interval);
		}
		assertEquals(Long.valueOf(60 * 1000), alarms.get("define_for_statistics_action"));
		assertEquals(Long.valueOf(30 * 1000), alarms.get("define_for_new_statistics_action"));
		assertEquals(Long.valueOf(1000), alarms.get("define_for_data_time_action"));
		assertEquals(Long.valueOf(AlarmManager.INTERVAL_HOUR), alarms.get("CHECK_VERSION_UPDATE_ACTION"));

		boolean homeWatcher = false;
		for (ShadowApplication.Wrapper w : shadowApp.getRegisteredReceivers()) {
			homeWatcher |= w.broadcastReceiver instanceof HomeWatcherReceiver
					&& w.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		}
		assertTrue("home key receiver", homeWatcher);

		// the Application follows its screens through its lifecycle callbacks
		Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
		callbacks.setAccessible(true);
		assertTrue(((List<?>) callbacks.get(app)).contains(app));
	}

	@Test
	public void aDatabaseOlderThan674WithTheTopicTablesOpens() {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = app.openOrCreateDatabase("old_weme.db", Context.MODE_PRIVATE, null);
		old.execSQL("create table topicDetailJump (id INTEGER)");
		old.execSQL("create table topicIsReadTab (id INTEGER)");
		old.setVersion(673);
		old.close();
		// the app's version rebuilds a file older than 674 from scratch
		SQLiteDatabase db = new SqlHelper(app, "old_weme.db", null, 679).getWritableDatabase();
		assertEquals(679, db.getVersion());
		db.close();
	}
}
