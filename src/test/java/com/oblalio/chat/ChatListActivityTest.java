package com.oblalio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.oblalio.chat.service.ChatService;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.ChatServer;
import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class ChatListActivityTest {

	private ServiceController<ChatService> service;

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * The app opens a chat with a user it has shown before: their info is stored (0/130), else the
	 * chat page closes at once while its menu, shown by default, looks ready.
	 */
	static void knowUser(String userId) {
		final boolean[] done = new boolean[1];
		MessageHttpHelper.getUserInfoServer(RuntimeEnvironment.getApplication(), userId, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object o) {
				done[0] = true;
			}

			@Override
			public void onFailure(Object o) {
			}
		});
		Idle.until("user " + userId + " stored", 10000, () -> done[0]);
	}

	static JSONObject sent(String text) {
		return StubServer.store().table("chat_messages").first(r -> r.optString("jsonContent").contains(text));
	}

	/** Pastes 1010 characters into a chat's input: the chat cuts them to 1000 and says 最多输入1000个字 (jobs 28, 36, 38). */
	public static void assertPastedTextCut(EditText input) {
		input.append(new String(new char[1010]).replace('\0', '字'));
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("最多输入1000个字", toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_txt)).getText().toString());
		assertEquals(1000, input.length());
	}

	/** Job 28: a text typed in the chat with user 10002 is sent by ChatService (1500/1500, 1600/1600). */
	@Test
	public void sendsText() throws Exception {
		Session.login("10001");
		knowUser("10002");
		service = Robolectric.buildService(ChatService.class).create();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class);
		intent.putExtra("otherUserId", "10002");
		intent.putExtra("comeFrom", "test");
		intent.putExtra("showKeyboard", false);
		final ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
		// ready when the chat's menu shows (its group and history are loaded)
		Idle.until("chat ready", 10000, () -> activity.findViewById(R.id.title_options_fl).getVisibility() == View.VISIBLE);
		Idle.forMillis(300);
		// a pasted text of 1010 characters is cut to 1000 with the app's own toast
		assertPastedTextCut((EditText) activity.findViewById(R.id.speaker_editText));
		((EditText) activity.findViewById(R.id.speaker_editText)).setText("晚上一起开黑吗");
		activity.findViewById(R.id.chat_input_select_entry_layout).performClick();
		Idle.until("message sent", 10000, () -> sent("晚上一起开黑吗") != null);
		final JSONObject m = sent("晚上一起开黑吗");
		assertEquals("10001", m.optString("sendUserId"));
		assertEquals("10002", m.optString("receiver"));
		assertTrue(m.optString("jsonContent"), m.optString("jsonContent").contains("晚上一起开黑吗"));
		// handed to 10002: waiting for them, or already receipted by their chat link
		boolean delivered = StubServer.store().table(ChatServer.RECEIPTS)
				.first(r -> "10002".equals(r.optString("userid")) && m.optString("uuid").equals(r.optString("uuid"))) != null;
		for (JSONObject p : ChatServer.pending("10002")) {
			delivered |= m.optString("uuid").equals(p.optJSONObject("message").optString("uuid"));
		}
		assertTrue(delivered);

		// nothing lies over the title bar: the window has no status bar here
		android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
		for (int i = 1; i < decor.getChildCount(); i++) {
			assertEquals("view over the title", 0, decor.getChildAt(i).getHeight());
		}
		// the shield's confirmation asks about a shield
		activity.findViewById(R.id.title_options_fl).performClick();
		com.oblalio.message.reply.ReplyActivityTest.chooseInMenu("屏蔽");
		String ask = ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString();
		assertTrue(ask, ask.contains("屏蔽") && !ask.contains("解除"));
	}

	/** Job 28: a picture picked in the chat is uploaded (200/202) and sent as a picture message (202). */
	@Test
	public void sendsPicture() throws Exception {
		Session.login("10001");
		knowUser("10002");
		service = Robolectric.buildService(ChatService.class).create();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class);
		intent.putExtra("otherUserId", "10002");
		intent.putExtra("comeFrom", "test");
		intent.putExtra("showKeyboard", false);
		final ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
		Idle.until("chat ready", 10000, () -> activity.findViewById(R.id.title_options_fl).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.chat_input_select_entry_layout).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
		java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
		paths.add(com.oblalio.message.TopicInputTest.picture("chat_pic.jpg", android.graphics.Color.MAGENTA));
		org.robolectric.Shadows.shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("selectPicPaths", paths));
		Idle.until("picture sent", 15000, () -> StubServer.store().table("chat_messages")
				.first(r -> r.optInt("contentType") == 202 && "10001".equals(r.optString("sendUserId"))) != null);
		JSONObject m = StubServer.store().table("chat_messages").first(r -> r.optInt("contentType") == 202 && "10001".equals(r.optString("sendUserId")));
		assertTrue(m.optString("jsonContent"), new JSONObject(m.optString("jsonContent")).optString("url").contains("/pic.x/upload/"));
	}
}
