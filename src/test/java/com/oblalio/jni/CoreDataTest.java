/*
 * Tests c_broadcast_for_jni_notify_by_core with a batch of JSON packets joined by "1_2_3_4".
 * packet builds a cmd 200 packet for a user whose content carries a tips string. The receiver has
 * to rebroadcast only the logged-in user's packets as notification intents. The test reads these
 * back from the shadow application in the order they were sent. It then calls
 * main.receive_network_data on its own with another user's packet.
 */
package com.oblalio.jni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Session;

/** The packets the native core hands over in one batch ("1_2_3_4"-joined). */
@RunWith(AppTestRunner.class)
public class CoreDataTest {

	private static String packet(String userId, String tips) throws Exception {
		return new JSONObject().put("cmd", "200").put("user_id", userId)
				.put("content", new JSONObject().put("flag", "true").put("tips", tips).toString()).toString();
	}

	@Test
	public void everyPacketOfTheUserInABatchIsDispatchedAndOthersDropped() throws Exception {
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		// Three packets, 10001 "first", 10002 "not mine" and 10001 "second"; the expected [first,
		// second] checks both the filtering and that the order is kept.
		String batch = packet("10001", "first") + "1_2_3_4" + packet("10002", "not mine") + "1_2_3_4"
				+ packet("10001", "second");
		// the core's broadcast to its manifest receiver
		new c_broadcast_for_jni_notify_by_core().onReceive(app, new Intent().putExtra("key_for_weme_group_notify", batch));

		List<String> tips = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.oblalio.group.weme_receiver_action_notification_new".equals(i.getAction())) {
				tips.add(i.getStringExtra(main.NOTIFICATION_JSON_KEY));
			}
		}
		assertEquals("[first, second]", tips.toString());
		// A single packet for a user other than the logged-in 10001 gives "error".
		assertEquals("error", main.receive_network_data(packet("10002", "not mine")));
	}
}
