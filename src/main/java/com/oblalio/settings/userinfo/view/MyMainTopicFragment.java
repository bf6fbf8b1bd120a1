/*
 * Shows a user's main topics in a paged list. onLoadData first fills the list from locally stored
 * topics on a background thread, then onReqeustServerData fetches pages of 18 from the server and
 * merges them by main UUID through checkDataRepeat. topicMessage is the list the adapter shows,
 * and channelInfos holds channel records added and cleared alongside it; both are created in
 * onLoadData, so it must run before server loads, broadcasts or events touch them. A delete
 * broadcast removes an item by UUID, an EventBus event replaces a matching item's main message,
 * and onDestroy undoes both registrations when isInit is set. Tapping a row opens a QA detail, a
 * strategy web page or the reply screen, depending on message type.
 */
package com.oblalio.settings.userinfo.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.adapter.MyMainTopidAdapter;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.dbutil.MyselfChannelMsgDBlHelperImpl;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.settings.userinfo.BaseUserInfoFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：主题
 */
public class MyMainTopicFragment extends BaseUserInfoFragment {


    /**
     * Built over topicMessage itself, so changes to that list appear after notifyDataSetChanged
     * with no copying.
     */
    private MyMainTopidAdapter listAdapter;  // ListView的Adapter

    /**
     * Filled through toFrom in step with topicMessage, and cleared with it on page 1.
     */
    private List<ChannelBean> channelInfos; // Topic主题列表显示Icon和name
    private List<ChannelMessageMain> topicMessage;  // Topic主题
    /**
     * Written on the worker thread and read in the main-thread task, which checks it for null
     * before copying.
     */
    private List<ChannelMessageMain> topicMessageThread;  // Topic主题

    /**
     * 1-based page to request next; reset to 1 on refresh and increased only after a page is
     * handled without error.
     */
    private int topicPage = 1;
    private final int topicmLimit = 18;// 分页大小

    /**
     * Reported through hasMove; set false once a server page comes back shorter than the limit.
     */
    private boolean ishasMore = true; // 是否有更多，有则请求更多

    @Override
    protected boolean isEmpty() {
        // Also true before onLoadData has created the list.
        return topicMessage == null || topicMessage.isEmpty();
    }

    @Override
    protected boolean hasMove() {
        return ishasMore;
    }

    @Override
    protected void onLoadData(final IHandleDoneCallback callbck) {
        // Each load starts from new lists and binds a new adapter to them.
        topicMessage = new ArrayList<ChannelMessageMain>();
        channelInfos = new ArrayList<ChannelBean>();

        listAdapter = new MyMainTopidAdapter(getActivity(), topicMessage);
        topicListView.setAdapter(listAdapter);

        // 在子线程中读取主题列表
        new Thread(new Runnable() {


            @Override
            public void run() {
                // The stored topics and their channel lookups (in toFrom) are both read off the
                // main thread.
                topicMessageThread = MyselfDataHelper.getTopic(getActivity(), userId);
                final List<ChannelBean> list2 = toFrom(topicMessageThread);
                // The shown lists are changed only on the main thread, where the adapter reads
                // them.
                runMainThreadTask(new Runnable() {

                    @Override
                    public void run() {
                        if (topicMessageThread != null) {
                            topicMessage.addAll(topicMessageThread);
                            channelInfos.addAll(list2);
                            listAdapter.notifyDataSetChanged();
                        }
                        // Reports success even when nothing was stored locally.
                        callbck.onDone(true);
                    }
                });
            }
        }).start();
        // These registrations run at once, without waiting for the worker thread.
        initBroadCast();
        addListener();
        EventBus.getDefault().register(this);
    }

    private void addListener() {
        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listAdapter != null) {
                    // The position counts header views, so they are subtracted to index the
                    // adapter; with one header, position 3 maps to item 2.
                    int i = position - topicListView.getHeaderViewsCount();
                    ChannelMessageDetail mainMessageDetail = listAdapter.getItem(i).getChannelMainMsg();
                    // Only rows whose send status is 0 open a detail screen; taps on other rows do
                    // nothing.
                    if (mainMessageDetail.getSendStatus() == 0) {
                        enterReplyActivity(false, mainMessageDetail);
                    }
                }
            }
        });
    }

    private void enterReplyActivity(boolean showKeyBoard, ChannelMessageDetail mainMessageDetail) {
        // The channel may be null; only the strategy branch handles that itself, by falling back
        // to an empty name.
        ChannelBean mChannel = ChannelInfoDbUtil.getChannelInfo(getActivity(), mainMessageDetail.getChannelId(), UserInfoBean.getUserId(getActivity()));
        if (MsgUtils.isQAMainMessage(mainMessageDetail.getMessageType())) {// 问答
            EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(mChannel, mainMessageDetail.getMainUuid(), "ProfileMsgList", showKeyBoard);
            QAActivityEntry.enterQADetailFromMine(getActivity(), replyParamsBean, mainMessageDetail, false);
        } else if (mainMessageDetail.getMessageType() == 6) {// 攻略
            GameImgBean gameImgBean = new GameImgBean();
            gameImgBean.setGotoUrl(mainMessageDetail.getH5TopicUrl());
            gameImgBean.setTitle((mChannel != null ? mChannel.getChannelName() : "") + getResources().getString(R.string.strategy));
            GameEnterActivity.enterGameBannerActivity(getActivity(), gameImgBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_TOPIC_CLICKER);
        } else {
            EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(mChannel, mainMessageDetail.getMainUuid(), "ProfileMsgList", showKeyBoard);
            MessageActivityEntry.enterReplyActivityFromMine(getActivity(), replyParamsBean, mainMessageDetail, false);
        }
        String uuid = mainMessageDetail.getMainUuid();
        String action = null;
        // The reported action code depends on the message type: 9 gives 1875, 11 gives 1886 and
        // every other type gives 1864, each sent with the main UUID.
        switch (mainMessageDetail.getMessageType()) {
            case 9:
                action = "1875";
                break;
            case 11:
                action = "1886";
                break;
            default:
                action = "1864";
                break;
        }
        userInfoActionReporting(action, uuid);
    }

    /**
     * Stops looking up channels once the fragment is detached and drops null lookups, so the
     * result can be shorter than the input.
     */
    private List<ChannelBean> toFrom(List<ChannelMessageMain> mMessage) {
        List<ChannelBean> from = new ArrayList<ChannelBean>();
        ChannelBean form;
        for (ChannelMessageMain main : mMessage) {
            if (isAdded()) {
                form = ChannelInfoDbUtil.getChannelInfo(getActivity(), main.getChannelMainMsg().getChannelId());
                if (form != null) {
                    from.add(form);
                }

            }
        }
        return from;
    }

    /**
     * Unlike the list version, this returns the lookup result even when it is null.
     */
    private ChannelBean toFrom(ChannelMessageMain mMessage) {
        ChannelBean form = ChannelInfoDbUtil.getChannelInfo(
                getActivity(), mMessage.getChannelMainMsg().getChannelId());
        return form;
    }

    @Override
    protected void onReqeustServerData(final boolean isRefresh, final IHandleDoneCallback callbck) {
        // A refresh restarts at page 1; a load-more keeps the current page and reports action 6711
        // with "na".
        if (isRefresh) {
            topicPage = 1;
        } else {
            userInfoActionReporting("6711", "na");
        }

        MyselfFragmentData.getMyselfFragmentHttp().getMainTopicReward(getActivity(), userId, topicPage, topicmLimit, new AsyncTaskCallback() {

            @Override
            public void onSuccess(final Object object) {
                if (getActivity() != null) {
                    try {
                        // parseData runs before the validity check, so a bad response first shows
                        // tip 203 and yields an empty list, then the check below ends with
                        // onDone(false).
                        List<ChannelMessageMain> msgMainList = parseData(topicPage, (String) object, !isRefresh);
                        if (TextUtils.isEmpty((String) object) || MyselfFragmentJson.isCheckJsonOk((String) object) != 1) {
                            callbck.onDone(false);
                            return;
                        }

                        // Page 1 replaces what is shown; with both lists emptied, checkDataRepeat
                        // adds the whole page as it is.
                        if (topicPage == 1) {
                            topicMessage.clear();
                            channelInfos.clear();
                        }
                        // false makes new items go to the end of the list.
                        checkDataRepeat(msgMainList, false);
                        listAdapter.notifyDataSetChanged();
                        topicPage++;
                        // A null list counts as zero items, which ends paging.
                        int local_size = msgMainList != null ? msgMainList.size() : 0;
                        // A page shorter than the 18-item limit is taken as the last one. A full
                        // page of exactly 18 keeps paging on.
                        if (local_size < topicmLimit) {
                            ishasMore = false;
                        } else {
                            ishasMore = true;
                        }
                        callbck.onDone(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception ends the load as a failure; if it happens before
                        // topicPage++ the same page is requested again next time.
                        onFailure(object);
                    }

                }
            }

            @Override
            public void onFailure(Object object) {
                callbck.onDone(false);
            }
        });

    }

    /**
     * Removes the first shown item whose main UUID equals the "uuid" extra.
     */
    private BroadcastReceiver deleteMessageBoradcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String uuid = intent.getStringExtra("uuid");
            if (!TextUtils.isEmpty(uuid)) { // 有UUID
                boolean mFlagDelete = false;
                for (int i = 0; i < topicMessage.size(); i++) {
                    if (topicMessage.get(i).getChannelMainMsg().getMainUuid().equals(uuid)) {
                        mFlagDelete = true;
                        topicMessage.remove(i);
                        break;
                    }
                }

                // The empty view is shown whenever the list is empty after the check, even if
                // nothing was removed.
                if (topicMessage != null && topicMessage.size() <= 0) {
                    loadingStatues(STATUS_VIEW_EMPTY);// 没有数据就显示空布局
                }

                if (mFlagDelete) {
                    listAdapter.notifyDataSetChanged();
                }

            }

        }
    };

    /**
     * 方法描述：初始化广播接收者，删除
     */
    private void initBroadCast() {
        // From API 33 an export flag is passed; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(deleteMessageBoradcast, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(deleteMessageBoradcast, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));
        }
    }

    /**
     * 方法描述：取消广播
     */
    private void unBroadCast() {
        // Must match the registration in initBroadCast; onDestroy calls it only when isInit is
        // set.
        getActivity().unregisterReceiver(deleteMessageBoradcast);
    }

    /**
     * 方法描述：事件的回调处理
     */
    public void onEvent(CollectionEventBusBean collectionEventBus) {
        // Only data-sync events are handled.
        if (collectionEventBus == null || collectionEventBus.getOprateType() != CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA) {
            return;
        }
        // Events for messages sent by anyone other than the profile user are ignored.
        if (!collectionEventBus.getMainMessage().getSendUserId().equals(userId)) {
            return;
        }
        for (int i = 0; i < topicMessage.size(); i++) {
            // The first item with the same main UUID takes the new main message, then the search
            // stops.
            if (collectionEventBus.getMainMessage().getMainUuid().equals(topicMessage.get(i).getChannelMainMsg().getMainUuid())) {
                topicMessage.get(i).setChannelMainMsg(collectionEventBus.getMainMessage());
                listAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    /**
     * 类描述：解析返回的数据
     */
    private List<ChannelMessageMain> parseData(final int page, final String str_ok, boolean b_flag) {
        List<ChannelMessageMain> msgMainList = new ArrayList<ChannelMessageMain>();
        // Same validity check as the caller; on failure the tip is shown and an empty list is
        // returned.
        if (TextUtils.isEmpty(str_ok) || MyselfFragmentJson.isCheckJsonOk(str_ok) != 1) {
            showTips(203);
        } else {
            List<ChannelMessageInfo> channelMessageInfo = MessageHelper.parseJson2ChannelMessageInfoList(str_ok, UserInfoBean.getUserId(getActivity()));
            msgMainList = MyselfFragmentJson.getLikeTopic(getActivity(), channelMessageInfo);
            try {
                // Simple user info is parsed only when a "content" object is present; JSON errors
                // here are logged and parsing goes on.
                JSONObject jsoObj = new JSONObject(str_ok).optJSONObject("content");
                if (jsoObj != null) {
                    MessageHelper.parseSimpleUserInfo(getActivity(), str_ok);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On page 1 the stored messages for userId are deleted and replaced with this page.
            if (page == 1) {
                MyselfChannelMsgDBlHelperImpl myselfChannelMsgDb = new MyselfChannelMsgDBlHelperImpl();
                myselfChannelMsgDb.deleteChannelMessage(getActivity(), userId, 0);
                myselfChannelMsgDb.saveChannelMsgInfoList(getActivity(), channelMessageInfo, 0, true, userId);
            }
        }

        return msgMainList;
    }

    @Override
    public void onDestroy() {
        // Unregistering is skipped when isInit is not set.
        if (isInit) {
            EventBus.getDefault().unregister(this);
            unBroadCast();
        }
        super.onDestroy();
    }

    /**
     * 方法描述：解析数据后，开始检查数据重复
     */
    public void checkDataRepeat(List<ChannelMessageMain> channel_Message_temp, boolean b_type) {
        // A null or empty batch leaves both lists unchanged.
        if (channel_Message_temp == null || channel_Message_temp.size() <= 0) {
            return;
        }

        // Into an empty list the batch is added in order, with no duplicate check.
        if (topicMessage != null && topicMessage.size() == 0) { // 如果源数据列表为空，则直接添加到源数据列表中
            channelInfos.addAll(toFrom(channel_Message_temp));
            topicMessage.addAll(channel_Message_temp);
        } else { // 检查数据是否有重复
            // The size is taken before the loop, so each incoming item is checked only against
            // items that were shown before this batch, not against items added from it. With 3
            // shown items and a batch [A, B] where B matches item 1, item 1 takes B's message and
            // A is added.
            int i_size = topicMessage.size();
            for (int i = 0; i < channel_Message_temp.size(); i++) {
                boolean b_repeat = false;
                for (int j = 0; j < i_size; j++) {
                    if (channel_Message_temp.get(i).getChannelMainMsg().getMainUuid().equals(topicMessage.get(j).getChannelMainMsg().getMainUuid())) { // 找到重复就更新消息内容，循环检查结束
                        b_repeat = true;
                        topicMessage.get(j).setChannelMainMsg(channel_Message_temp.get(i).getChannelMainMsg());
                        break;
                    }
                }
                if (!b_repeat) {
                    // Inserting each new item at index 0 reverses the batch: new items [X, Y] end
                    // up as Y, X ahead of the old items.
                    if (b_type) { // true 下拉刷新
                        topicMessage.add(0, channel_Message_temp.get(i));
                        channelInfos.add(0, toFrom(channel_Message_temp.get(i)));
                    } else { // false 加载更多
                        topicMessage.add(channel_Message_temp.get(i));
                        channelInfos.add(toFrom(channel_Message_temp.get(i)));
                    }
                }
            }
        }
    }

}
