/*
 * Shows the "more results" list for one search category inside a floating-window page and lets the
 * user refine the keyword. onCreate reads the channel, keyword, type and first result bean from
 * the bundle, and onViewCreated then binds views, fills the edit box, builds the adapter and wires
 * listeners. Typing, the enter key or the search button call searchInfo, which resets to page 1
 * and calls getSearchInfo(true); reaching the list end calls loadMoreData, which advances mPage
 * and calls getSearchInfo(false). The flags isSearch, mIsLoadingMore and isMoreData gate these
 * calls, and moreSearchbean holds the shown results, replaced by a new search and appended to by
 * later pages.
 */
package com.oblalio.floattest.page;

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
import com.oblalio.floattest.adapter.FloatSearchMoreAdapter;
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
import com.oblalio.view.NewMyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the page lifecycle hooks of FloatFramePageView; onCreate must fill type and
 * moreSearchbean before onViewCreated, because findView reads both.
 */
public class FloatSearchDetailPage extends FloatFramePageView {


    private Button backBtn;
    private EditText searchTitleEdt;
    private ImageView searchClearImg;
    private ImageButton searchTitleImgBtn;
    private ProgressBar searchLoadingBar;
    private RelativeLayout searchShowRelat;
    private LinearLayout searchMoreShowLinear;
    private TextView searchMoreShowTx;
    private LinearLayout searchMoreNoReulstLinear;
    private TextView searchNoReulstTv;
    private TextView searchTopNameTv;
    private LinearLayout baiDuLinear;
    private RelativeLayout baiDuRelat;
    private TextView searchNoReulstBaiDuTv;
    private LinearLayout baiduItemView;
    private View baiduView;

    private NewMyListView moreListview;
    private RotateAnimation rotateAnimation;
    private FloatSearchMoreAdapter moreSearchAdapter;
    private Resources rs;
    private View floatSearchLine;
    private View headTopView;
    /**
     * Page number sent with the next request: reset to 1 by searchInfo, raised by loadMoreData,
     * and stepped back when a page load fails.
     */
    private int mPage = 1;
    /**
     * The watcher cuts the edit box down to this many characters.
     */
    private static final int MAXLENGTH = 30;
    /**
     * Page size sent to the server; a returned count at or above it is taken to mean another page
     * may exist.
     */
    private int mLimit = 24;
    /**
     * True from loadMoreData until the request's callback runs, so onLoadMore cannot start a
     * second page request.
     */
    private boolean mIsLoadingMore;
    /**
     * Results the adapter shows; starts empty so the count in findView works when the bundle holds
     * no bean.
     */
    private SearchBean moreSearchbean = new SearchBean();
    private String keyword = "";
    private String type = "";
    /**
     * True while a new search is in flight; searchInfo returns at once and onLoadMore does nothing
     * while it is set.
     */
    private boolean isSearch = false;
    private boolean isMoreData = false;
    /**
     * Result count of the opening bean, later overwritten by every sizeData call.
     */
    private int initSize = 0;

    /**
     * Codes passed to changeLoadMoreView to pick the footer state.
     */
    private static final int VISIBLE_LOADING = 1;
    private static final int VISIBLE_NO_MORE = 2;
    private static final int GONE = 3;

    /**
     * Toast throttles: each is set false when its toast shows and set true again by the handler
     * after showTime, so a given toast appears at most once per window.
     */
    private boolean isPassCharacters = true;
    private Handler handler = null;
    private boolean isSpecialCharacters = true;
    private boolean isEmptyCharacters = true;
    private boolean isError = true;

    /**
     * Milliseconds each toast throttle stays closed.
     */
    private int showTime = 3000;
    private String channelId = "";



    public FloatSearchDetailPage(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same bundle keys are expected from the caller; any missing string comes back null.
        channelId = savedInstanceState.getString("com.oblalio.floatwindow.CHANNEL_ID");
        keyword = savedInstanceState.getString("com.oblalio.floatwindow.KEY_SEARCH_KEYWORD");
        type = savedInstanceState.getString("com.oblalio.floatwindow.KEY_SEARCH_TYPE");
        // With no bean in the bundle the empty default stays, so the list starts empty.
        SearchBean searchBean = (SearchBean) savedInstanceState.getSerializable("com.oblalio.floatwindow.KEY_SEARCH_BEAN");
        if (searchBean != null) {
            List<SearchBean> list = new ArrayList<>();
            list.add(searchBean);
            // Wrapping the bean in a list and reading it back yields the same object, so the page
            // shows the caller's results until a new search replaces them.
            moreSearchbean = list.get(0);
        }
    }

    @Override
    protected int onCreateView() {
        return R.layout.float_search_more_activity;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        rs = getResources();
        handler = new Handler();
        findView();
        // setDate runs before initAdapter, so the watcher fired by its setText sees a null adapter
        // and starts no search for the opening keyword.
        setDate();
        initAdapter();
        setEventClick();
        // Must be assigned before searchLodingView runs, because that method starts this animation
        // on the loading bar.
        rotateAnimation = FloatWindowHelper.getRoateAnimation();// loading bar rotation

        searchTitleEdt.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_DOWN so the key-up of the same press does not search twice;
                // returning false leaves the event to the default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        closeInput();
                        searchInfo();
                        commitStatistics(true);
                    }
                }
                return false;
            }
        });
    }

    private void findView() {
        backBtn = (Button) findViewById(R.id.float_sarch_back_btn);
        searchTitleEdt = (EditText) findViewById(R.id.search_title_edt);
        searchClearImg = (ImageView) findViewById(R.id.search_clear_img);
        searchTitleImgBtn = (ImageButton) findViewById(R.id.search_title_imgBtn);
        // The watcher is attached here, so the text set later by setDate already passes through
        // it.
        searchTitleEdt.addTextChangedListener(searchTextWatcher);
        searchLoadingBar = (ProgressBar) findViewById(R.id.search_loading_bar);
        searchNoReulstTv = (TextView) findViewById(R.id.search_no_result_tv);
        searchShowRelat = (RelativeLayout) findViewById(R.id.search_more_relat);
        searchMoreShowLinear = (LinearLayout) findViewById(R.id.search_more_show_linear);
        searchMoreShowTx = (TextView) findViewById(R.id.search_more_show_tx);
        searchMoreNoReulstLinear = (LinearLayout) findViewById(R.id.search_more_no_reulst_linear);
        baiDuLinear = (LinearLayout) findViewById(R.id.float_search_baidu_linear);
        baiDuRelat = (RelativeLayout) findViewById(R.id.float_search_baidu_relat);
        searchNoReulstBaiDuTv = (TextView) findViewById(R.id.float_search_baidu_tv);

        moreListview = (NewMyListView) findViewById(R.id.search_more_listview);
        moreListview.setHeadbackgroud(R.color.color_eaeaea);
        moreListview.setMoreBackground(R.color.color_eaeaea);
        // Inflated with no parent, so the header keeps its own layout parameters once added to the
        // list.
        headTopView = LayoutInflater.from(getContext()).inflate(
                R.layout.search_more_head_listview, null);

        baiduView = LayoutInflater.from(getContext()).inflate(R.layout.float_search_baidu_item, null);
        TextView baiduTv = (TextView) baiduView.findViewById(R.id.float_baidu_tv);
        baiduItemView = (LinearLayout) baiduView.findViewById(R.id.id_float_search_baidu_linear);
        baiduTv.setText(R.string.float_baidu_tv);
        baiduView.findViewById(R.id.search_baidu_item_line).setVisibility(View.VISIBLE);

        searchTopNameTv = (TextView) headTopView.findViewById(R.id.search_top_name_tv);

        floatSearchLine = headTopView.findViewById(R.id.float_search_line);
        floatSearchLine.setVisibility(View.VISIBLE);

        // The type picks the header title and the hint; each of the four types counts results from
        // the detail list, and any other type leaves initSize at 0 and the hint empty.
        String editHitStr = "";
        if ("message".equals(type)) {
            initSize = moreSearchbean.getListMessageDetail().size();
            searchTopNameTv.setText(rs.getString(R.string.search_topic_tv));
            editHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.search_topic_tv);

        } else if ("guides".equals(type)) {
            initSize = moreSearchbean.getListMessageDetail().size();
            searchTopNameTv.setText(rs.getString(R.string.search_strategy_tv));
            editHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.search_strategy_tv);

        } else if ("gift".equals(type)) {// Gift search
            initSize = moreSearchbean.getListMessageDetail().size();
            searchTopNameTv.setText(rs.getString(R.string.group_tab_gift));
            editHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.group_tab_gift);
        } else if ("information".equals(type)) {// information search
            initSize = moreSearchbean.getListMessageDetail().size();
            searchTopNameTv.setText(rs.getString(R.string.group_tab_news));
            editHitStr = rs.getString(R.string.search_tv) + rs.getString(R.string.group_tab_news);

        }


        // Pull-to-refresh is switched off; only loading more is used.
        moreListview.setIsRefresh(false);

        moreListview.addHeaderView(headTopView);
        // The load-more view is removed and added back after the external-search item so it stays
        // the last footer.
        moreListview.removeFooterView(moreListview.getMoreView());
        moreListview.addFooterView(baiduView);
        moreListview.addFooterView(moreListview.getMoreView());
        // With mLimit 24, an opening bean of 24 items sets isMoreData and hides both footers; 10
        // items means no more pages, so the external-search item and the "no more" footer show.
        if (initSize >= mLimit) {
            isMoreData = true;// When the number of searches for the initial data equals the amount queried, there is more data
            baiduViewshowOrHidden(true);
            moreListview.changeLoadMoreView(GONE);
        } else {
            // At this point there is no more data, and the 'more' button is displayed
            baiduViewshowOrHidden(false);
            moreListview.changeLoadMoreView(VISIBLE_NO_MORE);
        }

        searchTitleEdt.setHint(editHitStr);
        searchMoreShowTx.setText(editHitStr);

        moreListview.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Loads a page only when none is loading, more pages exist, no new search runs,
                // the top bar is not busy and a keyword is set.
                if (!mIsLoadingMore && isMoreData && !isSearch
                        && searchLoadingBar.getVisibility() == View.GONE && !TextUtils.isEmpty(keyword)) {
                    loadMoreData();
                }
            }

            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {
                // Dragging the list hides the soft keyboard.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    closeInput();
                }

            }

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {

            }
        });

    }

    public void setDate() {
        // Get search keywords in the search page
        int i = keyword == null ? 0 : keyword.length();
        searchTitleEdt.setText(keyword);
        // Puts the cursor after the keyword, or at 0 when the keyword is null.
        searchTitleEdt.setSelection(i);

        // Stores the opening keyword so commitStatistics can tell whether the user has since
        // changed it.
        c_preference.set(getContext(), "staticstics_searchmore_keywork", keyword);
    }

    private void initAdapter() {
        // Initialize the adapter with the search keyword and the initial results
        moreSearchAdapter = new FloatSearchMoreAdapter(this, getContext(), type,
                keyword, moreSearchbean, 2, null, null);
        // The adapter is built after setDate; from this point text changes start searches.
        moreListview.setAdapter(moreSearchAdapter);
    }

    private void setEventClick() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the back click with the page's channel before the keyboard closes and
                // the page goes back.
                StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, "9101", AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                closeInput();
                backward();
            }
        });

        searchTitleImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, "9102", AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                closeInput();
                searchInfo();
                commitStatistics(true);
            }
        });
        searchClearImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the box fires the watcher, which hides the clear button and resets the
                // result view.
                searchTitleEdt.setText("");
                searchTitleEdt.requestFocus();
            }
        });

        // The no-result area and the footer item both open the external web search with the
        // current box text.
        baiDuRelat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearchBaiduH5();
            }
        });

        baiduView.findViewById(R.id.float_baidu_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearchBaiduH5();
            }
        });

    }

    /**
     * Close the soft keyboard
     */
    private void closeInput() {
        c_helper.c_fun.input_method_hide(getContext(), searchTitleEdt);
    }

    /**
     * Search button (search)
     */
    private void searchInfo() {
        // Because the watcher calls this on every change, edits made while a request runs start no
        // new search.
        if (isSearch) return;
        isMoreData = false;
        isSearch = true;

        // The keyword is always taken from the box, so a new search replaces the opening keyword.
        keyword = searchTitleEdt.getText().toString();

        baiduViewshowOrHidden(true);
        baiduItemView.setVisibility(View.GONE);

        // A keyword of only spaces counts as empty and shows the empty-input toast instead.
        if (!TextUtils.isEmpty(keyword.trim())) { // search box is not empty and starts search
            // When the filter check returns true no request is sent; the view is emptied and a
            // throttled toast shows.
            if (!FloatWindowHelper.isCheckStringFilter(keyword)) {
                searchLodingView();
                mPage = 1;
                // Old results are cleared and the adapter refreshed before the request, so they
                // vanish while the first page loads.
                clearData(); // Empty the data
                moreSearchAdapter.updateData(moreSearchbean);
                moreSearchAdapter.notifyDataSetChanged();
                getSearchInfo(true);
            } else {
                searchFinishView();
                emptyView();

                // Reset here because no request will run to clear it in a callback.
                isSearch = false;
                if (isSpecialCharacters) {
                    FloatWemeDialogs.showToast(getContext(), 0, 13, rs.getString(R.string.search_fillter_show));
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
            isSearch = false;
            if (isEmptyCharacters) {
                FloatWemeDialogs.showToast(getContext(), 0, 13, rs.getString(R.string.search_empty_show));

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

    // Search statistics interface
    public void commitStatistics(boolean isFlag) {
        // Sends the keyword when it differs from the one stored by setDate, or always when isFlag
        // is true; the broadcast passes false, so an unchanged opening keyword is not sent again.
        String keyworks = c_preference.get(getContext(), "staticstics_searchmore_keywork");
        if (!keyworks.equals(keyword) || isFlag) {
            SearchData.getSearchbeHttper().statisticsSearckKeyWord(getContext(), UserInfoBean.getUserId(getContext()),
                    keyword, type, SearchHelper.SEARCH_STATISTICS_SEARCHMORE, channelId, null);
        }

    }

    /**
     * true hides the external-search footer and its inner row; false shows both.
     */
    public void baiduViewshowOrHidden(boolean isShow) {
        if (isShow) {
            baiduView.setVisibility(View.GONE);
            baiduItemView.setVisibility(View.GONE);
        } else {
            baiduView.setVisibility(View.VISIBLE);
            baiduItemView.setVisibility(View.VISIBLE);
        }
    }

    private void loadMoreData() {
        // The network check comes before mPage is raised, so an offline attempt does not skip a
        // page.
        if (!c_helper.c_fun.is_network_ok(getContext())) {
            FloatWemeDialogs.showToast(getContext(), 0, 14, rs.getString(R.string.comm_error_no_network));
            return;
        }
        mIsLoadingMore = true;
        moreListview.changeLoadMoreView(VISIBLE_LOADING);
        mPage++;
        getSearchInfo(false);

    }

    /**
     * Text entered in the search box - show the clear button
     */
    private void showTopView() {
        searchClearImg.setVisibility(View.VISIBLE);
    }
    /**
     * Search box emptied - hide the clear button
     */
    private void hiddenTopView() {
        searchClearImg.setVisibility(View.GONE);
    }
    /**
     * Set the top search to display
     */
    private void searchFinishView() {
        searchTitleImgBtn.setVisibility(View.VISIBLE);
        searchLoadingBar.setVisibility(View.GONE);
        searchLoadingBar.clearAnimation();
    }

    /**
     * The search results
     */
    private void resultView() {
        // Display the results of search
        moreListview.setVisibility(View.VISIBLE);
        // Hides the placeholder and no-result overlay so only the list shows.
        searchShowRelat.setVisibility(View.GONE);
    }
    /**
     * Enter the search box view - Initialize the search results view
     */
    private void emptyView() {
        // Clears the list, hides the footer and empties keyword; a late response for an earlier
        // keyword then fails the match in onSuccess, and onLoadMore refuses to run.
        clearData();

        moreListview.changeLoadMoreView(GONE);
        keyword = "";
        moreListview.setVisibility(View.VISIBLE);
        searchShowRelat.setVisibility(View.VISIBLE);
        searchMoreShowLinear.setVisibility(View.VISIBLE);
        searchMoreNoReulstLinear.setVisibility(View.GONE);
        baiDuLinear.setVisibility(View.GONE);

        if (moreSearchAdapter != null) moreSearchAdapter.notifyDataSetChanged();
    }
    /**
     * Empty data
     */
    private void clearData() {
        // Empties the detail list inside moreSearchbean in place rather than replacing the bean.
        if (moreSearchbean != null && ("message".equals(type)
                || "guides".equals(type)
                || "gift".equals(type)
                || "information".equals(type) && moreSearchbean.getListMessageDetail() != null)) {
            moreSearchbean.getListMessageDetail().clear();
        }
    }
    // Search for Baidu H5
    public void gotoSearchBaiduH5() {
        // Opens the external search page with this page, the channel, a fixed label and the
        // current box text.
        FloatEnterActivity.gotoFloatBaiduPage(this, channelId, "百度", searchTitleEdt.getText().toString());

    }

    /**
     * Search Box Loading state
     */
    private void searchLodingView() {
        // Top loading indicator shown, search button hidden
        searchTitleImgBtn.setVisibility(View.GONE);
        // The loading bar takes the search button's place until searchFinishView swaps them back.
        searchLoadingBar.setVisibility(View.VISIBLE);
        searchLoadingBar.startAnimation(rotateAnimation);

    }

    /**
     * Requests search results
     *
     * @param b_search true for a new search, false to load the next page
     */
    private void getSearchInfo(final boolean b_search) {
        // Captured so the failure path steps mPage back only if no other request has moved it
        // since.
        final int requestedPage = mPage;
        FloatWindowHttpHelper.getFloatSearchInfo(getContext(), channelId, UserInfoBean.getUserId(getContext()), keyword, type, mPage, mLimit,
                true, new AsyncTaskCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        SearchTotalBean searchTotalBean = (SearchTotalBean) object;
                        List<SearchBean> tempListSearch = searchTotalBean.getListBean();
                        String keyWorkStr = searchTotalBean.getKeyWorks();
                        // Only a response whose echoed keyword equals the current keyword changes
                        // the list; others fall through to the flag reset below.
                        if (keyWorkStr.equals(keyword)) {
                            int size = 0;
                            if (tempListSearch != null && tempListSearch.size() > 0) {
                                // Only the first bean of the response is counted, through its
                                // detail list.
                                size = sizeData(tempListSearch.get(0));
                            }
                            // With mLimit 24, a page of 24 keeps loading enabled; a page of 7 ends
                            // it and shows the external-search item.
                            if (size >= mLimit) { // Is there more data?
                                isMoreData = true;
                                moreListview.changeLoadMoreView(GONE);
                            } else {
                                isMoreData = false;
                                moreListview.changeLoadMoreView(VISIBLE_NO_MORE);
                                baiduViewshowOrHidden(false);

                            }

                            // A new search replaces the bean with the first returned one; an empty
                            // response list shows the no-result view.
                            if (b_search) {
                                if (tempListSearch != null && tempListSearch.size() > 0) {
                                    resultView();
                                    if (TextUtils.isEmpty(keyword)) {
                                        clearData();
                                    } else {
                                        moreSearchbean = tempListSearch.get(0);
                                    }

                                    moreSearchAdapter.updateData(moreSearchbean);
                                    moreSearchAdapter.notifyDataSetChanged();
                                }

                                if (tempListSearch != null && tempListSearch.size() == 0) {
                                    noresultView(keyword);
                                }
                            } else { // Load more

                                // Page results are appended only if no new search began meanwhile,
                                // so a late page cannot mix into fresh results.
                                if (!isSearch) {
                                    if (moreSearchbean != null && tempListSearch != null
                                            && tempListSearch.size() > 0
                                            && ("message".equals(type)
                                            || "guides".equals(type)
                                            || "gift".equals(type)
                                            || "information".equals(type))
                                            && moreSearchbean != null && tempListSearch != null && tempListSearch.get(0).getListMessageDetail() != null) {
                                        moreSearchbean.getListMessageDetail().addAll(tempListSearch.get(0).getListMessageDetail());
                                    }
                                    moreSearchAdapter.notifyDataSetChanged();
                                }
                            }
                            searchFinishView();
                        }

                        // Cleared after every success, matched or not, so the page never stays
                        // locked.
                        mIsLoadingMore = false;
                        isSearch = false;
                    }

                    @Override
                    public void onFailure(Object object) {
                        // Error code 2 shows the server-error toast for both request kinds.
                        int iError = (Integer) object;
                        if (iError == 2) {
                            FloatWemeDialogs.showToast(getContext(), 0, 7, rs.getString(R.string.comm_error_server));
                        }

                        // A failed new search empties the view; code 1 shows a timeout toast when
                        // the network is up, else a throttled no-network toast.
                        if (b_search) {
                            searchFinishView();
                            emptyView();
                            if (iError == 1) {
                                if (c_helper.c_fun.is_network_ok(getContext())) {
                                    FloatWemeDialogs.showToast(getContext(), 0, 7, rs.getString(R.string.comm_error_time_out));
                                } else {
                                    if (isError) {
                                        if (!c_helper.c_fun.is_network_ok(getContext()))
                                            FloatWemeDialogs.showToast(getContext(), 0, 7, rs.getString(R.string.comm_error_no_network));

                                        isError = false;
                                        handler.postDelayed(new Runnable() {
                                            @Override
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
                            // A failed page load clears its flag, steps the page back so a retry
                            // requests it again, and hides the footer, leaving the shown results
                            // in place.
                            if (mPage == requestedPage) mPage--;
                            // Cleared so onLoadMore can retry the same page later.
                            mIsLoadingMore = false;
                            moreListview.changeLoadMoreView(GONE);
                        }
                        // Reset on every failure so searchInfo accepts the next search.
                        isSearch = false;
                    }
                });
    }

    /**
     * Returns the detail-list size for the four known types and 0 for a null bean or list; it also
     * overwrites initSize, and for another type with a non-null bean it returns the previous
     * initSize unchanged.
     */
    private int sizeData(SearchBean listSearchbeanTemp) {
        if (listSearchbeanTemp != null) {
            if ("message".equals(type)
                    || "guides".equals(type)
                    || "gift".equals(type)
                    || "information".equals(type)) {// Posts, strategies, gifts, information
                initSize = listSearchbeanTemp.getListMessageDetail() != null ? listSearchbeanTemp.getListMessageDetail().size() : 0;
            }

        } else {
            initSize = 0;
        }
        return initSize;
    }

    private void noresultView(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {

            searchShowRelat.setVisibility(View.VISIBLE);
            // The keyword is wrapped in a green font tag and rendered through Html.fromHtml inside
            // the string template.
            String no_resultStr = String.format(rs.getString(R.string.search_no_result_show),
                    "<font color='#2dbe60'>" + keyword + "</font>");
            searchNoReulstTv.setText(Html.fromHtml(no_resultStr));
            searchMoreNoReulstLinear.setVisibility(View.VISIBLE);
            searchMoreShowLinear.setVisibility(View.GONE);
            baiDuLinear.setVisibility(View.VISIBLE);

            // Shortens only this parameter, which hides the field: a 12-character keyword becomes
            // its first 9 characters plus "..." in the second message, while the field keeps the
            // full text.
            if (keyword.length() > 9) {
                keyword = keyword.substring(0, 9) + "...";
            }
            String baiduStr = String.format(rs.getString(R.string.search_no_baidu_result_show),
                    "<font color='#2dbe60'>" + keyword + "</font>");
            searchNoReulstBaiDuTv.setText(Html.fromHtml(baiduStr));
        } else {
            // With an empty keyword the page goes back to its input state instead of showing a
            // no-result message.
            hiddenTopView();
            searchFinishView();
            emptyView();
            baiduViewshowOrHidden(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the page view each time the page starts, tagged with the channel.
        StatisticsUtil.statisticsDataHelper(getContext(), "9100", AppDefine.NA, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
    }

    /**
     * The text input box is monitored to perform different operations depending on the input
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // Any text shows the clear button; empty text resets the top bar and result view.
            if (s.length() > 0) {
                showTopView();
                if (s.length() > MAXLENGTH) {

                    // Setting the shortened text fires this watcher again with 30 characters;
                    // pasting 35 characters leaves 30 with the cursor at the end.
                    searchTitleEdt.setText(searchTitleEdt.getText().toString().subSequence(0, MAXLENGTH));
                    searchTitleEdt.setSelection(MAXLENGTH);

                    if (isPassCharacters) {
                        FloatWemeDialogs.showToast(getContext(), 0, 13, rs.getString(R.string.search_content_length_show));

                        isPassCharacters = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isPassCharacters = true;
                            }
                        }, showTime);

                    }
                }

                // Each change starts a search once the adapter exists; searchInfo drops calls made
                // while one is already running.
                if (moreSearchAdapter != null) searchInfo();
            } else {
                hiddenTopView();
                searchFinishView();
                emptyView();
            }
        }
    };


    BroadcastReceiver commitStatisticsBoradcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Sends statistics with isFlag false, so only a changed keyword is reported.
                if ("com.oblalio.groupFLOATWINDOW_SEARCH_MORE_COMMITSTAT_BRATCAST".endsWith(intent.getAction())) {
                    commitStatistics(false);
                }
            }

        }
    };

    @Override
    protected void onAttach() {
        super.onAttach();
        // Registered on attach and unregistered on detach; unregisterReceiver throws
        // IllegalArgumentException if this receiver is not registered, so the two calls must stay
        // paired.
        getContext().registerReceiver(commitStatisticsBoradcast, new IntentFilter("com.oblalio.groupFLOATWINDOW_SEARCH_MORE_COMMITSTAT_BRATCAST")); // search statistics
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        getContext().unregisterReceiver(commitStatisticsBoradcast);
    }
}
