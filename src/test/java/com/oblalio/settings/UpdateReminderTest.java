/*
 * Checks that a newer stored server version, with the first alarm two hours back and the
 * later-update mark set, makes one onReceive of the version-check receiver send exactly one
 * "update_app_broadcast" and empty the mark, and that a second onReceive straight after sends
 * none. Counts are always compared with a count taken before the first call.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.broadcast.CheckVersionUpdateBroadCast;
import com.oblalio.testing.AppTestRunner;

/** Job 6: the hourly alarm reminds of a pending update at most once an hour. */
@RunWith(AppTestRunner.class)
public class UpdateReminderTest {

	/**
	 * Counts all recorded broadcasts with the reminder action since the application was created,
	 * so callers compare against an earlier count rather than zero.
	 */
	private static int reminders(Application app) {
		int n = 0;
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent i : sent) {
			if ("update_app_broadcast".equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pendingUpdateRemindedOncePerHour() {
		Application app = RuntimeEnvironment.getApplication();
		c_preference.set(app, "server_version_code", "2");
		c_preference.set(app, "2_new_version_json", "{\"status\":0,\"id\":56,\"content\":{\"app_version_inner\":\"2\","
				+ "\"current_version\":\"2.0.0\",\"update_info\":\"修复若干问题\",\"status\":\"0\",\"apk_url\":\"\",\"app_name\":\"多多\"}}");
		// Two hours back is 2 × 3,600,000 = 7,200,000 ms before now, past the hour the test allows
		// between reminders.
		c_preference.set(app, "alarm_first_time", String.valueOf(System.currentTimeMillis() - 2 * 3600000L));
		c_preference.set(app, "tobeupdatedlater", "ok");
		Intent alarm = new Intent(app, CheckVersionUpdateBroadCast.class).setAction(CheckVersionUpdateBroadCast.CHECK_VERSION_UPDATE_ACTION);
		int before = reminders(app);
		new CheckVersionUpdateBroadCast().onReceive(app, alarm);
		assertEquals("reminded after two hours", before + 1, reminders(app));
		assertEquals("", c_preference.get(app, "tobeupdatedlater"));
		// A second delivery right after the first must leave the count at before + 1.
		new CheckVersionUpdateBroadCast().onReceive(app, alarm);
		assertEquals("not again within the hour", before + 1, reminders(app));
	}
}
