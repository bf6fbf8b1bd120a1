/*
 * Tests the game list pages against the stub server. In one, the category grid (3500/3509) leads
 * to a category's game list (3500/3510). In the other, a list opened by type loads from 3400/3402.
 * Because Robolectric lays nothing out, layout measures each list on a 1080 by 3000 px area so
 * that its row views exist, and names reads the game titles from those rows.
 */
package com.oblalio.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class GameCategotyActivityTest {

	/**
	 * Job 42: the categories come from 3500/3509; tapping one opens the game list of that category
	 * (3500/3510), which lists its games.
	 */
	@Test
	public void categoryOpensItsGameList() {
		StubServer.reset();
		ActivityController<GameCategotyActivity> c = Robolectric.buildActivity(GameCategotyActivity.class).setup();
		final GridView grid = (GridView) c.get().findViewById(R.id.game_category_gridV);
		// Waits for exactly three categories from 3500/3509.
		Idle.until("categories shown", 10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// GridView makes its child cells only during layout, so the grid is laid out before its
		// cells are searched.
		layout(grid);
		View leisure = null;
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.game_category_grid_item_textV);
			// Keeps the cell whose label is "休闲" and takes its clickable layout.
			if ("休闲".equals(name.getText().toString())) {
				leisure = grid.getChildAt(i).findViewById(R.id.game_category_grid_item_layout);
			}
		}
		leisure.performClick();
		// Tapping the cell starts the game list page, and its intent is reused to build that page.
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(GameDownloadListActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<GameDownloadListActivity> list = Robolectric.buildActivity(GameDownloadListActivity.class, next).setup();
		final ListView games = (ListView) list.get().findViewById(R.id.id_lv_game_download_list);
		Idle.until("games of the category shown", 10000, () -> names(games).contains("开心消消乐"));
		assertEquals("[开心消消乐]", names(games).toString());
		// The game list request must carry category 12, the tapped category, and the page title
		// repeats the category's name.
		assertEquals("12", StubServer.last(3500, 3510).str("category_id"));
		assertEquals("休闲", ((TextView) list.get().findViewById(R.id.title_title_tv)).getText().toString());
	}

	/**
	 * A home list (EnterActivityUtil.enterGameListActivity: enter_load_data 0) loads its games by
	 * list type from 3400/3402, the most downloaded first.
	 */
	@Test
	public void homeListLoadsByType() throws Exception {
		StubServer.reset();
		// Adds a completed download to the stub's store, giving that game a download count so
		// ordering by downloads can be checked.
		StubServer.store().table("downloads").add(new org.json.JSONObject().put("game_id", "2").put("action", "complete"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDownloadListActivity.class);
		intent.putExtra("enter_type", 1);
		intent.putExtra("enter_load_data", 0);
		intent.putExtra("title_name", "热门游戏");
		ActivityController<GameDownloadListActivity> list = Robolectric.buildActivity(GameDownloadListActivity.class, intent).setup();
		final ListView games = (ListView) list.get().findViewById(R.id.id_lv_game_download_list);
		// The page is ready once two named rows are shown, and their order is then checked as most
		// downloaded first.
		Idle.until("games of the list shown", 10000, () -> names(games).size() == 2);
		assertEquals("[开心消消乐, 王者荣耀]", names(games).toString());
		// The list request's type matches the enter_type extra of 1.
		assertEquals("1", StubServer.last(3400, 3402).str("type"));
	}

	static void layout(View v) {
		// The exact 3000 px height lets a ListView create a view for every row; in one only as
		// tall as the screen, off-screen rows would have no child view.
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 3000);
	}

	/** The game names a list shows. */
	public static List<String> names(ListView list) {
		// Lays the list out first so that getChildCount covers the rows.
		layout(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.red_item_game_name_textV);
			// Rows with no name view, or with empty text, are skipped, so only games are counted.
			if (name != null && name.getText().length() > 0) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
