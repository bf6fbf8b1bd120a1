/*
 * Shows a screen of game groups: a header built from the user's own groups, and a paged list of
 * popular groups held in hotGateGameGroups, which is also the list given to the adapter. Cached
 * rows are read from the local database first. The first server page then replaces them. Load-more
 * adds further pages, and a swipe refresh fetches page 1 again. EventBus events and a delete
 * broadcast edit the same list in place, and each change is followed by notifyDataSetChanged.
 * mPage and the flags loading, mIsLoadingMore, isLoadStatus and b_down_loging_finish decide which
 * request may start. onViewCreated sets up every listener and registration, and onDestroyView
 * removes them.
 */
package com.oblalio.channel.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.channel.game.bean.GameChannelBean;
import com.oblalio.channel.game.helper.GameData;
import com.oblalio.channel.group.adapter.GameGroupListAdapter;
import com.oblalio.channel.group.adapter.GameGroupListHeader;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.BaseFragment;
import com.oblalio.home.NormalScrollCallbacks;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏组列表选项的fragment
 *
 */
public class TopGameGroupListFragment extends BaseFragment {

    /**
     * GONE and VISIBLE_NO_MORE are footer states passed to changeLoadMoreView, next to
     * NewMyListView.VISIBLE_LOADING. requestStatue holds whichever one the last fetch chose.
     */
    private static final int GONE = 3;
    private static final int VISIBLE_NO_MORE = 2;
    /**
     * Set to true when a swipe refresh starts. It is cleared on success, on failure or when there
     * is no network, so repeated swipes start only one request at a time.
     */
    private boolean b_down_loging_finish=false;
    /**
     * Every successful fetch overwrites this with GONE or VISIBLE_NO_MORE before it reaches the
     * footer. unMyGameGroup overwrites it the same way.
     */
    private int requestStatue = 1;
    /**
     * Set to true by loadMore and back to false when its request succeeds or fails, so onLoadMore
     * cannot start a second page while one is pending.
     */
    private boolean loading = false;
    /**
     * Set to true when a page comes back with fewer than mLimit rows, or after some first-screen
     * failures. While true, onLoadMore does nothing.
     */
    private boolean mIsLoadingMore;
    private String channel_category_id = "1";
    /**
     * mPage is a 1-based page index. A page shorter than mLimit marks the end of the data.
     */
    private int mPage = 1;
    private int mLimit = 24;

    private View titleView;
    private View titleBack;
    private ProgressBar titleProgressBar;
    private TextView titleText;

    private Activity mActivity;
    private NewMyListView groupListView;
    private StatusView loadingView;

    private GameGroupListAdapter adapter;
    private GameGroupListHeader listHeader;
    private SwipeRefreshLayout refreshContainer;

    //我所在的游戏组列表
    private List<ChannelBean> myGameGroups = new ArrayList<>();
    //热门圈子游戏组列表
    private List<ChannelBean> hotGateGameGroups = new ArrayList<>();
    /**
     * Starts as true, so load-more stays blocked until the first successful fetch sets it to
     * false.
     */
    private boolean isLoadStatus = true;

    private Handler mHandler;
    private Resources rs;
    private String userId;

    /**
     * The argument bundle is empty, and position is not stored.
     */
    public static TopGameGroupListFragment newInstance(int position) {
        TopGameGroupListFragment fragment = new TopGameGroupListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_group_list_fragment, container, false);
        groupListView = (NewMyListView) view.findViewById(R.id.id_game_group_list);
        // Paired with unregisterNetworkChange in onDestroyView.
        groupListView.registerNetworkChange(getActivity());
        refreshContainer = (SwipeRefreshLayout) view.findViewById(R.id.refresh_container);
        return view;
    }

    private NormalScrollCallbacks normalScrollCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Scroll events are forwarded only if the host activity implements NormalScrollCallbacks.
        // Otherwise the field stays null and the scroll listeners skip the call.
        if (activity instanceof NormalScrollCallbacks) {
            normalScrollCallbacks = (NormalScrollCallbacks) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that scroll callbacks do not reach an activity that is no longer attached.
        normalScrollCallbacks = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler and rs come first because MyHandler reads activity.rs for its toasts.
        // initData runs before setData so the adapter starts with the cached rows. initView runs
        // before setData because setData uses titleText and mActivity. getServerData runs last
        // because it needs the adapter and the views.
        mHandler = new MyHandler(this);
        rs = getResources();
        EventBus.getDefault().register(this);
        initData();
        initView();
        setData();
        addListeners();
        initBroadCast();
        getServerData();
    }

    private void initBroadCast(){
        // The receiver is registered on the host activity and removed again by unBroadCast in
        // onDestroyView.
        getActivity().registerReceiver(delelteGameGroupBroadCast, new IntentFilter("delete_channel_broadcast"));
    }

    private void unBroadCast(){
        getActivity().unregisterReceiver(delelteGameGroupBroadCast);
    }

    private void initData() {
        userId = UserInfoBean.getUserId(getActivity());
        // Cached rows from the local database fill the list before any network call. If rows are
        // found, getServerData skips the full-screen loader. unMyGameGroup makes the same call
        // with mPage as the last argument.
        hotGateGameGroups.addAll(ChannelInfoDbUtil.getListChannelInfo(getActivity(), userId, 2,
                1));
    }

    private void initView() {
        mActivity = getActivity();
        View view = getView();
        titleView = view.findViewById(R.id.id_game_group_lsit_title);
        titleBack = view.findViewById(R.id.title_back_iv);
        titleProgressBar = (ProgressBar) view.findViewById(R.id.title_title_progressBar);
        titleText = (TextView) view.findViewById(R.id.title_title_tv);
        loadingView = (StatusView) view.findViewById(R.id.loading_status_view);
        // The status view starts hidden. loadingStatues shows it only while the list is empty.
        loadingView.setVisibility(View.GONE);
    }

    private void setData() {
        titleText.setText(R.string.top_game_group_list_title_name);

        listHeader = new GameGroupListHeader(getActivity(), myGameGroups);
        // The header is added before setAdapter, because older Android ListView versions reject
        // headers added after an adapter is set.
        groupListView.addHeaderView(listHeader.getView());
        groupListView.setAllHeadbackgroud(R.color.color_eaeaea);
        groupListView.setMoreBackground(R.color.color_eaeaea);

        // The adapter receives hotGateGameGroups itself. The code below changes that list and then
        // calls notifyDataSetChanged.
        adapter = new GameGroupListAdapter(getActivity(), hotGateGameGroups);
        groupListView.setAdapter(adapter);

        groupListView.changeLoadMoreView(GONE);
        // The list's own onRefresh callback below is empty. Pull-to-refresh is handled by
        // refreshContainer.
        groupListView.setIsRefresh(false);
        groupListView.setPullLoadView(titleProgressBar, titleText,
                mActivity.getResources().getString(R.string.top_game_group_list_title_name));

    }

    private void addListeners() {

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar scrolls the list back to the top.
                MsgUtils.scrollToTop(mActivity, groupListView);
            }
        });

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only one swipe refresh may be in flight. The flag is reset in every path of
                // downReflush.
                if(!b_down_loging_finish){
                    b_down_loging_finish=true;
                    downReflush(false);
                }
            }
        });
        groupListView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more starts only when the last page was full, no other request is pending,
                // and a first fetch has succeeded.
                if (!mIsLoadingMore && !loading && !isLoadStatus) {
                    loadMore();
                }
            }

            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {
                if (normalScrollCallbacks != null) {
                    // Scroll state is forwarded to the host, with 0 as the last argument.
                    normalScrollCallbacks.onNormalScrollStateChanged(view, scrollState, 0);
                }
            }

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (normalScrollCallbacks != null) {
                    normalScrollCallbacks.onNormalScrollCallbacks(view, firstVisibleItem, visibleItemCount,
                            totalItemCount, 0);
                }
            }
        });

        loadingView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, message 202 shows a toast. Otherwise the loader appears (only
                // if the list is empty) and the current mPage is fetched with isShow true, so
                // success hides the status view again.
                if (!c_helper.c_fun.is_network_ok(getActivity())) {
                    mHandler.sendEmptyMessage(202);
                } else {
                    loadingStatues(1);
                    getGameGroupInfo(false, true);
                }
            }
        });

        loadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as the reload listener above.
                if (!c_helper.c_fun.is_network_ok(getActivity())) {
                    mHandler.sendEmptyMessage(202);
                } else {
                    loadingStatues(1);
                    getGameGroupInfo(false, true);
                }
            }
        });

    }

    /**
     * Always asks for page 1, whatever mPage is. Success replaces the list and resets paging.
     */
    private void downReflush(final boolean isShow) {
        // 下拉刷新
        if (!c_helper.c_fun.is_network_ok(getActivity())) {
            // The flag is reset here so a later swipe can try again, and pullLoadFinish ends the
            // list's pull state.
            b_down_loging_finish=false;
            WemeDialogs.showToast(getActivity(), 0, 13, getResources().getString(R.string.comm_error_no_network));// 网络
            groupListView.pullLoadFinish();
            return;
        }
        refreshContainer.setRefreshing(true);

        GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(getActivity(), userId, channel_category_id,
                1, mLimit, new AsyncTaskCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        GameChannelBean bean = (GameChannelBean) object;
                        // The list is cleared before merging, so checkChannelRepteat takes its
                        // addAll branch and copies the page in server order.
                        hotGateGameGroups.clear();
                        List<ChannelBean> temp_bean = bean.getListChannelBean();
                        // With mPage back at 1, the next load-more asks for page 2.
                        mPage = 1;
                        isLoadStatus = false;
                        b_down_loging_finish=false;
                        groupListView.onRefreshComplete();
                        checkChannelRepteat(temp_bean, true);
                        if (isShow) {
                            groupListView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                        if (adapter != null) {
                            // A null page counts as 0 rows. With mLimit 24, a page of 10 rows sets
                            // VISIBLE_NO_MORE and blocks load-more. A page of 24 rows hides the
                            // footer and allows page 2.
                            int locad_size = temp_bean != null ? temp_bean.size() : 0;
                            if (locad_size < mLimit) {
                                requestStatue = VISIBLE_NO_MORE;
                                mIsLoadingMore = true;
                            } else {
                                requestStatue = GONE;
                                mIsLoadingMore = false;
                            }
                            // Decides whether to show the empty/failed view without a header, or
                            // the header.
                            requestStatue();

                            groupListView.changeLoadMoreView(requestStatue);
                            adapter.notifyDataSetChanged();
                        }

                        refreshContainer.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Object object) {
                        b_down_loging_finish=false;
                        refreshContainer.setRefreshing(false);
                        // A fail_type of 2 leads to sendShow(1), the time-out toast. Any other
                        // value leads to sendShow(2), which shows either the time-out or the
                        // no-network toast, depending on the network.
                        int fail_type = (Integer) object;
                        groupListView.onRefreshComplete();
                        if (fail_type == 2) {
                            if (isShow) {
                                loadingStatues(2);
                                mIsLoadingMore = true;
                            }
                            sendShow(1);
                        } else {
                            if (isShow) {
                                loadingStatues(3);
                                mIsLoadingMore = true;
                            }
                            sendShow(2);
                        }

                    }
                });
    }

    private void loadMore() {
        if (!c_helper.c_fun.is_network_ok(getActivity())) {
            mHandler.sendEmptyMessage(202);
        } else {
            // An empty list returns early, before mPage is incremented, so no page is skipped.
            if (hotGateGameGroups != null && hotGateGameGroups.size() <= 0) {
                return;
            }
            loading = true;
            groupListView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            // The page number is raised before the request. The failure callback lowers it again.
            mPage++;
            getGameGroupInfo(true, false);
        }
    }

    /**
     * The full-screen loader is used only when no cached rows were shown. isShow is true in that
     * case, so success hides the loader.
     */
    private void getServerData() {
        // 首次进入加载
        boolean isShow = false;
        if (hotGateGameGroups.size() == 0) {
            loadingStatues(1);
            isShow = true;
        }
        mPage = 1;
        getGameGroupInfo(false, isShow);
    }

    /**
     * isFlag marks a load-more request. isShow means the full-screen status view is in use and
     * must be hidden on success.
     */
    private void getGameGroupInfo(final boolean isFlag, final boolean isShow) {
        if (!CommHelper.isNetworkOK(mActivity)) {
            // With no network, loadingStatues(2) shows the no-network view only if the list is
            // empty, and pullLoadFinish ends any pull state.
            loadingStatues(2);
            groupListView.pullLoadFinish();
            return;
        }
        GameData.getSubscrubeHttp().getAllGameMyAndHotGateGroup(getActivity(), userId, channel_category_id,
                mPage, mLimit, new AsyncTaskCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        GameChannelBean bean = (GameChannelBean) object;
                        // Page 1 replaces the list. Later pages are merged with isFlagType false,
                        // so rows with known ids are replaced in place and new rows are appended.
                        if (mPage == 1) {
                            hotGateGameGroups.clear();
                        }
                        List<ChannelBean> channel_Temp = bean.getListChannelBean();
                        checkChannelRepteat(channel_Temp, false);
                        isLoadStatus = false;
                        loading = false;
                        int locad_size = channel_Temp != null ? channel_Temp.size() : 0;
                        // Same end-of-data test as in downReflush: fewer than mLimit rows blocks
                        // further load-more.
                        if (locad_size < mLimit) {
                            requestStatue = VISIBLE_NO_MORE;
                            mIsLoadingMore = true;
                        } else {
                            requestStatue = GONE;
                            mIsLoadingMore = false;
                        }
                        if (isShow) {
                            groupListView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }

                        // The empty-view/header check runs only for page-1 style requests. A
                        // load-more request only adds to a list that already has rows.
                        if (!isFlag) {
                            requestStatue();
                        }

                        // The footer follows the computed state. For an empty list this is
                        // VISIBLE_NO_MORE, since 0 is less than mLimit.
                        groupListView.changeLoadMoreView(requestStatue);
                        WeLog.i("roman", "SCROLL DISTANCE # getServerData 1 ");
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(Object object) {
                        // Only a load-more failure clears the loading flag and hides the footer.
                        // mPage goes back to the last loaded page, so the next load-more asks again.
                        if (isFlag) {
                            mPage--;
                            loading = false;
                            requestStatue = GONE;
                            groupListView.changeLoadMoreView(requestStatue);
                        }
                        int fail_type = (Integer) object;
                        // fail_type 2 shows the failed view only on a first-screen load, then the
                        // time-out toast. fail_type 4 marks the end of data and asks for the empty
                        // view, which appears only if the list is empty. Other values show the
                        // failed view on a first-screen load, then sendShow(2).
                        if (fail_type == 2) {
                            if (isShow) {
                                loadingStatues(3);
                                mIsLoadingMore = true;
                            }
                            sendShow(1);
                        } else if (fail_type == 4) {
                            mIsLoadingMore = true;
                            groupListView.changeLoadMoreView(VISIBLE_NO_MORE);
                            loadingStatues(4);
                        } else {
                            if (isShow) {
                                loadingStatues(3);
                                mIsLoadingMore = true;
                            }
                            sendShow(2);
                        }
                    }

                });
    }

    /**
     * Merges one page into hotGateGameGroups by channelId. A null or empty page changes nothing,
     * and an empty list takes the page as is. Example: the list holds A,B and the page holds B2,C
     * with B2 sharing B's id. B2 replaces B at index 1. C is then added at the end, giving A,B2,C,
     * or at index 0 when isFlagType is true, giving C,A,B2.
     */
    public void checkChannelRepteat(List<ChannelBean> listTemp, boolean isFlagType) {
        if (listTemp != null && listTemp.size() > 0) {
            if (hotGateGameGroups != null && hotGateGameGroups.size() == 0) {
                hotGateGameGroups.addAll(listTemp);
            } else {
                int i_size = hotGateGameGroups.size();
                for (int i = 0; i < listTemp.size(); i++) {
                    boolean isFlag = true;
                    for (int j = 0; j < i_size; j++) {
                        if (hotGateGameGroups.get(j).getChannelId()
                                .equals(listTemp.get(i).getChannelId())) {
                            isFlag = false;
                            hotGateGameGroups.set(j, listTemp.get(i));
                            break;
                        }
                    }
                    if (isFlag) {
                        if (isFlagType) {
                            hotGateGameGroups.add(0, listTemp.get(i));
                        } else {
                            hotGateGameGroups.add(listTemp.get(i));
                        }
                    }

                }

            }
        }
    }

    // 设置刷新时提示
    private void sendShow(int type) {
        // Type 1 always sends 203. Any other type sends 204 if the network is up and 202 if it is
        // not. MyHandler turns these codes into toasts.
        if (type == 1) {
            mHandler.sendEmptyMessage(203);
        } else {
            if (c_helper.c_fun.is_network_ok(getActivity())) {
                mHandler.sendEmptyMessage(204);
            } else {
                mHandler.sendEmptyMessage(202);
            }
        }
    }

    // 设置加载更多时状态
    private void requestStatue() {
        // With an empty list this shows the failed view if the network is up, or the no-network
        // view if it is down. It also hides the header and sets the footer to VISIBLE_NO_MORE. A
        // list with rows gets its header shown.
        if (hotGateGameGroups != null && hotGateGameGroups.size() <= 0) {
            if (c_helper.c_fun.is_network_ok(getActivity())) {
                loadingStatues(3);
            } else {
                loadingStatues(2);
            }
            listHeader.hideView();
            groupListView.changeLoadMoreView(VISIBLE_NO_MORE);
        } else {
            listHeader.showView();
        }
    }

    private void loadingStatues(int loadingType) {

        // Does nothing while the list has rows, so errors during load-more or refresh never cover
        // rows already on screen. Type 1 shows loading, 2 no network, 3 failed and 4 empty.
        if (hotGateGameGroups.size() <= 0) {
            loadingView.setVisibility(View.VISIBLE);
            groupListView.setVisibility(View.GONE);
            switch (loadingType) {
                case 1: {
                    loadingView.showLoading();
                }
                break;
                case 2: {
                    loadingView.showNetwork();
                }
                break;
                case 3: {
                    loadingView.showFailed();
                }
                break;
                case 4: {
                    loadingView.showEmpty();
                }
                break;
            }

        }
    }

    //关注游戏组列表变化
    public void onEvent(ChannelBean channelBean) {
        // Replaces the first row with the same channel id with the event's bean. Channels not in
        // the list are ignored, and the adapter is refreshed only on a match.
        boolean isChange = false;
        for (int i = 0; i < hotGateGameGroups.size(); i++) {
            if (channelBean.getChannelId().equals(hotGateGameGroups.get(i).getChannelId())) {
                hotGateGameGroups.set(i,channelBean);
                isChange = true;
                break;
            }
        }
        if (isChange) {
            adapter.notifyDataSetChanged();
        }
    }

    //讨论组或者圈子消息发生变化
    public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean) {
        // Unlike the handler above, this loop does not stop at the first match. Every row whose
        // channel id and main topic uuid both match gets the new message detail.
        boolean isChange = false;
        ChannelMessageDetail detail = updateMsgStatusEventBusBean.getChannelMessageDetailBean();
        for (int i = 0; i < hotGateGameGroups.size(); i++) {
            if (detail.getChannelId().equals(hotGateGameGroups.get(i).getChannelId()) && detail.getMainUuid().equals(hotGateGameGroups.get(i).getMainTopicUuId())) {
                hotGateGameGroups.get(i).setTopicMsg(detail);
                isChange = true;
            }
        }


        if (isChange) {
            adapter.notifyDataSetChanged();
        }
    }

    //删除或加入游戏组
    public void onEvent(MainMsgSimpleEventBusBean bean) {
        // Type 3 events act only when the bean's statue is 1. Type 4 removes the first row with
        // that channel id, refreshes the adapter and returns at once.
        switch (bean.getType()) {
            case MsgConstants.EVENT_BUS_TYPE_REFRESH_CHANNEL_BEAN_3: {
                ChannelBean cb = (ChannelBean) bean.getObject();
                if (cb.getStatue()==1) {
                    inMyGameGroup(cb);
                }
            }
            break;
            case MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4: {
                String channelId = (String) bean.getObject();
                for (int i = 0; i<hotGateGameGroups.size();i++) {
                    if (hotGateGameGroups.get(i).getChannelId().equals(channelId)) {
                        hotGateGameGroups.remove(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
            break;
        }
    }

    /**
     * 在群里面加入游戏组后就删除该组
     *
     * @param bean
     */
    private void inMyGameGroup(ChannelBean bean) {
        // Breaking right after remove means the for-each iterator is not advanced after the list
        // changed, which would otherwise throw ConcurrentModificationException.
        for (ChannelBean cb : hotGateGameGroups) {
            if (cb.getChannelId().equals(bean.getChannelId())) {
                cb.setStatue(1);
                // The relation is saved using the event bean's status and unread count before that
                // count is reset to 0. In the other order, 0 would be saved.
                ChannelRelatDbUtil.saveChannelRelation(mActivity, userId, bean.getStatue(), bean.getChannelId(), bean
                        .getUnReadNumbers());
                bean.setUnReadNumbers(0);
                hotGateGameGroups.remove(cb);
                break;
            }
        }

        // If removing the row emptied the list, page 1 is fetched again with the loading footer
        // shown and no full-screen loader.
        if (hotGateGameGroups.size() == 0) {
            mPage = 1;
            groupListView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            getGameGroupInfo(false, false);
        }

        adapter.notifyDataSetChanged();
    }

    private void unMyGameGroup(String groupId) {
        // Removes the stored relation, then rebuilds the list from the local cache for the current
        // mPage, not from the server.
        ChannelRelatDbUtil.deleteChannelRelation(mActivity, groupId, userId);
        hotGateGameGroups.clear();
        hotGateGameGroups.addAll(ChannelInfoDbUtil.getListChannelInfo(getActivity(), userId, 2,
                mPage));
        // 加载cache
        if (hotGateGameGroups.size() > 0) {
            groupListView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            int locad_size = hotGateGameGroups.size();
            // Same threshold as the server paths: fewer than mLimit cached rows shows
            // VISIBLE_NO_MORE. mIsLoadingMore is left unchanged here.
            if (locad_size < mLimit) {
                requestStatue = VISIBLE_NO_MORE;
            } else {
                requestStatue = GONE;
            }
            groupListView.changeLoadMoreView(requestStatue);
            adapter.notifyDataSetChanged();
        } else {
            // Because the list is empty at this point, loadingStatues shows the empty view.
            loadingStatues(4);
        }
    }

    private BroadcastReceiver delelteGameGroupBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an intent or with an empty or missing channelId extra are
            // ignored.
            if (intent != null) {
                String groupId = intent.getStringExtra("channelId");
                if (!TextUtils.isEmpty(groupId)) {
                    unMyGameGroup(groupId);
                }
            }
        }
    };

    /**
     * Holds the fragment only through a WeakReference, so queued toast messages do not keep it
     * alive. Messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<TopGameGroupListFragment> mActivity;

        public MyHandler(TopGameGroupListFragment activity) {
            mActivity = new WeakReference<TopGameGroupListFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Despite its name, mActivity here holds the fragment. activity.mActivity is the
            // fragment's own Activity field, used as the toast context.
            TopGameGroupListFragment activity = mActivity.get();
            if (activity != null) {

                if (msg.what == 202) {
                    WemeDialogs.showToast(activity.mActivity, 0, 14, activity.rs
                            .getString(R.string.comm_error_no_network));
                }
                // Codes 203 and 204 both show the time-out text. Only 202 shows the no-network
                // text, and it passes 14 instead of 13 to showToast.
                if (msg.what == 203) {
                    WemeDialogs.showToast(activity.mActivity, 0, 13, activity.rs
                            .getString(R.string.comm_error_time_out));
                }
                if (msg.what == 204) {
                    WemeDialogs.showToast(activity.mActivity, 0, 13, activity.rs
                            .getString(R.string.comm_error_time_out));
                }
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes onViewCreated and onCreateView: it unregisters the receiver and the network
        // listener, calls free on WemeApplication.bmpCacheList, and unregisters from EventBus, so
        // no event reaches the adapter after the view is gone.
        unBroadCast();
        groupListView.unregisterNetworkChange(getActivity());
        WemeApplication.bmpCacheList.free();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the base class.
        super.onDestroy();
    }
}
