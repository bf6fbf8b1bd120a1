/*
 * Drives FloatActivity, built from an intent that names its class, through a guest visit, a login
 * and a member visit, all against the stub server. As a guest, the home grid fills from 3300/3300
 * and the session tab starts FloatLoginActivity. That intent is reused to build the login page,
 * where an unknown phone and then a known one are tried. As a member, the session tab loads the
 * group chat (1600/1603), whose title bar and input row are checked by window position.
 */
package com.oblalio.floatwindow.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.floatwindow.FloatLoginActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/**
 * Job 63, the oldest panel (FloatActivity, started by its intent): home tab (3300/3300); the session
 * tab asks a guest to log in (FloatLoginActivity) and shows a member the group's chat (1600/1603).
 */
@RunWith(AppTestRunner.class)
public class FloatActivityTest {

	@Test
	public void homeAndSessionTabs() throws Exception {
		StubServer.reset();
		// Starting logged out makes the first visit a guest one.
		Session.logout();
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.oblalio.floatwindow.home.FloatActivity")
				.putExtra("com.oblalio.floatwindow.CHANNEL_ID", "101").putExtra("com.oblalio.floatwindow.SERVER_ID", "101")
				.putExtra("com.oblalio.floatwindow.CHANNEL_STATUE", "1");
		// The activity class is loaded from the intent's component name, so the same type and
		// intent serve both the guest and the member visits.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

		ActivityController<? extends Activity> guest = Robolectric.buildActivity(type, intent).setup();
		final GridView grid = (GridView) guest.get().findViewById(R.id.grid_view);
		// Waits for at least five menu items from 3300/3300 before using the tabs.
		Idle.until("home menu (3300/3300)", 15000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 5);
		guest.get().findViewById(R.id.session_tex).performClick();
		// getNextStartedActivity takes the login intent, which is reused below to build the login
		// page.
		Intent login = shadowOf(guest.get()).getNextStartedActivity();
		assertNotNull("a guest is asked to log in", login);
		assertEquals(FloatLoginActivity.class.getName(), login.getComponent().getClassName());
		guest.pause().stop().destroy();

		// a saved password that no longer holds: the password typed over its placeholder is the one sent
		c_preference.set(RuntimeEnvironment.getApplication(), "user_account", "13800000001");
		// Saves an account with a 32-character hex password, the placeholder the login page starts
		// from.
		c_preference.set(RuntimeEnvironment.getApplication(), "user_password", "0123456789abcdef0123456789abcdef");
		ActivityController<FloatLoginActivity> page = Robolectric.buildActivity(FloatLoginActivity.class, login).setup();
		// an unknown phone (115.3) is not sent to register with the placeholder: a password is asked for
		final EditText password = (EditText) page.get().findViewById(R.id.password);
		((EditText) page.get().findViewById(R.id.account)).setText("13912345678");
		page.get().findViewById(R.id.login_btn).performClick();
		// The stub does not know 13912345678, so after reply 115.3 the page must clear the
		// password field rather than register with the placeholder.
		Idle.until("115.3 clears the placeholder", 15000, () -> password.getText().length() == 0);
		((EditText) page.get().findViewById(R.id.account)).setText("13800000001");
		password.setText("123456");
		page.get().findViewById(R.id.login_btn).performClick();
		// A non-empty session user id shows that the float login (0/115) succeeded.
		Idle.until("float login (0/115)", 15000, () -> Session.userId().length() > 0);
		// The password sent must be this expected value, which differs from the saved placeholder
		// and so shows that the typed password was used.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", StubServer.last(0, 115).str("password"));
		page.pause().stop().destroy();

		Session.login("10001");
		ActivityController<? extends Activity> member = Robolectric.buildActivity(type, intent).setup();
		final Activity activity = member.get();
		// The stub's count has run since the reset at the top, which already includes the guest's
		// 3300/3300 call. A count above one therefore means the member page has made its own
		// request.
		Idle.until("groups of 3300/3300", 15000, () -> StubServer.count(3300, 3300) > 1);
		Idle.forMillis(300);
		activity.findViewById(R.id.session_tex).performClick();
		// Both the 1600/1603 request and the chat's ListView inside the session layout must be
		// present before its layout can be checked.
		Idle.until("group chat (1600/1603)", 15000, () -> StubServer.count(1600, 1603) > 0
				&& activity.findViewById(R.id.session_content_layout).findViewById(R.id.content) instanceof ListView);
		assertEquals("8101", StubServer.last(1600, 1603).str("group_id"));
		// one title bar: the chat's own lies where the panel's is, its input row at the bottom, its 返回 goes home
		View session = activity.findViewById(R.id.session_content_layout);
		View back = session.findViewById(R.id.float_title_back), send = session.findViewById(R.id.btn_send);
		int[] bar = new int[2], chatBar = new int[2], input = new int[2];
		activity.findViewById(R.id.float_title_back).getLocationInWindow(bar);
		back.getLocationInWindow(chatBar);
		send.getLocationInWindow(input);
		// Equal window y for the two back buttons shows that the chat's title bar lies exactly
		// over the panel's.
		assertEquals(bar[1], chatBar[1]);
		// The send button's bottom must come within 50 px of the window's height, which puts the
		// input row at the bottom.
		assertTrue(input[1] + send.getHeight() + 50 > activity.getWindow().getDecorView().getHeight());
		back.performClick();
		// The chat's back button hides the session layout, returning to the home tab.
		assertEquals(View.GONE, session.getVisibility());
		member.pause().stop().destroy();
		// Logging out leaves the next test to start as a guest.
		Session.logout();
	}
}
