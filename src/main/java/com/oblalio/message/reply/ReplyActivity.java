/*
 * Shows one topic: a header for the main post sits above reply rows, which resetListData builds
 * into listData from the essence, sent, failed, normal and related-topic lists. checkIntent
 * resolves the channel and main post from the entry bean, intent extras or local tables. checkData
 * fetches whatever is still missing from the server, and only then does initView build the header
 * and adapter. getServerData pages replies from the server, stores them locally and rebuilds the
 * list, using the JUDGE flags so refreshes and load-mores do not overlap. New replies are saved
 * locally and sent by broadcast, and the receivers and EventBus handlers apply results, edits and
 * deletions.
 */
package com.oblalio.message.reply;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.bitmap.factory.c_bmp_cache;
import com.oblalio.comm.bitmap.interface_ex.i_bmp_cache;
import com.oblalio.comm.db.GameIdentityDbHelper;
import com.oblalio.comm.db.MedalDbHelper;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.CompatibleUtils;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.game.helper.GameTabHttpHelper;
import com.oblalio.group.R;
import com.oblalio.home.helper.DataHelper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.BroadcastData;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EmoJiCardBean;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.bean.EventPostAtBean;
import com.oblalio.message.bean.EventPostShareBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.bean.ReplyItemBean;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.TopicDetailJumpDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.reply.adapter.ReplyItemAdapter;
import com.oblalio.message.reply.adapter.TopicManagerPopupAdapter;
import com.oblalio.message.reply.holder.BottomInputFragment;
import com.oblalio.message.reply.view.ReplyActivityHeadViewHolder;
import com.oblalio.message.reply.view.ReplyHeader;
import com.oblalio.message.reply.view.ReplyHeaderStrategyView;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.interf.GameDownAnimationInfter;
import com.oblalio.strategy.helper.StrategyData;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.SwipeRefreshLayout;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复页面
 */
public class ReplyActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Suffix appended to the main uuid to form the preference key that checkChennalOpenStatu
     * reads. An empty value or "1" under that key turns the channel view on; any other value turns
     * it off.
     */
    public final static String CHANNELOPENTYPE = "channel_open_type";
    /**
     * Static, so a single cache object is created when the class loads and is shared by every
     * instance of this activity and by any class that reads the field.
     */
    public static i_bmp_cache replyImg = c_bmp_cache
                    .create_c_native_in_disk();
    /**
     * Index of the chosen sort option, passed as the sort argument of getReplyMessageByPage. Its
     * values equal the positions of the popup rows, because getScanModePopupWindow adds the
     * ascending, descending and author-only labels in the order of the SORT_MODE constants.
     */
    private int sortMode = SORT_MODE_ASC;
    /** 主消息的id **/
    private String mainUuid;
    /** 频道 **/
    private ChannelBean mChannelBean;
    /**
     * Entry source read from EnterReplyParamsBean. checkIntent branches on it and initView
     * compares it with "NotifyCenterList" for statistics. Both calls use comeFrom.equals, so the
     * entry bean must carry a non-null value.
     */
    private String comeFrom;
    /** 本地数据 **/
    private List<ReplyItemBean> replysFailed;
    /**
     * Backing list of ReplyItemAdapter. The adapter is built with this exact object, so every
     * rebuild clears it and refills it in place; assigning a new list would leave the adapter
     * showing the old one. Row types used here are 0 for replies, 1 for title rows built from a
     * Bundle, 3 for the gray separator and 4 for related topics.
     */
    private List<ReplyItemBean> listData;
    /**
     * Replies sent during this visit, added by onEvent(ChannelMessageDetail). resetListData shows
     * them newest first above failed and normal replies, updataMsgState moves rows between this
     * list and replysFailed, and a successful refresh clears it because the server page then
     * contains them.
     */
    private List<ReplyItemBean> sendData;
    /**
     * Essence replies, filled from the local table in getLocalData and from the server in
     * getServerData. Their count also decides where selectTop scrolls.
     */
    private List<ReplyItemBean> essanceMsgList;
    /**
     * Normal replies in the chosen order. getLocalData replaces this list object, while
     * getServerData clears and appends to it. Whether it is empty decides whether the "all
     * replies" title and the no-more footer appear.
     */
    private List<ReplyItemBean> normalMsgList;
    /**
     * Related topics returned by the server as type-4 rows. deleteRelatedTopic and
     * onEvent(UpdateMsgStatusEventBusBean) edit them in place before a rebuild.
     */
    private List<ReplyItemBean> relatedMsgList;
    /**
     * First and last of normalMsgList after sorting. lastItem's reply uuid is the cursor sent for
     * load-more. getServerData nulls both when a refresh starts, so a refresh always asks for the
     * first page with an empty cursor.
     */
    private ReplyItemBean firstItem;
    private ReplyItemBean lastItem;
    /** 精彩回复的标题行 **/
    private ReplyItemBean essenceTitleItem;
    /** 灰色分隔条 **/
    private ReplyItemBean grayLineItem;
    /** 全部回复的标题行 **/
    private ReplyItemBean allTitleItem;
    /** 相关话题 **/
    private ReplyItemBean relatedTopicItem;
    /** 数据库操作方法的引用 **/
    private IChannelMsgDBHelper dbHelper;
    /**
     * Label inside the sort bar. Its arrow icon flips up while the popup is open and down when it
     * closes, and resetSortView reads its text to pick a provisional sort direction.
     */
    private TextView sortModeText;
    /**
     * Created lazily on the first showScanModePop call and reused on every later one.
     */
    private PopupWindow scanModePopupWindow;
    /**
     * Sort bar view that was clicked. resetSortView disables it and shows the progress bar inside
     * it until the reload finishes.
     */
    private View sortLayout;
    /**
     * Main post. It is replaced by refreshes, by single-reply loads and by edit events. initView,
     * sending and exit all dereference it, so check() and checkData must see it set before the
     * list is built.
     */
    private ChannelMessageDetail messageDetailMain;
    /**
     * Set only when the entry source is "ProfileMsgList".
     */
    private ChannelMessageDetail messageDetailReply;
    /** TITLE **/
    private TextView title;
    /**
     * Either ReplyHeaderStrategyView, used for strategy or news posts, or
     * ReplyActivityHeadViewHolder for other posts. An edit event rebuilds it, and gameInfoExposure
     * only works with the second kind.
     */
    private ReplyHeader headViewHolder;
    /**
     * Kept so that onEvent(ChannelMessageDetail) can remove the old header from the list before
     * adding a rebuilt one.
     */
    private View mListViewHeadView;
    private ReplyItemAdapter mAdapter;
    private NewMyListView mListView;
    private StatusView mStatusView;
    /** 输入框 **/
    private BottomInputFragment bottomFragment;
    /**
     * Channel id from the intent or the channel bean. It keys the medal and game identity queries
     * and the channel reload in onRestart.
     */
    private String channelId;
    /**
     * Created in initView and shared with bottomFragment, which calls back into it when the input
     * bar opens or closes.
     */
    private LocationItemInputChanged inputChanged;
    /** 阴影层 **/
    private View shadeView;
    /** 单条评论模式单条评论的id **/
    private String scanReplyUuid;
    /**
     * Pull-to-refresh container. Its onRefresh starts a server refresh, and loadDone always turns
     * its spinner off.
     */
    private SwipeRefreshLayout refreshContainer;
    /** 回复@的信息 **/
    private String atUserId = "";
    /**
     * Uuid of the reply being answered. It is empty when no floor is targeted, and in single-reply
     * mode checkIntent presets it to the viewed reply.
     */
    private String atMsgUuId = "";
    /**
     * Starts at "0", but clearAt and the unlocked branch of onEvent(EventPostAtBean) reset it to
     * an empty string.
     */
    private String atMsgFloorNum = "0";
    /**
     * Index into listData of the reply being answered. onEvent(ChannelMessageDetail) reads that
     * row to decide whether a new @ reply can be inserted directly beneath it.
     */
    private int atMsgPosition = 0;
    /** 数据操作参数 **/
    private final int pageSize = 30;
    /**
     * Always 1, taken from getCurrentPageNum. It is sent only with refresh requests; load-more
     * requests send 0 and rely on the lastItem cursor.
     */
    private final int pageNum = getCurrentPageNum();
    /**
     * Set by the title back button before onBackPressed runs, and cleared again inside
     * onBackPressed.
     */
    private boolean isAppBack;
    /**
     * Static and constant, so the field initializer above can call it before the constructor body
     * runs.
     */
    public static int getCurrentPageNum() {
            return 1;
    }
    /**
     * True when checkData had to fetch the main post or the single reply. initView then skips the
     * local load and the first refresh, since that data was already loaded on the way in.
     */
    private boolean isLoadMain;
    /**
     * Read in init, and read again in onActivityResult after the login request returns OK, so
     * later requests carry the logged-in user.
     */
    private String currentUserId;
    /** 勋章系列 **/
    private HashMap<String, GameIdentityBean> gameIdentityMap = new HashMap<String, GameIdentityBean>();
    /**
     * User id to medals for reply rows, shared with ReplyItemAdapter by reference. Entries are
     * only added or overwritten in this code, never removed.
     */
    private HashMap<String, List<MedalBean>> medalHashMap = new HashMap<String, List<MedalBean>>();
    /**
     * Medals and game identity of the main post's author. queryHeadViewMedalAndIdentityInfo
     * replaces these objects rather than changing them, so the header only sees new values when
     * they are passed again through getView or fillData.
     */
    private List<MedalBean> headviewBeans = new ArrayList<MedalBean>();
    private GameIdentityBean headviewIdentityBean = new GameIdentityBean();
    /**
     * Set only for the "NotifyCenterList" entry. The notify methods attach it to their events when
     * present.
     */
    private String notificationId;
    /**
     * Overlay created on each setMyselfAnimat call to host the flying icon.
     */
    private ViewGroup anim_mask_layout;
    /**
     * Three-dot menu button in the title bar. It also supplies the end point of the download
     * animation.
     */
    private TextView operateTextV;
    /** 话题关闭 **/
    private RelativeLayout closeDiscussRl;
    /**
     * Clickable area around operateTextV. Its click is forwarded to headViewHolder.menuClick.
     */
    private View menuView;
    /**
     * Set by the main-post-deleted event and consumed in onResume, so related-topic cleanup
     * happens when this screen is next shown.
     */
    private boolean isDeleteMain;
    /**
     * Uuid carried by that deletion event. onResume clears it after deleteRelatedTopic runs.
     */
    private String deleteMainUuid;
    /**
     * Read only in the "NotifyCenterList" branch. A non-empty value makes checkIntent take the @
     * user and nickname from the entry bean.
     */
    private String notificationType = "";
    /**
     * Shared download manager. downloadListener is attached in onResume and detached in onStop.
     */
    private GameDownloadManager downloadManager;
    /**
     * Download id to game row holder. It is passed into both header constructors, and download
     * callbacks and install broadcasts ignore ids that are not in it.
     */
    private Map<String, RedGameHolder> map = new HashMap<String, RedGameHolder>();
    // 游戏安装状态变化时刷新头部
    private BroadcastReceiver receiver = new BroadcastReceiver() {
            // Registered in onResume and unregistered in onStop, so install changes are only
            // handled while the screen is started.
            @Override
            public void onReceive(Context context, Intent intent) {
                    // Reacts to two app-specific install actions; any other action is ignored.
                    if ("com.oblalio.group.installed.app.success".equals(intent.getAction())
                                    || "com.oblalio.group.installing.game".equals(intent.getAction())) {
                            String downloadId = intent.getStringExtra("gameId");
                            // The header is refreshed only when the broadcast's game id belongs to
                            // a row on this page and the header exists.
                            if (map.get(downloadId) != null && headViewHolder != null) {
                                    headViewHolder.updateArticleView();
                                    if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                    }
                            }
                    }
            }
    };
    /**
     * Whether the header shows the channel guide. Intent extras and preferences set it at entry,
     * and each server page overwrites it through bean.isShowGuide.
     */
    private boolean isShowChannelView;
    /**
     * Labels for the sort popup, in SORT_MODE order.
     */
    private List<String> sortModeArray;
    /**
     * True from onCreate until the first onStop. onResume uses a false value to detect a return to
     * the screen, then clears visibleList so visible games are reported again.
     */
    private boolean isShowActivity;
    /**
     * what codes for handler messages posted by downloadListener.
     */
    private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED = 0;
    private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED = 1;
    private static final int HANDLER_TAG_DOWNLOAD_FAILED = 2;
    /**
     * Built in init and attached or detached by onResume and onStop. It forwards events only for
     * ids in map.
     */
    private IDownloadListener downloadListener;

    // 真假判定
    private class Judge {
            /** 刷新标志 **/
            boolean isRefreshing;
            /** 读取更多 **/
            boolean isLoading;
            /** 是否还有更多 **/
            boolean hasMore = true;
            /**
             * Mirror of the lock flag stored in preferences under the main uuid. setIsMainLock
             * writes it and checkMainIsLock reloads it.
             */
            boolean isMainLocked;
            /** 是否是单条回复模式 **/
            boolean isSingle;
            /**
             * Sort direction passed to MessageHelper.sort for server pages. resetSortView sets it,
             * and getLocalData always sorts ascending.
             */
            boolean isDesc;
            /** 是不是需要更多 **/
            boolean isNeedLoadMore() {
                    // Load-more is allowed only when no request is running, the server reported
                    // more pages and single-reply mode is off. For example, while a refresh is
                    // running isRefreshing is true, so scrolling to the bottom sends no request.
                    return !isLoading && !isRefreshing && hasMore && !isSingle;
            }
    }

    /**
     * Shared flags read and written by getServerData, loadDone, checkData and the scroll listener.
     */
    public final Judge JUDGE = new Judge();
    /**
     * Values equal the popup positions, so addPopListener stores the clicked position directly as
     * sortMode.
     */
    private final static int SORT_MODE_ASC = 0;// 顺序模式
    private final static int SORT_MODE_DESC = 1;// 倒序模式
    private final static int SORT_MODE_AUTHOR = 2;// 只看楼主模式

    /**
     * Registers with EventBus first and unregisters in onDestroy. The layout must be set before
     * init, because init looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            EventBus.getDefault().register(this);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.message_reply_activity);

            // When the tinted status bar is enabled, the root layout keeps its content out from
            // under the status bar.
            if (CommHelper.isOpentTintStatys()) {
                    findViewById(R.id.reply_layout).setFitsSystemWindows(true);
            }
            CommHelper.enableTintStatusbar(this);
            // init runs before registerBroadcast, so mListView exists when the network listener is
            // registered.
            init();
            registerBroadcast();
            isShowActivity = true;
    }

    /**
     * Loads entry data and wires up views. If checkIntent rejects the entry, no list or view is
     * set up and the activity finishes after 300 ms; otherwise checkData decides whether initView
     * can run at once or after a fetch.
     */
    private void init() {
            dbHelper = new ChannelMsgDBlHelperImpl();
            currentUserId = UserInfoBean.getUserId(mActivity);
            downloadManager = GameDownloadManager.getInstance(getApplicationContext());
            if (checkIntent()) {
                    // The lists are created only on the accepted path, so every later method that
                    // touches them assumes checkIntent succeeded.
                    sendData = new ArrayList<ReplyItemBean>();
                    essanceMsgList = new ArrayList<ReplyItemBean>();
                    normalMsgList = new ArrayList<ReplyItemBean>();
                    listData = new ArrayList<ReplyItemBean>();
                    replysFailed = new ArrayList<ReplyItemBean>();
                    relatedMsgList = new ArrayList<ReplyItemBean>();
                    // 获取普通的话题详情的标题
                    menuView = findViewById(R.id.title_options_fl);
                    operateTextV = (TextView) findViewById(R.id.title_options_tv);
                    operateTextV.setBackgroundResource(R.drawable.more_three_point);
                    title = (TextView) findViewById(R.id.title_title_tv);
                    // 点击标题栏选项事件
                    initTitleOpt();
                    // 刷新控件
                    refreshContainer = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
                    // Pull-down starts a full refresh unless one is already running. It also drops
                    // the @ target when nothing has been typed.
                    refreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                            @Override
                            public void onRefresh() {
                                    // A second pull during a refresh does not start another
                                    // request.
                                    if (!JUDGE.isRefreshing) {
                                            StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,
                                                            StatisticsConstant.REPLY_P_PULL_DOWN_ACTION_1821,
                                                            AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                                            refreshContainer.setRefreshing(true);
                                            // 下拉获取最新的数据
                                            getServerData(true, null);
                                    }
                                    // The @ target survives a refresh when the user has typed
                                    // text, picked pictures or chosen a big emoji, as checked by
                                    // hasInput.
                                    if (!hasInput()) {
                                            clearAt();
                                    }
                            }
                    });
                    /** ---------------关闭的布局--------------- **/
                    closeDiscussRl = (RelativeLayout) findViewById(R.id.close_discuss_rl);
                    // Hidden until setBottomBarStatus finds the topic locked.
                    closeDiscussRl.setVisibility(View.GONE);
                    bottomFragment = (BottomInputFragment) getSupportFragmentManager()
                                    .findFragmentById(R.id.reply_msg_input_bar_faragment);
                    mListView = (NewMyListView) findViewById(R.id.msg_reply_listview);
                    mStatusView = (StatusView) findViewById(R.id.status_view);
                    // Title text for the pull-load view. Strategy posts with both a channel name
                    // and a category get the formatted strategy title; all other posts keep the
                    // default topic title.
                    String replyStr = getString(R.string.topic_detial);
                    String channelTitle = mChannelBean != null ? mChannelBean
                                    .getChannelName() : "";
                    String categortyStr = messageDetailMain != null ? messageDetailMain
                                    .getCategoryName() : "";
                    if (messageDetailMain != null) {
                            if (messageDetailMain.isStrategy()) {
                                    if (!TextUtils.isEmpty(channelTitle)
                                                    && !TextUtils.isEmpty(categortyStr)) {
                                            replyStr = getString(R.string.strategy_title,
                                                            channelTitle, categortyStr);
                                    }
                            } else if (messageDetailMain.isNews()) {
                                    replyStr = getString(R.string.topic_detial);
                            }
                    }
                    // The list shows a progress bar and this title in the title bar during pull
                    // loading.
                    mListView.setPullLoadView((ProgressBar) findViewById(R.id.title_title_progressBar),
                                    title, replyStr);
                    mStatusView.setContentView(mListView);
                    mListView.setLineViewStatus(View.VISIBLE);

                    // Reload and retry both run checkData again with the shared callback, so
                    // either button repeats the full entry check.
                    mStatusView.setOnReloadListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                    checkData(callback);
                            }
                    });

                    mStatusView.setOnRetryListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                    checkData(callback);
                            }
                    });
                    // Download callbacks only post messages to handler. Progress, failure and
                    // status changes for ids outside map are dropped.
                    downloadListener = new IDownloadListener() {

                            @Override
                            public void onSpeedChanged(String gameId, long speed,
                                            int totalSize) {
                            }

                            @Override
                            public void onProgressChanged(String gameId,
                                            GameDownloadInfo downloadInfo) {
                                    if (map.get(gameId) != null) {
                                            handler.obtainMessage(
                                                            HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED,
                                                            downloadInfo).sendToTarget();
                                    }
                            }

                            @Override
                            public void onFailed(String gameId, String url, String filePath,
                                            int errorCode) {
                                    // A failure posts two messages: a toast carrying the error
                                    // code, then a status change that redraws the header.
                                    if (map.get(gameId) != null) {
                                            handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED,
                                                            errorCode).sendToTarget();
                                            handler.obtainMessage(
                                                            HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, gameId)
                                                            .sendToTarget();
                                    }
                            }

                            @Override
                            public void onDownloadStatusChanged(String gameId,
                                            GameDownloadInfo downloadInfo) {
                                    if (map.get(gameId) != null) {
                                            handler.obtainMessage(
                                                            HANDLER_TAG_DOWNLOAD_STATUS_CHANGED,
                                                            downloadInfo).sendToTarget();
                                    }
                            }
                    };
                    // On success this reaches callback.onOk, which shows the content and calls
                    // initView.
                    checkData(callback);
            } else {
                    // The delay lets the toast shown by checkIntent appear before the screen
                    // closes.
                    exit(300L);
            }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new AvoidLeakHandler<ReplyActivity>(this) {

            @Override
            protected void handleMessageEx(Message msg, ReplyActivity activity) {
                    if (activity != null) {
                            switch (msg.what) {
                                    case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED:
                                            GameDownloadInfo downloadInfo = (GameDownloadInfo) msg.obj;
                                            // Progress is applied only when the holder at that id
                                            // still shows the same game, so a recycled holder
                                            // bound to another game is left alone.
                                            Object o = map.get(downloadInfo.getDownloadId());
                                            if (o instanceof RedGameHolder) {
                                                    RedGameHolder holder = (RedGameHolder) o;
                                                    if (downloadInfo.getDownloadId()
                                                                    .equals(holder.getGameBean().getId())) {
                                                            holder.updateProgress(
                                                                            downloadInfo.getTotalSize(),
                                                                            downloadInfo.getCompleteSize());
                                                    }
                                            }
                                            break;
                                    case HANDLER_TAG_DOWNLOAD_FAILED:
                                            // The failure message carries the error code as an
                                            // Integer in obj, and it is unboxed here.
                                            int errorCode = (Integer) msg.obj;
                                            GameDownloadHelper
                                                            .showDownloadFailedToast(getApplicationContext(),
                                                                            errorCode);
                                            break;
                                    case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED:
                                            // 更新头部
                                            if (headViewHolder != null) {
                                                    headViewHolder.updateArticleView();
                                                    if (mAdapter != null) {
                                                            mAdapter.notifyDataSetChanged();
                                                    }
                                            }
                                            break;
                            }
                    }
            }
    };

    // 查询频道数据
    private interface ICheckDataCallback {
            /**
             * onOk means the channel and the main post, or the single reply, are ready; onBad
             * means a fetch failed.
             */
            void onOk();

            void onBad();
    }

    /**
     * Default result handler: on success it shows the list and builds it with initView; on failure
     * it shows the status view's failed state.
     */
    private ICheckDataCallback callback = new ICheckDataCallback() {

            @Override
            public void onOk() {
                    mStatusView.showContentView();
                    initView();
            }

            @Override
            public void onBad() {
                    mStatusView.showFailed();
            }
    };

    /**
     * Builds the header, adapter and list listeners, then fills data. It assumes mChannelBean and
     * messageDetailMain are set, since both are dereferenced without checks.
     */
    private void initView() {
            mListView.setHeadbackgroud(R.color.color_eaeaea);
            mListView.setAllHeadbackgroud(R.color.color_eaeaea);
            mListView.setScrollingCacheEnabled(false);
            shadeView = findViewById(R.id.reply_shade_view);
            // The shade covers the list while the input bar is open. A touch collapses the bar and
            // drops an @ target that has no input.
            shadeView.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                            // 点击阴影层关闭键盘
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    bottomFragment.setEmojiOrPics(false);
                                    bottomFragment.setBarRetractOrSpread(BottomInputFragment.RETRACE_BAR);
                                    bottomFragment.hideBottom();
                                    if (!hasInput()) {
                                            clearAt();
                                    }
                            }
                            // Returning true consumes every touch, so the list under the shade
                            // cannot be scrolled or tapped while it is visible.
                            return true;
                    }
            });
            inputChanged = new LocationItemInputChanged();
            bottomFragment.setOnInputChangedListener(inputChanged);
            bottomFragment.setOnClickListener(this);
            // The input bar receives the channel and main uuid it needs before any send can
            // happen.
            bottomFragment.setChannelId(mChannelBean.getChannelId(), mainUuid);
            // Strategy and news posts share ReplyHeaderStrategyView and differ only in the title
            // and statistics code. Every other post uses ReplyActivityHeadViewHolder.
            if (messageDetailMain.isStrategy()) {
                    headViewHolder = new ReplyHeaderStrategyView(this, messageDetailMain,
                                    mChannelBean, isShowChannelView, downloadManager, map);
                    title.setText(getResources().getString(R.string.strategy_title,
                                    mChannelBean.getChannelName(),
                                    messageDetailMain.getCategoryName()));
                    // Only entries from the notification list record this statistics event, using
                    // a code specific to strategy posts.
                    if (comeFrom.equals("NotifyCenterList")) { // 从通知进来
                            StatisticsUtil.statisticsDataHelper(mActivity,
                                            AppDefine.NA,
                                            "1872",
                                            AppDefine.NA, mainUuid, mChannelBean
                                                            .getChannelId(),
                                            AppDefine.NA);
                    }
            } else if (messageDetailMain.isNews()) {
                    headViewHolder = new ReplyHeaderStrategyView(this, messageDetailMain,
                                    mChannelBean, isShowChannelView, downloadManager, map);
                    title.setText(R.string.topic_detial);
                    // Same rule as the strategy branch, with the news post code.
                    if (comeFrom.equals("NotifyCenterList")) { // 从通知进来
                            StatisticsUtil.statisticsDataHelper(mActivity,
                                            AppDefine.NA,
                                            "1883",
                                            AppDefine.NA, mainUuid, mChannelBean
                                                            .getChannelId(),
                                            AppDefine.NA);
                    }
            } else {
                    headViewHolder = new ReplyActivityHeadViewHolder(this, mActivity,
                                    messageDetailMain, mChannelBean, isShowChannelView,
                                    downloadManager, map);
                    title.setText(R.string.topic_detial);
            }
            // The header gets the author's medals and identity that checkIntent or the
            // single-reply load queried earlier.
            mListViewHeadView = headViewHolder.getView(mListView,
                            headviewBeans, headviewIdentityBean);
            mListView.addHeaderView(mListViewHeadView);
            // Admin ids arrive as one comma-separated string. For example "a,b" becomes {"a","b"};
            // an empty string leaves the array null.
            String channelManagerStr = mChannelBean.getChannelAdminUsers();
            String[] channelManagerId = null;
            if (!TextUtils.isEmpty(channelManagerStr)) {
                    channelManagerId = channelManagerStr.split(",");
            }
            // The adapter shares listData and both maps by reference, so later updates to them
            // show up after notifyDataSetChanged.
            mAdapter = new ReplyItemAdapter(mActivity, this, listData,
                            mChannelBean.getChannelId(), channelManagerId, medalHashMap,
                            gameIdentityMap);
            mListView.setAdapter(mAdapter);
            // Tapping the top view scrolls the list back to the start.
            MsgUtils.clickTitleToTop(mActivity,
                            findViewById(R.id.msg_reply_top_view), mListView);
            mListView
                            .setOnRefreshListener(new NewMyListView.OnRefreshListener() {
                                    @Override
                                    public void onScrolls(AbsListView view,
                                                    int firstVisibleItem, int visibleItemCount,
                                                    int totalItemCount) {
                                    }

                                    @Override
                                    public void onScrollStatesChanged(AbsListView view,
                                                    int scrollState) {
                                            // Game exposure is measured only when scrolling stops,
                                            // not on every scroll frame.
                                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                                    gameInfoExposure();
                                            }
                                    }

                                    @Override
                                    public void onRefresh() {
                                            // 无需实现
                                    }

                                    @Override
                                    public void onLoadMore() {
                                            // The footer callback may fire repeatedly;
                                            // isNeedLoadMore keeps overlapping or useless requests
                                            // from going out.
                                            if (JUDGE.isNeedLoadMore()) {
                                                    StatisticsUtil
                                                                    .statisticsDataHelper(
                                                                                    mActivity,
                                                                                    AppDefine.NA,
                                                                                    StatisticsConstant.REPLY_P_PULL_UP_ACTION_1822,
                                                                                    AppDefine.NA,
                                                                                    AppDefine.NA,
                                                                                    AppDefine.NA,
                                                                                    AppDefine.NA);
                                                    getServerData(false, null);
                                            }
                                    }

                            });
            // Failed and sending replies are loaded first so that the first resetListData, inside
            // getLocalData, already includes them.
            getLocalFailedData();
            // In the normal path, cached rows are shown at once and a server refresh follows. When
            // the main post was fetched first, the lists are already filled and only single-reply
            // mode needs extra setup.
            if (!isLoadMain) {
                    getLocalData();
                    getServerData(true, null);
            } else {
                    // Single mode hides the load-more footer, because isNeedLoadMore is false
                    // while isSingle is set.
                    if (JUDGE.isSingle) {
                            mListView
                                            .changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                            mAdapter.notifyDataSetChanged();
                            headViewHolder.updateMainMsg(messageDetailMain);
                            // resetListData(ChannelMessageInfo) puts a title row at listData index
                            // 0 and the reply at index 1. With one header view, position 1 + 1 = 2
                            // scrolls to that reply.
                            mListView.setSelection(mListView.getHeaderViewsCount() + 1);
                    }
            }
    }

    /**
     * True only when both the channel and the main post are known. pressBack exits at once when
     * this fails.
     */
    public boolean check() {
            return mChannelBean != null && messageDetailMain != null;
    }

    /** 标题栏的点击事件 **/
    private void initTitleOpt() {
            // The title back button marks the back as coming from the app, then reuses the system
            // back handling.
            findViewById(R.id.title_back_iv).setOnClickListener(
                            new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                            isAppBack = true;
                                            onBackPressed();
                                    }
                            });
            // 三个点的图片
            menuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // headViewHolder is null until initView runs, so taps before then do
                            // nothing.
                            if (headViewHolder != null) {
                                    headViewHolder.menuClick(menuView);
                            }
                    }
            });
    }

    @Override
    protected void onRestart() {
            super.onRestart();
            // 重新读取频道信息
            if (ChannelInfoDbUtil.isChannelExist(mActivity, channelId)) {
                    mChannelBean = ChannelInfoDbUtil.getChannelInfo(mActivity,
                                    channelId, UserInfoBean.getUserId(mActivity));
                    if (headViewHolder != null) {
                            headViewHolder.setTitleChannelData(mChannelBean);
                    }
            }
    }

    @Override
    protected void onResume() {
            super.onResume();
            // 统计主贴详情页
            if (mChannelBean != null) {
                    StatisticsUtil.statisticsDataHelper(mActivity,
                                    StatisticsConstant.TOPIC_DETAIL_PAGE_1900,
                                    AppDefine.NA, AppDefine.NA, AppDefine.NA, mChannelBean.getChannelId(), AppDefine.NA);
            }
            // Restores the input hint when an @ target came from the entry bean and has a
            // nickname.
            if (!TextUtils.isEmpty(atMsgUuId) && !TextUtils.isEmpty(atUserId)
                            && !TextUtils.isEmpty(atMsgNickName)) {
                    setAt();
            }
            // The flag and uuid are cleared after use, so the cleanup runs once per deletion
            // event.
            if (isDeleteMain && !TextUtils.isEmpty(deleteMainUuid)) {
                    deleteRelatedTopic();
                    isDeleteMain = false;
                    deleteMainUuid = "";
            }
            if (downloadManager != null) {
                    downloadManager.addDownloadListener(downloadListener);
            }

            // Paired with the unregister in onStop. receiver is never reassigned, so this branch
            // runs on every resume.
            if (receiver != null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.oblalio.group.installed.app.success");
                    filter.addAction("com.oblalio.group.installing.game");
                    registerReceiver(receiver, filter);
            }

            if (headViewHolder != null) {
                    // 更新头部
                    headViewHolder.updateArticleView();
                    if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                    }
            }

            // On a return to the screen the exposure history is cleared, so games already visible
            // are counted again.
            if (!isShowActivity) {
                    visibleList.clear();
                    gameInfoExposure();
            }

            // From here on, receivers and events that check isActivityShow act on their messages.
            isActivityShow = true;
            // The shared group title bar in this layout is hidden on every resume.
            RelativeLayout group_title_relat = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
            group_title_relat.setVisibility(View.GONE);
    }

    /**
     * Removes the related topic whose main uuid matches deleteMainUuid, if one is listed, and
     * rebuilds the rows. Only type-4 rows hold a ChannelMessageDetail, which is why the cast is
     * guarded by the type.
     */
    private void deleteRelatedTopic() {
            if (relatedMsgList != null && relatedMsgList.size() > 0
                            && !TextUtils.isEmpty(deleteMainUuid)) {
                    boolean isNotify = false;
                    for (int i = 0; i < relatedMsgList.size(); i++) {
                            ReplyItemBean bean = relatedMsgList.get(i);
                            // The read flag is cleared only for the deleted related topic.
                            if (bean.getType() == 4) {
                                    ChannelMessageDetail beanD = (ChannelMessageDetail) bean
                                                    .getObject();

                                    if (deleteMainUuid.equals(beanD.getMainUuid())) {// 说明相关话题里有需要删除的话题
                                            TopicIsReadDbHelper.getIntance().deleteReadData(mActivity,
                                                            beanD.getMainUuid());
                                            isNotify = true;
                                            // Stopping after the removal means the loop never
                                            // reads past the shifted index; at most one related
                                            // topic is removed per call.
                                            relatedMsgList.remove(i);
                                            break;
                                    }
                            }
                    }
                    // The list is rebuilt only when something was removed.
                    if (isNotify) {
                            resetListData();
                    }

            }
    }

    @Override
    protected void onStop() {
            super.onStop();
            isActivityShow = false;
            if (downloadManager != null) {
                    downloadManager.removeDownloadListener(downloadListener);
            }
            if (receiver != null) {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; the catch keeps onStop from crashing in that case.
                    try {
                            unregisterReceiver(receiver);
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
            }
            // Marks that the screen has been stopped once, so the next onResume re-reports game
            // exposure.
            isShowActivity = false;
    }

    @Override
    protected void onDestroy() {
            EventBus.getDefault().unregister(this);
            unregisterBroadcast();
            super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (bottomFragment != null) {
                    bottomFragment.onActivityResult(requestCode, resultCode, data);
            }
            // 1001 is the request code that onSendButtonClick passes to MsgUtils.checkLoginStatus.
            // After an OK result the user id is reread and the header redrawn for that user.
            if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
                    currentUserId = UserInfoBean.getUserId(mActivity);
                    headViewHolder.updateMainMsg(messageDetailMain);
            }
    }

    /**
     * Reads EnterReplyParamsBean and fills channel, main post, @ target and single-reply fields
     * according to comeFrom. It returns false when a branch finds the channel id empty or the main
     * post missing locally, and init then finishes the activity. The branch chosen decides whether
     * mChannelBean may still be null, which checkData handles.
     */
    private boolean checkIntent() {
            boolean isEnter = true;
            if (getIntent() != null) {
                    EnterReplyParamsBean mReplyParamsBean = (EnterReplyParamsBean) getIntent()
                                    .getSerializableExtra("enterReplyChannelMsg");
                    comeFrom = mReplyParamsBean.getComeFrom();
                    mainUuid = mReplyParamsBean.getMainMsgUuId();
                    isShowChannelView = getIntent().getBooleanExtra("is_show_reply_top_info", true);
                    // Loads the saved lock state for this main uuid into JUDGE before anything
                    // else reads it.
                    checkMainIsLock();
                    checkChennalOpenStatu();
                    // Profile and best-topic entries carry the channel bean in the entry bean and
                    // the main post as an intent extra, so both are known without a database
                    // lookup.
                    if (comeFrom.equals("ProfileMsgList")) { // 从用户主页进来
                            mChannelBean = mReplyParamsBean.getChannelBean();
                            messageDetailMain = (ChannelMessageDetail) getIntent().getSerializableExtra("chanel_msg_detail_bean");
                            messageDetailReply = mReplyParamsBean.getMsgDetailReply();
                            channelId = messageDetailMain.getChannelId();
                    } else if (comeFrom.equals("BestTopicList")) {
                            mChannelBean = mReplyParamsBean.getChannelBean();
                            messageDetailMain = (ChannelMessageDetail) getIntent().getSerializableExtra("chanel_msg_detail_bean");
                            channelId = messageDetailMain.getChannelId();
                    } else if (comeFrom.equals("MsgCenterList")) { // 从消息中心进来
                            // The @ user is taken when the intent bean carries one.
                            if (!TextUtils.isEmpty(mReplyParamsBean.getAtUserId())) {
                                    atUserId = mReplyParamsBean.getAtUserId();
                                    atMsgNickName = mReplyParamsBean.getAtUserNickName();
                            }
                            channelId = getIntent().getStringExtra("ChannelId");
                            // Without a channel id nothing can be loaded, so a "maybe deleted"
                            // toast is shown and entry is refused.
                            if (TextUtils.isEmpty(channelId)) {
                                    WemeDialogs.showToast(mActivity, 0,
                                                    13, mActivity
                                                                    .getResources()
                                                                    .getString(
                                                                                    R.string.topic_maybe_delete));
                                    isEnter = false;
                            } else {
                                    // When this lookup leaves mChannelBean null, checkData fetches
                                    // the channel from the server before building the list.
                                    mChannelBean = ChannelInfoDbUtil.getChannelInfo(
                                                    mActivity, channelId, UserInfoBean
                                                                    .getUserId(mActivity));
                            }
                    } else if (comeFrom.equals("NotifyCenterList")) { // 从通知中心进来
                            // The notification entry takes the @ user from the entry bean only
                            // when a notification type is set.
                            notificationType = mReplyParamsBean.getNotificationType();
                            if (!TextUtils.isEmpty(notificationType)) {
                                    atUserId = mReplyParamsBean.getAtUserId();
                                    atMsgNickName = mReplyParamsBean.getAtUserNickName();
                            }
                            notificationId = mReplyParamsBean.getNotificationId();
                            channelId = getIntent().getStringExtra("ChannelId");
                            if (TextUtils.isEmpty(channelId)) {
                                    WemeDialogs.showToast(mActivity, 0,
                                                    13, mActivity
                                                                    .getResources()
                                                                    .getString(
                                                                                    R.string.topic_maybe_delete));
                                    isEnter = false;
                            } else {
                                    mChannelBean = ChannelInfoDbUtil.getChannelInfo(
                                                    mActivity, channelId, UserInfoBean
                                                                    .getUserId(mActivity));
                            }
                    } else if (comeFrom.equals("GroupTabNews")) {
                            // This entry gives only a channel id, so the channel bean is always
                            // fetched in checkData.
                            channelId = getIntent().getStringExtra("ChannelId");
                    } else if (comeFrom.equals("channelStrategyList")) {
                            // 攻略详情的channelid
                            channelId = getIntent().getStringExtra("ChannelId");
                            if (TextUtils.isEmpty(channelId)) {
                                    WemeDialogs.showToast(mActivity, 0,
                                                    13, mActivity
                                                                    .getResources()
                                                                    .getString(
                                                                                    R.string.topic_maybe_delete));
                                    isEnter = false;
                            } else {
                                    mChannelBean = ChannelInfoDbUtil.getChannelInfo(
                                                    mActivity, channelId, UserInfoBean
                                                                    .getUserId(mActivity));
                            }
                    } else {
                            // Any other source must pass a channel bean, and entry is refused
                            // unless the main post exists locally.
                            mChannelBean = mReplyParamsBean.getChannelBean();
                            channelId = mChannelBean.getChannelId();
                            if (!dbHelper.checkMessageExit(mActivity, mainUuid)) {
                                    WemeDialogs.showToast(mActivity, 0,
                                                    13, getResources().getString(
                                                    R.string.topic_maybe_delete));
                                    isEnter = false;
                            }
                    }
                    // 获取话题详情的数据
                    if (messageDetailMain == null) {
                            // The main post is read from the local table when the entry did not
                            // supply it. If it is absent there too, checkData fetches it from the
                            // server.
                            if (dbHelper.checkMessageExit(mActivity, mainUuid)) {
                                    messageDetailMain = MessageHelper
                                                    .convertChannelInfoToChannelDetail(
                                                                    mActivity,
                                                                    dbHelper.getChannelMessage(
                                                                                    mActivity, mainUuid));
                            }
                    }
                    // A reply uuid switches the screen to single-reply mode, and the new reply is
                    // pre-targeted at that reply.
                    scanReplyUuid = mReplyParamsBean.getReplyMsgUuId();
                    if (!TextUtils.isEmpty(scanReplyUuid)) {
                            JUDGE.isSingle = true;
                            atMsgUuId = scanReplyUuid;
                    }
                    if (messageDetailMain != null) {
                            messageDetailMain.setTopicIsRead(true);
                            // Extended text is not always carried with the post; a copy saved by
                            // getServerData is restored from TopicDetailJumpDBHelper.
                            if (TextUtils.isEmpty(messageDetailMain.getMessageTextExt())) {
                                    String	msgTextExt = TopicDetailJumpDBHelper.getIntance().queryData(mActivity, mainUuid);
                                    messageDetailMain.setMessageTextExt(msgTextExt);
                            }
                            // Header medals and identity are loaded here so that initView can pass
                            // them to the header's getView.
                            queryHeadViewMedalAndIdentityInfo(messageDetailMain
                                            .getSendUserId());
                    }
                    // 添加话题已读状态
                    TopicIsReadDbHelper.getIntance()
                                    .saveReadData(mActivity, mainUuid);
            } else {
                    // A missing intent refuses entry as well.
                    isEnter = false;
            }
            return isEnter;
    }

    /** 检查频道和主消息数据 **/
    private void checkData(ICheckDataCallback callback) {
            // Brings channel and main post to a ready state, then reports through the callback.
            // The missing channel is fetched first, and the method calls itself again once it
            // arrives. Single-reply mode then fetches the reply and main post together; a missing
            // main post is fetched by a refresh; otherwise onOk is called at once.
            if (mChannelBean == null) {
                    mStatusView.showLoading();
                    if (HttpUtil.checkNetWorkStatus(mActivity)) {
                            MessageHttpHelper.getChannelBeanById(mActivity, channelId,
                                            currentUserId, new AsyncTaskCallback() {
                                                    @Override
                                                    public void onSuccess(Object object) {
                                                            mChannelBean = (ChannelBean) object;
                                                            // Calling again with the new channel moves on to the
                                                            // main-post checks below.
                                                            checkData(callback);
                                                    }

                                                    @Override
                                                    public void onFailure(Object object) {
                                                            detailWhitErrorCode(object, false, channelId, mainUuid);
                                                            callback.onBad();
                                                    }
                                            });
                    } else {
                            // Without a network connection the status view's network state
                            // replaces the loading view, and neither callback method is called.
                            mStatusView.showNetwork();
                    }
            } else {
                    // 更新消息扫描数增加1
                    updateScanNums(mainUuid);
                    // Single mode always loads from the server, because it needs the viewed reply
                    // and the main post's lock state together.
                    if (JUDGE.isSingle) {
                            // 查询回复
                            // 先获取主消息
                            isLoadMain = true;
                            mStatusView.showLoading();
                            if (HttpUtil.checkNetWorkStatus(mActivity)) {
                                    loadSingleReplyAndMainMsg(scanReplyUuid, callback);
                            } else {
                                    mStatusView.showNetwork();
                            }
                    } else {
                            if (messageDetailMain == null) {
                                    // 去获取主消息
                                    isLoadMain = true;
                                    mStatusView.showLoading();
                                    if (HttpUtil.checkNetWorkStatus(mActivity)) {
                                            isLoadMain = true;
                                            // getServerData calls callback.onOk after saving the
                                            // main post from the refresh result, and onBad on
                                            // failure.
                                            getServerData(true, callback);
                                    } else {
                                            mStatusView.showNetwork();
                                    }
                            } else {
                                    callback.onOk();
                            }
                    }
            }
    }

    /**
     * Reports one more view of the main post. The response string, when non-empty, is parsed as
     * JSON and used to update task data and show the experience dialog. A JSON error is only
     * logged, and failures are ignored.
     */
    private void updateScanNums(String mainMsgUUId) {
            MessageHttpHelper.addMessageScanNums(currentUserId, mChannelBean.getChannelId(),
                            mChannelBean.getChannelServerId(), DataUtils.getDid(mActivity.getApplicationContext()),
                            mainMsgUUId, new AsyncTaskCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                            if (object != null && !TextUtils.isEmpty((String) object)) {
                                                    try {
                                                            JSONObject json = new JSONObject((String) object);
                                                            MessageHelper.updateTaskData(mActivity, object);
                                                            WemeDialogs.showUpdateProDialog(mActivity, "exp_action_id_read", json, null);
                                                    } catch (JSONException e) {
                                                            e.printStackTrace();
                                                    }
                                            }

                                    }

                                    @Override
                                    public void onFailure(Object fail) {
                                    }
                            });
    }

    /**
     * Fetches the main post and one reply in a single request. On success the bundle is applied
     * before onOk so that initView sees the new main post; on failure the error code is handled
     * before onBad.
     */
    private void loadSingleReplyAndMainMsg(String scanReplyUuid,
                    final ICheckDataCallback callback) {
            MessageHttpHelper.getSingleReplyMessage(mActivity,
                            mChannelBean.getChannelServerId(), mainUuid, scanReplyUuid,
                            true, new AsyncTaskCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                            dealWithLoadingSingleSuccess((Bundle) object);
                                            callback.onOk();
                                    }

                                    @Override
                                    public void onFailure(Object object) {
                                            dealWithLoadingSingleFailed(object);
                                            callback.onBad();
                                    }
                            });
    }

    /**
     * Expects keys "mainMessage", "replyMessage" and "locked" in the bundle. Medals are queried
     * before the list is built so the reply row can show them. The main post is saved locally and
     * becomes messageDetailMain, marked read.
     */
    private void dealWithLoadingSingleSuccess(Bundle bundle) {
            if (bundle != null) {
                    // 先取主消息的数据
                    ChannelMessageInfo mainMessageInfo = (ChannelMessageInfo) bundle
                                    .getSerializable("mainMessage");
                    queryHeadViewMedalAndIdentityInfo(mainMessageInfo.getSendUserId());
                    ChannelMessageInfo replyMessageInfo = (ChannelMessageInfo) bundle
                                    .getSerializable("replyMessage");
                    List<ChannelMessageInfo> tempInfos = new ArrayList<ChannelMessageInfo>();
                    tempInfos.add(replyMessageInfo);
                    queryMedalAndGameIdentityInfo(tempInfos);
                    // The server's lock flag is stored in preferences, which setBottomBarStatus
                    // reads inside resetListData.
                    JUDGE.isMainLocked = bundle.getBoolean("locked", false);
                    setIsMainLock();
                    // 填数据
                    resetListData(replyMessageInfo);
                    // 保存数据
                    if (mainMessageInfo != null) {
                            dbHelper.saveChannelMsg(mActivity, mainMessageInfo,
                                            1);
                            messageDetailMain = MessageHelper.convertChannelInfoToChannelDetail(mActivity, mainMessageInfo);
                            messageDetailMain.setTopicIsRead(true);
                            WeLog.i("main_tag", "ReplyActivity",
                                            "updateMainMsg");
                    }
            }
    }

    // 获取单条回复异常的错误处理的返回
    public void dealWithLoadingSingleFailed(Object object) {
            // Errors from the single-reply load never show the generic server toast, since
            // isNeedShowToast is false.
            detailWhitErrorCode(object, false,
                            mChannelBean.getChannelId(), mainUuid);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
            // Releasing the back key drops any @ target before the normal back handling runs.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    clearAt();
            }
            return super.dispatchKeyEvent(event);
    }

    // 检测返回
    private boolean pressBack() {
            // Returns true when the back press has been handled here. The activity exits at once
            // when channel or main post is unknown, and asks for confirmation when the input still
            // has text, pictures or an emoji.
            boolean result = false;
            if (!check()) {
                    exit();
                    result = true;
            }
            clearAt();
            if (bottomFragment.hasInput()) {
                    // Confirming clears the input before exit so the draft is not kept; cancelling
                    // leaves the screen as it is.
                    WemeTipsDialog alertDialog = new WemeTipsDialog(
                                    mActivity,
                                    mActivity.getResources().getString(
                                                    R.string.send_msg_exit_tips),
                                    new WemeAlertDialog.AlertDialogListener() {
                                            @Override
                                            public void onOK() {
                                                    bottomFragment.clearInputContent();
                                                    exit();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                    });
                    alertDialog.setOkString(mActivity.getResources().getString(R.string.exit_edit));
                    alertDialog.setCancelString(mActivity.getResources().getString(R.string.modify_error_cancel));
                    alertDialog.show();
                    result = true;
            }
            return result;
    }

    // 频道已经被删除了
    public void notifyChannelBeanNotExit(String cid) {
            // The deletion event carries the notification id only when the screen was opened from
            // a notification.
            if (TextUtils.isEmpty(notificationId)) {
                    EventBus.getDefault()
                                    .post(new MainMsgSimpleEventBusBean(
                                                    MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4, cid));
            } else {
                    EventBus.getDefault()
                                    .post(new MainMsgSimpleEventBusBean(
                                                    MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4, cid,
                                                    notificationId));
            }
    }

    // 主消息已经被删除了
    public void notifyMainMsgNotExit(String mainUuid) {
            // Same rule as the channel event, for a deleted main post.
            if (TextUtils.isEmpty(notificationId)) {
                    EventBus.getDefault()
                                    .post(new MainMsgSimpleEventBusBean(
                                                    MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6,
                                                    mainUuid));
            } else {
                    EventBus.getDefault()
                                    .post(new MainMsgSimpleEventBusBean(
                                                    MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6,
                                                    mainUuid, notificationId));
            }
    }

    // 回复消息已经被删除了
    public void notifyReplyMsgNotExit(String replyUuId) {
            // Always passes notificationId, which is null unless a notification opened this
            // screen.
            EventBus.getDefault()
                            .post(new MainMsgSimpleEventBusBean(
                                            10,
                                            replyUuId, notificationId));
    }

    // 频道已经被删除了
    public void notifyMainMsgListChannelNotExit(String cid) {
            // Asks listeners to close the topic list for this channel, with the notification id
            // attached when present.
            if (TextUtils.isEmpty(notificationId)) {
                    EventBus.getDefault()
                                    .post(new MainMsgSimpleEventBusBean(
                                                    MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7,
                                                    cid));
            } else {
                    EventBus.getDefault()
                                    .post(new MainMsgSimpleEventBusBean(
                                                    MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7,
                                                    cid, notificationId));
            }
    }

    /**
     * Handles two cases. An edit of this main post rebuilds the header with the new data. A reply,
     * whether sent here or posted by another source while the screen is shown, is added to
     * sendData and shown either under its @ target or at the top of all replies.
     */
    public void onEvent(ChannelMessageDetail messageDetail) {
            if (MsgUtils.isMainMessage(messageDetail.getMessageType())) { // 编辑消息
                    if (messageDetail.getMainUuid().equals(messageDetailMain.getMainUuid())) {
                            // Only posts with a positive edit time count as edits; others are
                            // ignored.
                            if (messageDetail.getEditTime() > 0) {
                                    messageDetail.setTopicIsRead(true);// 增加判断已读状态
                                    // 头部填充数据
                                    messageDetail.setMessageTextExt("");
                                    messageDetailMain = messageDetail;
                                    // The old header is removed before the new one is added, so
                                    // the list never shows two headers.
                                    mListView.removeHeaderView(mListViewHeadView);
                                    if (!messageDetailMain.isStrategy() && !messageDetailMain.isNews()) {
                                            headViewHolder = new ReplyActivityHeadViewHolder(
                                                            this, mActivity, messageDetailMain,
                                                            mChannelBean, isShowChannelView,
                                                            downloadManager, map);
                                    } else {
                                            headViewHolder = new ReplyHeaderStrategyView(this,
                                                            messageDetailMain, mChannelBean,
                                                            isShowChannelView, downloadManager, map);
                                    }
                                    mListViewHeadView = headViewHolder.getView(mListView,
                                                    headviewBeans, headviewIdentityBean);
                                    mListView.addHeaderView(mListViewHeadView);
                            }
                    }
            } else if (MsgUtils.isReplyMessage(messageDetail.getMessageType()) && isActivityShow) { // 发出的回复
                    // Medal and identity data for the sender are loaded before the row is drawn.
                    queryMedalAndGameIdentity(messageDetail.getSendUserId());
                    ReplyItemBean itemBean = MessageHelper.generateReplyItemBean(
                                    mActivity, messageDetail,
                                    0);
                    itemBean.setSend(true);
                    sendData.add(itemBean);
                    // An @ reply goes directly under its target only if the row at atMsgPosition
                    // still holds the reply with that uuid. Otherwise the whole list is rebuilt
                    // and scrolled to the start of all replies.
                    if (!TextUtils.isEmpty(messageDetail.getAtUserId())) {
                            Object atBean = listData
                                            .get(atMsgPosition).getObject();
                            if (atBean != null
                                            && atBean instanceof ChannelMessageDetail
                                            && ((ChannelMessageDetail) atBean).getReplyUuid().equals(
                                                            messageDetail.getAtMsgUuId())) {
                                    // Inserting at position + 1 puts the new reply right below the
                                    // reply it answers, without a full rebuild.
                                    listData.add(atMsgPosition + 1, itemBean);
                                    mAdapter.notifyDataSetChanged();
                            } else {
                                    resetListData();
                                    selectTop();
                            }
                    } else {
                            resetListData();
                            selectTop();
                    }
                    // 如果原来没有正常消息
                    if (normalMsgList.isEmpty()) {
                            // With no server replies yet, the footer switches to "no more" so that
                            // the first reply does not show a loading footer.
                            mListView
                                            .changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                    }
                    // The confirmation dialog closes itself after 2000 ms.
                    WemeDialogs.showSendOkDialog(this,
                                    R.drawable.expression_cared_22, mActivity
                                                    .getResources().getString(
                                                                    R.string.send_reply_msg_ok),
                                    2000);
                    StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,
                                    StatisticsConstant.SPECIAL_TOAST_REPLY_OK_5205,
                                    AppDefine.NA, AppDefine.NA,
                                    mChannelBean.getChannelId(), AppDefine.NA);
            }
    }

    /**
     * Dispatches on the event type: close the screen, drop a deleted reply, mark a reply as
     * resending, reload all replies, switch the list to software rendering, or remember a deleted
     * main post for onResume.
     */
    public void onEvent(final MainMsgSimpleEventBusBean busBean) {
            if (busBean.getType() != MsgConstants.EVENT_BUS_TYPE_ENTER_MYSPACE_100
                            && busBean != null
                            && busBean.getType() == MsgConstants.EVENT_BUS_TYPE_FINISH_REPLY_ACTIVITY_106) {
                    // The short delay lets any toast shown just before appear before finish.
                    exit(500L);
            } else if (busBean != null
                            && (busBean.getType() == MsgConstants.EVENT_BUS_TYPE_REPLY_MSG_DELETED_108 || busBean
                                            .getType() == MsgConstants.EVENT_BUS_TYPE_DELETE_REPLY_MSG_UUID_103)) {
                    // The event object is removed from all three reply lists, since the reply
                    // could be in any of them.
                    normalMsgList.remove(busBean.getObject());
                    replysFailed.remove(busBean.getObject());
                    sendData.remove(busBean.getObject());
                    resetListData();
                    // A deleted reply lowers the count by one; the count never goes below zero.
                    updateReplyCount(false);
            } else if (busBean != null
                            && busBean.getType() == MsgConstants.EVENT_BUS_TYPE_RESEND_REPLY_MSG_114) {
                    WeLog.log_print("reply_tag", "重发消息");
                    ChannelMessageDetail messageDetail = (ChannelMessageDetail) busBean
                                    .getObject();
                    // Status 1 moves the row from replysFailed back to sendData in updataMsgState.
                    updataMsgState(messageDetail.getReplyUuid(),
                                    1);
            } else if (busBean != null
                            && busBean.getType() == MsgConstants.EVENT_BUS_TYPE_SCAN_ALL_REPLY_MSG_116) {
                    // Leaves single-reply mode by loading the full list and drops the @ target
                    // that single mode set.
                    getServerData(true, null);
                    clearAt();
            } else if (busBean != null
                            && busBean.getType() == MsgConstants.EVENT_BUS_TYPE_TURN_OFF_HARDWARE_117) {
                    // Layer types exist from API 11; the change happens only if the list is not
                    // already software-rendered.
                    if (Build.VERSION.SDK_INT >= 11) {
                            if (mListView.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                                    mListView
                                                    .setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                    }
            } else if (busBean != null && busBean.getType() == MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6) {
                    // Only the flag is set here; onResume runs deleteRelatedTopic when the screen
                    // is shown again.
                    isDeleteMain = true;
                    deleteMainUuid = (String) busBean.getObject();
            }
    }

    /**
     * Share results apply only to the header of the main post they name; other main uuids are
     * ignored.
     */
    public void onEvent(EventPostShareBean eventShareBean) {
            if (headViewHolder != null && eventShareBean != null
                            && !TextUtils.isEmpty(mainUuid)
                            && mainUuid.equals(eventShareBean.mainUuid)) {
                    if (headViewHolder instanceof ReplyHeaderStrategyView) {
                            ReplyHeaderStrategyView headerStrat = (ReplyHeaderStrategyView) headViewHolder;
                            headerStrat.detailWithShare(messageDetailMain);
                    } else if (headViewHolder instanceof ReplyActivityHeadViewHolder) {
                            ReplyActivityHeadViewHolder activityHeader = (ReplyActivityHeadViewHolder) headViewHolder;
                            activityHeader.detailWithShare(messageDetailMain);
                    }
            }
    }

    /**
     * Shows the experience dialog for a reply from the JSON task info; unparsable JSON is only
     * logged.
     */
    private void showExpDialog(String json) {
            try {
                    WemeDialogs
                                    .showUpdateProDialog(
                                                    mActivity,
                                                    "exp_action_id_reply",
                                                    new JSONObject(json), null);
            } catch (JSONException e) {
                    e.printStackTrace();
            }

    }

    /**
     * Adjusts the reply count by one, persists it and redraws the header. For example a count of 0
     * with isAdd false stays 0, because max(-1, 0) is 0.
     */
    private void updateReplyCount(boolean isAdd) {
            if (messageDetailMain != null) {

                    int num = isAdd ? messageDetailMain.getReplyNums() + 1
                                    : Math.max(messageDetailMain.getReplyNums() - 1, 0);
                    messageDetailMain.setReplyNums(num);
                    if (dbHelper != null) {
                            dbHelper.updateMainMsgReplyNum(mActivity,
                                            messageDetailMain);
                    }
                    if (headViewHolder != null) {
                            headViewHolder.updateMainMsg(messageDetailMain);
                    }
            }
    }

    /** 发送大表情的回复 **/
    public void onEvent(final EmoJiCardBean cardBean) {
            // Big-emoji sends arrive here by event; onClick posts one when the input bar holds an
            // emoji id. They are ignored while the screen is not shown.
            if (isActivityShow && cardBean != null
                            && cardBean.getExpressionType() == EmoJiCardBean.TYPE_SEND_EMOJI) {
                    // In single mode the full list is loaded first, and the send runs 100 ms after
                    // onOk so it lands in the rebuilt list.
                    if (JUDGE.isSingle) {
                            // 查询回复
                            getServerData(true, new ICheckDataCallback() {

                                    @Override
                                    public void onOk() {
                                            mListView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                            hideInputLayout();
                                                            sendEmojiMsg(String.valueOf(cardBean.getExpressionId()), bottomFragment.getInputText());
                                                            bottomFragment.hideBottom();
                                                    }
                                            }, 100L);
                                    }

                                    @Override
                                    public void onBad() {
                                    }
                            });
                    } else {
                            hideInputLayout();
                            sendEmojiMsg(String.valueOf(cardBean.getExpressionId()), bottomFragment.getInputText());
                            bottomFragment.hideBottom();
                    }

            }
    }

    /** 点击了某层即将添加回复 **/
    public void onEvent(EventPostAtBean atBean) {
            // When the topic is not locked, prepares a reply to the tapped floor: records the
            // target uuid, floor, position and user, shows "@nickname" as the hint and opens the
            // keyboard. Otherwise any partly set target fields are reset.
            if (isActivityShow && atBean != null && !checkMainIsLock()) {
                    UserInfoBean userInfoBean = UserInfoDbUtil.getUserInfo(
                                    mActivity, atBean.getAtMsgUserId());
                    int firstPosition = mListView.getFirstVisiblePosition();
                    // Converts the adapter position into a child index of the visible views by
                    // subtracting the first visible position and adding the header count.
                    int indexView = atBean.getPosition() - firstPosition
                                    + mListView.getHeaderViewsCount();
                    View firstView = mListView.getChildAt(indexView);

                    int currentHeight = firstView.getHeight();
                    inputChanged.locationNext(atBean.getPosition(),
                                    currentHeight);
                    // 回复的时候添加的逻辑
                    atMsgUuId = atBean.getAtMsgUuId();
                    atMsgFloorNum = atBean.getAtFloor();
                    atMsgPosition = atBean.getPosition();
                    atUserId = atBean.getAtMsgUserId();
                    atMsgNickName = userInfoBean.getNickname();
                    // setAt may shorten atMsgNickName for the hint, and the field keeps the
                    // shortened value afterwards.
                    setAt();
                    bottomFragment.setBarRetractOrSpread(BottomInputFragment.SPREAD_BAR);
                    bottomFragment.showKeyBoardSpreadEdt();
                    bottomFragment.showShadeView();
            } else {
                    // The hint text is not reset here, unlike in clearAt.
                    atMsgUuId = "";
                    atUserId = "";
                    atMsgFloorNum = "";
                    atMsgPosition = 0;
            }
    }

    // 更新相关话题的状态
    public void onEvent(UpdateMsgStatusEventBusBean updateMsgStatusEventBusBean) {
            // Applies status changes to listed related topics only while this screen is hidden, so
            // a related topic opened from here shows its new state on return.
            if (!isActivityShow) {
                    ChannelMessageDetail beanD = updateMsgStatusEventBusBean
                                    .getChannelMessageDetailBean();
                    if (relatedMsgList != null && relatedMsgList.size() > 0
                                    && beanD != null) {
                            boolean isNotify = false;
                            for (int i = 0; i < relatedMsgList.size(); i++) {
                                    ReplyItemBean bean = relatedMsgList.get(i);
                                    if (bean.getType() == 4) {
                                            ChannelMessageDetail beanM = (ChannelMessageDetail) bean
                                                            .getObject();
                                            if (beanM.getMainUuid().equals(
                                                            beanD.getMainUuid())) {
                                                    isNotify = true;
                                                    // The changed detail replaces the row's object, and
                                                    // the loop stops at the first matching main uuid.
                                                    bean.setObject(beanD);
                                                    break;
                                            }
                                    }
                            }
                            if (isNotify) {
                                    resetListData();
                            }
                    }
            }
    }

    /** 填充本地数据 **/
    private void getLocalData() {
            // 填充精彩回复
            List<ChannelMessageInfo> essenceMessageInfos = dbHelper
                            .getChannelMessageReplysByMsgClasses(mActivity, mChannelBean
                                            .getChannelId(), messageDetailMain.getMainUuid(),
                                            "-2",
                                            pageSize, 0,
                                            MsgConstants.MSG_CLASSES_WONDERFUL);
            // Cached essence replies are limited to pageSize, 30, starting at offset 0.
            List<ReplyItemBean> essanceList = MessageHelper.generateReplyItemBean(
                            mActivity, essenceMessageInfos, 0);
            if (essanceList != null) {
                    essanceMsgList.addAll(essanceList);
                    queryMedalAndGameIdentityInfo(essenceMessageInfos);
            }
            // 填充全部回复
            // 获取本地的正常消息 除了失败的信息 不分页
            List<ChannelMessageInfo> normalMessageInfos = dbHelper
                            .getAllChannelMessageReplys(mActivity, mChannelBean
                                            .getChannelId(), messageDetailMain.getMainUuid(),
                                            "-2", MsgConstants.MSG_CLASSES_NORMAL,
                                            "asc");
            if (normalMessageInfos != null && !normalMessageInfos.isEmpty()) {
                    // All cached normal replies are loaded without paging. Sending and failed
                    // replies come from getLocalFailedData instead.
                    normalMsgList = MessageHelper.generateReplyItemBean(mActivity,
                                    normalMessageInfos, 0);
                    // The second argument is the same direction flag that getServerData passes
                    // from JUDGE.isDesc; false here matches the "asc" query.
                    normalMsgList = MessageHelper.sort(normalMsgList, false);
                    // The last cached reply becomes the load-more cursor until a server refresh
                    // resets it.
                    firstItem = normalMsgList.get(0);
                    lastItem = normalMsgList.get(normalMsgList.size() - 1);
                    queryMedalAndGameIdentityInfo(normalMessageInfos);
            }
            // Rebuilds the rows even when both lists are empty, so the title rows and the bottom
            // bar state are set.
            resetListData();
    }

    /**
     * Reloads sending and failed replies of this main post from the local table into replysFailed,
     * each marked as sent so the adapter treats it as the user's own. It returns how many were
     * found.
     */
    private int getLocalFailedData() {
            replysFailed.clear();
            List<ChannelMessageInfo> messageInfos = dbHelper
                            .getSendingAndFailedReplyMessage(mActivity,
                                            messageDetailMain.getMainUuid());
            if (messageInfos != null && messageInfos.size() > 0) {
                    for (ChannelMessageInfo channelMessageInfo : messageInfos) {
                            ChannelMessageDetail messageDetail = MessageHelper
                                            .convertChannelInfoToChannelDetail(
                                                            mActivity, channelMessageInfo);
                            ReplyItemBean replyItemBean = new ReplyItemBean(
                                            0, messageDetail);
                            replyItemBean.setSend(true);
                            replysFailed.add(replyItemBean);
                    }
            }
            return replysFailed.size();
    }

    // 从服务器端获取数据
    private void getServerData(final boolean isRefresh,
                    final ICheckDataCallback callback) {
            // Without a network connection, the running flag for this kind of request is reset,
            // the footer is hidden and the callback gets onBad.
            if (!HttpUtil.checkNetWorkStatus(mActivity)) {
                    if (isRefresh) {
                            JUDGE.isRefreshing = false;
                            mListView.onRefreshComplete();
                    } else {
                            JUDGE.isLoading = false;
                    }
                    mListView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                    if (callback != null) {
                            callback.onBad();
                    }
            } else {
                    if (mChannelBean != null) {
                            if (isRefresh) {
                                    // A refresh already running makes this call return without
                                    // calling the callback.
                                    if (JUDGE.isRefreshing) {
                                            return;
                                    }
                                    JUDGE.isRefreshing = true;
                                    // Clearing the cursor makes the refresh request start from the
                                    // first page.
                                    firstItem = null;
                                    lastItem = null;
                            } else {
                                    JUDGE.isLoading = true;
                                    mListView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
                            }
                            // Load-more sends the uuid of the last shown normal reply; an empty
                            // value means no cursor.
                            String lastReplyUuid = "";
                            if (lastItem != null) {
                                    lastReplyUuid = ((ChannelMessageDetail) lastItem.getObject()).getReplyUuid();
                            }
                            // mainUuid can be empty for some entries and is then taken from the
                            // main post.
                            if (TextUtils.isEmpty(mainUuid)
                                            && messageDetailMain != null) {
                                    mainUuid = messageDetailMain.getMainUuid();
                            }
                            // The server always receives a reply uuid, with "0" meaning none.
                            scanReplyUuid = TextUtils.isEmpty(scanReplyUuid) ? "0"
                                            : scanReplyUuid;
                            // Refresh requests send 1 and pageNum; load-more requests send 0 for
                            // both and rely on the cursor. Both pass pageSize and the current
                            // sortMode.
                            MessageHttpHelper.getReplyMessageByPage(mActivity,
                                            isRefresh, currentUserId, mChannelBean
                                                            .getChannelServerId(), mainUuid,
                                            lastReplyUuid, scanReplyUuid, isRefresh ? 1 : 0,
                                            isRefresh ? pageNum : 0, pageSize,
                                            sortMode, false, new AsyncTaskCallback() {
                                                    // Clears the running flag, sets the footer and hides
                                                    // the refresh spinner. A successful refresh also
                                                    // ends single-reply mode. On success the footer
                                                    // shows "no more" or "loading" according to hasMore;
                                                    // on failure it is hidden.
                                                    private void loadDone(boolean isSuc) {
                                                            if (isRefresh) {
                                                                    if (isSuc) {
                                                                            JUDGE.isSingle = false;
                                                                    }
                                                                    JUDGE.isRefreshing = false;
                                                                    mListView.onRefreshComplete();
                                                            } else {
                                                                    JUDGE.isLoading = false;
                                                            }
                                                            if (isSuc) {
                                                                    if (!JUDGE.hasMore) {
                                                                            mListView
                                                                                            .changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
                                                                    } else {
                                                                            mListView
                                                                                            .changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
                                                                    }
                                                            } else {
                                                                    mListView
                                                                                    .changeLoadMoreView(NewMyListView.VISIBLE_GONE);
                                                            }
                                                            // The empty-list placeholder appears only after a
                                                            // successful load that returned no normal replies
                                                            // and no related topics.
                                                            if (normalMsgList.isEmpty() && relatedMsgList.isEmpty()
                                                                            && isSuc) {
                                                                    mListView
                                                                                    .downLoadEmpty(
                                                                                                    R.drawable.so_fast,
                                                                                                    "沙发备好，等你来滚~");
                                                                    mListView
                                                                                    .downLoadEmptyDistance(
                                                                                                    getResources()
                                                                                                                    .getDimensionPixelSize(
                                                                                                                                    R.dimen.dp_33), 0);
                                                            }
                                                            // 关闭刷新动画
                                                            refreshContainer.setRefreshing(false);
                                                    }

                                                    // On a refresh, the rows sent this visit and the
                                                    // exposure history are dropped, and the cached
                                                    // replies of this main post are deleted. Then the
                                                    // server page is saved locally, converted into rows
                                                    // and merged. A refresh replaces the three lists; a
                                                    // load-more appends to them.
                                                    public void onSuccess(Object object) {
                                                            if (isRefresh) {
                                                                    sendData.clear();
                                                                    visibleList.clear();
                                                            }
                                                            // 删除本地数据
                                                            if (isRefresh && messageDetailMain != null) {
                                                                    // Clearing the cache before saving the new page
                                                                    // keeps replies deleted on the server from showing
                                                                    // from the local table.
                                                                    dbHelper.deleteReplyMsgByMainUuId(
                                                                                    mActivity,
                                                                                    messageDetailMain.getMainUuid(),
                                                                                    0);
                                                            }
                                                            EssenceAndNormalMsgBean bean = (EssenceAndNormalMsgBean) object;
                                                            if (bean != null) {
                                                                    // The server decides whether the header shows the
                                                                    // channel guide.
                                                                    isShowChannelView = bean.isShowGuide();
                                                                    if (headViewHolder != null) {
                                                                            headViewHolder.setShowTopChannelGuide(isShowChannelView);
                                                                    }
                                                                    // The lock state is stored right away, since
                                                                    // resetListData below reads it through
                                                                    // setBottomBarStatus.
                                                                    JUDGE.isMainLocked = bean.isMainMsgLocked();
                                                                    setIsMainLock();
                                                                    // hasMore feeds isNeedLoadMore and the footer state
                                                                    // in loadDone.
                                                                    JUDGE.hasMore = bean.isHasMoreMsg();
                                                                    // 保存本地服务器的数据
                                                                    saveMessageToDb(
                                                                                    bean.getEssenceMsgList(),
                                                                                    bean.getNormalMsgList());
                                                                    List<ReplyItemBean> normalList = MessageHelper
                                                                                    .generateReplyItemBean(
                                                                                                    mActivity,
                                                                                                    bean.getNormalMsgList(),
                                                                                                    0);
                                                                    List<ReplyItemBean> essanceList = MessageHelper
                                                                                    .generateReplyItemBean(
                                                                                                    mActivity,
                                                                                                    bean.getEssenceMsgList(),
                                                                                                    0);
                                                                    // Related topics are built as type-4 rows, the type
                                                                    // that deleteRelatedTopic and the status event look
                                                                    // for.
                                                                    List<ReplyItemBean> relatedList = MessageHelper
                                                                                    .generateReplyItemBean(
                                                                                                    mActivity,
                                                                                                    bean.getRelatedTopicList(),
                                                                                                    4);
                                                                    // 更新主贴的信息
                                                                    if (isRefresh) {
                                                                            // Only refreshes carry the main post, which replaces
                                                                            // messageDetailMain and is marked read.
                                                                            ChannelMessageInfo mainMessageInfo = bean
                                                                                            .getMainMsg();
                                                                            if (mainMessageInfo != null) {
                                                                                    dbHelper.saveChannelMsg(
                                                                                                    mActivity,
                                                                                                    mainMessageInfo,
                                                                                                    1);
                                                                                    MessageHelper.convertChannelInfoToChannelDetail(mActivity, dbHelper.getChannelMessage(
                                                                                            mActivity, mainUuid)).getMessageText();
                                                                                    messageDetailMain = MessageHelper.convertChannelInfoToChannelDetail(mActivity, mainMessageInfo);
                                                                                    messageDetailMain.setTopicIsRead(true);
                                                                                    // Extended text is kept in TopicDetailJumpDBHelper
                                                                                    // so that checkIntent can restore it when a later
                                                                                    // entry lacks it.
                                                                                    if(!TextUtils.isEmpty(messageDetailMain.getMessageTextExt())){
                                                                                            TopicDetailJumpDBHelper.getIntance().saveData(mActivity,
                                                                                            		messageDetailMain.getMainUuid(), messageDetailMain.getMessageTextExt());
                                                                                    }
                                                                                    // 头部数据的填充
                                                                                    queryHeadViewMedalAndIdentityInfo(messageDetailMain
                                                                                                    .getSendUserId());
                                                                                    // When checkData is waiting, onOk builds the screen
                                                                                    // with initView. Otherwise the existing header is
                                                                                    // refilled or updated, and game exposure is checked
                                                                                    // after 100 ms so the new rows are laid out first.
                                                                                    if (callback != null) {
                                                                                            callback.onOk();
                                                                                    } else {
                                                                                            if (headViewHolder != null) {
                                                                                                    // The refresh flag is normally still set here,
                                                                                                    // because loadDone clears it only after this
                                                                                                    // callback, so fillData redraws the whole header.
                                                                                                    if (JUDGE.isRefreshing) {
                                                                                                            headViewHolder
                                                                                                                            .fillData(
                                                                                                                                            messageDetailMain,
                                                                                                                                            headviewBeans,
                                                                                                                                            headviewIdentityBean);
                                                                                                    } else {
                                                                                                            headViewHolder
                                                                                                                            .updateMainMsg(messageDetailMain);
                                                                                                    }
                                                                                                    handler.postDelayed(
                                                                                                                    new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                    gameInfoExposure();
                                                                                                                            }
                                                                                                                    }, 100);
                                                                                            }
                                                                                    }
                                                                            }
                                                                            // The lists are cleared after the main-post handling
                                                                            // and before the new page is added, so a refresh
                                                                            // fully replaces their contents.
                                                                            normalMsgList.clear();
                                                                            essanceMsgList.clear();
                                                                            relatedMsgList.clear();
                                                                    }
                                                                    if (relatedList != null) {
                                                                            relatedMsgList.addAll(relatedList);
                                                                    }
                                                                    if (essanceList != null) {
                                                                            essanceMsgList.addAll(essanceList);
                                                                    }
                                                                    if (normalList != null) {
                                                                            normalMsgList.addAll(normalList);
                                                                            // Sorting after appending keeps paged normal replies
                                                                            // in the chosen direction across pages.
                                                                            MessageHelper.sort(normalMsgList,
                                                                                            JUDGE.isDesc);
                                                                    }
                                                                    // The cursor moves to the last normal reply, so the
                                                                    // next load-more continues after it.
                                                                    if (!normalMsgList.isEmpty()) {
                                                                            firstItem = normalMsgList
                                                                                            .get(0);
                                                                            lastItem = normalMsgList
                                                                                            .get(normalMsgList
                                                                                                            .size() - 1);
                                                                    }
                                                                    resetListData();
                                                            }
                                                            loadDone(true);
                                                    }

                                                    // The waiting callback is told first, then the error
                                                    // code may show a toast or close the screen.
                                                    public void onFailure(Object failInfo) {
                                                            if (callback != null) {
                                                                    callback.onBad();
                                                            }
                                                            detailWhitErrorCode(failInfo, true,
                                                                            mChannelBean.getChannelId(), mainUuid);
                                                            loadDone(false);
                                                    }
                                            });
                    }
            }
    }

    /** 保存服务器返回的回复到数据库 **/
    private void saveMessageToDb(List<ChannelMessageInfo> ecssenceMsgList,
                    List<ChannelMessageInfo> normalMsgList) {
            // Saves both groups of server replies locally by class and loads their authors' medals
            // and identities. Empty or null lists are skipped.
            if (ecssenceMsgList != null && ecssenceMsgList.size() > 0) {
                    ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(mActivity,
                                    ecssenceMsgList, MsgConstants.MSG_CLASSES_WONDERFUL,
                                    MsgConstants.MSG_SORT_TYPE_NORMAL,
                                    1);
                    queryMedalAndGameIdentityInfo(ecssenceMsgList);
            }
            if (normalMsgList != null && normalMsgList.size() > 0) {
                    ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(mActivity,
                                    normalMsgList, MsgConstants.MSG_CLASSES_NORMAL,
                                    MsgConstants.MSG_SORT_TYPE_NORMAL,
                                    1);
                    queryMedalAndGameIdentityInfo(normalMsgList);
            }
    }

    /**
     * Loads one user's medal and identity from the local tables into the adapter maps. A missing
     * medal or identity leaves any existing entry in place.
     */
    private void queryMedalAndGameIdentity(String userId) {
            // 单个用户的
            MedalBean medalBean = MedalDbHelper.queryMedalBean(mActivity,
                            userId, channelId);
            if(medalBean!=null){
                    List<MedalBean> beans = new ArrayList<MedalBean>();
                    beans.add(medalBean);
                    medalHashMap.put(userId, beans);
            }
            
            GameIdentityBean identityBean = GameIdentityDbHelper.querySingleBean(
                            mActivity, userId, channelId);
            if (identityBean != null) {
                    gameIdentityMap.put(userId, identityBean);
            }
    }

    /** 查询用户的勋章和游戏身份 **/
    private void queryMedalAndGameIdentityInfo(
                    List<ChannelMessageInfo> ecssenceMsgList) {
            // The user ids of the messages come back as one string joined by "^". For example
            // "u1^u2" becomes [u1, u2] and "u1" becomes [u1]; an empty or null string skips both
            // queries.
            String userStr = MessageHelper.getUserIds(mActivity, // userId串数据
                            ecssenceMsgList);
            if (userStr != null && userStr.length() > 0) {
                    List<String> userIdList;
                    if (!userStr.contains("^")) {
                            userIdList = new ArrayList<String>();
                            userIdList.add(userStr);
                    } else {
                            userIdList = Arrays.asList(userStr.split("\\^"));
                    }
                    // 勋章
                    HashMap<String, List<MedalBean>> medalMap = MedalDbHelper
                                    .queryMedalMap(mActivity, userIdList, channelId);
                    for (int i = 0; i < userIdList.size(); i++) {
                            // Only users found in the query result are written, so existing
                            // entries for other users stay.
                            if (medalMap.get(userIdList.get(i)) != null) {
                                    medalHashMap.put(userIdList.get(i),
                                                    medalMap.get(userIdList.get(i)));
                            }
                    }
                    // 系列
                    HashMap<String, GameIdentityBean> gameHashMap = GameIdentityDbHelper
                                    .queryGameIdentityBeanMap(mActivity, userIdList,
                                                    channelId);
                    for (int i = 0; i < userIdList.size(); i++) {
                            if (gameHashMap.get(userIdList.get(i)) != null) {
                                    gameIdentityMap.put(userIdList.get(i),
                                                    gameHashMap.get(userIdList.get(i)));
                            }
                    }
            }
    }

    /**  头像系列 **/
    private void queryHeadViewMedalAndIdentityInfo(String userId) {
            // Replaces the header's medal list and identity for the given author. An empty id
            // leaves the previous values.
            if (!TextUtils.isEmpty(userId)) {
                    headviewIdentityBean = GameIdentityDbHelper.querySingleBean(
                                    mActivity, userId, channelId);
                    headviewBeans = MedalDbHelper.queryMedalBeans(mActivity, userId, channelId);
            }
    }

    /**
     * Shows the error toast and finishes the screen after 500 ms.
     */
    private void showErrorCodeToast(String tips) {
            WemeDialogs.showToast(mActivity.getApplicationContext(),
                            0, 13, tips);
            exit(500L);
    }

    // 错误码的捕获
    private void detailWhitErrorCode(Object errorCode,
                    boolean isNeedShowToast, String channelId, String mainUuid) {
            // Maps a failure code to an action. Missing channel, main post or reply notifies
            // listeners, shows a toast and closes the screen. User or server id errors show the
            // server-error toast only when isNeedShowToast is true. A null code gives the timeout
            // toast when isNeedShowToast is true and nothing otherwise. Other codes are ignored.
            if (errorCode != null
                            && errorCode
                                            .equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) { // ChannelBean获取不到，直接退出
                    // Both the topic list and the channel screens are told before the toast, so
                    // they can close or refresh too.
                    notifyMainMsgListChannelNotExit(channelId);
                    notifyChannelBeanNotExit(channelId);
                    showErrorCodeToast(mActivity.getResources().getString(R.string.channel_maybe_delete));
            } else if (errorCode != null
                            && errorCode
                                            .equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) { // 主消息获取不到，直接退出
                    notifyMainMsgNotExit(mainUuid);
                    showErrorCodeToast(mActivity.getResources().getString(R.string.topic_maybe_delete));
            } else if (errorCode != null
                            && errorCode
                                            .equals(AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_NOT_EXIT_15)) { // 回复被删除
                    // The reply notice carries scanReplyUuid, the reply shown in single-reply
                    // mode.
                    notifyReplyMsgNotExit(scanReplyUuid);
                    showErrorCodeToast(mActivity.getResources().getString(R.string.qa_reply_msg_has_del));
            } else if (errorCode != null
                            && errorCode
                                            .equals(AppErrorCode.HTTP_ERROR_CODE_USERID_NOT_EXIT_4)) { // 用户不存在，弹框提示，不退出
                    manageErrorCode(isNeedShowToast);
            } else if (errorCode != null
                            && errorCode
                                            .equals(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2)) { // 弹框提示，不退出
                    manageErrorCode(isNeedShowToast);
            } else if (errorCode != null
                            && errorCode
                                            .equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1)) { // 弹框提示，不退出
                    manageErrorCode(isNeedShowToast);
            } else if (errorCode == null && isNeedShowToast == false) {
                    // With isNeedShowToast false this call shows nothing.
                    manageErrorCode(false);
            } else if (null == errorCode) {
                    manageErrorCode();
            }
    }

    // 错误提示
    private void manageErrorCode(boolean isNeedShowToast) {
            // The flag lets callers that already show their own status keep the screen quiet.
            if (isNeedShowToast) {
                    WemeDialogs
                                    .showToast(
                                                    mActivity,
                                                    R.drawable.expression_cared_26,
                                                    13,
                                                    getResources().getString(R.string.comm_error_server));
            }
    }

    /**
     * Used for a null failure object from a call that allows toasts.
     */
    private void manageErrorCode() {
            WemeDialogs
                            .showToast(
                                            mActivity,
                                            R.drawable.expression_cared_26,
                                            13,
                                            getResources().getString(
                                                            R.string.comm_error_time_out));
    }

    /** 更新主消息的浏览、喜欢、回复和赞数 **/
    private void updateMainMsgStatus(ChannelMessageDetail messageDetailMain,
                    ReplyScanNumsBean scanNums, boolean isUpdateDb) {
            // Server counts replace all four local counters before the header is redrawn.
            messageDetailMain.setScanNums(scanNums.getScanNum());
            messageDetailMain.setLoveNums(scanNums.getLoveNum());
            messageDetailMain.setReplyNums(scanNums.getReplyNum());
            messageDetailMain.setPraiseNums(scanNums.getPraiseNum());
            headViewHolder.updataSLRNums(scanNums, messageDetailMain);
            // Persisting is optional; sendMsgFailed always asks for it.
            if (isUpdateDb) {
                    dbHelper.saveChannelMsg(mActivity, MessageHelper
                                    .convertChannelDetailToChannelInfo(mActivity,
                                                    messageDetailMain,
                                                    false), 1);
            }
    }

    // 发送成功广播接收
    private void sendMsgSuccess(BroadcastData broadcastData) {
            // Status 0 marks the reply as sent; updataMsgState leaves it in sendData.
            updataMsgState(broadcastData.getMsgUuId(),
                            0);
    }

    // 发送失败广播接收
    private void sendMsgFailed(BroadcastData broadcastData) {
            // After a failed send the main post's counts are fetched from the server, since the
            // local count may no longer match. A failure-result toast is shown whatever the fetch
            // returns.
            MessageHttpHelper.getSingleMainMsgScanLoveReplynums(mActivity,
                            mChannelBean.getChannelServerId(), messageDetailMain
                                            .getMainUuid(), currentUserId,
                            new AsyncTaskCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                            updateMainMsgStatus(messageDetailMain,
                                                            (ReplyScanNumsBean) object, true);
                                    }

                                    @Override
                                    public void onFailure(Object object) {
                                            detailWhitErrorCode(object, false,
                                                            mChannelBean.getChannelId(),
                                                            messageDetailMain.getMainUuid());
                                    }
                            });
            WemeDialogs.showToast(mActivity, 0,
                            13, mActivity.getResources().getString(
                                            R.string.send_msg_to_svr_failed));
    }

    /** 更新消息发送状态 **/
    private void updataMsgState(String msgUuId, int sendStatus) {
            // Finds the first reply row with this uuid, sets its send status, moves it between
            // sendData and replysFailed, saves it locally and redraws. Status -1 moves it to the
            // failed list, 1 moves it back to sending, and 0 only changes the status. Unknown
            // uuids change nothing.
            if (TextUtils.isEmpty(msgUuId)) {
                    return;
            }
            if (listData == null || listData.size() == 0) {
                    return;
            }
            WeLog.log_print("reply_tag", "updataMsgState   sendStatus = " + sendStatus);
            if (listData != null && listData.size() > 0) {
                    for (int i = 0; i < listData.size(); i++) {
                            // Only type-0 rows hold a ChannelMessageDetail, so the type check
                            // comes before the cast.
                            if (listData.get(i).getType() == 0
                                            && ((ChannelMessageDetail) listData.get(i).getObject()).getReplyUuid().equals(msgUuId)) {
                                    ReplyItemBean bean = listData.get(i);
                                    ((ChannelMessageDetail) bean.getObject())
                                                    .setSendStatus(sendStatus);
                                    listData.set(i, bean);
                                    if (sendStatus != 0) { // 发送失败或者正在发送
                                            if (sendStatus == -1) { // 发送失败，从发送集合删除
                                                    sendData.remove(bean);
                                                    replysFailed.add(bean);
                                            } else if (sendStatus == 1) { // 正在重发
                                                    replysFailed.remove(bean);
                                                    sendData.add(bean);
                                            }
                                    }

                                    // 更新数据库的状态
                                    dbHelper.saveChannelMsg(mActivity, MessageHelper.convertChannelDetailToChannelInfo(mActivity, (ChannelMessageDetail) listData.get(i).getObject(),
                                                    false), 1);
                                    // Returning after the first match means a uuid updates at most
                                    // one row.
                                    mAdapter.notifyDataSetChanged();
                                    return;
                            }
                    }
            }
    }

    // 注册广播
    private void registerBroadcast() {
            // 注册发送给服务器成功的广播接收器
            registerAppReceiver(
                            mSendDataOkReceiver,
                            new IntentFilter(
                                            "com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK"));
            // 注册发送给服务器失败的广播接收器
            registerAppReceiver(
                            mSendDataFailedReceiver,
                            new IntentFilter(
                                            "com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED"));
            // Handles the case where the server refuses a send because the user is muted.
            registerAppReceiver(
                            mSendMsgBeShutUpReceiver,
                            new IntentFilter(
                                            "com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION"));
            // Share results are only received from this app's own broadcasts.
            registerAppReceiver(weChatShareSuccessBoradcast, new IntentFilter(
                            "weChate_share_success_Boradcast"));
            registerAppReceiver(weChateShareFailBoradcast, new IntentFilter(
                            "weChate_share_fail_Boradcast"));
            // Registered without the not-exported flag, unlike the others.
            registerReceiver(deleteGameRelation, new IntentFilter(MyselfBroadcastHelper.DELETE_GAMERELATION_INFO));
            registerAppReceiver(msgHasDelReceiver, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));
            // 监听网络变化
            if (mListView != null) {
                    // mListView exists only when init accepted the entry.
                    mListView.registerNetworkChange(mActivity);
            }
    }

    /**
     * 注册仅接收本应用广播的接收者
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            // From API 33, receivers registered at runtime must say whether other apps may reach
            // them; RECEIVER_NOT_EXPORTED limits them to this app's broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                    registerReceiver(receiver, filter);
            }
    }

    // 注销广播
    private void unregisterBroadcast() {
            // The three send receivers are set to null after unregistering; their null checks mean
            // a second call skips them.
            if (mListView != null) {
                    mListView.unregisterNetworkChange(mActivity);
            }
            if (mSendDataOkReceiver != null) {
                    unregisterReceiver(mSendDataOkReceiver);
                    mSendDataOkReceiver = null;
            }
            if (mSendDataFailedReceiver != null) {
                    unregisterReceiver(mSendDataFailedReceiver);
                    mSendDataFailedReceiver = null;
            }
            if (mSendMsgBeShutUpReceiver != null) {
                    unregisterReceiver(mSendMsgBeShutUpReceiver);
                    mSendMsgBeShutUpReceiver = null;
            }
            if (weChatShareSuccessBoradcast != null) {
                    unregisterReceiver(weChatShareSuccessBoradcast);
            }
            if (weChateShareFailBoradcast != null) {
                    unregisterReceiver(weChateShareFailBoradcast);
            }
            if (deleteGameRelation != null) {
                    unregisterReceiver(deleteGameRelation);
            }
            if (msgHasDelReceiver != null) {
                    unregisterReceiver(msgHasDelReceiver);
            }
    }

    /**
     * Assumes mChannelBean has been loaded.
     */
    public String getChannelId() {
            return mChannelBean.getChannelId();
	}

	// 回复对象的昵称
    private String atMsgNickName = "";

    private void setAt() {
            if (atMsgNickName.length() >= 6) {
                    atMsgNickName = atMsgNickName.substring(0, 5)
                                    + mActivity.getResources().getString(R.string.dots);
            }
            bottomFragment.setInputHint(mActivity.getResources()
                            .getString(R.string.at)
                            + atMsgNickName);
    }

    /**
     * Clears the @ target and restores the default hint, but only when an @ user is set, so calls
     * without a target leave the hint as it is.
     */
    private void clearAt() {
            if (!TextUtils.isEmpty(atUserId)) {
                    atMsgUuId = "";
                    atUserId = "";
                    atMsgFloorNum = "";
                    atMsgPosition = 0;
                    bottomFragment.setInputHint(mActivity.getResources().getString(
                                    R.string.let_me_say_something));
            }
    }

    // 发送消息
    private String sendMessage(Context context, String contentStr,
                    ArrayList<String> selectedPicsPaths, boolean isAt) {
            // Checks mute, channel ban and network, then validates content, builds the reply,
            // saves it locally and returns its uuid. With isAt false it also sends the broadcast
            // and shows the row. Rejections return an empty string or null; callers treat both as
            // "not sent".
            String msgUUid = "";
            // "1" is the value mSendMsgBeShutUpReceiver stores after a mute error, so later sends
            // stop here without reaching the server.
            if ("1".equals(c_preference.get(context, "user_prohibit_status"))) {
                    WemeDialogs.showToast(mActivity, 0,
                                    30, getResources().getString(
                                                    R.string.shut_up_str));
                    bottomFragment.setSendButton(true);
            } else if (MsgUtils.isBanned(mActivity, mChannelBean.getChannelId())) {
                    WemeDialogs.showToast(mActivity, 0,
                                    30, mActivity.getResources()
                                                    .getString(R.string.banned_tips_text));
            } else if (!HttpUtil.checkNetWorkStatus(mActivity)) {
                    // Without a network connection the send button is enabled again and nothing is
                    // saved.
                    bottomFragment.setSendButton(true);
            } else {
                    int contentType = MsgUtils.getMsgContentType(contentStr,
                                    selectedPicsPaths);

                    WeLog.log_print("reply_tag", "sendMessage    contentType = "
                                    + contentType);
                    // Content type 0, from MsgUtils.getMsgContentType, means there is nothing to
                    // send.
                    if (contentType == 0) {
                            WemeDialogs.showToast(context, 0,
                                            13, context.getResources()
                                                            .getString(R.string.please_input_txt));
                            bottomFragment.setSendButton(true);
                            msgUUid = null;
                    } else {
                            // 判断是不是只有表情
                            if (contentType == 3001
                                            || (contentType == 3004 && !TextUtils
                                                            .isEmpty(contentStr))) {
                                    // For the content types checked above, text that
                                    // MyselfDataHelper.isEmojiCharacter accepts is refused with a
                                    // toast, and null is returned. Other text has special
                                    // characters replaced before it is stored.
                                    if (MyselfDataHelper.isEmojiCharacter(contentStr)) {
                                            WemeDialogs.showToast(
                                                            context,
                                                            0,
                                                            13,
                                                            getResources()
                                                                            .getString(
                                                                                            R.string.name_protect));
                                            bottomFragment.setSendButton(true);
                                            return null;
                                    } else {
                                            contentStr = StringUtil.replaceAllSpecialChar(
                                                            contentStr);
                                    }
                            }
                            // Server time stamps the reply, so its order does not depend on the
                            // device clock.
                            long serverTimeLong = ServerTimeHelper
                                            .getInstance(context)
                                            .getServerTimeInMillis();
                            // 图片
                            String[] imgUrls = null;
                            // Picture paths become an array for the message; null means no
                            // pictures.
                            if (selectedPicsPaths != null) {
                                    imgUrls = selectedPicsPaths
                                                    .toArray(new String[selectedPicsPaths.size()]);
                            }
                            ChannelMessageDetail messageDetail = MessageHelper
                                            .createReplyMessageDetail(context,
                                                            UserInfoBean
                                                                            .getUserId(mActivity),
                                                            atUserId, atMsgUuId,
                                                            atMsgFloorNum,
                                                            mChannelBean.getChannelTypeId(),
                                                            mChannelBean.getChannelId(),
                                                            mChannelBean.getChannelServerId(),
                                                            messageDetailMain.getMainUuid(),
                                                            contentStr, contentType, imgUrls,
                                                            serverTimeLong);

                            bottomFragment.disMisKeyboardAndPics();

                            // 插入数据库
                            ChannelMessageInfo messageInfo = MessageHelper
                                            .convertChannelDetailToChannelInfo(mActivity,
                                                            messageDetail,
                                                            false);
                            // The uuid comes from the converted info, the same value used for the
                            // local row and the broadcast.
                            msgUUid = messageInfo.getUuid();
                            dbHelper.saveChannelMsg(
                                            mActivity,
                                            messageInfo,
                                            1);
                            // @ replies stop after saving; sendAtMessage sends the broadcast and
                            // adds the row itself.
                            if (!isAt) {
                                    // 发送数据
                                    SendMsgBroadcastHelper.sendMsgToSvrBroadcast(context,
                                                    messageInfo.getUuid(), messageInfo.getMessageType());
                                    // 单条回复模式下重新加载数据
                                    if (JUDGE.isSingle) {
                                            // A send from single-reply mode also reloads the full
                                            // list so the new reply appears among all the others.
                                            getServerData(true, null);
                                    }
                                    // Reuses the event handler to add the reply to sendData and
                                    // show it.
                                    onEvent(messageDetail);
                            }
                            bottomFragment.clearInputContent();
                            // The button is enabled again 100 ms after clearing the input, which
                            // prevents a quick second tap from resending.
                            new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                            // 恢复发送按钮
                                            bottomFragment.setSendButton(true);
                                    }
                            }, 100);
                    }
            }
            return msgUUid;
    }

    /** 发送表情 **/
    private void sendEmojiMsg(String emojiId, String contentStr) {
            // Sends a big-emoji reply with optional text, checking mute, ban and network like
            // sendMessage. An @ target sends the @ broadcast and is then cleared; otherwise the
            // plain broadcast is used. Either way the row is shown through onEvent.
            if ("1".equals(c_preference.get(mActivity, "user_prohibit_status"))) {
                    WemeDialogs.showToast(mActivity, 0,
                                    30, getResources().getString(R.string.shut_up_str));
                    bottomFragment.setSendButton(true);
            } else if (MsgUtils.isBanned(mActivity, mChannelBean.getChannelId())) {
                    WemeDialogs.showToast(mActivity, 0,
                                    30, mActivity.getResources()
                                                    .getString(R.string.banned_tips_text));
            } else if (!HttpUtil.checkNetWorkStatus(mActivity)) {

            } else {
                    // Text is only checked when present, since an emoji reply can have no text.
                    if (!TextUtils.isEmpty(contentStr)) {
                            if (MyselfDataHelper.isEmojiCharacter(contentStr)) {
                                    WemeDialogs.showToast(
                                                    mActivity,
                                                    0,
                                                    13,
                                                    getResources()
                                                                    .getString(
                                                                                    R.string.name_protect));
                                    bottomFragment.setSendButton(true);
                                    return;
                            } else {
                                    contentStr = StringUtil
                                                    .replaceAllSpecialChar(contentStr);
                            }
                    }
                    long serverTimeLong = ServerTimeHelper.getInstance(mActivity)
                                    .getServerTimeInMillis();
                    ChannelMessageDetail messageDetail = MessageHelper
                                    .createReplyEmojiMessageDetail(UserInfoBean
                                                    .getUserId(mActivity), atUserId,
                                                    atMsgUuId, atMsgFloorNum, mChannelBean
                                                                    .getChannelTypeId(),
                                                    mChannelBean.getChannelServerId(),
                                                    mChannelBean.getChannelId(),
                                                    messageDetailMain.getMainUuid(), emojiId,
                                                    serverTimeLong, contentStr);
                    // 插入数据库
                    ChannelMessageInfo messageInfo = MessageHelper
                                    .convertChannelDetailToChannelInfo(mActivity,
                                                    messageDetail,
                                                    false);
                    dbHelper.saveChannelMsg(mActivity, messageInfo, 1);
                    // 发送数据
                    if (!TextUtils.isEmpty(atUserId)) {
                            SendMsgBroadcastHelper.sendAtMsgToSvrBroadcast(
                                            mActivity, messageInfo.getUuid(), atUserId,
                                            messageInfo.getMessageType());
                            onEvent(messageDetail);
                            clearAt();
                    } else {
                            SendMsgBroadcastHelper.sendMsgToSvrBroadcast(mActivity,
                                            messageInfo.getUuid(), messageInfo.getMessageType());
                            onEvent(messageDetail);
                    }
                    bottomFragment.clearInputContent();
                    new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    // 恢复发送按钮
                                    bottomFragment.setSendButton(true);
                            }
                    }, 100);
            }
    }

    /** 发送@消息 **/
    public void sendAtMessage(Context context, String contentStr,
                    ArrayList<String> selectedPicsPaths, String[] atUserIds) {
            // Sends a reply with an @ target after the mute and ban checks. sendMessage saves the
            // reply without broadcasting. The saved row is read back, and the @ broadcast is sent
            // with the atUserId field. A null or empty uuid from sendMessage stops it here.
            if ("1".equals(c_preference.get(context, "user_prohibit_status"))) {
                    WemeDialogs.showToast(mActivity, 0,
                                    30, getResources().getString(
                                                    R.string.shut_up_str));
                    bottomFragment.setSendButton(true);
            } else if (MsgUtils.isBanned(context, mChannelBean.getChannelId())) {
                    WemeDialogs.showToast(context, 0,
                                    30, context.getResources().getString(
                                                    R.string.banned_tips_text));
            } else {
                    // isAt true keeps sendMessage from broadcasting and from showing the row,
                    // which would otherwise happen twice.
                    String msgUUId = sendMessage(context, contentStr,
                                    selectedPicsPaths, true);
                    // 发送数据
                    if (!TextUtils.isEmpty(msgUUId)) {
                            // The saved message is reread so that its type matches the stored row.
                            ChannelMessageDetail mDetail = MessageHelper
                                            .convertChannelInfoToChannelDetail(mActivity,
                                                            dbHelper.getChannelMessage(mActivity,
                                                                            msgUUId));
                            SendMsgBroadcastHelper.sendAtMsgToSvrBroadcast(context,
                                            msgUUId, atUserId, mDetail.getMessageType());
                            onEvent(mDetail);
                            clearAt();
                            bottomFragment.clearInputContent();
                            new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                            // 恢复发送按钮
                                            bottomFragment.setSendButton(true);
                                    }
                            }, 100);
                    }
            }
    }

    @Override
    public void onClick(View v) {
            // The sort bar opens the sort popup. The send button posts an emoji event when a big
            // emoji is chosen, and otherwise sends the typed reply.
            switch (v.getId()) {
                    case R.id.msg_reply_reply_type_mode_lin:
                            showScanModePop(v);
                            break;
                    case R.id.reply_input_bar_send_txt:
                            // An id of -1 means no big emoji is chosen; the same test appears in
                            // hasInput.
                            if (bottomFragment.getBigEmojiId() > -1) {
                                    EventBus.getDefault().post(new EmoJiCardBean(bottomFragment.getBigEmojiId(), "", EmoJiCardBean.TYPE_SEND_EMOJI));
                            } else {
                                    // In single mode the full list is loaded before sending, and
                                    // the send runs 100 ms after onOk so the reply lands in the
                                    // rebuilt list.
                                    if (JUDGE.isSingle) {
                                            // 查询回复
                                            getServerData(true, new ICheckDataCallback() {

                                                    @Override
                                                    public void onOk() {
                                                            mListView.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                            hideInputLayout();
                                                                            onSendButtonClick();
                                                                    }
                                                            }, 100L);
                                                    }

                                                    @Override
                                                    public void onBad() {
                                                    }
                                            });
                                    } else {
                                            hideInputLayout();
                                            onSendButtonClick();
                                    }
                            }
                            break;
                    default:
                            break;
            }
    }

    /**
     * Collapses the input bar and hides the emoji panel before a send.
     */
    private void hideInputLayout() {
            bottomFragment.setBarRetractOrSpread(BottomInputFragment.RETRACE_BAR);
            bottomFragment.hideEmoj();
    }

    /**
     * Scrolls to the "all replies" title, retrying every 10 ms up to ten times while the list has
     * not settled there.
     */
    public void selectTop() {
            mListView.postDelayed(new Runnable() {
                    int count;

                    @Override
                    public void run() {
                            // resetListData puts the essence title and the gray line around the
                            // essence rows, hence the + 2. With one header and 3 essence replies,
                            // the index is 1 + 3 + 2 = 6, the "all replies" title.
                            int index = mListView.getHeaderViewsCount()
                                            + (essanceMsgList.isEmpty() ? 0 :
                                            essanceMsgList.size() + 2);
                            mListView.setSelection(index);
                            if (mListView.getFirstVisiblePosition() != index) {
                                    if (++count < 10) {
                                            mListView.postDelayed(this, 10);
                                    }
                            }
                    }
            }, 10);
    }

    // 发送消息到服务器
    private void onSendButtonClick() {
            // The login check may start a login with request code 1001; onActivityResult then
            // rereads the user.
            if (MsgUtils.checkLoginStatus(this,
                            1001)) {
                    // A set atUserId sends an @ reply; otherwise a plain one. The button is
                    // disabled first to block double sends.
                    if (!TextUtils.isEmpty(atUserId)) {
                            bottomFragment.setSendButton(false);
                            sendAtMessage(mActivity, bottomFragment.getInputText(),
                                            bottomFragment.getSelectPic(), new String[] { atUserId });
                            WeLog.log_print("reply_tag", "send at msg      atuserid = "
                                            + atUserId);
                    } else {
                            bottomFragment.setSendButton(false);
                            sendMessage(mActivity, bottomFragment.getInputText(),
                                            bottomFragment.getSelectPic(), false);
                            WeLog.log_print("reply_tag", "send    msg");
                    }
            }
    }

    /**
     * Shows the sort popup below the clicked bar and flips the arrow up; the dismiss listener
     * flips it back.
     */
    private void showScanModePop(View view) {
            sortLayout = view;
            if (null == scanModePopupWindow) {
                    getScanModePopupWindow();
            }
            scanModePopupWindow.setOutsideTouchable(true);
            // An empty background lets touches outside the popup close it.
            scanModePopupWindow.setBackgroundDrawable(new ColorDrawable());
            scanModePopupWindow.setFocusable(true);
            scanModePopupWindow.showAsDropDown(view);
            sortModeText = (TextView) view
                            .findViewById(R.id.msg_reply_reply_type_mode_txt);
            sortModeText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.topic_manager_up, 0);
    }

    @SuppressLint("InflateParams")
    private void getScanModePopupWindow() {
            // Labels are added in the same order as the SORT_MODE constants, which addPopListener
            // relies on.
            sortModeArray = new ArrayList<String>();
            sortModeArray.add(getString(R.string.asc_mode_str));
            sortModeArray.add(getString(R.string.desc_mode_str));
            sortModeArray.add(getString(R.string.author_mode_str));
            View view = LayoutInflater.from(this).inflate(R.layout.manager_topic_listview, null);
            ListView listView = (ListView) view.findViewById(R.id.manager_lv);
            TopicManagerPopupAdapter popuAdapter = new TopicManagerPopupAdapter(this,
                            sortModeArray);
            listView.setAdapter(popuAdapter);
            // Width comes from ImageUtils.POPUP_WIDTH, and the height wraps the three rows.
            scanModePopupWindow = new PopupWindow(view, ImageUtils.POPUP_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            addPopListener(listView);
            scanModePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                            sortModeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.topic_manager_down,0);
                    }
            });
    }

    /**
     * A click always dismisses the popup, but reloads only when a different mode is picked.
     */
    private void addPopListener(ListView listView) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                            if (scanModePopupWindow != null) {
                                    scanModePopupWindow.dismiss();
                            }
                            if (sortMode != position) {
                                    sortMode = position;
                                    resetSortView();
                            }
                    }

            });
    }

    // 重置排序
    private void resetSortView() {
            // Reloads the list with the new sortMode and shows progress while the bar is disabled.
            // On success the label and isDesc follow sortMode; on failure the old label stays.
            final View sortPrg = sortLayout
                            .findViewById(R.id.msg_reply_reply_type_load_prg);
            sortModeText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.topic_manager_down, 0);
            // A provisional direction is taken from the old label before the request, because
            // onSuccess sorts with isDesc. Switching from ascending to descending sets true, so
            // the new page is sorted descending.
            if (sortModeText.getText().equals(getString(R.string.desc_mode_str))) {
                    JUDGE.isDesc = false;
            } else {
                    JUDGE.isDesc = true;
            }
            sortLayout.setEnabled(false);
            sortPrg.setVisibility(View.VISIBLE);
            getServerData(true, new ICheckDataCallback() {
                    void reset(boolean isSuc) {
                            sortLayout.setEnabled(true);
                            sortPrg.setVisibility(View.INVISIBLE);
                            // sortMode wins over the provisional value: author-only and ascending
                            // end with isDesc false, descending with true.
                            if (isSuc) {
                                    /** 设置排序文字 **/
                                    if (JUDGE.isDesc) {
                                            sortModeText.setText(R.string.desc_mode_str);
                                    } else {
                                            sortModeText.setText(R.string.asc_mode_str);
                                    }
                                    switch (sortMode) {

                                            case SORT_MODE_ASC: // 正序
                                                    sortModeText.setText(getString(R.string.asc_mode_str));
                                                    JUDGE.isDesc = false;
                                                    break;
                                            case SORT_MODE_DESC:// 反序
                                                    JUDGE.isDesc = true;
                                                    sortModeText.setText(getString(R.string.desc_mode_str));
                                                    break;
                                            case SORT_MODE_AUTHOR:  // 只看楼主
                                                    JUDGE.isDesc = false;
                                                    sortModeText.setText(getString(R.string.author_mode_str));
                                                    break;
                                    }
                            }
                    }

                    @Override
                    public void onOk() {
                            reset(true);
                    }

                    @Override
                    public void onBad() {
                            reset(false);
                    }
            });
    }

    /**
     * Returns the entry source that checkIntent read.
     */
    public String getComeStr() {
            return comeFrom;
    }

    /** 更新主消息 **/
    public void updateChannMessageDetail(
                    ChannelMessageDetail messageDetail,
                    boolean needUpdateView) {
            // Replaces the main post and marks it read. The header is redrawn only when
            // needUpdateView is true.
            messageDetail.setTopicIsRead(true);// 增加判断已读状态
            messageDetailMain = messageDetail;
            if (needUpdateView) {
                    headViewHolder.fillData(messageDetail, headviewBeans,
                                    headviewIdentityBean);
            }
    }

    // 更新单条回复
    public void updateSingleReplyMsg(
                    ChannelMessageDetail messageDetail,
                    boolean isSend) {
            // Replaces every row whose reply uuid matches with a fresh row built from
            // messageDetail, marked with isSend.
            if (listData != null && listData.size() > 0) {
                    for (int i = 0; i < listData.size(); i++) {
                            ReplyItemBean replyItemBean = listData.get(i);
                            if (replyItemBean.getType() == 0 &&
                                            messageDetail != null && ((ChannelMessageDetail) replyItemBean
                                            .getObject())
                                            .getReplyUuid().equals(
                                                            messageDetail
                                                                            .getReplyUuid())) {
                                    ReplyItemBean item = MessageHelper.generateReplyItemBean(
                                                    mActivity, messageDetail,
                                                    0);
                                    item.setSend(isSend);
                                    // A new row object replaces the old one, so the adapter
                                    // redraws from the new data after the notify.
                                    listData.set(i, item);
                                    mAdapter.notifyDataSetChanged();
                            }
                    }
            }
    }

    // 处理单独的回复的显示
    private void resetListData(ChannelMessageInfo replyMessageInfo) {
            // Builds the single-reply view: a title row, the reply, and a type-2 row. A null reply
            // leaves the list as it is.
            if (null != replyMessageInfo) {
                    // 增加一个标题，然后显示回复
                    listData.clear();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "通知内容");
                    bundle.putBoolean("showBottomLine", false);
                    listData.add(new ReplyItemBean(1, bundle));
                    listData.add(MessageHelper.generateReplyItemBean(
                                    mActivity, replyMessageInfo,
                                    0));
                    listData.add(new ReplyItemBean(2, 1));
                    // Updates the lock bar here too, but does not notify the adapter; initView
                    // does that when it sets up single mode.
                    setBottomBarStatus();
            }
    }

    private void resetListData() {
            // Rebuilds listData in order: essence title and rows with a gray line; then the "all
            // replies" title with the sort label, sent, failed and normal rows; then a gray line,
            // the related-topic title and related rows. Title and line rows are created once and
            // reused.
            listData.clear();
            if (!essanceMsgList.isEmpty()) {
                    // The essence title is created once and reused, since its text never changes.
                    if (essenceTitleItem == null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", mActivity
                                            .getResources().getString(
                                                            R.string.wonderful_reply));
                            bundle.putBoolean(
                                            "showBottomLine", false);
                            essenceTitleItem = new ReplyItemBean(
                                            1, bundle);
                    }
                    listData.add(essenceTitleItem);
                    listData.addAll(essanceMsgList);
                    // The same gray line object can appear twice, after essence and before related
                    // topics.
                    if (grayLineItem == null) {
                            grayLineItem = new ReplyItemBean(
                                            3, null);
                    }
                    listData.add(grayLineItem);
            }

            // 加入全部回复的标题
            if (normalMsgList.isEmpty() && sendData.isEmpty()
                            && replysFailed.isEmpty()) {
                    // With no replies at all, the "all replies" title appears only in author-only
                    // mode, so the sort option stays reachable.
                    if (sortMode == SORT_MODE_AUTHOR) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", mActivity
                                            .getResources().getString(R.string.all_reply));
                            bundle.putBoolean("showBottomLine", true);
                            bundle.putString("sortText", getString(R.string.author_mode_str));
                            allTitleItem = new ReplyItemBean(1, bundle);
                            listData.add(allTitleItem);
                    }
            } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mActivity
                                    .getResources().getString(R.string.all_reply));
                    bundle.putBoolean("showBottomLine", false);

                    String sortStr = "";
                    switch (sortMode) {

                            case SORT_MODE_ASC: // 正序
                                    sortStr = getString(R.string.asc_mode_str);
                                    break;
                            case SORT_MODE_DESC:// 反序
                                    sortStr = getString(R.string.desc_mode_str);
                                    break;
                            case SORT_MODE_AUTHOR:  // 只看楼主
                                    sortStr = getString(R.string.author_mode_str);
                                    break;
                    }
                    bundle.putString("sortText", sortStr);
                    allTitleItem = new ReplyItemBean(1, bundle);
                    listData.add(allTitleItem);
                    // 正确的输出顺序
                    Collections.reverse(sendData);
                    // sendData is reversed only while copying, so the newest sent reply shows
                    // first, and then put back in order. Sends A then B show as B, A.
                    listData.addAll(sendData);
                    Collections.reverse(sendData);

                    listData.addAll(replysFailed);
                    listData.addAll(normalMsgList);
            }
            if (relatedMsgList != null && !relatedMsgList.isEmpty()) {
                    if (grayLineItem == null) {
                            grayLineItem = new ReplyItemBean(
                                            3, null);
                    }
                    // The separator before related topics is skipped when nothing comes before
                    // them.
                    if (listData != null && listData.size() > 0) {
                            listData.add(grayLineItem);
                    }
                    if (relatedTopicItem == null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", mActivity
                                            .getResources().getString(R.string.related_topic));
                            bundle.putBoolean(
                                            "showBottomLine", false);
                            relatedTopicItem = new ReplyItemBean(
                                            1, bundle);
                    }
                    listData.add(relatedTopicItem);
                    listData.addAll(relatedMsgList);
            }
            // Each rebuild reapplies the lock state to the input bar.
            setBottomBarStatus();
            mAdapter.notifyDataSetChanged();
    }

    /** 根据话题是否锁定，切换关闭提示和输入栏的显示 */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setBottomBarStatus() {
            // A locked topic shows the close banner and hides the input fragment; an unlocked one
            // does the opposite. Fragment changes are skipped while finishing, and also after
            // destruction where isDestroyed exists.
            if (bottomFragment != null) {
                    if (checkMainIsLock()) {
                            closeDiscussRl.setVisibility(View.VISIBLE);
                            // commitAllowingStateLoss avoids an exception when this runs after the
                            // activity state was saved.
                            if(!isFinishing()){
                                    getSupportFragmentManager().beginTransaction().hide(bottomFragment).commitAllowingStateLoss();  
                            }
                    } else {
                            closeDiscussRl.setVisibility(View.GONE);
                            if(!isFinishing()){
                                    // isDestroyed was added in API 17, so older devices skip that
                                    // check.
                                    if(CompatibleUtils.hasVersion(17)){
                                            if(!isDestroyed()){
                                                      getSupportFragmentManager()
                                                      .beginTransaction().show(bottomFragment).commitAllowingStateLoss();  
                                            }
                                    }else{
                                            getSupportFragmentManager().beginTransaction()
                                            .show(bottomFragment).commitAllowingStateLoss(); 
                                    }
                            }
                    }
            }
    }

    /**
     * Finishes without sending exit events, after the given delay or at once when it is 0 or less.
     */
    private void exit(long delayMillis) {
            if (delayMillis > 0) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    finish();
                            }
                    }, (delayMillis));
            } else {
                    finish();
            }
    }

    /** 保存主题是否锁定 **/
    private void setIsMainLock() {
            // Stores "1" or "0" under the main uuid key, the value checkMainIsLock reads.
            if (JUDGE.isMainLocked) {
                    c_preference.set(mActivity, mainUuid, "1");
            } else {
                    c_preference.set(mActivity, mainUuid, "0");
            }
    }

    /** 读取主题是否锁定 **/
    private boolean checkMainIsLock() {
            // Only the exact value "1" means locked; the result is also copied into JUDGE.
            if (c_preference.get(mActivity, mainUuid).equals("1")) {
                    JUDGE.isMainLocked = true;
            } else {
                    JUDGE.isMainLocked = false;
            }
            return JUDGE.isMainLocked;
    }

    private void checkChennalOpenStatu() {
            // An unset key counts as "1", so the channel view shows by default.
            String channelOpenStatu = c_preference.get(mActivity, mainUuid + CHANNELOPENTYPE);
            if(TextUtils.isEmpty(channelOpenStatu)||"1".equals(channelOpenStatu)){
                    isShowChannelView = true;
            }else{
                    isShowChannelView = false;
            }
            
    }

    @Override
    public void onBackPressed() {
            // Back first collapses an open input bar. It exits at once when there is no input, and
            // otherwise goes through pressBack for confirmation.
            WeLog.log_print("reply_tag", "replyActivity             onBackPressed");
            if (mChannelBean != null) {
                    if (isAppBack) {
                            this.isAppBack = false;
                    }
            }
            if (bottomFragment.isBarOpen()) {
                    bottomFragment.setBarRetractOrSpread(BottomInputFragment.RETRACE_BAR);
                    inputChanged.onHide();
            } else if (!bottomFragment.hasInput()) {
                    // exit() sends the sync events before leaving.
                    exit();
            } else {
                    pressBack();
            }
    }

    private void exit() {
            // Sends sync events before leaving: the main post's status, a sink notice when the
            // post is sunk, and the replies currently listed. Then it hands the intent to
            // launchHomeAndFinish.
            CollectionEventBusBean busBean = new CollectionEventBusBean();
            busBean.setOprateType(CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA);
            if (messageDetailMain != null) {
                    busBean.setMainMessage(messageDetailMain);
                    EventBus.getDefault().post(new UpdateMsgStatusEventBusBean(
                                    messageDetailMain, comeFrom));
                    if (messageDetailMain.isSink()) {
                            MainMsgSimpleEventBusBean bean = new MainMsgSimpleEventBusBean(
                                            MsgConstants.EVENT_BUS_TYPE_CONFINE_MSG_11, mainUuid);
                            EventBus.getDefault().post(bean);
                    }
            }

            // 收集列表里的回复
            if (listData != null && listData.size() > 0) {
                    // Only type-0 rows are replies; titles, lines and related topics are skipped.
                    ArrayList<ChannelMessageDetail> messageDetails = new ArrayList<ChannelMessageDetail>();
                    for (int i = 0; i < listData.size(); i++) {
                            if (listData.get(i).getType() == 0) {
                                    messageDetails
                                                    .add((ChannelMessageDetail) listData
                                                                    .get(i).getObject());
                            }
                    }
                    if (messageDetails.size() > 0) {
                            busBean.setReply_List(messageDetails);
                    }
            }
            EventBus.getDefault().post(busBean);
            // The original intent is passed along, presumably so the helper can choose where to go
            // after finishing.
            EnterActivityUtil.launchHomeAndFinish(getIntent(), this);
    }

    public void reloadActivity(ChannelMessageDetail mainDetail) {
            // Opens a new reply screen for another main post in the same channel, with
            // "ChannelMainList" as its source.
            if (mainDetail != null) {
                    EnterReplyParamsBean replyBean = new EnterReplyParamsBean(
                                    mChannelBean, mainDetail.getMainUuid(),
                                    "ChannelMainList", false);
                    MessageActivityEntry.enterReplyActivity(this, replyBean, false);
            }
    }

    private boolean hasInput() {
            // Input counts as present with text, at least one picture, or a chosen big emoji.
            return !TextUtils.isEmpty(bottomFragment.getInputText())
                            || (bottomFragment.getSelectPic() != null && bottomFragment
                                            .getSelectPic().size() > 0)
                            || bottomFragment.getBigEmojiId() != -1;
    }

    private class LocationItemInputChanged implements BottomInputFragment.OnInputChangedListener {

            @Override
            public void onShow(int type) {
                    // The shade darkens the list while the input bar is open. Positioning runs
                    // only for a keyboard opened after a floor was tapped.
                    shadeView.setVisibility(View.VISIBLE);
                    shadeView.setBackgroundColor(ReplyActivity.this.getResources().getColor(R.color.color_7f000000));
                    if (isLocation && type == TYPE_KEYBOARD) {
                            locationItem();
                    }
            }

            @Override
            public void onHide() {
                    // The transparent color and the cleared flag undo onShow.
                    shadeView.setVisibility(View.GONE);
                    shadeView.setBackgroundColor(ReplyActivity.this
                                    .getResources().getColor(R.color.transparent));
                    isLocation = false;
            }

            private boolean isLocation;

            /**
             * Only marks that the next keyboard show came from tapping a floor.
             */
            private void locationNext(int position, int currentHeight) {
                    isLocation = true;
            }

            private void locationItem() {
            }
    }

    /**
     * On a share-success broadcast, the share task is committed and a success toast shown.
     */
    BroadcastReceiver weChatShareSuccessBoradcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                            StrategyData.getFindHttp().commitShareWork(
                                            ReplyActivity.this);
                            WemeDialogs.showToast(ReplyActivity.this, 0,
                                            13,
                                            getString(R.string.share_result_success));
                    }
            }
    };
    /**
     * On a share-failure broadcast, only a toast is shown.
     */
    BroadcastReceiver weChateShareFailBoradcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                            WemeDialogs.showToast(ReplyActivity.this, 0,
                                            13,
                                            getString(R.string.share_result_failure));
                    }
            }
    };

    public void setMyselfAnimat(ImageView animImgView, int[] start_location,
                    GameDownAnimationInfter gameDownAnimation) {
            // Flies animImgView from start_location toward the menu button. It does nothing until
            // operateTextV exists.
            if (operateTextV != null) {
                    anim_mask_layout = null;
                    anim_mask_layout = MyselfDataHelper
                                    .createAnimLayout(this);
                    anim_mask_layout.addView(animImgView);
                    View view = MyselfDataHelper
                                    .addViewToAnimLayout(anim_mask_layout,
                                                    animImgView, start_location);
                    int[] end_location = new int[2];// 动画结束的坐标数组
                    operateTextV.getLocationInWindow(end_location);
                    // The offsets stop one view size short of the button's corner. For a start of
                    // (200, 500) and a 48 × 48 button at (600, 40), endX = 600 − 200 − 48 = 352
                    // and endY = 40 − 500 − 48 = −508.
                    int endX = end_location[0] - start_location[0]
                                    - operateTextV.getWidth();// 动画移动X的距离
                    int endY = end_location[1] - start_location[1]
                                    - operateTextV.getHeight();// 动画移动Y的距离
                    MyselfDataHelper.getDownGameAnimationSet(view,
                                    animImgView, endX, endY, gameDownAnimation);
            }
    }

    /**
     * True between onResume and onStop. Send receivers, reply events and @ taps are ignored while
     * it is false.
     */
    private boolean isActivityShow;
    /**
     * Removes a user's cached game identity. The header identity is cleared and the header
     * refilled when that user wrote the main post.
     */
    BroadcastReceiver deleteGameRelation = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    if (intent != null && isActivityShow) {
                            String userId = intent.getStringExtra("userId");
                            if (!TextUtils.isEmpty(userId)) {
                                    gameIdentityMap.remove(userId);
                                    if (messageDetailMain.getSendUserId().equals(userId)) {
                                            headviewIdentityBean = null;
                                            headViewHolder.fillData(messageDetailMain,
                                                            headviewBeans, headviewIdentityBean);
                                    }
                                    mAdapter.notifyDataSetChanged();
                            }
                    }
            }
    };

    /**
     * For reply messages only: enables the send button, marks the row sent, shows the experience
     * dialog from the task info and raises the reply count. Exceptions are caught and only logged.
     */
    BroadcastReceiver mSendDataOkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    try {
                            if (intent != null && isActivityShow) {
                                    if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK".equals(
                                                    intent.getAction())) {
                                            int contentType = intent.getIntExtra("msg_type",
                                                            0);
                                            if (MsgUtils.isReplyMessage(contentType)) {

                                                    WeLog.log_print("reply_tag", "发送消息成功");
                                                    bottomFragment.setSendButton(true);
                                                    BroadcastData broadcastData =
                                                                    (BroadcastData) intent.getSerializableExtra("content");
                                                    sendMsgSuccess(broadcastData);
                                                    String jsonStr = intent.getStringExtra("task_info");
                                                    showExpDialog(jsonStr);
                                                    updateReplyCount(true);
                                            }
                                    }
                            }
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
            }
    };
    /**
     * Handles only the -2 flag while shown: enables the button, fetches counts and marks the row
     * failed.
     */
    BroadcastReceiver mSendDataFailedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                    if (intent != null) {
                            if (isActivityShow) {
                                    if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED"
                                                    .equals(intent.getAction())) {
                                            int sendFlag = intent.getIntExtra("msg_type", 0);
                                            if (sendFlag == -2) {
                                                    WeLog.log_print("reply_tag", "发消息失败");
                                                    bottomFragment.setSendButton(true);
                                                    BroadcastData broadcastData = (BroadcastData) intent.getSerializableExtra("content");
                                                    sendMsgFailed(broadcastData);
                                                    updataMsgState(broadcastData.getMsgUuId(),
                                                                    -1);
                                            }
                                    }
                            }
                    }

            }
    };
    /**
     * A -2 flag always enables the send button. Only the mute error code stores "1" under
     * "user_prohibit_status", shows a toast and marks the row failed.
     */
    BroadcastReceiver mSendMsgBeShutUpReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                    WeLog.log_print("reply_tag", "用户被禁言");
                    if (intent != null && isActivityShow) {
                            if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION".
                                            equals(intent.getAction())) {
                                    int sendFlag = intent.getIntExtra(
                                                    "msg_type", 0);
                                    String errorCode = intent.getStringExtra("error_code");
                                    BroadcastData broadcastData = (BroadcastData) intent
                                                    .getSerializableExtra("content");
                                    if (-2 == sendFlag) {
                                            bottomFragment.setSendButton(true);
                                            if (errorCode != null && AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8
                                                            .equals(errorCode)) { // 用户被禁言
                                                    // This stored value makes every later sendMessage,
                                                    // sendEmojiMsg and sendAtMessage stop at the mute
                                                    // check.
                                                    c_preference.set(mActivity,
                                                                    "user_prohibit_status", "1");
                                                    WemeDialogs
                                                                    .showToast(
                                                                                    mActivity.getApplicationContext(),
                                                                                    0,
                                                                                    30,
                                                                                    mActivity.getResources()
                                                                                                    .getString(R.string.shut_up_str));
                                                    updataMsgState(broadcastData.getMsgUuId(),
                                                                    -1);
                                            }
                                    }
                            }
                    }
            }
    };
    /**
     * When the deleted message is this screen's main post, its cached rows are removed, the screen
     * closes through the finish event, other screens are notified and a toast is shown.
     */
    BroadcastReceiver msgHasDelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    if (intent != null && isActivityShow) {
                            String uuid = intent.getStringExtra("uuid");
                            if (uuid.equals(mainUuid)) {
                                    dbHelper.deleteChannelMessage(context,messageDetailMain.getMainUuid());
                                    dbHelper.deleteReplyMsgByMainUuId(context,
                                                    messageDetailMain.getMainUuid(),0);
                                    // Calling the handler directly with type 106 finishes this
                                    // screen after 500 ms.
                                    onEvent(new MainMsgSimpleEventBusBean(
                                                    MsgConstants.EVENT_BUS_TYPE_FINISH_REPLY_ACTIVITY_106, null));
                                    MainMsgSimpleEventBusBean beanP = new MainMsgSimpleEventBusBean(
                                                    MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6, messageDetailMain.getMainUuid());
                                    EventBus.getDefault().post(beanP);
                                    WemeDialogs.showToast(context.getApplicationContext(), context.getResources().getString(
                                                    R.string.topic_has_del));
                            }
                    }
            }
    };

    /**
     * List positions of header games already reported as visible; only positions not listed here
     * are reported.
     */
    private List<Integer> visibleList = new ArrayList<Integer>();

    private void gameInfoExposure() {
        // Reports games newly visible in the header's embedded list. It runs only for
        // ReplyActivityHeadViewHolder headers of posts with content type 3008 while that list is
        // visible.
        if (messageDetailMain != null && headViewHolder != null
                && !(headViewHolder instanceof ReplyHeaderStrategyView)) {
            if (messageDetailMain.getContentType() == 3008) {
                ReplyActivityHeadViewHolder headHolder = ((ReplyActivityHeadViewHolder) headViewHolder);
                ListView listView = headHolder.getListView();
                if (listView != null && listView.getVisibility() == View.VISIBLE) {
                    int firstItem = listView.getFirstVisiblePosition();
                    int lastItem = listView.getLastVisiblePosition();
                    int index = listView.getHeaderViewsCount();
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    boolean isSubmit = false;
                    List<String> list2 = new ArrayList<String>();
                    Map<String, RedGameBean> listMap = new HashMap<String, RedGameBean>();
                    // Positions start at the first visible one, and each is mapped to a child
                    // index by adding the header count and subtracting the first position.
                    for (int i = firstItem > 0 ? firstItem : 0; i <= lastItem; i++) {
                        View childView = listView.getChildAt(index + i
                                - firstItem);
                        if (childView == null) {
                            continue;
                        }
                        Object tag = childView.getTag();
                        if (tag != null && tag instanceof RedGameHolder) {
                            RedGameHolder holder = (RedGameHolder) tag;
                            View _view = holder.getDownloadView();
                            Rect scrollBounds = new Rect();
                            _view.getHitRect(scrollBounds);
                            RedGameBean gameBean = holder.getGameBean();
                            // A game counts as visible only when its download view has a visible
                            // area on screen.
                            if (_view.getLocalVisibleRect(scrollBounds)) {
                                list.add(i);
                                listMap.put("" + i, gameBean);
                            }
                        }
                    }

                    // DataHelper.getDiffrent gets the new and previous positions, and only games
                    // at the positions it returns are reported, skipping installed ones.
                    ArrayList<Integer> indexList = DataHelper.getDiffrent(list,
                            visibleList);
                    if (!indexList.isEmpty()) {
                        for (Integer i : indexList) {
                            RedGameBean gameBean = listMap.get("" + i);
                            // 检测是否已经安装
                            if (gameBean != null
                                    && !FileHelper.checkApkExist(
                                    mActivity,
                                    gameBean.getLocalApkName())) {
                                // Each entry is AppDefine.NA, a colon and the game id.
                                String str = AppDefine.NA + ":"
                                        + gameBean.getId();
                                list2.add(str);
                                isSubmit = true;
                            }
                        }
                    }

                    // The new visible set replaces the old one, so a game scrolled away and back
                    // is reported again.
                    visibleList.clear();
                    visibleList.addAll(list);

                    if (list != null) {
                        list.clear();
                    }

                    if (isSubmit) {
                        String token = "";
                        // Entries are joined with "|": ids g1 and g2 give NA:g1|NA:g2, with NA
                        // standing for AppDefine.NA's value.
                        if (list2.size() > 0) {
                            for (int i = 0; i < list2.size(); i++) {
                                token += list2.get(i);
                                if (i != list2.size() - 1) {
                                    token += "|";
                                }
                            }
                            // 上报游戏曝光
                            GameTabHttpHelper.reportingGameShow(0,
                                    AppDefine.NA,
                                    StatisticsConstant.TOPIC_DETAIL_PAGE_1900,
                                    token);
                            list2.clear();
                        }
                    }
                }
            }
        }

    }

}
