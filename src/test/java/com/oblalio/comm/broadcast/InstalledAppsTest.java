/*
 * Checks the server-time request and the installed-apps sync against StubServer in one test. It
 * waits for the server-time request made at start-up, makes one more through ServerTimeHelper and
 * checks the resulting clock. It then installs a package in the shadow package manager and hands
 * PACKAGE_ADDED to CommforApkInstalledBroadcast directly. The receiver's effects are checked
 * through the float-window channel table, FloatWindowHelper's package list, the stub's device_apps
 * table and requests, and the success broadcast.
 */
package com.oblalio.comm.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.floatwindow.dbutil.FloatWindowChannelInfoDbUtil;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

/** Job 4: server time (0/105) and the installed-apps sync (1100/1110, 1100/1112). */
@RunWith(AppTestRunner.class)
public class InstalledAppsTest {

	private static final String GAME = "com.example.game.kings"; // seed game 1, group 101

	@Test
	public void serverTimeAndInstallOfAKnownGameSyncTheGroups() {
		final Application app = RuntimeEnvironment.getApplication();
		// the start asks the server's clock; an accepted reply sets the offset
		Idle.until("server time asked", 10000, () -> StubServer.count(0, 105) > 0);
		// A one-element array, so the anonymous callback can set a flag that the polling lambda
		// reads.
		final boolean[] accepted = new boolean[1];
		ServerTimeHelper.getInstance(app).sendGetServerTimeRequest(0, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object o) {
				accepted[0] = true;
			}

			@Override
			public void onFailure(Object o) {
			}
		});
		Idle.until("server time", 10000, () -> accepted[0]);
		// Passes only if the helper's server time is within 5000 ms of the local clock.
		assertTrue(Math.abs(ServerTimeHelper.getInstance(app).getServerTimeInMillis() - System.currentTimeMillis()) < 5000);

		// a game is installed: the system hands PACKAGE_ADDED to the manifest receiver (the host's part:
		// Robolectric drops the manifest filter's data scheme, so it is delivered here)
		PackageInfo info = new PackageInfo();
		info.packageName = GAME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = GAME;
		// Makes the package visible to the package manager before the receiver looks it up.
		shadowOf(app.getPackageManager()).installPackage(info);
		new CommforApkInstalledBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));

		// A channel row for group 101 appearing in the local table is the sign that the sync
		// finished.
		Idle.until("float groups of installed games", 10000,
				() -> FloatWindowChannelInfoDbUtil.isChannelExist(app, "101"));
		assertTrue(FloatWindowHelper.listPackName.contains(GAME));
		assertTrue(StubServer.store().table("device_apps").first(r -> r.optString("apk_name").contains(GAME)) != null);
		// The last 1100/1112 request carries flag "1", and the last 1100/1110 request lists the
		// package followed by "|".
		assertEquals("1", StubServer.last(1100, 1112).str("flag"));
		assertTrue(StubServer.last(1100, 1110).str("apk_name").contains(GAME + "|"));
		// Checks the first sent broadcast with the success action. Its packageName extra decides
		// the result, and if no such broadcast exists yet, polling goes on for up to 5000 ms.
		Idle.until("installed broadcast", 5000, () -> {
			for (Intent i : shadowOf(app).getBroadcastIntents()) {
				if (CommforApkInstalledBroadcast.BROADCAST_ACTION_INSTALLED_APP_SUCCESS.equals(i.getAction())) {
					return GAME.equals(i.getStringExtra("packageName"));
				}
			}
			return false;
		});
	}
}
