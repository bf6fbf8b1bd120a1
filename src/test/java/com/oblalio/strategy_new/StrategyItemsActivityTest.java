/*
 * Tests StrategyActivity's category list and StrategyItemsActivity's guide list against
 * StubServer, plus StrategyAdapter's row reuse. A ListView or GridView only creates child rows
 * when laid out. So the layout helper measures and lays out a view at 1080x3000 before find and
 * texts walk its tree. texts collects TextView text depth-first, and find returns the first view
 * of a type or null. The second test needs no server; it builds the adapter directly from two
 * StrategyWrapper rows.
 */
package com.oblalio.strategy_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.R;
import com.oblalio.strategy_new.adapter.StrategyAdapter;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.bean.StrategyWrapper;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class StrategyItemsActivityTest {

	/**
	 * Job 47 (new guides): a group's guide categories come from 1400/1407; its sub-category opens
	 * StrategyItemsActivity, which lists the sub-category's guides from 1400/1408.
	 */
	@Test
	public void categoryOpensItsGuides() {
		StubServer.reset();
		// The channel carries id 101, server id 1 and the name that later prefixes the items
		// screen's title.
		ChannelBean channel = new ChannelBean();
		channel.setChannelId("101");
		channel.setChannelServerId("1");
		channel.setChannelName("王者荣耀群");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyActivity.class);
		intent.putExtra("channel", channel);
		ActivityController<StrategyActivity> c = Robolectric.buildActivity(StrategyActivity.class, intent).setup();
		final ListView types = (ListView) c.get().findViewById(R.id.list);
		// The list is laid out again on every poll, so rows for categories arriving from 1400/1407
		// are created before their texts are read.
		Idle.until("categories shown", 10000, () -> texts(layout(types)).contains("全部攻略"));
		// The sub-categories sit in a GridView nested in a category row; it needs its own layout
		// pass before getChildAt(0) returns a cell.
		GridView grid = find(types, GridView.class);
		layout(grid);
		// performItemClick on cell 0 reaches the grid's click listener, and the shadow records the
		// started intent without launching it.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(StrategyItemsActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<StrategyItemsActivity> items = Robolectric.buildActivity(StrategyItemsActivity.class, next).setup();
		// The title joins the channel name and the sub-category name with a hyphen: "王者荣耀群" and
		// "全部攻略" give "王者荣耀群-全部攻略".
		assertEquals("王者荣耀群-全部攻略", ((TextView) items.get().findViewById(R.id.title_title_tv)).getText().toString());
		final ListView guides = (ListView) items.get().findViewById(R.id.list);
		Idle.until("guides shown", 10000, () -> texts(layout(guides)).contains("新手入门"));
		// The last 1400/1408 request must carry this sub-category's id as category_id.
		assertEquals("1010" + "1", StubServer.last(1400, 1408).str("category_id"));
		assertTrue(texts(guides).contains("先熟悉操作，再练三个英雄。"));
	}

	/** A category row reused for a category without sub-categories shows none of the last one's. */
	@Test
	public void reusedRowDropsLastSubCategories() {
		// Row 0 holds one empty StrategySubType and row 1 holds no detail types.
		StrategyType withSubs = new StrategyType();
		withSubs.setTypeName("英雄");
		withSubs.setDetailTypes(new ArrayList<StrategySubType>(Arrays.asList(new StrategySubType())));
		StrategyType noSubs = new StrategyType();
		noSubs.setTypeName("装备");
		StrategyAdapter adapter = new StrategyAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new StrategyWrapper(StrategyWrapper.TYPE_ALL, withSubs), new StrategyWrapper(StrategyWrapper.TYPE_ALL, noSubs)));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, list);
		assertEquals(1, find(row, GridView.class).getAdapter().getCount());
		// Row 0's view is passed back as convertView for row 1, so the grid must be refilled with
		// zero items instead of keeping the previous one.
		assertEquals(0, find(adapter.getView(1, row, list), GridView.class).getAdapter().getCount());
	}

	/**
	 * Uses EXACTLY specs and bounds (0,0,1080,3000), then returns the same view so calls chain, as
	 * in texts(layout(types)).
	 */
	static <T extends View> T layout(T v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 3000);
		return v;
	}

	/**
	 * Depth-first with the parent checked before its children, so a view matching the type is
	 * returned itself; null when nothing in the tree matches.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * A view's own text comes before its children's, so the order follows the tree; TextView
	 * subclasses such as Button are included.
	 */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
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
