/*
 * Runs the floating window's network requests: a channel's gift list, a single gift, account login
 * and joining a channel's chat groups. Each request runs on its own AsyncTask, held in a static
 * field per kind, and starting a request cancels the earlier task of that kind. Every task posts a
 * form map through HttpExecutor.httpsPost and sorts the reply. An empty body, a bare "1" or "0",
 * or status -1 goes to onProgressUpdate as a failure, and the task then cancels itself. Status 0
 * is parsed, any storing is done off the UI thread, and the result goes to the callback's hcpok on
 * the UI thread.
 */
package com.oblalio.floatwindow.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.db.ChatGroupDbManager;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.LoginStateChangedReceiver;
import com.oblalio.floatwindow.chat.command.CommandHandler;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.tasks.HttpPostImpl;
import com.oblalio.tasks.HttpPostImplGeneric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FloatHttpHelper {

	private FloatHttpHelper() {

	}

	/**
	 * One task per request kind. A starter method overwrites its field with the new task, and only
	 * the cancel methods and joinChatGroup set a field back to null, so a finished task stays
	 * referenced until the next start or cancel.
	 */
	private static AsyncTask<Void, String, UserInfoBean> loginTask;
	private static AsyncTask<Void, String, List<ChatGroup>> joinChatGroupTask;

	private static AsyncTask<String, String, List<ChannelMessageDetail>> giftTask;

	private static AsyncTask<String, String, ChannelMessageDetail> getGiftTask;

	/**
	 * Cancelling with interruption interrupts the worker thread. Per AsyncTask, the task then runs
	 * onCancelled instead of onPostExecute, so the caller gets no hcpok.
	 */
	public static final void cancelJoinChatGroup() {
		if (joinChatGroupTask != null) {
			joinChatGroupTask.cancel(true);
			joinChatGroupTask = null;
		}
	}

	public static final void cancelGetGift() {
		if (getGiftTask != null) {
			getGiftTask.cancel(true);
			getGiftTask = null;
		}
	}

	public static final void cancelLogin() {
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}

	public static final void cancelGetGiftInfoFromServer() {
		if (giftTask != null) {
			giftTask.cancel(true);
			giftTask = null;
		}
	}

	public static final void getGiftInfoFromServer(final String channelId, final String serverId, final String giftId,
			final HttpPostImplGeneric<List<ChannelMessageDetail>> callbacks) {
		// The old task is cancelled before its field is overwritten below, so AsyncTask drops its
		// later progress updates and skips its onPostExecute.
		if (giftTask != null) {
			giftTask.cancel(true);
		}

		// The user id and device id are read on the calling thread and passed to doInBackground as
		// params, in the order listed inside the task.
		final Context context = callbacks.getApplication();
		final String userId = UserInfoBean.getUserId(context);

		final String did = DataUtils.getDid(context);

		giftTask = new AsyncTask<String, String, List<ChannelMessageDetail>>() {

			// params[0]: channelId
			// params[1]: userId
			// params[2]: serverId
			// params[3]: did
			// params[4]: giftId
			@Override
			protected List<ChannelMessageDetail> doInBackground(String... params) {
				List<ChannelMessageDetail> details = null;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("is_fw", 1);
				map.put("userid", params[1]);
				map.put("channel_id", params[0]);
				map.put("server_id", params[2]);
				map.put("did", params[3]);
				map.put("uuid", params[4]);

				String result = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3200, HttpUtil.HTTP_VCMD_GET_GROUP_GIFT_3202), map);
				WeLog.i("ROMAN", "get group info 3202", result);
				// Each failure path publishes the raw reply before cancelling, because AsyncTask
				// drops progress updates once a task is cancelled. Swapping the two calls would
				// silence the error. Cancelling also keeps onPostExecute from passing null to
				// hcpok.
				if (TextUtils.isEmpty(result)) {
					publishProgress(result);
					this.cancel(true);
				} else if ("1".equals(result) || "0".equals(result)) {
					publishProgress(result);
					this.cancel(true);
				} else {
					// Any status other than -1 or 0 falls through with details still null, and
					// onPostExecute then calls hcpok(null).
					int status = HttpPostImpl.parseResultStatus(result);
					if (status == -1) {
						publishProgress(result);
						this.cancel(true);
					} else if (status == 0) {
						try {
							JSONObject newJson = new JSONObject(result);
							newJson = newJson.optJSONObject("content");
							JSONArray messageInfos = newJson.optJSONArray("message_info");
							final List<ChannelMessageInfo> infos = MessageHelper.parseMsgInfos(userId, messageInfos);

							// The database write is queued on the shared pool, so it may finish
							// after the callback has already received the result.
							ThreadPool.getSingleThreadPool().execute(new Runnable() {

								@Override
								public void run() {
									// With an empty gift id, the channel's stored gifts are
									// deleted before the new ones are saved. Both steps sit in one
									// Runnable, so the delete always runs first.
									if (TextUtils.isEmpty(giftId)) {
										int result = GiftDbUtil.deleteGifts(context, channelId);
										WeLog.i("deleteGift", "Affected # " + result);
									}

									GiftDbUtil.saveGifts(context, infos);
								}
							});

							if (infos == null) {
								details = null;
							} else {
								// Builds one detail per parsed info, in the same order. For
								// example, three message_info entries give a three-element list.
								details = new ArrayList<ChannelMessageDetail>(infos.size());
								for (int i = 0, j = infos.size(); i < j; i++) {
									details.add(MessageHelper.convertChannelInfoToChannelDetail(context, infos.get(i)));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							details = null;
						}
					}
				}

				return details;
			}

			// Runs on the UI thread with the raw failing reply. An empty reply goes to hcpo_error.
			// A JSON body such as {"id":"x","description":"y"} goes to
			// onFailureWithExtra("x","y"). Anything unparseable goes to hcpo_error.
			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				if (values != null && values.length > 0) {
					String result = values[0];
					if (TextUtils.isEmpty(result)) {
						callbacks.hcpo_error();
					} else {
						try {
							JSONObject jObject = new JSONObject(result);
							callbacks.onFailureWithExtra(jObject.optString("id"), jObject.optString("description"));
						} catch (JSONException e) {
							e.printStackTrace();
							callbacks.hcpo_error();
						}
					}
				}
			}

			// A cancelled task reaches onCancelled rather than this method, and the isCancelled
			// check keeps the same rule: a failure already reported through onProgressUpdate is
			// never followed by hcpok.
			@Override
			protected void onPostExecute(List<ChannelMessageDetail> result) {
				super.onPostExecute(result);

				if (!isCancelled()) {
					callbacks.hcpok(result);
				}
			}

		};
		// THREAD_POOL_EXECUTOR lets this request run alongside the other kinds instead of waiting
		// behind them on AsyncTask's serial default executor.
		giftTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, channelId, userId, serverId, did, giftId);
	}

	/**
	 * Fetches one gift by id, returns it as a detail and updates its stored copy. Reply handling
	 * and cancellation work as in getGiftInfoFromServer.
	 */
	public static final void getGiftById(String giftId, final HttpPostImplGeneric<ChannelMessageDetail> callback) {
		if (getGiftTask != null) {
			getGiftTask.cancel(true);
		}

		final Context context = callback.getApplication();
		final String userId = UserInfoBean.getUserId(context);

		getGiftTask = new AsyncTask<String, String, ChannelMessageDetail>() {

			// params[0]: giftId
			// params[1]: userId
			@Override
			protected ChannelMessageDetail doInBackground(String... params) {
				ChannelMessageDetail detail = null;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("uuid", params[0]);
				map.put("userid", params[1]);

				String result = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3200, HttpUtil.HTTP_VCMD_GET_GIFTS_3201), map);
				WeLog.i("ROMAN", "get group info 3201", result);
				if (TextUtils.isEmpty(result)) {
					publishProgress(result);
					this.cancel(true);
				} else if ("1".equals(result) || "0".equals(result)) {
					publishProgress(result);
					this.cancel(true);
				} else {
					int status = HttpPostImpl.parseResultStatus(result);
					if (status == -1) {
						publishProgress(result);
						this.cancel(true);
					} else if (status == 0) {
						try {
							JSONObject newJson = new JSONObject(result);
							newJson = newJson.optJSONObject("content");
							// The gift arrives as a single one_message string inside
							// gift_message_info, and parseOneMessageWithSplitStr splits that
							// string rather than parsing it as JSON.
							JSONObject giftInfos = newJson.optJSONObject("gift_message_info");
							String msgStr = giftInfos.optString("one_message");
							final ChannelMessageInfo msgInfo = MessageHelper.parseOneMessageWithSplitStr(msgStr,
									userId);

							// 保存gift message info
							detail = MessageHelper.convertChannelInfoToChannelDetail(context, msgInfo);

							// Only the stored gift is updated here. Unlike the list request,
							// nothing is deleted first.
							ThreadPool.getSingleThreadPool().execute(new Runnable() {

								@Override
								public void run() {
									GiftDbUtil.updateGifts(context, msgInfo);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
							detail = null;
						}
					}
				}

				return detail;
			}

			// Only logs. A task replaced by a newer getGiftById, or stopped by cancelGetGift, ends
			// here with no callback.
			@Override
			protected void onCancelled() {
				super.onCancelled();

				WeLog.i("roman", "3202 cancelled");
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				if (values != null && values.length > 0) {
					String result = values[0];
					if (TextUtils.isEmpty(result)) {
						callback.hcpo_error();
					} else {
						try {
							JSONObject jObject = new JSONObject(result);
							callback.onFailureWithExtra(jObject.optString("id"), jObject.optString("description"));
						} catch (JSONException e) {
							e.printStackTrace();
							callback.hcpo_error();
						}
					}
				}
			}

			@Override
			protected void onPostExecute(ChannelMessageDetail result) {
				super.onPostExecute(result);

				if (!isCancelled()) {
					callback.hcpok(result);
				}
			}

		};
		getGiftTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftId, userId);
	}

	/**
	 * Signs in with an account and password. On success it stores the credentials and login state
	 * and broadcasts a login-success intent, all from the worker thread, then reports the user on
	 * the UI thread.
	 */
	public static void login(final String account, final String password,
			final HttpPostImplGeneric<UserInfoBean> callback) {
		if (loginTask != null) {
			loginTask.cancel(true);
		}

		final Context context = callback.getApplication();

		loginTask = new AsyncTask<Void, String, UserInfoBean>() {

			@Override
			protected UserInfoBean doInBackground(Void... params) {
				UserInfoBean bena = null;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("account", account);
				map.put("password", password);
				// Device id, market id and version name are read inside doInBackground, so they
				// are fetched on the worker thread.
				map.put("device_uuid", DataUtils.getDid(context));
				map.put("e_market_signature", DataUtils.getMarketId());
				map.put("cur_version", DataUtils.getVersionName());

				// Unlike the other requests, this post passes the context to httpsPost.
				String result = HttpExecutor.httpsPost(context, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_LOGIN_MAIN_115), map);
				WeLog.i("ROMAN", "Login info 115", result);
				if (TextUtils.isEmpty(result)) {
					publishProgress(result);
					this.cancel(true);
				} else if ("1".equals(result) || "0".equals(result)) {
					publishProgress(result);
					this.cancel(true);
				} else {
					int status = HttpPostImpl.parseResultStatus(result);
					if (status == -1) {
						publishProgress(result);
						this.cancel(true);
					} else if (status == 0) {
						// If the parser returns null, no state is changed. As with statuses other
						// than 0 and -1, the task then ends with no callback at all.
						bena = UserInfoBean.getUserInfoBenaJson(context, result, password, true);
						if (bena != null) {
							c_preference.set(context, "user_login_type", "0");
							LoginActivity.setLoginState(context, true);
							c_preference.set(context, "user_account", account);
							c_preference.set(context, "user_password", password);
							LoginActivity.setLoginState(context, true);
							// setPackage limits delivery of the login-success broadcast to this
							// app's own receivers.
							Intent intent = new Intent("com.oblalio.group.weme_receiver_action_login_success");
							intent.setPackage(context.getPackageName());
							context.sendBroadcast(intent);
						}
					}
				}

				return bena;
			}

			// Only a non-null user reaches hcpok, after which
			// LoginStateChangedReceiver.loginStateChange is called with false.
			@Override
			protected void onPostExecute(UserInfoBean bena) {
				super.onPostExecute(bena);
				if (!isCancelled()) {
					if (bena != null) {
						callback.hcpok(bena);
						LoginStateChangedReceiver.loginStateChange(context, false);
					}
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				if (values != null && values.length > 0) {
					String result = values[0];
					if (TextUtils.isEmpty(result)) {
						callback.hcpo_error();
					} else {
						try {
							JSONObject jObject = new JSONObject(result);
							callback.onFailureWithExtra(jObject.optString("id"), jObject.optString("description"));
						} catch (JSONException e) {
							e.printStackTrace();
							callback.hcpo_error();
						}
					}
				}
			}

		};
		loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Joins a channel's chat groups for a user. It applies the reply's permission flag and forbid
	 * list to CommandHandler, tags each group with the current user id and saves the groups. Every
	 * callback use here is null-checked, unlike the other starters.
	 */
	public static final void joinChatGroup(final Context context, final String channelId, final String userId,
			final HttpPostImplGeneric<List<ChatGroup>> callback) {
		if (joinChatGroupTask != null) {
			joinChatGroupTask.cancel(true);
			joinChatGroupTask = null;
		}

		// The application context is kept so that neither the task nor the queued database write
		// holds the caller's own context.
		final Context con = context.getApplicationContext();

		joinChatGroupTask = new AsyncTask<Void, String, List<ChatGroup>>() {

			@Override
			protected List<ChatGroup> doInBackground(Void... params) {
				List<ChatGroup> chatGroups = null;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("user_id", userId);
				map.put("channel_id", channelId);

				String result = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1500, HttpUtil.HTTP_VCMD_FLOAT_JOIN_CHAT_GROUP), map);
				WeLog.i("ROMAN", "1513", result);
				if (TextUtils.isEmpty(result)) {
					publishProgress(result);
					this.cancel(true);
				} else if ("1".equals(result) || "0".equals(result)) {
					publishProgress(result);
					this.cancel(true);
				} else {
					int status = HttpPostImpl.parseResultStatus(result);
					if (status == -1) {
						publishProgress(result);
						this.cancel(true);
					} else if (status == 0) {
						try {
							JSONObject jObject = new JSONObject(result);
							jObject = jObject.optJSONObject("content");
							JSONArray array = jObject.optJSONArray("group_info");
							JSONObject args_info = jObject.optJSONObject("args_info");
							JSONObject userInfo = jObject.optJSONObject("user_info");

							// These updates to the CommandHandler instance run on the worker
							// thread before the group list is checked, so they apply even when no
							// groups come back.
							if (userInfo != null) {
								int official_flag = userInfo.optInt("duoduo_user_official_flag");
								CommandHandler.getInstance().updatePermission(official_flag);
							}

							// 保存禁言信息
							JSONArray forbid_info = jObject.optJSONArray("forbid_info");
							if (forbid_info != null) {
								CommandHandler.getInstance().updateForbidList(forbid_info);
							}

							// A missing or empty group_info yields null, and onPostExecute then
							// calls nothing.
							if (array == null || array.length() <= 0) {
								chatGroups = null;
							} else {
								chatGroups = ChatHelper.fromJSONArray(con, array);
								// Every group gets the same userid_myself value. Without
								// args_info, the groups keep whatever fromJSONArray set.
								if (args_info != null) {
									for (ChatGroup group : chatGroups) {
										group.setCurrentUserId(args_info.optString("userid_myself"));
									}
								}
								final List<ChatGroup> list = chatGroups;
								// chatGroups is copied into a final local so the Runnable can
								// capture it. The size check inside skips writing an empty list.
								ThreadPool.getSingleThreadPool().execute(new Runnable() {

									@Override
									public void run() {
										if (list != null && list.size() > 0) {
											// 保存ChatGroup，加入到数据库中
											ChatGroupDbManager.getInstance().saveFloatChatGroups(con, list);
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
							chatGroups = null;
						}
					}
				}

				return chatGroups;
			}

			// hcpok fires only when the list and the callback are both non-null.
			@Override
			protected void onPostExecute(List<ChatGroup> result) {
				super.onPostExecute(result);
				if (!isCancelled() && result != null && callback != null) {
					callback.hcpok(result);
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				if (values != null && values.length > 0) {
					String result = values[0];
					if (TextUtils.isEmpty(result)) {
						if (callback != null)
							callback.hcpo_error();
					} else {
						try {
							if (callback != null) {
								JSONObject jObject = new JSONObject(result);
								callback.onFailureWithExtra(jObject.optString("id"), jObject.optString("description"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (callback != null)
								callback.hcpo_error();
						}
					}
				}

			}
		};
		joinChatGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
