package com.oblalio.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.oblalio.group.R;
import com.oblalio.strategy.bean.StrategyParamBean;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;
import stubs.server.Table;

/** Native graphics, as the start uses, so that a screenshot of the page is a copy of its drawing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(AppTestRunner.class)
public class StrategyActivityTest {

	static final String GUIDE = "http://localhost:18080/game.skills/detail.php?strategy_id=701";

	/** The intent MessageActivityEntry.enterStrategy sends for group 101 (the "all guides" link). */
	static ActivityController<StrategyActivity> openGroupGuides(String userId) {
		StrategyParamBean bean = new StrategyParamBean(userId, "101", "", "王者荣耀群", "王者荣耀群", "", "", "", "", "", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyActivity.class);
		intent.putExtra("strategyParamBean", bean);
		intent.putExtra("isCollectFlag", false);
		return Robolectric.buildActivity(StrategyActivity.class, intent).setup();
	}

	/** What the guide page's script tells the bridge when a guide opens. */
	static void pageShowsGuide(StrategyActivity a) throws Exception {
		pageShows(a, "新手入门", GUIDE);
	}

	static void pageShows(StrategyActivity a, String title, String url) throws Exception {
		android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.strategy_activity_webView)).getChildAt(0);
		Object bridge = shadowOf(web).getJavascriptInterface("getStrategyInfo");
		Method m = bridge.getClass().getMethod("clickEvent", String.class, String.class, String.class, String.class, String.class);
		m.setAccessible(true);
		m.invoke(bridge, title, "701", url, "1", "");
	}

	static void menu(StrategyActivity a, int item) {
		a.findViewById(R.id.title_options_fl).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(item).performClick();
	}

	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString();
	}

	/**
	 * Job 47: the group's guide list loads in the web view, the collect status comes from 1400/1400;
	 * collecting the guide the page shows (1400/1401) and uncollecting it (1400/1402) change the
	 * user's collects and the menu's label.
	 */
	@Test
	public void collectsAndUncollectsTheShownGuide() throws Exception {
		StubServer.reset();
		String me = Session.login("10001");
		ActivityController<StrategyActivity> c = openGroupGuides(me);
		StrategyActivity a = c.get();
		android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.strategy_activity_webView)).getChildAt(0);
		assertEquals("http://localhost:18080/game.skills/list.php?game_id=101", shadowOf(web).getLastLoadedUrl());
		Idle.until("collect status asked", 10000, () -> StubServer.count(1400, 1400) > 0);
		pageShowsGuide(a);

		menu(a, R.id.more_item_collect_linear);
		Idle.until("collected", 10000, () -> "收藏成功".equals(toast()));
		Table collects = StubServer.store().table("collects");
		assertNotNull(collects.first(r -> Table.same(r, "userid", me) && Table.same(r, "strategy_url", GUIDE)));
		a.findViewById(R.id.title_options_fl).performClick();
		assertEquals("已收藏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.more_collect_tv)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.more_item_collect_linear).performClick();
		Idle.until("uncollected", 10000, () -> StubServer.count(1400, 1402) > 0 && collects.first("userid", me) == null);

		Idle.until("uncollect told", 5000, () -> "已取消收藏".equals(toast()));
		// the group's list page, collected, is renamed when the page tells it another title (1400/1403)
		String list = "http://localhost:18080/game.skills/list.php?game_id=101";
		pageShows(a, "全部攻略", list);
		menu(a, R.id.more_item_collect_linear);
		Idle.until("list collected", 10000, () -> collects.first(r -> Table.same(r, "strategy_url", list)) != null);
		pageShows(a, "全部攻略（新）", list);
		Idle.until("list renamed", 10000, () -> StubServer.count(1400, 1403) > 1
				&& "全部攻略（新）".equals(collects.first(r -> Table.same(r, "strategy_url", list)).optString("strategy_title")));
		// a share WeChat reports done counts for the share task (2200/2202), whose reward is told
		com.oblalio.strategy.helper.StrategyBroadcastHelper.weChatSuccessBroadcast(a, "");
		Idle.until("share rewarded", 10000, () -> toast().equals("\"分享帖子\"  经验+5 多米+2"));
		assertEquals("102", StubServer.store().table("users").first("userid", me).optString("duoduo_gold"));
	}

	/** A secure link clicked in the guide page loads as the link gives it, not as plain http. */
	@Test
	public void secureLinkLoadsOverHttps() throws Exception {
		StubServer.reset();
		StrategyActivity a = openGroupGuides(Session.login("10001")).get();
		android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.strategy_activity_webView)).getChildAt(0);
		String secure = "https://localhost:18443/game.skills/detail.php?strategy_id=701";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, secure);
		assertEquals(secure, shadowOf(web).getLastLoadedUrl());
	}

	/** A link to another site opens outside the guide view, which keeps its page and bridge. */
	@Test
	public void otherSiteLinkLeavesTheView() throws Exception {
		StubServer.reset();
		StrategyActivity a = openGroupGuides(Session.login("10001")).get();
		android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.strategy_activity_webView)).getChildAt(0);
		String other = "http://www.other-site.example/page.html";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
		assertEquals("http://localhost:18080/game.skills/list.php?game_id=101", shadowOf(web).getLastLoadedUrl());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(other, view.getDataString());
	}

	/**
	 * Collecting before the page has told which guide it shows fails (1400/1401 .2) and says that
	 * collecting failed, not that uncollecting did; nothing is collected.
	 */
	@Test
	public void failedCollectSaysCollectFailed() throws Exception {
		StubServer.reset();
		String me = Session.login("10001");
		StrategyActivity a = openGroupGuides(me).get();
		Idle.until("collect status asked", 10000, () -> StubServer.count(1400, 1400) > 0);
		menu(a, R.id.more_item_collect_linear);
		Idle.until("collect refused", 10000, () -> StubServer.count(1400, 1401) > 0);
		Idle.until("failure told", 5000, () -> "收藏失败".equals(toast()));
		assertNull(StubServer.store().table("collects").first("userid", me));
	}

	/** The guide page's screenshot is taken from the page and uploaded, and the page is told its address. */
	@Test
	public void screenshotIsUploaded() throws Exception {
		StubServer.reset();
		StrategyActivity a = openGroupGuides(Session.login("10001")).get();
		android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.strategy_activity_webView)).getChildAt(0);
		Object bridge = shadowOf(web).getJavascriptInterface("getStrategyInfo");
		Method m = bridge.getClass().getMethod("screensHot");
		m.setAccessible(true);
		m.invoke(bridge);
		Idle.until("screenshot told", 10000, () -> ShadowToast.getLatestToast() != null);
		assertEquals("截图成功", toast());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:showCutScreenPic("));
	}

	/** The guide page paused while the user is away runs again on return. */
	@Test
	public void pageResumesOnReturn() throws Exception {
		StubServer.reset();
		ActivityController<StrategyActivity> c = openGroupGuides(Session.login("10001"));
		android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) c.get().findViewById(R.id.strategy_activity_webView)).getChildAt(0);
		c.pause().resume();
		assertTrue(shadowOf(web).wasOnResumeCalled());
	}
}
