/*
 * Checks the help and feedback flow against the stub server. The help list must contain a question
 * whose row opens the game-banner screen, and the gift row must start the feedback screen with bug
 * type "2". A feedback with text and a picked picture must then end up as one stored row, with the
 * picture in the file store. The picker's answer is injected by hand through Robolectric, and the
 * stored row is read back from the stub server's table.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.group.R;
import com.oblalio.settings.update.FeedBackMainActivity;
import com.oblalio.settings.update.FeedbackActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.Files;
import stubs.server.StubServer;

/** Job 52: help list (3100/3101), whose rows open their pages, and a feedback with a picture (200/202, then 0/40). */
@RunWith(AppTestRunner.class)
public class FeedbackTest {

	/**
	 * Returns the first TextView, in depth-first order, whose whole text equals the given text, or
	 * null when none does. A text that merely contains it does not match.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void helpListThenFeedbackWithPicture() throws Exception {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<FeedBackMainActivity> main = Robolectric.buildActivity(FeedBackMainActivity.class,
				new Intent(app, FeedBackMainActivity.class)).setup();
		final View root = main.get().getWindow().getDecorView();
		Idle.until("help list (3100/3101)", 10000, () -> find(root, "怎样绑定游戏账号？") != null);
		((View) find(root, "怎样绑定游戏账号？").getParent()).performClick();
		// The click goes to the text's parent, the row, and the started activity is read from the
		// shadow rather than launched.
		assertEquals(GameBannerActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.prize_relat).performClick();
		// getNextStartedActivity takes intents off the queue one at a time, so this is the gift
		// row's intent, not the earlier game-banner one.
		Intent feedbackIntent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("2", feedbackIntent.getStringExtra("bug_type"));

		ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent).setup();
		FeedbackActivity feedback = c.get();
		((EditText) feedback.findViewById(R.id.msg_input_editTextV)).setText("礼包领不到");
		// performClick runs a listener even on a hidden view, so visibility has to be asserted
		// separately.
		assertTrue("picture and send buttons shown", feedback.findViewById(R.id.id_iv_select_img_icon).isShown()
				&& feedback.findViewById(R.id.title_options_fl).isShown());
		feedback.findViewById(R.id.id_iv_select_img_icon).performClick();
		// The picture button starts an activity for a result. Its request is captured so the
		// answer can be delivered to that same request.
		ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
		File picture = new File(app.getCacheDir(), "bug.png");
		SettingsTests.writePng(picture);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture.getPath());
		// The answer carries the picture path inside a list under "selectPicPaths", with
		// RESULT_OK.
		shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", paths));
		feedback.findViewById(R.id.title_options_fl).performClick();
		// Sending involves a picture upload and then the feedback itself, hence the longer wait.
		// The table is polled until it holds one row.
		Idle.until("feedback stored (0/40)", 15000, () -> StubServer.store().table("feedbacks").size() == 1);
		JSONObject row = StubServer.store().table("feedbacks").all().get(0);
		assertEquals("礼包领不到", row.optString("bug_info"));
		assertEquals("2", row.optString("bug_type"));
		// the app sends the picture re-encoded as JPEG
		byte[] stored = Files.get(row.optString("bug_pic"));
		// JPEG data starts with the bytes 0xFF 0xD8. The & 0xff widens a signed byte to the range
		// 0..255, so byte -1 becomes 255 and equals 0xff.
		assertTrue("picture in the file store", stored != null && (stored[0] & 0xff) == 0xff && (stored[1] & 0xff) == 0xd8);
		c.pause().stop().destroy();
		main.pause().stop().destroy();
		Session.logout();
	}
}
