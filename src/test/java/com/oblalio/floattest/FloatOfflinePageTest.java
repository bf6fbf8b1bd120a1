package com.oblalio.floattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.oblalio.aini.LoginActivity;
import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatChatPage;
import com.oblalio.floattest.page.FloatLoginPage;
import com.oblalio.floattest.page.FloatOfflinePage;
import com.oblalio.floatwindow.FloatWindowSupport;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.PushServer;
import stubs.server.StubServer;

/**
 * Job 62, offline and login pages: a login on another device (push cmd 102) puts the offline page
 * over the open panel; logging in again there (0/115, then 1500/1513) opens the game's group chat.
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
		FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		final FloatBranchView branch = FloatContainerManager.getDefault().getCurrentBranch();

		PushServer.loginElsewhere("10001", "another-device");
		Idle.until("offline page", 15000, () -> branch.getTopPage() instanceof FloatOfflinePage);
		assertTrue(!LoginActivity.getLoginState(RuntimeEnvironment.getApplication()));

		branch.getTopPage().findViewById(R.id.ok).performClick();
		Idle.until("login page", 5000, () -> branch.getTopPage() instanceof FloatLoginPage);
		FloatLoginPage login = (FloatLoginPage) branch.getTopPage();
		((EditText) login.findViewById(R.id.account)).setText("13800000001");
		((EditText) login.findViewById(R.id.password)).setText("654321");
		login.findViewById(R.id.login_btn).performClick();
		Idle.until("wrong password refused in the app's language", 10000, () -> ShadowToast.getLatestToast() != null
				&& "密码错误".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString()));
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		Idle.until("group chat after 1500/1513", 15000, () -> branch.getTopPage() instanceof FloatChatPage);
		assertEquals("10001", StubServer.last(1500, 1513).str("user_id"));
		Session.logout();
	}
}
