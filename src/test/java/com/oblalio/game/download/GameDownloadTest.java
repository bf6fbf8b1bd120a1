/*
 * Robolectric tests of the game downloader: a download from the detail page fetched in parts and
 * merged, the resume of a partly done download when the manager is created, a merge whose target
 * cannot be written, ad reports from the My downloads list, and the file modes of a package kept
 * in inner storage. The public helpers freshManager and wifiAndStorage are also used by
 * GameDownloadRulesTest. Tests that use the manager call freshManager before
 * GameDownloadManager.getInstance, so the singleton is rebuilt on the current application.
 * Progress is seen through the stub server's report counts and the manager's database helpers, and
 * layout and texts read what a ListView shows.
 */
package com.oblalio.game.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import com.oblalio.game.GameDetailActivity;
import com.oblalio.game.GameDetailActivityTest;
import com.oblalio.game.Frames;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.bean.ThreadLoadInfo;
import com.oblalio.game.download.db.DownloadInfoDbHelper;
import com.oblalio.game.download.db.ThreadLoadInfoDbHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.settings.download.MyDownloadListActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class GameDownloadTest {

	/**
	 * Forgets the download manager singleton: Robolectric keeps static state from test to test but
	 * gives each test a new application, and the manager must work with this test's one.
	 */
	public static void freshManager() throws Exception {
		// The fields are found by reflection, so renaming either static in GameDownloadManager
		// makes getDeclaredField throw NoSuchFieldException, and each test that calls this fails.
		Field instance = GameDownloadManager.class.getDeclaredField("instance");
		// setAccessible allows the write even if the field is private; passing null as the target
		// works because the fields are static.
		instance.setAccessible(true);
		instance.set(null, null);
		Field init = GameDownloadManager.class.getDeclaredField("isInit");
		init.setAccessible(true);
		init.set(null, false);
	}

	/** Wifi, and a mounted storage volume with room (Robolectric's device has neither). */
	public static void wifiAndStorage() {
		Application app = RuntimeEnvironment.getApplication();
		File root = Environment.getExternalStorageDirectory();
		StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
		// A volume is added only when the shadow has none, so a second call in one test does not
		// register a second primary volume.
		if (sm.getStorageVolumes().isEmpty()) {
			shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", root, "内部存储", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
					.setIsPrimary(true).setIsRemovable(false).build());
		}
		// The three 100000 values are the block counts ShadowStatFs reports for the root, so
		// checks of free space see room.
		ShadowStatFs.registerStats(root, 100000, 100000, 100000);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active NetworkInfo is set here, without the Network object that
		// GameDownloadRulesTest.network also adds.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Job 43: the detail page's download button fetches the APK in five Range parts, the native
	 * library merges them, 3501 and 3504 are reported and the install notification opens the
	 * package installer on the file; the title's downloads button opens My downloads, which lists it
	 * beside other games (3500/3511).
	 */
	@Test
	public void downloadsInPartsMergesAndOffersInstall() throws Exception {
		StubServer.reset();
		freshManager();
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<GameDetailActivity> c = GameDetailActivityTest.open("2");
		Idle.until("detail shown", 10000, () -> c.get().findViewById(R.id.hgd_pgb_btn).getVisibility() == 0
				&& StubServer.count(3500, 3500) > 0);
		// wifiAndStorage runs after the page is shown and before the click, so the download starts
		// with wifi and room.
		wifiAndStorage();
		c.get().findViewById(R.id.hgd_pgb_btn).findViewById(R.id.pbgg_v_wrap).performClick();
		Frames.drawFor(c.get(), 1500);
		GameDownloadManager manager = GameDownloadManager.getInstance(app);
		// This waits up to 20 s for the 3504 report; then the record's status must be 4 and the
		// last 3501 report must name game 2.
		Idle.until("download completed", 20000, () -> StubServer.count(3500, 3504) > 0);
		GameDownloadInfo info = manager.getDownloadInfoById("2");
		assertEquals(4, info.getStatus());
		assertEquals("2", StubServer.last(3500, 3501).str("game_id"));
		byte[] served = stubs.server.Files.get(info.getUrl());
		// The merged local file must equal, byte for byte, what the stub server serves for the
		// record's URL.
		assertArrayEquals(served, Files.readAllBytes(new File(info.getLocalPath()).toPath()));
		// The part records are read from ThreadLoadInfoDbHelper after the merge: there are five,
		// and the last ends at length - 1 because end positions are inclusive, so a 1000-byte file
		// ends at 999.
		List<ThreadLoadInfo> parts = ThreadLoadInfoDbHelper.getInstance(app).getAllThreadLoadInfo(info.getUrl());
		assertEquals(5, parts.size());
		assertEquals(served.length - 1, parts.get(4).getEndPos());
		// A part file's name is the local path without .apk plus the part index; part 0 being gone
		// shows the parts were removed after the merge.
		assertFalse(new File(info.getLocalPath().replace(".apk", "") + "0").exists());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// There must be exactly one notification, and its content intent must be an ACTION_VIEW of
		// the local path with the package-archive MIME type, which hands the file to the package
		// installer.
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		Intent install = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(info.getLocalPath(), install.getData().getPath());

		c.get().findViewById(R.id.home_game_down_relat).performClick();
		// The intent the title's downloads button started is the one used to build My downloads.
		Intent list = shadowOf(c.get()).getNextStartedActivity();
		ActivityController<MyDownloadListActivity> m = Robolectric.buildActivity(MyDownloadListActivity.class, list).setup();
		final ListView downloads = (ListView) m.get().findViewById(R.id.id_lv_game_download_list);
		// layout gives the list a 1080x4000 size so it builds its rows; the second texts call
		// reads the same rows without laying them out again, since && runs it only after the first
		// part is true.
		Idle.until("download and other games listed", 10000, () -> texts(layout(downloads)).contains("开心消消乐")
				&& texts(downloads).contains("王者荣耀"));
		assertEquals("2", StubServer.last(3500, 3511).str("game_id"));
		// the title bar is one line (back, 下载管理, 设置) and the row's delete button can be tapped
		int bar = m.get().findViewById(R.id.game_download_list_title_layout).getHeight();
		// The bar must have a height equal to the options frame's, so the title items sit in one
		// row.
		assertTrue(bar > 0 && bar == m.get().findViewById(R.id.title_options_fl).getHeight());
		assertTrue(downloads.findViewById(R.id.game_download_item_delete_btn).getHeight() > 0);
		// Tapping delete must open a dialog that includes the text 确定删除下载的游戏吗？.
		downloads.findViewById(R.id.game_download_item_delete_btn).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除下载的游戏吗？"));
	}

	/**
	 * Job 43: a paused download in five parts, four of them finished before the app closed, is
	 * resumed on the next start: the last part is fetched and the file completes (3500/3504).
	 */
	@Test
	public void resumesPartlyFinishedDownloadOnStart() throws Exception {
		StubServer.reset();
		freshManager();
		wifiAndStorage();
		Application app = RuntimeEnvironment.getApplication();
		// Byte i is (i * 31) cut to a byte, so parts joined at a wrong offset change the content
		// and fail the final comparison.
		byte[] served = new byte[32768];
		for (int i = 0; i < served.length; i++) {
			served[i] = (byte) (i * 31);
		}
		String url = stubs.server.Files.put("game.x/apk/resume.apk", served, null);
		String path = MyselfDataHelper.getSaveApkPath(app, url);
		// block is 32768 / 5 = 6553, so parts 0 to 3 hold 6553 bytes each (part 1 is 6553 to
		// 13105) and part 4 runs from 26212 to 32767, 6556 bytes.
		int block = served.length / 5;
		List<ThreadLoadInfo> parts = new ArrayList<ThreadLoadInfo>();
		for (int i = 0; i < 5; i++) {
			int start = i * block;
			int end = i < 4 ? start + block - 1 : served.length - 1;
			parts.add(new ThreadLoadInfo(i, start, end, i < 4 ? block : 0, url));
			File part = new File(path.replace(".apk", "") + i);
			part.getParentFile().mkdirs();
			// Parts 0 to 3 are written in full; for part 4 copyOfRange(start, start) gives an
			// empty file, so only that part has bytes left to fetch.
			Files.write(part.toPath(), Arrays.copyOfRange(served, start, i < 4 ? end + 1 : start));
		}
		ThreadLoadInfoDbHelper.getInstance(app).saveThreadLoadInfos(parts);
		// The record holds 4 * block, that is 26212, the size of the four finished parts, beside
		// the full 32768, with status 3; no click follows, so creating the manager is what resumes
		// the download.
		DownloadInfoDbHelper.getInstance(app).saveDownloadInfo(new GameDownloadInfo("3", url, path, served.length, 4 * block, 3, "com.example.game.blocks", false));
		GameDownloadManager manager = GameDownloadManager.getInstance(app);
		Idle.until("download completed", 20000, () -> StubServer.count(3500, 3504) > 0);
		assertArrayEquals(served, Files.readAllBytes(new File(path).toPath()));
		manager.delete("3", url, path, 0);
	}

	/** A merge on start that fails for want of room (the file is /dev/full) keeps the parts for the next try. */
	@Test
	public void failedMergeKeepsParts() throws Exception {
		StubServer.reset();
		freshManager();
		wifiAndStorage();
		Application app = RuntimeEnvironment.getApplication();
		// Five part files of 10000 bytes each make 50000 bytes, the length the record gives.
		String url = stubs.server.Files.put("game.x/apk/full.apk", new byte[50000], null);
		String path = MyselfDataHelper.getSaveApkPath(app, url);
		for (int i = 0; i < 5; i++) {
			File part = new File(path.replace(".apk", "") + i);
			part.getParentFile().mkdirs();
			Files.write(part.toPath(), new byte[10000]);
		}
		// The target path is a symbolic link to /dev/full, where every write fails for lack of
		// space, so writing the merged file fails.
		Files.createSymbolicLink(new File(path).toPath(), new File("/dev/full").toPath());
		DownloadInfoDbHelper.getInstance(app).saveDownloadInfo(new GameDownloadInfo("4", url, path, 50000, 50000, 4, "com.example.game.full", false));
		GameDownloadManager manager = GameDownloadManager.getInstance(app);
		// The check runs right after getInstance with no wait: part 0 must still exist.
		assertTrue(new File(path.replace(".apk", "") + "0").exists());
		manager.delete("4", url, path, 0);
	}

	/** My downloads reports its ad games again when the user comes back after a stop, but not on a later pause and resume (800/808). */
	@Test
	public void adExposureNotRepeatedOnPlainResume() throws Exception {
		StubServer.reset();
		freshManager();
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MyDownloadListActivity> m = Robolectric.buildActivity(MyDownloadListActivity.class,
				new Intent(app, MyDownloadListActivity.class)).setup();
		final ListView downloads = (ListView) m.get().findViewById(R.id.id_lv_game_download_list);
		Idle.until("other games listed", 10000, () -> texts(layout(downloads)).contains("王者荣耀"));
		// A stop, then restart and resume, must bring a new 800/808 report; the count is taken
		// then, and after a pause and resume without a stop and 1.5 s idle it must be unchanged.
		m.pause().stop();
		m.restart().resume();
		Idle.until("ads reported on return", 10000, () -> StubServer.count(800, 808) > 0);
		int reported = StubServer.count(800, 808);
		m.pause().resume();
		Idle.forMillis(1500);
		assertEquals(reported, StubServer.count(800, 808));
		m.pause().stop().destroy();
	}

	/**
	 * A package file kept in inner storage (as the downloader and the installer prepare it) is made
	 * readable for the package installer, but neither it nor its folder writable by other apps.
	 */
	@Test
	public void innerStoragePackageReadableNotWritableByOthers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(c_helper.c_file.get_phone_inner_storage_path(app) + "/game.apk");
		apk.createNewFile();
		// The result is read as POSIX permissions: others may read the file, and neither the file
		// nor its folder may be written by others; getPosixFilePermissions throws
		// UnsupportedOperationException on a file system without POSIX attributes.
		c_helper.c_file.chmod_777_for_phone_inner_storage_path(app, apk.getPath());
		Set<PosixFilePermission> file = Files.getPosixFilePermissions(apk.toPath());
		assertTrue(file.contains(PosixFilePermission.OTHERS_READ));
		assertFalse(file.contains(PosixFilePermission.OTHERS_WRITE));
		assertFalse(Files.getPosixFilePermissions(apk.getParentFile().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	/**
	 * Measures and lays out the view at exactly 1080x4000 pixels and returns it, so a ListView
	 * that is not drawn in a real window still builds the child rows texts reads.
	 */
	static <T extends View> T layout(T v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 4000);
		return v;
	}

	/**
	 * Collects the text of every TextView in the tree, depth first with a parent before its
	 * children; unlike GroupActivityTest.texts it also keeps empty strings and texts of hidden
	 * views.
	 */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
