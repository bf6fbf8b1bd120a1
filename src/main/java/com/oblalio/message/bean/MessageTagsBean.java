/*
 * Holds one tag record on a message: who applied it (user id, nickname, official flag), which tag
 * and channel, a reward coin amount, a date string and a tags id, all with plain accessors.
 * REWARD_TAG and ESSENCE_TAG name the int codes 3 and 1; this class itself never compares a field
 * to them.
 */
package com.oblalio.message.bean;

public class MessageTagsBean {
    
    public static final int REWARD_TAG=3;
    public static final int ESSENCE_TAG=1;
    
    private int id;
    private String uuid;
    private int userId;
    private String nickName;
    private int userOfficialFlag;
    private int messageTagId;
    private int channelId;
    private int rewardCoin;
    private String adate;
    /**
     * Set through setTagsId, whose parameter is named tagId; it is the one field toString leaves
     * out.
     */
    private String tagsId;
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getUserOfficialFlag() {
		return userOfficialFlag;
	}
	public void setUserOfficialFlag(int userOfficialFlag) {
		this.userOfficialFlag = userOfficialFlag;
	}
	public int getMessageTagId() {
		return messageTagId;
	}
	public void setMessageTagId(int messageTagId) {
		this.messageTagId = messageTagId;
	}
	public int getChannelId() {
		return channelId;
	}
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public int getRewardCoin() {
		return rewardCoin;
	}
	public void setRewardCoin(int rewardCoin) {
		this.rewardCoin = rewardCoin;
	}
	public String getAdate() {
		return adate;
	}
	public void setAdate(String adate) {
		this.adate = adate;
	}
	
	public String getTagsId() {
		return tagsId;
	}
	public void setTagsId(String tagId) {
		this.tagsId = tagId;
	}
	
	@Override
	public String toString() {
		// Builds a debug string from every field except tagsId, so a tags id will not show up in
		// logged output.
		return "MessageTagsBean [id=" + id + ", uuid=" + uuid + ", userId="
				+ userId + ", nickName=" + nickName + ", userOfficialFlag="
				+ userOfficialFlag + ", messageTagId=" + messageTagId
				+ ", channelId=" + channelId + ", rewardCoin=" + rewardCoin
				+ ", adate=" + adate + "]";
	}
    
    

}
