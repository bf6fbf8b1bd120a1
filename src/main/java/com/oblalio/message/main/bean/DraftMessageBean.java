/*
 * Holds a saved draft of a channel post and converts it to and from rows of the
 * draftChannelMessage table, whose column names are kept in the static fields. toContentValues
 * writes every column except ID. It replaces null title, content, image, category and big-category
 * values with empty strings, and it adds the pattern argument and the current user's id.
 * fromDatabase reads one row back into a new bean.
 */
package com.oblalio.message.main.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;

/**
 * 频道消息草稿实体类
 */
public class DraftMessageBean {

	/** 发帖类型 */
	public static final int SENDTYOE_TOPIC = 1;
	public static final int SENDTYOE_STRATEGY = 2;

	/** 数据库参数 */
	public static String TABLE_NAME = "draftChannelMessage";
	/**
	 * ID is read by fromDatabase but never written by toContentValues, so its value is whatever
	 * the stored row holds.
	 */
	public static String ID = "id";
	public static String CHANNELID = "channelId";
	public static String MAINUUID = "mainUuid";
	public static String TITLE = "title";
	public static String CONTENT = "content";
	public static String IMGURL = "imgUrls";
	public static String CATEGORYID = "categoryId";
	public static String BIGCATEGORYID = "bigCategoryId";
	/**
	 * PATTERN and SAVEUSERID are written by toContentValues but not read back by fromDatabase, so
	 * a bean built from a row carries neither.
	 */
	public static String PATTERN = "pattern";
	public static String SAVEUSERID = "saveUserId";
	public static String MDATE = "mdata";

	/** id */
	private String id;

	/** 频道Id */
	private String channelId;

	/** 攻略主贴 uuid */
	private String mainUuid;

	/** 标题 */
	private String title;

	/** 内容 */
	private String content;

	/** 图片地址 */
	private String imgUrls;

	/** 分类Id */
	private String categoryId;

	/** 一级分类 */
	private String bigCategoryId;

	/** 数据 */
	private long mData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getMainUuid() {
		return mainUuid;
	}

	public void setMainUuid(String mainUuid) {
		this.mainUuid = mainUuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String imgUrls) {
		this.imgUrls = imgUrls;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getBigCategoryId() {
		return bigCategoryId;
	}

	public void setBigCategoryId(String bigCategoryId) {
		this.bigCategoryId = bigCategoryId;
	}

	public long getmData() {
		return mData;
	}

	public void setmData(long mData) {
		this.mData = mData;
	}

	/**
	 * Returns null for a null bean. Channel id and main uuid are stored as they are, even when
	 * null, while the five text fields default to "". For example, a bean with a null title and a
	 * null channel id yields a title of "" and a null channel id.
	 */
	public static ContentValues toContentValues(Context con, DraftMessageBean bean, int pattern) {

		if (bean == null) {
			return null;
		}

		ContentValues value = new ContentValues();
		value.put(CHANNELID, bean.getChannelId());
		value.put(MAINUUID, bean.getMainUuid());
		value.put(TITLE, bean.getTitle() != null ? bean.getTitle() : "");
		value.put(CONTENT, bean.getContent() != null ? bean.getContent() : "");
		value.put(IMGURL, bean.getImgUrls() != null ? bean.getImgUrls() : "");
		value.put(CATEGORYID, bean.getCategoryId() != null ? bean.getCategoryId() : "");
		value.put(BIGCATEGORYID, bean.getBigCategoryId() != null ? bean.getBigCategoryId() : "");
		value.put(PATTERN, pattern);
		// The saving user's id comes from the Context at write time, not from the bean.
		value.put(SAVEUSERID, UserInfoBean.getUserId(con));
		value.put(MDATE, bean.getmData());

		return value;
	}

	/**
	 * The cursor must already be positioned on a row. Columns are looked up by name, so their
	 * order in the query does not matter.
	 */
	public static DraftMessageBean fromDatabase(Cursor cur) {

		if (cur == null) {
			return null;
		}

		DraftMessageBean bean = new DraftMessageBean();
		bean.setId(cur.getString(cur.getColumnIndex(ID)));
		bean.setChannelId(cur.getString(cur.getColumnIndex(CHANNELID)));
		bean.setMainUuid(cur.getString(cur.getColumnIndex(MAINUUID)));
		bean.setTitle(cur.getString(cur.getColumnIndex(TITLE)));
		bean.setContent(cur.getString(cur.getColumnIndex(CONTENT)));
		String imgStr = cur.getString(cur.getColumnIndex(IMGURL));
		// An empty stored image string leaves imgUrls null. A draft saved with null images is
		// written as "" and so reads back as null, while a null title or content reads back as "".
		if (imgStr != null && !TextUtils.isEmpty(imgStr)) {
			bean.setImgUrls(imgStr);
		}
		bean.setCategoryId(cur.getString(cur.getColumnIndex(CATEGORYID)));
		bean.setBigCategoryId(cur.getString(cur.getColumnIndex(BIGCATEGORYID)));
		bean.setmData(cur.getLong(cur.getColumnIndex(MDATE)));

		return bean;
	}
}
