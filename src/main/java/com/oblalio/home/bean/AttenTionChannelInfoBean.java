/*
 * Holds one followed channel's display data, with its counts kept as strings. Fields are filled
 * through the setters or copied all at once from a ChannelBean by changeChannelBeanData. The today
 * count getter substitutes a default, so callers always get text.
 */
package com.oblalio.home.bean;

import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;

public class AttenTionChannelInfoBean {
	private String channelId;
	private String channelName;
	private String channelUrl;
	private String todayTopicNum;
	private String channelAttentionNum;
	private String channelTopicNum;
	private String channelDesc;
	private int     channelAttentionType;
	private String activityDesc;
	private String serverId;
	/**
	 * Starts at 1, and changeChannelBeanData does not touch it, so a bean refilled from a
	 * ChannelBean keeps its earlier value.
	 */
	private int dataType = 1;
	
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getChannelUrl() {
		return channelUrl;
	}
	public void setChannelUrl(String channelUrl) {
		this.channelUrl = channelUrl;
	}
	public String getTodayTopicNum() {
		// A null or empty value yields "0", so HeadBean.build never receives an empty today count
		// from here.
		return TextUtils.isEmpty(todayTopicNum)?"0":todayTopicNum ;
	}
	public void setTodayTopicNum(String todayTopicNum) {
		this.todayTopicNum = todayTopicNum;
	}
	public String getChannelAttentionNum() {
		return channelAttentionNum;
	}
	public void setChannelAttentionNum(String channelAttentionNum) {
		this.channelAttentionNum = channelAttentionNum;
	}
	public String getChannelTopicNum() {
		return channelTopicNum;
	}
	public void setChannelTopicNum(String channelTopicNum) {
		this.channelTopicNum = channelTopicNum;
	}
	
	public String getChannelDesc() {
		return channelDesc;
	}
	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}
	public int getChannelAttentionType() {
		return channelAttentionType;
	}
	public void setChannelAttentionType(int channelAttentionType) {
		this.channelAttentionType = channelAttentionType;
	}
	public String getActivityDesc() {
		return activityDesc;
	}
	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}
	
	
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * cb must not be null. Counts become strings by concatenation, so 120 becomes "120". The
	 * activity describe value fills both activityDesc and channelDesc, and the today count is set
	 * to "0" rather than read from cb.
	 */
	public void changeChannelBeanData(ChannelBean cb){
		setActivityDesc(cb.getChannelActivity_Describe());
		setChannelAttentionNum(cb.getPeopleNumbers()+"");
		setChannelAttentionType(cb.getStatue());
		setChannelDesc(cb.getChannelActivity_Describe());
		setChannelId(cb.getChannelId());
		setChannelName(cb.getChannelName());
		setChannelTopicNum(cb.getTopicNumbers()+"");
		setChannelUrl(cb.getChannelHeadUrl());
		setTodayTopicNum("0");
		setServerId(cb.getChannelServerId());
	}
}
