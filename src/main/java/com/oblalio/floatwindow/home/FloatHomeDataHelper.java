/*
 * Fetches the floating window's home data with one POST and fans the response out on a background
 * thread: channel info, sign-in status, hot keywords, menu items, chat permission and groups, ad
 * strings and the forbid list are each saved or pushed to their managers. The pieces the UI needs
 * are returned as a five-slot array to the callback on the main thread, or failure if the status
 * is non-zero or any step throws. Sign-in state is stored in a preference as "userId,status" by
 * saveSignIn and read back by isSignIn. clickTopAd separately reports a top-ad click and ignores
 * the response.
 */
package com.oblalio.floatwindow.home;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.chat.db.ChatGroupDbManager;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.page.FloatHomePage;
import com.oblalio.floatwindow.bean.FloatMenuBean;
import com.oblalio.floatwindow.chat.UpdateForbid;
import com.oblalio.floatwindow.chat.command.CommandHandler;
import com.oblalio.floatwindow.dbutil.FloatWindowMenuDbUtil;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.update.PrefUtils;
import com.oblalio.tasks.HttpPostImpl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : 悬浮窗首页数据获取接口
 */
public class FloatHomeDataHelper {

	protected static final String TAG       = FloatHomeDataHelper.class.getSimpleName();		// 打印TAG

	/**
	 * The stored value has the form "userId,status", split on SIGN_IN_SPLIT; status "1" counts as
	 * signed in.
	 */
	private static final String   SIGN_IN_KEY = "SIGN_IN_KEY";
	private static final String   SIGN_IN   = "1";
	private static final String   SIGN_IN_SPLIT = ",";

	/**
	 * @method name	: requestHomeFloatMenuData
	 * @Description : 获取悬浮窗首页菜单列表数据
	 * @param context 上下文对象
	 * @param channel_id 当前渠道id
	 * @param callbck 请求回调
	 */
	public static void requestHomeFloatMenuData(final Context context, final String channel_id, final AsyncTaskCallback callbck){
		// Returns without calling the callback, so a caller passing no context or an empty channel
		// id gets neither success nor failure.
		if (context == null || TextUtils.isEmpty(channel_id) || callbck == null){
			return;
		}

        FloatChannelUtil.getInstance().init(context,channel_id);

		final String userId = UserInfoBean.getUserId(context);

		// The application context is captured for the background work so the task does not hold a
		// reference to the caller's Activity.
		final Context mContext = context.getApplicationContext();

		final HashMap<String, Object> map = new HashMap<>();
        map.put("userid", userId);
        map.put("channel_id", channel_id);	//通道id
        map.put("did", DataUtils.getDid(context));
		// THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing behind
		// them on the default serial executor.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
                Object[] data = null;
                String uri = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3300, HttpUtil.HTTP_VCMD_FLOAT_MENU_3300);
                String result = HttpExecutor.httpsPost(null, uri, map);
				WeLog.i(TAG, result);
                int status = HttpPostImpl.parseResultStatus(result);
                // Any non-zero status leaves data null, which onPostExecute turns into
                // onFailure(null).
                if (status == 0) {
                    try {
                        JSONObject json = new JSONObject(result);
                        json = json.optJSONObject("content");

						/*
						  保存频道信息
						  */
						FloatChannelUtil.getInstance().refresh(json.optJSONObject("channel_info"));

						/* 保存签到 */
						int sign = json.optInt("sign_status");

						// optInt yields 0 when sign_status is absent, so the preference then holds
						// "userId,0" and isSignIn returns false.
						saveSignIn(mContext, userId, sign + "");

						// Slots: 0 keywords string, 1 menu list, 2 raw response, 3 top ad (stays
						// null when the top-ad text is empty), 4 bottom ad.
						data = new Object[5];
						JSONArray jsonArray = json.optJSONArray("keywords");

						if (jsonArray != null && jsonArray.length() > 0) {
							StringBuilder builder = new StringBuilder();
							for (int i = 0; i < jsonArray.length(); i++) {
								builder.append(jsonArray.optString(i)).append(",");
							}
							String keywords = builder.toString();
							// Drops the trailing comma, e.g. ["a","b"] builds "a,b," and becomes
							// "a,b"; the stored keywords are only overwritten when the array is
							// non-empty.
							keywords = keywords.substring(0, keywords.length() - 1);
							data[0] = keywords;
							c_preference.set(mContext, "HOT_KEYWORDS_KEY", keywords);
						} else {
							data[0] = "";
						}

                        List<FloatMenuBean> objs = new ArrayList<>();
                        JSONArray fwArray = json.optJSONArray("fw");
                        if (fwArray != null && fwArray.length() > 0) {
                            for (int i =0; i < fwArray.length(); i++){
                                JSONObject obj = fwArray.optJSONObject(i);
                                FloatMenuBean menuBean = new FloatMenuBean();
                                menuBean.setFw_id(obj.optString("id"));
                                menuBean.setFw_name(obj.optString("fw_title"));
                                menuBean.setFw_icon(obj.optString("fw_icon"));
                                menuBean.setFw_goto_type(obj.optString("fw_goto_type"));
                                menuBean.setFw_goto_args(obj.optString("fw_goto_args"));
                                menuBean.setFw_sort_id(obj.optString("fw_sort_id"));
                                menuBean.setFw_channel_id(obj.optString("fw_channel_id"));
                                menuBean.setFw_server_id(obj.optString("fw_server_id"));
                                menuBean.setFw_red_dot(obj.optString("fw_red_dot"));
                                objs.add(menuBean);
                            }
                        }

                        // Only the server items are saved; the sign-in and chat-group entries are
                        // added after this call, so they are not persisted.
                        FloatWindowMenuDbUtil.updataAllFloatWindowMenu(mContext, objs);

						// Placed at index 0 so the sign-in entry leads the grid; its state is read
						// from the preference saved just above.
						objs.add(0, FloatMenuBean.createSignInMenu(isSignIn(mContext, userId), true));
						FloatMenuBean.addChatGroupMenu(mContext, objs);
						data[1] = objs;

						/* 保存群聊信息 */
						JSONObject chatInfo = json.optJSONObject("chat_info");
						if (chatInfo != null) {
							// 官方账号
							JSONObject user_info = chatInfo.optJSONObject("user_info");
							if (user_info != null) {
								// When user_info is missing, permission is reset to 0 rather than
								// left from an earlier response.
								CommandHandler.getInstance().updatePermission(user_info.optInt("duoduo_user_official_flag"));
							} else {
								CommandHandler.getInstance().updatePermission(0);
							}
							
							JSONArray group_info = chatInfo.optJSONArray("group_info");
							if (group_info != null && group_info.length() > 0) {
								final List<ChatGroup> groups = ChatHelper.fromJSONArray(mContext, group_info);
								for (ChatGroup chatGroup : groups) {
									chatGroup.setCurrentUserId(userId);
								}
								// Saved on the single-thread pool so group writes run in
								// submission order and this task does not wait on the database.
								ThreadPool.getSingleThreadPool().execute(new Runnable() {

									@Override
									public void run() {
										if (groups != null && groups.size() > 0) {
											ChatGroupDbManager.getInstance().saveFloatChatGroups(mContext, groups);
										}
									}
								});
							}
						}

						data[2] = result;

						String strAdTop = json.optString("fw_popularize_text");	//顶部推广广告
						String strAdbottom = json.optString("fw_popularize_h5");	//底部推广广告

						// Both ad strings are stored even when empty, replacing any earlier values
						// for this channel.
						PrefUtils.put(mContext, FloatHomePage.topAdKey(channel_id), strAdTop);
						PrefUtils.put(mContext, FloatHomePage.bottomAdKey(channel_id), strAdbottom);
						if (!TextUtils.isEmpty(strAdTop)) {
							// Malformed top-ad text throws into the catch below, so the callback
							// reports failure although the saves above have already been made.
							JSONObject adjsonObj = new JSONObject(strAdTop);
							GameImgBean adTop = new GameImgBean();
							if (adjsonObj != null) {
								adTop.resolveJsonData(adjsonObj);
                            }
							data[3] = adTop;
						}
						data[4] = FloatHomePage.BottomAd.fromJSON(strAdbottom);

						// 更新禁言列表
						CommandHandler.getInstance().updateForbidList(json.optJSONArray("forbid_info"));

						// 通知更新
						EventBus.getDefault().post(new UpdateForbid());

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception discards the whole array, so the callback never receives
                        // partially filled data.
                        data = null;
                    }
                }
				return data;
			}

			@Override
			protected void onPostExecute(Object result) {
				// Runs on the main thread, so callbacks may touch views directly.
				if (result != null) {
					callbck.onSuccess(result);
				} else {
					callbck.onFailure(null);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fire-and-forget: the response is only logged and no result reaches the caller.
	 */
	public static final void clickTopAd(final Context c,final String channelId) {

		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("channel_id", channelId);
		map.put("did", DataUtils.getDid(c));
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String uri = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3300, HttpUtil.HTTP_VCMD_CLICK_TOP_AD);
				String result = HttpExecutor.httpsPost(null, uri, map);
				WeLog.i(TAG, result);
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * userId is only checked for emptiness; the stored id is compared with
	 * UserInfoBean.getUserId(c), e.g. "123,1" with current user 123 gives true, while a value
	 * without a comma throws an index error that is caught and yields false.
	 */
	public static final boolean isSignIn(Context c, String userId) {
		boolean flag = false;
		if (!TextUtils.isEmpty(userId)) {
			String sign = c_preference.get(c, SIGN_IN_KEY);
			if (!TextUtils.isEmpty(sign)) {
				try {
					String[] signSplit = sign.split(SIGN_IN_SPLIT);
					if (UserInfoBean.getUserId(c).equals(signSplit[0]) && SIGN_IN.equals(signSplit[1])) {
						flag = true;
					}
				} catch (Exception e) {
					WeLog.leary_printW("FloatHomeDataHelper", "isSignIn err");
				}
			}
		}
		return flag;
	}

	/**
	 * An empty user id or status clears the key, so isSignIn then returns false.
	 */
	private static final void saveSignIn(Context c, String userId, String sign) {
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(sign)) {
			c_preference.set(c, SIGN_IN_KEY, userId + SIGN_IN_SPLIT + sign);
		} else {
			c_preference.set(c, SIGN_IN_KEY, "");
		}
	}

}
