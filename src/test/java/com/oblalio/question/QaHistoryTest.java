/*
 * Checks the question-and-answer history screens against the stub server, which is reset before
 * each test. ask drives the server directly to create a question for one user and hand it to
 * another. The test then logs in as the asker and waits until MyQaHistoryActivity lists the
 * question and the local store holds it. Next it broadcasts a status change for that question id
 * and waits for both to be empty. Finally it logs in as the answerer and expects one row in
 * MyQaTotalActivity.
 */
package com.oblalio.question;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.R;
import com.oblalio.question.db.UserQaInfoDbUtil;
import com.oblalio.question.utils.QuestionConstants;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class QaHistoryTest {

	@Before
	public void reset() {
		StubServer.reset();
	}

	private static String ask(String asker, String answerer) {
		// The question id comes from the create reply's content object, and the last call needs
		// it, so the three calls run in this order.
		String qid = OtherClient.call(2000, 2002, "userid", asker, "channel_id", "101", "type", "2", "server_id", "1")
				.optJSONObject("content").optString("question_id");
		OtherClient.call(2000, 2005, "userid", answerer, "channel_id", "101", "server_id", "1", "types", "2,", "status", 1);
		OtherClient.call(2000, 2004, "userid", answerer, "type_id", "2", "question_id", qid, "channel_id", "101", "server_id", "1");
		return qid;
	}

	private static int rows(ListView list) {
		// The adapter's count includes header and footer views, so they are subtracted: a count of
		// 3 with one header and one footer gives 1. Before an adapter is set, the result is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Job 40: my questions (2000/2006 user_type 1) and my answers (user_type 2); a question cancelled
	 * in its chat leaves both the list and the local store. */
	@Test
	public void historyAndAnswers() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final String qid = ask("10001", "10002");
		Session.login("10001");
		MyQaHistoryActivity history = Robolectric.buildActivity(MyQaHistoryActivity.class,
				new Intent().putExtra(QuestionConstants.KEY_CHANNEL_ID, "101")).setup().get();
		final ListView list = (ListView) history.findViewById(R.id.listview);
		// Both conditions must hold at once: one visible row, and one row stored locally for 10001
		// with type 1.
		Idle.until("my question listed and stored", 10000, () -> rows(list) == 1
				&& UserQaInfoDbUtil.getListQuestionUserQaInfo(app, "10001", 1).size() == 1);
		// The first data row sits after the header views, so its position is the header count.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("装备", ((TextView) row.findViewById(R.id.myqahistory_item_typename_tv)).getText().toString().trim());

		// The cancellation reaches the screen only through this broadcast of status 0 for qid; no
		// server call is made for it here.
		app.sendBroadcast(new Intent("com.oblalio.group.question_status_changed").putExtra("questionStatus", 0).putExtra("questionId", qid));
		Idle.until("cancelled question gone", 5000, () -> rows(list) == 0
				&& UserQaInfoDbUtil.getListQuestionUserQaInfo(app, "10001", 1).isEmpty());

		Session.login("10002");
		MyQaTotalActivity total = Robolectric.buildActivity(MyQaTotalActivity.class,
				new Intent().putExtra(QuestionConstants.KEY_CHANNEL_ID, "101")).setup().get();
		final ListView answers = (ListView) total.findViewById(R.id.listview);
		Idle.until("my answer listed", 10000, () -> rows(answers) == 1);
		// The answer list must have sent 2000/2006 with user_type 2, the answerer's type.
		assertEquals("2", StubServer.last(2000, 2006).str("user_type"));
	}
}
