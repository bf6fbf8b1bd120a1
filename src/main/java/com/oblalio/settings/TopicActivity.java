/*
 * Shows a list of topics posted by one user, filling it first from a local database cache and then
 * from paged server requests. onCreate loads the cache into topicList, sets up the list, footer,
 * loading view and listeners, and starts loadTopics for page 1. Each server reply goes through a
 * callback that calls parseTopics, merges the items into topicList with mergeTopics and then
 * updates the footer and the empty or error state. TopicHandler turns status codes into toasts and
 * footer changes, and the one-second delay runnables show states that updateEmptyState or
 * checkAutoRefresh held back. EventBus events and a delete broadcast keep topicList in step with
 * changes made elsewhere; both are registered in onCreate and released in onDestroy.
 */
package com.oblalio.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.settings.adapter.MyMainTopidAdapter;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.dbutil.CollectionOrTopicInfoDbUtil;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.MyselfFragmentData;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseActivity {
    private ImageButton backButton;
    /** 标题 */
    private TextView titleView;
    private FrameLayout optionsLayout;

    private LinearLayout topicLinear;

    /**
     * Pull-down calls refresh() and reaching the end calls loadMore(), both through
     * TopicListListener.
     */
    com.oblalio.view.MyListView listView;
    /** 加载中状态的自定义view */
    View loadingView;
    /** 加载更多的状态 */
    private View moreDataView;

    Resources resources;

    /**
     * Created only by showLoading; stopLoading dismisses it only when it is not null.
     */
    LoadingDialog loadingDialog;

    boolean loading = false;

    /**
     * 1-based page of the next first-load or load-more request. loadMore increments it before the
     * request and the callbacks step it back when a load-more fails; the reload buttons set it to
     * 1. refresh() always asks for page 1 and leaves this value alone.
     */
    int page = 1;
    /**
     * Items asked for per request; a reply with fewer items than this marks the last page.
     */
    int pageSize = 18;
    
    /**
     * Comes from the "userId" extra; it keys both the server requests and the local cache rows.
     */
    String userId = "";

    /**
     * Holds ChannelMessageMain items and is the same list object the adapter shows, so every
     * change here needs notifyDataSetChanged to appear.
     */
    List topicList = new ArrayList();

    /**
     * True from loadMore until handler message 200 or stopLoading; while set, TopicListListener
     * does not start another load-more.
     */
    boolean loadingMore = false;

    /**
     * Set when updateEmptyState stores a state instead of showing it; the delay runnable shows
     * emptyState and clears it.
     */
    boolean emptyLoaded = false;

    /**
     * Start time of the latest page-1 request, passed to MyselfDataHelper.requstTimeout.
     */
    long lastRefreshTime = 0;

    /**
     * Value for showLoadingStatus (2, 3 or 4) kept while the empty state is held back.
     */
    int emptyState = 0;
    
    /**
     * Read from the "goto_type" extra, default 0. A value of 0 selects the own-topics title,
     * statistics page and empty text; any other value selects the other-user versions.
     */
    private int gotoType = 0;

    /**
     * Start time of the latest load-more request, checked by checkAutoRefresh.
     */
    private long lastLoadMoreTime = 0;

    /**
     * Set by checkAutoRefresh when the load-more footer update is held back;
     * TopicLoadMoreDelayRunnable posts message 200 and clears it.
     */
    boolean needRefresh = false;
    
    MyMainTopidAdapter adapter;

    int mode = 1;

    /**
     * Starts false, so loadMore requests nothing until a page reply has set it.
     */
    boolean hasMore = false;

    boolean stopped;

    /**
     * Set by parseTopics when the reply status is 2 and cleared at each first load; it keeps
     * TopicLoadCallback from replacing the failed state already shown.
     */
    boolean errorFlag = false;
    
    /**
     * Spinner for the footer progress view: one full turn about its own centre every 800 ms,
     * repeated without end.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and runs
     * its messages there.
     */
    Handler handler = new TopicHandler(this);
    
    BroadcastReceiver refreshReceiver = new TopicRefreshReceiver(this);
    
    static int defaultHeight = 52;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.oblalio.group.R.layout.topic_or_like_activity);
        resources = this.getResources();
        Intent intent = this.getIntent();
        userId = intent.getStringExtra("userId");
        // A missing extra gives 0, which is treated as the user's own topics.
        gotoType = intent.getIntExtra("goto_type", 0);
        
        // 读取发帖历史纪录 (myselfType 3 in colloectionOrTopicInfo: 0 holds replies, 1 liked
        // topics, 2 collections)
        List topicsList = CollectionOrTopicInfoDbUtil.getListCollectionOrTopic(this, userId, 3);

        // The cached rows are turned into message infos for the signed-in user and then into list
        // items. When the cache is empty the list stays empty and the loading view is shown below.
        if (topicsList != null && topicsList.size() > 0) {
            List topics = MyselfDataHelper.getMessageInfos(topicsList, UserInfoBean.getUserId(this));

            topicList.addAll(MyselfDataHelper.getCollectionOrTopicData(this, topics));
        }

        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        IntentFilter filter = new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            TopicActivity.this.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            TopicActivity.this.registerReceiver(refreshReceiver, filter);
        }

        backButton = (ImageButton) this.findViewById(com.oblalio.group.R.id.title_back_iv);
        titleView = (TextView) this.findViewById(com.oblalio.group.R.id.title_title_tv);
        optionsLayout = (FrameLayout) this.findViewById(com.oblalio.group.R.id.title_options_fl);
        optionsLayout.setVisibility(View.GONE);
        topicLinear = (LinearLayout) this.findViewById(com.oblalio.group.R.id.topic_or_like_linear);
        listView = (com.oblalio.view.MyListView) this.findViewById(com.oblalio.group.R.id.topic_listview);
        listView.setBackgroundColor(resources.getColor(com.oblalio.group.R.color.transparent));

        loadingView = this.findViewById(com.oblalio.group.R.id.loading_status_view);

        // With cached items the list shows at once, while the network load below still runs and
        // merges into it.
        if (topicList != null && topicList.size() > 0) {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }

        topicLinear.setBackgroundColor(resources.getColor(com.oblalio.group.R.color.color_eef0ef));

        // The footer is inflated without a parent and hidden with state 3 before it is added to
        // the list.
        moreDataView = this.getLayoutInflater().inflate(com.oblalio.group.R.layout.more_data, null);

        // Before layout getHeight() is 0, so the top padding set here is 0 and only GONE hides the
        // footer.
        updateMoreView(3);

        listView.addFooterView(moreDataView);
        listView.setIsLoadMore(true);

        listView.setOnRefreshListener(new TopicListListener(this));
        
        // Rotates from 0 to 360 degrees about the centre of the view (pivot 0.5 of its own width
        // and height).
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // 渲染topic
        if(gotoType == 0){
            titleView.setText(resources.getString(R.string.myself_topic_tx));
        }else{
            titleView.setText(resources.getString(R.string.myself_other_topic_tx));
        }
        // The adapter gets topicList itself, not a copy taken here, so later merges and removals
        // show after a notify.
        adapter = new MyMainTopidAdapter(this, topicList);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(new TopicBackClickListener(this));

        // Both buttons behave alike: TopicRetryClickListener inherits the reload of page 1.
        loadingView.findViewById(com.oblalio.group.R.id.reload_data_btn).setOnClickListener(new TopicReloadClickListener(this));

        loadingView.findViewById(com.oblalio.group.R.id.again_data_btn).setOnClickListener(new TopicRetryClickListener(this));

        // First load: refresh false, page 1, with the one-second empty-state check.
        loadTopics(false);
        
        // Enables the onEvent methods below; onDestroy unregisters this.
        EventBus.getDefault().register(this);
    }

    /**
     * Each call creates a new dialog, and stopLoading dismisses only the one stored last.
     */
    public final void showLoading() {
        loadingDialog = new LoadingDialog(this, false);

        loadingDialog.showProgress(resources.getString(com.oblalio.group.R.string.loading_text));
    }

    /**
     * Finds the first entry whose main message has the event's main uuid and that has no reply
     * attached, replaces its main message, redraws and stops. Entries that carry a reply are
     * skipped, and a null event is ignored.
     */
    public void onEvent(UpdateMsgStatusEventBusBean event) {
        if (event != null) {
            for (int i = 0; i < topicList.size(); i++) {
                if (event.getChannelMessageDetailBean().getMainUuid().equals(((ChannelMessageMain) topicList.get(i)).getChannelMainMsg().getMainUuid())) {
                    // Only plain topic rows take the new main message; reply rows with the same
                    // main uuid are left as they are.
                    if(((ChannelMessageMain) topicList.get(i)).getReplyMsg1() == null){
                        ((ChannelMessageMain) topicList.get(i)).setChannelMainMsg(event.getChannelMessageDetailBean());

                        adapter.notifyDataSetChanged();

                        return;
                    }
                }
            }
        }
    }

    /**
     * Only sync events (type 3). Unlike the UpdateMsgStatusEventBusBean handler, every matching topic-only entry is updated. Messages are
     * then matched by message id, and each match replaces the entry's message.
     */
    public void onEvent(CollectionEventBusBean event) {
        // Only operation type 3 is handled; other types and a null event do nothing.
        if (event != null && event.getOprateType() == 3) {
            // 更新信息板块
            for (int i = 0; i < topicList.size(); i++) {
                if (event.getMainMessage().getMainUuid().equals(((ChannelMessageMain) topicList.get(i)).getChannelMainMsg().getMainUuid())) {
                    // As in the other handler, only entries without a reply take the new main
                    // message, but here every match is updated instead of only the first.
                    if(((ChannelMessageMain) topicList.get(i)).getReplyMsg1() == null){
                        ((ChannelMessageMain) topicList.get(i)).setChannelMainMsg(event.getMainMessage());

                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (event.getReply_List() != null && event.getReply_List().size() > 0) {
                // 详细模块信息更新
                for (int i = 0; i < event.getReply_List().size(); i++) {
                    for (int j = 0; j < topicList.size(); j++) {
                        // Entries without a reply are skipped before the reply uuids are compared.
                        if (((ChannelMessageMain) topicList.get(j)).getReplyMsg1() != null
                                && event.getReply_List().get(i).getReplyUuid().equals(((ChannelMessageMain) topicList.get(j)).getReplyMsg1().getReplyUuid())) {
                            ((ChannelMessageMain) topicList.get(j)).setReplyMsg1(event.getReply_List().get(i));
                        }
                    }
                }
            }
            
            // Redraws once more so reply updates show even when no main message matched.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();

        super.onBackPressed();
    }
    
    // 关闭这个Activity
    public final void closeActivity(){
        this.finish();
    }

    /**
     * State 1 shows the spinner and the refreshing text, state 2 shows the no-more bar with the
     * text and spinner hidden, and state 3 collapses the footer. Any other value changes nothing.
     */
    final void updateMoreView(int state) {
        if (state == 1) {
            moreDataView.setPadding(0, 0, 0, 0);
            moreDataView.setVisibility(View.VISIBLE);
            
            LinearLayout bottom = (LinearLayout)moreDataView.findViewById(R.id.more_no_bottom_linear);
            bottom.setVisibility(View.GONE);
            
            // Only state 1 hides this view; states 2 and 3 leave it as they find it.
            View view_bottom = moreDataView.findViewById(R.id.iggl_vi_bottom_linear);
            view_bottom.setVisibility(View.GONE);
            
            ((TextView) moreDataView.findViewById(com.oblalio.group.R.id.more_data_tv)).setVisibility(View.VISIBLE);

            ((TextView) moreDataView.findViewById(com.oblalio.group.R.id.more_data_tv)).setText(com.oblalio.group.R.string.pull_to_refresh_refreshing_label);

            moreDataView.findViewById(com.oblalio.group.R.id.more_data_progress).setVisibility(View.VISIBLE);
            moreDataView.findViewById(com.oblalio.group.R.id.more_data_progress).startAnimation(rotateAnimation);
        } else if (state == 2) {
            moreDataView.setPadding(0, 0, 0, 0);

            moreDataView.setVisibility(View.VISIBLE);
            
            LinearLayout bottom = (LinearLayout)moreDataView.findViewById(R.id.more_no_bottom_linear);
            bottom.setVisibility(View.VISIBLE);

            ((TextView) moreDataView.findViewById(com.oblalio.group.R.id.more_data_tv)).setText(com.oblalio.group.R.string.load_no_more);

            ((TextView) moreDataView.findViewById(com.oblalio.group.R.id.more_data_tv)).setVisibility(View.GONE);

            moreDataView.findViewById(com.oblalio.group.R.id.more_data_progress).setVisibility(View.GONE);
            moreDataView.findViewById(com.oblalio.group.R.id.more_data_progress).clearAnimation();

        } else if (state == 3) {
            
            LinearLayout bottom = (LinearLayout)moreDataView.findViewById(R.id.more_no_bottom_linear);
            bottom.setVisibility(View.GONE);
            
            moreDataView.setVisibility(View.GONE);

            // A negative top padding equal to the measured height pulls the footer out of sight;
            // before the first layout the height is 0.
            moreDataView.setPadding(0, -(moreDataView.getHeight()), 0, 0);
            moreDataView.findViewById(com.oblalio.group.R.id.more_data_progress).clearAnimation();
        }
    }

    public final void loadMore() {
        // Without network, message 202 stops loading and shows a toast, and the page is not
        // advanced.
        if (!c_helper.c_fun.is_network_ok(this)) {
            handler.sendEmptyMessage(202);

            return;
        }

        // page is incremented before the request. When hasMore is false nothing is requested.
        if (hasMore) {
            // Set before the request so a second onLoadMore cannot start another one. For example,
            // after page 1 returned 18 items, page becomes 2; if that reply fails, the callback
            // sets it back to 1.
            loadingMore = true;
            
            updateMoreView(1);

            page = page + 1;
            
            loadTopics(true);
        }
    }

    /**
     * Asks for page 1 with its own callback and leaves page unchanged, so a later load-more goes
     * on after the last page already loaded. The runnable posted here runs one second later and
     * shows an empty state that updateEmptyState held back.
     */
    public final void refresh() {
        handler.postDelayed(new TopicRefreshDelayRunnable(this), 1000);

        lastRefreshTime = System.currentTimeMillis();
        emptyLoaded = false;
        
        MyselfFragmentData.getMyselfFragmentHttp().getTopicInfo(this.getApplicationContext(), userId, 1, pageSize, new TopicRefreshCallback(this));
    }
    
    /**
     * Here refresh true means the load-more path and false a first load or reload. Both post a
     * one-second runnable, record the start time used by requstTimeout, and request the current
     * page.
     */
    public final void loadTopics(final boolean refresh) {

        if (!refresh) {
            handler.postDelayed(new TopicFirstLoadDelayRunnable(this), 1000);
            
            lastRefreshTime = System.currentTimeMillis();
            emptyLoaded = false;
            // Cleared so a status-2 error from an earlier reply does not suppress this load's own
            // empty state.
            errorFlag = false;
        }

        if (refresh) {
            handler.postDelayed(new TopicLoadMoreDelayRunnable(this), 1000);
            lastLoadMoreTime = System.currentTimeMillis();
            // Cleared so a pending runnable from an earlier load-more does not post 200 for this
            // one.
            needRefresh = false;
        }

        MyselfFragmentData.getMyselfFragmentHttp().getTopicInfo(this.getApplicationContext(), userId, page, pageSize, new TopicLoadCallback(this, refresh));
    }
    
    /**
     * Runs after a load-more reply has been merged. If requstTimeout holds for lastLoadMoreTime,
     * needRefresh defers the footer update to the delay runnable; otherwise message 200 updates
     * the footer now.
     */
    public final void checkAutoRefresh() {
        if (MyselfDataHelper.requstTimeout(lastLoadMoreTime)) {
            needRefresh = true;
        } else {
            handler.sendEmptyMessage(200);
        }
    }
    
    /**
     * Acts only when refresh is false and type is 1. Callers pass the page number as type, so only
     * page-1 results change the view. source 0 means success, 1 a failure where the network check
     * picks state 2 or 3, and 3 a server error status.
     */
    public final void updateEmptyState(boolean refresh, int type, int source) {
        if (!refresh && type == 1) {
            // An empty list shows or stores a state and hides the list; a non-empty list always
            // shows the list, whatever the source.
            if (topicList != null && topicList.size() <= 0) {
                // If MyselfDataHelper.requstTimeout holds for lastRefreshTime, the state is only stored in
                // emptyState and emptyLoaded rather than shown now. A source of 3 reaching this
                // branch goes through the network check and becomes 3 or 2.
                if (MyselfDataHelper.requstTimeout(lastRefreshTime)) {
                    emptyLoaded = true;

                    // A successful reply with no topics stores the empty state 4.
                    if (source == 0) {
                        emptyState = 4;
                    } else {
                        if (c_helper.c_fun.is_network_ok(this)) {
                            /*加载失败状态*/
                            emptyState = 3;
                        } else {
                            /*网络连接失败*/
                            emptyState = 2;
                        }
                    }
                } else {
                    if (source == 0) {
                        showLoadingStatus(4);
                    }
                    
                    /*异常的两种状态*/
                    if (source == 1) {
                        if (c_helper.c_fun.is_network_ok(this)) {
                            showLoadingStatus(3);
                        } else {
                            showLoadingStatus(2);
                        }
                    }
                    
                    /*有错误信息，则直接显示加载失败状态*/
                    if (source == 3) {
                        showLoadingStatus(3);
                    }
                }
                // The list is hidden whether the state is shown now or later.
                listView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.GONE);

                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 1 is loading, 2 no network, 3 load failed and 4 no topics; other values do nothing. Each
     * state makes loadingView visible but leaves the list alone, so callers hide it.
     */
    public final void showLoadingStatus(int type) {
        if (type == 1) {
            loadingView.setVisibility(View.VISIBLE);
            ((ImageView) loadingView.findViewById(com.oblalio.group.R.id.loading_status_img)).setImageResource(com.oblalio.group.R.drawable.loading_img);

            ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_statues_loading_tv)).setText(resources.getString(com.oblalio.group.R.string.pull_to_refresh_refreshing_label));
            ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_statues_loading_tv)).setVisibility(View.VISIBLE);

            loadingView.findViewById(com.oblalio.group.R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
            loadingView.findViewById(com.oblalio.group.R.id.loading_fail_linear).setVisibility(View.GONE);
        }

        if (type == 2) {
            loadingView.setVisibility(View.VISIBLE);
            ((ImageView) loadingView.findViewById(com.oblalio.group.R.id.loading_status_img)).setImageResource(com.oblalio.group.R.drawable.loading_nonetwork_img);

            ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_statues_loading_tv)).setVisibility(View.GONE);

            loadingView.findViewById(com.oblalio.group.R.id.loading_no_netwrok_linear).setVisibility(View.VISIBLE);
        }

        if (type == 3) {
            loadingView.setVisibility(View.VISIBLE);
            ((ImageView) loadingView.findViewById(com.oblalio.group.R.id.loading_status_img)).setImageResource(com.oblalio.group.R.drawable.loading_fail_img);

            ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_statues_loading_tv)).setVisibility(View.GONE);

            loadingView.findViewById(com.oblalio.group.R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
            loadingView.findViewById(com.oblalio.group.R.id.loading_fail_linear).setVisibility(View.VISIBLE);
        }

        // The empty state's text depends on gotoType; loading_null_tv is shown only for another
        // user's topics and is not hidden here.
        if (type == 4) {
            loadingView.setVisibility(View.VISIBLE);
            ((ImageView) loadingView.findViewById(com.oblalio.group.R.id.loading_status_img)).setImageResource(com.oblalio.group.R.drawable.default_head);

            ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_statues_loading_tv)).setVisibility(View.VISIBLE);

            loadingView.findViewById(com.oblalio.group.R.id.loading_no_netwrok_linear).setVisibility(View.GONE);
            loadingView.findViewById(com.oblalio.group.R.id.loading_fail_linear).setVisibility(View.GONE);
            
            // 空状态提示文本区分数据源
            if(gotoType == 0){
                ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_statues_loading_tv)).setText(resources.getString(com.oblalio.group.R.string.top_no_myself_reulst_tx));
            }else{
                ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_null_tv)).setVisibility(View.VISIBLE);
                ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_statues_loading_tv)).setText(resources.getString(com.oblalio.group.R.string.top_no_other_null));
                ((TextView) loadingView.findViewById(com.oblalio.group.R.id.loading_null_tv)).setText(resources.getString(com.oblalio.group.R.string.top_no_other_reulst_tx));
            }
        }
    }

    /**
     * Returns the list items of one reply, or an empty list when the status is not 1. On success
     * it starts user-info and group requests, whose callbacks only redraw the list, and converts
     * the parsed topics for the signed-in user.
     */
    public final List parseTopics(int p, String json, boolean refresh) {
        List topics = new ArrayList();

        // 如果状态码 不是1 则朝主handler中 发送加载失败状态,进而显示点击 重试的操作
        if (!TextUtils.isEmpty(json) && MyselfFragmentJson.isCheckJsonOk(json) == 1) {
            List topicsList = MyselfFragmentJson.parseJsonCollectionTopic(json);
            String messageIds = MyselfDataHelper.getUserIdsByListChannelMessageInfo(this, topicsList);
            
            if (!TextUtils.isEmpty(messageIds)) {
                MessageHttpHelper.getUserInfosFromServer(this, UserInfoBean.getUserId(this), messageIds, new TopicMessageCallback(this));
            }

            String subGroupIds = MyselfDataHelper.getChannelIds(this, topicsList);

            if (!TextUtils.isEmpty(subGroupIds)) {
                // Groups are fetched one by one ("^" separates the ids).
                for (String groupId : subGroupIds.split("\\^")) {
                    MessageHttpHelper.getChannelBeanById(TopicActivity.this, groupId, UserInfoBean.getUserId(TopicActivity.this), new TopicGroupCallback(this));
                }
            }

            topics = MyselfDataHelper.getCollectionOrTopicData(this, MyselfDataHelper.getMessageInfos(topicsList, UserInfoBean.getUserId(TopicActivity.this)));

            // 第一页时替换本地缓存
            if (p == 1) {
                // Delete and then save, so the type-3 cache holds exactly the latest page 1. Later
                // pages are never cached: after three pages were loaded, reopening shows only the
                // page-1 items from the cache.
                CollectionOrTopicInfoDbUtil.delelteCollectionTopic(this, userId, 3);
                
                CollectionOrTopicInfoDbUtil.saveListCollectionAndOrTopic(TopicActivity.this, topicsList, userId, 3);
            }
        } else {
            // Message 203 also goes out for an empty reply, which has no status at all.
            sendStatusMessage(1);
            if (!TextUtils.isEmpty(json) && MyselfFragmentJson.isCheckJsonOk(json) == 2) {
                errorFlag = true;
                // TopicLoadCallback passes its own refresh flag, which is true for load-more, and
                // TopicRefreshCallback passes false, so only a first load or pull-to-refresh with
                // an empty list shows the failed state.
                updateEmptyState(refresh, page, 3);
            }
        }

        return topics;
    }

    // 向handler中 发送加载状态
    public final void sendStatusMessage(int type) {
        if (type == 1) {
            handler.sendEmptyMessage(203);
        } else {
            if (c_helper.c_fun.is_network_ok(this)) {
                handler.sendEmptyMessage(204);
            } else {
                handler.sendEmptyMessage(202);
            }
        }
    }
    
    // 判断当前的Activity是否是我，还是我的发帖
    private boolean isMyself() {
        return gotoType == 0;
    }
    
    private void sendStatistics(String actionNo){
        StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, actionNo, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }
    
    /**
     * Sends a page statistic on every resume, own or other topics depending on gotoType.
     */
    @Override
    protected void onResume() {
        if(isMyself()){
            StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.MY_TOPIC_PAGE_1200, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }else{
            StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.OTHER_TOPIC_PAGE_2400, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
        }
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Both were registered in onCreate; unregisterReceiver throws for a receiver that is not
        // registered, so these calls must stay paired with it.
        EventBus.getDefault().unregister(this);
        
        unregisterReceiver(refreshReceiver);
        
        super.onDestroy();
    }
    
    // 合并数据到相应的List中
    public final void mergeTopics(List lists, boolean topic) {
        if (lists != null && lists.size() > 0) {
            
            // 如果原始数据为空，则直接添加即可
            if (topicList != null && topicList.size() == 0) {

                // With an empty list everything is added as it comes, duplicates included.
                topicList.addAll(lists);

            } else {

                // The inner loop only covers the entries that existed before this call. Items
                // added during the merge are never matched, so an id repeated within lists is
                // added once per repeat. With topic true the new items are inserted at the top in
                // their original order: new A, B on [X] gives [A, B, X].
                int topicLength = topicList.size();
                // Increments after each insert so the new items keep their order at the top.
                int insertAt = 0;
                for (int i = 0; i < lists.size(); i++) {
                    boolean existTopic = false;

                    for (int j = 0; j < topicLength; j++) {

                        if (((ChannelMessageMain) lists.get(i)).getChannelMainMsg().getMainUuid().equals(((ChannelMessageMain) topicList.get(j)).getChannelMainMsg().getMainUuid())) {

                            ((ChannelMessageMain) topicList.get(j)).setChannelMainMsg(((ChannelMessageMain) lists.get(i)).getChannelMainMsg());

                            existTopic = true;

                            break;
                        }
                    }

                    if (!existTopic) {
                        if (topic) {
                            topicList.add(insertAt++, lists.get(i));
                        } else {
                            topicList.add(lists.get(i));
                        }
                    }
                }

            }
        }
    }
    

    /** 200 shows a finished load-more, 202 no network, 203 a failed reply, 204 a timeout. */
    static class TopicHandler extends Handler {
        /**
         * Holds the activity strongly; messages arriving after finish are dropped below.
         */
        private final TopicActivity activity;

        TopicHandler(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
            case 200:
                activity.loadingMore = false;
                // Collapses the footer when more pages remain, otherwise shows the no-more bar.
                activity.updateMoreView(activity.hasMore ? 3 : 2);
                activity.adapter.notifyDataSetChanged();
                break;
            case 202:
                activity.stopLoading();
                WemeDialogs.showToast(activity, 0, 14, activity.resources.getString(R.string.comm_error_no_network));
                break;
            case 203:
                activity.stopLoading();
                WemeDialogs.showToast(activity, 0, 13, activity.resources.getString(R.string.comm_error_server));
                break;
            case 204:
                activity.stopLoading();
                WemeDialogs.showToast(activity, 0, 14, activity.resources.getString(R.string.comm_error_time_out));
                break;
            default:
                break;
            }
        }
    }

    /** Ends a failed load: the footer is hidden, the pull header closes and the dialog goes. */
    final void stopLoading() {
        if (loadingMore) {
            loadingMore = false;
            updateMoreView(3);
        }
        // Runs for both the pull header and load-more, since the failure may come from either.
        listView.onRefreshComplete();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** A topic was deleted ("uuid"): its row goes. */
    static class TopicRefreshReceiver extends BroadcastReceiver {
        private final TopicActivity activity;

        TopicRefreshReceiver(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // A missing or empty uuid returns without a redraw.
            String uuid = intent.getStringExtra("uuid");
            if (TextUtils.isEmpty(uuid)) {
                return;
            }
            for (int i = 0; i < activity.topicList.size(); i++) {
                ChannelMessageDetail main = ((ChannelMessageMain) activity.topicList.get(i)).getChannelMainMsg();
                if (main != null && uuid.equals(main.getMainUuid())) {
                    // Only the first entry with that main uuid is removed.
                    activity.topicList.remove(i);
                    break;
                }
            }
            activity.adapter.notifyDataSetChanged();
            // When the last row is gone the empty state shows at once, with no one-second delay.
            if (activity.topicList.size() <= 0) {
                activity.showLoadingStatus(4);
                activity.listView.setVisibility(View.GONE);
            }
        }
    }

    /** Pull down refreshes, reaching the end loads the next page. */
    static class TopicListListener extends NewMyListView.SimpleOnRefreshListener {
        private final TopicActivity activity;

        TopicListListener(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            activity.refresh();
        }

        @Override
        public void onLoadMore() {
            // The guard prevents a second load-more while one is still running.
            if (!activity.loadingMore) {
                activity.loadMore();
            }
        }
    }

    static class TopicBackClickListener implements View.OnClickListener {
        private final TopicActivity activity;

        TopicBackClickListener(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.closeActivity();
        }
    }

    /** No-network state: load page 1 again. */
    static class TopicReloadClickListener implements View.OnClickListener {
        private final TopicActivity activity;

        TopicReloadClickListener(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // topicList is not cleared, so the reloaded page is merged into whatever is already
            // shown.
            activity.showLoadingStatus(1);
            activity.page = 1;
            activity.loadTopics(false);
        }
    }

    /** Failed state: load page 1 again. */
    static class TopicRetryClickListener extends TopicReloadClickListener {
        TopicRetryClickListener(TopicActivity activity) {
            super(activity);
        }
    }

    /** One second after a first load or refresh: shows the empty state it held back. */
    static class TopicFirstLoadDelayRunnable implements Runnable {
        private final TopicActivity activity;

        TopicFirstLoadDelayRunnable(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Shows the stored state only once; the flag is cleared first.
            if (activity.emptyLoaded) {
                activity.emptyLoaded = false;
                activity.showLoadingStatus(activity.emptyState);
            }
        }
    }

    /**
     * Same behaviour as after a first load, posted by refresh().
     */
    static class TopicRefreshDelayRunnable extends TopicFirstLoadDelayRunnable {
        TopicRefreshDelayRunnable(TopicActivity activity) {
            super(activity);
        }
    }

    /** One second after a load-more: shows its result if checkAutoRefresh held it back. */
    static class TopicLoadMoreDelayRunnable implements Runnable {
        private final TopicActivity activity;

        TopicLoadMoreDelayRunnable(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Does nothing unless checkAutoRefresh deferred the footer update.
            if (activity.needRefresh) {
                activity.needRefresh = false;
                activity.handler.sendEmptyMessage(200);
            }
        }
    }

    /** Result of a page request (1200/1209); refresh true is the load-more path. */
    static class TopicLoadCallback implements AsyncTaskCallback {
        final TopicActivity activity;
        final boolean refresh;

        TopicLoadCallback(TopicActivity activity, boolean refresh) {
            this.activity = activity;
            this.refresh = refresh;
        }

        @Override
        public void onSuccess(Object result) {
            // A reply for a finishing activity is ignored.
            if (activity.isFinishing()) {
                return;
            }
            // A null result becomes null json, which parseTopics reports as a server error.
            String json = result == null ? null : result.toString();
            List list = activity.parseTopics(activity.page, json, refresh);
            boolean ok = !TextUtils.isEmpty(json) && MyselfFragmentJson.isCheckJsonOk(json) == 1;
            if (refresh && !ok) {
                // The page was advanced before the request; parseTopics already reported the error.
                activity.page--;
                return;
            }
            // A page shorter than pageSize is the last one.
            activity.hasMore = list.size() >= activity.pageSize;
            activity.mergeTopics(list, false);
            activity.adapter.notifyDataSetChanged();
            if (refresh) {
                activity.checkAutoRefresh();
            } else {
                // A status-2 reply already showed state 3 through parseTopics, so errorFlag skips
                // the source-1 update here.
                if (ok) {
                    activity.updateEmptyState(false, activity.page, 0);
                } else if (!activity.errorFlag) {
                    activity.updateEmptyState(false, activity.page, 1);
                }
                // The footer is only shown once there are rows to show it under.
                if (activity.topicList.size() > 0) {
                    activity.updateMoreView(activity.hasMore ? 3 : 2);
                }
            }
        }

        @Override
        public void onFailure(Object code) {
            if (activity.isFinishing()) {
                return;
            }
            // A failed load-more steps the page back; a failed first load updates the empty state
            // with the network check. Both then post a timeout or no-network message.
            if (refresh) {
                // The page was advanced before the request.
                activity.page--;
            } else {
                activity.updateEmptyState(false, activity.page, 1);
            }
            activity.sendStatusMessage(2);
        }
    }

    /** Pull-to-refresh result (page 1): new topics go on top. */
    static class TopicRefreshCallback implements AsyncTaskCallback {
        private final TopicActivity activity;

        TopicRefreshCallback(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object result) {
            if (activity.isFinishing()) {
                return;
            }
            String json = result == null ? null : result.toString();
            // refresh false lets a status-2 error show the failed state when the list is empty.
            List list = activity.parseTopics(1, json, false);
            // New topics go on top in reply order; known ones only get their main message updated.
            activity.mergeTopics(list, true);
            activity.adapter.notifyDataSetChanged();
            activity.listView.onRefreshComplete();
            // On success an empty list shows or stores the empty state; page and hasMore are not
            // changed here.
            if (!TextUtils.isEmpty(json) && MyselfFragmentJson.isCheckJsonOk(json) == 1) {
                activity.updateEmptyState(false, 1, 0);
            }
        }

        @Override
        public void onFailure(Object code) {
            if (activity.isFinishing()) {
                return;
            }
            // The header closes here, and message 202 or 204 closes it again through stopLoading.
            activity.listView.onRefreshComplete();
            activity.sendStatusMessage(2);
        }
    }

    /** User infos of the senders arrived: the rows can show names and heads. */
    static class TopicMessageCallback implements AsyncTaskCallback {
        private final TopicActivity activity;

        TopicMessageCallback(TopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object result) {
            if (!activity.isFinishing()) {
                // The new user infos are not read here; the list is only redrawn.
                activity.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Object code) {
        }
    }

    /** A group of a topic arrived. */
    static class TopicGroupCallback extends TopicMessageCallback {
        /**
         * A group reply only redraws the list, like the user-info reply.
         */
        TopicGroupCallback(TopicActivity activity) {
            super(activity);
        }
    }
}
