/*
 * Drives QQ third-party sign-in through LoginActivity and PhoneNumberActivity under Robolectric,
 * against StubServer. Before each test, seed resets the server and signs a fixed QQ user into the
 * Tencent class, so the openid sent to 0/117 is QQ-OPEN-1. After each test, signOut clears that
 * user. Both tests start with qqLoginNeedsPhone, then build the phone page by hand from the intent
 * it returns, because Robolectric records started activities without running them. The phone
 * page's result is handed back to LoginActivity with receiveResult to finish the login.
 */
package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.tencent.tauth.Tencent;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class QQLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() {
		// The reset comes first so that rows left by another test, such as SMS codes or a binding
		// of QQ-OPEN-1, don't carry over.
		StubServer.reset();
		Tencent.setSignedInUser("QQ-OPEN-1", "qq-token-1", "QQ玩家", "男", "http://localhost:18080/pic.x/qq_1.png");
	}

	@After
	public void signOut() {
		// setSignedInUser is static, so passing all nulls keeps this QQ identity out of the next
		// test.
		Tencent.setSignedInUser(null, null, null, null, null);
	}

	/**
	 * Walks every sms_codes row for the phone and keeps the last one, so the newest code wins:
	 * rows with codes A then B give B. It returns null when nothing was sent, and the waits read
	 * that as "not answered yet".
	 */
	private static String lastCode(String phone) {
		JSONObject code = null;
		for (JSONObject row : StubServer.store().table("sms_codes").where("mobile", phone)) {
			code = row;
		}
		return code == null ? null : code.optString("verify");
	}

	/** Taps QQ on the login page and waits for the phone page that 117.4 opens. */
	private Intent qqLoginNeedsPhone(LoginActivity login) {
		// Drains the started-activity list, so the Screens.started calls below only see what the
		// QQ click starts.
		Screens.last();
		login.findViewById(R.id.login_third_qq_tv).performClick();
		final Intent[] phone = new Intent[1];
		// Screens.started drains the list on each poll, so the intent must be kept the moment it
		// appears. A one-element array lets the lambda store it, since a lambda can only capture
		// effectively final locals.
		Idle.until("117.4 opens the phone page", 15000, () -> (phone[0] = Screens.started(PhoneNumberActivity.class)) != null);
		assertEquals("QQ-OPEN-1", StubServer.last(0, 117).str("account"));
		// QQ logins carry "2" as the user_login_type extra; the same value is checked later as the
		// saved LOGIN_TYPE.
		assertEquals("2", phone[0].getStringExtra("user_login_type"));
		return phone[0];
	}

	/** Job 10: QQ sign-in, 0/117 asks for a phone, PhoneNumberActivity binds a new phone (0/121, 0/122), logged in; next time 0/117 logs in at once. */
	@Test
	public void qqLoginBindsNewPhone() {
		// setup() runs create, start and resume, so the views exist before they are clicked.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent phoneIntent = qqLoginNeedsPhone(login);

		final PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class, phoneIntent).setup().get();
		((EditText) phone.findViewById(R.id.register_views_cellphone_et)).setText("13900000020");
		phone.findViewById(R.id.register_views_sms_btn).performClick();
		// A phone with no account makes the page ask for a password, so the password field turning
		// visible shows that 0/121 has answered.
		Idle.until("0/121: a new phone needs a password", 10000, () -> phone.findViewById(R.id.register_views_password_et).getVisibility() == View.VISIBLE);
		((EditText) phone.findViewById(R.id.register_views_sms_et)).setText(lastCode("13900000020"));
		((EditText) phone.findViewById(R.id.register_views_password_et)).setText("qqpass1");
		phone.findViewById(R.id.register_views_btn).performClick();
		// The page finishing marks 0/122 as done; the result code and intent are read only after
		// that.
		Idle.until("0/122 done", 10000, () -> phone.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		Intent result = shadowOf(phone).getResultIntent();
		// "1" marks a newly created user here; the existing-user test expects "0".
		assertEquals("1", result.getStringExtra(PhoneNumberActivity.BANG_NUM_USER_FLAG));

		// Robolectric does not deliver results itself, so the result is passed to LoginActivity
		// with the same intent that started the page. The checks that follow run without waiting,
		// so the login state, user id, toast and home intent must all be set while the result is
		// handled.
		shadowOf(login).receiveResult(phoneIntent, Activity.RESULT_OK, result);
		JSONObject user = StubServer.store().table("users").first("mobile", "13900000020");
		assertEquals(user.optString("userid"), UserInfoBean.getUserId(app));
		assertTrue(LoginActivity.getLoginState(app));
		assertEquals("2", c_preference.get(app, LoginActivity.LOGIN_TYPE));
		assertEquals(login.getString(R.string.register_success_new), Screens.lastToast());
		assertNotNull("home opened", Screens.started(HomeActivity.class));
		// The new account takes its nickname from the QQ profile set in seed.
		assertEquals("QQ玩家", user.optString("nickname"));

		// After logging out, a fresh LoginActivity shows that QQ-OPEN-1 is now bound, so 0/117
		// logs in directly.
		Session.logout();
		ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
		again.get().findViewById(R.id.login_third_qq_tv).performClick();
		Idle.until("bound QQ logs in", 15000, () -> LoginActivity.getLoginState(app));
		assertEquals(user.optString("userid"), UserInfoBean.getUserId(app));
		// The list was last drained when HomeActivity was looked up, so a PhoneNumberActivity
		// started by the second login would be found here.
		assertNull("no phone page", Screens.started(PhoneNumberActivity.class));
	}

	/** A registered phone with a password: no password asked, 0/122 binds QQ to that user (old user). */
	@Test
	public void qqBindsExistingPhoneUser() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent phoneIntent = qqLoginNeedsPhone(login);
		final PhoneNumberActivity phone = Robolectric.buildActivity(PhoneNumberActivity.class, phoneIntent).setup().get();
		((EditText) phone.findViewById(R.id.register_views_cellphone_et)).setText("13800000001");
		phone.findViewById(R.id.register_views_sms_btn).performClick();
		// A registered phone keeps the password field hidden, so the wait is instead on a code
		// existing and the SMS button becoming disabled.
		Idle.until("0/121 answered", 10000, () -> lastCode("13800000001") != null && !phone.findViewById(R.id.register_views_sms_btn).isEnabled());
		assertEquals(View.GONE, phone.findViewById(R.id.register_views_password_et).getVisibility());
		((EditText) phone.findViewById(R.id.register_views_sms_et)).setText(lastCode("13800000001"));
		phone.findViewById(R.id.register_views_btn).performClick();
		Idle.until("0/122 done", 10000, () -> phone.isFinishing());
		// "0" marks the existing user, in contrast to "1" in the new-phone test.
		assertEquals("0", shadowOf(phone).getResultIntent().getStringExtra(PhoneNumberActivity.BANG_NUM_USER_FLAG));
		// The binding goes to user 10001, the owner of 13800000001 after the reset.
		assertEquals("10001", StubServer.store().table("oauth_bindings").first("account", "QQ-OPEN-1").optString("userid"));
		// The stored password must still equal this fixed value, showing that binding without a
		// password left the user's password unchanged.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", StubServer.store().table("users").first("userid", "10001").optString("password"));
	}
}
