/*
 * Drives GameBannerActivity under Robolectric with an intent that carries the bean, then checks
 * three things: the title, the URL the embedded web view loaded, and where bridge calls and
 * off-site links send the user. Both tests read the platform WebView held as the first child of
 * the layout's web view, because the Robolectric shadow records loads, JavaScript interfaces and
 * the web view client on that class. Started activities are read in order from the activity
 * shadow, so each getNextStartedActivity call consumes one intent.
 */
package com.oblalio.channel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.game.GameDetailActivity;
import com.oblalio.group.R;
import com.oblalio.message.gift.GiftListActivity;
import com.oblalio.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class GameBannerActivityTest {

	/** The intent GameEnterActivity.enterGameBannerActivity sends for a bean. */
	static ActivityController<GameBannerActivity> open(GameImgBean bean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBannerActivity.class);
		intent.putExtra("bean", bean);
		intent.putExtra("from_activity_type", 0);
		// setup() moves the activity through create, start and resume, so the view tree and its
		// first page load exist when this returns.
		return Robolectric.buildActivity(GameBannerActivity.class, intent).setup();
	}

	/**
	 * Job 44: a banner page loads its URL in the X5 stand-in under its title, and its JS bridge
	 * "getStrategyInfo" routes clicks through GameEnterActivity.logicEnterActivity (15 game detail,
	 * 10 gift list).
	 */
	@Test
	public void loadsPageAndRoutesBridgeClicks() throws Exception {
		GameImgBean bean = new GameImgBean();
		bean.setType(3);
		bean.setTitle("王者荣耀新版本");
		bean.setGotoUrl("http://localhost:18080/events/banner/801.html");
		ActivityController<GameBannerActivity> c = open(bean);
		Activity a = c.get();
		assertEquals("王者荣耀新版本", ((TextView) a.findViewById(R.id.title_title_tv)).getText().toString());
		// getChildAt(0) unwraps the platform view that shadowOf can inspect; the cast fails if the
		// layout's web view holds some other child first.
		android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.gamebanner_webview)).getChildAt(0);
		assertEquals("http://localhost:18080/events/banner/801.html", shadowOf(web).getLastLoadedUrl());

		// The bridge is whatever object the activity registered under that name. Its method is
		// found by reflection because its class is not visible here, and setAccessible allows the
		// call even if that class is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("getStrategyInfo");
		Method click = bridge.getClass().getMethod("clickWebView", int.class, String.class, String.class);
		click.setAccessible(true);
		// Each invoke is expected to start one activity, so the getNextStartedActivity that
		// follows pairs with this call; the name argument is not checked.
		click.invoke(bridge, 15, "王者荣耀", "1");
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("game_detail_id"));
		click.invoke(bridge, 10, "礼包", "gift");
		assertEquals(GiftListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A link to another site opens outside the banner view, which keeps its page and bridge. */
	@Test
	public void otherSiteLinkLeavesTheView() throws Exception {
		GameImgBean bean = new GameImgBean();
		bean.setType(3);
		bean.setTitle("王者荣耀新版本");
		bean.setGotoUrl("http://localhost:18080/events/banner/801.html");
		Activity a = open(bean).get();
		android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.gamebanner_webview)).getChildAt(0);
		String other = "http://www.other-site.example/page.html";
		// The client is called directly rather than loading the link. The last loaded URL
		// therefore stays the banner page unless the client loads the new one itself, and the next
		// assertion relies on that.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other);
		assertEquals("http://localhost:18080/events/banner/801.html", shadowOf(web).getLastLoadedUrl());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(other, view.getDataString());
	}
}
