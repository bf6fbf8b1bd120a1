/*
 * Records one channel a user has entered as a plain pair of string ids, set and read with no
 * checks.
 */
package com.oblalio.settings.bean;

/**
 * @describe: 描述：频道足迹（用户进入过的频道）
 */
public class MyselfFootmarkBean {

	private String userId; //用户id
	private String channelId; //频道id

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
