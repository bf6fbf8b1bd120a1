package com.oblalio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.RegisterActivity;
import com.oblalio.channel.we.WeMeActivity;
import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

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
	public void fourTabHomeShowsOneTabAtATime() {
		Session.login("10001");
		HomeFragmentActivity home = Host.open(HomeFragmentActivity.class,
				new Intent(app, HomeFragmentActivity.class).putExtra("gotoChannelName", "notify")).get();
		assertTrue(shown(home, R.id.notify_channel_fragment));
		assertFalse(shown(home, R.id.find_channel_fragment));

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
		assertEquals(1, Collections.frequency(setting, "退出登录"));
		// the Find tab lists the game groups (1100/1130) in its game page
		home.findViewById(R.id.find_channel_relat).performClick();
		Idle.until("groups on the Find tab", 10000, () -> Host.texts(home.findViewById(R.id.find_channel_fragment)).contains("王者荣耀群"));
	}

	@Test
	public void loginChooserAndWeMeOpen() {
		ChooseLoginFragmentActivity chooser = Host.open(ChooseLoginFragmentActivity.class,
				new Intent(app, ChooseLoginFragmentActivity.class)).get();
		chooser.findViewById(R.id.register_bottom_relat).performClick();
		Host.awaitStarted(RegisterActivity.class, 2000);
		chooser.findViewById(R.id.login_bottom_relat).performClick();
		Host.awaitStarted(LoginActivity.class, 2000);

		Robolectric.buildActivity(WeMeActivity.class, new Intent(app, WeMeActivity.class)).setup();
	}

	private static boolean shown(HomeFragmentActivity home, int fragmentId) {
		Fragment f = home.getSupportFragmentManager().findFragmentById(fragmentId);
		return f != null && !f.isHidden();
	}
}
