/*
 * Drives XSdkUtil.sharedWeb for several targets and collects each outcome as a broadcast. setUp
 * registers a receiver on the application for the three StrategyBroadcastHelper share actions,
 * records each action in arrival order in results, and builds a bare Activity to share from. Apps
 * are marked installed through the shadow package manager, and the SDK classes get signed-in
 * users. Replies are replayed by building WXEntryActivity or SWEntryActivity from the intent each
 * share produces, and signOut clears the SDK users after each test. In these tests target 1 goes
 * to WeChat, 3 to QQ, 5 to Weibo and 6 to SMS.
 */
package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.aini.xsdk.XSdkUtil;
import com.oblalio.group.R;
import com.oblalio.group.wxapi.WXEntryActivity;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.strategy.helper.StrategyBroadcastHelper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import stubs.server.StubServer;

/** Job 14: XSdkUtil.sharedWeb to WeChat, QQ, Weibo and SMS; results come back as StrategyBroadcastHelper broadcasts. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	private static final String ICON = "http://localhost:18080/pic.x/share_icon.png";
	private static final String PAGE = "http://localhost:18080/events/banner/801.html";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Assertions compare this list exactly, so any extra broadcast, such as one from a leftover
	 * receiver, fails the test.
	 */
	private final List<String> results = new ArrayList<String>();
	private Activity host;

	@Before
	public void setUp() {
		// The receiver is registered on the application, so it catches broadcasts no matter which
		// activity sends them.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getAction());
			}
		}, filter(StrategyBroadcastHelper.WECHATE_SHARE_SUCCESS_BROADCAST, StrategyBroadcastHelper.WECHATE_SHARE_FAIL_BROADCAST,
				StrategyBroadcastHelper.WECHATE_SHARE_CANCEL_BROADCAST));
		// A plain Activity is enough as host, because sharedWeb only needs an Activity.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void signOut() {
		WXAPIFactory.setSignedInCode(null);
		Tencent.setSignedInUser(null, null, null, null, null);
		SsoHandler.setSignedInUser(null, null, 0);
	}

	/**
	 * Builds one IntentFilter that matches each of the given actions.
	 */
	private static IntentFilter filter(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		return filter;
	}

	/**
	 * Registers each package name with the shadow package manager, so the share code finds those
	 * apps installed.
	 */
	private void install(String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	@Test
	public void shareToWeChatQQAndWeibo() {
		install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
		WXAPIFactory.setSignedInCode("WX-CODE-1");
		Tencent.setSignedInUser("QQ-OPEN-1", "qq-token-1", "QQ玩家", "男", "");
		SsoHandler.setSignedInUser("WB-UID-1", "wb-token-1", 3600);

		XSdkUtil.sharedWeb(host, "王者荣耀新版本", "新英雄上线", ICON, PAGE, 1);
		final Intent[] entry = new Intent[1];
		// A WeChat reply arrives as a started WXEntryActivity intent, which must be built before
		// its result is broadcast.
		Idle.until("WeChat answers the share", 10000, () -> (entry[0] = Screens.started(WXEntryActivity.class)) != null);
		Robolectric.buildActivity(WXEntryActivity.class, entry[0]).setup();
		// The short pause lets the broadcast reach the receiver before the list is checked.
		Idle.forMillis(50);
		assertEquals(Arrays.asList(StrategyBroadcastHelper.WECHATE_SHARE_SUCCESS_BROADCAST), results);

		XSdkUtil.sharedWeb(host, "王者荣耀新版本", "新英雄上线", ICON, PAGE, 3);
		// QQ needs no entry activity: its result arrives as a broadcast alone and counts as the
		// same success action.
		Idle.until("QQ answers", 5000, () -> results.size() == 2);
		assertEquals(StrategyBroadcastHelper.WECHATE_SHARE_SUCCESS_BROADCAST, results.get(1));

		XSdkUtil.sharedWeb(host, "王者荣耀新版本", "新英雄上线", ICON, PAGE, 5);
		final Intent[] weibo = new Intent[1];
		// Weibo replies with an ACTION_SHARE_RESPONSE intent, which is replayed into
		// SWEntryActivity so it broadcasts the result.
		Idle.until("Weibo answers the share", 10000, () -> (weibo[0] = Screens.last()) != null);
		assertEquals(com.sina.weibo.sdk.api.share.WeiboShareSDK.ACTION_SHARE_RESPONSE, weibo[0].getAction());
		Robolectric.buildActivity(SWEntryActivity.class, weibo[0]).setup();
		Idle.forMillis(50);
		assertEquals(3, results.size());
		assertEquals(StrategyBroadcastHelper.WECHATE_SHARE_SUCCESS_BROADCAST, results.get(2));
	}

	/** SMS needs a ready SIM (else a toast and "cancel"); a missing page or an app not installed shares nothing. */
	@Test
	public void smsNeedsSimAndMissingPartsShareNothing() {
		// Before the SIM state is changed, target 6 starts an SMS intent whose body ends with the
		// title, a space and the page link.
		XSdkUtil.sharedWeb(host, "王者荣耀新版本", "新英雄上线", ICON, PAGE, 6);
		Intent sms = Screens.last();
		assertNotNull(sms);
		assertTrue(sms.getStringExtra("sms_body").endsWith("王者荣耀新版本 " + PAGE));

		// With the SIM absent, the share shows the SIM error toast and broadcasts cancel. The
		// first SMS share broadcast nothing, so results holds only the cancel.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		XSdkUtil.sharedWeb(host, "王者荣耀新版本", "新英雄上线", ICON, PAGE, 6);
		Idle.forMillis(50);
		assertEquals(host.getString(R.string.share_result_error_sim), Screens.lastToast());
		assertEquals(Arrays.asList(StrategyBroadcastHelper.WECHATE_SHARE_CANCEL_BROADCAST), results);

		// An empty page link fails at once with a toast and no broadcast.
		XSdkUtil.sharedWeb(host, "王者荣耀新版本", "新英雄上线", ICON, "", 1);
		assertEquals(host.getString(R.string.share_result_failure), Screens.lastToast());
		// No package is installed in this test, so the WeChat share only shows the install hint
		// toast, and results keeps its single entry.
		XSdkUtil.sharedWeb(host, "王者荣耀新版本", "新英雄上线", ICON, PAGE, 1);
		Idle.forMillis(50);
		assertEquals(host.getString(R.string.login_third_wc_tv_hint), Screens.lastToast());
		assertEquals(1, results.size());
	}

	/**
	 * Each call builds a new ReplyActivity for channel 101 and topic t-101-1.
	 */
	private ActivityController<ReplyActivity> topicPage() {
		Intent intent = new Intent(app, ReplyActivity.class).putExtra("ServerHostId", "1").putExtra("ChannelId", "101")
				.putExtra("enterReplyChannelMsg", new EnterReplyParamsBean(null, "t-101-1", "MsgCenterList", false));
		return Robolectric.buildActivity(ReplyActivity.class, intent).setup();
	}

	/** A topic page closed before keeps no share receiver: a WeChat share from the next one counts once (2200/2202). */
	@Test
	public void aShareFromATopicPageCountsOnce() {
		// Only this test in the class uses the server, so it resets the server itself.
		StubServer.reset();
		install("com.tencent.mm");
		WXAPIFactory.setSignedInCode("WX-CODE-1");
		Session.login("10001");
		// The first page goes through pause, stop and destroy, then a second page does the share.
		// A receiver left behind by the first page would count the share a second time.
		topicPage().pause().stop().destroy();
		XSdkUtil.sharedWeb(topicPage().get(), "求组队", "晚上八点开黑", ICON, PAGE, 1);
		final Intent[] entry = new Intent[1];
		Idle.until("WeChat answers the share", 10000, () -> (entry[0] = Screens.started(WXEntryActivity.class)) != null);
		Robolectric.buildActivity(WXEntryActivity.class, entry[0]).setup();
		Idle.until("share counted", 10000, () -> StubServer.count(2200, 2202) > 0);
		// After the first 2200/2202 arrives, the extra wait gives a second count time to show up
		// before checking there is exactly one.
		Idle.forMillis(500);
		assertEquals(1, StubServer.count(2200, 2202));
	}
}
