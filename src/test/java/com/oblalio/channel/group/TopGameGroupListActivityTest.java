/*
 * Opens the hot game group list, waits for rows to arrive from the stub server and taps the follow
 * button on a named row. It then checks the stub server's member table and the last request of
 * that kind it received. rowWithName lays out the list at a fixed size, so its rows exist as child
 * views before they are searched.
 */
package com.oblalio.channel.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;
import stubs.server.Table;

@RunWith(AppTestRunner.class)
public class TopGameGroupListActivityTest {

	/** Job 20: the hot game groups load from 1100/1130, and following one posts 1200/1204. */
	@Test
	public void listsHotGroupsAndFollowsOne() {
		StubServer.reset();
		Session.login("10001");
		ActivityController<TopGameGroupListActivity> c = Robolectric.buildActivity(TopGameGroupListActivity.class).setup();
		final ListView list = (ListView) c.get().findViewById(R.id.id_game_group_list);
		// Header and footer views are subtracted so that only data rows count toward the three
		// groups expected.
		Idle.until("hot groups shown", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 3);
		View row = rowWithName(list, "王者荣耀群");
		assertNotNull(row);
		row.findViewById(R.id.id_btn_hot_gate_group_item_attention).performClick();
		Idle.until("followed", 10000, () -> StubServer.store().table("channel_members")
				.first(r -> Table.same(r, "userid", "10001") && Table.same(r, "channel_id", "101")) != null);
		assertEquals("101", StubServer.last(1200, 1204).str("channelId"));
	}

	static View rowWithName(ListView list, String name) {
		// A 1080 by 4000 pixel layout is forced because a list that is not attached has no
		// children; a row below that height would not be created and could not be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.id_tv_hot_gate_group_item_name);
			if (tv != null && name.equals(tv.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// Null when no laid-out row carries the name, which makes the assertNotNull in the test
		// fail.
		return null;
	}
}
