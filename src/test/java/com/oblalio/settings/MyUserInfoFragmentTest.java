/*
 * Opens HomeActivity on a chosen tab, once logged in and once as a guest. Logged in, a nickname
 * changed in the stub user table must reach the Mine tab through a profile request for user 10002.
 * The level text must then read as expected, the guest rows must be hidden, and the sign-in click
 * must store a row, hide the sign-in area and show a gold count. As a guest, both login buttons
 * must be laid out.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/** Job 48: the Mine tab of HomeActivity shows the profile the server holds (0/130) and signs in (2200/2200). */
@RunWith(AppTestRunner.class)
public class MyUserInfoFragmentTest {

	@Test
	public void mineTabShowsServerProfileAndSignsIn() throws Exception {
		StubServer.reset();
		Session.login("10002");
		// The nickname is changed on the server side after login, so seeing it on screen shows the
		// tab took the server's profile.
		StubServer.store().table("users").first("userid", "10002").put("nickname", "小红新名");
		// KEY_DEFAULT_PAGE_INDEX picks the tab the home screen opens on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
				.putExtra(HomeActivity.KEY_DEFAULT_PAGE_INDEX, 3);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
		final HomeActivity activity = home.get();
		Idle.until("nickname from 0/130", 15000, () -> "小红新名".equals(
				((TextView) activity.findViewById(R.id.id_tv_user_nick_name)).getText().toString()));
		// Confirms that the profile request asked for user 10002 under userid_other.
		assertEquals("10002", StubServer.last(0, 130).str("userid_other"));
		// level and progress from the profile's exp / level_exp
		assertEquals("LV1 0%", SettingsTests.text(activity, R.id.id_tv_user_level_txt) + " "
				+ SettingsTests.text(activity, R.id.id_tv_user_exp_Percentage));
		assertFalse("the guest's rows are gone", activity.findViewById(R.id.id_rl_no_login_setting_item).isShown());
		activity.findViewById(R.id.id_rl_user_sign_button_view).performClick();
		Idle.until("signed in (2200/2200)", 10000, () -> StubServer.store().table("signins").first("userid", "10002") != null);
		// The row is stored first, and the area hides afterwards on screen, so each is waited for
		// separately.
		Idle.until("sign-in row hidden", 10000, () -> !activity.findViewById(R.id.id_ll_user_sign_layout_area).isShown());
		assertTrue(activity.findViewById(R.id.id_tv_user_dormy_mall_btn).getHeight() > 0);
		assertEquals("55", ((TextView) activity.findViewById(R.id.id_tv_user_gold_number_txt)).getText().toString());
		home.pause().stop().destroy();
		Session.logout();
	}

	@Test
	public void guestSeesTheLoginButtons() {
		StubServer.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
				.putExtra(HomeActivity.KEY_DEFAULT_PAGE_INDEX, 2);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// A guest makes no request that could be waited on, so a fixed pause lets the tab lay out;
		// a positive height then shows each button was laid out.
		Idle.forMillis(500);
		assertTrue(activity.findViewById(R.id.register_or_login_layout).getHeight() > 0);
		assertTrue(activity.findViewById(R.id.wechat_login_layout).getHeight() > 0);
	}
}
