/*
 * Turns server JSON into ChannelBean objects and reads the status code of server replies.
 * parseJsonChannelBean and parseSingleChannelBean both hand each channel object to
 * parseChannelBean. That method copies fields with fallback defaults and, as a side effect, saves
 * a channel's newest message to the message database. parseSingleChannelBean also saves any
 * game_info block through GameInfoDbUtil, so parsing writes to local storage.
 */
package com.oblalio.channel.subscribe.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscrubeJson {

	/**
	 * Parses the array elements in order. If any element fails, the exception is printed and the
	 * list holds only the channels parsed before it. A null or empty array gives an empty list,
	 * never null.
	 */
	public static List<ChannelBean> parseJsonChannelBean(Context mContext, JSONArray jsonArray) {
		List<ChannelBean> list_Bean = new ArrayList<ChannelBean>();
		try {
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					list_Bean.add(parseChannelBean(mContext, jsonObj));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list_Bean;
	}

	/**
	 * 解析单个频道信息
	 * 
	 * @param json_str
	 *            (频道信息的json 包括 游戏信息的json串)
	 */
	public static ChannelBean parseSingleChannelBean(Context mContext, String json_str) {
		// Stays null when the string is empty, has no content object or no channel_info entries,
		// or when parsing throws before any channel is read.
		ChannelBean channelBean = null;
		try {
			if (!TextUtils.isEmpty(json_str)) {
				JSONObject jsonObject_all = new JSONObject(json_str);
				JSONObject content = jsonObject_all.optJSONObject("content");
				if (content != null) {
					// 解析频道信息
					JSONArray jsonArray = content.optJSONArray("channel_info");
					if (jsonArray != null && jsonArray.length() > 0) {
						// Every entry is parsed, but each one overwrites channelBean, so with
						// several entries only the last is returned.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.optJSONObject(i);
							channelBean = parseChannelBean(mContext, jsonObj);
							if(jsonObj.has("qa_type_info")){
								channelBean.setChannelQuestionTypeJson(jsonObj.optString("qa_type_info"));
							}
								
						}
					}
					// 解析游戏信息
					if (content.has("game_info") && !TextUtils.isEmpty(content.optString("game_info"))) {
						// Reached only when the channel loop finished without throwing. The game
						// object is saved to the game table and is not attached to the returned
						// bean.
						RedGameBean gameBean = new RedGameBean(content.optJSONObject("game_info"), 24,
								false);
						GameInfoDbUtil.saveGameInfo(mContext, gameBean);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelBean;
	}

	/**
	 * Copies each field with optString or optInt, so a missing key becomes an empty string or 0.
	 * The exceptions are keys given an explicit fallback, such as "0" for channel_category_sort_id
	 * and game_id.
	 */
	private static ChannelBean parseChannelBean(Context mContext, JSONObject jsonObj) throws JSONException {
		ChannelBean channelBean = new ChannelBean();
		channelBean.setChannelId(jsonObj.optString("channel_id"));
		channelBean.setChannelDate(jsonObj.optString("channel_user_adate"));
		channelBean.setChannelServerId(jsonObj.optString("channel_server_id"));
		channelBean.setTopicNumbers(jsonObj.optInt("channel_message_number"));
		channelBean.setUnReadNumbers(jsonObj.optInt("channel_user_unread_number"));
		channelBean.setChannelName(jsonObj.optString("channel_name"));
		channelBean.setChannelDescribe(jsonObj.optString("channel_description"));
		channelBean.setChannelHeadUrl(jsonObj.optString("channel_url_for_icon"));
		channelBean.setChannelBgUrl(jsonObj.optString("channel_url_for_cover"));
		channelBean.setPeopleNumbers(jsonObj.optInt("channel_user_number"));
		channelBean.setChannelTypeName(jsonObj.optString("channel_category_name"));
		channelBean.setChannelTypeId(jsonObj.optString("channel_category_id"));
		channelBean.setChannelGroupNumber(jsonObj.optInt("channel_discussion_group_number"));
		channelBean.setStatue(jsonObj.optInt("channel_user_join_flag"));
		channelBean.setChannelStrategyStatus(jsonObj.optString("channel_strategy_status"));
		channelBean.setShareIconUrl(jsonObj.optString("channel_url_for_share_icon_ex"));
		channelBean.setChannelVideoIconUrl(jsonObj.optString("channel_url_for_video_background_icon"));
		channelBean.setChannelActivity_Status(jsonObj.optInt("channel_activity_mark_status"));
		channelBean.setChannelActivity_Url(jsonObj.optString("channel_activity_mark_icon"));
		channelBean.setChannelActivity_Describe_Status(jsonObj.optInt("channel_activity_content_status"));
		channelBean.setChannelActivity_Describe(jsonObj.optString("channel_activity_content_desc"));
		channelBean.setChannel_reply_number(jsonObj.optInt("channel_reply_number"));
		channelBean.setStickPostNumber(jsonObj.optInt("up_number"));
		channelBean.setChannelAskUnsolveNumber(jsonObj.optString("ask_unsolve_number"));
		channelBean.setChannelAdminUsers(jsonObj.optString("channel_admin_users"));
		
		channelBean.setDown_Statue(jsonObj.optString("channel_download_status"));
		channelBean.setDown_Url(jsonObj.optString("channel_download_url"));
		channelBean.setChannelPackageName(jsonObj.optString("channel_apk_name"));
		channelBean.setChannelCategorySortId(jsonObj.optString("channel_category_sort_id","0"));
		channelBean.setChannelBwStatus(jsonObj.optInt("channel_bw_status",0));
		channelBean.setChannelBwH5Url(jsonObj.optString("channel_bw_h5_url",""));
		channelBean.setChannelQaStatus(jsonObj.optInt("channel_qa_status",0));
		channelBean.setChannelEssentialStatus(jsonObj.optInt("channel_essential_status",0));
		// god_open_status 缺省时为 -1
		channelBean.setAnswerStatus(jsonObj.optInt("god_open_status",-1));
		if(jsonObj.has("qa_type_info")){
			channelBean.setChannelQuestionTypeJson(jsonObj.optString("qa_type_info"));
		}
		channelBean.setAnswerBgUrl(jsonObj.optString("channel_match_manito_icon"));
		channelBean.setIsRedTips(jsonObj.optInt("has_red_dot",0));
		channelBean.setChannelGiftStatus(jsonObj.optInt("channel_lb_status",0));
		channelBean.setChannelGifturl(jsonObj.optString("channel_lb_url", ""));
		// The uuid is stored on the bean and also decides whether the newest message below is
		// parsed.
		String mainUuid = jsonObj.optString("new_message_uuid","");
		channelBean.setStrategyType(jsonObj.optInt("channel_native_strategy"));
		channelBean.setMainTopicUuId(mainUuid);
		channelBean.setTabTypesJson(jsonObj.optString("tab_types"));
		channelBean.setGameId(jsonObj.optString( "game_id", "0"));
		channelBean.setShowViewMode(jsonObj.optInt( "channel_view_mode", 0));
		channelBean.setFwStatus(jsonObj.optString("channel_fw_status"));
		String msgInfoJson = jsonObj.optString("new_message_info","");
		// Both the uuid and new_message_info must be non-empty. The message is parsed for the
		// current user, saved to the channel message table, then converted to a detail object for
		// the bean. A null parse result leaves the bean without a topic message.
		if(!TextUtils.isEmpty(mainUuid)&&!TextUtils.isEmpty(msgInfoJson)){
			ChannelMessageInfo msgInfo =  MessageHelper.parseJsonMainTopoicInfo(msgInfoJson ,UserInfoBean.getUserId(mContext));
			if(msgInfo!=null){
				IChannelMsgDBHelper dbHelper = new ChannelMsgDBlHelperImpl();
				dbHelper.saveChannelMsg(mContext, msgInfo,0);
				ChannelMessageDetail msgDetail = MessageHelper.convertChannelInfoToChannelDetail(mContext,msgInfo);
				channelBean.setTopicMsg(msgDetail);
			}
			
			
		}
		
		return channelBean;
	}
	

	/**
	 * {"status":"0"} and {"status":0} both give 1, because optString turns the number into "0".
	 * {"status":"1"} gives 2, and so does a reply without status, since the missing key reads as
	 * an empty string. Text that is not a JSON object gives 0.
	 */
	public static int isCheckJsonOk(String str_ok) {
		// 1 成功，2 失败，0 解析出错
		int b_flag = 0;
		try {
			JSONObject jsonObj = new JSONObject(str_ok);
			String app_tag = jsonObj.optString("status");
			if (app_tag.equals("0")) {
				b_flag = 1;
			} else {
				b_flag = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b_flag;
	}

}
