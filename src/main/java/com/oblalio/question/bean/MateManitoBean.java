/*
 * Holds one paired-user record (id, user id, group id and avatar URL) with the column names of the
 * MateManito table, and turns a record into ContentValues for storage.
 */
package com.oblalio.question.bean;

import android.content.ContentValues;

/**
 * 配对神仙的数据bean
 */
public class MateManitoBean {
	// 表名
	public static String TABLE_NAME = "MateManito";
	// id
	public static String ID = "id";
	// userId字段
	public static String USER_ID = "userId";
	// 用户头像地址字段
	public static String USER_HEAD_URL = "userHeadUrl";
	// 分组id字段
	public static String CHANNELID = "channelId";
	
	private int id;          // 自增id
	private String userId;   // userId
	private String channelId;// 分组id
	private String userHeadUrl;// 用户头像地址
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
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
	public String getUserHeadUrl() {
		return userHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
	
	/** 
	 * 转换成ContentValues进行数据存储
	 */
	public static ContentValues getMateValues (MateManitoBean bean) {
		// A null bean gives null. Otherwise only user id, group id and avatar URL are copied, and
		// id is left out, so the self-incrementing id column is not set from the bean.
		if (bean == null) {
			return null;
		}
		ContentValues values = new ContentValues();//获取ContentValues的实例
		values.put (USER_ID, bean.getUserId());		  //写入userId
		values.put (CHANNELID, bean.getChannelId());  //写入群组id
		values.put (USER_HEAD_URL, bean.getUserHeadUrl());		  //写入用户头像地址
		return values;										       
	}
}
