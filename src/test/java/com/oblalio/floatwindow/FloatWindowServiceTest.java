/*
 * Tests for the floating icon service, driven through FloatWindowSupport. Each test resets the
 * stub server, starts the service, then waits for the icon to attach over the installed game
 * before acting on it by touch, by changing which package is on top, or by a stored preference.
 * startService has to come before iconOverGame, because it clears the icon and panel singletons
 * and creates the service whose context getInstance uses. The @After hook closes any panel and
 * destroys the service, so neither carries over into the next test.
 */
package com.oblalio.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.floatwindow.view.NewFloatWindowView;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

/** Job 59: the float service shows the icon over a game the server names (1100/1112), with its gift bubble (3300/3301). */
@RunWith(AppTestRunner.class)
public class FloatWindowServiceTest {

	@After
	public void closePanel() {
		// Runs even when an assertion fails, dismissing a panel opened through openPanel and
		// destroying the service controller.
		FloatWindowSupport.stopService();
	}

	@Test
	public void iconShowsOverGameWithGiftBubble() {
		StubServer.reset();
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		final NewFloatWindowView icon = FloatWindowSupport.iconOverGame(service);
		final View bubble = icon.findViewById(R.id.float_gift_relat_right);
		// The bubble appears only after the gift request (3300/3301) answers, so its visibility is
		// polled for up to 10 s.
		Idle.until("gift bubble", 10000, () -> bubble.getVisibility() == View.VISIBLE);
		// The gift request must carry channel 101, the channel the start-up package sync ties to
		// the game.
		assertEquals("101", StubServer.last(3300, 3301).str("channel_id"));
		assertEquals("新版本上线，礼包免费领", ((TextView) icon.findViewById(R.id.float_gift_right_tv)).getText().toString());

		// Putting the launcher on top tells the service the game has left the foreground, so the
		// icon must detach.
		FloatWindowSupport.top("com.android.launcher");
		Idle.until("icon gone with the game", 10000, () -> !icon.isAttachedToWindow());
	}

	/** show() while the panel hides the icon: the attached icon is placed again, not added twice. */
	@Test
	public void showWhilePanelOpenKeepsOneIcon() {
		StubServer.reset();
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		NewFloatWindowView icon = FloatWindowSupport.iconOverGame(service);
		FloatWindowSupport.openPanel(icon);
		// Calls show again for the same game while the panel is open and the icon is hidden.
		icon.show(FloatWindowSupport.GAME, 0, 280, 0);
		// The icon stays attached as the same single view and keeps the GONE visibility the open
		// panel gave it.
		assertTrue(icon.isAttachedToWindow());
		assertEquals(View.GONE, icon.getVisibility());
	}

	/** Dragged to the edge the icon docks there; the service keeps the place per game (FLOATWINDOW_UPDATEXY) and shows it there again; the user's switch keeps it away. */
	@Test
	public void dockedPlaceIsKeptPerGameAndSwitchHidesIcon() {
		StubServer.reset();
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		final NewFloatWindowView icon = FloatWindowSupport.iconOverGame(service);
		Idle.forMillis(300);
		ImageButton button = (ImageButton) icon.findViewById(R.id.floatwindow_img);
		long t = SystemClock.uptimeMillis();
		// The drag starts at (10,10), and eight moves of +55/+35 bring it to (450,290) where it
		// lifts. That is 440 px right and 280 px down, and the 280 is the y the reshown icon must
		// keep.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 8; i++) {
			button.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 55, 10 + i * 35, 0));
		}
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 450, 290, 0));
		// Docking is read from the stored position, whose value ends in "&1" once the icon sits at
		// the right edge.
		Idle.until("docked right", 5000, () -> c_preference.get(icon.getContext(), "come.weme.floatwindow.RECORDPOSITION").endsWith("&1"));
		// The docked x is recorded here so it can be compared after the icon is shown again.
		final int x = ((WindowManager.LayoutParams) icon.getLayoutParams()).x;

		FloatWindowSupport.top("com.android.launcher");
		Idle.until("icon gone with the game", 10000, () -> !icon.isAttachedToWindow());
		FloatWindowSupport.top(FloatWindowSupport.GAME);
		Idle.until("icon back over the game", 10000, () -> icon.isAttachedToWindow());
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) icon.getLayoutParams();
		assertEquals(x, place.x);
		assertEquals(280, place.y);
		// The button must show the right-edge docked drawable, matching the stored side.
		assertEquals(R.drawable.float_welt_right_icon, shadowOf(button.getDrawable()).getCreatedFromResId());

		// Stores "ok" under the open-status key for the current user, which is the user's switch
		// that keeps the icon away.
		c_preference.set(RuntimeEnvironment.getApplication(), FloatWindowHelper.FLOAT_WINDO_OPEN_STATUS_KEY
				+ UserInfoBean.getUserId(RuntimeEnvironment.getApplication()), "ok");
		FloatWindowSupport.top("com.android.launcher");
		Idle.until("icon gone with the game", 10000, () -> !icon.isAttachedToWindow());
		FloatWindowSupport.top(FloatWindowSupport.GAME);
		// Absence cannot be polled for a change, so the test waits a fixed 2.5 s before asserting
		// the icon stayed detached.
		Idle.forMillis(2500);
		assertFalse("switched off", icon.isAttachedToWindow());
	}
}
