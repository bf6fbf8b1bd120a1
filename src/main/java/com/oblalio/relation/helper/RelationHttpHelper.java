/*
 * Wraps the follow, unfollow, remove-fan, follow-list, fan-list and report-user requests as HTTPS
 * POSTs through HttpExecutor, and each request answers through an IRelationCallback. Every
 * response handler first reduces the reply to a numeric code with parseJson. It then compares that
 * code with the request's success code and its fractional sub-codes, such as 2100.1. The two list
 * requests also turn the content array into RelationInfo items with parse. They pass those items
 * to updateDb, which queues a rewrite of the local friend and user tables, and then call onOk at
 * once, so the callback can run before the database write finishes.
 */
package com.oblalio.relation.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.helper.LoadingDialogHelper;
import com.oblalio.relation.bean.RelationInfo;
import com.oblalio.relation.db.UserFriendHelper;
import com.oblalio.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only and holds no state, so each call stands alone and its result arrives only through
 * the callback.
 */
public class RelationHttpHelper {

	/**
	 * Sends a follow request. On code 2100 the callback gets the int attention_relation from
	 * content. Codes 2100.1 and 2100.2 fail with that code. Any other code, unparsable JSON or a
	 * transport error fails with code 0 and a localized message.
	 */
	public static final void addAttention(final Context context , final String myUserId , final String otherUserId ,
			final IRelationCallback callback) {

		final HashMap<String , Object> params = new HashMap<String, Object>();
		// The own id comes from UserInfoBean.getUserId(context), not from the myUserId parameter;
		// the device's imei and did go along with it.
		params.put("userid_for_myself", UserInfoBean.getUserId(context));
		params.put("userid_for_friend", otherUserId);
		params.put("imei", DataUtils.getImei(context));
		params.put("did", DataUtils.getDid(context));

		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2100, HttpUtil.HTTP_VCMD_RELATION_ADD_ATTENT);
		HttpExecutor.httpsPost(null, url, params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {

				// An empty body or a null context ends the handler silently, so in that case the
				// callback is never called.
				if (TextUtils.isEmpty(str_ok) || null == context) {
					return;
				}

				try {

					JSONObject jsonObject = new JSONObject(str_ok);
					// parseJson returns the id only when status is 0 or missing; any other status
					// yields -1, which falls into the generic server-error branch.
					double status = RelationHttpHelper.parseJson(jsonObject);
					if (status == 2100) {

						// Expects content to be an object on success; optInt gives 0 when
						// attention_relation is absent.
						int friendStatus = jsonObject.optJSONObject("content")
								.optInt("attention_relation");

						callback.onOk(friendStatus);
					} else if(status == 2100.1){
						callback.onFailed(new RelationHttpError(status, "参数错误"));
					}else if(status == 2100.2){
						callback.onFailed(new RelationHttpError(status, "参数错误"));
					}else {
						// Code 0 marks failures that carry no server code; the text comes from
						// string resources.
						callback.onFailed(new RelationHttpError(0,
								context.getResources().getString(
										R.string.comm_error_server)));
					}
					
					
				} catch (JSONException e) {
					// A malformed body is reported the same way as an unknown code.
					e.printStackTrace();
					callback.onFailed(new RelationHttpError(0, context
							.getResources().getString(
									R.string.comm_error_server)));
				}
			}

			@Override
			public void hcpo_error() {
				// A transport failure becomes a time-out message with code 0.
				if (null == context) {
					return;
				}
				callback.onFailed(new RelationHttpError(0, context
						.getResources().getString(R.string.comm_error_time_out)));
			}
		});
	}

	/**
	 * Same flow as addAttention with the unfollow command. Success is 2101, and 2101.3 is one
	 * extra failure code with its own text.
	 */
	public static final void delAttention(final Context context , final String myUserId , final String otherUserId ,
			final IRelationCallback callback) {

		final HashMap<String , Object> params = new HashMap<String, Object>();
		params.put("userid_for_myself", UserInfoBean.getUserId(context));
		params.put("userid_for_friend", otherUserId);
		params.put("imei", DataUtils.getImei(context));
		params.put("did", DataUtils.getDid(context));

		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2100, HttpUtil.HTTP_VCMD_RELATION_DEL_ATTENT);
		HttpExecutor
				.httpsPost(null, url, params, new i_http_client_post_ok() {

					@Override
					public void hcpo_ok(String str_ok) {
						
						if (TextUtils.isEmpty(str_ok) || null == context) {
							return;
						}
						try {

							JSONObject jsonObject = new JSONObject(str_ok);
							double status = RelationHttpHelper
									.parseJson(jsonObject);
							
							// The list of codes differs per command, so each handler repeats its
							// own comparisons rather than sharing one.
							if (status == 2101) {
								
								int friendStatus = jsonObject.optJSONObject("content")
										.optInt("attention_relation");
								
								callback.onOk(friendStatus);
							} else if(status == 2101.1){
								callback.onFailed(new RelationHttpError(status, "参数错误"));
							
							}else if(status == 2101.2){
								callback.onFailed(new RelationHttpError(status, "参数错误"));
							
							}else if(status == 2101.3){
								callback.onFailed(new RelationHttpError(status, "黑名单"));
							
							}else {
								callback.onFailed(new RelationHttpError(
										0,
										context.getResources()
												.getString(
														R.string.comm_error_server)));
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onFailed(new RelationHttpError(0, context
									.getResources().getString(
											R.string.comm_error_server)));
						}

					}

					@Override
					public void hcpo_error() {
						if (null == context) {
							return;
						}
						callback.onFailed(new RelationHttpError(0, context
								.getResources().getString(
										R.string.comm_error_time_out)));
					}
				});
	}

	/**
	 * 移除粉丝
	 * @param context
	 * @param myUserId
	 * @param fansUserId 移除的用户
	 * @param callback
	 */
	public static final void removeFans(final Context context , final String myUserId , final String fansUserId ,
			final IRelationCallback callback){
		
		// Casts context to Activity to get a loading dialog, so callers must pass an Activity
		// here.
		final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog((Activity) context);
		final HashMap<String , Object> params = new HashMap<String, Object>();
		
		params.put("userid_for_myself", UserInfoBean.getUserId(context));
		params.put("userid_for_friend", fansUserId);
		params.put("imei", DataUtils.getImei(context));
		params.put("did", DataUtils.getDid(context));

		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2100, HttpUtil.HTTP_VCMD_REMOVE_FANS);
		HttpExecutor
				.httpsPost(null, url, params, new i_http_client_post_ok() {

					@Override
					public void hcpo_ok(String str_ok) {
						
						// The dismiss comes before the empty-body check, so the dialog closes even
						// when the handler returns early.
						if(loadingDialog != null && loadingDialog.dialogIsShowIng())
							loadingDialog.dismiss();
						
						if (TextUtils.isEmpty(str_ok) || null == context) {
							return;
						}
						try {

							JSONObject jsonObject = new JSONObject(str_ok);
							double status = RelationHttpHelper
									.parseJson(jsonObject);
							// Success for removing a fan is 2104; the callback receives the
							// resulting attention_relation.
							if (status == 2104) {

								int friendStatus = jsonObject.optJSONObject("content")
										.optInt("attention_relation");
								
								callback.onOk(friendStatus);
							} else if(status == 2104.1){
								callback.onFailed(new RelationHttpError(status, "参数错误"));
							}else if(status == 2104.2){
								callback.onFailed(new RelationHttpError(status, "参数错误"));
							}else {
								callback.onFailed(new RelationHttpError(
										0,
										context.getResources()
												.getString(
														R.string.comm_error_server)));
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onFailed(new RelationHttpError(0, context
									.getResources().getString(
											R.string.comm_error_server)));
						}

					}

					@Override
					public void hcpo_error() {
						
						// The error path also closes the dialog before the null-context check.
						if(loadingDialog != null && loadingDialog.dialogIsShowIng())
							loadingDialog.dismiss();
						
						if (null == context) {
							return;
						}
						callback.onFailed(new RelationHttpError(0, context
								.getResources().getString(
										R.string.comm_error_time_out)));
					}
				});
	}
	
	/**
	 *  请求关注列表
	 * 
	 * @param curUserId 当前用户的ID
	 * @param otherUserId 查看的用户ID
	 */
	public static final void requestAttentionList(final Context context , final String curUserId , final String otherUserId,
			final int page , final int limit , final IRelationCallback callback) {

		final HashMap<String , Object> params = new HashMap<String, Object>();
		// An empty id or the literal "na" is sent as "0"; for example, curUserId "na" sends
		// userid_myself "0". The same normalized id is later given to updateDb.
		final String myUserId = TextUtils.isEmpty(curUserId) || "na".equals(curUserId) ? "0" : curUserId;
		
		params.put("userid_myself", myUserId);
		params.put("userid_other", otherUserId);
		params.put("page", page);
		params.put("limit", limit);

		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2100, HttpUtil.HTTP_VCMD_RELATION_GET_ATTENT_USERS);
		HttpExecutor
				.httpsPost(null, url, params, new i_http_client_post_ok() {

					@Override
					public void hcpo_ok(String str_ok) {

						if (TextUtils.isEmpty(str_ok) || null == context) {
							return;
						}
						try {

							JSONObject jsonObject = new JSONObject(str_ok);
							double status = RelationHttpHelper
									.parseJson(jsonObject);
							if (status == 2102) {

								// parse stamps each item with otherUserId as owner and list type
								// 1. A reply without a content array returns null, which is
								// reported as a server error below.
								List<RelationInfo> relationList = RelationHttpHelper.parse(
										context, jsonObject , otherUserId , 1);
								
								if (relationList != null) {

									// updateDb only queues work, so onOk can run before this page
									// is stored.
									updateDb(context, myUserId , relationList, page , 1);

									callback.onOk(relationList);
								} else {
									callback.onFailed(new RelationHttpError(
											0,
											context.getResources()
													.getString(
															R.string.comm_error_server)));
								}
							}else if(status == 2102.1){
								// Sub-code 2102.1 is passed through with its own message; every
								// other code becomes code 0.
								callback.onFailed(new RelationHttpError(status, "查看的用户不存在"));
							} else {

								callback.onFailed(new RelationHttpError(
										0,
										context.getResources()
												.getString(
														R.string.comm_error_server)));
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onFailed(new RelationHttpError(0, context
									.getResources().getString(
											R.string.comm_error_server)));
						}

					}

					@Override
					public void hcpo_error() {
						if (null == context) {
							return;
						}
						callback.onFailed(new RelationHttpError(0, context
								.getResources().getString(
										R.string.comm_error_time_out)));
					}
				});
	}

	/**
	 * Defers the writes to a Runnable on ThreadPool.getSingleThreadPool(). The list is read there
	 * later, so neither caller nor callback should modify it afterward. type 1 is the follow list
	 * and 2 the fan list, matching the fromStatus given to parse.
	 */
	private static final void updateDb(final Context context, final String myUserId, final List<RelationInfo> relationList
			,final int page, final int type) {
		
		ThreadPool.getSingleThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				
				//当前用户没变说明请求的是同一份数据，再更新数据库，否则丢弃数据
				if(myUserId.equals(DataUtils.getUserId(context))){
					
					// Page 1 deletes all stored rows of this type for the user before saving, so
					// later pages append. For example, fan page 1 clears every type-2 row, while
					// page 2 only adds.
					if(page == 1)
						UserFriendHelper.deleteAlluserFriend(context, myUserId, type);
					
					
					UserFriendHelper.saveUserFriendListDel(context, relationList);
					
					// Each entry is also saved to the general user-info table.
					for (int i = 0; i < relationList.size(); i++) {
						UserInfoDbUtil.saveUserInfo(context,
								relationList.get(i), true);
					}
				}
				
			}
		});
		
	}
	
	/**
	 *  获取粉丝列表
	 */
	public static final void requestFansList(final Context context , final String curUserId , final String otherUserId,
			final int page , final int limit , final IRelationCallback callback) {
		
		// Same flow as requestAttentionList with the fans command: success is 2103, and list type
		// 2 goes to both parse and updateDb.
		final HashMap<String , Object> params = new HashMap<String, Object>();
		final String myUserId = TextUtils.isEmpty(curUserId) || "na".equals(curUserId) ? "0" : curUserId;
		
		params.put("userid_myself", myUserId);
		params.put("userid_other", otherUserId);
		params.put("page", page);
		params.put("limit", limit);
		
		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2100, HttpUtil.HTTP_VCMD_RELATION_GET_FANS);
		HttpExecutor
		.httpsPost(null, url, params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				
				if (TextUtils.isEmpty(str_ok) || null == context) {
					return;
				}
				try {
					
					JSONObject jsonObject = new JSONObject(str_ok);
					double status = RelationHttpHelper
							.parseJson(jsonObject);
					if (status == 2103) {
						
						List<RelationInfo> relationList = RelationHttpHelper.parse(
								context, jsonObject , otherUserId, 2);
						
						if (relationList != null) {
							
							updateDb(context, myUserId , relationList, page, 2);
							callback.onOk(relationList);
						} else {
							callback.onFailed(new RelationHttpError(
									0,
									context.getResources()
									.getString(
											R.string.comm_error_server)));
						}
						
					}else if(status == 2103.1){
						// 2103.1 keeps its server code; other unknown codes collapse to 0.
						callback.onFailed(new RelationHttpError(status, "查看的用户不存在"));
					}else {
						
						callback.onFailed(new RelationHttpError(
								0,
								context.getResources()
								.getString(
										R.string.comm_error_server)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailed(new RelationHttpError(0, context
							.getResources().getString(
									R.string.comm_error_server)));
				}
				
			}
			
			@Override
			public void hcpo_error() {
				if (null == context) {
					return;
				}
				callback.onFailed(new RelationHttpError(0, context
						.getResources().getString(
								R.string.comm_error_time_out)));
			}
		});
	}
	
	/**
	 * 举报
	 * @param context
	 * @param reportSrcId 举报者ID
	 * @param reportDstId 被举报者ID
	 * @param reportReason 举报原因
	 * @param callback
	 */
	public static final void reportUser(final Context context , final String reportSrcId , final String reportDstId,
			final String reportReason , final IRelationCallback callback){
		
		// Sends only the reporter, target and reason, with no device fields, under class 0 rather
		// than the relation class.
		final HashMap<String , Object> params = new HashMap<String, Object>();
		
		params.put("report_src_userid", reportSrcId);
		params.put("report_dst_userid", reportDstId);
		params.put("report_reason", reportReason);
		
		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_REPORT_USRE_128);
		HttpExecutor
		.httpsPost(null, url, params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				if (TextUtils.isEmpty(str_ok) || null == context) {
					return;
				}
				try {
					
					JSONObject jsonObject = new JSONObject(str_ok);
					double status = RelationHttpHelper
							.parseJson(jsonObject);
					// On 128 the callback gets the target id echoed in content as a String, not an
					// int as in the relation calls.
					if (status == 128) {
						
						String userId = jsonObject.optJSONObject("content")
								.optString("report_dst_userid");
						
						callback.onOk(userId);
					}else if(status == 128.1){
						// 128.1 and 128.2 keep their codes with messages for a missing target and
						// a missing reason.
						callback.onFailed(new RelationHttpError(status, "举报用户不能为空"));
					}else if(status == 128.2){
						callback.onFailed(new RelationHttpError(status, "举报理由不能为空"));
					}else {
						callback.onFailed(new RelationHttpError(
								0,
								context.getResources()
								.getString(
										R.string.comm_error_server)));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailed(new RelationHttpError(0, context
							.getResources().getString(
									R.string.comm_error_server)));
				}
			}
			
			@Override
			public void hcpo_error() {
				if (null == context) {
					return;
				}
				callback.onFailed(new RelationHttpError(0, context
						.getResources().getString(
								R.string.comm_error_time_out)));
			}
		});
	}
	
	/**
	 * Reads status with -1 as default and id as a double, which is NaN when missing or
	 * non-numeric, so it equals no code. For example, {status:0,id:2100.1} gives 2100.1, {id:2102}
	 * gives 2102, and {status:3,id:2100} gives -1.
	 */
	public static final double parseJson(JSONObject json){
		int status = json.optInt("status", -1);
		double id = json.optDouble("id");
		return (status == 0 || status == -1) ? id : -1;
	}
	
	/**
	 * Throws JSONException when an element of content is not an object, which callers report as a
	 * server error. Missing fields become empty strings, attention_relation defaults to 0, and
	 * every item is marked read and stamped with the given owner id and list type.
	 */
	private static final  List<RelationInfo>  parse(final Context mContext, final JSONObject json , final String currentUserId , final int fromStatus) throws JSONException{

		JSONArray contentJson = json.optJSONArray("content");

		if (null == contentJson) {
			return null;
		}
		List<RelationInfo> relationList = new ArrayList<RelationInfo>();
		RelationInfo userFriendItem = null;
		JSONObject userJson = null;

		for (int i = 0; i < contentJson.length(); i++) {

			userFriendItem = new RelationInfo();

			userJson = contentJson.getJSONObject(i);
			userFriendItem.setUserId(userJson.optString("userid"));
			userFriendItem.setCurrentUserId(currentUserId);
			userFriendItem.setNickname(userJson.optString("nickname"));
			userFriendItem.setGender(userJson.optString("gender"));
			userFriendItem.setHeadSmallUrl(userJson
					.optString("pic_for_user_avatar"));
			userFriendItem.setUserIdentification(userJson
					.optString("duoduo_user_official_flag"));
			userFriendItem.setFriendStatus(userJson
					.optInt("attention_relation" , 0));
			
			userFriendItem.setSignature(userJson.optString("signature"));
			
			userFriendItem.setReadFlag(1); //默认已读
			userFriendItem.setMedalInfoJson(userJson.optString("medal_info_json"));
			
			userFriendItem.setFromStatus(fromStatus);

			relationList.add(userFriendItem);

		}
		return relationList;
	}

	

	/**
	 * code holds the server's fractional code for recognized failures, and 0 for transport, parse
	 * or unrecognized ones; desc is display text.
	 */
	public static class RelationHttpError {
		public double code;
		public String desc;

		public RelationHttpError(double error, String desc) {
			this.code = error;
			this.desc = desc;
		}
	}

	/**
	 * Depending on the request, onOk receives an Integer relation status, a List of RelationInfo
	 * or a String user id; onFailed always receives a RelationHttpError in this file.
	 */
	public interface IRelationCallback {

		void onOk(Object data);

		void onFailed(Object data);
	}
}
