/*
 * Shows a floating-window list of strategy entries for one channel and server, either as the
 * strategy types of the channel (desc mode) or as the articles of one sub-type (detail mode).
 * onCreate picks the mode from the bundle, and onViewCreated first fills the list from the local
 * database through getLocalData and then always asks the server for fresh data through
 * requestServerData. The local load and every server callback write into the shared mData list,
 * which updateList pushes to the adapter. The flags isRefreshing, isLoading and hasMore, together
 * with mShowType, decide whether reaching the bottom of the list may fetch another page.
 */
package com.oblalio.floattest.page;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.strategy.adapter.FloatStrategyAdapter;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.group.utils.GroupHttpUtils;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategySingleWrapper;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.bean.StrategyWrapper;
import com.oblalio.strategy_new.helper.StrategyDataHelper;
import com.oblalio.strategy_new.helper.StrategyTypeDao;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 描述：
 * <p>
 * 普通页面：单个攻略类型的内容列表
 * <p>
 * 功能：
 * （1）攻略页面【desc】：展示攻略的类型及前n（数量20）条数据
 * （2）攻略页面【detail】：展示该攻略类型下所有攻略文章
 * 1，pullrefresh
 * 2，滚动加载
 */

public class FloatStrategyPage extends FloatFramePageView implements
        FloatStrategyAdapter.OnStrategyItemClickListener {

    /**
     * Desc mode: the channel's strategy types, or the articles of its single sub-type when the
     * channel has only one.
     */
    public static final int PAGE_TYPE_DESC = 1;

    /**
     * Detail mode: the articles of the type and sub-type passed in the bundle.
     */
    public static final int PAGE_TYPE_DETAIL = 2;

    /**
     * Number of articles grouped into one grid row when a sub-type's show mode is "1".
     */
    private static final int COUNTS = 4;
    /**
     * Position value for which a list item click does not open the article.
     */
    public static final int DEL_POSITION = -100;


    // ui
    private NewMyListView mList;

    private FloatStrategyAdapter mAdapter;

    // status view
    private StatusView mStatusView;

    /**
     * Set while a next-page request is running; it blocks further load-more requests until its
     * callback clears it.
     */
    private boolean isLoading;
    /**
     * Set while a first-page request is running; load more is refused while it is true.
     */
    private boolean isRefreshing;


    private String mChannelId;
    private String mServerId;
    private StrategyType mType;
    private StrategySubType mSubType;

    /**
     * Stays 0 when the bundle lacks a channel or server id, and then requestServerData and
     * getLocalData match neither mode and load nothing.
     */
    private int mPageType;

    /**
     * Cleared when the server returns fewer than LIMIT raw items, which also switches the footer
     * to its no-more state.
     */
    private boolean hasMore = true;
    /**
     * Next page number to request on load more; page 1 always comes from a refresh.
     */
    private int mPage = 1;

    /**
     * 0 means a list of strategy types, 1 a plain article list and 2 a grid of COUNTS articles per
     * row. Load more is only allowed when it is not 0.
     */
    private int mShowType = 0;

    /**
     * Shared with the adapter through updateList. The callbacks clear and refill this same object,
     * although getLocalData may replace it with a new one.
     */
    private List<StrategyWrapper> mData = new ArrayList<>();

    /**
     * Page size sent to the server and the threshold for hasMore: exactly 20 items returned means
     * another page may exist.
     */
    public static final int LIMIT = 20;


    public FloatStrategyPage(Context context, Bundle data) {
        super(context, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle leaves both ids empty, so the page falls through to the error toast with
        // no mode set.
        Bundle bundle = savedInstanceState;
        if (bundle != null) {
            mChannelId = bundle.getString("com.oblalio.floatwindow.CHANNEL_ID");
            mServerId = bundle.getString("com.oblalio.floatwindow.SERVER_ID");
            mType = (StrategyType) bundle.getSerializable("com.oblalio.floatwindow.STRATEGY_TYPE");
            mSubType = (StrategySubType) bundle.getSerializable("com.oblalio.floatwindow.STRATEGY_SUB_TYPE");
        }


        /**
         * 如果mType或mSubType为null，则显示页面【desc】
         * 如果都不为null，则显示页面【detail】
         * */
        if (!TextUtils.isEmpty(mChannelId) && !TextUtils.isEmpty(mServerId)) {
            // A missing type or sub-type means only the channel is known, so its types must be
            // loaded first (desc mode).
            if (mType == null || mSubType == null) {
                mPageType = PAGE_TYPE_DESC;
            } else {
                mPageType = PAGE_TYPE_DETAIL;
            }
        } else {
            // mPageType stays 0 here, so the page later shows no data and makes no requests.
            Toast.makeText(getContext(), "参数错误", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected int onCreateView() {
        return R.layout.float_strategy_fragment;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        mList = (NewMyListView) findViewById(R.id.list);
        mList.setMoreBackgroundColor(0xffffff);
        mList.setLineViewStatus(View.VISIBLE);

        mStatusView = (StatusView) findViewById(R.id.loading_status_view);
        // Both the reload and the retry action of the status view restart from the first page.
        mStatusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
        mStatusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestServerData(true);
            }
        });

        mStatusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestServerData(true);
            }
        });


        //默认为上拉加载更多界面
        mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
        mList.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                // Next pages are only fetched when more may exist, no request is in flight and the
                // page shows articles rather than types.
                if (isLoadMore()) {
                    requestServerData(false);
                }
            }

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem,
                                  int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {

            }

            private boolean isLoadMore() {
                return hasMore && !isRefreshing && !isLoading && mShowType != 0;
            }
        });


        // The local data is shown right away and a server refresh follows in both cases; the
        // loading indicator is only shown when there is nothing local to display.
        boolean hasLocal = getLocalData();

        if (!hasLocal) { //本地没数据
            mStatusView.showLoading();
            requestServerData(true);
        } else { //本地有数据，默认显示本地数据，然后刷新
            requestServerData(true);
        }


        //title
        if (mSubType != null) {
            setTitle(mSubType.getTypeName());
        } else {
            setTitle(R.string.float_strategy);
        }

    }

    /**
     * Builds mData from the local database and installs the adapter, returning true when there is
     * something to show. In desc mode a channel with exactly one type holding exactly one sub-type
     * skips the type list and loads that sub-type's articles directly, also setting mType and
     * mSubType. Any other case, including a null result or two types, shows the type list with
     * showType 0.
     */
    private boolean getLocalData() {
        boolean hasData = true;
        int showType = mShowType;
        if (mPageType == PAGE_TYPE_DESC) {
            mData = StrategyTypeDao.getTypesByChannelId(getContext(), mChannelId);
            if (mData == null || mData.size() != 1 || ((StrategyType) mData.get(0).obj).getDetailTypes() == null || ((StrategyType) mData.get(0).obj).getDetailTypes().size() != 1) {
                showType = 0;
            } else {
                mType = (StrategyType) mData.get(0).obj;
                mSubType = ((StrategyType) mData.get(0).obj).getDetailTypes().get(0);

                // Show mode "1" selects the grid layout (2) and any other value the plain list
                // (1).
                if (mSubType.getShowMode().equals("1")) {
                    showType = 2;
                } else {
                    showType = 1;
                }

                mData = ChannelMsgDBlHelperImpl.getStrategyByTypeId(getContext(), MsgConstants.MSG_CLASS_STRATEGY,
                        mSubType.getTypeId(), false, showType);

                //解析一下数据
                if (showType == 2) {
                    // Groups the flat article list into rows of COUNTS; for example, 10 articles
                    // would fill two rows of 4 and a last row holding 2.
                    mData = StrategyDataHelper.parseItemsToGridItems(mData, COUNTS);
                }

            }
        } else if (mPageType == PAGE_TYPE_DETAIL) {
            if (mSubType.getShowMode().equals("1")) {
                showType = 2;
            } else {
                showType = 1;
            }

            // Detail mode relies on onCreate having set mSubType from the bundle.
            mData = ChannelMsgDBlHelperImpl.getStrategyByTypeId(getContext(), MsgConstants.MSG_CLASS_STRATEGY,
                    mSubType.getTypeId(), false, showType);

            //解析一下数据
            if (showType == 2) {
                mData = StrategyDataHelper.parseItemsToGridItems(mData, COUNTS);
            }
        }

        // The mode is stored only after mData is built, so load more follows the layout the list
        // actually shows.
        mShowType = showType;

        // A null database result becomes an empty list so the adapter and isEmpty work on a real
        // object.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mAdapter = new FloatStrategyAdapter(getContext(), mData);
        mAdapter.setListener(this);
        // The first call installs the adapter on the list; later calls only refresh its data.
        updateList();

        if(!isEmpty()){
            hasData = true;
        }else {
            hasData = false;
        }

        return hasData;
    }

    /**
     * @Description: 发起网络请求----------------------------------------*#01#*----------------------------------------
     *
     * 该页面有3中请求网络情况
     * （1）攻略页面【desc】：刷新时，显示所有类型及前20条数据
     * （2）攻略页面【detail】：第一页，显示前20条数据，刷新操作
     * （3）攻略页面【desc】翻页及【detail】：第n页，显示下20条数据，翻页操作
     */
    private void requestServerData(final boolean isRefresh) {
        // Desc mode refreshes through the type request, but its load more goes through
        // requestServerDetail, which reads mSubType. This relies on the single-sub-type case
        // having set mSubType, and isLoadMore blocks load more while mShowType is 0.
        if (mPageType == PAGE_TYPE_DESC) {
            if (isRefresh) {
                requestServerDesc();
            } else {
                requestServerDetail(isRefresh);
            }
        } else if (mPageType == PAGE_TYPE_DETAIL) {
            requestServerDetail(isRefresh);
        }
    }

    /**
     * @Description: 攻略类型及数据----------------------------------------*#01.01#*----------------------------------------
     */
    private void requestServerDesc() {
        //第一页，显示所有类型及前20条数据
        if (c_helper.c_fun.is_network_ok(getContext())) {
            // The application context is read before the request so the success callback does not
            // need the page's context to fetch the user id and device id.
            final Application application = (Application) getContext().getApplicationContext();
            isRefreshing = true;

            ChannelBean mChannel = new ChannelBean();
            mChannel.setChannelId(mChannelId);
            mChannel.setChannelServerId(mServerId);

            StrategyDataHelper.requestStrategyTypes(getContext(), mChannel, LIMIT, new AsyncTaskCallback() {

                @Override
                public void onSuccess(Object obj) {
                    String cattyId = UserInfoBean.getUserId(application);
                    String did = DataUtils.getDid(application);

                    // Clears the badge for tab 4 of this channel once the strategy data has
                    // arrived.
                    GroupHttpUtils.resetTabDot(did, mChannelId, cattyId, 4, mServerId);
                    mList.pullLoadFinish();

                    int sType = mShowType;

                    // A list reply means the channel has several types or sub-types; it replaces
                    // mData and switches to the type-list layout.
                    if ((obj instanceof List)) {
                        sType = 0;

                        List<StrategyWrapper> types = (List<StrategyWrapper>) obj;

                        mData.clear();
                        mData.addAll(types);

                        updateList();
                        if (isEmpty()) {
                            mStatusView.showEmpty();
                        } else {
                            mStatusView.showContentView();
                        }
                    } else if (obj.getClass() == StrategySingleWrapper.class) {
                        // The single-sub-type reply already carries page 1 of the articles, so the
                        // next load more asks for page 2.
                        mPage = 2;

                        StrategySingleWrapper single = (StrategySingleWrapper) obj;
                        mType = single.type;
                        mSubType = single.subType;

                        // Counted on the raw articles, before any grid grouping: 20 articles give
                        // hasMore true even though they become 5 rows of 4.
                        hasMore = single.details.size() >= LIMIT; //如果server给出的数据小于数量，说明没有更多了；否则就是有可能还有更多了

                        if (mSubType.getShowMode().equals("1")) {
                            sType = 2;
                        } else {
                            sType = 1;
                        }

                        mData.clear();

                        if (sType == 2) {
                            single.details = StrategyDataHelper.parseItemsToGridItems(single.details, COUNTS);
                        }

                        mData.addAll(single.details);
                        updateList();


                        if (isEmpty()) {
                            mStatusView.showEmpty();
                        } else {
                            mStatusView.showContentView();
                            if (!hasMore) {
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                            }
                        }
                    }

                    // Written at the end so that a reply that is neither a list nor a single
                    // wrapper keeps the previous layout.
                    mShowType = sType;
                    isRefreshing = false;
                }

                @Override
                public void onFailure(Object obj) {
                    if (isAdded() && !isDetached()) {
                        FloatWemeDialogs.showToast(getContext(), R.drawable.expression_cared_26, 13,
                                getResources().getString(R.string.comm_error_time_out));
                    }
                    mList.pullLoadFinish();
                    isRefreshing = false;
                    // A failed refresh keeps any local content on screen; the failure view only
                    // appears when there is nothing to show.
                    if (isEmpty()) {
                        mStatusView.showFailed();
                    }
                }
            }, true);
        } else {
            // The toast and the status changes are skipped when the page is not attached, since
            // they need its resources.
            if (isAdded() && !isDetached()) {
                FloatWemeDialogs.showToast(getContext(), 0, 14,
                        getResources().getString(R.string.comm_error_no_network));

                if (isEmpty()) {
                    mStatusView.showNetwork();
                }
                mList.pullLoadNetWork();
            }
        }

    }

    /**
     * @Description: 攻略列表----------------------------------------*#01.02#*----------------------------------------
     */
    private void requestServerDetail(final boolean isRefresh) {
        // Without a network no flag is set and no footer changes, so a later scroll can try again.
        if (c_helper.c_fun.is_network_ok(getContext())) {

            if (isRefresh) {
                isRefreshing = true;
                // A refresh hides the footer, while a load more shows its loading state until the
                // reply arrives.
                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
            } else {
                isLoading = true;
                mList.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            }

            ChannelBean mChannel = new ChannelBean();
            mChannel.setChannelId(mChannelId);
            mChannel.setChannelServerId(mServerId);

            // A refresh always asks for page 1; a load more asks for mPage, which the success
            // callback advanced after the previous page.
            StrategyDataHelper.requestStrategyItems(getContext(),
                    mChannel, mSubType.getTypeId(),
                    isRefresh ? 1 : mPage,
                    LIMIT,
                    mShowType,
                    new AsyncTaskCallback() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onSuccess(Object obj) {
                            // The reply is cast to a list without a check, so any other reply type
                            // fails with a ClassCastException here.
                            List<StrategyWrapper> list = (ArrayList<StrategyWrapper>) obj;

                            int showType = 0;

                            if (isRefresh) {

                                isRefreshing = false;
                                isLoading = false;
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);

                                hasMore = list.size() >= LIMIT; //如果server给出的数据小于数量，说明没有更多了；否则就是有可能还有更多了
                                // Reset to 1 and then raised by the shared mPage++ below, so the
                                // next load more asks for page 2.
                                mPage = 1;


                                if (mSubType.getShowMode().equals("1")) {
                                    showType = 2;
                                } else {
                                    showType = 1;
                                }

                                mData.clear();

                                if (showType == 2) {
                                    list = StrategyDataHelper.parseItemsToGridItems(list, COUNTS);
                                }

                                mData.addAll(list);
                                if (isEmpty()) {
                                    mStatusView.showEmpty();
                                } else {
                                    mStatusView.showContentView();
                                }

                                //界面改变了，同步adapter的showType标记
                                mShowType = showType;

                            } else {

                                isLoading = false;
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);

                                // As with a refresh, a page with fewer than LIMIT items marks the
                                // end of the data.
                                hasMore = list.size() >= LIMIT; //如果server给出的数据小于数量，说明没有更多了；否则就是有可能还有更多了

                                if (mSubType.getShowMode().equals("1")) {
                                    showType = 2;
                                } else {
                                    showType = 1;
                                }

                                if (showType == 2) {
                                    // The helper reads the current rows of mData before mData is
                                    // cleared. mData is then filled only from its result, so any
                                    // row it does not return is dropped.
                                    list = StrategyDataHelper.parseITemsToGridItemsByAppend(list, mData, COUNTS);
                                    mData.clear();
                                }

                                mData.addAll(list);

                            }

                            // Runs after both a refresh and a load more: page 1 becomes 2, and a
                            // loaded page n becomes n+1.
                            mPage++;

                            // Applied after the footer was hidden above, so the no-more state is
                            // the one that stays visible.
                            if (!hasMore) {
                                //之前是load more状态，现在切换到ready状态，意味着没有更多了
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                            }

                            updateList();

                        }

                        @Override
                        public void onFailure(Object obj) {
                            // Only the flag of the failed kind of request is cleared, and mPage is
                            // left as it was, so the same page is asked for again next time.
                            if (isRefresh) {
                                isRefreshing = false;
                                mList.onRefreshComplete();
                            } else {
                                isLoading = false;
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                            }
                            if (isEmpty()) {
                                mStatusView.showFailed();
                            }
                            if (isAdded() && !isDetached()) {
                                FloatWemeDialogs.showToast(getContext(), R.drawable.expression_cared_26, 13,
                                        getResources().getString(R.string.comm_error_time_out));
                            }
                        }
                    }, true);
        } else {
            // Unlike requestServerDesc, this toast is shown without checking whether the page is
            // attached.
            FloatWemeDialogs.showToast(getContext(), 0, 14,
                    getResources().getString(R.string.comm_error_no_network));
            if (isEmpty()) {
                mStatusView.showNetwork();
            }
        }

    }

    /**
     * @return boolean
     * @Description: 数据是否为空
     */
    private boolean isEmpty() {
        // Also treats a null mData as empty, so the status view logic works before any data
        // exists.
        return mData == null || mData.isEmpty();
    }


    /**********************************************************************
     * 攻略的类型及其点击事件回调                                                                                                                                                                          *
     * @param position
     * @param data
     **********************************************************************/

    @Override
    public void onItemClick(View v, int position, StrategyWrapper data) {
        if (data == null) {
            return;
        }

        // The wrapper type set by the adapter decides how the clicked object is cast and where the
        // click leads.
        switch (data.type) {
            case StrategyWrapper.TYPE_ALL: {
                StrategySubType subType = (StrategySubType) data.obj;

                WeLog.leary_print(this, "TYPE_ALL====" + subType.getTypeName());

                // Goto type 1 opens the linked topic directly instead of the sub-type's article
                // list.
                if (subType.getGotoType() == 1) {
                    //先跳主题详情
                    FloatEnterActivity.gotoFloatTopicDetailPage(FloatStrategyPage.this, mChannelId, mServerId, subType.getMsgUuid(),
                            9);
                } else {
                    // The parent type is read from mData at position and cast to StrategyType, so
                    // that entry must carry a StrategyType even though the clicked object is a
                    // sub-type.
                    FloatEnterActivity.gotoStrategySubPage(FloatStrategyPage.this, mChannelId, mServerId, (StrategyType) mData.get(position).obj, subType);
                }

                break;
            }
            case StrategyWrapper.TYPE_LIST: {
                StrategyItemWrapper itemWrapper = (StrategyItemWrapper) data.obj;

                WeLog.leary_print(this, "TYPE_LIST====" + itemWrapper.detail.getTitle());

                if (position != DEL_POSITION) {
                    // Only articles with send status 0 open their detail page and record the 9010
                    // statistic; other statuses do nothing.
                    if (itemWrapper.detail.getSendStatus() == 0) {
                        addActionStatistics("9010");

                        //跳话题富文本详情ItemWrapper
                        FloatEnterActivity.gotoFloatTopicDetailPage(FloatStrategyPage.this, mChannelId, mServerId,
                                itemWrapper.detail.getMainUuid(), 9, mSubType != null ? mSubType.getTypeName() : "");
                    }
                }
                break;
            }
            case StrategyWrapper.TYPE_GRID: {
                StrategyItemWrapper itemWrapper = (StrategyItemWrapper) data.obj;

                // A grid cell without an article only writes a log line.
                if (itemWrapper.detail == null) {
                    WeLog.leary_print(this, "TYPE_GRID====TO ADD===============");
                    //不应该发生，跳什么呢
                } else {
                    WeLog.leary_print(this, "TYPE_GRID====" + itemWrapper.detail.getTitle());
                    if (itemWrapper.detail.getSendStatus() == 0) {
                        addActionStatistics("9010");

                        FloatEnterActivity.gotoFloatTopicDetailPage(FloatStrategyPage.this, mChannelId, mServerId, itemWrapper.detail.getMainUuid(),
                                9, mSubType != null ? mSubType.getTypeName() : "");
                    } else if (itemWrapper.detail.getSendStatus() == -1) {
                    }
                }

                break;
            }
        }
    }

    /**
     * The list keeps the first adapter it receives. Later calls hand mData to that same adapter
     * and notify it, so mAdapter must be the adapter that was installed on the list.
     */
    private void updateList() {
        if (mList.getAdapter() == null) {
            mList.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An external refresh request always reloads from page 1 in the current mode.
     */
    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();

        requestServerData(true);
    }
}
