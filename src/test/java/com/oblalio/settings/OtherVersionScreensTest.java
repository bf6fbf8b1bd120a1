package com.oblalio.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.settings.head.CropImageActivity;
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
		for (Intent intent : intents) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			Idle.forMillis(300);
			assertFalse(type.getSimpleName() + " closed itself", c.get().isFinishing());
			// the head's like ring and the crop screen's 确定 can be tapped
			int[] targets = { R.id.myself_like_frame, R.id.crop_ok_layout };
			for (int id : targets) {
				View target = c.get().findViewById(id);
				assertTrue(type.getSimpleName(), target == null || target.getGlobalVisibleRect(new Rect()));
			}
			c.pause().stop().destroy();
		}
		Session.logout();
	}
}
