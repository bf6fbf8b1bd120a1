/*
 * Exercises StrategyErrorActivity's error report under Robolectric against StubServer. Both tests
 * reset the server and log user 10001 in before the activity is built. The first test writes a
 * small JPEG to the cache dir and opens the report with its path. It follows the image tap into
 * StrategyErrorImgActivity, draws one stroke with the stroke helper, and hands that activity's
 * result back to the report before sending. The second test sends a report with no text and no
 * picture and expects the server to refuse it.
 */
package com.oblalio.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.strategy.view.ErrorImgView;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class StrategyErrorActivityTest {

	/**
	 * Sends one synthetic down, move and up gesture through dispatchTouchEvent, from (10,10) to
	 * (40,30) across 20 ms of event time, all sharing down time t; the test below relies on it to
	 * mark the picture before saving.
	 */
	static void stroke(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
	}

	/**
	 * Job 47 (error report): marking the screenshot on StrategyErrorImgActivity hands back an edited
	 * copy that the report shows; sending the report uploads that picture (200/202) and posts it
	 * with the text to 1400/1404.
	 */
	@Test
	public void reportsErrorWithMarkedScreenshot() throws Exception {
		StubServer.reset();
		Session.login("10001");
		// A real JPEG (60x40, quality 90) is written because the activity receives only its path
		// through the imgUrl extra; try-with-resources closes the stream before the activity reads
		// the file.
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "strategy_shot.jpg");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyErrorActivity.class);
		intent.putExtra("imgUrl", shot.getPath());
		intent.putExtra("strategyId", "701");
		intent.putExtra("strategyUrl", "http://localhost:18080/game.skills/detail.php?strategy_id=701");
		intent.putExtra("strategyType", "1");
		intent.putExtra("channelId", "101");
		// setup() takes the activity through create, start and resume, so its views exist before
		// findViewById is called.
		ActivityController<StrategyErrorActivity> c = Robolectric.buildActivity(StrategyErrorActivity.class, intent).setup();
		StrategyErrorActivity report = c.get();

		report.findViewById(R.id.strategy_error_img).performClick();
		// Robolectric does not launch the editor on the tap; the shadow records the
		// startActivityForResult intent, which is then used to build StrategyErrorImgActivity by
		// hand.
		Intent edit = shadowOf(report).getNextStartedActivityForResult().intent;
		ActivityController<StrategyErrorImgActivity> e = Robolectric.buildActivity(StrategyErrorImgActivity.class, edit).setup();
		stroke((ErrorImgView) e.get().findViewById(R.id.error_img_view));
		// Tapping the editor's title options area makes it set its result; the edited path must
		// differ from the input file and must exist.
		e.get().findViewById(R.id.title_options_fl).performClick();
		Intent result = shadowOf(e.get()).getResultIntent();
		String edited = result.getStringExtra("changeUrl");
		assertNotEquals(shot.getPath(), edited);
		assertTrue(new File(edited).exists());
		// receiveResult delivers the editor's result code and intent to the report, paired with
		// the same request intent; afterwards strategy_doorsheet_img must be GONE.
		shadowOf(report).receiveResult(edit, shadowOf(e.get()).getResultCode(), result);
		assertEquals(View.GONE, report.findViewById(R.id.strategy_doorsheet_img).getVisibility());

		((EditText) report.findViewById(R.id.strategy_error_edt)).setText("第二段写错了");
		report.findViewById(R.id.title_options_fl).performClick();
		// The send runs on real threads, so Idle.until idles the main looper for up to 15 s until
		// StubServer has counted at least one 1400/1404 call.
		Idle.until("report sent", 15000, () -> StubServer.count(1400, 1404) > 0);
		// The stored row is found by strategy_id 701 from the intent; a correct_pic containing
		// "/upload/" shows the picture was uploaded before the report was posted.
		JSONObject row = StubServer.store().table("strategy_errors").first("strategy_id", "701");
		assertEquals("第二段写错了", row.getString("correct_content"));
		assertTrue(row.getString("correct_pic").contains("/upload/"));
		// The screen must close on success; this is polled rather than asserted at once.
		Idle.until("report screen closed", 5000, () -> report.isFinishing());
	}

	/** A report with neither text nor picture is refused (1400/1404 .1): the screen says so and stays. */
	@Test
	public void emptyReportIsRefused() {
		StubServer.reset();
		Session.login("10001");
		// Only strategyId and channelId are given, so there is no imgUrl and the text field stays
		// empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyErrorActivity.class);
		intent.putExtra("strategyId", "701");
		intent.putExtra("channelId", "101");
		StrategyErrorActivity report = Robolectric.buildActivity(StrategyErrorActivity.class, intent).setup().get();
		report.findViewById(R.id.title_options_fl).performClick();
		// The request is still sent and the refusal comes from the server, so the test waits for
		// the 1400/1404 call before looking for the toast.
		Idle.until("refused", 10000, () -> StubServer.count(1400, 1404) > 0);
		// The toast text is read through StrategyActivityTest.toast(), a helper of another test
		// class in this package.
		Idle.until("told", 5000, () -> "提交失败，请重试".equals(StrategyActivityTest.toast()));
		// After the refusal the activity must stay open, and the strategy_errors table must still
		// be empty.
		assertFalse(report.isFinishing());
		assertEquals(0, StubServer.store().table("strategy_errors").size());
	}
}
