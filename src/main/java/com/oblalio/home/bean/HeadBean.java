/*
 * Describes a header cell on the home screen, in one of two shapes. build(Context,int) makes a
 * section header with an icon, a background colour and a fixed title for a home type.
 * build(AttenTionChannelInfoBean) makes a channel header with the channel's url, counts,
 * descriptions and attention type, with isTopic set. Both constructors are private, so these
 * factories are the only way to create one, and the fields each shape leaves unset stay null, 0 or
 * false.
 */
package com.oblalio.home.bean;

import android.content.Context;

import com.oblalio.group.R;

public class HeadBean{
	private  String topicNum;
	private  String url;
	private  String channelId;
	private  String name;
	/**
	 * True only for headers made by the channel constructor; section headers keep the default
	 * false.
	 */
	private boolean isTopic;
	private String attentionNumber;
	/**
	 * topicNum holds the channel's today count, while topicNumber holds its total topic count;
	 * both are copied as strings.
	 */
	private String topicNumber;
	private String groupDesc;
	private int    groupAttentionType;
	private String activityDesc;
	private String serverId;
	private int drawableRes ;
	private int backgroupColor;
	
	/**
	 * Parameter order differs from the field order. build(AttenTionChannelInfoBean) passes url,
	 * name, today count, id and the rest in exactly this sequence, so reordering here needs that
	 * call changed too.
	 */
	private HeadBean(String url,String name,String topicNum,String channelId,
			String attenNum,String topicNumber,String gropuDesc,int attenType
			,String activityDesc,String serverId) {
		this.topicNum = topicNum;
		this.url = url;
		setChannelId(channelId);
		setName(name);
		setTopic(true);
		setAttentionNumber(attenNum);
		setTopicNumber(topicNumber);
		setGroupDesc(gropuDesc);
		setGroupAttentionType(attenType);
		setActivityDesc(activityDesc);
		setServerId(serverId);
	}

	private HeadBean(int drawableRes,int backgroupColor,String name){
		setDrawableRes(drawableRes);
		setBackgroupColor(backgroupColor);
		setName(name);
	}
	
	/**
	 * Home types 1, 2, 3, 5 and 6 each map to one icon and title; any other value, including 4,
	 * returns null. Types 3 and 5 use literal colour ints, and the others read their colours from
	 * resources through context. Types 3 and 6 match what HomeGodBean and HomeMyGameBean return
	 * from getHomeType.
	 */
	public static HeadBean build(Context context,int homeType){
		HeadBean headBean = null;
		switch (homeType) {
		case 1:
			headBean = new HeadBean(R.drawable.ic_fire, context.getResources().getColor(R.color.color_ff4641), "热门推荐");
			break;
		case 2:
			headBean = new HeadBean(R.drawable.ic_focus, context.getResources().getColor(R.color.color_1c8cfb), "关注动态");
			break;
		case 3:
			headBean = new HeadBean(R.drawable.ic_cow,-25291, "最牛大神");
			break;
		case 5:
			headBean = new HeadBean(R.drawable.ic_group,-5276473, "关注社区");
			break;
		case 6:
			headBean = new HeadBean(R.drawable.ic_prefec, context.getResources().getColor(R.color.color_ff4641), "我的社区");
			break;
		default:
			break;
		}
		
		return headBean;
	}

	/**
	 * Returns null for a null item instead of a half-filled header.
	 */
	public static HeadBean build(AttenTionChannelInfoBean item){
		if ( null == item )
			return null;
		return new HeadBean(item.getChannelUrl(), item.getChannelName(), item.getTodayTopicNum(),
				item.getChannelId(),item.getChannelAttentionNum(),item.getChannelTopicNum(),
				item.getChannelDesc(),item.getChannelAttentionType(),item.getActivityDesc(),item.getServerId());
	}

	public String getAttentionNumber() {
		return attentionNumber;
	}

	public void setAttentionNumber(String attentionNumber) {
		this.attentionNumber = attentionNumber;
	}

	public String getTopicNumber() {
		return topicNumber;
	}

	public void setTopicNumber(String topicNumber) {
		this.topicNumber = topicNumber;
	}



	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public int getGroupAttentionType() {
		return groupAttentionType;
	}

	public void setGroupAttentionType(int groupAttentionType) {
		this.groupAttentionType = groupAttentionType;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}

	public boolean isTopic() {
		return isTopic;
	}

	public void setTopic(boolean isTopic) {
		this.isTopic = isTopic;
	}

	public int getDrawableRes() {
		return drawableRes;
	}

	public void setDrawableRes(int drawableRes) {
		this.drawableRes = drawableRes;
	}

	public int getBackgroupColor() {
		return backgroupColor;
	}

	public void setBackgroupColor(int backgroupColor) {
		this.backgroupColor = backgroupColor;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
}
