/*
 * Holds one chat message in the raw form read from JSON: ids, type codes, server time, an opaque
 * jsonContent string, and the id of the user it belongs to. Both JSON constructors store
 * belongUserId first and then copy fields through parseJson. sendStatus is not read from JSON and
 * stays 0 until setSendStatus is called.
 */
package com.oblalio.chat.bean;

import com.oblalio.comm.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 聊天消息
 */
public class ChatInfo implements Serializable {

    private static final long serialVersionUID = 1641889533010594990L;

    private String uuid;
    private String serverHostId;
    private String chatGroupId;
    private String sendUserId;
    private int messageType;
    private int sendStatus;
    private int contentType;
    private long serverTime;
    private String jsonContent;
    private String belongUserId;

    public ChatInfo() {
    }

    public boolean isFloatMessage(){
        return messageType == 100;
    }

    /**
     * belongUserId is set before parsing, so it is kept even when the text is not valid JSON.
     * Invalid text prints the stack trace and leaves every other field at null or 0.
     */
    public ChatInfo(String chatInfoJson,String belongUserId)
    {
        this.belongUserId = belongUserId;
        try {
            JSONObject json = new JSONObject(chatInfoJson);
            parseJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChatInfo(JSONObject json,String belongUserId) {
        this.belongUserId = belongUserId;
        // A null object leaves every field except belongUserId at null or 0.
        parseJson(json);
    }

    private void parseJson(JSONObject json) {
        if (json != null) {
            // optString returns an empty string for a missing key, so absent ids become "" rather
            // than null. Absent numbers become 0.
            uuid = json.optString("uuid");
            serverHostId = json.optString("serverHostId");
            chatGroupId = json.optString("chatGroupId");
            sendUserId = json.optString("sendUserId");
            messageType = json.optInt("messageType");
            contentType = json.optInt("contentType");
            serverTime = json.optLong("serverTime");
            jsonContent = json.optString("jsonContent");
            // The content string goes through StringUtil.specialSymbol before it is stored, so
            // getJsonContent returns the converted form, not the raw JSON value.
            if(jsonContent != null) {
                jsonContent = StringUtil.specialSymbol(jsonContent);
            }
        }
    }

    public String getBelongUserId() {
        return belongUserId;
    }

    public void setBelongUserId(String belongUserId) {
        this.belongUserId = belongUserId;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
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

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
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
}
