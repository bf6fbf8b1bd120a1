/*
 * Runs the screen for writing a new channel post or strategy guide, or for editing an existing
 * message, with a title field, a body field and a drag-sortable list of images that each carry a
 * description. onCreate reads the intent extras and uses the ComeFrom value to choose send or edit
 * mode and topic or strategy type. It then restores a saved draft or the edited message into the
 * fields and into listItemInfo. Picker results, drops and description edits change that list, and
 * sending, previewing and draft saving read it through getTopicImgBean. Sending validates the
 * input, builds a ChannelMessageDetail, stores it locally, broadcasts it for upload, posts it on
 * EventBus and deletes the draft, while leaving with back saves the draft on a background
 * executor.
 */
package com.oblalio.message.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.holder.ChatEmojiHolder;
import com.oblalio.chat.utils.ChatConstants;
import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.recognizer.RecognizerUtils;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.library.helper.c_helper.c_file;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.group.tabs.TopicFragment;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.DraftChannelMessageDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.main.adapter.TopicEditAdapter;
import com.oblalio.message.main.bean.DraftMessageBean;
import com.oblalio.message.main.bean.ItemInfo;
import com.oblalio.message.main.bean.TopicImgTxBean;
import com.oblalio.message.main.draglist.DragSortListView;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.reply.view.NewArticleView;
import com.oblalio.message.util.EmoJiCardDefine;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布或编辑帖子和攻略
 */

public class TopicInputActivity extends BaseActivity {

    /**
     * Send mode covers the group and strategy entries, and saveDrafInfo reads or writes drafts
     * only when operationType holds this value.
     */
    private final static int OPERATION_TYPE_SEND = 1; // 操作类型,发送状态

    /**
     * Edit mode is chosen for any ComeFrom value other than the group or strategy entries, and no
     * draft is loaded for it in setData.
     */
    private final static int OPERATION_TYPE_EDIT = 2; // 操作类型,编辑状态

    /**
     * Separator that getTopicImgBean writes between image paths and that setData passes to split
     * to turn a draft's image string back into paths. Three images give two separators.
     */
    public static final String DRAFT_IMG_SPLITE = ":" + NewArticleView.IMAGE_SYMBOL_PATTERN; // 字符串分割图片url用的特殊符号

    /**
     * Only a toast fires once the title reaches 30 characters; nothing in this class truncates the
     * title.
     */
    private static final int TITLE_MAX_LENGTH = 30; // 标题字数提示上限

    /**
     * checkAndSendMessage rejects a trimmed body longer than this, and InputNumberTips warns from
     * this length on.
     */
    private static final int MAX_LENGTH = 3000; // 正文字数上限

    /**
     * From 2000 up to 2999 characters the counter shows how many are left in green. For example,
     * 2500 typed shows 500.
     */
    private static final int MORE_THAN_HALF_LENGTH = 2000;

    /**
     * Values of the ComeFrom extra read by setData. Any other value, including a missing extra,
     * falls into the edit branch.
     */
    public static final String COMEFROM_GROUP = "comefrom_group"; // 从群组进入

    public static final String COMEFROM_EDITE = "comefrom_edite"; // 从编辑过的消息列表进入编辑

    public static final String COMEFROM_STRATEGY = "comefrom_strategy";// 发布攻略的入口

    /**
     * sendType selects the hints in setData, the messageType 1 or 9 in getMessageDetail, and the
     * draft lookup and save calls.
     */
    private final static int SEND_TYPE_TOPIC = 1; // 发帖

    private final static int SEND_TYPE_STRATEGY = 2; // 攻略

    /**
     * Written by the focus listeners in setEdtFocusChange and read by showKeyBoard and
     * gotoRecognizerActivity to pick the target field.
     */
    private static final int FOCUS_TYPE_COTENT = 0; // 正文获得焦点

    private static final int FOCUS_TYPE_STRATEGY = 1; // 标题获得焦点

    /**
     * Shown only while at least one image row exists; setSelctPicNumber toggles it together with
     * the count badge.
     */
    private View editItemView; // 底部item的容器视图

    /**
     * Tapping it opens the multi-picture picker, which is refused once 9 images are in the list.
     */
    private RelativeLayout editSelectImgRelat;

    private TextView selectImgNumber; // 选择图片的个数

    private EditText strategyEdt; // 攻略标题的EditText

    private EditText contentEedt; // 正文的EditText

    private TextView contentTxtNumTv; // 正文输入字数提示tv

    private Button scanBtn; // 预览按钮

    private TextView titleTextView; // 顶部标题栏TextView

    private Button sendBtn; // 发送按钮

    private ImageView backImageV; // 顶部标题返回键

    /**
     * Carries dragHeadView (title, body and no-network banner) as its header, so the text fields
     * scroll together with the image rows.
     */
    private DragSortListView dragListView; // 拖动的listview

    private View headNonetworkLinear; // 无网络显示的视图

    private TopicEditAdapter editAdapter; // listview的适配器

    /**
     * Handed to TopicEditAdapter in initAdapter. Later code changes it in place with clear, addAll
     * and add and then calls notifyDataSetChanged.
     */
    private ArrayList<ItemInfo> listItemInfo = new ArrayList<ItemInfo>(); // listview的数组数据

    private View dragHeadView; // listview头部布局

    /**
     * When non-zero, checkAndSendMessage builds a reward message of type 3 with this coin count
     * instead of calling getMessageDetail.
     */
    private int rewardCoinNum = 0;

    private ImageView emojiImg;

    private FrameLayout emojiView;

    /**
     * Paths filled from a restored draft or picker results. clearInputContent and onDestroy empty
     * it.
     */
    private ArrayList<String> selectPicPaths = new ArrayList<String>();

    /**
     * Read from the intent. setData, sending and draft saving read its channel id without a null
     * check.
     */
    private ChannelBean channelBean; // 频道的数据

    private TextView editItemTv;

    private LinearLayout editSpeakerLinear; // 编辑帖子的语音按钮

    private int focusType = FOCUS_TYPE_COTENT; // 当前获得焦点的输入框：0代表正文，1代表标题

    private String comeFrom;

    private int sendType = SEND_TYPE_TOPIC; // 编辑状态：1.发帖；2.攻略；

    private int operationType = OPERATION_TYPE_SEND; // 操作类型：1.发送；2.编辑；

    /**
     * Refreshed from the size of listItemInfo on each picker tap; at 9 a toast is shown and the
     * picker is not opened.
     */
    private int httPicNumbuer = 0; // 已选图片的个数

    /**
     * Built by searchwidthHeight just before an edit is saved and keyed by image path, so ratios
     * stored for images kept from the original message can be reused.
     */
    private Map<String, String> imgRatiosMap = null;

    private Map<String, String> imgWHsMap = null;

    /**
     * In edit mode this is the message being changed, and getMessageDetail returns it. In send
     * mode it carries the strategy category ids and is replaced by the built message when sending
     * or previewing.
     */
    private ChannelMessageDetail mainMessageDetail;

    private TopicInputActivity activity;

    /**
     * Runs saveDrafInfo work off the UI thread. onDestroy shuts it down.
     */
    public ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);

    /**
     * Empty until setData loads a draft. saveDrafInfo(false) deletes the draft with this id.
     */
    public String draftId = "";// 草稿箱的草稿表id

    public boolean isListSoller = false;

    /**
     * Guards the send button against repeat taps. It is set true before validation and then takes
     * the validation result, so a failed check allows another tap while a success ignores later
     * ones.
     */
    private boolean bSend = false; // 发帖是否成功 true发送成功

    /**
     * Blocks a second preview from starting while the first is still inside the click handler.
     */
    private boolean isPreviews = false; // 是否点击预览

    /**
     * True between onResume and onStop. onEvent ignores emoji events while it is false.
     */
    private boolean activityIsShow = true;

    public int scollY = 0;

    /**
     * Set only in edit mode, to 9 or 11 from the edited message. Value 11 makes a topic follow the
     * strategy rules: content type 3007, images required, and a title needed for the preview
     * button.
     */
    private int mMessageType = 0; // 消息类型

    /**
     * Draft found in setData, or created in saveDrafInfo when none existed.
     */
    private DraftMessageBean draftMessageBean; // 帖子和攻略草稿箱保存的信息

    private LoadingDialog loadingDialog;

    /**
     * Copy of focusType taken when the recognizer launches, so its result goes to the field that
     * had focus at that moment.
     */
    private int recognizerType = FOCUS_TYPE_COTENT;

    /**
     * Set by onEvent just before setText, so the body watcher skips its own emoji re-conversion
     * once.
     */
    private boolean isManualSmallEmoji; // 是否从表情栏手动插入表情

    int heightDif;

    int keyBoradHeight;

    int rootViewHeight;

    /**
     * Static mirror of the image count. onCreate resets it so a value left by an earlier instance
     * does not carry over.
     */
    public static int selectNumber = 0; // 已选图片的个数

    /**
     * listview移动
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        // A drop on the same row does nothing. Otherwise the reorder is logged and the item is
        // removed at from and inserted at to; from 0 to 2 turns A,B,C into B,C,A.
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.POST_EDIT_1408,
                        AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                ItemInfo item = editAdapter.getItem(from);
                editAdapter.remove(from);
                editAdapter.insert(item, to);
            }

        }
    };

    /**
     * listview拖动之前
     */
    private DragSortListView.DragListener onDrap = new DragSortListView.DragListener() {
        // Hides the soft keyboard as soon as a row starts to be dragged.
        @Override
        public void drag(int from, int to) {
            c_helper.c_fun.input_method_hide_secode(activity);

        }
    };

    /**
     * 删除监听，不做处理
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        // Empty, so removal gestures change nothing here.
        @Override
        public void remove(int which) {
        }
    };

    /**
     * 编辑完之帖子返回
     */
    BroadcastReceiver finishBroadCast = new BroadcastReceiver() {
        // On the refresh action for a sent topic, deletes this screen's draft (isSave false) and
        // closes the screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_REFRESH_SEND_TOPIC_MSG".equals(intent.getAction())) {
                    saveDrafInfo(false);
                    activity.finish();
                }
            }
        }
    };

    /**
     * 监听网络状态变化
     */
    BroadcastReceiver netChangeOrScreenOnBroadCast = new BroadcastReceiver() {
        // Only connectivity changes are handled, and they just refresh the no-network banner.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    checkNetworkStatus();
                }
            }
        }
    };

    /**
     * Step order matters here. findViews runs before setData, which writes into the views it
     * finds, and setData runs before initAdapter, so listItemInfo already holds the restored
     * images when the adapter is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_main_topic_activity);
        activity = this;
        CommHelper.enableTintStatusbar(activity);
        EventBus.getDefault().register(this);
        // Only shows a toast when storage is missing or has no free space; the screen still opens.
        checkSdStatue(true);
        selectNumber = 0;
        initData();
        findViews();
        setData();
        initViews();
        initAdapter();
        // Watchers are attached after setData, so restoring the title and body does not run the
        // emoji conversion or the counters.
        myTextWatcher();
        addListeners();
        // Resize mode makes the window shrink above the keyboard instead of covering the fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setEdtFocusChange();
        // Both receivers registered here are unregistered in onDestroy.
        registerReceiver(finishBroadCast,
                new IntentFilter("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_REFRESH_SEND_TOPIC_MSG"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeOrScreenOnBroadCast, intentFilter);
    }

    /**
     * @Description: 初始化数据
     */
    private void initData() {
        // setData needs channelBean for the group and strategy entries, and mainMessageDetail for
        // the strategy and edit entries.
        if (getIntent() != null) {
            Intent intent = getIntent();
            channelBean = (ChannelBean) intent.getSerializableExtra("channelBean");
            comeFrom = intent.getStringExtra("ComeFrom");
            mainMessageDetail = (ChannelMessageDetail) intent.getSerializableExtra("messageDetail");
        }
    }

    /**
     * @Description: 设置帖子或者已保存的草稿数据到界面
     */
    private void setData() {
        String titleStr = "";
        String contentStr = "";

        if (COMEFROM_GROUP.equals(comeFrom)) {
            operationType = OPERATION_TYPE_SEND;
            sendType = SEND_TYPE_TOPIC;
            // Topic drafts are looked up by channel id with type 1.
            draftMessageBean = DraftChannelMessageDBHelper.getTopicDraftInfo(activity, channelBean.getChannelId(), 1);
        } else if (COMEFROM_STRATEGY.equals(comeFrom)) { // 编辑攻略的入口
            operationType = OPERATION_TYPE_SEND;
            sendType = SEND_TYPE_STRATEGY;
            // Strategy drafts are also keyed by the two category ids, with null ids replaced by an
            // empty string before the lookup.
            draftMessageBean = DraftChannelMessageDBHelper.getStrategyDraftInfo(activity, channelBean.getChannelId(),
                    mainMessageDetail.getCategoryId() != null ? mainMessageDetail.getCategoryId() : "",
                    mainMessageDetail.getBigCategoryId() != null ? mainMessageDetail.getBigCategoryId() : "",
                    SEND_TYPE_STRATEGY);
        } else { // 从编辑消息列表进入编辑
            operationType = OPERATION_TYPE_EDIT;

            // Message type 9 is edited as a strategy and every other type as a topic.
            if (9 == mainMessageDetail.getMessageType()) { // 攻略消息
                sendType = SEND_TYPE_STRATEGY;
            } else {
                sendType = SEND_TYPE_TOPIC;
            }
        }

        // Only send mode restores a draft; the edit branch above never loads one, so
        // draftMessageBean stays null there.
        if (draftMessageBean != null && operationType == OPERATION_TYPE_SEND) { // 草稿不为空并且是发送状态
            draftId = draftMessageBean.getId();
            String[] imgUrl = null;
            if (!TextUtils.isEmpty(draftMessageBean.getImgUrls())) {
                // A draft string "a.jpg" + separator + "b.jpg" becomes two paths, which are added
                // to both selectPicPaths and, through getContentPic, to listItemInfo.
                imgUrl = draftMessageBean.getImgUrls().split(DRAFT_IMG_SPLITE); // 将每一张图片的url转化成数组
                selectPicPaths.addAll(Arrays.asList(imgUrl)); // 将本地图片的路劲存放到选择图片的路劲数组
            }
            // getContentPic fills listItemInfo from the image array and returns only the body text
            // before the first image placeholder.
            contentStr = getContentPic(draftMessageBean.getContent(), imgUrl);
            titleStr = draftMessageBean.getTitle();

            // ==============将草稿记录与原数据混合(草稿箱的端口为编辑消息)==================
            if (operationType == OPERATION_TYPE_EDIT && mainMessageDetail != null) {
                mainMessageDetail.setTitle(titleStr);
                mainMessageDetail.setMessageText(draftMessageBean.getContent());
                mainMessageDetail.setImgUrls(imgUrl);
            }
            // ===================================================================
        } else if (operationType == OPERATION_TYPE_EDIT) { // 编辑整理好数据列表项值
            // Edit mode takes the title, text and images from the message being edited instead of
            // from a draft.
            titleStr = mainMessageDetail.getTitle();
            contentStr = getContentPic(mainMessageDetail.getMessageText(), mainMessageDetail.getImgUrls());
            if (9 == mainMessageDetail.getMessageType()) { // 编辑攻略
                mMessageType = 9;
                titleStr = mainMessageDetail.getTitle();
            } else if (11 == mainMessageDetail.getMessageType()) { // 编辑新闻
                mMessageType = 11;
                titleStr = mainMessageDetail.getTitle();
            }
        }
        // 设置使用状态
        if (sendType == SEND_TYPE_TOPIC) { // 发帖状态
            // setStrategyTitle makes the title field visible, so topics also show a title, with
            // topic hints.
            setStrategyTitle(titleStr, R.string.msg_input_title_hint, R.string.msg_input_hint);

            // ======新闻需要回显标题======
            if (mMessageType == 11) {
                // News (type 11) overrides the topic hints that were just set.
                setStrategyTitle(titleStr, R.string.topic_input_new_title, R.string.msg_input_new_hint);
            }
            // ===================
            strategyEdt.setSelection(strategyEdt.length());
            // Emoji labels in the text are turned into image spans before they are shown.
            contentEedt.setText(EmojiUtils.getEmojiSpannableString(mActivity, contentStr));
        } else if (sendType == SEND_TYPE_STRATEGY) { // 发布攻略的状态
            setStrategyTitle(titleStr, R.string.topic_input_title, R.string.msg_input_strategt_hint);
            strategyEdt.setSelection(strategyEdt.length());
            contentEedt.setText(EmojiUtils.getEmojiSpannableString(mActivity, contentStr));
        }

        // ==============初始化底部列表==============

        boolean isShowItem = listItemInfo != null & listItemInfo.size() > 0;
        // listItemInfo was filled by getContentPic above, so a restored message with images opens
        // with its image list visible.
        if (isShowItem) {
            editItemView.setVisibility(View.VISIBLE);
        }
        // Besides the badge, this shows or hides the image area and re-evaluates the preview
        // button.
        setSelctPicNumber(listItemInfo != null ? listItemInfo.size() : 0); // 设置已选图片的个数
        // The header and drag, remove and drop listeners are attached here, before initAdapter
        // sets the adapter.
        dragListView.addHeaderView(dragHeadView);
        dragListView.setDragListener(onDrap);
        dragListView.setRemoveListener(onRemove);
        dragListView.setDropListener(onDrop);
    }

    /**
     * @Description: 设置攻略的标题和输入提示
     * @param title 标题
     * @param titleHint 标题输入提示
     * @param contentHint 正文输入提示
     */
    private void setStrategyTitle(String title, int titleHint, int contentHint) {
        // Shared by topic, news and strategy setup; only the hint resources differ.
        strategyEdt.setText(title);
        strategyEdt.setVisibility(View.VISIBLE);
        strategyEdt.setHint(titleHint);
        contentEedt.setHint(contentHint);
    }

    /**
     * @param content 获取文本信息
     * @param imgUrl 获取图片url
     * @return
     * @Description: 将文字描述与图片进行匹配
     */
    private String getContentPic(String content, String[] imgUrl) {

        // Restores escaped characters, then treats each image placeholder as a separator. The
        // first piece is the body, and piece i+1 becomes the description of image i:
        // "intro"+P+"cat"+P+"dog" with two URLs returns "intro" and gives image 0 "cat" and image
        // 1 "dog".
        String newContent = TextUtils.isEmpty(content) ? "" : StringUtil.restoreAllSpecialChar(content);
        Pattern pattern = Pattern.compile(NewArticleView.IMAGE_SYMBOL_PATTERN);
        Matcher matcher = pattern.matcher(newContent);
        String[] splite = null;
        String contentMsgStr = "";
        // Without a placeholder, splite stays null, so setListItem adds the images with no
        // description.
        if (matcher.find()) { // 文本信息中存在图片占位符
            splite = newContent.split(NewArticleView.IMAGE_SYMBOL_PATTERN);
            if (splite.length > 0) {
                contentMsgStr = splite[0].replaceAll(NewArticleView.IMAGE_SYMBOL_PATTERN, "").trim();
            }
            setListItem(splite, imgUrl, true);
        } else {
            contentMsgStr = newContent.trim();
            setListItem(splite, imgUrl, false);
        }

        return contentMsgStr;
    }

    /**
     * 整理图片信息并插入adapter中
     *
     * @param splite
     * @param imgUrl
     * @param bflag
     */
    private void setListItem(String[] splite, String[] imgUrl, boolean bflag) {
        // Rows are added only while the list is empty, so a repeated restore cannot duplicate
        // images.
        int sizeItem = listItemInfo != null ? listItemInfo.size() : 0;
        if (sizeItem == 0) {
            if (imgUrl != null && imgUrl.length > 0) {
                for (int i = 0; i < imgUrl.length; i++) {
                    ItemInfo item = new ItemInfo();
                    if (splite != null && splite.length > 0) {
                        if (bflag) {
                            // split drops trailing empty pieces, so "intro"+P+P yields one piece
                            // and both images are left without a description.
                            if ((i + 1) < splite.length) {
                                item.setDescription(splite[i + 1].replaceAll(NewArticleView.IMAGE_SYMBOL_PATTERN, "")
                                        .trim());
                            }
                        } else {
                            item.setDescription(splite[i].replaceAll(NewArticleView.IMAGE_SYMBOL_PATTERN, "").trim());
                        }
                    }

                    // Each URL becomes one row in order, whether or not a description was found
                    // for it.
                    String urlStr = imgUrl[i];
                    item.setImgUrl(urlStr);
                    listItemInfo.add(item);
                }
            }
        }
    }

    /**
     * 设置已选中图片的个数
     *
     * @param number
     */
    public void setSelctPicNumber(int number) {
        // Zero hides both the badge and the image area; any other count shows both.
        if (number == 0) {
            selectImgNumber.setVisibility(View.GONE);
            editItemView.setVisibility(View.GONE);
        } else {
            selectImgNumber.setVisibility(View.VISIBLE);
            editItemView.setVisibility(View.VISIBLE);
        }
        selectNumber = number;
        selectImgNumber.setText(number + "");

        // Preview availability for strategies and news depends on the image count, so the button
        // is re-evaluated here.
        showScanBtn();
    }

    /**
     * @Description: 初始化listview适配器
     */
    private void initAdapter() {
        // The adapter receives the same listItemInfo that setData filled.
        editAdapter = new TopicEditAdapter(activity, listItemInfo);
        dragListView.setAdapter(editAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing focus on stop keeps a field from holding focus while the screen is in the
        // background.
        strategyEdt.clearFocus();
        contentEedt.clearFocus();
        // From here on, onEvent ignores emoji events until onResume.
        activityIsShow = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityIsShow = true;

        // 隐藏顶部的标题栏视图
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
        // The shared title bar in the layout is hidden while this screen shows.
        rl.setVisibility(View.GONE);

        // 记录activity启动的行为
        StatisticsUtil.statisticsDataHelper(getApplicationContext(), StatisticsConstant.NEW_TOPIC_SEND_PAGE_1500,
                AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous selection and text stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MsgConstants.REQUEST_CODE_FROM_PREVIEW_PHOTO) {
                if (data != null) {
                    // Only selectPicPaths is replaced here; listItemInfo and the adapter are left
                    // unchanged.
                    selectPicPaths = data.getStringArrayListExtra("selectPicPaths");
                }

            } else if (requestCode == MsgConstants.REQUEST_CODE_19) { // 多图选择返回结果
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("selectPicPaths");
                    if (paths != null) {
                        // In edit mode the picker was given placeholders only, so the returned
                        // paths are new images and are appended. Otherwise the picker returned the
                        // full selection and the list is rebuilt.
                        if (mainMessageDetail != null && mainMessageDetail.isEdit()) {// 编辑状态追加图片
                            selectPicPaths.addAll(paths);
                            addingToAdapter(paths);
                            setSelctPicNumber(listItemInfo != null ? listItemInfo.size() : 0);
                        } else {
                            resetSelectedImage(paths);/* 主要是对listItenInfo里面进行添加与删除 */
                        }
                        editAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == RecognizerUtils.RECOGNIXER_REQUEST_CODE_5) {// 语音识别返回结果
                if (data != null) {
                    String outText = data.getStringExtra("text");
                    // The result replaces the whole field text. gotoRecognizerActivity passed that
                    // field's current text and length when it launched.
                    if (recognizerType != FOCUS_TYPE_COTENT && strategyEdt.getVisibility() != View.GONE) {
                        strategyEdt.setText(outText);
                        strategyEdt.requestFocus();
                        strategyEdt.setSelection(strategyEdt.length());
                    } else {
                        contentEedt.setText(EmojiUtils.getEmojiSpannableString(mActivity, outText));
                        contentEedt.requestFocus();
                        contentEedt.setSelection(contentEedt.length());
                    }

                }
            } else if (requestCode == RecognizerUtils.RECOGNIXER_REQUEST_CODE_10) { // 编辑图片描述界面回传过来的信息（正文）
                if (data != null) {
                    String value_desc = data.getStringExtra("text");
                    // A missing position gives -1 and is ignored; any other value indexes
                    // listItemInfo directly.
                    int position = data.getIntExtra("position", -1);
                    if (position != -1) {
                        listItemInfo.get(position).setDescription(value_desc);
                        editAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 重新组织选择过的图片
     *
     * @param paths 选择过得图片的路劲
     */
    private void resetSelectedImage(ArrayList<String> paths) {
        // ==================对前一个页面传进来数据的选择路劲进行重新添加===============
        selectPicPaths.clear();
        // Rebuilds rows in the picker's order and copies descriptions across by path. Old rows
        // a:"x" and b:"y" with a new selection of b and c give b:"y" and c with no description.
        selectPicPaths.addAll(paths);

        // ==================对前一个页面传进来数据进行重新添加===============
        ArrayList<ItemInfo> tempPaths = new ArrayList<ItemInfo>(paths.size());
        // tempPaths is completed before listItemInfo is cleared, because getDescByUrl reads the
        // old rows.
        for (int i = 0, j = paths.size(); i < j; i++) {
            ItemInfo info = new ItemInfo();
            info.setImgUrl(paths.get(i));
            info.setDescription(getDescByUrl(paths.get(i)));
            tempPaths.add(info);
        }
        // Cleared and refilled in place rather than replaced, so the list object given to the
        // adapter stays the same.
        listItemInfo.clear();
        listItemInfo.addAll(tempPaths);
        setSelctPicNumber(listItemInfo.size());
    }

    /**
     * @param path 图片路径
     * @return
     * @Description: 根据得到的图片路径获取图片描述
     */
    private String getDescByUrl(String path) {
        // Returns the description of the first row with an equal path, or null when none matches.
        String description = null;
        for (ItemInfo item : listItemInfo) {
            if (path.equals(item.getImgUrl())) {
                description = item.getDescription();
                break;
            }
        }
        return description;
    }

    /**
     * @param path 添加数据到底部列表
     * @Description: 加入到adapter里面,在 第一张以后的添加步骤
     */
    private void addingToAdapter(ArrayList<String> path) {
        // New rows go after the existing ones with an empty description, so earlier rows keep
        // their order and text.
        if (listItemInfo == null) {
            listItemInfo = new ArrayList<ItemInfo>();
        }
        for (int i = 0, j = path.size(); i < j; i++) {
            ItemInfo info = new ItemInfo();
            info.setDescription("");
            info.setImgUrl(path.get(i));
            listItemInfo.add(info);
        }
    }

    @Override
    public void onBackPressed() {
        // Back saves a draft (skipped in edit mode) before closing.
        saveDrafInfo(true);
        exit();
    }

    private void findViews() {
        backImageV = (ImageView) findViewById(R.id.title_back_iv);
        titleTextView = (TextView) findViewById(R.id.title_title_tv);
        sendBtn = (Button) findViewById(R.id.title_send_btn);

        // 拖动列表及其头部控件
        dragListView = (DragSortListView) findViewById(R.id.edit_draglistview);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated against the list without attaching, so the header gets list layout params and
        // is added later with addHeaderView.
        dragHeadView = inflater.inflate(R.layout.topicedit_head_view, dragListView, false);
        headNonetworkLinear = dragHeadView.findViewById(R.id.head_nonetwork_linear);
        strategyEdt = (EditText) dragHeadView.findViewById(R.id.edit_head_strategy_edt);
        contentEedt = (EditText) dragHeadView.findViewById(R.id.edit_head_content_edt);
        editItemView = dragHeadView.findViewById(R.id.edit_item_view);
        contentTxtNumTv = (TextView) dragHeadView.findViewById(R.id.edit_head_content_num_tips_txt);
        editItemTv = (TextView) dragHeadView.findViewById(R.id.edit_item_tv);
        editSpeakerLinear = (LinearLayout) dragHeadView.findViewById(R.id.edit_speaker_linear);

        // The emoji button, picker badge, preview button and emoji panel sit outside the list
        // header.
        emojiImg = (ImageView) findViewById(R.id.edit_select_emoji_icon);

        selectImgNumber = (TextView) findViewById(R.id.edit_select_img_number);
        editSelectImgRelat = (RelativeLayout) findViewById(R.id.edit_select_img_relat);
        scanBtn = (Button) findViewById(R.id.edit_scan_btn);
        emojiView = (FrameLayout) findViewById(R.id.emoji_frm);
    }

    private void addListeners() {

        backImageV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveDrafInfo(true);
                exit();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens unless the login check passes.
                if (MsgUtils.checkLoginStatus(activity)) {
                    if (!bSend) {
                        // Set before validation so a second tap during the check is ignored.
                        bSend = true;
                        String titleStr = strategyEdt.getText().toString().trim();
                        String contentStr = contentEedt.getText().toString().trim();
                        // A successful send keeps the flag true, and sendMessage closes the
                        // screen.
                        bSend = checkAndSendMessage(titleStr, contentStr, true);
                    }
                }
            }
        });

        strategyEdt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handled on ACTION_UP and returning false, so the field still gets normal focus
                // and cursor handling. An open emoji panel is hidden first and the keyboard is
                // shown through MsgUtils.doWithMinTime with 200 ms.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isEmojiShow()) {
                        hideEmojiLayout();
                        MsgUtils.doWithMinTime(System.currentTimeMillis(), 200L, new IExpectTimeCallBack() {

                            @Override
                            public void callBack() {
                                showKeyBoard();
                            }
                        });
                    } else {
                        showKeyBoard();
                    }
                }
                return false;
            }
        });

        contentEedt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same keyboard and emoji-panel switch as the title field, applied to the body.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isEmojiShow()) {
                        hideEmojiLayout();
                        MsgUtils.doWithMinTime(System.currentTimeMillis(), 200L, new IExpectTimeCallBack() {

                            @Override
                            public void callBack() {
                                showKeyBoard();
                            }
                        });
                    } else {
                        showKeyBoard();
                    }

                }
                return false;
            }
        });

        emojiImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The small emoji view is created on the first tap only and reused afterwards.
                if (emojiView.getChildCount() == 0) {
                    emojiView.addView(new ChatEmojiHolder(mActivity, false).getSmallEmojiView());
                }
                // Switches between the emoji panel and the keyboard. The panel being hidden is
                // followed by the keyboard, and the keyboard being hidden is followed by the
                // panel, each through MsgUtils.doWithMinTime with 200 ms.
                if (isEmojiShow()) {
                    hideEmojiLayout();
                    MsgUtils.doWithMinTime(System.currentTimeMillis(), 200L, new IExpectTimeCallBack() {

                        @Override
                        public void callBack() {
                            showKeyBoard();
                        }
                    });
                } else {
                    hidKeyBoard();
                    MsgUtils.doWithMinTime(System.currentTimeMillis(), 200L, new IExpectTimeCallBack() {

                        @Override
                        public void callBack() {
                            showEmojiLayout();
                        }
                    });
                }
            }
        });

        scanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StatisticsUtil.statisticsDataHelper(getApplicationContext(), AppDefine.NA,
                        StatisticsConstant.POST_EDIT_1410, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);

                // Preview passes false, so the same validation runs and mainMessageDetail is
                // rebuilt with no dialog and no sending.
                if (!isPreviews) {
                    isPreviews = true;
                    c_helper.c_fun.input_method_hide_secode(activity);
                    String titleStr = strategyEdt.getText().toString().trim();
                    String contentStr = contentEedt.getText().toString().trim();
                    boolean ispreview = false;
                    if (checkAndSendMessage(titleStr, contentStr, ispreview)) {
                        // The preview screen opens only when every check in checkAndSendMessage
                        // passes; a failure shows that check's toast.
                        MessageActivityEntry.enterPreviewsTopoic(activity, mainMessageDetail, false);
                    }
                    // The guard is released right after, whether or not the preview opened.
                    isPreviews = false;
                }
            }
        });

        // 点击进入语音输入页面
        editSpeakerLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the voice input screen for whichever field last had focus.
                gotoRecognizerActivity();
            }
        });

        editSelectImgRelat.setOnClickListener(new View.OnClickListener() { // 更换图片

                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before the picker opens.
                        c_helper.c_fun.input_method_hide_secode(activity);

                        // 更方便的选择图片
                        httPicNumbuer = getHttPicNumbuer();
                        // The limit is 9 images in total, counted from listItemInfo.
                        if (httPicNumbuer == 9) {
                            showToast(getResources().getString(R.string.message_input_pic_nums_tips, 9));
                        } else {
                            // In edit mode the picker gets one placeholder per existing image
                            // instead of the real paths, and its result is appended in
                            // onActivityResult.
                            if (mainMessageDetail != null && mainMessageDetail.isEdit()) {
                                // ==============编辑状态只传入占位路径=========================
                                SelectPicActivity.resetSelectPaths(TopicInputActivity.this.activity.getClass().getName(),
                                        createEmptyArrayFromSelectPictures());
                                // ====================================================================
                                MessageActivityEntry.enterPicSeletorForMulti(TopicInputActivity.this.activity, MsgConstants.REQUEST_CODE_19, TopicInputActivity.class.getName(), channelBean.getChannelId());
                            } else { // 其他状态还是需要维持9张多图分享
                                // This local list hides the field of the same name. It is built
                                // from listItemInfo so the picker sees the current paths in row
                                // order.
                                ArrayList<String> selectPicPaths = new ArrayList<String>(listItemInfo.size());
                                for (int i = 0, j = listItemInfo.size(); i < j; i++) {
                                    selectPicPaths.add(listItemInfo.get(i).getImgUrl());
                                }
                                // =================重置图片路径以告知SelectPictureAsctivity网格试图里面哪些图片已经选择过了===============
                                SelectPicActivity.resetSelectPaths(TopicInputActivity.this.activity.getClass().getName(),
                                        selectPicPaths);
                                // ====================================================================
                                MessageActivityEntry.enterPicSeletorForMulti(TopicInputActivity.this.activity, MsgConstants.REQUEST_CODE_19, TopicInputActivity.class.getName(), channelBean.getChannelId());
                            }
                            // 记录用户进入选择图片页面的行为
                            StatisticsUtil.statisticsDataHelper(getApplicationContext(), AppDefine.NA, StatisticsConstant.POST_EDIT_PAGE_ADD_PIC_ACTION_1402,
                                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                        }
                    }
                }

        );
    }

    /**
     * 创建一个数组用填充selectPictures，告知SelectPictureAsctivity网格试图里哪几张图片已经选择过
     *
     * @return
     */
    private ArrayList<String> createEmptyArrayFromSelectPictures() {
        // One placeholder entry per current image, so only the number of existing images is passed
        // to the picker. Three rows give three entries.
        int number = listItemInfo == null ? 0 : listItemInfo.size();
        ArrayList<String> selectImageList = new ArrayList<String>();
        for (int i = 0; i < number; i++) {
            selectImageList.add("");
        }
        return selectImageList;
    }

    /**
     * @Description: 去语音输入页面
     */
    private void gotoRecognizerActivity() {
        // Does nothing when HttpUtil reports no network.
        boolean isData = HttpUtil.checkNetWorkStatus(mActivity);
        if (isData) {
            String recognStr = "";
            // The title is used only when it last had focus and is not GONE; otherwise the body is
            // used.
            if (focusType != FOCUS_TYPE_COTENT && strategyEdt.getVisibility() != View.GONE) {
                recognStr = strategyEdt.getText().toString();
            } else {
                recognStr = contentEedt.getText().toString();
            }
            // The snapshot is taken here so onActivityResult writes to the field chosen at launch.
            recognizerType = focusType;
            int valueLength = recognStr.length();
            RecognizerUtils.enterRecognizerActivity(activity, "TopicInputActivity", recognStr, valueLength);
            StatisticsUtil.statisticsDataHelper(getApplicationContext(), AppDefine.NA,
                    StatisticsConstant.POST_EDIT_PAGE_CLICK_AUDIO_INPUT_BTN_1407, AppDefine.NA, AppDefine.NA,
                    AppDefine.NA, AppDefine.NA);
        }
    }

    /**
     * @Description: 初始化视图
     */
    private void initViews() {
        // Without channelBean the title bar texts and the network banner are left at their layout
        // defaults.
        if (channelBean != null) {
            titleTextView.setText(getResources().getString(R.string.msg_headview_new_topic));
            sendBtn.setText(getResources().getString(R.string.msg_input_send));
            editItemTv.setText(R.string.topicedit_item_tv);

            checkNetworkStatus();
        }
    }

    /**
     * @param titleStr 标题
     * @param contentStr 内容
     * @return
     * @Description: 检查点击发送帖子的条件和是否可以发送
     */
    private boolean checkAndSendMessage(String titleStr, String contentStr, boolean sendCategory) {

        // Checks run in this order: network, the account-wide mute flag, the channel ban, minimum
        // length, required images, body length, protected markers and emoji characters. The first
        // failure returns false, and every check except the network one shows a toast from this
        // method.
        boolean bresult = false;
        int contentType; // 消息内容类型
        // Strategies and news use content type 3007. Other posts take their type from MsgUtils
        // based on the text and image rows.
        if (sendType == SEND_TYPE_STRATEGY || mMessageType == 11) { // 攻略的类型和新闻类型
            // 攻略类型
            contentType = 3007;
        } else {
            // 普通消息
            contentType = MsgUtils.getMainMsgContentType(TextUtils.isEmpty(contentStr) ? "" : contentStr, listItemInfo);
        }
        // The network check returns false without a toast from this method.
        if (!HttpUtil.checkNetWorkStatus(getApplicationContext())) { // 首先检测网络状态
            return false;
        } else {
            // A stored value of "1" under user_prohibit_status blocks sending in every channel.
            if ("1".equals(c_preference.get(getApplicationContext(), "user_prohibit_status"))) {
                showToast(this.getResources().getString(R.string.shut_up_str));
                return false;
            }
            // 判断用户是否被禁言
            if (MsgUtils.isBanned(getApplicationContext(), channelBean.getChannelId())) {
                showToast(getResources().getString(R.string.banned_tips_text));
                return false;
            }
            // 标题和正文都少于5个字时不能发送
            if (contentStr.length() < 5 && titleStr.length() < 5) {
                // Blocked only when both title and body are under 5 characters. A title "Hi" with
                // the body "hello" (5 characters) passes.
                showToast(getResources().getString(R.string.please_input_length_tips1));
                return false;
            }
            // Strategies and news need at least one image, and each has its own toast.
            if (SEND_TYPE_STRATEGY == sendType || mMessageType == 11) {
                // 攻略和新闻必须带图片
                int sizeItem = listItemInfo != null ? listItemInfo.size() : 0;
                if (sizeItem == 0) {
                    if (mMessageType == 11) {
                        showToast(getResources().getString(R.string.send_new_pic));
                    } else {
                        showToast(getResources().getString(R.string.send_strategy_pic));
                    }
                    return false;
                }
            }
            // Exactly 3000 characters is still allowed.
            if (contentStr.length() <= MAX_LENGTH) {
                // checkProtect returning true means the text contains reserved markers and is
                // rejected.
                if (!checkProtect(contentType, contentStr)) {// 检测是否含有受保护字符
                    // For type 3007 the returned text has the per-image placeholders and
                    // descriptions appended, so the emoji check below also covers the
                    // descriptions.
                    TopicImgTxBean imgTxBean = getTopicImgBean(contentStr, contentType);

                    String contentStr_face = imgTxBean.getContentStr();
                    String[] imgUrls = imgTxBean.getImgUrls();

                    if (MyselfDataHelper.isEmojiCharacter(contentStr_face)
                            || MyselfDataHelper.isEmojiCharacter(titleStr)) {
                        showToast(this.getResources().getString(R.string.name_protect));

                        bresult = false;
                    } else {
                        // Special characters are escaped after the emoji check; getContentPic
                        // restores them with restoreAllSpecialChar.
                        String content = StringUtil.replaceAllSpecialChar(contentStr_face);
                        if (!TextUtils.isEmpty(titleStr)) {
                            titleStr = StringUtil.replaceAllSpecialChar(titleStr);
                        }

                        // The server clock is used as the message time, not the device clock.
                        long serverTimeLong = ServerTimeHelper.getInstance(getApplicationContext()).getServerTimeInMillis();

                        if (rewardCoinNum == 0) {
                            // ======================正常的帖子发送============================
                            if (sendCategory) {
                                // The loading dialog is shown only for a real send; previews skip
                                // it.
                                showProgressDialog();
                            }
                            // Replacing mainMessageDetail lets the preview screen read the message
                            // just built.
                            mainMessageDetail = getMessageDetail(titleStr, content, contentType, serverTimeLong, imgUrls, sendCategory);
                            mainMessageDetail.setShowViewMode(channelBean.getShowViewMode());
                            if (sendCategory) {
                                sendMessage(mainMessageDetail);
                            }
                        } else {
                            // ======================有悬赏的帖子的发送============================
                            String rewardId = UserInfoBean.getUserId(getApplicationContext());
                            // The reward path builds a message of type 3 carrying rewardCoinNum.
                            // It takes no title and no strategy categories, and it is sent
                            // directly.
                            ChannelMessageDetail rewardMessage = MessageHelper.createMainMessageDetail(mActivity,
                                    rewardId, channelBean.getChannelTypeId(), channelBean.getChannelId(), channelBean.getChannelServerId(), content, contentType, imgUrls, serverTimeLong,
                                    3, rewardCoinNum, sendCategory);
                            rewardMessage.setShowViewMode(channelBean.getShowViewMode());
                            sendMessage(rewardMessage);
                        }
                        // ======================================================
                        bresult = true;
                    }
                } else {
                    showToast(this.getResources().getString(R.string.edit_protect_show));
                    bresult = false;
                }
            } else {
                showToast(this.getResources().getString(R.string.message_input_text_nums_tips));
                bresult = false;
            }
        }

        return bresult;
    }

    /**
     * @Description: 获取发布或编辑帖子的图片与文字数据
     * @param contentStr 内容
     * @param contentType 内容类型
     * @return 实体类
     */
    private TopicImgTxBean getTopicImgBean(String contentStr, int contentType) {
        // Walks listItemInfo once and builds the path array, the same paths joined by
        // DRAFT_IMG_SPLITE and, for type 3007, the body with a placeholder per image followed by
        // its trimmed description. Body "intro" with rows a:"cat" and b:"" gives
        // "intro"+P+"cat"+P, paths [a, b] and "a"+SEP+"b".
        TopicImgTxBean bean = new TopicImgTxBean();

        String imgUrlsStr = "";
        String[] imgUrls = null;
        int imgUrlsSize = listItemInfo != null ? listItemInfo.size() : 0;

        imgUrls = new String[imgUrlsSize];

        for (int i = 0; i < imgUrlsSize; i++) {

            String imagePath = listItemInfo.get(i).getImgUrl();

            /**
             * 路径含逗号的图片在缓存里面新建一份，不影响源文件
             */
            if (!TextUtils.isEmpty(imagePath) && imagePath.contains(",")) {
                // A path containing a comma is copied to a new cache file, and the copy is used
                // from then on, so the source file is left as it was.
                final String newPath = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();

                try {
                    c_file.CopySdcardFile(new File(imagePath), new File(newPath), true);

                    // The path is swapped only after the copy returns; if the copy throws, the
                    // original path is kept.
                    imagePath = newPath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The separator goes only between entries. Three images give "a"+SEP+"b"+SEP+"c" with
            // no trailing separator.
            if (i < imgUrlsSize - 1) {
                imgUrlsStr += imagePath + DRAFT_IMG_SPLITE;
            } else {
                imgUrlsStr += imagePath;
            }

            imgUrls[i] = imagePath;
            // 获得字符串内容
            if (contentType == 3007) {
                // A description that is null or only whitespace leaves just the placeholder, so
                // image positions still line up with the pieces in getContentPic.
                String descriptionStr = "";
                if (listItemInfo.get(i).getDescription() != null) {
                    descriptionStr = listItemInfo.get(i).getDescription().trim();
                }
                if (!TextUtils.isEmpty(descriptionStr)) {
                    contentStr += NewArticleView.IMAGE_SYMBOL_PATTERN + listItemInfo.get(i).getDescription().trim();
                } else {
                    contentStr += NewArticleView.IMAGE_SYMBOL_PATTERN;
                }
            }
        }
        bean.setContentStr(contentStr);
        bean.setImgUrls(imgUrls);
        bean.setImgUrlStr(imgUrlsStr);
        return bean;
    }

    /**
     * @param contentType 内容类型
     * @param contentStr 内容
     * @return true包含
     * @Description: 检查是否含有受保护字符
     */
    private boolean checkProtect(int contentType, String contentStr) {
        // For type 3007 the body is scanned only when at least one image row has a non-blank
        // description. The scan result is the same for every such row, so the first one decides.
        // Other types scan the body for the image marker or the start and end symbol.
        boolean bflag = false;

        if (contentType == 3007) {
            int imgUrlsSize = listItemInfo != null ? listItemInfo.size() : 0;
            for (int i = 0; i < imgUrlsSize; i++) {

                if (contentType == 3007) {

                    String descriptionStr = "";
                    if (listItemInfo.get(i).getDescription() != null) {
                        descriptionStr = listItemInfo.get(i).getDescription().trim();
                    }
                    if (!TextUtils.isEmpty(descriptionStr)) {
                        if (contentStr.contains(NewArticleView.IMAGE_SYMBOL_MIDDLE)
                                || contentStr.contains(NewArticleView.SYMBOL_START_END)
                                || contentStr.contains(NewArticleView.GAME_SYMBOL_MIDDLE)
                                || contentStr.contains(NewArticleView.LINK_SYMBOL_MIDDLE)) {
                            bflag = true;
                            break;
                        }
                    }
                }
            }
        } else {
            if ((contentStr != null && contentStr.contains(NewArticleView.IMAGE_SYMBOL_MIDDLE))
                    || contentStr.contains(NewArticleView.SYMBOL_START_END)) {
                bflag = true;
            }
        }
        return bflag;
    }

    /**
     * @param titleStr 标题
     * @param contentStr 内容
     * @param contentType 内容类型
     * @param serverTimeLong 时间
     * @return ChannelMessageDetail 帖子详细信息
     * @Description: 获得帖子的详细信息
     */
    public ChannelMessageDetail getMessageDetail(String titleStr, String contentStr, int contentType,
            Long serverTimeLong, String[] imgUrls, boolean sendCategory) {
        // Send mode builds a new message through MessageHelper. Edit mode changes
        // mainMessageDetail in place and returns it.
        ChannelMessageDetail messageDetail;
        if (operationType == OPERATION_TYPE_SEND) {// 发送状态
            // 1 is a topic and 9 is a strategy, matching the type checks in setData.
            int messageType = 1;
            if (SEND_TYPE_TOPIC == sendType) {// 发帖状态
                messageType = 1;
            } else if (SEND_TYPE_STRATEGY == sendType) {// 攻略状态
                messageType = 9;
            }

            String userId = UserInfoBean.getUserId(getApplicationContext());
            messageDetail = MessageHelper.createMainMessageDetail(mActivity, userId, channelBean.getChannelTypeId(),
                    channelBean.getChannelId(), channelBean.getChannelServerId(), contentStr, contentType, imgUrls,
                    serverTimeLong, messageType, 0, sendCategory);
            // 保存标题
            if (!TextUtils.isEmpty(titleStr)) {
                messageDetail.setTitle(titleStr);
            } else {
                messageDetail.setTitle("");
            }

            // 是攻略状态才需要保存分类属性
            if (SEND_TYPE_STRATEGY == sendType) {
                // The category ids and names come from mainMessageDetail, which in strategy send
                // mode is the object passed in the intent.
                messageDetail.setTitle(titleStr);
                messageDetail.setCategoryId(mainMessageDetail.getCategoryId());
                messageDetail.setBigCategoryId(mainMessageDetail.getBigCategoryId());
                messageDetail.setBigCategoryName(mainMessageDetail.getBigCategoryName());
                messageDetail.setCategoryName(mainMessageDetail.getCategoryName());
            }
        } else {// 编辑状态
            // An empty title is stored as an empty string.
            if (!TextUtils.isEmpty(titleStr)) {
                mainMessageDetail.setTitle(titleStr);
            } else {
                mainMessageDetail.setTitle("");
            }

            // 攻略需要设置标题
            if (SEND_TYPE_STRATEGY == sendType) {
                mainMessageDetail.setTitle(titleStr);

            }

            if (mMessageType == 11) {
                mainMessageDetail.setTitle(titleStr);
            }

            /* 查询本地存储的图片的宽高比保持不能丢失 */
            searchwidthHeight(mainMessageDetail.getImgUrls(), mainMessageDetail.getImgRatios(), mainMessageDetail.getImgWHs());

            // searchwidthHeight ran just above, while getImgUrls still returned the original
            // paths, so the ratio maps describe the old images before they are overwritten here.
            mainMessageDetail.setContentType(contentType);
            mainMessageDetail.setMessageText(contentStr);
            mainMessageDetail.setImgUrls(imgUrls);
            mainMessageDetail.setUploadImgUrls(imgUrls);
            mainMessageDetail.setEditTime(System.currentTimeMillis());// 记录编辑成功的时间

            // Entries 1, 2 and 3 of the returned list are taken as ratios, width-heights and
            // paths; entry 0 is not read here.
            List<String[]> imageInfos = MessageHelper.getUploadImageInfos(mActivity, imgUrls, imgRatiosMap, imgWHsMap,
                    sendCategory);

            /**
             * 没有取到图片信息时清空图片的宽高比、宽高和路径
             */
            if (imageInfos != null && imageInfos.size() > 0) {
                mainMessageDetail.setImgRatios(imageInfos.get(1));
                mainMessageDetail.setImgWHs(imageInfos.get(2));
                mainMessageDetail.setImgUrls(imageInfos.get(3));
            } else {
                // When no image information comes back, ratios, sizes and paths are all cleared.
                mainMessageDetail.setImgRatios(null);
                mainMessageDetail.setImgWHs(null);
                mainMessageDetail.setImgUrls(null);
            }
            messageDetail = mainMessageDetail;
        }
        return messageDetail;
    }

    /**
     * @Description: 帖子发送到上一个页面
     */
    private void sendMessage(ChannelMessageDetail messageDetail) {
        // The message is stored locally first, then queued for the server by broadcast, then
        // posted on EventBus so the list screen can show it.
        ChannelMessageInfo messageInfo = MessageHelper.convertChannelDetailToChannelInfo(
                getApplicationContext(), messageDetail, false);
        // 保存到本地数据，并将本地数据刷新到屏幕
        ChannelMsgDBlHelperImpl channelHelper = new ChannelMsgDBlHelperImpl();
        // Stored with TopicFragment.mPage.
        channelHelper.saveChannelMsg(getApplicationContext(), messageInfo, TopicFragment.mPage);

        // 发送帖子到服务器
        SendMsgBroadcastHelper.sendMsgToSvrBroadcast(getApplicationContext(), messageInfo.getUuid(),
                messageInfo.getMessageType());
        // 发送消息到上一个页面，通知在列表页面显示
        EventBus.getDefault().post(messageDetail);

        // A successful send deletes the draft instead of saving it.
        saveDrafInfo(false);

        // The dialog is dismissed before exit closes the screen.
        dismissProgressDialog();
        exit();
    }

    /**
     * @Description: 清空输入的内容
     */
    private void clearInputContent() {
        // Clears the local paths and drops the picker's remembered selection for this screen.
        if (selectPicPaths != null && selectPicPaths.size() > 0) {
            selectPicPaths.clear();
            SelectPicActivity.removeSelectPaths(activity.getClass().getName());
        }
    }

    /**
     * @Description: 退出当前页面
     */
    private void exit() {
        // The keyboard is hidden before finishing.
        c_helper.c_fun.input_method_hide_secode(activity);
        clearInputContent();
        this.finish();
    }

    /**
     * @Description: 设置标题和正文的获得焦点监听事件
     */
    private void setEdtFocusChange() {
        // Listeners react only when a field gains focus, so focusType keeps the last focused field
        // even after focus is lost.
        strategyEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusType = FOCUS_TYPE_STRATEGY;
                }
            }
        });
        contentEedt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusType = FOCUS_TYPE_COTENT;
                }
            }
        });
    }

    /*
     * 根据正文长度显示字数提示
     */
    private void InputNumberTips() {
        // Under 2000 characters the counter is invisible. 2000 to 2999 shows the remaining count
        // in green (2000 shows 1000). From 3000 on it shows the max text in orange.
        Editable editable = contentEedt.getText();
        int len = editable.length();
        if (len >= MAX_LENGTH) {
            // The toast repeats on every text change while the length stays at or above 3000.
            showToast(this.getResources().getString(R.string.message_input_text_nums_tips));
        }
        if (len >= MORE_THAN_HALF_LENGTH && len < MAX_LENGTH) {
            contentTxtNumTv.setVisibility(View.VISIBLE);
            contentTxtNumTv.setTextColor(activity.getResources().getColor(R.color.color_2dbe60));
            contentTxtNumTv.setText(activity.getString(R.string.reply_half_txt, (MAX_LENGTH - len)));
        } else if (len >= MAX_LENGTH) {
            contentTxtNumTv.setVisibility(View.VISIBLE);
            contentTxtNumTv.setTextColor(activity.getResources().getColor(R.color.color_ff9d35));
            contentTxtNumTv.setText(activity.getResources().getString(R.string.reply_max_txt));
        } else {
            contentTxtNumTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 改变预览按钮状态
     */
    private void showScanBtn() {
        // A topic needs at least 10 trimmed body characters for preview. A strategy or news item
        // also needs a non-empty title and at least one image.
        int contentLen = contentEedt.getText().toString().trim().length();

        if (SEND_TYPE_TOPIC == sendType && mMessageType != 11) {// 当前为帖子状态
            if (contentLen >= 10) {
                scanBtn.setVisibility(View.VISIBLE);
            } else {
                scanBtn.setVisibility(View.INVISIBLE);
            }
        } else if (SEND_TYPE_STRATEGY == sendType || mMessageType == 11) {// 当前为攻略或新闻状态

            int titleLenght = strategyEdt.getText().toString().trim().length();
            if (titleLenght > 0 && contentLen >= 10) {
                if (listItemInfo != null && listItemInfo.size() > 0) {
                    scanBtn.setVisibility(View.VISIBLE);
                } else {
                    scanBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                scanBtn.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * @Description: 监听正文和标题的输入
     */
    private void myTextWatcher() {
        contentEedt.addTextChangedListener(new TextWatcher() {
            // setText inside the watcher fires onTextChanged again; this flag lets that nested
            // call skip the conversion once.
            boolean avoidProcess;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (avoidProcess) {
                    avoidProcess = false;
                } else {
                    if (s == null) {
                        return;
                    }
                    Editable editable = contentEedt.getText();
                    // After an emoji insert from the panel, the text is already converted, so the
                    // flag is consumed and conversion is skipped.
                    if (isManualSmallEmoji) {
                        isManualSmallEmoji = false;
                    } else {
                        // Emoji labels that were typed or pasted are turned into image spans by
                        // resetting the whole text.
                        if (EmojiUtils.hasEmojiSpannableString(mActivity, editable.toString())) {
                            avoidProcess = true;
                            contentEedt.setText(EmojiUtils.getEmojiSpannableString(mActivity, editable.toString()));
                        }
                    }
                    // The cursor goes after the inserted text, or stays at start for a deletion.
                    // Typing 3 characters at 10 puts it at 13.
                    contentEedt.setSelection(count > 0 ? start + count : start);
                }

                // The counter and preview button update on every change, including the nested one.
                InputNumberTips();
                showScanBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        strategyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    Editable editable = strategyEdt.getText();
                    int len = editable.length();
                    // Reaching 30 characters shows a toast on each change, and the text stays as
                    // it is.
                    if (len >= TITLE_MAX_LENGTH) {
                        showToast(TopicInputActivity.this.getResources().getString(
                                R.string.message_input_title_nums_tips));
                    }
                    showScanBtn();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleanup that matches onCreate: dialog, paths, both receivers, the picker selection and
        // the EventBus registration.
        super.onDestroy();
        dismissProgressDialog();
        selectPicPaths.clear();
        if (finishBroadCast != null) {
            unregisterReceiver(finishBroadCast);
        }
        if (netChangeOrScreenOnBroadCast != null) {
            unregisterReceiver(netChangeOrScreenOnBroadCast);
        }
        SelectPicActivity.removeSelectPaths(activity.getClass().getName()); // 清空选择的路劲

        EventBus.getDefault().unregister(this);
        // shutdown still lets a draft task already submitted by back or the finish broadcast run,
        // but it accepts no new work.
        m_o_executorService.shutdown();
    }

    /**
     * 检查网络状态
     */
    public void checkNetworkStatus() {
        // The banner is hidden when the network works and shown with a pale background when it
        // does not.
        if (c_helper.c_fun.is_network_ok(getApplicationContext())) {
            headNonetworkLinear.setVisibility(View.GONE);
            // 没有网络
        } else {
            headNonetworkLinear.setBackgroundColor(getResources().getColor(R.color.color_fff9e1));
            headNonetworkLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when external storage is not mounted or reports zero free space. isSend only
     * chooses between the send and scan wording of the toast.
     */
    private boolean checkSdStatue(boolean isSend) {
        boolean result = true;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 检查SD卡
            result = false;
            if (isSend) {
                showToast(getString(R.string.none_sdcard_show));
            } else {
                showToast(getString(R.string.none_sdcard_scan_show));
            }

        } else if (c_helper.c_fun.getSDFreeSize() == 0) {
            result = false;
            if (isSend) {
                showToast(getString(R.string.check_sdcard_show));
            } else {
                showToast(getString(R.string.check_sdcard_scan_show));
            }
        }
        return result;
    }

    /**
     * Both maps are recreated or cleared on each call, then filled only for original images still
     * present in listItemInfo. Original paths a and b with the list holding b and c map only b.
     * imgRatios and imgWHs are indexed like img.
     */
    private void searchwidthHeight(String[] img, String[] imgRatios, String[] imgWHs) {

        if (imgRatiosMap == null) {
            imgRatiosMap = new HashMap<String, String>();
        } else {
            imgRatiosMap.clear();
        }

        if (imgWHsMap == null) {
            imgWHsMap = new HashMap<String, String>();
        } else {
            imgWHsMap.clear();
        }

        if (img != null && listItemInfo != null && listItemInfo.size() > 0 && img != null && img.length > 0) {
            for (int i = 0; i < listItemInfo.size(); i++) {
                for (int j = 0; j < img.length; j++) {
                    if (img[j].equals(listItemInfo.get(i).getImgUrl())) {
                        imgRatiosMap.put(img[j], imgRatios[j]);
                        imgWHsMap.put(img[j], imgWHs[j]);
                    }
                }
            }
        }
    }

    /*
     * 获得更改之前的图片数量
     */
    private int getHttPicNumbuer() {
        // Counts the rows in listItemInfo, or 0 when there is no list.
        int picNumber = listItemInfo == null ? 0 : listItemInfo.size();
        return picNumber;
    }

    /**
     * 删除图片之后，更换相应的路劲
     *
     * @param path
     */
    public void deleteSelectPicPaths(String path) {
        // Removes the first equal path only; any duplicates after it stay.
        if (selectPicPaths != null && selectPicPaths.size() > 0) {
            for (int i = 0; i < selectPicPaths.size(); i++) {
                if (path.equals(selectPicPaths.get(i))) {
                    selectPicPaths.remove(path);
                    break;
                }
            }
        }
    }

    /**
     * @Description: 当离开activity后保存草稿或者删除草稿
     * @param isSave 是否需要保存草稿
     */
    private void saveDrafInfo(final boolean isSave) {
        // Runs on the executor. Edit mode does nothing. isSave true writes the current title, body
        // and images as a draft, and false deletes the draft with draftId.
        m_o_executorService.execute(new Runnable() {

            @Override
            public void run() {
                if (operationType == OPERATION_TYPE_SEND) {// 当类型为编辑状态的时候不执行草稿操作
                    if (draftMessageBean == null) {
                        // A new bean is created when no draft was loaded, so the first save adds a
                        // record.
                        draftMessageBean = new DraftMessageBean();
                    }

                    if (isSave) {
                        String titleStr = strategyEdt.getText().toString().trim();
                        String contentStr = contentEedt.getText().toString().trim();
                        // Unlike checkAndSendMessage, the content type here always comes from
                        // MsgUtils.getMainMsgContentType, even for strategies.
                        int contentType = MsgUtils.getMainMsgContentType(contentStr, listItemInfo);
                        TopicImgTxBean bean = getTopicImgBean(contentStr, contentType);

                        draftMessageBean.setChannelId(channelBean.getChannelId());
                        // Without mainMessageDetail the uuid and both category ids are saved as
                        // empty strings.
                        draftMessageBean.setMainUuid(mainMessageDetail != null ? mainMessageDetail.getMainUuid() : "");
                        draftMessageBean.setTitle(titleStr);
                        draftMessageBean.setContent(bean.getContentStr());
                        draftMessageBean.setImgUrls(bean.getImgUrlStr());
                        draftMessageBean.setCategoryId(mainMessageDetail != null ? mainMessageDetail.getCategoryId() : "");
                        draftMessageBean.setBigCategoryId(mainMessageDetail != null ? mainMessageDetail.getBigCategoryId() : "");// 攻略大分类的id
                        // The save time is the device clock at the moment of saving.
                        draftMessageBean.setmData(System.currentTimeMillis());

                        // 保存或添加草稿
                        DraftChannelMessageDBHelper.saveDraftChannelMessage(activity, draftMessageBean, sendType);
                    } else {
                        // 删除草稿
                        DraftChannelMessageDBHelper.deleteSingleDraftChannelMessage(activity, draftId);
                    }
                }
            }

        });
    }

    private void showProgressDialog() {
        // A new dialog is created on each call; dismissProgressDialog closes the latest one.
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.showProgress(getResources().getString(R.string.send_show_loading));
    }

    private void dismissProgressDialog() {
        // Dismisses only when a dialog exists and reports that it is showing.
        if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyBoard() {
        // Opens the keyboard on the title when it last had focus and on the body otherwise.
        if (focusType == FOCUS_TYPE_STRATEGY) {
            c_helper.c_fun.input_method_show(mActivity, strategyEdt);
        } else {
            c_helper.c_fun.input_method_show(mActivity, contentEedt);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hidKeyBoard() {
        // Passes contentEedt whichever field has focus.
        c_helper.c_fun.input_method_hide(mActivity, contentEedt);
    }

    /**
     * 隐藏表情控件
     */
    public void hideEmojiLayout() {
        // Changes visibility only when needed; showEmojiLayout does the same check in reverse.
        if (emojiView.getVisibility() != View.GONE) {
            emojiView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示表情控件
     */
    public void showEmojiLayout() {
        if (emojiView.getVisibility() != View.VISIBLE) {
            emojiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控件是否显示
     */
    private boolean isEmojiShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        if (emojiView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * EventBus handler for emoji panel events, ignored while the screen is stopped.
     */
    public void onEvent(ChatEventBusBean eventBean) {
        if (eventBean != null && activityIsShow) {
            switch (eventBean.getType()) {
                case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_DEL_1: // 删除表情
                    // Delete is done by simulating a DEL key press.
                    ChatUtils.simulateKey(KeyEvent.KEYCODE_DEL);
                    break;
                case ChatConstants.EVENTBUS_TYPE_SMALL_EMOJI_ADD_2: // 输入表情
                    // Emoji are inserted only while the body has focus; with the title focused the
                    // event is dropped.
                    if (contentEedt.isFocused()) {
                        StringBuffer text = new StringBuffer(contentEedt.getText().toString());
                        // The event object is the emoji's image resource id, which is turned into
                        // its text label.
                        int imageId = (Integer) eventBean.getObject();
                        String emojiStr = EmoJiCardDefine.getEmojiLabelByResourceId(imageId);
                        int curPosition = contentEedt.getSelectionEnd();
                        // The label goes in at the selection end. "ab|c" with label L becomes
                        // "abLc", and the cursor ends after L.
                        text.insert(curPosition, emojiStr);
                        SpannableString spannableEmoji = EmojiUtils.getEmojiSpannableString(mActivity, text.toString());
                        // The flag is set before setText so the body watcher does not convert the
                        // text a second time.
                        isManualSmallEmoji = true;
                        contentEedt.setText(spannableEmoji);
                        contentEedt.setSelection(emojiStr.length() + curPosition);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
