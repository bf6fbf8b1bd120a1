package com.oblalio.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;

import stubs.server.StubServer;

/**
 * Logs a user in and out the way the app does it: login fills LoginActivity's phone and password
 * fields and taps its login button (0/115), so the app stores its login state itself; logout is the
 * app's own LoginActivity.logout. Seed users 10001-10003 have the password "123456".
 * Call from the test's thread.
 */
public final class Session {

	private Session() {
	}

	/**
	 * Logs in through LoginActivity. account: the phone number, or a user id of table users (its
	 * mobile is typed). Returns the logged-in user id (UserInfoBean.getUserId); fails the test if the
	 * login does not complete within 15 s. Someone logged in before is logged out first; the
	 * activities the login page started (home) are taken off Robolectric's started list.
	 */
	public static String login(String account, String password) {
		String phone = account;
		JSONObject user = StubServer.store().table("users").first("userid", account);
		if (user != null && user.optString("mobile").length() > 0) {
			phone = user.optString("mobile");
		}
		final Application app = RuntimeEnvironment.getApplication();
		if (LoginActivity.getLoginState(app)) {
			logout();
		}
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.login_cellphone_et)).setText(phone);
		((EditText) activity.findViewById(R.id.login_password_et)).setText(password);
		((Button) activity.findViewById(R.id.login_btn)).performClick();
		Idle.until("login of " + account, 15000, new Idle.Condition() {
			@Override
			public boolean holds() {
				return LoginActivity.getLoginState(app) && UserInfoBean.getUserId(app).length() > 0;
			}
		});
		Idle.forMillis(100);
		controller.pause().stop().destroy();
		// what the login page started (home) is not the caller's business
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drained
		}
		if (user != null) {
			assertEquals("logged-in user", account, UserInfoBean.getUserId(app));
		}
		return UserInfoBean.getUserId(app);
	}

	/** Logs seed user 10001-10003 in with its password 123456; returns the user id. */
	public static String login(String userId) {
		return login(userId, "123456");
	}

	/** The app's own logout (LoginActivity.logout: native core, tokens, preferences, chat service). */
	public static void logout() {
		LoginActivity.logout(RuntimeEnvironment.getApplication());
		Idle.forMillis(50);
	}

	/** The logged-in user's id, "" when nobody is logged in. */
	public static String userId() {
		Application app = RuntimeEnvironment.getApplication();
		return LoginActivity.getLoginState(app) ? UserInfoBean.getUserId(app) : "";
	}
}
