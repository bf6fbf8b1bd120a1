package com.oblalio.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.game.data.RedListData;
import com.oblalio.game.data.bean.GameDetailWrapperBean;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class GameDetailActivityTest {

	/** The intent MessageActivityEntry.enterGameDetailActivity sends. */
	public static ActivityController<GameDetailActivity> open(String gameId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class);
		intent.putExtra("game_detail_id", gameId);
		intent.putExtra("enter_type", 0);
		intent.putExtra("isDown", false);
		intent.putExtra("isPromotio", false);
		return Robolectric.buildActivity(GameDetailActivity.class, intent).setup();
	}

	/**
	 * Job 41: a game open for reservation shows its detail from 3500/3500 with the reserve button
	 * instead of the download one; reserving opens its order page.
	 */
	@Test
	public void showsDetailAndReserves() throws Exception {
		StubServer.reset();
		StubServer.store().table("games").first("game_id", "3").put("button_type", 1).put("order_url", "http://localhost:18080/events/order/3.html");
		ActivityController<GameDetailActivity> c = open("3");
		GameDetailActivity a = c.get();
		final TextView name = (TextView) a.findViewById(R.id.hgd_tv_gameName);
		final TextView order = (TextView) a.findViewById(R.id.hgd_order_btn);
		// a copy stored by an earlier test shows first: wait for the server's (3500/3500) reservable one
		Idle.until("detail shown", 10000, () -> StubServer.count(3500, 3500) > 0 && "我的世界".equals(name.getText().toString())
				&& order.getVisibility() == View.VISIBLE && "预约".equals(order.getText().toString()));
		assertEquals("我的世界", ((TextView) a.findViewById(R.id.title_title_tv)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.hgd_pgb_btn).getVisibility());

		order.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GameBannerActivity.class.getName(), next.getComponent().getClassName());
		GameImgBean bean = (GameImgBean) next.getSerializableExtra("bean");
		assertEquals("http://localhost:18080/events/order/3.html", bean.getGotoUrl());
	}

	/**
	 * Job 41: a page left before its first detail (3500/3500) arrives shows the detail tab when the
	 * user comes back. Holding the stub server's store delays the reply until the page is stopped.
	 */
	@Test
	public void detailArrivedWhileStoppedShowsOnReturn() {
		StubServer.reset();
		// no copy stored by an earlier test
		RedListData.getIRedListDb().deleteGameDetails(RuntimeEnvironment.getApplication(), "1");
		ActivityController<GameDetailActivity> c;
		synchronized (StubServer.store()) {
			c = open("1");
			c.pause().stop();
		}
		final GameDetailActivity a = c.get();
		final TextView name = (TextView) a.findViewById(R.id.hgd_tv_gameName);
		Idle.until("detail arrived", 10000, () -> "王者荣耀".equals(name.getText().toString()));
		c.restart().resume();
		Idle.until("gifts and news shown", 10000, () -> giftsAndNews((ListView) a.findViewById(R.id.game_detail_tab_desc))
				.equals(Arrays.asList("新手礼包", "新英雄上线公告")));
	}

	/** Titles of the gift and news rows of the detail tab. */
	static List<String> giftsAndNews(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof GameDetailWrapperBean && ((GameDetailWrapperBean) item).getSpecialItem().get("type_gift_news_item_obj") != null) {
				out.add(((ChannelMessageDetail) ((GameDetailWrapperBean) item).getSpecialItem().get("type_gift_news_item_obj")).getTitle());
			}
		}
		return out;
	}

	/**
	 * Job 41: the detail tab lists the game's gifts and its group's news (3500/3500); the recommend
	 * tab reports the games whose download item is on screen (800/808, page 8000). The item sits
	 * below 470dp, Robolectric's default screen: a common phone's 640dp shows it.
	 */
	@Test
	public void recommendTabReportsShownGames() {
		StubServer.reset();
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		final GameDetailActivity a = open("1").get();
		final TextView name = (TextView) a.findViewById(R.id.hgd_tv_gameName);
		Idle.until("detail shown", 10000, () -> "王者荣耀".equals(name.getText().toString())
				&& giftsAndNews((ListView) a.findViewById(R.id.game_detail_tab_desc)).equals(Arrays.asList("新手礼包", "新英雄上线公告")));
		a.findViewById(R.id.game_recommend_btn).performClick();
		Idle.until("games reported", 10000, () -> StubServer.count(800, 808) > 0);
		// the "more games" list (type -20) of 3500/3500: the two other games
		assertEquals("-20:2|-20:3", StubServer.last(800, 808).str("list_game_data"));
		assertEquals("8000", StubServer.last(800, 808).str("page_id"));
	}
}
