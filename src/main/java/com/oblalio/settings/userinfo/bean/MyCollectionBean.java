/*
 * Holds one entry of a collection list: a channel message, its collect record and an int type; no
 * constructor sets these, so each stays null or 0 until its setter is called.
 */
package com.oblalio.settings.userinfo.bean;

import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.strategy.bean.CollectInfoBean;

/**
 *我的收藏列表
 *
 */
public class MyCollectionBean {

	/**频道消息*/
	private ChannelMessageMain messageMain;
	/**收藏信息*/
	private CollectInfoBean collectInfo;
	/**如果没有设置type就默认type=0*/
	private int type;
	
	public ChannelMessageMain getMessageMain() {
		return messageMain;
	}
	public void setMessageMain(ChannelMessageMain messageMain) {
		this.messageMain = messageMain;
	}
	public CollectInfoBean getCollectInfo() {
		return collectInfo;
	}
	public void setCollectInfo(CollectInfoBean collectInfo) {
		this.collectInfo = collectInfo;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
