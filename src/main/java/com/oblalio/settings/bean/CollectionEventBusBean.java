/*
 * Carries one collection update: an operation type plus a main message and its reply list, all
 * filled through setters.
 */
package com.oblalio.settings.bean;

import com.oblalio.message.bean.ChannelMessageDetail;

import java.util.List;

/**
 * 【接收】收藏(EventBus)
 * @className	: CollectionEventBusBean
 */
public class CollectionEventBusBean {

	//处理类型：收藏
	public static final int OPRATE_TYPE_COLLECTION = 1;
	//处理类型：添加
	public static final int OPRATE_TYPE_ADD = 2;
	//处理类型：同步
	public static final int OPRATE_TYPE_SYCYNCHRO_DATA = 3;
	
	/**
	 * Starts at 0, which matches none of the three operation constants until it is set.
	 */
	private int oprateType = 0;
	private ChannelMessageDetail mainMessage;
	private List<ChannelMessageDetail> reply_List;	 	//被引用贴子的评论列表
	
	public ChannelMessageDetail getMainMessage() {
		return mainMessage;
	}
	public void setMainMessage(ChannelMessageDetail mainMessage) {
		this.mainMessage = mainMessage;
	}
	public List<ChannelMessageDetail> getReply_List() {
		return reply_List;
	}
	public void setReply_List(List<ChannelMessageDetail> reply_List) {
		this.reply_List = reply_List;
	}
	public int getOprateType() {
		return oprateType;
	}
	public void setOprateType(int oprateType) {
		this.oprateType = oprateType;
	}
}
