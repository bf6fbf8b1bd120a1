/*
 * Groups up to three channel message records, for the main, at and reply parts, with a
 * CollectInfoBean. Every field starts null and is filled and read only through its getter and
 * setter pair, with no checks.
 */
package com.oblalio.settings.bean;

import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.strategy.bean.CollectInfoBean;

/**
 * 【处理】收藏信息
 * @className	: CollectionMessageInfoBean
 */
public class CollectionMessageInfoBean {
	private ChannelMessageInfo mess_Main;	//主贴
	private ChannelMessageInfo mess_At;
	private ChannelMessageInfo mess_Reply;
	private CollectInfoBean collectInfo;
	
	public ChannelMessageInfo getMess_Main() {
		return mess_Main;
	}
	public void setMess_Main(ChannelMessageInfo mess_Main) {
		this.mess_Main = mess_Main;
	}
	public ChannelMessageInfo getMess_At() {
		return mess_At;
	}
	public void setMess_At(ChannelMessageInfo mess_At) {
		this.mess_At = mess_At;
	}
	public ChannelMessageInfo getMess_Reply() {
		return mess_Reply;
	}
	public void setMess_Reply(ChannelMessageInfo mess_Reply) {
		this.mess_Reply = mess_Reply;
	}
	public CollectInfoBean getCollectInfo() {
		return collectInfo;
	}
	public void setCollectInfo(CollectInfoBean collectInfo) {
		this.collectInfo = collectInfo;
	}
	
}
