/*
 * Drives the video screen in Robolectric through one pass. It starts the activity with a URL extra
 * and checks that the web view got that URL while staying hidden. It then fires the page-finished
 * callback by hand and checks that the player shows. Next it fires the full-screen callback. The
 * two back clicks must come in this order: the first only leaves full screen, and the second
 * finishes the activity.
 */
package com.oblalio.message.reply.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

@RunWith(AppTestRunner.class)
public class VideoGameActivityTest {

	/**
	 * Job 26: the video page loads its address behind the loading bar, shows the player when the page
	 * has loaded, goes full screen when the player asks and back out on the title's back button.
	 */
	@Test
	public void playsVideo() {
		String url = "http://localhost:18080/pic.x/video/XODMwNjg4OTMy";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoGameActivity.class);
		intent.putExtra("video_url", url);
		intent.putExtra("ComeFrom", "test");
		// setup() runs create, start, resume and visible, so the load call and the title are
		// already in place when the asserts read them.
		VideoGameActivity activity = Robolectric.buildActivity(VideoGameActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webView);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("游戏视频", ((TextView) activity.findViewById(R.id.title_title_tv)).getText().toString());
		assertEquals(View.GONE, web.getVisibility());
		// No page really loads under Robolectric, so the shadow's client is called directly. The
		// 600 ms idle that follows gives posted work time to run before visibility is checked.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		Idle.forMillis(600);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.game_video_loading_view).getVisibility());

		View player = new View(activity);
		// The callback body is empty because only the layouts' visibility is checked here, not the
		// hide notification.
		shadowOf(web).getWebChromeClient().onShowCustomView(player, new WebChromeClient.CustomViewCallback() {
			@Override
			public void onCustomViewHidden() {
			}
		});
		assertEquals(View.VISIBLE, activity.findViewById(R.id.videoLayout).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
		activity.findViewById(R.id.title_back_iv).performClick();
		// After the first back click the activity must still be alive, with the normal layout
		// restored.
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nonVideoLayout).getVisibility());
		activity.findViewById(R.id.title_back_iv).performClick();
		assertTrue(activity.isFinishing());
	}
}
