package com.oblalio.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.Files;
import stubs.server.StubServer;

/** Job 6: a newer version on the server (version URL, 0/56) is shown by CappUpdate, downloaded and installed. */
@RunWith(AppTestRunner.class)
public class VersionUpdateTest {

	@Test
	public void aboutFindsNewVersionDownloadsAndInstalls() throws Exception {
		StubServer.reset();
		byte[] apk = "PK-new-version-apk".getBytes("UTF-8");
		String url = Files.put("/file.x/app/weme_2.apk", apk, "application/vnd.android.package-archive");
		StubServer.store().table("versions").add(new JSONObject().put("version_code", 2).put("version_name", "2.0.0")
				.put("update_info", "修复若干问题").put("status", "0").put("apk_url", url).put("app_name", "多多"));
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<AboutDuoDuoActivity> about = Robolectric.buildActivity(AboutDuoDuoActivity.class,
				new Intent(app, AboutDuoDuoActivity.class)).setup();
		about.get().findViewById(R.id.id_rl_about_update_version_layout).performClick();
		final AboutDuoDuoActivity activity = about.get();
		Idle.until("update screen opened", 10000, () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CappUpdate.class.getName(), next.getComponent().getClassName());
		assertEquals("2", StubServer.last(0, 56).str("app_version_inner"));

		ActivityController<CappUpdate> update = Robolectric.buildActivity(CappUpdate.class, next).setup();
		assertEquals("修复若干问题", SettingsTests.text(update.get(), R.id.c_about_dialog_content));
		update.get().findViewById(R.id.c_about_btnUpdate).performClick();
		Idle.until("installer started", 15000, () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		byte[] got = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		in.read(got);
		in.close();
		assertArrayEquals("the downloaded package", apk, got);
		update.pause().stop().destroy();
		about.pause().stop().destroy();
	}
}
