package com.oblalio.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import com.oblalio.comm.broadcast.CommforApkInstalledBroadcast;
import com.oblalio.floattest.FloatContainerManager;
import com.oblalio.floattest.FloatMainView;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.floatwindow.view.NewFloatWindowView;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.Idle;

/**
 * Joins the floating window to the app as the system does: the service the app's start asks for
 * is created, a game is installed (PACKAGE_ADDED to the app's manifest receiver) and put on top
 * through the usage-stats shadow, the icon is tapped. Call from the test's thread.
 */
public final class FloatWindowSupport {

	public static final String GAME = "com.example.game.kings";

	private FloatWindowSupport() {
	}

	/** Creates the FloatWindowService that the app's start asked for; the icon singleton starts afresh. */
	private static ServiceController<FloatWindowService> last;

	public static ServiceController<FloatWindowService> startService() {
		// what a failed test left behind belongs to its own Application: forget it untouched
		last = null;
		panelIcon = null;
		Intent started = started(FloatWindowService.class);
		// the icon and the panel are singletons of the app's process; each test runs a new Application
		setStatic(NewFloatWindowView.class, "instance", null);
		FloatMainView.releaseInstance();
		setStatic(FloatContainerManager.class, "instance", null);
		// LocalBroadcastManager keeps the first Application it met (the offline kick goes through it)
		setStatic(LocalBroadcastManager.class, "mInstance", null);
		last = Robolectric.buildService(FloatWindowService.class, started).create().startCommand(0, 1);
		return last;
	}

	/** The last intent the app started service c with (fails if it starts none within 10 s). */
	public static Intent started(final Class<?> c) {
		final Intent[] started = new Intent[1];
		Idle.until("the app starts " + c.getSimpleName(), 10000, () -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
				if (c.getName().equals(i.getComponent().getClassName())) {
					started[0] = i;
				}
			}
			return started[0] != null;
		});
		return started[0];
	}

	/** Closes the panel (its receivers go with it) and destroys the service startService created. */
	public static void stopService() {
		if (panelIcon != null && panelIcon.mainViewDialog != null) {
			panelIcon.mainViewDialog.dismiss();
			Idle.forMillis(50);
		}
		panelIcon = null;
		if (last != null) {
			last.destroy();
			last = null;
		}
	}

	public static void install(String pkg) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		// the system hands PACKAGE_ADDED to the app's manifest receiver
		new CommforApkInstalledBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
	}

	/** Makes pkg the app last used (what the service reads through UsageStatsManager). */
	public static void top(String pkg) {
		Application app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
				ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 5000)
						.setLastTimeStamp(now + 600000).setLastTimeUsed(now).build());
	}

	/** Starts the service, installs the game and puts it on top; returns the icon once it shows. */
	public static NewFloatWindowView iconOverGame(ServiceController<FloatWindowService> service) {
		// the start's own package sync (1100/1112) rewrites the channel table: let it land first
		Idle.until("start-up package sync", 10000,
				() -> "ok".equals(c_preference.get(RuntimeEnvironment.getApplication(), "weme_packname_list_statue")));
		Idle.forMillis(300);
		install(GAME);
		top(GAME);
		final NewFloatWindowView icon = NewFloatWindowView.getInstance(service.get());
		Idle.until("icon over the game", 15000, () -> icon.isAttachedToWindow() && icon.getVisibility() == View.VISIBLE);
		return icon;
	}

	/** Taps the icon; returns the panel once its first page is shown. */
	private static NewFloatWindowView panelIcon;

	public static FloatMainView openPanel(NewFloatWindowView icon) {
		panelIcon = icon;
		icon.findViewById(R.id.floatwindow_img).performClick();
		Idle.until("panel shown", 10000, () -> icon.mainViewDialog != null && icon.mainViewDialog.isShowing());
		return FloatMainView.getInstance(RuntimeEnvironment.getApplication());
	}

	static void setStatic(Class<?> c, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
