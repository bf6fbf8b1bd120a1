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

	/**
	 * Rows are the same when they show the same data in the same view type: ReplyActivity removes a
	 * reply from its lists with a new row wrapping the reply it was given (event 108 / 103).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ReplyItemBean)) {
			return false;
		}
		ReplyItemBean other = (ReplyItemBean) o;
		return type == other.type && (object == null ? other.object == null : object.equals(other.object));
	}

	@Override
	public int hashCode() {
		return 31 * type + (object == null ? 0 : object.hashCode());
	}
}
