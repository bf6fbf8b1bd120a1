/*
 * Runs the search screen against the stub server in three steps. First the category grid loads;
 * then a category's group list opens on a second activity built from the intent the grid click
 * started; then a keyword search runs back on the first activity. groupNames is public and static
 * so other tests can read group names from any list that uses the same row layout.
 */
package com.oblalio.channel.search;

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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class ChannelSearchActivityTest {

	public static List<String> groupNames(ListView list) {
		// Measuring and laying out at 1080 by 4000 makes the list create its row views. Only rows
		// that fit in that height are read, and rows without the name view, such as headers, are
		// skipped.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.id_tv_hot_gate_group_item_name);
			if (t != null) {
				names.add(t.getText().toString());
			}
		}
		return names;
	}

	/**
	 * Job 21 (other version, channel search): its grid shows the categories (3500/3509) and opens a
	 * category's groups on SearchAssortActivity (1100/1130); a keyword search (3000/3001, type
	 * channel) runs as the logged-in user and lists the groups found.
	 */
	@Test
	public void categoriesAndKeywordSearch() {
		StubServer.reset();
		Session.login("10001");
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity a = c.get();
		final GridView grid = (GridView) a.findViewById(R.id.search_gridview);
		Idle.until("categories shown", 10000, () -> grid.getAdapter().getCount() == 3 && grid.getVisibility() == View.VISIBLE);
		assertFalse("the 热门游戏 heading is not over the grid", a.findViewById(R.id.search_top_name_tv).isShown());
		// Position 1 picks the second of the three categories loaded above.
		grid.performItemClick(null, 1, 1);
		Intent assort = shadowOf(a).getNextStartedActivity();
		// The started intent is replayed into a fresh SearchAssortActivity because Robolectric
		// records started activities but does not launch them.
		ActivityController<SearchAssortActivity> s = Robolectric.buildActivity(SearchAssortActivity.class, assort).setup();
		assertEquals("休闲", ((TextView) s.get().findViewById(R.id.title_title_tv)).getText().toString());
		final ListView groups = (ListView) s.get().findViewById(R.id.assort_listview);
		Idle.until("category groups shown", 10000, () -> groupNames(groups).size() > 0);
		assertEquals("[开心消消乐群]", groupNames(groups).toString());

		((EditText) a.findViewById(R.id.search_title_edt)).setText("王者");
		// performClick fires the listener even on a hidden or disabled view, so visibility and the
		// enabled state are asserted first to match what a user could tap.
		assertTrue("搜索 is shown and enabled", a.findViewById(R.id.search_title_btn).isShown() && a.findViewById(R.id.search_title_btn).isEnabled());
		a.findViewById(R.id.search_title_btn).performClick();
		final ListView found = (ListView) a.findViewById(R.id.search_listview);
		Idle.until("groups found", 10000, () -> found.getVisibility() == View.VISIBLE && groupNames(found).contains("王者荣耀群"));
		// Both assertions read the last request of that kind, so they describe the search fired by
		// the click above.
		assertEquals("channel", StubServer.last(3000, 3001).str("type"));
		assertEquals("10001", StubServer.last(3000, 3001).str("userid"));
	}
}
