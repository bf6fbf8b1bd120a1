/*
 * Holds one user's game identity for a channel as a serializable bean and turns it into
 * ContentValues for the "gameIdentity" table. The string constants are the column names.
 * getMedalValues reads each field through its getter and writes it under the matching constant. It
 * leaves out the id and the infoBeans list, so only the JSON text form of the show info is
 * written.
 */
package com.oblalio.comm.bean;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Title: GameIdentityBean.java
 * </p>
 * <p>
 * Description:游戏身份
 * </p>
 */
public class GameIdentityBean implements Serializable {
    /**
     * Column names for the table; getMedalValues uses them as keys, and ID is declared here but
     * never put.
     */
    public static final String TABLE_NAME = "gameIdentity";
    public static final String ID = "id";// 主键
    public static final String USER_ID = "userId";
    public static final String CHANNEL_ID = "channelId";
    public static final String GAME_NAME = "gameName";
    public static final String GAME_AREA_CLOTHING = "gameAreaClothing";
    public static final String GAME_NICKNAME = "gameNickName";
    public static final String GAME_SHOINFO = "showInfoJson";

    private String id;
    private String userId;
    private String channelId;
    private String gameName;
    private String gameAreaClothing;
    private String gameNickName;

    /**
     * Show info is kept in two independent forms: the JSON text here, which getMedalValues writes,
     * and the parsed list below, which it skips. Setting one does not update the other.
     */
    private String showInfoJson;
    private List<ShowInfoBean> infoBeans;

    public GameIdentityBean() {
    }

    /**
     * Leaves showInfoJson and infoBeans null, so getMedalValues would write a null show-info
     * column unless setShowInfoJson is called first.
     */
    public GameIdentityBean(String id, String userId, String channelId, String gameName, String gameAreaClothing, String gameNickName) {
        this.id = id;
        this.userId = userId;
        this.channelId = channelId;
        this.gameName = gameName;
        this.gameAreaClothing = gameAreaClothing;
        this.gameNickName = gameNickName;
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

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameAreaClothing() {
        return gameAreaClothing;
    }

    public void setGameAreaClothing(String gameAreaClothing) {
        this.gameAreaClothing = gameAreaClothing;
    }

    public String getGameNickName() {
        return gameNickName;
    }

    public void setGameNickName(String gameNickName) {
        this.gameNickName = gameNickName;
    }

    public String getShowInfoJson() {
        return showInfoJson;
    }

    public void setShowInfoJson(String showInfoJson) {
        this.showInfoJson = showInfoJson;
    }

    public List<ShowInfoBean> getInfoBeans() {
        return infoBeans;
    }

    public void setInfoBeans(List<ShowInfoBean> infoBeans) {
        this.infoBeans = infoBeans;
    }

    /**
     * A null bean gives null rather than an empty ContentValues. The id is left out, so the stored
     * row does not get this bean's id. Null field values are written as nulls, not skipped.
     */
    public static ContentValues getMedalValues(GameIdentityBean bean) {
        if (null == bean) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, bean.getUserId());
        cv.put(CHANNEL_ID, bean.getChannelId());
        cv.put(GAME_NAME, bean.getGameName());
        cv.put(GAME_AREA_CLOTHING, bean.getGameAreaClothing());
        cv.put(GAME_NICKNAME, bean.getGameNickName());
        cv.put(GAME_SHOINFO, bean.getShowInfoJson());
        return cv;
    }

}
