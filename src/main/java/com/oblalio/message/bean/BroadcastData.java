/*
 * Carries one message-send event: a message uuid, an optional main-message uuid, a send-type code,
 * a content type and an @ target user id. The nested MessageSendType holds the int codes meant for
 * msgSendType. Being Serializable, an instance can be passed whole between components. Each
 * constructor fills a different subset of fields and leaves the rest at their defaults.
 */
package com.oblalio.message.bean;

import java.io.Serializable;

public class BroadcastData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int contentType;

    /**
     * Its constants are compile-time ints, so they are read as MessageSendType.TYPE_SEND_MSG
     * without any instance of the inner class. The seven values run consecutively from 1792 to
     * 1798, so each is distinct.
     */
    public class MessageSendType {
        public static final int TYPE_SEND_MSG = 1792; // 发送消息
        public static final int TYPE_RESEND_MSG = 1793; // 失败重发消息
        public static final int TYPE_CHECK_MSG_IS_EXIT_IN_HTTP = 1794; // 发送消息前检查消息是否已经存在
        public static final int TYPE_SEND_MSG_OK = 1795; // 发送成功
        public static final int TYPE_SEND_MSG_FAILED = 1796; // 发送失败
        public static final int TYPE_SEND_At_MSG = 1797; // 发送@消息
        public static final int TYPE_SEND_MSG_BE_SHUT_UP = 1798; // 被禁言时发送消息

    }

    private String msgUuId; // 消息id

    private String mainMsgUuId;

    private int msgSendType;
    
    /**
     * Starts as an empty string rather than null, so getAtUserId returns "" unless the
     * three-argument constructor or the setter changes it. Passing null to that constructor
     * replaces the default.
     */
    private String atUserId="";
    
    public BroadcastData() {
        super();
    }

    public BroadcastData(String msgUuId, int msgSendType) {
        super();
        this.msgUuId = msgUuId;
        this.msgSendType = msgSendType;
    }
    
    public BroadcastData(String msgUuId,int msgSendType,String atUserId) {
    	 this.msgUuId = msgUuId;
         this.msgSendType = msgSendType;
         this.atUserId=atUserId;
	}
    
    public BroadcastData(String msgUuId, String mainMsgUuId, int msgSendType, int contentType) {
        super();
        this.msgUuId = msgUuId;
        this.mainMsgUuId = mainMsgUuId;
        this.msgSendType = msgSendType;
        this.contentType = contentType;
    }

    public String getMainMsgUuId() {
        return mainMsgUuId;
    }

    public String getAtUserId() {
		return atUserId;
	}

	public void setAtUserId(String atUserId) {
		this.atUserId = atUserId;
	}
	
	public void setMainMsgUuId(String mainMsgUuId) {
		this.mainMsgUuId = mainMsgUuId;
	}
	public String getMsgUuId() {
        return msgUuId;
    }

    public void setMsgUuId(String msgUuId) {
        this.msgUuId = msgUuId;
    }

    public int getMsgSendType() {
        return msgSendType;
    }

    public void setMsgSendType(int msgSendType) {
        this.msgSendType = msgSendType;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
