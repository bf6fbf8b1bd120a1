package com.oblalio.channel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.oblalio.channel.search.ChannelSearchActivityTest;
import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class GameFragmentTest {

	/**
	 * Job 21 (other version, the game channel page): hosted like the app hosts its fragments, it
	 * lists the hot game groups (1100/1130) and puts the user's own groups in the top strip.
	 */
	@Test
	public void listsHotGroupsAndMine() throws Exception {
		StubServer.reset();
		Session.login("10001");
		StubServer.store().table("channel_members").add(new org.json.JSONObject().put("userid", "10001").put("channel_id", "103"));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GameFragment f = new GameFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		final ListView list = (ListView) f.getView().findViewById(R.id.game_listview);
		Idle.until("hot groups shown", 10000, () -> ChannelSearchActivityTest.groupNames(list).size() == 2);
		assertEquals("[王者荣耀群, 开心消消乐群]", ChannelSearchActivityTest.groupNames(list).toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.game_myscroll_relat).getVisibility());
		// the strip's first (here only) group shows: adapter hides only its spacer, not the item
		TextView first = (TextView) list.findViewById(R.id.game_hrs_tv);
		assertTrue("我的世界群".equals(first.getText().toString()) && first.isShown());
	}
}
