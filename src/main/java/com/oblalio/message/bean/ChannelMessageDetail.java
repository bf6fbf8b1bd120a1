/*
 * Holds one message record from a channel: text, sender and reply ids, image lists, counters,
 * category names, lock and sink flags and gift data, and converts it to JSON. Most getters return
 * fields directly, but getTitle, getTags, getGiftTotal and getGiftUsed change what they return.
 * Checks such as isStrategy, canModify and the gift label methods read the stored type and status
 * ints; gift status is compared with the negative codes in GiftMeta. toJsonObject reads each field
 * through its getter and leaves out many optional keys when they are empty or not positive.
 * toJsonString turns that object into a string and passes it through c_helper.c_fun.sqliteEscape.
 */
package com.oblalio.message.bean;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.MessageType;
import com.oblalio.message.util.MsgContentType;
import com.oblalio.message.util.MsgUtils;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class ChannelMessageDetail implements Serializable {

	/**
	 * These three view-type codes are plain ints; nothing in this class compares viewType or
	 * moreHotType with them, so setViewType accepts any value.
	 */
	public static final int HOT_VIEWTYPE = 1;

	public static final int NEW_VIEWTYPE = 2;

	public static final int MOREHOT_VIEWTYPE = 3;

	/**
	 * A fixed serialVersionUID lets Java serialization read back stored instances as long as the
	 * field layout stays compatible; change it only when old serialized data should be rejected.
	 */
	private static final long serialVersionUID = 1568086715274220246L;

	private String mainUuid;

	private String replyUuid;

	private String sendUserId;

	private String atUserId;

	private String atMsgUuId;

	private String atMsgFloorNum;

	private String channelId;

	private String categoryId;

	private String serverHostId;

	private String messageText;

	private String emotionId;

	/**
	 * toJsonObject writes this array under "imgUrls" only when bPostFile is true; otherwise it
	 * writes imgUrls under that key, so the two arrays are never sent together.
	 */
	private String[] uploadImgUrls;

	private String[] imgUrls;

	/**
	 * Written comma-joined under "imgRatios" only when the array has at least one entry.
	 */
	private String[] imgRatios;

	/**
	 * Exposed through getImgWHs/setImgWHs and written under the key "imgWHs", not under this
	 * field's name.
	 */
	private String[] imgWHList;

	/**
	 * Any non-empty value makes canModify return false, and toJsonObject writes it only when
	 * non-empty.
	 */
	private String gifPositions;

	/**
	 * isEdit tests this field, not editTime: a value of 0 means isEdit returns false.
	 */
	private long serverTime;

	private int contentType;

	private int messageType;

	private int scanNums;

	private int loveNums;

	private int replyNums;

	/**
	 * Written to JSON only when bPostFile is false.
	 */
	private int sendStatus;

	private boolean meHadLove;

	private boolean sendByMe;

	private long loveTime;

	private String videoUrl;

	private String videoTopicBgUrl;

	private String h5TopicUrl;

	/**
	 * Stays out of the JSON at its default of 0; only values above 0 are written.
	 */
	private long interactTime = 0;

	/**
	 * Written only when MsgUtils.isQAMainMessage accepts messageType, even when the value is 0.
	 */
	private int rewardCoins = 0;

	private int audioTime = 0;

	/**
	 * Written only when MsgUtils.isQAReplyMessage accepts messageType.
	 */
	private String chatGroupId;

	private boolean meHadPraise;

	private int praiseNums;

	private boolean meReportMessage;

	private int giftGold = 0;

	/**
	 * Stored exactly as set; getTitle returns it after StringUtil.restoreAllSpecialChar, while
	 * getSendTitle and the JSON output use the stored form.
	 */
	private String title;

	/**
	 * getTags replaces null with "" and stores it, so after the first getTags call toString prints
	 * an empty value instead of null.
	 */
	private String tags;

	private String channelName;

	private int channelOpenStatus;

	/**
	 * Written under the key "floor" whenever it is not 0, so a negative value is sent too.
	 */
	private int floorNum = 0;

	private String bigCategoryId;

	private String bigCategoryName;

	private String categoryName;

	/**
	 * Unlike isLock and isSink, this flag is not written by toJsonObject; it only appears in
	 * toString.
	 */
	private boolean isAdamin;

	private boolean isLock;

	private boolean isSink;

	private long editTime;

	private String stategyIconUrl;

	private int viewType;

	private int moreHotType;

	private String[] gameIds;

	private int showViewMode;

	private String innerLinks;
	private String gameApkName;
	private String gameApkId;
	private int eliteGold;
	/**
	 * These three public fields are read and written directly without accessors; toString includes
	 * them, but toJsonObject does not.
	 */
	public int uploadFileNums;

	public boolean isEx;

	public int maxLines;

	private String giftUseMode;

	/**
	 * Compared with GiftMeta.STATUS_HAVE, STATUS_DONE and STATUS_EXPIRED; the default 0 matches
	 * none of them, so a new instance counts as not over.
	 */
	private int giftStatus;

	private boolean newGift;

	private int giftSortId;

	private boolean giftExpired;

	private String giftGroupName;

	private String giftGroupHead;

	/**
	 * Kept as a string; getGiftTotal and getGiftUsed turn null into "0", and neither value is
	 * written by toJsonObject.
	 */
	private String giftTotal;

	private String giftUsed;

	/**
	 * Not included in toString or the JSON output; it is only reachable through its accessors.
	 */
	private int giftChannelType;

	private String messageTextExt;

	/**
	 * Like giftChannelType, this flag appears in neither toString nor the JSON output.
	 */
	private boolean topicIsRead;

	public boolean isGiftExpired() {
		return giftExpired;
	}

	public void setGiftExpired(boolean giftExpired) {
		this.giftExpired = giftExpired;
	}

	public String getGiftUseMode() {
		return giftUseMode;
	}

	public void setGiftUseMode(String giftUseMode) {
		this.giftUseMode = giftUseMode;
	}

	public int getGiftStatus() {
		return giftStatus;
	}

	public void setGiftStatus(int giftStatus) {
		this.giftStatus = giftStatus;
	}

	public boolean isNewGift() {
		return newGift;
	}

	public void setNewGift(boolean newGift) {
		this.newGift = newGift;
	}

	public int getGiftSortId() {
		return giftSortId;
	}

	public void setGiftSortId(int giftSortId) {
		this.giftSortId = giftSortId;
	}

	public String getGiftGroupName() {
		return giftGroupName;
	}

	public void setGiftGroupName(String giftGroupName) {
		this.giftGroupName = giftGroupName;
	}

	public String getGiftGroupHead() {
		return giftGroupHead;
	}

	public void setGiftGroupHead(String giftGroupHead) {
		this.giftGroupHead = giftGroupHead;
	}

	public String getGiftTotal() {
		// The "0" is stored back into the field, so later reads, including serialization of this
		// object, see "0" instead of null.
		if (giftTotal == null) {
			giftTotal = "0";
		}
		return giftTotal;
	}

	public void setGiftTotal(String giftTotal) {
		this.giftTotal = giftTotal;
	}

	public String getGiftUsed() {
		if (giftUsed == null) {
			giftUsed = "0";
		}
		return giftUsed;
	}

	public void setGiftUsed(String giftUsed) {
		this.giftUsed = giftUsed;
	}

	public int getGiftChannelType() {
		return giftChannelType;
	}

	public void setGiftChannelType(int giftChannelType) {
		this.giftChannelType = giftChannelType;
	}

	public String getMainUuid() {
		return mainUuid;
	}

	public void setMainUuid(String mainUuid) {
		this.mainUuid = mainUuid;
	}

	public String getReplyUuid() {
		return replyUuid;
	}

	public void setReplyUuid(String replyUuid) {
		this.replyUuid = replyUuid;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getAtUserId() {
		return atUserId;
	}

	public void setAtUserId(String atUserId) {
		this.atUserId = atUserId;
	}

	public String getAtMsgUuId() {
		return atMsgUuId;
	}

	public void setAtMsgUuId(String atMsgUuId) {
		this.atMsgUuId = atMsgUuId;
	}

	public String getAtMsgFloorNum() {
		return atMsgFloorNum;
	}

	public void setAtMsgFloorNum(String atMsgFloorNum) {
		this.atMsgFloorNum = atMsgFloorNum;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getServerHostId() {
		return serverHostId;
	}

	public void setServerHostId(String serverHostId) {
		this.serverHostId = serverHostId;
	}

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public String getEmotionId() {
		return emotionId;
	}

	public void setEmotionId(String emotionId) {
		this.emotionId = emotionId;
	}

	public String[] getUploadImgUrls() {
		return uploadImgUrls;
	}

	public void setUploadImgUrls(String[] uploadImgUrls) {
		this.uploadImgUrls = uploadImgUrls;
	}

	public String[] getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(String[] imgUrls) {
		this.imgUrls = imgUrls;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getScanNums() {
		return scanNums;
	}

	public void setScanNums(int scanNums) {
		this.scanNums = scanNums;
	}

	public int getLoveNums() {
		return loveNums;
	}

	public void setLoveNums(int loveNums) {
		this.loveNums = loveNums;
	}

	public int getReplyNums() {
		return replyNums;
	}

	public void setReplyNums(int replyNums) {
		this.replyNums = replyNums;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public boolean isMeHadLove() {
		return meHadLove;
	}

	public void setMeHadLove(boolean meHadLove) {
		this.meHadLove = meHadLove;
	}

	public boolean isSendByMe() {
		return sendByMe;
	}

	public void setSendByMe(boolean sendByMe) {
		this.sendByMe = sendByMe;
	}

	public long getLoveTime() {
		return loveTime;
	}

	public void setLoveTime(long loveTime) {
		this.loveTime = loveTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public long getInteractTime() {
		return interactTime;
	}

	public void setInteractTime(long interactTime) {
		this.interactTime = interactTime;
	}

	public String getTags() {
		// Replacing null here ensures toJsonObject always writes a string under "tagId", never
		// null.
		if (tags == null) {
			tags = "";
		}
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getRewardCoins() {
		return rewardCoins;
	}

	public void setRewardCoins(int rewardCoins) {
		this.rewardCoins = rewardCoins;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public String getChatGroupId() {
		return chatGroupId;
	}

	public void setChatGroupId(String chatGroupId) {
		this.chatGroupId = chatGroupId;
	}

	public String getH5TopicUrl() {
		return h5TopicUrl;
	}

	public void setH5TopicUrl(String h5TopicUrl) {
		this.h5TopicUrl = h5TopicUrl;
	}

	public boolean isMeHadPraise() {
		return meHadPraise;
	}

	public void setMeHadPraise(boolean meHadPraise) {
		this.meHadPraise = meHadPraise;
	}

	public int getPraiseNums() {
		return praiseNums;
	}

	public void setPraiseNums(int praiseNums) {
		this.praiseNums = praiseNums;

	}

	public String[] getImgRatios() {
		return imgRatios;
	}

	public boolean isMeReportMessage() {
		return meReportMessage;
	}

	public void setMeReportMessage(boolean meReportMessage) {
		this.meReportMessage = meReportMessage;
	}

	public void setImgRatios(String[] imgRatios) {
		this.imgRatios = imgRatios;
	}

	public int getGiftGold() {
		return giftGold;
	}

	public void setGiftGold(int giftGold) {
		this.giftGold = giftGold;
	}

	public String getTitle() {
		// The returned text can differ from the stored title; toJsonObject checks emptiness on
		// this result but sends getSendTitle, so the server receives the unrestored form.
		return StringUtil.restoreAllSpecialChar(title);
	}

	public String getSendTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(int floorNum) {
		this.floorNum = floorNum;
	}

	public String getBigCategoryId() {
		return bigCategoryId;
	}

	public void setBigCategoryId(String bigCategoryId) {
		this.bigCategoryId = bigCategoryId;
	}

	public String getBigCategoryName() {
		return bigCategoryName;
	}

	public void setBigCategoryName(String bigCategoryName) {
		this.bigCategoryName = bigCategoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * The accessor name ends in WHs while the backing field is imgWHList; both refer to the same
	 * array reference, which is stored without copying.
	 */
	public String[] getImgWHs() {
		return imgWHList;
	}

	public void setImgWHs(String[] imgWHs) {
		this.imgWHList = imgWHs;
	}

	public int getEliteGold() {
		return eliteGold;
	}

	public void setEliteGold(int eliteGold) {
		this.eliteGold = eliteGold;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getVideoTopicBgUrl() {
		return videoTopicBgUrl;
	}

	public void setVideoTopicBgUrl(String videoTopicUrl) {
		// The parameter name differs from the field name, so the assignment needs no this prefix.
		videoTopicBgUrl = videoTopicUrl;
	}

	public boolean isAdamin() {
		return isAdamin;
	}

	public void setAdamin(boolean isAdamin) {
		this.isAdamin = isAdamin;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getMoreHotType() {
		return moreHotType;
	}

	public void setMoreHotType(int moreHotType) {
		this.moreHotType = moreHotType;
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	public boolean isSink() {
		return isSink;
	}

	public void setSink(boolean isSink) {
		this.isSink = isSink;
	}

	public long getEditTime() {
		return editTime;
	}

	public void setEditTime(long editTime) {
		this.editTime = editTime;
	}

	@Override
	public String toString() {
		// Arrays are printed with Arrays.toString, so null arrays show as null. toJsonObject looks
		// for the literal h5TopicUrl= label in this output, which every instance produces.
		return "ChannelMessageDetail [mainUuid=" + mainUuid + ", replyUuid=" + replyUuid + ", sendUserId="
				+ sendUserId + ", atUserId=" + atUserId + ", atMsgUuId=" + atMsgUuId + ", atMsgFloorNum="
				+ atMsgFloorNum + ", channelId=" + channelId + ", categoryId=" + categoryId + ", serverHostId="
				+ serverHostId + ", messageText=" + messageText + ", emotionId=" + emotionId + ", imgUrls="
				+ Arrays.toString(imgUrls) + ", uploadImgUrls=" + Arrays.toString(uploadImgUrls) + ", serverTime="
				+ serverTime + ", contentType=" + contentType + ", messageType=" + messageType + ", scanNums="
				+ scanNums + ", loveNums=" + loveNums + ", replyNums=" + replyNums + ", sendStatus=" + sendStatus
				+ ", meHadLove=" + meHadLove + ", sendByMe=" + sendByMe + ", loveTime=" + loveTime + ", videoUrl="
				+ videoUrl + ", h5TopicUrl=" + h5TopicUrl + ", interactTime=" + interactTime + ", rewardCoins="
				+ rewardCoins + ", audioTime=" + audioTime + ", chatGroupId=" + chatGroupId + ", meHadPraise="
				+ meHadPraise + ", praiseNums=" + praiseNums + ", meReportMessage=" + meReportMessage + ", imgRatios="
				+ Arrays.toString(imgRatios) + ", imgWHList=" + Arrays.toString(imgWHList) + ", giftGold=" + giftGold
				+ ", title=" + title + ", floorNum=" + floorNum + ", maxLines=" + maxLines + ", isEx=" + isEx
				+ ", uploadFileNums=" + uploadFileNums + ", tags=" + tags + ", eliteGold=" + eliteGold
				+ ", channelName=" + channelName + ", videoTopicBgUrl=" + videoTopicBgUrl + ", isAdamin=" + isAdamin
				+ ", bigCategoryId=" + bigCategoryId + ", bigCategoryName=" + bigCategoryName + ", categoryName="
				+ categoryName + ", viewType=" + viewType + ", moreHotType=" + moreHotType + ", isLock=" + isLock
				+ ", isSink=" + isSink + ", giftUseMode=" + giftUseMode + ", giftStatus=" + giftStatus + ", newGift="
				+ newGift + ", giftSortId=" + giftSortId + ", giftExpired=" + giftExpired + ", giftGroupName="
				+ giftGroupName + ", giftGroupHead=" + giftGroupHead + ", editTime=" + editTime + "]";
	}

	/**
	 * Compares messageType with the literal 9; isNews uses 11 and toJsonObject uses 10 for the
	 * gift block, all as unnamed codes.
	 */
	public boolean isStrategy() {
		return getMessageType() == 9;
	}

	public boolean isNews() {
		return getMessageType() == 11;
	}

	/**
	 * Returns false when no user id is stored, even if sendUserId is also empty. Otherwise the id
	 * is fetched again and compared with equals, so a null sendUserId also yields false.
	 */
	public boolean isMineTopic(Context mContext) {
		String userid = UserInfoBean.getUserId(mContext);
		return TextUtils.isEmpty(userid) ? false : UserInfoBean.getUserId(mContext).equals(getSendUserId());
	}

	/**
	 * All four conditions must hold: MessageType and MsgContentType must both allow the stored
	 * codes, the text must not contain the symbols that StringUtil checks for, and gifPositions
	 * must be null or empty.
	 */
	public boolean canModify() {
		if (MessageType.allowModify(getMessageType()) && MsgContentType.allowModify(getContentType())
				&& !StringUtil.containTopicGameOrLinkSymbol(getMessageText())
				&& TextUtils.isEmpty(getGifPositions())) {
			return true;
		}
		return false;
	}

	public boolean isEdit() {
		// Based only on serverTime: 0 gives false, and any other value, even a negative one, gives
		// true.
		return getServerTime() != 0;
	}

	/**
	 * Returns an Android string resource id, not text; the caller must resolve it with a Context.
	 */
	public int getGiftSectionTitle() {
		return isGiftExpired() ? R.string.gift_section_expired : R.string.gift_section_current;
	}

	/**
	 * The checks run in the order have, done, expired. Because the three codes are distinct, only
	 * one can match; for example giftStatus -2 gives gift_status_done, and 0 or any unknown value
	 * falls through to gift_status_progress.
	 */
	public int getGiftStatusLabel() {
		if (alreadyHave()) {
			return R.string.gift_status_have;
		} else if (alreadyDone()) {
			return R.string.gift_status_done;
		} else if (alreadyExpired()) {
			return R.string.gift_status_expired;
		} else {
			return R.string.gift_status_progress;
		}
	}

	/**
	 * Same order as getGiftStatusLabel; only the "have" case uses a separate float_ resource, and
	 * the other three labels are shared.
	 */
	public int getGiftStatusLabelFloatWindow() {
		if (alreadyHave()) {
			return R.string.float_gift_status_have;
		} else if (alreadyDone()) {
			return R.string.gift_status_done;
		} else if (alreadyExpired()) {
			return R.string.gift_status_expired;
		} else {
			return R.string.gift_status_progress;
		}
	}

	public boolean alreadyExpired() {
		return giftStatus == GiftMeta.STATUS_EXPIRED;
	}

	public boolean alreadyDone() {
		return giftStatus == GiftMeta.STATUS_DONE;
	}

	public boolean alreadyHave() {
		return giftStatus == GiftMeta.STATUS_HAVE;
	}

	/**
	 * Equivalent to alreadyHave() || alreadyDone() || alreadyExpired(); a newly added terminal
	 * status must be added to both places.
	 */
	public boolean isOver() {
		return giftStatus == GiftMeta.STATUS_HAVE || giftStatus == GiftMeta.STATUS_DONE
				|| giftStatus == GiftMeta.STATUS_EXPIRED;
	}

	public String getStategyIconUrl() {
		return stategyIconUrl;
	}

	public void setStategyIconUrl(String stategyIconUrl) {
		this.stategyIconUrl = stategyIconUrl;
	}

	public int getChannelOpenStatus() {
		return channelOpenStatus;
	}

	public void setChannelOpenStatus(int channelOpenStatus) {
		this.channelOpenStatus = channelOpenStatus;
	}

	public String[] getGameIds() {
		return gameIds;
	}

	public void setGameIds(String[] gameIds) {
		this.gameIds = gameIds;
	}

	public int getShowViewMode() {
		return showViewMode;
	}

	public void setShowViewMode(int showViewMode) {
		this.showViewMode = showViewMode;
	}

	public String getInnerLinks() {
		return innerLinks;
	}

	public void setInnerLinks(String innerLinks) {
		this.innerLinks = innerLinks;
	}

	public String getGifPositions() {
		return gifPositions;
	}

	public void setGifPositions(String gifPositions) {
		this.gifPositions = gifPositions;
	}

	public String getGameApkName() {
		return gameApkName;
	}

	public void setGameApkName(String gameApkName) {
		this.gameApkName = gameApkName;
	}

	public String getGameApkId() {
		return gameApkId;
	}

	public void setGameApkId(String gameApkId) {
		this.gameApkId = gameApkId;
	}

	public String getMessageTextExt() {
		return messageTextExt;
	}

	public void setMessageTextExt(String messageTextExt) {
		this.messageTextExt = messageTextExt;
	}

	public boolean isTopicIsRead() {
		return topicIsRead;
	}

	public void setTopicIsRead(boolean topicIsRead) {
		this.topicIsRead = topicIsRead;
	}


	public static String toJsonString(ChannelMessageDetail cMessageDetail, boolean bPostFile) {
		// The escape runs on the whole serialized string, so the result is meant for storage text
		// rather than for parsing back directly with JSONObject.
		String result = toJsonObject(cMessageDetail, bPostFile).toString();
		return c_helper.c_fun.sqliteEscape(result);
	}

	/**
	 * Every put runs inside one try block. An exception stops the remaining keys, and the object
	 * built so far is still returned; a null cMessageDetail fails on the first getter and yields
	 * an empty "{}".
	 */
	public static JSONObject toJsonObject(ChannelMessageDetail cMessageDetail, boolean bPostFile) {
		JSONObject jsonObject = new JSONObject();
		try {

			// These five keys are always written. Their values come straight from the getters,
			// with no emptiness check.
			jsonObject.put("mainUuid", cMessageDetail.getMainUuid());
			jsonObject.put("replyUuid", cMessageDetail.getReplyUuid());
			jsonObject.put("atUserId", cMessageDetail.getAtUserId());
			jsonObject.put("messageText", cMessageDetail.getMessageText());
			jsonObject.put("emotionId", cMessageDetail.getEmotionId());

			// From here on, optional string keys are added only when TextUtils.isEmpty is false,
			// so readers must treat a missing key as absent.
			if (!TextUtils.isEmpty(cMessageDetail.getAtMsgUuId())) {
				jsonObject.put("atMsgUuId", cMessageDetail.getAtMsgUuId());
			}

			if (!TextUtils.isEmpty(cMessageDetail.getAtMsgFloorNum())) {
				jsonObject.put("atMsgFloorNum", cMessageDetail.getAtMsgFloorNum());
			}

			if (!TextUtils.isEmpty(cMessageDetail.getVideoUrl())) {
				jsonObject.put("videoUrl", cMessageDetail.getVideoUrl());
			}

			if (cMessageDetail.getInteractTime() > 0) {
				jsonObject.put("interactTime", cMessageDetail.getInteractTime());
			}

			if (cMessageDetail.getGiftGold() > 0) {
				jsonObject.put("giftGold", cMessageDetail.getGiftGold());
			}

			if (!TextUtils.isEmpty(cMessageDetail.getTitle())) {
				// The emptiness test above uses getTitle, but the value written is the raw stored
				// title.
				jsonObject.put("title", cMessageDetail.getSendTitle());
			}

			if (cMessageDetail.getFloorNum() != 0) {
				jsonObject.put("floor", cMessageDetail.getFloorNum());
			}

			// Lists are joined with a comma after every item, including the last. For example,
			// ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg,", and a null or empty array leaves "" under
			// imgUrls, which is always written.
			StringBuilder picList = new StringBuilder();

			if (bPostFile) {
				if (cMessageDetail.getUploadImgUrls() != null && cMessageDetail.getUploadImgUrls().length > 0) {
					for (String str : cMessageDetail.getUploadImgUrls()) {
						// append returns the same builder, so reassigning picList changes nothing;
						// each later list starts a new StringBuilder so no earlier items carry
						// over.
						picList = picList.append(str).append(",");
					}
				}
			} else {
				if (cMessageDetail.getImgUrls() != null && cMessageDetail.getImgUrls().length > 0) {
					for (String str : cMessageDetail.getImgUrls()) {
						picList = picList.append(str).append(",");
					}
				}
			}
			jsonObject.put("imgUrls", picList.toString());

			if (cMessageDetail.getImgRatios() != null && cMessageDetail.getImgRatios().length > 0) {
				// Reset before reuse; without it, the ratios would be appended after the image
				// URLs already joined above.
				picList = new StringBuilder();
				for (String str : cMessageDetail.getImgRatios()) {
					picList = picList.append(str).append(",");
				}
				jsonObject.put("imgRatios", picList.toString());
			}

			if (!TextUtils.isEmpty(cMessageDetail.getGifPositions())) {
				jsonObject.put("gifPositions", cMessageDetail.getGifPositions());
			}

			if (cMessageDetail.getImgWHs() != null && cMessageDetail.getImgWHs().length > 0) {
				picList = new StringBuilder();
				for (String str : cMessageDetail.getImgWHs()) {
					picList = picList.append(str).append(",");
				}
				jsonObject.put("imgWHs", picList.toString());
			}

			// The local send state goes into the JSON only in the non-upload case, when bPostFile
			// is false.
			if (!bPostFile) {
				jsonObject.put("sendStatus", cMessageDetail.getSendStatus());
			}

			jsonObject.put("scanNums", cMessageDetail.getScanNums());
			jsonObject.put("loveNums", cMessageDetail.getLoveNums());
			jsonObject.put("praiseNums", cMessageDetail.getPraiseNums());
			jsonObject.put("replyNums", cMessageDetail.getReplyNums());
			// These flags are written as JSON booleans, while isLock, isSink, new_gift and
			// is_overdue below are written as 1 or 0.
			jsonObject.put("meHadLove", cMessageDetail.isMeHadLove());
			jsonObject.put("meHadPraise", cMessageDetail.isMeHadPraise());
			jsonObject.put("meHadReport", cMessageDetail.isMeReportMessage());
			jsonObject.put("sendByMe", cMessageDetail.isSendByMe());
			jsonObject.put("tagId", cMessageDetail.getTags());
			jsonObject.put("audioTime", cMessageDetail.getAudioTime());

			if (!TextUtils.isEmpty(cMessageDetail.getBigCategoryId())) {
				jsonObject.put("bigCategoryId", cMessageDetail.getBigCategoryId());
			}

			if (!TextUtils.isEmpty(cMessageDetail.getBigCategoryName())) {
				jsonObject.put("bigCategoryName", cMessageDetail.getBigCategoryName());
			}

			if (!TextUtils.isEmpty(cMessageDetail.getCategoryName())) {
				jsonObject.put("categoryName", cMessageDetail.getCategoryName());
			}

			if (cMessageDetail.getEditTime() > 0) {
				jsonObject.put("editTime", cMessageDetail.getEditTime());
			}

			// Booleans here become 1 for true and 0 for false.
			jsonObject.put("isLock", cMessageDetail.isLock() ? 1 : 0);

			jsonObject.put("isSink", cMessageDetail.isSink() ? 1 : 0);

			if (!TextUtils.isEmpty(cMessageDetail.getStategyIconUrl())) {
				jsonObject.put("stategyIconUrl", cMessageDetail.getStategyIconUrl());
			}

			if (MsgUtils.isQAMainMessage(cMessageDetail.getMessageType())) {
				jsonObject.put("rewardCoins", cMessageDetail.getRewardCoins());
			}

			if (MsgUtils.isQAReplyMessage(cMessageDetail.getMessageType())) {
				jsonObject.put("chatGroupId", cMessageDetail.getChatGroupId());
			}

			// The label h5TopicUrl= is part of every toString result, so this condition holds for
			// each instance, and the whole toString string is built just to test it.
			if (cMessageDetail.toString().contains("h5TopicUrl")) {
				jsonObject.put("h5TopicUrl", cMessageDetail.getH5TopicUrl());
			}

			if (cMessageDetail.getEliteGold() > 0) {
				jsonObject.put("eliteGold", cMessageDetail.getEliteGold());
			}
			// The gift keys are written only for messageType 10. Their literal names match
			// GiftMeta.STATUS through GROUPHEAD, but they are typed out instead of using those
			// constants.
			if (10 == cMessageDetail.getMessageType()) {
				jsonObject.put("gift_status", cMessageDetail.getGiftStatus());
				jsonObject.put("use_mode", cMessageDetail.getGiftUseMode());
				jsonObject.put("new_gift", cMessageDetail.isNewGift() ? 1 : 0);
				jsonObject.put("sort_id", cMessageDetail.getGiftSortId());
				jsonObject.put("is_overdue", cMessageDetail.isGiftExpired() ? 1 : 0);
				jsonObject.put("gift_group_name", cMessageDetail.getGiftGroupName());
				jsonObject.put("gift_group_head", cMessageDetail.getGiftGroupHead());
			}

			if (cMessageDetail.getGameIds() != null && cMessageDetail.getGameIds().length > 0) {
				// Game ids use the same trailing-comma join as the image lists, and the key is
				// left out when the array is null or empty.
				picList = new StringBuilder();
				for (String str : cMessageDetail.getGameIds()) {
					picList = picList.append(str).append(",");
				}
				jsonObject.put("gameIds", picList.toString());
			}

			if (!TextUtils.isEmpty(cMessageDetail.getInnerLinks())) {
				jsonObject.put("innerLinks", cMessageDetail.getInnerLinks());
			}
			// Always written, with the same name as GiftMeta.SHOWVIEWMODE; the default
			// showViewMode of 0 is sent as 0.
			jsonObject.put("channel_view_mode", cMessageDetail.getShowViewMode());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Constants for gift JSON keys and status codes. toJsonObject writes the same names as string
	 * literals, so changing a constant here does not change its output; ELSE, TOTAL, USED and
	 * CHANNELSTATUS are not written by toJsonObject.
	 */
	public static final class GiftMeta {

		public static final String STATUS = "gift_status";

		public static final String USE_MODE = "use_mode";

		public static final String NEW_GIFT = "new_gift";

		public static final String PXXH = "sort_id";

		public static final String EXPIRED = "is_overdue";

		public static final String GROUPNAME = "gift_group_name";

		public static final String GROUPHEAD = "gift_group_head";

		public static final String ELSE = "else_gift";

		public static final String TOTAL = "gift_sum_total";

		public static final String USED = "gift_use_total";

		public static final String CHANNELSTATUS = "channel_status";

		public static final String SHOWVIEWMODE = "channel_view_mode";

		/**
		 * Negative, distinct status codes checked by alreadyHave, alreadyDone, alreadyExpired and
		 * isOver; any other value, including 0, is treated as still in progress.
		 */
		public static final int STATUS_HAVE = -1;
		public static final int STATUS_DONE = -2;
		public static final int STATUS_EXPIRED = -3;
	}

}
