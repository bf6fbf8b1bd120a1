/*
 * Binds one chat message of a question-and-answer conversation into a reused list row. The
 * constructor looks up every child view once and builds the image options, which are shared and
 * built only once. After that, setData runs on each bind: it first applies what every message has
 * (avatar, badge, time label, resend handling), then dispatches on the content type to a method
 * that shows one content area and hides the others. Because a holder is rebound to different
 * messages, each branch resets the visibility and listeners an earlier bind may have left behind.
 * Image and audio content comes from a local file when one exists, otherwise from the network, and
 * audio downloads are tracked in a static list shared by all holders.
 */
package com.oblalio.qa.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.chat.adapter.ChatListAdapter;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatEventBusBean;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.utils.ChatConstants;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.adapter.QAChatListAdapter;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.CommItemDialog;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @msg 聊天界面内容holder
 */
public class QAChatListHolder {
    /**
     * Used for inflating, resources, dialogs and statistics; it is also cast to Activity when
     * opening the profile or the picture viewer, so it must be an Activity.
     */
    private Context context;
    /**
     * May be null; dealWithPick only posts its delayed message when it is set.
     */
    private Handler handler;
    /**
     * Supplies the full message list for the picture viewer, the upload progress map, the audio
     * player and the audioUrls list used when drawing the voice wave.
     */
    private QAChatListAdapter adapter;

    /**
     * Checked through MsgUtils.isAdmin to choose the second badge style in showHeadImageView.
     */
    private String[] adminUsers;

    /**
     * The message currently bound. Click listeners read this field when they fire, so after a
     * rebind they act on the new message rather than the one shown when the listener was set.
     */
    private ChatDetail chatDetail;

    // 通用部分
    private TextView timeTextV;
    /**
     * Avatar; the click listener set in showHeadImageView opens the sender's space.
     */
    private ImageView headImageV;
    /**
     * Badge next to the avatar, filled in showHeadImageView and hidden for solved notices.
     */
    private TextView officialTextV;
    /**
     * Created only when the user confirms an audio download; dismissed when that download ends.
     */
    private LoadingDialog downloadDialog;
    /**
     * Container of all content areas. It doubles as the resend target for failed messages and as
     * the long-click target for copying text.
     */
    private FrameLayout contentLayout;
    /**
     * Shown only for messages whose send status is -1.
     */
    private ImageView sendFailedImageV;

    // 文本部分
    private RelativeLayout textLayout;
    /**
     * Shows text messages and the placeholder for unsupported types.
     */
    private TextView contentTextV;

    // 图片部分
    private RelativeLayout imgLayout;
    /**
     * Shows the image, either through the image loader or directly as a rotated bitmap.
     */
    private ImageView contentImageV;
    /**
     * Holds the upload percentage while an image message is being sent.
     */
    private TextView imgProgressTextV;
    /**
     * Gray layer over the image, shown together with the progress layout.
     */
    private View grayProgessView;
    /**
     * Its visibility also gates the image click: the viewer opens only when this layout is hidden.
     */
    private LinearLayout progressLayout;

    // 自定义表情控件
    private ImageView emojiImageV;

    // 音频部分控件
    private RelativeLayout audioLayout;
    /**
     * Shows the duration, clamped to 1–60 seconds.
     */
    private TextView audioTimeTextV;// 录音时长
    /**
     * Passed to the adapter for playback and to ChatListAdapter.updateVoiceView for its state.
     */
    private ImageView audioWaveImageV;// 录音波动
    /**
     * Unread dot for voice messages from the other user, shown only in question mode.
     */
    private ImageView audioUnreadImageV;
    /**
     * Height of the audio bubble in pixels, 40 dp. It is static and recomputed by every
     * constructor, so all rows share the last value computed.
     */
    private static int dp40 = 0;

    // 选为正解 | 感谢
    private RelativeLayout pickLayout;
    /**
     * Shown only for a pick made by the system (bySystem == 1).
     */
    private TextView pickFlagTextView;

    /**
     * Identity of the local user. Comparing a message's sender id against it decides which side
     * the avatar, bubble layouts and statistics events belong to.
     */
    private UserInfoBean myUserInfo;
    /**
     * The other participant, used for the avatar, nickname and left-side layouts.
     */
    private UserInfoBean otherUserInfo;
    private ImageLoader imageLoader;
    /**
     * Static and built once by the first holder, then reused by every holder; falls back to the
     * uil_failure color while loading, for empty URIs and on failure.
     */
    private static DisplayImageOptions imageOptions;
    /**
     * Same as imageOptions but for avatars: a default head drawable as fallback and a rounded
     * displayer.
     */
    private static DisplayImageOptions headOptions;

    // 长按弹框
    private WemeDialogs itemDialog;
    /**
     * Only selects which statistics event ids are sent for picture, audio and avatar clicks.
     */
    private boolean isScan;
    // 是否是提问
    private boolean isQuestion;

    /**
     * Display sources for every image message in the adapter, in list order; built lazily on the
     * first image click after each bind.
     */
    private ArrayList<String> cachedList = new ArrayList<String>();
    /**
     * Static and public, shared by every holder: URLs of audio files being downloaded, used to
     * skip starting a second background download of the same URL.
     */
    public static ArrayList<String> downloadAudioUrls = new ArrayList<String>();

    /**
     * Stores the collaborators, then looks up views and builds the image configuration. findViews
     * must run before any setData call, since every bind writes to these views.
     */
    public QAChatListHolder(Context context, Handler handler, View convertView, String[] adminUsers, UserInfoBean myUserInfo,
            UserInfoBean otherUserInfo, QAChatListAdapter adapter, boolean isScan, boolean isQuestion) {
        this.context = context;
        this.handler = handler;
        this.adminUsers = adminUsers;
        this.myUserInfo = myUserInfo;
        this.otherUserInfo = otherUserInfo;
        this.adapter = adapter;
        this.isScan = isScan;
        this.isQuestion = isQuestion;

        // Views are looked up once here and kept, so binding does no findViewById calls except for
        // the pick layouts that are inflated on each bind.
        findViews(convertView);
        initConfigs();
    }

    /**
     * Resolves every child of the row layout. Any id missing from the inflated layout leaves its
     * field null, and the deal methods that touch it would then fail.
     */
    private void findViews(View convertView) {
        timeTextV = (TextView) convertView.findViewById(R.id.chat_list_item_time_textV);
        headImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_head_imageV);
        officialTextV = (TextView) convertView.findViewById(R.id.chat_list_item_head_official_textV);

        contentLayout = (FrameLayout) convertView.findViewById(R.id.chat_list_item_content_layout);
        // 1 文本控件
        textLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_text_layout);
        contentTextV = (TextView) convertView.findViewById(R.id.chat_list_item_content_textV);
        // 2 图片控件
        imgLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_img_layout);
        contentImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_img_content_imageV);
        imgProgressTextV = (TextView) convertView.findViewById(R.id.chat_list_item_img_progress_textV);
        grayProgessView = convertView.findViewById(R.id.chat_list_item_img_gray_view);
        progressLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_img_progress_layout);
        // 3 自定义表情控件
        emojiImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_emoji_imageV);
        // 4 音频控件
        audioLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_audio_layout);
        audioTimeTextV = (TextView) convertView.findViewById(R.id.chat_list_item_audio_time_textV);
        audioWaveImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_audio_wave_imageV);
        audioUnreadImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_audio_unread_imageV);
        // 5 选为正解 | 感谢控件
        pickLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_pick_or_thankful_layout);
        pickFlagTextView = (TextView) convertView.findViewById(R.id.chat_list_item_pick_flag_textV);
        // 重发控件
        sendFailedImageV = (ImageView) convertView.findViewById(R.id.chat_list_item_send_failed_imageV);
    }

    /**
     * Gets the shared image loader and a dialog for this holder. The static image options are
     * built only when still null, so their settings are fixed by the first holder ever created.
     */
    private void initConfigs() {
        imageLoader = ImageLoader.getInstance();
        itemDialog = new WemeDialogs(context);

        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure).showImageForEmptyUri(R.color.uil_failure)
                    .showImageOnFail(R.color.uil_failure).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        if (headOptions == null) {
            headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
                    .showImageOnFail(R.drawable.default_head).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
        }

        // Converts 40 dp to pixels for the current screen; used as the audio bubble height.
        dp40 = c_helper.c_fun.screen_dp_2_px(context, 40);
    }

    /**
     * Binds one message. lastMsgServerTime is the server time of the previous message and decides
     * whether a time label is shown. If the message or either user is null, nothing is changed and
     * the row keeps its previous content.
     */
    public void setData(ChatDetail chatDetail, long lastMsgServerTime) {
        if (chatDetail == null || myUserInfo == null || otherUserInfo == null) {
            return;
        }

        this.chatDetail = chatDetail;

        // 清空list集合
        cachedList.clear();
        // Must run before the type-specific branch: it clears the content long-click that
        // dealWithText may set again, and dealWithSolved overwrites the time label it sets.
        dealWithCommon(lastMsgServerTime);

        // Type codes map to layouts as follows: 201 and 208 text, 202 image, 203 custom emoji, 204
        // audio, 205 pick, 206 thanks, 207 solved. Any other code falls to the placeholder text.
        switch (chatDetail.getContentType()) {
        case 201:
        case 208:
            dealWithText();
            break;
        case 202:
            dealWithImage();
            break;
        case 203:
            dealWithEmoji();
            break;
        case 204:
            dealWithAudio();
            break;
        case 205:
            dealWithPick();
            break;
        case 206:
            dealWithThankful();
            break;
        case 207:
            dealWithSolved();
            break;
        default:
            dealWithUnSupportMeessage();
            break;
        }
    }

    // 公共
    private void dealWithCommon(long lastMsgServerTime) {

        // The sender decides whose avatar and badge are shown; any sender other than the local
        // user is drawn with the other user's info.
        if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
            showHeadImageView(myUserInfo.getHeadSmallUrl(), myUserInfo.getUserIdentification(), myUserInfo.getUserId());
        } else {
            showHeadImageView(otherUserInfo.getHeadSmallUrl(), otherUserInfo.getUserIdentification(), otherUserInfo.getUserId());
        }

        // A time label appears only when more than 30 seconds of server time separate this message
        // from the previous one. For example, with a gap of 45,000 the label shows; with 20,000 it
        // is cleared and hidden.
        if (chatDetail.getServerTime() - lastMsgServerTime > 30 * 1000) {
            // Formats the message time relative to the current server time, not the device clock.
            String timeText = c_helper.c_fun.change_chat_time(chatDetail.getServerTime(),
                    ServerTimeHelper.getInstance(context.getApplicationContext()).getServerTimeInMillis());
            timeTextV.setText(timeText);
            timeTextV.setVisibility(View.VISIBLE);
        } else {
            timeTextV.setText("");
            timeTextV.setVisibility(View.GONE);
        }

        // Status -1 marks a failed send. Both the red icon and the bubble then open the resend
        // prompt; otherwise the listeners are cleared so a reused row never keeps a resend action.
        if (chatDetail.getSendStatus() == -1) {
            sendFailedImageV.setVisibility(View.VISIBLE);

            // One listener shared by the failed icon and the content layout.
            View.OnClickListener resendOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WemeAlertDialog.AlertDialogListener alertDialogListener = new WemeAlertDialog.AlertDialogListener() {

                        @Override
                        public void onOK() {
                            // Hides the failed icon at once, before the message is saved and sent
                            // again.
                            sendFailedImageV.setVisibility(View.GONE);

                            // Resending restamps the message with the current server time and
                            // marks it as sending. It is saved to the database before the send
                            // broadcast and the event, so the stored copy already carries status
                            // 1.
                            chatDetail.setServerTime(ServerTimeHelper.getInstance(context.getApplicationContext()).getServerTimeInMillis());
                            chatDetail.setSendStatus(1);// 1---正在发送
                            ChatDbFactory.getChatInfoDbManager().saveChatInfo(context, ChatHelper.convertChatDetailToChatInfo(context, chatDetail));
                            ChatBroadcastHelper.sendMsgToSvrBroadcast(context, chatDetail);

                            // 重置成功后发送通知到聊天列表页刷新
                            EventBus.getDefault().post(new ChatEventBusBean(ChatConstants.EVENTBUS_TYPE_RESEND_MSG_6, chatDetail));

                            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5806_CHAT_QA_MYSELF_CLICK_RESEND_OK,
                                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                        }

                        @Override
                        public void onCancel() {
                            StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5807_CHAT_QA_MYSELF_CLICK_RESEND_CANCEL,
                                    AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                        }
                    };
                    // The prompt's own callbacks do the work; this click only shows it and records
                    // the event.
                    WemeTipsDialog alertDialog = new WemeTipsDialog(context, "重发此消息？", alertDialogListener);
                    alertDialog.setOkString("重发");
                    alertDialog.setCancelString("取消");
                    alertDialog.show();

                    StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5805_CHAT_QA_MYSELF_CLICK_RESEND, AppDefine.NA,
                            AppDefine.NA, AppDefine.NA, AppDefine.NA);
                }
            };

            sendFailedImageV.setOnClickListener(resendOnClickListener);
            contentLayout.setOnClickListener(resendOnClickListener);
        } else {
            sendFailedImageV.setVisibility(View.GONE);
            sendFailedImageV.setOnClickListener(null);
            contentLayout.setOnClickListener(null);
        }
        // Cleared on every bind so a long-click menu never survives into a row showing another
        // type; dealWithText sets it again in question mode.
        contentLayout.setOnLongClickListener(null);
    }

    // 文本
    private void dealWithText() {
        headImageV.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        imgLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        emojiImageV.setVisibility(View.GONE);
        audioUnreadImageV.setVisibility(View.GONE);
        pickLayout.setVisibility(View.GONE);
        pickFlagTextView.setVisibility(View.GONE);

        // The message keeps its sent form: a message just sent is the one its send broadcast
        // carries. The copy action restores the text itself.
        String messageText = StringUtil.restoreAllSpecialChar(chatDetail.getMessageText());
        contentTextV.setText(EmojiUtils.getEmojiSpannableString(context, messageText));

        // 复制
        if (isQuestion) {
            setLongClickCopyDeleteDialog(contentLayout);
        }
    }

    // 图片
    private void dealWithImage() {
        headImageV.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        imgLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.GONE);
        emojiImageV.setVisibility(View.GONE);
        audioUnreadImageV.setVisibility(View.GONE);
        pickLayout.setVisibility(View.GONE);
        pickFlagTextView.setVisibility(View.GONE);

        // 设置本地图片
        String imageUrl = chatDetail.getUrl();

        // For one's own images, the stored value for the URL key is a local path. That path is
        // used while the file exists, else the remote URL. Images from the other user always use
        // the remote URL.
        if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {

            String imagePath = c_preference.get(context, imageUrl);

            if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                showContentImage(imageUrl);// 这里需要吧原图url传进去
            } else {
                showContentImage(imagePath);// 用本地缓存的图片路径
            }
        } else {
            showContentImage(imageUrl);// 这里需要吧原图url传进去
        }

        // 当发送状态为（1：正在发送）时才设置进度
        if (chatDetail.getSendStatus() == 1) {
            int progress = getImageProgress(chatDetail, adapter.getImageProgressMap());
            if (progress >= 0 && progress <= 100) {
                imgProgressTextV.setText(String.valueOf(progress) + "%");
                progressLayout.setVisibility(View.VISIBLE);
                grayProgessView.setVisibility(View.VISIBLE);
            } else {
                imgProgressTextV.setText("");
                progressLayout.setVisibility(View.VISIBLE);
                grayProgessView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any non-sending state hides the overlay, which also lets the image click open the
            // viewer.
            imgProgressTextV.setText("");
            progressLayout.setVisibility(View.GONE);
            grayProgessView.setVisibility(View.GONE);
        }
    }

    // 自定义表情
    private void dealWithEmoji() {
        headImageV.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        imgLayout.setVisibility(View.GONE);
        emojiImageV.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.GONE);
        audioUnreadImageV.setVisibility(View.GONE);
        pickLayout.setVisibility(View.GONE);
        pickFlagTextView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(chatDetail.getEmotionId())) {
            try {
                MsgUtils.showEmojiView(context, chatDetail.getUuid(), Integer.valueOf(chatDetail.getEmotionId()), emojiImageV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 音频
    private void dealWithAudio() {
        headImageV.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        imgLayout.setVisibility(View.GONE);
        emojiImageV.setVisibility(View.GONE);
        audioLayout.setVisibility(View.VISIBLE);
        pickLayout.setVisibility(View.GONE);
        pickFlagTextView.setVisibility(View.GONE);
        audioUnreadImageV.setVisibility(View.GONE);
        // The dot is shown only in question mode, for a message from someone else that is not
        // marked read (hasRead != 1).
        if (isQuestion) {
            if (chatDetail.getHasRead() == 1 || chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
                audioUnreadImageV.setVisibility(View.GONE);
            } else {
                audioUnreadImageV.setVisibility(View.VISIBLE);
            }
        }

        // Milliseconds rounded to whole seconds, then clamped to 1–60. For example, 1,499 ms gives
        // 1, 2,500 ms gives 3, 400 ms is raised to 1, and 75,000 ms is capped at 60.
        int timeInSec = (int) Math.round(chatDetail.getAudioTime() * 1.0 / 1000);
        if (timeInSec > 60) {
            timeInSec = 60;
        } else if (timeInSec < 1) {
            timeInSec = 1;
        }
        String audioTime = String.format(context.getResources().getString(R.string.chat_test_audio_time_text), timeInSec);
        audioTimeTextV.setText(audioTime);

        // A long-press shows a generic dialog; returning true stops the press from also counting
        // as a click.
        audioLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                CommItemDialog dialog = new CommItemDialog();
                dialog.showCommDialog(context);
                return true;
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A remote URL maps to a local file named after the message uuid with an .amr
                // extension in the app's audio directory; a non-link URL is treated as a local
                // path already. The bind code below uses the same mapping.
                String path = chatDetail.getUrl();
                if (HttpUtil.isHttpLink(path)) {
                    path = c_helper.c_file.get_app_dir_for_audio() + File.separator + chatDetail.getUuid() + ".amr";
                }
                final String localPath = path;
                // Plays only when the file is on disk; otherwise it asks the user to download it
                // first.
                if (new File(localPath).exists()) {

                    // 播放动画和音频
                    adapter.playSound(audioWaveImageV, chatDetail);
                    if (isScan) {
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5903_CHAT_QA_OTHER_CLICK_AUDIO, AppDefine.NA,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    } else {
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5803_CHAT_QA_MYSELF_CLICK_AUDIO, AppDefine.NA,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                } else {
                    WemeTipsDialog alertDialog = new WemeTipsDialog(context, context.getResources().getString(R.string.chat_download_audio_file_tips),
                            new WemeAlertDialog.AlertDialogListener() {

                                @Override
                                public void onOK() {
                                    // 下载文件 显示下载进度条
                                    new Handler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            downloadDialog = new LoadingDialog(context, true);
                                            downloadDialog.showProgress("正在处理，请稍候...");
                                        }
                                    });
                                    // Starts with retry count 3 and marks the download as
                                    // user-started, which lets it run even if the same URL is
                                    // already in the shared download list.
                                    downloadAudio(localPath, 3, true);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    alertDialog.setOkString("重新收取");
                    alertDialog.setCancelString("取消");
                    alertDialog.show();

                }
            }
        });
        // On every bind a missing remote voice file is fetched in the background. Because
        // downByUser is false, no toast or dialog appears and a URL already in the shared list is
        // skipped.
        String path = chatDetail.getUrl();
        if (HttpUtil.isHttpLink(path)) {
            path = c_helper.c_file.get_app_dir_for_audio() + File.separator + chatDetail.getUuid() + ".amr";
            if (!new File(path).exists()) {
                downloadAudio(path, 3, false);
            }
        }

        // The wave state depends on whether the adapter's audioUrls holds this local path and on
        // whether the message is the local user's.
        ChatListAdapter.updateVoiceView(audioWaveImageV, adapter.audioUrls.contains(path), chatDetail.getSendUserId().equals(myUserInfo.getUserId()));

        // Bubble width in dp on a 215 dp scale. For example, 2 s gives 70, 3 s gives 74, 7 s gives
        // 74 + 4 × 8 = 106, 10 s gives 130, 11–15 s give 143, 16–20 s give 164, 21–30 s give 189,
        // and longer gives 215.
        int widthDp;
        if (timeInSec <= 2) {
            widthDp = 70;
        } else if (timeInSec == 3) {
            widthDp = 74;
        } else if (timeInSec <= 10) {
            widthDp = 74 + (timeInSec - 3) * 8;
        } else if (timeInSec <= 15) {
            widthDp = 143;
        } else if (timeInSec <= 20) {
            widthDp = 164;
        } else if (timeInSec <= 30) {
            widthDp = 189;
        } else {
            widthDp = 215;
        }
        // Rescales the width so the 215 dp maximum maps to CHAT_AUDIO_POP_MAX_WIDTH. The integer
        // cast drops the fraction.
        widthDp = (int) (widthDp * (WemeApplication.CHAT_AUDIO_POP_MAX_WIDTH * 1.0f / 215));

        // New params replace the old ones on each bind, so the width never carries over from a
        // previous message.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(c_helper.c_fun.screen_dp_2_px(context, widthDp), dp40);
        audioLayout.setLayoutParams(params);
    }

    // 选为正解
    private void dealWithPick() {
        headImageV.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        imgLayout.setVisibility(View.GONE);
        emojiImageV.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        audioUnreadImageV.setVisibility(View.GONE);
        pickLayout.setVisibility(View.VISIBLE);

        // The pick layout is rebuilt on each bind; without this, inflating with attachToRoot true
        // would stack a new card on top of the old one.
        pickLayout.removeAllViews();
        View view;
        // Messages from the other user get the left-side card and all others the right-side card.
        if (chatDetail.getSendUserId().equals(otherUserInfo.getUserId())) {
            view = LayoutInflater.from(context).inflate(R.layout.qa_pick_or_thankful_left, pickLayout, true);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.qa_pick_or_thankful_right, pickLayout, true);
        }

        // inflate with attachToRoot true returns pickLayout itself, so these lookups search the
        // freshly added card.
        TextView contentTextV = (TextView) view.findViewById(R.id.qa_pick_content_textV);
        TextView coinsTextV = (TextView) view.findViewById(R.id.qa_pick_coins_textV);

        Drawable pickDrawable = CommHelper.getDrawable(context, R.drawable.qa_pick);
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set first.
        pickDrawable.setBounds(0, 0, pickDrawable.getIntrinsicWidth(), pickDrawable.getIntrinsicHeight());
        contentTextV.setCompoundDrawables(pickDrawable, null, null, null);
        contentTextV.setText(context.getResources().getString(R.string.qa_chat_pick_text));

        String coinsStr = String.format(context.getResources().getString(R.string.qa_chat_reward_coins_text), chatDetail.getRewardCoins());
        coinsTextV.setText(coinsStr);

        if (chatDetail.getBySystem() == 1) {
            pickFlagTextView.setVisibility(View.VISIBLE);
            pickFlagTextView.setText(context.getResources().getString(R.string.qa_pick_by_system_text));
            Drawable pickFlagDrawable = CommHelper.getDrawable(context, R.drawable.expression_cared_35);
            pickFlagDrawable.setBounds(0, 0, pickFlagDrawable.getIntrinsicWidth(), pickFlagDrawable.getIntrinsicHeight());
            pickFlagTextView.setCompoundDrawables(pickFlagDrawable, null, null, null);
        } else {
            pickFlagTextView.setVisibility(View.GONE);
        }

        // After 500 ms the handler receives what = 5 with the message uuid as its object. Each
        // bind of a pick message posts one.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = chatDetail.getUuid();
            handler.sendMessageDelayed(msg, 500);
        }
    }

    // 感谢
    private void dealWithThankful() {
        headImageV.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.GONE);
        imgLayout.setVisibility(View.GONE);
        emojiImageV.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        audioUnreadImageV.setVisibility(View.GONE);
        pickLayout.setVisibility(View.VISIBLE);
        pickFlagTextView.setVisibility(View.GONE);

        pickLayout.removeAllViews();
        View view;
        if (chatDetail.getSendUserId().equals(otherUserInfo.getUserId())) {
            view = LayoutInflater.from(context).inflate(R.layout.qa_pick_or_thankful_left, pickLayout, true);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.qa_pick_or_thankful_right, pickLayout, true);
        }

        TextView contentTextV = (TextView) view.findViewById(R.id.qa_pick_content_textV);
        TextView coinsTextV = (TextView) view.findViewById(R.id.qa_pick_coins_textV);

        Drawable pickDrawable = CommHelper.getDrawable(context, R.drawable.qa_thankful);
        pickDrawable.setBounds(0, 0, pickDrawable.getIntrinsicWidth(), pickDrawable.getIntrinsicHeight());
        contentTextV.setCompoundDrawables(pickDrawable, null, null, null);
        contentTextV.setText(context.getResources().getString(R.string.qa_chat_thankful_text));

        String coinsStr = String.format(context.getResources().getString(R.string.qa_chat_reward_coins_text), chatDetail.getRewardCoins());
        coinsTextV.setText(coinsStr);

    }

    // 问题已解决
    private void dealWithSolved() {
        textLayout.setVisibility(View.GONE);
        imgLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        emojiImageV.setVisibility(View.GONE);
        audioUnreadImageV.setVisibility(View.GONE);
        pickLayout.setVisibility(View.GONE);
        pickFlagTextView.setVisibility(View.GONE);

        headImageV.setVisibility(View.GONE);
        officialTextV.setVisibility(View.GONE);
        timeTextV.setVisibility(View.VISIBLE);
        // The notice names the sender when the sender is either participant; any other sender
        // shows the raw message text instead.
        if (chatDetail.getSendUserId().equals(otherUserInfo.getUserId())) {
            String nickName = otherUserInfo.getNickname();
            timeTextV.setText(String.format(context.getString(R.string.solve_question_txt), nickName));
        } else if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
            String nickName = myUserInfo.getNickname();
            timeTextV.setText(String.format(context.getString(R.string.solve_question_txt), nickName));
        } else {
            timeTextV.setText(chatDetail.getMessageText());
        }
    }

    // 不支持的消息
    private void dealWithUnSupportMeessage() {
        headImageV.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        imgLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.GONE);
        emojiImageV.setVisibility(View.GONE);
        audioUnreadImageV.setVisibility(View.GONE);
        pickLayout.setVisibility(View.GONE);
        pickFlagTextView.setVisibility(View.GONE);
        contentTextV.setText("[当前版本不支持此消息]");
    }

    private void showHeadImageView(String imageUrl, final String officialFlag, final String userId) {

        if (HttpUtil.isHttpLink(imageUrl)) {
            if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
                int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
                if (default_head_id != -1) {
                    headImageV.setImageResource(default_head_id);
                } else {
                    imageLoader.displayImage(imageUrl, headImageV, headOptions);
                }
            } else {
                imageLoader.displayImage(imageUrl, headImageV, headOptions);
            }
        } else {
            imageLoader.displayImage("file:///" + imageUrl, headImageV, headOptions);
        }

        // 认证信息
        if (UserInfoBean.isAuthorityUser(officialFlag)) {

        }
        // The badges are checked in order and only the first match shows: the official flag, then
        // membership in adminUsers, then the great flag. With none, the badge is hidden.
        if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL.equals(officialFlag)) {
            officialTextV.setVisibility(View.VISIBLE);
            officialTextV.setText(R.string.official_str);
            officialTextV.setBackgroundResource(R.drawable.user_withheld_red);
        } else if (MsgUtils.isAdmin(adminUsers, userId)) {
            officialTextV.setVisibility(View.VISIBLE);
            officialTextV.setText(R.string.withheld_str);
            officialTextV.setBackgroundResource(R.drawable.user_official_blue);
        } else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(officialFlag)) {
            officialTextV.setVisibility(View.VISIBLE);
            officialTextV.setText(R.string.great_str);
            officialTextV.setBackgroundResource(R.drawable.user_great_orange);
        } else {
            officialTextV.setVisibility(View.GONE);
        }

        // Opens the space of the current message's sender. In question mode the event id depends
        // on whether that sender is the local user; otherwise an event is sent only when isScan is
        // false.
        headImageV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SettingsEnterActivity.enterMySpaceActivity((Activity) context, chatDetail.getSendUserId(), false);
                if (isQuestion) {
                    if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7704", AppDefine.NA,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    } else {
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7705", AppDefine.NA,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                } else {
                    if (!isScan) {
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5820_CHAT_QA_MYSELF_CLICK_HEAD_IMAGEVIEW,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                }
            }
        });
    }

    /**
     * Downloads the audio of the currently bound message; does nothing when no message is bound.
     */
    private void downloadAudio(final String localPath, final int retryCount, final boolean downByUser) {

        if (chatDetail == null) {
            return;
        }
        downloadAudio(chatDetail.getUrl(), localPath, retryCount, downByUser);
    }

    /**
     * Registers the URL in the shared list, then downloads to localPath. A background call returns
     * early when the URL is already listed; a user-started call proceeds and does not add the URL
     * twice.
     */
    private void downloadAudio(final String url, final String localPath, final int retryCount, final boolean downByUser) {
        if (downloadAudioUrls.contains(url) && !downByUser) {
            Logg.i("正在下载呢");
            return;
        }
        if (!downloadAudioUrls.contains(url)) {
            downloadAudioUrls.add(url);
        }

        c_http_client_ex.hc_down_file(url, localPath, new i_http_client_download_file_ok() {

            @Override
            public void donwload_error() {
                // A user-started download that began at 3 retries once with 4; a second failure
                // fails 4 <= 3, so the URL is removed from the list and a failure toast is shown.
                // The URL stays listed while a retry is pending.
                if (retryCount <= 3) {
                    downloadAudio(url, localPath, retryCount + 1, downByUser);
                } else {
                    // Removing the URL lets a later bind or click start the download again.
                    downloadAudioUrls.remove(url);

                    if (downByUser) {
                        WemeDialogs.showToast(context, 0, 13, "加载失败");
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void download_ok() {
                // The URL is removed on success before the toast, so the list holds only URLs
                // still in flight.
                downloadAudioUrls.remove(url);

                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // Feedback and the loading dialog are used only for user-started
                        // downloads; background downloads finish silently.
                        if (downByUser) {
                            WemeDialogs.showToast(context, 0, 13, "加载成功");
                            if (downloadDialog != null) {
                                downloadDialog.dismiss();
                            }
                        }
                    }
                });
            }
        });
    }

    // 加载图片
    private void showContentImage(String imageUrl) {

        int[] wh = ImageUtils.getChatImageSuitableWH(chatDetail.getImgWH(), chatDetail.getImgRatio());
        // The layout size is applied only when the helper returns exactly two values; otherwise
        // the bubble keeps its previous size.
        if (wh != null && wh.length == 2) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgLayout.getLayoutParams();
            layoutParams.width = wh[0];
            layoutParams.height = wh[1];
            imgLayout.setLayoutParams(layoutParams);
        }

        // Non-link values are local file paths.
        if (!HttpUtil.isHttpLink(imageUrl)) {
            int degree = ImageUtils.readPictureDegree(imageUrl);
            // 有旋转角度的
            if (degree != 0) {

                String copyPath = c_preference.get(context, c_md5.md5_create(imageUrl));
                if (TextUtils.isEmpty(copyPath)) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
                        bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                        contentImageV.setImageBitmap(bitmap);

                        String newPath = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
                        c_bitmap.save_bitmap_to_disk_file_by_jpeg(bitmap, newPath, 100);
                        c_preference.set(context, c_md5.md5_create(imageUrl), newPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imageLoader.displayImage("file:///" + copyPath, contentImageV, imageOptions);
                }
            } else {
                imageLoader.displayImage("file:///" + imageUrl, contentImageV, imageOptions);
            }
        } else {

            // Remote images are requested at the chat size; the app-wide bitmap cache keyed by
            // that URL is checked before the loader runs.
            String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrl, ImageUtils.SUITABLE_CHAT_IMAGE_SIZE, 0);

            Bitmap bmp = WemeApplication.bmpCacheList.get(suitableUrl);
            if (bmp != null) {
                contentImageV.setImageBitmap(bmp);
            } else {
                imageLoader.displayImage(suitableUrl, contentImageV, imageOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImageView) view).setImageBitmap(loadedImage);
                        // Caches the loaded bitmap under its URI; the third argument joins the
                        // context's class name and its string form.
                        WemeApplication.bmpCacheList.set(imageUri, loadedImage, context.getClass().getName() + context.toString());
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }

        contentImageV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while the progress overlay is visible, so images still uploading cannot
                // be opened.
                if (progressLayout.getVisibility() != View.VISIBLE) {
                    List<ChatDetail> datas = adapter.getData();
                    if (datas == null || datas.isEmpty()) {
                        return;
                    }
                    // cachedList is built only once per bind, from the same list in the same order
                    // as imagePathList below, so both lists hold the image messages at matching
                    // positions.
                    if (cachedList.size() == 0) {
                        dealCachedImageUrlList(datas);
                    }
                    ArrayList<String> imagePathList = new ArrayList<String>();
                    int j = datas.size();
                    for (int i = 0; i < j; i++) {
                        ChatDetail detail = datas.get(i);
                        if (detail.getContentType() == 202) {
                            imagePathList.add(detail.getUrl());
                        }
                    }
                    String currentImageUrl = chatDetail.getUrl();
                    // Index of the first entry equal to this URL, or -1 if it is absent; duplicate
                    // URLs all open at the first one.
                    int index = imagePathList.indexOf(currentImageUrl);
                    EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(UserInfoBean.getUserId(context), imagePathList, cachedList,
                            EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, true, index, AppDefine.NA);
                    MessageActivityEntry.enterScanPics((Activity) context, scanPicsParamsBean, false);

                    if (isScan) {
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5902_CHAT_QA_OTHER_CLICK_PIC, AppDefine.NA,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    } else {
                        StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N5802_CHAT_QA_MYSELF_CLICK_PIC, AppDefine.NA,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                }
            }
        });

    }

    /**
     * Long-press menu with a single "copy text" item, titled with the sender's nickname. Item 0
     * copies the restored message text and shows a toast; any selection closes the menu.
     */
    private void setLongClickCopyDeleteDialog(final View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                List<String> list = new ArrayList<String>();
                list.add("复制文字");

                String userName;
                if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {
                    userName = myUserInfo.getNickname();
                } else {
                    userName = otherUserInfo.getNickname();
                }

                itemDialog.showMenuListDialog(context, userName, list, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            WemeDialogs.showToast(context, 0, 13,
                                    context.getResources().getString(R.string.copy_success));
                            c_helper.c_fun.copy_text_2_Clipboard(context, StringUtil.restoreAllSpecialChar(chatDetail.getMessageText()));
                        }
                        itemDialog.dismiss();
                    }

                }, null);
                return true;

            }

        });
    }

    /**
     * 得到图片的发送进度
     *
     * @param imageProgressMap
     */
    private int getImageProgress(ChatDetail chatMsgInfo, HashMap<String, Integer> imageProgressMap) {
        int imgProgress = 0;
        if (chatMsgInfo.getContentType() == 202 && chatMsgInfo.getSendStatus() == 1) {
            if (imageProgressMap.containsKey(chatMsgInfo.getUuid())) {
                imgProgress = imageProgressMap.get(chatMsgInfo.getUuid());
            }
        }
        return imgProgress;
    }

    /**
     * Appends one display source per image message in dataList, in order. For one's own images it
     * uses the local path when its file exists, else the chat-size URL; other senders always get
     * the chat-size URL. It appends without clearing, so callers rely on setData clearing the
     * list.
     */
    protected void dealCachedImageUrlList(List<ChatDetail> dataList) {

        for (int i = 0; i < dataList.size(); i++) {
            // This local variable shadows the field; each loop step reads the listed message, not
            // the bound one.
            ChatDetail chatDetail = dataList.get(i);
            if (chatDetail.getContentType() != 202)
                continue;
            String imageUrl = chatDetail.getUrl();
            if (chatDetail.getSendUserId().equals(myUserInfo.getUserId())) {

                String imagePath = c_preference.get(context, imageUrl);

                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                    String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrl, ImageUtils.SUITABLE_CHAT_IMAGE_SIZE, 0);
                    cachedList.add(suitableUrl);
                } else {
                    cachedList.add(imagePath);// 用本地缓存的图片路径
                }
            } else {
                String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrl, ImageUtils.SUITABLE_CHAT_IMAGE_SIZE, 0);
                cachedList.add(suitableUrl);
            }
        }
    }
}
