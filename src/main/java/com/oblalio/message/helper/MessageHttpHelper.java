/*
 * Sends the message module's requests to the server and turns each reply into callback results and
 * local side effects. Most methods put their arguments into a HashMap, post it with
 * HttpExecutor.httpsPost to a URL built by HttpUtil.makeURLS, and classify the reply in an
 * anonymous i_http_client_post_ok. The reply is classified either by a literal status/id prefix in
 * the body or by HttpPostImpl.parseResultStatus and parseResultStatusId. The caller's
 * AsyncTaskCallback then receives a parsed bean, the raw reply, an AppErrorCode value, a
 * RelationHttpError or null. Many success paths also write local tables or preferences, or send
 * broadcasts so other screens refresh. The three message senders share dealWithSendMsgFailed, and
 * the topic-admin calls share two tag parsers.
 */
package com.oblalio.message.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.channel.subscribe.helper.SubscrubeBroadCastHelper;
import com.oblalio.channel.subscribe.helper.SubscrubeJson;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.bean.NewStatisticsBean;
import com.oblalio.comm.statistics.bean.StatisticsBean;
import com.oblalio.comm.statistics.db.impl.NewStatisticsDBHelplerImpl;
import com.oblalio.comm.statistics.db.impl.StatisticsDBHelplerImpl;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.bean.MessageTagsBean;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.db.MsgTagsDBHelper;
import com.oblalio.message.db.TopicDetailJumpDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.services.MessagePostServices;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.settings.bean.MedalDesInfoBean;
import com.oblalio.settings.bean.TaskDescInfo;
import com.oblalio.settings.dbutil.CollectionOrTopicInfoDbUtil;
import com.oblalio.settings.dbutil.MyselfChannelMsgDBlHelperImpl;
import com.oblalio.settings.help.MyselfBroadcastHelper;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息管理模块的http接口(https)
 * 
 *
 */
public class MessageHttpHelper {

	/**
	 * 根据userId 获取用户信息
	 * 
	 * @param context
	 * @param myselfId
	 *            自己的id
	 * @param otherIds
	 *            对方的id
	 * @param callBack
	 */
	public static void getUserInfosFromServer(final Context context, String myselfId, String otherIds, final AsyncTaskCallback callBack) {

		// When otherIds is null or empty the method returns at once, sends no request and never
		// calls callBack, so a caller that waits on the callback gets no answer in that case.
		if (!TextUtils.isEmpty(otherIds)) {
			// 参数
			HashMap<String, Object> requestparams = new HashMap<String, Object>();
			// userid_myself is the caller-supplied id of the requesting user and userid_other
			// carries otherIds exactly as given. Inside this class, getSingleChannelMainMsg and
			// getReplyMessageByPage pass the string built by
			// MessageHelper.getUserIdsByListChannelMessageInfo here, so it can name several users
			// in whatever form that helper produces.
			requestparams.put("userid_myself", myselfId);
			requestparams.put("userid_other", otherIds);

			// 获取数据
			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_GET_USER_INFOS_118), requestparams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String str_ok) {

					// Success is detected by a literal substring, so it matches only when the
					// server writes status before id with no spaces between them. The comma after
					// 118 keeps a sub-code such as 118.1 from being taken for success.
					if (str_ok.trim().contains("{\"status\":0,\"id\":118,")) {
						// The whole body goes to parseJson2UserInfoList, and the resulting list is
						// stored before the callback runs. A listener that re-reads the user table
						// in onSuccess therefore already sees the new rows.
						List<UserInfoBean> userInfoBeans = MessageHelper.parseJson2UserInfoList(context, str_ok);
						// 保存user对象至数据库
						UserInfoDbUtil.saveUserInfoList(context, userInfoBeans);
						// callBack is optional here: the other methods in this class that call
						// this one pass null, because they only want the user table refreshed.
						if (callBack != null) {
							callBack.onSuccess(userInfoBeans);
						}
					} else {
						if (callBack != null) {
							// Every reply without the success prefix, whatever its error code,
							// becomes a null failure, so callers cannot tell a server error from
							// an unreadable reply.
							callBack.onFailure(null);
						}
					}

				}

				@Override
				public void hcpo_error() {
					// A transport error produces the same null failure as an unrecognised reply.
					if (callBack != null) {
						callBack.onFailure(null);
					}
				}
			});
		}
	}

	/**
	 * Fetches one user's profile with command 130. Unlike getUserInfosFromServer, it takes the
	 * requesting id from UserInfoBean instead of a parameter. When otherUserId is empty nothing is
	 * sent and the callback is never called.
	 */
	public static void getUserInfoServer(final Context mContext, String otherUserId, final AsyncTaskCallback callBack) {

		if (!TextUtils.isEmpty(otherUserId)) {
			// 参数
			HashMap<String, Object> requestparams = new HashMap<String, Object>();
			// userid_myself comes from UserInfoBean.getUserId(mContext), so the request always
			// names the current user as the requester.
			requestparams.put("userid_myself", UserInfoBean.getUserId(mContext));
			requestparams.put("userid_other", otherUserId);

			// 获取数据
			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_GET_ONE_USER_INFO_130), requestparams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String str_ok) {

					// The trailing comma after 130 keeps sub-codes out of the success branch, and
					// the same key order rule holds as in the list version.
					if (str_ok.trim().contains("{\"status\":0,\"id\":130,")) {

						try {
							// The single profile is read from content.user_info, which is a
							// different layout from the list reply that parseJson2UserInfoList
							// handles.
							JSONObject contentJson = new JSONObject(str_ok).optJSONObject("content");
							JSONObject jsonObject = contentJson.optJSONObject("user_info");
							// The parsed bean is stored with saveUserInfo (third argument false)
							// before onSuccess, so the local table is current when the callback
							// runs.
							UserInfoBean userInfoBean = MessageHelper.parseJson2UserInfo(mContext, jsonObject);
							// 保存user对象至数据库
							UserInfoDbUtil.saveUserInfo(mContext, userInfoBean, false);
							if (callBack != null) {
								callBack.onSuccess(userInfoBean);
							}
						} catch (JSONException e) {

							// A JSONException is only printed. Neither onSuccess nor onFailure
							// follows, so the caller hears nothing for a malformed success body.
							e.printStackTrace();
						}

					} else {
						if (callBack != null) {
							// This method reports failure as the Integer 3, not null, so handlers
							// shared with getUserInfosFromServer have to accept both payload
							// types.
							callBack.onFailure(3);
						}
					}

				}

				@Override
				public void hcpo_error() {
					if (callBack != null) {
						// A transport error also reports 3, so callers cannot tell a rejected
						// request from a lost connection.
						callBack.onFailure(3);
					}
				}
			});
		}
	}

	/**
	 * 
	 * @param context
	 * @param tipOffUserId
	 *            举报人id
	 * @param sendUserId
	 *            被举报人id
	 * @param channelId
	 *            频道id
	 * @param main_uuid
	 *            主贴id
	 * @param uuid
	 *            消息id
	 * @param name_type
	 *            举报原因
	 * @param type
	 * @param callBack
	 */
	public static void newTipOffMessage(final Context context, String tipOffUserId, String sendUserId, String channelId, final String main_uuid, final String uuid, String name_type, String type, final AsyncTaskCallback callBack) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// report_src_userid is the reporting user and report_dst_userid the author of the reported
		// post. Both are passed in by the caller, not read from UserInfoBean.
		requestparams.put("report_src_userid", tipOffUserId);
		requestparams.put("report_dst_userid", sendUserId);
		requestparams.put("channel_id", channelId);
		requestparams.put("main_uuid", main_uuid);
		requestparams.put("uuid", uuid);
		// reason_id is always sent as "1". The caller's name_type travels as the free-text reason,
		// and type is forwarded unchanged.
		requestparams.put("reason_id", "1");
		requestparams.put("reason", name_type);
		requestparams.put("type", type);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_REPOR_MESSAGE_1116), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// On success onSuccess receives the raw reply. The local update below sits inside
				// the callBack null check, so it runs only when a callback was supplied.
				if (str_ok.trim().contains("{\"status\":0,\"id\":1116,")) {
					if (callBack != null) {
						callBack.onSuccess(str_ok);

						// When main_uuid equals uuid the reported item is the main post itself,
						// and the user's own channel data is updated with code 5. Otherwise the
						// item is a reply, and the collection/topic record is updated with
						// arguments 1 and 5. For example, main "a" with uuid "a" takes the first
						// branch, and main "a" with uuid "b" takes the second.
						if (main_uuid.equals(uuid)) {
							MyselfDataHelper.updateMyselfChannelDbData(context, uuid, 5);
						} else {
							MyselfDataHelper.updateCollectionorTopic(context, uuid, 1, 5);

						}
					}

				} else {
					if (callBack != null) {
						// Sub-codes 1116.1 to 1116.3 each map to their own AppErrorCode, and any
						// other reply gives null. The comma after each sub-code means "1116.1,"
						// cannot match a reply id such as 1116.10.
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1116.1,")) {// 频道id与贴id参数为空
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNELID_OR_MAIN_MSGID_IS_NULL_7);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1116.2,")) {// 频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1116.3,")) {// 频道贴不存在
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callBack.onFailure(null);
						}
					}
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

	/**
	 * 上传用户扫描频道的历史
	 * 
	 * @param userIdMySelf
	 * @param channelId
	 */
	public static void commitUserScanChannelHistory(String userIdMySelf, String channelId) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Only the user and channel ids are posted, and the method offers no way to learn the
		// outcome.
		requestparams.put("userid", userIdMySelf);
		requestparams.put("channel_id", channelId);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_SCAN_CHANNEL_HISTORY_1105), requestparams, new i_http_client_post_ok() {

			// Both handlers are empty, so neither the server's answer nor a transport failure has
			// any effect.
			@Override
			public void hcpo_ok(String str_ok) {

			}

			@Override
			public void hcpo_error() {

			}
		});
	}

	/**
	 * 删除自己创建的消息贴
	 */
	public static void delelteMessageTopic(final Activity activity, final String uuId, int message_type, String channel_server_id, final AsyncTaskCallback callBack) {
		// The dialog is only fetched here. Both handlers dismiss it when dialogIsShowIng reports
		// it visible, so it closes on success, on a server error and on a transport error alike.
		final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog(activity);
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("uuid", uuId);
		// message_type goes as an int and channel_server_id names the channel server. userid is
		// always the current user, and the server's 1117.3 reply means that user is not the post's
		// sender.
		requestparams.put("message_type", message_type);
		requestparams.put("channel_server_id", channel_server_id);
		requestparams.put("userid", UserInfoBean.getUserId(activity));

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_DELETE_MESSAGE_1117), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// The dialog is closed before the reply is inspected, so every outcome below
				// starts with it dismissed.
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}

				// 解析服务器返回字段
				if (str_ok.trim().contains("{\"status\":0,\"id\":1117,")) {
					//发送广播
					MyselfBroadcastHelper.deleteMessageBroadcast(activity, uuId);
					// The delete broadcast is sent before onSuccess, and both run before the local
					// rows are removed. Anything that reacts to either of them synchronously may
					// still find the post in the user's own channel table and in the
					// collection/topic table.
					callBack.onSuccess(str_ok);
					// 删除自己创建的数据
					MyselfChannelMsgDBlHelperImpl dbHelperImpl = new MyselfChannelMsgDBlHelperImpl();
					// A new MyselfChannelMsgDBlHelperImpl is created for each call. The local
					// delete keys on uuId alone, so every row stored under that uuid is affected.
					dbHelperImpl.deleteMyselfChannel(activity, uuId);
					// 删除我的收藏或者主题中的uuid
					CollectionOrTopicInfoDbUtil.deleteCollectionOrTopicUuid(activity, uuId);

				} else {
					if (callBack != null) {
						// The three known sub-codes map to user/channel missing (1), main post
						// missing (6) and sender mismatch (14), and any other reply gives null.
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1117.1,")) {// 频道Id或者用户id为空
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1117.2,")) {// 频道贴不存在
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1117.3,")) {// 发言人不一致，无法删贴
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MESSAGE_SENDID_ERROR_14);
						} else {
							callBack.onFailure(null);
						}
					}
				}
			}

			@Override
			public void hcpo_error() {
				// The dialog is closed on a transport error too, before the null failure is
				// reported.
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				if (callBack != null) {
					callBack.onFailure(null);
				}
			}
		});
	}

	/**
	 * 通过频道id获取单个频道bean
	 * 
	 */
	public static void getChannelBeanById(final Context context, final String channelId, String userId, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// did comes from DataUtils.getDid(context) and is sent with the user and channel ids, so
		// the server also sees the device.
		requestparams.put("userid", userId);
		requestparams.put("channel_id", channelId);
		requestparams.put("did", DataUtils.getDid(context));

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_SCAN_GET_CHANNELBEAN_1107), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				WeLog.i("Wind", "get group info 117", str_ok);
				// The reply must carry the exact prefix for command 1107 and status 0. Everything
				// else goes to the sub-code mapping below.
				if (str_ok.trim().contains("{\"status\":0,\"id\":1107,")) {

					// 解析服务器返回字段
					ChannelBean channelBean = SubscrubeJson.parseSingleChannelBean(context, str_ok);
					// A null bean means the body had the success prefix but SubscrubeJson could
					// not produce a channel. That case is reported as channel-not-exist (5), not
					// as a generic failure.
					if (channelBean != null) {
						
						//put red tips into local data
						String key = "group_" + channelId;
						// The red-tip flag is cached under "group_" plus the channel id and stored
						// as text. For example, channel "42" with getIsRedTips() equal to 1 stores
						// "1" under "group_42".
						c_preference.set(context, key, ""+channelBean.getIsRedTips());
						// 保存当前扫描频道
						ChannelInfoDbUtil.saveChannelInfo(context, channelBean);
						// 已关注时保存关注关系
						if (channelBean.getStatue() == 1) {
							// A relation row (current user, status, channel id, unread count) is
							// written only when getStatue() is 1. Any other status leaves the
							// relation table untouched here.
							ChannelRelatDbUtil.saveChannelRelation(context, UserInfoBean.getUserId(context), channelBean.getStatue(), channelBean.getChannelId(), channelBean.getUnReadNumbers());
						}

						// This success path calls callBack without a null check, so a non-null
						// callback is needed whenever the server answers 1107 with status 0.
						callBack.onSuccess(channelBean);
					} else {
						callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
					}
				} else {
					if (callBack != null) {
						// 1107.1 maps to user-not-exist (4) and 1107.2 to channel-not-exist (5),
						// and other replies give null.
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1107.1,")) {// 用户不存在
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_USERID_NOT_EXIT_4);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1107.2,")) {// 当前频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else {
							callBack.onFailure(null);
						}

					}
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

	/**
	 * 发送消息到服务器
	 * 
	 * @param context
	 * @param cMessageInfo
	 */
	public static void sendMsgToSvr(final Context context, final ChannelMessageInfo cMessageInfo) {

		// Everything from building the detail to posting runs inside one try. An exception before
		// the post is only printed, and no DB update or broadcast follows.
		try {
			// The DB helper and the converted detail are final so the reply handlers can update
			// the same objects once the server answers.
			final ChannelMsgDBlHelperImpl msgDBlHelperImpl = new ChannelMsgDBlHelperImpl();
			// convertChannelInfoToChannelDetail produces the row form whose send status is written
			// back on every outcome below.
			final ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, cMessageInfo);
			// 请求参数
			String str_message_send = cMessageInfo.getUuid() + "____" + cMessageInfo.getSendUserId() + "____" + cMessageInfo.getServerHostId() + "____" + cMessageInfo.getCategoryId() + "____" + cMessageInfo.getChannelId() + "____"
					+ cMessageInfo.getMainUuid() + "____" + cMessageInfo.getMessageType() + "____" + cMessageInfo.getContentType() + "____" + cMessageInfo.getJsonContent();

			// v_message is one string of nine fields joined by four underscores, in this order:
			// uuid, sender, host, category, channel, main uuid, message type, content type and
			// JSON content. For example, "u1", "7", "h", "c", "9", "m", 1, 0 and "{}" become
			// "u1____7____h____c____9____m____1____0____{}".
			HashMap<String, Object> reqParams = new HashMap<String, Object>();
			reqParams.put("v_message", str_message_send);
			// again_edit=1 is added only when the detail's edit time is positive. A message that
			// was never edited omits the key entirely.
			if (messageDetail.getEditTime() > 0) {
				reqParams.put("again_edit", 1);
			}

			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_SEND_MSG_1200), reqParams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String str_ok) {
					WeLog.log_print("tony", "send  Msg    OK ");
					// The pending-queue entry is removed for every reply before it is classified.
					// Replies are then checked in order: muted (1200.4), success, deleted channel
					// or topic (1200.6, which only sends a delete broadcast and leaves the stored
					// send status as it was), and anything else through dealWithSendMsgFailed.
					if (cMessageInfo != null) {
						// 如果返回成功，则移除 等待时间队列中的数据
						MessagePostServices.removeMsgFromHttp(cMessageInfo.getUuid());

						// 服务器返回禁言
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1200.4")) {
							// A muted sender gets status -1 in memory and in the table, and a
							// shut-up broadcast carrying HTTP_ERROR_CODE_DENIED_USER_8 goes out
							// instead of the generic failure broadcast.
							messageDetail.setSendStatus(-1);
							msgDBlHelperImpl.updateChannelMessageSendStatus(context, cMessageInfo.getUuid(), messageDetail, -1);
							SendMsgBroadcastHelper.sendMsgToSvrShutUpBroadcast(context, cMessageInfo.getUuid(), cMessageInfo.getMainUuid(), AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8, cMessageInfo.getMessageType(), cMessageInfo.getContentType());
						}
						// 处理成功
						else if (str_ok.trim().contains("{\"status\":0,\"id\":1200")) {
							// The success prefix here ends at 1200 without a comma, so any
							// status-0 reply whose id starts with 1200 takes this branch. Task
							// data under content, when present, is applied by ResolveTaskInfo
							// before the status is stored.
							try {
								JSONObject josnContent = new JSONObject(str_ok);
								JSONObject contentJson = josnContent.optJSONObject("content");

								// 解析返回的任务状态的数据
								if (contentJson != null) {
									MessageHelper.ResolveTaskInfo(context, contentJson);
								}

								// Status 0 is written to the detail and the table before the OK
								// broadcast, which also carries the raw reply, so receivers read
								// an updated row.
								messageDetail.setSendStatus(0);
								msgDBlHelperImpl.updateChannelMessageSendStatus(context, cMessageInfo.getUuid(), messageDetail, 0);
								SendMsgBroadcastHelper.sendMsgToSvrOKBroadcast(context, cMessageInfo.getUuid(), cMessageInfo.getMainUuid(), cMessageInfo.getMessageType(), str_ok, cMessageInfo.getContentType());
							} catch (Exception e) {
								// A parse failure in the success branch is only printed. No status
								// is stored and no broadcast is sent, and the queue entry was
								// already removed above.
								e.printStackTrace();
							}
						}
						// 频道或者主题已被删除
						else if (str_ok.trim().contains("{\"status\":-1,\"id\":1200.6")) {
							// 发送广播
							MyselfBroadcastHelper.deleteMessageBroadcast(context, cMessageInfo.getUuid());
						} else {
							// 处理发送消息失败的情况
							dealWithSendMsgFailed(context, cMessageInfo, messageDetail, msgDBlHelperImpl, "");
						}
					}
				}

				@Override
				public void hcpo_error() {
					// A transport error is handled like an unrecognised reply:
					// dealWithSendMsgFailed stores -1, clears the queue entry and broadcasts
					// failure with an empty error code.
					WeLog.log_print("tony", "send  Msg    Error ");
					// 处理发送消息失败的情况
					dealWithSendMsgFailed(context, cMessageInfo, messageDetail, msgDBlHelperImpl, "");
				}
			});

		} catch (Exception e) {
			// Only exceptions raised before or during the post call land here. Failures inside the
			// reply handlers are handled there.
			e.printStackTrace();
		}

	}

	/**
	 * 发送@消息到服务器
	 * 
	 * @param context
	 * @param cMessageInfo
	 * @param atUserId
	 */
	public static void sendAtMsgToSvr(final Context context, final ChannelMessageInfo cMessageInfo, final String atUserId) {

		try {
			// Same flow as sendMsgToSvr but for command 1210, with atUserId added to the request.
			final ChannelMsgDBlHelperImpl dBlHelperImpl = new ChannelMsgDBlHelperImpl();
			final ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, cMessageInfo);
			// 请求参数 发送的消息可能会带 特殊字符 需要进行过滤
			if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
				// Special characters are filtered from the detail's text. That detail is what
				// updateChannelMessageSendStatus later writes locally, while v_message below is
				// built from cMessageInfo.getJsonContent().
				messageDetail.setMessageText(StringUtil.replaceAllSpecialChar(messageDetail.getMessageText()));
			}

			String str_message_send = cMessageInfo.getUuid() + "____" + cMessageInfo.getSendUserId() + "____" + cMessageInfo.getServerHostId() + "____" + cMessageInfo.getCategoryId() + "____" + cMessageInfo.getChannelId() + "____"
					+ cMessageInfo.getMainUuid() + "____" + cMessageInfo.getMessageType() + "____" + cMessageInfo.getContentType() + "____" + cMessageInfo.getJsonContent();

			HashMap<String, Object> reqParams = new HashMap<String, Object>();
			// userid carries atUserId; the sender's own id travels inside v_message. No again_edit
			// flag is sent for this command.
			reqParams.put("userid", atUserId);
			reqParams.put("v_message", str_message_send);

			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_SEND_AT_MSG_1210), reqParams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String str_ok) {

					WeLog.log_print("tony", "send   AtMsg    OK  ");
					// The order of checks is muted (1210.4), success (prefix without a trailing
					// comma), then everything else as failure. Unlike sendMsgToSvr there is no
					// deleted-channel branch, so that reply ends as a generic failure.
					if (cMessageInfo != null) {
						// 如果返回成功，则移除 等待时间队列中的数据
						MessagePostServices.removeMsgFromHttp(cMessageInfo.getUuid());

						// 服务器返回禁言
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1210.4")) {
							// The muted path stores -1 and sends the shut-up broadcast but skips
							// dealWithSendMsgFailed; the queue entry was already removed above.
							messageDetail.setSendStatus(-1);
							dBlHelperImpl.updateChannelMessageSendStatus(context, cMessageInfo.getUuid(), messageDetail, -1);
							SendMsgBroadcastHelper.sendMsgToSvrShutUpBroadcast(context, cMessageInfo.getUuid(), cMessageInfo.getMainUuid(), AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8, cMessageInfo.getMessageType(), cMessageInfo.getContentType());
						}
						// 处理成功
						else if (str_ok.trim().contains("{\"status\":0,\"id\":1210")) {
							try {
								JSONObject josnContent = new JSONObject(str_ok);
								JSONObject contentJson = josnContent.optJSONObject("content");

								// 解析返回的任务状态的数据
								if (contentJson != null) {
									MessageHelper.ResolveTaskInfo(context, contentJson);
								}

								messageDetail.setSendStatus(0);
								// The stored send status becomes 0 before the OK broadcast, which
								// carries the raw reply and the content type.
								dBlHelperImpl.updateChannelMessageSendStatus(context, cMessageInfo.getUuid(), messageDetail, 0);
								SendMsgBroadcastHelper.sendMsgToSvrOKBroadcast(context, cMessageInfo.getUuid(), cMessageInfo.getMainUuid(), cMessageInfo.getMessageType(), str_ok, cMessageInfo.getContentType());

							} catch (Exception e) {

								// As in sendMsgToSvr, a parse error leaves the row's status
								// unchanged and sends no broadcast.
								e.printStackTrace();
							}
						} else {
							// 处理发送消息失败的情况
							dealWithSendMsgFailed(context, cMessageInfo, messageDetail, dBlHelperImpl, "");
						}
					}

				}

				@Override
				public void hcpo_error() {

					WeLog.log_print("tony", "send   AtMsg    Error  ");
					// 处理发送消息失败的情况
					dealWithSendMsgFailed(context, cMessageInfo, messageDetail, dBlHelperImpl, "");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送问答消息到服务器
	 * 
	 * @param context
	 * @param cMessageInfo
	 */
	public static void sendQAMsgToSvr(final Context context, final ChannelMessageInfo cMessageInfo) {

		try {
			// Question-and-answer posts use command 1217 and share the helper, the conversion and
			// the special-character filtering with sendAtMsgToSvr.
			final ChannelMsgDBlHelperImpl msgDBlHelperImpl = new ChannelMsgDBlHelperImpl();
			final ChannelMessageDetail messageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, cMessageInfo);
			// 请求参数 发送的消息可能会带 特殊字符 需要进行过滤
			if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
				// The filtered text is written only to the local detail. The request body still
				// comes from cMessageInfo.
				messageDetail.setMessageText(StringUtil.replaceAllSpecialChar(messageDetail.getMessageText()));
			}

			String str_message_send = cMessageInfo.getUuid() + "____" + cMessageInfo.getSendUserId() + "____" + cMessageInfo.getServerHostId() + "____" + cMessageInfo.getCategoryId() + "____" + cMessageInfo.getChannelId() + "____"
					+ cMessageInfo.getMainUuid() + "____" + cMessageInfo.getMessageType() + "____" + cMessageInfo.getContentType() + "____" + cMessageInfo.getJsonContent();

			HashMap<String, Object> reqParams = new HashMap<String, Object>();
			// Only v_message is posted. There is no at-user id and no again_edit flag for this
			// command.
			reqParams.put("v_message", str_message_send);

			// Unlike the other two senders, this one passes specific AppErrorCode values to
			// dealWithSendMsgFailed, so the failure broadcast carries a reason: 1217.1 for empty
			// parameters and 1217.3 for too few coins.
			String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_SEND_QA_MAIN_MSG_1217);
			HttpExecutor.httpsPost(null, url, reqParams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String str_ok) {
					WeLog.log_print("tony", "send  Msg    OK ");
					// The queue entry is removed before classification, as in the other senders.
					if (cMessageInfo != null) {
						// 如果返回成功，则移除 等待时间队列中的数据
						MessagePostServices.removeMsgFromHttp(cMessageInfo.getUuid());

						// 处理成功
						if (str_ok.trim().contains("{\"status\":0,\"id\":1217,")) {
							// Here the success prefix ends with a comma, so sub-codes such as
							// 1217.1 can never fall into this branch.
							try {
								JSONObject josnContent = new JSONObject(str_ok);
								JSONObject contentJson = josnContent.optJSONObject("content");

								// 解析返回的任务状态的数据
								if (contentJson != null) {
									MessageHelper.ResolveTaskInfo(context, contentJson);
								}

								// Status 0 is stored before the OK broadcast, after any task data
								// from content has been applied.
								messageDetail.setSendStatus(0);
								msgDBlHelperImpl.updateChannelMessageSendStatus(context, cMessageInfo.getUuid(), messageDetail, 0);
								SendMsgBroadcastHelper.sendMsgToSvrOKBroadcast(context, cMessageInfo.getUuid(), cMessageInfo.getMainUuid(), cMessageInfo.getMessageType(), str_ok, cMessageInfo.getContentType());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						else if (str_ok.trim().contains("{\"status\":-1,\"id\":1217.1")) {
							// 参数为空，处理发送消息失败的情况
							dealWithSendMsgFailed(context, cMessageInfo, messageDetail, msgDBlHelperImpl, AppErrorCode.HTTP_ERROR_CODE_PARAMETER_EMPTY_11);

						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1217.2")) {
							// 被禁言
							messageDetail.setSendStatus(-1);
							// 1217.2 is the muted case. It stores -1 and sends the shut-up
							// broadcast with HTTP_ERROR_CODE_DENIED_USER_8 rather than going
							// through dealWithSendMsgFailed.
							msgDBlHelperImpl.updateChannelMessageSendStatus(context, cMessageInfo.getUuid(), messageDetail, -1);
							SendMsgBroadcastHelper.sendMsgToSvrShutUpBroadcast(context, cMessageInfo.getUuid(), cMessageInfo.getMainUuid(), AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8, cMessageInfo.getMessageType(), cMessageInfo.getContentType());

						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1217.3")) {
							// 发帖币不够，处理发送消息失败的情况
							dealWithSendMsgFailed(context, cMessageInfo, messageDetail, msgDBlHelperImpl, AppErrorCode.HTTP_ERROR_CODE_COINS_NOT_ENOUGH_10);
						} else {

							// 处理发送消息失败的情况
							dealWithSendMsgFailed(context, cMessageInfo, messageDetail, msgDBlHelperImpl, "");
						}
					}
				}

				@Override
				public void hcpo_error() {
					WeLog.log_print("tony", "send  Msg    Error ");
					// On a transport error the failure is broadcast with an empty code, so the UI
					// cannot tell it from an unrecognised reply.
					if (cMessageInfo != null) {
						// 处理发送消息失败的情况
						dealWithSendMsgFailed(context, cMessageInfo, messageDetail, msgDBlHelperImpl, "");
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存发送失败的消息 发送广播
	 * @param context
	 * @param cMessageInfo
	 * @param messageDetail
	 * @param msgDBlHelperImpl
	 * @param str 错误码
	 */
	public static void dealWithSendMsgFailed(Context context, ChannelMessageInfo cMessageInfo, ChannelMessageDetail messageDetail, ChannelMsgDBlHelperImpl msgDBlHelperImpl, String str) {
		
		// With a null cMessageInfo nothing happens: no status update, no queue removal, no
		// broadcast. Otherwise messageDetail and msgDBlHelperImpl have to be non-null.
		if (cMessageInfo != null) {
			// The in-memory detail is set to -1 before the DB update so the object written and the
			// object held by the caller agree.
			messageDetail.setSendStatus(-1);
			msgDBlHelperImpl.updateChannelMessageSendStatus(context, cMessageInfo.getUuid(), messageDetail, -1);
			// 如果返回失败（超时），则移除 等待时间队列中的数据
			MessagePostServices.removeMsgFromHttp(cMessageInfo.getUuid());
			// str becomes the broadcast's error code: an empty string for generic failures, or an
			// AppErrorCode value such as the empty-parameter or coins codes from sendQAMsgToSvr.
			SendMsgBroadcastHelper.sendMsgToSvrFailedBroadcast(context, cMessageInfo.getUuid(), cMessageInfo.getMainUuid(),cMessageInfo.getMessageType(),str,cMessageInfo.getContentType());
		}
	}

	/**
	 * 根据请求参数 返回指定频道 一定数量的 历史消息列表
	 * 
	 * @param userId
	 * @param channelServerId
	 * @param serverHostId
	 * @param requestNo
	 * @param pageNum
	 * @param isLookAll
	 */
	public static void getChannelMainMessagList(String userId, String channelServerId, String serverHostId, String requestNo, int pageNum, boolean isLookAll, final AsyncTaskCallback callBack) {
		// A null or empty requestNo is replaced by "0" before it is sent as uuid. For example,
		// null sends "0" and "abc" sends "abc".
		requestNo = TextUtils.isEmpty(requestNo) ? "0" : requestNo;
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("userid", userId);
		requestparams.put("channelId", channelServerId);
		requestparams.put("serverHostId", serverHostId);
		// isLookAll is sent as channel_user_join_flag 1 when true and 0 when false.
		requestparams.put("channel_user_join_flag", isLookAll ? 1 : 0);
		requestparams.put("uuid", requestNo);
		requestparams.put("page_size", pageNum);
		// get_full_msg_reply "no" is what separates this listing from getChannelReplyMessagList,
		// which posts to the same command 1201 with "yes".
		requestparams.put("get_full_msg_reply", "no");
		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_CHANNEL_MSG_LIST_1201), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1201,")) {
					if (callBack != null) {
						// The raw reply goes to the callback unparsed, and nothing is stored
						// locally by this method.
						callBack.onSuccess(str_ok);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						// 1201.1 maps to user/channel missing (1) and 1201.2 to channel-not-exist
						// (5), and any other failure gives null.
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1201.1,")) {
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1201.2,")) {
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else {
							callBack.onFailure(null);
						}

					}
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

	/**
	 * 热门主题(有贴子互动过的，按时间排序)
	 * 
	 * @param userId
	 * @param channelId
	 * @param serverHostId
	 * @param requestNo
	 * @param pageNum
	 * @param hotPageSize
	 */
	public static void getChannelMainMessagListByInteractTime(String userId, String channelId, String serverHostId, int requestNo, int pageNum, int hotPageSize, final AsyncTaskCallback callBack) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Same command 1201 as the main listing, but paged by page number with an extra
		// hot_page_size, and without channel_user_join_flag or get_full_msg_reply.
		requestparams.put("serverHostId", serverHostId);
		requestparams.put("channelId", channelId);
		requestparams.put("userid", userId);
		requestparams.put("page_size", pageNum);
		requestparams.put("page", requestNo);
		requestparams.put("hot_page_size", hotPageSize);

		// start is taken before posting so the success handler can log the round trip in
		// milliseconds.
		final long start = System.currentTimeMillis();
		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_CHANNEL_MSG_LIST_1201), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				WeLog.log_print("tony", "getChannelMainMessagListByInteractTime   time = " + (System.currentTimeMillis() - start));
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1201,")) {
					if (callBack != null) {
						// Success returns the raw reply, and the failure mapping below is the same
						// as in getChannelMainMessagList.
						callBack.onSuccess(str_ok);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1201.1,")) {
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1201.2,")) {
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else {
							callBack.onFailure(null);
						}

					}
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

	/**
	 * 获取单条主贴数据
	 * 
	 * @param context
	 * @param serverId
	 * @param uuid
	 * @param callback
	 */
	public static void getSingleChannelMainMsg(final Context context, String serverId, String channelId, String uuid, final String userId, final int pageNum, final AsyncTaskCallback callback) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Command 1201 is called with only host, channel, uuid and user, and the reply is used
		// without checking its status prefix.
		requestparams.put("serverHostId", serverId);
		requestparams.put("channelId", channelId);
		requestparams.put("uuid", uuid);
		requestparams.put("userid", userId);
		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_CHANNEL_MSG_LIST_1201), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// The whole body is parsed into a list with userId, whatever status the server
				// returned, and that list drives the three steps below.
				List<ChannelMessageInfo> channelMessageInfos = MessageHelper.parseJson2ChannelMessageInfoList(str_ok, userId);

				// 获取需要同步的用户数据
				final String shoudDownUserIds = MessageHelper.getUserIdsByListChannelMessageInfo(context, channelMessageInfos);

				// 同步用户数据
				MessageHttpHelper.getUserInfosFromServer(context, userId, shoudDownUserIds, null);

				ChannelMsgDBlHelperImpl dbHelperImpl = new ChannelMsgDBlHelperImpl();
				// The whole parsed list is stored along with pageNum before any callback fires.
				dbHelperImpl.saveChannelMsgInfoList(context, channelMessageInfos, pageNum);

				// onSuccess fires once for each main message found, not once per call. A reply
				// holding two main posts calls it twice, and one holding none never calls it.
				for (int i = 0; i < channelMessageInfos.size(); i++) {
					if (MsgUtils.isMainMessage(channelMessageInfos.get(i).getMessageType())) {
						ChannelMessageInfo cMessageInfoMain = channelMessageInfos.get(i);
						callback.onSuccess(cMessageInfoMain);
					}
				}

			}

			@Override
			public void hcpo_error() {
				// A transport error reports null, and callback has to be non-null on both paths of
				// this method.
				callback.onFailure(null);
			}
		});
	}

	/**
	 * 根据请求参数 返回指定频道 一定数量历史消息回复列表
	 * 
	 * @param userId
	 * @param mainUuId
	 *            消息列表条目的id
	 * @param channelServerId
	 * @param serverHostId
	 */
	public static void getChannelReplyMessagList(String userId, String mainUuId, String channelServerId, String serverHostId, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// channel_user_join_flag is fixed at 0 and get_full_msg_reply at "yes"; uuid is the main
		// post whose replies are wanted.
		requestparams.put("userid", userId);
		requestparams.put("channelId", channelServerId);
		requestparams.put("serverHostId", serverHostId);
		requestparams.put("channel_user_join_flag", 0);
		requestparams.put("uuid", mainUuId);
		requestparams.put("get_full_msg_reply", "yes");

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_CHANNEL_MSG_LIST_1201), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1201,")) {

					if (callBack != null) {
						// Success hands the raw reply to the callback. Nothing is parsed or stored
						// here.
						callBack.onSuccess(str_ok);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						// Every server error, whatever its sub-code, becomes a null failure for
						// this listing.
						callBack.onFailure(null);
					}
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

	/**
	 * 提交浏览数
	 * 
	 * @param userNo
	 * @param serverNo
	 * @param serverHostno
	 * @param did
	 * @param uuid
	 * @param callBack
	 */
	public static void addMessageScanNums(String userNo, String serverNo, String serverHostno, String did, String uuid, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// The view count is posted with the caller's user id and did; nothing is read from
		// UserInfoBean here.
		requestparams.put("userid", userNo);
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("did", did);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_ADD_SCAN_NUMS_1202), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1202,")) {
					if (callBack != null) {
						callBack.onSuccess(str_ok);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {

						if (str_ok.trim().contains("{\"status\":-1,\"id\":1202.1,")) {// 用户不存在
							// 1202.1 to 1202.3 map to codes 1, 5 and 6, and any other reply gives
							// null.
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1202.2,")) {// 频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1202.3,")) {// 主贴已被删除
							// A deleted main post is also logged with the full reply before code 6
							// is reported.
							Log.d("tony", "addMessageScanNums  主贴已被删除    str_ok =" + str_ok.trim());
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callBack.onFailure(null);
						}

					}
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

	/**
	 * 提交用户单击主贴赞
	 * 
	 * @param context
	 * @param userNo
	 * @param serverNo
	 * @param serverHostno
	 * @param uuid
	 * @param callBack
	 */
	public static void commitUserClickPraise(final Context context, String userNo, String serverNo, String serverHostno, final String uuid, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// userid comes from UserInfoBean for the current user, with the channel, host and post
		// uuid from the arguments.
		requestparams.put("userid", UserInfoBean.getUserId(context));
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_ADD_ZAN_NUMS_1220), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1220,")) {
					if (callBack != null) {

						// On success, task data in the reply is applied first, then onSuccess
						// runs, then the user's own channel data gets code 1 and the
						// collection/topic record gets arguments 0 and 1. All of this happens only
						// when callBack is non-null.
						MessageHelper.updateTaskData(context, str_ok);
						callBack.onSuccess(str_ok);
						// 点赞收藏 取消点赞收藏
						MyselfDataHelper.updateMyselfChannelDbData(context, uuid, 1);
						MyselfDataHelper.updateCollectionorTopic(context, uuid, 0, 1);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1220.1,")) {// 用户id缺失
							// Failures are RelationHttpError objects with a number and a localized
							// text: 3.0 for a missing user id or an unknown reply, 5.0 for a
							// deleted channel, 6.0 for a deleted topic.
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1220.2,")) {// 频道已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(5.0, context.getResources().getString(R.string.channel_maybe_delete)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1220.3,")) {// 主题已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(6.0, context.getResources().getString(R.string.topic_maybe_delete)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1220.4,")) {// 已点赞
							// An existing like gives -1.0 with a fixed text instead of a resource
							// string.
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(-1.0, "你已经赞过"));
						} else {
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (callBack != null) {
					// A transport error is 3.0 with the time-out text, which differs from the
					// server-error text used for code 3.0 above.
					callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_time_out)));
				}
			}
		});
	}

	/**
	 * 提交用户单击主贴取消赞
	 * 
	 * @param context
	 * @param userNo
	 * @param serverNo
	 * @param serverHostno
	 * @param uuid
	 * @param callBack
	 */
	public static void commitUserCancelPraise(final Context context, String userNo, String serverNo, String serverHostno, final String uuid, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Mirror of commitUserClickPraise for command 1221. No task data is applied.
		requestparams.put("userid", UserInfoBean.getUserId(context));
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_REDUCE_ZAN_NUMS_1221), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1221,")) {
					if (callBack != null) {
						// 删除点赞收藏 取消删除点赞收藏
						callBack.onSuccess(str_ok);
						// After onSuccess, the user's own channel data gets code 2 and the
						// collection/topic record gets arguments 1 and 2, still inside the
						// callBack check.
						MyselfDataHelper.updateMyselfChannelDbData(context, uuid, 2);
						MyselfDataHelper.updateCollectionorTopic(context, uuid, 1, 2);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1221.1,")) {// 用户id缺失)
							// The sub-code mapping is the same as for the like call, minus the
							// already-liked case.
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1221.2,")) {// 频道已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(5.0, context.getResources().getString(R.string.channel_maybe_delete)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1221.3,")) {// 主题已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(6.0, context.getResources().getString(R.string.topic_maybe_delete)));
						} else {
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (callBack != null) {
					callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_time_out)));
				}
			}
		});
	}

	/**
	 * 提交用户单击回复贴赞
	 * 
	 * @param context
	 * @param userNo
	 * @param serverNo
	 * @param serverHostno
	 * @param uuid
	 * @param callBack
	 */
	public static void commitUserClickReplyPraise(final Context context, String userNo, String serverNo, String serverHostno, final String uuid, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Reply likes use command 1222 with the same request fields as main-post likes.
		requestparams.put("userid", UserInfoBean.getUserId(context));
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_ADD_REPLY_ZAN_NUMS_1222), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1222,")) {
					if (callBack != null) {

						// On success, task data is applied before onSuccess. Only the
						// collection/topic record is then updated, with arguments 1 and 1; the
						// user's own channel data is left alone.
						MessageHelper.updateTaskData(context, str_ok);
						callBack.onSuccess(str_ok);
						// 添加点赞收藏
						MyselfDataHelper.updateCollectionorTopic(context, uuid, 1, 1);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {

						if (str_ok.trim().contains("{\"status\":-1,\"id\":1222.1,")) {// 用户id缺失)
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1222.2,")) {// 频道已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(5.0, context.getResources().getString(R.string.channel_maybe_delete)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1222.3,")) {// 主题已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(6.0, context.getResources().getString(R.string.topic_maybe_delete)));

						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1222.4,")) {// 回复消息已点赞
							// An existing reply like gives -1.0 with its own fixed text.
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(-1.0, "你已经赞过该回复"));
						} else {
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (callBack != null) {

					callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_time_out)));
				}
			}
		});
	}

	/**
	 * 提交用户取消单击回复贴赞
	 * 
	 * @param context
	 * @param userNo
	 * @param serverNo
	 * @param serverHostno
	 * @param uuid
	 * @param callBack
	 */
	public static void commitUserCancelReplyPraise(final Context context, String userNo, String serverNo, String serverHostno, final String uuid, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Cancelling a reply like posts to command 1223 with the same fields.
		requestparams.put("userid", UserInfoBean.getUserId(context));
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_REDUCE_REPLY_ZAN_NUMS_1223), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1223,")) {
					if (callBack != null) {
						// 删除点赞收藏
						callBack.onSuccess(str_ok);
						// After onSuccess the collection/topic record gets arguments 1 and 2, the
						// same values commitUserCancelPraise uses.
						MyselfDataHelper.updateCollectionorTopic(context, uuid, 1, 2);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1223.1,")) {// 用户id缺失)
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1223.2,")) {// 频道已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(5.0, context.getResources().getString(R.string.channel_maybe_delete)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1223.3,")) {// 主题已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(6.0, context.getResources().getString(R.string.topic_maybe_delete)));
						} else {
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (callBack != null) {
					callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_time_out)));
				}
			}
		});
	}

	/**
	 * 提交用户单击主贴爱心
	 * 
	 * @param activity
	 * @param userNo
	 * @param serverNo
	 * @param serverHostno
	 * @param uuid
	 * @param callBack
	 */
	public static void commitUserClickLove(Activity activity, String userNo, String serverNo, String serverHostno, String uuid, final AsyncTaskCallback callBack) {
		// The love calls report AppErrorCode values rather than RelationHttpError, and close the
		// loading dialog on every path.
		final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog(activity);
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("userid", UserInfoBean.getUserId(activity));
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_ADD_LOVE_NUMS_1203), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1203,")) {
					if (callBack != null) {

						// After onSuccess, the user's own channel data gets code 3 and the
						// collection/topic record gets arguments 0 and 3.
						callBack.onSuccess(str_ok);
						// 添加赞
						MyselfDataHelper.updateMyselfChannelDbData(activity, uuid, 3);
						MyselfDataHelper.updateCollectionorTopic(activity, uuid, 0, 3);
					}
				} else {
					// 服务器返回异常

					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1203.1,")) {// 用户id缺失)
							// 1203.1 to 1203.3 map to codes 1, 5 and 6, and any other reply gives
							// null.
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);// 频道id/用户id只要有一项为空时，返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1203.2,")) {// 频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1203.3,")) {// 主题已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callBack.onFailure(null);
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				if (callBack != null) {
					callBack.onFailure(null);
				}
			}
		});
	}

	/**
	 * 提交用户单击回复贴爱心
	 * 
	 * @param activity
	 * @param serverNo
	 * @param serverHostno
	 * @param uuid
	 * @param callBack
	 */
	public static void commitUserClickReplyLove(Activity activity, String serverNo, String serverHostno, String uuid, final AsyncTaskCallback callBack) {
		// Reply love uses command 1224 and the same dialog handling as main-post love.
		final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog(activity);
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("userid", UserInfoBean.getUserId(activity));
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_ADD_REPLY_LOVE_NUMS_1224), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}

				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1224,")) {
					if (callBack != null) {

						callBack.onSuccess(str_ok);

						// Only the collection/topic record is updated, with arguments 1 and 3,
						// after onSuccess.
						MyselfDataHelper.updateCollectionorTopic(activity, uuid, 1, 3);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1224.1,")) {// 用户id缺失)
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);// 频道id/用户id只要有一项为空时，返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1224.2,")) {// 频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1224.3,")) {// 主题已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callBack.onFailure(null);
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				if (callBack != null) {
					callBack.onFailure(null);
				}
			}
		});
	}

	/**
	 * 提交用户取消回复贴爱心
	 * 
	 * @param activity
	 * @param serverNo
	 * @param serverHostno
	 * @param uuid
	 * @param callBack
	 */
	public static void commitUserCancelReplyLove(Activity activity, String serverNo, String serverHostno, String uuid, final AsyncTaskCallback callBack) {
		// Cancelling reply love uses command 1225 and also closes the dialog on every path.
		final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog(activity);
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("userid", UserInfoBean.getUserId(activity));
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_REDUCE_REPLY_LOVE_NUMS_1225), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}

				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1225,")) {
				    
					//发送广播
					MyselfBroadcastHelper.likeTopicDeleteBroadcast(activity, uuid);
					
					// The like-topic-delete broadcast has already gone out regardless of callBack.
					// The collection/topic record (arguments 1 and 4) is updated only when a
					// callback exists.
					if (callBack != null) {
						callBack.onSuccess(str_ok);
						MyselfDataHelper.updateCollectionorTopic(activity, uuid, 1, 4);
						
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1225.1,")) {// 用户id缺失)
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);// 频道id/用户id只要有一项为空时，返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1225.2,")) {// 频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1225.3,")) {// 主题已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callBack.onFailure(null);
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				if (callBack != null) {
					callBack.onFailure(null);
				}
			}
		});
	}

	/**
	 * 提交添加频道
	 * 
	 * @param context
	 * @param channelId
	 * @param serverHostno
	 * @param callBack
	 */
	public static void commitUserAddChannel(final Context context, final String channelId, String serverHostno, final AsyncTaskCallback callBack) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Following a channel posts the current user, channel and host to command 1204.
		requestparams.put("userid", UserInfoBean.getUserId(context));
		requestparams.put("channelId", channelId);
		requestparams.put("serverHostId", serverHostno);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_ADD_CHANNEL_1204), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1204,")) {
					// The add-relation broadcast sits inside the callBack check, so it is sent
					// only when a callback was supplied, and always before onSuccess.
					if (callBack != null) {
						//发送更新Fragment的消息
						SubscrubeBroadCastHelper.addRelationChannelBroadCast(context,channelId);
						callBack.onSuccess(str_ok);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1204.1,")) {// 用户id缺失)
							// 1204.1 and unknown replies give 3.0 with the server-error text, and
							// 1204.2 gives 5.0 with the channel-deleted text.
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1204.2,")) {// 频道已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(5.0, context.getResources().getString(R.string.channel_maybe_delete)));
						} else {
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (callBack != null) {
					callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_time_out)));
				}
			}
		});
	}

	/**
	 * 取消关注
	 * 
	 * @param context
	 * @param serverId
	 * @param channelId
	 * @param callBack
	 */
	public static void cancelFocuseChannel(final Context context, String serverId, final String channelId, final AsyncTaskCallback callBack) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Unfollowing posts the same three fields to command 1205.
		requestparams.put("userid", UserInfoBean.getUserId(context));
		requestparams.put("serverHostId", serverId);
		requestparams.put("channelId", channelId);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_DELETE_CHANNEL_1205), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1205,")) {
				    //发送更新Fragment的消息
					SubscrubeBroadCastHelper.deleteChannelBroadCast(context,channelId);
					// The delete broadcast is sent before onSuccess, which receives the channel id
					// rather than the reply. callBack has to be non-null on this path.
					callBack.onSuccess(channelId);
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1205.1,")) {// 用户id缺失)
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1205.2,")) {// 频道已被删除
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(5.0, context.getResources().getString(R.string.channel_maybe_delete)));
						} else {
							callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_server)));
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (callBack != null) {
					callBack.onFailure(new RelationHttpHelper.RelationHttpError(3.0, context.getResources().getString(R.string.comm_error_time_out)));
				}
			}
		});
	}

	/**
	 * 提交用户取消爱心
	 * 
	 * @param activity
	 * @param userNo
	 * @param serverNo
	 * @param serverHostno
	 * @param uuid
	 * @param callBack
	 */
	public static void commitUserCancelLove(final Activity activity, String userNo, String serverNo, String serverHostno, final String uuid, final AsyncTaskCallback callBack) {
		// Cancelling main-post love posts to command 1206 and handles the dialog like the other
		// love calls.
		final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog(activity);
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("userid", UserInfoBean.getUserId(activity));
		requestparams.put("channelId", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("uuid", uuid);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_REDUCE_LOVE_NUMS_1206), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1206,")) {
				    
				    //发送广播
					MyselfBroadcastHelper.likeTopicDeleteBroadcast(activity, uuid);
					
					if (callBack != null) {
						callBack.onSuccess(str_ok);

						// After the broadcast and onSuccess, the user's own channel data gets code
						// 4 and the collection/topic record gets arguments 0 and 4.
						MyselfDataHelper.updateMyselfChannelDbData(activity, uuid, 4);
						MyselfDataHelper.updateCollectionorTopic(activity, uuid, 0, 4);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1206.1,")) {// 用户id缺失)
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);// 频道id/用户id只要有一项为空时，返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1206.2,")) {// 频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1206.3,")) {// 主题已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callBack.onFailure(null);
						}

					}
				}
			}

			@Override
			public void hcpo_error() {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				if (callBack != null) {
					callBack.onFailure(null);
				}
			}
		});
	}

	/**
	 * 获取频道 更多回复数据通过滑动到最后
	 * 
	 * @param userNo
	 * @param mainMsgUUId
	 *            回复id
	 * @param serverNo
	 *            主贴id
	 * @param serverHostno
	 * @param pageSize
	 * @param callBack
	 */
	public static void getChannelReplyMessagListByPage(String userNo, String mainMsgUUId, String serverNo, String serverHostno, int pageSize, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// mainMsgUUId is sent as reply_uuid and serverNo as main_uuid, matching the parameter
		// descriptions.
		requestparams.put("reply_uuid", mainMsgUUId);
		requestparams.put("main_uuid", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("page_size", pageSize);
		// Unlike most requests this one names class 1200 and command 1208 as literal numbers. The
		// overload below posts to the same command without userid.
		requestparams.put("userid", userNo);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(1200, 1208), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1208,")) {

					if (callBack != null) {
						callBack.onSuccess(str_ok);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {

						if (str_ok.trim().contains("{\"status\":-1,\"id\":1208.1,")) {// 用户id缺失)
							// 1208.1 maps to HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2, not the
							// user/channel code the other listings use.
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2);// 频道id/用户id只要有一项为空时，返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1208.2,")) {// 频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1208.3,")) {// 主题已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callBack.onFailure(null);
						}

					}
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

	/**
	 * 获取频道 更多回复数据通过点击查看更多
	 * 
	 * @param mainUUId
	 *            回复id
	 * @param serverNo
	 *            主贴id
	 * @param serverHostno
	 * @param pageNo
	 * @param pageSize
	 * @param callBack
	 */
	public static void getChannelReplyMessagListByPage(String mainUUId, String serverNo, String serverHostno, int pageNo, int pageSize, final AsyncTaskCallback callBack) {

		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Same request as the overload above but without userid; reply handling is identical.
		requestparams.put("reply_uuid", mainUUId);
		requestparams.put("main_uuid", serverNo);
		requestparams.put("serverHostId", serverHostno);
		requestparams.put("page_size", pageSize);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(1200, 1208), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// 服务器请求成功
				if (str_ok.trim().contains("{\"status\":0,\"id\":1208,")) {

					if (callBack != null) {
						callBack.onSuccess(str_ok);
					}
				} else {
					// 服务器返回异常
					if (callBack != null) {

						if (str_ok.trim().contains("{\"status\":-1,\"id\":1208.1,")) {// 用户id缺失)
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2);// 频道id/用户id只要有一项为空时，返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1208.2,")) {// 频道已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1208.3,")) {// 主题已被删除
							callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callBack.onFailure(null);
						}

					}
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

	/**
	 * 获取频道 频道贴和回复贴
	 * 
	 * @param context
	 * @param serverHostId
	 * @param uuid
	 * @param callback
	 */
	public static void getMainMsgandReplyMsgs(final Context context, String serverHostId, String uuid, String userId, int type, int pageNum, final AsyncTaskCallback callback) {

	}

	/**
	 * 根据频道贴id获取消息贴的 浏览数、回复数、点赞数、爱心数
	 * 
	 * @param context
	 * @param serverHostId
	 * @param mainMsgUUId
	 * @param userId
	 * @param callback
	 */
	public static void getSingleMainMsgScanLoveReplynums(final Context context, final String serverHostId, final String mainMsgUUId, final String userId, final AsyncTaskCallback callback) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Asks command 1212 for one main post's counters by host, uuid and user.
		requestparams.put("serverHostId", serverHostId);
		requestparams.put("uuid", mainMsgUUId);
		requestparams.put("userid", userId);
		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_MSG_SLR_NUMS_1212), requestparams, new i_http_client_post_ok() {
			// slrNums belongs to this handler instance, which is created anew for each call, so
			// values are never shared between requests.
			ReplyScanNumsBean slrNums = null;

			@Override
			public void hcpo_ok(String str_ok) {
				if (str_ok.contains("{\"status\":0,\"id\":1212,")) {
					try {
						slrNums = new ReplyScanNumsBean();
						JSONObject msgTaskJson = new JSONObject(str_ok);
						// Counts are read from content.view_praise_reply_info, and optInt turns
						// any missing field into 0. view_number is stored as the scan count,
						// praise_number as the love count, reply_number as the reply count and
						// real_praise_number as the praise count.
						JSONObject jsonObject = msgTaskJson.optJSONObject("content").optJSONObject("view_praise_reply_info");
						slrNums.setScanNum(jsonObject.optInt("view_number"));
						slrNums.setLoveNum(jsonObject.optInt("praise_number"));
						slrNums.setReplyNum(jsonObject.optInt("reply_number"));
						slrNums.setPraiseNum(jsonObject.optInt("real_praise_number"));
						callback.onSuccess(slrNums);

					} catch (JSONException e) {
						// A malformed success body becomes a null failure and a log line. callback
						// has to be non-null on this path and on the transport-error path.
						callback.onFailure(null);
						Log.d("tony", "同步主贴的回复数   浏览数失败");
						e.printStackTrace();
					}

				} else {
					if (callback != null) {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1212.1,")) {// 用户id缺失
							// 1212.1 to 1212.3 map to codes 1, 5 and 6, and other replies give
							// null.
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);// 频道id/用户id只要有一项为空时，返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1212.2,")) {// 频道已被删除
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1212.3,")) {// 主题已被删除
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else {
							callback.onFailure(null);
						}
					}

				}

			}

			@Override
			public void hcpo_error() {
				callback.onFailure(null);
				Log.d("tony", "同步主贴的回复数   浏览数失败");
			}
		});
	}

	/**
	 * 将统计数据传递到服务器
	 * 
	 * @param context
	 */
	public static void reportDataToSvr(final Context context, final StatisticsBean statisticsBean, final AsyncTaskCallback callback) {

		// One statistics record of 22 fields is built, joined by "^" with no trailing separator,
		// in a fixed order from local id to team track that the server reads by position.
		try {
			StringBuilder sbStr = new StringBuilder();
			sbStr.append(statisticsBean.getLocalId());
			sbStr.append("^");
			sbStr.append(statisticsBean.getTime());
			sbStr.append("^");
			sbStr.append(statisticsBean.getRegditTime());
			sbStr.append("^");
			sbStr.append(statisticsBean.getUserLevel());
			sbStr.append("^");
			sbStr.append(statisticsBean.getDID());
			sbStr.append("^");
			sbStr.append(statisticsBean.getEquipmentId());
			sbStr.append("^");
			sbStr.append(statisticsBean.getUserId());
			sbStr.append("^");
			sbStr.append(statisticsBean.getOsType());
			sbStr.append("^");
			sbStr.append(statisticsBean.getOsVersion());
			sbStr.append("^");
			sbStr.append(statisticsBean.getActionId());
			sbStr.append("^");
			sbStr.append(statisticsBean.getPageId());
			sbStr.append("^");
			sbStr.append(statisticsBean.getActionObjective());
			sbStr.append("^");
			sbStr.append(statisticsBean.getActionResult());
			sbStr.append("^");
			sbStr.append(statisticsBean.getAppVersion());
			sbStr.append("^");
			sbStr.append(statisticsBean.getAppChannelId());
			sbStr.append("^");
			sbStr.append(statisticsBean.getNetType());
			sbStr.append("^");
			sbStr.append(statisticsBean.getPhoneNum());
			sbStr.append("^");
			// The flag is encoded as 1 for true and 2 for false, the same encoding the batch
			// version uses.
			sbStr.append(!statisticsBean.getIs5Mao() ? 2 : 1);
			sbStr.append("^");
			sbStr.append(statisticsBean.getImei());
			sbStr.append("^");
			sbStr.append(statisticsBean.getMac());
			sbStr.append("^");
			sbStr.append(statisticsBean.getH5Id());
			sbStr.append("^");
			sbStr.append(statisticsBean.getTeamTrack());
			String msg_send_to_svr = sbStr.toString();
			// The logged size is the byte length in the platform's default charset.
			Log.d("tony", "datasize = " + msg_send_to_svr.getBytes().length);

			HashMap<String, Object> reqParams = new HashMap<String, Object>();
			reqParams.put("batch_tracker", msg_send_to_svr);

			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_800, HttpUtil.HTTP_VCM_REPORT_DATA_800), reqParams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String str_ok) {

					// On 800 success the local statistics table is cleared through
					// deleteStatisticsList with an empty id string. callback is not called on any
					// path of this method.
					if (str_ok.trim().contains("{\"status\":0,\"id\":800,")) {
						StatisticsDBHelplerImpl statisticsDBHelplerImpl = new StatisticsDBHelplerImpl();
						statisticsDBHelplerImpl.deleteStatisticsList(context, "");
					} else if (str_ok.trim().contains("{\"status\":-1,\"id\":800.1,")) {
						try {
							JSONObject josnContent = new JSONObject(str_ok);
							// For 800.1 the description holds an array text. Brackets and quotes
							// are stripped and dots turned into commas, so ["4.7"] becomes 4,7
							// before those rows are deleted.
							String ids = josnContent.optString("description");
							ids = ids.replaceAll("\\[", "");
							ids = ids.replaceAll("\\]", "");
							ids = ids.replaceAll("\"", "");
							ids = ids.replaceAll("\\.", ",");
							StatisticsDBHelplerImpl statisticsDBHelplerImpl = new StatisticsDBHelplerImpl();
							statisticsDBHelplerImpl.deleteStatisticsList(context, ids);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("tony", "reportData str_ok = " + str_ok);
					}

				}

				@Override
				public void hcpo_error() {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将新统计数据传递到服务器
	 * 
	 * @param context
	 */
	public static void reportNewDataToSvr(final Context context, List<NewStatisticsBean> statisticsBeans, final int type, final AsyncTaskCallback callback) {

		try {
			HashMap<String, Object> reqParams = new HashMap<String, Object>();
			// Each bean becomes a JSON object via its own toJsonObj. A null or empty list still
			// posts the text "[]".
			JSONArray jsonArray = new JSONArray();
			if (statisticsBeans != null && statisticsBeans.size() > 0) {
				for (NewStatisticsBean newStatisticsBean : statisticsBeans) {
					jsonArray.put(newStatisticsBean.toJsonObj(newStatisticsBean));
				}
			}

			reqParams.put("batch_tracker", jsonArray.toString());
			WeLog.log_print("ybd", "上报数据=" + jsonArray.toString());

			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_800, HttpUtil.HTTP_VCM_REPORT_NEW_DATA_803), reqParams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String str_ok) {
					try {
						// Only a reply with the 803 success prefix is read further. Failures and
						// transport errors change nothing and call no callback.
						if (str_ok.trim().contains("{\"status\":0,\"id\":803,")) {
							JSONObject jsonObject = new JSONObject(str_ok);
							int status = jsonObject.optInt("status", -1);
							if (status == 0) {
								JSONObject contentObject = jsonObject.optJSONObject("content");
								if (contentObject != null) {
									// content.idx lists ids. Its array text loses its brackets, so
									// [12,13] becomes 12,13, and those rows are deleted for the
									// given type, passed as text (type 2 becomes "2").
									JSONArray array = contentObject.optJSONArray("idx");
									if (array != null && array.length() != 0) {
										String ids = array.toString();
										ids = ids.replaceAll("\\[", "");
										ids = ids.replaceAll("\\]", "");
										ids = ids.replaceAll("\\,", ",");
										NewStatisticsDBHelplerImpl statisticsDBHelplerImpl = new NewStatisticsDBHelplerImpl();
										statisticsDBHelplerImpl.deleteNewStatisticsList(context, type + "", ids);
									}
								}

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void hcpo_error() {
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将统计数据传递到服务器
	 * 
	 * @param context
	 */
	public static void reportDataToSvr(final Context context, final ArrayList<StatisticsBean> statisticsBeans, final AsyncTaskCallback callback) {

		try {
			// Each bean gives the single version's 22 fields plus sub-page and sub-action, 24 in
			// all, joined by "^". Every record, the last one included, ends with "|", so two beans
			// give "r1|r2|".
			StringBuilder sbStr = new StringBuilder();
			// A null list throws inside the try, which only prints it. Nothing is posted and the
			// callback is not called.
			for (int i = 0; i < statisticsBeans.size(); i++) {
				StatisticsBean statisticsBean = statisticsBeans.get(i);
				sbStr.append(statisticsBean.getLocalId());
				sbStr.append("^");
				sbStr.append(statisticsBean.getTime());
				sbStr.append("^");
				sbStr.append(statisticsBean.getRegditTime());
				sbStr.append("^");
				sbStr.append(statisticsBean.getUserLevel());
				sbStr.append("^");
				sbStr.append(statisticsBean.getDID());
				sbStr.append("^");
				sbStr.append(statisticsBean.getEquipmentId());
				sbStr.append("^");
				sbStr.append(statisticsBean.getUserId());
				sbStr.append("^");
				sbStr.append(statisticsBean.getOsType());
				sbStr.append("^");
				sbStr.append(statisticsBean.getOsVersion());
				sbStr.append("^");
				sbStr.append(statisticsBean.getActionId());
				sbStr.append("^");
				sbStr.append(statisticsBean.getPageId());
				sbStr.append("^");
				sbStr.append(statisticsBean.getActionObjective());
				sbStr.append("^");
				sbStr.append(statisticsBean.getActionResult());
				sbStr.append("^");
				sbStr.append(statisticsBean.getAppVersion());
				sbStr.append("^");
				sbStr.append(statisticsBean.getAppChannelId());
				sbStr.append("^");
				sbStr.append(statisticsBean.getNetType());
				sbStr.append("^");
				sbStr.append(statisticsBean.getPhoneNum());
				sbStr.append("^");
				sbStr.append(statisticsBean.getIs5Mao() ? 1 : 2);
				sbStr.append("^");
				sbStr.append(statisticsBean.getImei());
				sbStr.append("^");
				sbStr.append(statisticsBean.getMac());
				sbStr.append("^");
				sbStr.append(statisticsBean.getH5Id());
				sbStr.append("^");
				sbStr.append(statisticsBean.getTeamTrack());
				sbStr.append("^");
				sbStr.append(statisticsBean.getSubPage());
				sbStr.append("^");
				sbStr.append(statisticsBean.getSubAction());
				sbStr.append("|");
			}

			String msg_send_to_svr = sbStr.toString();

			HashMap<String, Object> reqParams = new HashMap<String, Object>();
			reqParams.put("batch_tracker", msg_send_to_svr);

			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_800, HttpUtil.HTTP_VCM_REPORT_DATA_800), reqParams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(String str_ok) {
					WeLog.log_print("tony", "上报数据到服务器    str_ok = " + str_ok);
					if (str_ok.trim().contains("{\"status\":0,\"id\":800,")) {
						// On success the callback gets the reply before any rows are removed. The
						// ids come from content here, whereas the 800.1 branch reads them from
						// description.
						callback.onSuccess(str_ok);
						try {
							JSONObject josnContent = new JSONObject(str_ok);
							String ids = josnContent.optString("content");

							WeLog.log_print("tony", "ids = " + ids);
							// The array text is flattened: ["1.2","3"] loses brackets and quotes
							// to become 1.2,3, then dots turn into commas for 1,2,3.
							ids = ids.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll("\\.", ",");
							WeLog.log_print("tony", "ids = " + ids);
							// Deletion is skipped when nothing is left, for example when content
							// is "[]" or missing, since optString then yields an empty string.
							if (ids.length() > 0) {
								StatisticsDBHelplerImpl statisticsDBHelplerImpl = new StatisticsDBHelplerImpl();
								statisticsDBHelplerImpl.deleteStatisticsList(context, ids);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (str_ok.trim().contains("{\"status\":-1,\"id\":800.1,")) {
						// 800.1 is reported as a failure carrying the raw reply, then the ids in
						// description are deleted the same way. A reply matching neither prefix
						// calls no callback.
						callback.onFailure(str_ok);
						try {
							JSONObject josnContent = new JSONObject(str_ok);
							String ids = josnContent.optString("description");
							ids = ids.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll("\\.", ",");
							if (ids.length() > 0) {
								StatisticsDBHelplerImpl statisticsDBHelplerImpl = new StatisticsDBHelplerImpl();
								statisticsDBHelplerImpl.deleteStatisticsList(context, ids);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}

				@Override
				public void hcpo_error() {
					// A transport error deletes nothing, so the records stay for a later upload.
					callback.onFailure(null);
					WeLog.log_print("tony", "上报数据   error");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取用户的金币数
	 * 
	 * @param callBack
	 */
	@Deprecated
	public static void getCoinsNumber(String userId, final AsyncTaskCallback callBack) {

		
	}

	/**
	 * 获取互动消息 回复列表
	 * 
	 * @param context
	 * @param serverId
	 * @param replyUUId
	 * @param userId
	 * @param pageNum
	 * @param callback
	 */
	public static void getReplyMsgsFromInform(final Context context, String serverId, String replyUUId, final String userId, final int pageNum, final AsyncTaskCallback callback) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// The reply list for a notification is requested with pageNum sent as page_size.
		requestparams.put("serverHostId", serverId);
		requestparams.put("reply_uuid", replyUUId);
		requestparams.put("userid", userId);
		requestparams.put("page_size", pageNum);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_REPLYS_1227), requestparams, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				// A null body is treated as a null failure. callback has to be non-null throughout
				// this method.
				if (str_ok != null) {
					if (str_ok.trim().contains("{\"status\":0,\"id\":1227,")) {
						callback.onSuccess(str_ok);
					} else {
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1227.1,")) {// 用户id缺失)
							// 1227.1 to 1227.4 map to codes 2, 15, 6 and 5 in that order, and
							// anything else gives null.
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_SERVIERID_NOT_EXIT_2);// 频道id/用户id只要有一项为空时，返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1227.2,")) {// 消息贴不存在
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_NOT_EXIT_15);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1227.3,")) {// 主题已被删除
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1227.4,")) {// 频道已被删除
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else {
							callback.onFailure(null);
						}
					}
				} else {
					callback.onFailure(null);
				}
			}

			@Override
			public void hcpo_error() {
				callback.onFailure(null);
			}
		});
	}

	/**
	 * 根据消息贴id获取单条消息贴数据
	 * 
	 * @param context
	 * @param userId
	 * @param msgUUId
	 * @param serverHostId
	 * @param msgType
	 * @param callback
	 */
	public static void getSingleChannelMsg(final Context context, final String userId, final String msgUUId, final String serverHostId, final String msgType, final AsyncTaskCallback callback) {
		// 参数
		HashMap<String, Object> requestparams = new HashMap<String, Object>();
		// Only uuid, host and message type are posted. userId is used locally when parsing the
		// reply.
		requestparams.put("uuid", msgUUId);
		requestparams.put("serverHostId", serverHostId);
		requestparams.put("messageType", msgType);

		// 获取数据
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_SINGLE_MSG_BY_MSG_UUDI_1230), requestparams, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(String str_ok) {
				Logg.i("get one post info 1230--->" + str_ok);
				// On success, whatever parseJsonToChannelMsg returns is passed to onSuccess;
				// nothing is stored locally.
				if (str_ok != null && str_ok.trim().contains("{\"status\":0,\"id\":1230,")) {
					ChannelMessageInfo messageInfo = MessageHelper.parseJsonToChannelMsg(str_ok, userId);
				
					if (callback != null) {
						callback.onSuccess(messageInfo);
					}
				} else {
					if (callback != null) {
						// 1230.1 maps to code 1, 1230.2 to main-post-missing (6) and 1230.3 to
						// channel-missing (5).
						if (str_ok.trim().contains("{\"status\":-1,\"id\":1230.1,")) {// 用户id缺失)
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);// 用户id/服务器id只要有一项为空，则返回
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1230.2,")) {// 消息贴已被删除
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
						} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1230.3,")) {// 频道贴已被删除
							callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
						} else {
							callback.onFailure(null);
						}
					}

				}

			}

			@Override
			public void hcpo_error() {
				if (callback != null) {
					callback.onFailure(null);
				}
			}
		});
	}

	/**
	 * 获取用户被禁言的频道列表
	 * 
	 * @param context
	 */
	public static void getUserBannedChannels(final Context context, final String currentUserId, final AsyncTaskCallback callBack) {

		// An empty user id fails at once with null and no request is made.
		if (TextUtils.isEmpty(currentUserId)) {
			if (callBack != null) {
				callBack.onFailure(null);
			}
		} else {
			// 参数
			HashMap<String, Object> requestparams = new HashMap<String, Object>();
			requestparams.put("userid", currentUserId);

			// 获取数据
			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_GET_USER_BANNED_CHANNELS_127), requestparams, new i_http_client_post_ok() {

				@Override
				public void hcpo_ok(String str_ok) {

					if (str_ok.trim().contains("{\"status\":0,\"id\":127,")) {
						// The parsed banned-channel text is stored in preferences under the bare
						// user id (user "42" uses key "42") and then passed to onSuccess.
						String bannedChannels = MessageHelper.parseUserBannedChannels(str_ok);
						// 以用户id为键保存禁言频道
						c_preference.set(context, currentUserId, bannedChannels);

						if (callBack != null) {
							callBack.onSuccess(bannedChannels);
						}
					} else {
						if (callBack != null) {
							callBack.onFailure(null);
						}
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
	 * 根据回复uuid 获取 分页数据
	 * 
	 * @param context
	 * @param isRefresh
	 *            判断是否是刷新
	 * @param mainUuid
	 *            主贴id
	 * @param lastReplyUuid
	 *            上一次回复id
	 * @param pageSize
	 *            分页数
	 * @param sortFlag
	 * @param isFw
	 * @param callBack
	 */
	public static void getReplyMessageByPage(final Context context, boolean isRefresh, String currentUserId, String serverId, final String mainUuid, String lastReplyUuid, String notifyReplyUuid, int is_essence, int need_main_message, int pageSize,
			int sortFlag, boolean isFw, final AsyncTaskCallback callBack) {

		// serverId and mainUuid are both required. If either is empty the call fails with null at
		// once.
		if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(mainUuid)) {
			if (callBack != null) {
				callBack.onFailure(null);
			}
		} else {
			// 参数
			HashMap<String, Object> requestparams = new HashMap<String, Object>();
			requestparams.put("did", DataUtils.getDid(context));
			requestparams.put("userid", currentUserId);
			requestparams.put("serverHostId", serverId);
			requestparams.put("main_uuid", mainUuid);
			// reply_uuid carries the last reply already loaded and need_at_message_uuid the
			// notified reply. page is fixed at 1 on every call, so only these fields, the flags
			// and page_size change between requests.
			requestparams.put("reply_uuid", lastReplyUuid);
			requestparams.put("need_at_message_uuid", notifyReplyUuid);
			requestparams.put("is_essence", is_essence);// 是否是精华贴
			requestparams.put("need_main_message", need_main_message);
			requestparams.put("page", 1);
			requestparams.put("page_size", pageSize);
			requestparams.put("sort", sortFlag);
			// isFw is sent as is_fw 1 or 0, and sortFlag goes through unchanged as sort.
			requestparams.put("is_fw", isFw ? 1 : 0);

			// 获取数据
			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_REPLY_MSG_BY_PAGE_1231), requestparams, new i_http_client_post_ok() {

				@Override
				public void hcpo_ok(String str_ok) {
					Logg.i("getReplyMessageByPage str_ok: " + str_ok);
					if (str_ok.trim().contains("{\"status\":0,\"id\":1231,")) {
						
						 /* 下拉刷新时删除话题详情标签 */
                        if (isRefresh) {
                            // Stored tags for mainUuid are cleared only on a refresh and only
                            // after a successful reply, so a failed refresh keeps the old tags.
                            MsgTagsDBHelper.getIntance().deleteByUuId(context, mainUuid);
                        }
						
						// The reply is split into normal, essence and @ message lists by
						// parseEssenceAndNormalMsg.
						EssenceAndNormalMsgBean normalMsgBean = MessageHelper.parseEssenceAndNormalMsg(context, str_ok, currentUserId, mainUuid);

						// 先回调解析结果
						if (callBack != null) {

							// onSuccess runs before @ messages are saved and user info is synced,
							// so those rows may not exist yet when the callback runs.
							callBack.onSuccess(normalMsgBean);
						}

						// 再保存回复
						if (normalMsgBean != null && normalMsgBean.getAtMsgList() != null && normalMsgBean.getAtMsgList().size() > 0) {
						    
						    //保存@消息
							ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsgInfoList(context, normalMsgBean.getAtMsgList(), 1);

						}

						// The three lists are merged only to collect the user ids they mention.
						// For example, 3 normal, 1 essence and 2 @ messages give a 6-item list and
						// one getUserInfosFromServer call.
						ArrayList<ChannelMessageInfo> messageInfos = new ArrayList<>();
						if (normalMsgBean.getNormalMsgList() != null) {
							messageInfos.addAll(normalMsgBean.getNormalMsgList());
						}

						if (normalMsgBean.getEssenceMsgList() != null && normalMsgBean.getEssenceMsgList().size() > 0) {
							messageInfos.addAll(normalMsgBean.getEssenceMsgList());
						}

						if (normalMsgBean.getAtMsgList() != null && normalMsgBean.getAtMsgList().size() > 0) {
							messageInfos.addAll(normalMsgBean.getAtMsgList());
						}

						// No user sync is requested when all three lists are null or empty.
						if (messageInfos.size() > 0) {
							// 获取需要同步的用户数据
							final String shoudDownUserIds = MessageHelper.getUserIdsByListChannelMessageInfo(context, messageInfos);

							// 同步用户数据
							MessageHttpHelper.getUserInfosFromServer(context, currentUserId, shoudDownUserIds, null);
						}

					} else {
						if (callBack != null) {
						    // On any failed reply the stored jump data for mainUuid is deleted.
						    // Because the call sits inside the callBack check, it happens only
						    // when a callback was supplied.
						    TopicDetailJumpDBHelper.getIntance().deleteData(context, mainUuid);
							if (str_ok.trim().contains("{\"status\":-1,\"id\":1231.1,")) {// 用户id缺失)
								callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);// 频道id/用户id只要有一项为空时，返回
							} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1231.2,")) {// 消息贴已被删除
								callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
							} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1231.3,")) {// 频道贴已被删除
								callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
							} else {
								callBack.onFailure(null);
							}
						}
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
	 * 获取回复主贴消息以及回复消息
	 * 
	 * @param context
	 * @param serverId
	 * @param mainUuid
	 * @param replyUuid
	 * @param isNeedMain
	 * @param callBack
	 */
	public static void getSingleReplyMessage(final Context context, String serverId, final String mainUuid, final String replyUuid, boolean isNeedMain, final AsyncTaskCallback callBack) {

		// serverId and replyUuid are required; mainUuid is used only when parsing and may be
		// empty.
		if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(replyUuid)) {
			if (callBack != null) {
				callBack.onFailure(null);
			}
		} else {
			// 参数
			HashMap<String, Object> requestparams = new HashMap<String, Object>();
			requestparams.put("userid", UserInfoBean.getUserId(context));
			requestparams.put("serverHostId", serverId);
			requestparams.put("uuid", replyUuid);
			requestparams.put("did", DataUtils.getDid(context));
			// isNeedMain is sent as need_main_message 1 or 0, and the current user and device are
			// always added.
			requestparams.put("need_main_message", isNeedMain ? 1 : 0);

			// 获取数据
			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1200, HttpUtil.HTTP_VCMD_GET_SINGLE_REPLY_MSG_1232), requestparams, new i_http_client_post_ok() {

				@Override
				public void hcpo_ok(String str_ok) {
					WeLog.i("Wind", "get single reply", str_ok);
					if (str_ok.trim().contains("{\"status\":0,\"id\":1232,")) {

						// The parsed Bundle goes to the callback first. Afterwards, if it holds a
						// ChannelMessageInfo under "atMsg", that message is stored with 1 as the
						// last argument, the value getReplyMessageByPage also uses for @ messages.
						Bundle bundle = MessageHelper.parseJson2ChannelMessage(context, str_ok, UserInfoBean.getUserId(context), mainUuid);

						// 回调解析结果
						if (callBack != null) {
							callBack.onSuccess(bundle);
						}

						if (bundle != null) {
							if (bundle.getSerializable("atMsg") != null) {
								ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsg(context, (ChannelMessageInfo) bundle.getSerializable("atMsg"), 1);
							}

						}
					} else {
						if (callBack != null) {
							// The sub-codes are tested out of numeric order, but each maps to a
							// distinct code: .1 user id missing, .4 channel gone, .3 topic gone,
							// .2 reply gone.
							if (str_ok.trim().contains("{\"status\":-1,\"id\":1232.1,")) {// 用户id缺失)
								callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1);// 频道id/用户id只要有一项为空时，返回
							} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1232.4,")) {// 频道已被删除
								callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5);
							} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1232.3,")) {// 主题已被删除
								callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6);
							} else if (str_ok.trim().contains("{\"status\":-1,\"id\":1232.2,")) {// 回复已被删除
								callBack.onFailure(AppErrorCode.HTTP_ERROR_CODE_REPLY_MSG_NOT_EXIT_15);
							} else {
								callBack.onFailure(null);
							}
						}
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
	 * 获取热度信息
	 */
	public static void getMessageHotData(String userid, String channelId, String serverId, int page, int pageSize,final AsyncTaskCallback callBack) {
		
		// An empty serverId fails with null without a request.
		if (TextUtils.isEmpty(serverId)) {
			if (callBack != null) {
				callBack.onFailure(null);
			}
		} else {
			// 参数
			HashMap<String, Object> requestparams = new HashMap<String, Object>();
			requestparams.put("userid", userid);
			requestparams.put("serverHostId", serverId);
			requestparams.put("channelId", channelId);
			requestparams.put("page", page);
			requestparams.put("page_size", pageSize);

			// 获取数据
			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2600, HttpUtil.HTTP_VCMD_GET_HOT_MESSAGE_2600), requestparams, new i_http_client_post_ok() {

				@Override
				public void hcpo_ok(String str_ok) {
					try {
						// This endpoint is judged by the parsed status, not by a prefix. A missing
						// status defaults to 0 and counts as success, and a status other than 0 or
						// -1 calls neither callback. A body that is not JSON ends in a null
						// failure.
						JSONObject resultJsonObj = new JSONObject(str_ok);
						int status = resultJsonObj.optInt("status", 0);
						if (status == 0) {
							callBack.onSuccess(str_ok);
						} else if (status == -1) {
							callBack.onFailure(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callBack.onFailure(null);
					}
				}
				@Override
				public void hcpo_error() {
					if(callBack != null){
						callBack.onFailure(null);
					}
				}
			});
		}
	}
	
	/**
	 * Looks up an emoji's URL by id through command 204 and passes content.emoji_url (an empty
	 * string when the field is absent) to onSuccess on status 0. Any other status or a
	 * JSONException calls no callback; only a transport error calls onFailure.
	 */
	public static void getEmojiUrl(int emojiId, final AsyncTaskCallback callback) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("emoji_id", emojiId);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_200, HttpUtil.HTTP_VCMD_GET_EMOJI_URL_204), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				int status = HttpPostImpl.parseResultStatus(str_ok);
 				if (status == 0) {
 					try {
						JSONObject jsonObject = new JSONObject(str_ok);
						String contetnt = jsonObject.optJSONObject("content").optString("emoji_url");
						callback.onSuccess(contetnt);
					} catch (JSONException e) {
						e.printStackTrace();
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
	 * Deletes a topic as an administrator through command 2800. context has to be an Activity
	 * because it is cast for the loading dialog, and the reason and duomi amount travel with the
	 * uuid and message type.
	 */
	public static void delDelTopic(Context context, String serverId, String uuid, String delReason, int duomi, int msgType, final AsyncTaskCallback callback) {
		final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog((Activity) context);
		HashMap<String, Object> params = new HashMap<>();
		String currentUserid = UserInfoBean.getUserId(context);
		params.put("userid", currentUserid);
		params.put("channel_server_id", serverId);
		params.put("uuid", uuid);
		params.put("reason", delReason);
		params.put("duomi", duomi);
		params.put("message_type", msgType);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2800, HttpUtil.HTTP_VCMD_DEL_TOPIC_2800), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				// The status is parsed only after the dialog is closed, so the dialog closes even
				// when the reply is unreadable.
				int status = HttpPostImpl.parseResultStatus(str_ok);

				if (status == 0) {
				    //发送广播
					MyselfBroadcastHelper.deleteMessageBroadcast(context, uuid);
					callback.onSuccess(str_ok);
				} else {
					// The sub-code is compared as a double, for example 2800.2 for a missing
					// message. Sub-codes other than .1 to .3 call no callback.
					double statusCode = HttpPostImpl.parseResultStatusId(str_ok);
					if (statusCode == 2800.1) {// 缺失必要参数
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MISSING_PARAM_32);
					} else if (statusCode == 2800.2) {// 消息不存在
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MSG_NOT_EXIT_33);
					} else if (statusCode == 2800.3) {// 用户没有权限
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_USER_NOT_ADMIN_34);
					}
				}
			}

			@Override
			public void hcpo_error() {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				callback.onFailure(null);
			}
		});
	}

	/**
	 * 置顶和取置顶
	 * 
	 * @param context
	 * @param serverId
	 * @param uuid
	 * @param callback
	 */
	public static void stickizeTopic(Context context, String serverId, final String uuid, final AsyncTaskCallback callback) {
		// Sets the essence or top flag through command 2801. This group of admin calls uses
		// server_id instead of channel_server_id.
		HashMap<String, Object> params = new HashMap<>();
		String currentUserid = UserInfoBean.getUserId(context);
		params.put("userid", currentUserid);
		params.put("server_id", serverId);
		params.put("uuid", uuid);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2800, HttpUtil.HTTP_VCMD_STICKYIZE_TOPIC_2801), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				int status = HttpPostImpl.parseResultStatus(str_ok);

				if (status == 0) {
					// On success paraseEssence stores the returned tags and calls onSuccess with
					// the first tag whose id is 1. If there is no such tag, no callback fires.
					paraseEssence(context, uuid, callback, str_ok, true);
				} else {
					double statusCode = HttpPostImpl.parseResultStatusId(str_ok);
					if (statusCode == 2801.1) {// 缺失必要参数
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MISSING_PARAM_32);
					} else if (statusCode == 2801.2) {// 消息不存在
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MSG_NOT_EXIT_33);
					} else if (statusCode == 2801.3) {// 用户没有权限
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_USER_NOT_ADMIN_34);
					} else if (statusCode == 2801.4) {// 已经是精华
						// 2801.4 reports failure first, then still parses the description and can
						// call onSuccess with the existing essence tag, so one request may produce
						// both callbacks.
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MSG_IS_ESSENCED_35);
						paraseEssence(context, uuid, callback, str_ok, false);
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
	 * 精华贴和取精华贴
	 * @param context
	 * @param uuid 主贴uuid
	 * @param callback 
	 * @param str_ok 返回的json数据
	 * @param isOk 成功或失败标记
	 */
	private static void paraseEssence(Context context, String uuid, final AsyncTaskCallback callback, String str_ok, boolean isOk) {
		// Reads tagId and main_message_status from content when isOk is true, or from description
		// when false. It saves every parsed tag, then returns the first tag with id 1, stamped
		// with tagId. For example, tags with ids 3 and 1 are both saved and the second is
		// returned. A JSONException is only printed.
		try {

			String tagsId = "";
			JSONObject jsonObject = null;
			JSONArray jsonArray = null;
			
			if(isOk){
			    jsonObject = new JSONObject(str_ok).optJSONObject("content");
			    tagsId = jsonObject.optString("tagId");
			    jsonArray = jsonObject.optJSONArray("main_message_status");
			}else{
                jsonObject = new JSONObject(str_ok).optJSONObject("description");
                tagsId = jsonObject.optString("tagId");
                jsonArray = jsonObject.optJSONArray("main_message_status");
			}

			List<MessageTagsBean> beans = MessageHelper.parseJsonArryToTagsList(context, jsonArray, uuid);
			if (null != beans) {
			    MsgTagsDBHelper.getIntance().saveMessageTagsBeanList(context, beans);
                for (MessageTagsBean messageTagsBean : beans) {

                    // 精华帖类型为1
                    if (messageTagsBean.getMessageTagId() == 1) {
                        messageTagsBean.setTagsId(tagsId);

                        callback.onSuccess(messageTagsBean);
                        break;
                    }
                }
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param context
	 * @param serverId
	 * @param uuid
	 * @param callback
	 */
	public static void cancelStickizeTopic(Context context, String serverId, final String uuid, final AsyncTaskCallback callback) {
		// Removes the flag through command 2805. Success passes the raw reply without parsing tags
		// or touching local data.
		HashMap<String, Object> params = new HashMap<>();
		String currentUserid = UserInfoBean.getUserId(context);
		params.put("userid", currentUserid);
		params.put("server_id", serverId);
		params.put("uuid", uuid);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2800, HttpUtil.HTTP_VCMD_CANCEL_STICKYIZE_TOPIC_2805), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				int status = HttpPostImpl.parseResultStatus(str_ok);

				if (status == 0) {
					callback.onSuccess(str_ok);
				} else {
					double statusCode = HttpPostImpl.parseResultStatusId(str_ok);
					// 2805.1 to 2805.3 map to the missing-parameter, missing-message and not-admin
					// codes, and other sub-codes call no callback.
					if (statusCode == 2805.1) {// 缺失必要参数
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MISSING_PARAM_32);
					} else if (statusCode == 2805.2) {// 消息不存在
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MSG_NOT_EXIT_33);
					} else if (statusCode == 2805.3) {// 用户没有权限
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_USER_NOT_ADMIN_34);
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
	 * 封贴
	 * 
	 * @param context
	 * @param serverId
	 * @param uuid
	 * @param hanldType
	 * @param callback
	 */
	public static void confineTopic(Context context, String serverId, final String uuid, int hanldType, final AsyncTaskCallback callback) {
		// Closes a topic through command 2802. hanldType is sent as type unchanged.
		HashMap<String, Object> params = new HashMap<>();
		params.put("userid", UserInfoBean.getUserId(context));
		params.put("server_id", serverId);
		params.put("uuid", uuid);
		params.put("type", hanldType);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2800, HttpUtil.HTTP_VCMD_CONFIN_TOPIC_2802), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				int status = HttpPostImpl.parseResultStatus(str_ok);

				if (status == 0) {
					callback.onSuccess(str_ok);
				} else {
					double statusCode = HttpPostImpl.parseResultStatusId(str_ok);
					// The same three sub-code mappings as the other admin calls apply, and any
					// other sub-code calls no callback.
					if (statusCode == 2802.1) {// 缺失必要参数
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MISSING_PARAM_32);
					} else if (statusCode == 2802.2) {// 消息不存在
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MSG_NOT_EXIT_33);
					} else if (statusCode == 2802.3) {// 用户没有权限
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_USER_NOT_ADMIN_34);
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
	 * Same request shape as confineTopic, posted to command 2806. Sub-codes .1 to .3 map to the
	 * same three AppErrorCode values and others call no callback.
	 */
	public static void cancelConfineTopic(Context context, String serverId, final String uuid, int hanldType, final AsyncTaskCallback callback) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userid", UserInfoBean.getUserId(context));
		params.put("server_id", serverId);
		params.put("uuid", uuid);
		params.put("type", hanldType);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2800, HttpUtil.HTTP_VCMD_CANCEL_CONFIN_TOPIC_2806), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				int status = HttpPostImpl.parseResultStatus(str_ok);

				if (status == 0) {
					callback.onSuccess(str_ok);
				} else {
					double statusCode = HttpPostImpl.parseResultStatusId(str_ok);
					if (statusCode == 2806.1) {// 缺失必要参数
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MISSING_PARAM_32);
					} else if (statusCode == 2806.2) {// 消息不存在
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MSG_NOT_EXIT_33);
					} else if (statusCode == 2806.3) {// 用户没有权限
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_USER_NOT_ADMIN_34);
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
	 * 打赏
	 * 
	 * @param context
	 * @param serverId
	 * @param channelId
	 * @param uuid
	 * @param msgType
	 * @param duomi
	 * @param callback
	 */
	public static void rewardTopic(final Context context, String serverId, String channelId, final String uuid, final int msgType, int duomi, final AsyncTaskCallback callback) {
		// context is cast to Activity for the loading dialog, so callers have to pass one.
		final LoadingDialog loadingDialog = LoadingDialogHelper.getLoadingDialog((Activity) context);
		HashMap<String, Object> params = new HashMap<>();
		String currentUserid = UserInfoBean.getUserId(context);
		params.put("userid", currentUserid);
		params.put("server_id", serverId);
		params.put("channel_id", channelId);
		params.put("uuid", uuid);
		params.put("type", msgType);
		params.put("duomi", duomi);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2800, HttpUtil.HTTP_VCMD_REWARD_TOPIC_2803), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				int status = HttpPostImpl.parseResultStatus(str_ok);

				if (status == 0) {
					// On success paraseRewardStrOk returns the reward data, and what it returns
					// depends on msgType.
					paraseRewardStrOk(context, uuid, msgType, callback, str_ok, true);
				} else {
					double statusCode = HttpPostImpl.parseResultStatusId(str_ok);
					if (statusCode == 2803.1) {// 缺失必要参数
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MISSING_PARAM_32);
					} else if (statusCode == 2803.2) {// 消息不存在
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_MSG_NOT_EXIT_33);
					} else if (statusCode == 2803.3) {// 用户没有权限
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_USER_NOT_ADMIN_34);
					} else if (statusCode == 2803.4) {
						// 2803.4 maps to HTTP_ERROR_CODE_ESSENCE_TO_MUCH_30, and sub-codes without
						// a branch here call no callback.
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_ESSENCE_TO_MUCH_30);
					} else if (statusCode == 2803.6) {// 已经打赏
						// 2803.6 reports failure, then parses the description and can still call
						// onSuccess, the same as the 2801.4 case in stickizeTopic.
						callback.onFailure(AppErrorCode.HTTP_ERROR_CODE_HAS_REWARD_36);
						paraseRewardStrOk(context, uuid, msgType, callback, str_ok, false);
					}
				}
			}

			@Override
			public void hcpo_error() {
				if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
					loadingDialog.dismiss();
				}
				callback.onFailure(null);
			}
		});
	}

	/**
	 * Posts the channel id to command 1133 under class 1100 and passes the raw reply on status 0.
	 * Any other status and any transport error fail with null.
	 */
	public static void getBwInfo(Context context, String channelId, final AsyncTaskCallback callback) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("channel_id", channelId);

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_GET_BW_INFO_1133), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				int status = HttpPostImpl.parseResultStatus(str_ok);

				if (status == 0) {

					callback.onSuccess(str_ok);

				} else {
					callback.onFailure(null);
				}
			}

			@Override
			public void hcpo_error() {
				callback.onFailure(null);
			}
		});
	}

	/**
	 * 打赏话题，解析打赏返回的数据
	 * @param context
	 * @param uuid
	 * @param msgType
	 * @param callback
	 * @param str_ok
	 * @param isOk
	 */
	private static void paraseRewardStrOk(Context context, String uuid, final int msgType, final AsyncTaskCallback callback, String str_ok, boolean isOk) {
		// For msgType 1, duomi and the tag array are read from content, or from description when
		// isOk is false; tags are saved and the first with id 3 gets duomi and is returned. For
		// msgType 2 only duomi is read, into a new bean (50 gives setRewardCoin(50)). Other
		// msgType values call no callback.
		try {

			int duomi = 0;
			JSONObject jsonObject = null;
			JSONArray jsonArray = null;
			if (msgType == 1) {
			    
				if (isOk) {
					jsonObject = new JSONObject(str_ok).optJSONObject("content");
					duomi = jsonObject.optInt("duomi");
					jsonArray = jsonObject.optJSONArray("main_message_status");
				} else {
					jsonObject = new JSONObject(str_ok).optJSONObject("description");
					duomi = jsonObject.optInt("duomi");
					jsonArray = jsonObject.optJSONArray("main_message_status");
				}

				List<MessageTagsBean> beans = MessageHelper.parseJsonArryToTagsList(context, jsonArray, uuid);
				if (null != beans) {
				    MsgTagsDBHelper.getIntance().saveMessageTagsBeanList(context, beans);
				    
                    for (MessageTagsBean messageTagsBean : beans) {

                        // 打赏标签类型是3
                        if (messageTagsBean.getMessageTagId() == 3) {
                            messageTagsBean.setRewardCoin(duomi);
                            callback.onSuccess(messageTagsBean);
                            break;
                        }
                     }
                }

			} else if (msgType == 2) {
				if (isOk) {
					jsonObject = new JSONObject(str_ok).optJSONObject("content");
					duomi = jsonObject.optInt("duomi");
				} else {
					jsonObject = new JSONObject(str_ok).optJSONObject("description");
					duomi = jsonObject.optInt("duomi");
				}

				MessageTagsBean messageTagsBean = new MessageTagsBean();
				messageTagsBean.setRewardCoin(duomi);
				callback.onSuccess(messageTagsBean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts with no parameters. On status 0 it parses the medal list and caches the raw reply
	 * under "medal_info_json" before onSuccess; otherwise it fails with 3.
	 */
	public static void getMedalDesInfo(final Context mContext, final AsyncTaskCallback callBack){
	    
	    HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2200, HttpUtil.HTTP_QUERY_MEDAL_DES_INFOS), null,
                new i_http_client_post_ok(){
                    @Override
                    public void hcpo_ok(String str_ok) {
                        int status = HttpPostImpl.parseResultStatus(str_ok);
                        if(status == 0){
                            List<MedalDesInfoBean> medalInfos = MedalDesInfoBean.ParsingJson(str_ok);
                            c_preference.set(mContext, "medal_info_json", str_ok);
                           callBack.onSuccess(medalInfos);
                        }else{
                            callBack.onFailure(3);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                       
                        if(callBack != null){
                            callBack.onFailure(3);
                        }
                    }
                });
	    
	}
	/**
	 * Fetches task info for the current user and caches the raw reply under "task_infos_key" on
	 * status 0. A server failure gives 4 and a transport error gives 3, so callers can tell them
	 * apart.
	 */
	public static void getTaskDescInfo(final Context mContext, final AsyncTaskCallback callBack){
        HashMap<String, Object> resquest = new HashMap<String, Object>();
        String userId =  UserInfoBean.getUserId(mContext);
        resquest.put("userid", userId);
        HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2200, HttpUtil.HTTP_VCMD_TASK_DESC_INFO_2209), resquest,
                new i_http_client_post_ok(){
                    @Override
                    public void hcpo_ok(String str_ok) {
                        int status = HttpPostImpl.parseResultStatus(str_ok);
                        if(status == 0){
                            TaskDescInfo taskInfo = TaskDescInfo.resolveJsonToObject(str_ok);
                            c_preference.set(mContext, "task_infos_key", str_ok);
                           callBack.onSuccess(taskInfo);
                        }else{
                            callBack.onFailure(4);
                        }
                    }

                    @Override
                    public void hcpo_error() {
                       
                        if(callBack != null){
                            callBack.onFailure(3);
                        }
                    }
                    
                });
    }
	
}
