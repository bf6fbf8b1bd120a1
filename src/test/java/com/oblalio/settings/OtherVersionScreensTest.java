package com.oblalio.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.question.OtherClient;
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
		// 10001 loves 10002's topic: LikeTopicActivity (1200/1207) and TopicActivity (1200/1209) list it
		OtherClient.call(1200, 1203, "userid", "10001", "uuid", "t-101-2");
		for (Intent intent : intents) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			final ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			Idle.forMillis(300);
			assertFalse(type.getSimpleName() + " closed itself", c.get().isFinishing());
			if (type == LikeTopicActivity.class || type == TopicActivity.class) {
				Idle.until(type.getSimpleName() + " lists the topic", 10000,
						() -> texts(c.get().getWindow().getDecorView()).contains("晚上八点开黑，来两个辅助。"));
			}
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

	static String texts(View v) {
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
