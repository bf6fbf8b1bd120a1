/*
 * Plain data holder for one action-tracking record: user, device, OS, app and network details plus
 * the page, H5 item, action target and result of a single user action. It has no behaviour beyond
 * its constructors, accessors and toString, so its fields carry whatever the caller puts in. There
 * are three ways to build it: empty, a short form for the action fields only, and a long form for
 * most fields. teamTrack, subPage and subAction can be set only through their setters, because no
 * constructor takes them.
 */
package com.oblalio.comm.statistics.bean;

public class StatisticsBean {
	/**
	 * Local record key; it is a String here, unlike the int id in NewStatisticsBean.
	 */
	private String localId;// 本地id
	private String time;// 时间戳
	private String regditTime;// 注册时间戳
	private String userLevel;// 用户等级
	/**
	 * The upper-case field name means accessors are getDID and setDID, and the assignments below
	 * write it unqualified.
	 */
	private String DID;// 设备id
	private String equipmentId;// 设备中设备id
	private String userId;// 用户id
	private String osType;// 系统类型
	private String osVersion;// 系统版本
	private String actionId;// 操作id
	private String pageId;// 页面id
	private String h5Id;// H5id
	private String actionObjective;// 操作对像
	private String actionResult;// 操作结果
	private String appVersion;// app版本
	private String appChannelId;// app渠道
	private String netType;// 网络状态
	private String phoneNum;// 手机号码
	/**
	 * The upper-case field name yields the accessor pair getIs5Mao and setIs5Mao rather than the
	 * usual isXxx boolean form.
	 */
	private boolean Is5Mao;// 是否有5毛
	private String imei;
	private String mac;
	private String teamTrack;// 团队来源
	private String subPage;// 子页面id
	private String subAction;// 子操作id
	
	/**
	 * Every String field starts as null and Is5Mao as false until setters fill them.
	 */
	public StatisticsBean() {
		super();
	}

	/**
	 * Sets only the four action-describing fields; all other Strings stay null and Is5Mao stays
	 * false.
	 */
	public StatisticsBean(String actionId, String pageId, String h5Id, String actionObjective) {
		super();
		this.actionId = actionId;
		this.pageId = pageId;
		this.h5Id = h5Id;
		this.actionObjective = actionObjective;
	}

	/**
	 * All arguments but is5Mao are Strings, so swapping two positions still compiles and silently
	 * stores values in the wrong fields; callers must follow this exact order.
	 */
	public StatisticsBean(String localId, String time, String regditTime,
			String userLevel, String dID, String equipmentId, String userId,
			String osType, String osVersion, String actionId, String pageId,
			String h5Id, String actionObjective, String actionResult,
			String appVersion, String appChannelId, String netType,
			String phoneNum, boolean is5Mao, String imei, String mac) {
		super();
		this.localId = localId;
		this.time = time;
		this.regditTime = regditTime;
		this.userLevel = userLevel;
		// The parameter dID differs from the field DID only in case, so the unqualified name here
		// refers to the field.
		DID = dID;
		this.equipmentId = equipmentId;
		this.userId = userId;
		this.osType = osType;
		this.osVersion = osVersion;
		this.actionId = actionId;
		this.pageId = pageId;
		this.h5Id = h5Id;
		this.actionObjective = actionObjective;
		this.actionResult = actionResult;
		this.appVersion = appVersion;
		this.appChannelId = appChannelId;
		this.netType = netType;
		this.phoneNum = phoneNum;
		// As with DID, the parameter is5Mao differs from the field Is5Mao only by case, so this
		// assigns the field.
		Is5Mao = is5Mao;
		this.imei = imei;
		this.mac = mac;

	}

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRegditTime() {
		return regditTime;
	}

	public void setRegditTime(String regditTime) {
		this.regditTime = regditTime;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getDID() {
		return DID;
	}

	public void setDID(String dID) {
		DID = dID;
	}

	public String getEquipmentId() {
		return equipmentId;
	}

	public void setEquipmentId(String equipmentId) {
		this.equipmentId = equipmentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getH5Id() {
		return h5Id;
	}

	public void setH5Id(String h5Id) {
		this.h5Id = h5Id;
	}

	public String getActionObjective() {
		return actionObjective;
	}

	public void setActionObjective(String actionObjective) {
		this.actionObjective = actionObjective;
	}

	public String getActionResult() {
		return actionResult;
	}

	public void setActionResult(String actionResult) {
		this.actionResult = actionResult;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppChannelId() {
		return appChannelId;
	}

	public void setAppChannelId(String appChannelId) {
		this.appChannelId = appChannelId;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * A boolean getter named with the get prefix, matching the upper-case field name rather than
	 * the isXxx pattern.
	 */
	public boolean getIs5Mao() {
		return Is5Mao;
	}

	public void setIs5Mao(boolean is5Mao) {
		Is5Mao = is5Mao;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public String getTeamTrack() {
		return teamTrack;
	}

	public void setTeamTrack(String teamTrack) {
		this.teamTrack = teamTrack;
	}

	
	public String getSubPage() {
		return subPage;
	}

	public void setSubPage(String subPage) {
		this.subPage = subPage;
	}

	public String getSubAction() {
		return subAction;
	}

	public void setSubAction(String subAction) {
		this.subAction = subAction;
	}

	@Override
	public String toString() {
		// Prints every field, including phoneNum, imei and mac, so logging this string writes
		// those values too.
		return "StatisticsBean [localId=" + localId + ", time=" + time
				+ ", regditTime=" + regditTime + ", userLevel=" + userLevel
				+ ", DID=" + DID + ", equipmentId=" + equipmentId
				+ ", userId=" + userId + ", osType=" + osType
				+ ", osVersion=" + osVersion + ", actionId=" + actionId
				+ ", pageId=" + pageId + ", h5Id=" + h5Id
				+ ", actionObjective=" + actionObjective + ", actionResult="
				+ actionResult + ", appVersion=" + appVersion
				+ ", appChannelId=" + appChannelId + ", netType=" + netType
				+ ", phoneNum=" + phoneNum + ", Is5Mao=" + Is5Mao + ", imei="
				+ imei + ", mac=" + mac + ", teamTrack=" + teamTrack
				+ ", subPage=" + subPage + ", subAction=" + subAction + "]";
	}
	
	
}
