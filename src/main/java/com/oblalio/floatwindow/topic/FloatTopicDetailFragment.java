/*
 * Shows a topic's main message with its replies in a floating window, reading the local message
 * database first and then refreshing from the server. initData loads the cached main message and
 * replies into the list, then requestServerData fetches a fresh first page or the next page. Each
 * server response is saved back to the database and merged into shared lists that the adapter
 * renders. The flags isRefreshing, isLoading and hasMore, with the cursor lastReplyUuid, decide
 * when scrolling may start another page. Switching topic through the header holder reruns the same
 * path for the new uuid.
 */
package com.oblalio.floatwindow.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.topic.adapter.FloatReplyItemAdapter;
import com.oblalio.floatwindow.topic.bean.FloatReplyBean;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;
import java.util.List;

public class FloatTopicDetailFragment extends FloatBaseFragment {

    /**
     * Page length sent to the server and used as the limit on cached essence replies; topic types
     * without replies ask for 1 item instead.
     */
    public static final int PAGE_SIZE = 30;
    private NewMyListView mList;
    private StatusView mStatusView;
    private String mServerId, mChannelId, mUuid, mTitle;
    private int mType;
    /**
     * Set once the main topic view has been added as a list header, so neither initData nor a
     * server response adds it a second time.
     */
    private boolean isLoadMainHead;
    private ChannelMessageDetail mMessage;
    /**
     * Backing list of the adapter, always rebuilt as all essence replies followed by all normal
     * replies; it is cleared and refilled in place so the adapter keeps the same reference.
     */
    private List<FloatReplyBean> mData;
    private FloatReplyItemAdapter mAdapter;
    /**
     * Starts true so the first page can load; after that it is overwritten by each successful
     * server response.
     */
    private boolean hasMore = true;
    /**
     * Reply uuid of the last normal reply held, sent as the paging cursor; while it is empty,
     * isLoadMore blocks paging.
     */
    private String lastReplyUuid = "";
    private List<FloatReplyBean> mEssanceData;
    private List<FloatReplyBean> mNormalData;
    private FloatMainTopicHolder mainTopicHolder;
    /**
     * At most one request is meant to run: a refresh sets isRefreshing and clears isLoading, a
     * page load sets isLoading, and each callback clears its own flag.
     */
    private boolean isLoading, isRefreshing;

    /**
     * A next page is fetched only for topic types that carry replies, while the server reported
     * more, no request is running and a cursor exists.
     */
    private boolean isLoadMore() {
        return isNeedReply() && hasMore && !isLoading && !isRefreshing && !TextUtils.isEmpty(lastReplyUuid);
    }

    /**
     * Only types 1, 9 and 11 show a reply list; for other types the request asks for a single item
     * and the footer is left alone.
     */
    private boolean isNeedReply() {
        return mType == 1 || mType == 9 || mType == 11;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getString("com.oblalio.floatwindow.CHANNEL_ID");
            mServerId = bundle.getString("com.oblalio.floatwindow.SERVER_ID");
            mUuid = bundle.getString("com.oblalio.floatwindow.TOPIC_UUID");
            // -1 marks a missing type, which the check below treats like a missing id.
            mType = bundle.getInt("com.oblalio.floatwindow.TOPIC_TYPE", -1);
            mTitle = bundle.getString("com.oblalio.floatwindow.TOPIC_TITLE");
        }
        // Without channel, server, topic uuid and type no request can be built, so the window is
        // closed.
        if (TextUtils.isEmpty(mChannelId) || TextUtils.isEmpty(mServerId) || TextUtils.isEmpty(mUuid) || mType == -1) {
            close();
        } else {
            // A fixed default title is used when the caller gave none.
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = "话题详情";
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.float_detail_topic_activity, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    protected String statisticsPageId() {
        return "9300";
    }

    /**
     * Views must be found before initData, which adds the header and sets the adapter on mList and
     * switches mStatusView; the refresh request comes last so the cached content shows while it
     * runs.
     */
    private void init() {
        setFloatTitle(mTitle);
        mList = (NewMyListView) getView().findViewById(R.id.list);
        mList.setLineViewStatus(View.VISIBLE);
        mList.setMoreBackgroundColor(0x00ffffff);
        mStatusView = (StatusView) getView().findViewById(R.id.status_view);
        mStatusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
        // Both the reload and retry buttons run a full refresh, not a page load.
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
        mList.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStatesChanged(AbsListView aview, int scrollState) {
            }

            // The list calls this near the bottom; isLoadMore filters out calls made while a
            // request is running or when no page is left.
            @Override
            public void onLoadMore() {
                if (isLoadMore()) {
                    requestServerData(false);
                }
            }

        });
        // The footer stays hidden until requestServerData shows a loading state or a response sets
        // gone or no-more.
        mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
        initData();
        requestServerData(true);
    }

    private boolean isMainEmpty() {
        return mMessage == null;
    }

    private boolean isReplyEmpty() {
        return mData == null || mData.isEmpty();
    }

    /**
     * Resets the screen for the current mUuid: the main message comes from the database if it is
     * stored there, otherwise it stays null and the status view takes over until the server
     * answers.
     */
    private void initData() {
        if (ChannelMsgDBlHelperImpl
                .getIntanceMsgDBlHelperImpl().checkMessageExit(getActivity(), mUuid)) {

            mMessage = MessageHelper.convertChannelInfoToChannelDetail(
                    getActivity(), ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().getChannelMessage(getActivity(), mUuid));
        } else {
            mMessage = null;
        }

        // The holder is created once and reused; on a topic switch only its contents are updated
        // with the new cached message.
        if (mainTopicHolder == null) {
            mainTopicHolder = new FloatMainTopicHolder(getActivity(), mChannelId, FloatChannelUtil.getInstance().getVideoBgUrl(), mMessage, null, FloatChannelUtil.getInstance().getAdmins());
            mainTopicHolder.setOnSwitchTopicListener(new FloatMainTopicHolder.OnSwitchTopicListener() {

                // Rebuilds everything for the chosen uuid: cached data first, then a refresh, then
                // a scroll back to the top; status 1 and 0 log different statistics pages.
                @Override
                public void onSwitchTopic(String uuid, int status) {
                    mUuid = uuid;
                    initData();
                    requestServerData(true);
                    if (mList != null) {
                        mList.setSelection(0);
                    }

                    if (status == 1) {
                        addStatistics("9304");
                    } else if (status == 0) {
                        addStatistics("9305");
                    }
                }
            });
        } else {
            mainTopicHolder.update(mMessage, null);
        }
        // Lists are cleared rather than replaced because the adapter and the later merge steps
        // hold these same instances.
        if (mData == null) {
            mData = new ArrayList<FloatReplyBean>();
        } else {
            mData.clear();
        }

        if (mEssanceData == null) {
            mEssanceData = new ArrayList<FloatReplyBean>();
        } else {
            mEssanceData.clear();
        }
        if (mNormalData == null) {
            mNormalData = new ArrayList<FloatReplyBean>();
        } else {
            mNormalData.clear();
        }

        // The header is only added when a cached main message exists; otherwise the first
        // successful response adds it.
        if (!isMainEmpty() && !isLoadMainHead) {
            mList.addHeaderView(mainTopicHolder.getView());
            isLoadMainHead = true;
            mStatusView.showContentView();
            requestReplyLoaclData();
        }
        // The adapter is bound to mData on the first call; later calls only notify it, since mData
        // was changed in place.
        if (mAdapter == null) {
            mAdapter = new FloatReplyItemAdapter(getActivity(), mData, mChannelId);
            mList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the lists from the database: up to PAGE_SIZE essence replies from offset 0, and every
     * normal reply in ascending order. Only called after mMessage was found, because it reads
     * mMessage.getMainUuid().
     */
    private void requestReplyLoaclData() {
        List<ChannelMessageInfo> essenceMessageInfos = ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().getChannelMessageReplysByMsgClasses(
                getActivity(), mChannelId, mMessage.getMainUuid(), "-2", PAGE_SIZE, 0,
                MsgConstants.MSG_CLASSES_WONDERFUL);
        List<FloatReplyBean> essanceList = FloatReplyBean.generateReplyItemBean(getActivity(), essenceMessageInfos, 1);
        List<ChannelMessageInfo> normalMessageInfos = ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().getAllChannelMessageReplys(
                getActivity(), mChannelId, mMessage.getMainUuid(), "-2", MsgConstants.MSG_CLASSES_NORMAL, "asc");
        List<FloatReplyBean> normalList = FloatReplyBean.generateReplyItemBean(getActivity(), normalMessageInfos, 0);
        if (essanceList != null && !essanceList.isEmpty()) {
            mEssanceData.addAll(essanceList);
        }
        if (normalList != null && !normalList.isEmpty()) {
            mNormalData.addAll(normalList);
        }
        // Essence replies go first, matching the order that a refresh builds.
        mData.addAll(mEssanceData);
        mData.addAll(mNormalData);
    }

    /**
     * Refresh replaces the reply lists and sets up a new main message; a page load only appends
     * normal replies after the cursor.
     */
    private void requestServerData(final boolean isRefresh) {
        if (c_helper.c_fun.is_network_ok(getActivity())) {
            // A refresh clears isLoading so that a page load cut short by a refresh does not keep
            // paging blocked.
            if (isRefresh) {
                isRefreshing = true;
                isLoading = false;
            } else {
                isLoading = true;
            }

            // With no main message the whole status view shows loading; with a main message but no
            // replies, only the footer does. A page load always shows the footer loading state.
            if (isMainEmpty()) {
                mStatusView.showLoading();
            } else if (isReplyEmpty() && isNeedReply()) {
                mList.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            }
            if (isLoading) {
                mList.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            }
            // The uuid at request time, compared in the callback because a topic switch can change
            // mUuid before the response arrives.
            final String requestUuid = mUuid;
            // The first flag depends on refresh and reply type, the next on refresh alone, and the
            // page size is PAGE_SIZE for reply types or 1 otherwise.
            MessageHttpHelper.getReplyMessageByPage(getActivity(), isRefresh, UserInfoBean.getUserId(getActivity()), mServerId,
                    mUuid, lastReplyUuid, "0", isRefresh && isNeedReply() ? 1 : 0, isRefresh ? 1 : 0, isNeedReply() ? PAGE_SIZE : 1, 0, true,
                    new AsyncTaskCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            // A page-load response for a topic that is no longer shown is dropped,
                            // so old replies are not appended to the new topic; refresh responses
                            // are always applied.
                            if (!isRefresh && !TextUtils.equals(requestUuid, mUuid)) {
                                return;
                            }

                            EssenceAndNormalMsgBean bean = (EssenceAndNormalMsgBean) object;

                            if (bean != null) {
                                // The server's more-pages flag replaces the local one before the
                                // lists change.
                                hasMore = bean.isHasMoreMsg();
                                saveMessageToDb(bean.getEssenceMsgList(), bean.getNormalMsgList());

                                List<FloatReplyBean> normalList = FloatReplyBean.generateReplyItemBean(getActivity(), bean.getNormalMsgList(), 0);
                                List<FloatReplyBean> essanceList = FloatReplyBean.generateReplyItemBean(getActivity(), bean.getEssenceMsgList(), 1);

                                // A returned main message is stored, replaces mMessage and adds
                                // the header if it is missing, which moves the screen from the
                                // status view to the list.
                                ChannelMessageInfo mainMessageInfo = bean.getMainMsg();
                                if (mainMessageInfo != null) {
                                    ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsg(getActivity(), mainMessageInfo, 1);
                                    mMessage = MessageHelper.convertChannelInfoToChannelDetail(getActivity(), mainMessageInfo);
                                    if (!isLoadMainHead) {
                                        mList.addHeaderView(mainTopicHolder.getView());
                                        isLoadMainHead = true;
                                    }
                                    mStatusView.showContentView();
                                    mainTopicHolder.update(mMessage, bean.getExpandInfo());
                                }
                                // Refresh discards all three lists and rebuilds them, essence
                                // first. For example 3 essence and 30 normal replies give 33 items
                                // with the cursor on the 30th normal reply.
                                if (isRefresh) {
                                    mNormalData.clear();
                                    mEssanceData.clear();
                                    mData.clear();
                                    if (essanceList != null) {
                                        mEssanceData.addAll(essanceList);
                                        mData.addAll(essanceList);
                                    }
                                    if (normalList != null) {
                                        mNormalData.addAll(normalList);
                                        mData.addAll(normalList);
                                    }
                                    isRefreshing = false;
                                } else {
                                    if (normalList != null && !normalList.isEmpty()) {
                                        mNormalData.addAll(normalList);
                                        mData.addAll(normalList);
                                    }
                                    isLoading = false;
                                }
                                // The cursor moves to the newest normal reply held; if there are
                                // none it keeps its previous value.
                                if (mNormalData != null && !mNormalData.isEmpty()) {
                                    lastReplyUuid = mNormalData.get(mNormalData.size() - 1).getDetail().getReplyUuid();
                                }
                                // Footer becomes gone when more pages exist, so scrolling can call
                                // onLoadMore again, or no-more at the end.
                                if (isNeedReply()) {
                                    if (hasMore) {
                                        mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                    } else {
                                        mList.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A null body is handled like a server error, which also clears
                                // the running-request flag.
                                onFailure(object);
                            }
                        }

                        @Override
                        public void onFailure(Object object) {
                            // This error code is compared by reference; it means the topic is
                            // gone, so a toast is shown and the window closes, only while the
                            // fragment is attached.
                            if (object == AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6) {
                                if (isAdded()) {
                                    WemeDialogs.showToast(getActivity().getApplicationContext(), 0, 13,
                                            getResources().getString(R.string.topic_maybe_delete));

                                    FloatTopicDetailFragment.this.close();
                                }
                            } else {
                                // A timeout toast is used when the main message is on screen;
                                // otherwise the full-screen failed state offers retry.
                                if (!isMainEmpty()) {
                                    if (isAdded()) {
                                        WemeDialogs.showToast(getActivity(), R.drawable.expression_cared_26, 13,
                                                getResources().getString(R.string.comm_error_time_out));
                                    }
                                } else {
                                    mStatusView.showFailed();
                                }
                                // Both branches hide the footer and clear only the flag for this
                                // request type.
                                if (isRefresh) {
                                    isRefreshing = false;
                                    mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                } else {
                                    mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                    isLoading = false;
                                }
                            }

                        }
                    });
        } else {
            // No request is made and no flag is set, so paging stays possible after the network
            // returns.
            if (!isMainEmpty()) {
                WemeDialogs.showToast(getActivity(), 0, 14,
                        getResources().getString(R.string.comm_error_no_network));
            } else {
                mStatusView.showNetwork();
            }
        }
    }

    /**
     * Stores the response's replies in the database, essence and normal lists each under their own
     * class, so the next initData can show them before the server answers; empty or null lists are
     * skipped.
     */
    private void saveMessageToDb(List<ChannelMessageInfo> ecssenceMsgList, List<ChannelMessageInfo> normalMsgList) {
        if (ecssenceMsgList != null && ecssenceMsgList.size() > 0) {
            ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(getActivity(), ecssenceMsgList,
                    MsgConstants.MSG_CLASSES_WONDERFUL, MsgConstants.MSG_SORT_TYPE_NORMAL, 1);
        }
        if (normalMsgList != null && normalMsgList.size() > 0) {
            ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(getActivity(), normalMsgList,
                    MsgConstants.MSG_CLASSES_NORMAL, MsgConstants.MSG_SORT_TYPE_NORMAL, 1);
        }
    }

}
