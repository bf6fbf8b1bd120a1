/*
 * Robolectric tests of the change-password screen against a stub server reset before each test.
 * Tests type a phone number, click the SMS button, read the code the stub server stored for that
 * number through lastCode, and poll with Idle.until for asynchronous replies before checking the
 * sent requests, the started screens, toasts and dialogs. They cover a full reset followed by a
 * login with the new password, an unregistered number, and a reply that arrives after the activity
 * is destroyed.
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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.view.WemeTipsDialog;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class ModifyPasswordTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() {
		StubServer.reset();
	}

	/**
	 * Returns the verify field of the last sms_codes row for the phone, or null when none was
	 * stored; the loop keeps overwriting code so the newest matching row wins.
	 */
	private static String lastCode(String phone) {
		JSONObject code = null;
		for (JSONObject row : StubServer.store().table("sms_codes").where("mobile", phone)) {
			code = row;
		}
		return code == null ? null : code.optString("verify");
	}

	/** Job 9: forgot password from the login page: SMS code (0/111 flag 0), new password (0/120), logged out, back to login. */
	@Test
	public void resetPasswordThenLogInWithIt() {
		// Starts with user 10003 logged in, so the test can check that the reset logs the user
		// out.
		Session.login("10003");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.last();
		login.findViewById(R.id.login_forget_tv).performClick();
		// The intent the forgot link started is reused, so the screen opens as it would from the
		// login page.
		Intent intent = Screens.started(ModifyPassowrdActivity.class);
		final ModifyPassowrdActivity activity = Robolectric.buildActivity(ModifyPassowrdActivity.class, intent).setup().get();

		((EditText) activity.findViewById(R.id.register_views_cellphone_et)).setText("13800000003");
		activity.findViewById(R.id.register_views_sms_btn).performClick();
		// Waits for both the stored code and the SMS button turning disabled once the request is
		// sent.
		Idle.until("0/111 sent", 10000, () -> lastCode("13800000003") != null && !activity.findViewById(R.id.register_views_sms_btn).isEnabled());
		// flag 0 is the value expected for a reset from this screen.
		assertEquals("0", StubServer.last(0, 111).str("flag"));
		((EditText) activity.findViewById(R.id.register_views_sms_et)).setText(lastCode("13800000003"));
		((EditText) activity.findViewById(R.id.register_views_password_et)).setText("newpass1");
		activity.findViewById(R.id.register_views_btn).performClick();

		final Intent[] back = new Intent[1];
		// The single-element array lets the lambda return the found intent to the test.
		Idle.until("back to login", 10000, () -> (back[0] = Screens.started(LoginActivity.class)) != null);
		// The login page is opened with this extra set to true.
		assertTrue(back[0].getBooleanExtra("com.oblalio.group.weme_receiver_action_kill_offline_background", false));
		assertFalse("logged out", LoginActivity.getLoginState(app));
		assertEquals(activity.getString(R.string.modify_success), Screens.lastToast());
		// The new password now logs in and returns the same user id, 10003.
		assertEquals("10003", Session.login("13800000003", "newpass1"));
	}

	/** A phone nobody registered gets 111.3 and the dialog that leads to the login page. */
	@Test
	public void unregisteredPhoneLeadsToLogin() {
		final ModifyPassowrdActivity activity = Robolectric.buildActivity(ModifyPassowrdActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.register_views_cellphone_et)).setText("13912340000");
		activity.findViewById(R.id.register_views_sms_btn).performClick();
		// An unregistered number gets the 111.3 reply, shown as a WemeTipsDialog; the poll waits
		// until it is showing.
		Idle.until("111.3 dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof WemeTipsDialog && ShadowDialog.getLatestDialog().isShowing());
		Screens.last();
		// Confirming the dialog must open the login page and finish this screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
		assertNotNull(Screens.started(LoginActivity.class));
		assertTrue(activity.isFinishing());
		// No 0/120 password change is sent for an unregistered number.
		assertEquals(0, StubServer.count(0, 120));
	}

	/** The user leaves the screen while the SMS code (0/111) is on its way: its reply must not crash. */
	@Test
	public void smsCodeArrivingAfterLeavingDoesNotCrash() {
		ActivityController<ModifyPassowrdActivity> c = Robolectric.buildActivity(ModifyPassowrdActivity.class).setup();
		((EditText) c.get().findViewById(R.id.register_views_cellphone_et)).setText("13800000003");
		// The button is kept before the activity is destroyed so its state can still be checked
		// afterwards.
		final View sms = c.get().findViewById(R.id.register_views_sms_btn);
		sms.performClick();
		// The activity is paused, stopped and destroyed while the 0/111 request is still
		// outstanding.
		c.pause().stop().destroy();
		// The test has no assertion: it passes if the reply is handled on the destroyed screen
		// without an exception before the poll ends.
		Idle.until("0/111 answered", 10000, () -> lastCode("13800000003") != null && !sms.isEnabled());
	}
}
