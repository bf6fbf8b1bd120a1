/*
 * Checks the chat receive path from end to end. ChatService is created for the logged-in user, a
 * message from the second user is posted through ChatHttpHelper, and the test waits for the stub
 * chat server to record the receipt, for the local database to hold the message and for a
 * notification to show it. setUp makes sure a one-to-one chat group linking both users exists,
 * adding the row only when it is absent. Each test that creates the service keeps it in a field so
 * tearDown can destroy it before the next test.
 */
package com.oblalio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.db.ChatInfoDbManager;
import com.oblalio.chat.helper.ChatHttpHelper;
import com.oblalio.chat.service.ChatService;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.ChatServer;
import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class ChatLinkTest {

	/**
	 * Shared chat group id, used by setUp and by every message built in send, so all messages land
	 * in the same conversation.
	 */
	static final String GROUP = "900050";
	private ServiceController<ChatService> service;

	@Before
	public void setUp() throws Exception {
		// The guard keeps repeated setUp calls from adding a second row with the same group id.
		if (StubServer.store().table("chat_groups").first("group_id", GROUP) == null)
		StubServer.store().table("chat_groups").add(new JSONObject().put("group_id", GROUP).put("group_server_id", "1")
				.put("group_flag", "0").put("user_a", "10002").put("user_b", "10001").put("group_name", ""));
	}

	@After
	public void tearDown() {
		// Null when a test never created the service; JUnit builds a new instance for each test,
		// so the field starts unset.
		if (service != null) {
			service.destroy();
		}
	}

	/** What user 10002's phone sends to user 10001 over 1600/1600. */
	static void sendFromOther(String uuid, String text) {
		// Content type 201 carries plain text here, while the offline test sends 202 with a
		// picture URL.
		send(uuid, 201, "{\"messageText\":\"" + text + "\"}");
	}

	static void send(String uuid, int contentType, String json) {
		ChatInfo info = new ChatInfo();
		info.setUuid(uuid);
		info.setSendUserId("10002");
		info.setServerHostId("1");
		info.setChatGroupId(GROUP);
		info.setMessageType(11);
		info.setContentType(contentType);
		info.setJsonContent(json);
		info.setServerTime(System.currentTimeMillis());
		// No callback is passed, so tests see the result only through the stub server tables and
		// the app's database.
		ChatHttpHelper.sendChatMessage(RuntimeEnvironment.getApplication(), info, null);
	}

	/**
	 * Job 29: ChatService logs 10001 in on the chat socket (1600/1602, cmd 4); a message that 10002
	 * sends (1600/1600) arrives as cmd 1, is receipted (cmd 6), stored and notified.
	 */
	@Test
	public void receivesMessage() {
		Session.login("10001");
		final Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(ChatService.class).create();
		// Waiting for the online flag makes sure the socket login has finished before the message
		// is sent, so the message reaches a live link.
		Idle.until("chat login", 10000, () -> ChatServer.isOnline("10001"));
		sendFromOther("chat-uuid-0001", "在吗");
		Idle.until("receipt", 10000, () -> StubServer.store().table(ChatServer.RECEIPTS).first("uuid", "chat-uuid-0001") != null);
		// An empty pending queue shows that the receipt cleared the message, so the server holds
		// nothing to send again.
		assertEquals(0, ChatServer.pending("10001").size());
		Idle.until("stored", 5000, () -> ChatInfoDbManager.getInstance().getChatInfo(app, "10001", "chat-uuid-0001") != null);
		ChatInfo stored = ChatInfoDbManager.getInstance().getChatInfo(app, "10001", "chat-uuid-0001");
		assertTrue(stored.getJsonContent().contains("在吗"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait requires exactly one notification; a second would mean the message was notified
		// twice.
		Idle.until("notification", 10000, () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(String.valueOf(shadowOf(n).getContentText()), String.valueOf(shadowOf(n).getContentText()).contains("在吗"));
	}

	/** Job 29: when the sender's picture cannot be fetched, the message is still notified, without it. */
	@Test
	public void notifiesWithoutAvatar() throws Exception {
		JSONObject other = StubServer.store().table("users").first("userid", "10002");
		// The old avatar URL is saved so the finally block can restore it, because this users row
		// is shared store state that other tests read.
		String avatar = other.optString("pic_for_user_avatar");
		other.put("pic_for_user_avatar", StubServer.config().httpBase + "file.x/no_head.png");
		try {
			Session.login("10001");
			service = Robolectric.buildService(ChatService.class).create();
			Idle.until("chat login", 10000, () -> ChatServer.isOnline("10001"));
			sendFromOther("chat-uuid-0003", "晚上见");
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			Idle.until("notification", 10000, () -> shadowOf(nm).getAllNotifications().size() == 1);
			assertTrue(String.valueOf(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText()).contains("晚上见"));
		} finally {
			other.put("pic_for_user_avatar", avatar);
		}
	}

	/**
	 * A picture that 10002 sends while 10001 is offline waits on the server; when 10001's chat link
	 * logs in it comes in the offline batch (cmd 3) and is receipted (cmd 6), so it is not sent again.
	 */
	@Test
	public void offlinePictureIsReceipted() {
		// The test needs 10001 offline before sending, so it waits out any link still online from
		// an earlier test.
		Idle.until("offline", 10000, () -> !ChatServer.isOnline("10001"));
		send("chat-uuid-0002", 202, "{\"messageText\":\"\",\"url\":\"http://localhost:18080/pic.x/chat_0002.png\"}");
		Idle.until("waiting", 10000, () -> ChatServer.pending("10001").size() > 0);
		Session.login("10001");
		service = Robolectric.buildService(ChatService.class).create();
		// There is no separate wait for chat login: the receipt itself shows that the link logged
		// in and took the offline batch.
		Idle.until("receipt", 10000, () -> StubServer.store().table(ChatServer.RECEIPTS).first("uuid", "chat-uuid-0002") != null);
		assertEquals(0, ChatServer.pending("10001").size());
	}
}
