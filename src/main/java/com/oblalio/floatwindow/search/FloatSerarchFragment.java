/*
 * Runs an in-window search screen: onCreate reads channelId and an optional keyWord from the
 * arguments, and onViewCreated binds the views, wires the listeners and then either fills in that
 * keyword or raises the keyboard. Every text change, enter key or search button press goes through
 * searchInfo, which checks the text, sends a request through FloatWindowHttpHelper and, from the
 * callback, switches between the empty, no-result and result layouts. contentStr holds the latest
 * query and is shared by the watcher, the request callback, the layout switches and
 * commitStatistics. A broadcast receiver registered in onViewCreated and unregistered in onDestroy
 * triggers keyword statistics, and Handler-delayed flags limit how often each toast can appear.
 */
package com.oblalio.floatwindow.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.floatwindow.helper.FloatWindowHttpHelper;
import com.oblalio.floatwindow.search.adapter.FloatSearchAdapter;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchTotalBean;
import com.oblalio.search.helper.SearchData;
import com.oblalio.search.helper.SearchHelper;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

/** 
* 描述：悬浮窗内部搜索界面
*/
public class FloatSerarchFragment extends FloatBaseFragment {

	/**
	 * Input cap; afterTextChanged trims any longer text down to this many characters.
	 */
	private static final int MAXLENGTH = 30;
	/**
	 * Codes accepted by changeLoadMoreView; any other value leaves both list footers unchanged.
	 */
	private static final int VISIBLE_NO_MORE = 2; // 没有更多内容
	private static final int GONE = 3; // 隐藏
	private Button backBtn; // 返回按钮
	private EditText searchTitleEdt;// 搜索输入框
	private ImageView searchClearImg; // 输入框清除按钮
	private ImageButton searchTitleImgBtn; // 搜索点击按钮
	private ProgressBar searchLoadingBar;// 搜索加载键
	private FloatSearchAdapter mSearchAdapter; // 适配器
	/**
	 * Latest query. searchInfo sets it from the box and the empty-text branch resets it to "", and
	 * each response is shown only if its keyword equals this value.
	 */
	private String contentStr = ""; // 搜索关键字
	/**
	 * The list handed to FloatSearchAdapter; it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<SearchBean> listSearchBeans = new ArrayList<SearchBean>(); // 搜索集合
	private RelativeLayout searchShowRelat, baiDuRelat; // 搜索提示区域、百度跳转按钮
	/**
	 * Page number and page size sent with every search request.
	 */
	private int mPage = 1; // 当前页数
	private int mLimit = 24; // 每页条数
	private ListView searchListview; // 搜索结果列表
	private View mMoreView, baiduView; // 加载内容、百度跳转布局
	private LinearLayout searchNoReulstLinear;
	private LinearLayout baiDuLinear, searchShowLinear;
	private TextView searchNoReulstTv; // 搜索无结果内容
	private TextView searchNoReulstBaiDuTv; // 搜索百度无结果内容
	private RotateAnimation rotateAnimation; // 搜索中旋转动画
	private Resources rs; // 引用资源
	/**
	 * isPassCharacters allows the over-length toast, and isOpenPass makes sure only one timer is
	 * posted to re-enable it within each showTime window.
	 */
	private boolean isPassCharacters = true; // 是否可弹搜索长度超限提示
	private boolean isOpenPass = true; // 是否可弹搜索长度超限定时器提示
	private Handler handler = null; // handler方式弹Toast
	/**
	 * Like isError, these flags are cleared when their toast shows and set back by a Handler post
	 * after showTime ms, so each kind of toast appears at most once per 3000 ms.
	 */
	private boolean isSpecialCharacters = true; // 是否可弹"搜索内容格式错误"
	private boolean isEmptyCharacters = true; // 是否可弹"搜索内容不能为空"
	private boolean isError = true; // 是否有错误信息弹框
	private int showTime = 3000; // Toast弹框时间间隔
	private AsyncTask asyncTask;
	/**
	 * Read from the arguments in onCreate and attached to statistics events, search requests and
	 * the H5 jump.
	 */
	private String channelId = ""; // 频道ID

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// rs and handler must exist before findView, which reads strings and colors from rs, and
		// before any text change posts a throttle reset.
		rs = getActivity().getResources();
		handler = new Handler();// handler方式弹Toast
		findView(view);
		// The clear button starts hidden; searchTextWatcher shows it as soon as the box holds
		// text.
		showHiddenTopView(false);
		setEventClick(); // 搜索点击事件

		// 初始化搜索框
		initSearchAdapter();
		setEventClick();
		// After this, the receiver for the statistics broadcast is registered and the stored
		// keyword that commitStatistics compares against is set to an empty value.
		rotateAnimation = FloatWindowHelper.getRoateAnimation();
		// 注册统计广播
		getActivity().registerReceiver(
				commitStatisticsBoradcast,
				new IntentFilter(
						"com.oblalio.groupFLOATWINDOW_SEARCH_COMMITSTAT_BRATCAST"));
		// 初始化记录搜索关键字
		c_preference.set(getActivity(), "staticstics_search_keywork", "");
		// A keyWord passed in the arguments is set into the box, which fires searchTextWatcher and
		// so starts a search at once; with no keyword the keyboard is raised after 200 ms instead.
		if(!TextUtils.isEmpty(contentStr)) {
			// 填写关键字
			searchTitleEdt.setText(contentStr);
		}else {
			// 弹起键盘
			searchTitleEdt.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchTitleEdt, 0);
				}
			}, 200);
			
		}
		searchTitleEdt.requestFocus();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.float_search_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; a blank keyWord leaves contentStr at "".
		if(getArguments() != null) {
			channelId = getArguments().getString("channelId");
			String keyWord = getArguments().getString("keyWord");
			if(!TextUtils.isEmpty(keyWord)) {
				contentStr = keyWord;
			}
		}
	}
	
	/*************************************************************************************************
	 * 功能：初始化控件
	 **********************************************************************************************/
	@SuppressLint("InflateParams")
	public void findView(View view) {
		backBtn = (Button) view.findViewById(R.id.float_sarch_back_btn);
		searchTitleEdt = (EditText) view.findViewById(R.id.search_title_edt);
		searchClearImg = (ImageView) view
				.findViewById(R.id.search_clear_img);
		searchTitleImgBtn = (ImageButton) view
				.findViewById(R.id.search_title_imgBtn);
		searchListview = (ListView) view
				.findViewById(R.id.search_listview);
		// The watcher is attached before the adapter exists, which is why afterTextChanged checks
		// mSearchAdapter for null.
		searchTitleEdt.addTextChangedListener(searchTextWatcher);
		searchShowRelat = (RelativeLayout) view
				.findViewById(R.id.search_show_relat);
		searchLoadingBar = (ProgressBar) view
				.findViewById(R.id.search_loading_bar);
		searchNoReulstLinear = (LinearLayout) view
				.findViewById(R.id.search_no_reulst_linear);
		baiDuLinear = (LinearLayout) view
				.findViewById(R.id.float_search_baidu_linear);
		baiDuRelat = (RelativeLayout) view
				.findViewById(R.id.float_search_baidu_relat);
		searchNoReulstBaiDuTv = (TextView) view
				.findViewById(R.id.float_search_baidu_tv);
		searchNoReulstTv = (TextView) view
				.findViewById(R.id.search_no_result_tv);
		searchShowLinear = (LinearLayout) view
				.findViewById(R.id.search_show_linear);
	
		// 设置hint
		searchTitleEdt.setHint(rs.getString(R.string.float_search_hit));
		// baidu
		baiduView = getActivity().getLayoutInflater().inflate(
				R.layout.float_search_baidu_item, null);
		((TextView)baiduView.findViewById(R.id.float_baidu_tv)).setText(R.string.float_baidu_tv);
		// list底部加载更多
		mMoreView = getActivity().getLayoutInflater().inflate(
				R.layout.more_data, null);
		// Both footers stay hidden until a search returns results.
		changeLoadMoreView(GONE);
		((RelativeLayout)mMoreView.findViewById(R.id.more_top_relat)).setBackgroundColor(rs.getColor(R.color.white));
		// Footers appear in the order they are added, so the baiduView row sits above the
		// load-more row.
		searchListview.addFooterView(baiduView);
		searchListview.addFooterView(mMoreView);
		searchListview.setBackgroundResource(R.color.color_eaeaea);
		// 响应回车键
		searchTitleEdt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN of the enter key searches, so one press sends one request
				// rather than two; returning false still lets the EditText handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					closeInput();
					searchInfo();
					commitStatistics(true);
				}
				return false;
			}
		});
		// listview滑动事件
		searchListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Hides the keyboard whenever the user starts dragging the result list.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 滚动时一直隐藏键盘
					closeInput();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/*************************************************************************************************
	 * 功能：显示，隐藏右侧清除图片
	 * 
	 * 参数：true 显示，false 隐藏
	 **********************************************************************************************/
	public void showHiddenTopView(boolean isShow) {
		if (isShow) {
			// 清空按钮图片显示
			searchClearImg.setVisibility(View.VISIBLE);
		} else {
			// 清空按钮图片隐藏
			searchClearImg.setVisibility(View.GONE);
		}
	}

	/*************************************************************************************************
	 * 功能：按钮的点击事件
	 **********************************************************************************************/
	public void setEventClick() {
		/***************************************** 监听返回键事件 ************************************************/
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records a statistics event and hides the keyboard before handing back navigation
				// to the activity.
				StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA,
						"9101", AppDefine.NA, AppDefine.NA, channelId,
						AppDefine.NA);
				closeInput();
				getActivity().onBackPressed();
			}
		});
		/*************************************** 监听输入框右侧删除事件 *****************************************************/
		searchClearImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the box fires the watcher's empty branch, which resets contentStr and
				// shows the empty layout.
				searchTitleEdt.setText("");
				searchTitleEdt.requestFocus();
			}
		});
		/**************************************** 监听输入框右侧搜索点击事件 *****************************************************/
		searchTitleImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA,
						"9102", AppDefine.NA, AppDefine.NA, channelId,
						AppDefine.NA);
				closeInput();
				searchInfo();
				commitStatistics(true);
			}
		});
		/*************************************** 点击跳到百度H5事件 *****************************************************/
		baiDuRelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转H5
				gotoSearchBaiduH5();
			}
		});

		// The footer row and baiDuRelat in the no-result area both open the same H5 page.
		baiduView.findViewById(R.id.float_baidu_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转H5
				gotoSearchBaiduH5();
			}
		});
	}

	/*************************************************************************************************
	 * 功能：跳转到H5搜索
	 **********************************************************************************************/
	public void gotoSearchBaiduH5() {
		// Passes the box's current text, which can differ from contentStr if the text changed
		// after the last search.
		FloatEnterActivity.gotoFloatBaidu(getActivity(), channelId, "百度", searchTitleEdt.getText().toString());
	}

	/*************************************************************************************************
	 * 功能：搜索后的页面效果
	 **********************************************************************************************/
	public void searchInfo() {
		// 获取输入框子字符串
		contentStr = searchTitleEdt.getText().toString();
		// 判断是否为空和空格
		if (!TextUtils.isEmpty(contentStr.trim())) {
			// 搜索中。。。。
			searchLodingView();
			// 过滤敏感字符
			if (!FloatWindowHelper.isCheckStringFilter(contentStr)) {
				// 通知adapter高亮
				mSearchAdapter.setKeyWord(contentStr);
				// Before each request the footers hide and the shown results are cleared, so
				// results for an older keyword never stay on screen while a new search runs. Text
				// that is blank after trimming goes to the empty branch, and a true result from
				// FloatWindowHelper.isCheckStringFilter goes to the rejection branch.
				changeLoadMoreView(GONE);
				// 执行搜索网络请求
				listSearchBeans.clear();
				mSearchAdapter.updateList_Bean(listSearchBeans);
				mSearchAdapter.notifyDataSetChanged();
				if(asyncTask != null) {
					asyncTask.cancel(true);
				}
				// Sends channelId, the user id, the keyword, the mode "parse_all", page mPage and
				// mLimit (24) results per page.
				FloatWindowHttpHelper.getFloatSearchInfo(getActivity(), channelId,
						UserInfoBean.getUserId(getActivity()), contentStr, "parse_all",
						mPage, mLimit, false, new AsyncTaskCallback() {
							@Override
							public void onSuccess(Object object) {
								// The success object is cast to SearchTotalBean, which carries
								// both the result list and the keyword the results belong to.
								SearchTotalBean searchTotalBean = (SearchTotalBean) object;
								// 服务器返回的搜索结果数据
								List<SearchBean> tempListSearch = searchTotalBean.getListBean();
								// 服务器返回的关键词
								String keyWork = searchTotalBean.getKeyWorks();
								// 确保返回的是当前要搜索的关键字
								if (keyWork.equals(contentStr)) {
									// Replies whose keyword differs from contentStr are dropped
									// without touching the views. For example, typing "ab" and
									// then "abc" sends two requests, and a reply for "ab" that
									// arrives after contentStr became "abc" is ignored. keyWork
									// must be non-null for this comparison.
									searchFinishView();
									// 返回有结果集
									if (tempListSearch != null
											&& tempListSearch.size() > 0) {
										// 关键字已被清空
										if (TextUtils.isEmpty(contentStr)) {
											searchFinishView(); // 停止搜索动画
											emptyView();// 切换到空搜索
											showHiddenTopView(false);// 隐藏搜索删除关键字图标
										} else {
											// 切换有数据
											resultView();
											// Copies the results into the list the adapter was
											// built on, then points the adapter at it again before
											// refreshing.
											listSearchBeans.clear();
											listSearchBeans
													.addAll(tempListSearch);
											mSearchAdapter
													.updateList_Bean(listSearchBeans);
											mSearchAdapter
													.notifyDataSetChanged();
											// With results on screen, both footers are shown in
											// their "no more" state.
											changeLoadMoreView(VISIBLE_NO_MORE);
										}
									} else {
										//切换无结果界面
										noresultView(contentStr);
									}
								}
							}

							@Override
							public void onFailure(Object object) {
								searchFinishView();
								emptyView();
								// The failure object is an Integer code, and code 2 selects the
								// server-error toast. Any other code is judged by the network
								// state: when the network is up the toast reports a time-out, and
								// when it is down the no-network toast is limited by isError.
								if ((Integer) object == 2) {
									WemeDialogs
											.showToast(
													getActivity(),
													0,
													7,
													rs.getString(R.string.comm_error_server));
								} else if (c_helper.c_fun
										.is_network_ok(getActivity())) {
									WemeDialogs
											.showToast(
													getActivity(),
													0,
													7,
													rs.getString(R.string.comm_error_time_out));
								} else if (isError) {
									if (!c_helper.c_fun
											.is_network_ok(getActivity())) {
										WemeDialogs.showToast(
												getActivity(),
												0,
												7,
												rs.getString(R.string.comm_error_no_network));
									}
									// Blocks further no-network toasts until the runnable below
									// resets the flag showTime ms later.
									isError = false;
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											isError = true;
										}
									}, showTime);
								}
							}
						});
			} else {
				// 检索词不合规
				searchFinishView();
				// A rejected keyword shows the empty layout and the format-error toast, limited to
				// once per showTime.
				emptyView();
				if (isSpecialCharacters) {
					WemeDialogs.showToast(getActivity(), 0, 13,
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
			// 检索词为空
			emptyView();
			// Whitespace-only input such as "   " trims to empty and ends up here, with the clear
			// button hidden and the empty-input toast limited to once per showTime.
			showHiddenTopView(false);
			if (isEmptyCharacters) {
				WemeDialogs.showToast(getActivity(), 0, 13,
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

	/*************************************************************************************************
	 * 功能：初始化适配器
	 **********************************************************************************************/
	public void initSearchAdapter() {
		// The adapter keeps the listSearchBeans instance, which the rest of the class clears and
		// refills in place.
		mSearchAdapter = new FloatSearchAdapter(getActivity(), listSearchBeans);
		searchListview.setAdapter(mSearchAdapter);
	}

	/*************************************************************************************************
	 * 功能：搜索框内图像切换为加载框*
	 **********************************************************************************************/
	public void searchLodingView() {
		// Swaps the search button for the spinning progress bar; searchFinishView reverses this.
		searchTitleImgBtn.setVisibility(View.GONE);
		searchLoadingBar.setVisibility(View.VISIBLE);
		searchLoadingBar.startAnimation(rotateAnimation);
	}
	
	/*************************************************************************************************
	 * 功能：搜索框内加载框切换为图像*
	 **********************************************************************************************/
	public void searchFinishView() {
		searchTitleImgBtn.setVisibility(View.VISIBLE);
		searchLoadingBar.setVisibility(View.GONE);
		// Stops the rotation so the hidden bar does not keep animating.
		searchLoadingBar.clearAnimation();
	}

	/*************************************************************************************************
	 * 功能：切换到有数据界面 *
	 **********************************************************************************************/
	public void resultView() {
		// resultView only shows the list for a non-empty query; an empty one falls back to the
		// empty layout.
		if (!TextUtils.isEmpty(contentStr)) {
			searchShowRelat.setVisibility(View.GONE);// 隐藏无结果相关控件
			searchListview.setVisibility(View.VISIBLE);// 展示有结果相关控件
		} else { // 切换到空搜索
			emptyView();
		}
	}

	/*************************************************************************************************
	 * 功能：切换到无结果搜索*
	 * 
	 * 参数：keyWord (搜索关键字)
	 **********************************************************************************************/
	public void noresultView(String keyword) {
		// An empty keyword falls back to the idle state instead of showing a no-result message.
		if (!TextUtils.isEmpty(keyword)) {
			searchShowLinear.setVisibility(View.GONE);
			searchShowRelat.setVisibility(View.VISIBLE);
			searchNoReulstLinear.setVisibility(View.VISIBLE);// 展示无结果相关控件
			baiDuLinear.setVisibility(View.VISIBLE);
			// 设置关键词的颜色
			String no_resultStr = String.format(
					rs.getString(R.string.search_no_result_show),
					"<font color='#2dbe60'>" + keyword + "</font>");
			// The keyword is wrapped in a font tag and inserted into the formatted resource
			// string, and Html.fromHtml renders it in that color.
			searchNoReulstTv.setText(Html.fromHtml(no_resultStr));
			// 超过9个字时截断，剩余用"..."显示
			String s = keyword.length() > 9 ? keyword.substring(0, 9) + "..."
					: keyword;
			// Keywords longer than 9 characters are cut down for this line, so "abcdefghijkl" (12
			// characters) appears as "abcdefghi...".
			String baiduStr = String.format(
					rs.getString(R.string.search_no_baidu_result_show),
					"<font color='#2dbe60'>" + s + "</font>");
			searchNoReulstBaiDuTv.setText(Html.fromHtml(baiduStr));

		} else {
			searchFinishView();
			emptyView();
			showHiddenTopView(false);
		}
	}

	/*************************************************************************************************
	 * 功能：切换到空搜索*
	 **********************************************************************************************/
	public void emptyView() {
		// Resets to the idle layout: it clears the shared list, refreshes the adapter, shows the
		// prompt area and hides the no-result and H5-jump blocks.
		listSearchBeans.clear();
		mSearchAdapter.notifyDataSetChanged();
		searchShowRelat.setVisibility(View.VISIBLE);
		searchShowLinear.setVisibility(View.VISIBLE);
		searchNoReulstLinear.setVisibility(View.GONE);// 隐藏无结果相关控件
		baiDuLinear.setVisibility(View.GONE);
	}
	
	/*************************************************************************************************
	 * 功能:实现输入框监听
	 **********************************************************************************************/
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Searching is live, since every edit that leaves text in the box runs searchInfo.
			if (s.length() > 0) {
				// 显示叉叉
				showHiddenTopView(true);
				// 限制字数
				if (s.length() > MAXLENGTH) {
					// Pasting 35 characters keeps the first 30 and puts the cursor at the end.
					// This setText fires the watcher again with the trimmed text, and that call
					// runs its own search.
					searchTitleEdt.setText(searchTitleEdt.getText().toString()
							.subSequence(0, MAXLENGTH));
					searchTitleEdt.setSelection(MAXLENGTH);
					// 是否可以弹Toast
					if (isPassCharacters) {
						isPassCharacters = false;
						WemeDialogs.showToast(getActivity(), 0, 13,
								rs.getString(R.string.search_content_length_show));
					}
					// Only the first over-length edit in a window posts the reset, so repeated
					// long pastes do not stack up runnables.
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
				// Skips the search while the adapter has not been created yet.
				if (mSearchAdapter != null) {
					searchInfo();
				}
			} else {
				// 隐藏叉叉
				contentStr = "";
				// Once the box is empty contentStr is "", so a later reply for an earlier keyword
				// fails the keyword check and is dropped.
				searchFinishView();
				emptyView();
				showHiddenTopView(false);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Logs a statistics event for this screen each time the fragment resumes.
		StatisticsUtil.statisticsDataHelper(getActivity(), "9100",
				AppDefine.NA, AppDefine.NA, AppDefine.NA, channelId,
				AppDefine.NA);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*************************************************************************************************
	 * 功能：搜索统计广播接收器
	 **********************************************************************************************/
	BroadcastReceiver commitStatisticsBoradcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents whose action matches this string trigger statistics, and they use
			// isFlag false.
			if (intent != null
					&& intent.getAction() != null
					&& "com.oblalio.groupFLOATWINDOW_SEARCH_COMMITSTAT_BRATCAST"
							.endsWith(intent.getAction())) {
				commitStatistics(false);
			}

		}
	};

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in onViewCreated, so the receiver is active only while
		// the fragment exists.
		getActivity().unregisterReceiver(commitStatisticsBoradcast);
		super.onDestroy();
	}

	/*************************************************************************************************
	 * 功能: 关闭键盘
	 **********************************************************************************************/
	private void closeInput() {
		c_helper.c_fun.input_method_hide(getActivity(), searchTitleEdt);
	}

	/*************************************************************************************************
	 * 功能：加载更多控制显示或隐藏
	 **********************************************************************************************/
	private void changeLoadMoreView(int visibleState) {
		// VISIBLE_NO_MORE shows both footers, with the load-more row set to "no more" and its text
		// and progress views hidden; GONE hides both footers.
		if (visibleState == VISIBLE_NO_MORE) {
			// 显示加载更多控件
			baiduView.setVisibility(View.VISIBLE);
			mMoreView.setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView.findViewById(R.id.more_loading_linear))
					.setVisibility(View.VISIBLE);
			((LinearLayout) mMoreView.findViewById(R.id.more_no_bottom_linear))
					.setVisibility(View.VISIBLE);
			((TextView) mMoreView.findViewById(R.id.more_data_tv))
					.setText(R.string.load_no_more);
			((TextView) mMoreView.findViewById(R.id.more_data_tv))
					.setVisibility(View.GONE);
			mMoreView.findViewById(R.id.more_data_progress).setVisibility(
					View.GONE);
		} else if (visibleState == GONE) {
			mMoreView.setVisibility(View.GONE);
			baiduView.setVisibility(View.GONE);
		}
	}

	/*************************************************************************************************
	 * 功能:搜索统计
	 **********************************************************************************************/
	public void commitStatistics(boolean isFlag) {
		// Sends contentStr as a search-keyword statistic when isFlag is true (the button or enter
		// key), or otherwise when the stored keyword differs from contentStr. The stored value
		// must be non-null, and both callbacks ignore the outcome.
		String staticsStr = c_preference.get(getActivity(),
				"staticstics_search_keywork");
		if (!staticsStr.equals(contentStr) || isFlag) {
			SearchData.getSearchbeHttper().statisticsSearckKeyWord(
					getActivity(),
					UserInfoBean.getUserId(getActivity()),
					contentStr,
					"",
					SearchHelper.SEARCH_STATISTICS_SEARCH,
					channelId,
					new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object object) {
						}

						@Override
						public void onFailure(Object object) {
						}
					});

		}

	}
}
