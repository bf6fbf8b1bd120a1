/*
 * Checks the tabbed reward-question screen for a channel with one open and one solved question.
 * The pager's first page should list one row. After the solved button is tapped, the second page
 * should list one row, fetched for that channel. Rows are read through the pager's fragments,
 * because each page has its own list under the same id.
 */
package com.oblalio.qa;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.group.R;
import com.oblalio.message.bean.EnterMainParamsBean;
import com.oblalio.question.AskQuestionTest;
import com.oblalio.question.OtherClient;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class RewardListTest {

	@Before
	public void reset() {
		// Starts from empty server tables, so each tab is expected to hold exactly one row.
		StubServer.reset();
	}

	/** Job 37: a group's reward questions, open (1700/1700) and solved (1700/1701) in two tabs. */
	@Test
	public void openAndSolvedTabs() throws Exception {
		OtherClient.rewardQuestion("10001", "101", "新手选什么英雄", 10);
		String solved = OtherClient.rewardQuestion("10001", "101", "排位掉分怎么办", 30);
		String group = OtherClient.answer("10002", "10001", solved, "101", "先练熟两个英雄");
		// Closes the 30-coin question, leaving one question for each tab.
		OtherClient.call(1500, 1509, "userid", "10001", "group_id", group, "group_ask_uuid", solved, "operate_id", "2");
		Session.login("10003");
		Application app = RuntimeEnvironment.getApplication();
		AskQuestionTest.cacheChannel("101");
		Bundle extras = new Bundle();
		// The params bean wraps the channel row that cacheChannel stored for user 10003.
		extras.putSerializable("paramsBean", new EnterMainParamsBean(ChannelInfoDbUtil.getChannelInfo(app, "101", "10003"), "ChannelMainList"));
		GroupRewardTopicActivity activity = Robolectric.buildActivity(GroupRewardTopicActivity.class, new Intent().putExtras(extras)).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.question_list_activity_viewpager);
		Idle.until("open questions", 10000, () -> rows(pager, 0) == 1);
		// Switches to the solved tab; the wait below then polls the second page's list.
		activity.findViewById(R.id.question_fragment_new_btn).performClick();
		Idle.until("solved questions", 10000, () -> rows(pager, 1) == 1);
		// The most recent solved-list request carried the channel id taken from the params bean.
		assertEquals("101", StubServer.last(1700, 1701).str("channelId"));
	}

	/** Rows of the list of the pager's page (0 open, 1 solved). */
	private static int rows(ViewPager pager, int page) {
		// Takes the page's fragment from getItem. A fragment with no view yet, a view without the
		// list, or a list without an adapter all count as zero, so the poll keeps waiting.
		View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		ListView list = v == null ? null : (ListView) v.findViewById(R.id.topic_listview);
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
