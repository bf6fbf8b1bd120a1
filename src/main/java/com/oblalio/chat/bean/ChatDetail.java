/*
 * Holds one chat message: ids, type codes, send and read state, text, media and question data,
 * plus sender and receiver info. toJsonString packs the content part into a JSON string whose keys
 * depend on contentType and messageType, then escapes it; ids, times and send status are left out
 * of that JSON. Equality and hashing use uuid alone. The forbid time can be set as epoch
 * milliseconds or parsed from text through one formatter shared by all instances.
 */
package com.oblalio.chat.bean;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.qa.utils.QAUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 消息的详细内容
 */
public class ChatDetail implements Serializable {

    private static final long                serialVersionUID = 1641889533010594990L;

    private String                           uuid;
    private String                           uploadPath;
    private String                           sendUserId;
    private String                           serverHostId;
    private String                           chatGroupId;
    private int                              messageType;
    private int                              contentType;
    private long                             serverTime;
    /**
     * Starts at 0 unless the eight- or thirteen-argument constructor or setSendStatus sets it.
     */
    private int                              sendStatus       = 0;
    private String                           messageText;
    private String                           emotionId;
    private String                           url;
    /**
     * Starts at 1, and the eight-argument constructor leaves it there; only the thirteen-argument
     * constructor or setHasRead changes it.
     */
    private int                              hasRead          = 1;
    /**
     * Milliseconds, as getFormatAudioTime divides it by 1000 to get seconds.
     */
    private int                              audioTime        = 0;
    private int                              rewardCoins      = 0;
    private String                           questionId;
    private int                              bySystem         = 0;
    private String                           imgRatio;
    private String                           imgWH;
    private String                           channelId;
    // 频道回复的详情
    private ChannelMessageDetail             messageDetail;
    //发送消息的用户信息
    private UserInfoBean                     sender;

    private boolean                          enable           = true;                                                   //控制时候可用状态
    private UserInfoBean                     reciver;
    private String                           optUuid;
    private boolean                          isOperating      = false;
    private long                             forbidTime;                                        //禁言时间
    /**
     * Epoch milliseconds, 0 until one of the two setters runs; the String setter parses the
     * TIME_TEMPLATE pattern.
     */
    private long                             forbidCurrentTime = 0;
    private static final String            TIME_TEMPLATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared by every instance and created when the class loads. Only
     * setForbidCurrentTime(String) reads it.
     */
    private static  SimpleDateFormat dataFormat = new SimpleDateFormat(TIME_TEMPLATE, Locale.CHINA);

    public ChatDetail() {
        // The field is static and not final, so this recreates it if it has been set to null;
        // normally the static initializer has already built it. The other two constructors skip
        // this check.
        if(dataFormat == null) {
            dataFormat  = new SimpleDateFormat(TIME_TEMPLATE, Locale.CHINA);
        }
    }

    /**
     * Leaves text, emotion id, url and the other optional fields null, hasRead at 1 and audioTime
     * at 0.
     */
    public ChatDetail(String uuid, String sendUserId, String serverHostId,
                      String chatGroupId, int messageType, int contentType, long serverTime,
                      int sendStatus) {
        this.uuid = uuid;
        this.sendUserId = sendUserId;
        this.serverHostId = serverHostId;
        this.chatGroupId = chatGroupId;
        this.messageType = messageType;
        this.contentType = contentType;
        this.serverTime = serverTime;
        this.sendStatus = sendStatus;
    }

    public ChatDetail(String uuid, String sendUserId, String serverHostId,
                      String chatGroupId, int messageType, int contentType, long serverTime,
                      int sendStatus, String messageText, String emotionId, String url, int hasRead, int audioTime) {
        this.uuid = uuid;
        this.sendUserId = sendUserId;
        this.serverHostId = serverHostId;
        this.chatGroupId = chatGroupId;
        this.messageType = messageType;
        this.contentType = contentType;
        this.serverTime = serverTime;
        this.sendStatus = sendStatus;
        this.messageText = messageText;
        this.emotionId = emotionId;
        this.url = url;
        this.hasRead = hasRead;
        this.audioTime = audioTime;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(long forbidTime) {
        this.forbidTime = forbidTime;
    }

    public long getForbidCurrentTime() {
        return forbidCurrentTime;
    }

    public void setForbidCurrentTime(long forbidCurrentTime) {
        this.forbidCurrentTime = forbidCurrentTime;
    }

    /**
     * Parses text in TIME_TEMPLATE with Locale.CHINA in the default time zone. Null or empty text
     * leaves the current value untouched. Unparseable text prints the stack trace and also leaves
     * it untouched, so a failed parse is indistinguishable from no call.
     */
    public void setForbidCurrentTime(String forbidCurrentTime) {
        try{
            if(!TextUtils.isEmpty(forbidCurrentTime)) {
                this.forbidCurrentTime = dataFormat.parse(forbidCurrentTime).getTime();
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same test as ChatInfo.isFloatMessage, so the flag survives conversion between the two types.
     */
    public boolean isFloatMessage() {
        return messageType == 100;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getServerHostId() {
        return serverHostId;
    }

    public void setServerHostId(String serverHostId) {
        this.serverHostId = serverHostId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getBySystem() {
        return bySystem;
    }

    public void setBySystem(int bySystem) {
        this.bySystem = bySystem;
    }

    public String getImgRatio() {
        return imgRatio;
    }

    public void setImgRatio(String imgRatio) {
        this.imgRatio = imgRatio;
    }

    public String getImgWH() {
        return imgWH;
    }

    public void setImgWH(String imgWH) {
        this.imgWH = imgWH;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public ChannelMessageDetail getMessageDetail() {
        return messageDetail;
    }

    public void setMessageDetail(ChannelMessageDetail messageDetail) {
        this.messageDetail = messageDetail;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    /**
     * 获取聊天详细信息的JSON格式
     */
    public static String toJsonString(ChatDetail chatDetail) {

        // A null message gives an empty string, but an exception below gives null, so callers can
        // receive either empty result.
        if (chatDetail == null) {
            return "";
        }

        String returnVal = null;
        try {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so a message without text or emotion id
            // has no such key.
            json.put("messageText", chatDetail.getMessageText());
            json.put("emotionId", chatDetail.getEmotionId());
            json.put("hasRead", chatDetail.getHasRead());
            json.put("audioTime", chatDetail.getAudioTime());

            // The sender is nested only when present, in the shape
            // UserInfoBean.toMessageSenderJSON produces.
            UserInfoBean sender = chatDetail.getSender();
            if(sender != null) {
                json.put("sender",sender.toMessageSenderJSON());
            }

            // url is written only when non-empty, so an empty string is omitted like a null.
            if (!TextUtils.isEmpty(chatDetail.getUrl())) {
                json.put("url", chatDetail.getUrl());
            }
            // Image ratio and size are written only for contentType 202. Other types omit them
            // even if set.
            if(chatDetail.getContentType() == 202){
                json.put("imgRatio", chatDetail.getImgRatio());
                json.put("imgWH", chatDetail.getImgWH());
            }

            // For message types QAUtils treats as question chats, questionId is always written.
            // rewardCoins is added only for contentType 205 or 206. The reply detail is nested as
            // a string built by ChatHelper.genarateJsonStr, not as an object.
            if (QAUtils.isQAChatMessage(chatDetail.getMessageType())) {// 问答消息
                json.put("questionId", chatDetail.getQuestionId());
                if (chatDetail.getContentType() == 205 || chatDetail.getContentType() == 206) {
                    json.put("rewardCoins", chatDetail.getRewardCoins());
                }
                if (chatDetail.getMessageDetail() != null) {
                    json.put("imReplyMessage", ChatHelper.genarateJsonStr(chatDetail.getMessageDetail()));
                }
            } else if (chatDetail.getMessageType() == 14) {
                json.put("questionId", chatDetail.getQuestionId());
                json.put("channelId", chatDetail.getChannelId());
            }

            // The returned value is the output of c_helper.c_fun.sqliteEscape, not the raw JSON
            // text.
            returnVal = c_helper.c_fun.sqliteEscape(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnVal;
    }

    public UserInfoBean getSender() {
        return sender;
    }

    public void setSender(UserInfoBean sender) {
        this.sender = sender;
    }

    /**
     * 是不是别人发的消息
     */
    public boolean sendByOthers(Context context) {
        // Compares the stored sender id with the logged-in user id from UserInfoBean.getUserId.
        // When the current id is null, the result is true.
        String send = sendUserId;
        String uid = UserInfoBean.getUserId(context);
        return !send.equals(uid);
    }

    /**
     * 是否是系统消息
     */
    public boolean isSystemMessage() {
        // Only these four content codes count as system messages; the bySystem field plays no
        // part.
        return contentType == 301
                || contentType == 302
                || contentType == 300
                || contentType == 3000;
    }

    @Override
    public boolean equals(Object o) {
        // Only uuid is compared, so two copies of the same message with different send status or
        // text are equal. hashCode matches this rule, and a null uuid hashes to 0.
        return o != null && o instanceof ChatDetail && ((ChatDetail) o).getUuid().equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    /**
     * 返回格式化的录音时间, 秒数限制在1到60之间
     */
    public String getFormatAudioTime(Context context) {
        // Rounds milliseconds to the nearest second, then clamps to 1..60 before inserting it into
        // the chat_test_audio_time_text resource. Examples: 1499 gives 1; 2500 gives 3 because
        // Math.round rounds half up; 0 gives 1; 75000 gives 60.
        int sec = (int) Math.round(getAudioTime() * 1.0 / 1000);
        if (sec > 60) {
            sec = 60;
        } else if (sec < 1) {
            sec = 1;
        }
        return String.format(context.getResources().getString(R.string.chat_test_audio_time_text), sec);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public UserInfoBean getReciver() {
        return reciver;
    }

    public void setReciver(UserInfoBean reciver) {
        this.reciver = reciver;
    }

    public String getOptUuid() {
        return optUuid;
    }

    public void setOptUuid(String optUuid) {
        this.optUuid = optUuid;
    }

    public boolean isOperating() {
        return isOperating;
    }

    public void setOperating(boolean operating) {
        isOperating = operating;
    }
}
