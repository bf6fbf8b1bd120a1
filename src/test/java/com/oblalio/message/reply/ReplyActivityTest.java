/*
 * Robolectric tests of the topic reply screen against the stub server's in-memory tables. Topics
 * are seeded as JSON rows, the screen is opened for a main topic, and the checks read both the
 * list's rendered text and the rows the server stored after each action. It also holds helpers
 * that other test classes call: texts and rows read view text, chooseInMenu clicks a labelled item
 * in the latest dialog, and row finds a list row by its text. Waits use Idle.until, because
 * loading, posting and picture decoding finish asynchronously.
 */
package com.oblalio.message.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.reply.view.ShowImageViewForMain;
import com.oblalio.message.services.MessagePostServices;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class ReplyActivityTest {

	/**
	 * Uuid of the main topic seeded for every test; replies point to it through main_uuid.
	 */
	static final String MAIN = "main-uuid-0001";

	/**
	 * Adds a topic row to the stub server's topics table and returns it. A main uuid of "0" gives
	 * message_type "1" and any other gives "-2". server_time is one minute ago plus the floor, so
	 * floor 1 is one millisecond later than floor 0.
	 */
	static JSONObject topic(String uuid, String user, String mainUuid, String json, int floor) throws Exception {
		JSONObject row = new JSONObject().put("uuid", uuid).put("userid", user).put("server_host_id", "1")
				.put("category_id", "1").put("channel_id", "101").put("main_uuid", mainUuid)
				.put("message_type", "0".equals(mainUuid) ? "1" : "-2").put("content_type", "3001").put("json", json)
				.put("server_time", System.currentTimeMillis() - 60000 + floor).put("deleted", "0").put("floor", floor);
		StubServer.store().table("topics").add(row);
		return row;
	}

	@Before
	public void seed() throws Exception {
		// Seeding runs only when the main topic is absent, so running before each test adds no
		// duplicate rows.
		if (StubServer.store().table("topics").first("uuid", MAIN) != null) {
			return;
		}
		topic(MAIN, "10002", "0", "{\"title\":\"新赛季上分心得\",\"messageText\":\"多练两个英雄再打排位\"}", 0);
		// One reply by user 10003 at floor 1; the posting test expects the next reply at floor 2.
		topic("reply-uuid-0001", "10003", MAIN, "{\"messageText\":\"说得对，同意\"}", 1);
	}

	static ReplyActivity open() {
		return open(MAIN);
	}

	static ReplyActivity open(String mainUuid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class);
		// The params bean carries the main uuid the screen loads; open(String) lets a test open
		// another seeded topic with the same extras.
		intent.putExtra("enterReplyChannelMsg", new EnterReplyParamsBean(null, mainUuid, "MsgCenterList", false));
		intent.putExtra("ServerHostId", "1");
		intent.putExtra("ChannelId", "101");
		return Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
	}

	/**
	 * Depth-first text of a view tree, each TextView's text followed by '|'; row, rows and
	 * chooseInMenu match on this string.
	 */
	public static String texts(android.view.View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The texts of every row of the list, as its adapter builds them. */
	public static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		android.widget.ListAdapter a = list.getAdapter();
		// Rows are built fresh from the adapter with no recycled view, and a missing adapter
		// yields an empty string.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, list)));
		}
		return sb.toString();
	}

	/** Job 23: the topic and its replies are shown (1100/1107, 1200/1202, 1200/1231); a reply is posted. */
	@Test
	public void showsTopicAndReplies() throws Exception {
		Session.login("10001");
		// Starts the posting service before the screen opens; both tests here that send a reply do
		// this.
		Robolectric.buildService(MessagePostServices.class).create().startCommand(0, 1);
		ReplyActivity activity = open();
		final ListView list = (ListView) activity.findViewById(R.id.msg_reply_listview);
		Idle.until("replies shown", 10000, () -> rows(list).contains("说得对，同意"));
		assertTrue(rows(list).contains("多练两个英雄再打排位"));
		// the author's level badge (the label it draws) shows the level that 0/130 gives him
		java.lang.reflect.Field label = com.oblalio.view.LevelImageView.class.getDeclaredField("mText");
		label.setAccessible(true);
		assertEquals("1", label.get(activity.findViewById(R.id.msg_reply_lv_head_level_view)));
		// Opening the topic must also have stored a view row for it on the server.
		assertTrue(StubServer.store().table("topic_views").first("uuid", MAIN) != null);
		// the header's menu opens only through the title bar's menu (menuClick sets its anchor)
		assertFalse(activity.findViewById(R.id.msg_reply_lv_head_three_point_img).isShown());

		android.view.View bar = activity.findViewById(R.id.reply_msg_input_bar_faragment);
		// Tapping the short input field comes first, then the bar's content field is filled and
		// its send button clicked.
		bar.findViewById(R.id.reply_msg_input_edt).performClick();
		((EditText) bar.findViewById(R.id.reply_input_bar_content_edt)).setText("我也来说两句");
		bar.findViewById(R.id.reply_input_bar_send_txt).performClick();
		Idle.until("reply stored", 10000, () -> StubServer.store().table("topics").first(r -> r.optString("json").contains("我也来说两句")) != null);
		JSONObject reply = StubServer.store().table("topics").first(r -> r.optString("json").contains("我也来说两句"));
		assertEquals("10001", reply.optString("userid"));
		assertEquals(MAIN, reply.optString("main_uuid"));
		// Floor 2 follows the seeded reply at floor 1.
		assertEquals(2, reply.optInt("floor"));
		// a reply sent offers no resend
		Idle.until("reply sent", 5000, () -> rows(list).contains("发送成功"));
		// The resend button may be gone or invisible; only VISIBLE fails the check.
		assertFalse(row(list, "我也来说两句").findViewById(R.id.msg_reply_item_resend_btn).getVisibility() == android.view.View.VISIBLE);
	}

	/** The first picture of a topic's picture grid (its image views have the ids 10, 11, ...), once loaded. */
	static Bitmap picture(ReplyActivity a) {
		// Polls until image view 10 holds a BitmapDrawable and then returns its bitmap; a drawable
		// of another type does not end the wait.
		Idle.until("picture shown", 10000, () -> ((ImageView) a.findViewById(R.id.msg_reply_item_showImageView).findViewById(10)).getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.msg_reply_item_showImageView).findViewById(10)).getDrawable()).getBitmap();
	}

	/** Job 23: a topic with pictures (3004) shows them, the second time from the native disk cache. */
	@Test
	public void showsPicturesThroughTheDiskCache() throws Exception {
		// Seeded only once; content_type is set to 3004 on the returned row after topic() has put
		// 3001.
		if (StubServer.store().table("topics").first("uuid", "pics-uuid-0001") == null) {
			topic("pics-uuid-0001", "10002", "0", new JSONObject().put("title", "截图分享").put("messageText", "今天的战绩")
					.put("imgUrls", StubServer.config().httpBase + "pic.x/topic_3004.png").put("imgRatios", "1.0").put("imgWHs", "300&300").toString(), 0)
					.put("content_type", "3004");
		}
		Session.login("10001");
		// Two separate screens open the same topic; the second load is the one meant to come from
		// disk.
		Bitmap loaded = picture(open("pics-uuid-0001"));
		Bitmap again = picture(open("pics-uuid-0001"));
		// rebuilt from the pixels that the first visit stored on disk
		assertNotSame(loaded, again);
		assertEquals(loaded.getPixel(0, 0), again.getPixel(0, 0));
	}

	/** Job 23: the picture grid bound again to a topic without pictures keeps none of the old ones. */
	@Test
	public void pictureGridReboundWithoutPicturesIsEmptied() {
		// A plain activity gives the grid a context without opening a reply screen.
		android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ShowImageViewForMain grid = new ShowImageViewForMain(a);
		ChannelMessageDetail pics = new ChannelMessageDetail();
		pics.setImgUrls(new String[] { StubServer.config().httpBase + "pic.x/topic_3004.png" });
		// Binding one picture URL has to add child views.
		grid.showView(a, pics, "1900");
		assertTrue(grid.getChildCount() > 0);
		// Binding the same grid again with an empty detail must remove all children.
		grid.showView(a, new ChannelMessageDetail(), "1900");
		assertEquals(0, grid.getChildCount());
	}

	/** Clicks the item with the text in the list of the dialog on top (WemeDialogs menus). */
	public static void chooseInMenu(String text) {
		// Only the most recently shown dialog is searched, so a menu that opens a second one, such
		// as the report reasons, is handled by calling this again.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ListView menu = (ListView) dialog.findViewById(R.id.cgld_lv_list);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			android.view.View row = menu.getAdapter().getView(i, null, menu);
			if (texts(row).contains(text)) {
				// Clicks the freshly built row at its position, using the position as the row id
				// too, so the list's item click listener fires as on a tap.
				menu.performItemClick(row, i, i);
				return;
			}
		}
		// With no match, the failure message holds all the dialog's text to show what it offered.
		throw new AssertionError("no " + text + " in " + texts(dialog.getWindow().getDecorView()));
	}

	/** The row of the list whose texts contain text, as the adapter builds it. */
	static android.view.View row(ListView list, String text) {
		// Returns the first row whose text contains text; the view comes from getView and is not
		// attached to the list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/**
	 * The topic's praise goes on and off (1200/1220, 1221); another's reply is loved (1224) and
	 * reported (1100/1116); the user's own reply is deleted (1100/1117) and leaves the list.
	 */
	@Test
	public void praisesLovesReportsAndDeletes() throws Exception {
		// A reply by the logged-in user 10001 at floor 3; the delete step at the end removes it.
		if (StubServer.store().table("topics").first("uuid", "reply-own-0001") == null) {
			topic("reply-own-0001", "10001", MAIN, "{\"messageText\":\"我的旧回复\"}", 3);
		}
		Session.login("10001");
		ReplyActivity activity = open();
		final ListView list = (ListView) activity.findViewById(R.id.msg_reply_listview);
		Idle.until("replies shown", 10000, () -> rows(list).contains("我的旧回复"));

		android.view.View header = null;
		// Scans rows from position 0 for the first one that holds the praise control, the topic
		// header.
		for (int i = 0; header == null; i++) {
			android.view.View v = list.getAdapter().getView(i, null, list);
			header = v.findViewById(R.id.msg_reply_lv_head_praise_lin) != null ? v : null;
		}
		final android.view.View topic = header;
		header.findViewById(R.id.msg_reply_lv_head_praise_lin).performClick();
		Idle.until("praised", 10000, () -> StubServer.store().table("topic_praises")
				.first(r -> MAIN.equals(r.optString("uuid")) && "10001".equals(r.optString("userid"))) != null);
		// The count is read on the same header view that was clicked, so that view must update its
		// own number.
		Idle.until("praise shown", 5000, () -> "1".equals(((TextView) topic.findViewById(R.id.msg_reply_lv_head_love_num_txt)).getText().toString()));
		// a second tap is taken only once the first one's answer is in
		Idle.forMillis(1000);
		header.findViewById(R.id.msg_reply_lv_head_praise_lin).performClick();
		Idle.until("unpraised", 10000, () -> StubServer.store().table("topic_praises")
				.first(r -> MAIN.equals(r.optString("uuid")) && "10001".equals(r.optString("userid"))) == null);

		// A long press on a reply's body opens its menu dialog.
		row(list, "说得对，同意").findViewById(R.id.msg_reply_item_rl).performLongClick();
		chooseInMenu("收藏");
		Idle.until("loved", 10000, () -> StubServer.store().table("topic_loves").first("uuid", "reply-uuid-0001") != null);
		row(list, "说得对，同意").findViewById(R.id.msg_reply_item_rl).performLongClick();
		chooseInMenu("举报");
		// Report opens a second menu of reasons, and choosing one sends the report.
		chooseInMenu("广告、暴力、色情");
		Idle.until("reported", 10000, () -> StubServer.store().table("topic_reports").first("uuid", "reply-uuid-0001") != null);
		// The report's dst is the reply's author 10003, not the reporter 10001.
		assertEquals("10003", StubServer.store().table("topic_reports").first("uuid", "reply-uuid-0001").optString("dst"));

		row(list, "我的旧回复").findViewById(R.id.msg_reply_item_rl).performLongClick();
		chooseInMenu("删除");
		// Delete asks for confirmation in a common dialog before anything is sent.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
		// The server row stays and gets deleted "1"; the list must then drop it.
		Idle.until("deleted", 10000, () -> "1".equals(StubServer.store().table("topics").first("uuid", "reply-own-0001").optString("deleted")));
		Idle.until("gone from the list", 5000, () -> !rows(list).contains("我的旧回复"));
	}

	/** Job 23: a reply written on a topic opened from a message-center @ goes to that user (1200/1210). */
	@Test
	public void repliesToTheUserOfTheMessageCenterEntry() throws Exception {
		Session.login("10001");
		Robolectric.buildService(MessagePostServices.class).create().startCommand(0, 1);
		EnterReplyParamsBean bean = new EnterReplyParamsBean(null, MAIN, "MsgCenterList", false);
		// The @ user in the bean addresses the reply; the stored row's at_userid must carry 10003.
		bean.setAtUserId("10003");
		bean.setAtUserNickName("辅助小王");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyActivity.class);
		intent.putExtra("enterReplyChannelMsg", bean);
		// No ServerHostId extra is put here, unlike in open().
		intent.putExtra("ChannelId", "101");
		ReplyActivity activity = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.msg_reply_listview);
		Idle.until("replies shown", 10000, () -> rows(list).contains("说得对，同意"));
		android.view.View bar = activity.findViewById(R.id.reply_msg_input_bar_faragment);
		bar.findViewById(R.id.reply_msg_input_edt).performClick();
		((EditText) bar.findViewById(R.id.reply_input_bar_content_edt)).setText("收到，晚上一起打");
		bar.findViewById(R.id.reply_input_bar_send_txt).performClick();
		Idle.until("reply stored", 10000, () -> StubServer.store().table("topics").first(r -> r.optString("json").contains("收到，晚上一起打")) != null);
		assertEquals("10003", StubServer.store().table("topics").first(r -> r.optString("json").contains("收到，晚上一起打")).optString("at_userid"));
	}
}
