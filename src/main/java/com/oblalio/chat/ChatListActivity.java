/*
 * Runs a one-to-one chat screen between the signed-in user and the user named by the otherUserId
 * intent extra. Startup finds the pair's chat group in the local database or on the server, reads
 * stored messages into chatDetails a page at a time, and shows them through ChatListAdapter; older
 * pages are prepended as the user scrolls to the top. Text, emoji, image and audio messages are
 * built by ChatHelper, saved to the database, appended to chatDetails and handed off with a
 * broadcast. Send results, incoming messages and connection status come back through three
 * broadcast receivers, which update chatDetails and post codes to handler, a handler also
 * registered with ChatService. onCreate must bind views before addListeners creates recorderView,
 * and both must run before getIntentData configures the recorder and starts loading.
 */
package com.oblalio.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.chat.adapter.ChatListAdapter;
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
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 此为单聊 */
public class ChatListActivity extends BaseActivity {
    /** 屏蔽会话 */
    public static final String CHAT_STATUES_SHIELD = "1";
    /** 解除屏蔽 */
    public static final String CHAT_STATUES_UNSHIELD = "0";
    /**
     * Rows per database page. initViews adds the load-more header only when the first load yields
     * exactly this many messages. The top-of-list scroll handler drops the header once a page
     * returns fewer. getLastFiveMsgFromServer asks the server for pageSize / 4, that is 5,
     * messages.
     */
    private static final int pageSize = 20;// 每页记录数
    /**
     * Values passed to setPageStatus. The list state shows the input bar and hides statusView; the
     * three other states hide the input bar and show statusView's failed, loading or network view.
     */
    private static final int PAGE_STATUS_LISTVIEW_1 = 1;// 界面状态 正常界面
    private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;// 界面状态 加载失败

    private static final int PAGE_STATUS_LOADING_3 = 3;// 界面状态 加载中
    private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;// 界面状态 网络异常
    /**
     * True while the trimmed input text is non-empty; the pic-or-send button then sends the text
     * instead of opening the picture picker. Switching to audio mode forces it back to false.
     */
    private boolean sendMode = false;// 是否为发送模式
    private Context context;
    private RelativeLayout titleLayout;
    private ImageView backImageV;
    private TextView nameTextV;
    private TextView operateTextV;// 操作按钮
    private FrameLayout operateLayout;// 更多操作菜单
    private RelativeLayout chatLayout;// 聊天主页面
    private ListView listView; // 聊天列表
    /**
     * Message list shared with the adapter through refreshListView. Older database pages are
     * inserted at index 0, and sent or received messages are appended at the end.
     * getLastFiveMsgFromServer replaces the whole list object.
     */
    private List<ChatDetail> chatDetails = new ArrayList<ChatDetail>();
    /**
     * Read from the intent; when true, initViews posts handler code 6 after 200 ms to raise the
     * input method.
     */
    private boolean showKeyboard = false;// 是否弹出键盘 false
    /**
     * Inflated once in initViews. While it is attached as the list header (header count above
     * zero), the scroll handler and deleteAndRefresh treat older stored messages as still
     * available.
     */
    private View headView;// 加载更多头部
    /**
     * Set only for the duration of getDataFromLocal; the top-of-list scroll check skips loading
     * while it is true.
     */
    private boolean isLoadingMore = false;// 是否在加载更多
    /**
     * Set true when a touch scroll or fling starts and back to false when scrolling goes idle.
     */
    private boolean isScrolling = false;// 是否在滚动 正常状态下为false

    /**
     * Page counter passed to getChatInfoListByPage. It is incremented before each read, so the
     * first read asks for page 1; resetData sets it back to 0.
     */
    private int pageNum = 0;
    /**
     * Number of rows the latest getDataFromLocal call added. The scroll handler uses it to decide
     * whether to drop the header and which row to keep at the top after older messages are
     * prepended.
     */
    private int loadMsgSize = 0;// 记录从db中加载消息的个数
    /**
     * True from onResume until onStop. The emoji, resend and delete EventBus events and the
     * aborting of new-message broadcasts depend on it.
     */
    private boolean activityIsShow = true;
    private ChatListAdapter adapter;
    private ChatInfoDbManager dbHelper;

    private RelativeLayout inputBarLayout;
    private Button audioBtn;// 录音区域按钮
    private View audioKeyboardLayout;// 点击切换录音还是键盘
    private ImageView audioKeyboardImageV;// 显示录音还是键盘图标或文字
    private View emojiBtnLayout;// 表情区域按钮
    private ImageView emojiImageV;// 显示表情或键盘图标
    private EditText inputEditText;// 输入框
    private View picOrSendLayout;// 选择图片入口或发送布局
    private ImageView picOrSendImageV;// 选择图片入口或发送
    private FrameLayout emojiLayout;// 表情布局
    private FrameLayout bottomFrame;// 底部输入区域
    /**
     * True only while the emoji panel is shown. It is set in the delayed runnable of the emoji
     * button, and cleared by the back key, list touches, audio mode and the layout listener when
     * the keyboard appears.
     */
    private boolean isEmojiSelectShow = false;// 是否显示表情选择
    /**
     * Baseline captured on the first global layout that finds it still at 0, then reused by the
     * keyboard detection in addListeners. bottomLayoutHeight is recorded only in the translucent
     * status bar branch.
     */
    private int rootViewHeight = 0;// 根视图高度
    private int bottomLayoutHeight = 0;// 底部输入框高度
    private String currentUserId;// 登录用户 userId
    private String otherUserId;// 对方用户 userId
    private LoadingDialog loadingDialog;
    private StatusView statusView;
    private UserInfoBean myUserInfo;
    private UserInfoBean otherUserInfo;
    private String comeFrom;// 来自哪个页面
    private ChatGroup chatGroup;
    /**
     * Set from the chat group in loadData or getChatGroupFromServer. It keys the draft, the page
     * reads, the session update and the filters in both send and receive broadcasts.
     */
    private String chatGroupId;
    private String serverHostId;
    /**
     * Filled from the picker result in onActivityResult and cleared once every path has been
     * scheduled for sending.
     */
    private ArrayList<String> selectPicPaths = new ArrayList<String>();

    /**
     * Created on the first menu open and reused afterwards.
     */
    private WemeDialogs wemeDialogs; // 屏蔽菜单对话框
    /**
     * Rebuilt with a single entry each time the options menu opens. The entry is the unshield
     * label when the chat status equals CHAT_STATUES_SHIELD, and the shield label otherwise. The
     * item handler compares the chosen entry with shieldStr to pick the request.
     */
    private List<String> openterList = new ArrayList<String>(); // 屏蔽菜单选项
    private String shieldStr = ""; // 屏蔽当前会话字符串
    private String cannelShieldStr = ""; // 取消屏蔽当前会话字符串
    /**
     * Time of the last throttled scrollToBottom call; calls with shouldAvoid that arrive within
     * 200 ms of it return early.
     */
    private long lastSrcollTime = 0;// 用于防止scrollToBottom短时多次调用
    /**
     * Keyboard state last requested by this screen. It is set false when the emoji panel opens,
     * and true when the panel closes or the input box is touched. The layout listener falls back
     * to it when the bottom frame's height has changed.
     */
    private boolean isKeyOpen = true; // 键盘是否打开
    /**
     * Window position of bottomFrame at the first layout (bottomLocation) and at the current
     * layout (newbottomLocation); only index 1, the vertical coordinate, is compared.
     */
    private int[] bottomLocation = new int[2];
    private int[] newbottomLocation = new int[2];
    //语音录制
    private RecorderDialog recorderView;
    private ImageButton speakerBtn; //语音输入
    /**
     * Receives only touches on the input box; see MyOnGestureListener.
     */
    private GestureDetector editGuesture;// 触摸事件
    /**
     * Created in getIntentData and handed to the adapter in initViews and again in onResume. It is
     * paused in onPause, stopped when recording starts and released in onDestroy.
     */
    private AudioPlayer audioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order is required: findViews binds the widgets addListeners uses, addListeners
        // creates recorderView, and getIntentData then configures recorderView and may load and
        // show messages at once. context holds the application context and is used for the
        // database, inflation and broadcast calls throughout.
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.chat_list_activity);
        CommHelper.enableTintStatusbar(this);
        findViews();
        editGuesture = new GestureDetector(this, new MyOnGestureListener());
        addListeners();
        getIntentData();
        registerBroadCast();
        // Registers handler with ChatService; onDestroy sets it back to null.
        ChatService.setUpLoadHandler(handler);
        EventBus.getDefault().register(this);
        // These labels are both shown in the options menu and compared with the selected entry, so
        // the menu and its click handler must use these same strings.
        shieldStr = getResources().getString(R.string.deletechat_shield_tx);
        cannelShieldStr = getResources().getString(
                R.string.deletchat_remove_btn_tx);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that the getIntent calls in resetData read it.
        setIntent(intent);
        if (getIntent() != null) {
            String newOtherUserId = getIntent().getStringExtra("otherUserId");
            // Only a different otherUserId triggers resetData, which clears the loaded messages
            // and loads the new conversation; the same user keeps the current state.
            if (!otherUserId.equals(newOtherUserId)) {
                resetData();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the screen hidden, so the gated EventBus events and broadcast aborting stop
        // applying until onResume.
        activityIsShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityIsShow = true;
        // Reattaches the shared player to the adapter each time the screen returns.
        if (adapter != null)adapter.setAudioPlayer(audioPlayer);
        // Hides the group title bar; this screen uses its own title views.
        RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
        layout3.setVisibility(RelativeLayout.GONE);
        StatisticsUtil.statisticsDataHelper(context,
                StatisticsConstant.N4400_CHAT_LIST_PAGE, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }
    @Override
    protected void onPause() {
        super.onPause();
		// Pauses any playing voice message when the screen leaves the foreground, then calls
		// onCompletion as finished playback would.
		if(audioPlayer!=null && audioPlayer.isPlaying()){
			audioPlayer.pause();
			audioPlayer.onCompletion();
		}
        // Ends a recording still in progress when the screen is paused.
        if (recorderView.isShowing()) {
            recorderView.completeRecording();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown undoes onCreate's registrations: the EventBus subscription, the three receivers
        // and the handler given to ChatService.
        EventBus.getDefault().unregister(this);
        unregisterBroadCast();
        ChatService.setUpLoadHandler(null);
        audioPlayer.release();
        recorderView.destoryAudioManager();
        // The trimmed input is stored as a draft keyed by chatGroupId, and initViews restores it
        // on the next visit. Empty or whitespace-only input clears any old draft.
        if (!TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            ChatUtils.saveChatDraft(chatGroupId, inputEditText.getText()
                    .toString().trim());
        } else {
            ChatUtils.clearChatDraft(chatGroupId);
        }
        // exit hides the input method and updates the session list from the last stored message.
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back first closes an open emoji panel and consumes the key. Only when no panel is open
        // does it leave the screen, and it opens the home screen first when CommHelper.HOME_EXISTS
        // is false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEmojiSelectShow) {
                isEmojiSelectShow = false;
                emojiLayout.setVisibility(View.GONE);
                flag = true;
            } else {
                if (!CommHelper.HOME_EXISTS) {
                    EnterActivityUtil.enterHomeNormally(this);
                }
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     *
     * Function: EventBus 单聊事件界面通信消息 eventBus 接收消息
     */
    public void onEvent(ChatEventBusBean bean) {

        // Handles chat events. The emoji, big emoji, resend and delete types are ignored while the
        // screen is hidden; clearing history and status changes apply at once.
        if (bean != null) {
            switch (bean.getType()) {
            case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1:// 表情键盘删除
                if (activityIsShow) {
                    // Emits a delete key event so that the emoji keyboard's delete button edits
                    // the focused input.
                    ChatUtils.simulateKey(KeyEvent.KEYCODE_DEL);
                }
                break;

            case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2:// 表情键盘点击具体表情
                if (activityIsShow) {
                    // Inserts the emoji label at the cursor and re-renders the whole text through
                    // getEmojiSpannableString. For example, text "ab" with the cursor at 1 and a
                    // 4-character label gives "a" + label + "b", with the cursor moved to 1 + 4 =
                    // 5, just after the emoji.
                    StringBuffer text = new StringBuffer(inputEditText.getText()
                            .toString());
                    int imageId = (Integer) bean.getObject();
                    String emojiStr = EmoJiCardDefine
                            .getEmojiLabelByResourceId(imageId);
                    int curPosition = inputEditText.getSelectionEnd();
                    text.insert(curPosition, emojiStr);
                    SpannableString emojiSpannableString = EmojiUtils
                            .getEmojiSpannableString(context, text.toString());
                    inputEditText.setText(emojiSpannableString);
                    inputEditText.setSelection(emojiStr.length() + curPosition);
                }
                break;

            case ChatConstants.EVENTBUS_TYPE_SEND_BIG_EMOJI_3:// 点击U表情
                if (activityIsShow) {
                    // The event object is the big emoji id, which is sent directly as an emoji
                    // message.
                    sendEmojiMessage((String) bean.getObject());
                }
                break;

            case ChatConstants.EVENTBUS_TYPE_CLEAR_CHAT_HISTORY_4:// 删除掉所有的数据
                // With every message gone there is nothing left to page in, so the load-more
                // header is removed as well.
                chatDetails.clear();
                listView.removeHeaderView(headView);
                refreshListView(false);
                break;

            case ChatConstants.EVENTBUS_TYPE_UPDATE_CHAT_GROUP_STATUS_5:// 屏蔽状态改变
                // Keeps the local shield status in step, so the options menu offers the right
                // entry.
                chatGroup.setChatStatus((String) bean.getObject());
                break;

            case ChatConstants.EVENTBUS_TYPE_RESEND_MSG_6:// 重发消息
                if (activityIsShow) {
                    resendRefresh((ChatDetail) bean.getObject());
                }
                break;
            case ChatConstants.EVENTBUS_TYPE_DELETE_MSG_7:// 删除消息
                if (activityIsShow) {
                    // The event object is the uuid of the message to delete.
                    String uuid = (String) bean.getObject();
                    deleteAndRefresh(uuid);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     *
     * Function: 刷新重发消息
     *
     * @param resendChatDetail
     */
    private void resendRefresh(ChatDetail resendChatDetail) {
        // Finds the resent message by uuid, marks it with send status 1 and copies the new server
        // time, then refreshes without scrolling. Only the first match is changed.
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
     *
     * Function: 删除消息并刷新列表
     *
     * @param uuid
     */
    private void deleteAndRefresh(String uuid) {
        // 从数据库中删除
        dbHelper.deleteChatInfoByUuid(context, uuid);
        // The row has already been deleted from the database above, whether or not it is in
        // memory. The break right after remove ends the for-each before its iterator advances
        // again, which keeps the loop from throwing ConcurrentModificationException.
        if (chatDetails != null && chatDetails.size() > 0) {
            for (ChatDetail chatDetail : chatDetails) {
                if (chatDetail.getUuid().equals(uuid)) {
                    chatDetails.remove(chatDetail);
                    refreshListView(false);
                    break;
                }
            }
        }
        // 消息过少时从本地补充加载
        if (chatDetails != null && chatDetails.size() < 10
                && listView.getHeaderViewsCount() == 1) {
            // When fewer than 10 messages remain and the header is still attached, another page of
            // older messages is read. The list is not refreshed here, so the added rows appear on
            // the next refresh.
            getDataFromLocal();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case ChatConstants.REQUEST_CODE_50:// 多张图片图片选择
            if (resultCode == RESULT_OK && data != null) {
                selectPicPaths = data
                        .getStringArrayListExtra("selectPicPaths");
                if (selectPicPaths != null && selectPicPaths.size() > 0) {
                    // Picked images are sent one by one, each scheduled through doWithMinTime with
                    // a delay of its index × 500 ms: the first at 0 ms, the second at 500 ms and
                    // the third at 1000 ms. Each callback captures its own path, so clearing
                    // selectPicPaths and the picker's stored "chat" selection right away leaves
                    // the pending sends intact.
                    int index = 0;
                    for (final String imgPath : selectPicPaths) {
                        final long delayedTimeLong = index * 500;
                        MsgUtils.doWithMinTime(System.currentTimeMillis(),
                                delayedTimeLong, new IExpectTimeCallBack() {
                                    @Override
                                    public void callBack() {
                                        sendImageMessage(imgPath);
                                    }
                                });
                        index++;
                    }
                    selectPicPaths.clear();
                    SelectPicActivity.removeSelectPaths("chat");
                }
            }
            break;
        case RecognizerUtils.RECOGNIXER_REQUEST_CODE_5:// 语音输入框
            if (resultCode == RESULT_OK && data !=null) {
                // The recognizer result replaces the whole input and puts the cursor at the end.
                // speakerBtn passed the current text and cursor when it started the recognizer.
                String text = data.getStringExtra("text");
                inputEditText.setText(text);
                inputEditText.setSelection(inputEditText.length());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Binds every widget. It must run before addListeners and getIntentData, which use these
     * fields without null checks.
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
     * Wires all input handling and creates recorderView. Besides the click handlers, it sets the
     * scroll listener that pages in older messages and a global layout listener that detects the
     * keyboard.
     */
    private void addListeners() {
        // 点击标题快速查看顶部事件
        MsgUtils.clickTitleToTop(context, titleLayout, listView);
        backImageV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_helper.c_fun.input_method_hide(context, inputEditText);
                finish();
            }
        });
        
        //语音输入
        speakerBtn.setOnClickListener(new View.OnClickListener(){
        	// Starts speech input only when the network check passes.
        	@Override
        	public void onClick(View v) {
        		//语音输入框  textview 有数据的话 从光标处开始插入语音输入
        		if(HttpUtil.checkNetWorkStatus(context))RecognizerUtils.enterRecognizerActivity(ChatListActivity.this,"ChatListActivity",inputEditText.getText().toString(),inputEditText.getSelectionEnd());
        	}
        });


        // The options menu is rebuilt on each open from chatGroup's status. Shielding asks for
        // confirmation and checks the network before sending the request; unshielding sends at
        // once. On success either path updates chatGroup's status locally and shows a toast, and
        // failures go through shieldErrorShow. The layout only becomes visible in initViews, which
        // runs after chatGroup is set.
        operateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wemeDialogs == null) {
                    wemeDialogs = new WemeDialogs(mActivity);
                }
                openterList.clear();
                if (CHAT_STATUES_SHIELD.equals(chatGroup.getChatStatus())) {
                    openterList.add(cannelShieldStr);
                } else {
                    openterList.add(shieldStr);
                }
                wemeDialogs.showMenuListDialog(mActivity, otherNickname,
                        openterList,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                wemeDialogs.dismiss();
                                final String opeString = openterList
                                        .get(position);
                                // The entry text decides the action, so shieldStr and
                                // cannelShieldStr must be different strings.
                                if (opeString.equals(shieldStr)) {
                                    WemeTipsDialog wemeTipsDialog = new WemeTipsDialog(
                                            ChatListActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.shield_message_sure_show),
                                            0, new WemeAlertDialog
                                                    .AlertDialogListener() {
                                                @Override
                                                public void onOK() {
                                                    if (!c_helper.c_fun
                                                            .is_network_ok(ChatListActivity.this)) {
                                                        WemeDialogs
                                                                .showToast(
                                                                        ChatListActivity.this,
                                                                        0,
                                                                        14,
                                                                        getResources()
                                                                                .getString(
                                                                                        R.string.comm_error_no_network));
                                                    } else {
                                                        // The loading dialog stays up until onSuccess or
                                                        // onFailure calls hiddenDialog.
                                                        initLoadingDialog(getResources()
                                                                .getString(
                                                                        R.string.commit_loading_tx));
                                                        ChatSettingHttpHelper
                                                                .shieldChatHttp(
                                                                        ChatListActivity.this,
                                                                        otherUserId,
                                                                        chatGroupId,
                                                                        serverHostId,
                                                                        new AsyncTaskCallback() {
                                                                            @Override
                                                                            public void onSuccess(
                                                                                    Object object) {
                                                                                hiddenDialog();
                                                                                // Only the in-memory chatGroup changes here; nothing
                                                                                // in this class writes the status to the database.
                                                                                chatGroup
                                                                                        .setChatStatus(CHAT_STATUES_SHIELD);
                                                                                WemeDialogs
                                                                                        .showToast(
                                                                                                ChatListActivity.this,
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
                                                                                // The failure object's text is the error code.
                                                                                // shieldErrorShow treats "2" as a server error and
                                                                                // any other code as a timeout or a missing network.
                                                                                String errorCodeStr = object
                                                                                        .toString();
                                                                                shieldErrorShow(errorCodeStr);
                                                                            }
                                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });
                                    wemeTipsDialog.setOkString(mActivity
                                            .getResources().getString(
                                                    R.string.shield_tx));
                                    wemeTipsDialog.setCancelString(mActivity
                                            .getResources()
                                            .getString(
                                                    R.string.modify_error_cancel));
                                    wemeTipsDialog.show();
                                } else {// 取消屏蔽
                                    // Unshielding has no confirmation step and no network
                                    // precheck; a failure is reported through shieldErrorShow.
                                    initLoadingDialog(getResources()
                                            .getString(
                                                    R.string.commit_loading_tx));
                                    ChatSettingHttpHelper.removeShieldChatHttp(
                                            ChatListActivity.this, otherUserId,
                                            chatGroupId, serverHostId,
                                            new AsyncTaskCallback() {
                                                @Override
                                                public void onSuccess(
                                                        Object object) {
                                                    hiddenDialog();
                                                    chatGroup
                                                            .setChatStatus(CHAT_STATUES_UNSHIELD);
                                                    WemeDialogs.showToast(
                                                            ChatListActivity.this,
                                                            0,
                                                            14,
                                                            getResources()
                                                                    .getString(
                                                                            R.string.deletechat_remove_sheild_success));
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
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
            }
        });

        // Toggles between voice and typed input, depending on whether the record button is
        // showing.
        audioKeyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioBtn.getVisibility() == View.VISIBLE) {
                    changeAudioKeyboardMode(false);
                } else {
                    changeAudioKeyboardMode(true);
                }
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Runs on every edit. Trimmed non-empty text switches the right-hand button to
                // send; whitespace-only text switches it back to the picture entry.
                if (s != null) {
                    Editable editable = inputEditText.getText();
                    int len = editable.toString().trim().length();
                    if (len > 0) {
                        sendMode = true;
                        picOrSendImageV.setImageResource(R.drawable.send_white);
                        picOrSendImageV
                                .setBackgroundResource(R.drawable.circle_green_bg_selector);
                        // Text over 1000 characters is cut to its first 1000, and the cursor is
                        // clamped. For example, a paste that leaves 1005 characters with the
                        // cursor at 1003 yields 1000 characters with the cursor at 1000. setText
                        // re-enters this watcher, which now sees 1000 characters and stops.
                        if (len > 1000) {
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            String fullText = editable.toString();
                            String newStr = fullText.substring(0, 1000);
                            inputEditText.setText(newStr);
                            editable = inputEditText.getText();
                            int newLen = editable.length();
                            if (selEndIndex > newLen) {
                                selEndIndex = editable.length();
                            }
                            Selection.setSelection(editable, selEndIndex);
                            WemeDialogs
                                    .showToast(
                                            getApplicationContext(),
                                            0,
                                            5,
                                            getResources()
                                                    .getString(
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Touches on the input box go only to editGuesture, whose onDown hides the emoji panel and
        // raises the keyboard. The detector's return value decides whether the EditText still
        // handles the touch itself.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return editGuesture.onTouchEvent(event);
            }
        });

        picOrSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In send mode the text is sent only if the network check passes, and text that is
                // empty after trimming shows a toast instead. Otherwise the multi-picture picker
                // opens with REQUEST_CODE_50 and the "chat" key, and onActivityResult handles its
                // result.
                if (sendMode) {
                    if (HttpUtil.checkNetWorkStatus(context)) {
                        String messageText = inputEditText.getText().toString()
                                .trim();
                        if (TextUtils.isEmpty(messageText.trim())) {
                            WemeDialogs
                                    .showToast(
                                            context,
                                            0,
                                            13,
                                            "\u4e0d\u80fd\u53d1\u7a7a\u6d88\u606f\u54e6~");
                        } else {
                            sendTextMessage(messageText);
                        }
                    }
                } else {
                    MessageActivityEntry.enterPicSeletorForMulti(
                            ChatListActivity.this,
                            ChatConstants.REQUEST_CODE_50,
                            "chat", AppDefine.NA);
                }
            }
        });

        emojiBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji grid view is created on first use and kept in emojiLayout.
                if (emojiLayout.getChildCount() == 0) {
                    emojiLayout.addView(new ChatEmojiHolder(context, false)
                            .getView());
                }
                // Closing the panel shows the keyboard again. Opening it records isKeyOpen as
                // false, leaves voice mode and hides the keyboard. Only after 100 ms does it show
                // the panel and set isEmojiSelectShow, so until then the layout listener still
                // treats the panel as closed.
                if (isEmojiSelectShow) { // 输入法模式
                    isEmojiSelectShow = false;
                    emojiLayout.setVisibility(View.GONE);
                    emojiImageV.setImageResource(R.drawable.chat_input_emoji_icon);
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
                        public void run() {
                            isEmojiSelectShow = true; // 表情选择模式
                            emojiLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        });

        // Reload reruns loadData, while retry does so only after the network check passes.
        statusView.setOnReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HttpUtil.checkNetWorkStatus(context)) {
                    loadData();
                }
            }
        });
        
        // Created here, so getIntentData, which configures it, must run after addListeners.
        recorderView = new RecorderDialog(this);
        recorderView.setOnRecorderListener(new RecorderDialog.OnRecorderListener() {

            /** 录音以后发送语音消息 */
            @Override
            public void OnRecorderComplete(boolean isSuccess, String dir,
                    String fileName, String filePath, float recodeTime) {
                // recodeTime is only a fallback: the duration is re-read from the AMR file, and
                // the recorder's value cast to long is kept only if that read throws IOException.
                // The uuid is the file name without ".amr" ("abc.amr" gives "abc"), so the message
                // and its file share an id. sendAudioMessage drops a zero duration.
                if (isSuccess) {
                    long time = (long) recodeTime;
                    try {
                        time = ChatUtils.getAmrDuration(new File(filePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String uuid = fileName.replace(".amr", "");
                    sendAudioMessage(uuid, filePath, (int) time);
                }
            }

            @Override
            public void onRecorderStart() {
                // Starting a recording stops any voice playback.
                audioPlayer.stopAndCallback();//录音开始  停止播放 清除状态
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch on the list hides the keyboard and the emoji panel. Returning false lets
                // the list still scroll and handle item clicks.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    c_helper.c_fun.input_method_hide(context, inputEditText);
                    if (isEmojiSelectShow) { // 表情选择模式
                        isEmojiSelectShow = false;
                        emojiLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated by onScroll. It starts at -1, so no page loads before the first onScroll
            // report.
            private int firstVisibleItem = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case SCROLL_STATE_IDLE: // 停止滚动
                    isScrolling = false;
                    int offsetY = 0;
                    // On idle at the very top with the header attached, one older page is
                    // prepended, and the view is repositioned so the row that was at the top stays
                    // in view. For example, with 20 rows loaded that row moves to index 20, so the
                    // selection goes to 20 plus the header count. If fewer than 20 came back, the
                    // header is removed first, so no further loads trigger.
                    if (firstVisibleItem == 0 && !isScrolling
                            && !isLoadingMore
                            && listView.getHeaderViewsCount() > 0) {
                        // 向前加载数据，加20条,并设定到第一个焦点
                        getDataFromLocal();
                        refreshListView(false);
                        if (loadMsgSize < pageSize) {
                            listView.removeHeaderView(headView);
                        }
                        int timeHeight = 0;
                        // offsetY lowers that row by the header's height, plus 37 dp when the
                        // previous top row and the newest loaded row are at most 30000 ms apart by
                        // server time. For example, times 100000 and 125000 differ by 25000, so
                        // the 37 dp is added.
                        if (loadMsgSize > 0
                                && chatDetails.get(loadMsgSize)
                                        .getServerTime()
                                        - chatDetails.get(loadMsgSize - 1)
                                                .getServerTime() <= 30000) {
                            // 与下层数据的时间间隔不超过30秒时 补偿时间显示高度
                            timeHeight = c_helper.c_fun.screen_dp_2_px(
                                    getApplicationContext(), 37);
                        }
                        if (headView != null) {
                            offsetY = headView.getHeight() + timeHeight;
                        } else {
                            offsetY = timeHeight;
                        }
                        listView.setSelectionFromTop(loadMsgSize
                                + listView.getHeaderViewsCount(), offsetY);
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:// 触摸后滚动
                case SCROLL_STATE_FLING:// 手指离开屏幕前,用力滑了一下
                    // Any scroll the user starts hides the keyboard.
                    c_helper.c_fun.input_method_hide(context, inputEditText);
                    isScrolling = true;
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });

        // 监听键盘弹出与隐藏
        chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Decides on each layout pass whether the keyboard is open. With a
                        // translucent status bar, the bottom frame's height and vertical window
                        // position are compared with the first-layout baseline: same height and
                        // position means closed, same height but a new position means open, and a
                        // changed height falls back to isKeyOpen. When the root view is not taller
                        // than the list, the keyboard counts as closed. Otherwise the test below
                        // compares heights.
                        boolean isKey = false;
                        if (CommHelper.isOpentTintStatys()) {// 系统状态栏透明
                            if (rootViewHeight <= 0) {
                                rootViewHeight = listView.getRootView().getHeight();
                                bottomLayoutHeight = bottomFrame.getHeight();
                                bottomFrame.getLocationInWindow(bottomLocation);
                            }
                            if (rootViewHeight > listView.getHeight()) {
                                bottomFrame.getLocationInWindow(newbottomLocation);
                                int bottomHeight = bottomFrame.getHeight();
                                if (bottomLayoutHeight == bottomHeight && bottomLocation[1] == newbottomLocation[1]){
                                    //底部布局高度和位置都不变
                                    isKey = false;
                                }else if(bottomLayoutHeight == bottomHeight && bottomLocation[1] != newbottomLocation[1]){
                                    //底部布局高度不变位置变了
                                    isKey = true;
                                }else{
                                    //底部布局高度变了 沿用记录的键盘状态
                                    isKey = isKeyOpen;
                                }
                            }
                        } else {
                            if (rootViewHeight <= 0)rootViewHeight = chatLayout.getRootView().getHeight();
                            int heightDif = rootViewHeight - chatLayout.getHeight();
                            // The keyboard counts as open when the root view is over 140 dp taller
                            // than chatLayout. For example, if screen_dp_2_px gives 420 px for 140
                            // dp, a 1920 px root over an 1100 px chatLayout differs by 820 px,
                            // which counts as open.
                            if (heightDif > c_helper.c_fun.screen_dp_2_px(context, 140)) {
                                isKey = true;
                            } else {
                                isKey = false;
                            }
                        }
                        // An open keyboard closes the emoji panel and scrolls to the bottom with
                        // the 200 ms throttle, since layout passes can arrive close together. When
                        // the keyboard is closed, the emoji icon is reset unless the panel is
                        // showing.
                        if (isKey) {// 键盘弹出
                            emojiImageV.setImageResource(R.drawable.chat_input_emoji_icon);
                            if (isEmojiSelectShow) {
                                isEmojiSelectShow = false;
                                emojiLayout.setVisibility(View.GONE);
                            }
                            if (adapter != null && listView != null) {
                                scrollToBottom(true);
                            }
                        } else if (!isEmojiSelectShow) {
                            emojiImageV.setImageResource(R.drawable.chat_input_emoji_icon);
                        }
                    }
                });
    }

    /**
     * Function: 加载20条聊天记录
     */
    private void getDataFromLocal() {
        // Reads the next page of stored messages for this user and chat group and prepends them.
        // Both the page number and the current in-memory count go to getChatInfoListByPage.
        // loadMsgSize ends as the number of rows read, 0 when none. The adapter is not refreshed
        // here; callers refresh it or build it afterwards.
        isLoadingMore = true;
        pageNum++;
        loadMsgSize = 0; // 初始化
        List<ChatInfo> onepageChatInfos = dbHelper
                .getChatInfoListByPage(context, currentUserId, chatGroupId,
                        pageNum, pageSize, chatDetails.size());
        if (onepageChatInfos != null && onepageChatInfos.size() > 0) {
            loadMsgSize = onepageChatInfos.size();
            List<ChatDetail> onepageChatDetails = ChatHelper
                    .convertChatInfoToChatDetail(onepageChatInfos);
            if (onepageChatDetails != null) {
                chatDetails.addAll(0, onepageChatDetails);
            }
        }
        isLoadingMore = false;
    }

    /** 从服务器获取最近5条消息 */
    private void getLastFiveMsgFromServer() {
        // Used when nothing is stored locally, and asks for page 1 with pageSize / 4 = 5 messages.
        // On success the result replaces chatDetails outright, and initViews builds the adapter on
        // it. A missing-chat-group error closes the screen; any other failure shows the failed
        // state.
        ChatHttpHelper.GetHiChatMsgList(context, serverHostId, chatGroupId,
                currentUserId, 1, pageSize / 4, new AsyncTaskCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        chatDetails = (List<ChatDetail>) object;
                        initViews();
                    }

                    @Override
                    public void onFailure(Object object) {
                        if (object != null) {
                            String errorCode = (String) object;
                            if (AppErrorCode.HTTP_ERROR_CODE_QA_CHAT_GROUP_NOT_EXIT_13
                                    .equals(errorCode)) {
                                finish();
                                return;
                            }
                        }
                        setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
                    }
                });

    }

    /** 重置数据 */
    private void resetData() {
        // Clears the loaded messages and paging state and reloads for the otherUserId of the new
        // intent. The header is removed so that initViews decides again for the new conversation.
        // A missing id closes the screen.
        if (chatDetails != null) {
            chatDetails.clear();
        } else {
            chatDetails = new ArrayList<ChatDetail>();
        }
        otherUserId = "";
        currentUserId = UserInfoBean.getUserId(context);
        pageNum = 0;
        loadMsgSize = 0;
        isLoadingMore = false;
        isScrolling = false;
        listView.removeHeaderView(headView);
        otherUserId = getIntent().getStringExtra("otherUserId");
        comeFrom = getIntent().getStringExtra("comeFrom");
        if (TextUtils.isEmpty(otherUserId) || TextUtils.isEmpty(currentUserId)) {
            finish();
        } else {
            initTitle();
            loadData();
        }
    }

    private void getIntentData() {
        // Besides reading the intent, sets up the database manager, a new AudioPlayer, and the
        // recorder's folder and button. getChatGroupFromServer calls this method again after
        // saving a fetched group, so loadData then takes the database path.
        dbHelper = ChatDbFactory.getChatInfoDbManager();
        currentUserId = UserInfoBean.getUserId(context);
        audioPlayer = new AudioPlayer();
        recorderView.setWorkSpacePath(c_helper.c_file.get_app_dir_for_audio() + File.separator);
        recorderView.setControlButton(audioBtn);
        recorderView.setIsQAChat(false);
        if (getIntent() != null) {
            otherUserId = getIntent().getStringExtra("otherUserId");
            showKeyboard = Boolean.valueOf(getIntent().getBooleanExtra(
                    "showKeyboard", false));
            comeFrom = getIntent().getStringExtra("comeFrom");
            // Missing ids, or an otherUserId equal to the signed-in user, close the screen.
            if (TextUtils.isEmpty(otherUserId)
                    || TextUtils.isEmpty(currentUserId)
                    || currentUserId.equals(otherUserId)) {
                finish();
            } else {
                initTitle();
                loadData();
            }
        } else {
            finish();
        }
    }

    /**
     * Set in initTitle. It is shown as the title when the socket status is "Success" or "Failed",
     * and it titles the options menu.
     */
    private String otherNickname;

    private void initTitle() {
        // Both profiles must be in the local user database, or the screen closes. The title text
        // follows the socket status stored in preferences, and the menu stays hidden until
        // initViews.
        myUserInfo = UserInfoDbUtil.getUserInfo(context, currentUserId);
        otherUserInfo = UserInfoDbUtil.getUserInfo(context, otherUserId);
        if (myUserInfo == null || otherUserInfo == null) {
            finish();
        } else {
            statusView.setContentView(listView);
            otherNickname = otherUserInfo.getNickname();
            String socketStatus = c_preference.get(context,
                    "SocketConnectStatus");
            initTitleTextView(socketStatus);
            operateLayout.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // The chat group is looked up by the user pair. Without one, the loading state is shown
        // and the group is fetched from the server. With one, the first stored page is read; an
        // empty result falls back to the server, and otherwise the list is built.
        chatGroup = ChatDbFactory.getChatGroupDbManager().getHiChatGroup(
                context, currentUserId, otherUserId);
        if (chatGroup == null) {
            setPageStatus(PAGE_STATUS_LOADING_3);
            getChatGroupFromServer();
        } else {
            setPageStatus(PAGE_STATUS_LISTVIEW_1);
            chatGroupId = chatGroup.getChatGroupId();
            serverHostId = chatGroup.getServerHostId();
            getDataFromLocal();
            if (chatDetails == null || chatDetails.size() == 0) {
                getLastFiveMsgFromServer();
            } else {
                initViews();
            }
        }
    }

    private void initViews() {
        // Restores the draft saved in onDestroy, then shows the options menu.
        String chatText = ChatUtils.getChatDraft(chatGroupId);
        inputEditText.setText(EmojiUtils.getEmojiSpannableString(context, chatText));
        inputEditText.setSelection(chatText.length());
        operateTextV.setBackgroundResource(R.drawable.more_three_point);
        operateLayout.setVisibility(View.VISIBLE);
        // The blank footer is added only once. The load-more header is added only when exactly
        // pageSize messages were loaded and no header is attached yet.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(getBlankFootView());
        }
        if (chatDetails != null && chatDetails.size() == pageSize
                && listView.getHeaderViewsCount() == 0) {
            if (headView == null) {
                headView = LayoutInflater.from(context).inflate(
                        R.layout.chat_progress_headview, listView,
                        false);
            }
            listView.addHeaderView(headView);
        }
        // A new adapter wraps the current chatDetails list, so later in-place changes show after a
        // refresh. The selection moves to the last row, and the list is scrolled to the bottom
        // again after 100 ms. A keyboard request from the intent is posted as handler code 6 after
        // 200 ms, and a socket status check is broadcast; the title follows the socket status
        // receiver.
        adapter = new ChatListAdapter(this, chatDetails, myUserInfo, otherUserInfo);
        adapter.setAudioPlayer(audioPlayer);
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount()); // 初始加载 最后一条可见
        scrollToBottom(false);
        if (showKeyboard) {
            handler.sendEmptyMessageDelayed(6, 200);
        }
        ChatBroadcastHelper.sendCheckSocketStatusBroadcast(context);
    }

    private void refreshListView(boolean scrollToBottom) {
        // setData is repeated because chatDetails may have been replaced by a new list object.
        // Before initViews creates the adapter this does nothing. Only sendMessage and handler
        // code 0 pass true to scroll.
        if (adapter != null) {
            adapter.setData(chatDetails);
            adapter.notifyDataSetChanged();
            if(scrollToBottom)scrollToBottom(false);
        }
    }

    private void sendImageMessage(String imgPath) {
        // Empty paths are ignored; the image message then goes through sendMessage like every
        // other type.
        if (!TextUtils.isEmpty(imgPath)) {
            ChatDetail chatDetail = ChatHelper.createImageChatDetail(context,
                    currentUserId, serverHostId, chatGroupId, imgPath,
                    11);
            sendMessage(chatDetail);
        }
    }
    
    private void sendAudioMessage(String uuid, String filePath, int audioTime) {
        // A recording with an empty path or zero duration is not sent.
        if (!TextUtils.isEmpty(filePath) && audioTime != 0) {
        	ChatDetail chatDetail = ChatHelper.createAudioChatDetail(context, uuid,
        			currentUserId,serverHostId, chatGroupId, filePath,audioTime,11);
        	sendMessage(chatDetail);
        }
    }

    private void sendTextMessage(String messageText) {
        // Special characters are replaced before the message is built. The input and its stored
        // draft are cleared before sending, so onDestroy does not save the sent text again.
        String safeText = StringUtil.replaceAllSpecialChar(messageText);
        ChatDetail chatDetail = ChatHelper.createTextChatDetail(context,
                currentUserId, serverHostId, chatGroupId, safeText,
                11);
        inputEditText.setText("");
        ChatUtils.clearChatDraft(chatGroupId);
        sendMessage(chatDetail);
    }

    private void sendEmojiMessage(String emojiId) {
        ChatDetail chatDetail = ChatHelper.createEmojiChatDetail(context,
                currentUserId, serverHostId, chatGroupId, emojiId,
                11);
        sendMessage(chatDetail);
    }

    private void sendMessage(ChatDetail chatDetail) {
        // The database row is saved before the message joins chatDetails, whose size
        // getDataFromLocal passes as its paging offset. The list then scrolls to the bottom, and a
        // broadcast hands the message off. The send result returns by uuid through
        // sendStatusBroadcastReceiver.
        ChatInfo chatInfo = ChatHelper.convertChatDetailToChatInfo(context,
                chatDetail);
        dbHelper.saveChatInfo(context, chatInfo);
        if (chatDetails == null) {
            chatDetails = new ArrayList<ChatDetail>();
        }
        chatDetails.add(chatDetail);
        refreshListView(true);
        ChatBroadcastHelper.sendMsgToSvrBroadcast(context, chatDetail);
    }

    private void getChatGroupFromServer() {
        // Without a network the network error state is shown. A fetched group is saved, and
        // getIntentData runs again, which reloads from the database. A null result or a failure
        // shows the failed state.
        if (!c_helper.c_fun.is_network_ok(context)) {
            setPageStatus(PAGE_STATUS_NETWORK_ERROR_4);
        } else {
            ChatHttpHelper.GetChatGroup(context, currentUserId, otherUserId,
                    new AsyncTaskCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null) {
                                chatGroup = (ChatGroup) object;
                                chatGroupId = chatGroup.getChatGroupId();
                                serverHostId = chatGroup.getServerHostId();
                                ChatDbFactory.getChatGroupDbManager()
                                        .saveChatGroup(context, chatGroup);
                                setPageStatus(PAGE_STATUS_LISTVIEW_1);
                                getIntentData();
                            } else {
                                setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
                            }
                        }

                        @Override
                        public void onFailure(Object object) {
                            setPageStatus(PAGE_STATUS_LOAD_FAILED_2);
                        }
                    });
        }
    }

    private void setPageStatus(int stute) {
        // Any other value leaves the views unchanged.
        switch (stute) {
        case PAGE_STATUS_LISTVIEW_1:// 显示列表状态
            inputBarLayout.setVisibility(View.VISIBLE);
            statusView.showContentView();
            statusView.setVisibility(View.GONE);
            break;
        case PAGE_STATUS_LOAD_FAILED_2:// 加载失败
            inputBarLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.showFailed();
            break;
        case PAGE_STATUS_LOADING_3:// 加载中
            inputBarLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.showLoading();
            break;
        case PAGE_STATUS_NETWORK_ERROR_4:// 网络错误
            inputBarLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.showNetwork();
            break;
        }
    }

    /**
     * 
     * Function: 创建列表底部空白视图
     * 
     */
    private View getBlankFootView() {
        // A 1 px wide, 20 dp tall spacer below the last message.
        View blankView = new View(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(1,
                c_helper.c_fun.screen_dp_2_px(context, 20));
        blankView.setLayoutParams(params);
        return blankView;
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new AvoidLeakHandler<ChatListActivity>(this) {
        @Override
        protected void handleMessageEx(Message msg,
                ChatListActivity object) {
            // Code 0 refreshes and scrolls to the bottom after new messages arrive. Codes 2 and 3
            // refresh in place after a send result, and 6 shows the keyboard. Code 1 carries a
            // DownloadInfo whose progress the adapter shows for that uuid. Other codes are
            // ignored.
            switch (msg.what) {
            case 0:// 收到新消息 刷新列表并滚动到底部
                refreshListView(true);
                break;
            case 2: // 发送失败，必须刷新
            case 3:// 发送成功
                refreshListView(false);
                break;
            case 6:// 弹出输入法
                c_helper.c_fun.input_method_show(mActivity, inputEditText);
                break;
            case 1:// 图片上传进度改变
                DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
                if (adapter != null) {
                    adapter.updateImageProgress(downloadInfo.getUuid(),
                            downloadInfo.getProgress());
                }
                break;
            }
        }
    };

    private BroadcastReceiver sendStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only results for this chat group are handled. Success sets send status 0 and failure
            // sets -1 on the message with the matching uuid. Either way the image progress for
            // that uuid is cleared before the handler refreshes.
            if (intent != null) {
                String action = intent.getAction();
                if ("weme.intent.send_chat_msg_success".equals(action)) {
                    String chatGroupId = intent.getStringExtra("chatGroupId");
                    String uuid = intent.getStringExtra("uuid");
                    if (!TextUtils.isEmpty(chatGroupId)
                            && chatGroupId.equals(ChatListActivity.this.chatGroupId)) {
                        if (chatDetails != null && chatDetails.size() > 0) {
                            for (ChatDetail chatDetail : chatDetails) {
                                if (chatDetail.getUuid().equals(uuid)) {
                                    chatDetail
                                            .setSendStatus(0);
                                    break;
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.removeImageprogress(uuid);
                        }
                        handler.sendEmptyMessage(3);
                    }
                } else if ("weme.intent.send_chat_msg_failed".equals(action)) {
                    String chatGroupId = intent.getStringExtra("chatGroupId");
                    if (!TextUtils.isEmpty(chatGroupId)
                            && chatGroupId.equals(ChatListActivity.this.chatGroupId)) {
                        String uuid = intent.getStringExtra("uuid");
                        String errorCode = intent.getStringExtra("errorCode");
                        if (chatDetails != null && chatDetails.size() > 0) {
                            for (ChatDetail chatDetail : chatDetails) {
                                if (chatDetail.getUuid().equals(uuid)) {
                                    chatDetail
                                            .setSendStatus(-1);
                                    // A failure coded as shielded by the other user also shows a
                                    // shield toast for 4000 ms.
                                    if (AppErrorCode.HTTP_ERROR_CODE_CHAT_SHIELD_BY_OPPOSITE_USER_9
                                            .equals(errorCode)) {
                                        WemeDialogs
                                                .showShieldToast(
                                                        context,
                                                        R.drawable.expression_cared_8,
                                                        getResources()
                                                                .getString(
                                                                        R.string.chat_shield_tips),
                                                        4000);
                                    }
                                    break;
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.removeImageprogress(uuid);
                        }
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }
    };

    private BroadcastReceiver newMsgBroadcastReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // A single "ChatDetail" extra for this chat group is appended unless its uuid is
            // already listed. While the screen is visible the broadcast is aborted, before the
            // duplicate check, so lower-priority receivers do not get it.
            if (intent.getAction().equals(
                    "weme.intent.receive_newmsg")) {
                ChatDetail newChatDetail = (ChatDetail) intent
                        .getSerializableExtra("ChatDetail");
                if (newChatDetail != null
                        && newChatDetail.getChatGroupId().equals(chatGroupId)) {
                    if (activityIsShow) {
                        abortBroadcast();
                    }
                    if (chatDetails == null) {
                        chatDetails = new ArrayList<ChatDetail>();
                    }
                    if (chatDetails.size() > 0) {
                        for (ChatDetail chatDetail : chatDetails) {// 判断是否重复
                            if (newChatDetail.getUuid().equals(
                                    chatDetail.getUuid())) {
                                return;
                            }
                        }
                    }
                    chatDetails.add(newChatDetail);
                    handler.sendEmptyMessage(0);

                } else {
                    // Otherwise the "ChatDetails" batch extra is split by chat group. For example,
                    // with three messages, two for this group and one for another, the two are
                    // appended and refreshed, and the result extras pass only the other one on to
                    // later receivers. If all of them were for this group and the screen is
                    // visible, the broadcast is aborted.
                    List<ChatDetail> listChatDetail = (ArrayList<ChatDetail>) intent
                            .getSerializableExtra("ChatDetails");
                    if (listChatDetail != null && listChatDetail.size() > 0) {
                        List<ChatDetail> myGroupChatDetails = new ArrayList<ChatDetail>();
                        List<ChatDetail> otherGroupChatDetails = new ArrayList<ChatDetail>();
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
                                chatDetails.addAll(myGroupChatDetails);
                            }
                            handler.sendEmptyMessage(0);
                        }

                        if (otherGroupChatDetails.size() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ChatDetails",
                                    (Serializable) otherGroupChatDetails);
                            setResultExtras(bundle);
                        } else if (activityIsShow) {
                            abortBroadcast();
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
                // The status string drives the title text; a missing extra gives null, which shows
                // the default receiving text.
                String socketStatus = intent.getStringExtra("SocketConnectStatus");
                initTitleTextView(socketStatus);
            }
        }
    };

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter(
                "weme.intent.receive_newmsg");
        // Priority 9 orders this receiver among the receivers of the ordered new-message
        // broadcast. This matters because it may abort the broadcast or rewrite its extras.
        intentFilter.setPriority(9);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2
                .addAction("weme.intent.send_chat_msg_success");
        intentFilter2
                .addAction("weme.intent.send_chat_msg_failed");
        IntentFilter intentFilter3 = new IntentFilter(
                "weme.intent.chat_socket_status_changed");
        // From API 33 the receivers are registered as not exported, so other apps' broadcasts do
        // not reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(newMsgBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(sendStatusBroadcastReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(socketStatusBroadcastReceiver, intentFilter3, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(newMsgBroadcastReceiver, intentFilter);
            registerReceiver(sendStatusBroadcastReceiver, intentFilter2);
            registerReceiver(socketStatusBroadcastReceiver, intentFilter3);
        }
    }

    private void unregisterBroadCast() {
        // Called from onDestroy, mirroring registerBroadCast in onCreate.
        unregisterReceiver(newMsgBroadcastReceiver);
        unregisterReceiver(sendStatusBroadcastReceiver);
        unregisterReceiver(socketStatusBroadcastReceiver);
    }

    /**
     * 
     * Function: 滚动到列表底部
     * 
     */
    private void scrollToBottom(boolean shouldAvoid) {
        if (listView != null) {
            // Calls with shouldAvoid, made by the layout listener, are dropped within 200 ms of
            // the previous one; other calls always go ahead. The selection is then applied through
            // doWithMinTime with 100 ms.
            if (shouldAvoid) {
                // 200毫秒内不重复滚动
                if (System.currentTimeMillis() - lastSrcollTime <= 200) {
                    return;
                } else {
                    lastSrcollTime = System.currentTimeMillis();
                }
            }
            MsgUtils.doWithMinTime(System.currentTimeMillis(), 100,
                    new IExpectTimeCallBack() {
                        @Override
                        public void callBack() {
                            listView.setSelection(listView.getBottom());
                        }
                    });
        }
    }

    /**
     * Function: 隐藏输入法、更新会话并关闭界面
     */
    private void exit() {
        // Called from onDestroy; it hides the keyboard and updates the session list before calling
        // finish.
        c_helper.c_fun.input_method_hide(context, inputEditText);
        updateLastChatSession();
        c_helper.c_fun.input_method_hide(context, inputEditText);
        finish();
    }

    /**
     * 
     * Function: 单聊界面finish前用最后一条消息更新会话
     * 
     */
    private void updateLastChatSession() {
        // Does nothing without a chatGroupId. Otherwise the latest stored message becomes the
        // session entry, and a broadcast asks the session list to refresh this group. With no
        // stored message nothing changes.
        if (!TextUtils.isEmpty(chatGroupId)) {
            ChatInfo chatInfo = dbHelper.getLastChatInfo(context, currentUserId,
                    chatGroupId);
            if (chatInfo != null) {
                SessionBean sessionBean = ChatHelper
                        .genarateSessionBeanByLastChatDetail(context,
                                ChatHelper.convertChatInfoToChatDetail(chatInfo),
                                0);
                NotifyData.getINotifyDb().saveSession(context, null, sessionBean);
                ChatBroadcastHelper.refreshSessionListBroadcast(context,
                        chatGroupId);
            }
        }

    }

    private void initTitleTextView(String socketStatus) {
        // "Success" and "Failed" both show the other user's nickname. "Connecting" shows a
        // receiving text, and any other value, including null, shows the same text with two dots.
        if ("Success".equals(socketStatus)) {
            nameTextV.setText(otherNickname);
        } else if ("Connecting".equals(socketStatus)) {
            nameTextV.setText("收取信息中...");
        } else if ("Failed".equals(socketStatus)) {
            nameTextV.setText(otherNickname);
        } else {
            nameTextV.setText("收取信息中..");
        }
    }

    public void initLoadingDialog(String show_str) {
        // Each call makes a new dialog. hiddenDialog dismisses the current one and clears the
        // field, so a second hiddenDialog does nothing.
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.showProgress(show_str);
    }

    public void hiddenDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 
     * Function: 显示语音选择还是文字选择
     * 
     * @param audioMode
     *            true 显示语音
     */
    private void changeAudioKeyboardMode(boolean audioMode) {
        // Voice mode hides the keyboard and input box, shows the record button, resets the
        // right-hand button to the picture entry and closes the emoji panel. Text mode restores
        // the input and turns send mode back on if any text, even whitespace, is present; the text
        // watcher, by contrast, trims first.
        if (audioMode) {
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
                picOrSendImageV
                        .setBackgroundResource(R.drawable.circle_green_bg_selector);
            }
        }
    }

    // 对屏蔽时候给出的网络提示进行统一处理
    public void shieldErrorShow(String errorCodeStr) {
        // "2" means a server error. Any other code shows a timeout when the network is up and a
        // no-network message otherwise.
        if ("2".equals(errorCodeStr)) {
            WemeDialogs
                    .showToast(
                            this,
                            0,
                            14,
                            getResources().getString(
                                    R.string.comm_error_server));
        } else {
            if (c_helper.c_fun.is_network_ok(this)) { // 网络正常，提示超时
                WemeDialogs.showToast(this, 0, 14,
                        getResources().getString(R.string.comm_error_time_out));
            } else {
                WemeDialogs.showToast(this, 0, 14,
                        getResources().getString(R.string.comm_error_no_network));
            }
        }
    }

    /**
     * Gesture handling for the input box. onDown hides the emoji panel, records the keyboard as
     * open and raises it.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) { // 单击点抬起动作，认为单击事件
            // Single taps keep the default behavior.
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            emojiLayout.setVisibility(View.GONE); // 隐藏表情
            isKeyOpen = true;
            c_helper.c_fun.input_method_show(mActivity, inputEditText);
            return super.onDown(e);
        }
    }
}
