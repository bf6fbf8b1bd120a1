/*
 * Builds, converts and parses the objects behind chat messages, chat groups and session list
 * entries. The create* factories build outgoing ChatDetail objects with send status 1.
 * convertChatDetailToChatInfo packs every non-column field into ChatInfo's JSON content, and
 * convertChatInfoToChatDetail unpacks it again. Group JSON from the server becomes ChatGroup
 * objects; along the way user profiles are saved through UserInfoDbUtil, and forbid entries in the
 * CommandHandler singleton are put or removed. The genarateSessionBean* methods join a message or
 * group id with the stored ChatGroup and cached profiles to fill a SessionBean.
 */
package com.oblalio.chat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.db.ChatDbFactory;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.floatwindow.chat.command.CommandHandler;
import com.oblalio.floatwindow.chat.command.ForbidBean;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.qa.utils.QAUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHelper {

	/**
	 * JSON key holding the receiver's user object, read in convertChatInfoToChatDetail.
	 * parseForbid only acts on content types 301 and 302 when that receiver has been set.
	 */
	public static final String JSON_KEY_RECEIVE = "receive";
	/**
	 * JSON key whose string value is copied into the detail's optUuid. A missing key yields an
	 * empty string, not null.
	 */
	public static final String JSON_KEY_DEL_UUID = "del_uuid";
	
	/**
	 * Passes an empty question id, which the full overload treats as absent because
	 * TextUtils.isEmpty skips setQuestionId.
	 */
	public static ChatDetail createTextChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, String content, int message_type) {

		return createTextChatDetail(con, send_userid, send_server_id, chat_group_id, content, message_type, "");
	}
	/**
	 * Builds a text message with content type 201, the type the session preview maps to plain
	 * message text. The server time is stamped when the object is built, and hasRead starts at 1.
	 */
	public static ChatDetail createTextChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, String content, int message_type,
			String questionId) {

		ChatDetail chatDetail = new ChatDetail();
		chatDetail.setUuid(c_helper.c_fun.uuid_create());
		chatDetail.setSendUserId(send_userid);
		chatDetail.setServerHostId(send_server_id);
		chatDetail.setChatGroupId(chat_group_id);
		chatDetail.setMessageType(message_type);
		chatDetail.setContentType(201);
		chatDetail.setServerTime(ServerTimeHelper.getInstance(con).getServerTimeInMillis());
		chatDetail.setSendStatus(1);
		// The sender profile is loaded for the id from UserInfoBean.getUserId(con), not for
		// send_userid. If a caller passes a different send_userid, sendUserId and sender will name
		// different users. If no profile is stored, the sender is whatever getUserInfo returns.
		UserInfoBean sendUser = UserInfoDbUtil.getUserInfo(con, UserInfoBean.getUserId(con));
		chatDetail.setSender(sendUser);
		chatDetail.setMessageText(content);

		chatDetail.setEmotionId("");
		chatDetail.setUrl("");
		chatDetail.setHasRead(1);
		chatDetail.setAudioTime(0);
		// Empty or null question ids leave ChatDetail's own default untouched, so the overloads
		// without a question id produce no question link.
		if (!TextUtils.isEmpty(questionId)) {
			chatDetail.setQuestionId(questionId);
		}
		return chatDetail;
	}

	/**
	 * Passes an empty question id; see the full overload for what that means.
	 */
	public static ChatDetail createImageChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, String file_path, int message_type) {

		return createImageChatDetail(con, send_userid, send_server_id, chat_group_id, file_path, message_type, "");
	}

	/**
	 * Builds an image message with content type 202. Unlike the text and audio factories, it sets
	 * no sender. Returns null when the upload info cannot be produced, so callers must null-check
	 * before sending or storing.
	 */
	public static ChatDetail createImageChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, String file_path, int message_type,
			String questionId) {

		ChatDetail chatDetail = null;
		// The array is read by position: 0 upload path, 1 ratio, 2 width/height, 3 url. An array
		// shorter than four entries throws ArrayIndexOutOfBoundsException below.
		String[] url = ImageUtils.getUploadImageInfo(con, file_path);
		if (url == null) {
			return null;
		}

		chatDetail = new ChatDetail();
		chatDetail.setUuid(c_helper.c_fun.uuid_create());
		chatDetail.setSendUserId(send_userid);
		chatDetail.setServerHostId(send_server_id);
		chatDetail.setChatGroupId(chat_group_id);
		chatDetail.setMessageType(message_type);
		chatDetail.setContentType(202);
		chatDetail.setServerTime(ServerTimeHelper.getInstance(con).getServerTimeInMillis());
		chatDetail.setSendStatus(1);
		chatDetail.setMessageText("");
		chatDetail.setEmotionId("");
		chatDetail.setUploadPath(url[0]);
		chatDetail.setImgRatio(url[1]);
		chatDetail.setImgWH(url[2]);
		chatDetail.setUrl(url[3]);
		chatDetail.setHasRead(1);
		chatDetail.setAudioTime(0);
		if (!TextUtils.isEmpty(questionId)) {
			chatDetail.setQuestionId(questionId);
		}
		return chatDetail;
	}

	/**
	 * Passes an empty question id; see the full overload.
	 */
	public static ChatDetail createEmojiChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, String emotionId, int message_type) {

		return createEmojiChatDetail(con, send_userid, send_server_id, chat_group_id, emotionId, message_type, "");
	}

	/**
	 * Builds an emoji message with content type 203, which the session preview shows through its
	 * emotion id. No sender is set and the text and url are empty.
	 */
	public static ChatDetail createEmojiChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, String emotionId, int message_type,
			String questionId) {

		ChatDetail chatDetail = new ChatDetail();
		chatDetail.setUuid(c_helper.c_fun.uuid_create());
		chatDetail.setSendUserId(send_userid);
		chatDetail.setServerHostId(send_server_id);
		chatDetail.setChatGroupId(chat_group_id);
		chatDetail.setMessageType(message_type);
		chatDetail.setContentType(203);
		chatDetail.setServerTime(ServerTimeHelper.getInstance(con).getServerTimeInMillis());
		chatDetail.setSendStatus(1);
		chatDetail.setMessageText("");
		chatDetail.setEmotionId(emotionId);
		chatDetail.setUrl("");
		chatDetail.setHasRead(1);

		chatDetail.setAudioTime(0);
		if (!TextUtils.isEmpty(questionId)) {
			chatDetail.setQuestionId(questionId);
		}
		return chatDetail;
	}

	/**
	 * 创建标记已解决chat对象
	 * 
	 * @param con
	 * @param send_userid
	 * @param send_server_id
	 * @param chat_group_id
	 * @param message_type
	 * @param questionId
	 * @return
	 */
	public static ChatDetail createSolvedChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, int message_type, String questionId) {

		// Builds a content type 207 message. It sets no emotion id and no sender, so both keep
		// ChatDetail's defaults. Type 207 falls in the session preview group that shows message
		// text, which here is empty.
		ChatDetail chatDetail = new ChatDetail();
		chatDetail.setUuid(c_helper.c_fun.uuid_create());
		chatDetail.setSendUserId(send_userid);
		chatDetail.setServerHostId(send_server_id);
		chatDetail.setChatGroupId(chat_group_id);
		chatDetail.setMessageType(message_type);
		chatDetail.setContentType(207);
		chatDetail.setServerTime(ServerTimeHelper.getInstance(con).getServerTimeInMillis());
		chatDetail.setSendStatus(1);
		chatDetail.setMessageText("");
		chatDetail.setUrl("");
		chatDetail.setHasRead(1);

		chatDetail.setAudioTime(0);
		if (!TextUtils.isEmpty(questionId)) {
			chatDetail.setQuestionId(questionId);
		}
		return chatDetail;
	}

	/**
	 * Message type is fixed at 12 and content type at 205, whatever the caller's context. The
	 * caller supplies the server time instead of it being read from ServerTimeHelper. Unlike the
	 * other factories, hasRead starts at 0 and the question id is set even when empty.
	 */
	public static ChatDetail createPickAnswerChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, long serverTime, int rewardCoins,
			String questionId) {

		ChatDetail chatDetail = new ChatDetail();
		chatDetail.setUuid(c_helper.c_fun.uuid_create());
		chatDetail.setSendUserId(send_userid);
		chatDetail.setServerHostId(send_server_id);
		chatDetail.setChatGroupId(chat_group_id);
		chatDetail.setMessageType(12);
		chatDetail.setContentType(205);
		chatDetail.setServerTime(serverTime);
		chatDetail.setSendStatus(1);
		// The text comes from the string resource qa_chat_pick_text, so the session preview for
		// type 205 shows this localized text.
		chatDetail.setMessageText(con.getResources().getString(R.string.qa_chat_pick_text));
		chatDetail.setEmotionId("");
		chatDetail.setUrl("");
		chatDetail.setHasRead(0);

		chatDetail.setAudioTime(0);
		chatDetail.setRewardCoins(rewardCoins);
		chatDetail.setQuestionId(questionId);
		return chatDetail;
	}

	/**
	 * Same shape as createPickAnswerChatDetail but with content type 206 and the
	 * qa_chat_thankful_text resource. Caller-supplied time, hasRead 0 and an unconditional
	 * question id apply here too.
	 */
	public static ChatDetail createThankfulChatDetail(Context con, String send_userid, String send_server_id, String chat_group_id, long serverTime, int rewardCoins,
			String questionId) {

		ChatDetail chatDetail = new ChatDetail();
		chatDetail.setUuid(c_helper.c_fun.uuid_create());
		chatDetail.setSendUserId(send_userid);
		chatDetail.setServerHostId(send_server_id);
		chatDetail.setChatGroupId(chat_group_id);
		chatDetail.setMessageType(12);
		chatDetail.setContentType(206);
		chatDetail.setServerTime(serverTime);
		chatDetail.setSendStatus(1);
		chatDetail.setMessageText(con.getResources().getString(R.string.qa_chat_thankful_text));
		chatDetail.setEmotionId("");
		chatDetail.setUrl("");
		chatDetail.setHasRead(0);

		chatDetail.setAudioTime(0);
		chatDetail.setRewardCoins(rewardCoins);
		chatDetail.setQuestionId(questionId);
		return chatDetail;
	}
	
	/**
	 * Passes an empty question id; the caller must still supply the uuid.
	 */
	public static ChatDetail createAudioChatDetail(Context con, String uuid, String send_userid, String send_server_id, String chat_group_id, String file_path, int time,
			int message_type) {

		return createAudioChatDetail(con, uuid, send_userid, send_server_id, chat_group_id, file_path, time, message_type, "");
	}

	/**
	 * Builds an audio message with content type 204. The caller supplies the uuid, so it can match
	 * an id already used elsewhere, such as for the recorded file. hasRead starts at 0, and the
	 * duration is stored in audioTime as given.
	 */
	public static ChatDetail createAudioChatDetail(Context con, String uuid, String send_userid, String send_server_id, String chat_group_id, String file_path, int time,
			int message_type, String questionId) {

		ChatDetail chatDetail = new ChatDetail();

		chatDetail.setUuid(uuid);
		chatDetail.setSendUserId(send_userid);
		chatDetail.setServerHostId(send_server_id);
		chatDetail.setChatGroupId(chat_group_id);
		chatDetail.setMessageType(message_type);
		chatDetail.setContentType(204);
		chatDetail.setServerTime(ServerTimeHelper.getInstance(con).getServerTimeInMillis());
		chatDetail.setSendStatus(1);
		UserInfoBean sendUser = UserInfoDbUtil.getUserInfo(con, UserInfoBean.getUserId(con));
		chatDetail.setSender(sendUser);
		chatDetail.setMessageText("");

		chatDetail.setEmotionId("");
		// The url holds file_path as passed. The session preview for type 204 shows this value
		// through setAudio.
		chatDetail.setUrl(file_path);
		chatDetail.setHasRead(0);
		chatDetail.setAudioTime(time);
		if (!TextUtils.isEmpty(questionId)) {
			chatDetail.setQuestionId(questionId);
		}
		return chatDetail;
	}

	/**
	 * 将ChatInfo对象转化成ChatDetail对象
	 * 
	 * @param chatInfo
	 * @return
	 */
	public static ChatDetail convertChatInfoToChatDetail(ChatInfo chatInfo) {

		// A null input gives a null result. The list overload passes this null through as a list
		// entry.
		if (chatInfo == null) {
			return null;
		}

		ChatDetail chatDetail = new ChatDetail();
		chatDetail.setUuid(chatInfo.getUuid());
		chatDetail.setSendUserId(chatInfo.getSendUserId());
		chatDetail.setServerHostId(chatInfo.getServerHostId());
		chatDetail.setChatGroupId(chatInfo.getChatGroupId());
		chatDetail.setMessageType(chatInfo.getMessageType());
		chatDetail.setContentType(chatInfo.getContentType());
		chatDetail.setServerTime(chatInfo.getServerTime());
		chatDetail.setSendStatus(chatInfo.getSendStatus());

		String chatJson = chatInfo.getJsonContent();
		// Only the JSONObject constructor can throw here, since every opt* call returns a default
		// instead. Malformed content therefore yields a detail with just the eight column fields
		// copied above.
		try {
			JSONObject chatObject = new JSONObject(chatJson);
			chatDetail.setMessageText(chatObject.optString("messageText"));
			chatDetail.setEmotionId(chatObject.optString("emotionId"));
			chatDetail.setUrl(chatObject.optString("url"));
			chatDetail.setImgRatio(chatObject.optString("imgRatio"));
			chatDetail.setImgWH(chatObject.optString("imgWH"));
			// optInt returns 0 for a missing key, so old rows without hasRead or audioTime read as
			// unread with zero duration.
			chatDetail.setHasRead(chatObject.optInt("hasRead"));
			chatDetail.setAudioTime(chatObject.optInt("audioTime"));

			// The sender and receiver are rebuilt from their nested objects only when present;
			// otherwise they stay unset. parseForbid needs the receiver for content types 301 and
			// 302.
			JSONObject sendObject = chatObject.optJSONObject("sender");
			if (sendObject != null) {
				chatDetail.setSender(UserInfoBean.fromMessageSenderJSON(sendObject.toString()));
			}

			JSONObject reciverObject = chatObject.optJSONObject(JSON_KEY_RECEIVE);
			if (reciverObject != null) {
				chatDetail.setReciver(UserInfoBean.fromMessageSenderJSON(reciverObject.toString()));
			}

			// Reward coins, question id and bySystem are only read for message types
			// QAUtils.isQAChatMessage accepts. Type 14 (the circle chat type, per the session
			// comments) reads channel id and question id instead. Any other type leaves these
			// fields at their defaults even if the JSON has them.
			if (QAUtils.isQAChatMessage(chatDetail.getMessageType())) {
				chatDetail.setRewardCoins(chatObject.optInt("rewardCoins"));
				chatDetail.setQuestionId(chatObject.optString("questionId"));
				chatDetail.setBySystem(chatObject.optInt("bySystem"));
			} else if (chatDetail.getMessageType() == 14) {
				chatDetail.setChannelId(chatObject.optString("channelId"));
				chatDetail.setQuestionId(chatObject.optString("questionId"));
			}
			
			chatDetail.setOptUuid(chatObject.optString(JSON_KEY_DEL_UUID));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return chatDetail;
	}

	/**
	 * Adds forbid data to an already converted detail and syncs the CommandHandler forbid table
	 * for content types 301 and 302. Invalid JSON or a null detail returns the detail unchanged.
	 * The receiver must already be set, as convertChatInfoToChatDetail does from the receive key,
	 * or no table change happens.
	 */
	public static ChatDetail parseForbid(ChatDetail chatDetail, String forbidJsonStr) {

		JSONObject forbidObject = null;
		try {
			forbidObject = new JSONObject(forbidJsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (chatDetail == null || forbidObject == null) {
			return chatDetail;
		}

		// forbid_time arrives in seconds and is stored in milliseconds, so 600 becomes 600000; -1
		// (permanent) stays -1. The start time is stored as the raw string from forbid_start_time.
		chatDetail.setForbidTime(forbidObject.optLong("forbid_time") == -1 ? -1 : forbidObject.optLong("forbid_time") * 1000);
		chatDetail.setForbidCurrentTime(forbidObject.optString("forbid_start_time"));

		// Content type 301 records a forbid for the receiver in this chat group, and 302 removes
		// it. Every other content type only gets the two fields set above.
		if (chatDetail.getContentType() == 301) {
			// All three must hold. A missing forbid_time reads as 0 from optLong, so no entry is
			// stored. A -1 duration still passes, and the entry is recorded as permanent.
			if (chatDetail.getForbidTime() != 0 && chatDetail.getForbidCurrentTime() != 0 && chatDetail.getReciver() != null) {
				CommandHandler commandHandler = CommandHandler.getInstance();
				ForbidBean forbidBean = new ForbidBean(chatDetail.getReciver().getUserId(), chatDetail.getChatGroupId(), chatDetail.getForbidCurrentTime(), chatDetail.getForbidTime());
				commandHandler.putForbid(forbidBean);
			}
		} else if (chatDetail.getContentType() == 302) {
			if (chatDetail.getReciver() != null) {
				CommandHandler.getInstance().removeForbid(chatDetail.getChatGroupId(), chatDetail.getReciver().getUserId());
			}
		}

		return chatDetail;
	}

	/**
	 * 将ChatDetail对象转成ChatInfo对象
	 * 
	 * @param con
	 * @param chatDetail
	 * @return
	 */
	public static ChatInfo convertChatDetailToChatInfo(Context con, ChatDetail chatDetail) {

		// A null input gives a null result. The list overload passes such nulls through.
		if (chatDetail == null) {
			return null;
		}

		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setUuid(chatDetail.getUuid());
		chatInfo.setSendUserId(chatDetail.getSendUserId());
		chatInfo.setServerHostId(chatDetail.getServerHostId());
		chatInfo.setChatGroupId(chatDetail.getChatGroupId());
		chatInfo.setMessageType(chatDetail.getMessageType());
		chatInfo.setContentType(chatDetail.getContentType());
		chatInfo.setServerTime(chatDetail.getServerTime());
		chatInfo.setSendStatus(chatDetail.getSendStatus());
		// Each stored row is tagged with the user id read from UserInfoBean.getUserId(con) at
		// conversion time.
		chatInfo.setBelongUserId(UserInfoBean.getUserId(con));

		// Every field that has no ChatInfo column goes into one JSON string.
		// convertChatInfoToChatDetail reads it back, so keys added to one side must be handled in
		// the other.
		String chatJson = ChatDetail.toJsonString(chatDetail);
		chatInfo.setJsonContent(chatJson);

		return chatInfo;
	}

	/**
	 * 将ChatInfo对象列表转化成ChatDetail对象列表
	 * 
	 * @param chatList
	 * @return
	 */
	public static List<ChatDetail> convertChatInfoToChatDetail(List<ChatInfo> chatList) {

		// A null or empty list returns null, not an empty list, so callers must null-check. Null
		// entries become null entries in the result.
		if (chatList == null || chatList.size() == 0) {
			return null;
		}
		List<ChatDetail> detailList = new ArrayList<ChatDetail>();
		for (ChatInfo chatInfo : chatList) {
			detailList.add(convertChatInfoToChatDetail(chatInfo));
		}
		return detailList;
	}

	/**
	 * 将ChatDetail对象列表转化成ChatInfo对象列表
	 * 
	 * @param con
	 * @param detailList
	 * @return
	 */
	public static List<ChatInfo> convertChatDetailToChatInfo(Context con, List<ChatDetail> detailList) {

		// A null or empty list returns null rather than an empty list. Null entries map to null
		// entries.
		if (detailList == null || detailList.size() == 0) {
			return null;
		}
		List<ChatInfo> chatList = new ArrayList<ChatInfo>();
		for (ChatDetail chatDetail : detailList) {
			chatList.add(convertChatDetailToChatInfo(con, chatDetail));
		}
		return chatList;
	}

	/**
	 * Expects the group under a top-level content object. A missing content object or invalid JSON
	 * gives null. When parsing succeeds, fromJSONObject also saves both user profiles to the
	 * database.
	 */
	public static ChatGroup dealWithChatGroupJson(Context con, String jsonStr) {

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject content_jsonObject = jsonObject.optJSONObject("content");
			if (content_jsonObject != null) {
				return fromJSONObject(con, content_jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Throws JSONException when an element is not a JSON object, stopping the whole list. The list
	 * is presized to the array length.
	 */
	public static List<ChatGroup> fromJSONArray(Context con, JSONArray array) throws JSONException {
		ArrayList<ChatGroup> chatGroups = new ArrayList<ChatGroup>(array.length());
		for (int i = 0, j = array.length(); i < j; i++) {
			JSONObject jo = array.getJSONObject(i);
			if (jo != null) {
				chatGroups.add(fromJSONObject(con, jo));

				// The forbid key is the element's own top-level group_id, while fromJSONObject
				// reads the group id from the nested group_info. The two can differ if the server
				// sends them apart.
				String groupId = jo.optString("group_id");
				long forbidTime = jo.optLong("forbid_time");
				// Every group in the list either records or clears the current user's forbid. A
				// refreshed list therefore drops forbids that the server no longer reports. The
				// start time is the current server time, and the duration goes from seconds to
				// milliseconds: 120 becomes 120000; -1 (permanent) stays -1.
				if (forbidTime != 0) {
					ForbidBean forbidBean = new ForbidBean(UserInfoBean.getUserId(con), groupId,
							ServerTimeHelper.getInstance(con).getServerTimeInMillis(), forbidTime == -1 ? -1 : forbidTime * 1000);
					CommandHandler.getInstance().putForbid(forbidBean);
				} else {
					CommandHandler.getInstance().removeForbid(groupId, UserInfoBean.getUserId(con));
				}
			}
		}

		return chatGroups;
	}

	/**
	 * Maps the server's nested group payload (args_info, group_info, user_myself_info,
	 * user_other_info) onto a ChatGroup. Both user profiles are saved to the database as a side
	 * effect and are not kept on the returned group. Missing sections leave their fields unset.
	 */
	public static ChatGroup fromJSONObject(Context con, JSONObject contentJsonObject) {

		ChatGroup chatGroup = new ChatGroup();
		// The group flag starts at "0" so a payload without group_info still ends with a flag. The
		// "0" check at the end then uses the other user's avatar.
		chatGroup.setGroupFlag("0");
		JSONObject argsInfoJsonObject = contentJsonObject.optJSONObject("args_info");
		if (argsInfoJsonObject != null) {
			chatGroup.setCurrentUserId(argsInfoJsonObject.optString("userid_myself"));
			chatGroup.setOtherUserId(argsInfoJsonObject.optString("userid_other"));
			// shield_flag becomes the chat status. The session builders copy it into msgBlock for
			// type 11 and 14 chats.
			chatGroup.setChatStatus(argsInfoJsonObject.optString("shield_flag"));
			chatGroup.setQuestionId(argsInfoJsonObject.optString("group_ask_uuid"));
		}

		JSONObject groupInfoJsonObject = contentJsonObject.optJSONObject("group_info");
		if (groupInfoJsonObject != null) {
			chatGroup.setChatGroupId(groupInfoJsonObject.optString("group_id"));
			chatGroup.setServerHostId(groupInfoJsonObject.optString("group_server_id"));
			// Falls back to "0" when group_flag is absent, matching the default set above.
			chatGroup.setGroupFlag(groupInfoJsonObject.optString("group_flag", "0"));
			chatGroup.setEndTime(groupInfoJsonObject.optLong("group_ask_end_time", 0));
			chatGroup.setGroupName(groupInfoJsonObject.optString("group_name"));
			chatGroup.setAvatarUrl(groupInfoJsonObject.optString("group_pic_for_user_avatars"));
			chatGroup.setQuestionImageUrls(groupInfoJsonObject.optString("group_ask_image_urls"));
			chatGroup.setQuestionText(groupInfoJsonObject.optString("group_ask_text"));
			chatGroup.setQuestionChannelId(groupInfoJsonObject.optString("group_ask_channel_id"));
			chatGroup.setJsonContent(groupInfoJsonObject.optString("json_info"));
			// channel_id is stored as the group id. When group_ask_channel_id is empty, the
			// question channel id falls back to it: channel_id "c1" with no ask channel id gives
			// question channel id "c1".
			chatGroup.setGroupId(groupInfoJsonObject.optString("channel_id"));

			if (TextUtils.isEmpty(chatGroup.getQuestionChannelId())) {
				chatGroup.setQuestionChannelId(chatGroup.getGroupId());
			}
		}

		// The current user's profile is only written to the database; nothing on chatGroup refers
		// to it.
		JSONObject myselfUserInfoJsonObject = contentJsonObject.optJSONObject("user_myself_info");
		if (myselfUserInfoJsonObject != null) {
			UserInfoBean myselfUserInfo = new UserInfoBean();
			myselfUserInfo.setUserId(myselfUserInfoJsonObject.optString("userid"));
			myselfUserInfo.setGender(myselfUserInfoJsonObject.optString("gender"));
			myselfUserInfo.setNickname(myselfUserInfoJsonObject.optString("nickname"));
			myselfUserInfo.setSignature(myselfUserInfoJsonObject.optString("signature"));
			myselfUserInfo.setHeadSmallUrl(myselfUserInfoJsonObject.optString("pic_for_user_avatar"));
			myselfUserInfo.setHeadBigUrl(myselfUserInfoJsonObject.optString("pic_for_user_avatar_big"));
			myselfUserInfo.setUserCenterBackground(myselfUserInfoJsonObject.optString("pic_for_user_center_background"));
			myselfUserInfo.setUserIdentification(myselfUserInfoJsonObject.optString("duoduo_user_official_flag"));
			myselfUserInfo.setUserGold(myselfUserInfoJsonObject.optString("duoduo_gold"));
			UserInfoDbUtil.saveUserInfo(con, myselfUserInfo);
		}

		JSONObject otherUserInfoJsonObject = contentJsonObject.optJSONObject("user_other_info");
		if (otherUserInfoJsonObject != null) {
			UserInfoBean otherUserInfo = new UserInfoBean();
			otherUserInfo.setUserId(otherUserInfoJsonObject.optString("userid"));
			otherUserInfo.setGender(otherUserInfoJsonObject.optString("gender"));
			otherUserInfo.setNickname(otherUserInfoJsonObject.optString("nickname"));
			otherUserInfo.setSignature(otherUserInfoJsonObject.optString("signature"));
			otherUserInfo.setHeadSmallUrl(otherUserInfoJsonObject.optString("pic_for_user_avatar"));
			otherUserInfo.setHeadBigUrl(otherUserInfoJsonObject.optString("pic_for_user_avatar_big"));
			otherUserInfo.setUserCenterBackground(otherUserInfoJsonObject.optString("pic_for_user_center_background"));
			otherUserInfo.setUserIdentification(otherUserInfoJsonObject.optString("duoduo_user_official_flag"));
			otherUserInfo.setUserGold(otherUserInfoJsonObject.optString("duoduo_gold"));
			UserInfoDbUtil.saveUserInfo(con, otherUserInfo);

			// This check runs after group_info has set the flag, so for flag "0" the group avatar
			// from group_pic_for_user_avatars is replaced by the other user's small avatar.
			if ("0".equals(chatGroup.getGroupFlag())) {
				chatGroup.setAvatarUrl(otherUserInfo.getHeadSmallUrl());
			}
		}

		return chatGroup;
	}

	/**
	 * 屏蔽聊天处理
	 * 
	 * @return
	 */
	public static boolean dealwithShieldChat(Context con, String jsonStr) {

		// Updates the stored chat status for the group named in content.args_info. Returns true
		// only when the database update reports success. A missing content or args_info object, or
		// any exception, including bad JSON, gives false.
		boolean b_flag = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject content_jsonObject = jsonObject.optJSONObject("content");

			if (content_jsonObject != null) {
				JSONObject args_jsonObject = content_jsonObject.optJSONObject("args_info");
				if (args_jsonObject == null) {
					return b_flag;
				}
				String chatGroupId = args_jsonObject.optString("group_id");
				String chatStatue = args_jsonObject.optString("shield_flag");
				boolean update_boolea = ChatDbFactory.getChatGroupDbManager().updateChatStatus(con, chatGroupId, chatStatue);
				if (update_boolea) {
					b_flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b_flag;
	}

	/**
	 * 通过chatDetail对象生成SessionBean对象
	 * 
	 * @param con
	 * @param chatDetail
	 * @param unreadNums
	 * @return
	 */
	public static SessionBean genarateSessionBeanByLastChatDetail(Context con, ChatDetail chatDetail, int unreadNums) {

		// Null context or detail returns null. This overload loads the ChatGroup itself and takes
		// all name and avatar data from stored profiles.
		if (con == null || chatDetail == null) {
			return null;
		}

		SessionBean sessionBean = new SessionBean();
		// The preview is chosen by content type. Types 201, 205, 206, 207 and 208 show message
		// text; 202 the image url; 204 the audio url; 203 the emotion id. Any other type gets a
		// fixed placeholder text.
		switch (chatDetail.getContentType()) {
		case 201:
		case 206:
		case 205:
		case 207:
		case 208:
			sessionBean.setContent(chatDetail.getMessageText());
			break;
		case 202:
			sessionBean.setImgUrl(chatDetail.getUrl());
			break;
		case 204:
			sessionBean.setAudio(chatDetail.getUrl());
			break;
		case 203:
			sessionBean.setEmoji(chatDetail.getEmotionId());
			break;
		default:
			sessionBean.setContent("[当前版本不支持此消息]");
			break;
		}

		sessionBean.setTime(chatDetail.getServerTime());
		sessionBean.setUserId(UserInfoBean.getUserId(con));
		sessionBean.setMsgNum(String.valueOf(unreadNums));
		sessionBean.setSessionId(chatDetail.getChatGroupId());
		sessionBean.setServerId(chatDetail.getServerHostId());

		// The group comes from the database by chat group id. It may be null when the group was
		// never stored, and then only the defaults in each branch apply.
		ChatGroup chatGroup = ChatDbFactory.getChatGroupDbManager().getChatGroup(con, chatDetail.getChatGroupId());
		// The QA branch defaults to flag "1" and no block, then takes the flag from the stored
		// group. The post image is the first of the comma-separated urls: "a.jpg,b.jpg" gives
		// "a.jpg". Message types outside the three branches leave sessionFlag and msgBlock unset.
		if (QAUtils.isQAChatMessage(chatDetail.getMessageType())) {
			sessionBean.setSessionFlag("1");
			sessionBean.setMsgBlock("0");
			if (chatGroup != null) {
				sessionBean.setQuestionId(chatGroup.getQuestionId());
				sessionBean.setGroupName(chatGroup.getGroupName());
				sessionBean.setSessionFlag(chatGroup.getGroupFlag());
				sessionBean.setFriendId(chatGroup.getOtherUserId());
				sessionBean.setPostText(chatGroup.getQuestionText());
				sessionBean.setGroupId(chatGroup.getQuestionChannelId());
				if (!TextUtils.isEmpty(chatGroup.getQuestionImageUrls())) {
					String[] imgUrls = chatGroup.getQuestionImageUrls().split(",");
					if (imgUrls != null && imgUrls.length > 0) {
						sessionBean.setPostImgUrl(imgUrls[0]);
					}
				}

				UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
				if (otherUser != null) {
					sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
					sessionBean.setNickname(otherUser.getNickname());
					sessionBean.setOfficialFlag(otherUser.getUserIdentification());
				}
			}
		} else if (chatDetail.getMessageType() == 11) {// 单聊
			sessionBean.setSessionFlag("0");
			if (chatGroup != null) {
				sessionBean.setMsgBlock(chatGroup.getChatStatus());
				sessionBean.setFriendId(chatGroup.getOtherUserId());

				UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
				if (otherUser != null) {
					sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
					sessionBean.setNickname(otherUser.getNickname());
					sessionBean.setOfficialFlag(otherUser.getUserIdentification());
				}
			} else {
				sessionBean.setMsgBlock("0");
			}
		} else if (chatDetail.getMessageType() == 14) {// 圈聊
			sessionBean.setSessionFlag("2");
			if (chatGroup != null) {
				sessionBean.setMsgBlock(chatGroup.getChatStatus());
				sessionBean.setQuestionId(chatGroup.getQuestionId());
				sessionBean.setSessionFlag(chatGroup.getGroupFlag());
				sessionBean.setFriendId(chatGroup.getOtherUserId());
				sessionBean.setPostText(chatGroup.getQuestionText());
				sessionBean.setGroupId(chatGroup.getQuestionChannelId());

				UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
				if (otherUser != null) {
					sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
					sessionBean.setNickname(otherUser.getNickname());
					sessionBean.setOfficialFlag(otherUser.getUserIdentification());
				}
			}
		}
		return sessionBean;
	}

	/**
	 * 通过chatDetail对象生成SessionBean对象
	 * 
	 * @param con
	 * @param chatDetail
	 * @param chatGroup
	 * @param sendUserInfo
	 * @param unreadNums
	 * @return
	 */
	public static SessionBean genarateSessionBeanByLastChatDetail(Context con, ChatDetail chatDetail, ChatGroup chatGroup, UserInfoBean sendUserInfo, int unreadNums) {

		// The caller supplies both the group and the sender profile, so no group lookup happens
		// here. A null sender returns null, but a null group is allowed. Nickname and official
		// flag start from the sender; only the QA branch replaces them with the other user's
		// cached profile.
		if (con == null || chatDetail == null || sendUserInfo == null) {
			return null;
		}

		SessionBean sessionBean = new SessionBean();
		switch (chatDetail.getContentType()) {
		case 201:
		case 206:
		case 205:
		case 207:
		case 208:
			sessionBean.setContent(chatDetail.getMessageText());
			break;
		case 202:
			sessionBean.setImgUrl(chatDetail.getUrl());
			break;
		case 204:
			sessionBean.setAudio(chatDetail.getUrl());
			break;
		case 203:
			sessionBean.setEmoji(chatDetail.getEmotionId());
			break;
		default:
			sessionBean.setContent("[当前版本不支持此消息]");
			break;
		}

		sessionBean.setTime(chatDetail.getServerTime());
		sessionBean.setUserId(UserInfoBean.getUserId(con));
		sessionBean.setMsgNum(String.valueOf(unreadNums));
		sessionBean.setNickname(sendUserInfo.getNickname());
		sessionBean.setOfficialFlag(sendUserInfo.getUserIdentification());
		sessionBean.setSessionId(chatDetail.getChatGroupId());
		sessionBean.setServerId(chatDetail.getServerHostId());

		if (QAUtils.isQAChatMessage(chatDetail.getMessageType())) {
			sessionBean.setSessionFlag("1");
			sessionBean.setMsgBlock("0");
			if (chatGroup != null) {
				sessionBean.setQuestionId(chatGroup.getQuestionId());
				sessionBean.setGroupName(chatGroup.getGroupName());
				sessionBean.setSessionFlag(chatGroup.getGroupFlag());
				sessionBean.setFriendId(chatGroup.getOtherUserId());
				sessionBean.setPostText(chatGroup.getQuestionText());
				sessionBean.setGroupId(chatGroup.getQuestionChannelId());
				if (!TextUtils.isEmpty(chatGroup.getQuestionImageUrls())) {
					String[] imgUrls = chatGroup.getQuestionImageUrls().split(",");
					if (imgUrls != null && imgUrls.length > 0) {
						sessionBean.setPostImgUrl(imgUrls[0]);
					}
				}

				UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
				if (otherUser != null) {
					sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
					sessionBean.setNickname(otherUser.getNickname());
					sessionBean.setOfficialFlag(otherUser.getUserIdentification());
				}
			}
		} else if (chatDetail.getMessageType() == 11) {// 单聊
			// For single chats the avatar comes from the sender profile, not the database as in
			// the two-argument overload.
			sessionBean.setAvatarUrl(sendUserInfo.getHeadSmallUrl());
			sessionBean.setSessionFlag("0");
			if (chatGroup != null) {
				sessionBean.setMsgBlock(chatGroup.getChatStatus());
				sessionBean.setFriendId(chatGroup.getOtherUserId());
			} else {
				sessionBean.setMsgBlock("0");
			}
		} else if (chatDetail.getMessageType() == 14) {// 圈聊
			// Unlike the other overloads, this type 14 branch loads no profile, so the sender's
			// nickname stays and no avatar is set.
			sessionBean.setSessionFlag("2");
			if (chatGroup != null) {
				sessionBean.setMsgBlock(chatGroup.getChatStatus());
				sessionBean.setQuestionId(chatGroup.getQuestionId());
				sessionBean.setSessionFlag(chatGroup.getGroupFlag());
				sessionBean.setFriendId(chatGroup.getOtherUserId());
				sessionBean.setPostText(chatGroup.getQuestionText());
				sessionBean.setGroupId(chatGroup.getQuestionChannelId());
			}
		}
		return sessionBean;
	}

	/**
	 * 通过chatDetail对象生成SessionBean对象
	 * 
	 * @param con
	 * @param chatDetail
	 * @param sendUserInfo
	 * @param unreadNums
	 * @return
	 */
	public static SessionBean genarateSessionBeanByLastChatDetail(Context con, ChatDetail chatDetail, UserInfoBean sendUserInfo, int unreadNums) {

		// Needs a non-null sender profile, but loads the ChatGroup from the database like the
		// first overload. The type 14 branch here overwrites the sender's nickname with the other
		// user's cached profile.
		if (con == null || chatDetail == null || sendUserInfo == null) {
			return null;
		}

		SessionBean sessionBean = new SessionBean();
		switch (chatDetail.getContentType()) {
		case 201:
		case 206:
		case 205:
		case 207:
		case 208:
			sessionBean.setContent(chatDetail.getMessageText());
			break;
		case 202:
			sessionBean.setImgUrl(chatDetail.getUrl());
			break;
		case 204:
			sessionBean.setAudio(chatDetail.getUrl());
			break;
		case 203:
			sessionBean.setEmoji(chatDetail.getEmotionId());
			break;
		default:
			sessionBean.setContent("[当前版本不支持此消息]");
			break;
		}

		sessionBean.setTime(chatDetail.getServerTime());
		sessionBean.setUserId(UserInfoBean.getUserId(con));
		sessionBean.setMsgNum(String.valueOf(unreadNums));
		sessionBean.setNickname(sendUserInfo.getNickname());
		sessionBean.setOfficialFlag(sendUserInfo.getUserIdentification());
		sessionBean.setSessionId(chatDetail.getChatGroupId());
		sessionBean.setServerId(chatDetail.getServerHostId());

		ChatGroup chatGroup = ChatDbFactory.getChatGroupDbManager().getChatGroup(con, chatDetail.getChatGroupId());

		if (QAUtils.isQAChatMessage(chatDetail.getMessageType())) {
			sessionBean.setSessionFlag("1");
			sessionBean.setMsgBlock("0");
			if (chatGroup != null) {
				sessionBean.setQuestionId(chatGroup.getQuestionId());
				sessionBean.setGroupName(chatGroup.getGroupName());
				sessionBean.setSessionFlag(chatGroup.getGroupFlag());
				sessionBean.setFriendId(chatGroup.getOtherUserId());
				sessionBean.setPostText(chatGroup.getQuestionText());
				sessionBean.setGroupId(chatGroup.getQuestionChannelId());
				if (!TextUtils.isEmpty(chatGroup.getQuestionImageUrls())) {
					String[] imgUrls = chatGroup.getQuestionImageUrls().split(",");
					if (imgUrls != null && imgUrls.length > 0) {
						sessionBean.setPostImgUrl(imgUrls[0]);
					}
				}

				UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
				if (otherUser != null) {
					sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
					sessionBean.setNickname(otherUser.getNickname());
					sessionBean.setOfficialFlag(otherUser.getUserIdentification());
				}
			}
		} else if (chatDetail.getMessageType() == 11) {// 单聊
			sessionBean.setAvatarUrl(sendUserInfo.getHeadSmallUrl());
			sessionBean.setSessionFlag("0");
			if (chatGroup != null) {
				sessionBean.setMsgBlock(chatGroup.getChatStatus());
				sessionBean.setFriendId(chatGroup.getOtherUserId());
			} else {
				sessionBean.setMsgBlock("0");
			}
		} else if (chatDetail.getMessageType() == 14) {// 圈聊
			sessionBean.setSessionFlag("2");
			if (chatGroup != null) {
				sessionBean.setMsgBlock(chatGroup.getChatStatus());
				sessionBean.setQuestionId(chatGroup.getQuestionId());
				sessionBean.setSessionFlag(chatGroup.getGroupFlag());
				sessionBean.setFriendId(chatGroup.getOtherUserId());
				sessionBean.setPostText(chatGroup.getQuestionText());
				sessionBean.setGroupId(chatGroup.getQuestionChannelId());

				UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
				if (otherUser != null) {
					sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
					sessionBean.setNickname(otherUser.getNickname());
					sessionBean.setOfficialFlag(otherUser.getUserIdentification());
				}
			}
		}

		return sessionBean;
	}

	/**
	 * 通过chatGroupId生成SessionBean对象
	 * 
	 * @param con
	 * @param chatGroupId
	 * @param unreadNums
	 * @return
	 */
	public static SessionBean genarateSessionBeanByChatGroupId(Context con, String chatGroupId, int unreadNums) {

		// Builds a session entry from the group alone, without a message. Null context or empty id
		// returns null, and so does a group that is not stored. The time is the current server
		// time, and no preview content is set.
		if (con == null || TextUtils.isEmpty(chatGroupId)) {
			return null;
		}

		SessionBean sessionBean = new SessionBean();
		sessionBean.setTime(ServerTimeHelper.getInstance(con).getServerTimeInMillis());
		sessionBean.setUserId(UserInfoBean.getUserId(con));
		sessionBean.setMsgNum(String.valueOf(unreadNums));
		sessionBean.setSessionId(chatGroupId);

		ChatGroup chatGroup = ChatDbFactory.getChatGroupDbManager().getChatGroup(con, chatGroupId);
		if (chatGroup != null) {
			// Block status, friend id and server id are copied for every stored group. Then the
			// group flag ("1", "0" or "2") picks which question and profile fields follow. Any
			// other flag leaves sessionFlag unset.
			sessionBean.setMsgBlock(chatGroup.getChatStatus());
			sessionBean.setFriendId(chatGroup.getOtherUserId());
			sessionBean.setServerId(chatGroup.getServerHostId());
			if ("1".equals(chatGroup.getGroupFlag())) {
				sessionBean.setQuestionId(chatGroup.getQuestionId());
				sessionBean.setGroupName(chatGroup.getGroupName());
				sessionBean.setPostText(chatGroup.getQuestionText());
				sessionBean.setGroupId(chatGroup.getQuestionChannelId());
				sessionBean.setSessionFlag("1");
				if (!TextUtils.isEmpty(chatGroup.getQuestionImageUrls())) {
					String[] imgUrls = chatGroup.getQuestionImageUrls().split(",");
					if (imgUrls != null && imgUrls.length > 0) {
						sessionBean.setPostImgUrl(imgUrls[0]);
					}
				}

				UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
				if (otherUser != null) {
					sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
					sessionBean.setNickname(otherUser.getNickname());
					sessionBean.setOfficialFlag(otherUser.getUserIdentification());
				}
			} else if ("0".equals(chatGroup.getGroupFlag())) {
				sessionBean.setSessionFlag("0");
				UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
				if (otherUser != null) {
					sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
					sessionBean.setNickname(otherUser.getNickname());
					sessionBean.setOfficialFlag(otherUser.getUserIdentification());
				}
			} else if ("2".equals(chatGroup.getGroupFlag())) {
				sessionBean.setSessionFlag("2");
				if (chatGroup != null) {
					sessionBean.setMsgBlock(chatGroup.getChatStatus());
					sessionBean.setQuestionId(chatGroup.getQuestionId());
					sessionBean.setSessionFlag(chatGroup.getGroupFlag());
					sessionBean.setFriendId(chatGroup.getOtherUserId());
					sessionBean.setPostText(chatGroup.getQuestionText());
					sessionBean.setGroupId(chatGroup.getQuestionChannelId());

					UserInfoBean otherUser = UserInfoDbUtil.getUserInfo(con, chatGroup.getOtherUserId());
					if (otherUser != null) {
						sessionBean.setAvatarUrl(otherUser.getHeadSmallUrl());
						sessionBean.setNickname(otherUser.getNickname());
						sessionBean.setOfficialFlag(otherUser.getUserIdentification());
					}
				}
			}
		} else {
			return null;
		}
		return sessionBean;
	}

	/**
	 * Maps a sender JSON object to a UserInfoBean without saving it. Unlike fromJSONObject, the
	 * gold field is not read. Null input returns null.
	 */
	public static UserInfoBean parseSendUserInfo(JSONObject sendUserJson) {

		if (sendUserJson == null)
			return null;

		UserInfoBean sendUserInfo = new UserInfoBean();
		sendUserInfo.setUserId(sendUserJson.optString("userid"));
		sendUserInfo.setNickname(sendUserJson.optString("nickname"));
		sendUserInfo.setSignature(sendUserJson.optString("signature"));
		sendUserInfo.setHeadSmallUrl(sendUserJson.optString("pic_for_user_avatar"));
		sendUserInfo.setGender(sendUserJson.optString("gender"));
		sendUserInfo.setHeadBigUrl(sendUserJson.optString("pic_for_user_avatar_big"));
		sendUserInfo.setUserCenterBackground(sendUserJson.optString("pic_for_user_center_background"));
		sendUserInfo.setUserIdentification(sendUserJson.optString("duoduo_user_official_flag"));
		return sendUserInfo;
	}

	/**
	 * Reads group fields straight from the top-level object, not a nested group_info. A missing
	 * group_flag gives an empty string instead of fromJSONObject's "0". There is no fallback from
	 * question channel id to channel_id. The sender becomes the other user.
	 */
	public static ChatGroup parseChatGroup(JSONObject chatGroupJson, String sendUserId, String myselfUserId) {

		if (chatGroupJson == null)
			return null;

		ChatGroup chatGroup = new ChatGroup();
		chatGroup.setChatGroupId(chatGroupJson.optString("group_id"));
		chatGroup.setGroupName(chatGroupJson.optString("group_name"));
		chatGroup.setServerHostId(chatGroupJson.optString("group_server_id"));
		chatGroup.setGroupFlag(chatGroupJson.optString("group_flag"));
		chatGroup.setQuestionId(chatGroupJson.optString("group_ask_uuid"));
		chatGroup.setQuestionText(chatGroupJson.optString("group_ask_text"));
		chatGroup.setQuestionImageUrls(chatGroupJson.optString("group_ask_image_urls"));
		chatGroup.setQuestionChannelId(chatGroupJson.optString("group_ask_channel_id"));
		chatGroup.setEndTime(chatGroupJson.optLong("group_ask_end_time"));
		chatGroup.setAvatarUrl(chatGroupJson.optString("group_pic_for_user_avatars"));

		chatGroup.setCurrentUserId(myselfUserId);
		chatGroup.setOtherUserId(sendUserId);
		return chatGroup;
	}

	/**
	 * Flattens a channel message into a JSON object whose uuid is the reply uuid, with the full
	 * message nested under jsonContent. If a put throws JSONException, the keys added so far are
	 * returned without the rest.
	 */
	public static JSONObject genarateJsonStr(ChannelMessageDetail messageDetail) {

		JSONObject messageInfo = new JSONObject();
		try {
			JSONObject tempJsonObject = ChannelMessageDetail.toJsonObject(messageDetail, false);
			messageInfo.put("uuid", messageDetail.getReplyUuid());
			messageInfo.put("sendUserId", messageDetail.getSendUserId());
			messageInfo.put("serverHostId", messageDetail.getServerHostId());
			messageInfo.put("categoryId", messageDetail.getCategoryId());
			messageInfo.put("channelId", messageDetail.getChannelId());
			messageInfo.put("mainUuid", messageDetail.getMainUuid());
			messageInfo.put("messageType", messageDetail.getMessageType());
			messageInfo.put("contentType", messageDetail.getContentType());
			messageInfo.put("jsonContent", tempJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return messageInfo;
	}

}
