/*
 * Exercises the asker's side: ask, match an answerer, chat, mark solved and rate, plus two edge
 * cases around cancelling and chat socket status. The answerer is simulated by OtherClient calls
 * to the stub server. The asker's app runs under Robolectric with a real ChatService connected to
 * the stub chat server. cacheChannel is shared with other tests and stores a channel locally the
 * same way opening a group does. A chat service created in a test is destroyed after it.
 */
package com.oblalio.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.ChatListActivityTest;
import com.oblalio.chat.service.ChatService;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.question.ask.AskQuestionActivity;
import com.oblalio.question.ask.MappingMatinoActivity;
import com.oblalio.question.review.StarView;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.view.ProgressButton;

import stubs.server.ChatServer;
import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class AskQuestionTest {

	/**
	 * Set only by the test that starts the chat service; it stays null otherwise, which the
	 * teardown checks.
	 */
	private ServiceController<ChatService> chatService;

	@Before
	public void reset() {
		StubServer.reset();
	}

	@After
	public void stopChat() {
		if (chatService != null) {
			// Destroys the service created in this test so it does not outlive the test.
			chatService.destroy();
		}
	}

	/** The channel as the app caches it when a group is opened (1100/1107). */
	public static void cacheChannel(final String channelId) {
		final Application app = RuntimeEnvironment.getApplication();
		// Set from the success callback. The wait needs both that call and the stored row, and
		// since a failure never sets the flag, the wait then runs out after 10 s.
		final boolean[] done = new boolean[1];
		MessageHttpHelper.getChannelBeanById(app, channelId, Session.userId(), new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object o) {
				done[0] = true;
			}

			@Override
			public void onFailure(Object o) {
			}
		});
		Idle.until("channel cached", 10000, () -> done[0] && ChannelInfoDbUtil.getChannelInfo(app, channelId, Session.userId()) != null);
	}

	static String label(ProgressButton b) {
		// Reads a ProgressButton's label from its first child, which must be a TextView.
		return ((TextView) b.getChildAt(0)).getText().toString();
	}

	/** Job 38: ask (2000/2002) -> matching (2003) -> an answerer grabs it (2004) -> the question chat
	 * (2500/2500, 2501) -> solved (2010) -> rating (2009). */
	@Test
	public void askMatchChatSolveAndRate() throws Exception {
		// The matching screen runs an endless search animation (nineoldandroids, a frame each 10 ms);
		// Robolectric's self-advancing vsync (15 ms a frame) would make it race the clock far ahead of
		// real time and end the 60 s match countdown before the answerer's grab arrives. Frames wait
		// for the clock that Idle moves with real time instead.
		ShadowChoreographer.setPaused(true);
		// Turns answering on for 10002 with type 1, so the type-1 question asked below can be
		// pushed to that user.
		OtherClient.call(2000, 2005, "userid", "10002", "channel_id", "101", "server_id", "1", "types", "1,", "status", 1);
		Session.login("10001");
		// the host's part: the service the login started (ChatService.start)
		FreshProcess.dropChatSocket();
		chatService = Robolectric.buildService(ChatService.class).create();
		// The chat link must be live before any messages are sent or received below.
		Idle.until("chat link up", 10000, () -> ChatServer.isOnline("10001"));
		cacheChannel("101");

		AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class,
				new Intent().putExtra("ChannelId", "101")).setup().get();
		GridView grid = (GridView) ask.findViewById(R.id.ask_question_gv);
		// Tapping the first question type asks straight away. The next started activity is
		// expected to be the matching screen.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Idle.until("asked", 10000, () -> shadowOf(ask).peekNextStartedActivity() != null);
		MappingMatinoActivity mapping = Robolectric.buildActivity(MappingMatinoActivity.class,
				shadowOf(ask).getNextStartedActivity()).setup().get();
		// The waits below keep reading this same object, so they rely on the stub updating it in
		// place.
		final JSONObject question = StubServer.store().table("questions").first("userid", "10001");
		assertEquals("英雄", question.optString("type_name"));
		Idle.until("order sent to the answerer", 10000, () -> "10002".equals(question.optString("pushed")));

		// The answerer grabs the question; the matching screen should then start the question
		// chat.
		OtherClient.call(2000, 2004, "userid", "10002", "type_id", "1", "question_id", question.optString("question_id"),
				"channel_id", "101", "server_id", "1");
		// Allows up to 30 s; with frames paused, the match countdown only moves with the clock
		// that Idle advances.
		Idle.until("chat opened", 30000, () -> shadowOf(mapping).peekNextStartedActivity() != null);
		Intent chatIntent = shadowOf(mapping).getNextStartedActivity();
		assertEquals("10002", chatIntent.getStringExtra("otherUserId"));
		QuestionChatActivity chat = Robolectric.buildActivity(QuestionChatActivity.class, chatIntent).setup().get();
		Idle.until("cancel offered before an answer", 10000, () -> "取消提问".equals(label((ProgressButton) chat.findViewById(R.id.question_chat_top_item_btn))));
		final ProgressButton button = (ProgressButton) chat.findViewById(R.id.question_chat_top_item_btn);

		// Runs the shared check that pasted text is cut. The real question is typed afterwards and
		// overwrites that text.
		ChatListActivityTest.assertPastedTextCut((EditText) chat.findViewById(R.id.speaker_editText));
		((EditText) chat.findViewById(R.id.speaker_editText)).setText("后羿怎么出装");
		chat.findViewById(R.id.chat_input_select_entry_layout).performClick();
		// The send counts as done once the stub stores a message from 10001.
		Idle.until("question sent", 10000, () -> StubServer.store().table("chat_messages").first("sendUserId", "10001") != null);
		OtherClient.chat("10002", "1", question.optString("group_id"), 14, "先出无尽战刃");
		// The label switches to the solve action only after the answerer's message arrives.
		Idle.until("solve offered after the answer", 15000, () -> "问题已解决".equals(label(button)));
		button.performClick();
		Idle.until("solved", 10000, () -> "2".equals(question.optString("status")));

		// Opens a new instance of the chat for the now-solved question, which the test expects to
		// show the rating dialog.
		Robolectric.buildActivity(QuestionChatActivity.class, chatIntent).setup();
		Idle.until("rating asked", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.star_view) != null);
		Dialog review = ShadowDialog.getLatestDialog();
		((StarView) review.findViewById(R.id.star_view)).getChildAt(3).performClick();
		review.dismiss();
		// The rating is checked on the server only after the dialog has been dismissed.
		Idle.until("rated", 10000, () -> question.optInt("ask_star") == 4);
	}

	/** Cancelling is refused once the answerer has written (2000/2011.2): the chat fetches its state
	 * again (2500/2501) and offers "solved" instead; the question stays open. */
	@Test
	public void cancelRefusedOnceAnswered() throws Exception {
		OtherClient.call(2000, 2005, "userid", "10002", "channel_id", "101", "server_id", "1", "types", "1,", "status", 1);
		// The question is asked and grabbed entirely through server calls, so the app opens
		// straight into an already matched chat.
		String qid = OtherClient.call(2000, 2002, "userid", "10001", "channel_id", "101", "type", "1", "server_id", "1")
				.getJSONObject("content").optString("question_id");
		String group = OtherClient.call(2000, 2004, "userid", "10002", "type_id", "1", "question_id", qid, "channel_id", "101",
				"server_id", "1").getJSONObject("content").optString("group_id");
		Session.login("10001");
		final QuestionChatActivity chat = Robolectric.buildActivity(QuestionChatActivity.class, new Intent().putExtra("otherUserId", "10002")
				.putExtra("channelId", "101").putExtra("serverHostId", "1").putExtra("questionId", qid)).setup().get();
		Idle.until("cancel offered", 10000, () -> "取消提问".equals(label((ProgressButton) chat.findViewById(R.id.question_chat_top_item_btn))));
		// The answerer writes before the asker taps cancel, so the server refuses the cancel.
		OtherClient.chat("10002", "1", group, 14, "这个问题我来答");
		chat.findViewById(R.id.question_chat_top_item_btn).performClick();
		Idle.until("solved offered instead", 10000, () -> "问题已解决".equals(label((ProgressButton) chat.findViewById(R.id.question_chat_top_item_btn))));
		// The question stays at status 1, and the cancel request was made exactly once.
		assertEquals("1", StubServer.store().table("questions").first("question_id", qid).optString("status"));
		assertEquals(1, StubServer.count(2000, 2011));
	}

	/** The chat link going up or down while the other user's profile is not stored here leaves the
	 * question chat open. */
	@Test
	public void socketStatusWithoutOtherProfile() {
		Session.login("10001");
		QuestionChatActivity chat = Robolectric.buildActivity(QuestionChatActivity.class, new Intent().putExtra("otherUserId", "10002")
				.putExtra("channelId", "101").putExtra("serverHostId", "1").putExtra("questionId", "1")).setup().get();
		Idle.until("chat group asked", 10000, () -> StubServer.count(2500, 2500) == 1);
		// Sends a socket-up broadcast; this test never stores a profile for 10002.
		chat.sendBroadcast(new Intent("weme.intent.chat_socket_status_changed").putExtra("SocketConnectStatus", "Success"));
		// Runs the main looper so the receiver handles the broadcast before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(chat.isFinishing());
	}
}
