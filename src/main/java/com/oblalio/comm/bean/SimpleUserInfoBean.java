/*
 * Carries a compact user profile that can be serialized: identity, nickname, avatar and level
 * icons, plus maps of game identities and medal lists keyed by channel id. Callers build it in one
 * of two ways. The copy constructor fills the core fields from a UserInfoBean, or the fields are
 * set one by one through the setters. getCurrentIdentityBean and getCurrentMedalBeans look up one
 * channel's entry and return null both when the map was never set and when the channel has no
 * entry.
 */
package com.oblalio.comm.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Title: SimpleUserInfoBean.java
 * </p>
 * <p>
 * Description:简化的{@link UserInfoBean}
 * </p>
 */
public class SimpleUserInfoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable. Changing it makes Java
     * serialization reject them with InvalidClassException.
     */
    private static final long serialVersionUID = -5680570889674056228L;
    private String userId;
    private String nickName;
    private String headUrl;
    private String userIdentification;
    private int userLevel;// 用户等级
    /**
     * The field name differs from its accessors, getLevelBigIcon and setLevelBigIcon.
     */
    private String leveBigIcon;// 等级大图标
    private String levelSmallIcon;// 等级小图标
    /**
     * Keyed by channel id, as getCurrentIdentityBean shows. Neither constructor sets it, so it
     * stays null until setIdentityMap is called.
     */
    private HashMap<String, GameIdentityBean> identityMap; // 游戏身份Map
    /**
     * Each channel id maps to that channel's list of medals. Neither constructor sets it.
     */
    private HashMap<String, List<MedalBean>> medalMap;// 勋章Map
    private String sign;// 个人签名
    private String moderReson;
    private int online;//在线状态

    public SimpleUserInfoBean() {
    }

    /**
     * Only these four fields are set. The level is 0, the icons, maps, sign and moderReson are
     * null, and online is 0.
     */
    public SimpleUserInfoBean(String userId, String nickName, String headUrl, String userIdentification) {
        this.userId = userId;
        this.nickName = nickName;
        this.headUrl = headUrl;
        this.userIdentification = userIdentification;
    }

    /**
     * Copies seven fields from userInfo. headUrl takes the small head URL. The maps, sign,
     * moderReson and online stay at their defaults. A null userInfo throws NullPointerException on
     * the first getter call.
     */
    public SimpleUserInfoBean(UserInfoBean userInfo) {
        this.userId = userInfo.getUserId();
        this.nickName = userInfo.getNickname();
        this.headUrl = userInfo.getHeadSmallUrl();
        this.userIdentification = userInfo.getUserIdentification();
        this.userLevel = userInfo.getUserLevel();
        this.leveBigIcon = userInfo.getLevelBigIcon();
        this.levelSmallIcon = userInfo.getLevelSmallIcon();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserIdentification() {
        return userIdentification;
    }

    public void setUserIdentification(String userIdentification) {
        this.userIdentification = userIdentification;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getLevelBigIcon() {
        return leveBigIcon;
    }

    public void setLevelBigIcon(String levelBigIcon) {
        this.leveBigIcon = levelBigIcon;
    }

    public String getLevelSmallIcon() {
        return levelSmallIcon;
    }

    public void setLevelSmallIcon(String levelSmallIcon) {
        this.levelSmallIcon = levelSmallIcon;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it change this bean.
     */
    public HashMap<String, GameIdentityBean> getIdentityMap() {
        return identityMap;
    }

    public void setIdentityMap(HashMap<String, GameIdentityBean> identityMap) {
        this.identityMap = identityMap;
    }

    public HashMap<String, List<MedalBean>> getMedalMap() {
        return medalMap;
    }

    public void setMedalMap(HashMap<String, List<MedalBean>> medalMap) {
        this.medalMap = medalMap;
    }
    
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getModerReson() {
        return moderReson;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setModerReson(String moderReson) {
        this.moderReson = moderReson;
    }

    /**
     * 当前渠道游戏身份信息
     * @param channelId
     * @return GameIdentityBean
     */
    public GameIdentityBean getCurrentIdentityBean(String channelId) {
        // HashMap.get returns null when the channel has no entry, so a null result can mean either
        // no map or no entry for this channel.
        if (null != identityMap) {

            return identityMap.get(channelId);
        }
        return null;
    }

    /**
     * 当前渠道勋章列表
     * @param channelId
     * @return List<MedalBean>
     */
    public List<MedalBean> getCurrentMedalBeans(String channelId) {
        // As with identities, null means either the map is unset or the channel has no medals. The
        // returned list is the stored list, not a copy.
        if (null != medalMap) {
            return medalMap.get(channelId);
        }
        return null;
    }

}
