/*
 * Checks CollectStrageyActivity's list of collected guides. With two seeded collects, the row
 * added last comes first, the list request names the user, and a rename broadcast for one guide's
 * URL changes that row's title. With no collects, the status line shows the no-result string.
 * titles() lays the ListView out at a fixed size so its rows exist as children, then reads each
 * row's title; the tests poll it because the list loads asynchronously.
 */
package com.oblalio.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.strategy.helper.StrategyBroadcastHelper;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class CollectStrageyActivityTest {

	static List<String> titles(ListView list) {
		// A forced measure and layout at 1080 by 4000 px makes the ListView create child rows
		// without a window; only rows that fit within 4000 px become children.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.collect_title_tv);
			// Views without a collect_title_tv, such as headers, are skipped; order follows child
			// order from top to bottom.
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Job 47 (other version, my collected guides): the list comes from 1400/1406, newest first, and
	 * a collect renamed on a guide page ("update_collect_info_title_Boradcast") is renamed here.
	 */
	@Test
	public void listsCollectsAndFollowsRenames() throws Exception {
		StubServer.reset();
		String me = Session.login("10001");
		StubServer.store().table("collects").add(new JSONObject().put("userid", me).put("strategy_id", "701").put("channel_id", "101")
				.put("strategy_url", "http://localhost:18080/game.skills/detail.php?strategy_id=701").put("strategy_title", "新手入门"));
		// Guide 702 is added after 701, so the expected order lists it first.
		StubServer.store().table("collects").add(new JSONObject().put("userid", me).put("strategy_id", "702").put("channel_id", "103")
				.put("strategy_url", "http://localhost:18080/game.skills/detail.php?strategy_id=702").put("strategy_title", "第一个夜晚"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectStrageyActivity.class);
		intent.putExtra("userId", me);
		ActivityController<CollectStrageyActivity> c = Robolectric.buildActivity(CollectStrageyActivity.class, intent).setup();
		final ListView list = (ListView) c.get().findViewById(R.id.topic_listview);
		Idle.until("collects shown", 10000, () -> titles(list).size() == 2);
		assertEquals("[第一个夜晚, 新手入门]", titles(list).toString());
		// The first row after the headers must have a tap target with a height greater than 0
		// after layout.
		assertTrue("the row's tap target holds the row",
				list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.collect_item_pop_relat).getHeight() > 0);
		assertEquals(me, StubServer.last(1400, 1406).str("userid"));

		// The broadcast uses guide 701's URL, so only the row with that URL should take the new
		// title.
		StrategyBroadcastHelper.updateCollectInfoBroadcast(c.get(), "http://localhost:18080/game.skills/detail.php?strategy_id=701",
				"新手入门(修订)", me);
		Idle.until("renamed", 5000, () -> titles(list).contains("新手入门(修订)"));
	}

	/** Job 47: a user with no collects gets the no-collects line, not a loading screen that stays. */
	@Test
	public void noCollectsShowsEmptyLine() throws Exception {
		StubServer.reset();
		String me = Session.login("10001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectStrageyActivity.class);
		intent.putExtra("userId", me);
		CollectStrageyActivity a = Robolectric.buildActivity(CollectStrageyActivity.class, intent).setup().get();
		// The wait lasts until the list request is answered, then 1500 ms more for the screen to
		// update. The status text must then equal collect_no_result, not a loading message.
		Idle.until("1400/1406 answered", 10000, () -> StubServer.last(1400, 1406) != null);
		Idle.forMillis(1500);
		TextView status = (TextView) a.findViewById(R.id.loading_statues_loading_tv);
		assertEquals(a.getString(R.string.collect_no_result), status.getText().toString());
	}
}
