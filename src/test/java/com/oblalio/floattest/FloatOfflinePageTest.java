package com.oblalio.floattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.PolicyActivity;
import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatChatPage;
import com.oblalio.floattest.page.FloatLoginPage;
import com.oblalio.floattest.page.FloatOfflinePage;
import com.oblalio.floatwindow.FloatWindowSupport;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.PushServer;
import stubs.server.StubServer;

/**
 * Job 62, offline and login pages: a login on another device (push cmd 102) puts the offline page
 * over the open chat; logging in again there (0/115, then 1500/1513) opens the game's group chat,
 * and the login relay closes the login and offline pages and the app's screens and shows the open
 * chat signed in. A wrong password is refused first, in the app's language.
 */
@RunWith(AppTestRunner.class)
public class FloatOfflinePageTest {

	@After
	public void closePanel() {
		FloatWindowSupport.stopService();
	}

	@Test
	public void kickedOutThenLogsInAgainToChat() {
		StubServer.reset();
		Session.login("10001");
		Idle.until("native core logged in", 15000, () -> PushServer.isOnline("10001"));
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		FloatMainView panel = FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		Idle.until("home loaded", 15000, () -> StubServer.count(3300, 3300) > 0);
		Idle.forMillis(500);
		((ListView) panel.findViewById(R.id.left_nav)).performItemClick(null, 1, R.id.float_nav_chat);
		final FloatBranchView branch = FloatContainerManager.getDefault().getCurrentBranch();
		final View chat = branch.getTopPage();
		final View loginHint = chat.findViewById(R.id.login_tex);

		// an app screen behind the game
		Activity screen = Robolectric.buildActivity(PolicyActivity.class).setup().get();

		PushServer.loginElsewhere("10001", "another-device");
		Idle.until("offline page", 15000, () -> branch.getTopPage() instanceof FloatOfflinePage);
		assertTrue(!LoginActivity.getLoginState(RuntimeEnvironment.getApplication()));
		Idle.until("chat's login hint", 5000, () -> loginHint.getVisibility() == View.VISIBLE);
		assertFalse(screen.isFinishing());

		c_preference.set(RuntimeEnvironment.getApplication(), "user_password", "e10adc3949ba59abbe56e057f20f883e");
		branch.getTopPage().findViewById(R.id.ok).performClick();
		Idle.until("login page", 5000, () -> branch.getTopPage() instanceof FloatLoginPage);
		FloatLoginPage login = (FloatLoginPage) branch.getTopPage();
		// the pages after the offline page take the panel's theme, as the chat before it
		final int typed = ((EditText) chat.findViewById(R.id.area_switcher).findViewById(R.id.text)).getCurrentTextColor();
		assertEquals(typed, ((EditText) login.findViewById(R.id.account)).getCurrentTextColor());
		// the saved password's placeholder is not taken as the password to register an unknown phone with
		((EditText) login.findViewById(R.id.account)).setText("13912345678");
		final int asked = StubServer.count(0, 115);
		login.findViewById(R.id.login_btn).performClick();
		Idle.until("0/115 answered", 10000, () -> StubServer.count(0, 115) > asked);
		Idle.forMillis(500);
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		((EditText) login.findViewById(R.id.account)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		login.findViewById(R.id.login_btn).performClick();
		Idle.until("wrong password refused in the app's language", 10000, () -> ShadowToast.getLatestToast() != null
				&& "密码错误".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString()));
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// the relay closes the login and offline pages; 1500/1513 then opens the group chat over the first
		Idle.until("group chat after 1500/1513", 15000, () -> branch.getChildCount() == 2
				&& branch.getTopPage() instanceof FloatChatPage && branch.getTopPage() != chat);
		assertEquals("10001", StubServer.last(1500, 1513).str("user_id"));
		assertEquals(typed, ((EditText) branch.getTopPage().findViewById(R.id.area_switcher).findViewById(R.id.text)).getCurrentTextColor());
		assertEquals(View.GONE, loginHint.getVisibility());
		assertTrue(screen.isFinishing());
		Session.logout();
	}
}
