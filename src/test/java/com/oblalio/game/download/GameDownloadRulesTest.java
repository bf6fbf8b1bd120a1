/*
 * Robolectric tests of two rules of the game downloader: a download starts only with a network and
 * needs confirmation on mobile, and a downloaded APK is kept or deleted after its game is found
 * installed, as the download settings say. The static network helper replaces the shadow
 * ConnectivityManager's networks so a step sees exactly one network or none. Each test first
 * resets the stub server and clears the download manager singleton through
 * GameDownloadTest.freshManager, then calls wifiAndStorage, before the detail page opens and
 * builds the manager on this test's application.
 */
package com.oblalio.game.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.oblalio.game.Frames;
import com.oblalio.game.GameDetailActivity;
import com.oblalio.game.GameDetailActivityTest;
import com.oblalio.group.R;
import com.oblalio.settings.DownGameSettingAcitivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class GameDownloadRulesTest {

	/** The device's only network: connected of this type, or none. */
	static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing first keeps a network added by an earlier call from staying beside the new one.
		shadowOf(cm).clearAllNetworks();
		// When not connected, info stays null, so the active network info is cleared; that is how
		// offline is set up.
		NetworkInfo info = null;
		if (connected) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			// The network id is type + 1, so TYPE_MOBILE (0) gets id 1 and TYPE_WIFI (1) gets id
			// 2, and no id is 0.
			shadowOf(cm).addNetwork(ShadowNetwork.newInstance(type + 1), info);
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/**
	 * A download starts only on a network: offline, an http link is not fetched. On a mobile
	 * network the download button asks first, and only "continue" starts it.
	 */
	@Test
	public void needsNetworkAndAsksOnMobile() throws Exception {
		StubServer.reset();
		GameDownloadTest.freshManager();
		GameDownloadTest.wifiAndStorage();
		// This replaces the wifi that wifiAndStorage just set, so the page opens with only a
		// mobile network.
		network(ConnectivityManager.TYPE_MOBILE, true);
		ActivityController<GameDetailActivity> c = GameDetailActivityTest.open("1");
		// The wait ends only when a 3500/3500 report has reached the stub server and the download
		// button is VISIBLE (0).
		Idle.until("detail shown", 10000, () -> StubServer.count(3500, 3500) > 0 && c.get().findViewById(R.id.hgd_pgb_btn).getVisibility() == 0);
		GameDownloadManager manager = GameDownloadManager.getInstance(RuntimeEnvironment.getApplication());

		// A wifi type that is not connected leaves no active network, so the direct download call
		// below must not create a record.
		network(ConnectivityManager.TYPE_WIFI, false);
		manager.download("1", "http://localhost:18080/game.x/apk/1.apk", "com.example.game.kings");
		// The idle second gives any background start time to run, so the false that follows means
		// the offline rule held and not that the work had not run yet.
		Idle.forMillis(1000);
		assertFalse(manager.hasDownloadInfo("1"));

		network(ConnectivityManager.TYPE_MOBILE, true);
		// Back on mobile, the click must only open a confirmation dialog; no record exists until
		// it is confirmed.
		c.get().findViewById(R.id.hgd_pgb_btn).findViewById(R.id.pbgg_v_wrap).performClick();
		Frames.drawFor(c.get(), 1000);
		assertFalse(manager.hasDownloadInfo("1"));
		// The dialog's OK button must read 继续下载, and clicking it is what starts the fetch.
		Button cont = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok);
		assertEquals("继续下载", cont.getText().toString());
		cont.performClick();
		Frames.drawFor(c.get(), 1500);
		// This waits up to 15 s for a 3500/3504 report, and then the record's status must be 4.
		Idle.until("download completed", 15000, () -> StubServer.count(3500, 3504) > 0);
		assertEquals(4, manager.getDownloadInfoById("1").getStatus());
	}

	/**
	 * An installed game's button starts the game, and its downloaded APK is deleted then, unless
	 * the download settings (DownGameSettingAcitivity) say to keep packages after installing.
	 */
	@Test
	public void installedGameStartsAndItsApkIsKeptOrDeletedAsSet() throws Exception {
		StubServer.reset();
		GameDownloadTest.freshManager();
		GameDownloadTest.wifiAndStorage();
		Context app = RuntimeEnvironment.getApplication();
		// Registering com.example.game.match with the shadow package manager lets the detail page
		// of game 2 find that package installed.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.game.match";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(app.getPackageManager()).installPackage(installed);
		// The empty file sits at the path MyselfDataHelper derives from game 2's APK URL, and its
		// keeping or deletion is what is checked; mkdirs is needed because the folder may not
		// exist yet.
		File apk = new File(MyselfDataHelper.getSaveApkPath(app, "http://localhost:18080/game.x/apk/2.apk"));
		apk.getParentFile().mkdirs();
		apk.createNewFile();

		// setup() takes the settings activity through create, start and resume, so its rows have
		// heights that can be checked.
		DownGameSettingAcitivity settings = Robolectric.buildActivity(DownGameSettingAcitivity.class).setup().get();
		// its rows (自动安装, 存储位置, 清除安装包) can be tapped and its boxes are labelled
		for (int row : new int[] { R.id.id_rl_auto_mount_layout, R.id.id_rl_mounting_position_layout, R.id.id_rl_position_size_layout }) {
			assertTrue(settings.findViewById(row).getHeight() > 0);
		}
		CheckBox delete = (CheckBox) settings.findViewById(R.id.id_cb_down_delete);
		assertFalse(delete.getText().toString().isEmpty());
		// Checking and then unchecking runs the box both ways and leaves it unchecked, the
		// keep-the-package choice, when the page opens.
		delete.setChecked(true);
		delete.setChecked(false);
		ActivityController<GameDetailActivity> c = GameDetailActivityTest.open("2");
		final TextView hint = (TextView) c.get().findViewById(R.id.hgd_pgb_btn).findViewById(R.id.pbgg_tv_hint);
		// The file is checked only after the hint reads 启动, which shows the page has detected the
		// installed package.
		Idle.until("start button", 10000, () -> "启动".equals(hint.getText().toString()));
		assertTrue(apk.exists());

		// With the box checked, opening the page again must delete the same file.
		delete.setChecked(true);
		c = GameDetailActivityTest.open("2");
		final TextView hint2 = (TextView) c.get().findViewById(R.id.hgd_pgb_btn).findViewById(R.id.pbgg_tv_hint);
		Idle.until("start button", 10000, () -> "启动".equals(hint2.getText().toString()));
		assertFalse(apk.exists());
	}
}
