/*
 * Shows one channel's topics. The channel bean passed in the intent extras drives a header, a
 * footer and an adapter over the shared topicItems list. That list is filled either from the local
 * message cache or from paged server requests, whose results go through dealWithGetData and then
 * onTopicsLoaded, while channel metadata comes back separately through TopicRequestCallback. The
 * static page counter, the cursor, allLoaded and the loading flag carry paging state between these
 * calls, and loading stops refresh and load-more from overlapping. EventBus events and three
 * send-result broadcasts find rows in topicItems by main uuid, change them, and notify the
 * adapter.
 */
package com.oblalio.message.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.group.tabs.TopicAdapter;
import com.oblalio.home.HomeFragmentActivity;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.BroadcastData;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.EnterMainParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.main.adapter.TopicHeaderController;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.MyListView;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 主题消息列表
 * 
 */
@SuppressLint("InflateParams")
public class TopicListActivity extends BaseFragmentActivity {

    /**
     * Makes refreshListView show the pull-to-refresh hint toast at most once per activity
     * instance.
     */
    private boolean toastShown = false;

    /**
     * Bean read from the "paramsBean" extra; it supplies channelInfo and is also handed to the
     * header controller.
     */
    private EnterMainParamsBean channelParams;
    /**
     * Static, so it is shared by every instance; onDestroy recycles it when it is set and not yet
     * recycled.
     */
    public static Bitmap staticBitmap;
    /**
     * Height of the empty-list filler in the footer. It is computed lazily in setFooterState(3),
     * and 0 means not computed yet.
     */
    private int emptyViewHeight = 0;
    /** 返回时是否打开首页 **/
    public static boolean returnToHome = false;
    // 当前页码
    static int page = 0;
    /**
     * Time of the last successful server load for this channel, parsed from the preference stored
     * under channelId. It stays 0 when nothing is stored, so the 8-second cache window in loadData
     * is never met.
     */
    Long lastRefreshMillis = 0L;

    /**
     * Static flag: onDestroy sets it to true and a newly sent topic event sets it back to false.
     */
    public static boolean destroyed = false;

    String channelId;
    /**
     * Pixel height of 228dp. The scroll listener compares the list offset against this minus the
     * title bar height to choose the title style.
     */
    int headerHeight; // 头部高度
    /**
     * Filled lazily by setFooterState(3) from getStatusBarHeight; the local of the same name in
     * onCreate does not write to it.
     */
    int statusBarHeight;
    Context appContext;
    String lastRefreshTimeText;

    // 是否显示加载动画
    boolean showLoading;
    // 是否是下拉刷新
    boolean pullToRefresh;
    /**
     * Load-more flag of the most recent loadFromServer call.
     */
    private boolean loadMoreFlag = false;

    /**
     * Set when a topic page request starts; lastRequestTime is set when a channel metadata request
     * starts.
     */
    long requestTime;
    long lastRequestTime;

    /** 是否加入该频道 **/
    boolean isJoined = false;
    /** 频道实体 **/
    ChannelBean channelInfo;
    // 主题缓存类
    ChannelMsgDBlHelperImpl messageCache;

    /**
     * Created in loadData and dismissed when a page request succeeds or fails, so it must exist
     * before any page callback arrives.
     */
    LoadingDialog loadingDialog;

    /**
     * Request code for the login check. onActivityResult matches it together with RESULT_OK to
     * reload with the new user id.
     */
    private static final int RECORD_LOGIN = 1000;
    // 每页主题数
    static final int PAGE_SIZE = 50;

    RelativeLayout titleLayout;
    View titleBgView;
    TextView channelNameView;
    View headerView;
    private View footerView;

    MyListView mlistview;
    // 广播接收者
    private BroadcastReceiver sendOkReceiver = new SendOkReceiver(this);
    /**
     * The three receivers are registered in onCreate, then unregistered and set to null in
     * onDestroy.
     */
    private BroadcastReceiver shutUpReceiver = new ShutUpReceiver(this);
    private BroadcastReceiver sendFailedReceiver = new SendFailedReceiver(this);

    /**
     * Null until setupListView runs with a known channel name, so onResume and the metadata
     * callback check it before use.
     */
    TopicHeaderController headerController;
    // 频道消息Adapter
    TopicAdapter adapter;
    /**
     * Main uuid of the last server row of the previous page. loadFromServer sends "0" instead
     * whenever page is 1, and resetPaging puts it back to "0".
     */
    private String cursor = "0";
    // 频道类型
    String channelType;
    /**
     * Comma-separated message-type filter passed to every cache query and cache delete for this
     * channel.
     */
    String messageTypes = "1,2,3,6";

    /** 是否显示缓存数据 **/
    boolean showingCache = false;

    /* 下载的整个频道的数据 */
    List topicItems = new ArrayList();

    // 当前用户id
    String userId;

    Button refreshButton;

    private ImageButton backButton;
    private ImageView newTopicView;

    /**
     * True when the channel name in the intent is empty. The list is then built only after the
     * first metadata response clears this flag.
     */
    boolean firstLoad = false;
    // 加载动画
    private FrameLayout loadingLayout;
    /**
     * Spins the footer progress bar: one turn every 800 ms around its own centre, repeating
     * without end at a constant speed.
     */
    private RotateAnimation loadingAnimation;

    /**
     * Bitmap received through EVENT_BUS_TYPE_GET_BITMAP_5. It is used as the opaque title
     * background when it is not recycled, and it is recycled in onDestroy.
     */
    Bitmap titleBackground;

    // 数据是否正在加载
    boolean loading = false;
    // 本次加载的数据条数
    int dataCount;
    // 是否已加载全部数据
    boolean allLoaded = false;
    boolean hasNoDescription = true;
    // 本次加载的数据
    List cachedTopics = new ArrayList();
    // 正在结束Activity
    boolean isFinishing = false;
    /**
     * Set to true by showLoadState(3), and to false by showLoadState(1) and (2). In loadFromServer
     * it decides whether having no network shows the full-screen error view or only resets the
     * footer.
     */
    boolean networkOk = false;
    boolean canFinish;

    /**
     * When the intent has no extras, the activity finishes without any setup. appContext then
     * stays null, and onDestroy relies on that to skip unregistering receivers that were never
     * registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
        } else {
            setContentView(R.layout.topic_list_activity);
            appContext = getApplicationContext();
            userId = UserInfoBean.getUserId(appContext);
            // 本地缓存
            messageCache = ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl();
            // Converts 228dp to pixels, using the same helper that setFooterState uses for its dp
            // sizes.
            headerHeight = c_helper.c_fun.screen_dp_2_px(this, 228f);
            // The extras must hold an EnterMainParamsBean under "paramsBean" whose channel bean is
            // not null, because every following line reads from it.
            channelParams = (EnterMainParamsBean) getIntent()
                    .getExtras().getSerializable(
                            "paramsBean");
            channelInfo = channelParams
                    .getChannelBean();
            channelId = channelInfo.getChannelId();
            // An empty channel name means the bean has only the id. setupListView then shows just
            // the loading screen, and loadData asks only for metadata.
            firstLoad = TextUtils
                    .isEmpty(channelInfo.getChannelName());
            channelType = channelInfo.getChannelTypeId();
            // Channel status 1 counts as joined; the same rule is applied again in
            // updateChannelState whenever channelInfo is replaced.
            isJoined = channelInfo
                    .getStatue() == 1;
            // Registers the onEvent methods below. onDestroy unregisters them only when appContext
            // was set, which happens exactly when this branch ran.
            EventBus.getDefault().register(this);
            // The send-ok, send-failed and shut-up broadcasts each update one row's send status
            // through the receiver classes at the end of the class.
            registerAppReceiver(
                    sendOkReceiver,
                    new IntentFilter(
                            "com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK"));
            registerAppReceiver(
                    sendFailedReceiver,
                    new IntentFilter(
                            "com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED"));
            registerAppReceiver(
                    shutUpReceiver,
                    new IntentFilter(
                            "com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION"));
            mlistview = (MyListView) findViewById(R.id.channel_main_message_listV);
            titleLayout = (RelativeLayout) findViewById(R.id.channel_main_message_title_layout);
            titleBgView = findViewById(R.id.channel_main_message_title_bgview);
            backButton = (ImageButton) findViewById(R.id.channel_main_message_back_btn);
            refreshButton = (Button) findViewById(R.id.channel_main_refresh_topic_btn);
            channelNameView = (TextView) findViewById(R.id.channel_main_message_channel_name_textV);
            newTopicView = (ImageView) findViewById(R.id.channel_main_message_new_topic_iv);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // This local shadows the field of the same name. It keeps the value 0 if the lookup
            // below fails.
            int statusBarHeight = 0;
            // Reads the platform's internal status_bar_height dimension by reflection. Any
            // exception is printed and ignored, and the margin below is then computed against the
            // full screen height.
            try {
                Class<?> c = Class
                        .forName("com.android.internal.R$dimen");
                Field field = c
                        .getField("status_bar_height");
                Object obj = c.newInstance();
                int x = Integer.parseInt(field.get(obj)
                        .toString());
                statusBarHeight = appContext
                        .getResources()
                        .getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Right margin is 4.6296% of screen width and bottom margin is 2.457% of the height
            // left below the status bar. For a 1080x1920 screen with a 72px status bar:
            // (int)(1080*0.046296)=49 and (int)(1848*0.02457)=45.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) newTopicView
                    .getLayoutParams();
            layoutParams.setMargins(
                    0,
                    0,
                    (int) (dm.widthPixels * 0.046296),
                    (int) ((dm.heightPixels - statusBarHeight) * 0.02457));
            newTopicView.requestLayout();
            loadingLayout = (FrameLayout) findViewById(R.id.channel_main_message_loading_layout);
            // setupListView must run before loadData, because the cache paths in loadData call
            // refreshListView and setFooterState, which use the adapter and footerView that
            // setupListView creates.
            setupListView();
            loadData();
            // 下面是button监听
            refreshButton
                    .setOnClickListener(new RefreshClickListener(
                            this));
            refreshButton
                    .setOnTouchListener(new RefreshTouchListener(
                            this));
            backButton.setOnClickListener(new BackClickListener(
                    this));
            mlistview
                    .setOnRefreshListener(new ListScrollListener(
                            this));
            newTopicView
                    .setOnClickListener(new NewTopicClickListener(
                            this));
        }
    }

    /**
     * 注册仅接收本应用广播的接收者
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered. Earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * For a joined channel, saves the user-channel relation with a trailing 0 each time the screen
     * returns to the front, and logs a statistics page event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 进入频道即清除未读数
        if (isJoined)
            ChannelRelatDbUtil.saveChannelRelation(appContext, userId, 1, channelId, 0);
        StatisticsUtil.statisticsDataHelper(appContext,
                StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400,
                AppDefine.NA,
                AppDefine.NA,
                AppDefine.NA, AppDefine.NA, AppDefine.NA);
        // The header controller exists only after the list has been built; refresh lets the header
        // show changes made while the screen was away.
        if (headerController != null) {
            headerController.refresh();
        }
    }

    /**
     * Each return from the stopped state asks the server for channel metadata again. Topic pages
     * are not reloaded here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        fetchTopicsFromServer();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent intent) {
        super.onActivityResult(requestCode,
                resultCode, intent);
        // Only a successful result for RECORD_LOGIN matters. The user id is read again because
        // logging in changes it, and then the metadata is fetched again for that user.
        if (resultCode == RESULT_OK) {
            if (requestCode == RECORD_LOGIN) {
                userId = UserInfoBean.getUserId(appContext);
                fetchTopicsFromServer();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The static flag opens the home screen once and is then reset. The back handling below
        // still runs, so this activity closes as well.
        if (returnToHome) {
            Intent intent = new Intent(this,
                    HomeFragmentActivity.class);
            startActivity(intent);
            returnToHome = false;
        }
        // canFinish switches between calling finish() directly and the default back handling.
        if (canFinish) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        // This field is separate from Activity.isFinishing() and is set only in onChannelDeleted.
        // A deleted channel's bean is therefore not posted to other subscribers.
        if (!isFinishing)
            EventBus.getDefault().post(channelInfo);
        WemeApplication.activityTracker.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // page is static and shared by every instance of this activity, so it is reset here;
        // otherwise the next instance's offline cache read in loadData would not start at page 1.
        destroyed = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        cachedTopics.clear();
        page = 0;
        // appContext is non-null only when onCreate registered the EventBus subscriber and the
        // receivers. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (appContext != null) {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(sendOkReceiver);
            sendOkReceiver = null;
            unregisterReceiver(sendFailedReceiver);
            sendFailedReceiver = null;
            unregisterReceiver(shutUpReceiver);
            shutUpReceiver = null;
        }
        // Both bitmaps are recycled only when set and not already recycled, because recycling
        // twice is not allowed.
        if (titleBackground != null
                && !titleBackground.isRecycled()) {
            titleBackground.recycle();
        }
        if (staticBitmap != null
                && !staticBitmap.isRecycled()) {
            staticBitmap.recycle();
        }
        WemeApplication.activityTracker.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tells the activity tracker that the app is leaving the foreground when HOME arrives as a
        // key event; the event is still passed on.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            WemeApplication.activityTracker.onStop();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds header, footer and adapter only when the channel name is known. Otherwise it shows
     * the full-screen loader (state 3, which also sets networkOk), and TopicRequestCallback calls
     * this again after clearing firstLoad.
     */
    final void setupListView() {
        if (!firstLoad) {
            showLoadState(1);
            channelNameView.setText(channelInfo
                    .getChannelName());
            channelNameView
                    .setVisibility(View.GONE);
            // Channel id "99" gets no new-topic button: it is hidden and also taken out of the
            // title layout.
            if (channelId.equals("99")) {
                newTopicView.setVisibility(View.GONE);
                titleLayout.removeView(newTopicView);
            }
            // The header controller receives the current channel bean. Later metadata replaces it
            // through setChannel in TopicRequestCallback.
            headerController = new TopicHeaderController(
                    mActivity, channelInfo,
                    channelParams);
            headerView = headerController
                    .getHeaderView();
            // Header and footer are added before setAdapter, which older ListView versions
            // require.
            mlistview.addHeaderView(headerView);
            footerView = LayoutInflater
                    .from(appContext)
                    .inflate(
                            R.layout.listview_footview,
                            null);
            loadingAnimation = new RotateAnimation(
                    0f,
                    360f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            loadingAnimation.setDuration(800);
            loadingAnimation
                    .setRepeatCount(Animation.INFINITE);
            loadingAnimation
                    .setRepeatMode(Animation.RESTART);
            loadingAnimation
                    .setInterpolator(new LinearInterpolator());
            footerView.findViewById(
                    R.id.footview_loading_progressBar)
                    .startAnimation(
                            loadingAnimation);
            mlistview.addFooterView(footerView);
            // The footer stays hidden until a load result sets a state.
            setFooterState(5);
            // Admin users arrive as a comma-separated string, or null when empty. From here on,
            // rows change only through topicItems followed by adapter.notifyDataSetChanged().
            adapter = new TopicAdapter(
                    this, topicItems,
                    TextUtils.isEmpty(channelInfo.getChannelAdminUsers()) ? null
                            : channelInfo.getChannelAdminUsers().split(","),
                    channelInfo, MsgConstants.MSG_SORT_TYPE_NORMAL);
            mlistview.setAdapter(adapter);
            mlistview.setSelector(
                            R.color.transparent);
        } else {
            showLoadState(3);
        }

    }

    /**
     * A fresh loading dialog is created on every call. First-time entry fetches only metadata;
     * otherwise the code picks the recent cache, the server, or the offline cache, and it always
     * reports the channel visit when logged in and online.
     */
    final void loadData() {
        loadingDialog = new LoadingDialog(this, false);
        // The page fetch for first-time entry starts later, from TopicRequestCallback, after
        // setupListView has built the list.
        if (firstLoad) {
            showingCache = false;
            fetchTopicsFromServer();
        } else {
            // Preference value written by onTopicsLoaded as the millisecond time of the last
            // successful page load for this channel.
            lastRefreshTimeText = c_preference
                    .get(appContext, channelId);
            if (!TextUtils
                    .isEmpty(lastRefreshTimeText)) {
                lastRefreshMillis = Long
                        .valueOf(lastRefreshTimeText);
            }
            // 八秒以内加载本地数据，否则加载网络数据
            if ((System.currentTimeMillis() - lastRefreshMillis) < 8000) {
                // Used when the last successful load was less than 8000 ms ago. For example, saved
                // at T and opened at T+5000 gives 5000 < 8000, so rows come from the cache and
                // later load-more also reads the cache.
                showingCache = true;
                loadFromLocal(false);
            } else {
                // When the server is used, load-more later goes to the server because showingCache
                // is false.
                showingCache = false;
                // 判断是否有网络
                if (c_helper.c_fun.is_network_ok(appContext)) {
                    // Online: fetches metadata and requests page 1 with the full-screen loader.
                    // The loader sets networkOk again through showLoadState(3).
                    networkOk = true;
                    fetchTopicsFromServer();
                    // 请求频道内容
                    loadFromServer(true, false, false);
                } else {
                    // Offline: reads the cached page directly. ++page moves the static counter
                    // from 0 (reset in onDestroy) to 1 on a fresh entry.
                    showingCache = true;
                    cachedTopics = messageCache
                            .getChannelMessageMains(appContext, userId,
                                    channelId,
                                    messageTypes,
                                    ++page,
                                    PAGE_SIZE, MsgConstants.MSG_SORT_TYPE_NORMAL);
                    // dataCount counts only the cached page rows, taken before the pending rows
                    // are prepended below.
                    dataCount = cachedTopics
                            .size();
                    // Messages still sending or failed to send are prepended, so they appear above
                    // the cached topics.
                    cachedTopics
                            .addAll(0,
                                    messageCache
                                            .getSendingAndFailedMainMessage(appContext,
                                                    channelId,
                                                    messageTypes));
                    // refreshListView(false) appends to topicItems; it does not replace them.
                    refreshListView(false);
                }
            }

        }
        // 用户已登录且有网络时
        if (!LoginActivity.getLoginState(getApplicationContext()))
            return;
        if (!c_helper.c_fun
                .is_network_ok(getApplicationContext()))
            return;
        // Reported only when logged in and online, whichever load path ran above.
        MessageHttpHelper.commitUserScanChannelHistory(userId,
                channelId);
    }

    /**
     * A topic this user just sent arrives here. It shows a confirmation toast and puts the topic
     * at the top of the list without touching the cache.
     */
    public void onEvent(ChannelMessageDetail topicBean) {
        // Only main (topic) message types are handled; other details posted on the bus are
        // ignored.
        if (MsgUtils.isMainMessage(topicBean.getMessageType())) {
            String sendInfo = "";
            // Q&A topics get the reward text, content types 3002 and 3004 get the picture text,
            // and anything else gets the plain topic text.
            if (MsgUtils
                    .isQAMainMessage(topicBean.getMessageType())) {
                sendInfo = getResources()
                        .getString(
                                R.string.msg_send_reward_topic_finish);
            } else if (topicBean.getContentType() == 3002
                    || topicBean.getContentType() == 3004) {
                sendInfo = getResources()
                        .getString(
                                R.string.msg_send_pic_topic_finish);
            } else {
                sendInfo = getResources()
                        .getString(
                                R.string.msg_send_topic_finish);
            }
            destroyed = false;
            WemeDialogs.showShieldToast(this,
                    R.drawable.expression_cared_small_22,
                    sendInfo, 2000);
            ChannelMessageMain topic = new ChannelMessageMain();
            topic.setChannelMainMsg(topicBean);
            // Inserted at position 0 so that the newest sent topic is shown first. The adapter
            // must already exist, which means setupListView has built the list.
            topicItems.add(0, topic);
            adapter.notifyDataSetChanged();
        }

    }

    // 不同事件，不同处理方式
    public void onEvent(MainMsgSimpleEventBusBean event) {
        ChannelMessageMain topicBean;
        // Each event type changes one part of the screen state. Cases 6, 8 and 9 look up a row by
        // its main uuid and stop at the first match.
        switch (event.getType()) {
            // On logout the channel becomes not joined (status 0), the user id becomes "0", and
            // the metadata is fetched again; rows already shown stay until the next reload.
            case MsgConstants.EVENT_BUS_TYPE_LOGOUT_1:
                isJoined = false;
                channelInfo.setStatue(0);
                userId = "0";
                fetchTopicsFromServer();
                break;
            case MsgConstants.EVENT_BUS_TYPE_REFRESH_CHANNEL_BEAN_3:
                // 刷新列表
                fetchTopicsFromServer();
                break;
            // Only stored here. setTitleTransparent uses it the next time the title turns opaque.
            case MsgConstants.EVENT_BUS_TYPE_GET_BITMAP_5:
                // 标题栏背景
                titleBackground = (Bitmap) event
                        .getObject();
                break;
            // The row is removed from topicItems directly, so the loop breaks right after the
            // removal. Advancing this iterator after the list has changed would throw
            // ConcurrentModificationException.
            case MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6: {
                // 话题id
                String topicID = (String) event
                        .getObject();
                if (!TextUtils.isEmpty(topicID)) {
                    if (topicItems != null
                            && topicItems.size() > 0) {
                        for (Iterator iterator = topicItems
                                .iterator(); iterator
                                .hasNext(); ) {
                            topicBean = (ChannelMessageMain) iterator
                                    .next();
                            if (topicID.equals(topicBean
                                    .getChannelMainMsg().getMainUuid())) {
                                // The size is checked before the removal, so a size of 1 means the
                                // list becomes empty and the footer shows the empty-list filler.
                                if (topicItems
                                        .size() == 1) {
                                    setFooterState(3);
                                }
                                topicItems
                                        .remove(topicBean);
                                adapter.notifyDataSetChanged();
                                messageCache
                                        .deleteChannelMessage(appContext,
                                                topicID);
                                // Unlike case 9, this case also deletes the topic from the local
                                // cache, so it does not come back from loadFromLocal.
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7:
                finish();
                break;
            // A resend sets the row's send status to 1 and copies the text of the resent message.
            // The receivers set status 0 on success and -1 on failure.
            case MsgConstants.EVENT_BUS_TYPE_RESEND_MSG_8: {
                ChannelMessageDetail result = (ChannelMessageDetail) event
                        .getObject();
                String topicID_ = result
                        .getMainUuid();
                if (!TextUtils.isEmpty(topicID_)) {
                    if (topicItems != null
                            && topicItems.size() > 0) {
                        for (Iterator iterator = topicItems
                                .iterator(); iterator
                                .hasNext(); ) {
                            topicBean = (ChannelMessageMain) iterator
                                    .next();
                            ChannelMessageDetail topic = topicBean
                                    .getChannelMainMsg();
                            if (topicID_.equals(topic
                                    .getMainUuid())) {
                                topic.setSendStatus(1);
                                topic.setMessageText(result
                                        .getMessageText());
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            }
            // Removes the row only from the shown list; the cached copy is kept.
            case MsgConstants.EVENT_BUS_TYPE_DELETE_MSG_9: {
                String topicId = (String) event
                        .getObject();
                if (!TextUtils.isEmpty(topicId)) {
                    if (topicItems != null
                            && topicItems.size() > 0) {
                        for (Iterator iterator = topicItems
                                .iterator(); iterator
                                .hasNext(); ) {
                            topicBean = (ChannelMessageMain) iterator
                                    .next();
                            if (topicId.equals(topicBean
                                    .getChannelMainMsg()
                                    .getMainUuid())) {
                                topicItems.remove(topicBean);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The row with the same main uuid gets the event's detail object, and the cache entry is
     * updated with a converted copy. The event detail must have a non-null main uuid.
     */
    public void onEvent(UpdateMsgStatusEventBusBean event) {
        ChannelMessageDetail data = event.getChannelMessageDetailBean();
        Iterator iterator = topicItems
                .iterator();
        // The loop ends at the first match or when the iterator runs out; without a match nothing
        // changes.
        do {
            if (!iterator.hasNext()) {
                break;
            }
            ChannelMessageMain topicItem = (ChannelMessageMain) iterator
                    .next();
            if (data.getMainUuid().equals(
                    topicItem.getChannelMainMsg().getMainUuid())) {
                topicItem.setChannelMainMsg(data);
                adapter.notifyDataSetChanged();
                messageCache
                        .updateChannelMessage(appContext, data.getMainUuid(),
                                MessageHelper.convertChannelDetailToChannelInfo(
                                        appContext,
                                        data,
                                        false));
                break;
            }
        } while (true);
    }

    /**
     * Prepares for a reload from the first page: loadFromServer then requests page 1 with cursor
     * "0", and load-more is allowed again.
     */
    final void resetPaging() {
        cursor = "0";
        page = 0;
        allLoaded = false;
    }

    // 获取服务器的基本数据
    final void fetchTopicsFromServer() {
        // Asks for channel metadata only. TopicRequestCallback replaces channelInfo and either
        // builds the list or refreshes the header.
        lastRequestTime = System
                .currentTimeMillis();
        MessageHttpHelper.getChannelBeanById(appContext,
                channelId, userId,
                new TopicRequestCallback(this));
    }

    // /////////////////////////////////////////// 下载数据，刷新列表开始
    private void loadFromLocal(boolean loadMore) {
        // A fresh read sets page to 1 and a load-more adds one. Sending and failed messages are
        // prepended only on page 1, and the result is appended to the shown rows.
        String logText = "getDataFromLocal    本地数据   page ="
                + page;
        if (loadMore)
            page++;
        else
            page = 1;
        cachedTopics.clear();
        if (page == 1) {
            cachedTopics
                    .addAll(0,
                            messageCache
                                    .getSendingAndFailedMainMessage(appContext,
                                            channelId,
                                            messageTypes));
        }
        cachedTopics
                .addAll(messageCache
                        .getChannelMessageMains(appContext, userId,
                                channelId,
                                messageTypes,
                                page,
                                PAGE_SIZE, MsgConstants.MSG_SORT_TYPE_NORMAL));
        // The footer check counts the prepended pending rows as well. For example, 48 cached rows
        // plus 2 pending rows make 50, which equals PAGE_SIZE, so the footer stays hidden and
        // load-more stays possible.
        if (cachedTopics != null
                && cachedTopics.size() > 0) {
            dataCount = cachedTopics.size();
            // 刷新列表
            refreshListView(false);
            if (cachedTopics.size() == PAGE_SIZE)
                setFooterState(5); // 还有更多
            else if (cachedTopics.size() > 0) {
                setFooterState(2); // 显示没有更多
            } else if (topicItems.size() == 0
                    && cachedTopics.size() == 0) {
                setFooterState(3);
            }
            mlistview.onRefreshComplete();
        } else {
            // An empty cache switches this screen to server loading from now on.
            showingCache = false;
            // Undoes the increment above, because loadFromServer with loadMore increments again.
            // For example, page 2 becomes 3 here, goes back to 2, and loadFromServer requests page
            // 3.
            if (loadMore)
                page--;
            loadFromServer(false, false,
                    loadMore);
        }
    }

    /**
     * 首次加载，分页加载
     *
     * @param showLoading
     * @param pullToRefresh
     * @param loadMore
     */
    final void loadFromServer(
            boolean showLoading,
            boolean pullToRefresh,
            boolean loadMore) {
        String logText = "getDataFromServer    服务器数据      page ="
                + page;
        // Stores the three flags, because onTopicsLoaded and onTopicsLoadFailed read them later to
        // decide how to show the result.
        this.showLoading = showLoading;
        this.pullToRefresh = pullToRefresh;
        this.loadMoreFlag = loadMore;
        requestTime = System
                .currentTimeMillis();
        // Page rule: a full-screen load or a pull-to-refresh always requests page 1, a load-more
        // requests the next page, and any other call keeps the current page. In reload's call
        // (false, true, true) the pull-to-refresh flag decides, so the result is page 1.
        if (this.showLoading
                || this.pullToRefresh) {
            page = 1;
        } else if (this.loadMoreFlag) {
            page++;
        }
        // Set before any early return so that the click and scroll listeners ignore new requests;
        // each path below clears it again.
        loading = true;
        // The full-screen loader sets networkOk to true, which selects the first offline branch
        // below.
        if (this.showLoading) {
            showLoadState(3);
        } else {
            setFooterState(1);
        }
        // With a full-screen loader showing, going offline replaces the loader with the error view
        // that has a retry button.
        if (networkOk) {
            // 判断网络状态
            if (!c_helper.c_fun
                    .is_network_ok(appContext)) {
                showLoadState(4);
                loading = false;
                return;
            }
        } else {
            // Without a full-screen loader, going offline only hides the footer, stops a pull
            // spinner, or takes back the page increment of a load-more.
            if (!c_helper.c_fun
                    .is_network_ok(appContext)) {
                setFooterState(5);
                if (pullToRefresh) {
                    mlistview.onRefreshComplete();
                } else if (loadMore)
                    page--;
                loading = false;
                return;
            }
        }
        // Page 1 always sends cursor "0"; later pages send the uuid that TopicFetchCallback saved
        // from the last row of the previous page.
        MessageHttpHelper.getChannelMainMessagList(
                userId,
                channelId,
                channelInfo.getChannelServerId(),
                page == 1 ? "0" : cursor,
                PAGE_SIZE, isJoined,
                new TopicFetchCallback(
                        this));
    }

    /* 把本次加载的数据加入列表，resetList为true时先清空列表 */
    private void refreshListView(
            boolean resetList) {
        // With an empty batch, topicItems stay as they are even when resetList is true, so a
        // pull-to-refresh with no results keeps the old rows.
        if (cachedTopics != null
                && cachedTopics.size() > 0) {
            if (resetList)
                topicItems.clear();
            // cachedTopics must hold only ChannelMessageInfo here, otherwise the cast in the loop throws.
            for (ChannelMessageInfo item : (List<ChannelMessageInfo>) cachedTopics) {
                ChannelMessageMain topic = new ChannelMessageMain();
                topic.setChannelMainMsg(MessageHelper
                        .convertChannelInfoToChannelDetail(appContext, item));
                topicItems.add(topic);
            }
        }
        adapter.notifyDataSetChanged();
        // 滚动
        if (resetList) {
            // With a full replace, setSelection(0) runs 50 ms later on this thread's Handler,
            // after the data-change notification above has been posted.
            new Handler()
                    .postDelayed(
                            new DelayedRefreshRunnable(
                                    this),
                            50);
        }
        // The hint toast appears only once, and only while this activity is the top activity.
        if (!toastShown && mActivity != null
                && BaseActivity.getTopActivityName(mActivity).equals(
                TopicListActivity.class.getName())) {
            toastShown = true;
            WemeDialogs.showToast(mActivity, getResources().getString(R.string.pull_to_refresh_pull_label));
        }

        String logText = "refreshListView  page = "
                + page;
    }

    /**
     * Every state first clears loadingLayout so that it holds one child at a time. Types 1 and 2
     * also clear networkOk, type 3 sets it, and type 4 leaves it unchanged.
     */
    private void showLoadState(int type) {
        switch (type) {
            // 加载成功
            case 1:
                // 加载完数据
                networkOk = false;
                loadingLayout.removeAllViews();
                mlistview.setVisibility(View.VISIBLE);
                titleLayout
                        .setVisibility(View.VISIBLE);
                loadingLayout
                        .setVisibility(View.INVISIBLE);
                break;
            // 加载成功,无网络
            case 2:
                // 无网状态,需要点击屏幕重新加载
                networkOk = false;
                loadingLayout.removeAllViews();
                mlistview.setVisibility(View.INVISIBLE);
                titleLayout
                        .setVisibility(View.INVISIBLE);
                loadingLayout
                        .setVisibility(View.VISIBLE);
                View inView_load = LayoutInflater
                        .from(appContext)
                        .inflate(
                                R.layout.loading_data_no_network_reload,
                                null);
                // 点击重新加载
                inView_load
                        .findViewById(
                                R.id.loading_data_reload_btn)
                        .setOnClickListener(
                                new ReloadClickListener(
                                        this));
                loadingLayout
                        .addView(inView_load);
                break;
            // 首次加载
            case 3:
                // 显示正在加载
                networkOk = true;
                loadingLayout.removeAllViews();
                mlistview.setVisibility(View.INVISIBLE);
                titleLayout
                        .setVisibility(View.INVISIBLE);
                loadingLayout
                        .setVisibility(View.VISIBLE);
                View inView_loading = LayoutInflater
                        .from(appContext)
                        .inflate(
                                R.layout.loading_data_loading,
                                null);
                loadingLayout
                        .addView(inView_loading);
                break;
            // 首次加载, 加载失败
            case 4:
                loadingLayout.removeAllViews();
                mlistview.setVisibility(View.INVISIBLE);
                titleLayout
                        .setVisibility(View.INVISIBLE);
                loadingLayout
                        .setVisibility(View.VISIBLE);
                View errorView = LayoutInflater
                        .from(appContext)
                        .inflate(
                                R.layout.loading_data_no_network,
                                null);
                errorView
                        .findViewById(
                                R.id.loading_data_no_network_btn)
                        .setOnClickListener(
                                new NoNetworkClickListener(
                                        this));
                loadingLayout
                        .addView(errorView);
                break;
            default:
                break;
        }
    }

    // 底部显示的状态：正在加载。。。
    // 已加载全部
    // 数据加载失败，请点击后重试
    // 没有数据
    private void setFooterState(int state) {

        // States: 1 is the spinner, 2 is the all-loaded text, 3 is the empty-list filler, 4 shows
        // the footview_gone child, and 5 hides the whole footer. Any other value changes nothing.
        if (state == 1) {
            footerView
                    .setVisibility(View.VISIBLE);
            footerView
                    .findViewById(
                            R.id.footview_loading_layout)
                    .setVisibility(
                            View.VISIBLE);
            footerView
                    .findViewById(
                            R.id.footview_no_more_layout)
                    .setVisibility(
                            View.GONE);
            footerView
                    .findViewById(
                            R.id.footview_empty_layout)
                    .setVisibility(
                            View.GONE);
            footerView.findViewById(
                    R.id.footview_gone)
                    .setVisibility(
                            View.GONE);
        }
        if (state == 2) {
            footerView
                    .setVisibility(View.VISIBLE);
            footerView
                    .findViewById(
                            R.id.footview_loading_layout)
                    .setVisibility(
                            View.GONE);
            footerView
                    .findViewById(
                            R.id.footview_no_more_layout)
                    .setVisibility(
                            View.VISIBLE);
            footerView
                    .findViewById(
                            R.id.footview_empty_layout)
                    .setVisibility(
                            View.GONE);
            footerView.findViewById(
                    R.id.footview_gone)
                    .setVisibility(
                            View.GONE);
        } else if (state == 3) {
            // Computed only once, so later changes to the channel's view mode or to the window do
            // not resize the filler.
            if (emptyViewHeight == 0) { // 空白底部的高度
                int screenHeight = CommHelper.getScreenHeight(mActivity);
                if (statusBarHeight == 0) {
                    statusBarHeight = getStatusBarHeight();
                }
                // The extra 93dp is subtracted only when the channel's show view mode is 1.
                int headerHeadeight = 1 == channelInfo
                        .getShowViewMode()
                        ? c_helper.c_fun
                                .screen_dp_2_px(appContext,
                                        93)
                        : 0;
                int titleBarHeight = c_helper.c_fun
                        .screen_dp_2_px(appContext,
                                275);
                // Filler height is the screen height minus the status bar, the optional 93dp and
                // 275dp. At density 3 with a 1920px screen and a 72px status bar:
                // 1920-72-279-825=744px.
                emptyViewHeight = screenHeight
                        - statusBarHeight
                        - headerHeadeight
                        - titleBarHeight;
                footerView.findViewById(
                        R.id.footview_empty_layout)
                        .setLayoutParams(
                                new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        emptyViewHeight));
            }
            footerView
                    .setVisibility(View.VISIBLE);
            footerView
                    .findViewById(
                            R.id.footview_loading_layout)
                    .setVisibility(
                            View.GONE);
            footerView
                    .findViewById(
                            R.id.footview_no_more_layout)
                    .setVisibility(
                            View.GONE);
            footerView
                    .findViewById(
                            R.id.footview_empty_layout)
                    .setVisibility(
                            View.VISIBLE);
            footerView.findViewById(
                    R.id.footview_gone)
                    .setVisibility(
                            View.GONE);
        } else if (state == 4) {
            footerView
                    .setVisibility(View.VISIBLE);
            footerView
                    .findViewById(
                            R.id.footview_loading_layout)
                    .setVisibility(
                            View.GONE);
            footerView
                    .findViewById(
                            R.id.footview_no_more_layout)
                    .setVisibility(
                            View.GONE);
            footerView
                    .findViewById(
                            R.id.footview_empty_layout)
                    .setVisibility(
                            View.GONE);
            footerView.findViewById(
                    R.id.footview_gone)
                    .setVisibility(
                            View.VISIBLE);
        } else if (state == 5) {
            // State 5 hides the whole footer, so its child visibilities are left as they are.
            footerView.setVisibility(View.GONE);
        }
    }

    final int getStatusBarHeight() {
        // Returns the top of the window's visible display frame, which is the height the system
        // covers at the top of the screen.
        Rect frame = new Rect();
        getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(
                        frame);
        return frame.top;
    }

    // 频道已被删除，通知并退出
    void onChannelDeleted() {
        // Sends channelId with the deleted-channel event, so other screens can drop this channel.
        // isFinishing keeps onStop from posting the old bean.
        EventBus.getDefault().post(
                new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4, channelId));
        WemeDialogs.showToast(appContext, 0, 10,
                getResources().getString(
                        R.string.channel_maybe_delete));
        isFinishing = true;
        finish();
    }

    // 服务器数据加载成功
    void onTopicsLoaded() {
        // The loading dialog must have been created by loadData, since it is dismissed here on
        // every successful page.
        loadingDialog.dismiss();
        // A pull-to-refresh replaces the rows and scrolls to the top; other loads append.
        refreshListView(pullToRefresh);
        if (pullToRefresh) {
            mlistview.onRefreshComplete();
        } else if (showLoading) {
            showLoadState(1);
        }
        // dataCount counts only server rows, not the prepended pending ones. For example, 50 rows
        // hide the footer, 30 rows show all-loaded, and 0 rows show all-loaded or the empty filler
        // depending on whether rows are already shown.
        if (dataCount == 0) {
            allLoaded = true;
            if (topicItems != null
                    && topicItems.size() != 0) {
                setFooterState(2);
            } else {
                setFooterState(3);
            }
        } else if (dataCount > 0) {
            if (dataCount == PAGE_SIZE) {
                allLoaded = false;
                setFooterState(5);
            } else if (dataCount < PAGE_SIZE) {
                allLoaded = true;
                setFooterState(2);
            }
        }
        loading = false;
        // Saves the load time under channelId. loadData reads it to prefer the cache for 8
        // seconds.
        c_preference.set(appContext, channelId,
                String.valueOf(System.currentTimeMillis()));
    }

    // 服务器数据加载失败
    void onTopicsLoadFailed() {
        // Failure keeps the page counter and cursor as they were when the request started.
        loadingDialog.dismiss();
        // The server-error toast appears only when no full-screen loader set networkOk.
        if (!networkOk) {
            WemeDialogs.showToast(appContext, 0, 10,
                    appContext.getResources().getString(
                            R.string.comm_error_server));
        }
        if (pullToRefresh) {
            mlistview.onRefreshComplete();
        } else if (showLoading) {
            // The offline retry view replaces the full-screen loader only when networkOk is still
            // set.
            if (networkOk) {
                showLoadState(2);
            }
        } else {
            // A failed load-more or a silent reload shows footer state 4 instead of a spinner.
            setFooterState(4);
        }
        loading = false;
    }

    // 列表滚动的距离
    int getListScrollOffset(int firstVisibleItem) {
        // Returns how far the list has scrolled: the amount the first visible child is above the
        // list top. From position 2 on, the header height is added because the header is then off
        // screen.
        int offset = 0;
        View firstChild = mlistview.getChildAt(0);
        if (firstChild != null) {
            // For example, with a 600px header, firstVisibleItem 3 and first child top -40, the
            // offset is 640; with firstVisibleItem 0 it would be 40.
            if (firstVisibleItem >= 2) {
                offset = headerView.getHeight();
            }
            offset += -firstChild.getTop();
        }
        return offset;
    }

    /**
     * Marks the first row whose main uuid matches the broadcast uuid as sent (status 0); it does
     * nothing when no row matches.
     */
    void onMessageSendOk(BroadcastData message) {
        if (topicItems != null && topicItems.size() != 0) {
            for (Iterator iterator = topicItems.iterator(); iterator.hasNext(); ) {
                ChannelMessageMain topicItem = (ChannelMessageMain) iterator.next();
                if (topicItem.getChannelMainMsg().getMainUuid().equals(message.getMsgUuId())) {
                    topicItem.getChannelMainMsg().setSendStatus(0);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Marks the first matching row as failed (status -1). Both the send-failed and the shut-up
     * receivers use this.
     */
    void onMessageSendFailed(BroadcastData message) {
        if (topicItems != null && topicItems.size() != 0) {
            for (Iterator iterator = topicItems.iterator(); iterator.hasNext(); ) {
                ChannelMessageMain topicItem = (ChannelMessageMain) iterator.next();
                if (topicItem.getChannelMainMsg().getMainUuid().equals(message.getMsgUuId())) {
                    topicItem.getChannelMainMsg().setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    // 解析服务器返回的数据并写入缓存
    void dealWithGetData(String json) {
        // Parses one server page, replaces that page in the cache, and prepares cachedTopics for
        // refreshListView.
        cachedTopics.clear();
        cachedTopics.addAll(MessageHelper.parseJson2ChannelMessageInfoList(json, userId));
        // Counted before the pending rows are prepended, so the footer decision and the cursor use
        // server rows only.
        dataCount = cachedTopics.size();
        // The cached rows for this channel and page are deleted before the new rows are saved, so
        // the cache for this page holds just this response.
        messageCache.deleteChanelMessageByPage(appContext, channelId, messageTypes,
                0, MsgConstants.MSG_SORT_TYPE_NORMAL, page);
        messageCache.saveChannelMsgInfoList(appContext, cachedTopics,
                page);
        // Pending rows are added only to the in-memory batch after saving, so they are not written
        // into the cached page.
        if (page == 1) {
            cachedTopics.addAll(0,
                    messageCache.getSendingAndFailedMainMessage(appContext, channelId, messageTypes));
        }
        String logText = "dealWithGetData size =" + dataCount;
    }

    /**
     * Always a load-more request: the page counter advances unless a full-screen or pull flag
     * resets it to 1.
     */
    void loadMoreFromServer(boolean showLoading, boolean pullToRefresh) {
        loadFromServer(showLoading, pullToRefresh, true);
    }

    // 根据列表滚动切换标题栏样式
    void setTitleTransparent(boolean transparent) {
        // Opaque style: shows the title background and name, fades the name in, and uses the
        // received bitmap or a fallback colour. Transparent style clears the background and fades
        // the name out.
        if (!transparent) {
            titleLayout.setVisibility(View.VISIBLE);
            titleBgView.setVisibility(View.VISIBLE);
            channelNameView.setVisibility(View.VISIBLE);
            channelNameView.startAnimation(
                    AnimationUtils.loadAnimation(appContext, R.anim.alpha_in));
            // A recycled bitmap cannot be drawn, so the fallback colour is used instead.
            if (titleBackground != null
                    && !titleBackground.isRecycled()) {
                titleLayout.setBackgroundDrawable(
                        new BitmapDrawable(titleBackground));
            } else {
                titleLayout.setBackgroundColor(
                        getResources().getColor(R.color.color_eef0ef));
            }
            titleBgView.setBackgroundResource(R.color.color_66000000);
        } else {
            titleLayout.setBackgroundColor(
                    getResources().getColor(R.color.transparent));
            titleBgView.setVisibility(View.GONE);
            channelNameView.setVisibility(View.GONE);
            channelNameView.startAnimation(
                    AnimationUtils.loadAnimation(appContext, R.anim.alpha_out));
        }
    }

    /**
     * Needs the dialog that loadData creates.
     */
    boolean isLoadingDialogShowing() {
        return loadingDialog.dialogIsShowIng();
    }

    void showLoadingDialog() {
        loadingDialog.showProgress(appContext.getResources()
                .getString(R.string.loading_text));
    }

    // 无网络时一秒后重试，否则重新加载第一页
    void reload() {
        // Offline: tries again every second through ReloadTimerCallback until the network returns
        // or the activity finishes. Online: resets paging, then fetches metadata and page 1 as a
        // pull-to-refresh, so the rows are replaced.
        if (!c_helper.c_fun.is_network_ok(appContext)) {
            new Handler().postDelayed(
                    new ReloadTimerCallback(this), 1000L);
        } else {
            resetPaging();
            fetchTopicsFromServer();
            loadFromServer(false, true, true);
        }
    }

    void loadMoreFromLocal() {
        loadFromLocal(true);
    }

    void showFooterLoading() {
        setFooterState(1);
    }

    /**
     * Recomputes the fields derived from channelInfo after the metadata callback replaces the
     * bean.
     */
    void updateChannelState() {
        channelType = channelInfo.getChannelTypeId();
        isJoined = channelInfo.getStatue() == 1;
    }

    /**
     * 获取当前的页码
     *
     * @return
     */
    public static int getPage() {
        // Static, so it belongs to the class; onDestroy resets it to 0.
        return page;
    }


    /** 主题发送成功的广播 */
    static class SendOkReceiver extends BroadcastReceiver {
        private final TopicListActivity activity;

        SendOkReceiver(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries a BroadcastData under "content" and an int type under
            // "msg_type". Only main message types with data are passed on.
            BroadcastData data = (BroadcastData) intent.getSerializableExtra("content");
            if (data != null && MsgUtils.isMainMessage(intent.getIntExtra("msg_type", 0))) {
                activity.onMessageSendOk(data);
            }
        }
    }

    /** 主题发送失败的广播 */
    static class SendFailedReceiver extends BroadcastReceiver {
        private final TopicListActivity activity;

        SendFailedReceiver(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastData data = (BroadcastData) intent.getSerializableExtra("content");
            if (data != null && MsgUtils.isMainMessage(intent.getIntExtra("msg_type", 0))) {
                activity.onMessageSendFailed(data);
            }
        }
    }

    /** 发送时被禁言的广播：记下禁言状态，主题标为发送失败 */
    static class ShutUpReceiver extends BroadcastReceiver {
        private final TopicListActivity activity;

        ShutUpReceiver(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastData data = (BroadcastData) intent.getSerializableExtra("content");
            if (data != null && MsgUtils.isMainMessage(intent.getIntExtra("msg_type", 0))) {
                // Saves "1" under the user_prohibit_status preference before marking the row
                // failed and showing the shut-up toast.
                c_preference.set(context, "user_prohibit_status", "1");
                activity.onMessageSendFailed(data);
                WemeDialogs.showToast(activity.appContext, 0, 10,
                        activity.getResources().getString(R.string.shut_up_str));
            }
        }
    }

    /** 频道基本信息（1107）的回调 */
    static class TopicRequestCallback implements AsyncTaskCallback {
        private final TopicListActivity activity;

        TopicRequestCallback(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object object) {
            // Ignores results that arrive after finish() and any payload that is not a
            // ChannelBean.
            if (activity.isFinishing() || !(object instanceof ChannelBean)) {
                return;
            }
            activity.channelInfo = (ChannelBean) object;
            activity.updateChannelState();
            if (activity.firstLoad) {
                // 第一次拿到频道信息后才建列表，再取第一页主题
                activity.firstLoad = false;
                activity.setupListView();
                activity.loadFromServer(true, false, false);
            } else if (activity.headerController != null) {
                activity.headerController.setChannel(activity.channelInfo);
                activity.headerController.refresh();
            }
        }

        @Override
        public void onFailure(Object object) {
            if (activity.isFinishing()) {
                return;
            }
            // A channel-not-found error closes the screen through onChannelDeleted, whether or not
            // the list was built.
            if (AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5.equals(object)) {
                activity.onChannelDeleted();
            } else if (activity.firstLoad) {
                // Other failures matter only during first-time entry, where the offline retry view
                // replaces the loader; later failures keep the old metadata.
                activity.showLoadState(2);
            }
        }
    }

    /** 一页主题（1201）的回调 */
    static class TopicFetchCallback implements AsyncTaskCallback {
        private final TopicListActivity activity;

        TopicFetchCallback(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object object) {
            // Results that arrive after finish() are dropped, so nothing touches views that are
            // being torn down.
            if (activity.isFinishing()) {
                return;
            }
            // The payload must be the JSON String of one page.
            activity.dealWithGetData((String) object);
            // 下一页从本页最后一条主题开始
            if (activity.dataCount > 0) {
                // Pending rows are prepended at the front of cachedTopics, so when dataCount > 0
                // the last element is still a server row and its uuid works as the next cursor.
                ChannelMessageInfo last = (ChannelMessageInfo) activity.cachedTopics
                        .get(activity.cachedTopics.size() - 1);
                activity.cursor = last.getMainUuid();
            }
            activity.onTopicsLoaded();
        }

        @Override
        public void onFailure(Object object) {
            if (activity.isFinishing()) {
                return;
            }
            if (AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5.equals(object)) {
                activity.onChannelDeleted();
            } else {
                activity.onTopicsLoadFailed();
            }
        }
    }

    /** 无网络时的延迟重试 */
    static class ReloadTimerCallback implements Runnable {
        private final TopicListActivity activity;

        ReloadTimerCallback(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Stops the one-second retry chain once the activity is finishing.
            if (!activity.isFinishing()) {
                activity.reload();
            }
        }
    }

    /** 刷新按钮：回到顶部并重新加载第一页 */
    static class RefreshClickListener implements View.OnClickListener {
        private final TopicListActivity activity;

        RefreshClickListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ignored while a request is running. Otherwise it jumps to the top before reload
            // replaces the rows.
            if (activity.loading) {
                return;
            }
            activity.mlistview.setSelection(0);
            activity.reload();
        }
    }

    /** 刷新按钮按下时变暗 */
    static class RefreshTouchListener implements View.OnTouchListener {
        private final TopicListActivity activity;

        RefreshTouchListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            switch (event.getAction()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.6f);
                    break;
                case android.view.MotionEvent.ACTION_UP:
                case android.view.MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // Returns false so that the click listener still receives the tap after the alpha
            // change.
            return false;
        }
    }

    /** 返回 */
    static class BackClickListener implements View.OnClickListener {
        private final TopicListActivity activity;

        BackClickListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Goes through onBackPressed, so the return-to-home and canFinish rules apply here
            // too.
            activity.onBackPressed();
        }
    }

    /** 下拉刷新、上拉加载，滚动时切换标题栏样式 */
    static class ListScrollListener extends NewMyListView.SimpleOnRefreshListener {
        private final TopicListActivity activity;
        /**
         * Null until the first scroll event, so the first event always applies a title style;
         * after that the style changes only when the value flips.
         */
        private Boolean lastTransparent;

        ListScrollListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // A pull during a running request only stops the spinner.
            if (activity.loading) {
                activity.mlistview.onRefreshComplete();
                return;
            }
            activity.reload();
        }

        @Override
        public void onLoadMore() {
            // No load-more while loading, after the last page, or before setupListView has built
            // the adapter.
            if (activity.loading || activity.allLoaded || activity.adapter == null) {
                return;
            }
            activity.showFooterLoading();
            // The source follows showingCache, which loadFromLocal clears once the cache has no
            // more rows.
            if (activity.showingCache) {
                activity.loadMoreFromLocal();
            } else {
                activity.loadMoreFromServer(false, false);
            }
        }

        @Override
        public void onScrolls(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (activity.headerView == null) {
                return;
            }
            int offset = activity.getListScrollOffset(firstVisibleItem);
            // Transparent while the scroll is less than the header height minus the title bar
            // height. For example, 684-144=540, so an offset of 300 is transparent and 600 is
            // opaque.
            boolean transparent = offset < activity.headerHeight - activity.titleLayout.getHeight();
            if (lastTransparent == null || lastTransparent != transparent) {
                lastTransparent = transparent;
                activity.setTitleTransparent(transparent);
            }
        }
    }

    /** 发新主题：未登录时先登录 */
    static class NewTopicClickListener implements View.OnClickListener {
        private final TopicListActivity activity;

        NewTopicClickListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Goes to the topic input screen only when checkLoginStatus returns true. RECORD_LOGIN
            // is the request code that onActivityResult matches after a login.
            if (MsgUtils.checkLoginStatus(activity, RECORD_LOGIN)) {
                MessageActivityEntry.enterMainMsgInput(activity, activity.channelInfo, null,
                        "TopicListActivity", false);
            }
        }
    }

    /** 整表刷新后回到顶部 */
    static class DelayedRefreshRunnable implements Runnable {
        private final TopicListActivity activity;

        DelayedRefreshRunnable(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Skipped when the activity is finishing by the time the delayed post runs.
            if (!activity.isFinishing()) {
                activity.mlistview.setSelection(0);
            }
        }
    }

    /** 加载失败界面的重新加载 */
    static class ReloadClickListener implements View.OnClickListener {
        private final TopicListActivity activity;

        ReloadClickListener(TopicListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Metadata is always fetched again. During first-time entry the metadata callback then
            // requests page 1 itself; otherwise page 1 is requested here with the full-screen
            // loader.
            activity.fetchTopicsFromServer();
            if (!activity.firstLoad) {
                activity.loadFromServer(true, false, false);
            }
        }
    }

    /** 无网络界面的重试 */
    static class NoNetworkClickListener extends ReloadClickListener {
        /**
         * Has the same retry behaviour as ReloadClickListener, attached to the no-network error
         * view of state 4.
         */
        NoNetworkClickListener(TopicListActivity activity) {
            super(activity);
        }
    }
}
