/*
 * Shows one topic's main message and its replies inside a floating window. It first fills the list
 * from the local message database and then from the server. onCreate reads the topic keys from the
 * bundle, and onActivityCreated calls init, which wires the views, then initData (cached content)
 * and requestServerData(true) (network). Replies are held in three lists: essence, normal, and
 * mData, which combines them and backs the adapter. lastReplyUuid is the paging cursor and
 * mRefreshSeq marks each refresh, so paging requests started before the latest refresh are
 * discarded.
 */
package com.oblalio.floattest.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.floattest.adapter.NewFloatReplyItemAdapter;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floattest.custom.NewFloatMainTopicHolder;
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

import java.util.ArrayList;
import java.util.List;

public class FloatTopicDetailPage extends FloatFramePageView {

    private StatusView mStatusView;
    private NewMyListView mList;

    private NewFloatMainTopicHolder mainTopicHolder;
    private NewFloatReplyItemAdapter mAdapter;
    /**
     * mData is the list object given to the adapter and always holds essence entries before normal
     * ones. Load-more appends to mNormalData and mData together, so that order holds.
     */
    private List<FloatReplyBean> mData, mEssanceData, mNormalData;

    private ChannelMessageDetail mMessage;

    /**
     * lastReplyUuid is the reply uuid of the last normal reply loaded and is sent as the paging
     * cursor. Empty means no page has produced a normal reply yet, and isLoadMore refuses to page
     * then.
     */
    private String mChannelId, mServerId, mUuid, mTitle, lastReplyUuid = "";
    private int mType;

    private boolean isLoading, isRefreshing, isLoadMainHead;
    private boolean hasMore = true;
    /**
     * Incremented by every refresh; load-more callbacks compare it with the value they captured to
     * detect that a newer refresh has replaced the list.
     */
    private int mRefreshSeq;

    /**
     * Used both as the limit on locally cached essence replies and as the server page size for
     * topic types that have replies.
     */
    public static final int PAGE_SIZE = 30;

    public FloatTopicDetailPage(Context context, Bundle params) {
        super(context, params);
    }

    /**
     * Paging needs all of these at once. For example, after a refresh returns hasMore true and at
     * least one normal reply, reaching the list end starts a request. Scroll events during that
     * request see isLoading and do nothing.
     */
    private boolean isLoadMore() {
        return isNeedReply() && hasMore && !isLoading && !isRefreshing && !TextUtils.isEmpty(lastReplyUuid);
    }

    /**
     * Only these type values show a reply list. For other types the server is asked for a single
     * item and the load-more footer is left untouched.
     */
    private boolean isNeedReply() {
        return mType == 1 || mType == 9 || mType == 11;
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        if (null != arguments) {
            mChannelId = arguments.getString("com.oblalio.floatwindow.CHANNEL_ID");
            mServerId = arguments.getString("com.oblalio.floatwindow.SERVER_ID");
            mUuid = arguments.getString("com.oblalio.floatwindow.TOPIC_UUID");
            mType = arguments.getInt("com.oblalio.floatwindow.TOPIC_TYPE", -1);
            mTitle = arguments.getString("com.oblalio.floatwindow.TOPIC_TITLE");
        }
        // Channel, server, topic uuid and a real type are all required. -1 is the default for a
        // missing type, so an absent key closes the page here.
        if (TextUtils.isEmpty(mChannelId) || TextUtils.isEmpty(mServerId) ||
            TextUtils.isEmpty(mUuid) || mType == -1) {
            backward();
            return;
        }
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "话题详情";
        }
    }

    @Override
    public int onCreateView() {
        return R.layout.float_detail_topic_activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init looks up views by id, so it runs here, after the layout from onCreateView exists,
        // rather than in onCreate.
        init();
    }

    private void init() {
        setTitle(mTitle);
        mList = (NewMyListView) findViewById(R.id.list);
        mList.setLineViewStatus(View.VISIBLE);
        // Alpha zero in this ARGB value makes the load-more area transparent.
        mList.setMoreBackgroundColor(0x00FFFFFF);
        mStatusView = (StatusView) findViewById(R.id.status_view);
        mStatusView.setBottomPadding(getResources().getDimensionPixelSize(R.dimen.dp_40));
        // Reload and retry both run a full refresh, which resets paging.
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
            public void onScrolls(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStatesChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onRefresh() {

            }

            // Paging is only ever started from here, and only when isLoadMore allows it.
            @Override
            public void onLoadMore() {
                if (isLoadMore()) {
                    requestServerData(false);
                }
            }

        });
        // The footer starts hidden; requestServerData shows the loading state when a request
        // begins.
        mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
        // initData runs first so cached content appears at once and the three lists exist before
        // any server callback writes to them.
        initData();
        requestServerData(true);
    }

    private boolean isMainEmpty() {
        return mMessage == null;
    }

    private boolean isReplyEmpty() {
        return null == mData || mData.isEmpty();
    }

    private void initData() {
        // When the topic is cached it becomes mMessage; otherwise mMessage stays null, and
        // isMainEmpty then selects full-screen status views instead of toasts.
        if (ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().checkMessageExit(getContext(), mUuid)) {
            mMessage = MessageHelper.convertChannelInfoToChannelDetail(getContext(),
                ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().getChannelMessage(getContext(), mUuid));
        } else {
            mMessage = null;
        }
        // The holder is built once. Later calls, after a topic switch, only update it with the new
        // cached message.
        if (null == mainTopicHolder) {
            mainTopicHolder = new NewFloatMainTopicHolder(FloatTopicDetailPage.this, getContext(), mChannelId, FloatChannelUtil.getInstance()
                    .getVideoBgUrl(), mMessage, null, FloatChannelUtil.getInstance().getAdmins());
            mainTopicHolder.setOnSwitchTopicListener(new NewFloatMainTopicHolder.OnSwitchTopicListener() {
                @Override
                public void onSwitchTopic(String msgUuid, int btnType) {
                    // A topic switch clears the cursor so the refresh starts from the first page.
                    // initData empties the lists, and the header is not added again because
                    // isLoadMainHead stays true.
                    mUuid = msgUuid;
                    lastReplyUuid = "";
                    initData();
                    requestServerData(true);
                    if (null != mList) {
                        mList.setSelection(0);
                    }
                    if (btnType == 1) {
                        addActionStatistics("9304");
                    } else if (btnType == 0) {
                        addActionStatistics("9305");
                    }
                }
            });

        } else {
            mainTopicHolder.update(mMessage, null);
        }
        // The lists are cleared in place rather than replaced because the adapter was built with
        // the mData object. A new list would leave the adapter showing the old one.
        if (null == mData) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        if (null == mEssanceData) {
            mEssanceData = new ArrayList<>();
        } else {
            mEssanceData.clear();
        }
        if (null == mNormalData) {
            mNormalData = new ArrayList<>();
        } else {
            mNormalData.clear();
        }
        // The header is added once, and local replies are read only when the main message is
        // cached, because requestReplyLoaclData needs mMessage.
        if (!isMainEmpty() && !isLoadMainHead) {
            mList.addHeaderView(mainTopicHolder.getView());
            isLoadMainHead = true;
            mStatusView.showContentView();
            requestReplyLoaclData();
        }
        if (null == mAdapter) {
            mAdapter = new NewFloatReplyItemAdapter(this, getContext(), mData, mChannelId);
            mList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads up to PAGE_SIZE cached essence replies and every cached normal reply in ascending
     * order. They are appended to mData essence first, after initData has emptied all three lists.
     */
    private void requestReplyLoaclData() {
        List<ChannelMessageInfo> localEssance = ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().getChannelMessageReplysByMsgClasses(getContext(),
            mChannelId, mMessage.getMainUuid(), "-2", PAGE_SIZE, 0, MsgConstants.MSG_CLASSES_WONDERFUL);
        List<FloatReplyBean> newList = FloatReplyBean.generateReplyItemBean(getContext(), localEssance, 1);
        List<ChannelMessageInfo> dbMsg = ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().getAllChannelMessageReplys(getContext(), mChannelId,
            mMessage.getMainUuid(), "-2", MsgConstants.MSG_CLASSES_NORMAL, "asc");
        List<FloatReplyBean> localNormal = FloatReplyBean.generateReplyItemBean(getContext(), dbMsg, 0);
        if (null != newList && !newList.isEmpty()) {
            mEssanceData.addAll(newList);
        }
        if (null != localNormal && !localNormal.isEmpty()) {
            mNormalData.addAll(localNormal);
        }

        mData.addAll(mEssanceData);
        mData.addAll(mNormalData);
    }

    private void requestServerData(final boolean isRefresh) {
        // Without network, nothing is requested and the loading flags stay unchanged. An empty
        // page shows the network screen and a page with content shows a toast.
        if (!c_helper.c_fun.is_network_ok(getContext())) {
            if (isMainEmpty()) {
                mStatusView.showNetwork();
            } else {
                FloatWemeDialogs.showToast(getContext(), 0, 14, getResources().getString(R.string.comm_error_no_network));
            }
            return;
        }
        // A refresh clears isLoading so paging can start again after it. Any load-more still in
        // flight is ignored in onSuccess through the sequence check.
        if (isRefresh) {
            mRefreshSeq++;
            isRefreshing = true;
            isLoading = false;
        } else {
            isLoading = true;
        }
        if (isMainEmpty()) {
            mStatusView.showLoading();
        } else {
            // With a main message but no replies yet, the footer shows loading so the empty area
            // is not blank.
            if (isReplyEmpty() && isNeedReply()) {
                mList.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
            }
        }
        if (isLoading) {
            mList.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
        }

        // The order flag is 1 only for a refresh of a reply-bearing type. The refresh flag sent is
        // 1 or 0, and the page size is PAGE_SIZE or 1 as isNeedReply decides.
        int orderby = 0;
        if(isRefresh && isNeedReply()){
            orderby = 1;
        }
        // The current sequence is captured so the callback can tell whether a refresh began after
        // this request.
        final int seq = mRefreshSeq;
        MessageHttpHelper.getReplyMessageByPage(getContext(), isRefresh, UserInfoBean.getUserId(getContext()), mServerId, mUuid, lastReplyUuid,
            "0", orderby, isRefresh ? 1 : 0, isNeedReply() ? PAGE_SIZE : 1, 0, true, new AsyncTaskCallback() {
                @Override
                public void onFailure(Object arg) {
                    // This error code means the topic is missing on the server, so the page shows
                    // a toast and closes.
                    if (arg == AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6) {
                        if (isAdded()) {
                            FloatWemeDialogs.showToast(getContext(), 0, 13, getResources().getString(R.string.topic_maybe_delete));
                            backward();
                        }
                    } else {
                        // Other failures show the failed screen when nothing is displayed and a
                        // timeout toast otherwise. The matching flag is then cleared so later
                        // requests are not blocked.
                        if (isMainEmpty()) {
                            mStatusView.showFailed();
                        } else {
                            if (isAdded()) {
                                FloatWemeDialogs.showToast(getContext(), R.drawable.expression_cared_26, 13,
                                    getResources().getString(R.string.comm_error_time_out));
                            }
                        }
                        if (isRefresh) {
                            isRefreshing = false;
                            mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                        } else {
                            mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                            isLoading = false;
                        }
                    }
                }

                @Override
                public void onSuccess(Object arg) {
                    EssenceAndNormalMsgBean bean = (EssenceAndNormalMsgBean) arg;
                    // A null result goes through the failure branch and is not treated as an empty
                    // page.
                    if (bean == null) {
                        onFailure(arg);
                        return;
                    }
                    // A load-more that started before the latest refresh belongs to an older list.
                    if (!isRefresh && seq != mRefreshSeq) {
                        return;
                    }

                    // Replies are written to the database before mapping, so the local load of a
                    // later visit can show them.
                    hasMore = bean.isHasMoreMsg();
                    saveMessageToDb(bean.getEssenceMsgList(), bean.getNormalMsgList());
                    List<FloatReplyBean> newList = FloatReplyBean.generateReplyItemBean(getContext(), bean.getNormalMsgList(),
                        0);
                    List<FloatReplyBean> essanceList = FloatReplyBean.generateReplyItemBean(getContext(), bean.getEssenceMsgList(),
                        1);

                    // A returned main message is saved, replaces mMessage, adds the header once
                    // and switches the status view to content.
                    ChannelMessageInfo msg = bean.getMainMsg();
                    if (null != msg) {
                        ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsg(getContext(), msg, 1);
                        mMessage = MessageHelper.convertChannelInfoToChannelDetail(getContext(), msg);
                        if (!isLoadMainHead) {
                            mList.addHeaderView(mainTopicHolder.getView());
                            isLoadMainHead = true;
                        }
                        mStatusView.showContentView();
                        mainTopicHolder.update(mMessage, bean.getExpandInfo());
                    }

                    // A refresh replaces all three lists, essence first then normal. A load-more
                    // adds only normal replies at the end, because essence entries arrive with the
                    // first page.
                    if (isRefresh) {
                        mNormalData.clear();
                        mEssanceData.clear();
                        mData.clear();

                        if (null != essanceList) {
                            mEssanceData.addAll(essanceList);
                            mData.addAll(essanceList);
                        }
                        if (null != newList) {
                            mNormalData.addAll(newList);
                            mData.addAll(newList);
                        }
                        isRefreshing = false;

                    } else {
                        if (null != newList && !newList.isEmpty()) {
                            mNormalData.addAll(newList);
                            mData.addAll(newList);
                        }
                        isLoading = false;
                    }

                    // For example, if a refresh returns 30 normal replies, the 30th reply's uuid
                    // becomes the cursor for the next load-more.
                    if(null != mNormalData && !mNormalData.isEmpty()){
                        lastReplyUuid = mNormalData.get(mNormalData.size()-1).getDetail().getReplyUuid();
                    }

                    // The footer shows no-more once the server reports the last page; otherwise it
                    // hides until the next load.
                    if (isNeedReply()) {
                        if (hasMore) {
                            mList.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                        } else {
                            mList.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                }
            });
    }

    /**
     * Each class is saved separately with its own class constant, and null or empty lists are
     * skipped.
     */
    private void saveMessageToDb(List<ChannelMessageInfo> ecssenceMsgList, List<ChannelMessageInfo> normalMsgList) {
        if (null != ecssenceMsgList && ecssenceMsgList.size() > 0) {
            ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(getContext(), ecssenceMsgList,
                MsgConstants.MSG_CLASSES_WONDERFUL, MsgConstants.MSG_SORT_TYPE_NORMAL, 1);
        }
        if (null != normalMsgList && normalMsgList.size() > 0) {
            ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(getContext(), normalMsgList,
                MsgConstants.MSG_CLASSES_NORMAL, MsgConstants.MSG_SORT_TYPE_NORMAL, 1);
        }
    }

    /**
     * Replaces the detail of every entry whose reply uuid matches, and the loop keeps scanning
     * after a match. A reply listed both as essence and as normal is updated in both places, and
     * the adapter is refreshed only when something changed.
     */
    public void updateSingleReplyMsg(ChannelMessageDetail message, boolean isSend){
        boolean isNeedUpdate = false;
        if (null != mData && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                FloatReplyBean item = mData.get(i);
                ChannelMessageDetail detail = item.getDetail();
                if (null != detail) {
                    if (detail.getReplyUuid().equals(message.getReplyUuid())) {
                        item.setDetail(message);
                        isNeedUpdate = true;
                        continue;
                    }
                }
            }
        }

        if(isNeedUpdate){
            mAdapter.notifyDataSetChanged();
        }

    }

}
