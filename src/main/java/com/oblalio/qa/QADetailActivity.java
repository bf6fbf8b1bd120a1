/*
 * Shows one question thread: the main message in a list header, with its replies, related topics
 * and an answer bar under it. getIntentData reads the EnterReplyParamsBean from the intent and
 * picks the channel and main message according to comeFrom. initData then re-enters itself through
 * callbacks: it fetches the channel if that is missing, then the main message if that is missing,
 * then builds the views and loads either a single reply or local rows followed by server pages.
 * Paging state lives in the static pageNum plus lastReplyUuid, and the isRefresh, isNext and
 * isLoading flags decide whether resetListData rebuilds the list or appends to it. The answer flag
 * and the lock flag are kept in c_preference, while EventBus events and broadcasts drive
 * refreshes, deletions and closing the screen.
 */
package com.oblalio.qa;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.audio.AudioPlayer;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.GameIdentityDbHelper;
import com.oblalio.comm.db.MedalDbHelper;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.bean.ReplyItemBean;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.adapter.QAReplyAdapter;
import com.oblalio.qa.bean.QAEventBusBean;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.qa.helper.QAHttpHelper;
import com.oblalio.qa.holder.QADetailHeadViewHolder;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.strategy.helper.StrategyData;
import com.oblalio.view.NewMyListView;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the views registered in findViews, onClick also handles the id
 * msg_reply_reply_type_mode_lin, which findViews does not register; that case runs only if another
 * component sends that view's clicks to this activity.
 */
public class QADetailActivity extends BaseActivity implements View.OnClickListener {

	public final static String KEY_FROM = "com.oblalio.qa.QADetailActivity.COME_FROM";

	/**
	 * Loading states passed to channgeLoadingViewState. Only LOADING_DATA_VISIBLE shows the list
	 * and lets the answer frame take clicks; every other state hides both.
	 */
	private final static int LOADING_DATA_VISIBLE = 0;
	private final static int LOADING_DATA = 1;
	private final static int LOADING_NO_NETWORK = 2;
	private final static int LOADING_RELOAD = 3;
	/**
	 * Static, so every instance shares it. beforeGetServetData adds one before each request and
	 * takes it back on failure or when there is no network. onDestroy resets it to 0. Example: a
	 * refresh resets it to 0 and then requests page 1; the next load-more requests page 2.
	 */
	private static int pageNum = 0;
	/**
	 * Sent to the server as the page size, and also used as the row limit for the local essence
	 * query.
	 */
	private static final int pageSize = 30;

	private QAReplyAdapter mAdapter;

	private NewMyListView listView;
	private RelativeLayout titleLayout;
	private FrameLayout bottomFrmLayout;
	private RelativeLayout answerRootRl;
	private ImageButton backBtn;
	private View menuView;
	private TextView operateTextV;
	private RelativeLayout.LayoutParams params;
	private View headView;
	private TextView titleTextV;
	private ProgressBar titlePrg;
	private ImageView iconImg;
	private ProgressBar loadPrg;
	private TextView msgModeTxt;
	private TextView answerTxt;
	private Context context;
	private StatusView loadView;
	private LinearLayout answerLin;
	private ImageView answerImg;
	private RelativeLayout closeDiscussRl;

	private LinearLayout.LayoutParams paramsAnswer;
	private LinearLayout.LayoutParams paramsAnswerClosed;

	private Button reloadBtn;
	private Button tryAgainBtn;

	private QADetailHeadViewHolder headViewHolder;

	private EnterReplyParamsBean mReplyParamsBean;

	/**
	 * 排序模式
	 */
	private int sortMode = 0;

	/**
	 * True while the full-screen StatusView stands in for the list during first load. Only
	 * channgeLoadingViewState(LOADING_DATA_VISIBLE) clears it. While it is set, network and server
	 * errors go to the full-screen state instead of the list footer.
	 */
	private boolean isLoadFram;
	/**
	 * Passed to changeModeViewStatus after each load to pick the sort icon and label; the
	 * sort-mode click sets it.
	 */
	private boolean isAsc;
	/**
	 * Set by getServerData. When it is set, resetListData clears and rebuilds the list,
	 * beforeGetServetData restarts paging, and a time-ordered success wipes the local replies
	 * first. It is cleared when a request ends.
	 */
	private boolean isRefresh;
	/**
	 * Set by getServerData for load-more; resetListData appends only when it is set and isRefresh
	 * is not.
	 */
	private boolean isNext;
	private int downAudioCount;
	/**
	 * When true, a non-refresh load shows the list footer's loading view.
	 */
	private boolean isNeedShowLoading;
	/**
	 * 是否只显示当前单挑数据
	 */
	private boolean isSingle;
	/**
	 * true 为已锁定，不允许回答
	 */
	private boolean isMainLocked;
	/**
	 * True from beforeGetServetData until the success or failure handler runs. Pull-to-refresh and
	 * load-more do nothing while it is set.
	 */
	private boolean isLoading;
	/**
	 * Only ever set to true, in onResume; clickReplyItem sends the user to login while it is still
	 * false.
	 */
	private boolean isActivityShow;

	/**
	 * Message-type filter passed unchanged to both local reply queries.
	 */
	private String msgTypesStr = "5,4,8";
	/**
	 * Channel admin ids split on commas, or null when the channel lists none; handed to the
	 * adapter in initViews.
	 */
	private String[] admins = {};
	/**
	 * 进入频道成员的userId
	 */
	private String currentUserId;
	/**
	 * 分页用的最后一条回复id
	 */
	private String lastReplyUuid = "0";
	/**
	 * The server's answer flag, held as a string. It is stored in c_preference under this class's
	 * name, and setAnswerButtonStatus and enterChatOrScan read it back from there. "0" shows the
	 * cannot-answer-self dialog, "1" and "2" open the chat, and only "1" lets QAEventBusBean type
	 * 3 trigger a refresh.
	 */
	private String replyBtnFlag = "0";
	private String mainUuid;
	private String channelId;
	/**
	 * Picks the intent-parsing branch in getIntentData. The value "snapshot" also makes the answer
	 * and reply actions finish this screen instead of opening a chat.
	 */
	private String comeFrom;
	/**
	 * 如果需要单独查看某条回复，在此字段补充
	 */
	private String replyUuId;

	/**
	 * Main message shown in the header. Message type 2 gives the answer button its solved look and
	 * makes enterChatOrScan show the closed dialog.
	 */
	private ChannelMessageDetail mainMessageDetail;
	/**
	 * 从个人中心进入时带入的回复，用于局部刷新该条回复
	 */
	private ChannelMessageDetail messageDetailReply;

	/**
	 * Five-thread pool used only for audio downloads. It is created once, shut down in onDestroy,
	 * and checked with isShutdown before each submit.
	 */
	private ExecutorService executorService;
	private IChannelMsgDBHelper dbHelper;
	private ChannelBean mChannelBean;
	private AudioPlayer audioPlayer;

	/**
	 * Blocks double taps on reply rows. clickReplyItem sets it before opening a chat, and
	 * setReplyItemClickStatus clears it later.
	 */
	private boolean isOperateReplyItem;
	private ReplyScanNumsBean scanNumsBean;

	/**
	 * Set only for the message-center and notify-center entries. When present, the not-exist
	 * events carry it as an extra argument.
	 */
	private String notificationId;
	private String serverHostId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_detail_activity);

		// context must be set before findViews, which reads dimensions and strings through it.
		// findViews must in turn run before getIntentData, because initData fills those views, and
		// registerBroadcast uses listView.
		context = getApplicationContext();
		EventBus.getDefault().register(this);

		findViews();
		addTitleOpt();
		getIntentData();
		registerBroadcast();
	}

	/**
	 * The title menu is forwarded to the header holder, which exists only after
	 * initHeadAndFootview; a click before that is ignored.
	 */
	private void addTitleOpt() {
		menuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (headViewHolder != null) {
					headViewHolder.menuClick(menuView);
				}
			}
		});

	}

	/**
	 * The activity is reused for the new intent, so the whole getIntentData and initData chain
	 * runs again on the same instance.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		getIntentData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Gives the adapter the activity's player again each time the screen returns to the
		// foreground.
		if (mAdapter != null) {
			mAdapter.setAudioPlayer(audioPlayer);
		}

		StatisticsUtil.statisticsDataHelper(context,
				StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800,
				AppDefine.NA, AppDefine.NA, AppDefine.NA, channelId,
				AppDefine.NA);

		// Read by clickReplyItem, which sends the user to login until this becomes true.
		isActivityShow = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Reloads the channel from the local table while the screen was hidden, so the header
		// title picks up changes; nothing happens if the channel is no longer stored.
		if (headViewHolder != null && ChannelInfoDbUtil.isChannelExist(context, channelId)) {
			mChannelBean = ChannelInfoDbUtil.getChannelInfo(context, channelId);
			headViewHolder.setTitleChannelData(mChannelBean);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 如果播放录音时跳转到下一个Activity，那么自动停止播放
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.pause();
			audioPlayer.onCompletion();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 局部更新首页消息
		if (mainMessageDetail != null && mainMessageDetail.isSink()) {
			MainMsgSimpleEventBusBean bean = new MainMsgSimpleEventBusBean(
					MsgConstants.EVENT_BUS_TYPE_CONFINE_MSG_11,
					mainUuid);
			EventBus.getDefault().post(bean);
		}

		if (audioPlayer != null) {
			audioPlayer.release();
		}
		if (executorService != null) {
			executorService.shutdown();
		}

		// Resets the shared page counter so the next detail screen starts again from page 1.
		pageNum = 0;
		// Posts the final main message and replies before this activity unregisters from EventBus
		// and its receivers.
		packageEventData();
		EventBus.getDefault().unregister(this);
		unregisterBroadcast();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, reloads the screen: the single-reply view when
		// a replyUuId was given, otherwise a full refresh.
		if (resultCode == RESULT_OK) {
			if (!TextUtils.isEmpty(replyUuId)) {
				getSingleReplyAndMainData(replyUuId, true);
			} else {
				getServerData(true, false);
			}
		}
	}

	/**
	 * Sends the current state to listeners: an UpdateMsgStatusEventBusBean with comeFrom when a
	 * main message exists, then a CollectionEventBusBean of the sync type. The reply list holds
	 * only type-0 rows, which are actual replies; title, gray-line and related rows are skipped.
	 * The reply list is attached only when at least one reply is found.
	 */
	private void packageEventData() {
		CollectionEventBusBean collectionEventBusBean = new CollectionEventBusBean();
		collectionEventBusBean.setMainMessage(mainMessageDetail);
		collectionEventBusBean
				.setOprateType(CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA);

		if (mainMessageDetail != null) {
			collectionEventBusBean.setMainMessage(mainMessageDetail);
			EventBus.getDefault().post(
					new UpdateMsgStatusEventBusBean(mainMessageDetail, comeFrom));
		}

		if (mlistDataBeans != null && mlistDataBeans.size() > 0) {
			ArrayList<ChannelMessageDetail> messageDetails = new ArrayList<ChannelMessageDetail>();
			for (int i = 0; i < mlistDataBeans.size(); i++) {
				if (mlistDataBeans.get(i).getType() == 0) {
					messageDetails.add((ChannelMessageDetail) mlistDataBeans
							.get(i).getObject());
				}
			}
			if (messageDetails.size() > 0) {
				collectionEventBusBean.setReply_List(messageDetails);
			}
		}
		EventBus.getDefault().post(collectionEventBusBean);

	}

	/**
	 * Pauses the player and then calls onCompletion, the same sequence onPause uses.
	 */
	public void stopPlay() {
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.pause();
			audioPlayer.onCompletion();
		}
	}

	private void findViews() {
		// setAnswerButtonStatus switches between these two: a 20dp left margin for the open answer
		// label and 40dp for the solved label.
		paramsAnswer = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsAnswer.setMargins(
				(int) context.getResources().getDimension(R.dimen.dp_20), 0, 0,
				0);

		paramsAnswerClosed = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsAnswerClosed.setMargins(
				(int) context.getResources().getDimension(R.dimen.dp_40), 0, 0,
				0);

		// 标题栏
		titleLayout = (RelativeLayout) findViewById(R.id.qa_detail_top_view);
		menuView = findViewById(R.id.title_options_fl);
		operateTextV = (TextView) findViewById(R.id.title_options_tv);
		operateTextV.setBackgroundResource(R.drawable.more_three_point);
		backBtn = (ImageButton) findViewById(R.id.title_back_iv);
		titleTextV = (TextView) findViewById(R.id.title_title_tv);
		titlePrg = (ProgressBar) findViewById(R.id.title_title_progressBar);

		// 底部回答框
		answerTxt = (TextView) findViewById(R.id.qa_detail_answer_txt);

		// 内容
		listView = (NewMyListView) findViewById(R.id.qa_detail_listV);
		listView.setHeadbackgroud(getResources().getColor(R.color.transparent));
		listView.setAllHeadbackgroud(R.color.color_eaeaea);
		listView.setLineViewStatus(View.VISIBLE);
		answerRootRl = (RelativeLayout) findViewById(R.id.qa_detail_bottom_rl);
		bottomFrmLayout = (FrameLayout) findViewById(R.id.qa_detail_answer_frm);
		answerLin = (LinearLayout) findViewById(R.id.qa_detail_answer_lin);
		answerImg = (ImageView) findViewById(R.id.qa_detail_answer_img);
		loadView = (StatusView) findViewById(R.id.qa_detail_load_status_view);
		reloadBtn = (Button) findViewById(R.id.reload_data_btn);
		tryAgainBtn = (Button) findViewById(R.id.again_data_btn);

		// 下拉刷新
		listView.setPullLoadView(titlePrg, titleTextV, context.getResources()
				.getString(R.string.qa_list_detail));
		// The StatusView swaps this list with its loading, network and failed views.
		loadView.setContentView(listView);

		closeDiscussRl = (RelativeLayout) findViewById(R.id.close_discuss_rl);
		closeDiscussRl.setVisibility(View.GONE);

		loadView.setOnReloadListener(new ReloadListener());
		loadView.setOnRetryListener(new RetryListener());

		backBtn.setOnClickListener(this);
		bottomFrmLayout.setOnClickListener(this);
		reloadBtn.setOnClickListener(this);
		tryAgainBtn.setOnClickListener(this);

		titleLayout.setOnClickListener(this);
		MsgUtils.clickTitleToTop(getApplicationContext(), titleLayout, listView);

		// Pull-to-refresh is ignored while a request runs. Load-more is also ignored in
		// single-reply mode and after the server reported that no pages remain.
		listView.setOnRefreshListener(new NewMyListView.OnRefreshListener() {

			@Override
			public void onScrolls(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStatesChanged(AbsListView view, int scrollState) {
			}

			// 下拉刷新
			@Override
			public void onRefresh() {
				// Clearing it stops refreshListView from jumping to the first row once the refresh
				// finishes.
				isScrolToTop = false;
				if (!isRefresh && !isLoading) {
					getServerData(true, false);
				}
			}

			// 分页
			@Override
			public void onLoadMore() {
				isScrolToTop = false;
				if (!isRefresh && !isLoading && !isSingle && haveMore) {
					isNeedShowLoading = true;
					getServerData(false, true);
				}
			}

		});
	}

	/**
	 * Restarts the reply cursor: page 0 and reply id "0". beforeGetServetData then raises the page
	 * to 1 for the request.
	 */
	private void reSetconfig() {
		pageNum = 0;
		lastReplyUuid = "0";
	}

	/**
	 * Runs only from initData's last branch, when both mChannelBean and mainMessageDetail are set.
	 * The adapter gets the shared row list and the medal and identity maps that later loads fill.
	 */
	private void initViews() {
		admins = TextUtils.isEmpty(mChannelBean.getChannelAdminUsers()) ? null
				: mChannelBean.getChannelAdminUsers().split(",");

		titleTextV.setText(getResources().getString(
				R.string.qa_list_detail));
		initHeadAndFootview();

		mAdapter = new QAReplyAdapter(context, QADetailActivity.this,
				mlistDataBeans, admins, medalHashMap, gameIdentityMap);
		mAdapter.setAudioPlayer(audioPlayer);
		listView.setAdapter(mAdapter);

		setAnswerButtonStatus();
	}

	/**
	 * A new header holder is built on each call, and the old header is removed first so that
	 * repeated initData runs do not stack headers. The medal and identity data used are those
	 * queried so far, empty until the first query.
	 */
	@SuppressLint("InflateParams")
	private void initHeadAndFootview() {

		headViewHolder = new QADetailHeadViewHolder(this,
				context, mainMessageDetail, mChannelBean);
		if (headView != null) {
			listView.removeHeaderView(headView);
		}
		headView = headViewHolder.getView(headviewMedalBeans,
				headviewIdentityBean);
		listView.addHeaderView(headView);
		WeLog.log_print("tony", "initHeadAndFootview");
	}

	private void getIntentData() {

		// Runs again from onNewIntent. The executor and audio player are made once; each new
		// intent gets a new db helper.
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(5);
		}
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer();
		}
		dbHelper = new ChannelMsgDBlHelperImpl();

		currentUserId = UserInfoBean.getUserId(context);
		if (getIntent() != null) {
			mReplyParamsBean = (EnterReplyParamsBean) getIntent()
					.getSerializableExtra(
							"enterReplyChannelMsg");

			// mReplyParamsBean and its comeFrom must be non-null here, because both are
			// dereferenced without a check.
			comeFrom = mReplyParamsBean.getComeFrom();
			mainUuid = mReplyParamsBean.getMainMsgUuId();
			// Loads the cached lock flag for this main message before any server reply arrives.
			checkMainIsLock();
			if (comeFrom
					.equals("ChannelMainList")) {
				mChannelBean = mReplyParamsBean.getChannelBean();
				channelId = mChannelBean.getChannelId();
				// This entry needs the main message in the local table; without it the user sees a
				// toast and the screen closes after a delay.
				if (!dbHelper.checkMessageExit(context, mainUuid)) {
					WemeDialogs.showToast(context, 0, 13, getResources()
							.getString(R.string.topic_maybe_delete));
					exit();
					return;
				}
				mainMessageDetail = MessageHelper
						.convertChannelInfoToChannelDetail(
								context,
								dbHelper.getChannelMessage(context,
										mainUuid)
						);

			} else if (comeFrom
					.equals("BestTopicList")) {
				// 精彩回复列表和回答问题列表
				mChannelBean = mReplyParamsBean.getChannelBean();
				mainMessageDetail = (ChannelMessageDetail) getIntent()
						.getSerializableExtra("chanel_msg_detail_bean");
				channelId = mainMessageDetail.getChannelId();
			} else if (comeFrom.equals("AnswerList")) {
				mChannelBean = mReplyParamsBean.getChannelBean();
				mainMessageDetail = (ChannelMessageDetail) getIntent()
						.getSerializableExtra("chanel_msg_detail_bean");
				channelId = mainMessageDetail.getChannelId();
			} else if (comeFrom
					.equals("ProfileMsgList")) {
				// 个人中心列表
				mainMessageDetail = (ChannelMessageDetail) getIntent()
						.getSerializableExtra("chanel_msg_detail_bean");
				messageDetailReply = mReplyParamsBean.getMsgDetailReply();
				mChannelBean = mReplyParamsBean.getChannelBean();
				channelId = mainMessageDetail.getChannelId();
			} else if (comeFrom
					.equals("MsgCenterList")
					|| comeFrom
							.equals("NotifyCenterList")) {
				// 消息推送列表和消息中心列表
				WeLog.log_print("tony",
						"qadetailactivity                消息中心列表 活动banner");
				// These two entries bring the channel id and server host as extras. Both are
				// required, and the channel is then looked up locally; if it is not found,
				// initData fetches it from the server.
				notificationId = mReplyParamsBean.getNotificationId();
				channelId = getIntent().getStringExtra(
						"ChannelId");
				serverHostId = getIntent().getStringExtra(
						"ServerHostId");
				if (TextUtils.isEmpty(serverHostId)
						|| TextUtils.isEmpty(channelId)) {
					WemeDialogs.showToast(context, 0, 13, context
							.getResources().getString(
									R.string.topic_maybe_delete));
					finish();
					return;
				}
				mChannelBean = ChannelInfoDbUtil.getChannelInfo(context,
						channelId, UserInfoBean.getUserId(context));

			} else if ("detail".equals(comeFrom)
					|| "session_list"
							.equals(comeFrom)
					|| "snapshot"
							.equals(comeFrom)) {
				channelId = mReplyParamsBean.getMainMsgUuId();
				mChannelBean = mReplyParamsBean.getChannelBean();
			}

			// Every branch ends here, even when mChannelBean or mainMessageDetail is still null;
			// initData fills in what is missing.
			initData();
		} else {
			finish();
		}
	}

	/**
	 * Works in steps that re-enter this method. With no channel it shows full-screen loading and
	 * fetches the channel. With no main message it fetches that, showing full-screen loading only
	 * if no load is already under way. With both present it counts a view, sets the channel ids,
	 * builds the views and loads data.
	 */
	private void initData() {
		WeLog.log_print("tony",
				"qadetailactivity                initData         channelBean = "
						+ mChannelBean + "   mainMessageDetail = "
						+ mainMessageDetail);

		// The local table is tried before the network for the main message.
		if (mainMessageDetail == null
				&& dbHelper.checkMessageExit(context, mainUuid)) {
			mainMessageDetail = MessageHelper.convertChannelInfoToChannelDetail(
					context, dbHelper.getChannelMessage(context, mainUuid)
					);
		}

		if (mReplyParamsBean != null) {
			replyUuId = mReplyParamsBean.getReplyMsgUuId();
		}

		if (mChannelBean == null) {
			isLoadFram = true;
			channgeLoadingViewState(LOADING_DATA);
			getChannelInfoFromServer();
		} else if (mainMessageDetail == null) {
			if (isLoadFram) {
				getSingleMainMsg();
			} else {
				isLoadFram = true;
				channgeLoadingViewState(LOADING_DATA);
				getSingleMainMsg();

			}
		} else {
			isNeedShowLoading = true;
			updateScanNums(mainMessageDetail.getMainUuid());
			initChannelParams();
			initViews();
			// When a replyUuId was passed in, the screen opens in single-reply mode, and load-more
			// stays off until a full server load clears isSingle.
			if (!TextUtils.isEmpty(replyUuId)) {
				isSingle = true;
				getSingleReplyAndMainData(replyUuId, true);
			} else {
				loadData();
			}
			setBottomBarStatus();
		}
	}

	/**
	 * Fetches the main message, passing serverHostId and "1". On success it is saved locally under
	 * the current page (page 1 while pageNum is still 0), and initData runs again, now finding it.
	 * A null result leaves the loading state as it is. A failure goes to detailWhitErrorCode
	 * without a toast, so a null error shows the reload state.
	 */
	private void getSingleMainMsg() {
		if (checkNetBeofreLoad()) {
			MessageHttpHelper.getSingleChannelMsg(context,
					currentUserId, mainUuid, serverHostId, "1",
					new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							if (object != null) {
								mainMessageDetail = MessageHelper
										.convertChannelInfoToChannelDetail(
												context,
												(ChannelMessageInfo) object);
								dbHelper.saveChannelMsg(
										context,
										MessageHelper
												.convertChannelDetailToChannelInfo(
														context,
														mainMessageDetail,
														false),
										pageNum == 0 ? 1 : pageNum);
								initData();
							}
						}

						@Override
						public void onFailure(Object object) {
							detailWhitErrorCode(object, false);
						}
					});
		}
	}

	/**
	 * On success the channel and its ids are set, and initData moves on to the main-message step.
	 * A failure goes to detailWhitErrorCode without a toast.
	 */
	private void getChannelInfoFromServer() {
		if (checkNetBeofreLoad()) {
			MessageHttpHelper.getChannelBeanById(context, channelId,
					UserInfoBean.getUserId(context), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							mChannelBean = (ChannelBean) object;
							initChannelParams();
							initData();
						}

						@Override
						public void onFailure(Object object) {
							detailWhitErrorCode(object, false);
						}
					});
		}
	}

	/**
	 * Returns false when there is no network. During first load it shows the full-screen network
	 * view; otherwise it hides the list footer. Callers skip their request on false.
	 */
	private boolean checkNetBeofreLoad() {
		boolean result = true;

		if (!c_helper.c_fun.is_network_ok(context)) {
			if (isLoadFram) {
				channgeLoadingViewState(LOADING_NO_NETWORK);
			} else {
				listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
			}
			result = false;
		}
		return result;
	}

	/**
	 * The channel bean's ids replace whatever the intent supplied for channelId and serverHostId.
	 */
	private void initChannelParams() {
		channelId = mChannelBean.getChannelId();
		serverHostId = mChannelBean.getChannelServerId();
	}

	/**
	 * Local rows are shown at once, then a refresh asks the server for page 1.
	 */
	private void loadData() {
		getDataFromLocal();
		getServerData(true, false);
	}

	/**
	 * All normal replies are read without a limit; essence replies are limited to pageSize from
	 * offset 0.
	 */
	private void getDataFromLocal() {

		List<ChannelMessageInfo> normalInfoMsgList = dbHelper
				.getAllChannelMessageReplys(context, channelId, mainUuid,
						msgTypesStr, MsgConstants.MSG_CLASSES_NORMAL, null);
		List<ChannelMessageInfo> essenceInfoMsgList = dbHelper
				.getChannelMessageReplysByMsgClasses(context,
						mChannelBean.getChannelId(), mainUuid, msgTypesStr,
						pageSize, 0, MsgConstants.MSG_CLASSES_WONDERFUL);

		essanceMsgList = MessageHelper.generateReplyItemBean(context,
				essenceInfoMsgList, 0);
		normalMsgList = MessageHelper.generateReplyItemBean(context,
				normalInfoMsgList, 0);

		// Local rows are shown only when normal replies exist; essence replies are not shown on
		// their own from the table.
		if (normalInfoMsgList != null && normalInfoMsgList.size() > 0) {
			normalMsgList = MessageHelper.generateReplyItemBean(context,
					normalInfoMsgList, 0);

			// 记录数据库中的最后一个回复id,用于分页
			ChannelMessageDetail lastChannelMessageDetail = MessageHelper
					.convertChannelInfoToChannelDetail(context,
							normalInfoMsgList
									.get(normalInfoMsgList.size() - 1));
			// Local paging cursor. The refresh that loadData starts next sets it back to "0"
			// through reSetconfig.
			lastReplyUuid = lastChannelMessageDetail.getReplyUuid();
			firstNormalItem = normalMsgList.get(normalMsgList.size() - 1);

			queryMedalAndGameIdentityInfo(normalInfoMsgList);
			if (essenceInfoMsgList != null && essenceInfoMsgList.size() > 0) {
				queryMedalAndGameIdentityInfo(essenceInfoMsgList);
			}
			// isRefresh is raised only around this call, so that resetListData clears the list and
			// adds the section titles.
			isRefresh = true;
			resetListData(essanceMsgList, normalMsgList, haveMore);
			isRefresh = false;
			refreshListView();
		} else {
			resetListData(null, null, false);
		}
	}

	/**
	 * Both arguments shadow the fields of the same name and are copied into them, because
	 * beforeGetServetData and the success handler read the fields. If beforeGetServetData finds no
	 * network it clears isLoading, and only the sort view is restored. Example: a load-more after
	 * a refresh sends page 2 with the last normal reply id as cursor.
	 */
	private void getServerData(final boolean isRefresh, final boolean isNext) {
		this.isRefresh = isRefresh;
		this.isNext = isNext;
		WeLog.log_print("tony",
				"qadetailactivity               getServerData ");

		beforeGetServetData();
		if (!isLoading) {
			changeModeViewStatus(1, isAsc);
			return;
		}
		QAHttpHelper.getQAMsgsByPage(context, serverHostId, mainUuid,
				lastReplyUuid, pageNum, pageSize, sortMode,
				new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						WeLog.log_print("tony",
								"qadetailactivity               getServerData      onSuccess ");
						detailGetServerDataSuccess((EssenceAndNormalMsgBean) object);
						changeModeViewStatus(1,
								isAsc);

					}

					@Override
					public void onFailure(Object object) {
						detailGetServerDataFailed(object);
						changeModeViewStatus(1,
								isAsc);

					}
				});

	}

	/**
	 * Must run before the request. It resets the cursor on refresh, claims the next page and sets
	 * isLoading. Without network it undoes all three and ends the pull animation.
	 */
	private void beforeGetServetData() {
		if (isRefresh) {
			reSetconfig();
		}
		pageNum++;
		isLoading = true;

		if (!HttpUtil.checkNetWorkStatus(context)) {
			pageNum--;
			isLoading = false;
			isRefresh = false;
			checkNetBeofreLoad();
			listView.onRefreshComplete();
		} else if (!isRefresh && isNeedShowLoading) {
			listView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
		}

	}

	private void detailGetServerDataSuccess(EssenceAndNormalMsgBean andNormalMsgBean) {

		// Any full load leaves single-reply mode, so load-more works again.
		isSingle = false;
		isLoading = false;

		if (isLoadFram) {
			channgeLoadingViewState(LOADING_DATA_VISIBLE);
		}

		if (andNormalMsgBean != null) {

			// 刷新且按时间顺序查看时，先删除本地的回复数据
			if (isRefresh && sortMode == 0) {
				// On a time-ordered refresh, the locally stored replies of this main message are
				// deleted before the new page is saved.
				dbHelper.deleteReplyMsgByMainUuId(context, mainUuid, 0);
			}

			// 按时间顺序查看时进行数据库增加/更新
			if (sortMode == 0) {
				// Only the time-ordered mode writes replies to the table; the other sort order is
				// shown without being stored.
				saveDataToDB(andNormalMsgBean.getEssenceMsgList(),
						andNormalMsgBean.getNormalMsgList());
			}

			// 获取Bean中的扫描相关的内容
			scanNumsBean = andNormalMsgBean.getBean();
			if (scanNumsBean != null) {
				replyBtnFlag = scanNumsBean.getReplyBtnFlag();
			}

			if (andNormalMsgBean.getMainMsg() != null) {

				// 获取该主贴的用户勋章信息和身份信息
				mainMessageDetail = MessageHelper
						.convertChannelInfoToChannelDetail(context,
								andNormalMsgBean.getMainMsg());
				// the asker is stored too: the answer's chat (QAChatActivity) reads him from the table
				MessageHttpHelper.getUserInfosFromServer(context, currentUserId, MessageHelper
						.getUserIdsByListChannelMessageInfo(context, Arrays.asList(andNormalMsgBean.getMainMsg())), null);
				// Stored under the current page, or page 1 when pageNum is 0 or below.
				dbHelper.saveChannelMsg(context,
						andNormalMsgBean.getMainMsg(), pageNum <= 0 ? 1
								: pageNum);
				// The header's medal and identity data must be loaded before fillData below uses
				// them.
				queryHeadViewMedalAndIdentityInfo(mainMessageDetail
						.getSendUserId());

				if (mainMessageDetail != null) {
					// A refresh rebuilds the whole header; load-more only updates the existing
					// header with the new main message.
					if (isRefresh) {
						headViewHolder.fillData(mainMessageDetail,
								headviewMedalBeans, headviewIdentityBean);
					} else {
						headViewHolder.updateHeadView(mainMessageDetail);
					}
				}

			}

			// Must be stored before setAnswerButtonStatus, because that method reads the flag back
			// from c_preference and not from the field.
			c_preference.set(context, getClass().toString(), replyBtnFlag);
			setAnswerButtonStatus();

			essanceMsgList = MessageHelper.generateReplyItemBean(context,
					andNormalMsgBean.getEssenceMsgList(),
					0);
			normalMsgList = MessageHelper.generateReplyItemBean(context,
					andNormalMsgBean.getNormalMsgList(),
					0);
			// Related topics become rows of type 4; resetListData adds them after the replies.
			relatedMsgList = MessageHelper.generateReplyItemBean(context,
					andNormalMsgBean.getRelatedTopicList(),
					4);

			// An empty normal page keeps the previous cursor.
			if (andNormalMsgBean.getNormalMsgList() != null
					&& andNormalMsgBean.getNormalMsgList().size() > 0) {
				// The last normal row gives the cursor for the next page.
				firstNormalItem = normalMsgList.get(normalMsgList.size() - 1);
				// 记录最后一个回复id,用于分页
				lastReplyUuid = ((ChannelMessageDetail) firstNormalItem
						.getObject()).getReplyUuid();
			}

			// Stored under mainUuid; refreshListView then calls setBottomBarStatus, which reads it
			// back to choose the bar.
			isMainLocked = andNormalMsgBean.isMainMsgLocked();
			setIsMainLock();

			haveMore = andNormalMsgBean.isHasMoreMsg();
			resetListData(essanceMsgList, normalMsgList,
					andNormalMsgBean.isHasMoreMsg());
			refreshListView();

			if (andNormalMsgBean.getNormalMsgList() != null) {
				detialWithDownloadAudio(andNormalMsgBean.getNormalMsgList());
			}

			if (andNormalMsgBean.getEssenceMsgList() != null) {
				detialWithDownloadAudio(andNormalMsgBean.getEssenceMsgList());
			}

			// No rows at all shows the empty placeholder. Otherwise the footer is hidden while
			// more pages exist, or shows the no-more state.
			if (mlistDataBeans.isEmpty()) {
				listView.downLoadEmpty(
						com.oblalio.group.R.drawable.so_fast,
						context.getResources().getString(
								R.string.site_is_empty));
				listView.downLoadEmptyDistance(getResources()
						.getDimensionPixelSize(
								com.oblalio.group.R.dimen.dp_33), 0);
				listView.downLoadEmptyDistancTvBottom(getResources()
						.getDimensionPixelSize(com.oblalio.group.R.dimen.dp_4));
			} else {
				if (haveMore) {
					listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);
				} else {
					listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
				}
			}
		} else {
			haveMore = false;
			resetListData(null, null, false);

			// 当查看第一页和其他页的时候哪个状态
			if (mlistDataBeans.size() > 0) {
				listView.changeLoadMoreView(NewMyListView.VISIBLE_NO_MORE);
			} else {
				listView.downLoadEmpty(
						com.oblalio.group.R.drawable.so_fast,
						context.getResources().getString(
								R.string.site_is_empty));
				listView.downLoadEmptyDistance(getResources()
						.getDimensionPixelSize(
								com.oblalio.group.R.dimen.dp_33), 0);
				listView.downLoadEmptyDistancTvBottom(getResources()
						.getDimensionPixelSize(com.oblalio.group.R.dimen.dp_4));
			}

		}

		// Cleared only now, because resetListData and the header update above read it.
		isRefresh = false;
	}

	private void detailGetServerDataFailed(Object object) {
		listView.onRefreshComplete();
		isLoading = false;
		isRefresh = false;

		// 一次分页请求失败之后直接还原页数
		pageNum--;
		// With the toast flag set, a null error shows the time-out toast and leaves the list as it
		// is.
		detailWhitErrorCode(object, true);

	}

	/**
	 * For each non-empty list it fetches the authors' user info, stores the rows under the current
	 * page, and then loads their medals and game identities into the maps. Essence rows are stored
	 * through the static helper with their message classes and sort type; normal rows go through
	 * dbHelper.
	 */
	private void saveDataToDB(List<ChannelMessageInfo> wonderFulList,
			List<ChannelMessageInfo> normalList) {

		// 分类保存数据库，并且下载回复者信息
		if (wonderFulList != null && wonderFulList.size() > 0) {
			String shoudDownWonderfulUserIds = MessageHelper
					.getUserIdsByListChannelMessageInfo(context, wonderFulList);
			MessageHttpHelper.getUserInfosFromServer(context,
					currentUserId, shoudDownWonderfulUserIds, null);
			ChannelMsgDBlHelperImpl.saveChannelMsgInfoListByClasses(context, wonderFulList, MsgConstants.MSG_CLASSES_WONDERFUL, MsgConstants.MSG_SORT_TYPE_NORMAL, pageNum);
			queryMedalAndGameIdentityInfo(wonderFulList);
		}

		if (normalList != null && normalList.size() > 0) {
			String shoudDownNormalUserIds = MessageHelper
					.getUserIdsByListChannelMessageInfo(context, normalList);
			MessageHttpHelper.getUserInfosFromServer(context,
					currentUserId, shoudDownNormalUserIds, null);
			dbHelper.saveChannelMsgInfoList(context, normalList, pageNum);
			queryMedalAndGameIdentityInfo(normalList);
		}
	}

	/**
	 * Outside first load the footer shows loading. Without network checkNetBeofreLoad handles the
	 * view and nothing is requested.
	 */
	private void getSingleReplyAndMainData(String replyMsgUuId,
			boolean isNeedMain) {
		if (!isLoadFram) {
			listView.changeLoadMoreView(NewMyListView.VISIBLE_LOADING);
		}

		if (checkNetBeofreLoad()) {
			MessageHttpHelper.getSingleReplyMessage(context,
					serverHostId, mainUuid, replyMsgUuId, isNeedMain,
					new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							detailSuccessGetSingReplyAndMain(object);
						}

						@Override
						public void onFailure(Object object) {
							detailFailedGetSingleReplyAndMain(object);
						}
					});
		}
	}

	/**
	 * Reads the result Bundle by key: "locked" is the lock flag, "view_praise_reply_info" holds
	 * the answer flag, and "mainMessage" and "replyMessage" hold the messages. The main message
	 * updates the header and is stored locally. If no reply comes back, the list is left as it
	 * was.
	 */
	private void detailSuccessGetSingReplyAndMain(Object object) {
		if (isLoadFram) {
			channgeLoadingViewState(LOADING_DATA_VISIBLE);
		}
		if (object != null) {
			Bundle bundle = (Bundle) object;
			isMainLocked = bundle.getBoolean("locked", false);
			setIsMainLock();

			scanNumsBean = (ReplyScanNumsBean) bundle
					.getSerializable("view_praise_reply_info");
			if (scanNumsBean != null) {
				replyBtnFlag = scanNumsBean.getReplyBtnFlag();
			}

			if (bundle.getSerializable("mainMessage") != null) {
				mainMessageDetail = MessageHelper
						.convertChannelInfoToChannelDetail(
								context,
								(ChannelMessageInfo) bundle
										.getSerializable("mainMessage"));
				queryHeadViewMedalAndIdentityInfo(mainMessageDetail
						.getSendUserId());
				headViewHolder.updateHeadView(mainMessageDetail);

				dbHelper.saveChannelMsg(
						context,
						(ChannelMessageInfo) bundle
								.getSerializable("mainMessage"),
						pageNum == 0 ? 1 : pageNum);
			}

			c_preference.set(context, getClass().toString(), replyBtnFlag);
			setAnswerButtonStatus();
			if (bundle.getSerializable("replyMessage") != null) {
				List<ChannelMessageInfo> tempInfos = new ArrayList<ChannelMessageInfo>();
				tempInfos.add((ChannelMessageInfo) bundle
						.getSerializable("replyMessage"));
				queryMedalAndGameIdentityInfo(tempInfos);
				listView.changeLoadMoreView(NewMyListView.VISIBLE_GONE);

				ReplyItemBean replyItemBean = MessageHelper
						.generateReplyItemBean(
								context,
								(ChannelMessageInfo) bundle
										.getSerializable("replyMessage"),
								0);
				// Single-reply view clears the list and adds three rows: the notice row, the
				// reply, and the row that leads to other replies.
				initFloorTypeItem();
				mlistDataBeans.clear();
				mlistDataBeans.add(notifyContentItem); // 添加通知内容布局,以及more按钮
				mlistDataBeans.add(replyItemBean);
				mlistDataBeans.add(scanOtherItem);
				// Single-reply mode is still on, so refreshListView selects header count + 1. With
				// one header that is position 2, the reply row just below the notice row.
				refreshListView();
			}
		}

	}

	/**
	 * Header medal and identity data, empty until queryHeadViewMedalAndIdentityInfo replaces them;
	 * an empty userId keeps the previous values.
	 */
	private GameIdentityBean headviewIdentityBean = new GameIdentityBean();
	private List<MedalBean> headviewMedalBeans = new ArrayList<MedalBean>();

	private void queryHeadViewMedalAndIdentityInfo(String userId) {
		if (!TextUtils.isEmpty(userId)) {
			headviewIdentityBean = GameIdentityDbHelper.querySingleBean(
					mActivity, userId, channelId);
			headviewMedalBeans = MedalDbHelper.queryMedalBeans(mActivity,
					userId, channelId);
		}
	}

	/**
	 * Built once and reused on later single-reply loads. Type 2 is used here only for the row that
	 * leads to other replies.
	 */
	private void initFloorTypeItem() {

		if (notifyContentItem == null) {
			notifyContentItem = new ReplyItemBean(
					1,
					context.getResources().getString(
							R.string.notify_content_str));
		}
		if (scanOtherItem == null) {
			scanOtherItem = new ReplyItemBean(
					2, context
							.getResources()
							.getString(R.string.scan_others_reply));
		}

	}

	private void detailFailedGetSingleReplyAndMain(Object object) {
		isLoading = false;
		detailWhitErrorCode(object, true);
	}

	/**
	 * Shows the toast, then closes the screen after exit's delay.
	 */
	private void showErrorCodeToast(String tips) {
		WemeDialogs.showToast(context.getApplicationContext(), 0, 13, tips);
		exit();
	}

	/**
	 * Maps the callback's error object to an action. A missing channel posts the channel-deleted
	 * and finish-topic-list events. A missing main message or reply posts its deleted event. All
	 * three then toast and close the screen. The two user-id codes show the reload state and, if
	 * asked, a server toast. A null error shows the reload state when no toast is wanted, and the
	 * time-out toast otherwise. Any other value does nothing.
	 */
	private void detailWhitErrorCode(Object object, boolean isNeedShowToast) {

		if (object != null
				&& object.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
			notifyChannelBeanNotExit(channelId);
			notifyMainMsgListChannelNotExit(channelId);
			showErrorCodeToast(context.getResources().getString(
					R.string.channel_maybe_delete));
		} else if (object != null
				&& object
						.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
			notifyMainMsgNotExit(mainUuid);
			showErrorCodeToast(context.getResources().getString(
					R.string.topic_maybe_delete));
		} else if (object != null
				&& object
						.equals(AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_NOT_EXIT_15)) {
			notifyReplyMsgNotExit(replyUuId);
			showErrorCodeToast(context.getResources().getString(
					R.string.qa_reply_msg_has_del));
		} else if (object != null
				&& object
						.equals(AppErrorCode.HTTP_ERROR_CODE_USERID_NOT_EXIT_4)) {
			manageErrorCode(isNeedShowToast);
		} else if (object != null
				&& object
						.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1)) {
			manageErrorCode(isNeedShowToast);
		} else if (object == null && !isNeedShowToast) {
			manageErrorCode(false);
		} else if (object == null) {
			WemeDialogs.showToast(context, R.drawable.expression_cared_26, 13,
					getResources().getString(R.string.comm_error_time_out));
		}

	}

	/**
	 * The reload state is shown only during first load; otherwise the list is left as it is.
	 */
	private void manageErrorCode(boolean isNeedShowToast) {
		if (isLoadFram) {
			channgeLoadingViewState(LOADING_RELOAD);
		}
		if (isNeedShowToast) {
			WemeDialogs
					.showToast(context, R.drawable.expression_cared_26, 13,
							getResources().getString(
									R.string.comm_error_server));
		}
	}

	/**
	 * When a notificationId is known, it is added to the event; otherwise the two-argument form is
	 * posted.
	 */
	public void notifyChannelBeanNotExit(String channelId) {
		if (TextUtils.isEmpty(notificationId)) {
			EventBus.getDefault().post(
					new MainMsgSimpleEventBusBean(
							MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4,
							channelId));
		} else {
			EventBus.getDefault().post(
					new MainMsgSimpleEventBusBean(
							MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4,
							channelId, notificationId));
		}
	}

	public void notifyMainMsgNotExit(String mainMsgUuId) {
		if (TextUtils.isEmpty(notificationId)) {
			EventBus.getDefault()
					.post(new MainMsgSimpleEventBusBean(
							MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6,
							mainMsgUuId));
		} else {
			EventBus.getDefault()
					.post(new MainMsgSimpleEventBusBean(
							MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6,
							mainMsgUuId, notificationId));
		}
	}

	/**
	 * Unlike the other notify methods, this one passes notificationId even when it is empty.
	 */
	public void notifyReplyMsgNotExit(String replyMsgUuId) {
		EventBus.getDefault().post(
				new MainMsgSimpleEventBusBean(
						10,
						replyMsgUuId, notificationId));
	}

	public void notifyMainMsgListChannelNotExit(String channelId) {
		if (TextUtils.isEmpty(notificationId)) {
			EventBus.getDefault().post(
					new MainMsgSimpleEventBusBean(
							MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7,
							channelId));
		} else {
			EventBus.getDefault().post(
					new MainMsgSimpleEventBusBean(
							MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7,
							channelId, notificationId));
		}
	}

	/**
	 * Closes the screen 500 ms later, posted on a Handler made on this thread.
	 */
	private void exit() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}

	/**
	 * One task per list downloads, in order, the file at the first image URL of each message that
	 * MessageHelper marks for download. Nothing is queued once the executor is shut down.
	 */
	private void detialWithDownloadAudio(final List<ChannelMessageInfo> list) {

		final ArrayList<ChannelMessageDetail> messageDetails = MessageHelper
				.getShouldDownloadAudios(context, list);

		if (messageDetails != null && messageDetails.size() > 0 && !executorService.isShutdown()) {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					for (ChannelMessageDetail channelMessageDetail : messageDetails) {
						downAudio(channelMessageDetail.getImgUrls()[0],
								channelMessageDetail);
					}
				}
			});
		}
	}

	private void downAudio(final String audioUrl,
			final ChannelMessageDetail messageDetail) {
		// The file is named after the reply id with an .amr extension in the app's audio folder.
		// If that file already exists, nothing is downloaded.
		String localPath = c_helper.c_file.get_app_dir_for_audio() + File.separator
				+ messageDetail.getReplyUuid() + ".amr";
		File file = new File(localPath);
		if (!file.exists()) {
			c_http_client_ex.hc_down_file(audioUrl, localPath,
					new i_http_client_download_file_ok() {
						@Override
						public void download_ok() {
							downAudioCount = 0;
						}

						// downAudioCount is one counter for the whole activity, not per file. Each
						// error bumps it and retries only while it is below 3; a success or giving
						// up resets it, so later downloads get their retries again.
						@Override
						public void donwload_error() {
							downAudioCount++;
							if (downAudioCount < 3) {
								downAudio(audioUrl, messageDetail);
							} else {
								downAudioCount = 0;
							}
						}
					});
		}
	}

	/**
	 * Reports a view of the main message. A non-empty string reply is parsed as JSON, passed to
	 * MessageHelper.updateTaskData and shown in the progress dialog for "exp_action_id_read". A
	 * parse error is only printed, and a failure is ignored.
	 */
	private void updateScanNums(String mainMsgUUId) {
		MessageHttpHelper.addMessageScanNums(currentUserId,
				mChannelBean.getChannelId(), mChannelBean.getChannelServerId(),
				DataUtils.getDid(mActivity.getApplicationContext()),
				mainMsgUUId, new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {

						if (object != null && !TextUtils.isEmpty((String) object)) {
							JSONObject json;
							try {
								json = new JSONObject((String) object);
								MessageHelper.updateTaskData(mActivity,
										object);
								WemeDialogs.showUpdateProDialog(mActivity,
										"exp_action_id_read",
										json, null);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(Object object) {
					}
				});
	}

	private void channgeLoadingViewState(int visibleState) {
		switch (visibleState) {
		case LOADING_DATA_VISIBLE:
			loadView.showContentView();
			// Leaving first load here sends later errors to the list footer instead of the full
			// screen.
			isLoadFram = false;
			WeLog.log_print("tony",
					"qadetailactivity                LOADING_DATA_VISIBLE");
			break;
		case LOADING_DATA:
			loadView.showLoading();
			WeLog.log_print("tony",
					"qadetailactivity                LOADING_DATA");
			break;
		case LOADING_NO_NETWORK:
			loadView.showNetwork();
			break;
		case LOADING_RELOAD:
			loadView.showFailed();
			break;
		default:
			break;
		}

		setInputViewClickable(visibleState);
	}

	private void setInputViewClickable(int index) {
		if (index == LOADING_DATA_VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			bottomFrmLayout.setClickable(true);
		} else {
			listView.setVisibility(View.GONE);
			bottomFrmLayout.setClickable(false);
		}
	}

	/**
	 * The EventBus library calls the public onEvent methods by event type once onCreate has
	 * registered this activity. Type 107 also arrives from this activity's own msgHasDelReceiver
	 * and closes the screen 150 ms later.
	 */
	@SuppressLint("NewApi")
	public void onEvent(MainMsgSimpleEventBusBean bean) {

		WeLog.log_print("tony", "onEvent    isActivityShow =" + isActivityShow);

		if (bean != null
				&& bean.getType() == MsgConstants.EVENT_BUS_TYPE_ENTER_MYSPACE_101) {
			SettingsEnterActivity.enterMySpaceActivity(this,
					String.valueOf(bean.getObject()), false);
		} else if (bean != null
				&& bean.getType() == MsgConstants.EVENT_BUS_TYPE_FINISH_QA_REPLY_ACTIVITY_107) {
			// 直接finish掉当前页面
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 150);

		} else if (bean != null
				&& bean.getType() == MsgConstants.EVENT_BUS_TYPE_TURN_OFF_HARDWARE_117) {
			// 切换为软件层绘制
			if (Build.VERSION.SDK_INT >= 11) {
				if (listView.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
					listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
		}

	}

	/**
	 * Type 1 answers, 2 opens a reply, 3 refreshes and scrolls to the top only while the answer
	 * flag is "1", 5 drops a reply row and refreshes, 6 reports the main message gone and closes,
	 * 7 loads the next page, and 8 refreshes.
	 */
	public void onEvent(QAEventBusBean bean) {

		if (bean != null) {

			if (bean.getType() == 1) {

				enterChatOrScan();

			} else if (bean.getType() == 2) {

				clickReplyItem((ChannelMessageDetail) bean.getObject());

			} else if (bean.getType() == 3) {

				if (replyBtnFlag.equals("1")) {
					getServerData(true, false);
					// Set after the call but before its async result arrives, so refreshListView
					// selects row 0 when the data lands.
					isScrolToTop = true;
				}

			} else if (bean.getType() == 5) {
				String replyMsgUuId = bean.getObject().toString();
				if (mlistDataBeans != null && mlistDataBeans.size() > 0) {
					for (int i = 0; i < mlistDataBeans.size(); i++) {
						if (mlistDataBeans.get(i).getType() == 0
								&& replyMsgUuId
										.equals(((ChannelMessageDetail) mlistDataBeans
												.get(i).getObject())
												.getReplyUuid())) {
							// Rows are matched by replyUuid before the server refresh, so the
							// deleted reply disappears at once.
							mlistDataBeans.remove(i);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				MsgUtils.getPrgAnimation();
				getServerData(true, false);
			} else if (bean.getType() == 6) {

				notifyMainMsgNotExit(mainUuid);
				exit();

			} else if (bean.getType() == 7) {

				getServerData(false, true);

			} else if (bean.getType() == 8) {

				getServerData(true, false);

			}

		}

	}

	/**
	 * Needs mainMessageDetail to be non-null. For a non-solved message the answer flag is read
	 * back from c_preference: "0" and "1" share the first label, "2" has its own, and any other
	 * value leaves the text unchanged.
	 */
	private void setAnswerButtonStatus() {
		if (mainMessageDetail.getMessageType() == 2) {
			answerImg.setImageResource(R.drawable.expression_cared_20);
			answerTxt.setText(context.getResources().getString(
					R.string.qa_answer_solved));
			answerTxt.setLayoutParams(paramsAnswerClosed);
			answerLin.setBackgroundResource(R.drawable.qa_resolved_btn);

		} else {

			replyBtnFlag = c_preference.get(context, getClass().toString());
			answerImg.setImageResource(R.drawable.qa_reply_icon);
			answerLin.setBackgroundResource(R.drawable.msg_send_btn_seletor);
			answerTxt.setLayoutParams(paramsAnswer);
			if ("1".equals(replyBtnFlag) || "0".equals(replyBtnFlag)) {
				answerTxt.setText(getResources().getString(
						R.string.qa_answer_btn_text1));
			} else if ("2".equals(replyBtnFlag)) {
				answerTxt.setText(getResources().getString(
						R.string.qa_answer_btn_text2));
			}
		}

	}

	/**
	 * Both the retry and reload listeners rerun the whole initData chain, but only when the
	 * network is up.
	 */
	private class RetryListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HttpUtil.checkNetWorkStatus(context)) {
				initData();
			}
		}
	}

	private class ReloadListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HttpUtil.checkNetWorkStatus(context)) {
				initData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			onBackPressed();
			break;

		case R.id.msg_reply_reply_type_mode_lin:

			// The clicked sort view's parts are kept in fields so that changeModeViewStatus can
			// update them after the load finishes.
			iconImg = (ImageView) v
					.findViewById(R.id.qa_msg_reply_reply_type_mode_icon_img);
			loadPrg = (ProgressBar) v
					.findViewById(R.id.msg_reply_reply_type_load_prg);
			msgModeTxt = (TextView) v
					.findViewById(R.id.msg_reply_reply_type_mode_txt);

			// The label text decides the switch. With the ascending label showing, sortMode
			// becomes 1 and isAsc false, so after the load the descending icon and label are
			// shown; the descending label switches back to mode 0.
			if (msgModeTxt.getText().toString()
					.equals(context.getResources().getString(R.string.asc_mode_str))) {
				changeModeViewStatus(0, false);
				sortMode = 1;
				isAsc = false;
			} else if (msgModeTxt.getText().toString()
					.equals(context.getResources().getString(R.string.desc_mode_str))) {
				changeModeViewStatus(0, false);
				sortMode = 0;
				isAsc = true;
			}
			reSetconfig();
			isScrolToTop = false;
			isNeedShowLoading = false;
			getServerData(true, false);

			break;

		case R.id.qa_detail_answer_frm:

			StatisticsUtil.statisticsDataHelper(
					context,
					AppDefine.NA,
					StatisticsConstant.QA_REPLY_DETAIL_ANSWER_BTN_CLICK_5705,
					AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);

			enterChatOrScan();

			break;

		default:
			break;
		}
	}

	/**
	 * mode 0 为加载中，1 为加载完成
	 */
	private void changeModeViewStatus(int mode, boolean isAsc) {
		// Does nothing until the sort view has been clicked once, because its views are null
		// before that.
		if (iconImg != null && loadPrg != null) {
			if (mode == 0) {
				iconImg.setVisibility(View.GONE);
				loadPrg.setVisibility(View.VISIBLE);
			} else if (mode == 1) {

				iconImg.setVisibility(View.VISIBLE);
				loadPrg.setVisibility(View.GONE);
				if (isAsc) {
					iconImg.setImageResource(R.drawable.asc_mode);
					msgModeTxt.setText(context.getResources().getString(
							R.string.asc_mode_str));
				} else {
					iconImg.setImageResource(R.drawable.desc_mode);
					msgModeTxt.setText(context.getResources().getString(
							R.string.desc_mode_str));
				}
			}
		}
	}

	/**
	 * Nothing happens without network. Logged-out users go to login with request code 1001. A
	 * solved message shows the closed dialog, and flag "0" shows the cannot-answer-self dialog.
	 * Flags "1" and "2" open the chat with the asker, passing "0" for both the main and reply ids
	 * and flag == "1" as the can-reply argument; a "snapshot" entry just finishes instead.
	 */
	private void enterChatOrScan() {
		if (HttpUtil.checkNetWorkStatus(context)) {
			replyBtnFlag = c_preference.get(context, getClass().toString());
			if (LoginActivity.getLoginState(context)) {
				if (mainMessageDetail.getMessageType() == 2) {
					WemeDialogs.showQaClosed(this,
							R.drawable.expression_cared_20, 6,
							context.getResources().getString(
									R.string.qa_answer_closed), 2000);
				} else {
					if ("0".equals(replyBtnFlag)) {
						WemeDialogs.showSendOkDialog(
								this,
								R.drawable.expression_cared_14,
								getResources().getString(R.string.can_not_answer_self),
								1000);
					} else if ("1"
							.equals(replyBtnFlag)) {
						// 可以回复
						if ("snapshot".equals(comeFrom)) {
							finish();
						} else {
							QAActivityEntry
								.enterQAChatActivity(
										this,
										mainMessageDetail.getSendUserId(),
										serverHostId,
										mainUuid,
										"0",
										"0",
										mainMessageDetail
												.getMessageText(),
										mainMessageDetail.getImgUrls(),
										mainMessageDetail.getChannelId(),
										replyBtnFlag
												.equals("1"),
										"detail");
						}
					} else if ("2".equals(replyBtnFlag)) {
						if ("snapshot".equals(comeFrom)) {
							finish();
						} else {
							QAActivityEntry
								.enterQAChatActivity(
										this,
										mainMessageDetail.getSendUserId(),
										serverHostId,
										mainUuid,
										"0",
										"0",
										mainMessageDetail
												.getMessageText(),
										mainMessageDetail.getImgUrls(),
										mainMessageDetail.getChannelId(),
										replyBtnFlag
												.equals("1"),
										"detail");

						}
					}
				}

			} else {
				LoginActivity.enterLoginActivity(QADetailActivity.this,
						1001);
				overridePendingTransition(R.anim.login_enter,
						R.anim.activity_keep);
			}
		}
	}

	private void clickReplyItem(ChannelMessageDetail messageDetail) {
		if (!LoginActivity.getLoginState(context) || !isActivityShow) {
			LoginActivity.enterLoginActivity(QADetailActivity.this,
					1001);
			overridePendingTransition(R.anim.login_enter, R.anim.activity_keep);
		} else {
			// If the user wrote the reply, the other party is the asker; otherwise it is the
			// reply's author. If the user wrote both, the asker's id, the user's own, is passed.
			// Conversations between other users open the read-only scan screen instead.
			if (currentUserId.equals(messageDetail.getSendUserId())
					|| currentUserId.equals(mainMessageDetail.getSendUserId())) {
				// 自己的回复或自己的主贴，跳转到私聊页面
				String otherUserId = null;
				if (currentUserId.equals(messageDetail.getSendUserId())) {
					otherUserId = mainMessageDetail.getSendUserId();
				} else if (currentUserId.equals(mainMessageDetail.getSendUserId())) {
					otherUserId = messageDetail.getSendUserId();
				}
				if ("snapshot".equals(comeFrom)) {
					// A "snapshot" entry returns RESULT_OK to its caller instead of opening the
					// chat.
					setResult(RESULT_OK);
					finish();
				} else {
					if (!isOperateReplyItem) {
						isOperateReplyItem = true;
						QAActivityEntry
							.enterQAChatActivity(
									QADetailActivity.this,
									otherUserId,
									serverHostId,
									mainUuid,
									mainUuid,
									messageDetail.getReplyUuid(),
									mainMessageDetail.getMessageText(),
									mainMessageDetail.getImgUrls(),
									mainMessageDetail.getChannelId(),
									replyBtnFlag
											.equals("1"),
									"detail");
						setReplyItemClickStatus();
					}
				}
			} else {
				// 他人之间的对话，跳转到查看页面
				if (!isOperateReplyItem) {
					isOperateReplyItem = true;
					QAActivityEntry
						.enterQAChatScanActivity(
								QADetailActivity.this,
								messageDetail.getChatGroupId(),
								mainMessageDetail.getSendUserId(),
								messageDetail.getSendUserId(),
								serverHostId,
								mainMessageDetail.getMainUuid(),
								mainMessageDetail.getMainUuid(),
								messageDetail.getReplyUuid(),
								mainMessageDetail.getChannelId());
					setReplyItemClickStatus();
				}
			}
		}
	}

	/**
	 * Calls MsgUtils.doWithMinTime with the current time and 1000; when its callback runs, reply
	 * clicks are accepted again.
	 */
	private void setReplyItemClickStatus() {
		MsgUtils.doWithMinTime(System.currentTimeMillis(), 1000,
				new IExpectTimeCallBack() {
					@Override
					public void callBack() {
						isOperateReplyItem = false;
					}
				});
	}

	/**
	 * Returns the shared page counter, which is 0 after any instance is destroyed.
	 */
	public static int getCurrentPageNum() {
		return pageNum;
	}

	/**
	 * Swaps the main message; the header is refilled, with the current medal and identity data,
	 * only when asked.
	 */
	public void updateChannMessageDetail(ChannelMessageDetail messageDetail,
			boolean needUpdateView) {
		mainMessageDetail = messageDetail;
		if (needUpdateView) {
			headViewHolder.fillData(messageDetail, headviewMedalBeans,
					headviewIdentityBean);
		}
	}

	public String getComeFromStr() {
		return comeFrom;
	}

	/**
	 * Replaces every reply row whose replyUuid matches and redraws after each match; a null
	 * message changes nothing.
	 */
	public void updateSingleReplyMsg(ChannelMessageDetail messageDetail) {
		if (mlistDataBeans != null && mlistDataBeans.size() > 0) {
			for (int i = 0; i < mlistDataBeans.size(); i++) {
				if (mlistDataBeans.get(i).getType() == 0
						&& messageDetail != null
						&& ((ChannelMessageDetail) mlistDataBeans.get(i)
								.getObject()).getReplyUuid().equals(
								messageDetail.getReplyUuid())) {
					mlistDataBeans.set(i, MessageHelper
							.generateReplyItemBean(context, messageDetail,
									0));
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Title and separator rows, created lazily once and reused on every rebuild.
	 */
	private ReplyItemBean essenceTitleItem;
	private ReplyItemBean allTitleItem;
	private ReplyItemBean grayLineItem;

	private List<ReplyItemBean> relatedMsgList = new ArrayList<ReplyItemBean>();
	private List<ReplyItemBean> essanceMsgList = new ArrayList<ReplyItemBean>();
	private List<ReplyItemBean> normalMsgList = new ArrayList<ReplyItemBean>();
	private ReplyItemBean firstNormalItem;
	/**
	 * The adapter's row list. Type 0 rows hold a ChannelMessageDetail; types 1, 2 and 3 are the
	 * title, scan-others and gray-line rows built here, and related topics are built as type 4.
	 */
	private List<ReplyItemBean> mlistDataBeans = new ArrayList<ReplyItemBean>();
	private boolean haveMore;
	private boolean isScrolToTop;
	private ReplyItemBean notifyContentItem;
	private ReplyItemBean scanOtherItem;
	private ReplyItemBean relatedTopicItem;
	/**
	 * Keyed by user id and filled as pages arrive; entries for users from earlier pages stay in
	 * the map.
	 */
	private HashMap<String, GameIdentityBean> gameIdentityMap = new HashMap<String, GameIdentityBean>();
	private HashMap<String, List<MedalBean>> medalHashMap = new HashMap<String, List<MedalBean>>();

	/**
	 * On refresh the list is cleared and rebuilt. Example: 2 essence, 3 normal and 1 related give
	 * essence title, 2 replies, gray line, all-replies title, 3 replies, gray line, related title
	 * and 1 topic, which is 11 rows. On load-more the normal replies are appended and
	 * setRelatedDatas runs again; with neither flag set, nothing changes. The haveMore argument is
	 * not read.
	 */
	private void resetListData(List<ReplyItemBean> essanceMessages,
			List<ReplyItemBean> normalMessages, boolean haveMore) {
		if (mlistDataBeans != null) {
			if (isRefresh) {
				mlistDataBeans.clear();
			}
		} else {
			mlistDataBeans = new ArrayList<ReplyItemBean>();
		}

		if (isRefresh) {
			if (essanceMessages != null) {
				if (essenceTitleItem == null) {
					essenceTitleItem = new ReplyItemBean(
							1, "精彩回复");
				}
				mlistDataBeans.add(essenceTitleItem);
				mlistDataBeans.addAll(essanceMessages);
				// 添加灰色视图
				if (grayLineItem == null) {
					grayLineItem = new ReplyItemBean(
							3, null);
				}
				mlistDataBeans.add(grayLineItem);
			}
			if (normalMessages != null) {
				if (allTitleItem == null) {
					allTitleItem = new ReplyItemBean(
							1, "全部回复");
				}
				mlistDataBeans.add(allTitleItem);
				mlistDataBeans.addAll(normalMessages);
			}
			setRelatedDatas();
		} else if (isNext) {
			if (normalMessages != null) {
				mlistDataBeans.addAll(normalMessages);
			}
			setRelatedDatas();
		}
	}

	private void setRelatedDatas() {
		if (relatedMsgList != null && !relatedMsgList.isEmpty()) {

			if (grayLineItem == null) {
				grayLineItem = new ReplyItemBean(
						3, null);
			}

			// The separator goes above the related section only when other rows are already in the
			// list.
			if (mlistDataBeans != null && mlistDataBeans.size() > 0) {
				mlistDataBeans.add(grayLineItem);
			}

			if (relatedTopicItem == null) {
				relatedTopicItem = new ReplyItemBean(
						1,
						mActivity.getResources().getString(
								R.string.related_topic));
			}
			mlistDataBeans.add(relatedTopicItem);
			mlistDataBeans.addAll(relatedMsgList);
		}
	}

	/**
	 * If the reply brought in from the profile list differs in love, praise or report state, it
	 * replaces the matching row once, and the field is then cleared. The list is then handed to
	 * the adapter, scrolled to the top or to the single reply, and the bottom bar is updated.
	 */
	private void refreshListView() {

		if (mlistDataBeans != null && mlistDataBeans.size() > 0) {
			for (int i = 0; i < mlistDataBeans.size(); i++) {
				if (mlistDataBeans.get(i).getType() == 0) {
					ChannelMessageDetail messageDetail = (ChannelMessageDetail) mlistDataBeans
							.get(i).getObject();
					if (messageDetailReply != null
							&& messageDetail != null
							&& messageDetailReply.getReplyUuid().equals(
									messageDetail.getReplyUuid())) {
						if (messageDetailReply.isMeHadLove() != messageDetail
								.isMeHadLove()
								|| messageDetailReply.getLoveNums() != messageDetail
										.getLoveNums()
								|| messageDetailReply.isMeHadPraise() != messageDetail
										.isMeHadPraise()
								|| messageDetailReply.getPraiseNums() != messageDetail
										.getPraiseNums()
								|| messageDetailReply.isMeReportMessage() != messageDetail
										.isMeReportMessage()) {
							messageDetail = messageDetailReply;
							messageDetailReply = null;
							mlistDataBeans.set(i, MessageHelper
									.generateReplyItemBean(context,
											messageDetail,
											0));
						}
					}
				}
			}
		}

		listView.onRefreshComplete();
		mAdapter.setData(mlistDataBeans);
		mAdapter.notifyDataSetChanged();

		if (isScrolToTop) {
			listView.setSelection(0);
		} else if (isSingle) {
			listView.setSelection(listView.getHeaderViewsCount()
					+ 1);
		}
		setBottomBarStatus();
	}

	/**
	 * Reads the lock from c_preference, not from the field. A locked thread shows the
	 * closed-discussion bar with a 43dp list margin; otherwise the answer bar shows with a 50dp
	 * margin.
	 */
	public void setBottomBarStatus() {

		if (checkMainIsLock()) {
			params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			params.bottomMargin = (int) context.getResources().getDimension(
					R.dimen.dp_43);
			listView.setLayoutParams(params);

			closeDiscussRl.setVisibility(View.VISIBLE);
			answerRootRl.setVisibility(View.GONE);
		} else {
			params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
			params.bottomMargin = (int) context.getResources().getDimension(
					R.dimen.dp_50);
			listView.setLayoutParams(params);

			closeDiscussRl.setVisibility(View.GONE);
			answerRootRl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the lock as "1" or "0" under the mainUuid key, which checkMainIsLock reads later.
	 */
	private void setIsMainLock() {
		if (isMainLocked) {
			c_preference.set(mActivity, mainUuid, "1");
		} else {
			c_preference.set(mActivity, mainUuid, "0");
		}
	}

	private boolean checkMainIsLock() {
		// Any stored value other than "1" counts as unlocked.
		if (c_preference.get(mActivity, mainUuid).equals("1")) {
			isMainLocked = true;
		} else {
			isMainLocked = false;
		}
		return isMainLocked;
	}

	private void queryMedalAndGameIdentityInfo(
			List<ChannelMessageInfo> ecssenceMsgList) {

		// User ids come joined by '^'. Example: "a^b" gives [a, b], and "a" alone gives [a]. Only
		// users with results are merged into the shared maps; entries for other users are kept.
		String userStr = MessageHelper.getUserIds(mActivity, ecssenceMsgList);
		if (userStr != null && userStr.length() > 0) {
			// 需要权限的用户id
			List<String> userIdList;
			if (!userStr.contains("^")) {
				userIdList = new ArrayList<String>();
				userIdList.add(userStr);
			} else {
				userIdList = Arrays.asList(userStr.split("\\^"));
			}

			// 批量获取多个用户的勋章名称
			HashMap<String, List<MedalBean>> medalMap = MedalDbHelper
					.queryMedalMap(mActivity, userIdList, channelId);
			for (int i = 0; i < userIdList.size(); i++) {
				if (medalMap.get(userIdList.get(i)) != null) {
					medalHashMap.put(userIdList.get(i),
							medalMap.get(userIdList.get(i)));
				}
			}

			// 批量获取多个用户的身份信息
			HashMap<String, GameIdentityBean> gameIdentityMap = GameIdentityDbHelper
					.queryGameIdentityBeanMap(mActivity, userIdList, channelId);
			for (int i = 0; i < userIdList.size(); i++) {
				if (gameIdentityMap.get(userIdList.get(i)) != null) {
					this.gameIdentityMap.put(userIdList.get(i),
							gameIdentityMap.get(userIdList.get(i)));
				}
			}
		}
	}

	BroadcastReceiver weChatShareSuccessBoradcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				StrategyData.getFindHttp().commitShareWork(QADetailActivity.this);
				WemeDialogs.showToast(QADetailActivity.this, 0, 13,
						getString(R.string.share_result_success));
			}
		}
	};

	BroadcastReceiver weChateShareFailBoradcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				WemeDialogs.showToast(context.getApplicationContext(), 0, 13,
						getString(R.string.share_result_failure));
			}
		}
	};

	/**
	 * Acts only when the deleted uuid is this main message. It removes the message and its replies
	 * from the table, posts the event that closes this screen, posts the main-deleted event and
	 * shows a toast.
	 */
	BroadcastReceiver msgHasDelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String uuid = intent.getStringExtra("uuid");
				if (uuid.equals(mainUuid)) {
					dbHelper.deleteChannelMessage(context,
							mainUuid);
					dbHelper.deleteReplyMsgByMainUuId(context, mainUuid, 0);
					EventBus.getDefault().post(
							new MainMsgSimpleEventBusBean(
									MsgConstants.EVENT_BUS_TYPE_FINISH_QA_REPLY_ACTIVITY_107, null));
					MainMsgSimpleEventBusBean bean = new MainMsgSimpleEventBusBean(
							MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6,
							mainUuid);
					EventBus.getDefault().post(bean);

					WemeDialogs.showToast(context.getApplicationContext(),
							context.getResources().getString(R.string.topic_has_del));
				}
			}
		}
	};


	private void registerBroadcast() {
		// From API 33 the receivers are registered as not exported, so other apps' broadcasts do not
		// reach them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// 微信分享成功广播
			registerReceiver(weChatShareSuccessBoradcast, new IntentFilter(
					"weChate_share_success_Boradcast"), Context.RECEIVER_NOT_EXPORTED);

			// 微信分享失败广播
			registerReceiver(weChateShareFailBoradcast, new IntentFilter(
					"weChate_share_fail_Boradcast"), Context.RECEIVER_NOT_EXPORTED);

			registerReceiver(msgHasDelReceiver, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			// 微信分享成功广播
			registerReceiver(weChatShareSuccessBoradcast, new IntentFilter(
					"weChate_share_success_Boradcast"));

			// 微信分享失败广播
			registerReceiver(weChateShareFailBoradcast, new IntentFilter(
					"weChate_share_fail_Boradcast"));

			registerReceiver(msgHasDelReceiver, new IntentFilter(MyselfBroadcastHelper.DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST));
		}

		// 注册网络变化广播
		listView.registerNetworkChange(mActivity);
	}

	private void unregisterBroadcast() {
		// 微信分享成功的广播取消注册
		if (null != weChatShareSuccessBoradcast) {
			unregisterReceiver(weChatShareSuccessBoradcast);
		}
		if (null != weChateShareFailBoradcast) {
			unregisterReceiver(weChateShareFailBoradcast);
		}
		if (msgHasDelReceiver != null) {
			unregisterReceiver(msgHasDelReceiver);
		}

		// 取消网络变化广播
		listView.unregisterNetworkChange(mActivity);
	}


	/**
	 * Instead of the default back handling, the launching intent is passed to
	 * EnterActivityUtil.launchHomeAndFinish.
	 */
	@Override
	public void onBackPressed() {
		EnterActivityUtil.launchHomeAndFinish(getIntent(), this);
	}

	/**
	 * 切换主题，重新进入详情页
	 * @param messageDetail
	 */
	public void reloadActivity(ChannelMessageDetail messageDetail){
		// Opens the detail screen again as a "ChannelMainList" entry for the given main message.
		// That branch of getIntentData needs the message in the local table; without it the screen
		// shows a toast and closes.
		if (messageDetail != null) {
			EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(
					mChannelBean, messageDetail.getMainUuid(),
					"ChannelMainList", false);
			QAActivityEntry.enterQADetailAtivity(
					QADetailActivity.this, replyParamsBean, false);
		}
	}
}
