/*
 * Covers the push connection against PushServer, from login on. The first test pushes a system tip
 * and checks the notification's title and that its content intent targets NotifyBridge. It follows
 * the bridge to ShopNotifyActivity, then simulates a login from another device and expects the
 * login state cleared, OffLineActivity started and the user offline. The second test opens
 * HomeActivity and records the socket state broadcasts while two connectivity changes are sent; it
 * expects exactly one connecting/connected pair. It then marks the screen off, fires the wake
 * alarm, and checks that a wake lock is held and later released.
 */
package com.oblalio.notify;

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

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowPowerManager;

import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.aini.LoginActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;
import stubs.server.PushServer;

@RunWith(AppTestRunner.class)
public class PushLinkTest {

	@Before
	public void reset() {
		// Drops online users, seeded data and logged requests left by earlier tests.
		StubServer.reset();
	}

	/** Job 5: login starts the native push link; cmd 200 becomes a notification that opens
	 * NotifyBridge; cmd 102 (the same user on another device) logs the user out. */
	@Test
	public void pushNotifiesAndLogsOut() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Session.login("10001");
		// PushServer must see the user online before notify or loginElsewhere can reach the app.
		Idle.until("native core logged in", 15000, () -> PushServer.isOnline("10001"));

		JSONObject tips = new JSONObject().put("notify_type", "1004").put("title", "系统消息")
				.put("idx", "n1").put("notify_category_ex", "2").put("system_info_number", "3")
				.put("content", new JSONObject().put("messageText", "兑换成功"));
		// The tip is sent to the user as a JSON string; its title is checked below as the
		// notification title.
		PushServer.notify("10001", tips.toString());
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Idle.until("notification shown", 10000, () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("系统消息", shadowOf(n).getContentTitle().toString());
		// getSavedIntent exposes the intent wrapped in the PendingIntent, so the tap target can be
		// checked without sending it.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotifyBridge.class.getName(), tap.getComponent().getClassName());

		NotifyBridge bridge = Robolectric.buildActivity(NotifyBridge.class, tap).setup().get();
		Intent shop = shadowOf(bridge).getNextStartedActivity();
		assertEquals(ShopNotifyActivity.class.getName(), shop.getComponent().getClassName());
		ShopNotifyActivity shopActivity = Robolectric.buildActivity(ShopNotifyActivity.class, shop).setup().get();

		PushServer.loginElsewhere("10001", "another-device");
		Idle.until("logged out", 10000, () -> !LoginActivity.getLoginState(app));
		// Read from the shadow of the shop screen, the last activity built, where the offline
		// screen's start is recorded.
		Intent offline = shadowOf(shopActivity).getNextStartedActivity();
		assertNotNull(offline);
		assertEquals(OffLineActivity.class.getName(), offline.getComponent().getClassName());
		assertFalse(PushServer.isOnline("10001"));
	}

	/** Job 5, the link's upkeep: a network change (HomeActivity, after 3 s) resets the native link
	 * (jniResetConnection: connecting, then connected again); the wake alarm with the screen off takes
	 * a wake lock and wakes the core (jniCpuWakeUp), releasing the lock after 3 s. */
	@Test
	public void networkChangeResetsAndAlarmWakes() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Session.login("10001");
		Idle.until("native core logged in", 15000, () -> PushServer.isOnline("10001"));
		// Built only for its effects; the controller is not kept.
		Robolectric.buildActivity(HomeActivity.class).setup();
		final List<String> states = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("com.oblalio.group.weme_receiver_action_socket_connecting");
		filter.addAction("com.oblalio.group.weme_receiver_action_socket_connected");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Keeps the text after the last underscore, so the two actions are recorded as
				// "connecting" and "connected".
				states.add(intent.getAction().substring(intent.getAction().lastIndexOf('_') + 1));
			}
		}, filter);
		// Two connectivity broadcasts in a row, while the wait accepts only one
		// connecting/connected pair. Back-to-back changes must therefore lead to a single reset.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Idle.until("link reset and back", 10000, () -> states.equals(Arrays.asList("connecting", "connected")));
		assertTrue(PushServer.isOnline("10001"));

		// The screen flag is set to off before the alarm fires, so the wake lock is expected here.
		c_preference.set(app, "screen_flag", "screen_flag_off");
		app.sendBroadcast(new Intent("com.oblalio.group.weme_receiver_action_wakeup_alarm"));
		Idle.forMillis(100);
		// Taken after a 100 ms idle: it must be held at once, and then must be released within 6
		// s.
		final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		Idle.until("wake lock released", 6000, () -> !lock.isHeld());
	}
}
