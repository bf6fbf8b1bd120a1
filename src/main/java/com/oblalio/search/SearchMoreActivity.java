/*
 * Shows one category of search results (channels, users, the four message-style categories, or
 * games) for a keyword and lets the user search again, pull to refresh and load further pages.
 * onCreate reads the intent, builds the views and hands the shared listSearchbean and holder map
 * to SearchMoreAdapter. searchInfo replaces the results through getSearchInfo(true), loadMoreData
 * appends the next page through getSearchInfo(false), and downReflush reloads page 1. Download
 * progress arrives through a listener that is attached only between onResume and onPause, and is
 * passed through mHandler to the row holder found in the map. gameInfoExposure reports game rows
 * that have newly scrolled into view.
 */
package com.oblalio.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.R;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.search.adapter.more.SearchMoreAdapter;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.bean.SearchTotalBean;
import com.oblalio.search.helper.SearchData;
import com.oblalio.search.helper.SearchHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity keeps one SearchBean as its result state; every search, refresh and load-more reads
 * or rewrites it, and the flags below keep these requests from overlapping.
 */
public class SearchMoreActivity extends BaseActivity {

	
	/**
	 * List header inflated in findView; its text names the category chosen by type.
	 */
	private View															headTopView;

	/**
	 * Overlay rebuilt on every call to setMyselfAnimat to carry the flying download icon.
	 */
	private ViewGroup													   anim_mask_layout;
	
	/**
	 * Message codes for mHandler; the download listener posts them and handleMessageEx switches on
	 * them.
	 */
	private static final int												HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED	= 0;						// 下载进度改变
	private static final int												HANDLER_TAG_DOWNLOAD_STATUS_CHANGED	   = 1;							// 下载进度状态
	private static final int												HANDLER_TAG_DOWNLOAD_FAILED			   = 2;							// 下载失败


	/**
	 * Pull-to-refresh wrapper; its listener calls downReflush only when no search is running and a
	 * keyword is set.
	 */
	private SwipeRefreshLayout											  refreshContainer;
	private ProgressBar													 searchLoadingBar;		// 加载进度条
	private ImageButton													 searchTitleImgBtn;		// 右边搜索图标按钮
	private TextView														searchNoReulstTv;		// 没有结果提示语
	private NewMyListView													searchListview;			// 列表信息
	private LinearLayout													searchMoreNoReulstLinear;
	private RelativeLayout												  searchShowRelat;
	private LinearLayout													searchMoreShowLinear;
	private TextView														searchMoreShowTx;
	private ImageView													   searchClearImg;
	private EditText														searchTitleEdt;			// 搜索输入源
	private TextView														searchTopNameTv;
	private Resources												   	   	rs;										// 资源ID
	private RotateAnimation												 rotateAnimation;
	private SearchMoreAdapter											   mSearchAdapter;
	/**
	 * Checked by the refresh listener before it starts downReflush; downReflush resets it to
	 * false.
	 */
	private boolean														 isReflush				   = false;					// 是否刷新
	/**
	 * Set by loadMoreData and cleared when the page request succeeds or fails, so onLoadMore
	 * cannot start a second page request while one is in flight.
	 */
	private boolean														 mIsLoadingMore;											// 是否加载更多
	/**
	 * One-based page number sent to the server; new searches and refreshes reset it to 1 and
	 * loadMoreData increments it.
	 */
	private int															 mPage					   = 1;						// 页标
	/**
	 * Page size; a page holding at least this many items means another page may exist. With 24
	 * items isMoreData becomes true; with 23 it becomes false and the no-more footer shows.
	 */
	private int															 mLimit					   = 24;					// 每页长度
	private ImageView													   gameDownImg;
	/**
	 * Current result set; the adapter receives it through its constructor and updateData, and
	 * load-more appends into its lists in place.
	 */
	private SearchBean													  listSearchbean			   = new SearchBean();		// 初始化列对象
	private String														  keyword					   = "";
	/**
	 * Category key from the intent; it picks which SearchBean list is counted, cleared, appended
	 * and shown.
	 */
	private String														  type					      = "";						// 判断结果来自那一个接口
	/**
	 * True from the moment searchInfo accepts a keyword until getSearchInfo's callback runs; while
	 * true, new searches, load-more and pull-to-refresh are refused.
	 */
	private boolean														 isSearch				   = false;
	private boolean														 isMoreData				   = false;					// 处理没有更多数据信息显示
	/**
	 * Written both by findView and as a scratch value by sizeData, which returns it.
	 */
	private int															 initSize				 	= 0;
	/**
	 * This flag and the three like it below (isSpecialCharacters, isEmptyCharacters, isError)
	 * throttle their toasts: each is set false when its toast shows and set back to true showTime
	 * ms later.
	 */
	private boolean														 isPassCharacters			= true;
	private Handler														 handler					 = null;
	private boolean														 isSpecialCharacters		= true;
	private boolean														 isEmptyCharacters		  = true;
	private boolean														 isError					= true;
	private int															 showTime				   = 3000;
	/**
	 * Input is cut to this many characters in afterTextChanged.
	 */
	private static final int												MAXLENGTH				  = 30;
	/**
	 * Footer modes passed to NewMyListView.changeLoadMoreView: loading, no more data, or hidden.
	 */
	private static final int											    VISIBLE_LOADING			= 1;
	private static final int												VISIBLE_NO_MORE			= 2;
	private static final int											    GONE						= 3;
	private TextView													    gameDownNumberTx;
	private View														   gameDownView;
	/**
	 * Download id to row holder; it is passed to the adapter and read here to route download
	 * events to a visible row.
	 */
	private Map<String, RedGameHolder>									  map = new HashMap<String, RedGameHolder>();
	private GameDownloadManager											 downloadManager;
	private IDownloadListener											   downloadListener;
	/**
	 * True from onCreate until the first onStop, so onResume re-reports game exposure only when
	 * the user returns from another screen.
	 */
	private boolean														 isShowActivity;

	// 接收下载游戏成功
	private BroadcastReceiver											   receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.oblalio.group.installed.app.success".equals(intent.getAction())
					|| "com.oblalio.group.installing.game".equals(intent.getAction())) {
				String downloadId = intent.getStringExtra("gameId");
				RedGameHolder holder = map.get(downloadId);
				if(holder != null){
					mSearchAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Registered in onCreate and kept until onDestroy; it marks the strategy with the matching URL
	 * as not collected.
	 */
	BroadcastReceiver delete_collect_info_Boradcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String strategyUrl_Str = intent.getStringExtra("strategy_url");
				updateStrategy(strategyUrl_Str, false);
			}
		}
	};
	
	/**
	 * Refreshes the download counter badge whenever the download-change broadcast arrives.
	 */
	private BroadcastReceiver updategameDownNumReceiver = new  BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MyselfDataHelper.gameDownTxNumber(mActivity,gameDownNumberTx);

		}
	};


	/**
	 * Receives the messages posted by downloadListener, so the view updates happen in
	 * handleMessageEx rather than inside the download manager's callbacks.
	 */
	private Handler														mHandler				   = new AvoidLeakHandler<SearchMoreActivity>(this){
		@SuppressWarnings("unchecked")
		@Override
		protected void handleMessageEx(Message msg, SearchMoreActivity activity) {
			if (activity == null)
				return;
			GameDownloadInfo downloadInfo;
			switch (msg.what) {
			case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED:
				downloadInfo = (GameDownloadInfo) msg.obj;
				// A holder is updated only if its current game bean has the same id as the
				// download; otherwise the progress is dropped.
				Object obj = map.get(downloadInfo.getDownloadId());
				if(obj instanceof RedGameHolder){
					 RedGameHolder holder = (RedGameHolder)obj;
					 if(downloadInfo.getDownloadId().equals(holder.getGameBean().getId()) ){
						 holder.updateProgress(downloadInfo.getTotalSize(), downloadInfo.getCompleteSize()); 
					 }
	
				}
				break;
			// A status change can alter a row's button state, so the whole list is redrawn rather
			// than a single holder.
			case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED:
				mSearchAdapter.notifyDataSetChanged();
				break;
			case HANDLER_TAG_DOWNLOAD_FAILED:
				// For this code onFailed puts the boxed int error code into msg.obj.
				int  errorCode = (Integer) msg.obj;
				GameDownloadHelper.showDownloadFailedToast(mActivity.getApplicationContext(), errorCode);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Search as you type: each edit that leaves text runs searchInfo once the adapter exists, and
	 * clearing the field returns the screen to its empty prompt state.
	 */
	private TextWatcher													searchTextWatcher		   = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				showTopView();
				// setText below re-enters afterTextChanged with exactly MAXLENGTH characters, so
				// that second pass does not truncate again.
				if (s.length() > MAXLENGTH) {
					searchTitleEdt.setText(searchTitleEdt.getText().toString().subSequence(0, MAXLENGTH));
					searchTitleEdt.setSelection(MAXLENGTH);
					// The length toast shows at most once per showTime window even while the user
					// keeps typing.
					if (isPassCharacters) {
						isPassCharacters = false;
						WemeDialogs.showToast(SearchMoreActivity.this, 0, 13, rs.getString(R.string.search_content_length_show));
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isPassCharacters = true;
							}
						}, showTime);
					}

				}

				// The watcher is attached in findView, before initAdapter, so text set before the
				// adapter exists does not start a search.
				if (mSearchAdapter != null) {
					searchInfo();
				}
				
			} else {
				hiddenTopView();
				searchFinishView();
				emptyView();
			}
		}
	};

	private List<Integer>												   visibleList = new ArrayList<Integer>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchassort_activity);
		rs = getResources();
		handler = new Handler();
		// Order matters: findView needs type and listSearchbean from getIntentData, initAdapter
		// needs the list view and downloadManager from findView, and setDate's setText starts a
		// search through the watcher, which needs the adapter.
		getIntentData();
		findView();
		rotateAnimation = FloatWindowHelper.getRoateAnimation();
		initAdapter();
		setDate();
		setEventClick();
		// These two receivers live from here until onDestroy, unlike receiver, which is tied to
		// onResume and onPause.
		registerReceiver(delete_collect_info_Boradcast, new IntentFilter("delete_collect_info_Boradcast"));
		registerReceiver(updategameDownNumReceiver, new IntentFilter(GameDownloadHelper.BROADCAST_ACTION_DOWNLOAD_CHANGE));
		// Enables the two onEvent methods, which EventBus chooses by parameter type.
		EventBus.getDefault().register(this);
		searchTitleEdt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down of Enter so that a single press searches once;
				// returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					closeInput();
					searchInfo();
					commitStatistics(true);
				}
				return false;
			}
		});
		
		searchTitleEdt.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, "6502", AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA);
			}
		});
		downloadManager = GameDownloadManager.getInstance(mActivity.getApplicationContext());
		isShowActivity = true;
		// Delayed by 100 ms because gameInfoExposure reads the list's laid-out child views, which
		// may not exist yet during onCreate.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				gameInfoExposure();
			}
		}, 100);
	
	}

	/**
	 * 接收意图数据
	 */
	public void getIntentData() {
		// keyword and type may be null when the extras are missing; the default empty SearchBean
		// is replaced only when a bean was passed.
		Intent intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		type = 	 intent.getStringExtra("type");
		SearchBean bean = (SearchBean) intent.getSerializableExtra("beanobj");
		if(bean !=null){
			listSearchbean = bean;
		}
	}
	
	/**
	 * 设置显示数据
	 */
	public void setDate() {
		// Cursor position at the end of the keyword, or 0 when there is none.
		int selection;
		if(keyword == null){
			selection = 0;
		}else{
			selection = keyword.length();
		}
		
		if (!TextUtils.isEmpty(keyword)) {
			// Setting the text fires searchTextWatcher, so opening the screen with a keyword
			// immediately requests page 1 again and replaces the bean passed in the intent.
			searchTitleEdt.setText("" + keyword);
			searchTitleEdt.setSelection(selection);
			// Stored so commitStatistics can compare later keywords against the one the screen
			// opened with.
			c_preference.set(this, "staticstics_searchmore_keywork", keyword);
		} else {
			// Without a keyword the screen opens in its empty prompt state, with the window
			// resizing for the soft keyboard.
			hiddenTopView();
			searchFinishView();
			emptyView();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	@SuppressLint("InflateParams")
	public void findView() {
		searchTitleEdt = (EditText) findViewById(R.id.search_title_edt);
		searchClearImg = (ImageView) findViewById(R.id.search_clear_img);
		searchTitleImgBtn = (ImageButton) findViewById(R.id.search_title_imgBtn);
		searchTitleEdt.addTextChangedListener(searchTextWatcher);
		searchLoadingBar = (ProgressBar) findViewById(R.id.search_loading_bar);
		searchNoReulstTv = (TextView) findViewById(R.id.search_no_result_tv);
		searchShowRelat = (RelativeLayout) findViewById(R.id.search_more_relat);
		searchMoreShowLinear = (LinearLayout) findViewById(R.id.search_more_show_linear);
		searchMoreShowTx = (TextView) findViewById(R.id.search_more_show_tx);
		searchMoreNoReulstLinear = (LinearLayout) findViewById(R.id.search_more_no_reulst_linear);
		searchListview = (NewMyListView) findViewById(R.id.search_more_listview);
		searchListview.setIsRefresh(false);
		searchListview.setHeadbackgroud(R.color.color_eaeaea);
		searchListview.setMoreBackground(R.color.color_eaeaea);
		headTopView = getLayoutInflater().inflate(R.layout.search_more_head_listview, null);
		searchTopNameTv = (TextView) headTopView.findViewById(R.id.search_top_name_tv);
		refreshContainer = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		gameDownView =  findViewById(R.id.home_game_down_relat);
		gameDownView.setVisibility(View.VISIBLE);
		gameDownImg = (ImageView) findViewById(R.id.home_game_down_img);
		gameDownNumberTx = (TextView) findViewById(R.id.home_game_down_number);
		String edtHitStr = "";
		// message, guides, gift and information all count the same message-detail list and differ
		// only in title.
		if ("channel".equals(type)) {
			initSize = listSearchbean.getListChannelBean().size();
			searchTopNameTv.setText(rs.getString(R.string.search_channel_tv));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.search_channel_tv);
		} else if ("user".equals(type)) {
			initSize = listSearchbean.getListUserInfoBean().size();
			searchTopNameTv.setText(rs.getString(R.string.search_player_tv));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.search_player_tv);
		} else if ("message".equals(type)) {
			initSize = listSearchbean.getListMessageDetail().size();
			searchTopNameTv.setText(rs.getString(R.string.search_topic_tv));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.search_topic_tv);
		}else if ("guides".equals(type)) {
			initSize = listSearchbean.getListMessageDetail().size();
			searchTopNameTv.setText(rs.getString(R.string.search_strategy_tv));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.search_strategy_tv);
		}else if ("gift".equals(type)) {
			initSize = listSearchbean.getListMessageDetail().size();
			searchTopNameTv.setText(rs.getString(R.string.group_tab_gift));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.group_tab_gift);
		}else if ("information".equals(type)) {
			initSize = listSearchbean.getListMessageDetail().size();
			searchTopNameTv.setText(rs.getString(R.string.group_tab_news));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.group_tab_news);
		}else if ("game".equals(type)) {
			initSize = listSearchbean.getListRedGame().size();
			searchTopNameTv.setText(rs.getString(R.string.serarch_red_game));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.serarch_red_game);
		}
		searchListview.addHeaderView(headTopView);
		// 初始化下一页是否有更多数据信息
		if (initSize >= mLimit) {
			isMoreData = true;
			searchListview.changeLoadMoreView(GONE);
		} else {
			searchListview.changeLoadMoreView(VISIBLE_NO_MORE);
		}
		searchTitleEdt.setHint(edtHitStr);
		searchMoreShowTx.setText(edtHitStr);
		refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh proceeds only when no search is in flight and a keyword exists;
				// otherwise the list is told the refresh is complete at once.
				if ((isReflush == false) && (isSearch == false) && (!TextUtils.isEmpty(keyword))) {
					closeInput();
					refreshContainer.setRefreshing(true);
					downReflush();
				} else {
					searchListview.onRefreshComplete();
				}
			}
		});

		searchListview.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// Load-more needs more data expected, no search running, the spinner hidden
					// and a non-empty keyword, on top of no page request already running.
					if (isMoreData && (!isSearch && searchLoadingBar.getVisibility() == View.GONE)) {
						if (!TextUtils.isEmpty(keyword)) {
							loadMoreData();
						}
					}
				}
			}

			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {
				// Touch scrolling hides the keyboard; once scrolling stops, newly visible game
				// rows are reported.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					closeInput();
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					gameInfoExposure();
				}
			}
		});
		// initAdapter runs after findView, so the adapter receives this manager instead of null.
		downloadManager = GameDownloadManager.getInstance(mActivity.getApplicationContext());
	}
	
	private void initAdapter() {
		// The adapter shares listSearchbean and map with this activity, so changes made here
		// become visible after notifyDataSetChanged.
		mSearchAdapter = new SearchMoreAdapter(this, type, keyword, listSearchbean, 1,downloadManager, map);
		searchListview.setAdapter(mSearchAdapter);
	}

	private void setEventClick() {
		findViewById(R.id.search_title_back_imgb).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		searchTitleImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeInput();
				searchInfo();
				commitStatistics(true);
			}
		});

		searchClearImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchTitleEdt.setText("");
			}
		});
		
		// Events are forwarded only for downloads with a holder in map, so downloads with no row
		// on this screen cause no UI work.
		downloadListener = new IDownloadListener() {
			@Override
			public void onSpeedChanged(String downloadId, long rate, int totalSpeed) {
			}

			@Override
			public void onProgressChanged(String downloadId, GameDownloadInfo downloadInfo) {
				RedGameHolder holder = map.get(downloadId);
				if(holder != null){
				   mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED, downloadInfo).sendToTarget();	
				}
			}

			@Override
			public void onDownloadStatusChanged(String downloadId, GameDownloadInfo downloadInfo) {
		        RedGameHolder holder = map.get(downloadId);
		        if(holder != null ){
		           mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, downloadInfo).sendToTarget();
		        }
			}

			@Override
			public void onFailed(String downloadId, String url, String localPath, int errorCode) {
				RedGameHolder holder = map.get(downloadId);
				if(holder != null ){
				   mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, errorCode).sendToTarget();
				   // A failure sends both a toast message and a status-change message so the row
				   // is redrawn after the error.
				   mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED,downloadId).sendToTarget();
				}
			}
			
		};

		gameDownView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsEnterActivity.enterGoMyDownloadListActivity(mActivity,"6600");
			}
		});
	
	}

	/**
	 * 搜索逻辑
	 */
	private void searchInfo() {
		if (!isSearch) {
			StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, "6503", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			isMoreData = false;
			isSearch = true;
			keyword = searchTitleEdt.getText().toString();
			// The footer stays hidden until getSearchInfo learns whether more pages exist.
			searchListview.changeLoadMoreView(GONE);
			if (!TextUtils.isEmpty(keyword.trim())) {
				// A keyword that isCheckStringFilter flags is not sent; the screen falls back to
				// the empty state and shows the filter toast.
				if (!FloatWindowHelper.isCheckStringFilter(keyword)) {
					searchLodingView();
					mPage = 1;
					// Old rows are cleared and pushed to the adapter before the request, so stale
					// results do not show while the new ones load.
					clearData();
					mSearchAdapter.updateData(listSearchbean);
					mSearchAdapter.notifyDataSetChanged();
					getSearchInfo(true);
				} else {
					searchFinishView();
					emptyView();
					isSearch = false;
					if (isSpecialCharacters) {
						WemeDialogs.showToast(this, 0, 13, rs.getString(R.string.search_fillter_show));
						isSpecialCharacters = false;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isSpecialCharacters = true;
							}
						}, showTime);
					}
				}
			} else {
				// A blank or whitespace-only keyword releases the search guard and shows the
				// throttled empty-input toast.
				isSearch = false;
				if (isEmptyCharacters) {
					WemeDialogs.showToast(this, 0, 13, rs.getString(R.string.search_empty_show));
					isEmptyCharacters = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isEmptyCharacters = true;
						}
					}, showTime);
				}
			}
		}
	}

	/**
	 * 搜索中
	 */
	private void searchLodingView() {
		// While loading, the spinning progress bar takes the place of the search button;
		// searchFinishView reverses this.
		searchTitleImgBtn.setVisibility(View.GONE);
		searchLoadingBar.setVisibility(View.VISIBLE);
		searchLoadingBar.startAnimation(rotateAnimation);
	}

	/**
	 * 搜索完成
	 */
	private void searchFinishView() {
		searchTitleImgBtn.setVisibility(View.VISIBLE);
		searchLoadingBar.setVisibility(View.GONE);
		searchLoadingBar.clearAnimation();
	}

	/**
	 * 搜索结果不为空
	 */
	private void resultView() {
		refreshContainer.setVisibility(View.VISIBLE);
		searchShowRelat.setVisibility(View.GONE);
	}

	/**
	 * 搜索结果为空
	 */
	@SuppressWarnings("deprecation")
	private void noresultView(String keyword) {
		// The keyword is wrapped in an HTML font tag before formatting, e.g. "abc" becomes <font
		// color='#2dbe60'>abc</font>, and Html.fromHtml renders it highlighted in the no-result
		// text.
		if (!TextUtils.isEmpty(keyword)) {
			searchShowRelat.setVisibility(View.VISIBLE);
			String no_resultStr = String.format(rs.getString(R.string.search_no_result_show), "<font color='#2dbe60'>"+ keyword + "</font>");
			searchNoReulstTv.setText(Html.fromHtml(no_resultStr));
			searchMoreNoReulstLinear.setVisibility(View.VISIBLE);
			searchMoreShowLinear.setVisibility(View.GONE);
		} else {
			hiddenTopView();
			searchFinishView();
			emptyView();
		}
	}

	private void showTopView() {
		searchClearImg.setVisibility(View.VISIBLE);
	}

	private void hiddenTopView() {
		searchClearImg.setVisibility(View.GONE);
	}
	
	/**
	 * Reloads page 1 for the current keyword and replaces listSearchbean with it, or clears the
	 * list when the server returns none.
	 */
	private void downReflush() {
		isReflush = false;
		mPage = 1;
		searchLodingView();
		SearchData.getSearchbeHttper().getSearchMoreInfo(getApplicationContext(), UserInfoBean.getUserId(this), keyword, type, mPage, mLimit, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				refreshContainer.setRefreshing(false);
				SearchTotalBean searchTotalBean = (SearchTotalBean) object;
				List<SearchBean> tempListSearch = searchTotalBean.getListBean(); // 返回的结果
				String keyWorkStr = searchTotalBean.getKeyWorks(); // 返回的搜索
																											// key
				searchListview.onRefreshComplete();
				// The response carries the keyword it answers; a response for an older keyword is
				// ignored, so a late refresh cannot overwrite newer results.
				if (keyWorkStr.equals(keyword)) {
					isReflush = false;
					searchFinishView();
					int size = 0;
					// Only the first SearchBean in the response is used; e.g. 30 items sets
					// isMoreData, while 5 items shows the no-more footer.
					if ((null != tempListSearch) && (tempListSearch.size() > 0)) {
						size = sizeData(tempListSearch.get(0));
					}
					if (size >= mLimit) {
						isMoreData = true;
					} else {
						isMoreData = false;
						searchListview.changeLoadMoreView(VISIBLE_NO_MORE);
					}
					if ((tempListSearch != null)&&(tempListSearch != null) && (tempListSearch.size() != 0)) {
						listSearchbean = tempListSearch.get(0);
					} else {
						clearData();
					}
					mSearchAdapter.updateData(listSearchbean);
					mSearchAdapter.notifyDataSetChanged();
					gameInfoExposure();
				}
			}
			
			@Override
			public void onFailure(Object object) {
				refreshContainer.setRefreshing(false);
				searchListview.onRefreshComplete();
				searchFinishView();
				// The failure toast appears only when the network is down; other failures just end
				// the refresh.
				if (!c_helper.c_fun.is_network_ok(SearchMoreActivity.this)) {
					WemeDialogs.showToast(SearchMoreActivity.this, 0, 14, rs.getString(R.string.comm_error_no_network));
				}
			}
		});
	}

	/**
	 * 加载更多数据方法
	 */
	private void loadMoreData() {
		// With no network the page number is left alone; otherwise the page is incremented before
		// the request and getSearchInfo(false) undoes that on failure.
		if(!c_helper.c_fun.is_network_ok(this)) {
			WemeDialogs.showToast(this, 0, 14, rs.getString(R.string.comm_error_no_network));
		} else {
			mIsLoadingMore = true;
			searchListview.changeLoadMoreView(VISIBLE_LOADING);
			mPage++;
			getSearchInfo(false);
		}
	}
	
	/**
	 * b_search true replaces the results with page mPage (a new search); false appends that page
	 * to the current lists (load-more). Both ignore responses for a keyword other than the current
	 * one.
	 */
	private void getSearchInfo(final boolean b_search) {
		SearchData.getSearchbeHttper().getSearchMoreInfo(getApplicationContext(), UserInfoBean.getUserId(this), keyword, type, mPage, mLimit,new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				SearchTotalBean searchTotalBean = (SearchTotalBean) object;
				List<SearchBean> tempListSearch = searchTotalBean.getListBean();
				String keyWorkStr = searchTotalBean.getKeyWorks();
				if (keyWorkStr.equals(keyword)) {
					int size = 0;
					if ((null != tempListSearch) && (tempListSearch.size() > 0)) {
						size = sizeData(tempListSearch.get(0));
					}
					if (size >= mLimit) {
						isMoreData = true;
						// A full page keeps load-more enabled and hides the footer until the next
						// scroll to the bottom.
						searchListview.changeLoadMoreView(GONE);
					} else {
						isMoreData = false;
						searchListview.changeLoadMoreView(VISIBLE_NO_MORE);
					}
					// A non-empty response replaces the rows; an empty but non-null list shows the
					// no-result view; a null list leaves the view as it was.
					if (b_search) {
						if ((null != tempListSearch) && (tempListSearch.size() > 0)) {
							resultView();
							if (TextUtils.isEmpty(keyword)) {
								clearData();
							} else {
								listSearchbean = tempListSearch.get(0);
							}
							mSearchAdapter.updateData(listSearchbean);
							mSearchAdapter.notifyDataSetChanged();
						}
						if ((tempListSearch != null) && (tempListSearch.size() == 0)) {
							noresultView(keyword);
						}
						// The remembered visible positions are cleared so every game visible in
						// the new results counts as newly shown.
						visibleList.clear();
						gameInfoExposure();
					} else {
						// If a new search started while this page was loading, the page is
						// discarded so it does not mix into the new results.
						if (!isSearch) {
							if ((listSearchbean != null) &&(tempListSearch != null) && (tempListSearch.size() > 0)) {
								if ("channel".equals(type)) {
									if((listSearchbean != null) && tempListSearch.get(0).getListChannelBean() != null){
										listSearchbean.getListChannelBean().addAll(tempListSearch.get(0).getListChannelBean());
									}else{
										clearData();
									}
								
								}
								if ("user".equals(type)) {
									if((listSearchbean != null) && tempListSearch.get(0).getListUserInfoBean() != null){
									   listSearchbean.getListUserInfoBean().addAll(tempListSearch.get(0).getListUserInfoBean());
									}else{
										clearData();
									}
								}
								// The four message-style types share one list, matching sizeData
								// and clearData.
								if ("message".equals(type)||"guides".equals(type)
									||"gift".equals(type)||"information".equals(type)) {
									if((listSearchbean != null) && (tempListSearch != null)&& tempListSearch.get(0).getListMessageDetail() != null){
									   listSearchbean.getListMessageDetail().addAll(tempListSearch.get(0).getListMessageDetail());
									}else{
										clearData();
									}
								}
								if ("game".equals(type)) {
									if((listSearchbean != null) && tempListSearch.get(0).getListRedGame() != null){
									   listSearchbean.getListRedGame().addAll(tempListSearch.get(0).getListRedGame());
									}else{
										clearData();
									}
								}
							}else{
								clearData();
							}
							mSearchAdapter.notifyDataSetChanged();
						}
					}
					searchFinishView();
				}
				// Both guards are released whether or not the response matched the keyword, so a
				// stale response still unblocks later requests.
				isSearch = false;
				mIsLoadingMore = false;
			}
			@Override
			public void onFailure(Object object) {
				// The failure object is an Integer error code; code 2 shows the server-error
				// toast.
				int iError = (Integer) object;
				if (iError == 2) {
					WemeDialogs.showToast(SearchMoreActivity.this, 0, 7, rs.getString(R.string.comm_error_server));
				}
				if (b_search) {
					// Saved before emptyView, which sets keyword to "", so the no-result message
					// can still show what was searched.
					String failedKeyword = keyword;
					searchFinishView();
					emptyView();
					if (sizeData(listSearchbean) == 0) {
						noresultView(failedKeyword); // 结果为空的处理
					}
					// With the network up the failure is reported as a timeout; with it down the
					// no-network toast is throttled through isError.
					if (c_helper.c_fun.is_network_ok(SearchMoreActivity.this)) {
						WemeDialogs.showToast(SearchMoreActivity.this, 0, 7, rs.getString(R.string.comm_error_time_out));
					} else {
						if (isError) {
							if (!c_helper.c_fun.is_network_ok(SearchMoreActivity.this)) {
								WemeDialogs.showToast(SearchMoreActivity.this, 0, 7, rs.getString(R.string.comm_error_no_network));

							}
							isError = false;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									isError = true;
								}
							}, showTime);
						}
					}
					// If earlier rows remain, the footer marks the end so the user is not offered
					// more pages.
					if (sizeData(listSearchbean) > 0) {
						searchListview.changeLoadMoreView(VISIBLE_NO_MORE);
					}
				} else {
					mIsLoadingMore = false;
					// a new search or refresh may have reset mPage to 1 meanwhile
					mPage = Math.max(1, mPage - 1);
					searchListview.changeLoadMoreView(GONE);
				}
				isSearch = false;
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
        super.onResume();
		// The download listener and install receiver are added here and removed in onPause. Updates
		// are received only while the activity is resumed.
		if (downloadManager != null) {
			// Adding the listener here and removing it in onPause keeps progress updates limited
			// to the time the screen is visible.
			downloadManager.addDownloadListener(downloadListener);
		}
		if (receiver != null) { 
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblalio.group.installed.app.success");
			filter.addAction("com.oblalio.group.installing.game");
			registerReceiver(receiver, filter);
		}
        
		// Redraws rows whose download or install state may have changed while the screen was
		// hidden.
		if(mSearchAdapter != null){
		  mSearchAdapter.notifyDataSetChanged();
		}
		// onCreate already schedules the first exposure report, so this branch reports again only
		// after a return from onStop, starting from an empty visible set.
		if(!isShowActivity){
		  visibleList.clear();
		  gameInfoExposure();
		}
		
		MyselfDataHelper.gameDownTxNumber(mActivity,gameDownNumberTx);

		StatisticsUtil.statisticsDataHelper(this, "6600", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
	
	@Override
	protected void onPause() {
		if (downloadManager != null) {
			downloadManager.removeDownloadListener(downloadListener);
		}
		if(receiver != null){
			// Pairs with the registration in onResume; both are skipped together only if receiver
			// were null.
			unregisterReceiver(receiver);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Marks that the screen has been fully hidden, enabling the exposure re-report in the next
		// onResume.
		isShowActivity = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters what onCreate registered: EventBus and the two long-lived receivers.
		EventBus.getDefault().unregister(this);
		if (delete_collect_info_Boradcast != null) {
			unregisterReceiver(delete_collect_info_Boradcast);
		}
		if(updategameDownNumReceiver != null){
			unregisterReceiver(updategameDownNumReceiver);
		}
		super.onDestroy();
	}

	private void closeInput() {
		c_helper.c_fun.input_method_hide(this, searchTitleEdt);
	}

	private void finishActivity() {
		finish();
	}
	
	/**
	 * Returns the size of the list that type selects in the given bean, treating a null list or
	 * null bean as 0. Example: a game-type bean with 12 games returns 12. The result is also
	 * written to initSize.
	 */
	private int sizeData(SearchBean listSearchbeanTemp) {
		if(listSearchbeanTemp != null){
			if (("channel").equals(type)) {
				initSize = listSearchbeanTemp.getListChannelBean() != null?listSearchbeanTemp.getListChannelBean().size():0;
			} else if (("user").equals(type)) {
				initSize = listSearchbeanTemp.getListUserInfoBean() != null?listSearchbeanTemp.getListUserInfoBean().size():0;
			} else if (("message").equals(type)||"guides".equals(type)||"gift".equals(type)
				||"information".equals(type)) {
				initSize = listSearchbeanTemp.getListMessageDetail() != null? listSearchbeanTemp.getListMessageDetail().size():0;
			} else if (("game").equals(type)) {
				initSize = listSearchbeanTemp.getListRedGame() != null? listSearchbeanTemp.getListRedGame().size():0;
			}
		}else{
			initSize = 0;
		}
		return initSize;
	}

	/**
	 * 清空数据
	 */
	private void clearData() {
		if (listSearchbean != null) {
			if (("channel").equals(type) && listSearchbean.getListChannelBean() != null) {
				listSearchbean.getListChannelBean().clear();
			} else if (("user").equals(type) && listSearchbean.getListUserInfoBean() != null) {
				listSearchbean.getListUserInfoBean().clear();
			} else if ((("message").equals(type)||"guides".equals(type)||"gift".equals(type)
				||"information".equals(type)) && listSearchbean.getListMessageDetail() != null) {
				listSearchbean.getListMessageDetail().clear();
			}
		}
	}
	
	
	/**
	 * Returns to the placeholder state: results cleared, footer hidden, prompt shown and keyword
	 * set to "", which also stops refresh and load-more until a new keyword is searched.
	 */
	private void emptyView() {
		clearData();
		searchListview.changeLoadMoreView(GONE);
		keyword = "";
		refreshContainer.setVisibility(View.VISIBLE);
		searchShowRelat.setVisibility(View.VISIBLE);
		searchMoreShowLinear.setVisibility(View.VISIBLE);
		searchMoreNoReulstLinear.setVisibility(View.GONE);
		
		if(mSearchAdapter != null){
		   mSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posted through EventBus when a strategy is collected; it marks the matching entry with
	 * strategy type "1".
	 */
	public void onEvent(CollectInfoBean bean) {
		if(bean != null) {
			updateStrategy(bean.getStrategyUrl(), true);
		}
	}
	
	/**
	 * Marks every listed message whose main uuid equals the event's message as read, then redraws.
	 */
	public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean) {
		if(updateMsgStatusEventBusBean != null && listSearchbean != null) {
			if (("message".equals(type)||"guides".equals(type)||"gift".equals(type)
				||"information".equals(type)) && listSearchbean.getListMessageDetail() != null) {
			   for (int j = 0; j < listSearchbean.getListMessageDetail().size(); j++) {
					SearchMessage searchMessage = listSearchbean.getListMessageDetail().get(j);
					if (updateMsgStatusEventBusBean.getChannelMessageDetailBean().getMainUuid().equals(searchMessage.getMessageBean().getMainUuid())) {
						searchMessage.getMessageBean().setTopicIsRead(true);
					}
				}
			}
			
			if (mSearchAdapter != null) {
				mSearchAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Uses the collect list only when the bean's type is STRATEGY_TYPE and the list is non-empty;
	 * the first entry whose URL matches gets strategy type "1" when b_flag is true or "0" when
	 * false, and the list is redrawn.
	 */
	private void updateStrategy(String strategyUrl_Str, boolean b_flag) {
		if(listSearchbean != null) {
			List<CollectInfoBean> listCollect = null;
			for (int i = 0; i < listSearchbean.getListCollectInfoBean().size(); i++) {
				if (listSearchbean.getType() == SearchBean.STRATEGY_TYPE) {
					listCollect = listSearchbean.getListCollectInfoBean();
					break;
				}
			}
			for (int i = 0; listCollect != null && i < listCollect.size(); i++) {
				if (listCollect.get(i).getStrategyUrl().equals(strategyUrl_Str)) {
					if(b_flag) {
						listCollect.get(i).setStrategyType("1");
					}else {
						listCollect.get(i).setStrategyType("0");
					}
					break;
				}
			}
			if (listCollect != null && listCollect.size() > 0) {
				listSearchbean.setListCollectInfoBean(listCollect);
				mSearchAdapter.notifyDataSetChanged();
			}
		}
	}
	
	// 搜索关键字统计
	public void commitStatistics(boolean isFlag) {
		String staticsStr = c_preference.get(this, "staticstics_searchmore_keywork");
		if (!staticsStr.equals(keyword) || isFlag) {
			SearchData.getSearchbeHttper().statisticsSearckKeyWord(this, UserInfoBean.getUserId(this), keyword, type, SearchHelper.SEARCH_STATISTICS_SEARCHMORE, "", new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object object) {

				}

				@Override
				public void onFailure(Object iError) {

				}
			});
		}
	}
	
	/**
	 * Finds game rows whose download button is at least partly on screen, compares their positions
	 * with those from the previous call and reports only new ones. Games whose local APK is found
	 * are skipped. Ids are joined as AppDefine.NA + ":" + id with "|" between them, e.g. games 5
	 * and 7 give NA:5|NA:7, NA being that constant.
	 */
	private void gameInfoExposure(){
		int firstVisible = searchListview.getFirstVisiblePosition();
		int lastVisible = searchListview.getLastVisiblePosition();
		int  i = 0;
		int  index = searchListview.getHeaderViewsCount();
		Map<String, RedGameBean>  mapList = new HashMap<String, RedGameBean>();
		boolean isSubmit = false;
		List<String> gameIds = new ArrayList<String>();
		ArrayList<Integer> list =  new ArrayList<Integer>();
		// The loop starts one position before the first visible one; computed child indices
		// outside the list's children give null from getChildAt and are skipped.
		i = firstVisible > 0 ? (firstVisible-1):0;
		for(; i <= lastVisible; i++){
			View tmp = searchListview.getChildAt(index+i-firstVisible-2) ;	
			if (tmp == null) {
				continue;
			}
			Object tag = tmp.getTag();
			if(tag == null || !(tag instanceof RedGameHolder)) {
				continue;
			}
			View downloadView = ((RedGameHolder)tag).getDownloadView();
			Rect scrollBounds = new Rect();
			downloadView.getHitRect(scrollBounds);
			// getLocalVisibleRect returns true only when some part of the download view is
			// actually on screen, so rows scrolled mostly out of view still count if their button
			// shows.
			if(downloadView.getLocalVisibleRect(scrollBounds)){
			    list.add(i);
			    RedGameBean gameBean =((RedGameHolder)tag).getGameBean();
			    mapList.put(i+"", gameBean);
			}
		}
		
		// Only positions returned by DataHelper.getDiffrent for the current and previous sets go
		// on to the report.
		ArrayList<Integer> diffList = DataHelper.getDiffrent(list, visibleList);
		String str;
		if(!diffList.isEmpty()){
			for(Integer item : diffList){
				RedGameBean gameBean =mapList.get(item+"");
				if(gameBean == null ) continue;
				if(FileHelper.checkApkExist(mActivity, gameBean.getLocalApkName()))continue;
				str = AppDefine.NA+":" +gameBean.getId();
				gameIds.add(str);
				isSubmit = true;
			}
		}
		// The current positions become the baseline, so a game that stays on screen is not
		// reported again on the next scroll.
		visibleList.clear();
		visibleList.addAll(list);

		if (!mapList.isEmpty()) {
			mapList.clear();
		}
		if (!list.isEmpty()) {
			list.clear();
		}
		if (isSubmit) {
			String ids = "";
			if (gameIds.size() > 0) {
				for (i = 0; i < gameIds.size(); i++) {
					ids += gameIds.get(i);
					if (i != (gameIds.size() - 1)) {
						ids += "|";
					}
				}
				
				GameTabHttpHelper.reportingGameShow(0, AppDefine.NA, "6600", ids);
				gameIds.clear();
			}
		}
	}
	
	/**
	 * 游戏下载动画
	 * 
	 * @param animImgView
	 * @param start_location
	 */
	public void setMyselfAnimat(ImageView animImgView, int[] start_location,GameDownAnimationInfter gameDownAnimation) {
		if(gameDownImg != null){
			anim_mask_layout = null;
			anim_mask_layout =  MyselfDataHelper.createAnimLayout(this);
			anim_mask_layout.addView(animImgView); 
			View view = MyselfDataHelper.addViewToAnimLayout(anim_mask_layout,animImgView,start_location);
			int[] end_location = new int[2]; 
			gameDownImg.getLocationInWindow(end_location);
			int endX = 0 - start_location[0] + end_location[0] - gameDownImg.getWidth();
			int endY = end_location[1] - start_location[1] - gameDownImg.getHeight();
			MyselfDataHelper.getDownGameAnimationSet(view,animImgView,endX,endY,gameDownAnimation);
		}
	}

	

}
