/*
 * Shows one channel topic as a list header with its replies below it, and lets the user reply with
 * text, pictures, an expression or an @-mention. onCreate picks a start path from the entry type
 * in the intent. Without a channel it fetches the channel first. Without a stored topic it loads
 * the topic and first page together. Otherwise it builds the header and adapter from the stored
 * topic and loads replies from the local store or the server. Replies are paged 30 at a time,
 * tracked by requestPage and lastMsgId, into msgList, the single list the adapter shows. Sends are
 * saved locally with a send status and announced by broadcast, and the receivers registered in
 * onCreate later update that status and the topic counts.
 */
package com.oblalio.message.reply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.BroadcastData;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EmoJiCardBean;
import com.oblalio.message.bean.EmojiHolderBean;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.bean.EventPostAtBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.bean.ReplyStateEvent;
import com.oblalio.message.db.EmoJiDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.reply.adapter.ReplyAdapter;
import com.oblalio.message.reply.adapter.ViewPageAdapterEmoji;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.message.reply.view.EmoJiViewHolder;
import com.oblalio.message.reply.view.ReplyHeaderView;
import com.oblalio.message.reply.view.ScanPicItemHolder;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.update.UpdateSignActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplyChannelMsgDetialActivity extends BaseFragmentActivity implements
		OnClickListener {
	
	/**
	 * The reload and no-network buttons both call startLoadRequest(false, true), and only when the
	 * network check passes at click time.
	 */
	private Button reloadButton;

	private Button noNetworkButton;
	
	/**
	 * Created by the first showPullRefresh call and reused after that. hideRefreshing dismisses it
	 * only after it has been up for at least timeoutMillis.
	 */
	LoadingDialog refreshDialog;
	
	/**
	 * Number of selected pictures. Picker results and PicDeleteListener set it to
	 * selectedPicPaths.size(), and clearInput sets it to 0.
	 */
	int picCount;

	ChannelMsgDBlHelperImpl msgDbHelper;

	/** 回复列表 */
	ListView msgListView;

	/** 编辑回复内容 */
	EditText inputEdit;

	/** 发送btn */
	Button sendButton;

	/** 回复主题回复内容 */
	private RelativeLayout inputBar;

	/** 表情包 */
	private LinearLayout emojiCard;
	/**
	 * Full-screen states switched by setLoadingState. After a call with 0 to 3, exactly one of
	 * these three layouts or msgListView is visible.
	 */
	private LinearLayout loadingLayout;
	private LinearLayout noNetworkLayout;
	private LinearLayout reloadLayout;
	private ImageView expressionIcon;

	/** 页面 */
	private ViewPager expressionPager;

	/**
	 * Tabs of the expression card. A click stores the tab number, shades the tab through
	 * highlightExpressionTab and fills the pager through loadExpressionPage.
	 */
	private LinearLayout expressionTabOne;
	private LinearLayout expressionTabTwo;
	private LinearLayout expressionTabThree;
	private LinearLayout expressionTabFour;
	private LinearLayout expressionTabFive;

	/** 圆点接口 */
	DotLayout dotIndicator;

	/**
	 * Tab numbers compared with the default page at the end of onCreate. They match the flags that
	 * highlightExpressionTab and loadExpressionPage accept.
	 */
	private final int viewTypeOne = 1;
	private final int viewTypeTwo = 2;
	private final int viewTypeThree = 3;
	private final int viewTypeFour = 4;
	private final int viewTypeFive = 5;

	/**
	 * Last expression tab clicked, from 1 to 5. It stays 0 until the first click, and onCreate
	 * maps 0 to tab 1.
	 */
	private int selectedEmojiType = 0;

	private View noEmojiView;

	/**
	 * Scratch lists rebuilt by tab 1 of loadExpressionPage from the stored recent expressions,
	 * then copied into expressionIds and expressionNames.
	 */
	private ArrayList emojiCodes = new ArrayList();
	private ArrayList emojiNames = new ArrayList();

	/**
	 * currentPages holds tab 1's pager pages, rebuilt on every visit. pagesTwo to pagesFive are
	 * built once, the first time their tab is opened, and reused after that.
	 */
	private ArrayList currentPages;
	private ArrayList pagesTwo;
	private ArrayList pagesThree;
	private ArrayList pagesFour;
	private ArrayList pagesFive;

	private int[] expressionIds;
	private String[] expressionNames;

	/**
	 * Holders that build the pager pages for each tab. Groups two to five are kept, so their pages
	 * are made only once per screen.
	 */
	private EmoJiViewHolder emojiGroupOne;
	private EmoJiViewHolder emojiGroupTwo;
	private EmoJiViewHolder emojiGroupThree;
	private EmoJiViewHolder emojiGroupFour;
	private EmoJiViewHolder emojiGroupFive;

	private ImageButton backButton;
	
	private ViewPageAdapterEmoji expressionAdapter;
	
	/**
	 * Created in initReplyHeaderAndAdapter over msgList itself. Scroll loading, the error callback
	 * and the scheduled refresh treat a null adapter as "list not set up yet".
	 */
	ReplyAdapter replyAdapter;

	private TextView picCountText;
	
	/**
	 * Thumbnail row rebuilt by refreshSelectedPics, followed by the add-picture text while fewer
	 * than 9 thumbnails are shown.
	 */
	LinearLayout picContainer;
	
	/**
	 * Footer attached by setFooterState(4) in place of the load-more footer when there are no
	 * replies to show.
	 */
	private LinearLayout emptyFooter;
	
	private RelativeLayout picsPanel;
	/**
	 * graySenseView is watched on every layout pass to detect the keyboard. grayLayer is the
	 * overlay that closes the open panel when tapped.
	 */
	View graySenseView;
	private View grayLayer;

	/**
	 * Current user id, read once in onCreate and sent with the reply page requests.
	 */
	String userId;
	
	/** 所属频道pid */
	String channelId;
	
	/**
	 * Entry source taken from the intent. It chooses the start path in onCreate and forms half of
	 * the preference key that saveLastRequestTime writes and onCreate reads.
	 */
	private String enterType;
	
	private TextView titleText;
	/** 显示图片 */
	private ImageView imgIcon;
	
	/**
	 * Badge on the picture icon showing the selected count; it is hidden when no pictures are
	 * selected.
	 */
	TextView selectedPicText;
	
	/** 主题id */
	String topicId;
	
	/** 主题消息 */
	ChannelMessageDetail topicMsg;
	
	/**
	 * localMsgList holds the pending local replies found by loadLocalSendingMsgs. msgList is what
	 * the adapter shows. tempMsgList is scratch space for converted items before they are merged
	 * into msgList.
	 */
	private List localMsgList;
	List msgList;
	List tempMsgList;
	
	/**
	 * Id of the server that hosts the channel. It comes from the intent on message-center entry,
	 * otherwise from loadChannelInfo.
	 */
	private String serverHostId;
	
	/**
	 * Set by loadChannelInfo from the channel's admin users.
	 */
	private static String channelOwnerId;
	
	/**
	 * Static, so it is shared by every instance of this screen, and onDestroy leaves it set.
	 * ServerLoadCallback writes it, and ScheduledRefreshRunnable and several loads read it
	 * directly.
	 */
	static ChannelBean channelInfo;
	
	/**
	 * The three @ fields are set together by the EventPostAtBean event and cleared together by
	 * clearAtUser. A non-empty atUserId sends the send button down the @ path.
	 */
	private String atUserId = "";
	
	private String atUserName = "";
	
	private String atUserExtra = "";

	/**
	 * Set by startLoadRequest and loadMsgPage. While true, failures and empty results show
	 * full-screen pages instead of footer states.
	 */
	boolean isFirstLoad;

	/** 是否为本地加载数据。默认为加载网络数据 */
	boolean isLocalLoad;

	/** 添加加载出的数据至列表时，是否要替换列表原有 数据 */
	boolean isReplaceList;

	/** 加载网络数据时，是否显示下拉刷新对话框 */
	boolean isNetworkRefresh;

	/**
	 * Set by loadServerData. When true, appendMsgs clears msgList before adding, and an empty
	 * server page also clears it.
	 */
	boolean isRefresh;

	/** 是否为滚动加载。防止重复执行滚动加载操作 */
	boolean isLoading;

	/** 设置没有数据标识。滚动加载的时候调用 */
	boolean hasNoMore;

	/**
	 * Static page counter. It is raised before each local or server load and lowered again when
	 * that load fails or finds nothing, so 1 means the first page. resetPaging and onDestroy set
	 * it back to 0, and it is also passed as the page number on local saves.
	 */
	static int requestPage = 0;
	
	/**
	 * These two flags track whether each footer is attached, so addFooterView and removeFooterView
	 * are never repeated. After any setFooterState call from 0 to 4, only one of the two footers
	 * is attached.
	 */
	private boolean moreFooterShown;

	private boolean emptyFooterShown;

	private boolean needShowRefresh;

	private View moreFooter;

	int loadMode;

	private boolean pendingRefresh = false;

	/**
	 * Cursor sent with the reply page request: "0" for the first page, otherwise the reply id of
	 * the last item in msgList.
	 */
	String lastMsgId = "";

	/**
	 * Result of the last checkRecentlySent call. onResume reads it as well.
	 */
	private boolean isRecentlySent = false;

	private long refreshDelay = 300L;

	/**
	 * Time the refresh dialog or the loading footer was last shown. hideRefreshing measures the
	 * minimum display time from it.
	 */
	long lastRefreshTime;

	/**
	 * 1000 ms delay used by the offline callbacks, by the error display and as the refresh
	 * dialog's minimum display time.
	 */
	long timeoutMillis = 1000L;

	/**
	 * Read in onCreate from the preference keyed topicId plus enterType. checkRecentlySent
	 * compares it with the current time.
	 */
	private Long lastSendTime = 0L;

	/**
	 * Endless spin applied to the progress icon of the load-more footer in state 1.
	 */
	RotateAnimation loadingAnimation;

	/**
	 * Paths of the pictures chosen for the next reply. Picker results replace the list, and
	 * PicDeleteListener removes single entries.
	 */
	ArrayList selectedPicPaths = new ArrayList();

	/**
	 * False once 9 thumbnails fill the row, in which case refreshSelectedPics leaves out the
	 * add-picture text.
	 */
	boolean canAddPic = true;

	TextView addPicText;

	/**
	 * Left at the last thumbnail's index after refreshSelectedPics. PicClickListener reads the
	 * clicked view's id instead.
	 */
	int clickedPicIndex;

	Context context;

	/**
	 * Entry parameters from the intent: entry type, topic id, and for some entries the channel and
	 * a reply.
	 */
	private EnterReplyParamsBean replyChannelBean;

	/**
	 * Reply handed over by the profile entry. appendMsgs puts it in place of the first loaded copy
	 * with the same id whose praise, love or reply state differs, then clears it.
	 */
	private ChannelMessageDetail pendingMsg;

	/**
	 * Keeps the list from getting a second header view when initReplyHeaderAndAdapter runs again.
	 */
	private boolean headerAdded;

	/**
	 * Screen height minus 172 dp, computed once in onCreate.
	 */
	int listHeight;
	/**
	 * Static bitmap that onDestroy recycles if it is set and not yet recycled.
	 */
	public static Bitmap cachedBitmap;
	
	ReplyHeaderView replyHeader;
	private View headerView;
	
	ArrayList emojiList;

	/**
	 * The three receivers are registered in onCreate and unregistered in onDestroy. Each reacts
	 * only to reply messages of this topic.
	 */
	BroadcastReceiver sendOkReceiver = new SendOkReceiver(this);

	BroadcastReceiver sendFailReceiver = new SendFailedReceiver(this);

	BroadcastReceiver shutUpReceiver = new ShutUpReceiver(this);

	/**
	 * Called by SendOkReceiver. It marks the reply as sent (status 0), adds one to the topic's
	 * reply count locally, stores the topic and redraws the header counts. Because the count is
	 * raised locally, each OK broadcast for this topic adds exactly one.
	 */
	void onReplySent(BroadcastData result) {
		updateMsgSendStatus(result.getMsgUuId(), 0);
		topicMsg.setReplyNums(topicMsg.getReplyNums() + 1);
		msgDbHelper.saveChannelMsg(context,
				MessageHelper.convertChannelDetailToChannelInfo(context, topicMsg, false), requestPage);
		ReplyScanNumsBean counts = new ReplyScanNumsBean();
		counts.setScanNum(topicMsg.getScanNums());
		counts.setPraiseNum(topicMsg.getPraiseNums());
		counts.setReplyNum(topicMsg.getReplyNums());
		replyHeader.updateCounts(counts, topicMsg);
	}

	/**
	 * Copies the counts from the server into the given topic, redraws the header and stores the
	 * topic. Used by TopicDetailCallback and by SendFailedStateCallback.
	 */
	void onTopicCountsLoaded(ChannelMessageDetail topic, ReplyScanNumsBean counts) {
		topic.setScanNums(counts.getScanNum());
		topic.setPraiseNums(counts.getPraiseNum());
		topic.setReplyNums(counts.getReplyNum());
		topic.setLoveNums(counts.getLoveNum());
		replyHeader.updateCounts(counts, topic);
		msgDbHelper.saveChannelMsg(context,
				MessageHelper.convertChannelDetailToChannelInfo(context, topic, false), requestPage);
	}

	/**
	 * Handles one page of replies returned by the request built in loadServerData. The page
	 * argument is the requestPage value at callback time and is used when saving.
	 */
	void onServerDataLoaded(Object result, int page) {
		isLoading = false;
		saveLastRequestTime();
		// On the first page, the stored replies of this topic are deleted first, so the stored
		// copy matches the server once the new page is saved below.
		if (requestPage == 1) {
			msgDbHelper.deleteReplyMsgByMainUuId(context, topicId, 0);
		}
		// The parsed bundle carries the topic counts under "ReplyScanNums" and the list of replies
		// under "MsgList".
		Bundle bundle = MessageHelper.parseJson2ChannelMessageInfoListForReplyMsgs(result.toString(), userId);
		ReplyScanNumsBean counts = (ReplyScanNumsBean) bundle.getSerializable("ReplyScanNums");
		if (counts != null) {
			if (counts.getReplyNum() != topicMsg.getReplyNums()) {
				topicMsg.setReplyNums(counts.getReplyNum());
			}
			if (counts.getPraiseNum() != topicMsg.getPraiseNums()) {
				topicMsg.setPraiseNums(counts.getPraiseNum());
			}
			if (counts.getScanNum() != topicMsg.getScanNums()) {
				topicMsg.setScanNums(counts.getScanNum());
			}
			if (counts.getLoveNum() != topicMsg.getLoveNums()) {
				topicMsg.setLoveNums(counts.getLoveNum());
			}
			replyHeader.updateCounts(counts, topicMsg);
			// Only a positive interact time is written to the topic and saved to the store.
			if (counts.getMainMsgInteractTime() > 0L) {
				topicMsg.setInteractTime(counts.getMainMsgInteractTime());
				msgDbHelper.updateChannelMessage(context, topicMsg.getMainUuid(),
						MessageHelper.convertChannelDetailToChannelInfo(context, topicMsg, false));
			}
		}
		ArrayList serverList = (ArrayList) bundle.getSerializable("MsgList");
		if (serverList.size() > 0) {
			hideRefreshing();
			// The senders of the replies received are synced.
			String msgIds = MessageHelper.getUserIdsByListChannelMessageInfo(context, serverList);
			MessageHttpHelper.getUserInfosFromServer(getBaseContext(), userId, msgIds, null);
			// A full page of 30 means more may follow, so the load-more footer stays. Any shorter
			// page ends paging: 12 replies, for example, set hasNoMore and show the end footer.
			if (serverList.size() == 30) {
				hasNoMore = false;
				setFooterState(0);
			} else {
				hasNoMore = true;
				setFooterState(2);
			}
			// isReplaceList is true only on the scheduled refresh path. It makes appendMsgs
			// replace the list rather than extend it.
			appendMsgs(serverList, isReplaceList);
			msgDbHelper.saveChannelMsgInfoList(context, serverList, page);
		} else {
			// Empty page: a refresh still drops the old list. Pending local replies are added back
			// only on a local-first load. The empty footer shows only when nothing remains, e.g. 0
			// replies and 2 pending gives the end footer instead.
			if (isRefresh) {
				msgList.clear();
			}
			if (isLocalLoad && loadLocalSendingMsgs() > 0) {
				replyAdapter.notifyDataSetChanged();
			}
			hasNoMore = true;
			hideRefreshing();
			if (msgList.size() == 0) {
				setFooterState(4);
			} else {
				setFooterState(2);
			}
		}
	}

	/**
	 * Takes back the page increment so the next scroll asks for the same page again, and leaves
	 * hasNoMore false so scrolling can retry.
	 */
	void onServerDataFailed(Object result) {
		hasNoMore = false;
		isLoading = false;
		requestPage--;
		hideRefreshing();
		handleLoadError(result, true);
		if (isLocalLoad && loadLocalSendingMsgs() > 0) {
			replyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the list built by MsgPageCallback, with the topic first and its replies after it.
	 */
	void onMsgPageLoaded(Object result) {
		isLoading = false;
		hideRefreshing();
		ArrayList pageList = (ArrayList) result;
		if (pageList != null && pageList.size() > 0) {
			tempMsgList.clear();
			// tempMsgList is replaced by the converted list. The topic entry becomes topicMsg, and
			// only the remaining replies go into msgList.
			tempMsgList = MessageHelper.convertChannelInfoToChannelDetail(pageList);
			// The loop stops at the first main message. If the page holds no main message, nothing
			// from it is added to msgList.
			for (ChannelMessageDetail topic : (List<ChannelMessageDetail>) tempMsgList) {
				// 列表中的主题本身作为头部显示
				if (MsgUtils.isMainMessage(topic.getMessageType())) {
					topicMsg = topic;
					tempMsgList.remove(topic);
					msgList.addAll(tempMsgList);
					break;
				}
			}
			// On a first load or a manual refresh, the list is revealed, the header and adapter
			// are built for the new topic, and then its counts are requested.
			if (isFirstLoad || isNetworkRefresh) {
				setLoadingState(0);
				initReplyHeaderAndAdapter();
				loadTopicDetail(channelInfo, topicMsg);
			}
			tempMsgList.clear();
			// The footer is chosen by list size: 30 or more keeps load-more, 1 to 29 shows the end
			// footer, and 0 shows the empty footer.
			if (msgList.size() >= 30) {
				setFooterState(0);
				hasNoMore = false;
				return;
			}
			if (msgList.size() < 30 && msgList.size() > 0) {
				setFooterState(2);
				hasNoMore = true;
				return;
			}
			hasNoMore = true;
			setFooterState(4);
			return;
		}
		// Nothing came back. A first load shows the reload page. A later load shows pending local
		// replies or the empty footer.
		if (isFirstLoad) {
			setLoadingState(3);
		} else {
			hasNoMore = true;
			showLocalOrEmpty();
		}
	}

	/**
	 * Undoes the page increment. A first load falls back to the reload page, while any other load
	 * only closes the refresh dialog before the error code is handled.
	 */
	void onMsgPageFailed(Object result) {
		isLoading = false;
		hasNoMore = false;
		requestPage--;
		if (isFirstLoad) {
			setLoadingState(3);
		} else {
			hideRefreshing();
		}
		handleLoadError(result, false);
	}

	/**
	 * Moves the cursor back to the start before a full reload. ScheduledRefreshRunnable calls it
	 * right before loadServerData.
	 */
	void resetPaging() {
		requestPage = 0;
		lastMsgId = "0";
		hasNoMore = false;
	}

	/**
	 * After a failed send, the topic counts are queried again. If that query fails,
	 * SendFailedStateCallback hands its error code to handleLoadError, which closes the screen
	 * when the topic or channel is gone.
	 */
	void onSendToServerFailed() {
		MessageHttpHelper.getSingleMainMsgScanLoveReplynums(context, channelInfo.getChannelServerId(), topicId,
				userId, new SendFailedStateCallback(this));
		WemeDialogs.showToast(context, 0, 10,
				context.getResources().getString(R.string.send_msg_to_svr_failed));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_reply_activity);
		this.context = this;
		// Screen height minus 172 dp, converted to pixels once and stored for later layout use.
		this.listHeight = ImageUtils.SCREEN_HIGHT - c_helper.c_fun.screen_dp_2_px(ReplyChannelMsgDetialActivity.this, 172);
		// Registration happens before any load starts, so the send events and broadcasts this
		// screen causes always find it listening. onDestroy undoes all of it.
		EventBus.getDefault().register(this);
		// 注册各种广播
		registerAppReceiver(sendOkReceiver, new IntentFilter(
				"com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK"));
		registerAppReceiver(sendFailReceiver, new IntentFilter(
				"com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED"));
		registerAppReceiver(shutUpReceiver, new IntentFilter(
				"com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION"));
		expressionPager = (ViewPager) findViewById(R.id.reply_msg_expression_viewpager);
		// Both footers are inflated once here and then attached and detached only by
		// setFooterState.
		moreFooter = LayoutInflater.from(context).inflate(R.layout.more_data, null);
		emptyFooter = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.message_reply_listview_no_reply, null);
		
		loadingLayout = (LinearLayout) findViewById(R.id.loading_data_loading_lin);  
        noNetworkLayout = (LinearLayout) findViewById(R.id. loading_data_no_network_lin);  
        reloadLayout = (LinearLayout) findViewById(R.id. loading_data_reload_lin);  
        reloadButton = (Button)findViewById(R.id.loading_data_reload_btn);
        noNetworkButton = (Button)findViewById(R.id.loading_data_no_network_btn);
		
		titleText = (TextView) findViewById(R.id.title_title_tv);
		titleText.setText(context.getResources().getString(R.string.topic_detial));
		grayLayer = findViewById(R.id.reply_msg_gray_layer_view);
		graySenseView = findViewById(R.id.reply_msg_gray_sense_view);
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		msgListView = (ListView) findViewById(R.id.msg_reply_listview);

		inputBar = (RelativeLayout) findViewById(R.id.reply_msg_input_bar_layout);
		sendButton = (Button) findViewById(R.id.reply_msg_send_bar_send_btn);
		inputEdit = (EditText) findViewById(R.id.reply_msg_input_edt);
		picCountText = (TextView) findViewById(R.id.reply_msg_input_pic_nums_textV);
		addPicText = (TextView) findViewById(R.id.reply_msg_input_pic_add_textV);
		selectedPicText = (TextView) findViewById(R.id.reply_msg_input_pic_select_nums_textV);
		
		imgIcon = (ImageView) findViewById(R.id.reply_msg_input_imgs_icon_img);
		picContainer = (LinearLayout) findViewById(R.id.reply_msg_input_pic_linearLayout);
		picsPanel = (RelativeLayout) findViewById(R.id.reply_msg_pics_view);
		// The pictures panel and the expression card start hidden. The picture icon, the
		// expression icon and onActivityResult open them.
		picsPanel.setVisibility(View.GONE);
		expressionIcon = (ImageView) findViewById(R.id.reply_msg_input_expression_icon_img);

		expressionTabOne = (LinearLayout) findViewById(R.id.reply_msg_expression_lin_one);
		expressionTabTwo = (LinearLayout) findViewById(R.id.reply_msg_expression_lin_two);
		expressionTabThree = (LinearLayout) findViewById(R.id.reply_msg_expression_lin_three);
		expressionTabFour = (LinearLayout) findViewById(R.id.reply_msg_expression_lin_four);
		expressionTabFive = (LinearLayout) findViewById(R.id.reply_msg_expression_lin_five);
		dotIndicator = (DotLayout) findViewById(R.id.reply_msg_expression_check_icon_lin);

		emojiCard = (LinearLayout) findViewById(R.id.reply_msg_emoji_card_view);
		emojiCard.setVisibility(View.GONE);
		// The layout is shared with ReplyActivity: this screen shows its own input bar in place
		// of the input fragment.
		findViewById(R.id.reply_msg_input_bar_faragment).setVisibility(View.GONE);
		inputBar.setVisibility(View.VISIBLE);
		addPicText.setOnClickListener(this);
		imgIcon.setOnClickListener(this);
		expressionIcon.setOnClickListener(this);

		expressionTabOne.setOnClickListener(this);
		expressionTabTwo.setOnClickListener(this);
		expressionTabThree.setOnClickListener(this);
		expressionTabFour.setOnClickListener(this);
		expressionTabFive.setOnClickListener(this);
		inputBar.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		grayLayer.setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		// The touch listener runs before the click listener. On release it checks login and shows
		// the overlay, and it returns false so the edit text still gets the touch.
		inputEdit.setOnTouchListener(new InputTouchListener(this));
		backButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		noNetworkButton.setOnClickListener(this);

		expressionPager.setOnPageChangeListener(new ExpressionPageListener(this));
		// GlobalLayoutListener compares the visible frame with the root height on each layout pass
		// to decide whether the keyboard is up.
		graySenseView.getViewTreeObserver()
				.addOnGlobalLayoutListener(new GlobalLayoutListener(this));

		// PauseOnScrollListener pauses image loading while scrolling and flinging, and passes
		// scroll events on to ScrollLoadListener, which loads the next page.
		msgListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, new ScrollLoadListener(this)));

		// 设置刷新图标动画
		loadingAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
		// The pivot arguments (type 1 with 0.5f) spin the icon about its own centre: one full turn
		// every 800 ms, repeating forever at constant speed.
		loadingAnimation.setDuration(800);
		loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
		loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
		loadingAnimation.setInterpolator(new LinearInterpolator());

		msgDbHelper = new ChannelMsgDBlHelperImpl();
		userId = UserInfoBean.getUserId(this.context);

		localMsgList = new ArrayList();
		tempMsgList = new ArrayList();
		msgList = new ArrayList();

		// Every branch below reads replyChannelBean, so the "enterReplyChannelMsg" extra must be
		// present in the intent.
		if (getIntent() != null) {
			replyChannelBean = (EnterReplyParamsBean) getIntent().getSerializableExtra(
					"enterReplyChannelMsg");
			enterType = replyChannelBean.getComeFrom();
			topicId = replyChannelBean.getMainMsgUuId();
			
			// Example: topic id "abc" entered from "BestTopicList" reads the key
			// "abcBestTopicList". That is the same key saveLastRequestTime writes for that entry.
			String key = topicId + enterType;
			String value = c_preference.get(context, key);
			if (!TextUtils.isEmpty(value)) {
				lastSendTime = Long.valueOf(value);
				
			}
			
			// Profile entry: the channel, the topic and a reply to merge all come with the intent.
			// Without a channel, the channel is fetched first and loading continues in
			// ServerLoadCallback.
			if (enterType.equals("ProfileMsgList")) {
				channelInfo = replyChannelBean.getChannelBean();
				topicMsg = (ChannelMessageDetail) getIntent().getSerializableExtra(
						"chanel_msg_detail_bean");
				pendingMsg = replyChannelBean.getMsgDetailReply();
				
				channelId = topicMsg.getChannelId();
				if (channelInfo == null) {
					startLoadRequest(true, false);
				} else {

					// With a channel at hand, the order matters: channel ids first, then header
					// and adapter, then the replies that fill the adapter, then the counts that
					// update the header.
					loadChannelInfo();
					initReplyHeaderAndAdapter();
					loadInitialData();
					loadTopicDetail(channelInfo, topicMsg);
				}
			} else if (enterType.equals("BestTopicList")) {
				// Best-topic entry takes the same route as the profile entry, but without a reply
				// to merge.
				channelInfo = replyChannelBean.getChannelBean();

				topicMsg = (ChannelMessageDetail) getIntent().getSerializableExtra(
						"chanel_msg_detail_bean");
				channelId = topicMsg.getChannelId();
				if (channelInfo == null) {
					startLoadRequest(true, false);
				} else {
					loadChannelInfo();
					initReplyHeaderAndAdapter();
					loadInitialData();
					loadTopicDetail(channelInfo, topicMsg);
				}
			} else if (enterType.equals("MsgCenterList")) {
				// Message-center entry: only ids come with the intent, so the channel is taken
				// from the local store when it is there.
				serverHostId = getIntent().getStringExtra(
						"ServerHostId");
				channelId = getIntent().getStringExtra(
						"ChannelId");
				// With no server id, the topic is treated as gone: a toast, then finish().
				if (TextUtils.isEmpty(serverHostId)) {
					WemeDialogs.showToast(context, 0, 10, context.getResources().getString(
							R.string.topic_maybe_delete));
					finish();
				}

				if (ChannelInfoDbUtil.getChannelInfo(context, channelId, UserInfoBean.getUserId(context)) == null) {
					startLoadRequest(true, false);
				} else {
					channelInfo = ChannelInfoDbUtil.getChannelInfo(context,
							channelId, UserInfoBean.getUserId(context));
					loadChannelInfo();
					// A stored topic is shown at once, and a fresh copy is requested so
					// ChannelDetailCallback can replace it. A topic not in the store goes through
					// loadMsgPage, which fetches it together with the first page.
					if (msgDbHelper.checkMessageExit(context, topicId)) {
						topicMsg = MessageHelper.convertChannelInfoToChannelDetail(context, msgDbHelper.getChannelMessage(
										this.context, topicId));
						initReplyHeaderAndAdapter();
						loadInitialData();
						loadTopicDetail(channelInfo, topicMsg);
						// 获取最新主题消息
						MessageHttpHelper.getSingleChannelMsg(context, userId,
								topicId, serverHostId, "1",
								new ChannelDetailCallback(
										ReplyChannelMsgDetialActivity.this));
					} else {
						loadMsgPage(true, false);
					}
				}
			} else {
				// Any other entry: the channel comes with the intent, and the topic must already
				// be in the store. Otherwise a toast is shown and the screen closes 500 ms later.
				channelInfo = replyChannelBean.getChannelBean();
				loadChannelInfo();
				if (msgDbHelper.checkMessageExit(context, topicId)) {
					topicMsg = MessageHelper.convertChannelInfoToChannelDetail(context, msgDbHelper.getChannelMessage(context, topicId));
					initReplyHeaderAndAdapter();
					loadInitialData();
					loadTopicDetail(channelInfo, topicMsg);
				} else {
					WemeDialogs.showToast(context, 0, 10, getResources().getString(
							R.string.topic_maybe_delete));
					postDelayedRefresh();
				}
			}
		} else {
			finish();
		}
		// selectedEmojiType is still 0 here, so tab 1 is picked. The chain maps 1 to 5 to
		// themselves and any other value to 1.
		int defaultSelectPage;
		if (selectedEmojiType == 1) {
			defaultSelectPage = 1;
		} else if (selectedEmojiType == 2) {
			defaultSelectPage = 2;
		} else if (selectedEmojiType == 3) {
			defaultSelectPage = 3;
		} else if (selectedEmojiType == 4) {
			defaultSelectPage = 4;
		} else if (selectedEmojiType == 5) {
			defaultSelectPage = 5;
		} else {
			defaultSelectPage = 1;
		}
		if (defaultSelectPage == viewTypeOne) {
			highlightExpressionTab(1);
			loadExpressionPage(1);
		} else if (defaultSelectPage == viewTypeTwo) {
			highlightExpressionTab(2);
			loadExpressionPage(2);
		} else if (defaultSelectPage == viewTypeThree) {
			highlightExpressionTab(3);
			loadExpressionPage(3);
		} else if (defaultSelectPage == viewTypeFour) {
			highlightExpressionTab(4);
			loadExpressionPage(4);
		} else if (defaultSelectPage == viewTypeFive) {
			highlightExpressionTab(5);
			loadExpressionPage(5);
		}

	}

	/**
	 * 注册仅接收本应用广播的接收者
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 (TIRAMISU), a dynamically registered receiver has to declare whether it
		// is exported. Older versions only have the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records the channel being viewed in preferences on every resume.
		c_preference.set(context, "current_channel_id", channelId);
		
		c_helper.c_fun.is_network_ok(context);
		StatisticsUtil.statisticsDataHelper(context,
				StatisticsConstant.TOPIC_DETAIL_PAGE_1900, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		// A logged-out user cannot focus the input. Touching it then goes only through the login
		// check in InputTouchListener.
		if(!LoginActivity.getLoginState(context)){
			inputEdit.setFocusable(false);
		}else{
			inputEdit.setFocusable(true);
		}
		
		if (pendingRefresh) {
			if (isRecentlySent) {
				scheduleRefresh();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered and its field cleared, in the same order they were
		// registered.
		unregisterReceiver(sendOkReceiver);
		sendOkReceiver = null;
		unregisterReceiver(sendFailReceiver);
		sendFailReceiver = null;
		unregisterReceiver(shutUpReceiver);
		shutUpReceiver = null;
		// requestPage is static, so it is reset here and the next instance of this screen starts
		// from page 0.
		requestPage = 0;
		if(cachedBitmap != null && !cachedBitmap.isRecycled()) 	
			cachedBitmap.recycle(); 	//回收图片所占的内存  
		// Clearing the @ target also puts the default hint back.
		clearAtUser();
		// Posted so other screens can pick up the topic's final counts, only when a topic is
		// loaded.
		if (topicMsg != null) {
			// Other screens receive the topic together with the entry type it was opened from.
			EventBus.getDefault().post(new UpdateMsgStatusEventBusBean(topicMsg, this.enterType));
		}
		EventBus.getDefault().unregister(this);
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 19 and the literal 12 are handled the same way: the picker returns the
		// whole selection, which replaces the current one.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == MsgConstants.REQUEST_CODE_19)) {
			if (data != null) {
				// 得到新拍照片路径
	            	selectedPicPaths  = data.getStringArrayListExtra("selectPicPaths");
				if (selectedPicPaths != null) {
					// A non-empty result opens the panel if needed, rebuilds the thumbnails and
					// shows the count badge. An empty result clears the thumbnails and hides the
					// panel. Either way, the picker's stored selection for this topic is reset to
					// the result.
					picCount = selectedPicPaths.size();
					if (picCount > 0) {
						if(picsPanel.getVisibility()!=View.VISIBLE){
							showPicsPanel();
							
						}
						refreshSelectedPics();
						updatePicCountText();
						selectedPicText.setVisibility(View.VISIBLE);
						selectedPicText.setText(String.valueOf(picCount));
					} else if (picCount == 0) {
						picContainer.removeAllViews();
						hidePicsPanel();
						updatePicCountText();
						selectedPicText.setVisibility(View.GONE);
					}
					SelectPicActivity.resetSelectPaths(topicId, selectedPicPaths);
				}
			}
		}else if ((resultCode == Activity.RESULT_OK) && (requestCode == (12))) {
		    if (data != null) {
		        // 得到新拍照片路径
				selectedPicPaths  = data.getStringArrayListExtra("selectPicPaths");
		        if (selectedPicPaths != null) {
		            picCount = selectedPicPaths.size();
		            if (picCount > 0) {
		            	if(picsPanel.getVisibility()!=View.VISIBLE){
		            		showPicsPanel();
		            	}
		                refreshSelectedPics();
		                updatePicCountText();
		                selectedPicText.setVisibility(View.VISIBLE);
		                selectedPicText.setText(String.valueOf(picCount));
		            } else if (picCount == 0) {
		                picContainer.removeAllViews();
		                hidePicsPanel();
		                updatePicCountText();
		                selectedPicText.setVisibility(View.GONE);
		            }
		            SelectPicActivity.resetSelectPaths(topicId, selectedPicPaths);
		        }
		    }
		}
	}

	/**
	 * True when lastSendTime is less than 8 s old. A time 5000 ms back gives true, 9000 ms back
	 * gives false. loadInitialData then reads local data instead of the server.
	 */
	final boolean checkRecentlySent() {
		if (System.currentTimeMillis() - lastSendTime < 8 * 1000) {
			isRecentlySent = true;
		} else {
			isRecentlySent = false;
		}
		return isRecentlySent;
	}

	/**
	 * Stores the current time under topicId plus the entry type for the four known types. The
	 * third branch uses endsWith, so any type ending in "MsgCenterList" also writes that key. Any
	 * other type writes nothing.
	 */
	final void saveLastRequestTime() {
		if (enterType.equals("ChannelMainList")) {
			c_preference.set(context, topicId + "ChannelMainList",
					String.valueOf(System.currentTimeMillis()));
		} else if (enterType.equals("BestTopicList")) {
			c_preference.set(context, topicId + "BestTopicList",
					String.valueOf(System.currentTimeMillis()));
		} else if(enterType.endsWith("MsgCenterList")) {
			c_preference.set(context, topicId + "MsgCenterList",
					String.valueOf(System.currentTimeMillis()));
		} else if(enterType.equals("ProfileMsgList")) {
			c_preference.set(context, topicId + "ProfileMsgList",
					String.valueOf(System.currentTimeMillis()));
		}
	}
	
	/**
	 * Copies the ids of the channel into fields. channelInfo must be non-null when this runs.
	 */
	final void loadChannelInfo() {
		channelId = channelInfo.getChannelId();
		channelOwnerId = channelInfo.getChannelAdminUsers();
		serverHostId = channelInfo.getChannelServerId();
	}

	/**
	 * Chooses the first source of replies: the local store when a send happened in the last 8 s or
	 * the network is down, otherwise the server with the refresh dialog.
	 */
	private void loadInitialData() {
		if (checkRecentlySent()) {
			loadLocalData(true);
		} else {
			if (c_helper.c_fun.is_network_ok(this.context)) {
				loadServerData(true, false, true, false);
			} else {
				loadLocalData(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the top layer first, in this order: emoji card, pictures panel, then overlay
		// with keyboard. Only with all of them closed does it ask before dropping a draft, or pass
		// the key on. Returning true consumes the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isEmojiCardShown()) {
				StatisticsUtil.statisticsDataHelper(context,
						AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				hideEmojiCard();
			} else if (isPicsPanelShown()) {
				StatisticsUtil.statisticsDataHelper(context,
						AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				hidePicsPanel();
			} else if (isGrayLayerShown()) {
				StatisticsUtil.statisticsDataHelper(context,
						AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				hideGrayLayer();
				hideKeyboard();
			}
			else {
				if (hasInputContent()) {
					StatisticsUtil.statisticsDataHelper(context,
						AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					WemeTipsDialog dialog = new WemeTipsDialog(this,
							context.getResources().getString(R.string.send_msg_exit_tips), 0,
							new KeyExitTipsListener(this));
					dialog.setOkString(context.getResources().getString(R.string.modify_btn));
					dialog.setCancelString(context.getResources().getString(R.string.modify_error_cancel));
					dialog.show();
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * A successful state event, state 105 or any other, schedules a reload of the first reply page
	 * 300 ms later. Events that did not succeed do nothing.
	 */
	public void onEvent(ReplyStateEvent replyEvent) {
		if ((replyEvent != null) && replyEvent.isSuccess()
				&& (replyEvent.getState() == 105)) {

			scheduleRefresh();
		} else if ((replyEvent != null) && replyEvent.isSuccess()) {
			scheduleRefresh();
		}
	}

	/**
	 * The send paths here post the new reply. A reply is added at the end so it shows before the
	 * server confirms it, and other message types are ignored.
	 */
	public void onEvent(ChannelMessageDetail msgBean) {

		if (MsgUtils.isReplyMessage(msgBean.getMessageType())) {
			msgList.add(msgList.size(), msgBean);
			replyAdapter.notifyDataSetChanged();
			
			WemeDialogs.showShieldToast(this,
					R.drawable.expression_cared_small_22,
					context.getResources().getString(R.string.send_reply_msg_ok), 2 * 1000);
		}
	}

	public void onEvent(MainMsgSimpleEventBusBean messageEvent) {
		// Events are handled by type: open a user's space, remove a deleted reply by its reply id,
		// close the screen after 500 ms, scroll to the end after 1 s, or mark a reply as resending
		// (status 1).
		if (messageEvent.getType() == MsgConstants.EVENT_BUS_TYPE_ENTER_MYSPACE_100) {
			SettingsEnterActivity.enterMySpaceActivity(this, String.valueOf(messageEvent.getObject()), false);
		} else if ((messageEvent != null)
				&& (messageEvent.getType() == MsgConstants.EVENT_BUS_TYPE_DELETE_REPLY_MSG_UUID_103)) {
			// Matching entries are found by reply id and removed, then the list is redrawn once.
			for (int i = 0; i < msgList.size(); i++) {
				if (((ChannelMessageDetail) msgList.get(i)).getReplyUuid().equals(
						messageEvent.getObject())) {
					msgList.remove(i);
				}
			}
			replyAdapter.notifyDataSetChanged();
		} else if ((messageEvent != null)
				&& (messageEvent.getType() == MsgConstants.EVENT_BUS_TYPE_FINISH_REPLY_ACTIVITY_106)) {
			postDelayedRefresh();
		} else if ((messageEvent != null)
				&& (messageEvent.getType() == MsgConstants.EVENT_BUS_TYPE_REPLY_MSG_DELETED_108)) {
			new Handler().postDelayed(new KeepReplyScreenRunnable(this), 1000);
		} else if ((messageEvent != null)
				&& (messageEvent.getType() == MsgConstants.EVENT_BUS_TYPE_RESEND_REPLY_MSG_114)) {
			ChannelMessageDetail itemBean = (ChannelMessageDetail) messageEvent.getObject();
			String msgId = itemBean.getReplyUuid();
			updateMsgSendStatus(msgId, 1);
		}
	}

	/**
	 * Sends an expression. The mute flag and the network are checked first. The reply is stored,
	 * posted so the list shows it, then announced by broadcast, using the @ variant when a target
	 * is set. The keyboard and card close in every case, even for a null bean.
	 */
	public void onEvent(EmoJiCardBean expressionBean) {
		if (expressionBean != null) {
			String text = String.valueOf(expressionBean.getExpressionId());
			if ("1".equals(c_preference.get(context, "user_prohibit_status"))) {
				WemeDialogs.showToast(context, 0, 10,
						getResources()
								.getString(R.string.shut_up_str));
				sendButton.setEnabled(true);
			}else if (c_helper.c_fun.is_network_ok(context)) {
				// The send time is taken from server time, not from the device clock.
				long sendTime = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
				String userId = UserInfoBean.getUserId(context);
				String atId = atUserId;
				String atDisplayName = atUserName;
				String atContent = atUserExtra;
				String svrHostId = serverHostId;
				String channid = channelId;
				String pid = topicId;
				// Expression reply: empty text, no pictures, the expression code in its own field,
				// type 3003, a reply like every other, and send status 1 until the server
				// confirms.
				ChannelMessageDetail msgBean = MessageHelper.createReplyEmojiMessageDetail(userId, atId,
						atContent, atDisplayName, topicMsg.getCategoryId(), svrHostId, channid, pid, text,
						sendTime, "");
				ChannelMessageInfo msg = MessageHelper.convertChannelDetailToChannelInfo(this.context, msgBean, false);
				msgDbHelper.saveChannelMsg(this.context, msg, requestPage);
				EventBus.getDefault().post(msgBean);
				if (!TextUtils.isEmpty(atUserId)) {
					SendMsgBroadcastHelper.sendAtMsgToSvrBroadcast(context,msg.getUuid(), atUserId,msg.getMessageType());
					clearAtUser();
				}else{
					SendMsgBroadcastHelper.sendMsgToSvrBroadcast(context,msg.getUuid(),msg.getMessageType());
				}
				clearInput();
				// Scrolls to the last row 100 ms after the reply was added.
				new Handler().postDelayed(new ExpressionScrollRunnable(this), 100);
			}
		}
		c_helper.c_fun.input_method_hide(context, inputEdit);
		hideEmojiCard();
	}

	/**
	 * Sets the @ target. The floor text goes into atUserName, the message uuid into atUserExtra
	 * and the user id into atUserId. The nickname shown in the hint is cut to 5 characters plus
	 * the dots string when it has 6 or more: a 7-letter name shows its first 5.
	 */
	public void onEvent(EventPostAtBean atUserEvent) {

		if (atUserEvent != null) {
			UserInfoBean userBean = UserInfoDbUtil.getUserInfo(context,
					atUserEvent.getAtMsgUserId());
			atUserName = atUserEvent.getAtFloor();
			atUserExtra = atUserEvent.getAtMsgUuId();
			atUserId = atUserEvent.getAtMsgUserId();

			String shortName = userBean.getNickname();
			if (shortName.length() >= 6) {
				shortName = shortName.substring(0, 5)
						+ context.getResources()
								.getString(R.string.dots);
			}
			inputEdit.setHint(context.getResources().getString(R.string.at)
					+ shortName);
			// Tells other listeners that an @ target has been chosen.
			EventBus.getDefault().post(
					new ReplyStateEvent(102));
		} else {
			// A null event clears the @ target and puts the default hint back.
			atUserName = "";
			atUserId = "";
			atUserExtra = "";
			inputEdit.setHint(context.getResources().getString(
					R.string.let_me_say_something));
		}
	}
	
	/**
	 * Reads up to 30 stored replies at offset msgList.size(), so each call returns the next page.
	 * If some are found, they are appended with the matching footer. If none are found, the page
	 * increment is undone and the method either ends paging (flag set) or falls back to the
	 * server.
	 */
	private int loadLocalData(boolean flag) {
		requestPage++;
		isLocalLoad = flag;
		List localData = new ArrayList();
		localData = msgDbHelper.getChannelMessageReplys(context,
				channelInfo.getChannelId(), topicId, "-2", "0", 30,
				msgList.size());
		if (localData.size() > 0) {
			// The footer follows page size: 30 or more keeps load-more, fewer shows the end
			// footer.
			if (localData.size() >= 30) {
				setFooterState(0);
			} else if (localData.size() < 30) {
				setFooterState(2);
			}
			appendMsgs(localData, false);
		} else {
			requestPage--;
			if (flag) {
				hasNoMore = true;
				showLocalOrEmpty();
			} else {
				hasNoMore = false;
				loadServerData(flag, false, false, false);
			}
		}
		String log = "getLOcalData   LocalDataSize = " + localData.size();
		return localData.size();
	}

	/**
	 * After a load ends with nothing new, pending local replies are still shown. The empty footer
	 * appears only when there are none.
	 */
	final void showLocalOrEmpty() {
		int localCount = loadLocalSendingMsgs();
		if (localCount > 0) {
			setFooterState(2);
			replyAdapter.notifyDataSetChanged();
		} else {
			setFooterState(4);
		}
	}

	/**
	 * Adds this topic's replies that are still sending or have failed to the end of msgList and
	 * returns how many there are. Callers redraw only when the count is positive.
	 */
	final int loadLocalSendingMsgs() {
		localMsgList.clear();
		List<ChannelMessageInfo> sendingMsgList = msgDbHelper.getSendingAndFailedReplyMessage(context, topicId);
		if ((sendingMsgList != null) && (sendingMsgList.size() > 0)) {
			Iterator iterator = sendingMsgList.iterator();
			while (iterator.hasNext()) {
				ChannelMessageInfo msgData = (ChannelMessageInfo) iterator.next();

				ChannelMessageDetail msgItem = MessageHelper.convertChannelInfoToChannelDetail(context, msgData);
				localMsgList.add(msgItem);
			}
		}
		String log = "  getLocalSendingAndFailedData        size ="
				+ localMsgList.size();
		msgList.addAll(localMsgList);
		return localMsgList.size();
	}

	/**
	 * Used when the channel is not yet known. It shows the loading page or the refresh dialog,
	 * then fetches the channel, and on success ServerLoadCallback goes on to loadMsgPage. When
	 * offline, RetryLoadCallback shows the no-network state after timeoutMillis.
	 */
	private void startLoadRequest(boolean isFirstLoad,
			boolean isNetworkRefresh) {
		this.isFirstLoad = isFirstLoad;
		this.isNetworkRefresh = isNetworkRefresh;
		if (isFirstLoad)
			setLoadingState(1);
		else if (isNetworkRefresh) {
			showPullRefresh();
		}
		if (!c_helper.c_fun.is_network_ok(context)) {
			new Handler().postDelayed(
					new RetryLoadCallback(this), timeoutMillis);
		} else {
				MessageHttpHelper.getChannelBeanById(this.context, channelId,
						UserInfoBean.getUserId(this.context), new ServerLoadCallback(
								this, isFirstLoad, isNetworkRefresh));
		}
	}

	/**
	 * The flags mean: local-first, replace list, show progress, refresh. loadInitialData passes
	 * (true, false, true, false). Scrolling passes (false, false, true, false). The scheduled
	 * refresh passes (false, true, false, true).
	 */
	private void loadServerData(boolean flag, boolean flag1,
			boolean flag2, boolean flag3) {
		isLocalLoad = flag;
		isReplaceList = flag1;
		needShowRefresh = flag2;
		isRefresh = flag3;
		requestPage++;
		isLoading = true;
		// 无网络时保留原有的 lastMsgId
		load: {
			if (isLocalLoad) {
				if (!c_helper.c_fun.is_network_ok(this.context)) {
					isLoading = false;
					lastRefreshTime = System.currentTimeMillis();
					break load;
				}
				// A local-first load shows the refresh dialog, while a scroll load uses the
				// spinning footer.
				if (needShowRefresh)
					showPullRefresh();
			} else {
				if (!c_helper.c_fun.is_network_ok(this.context)) {
					isLoading = false;
					lastRefreshTime = System.currentTimeMillis();
					if (msgList.size() == 0)
						setFooterState(4);
					else
						setFooterState(2);
					break load;
				}
				if (needShowRefresh) {
					setFooterState(1);
				}
			}
			// Page 1 or an empty list starts from "0". Later pages continue after the last reply
			// shown: page 2 with 30 replies uses the id of item 29.
			if ((requestPage != 1) && (msgList.size() > 0))
				lastMsgId = ((ChannelMessageDetail) msgList.get(msgList
						.size() - 1)).getReplyUuid();
			else
				lastMsgId = "0";
		}
		
		String log = "    getServerData           pageNum ="
				 + requestPage;
		
		// 30 is the page size. onServerDataLoaded treats exactly 30 results as a full page.
		MessageHttpHelper.getChannelReplyMessagListByPage(userId,
				lastMsgId, topicId, channelInfo.getChannelServerId(), 30, new ServerDataCallback(this));
	}

	/**
	 * Fetches the topic and its first 30 replies in one request. MsgPageCallback puts the topic
	 * first and hands the list to onMsgPageLoaded.
	 */
	final void loadMsgPage(boolean flag, boolean flag1) {
		this.isFirstLoad = flag;
		this.isNetworkRefresh = flag1;
		requestPage++;
		isLoading = true;
		if (isFirstLoad) {
			// 检查 LoadingLayout 是否在正处于显示状态
			boolean isLoadingLoadingLayoutShowing = ((loadingLayout != null) ? ((loadingLayout.getVisibility() == View.VISIBLE) ? true
					: false)
					: false);
			if (!isLoadingLoadingLayoutShowing) {
				setLoadingState(1);
			}
		} else if (isNetworkRefresh) {
			boolean isLoadingDialogShowing = ((refreshDialog != null) ? ((refreshDialog
					.dialogIsShowIng()) ? true : false) : false);
			if (!isLoadingDialogShowing) {
				showPullRefresh();
			}
		}
		// When offline, the delayed callback shows the no-network page on a first load, or only
		// closes the dialog otherwise.
		if (!c_helper.c_fun.is_network_ok(this.context)) {
			isLoading = false;
			new Handler().postDelayed(
					new TimeoutLoadCallback(this), timeoutMillis);
			return;
		}

        MessageHttpHelper.getReplyMessageByPage(context, true,
				TextUtils.isEmpty(userId) ? "0" : userId, serverHostId,
        		topicId, "", "0", 0, 1, 30, 0, false,
				new MsgPageCallback(this));
	}

	/**
	 * Maps an error result. A missing topic or channel posts events for other screens, shows a
	 * toast and closes this screen after 500 ms. The three missing-id codes and a null result show
	 * the timeout footer or the reload page after timeoutMillis. flag marks a reply page load. Any
	 * other non-null result does nothing.
	 */
	private void handleLoadError(Object result, boolean flag) {
		if ((result != null) && (result.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6))) {
			String str = this.topicId;
			EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6, str));
			WemeDialogs.showToast(this.context.getApplicationContext(), 0, 10, this.context
					.getResources().getString(R.string.topic_maybe_delete));
			postDelayedRefresh();
		} else if ((result != null) && (result.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5))) {
			String str = this.channelId;
			// A missing channel posts two events: one to close the topic list and one to report
			// the channel as deleted.
			EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7, str));
			str = this.channelId;
			EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4, str));
			WemeDialogs.showToast(this.context.getApplicationContext(), 0, 10, this.context
					.getResources().getString(R.string.channel_maybe_delete));
			postDelayedRefresh();
		} else if ((result != null) && (result.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1))) {
			showLoadErrorDelayed(flag);
		} else if ((result != null) && (result.equals(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2))) {
			showLoadErrorDelayed(flag);
		} else if ((result != null) && (result.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNELID_NOT_EXIT_3))) {
			showLoadErrorDelayed(flag);
		} else if ((result == null) && (flag)) {
			showLoadErrorDelayed(false);
			setFooterState(3);
		} else if (result == null) {
			showLoadErrorDelayed(flag);
		}
	}

	private void showLoadErrorDelayed(boolean flag) {
		new Handler().postDelayed(
				new LoadErrorCallback(this, flag), timeoutMillis);
	}

	/**
	 * Converts stored messages and adds them to the list. msgList is cleared only after the loop,
	 * and only for a replace or a refresh, so the old items stay visible until the new ones are
	 * ready. Pending local replies are added back on local loads and on page 1 so they sit at the
	 * end. Returns msgList.
	 */
	private List appendMsgs(List list, boolean isReplaceList) {
		tempMsgList.clear();
		Iterator iterator = list.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				if ((isReplaceList) || (isRefresh)) {
					msgList.clear();
				}
				this.msgList.addAll(tempMsgList);
				if ((isLocalLoad) || (requestPage == 1)) {
					loadLocalSendingMsgs();
				}
				replyAdapter.notifyDataSetChanged();
				return msgList;
			}
			ChannelMessageInfo msgData = (ChannelMessageInfo) iterator.next();
			ChannelMessageDetail msgItem = MessageHelper.convertChannelInfoToChannelDetail(context, msgData);
			// The profile entry's copy wins over the loaded one only when the ids match and one of
			// praise, love or reply state differs. After that it is dropped, so it replaces one
			// item at most.
			if ((pendingMsg != null) && (msgItem != null)
					&& (pendingMsg.getReplyUuid().equals(msgItem.getReplyUuid()))
					&& ((pendingMsg.isMeHadPraise() != msgItem.isMeHadPraise())
							|| (pendingMsg.getPraiseNums() != msgItem.getPraiseNums())
							|| (pendingMsg.getReplyNums() != msgItem.getReplyNums())
							|| (pendingMsg.getLoveNums() != msgItem.getLoveNums()) || (pendingMsg
							.isMeHadLove() != msgItem.isMeHadLove()))) {
				msgItem = pendingMsg;
				this.pendingMsg = null;
			}
			this.tempMsgList.add(msgItem);

		}

	}


	private void removeEmptyFooter() {
		if (emptyFooterShown) {
			msgListView.removeFooterView(emptyFooter);
			emptyFooterShown = false;
		}
	}

	private void addMoreFooter() {
		if (!moreFooterShown) {
			msgListView.addFooterView(moreFooter);
			moreFooterShown = true;
		}
	}
	
	/**
	 * Footer states: 0 load-more idle; 1 loading with the spinner, which also stamps
	 * lastRefreshTime; 2 shown when paging has ended; 3 timeout toast over the load-more footer; 4
	 * empty footer in place of load-more. Other values change nothing.
	 */
	private void setFooterState(int flag) {
		switch (flag) {
		default:
			break;
		case 0:
			removeEmptyFooter();
			addMoreFooter();
			moreFooter.findViewById(R.id.more_default_view).setVisibility(
					View.VISIBLE);
			break;
		case 1:
			removeEmptyFooter();
			addMoreFooter();
			moreFooter.setVisibility(View.VISIBLE);
			moreFooter.findViewById(R.id.more_no_bottom_linear).setVisibility(
					View.GONE);
			moreFooter.findViewById(R.id.more_default_view).setVisibility(
					View.VISIBLE);
			moreFooter.findViewById(R.id.more_loading_linear).setVisibility(
					View.VISIBLE);
			View progressView = moreFooter
					.findViewById(R.id.more_data_progress);
			progressView.startAnimation(loadingAnimation);
			lastRefreshTime = System.currentTimeMillis();
			break;
		case 2:
			removeEmptyFooter();
			addMoreFooter();
			moreFooter.setVisibility(View.VISIBLE);
			moreFooter.findViewById(R.id.more_loading_linear).setVisibility(
					View.GONE);
			moreFooter.findViewById(R.id.more_default_view).setVisibility(
					View.VISIBLE);
			moreFooter.findViewById(R.id.more_no_bottom_linear).setVisibility(
					View.VISIBLE);
			break;
		case 3:
			removeEmptyFooter();
			addMoreFooter();
			moreFooter.findViewById(R.id.more_default_view).setVisibility(
					View.VISIBLE);
			WemeDialogs.showToast(this.context,
					R.drawable.expression_cared_small_26, 10, getResources()
							.getString(R.string.comm_error_time_out));
			break;
		case 4:
			if (moreFooterShown) {
				msgListView.removeFooterView(moreFooter);
				moreFooterShown = false;
			}
			if (!emptyFooterShown) {
				msgListView.addFooterView(emptyFooter);
				emptyFooterShown = true;
			}
			break;
		}
	}
	
	/**
	 * 0 shows the list, 1 the loading page, 2 the no-network page and 3 the reload page. Each of
	 * these hides the other three, and other values change nothing.
	 */
	private void setLoadingState(int flag) {
		switch (flag) {
			default:
				break;
			case 1:
				loadingLayout.setVisibility(View.VISIBLE);
				msgListView.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.GONE);
				reloadLayout.setVisibility(View.GONE);
				break;
			case 2:
				noNetworkLayout.setVisibility(View.VISIBLE);
				msgListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				reloadLayout.setVisibility(View.GONE);
				break;
			case 3:
				reloadLayout.setVisibility(View.VISIBLE);
				msgListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.GONE);
				break;
			case 0:
				msgListView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				noNetworkLayout.setVisibility(View.GONE);
				reloadLayout.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Makes the dialog on first use and shows it only when it is not already showing.
	 * lastRefreshTime is stamped either way, which restarts the minimum display time.
	 */
	private void showPullRefresh() {
		if (refreshDialog == null) {
			refreshDialog = new LoadingDialog(this, false);
			lastRefreshTime = System.currentTimeMillis();
			refreshDialog.showProgress(getResources().getString(
					R.string.pull_to_refresh_refreshing_label));
		} else {
			lastRefreshTime = System.currentTimeMillis();
			if (!refreshDialog.dialogIsShowIng())
				refreshDialog.showProgress(getResources().getString(
						R.string.pull_to_refresh_refreshing_label));
		}
	}

	/**
	 * Keeps the dialog up for at least timeoutMillis. Shown at t=0 and hidden at t=400 ms, it
	 * closes at 1000 ms. Hidden at 1500 ms, the delay is clamped to 0 and it closes at once.
	 */
	final void hideRefreshing() {
		if ((refreshDialog != null) && refreshDialog.dialogIsShowIng()) {
			new Handler().postDelayed(
					new RefreshTimeoutCallback(this),
					Math.max(0L, lastRefreshTime + timeoutMillis - System.currentTimeMillis()));
		}
	}

	/**
	 * The channelInfo parameter shadows the static field. The counts are requested from the given
	 * channel's server, and TopicDetailCallback writes them to topicBean.
	 */
	private void loadTopicDetail(final ChannelBean channelInfo, final ChannelMessageDetail topicBean) {
		String userId = UserInfoBean.getUserId(context);
		String svrHostId = channelInfo.getChannelServerId();
		MessageHttpHelper.getSingleMainMsgScanLoveReplynums(context, svrHostId,
				topicId, userId, new TopicDetailCallback(this,
						channelInfo, topicBean));
	}

	/**
	 * Sets the send status of the first reply with this id, redraws the list and stores the reply.
	 * The values used are 0 on the OK broadcast, 1 on resend and -1 on failure or mute. An empty
	 * id or an empty list changes nothing.
	 */
	private void updateMsgSendStatus(String msgId, final int sendStatus) {
		if (TextUtils.isEmpty(msgId) || (msgList == null)
				|| (msgList.size() == 0))
			return;
		String log = "updataMsgState   sendStatus = " + sendStatus;
		for (int i = 0; i < msgList.size(); i++) {
			if (msgId.equals(((ChannelMessageDetail) msgList.get(i))
					.getReplyUuid())) {
				log = "updataMsgState   sendStatus = " + sendStatus;
				((ChannelMessageDetail) msgList.get(i))
						.setSendStatus(sendStatus);
				replyAdapter.notifyDataSetChanged();
				ChannelMessageInfo msgData = MessageHelper
								.convertChannelDetailToChannelInfo(this.context, (ChannelMessageDetail) msgList
										.get(i), false);
				msgDbHelper.saveChannelMsg(context, msgData,
						requestPage);
				return;
			}
		}
	}
	
	/**
	 * Needs topicMsg and channelInfo to be set, because the header is built from them. Every call
	 * makes a new header and adapter, and the adapter wraps msgList itself, so later list changes
	 * show after notifyDataSetChanged.
	 */
	final void initReplyHeaderAndAdapter() {
		replyHeader = new ReplyHeaderView(this, context, topicMsg, channelInfo);
		headerView = replyHeader.getView();
		
		if (!headerAdded) {
			msgListView.addHeaderView(headerView);
			headerAdded = true;
		}
		replyAdapter = new ReplyAdapter(this.context,
				this, msgList);
		msgListView.setAdapter(replyAdapter);
	}



	/**
	 * Gives the chosen tab the darker colour and the other four the lighter one. Values outside 1
	 * to 5 change nothing.
	 */
	private void highlightExpressionTab(int flag) {
		if (flag == 1) {
			expressionTabOne.setBackgroundColor(getResources().getColor(
					R.color.color_e3e3e3));
			expressionTabTwo.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabThree.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabFour.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabFive.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
		} else if (flag == 2) {
			expressionTabTwo.setBackgroundColor(getResources().getColor(
					R.color.color_e3e3e3));
			expressionTabOne.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabThree.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabFour.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabFive.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
		} else if (flag == 3) {
			expressionTabThree.setBackgroundColor(getResources().getColor(
					R.color.color_e3e3e3));
			expressionTabOne.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabTwo.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabFour.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabFive.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
		} else if (flag == 4) {
			expressionTabFour.setBackgroundColor(getResources().getColor(
					R.color.color_e3e3e3));
			expressionTabThree.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabOne.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabTwo.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabFive.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
		} else if (flag == 5) {
			expressionTabFive.setBackgroundColor(getResources().getColor(
					R.color.color_e3e3e3));
			expressionTabThree.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabOne.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabTwo.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
			expressionTabFour.setBackgroundColor(getResources().getColor(
					R.color.color_f7f7f7));
		}
	}

	/**
	 * Tab 1 is rebuilt on every visit from the stored recent expressions and shows a placeholder
	 * page when there are none. Tabs 2 to 5 use fixed resource tables and keep their pages after
	 * the first build. The dots are cleared for tab 1 and drawn only with more than one page. Tabs
	 * 2 to 5 always redraw them.
	 */
	@SuppressLint("InflateParams")
	private void loadExpressionPage(int flag) {
		switch (flag) {
		default:
			break;
		case 1:
			dotIndicator.removeAllViews();
			emojiList = EmoJiDBHelper.getExpressionCardInfo(context);
			if (emojiList.size() == 0) {
				noEmojiView = LayoutInflater.from(this.context).inflate(
						R.layout.no_nearest_emoji, null);
				ArrayList pages = new ArrayList();
				pages.add(new EmojiHolderBean(noEmojiView, 1, 1));
				currentPages = pages;
				expressionAdapter = new ViewPageAdapterEmoji(
						currentPages);
				expressionPager.setAdapter(expressionAdapter);
			} else {
				emojiCodes.clear();
				emojiNames.clear();
				for (int i = 0; i < emojiList.size(); i++) {
					emojiCodes.add(i, Integer.valueOf(((EmoJiCardBean) emojiList.get(i))
							.getExpressionDrawableId()));
					emojiNames.add(i, ((EmoJiCardBean) emojiList.get(i))
							.getExpressionName());
				}
				// The lists are copied into arrays because EmoJiViewHolder takes an int[] and a
				// String[].
				expressionIds = new int[emojiCodes.size()];
				for (int i = 0; i < emojiCodes.size(); i++) {
					expressionIds[i] = ((Integer) emojiCodes.get(i))
							.intValue();
				}
				expressionNames = new String[emojiNames.size()];
				for (int i = 0; i < emojiNames.size(); i++) {
					expressionNames[i] = ((String) emojiNames.get(i)).toString();
				}
				emojiGroupOne = new EmoJiViewHolder(
						this.context, expressionIds, expressionNames, this.channelId, 1, 0);
				currentPages = emojiGroupOne.getViews();
				if (currentPages.size() > 1) {
					dotIndicator.initViews(currentPages.size(), 0,
							R.drawable.expression_normal_shape,
							R.drawable.expression_checked_shape);
				}
				expressionAdapter = new ViewPageAdapterEmoji(
						currentPages);
				expressionPager.setAdapter(expressionAdapter);

			}
			break;
		case 2:
			if (emojiGroupTwo == null) {
				emojiGroupTwo = new EmoJiViewHolder(
						this.context, EmoJiCardDefine.emojiDomokoResIds,
						EmoJiCardDefine.emojiDomokoLabels, this.channelId, 2, 0);
				pagesTwo = emojiGroupTwo.getViews();
			}
			dotIndicator
					.initViews(pagesTwo.size(), 0,
							R.drawable.expression_normal_shape,
							R.drawable.expression_checked_shape);
			expressionAdapter = new ViewPageAdapterEmoji(
					pagesTwo);
			expressionPager.setAdapter(expressionAdapter);
			break;
		case 3:
			if (emojiGroupThree == null) {
				emojiGroupThree = new EmoJiViewHolder(
						this.context, EmoJiCardDefine.emojiBigPearResIds,
						EmoJiCardDefine.emojiBigPearLabels, this.channelId, 3, 0);
				pagesThree = emojiGroupThree.getViews();
			}
			dotIndicator.initViews(pagesThree.size(), 0,
					R.drawable.expression_normal_shape,
					R.drawable.expression_checked_shape);
			expressionAdapter = new ViewPageAdapterEmoji(
					pagesThree);
			expressionPager.setAdapter(expressionAdapter);
			break;
		case 4:
			if (emojiGroupFour == null) {
				emojiGroupFour = new EmoJiViewHolder(
						this.context, EmoJiCardDefine.emojiZombiesCatResIds,
						EmoJiCardDefine.emojiZombiesCatLabels, this.channelId, 4, 0);
				pagesFour = emojiGroupFour.getViews();
			}
			dotIndicator.initViews(pagesFour.size(), 0,
					R.drawable.expression_normal_shape,
					R.drawable.expression_checked_shape);
			expressionAdapter = new ViewPageAdapterEmoji(
					pagesFour);
			expressionPager.setAdapter(expressionAdapter);
			break;
		case 5:
			if (emojiGroupFive == null) {
				emojiGroupFive = new EmoJiViewHolder(
						this.context, EmoJiCardDefine.emojiPanstResIds,
						EmoJiCardDefine.emojiPanstLabes, this.channelId, 5, 0);
				pagesFive = emojiGroupFive.getViews();
			}
			dotIndicator.initViews(pagesFive.size(), 0,
					R.drawable.expression_normal_shape,
					R.drawable.expression_checked_shape);
			expressionAdapter = new ViewPageAdapterEmoji(
					pagesFive);
			expressionPager.setAdapter(expressionAdapter);
			break;
		}
	}

	/**
	 * Picture state, including the picker's stored selection for this topic, is cleared only when
	 * pictures were selected. The text and the default hint are always reset.
	 */
	public final void clearInput() {
		if (picCount > 0) {
			selectedPicText.setText("");
			selectedPicText.setVisibility(View.GONE);
			picCount = 0;
			selectedPicPaths.clear();
			SelectPicActivity.removeSelectPaths(topicId);
		}
		inputEdit.setText("");
		inputEdit.setHint(context.getResources().getString(
				R.string.let_me_say_something));
	}

	private boolean isEmojiCardShown() {
		return emojiCard.getVisibility() == View.VISIBLE;
	}

	private boolean isPicsPanelShown() {
		return picsPanel.getVisibility() == View.VISIBLE;
	}

	private boolean isGrayLayerShown() {
		return grayLayer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Text that is only whitespace does not count as a draft, but any selected picture does.
	 */
	private boolean hasInputContent() {
		return (inputEdit.getText().toString().trim().length() > 0)
				|| (this.selectedPicPaths.size() > 0);
	}

	private void hideKeyboard() {
		c_helper.c_fun.input_method_hide(context, inputEdit);
	}

	public final void showPicsPanel() {
		picsPanel.setVisibility(View.VISIBLE);
	}

	public final void hidePicsPanel() {
		picsPanel.setVisibility(View.GONE);
	}

	public final void hideEmojiCard() {
		emojiCard.setVisibility(View.GONE);
	}

	public final void showEmojiCard() {
		emojiCard.setVisibility(View.VISIBLE);
	}

	public final void hideGrayLayer() {
		grayLayer.setVisibility(View.GONE);
	}

	public final void showGrayLayer() {
		grayLayer.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing when no @ target is set, so the hint is left as it is.
	 */
	private void clearAtUser() {
		if (!TextUtils.isEmpty(atUserId)) {
			atUserName = "";
			atUserId = "";
			atUserExtra = "";
			inputEdit.setHint(context.getResources().getString(
					R.string.let_me_say_something));
		}
	}

	/**
	 * Rebuilds the thumbnails at 94 by 92 dp with 5 dp side margins. Each view's id is its index,
	 * which PicClickListener uses as the starting picture. Below 9 children the add text is
	 * appended: 4 pictures give 5 children, while 9 pictures add nothing and set canAddPic false.
	 */
	private void refreshSelectedPics() {
		picContainer.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				c_helper.c_fun.screen_dp_2_px(context, 94), c_helper.c_fun.screen_dp_2_px(context, 92));
		int marginValue = c_helper.c_fun.screen_dp_2_px(context, 5);
		params.setMargins(marginValue, 0, marginValue, 0);

		PicDeleteListener deleteListener = new PicDeleteListener(this);

		for (int i = 0; i < selectedPicPaths.size(); i++) {
			clickedPicIndex = i;
			ScanPicItemHolder itemView = new ScanPicItemHolder(context,
					(String) selectedPicPaths.get(i), deleteListener,
					StatisticsConstant.TOPIC_DETAIL_PAGE_1900, channelId);
			View convertView = itemView.getView();
			convertView.setLayoutParams(params);
			convertView.setId(i);
			picContainer.addView(convertView, picContainer.getChildCount());
			convertView.findViewById(R.id.pic_scan_imageV).setOnClickListener(
					new PicClickListener(this, convertView));
		}
		if (picContainer.getChildCount() < 9) {
			picContainer.addView(addPicText);
			canAddPic = true;
		} else {
			canAddPic = false;
		}

	}

	/**
	 * Shows the count chosen and the count left out of 9. For example, 3 pictures reads 3 chosen
	 * and 6 left.
	 */
	final void updatePicCountText() {
		int selectedNum = picCount;
		int remainNum = 9 - picCount;
		picCountText.setText("已选" + selectedNum + "张，还剩" + remainNum + "张可选");
	}

	/**
	 * Builds, stores and announces a reply. It returns "" when the user is muted or offline, null
	 * when there is nothing to send or the text is rejected, and otherwise the new message id.
	 * Every path re-enables the send button.
	 */
	private String sendTextMessage(Context context, String msgText,
			ArrayList picPaths, boolean isAtMsg) {

		String msgId;
		if ("1".equals(c_preference.get(context, "user_prohibit_status"))) {
			WemeDialogs.showToast(this.context, 0, 10,
					getResources().getString(R.string.shut_up_str));
			sendButton.setEnabled(true);
			msgId = "";
		} else if (!c_helper.c_fun.is_network_ok(this.context)) {
			sendButton.setEnabled(true);
			msgId = "";
		} else {
			// A content type of 0 gets the input prompt, and nothing is stored.
			int msgType = MsgUtils.getMsgContentType(msgText,
					picPaths);
			String log = "sendMessage    contentType = " + msgType;
			if (msgType == 0) {
				WemeDialogs.showToast(context, 0, 10, context
						.getResources().getString(
								R.string.please_input_txt));
				sendButton.setEnabled(true);
				msgId = null;
			} else {
				// By operator precedence this reads as (type 3001) or (type 3004 with non-empty
				// text). Only those replies are checked against protected names and filtered.
				if (msgType == 3001 || msgType == 3004 && !TextUtils.isEmpty(msgText)) {
					if (UpdateSignActivity.isProtectedName(msgText)) {
						WemeDialogs.showToast(context, 0, 10,
								getResources().getString(
										R.string.name_protect));
						sendButton.setEnabled(true);
						return null;
					}

					msgText = StringUtil.replaceAllSpecialChar(msgText);

					// Whatever is under 4 characters after filtering is refused. A 3-character
					// result stores nothing, and 300 ms later ResendCallback re-enables the button
					// and shows the length tip.
					if (msgText.length() < 4) {
						new Handler().postDelayed(
								new ResendCallback(this), 300);
						return null;
					}
				}
				// The reply is stamped with server time, so its order matches replies from other
				// users.
				long nowTime = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
				String[] picPathsArr = (String[]) picPaths.toArray(new String[picPaths.size()]);

				String userId = UserInfoBean
						.getUserId(this.context);
				String atId = atUserId;
				String atDisplayName = atUserName;
				String atContent = atUserExtra;
				String channelid = channelId;
				String svrHostId = this.serverHostId;
				String pid = this.topicId;
				ChannelMessageDetail msg = MessageHelper.createReplyMessageDetail(context, userId, atId,
						atContent, atDisplayName, topicMsg.getCategoryId(), channelid, svrHostId, pid, msgText,
						msgType, picPathsArr, nowTime);

				if (picsPanel.getVisibility() == View.VISIBLE)
					hidePicsPanel();
				c_helper.c_fun.input_method_hide(
						this.context, inputEdit);

				ChannelMessageInfo msgData = MessageHelper.convertChannelDetailToChannelInfo(
						this.context, msg, false);
				// The returned id is the uuid of the stored row. The @ path in onClick reads that
				// row back by this id.
				msgId = msgData.getUuid();

				msgDbHelper.saveChannelMsg(this.context, msgData,
						requestPage);
				// At-messages are announced by the caller through sendAtMsgToSvrBroadcast() with the
				// at-target, so this method only notifies and posts plain replies.
				if (!isAtMsg) {
					SendMsgBroadcastHelper.sendMsgToSvrBroadcast(context,msgData.getUuid(),msgData.getMessageType());
					EventBus.getDefault().post(msg);
				}
				clearInput();
				sendButton.setEnabled(true);
				// Scrolls to the end 100 ms later, after the posted reply has been added.
				new Handler().postDelayed(new TextScrollRunnable(this), 100);
			}
		}
		return msgId;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.loading_data_reload_btn:
			boolean isNetworkConnected = c_helper.c_fun
					.is_network_ok(this.context);
			if (isNetworkConnected) {
				startLoadRequest(false, true);
			}
			break;
		case R.id.loading_data_no_network_btn:
			boolean isNetworkConnected2 = c_helper.c_fun
					.is_network_ok(this.context);
			if (isNetworkConnected2) {
				startLoadRequest(false, true);
			}
			break;
		// Tapping the overlay drops the @ target and closes whatever is open: the emoji card
		// first, then the pictures panel, otherwise the keyboard.
		case R.id.reply_msg_gray_layer_view:
			clearAtUser();
			if (emojiCard.getVisibility() == View.VISIBLE) {
				hideEmojiCard();
			} else if (picsPanel.getVisibility() == View.VISIBLE) {
				hidePicsPanel();
			} else {
				if (grayLayer.getVisibility() == View.VISIBLE) {
					hideKeyboard();
				}
			}
			hideGrayLayer();
			break;

		// Each tab click records statistics, remembers the tab, then shades it and fills the
		// pager.
		case R.id.reply_msg_expression_lin_one:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			selectedEmojiType = 1;
			highlightExpressionTab(1);
			loadExpressionPage(1);
			break;
		case R.id.reply_msg_expression_lin_two:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			selectedEmojiType = 2;
			highlightExpressionTab(2);
			loadExpressionPage(2);
			break;

		case R.id.reply_msg_expression_lin_three:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			selectedEmojiType = 3;
			highlightExpressionTab(3);
			loadExpressionPage(3);
			break;

		case R.id.reply_msg_expression_lin_four:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			selectedEmojiType = 4;
			highlightExpressionTab(4);
			loadExpressionPage(4);
			break;
		case R.id.reply_msg_expression_lin_five:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			selectedEmojiType = 5;
			highlightExpressionTab(5);
			loadExpressionPage(5);
			break;

		case R.id.reply_msg_input_imgs_icon_img:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					StatisticsConstant.REPLY_P_CLICK_REPLY_BAR_PIC_ACTION_1812, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			// Once logged in, the keyboard closes at once and the panels switch after 150 ms and
			// 300 ms. With no pictures selected, the picker opens with request code 19, whose
			// result comes back to onActivityResult.
			if (MsgUtils.checkLoginStatus(this)) {
				hideKeyboard();
				if (emojiCard.getVisibility() == View.VISIBLE) {
					new Handler().postDelayed(new PicIconHideEmojiRunnable(this), 150);
				}
				if (picCount == 0) {
					MessageActivityEntry.enterPicSeletorForMulti(this, 19, topicId, channelId);
				} else if (picsPanel.getVisibility() != View.VISIBLE) {
					new Handler().postDelayed(new ShowPicsPanelRunnable(this), 300);
				} else {
					new Handler().postDelayed(new ReshowPicsPanelRunnable(this), 300);
				}
			}
			break;
		case R.id.reply_msg_input_edt:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			// Closes both panels at once and opens the keyboard 200 ms later through
			// ShowInputRunnable.
			if (MsgUtils.checkLoginStatus(this)) {
				if (emojiCard.getVisibility() == View.VISIBLE) {
					hideEmojiCard();
				}
				if (picsPanel.getVisibility() == View.VISIBLE) {
					hidePicsPanel();
				}
				new Handler().postDelayed(new ShowInputRunnable(this), 200);
			}
			break;

		case R.id.reply_msg_input_expression_icon_img:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			// The card is toggled 300 ms after the keyboard is hidden. An open pictures panel is
			// closed after 150 ms.
			if (MsgUtils.checkLoginStatus(this)) {
				hideKeyboard();
				if (picsPanel.getVisibility() == View.VISIBLE) {
					new Handler().postDelayed(new EmojiIconHidePicsRunnable(this), 150);
				}

				if (emojiCard.getVisibility() == View.VISIBLE) {
					new Handler().postDelayed(new HideEmojiCardRunnable(this), 300);

				} else {
					new Handler().postDelayed(new ShowEmojiCardRunnable(this), 300);

				}
			}
			break;

		case R.id.reply_msg_send_bar_send_btn:

			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					topicId, AppDefine.NA, AppDefine.NA);
			if (MsgUtils.checkLoginStatus(this)) {
				// The @ path sends with isAtMsg true, so sendTextMessage stores the reply without
				// posting or broadcasting it. This branch then reads the reply back, broadcasts it
				// with the @ target captured before sending, posts it to the list and clears the @
				// state.
				if (!TextUtils.isEmpty(atUserId)) {
					// Disabled to block double sends. sendTextMessage() and the mute check
					// enable it again.
					sendButton.setEnabled(false);
					Context sendContext = this.context;
					String msgText = inputEdit.getText().toString();
					ArrayList picPaths = selectedPicPaths;
					// Captured before sendTextMessage runs, so the broadcast uses the target
					// chosen when send was pressed.
					final String at = atUserId;
					if ("1".equals(c_preference.get(sendContext, "user_prohibit_status"))) {
						WemeDialogs.showToast(context, 0, 10,
								getResources()
										.getString(R.string.shut_up_str));
						sendButton.setEnabled(true);
					} else {
						String msgId = sendTextMessage(sendContext, msgText, picPaths, true);
						// An empty or null id means nothing was stored, and nothing is announced.
						if (!TextUtils.isEmpty(msgId)) {
							final ChannelMessageDetail msgBeanTemp = MessageHelper.convertChannelInfoToChannelDetail(context, msgDbHelper
									.getChannelMessage(this.context, msgId));
							SendMsgBroadcastHelper.sendAtMsgToSvrBroadcast(sendContext, msgId, at, msgBeanTemp.getMessageType());

							// 刷新回复列表
							EventBus.getDefault().post(msgBeanTemp);
							clearAtUser();
							clearInput();
							new Handler().postDelayed(new AtMsgScrollRunnable(this), 100);
						}
					}
					String log = "send at msg      atuserid = "
							+ atUserId;
				} else {
					// Plain replies are stored, broadcast and posted inside sendTextMessage, which
					// also re-enables the button.
					sendButton.setEnabled(false);
					sendTextMessage(context, inputEdit.getText().toString(),
							selectedPicPaths, false);
				}
			}
			break;
	
		case R.id.reply_msg_input_pic_add_textV:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					StatisticsConstant.REPLY_P_CLICK_REPLY_BAR_ADD_PIC_ACTION_1813, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			MessageActivityEntry.enterPicSeletorForMulti(this, 19, topicId, channelId);
			break;

		case R.id.title_back_iv:
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA);
			if (isEmojiCardShown()) {
				hideEmojiCard();
			} else if (isPicsPanelShown()) {
				hidePicsPanel();
			} else if (isGrayLayerShown()) {
				// With the overlay up, only the keyboard is hidden. GlobalLayoutListener then
				// removes the overlay once no panel is open.
				hideKeyboard();
			} else {
				// A draft with text or pictures asks for confirmation. Confirming runs
				// BackExitTipsListener, which clears the input and closes.
				if (hasInputContent()) {
					WemeTipsDialog dialog = new WemeTipsDialog(this,
							context.getResources().getString(R.string.send_msg_exit_tips), 0,
							new BackExitTipsListener(this));
					dialog.setOkString(context.getResources().getString(R.string.modify_btn));
					dialog.setCancelString(context.getResources().getString(R.string.modify_error_cancel));
					dialog.show();
				} else {
					finish();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posted on the list view, so it runs on the UI thread 300 ms later and reloads page 1,
	 * replacing msgList.
	 */
	private void scheduleRefresh() {
		msgListView.postDelayed(new ScheduledRefreshRunnable(this), 300);
	}
	
	public static int getPageCount() {
		return requestPage;
	}
	
	public final String getEnterType() {
		return this.enterType;
	}

	public final void setTopicMsg(ChannelMessageDetail topicMsg) {
		this.topicMsg = topicMsg;
	}

	/**
	 * Puts msgBean in place of each entry with the same reply id, but only while pendingMsg is
	 * still set. It does not redraw the list.
	 */
	public final void replaceMsg(ChannelMessageDetail msgBean) {
		if ((pendingMsg != null) && (msgList.size() > 0)) {
			for (int i = 0; i < msgList.size(); i++) {
				if (((ChannelMessageDetail) msgList.get(i)).getReplyUuid().equals(
						msgBean.getReplyUuid()))
					msgList.set(i, msgBean);
			}
		}
	}
	
	/**
	 * Closes the screen 500 ms later through DelayedRefreshRunnable.
	 */
	private void postDelayedRefresh() {
		new Handler().postDelayed(new DelayedRefreshRunnable(this), 500);
	}

	/** 回复发送成功的广播：本主题的回复标为已发送 */
	static class SendOkReceiver extends BroadcastReceiver {
		private final ReplyChannelMsgDetialActivity activity;

		SendOkReceiver(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Only reply messages that belong to this screen's topic get through; every other
		 * broadcast is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			BroadcastData data = (BroadcastData) intent.getSerializableExtra("content");
			if (data != null && MsgUtils.isReplyMessage(intent.getIntExtra("msg_type", 0))
					&& activity.topicId.equals(data.getMainMsgUuId())) {
				activity.onReplySent(data);
			}
		}
	}

	/** 回复发送失败的广播 */
	static class SendFailedReceiver extends BroadcastReceiver {
		private final ReplyChannelMsgDetialActivity activity;

		SendFailedReceiver(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Marks the reply as failed (-1), then onSendToServerFailed re-queries the topic and shows
		 * a toast.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			BroadcastData data = (BroadcastData) intent.getSerializableExtra("content");
			if (data != null && MsgUtils.isReplyMessage(intent.getIntExtra("msg_type", 0))
					&& activity.topicId.equals(data.getMainMsgUuId())) {
				activity.updateMsgSendStatus(data.getMsgUuId(), -1);
				activity.onSendToServerFailed();
			}
		}
	}

	/** 发送时被禁言的广播：记下禁言状态，回复标为发送失败 */
	static class ShutUpReceiver extends BroadcastReceiver {
		private final ReplyChannelMsgDetialActivity activity;

		ShutUpReceiver(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Stores the mute flag "1" that each send path checks first, so later sends are refused on
		 * the device. The reply is marked failed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			BroadcastData data = (BroadcastData) intent.getSerializableExtra("content");
			if (data != null && MsgUtils.isReplyMessage(intent.getIntExtra("msg_type", 0))
					&& activity.topicId.equals(data.getMainMsgUuId())) {
				c_preference.set(context, "user_prohibit_status", "1");
				activity.updateMsgSendStatus(data.getMsgUuId(), -1);
				WemeDialogs.showToast(activity.context, 0, 10,
						activity.getResources().getString(R.string.shut_up_str));
			}
		}
	}

	/** 发送失败后查询主题状态（1212）：主题仍在则更新计数，已删除则按错误码处理 */
	static class SendFailedStateCallback implements AsyncTaskCallback {
		private final ReplyChannelMsgDetialActivity activity;

		SendFailedStateCallback(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Acts only when a topic and a header exist and the result is a counts bean. Any other
		 * result is dropped.
		 */
		@Override
		public void onSuccess(Object object) {
			if (activity.topicMsg != null && activity.replyHeader != null && object instanceof ReplyScanNumsBean) {
				activity.onTopicCountsLoaded(activity.topicMsg, (ReplyScanNumsBean) object);
			}
		}

		@Override
		public void onFailure(Object object) {
			activity.handleLoadError(object, false);
		}
	}

	/** 输入框被按下：未登录时去登录，否则收起表情和图片面板，显示灰色遮罩 */
	static class InputTouchListener implements View.OnTouchListener {
		private final ReplyChannelMsgDetialActivity activity;

		InputTouchListener(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * When login fails, returning true consumes the release, so the edit text does not react.
		 * Otherwise false lets normal handling and the click listener run.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!MsgUtils.checkLoginStatus(activity)) {
					return true;
				}
				activity.hideEmojiCard();
				activity.hidePicsPanel();
				activity.showGrayLayer();
			}
			return false;
		}
	}

	/** 表情翻页时移动圆点 */
	static class ExpressionPageListener implements ViewPager.OnPageChangeListener {
		private final ReplyChannelMsgDetialActivity activity;

		ExpressionPageListener(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Keeps the dot row in step with the page shown in the expression pager.
		 */
		@Override
		public void onPageSelected(int position) {
			activity.dotIndicator.updateSelectedDot(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** 键盘弹出时显示灰色遮罩，键盘收起且没有面板时去掉遮罩 */
	static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final ReplyChannelMsgDetialActivity activity;

		GlobalLayoutListener(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs on every layout of the window. While a panel is open, the overlay stays even after
		 * the keyboard closes.
		 */
		@Override
		public void onGlobalLayout() {
			Rect visible = new Rect();
			activity.graySenseView.getWindowVisibleDisplayFrame(visible);
			int rootHeight = activity.graySenseView.getRootView().getHeight();
			// A visible frame more than 100 dp shorter than the window means the keyboard is up.
			if (rootHeight - visible.bottom > c_helper.c_fun.screen_dp_2_px(activity, 100)) {
				activity.showGrayLayer();
			} else if (!activity.isEmojiCardShown() && !activity.isPicsPanelShown()) {
				activity.hideGrayLayer();
			}
		}
	}

	/** 滑到底时加载下一页回复 */
	static class ScrollLoadListener implements AbsListView.OnScrollListener {
		private final ReplyChannelMsgDetialActivity activity;

		ScrollLoadListener(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Loads the next page only when scrolling stops with the last row, footer included,
		 * visible, no load running, more pages available and the adapter set.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
					&& !activity.isLoading && !activity.hasNoMore && activity.replyAdapter != null) {
				activity.loadServerData(false, false, true, false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** 最新的主题（1230）：替换头部显示的主题并保存 */
	static class ChannelDetailCallback implements AsyncTaskCallback {
		private final ReplyChannelMsgDetialActivity activity;

		ChannelDetailCallback(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Skipped while the screen is finishing. The stored topic is replaced, and the header is
		 * redrawn with a null counts bean and the new topic.
		 */
		@Override
		public void onSuccess(Object object) {
			if (object instanceof ChannelMessageInfo && !activity.isFinishing()) {
				ChannelMessageInfo info = (ChannelMessageInfo) object;
				activity.msgDbHelper.saveChannelMsg(activity.context, info, requestPage);
				activity.topicMsg = MessageHelper.convertChannelInfoToChannelDetail(activity.context, info);
				activity.replyHeader.updateCounts(null, activity.topicMsg);
			}
		}

		@Override
		public void onFailure(Object object) {
			activity.handleLoadError(object, false);
		}
	}

	/** 退出提示：确定则放弃草稿退出 */
	static class KeyExitTipsListener implements WemeAlertDialog.AlertDialogListener {
		private final ReplyChannelMsgDetialActivity activity;

		KeyExitTipsListener(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Confirming drops the text and pictures and closes the screen. Cancelling keeps the
		 * draft.
		 */
		@Override
		public void onOK() {
			activity.clearInput();
			activity.finish();
		}

		@Override
		public void onCancel() {
		}
	}

	/** 返回键的退出提示 */
	static class BackExitTipsListener extends KeyExitTipsListener {
		BackExitTipsListener(ReplyChannelMsgDetialActivity activity) {
			super(activity);
		}
	}

	/** 列表滚到最后一条回复 */
	static class TextScrollRunnable implements Runnable {
		final ReplyChannelMsgDetialActivity activity;

		TextScrollRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Selecting the last position, footer included, scrolls the list to its bottom.
		 */
		@Override
		public void run() {
			activity.msgListView.setSelection(activity.msgListView.getCount() - 1);
		}
	}

	/** 发送表情后滚到最后 */
	static class ExpressionScrollRunnable extends TextScrollRunnable {
		ExpressionScrollRunnable(ReplyChannelMsgDetialActivity activity) {
			super(activity);
		}
	}

	/** 发送@回复后滚到最后 */
	static class AtMsgScrollRunnable extends TextScrollRunnable {
		AtMsgScrollRunnable(ReplyChannelMsgDetialActivity activity) {
			super(activity);
		}
	}

	/** 留在回复界面：滚到最后一条回复 */
	static class KeepReplyScreenRunnable extends TextScrollRunnable {
		KeepReplyScreenRunnable(ReplyChannelMsgDetialActivity activity) {
			super(activity);
		}
	}

	/** 无网络时取频道失败：首次加载显示无网络页，否则收起刷新框 */
	static class RetryLoadCallback implements Runnable {
		final ReplyChannelMsgDetialActivity activity;

		RetryLoadCallback(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Clears the loading flag. A first load shows the no-network page, and any other load only
		 * closes the refresh dialog.
		 */
		@Override
		public void run() {
			activity.isLoading = false;
			if (activity.isFirstLoad) {
				activity.setLoadingState(2);
			} else {
				activity.hideRefreshing();
			}
		}
	}

	/** 加载一页主题和回复时无网络 */
	static class TimeoutLoadCallback extends RetryLoadCallback {
		TimeoutLoadCallback(ReplyChannelMsgDetialActivity activity) {
			super(activity);
		}
	}

	/** 频道信息（1107）：保存后加载主题和回复 */
	static class ServerLoadCallback implements AsyncTaskCallback {
		private final ReplyChannelMsgDetialActivity activity;
		private final boolean isFirstLoad;
		private final boolean isNetworkRefresh;

		ServerLoadCallback(ReplyChannelMsgDetialActivity activity, boolean isFirstLoad, boolean isNetworkRefresh) {
			this.activity = activity;
			this.isFirstLoad = isFirstLoad;
			this.isNetworkRefresh = isNetworkRefresh;
		}

		/**
		 * Stores the fetched channel in the static field, copies its ids, then loads the topic and
		 * first page with the same first-load and refresh flags.
		 */
		@Override
		public void onSuccess(Object object) {
			if (activity.isFinishing()) {
				return;
			}
			channelInfo = (ChannelBean) object;
			activity.loadChannelInfo();
			activity.loadMsgPage(isFirstLoad, isNetworkRefresh);
		}

		/**
		 * A first load shows the reload page before the error code is handled.
		 */
		@Override
		public void onFailure(Object object) {
			if (isFirstLoad) {
				activity.setLoadingState(3);
			}
			activity.handleLoadError(object, false);
		}
	}

	/** 一页回复（1208） */
	static class ServerDataCallback implements AsyncTaskCallback {
		private final ReplyChannelMsgDetialActivity activity;

		ServerDataCallback(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Passes requestPage as it stands when the response arrives.
		 */
		@Override
		public void onSuccess(Object object) {
			activity.onServerDataLoaded(object, requestPage);
		}

		@Override
		public void onFailure(Object object) {
			activity.onServerDataFailed(object);
		}
	}

	/** 主题和第一页回复（1231）：主题在前，回复在后 */
	static class MsgPageCallback implements AsyncTaskCallback {
		private final ReplyChannelMsgDetialActivity activity;

		MsgPageCallback(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * The main message goes first so onMsgPageLoaded finds it. Either part may be missing, in
		 * which case the list holds only the other part.
		 */
		@Override
		public void onSuccess(Object object) {
			EssenceAndNormalMsgBean bean = (EssenceAndNormalMsgBean) object;
			ArrayList<ChannelMessageInfo> page = new ArrayList<ChannelMessageInfo>();
			if (bean.getMainMsg() != null) {
				page.add(bean.getMainMsg());
			}
			if (bean.getNormalMsgList() != null) {
				page.addAll(bean.getNormalMsgList());
			}
			activity.onMsgPageLoaded(page);
		}

		@Override
		public void onFailure(Object object) {
			activity.onMsgPageFailed(object);
		}
	}

	/** 加载出错后的提示：回复列表显示超时，首次加载显示重新加载页 */
	static class LoadErrorCallback implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;
		private final boolean flag;

		LoadErrorCallback(ReplyChannelMsgDetialActivity activity, boolean flag) {
			this.activity = activity;
			this.flag = flag;
		}

		/**
		 * Once an adapter exists, errors stay in the footer so the replies already shown remain.
		 * Before that, the reload page replaces the list.
		 */
		@Override
		public void run() {
			if (flag || activity.replyAdapter != null) {
				activity.setFooterState(3);
			} else {
				activity.setLoadingState(3);
			}
		}
	}

	/** 收起刷新框 */
	static class RefreshTimeoutCallback implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;

		RefreshTimeoutCallback(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Closes the dialog whether or not it is still showing.
		 */
		@Override
		public void run() {
			if (activity.refreshDialog != null) {
				activity.refreshDialog.dismiss();
			}
		}
	}

	/** 主题的浏览、回复、赞数（1212） */
	static class TopicDetailCallback implements AsyncTaskCallback {
		private final ReplyChannelMsgDetialActivity activity;
		private final ChannelMessageDetail topic;

		TopicDetailCallback(ReplyChannelMsgDetialActivity activity, ChannelBean channel, ChannelMessageDetail topic) {
			this.activity = activity;
			this.topic = topic;
		}

		/**
		 * The channel argument is not kept. Only the topic captured at request time is updated,
		 * and only while the screen is not finishing.
		 */
		@Override
		public void onSuccess(Object object) {
			if (!activity.isFinishing() && topic != null) {
				activity.onTopicCountsLoaded(topic, (ReplyScanNumsBean) object);
			}
		}

		@Override
		public void onFailure(Object object) {
			activity.handleLoadError(object, false);
		}
	}

	/** 删除一张已选图片 */
	static class PicDeleteListener implements ScanPicItemHolder.IDeletePicCallBack {
		private final ReplyChannelMsgDetialActivity activity;

		PicDeleteListener(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		/**
		 * Removes the path, brings picCount and the picker's stored selection in line, rebuilds
		 * the thumbnails and the count text, and hides the badge at 0.
		 */
		@Override
		public void onDeletePic(String url) {
			activity.selectedPicPaths.remove(url);
			activity.picCount = activity.selectedPicPaths.size();
			SelectPicActivity.resetSelectPaths(activity.topicId, activity.selectedPicPaths);
			activity.refreshSelectedPics();
			activity.updatePicCountText();
			if (activity.picCount > 0) {
				activity.selectedPicText.setText(String.valueOf(activity.picCount));
			} else {
				activity.selectedPicText.setVisibility(View.GONE);
			}
		}
	}

	/** 点已选图片：大图浏览，从这一张开始 */
	static class PicClickListener implements View.OnClickListener {
		private final ReplyChannelMsgDetialActivity activity;
		private final View itemView;

		PicClickListener(ReplyChannelMsgDetialActivity activity, View itemView) {
			this.activity = activity;
			this.itemView = itemView;
		}

		/**
		 * The item view's id is its index from refreshSelectedPics, so the preview opens at the
		 * picture that was tapped.
		 */
		@Override
		public void onClick(View v) {
			EnterScanPicsParamsBean params = new EnterScanPicsParamsBean(activity.userId, activity.selectedPicPaths,
					EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_THUMBNAIL, false, itemView.getId(),
					StatisticsConstant.NEW_REPLY_BIG_PIC_PAGE_3600);
			params.setChannelId(activity.channelId);
			MessageActivityEntry.enterScanPics(activity, params, MsgConstants.REQUEST_CODE_FROM_PREVIEW_PHOTO, false);
		}
	}

	/** 过滤后不足 4 个字：不发送，提示并恢复发送按钮 */
	static class ResendCallback implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;

		ResendCallback(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Re-enables the send button that the click disabled, then explains why nothing was
			// sent.
			activity.sendButton.setEnabled(true);
			WemeDialogs.showToast(activity.context, 0, 10,
					activity.getResources().getString(R.string.please_input_length_tips1));
		}
	}

	/** 收起表情卡 */
	static class PicIconHideEmojiRunnable implements Runnable {
		final ReplyChannelMsgDetialActivity activity;

		PicIconHideEmojiRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.hideEmojiCard();
		}
	}

	/** 显示图片面板和遮罩 */
	static class ShowPicsPanelRunnable implements Runnable {
		final ReplyChannelMsgDetialActivity activity;

		ShowPicsPanelRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Shows the panel and the overlay together, so a tap on the overlay closes the panel.
			activity.showPicsPanel();
			activity.showGrayLayer();
		}
	}

	/** 图片面板已显示时再点图片按钮：重新显示 */
	static class ReshowPicsPanelRunnable extends ShowPicsPanelRunnable {
		ReshowPicsPanelRunnable(ReplyChannelMsgDetialActivity activity) {
			super(activity);
		}
	}

	/** 弹出键盘 */
	static class ShowInputRunnable implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;

		ShowInputRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Focus comes first so the keyboard opens on the reply input.
			activity.inputEdit.requestFocus();
			c_helper.c_fun.input_method_show(activity, activity.inputEdit);
			activity.showGrayLayer();
		}
	}

	/** 收起图片面板 */
	static class EmojiIconHidePicsRunnable implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;

		EmojiIconHidePicsRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.hidePicsPanel();
		}
	}

	/** 收起表情卡和遮罩 */
	static class HideEmojiCardRunnable implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;

		HideEmojiCardRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Hides the overlay together with the card because nothing else is left open behind
			// it.
			activity.hideEmojiCard();
			activity.hideGrayLayer();
		}
	}

	/** 显示表情卡和遮罩 */
	static class ShowEmojiCardRunnable implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;

		ShowEmojiCardRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The overlay comes with the card so a tap outside closes it.
			activity.showEmojiCard();
			activity.showGrayLayer();
		}
	}

	/** 刷新回复：从第一页重新取 */
	static class ScheduledRefreshRunnable implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;

		ScheduledRefreshRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Skipped while the screen is closing, before the channel is known or before the
			// adapter exists. Otherwise paging is reset and page 1 is reloaded from the server,
			// replacing msgList.
			if (!activity.isFinishing() && channelInfo != null && activity.replyAdapter != null) {
				activity.resetPaging();
				activity.loadServerData(false, true, false, true);
			}
		}
	}

	/** 主题或频道已不在：提示后关闭界面 */
	static class DelayedRefreshRunnable implements Runnable {
		private final ReplyChannelMsgDetialActivity activity;

		DelayedRefreshRunnable(ReplyChannelMsgDetialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Only closes the screen; callers show their toast before posting this.
			activity.finish();
		}
	}
}
