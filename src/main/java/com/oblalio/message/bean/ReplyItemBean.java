package com.oblalio.message.bean;

/**
 * 回复列表的一行：type 是列表的视图类型，object 是这一行的数据（ChannelMessageDetail、Bundle 等）
 */
public class ReplyItemBean {

	private int type;
	private Object object;
	/** 是否是本机刚发出的回复 */
	private boolean isSend;

	public ReplyItemBean() {
	}

	public ReplyItemBean(int type, Object object) {
		this.type = type;
		this.object = object;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

}
