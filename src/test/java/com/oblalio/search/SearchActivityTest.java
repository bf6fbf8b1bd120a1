/*
 * Checks SearchActivity and SearchMoreActivity against the reset stub server. A test types into
 * the search field, presses the search button and polls until the expected text appears. The
 * static helpers read results from view trees. layout measures and lays out a list at 1080 by 4000
 * pixels so that its rows exist as children. texts gathers every TextView's text depth first, and
 * find returns the first TextView whose text equals the one given.
 */
package com.oblalio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.game.GameCategotyActivityTest;
import com.oblalio.group.R;
import com.oblalio.search.view.CustomListView;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class SearchActivityTest {

	/**
	 * Job 46: the hot game words come from 3000/3005; a search (3000/3001, logged by 3000/3002)
	 * shows a game and a group section; the game section's "more" opens SearchMoreActivity, which
	 * pages that type only.
	 */
	@Test
	public void searchesAndShowsMoreOfOneType() {
		StubServer.reset();
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity a = c.get();
		final CustomListView hot = (CustomListView) a.findViewById(R.id.gamehot_listview);
		// The hot-words list is filled from 3000/3005 after setup, so it is polled.
		Idle.until("hot words shown", 10000, () -> texts(hot).contains("王者荣耀"));

		((EditText) a.findViewById(R.id.search_title_edt)).setText("王者");
		a.findViewById(R.id.search_title_imgBtn).performClick();
		final ListView results = (ListView) a.findViewById(R.id.search_listview);
		// layout runs on each poll so that rows added by the reply exist as child views before
		// texts walks them.
		Idle.until("results shown", 10000, () -> texts(layout(results)).contains("王者荣耀群"));
		List<String> shown = texts(results);
		assertTrue(shown.toString(), shown.contains("王者荣耀"));
		// The same keyword must reach both the search call and the logging call.
		assertEquals("王者", StubServer.last(3000, 3001).str("keywords"));
		assertEquals("王者", StubServer.last(3000, 3002).str("keywords"));

		// The first child is taken as the game section, whose more button starts the intent read
		// next.
		View gameSection = results.getChildAt(0);
		gameSection.findViewById(R.id.more).performClick();
		// The click only records the intent, so the test builds SearchMoreActivity from it itself.
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals("game", more.getStringExtra("type"));
		ActivityController<SearchMoreActivity> m = Robolectric.buildActivity(SearchMoreActivity.class, more).setup();
		final ListView games = (ListView) m.get().findViewById(R.id.search_more_listview);
		Idle.until("more games", 10000, () -> GameCategotyActivityTest.names(games).contains("王者荣耀"));

		// guide and gift rows name their group and time (adate)
		((EditText) a.findViewById(R.id.search_title_edt)).setText("新手");
		a.findViewById(R.id.search_title_imgBtn).performClick();
		Idle.until("guide and gift found", 10000, () -> texts(layout(results)).containsAll(Arrays.asList("新手入门", "新手礼包")));
		// A text ending in "null" would mean a group or time field was missing when the row's text
		// was built.
		for (String text : texts(results)) {
			assertFalse(text, text.endsWith("null"));
		}
	}

	/** An empty search only asks for a keyword; a keyword nothing matches says so, quoting it. */
	@Test
	public void emptyAndUnmatchedSearches() {
		StubServer.reset();
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		a.findViewById(R.id.search_title_imgBtn).performClick();
		assertEquals("请输入搜索内容", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString());
		// The empty search is stopped before any search request goes out.
		assertEquals(0, StubServer.count(3000, 3001));

		((EditText) a.findViewById(R.id.search_title_edt)).setText("不存在的游戏");
		a.findViewById(R.id.search_title_imgBtn).performClick();
		final View none = a.findViewById(R.id.search_no_reulst_linear);
		Idle.until("no result shown", 10000, () -> none.getVisibility() == View.VISIBLE);
		assertEquals("没有找到与“不存在的游戏”相关的内容", ((TextView) a.findViewById(R.id.search_no_result_tv)).getText().toString());
	}

	/** A guide of a group that is not stored here opens its page, titled as a guide. */
	@Test
	public void guideOfUnknownGroupOpens() {
		StubServer.reset();
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) a.findViewById(R.id.search_title_edt)).setText("新手入门");
		a.findViewById(R.id.search_title_imgBtn).performClick();
		final ListView results = (ListView) a.findViewById(R.id.search_listview);
		Idle.until("guide found", 10000, () -> texts(layout(results)).contains("新手入门"));
		View row = find(results, "新手入门");
		// The click listener sits on an ancestor of the matched TextView, so the loop climbs
		// parents until one has it.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		GameImgBean page = (GameImgBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("bean");
		// The opened page's title must end with "攻略".
		assertTrue(page.getTitle(), page.getTitle().endsWith("攻略"));
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof check in the loop condition keeps leaf views out of the loop. The first
		// match in depth-first order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static ListView layout(ListView list) {
		// Exact specs give the list a fixed 1080 by 4000 size, so it creates child views for the
		// rows that fit in that height.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	/** Every text under a view. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A view may be both a TextView and a ViewGroup; its own text is then listed before its
		// children's.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
