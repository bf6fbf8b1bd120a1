package com.oblalio.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/**
 * Starts the app the way its host does, and no more: the real WemeApplication (created by the
 * runner from the manifest), then the launcher activity the manifest names, then every activity the
 * app asks for, until it settles on its first screen. Prints that screen's visible texts, writes a
 * PNG of it and stops the server stand-in.
 *
 * <pre>
 * mvn -q test -Dtest=StartApp -Dredirect.test.output=false
 * mvn -q test -Dtest=StartApp -Dredirect.test.output=false -Dstart.login=10001
 * </pre>
 *
 * With start.login (a seed user id or phone; password start.password, default 123456) the user then
 * logs in on LoginActivity and the app is started a second time: the splash's stored login brings
 * it to Home again. Pictures: start.png (default target/start-screen.png; the second start adds
 * "-2"); screen: start.qualifiers (default w360dp-h720dp). Not a test: its name keeps it out of the
 * normal test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** How long nothing new (activity or server call) must happen before the app counts as settled. */
	private static final long QUIET_MS = 2500;
	private static final long LIMIT_MS = 60000;

	private final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();

	@Test
	public void start() throws Exception {
		// a phone-sized screen (the runner's default is smaller), so the first screen shows more
		RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers", "w360dp-h720dp"));
		// a phone's storage card is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			String png = System.getProperty("start.png", "target/start-screen.png");
			Activity first = launch();
			show(first, png);
			String login = System.getProperty("start.login", "");
			if (!login.isEmpty()) {
				Session.login(login, System.getProperty("start.password", "123456"));
				closeAll();
				System.out.println("== second start, after the login of " + login);
				show(launch(), (png.endsWith(".png") ? png.substring(0, png.length() - 4) : png) + "-2.png");
			}
			closeAll();
		} finally {
			StubServer.stop();
		}
	}

	/** Starts the manifest's launcher activity and follows the app until it settles; returns its screen. */
	private Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		System.out.println("== launcher activity: " + launcher.activityInfo.name);
		ShadowApplication shadowApp = Shadows.shadowOf(app);
		while (shadowApp.getNextStartedActivity() != null) {
			// intents left from an earlier step are not this start's
		}
		start(Class.forName(launcher.activityInfo.name), main);
		long end = System.currentTimeMillis() + LIMIT_MS;
		long lastChange = System.currentTimeMillis();
		int calls = StubServer.requests().size();
		while (System.currentTimeMillis() < end) {
			Idle.forMillis(100);
			Intent next = shadowApp.getNextStartedActivity();
			if (next != null) {
				start(Class.forName(next.getComponent() != null ? next.getComponent().getClassName()
						: app.getPackageManager().resolveActivity(next, 0).activityInfo.name), next);
				lastChange = System.currentTimeMillis();
			}
			closeFinished();
			if (StubServer.requests().size() != calls) {
				calls = StubServer.requests().size();
				lastChange = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - lastChange > QUIET_MS && top() != null) {
				break;
			}
		}
		return top();
	}

	private void start(Class<?> cls, Intent intent) {
		System.out.println("== start " + cls.getName());
		// the system's task list names the activity on top (the app asks it, e.g. before an update prompt)
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, cls);
		Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
		running.add(c);
	}

	/** Does for finished activities what the host does: stops and destroys them. */
	private void closeFinished() {
		for (int i = running.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = running.get(i);
			if (c.get().isFinishing()) {
				running.remove(i);
				c.pause().stop().destroy();
			}
		}
	}

	private void closeAll() {
		for (int i = running.size() - 1; i >= 0; i--) {
			running.get(i).pause().stop().destroy();
		}
		running.clear();
		Idle.forMillis(200);
	}

	private Activity top() {
		return running.isEmpty() ? null : running.get(running.size() - 1).get();
	}

	/** Prints the screen's visible texts and writes its picture. */
	private void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== first screen: " + activity.getClass().getName());
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		for (String t : texts) {
			System.out.println("  " + t);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(png).getAbsoluteFile();
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("== screenshot " + root.getWidth() + "x" + root.getHeight() + ": " + file);
	}

	/** Texts of the shown text views that lie on the screen, in drawing order. */
	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
