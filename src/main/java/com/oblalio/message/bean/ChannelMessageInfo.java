/*
 * Holds one row of the channel message table in memory, one field per column. toContentValues
 * turns it back into a row for writing through Android's ContentValues. A message is built either
 * empty and then filled through setters, or all at once through the thirteen-argument constructor;
 * nothing checks the values. toString gives a readable dump for logging.
 */
package com.oblalio.message.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 跟数据库频道消息表对应的数据类
 */
public class ChannelMessageInfo implements Serializable {

    private static final long serialVersionUID = 3506867561013209786L;

    private String currentUserId;
    private String sendUserId;
    private String channelId;
    private String categoryId;
    private String serverHostId;
    private String uuid;
    private String mainUuid;
    private String jsonContent;
    private int messageType; // 消息类型(频道消息，私聊消息等)
    private int contentType; // 消息内容类型(文本消息，图片消息等)
    private long serverTime;
    private int sendStatus;
    /**
     * The field initialiser makes a message built with the no-argument constructor count as not
     * expired until setOverdue or the full constructor changes it.
     */
    private int overdue=0; // 消息是否已过期(说明:1:已过期,0:未过期)

    public ChannelMessageInfo() {
    }

    /**
     * Arguments are taken strictly by position, and most of them share a type, so swapping two
     * neighbours compiles and stores each in the other's column. For example, channelId and
     * categoryId are both Strings.
     */
    public ChannelMessageInfo(String currentUserId, String sendUserId, String channelId, String categoryId,String serverHostId, String uuid,
            String mainUuid, String jsonContent, int messageType, int contentType, long serverTime, int sendStatus,int overdue) {
        this.currentUserId = currentUserId;
        this.sendUserId = sendUserId;
        this.channelId = channelId;
        this.categoryId=categoryId;
        this.serverHostId=serverHostId;
        this.uuid = uuid;
        this.mainUuid = mainUuid;
        this.jsonContent = jsonContent;
        this.messageType = messageType;
        this.contentType = contentType;
        this.serverTime = serverTime;
        this.sendStatus = sendStatus;
        this.overdue=overdue;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String userId) {
        this.currentUserId = userId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
    public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getServerHostId() {
		return serverHostId;
	}

	public void setServerHostId(String serverHostId) {
		this.serverHostId = serverHostId;
	}

	public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMainUuid() {
        return mainUuid;
    }

    public void setMainUuid(String mainUuid) {
        this.mainUuid = mainUuid;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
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

    public void setServerTime(long createdAt) {
        this.serverTime = createdAt;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }
    
    public int getOverdue() {
		return overdue;
	}

	public void setOverdue(int overdue) {
		this.overdue = overdue;
	}
	

	/**
	 * Includes every field except categoryId and serverHostId, and prints jsonContent in full.
	 */
	@Override
	public String toString() {
		return "ChannelMessageInfo [  currentUserId=" + currentUserId + " sendUserId=" + sendUserId + " channelId=" + channelId
				+ " uuid=" + uuid + " mainUuid=" + mainUuid + " jsonContent=" + jsonContent + " messageType=" + messageType
				+ " contentType=" + contentType + " serverTime=" + serverTime + " sendStatus=" + sendStatus+" overdue="+overdue+"]";
	}

	/**
	 * Builds a fresh ContentValues with thirteen entries, one per getter, whose keys are the field
	 * names. Those keys have to match the table's column names for an insert or update to land in
	 * the right columns. Every field is written, including null Strings, with no check. A null
	 * info throws NullPointerException on the first getter call.
	 */
	public static ContentValues toContentValues(ChannelMessageInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("currentUserId", info.getCurrentUserId());
        cv.put("sendUserId", info.getSendUserId());
        cv.put("channelId", info.getChannelId());
        cv.put("categoryId", info.getCategoryId());
        cv.put("serverHostId",info.getServerHostId());
        cv.put("uuid", info.getUuid());
        cv.put("mainUuid", info.getMainUuid());
        cv.put("jsonContent", info.getJsonContent());
        cv.put("messageType", info.getMessageType());
        cv.put("contentType", info.getContentType());
        // serverTime is a long, so it goes through the long overload and keeps its full range
        // without narrowing.
        cv.put("serverTime", info.getServerTime());
        cv.put("sendStatus", info.getSendStatus());
        cv.put("overdue", info.getOverdue());
        return cv;
    }
}
