/*
 * Tests the answerer's side of reward questions: turning answering on, receiving a pushed order as
 * a notification, opening and grabbing it, and seeing a withdrawn order leave the list. The app
 * runs logged in as the answerer, and the asker is played by direct server calls. The started
 * helper is shared with other tests: it picks one activity class out of the app's queue of started
 * intents.
 */
package com.oblalio.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.group.R;
import com.oblalio.question.answer.AnswerSettingActivity;
import com.oblalio.question.utils.QuestionConstants;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class AnswerTest {

	@Before
	public void reset() {
		StubServer.reset();
	}

	/** Waits for the app to start an activity of class c; others started meanwhile are skipped. */
	public static Intent started(final Class<?> c) {
		// A one-slot array lets the polling lambda record the match, since a plain local variable
		// cannot be assigned inside it.
		final Intent[] found = new Intent[1];
		Idle.until("started " + c.getSimpleName(), 15000, () -> {
			Intent i;
			// Drains the application's queue of started activities and drops intents for other
			// classes, which are then gone for later calls. Intents without a component never
			// match.
			while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			// Stays false until a match appears, so Idle keeps polling for up to 15 s.
			return found[0] != null;
		});
		return found[0];
	}

	/** Job 39: the answerer starts taking orders (2000/2008, 2007, 2005); an order pushed to the core
	 * (10000) opens through OrderBridgeActivity in GrabOrderActivity (2016), and grabbing it (2004)
	 * opens the question chat. */
	@Test
	public void startAnsweringAndGrab() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Session.login("10002");
		// Orders reach this user by push, so the push link must be up before any order is sent.
		Idle.until("push link up", 15000, () -> stubs.server.PushServer.isOnline("10002"));
		AskQuestionTest.cacheChannel("101");

		AnswerSettingActivity setting = Robolectric.buildActivity(AnswerSettingActivity.class,
				new Intent().putExtra(QuestionConstants.KEY_CHANNEL_ID, "101")).setup().get();
		// the rules open once the record (2000/2008) shows
		final TextView answers = (TextView) setting.findViewById(R.id.num_answer);
		// Waits for both the record request and the filled answer count before the rules panel is
		// tapped.
		Idle.until("record loaded", 10000, () -> StubServer.count(2000, 2008) == 1 && answers.getText().length() > 0);
		setting.findViewById(R.id.container_dashang).performClick();
		Idle.until("reward rules shown", 10000, () -> StubServer.count(2000, 2007) == 1);
		GridView types = (GridView) setting.findViewById(R.id.label);
		// Selects the first answer type before submitting.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		setting.findViewById(R.id.btn_submit).performClick();
		// Submitting should start GrabOrderActivity. The assertions check that start and the
		// locally stored started flag for the channel.
		Idle.until("answering on", 10000, () -> shadowOf(setting).peekNextStartedActivity() != null);
		assertEquals(GrabOrderActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ChannelInfoDbUtil.answerStarted(app, "101"));

		// the asker's app asks and looks for answerers
		String qid = OtherClient.call(2000, 2002, "userid", "10001", "channel_id", "101", "type", "1", "server_id", "1")
				.getJSONObject("content").optString("question_id");
		// Asks the server to look for answerers with type 1, the type chosen above. The order is
		// then expected to arrive as exactly one notification.
		OtherClient.call(2000, 2003, "userid", "10001", "question_id", qid, "channel_id", "101", "type", "1", "server_id", "1",
				"is_need_manitos", "1");
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Idle.until("order notification", 10000, () -> shadowOf(nm).getAllNotifications().size() == 1);
		// Takes the intent saved in the notification's PendingIntent and starts the bridge with
		// it, as a tap would.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		OrderBridgeActivity bridge = Robolectric.buildActivity(OrderBridgeActivity.class, tap).setup().get();
		// The bridge is expected to start GrabOrderActivity with the question id passed as the
		// order id.
		Intent grabIntent = started(GrabOrderActivity.class);
		assertEquals(qid, grabIntent.getStringExtra("order_order_id"));

		GrabOrderActivity grab = Robolectric.buildActivity(GrabOrderActivity.class, grabIntent).setup().get();
		// Waits for the order-state request before the row is tapped.
		Idle.until("order states checked", 10000, () -> StubServer.count(2000, 2016) == 1);
		ListView list = (ListView) grab.findViewById(R.id.ago_lv);
		// Clicks the first data row, which sits just after any headers.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent chat = started(QuestionChatActivity.class);
		assertEquals("10001", chat.getStringExtra("otherUserId"));
		JSONObject q = StubServer.store().table("questions").first("question_id", qid);
		// The server recorded the grab with 10002 as the answerer.
		assertEquals("10002", q.optString("answerer"));
	}

	/** An order the asker gives up (2000/2014) is withdrawn from the answerers' lists (push 10001). */
	@Test
	public void withdrawnOrderLeavesTheList() throws Exception {
		// Turns answering on for type 3 before login, so the type-3 order below matches this user.
		OtherClient.call(2000, 2005, "userid", "10002", "channel_id", "101", "server_id", "1", "types", "3,", "status", 1);
		Session.login("10002");
		Idle.until("push link up", 15000, () -> stubs.server.PushServer.isOnline("10002"));
		AskQuestionTest.cacheChannel("101");
		// Opened directly with the channel as the group id; no notification is involved.
		GrabOrderActivity grab = Robolectric.buildActivity(GrabOrderActivity.class, new Intent().putExtra("order_group_id", "101")).setup().get();
		final ListView list = (ListView) grab.findViewById(R.id.ago_lv);
		String qid = OtherClient.call(2000, 2002, "userid", "10001", "channel_id", "101", "type", "3", "server_id", "1")
				.getJSONObject("content").optString("question_id");
		OtherClient.call(2000, 2003, "userid", "10001", "question_id", qid, "channel_id", "101", "type", "3", "server_id", "1",
				"is_need_manitos", "1");
		Idle.until("order listed", 10000, () -> rows(list) == 1);
		// The test makes no further call on the app after this, so the row's removal can only come
		// through the push.
		OtherClient.call(2000, 2014, "userid", "10001", "question_id", qid, "is_auto", 1);
		Idle.until("order withdrawn", 10000, () -> rows(list) == 0);
	}

	/**
	 * Assumes the adapter is already set, which holds once the activity has gone through setup.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
