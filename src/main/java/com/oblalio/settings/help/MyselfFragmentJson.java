/*
 * Turns server JSON replies into app beans: the user profile, the channel list, collected topics,
 * game bindings and rules, help FAQ pages and a status check. Nearly every parser reads a
 * top-level "content" member and catches every exception, printing it instead of rethrowing. A
 * failure therefore shows up as a null bean, an empty list, or a list that stops at the entry that
 * failed. getGameRelationBean holds the shared game-binding field mapping used by
 * parseJsonGameRelation and parseJsonBindGameInfo. getLikeTopic parses no JSON: it converts
 * message infos and stores each one through TopicIsReadDbHelper as a side effect.
 */
package com.oblalio.settings.help;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.settings.bean.CollectionOrTopicInfoBean;
import com.oblalio.settings.bean.GameRelatRuleBean;
import com.oblalio.settings.bean.GameRelationBean;
import com.oblalio.settings.bean.HelperFeedBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//解析数据json
public class MyselfFragmentJson {
	
	/*获取个人用户信息*/
	public static UserInfoBean parseJsonUserInfo(String json_str){
		// Stays null when the input is empty, when "content" or "user_info" is missing, or when
		// parsing throws.
		UserInfoBean bean=null;
		try {
			if(!TextUtils.isEmpty(json_str)){
				// A missing "content" makes the chained call throw NullPointerException, which the
				// catch below turns into a null result.
				JSONObject jsonObject=new JSONObject(json_str).optJSONObject("content").optJSONObject("user_info");
				if(jsonObject!=null){
					bean=new UserInfoBean();
					bean.setUserId(jsonObject.optString("userid"));
					bean.setWemeId(jsonObject.optString("weme_id"));
					bean.setHeadSmallUrl(jsonObject.optString("pic_for_user_avatar"));
					bean.setHeadBigUrl(jsonObject.optString("pic_for_user_avatar_big"));
					bean.setNickname(jsonObject.optString("nickname"));
					bean.setSignature(jsonObject.optString("signature"));
					bean.setGender(jsonObject.optString("gender"));
					bean.setProvince(jsonObject.optString("address_province"));
					bean.setCity(jsonObject.optString("address_city"));
					bean.setPhoneNumber(jsonObject.optString("mobile"));
					bean.setUserCenterBackground(jsonObject.optString("pic_for_user_center_background"));
					bean.setUserIdentification(jsonObject.optString("duoduo_user_official_flag"));
					bean.setUserGold(jsonObject.optString("duoduo_gold"));
					bean.setUserPower(jsonObject.optString("vip_level"));
					bean.setTotalTask(jsonObject.optString("total_task"));
					// optInt yields 0 when "unfinished_tasks" is missing or not numeric; the other
					// fields fall back to "" through optString.
					bean.setUserWork(jsonObject.optInt("unfinished_tasks"));
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}


	/*获取个人的圈子list*/
	public static List<ChannelBean> parseJsonChannelBean(String json_str){
		// The list is returned even on failure, so callers get an empty list and never null.
		List<ChannelBean> list_Bean=new ArrayList<ChannelBean>();
		try {
			if(!TextUtils.isEmpty(json_str)){
				JSONObject jsonObject=new JSONObject(json_str);
				// getJSONObject and getJSONArray throw when "content" or "channel_info" is absent,
				// so such a reply gives an empty list.
				JSONArray jsonArray=jsonObject.getJSONObject("content").getJSONArray("channel_info");
				if(jsonArray!=null&&jsonArray.length()>0){
					 for(int i=0;i<jsonArray.length();i++){
						 JSONObject jsonObj=jsonArray.getJSONObject(i);
						 ChannelBean channelBean=new ChannelBean();
						 channelBean.setChannelId(jsonObj.optString("channel_id"));
						 channelBean.setChannelDate(jsonObj.optString("channel_user_adate"));
						 channelBean.setChannelServerId(jsonObj.optString("channel_server_id"));
						 channelBean.setTopicNumbers(jsonObj.optInt("channel_message_number"));
						 channelBean.setUnReadNumbers(jsonObj.optInt("channel_user_unread_number"));
						 channelBean.setChannelName(jsonObj.optString("channel_name"));
						 channelBean.setChannelDescribe(jsonObj.optString("channel_description"));
						 channelBean.setChannelHeadUrl(jsonObj.optString("channel_url_for_icon"));
						 channelBean.setChannelBgUrl(jsonObj.optString("channel_url_for_cover"));
						 // This key and "channel_category_id" below are required. An entry that
						 // lacks either throws and ends the loop, so the list keeps only
						 // the channels parsed before it.
						 channelBean.setPeopleNumbers(jsonObj.getInt("channel_user_number"));
						 channelBean.setChannelTypeName(jsonObj.optString("channel_category_name"));
						 channelBean.setChannelTypeId(jsonObj.getString("channel_category_id"));
						 channelBean.setChannelGroupNumber(jsonObj.optInt("channel_discussion_group_number"));
						 channelBean.setStatue(jsonObj.optInt("channel_user_join_flag"));
						 list_Bean.add(channelBean);
					 }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return list_Bean;
	}
	
	/**讨论赞过的贴子*/
	public  static List<ChannelMessageMain> getLikeTopic(Context context,
			List<ChannelMessageInfo> messageInfos) {

		// Builds one ChannelMessageMain per info, in input order; there is no try block, so any
		// error from the helpers reaches the caller.
		List<ChannelMessageMain> list_ChannelMesaage = new ArrayList<ChannelMessageMain>();
		for (ChannelMessageInfo msgInfo : messageInfos) {
			ChannelMessageMain messageMain = new ChannelMessageMain();
			ChannelMessageDetail messageDetail = MessageHelper
					.convertChannelInfoToChannelDetail(context, msgInfo);
			// Each converted detail is saved through TopicIsReadDbHelper before it is wrapped, so
			// every returned topic has also been stored.
			TopicIsReadDbHelper.getIntance().saveReadData(context,
					messageDetail);
			messageMain.setChannelMainMsg(messageDetail);
			list_ChannelMesaage.add(messageMain);
		}
		return list_ChannelMesaage;
	}
	//解析json
	public static List<CollectionOrTopicInfoBean> parseJsonCollectionTopic(String json_Str){
		List<CollectionOrTopicInfoBean> collectionTopList=new ArrayList<CollectionOrTopicInfoBean>();
		try {
			JSONObject jsonObj=new JSONObject(json_Str).optJSONObject("content");
			if(jsonObj!=null){
				JSONArray json_Content=jsonObj.optJSONArray("message_info");
				if(json_Content!=null&&json_Content.length()>0){
					  for(int i=0;i<json_Content.length();i++){
						  // An entry that is not an object, or that lacks "one_message", throws
						  // NullPointerException; this ends the loop and keeps only the earlier
						  // beans.
						  JSONObject json_message=json_Content.optJSONObject(i).optJSONObject("one_message");
						  String json_Info_Main=json_message.optString("main_message");
						  String json_Info_Reply=json_message.optString("reply_message");
						  String json_Info_At=json_message.optString("at_message");
						  String json_Info_Stratgey=json_message.optString("strategy_message");
						  String uuidStr="";
						  String sendMainStr="";
						  String sendReplyStr="";
						  String sendAtStr="";
						  String channelIdStr="";
						  String strategy_url="";
						  // When both reply and main are present, the reply string wins and
						  // sendMainStr stays empty. Parts split on "____" give the uuid at index
						  // 1, the send id at index 2 and the channel id at index 5. For example
						  // "a____b____c____d____e____f" gives uuid "b", send id "c" and channel
						  // "f". A string with fewer than six parts throws
						  // ArrayIndexOutOfBoundsException and ends the loop.
						  if(!TextUtils.isEmpty(json_Info_Reply)&&!TextUtils.isEmpty(json_Info_Main)){
							   String[] infos_Relpy=json_Info_Reply.split("____");
							   uuidStr=infos_Relpy[1];
							   sendReplyStr=infos_Relpy[2];
							   channelIdStr=infos_Relpy[5];
						  }else if(!TextUtils.isEmpty(json_Info_Main)){
							   String[] infos_Main=json_Info_Main.split("____");
							   uuidStr=infos_Main[1];
							   sendMainStr=infos_Main[2];
							   channelIdStr=infos_Main[5];
						  }
						  // at_message is read whether or not main or reply was present, and only
						  // its part at index 2 is used.
						  if(!TextUtils.isEmpty(json_Info_At)){
							  String[] infos_At=json_Info_At.split("____");
							  sendAtStr=infos_At[2];
						  }
						  if(!TextUtils.isEmpty(json_Info_Stratgey)){
							   // strategy_message is itself a JSON string that is parsed a second
							   // time; invalid JSON here throws and stops the loop.
							   JSONObject object=new JSONObject(json_Info_Stratgey);
							   strategy_url=object.optString("strategy_url");
						  }
						  CollectionOrTopicInfoBean bean=new CollectionOrTopicInfoBean();
						  // The raw strings are kept next to the extracted parts, so callers can
						  // read fields this parser does not pull out.
						  bean.setJsonContent_Main(json_Info_Main);
						  bean.setJsonContent_At(json_Info_At);
						  bean.setJsonContent_Reply(json_Info_Reply);
						  bean.setJsonContent_Strategy(json_Info_Stratgey);
						  bean.setSendId_Main(sendMainStr);
						  bean.setSendId_Reply(sendReplyStr);
						  bean.setSendId_At(sendAtStr);
						  bean.setChanneId(channelIdStr);
						  bean.setUuid(uuidStr);
						  bean.setStrategy_url(strategy_url);
						  collectionTopList.add(bean);
					  }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return collectionTopList;
	}
	
	//解析json
	public static List<GameRelationBean> parseJsonGameRelation(String json_Str){
		List<GameRelationBean> gameRelationList=new ArrayList<GameRelationBean>();
		try {
			// Here "content" is an array of entries, each wrapping a "game_info" object, unlike
			// the object form read by parseJsonBindGameInfo.
			JSONArray jsonArray=new JSONObject(json_Str).optJSONArray("content");
			if(jsonArray!=null&&jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					// An entry without "game_info" passes null to getGameRelationBean, which
					// throws; the catch ends the loop with the beans parsed so far.
					JSONObject object=jsonArray.optJSONObject(i).optJSONObject("game_info");
					GameRelationBean bean=getGameRelationBean(object);
					gameRelationList.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gameRelationList;
	}
	//解析json
	public static GameRelationBean parseJsonBindGameInfo(String json_Str){
		GameRelationBean bean=null;
		try {
			JSONObject object=new JSONObject(json_Str).optJSONObject("content");
			if(object!=null){
				bean=getGameRelationBean(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Has no try block, so a null object throws NullPointerException to the caller. The four
	 * show_info arrays are parallel: index i of name, hint, type and value all come from the same
	 * entry. When show_info is missing or empty, the array setters are never called and the bean
	 * keeps its own defaults.
	 */
	public static GameRelationBean getGameRelationBean(JSONObject object){
		GameRelationBean bean=new GameRelationBean();
		bean.setId(object.optString("id"));
		bean.setGameId(object.optString("game_id"));
		bean.setGameName(object.optString("game_name"));
		bean.setIconUrl(object.optString("game_icon"));
		bean.setGameRuleUrl(object.optString("game_confirm_icon"));
		bean.setRuleId(object.optString("rule_id"));
		bean.setRuleContent(object.optString("game_confirm_rule"));
		bean.setBindingStatue(object.optString("status"));
		JSONArray showInfo=object.optJSONArray("show_info");
		 if(showInfo!=null&&showInfo.length()>0){
			  String[] name=new String[showInfo.length()];
			  String[] nameHit=new String[showInfo.length()];
			  String[] type=new String[showInfo.length()];
			  String[] value=new String[showInfo.length()];
			  for(int i=0;i<showInfo.length();i++){
				  // A non-object element makes jsonShowInfo null and the next line throws to the
				  // caller.
				  JSONObject jsonShowInfo=showInfo.optJSONObject(i);
				  name[i]=jsonShowInfo.optString("name");
				  nameHit[i]=jsonShowInfo.optString("desc");
				  type[i]=jsonShowInfo.optString("type");
				  value[i]=jsonShowInfo.optString("value");
			  }
			  bean.setTvName(name);
			  bean.setTvHit(nameHit);
			  bean.setTvType(type);
			  bean.setValue(value);
			}
		return bean;
	}
	//解析游戏规则
	public static GameRelatRuleBean parseJsonGameRelatRule(String json_Str){
		// Stays null when "content" is missing or parsing fails; the rule id and name are set even
		// when "game_info" is empty.
		GameRelatRuleBean bean=null;
		try {
			JSONObject object=new JSONObject(json_Str).optJSONObject("content");
			if(object!=null){
				bean=new GameRelatRuleBean();
				// Uses the same name, desc and type layout as show_info in getGameRelationBean,
				// but here the array is under "game_info" and has no value field.
				JSONArray showInfo=object.optJSONArray("game_info");
				bean.setRuleId(object.optString("rule_id"));
				bean.setRuleName(object.optString("rule_name"));
				if(showInfo!=null&&showInfo.length()>0){
					  if(showInfo!=null&&showInfo.length()>0){
						  String[] name=new String[showInfo.length()];
						  String[] nameHit=new String[showInfo.length()];
						  String[] type=new String[showInfo.length()];
						  for(int i=0;i<showInfo.length();i++){
							  JSONObject jsonShowInfo=showInfo.optJSONObject(i);
							  name[i]=jsonShowInfo.optString("name");
							  nameHit[i]=jsonShowInfo.optString("desc");
							  type[i]=jsonShowInfo.optString("type");
						  }
						  bean.setTvName(name);
						  bean.setTvHit(nameHit);
						  bean.setTvType(type);
					  }
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
	//游戏帮助数据list
	public static HelperFeedBean getHelperList(String jsonStr){
		// Always returns a non-null bean, because the setters run after the catch; on failure
		// moreType is false and the list is empty or partial.
		HelperFeedBean bean=new HelperFeedBean();
		boolean moreType=false;
		List<GameImgBean> listBean=new ArrayList<GameImgBean>();
		try {
			JSONObject object=new JSONObject(jsonStr).optJSONObject("content");
			// Only has_more == 1 means more pages; 0, any other number or a missing key gives
			// false. A missing "content" throws NullPointerException here and leaves the list
			// empty.
			if(object.optInt("has_more")==1){
				moreType=true;
			}else{
				moreType=false;
			}
			JSONArray array=object.optJSONArray("list");
			if(array!=null&&array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject jsonObj=array.optJSONObject(i);
					GameImgBean gameBean=new GameImgBean();
					gameBean.setId(jsonObj.optString("faq_id"));
					gameBean.setTitle(jsonObj.optString("title"));
					// goto_type is kept as an int (0 when missing) and goto_args as the target
					// string stored through setGotoUrl.
					gameBean.setType(jsonObj.optInt("goto_type"));
					gameBean.setGotoUrl(jsonObj.optString("goto_args"));
					listBean.add(gameBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setMoreType(moreType);
		bean.setListGame(listBean);
		return bean;
	}
	
	/*0:解析失败;1:返回0;2:返回非0*/
    public static int isCheckJsonOk(String jsonStr){
    	// Result 0 is kept only when the constructor or a later step throws. optString turns a
    	// numeric status into text, so {"status":0} and {"status":"0"} both give 1. A missing
    	// status reads as "" and gives 2, as does {"status":"-1"}.
    	int result=0;
    	try {
			JSONObject jsonObject=new JSONObject(jsonStr);
			if(jsonObject.optString("status").equals("0")){
				result=1;
			}else{
				result=2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
}
