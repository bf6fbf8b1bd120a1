/*
 * Checks the notification list screen and the new-notification broadcast receiver against the stub
 * server. It logs in as 10001, seeds one notice, opens the list with category flag "2", and waits
 * for a data row. It then taps that row and expects the Q&A detail to start and exactly one read
 * request (1800/1802) to reach the server. Last, it sends the receiver a JSON payload and waits
 * for a single system notification whose text is the payload's content messageText.
 */
package com.oblalio.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.R;
import com.oblalio.notify.broadcast.NotificationBroadcast;
import com.oblalio.qa.QADetailActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;
import stubs.server.cmd.QaCommands;

@RunWith(AppTestRunner.class)
public class NotifyActivityTest {

	@Before
	public void reset() {
		// Clears seeded rows and the request log, so counts such as StubServer.count(1800, 1802)
		// start from zero in each test.
		StubServer.reset();
	}

	/** Job 34 (other version): NotifyActivity lists a category (1800/1800) and routes a tap
	 * (read with 1800/1802); NotificationBroadcast turns a new-notification intent into a notification. */
	@Test
	public void otherVersionListsAndNotifies() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Session.login("10001");
		// The seed is written while holding the store's monitor, so it lands as one step for any
		// code that also synchronizes on the store.
		synchronized (StubServer.store()) {
			QaCommands.notice(StubServer.store(), "10001", "2", "1003", "回复了你", "10002",
					new JSONObject().put("prefix_content", "回复了你的问题").put("message_flag", 1),
					new JSONObject().put("channel_id", "101").put("main_uuid", "q-9").put("main_serverHostId", "1"));
		}
		NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class,
				new Intent().putExtra("interface_category_flag", "2")).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.notify_list_ls);
		// The adapter count includes header and footer views, so the wait needs more rows than
		// those alone; a bare count > 0 would pass on an empty list.
		Idle.until("listed", 10000, () -> list.getVisibility() == View.VISIBLE
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first data row sits at position getHeaderViewsCount(). It is built through getView
		// and clicked directly, without waiting for layout.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		// getNextStartedActivity takes the recorded intent off the queue, so it is read once,
		// right after the tap.
		assertEquals(QADetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Idle.until("read", 5000, () -> StubServer.count(1800, 1802) == 1);

		String tips = new JSONObject().put("notify_type", "1004").put("title", "公告").put("idx", "x1")
				.put("content", new JSONObject().put("messageText", "今晚维护")).toString();
		// The intent names the receiver class explicitly and carries the new-notification action
		// plus the JSON under the "tips" key.
		app.sendBroadcast(new Intent(app, NotificationBroadcast.class)
				.setAction("com.oblalio.group.weme_receiver_action_notification_new").putExtra("tips", tips));
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both conditions must hold: exactly one notification, and its content text equal to
		// content.messageText from the payload.
		Idle.until("notification of the broadcast", 10000, () -> shadowOf(nm).getAllNotifications().size() == 1
				&& "今晚维护".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString()));
	}
}
