/*
 * Checks Weibo sign-in both ways; each ends with 0/117 logging in user 10002. seed adds the
 * profile for WB-UID-1 and binds it, as type 1, to that user. With com.sina.weibo installed,
 * SsoHandler hands over a token directly. Without it, LoginActivity opens SinaWeiboActivity, and
 * the test plays its WebView's part by fetching the sign-in page over HTTP and passing the
 * redirect to the WebViewClient. signOut clears the SsoHandler user after each test.
 */
package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import stubs.server.StubServer;
import stubs.server.cmd.SignInServiceCommands;

/**
 * Job 11: from the Weibo sign-in (SDK stand-in, or the web page) through the Weibo web API of the
 * stand-in (code -> token, users/show) to 0/117, which logs the bound Weibo account in.
 */
@RunWith(AppTestRunner.class)
public class WeiboLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() throws Exception {
		StubServer.reset();
		StubServer.store().table("weibo_users").add(new JSONObject().put("uid", "WB-UID-1").put("screen_name", "微博小红").put("gender", "f"));
		StubServer.store().table("oauth_bindings").add(new JSONObject().put("type", "1").put("account", "WB-UID-1").put("userid", "10002").put("nickname", "微博小红"));
	}

	@After
	public void signOut() {
		SsoHandler.setSignedInUser(null, null, 0);
	}

	/** With the Weibo app, SSO hands over a token; users/show gives the profile that 0/117 logs in with. */
	@Test
	public void ssoSignInLogsBoundAccountIn() throws Exception {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(app.getPackageManager()).installPackage(weibo);
		// The token is made by SignInServiceCommands for this uid with its expiry in seconds, so
		// the server's users/show can answer for it.
		SsoHandler.setSignedInUser("WB-UID-1", SignInServiceCommands.weiboToken("WB-UID-1"), SignInServiceCommands.WEIBO_TOKEN_SECONDS);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.last();
		login.findViewById(R.id.login_third_sw_tv).performClick();
		Idle.until("0/117 logged in", 10000, () -> LoginActivity.getLoginState(app));
		assertEquals("10002", UserInfoBean.getUserId(app));
		assertEquals("微博小红", StubServer.last(0, 117).str("nickname"));
		// The profile's gender "f" reaches 0/117 as "1".
		assertEquals("1", StubServer.last(0, 117).str("gender"));
		assertEquals("1", c_preference.get(app, LoginActivity.LOGIN_TYPE));
		assertNotNull("home opened", Screens.started(HomeActivity.class));
	}

	/** Without it, the web page's redirect carries a code that SinaWeiboActivity trades for a token. */
	@Test
	public void webSignInLogsBoundAccountIn() throws Exception {
		// Sets up the server so that its sign-in page signs WB-UID-1 in and redirects with a code.
		SignInServiceCommands.weiboWebSignIn("WB-UID-1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.last();
		login.findViewById(R.id.login_third_sw_tv).performClick();
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		Intent web = started.intent;
		assertEquals(SinaWeiboActivity.class.getName(), web.getComponent().getClassName());
		// The web page is started with request code 1002. getBooleanExtra defaults to true here,
		// so a false proves the extra was set to false.
		assertEquals(1002, started.requestCode);
		assertFalse(web.getBooleanExtra("oauth_banding_flag", true));

		SinaWeiboActivity activity = Robolectric.buildActivity(SinaWeiboActivity.class, web).setup().get();
		WebView view = (WebView) activity.findViewById(R.id.sina_webview);
		// the WebView's part: it loads the sign-in page, which sends it back to the redirect URL
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 response and its Location header can be read; a
		// shadow WebView loads nothing itself.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// Passing the Location URL to shouldOverrideUrlLoading does what a real WebView does on
		// the redirect, handing the code to SinaWeiboActivity.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page.getHeaderField("Location"));
		Idle.until("0/117 logged in", 10000, () -> LoginActivity.getLoginState(app));
		assertEquals("10002", UserInfoBean.getUserId(app));
		assertEquals("微博小红", StubServer.last(0, 117).str("nickname"));
		// The web sign-in also saves the Weibo uid under the oauth_weibo_idx preference.
		assertEquals("WB-UID-1", c_preference.get(app, "oauth_weibo_idx"));
		assertNotNull("home opened", Screens.started(HomeActivity.class));
	}
}
