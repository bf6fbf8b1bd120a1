/*
 * Tests two update routes against the stub server, each seeded with a "versions" row whose apk_url
 * points at a file put on the server. In the first, tapping the about screen's version row opens
 * CappUpdate, and its update button downloads the package and starts the installer on the served
 * bytes. In the second, on Wi-Fi, WifiUpdateService queues a Wi-Fi-only system download. The test
 * then copies the file itself and swaps in FinishedDownload. A completion broadcast, delivered
 * with home as its context, opens CappUpdate, whose install button points the installer at that
 * copy.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.oblalio.floatwindow.FloatWindowSupport;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.home.WifiUpdateFinishReceiver;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.settings.update.PrefUtils;
import com.oblalio.settings.update.WifiUpdateService;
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
		// Arbitrary bytes; only exact equality with the installed file matters.
		byte[] apk = "PK-new-version-apk".getBytes("UTF-8");
		String url = Files.put("/file.x/app/weme_2.apk", apk, "application/vnd.android.package-archive");
		// Version code 2 is what the later check reads as app_version_inner from the last (0, 56)
		// record.
		StubServer.store().table("versions").add(new JSONObject().put("version_code", 2).put("version_name", "2.0.0")
				.put("update_info", "修复若干问题").put("status", "0").put("apk_url", url).put("app_name", "多多"));
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<AboutDuoDuoActivity> about = Robolectric.buildActivity(AboutDuoDuoActivity.class,
				new Intent(app, AboutDuoDuoActivity.class)).setup();
		about.get().findViewById(R.id.id_rl_about_update_version_layout).performClick();
		final AboutDuoDuoActivity activity = about.get();
		// CappUpdate is started from the activity, so the wait polls the activity's started-intent
		// queue; getNextStartedActivity then consumes that intent.
		Idle.until("update screen opened", 10000, () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CappUpdate.class.getName(), next.getComponent().getClassName());
		assertEquals("2", StubServer.last(0, 56).str("app_version_inner"));

		// Building CappUpdate from the captured intent gives it the same extras the about screen
		// set.
		ActivityController<CappUpdate> update = Robolectric.buildActivity(CappUpdate.class, next).setup();
		assertEquals("修复若干问题", SettingsTests.text(update.get(), R.id.c_about_dialog_content));
		// a dialog that shows, at rest, only its two buttons
		assertTrue(update.get().getWindow().isFloating());
		assertTrue(update.get().findViewById(R.id.c_about_btnUpdate).getHeight() > 0);
		assertTrue(update.get().findViewById(R.id.c_about_btnMiss).isShown());
		assertFalse(update.get().findViewById(R.id.install_now).isShown());
		update.get().findViewById(R.id.c_about_btnUpdate).performClick();
		// The installer intent is started on the application, so this wait polls the application's
		// queue, not the activity's.
		Idle.until("installer started", 15000, () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The buffer is sized from the file length, so the comparison covers the whole downloaded
		// file.
		byte[] got = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		in.read(got);
		in.close();
		assertArrayEquals("the downloaded package", apk, got);
		update.pause().stop().destroy();
		about.pause().stop().destroy();
	}

	/** The system's download service once it has fetched a file (Robolectric's names no file): queries answer that download as done. */
	static class FinishedDownload extends DownloadManager {
		/**
		 * Every query reports this id and file, whatever ids or status the Query filters on.
		 */
		private final long id;
		private final File file;

		FinishedDownload(Context context, long id, File file) {
			super(context);
			this.id = id;
			this.file = file;
		}

		@Override
		public Cursor query(Query query) {
			// One row with STATUS_SUCCESSFUL, the file's path and its length, under
			// DownloadManager's own column names so code that reads columns by name finds them.
			MatrixCursor c = new MatrixCursor(new String[] { COLUMN_ID, COLUMN_STATUS, COLUMN_LOCAL_FILENAME, COLUMN_TOTAL_SIZE_BYTES });
			c.addRow(new Object[] { id, STATUS_SUCCESSFUL, file.getPath(), file.length() });
			return c;
		}
	}

	/**
	 * On Wi-Fi, home starts WifiUpdateService: it finds the version (version URL, 0/56) and has the system
	 * download the APK over Wi-Fi; the finished download (WifiUpdateReceiver, WifiUpdateFinishReceiver)
	 * opens the update screen ready to install.
	 */
	@Test
	public void wifiUpdateDownloadsInBackgroundThenOffersInstall() throws Exception {
		StubServer.reset();
		String url = Files.put("/file.x/app/weme_3.apk", "PK-wifi-version-apk".getBytes("UTF-8"), "application/vnd.android.package-archive");
		StubServer.store().table("versions").add(new JSONObject().put("version_code", 3).put("version_name", "3.0.0")
				.put("update_info", "后台更新").put("status", "0").put("apk_url", url).put("app_name", "多多"));
		Application app = RuntimeEnvironment.getApplication();
		// A connected Wi-Fi network is made active before home and the service start, so
		// connectivity checks see Wi-Fi.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
		// The service gets one start command, flags 0 and start id 1, with the intent
		// FloatWindowSupport.started builds.
		Robolectric.buildService(WifiUpdateService.class, FloatWindowSupport.started(WifiUpdateService.class)).create().startCommand(0, 1);
		final DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// the download id, kept under the APK's URL once the request is queued
		Idle.until("download asked", 10000, () -> shadowOf(system).getRequestCount() == 1 && PrefUtils.get(app, url, -1L) != -1L);
		assertEquals("3", StubServer.last(0, 56).str("app_version_inner"));
		// This id keys the shadow request, the completion broadcast and FinishedDownload, so all
		// three describe the same download.
		long id = PrefUtils.get(app, url, -1L);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(system).getRequest(id));
		assertEquals(url, request.getUri().toString());
		// The request must be limited to NETWORK_WIFI.
		assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());

		// the system fetches the file from the stand-in and tells the app
		File file = new File(app.getCacheDir(), "weme_3.apk");
		InputStream in = new URL(url).openStream();
		// Without REPLACE_EXISTING, Files.copy throws if weme_3.apk already exists in the cache
		// directory.
		java.nio.file.Files.copy(in, file.toPath());
		in.close();
		// From here on, the download service's queries report this id as finished with the copied
		// file.
		shadowOf(app).setSystemService(Context.DOWNLOAD_SERVICE, new FinishedDownload(app, id, file));
		// Android hands a registered receiver the context that registered it (home), Robolectric the sender's
		ShadowApplication.Wrapper finish = null;
		// If several finish receivers are registered, the last one listed is used; the test
		// requires home to have registered at least one.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof WifiUpdateFinishReceiver) {
				finish = w;
			}
		}
		final BroadcastReceiver homeReceiver = finish.broadcastReceiver;
		// The wrapper hands the original receiver home's activity as context; it is put back once
		// the update screen has opened.
		finish.broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				homeReceiver.onReceive(home.get(), intent);
			}
		};
		// The broadcast carries the same id that FinishedDownload answers for.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Idle.until("update screen opened", 10000, () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(CappUpdate.class.getName(), next.getComponent().getClassName());
		// After the finish handling, HomeActivity.isRequestUpdate must be false again.
		assertFalse("home may check again", HomeActivity.isRequestUpdate);
		// Restoring the original receiver keeps later broadcasts from reaching the wrapper.
		finish.broadcastReceiver = homeReceiver;

		ActivityController<CappUpdate> update = Robolectric.buildActivity(CappUpdate.class, next).setup();
		assertEquals("后台更新", SettingsTests.text(update.get(), R.id.c_about_dialog_content));
		// The installer intent must carry the package MIME type and the copied file's path.
		update.get().findViewById(R.id.install_now).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getPath(), install.getData().getPath());
		update.pause().stop().destroy();
		home.pause().stop().destroy();
	}
}
