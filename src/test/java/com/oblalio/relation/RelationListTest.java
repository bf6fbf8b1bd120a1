/*
 * Checks RelationListActivity's fans list against the stub server's follows and users tables. Each
 * test first deletes every follows row that names 10001 on either side, then adds only the fans it
 * needs. It logs in as 10001, opens the list through open with type 2, and polls with Idle until
 * the fan appears before clicking anything. Results are checked both on screen and in the follows
 * table. The last test calls the unwrapped RelationAdapter directly so that one row view is reused
 * for two fans.
 */
package com.oblalio.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;
import stubs.server.Table;

/** Job 56: the fans list (2100/2103) and following a fan back from it (2100/2100). */
@RunWith(AppTestRunner.class)
public class RelationListTest {

	/** The row of the list showing nickname, or null. */
	static View row(ListView list, String nickname) {
		// Only the child views the list has laid out are searched, so a fan outside the laid-out
		// rows is not found. Children without the nickname view fail the null check and are
		// skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.nickname_tex);
			if (name != null && nickname.equals(name.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// Returning null keeps Idle.until polling until the row is bound.
		return null;
	}

	/**
	 * count feeds the title, so the "1粉丝" checked below comes from count 1, not from the server's
	 * list.
	 */
	static Intent open(Application app, String userId, int type, int count) {
		// as RelationUtils.enterRelationListActivity opens it from a user space
		return new Intent(app, RelationListActivity.class).putExtra("user_id", userId).putExtra("type", type)
				.putExtra("count", count).putExtra("new_count", 0).putExtra("gender", "1");
	}

	@Test
	public void fansAreListedAndOneIsFollowedBack() throws Exception {
		Table follows = StubServer.store().table("follows");
		// Clearing both directions leaves 10001 with no fans or follows except the ones added
		// next.
		follows.remove(r -> "10001".equals(r.optString("userid")) || "10001".equals(r.optString("friend_userid")));
		follows.add(new JSONObject().put("userid", "10002").put("friend_userid", "10001").put("time", "2020-01-01 10:00:00"));
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		RelationListActivity activity = Robolectric.buildActivity(RelationListActivity.class, open(app, "10001", 2, 1))
				.setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.relation_list);
		// The nickname is read from the stub users table, so the lookup matches whatever that row
		// holds.
		final String fan = StubServer.store().table("users").first("userid", "10002").optString("nickname");
		Idle.until("fan listed", 10000, () -> row(list, fan) != null);
		assertEquals("1粉丝", ((TextView) activity.findViewById(R.id.title_title_tv)).getText().toString());

		final TextView button = (TextView) row(list, fan).findViewById(R.id.relation_tex);
		assertEquals(app.getString(R.string.attent), button.getText().toString());
		button.performClick();
		// The row is looked up again on every poll, because the list may bind the fan into a
		// different child view after the reply.
		Idle.until("followed back", 10000, () -> app.getString(R.string.attented_fans).equals(
				((TextView) row(list, fan).findViewById(R.id.relation_tex)).getText().toString()));
		// The server must now hold a row of 10001 following 10002.
		assertNotNull(follows.first(r -> "10001".equals(r.optString("userid")) && "10002".equals(r.optString("friend_userid"))));
	}

	@Test
	public void removingMyOnlyFanEmptiesTheList() throws Exception {
		Table follows = StubServer.store().table("follows");
		follows.remove(r -> "10001".equals(r.optString("userid")) || "10001".equals(r.optString("friend_userid")));
		follows.add(new JSONObject().put("userid", "10003").put("friend_userid", "10001").put("time", "2020-01-02 10:00:00"));
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		RelationListActivity activity = Robolectric.buildActivity(RelationListActivity.class, open(app, "10001", 2, 1))
				.setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.relation_list);
		final String fan = StubServer.store().table("users").first("userid", "10003").optString("nickname");
		Idle.until("fan listed", 10000, () -> row(list, fan) != null);

		// a long press on my own list offers to remove the fan
		row(list, fan).findViewById(R.id.msg_reply_item_content_rl).performLongClick();
		// The long press opens a dialog whose list is the menu, and its item 0 must be the
		// remove-fan entry.
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cgld_lv_list);
		assertEquals(app.getString(R.string.user_remove_fans_txt), menu.getAdapter().getItem(0));
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		// The empty view may not exist until the list turns empty, hence the null check before its
		// text is read.
		Idle.until("list empty", 10000, () -> activity.findViewById(R.id.empty_tex) != null
				&& "你还没有粉丝".equals(((TextView) activity.findViewById(R.id.empty_tex)).getText().toString()));
		// The title's count drops from the 1 passed in to 0.
		assertEquals("0粉丝", ((TextView) activity.findViewById(R.id.title_title_tv)).getText().toString());
		// The row of 10003 following 10001 must be gone from the server.
		assertNull(follows.first(r -> "10003".equals(r.optString("userid")) && "10001".equals(r.optString("friend_userid"))));
	}

	@Test
	public void aRowReusedBeforeTheFollowReturnsKeepsShowingItsOwnUser() throws Exception {
		Table follows = StubServer.store().table("follows");
		follows.remove(r -> "10001".equals(r.optString("userid")) || "10001".equals(r.optString("friend_userid")));
		follows.add(new JSONObject().put("userid", "10002").put("friend_userid", "10001").put("time", "2020-01-01 10:00:00"));
		follows.add(new JSONObject().put("userid", "10003").put("friend_userid", "10001").put("time", "2020-01-02 10:00:00"));
		Session.login("10001");
		Application app = RuntimeEnvironment.getApplication();
		RelationListActivity activity = Robolectric.buildActivity(RelationListActivity.class, open(app, "10001", 2, 2))
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.relation_list);
		// The list wraps its adapter in a HeaderViewListAdapter. Unwrapping it gives positions
		// without headers and lets the test call getView itself.
		RelationAdapter adapter = (RelationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Idle.until("fans listed", 10000, () -> adapter.getCount() == 2);
		// The order of the two fans is not fixed, so the position of 10002 is looked up: if item 0
		// is 10003, followed is 1.
		int followed = "10002".equals(adapter.getItem(0).getUserId()) ? 0 : 1;

		// the row is tapped, then reused for the other fan before the reply comes
		View row = adapter.getView(followed, null, list);
		row.findViewById(R.id.relation_tex).performClick();
		// Passing the same view as convertView rebinds it to the other fan while the follow
		// request is still pending.
		adapter.getView(1 - followed, row, list);
		Idle.until("followed back", 10000, () -> adapter.getItem(followed).getFriendStatus() == 3);
		// The reply sets the followed item's status to 3, but it must not repaint the reused view,
		// which now shows the other fan and still offers to follow.
		assertEquals(app.getString(R.string.attent), ((TextView) row.findViewById(R.id.relation_tex)).getText().toString());
	}
}
