/*
 * Robolectric tests of the login screen against a stub server that is reset before each test. Each
 * test builds the activity, types into its fields, clicks the login button and then polls with
 * Idle.until, up to 10000 ms, for the asynchronous reply before checking the login state, what the
 * server last received and which screen was started. The first test covers a successful phone
 * login; the second covers a missing password, a wrong password and an unknown number.
 */
package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

	/**
	 * Same application object the activity writes its login state to, so getLoginState reads what
	 * the activity stored.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() {
		// Gives each test the same starting data, so a login or switch change in one test does not
		// leak into another.
		StubServer.reset();
	}

	/** Job 7: 0/114 hides the switched-off WeChat button; phone + password log in (0/115) and open home. */
	@Test
	public void phoneLoginOpensHome() throws Exception {
		// Sets status 0 on row idx 5 of oauth_switches before the activity starts, so the 0/114
		// reply it fetches on start switches the WeChat button off.
		StubServer.store().table("oauth_switches").first("idx", "5").put("status", "0");
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The button is hidden only after the 0/114 reply arrives, so the test polls rather than
		// checking at once; QQ is expected to stay visible.
		Idle.until("0/114 applied", 10000, () -> activity.findViewById(R.id.login_third_wc_tv).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_third_qq_tv).getVisibility());

		((EditText) activity.findViewById(R.id.login_cellphone_et)).setText("13800000002");
		((EditText) activity.findViewById(R.id.login_password_et)).setText("123456");
		activity.findViewById(R.id.login_btn).performClick();
		// Login completes asynchronously; the poll ends when the stored login state turns true.
		Idle.until("logged in", 10000, () -> LoginActivity.getLoginState(app));

		assertEquals("10002", UserInfoBean.getUserId(app));
		// The password field sent with 0/115 must hold this exact value, not the typed 123456.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", StubServer.last(0, 115).str("password"));
		assertNotNull("home opened", Screens.started(HomeActivity.class));
		// Logging out must clear the state that getLoginState reads.
		Session.logout();
		assertFalse(LoginActivity.getLoginState(app));
	}

	/** A wrong password is told and logs nobody in; an unknown 11-digit phone goes to SMS verification, not with a saved password's placeholder. */
	@Test
	public void wrongPasswordAndUnknownPhone() {
		// Seeds a main login type and a saved password so the screen starts with a stored password
		// to test against.
		c_preference.set(app, LoginActivity.LOGIN_TYPE, LoginActivity.LOGIN_TYPE_MAIN);
		c_preference.set(app, "user_password", "e14fcd72fc01736928c70c08a0328de5");
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) activity.findViewById(R.id.login_cellphone_et);
		EditText password = (EditText) activity.findViewById(R.id.login_password_et);
		phone.setText("13912345678");
		activity.findViewById(R.id.login_btn).performClick();
		// With an unknown phone and nothing typed in the password field, the reply must lead to
		// the ask-for-password toast.
		Idle.until("115.3 asks for a password", 10000, () -> activity.getString(R.string.login_invalid_password_null).equals(Screens.lastToast()));
		// The password field stays empty: the saved password was not put in as a placeholder.
		assertEquals("", password.getText().toString());
		phone.setText("13800000001");
		password.setText("654321");
		activity.findViewById(R.id.login_btn).performClick();
		// A known phone with the wrong password shows the mismatch toast and leaves the user
		// logged out.
		Idle.until("115.4 told", 10000, () -> activity.getString(R.string.login_account_missmatch).equals(Screens.lastToast()));
		assertFalse(LoginActivity.getLoginState(app));

		phone.setText("13912345678");
		activity.findViewById(R.id.login_btn).performClick();
		// One-element array so the lambda, which can only capture effectively final locals, can
		// hand the started intent back.
		final Intent[] verify = new Intent[1];
		Idle.until("115.3 opens SMS verification", 10000, () -> (verify[0] = Screens.started(SMSVerifyActivity.class)) != null);
		assertEquals("13912345678", verify[0].getStringExtra("register_phonenum_key"));
		// The password typed for the unknown phone travels with the phone number to the SMS
		// verification screen, under these extra keys.
		assertEquals("654321", verify[0].getStringExtra("register_password_kye"));
		assertFalse(LoginActivity.getLoginState(app));
	}
}
