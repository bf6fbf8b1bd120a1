/*
 * Immutable event carrying a kind code and a payload, optionally with the id of the notification
 * it came from.
 */
package com.oblalio.message.bean;

/**
 * EventBus 主话题简单事件：type 区分事件种类，object 携带数据（uuid、频道id、ChannelMessageDetail 等）
 */
public class MainMsgSimpleEventBusBean {

	private int type;
	private Object object;
	/** 由通知进入时的通知 id，话题/回复已不存在时用来删除这条通知 */
	private String notificationId;

	public MainMsgSimpleEventBusBean(int type, Object object) {
		this.type = type;
		this.object = object;
	}

	public MainMsgSimpleEventBusBean(int type, Object object, String notificationId) {
		// Delegates to the two-argument constructor; that constructor alone leaves notificationId
		// null.
		this(type, object);
		this.notificationId = notificationId;
	}

	public int getType() {
		return type;
	}

	public Object getObject() {
		return object;
	}

	public String getNotificationId() {
		return notificationId;
	}

}
