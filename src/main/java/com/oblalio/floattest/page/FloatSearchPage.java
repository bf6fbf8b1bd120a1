/*
 * Runs a keyword search inside the floating window. Every edit of the search box, the Enter key
 * and the search button go through searchInfo, which checks the text, shows a spinner and asks
 * FloatWindowHttpHelper for results. It then switches between empty, result and no-result layouts.
 * contentStr holds the latest keyword and is shared by the text watcher, the request callbacks and
 * the statistics code, so replies for an older keyword are dropped. A broadcast receiver sends
 * keyword statistics, and toast flags limit each repeated warning to one per showTime.
 */
package com.oblalio.floattest.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floattest.adapter.NewFloatSearchAdapter;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.floatwindow.helper.FloatWindowHttpHelper;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchTotalBean;
import com.oblalio.search.helper.SearchData;
import com.oblalio.search.helper.SearchHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class FloatSearchPage extends FloatFramePageView {
	private Button backBtn;
	private EditText searchTitleEdt;
	private ImageButton searchTitleImgBtn;
	private ImageView searchClearImg;
	private ListView searchListview;
	private NewFloatSearchAdapter mSearchAdapter;
	private RotateAnimation rotateAnimation;

	private LinearLayout searchNoReulstLinear, baiduLinear;
	private View searchShowLinear;
	private RelativeLayout baiduRelative;
	private RelativeLayout searchShowRelat;
	private View baiduView;
	private ProgressBar searchLoadingBar;
	private TextView searchNoReulstBaiDuTv, searchNoReulstTv;
	/**
	 * The same list object is handed to the adapter, and it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<SearchBean> listSearchBeans;
	private String contentStr, channelId;

	/* 库底部加载更多 */
	private View mMoreView;

	/**
	 * Input longer than 30 characters is cut back to 30 in the text watcher.
	 */
	private static final int MAXLENGTH = 30;
	/**
	 * Private states for changeLoadMoreView. GONE here is 3 and is unrelated to View.GONE, which
	 * the class always writes qualified.
	 */
	private static final int VISIBLE_NO_MORE = 2;
	private static final int GONE = 3;

	/**
	 * Neither value changes in this class, so each request asks for page 1 with 24 results.
	 */
	private int mPage = 1;
	private int mLimit = 24;
	/**
	 * Milliseconds a toast flag stays off after its warning, so the same warning shows at most
	 * once in 3 s.
	 */
	private int showTime = 3000;

	/**
	 * Each flag being true means its toast may show; showing the toast sets it false and a delayed
	 * runnable sets it back.
	 */
	private boolean isSpecialCharacters = true; // 搜索特殊字
	private boolean isEmptyCharacters = true; // 搜索空符字符
	private boolean isPassCharacters = true; // 输入限制字符
	private boolean isOpenPass = true; // 输入限制字符开关
	private boolean isError = true; // 网络错误提示开关

	/**
	 * Created in onCreate, registered in onViewCreated and unregistered as the same instance in
	 * onDetach.
	 */
	BroadcastReceiver commitStatisticsBoradcast = null;

	public FloatSearchPage(Context context, Bundle args) {
		super(context, args);
	}

	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);
		listSearchBeans = new ArrayList<SearchBean>();
		// args must not be null, since getString is called on it directly; either key may be
		// missing and leave its field null.
		channelId = args.getString("com.oblalio.floatwindow.CHANNEL_ID");
		contentStr = args.getString("com.oblalio.floatwindow.KEY_SEARCH_KEYWORD");
		rotateAnimation = FloatWindowHelper.getRoateAnimation();
		commitStatisticsBoradcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Only this statistics broadcast triggers a send, and that send is unforced, so it
				// depends on the stored keyword.
				if (intent != null && intent.getAction() != null && "com.oblalio.groupFLOATWINDOW_SEARCH_COMMITSTAT_BRATCAST".endsWith(intent.getAction())) {
					commitStatistics(false);
				}
			}
		};

	}

	@Override
	protected int onCreateView() {
		return R.layout.float_search_activity;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		backBtn = (Button) findViewById(R.id.float_sarch_back_btn);
		searchTitleEdt = (EditText) findViewById(R.id.search_title_edt);
		searchClearImg = (ImageView) findViewById(R.id.search_clear_img);
		searchTitleImgBtn = (ImageButton) findViewById(R.id.search_title_imgBtn);
		searchListview = (ListView) findViewById(R.id.search_listview);
		// The watcher is attached before the passed-in keyword is set below, so that setText
		// starts a search.
		searchTitleEdt.addTextChangedListener(searchTextWatcher);
		searchShowRelat = (RelativeLayout) findViewById(R.id.search_show_relat);
		searchLoadingBar = (ProgressBar) findViewById(R.id.search_loading_bar);
		searchNoReulstLinear = (LinearLayout) findViewById(R.id.search_no_reulst_linear);
		baiduLinear = (LinearLayout) findViewById(R.id.float_search_baidu_linear);
		baiduRelative = (RelativeLayout) findViewById(R.id.float_search_baidu_relat);
		searchNoReulstBaiDuTv = (TextView) findViewById(R.id.float_search_baidu_tv);
		searchNoReulstTv = (TextView) findViewById(R.id.search_no_result_tv);
		searchShowLinear = findViewById(R.id.search_show_linear);

		searchTitleEdt.setHint(getResources().getString(R.string.float_search_hit));

		baiduView = LayoutInflater.from(getContext()).inflate(R.layout.float_search_baidu_item, null);
		((TextView) baiduView.findViewById(R.id.float_baidu_tv)).setText(R.string.float_baidu_tv);
		mMoreView = LayoutInflater.from(getContext()).inflate(R.layout.more_data, null);

		// Both footers stay hidden until results arrive.
		changeLoadMoreView(GONE);
		((RelativeLayout) mMoreView.findViewById(R.id.more_top_relat)).setBackgroundColor(getResources().getColor(R.color.white));
		// Footers are added before initSearchAdapter sets the adapter, the order ListView required
		// before API 19.
		searchListview.addFooterView(baiduView);
		searchListview.addFooterView(mMoreView);
		searchListview.setBackgroundResource(R.color.color_eaeaea);

		searchTitleEdt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter searches, so one press does not search again on
				// key-up. Returning false lets the EditText handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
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
				switch (scrollState) {
				// Touch-scrolling the list hides the keyboard.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					closeInput();
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		showHiddenTopView(false);
		setEventClick();
		initSearchAdapter();
		setEventClick();
		rotateAnimation = FloatWindowHelper.getRoateAnimation();

		// 注册统计
		getContext().registerReceiver(commitStatisticsBoradcast, new IntentFilter("com.oblalio.groupFLOATWINDOW_SEARCH_COMMITSTAT_BRATCAST"));
		// 清空统计记录
		c_preference.set(getContext(), "staticstics_search_keywork", "");

		// 设置内容
		if (!TextUtils.isEmpty(contentStr)) {
			// setText fires the watcher, which calls searchInfo because the adapter now exists, so
			// a keyword passed in args is searched at once.
			searchTitleEdt.setText(contentStr);
		} else {
			// With no keyword, the keyboard is requested 200 ms later for the focused box.
			searchTitleEdt.postDelayed(new Runnable() {
				public void run() {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchTitleEdt, 0);
				}
			}, 200);
		}
		searchTitleEdt.requestFocus(); // 让搜索框获取焦点
	}

	/**
	 * 初始化搜索adapter
	 */
	public void initSearchAdapter() {
		// The adapter gets this page and listSearchBeans, the same list that searchInfo clears and
		// refills.
		mSearchAdapter = new NewFloatSearchAdapter(this, getContext(), listSearchBeans);
		searchListview.setAdapter(mSearchAdapter);
	}

	public void setEventClick() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, "9101", AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
				closeInput();
				backward();
			}
		});
		searchClearImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher's empty branch, which resets contentStr and
				// the layouts.
				searchTitleEdt.setText("");
				searchTitleEdt.requestFocus();
			}
		});
		searchTitleImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A button search always sends statistics, because commitStatistics gets true.
				StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, "9102", AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
				closeInput();
				searchInfo();
				commitStatistics(true);
			}
		});

		// 搜索点百度
		baiduRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSearchBaiduH5();
			}
		});
		// The no-result banner and the list footer open the same page.
		baiduView.findViewById(R.id.float_baidu_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSearchBaiduH5();
			}
		});
	}

	public void gotoSearchBaiduH5() {
		// Passes the box text as it is now, not contentStr, together with channelId.
		FloatEnterActivity.gotoFloatBaiduPage(this, channelId, "百度", searchTitleEdt.getText().toString());
	}

	/**
	 * Does not stop the spinner, so callers pair it with searchFinishView when a search was
	 * running.
	 */
	public void emptyView() {// 初始化进入空布局
		listSearchBeans.clear();
		mSearchAdapter.notifyDataSetChanged();
		searchShowRelat.setVisibility(View.VISIBLE);
		searchShowLinear.setVisibility(View.VISIBLE);
		searchNoReulstLinear.setVisibility(View.GONE);
		baiduLinear.setVisibility(View.GONE);
	}

	public void searchFinishView() {// 搜索完成后
		searchTitleImgBtn.setVisibility(View.VISIBLE);
		searchLoadingBar.setVisibility(View.GONE);
		searchLoadingBar.clearAnimation();
	}

	public void showHiddenTopView(boolean isShow) {// 显示清空或隐藏搜索
		if (isShow) {
			searchClearImg.setVisibility(View.VISIBLE);
		} else {
			searchClearImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 控制库底部更多信息的显示状态
	 * 
	 * @param visible
	 */
	private void changeLoadMoreView(int visible) {
		// VISIBLE_NO_MORE shows both footers in a no-more state: the loading and bottom rows are
		// visible, while the text and the progress bar are hidden. Values other than 2 or 3 change
		// nothing.
		if (visible == VISIBLE_NO_MORE) {
			baiduView.setVisibility(View.VISIBLE);
			mMoreView.setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView.findViewById(R.id.more_loading_linear)).setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView.findViewById(R.id.more_no_bottom_linear)).setVisibility(View.VISIBLE);
			((TextView) mMoreView.findViewById(R.id.more_data_tv)).setText(R.string.load_no_more);
			((TextView) mMoreView.findViewById(R.id.more_data_tv)).setVisibility(View.GONE);
			mMoreView.findViewById(R.id.more_data_progress).setVisibility(View.GONE);
		} else if (visible == GONE) {
			mMoreView.setVisibility(View.GONE);
			baiduView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends statistics for contentStr when forced, or when it differs from the stored keyword.
	 * onViewCreated resets that stored keyword to an empty string, so with "" stored and
	 * contentStr "abc" an unforced call still sends.
	 */
	public void commitStatistics(boolean isFlag) {
		String staticsStr = c_preference.get(getContext(), "staticstics_search_keywork");
		if (!staticsStr.equals(contentStr) || isFlag) {
			SearchData.getSearchbeHttper().statisticsSearckKeyWord(getContext(), UserInfoBean.getUserId(getContext()), contentStr, "", SearchHelper.SEARCH_STATISTICS_SEARCH, channelId, null);
		}
	}

	/**
	 * 关闭输入法
	 */
	private void closeInput() {
		c_helper.c_fun.input_method_hide(getContext(), searchTitleEdt);
	}
	
	/**
	 * Copies the box into contentStr and takes one of three paths. Blank or whitespace-only text
	 * shows the empty layout. Text rejected by isCheckStringFilter stops the spinner just started.
	 * Anything else empties the list and starts a request. Both rejected paths show a throttled
	 * toast.
	 */
	public void searchInfo() {
		contentStr = searchTitleEdt.getText().toString();
		if (TextUtils.isEmpty(contentStr.trim())) {
			emptyView();
			showHiddenTopView(false);
			if (isEmptyCharacters) {
				FloatWemeDialogs.showToast(getContext(), 0, 13, getResources().getString(R.string.search_empty_show));
				isEmptyCharacters = false;
				// Re-enables the toast after showTime, so repeated blank searches within 3 s show
				// it once.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						isEmptyCharacters = true;
					}
				}, showTime);
			}
		} else {
			searchLodingView();
			if (FloatWindowHelper.isCheckStringFilter(contentStr)) {
				searchFinishView();
				emptyView();
				if (isSpecialCharacters) {
					FloatWemeDialogs.showToast(getContext(), 0, 13, getResources().getString(R.string.search_fillter_show));
					isSpecialCharacters = false;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							isSpecialCharacters = true;
						}
					}, showTime);
				}
				return;
			}

			// The adapter gets the new keyword and an empty list before the request, so old
			// results never sit under the new keyword.
			mSearchAdapter.setKeyWord(contentStr);
			changeLoadMoreView(GONE);
			listSearchBeans.clear();
			mSearchAdapter.updateList_Bean(listSearchBeans);
			mSearchAdapter.notifyDataSetChanged();
			// Captured per request so onFailure can tell whether contentStr has since changed.
			final String requestKey = contentStr;
			FloatWindowHttpHelper.getFloatSearchInfo(getContext(),channelId, UserInfoBean.getUserId(getContext()), contentStr, "parse_all", mPage, mLimit, false,
					new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object object) {
							SearchTotalBean searchTotalBean = (SearchTotalBean) object;
							List<SearchBean> tempListSearch = searchTotalBean.getListBean();
							String keyWork = searchTotalBean.getKeyWorks();
							// Every edit starts a search, so requests can overlap, and only a
							// reply whose keyword equals the current contentStr updates the page.
							// For example, after typing "ab" then "abc", a late reply for "ab" is
							// dropped.
							if (keyWork.equals(contentStr)) {
								searchFinishView();
								if (tempListSearch != null && tempListSearch.size() > 0) {
									if (TextUtils.isEmpty(contentStr)) {
										searchFinishView();
										emptyView();
										showHiddenTopView(false);
									} else {
										resultView();
										listSearchBeans.clear();
										listSearchBeans.addAll(tempListSearch);
										mSearchAdapter.updateList_Bean(listSearchBeans);
										mSearchAdapter.notifyDataSetChanged();
										// Results come as a single page, so the footer goes
										// straight to its no-more state.
										changeLoadMoreView(VISIBLE_NO_MORE);
									}
								} else {
									// A null or empty result list shows the no-result layout for
									// the keyword.
									noresultView(contentStr);
								}
							}
						}

						@Override
						public void onFailure(Object object) {
							if (!requestKey.equals(contentStr)) {
								return;
							}
							searchFinishView();
							emptyView();
							// The failure object is cast to Integer, and 2 selects the
							// server-error toast. Other codes show a timeout toast when the
							// network is up, and otherwise a no-network toast limited by isError.
							if ((Integer) object == 2) {
								FloatWemeDialogs.showToast(getContext(), 0, 7, getResources().getString(R.string.comm_error_server));
							} else {
								if (c_helper.c_fun.is_network_ok(getContext())) {
									FloatWemeDialogs.showToast(getContext(), 0, 7, getResources().getString(R.string.comm_error_time_out));
								} else {
									if (isError) {
										if (!c_helper.c_fun.is_network_ok(getContext())) {
											FloatWemeDialogs.showToast(getContext(), 0, 7, getResources().getString(R.string.comm_error_no_network));
										}
										isError = false;
										postDelayed(new Runnable() {
											@Override
											public void run() {
												isError = true;
											}
										}, showTime);
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Hides the hint layer and shows the list; an empty contentStr falls back to emptyView.
	 */
	public void resultView() {
		if (!TextUtils.isEmpty(contentStr)) {
			searchShowRelat.setVisibility(View.GONE);
			searchListview.setVisibility(View.VISIBLE);
		} else {
			emptyView();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		c_helper.c_fun.input_method_hide(getContext(), searchTitleEdt);
	}

	@Override
	protected void onDetach() {
		super.onDetach();
		// onViewCreated registers it on every attach
		getContext().unregisterReceiver(commitStatisticsBoradcast);
	}

	/**
	 * Puts the keyword into two HTML-formatted strings. The second string shortens the keyword, so
	 * a 12-character keyword shows its first 9 characters followed by "...". An empty keyword
	 * resets to the empty layout instead.
	 */
	public void noresultView(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			searchShowLinear.setVisibility(View.GONE);
			searchShowRelat.setVisibility(View.VISIBLE);
			searchNoReulstLinear.setVisibility(View.VISIBLE);
			baiduLinear.setVisibility(View.VISIBLE);
			String no_resultStr = String.format(getResources().getString(R.string.search_no_result_show), "<font color='#2dbe60'>" + keyword + "</font>");
			searchNoReulstTv.setText(Html.fromHtml(no_resultStr));
			String s = keyword;
			if (keyword.length() > 9) {
				s = keyword.substring(0, 9) + "...";
			}
			String baiduStr = String.format(getResources().getString(R.string.search_no_baidu_result_show), "<font color='#2dbe60'>" + s + "</font>");
			searchNoReulstBaiDuTv.setText(Html.fromHtml(baiduStr));
		} else {
			searchFinishView();
			emptyView();
			showHiddenTopView(false);
		}
	}

	public void searchLodingView() {
		searchTitleImgBtn.setVisibility(View.GONE);
		searchLoadingBar.setVisibility(View.VISIBLE);
		// Uses the shared rotateAnimation, which searchFinishView clears again.
		searchLoadingBar.startAnimation(rotateAnimation);
	}

	private TextWatcher searchTextWatcher = new TextWatcher() {// 监听输入框的变化
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				showHiddenTopView(true);
				if (s.length() > MAXLENGTH) {
					// setText re-enters this watcher with the cut text, which also runs
					// searchInfo. setSelection keeps the cursor at the end. For example, pasting
					// 35 characters leaves the first 30.
					searchTitleEdt.setText(searchTitleEdt.getText().toString().subSequence(0, MAXLENGTH));
					searchTitleEdt.setSelection(MAXLENGTH);
					// The first overflow shows the toast and schedules re-enabling after showTime;
					// isOpenPass stops that from being scheduled twice.
					if (isPassCharacters) {
						isPassCharacters = false;
						FloatWemeDialogs.showToast(getContext(), Toast.LENGTH_SHORT, 13, getResources().getString(R.string.search_content_length_show));
					}
					if (isOpenPass) {
						isOpenPass = false;
						postDelayed(new Runnable() {
							@Override
							public void run() {
								isPassCharacters = true;
								isOpenPass = true;
							}
						}, showTime);
					}
				}
				// mSearchAdapter is null until initSearchAdapter runs, so text changes before then
				// do not search.
				if (mSearchAdapter != null) {
					searchInfo();
				}
			} else {
				// Emptying the box resets contentStr, so a reply still in flight fails the keyword
				// check and is ignored.
				contentStr = "";
				searchFinishView();
				emptyView();
				showHiddenTopView(false);
			}
		}
	};

}
