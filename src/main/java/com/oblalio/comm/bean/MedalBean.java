/*
 * Holds one medal that a user has in a channel, and turns it into ContentValues for the "medal"
 * table. The string constants name the columns. getMedalValues writes every field except the id
 * under its matching constant. It writes the boolean isOverall flag as an int, so anyone reading
 * the table back must map 1 to true and 0 to false.
 */
package com.oblalio.comm.bean;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * <p>
 * Title: MedalBean.java
 * </p>
 * <p>
 * Description:游戏奖章
 * </p>
 */
public class MedalBean implements Serializable {
    /**
     * Column names for the table; getMedalValues uses all of these as keys except ID.
     */
    public static final String TABLE_NAME = "medal";
    public static final String ID = "id";// 主键
    public static final String USER_ID = "userId";
    public static final String CHANNEL_ID = "channelId";
    public static final String MEDAL_SORT_MODE = "medalSortMode";
    public static final String MEDAL_ID = "medalId";
    public static final String MEDAL_ICON_URL = "medalIconUrl";
    public static final String MEDAL_NAME = "medalName";
    public static final String IS_OVERALL = "isOverall";

    private String id;
    private String userId;
    private String channelId;
    /**
     * medalSortMode and medalId are primitives, so an unset bean holds 0 for both and
     * getMedalValues writes 0, never null.
     */
    private int medalSortMode;
    private int medalId;
    private String medalIconUrl;
    private String medalName;
    /**
     * The accessors for this flag are isOverall and setOverall, not getIsOverall or setIsOverall.
     */
    private boolean isOverall;

    public MedalBean() {
    }

    /**
     * Sets all eight fields, including the id, which getMedalValues later leaves out.
     */
    public MedalBean(String id, String userId, String channelId, int medalSortMode, int medalId, String medalIconUrl, String medalName,
            boolean isOverall) {
        this.id = id;
        this.userId = userId;
        this.channelId = channelId;
        this.medalSortMode = medalSortMode;
        this.medalId = medalId;
        this.medalIconUrl = medalIconUrl;
        this.medalName = medalName;
        this.isOverall = isOverall;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public int getMedalSortMode() {
        return medalSortMode;
    }

    public void setMedalSortMode(int medalSortMode) {
        this.medalSortMode = medalSortMode;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public String getMedalIconUrl() {
        return medalIconUrl;
    }

    public void setMedalIconUrl(String medalIconUrl) {
        this.medalIconUrl = medalIconUrl;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public boolean isOverall() {
        return isOverall;
    }

    public void setOverall(boolean isOverall) {
        this.isOverall = isOverall;
    }

    /**
     * A null bean gives null rather than an empty ContentValues. The id is never put, so the
     * stored row does not get this bean's id.
     */
    public static ContentValues getMedalValues(MedalBean bean) {
        if (null == bean) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, bean.getUserId());
        cv.put(CHANNEL_ID, bean.getChannelId());
        cv.put(MEDAL_SORT_MODE, bean.getMedalSortMode());
        cv.put(MEDAL_ID, bean.getMedalId());
        cv.put(MEDAL_ICON_URL, bean.getMedalIconUrl());
        cv.put(MEDAL_NAME, bean.getMedalName());
        // The flag becomes an integer column value: true is written as 1 and false as 0.
        cv.put(IS_OVERALL, bean.isOverall() ? 1 : 0);
        return cv;
    }

}
