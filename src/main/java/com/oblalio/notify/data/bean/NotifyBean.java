/*
 * Holds one notification as plain mutable fields, plus the string and int codes used to classify
 * it. Callers fill a bean through its setters and read it back through its getters. Most String
 * getters for content, group and post fields turn null into an empty string, while the id, sender,
 * type, button and status getters return the raw field. getNotifyTimeEx formats the stored time
 * against the server clock from ServerTimeHelper, and NotifyBeanComparator orders beans by
 * getNotifyId.
 */
package com.oblalio.notify.data.bean;

import android.content.Context;

import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.library.helper.c_helper;

/**
 * 通知实体信息
 */
public class NotifyBean {

	// -------------------------------------------------------------- 常量参数
	/** 通知类型：帖子有新评论 --> 主人 */
	public final static String NOTIFY_TYPE_1000_COLLE_POST = "1000";
	/** 通知类型：评论有新回复 --> 主人 */
	public final static String NOTIFY_TYPE_1001_COLLE_REPLY = "1001";
	/** 通知类型：回复有新艾特 --> 被艾特的人 */
	public final static String NOTIFY_TYPE_1002_REPLY_MENTION = "1002";
	/** 通知类型：你发表的帖子收到评论 --> 帖子主人 */
	public final static String NOTIFY_TYPE_1003_REPLY_POST = "1003";
	
	/** 通知类型：单行文本（点击无跳转） */
	public final static String NOTIFY_TYPE_1004_TEXT = "1004";
	/** 通知类型：单行按钮（点击有跳转） */
	public final static String NOTIFY_TYPE_1005_BUTTON = "1005";
	
	/** 通知类型：评论帖子被点赞 --> 评论人 */
	public final static String NOTIFY_TYPE_1006_PRAISE_POST = "1006";
	/** 通知类型：评论回复被点赞 --> 评论人 */
	public final static String NOTIFY_TYPE_1007_PRAISE_REPLY = "1007";
	
	/** 通知类型：帖子被删除 --> 帖子人 */
	public final static String NOTIFY_TYPE_1008_DELETE_POST = "1008";
	/** 通知类型：回复被删除 --> 回复人 */
	public final static String NOTIFY_TYPE_1009_DELETE_REPLY = "1009";

	/** 通知类型：帖子被推荐(是) --> 帖子人 */
	public final static String NOTIFY_TYPE_1010_GREATE_POST = "1010";
	/** 通知类型：官方君置顶帖子 --> 帖子人 */
	public final static String NOTIFY_TYPE_1011_STICK_POST = "1011";
	/** 通知类型：举报处理确认 -> 举报人  */
	public final static String NOTIFY_TYPE_1012_REPORT_REWARD = "1012";
	/** 通知类型：回答被点赞（有勋章）  */
	public final static String NOTIFY_TYPE_1015_APPROVE_ANSWER = "1015";
	/** 通知类型：回答被感谢  */
	public final static String NOTIFY_TYPE_1016_THANK_ANSWER = "1016";
	/** 通知类型：回答被收藏  */
	public final static String NOTIFY_TYPE_1017_COLLECT_ANSWER = "1017";
	/** 通知类型：提问被回答 待解决/已解决  */
	public final static String NOTIFY_TYPE_1018_ANSWER_QUESTION = "1018";
	/** 通知类型：你有新的粉丝  */
	public final static String NOTIFY_TYPE_1019_USER_FOLLOW = "1019";
	/** 通知类型：普通领主申请有了结果  */
	public final static String NOTIFY_TYPE_1020_ROLE_CHECK = "1020";
	/** 通知类型：大神审核有了结果  */
	public final static String NOTIFY_TYPE_1021_OKAMI_JUDGED = "1021";
	
	/** 通知类型：抢单推送全部人员 待抢-< ALL  */
	public final static String NOTIFY_TYPE_10000_GRAB_ORDER = "10000";
	/** 通知类型：抢单推送中标人员 已过期 -> partner  */
	public final static String NOTIFY_TYPE_10001_ORDER_DEPRECATED = "10001";
	/** 通知类型：抢单推送中标人员 已中标 -> partner  */
	public final static String NOTIFY_TYPE_10002_ORDER_GRABED = "10002";
	/** 通知类型：抢单推送跳转类型 -> me  */
	public final static String NOTIFY_TYPE_10004_ME_SWITCHS = "10004";
	
	/** 会话最近一条消息 */
	public final static String NOTIFY_TYPE_2000_RENCENT_SESSION = "2000";
	
	/** 通知-子类型：系统通知 */
	public final static int NOTIFY_SUBTYPE_FLAG_NORMAL_0 = 0;
	/** 通知-子类型：问答desc + title */
	public final static int NOTIFY_SUBTYPE_FLAG_QA_1 = 1;
	/**
	 * Shares the value 0 with NOTIFY_SUBTYPE_FLAG_NORMAL_0. The next two share 1 and 2 with
	 * NOTIFY_SUBTYPE_FLAG_QA_1 and NOTIFY_SUBTYPE_FLAG_DELETE_2. So a notifySubType of 0, 1 or 2
	 * compares equal to constants from both groups at once.
	 */
	public final static int NOTIFY_SUBTYPE_FLAG_EX_HI = 0;
	/** 通知-子类型：红包和积分desc */
	public final static int NOTIFY_SUBTYPE_FLAG_EX_REWARD = 1;
	/** 通知-子类型：订单通知 */
	public final static int NOTIFY_SUBTYPE_FLAG_EX_ORDER = 2;
	/** 通知-子类型：通知列表删除 */
	public final static int NOTIFY_SUBTYPE_FLAG_DELETE_2 = 2;
	/** 通知-子类型：1005跳转到中间自己设置text */
	public final static int NOTIFY_SUBTYPE_FLAG_TEXT_3 = 3;
	/** 通知-子类型：问答 - 感谢 */
	public final static int NOTIFY_SUBTYPE_FLAG_QA_THANKS_4 = 4;
	/** 通知-子类型：礼包领取 */
	public final static int NOTIFY_SUBTYPE_FLAG_GIFT_DETAIL_5 = 5;
	
	/** 单行按钮类型：1，礼包码，值：礼包码CD_key */
	public final static int NOTIFY_SUBTYPE_1005_1_SC_CD_KEY = 1;
	/** 单行按钮类型：2，链接，值：URL */
	public final static int NOTIFY_SUBTYPE_1005_2_XXXXXXXXX = 2;
	/** 单行按钮类型：3，兑换码，值：兑换码 */
	public final static int NOTIFY_SUBTYPE_1005_3_DD_CD_KEY = 3;
	/** 单行按钮类型：4，跳帖子列表，值：话题 */
	public final static int NOTIFY_SUBTYPE_1005_4_POST_LIST = 4;
	/** 单行按钮类型：5，跳转帖子详情，值：帖子ID */
	public final static int NOTIFY_SUBTYPE_1005_5_POST_DETAIL = 5;
	/** 单行按钮类型：6，跳转网页，值：URL */
	public final static int NOTIFY_SUBTYPE_1005_6_WEB_PAGE = 6;
	/** 单行按钮类型：7，跳转用户个人中心，值：用户ID */
	public final static int NOTIFY_SUBTYPE_1005_7_USER_CENTER = 7;
	
	/** 通知-结果： */
	public final static int NOTIFY_PERFORMANCE_ACTIVITY = 0;
	/**
	 * With NOTIFY_PERFORMANCE_ACTIVITY these give the distinct ints 0, 1 and 2, usable as switch
	 * cases.
	 */
	public final static int NOTIFY_PERFORMANCE_BROADCAST = 1;
	public final static int NOTIFY_PERFORMANCE_SERVICE = 2;
	
	/** 通知列表-结果： */
	public final static int SERVER_NOTIFY_LIST_SIZE_0 = 0;
	/**
	 * The list-size markers are the ints 0 and 1, separate from the subtype and performance codes
	 * above.
	 */
	public final static int SERVER_NOTIFY_LIST_SIZE_1 = 1;
	
	/** 通知 ->  是否第一次进入消息中心 */
	public final static String NOTIFY_OFFICIAL_FLAG_TRUE = "1";
	/**
	 * The official flags are the strings "0" to "3". Like every String code here, they must be
	 * matched with equals rather than ==.
	 */
	public final static String NOTIFY_OFFICIAL_FLAG_FALSE = "0";
	/** 官方君 公告最后一个 */
	public final static String NOTIFY_OFFICIAL_FLAG_TRUE_EX = "2";
	/** 官方君 >>  更多 */
	public final static String NOTIFY_OFFICIAL_FLAG_TRUE_GREATE = "3";
	
	/**
	 * The four voice/vibrate codes are 0, 1, 2 and -1 rather than a two-bit pattern, so voice-on
	 * plus vibrate-on is -1, not 3. Match a stored value against these constants instead of
	 * testing bits.
	 */
	public final static int NOTIFY_VOICE0_VIBRATE0 = 0;
	public final static int NOTIFY_VOICE0_VIBRATE1 = 1;
	public final static int NOTIFY_VOICE1_VIBRATE0 = 2;
	public final static int NOTIFY_VOICE1_VIBRATE1 = -1;

	/** 通知 ->  新 */
	public final static String NOTIFY_STATUS_NEW = "0";
	/** 通知 ->  已读 */
	public final static String NOTIFY_STATUS_READ = "1";
	
	/** 接口分类标记 */
	public final static String INTERFACE_CATEGORY_FLAG = "interface_category_flag";
	/**
	 * The category values "0", "1" and "2" overlap with the new/not-new pair just below, which
	 * reuses "1" and "0". The key a value was read under therefore decides which meaning applies.
	 */
	public final static String INTERFACE_CATEGORY_FLAG_SYS = "0";
	public final static String INTERFACE_CATEGORY_FLAG_MSG = "1";
	public final static String INTERFACE_CATEGORY_FLAG_SHOP = "2";
	public final static String INTERFACE_CATEGORY_NEW_TRUE = "1";
	public final static String INTERFACE_CATEGORY_NEW_FALSE = "0";
	/**
	 * These two values are words rather than digit strings, unlike the other codes in this class.
	 */
	public final static String INTERFACE_1810_TYPE_SYSTEM = "system";
	public final static String INTERFACE_1810_TYPE_USER = "user";
	
	/** 用户 role_check 审核等级 0 - 1 - 2  */
	public final static String ROLE_CHECK_STATE_0_FAIL = "0";
	/**
	 * The role_check states are the strings "0", "1" and "2", in the order fail, in progress,
	 * success.
	 */
	public final static String ROLE_CHECK_STATE_1_ING = "1";
	public final static String ROLE_CHECK_STATE_2_SUCCESS = "2";
	
	// -------------------------------------------------------------- 赋值参数
	/** 用户id */
	private long userId;
	/** 推送分类 */
	private String notifyCategory;
	/** 推送类型：1000 评论帖子 */
	private String notifyType;
	/** 通知id */
	private String notifyId;
	/** 通知id */
	private String notifyIdX;
	/** 通知时间 */
	private long notifyTime;
	/** 消息状态：0/新 1/已读 */
	private String notifyStatus;

	/** 会话id */
	private String sessionId;
	
	/** 通知子类型 */
	private int notifySubType;
	
	/** 单行按钮 -> 按钮消息 */
	private String buttonText;
	/** 单行按钮 -> 跳转 */
	private String buttonExtra;
	
	/** 发送者ID */
	private String senderId;
	/** 发送者昵称 */
	private String senderNickname;
	/** 发送者头像 */
	private String senderAvatar;
	/** V会员 身份标识 */
	private String senderFlag;
	/** 通知内容 前缀 */
	private String contentPrefix;
	/** 通知内容 文字 */
	private String contentText;
	/** 通知内容 图片 */
	private String contentImgs;
	/** 通知内容 图片比例 */
	private String contentImgsRatios;
	/** 通知内容 表情 */
	private String contentEmojiId;
	/** 通知内容 语音 */
	private String contentAudioUrl;
	/** 群组主人ID */
	private String contentHostId;
	
	/** 群组id */
	private String groupId;
	/** 群组名称 */
	private String groupName;
	/** 群组描述 */
	private String groupDescription;
	/** 群组头像 */
	private String groupAvatar;
	/** 帖子id */
	private String postId;
	/** 回复id */
	private String replyId;
	/** 帖子内容 文字 */
	private String postText;
	/** 帖子内容 图片 */
	private String postImgs;
	/** 帖子内容 图片比例 */
	private String postImgsRatios;
	/** 帖子内容 表情 */
	private String postEmojiId;
	/** 帖子内容 语音 */
	private String postAudioUrl;
	/** 帖子主人ID */
	private String postHostId;
	

	// -------------------------------------------------------------- 返回参数
	
	public long getUserId() {
		// userId is a long here but a String in SessionBean, so moving an id between the two beans
		// needs a conversion.
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * There is no null default here. NotifyBeanComparator calls compareTo on this value, so every
	 * bean being sorted needs a non-null notifyId, or the sort throws NullPointerException.
	 */
	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}
	
	public String getNotifyIdX() {
		return notifyIdX;
	}

	public void setNotifyIdX(String notifyIdX) {
		this.notifyIdX = notifyIdX;
	}

	public long getNotifyTime() {
		return notifyTime;
	}

	/**
	 * Formats the notification time relative to the current server time. It passes the stored
	 * notifyTime and the server clock read through ServerTimeHelper to
	 * c_helper.c_fun.change_chat_time, and returns that string unchanged. The Context is needed
	 * only to reach ServerTimeHelper; getNotifyTime returns the raw number instead.
	 */
	public String getNotifyTimeEx(Context context){
		long a = notifyTime;
		long b = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
		return c_helper.c_fun.change_chat_time(a, b);
	}

	public void setNotifyTime(long notifyTime) {
		this.notifyTime = notifyTime;
	}

	public String getNotifyCategory() {
		return notifyCategory;
	}

	public void setNotifyCategory(String notifyCategory) {
		this.notifyCategory = notifyCategory;
	}

	/**
	 * Holds one of the NOTIFY_TYPE_ string codes, such as "1000". It must be compared with equals,
	 * and it is null if never set.
	 */
	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public void setSenderAvatar(String senderAvatar) {
		this.senderAvatar = senderAvatar;
	}

	public String getSenderFlag() {
		return senderFlag;
	}

	public void setSenderFlag(String senderFlag) {
		this.senderFlag = senderFlag;
	}

	/**
	 * Returns "" when the field is unset, so callers can concatenate or test its length without a
	 * null check. The field itself stays null. The content, group and post getters below follow
	 * the same pattern.
	 */
	public String getContentPrefix() {
		return contentPrefix == null ? "" : contentPrefix;
	}

	public void setContentPrefix(String contentPrefix) {
		this.contentPrefix = contentPrefix;
	}

	public String getContentText() {
		return contentText == null ? "" : contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getContentImgs() {
		return contentImgs == null ? "" : contentImgs;
	}

	public void setContentImgs(String contentImgs) {
		this.contentImgs = contentImgs;
	}

	public String getContentImgsRatios() {
		// Unlike getContentImgs, this getter writes "" back into the field when it is null, so
		// after the first read the field itself is no longer null.
		if (contentImgsRatios == null) {contentImgsRatios = "";}
		return contentImgsRatios;
	}

	public void setContentImgsRatios(String contentImgsRatios) {
		this.contentImgsRatios = contentImgsRatios;
	}

	public String getContentEmojiId() {
		return contentEmojiId == null ? "" : contentEmojiId;
	}

	public void setContentEmojiId(String contentEmojiId) {
		this.contentEmojiId = contentEmojiId;
	}

	public String getContentAudioUrl() {
		return contentAudioUrl == null ? "" : contentAudioUrl;
	}

	public void setContentAudioUrl(String contentAudioUrl) {
		this.contentAudioUrl = contentAudioUrl;
	}

	public String getContentHostId() {
		return contentHostId == null ? "" : contentHostId;
	}

	public void setContentHostId(String contentHostId) {
		this.contentHostId = contentHostId;
	}

	public String getGroupId() {
		return groupId == null ? "" : groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName == null ? "" : groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDescription() {
		return groupDescription == null ? "" : groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}

	public String getGroupAvatar() {
		return groupAvatar == null ? "" : groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

	public String getPostId() {
		return postId == null ? "" : postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}
	
	public String getReplyId() {
		return replyId == null ? "" : replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getPostText() {
		return postText == null ? "" : postText;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public String getPostImgs() {
		return postImgs == null ? "" : postImgs;
	}

	public void setPostImgs(String postImgs) {
		this.postImgs= postImgs;
	}

	public String getPostImgsRatios() {
		// Writes "" back into the field on a null read, as getContentImgsRatios does.
		if (postImgsRatios == null) {postImgsRatios = "";}
		return postImgsRatios;
	}

	public void setPostImgsRatios(String postImgsRatios) {
		this.postImgsRatios = postImgsRatios;
	}

	public String getPostHostId() {
		return postHostId == null ? "" : postHostId;
	}

	public void setPostHostId(String postHostId) {
		this.postHostId = postHostId;
	}

	public String getPostEmojiId() {
		return postEmojiId == null ? "" : postEmojiId;
	}

	public void setPostEmojiId(String postEmojiId) {
		this.postEmojiId = postEmojiId;
	}

	public String getPostAudioUrl() {
		return postAudioUrl == null ? "" : postAudioUrl;
	}

	public void setPostAudioUrl(String postAudioUrl) {
		this.postAudioUrl = postAudioUrl;
	}

	/**
	 * Defaults to 0 when never set, which equals both NOTIFY_SUBTYPE_FLAG_NORMAL_0 and
	 * NOTIFY_SUBTYPE_FLAG_EX_HI.
	 */
	public int getNotifySubType() {
		return notifySubType;
	}

	public void setNotifySubType(int notifySubType) {
		this.notifySubType = notifySubType;
	}

	/**
	 * Neither button getter has a default: a bean without a button returns null, unlike the
	 * content getters.
	 */
	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getButtonExtra() {
		return buttonExtra;
	}

	public void setButtonExtra(String buttonExtra) {
		this.buttonExtra = buttonExtra;
	}

	/**
	 * Status is "0" for new and "1" for read, as in NOTIFY_STATUS_NEW and NOTIFY_STATUS_READ. An
	 * unset status returns null, which matches neither.
	 */
	public String getNotifyStatus() {
		return notifyStatus;
	}

	public void setNotifyStatus(String notifyStatus) {
		this.notifyStatus = notifyStatus;
	}

	public String getSessionId() {
		// Replaces null with "" and keeps it, so a bean without a session reports an empty id
		// rather than null.
		if (sessionId == null) {sessionId = "";}
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
