/*
 * Checks BindPhoneActivity, opened with bindMode false, against the reset stub server while logged
 * in as 10001. enterPhoneAndCode types a phone number and asks for an SMS code. It waits until the
 * server has stored a code for that phone and the SMS button is disabled, then types that code and
 * a password and submits. It returns the controller so each test can wait for its own outcome and
 * then tear the screen down.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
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

import stubs.server.StubServer;

/** Job 51: binding another phone number (SMS code 900/904, bind 0/131). */
@RunWith(AppTestRunner.class)
public class BindPhoneActivityTest {

	private static ActivityController<BindPhoneActivity> enterPhoneAndCode(String phone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("bindMode", false);
		ActivityController<BindPhoneActivity> c = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup();
		final BindPhoneActivity activity = c.get();
		((EditText) activity.findViewById(R.id.register_views_cellphone_et)).setText(phone);
		activity.findViewById(R.id.register_views_sms_btn).performClick();
		// The server row supplies the code to type, and the disabled button shows the screen
		// reacted to the request.
		Idle.until("SMS code sent (900/904)", 10000, () -> StubServer.store().table("sms_codes").first("mobile", phone) != null
				&& !activity.findViewById(R.id.register_views_sms_btn).isEnabled());
		// The code is read from the stub table and typed in as a user would.
		String code = StubServer.store().table("sms_codes").first("mobile", phone).optString("code");
		((EditText) activity.findViewById(R.id.register_views_sms_et)).setText(code);
		((EditText) activity.findViewById(R.id.register_views_password_et)).setText("654321");
		activity.findViewById(R.id.register_views_btn).performClick();
		return c;
	}

	@Test
	public void changePhoneWithSmsCode() {
		StubServer.reset();
		Session.login("10001");
		ActivityController<BindPhoneActivity> c = enterPhoneAndCode("13900000009");
		final JSONObject user = StubServer.store().table("users").first("userid", "10001");
		// The user row is polled until its mobile field holds the new number.
		Idle.until("phone bound (0/131)", 10000, () -> "13900000009".equals(user.optString("mobile")));
		c.pause().stop().destroy();
		Session.logout();
	}

	/** Leaving the screen before the SMS code arrives (900/904) does not crash when it arrives. */
	@Test
	public void leaveBeforeSmsCodeArrives() {
		StubServer.reset();
		Session.login("10001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("bindMode", false);
		ActivityController<BindPhoneActivity> c = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup();
		((EditText) c.get().findViewById(R.id.register_views_cellphone_et)).setText("13900000008");
		c.get().findViewById(R.id.register_views_sms_btn).performClick();
		// The activity is destroyed right after the request, before the reply can arrive.
		c.pause().stop().destroy();
		Idle.until("SMS code sent (900/904)", 10000, () -> StubServer.store().table("sms_codes").first("mobile", "13900000008") != null);
		// The extra 500 ms lets a late callback reach the destroyed screen within the test; the
		// test passes if nothing throws.
		Idle.forMillis(500);
		Session.logout();
	}

	/** A phone of another account: the app warns first, then the server refuses (131.2) and the app says so. */
	@Test
	public void phoneOfAnotherAccountIsRefused() {
		StubServer.reset();
		Session.login("10001");
		ActivityController<BindPhoneActivity> c = enterPhoneAndCode("13800000002");
		// The screen warns before submitting a phone of another account, and confirming the
		// warning sends the bind request.
		Dialog warning = ShadowDialog.getLatestDialog();
		warning.findViewById(R.id.common_dialog_ok).performClick();
		Idle.until("refusal shown", 10000, () -> SettingsTests.lastToast().contains(
				RuntimeEnvironment.getApplication().getString(R.string.error_mobile)));
		// The refused bind leaves 10001's stored phone unchanged.
		assertEquals("13800000001", StubServer.store().table("users").first("userid", "10001").optString("mobile"));
		c.pause().stop().destroy();
		Session.logout();
	}

	/** A dash typed into the phone number is dropped; the next backspace still takes the space before the digit. */
	@Test
	public void backspaceAfterADroppedDashStillFormats() {
		StubServer.reset();
		Session.login("10001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("bindMode", false);
		ActivityController<BindPhoneActivity> c = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup();
		EditText phone = (EditText) c.get().findViewById(R.id.register_views_cellphone_et);
		phone.setText("1380");
		phone.getText().append("-");
		// "1380" plus a dash becomes "138 0": the dash is dropped and a space is inserted after
		// the third digit.
		assertEquals("138 0", phone.getText().toString());
		// Deleting the digit at index 4 must also remove the space before it, leaving "138".
		phone.getText().delete(4, 5);
		assertEquals("138", phone.getText().toString());
		c.pause().stop().destroy();
		Session.logout();
	}
}
