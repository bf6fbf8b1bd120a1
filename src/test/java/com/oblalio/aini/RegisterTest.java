/*
 * Covers phone registration through SMSVerifyActivity and RegisterActivity against StubServer,
 * which is reset before each test. Both tests read the sent code straight from the server's
 * sms_codes table through smsCode, so no message has to arrive. Replies are awaited with
 * Idle.until on something the screen shows, such as a disabled button, a toast or the login state.
 * Activities the screens start are built by hand from the intents that Screens.started returns.
 */
package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.view.WemeTipsDialog;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class RegisterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() {
		StubServer.reset();
	}

	/** The SMS code the stand-in sent last to this phone. */
	private static String smsCode(String phone) {
		// The last matching row is kept, so after a resend the newest code is returned; with no
		// row the result is null.
		JSONObject code = null;
		for (JSONObject row : StubServer.store().table("sms_codes").where("mobile", phone)) {
			code = row;
		}
		return code == null ? null : code.optString("verify");
	}

	/** Job 8: SMSVerifyActivity sends the code at once (0/111), checks it, registers (0/112) and logs the new user in. */
	@Test
	public void smsVerifyRegistersAndLogsIn() {
		// The phone and password arrive as extras. The page sends the code by itself when it is
		// created, so no click is needed before waiting for 0/111.
		final SMSVerifyActivity activity = Robolectric.buildActivity(SMSVerifyActivity.class, new Intent(app, SMSVerifyActivity.class)
				.putExtra("register_phonenum_key", "13900000009").putExtra("register_password_kye", "abc123")).setup().get();
		// Waiting on both the code row and the disabled send button makes sure the page has
		// handled the reply, not just the server.
		Idle.until("0/111 sent", 10000, () -> smsCode("13900000009") != null && !activity.findViewById(R.id.sva_btn_sms).isEnabled());
		assertEquals("1", StubServer.last(0, 111).str("flag"));

		EditText sms = (EditText) activity.findViewById(R.id.sva_et_sms);
		// Picks a code that differs from the real one: if the server sent 000000 it types 111111,
		// otherwise 000000. The wrong-code path therefore runs whatever code was made.
		sms.setText("000000".equals(smsCode("13900000009")) ? "111111" : "000000");
		activity.findViewById(R.id.sva_btn_register).performClick();
		// A refused code sends nothing to wait on, so a fixed pause comes before checking the
		// toast and that 0/112 was never sent.
		Idle.forMillis(1200);
		assertEquals(activity.getString(R.string.register_error_sms_code), Screens.lastToast());
		assertEquals(0, StubServer.count(0, 112));

		activity.findViewById(R.id.sva_tv_policy).performClick();
		// The policy link only records an intent, so the page is built from it; clicking its back
		// button must finish it.
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, Screens.started(PolicyActivity.class)).setup().get();
		policy.findViewById(R.id.title_back_iv).performClick();
		assertTrue("policy closes", policy.isFinishing());

		// Only now is the real code entered, so 0/112 goes out and the new user is logged in.
		sms.setText(smsCode("13900000009"));
		activity.findViewById(R.id.sva_btn_register).performClick();
		Idle.until("registered", 10000, () -> LoginActivity.getLoginState(app));
		JSONObject user = StubServer.store().table("users").first("mobile", "13900000009");
		assertEquals(user.optString("userid"), UserInfoBean.getUserId(app));
		// The stored password must equal this fixed value; the login after logout then confirms
		// that abc123 works for the account.
		assertEquals("e9a5b934db6905019371cfe0d9a9ede8", user.optString("password"));
		assertNotNull("home opened", Screens.started(HomeActivity.class));

		Session.logout();
		// Session.login returns the id of the logged-in user, which must match the one registered.
		assertEquals(user.optString("userid"), Session.login("13900000009", "abc123"));
	}

	/** RegisterActivity: a registered phone gets the go-to-login dialog; with the invite switch on, a wrong code is refused and a right one is kept. */
	@Test
	public void registerActivityPhoneAndInviteCode() throws Exception {
		// The switch row is added before the page is built, because the page only shows the invite
		// field after 1100/1132 answers as it starts.
		StubServer.store().table("switches").add(new JSONObject().put("name", "invite_on_off").put("value", "1"));
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		final EditText invite = (EditText) activity.findViewById(R.id.register_views_invite_code_et);
		Idle.until("1100/1132 shows the invite code", 10000, () -> invite.getVisibility() == View.VISIBLE);

		EditText phone = (EditText) activity.findViewById(R.id.register_views_cellphone_et);
		phone.setText("13800000001");
		// 13800000001 already has an account, so the send opens a WemeTipsDialog instead of
		// sending a code; the null check below confirms no code was made.
		activity.findViewById(R.id.register_views_sms_btn).performClick();
		Idle.until("111.2 dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof WemeTipsDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		assertNull(smsCode("13800000001"));

		phone.setText("13900000010");
		activity.findViewById(R.id.register_views_sms_btn).performClick();
		Idle.until("0/111 sent", 10000, () -> smsCode("13900000010") != null);
		// A short pause after the code appears lets the page finish handling the reply before
		// fields are filled.
		Idle.forMillis(100);
		((EditText) activity.findViewById(R.id.register_views_sms_et)).setText(smsCode("13900000010"));
		EditText password = (EditText) activity.findViewById(R.id.register_views_password_et);
		password.setText("abc123");
		// Appending "!" tests the password input filter: the text must stay "abc123".
		password.append("!");
		assertEquals("a character outside letters and digits is refused", "abc123", password.getText().toString());
		// 99999 is refused with 112.7, so no user is created and the login state stays false.
		invite.setText("99999");
		activity.findViewById(R.id.register_views_btn).performClick();
		Idle.until("112.7 told", 10000, () -> activity.getString(R.string.invite_code_error).equals(Screens.lastToast()));
		assertNull(StubServer.store().table("users").first("mobile", "13900000010"));
		assertFalse(LoginActivity.getLoginState(app));

		// 10002 is accepted as an invite code and saved on the new user as invited_by.
		invite.setText("10002");
		activity.findViewById(R.id.register_views_btn).performClick();
		Idle.until("registered", 10000, () -> LoginActivity.getLoginState(app));
		JSONObject user = StubServer.store().table("users").first("mobile", "13900000010");
		assertEquals("10002", user.optString("invited_by"));
		// Registration must give the new user a non-empty avatar picture.
		assertTrue(user.optString("pic_for_user_avatar").length() > 0);
	}
}
