package com.oblalio.message.reply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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
import com.oblalio.channel.data.bean.ChannelInfo;
import com.oblalio.channel.data.dao.ChannelRepository;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.ChatSyncHelper;
import com.oblalio.comm.CommConstants;
import com.oblalio.comm.CommHelper;
import com.oblalio.comm.ErrorCodes;
import com.oblalio.comm.NameFilter;
import com.oblalio.comm.NetworkUtils;
import com.oblalio.comm.account.UserInfo;
import com.oblalio.comm.data.dao.UserRepository;
import com.oblalio.group.R;
import com.oblalio.library.util.NetworkUtil;
import com.oblalio.library.util.PreferenceUtil;
import com.oblalio.message.bean.AtUserEvent;
import com.oblalio.message.bean.ExpressionBean;
import com.oblalio.message.bean.MessageEvent;
import com.oblalio.message.bean.ReplyChannelBean;
import com.oblalio.message.bean.ReplyCounts;
import com.oblalio.message.bean.ReplyStateEvent;
import com.oblalio.message.bean.SendResult;
import com.oblalio.message.bean.Topic;
import com.oblalio.message.bean.TopicData;
import com.oblalio.message.db.EmojiStore;
import com.oblalio.message.db.MsgDbHelper;
import com.oblalio.message.db.impl.TopicCache;
import com.oblalio.message.logic.ChatMessageLoader;
import com.oblalio.message.logic.TopicConverter;
import com.oblalio.message.logic.TopicNotifier;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.reply.adapter.ExpressionPagerAdapter;
import com.oblalio.message.reply.adapter.ReplyAdapter;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.message.reply.view.EmojiPageBuilder;
import com.oblalio.message.reply.view.PicItemView;
import com.oblalio.message.reply.view.ReplyHeaderView;
import com.oblalio.message.util.ExpressionConstants;
import com.oblalio.message.util.PicSelectHelper;
import com.oblalio.message.util.QAConstants;
import com.oblalio.message.util.TopicConstants;
import com.oblalio.message.util.TopicTimer;
import com.oblalio.qa.event.AnswerEvent;
import com.oblalio.settings.event.AnswerUpdateEvent;
import com.oblalio.settings.helper.SettingsHelper;
import com.oblalio.settings.update.UpdateSignActivity;
import com.oblalio.statistics.StatConstants;
import com.oblalio.statistics.agent.StatisticsAgent;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.ToastUtil;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReplyChannelMsgDetialActivity extends BaseActivity implements
		OnClickListener {
	
	private Button reloadButton;

	private Button noNetworkButton;
	
	LoadingDialog refreshDialog;
	
	int picCount;

	MsgDbHelper msgDbHelper;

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
	private LinearLayout loadingLayout;
	private LinearLayout noNetworkLayout;
	private LinearLayout reloadLayout;
	private ImageView expressionIcon;

	/** 页面 */
	private ViewPager expressionPager;

	private LinearLayout expressionTabOne;
	private LinearLayout expressionTabTwo;
	private LinearLayout expressionTabThree;
	private LinearLayout expressionTabFour;
	private LinearLayout expressionTabFive;

	/** 圆点接口 */
	DotLayout dotIndicator;

	private final int viewTypeOne = 1;
	private final int viewTypeTwo = 2;
	private final int viewTypeThree = 3;
	private final int viewTypeFour = 4;
	private final int viewTypeFive = 5;

	private int selectedEmojiType = 0;

	private View noEmojiView;

	private ArrayList emojiCodes = new ArrayList();
	private ArrayList emojiNames = new ArrayList();

	private ArrayList currentPages;
	private ArrayList pagesTwo;
	private ArrayList pagesThree;
	private ArrayList pagesFour;
	private ArrayList pagesFive;

	private int[] expressionIds;
	private String[] expressionNames;

	private EmojiPageBuilder emojiGroupOne;
	private EmojiPageBuilder emojiGroupTwo;
	private EmojiPageBuilder emojiGroupThree;
	private EmojiPageBuilder emojiGroupFour;
	private EmojiPageBuilder emojiGroupFive;

	private ImageButton backButton;
	
	private ExpressionPagerAdapter expressionAdapter;
	
	ReplyAdapter replyAdapter;

	private TextView picCountText;
	
	LinearLayout picContainer;
	
	private LinearLayout emptyFooter;
	
	private RelativeLayout picsPanel;
	View graySenseView;
	private View grayLayer;

	String userId;
	
	/** 所属频道pid */
	String channelId;
	
	private String enterType;
	
	private TextView titleText;
	/** 显示图片 */
	private ImageView imgIcon;
	
	TextView selectedPicText;
	
	/** 主题id */
	String topicId;
	
	/** 主题消息 */
	Topic topicMsg;
	
	private List localMsgList;
	List msgList;
	List tempMsgList;
	
	private String serverHostId;
	
	private static String channelOwnerId;
	
	static ChannelInfo channelInfo;
	
	private String atUserId = "";
	
	private String atUserName = "";
	
	private String atUserExtra = "";

	boolean isFirstLoad;

	/** 是否为本地加载数据。默认为加载网络数据 */
	boolean isLocalLoad;

	/** 添加加载出的数据至列表时，是否要替换列表原有 数据 */
	boolean isReplaceList;

	/** 加载网络数据时，是否显示下拉刷新对话框 */
	boolean isNetworkRefresh;

	boolean isRefresh;

	/** 是否为滚动加载。防止重复执行滚动加载操作 */
	boolean isLoading;

	/** 设置没有数据标识。滚动加载的时候调用 */
	boolean hasNoMore;

	/**
	 * Static, so every instance of this screen shares one page counter. onDestroy() and
	 * resetPaging() put it back to 0. Each load path increments it before a request and decrements
	 * it on failure or on an empty local read, so a retry asks for the same page again.
	 */
	static int requestPage = 0;
	
	private boolean moreFooterShown;

	private boolean emptyFooterShown;

	private boolean needShowRefresh;

	private View moreFooter;

	int loadMode;

	private boolean pendingRefresh = false;

	String lastMsgId = "";

	private boolean isRecentlySent = false;

	private long refreshDelay = 300L;

	long lastRefreshTime;

	long timeoutMillis = 1000L;

	private Long lastSendTime = 0L;

	RotateAnimation loadingAnimation;

	ArrayList selectedPicPaths = new ArrayList();

	boolean canAddPic = true;

	TextView addPicText;

	int clickedPicIndex;

	Context context;

	private ReplyChannelBean replyChannelBean;

	private Topic pendingMsg;

	private boolean headerAdded;

	int listHeight;
	public static Bitmap cachedBitmap;
	
	ReplyHeaderView replyHeader;
	private View headerView;
	
	ArrayList emojiList;

	BroadcastReceiver sendOkReceiver = new SendOkReceiver(this);

	BroadcastReceiver sendFailReceiver = new SendFailedReceiver(this);

	BroadcastReceiver shutUpReceiver = new ShutUpReceiver(this);

	/**
	 * Server confirmed a reply: status 0 marks it sent, the topic's reply count goes up by one and
	 * is saved, and the header counts are redrawn.
	 */
	void onReplySent(SendResult result) {
		updateMsgSendStatus(result.getMsgId(), 0);
		topicMsg.setReplyCount(topicMsg.getReplyCount() + 1);
		msgDbHelper.saveMsg(context,
				TopicConverter.toData(context, topicMsg, false), requestPage);
		ReplyCounts counts = new ReplyCounts();
		counts.setScanCount(topicMsg.getScanCount());
		counts.setPraiseCount(topicMsg.getPraiseCount());
		counts.setReplyCount(topicMsg.getReplyCount());
		replyHeader.updateCounts(counts, topicMsg);
	}

	/**
	 * Copies the freshly loaded counts onto the topic, redraws the header and saves the topic.
	 */
	void onTopicCountsLoaded(Topic topic, ReplyCounts counts) {
		topic.setScanCount(counts.getScanCount());
		topic.setPraiseCount(counts.getPraiseCount());
		topic.setReplyCount(counts.getReplyCount());
		topic.setFavoriteCount(counts.getFavoriteCount());
		replyHeader.updateCounts(counts, topic);
		msgDbHelper.saveMsg(context,
				TopicConverter.toData(context, topic, false), requestPage);
	}

	/**
	 * Server reply page arrived. Stops the loading flag, records the request time, syncs counts,
	 * then appends the page or falls back to local pending sends.
	 */
	void onServerDataLoaded(Object result, int page) {
		isLoading = false;
		saveLastRequestTime();
		// On page 1 the cached replies of this topic (flag "-2", the flag set on replies built
		// here) are cleared first, so the fresh server page replaces them instead of mixing with
		// stale rows.
		if (requestPage == 1) {
			msgDbHelper.clearMsgs(context, topicId, "-2");
		}
		Bundle bundle = TopicConverter.parseReplies(result.toString(), userId);
		ReplyCounts counts = (ReplyCounts) bundle.getSerializable("ReplyScanNums");
		if (counts != null) {
			// Server counts overwrite the local topic only where they differ. lastTime is written
			// to the database only when the server sent a positive value.
			if (counts.getReplyCount() != topicMsg.getReplyCount()) {
				topicMsg.setReplyCount(counts.getReplyCount());
			}
			if (counts.getPraiseCount() != topicMsg.getPraiseCount()) {
				topicMsg.setPraiseCount(counts.getPraiseCount());
			}
			if (counts.getScanCount() != topicMsg.getScanCount()) {
				topicMsg.setScanCount(counts.getScanCount());
			}
			if (counts.getFavoriteCount() != topicMsg.getFavoriteCount()) {
				topicMsg.setFavoriteCount(counts.getFavoriteCount());
			}
			replyHeader.updateCounts(counts, topicMsg);
			if (counts.getLastTime() > 0L) {
				topicMsg.setLastTime(counts.getLastTime());
				msgDbHelper.updateMsg(context, topicMsg.getLocalId(),
						TopicConverter.toData(context, topicMsg, false));
			}
		}
		ArrayList serverList = (ArrayList) bundle.getSerializable("MsgList");
		if (serverList.size() > 0) {
			hideRefreshing();
			// Replies received are reported back as read.
			String msgIds = TopicConverter.buildMsgIds(context, serverList);
			ChatMessageLoader.reportRead(getBaseContext(), userId, msgIds, null);
			// A server page holds at most 30 replies. Exactly 30 means more may follow, so the
			// "more" footer stays. Fewer means this was the last page.
			if (serverList.size() == 30) {
				hasNoMore = false;
				setFooterState(0);
			} else {
				hasNoMore = true;
				setFooterState(2);
			}
			appendMsgs(serverList, isReplaceList);
			msgDbHelper.saveMsgList(context, serverList, page, requestPage);
		} else {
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

	void onServerDataFailed(Object result) {
		hasNoMore = false;
		isLoading = false;
		// Undo the increment made before the request, so the next scroll retries the same page.
		requestPage--;
		hideRefreshing();
		handleLoadError(result, true);
		if (isLocalLoad && loadLocalSendingMsgs() > 0) {
			replyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Page loaded by page number. The topic inside it becomes the header, and the header and
	 * adapter are rebuilt only on a first load or a network refresh.
	 */
	void onMsgPageLoaded(Object result) {
		isLoading = false;
		hideRefreshing();
		ArrayList pageList = (ArrayList) result;
		if (pageList != null && pageList.size() > 0) {
			tempMsgList.clear();
			tempMsgList = TopicConverter.parseTopicList(pageList);
			for (Topic topic : (List<Topic>) tempMsgList) {
				// 列表中的主题本身作为头部显示
				if (TopicTimer.isTopicMsg(topic.getMsgCategory())) {
					topicMsg = topic;
					// The topic itself comes back inside the page list. It is taken out to become
					// the header, and only the remaining replies are added. The break right after
					// remove() is required, because continuing the for-each over a list just
					// modified would throw ConcurrentModificationException.
					tempMsgList.remove(topic);
					msgList.addAll(tempMsgList);
					break;
				}
			}
			if (isFirstLoad || isNetworkRefresh) {
				setLoadingState(0);
				initReplyHeaderAndAdapter();
				loadTopicDetail(channelInfo, topicMsg);
			}
			tempMsgList.clear();
			// 30 or more replies means another page may exist.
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
		// Nothing came back: a first load shows the reload page, otherwise only local pending
		// sends are shown.
		if (isFirstLoad) {
			setLoadingState(3);
		} else {
			hasNoMore = true;
			showLocalOrEmpty();
		}
	}

	/**
	 * Same rollback as the other failure path: the page counter is restored for a retry.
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
	 * Restart paging from the top: page 0 and cursor "0".
	 */
	void resetPaging() {
		requestPage = 0;
		lastMsgId = "0";
		hasNoMore = false;
	}

	/**
	 * Asks the server for the topic state and tells the user the send failed.
	 */
	void onSendToServerFailed() {
		ChatMessageLoader.requestTopicState(channelInfo.getServerHostId(), topicId,
				userId, new SendFailedStateCallback(this));
		ToastUtil.show(context, 0,
				context.getResources().getString(R.string.send_msg_to_svr_failed));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_reply_activity);
		this.context = this;
		// List height is the screen height minus 172 dp.
		this.listHeight = QAConstants.SCREEN_HEIGHT - NetworkUtil.dip2px(ReplyChannelMsgDetialActivity.this, 172);
		// Registrations made here are undone in onDestroy(). EventBus stays registered until after
		// the closing events are posted.
		EventBus.getDefault().register(this);
		// 注册各种广播
		registerReceiver(sendOkReceiver, new IntentFilter(
				"com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK"));
		registerReceiver(sendFailReceiver, new IntentFilter(
				"com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED"));
		registerReceiver(shutUpReceiver, new IntentFilter(
				"com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION"));
		expressionPager = (ViewPager) findViewById(R.id.reply_msg_expression_viewpager);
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
		inputEdit.setOnTouchListener(new InputTouchListener(this));
		backButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		noNetworkButton.setOnClickListener(this);

		expressionPager.setOnPageChangeListener(new ExpressionPageListener(this));
		graySenseView.getViewTreeObserver()
				.addOnGlobalLayoutListener(new GlobalLayoutListener(this));

		msgListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, new ScrollLoadListener(this)));

		// 设置刷新图标动画
		loadingAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
		loadingAnimation.setDuration(800);
		loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
		loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
		loadingAnimation.setInterpolator(new LinearInterpolator());

		msgDbHelper = new TopicCache();
		userId = UserInfo.getUserId(this.context);

		localMsgList = new ArrayList();
		tempMsgList = new ArrayList();
		msgList = new ArrayList();

		// Each entry type supplies the topic and channel in its own way. Without channel info, the
		// channel is loaded from the server first. With it, the header, the replies and the topic
		// detail load directly.
		if (getIntent() != null) {
			replyChannelBean = (ReplyChannelBean) getIntent().getSerializableExtra(
					"enterReplyChannelMsg");
			enterType = replyChannelBean.getEnterType();
			topicId = replyChannelBean.getTopicId();
			
			// Key is topicId followed by the enter type, the same key saveLastRequestTime()
			// writes, so each entry path keeps its own timestamp.
			String key = topicId + enterType;
			String value = PreferenceUtil.getString(context, key);
			if (!TextUtils.isEmpty(value)) {
				lastSendTime = Long.valueOf(value);
				
			}
			
			if (enterType.equals("ProfileMsgList")) {
				channelInfo = replyChannelBean.getChannelInfo();
				topicMsg = (Topic) getIntent().getSerializableExtra(
						"chanel_msg_detail_bean");
				pendingMsg = replyChannelBean.getUpdatedTopic();
				
				channelId = topicMsg.getChannelId();
				if (channelInfo == null) {
					startLoadRequest(true, false);
				} else {

					loadChannelInfo();
					initReplyHeaderAndAdapter();
					loadInitialData();
					loadTopicDetail(channelInfo, topicMsg);
				}
			} else if (enterType.equals("BestTopicList")) {
				channelInfo = replyChannelBean.getChannelInfo();

				topicMsg = (Topic) getIntent().getSerializableExtra(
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
				serverHostId = getIntent().getStringExtra(
						"ServerHostId");
				channelId = getIntent().getStringExtra(
						"ChannelId");
				if (TextUtils.isEmpty(serverHostId)) {
					ToastUtil.show(context, 0,context.getResources().getString(
							R.string.topic_maybe_delete));
					finish();
				}

				// Message-center entries carry only ids, so channel and topic come from the local
				// cache when present, otherwise from the server.
				if (!ChannelRepository.hasChannel(context, channelId)) {
					startLoadRequest(true, false);
				} else {
					channelInfo = ChannelRepository.getChannel(context,
							channelId, UserInfo.getUserId(context));
					loadChannelInfo();
					// A cached topic is shown right away and then refreshed from the server.
					if (msgDbHelper.hasMsg(context, topicId)) {
						topicMsg = TopicConverter.toTopic(msgDbHelper.getMsg(
										this.context, topicId));
						initReplyHeaderAndAdapter();
						loadInitialData();
						loadTopicDetail(channelInfo, topicMsg);
						// 获取最新主题消息
						ChatMessageLoader.loadTopicInfo(userId,
								topicId, serverHostId, "1",
								new ChannelDetailCallback(
										ReplyChannelMsgDetialActivity.this));
					} else {
						loadMsgPage(true, false);
					}
				}
			} else {
				channelInfo = replyChannelBean.getChannelInfo();
				loadChannelInfo();
				if (msgDbHelper.hasMsg(context, topicId)) {
					topicMsg = TopicConverter.toTopic(msgDbHelper.getMsg(context, topicId));
					initReplyHeaderAndAdapter();
					loadInitialData();
					loadTopicDetail(channelInfo, topicMsg);
				} else {
					ToastUtil.show(context, 0, getResources().getString(
							R.string.topic_maybe_delete));
					postDelayedRefresh();
				}
			}
		} else {
			finish();
		}
		int defaultSelectPage;
		// selectedEmojiType is still 0 here, so the first tab (recent emojis) is always shown at
		// start.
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

	@Override
	protected void onResume() {
		super.onResume();
		CommHelper.setCurrentChannel(context, channelId);
		
		NetworkUtils.isNetworkConnected(context);
		StatisticsAgent.onEvent(context,
				StatConstants.REPLY_DETAIL_PAGE, CommConstants.EMPTY_VALUE,
				CommConstants.EMPTY_VALUE, CommConstants.EMPTY_VALUE);
		// Logged-out users cannot focus the input box.
		if(!LoginActivity.getLoginState(context)){
			inputEdit.setFocusable(false);
		}else{
			inputEdit.setFocusable(true);
		}
		
		// The delayed refresh runs on resume only when a reply was sent in the last 8 s.
		if (pendingRefresh) {
			if (isRecentlySent) {
				scheduleRefresh();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sendOkReceiver);
		sendOkReceiver = null;
		unregisterReceiver(sendFailReceiver);
		sendFailReceiver = null;
		unregisterReceiver(shutUpReceiver);
		shutUpReceiver = null;
		// Static counter, so reset here or the next screen would start from this page.
		requestPage = 0;
		if(cachedBitmap != null && !cachedBitmap.isRecycled()) 	
			cachedBitmap.recycle(); 	//回收图片所占的内存  
		clearAtUser();
		// Posted so other screens can pick up the topic's final counts and replies. AnswerEvent is
		// posted only when a topic is loaded.
		AnswerUpdateEvent updateEvent = new AnswerUpdateEvent();
		updateEvent.reset();
		if (topicMsg != null) {
			updateEvent.setTopic(topicMsg);
			EventBus.getDefault().post(new AnswerEvent(topicMsg, this.enterType));
		}
		if (msgList != null) {
			updateEvent.setReplies(msgList);
		}
		EventBus.getDefault().post(updateEvent);
		EventBus.getDefault().unregister(this);
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes carry the picked paths: 19 is the code this screen passes to the
		// picture selector. An empty result clears the panel. The paths are stored per topic so
		// the draft survives.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == 19)) {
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
		}else if ((resultCode == Activity.RESULT_OK) && (requestCode == (TopicConstants.SELECT_PIC_REQUEST))) {
		    if (data != null) {
		        // 得到新拍照片路径
				selectedPicPaths  = data.getStringArrayListExtra(TopicConstants.IMAGE_FILE_LOCATION);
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

	final boolean checkRecentlySent() {
		// A reply sent less than 8 s ago counts as recent. Example: last send at t, now t + 5000
		// ms gives true, so the initial load reads the local cache instead of the server.
		if (System.currentTimeMillis() - lastSendTime < 8 * 1000) {
			isRecentlySent = true;
		} else {
			isRecentlySent = false;
		}
		return isRecentlySent;
	}

	final void saveLastRequestTime() {
		// Stores the current time under topicId + entry name. Any enterType ending in
		// "MsgCenterList" writes the "MsgCenterList" key. Other enter types write nothing.
		if (enterType.equals("ChannelMainList")) {
			PreferenceUtil.putString(context, topicId + "ChannelMainList",
					String.valueOf(System.currentTimeMillis()));
		} else if (enterType.equals("BestTopicList")) {
			PreferenceUtil.putString(context, topicId + "BestTopicList",
					String.valueOf(System.currentTimeMillis()));
		} else if(enterType.endsWith("MsgCenterList")) {
			PreferenceUtil.putString(context, topicId + "MsgCenterList",
					String.valueOf(System.currentTimeMillis()));
		} else if(enterType.equals("ProfileMsgList")) {
			PreferenceUtil.putString(context, topicId + "ProfileMsgList",
					String.valueOf(System.currentTimeMillis()));
		}
	}
	
	final void loadChannelInfo() {
		channelId = channelInfo.getChannelId();
		channelOwnerId = channelInfo.getOwnerId();
		serverHostId = channelInfo.getServerHostId();
	}

	private void loadInitialData() {
		if (checkRecentlySent()) {
			loadLocalData(true);
		} else {
			if (NetworkUtil.isNetworkAvailable(this.context)) {
				loadServerData(true, false, true, false);
			} else {
				loadLocalData(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the top layer first: emoji card, then picture panel, then gray layer with
		// the keyboard. Only then does it ask before discarding a draft.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isEmojiCardShown()) {
				StatisticsAgent.onEvent(context,
						CommConstants.EMPTY_VALUE, StatConstants.KEY_BACK,
						CommConstants.EMPTY_VALUE, CommConstants.EMPTY_VALUE);
				hideEmojiCard();
			} else if (isPicsPanelShown()) {
				StatisticsAgent.onEvent(context,
						CommConstants.EMPTY_VALUE, StatConstants.KEY_BACK,
						CommConstants.EMPTY_VALUE, CommConstants.EMPTY_VALUE);
				hidePicsPanel();
			} else if (isGrayLayerShown()) {
				StatisticsAgent.onEvent(context,
						CommConstants.EMPTY_VALUE, StatConstants.KEY_BACK,
						CommConstants.EMPTY_VALUE, CommConstants.EMPTY_VALUE);
				hideGrayLayer();
				hideKeyboard();
			}
			else {
				if (hasInputContent()) {
					StatisticsAgent.onEvent(context,
							CommConstants.EMPTY_VALUE, StatConstants.KEY_BACK,
							CommConstants.EMPTY_VALUE, CommConstants.EMPTY_VALUE);
					WemeTipsDialog dialog = new WemeTipsDialog(context,
							context.getResources().getString(R.string.send_msg_exit_tips),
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
		// true consumes the key, so the activity stays open.
		return true;
	}

	/**
	 * Both branches schedule the same refresh, so any successful state event refreshes the list,
	 * whatever its state code.
	 */
	public void onEvent(ReplyStateEvent replyEvent) {
		if ((replyEvent != null) && replyEvent.isSuccess()
				&& (replyEvent.getState() == 105)) {

			scheduleRefresh();
		} else if ((replyEvent != null) && replyEvent.isSuccess()) {
			scheduleRefresh();
		}
	}

	public void onEvent(Topic msgBean) {

		// Only reply-category beans are appended. The send paths post their new beans here, so a
		// sent reply appears at once.
		if (TopicTimer.isReplyMsg(msgBean.getMsgCategory())) {
			msgList.add(msgList.size(), msgBean);
			replyAdapter.notifyDataSetChanged();
			
			ToastUtil.showWithDuration(this,
					R.drawable.expression_cared_small_22,
					context.getResources().getString(R.string.send_reply_msg_ok), 2 * 1000);
		}
	}

	public void onEvent(MessageEvent messageEvent) {
		// Event types: 100 opens the user profile, 103 removes the reply with the given id, 106
		// refreshes after a delay, 108 runs a runnable after 1 s, 114 marks the given reply's send
		// status as 1.
		if (messageEvent.getType() == 100) {
			SettingsHelper.openUserInfo(this, String.valueOf(messageEvent.getData()));
		} else if ((messageEvent != null)
				&& (messageEvent.getType() == 103)) {
			for (int i = 0; i < msgList.size(); i++) {
				if (((Topic) msgList.get(i)).getMsgId().equals(
						messageEvent.getData())) {
					msgList.remove(i);
				}
			}
			replyAdapter.notifyDataSetChanged();
		} else if ((messageEvent != null)
				&& (messageEvent.getType() == 106)) {
			postDelayedRefresh();
		} else if ((messageEvent != null)
				&& (messageEvent.getType() == 108)) {
			new Handler().postDelayed(new KeepReplyScreenRunnable(this), 1000);
		} else if ((messageEvent != null)
				&& (messageEvent.getType() == 114)) {
			Topic itemBean = (Topic) messageEvent.getData();
			String msgId = itemBean.getMsgId();
			updateMsgSendStatus(msgId, 1);
		}
	}

	public void onEvent(ExpressionBean expressionBean) {
		if (expressionBean != null) {
			String text = String.valueOf(expressionBean.getCode());
			if ("1".equals(PreferenceUtil.getString(context, "user_prohibit_status"))) {
				ToastUtil.show(context, 0,
						getResources()
								.getString(R.string.shut_up_str));
				sendButton.setEnabled(true);
			}else if (NetworkUtils.isNetworkConnected(context)) {
				ChatSyncHelper.init(context);
				long sendTime = ChatSyncHelper.getServerTime();
				String userId = UserInfo.getUserId(context);
				String atId = atUserId;
				String atDisplayName = atUserName;
				String atContent = atUserExtra;
				String ownerId = channelOwnerId;
				String svrHostId = serverHostId;
				String channid = channelId;
				String pid = topicId;
				Topic msgBean = new Topic();
				msgBean.setParentId(pid);
				msgBean.setUserId(userId);
				msgBean.setAtUserId(atId);
				msgBean.setAtUserName(atDisplayName);
				msgBean.setAtUserExtra(atContent);
				msgBean.setChannelOwnerId(ownerId);
				msgBean.setChannelId(channid);
				msgBean.setServerHostId(svrHostId);
				msgBean.setContent("");
				// Expression reply: empty text, no pictures, the expression code in its own field,
				// type 3003, flag -2 like every reply, and send status 1 until the server
				// confirms.
				msgBean.setContentType(3003);
				msgBean.setPicPaths((String[]) null);
				msgBean.setMsgFlag(-2);
				msgBean.setSendTime(sendTime);
				msgBean.setReplyCount(0);
				msgBean.setPraiseCount(0);
				msgBean.setScanCount(0);
				msgBean.setSendStatus(1);
				msgBean.setDeviceId(NetworkUtil.getDeviceId());
				msgBean.setExpression(text);
				msgBean.setFromSelf(true);
				msgBean.setChecked(false);
				msgBean.setLinkId("");
				msgBean.setLastTime(sendTime);
				TopicData msg = TopicConverter.toData(this.context, msgBean, false);
				// Saved before posting, so the list entry and the database row share the same
				// message id used by the notify call.
				msgDbHelper.saveMsg(this.context, msg, requestPage);
				EventBus.getDefault().post(msgBean);
				// With an at-target the at-notification is used and the target is cleared.
				// Otherwise a plain notification is sent.
				if (!TextUtils.isEmpty(atUserId)) {
					TopicNotifier.notifyAtMsg(context,msg.getMsgId(), atUserId,msg.getMsgCategory());
					clearAtUser();
				}else{
					TopicNotifier.notifyMsg(context,msg.getMsgId(),msg.getMsgCategory());
				}
				clearInput();
				new Handler().postDelayed(new ExpressionScrollRunnable(this), 100);
			}
		}
		NetworkUtil.hideSoftInput(context, inputEdit);
		hideEmojiCard();
	}

	public void onEvent(AtUserEvent atUserEvent) {

		if (atUserEvent != null) {
			UserInfo userBean = UserRepository.getUser(context,
					atUserEvent.getUserId());
			atUserName = atUserEvent.getUserName();
			atUserExtra = atUserEvent.getExtra();
			atUserId = atUserEvent.getUserId();

			String shortName = userBean.getNickName();
			// Nicknames of 6 or more characters are cut to 5 plus the dots string. Example: a
			// 7-character name shows its first 5 characters followed by the dots.
			if (shortName.length() >= 6) {
				shortName = shortName.substring(0, 5)
						+ context.getResources()
								.getString(R.string.dots);
			}
			inputEdit.setHint(context.getResources().getString(R.string.at)
					+ shortName);
			EventBus.getDefault().post(
					new ReplyStateEvent(102));
		} else {
			atUserName = "";
			atUserId = "";
			atUserExtra = "";
			inputEdit.setHint(context.getResources().getString(
					R.string.let_me_say_something));
		}
	}
	
	private int loadLocalData(boolean flag) {
		// The counter moves up before the read and back down when nothing local was found, so it
		// counts only pages that produced rows. The offset passed to the database is the number of
		// replies already shown.
		requestPage++;
		isLocalLoad = flag;
		List localData = new ArrayList();
		localData = msgDbHelper.getLocalMsgs(context,
				channelInfo.getChannelId(), topicId, "-2",
				msgList.size());
		if (localData.size() > 0) {
			if (localData.size() >= 30) {
				setFooterState(0);
			} else if (localData.size() < 30) {
				setFooterState(2);
			}
			appendMsgs(localData, false);
		} else {
			requestPage--;
			// flag true means a local-only load: with no rows, show pending sends or the empty
			// footer. Otherwise fall through to the server.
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
	 * Used when no more rows exist: pending sends keep the "no more" footer, otherwise the empty
	 * footer is shown.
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
	 * Reloads unsent and failed replies for this topic and appends them to msgList. It returns how
	 * many were added, and callers use that count to decide whether to notify the adapter.
	 */
	final int loadLocalSendingMsgs() {
		localMsgList.clear();
		List<TopicData> sendingMsgList = msgDbHelper.getSendingMsgs(context, topicId);
		if ((sendingMsgList != null) && (sendingMsgList.size() > 0)) {
			Iterator localIterator = sendingMsgList.iterator();
			while (localIterator.hasNext()) {
				TopicData msgData = (TopicData) localIterator.next();

				Topic msgItem = TopicConverter.toTopic(msgData);
				localMsgList.add(msgItem);
			}
		}
		String log = "  getLocalSendingAndFailedData        size ="
				+ localMsgList.size();
		msgList.addAll(localMsgList);
		return localMsgList.size();
	}

	/**
	 * Loads channel info first, for entries that arrive without it. Offline, the retry callback
	 * runs after timeoutMillis (1000 ms).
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
		if (!NetworkUtil.isNetworkAvailable(context)) {
			TopicTimer.runAfter(
					System.currentTimeMillis(), timeoutMillis,
					new RetryLoadCallback(this));
		} else {
				ChatMessageLoader.loadChannel(this.context, channelId,
						UserInfo.getUserId(this.context), new ServerLoadCallback(
								this, isFirstLoad, isNetworkRefresh));
		}
	}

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
				if (!NetworkUtils.isNetworkConnected(this.context)) {
					isLoading = false;
					lastRefreshTime = System.currentTimeMillis();
					// Leaving the block here skips the cursor update, so the request below still
					// carries the previous lastMsgId.
					break load;
				}
				if (needShowRefresh)
					showPullRefresh();
			} else {
				if (!NetworkUtils.isNetworkConnected(this.context)) {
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
			// Paging cursor for the reply request. On page 1, or while the list is empty, the
			// cursor is "0". Otherwise it is the id of the last reply shown, so the next request
			// continues after it.
			if ((requestPage != 1) && (msgList.size() > 0))
				lastMsgId = ((Topic) msgList.get(msgList
						.size() - 1)).getMsgId();
			else
				lastMsgId = "0";
		}
		
		String log = "    getServerData           pageNum ="
				 + requestPage;
		
		ChatMessageLoader.loadReplies(userId,
				lastMsgId, topicId, channelInfo.getServerHostId(), new ServerDataCallback(this));
	}

	/**
	 * Loads the topic together with a page of replies by page number, not by cursor. Loading and
	 * refresh indicators are shown only if they are not already visible.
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
		if (!NetworkUtils.isNetworkConnected(this.context)) {
			isLoading = false;
			TopicTimer.runAfter(
					System.currentTimeMillis(), timeoutMillis,
					new TimeoutLoadCallback(this));
		}

        ChatMessageLoader.loadReplyPage(context,serverHostId,
        		topicId,
				TextUtils.isEmpty(userId) ? "0" : userId, requestPage,
				new MsgPageCallback(this));
	}

	private void handleLoadError(Object paramObject, boolean flag) {
		// A deleted topic posts MessageEvent 6 with the topic id. A deleted channel posts 7 and 4
		// with the channel id. Both then show a toast and post the delayed refresh.
		if ((paramObject != null) && (paramObject.equals(ErrorCodes.TOPIC_DELETED))) {
			String str = this.topicId;
			EventBus.getDefault().post(new MessageEvent(6, str));
			ToastUtil.show(this.context.getApplicationContext(), 0, this.context
					.getResources().getString(R.string.topic_maybe_delete));
			postDelayedRefresh();
		} else if ((paramObject != null) && (paramObject.equals(ErrorCodes.CHANNEL_DELETED))) {
			String str = this.channelId;
			EventBus.getDefault().post(new MessageEvent(7, str));
			str = this.channelId;
			EventBus.getDefault().post(new MessageEvent(4, str));
			ToastUtil.show(this.context.getApplicationContext(), 0, this.context
					.getResources().getString(R.string.channel_maybe_delete));
			postDelayedRefresh();
		} else if ((paramObject != null) && (paramObject.equals(ErrorCodes.REQUEST_FAILED))) {
			showLoadErrorDelayed(flag);
		} else if ((paramObject != null) && (paramObject.equals(ErrorCodes.NETWORK_ERROR))) {
			showLoadErrorDelayed(flag);
		} else if ((paramObject != null) && (paramObject.equals(ErrorCodes.SERVER_ERROR))) {
			showLoadErrorDelayed(flag);
		} else if ((paramObject == null) && (flag)) {
			showLoadErrorDelayed(false);
			setFooterState(3);
		} else if (paramObject == null) {
			showLoadErrorDelayed(flag);
		}
	}

	private void showLoadErrorDelayed(boolean flag) {
		TopicTimer.runAfter(
				System.currentTimeMillis(), timeoutMillis,
				new LoadErrorCallback(this, flag));
	}

	/**
	 * Converts raw rows and adds them to the shown list, then refreshes the adapter. It returns
	 * msgList itself.
	 */
	private List appendMsgs(List list, boolean isReplaceList) {
		tempMsgList.clear();
		Iterator localIterator = list.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				// Replace or refresh mode drops the old list only after the new items are
				// converted, so a failed conversion never leaves the list half cleared.
				if ((isReplaceList) || (isRefresh)) {
					msgList.clear();
				}
				this.msgList.addAll(tempMsgList);
				// Unsent and failed replies from the database are appended after the first page or
				// a local load, so they sit at the bottom of the list.
				if ((isLocalLoad) || (requestPage == 1)) {
					loadLocalSendingMsgs();
				}
				replyAdapter.notifyDataSetChanged();
				return msgList;
			}
			TopicData msgData = (TopicData) localIterator.next();
			Topic msgItem = TopicConverter.toTopic(msgData);
			// pendingMsg is the topic copy handed in by the caller. When a loaded item with the
			// same id differs in praise, comment, favorite or collect state, the caller's copy
			// wins. pendingMsg is then cleared, so only the first match is replaced.
			if ((pendingMsg != null) && (msgItem != null)
					&& (pendingMsg.getMsgId().equals(msgItem.getMsgId()))
					&& ((pendingMsg.getPraiseStatus() != msgItem.getPraiseStatus())
							|| (pendingMsg.getPraiseCount() != msgItem.getPraiseCount())
							|| (pendingMsg.getCommentStatus() != msgItem.getCommentStatus())
							|| (pendingMsg.getFavoriteCount() != msgItem.getFavoriteCount()) || (pendingMsg
							.getCollectStatus() != msgItem.getCollectStatus()))) {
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
	 * Footer states: 0 more available, 1 loading with a spinning icon, 2 no more data, 3 timed out
	 * (with a toast), 4 empty list (the "no reply" footer replaces the "more" footer).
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
			ToastUtil.show(this.context,
					R.drawable.expression_cared_small_26, getResources()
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
	 * Page states: 0 list, 1 loading, 2 no network, 3 reload. Each state shows its own view and
	 * hides the other three.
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
	
	private void showPullRefresh() {
		if (refreshDialog == null) {
			refreshDialog = new LoadingDialog(this, false);
			// The timestamp is taken when the dialog is shown, because hideRefreshing() measures
			// from it.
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

	final void hideRefreshing() {
		if ((refreshDialog != null) && refreshDialog.dialogIsShowIng()) {
			// Dismissal is scheduled from lastRefreshTime plus timeoutMillis, not from now, so it
			// is measured against when the dialog was shown.
			TopicTimer.runAfter(
					lastRefreshTime, timeoutMillis,
					new RefreshTimeoutCallback(this));
		}
	}

	private void loadTopicDetail(final ChannelInfo channelInfo, final Topic topicBean) {
		String userId = UserInfo.getUserId(context);
		String svrHostId = channelInfo.getServerHostId();
		ChatMessageLoader.loadTopicDetail(userId, svrHostId,
				topicId, new TopicDetailCallback(this,
						channelInfo, topicBean));
	}

	/**
	 * Updates and persists only the first reply with a matching id. An empty id or an empty list
	 * is ignored.
	 */
	private void updateMsgSendStatus(String msgId, final int sendStatus) {
		if (TextUtils.isEmpty(msgId) || (msgList == null)
				|| (msgList.size() == 0))
			return;
		String log = "updataMsgState   sendStatus = " + sendStatus;
		for (int i = 0; i < msgList.size(); i++) {
			if (msgId.equals(((Topic) msgList.get(i))
					.getMsgId())) {
				log = "updataMsgState   sendStatus = " + sendStatus;
				((Topic) msgList.get(i))
						.setSendStatus(sendStatus);
				replyAdapter.notifyDataSetChanged();
				TopicData msgData = TopicConverter
								.toData(this.context, (Topic) msgList
										.get(i), false);
				msgDbHelper.saveMsg(context, msgData,
						requestPage);
				return;
			}
		}
	}
	
	final void initReplyHeaderAndAdapter() {
		replyHeader = new ReplyHeaderView(this, context, topicMsg, channelInfo);
		headerView = replyHeader.getView();
		
		// The header view is added only once. Adding it again would show a second header. It also
		// has to be added before setAdapter(), because older Android versions reject
		// addHeaderView() after an adapter is set.
		if (!headerAdded) {
			msgListView.addHeaderView(headerView);
			headerAdded = true;
		}
		replyAdapter = new ReplyAdapter(this.context,
				this, msgList);
		msgListView.setAdapter(replyAdapter);
	}



	/**
	 * The chosen tab gets the darker background, all others the lighter one.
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

	@SuppressLint("InflateParams")
	private void loadExpressionPage(int flag) {
		switch (flag) {
		default:
			break;
		case 1:
			// Tab 1 shows recently used emojis. It is rebuilt on every open, and a placeholder
			// page is shown when there are none.
			dotIndicator.removeAllViews();
			emojiList = EmojiStore.getRecentEmojis(context);
			if (emojiList.size() == 0) {
				noEmojiView = LayoutInflater.from(this.context).inflate(
						R.layout.no_nearest_emoji, null);
				ArrayList pages = new ArrayList();
				pages.add(noEmojiView);
				currentPages = pages;
				expressionAdapter = new ExpressionPagerAdapter(
						currentPages);
				expressionPager.setAdapter(expressionAdapter);
			} else {
				emojiCodes.clear();
				emojiNames.clear();
				for (int i = 0; i < emojiList.size(); i++) {
					emojiCodes.add(i, Integer.valueOf(((ExpressionBean) emojiList.get(i))
							.getResId()));
					emojiNames.add(i, ((ExpressionBean) emojiList.get(i))
							.getName());
				}
				expressionIds = new int[emojiCodes.size()];
				for (int i = 0; i < emojiCodes.size(); i++) {
					expressionIds[i] = ((Integer) emojiCodes.get(i))
							.intValue();
				}
				expressionNames = new String[emojiNames.size()];
				for (int i = 0; i < emojiNames.size(); i++) {
					expressionNames[i] = ((String) emojiNames.get(i)).toString();
				}
				emojiGroupOne = new EmojiPageBuilder(
						this.context, expressionIds, expressionNames, this.channelId);
				currentPages = emojiGroupOne.getPages();
				// Dots appear only when there is more than one page.
				if (currentPages.size() > 1) {
					dotIndicator.setDots(currentPages.size(),
							R.drawable.expression_normal_shape,
							R.drawable.expression_checked_shape);
				}
				expressionAdapter = new ExpressionPagerAdapter(
						currentPages);
				expressionPager.setAdapter(expressionAdapter);

			}
			break;
		case 2:
			// Fixed emoji sets are built once and reused on later tab switches.
			if (emojiGroupTwo == null) {
				emojiGroupTwo = new EmojiPageBuilder(
						this.context, ExpressionConstants.GROUP_TWO_IDS,
						ExpressionConstants.GROUP_TWO_NAMES, this.channelId);
				pagesTwo = emojiGroupTwo.getPages();
			}
			dotIndicator
					.setDots(pagesTwo.size(),
							R.drawable.expression_normal_shape,
							R.drawable.expression_checked_shape);
			expressionAdapter = new ExpressionPagerAdapter(
					pagesTwo);
			expressionPager.setAdapter(expressionAdapter);
			break;
		case 3:
			if (emojiGroupThree == null) {
				emojiGroupThree = new EmojiPageBuilder(
						this.context, ExpressionConstants.GROUP_THREE_IDS,
						ExpressionConstants.GROUP_THREE_NAMES, this.channelId);
				pagesThree = emojiGroupThree.getPages();
			}
			dotIndicator.setDots(pagesThree.size(),
					R.drawable.expression_normal_shape,
					R.drawable.expression_checked_shape);
			expressionAdapter = new ExpressionPagerAdapter(
					pagesThree);
			expressionPager.setAdapter(expressionAdapter);
			break;
		case 4:
			if (emojiGroupFour == null) {
				emojiGroupFour = new EmojiPageBuilder(
						this.context, ExpressionConstants.GROUP_FOUR_IDS,
						ExpressionConstants.GROUP_FOUR_NAMES, this.channelId);
				pagesFour = emojiGroupFour.getPages();
			}
			dotIndicator.setDots(pagesFour.size(),
					R.drawable.expression_normal_shape,
					R.drawable.expression_checked_shape);
			expressionAdapter = new ExpressionPagerAdapter(
					pagesFour);
			expressionPager.setAdapter(expressionAdapter);
			break;
		case 5:
			if (emojiGroupFive == null) {
				emojiGroupFive = new EmojiPageBuilder(
						this.context, ExpressionConstants.GROUP_FIVE_IDS,
						ExpressionConstants.GROUP_FIVE_NAMES, this.channelId);
				pagesFive = emojiGroupFive.getPages();
			}
			dotIndicator.setDots(pagesFive.size(),
					R.drawable.expression_normal_shape,
					R.drawable.expression_checked_shape);
			expressionAdapter = new ExpressionPagerAdapter(
					pagesFive);
			expressionPager.setAdapter(expressionAdapter);
			break;
		}
	}

	/**
	 * Picture state is reset only when pictures were picked, which also clears the draft paths
	 * stored for this topic.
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
	 * A draft is text other than whitespace, or at least one picture.
	 */
	private boolean hasInputContent() {
		return (inputEdit.getText().toString().trim().length() > 0)
				|| (this.selectedPicPaths.size() > 0);
	}

	private void hideKeyboard() {
		NetworkUtil.hideSoftInput(context, inputEdit);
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
	 * Clears the at-target and restores the default hint only when a target is set.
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

	private void refreshSelectedPics() {
		picContainer.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				NetworkUtil.dip2px(context, 94), NetworkUtil.dip2px(context, 92));
		// Tiles are 94 x 92 dp with 5 dp margins left and right.
		int marginValue = NetworkUtil.dip2px(context, 5);
		params.setMargins(marginValue, 0, marginValue, 0);

		PicDeleteListener deleteListener = new PicDeleteListener(this);

		for (int i = 0; i < selectedPicPaths.size(); i++) {
			clickedPicIndex = i;
			PicItemView itemView = new PicItemView(context,
					(String) selectedPicPaths.get(i), deleteListener,
					StatConstants.REPLY_DETAIL_PAGE, channelId);
			View convertView = itemView.getView();
			convertView.setLayoutParams(params);
			// The view id is set to the list index, so click and delete handlers can find the
			// picture's position.
			convertView.setId(i);
			picContainer.addView(convertView, picContainer.getChildCount());
			convertView.findViewById(R.id.pic_scan_imageV).setOnClickListener(
					new PicClickListener(this, convertView));
		}
		// At most 9 children: picture tiles plus the add button. Example: 8 pictures plus the add
		// button make 9. With 9 pictures the add button is left out and canAddPic becomes false.
		if (picContainer.getChildCount() < 9) {
			picContainer.addView(addPicText);
			canAddPic = true;
		} else {
			canAddPic = false;
		}

	}

	final void updatePicCountText() {
		int selectedNum = picCount;
		// Example: 3 pictures picked gives "已选3张，还剩6张可选".
		int remainNum = 9 - picCount;
		picCountText.setText("已选" + selectedNum + "张，还剩" + remainNum + "张可选");
	}

	/**
	 * Builds, stores and announces a reply. It returns "" when the user is muted or offline, null
	 * when there is nothing to send or the text is rejected, and otherwise the new message id.
	 * Every failure path re-enables the send button.
	 */
	private String sendTextMessage(Context context, String msgText,
			ArrayList picPaths, boolean isAtMsg) {

		String msgId;
		if ("1".equals(PreferenceUtil.getString(context, "user_prohibit_status"))) {
			ToastUtil.show(this.context, 0,
					getResources().getString(R.string.shut_up_str));
			sendButton.setEnabled(true);
			msgId = "";
		} else if (!NetworkUtils.isNetworkConnected(this.context)) {
			sendButton.setEnabled(true);
			msgId = "";
		} else {
			int msgType = TopicTimer.getContentType(msgText,
					picPaths);
			String log = "sendMessage    contentType = " + msgType;
			if (msgType == 0) {
				ToastUtil.show(context, 0, context
						.getResources().getString(
								R.string.please_input_txt));
				sendButton.setEnabled(true);
				msgId = null;
			} else {
				// && binds tighter than ||. Type 3001 is always checked, while 3004 is checked
				// only when the text is not empty.
				if (msgType == 3001 || msgType == 3004 && !TextUtils.isEmpty(msgText)) {
					if (UpdateSignActivity.isProtectedName(msgText)) {
						ToastUtil.show(context, 0,
								getResources().getString(
										R.string.name_protect));
						sendButton.setEnabled(true);
						return null;
					}

					msgText = NameFilter.filter(msgText);

					// After filtering, text shorter than 4 characters is not sent. ResendCallback
					// runs 300 ms later and null is returned.
					if (msgText.length() < 4) {
						TopicTimer.runAfter(
								System.currentTimeMillis(), 300,
								new ResendCallback(this));
						return null;
					}
				}
				ChatSyncHelper.init(context);
				long nowTime = ChatSyncHelper.getServerTime();
				String[] picPathsArr = (String[]) picPaths.toArray(new String[picPaths.size()]);

				String userId = UserInfo
						.getUserId(this.context);
				String atId = atUserId;
				String atDisplayName = atUserName;
				String atContent = atUserExtra;
				String ownerId = channelOwnerId;
				String channelid = channelId;
				String svrHostId = this.serverHostId;
				String pid = this.topicId;
				String[] picNames = QAConstants
						.getPicNames(picPathsArr);
				Topic msg = new Topic();
				msg.setParentId(pid);
				msg.setUserId(userId);
				msg.setAtUserId(atId);
				msg.setAtUserName(atDisplayName);
				msg.setAtUserExtra(atContent);
				msg.setChannelOwnerId(ownerId);
				msg.setChannelId(channelid);
				msg.setServerHostId(svrHostId);
				msg.setContent(msgText);
				msg.setContentType(msgType);
				msg.setPicPaths(picPathsArr);
				msg.setPicNames(picNames);
				msg.setMsgFlag(-2);
				msg.setSendTime(nowTime);
				msg.setReplyCount(0);
				msg.setPraiseCount(0);
				msg.setScanCount(0);
				msg.setSendStatus(1);
				msg.setDeviceId(NetworkUtil.getDeviceId());
				msg.setExpression("");
				msg.setFromSelf(true);
				msg.setChecked(false);
				msg.setLinkId("");
				msg.setLastTime(nowTime);

				if (picsPanel.getVisibility() == View.VISIBLE)
					hidePicsPanel();
				NetworkUtil.hideSoftInput(
						this.context, inputEdit);

				TopicData msgData = TopicConverter.toData(
						this.context, msg, false);
				msgId = msgData.getMsgId();

				msgDbHelper.saveMsg(this.context, msgData,
						requestPage);
				// At-messages are announced by the caller through notifyAtMsg() with the
				// at-target, so this method only notifies and posts plain replies.
				if (!isAtMsg) {
					TopicNotifier.notifyMsg(context,msgData.getMsgId(),msgData.getMsgCategory());
					EventBus.getDefault().post(msg);
				}
				clearInput();
				new Handler().postDelayed(new TextScrollRunnable(this), 100);
			}
		}
		return msgId;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.loading_data_reload_btn:
			boolean isNetworkConnected = NetworkUtils
					.isNetworkConnected(this.context);
			if (isNetworkConnected) {
				startLoadRequest(false, true);
			}
			break;
		case R.id.loading_data_no_network_btn:
			boolean isNetworkConnected2 = NetworkUtils
					.isNetworkConnected(this.context);
			if (isNetworkConnected2) {
				startLoadRequest(false, true);
			}
			break;
		case R.id.reply_msg_gray_layer_view:
			// Tapping the gray layer drops the at-target and closes one layer: emoji card, picture
			// panel, or keyboard.
			clearAtUser();
			if (emojiCard.getVisibility() == View.VISIBLE) {
				hideEmojiCard();
			} else if (picsPanel.getVisibility() == View.VISIBLE) {
				hidePicsPanel();
			} else {
				if (NetworkUtil.isSoftInputShown(this.context)) {
					hideKeyboard();
				}
			}
			hideGrayLayer();
			break;

		case R.id.reply_msg_expression_lin_one:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.EXPRESSION_TAB, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			selectedEmojiType = 1;
			highlightExpressionTab(1);
			loadExpressionPage(1);
			break;
		case R.id.reply_msg_expression_lin_two:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.EXPRESSION_TAB, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			selectedEmojiType = 2;
			highlightExpressionTab(2);
			loadExpressionPage(2);
			break;

		case R.id.reply_msg_expression_lin_three:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.EXPRESSION_TAB, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			selectedEmojiType = 3;
			highlightExpressionTab(3);
			loadExpressionPage(3);
			break;

		case R.id.reply_msg_expression_lin_four:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.EXPRESSION_TAB, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			selectedEmojiType = 4;
			highlightExpressionTab(4);
			loadExpressionPage(4);
			break;
		case R.id.reply_msg_expression_lin_five:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.EXPRESSION_TAB, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			selectedEmojiType = 5;
			highlightExpressionTab(5);
			loadExpressionPage(5);
			break;

		case R.id.reply_msg_input_imgs_icon_img:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.IMAGE_ICON, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			if (TopicTimer.checkLogin(this)) {
				hideKeyboard();
				if (emojiCard.getVisibility() == View.VISIBLE) {
					new Handler().postDelayed(new PicIconHideEmojiRunnable(this), 150);
				}
				// With no pictures yet, the selector opens directly. Otherwise the panel shows
				// after 300 ms.
				if (picCount == 0) {
					PicSelectHelper.startSelect(this, 19, topicId, channelId);
				} else if (picsPanel.getVisibility() != View.VISIBLE) {
					new Handler().postDelayed(new ShowPicsPanelRunnable(this), 300);
				} else {
					new Handler().postDelayed(new ReshowPicsPanelRunnable(this), 300);
				}
			}
			break;
		case R.id.reply_msg_input_edt:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.INPUT_EDIT, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			if (TopicTimer.checkLogin(this)) {
				if (emojiCard.getVisibility() == View.VISIBLE) {
					hideEmojiCard();
				}
				if (picsPanel.getVisibility() == View.VISIBLE) {
					hidePicsPanel();
				}
				// The input is shown 200 ms after the panels are hidden.
				new Handler().postDelayed(new ShowInputRunnable(this), 200);
			}
			break;

		case R.id.reply_msg_input_expression_icon_img:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.EXPRESSION_ICON, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			if (TopicTimer.checkLogin(this)) {
				hideKeyboard();
				if (picsPanel.getVisibility() == View.VISIBLE) {
					new Handler().postDelayed(new EmojiIconHidePicsRunnable(this), 150);
				}

				// The card is toggled 300 ms after the keyboard hide request.
				if (emojiCard.getVisibility() == View.VISIBLE) {
					new Handler().postDelayed(new HideEmojiCardRunnable(this), 300);

				} else {
					new Handler().postDelayed(new ShowEmojiCardRunnable(this), 300);

				}
			}
			break;

		case R.id.reply_msg_send_bar_send_btn:

			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.SEND_BUTTON, CommConstants.EMPTY_VALUE,
					topicId);
			if (TopicTimer.checkLogin(this)) {
				if (!TextUtils.isEmpty(atUserId)) {
					// Disabled to block double sends. The failure paths inside sendTextMessage()
					// enable it again.
					sendButton.setEnabled(false);
					Context sendContext = this.context;
					String msgText = inputEdit.getText().toString();
					ArrayList picPaths = selectedPicPaths;
					final String at = atUserId;
					// "1" in user_prohibit_status marks the user as muted. Then nothing is sent
					// and only a toast is shown.
					if ("1".equals(PreferenceUtil.getString(sendContext, "user_prohibit_status"))) {
						ToastUtil.show(context, 0,
								getResources()
										.getString(R.string.shut_up_str));
						sendButton.setEnabled(true);
					} else {
						String msgId = sendTextMessage(sendContext, msgText, picPaths, true);
						if (!TextUtils.isEmpty(msgId)) {
							// The stored copy is read back by id so the posted bean carries the
							// category the database assigned.
							final Topic msgBeanTemp = TopicConverter.toTopic(msgDbHelper
									.getMsg(this.context, msgId));
							TopicNotifier.notifyAtMsg(sendContext, msgId, at, msgBeanTemp.getMsgCategory());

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
					sendButton.setEnabled(false);
					sendTextMessage(context, inputEdit.getText().toString(),
							selectedPicPaths, false);
				}
			}
			break;
	
		case R.id.reply_msg_input_pic_add_textV:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.ADD_PICTURE, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			PicSelectHelper.startSelect(this, 19, topicId, channelId);
			break;

		case R.id.title_back_iv:
			StatisticsAgent.onEvent(context, CommConstants.EMPTY_VALUE,
					StatConstants.TITLE_BACK, CommConstants.EMPTY_VALUE,
					CommConstants.EMPTY_VALUE);
			// Unlike the back key, the gray layer here only hides the keyboard.
			if (isEmojiCardShown()) {
				hideEmojiCard();
			} else if (isPicsPanelShown()) {
				hidePicsPanel();
			} else if (isGrayLayerShown()) {
				hideKeyboard();
			} else {
				if (hasInputContent()) {
					WemeTipsDialog dialog = new WemeTipsDialog(context,
							context.getResources().getString(R.string.send_msg_exit_tips),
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
	 * Refresh runs 300 ms later on the list's own handler.
	 */
	private void scheduleRefresh() {
		msgListView.postDelayed(new ScheduledRefreshRunnable(this), 300);
	}
	
	/**
	 * Exposes the shared static page counter.
	 */
	public static int getPageCount() {
		return requestPage;
	}
	
	public final String getEnterType() {
		return this.enterType;
	}

	public final void setTopicMsg(Topic paramTopic) {
		this.topicMsg = paramTopic;
	}

	/**
	 * Applies only while a pendingMsg exists. Every reply with the same id is replaced.
	 */
	public final void replaceMsg(Topic msgBean) {
		if ((pendingMsg != null) && (msgList.size() > 0)) {
			for (int i = 0; i < msgList.size(); i++) {
				if (((Topic) msgList.get(i)).getMsgId().equals(
						msgBean.getMsgId()))
					msgList.set(i, msgBean);
			}
		}
	}
	
	/**
	 * Refresh is delayed 500 ms.
	 */
	private void postDelayedRefresh() {
		new Handler().postDelayed(new DelayedRefreshRunnable(this), 500);
	}

}
