/*
 * Checks that SchemeActivity routes a wemeduoduoex link depending on the static
 * CommHelper.HOME_EXISTS flag, which the test sets and the After method resets. The link's
 * downloadGameId query value is passed on as a string extra: to SplashActivity while home is
 * absent, and to MyDownloadListActivity while it is present.
 */
package com.oblalio.aini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.settings.download.MyDownloadListActivity;
import com.oblalio.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SchemeActivityTest {

	/**
	 * Builds a VIEW intent for the URI, the way a link is handed to the app.
	 */
	private static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	@After
	public void homeGone() {
		// HOME_EXISTS is static and shared by every test, so it is set back to false.
		CommHelper.HOME_EXISTS = false;
	}

	/** Job 2: the link opens the splash with the game id while home is not running, the download list while it is. */
	@Test
	public void linkOpensSplashOrDownloads() {
		SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link("wemeduoduoex://duoduo?downloadGameId=2")).setup().get();
		Intent splash = Screens.started(SplashActivity.class);
		assertEquals("2", splash.getStringExtra("downloadGameId"));
		// SchemeActivity finishes itself after passing the link on.
		assertTrue(scheme.isFinishing());

		CommHelper.HOME_EXISTS = true;
		Robolectric.buildActivity(SchemeActivity.class, link("wemeduoduoex://duoduo?downloadGameId=3")).setup();
		Intent downloads = Screens.started(MyDownloadListActivity.class);
		assertEquals("3", downloads.getStringExtra("downloadGameId"));

		// With no downloadGameId, the link still goes to the splash even though home exists. The
		// extra is then the empty string rather than missing, and no download list opens.
		Robolectric.buildActivity(SchemeActivity.class, link("wemeduoduoex://duoduo")).setup();
		assertEquals("", Screens.started(SplashActivity.class).getStringExtra("downloadGameId"));
		assertNull(Screens.started(MyDownloadListActivity.class));
	}
}
