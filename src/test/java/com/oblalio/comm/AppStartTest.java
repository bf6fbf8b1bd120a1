/*
 * Checks what the Application has set up once the test runner has started it, along with a few
 * app-wide helpers it relies on. The first test reads Robolectric shadows for the settings,
 * started services, scheduled alarms, registered receivers and lifecycle callbacks. Later tests
 * open an older database through SqlHelper, fill and read the bitmap caches, and load one picture
 * twice through c_pic_loader. The last test round-trips a user info bean through Java
 * serialization. Each test builds its own inputs, and only the shared application and its shadows
 * carry state from one step to the next.
 */
package com.oblalio.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.ShowInfoBean;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bitmap.factory.c_bmp_cache;
import com.oblalio.comm.bitmap.loader.c_pic_loader;
import com.oblalio.comm.bitmap.interface_ex.i_bmp_cache;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.statistics.broadcast.HomeWatcherReceiver;
import com.oblalio.comm.statistics.services.StatisticsServices;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.services.MessagePostServices;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.testing.AppTestRunner;
import com.oblalio.testing.Idle;

/** Job 1: the Application's start-up work. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

	@Test
	public void startUpReadsSettingsStartsServicesAndArmsAlarms() throws Exception {
		// The runner has already created this Application, so its start-up work has run before the
		// first assertion.
		Application app = RuntimeEnvironment.getApplication();

		// the server address comes from the shipped settings file
		assertEquals("https://localhost:18443/", AppDefine.HTTPS_URL_DNS_EX);
		// the emoji labels are mapped to their pictures
		assertEquals(R.drawable.emoji_small_1, EmoJiCardDefine.getEmojiResourceIdByLabel("[微笑]"));
		// Reads back the value that start-up stored under this preference key.
		assertEquals("socket_connect_ini", c_preference.get(app, "socket_connect_flag"));

		// A set of class names, so a service started twice counts once and the start order does
		// not matter.
		Set<String> services = new HashSet<String>();
		ShadowApplication shadowApp = shadowOf(app);
		// getNextStartedService pops each intent off the shadow's queue, so this loop drains it
		// and a second pass would see nothing.
		for (Intent i; (i = shadowApp.getNextStartedService()) != null;) {
			services.add(i.getComponent().getClassName());
		}
		assertTrue(services.toString(), services.contains(StatisticsServices.class.getName()));
		assertTrue(services.toString(), services.contains(MessagePostServices.class.getName()));

		// Keyed by the action of each alarm's saved PendingIntent intent. If two alarms share an
		// action, the later one in the list overwrites the earlier interval.
		Map<String, Long> alarms = new HashMap<String, Long>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			alarms.put(shadowOf(a.operation).getSavedIntent().getAction(), a.interval);
		}
		// Intervals are in milliseconds: 60 * 1000 is one minute, 30 * 1000 is thirty seconds and
		// 1000 is one second.
		assertEquals(Long.valueOf(60 * 1000), alarms.get("define_for_statistics_action"));
		assertEquals(Long.valueOf(30 * 1000), alarms.get("define_for_new_statistics_action"));
		assertEquals(Long.valueOf(1000), alarms.get("define_for_data_time_action"));
		assertEquals(Long.valueOf(AlarmManager.INTERVAL_HOUR), alarms.get("CHECK_VERSION_UPDATE_ACTION"));

		boolean homeWatcher = false;
		// The flag is ORed over every registered receiver, so one HomeWatcherReceiver whose filter
		// has ACTION_CLOSE_SYSTEM_DIALOGS is enough to pass.
		for (ShadowApplication.Wrapper w : shadowApp.getRegisteredReceivers()) {
			homeWatcher |= w.broadcastReceiver instanceof HomeWatcherReceiver
					&& w.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		}
		assertTrue("home key receiver", homeWatcher);

		// the Application follows its screens through its lifecycle callbacks
		Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
		// The list is a private field of Application, so it needs setAccessible. Finding the app
		// itself in it shows the app registered as its own callback.
		callbacks.setAccessible(true);
		assertTrue(((List<?>) callbacks.get(app)).contains(app));
	}

	@Test
	public void aDatabaseOlderThan674WithTheTopicTablesOpens() {
		Application app = RuntimeEnvironment.getApplication();
		// Builds the old file by hand, with both topic tables present, before SqlHelper ever opens
		// it.
		SQLiteDatabase old = app.openOrCreateDatabase("old_weme.db", Context.MODE_PRIVATE, null);
		old.execSQL("create table topicDetailJump (id INTEGER)");
		old.execSQL("create table topicIsReadTab (id INTEGER)");
		// 673 is one below 674, so opening the file with a newer version takes the path for old
		// files.
		old.setVersion(673);
		old.close();
		// the app's version rebuilds a file older than 674 from scratch
		SQLiteDatabase db = new SqlHelper(app, "old_weme.db", null, 679).getWritableDatabase();
		// getWritableDatabase runs the helper's create or upgrade work. Ending at 679 shows that
		// this work finished on a file that already held the topic tables.
		assertEquals(679, db.getVersion());
		db.close();
	}

	// --- the app-wide bitmap caches and the user info bean ---

	@Test
	public void theDefaultBitmapCacheDropsItsOldestPictureWhenFull() {
		// The default cache. Every set below stores the same Bitmap under a new key.
		i_bmp_cache cache = c_bmp_cache.create();
		// 60 pictures of 1024x1024 (4 MB each, 240 MB together) pass the 200 MB limit
		Bitmap bmp = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
		// Key 0 is stored first and key 59 last, so the first key is the one that must be gone
		// once the total passes the limit.
		for (int i = 0; i < 60; i++) {
			cache.set("http://pic/" + i, bmp);
		}
		assertNull(cache.get("http://pic/0"));
		assertSame(bmp, cache.get("http://pic/59"));
	}

	/** Runs collections until a weakly held object is gone, so weak references have been cleared. */
	private static void collectGarbage() {
		// Nothing else refers to this Object, so the reference being cleared shows that a
		// collection has really run.
		WeakReference<Object> probe = new WeakReference<Object>(new Object());
		// System.gc is only a request, so it is retried at most 20 times. The assertion below
		// fails the test if the probe is still alive.
		for (int i = 0; i < 20 && probe.get() != null; i++) {
			System.gc();
		}
		assertNull(probe.get());
	}

	@Test
	public void theWeakBitmapCachesKeepAPictureStillInUse() {
		// The local bmp stays strongly reachable through the collection, so a weak cache that
		// holds only the picture should still return it.
		Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		i_bmp_cache weak = c_bmp_cache.create_weak_reference();
		weak.set("http://pic/a", bmp);
		i_bmp_cache weakEx = c_bmp_cache.create_weak_reference_ex();
		// The ex variant's set returns a key string, which this test keeps in a local until after
		// collection.
		String key = weakEx.set("http://pic/a", bmp);
		collectGarbage();
		assertSame(bmp, weak.get("http://pic/a"));
		assertSame(bmp, weakEx.get("http://pic/a"));
		// The key is used after the cache lookups, so it stays reachable through the collection in
		// this test.
		assertNotNull(key);
	}

	@Test
	public void theWeakExBitmapCacheKeepsAPictureWhoseKeyIsNotHeld() {
		Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		i_bmp_cache weakEx = c_bmp_cache.create_weak_reference_ex();
		// The returned key is dropped here, unlike in the test above, so the entry must survive
		// with only the bitmap still held.
		weakEx.set("http://pic/b", bmp);
		collectGarbage();
		assertSame(bmp, weakEx.get("http://pic/b"));
	}

	@Test
	public void aCachedPictureIsShownOnTheMainThread() throws Exception {
		// Writes a real 10x10 PNG into the cache directory, so the loader has a file to decode.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic_loader.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The view callback writes this list and the polling lambda reads it, possibly on
		// different threads.
		final List<Boolean> onMain = new CopyOnWriteArrayList<Boolean>();
		// The override does not draw. It only records whether each call ran on the main looper.
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication()) {
			@Override
			public void setImageBitmap(Bitmap bm) {
				onMain.add(Looper.myLooper() == Looper.getMainLooper());
			}
		};
		// the first load decodes and caches the picture, the second finds it in the cache
		c_pic_loader.pl_show(iv, file.getPath(), 10, null);
		// Idle.until polls for up to 10000 ms. The second load starts only after the first has
		// been shown, so the picture is already cached by then.
		Idle.until("picture decoded", 10000, () -> onMain.size() == 1);
		c_pic_loader.pl_show(iv, file.getPath(), 10, null);
		Idle.until("picture from the cache", 10000, () -> onMain.size() == 2);
		// Two trues show that both the decode path and the cache path delivered the bitmap on the
		// main thread.
		assertEquals(Arrays.asList(true, true), onMain);
	}

	@Test
	public void aUserInfoBeanWithIdentityAndMedalsSerializes() throws Exception {
		// One identity and one medal list, both stored under the key "7", which is the key the
		// copy is queried by below.
		SimpleUserInfoBean user = new SimpleUserInfoBean("u1", "nick", "http://head", "0");
		GameIdentityBean identity = new GameIdentityBean("g1", "u1", "7", "game", "area", "role");
		ShowInfoBean info = new ShowInfoBean();
		info.setName("rank");
		identity.setInfoBeans(new ArrayList<ShowInfoBean>(Arrays.asList(info)));
		HashMap<String, GameIdentityBean> identities = new HashMap<String, GameIdentityBean>();
		identities.put("7", identity);
		user.setIdentityMap(identities);
		HashMap<String, List<MedalBean>> medals = new HashMap<String, List<MedalBean>>();
		// The 5 passed here is the value that getMedalId returns on the copy after the round trip.
		medals.put("7", new ArrayList<MedalBean>(Arrays.asList(new MedalBean("m1", "u1", "7", 0, 5, "http://medal", "medal", true))));
		user.setMedalMap(medals);

		// Writing and reading back the whole object graph only works if every bean reached through
		// the maps is Serializable.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(user);
		out.close();
		SimpleUserInfoBean back = (SimpleUserInfoBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// "role" is the last constructor argument of GameIdentityBean, so this shows the identity
		// map and its bean survived deserialization.
		assertEquals("role", back.getCurrentIdentityBean("7").getGameNickName());
		assertEquals(1, back.getCurrentIdentityBean("7").getInfoBeans().size());
		assertEquals(5, back.getCurrentMedalBeans("7").get(0).getMedalId());
	}
}
