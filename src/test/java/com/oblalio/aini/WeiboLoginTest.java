package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class WeiboLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() throws Exception {
		StubServer.reset();
		StubServer.store().table("oauth_bindings").add(new JSONObject().put("type", "1").put("account", "WB-UID-1").put("userid", "10002").put("nickname", "微博小红"));
	}

	/**
	 * Job 11 without the Weibo app: the login page opens the web sign-in (SinaWeiboActivity on the
	 * authorize page); the code and profile exchange are the Weibo web API (api.weibo.com), which the
	 * stand-in does not answer, so the flow is joined where SinaWeiboActivity has the profile: 0/117
	 * logs the bound Weibo account in.
	 */
	@Test
	public void webSignInLogsBoundAccountIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.last();
		login.findViewById(R.id.login_third_sw_tv).performClick();
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		Intent web = started.intent;
		assertEquals(SinaWeiboActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(1002, started.requestCode);
		assertFalse(web.getBooleanExtra("oauth_banding_flag", true));
		assertEquals(0, web.getIntExtra("login_request_code", -1));

		SinaWeiboActivity activity = Robolectric.buildActivity(SinaWeiboActivity.class, web).setup().get();
		String page = shadowOf((WebView) activity.findViewById(R.id.sina_webview)).getLastLoadedUrl();
		assertTrue(page, page.startsWith("https://open.weibo.cn/oauth2/authorize?"));
		assertTrue(page, page.contains("response_type=code"));

		SinaWeibo.sinaWeiboOauthLogin(activity, "WB-UID-1", "微博小红", "f", "", "", web.getBooleanExtra("oauth_banding_flag", false),
				web.getIntExtra("login_request_code", 0), "", "2");
		Idle.until("0/117 logged in", 10000, () -> LoginActivity.getLoginState(app));
		assertEquals("10002", UserInfoBean.getUserId(app));
		assertEquals("1", StubServer.last(0, 117).str("type"));
		assertEquals("1", c_preference.get(app, LoginActivity.LOGIN_TYPE));
		assertEquals("WB-UID-1", c_preference.get(app, "oauth_weibo_idx"));
		assertNotNull("home opened", Screens.started(HomeActivity.class));
	}
}
