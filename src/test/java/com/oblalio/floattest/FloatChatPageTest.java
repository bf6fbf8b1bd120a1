/*
 * Drives the float panel's chat page against StubServer, with ChatService and FloatWindowService
 * built by Robolectric. Each page test seeds chat_messages, logs a user in, starts the services,
 * opens the panel over a game and switches to the chat tab. It then reads or acts on the page
 * through messageView, menuItem and lastMessage, which all look at the page's content ListView.
 * ChatService is destroyed and the user logged out at the end of each of these tests, and
 * closePanel stops the float service after every test. The last two tests check the audio cache
 * path and the audio button's drawable without opening the panel.
 */
package com.oblalio.floattest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.media.MediaFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.service.ChatService;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floatwindow.FloatWindowSupport;
import com.oblalio.floatwindow.chat.record.RecognizeBean;
import com.oblalio.floatwindow.chat.record.RecognizeCache;
import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.floatwindow.view.FloatChatAudioDialog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

/** Job 61: the panel's chat tab shows the group's history (1600/1603) and sends through ChatService (1600/1600), sensitive words masked (3300/3303). */
@RunWith(AppTestRunner.class)
public class FloatChatPageTest {

	@After
	public void closePanel() {
		// Runs after every test, even one that fails, so the next test does not start with the
		// panel still open.
		FloatWindowSupport.stopService();
	}

	@Test
	public void historyAndMaskedMessage() throws Exception {
		StubServer.reset();
		// Seeds two text messages in group 8101 of host 101, two minutes and one minute old
		// (120000 and 60000 ms), so their time order is known.
		StubServer.store().table("chat_messages").add(new JSONObject().put("uuid", "m-0").put("serverHostId", "101")
				.put("chatGroupId", "8101").put("sendUserId", "10002").put("messageType", 100).put("contentType", 201)
				.put("serverTime", System.currentTimeMillis() - 120000).put("jsonContent", "{\"messageText\":\"在吗\"}"));
		StubServer.store().table("chat_messages").add(new JSONObject().put("uuid", "m-1").put("serverHostId", "101")
				.put("chatGroupId", "8101").put("sendUserId", "10002").put("messageType", 100).put("contentType", 201)
				.put("serverTime", System.currentTimeMillis() - 60000).put("jsonContent", new JSONObject().put("messageText", "今晚开黑")
						.put("sender", new JSONObject().put("user_id", "10002").put("nickname", "小红")).toString()));
		Session.login("10001");
		ServiceController<ChatService> chat = startChatService();
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		FloatMainView panel = FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		// Waits for the first 3300/3300 request, then gives the page another 500 ms to settle.
		Idle.until("home loaded", 15000, () -> StubServer.count(3300, 3300) > 0);
		Idle.forMillis(500);

		final ListView nav = (ListView) panel.findViewById(R.id.left_nav);
		// Clicking position 1 with the id R.id.float_nav_chat selects the chat tab.
		nav.performItemClick(null, 1, R.id.float_nav_chat);
		final FloatBranchView branch = FloatContainerManager.getDefault().getCurrentBranch();
		// The page is considered loaded once the adapter's last item is the newer seeded message.
		Idle.until("history of 1600/1603", 15000, () -> "m-1".equals(lastMessage(branch).getUuid()));
		assertEquals("8101", StubServer.last(1600, 1603).str("group_id"));
		// history in time order, the older message first
		assertEquals("m-0", ((ChatDetail) ((ListView) branch.findViewById(R.id.content)).getAdapter().getItem(0)).getUuid());
		assertEquals(R.drawable.chat_input_emoji_icon, shadowOf(((ImageView) branch.findViewById(R.id.btn_emoji)).getDrawable()).getCreatedFromResId());
		// the list and the input bar take their room on the page
		Idle.until("message shown", 5000, () -> messageView(branch, "今晚开黑") != null);
		// A true result means the send button has a visible area on screen.
		assertTrue(branch.findViewById(R.id.btn_send).getGlobalVisibleRect(new Rect()));

		((EditText) branch.findViewById(R.id.area_switcher).findViewById(R.id.text)).setText("谁有外挂");
		branch.findViewById(R.id.btn_send).performClick();
		Idle.until("sent through 1600/1600", 15000, () -> StubServer.count(1600, 1600) > 0);
		// The stored copy of the sent message is the first row whose sender is the logged-in user
		// 10001.
		JSONObject sent = StubServer.store().table("chat_messages").first(r -> "10001".equals(r.optString("sendUserId")));
		assertNotNull(sent);
		// The server stores the text with its sensitive word replaced by "**".
		assertEquals("谁有**", new JSONObject(sent.optString("jsonContent")).optString("messageText"));
		ChatDetail mine = lastMessage(branch);
		assertEquals("谁有**", mine.getMessageText());
		// The local message's status turning to 0 is how it is marked as sent.
		Idle.until("marked sent", 10000, () -> mine.getSendStatus() == 0);

		chat.destroy();
		Session.logout();
	}

	/** An official user (seed 10003) forbids a member (3300/3305), lifts it (3306) and deletes the member's message (3307), from the message's menu. */
	@Test
	public void officialForbidsUnforbidsAndDeletes() throws Exception {
		StubServer.reset();
		StubServer.store().table("chat_messages").add(new JSONObject().put("uuid", "m-2").put("serverHostId", "101")
				.put("chatGroupId", "8101").put("sendUserId", "10002").put("messageType", 100).put("contentType", 201)
				.put("serverTime", System.currentTimeMillis() - 60000).put("jsonContent", new JSONObject().put("messageText", "卖号加我")
						.put("sender", new JSONObject().put("user_id", "10002").put("nickname", "小红")).toString()));
		// User 10003 is the official user who can forbid and delete through the message menu.
		Session.login("10003");
		ServiceController<ChatService> chat = startChatService();
		ServiceController<FloatWindowService> service = FloatWindowSupport.startService();
		FloatMainView panel = FloatWindowSupport.openPanel(FloatWindowSupport.iconOverGame(service));
		Idle.until("home loaded", 15000, () -> StubServer.count(3300, 3300) > 0);
		Idle.forMillis(500);
		((ListView) panel.findViewById(R.id.left_nav)).performItemClick(null, 1, R.id.float_nav_chat);
		final FloatBranchView branch = FloatContainerManager.getDefault().getCurrentBranch();
		Idle.until("history of 1600/1603", 15000, () -> messageView(branch, "卖号加我") != null);

		menuItem(branch, "卖号加我", R.id.chat_action_forbid_switch).performClick();
		Dialog forbid = ShadowDialog.getLatestDialog();
		ListView options = (ListView) forbid.findViewById(R.id.forbid_list);
		// Picks the first option in the forbid list, which is sent as forbid_id "1".
		options.performItemClick(null, 0, 0);
		Idle.until("forbidden (3300/3305)", 10000, () -> StubServer.store().table("forbids").first("userid", "10002") != null);
		assertEquals("1", StubServer.last(3300, 3305).str("forbid_id"));
		// A system message with the forbid duration becomes the last item on the page.
		Idle.until("system message", 10000, () -> lastMessage(branch).getMessageText().contains("禁言10分钟"));

		// Pressing the same switch again lifts the forbid.
		menuItem(branch, "卖号加我", R.id.chat_action_forbid_switch).performClick();
		// Waits for exactly one 3300/3306 request and for no forbid row with a future end time.
		Idle.until("forbid lifted (3300/3306)", 10000, () -> StubServer.count(3300, 3306) == 1
				&& StubServer.store().table("forbids").first(r -> r.optLong("until") > System.currentTimeMillis()) == null);

		menuItem(branch, "卖号加我", R.id.chat_action_delete).performClick();
		Idle.until("deleted (3300/3307)", 10000, () -> messageView(branch, "卖号加我") == null);
		// The seeded message is removed from the server's table, not only from the page.
		assertNull(StubServer.store().table("chat_messages").first("uuid", "m-2"));

		chat.destroy();
		Session.logout();
	}

	/**
	 * Voice transfer: the page hands ChatService a recognizer recording (PCM, with the recognized
	 * text cached as FloatRecorder does); ChatService turns it into AMR (Transferor), uploads it
	 * (200/202) and sends it (1600/1600) with the text. (FloatRecorder's timer loop itself cannot run
	 * here: Robolectric's SystemClock.sleep does not wait.)
	 */
	@Test
	public void voiceIsTransferredUploadedAndSent() throws Exception {
		StubServer.reset();
		// the platform's AMR-NB encoder behind AmrInputStream: 20 ms of 8 kHz PCM in, one 32-byte frame out
		MediaFormat amr = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
		// Registers the encoder's name and capabilities, so the AMR-NB format can find an encoder.
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.amrnb.encoder").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(amr).setIsEncoder(true).build())
				.build());
		// Each call consumes its whole input buffer and fills the output with the byte 0x3c
		// followed by zeros to the end.
		ShadowMediaCodec.addEncoder("test.amrnb.encoder", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
			in.position(in.limit());
			out.put((byte) 0x3c);
			while (out.hasRemaining()) {
				out.put((byte) 0);
			}
		}));
		Application app = RuntimeEnvironment.getApplication();
		Session.login("10001");
		ServiceController<ChatService> chat = startChatService();

		File pcm = new File(app.getCacheDir(), "voice-1.pcm");
		FileOutputStream out = new FileOutputStream(pcm);
		// 32000 zero bytes. At two bytes per 8 kHz sample, that is two seconds of silence.
		out.write(new byte[8000 * 2 * 2]);
		out.close();
		RecognizeBean heard = new RecognizeBean();
		heard.setMessageUUID("voice-1");
		heard.setRecognizeMessage("今晚开黑");
		// The recognition cached under the same uuid supplies the text that the voice message is
		// sent with.
		RecognizeCache.getInstance().put(heard);
		ChatDetail voice = ChatHelper.createAudioChatDetail(app, "voice-1", "10001", "101", "8101", pcm.getAbsolutePath(), 2, 11);
		voice.setMessageType(100);
		// The broadcast hands the message to ChatService, which converts, uploads and sends it.
		ChatBroadcastHelper.sendMsgToSvrBroadcast(app, voice);

		Idle.until("voice sent through 1600/1600", 20000, () -> StubServer.count(1600, 1600) > 0);
		JSONObject sent = StubServer.store().table("chat_messages").first("uuid", "voice-1");
		// Content type 204 marks the voice message, while the seeded text messages use 201.
		assertEquals(204, sent.optInt("contentType"));
		JSONObject body = new JSONObject(sent.optString("jsonContent"));
		assertEquals("今晚开黑", body.optString("messageText"));
		// The url of the uploaded AMR file is sent inside jsonContent.
		assertTrue(body.optString("url"), body.optString("url").contains("upload/"));
		assertTrue(StubServer.count(200, 202) > 0);
		chat.destroy();
		Session.logout();
	}

	/** The text view of the listed message with that text, or null. */
	static View messageView(FloatBranchView page, String text) {
		ListView list = (ListView) page.findViewById(R.id.content);
		// Only the rows the list has currently laid out are searched, so an item scrolled out of
		// view returns null.
		for (int i = 0; i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewById(R.id.text);
			if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
				return t;
			}
		}
		return null;
	}

	/** Long-presses the message and returns the item of its menu (FloatChatPopMenu). */
	static View menuItem(FloatBranchView page, String text, int item) {
		// The long click must be handled. The latest popup window is then taken to be the message
		// menu.
		assertTrue(messageView(page, text).performLongClick());
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = menu.getContentView().findViewById(item);
		assertNotNull("menu item", v);
		return v;
	}

	static ChatDetail lastMessage(FloatBranchView page) {
		ListView list = (ListView) page.findViewById(R.id.content);
		// Returns the adapter's last item, which is the newest message in time order.
		return (ChatDetail) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}

	static ServiceController<ChatService> startChatService() {
		// Builds ChatService from the start intent that FloatWindowSupport.started recorded, then
		// creates and starts it.
		return Robolectric.buildService(ChatService.class, FloatWindowSupport.started(ChatService.class)).create().startCommand(0, 1);
	}

	/** A voice kept under its web address is cached as one file in the audio folder; a uuid keeps its own name. */
	@Test
	public void audioCacheFileOfAWebAddressIsInTheAudioFolder() throws Exception {
		// Canonical files make the comparison independent of relative paths and links.
		File dir = new File(c_helper.c_file.get_app_dir_for_audio()).getCanonicalFile();
		assertEquals(dir, CommHelper.getAudioCacheFile("http://host/voice/1").getCanonicalFile().getParentFile());
		// A uuid key maps to its own name with .amr in the same folder.
		assertEquals(new File(dir, "voice-1.amr"), CommHelper.getAudioCacheFile("voice-1").getCanonicalFile());
	}

	@Test
	public void uncheckingTheUncheckedAudioButtonKeepsTheRecorderIcon() {
		FloatChatAudioDialog button = new FloatChatAudioDialog(RuntimeEnvironment.getApplication(), null);
		// Layer 1 is replaced with a drawable that records whether it gets drawn.
		TransitionDrawable layer = (TransitionDrawable) ((ImageView) button.findViewById(R.id.audio_icon)).getDrawable();
		final boolean[] cancelDrawn = { false };
		layer.setDrawable(1, new ColorDrawable() {
			@Override
			public void draw(Canvas canvas) {
				cancelDrawn[0] = true;
			}
		});
		// Unchecks a button that was never checked.
		button.setChecked(false);
		layer.draw(new Canvas());
		// Advances the main looper 500 ms, so any pending transition can progress before the
		// second draw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		layer.draw(new Canvas());
		// Passes only if the button is still unchecked and layer 1 was never drawn.
		assertFalse(button.isChecked() || cancelDrawn[0]);
	}
}
