/*
 * Performs the gift-related HTTP calls: fetching a channel's gift list, loading gift data page by
 * page, loading one gift by uuid, and claiming a gift code. Responses are parsed by MessageHelper
 * into ChannelMessageInfo rows, which are written through GiftDbUtil (game rows through
 * GameInfoDbUtil) and then converted to ChannelMessageDetail objects for the caller's callback.
 * getGiftInfoFromServer keeps its AsyncTask in the static giftTask field and cancels the previous
 * task before starting a new one; cancelGiftTask cancels and clears it. getGiftsAndUpdataDbData
 * builds on getGifts: it copies the returned code to the clipboard, updates the stored gift and
 * posts two EventBus events through sendEventBusData.
 */
package com.oblalio.group.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.group.R;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.GifDetailInfoBean;
import com.oblalio.message.helper.LoadingDialogHelper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.relation.helper.RelationHttpHelper.RelationHttpError;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftHttpUtils {

	/**
	 * Shared by getGiftInfoFromServer and cancelGiftTask; it holds the most recently started list
	 * task so that the next call can cancel it.
	 */
	private static AsyncTask<String, String, List<ChannelMessageDetail>> giftTask;

	/**
	 * @notes:请求礼包消息列表,将其返回并将其存入库中
	 * @param： channelId 渠道id
	 * @param： serverId 服务器id
	 * @return: void
	 */
	public static final void getGiftInfoFromServer(final String channelId,
			final String serverId,
			final HttpPostImplGeneric<List<ChannelMessageDetail>> callbacks) {
		// Cancelling the earlier task keeps its result from reaching hcpok, since onPostExecute
		// checks isCancelled.
		if (null != giftTask && !giftTask.isCancelled()) {
			giftTask.cancel(true);
		}
		final Context context = callbacks.getApplication();
		final String userId = UserInfoBean.getUserId(context);
		final String did = DataUtils.getDid(context);

		giftTask = new AsyncTask<String, String, List<ChannelMessageDetail>>() {

			@Override
			protected List<ChannelMessageDetail> doInBackground(
					String... params) {

				// The params array follows the argument order of executeOnExecutor: [0] channelId,
				// [1] userId, [2] serverId, [3] did.
				HashMap<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("userid", params[1]);
				parameters.put("channel_id", params[0]);
				parameters.put("server_id", params[2]);
				parameters.put("did", params[3]);
				String str_result = HttpExecutor.httpsPost(null,
						HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3200, HttpUtil.HTTP_VCMD_GET_GROUP_GIFT_3202), parameters);
				WeLog.i("JONAS", "get group info 3202", str_result);
				// An empty body, a bare "1" or "0", or a parsed status of -1 is sent raw to
				// onProgressUpdate on the UI thread, and the task is cancelled so hcpok is not
				// called. For example, body "0" fails to parse as a JSON object there, so
				// hcpo_error runs. Any other non-zero status falls through to return null, which
				// reaches hcpok(null).
				if (TextUtils.isEmpty(str_result)) {
					publishProgress(str_result);
					cancel(true);
				} else if ("1".equals(str_result) || "0".equals(str_result)) {
					publishProgress(str_result);
					cancel(true);
				} else {
					final int i32_jsonpaser = HttpPostImpl
							.parseResultStatus(str_result);

					if (-1 == i32_jsonpaser) {
						publishProgress(str_result);
						cancel(true);
					} else if (0 == i32_jsonpaser) {

						List<ChannelMessageInfo> msgInfos;

						try {
							JSONObject channelInfoJson = new JSONObject(
									str_result);
							JSONObject contentJson = channelInfoJson
									.optJSONObject("content");
							JSONArray msgInfoJson = contentJson
									.optJSONArray("message_info");
							msgInfos = MessageHelper.parseMsgInfos(userId,
									msgInfoJson);
						} catch (JSONException e) {
							msgInfos = null;
							e.printStackTrace();
						}
						// A JSON failure or a null parse result ends the task with null, which is
						// passed to hcpok.
						if (null == msgInfos) {
							return null;
						}
						final List<ChannelMessageInfo> infos = msgInfos;
						// The stored gifts for this channel are replaced on the single-thread
						// pool, deleted first and then saved. This runs independently of the list
						// returned below.
						ThreadPool.getSingleThreadPool().execute(
								new Runnable() {
									@Override
									public void run() {
										GiftDbUtil.deleteGifts(context, channelId);
										GiftDbUtil.saveGifts(context, infos);
									}
								});
						List<ChannelMessageDetail> details = new ArrayList<ChannelMessageDetail>(
								infos.size());
						for (int i = 0, M = infos.size(); i < M; i++) {
							details.add(MessageHelper
									.convertChannelInfoToChannelDetail(context,
											infos.get(i)));
						}
						return details;
					}
				}

				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				if (null != values && values.length > 0) {
					String info = values[0];
					// Empty maps to hcpo_error. Otherwise the JSON "id" is passed as both
					// arguments; a body that is not a JSON object maps to hcpo_error.
					if (TextUtils.isEmpty(info)) {
						callbacks.hcpo_error();
					} else {

						try {
							JSONObject channelInfoJson = new JSONObject(info);
							callbacks.onFailureWithExtra(
									channelInfoJson.optString("id"),
									channelInfoJson.optString("id"));
						} catch (JSONException e) {
							e.printStackTrace();
							callbacks.hcpo_error();
						}
					}
				}
			}

			@Override
			protected void onPostExecute(List<ChannelMessageDetail> result) {
				super.onPostExecute(result);
				// A task cancelled in doInBackground or by a newer call delivers nothing through
				// hcpok.
				if (!isCancelled()) {
					callbacks.hcpok(result);
				}
			}

		};
		giftTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, channelId,
				userId, serverId, did);
	}

	/**
	 * @notes:取消获取礼包任务
	 * @return: void
	 */
	public static void cancelGiftTask() {
		// Clearing the field means the next getGiftInfoFromServer call finds no previous task to
		// cancel.
		if (null != giftTask) {
			giftTask.cancel(true);
			giftTask = null;
		}
	}

	/**
	 * @notes:请求服务器数据
	 * @param： channelId 渠道id
	 * @param： serverId 服务器id
	 * @param： page 页码
	 * @param： pageSize 分页
	 * @param： callBack 回调
	 * @return: void
	 */
	public static void getGiftDataInfos(final Context mContext,
			final String channelId, final String serverId, final int page,
			final int pageSize, final AsyncTaskCallback callBack) {
		String url;
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		final String userId = UserInfoBean.getUserId(mContext);
		parameters.put("userid", userId);
		parameters.put("channel_id", channelId);
		parameters.put("server_id", serverId);
		parameters.put("page", page);
		parameters.put("page_size", pageSize);
		parameters.put("did", DataUtils.getDid(mContext));

		// An empty channelId requests the 3203 command for all gifts; otherwise the 3202 command
		// is used for that channel.
		if (TextUtils.isEmpty(channelId)) {
			url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3200, HttpUtil.HTTP_VCMD_GET_GIFT_INFOS_3203);
		} else {
			url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3200, HttpUtil.HTTP_VCMD_GET_GROUP_GIFT_3202);
		}

		HttpExecutor.httpsPost(null, url, parameters,
				new i_http_client_post_ok() {

					@Override
					public void hcpo_ok(String str_ok) {
						int resultStatus = HttpPostImpl
								.parseResultStatus(str_ok);
						if (resultStatus == 0) {
							try {
								JSONObject tempJson = new JSONObject(str_ok);
								// Page 1 first clears the stored gifts (all of them when there is
								// no channel, otherwise only that channel's). Later pages are
								// saved on top of what is already stored.
								if (page == 1) {
									if (TextUtils.isEmpty(channelId)) {
										GiftDbUtil.deleteGifts(mContext);
									} else {
										GiftDbUtil.deleteGifts(mContext,
												channelId);
									}
								}
								JSONObject contentJson = tempJson
										.optJSONObject("content");
								JSONArray contentArray = contentJson
										.optJSONArray("message_info");
								List<ChannelMessageInfo> infos = null;
								infos = MessageHelper.parseMsgInfos(
										userId, contentArray);
								List<ChannelMessageDetail> detailInfos = new ArrayList<ChannelMessageDetail>();
								// A null parse becomes an empty list, so onSuccess always receives
								// a list, possibly an empty one.
								if (null == infos) {
									infos = new ArrayList<ChannelMessageInfo>();
								}
								if (infos.size() > 0) {
									for (int i = 0, M = infos.size(); i < M; i++) {
										detailInfos
												.add(MessageHelper
														.convertChannelInfoToChannelDetail(
																mContext,
																infos.get(i)));
									}
								}

								// The caller is answered before anything is saved. The gifts and
								// the games from "game_list" are then written on the single-thread
								// pool, in that order.
								callBack.onSuccess(detailInfos);

								final List<ChannelMessageInfo> saveInfos = infos;

								final List<RedGameBean> listReadGame = new ArrayList<RedGameBean>();
								RedGameBean bean = null;
								JSONArray jsonArray = contentJson
										.optJSONArray("game_list");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										bean = new RedGameBean(jsonArray.optJSONObject(i), -1, false);
										listReadGame.add(bean);
									}
								}

								ThreadPool.getSingleThreadPool().execute(
										new Runnable() {
											@Override
											public void run() {
												GiftDbUtil.saveGifts(mContext,
														saveInfos);
												GameInfoDbUtil.saveGameInfos(mContext, listReadGame);
											}
										});

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A non-zero status maps to code 4 with the server-error string; a
							// transport error (hcpo_error) maps to code 3 with the time-out
							// string.
							callBack.onFailure(new RelationHttpError(4,
									mContext.getResources().getString(
											R.string.comm_error_server)));
						}
					}

					@Override
					public void hcpo_error() {
						if (null != callBack) {
							callBack.onFailure(new RelationHttpError(3,
									mContext.getResources().getString(
											R.string.comm_error_time_out)));
						}
					}
				});
	}

	/**
	 * @notes:获取单个礼包信息
	 * @param： uuid 详情uuid
	 * @param： callBack 回调函数
	 * @return: void
	 */
	public static void getGiftInfo(final Context mContext, final String uuid,
			final AsyncTaskCallback callBack) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		final String userId = UserInfoBean.getUserId(mContext);
		parameters.put("userid", userId);
		parameters.put("uuid", uuid);
		parameters.put("did", DataUtils.getDid(mContext));
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3200, HttpUtil.HTTP_VCMD_GET_GROUP_GIFT_3202), parameters,
				new i_http_client_post_ok() {

					@Override
					public void hcpo_ok(String str_ok) {
						// An empty body produces no callback at all.
						if (!TextUtils.isEmpty(str_ok)) {
							try {
								JSONObject json = new JSONObject(str_ok);
								// parseJson yields a double that is compared exactly. 3202 means
								// success. 3202.1 deletes the stored gift with this uuid and
								// reports code 10 with the server's description. Any other value
								// reports code 4.
								double errorCode = RelationHttpHelper
										.parseJson(json);
								if (errorCode == 3202) {
									JSONObject contentJson = json
											.optJSONObject("content");
									JSONArray infoJson = contentJson
											.optJSONArray("message_info");
									List<ChannelMessageInfo> infos = MessageHelper
											.parseMsgInfos(userId,
													infoJson);
									JSONObject gameInfoJson = contentJson
											.optJSONObject("game_info");
									RedGameBean gameBean = null;
									// The game bean stays null when "game_info" is absent, and the
									// GifDetailInfoBean then carries a null game.
									if (null != gameInfoJson) {
										gameBean = new RedGameBean(
												gameInfoJson,-1,false);
										GameInfoDbUtil.saveGameInfo(mContext,gameBean);
									}
									// Unlike the paged load, the gifts are saved here
									// synchronously on the callback thread, before the details are
									// built.
									GiftDbUtil.saveGifts(mContext, infos);
									if (null == infos) {
										infos = new ArrayList<ChannelMessageInfo>();
									}
									List<ChannelMessageDetail> detailInfos = new ArrayList<ChannelMessageDetail>(
											infos.size());
									for (int i = 0, M = infos.size(); i < M; i++) {
										detailInfos
												.add(MessageHelper
														.convertChannelInfoToChannelDetail(
																mContext,
																infos.get(i)));
									}
									GifDetailInfoBean infoBeBean = new GifDetailInfoBean();
									infoBeBean.setGameBean(gameBean);
									infoBeBean.setDetails(detailInfos);
									callBack.onSuccess(infoBeBean);
								} else if (errorCode == 3202.1) {
									// 服务器返回失效
									GiftDbUtil.deleteGiftById(mContext, uuid);
									callBack.onFailure(new RelationHttpError(
											10, json.optString("description")));
								} else {
									// 返回错误信息
									callBack.onFailure(new RelationHttpError(4,
											mContext.getResources().getString(
													R.string.comm_error_server)));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.onFailure(new RelationHttpError(4,
										mContext.getResources().getString(
												R.string.comm_error_server)));
							}
						}
					}

					@Override
					public void hcpo_error() {
						if (null != callBack) {
							callBack.onFailure(new RelationHttpError(3,
									mContext.getResources().getString(
											R.string.comm_error_time_out)));
						}
					}
				});
	}

	/**
	 * @notes:领取并复制礼包码，并且更新数据库
	 * @param： mContext 上下文
	 * @param： details 礼包消息
	 * @param： callBack 回调
	 * @return: void
	 */
	public static void getGiftsAndUpdataDbData(final Context mContext,
			final ChannelMessageDetail details, final AsyncTaskCallback callBack) {

		// mContext must be an Activity because of this cast. When the login check fails, the
		// method returns without calling callBack.
		if (!MsgUtils.checkLoginStatus((Activity) mContext)) {
			return;
		}
		getGifts(mContext, details.getMainUuid(), new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object obj) {
				ChannelMessageInfo info = (ChannelMessageInfo) obj;
				ChannelMessageDetail msgDetail = MessageHelper
						.convertChannelInfoToChannelDetail(mContext, info);

				WemeDialogs.showToast(mContext, mContext.getString(R.string.float_gift_get_and_copy));
				// Concatenating with "" turns the value into a String for the clipboard.
				String showStr = "" + msgDetail.getAtUserId();

				c_helper.c_fun.copy_text_2_Clipboard(mContext, showStr);
				/** 更新数据库 */
				GiftDbUtil.updateGifts(mContext, info);
				/** EventBus 通知礼包更新 */
				sendEventBusData(mContext, msgDetail);

				if (null != callBack) {
					callBack.onSuccess(msgDetail);
				}
			}

			@Override
			public void onFailure(Object obj) {
				// Only RelationHttpError failures are handled. Code 0, which covers getGifts'
				// generic and time-out failures, only shows a toast. Any other code, meaning the
				// -1, -2 and -3 that getGifts maps from 3201.7, 3201.3 and 3201.4, is stored as
				// the gift status, broadcast, and passed to callBack.onSuccess with the original
				// details. For example, 3201.4 gives -3, so setGiftStatus(-3) is called, the
				// events are posted, and onSuccess(details) follows.
				if (null == obj
						|| obj.getClass() != RelationHttpError.class) {
					return;
				}
				RelationHttpError errorCode = (RelationHttpError) obj;
				if (errorCode.code == 0) {
					WemeDialogs.showToast(mContext, 0,
							13,
							errorCode.desc);
				} else {
					details.setGiftStatus((int) errorCode.code);
					WemeDialogs.showToast(mContext, 0,
							13,
							errorCode.desc);
					sendEventBusData(mContext, details);
					if (null != callBack) {
						callBack.onSuccess(details);
					}
				}
			}
		});

	}

	/**
	 * @notes:更新礼包信息通知
	 * @param： details 礼包消息
	 * @return: void
	 */
	private static void sendEventBusData(Context mContext, ChannelMessageDetail details) {
		
		// Subscribers on the default bus receive UpdateMsgStatusEventBusBean first, then the
		// CollectionEventBusBean with the sync-data operation type, both carrying the same
		// details.
		CollectionEventBusBean eventBusBean = new CollectionEventBusBean();
		eventBusBean.setOprateType(CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA);
		eventBusBean.setMainMessage(details);
		
		EventBus.getDefault().post(new UpdateMsgStatusEventBusBean(details));
		
		EventBus.getDefault().post(eventBusBean);
		
	}

	/**
	 * @notes:获取礼包
	 * @param： mContext 上下文
	 * @param： msgUuid 礼包uuid
	 * @param： callBack 回调
	 * @return: void
	 */
	public static void getGifts(final Context mContext, final String msgUuid,
			final AsyncTaskCallback callBack) {
		// The loading dialog is obtained before the request (mContext must be an Activity) and
		// dismissed on both the ok and the error path. The request sends only userid and uuid.
		final LoadingDialog loadingDialog = LoadingDialogHelper
				.getLoadingDialog((Activity) mContext);
		HashMap<String, Object> param = new HashMap<String, Object>();
		final String userId = UserInfoBean.getUserId(mContext);
		param.put("userid", userId);
		param.put("uuid", msgUuid);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3200, HttpUtil.HTTP_VCMD_GET_GIFTS_3201), param,
				new i_http_client_post_ok() {

					@Override
					public void hcpo_ok(String str_ok) {
						if (loadingDialog != null
								&& loadingDialog.dialogIsShowIng()) {
							loadingDialog.dismiss();
						}
						// An empty body only dismisses the dialog; no callback follows.
						if (!TextUtils.isEmpty(str_ok)) {
							try {
								if (null == mContext) {
									return;
								}
								JSONObject json = new JSONObject(str_ok);
								double errorCode = RelationHttpHelper
										.parseJson(json);
								// Exact double comparison: 3201 parses "one_message" into a
								// ChannelMessageInfo. 3201.3, 3201.4 and 3201.7 map to codes -2,
								// -3 and -1. Anything else maps to code 0, carrying the server's
								// description.
								if (errorCode == 3201) {
									JSONObject obj = json
											.optJSONObject("content");
									JSONObject msgInfoJson = obj
											.optJSONObject("gift_message_info");
									String data = msgInfoJson
											.optString("one_message");
									ChannelMessageInfo info = MessageHelper
											.parseOneMessageWithSplitStr(data,
													userId);
									callBack.onSuccess(info);
								} else if (errorCode == 3201.3) {
									// 礼包领取次数已经用完
									callBack.onFailure(new RelationHttpError(-2,
											json.optString("description")));
								} else if (errorCode == 3201.4) {
									// 礼包已经领取过
									callBack.onFailure(new RelationHttpError(-3,
											json.optString("description")));
								} else if (errorCode == 3201.7) {
									// 礼包已经被领取完了
									callBack.onFailure(new RelationHttpError(-1,
											json.optString("description")));
								} else {
									callBack.onFailure(new RelationHttpError(0,
											json.optString("description")));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void hcpo_error() {
						if (loadingDialog != null
								&& loadingDialog.dialogIsShowIng()) {
							loadingDialog.dismiss();
						}
						if (null != callBack) {
							// A time-out is reported with code 0, so getGiftsAndUpdataDbData only
							// shows a toast for it.
							callBack.onFailure(new RelationHttpError(0, mContext
									.getResources().getString(
											R.string.comm_error_time_out)));
						}
					}
				});
	}
}
