/*
 * Four tests of the panel that opens from the game icon: the home menu loading and signing in, an
 * app login arriving while the panel is open, ads shown again from cache with no network, and the
 * panel being taken off its window and put back. Each test resets the stub server and starts the
 * service itself, and the @After method stops it. Loading is asynchronous, so each check polls
 * with Idle.until under a timeout and reads the grid's adapter again on every poll rather than
 * holding one.
 */
package com.oblalio.floattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.oblalio.floattest.page.FloatHomePage;
import com.oblalio.floatwindow.FloatWindowSupport;
import com.oblalio.floatwindow.bean.FloatMenuBean;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.floatwindow.view.NewFloatWindowView;
import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.Clock;
import stubs.server.StubServer;

/** Job 60: tapping the icon opens the panel; its home page shows the channel's menu (3300/3300) and signs in (2200/2200). */
@RunWith(AppTestRunner.class)
public class FloatMainViewTest {

	/**
	 * Runs after each test, passed or failed, so every test starts the service anew.
	 */
	@After
	public void closePanel() {
		FloatWindowSupport.stopService();
	}

	@Test
	public void homeMenuAndSignIn() {
		StubServer.reset();
		Session.login("10001");
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		FloatMainView panel = FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		final GridView grid = (GridView) panel.findViewById(R.id.grid_view);
		// Requiring the 3300/3300 request and the entry at index 2 makes the test wait for the
		// server's menu and not for whatever the grid showed first.
		Idle.until("menu of 3300/3300", 15000, () -> StubServer.count(3300, 3300) > 0 && grid.getAdapter() != null
				&& grid.getAdapter().getCount() == 6 && "攻略".equals(((FloatMenuBean) grid.getAdapter().getItem(2)).getFw_name()));
		ListAdapter menu = grid.getAdapter();
		assertEquals("签到", ((FloatMenuBean) menu.getItem(0)).getFw_name());
		// The second entry's goto type must be "-2".
		assertEquals("-2", ((FloatMenuBean) menu.getItem(1)).getFw_goto_type());
		assertEquals("攻略", ((FloatMenuBean) menu.getItem(2)).getFw_name());
		assertEquals("101", StubServer.last(3300, 3300).str("channel_id"));
		// the panel fills its full-screen dialog and its menu shows all six entries
		assertEquals(panel.getHeight(), panel.findViewById(R.id.content).getHeight());
		// A GridView creates child views only for the positions it lays out, so six children means
		// all six entries are on screen.
		assertEquals(6, grid.getChildCount());

		// Tapping the first entry signs in. Success shows when that same adapter item is renamed,
		// which the next wait polls.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Idle.until("signed in (2200/2200)", 15000, () -> "签到成功".equals(((FloatMenuBean) grid.getAdapter().getItem(0)).getFw_name()));
		assertTrue(StubServer.count(2200, 2200) > 0);
		Session.logout();
	}

	/** A login in the app (LoginActivity) while the panel is open reaches its home page through the login relay: signed in today. */
	@Test
	public void appLoginShowsInOpenPanel() throws Exception {
		StubServer.reset();
		// Seeds a sign-in row for user 10001 dated with the first ten characters of Clock.now(),
		// so the stub sees the user as already signed in today.
		StubServer.store().table("signins").add(new JSONObject().put("userid", "10001").put("date", Clock.now().substring(0, 10)));
		// No login happens before the panel opens, so the menu first loads as a guest's.
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		FloatMainView panel = FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		final GridView grid = (GridView) panel.findViewById(R.id.grid_view);
		Idle.until("guest's menu of 3300/3300", 15000, () -> StubServer.count(3300, 3300) > 0 && grid.getAdapter() != null
				&& grid.getAdapter().getCount() == 6 && "签到".equals(((FloatMenuBean) grid.getAdapter().getItem(0)).getFw_name()));
		// The login comes only after the panel is open. The first entry must turn into the
		// signed-in label without the panel being reopened.
		Session.login("10001");
		Idle.until("signed-in state", 15000, () -> "签到成功".equals(((FloatMenuBean) grid.getAdapter().getItem(0)).getFw_name()));
		Session.logout();
	}

	/** The home page keeps the channel's ads (3300/3300) and shows them again from its cache when there is no network. */
	@Test
	public void cachedAdsShowWithoutNetwork() {
		StubServer.reset();
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		NewFloatWindowView icon = FloatWindowSupport.iconOverGame(service);
		final FloatMainView first = FloatWindowSupport.openPanel(icon);
		Idle.until("top ad of 3300/3300", 15000, () -> first.findViewById(R.id.top_ad).getVisibility() == View.VISIBLE);
		// Closing the first panel's dialog lets the next openPanel build a new one, and the pause
		// gives the dismissal time to finish.
		icon.mainViewDialog.dismiss();
		Idle.forMillis(200);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing every network and the active network info makes the app find no connection.
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		// This count is kept so the last assertion can show that reopening made no new menu
		// request.
		int asked = StubServer.count(3300, 3300);
		FloatMainView panel = FloatWindowSupport.openPanel(icon);
		Idle.forMillis(300);
		TextView cached = (TextView) panel.findViewById(R.id.top_ad);
		assertEquals(View.VISIBLE, cached.getVisibility());
		assertEquals("新版本上线，礼包免费领", cached.getText().toString());
		// An unchanged count means the ad text came from the cache and not from the server.
		assertEquals(asked, StubServer.count(3300, 3300));
	}

	/** The shared panel taken off its window and put back (as by a new dialog) rebuilds its tab, and can be taken off again. */
	@Test
	public void reattachedPanelRebuildsItsTab() {
		StubServer.reset();
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		FloatMainView panel = FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		Idle.until("home loaded", 15000, () -> StubServer.count(3300, 3300) > 0);
		// Removing the panel from its parent and adding it back makes it detach from and reattach
		// to the window.
		ViewGroup parent = (ViewGroup) panel.getParent();
		parent.removeView(panel);
		parent.addView(panel);
		Idle.forMillis(300);
		assertTrue(FloatContainerManager.getDefault().getCurrentBranch().getTopPage() instanceof FloatHomePage);
		// The second detach and attach must not throw; the test has no other check for this step.
		parent.removeView(panel);
		parent.addView(panel);
	}
}
