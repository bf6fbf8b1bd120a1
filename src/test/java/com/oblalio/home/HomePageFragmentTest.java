/*
 * Robolectric tests of the community tab, which is item 1 of HomeActivity's pager, and of the
 * header's shortcut config view, each run against a reset StubServer. communityTab opens home,
 * switches the pager and polls until every expected text is among the visible texts that
 * Host.texts collects from the list. It then returns those texts for further checks. Tests add
 * rows to the stub's tables before opening the activity, so the tab's first load already sees
 * them.
 */
package com.oblalio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.oblalio.group.R;
import com.oblalio.home.homepage.HomePageConfigDbUtil;
import com.oblalio.home.homepage.HomePageHeaderConfigView;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

import de.greenrobot.event.EventBus;
import stubs.server.StubServer;

/** Job 17: the community tab (its groups and topics) and the shortcuts of its header. */
@RunWith(AppTestRunner.class)
public class HomePageFragmentTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private List<String> communityTab(final String... expected) {
		HomeActivity home = Host.open(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		home.getPager().setCurrentItem(1);
		final View list = home.findViewById(R.id.id_home_page_list);
		Idle.until("community listed", 15000, () -> Host.texts(list).containsAll(Arrays.asList(expected)));
		return Host.texts(list);
	}

	@Test
	public void communityTabShowsTheGroupsAndTheirTopics() {
		List<String> texts = communityTab("新赛季上分心得", "求组队");
		assertTrue(texts.toString(), texts.contains("王者荣耀群"));
		// The newest (2700, 2701) request must have asked for page 0, so the tab's first load
		// starts at page zero.
		assertEquals(1, StubServer.last(2700, 2701).integer("page", 0));
	}

	/** A first page that is not the last one is shown too (not taken for a failure). */
	@Test
	public void aFirstPageOfManyIsShown() throws Exception {
		// Adds eleven topics in channel 102 whose server_time grows with i, so 第11帖 is the newest
		// and 第10帖 the next; with the seeded topics this gives more than one page.
		for (int i = 1; i <= 11; i++) {
			StubServer.store().table("topics").add(new JSONObject().put("uuid", "t-many-" + i).put("userid", "10001")
					.put("server_host_id", "1").put("category_id", "1").put("channel_id", "102").put("main_uuid", "0")
					.put("message_type", "1").put("content_type", "3001")
					.put("json", new JSONObject().put("title", "第" + i + "帖").toString()).put("server_time", 1800000000000L + i));
		}
		// Only the two newest titles are awaited; finding them shows that the first page was
		// listed and not treated as a failed load.
		communityTab("第11帖", "第10帖");
	}

	/** A topic that ended or was deleted elsewhere (event 6) leaves the list. */
	@Test
	public void anEndedTopicLeavesTheList() {
		HomeActivity home = Host.open(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		home.getPager().setCurrentItem(1);
		final View list = home.findViewById(R.id.id_home_page_list);
		Idle.until("community listed", 15000, () -> Host.texts(list).containsAll(Arrays.asList("新赛季上分心得", "求组队")));
		// Event type 6 for uuid t-101-2 goes out on the default EventBus; the list must then drop
		// 求组队 (that topic) and keep 新赛季上分心得.
		EventBus.getDefault().post(new MainMsgSimpleEventBusBean(6, "t-101-2"));
		Idle.until("ended topic gone", 5000, () -> !Host.texts(list).contains("求组队"));
		assertTrue(Host.texts(list).contains("新赛季上分心得"));
	}

	@Test
	public void headerShortcutsComeFromTheServerAndAreKept() throws Exception {
		// Two home_configs rows of types 10 and 9 whose icons are served from the stub's own
		// httpBase, so the icon loads also go to the stub.
		StubServer.store().table("home_configs").add(new JSONObject().put("name", "礼包").put("type", 10)
				.put("icon", StubServer.config().httpBase + "pic.x/cfg_1.png"));
		StubServer.store().table("home_configs").add(new JSONObject().put("name", "任务").put("type", 9)
				.put("icon", StubServer.config().httpBase + "pic.x/cfg_2.png"));
		HomeActivity home = Host.open(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
		// The config view is built directly on the opened activity; the wait needs both two
		// entries in its adapter and two rows stored by HomePageConfigDbUtil, which is what "kept"
		// means here.
		final HomePageHeaderConfigView config = new HomePageHeaderConfigView(home);
		config.fillConfigFromNetwork();
		Idle.until("shortcuts", 10000, () -> config.getAdapter() != null && config.getAdapter().getCount() == 2
				&& HomePageConfigDbUtil.query(app).size() == 2);
	}
}
