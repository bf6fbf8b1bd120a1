/*
 * Robolectric test of GiftListActivity listing the gifts of every group and of claiming one
 * through GiftDetailActivity, with user 10002 logged in against a reset StubServer. rowOf forces a
 * measure and layout of the list at 1080 by 4000 px so its rows exist as children. It returns the
 * first row whose title text matches, or null. Because each call lays out again, polling it picks
 * up rows that arrive after the first layout.
 */
package com.oblalio.message.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.group.R;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class GiftListActivityTest {

	static View rowOf(ListView list, String title) {
		// Only rows that fit within the 4000 px height become children, so a gift placed lower in
		// the list would give null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.id_tv_gift_item_title);
			if (t != null && title.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Job 45: the gifts of all groups come from 3200/3203; a gift of a game that is not installed
	 * opens its detail (3200/3202 with its uuid), where claiming (3200/3201) gives the user a code,
	 * copies it and shows the gift as taken.
	 */
	@Test
	public void listsGiftsAndClaimsOne() {
		StubServer.reset();
		Session.login("10002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftListActivity.class);
		Bundle b = new Bundle();
		// channel_id and server_id go in as empty strings, not left out, together with enter_type
		// 2.
		b.putString("channel_id", "");
		b.putString("server_id", "");
		b.putInt("enter_type", 2);
		intent.putExtras(b);
		ActivityController<GiftListActivity> c = Robolectric.buildActivity(GiftListActivity.class, intent).setup();
		final ListView list = (ListView) c.get().findViewById(R.id.id_lv_gift_list);
		// Both seeded titles must be present as laid-out rows before the checks below.
		Idle.until("gifts shown", 10000, () -> rowOf(list, "新手礼包") != null && rowOf(list, "体力礼包") != null);
		// each gift heads the run of its group with the group (open: channel_status 1)
		for (String gift : new String[] { "新手礼包", "体力礼包" }) {
			assertEquals(gift, View.VISIBLE, rowOf(list, gift).findViewById(R.id.id_rl_gift_item_group_layout).getVisibility());
		}
		rowOf(list, "新手礼包").findViewById(R.id.id_tv_gift_item_get_btn).performClick();
		// The get button starts GiftDetailActivity; its intent is taken from the list activity's
		// shadow and opened directly with a new controller.
		Intent detailIntent = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

		ActivityController<GiftDetailActivity> d = Robolectric.buildActivity(GiftDetailActivity.class, detailIntent).setup();
		final TextView title = (TextView) d.get().findViewById(R.id.id_tv_dedail_gift_title);
		Idle.until("gift detail shown", 10000, () -> "新手礼包".equals(title.getText().toString()));
		final TextView get = (TextView) d.get().findViewById(R.id.id_tv_detail_gift_btn);
		get.performClick();
		final ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// the detail's own refresh (3200/3202) may show the claimed state before the claim's answer (3201) copies
		Idle.until("gift claimed and copied", 10000, () -> "已领取".equals(get.getText().toString()) && cm.hasPrimaryClip());
		// The claim must give code KINGS-0001 in gift_codes to 10002, and the same code must be
		// the first item on the clipboard.
		assertEquals("10002", StubServer.store().table("gift_codes").first("code", "KINGS-0001").optString("userid"));
		assertEquals("KINGS-0001", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
