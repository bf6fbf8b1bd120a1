/*
 * Robolectric tests of the home screen: its pager tabs for a guest and for a logged-in user, the
 * app guide and update screens it opens from stub server data, the search and downloads buttons, a
 * deep link into a group, and the EventBus path from a list's no-network state to the connection
 * bar. setUp resets the stub server and calls Host.clearStarted before each test, and the tests
 * check started activities through Host.awaitStarted with a time limit.
 */
package com.oblalio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.search.SearchActivity;
import com.oblalio.settings.download.MyDownloadListActivity;
import com.oblalio.settings.guide.AppGuideActivity;
import com.oblalio.settings.guide.bean.AppGuideBean;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.view.NewMyListView;

import de.greenrobot.event.EventBus;
import stubs.server.StubServer;

/** Job 15: the home screen - its tabs, search and downloads buttons, deep links, app guide. */
@RunWith(AppTestRunner.class)
public class HomeActivityTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		Host.clearStarted();
	}

	@Test
	public void guestHomeShowsItsTabsGuideSearchAndDownloads() throws Exception {
		// An app guide row with id g1 in the stub store must make home start AppGuideActivity with
		// an AppGuideBean extra whose id is g1.
		StubServer.store().table("app_guides").add(new JSONObject().put("discover_focus_id", "g1")
				.put("img_url", StubServer.config().httpBase + "pic.x/guide_1.png").put("goto_btn", "去看看").put("type", "1"));
		HomeActivity home = Host.open(HomeActivity.class, new Intent(app, HomeActivity.class)).get();

		HomePagerAdapter tabs = (HomePagerAdapter) home.getPager().getAdapter();
		// A guest gets three tabs; the logged-in test below expects four, with the messages title
		// at index 2.
		assertEquals(3, tabs.getCount());
		assertEquals(app.getString(R.string.page_title_home_page), tabs.getPageTitle(0));
		assertEquals(app.getString(R.string.page_title_recommed), tabs.getPageTitle(1));
		assertEquals("g1", ((AppGuideBean) Host.awaitStarted(AppGuideActivity.class, 10000)
				.getSerializableExtra("appguidBean")).getId());

		home.findViewById(R.id.home_search_icon).performClick();
		Host.awaitStarted(SearchActivity.class, 2000);
		home.findViewById(R.id.home_game_down_relat).performClick();
		Host.awaitStarted(MyDownloadListActivity.class, 2000);
	}

	/** A newer version on the server (forced, status 1) opens the update screen over home. */
	@Test
	public void newVersionOpensTheUpdateScreen() throws Exception {
		// A version row with version_code 2 and status 1 must make home start CappUpdate, send
		// app_version_inner 2 on 0/56, and keep the fetched status 1.
		StubServer.store().table("versions").add(new JSONObject().put("version_code", "2").put("version_name", "1.1")
				.put("update_info", "修复问题").put("status", "1").put("apk_url", StubServer.config().httpBase + "file.x/app_2.apk"));
		Host.onTop(HomeActivity.class);
		Host.open(HomeActivity.class, new Intent(app, HomeActivity.class));
		Host.awaitStarted(CappUpdate.class, 10000);
		assertEquals("2", StubServer.last(0, 56).str("app_version_inner"));
		assertEquals("1", CappUpdate.getCversionBeanInfo(app).getStatus());
	}

	@Test
	public void loggedInHomeAddsTheMessagesTab() {
		Session.login("10001");
		HomeActivity home = Host.open(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		assertEquals(4, home.getPager().getAdapter().getCount());
		assertEquals(app.getString(R.string.page_title_message), home.getPager().getAdapter().getPageTitle(2));
	}

	@Test
	public void deepLinkOpensTheGroupOnItsGuides() {
		// enter_type 7 with enter_args 101 must make home start GroupActivity for channel 101 with
		// KEY_TAB 4.
		Intent intent = new Intent(app, HomeActivity.class).putExtra("enter_type", 7).putExtra("enter_args", "101");
		Host.open(HomeActivity.class, intent);
		Intent group = Host.awaitStarted(GroupActivity.class, 5000);
		assertEquals("101", group.getStringExtra("channel_id"));
		assertEquals(4, group.getIntExtra("com.oblalio.group.GroupActivity.KEY_TAB", -1));
	}

	/** The lists' no-network state reaches the connection bar of home (HomeActivity on the EventBus). */
	@Test
	public void noNetworkStateOfAListShowsTheConnectionBar() {
		Host.open(HomeActivity.class, new Intent(app, HomeActivity.class));
		ConnectionBar bar = new ConnectionBar();
		EventBus.getDefault().register(bar);
		try {
			NewMyListView.NoneNetworkViewStatus status = new NewMyListView.NoneNetworkViewStatus();
			status.show = true;
			// After a NoneNetworkViewStatus with show true is posted, home must post a
			// SocketConnectionEvent with show true, which ConnectionBar records; a failing
			// assertion prints the recorded list.
			EventBus.getDefault().post(status);
			Idle.forMillis(50);
			assertTrue(bar.shown.toString(), bar.shown.contains(Boolean.TRUE));
		} finally {
			// Unregistering in finally keeps the subscriber off the shared default EventBus even
			// when the assertion fails.
			EventBus.getDefault().unregister(bar);
		}
	}

	/**
	 * A subscriber that keeps the show flag of each SocketConnectionEvent in the order they
	 * arrive.
	 */
	public static class ConnectionBar {
		final List<Boolean> shown = new ArrayList<Boolean>();

		public void onEvent(HomeActivity.SocketConnectionEvent event) {
			shown.add(event.show);
		}
	}
}
