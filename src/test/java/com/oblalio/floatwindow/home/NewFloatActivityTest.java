/*
 * Opens the older activity panel from the floating icon and checks the fragment history that
 * FragmentTransactionWrapper records in the Flow singleton. The first test clears NEW_FRAMEWORK
 * only for the icon click, then builds NewFloatActivity from the intent it started and walks the
 * home, gift and login fragments. The other three tests use a bare FragmentActivity to check how
 * add, remove, replace and chained calls change the current path's history stack. Each test clears
 * Flow first, because its paths are shared through the singleton across tests.
 */
package com.oblalio.floatwindow.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.Stack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.FloatWindowSupport;
import com.oblalio.floatwindow.flow.Flow;
import com.oblalio.floatwindow.flow.FragmentTransactionWrapper;
import com.oblalio.floatwindow.flow.History;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.floatwindow.view.FloatGiftFragment;
import com.oblalio.floatwindow.view.FloatLoginFragment;
import com.oblalio.floatwindow.view.NewFloatWindowView;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

/** Job 63: with NEW_FRAMEWORK off the icon opens NewFloatActivity; its tabs (float_tab_ids) host the fragments. */
@RunWith(AppTestRunner.class)
public class NewFloatActivityTest {

	@After
	public void closePanel() {
		// Dismisses any panel and destroys the service started in the first test; it does nothing
		// for the tests that never start it.
		FloatWindowSupport.stopService();
	}

	@Test
	public void iconOpensActivityWithTabs() {
		StubServer.reset();
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		NewFloatWindowView icon = FloatWindowSupport.iconOverGame(service);
		// NEW_FRAMEWORK is static and shared, so it is cleared only around the click and restored
		// in finally, even if the click throws.
		NewFloatWindowView.NEW_FRAMEWORK = false;
		try {
			icon.findViewById(R.id.floatwindow_img).performClick();
		} finally {
			NewFloatWindowView.NEW_FRAMEWORK = true;
		}
		// The service, not an activity, started the panel, so its intent is taken from the
		// application's shadow.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewFloatActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent carries channel 101, the channel tied to the game the icon shows
		// over.
		assertEquals("101", intent.getStringExtra("com.oblalio.floatwindow.CHANNEL_ID"));

		// Clears paths that earlier tests left in the Flow singleton before the activity pushes
		// its own fragments.
		Flow.getInstance().clear();
		ActivityController<NewFloatActivity> controller = Robolectric.buildActivity(NewFloatActivity.class, intent).setup();
		final NewFloatActivity activity = controller.get();
		final GridView grid = (GridView) activity.findViewById(R.id.grid_view);
		Idle.until("home menu (3300/3300)", 15000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 5);

		ListView nav = (ListView) activity.findViewById(R.id.left_nav);
		// Clicks navigation row 2 with the gift id, and the gift fragment is then looked up by its
		// class-name tag.
		nav.performItemClick(null, 2, R.id.float_nav_gift);
		Idle.until("gift tab", 10000, () -> activity.getSupportFragmentManager().findFragmentByTag(FloatGiftFragment.class.getName()) != null);
		// the login page: an unknown phone (115.3) is not sent to register with the saved password's placeholder
		c_preference.set(activity, "user_password", "e14fcd72fc01736928c70c08a0328de5");
		FloatEnterActivity.gotoFloatLoginActivity(activity);
		// Runs the pending transaction at once so the login fragment and its view exist before
		// they are looked up.
		activity.getSupportFragmentManager().executePendingTransactions();
		View login = activity.getSupportFragmentManager().findFragmentByTag(FloatLoginFragment.class.getName()).getView();
		final EditText password = (EditText) login.findViewById(R.id.password);
		((EditText) login.findViewById(R.id.account)).setText("13912345678");
		login.findViewById(R.id.login_btn).performClick();
		// For the unknown phone, reply 115.3 must empty the password field instead of registering
		// with the placeholder.
		Idle.until("115.3 clears the placeholder", 15000, () -> password.getText().length() == 0);
		controller.pause().stop().destroy();
	}

	@Test
	public void removingALowerFragmentDropsItsOwnEntryAndKeepsTheTop() {
		Flow.getInstance().clear();
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		FloatBaseFragment lower = new FloatBaseFragment();
		FloatBaseFragment top = new FloatBaseFragment();
		new FragmentTransactionWrapper(fm).add(R.id.right_content, lower);
		new FragmentTransactionWrapper(fm).add(R.id.right_content, top);
		// Removes the lower of two fragments stacked in the same container, each call through a
		// fresh wrapper.
		new FragmentTransactionWrapper(fm).remove(lower);
		Stack<History> history = Flow.getInstance().currentPath().getHistory();
		// Only the removed fragment's own entry is dropped, so exactly one entry is left, and it
		// is the top fragment.
		assertEquals(1, history.size());
		assertSame(top, history.peek().getFragment());
	}

	@Test
	public void replaceOnANewlySwitchedEmptyPathTracksTheFragment() {
		Flow.getInstance().clear();
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		// Switching to the gift id makes the current path a new, empty one before anything is
		// placed in it.
		Flow.getInstance().switchCurrentStack(R.id.float_nav_gift);
		FloatBaseFragment first = new FloatBaseFragment();
		new FragmentTransactionWrapper(fm).replace(R.id.right_content, first);
		// replace on that empty path must push the fragment, leaving it at the top of the history.
		assertSame(first, Flow.getInstance().currentPath().getHistory().peek().getFragment());
	}

	@Test
	public void chainedCallsOnTheWrapperAreTracked() {
		Flow.getInstance().clear();
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
		FloatBaseFragment fragment = new FloatBaseFragment();
		// add returns a wrapper, and the chained remove on it must be recorded too, so the history
		// ends up empty.
		new FragmentTransactionWrapper(fm).add(R.id.right_content, fragment).remove(fragment);
		assertTrue(Flow.getInstance().currentPath().getHistory().isEmpty());
	}
}
