/*
 * Shows a channel's strategy content in a floating window, either as an overview of strategy types
 * or as the items of one sub-type laid out as a list or a grid. onCreate reads the channel,
 * server, type and sub-type from the arguments and picks the page type. onActivityCreated then
 * calls getLocalData, which fills mData from the cache and builds the adapter, and then always
 * asks the server for fresh data. requestServerData sends a description-page refresh to
 * requestServerDesc and every other request to requestServerDetail, and both callbacks replace or
 * extend mData before notifying mAdapter. The paging state (mPage, hasMore, isRefreshing,
 * isLoading, mShowType) is shared between these callbacks and the list's load-more listener.
 */
package com.oblalio.floatwindow.strategy;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.FloatBaseFragment;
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
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 *  悬浮窗攻略
 *
 */
public class FloatStrategyFragment extends FloatBaseFragment implements FloatStrategyAdapter.OnStrategyItemClickListener {
    /**
     * Page that starts from the channel's list of strategy types; a refresh here goes through
     * requestServerDesc.
     */
    public static final int PAGE_TYPE_DESC = 1;
    /**
     * Page for one known type and sub-type; every request here goes through requestServerDetail.
     */
    public static final int PAGE_TYPE_DETAIL = 2;
    /**
     * Passed as the count argument whenever items are regrouped into grid rows by the
     * StrategyDataHelper parse methods.
     */
    private static final int COUNTS = 4;
    /**
     * Page size for item requests; a page that returns fewer than LIMIT items clears hasMore.
     */
    public static final int LIMIT = 20;
    /**
     * onItemClick does not open an article for a list item clicked at this position.
     */
    public static final int DEL_POSITION = -100;

    private NewMyListView mList;
    private StatusView mStatusView;

    private List<StrategyWrapper> mData;
    private FloatStrategyAdapter mAdapter;

    /**
     * Load-more is blocked while this is 0, that is while the type overview is shown, because that
     * overview has no further pages.
     */
    private int mShowType = 0; // 数据展示:0=默认,1=列表,2=网格

    private String mChannelId;
    private String mServerId;
    private StrategyType mType;
    private StrategySubType mSubType;
    private int mPageType;

    /**
     * Set from each item page's size and checked by the load-more listener before it requests the
     * next page.
     */
    private boolean hasMore = true;
    /**
     * isRefreshing and isLoading keep a load-more from starting while another request is in
     * flight; each callback resets the flag it set.
     */
    private boolean isRefreshing;
    private boolean isLoading;
    /**
     * Next page number for load-more; a refresh always asks for page 1 and then leaves this at 2.
     */
    private int mPage = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (NewMyListView) view.findViewById(R.id.list);
        mList.setMoreBackgroundColor(16777215);
        mList.setLineViewStatus(View.VISIBLE);
        mStatusView = (StatusView) view.findViewById(R.id.loading_status_view);
        mStatusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
        // Reload and retry on the status view both run a full refresh rather than a page load.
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
        // The load-more footer starts hidden and is shown only while a page is loading.
        mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
        mList.setOnRefreshListener(new NewMyListView.OnRefreshListener() {
            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Loading the next page goes through requestServerData(false), which on either
                // page type ends in requestServerDetail.
                if (isLoadMore())
                    requestServerData(false);
            }

            private boolean isLoadMore() {
                // All four conditions must hold, e.g. hasMore true, no request running and
                // mShowType 2 lets a grid page load; with mShowType 0 nothing is requested.
                return hasMore && !isRefreshing && !isLoading && mShowType != 0;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.float_strategy_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys are read one by one, so a missing type or sub-type simply leaves that field null.
        if (getArguments() != null) {
            mChannelId = getArguments().getString("com.oblalio.floatwindow.CHANNEL_ID");
            mServerId = getArguments().getString("com.oblalio.floatwindow.SERVER_ID");
            mType = (StrategyType) getArguments().getSerializable("com.oblalio.floatwindow.STRATEGY_TYPE");
            mSubType = (StrategySubType) getArguments().getSerializable("com.oblalio.floatwindow.STRATEGY_SUB_TYPE");
        }
        // Without a channel or server id the host activity is finished and mPageType stays 0, for
        // which requestServerData issues no request.
        if (TextUtils.isEmpty(mChannelId) || TextUtils.isEmpty(mServerId)) {
            getActivity().finish();
        } else {
            // Only when both type and sub-type were passed is the page a detail page; a type alone
            // still gives the description page.
            if (mType != null && mSubType != null) {
                mPageType = PAGE_TYPE_DETAIL;
            } else {
                mPageType = PAGE_TYPE_DESC;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getLocalData must run first because it creates mData and mAdapter, which every request
        // callback uses.
        boolean hasLocal = getLocalData();
        // The loading spinner is shown only when nothing was cached; either way a refresh is
        // requested from the server.
        if (!hasLocal) {
            mStatusView.showLoading();
            requestServerData(true);
        } else {
            // 本地有数据，在进入列表界面的时候再去后台刷新一次
            requestServerData(true);
        }
        // A known sub-type names the window; otherwise the generic strategy title is used.
        if (mSubType != null) {
            setFloatTitle(mSubType.getTypeName());
        } else {
            setFloatTitle(R.string.float_strategy);
        }
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        requestServerData(true);
    }

    /**
     * mPageType 请求逻辑不同
     * @param isRefresh
     */
    private void requestServerData(final boolean isRefresh) {
        // On the description page a refresh reloads the type overview, while load-more fetches
        // items of mSubType; load-more is reachable only when mShowType is nonzero, which is set
        // only together with mSubType.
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

    private void requestServerDetail(final boolean isRefresh) {
        // Offline, only a toast is shown, plus the network status view when nothing is displayed.
        if (c_helper.c_fun.is_network_ok(getActivity())) {
            // Marks which kind of request is running and shows the loading footer only for a page
            // load.
            if (isRefresh) {
                isRefreshing = true;
                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
            } else {
                isLoading = true;
                mList.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            }
            ChannelBean mChannel = new ChannelBean();
            mChannel.setChannelId(mChannelId);
            mChannel.setChannelServerId(mServerId);
            // A refresh always asks for page 1, a load-more asks for mPage.
            StrategyDataHelper.requestStrategyItems(getActivity(), mChannel, mSubType.getTypeId(),
                    isRefresh ? 1 : mPage, LIMIT, mShowType, new AsyncTaskCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            @SuppressWarnings("unchecked")
                            List<StrategyWrapper> serverData = (ArrayList<StrategyWrapper>) object;
                            if (isRefresh) {
                                isRefreshing = false;
                                isLoading = false;
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                // A full page of LIMIT items (20) keeps hasMore true; 13 items
                                // means the last page was reached.
                                hasMore = serverData.size() >= LIMIT;
                                mPage = 1;
                                mData.clear();
                                // Show mode "1" selects grid display (2); any other mode selects
                                // list display (1).
                                int showType = (mSubType.getShowMode().equals("1") ? 2 : 1);
                                if (showType == 2) {
                                    // Grid mode regroups the flat items into rows before they
                                    // replace mData.
                                    serverData = StrategyDataHelper.parseItemsToGridItems(serverData, COUNTS);
                                }
                                mData.addAll(serverData);
                                if (isEmpty()) {
                                    mStatusView.showEmpty();
                                } else {
                                    mStatusView.showContentView();
                                }
                                // mShowType is updated only after mData holds the new rows, so
                                // load-more stays blocked until then.
                                mShowType = showType;
                            } else {
                                isLoading = false;
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                hasMore = serverData.size() >= LIMIT;
                                int showType = (mSubType.getShowMode().equals("1") ? 2 : 1);
                                if (showType == 2) {
                                    // In grid mode the append helper is given both the new items
                                    // and the current mData, and its result replaces mData
                                    // entirely, hence the clear before addAll; in list mode new
                                    // items are simply appended.
                                    serverData = StrategyDataHelper.parseITemsToGridItemsByAppend(serverData, mData, COUNTS);
                                    mData.clear();
                                }
                                mData.addAll(serverData);
                            }
                            // After a refresh mPage goes from 1 to 2, so the next load-more
                            // requests page 2; each later page advances it by one.
                            mPage++;
                            // Shows the no-more footer once the last page arrived, overriding the
                            // hidden footer set above.
                            if (!hasMore) {
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Object object) {
                            // Only the flag of the failed request kind is reset; the failed status
                            // view appears only when nothing is displayed, and the toast only
                            // while the fragment is attached.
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
                                WemeDialogs.showToast(getActivity(), R.drawable.expression_cared_26, 13, getResources()
                                        .getString(R.string.comm_error_time_out));
                            }
                        }
                    }, true);
        } else {
            // Offline, the network status view replaces the content only when there is no data to
            // keep showing.
            WemeDialogs.showToast(getActivity(), 0, 14, getResources().getString(R.string.comm_error_no_network));
            if (isEmpty()) {
                mStatusView.showNetwork();
            }
        }
    }

    /**
     * 请求描述数据
     */
    private void requestServerDesc() {
        if (c_helper.c_fun.is_network_ok(getActivity())) {
            // The Application is taken before the request and used inside the callback for the
            // user id and device id.
            final Application application = getActivity().getApplication();
            isRefreshing = true;
            ChannelBean mChannel = new ChannelBean();
            mChannel.setChannelId(mChannelId);
            mChannel.setChannelServerId(mServerId);
            StrategyDataHelper.requestStrategyTypes(getActivity(), mChannel, LIMIT, new AsyncTaskCallback() {

                @Override
                public void onSuccess(Object object) {
                    //攻略区红点隐藏
                    String uid = UserInfoBean.getUserId(application);
                    String did = DataUtils.getDid(application);
                    // The tab dot is reset on every successful response, whatever shape the
                    // response has.
                    GroupHttpUtils.resetTabDot(did, mChannelId, uid, 4, mServerId);

                    mList.pullLoadFinish();
                    // Starts from the current mode so a response of neither recognised shape
                    // leaves mShowType unchanged.
                    int showType = mShowType;
                    // A List response is the type overview; showType 0 turns off load-more for it.
                    if (object instanceof List<?>) {    // 攻略title
                        showType = 0;
                        @SuppressWarnings("unchecked")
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
                        // mPage ends at 2, matching the first page already contained in the
                        // response.
                        mPage = 1;
                        mPage++;
                        // 攻略title说明
                        StrategySingleWrapper wrapper = (StrategySingleWrapper) object;
                        mType = wrapper.type;
                        mSubType = wrapper.subType;
                        // Same rule as item pages: fewer than LIMIT details means no further page.
                        hasMore = wrapper.details.size() >= LIMIT;
                        showType = (mSubType.getShowMode().equals("1") ? 2 : 1);
                        mData.clear();
                        if (showType == 2) {
                            // Grid mode regroups the details into rows before they fill mData.
                            wrapper.details = StrategyDataHelper.parseItemsToGridItems(wrapper.details, COUNTS);
                        }
                        mData.addAll(wrapper.details);
                        mAdapter.notifyDataSetChanged();
                        if (isEmpty()) {
                            mStatusView.showEmpty();
                        } else {
                            mStatusView.showContentView();
                            if (!hasMore) {
                                mList.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                            }
                        }
                    }
                    // mShowType and isRefreshing are updated last, after mData and the status view
                    // are in their new state.
                    mShowType = showType;
                    isRefreshing = false;
                }

                @Override
                public void onFailure(Object object) {
                    // On failure the pull state is finished and the refresh flag reset; existing
                    // data stays on screen and the failed view shows only when empty.
                    if (isAdded() && !isDetached()) {
                        WemeDialogs.showToast(getActivity(), R.drawable.expression_cared_26, 13,
                                getResources().getString(R.string.comm_error_time_out));
                    }
                    mList.pullLoadFinish();
                    isRefreshing = false;
                    if (isEmpty()) {
                        mStatusView.showFailed();
                    }
                }
            }, true);
        } else {
            // Offline handling touches views only while the fragment is attached to its activity.
            if (isAdded() && !isDetached()) {
                WemeDialogs.showToast(getActivity(), 0, 14, getResources().getString(R.string.comm_error_no_network));
                if (isEmpty()) {
                    mStatusView.showNetwork();
                }
                mList.pullLoadNetWork();
            }
        }
    }

    /**
     * 获取数据库数据
     * @return 是否有缓存数据
     */
    private boolean getLocalData() {
        // Builds mData from the cache and sets mShowType, mType and mSubType the same way a server
        // response would.
        int showType = mShowType;    // 数据展示:0=默认,1=列表,2=网格
        if (mPageType == PAGE_TYPE_DESC) {
            mData = StrategyTypeDao.getTypesByChannelId(getActivity(), mChannelId);
            // The cached types are shown as an overview unless there is exactly one type with
            // exactly one sub-type; for example one type with three sub-types keeps showType 0.
            if (mData == null || mData.size() != 1 || ((StrategyType) mData.get(0).obj).getDetailTypes() == null ||
                    ((StrategyType) mData.get(0).obj).getDetailTypes().size() != 1) {
                showType = 0;
            } else {
                // With a single type and sub-type, that sub-type's cached items are loaded instead
                // and shown as list or grid by its show mode.
                mType = (StrategyType) mData.get(0).obj;
                mSubType = ((StrategyType) mData.get(0).obj).getDetailTypes().get(0);
                showType = (mSubType.getShowMode().equals("1") ? 2 : 1);
                mData = ChannelMsgDBlHelperImpl.getStrategyByTypeId(getActivity(),
                        MsgConstants.MSG_CLASS_STRATEGY, mSubType.getTypeId(), false, showType);
                if (showType == 2) {
                    mData = StrategyDataHelper.parseItemsToGridItems(mData, COUNTS);
                }
            }
        } else if (mPageType == PAGE_TYPE_DETAIL) {
            // On a detail page the sub-type from the arguments decides the show mode and which
            // cached items are read.
            showType = (mSubType.getShowMode().equals("1") ? 2 : 1);
            mData = ChannelMsgDBlHelperImpl.getStrategyByTypeId(getActivity(),
                    MsgConstants.MSG_CLASS_STRATEGY, mSubType.getTypeId(), false, showType);
            if (showType == 2) {
                mData = StrategyDataHelper.parseItemsToGridItems(mData, COUNTS);
            }
        }
        mShowType = showType;
        // A missing cache result becomes an empty list, so the adapter and the callbacks always
        // have a list to work on.
        if (mData == null) {
            mData = new ArrayList<StrategyWrapper>();
        }
        // Later code only clears and refills mData and then notifies mAdapter, never reassigning
        // mData.
        mAdapter = new FloatStrategyAdapter(getActivity(), mData);
        mList.setAdapter(mAdapter);
        mAdapter.setListener(this);
        // True when the cache supplied at least one row.
        return !isEmpty();
    }

    private boolean isEmpty() {
        // Treats a null list like an empty one, so status checks work before mData exists.
        return mData == null || mData.isEmpty();
    }

    @Override
    public void onItemClick(View view, int position, StrategyWrapper wrapper) {
        // The action depends on the kind of row clicked; a null wrapper is ignored.
        if (wrapper != null) {
            switch (wrapper.type) {
            // An overview row opens the strategy screen for its sub-type, passing the StrategyType
            // held by mData at the clicked position.
            case StrategyWrapper.TYPE_ALL: // 说明, 攻略title说明
                StrategySubType subType = (StrategySubType) wrapper.obj;
                WeLog.leary_print(this, "TYPE_ALL====" + subType.getTypeName());
                // 进攻略说明界面
                FloatEnterActivity.gotoStrategyFragment(getActivity(), mChannelId, mServerId,
                        (StrategyType) mData.get(position).obj, subType);
                break;
            case StrategyWrapper.TYPE_LIST: // 进攻略文章
                StrategyItemWrapper itemWrapper = (StrategyItemWrapper) wrapper.obj;
                WeLog.leary_print(this, "TYPE_LIST====" + itemWrapper.detail.getTitle());
                // Articles open only when the position is not DEL_POSITION and the item's send
                // status is 0; any other status is ignored.
                if (position != DEL_POSITION) {
                    if (itemWrapper.detail.getSendStatus() == 0) {
                        // Records the statistics event before opening the article screen.
                        addStatistics("9010");
                        // 进攻略带标题界面
                        FloatEnterActivity.gotoFloatTopicDetailActivity(getActivity(), mChannelId, mServerId,
                                itemWrapper.detail.getMainUuid(), 9, mSubType!= null?mSubType.getTypeName():"");
                    }
                }
                break;
            case StrategyWrapper.TYPE_GRID: // 网格
                StrategyItemWrapper gridItemWrapper = (StrategyItemWrapper) wrapper.obj;
                // A grid cell without detail is the add placeholder; clicking it only logs.
                if (gridItemWrapper.detail == null) {
                    WeLog.leary_print(this, "TYPE_GRID====TO ADD===============");
                    // 去发帖
                } else {
                    WeLog.leary_print(this, "TYPE_GRID====" + gridItemWrapper.detail.getTitle());
                    // A grid item with send status 0 opens like a list article; other statuses, -1
                    // included, do nothing.
                    if (gridItemWrapper.detail.getSendStatus() == 0) {
                        addStatistics("9010");
                        // 进攻略带标题界面
                        FloatEnterActivity.gotoFloatTopicDetailActivity(getActivity(), mChannelId, mServerId,
                                gridItemWrapper.detail.getMainUuid(), 9, mSubType!= null?mSubType.getTypeName():"");
                    } else if (gridItemWrapper.detail.getSendStatus() == -1) {
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
