package com.oblalio.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.bean.MenuItemBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.quickreturn.QuickReturnListViewOnScrollListener;
import com.oblalio.comm.quickreturn.QuickReturnUtils;
import com.oblalio.comm.quickreturn.QuickReturnViewType;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CompatibleUtils;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.GameDownloadBtnInfo;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.tabs.TopicFragment;
import com.oblalio.group.utils.GroupEnterActivityUtil;
import com.oblalio.group.utils.GroupHttpUtils;
import com.oblalio.home.HomeTabInterface;
import com.oblalio.home.OnTabNotify;
import com.oblalio.home.ScrollCallbacks;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.reply.adapter.TopicManagerPopupAdapter;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.message.util.OnClickAvoidForceListener;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.settings.ScrollTabHolder;
import com.oblalio.settings.UserInfoActivity;
import com.oblalio.settings.help.FloatSettingHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.PagerMultiSwipeRefreshLayout;
import com.oblalio.view.ProgressButton;
import com.oblalio.view.SlidingTabLayout;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one channel. A header (background, avatar, follow button) sits above a ViewPager of
 * tabs. The header slides up as the current tab's list scrolls, and the title bar fades in near
 * the end of that slide.
 */
public class GroupActivity extends BaseFragmentActivity implements ScrollCallbacks, GroupTabDataInterface, OnTabNotify {
	public static final String KEY_TAB = "com.oblalio.group.GroupActivity.KEY_TAB";
	private static final String KEY_HEIGHTS = "com.oblalio.group.GroupActivity.KEY_HEIGHTS";
	private static final String KEY_PROMOTION_TV_SHOW = "key_promotion_writte";
	private DisplayImageOptions avatarDisplayOptions;
	private DisplayImageOptions backgroundDisplayOptions;
	private View content;
	private ImageView groupBackground;
	private View headerContainer;
	private View titlebar;
	private ChannelBean channel;
	private UserInfoBean user;
	private int enterType;
	private SlidingTabLayout tab;
	private ViewPager pager;
	private ImageView groupAvatar;
	private GroupPagerAdapter adapter;
	private int currentPosition = 0;
	private QuickReturnListViewOnScrollListener quickReturn;
	private String channelId;
	private StatusView statusView;
	private TextView seatTxView;
	public PagerMultiSwipeRefreshLayout refreshContainer;
	protected boolean isAppBack;
	private TextView attentionNumber, topicNumber;
	private ProgressButton btnAttention;
	private boolean isOperating;
	/**
	 * Static, so it is shared by every instance. Cleared in onResume and set in onDestroy.
	 */
	public static boolean finished = false;

	private ImageButton groupBack, moreImgbtn;
	private View btnSend;
	private TextView groupName, groupDesc, titleName;

	private ColorDrawable titlebarBackground;
	FloatSettingHelper floatSettingHelper;

	private String userId;
	private Context mContext;
	
	private ViewGroup downoladLayout;
	private ProgressBar progressBar ;

	/**
	 * Static one-shot flag. When set, the next back press opens home and then clears it.
	 */
	public static boolean shouldStartHome = false;
	protected boolean channelDeleted;
	private RedGameBean gameBean;
	private GameDownloadManager downloadManager;
	private GameDownloadBtnInfo gameDownloadBtnInfo;
	private PopupWindow gameDownloadGuide;

	/**
	 * Milliseconds the promotion tip text stays visible before it is hidden.
	 */
	private final int groupFloatTime = 2000;
	/**
	 * Per-item heights fed to QuickReturnUtils.getScrollY to turn list position into a pixel
	 * offset. Kept across recreation through KEY_HEIGHTS.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();
	private View channelInfoLayout;
	private int titlebarHeight = 0;
	private int minTranslation = 0;
	private int minChannelInfoHeight = 0;
	/**
	 * True when the first updateChannelInfo had no cached channel. The server success then passes
	 * it on, so the pager is built only at that point.
	 */
	private boolean isCheckChannelData = false;
	protected boolean enableScroll = false;
	private boolean isActivityShow = false;
	private boolean isDown = false;
	private boolean isPromotio = false;
	private RelativeLayout topTitleRelat;
	private LinearLayout groupFloatLinear;
	private TextView groupFloatTv;
	private ImageButton groupFloatImg;
	
	private List<MenuItemBean> listMenu = null;
	private WemeDialogs dialogs;
	
	private PopupWindow scanModePopupWindow;
	private TopicManagerPopupAdapter popupAdapter;
	private List<String> sortModeArray;
	/**
	 * Index into sortModeArray: SORT_MODE_REPLY or SORT_MODE_TOPIC. Persisted as a string under
	 * SORT_MODE_TAG.
	 */
	private int sortMode = 0;
	public static final int SORT_MODE_REPLY = 0;
	public static final int SORT_MODE_TOPIC = 1;
	public static final String SORT_MODE_TAG = "TopicScanMode";
	
	private ViewGroup anim_mask_layout;//动画层

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before any list scrolls, so the header offset matches the restored list
		// positions.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_HEIGHTS)) {
			heights = (ParcelableSparseIntArray) savedInstanceState.getParcelable(KEY_HEIGHTS);
		}
		setContentView(R.layout.activity_group);
		Intent intent = getIntent();
		mContext = this;
		// A non-empty "channel_id" extra is required. Without it the activity finishes before any
		// view or field is set up.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("channel_id")
				&& !TextUtils.isEmpty(intent.getExtras().getString("channel_id"))) {
			avatarDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.color.uil_failure)
					.showImageForEmptyUri(R.color.uil_failure)
					.showImageOnFail(R.color.uil_failure)
					.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(63)))
					.build();
			backgroundDisplayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_default_background_img)
					.showImageForEmptyUri(R.drawable.user_default_background_img)
					.showImageOnFail(R.drawable.user_default_background_img)
					.imageScaleType(ImageScaleType.NONE_SAFE)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// Display options must exist before updateChannelInfo loads images. Views must exist
			// before quickReturn takes btnSend and before addListener attaches to them.
			loadFromDatabase(intent.getExtras());
			initViews();
			int minFooterTranslation = getResources().getDimensionPixelOffset(R.dimen.btn_send_size) + getResources().getDimensionPixelOffset(R.dimen.dp_16);
			quickReturn = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
					.footer(btnSend)
					.minFooterTranslation(minFooterTranslation)
					.isSnappable(true)
					.build();
			addListener();
			updateChannelInfo(true);
			// Holds the index written by addPopListener. When nothing has been saved, sortMode
			// stays 0 (reply order).
			String scanModeStr = c_preference.get(getApplicationContext(), SORT_MODE_TAG);
			if (!TextUtils.isEmpty(scanModeStr)) {
				sortMode = Integer.parseInt(scanModeStr);
			}
			// Run once from cache here and again after the server reply, because the float depends
			// on channel data that may not be cached yet.
			promotiFloatShow();
			loadFromServer();
			submitChannenRead();
			// Assigned after updateChannelInfo, but the runnable posted there reads it on a later
			// main-loop pass, when this value is already in place.
			downBottomHeight = getResources().getDimensionPixelSize(R.dimen.dp_20);
		} else {
			finish();
		}
	}

	/**
	 * Reports the read at most once per activity instance. It needs login, a known channel and
	 * network. It is also called after the server reply, for when the channel was not cached at
	 * start.
	 */
	private void submitChannenRead() {
		if (LoginActivity.getLoginState(mContext) && !isSubmitRead && channel != null && c_helper.c_fun.is_network_ok(mContext)) {
			MessageHttpHelper.commitUserScanChannelHistory(userId, channel.getChannelId());// 统计已读
			MessageHttpHelper.getUserBannedChannels(mContext,userId, null);
			isSubmitRead = true;
		}
	}

	/**
	 * Reads the launch extras. channel is null when the database has no row for this channel id;
	 * user stays null when nobody is logged in.
	 */
	private void loadFromDatabase(Bundle bundle) {
		channelId = bundle.getString("channel_id");
		userId = UserInfoBean.getUserId(getApplication());
		enterType = bundle.getInt("enter_type", 0);
		isDown = bundle.getBoolean("isDown",false);
		isPromotio = bundle.getBoolean("isPromotio",false);
		if (!TextUtils.isEmpty(userId)) {
			user = UserInfoDbUtil.getUserInfo(getApplication(), userId);
		}
		channel = ChannelInfoDbUtil.getChannelInfo(getApplication(), channelId, userId);
	}

	/**
	 * Pushes each tab type's red-dot count to the tab strip. Does nothing visible until the
	 * adapter exists, because onTabNotify checks for it.
	 */
	private void notifyTabs() {
		List<ChannelBean.ChannelTabType> tabTypes = channel.getTabTypes();
		if (tabTypes != null && !tabTypes.isEmpty()) {
			int size = tabTypes.size();
			for (int i = 0; i < size; i++) {
				ChannelBean.ChannelTabType type = tabTypes.get(i);
				onTabNotify(type.type, type.redDot);
			}
		}
	}

	private void initViews() {
		content = findViewById(R.id.content);
		refreshContainer = (PagerMultiSwipeRefreshLayout) findViewById(R.id.refresh_container);
		statusView = (StatusView) findViewById(R.id.status_view);
		statusView.setContentView(content);
		pager = (ViewPager) findViewById(R.id.content_container);
		groupBackground = (ImageView) findViewById(R.id.backgroud);
		headerContainer = findViewById(R.id.header_container);
		titlebar = findViewById(R.id.titlebar);
		topTitleRelat = (RelativeLayout) findViewById(R.id.group_top_title_relat);
		moreImgbtn = (ImageButton) findViewById(R.id.group_more_imgbtn);
		groupBack = (ImageButton) findViewById(R.id.group_title_back_iv);
		titleName = (TextView) findViewById(R.id.group_title_title_tv);
		groupName = (TextView) findViewById(R.id.group_name);
		groupDesc = (TextView) findViewById(R.id.group_desc_txt);
		groupName = (TextView) findViewById(R.id.group_name);
		groupAvatar = (ImageView) findViewById(R.id.group_avatar);
		btnAttention = (ProgressButton) findViewById(R.id.id_group_btn_attention);
		seatTxView = (TextView) findViewById(R.id.seat_tx_view);
		
		downoladLayout = (ViewGroup) findViewById(R.id.btn_download);
		progressBar = (ProgressBar) findViewById(R.id.pbgg_pb_progress);
		
		groupFloatLinear = (LinearLayout) findViewById(R.id.group_float_linear);
		groupFloatTv = (TextView) findViewById(R.id.group_float_tv);
		groupFloatImg = (ImageButton) findViewById(R.id.group_float_img);
		attentionNumber = (TextView) findViewById(R.id.attention_number);
		topicNumber = (TextView) findViewById(R.id.topic_number);
		channelInfoLayout = findViewById(R.id.header_channen_info_layout);
		tab = (SlidingTabLayout) findViewById(R.id.header_tab);
		btnSend = findViewById(R.id.group_title_send);
		titlebarBackground = new ColorDrawable(getResources().getColor(R.color.home_header_bar_bg));
		tab.setDistributeEvenly(true);
		tab.setCustomTabView(R.layout.activity_group_tab_item, R.id.tab_label, R.id.tab_icon, R.id.tab_dot);
		setTitleAlpha(0);
		
		downloadManager = GameDownloadManager.getInstance(mActivity.getApplicationContext());
	}

	/**
	 * With no channel, shows loading and leaves the rest to loadFromServer. Otherwise fills the
	 * header. refreshTab controls whether the pager is built or rebuilt.
	 */
	protected void updateChannelInfo(boolean refreshTab) {
		if (channel == null) {
			isCheckChannelData = true;
			statusView.showLoading();
		} else {
			isCheckChannelData = false;
			statusView.showContentView();
			groupName.setText(channel.getChannelName());
			titleName.setText(channel.getChannelName());
			if (!TextUtils.isEmpty(channel.getChannelDescribe())) {
				groupDesc.setVisibility(View.VISIBLE);
				groupDesc.setText(channel.getChannelDescribe());
			} else {
				groupDesc.setVisibility(View.GONE);
			}
			int avatarSize = getResources().getDimensionPixelOffset(R.dimen.dp_96);
			String avatarUrl = ImageUtils.getSuitableImgUrl(channel.getChannelHeadUrl(), avatarSize, avatarSize, 4);
			ImageLoader.getInstance().displayImage(avatarUrl, groupAvatar, avatarDisplayOptions, null);
			ImageLoader.getInstance().displayImage(channel.getChangelBgUrl(), groupBackground, backgroundDisplayOptions, null);
			attentionNumber.setText(String.valueOf(channel.getPeopleNumbers()));
			topicNumber.setText(String.valueOf(channel.getTopicNumbers()));
			setAttentionState(channel.getStatue());
			// A zero minTranslation means not measured yet. Heights are only known after layout,
			// hence the post. Example: background 300, titlebar 56, info 100, downBottomHeight 40
			// give minChannelInfoHeight -244, minTranslation -344 and gameDownViewHeight 304.
			if (minTranslation == 0) {
				tab.post(new Runnable() {
					@Override
					public void run() {
						titlebarHeight = titlebar.getHeight();
						minChannelInfoHeight = -groupBackground.getHeight() + titlebarHeight;
						minTranslation = -groupBackground.getHeight() + titlebarHeight - channelInfoLayout.getHeight();
						// Scroll callbacks move the header only after these bounds exist.
						enableScroll = true;
						gameDownViewHeight = channelInfoLayout.getHeight() +groupBackground.getHeight() - titlebarHeight -downBottomHeight;
					}
				});
			}
			if (refreshTab) {
				setupViewPager();
			}
			notifyTabs();
			gameBean = GameInfoDbUtil.queryGameInfo(getApplicationContext(), channel.getGameId());
			// The download button shows only for a cached game with an http apk link. INVISIBLE
			// keeps its layout space.
			if (gameBean != null && HttpUtil.isHttpLink(gameBean.getApkUrl())) {
				downoladLayout.setVisibility(View.VISIBLE);
				// Built once and then reused by onResume, checkAutoDownload and the handler.
				if (gameDownloadBtnInfo == null) {
					gameDownloadBtnInfo = new GameDownloadBtnInfo();
					gameDownloadBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameBean.getId());
					gameDownloadBtnInfo.downloadManager = downloadManager;
					gameDownloadBtnInfo.packageName = gameBean.getLocalApkName();
					gameDownloadBtnInfo.gameId = gameBean.getId();
					gameDownloadBtnInfo.url = gameBean.getApkUrl();
					gameDownloadBtnInfo.setLayout(downoladLayout);
				} 
				GameDownloadHelper.showDownloadBtn(getApplicationContext(), gameDownloadBtnInfo);
			} else {
				downoladLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The first call creates the adapter. Later calls re-init its tabs from the new channel and
	 * notify it.
	 */
	private void setupViewPager() {
		if (channel != null) {
			if (adapter == null) {
				adapter = new GroupPagerAdapter(this, getSupportFragmentManager(), channel);
				// After a data change, the refresh gesture is pointed back at the current tab's
				// list.
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						super.onChanged();
						int key = adapter.getTabKeyByIndexOfTab(pager.getCurrentItem());
						setRefreshTargetView(key, null, true);
					}
				});
				pager.setAdapter(adapter);
			} else {
				adapter.initTabByChannel(this, channel);
				adapter.notifyDataSetChanged();
			}
			tab.setTextColor(adapter.getTabTextColors());
			tab.setIcons(adapter.getIcons());
			// Keeps every tab's fragment alive, so list positions and callbacks survive tab
			// switches.
			pager.setOffscreenPageLimit(adapter.getCount());
			tab.setViewPager(pager);
			// Only the first tab carries the sort-mode arrow. Tapping that tab opens the sort
			// popup.
			tab.setTitleIcon(0, R.drawable.topic_manager_down);
			tab.addTabOneLitenner(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showScanModePop();
				}
			});
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey(KEY_TAB)) {
				int tabKey = extras.getInt(KEY_TAB);
				int index = adapter.getIndexOfTabByKey(tabKey);
				// Index 0 is already current. A negative index means the requested KEY_TAB key has
				// no tab.
				if (index > 0) {
					pager.setCurrentItem(index);
				}
			}
		}
	}
	
	/**
	 * True once the game button exposure has been handled. onScrollCallbacks clears it when the
	 * header scrolls past gameDownViewHeight, so scrolling back can report again.
	 */
	private boolean isSubmit = false;
	
	/**
	 * Reports one exposure when any part of the download button is inside the refresh container.
	 * It marks the exposure handled without reporting when the apk already exists or the button is
	 * hidden.
	 */
	private void gameInfoExposure() {
		if (!isSubmit) {
			if (downoladLayout.getVisibility() == View.VISIBLE) {
				if (!FileHelper.checkApkExist(mActivity,gameBean.getLocalApkName())) {
					Rect scrollBounds = new Rect();
					refreshContainer.getHitRect(scrollBounds);
					if (downoladLayout.getLocalVisibleRect(scrollBounds)) {
						isSubmit = true;
						String ids = AppDefine.NA 
										+ ":" + channel.getGameId();
						GameTabHttpHelper.reportingGameShow(
									0,
									AppDefine.NA, 
									StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400, ids);
					}
				} else {
					isSubmit = true;
				}
			} else {
				isSubmit = true;
			}
		}
	}
	
	/**
	 * Runs only for a promotion entry, and only once, since isPromotio is cleared. gameBean must
	 * be non-null here. The download starts automatically only when isDown is set and
	 * getNetWorkType returns "1".
	 */
	public void checkAutoDownload() {
		if (isPromotio) {
			if (!FileHelper.checkApkExist(mActivity,gameBean.getLocalApkName())) {
				if (isDown && "1".equals(c_helper.c_fun.getNetWorkType(mActivity))) {
					if (gameDownloadBtnInfo == null) {
						gameDownloadBtnInfo = new GameDownloadBtnInfo();
						gameDownloadBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameBean.getId());
						gameDownloadBtnInfo.downloadManager = downloadManager;
						gameDownloadBtnInfo.packageName = gameBean.getLocalApkName();
						gameDownloadBtnInfo.gameId = gameBean.getId();
						gameDownloadBtnInfo.url = gameBean.getApkUrl();
						gameDownloadBtnInfo.setLayout(downoladLayout);
					}
					GameDownloadHelper.clickDownloadBtn(mActivity,groupAvatar,gameDownloadBtnInfo,GameDownloadHelper.DOWNLOAD_PAGE_GAME_DETAIL_3);
				} else {
					// Clearing isDown changes the guide text and lets setMyselfAnimat play its
					// animation.
					isDown = false;
				}
				// The guide shows once per install; showGameDownloadGuide stores GUIDEDOWNLOADKEY.
				String guideValuer = c_preference.get(mActivity, GUIDEDOWNLOADKEY);
				if (TextUtils.isEmpty(guideValuer)) {
					mHandler.postDelayed(runShowDownloadGuide, 500);
				}
			}
			isPromotio = false;
		}
	}
	
	/**
	 * The float shows only when fwStatus is "1" and the user never tapped it. Its tip text shows
	 * only the first time and never on a promotion entry. Every other path hides the float.
	 */
	public void promotiFloatShow() {
		if (channel != null) {
	        if ("1".equals(channel.getFwStatus())) {
	        	String clickerStr = c_preference.get(getApplication(), "promotion_goto_click_float_flag");
	        	if (TextUtils.isEmpty(clickerStr)) {
		        	String isFloatShow = c_preference.get(getApplication(), KEY_PROMOTION_TV_SHOW);
		        	if (TextUtils.isEmpty(isFloatShow) && !isPromotio) {
		        		groupFloatTv.setVisibility(View.VISIBLE);
		        	}else {
		        		groupFloatTv.setVisibility(View.GONE);
		        	}
		        	floatSettingHelper = new FloatSettingHelper(this);
					groupFloatLinear.setVisibility(View.VISIBLE);
					if (groupFloatTv.getVisibility() == View.VISIBLE) {
						groupFloatTv.postDelayed(new Runnable() {
							@Override
							public void run() {
								groupFloatTv.setVisibility(View.GONE);
								c_preference.set(getApplication(), KEY_PROMOTION_TV_SHOW, "ok");
							}
						}, groupFloatTime);
					}
					return ;
				}
			}
		}
		groupFloatLinear.setVisibility(View.GONE);
	}
	
	private void loadFromServer() {
		// The network page appears only when there is also no cached channel. With a cache, the
		// request is still sent and its failure is handled in onException.
		if (!c_helper.c_fun.is_network_ok(mActivity) && channel == null) {
			statusView.showNetwork();
		} else {
			GroupHttpUtils.getChannelInfoFromServer(channelId, userId,
					new HttpPostImplGeneric<ChannelBean>(this) {
						@Override
						protected void onException(WeakReference<Context> ref, Application application) {
							super.onException(ref, application);
							// Keeps cached content on screen. The failed page appears only when
							// nothing was cached.
							if (channel == null) {
								statusView.showFailed();
							}
							// No timeout toast while offline.
							if (c_helper.c_fun.is_network_ok(mActivity)) {
								WemeDialogs.showToast(application, 0,
										13,
										application.getResources().getString(R.string.comm_error_time_out));
							}
						}
						
						@Override
						protected void onFailureWithExtra(WeakReference<Context> ref,
								Application application, String errorCode, String description) {
							super.onFailureWithExtra(ref, application, errorCode, description);
							if (errorCode.endsWith("." + AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
								dealWithChannelNotExist(application);
							}
						}

						@Override
						protected void onSuccess(ChannelBean result, WeakReference<Context> ref, Application application) {
							super.onSuccess(result, ref, application);
							// The server copy replaces the cached one. The views update only if
							// the activity is still referenced.
							channel = result;
							if (ref.get() != null) {
								updateChannelInfo(isCheckChannelData);
							}
							submitChannenRead();
							promotiFloatShow();
						}
					});
		}
	}

	/**
	 * The follow button is hidden only for a logged-in follower (state 1). seatTxView is INVISIBLE
	 * then so it keeps its space. The button is always re-enabled, ending any progress state.
	 */
	private void setAttentionState(int state) {
		if (LoginActivity.getLoginState(getApplication()) && state == 1) {
			btnAttention.setVisibility(View.GONE);
			seatTxView.setVisibility(View.INVISIBLE);
		} else {
			seatTxView.setVisibility(View.GONE);
			btnAttention.showResultLabel(false);
			btnAttention.setVisibility(View.VISIBLE);
		}
		btnAttention.disableButton(false);
		btnAttention.setEnabled(true);
	}

	/**
	 * Clears the dot locally and on the server. The local change reaches the database in onPause
	 * through saveTabDots.
	 */
	protected void removeTabDot(int type) {
		if (channel != null) {
			List<ChannelBean.ChannelTabType> types = channel.getTabTypes();
			int size = types.size();
			for (int i = 0; i < size; i++) {
				ChannelBean.ChannelTabType item = types.get(i);
				if (item.type == type) {
					item.redDot = 0;
				}
			}
			GroupHttpUtils.resetTabDot(DataUtils.getDid(getApplication()),
					channel.getChannelId(), UserInfoBean.getUserId(getApplication()), type,channel.getChannelServerId());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityShow = false;
		saveTabDots();
	}

	private void saveTabDots() {
		if (channel != null) {
			String type = ChannelBean.ChannelTabType.toJson(channel.getTabTypes());
			ContentValues cv = new ContentValues();
			cv.put("tab_types", type);
			WeLog.i("saveTabDots", String.valueOf(ChannelInfoDbUtil.updateChannelInfo(getApplication(), cv, channel.getChannelId())));
		}
	}

	private void addListener() {
		tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Visible header height, e.g. height 500 and translation -200 give 300. The new
				// tab scrolls to match, so the header does not jump.
				int scrollHeight = (int)(headerContainer.getHeight() + headerContainer.getTranslationY());
				SparseArrayCompat<GroupTabInterface> tabs = adapter.getTabs();
				// valueAt(position) assumes the adapter's tabs are stored in page order.
				GroupTabInterface item = tabs.valueAt(position);
				int key = adapter.getTabKeyByIndexOfTab(position);
				setRefreshTargetView(key, null, true);
				if (item instanceof ScrollTabHolder) {
					ScrollTabHolder scrollTabItem = (ScrollTabHolder) item;
					scrollTabItem.adjustScroll(scrollHeight);
				}
				// Dots are cleared only with network, so the server reset is not lost while
				// offline.
				if (c_helper.c_fun.is_network_ok(getApplicationContext())) {
					GroupActivity.this.onTabNotify(item.getTabIndex(), 0);
					GroupActivity.this.removeTabDot(item.getTabIndex());
				}
				if (item.getTabIndex() == 16) {
					StatisticsUtil.statisticsDataHelper(getApplication(), "8100",
							AppDefine.NA, AppDefine.NA, AppDefine.NA,AppDefine.NA, AppDefine.NA);
				} else if (item.getTabIndex() == 32) {
					StatisticsUtil.statisticsDataHelper(getApplication(), StatisticsConstant.N8200_BW_PAGE,
							AppDefine.NA, AppDefine.NA, AppDefine.NA,AppDefine.NA, AppDefine.NA);
				}
				currentPosition = position;
				// The send button and the sort arrow belong to the first (topic) tab only.
				if(currentPosition == 0){
					btnSend.setVisibility(View.VISIBLE);
					tab.setTitleIcon(0, R.drawable.topic_manager_down);
				}else{
					btnSend.setVisibility(View.GONE);
					tab.setTitleIcon(0, 0);
				}
			}
		});
		titlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAppBack = true;
				onBackPressed();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(getApplication(), AppDefine.NA,
						StatisticsConstant.GROUP_TOPICS_NEW_TOPICS_ACTION_1303, AppDefine.NA, AppDefine.NA,channelId, AppDefine.NA);
				if (MsgUtils.checkLoginStatus(GroupActivity.this)) {
					MessageActivityEntry.enterMainMsgInput(mActivity,channel, null,"comefrom_group", false);
				}
			}
		});
		
		groupBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		groupFloatImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatSettingHelper.showFloagSettingWindowDialog();
				groupFloatLinear.setVisibility(View.GONE);
				c_preference.set(getApplication(), "promotion_goto_click_float_flag", "ok");
			}
		});
		groupAvatar.setOnClickListener(new enterGameDetail());
		groupName.setOnClickListener(new enterGameDetail());
		btnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isOperating blocks a second follow or unfollow while one request is in flight.
				// Status 1 means followed.
				if (!isOperating) {
					StatisticsUtil.statisticsDataHelper(getApplication(), AppDefine.NA,
							StatisticsConstant.GROUP_TOPICS_ATTENTION_VS_CANCEL_1304, AppDefine.NA, AppDefine.NA,channel.getChannelId(), AppDefine.NA);
					if (HttpUtil.checkNetWorkStatus(getApplication()) && MsgUtils.checkLoginStatus(GroupActivity.this)) {
						if (channel.getStatue() == 1) {
							exitChannel();
						} else {
							inChannel();
						}
					}
				}
			}
		});
		// Tapping the title bar scrolls the current tab's list to the top. Errors from a list not
		// yet built are swallowed.
		titlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MsgUtils.scrollToTop(mActivity,adapter.getItem(currentPosition).getListView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					statusView.showLoading();
					loadFromServer();
				}
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(mActivity)) {
					statusView.showLoading();
					loadFromServer();
				}
			}
		});
		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads only the visible tab, from page 1.
				GroupBaseFragment item = adapter.getItem(pager.getCurrentItem());
				if (item != null) {
					item.onUpdate(item, 1);
				}
			}
		});
		downoladLayout.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				GameDownloadHelper.clickDownloadBtn(GroupActivity.this, groupAvatar, gameDownloadBtnInfo, GameDownloadHelper.DOWNLOAD_PAGE_CHANNEL_0);
			}
		});
		// Download callbacks are filtered to this channel's game and handed to handler, which
		// updates the views.
		downloadListener = new IDownloadListener() {
			@Override
			public void onProgressChanged(String downloadId, GameDownloadInfo downloadInfo) {
				if (channel != null && channel.getGameId().equals(downloadId)) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED, downloadInfo).sendToTarget();
				}
			}

			@Override
			public void onDownloadStatusChanged(String downloadId, GameDownloadInfo downloadInfo) {
				if (channel != null && channel.getGameId().equals(downloadId)) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, downloadInfo).sendToTarget();
				}
			}

			@Override
			public void onFailed(String downloadId, String url, String localPath, int errorCode) {
				if (channel != null && channel.getGameId().equals(downloadId)) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, errorCode).sendToTarget();
				}
			}

			@Override
			public void onSpeedChanged(String downloadId, long span, int increaseSize) {
			}
		};
		moreImgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialogs == null) {
						dialogs = new WemeDialogs(mActivity);
					}
					setMenuItem();
					dialogs.showMenuListPopupWindow(mActivity, moreImgbtn, 0, 0, listMenu,
								new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									dialogs.dimssPop();
									String menuStr = listMenu.get(position).getName();
									if(getResources().getString(R.string.channel_cancel_focus).equals(menuStr)){
										exitChannel();
									}else if(getResources().getString(R.string.channel_take_focus).equals(menuStr)){
										inChannel();
									}else if(getResources().getString(R.string.group_tab_notice).equals(menuStr)){
										GroupEnterActivityUtil.enterChannelBwActivity(mActivity, channelId);
									}else if(getResources().getString(R.string.setting_dowm_manager).equals(menuStr)){
										SettingsEnterActivity.enterGoMyDownloadListActivity(mActivity, StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * With enterType 0, opens game detail when a game id is set and not "0". Any other entry type
	 * closes this screen instead.
	 */
	class enterGameDetail implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			StatisticsUtil.statisticsDataHelper(getApplication(), AppDefine.NA, "1348",
					AppDefine.NA, AppDefine.NA,AppDefine.NA, AppDefine.NA);
			if (enterType == 0) {
				if(!TextUtils.isEmpty(channel.getGameId()) && !"0".equals(channel.getGameId())){
					MessageActivityEntry.enterGameDetailActivity(mActivity, channel.getGameId(),1,false);
				}
			} else {
				mActivity.finish();
			}
		}
	}
	
	/**
	 * Unfollow. On success it lowers the count by one and posts event 3 with the channel. Error
	 * code 5 means the channel is gone, and the screen closes.
	 */
	private void exitChannel() {
		btnAttention.beginProgress();
		isOperating = true;
		MessageHttpHelper.cancelFocuseChannel(getApplication(),channel.getChannelServerId(), channel.getChannelId(),
					new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						channel.setStatue(0);
						setAttentionState(channel.getStatue());
						channel.setPeopleNumbers(channel.getPeopleNumbers() - 1);
						attentionNumber.setText("" + channel.getPeopleNumbers());
						MainMsgSimpleEventBusBean eventBusBean = new MainMsgSimpleEventBusBean(
								MsgConstants.EVENT_BUS_TYPE_REFRESH_CHANNEL_BEAN_3, channel);
						EventBus.getDefault().post(eventBusBean);
						isOperating = false;
					}
					@Override
					public void onFailure(Object object) {
						if (object != null) {
							RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;
							if (error.code == 5.0) {
								dealWithChannelNotExist();
								return;
							}
							setAttentionState(channel.getStatue());
							WemeDialogs.showToast(getApplication(), 0,
											6, error.desc);
						} else {
							setAttentionState(channel.getStatue());
						}
						isOperating = false;
					}
				});
	}

	/**
	 * Follow. Logged out, it opens login with request code 21. On success it raises the count,
	 * saves the relation and posts event 3.
	 */
	private void inChannel() {
		if (LoginActivity.getLoginState(getApplication())) {
			isOperating = true;
			btnAttention.beginProgress();
			MessageHttpHelper.commitUserAddChannel(getApplication(),channel.getChannelId(), 
						channel.getChannelServerId(), new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object object) {
							channel.setStatue(1);
							setAttentionState(channel.getStatue());
							channel.setPeopleNumbers(channel.getPeopleNumbers() + 1);
							attentionNumber.setText("" + channel.getPeopleNumbers());
							ChannelRelatDbUtil.saveChannelRelation(getApplication(),
										UserInfoBean.getUserId(getApplication()),
										channel.getStatue(), channel.getChannelId(),
										channel.getUnReadNumbers());
							MainMsgSimpleEventBusBean eventBusBean = new MainMsgSimpleEventBusBean(
										MsgConstants.EVENT_BUS_TYPE_REFRESH_CHANNEL_BEAN_3, channel);
							EventBus.getDefault().post(eventBusBean);
							isOperating = false;
						}
						@Override
						public void onFailure(Object object) {
							if (object != null) {
								RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;
								if (error.code == 5.0) {
									dealWithChannelNotExist();
									return;
								}
								setAttentionState(channel.getStatue());
								WemeDialogs.showToast(getApplication(), 0,
												6, error.desc);
							} else {
								setAttentionState(channel.getStatue());
							}
							isOperating = false;
						}
					});
		} else {
			Intent intent = new Intent(getApplication(), LoginActivity.class);
			startActivityForResult(intent.putExtra(LoginActivity.LOGIN_REQUEST_CODE, 21), 21);
		}
	}

	/**
	 * Posts event 4 with the id and closes. Needs a non-null channel.
	 */
	private void dealWithChannelNotExist() {
		EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4, channel.getChannelId()));
		WemeDialogs.showToast(getApplication(), 0,
								13,
								getResources().getString(R.string.channel_maybe_delete));
		channelDeleted = true;
		finish();
	}

	/**
	 * Uses the channelId field, so it works before any channel is loaded. channelDeleted stops
	 * onStop from posting the channel.
	 */
	private void dealWithChannelNotExist(Context context) {
		EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4, channelId));
		WemeDialogs.showToast(context, 0,
								13,
								getResources().getString(R.string.channel_maybe_delete));
		channelDeleted = true;
		finish();
	}

	private IDownloadListener downloadListener;

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The download listener and receiver are added here and removed in onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isActivityShow = true;
		if (downloadManager != null) {
			downloadManager.addDownloadListener(downloadListener);
		}
		if (floatSettingHelper != null && floatSettingHelper.isShow()) {
			floatSettingHelper.setDataInfo();
			floatSettingHelper.finishBtn();
		}
		if (receiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblalio.group.installed.app.success");
			filter.addAction("com.oblalio.group.installing.game");
			registerReceiver(receiver, filter);
		}
		// Refreshes the download button, since its state may have changed while the screen was
		// hidden.
		if (channel != null) {
			gameBean = GameInfoDbUtil.queryGameInfo(getApplicationContext(), channel.getGameId());
			if (gameBean != null && HttpUtil.isHttpLink(gameBean.getApkUrl())) {
				downoladLayout.setVisibility(View.VISIBLE);
				if (gameDownloadBtnInfo == null) {
					gameDownloadBtnInfo = new GameDownloadBtnInfo();
					gameDownloadBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameBean.getId());
					gameDownloadBtnInfo.downloadManager = downloadManager;
					gameDownloadBtnInfo.packageName = gameBean.getLocalApkName();
					gameDownloadBtnInfo.gameId = gameBean.getId();
					gameDownloadBtnInfo.url = gameBean.getApkUrl();
					gameDownloadBtnInfo.setLayout(downoladLayout);
				} 
				GameDownloadHelper.showDownloadBtn(getApplicationContext(), gameDownloadBtnInfo);
			} else {
				downoladLayout.setVisibility(View.INVISIBLE);
			}
		}
		finished = false;
		StatisticsUtil.statisticsDataHelper(getApplicationContext(),StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400, AppDefine.NA, AppDefine.NA,AppDefine.NA, channelId, AppDefine.NA);
		// Holds the current channel id only while the screen is visible; onStop empties it.
		c_preference.set(getApplicationContext(), "new_Statistics_team_track", channelId);
	}

	/**
	 * Cancels the pending channel request. It also resets TopicFragment's static page to 1 so the
	 * next open starts from the first page.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GroupHttpUtils.cancelChannelInfoTask();
		mHandler.removeCallbacks(runShowDownloadGuide);
		mHandler.removeCallbacks(dismissPopup);
		finished = true;
		TopicFragment.mPage = 1;
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, hence the
	 * try.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (downloadManager != null) {
			downloadManager.removeDownloadListener(downloadListener);
		}
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Publishes the latest channel (follow state, counts) to EventBus subscribers unless the
		// channel was found deleted.
		if (!channelDeleted) {
			if (channel != null) {
				EventBus.getDefault().post(channel);
			}
		}
		c_preference.set(getApplication(), "new_Statistics_team_track", "");
	}

	private boolean isSubmitRead = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && (requestCode == 1000 || requestCode == 21)) {
			updateAfterLogin();
		}
	}

	/**
	 * The guide popup is dismissed first so it does not outlive the window. isAppBack finishes
	 * directly instead of going through the default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (gameDownloadGuide != null && gameDownloadGuide.isShowing()) {
			gameDownloadGuide.dismiss();
			gameDownloadGuide = null;
		}
		if (shouldStartHome) {
			EnterActivityUtil.enterHomeNormally(this);
			shouldStartHome = false;
		}
		if (isAppBack) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void updateAfterLogin() {
		userId = UserInfoBean.getUserId(getApplication());
		loadFromServer();
	}

	/**
	 * Pull-to-refresh is enabled only while the list's first item is at the top. Only the current
	 * tab's callbacks move the header.
	 */
	@Override
	public void onScrollCallbacks(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
		boolean noScrolled = firstVisibleItem == 0;
		toggleRefreshContainer(noScrolled);
		if (enableScroll) {
			int key = adapter.getTabKeyByIndexOfTab(pager.getCurrentItem());
			if (key == pagePosition && enableScroll) {
				GroupBaseFragment item = adapter.getItem(pager.getCurrentItem());
				if (item instanceof HomeTabInterface) {
					final int scrollY = QuickReturnUtils.getScrollY(view, heights);
					// The header follows the list but never goes above minTranslation.
					headerContainer.setTranslationY(Math.max(-scrollY, minTranslation));
					  if (scrollY < gameDownViewHeight) {
						  gameInfoExposure();
					  } else {
						  isSubmit = false;
					  }
					// ratio is how far the background has slid, from 0 to 1. Alpha 5r-4 stays 0
					// until r is 0.8, then rises to 1. Example: r 0.9 gives alpha 0.5.
					float ratio = UserInfoActivity.clamp(headerContainer.getTranslationY() / minChannelInfoHeight, 0.0f, 1.0f);
					setTitleAlpha(UserInfoActivity.clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
					// The quick-return send button only tracks the topic list.
					if (item instanceof TopicFragment) {
						quickReturn.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				}
			}
		}
	}
	/**
	 * 改变titlebar透明度以及各组件的颜色
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void changeTitlebarAlpha(int alpha) {
		// Clamped to 0..255 before use as a color byte.
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha >= 255) {
			alpha = 255;
		}
		titlebarBackground.setAlpha(alpha);
		// Alpha goes into the top byte of white. Example: 128 gives 0x80FFFFFF.
		titleName.setTextColor(0xFFFFFF | (alpha << 24));
		// Light icons sit on the bare background. The other icon set is used once the bar has any
		// opacity.
		if (alpha == 0) {
			moreImgbtn.setImageResource(R.drawable.group_menu_more_icon);
			groupBack.setImageResource(R.drawable.group_back_icon);
		} else {
			moreImgbtn.setImageResource(R.drawable.more_three_point);
			groupBack.setImageResource(R.drawable.user_title_back_iv_selector);
		}
		// View.setBackground exists from API 16. Older versions use the deprecated setter.
		if (CompatibleUtils.hasVersion(Build.VERSION_CODES.JELLY_BEAN)) {
			titlebar.setBackground(titlebarBackground);
		} else {
			titlebar.setBackgroundDrawable(titlebarBackground);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState, int pagePosition) {
		WeLog.i("OnSCROLLSTATECHANGED", "HEHE");
		quickReturn.onScrollStateChanged(view, scrollState);
	}
	@Override
	public ChannelBean getCurrentChannel() {
		return channel;
	}

	@Override
	public UserInfoBean getCurrentUserInfo() {
		return user;
	}
	/**
	 * Maps 0..1 to 0..255 by truncation. Example: 0.5 gives 127.
	 */
	private void setTitleAlpha(float alpha) {
		changeTitlebarAlpha((int)(alpha * 255));
	}
	/**
	 * tabIndex is a tab key, not a page index. It is ignored before the adapter exists or for a
	 * key with no tab.
	 */
	@Override
	public void onTabNotify(int tabIndex, int number) {
		if (adapter != null) {
			int index = adapter.getIndexOfTabByKey(tabIndex);
			if (index >= 0) {
				tab.notifyTab(index, number);
			}
		}
	}
	@Override
	public void showProgress(boolean show) {
		refreshContainer.setRefreshing(show);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(KEY_HEIGHTS, heights);
	}

	private SparseArrayCompat<View> refreshTargetViews = new SparseArrayCompat<View>();

	/**
	 * A null view keeps the stored one. A new target is set only when none is chosen yet (id <= 0)
	 * or when force is true.
	 */
	@Override
	public void setRefreshTargetView(int tabKey, View view, boolean force) {
		if (view != null) {
			refreshTargetViews.put(tabKey, view);
		}
		// Container ids are re-read every time because the tabs can change with the channel.
		refreshContainer.setSwipeableChildren(adapter.getContainerIds());
		if (refreshContainer.getCurrentVisibleViewId() <= 0 || force) {
			refreshContainer.setCurrentVisibleViewId(adapter.getContainerIdByTabKey(tabKey));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void toggleRefreshContainer(boolean enabled) {
		if (refreshContainer != null) {
			refreshContainer.setEnabled(enabled);
		}
	}

	/** 通道详情点击新手引导 */
	private static final String GUIDEDOWNLOADKEY = "enter_guide_download_key";
	Runnable runShowDownloadGuide = new Runnable() {
		@Override
		public void run() {
			showGameDownloadGuide();
		}
	};
	Runnable dismissPopup = new Runnable() {
		@Override
		public void run() {
			if (gameDownloadGuide != null && gameDownloadGuide.isShowing()) {
				gameDownloadGuide.dismiss();
				gameDownloadGuide = null;
			}
		}
	};
	private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED = 0;
	private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED = 1;
	private static final int HANDLER_TAG_DOWNLOAD_FAILED = 2;
	
	/**
	 * Runs the download updates. The views are changed only while the activity is still
	 * referenced.
	 */
	private Handler handler = new AvoidLeakHandler<GroupActivity>(this) {
		@Override
		protected void handleMessageEx(Message msg, GroupActivity activity) {
			if (activity != null) {
				switch (msg.what) {
				case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED:
					GameDownloadInfo downloadInfo = (GameDownloadInfo) msg.obj;
					progressBar.setVisibility(View.VISIBLE);
					// Max is the total size, so progress is the completed share of it.
					progressBar.setMax(downloadInfo.getTotalSize());
					progressBar.setProgress(downloadInfo.getCompleteSize());
					break;
				case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED:
					gameDownloadBtnInfo.downloadInfo = (GameDownloadInfo) msg.obj;
					GameDownloadHelper.showDownloadBtn(activity.getApplicationContext(), gameDownloadBtnInfo);
					break;
				case HANDLER_TAG_DOWNLOAD_FAILED:
					int errorCode = (Integer) msg.obj;
					GameDownloadHelper.showDownloadFailedToast(mActivity.getApplicationContext(), errorCode);
					// Dropping the download info makes the button show its start state again.
					gameDownloadBtnInfo.downloadInfo = null;
					GameDownloadHelper.showDownloadBtn(activity.getApplicationContext(), gameDownloadBtnInfo);
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Install-success and installing broadcasts for this channel's game both just redraw the
	 * download button.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.oblalio.group.installed.app.success".equals(intent.getAction())) {
				String gameId = intent.getStringExtra("gameId");
				if (channel != null && channel.getGameId().equals(gameId)) {
					GameDownloadHelper.showDownloadBtn(getApplicationContext(), gameDownloadBtnInfo);
				}
			} else if ("com.oblalio.group.installing.game".equals(intent.getAction())) {
				String gameId = intent.getStringExtra("gameId");
				if (channel != null && channel.getGameId().equals(gameId)) {
					GameDownloadHelper.showDownloadBtn(getApplicationContext(), gameDownloadBtnInfo);
				}
			}
		}
	};

	/** 显示下载引导弹窗 */
	private void showGameDownloadGuide() {
		if (downoladLayout != null) {
			if (gameDownloadGuide == null && isActivityShow) {
				LayoutInflater layoutInflater = LayoutInflater.from(this);
				View window = layoutInflater.inflate(R.layout.game_download_guide_popuwindow_show, null);
				TextView tipsTv = (TextView) window.findViewById(R.id.guide_popuwidow_tx);
				tipsTv.setText(isDown ? R.string.onclick_download_game : R.string.start_download_game);
				gameDownloadGuide = new PopupWindow(window,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			}
			// Nudged left by 1/30 of the button width (300 px gives -10) and 5 px down.
			if (gameDownloadGuide != null) {
				gameDownloadGuide.showAsDropDown(downoladLayout,-downoladLayout.getWidth() / 30, 5);
				mHandler.postDelayed(dismissPopup, 3000);
				c_preference.set(mActivity, GUIDEDOWNLOADKEY, "1");
			}
		}
	}

	/** 需要刷新前设置列表 */
	private void setMenuItem() {
		if (listMenu != null) {
			listMenu.clear();
		} else {
			listMenu = new ArrayList<MenuItemBean>();
		}
		if (LoginActivity.getLoginState(getApplication()) && channel != null&& channel.getStatue() == 1) {
			MenuItemBean menuItemTake = new MenuItemBean(getResources().getString(R.string.channel_cancel_focus), "");
			listMenu.add(menuItemTake);
		}
		if (channel != null && channel.hasTab(32)) {
			MenuItemBean menuItemBw = new MenuItemBean(getResources().getString(R.string.group_tab_notice), "");
			listMenu.add(menuItemBw);
		}
		int downloadingCount = GameDownloadHelper.calculateUncompleteCount(mActivity.getApplicationContext());
		String downCount = "";
		// With no unfinished downloads, the item shows no number.
		if (downloadingCount > 0) {
			downCount = downloadingCount + "";
		}
		MenuItemBean menuItemDown = new MenuItemBean(getResources().getString(R.string.setting_dowm_manager),downCount);
		listMenu.add(menuItemDown);
	}
	
	private int downBottomHeight;
	private int gameDownViewHeight;
	
	/**
	 * Built lazily on first open. The selected row is set from sortMode each time.
	 */
	private void showScanModePop() {
		if (scanModePopupWindow == null) {
			getScanModePopupWindow();
		}
		popupAdapter.setSelectItem(sortModeArray.get(sortMode));
		popupAdapter.notifyDataSetChanged();
		final View tabView = tab.findViewById(R.id.tab_layout);
		// Centers the popup under the tab: a 400 px tab and a 200 px popup give 100. Negative
		// offsets are clamped to 0.
		int xOffset = (tabView.getWidth() - ImageUtils.POPUP_WIDTH) / 2;
		scanModePopupWindow.setOutsideTouchable(true);
		// A background drawable lets PopupWindow close on outside touches.
		scanModePopupWindow.setBackgroundDrawable(new ColorDrawable());
		scanModePopupWindow.setFocusable(true);
		scanModePopupWindow.showAsDropDown(tabView, xOffset > 0 ? xOffset : 0,-c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 1));
		// The arrow points up while the popup is open. The dismiss listener points it down again.
		tab.setTitleIcon(0, R.drawable.topic_manager_up);
	}
	@SuppressLint("InflateParams")
	private void getScanModePopupWindow() {
		// List order must match SORT_MODE_REPLY (0) and SORT_MODE_TOPIC (1), because the clicked
		// position is stored as sortMode.
		sortModeArray = new ArrayList<String>();
		sortModeArray.add(getString(R.string.scan_mode_reply));
		sortModeArray.add(getString(R.string.scan_mode_topic));
		View view = LayoutInflater.from(this).inflate(R.layout.manager_topic_listview, null);
		ListView listView = (ListView) view.findViewById(R.id.manager_lv);
		popupAdapter = new TopicManagerPopupAdapter(this,sortModeArray);
		listView.setAdapter(popupAdapter);
		scanModePopupWindow = new PopupWindow(view, ImageUtils.POPUP_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
		addPopListener(listView);
		scanModePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tab.setTitleIcon(0, R.drawable.topic_manager_down);
			}
		});
	}
	private void addPopListener(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (scanModePopupWindow != null) {
					scanModePopupWindow.dismiss();
				}
				// Picking the current mode only closes the popup. A new mode is saved and the list
				// reloaded.
				if (sortMode != position) {
					sortMode = position;
					c_preference.set(getApplicationContext(), SORT_MODE_TAG, String.valueOf(sortMode));
					resetSortView();
				}
			}
		});
	}
	/**
	 * Shows the refresh spinner and reloads page 0, the topic list, from page 1.
	 */
	private void resetSortView() {
		refreshContainer.setRefreshing(true);
		GroupBaseFragment item = adapter.getItem(0);
		if (item != null) {
			item.onUpdate(item, 1);
		}
	}

	/**
	 * Flies the image from start_location toward the more button. While isDown is set it skips the
	 * animation and calls onAnimationEnd at once, so the caller still continues.
	 */
	public void  setMyselfAnimat(final ImageView animImgView, int[] start_location, final GameDownAnimationInfter gameDownAnimation) {
		if (!isDown) {
			if (moreImgbtn != null) {
				anim_mask_layout = null;
				anim_mask_layout = MyselfDataHelper.createAnimLayout(this);
				anim_mask_layout.addView(animImgView);
				View view = MyselfDataHelper.addViewToAnimLayout(anim_mask_layout, animImgView, start_location);
				int[] end_location = new int[2];
				moreImgbtn.getLocationInWindow(end_location);
				// Ends 22 dp left of the button and one button height above its top.
				int endX = end_location[0] - start_location[0]
						- c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 22);
				int endY = end_location[1] - start_location[1]- moreImgbtn.getHeight();
				MyselfDataHelper.getDownGameAnimationSet(view, animImgView, endX, endY, gameDownAnimation);
			}
		} else {
			gameDownAnimation.onAnimationEnd();
		}
	}
}
