/*
 * Drives UserInfoActivity against the stub server in two tests. One opens another user's space as
 * user 10001, waits for profile, medal and first-tab rows, follows that user, and checks both the
 * stored follow and the request each tab sends. The other opens the user's own space twice and
 * expects the level guide dialog only the first time. Each test resets the stub server and logs in
 * first, and destroys its activities and logs out at the end, so the session and server tables do
 * not carry over.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.comm.AppGuideHelper;
import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;
import stubs.server.Table;

/** Job 49: the user space (UserInfoActivity) of another user (0/130, follow 2100/2100, tabs 1200/1234-1236) and of oneself. */
@RunWith(AppTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * Puts the viewed user's id in the "userId" extra and runs the activity through setup(); the
	 * caller owns the controller and must destroy it.
	 */
	private static ActivityController<UserInfoActivity> open(String userId) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, UserInfoActivity.class).putExtra("userId", userId);
		return Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
	}

	@Test
	public void followAnotherUserFromTheirSpace() {
		StubServer.reset();
		Session.login("10001");
		ActivityController<UserInfoActivity> space = open("10002");
		final UserInfoActivity activity = space.get();
		// Profile data arrives asynchronously, so the test polls until the nick-name view shows
		// the seeded name instead of asserting right after setup.
		Idle.until("profile of 10002 (0/130)", 15000,
				() -> "小红".equals(SettingsTests.text(activity, R.id.id_tv_user_info_nick_name)));
		// her medal of group 101 (seed channel_gods, medals of 2200/2210) shows by her name, and is stored with its medal id
		final android.view.ViewGroup medals = (android.view.ViewGroup) activity.findViewById(R.id.medal_view);
		Idle.until("medal shown", 10000, () -> medals.getVisibility() == android.view.View.VISIBLE && medals.getChildCount() == 1);
		// The medal is read back from the local medal database for user 10002 and group 101; its
		// first entry must carry medal id 5.
		assertEquals(5, com.oblalio.comm.db.MedalDbHelper.queryMedalBeans(activity, "10002", "101").get(0).getMedalId());
		// the first tab's rows come into sight under the header's tab row, which lies under the title bar
		Idle.until("info rows in sight", 10000, () -> inSight(activity, "等级财富"));
		assertNotNull("gold has its caption", find(activity.getWindow().getDecorView(), "金币"));
		// A follow counts as done only when the server's "follows" table holds a row with follower
		// 10001 and followed 10002, and the label shows the already-followed string.
		activity.findViewById(R.id.id_user_attention_btn).performClick();
		final Table follows = StubServer.store().table("follows");
		Idle.until("follow stored (2100/2100)", 10000, () -> follows.first(
				r -> Table.same(r, "userid", "10001") && Table.same(r, "friend_userid", "10002")) != null);
		Idle.until("button shows followed", 10000, () -> activity.getString(R.string.user_attention_already_txt)
				.equals(SettingsTests.text(activity, R.id.id_user_attention_txt)));
		int[] tabs = { R.id.id_tv_user_info_topic, R.id.id_tv_user_info_reply, R.id.id_tv_user_info_collect };
		for (int i = 0; i < tabs.length; i++) {
			// Each tab maps to command 1234 plus its index: topic 1234, reply 1235, collect 1236.
			// The wait also requires the last such request to name 10002, not the logged-in user,
			// as userid_other.
			final int cmd = 1234 + i;
			activity.findViewById(tabs[i]).performClick();
			Idle.until("tab asks 1200/" + cmd, 10000, () -> StubServer.count(1200, cmd) > 0
					&& "10002".equals(StubServer.last(1200, cmd).str("userid_other")));
		}
		space.pause().stop().destroy();
		Session.logout();
	}

	/** A shown text view with this text lies on the screen below the tab row, and the tab row below the title bar. */
	private static boolean inSight(Activity a, String text) {
		// Compares global visible rectangles. Example: title bottom 120, tab top 130 and bottom
		// 200, row top 210 passes; row top 190 fails. The result is false when no shown view
		// carries the text or it has no visible part.
		Rect title = new Rect(), tab = new Rect(), row = new Rect();
		a.findViewById(R.id.id_user_info_title_layout).getGlobalVisibleRect(title);
		a.findViewById(R.id.id_tv_user_info_collect).getGlobalVisibleRect(tab);
		View view = find(a.getWindow().getDecorView(), text);
		return view != null && view.getGlobalVisibleRect(row) && row.top >= tab.bottom && tab.top >= title.bottom;
	}

	private static View find(View view, String text) {
		// Depth-first search returning the first shown TextView whose text equals the string
		// exactly, or null when nothing in the subtree matches.
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void levelGuideShownOnceInOwnSpace() throws Exception {
		StubServer.reset();
		Session.login("10003");
		Application app = RuntimeEnvironment.getApplication();
		// The guide image for index 2 is written before the space opens, so the file exists by the
		// time the activity starts.
		SettingsTests.writePng(new File(AppGuideHelper.getGuideImgPath(app, 2)));
		ActivityController<UserInfoActivity> space = open("10003");
		Idle.until("level guide dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.id_iv_guide_level_exp_icon) != null);
		ShadowDialog.getLatestDialog().dismiss();
		// no game identity yet: the game row offers to link one
		Idle.until("game row text", 10000, () -> find(space.get().getWindow().getDecorView(), "立即关联身份") != null);
		space.pause().stop().destroy();
		// Clearing the shadow's dialog record makes the second check see only dialogs shown after
		// the reopen.
		ShadowDialog.reset();
		ActivityController<UserInfoActivity> again = open("10003");
		// With nothing to wait for when a dialog must stay away, the test idles a fixed 1500 ms,
		// then accepts either no dialog or one without the level guide icon.
		Idle.forMillis(1500);
		assertTrue("shown only once", ShadowDialog.getLatestDialog() == null
				|| ShadowDialog.getLatestDialog().findViewById(R.id.id_iv_guide_level_exp_icon) == null);
		again.pause().stop().destroy();
		Session.logout();
	}
}
