/*
 * Collects navigation parameters for a reply. These are the channel, the main message uuid, an
 * optional reply uuid or full reply detail, a keyboard flag, a source string, and notification and
 * @ target data. Five constructors fill different subsets, and any field left out stays null or
 * false. notificationType, atUserId and atUserNickName are reachable only through setters.
 * Serializing an instance also serializes the ChannelBean and ChannelMessageDetail it holds, so
 * both must be serializable or null.
 */
package com.oblalio.message.bean;

import com.oblalio.channel.subscribe.bean.ChannelBean;

import java.io.Serializable;

/**
 * 
 * 跳转参数实体
 * 
 */
public class EnterReplyParamsBean implements Serializable {

    private static final long serialVersionUID = -1410270487563952383L;

    private ChannelBean channelBean;
    private String mainMsgUuId;
    private String replyMsgUuId;
    /**
     * Defaults to false only with the no-argument constructor; every other constructor sets it
     * explicitly.
     */
    private boolean showKeyboard;
    private String comeFrom;
    private ChannelMessageDetail replyMsgDetail;
    private String notificationId;
    private String notificationType;
    private String atUserId;
    private String atUserNickName;

    public EnterReplyParamsBean() {
    }

    /**
     * 
     * @param channelBean
     * @param mainMsgUuId
     * @param comeFrom
     * @param showKeyboard
     *            是否显示键盘
     */
    public EnterReplyParamsBean(ChannelBean channelBean, String mainMsgUuId, String comeFrom, boolean showKeyboard) {
        super();
        this.channelBean = channelBean;
        this.mainMsgUuId = mainMsgUuId;
        this.comeFrom = comeFrom;
        this.showKeyboard = showKeyboard;
    }

    /**
     * Has the same argument count as the constructor that takes a reply uuid and differs only in
     * where the boolean sits. Here the fifth argument is notificationId, after showKeyboard. There
     * the third argument is replyMsgUuId, before comeFrom. Mixing them up still compiles, so check
     * argument order when changing calls.
     */
    public EnterReplyParamsBean(ChannelBean channelBean, String mainMsgUuId, String comeFrom, boolean showKeyboard,
            String notificationId) {
        super();
        this.channelBean = channelBean;
        this.mainMsgUuId = mainMsgUuId;
        this.comeFrom = comeFrom;
        this.showKeyboard = showKeyboard;
        this.notificationId = notificationId;
    }

    public EnterReplyParamsBean(ChannelBean channelBean, String mainMsgUuId, String replyMsgUuId, String comeFrom,
            boolean showKeyboard) {
        super();
        this.channelBean = channelBean;
        this.mainMsgUuId = mainMsgUuId;
        this.replyMsgUuId = replyMsgUuId;
        this.comeFrom = comeFrom;
        this.showKeyboard = showKeyboard;
    }

    /**
     * Takes the same values as the five-argument reply-uuid constructor plus notificationId, but
     * showKeyboard moves to the end.
     */
    public EnterReplyParamsBean(ChannelBean channelBean, String mainMsgUuId, String replyMsgUuId, String comeFrom,
            String notificationId, boolean showKeyboard) {
        super();
        this.channelBean = channelBean;
        this.mainMsgUuId = mainMsgUuId;
        this.replyMsgUuId = replyMsgUuId;
        this.comeFrom = comeFrom;
        this.notificationId = notificationId;
        this.showKeyboard = showKeyboard;
    }

    /**
     * The only constructor that takes replyMsgDetail; it comes second, before the two uuid
     * Strings.
     */
    public EnterReplyParamsBean(ChannelBean channelBean, ChannelMessageDetail replyMsgDetail, String mainMsgUuId,
            String replyMsgUuId, String comeFrom, boolean showKeyboard) {
        super();
        this.channelBean = channelBean;
        this.replyMsgDetail = replyMsgDetail;
        this.mainMsgUuId = mainMsgUuId;
        this.replyMsgUuId = replyMsgUuId;
        this.comeFrom = comeFrom;
        this.showKeyboard = showKeyboard;
    }

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public String getMainMsgUuId() {
        return mainMsgUuId;
    }

    public void setMainMsgUuId(String mainMsgUuId) {
        this.mainMsgUuId = mainMsgUuId;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public String getReplyMsgUuId() {
        return replyMsgUuId;
    }

    public void setReplyMsgUuId(String replyMsgUuId) {
        this.replyMsgUuId = replyMsgUuId;
    }

    /**
     * Accessor names differ from the field: replyMsgDetail is read and written as MsgDetailReply.
     */
    public ChannelMessageDetail getMsgDetailReply() {
        return replyMsgDetail;
    }

    public void setMsgDetailReply(ChannelMessageDetail replyMsgDetail) {
        this.replyMsgDetail = replyMsgDetail;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getAtUserId() {
		return atUserId;
	}

	public void setAtUserId(String atUserId) {
		this.atUserId = atUserId;
	}

	public String getAtUserNickName() {
		return atUserNickName;
	}

	public void setAtUserNickName(String atUserNickName) {
		this.atUserNickName = atUserNickName;
	}

}
