/*
 * Robolectric test of the full-size picture viewer. It opens the preview with one picture URL
 * served by the local stub server and waits for the first page to hold a loaded PhotoView. It then
 * long-presses the page with raw touch events and picks the save item from the menu that appears.
 * Last, it waits for the file to appear in the app's photo folder.
 */
package com.oblalio.message.picselector;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.photo_preview.PhotoView;
import com.oblalio.message.photo_preview.activity.PhotoPreviewActivity;
import com.oblalio.message.reply.ReplyActivityTest;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

@RunWith(AppTestRunner.class)
public class PhotoPreviewTest {

	/** Job 25: a topic's picture opens large (zoomable once loaded) and is saved from its long-press menu. */
	@Test
	public void savesPicture() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add("http://localhost:18080/pic.x/preview_save_1.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class);
		intent.putExtra("ENTER_SCAN_PICS", new EnterScanPicsParamsBean("10001", urls,
				EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, false, 0, ""));
		PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.HackyViewPager);
		// The pager adds its page and the image comes over HTTP, so the press waits until the
		// first child is a PhotoView with a drawable; pressing earlier would hit an empty page.
		Idle.until("page shown", 10000, () -> pager.getChildCount() > 0 && pager.getChildAt(0) instanceof PhotoView
				&& ((PhotoView) pager.getChildAt(0)).getDrawable() != null);
		View page = pager.getChildAt(0);
		// a long press: the finger stays down past the long-press time
		long t = android.os.SystemClock.uptimeMillis();
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Idles past the platform's long-press timeout, with 200 ms to spare, between down and up
		// so the view's delayed long-press callback fires.
		Idle.forMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200);
		t = android.os.SystemClock.uptimeMillis();
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		// The menu is a dialog list; the shared helper clicks the row whose text matches.
		ReplyActivityTest.chooseInMenu("保存");
		final File saved = new File(c_helper.c_file.get_app_dir_for_photo(), "preview_save_1.png");
		// The saved file takes the URL's last path segment as its name; an existing but empty file
		// does not end the wait.
		Idle.until("saved", 10000, () -> saved.exists() && saved.length() > 0);
		assertTrue(saved.getAbsolutePath(), saved.exists());
	}
}
