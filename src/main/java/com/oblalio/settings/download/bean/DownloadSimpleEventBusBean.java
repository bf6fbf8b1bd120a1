/*
 * Bus message pairing an int type with an untyped payload; receivers switch on type and cast
 * object themselves.
 */
package com.oblalio.settings.download.bean;

/**
 * @describe: 描述：下载管理页的事件总线消息。type 0 删除单个游戏（object 为游戏），1 清空全部安装完成
 */
public class DownloadSimpleEventBusBean {

	private int type;
	private Object object;

	/**
	 * Leaves type at 0 and object null until the setters run.
	 */
	public DownloadSimpleEventBusBean() {
	}

	public DownloadSimpleEventBusBean(int type, Object object) {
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
}
