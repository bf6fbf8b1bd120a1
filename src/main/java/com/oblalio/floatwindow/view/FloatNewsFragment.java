/*
 * Shows a paged list of news messages for one channel and server inside the floating window.
 * onCreate reads both IDs from the fragment arguments and closes the fragment if either is empty.
 * onActivityCreated wires up the list and status view, shows cached rows from the local database,
 * then asks the server for page 1. Pull-to-refresh, reload and retry clicks, and the window's
 * refresh callback all call loadFromServer(false), while scrolling to the end calls
 * loadFromServer(true). The listeners and the asynchronous callbacks share the isRefreshing,
 * isLoading and currentPage fields, and the adapter created by loadFromDatabase must exist before
 * loadFromServer runs.
 */
package com.oblalio.floatwindow.view;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblalio.comm.AppDefine;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.adapter.FloatNewsAdapter;
import com.oblalio.group.R;
import com.oblalio.group.utils.NewsHttpUtils;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p>
 *     功 能:     悬浮窗游戏新闻页面
 * </p>
 *
 */
public class FloatNewsFragment extends FloatBaseFragment implements View.OnClickListener {

    /**
     * Server paging starts at 1, and every refresh resets currentPage back to this value.
     */
    private static final int INITIAL_PAGE = 1; // 初始页码
    /**
     * A response shorter than this is treated as the last page, which switches off load-more.
     */
    private static final int PAGE_SIZE = 20; // 页大小

    StatusView statusView; // 状态控制视图
    NewMyListView content; // 显示内容的列表视图
    FloatNewsAdapter adapter; // 显示内容的适配器

    /**
     * Set when a refresh request starts and cleared in its callbacks; onRefresh and onLoadMore
     * check it so requests do not overlap.
     */
    private boolean isRefreshing; // 是否正在刷新
    /**
     * Set when a load-more request starts and cleared in its callbacks; onLoadMore will not start
     * another request while it is true.
     */
    private boolean isLoading; // 是否正在加载更多
    /**
     * Incremented before a load-more request is sent, and decremented again only in onException.
     */
    private int currentPage = INITIAL_PAGE; // 当前页

    /**
     * Both IDs are required; onCreate closes the fragment when either one is null or empty.
     */
    String channelId; // 消息通道ID
    String serverId; // 当前服务器的ID

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.float_activity_news, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("com.oblalio.floatwindow.CHANNEL_ID")) {
                channelId = bundle.getString("com.oblalio.floatwindow.CHANNEL_ID");
            }
            if (bundle.containsKey("com.oblalio.floatwindow.SERVER_ID")) {
                serverId = bundle.getString("com.oblalio.floatwindow.SERVER_ID");
            }
        }
        // Debug builds show a toast naming the missing arguments, but close() runs in every build
        // when the check fails.
        if (!checkData()) {
            if (AppDefine.APP_DEBUG_SWITCH) {
                WemeDialogs.showToast(getActivity().getApplication(), "参数传入错误，请检查是否有传入正确的channelId和serverId");
            }

            close();
        }
    }

    @Override
    public void requestDataRefresh() {
        // The base class handles its part of the refresh first, then page 1 is fetched again.
        super.requestDataRefresh();

        // 悬浮窗请求刷新的回调函数中从网络加载数据
        loadFromServer(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 标题
        setFloatTitle(R.string.title_float_news);

        // 设置内容区域
        content = (NewMyListView) getView().findViewById(R.id.content);
        content.setIsRefresh(false);
        content.setMoreBackground(R.color.white);
        content.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onRefresh() {
                // A refresh is skipped only while another refresh is in flight, not while a
                // load-more is in flight.
                if (!isRefreshing) {
                    loadFromServer(false);
                }
            }

            // Load-more needs no request in flight and content.isLoadMore() still true; a short
            // page sets it false, and only a refresh with a full page turns it back on.
            @Override
            public void onLoadMore() {
                // 加载更多监听
                if (!isRefreshing && !isLoading && content.isLoadMore()) {
                    loadFromServer(true);
                }

            }
        });

        // 设置状态视图
        statusView = (StatusView) getView().findViewById(R.id.status_view);
        statusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
        statusView.setContentView(content);
        // Both the reload and retry actions go to onClick, which restarts from page 1.
        statusView.setOnReloadListener(this);
        statusView.setOnRetryListener(this);

        // 从数据库加载数据
        loadFromDatabase();

        // 从网络加载数据
        loadFromServer(false);
    }

    /**
     * When loadMore is true, the next page is fetched and appended; otherwise page 1 is fetched
     * and replaces the shown rows. The adapter is used here without a null check, so
     * loadFromDatabase must already have run.
     */
    private void loadFromServer(final boolean loadMore) {
        // 网络不可用
        if (!c_helper.c_fun.is_network_ok(getActivity())) {
            // With no network and nothing on screen, the no-network view is shown. Otherwise the
            // cached rows stay visible and only a toast appears.
            if (adapter.isEmpty()) {
                statusView.showNetwork();
            }
            WemeDialogs.showToast(getActivity().getApplicationContext(), 0, 13,
                    getResources().getString(R.string.comm_error_no_network));
            return;
        }

        // 显示加载界面
        if (adapter.isEmpty()) {
            // The full loading view appears only over an empty list, so a refresh keeps the cached
            // rows on screen while it runs.
            statusView.showLoading();
        }
        // 设置页码
        if (loadMore) {
            isLoading = true;
            // For example, after page 1 has loaded, scrolling to the end sends the request for
            // page 2.
            currentPage++;
            content.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
        } else {
            isRefreshing = true;
            currentPage = INITIAL_PAGE;
        }

        NewsHttpUtils.getNewsFromServer(channelId, serverId, currentPage, PAGE_SIZE,
                new HttpPostImplGeneric<List<ChannelMessageDetail>>(getActivity()) {

                    @Override
                    protected void onException(WeakReference<Context> contextRef, Application application) {
                        super.onException(contextRef, application);

                        if (loadMore) {
                            isLoading = false;
                            // The page counter is rolled back here so the next load-more asks for
                            // the same page again, for example 2 back to 1.
                            currentPage--;
                        } else {
                            isRefreshing = false;
                        }

                        // The views are touched only while the context held by the weak reference
                        // is still alive.
                        if (contextRef.get() != null) {
                            if (adapter.isEmpty()) {
                                statusView.showFailed();
                            } else {
                                // When rows are already shown, the failure appears only as a toast
                                // and the content view stays.
                                WemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
                                statusView.showContentView();
                            }
                        }
                    }

                    @Override
                    protected void onFailureWithExtra(WeakReference<Context> contextRef, Application application,
                                                      String code, String msg) {
                        super.onFailureWithExtra(contextRef, application, code, msg);

                        if (loadMore) {
                            isLoading = false;
                        } else {
                            isRefreshing = false;
                        }

                        // The server's message is shown whether or not the context is still alive.
                        WemeDialogs.showToast(application, msg);
                        if (contextRef.get() != null) {
                            // An empty list shows the empty view. Otherwise a second time-out
                            // toast follows and the existing rows stay visible.
                            if (adapter == null || adapter.isEmpty()) {
                                statusView.showEmpty();
                            } else {
                                WemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
                                statusView.showContentView();
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(List<ChannelMessageDetail> t, WeakReference<Context> contextRef,
                                             Application application) {
                        super.onSuccess(t, contextRef, application);

                        // When the context is gone, neither the flags nor the views are updated.
                        if (contextRef.get() != null) {
                            if (!loadMore) { // 刷新
                                isRefreshing = false;
                                if (t != null && !t.isEmpty()) {
                                    if (adapter == null) {
                                        adapter = new FloatNewsAdapter(contextRef.get(), t);
                                        content.setAdapter(adapter);
                                    } else {
                                        adapter.setDatas(t);
                                        adapter.notifyDataSetChanged();
                                    }

                                    // For example, 20 rows means more may exist, so load-more
                                    // stays enabled; 7 rows shows the no-more footer and switches
                                    // load-more off.
                                    if (t.size() < PAGE_SIZE) {
                                        content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                        content.setIsLoadMore(false);
                                    } else {
                                        content.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                        content.setIsLoadMore(true);
                                    }
                                    statusView.showContentView();

                                } else {
                                    // An empty or null result is still handed to the adapter,
                                    // which replaces any cached rows before the empty view is
                                    // shown.
                                    if (adapter == null) {
                                        adapter = new FloatNewsAdapter(contextRef.get(), t);
                                        content.setAdapter(adapter);
                                    } else {
                                        adapter.setDatas(t);
                                        adapter.notifyDataSetChanged();
                                    }
                                    statusView.showEmpty();
                                }
                            } else { // 加载更多
                                isLoading = false;
                                // A full page on load-more appends the rows and hides the footer,
                                // leaving load-more enabled for the next page.
                                if (t != null && t.size() >= PAGE_SIZE) {
                                    content.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                    if (adapter == null) {
                                        adapter = new FloatNewsAdapter(contextRef.get(), t);
                                        content.setAdapter(adapter);
                                    } else {
                                        // The new rows are added to the adapter's data list and
                                        // the list view is told to redraw.
                                        adapter.getDatas().addAll(t);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A short page, for example 5 rows on page 3, appends those
                                    // rows, shows the no-more footer and blocks further load-more
                                    // until a refresh.
                                    content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                    content.setIsLoadMore(false);
                                    if (t != null) {
                                        if (adapter == null) {
                                            adapter = new FloatNewsAdapter(contextRef.get(), t);
                                            content.setAdapter(adapter);
                                        } else {
                                            adapter.getDatas().addAll(t);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                statusView.showContentView();
                            }
                        }
                    }
                });
    }

    private void loadFromDatabase() {
        // Cached rows for the channel are shown right away so the list is not blank while the
        // network call runs. This also creates the adapter that loadFromServer depends on.
        List<ChannelMessageDetail> messageList = ChannelMsgDBlHelperImpl.getNews(getActivity().getApplication(), channelId, 0, 1);
        adapter = new FloatNewsAdapter(getActivity(), messageList);
        content.setAdapter(adapter);
        content.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
    }

    private boolean checkData() {
        // True only when both IDs are non-null and non-empty.
        return !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(serverId);
    }

    @Override
    public void onClick(View v) {
        // Reload and retry both restart from page 1 instead of retrying the failed page.
        loadFromServer(false);
    }
}
