/*
 * Shows a channel's strategy section as either a category list or a list or grid of posts for one
 * subtype, built first from the local database and then replaced by server pages. putData picks
 * the page kind and must run before attach. onActivityCreated loads local rows, requests a refresh
 * and registers for EventBus and send broadcasts, and onDestroy undoes both. All changes go
 * through the shared mData list and the adapter built on it, and mShowType (0 categories, 1 list,
 * 2 grid) decides how each event or response is merged. Posts still being sent are tracked in
 * sendingCache and sendList so they stay at the top across refreshes until a success or failure
 * broadcast settles them.
 */
package com.oblalio.strategy_new.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.BaseFragment;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.BroadcastData;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.strategy_new.StrategyItemsActivity;
import com.oblalio.strategy_new.adapter.StrategyAdapter;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategySingleWrapper;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.bean.StrategyWrapper;
import com.oblalio.strategy_new.helper.StrategyDataHelper;
import com.oblalio.strategy_new.helper.StrategyTypeDao;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 攻略分类fragment
 */
public class StrategyFragment extends BaseFragment implements StrategyAdapter.OnStrategyItemClickListener {
    /**
     * Set by the one-argument putData; the page shows categories, except that a channel with
     * exactly one category holding one subtype shows that subtype's posts directly.
     */
    public static final int PAGE_TYPE_DESC = 1;//显示攻略分类
    public static final int PAGE_TYPE_DETAIL = 2;//显示攻略item
    /**
     * Sentinel the adapter passes as position to onItemClick so a list item opens the delete
     * dialog instead of the post.
     */
    public static final int DEL_POSITION = -100;
    /**
     * Page size sent with each request; a reply shorter than this ends paging, e.g. 20 items keeps
     * hasMore true while 19 sets it false.
     */
    public static final int LIMIT = 20;

    /**
     * Number of items the grid helper receives as COUNTS when it converts flat items into grid
     * entries.
     */
    private static final int COUNTS = 4;//攻略宫格个数

    /**
     * Required: onAttach finishes the host activity when this is still null, and the lifecycle
     * setup is skipped.
     */
    private ChannelBean mChannel;
    /**
     * Given by putData on a detail page; on a category page it is filled in only when the channel
     * has a single category with a single subtype.
     */
    private StrategyType mType;//分组类型实体类
    /**
     * Its show mode ("1" means grid) and editable flag decide the layout and whether an add cell
     * or header appears; the detail paths dereference it without a null check.
     */
    private StrategySubType mSubType;//当前分组实体类

    /**
     * Backing list handed to the adapter in getLocalData; later code changes it in place with
     * clear and addAll and then notifies the adapter. Each entry's obj is a StrategyType on the
     * category page, a StrategyItemWrapper in list mode, and a List of StrategyItemWrapper in grid
     * mode.
     */
    private List<StrategyWrapper> mData;//数据集合
    private NewMyListView mList;
    private SwipeRefreshLayout refreshContainer;
    private StrategyAdapter mAdapter;//适配器
    private StatusView mStatusView;//状态view
    private ImageView banner;

    private TextView typeHeadView;
    private View addHeadView;

    /**
     * True from the start of a refresh request until its callback runs; blocks a second
     * pull-to-refresh and any load-more.
     */
    private boolean isRefreshing;//是否正在刷新
    /**
     * True while a next-page request is pending so scrolling cannot start a second one.
     */
    private boolean isLoading;//是否正在加载下一页
    /**
     * Cleared when a page comes back shorter than LIMIT; load-more is ignored after that until a
     * refresh sets it again.
     */
    private boolean hasMore = true;//是否有下一页 true有
    /**
     * Set after the first successful server reply, so the bottom of the local list alone cannot
     * trigger load-more.
     */
    private boolean isLoadedFirst;

    /**
     * PAGE_TYPE_DESC or PAGE_TYPE_DETAIL, set only by putData; requestServerData and getLocalData
     * branch on it.
     */
    private int mPageType;//页面类型
    /**
     * 0 also turns off load-more and every EventBus and send-broadcast handler, because
     * isHandlerSynch accepts only 1 and 2.
     */
    private int mShowType = 0;//显示类型 0：之前没有正常显示过   1：按时间排序  2：按宫格排序
    /**
     * Page to ask for on the next load-more; a refresh always asks for page 1 and then leaves this
     * at 2.
     */
    private int mPage = 1;//类型分组显示时分页标识


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.strategy_type_fragment, container, false);
    }

    /**
     * 第一种方法
     * @param channel
     */
    public void putData(ChannelBean channel) {
        this.mChannel = channel;
        this.mPageType = PAGE_TYPE_DESC;
    }

    /**
     * 第二种方法
     * @param channel
     * @param type        当前的主类
     * @param subType     当前的子类
     * @param title       标题
     */
    public void putData(ChannelBean channel, StrategyType type, StrategySubType subType, String title) {
        // Detail-page entry for one subtype of one category; title is accepted but not stored.
        this.mChannel = channel;
        this.mType = type;
        this.mSubType = subType;
        this.mPageType = PAGE_TYPE_DETAIL;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mChannel == null) {
            WeLog.leary_print(StrategyFragment.class, "mChannel=====================onAttach");
            activity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (NewMyListView) getView().findViewById(R.id.list);
        refreshContainer = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_container);
        mList.setIsRefresh(false);
        mStatusView = (StatusView) getView().findViewById(R.id.loading_status_view);
        mStatusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload and retry both run a full refresh, so on a category page they fetch
                // categories again rather than a next page.
                requestServerData(true);
            }
        });
        mStatusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestServerData(true);
            }
        });
        // The footer starts in its no-more state; a request switches it to loading or hidden.
        mList.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
        mList.getMoreView().setBackgroundResource(R.color.color_eaeaea);//设置获取更多view的背景

        //刷新监听
        refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the gesture while a refresh is still pending, so two refresh callbacks
                // cannot both clear and refill mData.
                if(!isRefreshing){
                    refreshContainer.setRefreshing(true);
                    requestServerData(true);
                }
            }
        });
        //加载监听
        mList.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the next page only when isLoadMore allows it; otherwise the scroll to
                // the bottom is ignored.
                if (isLoadMore()) {
                    requestServerData(false);
                }
            }

            private boolean isLoadMore() {
                // Needs more pages, no pending request, a post layout (not the category list) and
                // one finished server reply.
                return hasMore && !isRefreshing && !isLoading && mShowType != 0 && isLoadedFirst;
            }
        });
        // If the host activity lacks either title view, findViewById returns null, the call
        // throws, and the exception is printed instead of stopping setup.
        try {
            getActivity().findViewById(R.id.title_options_fl).setEnabled(false);
            getActivity().findViewById(R.id.home_titlebar_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MsgUtils.scrollToTop(getActivity(), mList); // 回到列表顶部
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both the cache and the send list must exist before getLocalData, because sort and the
        // comparator write to them.
        super.onActivityCreated(savedInstanceState);
        if (mChannel != null) {//频道存在

            sendingCache = new HashMap<>();
            sendList = new ArrayList<>();
            // 获取本地数据
            boolean hasLocal = getLocalData();
            // Both branches refresh from the server; only an empty local result shows the loading
            // state first, so cached rows stay visible while the refresh runs.
            if (!hasLocal) {//本地没有数据
                mStatusView.showLoading();
                requestServerData(true);
            } else {
                requestServerData(true);
            }
            // Registration happens only when a channel exists, which matches the check in
            // onDestroy that unregisters.
            EventBus.getDefault().register(this);
            registerReceiver();
        }
    }

    /**
     * @Description 重置显示类型
     * @param type
     */
    private void resetShowType(int type) {
        //创建频道banner
        if (mPageType == PAGE_TYPE_DESC && banner == null) {
            // The banner ImageView is built once, only on a category page; images are cached in
            // memory and on disk and decoded as RGB_565.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.color.uil_failure)
                    .showImageOnFail(R.color.uil_failure)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showImageOnLoading(R.color.uil_failure)
                    .build();
            int screenWidth = c_helper.c_fun.get_screen_width(getActivity());

            banner = new ImageView(getActivity());
            // The height is 9/16 of the screen width with integer division, e.g. a 1080 px wide
            // screen gives 9720 / 16 = 607 px.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(screenWidth, screenWidth * 9 / 16);
            banner.setLayoutParams(lp);
            banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(mChannel.getChangelBgUrl(), banner, options);
        }
        //前后显示类型 相同
        if (mShowType == type) {
            //按时间显示时，刷新添加头
            if (type == 1) {
                // When the layout is unchanged and still a list, the add header is checked again
                // because the current subtype's editable flag can differ.
                initAddHeader();
            }
        } else {
            // Going back to the category list drops both headers, since they belong to a single
            // subtype.
            if (type == 0) {
                //隐藏head view
                if (typeHeadView != null) {
                    mList.removeHeaderView(typeHeadView);
                    typeHeadView = null;
                }
                if (addHeadView != null) {
                    mList.removeHeaderView(addHeadView);
                    addHeadView = null;
                }
            } else {

                // The subtype title header is inflated once and kept while the layout moves
                // between list and grid.
                if (typeHeadView == null && mSubType != null) {
                    typeHeadView = (TextView) LayoutInflater.from(getActivity()).inflate(
                            R.layout.strategy_list_head, mList, false);
                    typeHeadView.setText(mSubType.getTypeName());
                    mList.addHeaderView(typeHeadView);
                }
                // 宫格显示，
                if (type == 2) {
                    // In grid mode the add action lives in the first grid cell, so the list header
                    // version is removed.
                    if (addHeadView != null) {
                        mList.removeHeaderView(addHeadView);
                        addHeadView = null;
                    }
                } else { //时间显示

                    if (type == 1) {
                        initAddHeader();
                    }
                }
            }
            // Recorded only after the headers match the new type, so the next call can detect an
            // unchanged layout.
            mShowType = type;
        }
    }

    /**
     * Makes the add header match isShowAdd: adds it when the subtype is editable and it is
     * missing, and removes it when it exists but editing is not allowed.
     */
    private void initAddHeader() {
        //显示添加攻略
        if (isShowAdd() && addHeadView == null) {
            addHeadView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.strategy_list_add_head, mList, false);
            //添加 点击事件
            addHeadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toAddStrategy();
                }
            });
            mList.addHeaderView(addHeadView);
        } else if (!isShowAdd() && addHeadView != null) {
            mList.removeHeaderView(addHeadView);
            addHeadView = null;
        }
    }

    /**
     * Logs a statistics event and opens the post editor with the current category and subtype ids
     * and names filled in; both mType and mSubType must be non-null here.
     */
    private void toAddStrategy() {
        //攻略添加提问统计
        StatisticsUtil.statisticsDataHelper(getActivity().getApplicationContext(), AppDefine.NA,
                "1347",
                AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        ChannelMessageDetail detail = new ChannelMessageDetail();
        detail.setCategoryId(mSubType.getTypeId());
        detail.setBigCategoryId(mType.getTypeId());
        detail.setBigCategoryName(mType.getTypeName());
        detail.setCategoryName(mSubType.getTypeName());
        MessageActivityEntry.enterMainMsgInput(getActivity(), mChannel, detail, "comefrom_strategy", false);
    }

    /**
     * @Description 获取本地数据
     * showType 0:没有数据
     * showType 1:非大图显示（不是宫格）
     * showType 2:大图显示（宫格）
     *
     * @return
     */
    private boolean getLocalData() {
        // Starts from the current show type so the value passed to resetShowType is always set by
        // one of the branches below.
        int showType = mShowType;
        //标识页面显示类型
        if (mPageType == PAGE_TYPE_DESC) {
            // Reads the cached categories of the channel; each entry's obj is a StrategyType.
            mData = StrategyTypeDao.getTypesByChannelId(getActivity(), mChannel.getChannelId());

            // Only exactly one category holding exactly one subtype skips the category list and
            // shows that subtype's posts; any other count keeps the category list.
            if (mData != null && mData.size() == 1 && ((StrategyType) mData.get(0).obj).getDetailTypes() != null && ((StrategyType) mData.get(0).obj).getDetailTypes().size() == 1) {
                mType = (StrategyType) mData.get(0).obj;
                mSubType = ((StrategyType) mData.get(0).obj).getDetailTypes().get(0);

                // Show mode "1" selects the grid layout; any other value selects the plain list.
                if (mSubType.getShowMode().equals("1")) {
                    showType = 2; // 宫格显示
                } else {
                    showType = 1;
                }
                //showtype=1非大图显示（不是宫格）
                //showtype=2大图显示（宫格）
                mData = ChannelMsgDBlHelperImpl.getStrategyByTypeId(getActivity(), MsgConstants.MSG_CLASS_STRATEGY, mSubType.getTypeId(), isShowAdd(), showType);
                // Sorting moves unsent and failed posts to the top and copies them into sendList,
                // see sort and comparator.
                sort(mData);
                if (showType == 2) {
                    if (isShowAdd()) {
                        if (mData == null) {
                            mData = new ArrayList<StrategyWrapper>();
                        }
                        // The add cell is a grid entry whose item has no detail; onItemClick
                        // treats that null detail as a request to add a post.
                        mData.add(0, new StrategyWrapper(StrategyWrapper.TYPE_GRID, new StrategyItemWrapper()));
                    }
                    // The flat list is replaced by grid entries, each holding a list of item
                    // wrappers, before it reaches the adapter.
                    mData = StrategyDataHelper.parseItemsToGridItems(mData, COUNTS);
                }

            } else {
                // 0 keeps mData as the category list and turns off load-more and the post event
                // handlers.
                showType = 0;
            }

        } else if (mPageType == PAGE_TYPE_DETAIL) {
            // On a detail page the subtype came from putData, so the layout depends only on its
            // show mode.
            if (mSubType.getShowMode().equals("1")) {
                showType = 2; // 宫格显示
            } else {
                showType = 1;
            }

            // Reads cached posts of this subtype; the editable flag and show type are passed on to
            // the database query.
            mData = ChannelMsgDBlHelperImpl.getStrategyByTypeId(getActivity(), MsgConstants.MSG_CLASS_STRATEGY, mSubType.getTypeId(), isShowAdd(), showType);

            //让mdata中包含需要显示在界面顶部的数据（如sendingCache中存储的）
            long time = System.currentTimeMillis();
            // Sorting here is timed and logged with the cache size, as it also fills sendingCache
            // through the comparator.
            sort(mData);
            WeLog.leary_print(StrategyFragment.class, "sort========time==========:" + (System.currentTimeMillis() - time) + ",,," + sendingCache.size());
            if (showType == 2) {
                //在mdate中添加攻略列表添加的首个item为add item
                if (isShowAdd()) {
                    if (mData == null) {
                        mData = new ArrayList<StrategyWrapper>();
                    }
                    mData.add(0, new StrategyWrapper(StrategyWrapper.TYPE_GRID, new StrategyItemWrapper()));
                }
                mData = StrategyDataHelper.parseItemsToGridItems(mData, COUNTS);
            }
        }
        // Headers must be set up before the adapter is attached below.
        resetShowType(showType);
        if (mData == null) {
            mData = new ArrayList<StrategyWrapper>();
        }

        // A new adapter is built on mData; later updates change mData in place and call
        // notifyDataSetChanged.
        mAdapter = new StrategyAdapter(getActivity(), mData);
        mList.setAdapter(mAdapter);
        mAdapter.setListener(this);
        // True when any local entry exists, which lets onActivityCreated skip the loading state.
        return !isEmpty();
    }

    /**
     * Does nothing for a null or empty list, so sendList is left unchanged in that case.
     */
    private void sort(List<StrategyWrapper> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Besides ordering, the comparator adds the detail of each non-zero-status item it sees as
        // its second argument to sendingCache.
        Collections.sort(data, comparator);
        // Copies the first N sorted items into sendList, N being the cache size; this depends on
        // the sort having put every non-zero-status item first.
        for (int i = 0; i < sendingCache.size(); i++) {
            sendList.add(data.get(i));
        }
    }

    private boolean isEmpty() {
        // Null and empty both count as empty, so the status view logic never has to null-check
        // mData.
        return mData == null || mData.isEmpty();
    }

    private boolean isShowAdd() {
        // Editable subtypes get an add header in list mode and an add cell in grid mode; with no
        // subtype there is neither.
        return mSubType != null && mSubType.isEditAble();
    }
    /**
     * 请求服务器数据攻略item
     *
     * @param isRefresh
     */
    private void requestServerDetail(final boolean isRefresh) {
        // Requests one page of posts for the current subtype; with no network it only updates the
        // status views and the footer.
        if (c_helper.c_fun.is_network_ok(getActivity())) {
            if (isRefresh) {
                isRefreshing = true;
                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
            } else {
                isLoading = true;
                mList.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            }
            // A refresh always fetches page 1; load-more fetches mPage. The current show type goes
            // with the request.
            StrategyDataHelper.requestStrategyItems(getActivity(), mChannel, mSubType.getTypeId(), isRefresh ? 1 : mPage, LIMIT, mShowType,
                    new AsyncTaskCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            // The success callback expects a mutable ArrayList, because add cells
                            // and send-list items are inserted into it below.
                            List<StrategyWrapper> serverData = (ArrayList<StrategyWrapper>) object;
                            if (isRefresh) {
                                isRefreshing = false;
                                isLoading = false;
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                // A full page (20 or more) means another page may exist.
                                hasMore = serverData.size() >= LIMIT;
                                // Reset to 1 here, then raised to 2 at the end of the callback, so
                                // the next load-more asks for page 2.
                                mPage = 1;
                                mData.clear();
                                // The layout is recomputed from the subtype each time, not taken
                                // from mShowType.
                                int showType = mSubType.getShowMode().equals("1") ? 2 : 1;
                                if (showType == 2) { // 宫格显示
                                    if (isShowAdd()) {
                                        // The add cell goes first, and hasMore is counted again
                                        // with it included, so 19 server items plus the add cell
                                        // give 20 and keep hasMore true.
                                        serverData.add(0, new StrategyWrapper(StrategyWrapper.TYPE_GRID,
                                                new StrategyItemWrapper()));
                                        hasMore = serverData.size() >= LIMIT;
                                        // Unconfirmed posts from sendList go right after the add
                                        // cell so they stay visible even if the server has not
                                        // returned them yet.
                                        serverData.addAll(1, sendList);
                                    }
                                    // Converted to grid entries only after the add cell and
                                    // pending posts are in place, so they are packed into the
                                    // first cells.
                                    serverData = StrategyDataHelper.parseItemsToGridItems(serverData, COUNTS);
                                } else {
                                    if (isShowAdd()) {
                                        // In list mode pending posts go first; in both layouts
                                        // they are added only when the subtype is editable.
                                        serverData.addAll(0, sendList);
                                    }
                                }
                                mData.addAll(serverData);
                                mList.onRefreshComplete();
                                // An editable subtype never shows the empty view, because its add
                                // header or cell is still worth showing.
                                if (isEmpty() && !isShowAdd()) {//listview数据为空
                                    mStatusView.showEmpty();
                                } else {
                                    mStatusView.showContentView();
                                }
                                resetShowType(showType);
                            } else {
                                // Load-more path: the new page is appended rather than replacing
                                // mData.
                                isRefreshing = false;
                                isLoading = false;
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                hasMore = serverData.size() >= LIMIT;
                                int showType = mSubType.getShowMode().equals("1") ? 2 : 1;
                                if (showType == 2) {
                                    // The helper receives the current grid rows and mData is
                                    // cleared before its result is added, so the result replaces
                                    // the whole list.
                                    serverData = StrategyDataHelper.parseITemsToGridItemsByAppend(serverData, mData, COUNTS);
                                    mData.clear();
                                }
                                mData.addAll(serverData);
                            }
                            // Raised after both refresh and load-more, so it always names the next
                            // page to fetch.
                            mPage++;
                            if (!hasMore)
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                            mAdapter.notifyDataSetChanged();
                            // From here on load-more is allowed, see isLoadMore.
                            isLoadedFirst = true;

                            refreshContainer.setRefreshing(false); // 取消listview刷新动画
                        }


                        @Override
                        public void onFailure(Object object) {
                            // Failure clears the flag of the request kind that started, so the
                            // next gesture can try again.
                            refreshContainer.setRefreshing(false);
                            if (isRefresh) {
                                isRefreshing = false;
                                mList.onRefreshComplete();
                            } else {
                                isLoading = false;
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                            }
                            // The failed view is shown only when nothing is on screen, so existing
                            // rows stay after a failed refresh.
                            if (isEmpty()) {

                                mStatusView.showFailed();
                            }
                            // The toast needs resources from an attached fragment, so it is
                            // skipped after detach.
                            if (isAdded())
                                WemeDialogs.showToast(getActivity(), R.drawable.expression_cared_26, 13, getResources().getString(R.string.comm_error_time_out));
                        }
                    });
        } else {//请求数据的时候，无网络
            // The no-network view replaces an empty list only; an editable subtype keeps its add
            // cell visible.
            if (isEmpty() && !isShowAdd())//列表数据为空
                mStatusView.showNetwork();
            refreshContainer.setRefreshing(false);
            mList.pullLoadNetWork();
        }
    }

    /**
     * 请求服务器数据攻略大分类
     */
    private void requestServerDesc() {
        //有网络的时候直接走这个
        if (c_helper.c_fun.is_network_ok(getActivity())) {
            // Requests the category list; a refresh on a category page always ends up here.
            isRefreshing = true;
            StrategyDataHelper.requestStrategyTypes(getActivity(), mChannel, LIMIT, new AsyncTaskCallback() {

                @Override
                public void onSuccess(Object object) {
                    mList.pullLoadFinish();
                    // Keeps the current layout if the reply is neither a list nor a single-subtype
                    // wrapper.
                    int sType = mShowType;
                    if (object instanceof List) {
                        // A List reply means several categories: show them and switch to the
                        // category layout (0).
                        sType = 0;
                        List<StrategyWrapper> types = (List<StrategyWrapper>) object;
                        mData.clear();
                        mData.addAll(types);
                        mAdapter.notifyDataSetChanged();
                        if (isEmpty()) {
                            mStatusView.showEmpty();
                        } else {
                            mStatusView.showContentView();
                        }
                    } else if (object.getClass() == StrategySingleWrapper.class) {
                        // The reply already holds page 1, so the next load-more asks for page 2.
                        mPage = 2;
                        StrategySingleWrapper wrapper = (StrategySingleWrapper) object;
                        mType = wrapper.type;
                        mSubType = wrapper.subType;
                        // hasMore is computed from the server items first and again after the add
                        // cell is inserted, as in requestServerDetail.
                        hasMore = wrapper.details.size() >= LIMIT;
                        sType = mSubType.getShowMode().equals("1") ? 2 : 1;
                        mData.clear();
                        if (sType == 2) {
                            if (isShowAdd()) {
                                wrapper.details.add(0, new StrategyWrapper(StrategyWrapper.TYPE_GRID,
                                        new StrategyItemWrapper()));
                                hasMore = wrapper.details.size() >= LIMIT;
                                // Pending posts follow the add cell in grid mode and lead the list
                                // in list mode, matching the detail refresh.
                                wrapper.details.addAll(1, sendList);
                            }
                            wrapper.details = StrategyDataHelper.parseItemsToGridItems(wrapper.details, COUNTS);
                        } else {
                            if (isShowAdd()) {
                                wrapper.details.addAll(0, sendList);
                            }
                        }
                        mData.addAll(wrapper.details);
                        mAdapter.notifyDataSetChanged();
                        if (isEmpty() && !isShowAdd()) {
                            mStatusView.showEmpty();
                        } else {
                            mStatusView.showContentView();
                        }
                    }
                    // Headers are updated after the data so the subtype title header uses the new
                    // mSubType.
                    resetShowType(sType);
                    isRefreshing = false;
                    isLoadedFirst = true;

                    refreshContainer.setRefreshing(false);
                }

                @Override
                public void onFailure(Object object) {
                    refreshContainer.setRefreshing(false);
                    if (isAdded())
                        WemeDialogs.showToast(getActivity(), R.drawable.expression_cared_26, 13, getResources().getString(R.string.comm_error_time_out));
                    mList.pullLoadFinish();
                    isRefreshing = false;
                    if (isEmpty()) {
                        mStatusView.showFailed();
                    }
                }
            });
        } else if (isAdded()) {//无网络的时候，直接走这个
            // When the fragment is detached the whole no-network branch is skipped.
            WemeDialogs.showToast(getActivity(), R.drawable.expression_cared_26, 13, getResources().getString(R.string.comm_error_time_out));
            if (isEmpty()) {
                mStatusView.showNetwork();
            }
            mList.pullLoadNetWork();
            refreshContainer.setRefreshing(false);
        }
    }

    /**
     * A category page refreshes through requestServerDesc but loads further pages through
     * requestServerDetail, because load-more is only allowed once a subtype's posts are showing.
     */
    private void requestServerData(boolean isRefresh) {
        //显示攻略大分类
        if (mPageType == PAGE_TYPE_DESC) {
            if (isRefresh)
                requestServerDesc();
            else
                requestServerDetail(isRefresh);
        } else if (mPageType == PAGE_TYPE_DETAIL) { //显示攻略Item
            requestServerDetail(isRefresh);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only under the same condition used for registering in onActivityCreated.
        super.onDestroy();
        if (mChannel != null) {
            EventBus.getDefault().unregister(this);
            unregisterReceiver();
        }
    }

    /**
     * Asks for confirmation and then removes the post through delete; cancel does nothing.
     */
    private void showDeleteDialog(final ChannelMessageDetail detail) {
        WemeTipsDialog wemeTipsDialog = new WemeTipsDialog(getActivity(),
                getResources().getString(R.string.delete_msg_sure_text),
                new WemeAlertDialog.AlertDialogListener() {

                    @Override
                    public void onOK() {
                        delete(detail);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        wemeTipsDialog.setOkString(getResources().getString(R.string.delete_str));
        wemeTipsDialog.setCancelString(getResources().getString(R.string.set_btn_cancelbtn_text));
        wemeTipsDialog.show();
    }

    @Override
    public void onItemClick(View view, int position, StrategyWrapper wrapper) {
        // Category rows open the subtype screen, list and grid items open the post or act on a
        // failed send, and a grid cell with no detail opens the add screen.
        if(wrapper == null) return;
        switch (wrapper.type) {
            // 查看攻略item
            case StrategyWrapper.TYPE_ALL:
                // The tapped entry holds the subtype, while the category is read from mData at the
                // same position.
                StrategySubType subType = (StrategySubType) wrapper.obj;
                WeLog.leary_print(StrategyFragment.class, "TYPE_ALL====" + subType.getTypeName());
                StrategyItemsActivity.entryStrategyItemsActivity(getActivity(), mChannel, (StrategyType) mData.get(position).obj, subType);
                break;
            case StrategyWrapper.TYPE_LIST:
                StrategyItemWrapper itemWrapper = (StrategyItemWrapper) wrapper.obj;
                WeLog.leary_print(StrategyFragment.class, "TYPE_LIST====" + itemWrapper.detail.getTitle());
                // The adapter reports a delete request with DEL_POSITION rather than a row index.
                if (position == DEL_POSITION) {
                    showDeleteDialog(itemWrapper.detail);
                } else {
                    // Send status 0 is a published post, -1 a failed send; a post still sending
                    // (1) ignores the tap.
                    if (itemWrapper.detail.getSendStatus() == 0) {//发布成功，查看帖子详情
                        EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(mChannel,
                                itemWrapper.detail.getMainUuid(), "ChannelMainList", false);
                        MessageActivityEntry.enterReplyActivity(getActivity(), replyParamsBean, false);
                    } else if (itemWrapper.detail.getSendStatus() == -1) {
                        // In list mode a tap on a failed post resends it at once, while in grid
                        // mode it opens a delete or resend menu.
                        resend(itemWrapper.detail);
                    }
                }
                break;
            case StrategyWrapper.TYPE_GRID:
                StrategyItemWrapper gridItemWrapper = (StrategyItemWrapper) wrapper.obj;
                // The add cell inserted by the load paths has no detail, which is how it is
                // recognised here.
                if (gridItemWrapper.detail == null) {
                    WeLog.leary_print(StrategyFragment.class, "TYPE_GRID====TO ADD===============");
                    toAddStrategy();
                } else {
                    WeLog.leary_print(StrategyFragment.class, "TYPE_GRID====" + gridItemWrapper.detail.getTitle());
                    if (gridItemWrapper.detail.getSendStatus() == 0) {//发布成功，查看帖子详情
                        EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(mChannel, gridItemWrapper.detail.getMainUuid(), "ChannelMainList", false);
                        MessageActivityEntry.enterReplyActivity(getActivity(), replyParamsBean, false);
                    } else if (gridItemWrapper.detail.getSendStatus() == -1) {
                        showDialog(gridItemWrapper.detail);
                    }
                }
                break;
        }
    }

    /**
     * Created the first time the failed-send menu is needed and reused after that.
     */
    WemeDialogs dislogs;

    /**
     * @Description 显示发送失败后的相关操作对话框
     *
     * @param detail 要重发的数据的bean
     */
    private void showDialog(final ChannelMessageDetail detail) {
        if (dislogs == null) {
            dislogs = new WemeDialogs(getActivity());
        }
        List<String> list = new ArrayList<String>();
        list.add("删除");
        list.add("重发");
        dislogs.showMenuListDialog(getActivity(), "发送失败", list, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu index 0 deletes and 1 resends, matching the order of the strings added
                // above.
                if (position == 0) {
                    delete(detail);
                } else if (position == 1) {
                    resend(detail);
                }
                dislogs.dismiss();
            }
        }, null);
    }

    /**
     * Maps a post's main uuid to its detail while the send is unconfirmed; filled by the
     * comparator, resend and the new-post event, and emptied by the send broadcasts.
     */
    private Map<String, ChannelMessageDetail> sendingCache;
    /**
     * Wrappers of pending posts that each refresh puts back at the top; an entry is removed when
     * its send succeeds or the post is deleted.
     */
    private List<StrategyWrapper> sendList;
    /**
     * Orders pending posts ahead of published ones and, as a side effect, records pending details
     * in sendingCache.
     */
    private Comparator<StrategyWrapper> comparator = new Comparator<StrategyWrapper>() {

        @Override
        public int compare(StrategyWrapper rhs, StrategyWrapper lhs) {
            // Stays 0 when the statuses match or when a cast or null access throws, so such items
            // keep their relative order.
            int result = 0;
            try {
                StrategyItemWrapper lhsItem = (StrategyItemWrapper) lhs.obj;
                StrategyItemWrapper rhsItem = (StrategyItemWrapper) rhs.obj;
                if (lhsItem.detail.getSendStatus() != rhsItem.detail.getSendStatus()) {
                    // The item with the larger absolute status sorts first, e.g. a failed (-1)
                    // first argument against a published (0) second gives 0 - 1 = -1, so the
                    // failed post comes first.
                    result = Math.abs(lhsItem.detail.getSendStatus()) - Math.abs(rhsItem.detail.getSendStatus());
                    if (result == 0) {
                        // A sending (1) and a failed (-1) item have equal absolute values; the
                        // sending one is placed first.
                        result = lhsItem.detail.getSendStatus() == 1 ? 1 : -1;
                    }
                }

                // Only the second argument is checked, and each uuid is stored once.
                if (lhsItem.detail.getSendStatus() != 0 && !sendingCache.containsKey(lhsItem.detail.getMainUuid())) {
                    sendingCache.put(lhsItem.detail.getMainUuid(), lhsItem.detail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    /**
     * @Description 重新发送
     *
     * @param mainMessageDetail
     */
    private void resend(ChannelMessageDetail mainMessageDetail) {
        // With no network it returns without any change; the network check gives the user its own
        // feedback.
        Context context = getActivity();
        if (!HttpUtil.checkNetWorkStatus(context))
            return;

        // A user with prohibit status "1" only gets a toast and nothing is resent.
        if ("1".equals(c_preference.get(context, "user_prohibit_status")))
            WemeDialogs.showToast(context, 0, 30, context.getResources().getString(R.string.shut_up_str));
        else if (MsgUtils.isBanned(context, mChannel.getChannelId())) {
            // A user banned in this channel gets a toast and nothing is resent.
            WemeDialogs.showToast(context, 0, 30, context.getResources().getString(R.string.banned_tips_text));
            return;
        } else {
            // The post takes the current server time so its send order follows the server clock.
            long serverTimeLong = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
            mainMessageDetail.setServerTime(serverTimeLong);
            // The database row is marked as sending (status 1) before the send broadcast, so a
            // reload during the send still shows it as pending.
            ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().updateChannelMessageStatusAndServertime(
                    context, mainMessageDetail.getMainUuid(),
                    ChannelMessageDetail.toJsonString(mainMessageDetail, false), serverTimeLong, 1);//修改发送中
            // Other screens showing the channel list get the status change through EventBus.
            EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_RESEND_MSG_8, mainMessageDetail));//通知更新频道列表，修改发送中
            // The broadcast asks the sending component to post this uuid again; its result comes
            // back through the OK or FAILED broadcast handled below.
            SendMsgBroadcastHelper.sendMsgToSvrBroadcast(context,
                    mainMessageDetail.getMainUuid(), mainMessageDetail.getMessageType());//重新发布该贴
            // The local strategy row is deleted after a resend, as noted in the line's own
            // comment.
            ChannelMsgDBlHelperImpl.deleteStrategyById(getActivity(), mainMessageDetail.getMainUuid());//重发后，从本地删除该贴
            mainMessageDetail.setSendStatus(1);//设置发送中
            // Reuses the status-update handler directly so the row on screen switches to sending
            // at once.
            onEvent(new UpdateMsgStatusEventBusBean(mainMessageDetail));//更新界面数据源中数据的状态为发送中
            // Caching the detail lets the result broadcast find it by uuid and set its final
            // status.
            sendingCache.put(mainMessageDetail.getMainUuid(), mainMessageDetail);
        }
    }

    private void delete(ChannelMessageDetail mainMessageDetail) {
        // Deletion runs through the same handler used for the EventBus deletion event, so the
        // list, sendList and database are updated the same way.
        onEvent(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6, mainMessageDetail.getMainUuid()));//在当前列表中删除该贴
    }

    private BroadcastReceiver msgReceiver;//广播接收者

    private void unregisterReceiver() {
        // Unregisters only when registerReceiver ran, which happens only when a channel was set.
        if (msgReceiver != null) {
            getActivity().unregisterReceiver(msgReceiver);
        }
    }

    private boolean isHandlerSynch() {
        // True only while posts are on screen; category pages ignore post events and send
        // broadcasts.
        return mShowType == 2 || mShowType == 1;
    }

    /**
     * 注册接收广播
     */
    private void registerReceiver() {
        // Handles network changes and the results of post sends for the lifetime of the fragment.
        msgReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Network changes only update the list's pull view, whatever the current layout.
                if (intent != null && (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))) {
                    WeLog.leary_print(StrategyFragment.class, "CONNECTIVITY_ACTION ==== === == ");
                    if (c_helper.c_fun.is_network_ok(context)) {
                        mList.packUpPullView();
                    } else {
                        mList.pullLoadNetWork();
                    }
                } else if (intent != null && isHandlerSynch()) {

                    // Send results are handled only while posts are shown.
                    if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK"
                            .equals(intent.getAction())) { // 发送帖子成功

                        // Any main-message type gets its task info shown as a dialog; only type 9
                        // posts update this list.
                        int messageType = intent.getIntExtra("msg_type", 0);
                        if (MsgUtils.isMainMessage(messageType)) {
                            String taskInfo = intent.getStringExtra("task_info");
                            showExpDialog(taskInfo);
                        }

                        // Type 9 is the only message type this screen stores or shows.
                        if (messageType == 9) {
                            BroadcastData broadcastData = (BroadcastData) intent.getSerializableExtra("content");

                            //发帖已经成功了，改变发送状态,保存到本地数据库，刷新攻略列表
                            if (broadcastData != null) {
                                // Removing from the cache both finds the detail and stops it being
                                // treated as pending again; an unknown uuid is ignored.
                                ChannelMessageDetail detail = sendingCache.remove(broadcastData.getMsgUuId());
                                if (detail != null) {
                                    WeLog.leary_print(StrategyFragment.class, "send====suceess========================");
                                    detail.setSendStatus(0);
                                    // Without this the next refresh would put the now-published
                                    // post at the top again.
                                    sendList.remove(getItemByUUID(sendList, broadcastData.getMsgUuId()));
                                    List<ChannelMessageInfo> saveInfos = new ArrayList<ChannelMessageInfo>();
                                    saveInfos.add(
                                            MessageHelper.convertChannelDetailToChannelInfo(getActivity(),
                                                    detail, false));
                                    ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(
                                            getActivity(), saveInfos,
                                            MsgConstants.MSG_CLASS_STRATEGY, 0, 0);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED"
                            .equals(intent.getAction())) {
                        int messageType = intent.getIntExtra("msg_type",
                                0);

                        // A failed send keeps its sendList entry so the post stays at the top with
                        // its failed status and can be resent.
                        if (messageType == 9) { // 发送帖子失败，置为失败状态
                            BroadcastData broadcastData = (BroadcastData) intent.getSerializableExtra("content");
                            if (broadcastData != null) {
                                WeLog.leary_print(StrategyFragment.class, "send====fail");
                                ChannelMessageDetail detail = sendingCache.remove(broadcastData.getMsgUuId());
                                if (detail != null) {
                                    detail.setSendStatus(-1);//发布失败
                                    List<ChannelMessageInfo> saveInfos = new ArrayList<ChannelMessageInfo>();
                                    saveInfos.add(MessageHelper.convertChannelDetailToChannelInfo(getActivity(), detail, false));
                                    ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(getActivity(), saveInfos, MsgConstants.MSG_CLASS_STRATEGY, 0, 0);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        };

        // The three actions are the send failure, send success and network change broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED");//发送帖子至服务器失败
        intentFilter.addAction("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK");//发送帖子至服务器成功
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络发生变化
        // On Android 13 (API 33) and above the receiver is registered as not exported, so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(msgReceiver, intentFilter);
        }
    }

    /***
     * 收到的新帖子
     */
    public void onEvent(ChannelMessageDetail detail) {
        // Receives a new or edited post from EventBus; only type 9 posts shown in list or grid
        // mode are handled.
        if (!isHandlerSynch() || detail == null) {//当时不是帖子列表或者不是攻略区时，直接返回
            return;
        }
        if (detail.getMessageType() != 9)
            return;

        // A post with an edit time already exists, so its row is updated instead of adding a new
        // one.
        if (detail.getEditTime() > 0) {//有编辑时间的帖子
            onEvent(new UpdateMsgStatusEventBusBean(detail));//直接更新列表中对应帖子的状态
        } else {
            // A new post is pending until a send broadcast arrives, so it is cached by uuid.
            sendingCache.put(detail.getMainUuid(), detail);//正在发送中
            if (detail != null) {
                // In list mode the post is inserted as the first row and flagged as a sending
                // item.
                if (mShowType == 1) {//不用宫格显示
                    StrategyItemWrapper item = new StrategyItemWrapper();
                    item.detail = detail;
                    item.user = WemeApplication.simpleUserInfoCaches.get(detail.getSendUserId());
                    StrategyWrapper wrapper = new StrategyWrapper(StrategyWrapper.TYPE_LIST, item);
                    wrapper.isSend = true;
                    mData.add(0, wrapper);
                    mAdapter.notifyDataSetChanged();
                } else if (mShowType == 2) {//用宫格显示
                    StrategyItemWrapper item = new StrategyItemWrapper();
                    item.detail = detail;
                    item.user = WemeApplication.simpleUserInfoCaches.get(detail.getSendUserId());
                    StrategyWrapper wrapper = new StrategyWrapper(StrategyWrapper.TYPE_LIST, item);
                    wrapper.isSend = true;
                    // Grid rows are flattened back into items, the post is inserted, and the list
                    // is converted to grid rows again.
                    List<StrategyWrapper> wrappers = StrategyDataHelper.parseGridItemsToItems(mData);
                    if (wrappers != null) {
                        if (isShowAdd()) {
                            // With an add cell present the post goes at index 1, right after it;
                            // without one it goes at index 0.
                            wrappers.add(1, wrapper);
                        } else {
                            wrappers.add(0, wrapper);
                        }
                        mData.clear();
                        mData.addAll(StrategyDataHelper.parseItemsToGridItems(wrappers, COUNTS));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The pending post is saved locally as sending so it still shows if the list is
                // reloaded from the database.
                List<ChannelMessageInfo> saveInfos = new ArrayList<ChannelMessageInfo>();//直接将正在发送的帖子，存入本地数据库，此时为正在发送状态
                saveInfos.add(MessageHelper.convertChannelDetailToChannelInfo(getActivity(), detail, false));
                ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(getActivity(), saveInfos,
                        MsgConstants.MSG_CLASS_STRATEGY, 0, 0);
            }
        }
    }

    /***
     * 删除反馈
     */
    public void onEvent(MainMsgSimpleEventBusBean simpleBean) {
        // Receives deletion events from EventBus and from delete; only list and grid layouts take
        // part.
        if (!isHandlerSynch()) {
            return;
        }
        // Only the deletion event type is handled; other simple events are ignored.
        if (simpleBean.getType() == MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6) {
            String uuid = (String) simpleBean.getObject();
            if (mShowType == 1) {//listview显示
                // A missing uuid leaves mData unchanged, but the empty view check and the database
                // delete still run.
                StrategyWrapper delItem = getItemByUUID(mData, uuid);//根据要删除的uuid,获取该条数据在mData中的存储
                if (delItem != null) {
                    mData.remove(delItem);
                    mAdapter.notifyDataSetChanged();
                }
                if (isEmpty() && !isShowAdd())
                    mStatusView.showEmpty();
            } else if (mShowType == 2) {//宫格显示
                // Grid rows cannot be searched directly, so they are flattened, edited and
                // converted back to rows.
                List<StrategyWrapper> itemWrappers = StrategyDataHelper.parseGridItemsToItems(mData);//将数据源转化成listview可用的多条形式
                StrategyWrapper delItem = getItemByUUID(itemWrappers, uuid);
                if (delItem != null) {
                    itemWrappers.remove(delItem);
                    mData.clear();
                    List<StrategyWrapper> data = StrategyDataHelper.parseItemsToGridItems(itemWrappers, COUNTS);
                    mData.addAll(data);
                    mAdapter.notifyDataSetChanged();
                }

                if (isEmpty() && !isShowAdd())
                    mStatusView.showEmpty();
            }
            // The pending copy is dropped too, otherwise the next refresh would add the deleted
            // post back at the top.
            sendList.remove(getItemByUUID(sendList, uuid));
            ChannelMsgDBlHelperImpl.deleteStrategyById(getActivity(), uuid);//本地删除
        }
    }

    /**
     * Linear search for the first flat item whose detail has this main uuid; returns null for an
     * empty uuid or no match.
     */
    private StrategyWrapper getItemByUUID(List<StrategyWrapper> data, String uuid) {
        StrategyWrapper currentItem = null;
        if (!TextUtils.isEmpty(uuid)) {
            for (StrategyWrapper item : data) {
                StrategyItemWrapper itemWrapper = (StrategyItemWrapper) item.obj;
                // Entries without an item wrapper or detail, such as the add cell, are skipped.
                if (itemWrapper != null && itemWrapper.detail != null && uuid.equals(itemWrapper.detail.getMainUuid())) {
                    currentItem = item;
                    break;
                }
            }
        }
        return currentItem;
    }

    /**
     * Copies changed fields of a post into the matching row on screen, for list and grid layouts.
     */
    public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean) {
        if (!isHandlerSynch()) {
            return;
        }
        ChannelMessageDetail messageDetail = updateMsgStatusEventBusBean.getChannelMessageDetailBean();
        // Only type 9 posts with a detail are handled; anything else returns before searching.
        if (messageDetail == null || messageDetail.getMessageType() != 9) {
            return;
        }
        // In list mode empty title, text and image values keep the old ones, while praise count
        // and send status are always copied and the post is marked read.
        if (mShowType == 1) {
            StrategyWrapper updateItem = getItemByUUID(mData, messageDetail.getMainUuid());
            if (updateItem != null) {
                ChannelMessageDetail myDetail = ((StrategyItemWrapper) updateItem.obj).detail;
                if (!TextUtils.isEmpty(messageDetail.getTitle()))
                    myDetail.setTitle(messageDetail.getTitle());
                if (!TextUtils.isEmpty(messageDetail.getMessageText()))
                    myDetail.setMessageText(messageDetail.getMessageText());
                if (messageDetail.getImgUrls() != null && messageDetail.getImgUrls().length > 0)
                    myDetail.setImgUrls(messageDetail.getImgUrls());
                myDetail.setPraiseNums(messageDetail.getPraiseNums());
                myDetail.setSendStatus(messageDetail.getSendStatus());
                myDetail.setTopicIsRead(true);
                mAdapter.notifyDataSetChanged();
            }
        } else if (mShowType == 2) {
            // In grid mode each row holds a list of items, so the search goes through rows and
            // then their items and stops at the first match.
            ChannelMessageDetail myDetail = null;
            for (StrategyWrapper item : mData) {
                if (myDetail != null)
                    break;
                List<StrategyItemWrapper> itemWrappers = (List<StrategyItemWrapper>) item.obj;
                for (StrategyItemWrapper itemw : itemWrappers) {
                    if (itemw.detail != null && messageDetail.getMainUuid().equals(itemw.detail.getMainUuid())) {
                        myDetail = itemw.detail;
                        break;
                    }
                }
            }
            if (myDetail != null) {
                if (!TextUtils.isEmpty(messageDetail.getTitle()))
                    myDetail.setTitle(messageDetail.getTitle());
                // Grid mode copies title, praise count, send status and images, but not the
                // message text or the read flag.
                myDetail.setPraiseNums(messageDetail.getPraiseNums());
                myDetail.setSendStatus(messageDetail.getSendStatus());
                if (messageDetail.getImgUrls() != null && messageDetail.getImgUrls().length > 0)
                    myDetail.setImgUrls(messageDetail.getImgUrls());
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Shows the task info of a successful send in the experience dialog.
     */
    private void showExpDialog(String json) {
        // A null or malformed JSON string makes the JSONObject constructor throw; the exception is
        // printed and no dialog is shown.
        try {
            WemeDialogs.showUpdateProDialog(getActivity(), "exp_action_id_post",
                    new JSONObject(json), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
