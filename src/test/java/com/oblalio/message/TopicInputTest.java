/*
 * Robolectric tests of TopicInputActivity for group 王者荣耀群 (channel 101): sending a topic with a
 * picture and caption, and keeping an unsent topic as the group's draft. open creates and starts
 * MessagePostServices, then opens the activity with the channel and the group origin as extras.
 * Results from the picker and caption screens are fed back through ShadowActivity.receiveResult,
 * and those screens are never run. sent finds the stored topic of user 10001 whose json contains
 * 周末开黑, so it stays null until the post reaches the stub.
 */
package com.oblalio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.R;
import com.oblalio.message.main.PreviewsTopicActivity;
import com.oblalio.message.main.TopicInputActivity;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.services.MessagePostServices;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class TopicInputTest {

	/**
	 * Group 101 on server 1; the posted topic's channel_id is checked against this id.
	 */
	static ChannelBean channel() {
		ChannelBean c = new ChannelBean();
		c.setChannelId("101");
		c.setChannelServerId("1");
		c.setChannelTypeId("1");
		c.setChannelName("王者荣耀群");
		return c;
	}

	/** A small picture on the device. */
	public static String picture(String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A 64x48 bitmap filled with one color is written as a JPEG at quality 90 into the cache
		// dir, and its absolute path is the form the picker result carries.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	static TopicInputActivity open() {
		// The service is created and given a start command (flags 0, start id 1) before the
		// activity opens.
		Robolectric.buildService(MessagePostServices.class).create().startCommand(0, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicInputActivity.class);
		intent.putExtra("channelBean", channel());
		intent.putExtra("ComeFrom", TopicInputActivity.COMEFROM_GROUP);
		return Robolectric.buildActivity(TopicInputActivity.class, intent).setup().get();
	}

	/** The topic that user 10001 sent in the test. */
	static JSONObject sent() {
		// Returns the first matching row, or null when none matches, which is the condition the
		// send test polls for.
		return StubServer.store().table("topics").first(r -> "10001".equals(r.optString("userid")) && r.optString("json").contains("周末开黑"));
	}

	/**
	 * Job 22: a topic with a picture and its caption; the picture is uploaded (200/202) and the topic
	 * posted (1200/1200) with the uploaded picture's address.
	 */
	@Test
	public void sendsTopicWithPicture() throws Exception {
		Session.login("10001");
		TopicInputActivity activity = open();
		ShadowActivity shadow = shadowOf(activity);
		// pictures come back from the picker
		activity.findViewById(R.id.edit_select_img_relat).performClick();
		// The picker's own intent is passed back to receiveResult, so the result arrives under the
		// request code the activity used.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(SelectPicActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picture("topic_a.jpg", Color.RED));
		// Picked paths travel in the selectPicPaths string list extra; one red picture here.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPicPaths", paths));
		// the caption comes back from the voice input screen
		ListView list = (ListView) activity.findViewById(R.id.edit_draglistview);
		// populateItems creates the list's row views so getChildAt works; the first row after the
		// header views is the picture just added.
		shadowOf(list).populateItems();
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.topicedit_tv).performClick();
		ShadowActivity.IntentForResult caption = shadow.getNextStartedActivityForResult();
		// The caption screen answers with the text and position 0, the index of the picture row it
		// belongs to.
		shadow.receiveResult(caption.intent, Activity.RESULT_OK, new Intent().putExtra("text", "红色的图").putExtra("position", 0));

		// the emoji panel opens with its pages
		activity.findViewById(R.id.edit_select_emoji_icon).performClick();
		Idle.until("emoji panel", 3000, () -> activity.findViewById(R.id.chat_emoji_viewpager).isShown());
		((EditText) activity.findViewById(R.id.edit_head_strategy_edt)).setText("周末开黑");
		((EditText) activity.findViewById(R.id.edit_head_content_edt)).setText("有没有一起打排位的朋友");
		assertTrue("title bar's 发送 shown", activity.findViewById(R.id.title_send_btn).isShown());
		activity.findViewById(R.id.title_send_btn).performClick();
		// Waits up to 15000 ms for the upload and the post to land in the stub's topics table.
		Idle.until("topic stored", 15000, () -> sent() != null);
		JSONObject row = sent();
		JSONObject json = new JSONObject(row.optString("json"));
		assertEquals("101", row.optString("channel_id"));
		assertEquals("周末开黑", json.optString("title"));
		assertTrue(json.toString(), json.optString("messageText").contains("有没有一起打排位的朋友"));
		assertTrue(json.toString(), json.optString("messageText").contains("红色的图"));
		// The address must contain /pic.x/upload/, so the topic carries the uploaded copy, not the
		// local file path.
		assertTrue(json.toString(), json.optString("imgUrls").contains("/pic.x/upload/"));
	}

	/**
	 * A topic left with the back key is kept as the group's draft and comes back on the next visit;
	 * once sent through the preview, the next new topic starts empty.
	 */
	@Test
	public void keepsDraft() {
		Session.login("10002");
		TopicInputActivity activity = open();
		((EditText) activity.findViewById(R.id.edit_head_strategy_edt)).setText("草稿标题");
		((EditText) activity.findViewById(R.id.edit_head_content_edt)).setText("还没写完的草稿内容呢");
		// Back is pressed with both fields filled; the half-second run comes before the editor is
		// opened again, which must show the same text.
		activity.onBackPressed();
		Idle.forMillis(500);
		TopicInputActivity again = open();
		assertEquals("草稿标题", ((EditText) again.findViewById(R.id.edit_head_strategy_edt)).getText().toString());
		assertEquals("还没写完的草稿内容呢", ((EditText) again.findViewById(R.id.edit_head_content_edt)).getText().toString());
		again.findViewById(R.id.edit_scan_btn).performClick();
		// The preview is opened from the intent the scan button started, and its title option
		// sends the topic; the editor then finishes and a fresh editor must start empty.
		Robolectric.buildActivity(PreviewsTopicActivity.class, shadowOf(again).getNextStartedActivity()).setup().get()
				.findViewById(R.id.title_options_fl).performClick();
		Idle.forMillis(500);
		assertTrue(again.isFinishing());
		assertEquals("", ((EditText) open().findViewById(R.id.edit_head_content_edt)).getText().toString());
	}
}
