/*
 * Checks profile editing (avatar, nickname, signature and gender) against the reset stub server.
 * Screens are chained by hand: a click only records an intent for a result through the Robolectric
 * shadow. The test then builds the next activity from that intent and hands its result back with
 * receiveResult. pickPictureAndUpload answers the picture picker with a PNG written to the cache
 * directory and waits until UpdateHeadActivity finishes. The tests then check result code 10 and
 * that the returned URLs hold the same bytes in the stub file store, while server-side changes are
 * polled in the users table.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.group.R;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.head.UpdateHeadActivity;
import com.oblalio.settings.update.UpdateNameActivity;
import com.oblalio.settings.update.UpdateSignActivity;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.Files;
import stubs.server.StubServer;

/** Job 50: editing the profile. */
@RunWith(AppTestRunner.class)
public class EditProfileTest {

	/** A picked picture goes through UpdateHeadActivity's upload (200/202) and becomes the avatar (0/90). */
	@Test
	public void newAvatarIsUploadedAndSaved() throws Exception {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<EditorUserInfoActivity> editor = Robolectric.buildActivity(EditorUserInfoActivity.class,
				new Intent(app, EditorUserInfoActivity.class)).setup();
		editor.get().findViewById(R.id.user_info_head_relat).performClick();
		ShadowActivity.IntentForResult headIntent = shadowOf(editor.get()).getNextStartedActivityForResult();
		// The avatar row must open UpdateHeadActivity for a result.
		assertEquals(UpdateHeadActivity.class.getName(), headIntent.intent.getComponent().getClassName());

		ActivityController<UpdateHeadActivity> head = Robolectric.buildActivity(UpdateHeadActivity.class, headIntent.intent).setup();
		// A positive height right after setup shows the picture choice is laid out with its label.
		assertTrue("the choice holds its label", head.get().findViewById(R.id.user_define_head_Layout).getHeight() > 0);
		byte[] png = pickPictureAndUpload(head);
		final UpdateHeadActivity headActivity = head.get();
		// 10 is the result code this flow returns, and the same code is fed to the editor below.
		assertEquals(10, shadowOf(headActivity).getResultCode());
		Intent result = shadowOf(headActivity).getResultIntent();
		String url = result.getStringExtra("head_url_small");
		// The small head URL must resolve in the stub file store to exactly the PNG that was
		// written.
		assertArrayEquals("the file store holds the picture", png, Files.get(url));

		// Handing the result to the editor is what leads it to save the URL as the avatar.
		shadowOf(editor.get()).receiveResult(headIntent.intent, 10, result);
		final JSONObject user = StubServer.store().table("users").first("userid", "10001");
		// The editor saves through a server call, so the users row is polled until it holds the
		// URL.
		Idle.until("avatar saved (0/90)", 10000, () -> url.equals(user.optString("pic_for_user_avatar")));
		head.pause().stop().destroy();
		editor.pause().stop().destroy();
		Session.logout();
	}

	/** The nickname can be changed once; a second change is refused (15.4) and the toast says so. */
	@Test
	public void nicknameChangesOnlyOnce() throws Exception {
		StubServer.reset();
		Session.login("10002");
		final JSONObject user = StubServer.store().table("users").first("userid", "10002");
		// The first rename must succeed before the second is tried, so the wait sits between them.
		rename("红红");
		Idle.until("renamed (0/15)", 10000, () -> "红红".equals(user.optString("nickname")));
		rename("红红二");
		Idle.until("refusal shown", 10000, () -> SettingsTests.lastToast().contains(
				RuntimeEnvironment.getApplication().getString(R.string.updatename_not_once)));
		// After the refusal, the first new name stays.
		assertEquals("红红", user.optString("nickname"));
		Session.logout();
	}

	/** A bundled head picked in DefaultHeadActivity comes back through UpdateHeadActivity without an upload. */
	@Test
	public void defaultHeadPicked() {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		// The screen is opened directly with its extras rather than from the editor.
		Intent headIntent = new Intent(app, UpdateHeadActivity.class).putExtra("goto_flag", "0").putExtra("upload_type", "1")
				.putExtra("top_title_type", "0").putExtra("cropType", 0);
		ActivityController<UpdateHeadActivity> head = Robolectric.buildActivity(UpdateHeadActivity.class, headIntent).setup();
		assertTrue("the choice holds its label", head.get().findViewById(R.id.duoduo_head_layout).getHeight() > 0);
		head.get().findViewById(R.id.duoduo_head_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(head.get()).getNextStartedActivityForResult();
		ActivityController<DefaultHeadActivity> heads = Robolectric.buildActivity(DefaultHeadActivity.class, pick.intent).setup();
		final android.widget.GridView grid = (android.widget.GridView) heads.get().findViewById(R.id.default_head_gridview);
		// At least three cells are needed, because index 2 is tapped.
		Idle.until("heads shown", 5000, () -> grid.getChildCount() > 2);
		grid.getChildAt(2).findViewById(R.id.default_head_item_relat).performClick();
		assertEquals(10, shadowOf(heads.get()).getResultCode());
		String url = shadowOf(heads.get()).getResultIntent().getStringExtra("defaultHeadUrl");
		// Cell index 2 maps to the file numbered 03, one above its position.
		assertTrue(url, url.endsWith("duoduo_default_head_03.png"));
		shadowOf(head.get()).receiveResult(pick.intent, 10, shadowOf(heads.get()).getResultIntent());
		final UpdateHeadActivity headActivity = head.get();
		// UpdateHeadActivity finishes on its own once it gets the bundled head's URL.
		Idle.until("head dialog closed", 5000, () -> headActivity.isFinishing());
		// That URL is passed on unchanged as the small head.
		assertEquals(url, shadowOf(headActivity).getResultIntent().getStringExtra("head_url_small"));
		// Zero 200/202 calls show the bundled head was not uploaded.
		assertEquals("no upload", 0, StubServer.count(200, 202));
		heads.pause().stop().destroy();
		head.pause().stop().destroy();
		Session.logout();
	}

	/** A cell of the heads grid that is reused for another head selects that head when tapped. */
	@Test
	public void reusedHeadCellSelectsItsNewHead() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<DefaultHeadActivity> heads = Robolectric.buildActivity(DefaultHeadActivity.class,
				new Intent(app, DefaultHeadActivity.class)).setup();
		final android.widget.GridView grid = (android.widget.GridView) heads.get().findViewById(R.id.default_head_gridview);
		Idle.until("heads shown", 5000, () -> grid.getChildCount() > 2);
		// Giving child 0 as convertView rebinds that cell to position 5. The tap must then pick
		// file 06, not the head the cell showed first.
		android.view.View cell = grid.getAdapter().getView(5, grid.getChildAt(0), grid);
		cell.findViewById(R.id.default_head_item_relat).performClick();
		String url = shadowOf(heads.get()).getResultIntent().getStringExtra("defaultHeadUrl");
		assertTrue(url, url.endsWith("duoduo_default_head_06.png"));
		heads.pause().stop().destroy();
	}

	/** With upload type "0" the picked picture goes up as the small head and then as the big one. */
	@Test
	public void smallAndBigHeadUploaded() throws Exception {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		Intent headIntent = new Intent(app, UpdateHeadActivity.class).putExtra("goto_flag", "0").putExtra("upload_type", "0")
				.putExtra("top_title_type", "0").putExtra("cropType", 0);
		ActivityController<UpdateHeadActivity> head = Robolectric.buildActivity(UpdateHeadActivity.class, headIntent).setup();
		byte[] png = pickPictureAndUpload(head);
		final UpdateHeadActivity headActivity = head.get();
		assertEquals(10, shadowOf(headActivity).getResultCode());
		// The big head URL must hold the same PNG bytes as the picked picture.
		assertArrayEquals("the big head", png, Files.get(shadowOf(headActivity).getResultIntent().getStringExtra("head_url_big")));
		head.pause().stop().destroy();
		Session.logout();
	}

	/** Signature (0/16) and gender (0/52) go to the server from their editors. */
	@Test
	public void signatureAndGenderSaved() {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		final JSONObject user = StubServer.store().table("users").first("userid", "10001");
		ActivityController<UpdateSignActivity> sign = Robolectric.buildActivity(UpdateSignActivity.class,
				new Intent(app, UpdateSignActivity.class).putExtra("sign", "一起玩吧")).setup();
		((EditText) sign.get().findViewById(R.id.info_update_sign)).setText("周末开黑");
		// The save control in the title bar must still be shown while the field is being edited.
		assertTrue("its title bar stays", sign.get().findViewById(R.id.title_options_fl).isShown());
		sign.get().findViewById(R.id.title_options_fl).performClick();
		Idle.until("signature saved (0/16)", 10000, () -> "周末开黑".equals(user.optString("signature")));
		sign.pause().stop().destroy();

		ActivityController<EditorUserInfoActivity> editor = Robolectric.buildActivity(EditorUserInfoActivity.class,
				new Intent(app, EditorUserInfoActivity.class)).setup();
		editor.get().findViewById(R.id.user_infos_sex_linear).performClick();
		// Picking the male item in the gender dialog stores gender "0".
		ShadowDialog.getLatestDialog().findViewById(R.id.id_rl_editor_user_sex_male_item).performClick();
		Idle.until("gender saved (0/52)", 10000, () -> "0".equals(user.optString("gender")));
		editor.pause().stop().destroy();
		Session.logout();
	}

	private static void rename(String name) {
		// The starting nickname "x" only fills the field, which is then replaced.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateNameActivity.class).putExtra("nickname", "x");
		ActivityController<UpdateNameActivity> c = Robolectric.buildActivity(UpdateNameActivity.class, intent).setup();
		((EditText) c.get().findViewById(R.id.info_update_name)).setText(name);
		// The save button must read "保存" before it is pressed.
		assertEquals("保存", ((TextView) c.get().findViewById(R.id.update_save_btn)).getText().toString());
		c.get().findViewById(R.id.update_save_btn).performClick();
		// A fixed wait gives the save request time to go out before the screen is destroyed;
		// callers then poll the table or the toast.
		Idle.forMillis(1500);
		c.pause().stop().destroy();
	}

	/** Picks a new picture on the head page and waits until its upload ends; returns the picture's bytes. */
	private static byte[] pickPictureAndUpload(ActivityController<UpdateHeadActivity> head) throws Exception {
		head.get().findViewById(R.id.user_define_head_Layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(head.get()).getNextStartedActivityForResult();
		// The picture file lives in the app's cache directory, where writePng fills it.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		byte[] png = SettingsTests.writePng(picture);
		// The picker's answer carries only the file path, under SelectPicPath.
		shadowOf(head.get()).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("SelectPicPath", picture.getPath()));
		final UpdateHeadActivity headActivity = head.get();
		// 15 seconds allows time for the one or two uploads before the screen finishes.
		Idle.until("upload finished", 15000, () -> headActivity.isFinishing());
		return png;
	}
}
