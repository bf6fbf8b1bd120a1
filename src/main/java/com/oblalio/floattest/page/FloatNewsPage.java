/*
 * Lists news for one channel and server inside the floating window, fetching pages of PAGE_SIZE
 * through NewsHttpUtils into a FloatPageNewsAdapter. The channel and server ids come from the
 * creation args. Once the view exists, the list is first filled from the local database and then
 * refreshed from the server. A refresh resets to the first page and replaces the adapter's data,
 * while load-more moves currentPage forward and appends; onLoadFailed rolls the page number back.
 * isRefreshing blocks a second refresh and both flags gate load-more, and StatusView switches
 * between loading, content, empty, failed and no-network states.
 */
package com.oblalio.floattest.page;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.floattest.adapter.FloatPageNewsAdapter;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.group.utils.GroupHttpUtils;
import com.oblalio.group.utils.NewsHttpUtils;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;

import java.lang.ref.WeakReference;
import java.util.List;

public class FloatNewsPage extends FloatFramePageView implements View.OnClickListener {

    /**
     * Page numbers start at 1, and a refresh always asks for this page.
     */
    private static final int INITIAL_PAGE = 1;
    /**
     * A page shorter than this, e.g. 12 items, is taken as the last one and turns load-more off.
     */
    private static final int PAGE_SIZE = 20;

    String channelId;
    String serverId;

    NewMyListView content;
    FloatPageNewsAdapter adapter;
    StatusView statusView;

    /**
     * Set while a load-more or a refresh request is running; each is cleared in the success
     * callback or in onLoadFailed.
     */
    private boolean isLoading = false;
    private boolean isRefreshing = false;
    /**
     * The page last requested: moved forward before a load-more, reset to 1 before a refresh, and
     * restored by onLoadFailed when the request fails.
     */
    private int currentPage = INITIAL_PAGE;

    public FloatNewsPage(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        if (args != null) {
            if (args.containsKey("com.oblalio.floatwindow.CHANNEL_ID")) {
                channelId = args.getString("com.oblalio.floatwindow.CHANNEL_ID");
            }
            if (args.containsKey("com.oblalio.floatwindow.SERVER_ID")) {
                serverId = args.getString("com.oblalio.floatwindow.SERVER_ID");
            }
        }
        // Missing ids only produce a toast, and only when the debug switch is on; the page still
        // goes on to load.
        if (!checkData() && AppDefine.APP_DEBUG_SWITCH) {
            FloatWemeDialogs.showToast(getContext(), "参数传入错误，请检查是否有传入正确的channelId和serverId");
        }
    }

    @Override
    protected int onCreateView() {
        return R.layout.float_activity_news;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        setTitle(R.string.title_float_news);
        content = (NewMyListView) findViewById(R.id.content);
        content.setIsRefresh(false);
        content.setMoreBackground(R.color.white);
        content.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onRefresh() {
                // A refresh already running makes this a no-op; a load-more in progress does not
                // block it.
                if (!isRefreshing) {
                    loadFromServer(false);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isRefreshing && !isLoading) {
                    // Load-more runs only when neither request is active and the list still allows
                    // it; setIsLoadMore(false) after a short page stops it.
                    if (content.isLoadMore()) {
                        loadFromServer(true);
                    }
                }
            }
        });

        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelMessageDetail item = (ChannelMessageDetail) parent.getAdapter().getItem(position);
                if (item != null) {
                    // With no channel id set, AppDefine.NA is sent to the statistics call instead;
                    // the detail page is opened with the item's own channel and server ids.
                    String channelId = FloatChannelUtil.getInstance().getChannelId();
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = AppDefine.NA;
                    }
                    StatisticsUtil.statisticsDataHelper(view.getContext(), AppDefine.NA, "9011", AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                    FloatEnterActivity.gotoFloatTopicDetailPage(FloatNewsPage.this, item.getChannelId(), item.getServerHostId(), item.getMainUuid(), 11);
                }
            }
        });

        statusView = (StatusView) findViewById(R.id.status_view);
        // StatusView wraps the list, and its reload and retry actions both go to this page's
        // onClick.
        statusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
        statusView.setContentView(content);
        statusView.setOnReloadListener(this);
        statusView.setOnRetryListener(this);

        // loadFromDatabase must run first, because it creates the adapter whose isEmpty
        // loadFromServer calls.
        loadFromDatabase();
        loadFromServer(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewsHttpUtils.cancelGetNewsTask();
    }

    private boolean checkData() {
        return !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(serverId);
    }

    /**
     * Example: a load-more for page 3 fails, so currentPage goes back to 2 and the footer is
     * hidden; a failed refresh puts back the page held before it, so the next load-more continues
     * from the list still on screen.
     */
    private void onLoadFailed(boolean loadMore, int previousPage) {
        currentPage = previousPage;
        if (loadMore) {
            isLoading = false;
            content.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
        } else {
            isRefreshing = false;
        }
    }

    private void loadFromServer(final boolean loadMore) {
        // With no network the request is skipped; the no-network view replaces the list only when
        // nothing is shown yet, and a toast is shown either way.
        if (!c_helper.c_fun.is_network_ok(getContext())) {
            if (adapter.isEmpty()) {
                statusView.showNetwork();
            }
            FloatWemeDialogs.showToast(getContext(), 0, 13, getResources().getString(R.string.comm_error_no_network));
            return;
        }
        if (adapter.isEmpty()) {
            statusView.showLoading();
        }
        // Saved so that a failure can undo the increment or the reset below.
        final int previousPage = currentPage;
        if (loadMore) {
            isLoading = true;
            currentPage = currentPage + 1;
            content.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
        } else {
            isRefreshing = true;
            currentPage = INITIAL_PAGE;
        }
        NewsHttpUtils.getNewsFromServer(channelId, serverId, currentPage, PAGE_SIZE, new HttpPostImplGeneric<List<ChannelMessageDetail>>(getContext()) {

            @Override
            protected void onSuccess(final List<ChannelMessageDetail> result, final WeakReference<Context> ref, final Application application) {
                super.onSuccess(result, ref, application);

                String userId = UserInfoBean.getUserId(application);
                String did = DataUtils.getDid(application);
                // Resets a tab marker on every successful response, before checking whether the
                // page is still alive.
                GroupHttpUtils.resetTabDot(did, channelId, userId, 16, FloatNewsPage.this.serverId);
                if (ref.get() != null) {
                    if (!loadMore) {
                        isRefreshing = false;
                        // A refresh swaps in the new list; a full page of 20 keeps load-more on,
                        // while anything shorter shows the no-more footer.
                        if (result != null && !result.isEmpty()) {
                            if (adapter == null) {
                                adapter = new FloatPageNewsAdapter(FloatNewsPage.this, ref.get(), result);
                                content.setAdapter(adapter);
                            } else {
                                adapter.setDatas(result);
                                adapter.notifyDataSetChanged();
                            }
                            if (result.size() < PAGE_SIZE) {
                                content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                content.setIsLoadMore(false);
                            } else {
                                content.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                content.setIsLoadMore(true);
                            }
                            statusView.showContentView();
                        } else {
                            // An empty or null result still goes to the adapter, replacing the
                            // items shown before, and then the empty view is shown.
                            if (adapter == null) {
                                adapter = new FloatPageNewsAdapter(FloatNewsPage.this, ref.get(), result);
                                content.setAdapter(adapter);
                            } else {
                                adapter.setDatas(result);
                                adapter.notifyDataSetChanged();
                            }
                            statusView.showEmpty();
                        }
                    } else {
                        isLoading = false;
                        // For load-more, a full page is appended and more may follow; a shorter
                        // page is appended too but ends paging, and a null result appends nothing.
                        if (result != null && result.size() >= PAGE_SIZE) {
                            content.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                            if (adapter == null) {
                                adapter = new FloatPageNewsAdapter(FloatNewsPage.this, ref.get(), result);
                                content.setAdapter(adapter);
                            } else {
                                adapter.getDatas().addAll(result);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            content.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                            content.setIsLoadMore(false);
                            if (result != null) {
                                if (adapter == null) {
                                    adapter = new FloatPageNewsAdapter(FloatNewsPage.this, ref.get(), result);
                                    content.setAdapter(adapter);
                                } else {
                                    adapter.getDatas().addAll(result);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        statusView.showContentView();
                    }
                }
            }

            @Override
            protected void onException(WeakReference<Context> ref, Application application) {
                super.onException(ref, application);
                // The rollback runs even after the page's context is gone; the views are touched
                // only while it is alive.
                onLoadFailed(loadMore, previousPage);
                if (ref.get() != null) {
                    if (adapter.isEmpty()) {
                        statusView.showFailed();
                    } else {
                        FloatWemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
                        statusView.showContentView();
                    }
                }
            }

            @Override
            protected void onFailureWithExtra(WeakReference<Context> ref, Application application, String errorCode, String description) {
                super.onFailureWithExtra(ref, application, errorCode, description);
                onLoadFailed(loadMore, previousPage);
                // The server's description is always shown first; with items on screen a time-out
                // toast follows, while with no adapter or an empty one the empty view is shown.
                FloatWemeDialogs.showToast(application, description);

                if (ref.get() != null) {
                    if (adapter == null || adapter.isEmpty()) {
                        statusView.showEmpty();
                    } else {
                        FloatWemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
                        statusView.showContentView();
                    }
                }
            }
        });
    }

    private void loadFromDatabase() {
        List<ChannelMessageDetail> data = ChannelMsgDBlHelperImpl.getNews(getContext(), channelId, 0, INITIAL_PAGE);
        // Fills the list from the local database so items show before the server answers; the
        // footer is hidden since no paging has happened yet.
        adapter = new FloatPageNewsAdapter(this, getContext(), data);
        content.setAdapter(adapter);
        content.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
    }

    @Override
    public void onClick(View v) {
        // The only clicks this page registers for, StatusView's reload and retry, both start a
        // refresh from page 1.
        loadFromServer(false);
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // An outside refresh request also reloads from the first page.
        loadFromServer(false);
    }
}
