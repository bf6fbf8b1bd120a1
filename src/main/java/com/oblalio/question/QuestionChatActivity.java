/*
 * Drives a one-to-one question-and-answer chat screen between the current user and one other user
 * about a single question in a channel. getIntentData checks the launch extras, then loadData
 * fetches the chat group from the server, or from the local database when offline. initData pages
 * local messages into the shared chatDetails list, and initViews binds that list to a
 * QAChatListAdapter. The group's qaStatus and buttonType decide the top bar, the bottom rating bar
 * and whether the input bar shows, and both are fetched again after each send or receive. Outgoing
 * messages are saved locally, appended and handed on by broadcast, while send results, new
 * messages and socket status come back through the registered receivers and the shared handler.
 */
package com.oblalio.question;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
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
import com.oblalio.chat.helper.ChatSettingHttpHelper;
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
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.UserInfoUtils;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.qa.adapter.QAChatListAdapter;
import com.oblalio.question.helper.QuestionHttpHelper;
import com.oblalio.question.review.ReviewDialog;
import com.oblalio.question.review.ReviewDialog.OnReviewListener;
import com.oblalio.question.review.StarView;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.ProgressButton;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI listeners, the broadcast receivers and the handler all read and write the fields below, and
 * all of them run on the main thread because the receivers are registered without a scheduler
 * Handler.
 */
public class QuestionChatActivity extends BaseActivity {
	
	private ListView listView;
	private QAChatListAdapter adapter;
	private RelativeLayout chatLayout;

	private ImageView backImageV;
	private TextView nameTextV;
	private FrameLayout operateLayout;
	private TextView operateTextV;

	private RelativeLayout inputBarLayout;

	private View audioKeyboardLayout;
	private ImageView audioKeyboardImageV;
	private Button audioBtn;

	private View picOrSendLayout;
	private ImageView picOrSendImageV;

	private View emojiBtnLayout;
	private EditText inputEditText;
	private ImageView emojiImageV;

	private ImageButton speakerBtn;
	private FrameLayout emojiLayout;
	private StatusView statusView;

	/**
	 * Inflated by setting it VISIBLE in showTopItem; the topItem* views below stay null until that
	 * first inflation and are then looked up only once.
	 */
	private ViewStub topItemViewStub;
	private RelativeLayout titleLayout;

	private ImageView topItemImageV;
	private TextView topItemNameTextV;
	private TextView topItemNumTextV;
	private ProgressButton topItemBtn;
	private TextView topItemRightTextV;
	private TextView topItemScoreTextV;
	
	/**
	 * Doubles as the "already looked up" marker in showBottomItem: while it is null the bottom
	 * ViewStub has not been inflated and its child views are found by id.
	 */
	private View bottomItemLayout;
	private ImageView bottomItemImageV;
	private TextView bottomItemNameTextV;
	private StarView bottomItemStarView;
	private TextView bottomItemRightTextV;

	private ViewStub bottomItemViewStub;
	private FrameLayout bottomFrame;
	
	private Context context;
	private String currentUserId;
	private String otherUserId;
	private String questionId;
	private String channelId;
	private String serverHostId;
	private String chatGroupId;
	/**
	 * True while the input holds non-blank text; picOrSendLayout then sends text instead of
	 * opening the picture selector. The text watcher and changeAudioKeyboardMode set it.
	 */
	private boolean sendMode = false;
	private boolean showKeyboard = false;
	/**
	 * Set for the length of getDataFromLocal so the scroll listener does not start a second page
	 * load while one is in progress.
	 */
	private boolean isLoadingMore = false;
	private boolean isScrolling = false;
	/**
	 * True only when the chat group was read from the local database because the network was down;
	 * initData then builds the views from local messages alone and skips the server request for
	 * the last five messages.
	 */
	private boolean outLineMode = false;
	/**
	 * False between onStop and the next onResume; it gates showStarDialog and EventBus handling,
	 * and decides whether incoming ordered broadcasts are aborted.
	 */
	private boolean activityIsShow = true;
	private boolean isEmojiSelectShow = false;
	/**
	 * True when UserInfoUtils.isQaGreatGod returns non-null for the current user in this channel;
	 * it picks the ask/answer count label, the review role passed to ReviewDialog and whether the
	 * title shows the extra drawable.
	 */
	private boolean currentUserIsMaster = false;

	/**
	 * Captured on the first global layout, before the keyboard can be open; 0 means not yet
	 * measured. It is the baseline that both keyboard-detection branches compare against.
	 */
	private int rootViewHeight = 0;
	/**
	 * Page counter that is increased before each local read, so the first read asks for page 1.
	 * loadMsgSize holds how many rows the last read returned and drives header removal and scroll
	 * restoration.
	 */
	private int pageNum = 0;
	private int loadMsgSize = 0;
	/**
	 * Progress header that is added only when the first local read fills a whole page, and removed
	 * once a later page comes back short.
	 */
	private View headView;
	private int bottomLayoutHeight = 0;
	
	private ChatInfoDbManager dbHelper;
	private RecorderDialog recorderView;
	private UserInfoBean myUserInfo;
	private UserInfoBean otherUserInfo;
	private ChatGroup chatGroup;
	/**
	 * Messages kept oldest first: older pages are inserted at index 0, and sent or received
	 * messages are appended. getLastFiveMsgFromServer and the batch receiver can replace the
	 * reference, which is why refreshListView hands it to the adapter again through setData.
	 */
	private List<ChatDetail> chatDetails = new ArrayList<ChatDetail>();
	private AudioPlayer audioPlayer;
	private DisplayImageOptions headOptions;

	private ReviewDialog reviewDialog;
	private ArrayList<String> selectPicPaths = new ArrayList<>();
	
	/**
	 * Time of the last scrollToBottom call that was not throttled; it is only checked and updated
	 * when the call passes avoid=true.
	 */
	private long lastSrcollTime = 0L;
	/**
	 * Channel admin user ids, split on commas from the channel's stored admin string, or null when
	 * that string is empty or the channel is not found locally. They are passed to the adapter.
	 */
	private String[] admins = null;
	private WemeDialogs wemeDialogs; // 菜单对话框
	/**
	 * Rebuilt each time the operate menu opens; the item click reads the chosen label back by
	 * position and compares it with shieldStr to decide which action to run.
	 */
	private List<String> openterList = new ArrayList<String>(); //// 操作菜单条目
	private String shieldStr = "";  // 屏蔽功能字符串
	private String cannelShieldStr = ""; // 移除屏蔽功能

	/**
	 * Fallback keyboard state set by edit-text touches and the emoji button. onGlobalLayout uses
	 * it only when the bottom frame's height has changed and its position alone cannot tell.
	 */
	private boolean isKeyOpen = false;
	/**
	 * Window position of bottomFrame, recorded once with rootViewHeight; newbottomLocation is
	 * filled again on each layout and compared with it to detect the keyboard.
	 */
	private int[] bottomLocation = new int[2];
	private int[] newbottomLocation = new int[2];

	/**
	 * Screen states consumed by setPageStatus: list content, load failure, loading spinner and no
	 * network.
	 */
	private static final int PAGE_STATUS_LISTVIEW_1 = 0x01;
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 0x02;
	private static final int PAGE_STATUS_LOADING_3 = 0x03;
	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 0x04;
	
	/**
	 * Tell getChatGroupStatusFromServer what triggered the status check. The values 0, 2 and 3 are
	 * also sent as handler message codes, where 0 refreshes and scrolls and 2 and 3 refresh
	 * without scrolling.
	 */
	private static final int REFRESH_BUTTON_STATUS_WHEN_INIT = 0;
	private static final int REFRESH_BUTTON_STATUS_WHEN_SEND_MESSAGE = 1;
	private static final int REFRESH_BUTTON_STATUS_WHEN_RECEIVE_MESSAGE = 2;
	private static final int REFRESH_BUTTON_STATUS_WHEN_OPETATE_ERROR = 3;
	
	/**
	 * Button type reported by the server for the top bar: no button, cancel question, or mark
	 * solved.
	 */
	private static final int BUTTON_TYPE_NONE = 0;
	private static final int BUTTON_TYPE_CANCEL = 1;
	private static final int BUTTON_TYPE_SOLVE = 2;
	
	/**
	 * Question states as stored in chatGroup.getQaStatus(); dealWithTopAndBottom maps each one to
	 * which bars and input stay visible.
	 */
	private static final int QUESTION_STATUS_UNSOLVED = 0;
	private static final int QUESTION_STATUS_SOLVED = 1;
	private static final int QUESTION_STATUS_CANCELED = 2;
	private static final int QUESTION_STATUS_CLOSED_BY_SYSTEM = 3;

	/**
	 * Message type passed to every ChatHelper factory call in this screen.
	 */
	private static final int MESSAGE_TYPE = 14;
	/**
	 * Local page size. A first read of exactly this many rows shows the load-more header, and a
	 * later read of fewer rows removes it.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Routes touches on the input field to MyOnGestureListener so that a touch-down opens the
	 * keyboard and closes the emoji panel.
	 */
	private GestureDetector editGuesture;
	
	/**
	 * The call order matters. findViews must run before addListeners, which creates recorderView,
	 * and getIntentData then configures recorderView and sets context, so reordering would
	 * dereference null fields. The handler is given to ChatService for upload progress and is
	 * cleared again in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list_activity);
		CommHelper.enableTintStatusbar(this);
		findViews(); // 控件初始.
		editGuesture = new GestureDetector(this, new MyOnGestureListener());
		addListeners(); // 添加监听.
		getIntentData(); // 获取Intent传递数据.
		registerBroadCast(); // 注册广播
		ChatService.setUpLoadHandler(handler); // 设置上传进度回调.
		EventBus.getDefault().register(this);
	}

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here so that dialogs, EventBus events and broadcast aborting are skipped while
        // the screen is not visible.
        activityIsShow = false;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		activityIsShow = true;
		// Re-attaches the player on each resume; the adapter exists only after initViews has run,
		// so it can still be null here.
		if (adapter != null) {
			adapter.setAudioPlayer(audioPlayer);
		}
		((RelativeLayout) findViewById(R.id.group_title_bar_relat)).setVisibility(View.GONE);
		// 发送统计
		StatisticsUtil.statisticsDataHelper(context, StatisticsConstant.N7800_QUESTION_CHAT, AppDefine.NA, AppDefine.NA, AppDefine.NA,
                AppDefine.NA, AppDefine.NA);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pausing alone would leave the play icon showing playback, so onCompletion is called as
		// well to reset it.
		if (audioPlayer.isPlaying()) {
			audioPlayer.pause();
			audioPlayer.onCompletion(); // 暂停时直接释放播放图标状态.
		}

		// An open recorder dialog means a recording is in progress; it is completed through
		// completeRecording when the screen is paused.
		if (recorderView.isShowing()) { // Activity关闭时,释放录音.
			recorderView.completeRecording();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterBroadCast(); // 取消广播
		ChatService.setUpLoadHandler(null); // 回调内使用了handler,所以activity退出时,要移除上传.
		
		if (audioPlayer != null) {
			audioPlayer.release();
		}
		if (recorderView != null) {
			recorderView.destoryAudioManager();
		}
		// 保存当前消息草稿.
		if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
			ChatUtils.saveChatDraft(chatGroupId, inputEditText.getText().toString().trim());
		} else {
			ChatUtils.clearChatDraft(chatGroupId);
		}
		// exit writes the last message into the session list and notifies it before finishing.
		exit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open emoji panel and consumes the key, so only a second press
			// leaves the screen.
			if (isEmojiSelectShow) {
				isEmojiSelectShow = false;
				emojiLayout.setVisibility(View.GONE);
				flag = true;
			} else {
				// When no home screen has been opened yet, home is started before the default back
				// handling finishes this activity, so the user does not leave the app entirely.
				if (!CommHelper.HOME_EXISTS) { // 未打开过主页,直接回退到主页
					EnterActivityUtil.enterHomeNormally(this);
				}
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RecognizerUtils.RECOGNIXER_REQUEST_CODE_5:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The speech recognizer returns its text under "text"; it replaces the whole input
				// and the cursor goes to the end.
				String text = data.getStringExtra("text");
				inputEditText.setText(text);
				inputEditText.setSelection(inputEditText.length());
			}
			break;
		case ChatConstants.REQUEST_CODE_50:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Each selected path is queued with a delay of i*500 ms, so three pictures are
				// sent at 0, 500 and 1000 ms. Each callback captured its own final imgPath, so
				// clearing the list right after does not affect the pending sends.
				selectPicPaths = data.getStringArrayListExtra("selectPicPaths");
				if (selectPicPaths != null && selectPicPaths.size() > 0) {
					int i = 0;
					for (final String imgPath : selectPicPaths) {
						long delayedTimeLong = i * 500;
						MsgUtils.doWithMinTime(System.currentTimeMillis(), delayedTimeLong, new IExpectTimeCallBack() {
							@Override
							public void callBack() {
								sendImageMessage(imgPath);
							}
						});
						i++;
					}
					selectPicPaths.clear();
					SelectPicActivity.removeSelectPaths("chat");
					// 发送统计
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
							StatisticsConstant.N5813_CHAT_QA_MYSELF_SEND_PIC_POP, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
			}
			break;
		}
	}

	/**
	 * 查找控件.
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
		// 输入相关控件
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
		
		topItemViewStub = (ViewStub) findViewById(R.id.chat_top_item_viewStub);
		bottomItemViewStub = (ViewStub) findViewById(R.id.chat_bottom_item_viewStub);
		
		bottomFrame = (FrameLayout) findViewById(R.id.bottom_layout);
	}
	
	/**
	 * 添加各监听.
	 */
	private void addListeners() {
		// 双击标题.listView回顶部
		MsgUtils.clickTitleToTop(getApplication(), titleLayout, listView);
		// 返回点击
		backImageV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing so it does not stay open over the previous
				// screen.
				c_helper.c_fun.input_method_hide(context, inputEditText);
				finish();
			}
		});
		// 操作按钮
		operateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealWithOperateClick();
			}
		});
		speakerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The recognizer opens only when the network is available and receives the current
				// text and cursor position so it can insert its result there.
				if (HttpUtil.checkNetWorkStatus(context)) {

					RecognizerUtils.enterRecognizerActivity(mActivity,
							"QuestionChatActivity",
							inputEditText.getText().toString(),
							inputEditText.getSelectionEnd());

					StatisticsUtil.statisticsDataHelper(context,
							AppDefine.NA,
							StatisticsConstant.N5821_CHAT_QA_MYSELF_CLICK_AUDIO_INPUT,
							AppDefine.NA, AppDefine.NA, AppDefine.NA,
							AppDefine.NA);
				}

			}
		});
		// 状态页点击
		statusView.setOnReloadListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData();
					}
				});
		statusView.setOnRetryListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike reload, retry checks the network first, so it does nothing while
						// offline.
						if (HttpUtil.checkNetWorkStatus(context)) {
							loadData();
						}
					}
				});
		// 切换语音输入模式
		audioKeyboardLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (audioBtn.getVisibility() == View.VISIBLE) {
					changeAudioKeyboardMode(false);
				} else {
					changeAudioKeyboardMode(true);
				}
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
						StatisticsConstant.N5808_CHAT_QA_MYSELF_CLICK_AUDIO_BTN, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});
		// Switches sendMode on the trimmed length and caps the input at 1000 characters. For
		// example, pasting 1200 characters with the cursor at the end gives len 1200, the text is
		// cut to its first 1000 characters and the cursor is clamped from 1200 to 1000. setText
		// enters this watcher again, but the second pass sees at most 1000 characters and does not
		// cut again.
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					Editable editable = inputEditText.getText();
					int len = editable.toString().trim().length();
					if (len > 0) {
						sendMode = true;
						picOrSendImageV.setImageResource(R.drawable.send_white);
						picOrSendImageV.setBackgroundResource(R.drawable.circle_green_bg_selector);
						// 对输入控制文字数量.
						if (len > 1000) {
							int selEndIndex = Selection.getSelectionEnd(editable);
							String str = editable.toString();
							String newStr = str.substring(0, 1000);
							inputEditText.setText(newStr);
							editable = inputEditText.getText();
							int newLen = editable.length();
							if (selEndIndex > newLen) {
								selEndIndex = editable.length();//设置新光标所在的位置 
							}
							Selection.setSelection(editable, selEndIndex);
							WemeDialogs.showToast(getApplicationContext(),
									0, 5,
									getResources().getString(
											R.string.im_input_text_nums_tips));
						}
					} else {
						sendMode = false;
						picOrSendImageV.setImageResource(R.drawable.chat_input_pic);
						picOrSendImageV.setBackgroundResource(R.drawable.circle_bg_selector);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		// 监听键盘点击
		inputEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return editGuesture.onTouchEvent(event);
			}
		});
		
		inputEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isKeyOpen = true;
				emojiLayout.setVisibility(View.GONE);
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
						StatisticsConstant.N5818_CHAT_QA_MYSELF_CLICK_INPUT_EDITTEXT, AppDefine.NA,
                        AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});
		// 图片/发送点击
		picOrSendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In send mode the click sends text, but only with network, and blank text only
				// shows a toast. Otherwise it opens the multi-picture selector, whose result comes
				// back in onActivityResult under REQUEST_CODE_50.
				if (sendMode) {
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
							StatisticsConstant.N5819_CHAT_QA_MYSELF_CLICK_SEND_BTN, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					if (HttpUtil.checkNetWorkStatus(context)) {
						// 发送消息---文字
						String messageText = inputEditText.getText().toString().trim();
						if(TextUtils.isEmpty(messageText.trim())){
							WemeDialogs.showToast(context, 0, 13, "不能发空消息哦~");
						} else {
							sendTextMessage(messageText);
						}
					}
				} else {
					// 图片选择
					MessageActivityEntry.enterPicSeletorForMulti(mActivity,
							ChatConstants.REQUEST_CODE_50, "chat", AppDefine.NA);
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
							StatisticsConstant.N5812_CHAT_QA_MYSELF_CLICK_PIC_ENTRY, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);					
				}
			}
		});
		//表情按钮
		emojiBtnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
						StatisticsConstant.N5814_CHAT_QA_MYSELF_CLICK_EMOJI_ENTRY, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				// The emoji panel view is built once, on the first click, and kept in emojiLayout
				// afterwards.
				if (emojiLayout.getChildCount() == 0) {
					emojiLayout.addView(new ChatEmojiHolder(context, true)
							.getView());
				}
				// When the panel is open, the click closes it and brings the keyboard back. When
				// it is closed, the click leaves audio mode if needed, hides the keyboard and
				// shows the panel 100 ms later. onGlobalLayout hides the panel whenever it detects
				// the keyboard, so showing it before the keyboard has gone could be undone at
				// once.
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
		
		//声音按钮
		recorderView = new RecorderDialog(this);
		recorderView.setOnRecorderListener(new RecorderDialog.OnRecorderListener() {
			@Override
			public void OnRecorderComplete(boolean success, String dir, String filename, String filePath, float recodeTime) {
				// The recorder's reported time, truncated to long, is only a fallback; the
				// duration read from the AMR file replaces it when reading succeeds. The uuid is
				// the file name without ".amr", so "abc.amr" gives "abc".
				if (success) {
					long time = (long) recodeTime;
					try {
						time = ChatUtils.getAmrDuration(new File(filePath));
					} catch (IOException e) {
						e.printStackTrace();
					}
					String uuid = filename.replace(".amr", "");
					sendAudioMessage(uuid, filePath, (int) time);
				}
			}
			@Override
			public void onRecorderStart() {
				// Any playing message is stopped with its callback before recording starts, so
				// playback and recording do not overlap.
				audioPlayer.stopAndCallback();
			}
		});
		
		//处理触摸事件
		listView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touching the message list closes both the keyboard and the emoji panel;
					// false is returned so the list still scrolls and clicks normally.
					c_helper.c_fun.input_method_hide(context, inputEditText);
					if (isEmojiSelectShow) {
						isEmojiSelectShow = false;
						emojiLayout.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		//处理滑动事件
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Remembers the last first-visible position from onScroll so the idle state can tell
			// whether the list rests at its very top.
			private int firstVisibleItem = -1;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					c_helper.c_fun.input_method_hide(context, inputEditText);
					isScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isScrolling = false;
					// A page load starts only when the list is idle at position 0, no load is
					// running and the header is present, since the header's presence means older
					// local pages may remain.
					if (firstVisibleItem == 0 
							&& isScrolling == false 
							&& isLoadingMore == false
							&& listView.getHeaderViewsCount() > 0) {
						// 从本地取下一页内容.
						getDataFromLocal();
						// 刷新listView
						refreshListView(false);
						// A short page means the local history is used up, so the header is
						// removed and no further loads are triggered.
						if (loadMsgSize < PAGE_SIZE) {
							listView.removeHeaderView(headView); // 本地加载完成,隐藏headView
						}
						int timeHeight = 0;
						// chatDetails.get(loadMsgSize) is the message that was at the top before
						// the load, and loadMsgSize - 1 is the newest message of the inserted
						// page. When they are at most 30000 ms apart, an extra 37 dp offset is
						// added.
						if (loadMsgSize > 0 
								&& chatDetails.get(loadMsgSize).getServerTime() 
								- chatDetails.get(loadMsgSize - 1).getServerTime() <= 30000) {
							timeHeight = c_helper.c_fun.screen_dp_2_px(getApplicationContext(), 37);
						}
						int y = 0;
						if (headView != null) {
							y = headView.getHeight() + timeHeight;
						}else{
							y = timeHeight;
						}
						// Keeps the previously top message in place. For example, a 20-row page
						// with one header gives position 21, which is the old first message,
						// placed y pixels below the top.
						listView.setSelectionFromTop(loadMsgSize + listView.getHeaderViewsCount(),y);
						// 发送统计
						StatisticsUtil.statisticsDataHelper(getApplicationContext(), AppDefine.NA, 
								StatisticsConstant.N5801_CHAT_QA_MYSELF_LOAD_MORE, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				this.firstVisibleItem = firstVisibleItem;
			}
		});
		
		//键盘弹出事件
		chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				boolean isKey = false;
				if(CommHelper.isOpentTintStatys()) {
					// Baselines are taken on the first pass only; the existing note says the
					// keyboard is assumed closed at that moment.
					if (rootViewHeight <= 0) {
						// Ps.加这个值时,未考虑键盘弹出.
						rootViewHeight = listView.getRootView().getHeight();
						bottomLayoutHeight = bottomFrame.getHeight();
						bottomFrame.getLocationInWindow(bottomLocation);
					}
					// Without a group, or when the question is no longer unsolved, the input bar
					// is hidden, so the keyboard is always treated as closed.
					if (chatGroup == null || chatGroup.getQaStatus() != QUESTION_STATUS_UNSOLVED) {
						isKey = false;
					} else {
						if (rootViewHeight > listView.getHeight()) {
							bottomFrame.getLocationInWindow(newbottomLocation);
							int bottomHeight = bottomFrame.getHeight();
							// Same height at the same position means no keyboard; same height at a
							// moved position means the keyboard pushed the bar up; a changed
							// height cannot be read reliably, so isKeyOpen decides.
							if (bottomLayoutHeight == bottomHeight && bottomLocation[1] == newbottomLocation[1]) {
								isKey = false;
							} else if (bottomLayoutHeight == bottomHeight && bottomLocation[1] != newbottomLocation[1]) {
								isKey = true;
							} else {
								isKey = isKeyOpen;
							}
						}
					}
				}else{
					if (rootViewHeight <= 0) {
						rootViewHeight = chatLayout.getRootView().getHeight();
					} 
					// Example: a 1920 px root with a 1100 px chatLayout hides 820 px, which
					// exceeds 140 dp (420 px at density 3), so the keyboard counts as open.
					int rootInvisibleHeight = rootViewHeight - chatLayout.getHeight();
					if (rootInvisibleHeight > c_helper.c_fun.screen_dp_2_px(context, 140f)) {
						isKey = true;
					} else {
						isKey = false;
					}
				}
				// When the keyboard opens, the emoji icon is restored, the panel is closed and the
				// list is kept at its end; the throttled scroll stops repeated layouts from piling
				// up scrolls.
				if (isKey) { //软件盘弹出
					emojiImageV.setImageResource(R.drawable.chat_input_emoji_icon);
					if (isEmojiSelectShow) {
						isEmojiSelectShow = false;
						emojiLayout.setVisibility(View.GONE);
					}
					if (adapter != null && listView != null) {
						scrollToBottom(true);
					}
				} else {
					if(!isEmojiSelectShow){
						emojiImageV.setImageResource(R.drawable.chat_input_keyboard);
					}
				}
			}
		});
	}
	
	/**
	 * 获取Intent传值.
	 */
	private void getIntentData() {
		Logg.i("getIntentData()");
		context = getApplicationContext();
		dbHelper = ChatDbFactory.getChatInfoDbManager();
		currentUserId = UserInfoBean.getUserId(context);
		audioPlayer = new AudioPlayer();
		// 设置录音文件保存的路径
		recorderView.setWorkSpacePath(c_helper.c_file.get_app_dir_for_audio() + File.separator);
		recorderView.setControlButton(audioBtn); // 按钮与录音dialog进行绑定
		recorderView.setIsQAChat(true);
		// 取出Intent参数
		if (getIntent() != null) {
			otherUserId = getIntent().getStringExtra("otherUserId");
			questionId = getIntent().getStringExtra("questionId");
			channelId = getIntent().getStringExtra("channelId");
			serverHostId = getIntent().getStringExtra("serverHostId");
			showKeyboard = Boolean.valueOf(getIntent().getBooleanExtra("showKeyboard", false));
			if (TextUtils.isEmpty(otherUserId) 
					|| TextUtils.isEmpty(currentUserId) 
					|| currentUserId.equals(otherUserId) 
					|| TextUtils.isEmpty(questionId) 
					|| TextUtils.isEmpty(serverHostId) 
					|| TextUtils.isEmpty(channelId)) {
				finish();
			} else {
				initTitle();
				// 加载ListView信息
				loadData();
			}
		} else {
			finish();
		}
	}

	
	/**
	 * 初始化Title.
	 */
	private void initTitle() {
		currentUserIsMaster = UserInfoUtils.isQaGreatGod(context, currentUserId, channelId) != null;
		myUserInfo = UserInfoDbUtil.getUserInfo(context, currentUserId);
		otherUserInfo = UserInfoDbUtil.getUserInfo(context, otherUserId);
		if(myUserInfo != null && otherUserInfo != null){
			// 设置加载内容
			statusView.setContentView(listView);
			String socketStatus = c_preference.get(context, "SocketConnectStatus");
			initTitleTextView(socketStatus);
			// 隐藏通用设置布局
			operateLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载数据.
	 */
	private void loadData() {
		Logg.i("loadData()");
		setPageStatus(PAGE_STATUS_LOADING_3);
		if (c_helper.c_fun.is_network_ok(context)) {
			outLineMode = false;
			getChatGroupFromServer(); // 从服务器请求聊天组信息.
		} else {
			// 从本地取值
			if (!TextUtils.isEmpty(questionId) && chatGroup == null) {
				chatGroup = ChatDbFactory.getChatGroupDbManager().getQuestionChatGroup(context, currentUserId, otherUserId, questionId);
			}
			if (chatGroup != null) {
				outLineMode = true;
				chatGroupId = chatGroup.getChatGroupId();
				serverHostId = chatGroup.getServerHostId();
				initData();
			} else {
				setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
			}
		}
	}
	
	/**
	 * 初始化页面数据
	 */
	private void initData() {
		setPageStatus(PAGE_STATUS_LISTVIEW_1);
		chatGroupId = chatGroup.getChatGroupId();
		serverHostId = chatGroup.getServerHostId();
		getDataFromLocal(); // 获取本地消息
		if (outLineMode) {
			initViews();
		} else {
			if (chatDetails == null || chatDetails.size() == 0) {
				getLastFiveMsgFromServer();
			} else {
				initViews();
			}
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		shieldStr = getResources().getString(R.string.deletechat_shield_tx);
		cannelShieldStr = getResources().getString(R.string.deletchat_remove_btn_tx);
		operateTextV.setBackgroundResource(R.drawable.more_three_point);
		operateLayout.setVisibility(View.VISIBLE);
		// 初始化输入框
		String chatText = ChatUtils.getChatDraft(chatGroupId);
		inputEditText.setText(EmojiUtils.getEmojiSpannableString(context,(chatText)));
		// The cursor goes to the end of the restored draft so typing continues after it.
		inputEditText.setSelection(chatText.length());
		// 初始化下方与header
		dealWithTopAndBottom();
		// 添加footView
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(getBlankFootView());
		}
		if (chatDetails != null) {
			// The header appears only when the first read filled a page exactly: 20 rows shows it,
			// while 7 rows means no older page exists.
			if (chatDetails.size() == PAGE_SIZE) {
				//仅在本地消息满一页时,显示headView
				if(listView.getHeaderViewsCount() == 0){
					if(headView == null){
						headView = LayoutInflater.from(context).inflate(R.layout.chat_progress_headview, listView, false);
					}
					listView.addHeaderView(headView);
				}
			}
		}
		
		ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(context, channelId, currentUserId);
		if (channelBean != null) {
			admins = TextUtils.isEmpty(channelBean.getChannelAdminUsers()) ? null : channelBean.getChannelAdminUsers().split(",");
		}
		// 初始化列表Adapter
		adapter = new QAChatListAdapter(mActivity, chatDetails, admins, myUserInfo, otherUserInfo,false,true);
		adapter.setHandler(handler);
		adapter.setAudioPlayer(audioPlayer);
		listView.setAdapter(adapter);
		// 定位至列表末尾
		listView.setSelection(adapter.getCount() + listView.getHeaderViewsCount());
		scrollToBottom(false);
		// 键盘弹出
		if (showKeyboard) {
			// A delayed message 6 opens the keyboard 200 ms later, after the list has been laid
			// out.
			handler.sendEmptyMessageDelayed(6, 200);
		}
		// 发送广播
		ChatBroadcastHelper.sendCheckSocketStatusBroadcast(context);
	}
	
	/**
	 * 从本地数据库加载内容.
	 */
	private void getDataFromLocal() {
		isLoadingMore = true;
		pageNum++;
		loadMsgSize = 0;
		// 按页读取本地消息.
		List<ChatInfo> onepageChatInfos = dbHelper.getChatInfoListByPage(context, currentUserId, chatGroupId,
				pageNum, PAGE_SIZE,chatDetails.size());
        if (onepageChatInfos != null && onepageChatInfos.size() > 0) {
        	loadMsgSize = onepageChatInfos.size();
            List<ChatDetail> onepageChatDetails = ChatHelper.convertChatInfoToChatDetail(onepageChatInfos);
            if (onepageChatDetails != null) {
                chatDetails.addAll(0, onepageChatDetails);
            }
        }
		isLoadingMore = false;
	}
	
	/**
	 * 第一次打开界面,加载最近5条聊天记录.
	 */
	private void getLastFiveMsgFromServer() {
		ChatHttpHelper.GetHiChatMsgList(context, serverHostId, chatGroupId, currentUserId, 1, 5, new AsyncTaskCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object object) {
						chatDetails = (List<ChatDetail>) object;
						initViews();
					}

					@Override
					public void onFailure(Object object) {
						if (object != null) {
							String errorCode = (String) object;
							if (AppErrorCode.HTTP_ERROR_CODE_QA_CHAT_GROUP_NOT_EXIT_13.equals(errorCode)) {
								// 服务器判定该聊天组已关闭,避免本地缓存再次出现,将本页关闭.
								finish();
								return;
							}
						}
						setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
					}
				});
	}
	
	/**
	 * 初始化头部与底部
	 */
	private void dealWithTopAndBottom() {
		bottomItemViewStub.setVisibility(View.GONE);
		if (chatGroup.getQaStatus() == QUESTION_STATUS_UNSOLVED) { //未解决
			showTopItem();
		} else if (chatGroup.getQaStatus() == QUESTION_STATUS_SOLVED //问题被解决
				|| chatGroup.getQaStatus() == QUESTION_STATUS_CLOSED_BY_SYSTEM) { //系统关闭回答
			operateLayout.setVisibility(View.GONE);
			hideInputView();
			topItemViewStub.setVisibility(View.GONE);
			if (chatGroup.getOtherScore() == 0) {
				showStarDialog();
				showBottomItem(REFRESH_BUTTON_STATUS_WHEN_INIT);
			}else{
				showBottomItem(REFRESH_BUTTON_STATUS_WHEN_RECEIVE_MESSAGE);
			}
		} else if (chatGroup.getQaStatus() == QUESTION_STATUS_CANCELED) { //取消回答
			operateLayout.setVisibility(View.GONE);
			hideInputView();
			showTopItem();
		} else {
			topItemViewStub.setVisibility(View.GONE);
			hideInputView();
		}
	}
	
	/**显示Top栏.**/
	private void showTopItem() {
		topItemViewStub.setVisibility(View.VISIBLE);
		if (topItemImageV == null) {
			topItemImageV = (ImageView) findViewById(R.id.question_chat_top_item_imageV);
			topItemNameTextV = (TextView) findViewById(R.id.question_chat_top_item_name_textV);
			topItemNumTextV = (TextView) findViewById(R.id.question_chat_top_item_num_textV);
			topItemScoreTextV = (TextView) findViewById(R.id.review_star_tex);
			topItemBtn = (ProgressButton) findViewById(R.id.question_chat_top_item_btn);
			topItemRightTextV = (TextView) findViewById(R.id.question_chat_top_item_right_textV);
		}
		if (otherUserInfo != null) {
			topItemNameTextV.setText(otherUserInfo.getNickname());
			ImageLoader.getInstance().displayImage(otherUserInfo.getHeadSmallUrl(),topItemImageV,headOptions);
			topItemImageV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingsEnterActivity.enterMySpaceActivity(mActivity, otherUserId, false);
					//发送统计
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
							"7703", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
			});
		}
		// The count label depends on role: a master sees the ask-count text and others see the
		// answer-count text, both formatted with getQaNums().
		String s1 = currentUserIsMaster ? 
				String.format(context.getResources().getString(R.string.total_ask_num), chatGroup.getQaNums()) :
				String.format(context.getResources().getString(R.string.total_answer_num), chatGroup.getQaNums());
		topItemNumTextV.setText(s1);
		topItemScoreTextV.setText((chatGroup.getOtherAverageScore()));
		showOperateButtonOrText();
	}

	/**
	 * 展示底部栏
	 * @param status 问题状态
	 */
	private void showBottomItem(final int status) {
		hideInputView();
		bottomItemViewStub.setVisibility(View.VISIBLE);
		if (bottomItemLayout == null) {
			bottomItemLayout = findViewById(R.id.question_chat_bottom_item_layout);
			bottomItemImageV = (ImageView) findViewById(R.id.question_chat_bottom_item_imageV);
			bottomItemNameTextV = (TextView) findViewById(R.id.question_chat_bottom_item_name_textV);
			bottomItemStarView = (StarView) findViewById(R.id.question_chat_bottom_item_star_view);
			bottomItemRightTextV = (TextView) findViewById(R.id.question_chat_bottom_item_right_textV);
		}
		if (otherUserInfo != null) {
			bottomItemNameTextV.setText(otherUserInfo.getNickname());
			ImageLoader.getInstance().displayImage(
					otherUserInfo.getHeadSmallUrl(), bottomItemImageV,headOptions);
			bottomItemImageV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingsEnterActivity.enterMySpaceActivity(mActivity, otherUserId, false);
					// 发送统计
					if (status == REFRESH_BUTTON_STATUS_WHEN_INIT) {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
								"7708", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					} else {
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
								"7707", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					}
				}
			});
			bottomItemStarView.setSelect((chatGroup.getOtherScore()));
		}
		if (status == REFRESH_BUTTON_STATUS_WHEN_INIT) {
			bottomItemRightTextV.setText(getString(R.string.not_give_star));	
			bottomItemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showStarDialog();
					// 发送统计
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
							"7709", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				}
			});
		} else {
			bottomItemRightTextV.setText(getString(R.string.had_give_star));
			bottomItemLayout.setOnClickListener(null);
		}
	}
	
	/**
	 * 展示顶部栏按钮
	 */
	private void showOperateButtonOrText() {
		if (chatGroup.getButtonType() == BUTTON_TYPE_CANCEL) { //取消问答
			topItemBtn.setText(getString(R.string.cancel_ask));
			topItemBtn.setVisibility(View.VISIBLE);
			topItemBtn.disableButton(false);
			topItemRightTextV.setVisibility(View.GONE);
			topItemBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dealWithCancelQuestion();
				}
			});
		} else if (chatGroup.getButtonType() == BUTTON_TYPE_SOLVE) { //问题解决
			topItemBtn.setText(getString(R.string.solve_ask));
			topItemBtn.setVisibility(View.VISIBLE);
			topItemBtn.disableButton(false);
			topItemRightTextV.setVisibility(View.GONE);
			topItemBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dealWithsolveQuestion();
				}
			});
		} else if (chatGroup.getButtonType() == BUTTON_TYPE_NONE) { // 无功能按钮
			topItemBtn.setVisibility(View.GONE);
			topItemRightTextV.setVisibility(View.VISIBLE);
			if (chatGroup.getQaStatus() == QUESTION_STATUS_CANCELED) {
				topItemRightTextV.setText(getString(R.string.question_canceled));
			} else {
				topItemRightTextV.setText(chatGroup.getQuestionText());
			}
		}
	}
	
	/**
	 * 隐藏底部输入框.
	 */
	private void hideInputView() {
		c_helper.c_fun.input_method_hide(context, inputEditText);
		inputBarLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示评价弹框.
	 */
	private void showStarDialog() {
		if (activityIsShow) {
			if (reviewDialog == null) {
				reviewDialog = ReviewDialog.build(mActivity, new OnReviewListener() {
					@Override
					public void onReview(int status, int star) {
						// The chosen star is stored on chatGroup so the rating bar shows it. A
						// status equal to REFRESH_BUTTON_STATUS_WHEN_RECEIVE_MESSAGE also
						// broadcasts type 2 with the star.
						chatGroup.setOtherScore(star);
						showBottomItem(status); // 显示评价
						if (status == REFRESH_BUTTON_STATUS_WHEN_RECEIVE_MESSAGE) {
							sendBroadCast(2, star); // 发送广播.
						}
					}
				});
				if (otherUserInfo != null) {
					// An unparseable average score leaves 0 stars in the dialog instead of
					// failing.
					float stars = 0;
					try {
						stars = Float.valueOf(chatGroup.getOtherAverageScore());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					reviewDialog.putReviewData(otherUserId, otherUserInfo.getHeadSmallUrl(), 
							otherUserInfo.getNickname(), stars, currentUserId, questionId, chatGroupId,
							currentUserIsMaster ? 1 : 2);
				}
				reviewDialog.show();
			} else {
				reviewDialog.show();
			}
		}
	}
	
	/**
	 * EventBus callback for the emoji panel and the adapter's resend and delete actions. Events
	 * are ignored while the screen is stopped or when the bean is null.
	 */
	public void onEvent(ChatEventBusBean bean) {
		if(activityIsShow && bean != null){
			switch (bean.getType()) {
			case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1:// 表情面板删除键
				ChatUtils.simulateKey(KeyEvent.KEYCODE_DEL);
				break;
			case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2:// 点选表情文字
				// Inserts the emoji label at the cursor and re-renders the whole text as a
				// spannable. The cursor ends after the label: with the cursor at 2 and a label of
				// length 4, it lands at 6.
				StringBuffer text = new StringBuffer(inputEditText.getText().toString());
				// 通过表情图片ID,获取label
				int imageId = (Integer) bean.getObject();
				String emojiStr = EmoJiCardDefine.getEmojiLabelByResourceId(imageId);
				int curPosition = inputEditText.getSelectionEnd();
				text.insert(curPosition, emojiStr);
				SpannableString emojiSpannableString = EmojiUtils.getEmojiSpannableString(context, text.toString());
				inputEditText.setText(emojiSpannableString);
				inputEditText.setSelection(emojiStr.length() + curPosition);
				break;
			case ChatConstants.EVENTBUS_TYPE_SEND_BIG_EMOJI_3://表情卡片点击
				String emojiStr2 = (String) bean.getObject();
				sendEmojiMessage(emojiStr2);
				break;
			case ChatConstants.EVENTBUS_TYPE_RESEND_MSG_6:
				ChatDetail resendChatDetail = (ChatDetail) bean.getObject();
				resendRefresh(resendChatDetail);
				break;
			case ChatConstants.EVENTBUS_TYPE_DELETE_MSG_7:
				String uuid = (String) bean.getObject();
				deleteAndRefresh(uuid);
				break;
			}
		}
	}
	
	/**
	 * 点击重新发送,更新本地列表中当前内容.
	 * @param resendChatDetail
	 */
	private void resendRefresh(ChatDetail resendChatDetail) {
		if (chatDetails != null && chatDetails.size() > 0) {
            for (ChatDetail chatDetail : chatDetails) {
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
	 * 点击删除,更新本地列表中消息.
	 * @param uuid
	 */
	private void deleteAndRefresh(String uuid) {
		dbHelper.deleteChatInfoByUuid(context, uuid);
		if (chatDetails != null && chatDetails.size() > 0) {
            for (ChatDetail chatDetail : chatDetails) {
				if (chatDetail.getUuid().equals(uuid)) {
					chatDetails.remove(chatDetail);
					refreshListView(false);
					break;
				}
			}
        }
	}
	
	/**
	 * 刷新ListView
	 */
	private void refreshListView(boolean update) {
		if (adapter != null) {
			adapter.setData(chatDetails);
			adapter.notifyDataSetChanged();
			if(update){
				scrollToBottom(false);
			}
		}
	}
	
	private void dealWithOperateClick() {
		if (wemeDialogs == null) {
			wemeDialogs = new WemeDialogs(mActivity);
		}
		openterList.clear();
		// A chat status of "1" is what a successful shield sets, so the menu then offers removal;
		// any other value offers shielding.
		if ("1".equals(chatGroup.getChatStatus())) {
			openterList.add(cannelShieldStr);
		} else {
			openterList.add(shieldStr);
		}
		wemeDialogs.showMenuListDialog(mActivity, otherUserInfo.getNickname(),
				openterList, new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						wemeDialogs.dismiss();

						// The action is chosen by comparing the label text, so shieldStr and
						// cannelShieldStr must differ.
						String opeString = openterList.get(position);

						if (opeString.equals(shieldStr)) {

							// 屏蔽

							// 统计
							StatisticsUtil
									.statisticsDataHelper(
											context,
											AppDefine.NA,
											"7711",
											AppDefine.NA, AppDefine.NA,
											AppDefine.NA, AppDefine.NA);

							WemeTipsDialog tipsDialog = new WemeTipsDialog(
									mActivity,
									getResources().getString(
											R.string.shield_message_sure_show),
									0, new WemeAlertDialog.AlertDialogListener() {

										@Override
										public void onOK() {

											// Shielding asks for confirmation and checks the
											// network before the request; on success the status is
											// set to "1" so the next menu offers removal.
											if (!c_helper.c_fun
													.is_network_ok(mActivity)) {
												WemeDialogs
														.showToast(
																mActivity,
																0,
																14,
																getResources()
																		.getString(
																				R.string.comm_error_no_network));
												return;
											}

											initLoadingDialog(getResources()
													.getString(
															R.string.commit_loading_tx));

											ChatSettingHttpHelper
													.shieldChatHttp(
															mActivity,
															otherUserId,
															chatGroupId,
															serverHostId,
															new AsyncTaskCallback() {
																@Override
																public void onSuccess(
																		Object object) {
																	hiddenDialog();
																	chatGroup
																			.setChatStatus("1");
																	WemeDialogs
																			.showToast(
																					mActivity,
																					0,
																					14,
																					getResources()
																							.getString(
																									R.string.chat_sheild_success));
																}

																@Override
																public void onFailure(
																		Object object) {
																	hiddenDialog();
																	String errorCodeStr = object
																			.toString();
																	shieldErrorShow(errorCodeStr);
																}
															});

										}

										@Override
										public void onCancel() {

										}
									});
							tipsDialog.setOkString(mActivity.getResources()
									.getString(R.string.shield_tx));
							tipsDialog.setCancelString(mActivity.getResources()
									.getString(R.string.modify_error_cancel));
							tipsDialog.show();
						} else {
							// 移除屏蔽
							initLoadingDialog(getResources().getString(
									R.string.commit_loading_tx));
							// Removing a shield sends the request at once, with no confirmation
							// and no network check; failures are shown through shieldErrorShow.
							ChatSettingHttpHelper.removeShieldChatHttp(
									mActivity, otherUserId, chatGroupId, serverHostId, new AsyncTaskCallback() {
										@Override
										public void onSuccess(Object object) {
											hiddenDialog();
											chatGroup.setChatStatus("0");
											WemeDialogs
													.showToast(
															mActivity,
															0,
															14,
															getResources()
																	.getString(
																			R.string.deletechat_remove_sheild_success));
										}

										@Override
										public void onFailure(Object object) {
											hiddenDialog();
											String errorCodeStr = object
													.toString();
											shieldErrorShow(errorCodeStr);
										}
									});
						}
					}
				}, new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});

		StatisticsUtil
				.statisticsDataHelper(
						context,
						AppDefine.NA,
						"7710",
						AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
	
	/**
	 * 发送图片
	 * @param imgPath 本地图片路径.
	 */
	private void sendImageMessage(String imgPath) {
		// An empty path is ignored; otherwise an image message is built for this group and
		// question and sent.
		if (!TextUtils.isEmpty(imgPath)) {
			ChatDetail chatDetail = ChatHelper.createImageChatDetail(context,
					currentUserId, serverHostId, chatGroupId, imgPath,
					MESSAGE_TYPE, questionId);
			sendMessage(chatDetail);
		}
	}

	/**
	 * 发送语音
	 * 
	 * @param uuid
	 * @param filePath
	 * @param audioTime
	 */
	private void sendAudioMessage(String uuid, String filePath, int audioTime) {
		// A missing file or a zero duration is ignored, which drops recordings whose length could
		// not be measured.
		if (!TextUtils.isEmpty(filePath) && audioTime != 0) {
			ChatDetail chatDetail = ChatHelper.createAudioChatDetail(context,
					uuid, currentUserId, serverHostId, chatGroupId, filePath,
					audioTime, MESSAGE_TYPE, questionId);
			sendMessage(chatDetail);
			// 发送统计
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
					StatisticsConstant.N5810_CHAT_QA_MYSELF_UP_TO_SEND_AUDIO, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		}
	}
	
	/**
	 * 发送文字.
	 * 
	 * @param messageText 发送文字.
	 */
	private void sendTextMessage(String messageText) {
		// Special characters are replaced first. When MyselfDataHelper.isEmojiCharacter reports
		// the result, a toast is shown and nothing is sent; otherwise the input and draft are
		// cleared before sending.
		String s = StringUtil.replaceAllSpecialChar(messageText);
		if (MyselfDataHelper.isEmojiCharacter(s)) {
			WemeDialogs.showToast(context, 0, 7,
					getResources().getString(R.string.name_protect));
			return;
		} else {
			ChatDetail chatDetail = ChatHelper.createTextChatDetail(context, currentUserId, serverHostId,
					chatGroupId, s, MESSAGE_TYPE, questionId);
			inputEditText.setText("");
			ChatUtils.clearChatDraft(chatGroupId);
			sendMessage(chatDetail);
		}
	}
	
	/**
	 * 发送表情
	 * 
	 * @param emojiId 表情ID.
	 */
	private void sendEmojiMessage(String emojiId) {
		ChatDetail chatDetail = ChatHelper.createEmojiChatDetail(context, currentUserId, serverHostId,
				chatGroupId, emojiId, MESSAGE_TYPE, questionId);
		sendMessage(chatDetail);
	}
	
	/**
	 * 发送消息
	 * @param chatDetail 聊天消息类.
	 */
	private void sendMessage(ChatDetail chatDetail) {
		chatDetail.setChannelId(channelId);
		chatDetail.setQuestionId(questionId);
		ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context,
				chatDetail);
		// 存入数据库
		dbHelper.saveChatInfo(context, chatInfo);
		if (chatDetails == null) {
			chatDetails = new ArrayList<ChatDetail>();
		}
		chatDetails.add(chatDetail);
		// 刷新界面
		refreshListView(true);
		// 推送消息
		ChatBroadcastHelper.sendMsgToSvrBroadcast(context, chatDetail);
		// 校对状态
		getChatGroupStatusFromServer(REFRESH_BUTTON_STATUS_WHEN_SEND_MESSAGE);
	}
	
	/**
	 * 从服务器请求聊天组
	 */
	private void getChatGroupFromServer() {
		Logg.i("getChatGroupFromServer()");
		if (!c_helper.c_fun.is_network_ok(context)) {
			setPageStatus(PAGE_STATUS_NETWORK_ERROR_4);
			return;
		}
		AsyncTaskCallback callback = new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					chatGroup = (ChatGroup) object;
					chatGroupId = chatGroup.getChatGroupId();
					// If the profiles were missing when initTitle first ran, the title is set up
					// again once the group has arrived.
					if (otherUserInfo == null) {
						initTitle();
					}
					initData();
				} else {
					setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
				}
			}
			@Override
			public void onFailure(Object object) {
				setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
			}
		};
		ChatHttpHelper.GetQuestionChatGroup(context, currentUserId, otherUserId,
				serverHostId, channelId, questionId, callback);
	}
	
	/**
	 * 向服务器请求当前问题状态
	 * @param when
	 */
	private void getChatGroupStatusFromServer(final int when) {
		QuestionHttpHelper.getQuestionChatGroupStatus(context, currentUserId,
				otherUserId, questionId, chatGroupId,
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							Bundle bundle = (Bundle) object;
							int buttonType = bundle.getInt("buttonType");
							int qaStatus = bundle.getInt("qaStatus");
							
							// Only transitions from unsolved broadcast: 0 to 1 or 3 sends type 1,
							// and 0 to 2 sends type 0. Other changes are saved without a
							// broadcast.
							if (chatGroup.getQaStatus() != qaStatus) {
								if (chatGroup.getQaStatus() == QUESTION_STATUS_UNSOLVED 
										&& (qaStatus == QUESTION_STATUS_SOLVED || qaStatus == QUESTION_STATUS_CLOSED_BY_SYSTEM)) {
									
									sendBroadCast(1, 0);
								} else if (chatGroup.getQaStatus() == QUESTION_STATUS_UNSOLVED
										&& qaStatus == QUESTION_STATUS_CANCELED) {
									
									sendBroadCast(0, 0);
								}
							}
							
							chatGroup.setButtonType(buttonType);
							chatGroup.setQaStatus(qaStatus);
							ChatDbFactory.getChatGroupDbManager().saveChatGroup(context, chatGroup);// 更新本地
							
							switch (when) {
							case REFRESH_BUTTON_STATUS_WHEN_INIT: // 主页加载加载成功
								initData();
								break;
							case REFRESH_BUTTON_STATUS_WHEN_SEND_MESSAGE: //发送聊天信息成功(包含评价)
							case REFRESH_BUTTON_STATUS_WHEN_RECEIVE_MESSAGE: //接收到聊天信息
							case REFRESH_BUTTON_STATUS_WHEN_OPETATE_ERROR: //操作失败时
								dealWithTopAndBottom();
								break;
							}
						}
					}

					@Override
					public void onFailure(Object object) {
						if (when == REFRESH_BUTTON_STATUS_WHEN_INIT) {
							setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
						}
					}
				});
	}
	
	/**
	 * 设置当前页面状态,根据当前状态显示.
	 * @param stute
	 */
	private void setPageStatus(int stute) {
		switch (stute) {
		case PAGE_STATUS_LISTVIEW_1:					
			inputBarLayout.setVisibility(View.VISIBLE);
			statusView.showContentView();
			statusView.setVisibility(View.GONE);
			break;
		case PAGE_STATUS_LOAD_FAILED_2:// 加载失败
			hideInputView();
			statusView.setVisibility(View.VISIBLE);
			statusView.showFailed();
			break;
		case PAGE_STATUS_LOADING_3: // 加载中
			hideInputView();
			statusView.setVisibility(View.VISIBLE);
			statusView.showLoading();
			break;
		case PAGE_STATUS_NETWORK_ERROR_4: // 断网
			hideInputView();
			statusView.setVisibility(View.VISIBLE);
			statusView.showNetwork();
			break;
		}
	}
	/**
	 * A 1 px wide, 20 dp tall spacer used as the list footer to leave space under the last
	 * message.
	 */
	private View getBlankFootView() {
		View blankView = new View(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(1,	c_helper.c_fun.screen_dp_2_px(context, 20f));
		blankView.setLayoutParams(params);
		return blankView;
	}
	
	/**
	 * 退出该页面时,做出对当前的记录和页面存储进行保存.
	 */
	private void exit() {
		c_helper.c_fun.input_method_hide(context, inputEditText);
		updateLastChatSession();
		finish();
	}

	/**
	 * 更新当前最后一条聊天内容显示.
	 */
	private void updateLastChatSession() {
		if (!TextUtils.isEmpty(chatGroupId) && 
				chatDetails != null && chatDetails.size() > 0) {
			SessionBean sessionBean = ChatHelper.genarateSessionBeanByLastChatDetail(
							context, chatDetails.get(chatDetails.size() - 1), 0);
			NotifyData.getINotifyDb().saveSession(context, null, sessionBean);
			ChatBroadcastHelper.refreshSessionListBroadcast(context, chatGroupId);
		}
	}
	
	/**
	 * 注册广播.
	 */
	private void registerBroadCast() {
		IntentFilter intentFilter = new IntentFilter("weme.intent.receive_newmsg");
		intentFilter.setPriority(9);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("weme.intent.send_chat_msg_success");
		intentFilter2.addAction("weme.intent.send_chat_msg_failed");
		IntentFilter intentFilter3 = new IntentFilter("weme.intent.chat_socket_status_changed");
		// From API 33 the receivers are registered as not exported, so other apps' broadcasts do not
		// reach them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(newMsgBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(sendStatusBroadcastReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(socketStatusBroadcastReceiver, intentFilter3, Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(showExperienceDialogReceiver,
					new IntentFilter("weme.intent.show_experience_dialog"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(newMsgBroadcastReceiver, intentFilter);
			registerReceiver(sendStatusBroadcastReceiver, intentFilter2);
			registerReceiver(socketStatusBroadcastReceiver, intentFilter3);
			registerReceiver(showExperienceDialogReceiver, 
					new IntentFilter("weme.intent.show_experience_dialog"));
		}
	}
	
	/**
	 * 注销广播.
	 */
	private void unregisterBroadCast() {
		unregisterReceiver(newMsgBroadcastReceiver);
		unregisterReceiver(sendStatusBroadcastReceiver);
		unregisterReceiver(socketStatusBroadcastReceiver);
		unregisterReceiver(showExperienceDialogReceiver);
		
	}
	
	/**
	 * listView置底.
	 * @param avoid 是否需要间隔判断.
	 */
	private void scrollToBottom(boolean avoid) {
		if(listView != null){
			if (avoid) {
				if ((System.currentTimeMillis() - lastSrcollTime) > 200) {
					lastSrcollTime = System.currentTimeMillis();
				}else{
					Logg.i("ChatListActivity scrollToBottom return");
					return;
				}
			}
			MsgUtils.doWithMinTime(System.currentTimeMillis(), 100L, new IExpectTimeCallBack() {
				@Override
				public void callBack() {
					listView.setSelection(listView.getBottom());
				}
			});
		}
		
	}

	/**
	 * Updates the send status of the matching message for this group only: 0 on success and -1 on
	 * failure. Any image upload progress for that uuid is removed, then a list refresh without
	 * scrolling is posted.
	 */
	private BroadcastReceiver sendStatusBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						if ("weme.intent.send_chat_msg_success"
								.equals(intent.getAction())) {
							String chatGroupId = intent
									.getStringExtra("chatGroupId");
							String uuid = intent.getStringExtra("uuid");
							// A missing messageType reads as 12; only type 13 shows the reply-sent
							// toast.
							int messageType = intent.getIntExtra("messageType", 12);
							if (!TextUtils.isEmpty(chatGroupId) && chatGroupId.equals(QuestionChatActivity.this.chatGroupId)) {
								if (messageType == 13) {
									WemeDialogs.showSpecialToast(context, R.drawable.expression_cared_22, 13,
											getResources().getString(R.string.send_qa_reply_success));
								}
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
								// The constant value 3 is used here as a handler code, which
								// refreshes the list without scrolling.
								handler.sendEmptyMessage(REFRESH_BUTTON_STATUS_WHEN_OPETATE_ERROR);
							}
						} else if ("weme.intent.send_chat_msg_failed"
								.equals(intent.getAction())) {
							String chatGroupId = intent
									.getStringExtra("chatGroupId");
							if(!TextUtils.isEmpty(chatGroupId) && chatGroupId.equals(QuestionChatActivity.this.chatGroupId)){
								String uuid = intent.getStringExtra("uuid");
								String errorCode = intent
										.getStringExtra("errorCode");
								if (chatDetails != null && chatDetails.size() > 0) {
									for (ChatDetail chatDetail : chatDetails) {
										if (chatDetail.getUuid().equals(uuid)) {
											chatDetail.setSendStatus(-1);
											// A failure with the shielded-by-other-user code also
											// shows a shield toast for 4000 ms.
											if (AppErrorCode.HTTP_ERROR_CODE_CHAT_SHIELD_BY_OPPOSITE_USER_9.equals(errorCode)) {
												// 被屏蔽消息
												WemeDialogs.showShieldToast(context, 
														R.drawable.expression_cared_8, context.getString(R.string.chat_shield_tips), 4000);
											}
											break;
										}
									}
								}
								adapter.removeImageprogress(uuid);
								// The constant value 2 is used as a handler code, again a refresh
								// without scrolling.
								handler.sendEmptyMessage(REFRESH_BUTTON_STATUS_WHEN_RECEIVE_MESSAGE);
							}
						}
					}
				}
			};
			
    /**
     * 有新消息通知
     */
    private BroadcastReceiver newMsgBroadcastReceiver = new BroadcastReceiver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("weme.intent.receive_newmsg")) {
            	ChatDetail newChatDetail = (ChatDetail) intent.getSerializableExtra("ChatDetail");
            	if (newChatDetail != null && newChatDetail.getChatGroupId().equals(chatGroupId)) {
            		// Aborting only while visible leaves the broadcast for lower-priority
            		// receivers when the screen is stopped.
            		if (activityIsShow) {
						abortBroadcast();
					}
            		if (chatDetails == null) {
						chatDetails = new ArrayList<ChatDetail>();
					}
            		// The status check starts before the duplicate check, so a repeated message
            		// still refreshes the status. A uuid already in the list returns early and the
            		// message is not added twice. An empty list skips both.
            		if (chatDetails.size() > 0) {
            			getChatGroupStatusFromServer(REFRESH_BUTTON_STATUS_WHEN_RECEIVE_MESSAGE);
            			for (ChatDetail chatDetail : chatDetails) {
							if (newChatDetail.getUuid().equals(chatDetail.getUuid())) {
								return;
							}
						}
            		}
					chatDetails.add(newChatDetail);
					// The constant value 0 is used as a handler code, which refreshes the list and
					// scrolls to the end.
					handler.sendEmptyMessage(REFRESH_BUTTON_STATUS_WHEN_INIT);
				} else {
					List<ChatDetail> listChatDetail = (ArrayList<ChatDetail>) intent
							.getSerializableExtra("ChatDetails");
					if (listChatDetail != null && listChatDetail.size() > 0) {
						
						// Splits the batch: messages for this group go into tmpChatDetail, all
						// others into realChatDetail.
						List<ChatDetail> tmpChatDetail = new ArrayList<ChatDetail>();
						List<ChatDetail> realChatDetail = new ArrayList<ChatDetail>();
						for (ChatDetail chatDetail : listChatDetail) {
							if (chatDetail.getChatGroupId().equals(chatGroupId)) {
								tmpChatDetail.add(chatDetail);
							} else {
								realChatDetail.add(chatDetail);
							}
						}
						if (tmpChatDetail.size() > 0) {
							getChatGroupStatusFromServer(REFRESH_BUTTON_STATUS_WHEN_RECEIVE_MESSAGE);
							if (chatDetails == null) {
								chatDetails = tmpChatDetail;
							} else {
								chatDetails.addAll(tmpChatDetail);
							}
							handler.sendEmptyMessage(REFRESH_BUTTON_STATUS_WHEN_INIT);
						}
						// Other groups' messages go back as result extras for the next receiver;
						// when none remain and the screen is visible, the broadcast is aborted.
						if (realChatDetail.size() > 0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("ChatDetails",
									(Serializable) realChatDetail);
							setResultExtras(bundle);
						}else{
							if (activityIsShow) {
								abortBroadcast();
							}
						}
					
					}
				}
			}
		}
	};

	private BroadcastReceiver socketStatusBroadcastReceiver = new BroadcastReceiver() {
				@Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // Socket status changes only update the title text and icon.
                    String socketStatus = intent.getStringExtra("SocketConnectStatus");
                    initTitleTextView(socketStatus);
                }
            }
		};
	/**
	 * 弹出经验值广播
	 */
	private BroadcastReceiver showExperienceDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Shows the experience dialog from the JSON string extra; a string that does not parse
			// is only logged.
			if ("weme.intent.show_experience_dialog".equals(action)) {
				String json = intent.getStringExtra("JsonStr");
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject != null) {
						WemeDialogs.showUpdateProDialog(mActivity, "exp_action_id_reply", jsonObject, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Message codes: 0 refresh and scroll, 1 image progress from a DownloadInfo, 2 and 3 refresh
	 * without scrolling, 6 show the keyboard. Other codes are ignored.
	 */
	private Handler handler = new AvoidLeakHandler<QuestionChatActivity>(this) {
		@Override
		protected void handleMessageEx(Message msg, QuestionChatActivity act) {
			switch (msg.what) {
			case 0:
				refreshListView(true);
				break;
			case 1:
				// Code 1 comes from the upload handler given to ChatService in onCreate; the
				// progress is forwarded by uuid when the adapter exists.
				DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
				if (adapter != null) {
					adapter.updateImageProgress(downloadInfo.getUuid(),
							downloadInfo.getProgress());
				}
				break;
			case 2:
			case 3:
				refreshListView(false);
				break;
			case 6:
				c_helper.c_fun.input_method_show(mActivity, inputEditText);
				break;
			}
		}
	};

	/**
	 * 处理解决问题
	 */
	private void dealWithsolveQuestion() {
		topItemBtn.beginProgress();
		topItemBtn.setBackgroundResource(R.drawable.shape_gray_button);
		QuestionHttpHelper.solveQuestion(context, currentUserId, questionId,
				chatGroupId, channelId, serverHostId, new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						topItemBtn.setBackgroundResource(R.color.transparent);
						topItemBtn.showResultLabel(true);
						chatGroup.setButtonType(BUTTON_TYPE_NONE);
						chatGroup.setQaStatus(QUESTION_STATUS_SOLVED);
						showOperateButtonOrText();
						sendBroadCast(1, 0); // 发送广播
					}

					@Override
					public void onFailure(Object object) {
						topItemBtn.setBackgroundResource(R.color.transparent);
						topItemBtn.showResultLabel(false);
						if (object != null) {
							String errorCode = (String) object;
							if (AppErrorCode.HTTP_ERROR_CODE_QUESTION_ALREADY_SOLVED_24.equals(errorCode)) {
								WemeDialogs
										.showToast(
												context,
												0,
												14,
												getResources()
														.getString(
																R.string.question_already_solved));
								dealWithOperateStatusError(); // 问题已解决，刷新页面
							}
						}
					}
				});
		// 发送统计
		StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
				"7701", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
	
	/**
	 * 处理取消问题
	 */
	private void dealWithCancelQuestion() {
		topItemBtn.beginProgress();
		topItemBtn.setBackgroundResource(R.drawable.shape_gray_button);
		QuestionHttpHelper.cancelQuestion(context, currentUserId, questionId,
				chatGroupId, channelId, serverHostId, new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						topItemBtn.setBackgroundResource(R.color.transparent);
						topItemBtn.showResultLabel(true);
						chatGroup.setButtonType(BUTTON_TYPE_NONE);
						chatGroup.setQaStatus(QUESTION_STATUS_CANCELED);
						showOperateButtonOrText();
						sendBroadCast(0, 0);
					}

					@Override
					public void onFailure(Object object) {
						topItemBtn.setBackgroundResource(R.color.transparent);
						topItemBtn.showResultLabel(false);
						if (object != null) {
							String errorCode = (String) object;
							if (AppErrorCode.HTTP_ERROR_CODE_MASTER_HAD_REPLY_CANCEL_QUESTION_FAILED_23.equals(errorCode)) {
								WemeDialogs
										.showToast(
												context,
												0,
												14,
												getResources()
														.getString(
																R.string.master_had_reply_cancel_question_failed));
								dealWithOperateStatusError();
							} else if (AppErrorCode.HTTP_ERROR_CODE_QUESTION_NOT_EXSIT_25.equals(errorCode)) {
								WemeDialogs
								.showToast(
										context,
										0,
										14,
										getResources()
												.getString(
														R.string.question_not_exsit));
								finish();
							}
						}
					}
				});
		// 发送统计
		StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
				"7702", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
	
	/**
	 * Hides the stale button and fetches the real status, which redraws the bars through
	 * dealWithTopAndBottom.
	 */
	private void dealWithOperateStatusError(){
		topItemBtn.setVisibility(View.GONE);
		getChatGroupStatusFromServer(REFRESH_BUTTON_STATUS_WHEN_OPETATE_ERROR);
	}
	
	/**
	 * 根据socket状态设置标题
	 * @param socketStatus socket对应状态
	 */
	private void initTitleTextView(String socketStatus){
		if ("Success".equals(socketStatus)) {// 连接成功
			if (otherUserInfo != null) {
				nameTextV.setText(otherUserInfo.getNickname());
			}
			if (!currentUserIsMaster) {
				Drawable drawable = CommHelper.getDrawable(context,R.drawable.question_master);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				nameTextV.setCompoundDrawablePadding(c_helper.c_fun.screen_dp_2_px(context, 3));
				nameTextV.setCompoundDrawables(null, null, drawable, null);
			}
		} else if ("Connecting".equals(socketStatus)) {// 正在连接
			nameTextV.setCompoundDrawables(null, null, null, null);
			nameTextV.setText("收取信息中...");
		} else if ("Failed".equals(socketStatus)) {// 连接失败
			if (otherUserInfo != null) {
				nameTextV.setText(otherUserInfo.getNickname());
			}
			if(!currentUserIsMaster){
				Drawable drawable = CommHelper.getDrawable(context, R.drawable.question_master);
				drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				nameTextV.setCompoundDrawablePadding(c_helper.c_fun.screen_dp_2_px(context, 3));
				nameTextV.setCompoundDrawables(null, null,drawable,null);
			}
		} else {
			nameTextV.setCompoundDrawables(null, null, null, null);
			nameTextV.setText("收取信息中..");
		}
	}
	
	/**
	 * 切换语音/键盘输入框类型
	 * 
	 * @param audioMode
	 */
	private void changeAudioKeyboardMode(boolean audioMode) {
		if (audioMode) { // 语音输入
			c_helper.c_fun.input_method_hide(context, inputEditText);
			inputEditText.setVisibility(View.GONE);
			emojiImageV.setVisibility(View.VISIBLE);
			audioBtn.setVisibility(View.VISIBLE);
			audioKeyboardImageV.setImageResource(R.drawable.chat_input_keyboard);
			sendMode = false;
			picOrSendImageV.setImageResource(R.drawable.chat_input_pic);
			picOrSendImageV.setBackgroundResource(R.drawable.circle_bg_selector);
			if (isEmojiSelectShow) {
				isEmojiSelectShow = false;
				emojiLayout.setVisibility(View.GONE);
			}
		} else {
			inputEditText.setVisibility(View.VISIBLE);
			emojiImageV.setVisibility(View.VISIBLE);
			audioBtn.setVisibility(View.GONE);
			audioKeyboardImageV.setImageResource(R.drawable.chat_input_audio);
			if (inputEditText.getText().toString().length() > 0) {
				sendMode = true;
				picOrSendImageV.setImageResource(R.drawable.send_white);
				picOrSendImageV.setBackgroundResource(R.drawable.circle_green_bg_selector);
			}
		}
	}
	
	/**
	 * Progress dialog shown during shield requests; hiddenDialog dismisses it and sets it back to
	 * null.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * 初始化对话框
	 * 
	 * @param show_str
	 */
	private void initLoadingDialog(String show_str) {
		loadingDialog = new LoadingDialog(mActivity, true);
		loadingDialog.showProgress(show_str);
	}

	/**
	 * 隐藏对话框
	 * 
	 */
	private void hiddenDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 屏蔽功能出错提示
	 * 
	 * @param errorCodeStr
	 */
	private void shieldErrorShow(String errorCodeStr) {

		if ("2".equals(errorCodeStr)) {
			WemeDialogs.showToast(mActivity, 0,
					14,
					getResources().getString(R.string.comm_error_server));
		} else {
			if (c_helper.c_fun.is_network_ok(mActivity)) {
				WemeDialogs.showToast(mActivity, 0,
						14,
						getResources()
								.getString(R.string.comm_error_time_out));
			} else {
				WemeDialogs
						.showToast(
								mActivity,
								0,
								14,
								getResources().getString(
										R.string.comm_error_no_network));
			}
		}
	}

	/**
	 * 发送广播
	 * 
	 * @param type
	 *            广播类型 int
	 * @param star
	 */
	private void sendBroadCast(int type, int star) {
		Intent intent = new Intent("com.oblalio.group.question_status_changed");
		intent.putExtra("questionStatus", type);
		if (star > 0) {
			intent.putExtra("commentStar", star);
		}
		intent.putExtra("questionId", questionId);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Only onDown changes behaviour: each touch-down on the input marks the keyboard open, closes
	 * the emoji panel, shows the input method and records the input-click statistic.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
		@Override
		public boolean onDown(MotionEvent e) {
			isKeyOpen = true;
			emojiLayout.setVisibility(View.GONE);
			c_helper.c_fun.input_method_show(mActivity, inputEditText);
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
					StatisticsConstant.N5818_CHAT_QA_MYSELF_CLICK_INPUT_EDITTEXT, AppDefine.NA,
                    AppDefine.NA, AppDefine.NA, AppDefine.NA);
			// The default onDown result is returned so that the touch listener's return value
			// leaves normal EditText handling in place.
			return super.onDown(e);
		}
	}
	
}
