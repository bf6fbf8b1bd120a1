/*
 * Robolectric tests that open two topic list screens against the stub server and read what their
 * lists show. Each test logs a user in with Session and builds the activity with the extras it
 * reads. It then polls with Idle.until until an expected row text appears, because the lists fill
 * only after asynchronous requests answer. The chosen-topics test first changes server state
 * through MessageHttpHelper calls. It waits for the stub server to count each request before it
 * goes on, so the screen opens on settled data.
 */
package com.oblalio.message.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.message.bean.EnterMainParamsBean;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;
import com.oblalio.testing.Session;

import stubs.server.StubServer;

@RunWith(AppTestRunner.class)
public class OtherVersionTopicListsTest {

	/**
	 * Walks the view tree depth first and joins the text of each TextView, each followed by '|'; a
	 * ViewGroup adds its children in child order. For example, a row with a title and a body
	 * TextView yields "title|body|", and leaves that hold no text add nothing.
	 */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Builds every row fresh from the adapter with no recycled view, so rows that are off screen
	 * or not laid out are still read; a list with no adapter yields an empty string instead of
	 * failing.
	 */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, list)));
		}
		return sb.toString();
	}

	/**
	 * The channel the topic list is opened for; its channel id 101 and server id 1 are the ids the
	 * other tests here use to seed and query topics.
	 */
	static ChannelBean channel() {
		ChannelBean c = new ChannelBean();
		c.setChannelId("101");
		c.setChannelServerId("1");
		c.setChannelTypeId("1");
		c.setChannelName("王者荣耀群");
		c.setStatue(1);
		return c;
	}

	/** Job 27 (other version): TopicListActivity lists a group's topics (1200/1201). */
	@Test
	public void topicListShowsTopics() {
		Session.login("10001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
		intent.putExtra("paramsBean", new EnterMainParamsBean(channel(), "test"));
		// setup() runs the lifecycle up to a visible, resumed activity, so its topic request has
		// started before the poll below.
		TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.channel_main_message_listV);
		// Polls for up to 10000 ms, since the text shows only once the topic request has answered
		// and the adapter has rows.
		Idle.until("topics", 10000, () -> rows(list).contains("晚上八点开黑，来两个辅助。"));
	}

	/** Job 27 (other version): TopicListActivity opened without extras closes without a crash. */
	@Test
	public void topicListWithoutExtrasCloses() {
		Session.login("10001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class);
		// Only create() runs: the check is that onCreate itself finishes the activity when the
		// params bean is missing.
		ActivityController<TopicListActivity> c = Robolectric.buildActivity(TopicListActivity.class, intent).create();
		assertTrue(c.get().isFinishing());
		// Ends the lifecycle of the half-started activity before the next test.
		c.destroy();
	}

	/** Job 27 (other version): GreatPostlistActivity lists a group's chosen topics (1200/1214): those the
	 * moderator chose (2800/2801) and did not take back (2800/2805). */
	@Test
	public void greatPostsShowChosenTopics() throws Exception {
		Session.login("10003");
		// The helper calls need a callback, but this test reads the outcome from the stub server's
		// request counts, so both methods do nothing.
		AsyncTaskCallback none = new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFailure(Object code) {
			}
		};
		MessageHttpHelper.stickizeTopic(RuntimeEnvironment.getApplication(), "1", "t-101-1", none);
		MessageHttpHelper.stickizeTopic(RuntimeEnvironment.getApplication(), "1", "t-101-2", none);
		// Waits until both choose requests have reached the stub server before taking one back, so
		// the cancel cannot arrive ahead of the choose it undoes.
		Idle.until("chosen", 10000, () -> StubServer.count(2800, 2801) == 2);
		MessageHttpHelper.cancelStickizeTopic(RuntimeEnvironment.getApplication(), "1", "t-101-1", none);
		Idle.until("taken back", 10000, () -> StubServer.count(2800, 2805) == 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GreatPostlistActivity.class);
		intent.putExtra("great_postlist_channel_id", "101");
		intent.putExtra("great_postlist_server_hostid", "1");
		intent.putExtra("great_postlist_entry_id", "1");
		GreatPostlistActivity activity = Robolectric.buildActivity(GreatPostlistActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.great_postlist_list_ls);
		// Topic t-101-2 was chosen and kept, so its text must appear; the wait also makes sure the
		// list has loaded before the absence check.
		Idle.until("chosen topics", 10000, () -> rows(list).contains("晚上八点开黑，来两个辅助。"));
		// Topic t-101-1 was taken back, so its text must not be in any row.
		assertTrue(!rows(list).contains("打野节奏最重要"));
	}
}
