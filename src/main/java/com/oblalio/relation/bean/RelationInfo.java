/*
 * Carries one user's profile, inherited from UserInfoBean, together with that user's relation to a
 * current user as stored in the user_friend table. UserFriendHelper maps friendStatus,
 * blacklistStatus, readFlag and currentUserId to and from that table's columns. Of its writes,
 * only insertFriend and saveUserFriendListDel store fromStatus.
 */
package com.oblalio.relation.bean;

import com.oblalio.comm.bean.UserInfoBean;

public class RelationInfo extends UserInfoBean {

	private static final long serialVersionUID = 1730499612879477642L;

	/** 用作关系状态的常量 **/
	public static final int STATUS_NORMAL = 0;// 普通用户
	public static final int STATUS_ATTENT = 1;// 关注用户
	public static final int STATUS_FANS = 2; // 粉丝用户
	/**
	 * The value 3 also appears as a literal in UserFriendHelper's filtered query, which returns
	 * rows with this status in addition to the requested one.
	 */
	public static final int STATUS_FRIEND = 3; // 朋友用户

	/** 用作关系是否最新的常量 **/
	public static final int FLAG_READ = 0; // 已读
	public static final int FLAG_UN_READ = 1; // 未读

	/** 用户关系状态 **/
	private int friendStatus;
	/** 用户黑名单状态 **/
	private int blacklistStatus;
	/** 是否最新(已读) **/
	private int readFlag;
	/** 当前登录用户id(特殊参数时为请求者uid) **/
	private String currentUserId;
	/** 已读标识，只标识本地 **/
	private boolean isNew;
	/** 是否loading **/
	private boolean isLoading;

	/** 标识从那个用户关系请求过来的 **/
	private int fromStatus;
	
	public int getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(int friendStatus) {
		this.friendStatus = friendStatus;
	}

	public int getBlacklistStatus() {
		return blacklistStatus;
	}

	public void setBlacklistStatus(int blacklistStatus) {
		this.blacklistStatus = blacklistStatus;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}

	public String getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}

	/**
	 * isNew and isLoading are never written to or read from the table by UserFriendHelper, so they
	 * live only in memory.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getFromStatus() {
		return fromStatus;
	}

	public void setFromStatus(int fromStatus) {
		this.fromStatus = fromStatus;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

}
