/*
 * Shows one game's detail page: a header with background, icon, name, description and a download
 * or reservation button, a floating bar that repeats that button, and two tab fragments for
 * description and recommendations. onCreate reads the game id and entry flags from the intent;
 * initData then reads any cached detail from the local database and starts a server request, and
 * each server result that carries a detail runs setData to fill the header, floating bar and
 * fragments. Download progress, failures and install events come in through a download listener
 * and broadcast receivers, are posted to a handler, and redraw both download buttons. Scroll
 * callbacks from the fragments' lists slide the header and switch the floating bar and
 * pull-to-refresh on or off.
 */
package com.oblalio.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.quickreturn.QuickReturnUtils;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.data.RedListData;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.GameDetailWrapperBean;
import com.oblalio.game.data.bean.GameDownloadBtnInfo;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.game.fragment.GameDetailDescInfoFragment;
import com.oblalio.game.fragment.GameDetailRecommendFragment;
import com.oblalio.group.R;
import com.oblalio.home.ScrollCallbacks;
import com.oblalio.home.bean.HomeGameMainListData;
import com.oblalio.home.utils.ParcelableSparseIntArray;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.message.util.OnClickAvoidForceListener;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScrollCallbacks so the description and recommendation fragments can report list
 * scrolling, which drives the header translation and floating bar in onScrollCallbacks.
 */
public class GameDetailActivity extends BaseFragmentActivity implements
		ScrollCallbacks {
	/**
	 * Set by the title back button so onBackPressed finishes directly instead of taking the
	 * default back path.
	 */
	protected boolean isAppBack;
	private String gameId;
	private GameDetailBean gameDetail;
	private View headerContainer;
	private View headView;
	private ImageButton groupBack;
	private ImageView backgroundIv;
	private ImageView gameIcon;
	private TextView gameName;
	private TextView gameDescription;
	private TextView gameDownSize;
	private TextView titleName;
	private TextView orderBtn;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions headOptions;
	private DisplayImageOptions headBgOptions;
	/**
	 * Starting value handed to ImageUtils.calculateHeadRounded in initViews; the result replaces
	 * it and is used for the floating bar icon corners and to derive headRoundSize.
	 */
	private int roundSize = 10;
	/**
	 * Pixel size requested for the floating bar icon, set from dp_24 in initViews and zero until
	 * then.
	 */
	private int headSize = 0;
	private int bgViewWidth;
	private int bgViewHeight;
	private ViewGroup downoladLayout;
	/**
	 * Created in initData, so they are null before it runs; each server result clears and refills
	 * them in place, and initFragment hands them to the fragments.
	 */
	private List<GameDetailWrapperBean> gameDetailWrappers;
	private List<HomeGameMainListData> gameRecomGameDatas;
	private GameDetailDescInfoFragment detailFragment;
	private GameDetailRecommendFragment recommendFragment;
	/**
	 * Intent flag asking for an automatic download; checkAutoDownload sets it to false whenever
	 * the package is not installed, so the automatic click can fire at most once.
	 */
	private boolean isDown=false;
	/**
	 * Intent flag consumed by the first checkAutoDownload pass, which decides whether to schedule
	 * the download guide.
	 */
	private boolean isPromotio=false;
	/**
	 * Copy of isDown after the network check, read by showGameDownloadGuide to pick the guide
	 * text.
	 */
	private boolean guideAutoDown=false;
	/**
	 * True from onCreate or onResume until onStop; it gates fragment creation in initFragment and
	 * the delayed download guide.
	 */
	private boolean isShowActivity;
	private GameDownloadManager downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is required: without it the activity closes before any layout, listener or data
		// work.
		gameId = getIntent().getStringExtra("game_detail_id");
		if(TextUtils.isEmpty(gameId)){
			finish();
			return;
		}
		setContentView(R.layout.game_detail_activity);
		
		// enterType is forwarded to both fragments and decides in EnterGroup whether tapping the
		// icon or name opens the group or closes this page.
		enterType=getIntent().getIntExtra(ENTERTYPEKEY, 0);
		isDown=getIntent().getBooleanExtra(ISDOWNKEY, false);
		isPromotio=getIntent().getBooleanExtra(ISPROMOTIOKEY, false);
		
		// lineHeight is later subtracted from headHeight for the description fragment's header
		// spacer, so that list starts lineHeight pixels higher than the recommendation list.
		lineHeight = mActivity.getResources().getDimensionPixelSize(
				R.dimen.dp_12);

		bgViewWidth = ImageUtils.SCREEN_WIDTH;
		// The background keeps a fixed ratio to the screen width; for a 1080px screen the height
		// is (int)(1080 × 0.47778) = 516px.
		bgViewHeight = (int) (bgViewWidth * 0.47778);

		// Set before setData because initFragment returns early while this flag is false, and
		// cached data must reach the fragments on the first draw.
		isShowActivity = true;
		// Order matters: findViews binds the views the others use, addListeners creates the
		// download listener that initData registers, initData builds the lists and may load cached
		// detail, initViews builds the image options, and setData then draws any cached detail.
		findViews();
		addListeners();
		initData();
		initViews();
		setData();
	}

	/**
	 * Guards getDataFromServer against overlapping requests; both callbacks reset it, and so do
	 * the status view's reload and retry buttons.
	 */
	private boolean isLoading = false;
	private StatusView statusView;
	/**
	 * Values accepted by showStatusView.
	 */
	private static final int STATUS_LOADING = 0;
	private static final int STATUS_EMPTY = 1;
	private static final int STATUS_FAILED = 2;
	private static final int STATUS_NO_NETWORK = 3;
	private static final int STATUS_CONENT = 4;

	private ViewGroup anim_mask_layout;
	private View gameDownView;
	private TextView gameDownNumberTx;
	private ImageView gameDownImg;
	private SwipeRefreshLayout refreshContainer;

	@Override
	protected void onResume() {
		super.onResume();
		// Receivers and the download listener are attached here and detached in onPause, so
		// download and install events update views only while the activity is in front.
		if (updategameDownNumReceiver != null) {
			registerReceiver(updategameDownNumReceiver, new IntentFilter(
					GameDownloadHelper.BROADCAST_ACTION_DOWNLOAD_CHANGE));
		}
		// The badge count is refreshed on return because count broadcasts are not received while
		// paused.
		MyselfDataHelper.gameDownTxNumber(mActivity, gameDownNumberTx);
		if (downloadManager != null) {
			downloadManager.addDownloadListener(downloadListener);
		}
		if (receiver != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.oblalio.group.installed.app.success");
			intentFilter
					.addAction("com.oblalio.group.installing.game");
			registerReceiver(receiver, intentFilter);
		}
		// Evaluated before isShowActivity is set back to true, because that flag is what separates
		// a resume after onStop from the first resume after onCreate.
		boolean addFragments = !isShowActivity && gameDetail != null && detailFragment == null;
		if(gameDetail!=null){
			// Button state is redrawn on return because progress and status events were not
			// received while paused.
			dealWithDownloadBtn(null);
		}
		
		// Returning to the activity on the recommend tab re-reports the visible games
		if(!isShowActivity && recommendFragment!=null){
			if(currentTabIndex == TAB_INDEX_RECOM){
				recommendFragment.visibleList.clear();
				recommendFragment.gameInfoExposure();
			}
		}
		isShowActivity=true;
		// Fragments skipped by a server result that arrived while stopped are added now.
		if(addFragments){
			initFragment();
			// headHeight stays zero until the measurement posted by addViewHeight has run; if it
			// already ran, the newly added fragments would otherwise never get their spacer
			// heights.
			if(headHeight>0 && detailFragment!=null && recommendFragment!=null){
				detailFragment.setHeadHeight(headHeight-lineHeight);
				recommendFragment.setHeadHeight(headHeight);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (downloadManager != null) {
			downloadManager.removeDownloadListener(downloadListener);
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; each receiver has its own try so a failure on the first still lets the
		// second be unregistered.
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (updategameDownNumReceiver != null) {
				unregisterReceiver(updategameDownNumReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared here rather than in onPause, so a partly covered page still updates its
		// fragments and can still show the download guide.
		isShowActivity = false;
	}

	/**
	 * Redraws the download count badge whenever the download list changes.
	 */
	private BroadcastReceiver updategameDownNumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MyselfDataHelper.gameDownTxNumber(mActivity, gameDownNumberTx);
		}
	};
	/**
	 * Install events carry a gameId extra; only events for the shown game post a status-change
	 * message, and they attach no download info.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.oblalio.group.installed.app.success"
					.equals(intent.getAction())
					|| "com.oblalio.group.installing.game"
							.equals(intent.getAction())) {
				String gameId = intent.getStringExtra("gameId");
				if (gameDetail != null) {
					// gameDetail.getId() is the receiver of equals, so an intent without the extra
					// simply fails the match.
					if (gameDetail.getId().equals(gameId)) {
						handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED,
								-1, -1, null).sendToTarget();
					}
				}
			}
		}
	};
	/**
	 * Created in addListeners; initData registers it with the shared download manager, and
	 * onResume and onPause add and remove it again.
	 */
	private IDownloadListener downloadListener;

	/**
	 * Hides the content and shows the status view in the requested state; callers bring the
	 * content back by hiding the status view and showing refreshContainer, as onSuccess does.
	 */
	private void showStatusView(int viewFlag) {
		refreshContainer.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		switch (viewFlag) {
		case STATUS_EMPTY:
			statusView.showEmpty();
			break;
		case STATUS_FAILED:
			statusView.showFailed();
			break;
		case STATUS_LOADING:
			statusView.showLoading();
			break;
		case STATUS_NO_NETWORK:
			statusView.showNetwork();
			break;
		case STATUS_CONENT:
			statusView.showContentView();
			break;

		default:
			break;
		}
	}

	/**
	 * True once a detail is on screen, from the database or the server; while true, the loading,
	 * no-network and failure views are not laid over the existing page.
	 */
	private boolean hasLocalData;

	/**
	 * isFirst marks the initial load and the status view retries, isRefresh marks a
	 * pull-to-refresh; full-screen status views appear only for a first load with nothing cached.
	 * Example: a pull-to-refresh with no network returns at once and keeps the cached page.
	 */
	private void getDataFromServer(final boolean isFirst, final boolean isRefresh) {
		if (isLoading) {
			return;
		}
		// Offline: isLoading stays false so a later attempt can go ahead.
		if (!HttpUtil.checkNetWorkStatus(mActivity)) {
			if (!isRefresh && isFirst && !hasLocalData) {
				showStatusView(STATUS_NO_NETWORK);
			}
			isLoading = false;
			return;
		}
		if (isFirst && !hasLocalData) {
			showStatusView(STATUS_LOADING);
		}
		isLoading = true;
		// The request reads the id from the intent again; it is the same extra that onCreate
		// stored in gameId.
		RedListData.getIRedListHttp().aGetServerGameDetail3500(mActivity,
				getIntent().getStringExtra("game_detail_id"),
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object obj) {
						isLoading = false;
						// Replaces whatever detail was read from the database.
						gameDetail = (GameDetailBean) obj;

						List<GameDetailWrapperBean> gameDetailWrappers = GameDetailWrapperBean
								.genGameDetailWrappers(mActivity, gameDetail);

						// The recommendation list is built with 1 here, whereas initData builds it
						// from cached data with 0.
						List<HomeGameMainListData> gameRecomGameDatas = GameDetailWrapperBean
								.genRecomGameData(mActivity,
										1,
										gameDetail);

						// The shared lists are emptied and refilled rather than reassigned, so the
						// list objects that the fragments were given stay the same.
						GameDetailActivity.this.gameRecomGameDatas.clear();
						GameDetailActivity.this.gameDetailWrappers.clear();
						GameDetailActivity.this.gameDetailWrappers
								.addAll(gameDetailWrappers);
						GameDetailActivity.this.gameRecomGameDatas
								.addAll(gameRecomGameDatas);

						statusView.setVisibility(View.GONE);
						refreshContainer.setVisibility(View.VISIBLE);

						// hasLocalData is set after setData, so from this point failures and
						// retries leave this content in place.
						if (gameDetail != null) {
							setData();
							hasLocalData = true;
						}
						// Reached only when the server returned no detail on a first load, since
						// hasLocalData was just set to true otherwise.
						if (!isRefresh && isFirst && !hasLocalData) {
							showStatusView(STATUS_CONENT);
						}
						// The automatic download check runs 100ms later, after setData has bound
						// the views it reads.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								checkAutoDownload();
							}
						}, 100);
						refreshContainer.setRefreshing(false);
					}

					@Override
					public void onFailure(Object obj) {
						// The failure object's text is shown as a toast, and the failure view
						// replaces the page only when nothing is displayed yet.
						refreshContainer.setRefreshing(false);
						WemeDialogs.showToast(mActivity, 0, 10,
								obj.toString());
						isLoading = false;
						if (!isRefresh && isFirst && !hasLocalData) {
							showStatusView(STATUS_FAILED);
						}
					}
				});
	}

	/**
	 * Views of the floating bar shown once the header is scrolled away; operateBtn and progressBar
	 * are its copies of the header's download button and progress bar.
	 */
	private View operateBtn;
	private ProgressBar progressBar;
	private TextView reservationBtn;
	private View folatView;
	private ImageView folatGameHead;
	private TextView folatGameSize;
	private View operateFl;
	private TextView operateTextV;

	/**
	 * Binds every view field. The header and the floating bar each contain a pbgg_v_wrap and a
	 * pbgg_pb_progress, so those are looked up under their own parent to get two separate copies.
	 */
	private void findViews() {
		groupBack = (ImageButton) findViewById(R.id.title_back_iv);
		titleBar = findViewById(R.id.gda_title_bar);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		titleName.setMaxEms(6);
		operateFl = findViewById(R.id.title_options_fl);
		operateTextV = (TextView) findViewById(R.id.title_options_tv);

		statusView = (StatusView) findViewById(R.id.gda_state);

		folatView = findViewById(R.id.game_detail_folat_view);
		// The floating bar stays hidden until onScrollCallbacks finds the game info scrolled past.
		folatView.setVisibility(View.GONE);

		folatGameHead = (ImageView) findViewById(R.id.folat_game_head);

		folatGameSize = (TextView) findViewById(R.id.folat_game_download_num_size);
		downoladLayout = (ViewGroup) folatView
				.findViewById(R.id.folat_game_download_start);
		operateBtn = folatView.findViewById(R.id.pbgg_v_wrap);
		progressBar = (ProgressBar) folatView
				.findViewById(R.id.pbgg_pb_progress);

		reservationBtn = (TextView) folatView
				.findViewById(R.id.folat_game_reservation_btn);

		refreshContainer = (SwipeRefreshLayout) findViewById(R.id.refresh_container);

		gameDownView = findViewById(R.id.home_game_down_relat);
		gameDownImg = (ImageView) findViewById(R.id.home_game_down_img);
		gameDownView.setVisibility(View.VISIBLE);
		gameDownNumberTx = (TextView) findViewById(R.id.home_game_down_number);
		refreshContainer.setEnabled(true);

		headerContainer = findViewById(R.id.header_container);
		headView = findViewById(R.id.game_info_area);
		backgroundIv = (ImageView) headView.findViewById(R.id.gda_iv_background);
		gameIcon = (ImageView) headView.findViewById(R.id.hgd_iv_avatar);
		gameName = (TextView) headView.findViewById(R.id.hgd_tv_gameName);
		gameDescription = (TextView) headView
				.findViewById(R.id.hgd_tv_gameDescription);
		gameDownSize = (TextView) headView.findViewById(R.id.hgd_tv_gameDownSize);
		orderBtn = (TextView) headView.findViewById(R.id.hgd_order_btn);
		headDownoladLayout = (ViewGroup) headView.findViewById(R.id.hgd_pgb_btn);
		headOperateBtn = headView.findViewById(R.id.pbgg_v_wrap);
		headProgressBar = (ProgressBar) headView
				.findViewById(R.id.pbgg_pb_progress);
		detailBtn = (TextView) findViewById(R.id.game_detail_btn);
		recomBtn = (TextView) findViewById(R.id.game_recommend_btn);
	}

	/**
	 * Creates the two tab fragments on first use with the game id and enterType as arguments and
	 * pushes the current data into them; when both are already added it only refreshes their
	 * lists, and swichTab then restores the current tab.
	 */
	private void initFragment() {
		// While the activity is stopped, a late server result does not touch fragments. onResume
		// adds them if they were never added; the next setData call while visible refreshes them.
		if (!isShowActivity) {
			return;
		}
		if (detailFragment == null) {
			detailFragment = new GameDetailDescInfoFragment();
			Bundle bundle = new Bundle();
			bundle.putString("game_id", gameId);
			bundle.putInt(ENTERTYPEKEY, enterType);
			detailFragment.setArguments(bundle);
		}
		if (recommendFragment == null) {
			recommendFragment = new GameDetailRecommendFragment();
			Bundle bundle = new Bundle();
			bundle.putString("game_id", gameId);
			bundle.putInt(ENTERTYPEKEY, enterType);
			recommendFragment.setArguments(bundle);
		}
		if (detailFragment.isAdded() && recommendFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().show(detailFragment)
					.hide(recommendFragment).commitAllowingStateLoss();
			detailFragment.setGameDetailDesc(gameDetailWrappers);
			recommendFragment.setGameDetailRecomm(gameRecomGameDatas);
		} else {
			// Before the first add the fragments also receive the detail bean itself; later calls
			// only refresh the two lists.
			detailFragment.setGameDetailBean(gameDetail);
			recommendFragment.setGameDetailBean(gameDetail);
			detailFragment.setGameDetailDesc(gameDetailWrappers);
			recommendFragment.setGameDetailRecomm(gameRecomGameDatas);
			// commitAllowingStateLoss lets the transaction go through even after the state has
			// been saved, which a late server result can reach.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.game_detail_fragment, detailFragment)
					.add(R.id.game_recommend_fragment, recommendFragment)
					.hide(recommendFragment).commitAllowingStateLoss();
		}
		swichTab(currentTabIndex);
	}

	/**
	 * Wires all click, refresh and download callbacks; it must run after findViews and before
	 * initData, which registers the downloadListener created here.
	 */
	private void addListeners() {
		// An empty click listener makes the floating bar consume taps, so they do not fall through
		// to the list underneath.
		folatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		statusView.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both status buttons reset isLoading and repeat a first load, which shows the
				// loading view again when nothing is cached.
				isLoading = false;
				getDataFromServer(true, false);
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isLoading = false;
				getDataFromServer(true, false);
			}
		});
		groupBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAppBack = true;
				onBackPressed();
			}
		});
		operateFl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen with an empty red-game list of type RED_GAME.
				SearchBean bean = new SearchBean();
				List<RedGameBean> list = new ArrayList<RedGameBean>();
				bean.setListRedGame(list);
				bean.setType(SearchBean.RED_GAME);
				SearchEnterActivity.enterSearchMoreActivity(
						GameDetailActivity.this, bean, "", "game",
						false);
			}
		});

		gameDownView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the download list screen; the same "8000" value is passed to statistics in
				// userInfoActionReporting.
				SettingsEnterActivity.enterGoMyDownloadListActivity(mActivity,
						"8000");
			}
		});
		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh loads without the full-screen status views; both server
				// callbacks stop the spinner.
				refreshContainer.setRefreshing(true);
				getDataFromServer(false, true);
			}
		});
		// The listener only filters events by the shown game id and posts them to handler, so all
		// view updates happen in handleMessageEx.
		downloadListener = new IDownloadListener() {

			@Override
			public void onSpeedChanged(String id, long speedPerSecond,
					int remianFileCount) {

			}

			@Override
			public void onProgressChanged(String id, GameDownloadInfo info) {
				if (gameDetail != null) {
					if (gameDetail.getId().equals(id)) {
						handler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED,
								-1, -1, info).sendToTarget();
					}
				}
			}

			@Override
			public void onFailed(String id, String url, String errorMsg,
					int failedCode) {
				if (gameDetail != null) {
					if (gameDetail.getId().equals(id)) {
						handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, -1, -1,
								failedCode).sendToTarget();
					}
				}
			}

			@Override
			public void onDownloadStatusChanged(String id, GameDownloadInfo info) {
				if (gameDetail != null) {
					if (gameDetail.getId().equals(id)) {
						handler.obtainMessage(
								HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, -1, -1, info)
								.sendToTarget();
					}
				}
			}
		};
		// Tapping the floating download button builds a fresh snapshot of the current detail and
		// download record and lets GameDownloadHelper decide the action; folatGameHead is passed
		// along as this button's image view.
		operateBtn.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				GameDownloadBtnInfo info = new GameDownloadBtnInfo();
				info.downloadInfo = downloadManager.getDownloadInfoById(gameDetail
						.getId());
				info.downloadManager = downloadManager;
				info.packageName = gameDetail.getInstalledPackname();
				info.gameId = gameDetail.getId();
				info.url = gameDetail.getDownloadUrl();
				info.setLayout(downoladLayout);
				GameDownloadHelper.clickDownloadBtn(GameDetailActivity.this,
						folatGameHead, info,
						GameDownloadHelper.DOWNLOAD_PAGE_GAME_DETAIL_3);
			}
		});
		// One EnterGroup behaviour serves both the icon and the name.
		gameIcon.setOnClickListener(new EnterGroup());
		gameName.setOnClickListener(new EnterGroup());

		// Same snapshot as the floating button, but bound to the header layout and the header
		// icon.
		headOperateBtn.setOnClickListener(new OnClickAvoidForceListener() {

			@Override
			public void onClickAvoidForce(View v) {
				GameDownloadBtnInfo info = new GameDownloadBtnInfo();
				info.downloadInfo = downloadManager.getDownloadInfoById(gameDetail
						.getId());
				info.downloadManager = downloadManager;
				info.packageName = gameDetail.getInstalledPackname();
				info.gameId = gameDetail.getId();
				info.url = gameDetail.getDownloadUrl();
				info.setLayout(headDownoladLayout);
				GameDownloadHelper.clickDownloadBtn(GameDetailActivity.this,
						gameIcon, info,
						GameDownloadHelper.DOWNLOAD_PAGE_GAME_DETAIL_3);
				

				// When info.downloadInfo is null after clickDownloadBtn returns and the
				// description tab is showing, the page switches to the recommendation tab.
				if (info.downloadInfo == null && currentTabIndex != TAB_INDEX_RECOM) {
					swichTab(TAB_INDEX_RECOM);
				}
			}
		});
		
		
		detailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentTabIndex!=TAB_INDEX_DETAIL){
					swichTab(TAB_INDEX_DETAIL);
				}
			}
		});
		recomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentTabIndex!=TAB_INDEX_RECOM){
					swichTab(TAB_INDEX_RECOM);
				}
			}
		});
		// Tapping the title bar scrolls the current tab's list to the top; the try block covers a
		// fragment that is still null or has no list yet.
		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ListView listView;
					if(currentTabIndex==TAB_INDEX_DETAIL){
						listView = detailFragment.getListView();
					}else{
						listView = recommendFragment.getListView();
					}
					MsgUtils.scrollToTop(mActivity, listView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Message codes 0, 1 and 2; obj carries a GameDownloadInfo for progress and status and an
	 * Integer failure code for failures.
	 */
	private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED = 0;
	private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED = HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED + 1;
	private static final int HANDLER_TAG_DOWNLOAD_FAILED = HANDLER_TAG_DOWNLOAD_STATUS_CHANGED + 1;


	/**
	 * Messages are dropped when the activity handed to handleMessageEx is null.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new AvoidLeakHandler<GameDetailActivity>(this) {

		@Override
		protected void handleMessageEx(Message msg, GameDetailActivity outActivity) {
			if (outActivity == null) {
				return;
			}
			switch (msg.what) {
			case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED:
				GameDownloadInfo info1 = (GameDownloadInfo) msg.obj;
				int position = msg.arg1;
				// arg1 of -1 means this page's own buttons; every sender in this class passes -1.
				if (position == -1) {
					outActivity.onProgressChanged(info1.getTotalSize(),
							info1.getCompleteSize());
				}
				break;
			case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED:
				GameDownloadInfo info2 = null;
				// Status messages from the install receiver carry null, which dealWithDownloadBtn
				// accepts.
				if (msg.obj != null) {
					info2 = (GameDownloadInfo) msg.obj;
				}
				int position2 = msg.arg1;
				if (position2 == -1) {
					outActivity.dealWithDownloadBtn(info2);
				}
				break;
			case HANDLER_TAG_DOWNLOAD_FAILED:
				int errorCode3 = (Integer) msg.obj;
				// The failure toast uses the application context, and the buttons are then redrawn
				// without download info.
				GameDownloadHelper.showDownloadFailedToast(
						outActivity.getApplicationContext(), errorCode3);
				int position3 = msg.arg1;
				if (position3 == -1) {
					outActivity.dealWithDownloadBtn(null);
				}
				break;
			}
		}
	};
	private TextView detailBtn;
	private TextView recomBtn;
	private int enterType;
	/**
	 * Created lazily by showGameDownloadGuide and set back to null on dismiss, so the next show
	 * inflates a new popup.
	 */
	private PopupWindow gameDownloadGuide;

	/**
	 * Redraws both the floating and the header download buttons from one info object, switching
	 * only its layout between the two calls; info may be null.
	 */
	private void dealWithDownloadBtn(GameDownloadInfo info) {
		if (this.gameDetail != null) {
			GameDownloadBtnInfo info1 = new GameDownloadBtnInfo();
			info1.downloadInfo = info;
			info1.downloadManager = downloadManager;
			info1.packageName = this.gameDetail.getInstalledPackname();
			info1.gameId = this.gameDetail.getId();
			info1.url = this.gameDetail.getDownloadUrl();
			info1.setLayout(this.downoladLayout);
			GameDownloadHelper.showDownloadBtn(this, info1);

			info1.setLayout(this.headDownoladLayout);
			GameDownloadHelper.showDownloadBtn(this, info1);
		}
	}

	/**
	 * The raw sizes become max and progress, so both bars show the same ratio; total 200 and
	 * complete 50 fill a quarter of each bar.
	 */
	private void onProgressChanged(int totalSize, int completeSize) {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(totalSize);
		progressBar.setProgress(completeSize);

		headProgressBar.setVisibility(View.VISIBLE);
		headProgressBar.setMax(totalSize);
		headProgressBar.setProgress(completeSize);
	}

	/**
	 * Background URL treated as no background: setHeadGameInfo hides the background view when the
	 * detail's background equals it.
	 */
	public static final String DEFAULTGANEBG = "http://pic.cdn.example/data/default_game_bg.jpg";

	/**
	 * Gets the shared download manager and registers the listener, reads the cached detail if the
	 * database has one, starts the server request, then builds the shared lists from the cached
	 * detail or as empty lists.
	 */
	private void initData() {
		downloadManager = GameDownloadManager.getInstance(mActivity
				.getApplicationContext());
		downloadManager.addDownloadListener(downloadListener);

		operateFl.setBackgroundResource(getResources().getColor(
				R.color.transparent));
		operateTextV
				.setBackgroundResource(R.drawable.home_titlebar_search_icon_bg);
		// True when the database already holds this game, which keeps the status views hidden
		// during the first server load.
		hasLocalData = RedListData.getIRedListDb().isGameDetailExist(
				mActivity.getApplicationContext(), gameId);
		if (hasLocalData) {
			this.getDataFromLocal();
		}
		getDataFromServer(true, false);

		// With no cached detail both lists start empty and are filled by the first server success.
		if (gameDetail == null) {
			gameDetailWrappers = new ArrayList<GameDetailWrapperBean>();
			gameRecomGameDatas = new ArrayList<HomeGameMainListData>();
		} else {
			gameDetailWrappers = GameDetailWrapperBean.genGameDetailWrappers(
					mActivity, gameDetail);
			gameRecomGameDatas = GameDetailWrapperBean.genRecomGameData(
					mActivity,
					0,
					gameDetail);
		}
	}

	private View headOperateBtn;
	private ProgressBar headProgressBar;
	private ViewGroup headDownoladLayout;
	private ColorDrawable titlebarBackground;
	private static final int TAB_INDEX_DETAIL = 0;
	private static final int TAB_INDEX_RECOM = 1;
	/**
	 * Starts on the description tab.
	 */
	private int currentTabIndex = 0;
	/**
	 * Lowest header translation, set to minus the header height once measured; addViewHeight
	 * checks for zero to decide whether to measure.
	 */
	private int minTranslation = 0;
	/**
	 * Stays false until the header has been measured, so earlier scroll callbacks leave the header
	 * and floating bar alone.
	 */
	protected boolean enableScroll = false;
	private int headHeight = 0;
	private int headInfoHeight = 0;

	/**
	 * Fills the header from gameDetail: background, icon, name, the download or reservation
	 * button, the description and a size line.
	 */
	private void setHeadGameInfo() {
		if (!TextUtils.isEmpty(gameDetail.getBackground())
				&& !DEFAULTGANEBG.equals(gameDetail.getBackground())) {
			backgroundIv.setVisibility(View.VISIBLE);
			// The height is fixed before loading so the image fills the width-based box computed
			// in onCreate.
			backgroundIv.getLayoutParams().height = bgViewHeight;
			String bgUrl = ImageUtils.getSuitableImgUrl(
					gameDetail.getBackground(), bgViewWidth, bgViewHeight,
					4);
			imageLoader.displayImage(bgUrl, backgroundIv, headBgOptions);
		} else {
			backgroundIv.setVisibility(View.GONE);
		}
		int newHeadSize = mActivity.getResources().getDimensionPixelOffset(
				R.dimen.dp_64);
		String url = ImageUtils.getSuitableImgUrl(gameDetail.getIcon(),
				newHeadSize, newHeadSize, 4);
		imageLoader.displayImage(url, gameIcon, headOptions);
		gameName.setText(gameDetail.getName());

		// The order button is first reset to hidden and disabled, so state from an earlier detail
		// does not carry over.
		orderBtn.setVisibility(View.GONE);
		orderBtn.setEnabled(false);

		// Order type 3 with an http download link shows the download button; type 1 offers
		// reservation, type 2 shows the reserved state, and any other case hides both, for
		// instance type 3 without an http link.
		if (gameDetail.getGameOrderType() == 3
				&& HttpUtil.isHttpLink(gameDetail.getDownloadUrl())) {
			headDownoladLayout.setVisibility(View.VISIBLE);
		} else {
			orderBtn.setVisibility(View.VISIBLE);
			headDownoladLayout.setVisibility(View.GONE);
			if (gameDetail.getGameOrderType() == 1) {
				orderBtn.setText(R.string.game_reservation_txt);
				orderBtn.setEnabled(true);
				orderBtn.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
				orderBtn.setTextColor(mActivity.getResources().getColor(
						R.color.white));
				orderBtn.setOnClickListener(new Reservation(gameDetail
						.getName(), gameDetail.getGameOrderUrl(), gameDetail
						.getInstalledPackname()));
			} else if (gameDetail.getGameOrderType() == 2) {
				orderBtn.setText(R.string.game_already_reservation_txt);
				orderBtn.setBackgroundResource(R.drawable.shape_btn_r3_gray_eaeaea);
				orderBtn.setTextColor(mActivity.getResources().getColor(
						R.color.color_555555));
			} else {
				orderBtn.setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(gameDetail.getDescription())) {
			gameDescription.setText(gameDetail.getDescription());
			gameDescription.setVisibility(View.VISIBLE);
		} else {
			gameDescription.setText("");
			gameDescription.setVisibility(View.GONE);
		}

		String downSize;
		// getDownloadNum must hold an integer here because it goes through Integer.parseInt;
		// otherwise only the APK size is shown.
		if (!TextUtils.isEmpty(gameDetail.getDownloadNum())
				&& !"0".equals(gameDetail.getDownloadNum())
				&& gameDetail.getGameOrderType() == 3
				&& HttpUtil.isHttpLink(gameDetail.getDownloadUrl())) {
			// The count is formatted by MsgUtils.getScanNumStr and joined to the APK size with a
			// fixed text between them.
			downSize = MsgUtils.getScanNumStr(Integer.parseInt(gameDetail
					.getDownloadNum()))
					+ "\u4eba\u4e0b\u8f7d    " + gameDetail.getApkSize();
		} else {
			downSize = gameDetail.getApkSize();
		}

		gameDownSize.setText(downSize);
	}

	/**
	 * Measures the header after layout by posting to headerContainer, stores the heights, passes
	 * them to the fragments and enables scrolling; the refresh spinner's end target is moved down
	 * by the title bar height plus the status bar height so it appears below them.
	 */
	private void addViewHeight() {
		if (minTranslation == 0) {
			headerContainer.post(new Runnable() {
				@Override
				public void run() {
					headInfoHeight = headView.getHeight();
					headHeight = headerContainer.getHeight();
					// Example: a 600px header gives minTranslation -600, so the header can slide
					// fully off screen.
					minTranslation = -headHeight;
					if(detailFragment!=null && recommendFragment!=null){
						detailFragment.setHeadHeight(headHeight-lineHeight);
						recommendFragment.setHeadHeight(headHeight);
					}
					enableScroll = true;
				}
			});
			refreshContainer.setProgressViewEndTarget(false,
					refreshContainer.getProgressViewEndTarget()
							+ getResources().getDimensionPixelOffset(
									R.dimen.home_header_titlebar_height) + BaseActivity.statusBarHeight);
		}
	}

	private View titleBar;
	private int lineHeight = 0;
	/**
	 * Passed to QuickReturnUtils.getScrollY on every scroll callback.
	 */
	private ParcelableSparseIntArray heights = new ParcelableSparseIntArray();

	/**
	 * Builds three image option sets: rounded icons for the floating bar, rounded header icons
	 * with a corner derived from roundSize, and unrounded header backgrounds scaled with
	 * NONE_SAFE.
	 */
	private void initViews() {
		titlebarBackground = new ColorDrawable(getResources().getColor(
				R.color.home_header_bar_bg));
		int resId = R.color.uil_failure;
		headSize = getResources().getDimensionPixelOffset(R.dimen.dp_24);
		imageLoader = ImageLoader.getInstance();
		// roundSize is recomputed first, so headRoundSize below derives from the adjusted value
		// and replaces its initial 57.
		roundSize = ImageUtils.calculateHeadRounded(mActivity, roundSize);

		options = new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.displayer(new RoundedBitmapDisplayer(roundSize))
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		headRoundSize = ImageUtils.calculateHeadCornerInPx(roundSize);
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.uil_failure)
				.showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure)
				.displayer(new RoundedBitmapDisplayer(headRoundSize))
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		headBgOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.uil_failure)
				.showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure)
				.imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private int headRoundSize = 57;

	/**
	 * Draws the current gameDetail into the fragments, title, header and floating bar; with no
	 * detail it hides the scrolling content.
	 */
	private void setData() {
		if (gameDetail != null) {
			initFragment();
			steTitleName();
			setHeadGameInfo();
			addViewHeight();

			String downSize;
			if (!TextUtils.isEmpty(gameDetail.getDownloadNum())
					&& !"0".equals(gameDetail.getDownloadNum())
					&& gameDetail.getGameOrderType() == 3
					&& HttpUtil.isHttpLink(gameDetail.getDownloadUrl())) {
				downSize = MsgUtils.getScanNumStr(Integer.parseInt(gameDetail
						.getDownloadNum()))
						+ "\u4eba\u4e0b\u8f7d    " + gameDetail.getApkSize();
			} else {
				downSize = gameDetail.getApkSize();
			}
			folatGameSize.setText(downSize);

			String headUrl = ImageUtils.getSuitableImgUrl(gameDetail.getIcon(),
					headSize, headSize, 4);
			imageLoader.displayImage(headUrl, folatGameHead, options);

			// Both download buttons are drawn with null info, as after a resume.
			dealWithDownloadBtn(null);

			reservationBtn.setVisibility(View.GONE);
			reservationBtn.setEnabled(true);

			// Same order-type rules as the header button, applied to the floating bar.
			if (gameDetail.getGameOrderType() == 3
					&& HttpUtil.isHttpLink(gameDetail.getDownloadUrl())) {
				downoladLayout.setVisibility(View.VISIBLE);
			} else {
				reservationBtn.setVisibility(View.VISIBLE);
				downoladLayout.setVisibility(View.GONE);
				if (gameDetail.getGameOrderType() == 1) {
					reservationBtn.setText(R.string.game_reservation_txt);
					reservationBtn.setEnabled(true);
					reservationBtn
							.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
					reservationBtn.setTextColor(getResources().getColor(
							R.color.white));
					reservationBtn.setOnClickListener(new Reservation(
							gameDetail.getName(), gameDetail.getGameOrderUrl(),
							gameDetail.getInstalledPackname()));
				} else if (gameDetail.getGameOrderType() == 2) {
					reservationBtn.setText(R.string.game_already_reservation_txt);
					reservationBtn
							.setBackgroundResource(R.drawable.shape_btn_r3_gray_eaeaea);
					reservationBtn.setTextColor(getResources().getColor(
							R.color.color_555555));
				} else {
					reservationBtn.setVisibility(View.GONE);
					downoladLayout.setVisibility(View.GONE);
				}
			}
		} else {
			refreshContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs after each successful server load. For a downloadable game whose package is not on the
	 * device, a promotion entry may schedule the one-time download guide, and isDown clicks the
	 * header download button only when the network type is "1".
	 */
	private void checkAutoDownload() {
		if (gameDetail.getGameOrderType() == 3
				&& HttpUtil.isHttpLink(gameDetail.getDownloadUrl())) {
			
			if(isPromotio==true){
			
				if(!FileHelper.checkApkExist(
						mActivity,
						gameDetail.getInstalledPackname())) {
					// isDown survives only when the network type is "1". Its value here decides the
					// guide text in showGameDownloadGuide, and it decides the auto-click below.
					if(!isDown||!"1".equals(c_helper.c_fun.getNetWorkType(mActivity))){
						isDown=false;
					}
					guideAutoDown=isDown;
					// Show the download guide only once
					String channeName_KEY = c_preference.get(mActivity,GUIDEDOWNLOADKEY);
					if(TextUtils.isEmpty(channeName_KEY)){
						mHandler.postDelayed(runShowDownloadGuide,500);
					
					}
				}
				// isPromotio is consumed here so later refreshes do not schedule the guide again.
				isPromotio=false;
			}
		
			
			if(!FileHelper.checkApkExist(
					mActivity,
					gameDetail.getInstalledPackname())) {
				// Clicks the header download button as if the user had tapped it, with the same
				// snapshot fields as the header listener.
				if(isDown&&"1".equals(c_helper.c_fun.getNetWorkType(mActivity))){
					GameDownloadBtnInfo info = new GameDownloadBtnInfo();
					info.downloadInfo = downloadManager.getDownloadInfoById(gameDetail
							.getId());
					info.downloadManager = downloadManager;
					info.packageName = gameDetail.getInstalledPackname();
					info.gameId = gameDetail.getId();
					info.url = gameDetail.getDownloadUrl();
					info.setLayout(headDownoladLayout);
					GameDownloadHelper.clickDownloadBtn(GameDetailActivity.this, gameIcon,
							info,
							GameDownloadHelper.DOWNLOAD_PAGE_GAME_DETAIL_3);

					isDown=false;
				}else{
					isDown=false;
				}
			}
			
		}
	}

	/**
	 * Click handler for reservation buttons: opens the order URL through GameEnterActivity with
	 * the game name as title and type 3.
	 */
	class Reservation implements View.OnClickListener {
		private String url;
		private String name;
		private String packageName;

		public Reservation(String name, String url, String packageName) {
			this.url = url;
			this.name = name;
			this.packageName = packageName;
		}

		@Override
		public void onClick(View v) {
			GameImgBean bean = new GameImgBean();
			bean.setTitle(name);
			bean.setType(3);
			bean.setGotoUrl(url);
			GameEnterActivity.logicEnterActivity(mActivity, null, bean, false);
		}
	}

	private void steTitleName() {
		titleName.setText(gameDetail.getName());
	}

	/**
	 * Synchronous database read; initData calls it only after isGameDetailExist reported the game.
	 */
	private void getDataFromLocal() {
		gameDetail = RedListData.getIRedListDb().getGameDetail(
				mActivity.getApplicationContext(), gameId);
	}

	/**
	 * Clamps alpha into 0..255 before applying it; 300 becomes 255 and -5 becomes 0.
	 */
	@TargetApi(16)
	public void changeTitlebarAlpha(int alpha) {
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha >= 255) {
			alpha = 255;
		}
		titlebarBackground.setAlpha(alpha);
	}

	/**
	 * Moves the given image from start_location to the download badge icon. When the source is
	 * taller than 26dp in pixels the offsets also subtract the badge size; with end (900,100),
	 * start (300,800) and a 48×48 badge they become 552 and -748 instead of 600 and -700.
	 */
	public void setMyselfAnimat(ImageView imge, int[] start_location,
			int height, int width,
			GameDownAnimationInfter gameDownAnimationInfter) {
		if (gameDownImg != null) {
			anim_mask_layout = null;
			anim_mask_layout = MyselfDataHelper.createAnimLayout(this);
			anim_mask_layout.addView(imge);
			View view = MyselfDataHelper.addViewToAnimLayout(anim_mask_layout,
					imge, start_location);
			int[] end_location = new int[2];
			gameDownImg.getLocationInWindow(end_location);
			int mheight = c_helper.c_fun.screen_dp_2_px(getApplicationContext(),
					26f);
			int offset_x = 0;
			int offset_y = 0;

			if (mheight < height) {
				offset_x = end_location[0] - start_location[0]
						- gameDownImg.getWidth();
				offset_y = end_location[1] - start_location[1]
						- gameDownImg.getHeight();
			} else {
				offset_x = end_location[0] - start_location[0];
				offset_y = end_location[1] - start_location[1];
			}

			MyselfDataHelper.getDownGameAnimationSet(view, imge, offset_x,
					offset_y, gameDownAnimationInfter);
		}
	}

	/**
	 * Reports the tap to statistics first; then, for enterType 0, it opens the game's group only
	 * when bindStatus is nonzero, and for any other enterType it closes this activity.
	 */
	class EnterGroup implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			userInfoActionReporting(StatisticsConstant.ACTION_1928,
					AppDefine.NA);
			if (enterType == 0) {
				if (gameDetail.getBindStatus() == 0) {
					return;
				} else {
					MessageActivityEntry.enterGroupDetailActivity(mActivity,
							gameDetail.getGroupId(), 1, false, false, "", false);
				}
			} else {
				mActivity.finish();
			}

		}
	}

	/**
	 * The guide popup is dismissed before the window goes away; a tap on the title back button has
	 * set isAppBack so the activity finishes directly.
	 */
	@Override
	public void onBackPressed() {
		if (gameDownloadGuide != null && gameDownloadGuide.isShowing()) {
			gameDownloadGuide.dismiss();
			gameDownloadGuide = null;
		}
		if (isAppBack) {
			super.finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Translates the header by the list's scroll, clamped at minTranslation: with a 600px header,
	 * scrollY 150 gives -150 and scrollY 900 gives -600. Pull-to-refresh is enabled only while the
	 * list cannot scroll further up.
	 */
	@Override
	public void onScrollCallbacks(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		if (enableScroll) {
			int translationY;
			int scrollY = QuickReturnUtils.getScrollY(view, heights);
			translationY = Math.max(-scrollY, minTranslation);
			headerContainer.setTranslationY(translationY);
				boolean isScrollTop = !CommHelper.canChildScrollUp(view);
				refreshContainer.setEnabled(isScrollTop);
			
			// The floating download bar appears once the game info header is scrolled away
			if (headInfoHeight > scrollY) {
				folatView.setVisibility(View.GONE);
			} else {
				folatView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * When the recommendation list comes to rest, its visible games are reported through
	 * gameInfoExposure.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState, int pagePosition) {
		if(currentTabIndex ==TAB_INDEX_RECOM && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&recommendFragment!=null){
			recommendFragment.gameInfoExposure();
		}
	}
	
	/**
	 * Records the tab, recolours the two labels and swaps which fragment is shown. The
	 * recommendation tab also clears visibleList and reruns gameInfoExposure after 50ms; the
	 * description tab gets its spacer height only once headHeight is known.
	 */
	private void swichTab(int position){
		// Returns early only when neither fragment exists yet.
		if(recommendFragment==null&&detailFragment==null){
			return;
		}
		currentTabIndex = position;
		switch (position) {
		case TAB_INDEX_DETAIL:
			detailBtn.setTextColor(getResources().getColor(R.color.color_2dbe60));
			recomBtn.setTextColor(getResources().getColor(R.color.color_7c7c7c));
			getSupportFragmentManager().beginTransaction().hide(recommendFragment).show(detailFragment).commitAllowingStateLoss();
			if(headHeight>0)
			detailFragment.setHeadHeight(headHeight-lineHeight);
			break;
		case TAB_INDEX_RECOM:
			detailBtn.setTextColor(getResources().getColor(R.color.color_7c7c7c));
			recomBtn.setTextColor(getResources().getColor(R.color.color_2dbe60));
			getSupportFragmentManager().beginTransaction().hide(detailFragment).show(recommendFragment).commitAllowingStateLoss();
			if(recommendFragment!=null){
				recommendFragment.setHeadHeight(headHeight);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						recommendFragment.visibleList.clear();
						recommendFragment.gameInfoExposure();
					}
				}, 50);
				
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Intent extra keys read in onCreate; ENTERTYPEKEY is also used in the fragments' arguments.
	 */
	public static final String ENTERTYPEKEY="enter_type";
	public static final String ISDOWNKEY="isDown";
	public static final String ISPROMOTIOKEY="isPromotio";
	
	/**
	 * Preference key marking that the download guide has been shown
	 */
	public static final String GUIDEDOWNLOADKEY = "enter_guide_download_key";
	/**Shows the download guide popup below the head download button*/
	public void showGameDownloadGuide(){
		if(headDownoladLayout!=null){
			if(gameDownloadGuide==null){
				View view=LayoutInflater.from(mActivity).inflate(R.layout.game_download_guide_popuwindow_show, null);
				TextView guide_text=(TextView) view.findViewById(R.id.guide_popuwidow_tx);
				int textID=R.string.start_download_game;
				// guideAutoDown selects the second text, set when checkAutoDownload kept isDown.
				if(guideAutoDown){
					textID=R.string.onclick_download_game;
				}
				guide_text.setText(textID);
				gameDownloadGuide=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
			}
			// Drops below the header download layout, shifted left by a sixteenth of its width and
			// down 5px; a 160px wide layout gives an x offset of -10.
			gameDownloadGuide.showAsDropDown(headDownoladLayout, -headDownoladLayout.getWidth()/16, 5);
			// The popup closes itself after 3 seconds, and the preference write marks the guide as
			// shown so checkAutoDownload does not schedule it again.
			new Handler().postDelayed(dismissPopup, 3*1000);
			c_preference.set(mActivity,GUIDEDOWNLOADKEY,"1");
		}
	}
	
	/**
	 * Posted 500ms after the load; if the activity was stopped in the meantime the guide is not
	 * shown and the preference is not written.
	 */
	Runnable runShowDownloadGuide=new Runnable() {
		
		@Override
		public void run() {
			if(isShowActivity){
				showGameDownloadGuide();
			}
		}
	};
	Runnable dismissPopup=new Runnable() {
		
		@Override
		public void run() {
			dismissDownloadGuide();
		}
	};

	/**
	 * Dismisses only while the popup is showing and the activity is not finishing; the field is
	 * cleared so the next show builds a new popup.
	 */
	public void dismissDownloadGuide() {
		if (gameDownloadGuide != null && gameDownloadGuide.isShowing()
				&& mActivity != null && !mActivity.isFinishing()) {
			gameDownloadGuide.dismiss();
			gameDownloadGuide = null;
		}
	}

	/**
	 * Sends a statistics event with the fixed "8000" value, the action and the duration; the
	 * remaining fields are AppDefine.NA.
	 */
	private void userInfoActionReporting(String action, String duration_time) {
		StatisticsUtil.statisticsDataHelper(mActivity,
				"8000", action,
				AppDefine.NA,
				duration_time,
				AppDefine.NA,
				AppDefine.NA);
	}

}
