/*
 * Tests the two separate reward-question screens, one for open questions and one for solved ones.
 * A second client posts two reward questions, answers one and closes it. Then the logged-in third
 * user opens each screen with the same channel extras, and the test polls until each list fills.
 * The channel has to be cached locally before the extras are built, because the params bean is
 * made from the cached channel row.
 */
package com.oblalio.qa;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
public class RewardListOtherVersionTest {

	@Before
	public void reset() {
		// Clears server state so that questions, groups and call counts from earlier tests cannot
		// change the row and count checks.
		StubServer.reset();
	}

	/**
	 * Counts data rows only, with header and footer views subtracted. A list with no adapter yet
	 * counts as zero, so polling can start before the screen binds one.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Returns the on-screen rectangle of the child with this id inside the row. A height of 0
	 * means the view is not visible.
	 */
	private static Rect rect(View row, int id) {
		Rect r = new Rect();
		row.findViewById(id).getGlobalVisibleRect(r);
		return r;
	}

	/** Job 37 (other version): QAUnsolvedActivity and QASolvedActivity list a group's open and
	 * solved reward questions (1700/1700, 1700/1701) when their intent is sent. */
	@Test
	public void unsolvedAndSolvedScreens() throws Exception {
		// The 10-coin question is never answered, so it is the one row the open list should show.
		OtherClient.rewardQuestion("10001", "101", "新手选什么英雄", 10);
		String solved = OtherClient.rewardQuestion("10001", "101", "排位掉分怎么办", 30);
		String group = OtherClient.answer("10002", "10001", solved, "101", "先练熟两个英雄");
		// The test relies on this call by the asker, on the answered question's group, to move the
		// 30-coin question into the solved count.
		OtherClient.call(1500, 1509, "userid", "10001", "group_id", group, "group_ask_uuid", solved, "operate_id", "2");
		Session.login("10003");
		// This must finish before the channel lookup below, since it waits until the local channel
		// row exists.
		AskQuestionTest.cacheChannel("101");
		Bundle extras = new Bundle();
		extras.putSerializable("paramsBean", new EnterMainParamsBean(
				ChannelInfoDbUtil.getChannelInfo(RuntimeEnvironment.getApplication(), "101", "10003"), "ChannelMainList"));

		QAUnsolvedActivity unsolved = Robolectric.buildActivity(QAUnsolvedActivity.class, new Intent().putExtras(extras)).setup().get();
		final ListView open = (ListView) unsolved.findViewById(R.id.topic_listview);
		// Waits for a laid-out child as well as the adapter count, because the geometry checks
		// below need a real row view.
		Idle.until("open questions", 10000, () -> rows(open) == 1 && open.getChildCount() > open.getHeaderViewsCount());
		// the row's tap target holds the asker's name and the question, the question under the name
		View row = open.getChildAt(open.getHeaderViewsCount() - open.getFirstVisiblePosition());
		Rect tap = rect(row, R.id.message_main_item_pop_layout), name = rect(row, R.id.message_main_item_name_textV);
		Rect text = rect(row, R.id.message_main_item_content_textV);
		// The message prints all three rectangles, so a failed layout check shows the actual
		// geometry.
		assertTrue(tap + " " + name + " " + text, name.height() > 0 && text.height() > 0 && tap.contains(name) && tap.contains(text) && name.bottom <= text.top);
		// the header counts the group's solved questions and the coins they paid
		Idle.until("solved 1, paid 30", 10000, () -> "1".equals(((TextView) unsolved.findViewById(R.id.qaunsolved_number_tv)).getText().toString())
				&& "30".equals(((TextView) unsolved.findViewById(R.id.qaunsolved_gold_tv)).getText().toString()));
		// Uses the same extras as the open screen; only the activity class differs.
		QASolvedActivity solvedScreen = Robolectric.buildActivity(QASolvedActivity.class, new Intent().putExtras(extras)).setup().get();
		final ListView done = (ListView) solvedScreen.findViewById(R.id.topic_listview);
		Idle.until("solved questions", 10000, () -> rows(done) == 1);
	}
}
