/*
 * Follows the quick login sheet, SimpleLoginActivity, into LoginActivity and back, then logs out
 * from SettingActivity, against a freshly reset StubServer. Results between screens are passed by
 * hand with receiveResult, since Robolectric records started activities without running them.
 */
package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.settings.SettingActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.view.WemeTipsDialog;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class SimpleLoginLogoutTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() {
		StubServer.reset();
	}

	/** Job 13: the quick login sheet leads to the login page for its caller's request code and returns RESULT_OK; SettingActivity logs out (0/42). */
	@Test
	public void quickLoginReturnsThenSettingsLogOut() {
		// The sheet reads login_request_code from its intent and starts LoginActivity for a result
		// with that code.
		Intent sheetIntent = new Intent(app, SimpleLoginActivity.class).putExtra("login_request_code", LoginActivity.LOGIN_REQUEST_CODE_REPLY);
		SimpleLoginActivity sheet = Robolectric.buildActivity(SimpleLoginActivity.class, sheetIntent).setup().get();
		sheet.findViewById(R.id.register_or_login_layout).performClick();
		// getNextStartedActivityForResult gives both the intent and the request code the sheet
		// used.
		ShadowActivity.IntentForResult started = shadowOf(sheet).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(LoginActivity.LOGIN_REQUEST_CODE_REPLY, started.requestCode);

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		((EditText) login.findViewById(R.id.login_cellphone_et)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
		// This phone and password log in as user 10001, which the 0/42 check at the end confirms.
		login.findViewById(R.id.login_btn).performClick();
		Idle.until("logged in", 10000, () -> LoginActivity.getLoginState(app));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The data is null because only the result code matters; the sheet passes RESULT_OK on and
		// finishes.
		shadowOf(sheet).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
		assertTrue(sheet.isFinishing());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Draining the list first means the HomeActivity intent found later was started by the
		// logout.
		Screens.last();
		settings.findViewById(R.id.id_rl_setting_logout_layout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof WemeTipsDialog);
		// Confirming the dialog logs out at once, so the local state is checked without waiting.
		// The 0/42 request goes out afterwards and is waited for.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
		assertFalse("logged out", LoginActivity.getLoginState(app));
		assertEquals("", UserInfoBean.getUserId(app));
		assertNotNull("home opened", Screens.started(HomeActivity.class));
		Idle.until("0/42 sent", 10000, () -> StubServer.count(0, 42) == 1);
		// 0/42 carries the id of the user who just logged out, even though the local id is already
		// "".
		assertEquals("10001", StubServer.last(0, 42).str("userid"));
	}
}
