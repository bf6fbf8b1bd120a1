/*
 * Tests the pages behind the home menu entries: news and the praise on a news topic, the guide
 * types, a guide list and a guide's topic, the channel search and its statistics, the web entry
 * and how it handles links, a topic's video, and the picture grid. The shared helpers are
 * openHome, which starts the panel, and menu, which taps an entry by its name. Where a test needs
 * data, it first adds rows to the stub server's store, then opens pages through the panel and
 * checks both the request the stub received and what the page shows. firstItem and menu are
 * package-visible so other tests in this package can use them.
 */
package com.oblalio.floattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.custom.FloatShowImageViewForMain;
import com.oblalio.floattest.page.FloatGameBannerPage;
import com.oblalio.floattest.page.FloatNewsPage;
import com.oblalio.floattest.page.FloatSearchPage;
import com.oblalio.floattest.page.FloatStrategyPage;
import com.oblalio.floattest.page.FloatTopicDetailPage;
import com.oblalio.floattest.page.FloatVideoPage;
import com.oblalio.floattest.page.FloatWebViewPage;
import com.oblalio.floatwindow.FloatWindowSupport;
import com.oblalio.floatwindow.bean.FloatMenuBean;
import com.oblalio.floatwindow.helper.FloatWindowBroatcastHelper;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.reply.ReplyActivityTest;
import com.oblalio.strategy_new.StrategyGridView;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.tencent.smtt.sdk.WebView;

import stubs.server.Files;
import stubs.server.StubServer;

/** Job 62, the home menu's pages: news (3100/3100) and its topic (1200/1231, praise 1200/1220), guides (1400/1407, 1408) and a guide's topic (1200/1231), the channel search (3000/3004), a web entry, a topic's video (1200/1218). */
@RunWith(AppTestRunner.class)
public class FloatPagesTest {

	/**
	 * Runs after each test, including failed ones, so the next test starts a new service.
	 */
	@After
	public void stopService() {
		FloatWindowSupport.stopService();
	}

	/**
	 * Starts the service, opens the panel over the game and waits until the grid holds six
	 * entries. It neither resets the stub nor logs in; callers do that first. The six entries may
	 * still be the cached menu, so menu() waits separately for the server's menu.
	 */
	private FloatBranchView openHome() {
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		FloatMainView panel = FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		final GridView grid = (GridView) panel.findViewById(R.id.grid_view);
		Idle.until("menu of 3300/3300", 15000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		return FloatContainerManager.getDefault().getCurrentBranch();
	}

	/**
	 * Returns the first data item after the headers, or null when only headers are present. For
	 * example, 2 headers with a count of 2 give null, and a count of 3 gives the item at position
	 * 2. Callers test the result with instanceof, so null simply keeps their wait polling.
	 */
	static Object firstItem(FloatBranchView branch) {
		ListView list = (ListView) branch.getTopPage().findViewById(R.id.content);
		return list.getAdapter().getCount() > list.getHeaderViewsCount() ? list.getAdapter().getItem(list.getHeaderViewsCount()) : null;
	}

	/** Taps the home menu's entry of that name (the cached menu may come first, in another order). */
	static void menu(FloatBranchView home, final String name) {
		// The wait needs the 3300/3300 request and an entry with the name, so the menu that
		// arrives from the server is the one being searched.
		final GridView grid = (GridView) home.findViewById(R.id.grid_view);
		Idle.until("menu entry " + name, 15000, () -> StubServer.count(3300, 3300) > 0 && position(grid, name) >= 0);
		// After the short pause the position is looked up again and not reused from the wait,
		// since the server's menu can put the entries in another order.
		Idle.forMillis(200);
		int i = position(grid, name);
		grid.performItemClick(null, i, i);
	}

	/**
	 * Scans the entries in order and returns the index of the first whose name matches, so with
	 * duplicate names the lowest index wins. It returns -1 when there is no adapter or no match,
	 * and the adapter is checked for null again on every pass.
	 */
	private static int position(GridView grid, String name) {
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((FloatMenuBean) grid.getAdapter().getItem(i)).getFw_name())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void newsTopicIsPraised() throws Exception {
		StubServer.reset();
		// Seeds news topic news-1 of channel 101, dated one hour back (3600000 ms), with its title
		// and text stored as a JSON string in the json field.
		StubServer.store().table("topics").add(new JSONObject().put("uuid", "news-1").put("userid", "10003").put("server_host_id", "1")
				.put("category_id", "0").put("channel_id", "101").put("main_uuid", "0").put("message_type", "11").put("content_type", "3001")
				.put("json", new JSONObject().put("title", "版本更新公告").put("messageText", "新英雄上线").toString())
				.put("server_time", System.currentTimeMillis() - 3600000).put("deleted", "0"));
		Session.login("10001");
		final FloatBranchView branch = openHome();
		menu(branch, "资讯");
		Idle.until("news of 3100/3100", 15000, () -> branch.getTopPage() instanceof FloatNewsPage && firstItem(branch) instanceof ChannelMessageDetail);
		ListView news = (ListView) branch.getTopPage().findViewById(R.id.content);
		int row = news.getHeaderViewsCount();
		// ListView children exist only for visible rows, so the child index is the row minus the
		// first visible position. For example, 2 headers with the top row visible give child 2.
		news.performItemClick(news.getChildAt(row - news.getFirstVisiblePosition()), row, row);
		Idle.until("topic of 1200/1231", 15000, () -> branch.getTopPage() instanceof FloatTopicDetailPage && StubServer.count(1200, 1231) > 0
				&& branch.getTopPage().findViewById(R.id.btn_praise_layout) != null);
		// The topic request asked for news-1 as its main_uuid.
		assertEquals("news-1", StubServer.last(1200, 1231).str("main_uuid"));
		TextView text = (TextView) branch.getTopPage().findViewById(R.id.content_tex);
		assertTrue("text under the title", text.isShown() && "新英雄上线".equals(text.getText().toString()));
		branch.getTopPage().findViewById(R.id.btn_praise_layout).performClick();
		// Praise counts as done once topic_praises holds a row for news-1, not merely after the
		// click.
		Idle.until("praised (1200/1220)", 10000, () -> StubServer.store().table("topic_praises").first("uuid", "news-1") != null);
		Session.logout();
	}

	@Test
	public void guidesSearchAndWebEntry() {
		StubServer.reset();
		final FloatBranchView branch = openHome();
		menu(branch, "攻略");
		Idle.until("guide types of 1400/1407", 15000, () -> branch.getTopPage() instanceof FloatStrategyPage
				&& branch.getTopPage().findViewById(R.id.grid_view) instanceof StrategyGridView);
		assertEquals("101", StubServer.last(1400, 1407).str("channel_id"));
		StrategyGridView types = (StrategyGridView) branch.getTopPage().findViewById(R.id.grid_view);
		types.performItemClick(null, 0, 0);
		// The three children are the pages stacked on the branch: home, the guide types and the
		// guide list.
		Idle.until("guides of 1400/1408", 15000, () -> StubServer.count(1400, 1408) > 0 && branch.getChildCount() == 3);
		// Tapping the first type asked for guides of category 10101.
		assertEquals("10101", StubServer.last(1400, 1408).str("category_id"));
		// a guide opens as a topic (1200/1231 for its uuid) showing its text
		final ListView guides = (ListView) branch.getTopPage().findViewById(R.id.list);
		// Both the adapter's data rows and the laid-out child views must pass the headers and
		// footers, since the next step clicks a child view.
		Idle.until("guide rows", 5000, () -> guides.getAdapter().getCount() > guides.getHeaderViewsCount() + guides.getFooterViewsCount()
				&& guides.getChildCount() > guides.getHeaderViewsCount() + guides.getFooterViewsCount());
		// The click goes to the row view itself, not through performItemClick.
		guides.getChildAt(guides.getHeaderViewsCount() - guides.getFirstVisiblePosition()).performClick();
		Idle.until("guide's topic of 1200/1231", 15000, () -> branch.getTopPage() instanceof FloatTopicDetailPage
				&& branch.getTopPage().findViewById(R.id.content_tex) != null && branch.getTopPage().findViewById(R.id.content_tex).isShown());
		assertEquals("先熟悉操作，再练三个英雄。", ((TextView) branch.getTopPage().findViewById(R.id.content_tex)).getText().toString());
		// Three back presses close the guide's topic, the guide list and the guide types, leaving
		// the home page with its search field.
		branch.getTopPage().onBackPressed();
		branch.getTopPage().onBackPressed();
		branch.getTopPage().onBackPressed();

		branch.findViewById(R.id.search_layout).performClick();
		Idle.until("search page", 5000, () -> branch.getTopPage() instanceof FloatSearchPage);
		((EditText) branch.getTopPage().findViewById(R.id.search_title_edt)).setText("新手");
		// More than two rows in the list are taken as a sign that the results have arrived.
		Idle.until("results of 3000/3004", 15000, () -> StubServer.count(3000, 3004) > 0
				&& ((ListView) branch.getTopPage().findViewById(R.id.search_listview)).getAdapter().getCount() > 2);
		assertEquals("101", StubServer.last(3000, 3004).str("channel_id"));
		// its guide and gift rows carry their time (adate), shown after the group's name
		final ListView found = (ListView) branch.getTopPage().findViewById(R.id.search_listview);
		Idle.until("rows shown", 5000, () -> ReplyActivityTest.texts(found).contains("新手入门|"));
		// The row texts serve as the failure message, so a failed check shows every row; "null|"
		// would mean a time shown as null.
		assertFalse(ReplyActivityTest.texts(found), ReplyActivityTest.texts(found).contains("null|"));
		branch.getTopPage().onBackPressed();

		menu(branch, "活动");
		Idle.until("web page", 5000, () -> branch.getTopPage() instanceof FloatWebViewPage);
		WebView web = (WebView) branch.getTopPage().findViewById(R.id.strategy_activity_webView);
		// the X5 stand-in hands the page to the system WebView it holds
		android.webkit.WebView inner = (android.webkit.WebView) web.getChildAt(0);
		// String.valueOf turns a URL that is not yet loaded into "null", so endsWith does not
		// throw while the page is still loading.
		Idle.until("page loaded", 10000, () -> String.valueOf(shadowOf(inner).getLastLoadedUrl()).endsWith("events/banner/801.html"));
	}

	/** On the web entry's page a link to another site opens outside the page, which keeps its own page and bridge. */
	@Test
	public void webEntrySendsOtherSiteLinksOut() {
		StubServer.reset();
		final FloatBranchView branch = openHome();
		menu(branch, "活动");
		Idle.until("web page", 5000, () -> branch.getTopPage() instanceof FloatWebViewPage);
		WebView web = (WebView) branch.getTopPage().findViewById(R.id.strategy_activity_webView);
		android.webkit.WebView inner = (android.webkit.WebView) web.getChildAt(0);
		Idle.until("page loaded", 10000, () -> String.valueOf(shadowOf(inner).getLastLoadedUrl()).endsWith("events/banner/801.html"));
		String home = shadowOf(inner).getLastLoadedUrl();
		String other = "http://www.other-site.example/page.html";
		// The page's own WebViewClient is called directly with the other site's URL, as a tapped
		// link would call it.
		shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, other);
		// The last loaded URL stays the same, so the page did not navigate away.
		assertEquals(home, shadowOf(inner).getLastLoadedUrl());
		// Robolectric records the intent that was started; it must be ACTION_VIEW carrying exactly
		// that URL.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(other, view.getDataString());
	}

	/** A topic's video: a player link opens the video page; another link asks 1200/1218 for its H5 page, shown in the banner page. */
	@Test
	public void topicVideoOpensVideoOrBannerPage() throws Exception {
		StubServer.reset();
		final FloatBranchView branch = openHome();
		// A player link makes the video page load exactly that URL in its own WebView.
		playVideo(branch, "video-1", "http://player.youku.com/embed/XVIDEO1");
		Idle.until("video page", 5000, () -> branch.getTopPage() instanceof FloatVideoPage);
		android.webkit.WebView player = (android.webkit.WebView) branch.getTopPage().findViewById(R.id.webView);
		assertEquals("http://player.youku.com/embed/XVIDEO1", shadowOf(player).getLastLoadedUrl());
		branch.getTopPage().onBackPressed();

		// A direct file link goes through 1200/1218 instead. The banner page then loads the stub's
		// H5 page for that uuid.
		playVideo(branch, "video-2", "http://v.example/clip/2.mp4");
		Idle.until("banner page after 1200/1218", 10000, () -> branch.getTopPage() instanceof FloatGameBannerPage);
		assertEquals("video-2", StubServer.last(1200, 1218).str("uuid"));
		WebView web = (WebView) branch.getTopPage().findViewById(R.id.gamebanner_webview);
		assertEquals(Files.url("events/video/video-2.html"), shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl());
	}

	/** Opens the detail of a new video topic of channel 101 (as a topic link does) and taps its play button. */
	private static void playVideo(final FloatBranchView branch, String uuid, String videoUrl) throws Exception {
		// Seeds a video topic of channel 101, dated now, with content_type 3005 and its videoUrl
		// inside the json string.
		StubServer.store().table("topics").add(new JSONObject().put("uuid", uuid).put("userid", "10003").put("server_host_id", "1")
				.put("category_id", "0").put("channel_id", "101").put("main_uuid", "0").put("message_type", "1").put("content_type", "3005")
				.put("json", new JSONObject().put("messageText", "精彩操作").put("videoUrl", videoUrl).toString())
				.put("server_time", System.currentTimeMillis()).put("deleted", "0"));
		// Opens the topic's detail page over the current top page, as a topic link would, without
		// going through a list.
		FloatEnterActivity.gotoFloatTopicDetailPage(branch.getTopPage(), "101", "1", uuid, 1);
		// The play button is clicked only after the video layout is visible.
		Idle.until("video topic of 1200/1231", 15000, () -> branch.getTopPage() instanceof FloatTopicDetailPage
				&& branch.getTopPage().findViewById(R.id.content_video_layout) != null
				&& branch.getTopPage().findViewById(R.id.content_video_layout).getVisibility() == View.VISIBLE);
		branch.getTopPage().findViewById(R.id.video_play_img).performClick();
	}

	/** A closed search page stops counting searches: only the open one reports its keywords (3000/3002). */
	@Test
	public void searchStatisticsComeFromTheOpenPageOnly() {
		StubServer.reset();
		final FloatBranchView branch = openHome();
		search(branch, "新手");
		branch.getTopPage().onBackPressed();
		search(branch, "礼包");
		// The count is taken after both searches, so only the statistics sent by the broadcast are
		// measured.
		int before = StubServer.count(3000, 3002);
		// what a result row sends when it is opened (FloatSearchItemHolderImpl.commitStatistics)
		FloatWindowBroatcastHelper.searchCommitStaticBroadcast(branch.getContext());
		Idle.until("statistics of 3000/3002", 10000, () -> StubServer.count(3000, 3002) > before);
		// The extra pause gives time for any second report to arrive, for example one from the
		// closed page, before the exact count is checked.
		Idle.forMillis(500);
		assertEquals(before + 1, StubServer.count(3000, 3002));
		// The one report carries the second search's keywords, so it came from the page that is
		// still open.
		assertEquals("礼包", StubServer.last(3000, 3002).str("keywords"));
	}

	/** A topic's picture grid bound again to a topic without pictures keeps none of the old ones. */
	@Test
	public void pictureGridReboundWithoutPicturesIsEmptied() {
		FloatShowImageViewForMain grid = new FloatShowImageViewForMain(RuntimeEnvironment.getApplication());
		ChannelMessageDetail pics = new ChannelMessageDetail();
		// One picture URL from the stub's base makes the first binding add child views.
		pics.setImgUrls(new String[] { StubServer.config().httpBase + "pic.x/topic_3004.png" });
		grid.showView(null, pics, "1900");
		assertTrue(grid.getChildCount() > 0);
		// Binding again with a detail that has no pictures must remove every child view left from
		// the first binding.
		grid.showView(null, new ChannelMessageDetail(), "1900");
		assertEquals(0, grid.getChildCount());
	}

	private static void search(final FloatBranchView branch, String keywords) {
		// The count is taken before typing, so the wait looks for a new search request and not one
		// from an earlier search.
		final int asked = StubServer.count(3000, 3004);
		branch.findViewById(R.id.search_layout).performClick();
		Idle.until("search page", 5000, () -> branch.getTopPage() instanceof FloatSearchPage);
		((EditText) branch.getTopPage().findViewById(R.id.search_title_edt)).setText(keywords);
		Idle.until("results of 3000/3004", 15000, () -> StubServer.count(3000, 3004) > asked);
	}
}
