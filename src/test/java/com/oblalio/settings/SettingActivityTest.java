/*
 * Clicks each settings row and checks which screen it would start, and checks the labels on the
 * about row and a notice switch. It then seeds a QQ binding both in the stub server's table and in
 * the local preference, and removes it through the security screen's confirm dialog. The removal
 * is checked three ways: the preference is back to "0", the button shows the bind label again, and
 * no binding rows remain for the user.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;
import stubs.server.Table;

/** Job 51: the settings list opens its screens; account security removes a QQ binding (0/132). */
@RunWith(AppTestRunner.class)
public class SettingActivityTest {

	@Test
	public void settingsOpenScreensAndUnbindQq() throws Exception {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
				new Intent(app, SettingActivity.class)).setup();
		SettingActivity activity = settings.get();
		// rows and screens are parallel arrays, and the i-th row must start the i-th screen.
		int[] rows = { R.id.id_rl_setting_msg_notice_layout, R.id.id_rl_setting_float_layout, R.id.id_rl_setting_down_layout,
				R.id.id_rl_setting_account_layout };
		Class<?>[] screens = { MsgNoticeSettingActivity.class, PublicSettingActivity.class, DownGameSettingAcitivity.class,
				SecurityActivity.class };
		// Ends up holding the last started intent, the account row's, which is the security-screen
		// intent reused below; this depends on the account row coming last in the arrays.
		Intent security = null;
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			security = next;
		}
		// the about row and each notice switch are named in their rows
		assertTrue(SettingsTests.texts(activity.findViewById(R.id.id_rl_about_update_version_layout)).contains("关于多多"));
		// Built without an intent, since only its layout labels are read.
		MsgNoticeSettingActivity notice = Robolectric.buildActivity(MsgNoticeSettingActivity.class).setup().get();
		// The vibration checkbox's label lives in its parent row, so the parent's texts are
		// searched.
		assertTrue(SettingsTests.texts((View) notice.findViewById(R.id.id_cb_notice_vibration).getParent()).contains("振动"));

		// as a QQ login (0/117) binds it
		StubServer.store().table("oauth_bindings").add(new JSONObject().put("type", "2").put("account", "QQ-OPEN-1").put("userid", "10001"));
		// The server table row and the local preference flag are both seeded, so both sides hold a
		// binding before the security screen opens.
		c_preference.set(app, "oauth_banding_qq", "1");
		ActivityController<SecurityActivity> sec = Robolectric.buildActivity(SecurityActivity.class, security).setup();
		assertEquals("a bound account's button unbinds", "解绑", SettingsTests.text(sec.get(), R.id.sa_tv_qq));
		sec.get().findViewById(R.id.sa_tv_qq).performClick();
		// Accepts the confirm dialog that the unbind click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
		// The wait watches the preference, which reads "0" once the unbinding completes.
		Idle.until("binding removed (0/132)", 10000, () -> "0".equals(c_preference.get(app, "oauth_banding_qq")));
		assertEquals("then it binds", "绑定", SettingsTests.text(sec.get(), R.id.sa_tv_qq));
		// Table.same selects the rows whose userid is 10001, and zero of them means the
		// server-side binding is gone.
		assertEquals(0, StubServer.store().table("oauth_bindings").where(r -> Table.same(r, "userid", "10001")).size());
		sec.pause().stop().destroy();
		settings.pause().stop().destroy();
		Session.logout();
	}
}
