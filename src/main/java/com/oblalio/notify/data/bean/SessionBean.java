/*
 * Holds one conversation entry of the notification list: ids, the peer's display data, the parts
 * of the last message, the unread count, the draft and several flags, all as mutable fields set
 * through setters. Most text getters return "" for null or empty fields, while getMsgBlock and
 * getMsgNum fall back to "0". getTime either formats the time against the server clock or returns
 * it as a decimal string, and SessionBeanComparator uses the string form for ordering.
 */
package com.oblalio.notify.data.bean;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.library.helper.c_helper;

/**
 * 通知 -> 会话
 */
public class SessionBean {

	/**
	 * Session flags are the strings "0" and "1". getSessionFlag returns the raw field, so an unset
	 * flag reads as null and matches neither.
	 */
	public final static String SESSION_FLAG_HI = "0";
	public final static String SESSION_FLAG_QA = "1";
	
	
	private String userId;
	private String sessionId;
	private String sessionFlag;
	
	private String serverId;
	private String friendId;
	private String avatarUrl;
	private String nickname;
	private String content;
	private String emoji;
	private String imgUrl;
	private String audio;
	private String video;
	/**
	 * Stored as a long but exposed only through getTime, as a String.
	 */
	private long time;
	private String msgNum;
	private String draft;
	private String officialFlag;
	private String groupName; 
	private String msgBlock;
	
	private String questionId;
	
	private String groupId;
	private String postText;
	private String postImgUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	public static final String MSG_BLOCK_FLAG = "msg_block_flag";
	public static final String MSG_BLOCK_FLAG_TRUE = "1";
	public static final String MSG_BLOCK_FLAG_FALSE = "0";
	/**
	 * An unset block value reads as "0", the same as MSG_BLOCK_FLAG_FALSE. Only null is checked,
	 * so an empty string is returned as is.
	 */
	public String getMsgBlock() {
		return msgBlock == null ? "0" : msgBlock;
	}

	public void setMsgBlock(String msgBlock) {
		this.msgBlock = msgBlock;
	}

	public String getNickname() {
		return nickname == null ? "" : nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * TextUtils.isEmpty covers both null and "", so this getter and the media getters after it
	 * always return a non-null string.
	 */
	public String getContent() {
		return TextUtils.isEmpty(content) ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEmoji() {
		return TextUtils.isEmpty(emoji) ? "" : emoji;
	}

	public void setEmoji(String emoji) {
		this.emoji = emoji;
	}

	public String getImgUrl() {
		return TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAudio() {
		return TextUtils.isEmpty(audio) ? "" : audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getVideo() {
		return TextUtils.isEmpty(video) ? "" : video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	/**
	 * With isDate false, the context is never touched and the raw time becomes a decimal string;
	 * for example, 12345 gives "12345". SessionBeanComparator relies on this when it passes null.
	 * With isDate true, the context must reach ServerTimeHelper so that change_chat_time can
	 * format the time against the server clock.
	 */
	public String getTime(Context context,  boolean isDate) {
		String timeX = "";
		if(isDate){
			long a = time;
			long b = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
			timeX = c_helper.c_fun.change_chat_time(a, b);
		} else {
			// 用于比较排序
			timeX = String.valueOf(time);
		}
		return timeX;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * A null or empty count reads as "0", so a caller parsing the count still gets a number when
	 * nothing was set.
	 */
	public String getMsgNum() {
		return TextUtils.isEmpty(msgNum) ? "0" : msgNum;
	}

	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	/**
	 * No default here: an unset draft returns null, unlike the content getters.
	 */
	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getOfficialFlag() {
		return officialFlag;
	}

	public void setOfficialFlag(String officialFlag) {
		this.officialFlag = officialFlag;
	}

	public String getQuestionId() {
		return TextUtils.isEmpty(questionId) ? "" : questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getGroupName() {
		return TextUtils.isEmpty(groupName) ? "" : groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getSessionFlag() {
		return sessionFlag;
	}

	public void setSessionFlag(String sessionFlag) {
		this.sessionFlag = sessionFlag;
	}

	/**
	 * Stores "" into groupId on a null read, as getPostText and getPostImgUrl do, so later reads
	 * see the replaced value.
	 */
	public String getGroupId() {
		if (groupId == null){groupId = "";}
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getPostText() {
		if (postText == null){postText = "";}
		return postText;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public String getPostImgUrl() {
		if (postImgUrl == null){postImgUrl = "";}
		return postImgUrl;
	}

	public void setPostImgUrl(String postImgUrl) {
		this.postImgUrl = postImgUrl;
	}
	
}
