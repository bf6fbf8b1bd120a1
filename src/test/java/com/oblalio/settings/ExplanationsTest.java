/*
 * Drives the level, task and medal explanation screens under Robolectric against the stub server,
 * which is reset first so the shown texts come from its seeded data. A click on the level page
 * yields an intent, and the task screen is built from it; its list must hold the sign-in entry and
 * a post-publishing task. A synthesized tap on a user space's medal grid must then start the medal
 * screen, which must show a medal name and its condition. Each screen is built from the intent the
 * previous one started, so the steps must run in this order.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/** Job 54: task (2200/2209) and medal (2200/2210) explanations, reached from the level page and a user space's medal row. */
@RunWith(AppTestRunner.class)
public class ExplanationsTest {

	/**
	 * Depth-first search of the view tree. A TextView matches when its text contains the given
	 * text, so a longer text also matches. A ViewGroup matches when any child does. Any other view
	 * gives false.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().contains(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the adapter's items rather than the visible rows, so a task matches even when its row
	 * has not been inflated. Items that are not TaskDescDetail are skipped.
	 */
	private static boolean hasTask(android.widget.ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.oblalio.settings.bean.TaskDescDetail
					&& name.equals(((com.oblalio.settings.bean.TaskDescDetail) item).getTaskName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void levelTaskAndMedalPagesShowServerTexts() {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<LevelExplanationActivity> level = Robolectric.buildActivity(LevelExplanationActivity.class,
				new Intent(app, LevelExplanationActivity.class)).setup();
		// Under Robolectric the click only records the intent it starts; the next line reads that
		// intent back, and the task screen is built from it by hand.
		level.get().findViewById(R.id.id_iv_level_enter_get_exp).performClick();
		Intent taskIntent = org.robolectric.Shadows.shadowOf(level.get()).getNextStartedActivity();
		ActivityController<TaskExplanationActivity> task = Robolectric.buildActivity(TaskExplanationActivity.class, taskIntent).setup();
		final View taskRoot = task.get().getWindow().getDecorView();
		final android.widget.ListView tasks = (android.widget.ListView) task.get().findViewById(R.id.id_lv_task_des_list);
		// Polls because the texts arrive from the stub server asynchronously. The sign-in text may
		// be in any view of the window, while the other task is looked up in the list's data.
		Idle.until("sign-in task and other tasks", 10000, () -> shows(taskRoot, "每日签到") && hasTask(tasks, "发表帖子"));
		// the medal page opens from a touch on the medal of a user space's info tab (her medal of group 101)
		RuntimeEnvironment.setQualifiers("w360dp-h900dp");
		// The space is built after the screen qualifiers change, so it lays out at that size.
		final UserInfoActivity space = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent(app, UserInfoActivity.class).putExtra("userId", "10002")).setup().get();
		final android.graphics.Rect seen = new android.graphics.Rect();
		// Waits until the grid exists and is wholly visible. getGlobalVisibleRect fills seen with
		// the on-screen part, and a height equal to the view's own means none of it is clipped, so
		// a tap at its centre lands on it.
		Idle.until("medal in sight", 10000, () -> space.findViewById(R.id.medal_grid) != null
				&& space.findViewById(R.id.medal_grid).getGlobalVisibleRect(seen) && seen.height() == space.findViewById(R.id.medal_grid).getHeight());
		float x = seen.exactCenterX(), y = seen.exactCenterY();
		// Both events share the down time t, and the up comes 50 ms later, well under the
		// long-press timeout, so it counts as a tap.
		long t = android.os.SystemClock.uptimeMillis();
		space.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		space.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the posted click run before the started intent is read.
		Idle.forMillis(100);
		Intent medalIntent = org.robolectric.Shadows.shadowOf(space).getNextStartedActivity();
		// With the null fallback, a missing intent fails as an assertion mismatch instead of a
		// NullPointerException.
		assertEquals(MedalExplanationActivity.class.getName(), medalIntent == null ? null : medalIntent.getComponent().getClassName());
		ActivityController<MedalExplanationActivity> medal = Robolectric.buildActivity(MedalExplanationActivity.class, medalIntent).setup();
		final View medalRoot = medal.get().getWindow().getDecorView();
		Idle.until("medal list", 10000, () -> shows(medalRoot, "答题大神") && shows(medalRoot, "在问答中被采纳10次"));
		// Screens are torn down in the reverse order of their creation.
		medal.pause().stop().destroy();
		task.pause().stop().destroy();
		level.pause().stop().destroy();
		Session.logout();
	}
}
