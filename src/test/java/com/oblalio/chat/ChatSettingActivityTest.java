/*
 * Opens chat settings for the one-to-one chat between 10001 and 10003, using the group fetched
 * through ChatHttpHelper to fill the intent, then shields the other user and lifts the shield.
 * Each step clicks a control, waits for the layout section that shows the new state and checks the
 * stub server's chat_shields table.
 */
package com.oblalio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.chat.helper.ChatHttpHelper;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class ChatSettingActivityTest {

	/** Job 31 (other version): the chat settings shield the other user (1500/1502) and lift it (1500/1503). */
	@Test
	public void shieldsAndUnshields() {
		Session.login("10001");
		// A one-element array lets the anonymous callback hand the group back to the test, since
		// captured locals must be effectively final.
		final ChatGroup[] group = new ChatGroup[1];
		// the chat's group and the other user's profile, as the chat screen gets them (1500/1500)
		ChatHttpHelper.GetChatGroup(RuntimeEnvironment.getApplication(), "10001", "10003", new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object o) {
				group[0] = (ChatGroup) o;
			}

			@Override
			public void onFailure(Object o) {
			}
		});
		// Only success sets the group; if the request fails, this wait times out rather than
		// carrying on with a null group.
		Idle.until("chat group", 10000, () -> group[0] != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class);
		// Every extra comes from the fetched group, so the settings screen acts on the same chat
		// the server knows.
		intent.putExtra("chatGroupId", group[0].getChatGroupId());
		intent.putExtra("otherUserId", "10003");
		intent.putExtra("chatStatus", group[0].getChatStatus());
		intent.putExtra("chatServerId", group[0].getServerHostId());
		ChatSettingActivity activity = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
		assertEquals("攻略君", ((TextView) activity.findViewById(R.id.deletechat_nickname_tv)).getText().toString());
		// A visible second section is the unshielded state the test starts from; the third section
		// marks the shielded state.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.deletechat_second_linear).getVisibility());

		activity.findViewById(R.id.deletechat_deletec_relat).performClick();
		// The shield is requested only after OK in the confirmation, so the latest dialog must be
		// the one the row click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
		Idle.until("shielded", 10000, () -> activity.findViewById(R.id.deletechat_thirds_linear).getVisibility() == View.VISIBLE);
		JSONObject shield = StubServer.store().table("chat_shields").first("userid", "10001");
		assertNotNull(shield);
		assertEquals("10003", shield.optString("other"));

		activity.findViewById(R.id.deletchat_remove_btn).performClick();
		Idle.until("unshielded", 10000, () -> activity.findViewById(R.id.deletechat_second_linear).getVisibility() == View.VISIBLE);
		// The query matches both user ids, so null means no shield row remains for this pair.
		assertNull(StubServer.store().table("chat_shields").first(r -> "10001".equals(r.optString("userid")) && "10003".equals(r.optString("other"))));
	}
}
