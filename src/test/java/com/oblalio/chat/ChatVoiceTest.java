/*
 * Exercises the chat screen's voice features: recording a voice message, filling the input from
 * speech recognition, and how the recognizer dialog behaves when cancelled and shown again. setUp
 * mounts external storage, gives every media file a 300 ms duration, logs 10001 in and creates
 * ChatService. tearDown destroys the service and clears the recognizer's heard text so it cannot
 * carry into later tests. chat() opens the one-to-one chat with 10002 and returns once it is
 * ready, and touch() sends one touch event at a view's centre.
 */
package com.oblalio.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.iflytek.cloud.SpeechRecognizer;
import com.oblalio.chat.audio.RecorderDialog;
import com.oblalio.chat.service.ChatService;
import com.oblalio.comm.recognizer.RecognizerActivity;
import com.oblalio.comm.recognizer.RecognizerDialog;
import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class ChatVoiceTest {

	private ServiceController<ChatService> service;

	@Before
	public void setUp() {
		// the phone has its storage card and plays its sound files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each media source gets a 300 ms duration and zero preparation delay, so playback the app
		// starts can complete without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Session.login("10001");
		service = Robolectric.buildService(ChatService.class).create();
	}

	@After
	public void tearDown() {
		service.destroy();
		SpeechRecognizer.setHeardText(null);
	}

	static ChatListActivity chat() {
		ChatListActivityTest.knowUser("10002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class);
		intent.putExtra("otherUserId", "10002");
		intent.putExtra("comeFrom", "test");
		intent.putExtra("showKeyboard", false);
		final ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
		// ready when the chat's menu shows (its group and history are loaded)
		Idle.until("chat ready", 10000, () -> activity.findViewById(R.id.title_options_fl).getVisibility() == View.VISIBLE);
		Idle.forMillis(300);
		return activity;
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal and the point is the view's centre, so the event
		// lands inside the view; a view with no size would get the point 0,0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	/**
	 * Job 30: a message held on the talk button is recorded (AudioRecorder), uploaded and sent as a
	 * voice message (200/202, 1600/1600 content type 204).
	 */
	@Test
	public void recordsVoiceMessage() throws Exception {
		ChatListActivity activity = chat();
		// Switches the input to voice mode, which has to show the talk button before it can be
		// held.
		activity.findViewById(R.id.chat_input_audio_keyboard_layout).performClick();
		View talk = activity.findViewById(R.id.chat_input_audio_btn);
		assertEquals(View.VISIBLE, talk.getVisibility());
		touch(talk, MotionEvent.ACTION_DOWN);
		Idle.until("recorder shown", 5000, () -> ShadowDialog.getLatestDialog() instanceof RecorderDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		RecorderDialog dialog = (RecorderDialog) ShadowDialog.getLatestDialog();
		// The recorder's output path is read by reflection from its private field so the test can
		// write the audio file into that place.
		Field f = RecorderDialog.class.getDeclaredField("mRecorderPath");
		f.setAccessible(true);
		String path = (String) f.get(dialog);
		// the microphone: 2 s of AMR frames (12.2 kbit/s, 32 bytes each, 50 a second)
		FileOutputStream out = new FileOutputStream(path);
		out.write("#!AMR\n".getBytes("ISO-8859-1"));
		byte[] frame = new byte[32];
		frame[0] = 0x3C;
		// 100 frames at 50 a second give the 2 s that the audioTime check at the end expects.
		for (int i = 0; i < 100; i++) {
			out.write(frame);
		}
		out.close();
		// Idling 2000 ms before release makes the press last as long as the audio written.
		Idle.forMillis(2000);
		touch(talk, MotionEvent.ACTION_UP);
		// The test expects the message uuid to be the recording's file name without its .amr
		// extension, and finds the sent row by it.
		final String uuid = new java.io.File(path).getName().replace(".amr", "");
		Idle.until("voice sent", 15000, () -> StubServer.store().table("chat_messages").first("uuid", uuid) != null);
		JSONObject m = StubServer.store().table("chat_messages").first("uuid", uuid);
		assertEquals(204, m.optInt("contentType"));
		JSONObject content = new JSONObject(m.optString("jsonContent"));
		assertTrue(content.toString(), content.optString("url").contains("/upload/") && content.optString("url").endsWith(".amr"));
		// Integer division accepts any audioTime from 2000 to 2999 ms.
		assertEquals(2, content.optInt("audioTime") / 1000);
	}

	/** Job 30: the voice input screen (iFlytek stand-in) fills the chat's input with what it heard. */
	@Test
	public void voiceInputFillsText() {
		ChatListActivity activity = chat();
		activity.findViewById(R.id.speaker_imageBtn).performClick();
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(RecognizerActivity.class.getName(), started.intent.getComponent().getClassName());
		// The heard text is set before the recognizer activity is built, and tearDown clears it
		// afterwards.
		SpeechRecognizer.setHeardText("今晚八点上线");
		// The recorded intent is replayed into a real RecognizerActivity because Robolectric only
		// records activity starts.
		ActivityController<RecognizerActivity> rc = Robolectric.buildActivity(RecognizerActivity.class, started.intent).setup();
		RecognizerActivity recognizer = rc.get();
		Idle.forMillis(300);
		recognizer.findViewById(R.id.recognizer_activity_speak_layout).performClick();
		Idle.until("heard", 5000, () -> ((EditText) recognizer.findViewById(R.id.recognizer_activity_editText)).getText().toString().contains("今晚八点上线"));
		recognizer.findViewById(R.id.recognizer_activity_ok_layout).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(recognizer).getResultCode());
		// The recognizer's result intent is handed to the chat activity directly, since
		// Robolectric does not deliver results between activities built separately.
		shadow.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(recognizer).getResultIntent());
		assertEquals("今晚八点上线", ((EditText) activity.findViewById(R.id.speaker_editText)).getText().toString());
	}

	/** Job 30: the voice input dialog stops listening and reports onCancel when cancelled, and listens again when shown again. */
	@Test
	public void recognizerDialogStopsWhenCancelled() {
		// A one-element array counts onCancel calls made through the anonymous listener.
		final int[] cancels = { 0 };
		RecognizerDialog dialog = new RecognizerDialog(Robolectric.buildActivity(Activity.class).setup().get(),
				new RecognizerDialog.ISpeakerListener() {
					public void onFinish(String text) {
					}

					public void onCancel() {
						cancels[0]++;
					}
				});
		View status = dialog.findViewById(R.id.recognizer_dialog_speak_status_imageV);
		// the looper runs without moving its clock, so the pulse animation takes no frames
		dialog.show();
		// Idling after each call runs queued main-thread work, so show and cancel take effect
		// before the checks.
		shadowMainLooper().idle();
		dialog.cancel();
		shadowMainLooper().idle();
		assertEquals("still listening", View.INVISIBLE, status.getVisibility());
		assertEquals(1, cancels[0]);
		dialog.show();
		shadowMainLooper().idle();
		assertEquals("listening again", View.VISIBLE, status.getVisibility());
		// The dialog is dismissed and the looper idled so the dialog is not left showing after the
		// test.
		dialog.dismiss();
		shadowMainLooper().idle();
	}
}
