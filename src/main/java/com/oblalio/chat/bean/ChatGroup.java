/*
 * Holds a chat group's ids, display data and question info, plus QA rating state. setJsonContent
 * stores the raw JSON and parses it at once into QA status, report flag, both scores, button type,
 * average score and QA count. Call order matters: setJsonContent overwrites those six fields,
 * while their individual setters called afterwards override the parsed values.
 */
package com.oblalio.chat.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 聊天组
 */
public class ChatGroup implements Serializable {

    private static final long serialVersionUID = -8820610505656750789L;

    private String            groupId;                                 // 群id
    private String            chatGroupId;                             // 聊天组id
    private String            serverHostId;                            // 当前用户信息托管主机id
    private String            currentUserId;                           // 当前用户id
    private String            otherUserId;                             // 对方用户id
    private String            chatStatus;                              // 聊天状态
    /**
     * Boxed, with 0 as its default. The setter accepts null, and then getEndTime returns null.
     */
    private Long              endTime          = 0L;                //聊天结束时间
    private String            questionId;                              // 所属问题id
    private String            groupName;                               // 群组名称
    private String            groupFlag;                               // 群组标识
    private String            avatarUrl;                               // 群组头像
    private String            questionText;                            // 群组问题文字
    private String            questionImageUrls;                       // 群组问题图片
    private String            questionChannelId;                       // 问题所在频道id

    private String            jsonContent;

    /**
     * Neither field has an initializer, so both are 0 until set directly or by parsing.
     */
    private int               meHadReport;
    private int               qaStatus;
    private int otherScore  = 0;
    private int mineScore = 0;
    private int buttonType = 0;
    /**
     * Kept as text from the avg_star key, with "0" when absent.
     */
    private String otherAverageScore = "0";
    private int qaNums = 0;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getServerHostId() {
        return serverHostId;
    }

    public void setServerHostId(String serverHostId) {
        this.serverHostId = serverHostId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(String groupFlag) {
        this.groupFlag = groupFlag;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestionImageUrls() {
        return questionImageUrls;
    }

    public void setQuestionImageUrls(String questionImageUrls) {
        this.questionImageUrls = questionImageUrls;
    }

    public String getQuestionChannelId() {
        return questionChannelId;
    }

    public void setQuestionChannelId(String questionChannelId) {
        this.questionChannelId = questionChannelId;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    /**
     * The raw text is stored before parsing, so getJsonContent returns it even when it is
     * malformed.
     */
    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
        parseJsonValue(jsonContent);
    }

    public int getMeHadReport() {
        return meHadReport;
    }

    public void setMeHadReport(int meHadReport) {
        this.meHadReport = meHadReport;
    }

    public int getQaStatus() {
        return qaStatus;
    }

    public void setQaStatus(int qaStatus) {
        this.qaStatus = qaStatus;
    }

    public int getOtherScore() {
        return otherScore;
    }

    public void setOtherScore(int otherScore) {
        this.otherScore = otherScore;
    }

    public int getMineScore() {
        return mineScore;
    }

    public void setMineScore(int mineScore) {
        this.mineScore = mineScore;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public String getOtherAverageScore() {
        return otherAverageScore;
    }

    public void setOtherAverageScore(String otherAverageScore) {
        this.otherAverageScore = otherAverageScore;
    }

    public int getQaNums() {
        return qaNums;
    }

    public void setQaNums(int qaNums) {
        this.qaNums = qaNums;
    }

    private void parseJsonValue(String jsonContent){
        // Null or empty content leaves all parsed fields at their previous values rather than
        // resetting them.
        if(!TextUtils.isEmpty(jsonContent)){
            try {
                JSONObject json  = new JSONObject(jsonContent);
                if(json  != null){
                    // A missing key resets its field to 0, or "0" for the average. For example,
                    // content {"qa_status":2} sets qaStatus to 2 and zeroes the other five fields.
                    // Note the mapping: myself_to_other_star fills otherScore and
                    // other_to_myself_star fills mineScore.
                    setQaStatus(json.optInt("qa_status",0));
                    setMeHadReport(json.optInt("has_report",0));
                    setOtherScore(json.optInt("myself_to_other_star",0));
                    setMineScore(json.optInt("other_to_myself_star",0));
                    setButtonType(json.optInt("button_type",0));
                    setOtherAverageScore(json.optString("avg_star","0"));
                    setQaNums(json.optInt("qa_nums",0));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
