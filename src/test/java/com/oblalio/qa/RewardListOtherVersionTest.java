package com.oblalio.qa;

import android.content.Intent;
import android.os.Bundle;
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
public class RewardListOtherVersionTest {

	@Before
	public void reset() {
		StubServer.reset();
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Job 37 (other version): QAUnsolvedActivity and QASolvedActivity list a group's open and
	 * solved reward questions (1700/1700, 1700/1701) when their intent is sent. */
	@Test
	public void unsolvedAndSolvedScreens() throws Exception {
		OtherClient.rewardQuestion("10001", "101", "新手选什么英雄", 10);
		String solved = OtherClient.rewardQuestion("10001", "101", "排位掉分怎么办", 30);
		String group = OtherClient.answer("10002", "10001", solved, "101", "先练熟两个英雄");
		OtherClient.call(1500, 1509, "userid", "10001", "group_id", group, "group_ask_uuid", solved, "operate_id", "2");
		Session.login("10003");
		AskQuestionTest.cacheChannel("101");
		Bundle extras = new Bundle();
		extras.putSerializable("paramsBean", new EnterMainParamsBean(
				ChannelInfoDbUtil.getChannelInfo(RuntimeEnvironment.getApplication(), "101", "10003"), "ChannelMainList"));

		QAUnsolvedActivity unsolved = Robolectric.buildActivity(QAUnsolvedActivity.class, new Intent().putExtras(extras)).setup().get();
		final ListView open = (ListView) unsolved.findViewById(R.id.topic_listview);
		Idle.until("open questions", 10000, () -> rows(open) == 1);
		QASolvedActivity solvedScreen = Robolectric.buildActivity(QASolvedActivity.class, new Intent().putExtras(extras)).setup().get();
		final ListView done = (ListView) solvedScreen.findViewById(R.id.topic_listview);
		Idle.until("solved questions", 10000, () -> rows(done) == 1);
	}
}
