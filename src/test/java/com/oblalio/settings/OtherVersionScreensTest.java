/*
 * Starts a set of screens from their intents and checks three things for each. It must stay open,
 * the two topic screens must list a topic loved beforehand, and any like-ring or crop-confirm view
 * must be at least partly on screen. A second test draws the crop view before and after a crop is
 * taken, using native graphics. A third seeds twenty loved topics and checks paging of 18 then 2,
 * plus a refresh that puts a newly loved topic on top.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.group.R;
import com.oblalio.question.OtherClient;
import com.oblalio.settings.head.CropImageActivity;
import com.oblalio.settings.head.view.HeadMyCropImageView;
import com.oblalio.settings.qa.QaTotalFragmentActivity;
import com.oblalio.settings.topic.TopicFragmentActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/** Job 58: the screens of another version start and run when their intent is sent. */
@RunWith(AppTestRunner.class)
public class OtherVersionScreensTest {

	@Test
	public void eachScreenStartsFromItsIntent() throws Exception {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		File picture = new File(app.getCacheDir(), "crop.png");
		SettingsTests.writePng(picture);
		// Each intent carries the extras its screen reads, and the loop below recovers the class
		// to build from the intent's component.
		Intent[] intents = {
				new Intent(app, MySpaceActivity.class).putExtra("userId", "10002"),
				new Intent(app, LikeTopicActivity.class).putExtra("userId", "10001").putExtra("goto_type", 0),
				new Intent(app, TopicActivity.class).putExtra("userId", "10002").putExtra("goto_type", 1),
				new Intent(app, QaTotalFragmentActivity.class).putExtra("userId", "10001"),
				new Intent(app, TopicFragmentActivity.class).putExtra("userId", "10001"),
				new Intent(app, AboutDuoDruoActivity.class),
				new Intent(app, CropImageActivity.class).putExtra("crop_start_image_path", picture.getPath()),
				new Intent(app, ReBandPhoneActivity.class),
				new Intent(app, OauthListActivitiy.class),
				new Intent(app, NotifySettingActivity.class) };
		// 10001 loves 10002's topic: LikeTopicActivity (1200/1207) and TopicActivity (1200/1209) list it
		OtherClient.call(1200, 1203, "userid", "10001", "uuid", "t-101-2");
		// The love is made before the loop, through a separate client, so both topic screens can
		// find it.
		for (Intent intent : intents) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			final ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			Idle.forMillis(300);
			// isFinishing is true after setup only when the screen called finish during startup.
			assertFalse(type.getSimpleName() + " closed itself", c.get().isFinishing());
			if (type == LikeTopicActivity.class || type == TopicActivity.class) {
				Idle.until(type.getSimpleName() + " lists the topic", 10000,
						() -> texts(c.get().getWindow().getDecorView()).contains("晚上八点开黑，来两个辅助。"));
			}
			// the head's like ring and the crop screen's 确定 can be tapped
			int[] targets = { R.id.myself_like_frame, R.id.crop_ok_layout };
			// Every screen is checked for both ids. A screen without the view gets null and
			// passes, and one with it must have some part visible.
			for (int id : targets) {
				View target = c.get().findViewById(id);
				assertTrue(type.getSimpleName(), target == null || target.getGlobalVisibleRect(new Rect()));
			}
			c.pause().stop().destroy();
		}
		Session.logout();
	}

	/** The crop screen's image is still drawn after a crop has been taken from it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cropScreenDrawsAfterCrop() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File picture = new File(app.getCacheDir(), "crop.png");
		SettingsTests.writePng(picture);
		Activity a = Robolectric.buildActivity(CropImageActivity.class,
				new Intent(app, CropImageActivity.class).putExtra("crop_start_image_path", picture.getPath())).setup().get();
		Idle.forMillis(300);
		HeadMyCropImageView view = (HeadMyCropImageView) a.findViewById(R.id.cropImg);
		// The bitmap is sized to the laid-out view, and createBitmap throws on a zero width or
		// height, so the view must be laid out by now.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		Idle.forMillis(300);
		// The first draw and a pause come before the crop is read; the second draw, after
		// getCropImage, is the one under test.
		assertNotNull(view.getCropImage());
		view.draw(canvas);
	}

	/** Liked topics come 18 a page: the older second page goes below the first, a newly loved topic refreshed in goes on top. */
	@Test
	public void likedTopicsKeepTheirOrderAcrossPages() throws Exception {
		StubServer.reset();
		Session.login("10001");
		JSONObject seed = StubServer.store().table("topics").first("uuid", "t-101-2");
		// Adds twenty copies of an existing topic, with uuids t-love-1 to t-love-20, each loved by
		// 10001, in ascending order.
		for (int i = 1; i <= 20; i++) {
			StubServer.store().table("topics").add(new JSONObject(seed.toString()).put("uuid", "t-love-" + i));
			StubServer.store().table("topic_loves").add(new JSONObject().put("uuid", "t-love-" + i).put("userid", "10001"));
		}
		final LikeTopicActivity a = Robolectric.buildActivity(LikeTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LikeTopicActivity.class).putExtra("userId", "10001").putExtra("goto_type", 0)).setup().get();
		// The first page holds 18 of the 20, and loadMore then brings the remaining 2 for 20 in
		// all.
		Idle.until("first page", 10000, () -> a.topicList.size() == 18);
		a.loadMore();
		Idle.until("second page", 10000, () -> a.topicList.size() == 20);
		for (int i = 0; i < 20; i++) {
			// Newest love first: index 0 is t-love-20 and index 19 is t-love-1, since 20 - 19 = 1.
			// This holds only if the second page went below the first.
			assertEquals("newest love first", "t-love-" + (20 - i), uuid(a, i));
		}
		// A new love for t-101-2 is made after paging. The refresh must put it at index 0 and push
		// t-love-1 to index 20, 21 items in all.
		OtherClient.call(1200, 1203, "userid", "10001", "uuid", "t-101-2");
		a.refresh();
		Idle.until("refreshed", 10000, () -> a.topicList.size() == 21);
		assertEquals("t-101-2", uuid(a, 0));
		assertEquals("t-love-1", uuid(a, 20));
	}

	private static String uuid(LikeTopicActivity a, int i) {
		// Each list item is cast to ChannelMessageMain, and any other item type throws
		// ClassCastException here.
		return ((ChannelMessageMain) a.topicList.get(i)).getChannelMainMsg().getMainUuid();
	}

	/**
	 * Concatenates, in depth-first order, the text of every TextView under v, each followed by
	 * "|", so a contains check finds a text shown in any single view. The loop condition stops at
	 * views that are not groups.
	 */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
