/*
 * Sends four question-related HTTPS POST requests and turns each JSON reply into AsyncTaskCallback
 * calls. Each method builds a parameter map and posts it to a URL that HttpUtil.makeURLS builds
 * from a class and a command number. The reply handler reads "status": 0 means success, and other
 * values lead to onFailure, sometimes with an AppErrorCode picked from the reply's "id". The first
 * three methods check their arguments and fail at once, without a request, when one is empty.
 * getUserQaInfo passes the reply through QuestionHelper.getUserQaInfo and reports failures as the
 * integer codes 0, 1 and 2.
 */
package com.oblalio.question.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.question.bean.UserQaTotalBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题助手 
 */
public class QuestionHttpHelper {

	/**
	 * 解决问题<br>
	 * @param context
	 * @param myselfUserId
	 * @param questionId
	 * @param chatGroupId
	 * @param channelId
	 * @param serverHostId
	 * @param callBack
	 */
	public static void solveQuestion(final Context context, String myselfUserId, String questionId,
			String chatGroupId, String channelId, String serverHostId, final AsyncTaskCallback callBack) {
		// Any empty id stops the call before a request is made, and the caller gets
		// onFailure(null), the same as a generic server failure.
		if (TextUtils.isEmpty(myselfUserId) || TextUtils.isEmpty(questionId) || TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(serverHostId)) {
			Logg.w("myselfUserId or questionId or chatGroupId or channelId or serverHostId is null");
			if (callBack != null) {
				callBack.onFailure(null);
			}
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", myselfUserId);
			map.put("qa_id", questionId);
			map.put("group_id", chatGroupId);
			map.put("channel_id", channelId);
			map.put("server_id", serverHostId);

			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(2000, 2010), map, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String result) {
					try {
						JSONObject json = new JSONObject(result);
						// A reply with no "status" field defaults to 0 and counts as success.
						int status = json.optInt("status", 0);
						if (status == 0) {// 解决问题成功
							if (callBack != null) {
								callBack.onSuccess(null);
							}
						} else { // 状态错误
							if (callBack != null) {
								// Only status -1 with id "2010.2" maps to a specific code;
								// {"status":-1,"id":"2010.2"} gives
								// HTTP_ERROR_CODE_QUESTION_ALREADY_SOLVED_24, while
								// {"status":-1,"id":"2010.1"} or {"status":1} give
								// onFailure(null).
								if (status == -1) {
									String id = json.optString("id");
									if ("2010.2".equals(id)) {
										callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QUESTION_ALREADY_SOLVED_24);
									} else {
										callBack.onFailure(null);
									}
								} else {
									callBack.onFailure(null);
								}
							}
						}
					} catch (JSONException e) {
						if (callBack != null) {
							callBack.onFailure(null);
						}
						e.printStackTrace();
					}
				}

				@Override
				public void hcpo_error() {
					if (callBack != null) {
						callBack.onFailure(null);
					}
				}
			});
		}
	}

	/**
	 * 取消问题<br>
	 * @param context
	 * @param myselfUserId
	 * @param questionId
	 * @param chatGroupId
	 * @param channelId
	 * @param serverHostId
	 * @param callBack
	 */
	public static void cancelQuestion(final Context context, String myselfUserId, String questionId,
			String chatGroupId, String channelId, String serverHostId, final AsyncTaskCallback callBack) {
		// Same argument check and parameters as solveQuestion; only the command number and the
		// error ids differ.
		if (TextUtils.isEmpty(myselfUserId) || TextUtils.isEmpty(questionId) || TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(serverHostId)) {
			Logg.w("myselfUserId or questionId or chatGroupId or channelId or serverHostId is null");
			if (callBack != null) {
				callBack.onFailure(null);
			}
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", myselfUserId);
			map.put("qa_id", questionId);
			map.put("group_id", chatGroupId);
			map.put("channel_id", channelId);
			map.put("server_id", serverHostId);

			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(2000, 2011), map, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String result) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.optInt("status", 0);
						if (status == 0) {// 取消问题成功
							if (callBack != null) {
								callBack.onSuccess(null);
							}
						} else { // 状态错误
							if (callBack != null) {
								// Two ids map to codes here: "2011.2" to
								// HTTP_ERROR_CODE_MASTER_HAD_REPLY_CANCEL_QUESTION_FAILED_23 and
								// "2011.3" to HTTP_ERROR_CODE_QUESTION_NOT_EXSIT_25; any other
								// failure gives null.
								if (status == -1) {
									String id = json.optString("id");
									if ("2011.2".equals(id)) {
										callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MASTER_HAD_REPLY_CANCEL_QUESTION_FAILED_23);
									} else if ("2011.3".equals(id)) {
										callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_QUESTION_NOT_EXSIT_25);
									} else {
										callBack.onFailure(null);
									}
								} else {
									callBack.onFailure(null);
								}
							}
						}
					} catch (JSONException e) {
						if (callBack != null) {
							callBack.onFailure(null);
						}
						e.printStackTrace();
					}
				}

				@Override
				public void hcpo_error() {
					if (callBack != null) {
						callBack.onFailure(null);
					}
				}
			});
		}
	}

	/**
	 * 取得问题群聊状态
	 * @param context
	 * @param myselfUserId
	 * @param otherUserId
	 * @param questionId
	 * @param chatGroupId
	 * @param callBack
	 */
	public static void getQuestionChatGroupStatus(final Context context, String myselfUserId, String otherUserId, String questionId,
			String chatGroupId, final AsyncTaskCallback callBack) {
		// This request needs the other user's id in place of the channel and server ids.
		if (TextUtils.isEmpty(myselfUserId) || TextUtils.isEmpty(questionId) || TextUtils.isEmpty(chatGroupId) || TextUtils.isEmpty(otherUserId)) {
			Logg.w("myselfUserId or questionId or chatGroupId or otherUserId is null");
			if (callBack != null) {
				callBack.onFailure(null);
			}
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid_myself", myselfUserId);
			map.put("userid_other", otherUserId);
			map.put("qa_id", questionId);
			map.put("group_id", chatGroupId);

			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2500, HttpUtil.HTTP_VCMD_GET_QUESTION_CHAT_STATUS_2501), map, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String result) {
					try {
						JSONObject json = new JSONObject(result);
						int status = json.optInt("status", 0);
						if (status == 0) {// 状态正确
							if (callBack != null) {
								// The Bundle carries "qaStatus" and "buttonType" from the reply
								// content; each falls back to 0 when its key is missing.
								JSONObject content = json.optJSONObject("content");
								Bundle b = new Bundle();
								b.putInt("qaStatus", content.optInt("group_qa_status", 0));
								b.putInt("buttonType", content.optInt("button_type", 0));
								callBack.onSuccess(b);
							}
						} else { // 状态错误
							if (callBack != null) {
								callBack.onFailure(null);
							}
						}
					} catch (JSONException e) {
						if (callBack != null) {
							callBack.onFailure(null);
						}
						e.printStackTrace();
					}
				}

				@Override
				public void hcpo_error() {
					if (callBack != null) {
						callBack.onFailure(null);
					}
				}
			});
		}
	}
	
	/**
	 * 获取我的问答数据<br>
	 * @param context
	 * @param userId
	 * @param userType
	 * @param pageSize
	 * @param limit
	 * @param callBack
	 */
	public static void getUserQaInfo(final Context context ,String userId, final String userType ,int pageSize ,int limit ,final AsyncTaskCallback callBack) {
		// No arguments are checked here; the pageSize argument is sent as "page".
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("user_type", userType);
		map.put("page", pageSize);
		map.put("limit", limit);
		
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2000, HttpUtil.HTTP_VCM_GET_USER_QA_INFO_2006), map, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Status is compared as a string, so a numeric 0 still matches, but a missing
					// status gives "" and counts as failure, unlike the other methods, where a
					// missing status means success.
					if (json.optString("status").equals("0")) {
						// The raw reply is parsed a second time by QuestionHelper, which sets the
						// userType-dependent fields.
						UserQaTotalBean bean = QuestionHelper.getUserQaInfo(context, result ,userType);
						// Unlike the other methods, callBack is used without a null check, so a
						// non-null callback is required.
						callBack.onSuccess(bean);
					}else {
						String code = json.optString("id");
						//状态非法
						if ("2006.1".equals(code)) {
							callBack.onFailure(0);
						}else {
							callBack.onFailure(2);
						}
					}
				} catch (Exception e) {
					// Any exception in the block ends here, including one thrown from inside
					// onSuccess, and is then reported as onFailure(2).
					callBack.onFailure(2);
					e.printStackTrace();
				}
			}

			@Override
			public void hcpo_error() {
				callBack.onFailure(1);
			}
		});
	}
	
}
