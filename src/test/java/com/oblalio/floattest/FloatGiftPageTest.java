/*
 * Drives the floating panel from a logged-in session to the gift list, opens the first gift,
 * claims it, and checks the claim both in the stub server's store and on the clipboard. The order
 * matters: the stub server is reset, the user logs in, and only then are the service and panel
 * started. Each wait polls the panel's current top page, because each page opened is pushed on top
 * of the page before it.
 */
package com.oblalio.floattest;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatGiftDetailPage;
import com.oblalio.floattest.page.FloatGiftPage;
import com.oblalio.floatwindow.FloatWindowSupport;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/** Job 62, gifts: the home menu's gift entry lists the channel's gifts (3200/3202); the detail claims one (3200/3201) and copies its code. */
@RunWith(AppTestRunner.class)
public class FloatGiftPageTest {

	/**
	 * Runs after the test even when an assertion fails, so no service started here outlives it.
	 */
	@After
	public void closePanel() {
		FloatWindowSupport.stopService();
	}

	/**
	 * A ListView adapter also counts header and footer views, so these are taken off. For example,
	 * two headers and one footer give a count of 3 and 0 gift rows; one gift makes it 4 and 1 row.
	 */
	private static int giftRows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsClaimsAndCopiesGift() {
		// Reset first, so the request counts, last() and the gift_codes table hold only what this
		// test causes.
		StubServer.reset();
		Session.login("10001");
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		final FloatBranchView branch = FloatContainerManager.getDefault().getCurrentBranch();
		FloatPagesTest.menu(branch, "礼包");
		// the list has two headers and a footer: wait for a gift row, not just the frame
		Idle.until("gift list of 3200/3202", 15000, () -> branch.getTopPage() instanceof FloatGiftPage
				&& giftRows((ListView) branch.getTopPage().findViewById(R.id.content)) > 0);
		// The list request carried the channel id 101.
		assertEquals("101", StubServer.last(3200, 3202).str("channel_id"));

		ListView list = (ListView) branch.getTopPage().findViewById(R.id.content);
		// Item positions count the headers, so the first gift row sits at the header count.
		int row = list.getHeaderViewsCount();
		list.performItemClick(null, row, row);
		Idle.until("gift detail", 15000, () -> branch.getTopPage() instanceof FloatGiftDetailPage
				&& "新手礼包".equals(((TextView) branch.getTopPage().findViewById(R.id.gift_title)).getText().toString()));
		branch.getTopPage().findViewById(R.id.get_gift).performClick();
		// The wait holds only while the count is exactly 1, so a second claim request would make
		// it time out.
		Idle.until("claimed through 3200/3201", 10000, () -> StubServer.count(3200, 3201) == 1);
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		Idle.until("code copied", 10000, () -> clipboard.hasPrimaryClip()
				&& "KINGS-0001".equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
		// The stored code row now names the logged-in user, so the claim assigned the code to that
		// user and not to anyone else.
		assertEquals("10001", StubServer.store().table("gift_codes").first("code", "KINGS-0001").optString("userid"));
		Session.logout();
	}
}
