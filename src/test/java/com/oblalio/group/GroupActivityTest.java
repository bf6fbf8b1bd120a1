/*
 * Robolectric tests of the game group page against the stub server: its tabs and their lists,
 * following as a guest and as a logged-in user, a news row built without its group, and a deleted
 * group closing its page. The static helpers open, menuItem, titles and texts are also used by
 * ChannelBwActivityTest. open builds group 101 and returns only once its name and two topic titles
 * show, and menuItem clicks an entry of the latest popup, so the more button must be clicked just
 * before it. setUp resets the stub server and empties the application's started-activity queue, so
 * each test reads only its own starts.
 */
package com.oblalio.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.aini.SimpleLoginActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.tabs.NewsAdapter;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import de.greenrobot.event.EventBus;
import stubs.server.StubServer;

/** Job 18: a game group page with its tabs, follow and unfollow. */
@RunWith(AppTestRunner.class)
public class GroupActivityTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// forget earlier starts
		}
	}

	/** Opens group 101 with the intent the app sends and waits until its topics are listed. */
	static GroupActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("channel_id", "101").putExtra("enter_type", 0)
				.putExtra("com.oblalio.group.GroupActivity.KEY_TAB", -1);
		final GroupActivity group = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
		// This waits up to 15 s for the name 王者荣耀群 and the topics 新赛季上分心得 and 求组队 in the all tab;
		// texts reads only visible views, so the name view must also be shown.
		Idle.until("topics of the group", 15000, () -> texts(group.findViewById(R.id.group_name)).contains("王者荣耀群")
				&& titles(group, R.id.group_tab_all).containsAll(Arrays.asList("新赛季上分心得", "求组队")));
		return group;
	}

	@Test
	public void groupShowsItsTopicsNewsGiftsAndGuides() {
		final GroupActivity group = open();
		final ViewPager pager = (ViewPager) group.findViewById(R.id.content_container);
		// topics, guides, gifts and news; the group has moderators, so the menu offers them
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("101", StubServer.last(1100, 1107).str("channel_id"));
		assertEquals("101", StubServer.last(1200, 1201).str("channelId"));

		// Pages are picked by index, 3 for news, 2 for gifts and 1 for guides; showing news must
		// also lead to a tab_reads row of type 16 in the stub store.
		pager.setCurrentItem(3);
		Idle.until("news", 10000, () -> titles(group, R.id.group_tab_news).contains("新英雄上线公告"));
		Idle.until("news dot cleared", 5000, () -> StubServer.store().table("tab_reads").first("type", "16") != null);
		pager.setCurrentItem(2);
		Idle.until("gifts", 10000, () -> titles(group, R.id.group_tab_gift).contains("新手礼包"));
		pager.setCurrentItem(1);
		final ListView guides = (ListView) group.findViewById(R.id.group_tab_content);
		// The guides list has header or footer views, so its adapter is a HeaderViewListAdapter
		// and the count checked is that of the wrapped adapter, without them.
		Idle.until("guide types", 10000, () -> ((HeaderViewListAdapter) guides.getAdapter()).getWrappedAdapter().getCount() > 0);
		assertEquals("101", StubServer.last(1400, 1407).str("channel_id"));
		// the footer under the guide types opens all the group's guides (job 47)
		android.widget.ListAdapter a = guides.getAdapter();
		// The footer is the last position of the outer adapter; its view is built anew with
		// getView, and clicking its item view must start StrategyActivity.
		a.getView(a.getCount() - 1, null, guides).findViewById(R.id.item).performClick();
		assertEquals(com.oblalio.strategy.StrategyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followAsksAGuestToLogInThenFollowsAndUnfollows() throws Exception {
		GroupActivity group = open();
		View follow = group.findViewById(R.id.id_group_btn_attention);
		// A guest's click must start SimpleLoginActivity, and do it for a result with request code
		// 1000.
		follow.performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(SimpleLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1000, shadowOf(group).getNextStartedActivityForResult().requestCode);

		// Session.login returns the user's id, and the page is opened again so it loads as that
		// logged-in user.
		final String me = Session.login("10001");
		group = open();
		// a logged-in user's visit is recorded, and his banned groups are fetched
		assertEquals("101", StubServer.last(1100, 1105).str("channel_id"));
		assertEquals(me, StubServer.last(0, 127).userId());
		final View button = group.findViewById(R.id.id_group_btn_attention);
		final TextView count = (TextView) group.findViewById(R.id.attention_number);
		button.performClick();
		// Following hides the button and shows a count of 1, and the stub store must then hold
		// exactly one channel_members row for the user.
		Idle.until("followed", 10000, () -> button.getVisibility() == View.GONE && "1".equals(count.getText().toString()));
		assertEquals(1, StubServer.store().table("channel_members").where("userid", me).size());

		group.findViewById(R.id.group_more_imgbtn).performClick();
		// Unfollowing goes through the more menu's channel_cancel_focus entry; it must show the
		// button again with a count of 0 and remove the row.
		menuItem(app.getString(R.string.channel_cancel_focus));
		Idle.until("unfollowed", 10000, () -> button.getVisibility() == View.VISIBLE && "0".equals(count.getText().toString()));
		assertEquals(0, StubServer.store().table("channel_members").where("userid", me).size());
	}

	/** A video news row shows even when the news list was built without its group. */
	@Test
	public void videoNewsRowShowsWithoutItsGroup() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChannelMessageDetail video = new ChannelMessageDetail();
		video.setChannelId("101");
		video.setContentType(3005);
		// The group argument is null, and the row for content type 3005 must still show
		// content_img.
		NewsAdapter news = new NewsAdapter(activity, Arrays.asList(video), null);
		assertEquals(View.VISIBLE, news.getView(0, null, new ListView(activity)).findViewById(R.id.content_img).getVisibility());
	}

	/** A group deleted on the server (1107.5) closes its page. */
	@Test
	public void deletedGroupClosesItsPage() throws Exception {
		// Group 102 is marked deleted in the stub store before its page opens, and the page must
		// then finish itself.
		StubServer.store().table("channels").first("channel_id", "102").put("deleted", "1");
		final GroupActivity group = Robolectric.buildActivity(GroupActivity.class,
				new Intent(app, GroupActivity.class).putExtra("channel_id", "102")).setup().get();
		Idle.until("closed", 10000, () -> group.isFinishing());
	}

	/** Following a group deleted meanwhile (1204.2) closes its page, and its stop posts the group no more. */
	@Test
	public void followingADeletedGroupClosesItsPageWithoutPostingIt() throws Exception {
		Session.login("10001");
		final ActivityController<GroupActivity> page = Robolectric.buildActivity(GroupActivity.class,
				new Intent(app, GroupActivity.class).putExtra("channel_id", "101")).setup();
		final GroupActivity group = page.get();
		Idle.until("group", 15000, () -> texts(group.findViewById(R.id.group_name)).contains("王者荣耀群"));
		// The group is removed from the store only after the page has loaded, so only the follow
		// request meets a missing group.
		StubServer.store().table("channels").remove("channel_id", "101");
		Posted posted = new Posted();
		// Posted records each ChannelBean posted between register and unregister; unregistering
		// before the assertion keeps it from hearing later tests, and the stop of the finished
		// page must post none.
		EventBus.getDefault().register(posted);
		group.findViewById(R.id.id_group_btn_attention).performClick();
		Idle.until("closed", 10000, () -> group.isFinishing());
		page.pause().stop();
		EventBus.getDefault().unregister(posted);
		assertEquals(0, posted.groups.size());
	}

	/**
	 * A subscriber for the greenrobot EventBus, which calls public onEvent methods by their
	 * parameter type, so this one receives only ChannelBean posts, in order.
	 */
	public static class Posted {
		final List<ChannelBean> groups = new ArrayList<ChannelBean>();

		public void onEvent(ChannelBean group) {
			groups.add(group);
		}
	}

	/**
	 * An entry matches when either its item's toString or the texts of its row view contain the
	 * name; it is clicked by position with a null view, and the first match wins. No match throws
	 * an AssertionError that names the entry.
	 */
	static void menuItem(String name) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.menu_popu_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().contains(name) || texts(list.getAdapter().getView(i, null, list)).contains(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	/** The titles of the items of a tab's list. */
	static List<String> titles(GroupActivity group, int listId) {
		List<String> out = new ArrayList<String>();
		ListView list = (ListView) group.findViewById(listId);
		// A missing list or adapter gives an empty list, so an Idle.until poll keeps waiting and
		// does not fail on null.
		if (list != null && list.getAdapter() != null) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object item = list.getAdapter().getItem(i);
				// Topic items wrap their ChannelMessageDetail in a ChannelMessageMain and are
				// unwrapped first; items of other types are skipped.
				if (item instanceof ChannelMessageMain) {
					item = ((ChannelMessageMain) item).getChannelMainMsg();
				}
				if (item instanceof ChannelMessageDetail) {
					out.add(((ChannelMessageDetail) item).getTitle());
				}
			}
		}
		return out;
	}

	/**
	 * Collects the non-empty texts of visible views only, depth first; a hidden parent leaves out
	 * all of its children, and null gives an empty list.
	 */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		if (root != null && root.getVisibility() == View.VISIBLE) {
			if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
				out.add(((TextView) root).getText().toString());
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) root).getChildAt(i)));
				}
			}
		}
		return out;
	}
}
