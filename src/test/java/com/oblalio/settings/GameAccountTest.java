/*
 * Walks the game-account flow against the stub server. It goes from an empty relations page,
 * through the game picker, to the bind form, whose two rule fields and screenshot are sent and
 * stored. The account must then appear in the relations list and on the user space's info tab, and
 * a long-press menu with a confirm dialog must delete it. Each screen is built from the intent the
 * previous one started. A second test empties the games table and counts the picker's games
 * requests at the stub server, checking that each retry-listener call makes a new one.
 */
package com.oblalio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;
import com.oblalio.view.StatusView;

import stubs.server.Files;
import stubs.server.StubServer;

/** Job 53: game accounts (GameRelationActivity, ChooseGameActivity, BindGameInfoActivity). */
@RunWith(AppTestRunner.class)
public class GameAccountTest {

	/**
	 * Depth-first search for a TextView whose text equals the given text exactly. A ViewGroup
	 * matches when any child does.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void bindGameAccountThenListIt() throws Exception {
		StubServer.reset();
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		Intent relationsIntent = new Intent(app, GameRelationActivity.class).putExtra("userId", "10001");
		ActivityController<GameRelationActivity> relations = Robolectric.buildActivity(GameRelationActivity.class, relationsIntent).setup();
		// Waits until the stub server has seen the list request, so the empty page is in place
		// before its add button is looked up.
		Idle.until("empty list asked (2400/2404)", 10000, () -> StubServer.count(2400, 2404) > 0);
		// The lookup is scoped to the empty-state layout, so the id resolves inside that layout.
		final View add = relations.get().findViewById(R.id.gamerelation_empty_relat).findViewById(R.id.game_relation_add_relat);
		// isShown can hold before layout; a positive height shows the button has been laid out.
		Idle.until("the empty page's add button shown", 5000, () -> add.isShown() && add.getHeight() > 0);
		add.performClick();

		ActivityController<ChooseGameActivity> picker = Robolectric.buildActivity(ChooseGameActivity.class,
				shadowOf(relations.get()).getNextStartedActivity()).setup();
		final ListView games = (ListView) picker.get().findViewById(R.id.choosegame_listview);
		// On a ListView, shows scans only the inflated child rows.
		Idle.until("games to pick (2000/2001)", 10000, () -> shows(games, "王者荣耀"));
		View row = null;
		// Scans the inflated rows and stops at the first whose first-game text matches. If none
		// matches, row stays null and the click below throws.
		for (int i = 0; i < games.getChildCount() && row == null; i++) {
			View first = games.getChildAt(i).findViewById(R.id.choose_game_first_tv);
			if (first != null && "王者荣耀".equals(((TextView) first).getText().toString())) {
				row = games.getChildAt(i).findViewById(R.id.choose_game_first_relat);
			}
		}
		row.performClick();

		ActivityController<BindGameInfoActivity> bind = Robolectric.buildActivity(BindGameInfoActivity.class,
				shadowOf(picker.get()).getNextStartedActivity()).setup();
		final BindGameInfoActivity form = bind.get();
		final ViewGroup fields = (ViewGroup) form.findViewById(R.id.bindgameinfo_item_value_linear);
		// The form's fields come from the chosen game's rule, two here, as the two-part show_info
		// checked below shows.
		Idle.until("fields of the rule (2400/2405)", 10000, () -> fields.getChildCount() == 2);
		((EditText) fields.getChildAt(0).findViewById(R.id.bindgameinfo_item_name_edt)).setText("峡谷老王");
		((EditText) fields.getChildAt(1).findViewById(R.id.bindgameinfo_item_name_edt)).setText("微信1区");
		form.findViewById(R.id.bindgameinfo_pic_add_tv).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		File shot = new File(app.getCacheDir(), "shot.png");
		SettingsTests.writePng(shot);
		shadowOf(form).receiveResult(pick.intent, 0, new Intent().putExtra("SelectPicPath", shot.getPath()));
		form.findViewById(R.id.bindgameinfo_commit_btn).performClick();
		Idle.until("account stored (2400/2401)", 15000, () -> StubServer.store().table("game_relations").size() == 1);
		JSONObject stored = StubServer.store().table("game_relations").all().get(0);
		assertEquals("1", stored.optString("game_id"));
		// show_info joins the fields in order as key=:value, each followed by ^|^, giving
		// role=:峡谷老王^|^ and then area=:微信1区^|^.
		assertEquals("role=:峡谷老王^|^area=:微信1区^|^", stored.optString("show_info"));
		assertTrue("screenshot in the file store", Files.get(stored.optString("game_url")) != null);

		final ListView list = (ListView) relations.get().findViewById(R.id.gamerelation_listview);
		// The relations screen built first is still alive, and the wait covers its reload after
		// the bind.
		Idle.until("the account is listed (event, then 2400/2404)", 10000, () -> shows(list, "王者荣耀"));
		// the user space's 资料 tab shows the account's game row (0/130's game_info_json)
		ActivityController<UserInfoActivity> space = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent(app, UserInfoActivity.class).putExtra("userId", "10001")).setup();
		Idle.until("game row on the 资料 tab", 10000, () -> shows(space.get().getWindow().getDecorView(), "王者荣耀"));
		space.pause().stop().destroy();
		// the row's click and long-click target holds the row; a long press deletes it (2400/2403)
		View target = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.gamerelation_item_relat);
		assertTrue(shows(target, "王者荣耀"));
		target.performLongClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cgld_lv_list);
		// Picks the first menu entry; the next line checks that this opened the delete
		// confirmation.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除该游戏账号吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
		// Waits for the delete call to remove the row from the server table.
		Idle.until("account deleted (2400/2403)", 10000, () -> StubServer.store().table("game_relations").size() == 0);
		bind.pause().stop().destroy();
		picker.pause().stop().destroy();
		relations.pause().stop().destroy();
		Session.logout();
	}

	/** The picker's retry works every time, not only the first (it used to need a never-set dialog). */
	@Test
	public void pickerRetriesMoreThanOnce() {
		StubServer.reset();
		Session.login("10001");
		// With the games table cleared, the picker's load comes back with no games.
		StubServer.store().table("games").clear();
		ActivityController<ChooseGameActivity> picker = Robolectric.buildActivity(ChooseGameActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChooseGameActivity.class)).setup();
		// Requests are counted at the stub server, and there is exactly one after the first load.
		Idle.until("first load", 10000, () -> StubServer.count(2000, 2001) == 1);
		StatusView status = (StatusView) picker.get().findViewById(R.id.loading_status_view);
		// i runs over 2 and 3, and each retry must raise the request count to i. Retry 1 gives 2
		// requests and retry 2 gives 3.
		for (int i = 2; i <= 3; i++) {
			// The effectively final copy of i is what the lambda captures.
			final int n = i;
			// The short pause before each retry lets the previous load settle.
			Idle.forMillis(300);
			status.getOnRetryListener().onClick(status);
			Idle.until("retry " + (n - 1), 10000, () -> StubServer.count(2000, 2001) == n);
		}
		picker.pause().stop().destroy();
		Session.logout();
	}
}
