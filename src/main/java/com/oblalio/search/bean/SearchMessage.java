/*
 * Serializable record that pairs a ChannelMessageDetail with the channel name, head image URL and
 * nickname shown beside it. All fields start null and are filled only through the setters.
 */
package com.oblalio.search.bean;

import java.io.Serializable;

import com.oblalio.message.bean.ChannelMessageDetail;

/**
 * 搜索结果中的一条帖子(攻略、礼包、资讯、话题):帖子内容及发帖人、群组信息
 */
public class SearchMessage implements Serializable {

	/**
	 * A fixed value, so serialized instances stay readable after changes that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String channelName;
	private String headUrl;
	private String nickName;
	private ChannelMessageDetail messageBean;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public ChannelMessageDetail getMessageBean() {
		return messageBean;
	}

	public void setMessageBean(ChannelMessageDetail messageBean) {
		this.messageBean = messageBean;
	}
}
