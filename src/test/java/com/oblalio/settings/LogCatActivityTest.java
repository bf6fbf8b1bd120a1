/*
 * Presses the log button and waits until the list adapter holds at least one line. It then presses
 * upload and waits for one row in the debug_logs table. The uploaded file is read back through
 * that row's log_url and decoded as UTF-8, and it must contain the screen's read-failure line.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.Files;
import stubs.server.StubServer;

/**
 * Job 57: the debug log screen collects lines and uploads them (200/202, then 800/801). The host has
 * no logcat tool, so the collected line is the screen's own read-failure line.
 */
@RunWith(AppTestRunner.class)
public class LogCatActivityTest {

	@Test
	public void collectedLinesAreUploaded() throws Exception {
		StubServer.reset();
		Session.login("10001");
		ActivityController<LogCatActivity> c = Robolectric.buildActivity(LogCatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LogCatActivity.class)).setup();
		final LogCatActivity activity = c.get();
		activity.findViewById(R.id.log_cat_btn_log).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.log_cat_list);
		// The adapter may still be null before lines are collected, hence the null check ahead of
		// getCount.
		Idle.until("a log line", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		activity.findViewById(R.id.log_cat_btn_upload).performClick();
		Idle.until("log stored (800/801)", 15000, () -> StubServer.store().table("debug_logs").size() == 1);
		JSONObject row = StubServer.store().table("debug_logs").all().get(0);
		// Decoding as UTF-8 keeps the Chinese failure text comparable with the literal below.
		String text = new String(Files.get(row.optString("log_url")), "UTF-8");
		assertTrue(text, text.contains("读取LogCat失败"));
		c.pause().stop().destroy();
		Session.logout();
	}
}
