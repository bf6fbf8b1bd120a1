/*
 * Turns incoming chat messages into one status-bar notification and routes taps on it to the
 * matching chat screen. Each received message goes through updateChatNotify, which updates
 * counters kept in preferences: distinct sender ids, total message count, last sender and last
 * chat uuid. showNotificaton reads these back and builds either a one-sender notification or a
 * multi-sender summary. After a post, further posts are held off until a check broadcast ten
 * seconds later re-enables them. A tap clears the counters through clearChatNotify and opens the
 * activity for the message type.
 */
package com.oblalio.chat.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.chat.ChatListActivity;
import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.qa.QAChatActivity;
import com.oblalio.qa.utils.QAUtils;
import com.oblalio.question.QuestionChatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewMsgBroadCast extends BroadcastReceiver {

    /**
     * Cleared after each post and set again by the check broadcast; while false, new messages only
     * accumulate in the counters.
     */
    private boolean canShowNotify = true;
    /**
     * Set by updateChatNotify and cleared after a post, so showNotificaton does nothing unless a
     * message has arrived since the last one.
     */
    private boolean hadNewMsg = false;
    /**
     * Set when the avatar could not be downloaded, so the next post goes out without it.
     */
    private boolean avatarLoadFailed = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("weme.intent.receive_newmsg".equals(intent.getAction())) {
            ChatDetail detail = (ChatDetail) intent.getSerializableExtra("ChatDetail");
            if (detail != null) {
                // A content type 207 or 208 message sent by the current user is dropped before it
                // touches the counters or triggers a notification.
                if ((detail.getContentType() == 208
                    || detail.getContentType() == 207)
                    && detail.getSendUserId().equals(UserInfoBean.getUserId(context))) {
                    return;
                } else {
                    updateChatNotify(context, detail.getSendUserId(), detail.getUuid());
                }
            } else {
                // For a batch, the list comes from the ordered broadcast's result extras when an
                // earlier receiver supplied them, otherwise from the intent's own extra.
                List<ChatDetail> list = null;
                Bundle bundle = getResultExtras(false);
                if (bundle != null) {
                    list = (ArrayList<ChatDetail>) bundle.getSerializable("ChatDetails");
                } else {
                    list = (ArrayList<ChatDetail>) intent.getSerializableExtra("ChatDetails");
                }
                // A null or empty list adds nothing; showNotificaton still runs but posts only if
                // a message was counted earlier.
                if (list != null && list.size() > 0) {
                    for (ChatDetail item : list) {
                        updateChatNotify(context, item.getSendUserId(), item.getUuid());
                    }
                }
            }
            showNotificaton(context);
        } else if ("weme.intent.click_notify_msg".equals(intent.getAction())) {
            // Counters are reset before the chat opens, so the next notification counts from zero.
            clearChatNotify(context);
            // When a user is logged in and the home screen is recorded as not running, the home
            // screen is entered before the chat activity starts.
            if (!TextUtils.isEmpty(UserInfoBean.getUserId(context))
                    && "false".equals(c_preference.get(context, "home_running"))) {
                EnterActivityUtil.enterHomeNotify(context, new Intent());
            }
            // A missing messageType falls back to 11, the ordinary chat route.
            int messageType = intent.getIntExtra("messageType", 11);
            if (QAUtils.isQAChatMessage(messageType)) { // 悬赏 和 问答
                Intent mIntent = new Intent(context, QAChatActivity.class);
                mIntent.putExtra("chatGroupId", intent.getStringExtra("chatGroupId"));
                mIntent.putExtra("otherUserId", intent.getStringExtra("otherUserId"));
                mIntent.putExtra("serverHostId", intent.getStringExtra("serverHostId"));
                mIntent.putExtra("questionId", intent.getStringExtra("questionId"));
                mIntent.putExtra("comeFrom", "notify");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            } else if (messageType == 11) { // 普通聊天
                Intent mIntent = new Intent(context, ChatListActivity.class);
                mIntent.putExtra("otherUserId", intent.getStringExtra("otherUserId"));
                mIntent.putExtra("comeFrom", "notifycation");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            } else if (messageType == 14) { // 频道
                Intent mIntent = new Intent(context, QuestionChatActivity.class);
                mIntent.putExtra("channelId", intent.getStringExtra("channelId"));
                mIntent.putExtra("otherUserId", intent.getStringExtra("otherUserId"));
                mIntent.putExtra("serverHostId", intent.getStringExtra("serverHostId"));
                mIntent.putExtra("questionId", intent.getStringExtra("questionId"));
                mIntent.putExtra("comeFrom", "notify");
                mIntent.putExtra("showKeyboard", false);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }
        } else if ("weme.intent.check_chat_notify".equals(intent.getAction())) {
            // Sent by the ten-second timer: lifts the throttle and shows whatever arrived in the
            // meantime.
            canShowNotify = true;
            showNotificaton(context);
        }
    }

    /**
     * Synchronized like updateChatNotify, so counter updates and a post do not interleave on this
     * instance. It stops silently, leaving every flag as it was, when the last chat's ChatInfo,
     * its ChatDetail or the sender's stored user info is missing.
     */
    private synchronized void showNotificaton(final Context context) {
        if (canShowNotify && hadNewMsg) {
            String senderId = c_preference.get(context, NOTIFY_LAST_SENDER_ID);
            String uuid = c_preference.get(context, NOTIFY_LAST_CHAT_UUID);
            // The notification describes the most recent message, looked up by its stored uuid for
            // the current user.
            ChatInfo info = ChatDbFactory.getChatInfoDbManager().getChatInfo(context,
                UserInfoBean.getUserId(context), uuid);
            if (info != null) {
                ChatDetail detail = ChatHelper.convertChatInfoToChatDetail(info);
                if (detail != null) {
                    final UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(context,
                        detail.getSendUserId());
                    if (userInfo != null) {
                        // The tap intent carries the per-type extras that the click branch of
                        // onReceive expects.
                        Intent intent = new Intent("weme.intent.click_notify_msg");
                        intent.putExtra("messageType", detail.getMessageType());
                        if (QAUtils.isQAChatMessage(detail.getMessageType())) { // 悬赏 和 问答
                            intent.putExtra("chatGroupId", detail.getChatGroupId());
                            intent.putExtra("serverHostId", detail.getServerHostId());
                            intent.putExtra("questionId", detail.getQuestionId());
                            intent.putExtra("otherUserId", senderId);
                        } else if (11 == detail.getMessageType()) {
                            intent.putExtra("otherUserId", senderId);
                        } else if (14 == detail.getMessageType()) {
                            intent.putExtra("channelId", detail.getChannelId());
                            intent.putExtra("serverHostId", detail.getServerHostId());
                            intent.putExtra("questionId", detail.getQuestionId());
                            intent.putExtra("otherUserId", senderId);
                        }
                        // data[0] is the number of distinct senders and data[1] the total message
                        // count.
                        int[] data = getChatNotify(context);
                        final int notifyId = 1;
                        // With exactly one sender, the notification shows that sender's nickname,
                        // avatar and a preview of the latest message.
                        if (data[0] == 1) {
                            String content = null;
                            // Text (201) is restored from its escaped form, 202 to 204 become
                            // bracketed placeholders, 205 to 208 show the raw text, and any other
                            // type shows a not-supported placeholder.
                            switch (detail.getContentType()) {
                                case 201:
                                    content = StringUtil.restoreAllSpecialChar(detail.getMessageText());
                                    break;
                                case 202:
                                    content = "[图片]";
                                    break;
                                case 203:
                                    content = "[表情]";
                                    break;
                                case 204:
                                    content = "[语音]";
                                    break;
                                case 205:
                                    content = detail.getMessageText();
                                    break;
                                case 206:
                                    content = detail.getMessageText();
                                    break;
                                case 207:
                                    content = detail.getMessageText();
                                    break;
                                case 208:
                                    content = detail.getMessageText();
                                    break;
                                default:
                                    content = "[当前版本不支持的消息类型]";
                                    break;
                            }
                            String title = userInfo.getNickname();
                            String url = userInfo.getHeadSmallUrl();
                            File avatarFile = TextUtils.isEmpty(url) ? null
                                : ImageLoader.getInstance().getDiskCache().get(url);
                            // If the avatar URL is set, not yet known to fail, and missing from
                            // the disk cache, the image is fetched first. This call then returns
                            // without posting or resetting any flags. The load callback calls
                            // showNotificaton again, which either finds the image cached or, after
                            // a failure, skips it.
                            if (!avatarLoadFailed && !TextUtils.isEmpty(url)
                                && (avatarFile == null || !avatarFile.exists())) {
                                ImageLoader.getInstance().loadImage(url,
                                    new DisplayImageOptions.Builder().cacheInMemory(true)
                                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                                        .imageScaleType(ImageScaleType.EXACTLY).build(),
                                    new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Setting the flag before the retry stops a second
                                                    // download attempt and a loop back through the fetch
                                                    // branch.
                                                    avatarLoadFailed = true;
                                                    showNotificaton(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap loadedImage) {
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showNotificaton(context);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });
                                return;
                            } else {
                                Bitmap largeIcon = null;
                                // The avatar is loaded only when a URL exists and its download has
                                // not failed; otherwise the notification has no large icon.
                                if (!TextUtils.isEmpty(url) && !avatarLoadFailed) {
                                    largeIcon = NotifyData.getINotifyProcess().sLoadAvatar(context,
                                        url);
                                }
                                // Several messages from one sender prefix the preview with the
                                // count; for example, data[1] = 3 puts "[3条] " before the text.
                                if (data[1] > 1) {
                                    content = "[" + data[1] + "条] " + content;
                                }
                                NotifyData
                                    .getINotifyProcess()
                                    .sShowNotification(context, intent, notifyId, largeIcon,
                                        "你有新消息", title, content, 0, "im_notify");
                            }
                        } else {
                            // Two or more senders get a summary with the app icon that names both
                            // counts. A data[0] of 0, from unreadable counters, posts nothing.
                            if (data[0] >= 2) {
                                String content = "有" + data[0] + "个联系人给你发了" + data[1] + "条消息";
                                Bitmap largeIcon;
                                largeIcon = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.weme_app_icon);
                                NotifyData
                                    .getINotifyProcess()
                                    .sShowNotification(context, intent, notifyId, largeIcon,
                                        "你有新消息", "多多手游", content, 0, "im_notify");
                            }
                        }

                        // The 10-second timer sends the check broadcast that re-enables posting,
                        // so messages arriving before then are batched into the next notification.
                        Timer t = new Timer();
                        t.schedule(new TimerTask() { // 添加兜底机制检查通知状态
                            @Override
                            public void run() {
                                ChatBroadcastHelper.sendCheckChatNotifyBroadcast(context);
                            }
                        }, 1000 * 10);
                        // Reached only after the posting branches, never after the early return
                        // for the avatar fetch, so the flags stay set while the image loads.
                        hadNewMsg = false;
                        canShowNotify = false;
                        avatarLoadFailed = false;
                    }
                }
            }
        }
    }

    /**
     * Counts senders by splitting the stored list on the escaped separator; for example, "a^b^"
     * splits into ["a","b"] because Java drops trailing empty strings, giving 2. If either
     * preference is null or the count is not a number, the exception is swallowed and entries from
     * the failing one onward stay 0.
     */
    private int[] getChatNotify(Context context) {
        int[] result = new int[2];
        String data = c_preference.get(context, "notify_sender_ids");
        String str = c_preference.get(context, "notify_number");
        try {
            result[0] = data.split("\\" + NOTIFY_SEPARATOR).length;
            result[1] = Integer.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Records the message as the latest one, adds its sender to the separator-terminated id list
     * only once, and increments the total count.
     */
    private synchronized void updateChatNotify(Context context, String senderId, String uuid) {
        c_preference.set(context, NOTIFY_LAST_SENDER_ID, senderId);
        c_preference.set(context, NOTIFY_LAST_CHAT_UUID, uuid);
        String str = c_preference.get(context, NOTIFY_SENDER_IDS);
        // Prefixing the separator lets the first id match as well. For a stored "a^b^" and sender
        // "c", the code searches "^a^b^" for "^c^", finds nothing and appends, giving "a^b^c^";
        // sender "a" finds "^a^" and is not added again.
        if (str.length() == 0
            || !(NOTIFY_SEPARATOR + str).contains(NOTIFY_SEPARATOR + senderId + NOTIFY_SEPARATOR)) {
            str += senderId + NOTIFY_SEPARATOR;
            c_preference.set(context, NOTIFY_SENDER_IDS, str);
        }
        str = c_preference.get(context, NOTIFY_NUMBER);
        // An empty count starts at 1; otherwise the stored number is incremented.
        if (!TextUtils.isEmpty(str)) {
            int count = Integer.valueOf(str);
            str = String.valueOf(count + 1);
        } else {
            str = "1";
        }
        c_preference.set(context, NOTIFY_NUMBER, str);
        hadNewMsg = true;
    }



    /**
     * Preference keys shared by the update, read and clear paths. The separator is a regex
     * metacharacter, which is why getChatNotify escapes it before splitting.
     */
    private static final String NOTIFY_SENDER_IDS = "notify_sender_ids";
    private static final String NOTIFY_NUMBER = "notify_number";
    private static final String NOTIFY_LAST_SENDER_ID = "notify_last_sender_id";
    private static final String NOTIFY_LAST_CHAT_UUID = "notify_last_chat_group_id";
    private static final String NOTIFY_SEPARATOR = "^";

    /**
     * Called when the notification is tapped. Emptying all four keys makes the next message count
     * as one sender and one message again.
     */
    public static void clearChatNotify(Context context) {
        c_preference.set(context, NOTIFY_SENDER_IDS, "");
        c_preference.set(context, NOTIFY_LAST_SENDER_ID, "");
        c_preference.set(context, NOTIFY_LAST_CHAT_UUID, "");
        c_preference.set(context, NOTIFY_NUMBER, "");
    }
}
