/*
 * Holds a float icon's saved position and state for one channel and package, and maps it to and
 * from database rows using the column-name constants declared here. toContentValues writes the
 * five bean columns and fromDatabase reads the same five back, so the two stay in step through
 * these shared names.
 */
package com.oblalio.floatwindow.bean;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 
 * <br>类描述:悬浮窗位置
 * <br>功能详细描述:
 * 
 */
public class FloatPositionBean {
	
	public static final String CHANNELID = "channelId";//频道id
	
	public static final String POSITIONX = "positionX"; 
	
	public static final String POSITIONY = "positionY";
	
	public static final String ICONSTATE = "iconState"; //图标的当前状态
	
	public static final String PACKNAME = "packName"; //应用包名
	
	private String channelId;
	
	private String packName;
	
	private int positionX;
	
	private int positionY;
	
	private int iconState;
	
	public static String TABLE_NAME = "floatViewPosition";
	
	public static String ID = "Id";
	
	public static String MDATE = "mdata";

	/**
	 * @return the channelId
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * @param channelId the channelId to set
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	/**
	 * @return the packName
	 */
	public String getPackName() {
		return packName;
	}

	/**
	 * @param packName the packName to set
	 */
	public void setPackName(String packName) {
		this.packName = packName;
	}

	/**
	 * @return the positionX
	 */
	public int getPositionX() {
		return positionX;
	}

	/**
	 * @param positionX the positionX to set
	 */
	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	/**
	 * @return the positionY
	 */
	public int getPositionY() {
		return positionY;
	}

	/**
	 * @param positionY the positionY to set
	 */
	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	/**
	 * @return the iconState  现在悬浮图标的状态
	 */
	public int getIconState() {
		return iconState;
	}

	/**
	 * @param iconState the iconState to set
	 */
	public void setIconState(int iconState) {
		this.iconState = iconState;
	}

	/**
	 * Returns null for a null bean; the Id and mdata columns are not written here.
	 */
	public static ContentValues toContentValues(FloatPositionBean bean) {
		ContentValues values = null;
		if (bean != null) {
			values = new ContentValues();
			values.put(CHANNELID, bean.getChannelId());
			values.put(PACKNAME, bean.getPackName());
			values.put(POSITIONX, bean.getPositionX());
			values.put(POSITIONY, bean.getPositionY());
			values.put(ICONSTATE, bean.getIconState());
		}

		return values;
	}
	
	/**
	 * Reads the cursor's current row, so the caller must first move it onto a row that holds all
	 * five columns; a null cursor gives null.
	 */
	public static FloatPositionBean fromDatabase(Cursor cur) {
		FloatPositionBean bean = null;
		if (cur == null) {
			bean = null;
		} else {
			bean = new FloatPositionBean();
			bean.setChannelId(cur.getString(cur
					.getColumnIndex(CHANNELID)));
			bean.setPackName(cur.getString(cur
					.getColumnIndex(PACKNAME)));
			bean.setPositionX(cur.getInt(cur
					.getColumnIndex(POSITIONX)));
			bean.setPositionY(cur.getInt(cur
					.getColumnIndex(POSITIONY)));
			bean.setIconState(cur.getInt(cur
					.getColumnIndex(ICONSTATE)));
		}
		return bean;
	}
	
}
