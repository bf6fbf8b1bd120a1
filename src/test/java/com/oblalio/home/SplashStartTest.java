/*
 * Robolectric tests of where SplashActivity goes after it opens. On first run it opens
 * HomeActivity as a guest; a stored password or QQ login is replayed before home, and
 * LoginActivity opens when that replay cannot succeed. A downloaded server picture replaces the
 * bundled splash drawable on later starts. Each test resets StubServer and the started-activity
 * queue, opens the splash through Host and waits for the activity it starts. The FIRST_START_APP
 * preference picks the first-run route, so the stored-login tests set it to "1" first.
 */
package com.oblalio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.SplashActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.tencent.tauth.Tencent;

import stubs.server.StubServer;

/** Job 1: the splash and its routes (first run as a guest, stored login, server splash picture). */
@RunWith(AppTestRunner.class)
public class SplashStartTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		Host.clearStarted();
	}

	private ActivityController<SplashActivity> splash() {
		return Host.open(SplashActivity.class, new Intent(app, SplashActivity.class));
	}

	@Test
	public void firstRunPostsFirstStartAndOpensHomeAsGuest() {
		ActivityController<SplashActivity> splash = splash();
		Intent home = Host.awaitStarted(HomeActivity.class, 10000);

		assertEquals("00000020", StubServer.last(1100, 1134).str("channel"));
		// The -1 default means that a missing enter_type extra fails the assert instead of passing
		// as 0.
		assertEquals(0, home.getIntExtra("enter_type", -1));
		assertEquals(0, StubServer.count(0, 115));
		assertTrue(splash.get().isFinishing());
		assertEquals("1", c_preference.get(app, SplashActivity.FIRST_START_APP));
	}

	@Test
	public void storedLoginLogsInAgainElseOpensLogin() throws Exception {
		c_preference.set(app, SplashActivity.FIRST_START_APP, "1");
		Session.login("10001");
		// Session.login runs before the baseline, and the queue is cleared again, so its own
		// starts and requests are not counted.
		Host.clearStarted();
		int logins = StubServer.count(0, 115);

		splash();
		Host.awaitStarted(HomeActivity.class, 10000);
		assertEquals(logins + 1, StubServer.count(0, 115));
		assertEquals("13800000001", StubServer.last(0, 115).str("account"));
		// The stored-login route sends no (1100, 1134) request, unlike the first run.
		assertEquals(0, StubServer.count(1100, 1134));

		// the password was changed elsewhere: the stored login fails and the login page opens
		StubServer.store().table("users").first("userid", "10001").put("password", "0");
		splash();
		Host.awaitStarted(LoginActivity.class, 10000);
		// a stored password without its account cannot log in either
		c_preference.set(app, "user_account", "");
		// The login state stays true while the stored account is empty, so the splash takes the
		// stored-login route with no account to send.
		LoginActivity.setLoginState(app, true);
		splash();
		Host.awaitStarted(LoginActivity.class, 5000);
		// logins + 2: the successful replay and the one with the changed password each sent a
		// request, and the empty-account case sent none.
		assertEquals(logins + 2, StubServer.count(0, 115));
	}

	/** A stored QQ login signs in with QQ again (the QQ SDK stand-in's user) and 0/117. */
	@Test
	public void storedQQLoginSignsInAgain() throws Exception {
		c_preference.set(app, SplashActivity.FIRST_START_APP, "1");
		StubServer.store().table("oauth_bindings").add(new JSONObject().put("type", "2").put("account", "QQ-OPEN-9")
				.put("userid", "10002"));
		// Sets the user that the QQ login returns; the finally block clears it so that later tests
		// see no signed-in QQ user.
		Tencent.setSignedInUser("QQ-OPEN-9", "qq-token-9", "QQ玩家", "女", StubServer.config().httpBase + "pic.x/qq_9.png");
		try {
			// One QQ login through LoginActivity stores it; the wait ends when Session reports
			// 10002, the user bound to QQ-OPEN-9 above.
			Host.open(LoginActivity.class, new Intent(app, LoginActivity.class)).get()
					.findViewById(R.id.login_third_qq_tv).performClick();
			Idle.until("QQ login", 15000, () -> "10002".equals(Session.userId()));
			Host.clearStarted();
			// The baseline is taken after that login, so only the splash's replay adds to the (0,
			// 117) count.
			int logins = StubServer.count(0, 117);

			splash();
			Host.awaitStarted(HomeActivity.class, 10000);
			assertEquals(logins + 1, StubServer.count(0, 117));
			assertEquals("QQ-OPEN-9", StubServer.last(0, 117).str("account"));
		} finally {
			Tencent.setSignedInUser(null, null, null, null, null);
		}
	}

	@Test
	public void serverSplashIsShownFromTheSecondStart() throws Exception {
		StubServer.store().table("splashes").add(new JSONObject().put("welcome_url",
				StubServer.config().httpBase + "pic.x/splash_1.png"));
		Drawable bundled = app.getDrawable(R.drawable.splash_default);

		ActivityController<SplashActivity> first = splash();
		// Drawables are compared by ConstantState because the window holds its own Drawable
		// instance; instances loaded from the same resource share one state.
		assertSame(bundled.getConstantState(), background(first));
		// Opens home from the intent the splash started; the wait then needs both a non-empty
		// splash file and a stored URL ending in splash_1.png.
		Host.open(HomeActivity.class, Host.awaitStarted(HomeActivity.class, 10000));
		final File file = new File(app.getFilesDir(), SplashActivity.SPLASH_FILE_NAME);
		Idle.until("server splash downloaded", 10000, () -> file.length() > 0
				&& c_preference.get(app, SplashActivity.SPLASH_FILE_URL).endsWith("splash_1.png"));

		// A second splash must show a background whose state differs from the bundled drawable's.
		assertNotSame(bundled.getConstantState(), background(splash()));
	}

	private static Drawable.ConstantState background(ActivityController<SplashActivity> c) {
		return c.get().getWindow().getDecorView().getBackground().getConstantState();
	}
}
