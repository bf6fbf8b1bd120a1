package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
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
import com.oblalio.group.wxapi.WXEntryActivity;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubs.server.StubServer;

/**
 * Job 12. The WeChat steps between the sign-in code and 900/902 (code -> token -> profile) are the
 * WeChat web API (api.weixin.qq.com), which the stand-in does not answer; the tests follow the flow
 * up to the code and join it again where TencentWeChat opens WeChatRegisterActivity (902.3) or
 * FindWechatAccountActivity (902 wechat_info).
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
		WXAPIFactory.setSignedInCode("WX-CODE-1");
	}

	@After
	public void signOut() {
		WXAPIFactory.setSignedInCode(null);
	}

	/** The login page's WeChat button gets the code through WXEntryActivity; registering (900/901, 900/900, 900/903) logs in. */
	@Test
	public void signInCodeThenRegister() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		Screens.last();
		login.get().findViewById(R.id.login_third_wc_tv).performClick();
		final Intent[] entry = new Intent[1];
		Idle.until("WeChat answers through WXEntryActivity", 5000, () -> (entry[0] = Screens.started(WXEntryActivity.class)) != null);
		login.pause().stop().destroy();
		final Intent[] result = new Intent[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = intent;
			}
		}, new IntentFilter("com.oblalio.group.weme_receiver_action_aini_wechat"));
		WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class, entry[0]).setup().get();
		Idle.forMillis(50);
		assertTrue(callback.isFinishing());
		assertEquals(0, result[0].getIntExtra("oauth_result", -1));
		assertEquals("WX-CODE-1", result[0].getStringExtra("oauth_code"));

		Intent register = new Intent(app, WeChatRegisterActivity.class).putExtra("user_login_type", "5")
				.putExtra("oauth_wechat_idx", "WX-OPEN-1").putExtra("oauth_wechat_nickname", "小明")
				.putExtra("oauth_wechat_gender", "0").putExtra("oauth_wechat_signature", "")
				.putExtra("oauth_wechat_avatar", "").putExtra("login_request_code", 0);
		final WeChatRegisterActivity activity = Robolectric.buildActivity(WeChatRegisterActivity.class, register).setup().get();
		final TextView tip = (TextView) activity.findViewById(R.id.register_nickname_tips_tv);
		Idle.until("901: 小明 is taken", 10000, () -> activity.getString(R.string.nickname_exist).equals(tip.getText().toString()));
		final EditText nickname = (EditText) activity.findViewById(R.id.register_views_nickname_et);
		activity.findViewById(R.id.register_views_nickname_random_btn).performClick();
		Idle.until("900 gives a free nickname", 10000, () -> !"小明".equals(nickname.getText().toString()));
		assertEquals("", tip.getText().toString());
		String chosen = nickname.getText().toString();

		activity.findViewById(R.id.register_views_btn).performClick();
		Idle.until("903 logged in", 10000, () -> "0".equals(c_preference.get(app, LoginActivity.LOGIN_FLAG)));
		JSONObject user = StubServer.store().table("users").first("nickname", chosen);
		assertEquals(user.optString("userid"), UserInfoBean.getUserId(app));
		assertEquals(user.optString("userid"), StubServer.store().table("oauth_bindings").first("account", "WX-OPEN-1").optString("userid"));
		assertEquals("5", c_preference.get(app, LoginActivity.LOGIN_TYPE));
		assertNotNull("home opened", Screens.started(HomeActivity.class));
	}

	/** FindWechatAccountActivity lists the WeChat user's accounts; the picked one gets the new openid (900/905) and is logged in. */
	@Test
	public void pickAccountOfNewOpenId() throws Exception {
		JSONArray accounts = new JSONArray().put(StubServer.store().table("users").first("userid", "10001"))
				.put(StubServer.store().table("users").first("userid", "10003"));
		Intent intent = new Intent(app, FindWechatAccountActivity.class).putExtra("wechatInfos", accounts.toString())
				.putExtra("newOpenId", "WX-OPEN-2").putExtra("nickname", "微信用户").putExtra("gender", "1")
				.putExtra("signature", "").putExtra("avatar", "").putExtra("requestCode", 0);
		FindWechatAccountActivity activity = Robolectric.buildActivity(FindWechatAccountActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.find_wechat_account_lv);
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		assertEquals("攻略君", ((TextView) list.getChildAt(1).findViewById(R.id.find_name_tv)).getText().toString());

		shadowOf(list).performItemClick(1);
		Idle.until("905 logged in", 10000, () -> "0".equals(c_preference.get(app, LoginActivity.LOGIN_FLAG)));
		assertEquals("10003", UserInfoBean.getUserId(app));
		assertEquals("10003", StubServer.store().table("oauth_bindings").first("account", "WX-OPEN-2").optString("userid"));
		assertTrue(activity.isFinishing());
	}
}
