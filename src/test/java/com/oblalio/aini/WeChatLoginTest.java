/*
 * Runs WeChat sign-in end to end. seed resets StubServer and marks com.tencent.mm installed.
 * signIn adds a WeChat profile to the server, gives WXAPIFactory a code made for its openid,
 * clicks the WeChat button and replays the reply through WXEntryActivity. 900/902 then picks the
 * next screen, and signIn returns its intent for the test to build. signInThenRegister covers a
 * profile with no account; pickAccountOfNewOpenId covers one whose unionid already has accounts
 * under other openids.
 */
package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.group.wxapi.WXEntryActivity;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubs.server.StubServer;
import stubs.server.cmd.SignInServiceCommands;

/**
 * Job 12: from the WeChat sign-in (SDK stand-in, through WXEntryActivity) through the WeChat web API
 * of the stand-in (code -> token, userinfo) to 900/902, which sends a new WeChat user to
 * WeChatRegisterActivity and one whose other openids have accounts to FindWechatAccountActivity.
 */
@RunWith(AppTestRunner.class)
public class WeChatLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() {
		StubServer.reset();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
	}

	@After
	public void signOut() {
		// The sign-in code is static, so it is cleared to keep it out of later tests.
		WXAPIFactory.setSignedInCode(null);
	}

	/** Signs the WeChat user in from the login page; returns the screen that 900/902 leads to. */
	private Intent signIn(JSONObject weChatUser, Class<?> next) throws Exception {
		// The profile row is added before the code is made from its openid, so the server can
		// exchange the code for this user's token and userinfo.
		StubServer.store().table("wechat_users").add(weChatUser);
		WXAPIFactory.setSignedInCode(SignInServiceCommands.weChatCode(weChatUser.getString("openid")));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Drains the started list, so only intents started by the WeChat click are seen below.
		Screens.last();
		login.findViewById(R.id.login_third_wc_tv).performClick();
		final Intent[] entry = new Intent[1];
		Idle.until("WeChat answers through WXEntryActivity", 5000, () -> (entry[0] = Screens.started(WXEntryActivity.class)) != null);
		// WXEntryActivity must finish once it has passed the sign-in on.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, entry[0]).setup().get().isFinishing());
		final Intent[] started = new Intent[1];
		// The caller names the screen 902 should lead to; the wait ends once an intent for that
		// class is started.
		Idle.until("902 answered", 10000, () -> (started[0] = Screens.started(next)) != null);
		assertEquals(weChatUser.getString("openid"), StubServer.last(900, 902).str("account"));
		return started[0];
	}

	/** A new WeChat user registers (900/901, 900/900, 900/903) and is logged in. */
	@Test
	public void signInThenRegister() throws Exception {
		Intent register = signIn(new JSONObject().put("openid", "WX-OPEN-1").put("nickname", "小明").put("sex", 1), WeChatRegisterActivity.class);
		// The openid reaches the register page as the oauth_wechat_idx extra.
		assertEquals("WX-OPEN-1", register.getStringExtra("oauth_wechat_idx"));
		final WeChatRegisterActivity activity = Robolectric.buildActivity(WeChatRegisterActivity.class, register).setup().get();
		final TextView tip = (TextView) activity.findViewById(R.id.register_nickname_tips_tv);
		// The profile's nickname is already taken on the server, so 901 fills the tip with
		// nickname_exist.
		Idle.until("901: 小明 is taken", 10000, () -> activity.getString(R.string.nickname_exist).equals(tip.getText().toString()));
		final EditText nickname = (EditText) activity.findViewById(R.id.register_views_nickname_et);
		// The random button asks 900 for a free nickname; once the field changes, the tip must be
		// empty.
		activity.findViewById(R.id.register_views_nickname_random_btn).performClick();
		Idle.until("900 gives a free nickname", 10000, () -> !"小明".equals(nickname.getText().toString()));
		assertEquals("", tip.getText().toString());
		String chosen = nickname.getText().toString();

		activity.findViewById(R.id.register_views_btn).performClick();
		// A LOGIN_FLAG of "0" in the preferences is the sign that the login finished.
		Idle.until("903 logged in", 10000, () -> "0".equals(c_preference.get(app, LoginActivity.LOGIN_FLAG)));
		JSONObject user = StubServer.store().table("users").first("nickname", chosen);
		assertEquals(user.optString("userid"), UserInfoBean.getUserId(app));
		assertEquals(user.optString("userid"), StubServer.store().table("oauth_bindings").first("account", "WX-OPEN-1").optString("userid"));
		// WeChat logins save LOGIN_TYPE "5", where QQ saves "2" and Weibo "1".
		assertEquals("5", c_preference.get(app, LoginActivity.LOGIN_TYPE));
		assertNotNull("home opened", Screens.started(HomeActivity.class));
	}

	/** 902 lists the accounts of the WeChat user's other openids; the picked one gets the new openid (900/905) and is logged in. */
	@Test
	public void pickAccountOfNewOpenId() throws Exception {
		// Openids WX-OPEN-8 and WX-OPEN-9 share unionid WX-UNION-1 and are bound, as type 5, to
		// users 10001 and 10003. The new WX-OPEN-2 has the same unionid, so 902 lists both
		// accounts.
		for (String[] old : new String[][] { { "WX-OPEN-8", "10001" }, { "WX-OPEN-9", "10003" } }) {
			StubServer.store().table("wechat_users").add(new JSONObject().put("openid", old[0]).put("unionid", "WX-UNION-1"));
			StubServer.store().table("oauth_bindings").add(new JSONObject().put("type", "5").put("account", old[0]).put("userid", old[1]));
		}
		Intent intent = signIn(new JSONObject().put("openid", "WX-OPEN-2").put("unionid", "WX-UNION-1").put("nickname", "微信用户").put("sex", 2),
				FindWechatAccountActivity.class);
		FindWechatAccountActivity activity = Robolectric.buildActivity(FindWechatAccountActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.find_wechat_account_lv);
		// populateItems lays out the rows, so getChildAt can return them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		assertEquals("攻略君", ((TextView) list.getChildAt(1).findViewById(R.id.find_name_tv)).getText().toString());

		// Picking row 1, the 10003 account, sends 900/905, which binds WX-OPEN-2 to 10003, logs in
		// and finishes the page.
		shadowOf(list).performItemClick(1);
		Idle.until("905 logged in", 10000, () -> "0".equals(c_preference.get(app, LoginActivity.LOGIN_FLAG)));
		assertEquals("10003", UserInfoBean.getUserId(app));
		assertEquals("10003", StubServer.store().table("oauth_bindings").first("account", "WX-OPEN-2").optString("userid"));
		assertTrue(activity.isFinishing());
	}
}
