/*
 * Runs a search screen: the user types a keyword, a search request is sent, and mixed results,
 * including game rows with download buttons, are listed, with a panel of hot search words shown
 * while the box is empty or nothing matched. Text edits, the search button, the Enter key and
 * hot-word taps all lead into searchInfo, which clears the list, starts the request and shows a
 * response only if its keyword still equals the current text. Download callbacks are filtered
 * through the holder map shared with SearchAdapter and posted to mHandler, which updates one row's
 * progress or refreshes the whole adapter. The download listener and install receiver are attached
 * in onResume and detached in onStop, while two other receivers and the EventBus subscription last
 * from onCreate to onDestroy. After scrolling stops or results arrive, game rows whose download
 * button is visible are reported as shown.
 */
package com.oblalio.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.EnterActivityUtil;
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
import com.oblalio.search.adapter.GameHotAdapter;
import com.oblalio.search.adapter.SearchAdapter;
import com.oblalio.search.adapter.SearchRedGameHolder;
import com.oblalio.search.bean.GameHotWordBean;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchMessage;
import com.oblalio.search.bean.SearchTotalBean;
import com.oblalio.search.helper.SearchData;
import com.oblalio.search.helper.SearchHelper;
import com.oblalio.search.helper.SearchJson;
import com.oblalio.search.view.CustomListView;
import com.oblalio.search.view.OnItemClickListener;
import com.oblalio.search.view.OnItemLongClickListener;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
	private EditText searchTitleEdt;
	private ImageView searchClearImg;
	private ImageButton searchTitleImgBtn;
	private ListView searchListview;
	/**
	 * Text read by the last searchInfo call; success callbacks compare the response keyword
	 * against it to drop stale results, and it is reset to "" when the box is emptied.
	 */
	private String contentStr = "";
	private List<SearchBean> listSearchBeans = new ArrayList<SearchBean>();
	private SearchAdapter mSearchAdapter;
	/**
	 * Neither mPage nor mLimit is changed in this class, so every search passes page 1 with limit
	 * 24.
	 */
	private int mPage = 1;
	private int mLimit = 24;
	private ProgressBar searchLoadingBar;
	private RotateAnimation rotateAnimation;
	/**
	 * Gate the over-length toast: the first overflow shows it and clears isPassCharacters; a later
	 * overflow schedules one reset of both flags after showTime, and isOpenPass keeps that reset
	 * from being scheduled twice.
	 */
	private boolean isPassCharacters = true;
	/** 御用时间标记 */
	private boolean isOpenPass = true;
	private LinearLayout searchNoReulstLinear;
	private Handler handler = null;
	/**
	 * Each of these flags throttles one toast: it is cleared when its toast shows and set back
	 * showTime milliseconds later, so repeated triggers inside that window stay silent.
	 */
	private boolean isSpecialCharacters = true;
	private boolean isEmptyCharacters = true;
	private boolean isError = true;
	/**
	 * Cool-down in milliseconds for the toast throttles above.
	 */
	private int showTime = 3000;

	private Resources rs;
	/** 没有搜索结果界面 */
	private TextView searchNoReulstTv;

	private RelativeLayout searchShowRelat;
	
	private LinearLayout searchShowLinear;

	/**
	 * Input longer than this many characters is cut back to it by searchTextWatcher.
	 */
	private static final int MAXLENGTH = 30;
	/**
	 * Message codes for mHandler; the download listener posts them so view updates go through the
	 * handler instead of the callback.
	 */
	private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED = 0;
	private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED = 1;
	private final static int HANDLER_TAG_DOWNLOAD_FAILED = 2;
	private GameDownloadManager downloadManager;
	/**
	 * Forwards a callback only when its download id is a key of map, the holder map that
	 * initSearchAdapter hands to SearchAdapter.
	 */
	private IDownloadListener downloadListener;
	// 游戏状态 的MAP集合
	private Map<String, RedGameHolder> map = new HashMap<String, RedGameHolder>();
	private ViewGroup anim_mask_layout;
	/** 更多 */
	private View mMoreView;
	/** 是否显示该Activity */
	private boolean isShowActivity;
	/**
	 * Codes for changeLoadMoreView; this GONE is the class's own value 3, not View.GONE, which is
	 * always written qualified here.
	 */
	private static final int VISIBLE_NO_MORE = 2;
	private static final int GONE = 3;
	private ImageView gameDownImg;
	private TextView gameDownNumberTx;
	private View gameDownView;
	/**
	 * Set in onResume and cleared in onStop so that the download listener and install receiver are
	 * registered once per visible period.
	 */
	private boolean isDownloadListening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// Must run before the check below, which reads the keyWork it sets.
		getIntentData();
		// The resize input mode is only set when no keyword was passed in.
		if (TextUtils.isEmpty(keyWork)) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		rs = getResources();
		handler = new Handler();
		// findView also obtains downloadManager, which initSearchAdapter needs later, so it must
		// run first.
		findView();
		rotateAnimation = FloatWindowHelper.getRoateAnimation();
		// Its success callback notifies gameHotAdapter, which is only created by gameHotInitData
		// further down.
		getGameHotData();
		showHiddenTopView(false);
		setEventClick();
		// When a keyword was passed in, initSearchAdapter puts it into the box; that fires
		// searchTextWatcher with the adapter already set, so the keyword is searched immediately.
		initSearchAdapter();
		gameHotInitData();
		registerReceiver(delete_collect_info_Boradcast, new IntentFilter(
				"delete_collect_info_Boradcast"));
		registerReceiver(updategameDownNumReceiver, new IntentFilter(
				GameDownloadHelper.BROADCAST_ACTION_DOWNLOAD_CHANGE));
		EventBus.getDefault().register(this);
		// Clears the stored keyword that commitStatistics compares against.
		c_preference.set(this,
				"staticstics_search_keywork",
				"");
		// Marks the first visible period so that the first onResume skips the exposure reset.
		isShowActivity = true;

	}

	private String keyWork = "";

	private void getIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			// keyWork becomes null if the extra is absent; the callers check it with
			// TextUtils.isEmpty, which accepts null.
			keyWork = intent.getStringExtra("keyWork");
		}
	}

	@SuppressLint("InflateParams")
	public void findView() {
		searchTitleEdt = ((EditText) findViewById(R.id.search_title_edt));
		searchClearImg = (ImageView) findViewById(R.id.search_clear_img);
		searchTitleImgBtn = (ImageButton) findViewById(R.id.search_title_imgBtn);
		searchListview = (ListView) findViewById(R.id.search_listview);
		// The watcher runs a search on every edit, which makes this a live search box.
		searchTitleEdt.addTextChangedListener(searchTextWatcher);

		searchShowRelat = (RelativeLayout) findViewById(R.id.search_show_relat);
		searchLoadingBar = (ProgressBar) findViewById(R.id.search_loading_bar);
		searchNoReulstLinear = (LinearLayout) findViewById(R.id.search_no_reulst_linear);
		searchNoReulstTv = (TextView) findViewById(R.id.search_no_result_tv);
		searchShowLinear = (LinearLayout) findViewById(R.id.search_show_linear);
		/** 底部悬浮窗口 */
		gameDownView = findViewById(R.id.home_game_down_relat);
		gameDownView.setVisibility(View.VISIBLE);
		gameDownImg = (ImageView) findViewById(R.id.home_game_down_img);
		gameDownNumberTx = (TextView) findViewById(R.id.home_game_down_number);
		/** 游戏热词 */
		gameHotView = findViewById(R.id.game_hot_view);
		// Hot-word panel widgets, filled later by gameHotInitData and getGameHotData.
		gamehotListview = (CustomListView) findViewById(R.id.gamehot_listview);
		gameHotLinear = findViewById(R.id.game_hot_head);
		gameHotNameTv = (TextView) findViewById(R.id.search_top_name_tv);

		// 设置预留词
		String titleHitStr = c_preference.get(this, DataHelper.SEARCH_QUESTION_SHOW_HIT);
		// A hint saved in preferences wins; otherwise the default search string is shown.
		if (!TextUtils.isEmpty(titleHitStr)) {
			searchTitleEdt.setHint(titleHitStr);
		} else {
			searchTitleEdt.setHint(rs.getString(R.string.search_tv));
		}

		// Inflated without a parent and added as a list footer; it stays hidden until a successful
		// search shows it.
		mMoreView = getLayoutInflater().inflate(R.layout.more_data, null);
		changeLoadMoreView(GONE);
		((RelativeLayout) mMoreView.findViewById(R.id.more_top_relat))
				.setBackgroundColor(rs.getColor(R.color.color_eaeaea));
		searchListview.addFooterView(mMoreView);
		searchListview.setBackgroundResource(R.color.color_eaeaea);

		
		searchTitleEdt.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event triggers, so one Enter press starts one search;
				// returning false lets the key continue to its default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					closeInput();
					searchInfo();
					commitStatistics(true);

				}
				return false;
			}
		});

		searchListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scrolling hides the keyboard, and the idle state reports game rows that
				// have just come into view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					closeInput();
				}

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					gameInfoExposure();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The shared download manager, attached to the application context.
		downloadManager = GameDownloadManager
				.getInstance(mActivity.getApplicationContext());
	}

	/**
	 * 显示隐藏控件
	 * 
	 * @param isShow
	 *            true显示清除控件，false隐藏清除控件
	 */
	public void showHiddenTopView(boolean isShow) {
		if (isShow) {
			searchClearImg.setVisibility(View.VISIBLE);
		} else {
			searchClearImg.setVisibility(View.GONE);
		}
	};

	private GameHotAdapter gameHotAdapter;
	private View gameHotView;
	private CustomListView gamehotListview;
	private View gameHotLinear;
	private TextView gameHotNameTv;
	String gameHotStr = "";
	private List<GameHotWordBean> gameHotList = new ArrayList<GameHotWordBean>();

	/**
	 * 游戏热词
	 * 
	 * */
	@SuppressWarnings("deprecation")
	private void gameHotInitData() {
		// Cached hot-word JSON from preferences; it is parsed only when its status field is 0 (or
		// missing), and any parse error is printed and leaves gameHotList as it was.
		gameHotStr = c_preference.get(mActivity, "search_games_hot_word_key");
		if (!TextUtils.isEmpty(gameHotStr)) {
			try {
				JSONObject json_obj = new JSONObject(gameHotStr);
				int status = json_obj.optInt("status", 0);
				if (status == 0) {
					gameHotList = SearchJson.getGameHot(json_obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		gameHotNameTv.setTextColor(getResources().getColor(R.color.color_a8a8a8));
		gameHotNameTv.setText(R.string.search_game_hot);
		gameHotNameTv.setTextSize(15.0F);
		gameHotLinear.setBackgroundResource(getResources().getColor(R.color.transparent));
		// With cached words the hot panel shows; otherwise the plain placeholder panel is shown.
		if (null != gameHotList && !gameHotList.isEmpty()) {
			gameHotView.setVisibility(View.VISIBLE);
		} else {
			searchShowLinear.setVisibility(View.VISIBLE);
		}
		// The adapter holds the list object gameHotList refers to now; getGameHotData refills that
		// object in place, so notifyDataSetChanged is enough to show network results.
		gameHotAdapter = new GameHotAdapter(mActivity, gameHotList);
		gamehotListview.setDividerWidth((int)getResources().getDimension(R.dimen.dp_10));
		gamehotListview.setDividerHeight((int)getResources().getDimension(R.dimen.dp_10));
		gamehotListview.setAdapter(gameHotAdapter);
		gamehotListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				StatisticsUtil.statisticsDataHelper(SearchActivity.this, AppDefine.NA, "6412", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				closeInput();
				String gameHotStr = gameHotList.get(position).getWord();
				// The word is passed through replaceFilter before it goes into the box; setText
				// fires searchTextWatcher, which also calls searchInfo.
				gameHotStr = FloatWindowHelper.replaceFilter(gameHotStr);
				searchTitleEdt.setText(gameHotStr);
				searchTitleEdt.setSelection(gameHotStr.length());
				searchInfo();
			}
		});

		gamehotListview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Long presses are consumed by returning true, so they do nothing.
				return true;
			}
		});

	}

	/** 添加事件侦听器 */
	public void setEventClick() {
		findViewById(R.id.search_title_back_imgb).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finishSearch();
					}
				});

		searchClearImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty text reaches the watcher's empty branch, which resets the screen to the
				// hot-word panel.
				searchTitleEdt.setText("");
			}
		});

		searchTitleImgBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				closeInput();
				searchInfo();
				// Passing true makes commitStatistics send the keyword report whatever keyword was
				// stored.
				commitStatistics(true);
			}
		});

		downloadListener = new IDownloadListener() {

			@Override
			public void onSpeedChanged(String downloadId, long span, int amount) {
			}

			@Override
			public void onProgressChanged(String downloadId,
					GameDownloadInfo downloadInfo) {
				// 更新进度数据
				if (map.get(downloadId) != null) {
					mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED,
							downloadInfo).sendToTarget();
				}
			}

			@Override
			public void onFailed(String downloadId, String url,
					String localSavePath, int errorCode) {
				if (map.get(downloadId) != null) {
					// A failure posts two messages: a toast for the error code, then a status
					// refresh with the download id.
					mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED,
							errorCode).sendToTarget();

					mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED,
							downloadId).sendToTarget();
				}

			}

			@Override
			public void onDownloadStatusChanged(String downloadId,
					GameDownloadInfo downloadInfo) {
				if (map.get(downloadId) != null) {
					// 更新游戏状态

					mHandler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED,
							downloadInfo).sendToTarget();
				}
			}
		};
		
		gameDownView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the download list, passing the "6500" code.
				SettingsEnterActivity.enterGoMyDownloadListActivity(mActivity, "6500");
				
			}
		});

	}

	/** 点击搜索的逻辑 **/
	public void searchInfo() {
		// Whitespace-only input counts as empty and falls through to the final else branch.
		contentStr = searchTitleEdt.getText().toString();
		if (!TextUtils.isEmpty(contentStr.trim())) {
			searchLodingView();
			// Text rejected by isCheckStringFilter skips the request and shows the throttled
			// special-character toast.
			if (!FloatWindowHelper.isCheckStringFilter(contentStr)) {
				mSearchAdapter.setKeyWord(contentStr);
				changeLoadMoreView(GONE);
				// The old results and footer are removed before the request so they do not linger
				// while it runs.
				listSearchBeans.clear();
				mSearchAdapter.updateList_Bean(listSearchBeans);
				mSearchAdapter.notifyDataSetChanged();
				if (asyncTask != null) {
					asyncTask.cancel(true);
				}
				SearchData.getSearchbeHttper().getSearchAllInfo(
						getApplicationContext(),
						UserInfoBean.getUserId(this), contentStr, mPage,
						mLimit, new AsyncTaskCallback() {
							@Override
							public void onSuccess(Object object) {
								SearchTotalBean searchTotalBean = (SearchTotalBean) object;
								List<SearchBean> tempListSearch = searchTotalBean
										.getListBean();
								String keyWork = searchTotalBean.getKeyWorks();
								// Drops stale responses: typing "ab" then "abc" starts two
								// requests, and if the "ab" response comes back after contentStr
								// became "abc" it is ignored here; this local keyWork shadows the
								// field.
								if (keyWork.equals(contentStr)) {
									searchFinishView();
									if (null != tempListSearch
											&& tempListSearch.size() > 0) {
										// Only reached when the matching keyword is itself empty,
										// which resets the screen.
										if (TextUtils.isEmpty(contentStr)) {
											searchFinishView();
											emptyView();
											showHiddenTopView(false);
										} else {
											resultView();
											listSearchBeans.clear();
											listSearchBeans
													.addAll(tempListSearch);
											mSearchAdapter
													.updateList_Bean(listSearchBeans);
											mSearchAdapter
													.notifyDataSetChanged();
											// Only one page is ever requested, so the footer goes
											// straight to its no-more state.
											changeLoadMoreView(VISIBLE_NO_MORE);
										}
										// Emptying visibleList makes every visible game in the new
										// results count as new; the report waits 100 ms for the
										// rows to lay out.
										visibleList.clear();
										getDelayGameInfo();
									} else {
										noresultView(contentStr);
									}
								}

							}

						
							@Override
							public void onFailure(Object object) {
								// Failures are not checked against the current keyword; any
								// failure clears the list and shows the no-result text for
								// contentStr.
								searchFinishView();
								emptyView();
								if (listSearchBeans != null
										&& listSearchBeans.size() == 0) {
									noresultView(contentStr);
								}
								// Code 2 shows the server-error toast; otherwise a working network
								// means the timeout toast, and no network means the no-network
								// toast, throttled by isError for showTime.
								if (((Integer) object).intValue() == 2) {
									WemeDialogs.showToast(SearchActivity.this,
											0, 7,
											rs.getString(R.string.comm_error_server));
								} else if (c_helper.c_fun
										.is_network_ok(SearchActivity.this)) {
									WemeDialogs
											.showToast(
													SearchActivity.this,
													0,
													7,
													rs.getString(R.string.comm_error_time_out));
								} else {
									if (isError) {

										if (!c_helper.c_fun
												.is_network_ok(SearchActivity.this)) {
											WemeDialogs
													.showToast(
															SearchActivity.this,
															0,
															7,
															rs.getString(R.string.comm_error_no_network));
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
							}
						});
			} else {
				searchFinishView();
				emptyView();

				// The special-character toast is throttled the same way through
				// isSpecialCharacters.
				if (isSpecialCharacters) {
					WemeDialogs.showToast(this, 0, 13,
							rs.getString(R.string.search_fillter_show));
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
			// Empty or blank input clears results, hides the clear button and shows the
			// empty-input toast at most once per showTime.
			emptyView();
			showHiddenTopView(false);
			if (isEmptyCharacters) {

				WemeDialogs.showToast(this, 0, 13,
						rs.getString(R.string.search_empty_show));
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

	/**
	 * 初始化 搜索适配器
	 * */
	public void initSearchAdapter() {
		// The adapter shares listSearchBeans and map with this activity, so changes made here show
		// after notifyDataSetChanged.
		mSearchAdapter = new SearchAdapter(this, listSearchBeans,
				downloadManager, map);
		searchListview.setAdapter(mSearchAdapter);
		if (!TextUtils.isEmpty(keyWork)) {
			// Fires searchTextWatcher, which now finds mSearchAdapter set and searches the passed
			// keyword; the cursor is placed at the end.
			searchTitleEdt.setText(keyWork);
			searchTitleEdt.setSelection(keyWork.length());
		}
	}

	public void searchLodingView() {
		// The search button and the spinning bar swap places while a request runs;
		// searchFinishView swaps them back.
		searchTitleImgBtn.setVisibility(View.GONE);
		searchLoadingBar.setVisibility(View.VISIBLE);
		searchLoadingBar.startAnimation(rotateAnimation);
	}

	public void searchFinishView() {
		searchTitleImgBtn.setVisibility(View.VISIBLE);
		searchLoadingBar.setVisibility(View.GONE);
		searchLoadingBar.clearAnimation();
	}

	public void resultView() {
		// With empty contentStr there is nothing to list, so the empty panel is shown instead.
		if (!TextUtils.isEmpty(contentStr)) {
			searchShowRelat.setVisibility(View.GONE);
			searchListview.setVisibility(View.VISIBLE);
		} else {
			emptyView();
		}
	}

	public void noresultView(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			gameHotView.setVisibility(View.GONE);
			searchShowLinear.setVisibility(View.GONE);
			searchShowRelat.setVisibility(View.VISIBLE);
			searchNoReulstLinear.setVisibility(View.VISIBLE);
			// The keyword is wrapped in a font tag and inserted into the string's format slot,
			// then rendered through Html.fromHtml so it appears coloured.
			String no_resultStr = String.format(
					rs.getString(R.string.search_no_result_show),
					"<font color='#2dbe60'>" + keyword + "</font>");
			searchNoReulstTv.setText(Html.fromHtml(no_resultStr));
		} else {
			// An empty keyword resets the screen instead of showing the no-result text.
			searchFinishView();
			emptyView();
			showHiddenTopView(false);
		}

	}

	/** 空视图 */
	public void emptyView() {
		// Clears the shared list and refreshes, then shows the hot-word panel when words exist or
		// the placeholder panel otherwise.
		listSearchBeans.clear();
		mSearchAdapter.notifyDataSetChanged();
		searchShowRelat.setVisibility(View.VISIBLE);
		if (null != gameHotList && !gameHotList.isEmpty()) {
			gameHotView.setVisibility(View.VISIBLE);
			searchShowLinear.setVisibility(View.GONE);
		} else {
			gameHotView.setVisibility(View.GONE);
			searchShowLinear.setVisibility(View.VISIBLE);
		}
		searchNoReulstLinear.setVisibility(View.GONE);

	}

	private AsyncTask asyncTask;

	/** 监听事件 */
	private TextWatcher searchTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Every non-empty edit shows the clear button and runs searchInfo; an empty text resets
		// contentStr so a late success response no longer matches.
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				showHiddenTopView(true);
				// Truncation calls setText, which re-enters afterTextChanged with 30 characters
				// and searches from there; the outer call then continues and calls searchInfo as
				// well.
				if (s.length() > MAXLENGTH) {
					searchTitleEdt.setText(searchTitleEdt.getText().toString()
							.subSequence(0, MAXLENGTH));
					searchTitleEdt.setSelection(MAXLENGTH);
					if (isPassCharacters) {
						isPassCharacters = false;
						WemeDialogs.showToast(SearchActivity.this, 0, 13,
								rs.getString(R.string.search_content_length_show));
					} else {
						if (isOpenPass) {
							isOpenPass = false;
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									isPassCharacters = true;
									isOpenPass = true;

								}
							}, showTime);
						}
					}

				}

				// The watcher is attached in findView before initSearchAdapter runs, so this guard
				// stops searches until the adapter exists.
				if (mSearchAdapter != null) {
					searchInfo();
				}

			} else {
				contentStr = "";
				searchFinishView();
				emptyView();
				showHiddenTopView(false);
			}

		}
	};

	/** hadnler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new AvoidLeakHandler<SearchActivity>(
			SearchActivity.this) {

		// Runs the download messages posted by downloadListener; it returns early when it is given
		// no activity.
		@Override
		protected void handleMessageEx(Message msg, SearchActivity activity) {
			if (activity == null) {
				return;
			}
			switch (msg.what) {

			case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED:
				// 更新进度数据
				GameDownloadInfo downloadInfo = (GameDownloadInfo) msg.obj;
				// The progress is applied only when the holder stored under this id still shows a
				// bean with the same id.
				Object obj = map.get(downloadInfo.getDownloadId());
				if (obj instanceof RedGameHolder) {
					RedGameHolder holder = (RedGameHolder) obj;
					if (downloadInfo.getDownloadId().equals(
							holder.getGameBean().getId())) {
						holder.updateProgress(downloadInfo.getTotalSize(),
								downloadInfo.getCompleteSize());
					}

				}
				break;
			case HANDLER_TAG_DOWNLOAD_FAILED: {
				int errorCode = (Integer) msg.obj;
				GameDownloadHelper.showDownloadFailedToast(
						mActivity.getApplicationContext(), errorCode);
				break;
			}
			// Status changes refresh the whole list so each row redraws its download state.
			case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED: {
				// 下载状态变化
				mSearchAdapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
		}
	};

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {

		super.onResume();
		// The listener and receiver are added only if onStop removed them, which
		// isDownloadListening tracks.
		if (null != downloadManager && !isDownloadListening) {
			downloadManager.addDownloadListener(downloadListener);
		}
		if (null != receiver && !isDownloadListening) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblalio.group.installed.app.success");
			filter.addAction("com.oblalio.group.installing.game");
			registerReceiver(receiver, filter);
		}
		isDownloadListening = true;
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}

		// After a stop, the previous exposure positions are forgotten and all visible games are
		// reported again; the first resume after onCreate skips this.
		if (!isShowActivity) {
			visibleList.clear();
			gameInfoExposure();
		}
		
		// Logs a page statistic on each resume, then refreshes the unfinished-download badge.
		StatisticsUtil.statisticsDataHelper(this, "6500",
				AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA,
				AppDefine.NA);
		gameDownTxNumber();
	}

	/**
	 * Install broadcasts refresh the list only when their gameId is a key of map, meaning a row
	 * for that game exists.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Object obj = null;
			if ("com.oblalio.group.installed.app.success".equals(intent.getAction())
					|| "com.oblalio.group.installing.game".equals(intent.getAction())) {
				String downloadId = intent.getStringExtra("gameId");
				obj = map.get(downloadId);
				if (obj != null) {
					mSearchAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * Any download change broadcast updates the unfinished-download badge count.
	 */
	private BroadcastReceiver updategameDownNumReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			gameDownTxNumber();
		}
	};


	@Override
	public void onBackPressed() {
		finishSearch();
	}

	/*
	 * 退出
	 * 
	 */
	public void finishSearch() {
		// When CommHelper.HOME_EXISTS is false the home screen is started before this screen
		// finishes.
		if (!CommHelper.HOME_EXISTS) {
			EnterActivityUtil.enterHomeNormally(this);
		}
		closeInput();
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	protected void onStop() {
		// Mirrors onResume, and clears isShowActivity so the next onResume reports exposure again.
		if (null != downloadManager) {
			downloadManager.removeDownloadListener(downloadListener);
		}

		if (null != receiver) {
			unregisterReceiver(receiver);
		}
		isDownloadListening = false;
		isShowActivity = false;
		super.onStop();
	}
	
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy() {
		// Releases what onCreate registered: the EventBus subscription and the two long-lived
		// receivers.
		EventBus.getDefault().unregister(this);
		if (delete_collect_info_Boradcast != null) {
			unregisterReceiver(delete_collect_info_Boradcast);
		}
		if (updategameDownNumReceiver != null) {
			unregisterReceiver(updategameDownNumReceiver);
		}
		super.onDestroy();
	}

	private void closeInput() {
		c_helper.c_fun.input_method_hide(this, searchTitleEdt);
	}

	BroadcastReceiver delete_collect_info_Boradcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A removal broadcast marks the strategy with this URL as not collected; the
			// CollectInfoBean event below marks it as collected.
			if (intent != null) {
				String strategyUrl_Str = intent.getStringExtra("strategy_url");
				updateStrategy(strategyUrl_Str, false);
			}
		}
	};

	public void onEvent(CollectInfoBean bean) {
		if (bean != null) {
			updateStrategy(bean.getStrategyUrl(), true);
		}
	}

	public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean) {
		if (null != updateMsgStatusEventBusBean && null != listSearchBeans) {
			for (int i = 0; i < listSearchBeans.size(); i++) {
				SearchBean searchBean = listSearchBeans.get(i);
				// Topic, strategy and consultation entries have their messages checked against the
				// event's main uuid, and a match is marked read.
				if (searchBean.getType() == SearchBean.TOPIC_TYPE || searchBean.getType() == SearchBean.STRATEGY_TYPE || searchBean.getType() == SearchBean.CONSULTATION_TYPE) {
					for (int j = 0; j < searchBean.getListMessageDetail().size(); j++) {
						SearchMessage searchMessage = searchBean.getListMessageDetail().get(j);
						if (updateMsgStatusEventBusBean.getChannelMessageDetailBean().getMainUuid()
								.equals(searchMessage.getMessageBean().getMainUuid())) {
							searchMessage.getMessageBean().setTopicIsRead(true);
						}
						// The inner loop stops after index 3, so at most the first four messages
						// of an entry are checked.
						if (j == 3) {
							break;
						}
					}
				}
				// The adapter is refreshed once per entry, inside the outer loop.
				if (null != mSearchAdapter) {
					mSearchAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/*
	 * 发送统计信息
	 */
	public void commitStatistics(boolean isFlag) {
		String staticsStr = c_preference.get(this, "staticstics_search_keywork");
		// Sends when the stored keyword differs from contentStr or when isFlag is true; both calls
		// in this class pass true.
		if (!staticsStr.equals(contentStr) || isFlag) {
			SearchData.getSearchbeHttper().statisticsSearckKeyWord(this, UserInfoBean.getUserId(this), contentStr, "", SearchHelper.SEARCH_STATISTICS_SEARCH, "", new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object object) {
				}

				@Override
				public void onFailure(Object object) {
				}
			});
		}
	}

	/**
	 * 更新收藏攻略
	 * 
	 * @param strategyUrl_Str
	 * @param b_flag
	 */
	private void updateStrategy(String strategyUrl_Str, boolean b_flag) {
		if (null != listSearchBeans && listSearchBeans.size() > 0) {
			List<CollectInfoBean> listCollect = null;
			int i_size = 0;
			// Only the first strategy entry is used; i_size keeps its index for the write-back
			// below.
			for (int i = 0; i < listSearchBeans.size(); i++) {
				if (listSearchBeans.get(i).getType() == SearchBean.STRATEGY_TYPE) {
					i_size = i;
					listCollect = listSearchBeans.get(i).getListCollectInfoBean();
					break;
				}
			}
			for (int i = 0; listCollect != null && i < listCollect.size(); i++) {
				// Only the first collect item with a matching URL changes, to type "1" when
				// collected or "0" when removed.
				if (listCollect.get(i).getStrategyUrl().equals(strategyUrl_Str)) {
					if (b_flag) {
						listCollect.get(i).setStrategyType("1");
					} else {
						listCollect.get(i).setStrategyType("0");
					}
					break;
				}
			}
			// Nothing is written back when there is no strategy entry or it has no collect items.
			if (listCollect != null && listCollect.size() > 0) {
				listSearchBeans.get(i_size).setListCollectInfoBean(listCollect);
				mSearchAdapter.updateList_Bean(listSearchBeans);
				mSearchAdapter.notifyDataSetChanged();
			}
		}
	}

	private void changeLoadMoreView(int visibleState) {

		// VISIBLE_NO_MORE shows the footer with its bottom line and hides the text and progress;
		// GONE hides the whole footer, and any other value changes nothing.
		if (visibleState == VISIBLE_NO_MORE) {
			mMoreView.setVisibility(View.VISIBLE);
			 ((LinearLayout)mMoreView.findViewById(R.id.more_loading_linear)).setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView
					.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.VISIBLE);
			((TextView) mMoreView.findViewById(R.id.more_data_tv))
					.setText(R.string.load_no_more);
			((TextView) mMoreView.findViewById(R.id.more_data_tv))
					.setVisibility(View.GONE);
			mMoreView.findViewById(R.id.more_data_progress)
					.setVisibility(View.GONE);
		} else if (visibleState == GONE) {
			mMoreView.setVisibility(View.GONE);
		}
	}

	/**
	 * Inner-list positions of the game rows counted as visible at the last exposure check.
	 */
	private List<Integer> visibleList = new ArrayList<Integer>();

	private void getDelayGameInfo() {
		/*
		 * delay操作
		 */
		Handler handler = new Handler();
		// The 100 ms delay gives the list time to lay out new rows before they are measured.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				gameInfoExposure();
			}
		}, 100);
	}

	/**
	 * 游戏曝光
	 */
	private void gameInfoExposure() {
		// Walks the visible outer rows; for each one holding a SearchRedGameHolder it walks that
		// row's inner list, and a game counts when its download button has a visible local
		// rectangle.
		int firstVisible = searchListview.getFirstVisiblePosition();
		int lastVisible = searchListview.getLastVisiblePosition();
		int index = searchListview.getHeaderViewsCount();
		Map<String, RedGameBean> mapList = new HashMap<String, RedGameBean>();
		List<String> gameIds = new ArrayList<String>();
		ArrayList<Integer> list = new ArrayList<Integer>();
		boolean isSumbit = false;
		for (int i = firstVisible; i <= lastVisible; i++) {
			View tmp = searchListview.getChildAt(index + i - firstVisible);
			if (tmp != null) {
				Object ob = tmp.getTag();
				if (ob != null && ob instanceof SearchRedGameHolder) {
					SearchRedGameHolder holder = (SearchRedGameHolder) ob;
					ListView lv = holder.getListView();
					if (lv != null) {
						int LVfirstVisible = lv.getFirstVisiblePosition();
						int LVlastVisible = lv.getLastVisiblePosition();
						int LVindex = lv.getHeaderViewsCount();
						for (int j = LVfirstVisible; j <= LVlastVisible; j++) {
							View view = lv.getChildAt(LVindex + j
									- LVfirstVisible);
							if (view != null) {
								Object LVob = view.getTag();
								if (LVob != null && LVob instanceof RedGameHolder) {
									RedGameHolder gameHolder = (RedGameHolder) LVob;
									View downloadView = gameHolder
											.getDownloadView();
									Rect scrollBounds = new Rect();
									downloadView.getHitRect(scrollBounds);
									if (downloadView
											.getLocalVisibleRect(scrollBounds)) {
										list.add(j);
										RedGameBean gameBean = gameHolder
												.getGameBean();
										// Visible games are keyed by their inner-list position j
										// as a string.
										mapList.put(j + "", gameBean);
									}
								}
							}

						}

					}
				}
			}
		}

		// Only positions returned by DataHelper.getDiffrent for the new and previous lists are
		// reported, and only for games whose apk FileHelper.checkApkExist does not find.
		ArrayList<Integer> diffList = DataHelper.getDiffrent(list, visibleList);
		if (!diffList.isEmpty()) {
			for (Integer value : diffList) {
				RedGameBean gameBean = mapList.get(value + "");
				if (gameBean != null) {
					if (!FileHelper.checkApkExist(mActivity,
							gameBean.getLocalApkName())) {

						String str = AppDefine.NA + ":" + gameBean.getId();
						gameIds.add(str);
						isSumbit = true;
					}
				}
			}
		}
		// The current positions become the baseline for the next check.
		visibleList.clear();
		visibleList.addAll(list);
		mapList.clear();
		list.clear();

		if (isSumbit) {
			// Ids are joined with "|" and no trailing separator, so games 12 and 15 give
			// AppDefine.NA + ":12|" + AppDefine.NA + ":15".
			String ids = "";
			if (gameIds.size() > 0) {
				for (int i = 0; i < gameIds.size(); i++) {
					ids += gameIds.get(i);
					if (i != gameIds.size() - 1) {
						ids += "|";
					}
				}
				GameTabHttpHelper.reportingGameShow(0, AppDefine.NA, "6500", ids);
				gameIds.clear();
			}

		}

	}
	
	/**
	 * Moves v into a fresh overlay and animates it to the download badge.
	 */
	public void setMyselfAnimat(ImageView v, int[] start_location, GameDownAnimationInfter gameDownAnimationInfter) {
		if (null != gameDownImg) {
			anim_mask_layout = null;
			anim_mask_layout = MyselfDataHelper.createAnimLayout(this);
			anim_mask_layout.addView(v);
			View view = MyselfDataHelper
			.addViewToAnimLayout(anim_mask_layout, v, start_location);
			int[] end_location = new int[2];
			gameDownImg.getLocationInWindow(end_location);
			// Offset from the start point to the badge minus the badge size: start (100, 800) and
			// a 60x60 badge at (40, 1500) give endX = 40 - 100 - 60 = -120 and endY = 1500 - 800 -
			// 60 = 640.
			int endX = end_location[0] - start_location[0] - gameDownImg.getWidth();// 动画位移的坐标
			int endY = end_location[1] - start_location[1] - gameDownImg.getHeight();
			MyselfDataHelper.getDownGameAnimationSet(view, v, endX, endY, gameDownAnimationInfter);
		}

	}
	/**
	 * 下载数量
	 */
	private void gameDownTxNumber() {
		// Shows the number of unfinished downloads, hiding the badge when the count is zero or
		// less.
		int count = GameDownloadHelper.calculateUncompleteCount(mActivity
				.getApplicationContext());
		if (count > 0) {
			gameDownNumberTx.setText(String.valueOf(count));
			gameDownNumberTx.setVisibility(View.VISIBLE);
		}else {
			gameDownNumberTx.setVisibility(View.GONE);
		}
	}
	
	private void getGameHotData () {
		// Fetches hot words from the network and refills gameHotList in place; on failure the
		// cached words from gameHotInitData stay shown.
		SearchData.getSearchbeHttper().getSearchGameHot(getApplicationContext(), new AsyncTaskCallback() {
			
			@Override
			public void onSuccess(Object object) {
				List<GameHotWordBean> gameHotTemp = (List<GameHotWordBean>) object;
				gameHotList.clear();
				gameHotList.addAll(gameHotTemp);
				// Only a non-empty result switches to the hot panel; an empty result leaves the
				// panels as they were.
				if (null != gameHotList && !gameHotList.isEmpty()) {
					gameHotView.setVisibility(View.VISIBLE);
					searchShowLinear.setVisibility(View.GONE);
				} 
				gameHotAdapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void onFailure(Object object) {
				
			}
		});
	}
}
