/*
 * Shows a paged result list for one search category (message, guides, gift or information) inside
 * the floating window. The list starts from a SearchBean passed in the arguments and is queried
 * again as the user types or submits. Typing, the enter key and the search button all go through
 * searchInfo, which checks the keyword, clears the list and calls getSearchInfo with b_search
 * true. Scrolling to the bottom calls loadMoreData, which raises mPage and calls getSearchInfo
 * with b_search false to append a page. The isSearch and mIsLoadingMore flags and the loading
 * bar's visibility keep a new search and a page load from overlapping, and a response whose
 * keyword differs from the current one is not applied.
 */
package com.oblalio.floatwindow.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.search.adapter.more.SearchMoreAdapter;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchTotalBean;
import com.oblalio.search.helper.SearchData;
import com.oblalio.search.helper.SearchHelper;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

public class FloatMoreSearchFragment extends FloatBaseFragment {

	private Button backBtn;
	private EditText searchTitleEdt;
	private ImageButton searchTitleImgBtn;
	private ImageView searchClearImg;
	private Resources rs;
	private ProgressBar searchLoadingBar;
	private TextView searchNoReulstTv;
	private RelativeLayout searchShowRelat;
	private LinearLayout searchMoreShowLinear;
	private TextView searchMoreShowTx;
	private LinearLayout searchMoreNoReulstLinear;
	private LinearLayout baiDuLinear;
	private RelativeLayout baiDuRelat;
	private TextView searchNoReulstBaiDuTv;
	private RotateAnimation rotateAnimation;
	private NewMyListView moreListview;
	private int mPage = 1;//配置下拉加载更多的参数,初始化设置为1，
	private int mLimit = 24;// 每页分页条数
	/**
	 * The bean the adapter displays. A new search replaces it, a page load appends to its message
	 * detail list, and clearData empties that list in place.
	 */
	private SearchBean moreSearchbean = new SearchBean();
	private SearchMoreAdapter moreSearchAdapter;
	private String keyword = "";
	private String type = "";
	/**
	 * True from the start of an accepted searchInfo until its request succeeds or fails. While
	 * set, new searches return early and onLoadMore does nothing.
	 */
	private boolean isSearch = false;
	private boolean mIsLoadingMore;
	/**
	 * Set when the last counted result held at least mLimit items, meaning another page may exist.
	 */
	private boolean isMoreData = false;
	/**
	 * Item count of the last bean measured. sizeData overwrites it as a side effect.
	 */
	private int initSize = 0;
	private View headTopView;
	private TextView searchTopNameTv;
	private View baiduView;
	private LinearLayout baiduItemView;
	private final static int VISIBLE_LOADING = 1;//显示加载更多的Loading view
	private final static int VISIBLE_NO_MORE = 2;// 显示没有数据的view
	private final static int GONE = 3;// 隐藏底部view
	/**
	 * Toast throttle flags. Each one drops to false when its toast shows and is restored after
	 * showTime milliseconds through handler, so a given toast appears at most once every 3000 ms.
	 */
	private boolean isPassCharacters = true;
	private Handler handler = null;
	private static final int MAXLENGTH = 30;
	private View floatSearchLine;
	
	private boolean isSpecialCharacters = true;
	private boolean isEmptyCharacters = true;
	private boolean isError = true;
	private int showTime=3000;
	private String channelId="";

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.float_search_more_activity, container, false);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, moreSearchbean stays the empty bean created at field initialisation.
		if (getArguments() != null) {
			channelId=getArguments().getString("channelId");
			channelId=getArguments().getString("channelId");
			keyword = getArguments().getString("keyword");
			type = getArguments().getString("type");

			// The bean is put in a one-element list and read straight back, so moreSearchbean ends
			// up as this same deserialized object. A missing bean finishes the host activity.
			final SearchBean bean = (SearchBean) getArguments().getSerializable("beanobj");
			if (bean!=null) {
				final List<SearchBean> list = new ArrayList<SearchBean>();
				list.add(bean);
				moreSearchbean = list.get(0);
			}else {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters here. rs must be set before findView reads strings, and findView must run
		// before setDate and initAdapter touch its views. setDate's setText fires the TextWatcher
		// while moreSearchAdapter is still null, so that first text change starts no search.
		rs = getResources();
		handler = new Handler();
		findView(view);
		setDate();
		initAdapter();
		setEventClick();

		rotateAnimation = FloatWindowHelper.getRoateAnimation();
		// Registered here and unregistered in onDestroy. Its broadcast leads to
		// commitStatistics(false).
		getActivity().registerReceiver(commitStatisticsBoradcast, new IntentFilter("com.oblalio.groupFLOATWINDOW_SEARCH_MORE_COMMITSTAT_BRATCAST"));
		//文本框监听回车键处理搜索和统计
		searchTitleEdt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(android.view.View view, int keyCode, android.view.KeyEvent key) {
				// Acting only on ACTION_DOWN keeps one key press from searching twice. Returning
				// false lets the EditText still receive the key.
				if (keyCode==KeyEvent.KEYCODE_ENTER&&key.getAction()==KeyEvent.ACTION_DOWN) {
					closeInput();
					searchInfo();
					commitStatistics(true);
				}
				return false;
			}
		});
	}

	public void setDate() {
		
		// A null keyword gives a selection length of 0.
		final int length = keyword == null ? 0 : keyword.length();
		searchTitleEdt.setText("" + keyword);
		searchTitleEdt.setSelection(length);
		
		// Saves the keyword that opened the page. commitStatistics compares the current keyword
		// against this stored value.
		c_preference.set(getActivity(), "staticstics_searchmore_keywork", keyword);
	}
	@SuppressLint("InflateParams")
	public void findView(final View view) {
		backBtn = (Button) view.findViewById(R.id.float_sarch_back_btn);
		searchTitleEdt = (EditText) view.findViewById(R.id.search_title_edt);
		searchClearImg = (ImageView) view.findViewById(R.id.search_clear_img);
		searchTitleImgBtn = (ImageButton) view.findViewById(R.id.search_title_imgBtn);
		searchTitleEdt.addTextChangedListener(searchTextWatcher);
		searchLoadingBar = (ProgressBar) view.findViewById(R.id.search_loading_bar);
		searchNoReulstTv = (TextView) view.findViewById(R.id.search_no_result_tv);
		searchShowRelat = (RelativeLayout) view.findViewById(R.id.search_more_relat);
		searchMoreShowLinear = (LinearLayout) view.findViewById(R.id.search_more_show_linear);
		searchMoreShowTx = (TextView) view.findViewById(R.id.search_more_show_tx);
		searchMoreNoReulstLinear = (LinearLayout) view.findViewById(R.id.search_more_no_reulst_linear);
		baiDuLinear = (LinearLayout) view.findViewById(R.id.float_search_baidu_linear);
		baiDuRelat = (RelativeLayout) view.findViewById(R.id.float_search_baidu_relat);
		searchNoReulstBaiDuTv = (TextView) view.findViewById(R.id.float_search_baidu_tv);
		moreListview = (NewMyListView) view.findViewById(R.id.search_more_listview);
		moreListview.setHeadbackgroud(R.color.color_eaeaea);
		moreListview.setMoreBackground(R.color.white);
		// Both views are inflated without a parent because the list adds them itself as a header
		// and a footer.
		headTopView = getActivity().getLayoutInflater().inflate(R.layout.search_more_head_listview, null);
		baiduView = getActivity().getLayoutInflater().inflate(R.layout.float_search_baidu_item, null);
		final TextView baiduTv = (TextView) baiduView.findViewById(R.id.float_baidu_tv);
		baiduItemView = (LinearLayout) baiduView.findViewById(R.id.id_float_search_baidu_linear);
		baiduTv.setText(R.string.float_baidu_tv);
		baiduView.findViewById(R.id.search_baidu_item_line).setVisibility(View.VISIBLE);

		searchTopNameTv = (TextView) headTopView.findViewById(R.id.search_top_name_tv);
		floatSearchLine=headTopView.findViewById(R.id.float_search_line);
		floatSearchLine.setVisibility(View.VISIBLE);
		String edtHitStr = "";
		// The type picks the header title and the hint text. Each of the four known types takes
		// its starting size from the message detail list; any other type leaves initSize at 0 and
		// the hint empty.
		if ("message".equals(type)) {
			initSize = moreSearchbean.getListMessageDetail().size();
			searchTopNameTv.setText(rs.getString(R.string.search_topic_tv));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.search_topic_tv);
		} else if ("guides".equals(type)) {
			initSize = moreSearchbean.getListMessageDetail().size();
			searchTopNameTv.setText(rs.getString(R.string.search_strategy_tv));
			edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.search_strategy_tv);
		}else if ("gift".equals(type)) {
            initSize = moreSearchbean.getListMessageDetail().size();
            searchTopNameTv.setText(rs.getString(R.string.group_tab_gift));
            edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.group_tab_gift);
        }else if ("information".equals(type)) {
            initSize = moreSearchbean.getListMessageDetail().size();
            searchTopNameTv.setText(rs.getString(R.string.group_tab_news));
            edtHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.group_tab_news);
        }
		moreListview.setIsRefresh(false);
		moreListview.addHeaderView(headTopView);
		// Removing the list's own load-more view and adding it back after baiduView keeps the web
		// search row above the load-more footer.
		moreListview.removeFooterView(moreListview.getMoreView());
		moreListview.addFooterView(baiduView);
		moreListview.addFooterView(moreListview.getMoreView());
		// With mLimit 24, a seed of 24 items marks more data, hides the footer row and hides the
		// load-more view. A seed of 10 shows the no-more view and the web search row.
		if (initSize >= mLimit) {
			isMoreData = true;
			baiduViewshowOrHidden(true);
			moreListview.changeLoadMoreView(GONE);
		} else {
			baiduViewshowOrHidden(false);
			moreListview.changeLoadMoreView(VISIBLE_NO_MORE);
		}
		searchTitleEdt.setHint(edtHitStr);
		searchMoreShowTx.setText(edtHitStr);
		//设置listview滚动监听
		moreListview.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// 8 is View.GONE, so a page loads only when no search spinner is showing. It also
				// needs no load in progress, no search running, more data expected and a non-empty
				// keyword.
				if (!mIsLoadingMore && isMoreData && !isSearch && 8 == searchLoadingBar.getVisibility()&&!TextUtils.isEmpty(keyword)) {
					loadMoreData();
				}
			}

			@Override
			public void onScrollStatesChanged(final AbsListView view, final int scrollState) {
				if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					closeInput();
				}

			}

			@Override
			public void onScrolls(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
			}
		});

	}

	private void initAdapter() {
		moreSearchAdapter = new SearchMoreAdapter(getActivity(), type, keyword, moreSearchbean, 2, null, null);
		moreListview.setAdapter(moreSearchAdapter);
	}

	private void setEventClick() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Records a statistics event for the back button, tagged with channelId, before
				// closing the keyboard and leaving.
				StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA, "9101", AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
				closeInput();
				getActivity().onBackPressed();
			}
		});

		searchTitleImgBtn.setOnClickListener(new View.OnClickListener() {//点击搜索按钮执行搜索事件

			@Override
			public void onClick(final View v) {
				StatisticsUtil.statisticsDataHelper(getActivity(), AppDefine.NA, "9102", AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
				closeInput();
				searchInfo();
				commitStatistics(true);
			}
		});

		searchClearImg.setOnClickListener(new View.OnClickListener() {//清除文本数据

			@Override
			public void onClick(final View v) {
				searchTitleEdt.setText("");
				searchTitleEdt.requestFocus();
			}
		});
		baiDuRelat.setOnClickListener(new View.OnClickListener() {//跳转百度搜索

			@Override
			public void onClick(final View v) {
				gotoSearchBaiduH5();
			}
		});
		baiduView.findViewById(R.id.float_baidu_layout).setOnClickListener(new View.OnClickListener() {//跳转百度搜索

			@Override
			public void onClick(final View v) {
				gotoSearchBaiduH5();
			}
		});
	}

	/**
	 * 打开启百度搜索页面
	 */
	public void gotoSearchBaiduH5() {
		// Opens the external search page with whatever text is in the box now, which may differ
		// from the last searched keyword.
		FloatEnterActivity.gotoFloatBaidu(getActivity(), channelId, "百度", searchTitleEdt.getText().toString());
	}


	private void searchInfo() {
		// Returns at once while a search request is in flight, so text typed during that time
		// starts no new request.
		if (!isSearch) {
			isMoreData = false;
			isSearch = true;
			// The keyword comes from the text box here and nowhere else except setDate and
			// emptyView.
			keyword =searchTitleEdt.getText().toString();
			// Passing true hides the footer row and its item until a response shows again that
			// there are no more pages.
			baiduViewshowOrHidden(true);
			baiduItemView.setVisibility(View.GONE);
			// Text that is blank or only whitespace falls through to the empty-input toast and
			// sends no request.
			if (!TextUtils.isEmpty(keyword.trim())) {
				// The filter returning true rejects the keyword. The list is cleared and the
				// throttled filter toast is shown.
				if (!FloatWindowHelper.isCheckStringFilter(keyword)) {
					searchLodingView();
					// A new search always starts over from page 1. The old rows are cleared and
					// redrawn before the request so they do not stay on screen while it loads.
					mPage = 1;
					//清除数据
					clearData();
					moreSearchAdapter.updateData(moreSearchbean);
					moreSearchAdapter.notifyDataSetChanged();
					getSearchInfo(true);
				} else {
					searchFinishView();
					emptyView();
					// No request was sent, so the flag is reset here; no callback will reset it.
					isSearch = false;
					if (isSpecialCharacters) {
						WemeDialogs.showToast(getActivity(), 0, 13, rs.getString(R.string.search_fillter_show));
						isSpecialCharacters = false;
						handler.postDelayed(new Runnable() {
							public void run() {
								isSpecialCharacters = true;
							}
						}, showTime);
					}

				}
			} else {
				isSearch = false;
				if (isEmptyCharacters) {
					WemeDialogs.showToast(getActivity(), 0, 13, rs.getString(R.string.search_empty_show));
					isEmptyCharacters = false;
					handler.postDelayed(new Runnable() {
						public void run() {
							isEmptyCharacters = true;
						}
					}, showTime);
				}

			}

		}
	}

	private void searchLodingView() {
		searchTitleImgBtn.setVisibility(View.GONE);
		searchLoadingBar.setVisibility(View.VISIBLE);
		searchLoadingBar.startAnimation(rotateAnimation);
	}

	private void searchFinishView() {
		searchTitleImgBtn.setVisibility(View.VISIBLE);
		searchLoadingBar.setVisibility(View.GONE);
		searchLoadingBar.clearAnimation();
	}

	private void resultView() {
		moreListview.setVisibility(View.VISIBLE);
		searchShowRelat.setVisibility(View.GONE);
	}

	/**
	 * 没有结果显示界面
	 * 
	 * @param keyword
	 *            例子：找不到“关键字”相关结果，我们目前只找到了以下百度内容
	 */
	private void noresultView(final String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			searchShowRelat.setVisibility(View.VISIBLE);
			// The keyword is wrapped in a coloured font tag and rendered through Html.fromHtml
			// into the no-result message.
			final String no_resultStr = String.format(rs.getString(R.string.search_no_result_show), "<font color='#2dbe60'>" + keyword + "</font>");
			searchNoReulstTv.setText(Html.fromHtml(no_resultStr));
			searchMoreNoReulstLinear.setVisibility(View.VISIBLE);
			searchMoreShowLinear.setVisibility(View.GONE);
			baiDuLinear.setVisibility(View.VISIBLE);
			String s = keyword;
			// The second message shortens long keywords. A 12-character keyword keeps its first 9
			// characters followed by "...".
			if (s.length() > 9) {
				s = keyword.substring(0, 9) + "...";
			}
			final String baiduStr = String.format(rs.getString(R.string.search_no_baidu_result_show), "<font color='#2dbe60'>" + s + "</font>");
			searchNoReulstBaiDuTv.setText(Html.fromHtml(baiduStr));
		} else {
			// An empty keyword shows the empty-input state and hides the footer row, not a
			// no-result message.
			hiddenTopView();
			searchFinishView();
			emptyView();
			baiduViewshowOrHidden(true);
		}

	}

	private void showTopView() {
		searchClearImg.setVisibility(View.VISIBLE);
	}

	private void hiddenTopView() {
		searchClearImg.setVisibility(View.GONE);
	}

	private void loadMoreData() {
		// When offline, mPage is not raised and mIsLoadingMore stays false, so a later scroll can
		// try again.
		if (!c_helper.c_fun.is_network_ok(getActivity())) {
			WemeDialogs.showToast(getActivity(), 0, 14, rs.getString(R.string.comm_error_no_network));
		} else {
			mIsLoadingMore = true;
			moreListview.changeLoadMoreView(VISIBLE_LOADING);
			mPage = mPage + 1;
			getSearchInfo(false);
		}
	}

	private void getSearchInfo(final boolean b_search) {
		// b_search true replaces the list with the first result bean; false appends that bean's
		// detail items to the current list. Both use the fields mPage, mLimit, keyword and type as
		// they stand when the call is made.
		FloatWindowHttpHelper.getFloatSearchInfo(getActivity(), channelId, UserInfoBean.getUserId(getActivity()), keyword, type, mPage, mLimit, true, new AsyncTaskCallback() {
			@Override
			public void onSuccess(final Object object) {
				final SearchTotalBean searchTotalBean = (SearchTotalBean) object;
				final List<SearchBean> tempListSearch = searchTotalBean.getListBean();
				
				
				final String keyWorkStr = searchTotalBean.getKeyWorks();
				// A result is applied only if its keyword equals the current one. emptyView resets
				// keyword to "" while a request may be in flight, and such a response is then
				// dropped.
				if (keyWorkStr.equals(keyword)) {
					int size = 0;
					if (tempListSearch != null && tempListSearch.size() > 0) {
						// sizeData measures the first bean and also overwrites initSize.
						size = sizeData(tempListSearch.get(0));
					}
					// With mLimit 24, a page of 24 keeps paging on and hides the load-more view. A
					// page of 23 stops paging, shows the no-more view and shows the web search
					// row.
					if (size >= mLimit) {
						isMoreData = true;
						moreListview.changeLoadMoreView(GONE);
					} else {
						isMoreData = false;
						moreListview.changeLoadMoreView(VISIBLE_NO_MORE);
						baiduViewshowOrHidden(false);
					}
					if (b_search) {
						if (tempListSearch != null && tempListSearch.size() > 0) {
							resultView();
							//清除数据
							if (TextUtils.isEmpty(keyword)) {
								clearData();
							} else {
								// The adapter gets the new object through updateData below,
								// because it still holds the previous bean.
								moreSearchbean = tempListSearch.get(0);
							}
							moreSearchAdapter.updateData(moreSearchbean);
							moreSearchAdapter.notifyDataSetChanged();
						}
						if (tempListSearch != null && tempListSearch.size() == 0) {
							noresultView(keyword);
						}
					} else {
						// A page load is applied only if no new search started in the meantime.
						// Its detail items are appended to the existing list, not replacing it.
						if (!isSearch) {
							if (moreSearchbean != null && tempListSearch != null && !(tempListSearch.size() <= 0)) {
								if (("message".equals(type)) || ("guides".equals(type))|| ("gift".equals(type))|| ("information".equals(type)))  {
									if (moreSearchbean != null && tempListSearch != null && tempListSearch.get(0).getListMessageDetail() != null) {
										moreSearchbean.getListMessageDetail().addAll(tempListSearch.get(0).getListMessageDetail());
									}
								}
							}
							moreSearchAdapter.notifyDataSetChanged();
						}
					}
					searchFinishView();
				}
				// Both flags are cleared even when the response was not applied, so neither stays
				// stuck after a dropped result.
				mIsLoadingMore = false;
				isSearch = false;
			}

			@Override
			public void onFailure(final Object object) {
				// The failure payload is an Integer code. Code 2 shows the comm_error_server
				// string for both kinds of request. Code 1, for searches, shows a timeout message
				// when the network check passes and the throttled no-network message when it
				// fails.
				final int iError = (Integer) object;

				if (iError == 2) {
					WemeDialogs.showToast(getActivity(), 0, 7, rs.getString(R.string.comm_error_server));
				}
				if (b_search) {
					searchFinishView();
					emptyView();

					if (iError == 1) {
						if (c_helper.c_fun.is_network_ok(getActivity())) {
							WemeDialogs.showToast(getActivity(), 0, 7, rs.getString(R.string.comm_error_time_out));
						} else {
							
							if (isError) {
								if (!c_helper.c_fun.is_network_ok(getActivity())) {
									WemeDialogs.showToast(getActivity(), 0,7, rs.getString( R.string.comm_error_no_network));
								}
								isError = false;
								handler.postDelayed(new Runnable() {
									public void run() {
										isError = true;
									}
								}, showTime);
							}
							
							if (sizeData(moreSearchbean) > 0) {
								moreListview.changeLoadMoreView(VISIBLE_NO_MORE);
							}
						}
					}

				} else {
					// A failed page load resets the footer and steps the page back. The list already shown is kept.
					if (mPage > 1) {
						// loadMoreData raised mPage before the request, so stepping back makes the
						// next scroll ask for the same page again. The guard keeps mPage at 1 or
						// more.
						mPage = mPage - 1;
					}
					mIsLoadingMore = false;
					moreListview.changeLoadMoreView(GONE);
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
	public void onResume() {
		super.onResume();
		StatisticsUtil.statisticsDataHelper(getActivity(), "9100", AppDefine.NA, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
	}

    @Override
	public void onDestroy() {
		// Pairs with the registration in onViewCreated.
		getActivity().unregisterReceiver(commitStatisticsBoradcast);
		super.onDestroy();
	}

	/**
	 * 隐藏键盘
	 */
	private void closeInput() {
		c_helper.c_fun.input_method_hide(getActivity(), searchTitleEdt);
	}


	/**
	 * true hides both the footer row and its inner item; false shows both.
	 */
	public void baiduViewshowOrHidden(final boolean isShow) {
		if (isShow) {
			baiduView.setVisibility(View.GONE);
			baiduItemView.setVisibility(View.GONE);
		} else {
			baiduView.setVisibility(View.VISIBLE);
			baiduItemView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 计算结果条数
	 * @param listSearchbeanTemp
	 */
	private  int  sizeData(final SearchBean listSearchbeanTemp) {
		// For a non-null bean of an unknown type, initSize is left unchanged and its previous
		// value is returned. A null bean or a null detail list counts as 0.
		if (listSearchbeanTemp !=null) {
			if ("message".equals(type) || "guides".equals(type)||"gift".equals(type) || "information".equals(type)) {
				initSize = listSearchbeanTemp.getListMessageDetail() != null ? listSearchbeanTemp.getListMessageDetail().size() : 0;
			}
		}else {
			initSize = 0;
		}
		return initSize;
	}
	/**
	 * 清楚数据
	 */
	private void clearData() {
		// Clears the list in place. The adapter holds the same object, so its rows disappear at
		// the next notifyDataSetChanged.
		if (moreSearchbean != null) {
			if ("message".equals(type) || "guides".equals(type)||"gift".equals(type) || "information".equals(type)) {
				if (moreSearchbean.getListMessageDetail() != null ) {
					moreSearchbean.getListMessageDetail().clear();
				}
			} 
		}
	}
	
	/**
	 * 当输入框为空时调用
	 */
	private void emptyView() {
		// Clearing keyword also blocks onLoadMore through its empty-keyword check, and it makes
		// any pending response fail the keyword match.
		clearData();
		moreListview.changeLoadMoreView(GONE);
		keyword = "";
		moreListview.setVisibility(View.VISIBLE);
		searchShowRelat.setVisibility(View.VISIBLE);
		searchMoreShowLinear.setVisibility(View.VISIBLE);
		searchMoreNoReulstLinear.setVisibility(View.GONE);
		baiDuLinear.setVisibility(View.GONE);
		moreSearchAdapter.notifyDataSetChanged();
	}
	
	BroadcastReceiver commitStatisticsBoradcast=new BroadcastReceiver() {
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent!=null) {
				if (intent.getAction()!=null) {
					// The receiver is registered only for this action, so each delivered intent
					// passes the check and reports with isFlag false.
					if ("com.oblalio.groupFLOATWINDOW_SEARCH_MORE_COMMITSTAT_BRATCAST".endsWith(intent.getAction())) {
						commitStatistics(false);
					}
				}
			}
		}
	};
	
	/***
	 * 统计接口
	 */
	public void commitStatistics(final boolean isFlag) {
		final String staticsStr=c_preference.get(getActivity(), "staticstics_searchmore_keywork");
		// Reports when the keyword differs from the one stored by setDate, or always when isFlag
		// is true, as on the button and enter-key paths. The callbacks ignore the outcome.
		if (!staticsStr.equals(keyword)||isFlag) {
			SearchData.getSearchbeHttper().statisticsSearckKeyWord(getActivity(),UserInfoBean.getUserId(getActivity()),keyword,type,SearchHelper.SEARCH_STATISTICS_SEARCHMORE,channelId, new AsyncTaskCallback() {
				
				@Override
				public void onSuccess(final Object object) {
					
				}
				
				@Override
				public void onFailure(final Object object) {
					
				}
			});
		}
	
	}
	
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(final Editable s) {
			if (s.length() > 0) {
				showTopView();
				// Pasting 35 characters keeps the first 30. That setText runs this watcher again
				// with 30 characters, and the nested call handles the search. The outer call's own
				// searchInfo then returns early if that search is still running.
				if (s.length() > FloatMoreSearchFragment.MAXLENGTH) {
					searchTitleEdt.setText(searchTitleEdt.getText().toString().subSequence(0, FloatMoreSearchFragment.MAXLENGTH));
					searchTitleEdt.setSelection(FloatMoreSearchFragment.MAXLENGTH);
					if (isPassCharacters) {
						isPassCharacters = false;
						WemeDialogs.showToast(getActivity(), 0, 13, rs.getString(R.string.search_content_length_show));
						handler.postDelayed(new Runnable() {
							public void run() {
								isPassCharacters = true;
							}
						}, showTime);
					}

				}
				// The adapter is still null during setDate's setText, so no search runs before
				// initAdapter.
				if (moreSearchAdapter != null) {
					searchInfo();
				}
			} else {
				// An empty box hides the clear icon, stops the spinner and resets the list and the
				// keyword.
				hiddenTopView();
				searchFinishView();
				emptyView();
			}
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		}

	};
}
