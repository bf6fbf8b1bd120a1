package com.oblalio.chat.bean;

/**
 * EventBus 聊天事件：1 删除键，2 小表情，3 大表情，6 重发，7 删除消息
 */
public class ChatEventBusBean {

	private int type;
	private Object object;

	public ChatEventBusBean(int type, Object object) {
		this.type = type;
		this.object = object;
	}

	public int getType() {
		return type;
	}

	public Object getObject() {
		return object;
	}

}
