/*
 * Holds one post as a mutable data record: ids, sender display details, content and media,
 * counters, and the current user's flags, filled in by the JSON parser and the HTTP layer. Most
 * members are plain accessors. The exceptions are two time getters that can format a stored
 * numeric time string against the server clock, a title getter that never returns null, and three
 * getters that split comma-separated lists into arrays.
 */
package com.oblalio.message.data.bean;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.library.helper.c_helper;

public class PostBean {
    /**
     * Id of the user the post was loaded for, or "-1" when the parser found no stored user id.
     */
    private String userId;
    private String postId;
    private int postType;//帖子类型
    private String groupId;//公会id
    private String serverHostId;//服务器id
    /**
     * Kept as the raw server string; getServerTime parses it with Long.valueOf only when asked to
     * format it.
     */
    private String serverTime;
    private String tagIds;
    //sender
    private String senderId;//发送者id
    private String avatarUrl;
    private String nickname;
    /**
     * Holds either the server's interactTime or, when that is 0, the serverTime string, as set by
     * the parser.
     */
    private String updateTime;//互动时间
    //content
    private int contentType;
    private String textTitle;
    private String text;
    private String emojiId;
    private String imgUrls;
    private int audioTime;
    /**
     * Empty when audioTime is 0, as set by the parser.
     */
    private String audioUrl;
    private String videoUrl;
    private String h5Url;
    private int replyNum;
    private int collectionNum;
    /**
     * Stored as 1 or 0 from the parser's boolean flags, like iPraise and iReport.
     */
    private int iCollection;
    private int scanNum;//查看数量
    private String questionId;//悬赏帖当前的问题id
    private int rewardCoins;//悬赏帖的悬赏金币
    private int praiseNum;//点赞数量
    private int iPraise;//我是否已赞
    private int iReport;//我是否已经举报
    private String imgRatios;//xx,xx,xx,xx
    private int giftGold;//帖子累计收到的金币
    private String imgWHs;//宽x高,宽x高,宽x高
    private int eliteGold;//帖子精华金币奖励

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getServerHostId() {
        return serverHostId;
    }

    public void setServerHostId(String serverHostId) {
        this.serverHostId = serverHostId;
    }

    /**
     * With change false, the stored string is returned as is. With change true, it must hold a
     * number, because Long.valueOf throws NumberFormatException on anything else, null included;
     * the number is then formatted against ServerTimeHelper's current server time.
     */
    public String getServerTime(Context context, boolean change) {
        return change ? c_helper.c_fun.change_chat_time(Long.valueOf(serverTime), ServerTimeHelper.getInstance(context).getServerTimeInMillis()) : serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Follows the same rule as getServerTime, applied to updateTime, which may itself hold the
     * server time string.
     */
    public String getUpdateTime(Context context, boolean change) {
        return change ? c_helper.c_fun.change_chat_time(Long.valueOf(updateTime), ServerTimeHelper.getInstance(context).getServerTimeInMillis()) : updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Unlike the other string getters, turns an unset title into an empty string.
     */
    public String getTextTitle() {
        return textTitle == null ? "" : textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    /**
     * An empty or null list gives a one-element array holding "", never an empty array. "a,b"
     * gives ["a", "b"], and because split drops trailing empty parts, "a,b," also gives two
     * elements.
     */
    public String[] getImgUrlsEx() {
        return TextUtils.isEmpty(imgUrls) ? new String[]{""} : imgUrls.split(",");
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getiCollection() {
        return iCollection;
    }

    public void setiCollection(int iCollection) {
        this.iCollection = iCollection;
    }

    public int getScanNum() {
        return scanNum;
    }

    public void setScanNum(int scanNum) {
        this.scanNum = scanNum;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getRewardCoins() {
        return rewardCoins;
    }

    public void setRewardCoins(int rewardCoins) {
        this.rewardCoins = rewardCoins;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getiPraise() {
        return iPraise;
    }

    public void setiPraise(int iPraise) {
        this.iPraise = iPraise;
    }

    public int getiReport() {
        return iReport;
    }

    public void setiReport(int iReport) {
        this.iReport = iReport;
    }

    public String getImgRatios() {
        return imgRatios;
    }

    /**
     * Uses the same splitting rule as getImgUrlsEx; "1.5,0.75" gives two entries.
     */
    public String[] getImgRatiosEx() {
        return TextUtils.isEmpty(imgRatios) ? new String[]{""} : imgRatios.split(",");
    }

    public void setImgRatios(String imgRatios) {
        this.imgRatios = imgRatios;
    }

    public int getGiftGold() {
        return giftGold;
    }

    public void setGiftGold(int giftGold) {
        this.giftGold = giftGold;
    }

    public String getImgWHs() {
        return imgWHs;
    }

    public void setImgWHs(String imgWHs) {
        this.imgWHs = imgWHs;
    }

    /**
     * Uses the same splitting rule; per the field comment each entry is one width-x-height pair,
     * so "100x200,300x400" gives two entries.
     */
    public String[] getImgWHsEx() {
        return TextUtils.isEmpty(imgWHs) ? new String[]{""} : imgWHs.split(",");
    }

    public int getEliteGold() {
        return eliteGold;
    }

    public void setEliteGold(int eliteGold) {
        this.eliteGold = eliteGold;
    }
}
