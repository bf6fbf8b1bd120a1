/*
 * Shows a paged list of feedback items, first filled from a JSON string cached in preferences and
 * then refreshed from the server. onCreate requests page 1 with a limit of 3, and the adapter asks
 * for later pages through the helperInfter callback. page, limit, isLoad and list are shared
 * between that callback and the request callbacks in getServerData. A response for page 1 replaces
 * the list and later pages append to it. A failed request moves the page counter back so the same
 * page is asked for again.
 */
package com.oblalio.settings.update;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.adapter.FeedBackHolder;
import com.oblalio.settings.adapter.HelperFeedAdapter;
import com.oblalio.settings.bean.HelperFeedBean;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.settings.interf.HelperFeedInfter;
import com.oblalio.settings.until.SettingConsts;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：意见反馈主页，反馈管理
 */
public class FeedBackMainActivity extends BaseActivity {
    /**
     * The only state changeLoadMoreView acts on; any other value leaves the footer unchanged.
     */
    private static final int VISIBLE_NO_MORE = 2;
    private ImageButton backImgB;
    private TextView titleTv;
    private FrameLayout optionsFl;
    private StatusView loadingStatusView;
    private ListView mListview;
    private View mMoreView;
    private HelperFeedAdapter adapter;
    /**
     * page stays 0 after the first request, so the first localMore call asks for page 1 again with
     * limit 20, and because mPage is 1 that response replaces the list instead of appending.
     */
    private int page = 0, limit = 3;
    /**
     * isLoad is true while a request is running so localMore cannot start a second one; isMore is
     * read from the cache and handed to the adapter.
     */
    private boolean isLoad, isMore = false;
    private List<GameImgBean> list = new ArrayList<>();
    private FeedBackHolder feedBackHolder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackmain_activity);
        findView();
        initDate();
        addClickerListener();
        // Set before the first request so a tap on "more" is ignored until that response or
        // failure clears it.
        isLoad = true;
        // isSave is true only for this first-page request; pages asked for through localMore pass
        // false.
        getServerData(true, 1);
    }

    private void findView() {
        backImgB = (ImageButton) findViewById(R.id.title_back_iv);
        titleTv = (TextView) findViewById(R.id.title_title_tv);
        optionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
        // The title bar's options area is not used on this screen.
        optionsFl.setVisibility(View.GONE);
        loadingStatusView = (StatusView) findViewById(R.id.loading_status_view);
        mListview = (ListView) findViewById(R.id.feeback_listview);
        View convertView = getLayoutInflater().inflate(R.layout.feedback_holder,
                null);
        feedBackHolder = new FeedBackHolder(mActivity, convertView);
        mMoreView = this.getLayoutInflater().inflate(R.layout.more_data,
                null);
        // Footers appear in the order they are added, so the holder view sits above the load-more
        // view.
        mListview.addFooterView(convertView);
        // 设置加载更多视图
        mListview.addFooterView(mMoreView);
        // 设置加载更多视图
        changeLoadMoreView(VISIBLE_NO_MORE);
    }

    private void initDate() {
        titleTv.setText(R.string.feedback_main_title);
        feedBackHolder.fillData();
        String infoStr = c_preference.get(getApplicationContext(),
                SettingConsts.HELPER_FEED_INFO_KEY);
        // With no cached text the loading view is shown until getServerData's callback hides it.
        if (TextUtils.isEmpty(infoStr)) {
            // 如果缓存为空的，那么需要刷新加载
            loadingStatusView.setVisibility(View.VISIBLE);
        } else {
            HelperFeedBean bean = MyselfFragmentJson.getHelperList(infoStr);
            // The cache is only used when it parses to a non-empty list; otherwise the list stays
            // empty and the loading view keeps its layout state.
            if (bean != null && bean.getListGame() != null && bean.getListGame().size() > 0) {
                list.addAll(bean.getListGame());
                isMore = bean.isMoreType();
                loadingStatusView.setVisibility(View.GONE);
            }
        }
        // The adapter is created even with an empty list, because both request callbacks call
        // notifyDataSetChanged on it.
        adapter = new HelperFeedAdapter(this, list, isMore, helperInfter);
        mListview.setAdapter(adapter);
    }

    private void addClickerListener() {
        // 返回按钮监听
        backImgB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //本地点击底部更多时回调，用于加载更多数据
    private HelperFeedInfter helperInfter = new HelperFeedInfter() {
        @Override
        public void localMore() {
            // Without a network only a toast is shown, and page and isLoad stay unchanged.
            if (!c_helper.c_fun.is_network_ok(mActivity)) {
                WemeDialogs.showToast(
                        getApplicationContext(), 0, 14, getResources()
                                .getString(R.string.comm_error_no_network));
            } else if (!isLoad) {
                // page is raised before the request; onFailure lowers it again, so page 2 failing
                // leaves page at 1 and the next tap retries page 2.
                isLoad = true;
                page = page + 1;
                limit = 20;
                getServerData(false, page);
            }
        }
    };
    /**
     * 从服务器上获取数据
     * mPage ：当前页
     */
    private void getServerData(boolean isSave, final int mPage) {
        MyselfFragmentData.getMyselfFragmentHttp().getHelperFeedInfo(mActivity,
                mPage, limit, isSave, new AsyncTaskCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // A null bean skips the list update, but isLoad is still cleared below.
                        HelperFeedBean bean = (HelperFeedBean) object;
                        loadingStatusView.setVisibility(View.GONE);
                        if (bean != null) {
                            // Page 1 is a full refresh, so cached or earlier rows are dropped
                            // before the new ones are added.
                            if (mPage == 1) {
                                list.clear();
                            }
                            list.addAll(bean.getListGame());
                            adapter.setIsMore(bean.isMoreType());
                            adapter.notifyDataSetChanged();
                        }
                        isLoad = false;
                    }

                    @Override
                    public void onFailure(Object object) {
                        // Counts rows shown before the failure, which decides between the error
                        // view and keeping the list.
                        int nums = list == null ? 0 : list.size();
                        // Rolls back only when the failed page is the latest one requested; the
                        // first request (mPage 1, page 0) changes nothing.
                        if (mPage == page) {
                            page = page - 1;
                        }
                        loadingStatusView.setVisibility(View.GONE);
                        if (nums == 0) {//原来全部没有数据，再显示错误
                            // Tells a server failure apart from a lost connection, so the matching
                            // message is shown.
                            if (c_helper.c_fun.is_network_ok(mActivity)) {
                                loadingStatusView.showFailed();
                            } else {
                                loadingStatusView.showNetwork();
                            }
                        } else {//原来有数据，刷新列表
                            adapter.notifyDataSetChanged();
                        }
                        isLoad = false;
                    }
                });
    }

    /**
     * Shows the footer with the loading and bottom layouts visible, while the text and the
     * progress view inside them stay hidden.
     */
    private void changeLoadMoreView(int visibleState) {
        if (visibleState == VISIBLE_NO_MORE) {
            mMoreView.setVisibility(View.VISIBLE);
            ((LinearLayout) mMoreView.findViewById(R.id.more_loading_linear))
                    .setVisibility(View.VISIBLE);
            ((LinearLayout) mMoreView.findViewById(R.id.more_no_bottom_linear))
                    .setVisibility(View.VISIBLE);
            // 没有更多数据时的底部视图
            ((TextView) mMoreView.findViewById(R.id.more_data_tv))
                    .setText(R.string.load_no_more);
            ((TextView) mMoreView.findViewById(R.id.more_data_tv))
                    .setVisibility(View.GONE);
            mMoreView.findViewById(R.id.more_data_progress).setVisibility(
                    View.GONE);
        }
    }
}
