/*
 * Static helpers that send question-and-answer HTTPS POST requests and turn the raw reply text
 * into AsyncTaskCallback calls. Each method fills a HashMap of form fields, posts it to a URL
 * built by HttpUtil.makeURLS from a class code and a command code, and checks the reply in an
 * anonymous i_http_client_post_ok handler. Most handlers look for a fixed status/id prefix in the
 * reply, parse it through QAHelper or ChatHelper, and report known error ids as AppErrorCode
 * constants. Other replies and transport errors end in onFailure(null). The class keeps no state
 * between calls, but getQAMsgsByPage also clears local tag rows and starts a user-info download.
 */
package com.oblalio.qa.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.db.MsgTagsDBHelper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问类http请求 在本类里写请求方法, 并做json解析封装数据 方法的回调中 只需处理自己的逻辑即可
 */
public class QAHttpHelper {

	/**
	 * The body is empty, so no request is sent and the callback is never invoked; callers get no
	 * result from this call.
	 */
	public static void getQAMainMessageAndReplys(Context con, String serverHostId, String mainMsgUuId,
			String userId, int replySize, final AsyncTaskCallback callback){
	}

	/**
	 * The body is empty, so nothing is posted and callBack receives neither onSuccess nor
	 * onFailure.
	 */
	public static void getQAReplysByPage(Context con, String userId, String replyMsgUuId, String mainUuid,
			String serverHostId, int pageSize, final AsyncTaskCallback callBack){
	}

	/**
	 * 聊天按钮状态
	 * @param con
	 * @param chatGroupId
	 * @param serverHostId
	 * @param groupAskUuid
	 * @param userId
	 * @param callback
	 */
	public static void getQAChatButtonStatus(Context con,String chatGroupId,String serverHostId,String groupAskUuid,
			String userId , final AsyncTaskCallback callback){
		// The map keys are the form field names the 1508 command reads; the values are passed
		// through unchecked, so null ids are sent as they are.
		HashMap<String, Object> params = new HashMap<String,Object>();
		
		params.put("group_id", chatGroupId);
		params.put("group_server_id", serverHostId);
		params.put("group_ask_uuid", groupAskUuid);
		params.put("userid", userId);
		
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_GET_QA_CHAT_BUTTON_STATUS_1508),params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				// Success is found by a plain substring match on the reply text, so the server
				// must emit status before id with no spaces, for example
				// {"status":0,"id":1508,"content":...}; a reformatted but equal JSON would fall
				// into the failure branch.
				if (str_ok.trim().contains("{\"status\":0,\"id\":1508,")) {
					Logg.i( "getQAChatButtonStatus ok_str: "+str_ok);
					if (callback != null) {
						// parseButtonStatus turns the whole reply into a String, and that string
						// is what the caller receives through onSuccess.
						String status = QAHelper.parseButtonStatus(str_ok);
						callback.onSuccess(status);
					}
				}else{
					if (callback != null) {
						// The trailing comma in each pattern keeps ids apart, so a reply with id
						// 1508.1 maps to the empty-parameter code, while a made-up 1508.10 would
						// not match and would end in onFailure(null).
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1508.1,")) {//参数null
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_PARAMETER_EMPTY_11);
						}else if (str_ok.trim().contains("{\"status\":-1,\"id\":1508.2,")) {//主消息不存在
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12);
						}else{
							callback.onFailure(null);
						}
					}
				}
			}
			
			@Override
			public void hcpo_error() {
				// A network or transport error is reported the same way as an unknown server
				// error, so the caller cannot tell the two apart.
				callback.onFailure(null);
			}
		});
	}
	
	/**
	 * 发送解决或取消解决的通知
	 * @param con
	 * @param myselfUserId
	 * @param groupAskUuid
	 * @param serverHostId
	 * @param chatGroupId
	 * @param operateId
	 * @param endTime
	 * @param callback
	 */
	public static void sendQAOperateToServer(Context con , String myselfUserId ,
			String groupAskUuid , String serverHostId ,String chatGroupId ,
			String operateId , long endTime , final AsyncTaskCallback callback){
		HashMap<String, Object> params = new HashMap<String,Object>();
		
		params.put("group_id", chatGroupId);
		params.put("group_server_id", serverHostId);
		params.put("group_ask_uuid", groupAskUuid);
		params.put("userid", myselfUserId);
		// endTime is stored as a boxed Long next to the String fields; HttpExecutor receives the
		// mixed Object map as it is.
		params.put("group_ask_end_time", endTime);
		params.put("operate_id", operateId);
		
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_SEND_QA_OPERATE_TO_SERVER_1509),params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				if (str_ok.trim().contains("{\"status\":0,\"id\":1509,")) {
					Logg.i( "sendQAOperateToServer ok_str: "+str_ok);
					// The reply is parsed into an int before the callback check, so parsing runs
					// even when no callback was given; that int is the success value.
					int status = QAHelper.parseRewardCoins(str_ok);
					if (callback != null) {
						callback.onSuccess(status);
					}
				}else{
					if (callback != null) {
						// Error ids 1509.1 and 1509.2 reuse the same AppErrorCode constants as the
						// chat button request, so callers can handle both requests with one
						// switch.
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1509.1,")) {//参数null
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_PARAMETER_EMPTY_11);
						}else if (str_ok.trim().contains("{\"status\":-1,\"id\":1509.2,")) {//主消息不存在
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12);
						}else{
							callback.onFailure(null);
						}
					}
				}
			}
			
			@Override
			public void hcpo_error() {
				callback.onFailure(null);
			}
		});
	}
	
	/**
	 * 获取聊天消息列表
	 * 
	 *@param con
	 *@param serverHostId
	 *@param chatGroupId
	 *@param myselfUserId
	 *@param uuid 最后一条消息的uuid
	 *@param mainMsgUuId
	 *@param replyMsgUuId
	 *@param pageSize 一页的消息数
	 *@param callBack
	 */
	public static void GetQAChatMsgList(final Context con,String serverHostId,
			String chatGroupId,final String myselfUserId,String uuid,String mainMsgUuId,
			String replyMsgUuId,int pageSize,
			final AsyncTaskCallback callBack){

		// Only the group id and server host id are checked; an empty userid, uuid, main uuid or
		// reply uuid is still posted.
		if(TextUtils.isEmpty(chatGroupId) ||
				TextUtils.isEmpty(serverHostId)){
			if(callBack != null)
				callBack.onFailure(null);
			Logg.w("myselfUserId or chatGroupId is null");
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String,Object>();

		params.put("serverHostId", serverHostId);
		params.put("group_id", chatGroupId);
		params.put("userid", myselfUserId);
		params.put("page_size", pageSize);
		params.put("uuid", uuid);
		// The sort order is fixed to desc, and per the javadoc the uuid is the last message
		// already loaded, so paging is driven by uuid rather than by a page number.
		params.put("sort", "desc");
		params.put("main_uuid", mainMsgUuId);
		params.put("reply_uuid", replyMsgUuId);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1600, HttpUtil.HTTP_VCMD_GET_QA_CHAT_MSG_LIST_1601),params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				Logg.i( "GetQAChatMsgList str_ok: "+str_ok);
				if (str_ok.trim().contains("{\"status\":0,\"id\":1601,")) {
					// The reply is parsed into chat entries for myselfUserId, then converted into
					// ChatDetail objects; that List<ChatDetail> is the success value.
					List<ChatDetail> disToMsgDetail = ChatHelper.convertChatInfoToChatDetail(
							QAHelper.parseChatMsgList(str_ok , myselfUserId));
					//传消息给UI
					if (callBack != null) {
						callBack.onSuccess(disToMsgDetail);
					}
				}else{
					if (callBack != null) {
						// Sub-ids 1601.1, .3, .4 and .5 are mapped; any other failure id, such as
						// 1601.2, ends in onFailure(null).
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1601.1,")) {//没权限
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
						}else if(str_ok.trim().contains("{\"status\":-1,\"id\":1601.3,")){//主消息不存在
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QA_MAINMSG_NOT_EXIT_12);
						}else if(str_ok.trim().contains("{\"status\":-1,\"id\":1601.4,")){//该提问主消息UUID不存在
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_UUID_NOT_EXIT_16);
						}else if(str_ok.trim().contains("{\"status\":-1,\"id\":1601.5,")){//该提问回复消息不存在
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_UUID_NOT_EXIT_17);
						}else{
							callBack.onFailure(null);
						}
					}
				}
			}

			@Override
			public void hcpo_error() {
				if(callBack != null)
					callBack.onFailure(null);
			}
		});
	}
	
	
/**
 * 网络获取服务器上的提问展示数据
 * @param con	context
 * @param serverHostId
 * @param channelId	频道id
 * @param userId
 * @param page_size	每页条数
 * @param page	页码
 * @param callBack	回调接口
 */
	public static void getQAUnsolvedData(Context con,  String serverHostId,  String channelId, String userId
			, int page_size , int page ,final AsyncTaskCallback  callBack ){

		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("serverHostId",serverHostId );
		params.put("channelId",channelId );
		params.put("userid", userId);
		params.put("page_size", page_size);
		params.put("page", page);

		// Unlike the other requests, the reply is not checked for a status prefix; the raw string
		// goes straight to onSuccess, so the caller must parse it and detect errors itself.
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1700, HttpUtil.HTTP_VCMD_GET_QAUNSOLVEDDATA_1700),params, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(String ok_str) {
				callBack.onSuccess(ok_str);
			}

			@Override
			public void hcpo_error() {
				if(callBack != null)
					callBack.onFailure(null);
			}
		});
	}



	/**
	 * 网络获取服务器上的解决数据
	 * @param con	context
	 * @param serverHostId
	 * @param channelId	频道id
	 * @param userId
	 * @param page_size	每页条数
	 * @param page	页码
	 * @param callBack	回调接口
	 */
	public static void getQASolvedData(Context con,  String serverHostId,  String channelId, String userId
			, int page_size , int page ,final AsyncTaskCallback  callBack ){

		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("serverHostId",serverHostId );
		params.put("channelId",channelId );
		params.put("userid", userId);
		params.put("page_size", page_size);
		params.put("page", page);

		// The same form fields as the unsolved request are posted, only to command 1701, and the
		// raw reply is again passed to onSuccess unparsed.
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1700, HttpUtil.HTTP_VCMD_GET_QASOLVEDDATA_1701),params, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(String ok_str) {
				callBack.onSuccess(ok_str);
			}

			@Override
			public void hcpo_error() {
				if(callBack != null)
					callBack.onFailure(null);
			}
		});
	}



	/**
	 * 获取未解决 数量 金币数据
	 * @param con	context
	 * @param serverHostId
	 * @param channelId	频道id
	 * @param callBack	回调接口
	 */
	public static void getQAunsolvedNumberGoldData(Context con,  String serverHostId,  String channelId, final AsyncTaskCallback callBack){

		// Only the server and channel are sent; the count and coin data do not depend on a user.
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("serverHostId",serverHostId );
		params.put("channelId",channelId );

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1700, HttpUtil.HTTP_VCMD_GET_QANUMBERGOLD_INFO_1704),params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (str_ok.trim().contains("{\"status\":0,\"id\":1704,")) {
					// parseJsonUnsolvedInfo returns a String array, which is delivered through
					// onSuccess as is.
					String[] sss =QAHelper.parseJsonUnsolvedInfo(str_ok);
					if (callBack != null) {
						callBack.onSuccess(sss);
					}
				}else{
					if (callBack != null) {
						callBack.onFailure( null);			
					}
				}
			}


			@Override
			public void hcpo_error() {
				if(callBack != null)
					callBack.onFailure(null);
			}
		});
	}


	/**
	 * 获取视频话题数据
	 * @param con
	 * @param channel_id
	 * @param uuid
	 * @param callback
	 */
	public static void getVideoTopicUrl(Context con ,  String channel_id , String uuid , final AsyncTaskCallback callback){


		HashMap<String, Object> params = new HashMap<String,Object>();

		params.put("channel_id", channel_id);
		params.put("uuid",uuid);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_H5VIDEO_URL_1218),params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (str_ok.trim().contains("{\"status\":0,\"id\":1218,")) {
					try {
						// The JSONObject constructor is the only call here that throws
						// JSONException; when it does, the stack trace is printed and the callback
						// is never invoked.
						JSONObject json = new JSONObject(str_ok);
						JSONObject content = json.optJSONObject("content");
						// A missing content object gives null here instead of an exception, so
						// both a missing content and a missing or empty base_info fall to
						// onFailure(null).
						JSONObject jo = content == null ? null : content.optJSONObject("base_info");
						if (jo != null && jo.length()>0) {
							// opt returns null when base_info has no url key, so a non-empty
							// base_info without url still reaches onSuccess, with a null value.
							callback.onSuccess(jo.opt("url"));
						} else if (callback != null) {
							callback.onFailure(null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}else{
					if (callback != null) {
						callback.onFailure(null);			
					}
				}
			}


			@Override
			public void hcpo_error() {
				if(callback != null)
					callback.onFailure(null);
			}
		});
	}
	
	
	/**
	 * 我要答题，获取每日奖励 =》 1219
	 * 
	 * @param con
	 * @param serverHostId
	 * @param currentUserId
	 * @param uuid
	 * @param callBack
	 */
	public static void GetDaylyRewardCoins(Context con,String serverHostId,String currentUserId,
			String uuid,final AsyncTaskCallback callBack){
		//parameters error
		if(TextUtils.isEmpty(uuid) || TextUtils.isEmpty(serverHostId)
				|| TextUtils.isEmpty(currentUserId)){
			if(callBack != null)
				callBack.onFailure(null);
			Logg.w("uuid or serverHostId or currentUserId is null : 1219");
			return;
		}
		

		// These keys are spelled userId and mainUuid, unlike the userid and main_uuid used by
		// other requests in this class, so copy them exactly when adding fields.
		HashMap<String, Object> queryParams = new HashMap<String,Object>();
		queryParams.put("serverHostId", serverHostId);
		queryParams.put("userId", currentUserId);
		queryParams.put("mainUuid",uuid);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_DAYLY_REWARD_COINS_1219),queryParams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				Logg.i( "GetDaylyRewardCoins str_ok: "+str_ok);
				if (str_ok.trim().contains("{\"status\":0,\"id\":1219,")) {//成功
					// The whole reply is parsed into one int coin amount, which is the success
					// value; any other reply is reported as onFailure(null) with no error code.
					int daylyRewardCoins = QAHelper.parseDaylyRewardCoins(str_ok);
					if (callBack != null) {
						callBack.onSuccess(daylyRewardCoins);
					}
				}else{//处理失败
					if (callBack != null) {
						callBack.onFailure(null);
					}
				}
			}


			@Override
			public void hcpo_error() {
				if(callBack != null)
					callBack.onFailure(null);
			}
		});
	}

	/**
	 * 分页获取提问的精华回复和普通回复消息列表
	 *@param con
	 *@param serverHostId
	 *@param mainUuid:主消息uuid
	 *@param replyMsgUuId:回复消息uuid
	 *@param page:页码，第一页时获取精华消息
	 *@param pageSize:一页大小
	 *@param sortMode:排序方式
	 *@param callBack:回调
	 */
	public static void getQAMsgsByPage( final Context con, final String serverHostId,
			 final String mainUuid, final String replyMsgUuId, final int page ,
			  int pageSize
			,int sortMode,final  AsyncTaskCallback callBack){
		// Only the first page asks for essence replies: page 1 sends is_essence 1 and page 2 sends
		// 0. The page number itself is not posted, so later pages are placed by reply_uuid.
		int is_essence = 0;
		if (page == 1) {
			is_essence = 1;
		}
		
		HashMap<String, Object> queryParams = new HashMap<String,Object>();
		// The user id comes from UserInfoBean through the context, not from a parameter, and is
		// read again in the reply handler.
		queryParams.put("userid", UserInfoBean.getUserId(con));
		queryParams.put("serverHostId", serverHostId);
		queryParams.put("main_uuid",mainUuid);
		queryParams.put("reply_uuid",replyMsgUuId);		
		queryParams.put("is_essence", is_essence);			
		queryParams.put("need_main_message", 1);
		queryParams.put("page_size", pageSize);
		// sortMode is posted as an int with no check, and need_main_message is always 1, so every
		// reply also carries the main message.
		queryParams.put("sort", sortMode);
		
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_REPLY_MAIN_MSGS_1233), queryParams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String ok_str) {

				if(ok_str.trim().contains("{\"status\":0,\"id\":1233,"))
				{
					// On the first page, the stored tag rows for this main uuid are deleted before
					// parsing, so a fresh load starts from an empty local set; later pages keep
					// the rows already stored.
					if (page == 1) {
						//清除 本地集合中的当帖数
						MsgTagsDBHelper.getIntance().deleteByUuId(con, mainUuid);
					}

					//解析数据到对应的集合中去
					EssenceAndNormalMsgBean data = QAHelper.parseQaJson2ChannelMessageInfoList(con, ok_str ,UserInfoBean.getUserId(con), mainUuid);
					// The callback runs before the user lookup is started, so the UI gets the
					// replies before any names or avatars are downloaded.
					if(callBack != null){
						callBack.onSuccess(data);
					}

					// Normal replies come first and essence replies are appended after them; this
					// merged list is used only to collect user ids and is not returned.
					List<ChannelMessageInfo> listMsgInfo = new ArrayList<ChannelMessageInfo>();
					if (data != null && data.getNormalMsgList() != null) {
						listMsgInfo.addAll(data.getNormalMsgList());
					}
					if (data != null && data.getEssenceMsgList() != null && data .getEssenceMsgList().size() > 0) {
						listMsgInfo.addAll(data.getEssenceMsgList());
					}

					// When both lists are empty, no user request is sent. The download is given a
					// null callback, so its result is not reported here.
					if(listMsgInfo.size() > 0)
					{				
						//取需要下载用用户头像昵称的所有user_id
						String toGetUserIds = MessageHelper.getUserIdsByListChannelMessageInfo(con,listMsgInfo);
						//下载所有需要下载的用户
						MessageHttpHelper.getUserInfosFromServer(con, UserInfoBean.getUserId(con), toGetUserIds, null);		
					}
				}
				else
				{
					if(callBack != null){

						// 1233.1 means no channel or user permission, 1233.2 a missing post and
						// 1233.3 a missing channel; any other id ends in onFailure(null).
						if (ok_str.trim().contains("{\"status\":-1,\"id\":1233.1,")) {//没有频道或用户权限
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
						}else  if (ok_str.trim().contains("{\"status\":-1,\"id\":1233.2,")) {//该帖子不存在
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						}else if (ok_str.trim().contains("{\"status\":-1,\"id\":1233.3,")) {//该频道不存在
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						}else{
							callBack.onFailure(null);
						}
					}
				}
			}

			@Override
			public void hcpo_error() {
				if(callBack != null)
					callBack.onFailure(null);
			}
		});
	}
	
	
}
