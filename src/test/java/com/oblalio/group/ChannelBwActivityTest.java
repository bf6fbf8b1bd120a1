/*
 * Checks that the notice entry of a group's menu opens ChannelBwActivity, that the page shows the
 * notice text, moderator names and their description served by the stub server, and that the
 * request carried channel_id 101 on 1100/1133.
 */
package com.oblalio.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.channelbw.ChannelBwActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import stubs.server.StubServer;

/** Job 19: the moderators page of a group, opened from the group's menu. */
@RunWith(AppTestRunner.class)
public class ChannelBwActivityTest {

	@Test
	public void moderatorsPageShowsTheNoticeModeratorsAndGods() {
		StubServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		GroupActivity group = GroupActivityTest.open();
		// Emptying the started-activity queue first makes the intent read after the menu click the
		// one the menu started.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// forget earlier starts
		}
		group.findViewById(R.id.group_more_imgbtn).performClick();
		// The entry is found by the text of the string resource group_tab_notice, so it works with
		// whatever the resource holds.
		GroupActivityTest.menuItem(app.getString(R.string.group_tab_notice));
		Intent bw = shadowOf(app).getNextStartedActivity();
		assertEquals(ChannelBwActivity.class.getName(), bw.getComponent().getClassName());

		final ChannelBwActivity page = Robolectric.buildActivity(ChannelBwActivity.class, bw).setup().get();
		// The page's texts are polled for up to 10 s, since they arrive from the stub server after
		// setup.
		Idle.until("moderators", 10000, () -> GroupActivityTest.texts(page.findViewById(R.id.channelbw_frame))
				.containsAll(Arrays.asList("欢迎来到王者荣耀群，发帖前请先看置顶攻略。", "攻略君", "小红", "每天为新手答疑")));
		assertEquals("101", StubServer.last(1100, 1133).str("channel_id"));
	}
}
