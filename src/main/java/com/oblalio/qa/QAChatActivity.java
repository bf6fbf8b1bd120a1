/*
 * Runs a question-and-answer chat screen between the current user and one other user about a
 * single question, showing the question snapshot above the message list and sending text, emoji,
 * picture and voice messages. Startup reads and checks intent extras, then loadData moves through
 * fixed stages: fetch the question if it is not stored locally, then the chat group, then the
 * first page of messages. Each stage's callback calls loadData again until initViews builds the
 * adapter. The chatDetails list is shared by the sending code, the broadcast receivers, paging and
 * the adapter, and refreshListView hands its current reference back to the adapter. onDestroy
 * saves or clears the draft, posts a result event on EventBus and updates the session list.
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
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.audio.AudioPlayer;
import com.oblalio.chat.audio.RecorderDialog;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.bean.DownloadInfo;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.db.ChatInfoDbManager;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.helper.ChatHttpHelper;
import com.oblalio.chat.holder.ChatEmojiHolder;
import com.oblalio.chat.service.ChatService;
import com.oblalio.chat.utils.ChatConstants;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.recognizer.RecognizerUtils;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.qa.adapter.QAChatListAdapter;
import com.oblalio.qa.bean.QAEventBusBean;
import com.oblalio.qa.helper.QAHttpHelper;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.qa.utils.QABroadcastUtils;
import com.oblalio.qa.view.QASnapshot;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答聊天界面
 */
public class QAChatActivity extends BaseActivity {

	/**
	 * Handler message code that makes showOperateButton run; the handler also uses 0 (refresh and
	 * scroll), 1 (image progress), 2 and 3 (refresh only), 5 (coin animation) and 6 (show input
	 * method).
	 */
	private final int HANDLER_TAG_RFRESH_BUTTON_STATUS_4 = 4;// 获取并设置按钮状态

	/**
	 * States passed to setPageStatus; only the list state shows the input bar, the other three
	 * hide it behind statusView.
	 */
	private static final int PAGE_STATUS_LISTVIEW_1 = 1;// 页面状态：显示ListView
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;// 页面状态：加载失败
	private static final int PAGE_STATUS_LOADING_3 = 3;// 页面状态：正在加载
	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;// 页面状态：网络错误
	/**
	 * Number of messages asked for per request. A first load of exactly this many adds the
	 * load-more header, and a later page with fewer than this removes it.
	 */
	private static final int pageSize = 20;
	private Context context;
	private ChatInfoDbManager dbHelper;

	private StatusView statusView;
	private RelativeLayout titleLayout;
	private ImageView backImageV;
	private TextView nameTextV, operateTextV;
	private FrameLayout operateLayout;
	private ListView listView;

	/**
	 * True while the trimmed input is non-empty; the picOrSend button then sends the text instead
	 * of opening the picture picker.
	 */
	private boolean sendMode = false;// 发送模式flag
	private RelativeLayout chatLayout, inputBarLayout;
	private View audioKeyboardLayout, picOrSendLayout, emojiBtnLayout;
	private ImageView audioKeyboardImageV, picOrSendImageV, emojiImageV;
	private ImageButton speakerBtn;// 语音识别按钮
	private EditText inputEditText;
	private Button audioBtn;// 录音按钮
	private FrameLayout emojiLayout;// 表情布局
	private FrameLayout bottomFrame;

	/**
	 * Read from intent extras; loadData and getChatGroupFromServer overwrite chatGroupId,
	 * serverHostId and questionId from the chat group once it is known.
	 */
	private String currentUserId, otherUserId, chatGroupId, serverHostId;
	private String comeFrom, questionId, questionMainMsgId, questionReplyMsgId;
	/**
	 * lastUuid holds the uuid of the oldest loaded message and is the paging cursor for the next
	 * older page; it is empty on the first request.
	 */
	private String questionText, questionChannelId, lastUuid = "";
	private String[] questionImageUrls, admins;
	/**
	 * Messages in display order, oldest first, with older pages inserted at index 0 and new or
	 * sent messages appended at the end.
	 */
	private List<ChatDetail> chatDetails = new ArrayList<ChatDetail>();
	private QAChatListAdapter adapter;
	private View headView;
	private UserInfoBean myUserInfo, otherUserInfo;
	private ChatGroup chatGroup;
	/**
	 * isLoadingMore blocks a second load-more while one is pending; firstInit makes the next
	 * loadData fetch the first page; chatGroupExist turns false once the main message is reported
	 * missing, so exit skips the session update.
	 */
	private boolean isLoadingMore, isScrolling, firstInit = true, chatGroupExist = true;
	/**
	 * pageNum is 1 until the first page succeeds and then counts up after each non-null page;
	 * loadMsgSize is the size of the last older page.
	 */
	private int pageNum = 1, loadMsgSize = 0;
	/**
	 * Time of the last throttled scroll, used by scrollToBottom(true).
	 */
	private long lastSrcollTime;
	/**
	 * activityIsShow is set in onResume and cleared in onStop; while false, new-message broadcasts
	 * are not aborted and EventBus events are ignored.
	 */
	private boolean showKeyboard, activityIsShow = true;
	private ChannelMessageInfo messageInfo;
	private View qaSnapshotView;
	/**
	 * "1" shows the invite-reply button and "2" the pick-answer button; any other value hides it.
	 */
	private String operateStatus = "0";// 按钮状态
	/**
	 * firstAnswer makes the first message sent into an empty list use type 13; hadPlayed limits
	 * playCoinsAnim to one run per activity instance; isKeyOpen is the fallback answer for
	 * keyboard detection.
	 */
	private boolean firstAnswer = false, hadPlayed = false, isKeyOpen;
	private boolean isMainHasDel = false, isReplyHasDel = false;
	/**
	 * bottomLocation is captured on the first layout and newbottomLocation on each later layout; a
	 * change in the y value means the bottom frame moved.
	 */
	private int[] bottomLocation = new int[2];
	private int[] newbottomLocation = new int[2];
	/** 根视图高度 */
	private int rootViewHeight = 0;
	/**
	 * Bottom frame height recorded on the first layout, for comparison in the keyboard listener.
	 */
	private int bottomLayoutHeight = 0;
	private AudioPlayer audioPlayer;
	private RecorderDialog recorderView;
	private ArrayList<String> selectPicPaths = new ArrayList<String>();
	/**
	 * True while the emoji panel is visible; the back key, a touch on the list and the keyboard
	 * listener all close the panel and clear this flag.
	 */
	private boolean isEmojiSelectShow = false;
	/**
	 * 广播接收者：发送图片消息结果
	 */
	private BroadcastReceiver sendStatusBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// A send finished: mark the matching message as sent, drop its image progress and
			// refresh without scrolling (handler code 3).
			if ("weme.intent.send_chat_msg_success".equals(intent.getAction())) {
				String receivedChatGroupId = intent.getStringExtra("chatGroupId");
				String uuid = intent.getStringExtra("uuid");
				// Falls back to 12 when the broadcast carries no message type, so only an explicit
				// 13 shows the reply-success toast.
				int messageType = intent.getIntExtra("messageType", 12);
				// Results for other chat groups are ignored.
				if (TextUtils.isEmpty(receivedChatGroupId) || !receivedChatGroupId.equals(chatGroupId)) {
					return;
				}
				if (messageType == 13) {
					WemeDialogs.showSpecialToast(context, R.drawable.expression_cared_22, 13, getResources().getString(R.string.send_qa_reply_success));
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_REPLY_QA_SUCCESS_5206, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
				// Only the first message with this uuid is updated; send status 0 is the sent
				// state that this screen sets.
				if (chatDetails != null && chatDetails.size() > 0) {
					for (ChatDetail chatDetail : chatDetails) {
						if (chatDetail.getUuid().equals(uuid)) {
							chatDetail.setSendStatus(0);
							break;
						}
					}
				}
				if (adapter != null) {
					adapter.removeImageprogress(uuid);
				}
				handler.sendEmptyMessage(3);
			} else if ("weme.intent.send_chat_msg_failed".equals(intent.getAction())) {
				// This local variable hides the field, so the check names the field through
				// QAChatActivity.this.
				String chatGroupId = intent.getStringExtra("chatGroupId");
				if (!QAChatActivity.this.chatGroupId.equals(chatGroupId)) {
					return;
				}
				String uuid = intent.getStringExtra("uuid");
				String errorCode = intent.getStringExtra("errorCode");
				if (chatDetails != null && chatDetails.size() > 0) {
					for (ChatDetail chatDetail : chatDetails) {
						if (chatDetail.getUuid().equals(uuid)) {
							// Send status -1 marks the message as failed; handler code 2 then
							// redraws the list without scrolling.
							chatDetail.setSendStatus(-1);
							if (AppErrorCode.HTTP_ERROR_CODE_CHAT_SHIELD_BY_OPPOSITE_USER_9.equals(errorCode)) {
								WemeDialogs.showShieldToast(context, R.drawable.expression_cared_8, "好像你被对方屏蔽了\n你们是有多大的仇呀", 4000);
							}
							break;
						}
					}
				}
				adapter.removeImageprogress(uuid);
				handler.sendEmptyMessage(2);
			}
		}
	};
	/**
	 * 广播接收者：聊天消息接收结果
	 */
	private BroadcastReceiver newMsgBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Two payload forms arrive under this action: a single message in the "ChatDetail"
			// extra or a batch in the "ChatDetails" extra.
			if ("weme.intent.receive_newmsg".equals(intent.getAction())) {
				ChatDetail newChatDetail = (ChatDetail) intent.getSerializableExtra("ChatDetail");
				if (newChatDetail != null && newChatDetail.getChatGroupId().equals(chatGroupId)) {
					// The filter is registered with priority 9, so aborting here stops
					// lower-priority receivers of the ordered broadcast; while the screen is
					// stopped they still get it.
					if (activityIsShow) {
						abortBroadcast();
					}
					if (chatDetails == null) {
						chatDetails = new ArrayList<ChatDetail>();
					}
					// A message whose uuid is already in the list is dropped without a refresh.
					if (chatDetails.size() > 0) {
						for (ChatDetail chatDetail : chatDetails) {
							if (newChatDetail.getUuid().equals(chatDetail.getUuid())) {
								// ChatDetails中已存在ChatDetail消息，无需刷新应用内聊天界面
								return;
							}
						}
					}
					chatDetails.add(newChatDetail);
					// Handler code 0 redraws the list and scrolls to the bottom.
					handler.sendEmptyMessage(0);
				} else {
					// 广播中获取ChatDetail列表
					@SuppressWarnings("unchecked")
					List<ChatDetail> listChatDetail = (ArrayList<ChatDetail>) intent.getSerializableExtra("ChatDetails");
					if (listChatDetail != null && listChatDetail.size() > 0) {
						List<ChatDetail> myGroupChatDetails = new ArrayList<ChatDetail>();
						List<ChatDetail> otherGroupChatDetails = new ArrayList<ChatDetail>();
						// The batch is split into messages for this chat group and messages for
						// other groups.
						for (ChatDetail chatDetail : listChatDetail) {
							if (chatDetail.getChatGroupId().equals(chatGroupId)) {
								myGroupChatDetails.add(chatDetail);
							} else {
								otherGroupChatDetails.add(chatDetail);
							}
						}
						if (myGroupChatDetails.size() > 0) {
							if (chatDetails == null) {
								chatDetails = myGroupChatDetails;
							} else {
								// Batch messages are appended without a uuid check, unlike the
								// single-message path.
								chatDetails.addAll(myGroupChatDetails);
							}
							handler.sendEmptyMessage(0);
						}
						// Messages for other chat groups are put back into the result extras under
						// the key "ChatDetails" for the next receiver. The broadcast is stopped
						// only when every message belonged to this group.
						if (otherGroupChatDetails.size() > 0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("ChatDetails", (Serializable) otherGroupChatDetails);
							setResultExtras(bundle);
						} else {
							if (activityIsShow) {
								abortBroadcast();
							}
						}
					}
				}
			}
		}
	};
	private LoadingDialog loadingDialog;

	/**
	 * 广播接收者：改变Socket连接状态
	 */
	private BroadcastReceiver socketStatusBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// The status string goes straight to initTitleTextView, which shows the title for
			// "Success" and "Failed" and a receiving notice for any other value.
			String socketStatus = intent.getStringExtra("SocketConnectStatus");
			initTitleTextView(socketStatus);

		}
	};

	/**
	 * 广播接收者：弹出经验弹窗
	 */
	private BroadcastReceiver showExperienceDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("weme.intent.show_experience_dialog".equals(action)) {
				// The dialog is built from the "JsonStr" extra; a JSONException is printed and the
				// dialog is skipped.
				String json = intent.getStringExtra("JsonStr");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					if (jsonObject != null) {
						WemeDialogs.showUpdateProDialog(QAChatActivity.this, "exp_action_id_reply", jsonObject, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	private Handler handler = new AvoidLeakHandler<QAChatActivity>(this) {

		@Override
		protected void handleMessageEx(Message msg, QAChatActivity object) {
			// Codes 2 and 3 share a branch, so send success and send failure both redraw without
			// scrolling, while code 0 also scrolls.
			switch (msg.what) {
			case 0:// 刷新并滚动到底部
				refreshListView(true);
				break;
			case 1:// 图片上传/下载进度
				// Progress reports arrive here because onCreate gives this handler to
				// ChatService.setUpLoadHandler.
				DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
				if (adapter != null) {
					adapter.updateImageProgress(downloadInfo.getUuid(), downloadInfo.getProgress());
				}
				break;
			case 2:
			case 3:
				refreshListView(false);
				break;
			case HANDLER_TAG_RFRESH_BUTTON_STATUS_4:
				showOperateButton();
				break;
			case 5:// 获得金币动画
				String uuid = (String) msg.obj;
				playCoinsAnim(uuid);
				break;
			case 6:// 弹开输入法
				c_helper.c_fun.input_method_show(QAChatActivity.this.mActivity, inputEditText);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_activity);
		CommHelper.enableTintStatusbar(QAChatActivity.this);
		// findViews must run before addListeners, which attaches to those views and creates
		// recorderView; getIntentData then configures recorderView. Receivers are registered even
		// when getIntentData has called finish, and onDestroy unregisters them.
		findViews();
		addListeners();
		getIntentData();
		registerBroadCast();
		// Upload progress from ChatService is routed to this screen's handler until onDestroy
		// passes null.
		ChatService.setUpLoadHandler(handler);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// From here on, new messages for this chat also reach lower-priority receivers and
		// EventBus input is ignored.
		activityIsShow = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityIsShow = true;
		if (adapter != null) {
			// The player is given back to the adapter each time the screen returns to the
			// foreground.
			adapter.setAudioPlayer(audioPlayer);
		}
		((RelativeLayout) findViewById(R.id.group_title_bar_relat)).setVisibility(View.GONE);
		StatisticsUtil.statisticsDataHelper(context, StatisticsConstant.N5900_CHAT_QA_MYSELF, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA,
				AppDefine.NA);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any playing voice message is paused and its completion callback run; an open recording
		// is completed, which may send it through OnRecorderComplete.
		if (audioPlayer.isPlaying()) {
			audioPlayer.pause();
			audioPlayer.onCompletion();
		}
		if(recorderView.isShowing()){
			recorderView.completeRecording();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are detached before the player and recorder are released, so no broadcast or
		// event reaches a half-released screen.
		EventBus.getDefault().unregister(this);
		unregisterBroadCast();
		ChatService.setUpLoadHandler(null);
		if(audioPlayer != null){
			audioPlayer.release();
		}
		if(recorderView != null){
			recorderView.destoryAudioManager();
		}
		// 保存草稿或清空草稿
				if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
					ChatUtils.saveChatDraft(chatGroupId, inputEditText.getText().toString().trim());
				} else {
					ChatUtils.clearChatDraft(chatGroupId);
				}
		// exit posts the result event and updates the session list from the last message even
		// though the activity is already being destroyed.
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open emoji panel and consumes the key; otherwise, when no home
			// screen exists, it is entered before the default back handling finishes this screen.
			if (isEmojiSelectShow) {
				isEmojiSelectShow = false;
				emojiLayout.setVisibility(View.GONE);
				return true;
			} else if (!CommHelper.HOME_EXISTS) {
				EnterActivityUtil.enterHomeNormally(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:// 查看全部回复
			if (resultCode == RESULT_OK) {
				refreshChatData();
			}
			break;
		// Recognised speech replaces the whole input text and the cursor moves to the end.
		case RecognizerUtils.RECOGNIXER_REQUEST_CODE_5:
			if (data != null && resultCode == RESULT_OK) {
				String text = data.getStringExtra("text");
				inputEditText.setText(text);
				inputEditText.setSelection(inputEditText.length());
			}
			break;
		case ChatConstants.REQUEST_CODE_50:
			if (data != null && resultCode == RESULT_OK) {
				selectPicPaths = data.getStringArrayListExtra("selectPicPaths");
				// Each picked picture is sent with a delay of index × 500 ms passed to
				// MsgUtils.doWithMinTime; three pictures get delays of 0, 500 and 1000 ms. Each
				// callback holds its own final path, so clearing the list afterwards does not
				// affect pending sends.
				if (selectPicPaths != null && selectPicPaths.size() > 0) {
					int index = 0;
					for (final String imgPath : selectPicPaths) {
						long delayedTimeLong = index * 500;
						MsgUtils.doWithMinTime(System.currentTimeMillis(),delayedTimeLong,new IExpectTimeCallBack() {
							
							@Override
							public void callBack() {
								sendImageMessage(imgPath);
								
							}
						});
						index ++;
					}
					selectPicPaths.clear();
					SelectPicActivity.removeSelectPaths("chat");
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5813_CHAT_QA_MYSELF_SEND_PIC_POP, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
			}
			break;
		}
	}

	/**
	 * 刷新聊天数据
	 */
	private void refreshChatData() {

	}

	/**
	 * 查找控件
	 */
	private void findViews() {
		statusView = (StatusView) findViewById(R.id.chat_statusView);
		titleLayout = (RelativeLayout) findViewById(R.id.chat_top_title_layout);
		backImageV = (ImageView) findViewById(R.id.title_back_iv);
		nameTextV = (TextView) findViewById(R.id.title_title_tv);
		operateTextV = (TextView) findViewById(R.id.title_options_tv);
		operateLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		listView = (ListView) findViewById(R.id.chat_listView);
		chatLayout = (RelativeLayout) findViewById(R.id.chat_activity_layout);
		inputBarLayout = (RelativeLayout) findViewById(R.id.chat_bottom_input_layout);

		audioKeyboardLayout = findViewById(R.id.chat_input_audio_keyboard_layout);
		audioKeyboardImageV = (ImageView) findViewById(R.id.chat_input_audio_keyboard_imageV);
		audioBtn = (Button) findViewById(R.id.chat_input_audio_btn);
		picOrSendLayout = findViewById(R.id.chat_input_select_entry_layout);
		picOrSendImageV = (ImageView) findViewById(R.id.chat_input_select_entry_imageV);
		emojiBtnLayout = findViewById(R.id.chat_input_emoji_btn_layout);
		emojiImageV = (ImageView) findViewById(R.id.chat_input_emoji_imageV);
		inputEditText = (EditText) findViewById(R.id.speaker_editText);
		speakerBtn = (ImageButton) findViewById(R.id.speaker_imageBtn);
		emojiLayout = (FrameLayout) findViewById(R.id.chat_input_emoji_layout);
		bottomFrame = (FrameLayout) findViewById(R.id.bottom_layout);
	}

	/**
	 * 设置监听器
	 */
	private void addListeners() {
		MsgUtils.clickTitleToTop(QAChatActivity.this.getApplication(), titleLayout, listView);
		backImageV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the input method before finishing; onDestroy still saves the draft.
				c_helper.c_fun.input_method_hide(context, inputEditText);
				finish();
			}
		});
		operateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dealWithOperateClick();
			}
		});
		speakerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recognition opens only when the network check passes; it receives the current
				// text and cursor position, and the result comes back through onActivityResult.
				if (HttpUtil.checkNetWorkStatus(context)) {
					RecognizerUtils.enterRecognizerActivity(QAChatActivity.this, "QAChatActivity", inputEditText.getText().toString(), inputEditText.getSelectionEnd());
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5821_CHAT_QA_MYSELF_CLICK_AUDIO_INPUT, AppDefine.NA,
							AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
			}
		});
		statusView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting firstInit makes loadData fetch the first message page again instead of
				// going straight to the list.
				firstInit = true;
				loadData();
			}
		});
		statusView.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(context)) {
					firstInit = true;
					loadData();
				}
			}
		});
		audioKeyboardLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The visible audio button means the screen is in voice mode, so a click switches
				// to keyboard mode, and the reverse.
				if (audioBtn.getVisibility() == View.VISIBLE) {
					changeAudioKeyboardMode(false);
				} else {
					changeAudioKeyboardMode(true);
				}
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5808_CHAT_QA_MYSELF_CLICK_AUDIO_BTN, AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA);
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null) {
					return;
				}
				Editable editable = inputEditText.getText();
				// Send mode depends on the trimmed length, so text of only spaces keeps the
				// picture button.
				int len = editable.toString().trim().length();
				if (len > 0) {
					sendMode = true;
					picOrSendImageV.setImageResource(R.drawable.send_white);
					picOrSendImageV.setBackgroundResource(R.drawable.circle_green_bg_selector);
					// Text over 1000 trimmed characters is cut to its first 1000 raw characters
					// and the cursor is clamped. For example, pasting up to 1200 characters with
					// the cursor at 1200 leaves 1000 characters with the cursor at 1000. The
					// setText call runs this watcher again, and that run sees 1000 characters and
					// does not cut.
					if (len > 1000) {
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						String newStr = str.substring(0, 1000);
						inputEditText.setText(newStr);
						editable = inputEditText.getText();
						int newLen = editable.length();
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						Selection.setSelection(editable, selEndIndex);
						WemeDialogs.showToast(getApplicationContext(), 0, 5, getResources().getString(R.string.im_input_text_nums_tips));
					}
				} else {
					sendMode = false;
					picOrSendImageV.setImageResource(R.drawable.chat_input_pic);
					picOrSendImageV.setBackgroundResource(R.drawable.circle_bg_selector);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		inputEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field marks the keyboard as requested for the layout listener and
				// closes the emoji panel.
				isKeyOpen = true;
				emojiLayout.setVisibility(View.GONE);
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5818_CHAT_QA_MYSELF_CLICK_INPUT_EDITTEXT, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});
		picOrSendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sendMode) {
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5819_CHAT_QA_MYSELF_CLICK_SEND_BTN, AppDefine.NA,
							AppDefine.NA, AppDefine.NA, AppDefine.NA);
					if (HttpUtil.checkNetWorkStatus(context)) {
						String messageText = inputEditText.getText().toString().trim();
						// Input is checked again here, and nothing is sent when the network check
						// fails; the text stays in the field.
						if (TextUtils.isEmpty(messageText.trim())) {
							WemeDialogs.showToast(context, 0, 13, "不能发空消息哦~");
						} else {
							sendTextMessage(messageText);
						}
					}
				} else {
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5812_CHAT_QA_MYSELF_CLICK_PIC_ENTRY, AppDefine.NA,
							AppDefine.NA, AppDefine.NA, AppDefine.NA);
					MessageActivityEntry.enterPicSeletorForMulti(QAChatActivity.this, ChatConstants.REQUEST_CODE_50, "chat", AppDefine.NA);
				}
			}
		});
		emojiBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5814_CHAT_QA_MYSELF_CLICK_EMOJI_ENTRY, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA);
				// The emoji picker view is created on the first click only and then reused.
				if (emojiLayout.getChildCount() == 0) {
					emojiLayout.addView(new ChatEmojiHolder(context, true).getView());
				}
				// A second click closes the panel and shows the input method. Otherwise the input
				// method is hidden first and the panel appears 100 ms later, because the layout
				// listener closes the panel whenever it detects a keyboard.
				if (isEmojiSelectShow) {
					isEmojiSelectShow = false;
					emojiLayout.setVisibility(View.GONE);
					isKeyOpen = true;
					c_helper.c_fun.input_method_show(context, inputEditText);
				} else {
					isKeyOpen = false;
					emojiImageV.setImageResource(R.drawable.chat_input_keyboard);
					if (audioBtn.getVisibility() == View.VISIBLE) {
						changeAudioKeyboardMode(false);
					}
					c_helper.c_fun.input_method_hide(context, inputEditText);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							isEmojiSelectShow = true;
							emojiLayout.setVisibility(View.VISIBLE);
						}
					}, 100);
				}
			}
		});

		/**
		 * 录音悬浮框
		 */
		recorderView = new RecorderDialog(this);
		recorderView.setOnRecorderListener(new RecorderDialog.OnRecorderListener() {

			@Override
			public void OnRecorderComplete(boolean success, String dir, String filename, String filePath, float recodeTime) {
				if (success) {
					// The float duration is only a fallback; the duration read from the file
					// replaces it, and an IOException keeps the cast value. A length of 0 makes
					// sendAudioMessage drop the recording.
					long time = (long) recodeTime;
					try {
						time = ChatUtils.getAmrDuration(new File(filePath));
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The file name minus ".amr" becomes the message uuid, so the stored file and
					// the message share one identifier.
					String uuid = filename.replace(".amr", "");
					sendAudioMessage(uuid, filePath, (int) time);
				}
			}

			@Override
			public void onRecorderStart() {
				// 停止当前播放的语音
				audioPlayer.stopAndCallback();
			}

		});
		listView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// A touch on the list hides the input method and the emoji panel; returning false
				// lets the list still scroll and handle clicks.
				case MotionEvent.ACTION_DOWN:
					c_helper.c_fun.input_method_hide(context, inputEditText);
					if (isEmojiSelectShow) {
						isEmojiSelectShow = false;
						emojiLayout.setVisibility(View.GONE);
					}
					break;
				}
				return false;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Remembered from onScroll so that the idle state can tell whether the list rests at
			// its very top.
			private int firstVisibleItem = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止
					isScrolling = false;
					// Load-more runs when scrolling stops at item 0, no request is pending and the
					// list has exactly two header views. Removing headView when older pages run
					// out lowers that count and stops further requests.
					if (firstVisibleItem == 0 && !isScrolling && !isLoadingMore) {
						if (listView.getHeaderViewsCount() == 2) {
							getChatMsgListFromServer(false);
							StatisticsUtil.statisticsDataHelper(getApplicationContext(), AppDefine.NA, StatisticsConstant.N5801_CHAT_QA_MYSELF_LOAD_MORE, AppDefine.NA,
									AppDefine.NA, AppDefine.NA, AppDefine.NA);
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 拖动
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 抛动
					c_helper.c_fun.input_method_hide(context, inputEditText);
					isScrolling = true;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
			}
		});
		
		/**
		 * 键盘监听弹开
		 */
		chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Keyboard detection. With a tinted status bar, the first layout records root
				// height, bottom frame height and position. Later, when the root is taller than
				// the list, an unchanged frame means no keyboard, a moved frame of the same height
				// means keyboard, and a changed height defers to isKeyOpen. Otherwise the keyboard
				// counts as open when the root is more than 140 dp taller than chatLayout: with
				// root 1920 px, layout 1100 px and 3× density, 820 > 420.
				boolean isKey = false;
				if (CommHelper.isOpentTintStatys()) {
					if (rootViewHeight <= 0) {
						rootViewHeight = listView.getRootView().getHeight();
						bottomLayoutHeight = bottomFrame.getHeight();
						bottomFrame.getLocationInWindow(bottomLocation);
					}
					if (rootViewHeight > listView.getHeight()){
						bottomFrame.getLocationInWindow(newbottomLocation);
						int bottomHeight = bottomFrame.getHeight();
						if(bottomLayoutHeight == bottomHeight && bottomLocation[1] == newbottomLocation[1]){
							isKey = false;
						}else if(bottomLayoutHeight == bottomHeight){
							isKey = true;
						}else{
							isKey = isKeyOpen;
						}
					}
				} else {
					if (rootViewHeight <= 0) {
						rootViewHeight = chatLayout.getRootView().getHeight();
					}
					int heightDif = rootViewHeight - chatLayout.getHeight();
					isKey = heightDif > c_helper.c_fun.screen_dp_2_px(context, 140);
				}
				// With the keyboard open, the emoji button shows the emoji icon, the panel closes,
				// and the list scrolls to the bottom with the 200 ms throttle.
				if (isKey) {
					emojiImageV.setImageResource(R.drawable.chat_input_emoji_icon);
					if (isEmojiSelectShow) {
						isEmojiSelectShow = false;
						emojiLayout.setVisibility(View.GONE);
					}
					if (adapter != null && listView != null ) {
						scrollToBottom(true);
					}
				} else {
					if (!isEmojiSelectShow ) {
						emojiImageV.setImageResource(R.drawable.chat_input_keyboard);
					}
				}
			}
		});
	}

	/**
	 * 获取传值
	 */
	private void getIntentData() {
		Logg.i("getIntentData()");
		// The application context is stored here, so listeners and callbacks that use context
		// depend on this running during onCreate.
		context = getApplicationContext();
		dbHelper = ChatDbFactory.getChatInfoDbManager();
		currentUserId = UserInfoBean.getUserId(context);
		// The player is created before the extras are checked, so onPause and onDestroy find it
		// even when the screen finishes at once.
		audioPlayer = new AudioPlayer();
		/**
		 * 初始化录音UI悬浮框并设置控件
		 */
		recorderView.setWorkSpacePath(c_helper.c_file.get_app_dir_for_audio() + File.separator);
		recorderView.setControlButton(audioBtn);
		recorderView.setIsQAChat(true);
		if (getIntent() != null) {
			otherUserId = getIntent().getStringExtra("otherUserId");
			comeFrom = getIntent().getStringExtra("comeFrom");// 来自：详情、通知、会话列表
			questionId = getIntent().getStringExtra("questionId");
			questionMainMsgId = getIntent().getStringExtra("questionMainMsgId");
			questionReplyMsgId = getIntent().getStringExtra("questionReplyMsgId");
			chatGroupId = getIntent().getStringExtra("chatGroupId");
			serverHostId = getIntent().getStringExtra("serverHostId");
			questionText = getIntent().getStringExtra("questionText");
			showKeyboard = Boolean.valueOf(getIntent().getBooleanExtra("showKeyboard", false));
			questionImageUrls = getIntent().getStringArrayExtra("questionImageUrls");
			questionChannelId = getIntent().getStringExtra("questionChannelId");
			firstAnswer = Boolean.valueOf(getIntent().getBooleanExtra("firstAnswer", false));
			// Local question lookup; a null result makes loadData fetch the question from the
			// server first.
			messageInfo = new ChannelMsgDBlHelperImpl().getChannelMessage(getApplication(), questionId);// 获取问题详情
			// Finishes when either user id, the question id or the server host id is missing, or
			// when the other user is the current user.
			if (TextUtils.isEmpty(otherUserId) || TextUtils.isEmpty(currentUserId) || currentUserId.equals(otherUserId) || TextUtils.isEmpty(questionId)
					|| TextUtils.isEmpty(serverHostId)) {
				finish();
			} else {
				// Opening from "detail" needs the question text that getChatGroupFromServer sends;
				// the listed sources need an existing chat group id; any other source goes
				// straight to loading.
				if("detail".equals(comeFrom)){
					if(TextUtils.isEmpty(questionText)){
						finish();
					}else{
						// 初始化标题、获取数据
						initTitle();
						loadData();
					}
				}else if("user_centre".equals(comeFrom) || "notify".equals(comeFrom) || "session_list".equals(comeFrom)){
					if(TextUtils.isEmpty(chatGroupId)){
						finish();
					}else{
						// 初始化标题、获取数据
						initTitle();
						loadData();
					}
				}else{
					initTitle();
					loadData();
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// Both users must be in the local user table; otherwise the screen finishes without
		// loading.
		myUserInfo = UserInfoDbUtil.getUserInfo(context, currentUserId);
		otherUserInfo = UserInfoDbUtil.getUserInfo(context, otherUserId);
		if (myUserInfo == null || otherUserInfo == null) {
			finish();
		} else {
			statusView.setContentView(listView);
			// The last known socket status stored in preferences sets the title until a status
			// broadcast arrives.
			String socketStatus = c_preference.get(context, "SocketConnectStatus");
			initTitleTextView(socketStatus);
			// The operate button stays hidden until initViews and showOperateButton decide on it.
			operateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取数据
	 */
	private void loadData() {
		// 来自会话列表、通知
		if (!TextUtils.isEmpty(questionId) && chatGroup == null) {
			// The local chat group lookup runs only while chatGroup is null, so later passes keep
			// the group already found or fetched.
			chatGroup = ChatDbFactory.getChatGroupDbManager().getQAChatGroup(context, currentUserId, otherUserId, questionId);
		}
		if (chatGroup != null) {
			chatGroupId = chatGroup.getChatGroupId();
			serverHostId = chatGroup.getServerHostId();
			questionId = chatGroup.getQuestionId();
		}
		if (messageInfo == null) {// 该问题不存在或问题ID过期
			setPageStatus(PAGE_STATUS_LOADING_3);
			getQuestionInfoFromServer(questionId, serverHostId);
		} else if (chatGroup == null) {// 未获取到聊天组
			setPageStatus(PAGE_STATUS_LOADING_3);
			getChatGroupFromServer();
		} else {// 正常情况
			if (firstInit && !firstAnswer && !TextUtils.isEmpty(chatGroupId) && !TextUtils.isEmpty(serverHostId)) {
				setPageStatus(PAGE_STATUS_LOADING_3);
				firstInit = false;
				getChatMsgListFromServer(true);
			} else {
				setPageStatus(PAGE_STATUS_LISTVIEW_1);
				getChatBtnStatusFromServer();
				initViews();
			}
		}
	}

	/**
	 * 初始化页面视图
	 */
	private void initViews() {
		operateLayout.setVisibility(View.VISIBLE);
		// 草稿
		String chatText = ChatUtils.getChatDraft(chatGroupId);
		// Restores the saved draft with emoji spans and puts the cursor after it.
		inputEditText.setText(EmojiUtils.getEmojiSpannableString(context, chatText));
		inputEditText.setSelection(chatText.length());
		if (listView.getFooterViewsCount() == 0) {
			// A 20 dp blank footer is added once, so the last message does not touch the input
			// bar.
			listView.addFooterView(getBlankFootView());
		}
		// 添加headView，显示加载更多
		if (chatDetails != null && chatDetails.size() == pageSize && listView.getHeaderViewsCount() == 0) {
			if (headView == null) {
				headView = LayoutInflater.from(context).inflate(R.layout.chat_progress_headview, listView, false);
			}
			listView.addHeaderView(headView);
		}
		// The snapshot view is built once per activity instance; later calls keep the existing
		// view.
		handleQuestionSnapshot(questionId);
		// 初始化适配器
		if (!TextUtils.isEmpty(questionChannelId)) {
			ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(context, questionChannelId, currentUserId);
			if (channelBean != null) {
				// Channel admins come from the comma-separated admin string; an empty string gives
				// null. When the channel is not stored locally, the server callback pushes admins
				// into the adapter.
				admins = TextUtils.isEmpty(channelBean.getChannelAdminUsers()) ? null : channelBean.getChannelAdminUsers().split(",");
			} else {
				getChannelInfoFromServer();
			}
		}
		adapter = new QAChatListAdapter(this, chatDetails, admins, myUserInfo, otherUserInfo, false, false);
		adapter.setHandler(handler);
		adapter.setAudioPlayer(audioPlayer);
		listView.setAdapter(adapter);
		// Selects the last row, counting header rows, before the throttle-free scroll to the
		// bottom.
		listView.setSelection(adapter.getCount() + listView.getHeaderViewsCount());
		scrollToBottom(false);
		if (showKeyboard) {
			// Handler code 6 opens the input method 200 ms later.
			handler.sendEmptyMessageDelayed(6, 200);
		}
		// The socket status answer arrives through socketStatusBroadcastReceiver and updates the
		// title.
		ChatBroadcastHelper.sendCheckSocketStatusBroadcast(context);

	}

	/**
	 * 从服务器获取频道管理员
	 */
	private void getChannelInfoFromServer() {
		MessageHttpHelper.getChannelBeanById(context, questionChannelId, currentUserId, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				// A failure or null result leaves the adapter without admin information.
				if (object != null) {
					ChannelBean channelBean = (ChannelBean) object;
					admins = TextUtils.isEmpty(channelBean.getChannelAdminUsers()) ? null : channelBean.getChannelAdminUsers().split(",");
					adapter.setAdminUsers(admins);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Object object) {
			}
		});
	}

	/**
	 * 问题摘要
	 * 
	 * @param questionId
	 */
	private void handleQuestionSnapshot(final String questionId) {
		// 摘要
		if (qaSnapshotView == null) {
			QASnapshot qaSnapshot = new QASnapshot(this, messageInfo);
			qaSnapshotView = qaSnapshot.bindView(listView, this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// "detail" returns to the screen that opened this one; "session_list" opens
					// the question detail for a result; "notify" and any other source open it
					// without a result.
					if ("detail".equals(comeFrom)) {// 从详情界面跳转过来则直接返回
						finish();
					} else if("session_list".equals(comeFrom)){
						EnterReplyParamsBean params = new EnterReplyParamsBean(ChannelInfoDbUtil.getChannelInfo(getApplicationContext(), messageInfo.getChannelId(), UserInfoBean.getUserId(getApplication())),
								questionId, "snapshot", false);
						QAActivityEntry.enterQADetailActivityForResult(mActivity, params);
					}else if("notify".equals(comeFrom)){
						EnterReplyParamsBean params = new EnterReplyParamsBean(ChannelInfoDbUtil.getChannelInfo(getApplicationContext(), messageInfo.getChannelId(), UserInfoBean.getUserId(getApplication())),
								questionId, "snapshot", false);
						QAActivityEntry.enterQADetailAtivity(mActivity, params, false);
					}else{
						EnterReplyParamsBean params = new EnterReplyParamsBean(ChannelInfoDbUtil.getChannelInfo(getApplicationContext(), messageInfo.getChannelId(), UserInfoBean.getUserId(getApplication())),
								questionId, "snapshot", false);
						QAActivityEntry.enterQADetailAtivity(mActivity, params, false);
					}
				}
			});
		}
	}

	/**
	 * 捕获事件处理
	 * 
	 * @param bean
	 */
	public void onEvent(ChatEventBusBean bean) {
		// Events are skipped while the screen is stopped, so only the visible chat screen reacts
		// to emoji input.
		if (!activityIsShow || bean == null) {
			return;
		}
		switch (bean.getType()) {
		case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1:
			// 模拟删除键
			ChatUtils.simulateKey(KeyEvent.KEYCODE_DEL);
			break;
		case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2:
			// 选择表情
			StringBuffer text = new StringBuffer(inputEditText.getText().toString());
			int imageId = (Integer) bean.getObject();
			String emojiStr = EmoJiCardDefine.getEmojiLabelByResourceId(imageId);
			int curPosition = inputEditText.getSelectionEnd();
			text.insert(curPosition, emojiStr);
			SpannableString emojiSpannableString = EmojiUtils.getEmojiSpannableString(context, text.toString());
			inputEditText.setText(emojiSpannableString);
			inputEditText.setSelection(emojiStr.length() + curPosition);
			break;
		case ChatConstants.EVENTBUS_TYPE_SEND_BIG_EMOJI_3:
			// 发送自定义表情
			String emojiId = (String) bean.getObject();
			sendEmojiMessage(emojiId);
			break;
		case ChatConstants.EVENTBUS_TYPE_RESEND_MSG_6:
			// 重新发送
			ChatDetail resendChatDetail = (ChatDetail) bean.getObject();
			resendRefresh(resendChatDetail);
			break;
		case ChatConstants.EVENTBUS_TYPE_DELETE_MSG_7:
			// 删除并刷新
			String uuid = (String) bean.getObject();
			deleteAndRefresh(uuid);
			break;
		}
	}

	/**
	 * 重新发送
	 * 
	 * @param resendChatDetail
	 */
	private void resendRefresh(ChatDetail resendChatDetail) {
		if (chatDetails != null && chatDetails.size() > 0) {
			for (ChatDetail chatDetail : chatDetails) {
				// Only the in-memory copy is updated: status 1 and the new server time, followed
				// by a redraw without scrolling.
				if (chatDetail.getUuid().equals(resendChatDetail.getUuid())) {
					chatDetail.setSendStatus(1);
					chatDetail.setServerTime(resendChatDetail.getServerTime());
					refreshListView(false);
					break;
				}
			}
		}
	}

	/**
	 * 删除并刷新
	 * 
	 * @param uuid
	 */
	private void deleteAndRefresh(String uuid) {
		// The stored row is deleted before the list copy.
		dbHelper.deleteChatInfoByUuid(context, uuid);
		if (chatDetails != null && chatDetails.size() > 0) {
			for (ChatDetail chatDetail : chatDetails) {
				if (chatDetail.getUuid().equals(uuid)) {
					// Removing inside the for-each loop is allowed only because the loop breaks at
					// once; continuing after remove would throw ConcurrentModificationException.
					chatDetails.remove(chatDetail);
					refreshListView(false);
					break;
				}
			}
		}
		// 如果显示加载更多
		if (chatDetails != null && chatDetails.size() < 10 && listView.getHeaderViewsCount() == 2) {
			getChatMsgListFromServer(false);
		}
	}

	/**
	 * 刷新ListView，并滚动到底部
	 */
	private void refreshListView(boolean scrollToBottom) {
		if (adapter != null) {
			// The list reference is handed over on every refresh because the first page and the
			// new-message receiver can replace chatDetails with another list object.
			adapter.setData(chatDetails);
			adapter.notifyDataSetChanged();
			if (scrollToBottom) {
				scrollToBottom(false);
			}
		}
	}

	/**
	 * 处理点击事件
	 */
	private void dealWithOperateClick() {
		// The button is hidden before the request, so a second tap cannot send twice; each failure
		// path except main-message-missing shows it again.
		operateLayout.setVisibility(View.GONE);
		if ("1".equals(operateStatus)) {// 邀请回复
			sendInviteCommentMessage();
		} else if ("2".equals(operateStatus)) {// 采纳回复
			sendPickAnswerMessage();
		}
	}

	/**
	 * 发送邀请回复消息
	 */
	private void sendInviteCommentMessage() {
		loadingDialog = new LoadingDialog(QAChatActivity.this, true);
		loadingDialog.showProgress(context.getResources().getString(R.string.deletechat_clear_loading));
		long inviteServerTime = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
		// Operation "1" is reported with the current server time; only after the server accepts it
		// is a local text message with the invite wording sent through sendMessage.
		QAHttpHelper.sendQAOperateToServer(context, currentUserId, questionId, serverHostId, chatGroupId, "1", inviteServerTime, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				loadingDialog.dismiss();
				String inviteCommentStr = getResources().getString(R.string.qa_chat_invite_comment);
				ChatDetail chatDetail = ChatHelper.createTextChatDetail(context, currentUserId, serverHostId, chatGroupId, inviteCommentStr, 12);
				sendMessage(chatDetail);
			}

			@Override
			public void onFailure(Object object) {
				if (object != null) {
					String errorCode = (String) object;
					if (AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12.equals(errorCode)) {
						sendQAMainMsgNotExitBroadcast();
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));
						finish();
						return;
					}
				}
				loadingDialog.dismiss();
				WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.comm_error_time_out));
				operateLayout.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * 发送采纳回复消息
	 */
	private void sendPickAnswerMessage() {
		loadingDialog = new LoadingDialog(QAChatActivity.this, true);
		loadingDialog.showProgress(context.getResources().getString(R.string.deletechat_clear_loading));
		// The same server time is sent with the request and written into the pick-answer message,
		// so both carry one timestamp.
		final long pickServerTime = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
		QAHttpHelper.sendQAOperateToServer(context, currentUserId, questionId, serverHostId, chatGroupId, "2", pickServerTime, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				// The success object holds the reward coin count, which goes into the pick-answer
				// message.
				int rewardCoins = (Integer) object;
				loadingDialog.dismiss();
				// 自定义ChatDetail：采纳为最佳回复
				ChatDetail chatDetail = ChatHelper.createPickAnswerChatDetail(context, currentUserId, serverHostId, chatGroupId, pickServerTime, rewardCoins, questionId);
				sendMessage(chatDetail);
				// 发送广播：该问题已有答案
				QABroadcastUtils.solvedQuestionBroadCast(context, questionId);
			}

			@Override
			public void onFailure(Object object) {
				if (object != null) {
					String errorCode = (String) object;
					if (AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12.equals(errorCode)) {
						sendQAMainMsgNotExitBroadcast();
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));
						finish();
						return;
					}
				}
				loadingDialog.dismiss();
				WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.comm_error_time_out));
				operateLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 发送消息：图片
	 */
	private void sendImageMessage(String imgPath) {
		if (!TextUtils.isEmpty(imgPath)) {
			int messageType = 12;
			// Message type rule shared by all send methods: 13 only while firstAnswer is true and
			// no messages are loaded, 12 otherwise. Sending a type-13 message clears firstAnswer
			// in sendMessage, so a second message becomes 12.
			if (firstAnswer && (chatDetails == null || chatDetails.size() == 0)) {
				messageType = 13;
			}
			ChatDetail chatDetail = ChatHelper.createImageChatDetail(context, currentUserId, serverHostId, chatGroupId, imgPath, messageType, questionId);
			sendMessage(chatDetail);
		}
	}

	/**
	 * 发送消息：语音消息
	 */
	private void sendAudioMessage(String uuid, String filePath, int audioTime) {
		// Recordings with an empty path or zero duration are dropped without notice.
		if (!TextUtils.isEmpty(filePath) && audioTime != 0) {
			int messageType = 12;
			if (firstAnswer && (chatDetails == null || chatDetails.size() == 0)) {
				messageType = 13;
			}
			ChatDetail chatDetail = ChatHelper.createAudioChatDetail(context, uuid, currentUserId, serverHostId, chatGroupId, filePath, audioTime, messageType, questionId);
			sendMessage(chatDetail);
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5810_CHAT_QA_MYSELF_UP_TO_SEND_AUDIO, AppDefine.NA, AppDefine.NA,
					AppDefine.NA, AppDefine.NA);
		}
	}

	/**
	 * 发送消息：文本消息
	 */
	private void sendTextMessage(String messageText) {
		String s = StringUtil.replaceAllSpecialChar(messageText);
		// When the cleaned text is flagged by the emoji character check, a toast is shown and the
		// input is kept for editing.
		if(MyselfDataHelper.isEmojiCharacter(s)){
			WemeDialogs.showToast(context, 0, 7, getResources().getString(R.string.name_protect));
		}else{
			int messageType = 12;
			if (firstAnswer && (chatDetails == null || chatDetails.size() == 0)) {
				messageType = 13;
			}
			ChatDetail chatDetail = ChatHelper.createTextChatDetail(context, currentUserId, serverHostId, chatGroupId, s, messageType, questionId);
			// Input and draft are cleared before the send, so a draft saved in onDestroy never
			// repeats a sent message.
			inputEditText.setText("");
			ChatUtils.clearChatDraft(chatGroupId);
			sendMessage(chatDetail);
		}
	}

	/**
	 * 发送消息：表情
	 */
	private void sendEmojiMessage(String emojiId) {
		int messageType = 12;
		if (firstAnswer && (chatDetails == null || chatDetails.size() == 0)) {
			messageType = 13;
		}
		ChatDetail chatDetail = ChatHelper.createEmojiChatDetail(context, currentUserId, serverHostId, chatGroupId, emojiId, messageType, questionId);
		sendMessage(chatDetail);
	}

	/**
	 * 发送消息，并刷新
	 * 
	 * @param chatDetail
	 */
	private void sendMessage(ChatDetail chatDetail) {
		// The message is stored first, then shown and broadcast for sending; the send result comes
		// back through sendStatusBroadcastReceiver, which finds it by uuid.
		ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context, chatDetail);
		dbHelper.saveChatInfo(context, chatInfo);
		if (chatDetails == null) {
			chatDetails = new ArrayList<ChatDetail>();
		}
		chatDetails.add(chatDetail);
		refreshListView(true);
		// 发送广播到服务端
		ChatBroadcastHelper.sendMsgToSvrBroadcast(context, chatDetail);
		// 发送回答成功后显示选择按钮
		if (chatDetail.getMessageType() == 13) {
			firstAnswer = false;
			operateStatus = "1";
			showOperateButton();
			getDaylyRewardCoinsFromServer();
		}
	}

	/**
	 * 从服务器获取聊天ID数据
	 */
	private void getChatGroupFromServer() {
		Logg.i("getChatGroupFromServer()");
		// Without a network the page shows the network error state and no request is made.
		if (!c_helper.c_fun.is_network_ok(context)) {
			setPageStatus(PAGE_STATUS_NETWORK_ERROR_4);
		} else {
			AsyncTaskCallback callback = new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						chatGroup = (ChatGroup) object;
						chatGroupId = chatGroup.getChatGroupId();
						serverHostId = chatGroup.getServerHostId();
						questionId = chatGroup.getQuestionId();
						loadData();
					} else {
						setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
					}
				}

				@Override
				public void onFailure(Object object) {
					if (object != null) {
						String errorCode = (String) object;
						// Codes 12 and 16 mark the main message as deleted and 17 marks the reply
						// as deleted; exit posts the matching event. All three finish the screen.
						if (AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12.equals(errorCode)) {
							isMainHasDel = true;
							sendQAMainMsgNotExitBroadcast();
							WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));
							finish();
							return;
						} else if (AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_UUID_NOT_EXIT_16.equals(errorCode)) {
							isMainHasDel = true;
							sendQAMainMsgNotExitBroadcast();
							WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));
							finish();
							return;
						} else if (AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_UUID_NOT_EXIT_17.equals(errorCode)) {
							isReplyHasDel = true;
							WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_reply_msg_has_del));
							finish();
							return;
						}
					}
					setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
				}
			};
			// Opening from a notification looks the group up by its id; other sources send the
			// question details so the group can be resolved from them.
			if ("notify".equals(comeFrom)) {// 来自通知
				ChatHttpHelper.GetQAChatGroup(context, currentUserId, otherUserId, chatGroupId, callback);
			} else {// 来自其他页面
				String questionImgUrls = "";
				if (questionImageUrls != null && questionImageUrls.length > 0) {
					// Image URLs are joined with commas, so ["a","b"] gives "a,b" and no URLs give
					// an empty string.
					for (String questionImgUrl : questionImageUrls) {
						if (TextUtils.isEmpty(questionImgUrls)) {
							questionImgUrls = questionImgUrl;
						} else {
							questionImgUrls += "," + questionImgUrl;
						}
					}
				}
				ChatHttpHelper.GetQAChatGroup(context, currentUserId, otherUserId, serverHostId, questionId, questionChannelId, questionText, questionImgUrls,
						questionMainMsgId, questionReplyMsgId, questionText, callback);
			}
		}
	}

	/**
	 * 获取按钮状态
	 */
	private void getChatBtnStatusFromServer() {
		QAHttpHelper.getQAChatButtonStatus(context, chatGroupId, serverHostId, questionId, currentUserId, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					operateStatus = (String) object;
					// The status goes through handler code 4, so showOperateButton runs in
					// handleMessageEx.
					handler.obtainMessage(HANDLER_TAG_RFRESH_BUTTON_STATUS_4).sendToTarget();
				}
			}

			@Override
			public void onFailure(Object object) {
				if (object != null) {
					String errorCode = (String) object;
					if (AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12.equals(errorCode)) {
						sendQAMainMsgNotExitBroadcast();
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));
						finish();
						return;
					}
				}
			}
		});
	}

	/**
	 * 从服务器获取问题信息
	 */
	private void getQuestionInfoFromServer(String uuid, String serverHostId) {
		MessageHttpHelper.getSingleChannelMsg(getApplication(), UserInfoBean.getUserId(context), uuid, serverHostId,
				"1", new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						// A result that arrives after the screen started finishing is dropped.
						if (mActivity != null && !mActivity.isFinishing()) {
							messageInfo = (ChannelMessageInfo) object;
							new ChannelMsgDBlHelperImpl().saveChannelMsg(getApplication(), messageInfo, 1);
							loadData();
						}
					}

					@Override
					public void onFailure(Object object) {
						if (object != null) {
							String errorCode = (String) object;
							// Codes 6 and 5 end the screen; any other failure shows the
							// load-failed state with a reload option.
							if (AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6.equals(errorCode) || AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5.equals(errorCode)) {
								sendQAMainMsgNotExitBroadcast();
								WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));
								finish();
								return;
							}
						}
						setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
					}
				});
	}

	/**
	 * 从服务器获取聊天记录；加载更多或接口请求
	 * 
	 * firstLoad，是否是首次加载
	 */
	private void getChatMsgListFromServer(boolean firstLoad) {
		Logg.i("getChatMsgListFromServer()");
		// A first load without network shows the network error state; a load-more without network
		// keeps the list and selects the first row after the headers.
		if (firstLoad) {
			if (!c_helper.c_fun.is_network_ok(context)) {
				setPageStatus(PAGE_STATUS_NETWORK_ERROR_4);
				return;
			}
		} else {
			if (!HttpUtil.checkNetWorkStatus(context)) {
				listView.setSelection(listView.getHeaderViewsCount());
				return;
			}
		}
		// isLoadingMore stays true until either callback runs, which blocks the scroll listener
		// from asking again.
		loadMsgSize = 0;
		// 请求返回前不再加载更多
		isLoadingMore = true;
		QAHttpHelper.GetQAChatMsgList(context, serverHostId, chatGroupId, currentUserId, lastUuid, questionMainMsgId, questionReplyMsgId, pageSize, new AsyncTaskCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				Logg.i("getChatMsgListFromServer() onSuccess");
				isLoadingMore = false;
				if (object == null) {
					// No data on the first page still calls loadData, which shows an empty list
					// since firstInit is already false; no data on a later page means there are no
					// older messages.
					if (pageNum == 1) {
						if (chatGroup != null) {
							loadData();
						}
					} else {
						listView.removeHeaderView(headView);
					}
				} else {
					if (pageNum == 1) {
						// The first page replaces the list, then locally stored sending and failed
						// messages are appended after the server messages.
						chatDetails.clear();
						chatDetails = (List<ChatDetail>) object;
						List<ChatDetail> failedList = dbHelper.getSendingAndFailedChatDetails(context, currentUserId, chatGroupId);
						if (failedList != null && failedList.size() > 0) {
							chatDetails.addAll(failedList);
						}
					} else {
						List<ChatDetail> tempList = (List<ChatDetail>) object;
						loadMsgSize = tempList.size();
						// Older messages are inserted before the current ones, and lastUuid then
						// becomes the uuid of the new oldest message.
						chatDetails.addAll(0, tempList);
					}
					lastUuid = chatDetails.get(0).getUuid();
					if (pageNum == 1) {
						if (chatGroup != null) {
							loadData();
						}
					} else {
						// A short page, such as 7 of 20, means the history has ended, so the
						// load-more header is removed.
						if (loadMsgSize < pageSize) {
							listView.removeHeaderView(headView);
						}
						refreshListView(false);
						int timeHeight = 0;
						// 显示时间的高度
						if (loadMsgSize > 0 && chatDetails.get(loadMsgSize).getServerTime() - chatDetails.get(loadMsgSize - 1).getServerTime() <= 30*1000) {
							timeHeight = c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 37);
						}
						int y = (headView == null ? 0 : headView.getHeight()) + timeHeight + (qaSnapshotView == null ? 0 : qaSnapshotView.getHeight());
						listView.setSelectionFromTop(loadMsgSize + listView.getHeaderViewsCount(), y);
					}
					// Incremented only after non-null data, so a failed or empty first page keeps
					// the next request on the first-page path.
					pageNum++;
				}
			}

			@Override
			public void onFailure(Object object) {
				Logg.i("getChatMsgListFromServer() onFailure");
				isLoadingMore = false;
				if (object != null) {
					String errorCode = (String) object;
					if (AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12.equals(errorCode)) {
						isMainHasDel = true;
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));
						sendQAMainMsgNotExitBroadcast();
						finish();
						return;
					} else if (AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_UUID_NOT_EXIT_16.equals(errorCode)) {
						isMainHasDel = true;
						sendQAMainMsgNotExitBroadcast();
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_topic_not_exist));
						finish();
						return;
					} else if (AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_UUID_NOT_EXIT_17.equals(errorCode)) {
						isReplyHasDel = true;
						WemeDialogs.showToast(context, 0, 13, getResources().getString(R.string.qa_reply_msg_has_del));
						finish();
						return;
					}
				}
				// A failed older page leaves the list shown; reaching the top again asks for it again.
				if (pageNum == 1) {
					setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
				}
			}
		});
	}

	/**
	 * 获取每日奖励值
	 */
	private void getDaylyRewardCoinsFromServer() {
		QAHttpHelper.GetDaylyRewardCoins(context, serverHostId, currentUserId, questionId, new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					int coins = (Integer) object;
					// Only a positive coin count shows the award toast; failures are ignored.
					if (coins > 0) {
						WemeDialogs.showAwardToast(getApplicationContext(), R.drawable.coin_icon_big, String.valueOf(coins), getApplicationContext().getResources()
								.getString(R.string.reply_qa_topic_success), MsgConstants.AWARD_TOAST_SHOW_TIME);
					}
				}
			}

			@Override
			public void onFailure(Object object) {
			}
		});
	}

	/**
	 * 设置页面状态
	 * 
	 * @param status
	 */
	private void setPageStatus(int status) {
		switch (status) {
		case PAGE_STATUS_LISTVIEW_1:
			inputBarLayout.setVisibility(View.VISIBLE);
			statusView.showContentView();
			statusView.setVisibility(View.GONE);
			break;
		case PAGE_STATUS_LOAD_FAILED_2:
			inputBarLayout.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusView.showFailed();
			break;
		case PAGE_STATUS_LOADING_3:
			inputBarLayout.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusView.showLoading();
			break;
		case PAGE_STATUS_NETWORK_ERROR_4:
			inputBarLayout.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusView.showNetwork();
			break;
		}
	}

	/**
	 * 获取空白视图
	 * 
	 * @return
	 */
	private View getBlankFootView() {
		View blankView = new View(context);
		// A 1 px wide, 20 dp tall blank row used as the list footer.
		android.widget.AbsListView.LayoutParams param = new android.widget.AbsListView.LayoutParams(1, c_helper.c_fun.screen_dp_2_px(context, 20));
		blankView.setLayoutParams(param);
		return blankView;
	}

	/**
	 * 退出
	 */
	private void exit() {
		c_helper.c_fun.input_method_hide(context, inputEditText);
		// Main-message deletion takes precedence over reply deletion; when neither is set, a plain
		// update event is posted.
		if (isMainHasDel) {
			// 发送事件：主帖被删除
			EventBus.getDefault().post(new QAEventBusBean(6, null));
			isMainHasDel = false;
		} else if (isReplyHasDel) {
			// 发送事件：回复被删除
			EventBus.getDefault().post(new QAEventBusBean(5, questionReplyMsgId));
			isReplyHasDel = false;
		} else {
			// 发送事件：判断数据更新
			EventBus.getDefault().post(new QAEventBusBean(3, null));
		}
		// Skipped when the main message is gone, so a removed chat is not written back into the
		// session list.
		if (chatGroupExist) {
			updateLastChatSession();
		}
		c_helper.c_fun.input_method_hide(context, inputEditText);
		finish();
	}

	/**
	 * 更新会话列表：更新或添加Session、显示文字
	 */
	private void updateLastChatSession() {
		// Nothing is written for an unknown group or an empty list; otherwise the last message
		// becomes the session preview.
		if (TextUtils.isEmpty(chatGroupId) || chatDetails == null || chatDetails.size() <= 0) {
			return;
		}
		SessionBean sessionBean = ChatHelper.genarateSessionBeanByLastChatDetail(context, chatDetails.get(chatDetails.size() - 1), 0);
		NotifyData.getINotifyDb().saveSession(context, null, sessionBean);
		ChatBroadcastHelper.refreshSessionListBroadcast(context, chatGroupId);
	}

	/**
	 * 注册广播
	 */
	private void registerBroadCast() {
		IntentFilter filter = new IntentFilter("weme.intent.receive_newmsg");// 接收新消息
		// Priority 9 puts this receiver ahead of lower-priority receivers of the ordered
		// new-message broadcast, which the abortBroadcast calls depend on.
		filter.setPriority(9);
		IntentFilter filter2 = new IntentFilter();// 发送消息成功/失败
		filter2.addAction("weme.intent.send_chat_msg_success");
		filter2.addAction("weme.intent.send_chat_msg_failed");
		IntentFilter filter3 = new IntentFilter("weme.intent.chat_socket_status_changed");// socket状态变化
		registerAppReceiver(newMsgBroadcastReceiver, filter);
		registerAppReceiver(sendStatusBroadcastReceiver, filter2);
		registerAppReceiver(socketStatusBroadcastReceiver, filter3);
		// 经验值弹窗
		IntentFilter filter4 = new IntentFilter("weme.intent.show_experience_dialog");
		registerAppReceiver(showExperienceDialogReceiver, filter4);
	}

	/**
	 * 注册仅接收本应用广播的接收者
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED; older
		// versions use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销广播
	 */
	private void unregisterBroadCast() {
		// Unregisters the same four receivers that registerBroadCast registered; calling this
		// without a prior registration throws IllegalArgumentException.
		unregisterReceiver(newMsgBroadcastReceiver);
		unregisterReceiver(sendStatusBroadcastReceiver);
		unregisterReceiver(socketStatusBroadcastReceiver);
		unregisterReceiver(showExperienceDialogReceiver);
	}

	/**
	 * 设置ListView滚动到底部:加载新消息，滚动到底部
	 * 
	 * shouldAvoid是否应该避障：true则200毫秒内不重复滚动
	 */
	private void scrollToBottom(boolean shouldAvoid) {
		if (listView == null) {
			return;
		}
		// With throttling, any call within 200 ms of the last one is skipped but still moves the
		// timestamp. Calls at 0, 150 and 300 ms scroll only at 0, because each later call is at
		// most 200 ms after the one before.
		if (shouldAvoid) {
			if (System.currentTimeMillis() - lastSrcollTime <= 200) {
				lastSrcollTime = System.currentTimeMillis();
				return;
			} else {
				lastSrcollTime = System.currentTimeMillis();
			}
		}
		// The selection is made through MsgUtils.doWithMinTime with 100 ms, after the adapter
		// change has been applied.
		MsgUtils.doWithMinTime(System.currentTimeMillis(),100, new IExpectTimeCallBack() {
			
			@Override
			public void callBack() {
				listView.setSelection(listView.getBottom());
				
			}
		});
	}

	/**
	 * 发送广播：主帖已不存在
	 */
	private void sendQAMainMsgNotExitBroadcast() {
		// Clearing chatGroupExist stops exit from saving this chat back into the session list.
		chatGroupExist = false;
		sendBroadcast(new Intent("weme.intent.qa_main_msg_not_exsit").putExtra("chatGroupId", chatGroupId)
				.putExtra("questionId", questionId));
	}

	/**
	 * 显示按钮
	 */
	private void showOperateButton() {
		if ("1".equals(operateStatus)) {
			operateLayout.setVisibility(View.VISIBLE);
			operateTextV.setText(getResources().getString(R.string.qa_common_btn_invite_comment));
		} else if ("2".equals(operateStatus)) {
			operateLayout.setVisibility(View.VISIBLE);
			operateTextV.setText(getResources().getString(R.string.qa_common_btn_pick));
		} else {
			operateLayout.setVisibility(View.GONE);
			operateTextV.setText("");
		}
	}

	/**
	 * 播放金币动画
	 */
	private void playCoinsAnim(String uuid) {
		// 当次启动播放一次
		if (!hadPlayed) {
			hadPlayed = true;
			String ids = c_preference.get(context, "PlayCoinsAnimIds");
			if (!TextUtils.isEmpty(ids) && ids.contains(uuid)) {
				return;
			} else {
				ids = ids + "," + uuid;
				c_preference.set(context, "PlayCoinsAnimIds", ids);
			}
			QAActivityEntry.enterBoardActivity(this, false);
		}
	}

	/**
	 * 初始化标题TextView
	 * 
	 * @param socketStatus
	 */
	private void initTitleTextView(String socketStatus) {
		// "Success" and "Failed" both show the answer-detail title; "Connecting" shows the
		// receiving text with three dots and any other value, including null, with two.
		if ("Success".equals(socketStatus)) {
			nameTextV.setText(getResources().getString(R.string.qa_answer_detail));
		} else if ("Connecting".equals(socketStatus)) {
			nameTextV.setText("收取信息中...");
		} else if ("Failed".equals(socketStatus)) {
			nameTextV.setText(getResources().getString(R.string.qa_answer_detail));
		} else {
			nameTextV.setText("收取信息中..");
		}
	}

	/**
	 * 语音键盘模式切换
	 * 
	 * audioMode：即切换语音模式
	 */
	private void changeAudioKeyboardMode(boolean audioMode) {
		// Voice mode hides the text field, shows the record button and resets the action button to
		// the picture picker; keyboard mode restores the text field.
		if (audioMode) {
			// 语音键盘模式
			c_helper.c_fun.input_method_hide(context, inputEditText);
			inputEditText.setVisibility(View.GONE);
			emojiImageV.setVisibility(View.VISIBLE);
			audioBtn.setVisibility(View.VISIBLE);
			audioKeyboardImageV.setImageResource(R.drawable.chat_input_keyboard);
			// 按钮为等待发送模式
			sendMode = false;
			picOrSendImageV.setImageResource(R.drawable.chat_input_pic);
			picOrSendImageV.setBackgroundResource(R.drawable.circle_bg_selector);
			if (isEmojiSelectShow) {
				isEmojiSelectShow = false;
				emojiLayout.setVisibility(View.GONE);
			}
		} else {
			// 键盘模式
			inputEditText.setVisibility(View.VISIBLE);
			emojiImageV.setVisibility(View.VISIBLE);
			audioBtn.setVisibility(View.GONE);
			audioKeyboardImageV.setImageResource(R.drawable.chat_input_audio);
			// Uses the untrimmed length, so text of only spaces turns send mode on here, and the
			// send click then shows the empty-message toast.
			if (inputEditText.getText().toString().length() > 0) {
				sendMode = true;
				picOrSendImageV.setImageResource(R.drawable.send_white);
				picOrSendImageV.setBackgroundResource(R.drawable.circle_green_bg_selector);
			}
		}
	}
	
}
