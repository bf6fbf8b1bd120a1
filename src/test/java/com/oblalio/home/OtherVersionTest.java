/*
 * Robolectric tests that open HomeFragmentActivity, ChooseLoginFragmentActivity and WeMeActivity
 * directly with intents, against a reset StubServer and an empty started-activity queue.
 * HomeFragmentActivity keeps one fragment per tab and hides the others when a tab row is clicked.
 * shown checks this through the support FragmentManager, where a fragment counts only if it exists
 * and is not hidden. After each tab click the tests pause with Idle.forMillis before reading
 * fragment state. Waits on server requests compare StubServer counts taken before and after.
 */
package com.oblalio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.RegisterActivity;
import com.oblalio.channel.we.WeMeActivity;
import com.oblalio.group.R;
import com.oblalio.jni.main;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.PushServer;
import stubs.server.StubServer;

/** Job 21: screens of the other version, run when their intent is sent. */
@RunWith(AppTestRunner.class)
public class OtherVersionTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		Host.clearStarted();
	}

	@Test
	public void fourTabHomeShowsOneTabAtATime() throws Exception {
		Session.login("10001");
		// a notification waits for 10001 while his push link is down; the Find tab pulls it (1800/1801)
		Idle.until("native core logged in", 15000, () -> PushServer.isOnline("10001"));
		main.jniExit();
		Idle.until("push link down", 10000, () -> !PushServer.isOnline("10001"));
		PushServer.notify("10001", new JSONObject().put("notify_type", "1004").put("title", "公告").put("idx", "x1")
				.put("content", new JSONObject().put("messageText", "今晚维护")).toString());
		HomeFragmentActivity home = Host.open(HomeFragmentActivity.class,
				new Intent(app, HomeFragmentActivity.class).putExtra("gotoChannelName", "notify")).get();
		assertTrue(shown(home, R.id.notify_channel_fragment));
		assertFalse(shown(home, R.id.find_channel_fragment));

		// Each tab click hides the previous tab's fragment, so after this click notify must be
		// hidden and myself shown.
		home.findViewById(R.id.myself_channel_relat).performClick();
		Idle.forMillis(100);
		assertTrue(shown(home, R.id.myself_channel_fragment));
		assertFalse(shown(home, R.id.notify_channel_fragment));
		home.findViewById(R.id.more_channel_relat).performClick();
		Idle.forMillis(100);
		assertTrue(shown(home, R.id.more_channel_fragment));
		// each switch row is named; the exit row shows once
		List<String> setting = Host.texts(home.findViewById(R.id.more_channel_fragment));
		assertTrue(setting.containsAll(Arrays.asList("新消息提醒", "悬浮窗", "听筒播放语音")));
		// frequency rather than contains, so a duplicated exit row fails the test as well.
		assertEquals(1, Collections.frequency(setting, "退出登录"));
		// the Find tab lists the game groups (1100/1130) in its game page
		home.findViewById(R.id.find_channel_relat).performClick();
		Idle.until("groups on the Find tab", 10000, () -> Host.texts(home.findViewById(R.id.find_channel_fragment)).contains("王者荣耀群"));
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Needs exactly one posted notification whose content text is the queued 今晚维护; the outer
		// shadowOf wraps the NotificationManager, the inner one the Notification.
		Idle.until("the waiting notification", 10000, () -> shadowOf(nm).getAllNotifications().size() == 1
				&& "今晚维护".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString()));
	}

	@Test
	public void loginChooserAndWeMeOpen() {
		ChooseLoginFragmentActivity chooser = Host.open(ChooseLoginFragmentActivity.class,
				new Intent(app, ChooseLoginFragmentActivity.class)).get();
		// awaitStarted drains the queue up to its match, so the register start is consumed before
		// the login click and the second wait only sees the login start.
		chooser.findViewById(R.id.register_bottom_relat).performClick();
		Host.awaitStarted(RegisterActivity.class, 2000);
		chooser.findViewById(R.id.login_bottom_relat).performClick();
		Host.awaitStarted(LoginActivity.class, 2000);

		// WeMeActivity only has to get through setup without throwing; nothing on it is checked.
		Robolectric.buildActivity(WeMeActivity.class, new Intent(app, WeMeActivity.class)).setup();
	}

	/** The settings tab checks for a new version each time it is opened, also after a check that failed. */
	@Test
	public void settingTabChecksVersionAgainAfterAFailedCheck() throws Exception {
		Session.login("10001");
		// the version URL names version 2, but the notes of "2" (0/56) are not found: the check fails
		StubServer.store().table("versions").add(new JSONObject().put("version_code", 2.5).put("version_name", "2.5.0"));
		HomeFragmentActivity home = Host.open(HomeFragmentActivity.class,
				new Intent(app, HomeFragmentActivity.class).putExtra("gotoChannelName", "notify")).get();
		Idle.forMillis(1000);
		// before is read after the activity has run for a second, so (0, 56) requests made while
		// it opened are not counted; each settings-tab click must then add exactly one.
		final int before = StubServer.count(0, 56);
		home.findViewById(R.id.more_channel_relat).performClick();
		Idle.until("first check", 10000, () -> StubServer.count(0, 56) == before + 1);
		// The pause lets the failed first check complete before the second click; reaching before
		// + 2 shows that the failure did not block a new check.
		Idle.forMillis(500);
		home.findViewById(R.id.more_channel_relat).performClick();
		Idle.until("checked again", 10000, () -> StubServer.count(0, 56) == before + 2);
		Session.logout();
	}

	/** The settings tab's version check answers after its screen has closed: nothing is shown then. */
	@Test
	public void versionCheckAnsweredAfterLeaving() throws Exception {
		ActivityController<HomeFragmentActivity> home = Host.open(HomeFragmentActivity.class,
				new Intent(app, HomeFragmentActivity.class).putExtra("gotoChannelName", "notify"));
		home.get().findViewById(R.id.more_channel_relat).performClick();
		Idle.forMillis(100);
		home.get().findViewById(R.id.setting_check_version_relat).performClick();
		// The activity is paused, stopped and destroyed right after the check starts, so its
		// answer comes in after destruction; the test passes if handling that answer throws
		// nothing during the two-second run.
		home.pause().stop().destroy();
		Idle.forMillis(2000);
	}

	private static boolean shown(HomeFragmentActivity home, int fragmentId) {
		Fragment f = home.getSupportFragmentManager().findFragmentById(fragmentId);
		// findFragmentById returns null when no fragment holds that container id, which counts as
		// not shown.
		return f != null && !f.isHidden();
	}
}
