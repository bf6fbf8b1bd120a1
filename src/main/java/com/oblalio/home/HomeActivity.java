/*
 * Runs the app's tabbed home screen: a ViewPager of fragments from HomePagerAdapter, a
 * SlidingTabLayout header, and a title bar whose alpha follows list scrolling on the recommend tab
 * and page swipes away from page 0. onCreate wires the views, registers broadcast receivers and
 * EventBus, and posts a runnable that turns on scroll handling and processes launch extras once
 * layout has given the title bar a height; onDestroy unregisters everything. Tab changes and
 * lifecycle steps become EventBus events (HomeSelectedIndex, BannerStopEvent,
 * SocketConnectionEvent, OnTitleClick) that other screens react to. The activity also runs update
 * and app-guide checks, dispatches "enter_type" launch extras, and handles back with a double
 * press that may first offer to install finished downloads.
 */
package com.oblalio.home;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.utils.NetworkHelper;
import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.broadcast.CommforApkInstalledBroadcast;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.quickreturn.QuickReturnListViewOnScrollListener;
import com.oblalio.comm.quickreturn.QuickReturnUtils;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.UncaughtCrashHandler;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.FloatStatisticsHelper;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.db.DownloadInfoDbHelper;
import com.oblalio.group.R;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.settings.SettingFragment;
import com.oblalio.settings.bean.CversionBean;
import com.oblalio.settings.guide.bean.AppGuideBean;
import com.oblalio.settings.guide.helper.AppGuideEnter;
import com.oblalio.settings.guide.helper.AppGuideHttp;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.settings.update.CappUpdate;
import com.oblalio.settings.update.WifiUpdateService;
import com.oblalio.settings.view.AutoScrollViewPager;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.SlidingTabLayout;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseFragmentActivity implements
		ScrollCallbacks, ViewPager.OnPageChangeListener, View.OnClickListener,
		OnTabNotify, NormalScrollCallbacks {

	/**
	 * Static flag that onDestroy resets to false; nothing else in this class reads or writes it.
	 */
	public static boolean startHomeAfterLogin = false;

	/**
	 * EventBus event posted by postPositionEvent, carrying the pager position that was selected or
	 * re-selected.
	 */
	public static class HomeSelectedIndex {
		public int currentIndex;

		public HomeSelectedIndex() {
		}

		public HomeSelectedIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}
	}

	// 控制Banner 何时停止播放
	public static class BannerStopEvent {
		/**
		 * Set to true whenever the current tab is not TAB_HOME_PAGE, so the home-page banner
		 * auto-scrolls only while that tab is shown; onStop sets it to true unconditionally.
		 */
		public boolean stopAutoScroll;
		/**
		 * Set to true whenever the current tab is not TAB_RECOMMEND, so the game banner runs only
		 * on that tab.
		 */
		public boolean stopGameBeanner;
	}

	// 控制Socket连接状态显示栏
	public static class SocketConnectionEvent {
		/**
		 * Set by toggleConnectionStatusIndicator: true while the socket is connecting and the
		 * network is up, false once connected, or whatever a list's NoneNetworkViewStatus reports.
		 */
		public boolean show;
	}

	/**
	 * Posted when the title bar is tapped while it is more than 30% opaque; currentIndex holds a
	 * tab key from getTabKeyByIndexOfTab, not a pager index.
	 */
	public static class OnTitleClick {
		public int currentIndex;
	}

	/**
	 * Static so isNotifyTab can read it without an instance; onPageSelected updates it with the
	 * raw pager position.
	 */
	public static int mCurrentTabPosition = 0;
	public static boolean weChatLoginFromMineTab = false;
	/**
	 * Static guard that keeps update requests from overlapping; it is cleared by the CappUpdate
	 * callbacks and by the Wi-Fi update finish callback registered in onResume.
	 */
	public static boolean isRequestUpdate = false;

	public static final int TAB_QUESTIONS = -1;

	/**
	 * Tab keys; the adapter maps them to pager indexes through getIndexOfTabByKey and
	 * getTabKeyByIndexOfTab. onPageSelected, onPageScrollStateChanged and postPositionEvent
	 * compare raw positions directly against these values.
	 */
	public static final int TAB_RECOMMEND = 0;
	public static final int TAB_HOME_PAGE = 1;
	public static final int TAB_NOTIFY = 2;
	public static final int TAB_ME = 3;

	/**
	 * Intent extra read by jumpToSelectedPage; a missing or negative value leaves the current page
	 * unchanged.
	 */
	public static final String KEY_DEFAULT_PAGE_INDEX = "com.oblalio.group.questions.home.HomeActivity.DEFAULT_PAGE_INDEX";
	/**
	 * ACTION_DESTROY_HOME finishes every registered HomeActivity. ACTION_DESTROY_BACKGROUD_HOME
	 * finishes only instances whose activityIsShow is false; onCreate broadcasts it 200 ms after
	 * start so older background copies close.
	 */
	public static final String ACTION_DESTROY_HOME = "com.oblalio.questions.home.HomeActivity";
	private static final String ACTION_DESTROY_BACKGROUD_HOME = "com.oblalio.questions.home.finish.backgroup.HomeActivity";
	/**
	 * These three keys are also written as literal strings in onCreate and onSaveInstanceState;
	 * they must stay identical for saved state to be restored.
	 */
	private static final String KEY_HEIGHTS = "com.oblalio.home.HomeActivity.KEY_HEIGHTS";
	private static final String KEY_TITLE_ALPHA = "com.oblalio.home.HomeActivity.KEY_TITLE_ALPHA";
	private static final String KEY_TITLE_ALPHA_PREVIOU = "com.oblalio.home.HomeActivity.KEY_TITLE_ALPHA_PREVIOUS";

	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Used by shouldResetTabs: a list scroll is forwarded to the quick-return listener only when
	 * at least this many milliseconds have passed since the last page move.
	 */
	private static final long IDLE_DURATION = 1000L;

	/**
	 * Negative offset at which the banner is fully scrolled away: -(bannerHeight -
	 * titlebarHeight). For example, a 600 px banner and a 150 px title bar give -450.
	 */
	protected int minBannerTranslation;
	protected int titlebarHeight;
	/**
	 * Title bar alpha on a 0–255 scale, last set by list scrolling; onPageScrolled uses it as the
	 * starting value when fading toward fully opaque.
	 */
	private int previousTitleAlpha;
	private Handler handler;
	private Runnable runnable;
	/**
	 * Debounce delay for the connection reset run after a connectivity change.
	 */
	private final long resetDelayMillis = 3000L;
	private TextView title;
	private View refreshSymbolView;
	private View titlebar;
	private SlidingTabLayout tab;
	private AutoScrollViewPager content;
	private BroadcastReceiver networkAndSocketBroadcast;
	/**
	 * The connectivity broadcast is sticky, so one arrives as soon as the receiver is registered.
	 * That first delivery only sets this flag; later changes schedule the reset. onDestroy clears
	 * the flag.
	 */
	private boolean isConnectivityIni;
	/**
	 * Prevents a second app-guide request while one is pending; both callbacks clear it.
	 */
	private boolean isRequestAppguid = false;

	/**
	 * Time of the back press that last showed the "press again" toast; 0 at start, so the first
	 * press always shows the toast.
	 */
	private long exitTime;
	private View searchIcon;

	private HomePagerAdapter mPagerAdapter;
	/**
	 * True from onCreate until onStop. The first onResume follows onCreate, so onResume triggers
	 * gameExposure only when the activity comes back after being stopped.
	 */
	private boolean isShowActivity = false;
	private AiniBroadcast mAiniBroadcast;

	private View gameDownView;
	private ImageView gameDownImg;
	private TextView gameDownNumberTx;
	private ViewGroup anim_mask_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeLog.i("KestrelOnCreate", "" + (savedInstanceState == null));
		// Restores scroll heights and both title alpha values after recreation; on a fresh start
		// titleAlpha stays -1, which the end of onCreate treats as "not restored".
		if (savedInstanceState != null
				&& savedInstanceState
						.containsKey("com.oblalio.home.HomeActivity.KEY_HEIGHTS")) {
			heights = savedInstanceState
					.getParcelable("com.oblalio.home.HomeActivity.KEY_HEIGHTS");
		}
		if (savedInstanceState != null
				&& savedInstanceState
						.containsKey("com.oblalio.home.HomeActivity.KEY_TITLE_ALPHA")) {
			titleAlpha = savedInstanceState
					.getFloat("com.oblalio.home.HomeActivity.KEY_TITLE_ALPHA");
		}
		if (savedInstanceState != null
				&& savedInstanceState
						.containsKey("com.oblalio.home.HomeActivity.KEY_TITLE_ALPHA_PREVIOUS")) {
			previousTitleAlpha = savedInstanceState
					.getInt("com.oblalio.home.HomeActivity.KEY_TITLE_ALPHA_PREVIOUS");
		}
		setContentView(R.layout.activity_home);

		refreshSymbolView = findViewById(R.id.title_title_progressBar);
		searchIcon = findViewById(R.id.home_search_icon);
		titlebar = findViewById(R.id.home_titlebar_layout);
		gameDownView = findViewById(R.id.home_game_down_relat);
		gameDownImg = (ImageView) findViewById(R.id.home_game_down_img);
		gameDownNumberTx = (TextView) findViewById(R.id.home_game_down_number);
		title = (TextView) findViewById(R.id.home_title);
		tab = (SlidingTabLayout) findViewById(R.id.home_header_tab);

		// Posted so that it runs after layout, when titlebar.getHeight() is measured. Until it
		// runs, enableParallax is false, so scroll callbacks and the page jump in
		// jumpToSelectedPage do nothing.
		tab.post(new Runnable() {

			@Override
			public void run() {
				enableParallax = true;
				titlebarHeight = titlebar.getHeight();
				// Example: a 600 px banner with a 150 px title bar gives -450, the scroll offset
				// at which the header fade is complete.
				minBannerTranslation = -(getBannerHeight(mActivity) - titlebarHeight);
				if (HomeActivity.this != null) {
					handleIntent(getIntent());
					handleEnterActivity(getIntent());
				}

			}
		});
		content = (AutoScrollViewPager) findViewById(R.id.home_content_container);
		mPagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());

		tab.setCustomTabView(R.layout.activity_home_tab_item, R.id.tab_label,
				R.id.tab_icon, R.id.tab_dot);
		tab.setIcons(mPagerAdapter.getIcons());
		tab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(
						mPagerAdapter.getTabIndicatorColor()[position]);
			}
		});
		tab.setTextColor(mPagerAdapter.getTabTextColors());
		// The limit equals the page count, so no page is destroyed when switching tabs.
		content.setOffscreenPageLimit(mPagerAdapter.getCount());
		content.setAdapter(mPagerAdapter);
		tab.setOnPageChangeListener(this);
		tab.setDistributeEvenly(true);
		// Must run after content has its adapter, because the tab strip builds its tabs from the
		// pager.
		tab.setViewPager(content);
		titlebar.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		gameDownView.setOnClickListener(this);
		// Posted so searchIcon has a measured hit rect before the touch area is enlarged.
		titlebar.post(new Runnable() {

			@Override
			public void run() {
				expandTouchArea();
			}
		});
		// 检测更新
		checkUpdate();
		//创建广播接收器
		networkAndSocketBroadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				// While the socket is connecting, the indicator is shown only when the network
				// reports as available.
				if ("com.oblalio.group.weme_receiver_action_socket_connecting"
						.equals(action)) {
					toggleConnectionStatusIndicator(c_helper.c_fun
							.is_network_ok(HomeActivity.this));

				} else if ("com.oblalio.group.weme_receiver_action_socket_connected"
						.equals(intent.getAction())) {
					toggleConnectionStatusIndicator(false);
				} else if ("android.net.conn.CONNECTIVITY_CHANGE"
						.equals(action)) {
					// Debounce: every change cancels the pending reset and schedules it again, so
					// a burst of changes leads to a single reset 3000 ms after the last one.
					if (isConnectivityIni) {
						if (handler == null) {
							handler = new Handler();
						}
						if (runnable == null) {
							runnable = new Runnable() {
								@Override
								public void run() {
									main.jniResetConnection();
									UncaughtCrashHandler
											.getUncaughtCrashHandler()
											.uploadPreCrash(mActivity);
								}
							};
						}
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, resetDelayMillis);
					} else {
						isConnectivityIni = true;
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("com.oblalio.group.weme_receiver_action_socket_connecting");
		intentFilter.addAction("com.oblalio.group.weme_receiver_action_socket_connected");
		// Each receiver and the EventBus registration made in onCreate has a matching unregister
		// in onDestroy.
		this.registerReceiver(networkAndSocketBroadcast, intentFilter);
		// 把广播接收器注册到系统中
		registerReceiver(update_app_broadcast, new IntentFilter(
				"update_app_broadcast"));

		IntentFilter filter = new IntentFilter(ACTION_DESTROY_HOME);
		filter.addAction(ACTION_DESTROY_BACKGROUD_HOME);
		registerReceiver(destroyHomeReceiver, filter);

		IntentFilter gameDownTxNumber = new IntentFilter(
				GameDownloadHelper.BROADCAST_ACTION_DOWNLOAD_CHANGE);
		registerReceiver(updategameDownNumReceiver, gameDownTxNumber);

		// Set true in onCreate, onStart, onResume and onNewIntent, and set false only in
		// onDestroy.
		CommHelper.HOME_EXISTS = true;

		DataHelper.getInputInfoHit(this.getApplication(),
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object result) {
					};

					@Override
					public void onFailure(Object result) {
					};
				});
		CommHelper.iniShortcut(this);
		AiniData.getIAiniHttp().aLoadSplashBackground107(this);

		UncaughtCrashHandler.getUncaughtCrashHandler().uploadPreCrash(this); // 上传上个周期的crash
		mAiniBroadcast = AiniBroadcast.register(
				mActivity,
				new String[] { "com.oblalio.group.weme_receiver_action_aini_wechat" },
				mActivity);
		// Registration lets onEvent(NewMyListView.NoneNetworkViewStatus) receive list
		// network-state events.
		EventBus.getDefault().register(this);
		// The broadcast also reaches this instance. It survives only if onResume has set
		// activityIsShow to true by the time the broadcast is received.
		title.postDelayed(new Runnable() {

			@Override
			public void run() {
				sendBroadcast(new Intent(ACTION_DESTROY_BACKGROUD_HOME));
			}
		}, 200L);
		FloatStatisticsHelper.addFloatStatusStatistics(this);
		isShowActivity = true;
		// Clears the back-key preference, so back presses start on the double-press path rather
		// than leaving at once.
		c_preference.set(getApplicationContext(),
				"exist_keycode_back_statue",
				"");

		// A titleAlpha of -1 means nothing was restored: the bar is opaque on the recommend tab
		// and transparent on any other tab.
		if (titleAlpha == -1) {
			this.titlebar.setAlpha(titlebarAlphaWhenCreate());
			WeLog.i("setAlpha", "onCreate # " + titlebarAlphaWhenCreate());
		}
		else {
			WeLog.i("setAlpha", "onCreate RestoreInstance # " + titleAlpha);
			this.titlebar.setAlpha(titleAlpha);
		}

	}

	/**
	 * Returns 1 when the pager shows the recommend tab's index and 0 otherwise, including while
	 * the adapter or pager is still null.
	 */
	private float titlebarAlphaWhenCreate() {
		return mPagerAdapter != null && content != null && content.getCurrentItem() == mPagerAdapter.getIndexOfTabByKey(TAB_RECOMMEND) ? 1F : 0F;
	}

	/**
	 * Reads getIntent() rather than its parameter; onNewIntent calls setIntent first, so the new
	 * intent is the one handled.
	 */
	protected void handleIntent(Intent intent) {
		jumpToSelectedPage(getIntent());
	}

	/**
	 * Posts the indicator state over EventBus rather than changing a view directly.
	 */
	public void toggleConnectionStatusIndicator(boolean show) {
		SocketConnectionEvent scEvent = new SocketConnectionEvent();
		scEvent.show = show;
		EventBus.getDefault().post(scEvent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommHelper.HOME_EXISTS = true;

		// Defaults to TAB_HOME_PAGE when the adapter does not exist yet.
		int tabKeyOfTabIndex = TAB_HOME_PAGE;

		if (mPagerAdapter != null) {
			tabKeyOfTabIndex = mPagerAdapter
					.getTabKeyByIndexOfTab(content.getCurrentItem());
		}

		// On the recommend tab, the first resume of an activity launched with enter_type 1–6 skips
		// the channel statistics event. isLoad makes sure the extras are checked only once per
		// instance.
		if (tabKeyOfTabIndex == TAB_RECOMMEND) {
			if (!isShowActivity) {
				gameExposure();
			}

			if (!isLoad) {
				isLoad = true;

				Intent intent = getIntent();
				Bundle extras = intent.getExtras();

				if (extras != null) {
					if (extras.containsKey("enter_type")) {
						int enter_type = extras.getInt("enter_type");
						switch (enter_type) {
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							isFirstStartApp = true;
							break;
						default:
							break;
						}
					}
				}
			}

			if (!isFirstStartApp) {
				StatisticsUtil.statisticsDataHelper(this.getApplication(),
						StatisticsConstant.N7900_HOME_CHANNEL, AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
			// Cleared so that every later resume on this tab records the event.
			isFirstStartApp = false;
		}
		else if (tabKeyOfTabIndex == TAB_NOTIFY) {
			StatisticsUtil.statisticsDataHelper(this.getApplication(),
					StatisticsConstant.MSG_PAGE_2100, AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
		else if (tabKeyOfTabIndex == TAB_ME) {
			StatisticsUtil.statisticsDataHelper(this.getApplication(),
					StatisticsConstant.MY_PROFILE_PAGE_1000, AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
		else {
			StatisticsUtil.statisticsDataHelper(this.getApplication(),
					StatisticsConstant.HOME_PAGE_GAME_2000, AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}

		activityIsShow = true;
		// Registered on each resume and unregistered in onPause; when the Wi-Fi update finishes,
		// isRequestUpdate is released so checkUpdate can run again.
		updateFinishReceiver
				.register(this,
						new WifiUpdateFinishReceiver.OnWifiUpdateFinishCallback() {

							@Override
							public void onWifiUpdateFinish() {
								HomeActivity.isRequestUpdate = false;
							}
						});
		// Re-sends the banner state for the current tab after a resume, because onStop stopped
		// both banners.
		BannerStopEvent event = new BannerStopEvent();
		event.stopAutoScroll = mPagerAdapter
				.getTabKeyByIndexOfTab(content.getCurrentItem()) != TAB_HOME_PAGE;
		event.stopGameBeanner = mPagerAdapter
				.getTabKeyByIndexOfTab(content.getCurrentItem()) != TAB_RECOMMEND ? true
				: false;
		EventBus.getDefault().post(event);

		// Refreshes the download-count badge, which may have changed while the activity was in the
		// background.
		MyselfDataHelper.gameDownTxNumber(mActivity,gameDownNumberTx);
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityIsShow = false;
		// Stops both banners whenever the activity leaves the screen.
		BannerStopEvent event = new BannerStopEvent();
		event.stopAutoScroll = true;
		event.stopGameBeanner = true;
		EventBus.getDefault().post(event);
		isShowActivity = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Any exception is swallowed, for example when the receiver was not registered.
			updateFinishReceiver.unregister(this);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		CommHelper.HOME_EXISTS = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CommHelper.HOME_EXISTS = true;
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	private void jumpToSelectedPage(Intent intent) {
		Bundle args = intent.getExtras();
		// Does nothing before the post in onCreate has set enableParallax; the same post calls
		// this method once layout is ready.
		if (enableParallax
				&& args != null
				&& args.containsKey(KEY_DEFAULT_PAGE_INDEX)) {
			int defaultPageIndex = args.getInt(KEY_DEFAULT_PAGE_INDEX, -1);

			// An early return here also skips the downloadGameId handling further down.
			if (defaultPageIndex < 0) {
				return;
			}
			// Selecting the page that is already current does not fire a page-change callback, so
			// the position event is posted by hand to let listeners react.
			if (content.getCurrentItem() == defaultPageIndex) {
				postPositionEvent(defaultPageIndex);
			}
			content.setCurrentItem(defaultPageIndex);
		}

		// Opens the download list for the given game, passing the current time and 500 to
		// MsgUtils.doWithMinTime; an empty id is ignored.
		if (args != null && args.containsKey("downloadGameId")) {
			final String gameId = args.getString("downloadGameId");
			if (TextUtils.isEmpty(gameId)) {
				return;
			}
			Logg.i("HomeActivity downloadGameId : " + gameId);
			MsgUtils.doWithMinTime(System.currentTimeMillis(), 500,
					new IExpectTimeCallBack() {

						@Override
						public void callBack() {
							SettingsEnterActivity.enterMyDownloadListActivity(
									HomeActivity.this.mActivity, gameId);
						}
					});

		}

	}

	/**
	 * Dispatches on the "enter_type" extra; "enter_args" holds an id or argument string whose
	 * format depends on the type. Only the types listed have a target; others do nothing.
	 */
	private void handleEnterActivity(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		if (extras.containsKey("enter_type")) {
			int enter_type = extras.getInt("enter_type");
			String enter_args = extras.getString("enter_args");

			switch (enter_type) {
			case 1:
				boolean isdown = extras.getBoolean("auto_down");
				MessageActivityEntry.enterGameDetailActivity(mActivity,
						enter_args, 0, isdown,
						true, false);
				break;
			case 2:
				postPositionEvent(TAB_RECOMMEND);
				// Uses the key TAB_RECOMMEND directly as the pager index.
				content.setCurrentItem(TAB_RECOMMEND);
				break;
			case 3:
				boolean isdown1 = extras.getBoolean("auto_down");
				MessageActivityEntry.enterMainMsgActivityEx(mActivity,
						enter_args, isdown1, true, "", false);
				break;
			case 4:
				MessageActivityEntry.enterTopGameGroupListActivity(mActivity,
						false);
				break;
			case 5:
				SettingsEnterActivity.enterGiftListActivity(mActivity);
				break;
			case 6:
				// enter_args packs a numeric tag and a name separated by "&#&"; for example
				// "12&#&RPG" gives tag 12 and name "RPG".
				String[] adv_args = enter_args.split("&#&");
				int gamesTag = Integer.parseInt(adv_args[0]);
				String gameTagname = adv_args[1];
				EnterActivityUtil.enterGameListActivity(mActivity, gamesTag,
						gameTagname, false);
				break;
			case 7:
				boolean isdown2 = extras.getBoolean("auto_down");

				MessageActivityEntry.enterGroupDetailActivity(mActivity,
						enter_args, 0,
						isdown2, true, 4, false);
				break;
			case 8:
				boolean isdown3 = extras.getBoolean("auto_down");

				MessageActivityEntry.enterGroupDetailActivity(mActivity,
						enter_args, 0,
						isdown3, true, 8, false);
				break;
			case 9:
			case 10:
			case 12:
			case 13:
				GameEnterActivity.enterReplyActivityFromHomePage(mActivity,
						mActivity.getLocalClassName(), enter_args, true, false);
				break;
			case 11:
				GameEnterActivity.enterGiftDetail(mActivity, enter_args, false);
				break;
			
			case 14:
                boolean auto_down = extras.getBoolean("auto_down");
				// A network type of "1" opens the download list for enter_args; any other type
				// opens the game detail screen without auto-download.
				String newwork = c_helper.c_fun.getNetWorkType(mActivity);
			if (!"1".equals(newwork)) {
				     MessageActivityEntry.enterGameDetailActivity(mActivity,
							enter_args,0, false, true, false);
			 } else {
					SettingsEnterActivity.enterMyDownloadListActivity(mActivity,
							enter_args);
				
			}
		break;
			default:
				break;
			}
		}
	}

	/**
	 * isFirstStartApp suppresses one recommend-tab statistics event; isLoad makes the enter_type
	 * check in onResume happen only once.
	 */
	private boolean isFirstStartApp = false;
	private boolean isLoad = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes the key, so the activity is never finished by the
		// default back handling.
		boolean keyBack = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String exist_keycode_back_statue =  c_preference.get(getApplicationContext(),
					"exist_keycode_back_statue");
			// A non-empty preference means back should leave at once without the double press.
			if (!TextUtils.isEmpty(exist_keycode_back_statue)) {
				gotoHome();
			} else {
				// Double-press rule. A press at t=10000 shows the toast; a press at 11500 (1500 ms
				// later) goes on to exit; a press at 12500 after the first (2500 ms later) only
				// shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					WemeDialogs.showToast(
							this,
							0,
							13,
							""
									+ getResources().getString(
											R.string.back_home_show));
					exitTime = System.currentTimeMillis();
				} else {
					List<GameDownloadInfo> listGame = DownloadInfoDbHelper
							.getInstance(getApplicationContext())
							.getCompeletedDownloadInfoList();
					if (listGame == null || listGame.isEmpty()) {
						gotoHome();
					} else {
						List<GameDownloadInfo> newlistGame = new ArrayList<GameDownloadInfo>();
						for (int i = 0; i < listGame.size(); i++) {
							// Keeps completed downloads whose app is not installed, is not being
							// auto-installed and whose file is ready; if any remain, a dialog
							// named after the first one is shown instead of leaving.
							if (!FileHelper.checkApkExist(mActivity, listGame
									.get(i).getPackageName())
									&& !FileHelper.checkApkExist(mActivity,
											listGame.get(i).getPackageName())
									&& !CommforApkInstalledBroadcast
											.isAutoInstalling(listGame.get(i)
													.getPackageName())
									&& GameDownloadHelper.isFileReady(listGame
											.get(i))) {
								newlistGame.add(listGame.get(i));
							}
						}
						if (newlistGame == null || newlistGame.isEmpty()) {
							gotoHome();
						} else {
							RedGameBean gameInfo = GameInfoDbUtil
									.queryGameInfo(getApplicationContext(),
											newlistGame.get(0).getDownloadId());
							WemeDialogs.showExistInstall(this, newlistGame,
									gameInfo.getName());
						}
					}
				}
				
			}
			break;
		default:
			keyBack = super.onKeyDown(keyCode, event);
			break;
		}
		return keyBack;
	}
	/**
	 * Broadcasts a report with report_type "2", then finishes in debug builds or calls
	 * c_helper.c_fun.gohome otherwise, and clears the back-key preference in both cases.
	 */
	private void gotoHome() {
		Intent sendIntent = new Intent(
				"com.oblalio.groupdefine_broadcast_report_new_data_svr_action");
		sendIntent
				.putExtra(
						"report_type",
						"2");
		sendBroadcast(sendIntent);
		if (AppDefine.APP_DEBUG_SWITCH) {
			finish();
		} else {
			c_helper.c_fun.gohome(HomeActivity.this);
		}
		c_preference
		.set(getApplicationContext(),
				"exist_keycode_back_statue",
				"");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Position 0 means the swipe is between the first and second page; the title bar fades
		// from previousTitleAlpha toward 255 as the offset grows.
		if (position == 0) {
			alphaTitleBar(previousTitleAlpha, 255, positionOffset);
		}
		// Recorded for shouldResetTabs, which holds back quick-return scroll forwarding for
		// IDLE_DURATION after a page move.
		pageMoved = true;
		lastMoveTime = System.currentTimeMillis();
	}

	/**
	 * Linear interpolation on the 0–255 scale. Example: previous 0, target 255, ratio 0.5 gives
	 * 127, applied as 127/255 ≈ 0.498. Unlike alphaTitleBar(float), it does not update
	 * previousTitleAlpha.
	 */
	private void alphaTitleBar(int previousAlpha, int targetAlpha, float ratio) {
		int alpha = targetAlpha - previousAlpha;

		alpha = (int) (previousAlpha + ((float) alpha) * ratio);
		WeLog.i("setAlpha", "onPageScrolled # " + alpha / 255F);
		changeTitlebarAlpha(alpha / 255F);
	}

	@Override
	public void onPageSelected(int position) {
		pageMoved = true;
		mCurrentTabPosition = position;
		// Every tab switch re-runs the update check; isRequestUpdate stops it from starting a
		// second request.
		checkUpdate();
		postPositionEvent(position);

		String eventG = null;
		// Maps the position to a statistics code; the notify tab reports "D", the same as the "me"
		// tab, when the user is not logged in.
		switch (position) {
		case TAB_NOTIFY:
			eventG = "C";
			if (!LoginActivity.getLoginState(mActivity)) {
				eventG = "D";
			}
			break;
		case TAB_HOME_PAGE:
			eventG = "B";
			break;
		case TAB_ME:
			eventG = "D";
			break;
		case TAB_RECOMMEND:
			gameExposure();
			eventG = "A";
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(eventG)) {
			StatisticsUtil.statisticsDataHelper(this.getApplication(),
					AppDefine.NA, eventG, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA);
		}
	}

	/**
	 * Tells listeners which page is current and which banner may auto-scroll, using the same rules
	 * as onResume.
	 */
	public void postPositionEvent(int position) {
		HomeSelectedIndex event = new HomeSelectedIndex();
		event.currentIndex = position;
		EventBus.getDefault().post(event);

		BannerStopEvent stopEvent = new BannerStopEvent();
		stopEvent.stopAutoScroll = position != TAB_HOME_PAGE;
		stopEvent.stopGameBeanner = position != TAB_RECOMMEND;
		EventBus.getDefault().post(stopEvent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		// The download shortcut is visible only on the recommend tab.
		if (content.getCurrentItem() == TAB_RECOMMEND) {
			gameDownView.setVisibility(View.VISIBLE);
		} else {
			gameDownView.setVisibility(View.GONE);
		}
		// Away from the recommend tab, once the swipe settles, the title bar is forced visible and
		// animated to full opacity over 50 ms if it was partly faded.
		if (content.getCurrentItem() != TAB_RECOMMEND
				&& state == ViewPager.SCROLL_STATE_IDLE) {
			float alpha = titlebar.getAlpha();
			titlebar.setVisibility(View.VISIBLE);
			if (alpha != 1F) {
				ObjectAnimator.ofFloat(titlebar, "alpha", alpha, 1F)
						.setDuration(50).start();
			}
		}
	}

	BroadcastReceiver update_app_broadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// Shows the update screen only when an update is available, the user has not deferred
			// it ("tobeupdatedlater" is not "ok"), "now_page_findfragment" is empty and
			// "cappupdate_visible" is empty; if only "cappupdate_visible" is set,
			// "check_cappupdate_flag" is cleared instead.
			if (CappUpdate.isUpdateAvailable(HomeActivity.this)
					&& !c_preference.get(HomeActivity.this,
							"tobeupdatedlater").equals("ok")) {

				String page_str = c_preference.get(HomeActivity.this,
						"now_page_findfragment");

				if (TextUtils.isEmpty(page_str)) {
					String cappupdate_visible = c_preference.get(
							context, "cappupdate_visible");
					if (TextUtils
							.isEmpty(cappupdate_visible)) {
						// The two flags are distinct single bits, so adding them gives the same
						// value as combining them with OR.
						startActivity(new Intent(HomeActivity.this,
								CappUpdate.class).putExtra(
								"parent_flag",
								SettingFragment.class.getName())
								.addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP
												+ Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
					} else {
						c_preference
								.set(context,
										"check_cappupdate_flag",
										"");
					}
				}
			}
		}
	};

	private QuickReturnListViewOnScrollListener onScrollListener;

	/**
	 * Cached row heights passed to QuickReturnUtils.getHomeScrollY; saved and restored across
	 * recreation so the scroll offset stays correct.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();

	private boolean enableParallax = false;

	/**
	 * True between onResume and onStop; destroyHomeReceiver uses it to tell a background instance
	 * from the visible one.
	 */
	private boolean activityIsShow = false;
	private WifiUpdateFinishReceiver updateFinishReceiver = new WifiUpdateFinishReceiver();
	private BroadcastReceiver destroyHomeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_DESTROY_HOME.equals(action)) {
				finish();
			} else if (ACTION_DESTROY_BACKGROUD_HOME.equals(action)) {
				if (!activityIsShow) {
					finish();
				}
			}
		}
	};
	/**
	 * Refreshes the download-count badge on every download-change broadcast.
	 */
	private BroadcastReceiver updategameDownNumReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MyselfDataHelper.gameDownTxNumber(mActivity,gameDownNumberTx);
		}
	};
	/**
	 * -1 means no saved alpha; it is read only in onCreate.
	 */
	private float titleAlpha = -1;
	/**
	 * Cached lower bound for the start of the download animation: twice the title bar height,
	 * measured on first use.
	 */
	private int distance = 0;

	@Override
	public void onScrollCallbacks(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {

		// Ignores scrolling until the post in onCreate has measured the title bar.
		if (!enableParallax) {
			return;
		}

		if (onScrollListener != null && shouldResetTabs() && enableParallax) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		WeLog.i(TAG, "POSITION # " + content.getCurrentItem() + ":" + mPagerAdapter.getIndexOfTabByKey(TAB_RECOMMEND));
		// The header fade applies only to the game group list on the recommend tab.
		if (content.getCurrentItem() == mPagerAdapter.getIndexOfTabByKey(TAB_RECOMMEND) && enableParallax) {

			BaseFragment fragment = mPagerAdapter
					.getItem(content.getCurrentItem());

			if (fragment instanceof HomeTabInterface
					&& view.getId() == R.id.id_game_group_list) {

				int scrollY = QuickReturnUtils.getHomeScrollY(view, heights);
				// A scrollY of 0 is skipped, so the title bar keeps its current alpha when that
				// happens.
				if (scrollY != 0) {
					alphaWholeHeader(-scrollY);
				}
			}
		}
	}

	/**
	 * Example with minBannerTranslation -450. At scrollY 400, the distance is -400, the ratio
	 * 0.889 and the alpha 5*0.889-4 ≈ 0.44. At scrollY 300 the ratio is 0.667 and the alpha is
	 * clamped to 0. At scrollY 450 or more the ratio is 1 and the alpha is 1. The bar therefore
	 * appears only over the last fifth of the banner's travel.
	 */
	private void alphaWholeHeader(float verticalDistance) {
		float headerTranslationY = verticalDistance;
		headerTranslationY = Math.max(headerTranslationY,
				minBannerTranslation);
		float ratio = clamp(headerTranslationY / minBannerTranslation, 0.0f,
				1.0f);
		WeLog.i("setAlpha", "onScrollCallbacks # minBannerTranslation " + minBannerTranslation + ", verticalDistance # " + verticalDistance + ", translationY # " + headerTranslationY + ", ratio # " + ratio);
		float alpha = clamp(ratio * 5.0f - 4.0f, 0.0f, 1.0f);

		alphaTitleBar(alpha);
	}

	private void alphaTitleBar(float alpha) {
		int alphaInt = getAlphaByRatio(alpha);
		// Saved on the 0–255 scale so a later page swipe from position 0 starts fading from this
		// value.
		previousTitleAlpha = alphaInt;
		changeTitlebarAlpha(alpha);
		
		Log.i("hehe", "onLocalGameShow ChangeTitlebarAlpha1 # " + alpha);
	}

	private void changeTitlebarAlpha(float alpha) {
		WeLog.i(TAG, "changeTitlebarAlpha # " + alpha);
		titlebar.setAlpha(alpha);

		// Clickable only above 0.3, the same threshold onClick checks. At alpha 0 the bar is made
		// INVISIBLE, so it no longer takes touches.
		titlebar.setClickable(alpha > .3f);
		
		if (alpha > 0) {
			titlebar.setVisibility(View.VISIBLE);
		}
		else {
			titlebar.setVisibility(View.INVISIBLE);
		}
	}

	private int getAlphaByRatio(float ratio) {
		// Truncates toward zero; for example, 0.5 gives 127.
		return (int) (255 * ratio);
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	private boolean pageMoved = false;
	private long lastMoveTime = 0;

	/**
	 * Returns true when no page moved since the last reset, when IDLE_DURATION has passed since
	 * the last move, or when the "me" tab is current. A true result clears pageMoved. Example: a
	 * move at time t followed by a scroll at t+400 gives false; a scroll at t+1200 gives true.
	 */
	private boolean shouldResetTabs() {
		long currentTime = System.currentTimeMillis();
		WeLog.i("shouldResetTabs", "pageMoved # " + pageMoved + ",lastMoveTime # " + lastMoveTime + ", time # " + currentTime);
		boolean reset = (!pageMoved || Math.abs(currentTime - lastMoveTime) >= IDLE_DURATION || mPagerAdapter
				.getTabKeyByIndexOfTab(content.getCurrentItem()) == TAB_ME);
		if (reset) {
			pageMoved = false;
		}
		return reset;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titlebar_layout:
			if (titlebar.getAlpha() > 0.3f) {
				StatisticsUtil.statisticsDataHelper(this.getApplication(),
						AppDefine.NA,
						StatisticsConstant.APP_SCROLL_TO_TOP_ACTION_G,
						AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA);
				OnTitleClick event = new OnTitleClick();
				event.currentIndex = mPagerAdapter
						.getTabKeyByIndexOfTab(content.getCurrentItem());
				EventBus.getDefault().post(event);
			}
			break;
		case R.id.home_game_down_relat: //点击主页游戏下载跳转到下载页面
			SettingsEnterActivity.enterGoMyDownloadListActivity(mActivity,StatisticsConstant.HOME_PAGE_GAME_2000);
			break;
		case R.id.home_search_icon:
			// The touch delegate is removed before the search screen opens and set again
			// afterwards by expandTouchArea.
			titlebar.setTouchDelegate(null);
			StatisticsUtil.statisticsDataHelper(this.getApplication(),
					AppDefine.NA, "K",
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA);
			SearchEnterActivity.enterSearchActivity(this, false);
			expandTouchArea();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState,
			int pagePosition) {

		if (!enableParallax) {
			return;
		}

		// pagePosition is compared as a tab key; only the list on the current tab drives the
		// quick-return listener.
		if (mPagerAdapter.getTabKeyByIndexOfTab(content.getCurrentItem()) == pagePosition) {
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(view, scrollState);
			}
		}
		// State 0 is SCROLL_STATE_IDLE; when a recommend-tab list stops, the game fragment reports
		// which items are visible.
		if (scrollState == 0
				&& mPagerAdapter.getTabKeyByIndexOfTab(content
						.getCurrentItem()) == TAB_RECOMMEND) {
			BaseFragment fragment = mPagerAdapter
					.getItem(content.getCurrentItem());
			if (fragment instanceof HomeGameFragment) {
				HomeGameFragment gameFragment = (HomeGameFragment) fragment;
				gameFragment.gameInfoExposure();
			}
		}
	}

	public void checkUpdate() {
		if (isRequestUpdate) {
			return;
		}
		// On Wi-Fi the update runs silently through WifiUpdateService unless the user deferred it,
		// and the app guide is not requested. On other networks the check and the guide go through
		// checKUpdateOrGuide.
		if (NetworkHelper.isWifiValid(this.getApplication())) { // 如果是在WIFI下则静默更新,否则每次提示更新
			String toBeUpdate_str = c_preference.get(HomeActivity.this,
					"tobeupdatedlater");
			if (!"ok".equals(toBeUpdate_str)) {
				isRequestUpdate = true;
				WifiUpdateService.checkUpdate(HomeActivity.this);
			}
		} else {
			checKUpdateOrGuide();
		}
	}

	public void checKUpdateOrGuide() { // 检查更新，新功能在，和更新在同一个地方
		if (!isRequestUpdate) {
			isRequestUpdate = true;
			CappUpdate.getServerVersion(HomeActivity.this,
					new CappUpdate.OnUpdateAvailable() {

						@Override
						public void onUnavailable() {
							isRequestUpdate = false;
						}

						@Override
						public void onAvailable(CversionBean result) {
							isRequestUpdate = false;
							// The result is acted on only while HomeActivity is the top window.
							// Status "1" opens the update screen even if the user deferred; other
							// statuses open it only when an update is available and not deferred.
							if (HomeActivity
									.isHomeActivityNow(HomeActivity.this)) { // 强制请求更新
								if (result.getStatus().equals("1")) {
									startActivity(new Intent(HomeActivity.this,
											CappUpdate.class)
											.putExtra(
													"parent_flag",
													SettingFragment.class
															.getName())
											.addFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP
															+ Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
								} else {
									if (CappUpdate
											.isUpdateAvailable(HomeActivity.this)
											&& !c_preference
													.get(HomeActivity.this,
															"tobeupdatedlater")
													.equals("ok")) {
										startActivity(new Intent(
												HomeActivity.this,
												CappUpdate.class)
												.putExtra(
														"parent_flag",
														SettingFragment.class
																.getName())
												.addFlags(
														Intent.FLAG_ACTIVITY_CLEAR_TOP
																+ Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
									}
								}
							}
						}

						@Override
						public void onReqstTimeOut() {
							isRequestUpdate = false;
						}
					});
		}
		// The guide is shown when no update is available, or when an update is available but not
		// forced and the user deferred it, so it does not compete with an update prompt.
		if (!isRequestAppguid) { // 开启 按需 引导
			isRequestAppguid = true;
			AppGuideHttp.getAppGuidInfo(HomeActivity.this,
					new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object result) {
							isRequestAppguid = false;
							AppGuideBean bean = (AppGuideBean) result;
							if (bean != null) {

								if (CappUpdate.isUpdateAvailable(HomeActivity.this)) {
									// 强制请求更新
									CversionBean stats = CappUpdate.getCversionBeanInfo(HomeActivity.this);
									if (!stats.getStatus().equals("1")
											&& c_preference.get(
													HomeActivity.this,
													"tobeupdatedlater").equals(
													"ok")) {
										AppGuideEnter.enterAppGuidActivity(
												HomeActivity.this, bean, false);
									}
								} else {
									AppGuideEnter.enterAppGuidActivity(
											HomeActivity.this, bean, false);
								}
							}

						}

						@Override
						public void onFailure(Object result) {
							isRequestAppguid = false;
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		startHomeAfterLogin = false;
		isConnectivityIni = false;
		CommHelper.HOME_EXISTS = false;
		WeLog.i("kestrel", "HomeActivity Destroy # CommHelper.HOME_EXISTS = " + CommHelper.HOME_EXISTS);
		// Mirrors the registrations in onCreate. isConnectivityIni was cleared above, so a new
		// instance again ignores the first sticky connectivity broadcast.
		unregisterReceiver(destroyHomeReceiver);
		unregisterReceiver(networkAndSocketBroadcast);
		unregisterReceiver(update_app_broadcast);
		unregisterReceiver(updategameDownNumReceiver);
		AiniBroadcast.unregister(
				mActivity,
				mAiniBroadcast);
		EventBus.getDefault().unregister(this);

		NotifyData.getINotifyProcess().sCancelNotification(mActivity);
		super.onDestroy();
	}
	
	// 扩展“主页-搜索”的响应区域
	public void expandTouchArea() {
		// Grows the search icon's hit rect by expandPix on every side and installs it on the
		// parent. For example, a 48×48 px rect with expandPix 36 becomes 120×120.
		Rect delegateArea = new Rect();
		searchIcon.getHitRect(delegateArea);
		int expandPix = getResources().getDimensionPixelOffset(
				R.dimen.dp_24);
		delegateArea.inset(-expandPix, -expandPix);
		TouchDelegate td = new TouchDelegate(delegateArea, searchIcon);
		if (View.class.isInstance(searchIcon.getParent())) {
			((View) searchIcon.getParent())
					.setTouchDelegate(td);// 扩大触摸区域
		}
	}

	/**
	 * True only when HomeActivity is the top window and the last selected pager position equals
	 * TAB_NOTIFY.
	 */
	public static boolean isNotifyTab(Context context) {
		boolean isNotifyCurrent = c_helper.c_fun
				.get_current_top_activity_window_name(context)
				.equals(HomeActivity.class.getName())
				&& mCurrentTabPosition == TAB_NOTIFY;
		return isNotifyCurrent;
	}

	/**
	 * The context argument is not used; the height comes from ImageUtils.getHomeHeaderHeight.
	 */
	public static int getBannerHeight(Context context) {
		return ImageUtils.getHomeHeaderHeight();
	}

	public static boolean isHomeActivityNow(Context context) {
		String packName = c_helper.c_fun
				.get_current_top_activity_window_name(context);
		String homeActivityClassName = HomeActivity.class.getName();
		if (packName.equals(homeActivityClassName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the progress symbol together with the loading text, or hides it and restores the app
	 * name.
	 */
	public void showRefreshTitle(boolean isShow) {
		int visibility = isShow ? View.VISIBLE : View.GONE;
		int textId = isShow ? R.string.pull_to_refresh_loading
				: R.string.app_name;
		refreshSymbolView.setVisibility(visibility);
		title.setText(textId);
	}

	/**
	 * Converts the tab key to its pager index before updating that tab's badge.
	 */
	@Override
	public void onTabNotify(int tabKey, int notifyCount) {
		if (null != tab) {
			tab.notifyTab(mPagerAdapter.getIndexOfTabByKey(tabKey),
					notifyCount);
		}
	}

	/**
	 * Returning false leaves registration of the Wi-Fi update receiver to onResume and onPause.
	 */
	@Override
	protected boolean autoRegisterWifiUpdateReceiver() {
		return false;
	}

	/**
	 * Only request code 0 is handled. On success the loading dialog closes after 300 ms and the
	 * WeChat login starts with the mine-tab request code; on failure the dialog closes and a
	 * server-error toast is shown.
	 */
	public void onWeChatOauthResult(int aini_request_code, String data) {
		if (aini_request_code == 0) {
			final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.showProgress("\t"
					+ getString(R.string.login_oauth_loading) + "\t\t");
			// 加载子线程加载中显示效果
			TencentWeChat.aGetAccessToken(mActivity, data,
					new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object result) {
							WeLog.i("Larkin", "aGetAccessToken:onSuccess",
									"postDelayed()");
							loadingDialog.postDelayed(new Runnable() {

								@Override
								public void run() {
									loadingDialog.dismiss();
									TencentWeChat
											.tencentWeChatLogin(
													mActivity,
													null,
													LoginActivity.LOGIN_REQUEST_CODE_MINE_TAB,
													false, "", "2");
								}
							}, 300L);

						}

						@Override
						public void onFailure(Object result) {
							loadingDialog.dismiss();
							WemeDialogs.showToast(
									mActivity,
									0,
									8,
									getString(R.string.comm_error_server));
						}
					}, LoginActivity.LOGIN_REQUEST_CODE_MINE_TAB);
		}
	}
	
	/**
	 * EventBus handler; a list's network-state change is passed on as a SocketConnectionEvent.
	 */
	public void onEvent(NewMyListView.NoneNetworkViewStatus status) {
		toggleConnectionStatusIndicator(status.show);
		
	}

	@Override
	public void onNormalScrollCallbacks(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Unlike onScrollCallbacks, the quick-return listener is reached here even before
		// enableParallax is set; the header fade still waits for it.
		if (onScrollListener != null && shouldResetTabs()) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		if (content.getCurrentItem() == mPagerAdapter.getIndexOfTabByKey(TAB_RECOMMEND) && enableParallax) {

			BaseFragment fragment = mPagerAdapter
					.getItem(content.getCurrentItem());

			if (fragment instanceof HomeTabInterface
					&& view.getId() == R.id.id_game_group_list) {

				int scrollY = QuickReturnUtils.getHomeScrollY(view, heights);
				if (scrollY != 0) {
					alphaWholeHeader(-scrollY);
				}
			}
		}
	}

	@Override
	public void onNormalScrollStateChanged(AbsListView view, int scrollState,
			int pagePosition) {
		// pagePosition is a tab key, converted to a pager index before it is compared with the
		// current item.
		if (content.getCurrentItem() == mPagerAdapter.getIndexOfTabByKey(pagePosition)) {
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(view, scrollState);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("com.oblalio.home.HomeActivity.KEY_HEIGHTS",
				heights);
		// Saves the title bar's live alpha, so recreation restores it through the titleAlpha
		// branch in onCreate.
		outState.putFloat("com.oblalio.home.HomeActivity.KEY_TITLE_ALPHA",
				titlebar.getAlpha());
		outState.putInt("com.oblalio.home.HomeActivity.KEY_TITLE_ALPHA_PREVIOUS",
				previousTitleAlpha);
	}

	public ViewPager getPager() {
		return content;
	}

	/**
	 * Flies animImgView from start_location to the download icon. The start y is raised below the
	 * header when needed: with a 150 px title bar, distance is 300, so a start y of 200 becomes
	 * 320. The x offset also subtracts the icon width and 12 dp.
	 */
	public void setMyselfAnimat(final ImageView animImgView,int[] start_location,GameDownAnimationInfter gameDownAnimation) {

		if (gameDownImg != null) {
			anim_mask_layout = null;
			anim_mask_layout = MyselfDataHelper.createAnimLayout(HomeActivity.this);
			anim_mask_layout.addView(animImgView); // 把动画小球添加到动画层

			if (distance == 0) {
				distance = findViewById(R.id.home_titlebar_layout).getHeight()*2;
			}
			if (distance > start_location[1]) {
				start_location[1] = distance + 20;
			}
			View view = MyselfDataHelper.addViewToAnimLayout(anim_mask_layout, animImgView, start_location);

			int[] end_location = new int[2];
			gameDownImg.getLocationInWindow(end_location);

			int gamedown_distance_x=(end_location[0]-start_location[0]-gameDownImg.getWidth()-c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 12));
			int gamedown_distance_y=(end_location[1]-start_location[1]-gameDownImg.getHeight());
	
			MyselfDataHelper.getDownGameAnimationSet(view, animImgView, gamedown_distance_x, gamedown_distance_y, gameDownAnimation);
			
		}
	}

	private void gameExposure() {
		// Delayed 100 ms so the list has laid out. The tab is checked again when the runnable
		// runs, and visibleList is cleared so every visible item is reported anew.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mPagerAdapter != null
						&& mPagerAdapter.getTabKeyByIndexOfTab(content
								.getCurrentItem()) == TAB_RECOMMEND) {
					BaseFragment fragment = mPagerAdapter.getItem(content
							.getCurrentItem());
					if (fragment instanceof HomeGameFragment) {
						HomeGameFragment gameFragment = (HomeGameFragment) fragment;
						gameFragment.visibleList.clear();
						gameFragment.gameInfoExposure();
					}
						
				}
			}
		}, 100L);
	}
}
