/*
 * Robolectric tests of the home screen's games tab, each starting from a reset StubServer.
 * gamesTab opens HomeActivity through Host and polls until listed returns exactly the three seeded
 * games in order. listed gets those rows by unwrapping the list's HeaderViewListAdapter and
 * walking the sections of the HomeGameListAdapter inside it. The tests then look up banner,
 * category and sign-in views inside that same list. setUp clears the started-activity queue, so
 * Host.awaitStarted only sees activities started during the test.
 */
package com.oblalio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.game.adapter.BannerViewPagerAdapter;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.game.GameDownloadListActivity;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.group.R;
import com.oblalio.home.adapter.HomeGameListAdapter;
import com.oblalio.home.bean.HomeGameMainListData;
import com.oblalio.home.homepage.HomeGameRecommendHeader;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.view.NewMyListView;

import stubs.server.StubServer;

/** Job 16: the games tab - its list, banner, categories header and daily sign-in. */
@RunWith(AppTestRunner.class)
public class HomeGameFragmentTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		Host.clearStarted();
	}

	/** Opens home and waits until the games tab shows the seed's games; returns the tab's list. */
	private View gamesTab() {
		HomeActivity home = Host.open(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		final ListView list = (ListView) home.findViewById(R.id.id_game_group_list);
		// Equality, not containment: the wait ends only when these three rows are listed in this
		// order, so an extra or reordered game keeps it polling for up to 15000 ms.
		Idle.until("games listed", 15000, () -> listed(list).equals(Arrays.asList("热门游戏: 王者荣耀", "热门游戏: 开心消消乐", "热门游戏: 我的世界")));
		return list;
	}

	/** "section: game" of every game row of the tab's list. */
	private static List<String> listed(ListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter when header views are added;
		// unwrapping reaches the sectioned adapter, and the cast fails if the list has no header
		// or footer.
		HomeGameListAdapter adapter = (HomeGameListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int s = 0; s < adapter.getSectionCount(); s++) {
			for (int p = 0; p < adapter.getCountForSection(s); p++) {
				HomeGameMainListData row = adapter.getItem(s, p);
				// Each row becomes "section: game", e.g. section 热门游戏 with game 王者荣耀 gives "热门游戏:
				// 王者荣耀"; the cast assumes every row's data is a RedGameBean.
				out.add(row.getHomeGameTitleBean().getName() + ": " + ((RedGameBean) row.getObjData()).getName());
			}
		}
		return out;
	}

	@Test
	public void gamesTabShowsTheGamesBannerAndCategories() {
		View list = gamesTab();
		// the pull-to-refresh header is out of sight at rest
		assertTrue(list.getHeight() > 0);
		// The list height above 0 shows that layout has run, so a head-view height of 0 is a
		// collapsed header rather than an unmeasured view.
		assertEquals(0, ((NewMyListView) list).getHeadView().getHeight());
		List<String> texts = Host.texts(list);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("竞技", "休闲", "沙盒", app.getString(R.string.more_text))));
		ViewPager banner = (ViewPager) list.findViewById(R.id.banner);
		// The page count is read from the adapter's data, not from the pager's children, because a
		// ViewPager only creates views around its current page.
		assertEquals(2, ((BannerViewPagerAdapter) banner.getAdapter()).getData().size());

		// The click goes to the parent of the first category text view, and the started
		// GameDownloadListActivity must carry that category's id, "11" in the seed, as its
		// category_id extra.
		View category = list.findViewById(R.id.game_category_item_textV);
		((View) category.getParent()).performClick();
		// awaitStarted drains the started queue up to the match, so the later LoginActivity wait
		// only sees starts after this one.
		Intent games = Host.awaitStarted(GameDownloadListActivity.class, 2000);
		assertEquals("11", games.getStringExtra("category_id"));

		// a guest who signs in is sent to log in first
		list.findViewById(R.id.home_game_beanner_sign_layout).performClick();
		Host.awaitStarted(LoginActivity.class, 2000);
	}

	@Test
	public void dailySignInOfAUserHidesTheButton() {
		// Login happens before the tab opens, so the sign layout is visible and the tap is made by
		// user me rather than a guest.
		String me = Session.login("10001");
		final View list = gamesTab();
		final View sign = list.findViewById(R.id.home_game_beanner_sign_layout);
		assertEquals(View.VISIBLE, sign.getVisibility());

		sign.performClick();
		Idle.until("signed in", 10000, () -> sign.getVisibility() == View.GONE);
		// The newest (2200, 2200) request must carry the logged-in id, and exactly one signins row
		// for that user shows that one tap signs in once.
		assertEquals(me, StubServer.last(2200, 2200).userId());
		assertEquals(1, StubServer.store().table("signins").where("userid", me).size());
	}

	@Test
	public void recommendPairWithAMissingEntryTakesNoTap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HomeGameRecommendHeader header = new HomeGameRecommendHeader(activity);
		// The second entry is null; setRecommendData must accept it without throwing for the test
		// to reach the tap check.
		header.setRecommendData(Arrays.asList(new GameImgBean(), null));
		// the missing entry's image gets no listener, so a tap on it does nothing
		assertFalse(header.getView().findViewById(R.id.id_home_game_recommend_img_2).performClick());
	}
}
