/*
 * Implements the game-channel requests over HttpExecutor.httpsPost. The group fetch parses the
 * response, hands a GameChannelBean to the callback, and then writes channels and user relations
 * to the database on a ThreadPool worker. The package commit posts the device's installed APK
 * names. It then replaces the local channel table from the reply and broadcasts
 * GameBroadcastHelper's update action.
 */
package com.oblalio.channel.game.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.channel.game.bean.GameChannelBean;
import com.oblalio.channel.game.dbutil.LocalChannelInfoDbUtil;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.channel.subscribe.helper.SubscrubeJson;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_apk;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHttpImp implements GameHttp {
	@Override
	public void getAllGameMyAndHotGateGroup(final Context context,
			final String userId, final String channel_category_id,
			final int page, int limit, final AsyncTaskCallback callBack) {
		// The request carries the user id, category id, page, page size and the device id from
		// DataUtils.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userId);
		map.put("channel_category_id", channel_category_id);
		map.put("page", page);
		map.put("limit", limit);
		map.put("did", DataUtils.getDid(context));
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_ALL_GAME_MY_AND_HOT_GATE_GROUP_INFO), map,
				new i_http_client_post_ok() {
			@Override
			public void hcpo_error() {
				// Failure codes: 2 for a network error; 1 for an empty body, a non-success status
				// or a JSON error; 4 when there are no hot groups.
				callBack.onFailure(2);
			}

			@Override
			public void hcpo_ok(String str_ok) {
				if (TextUtils.isEmpty(str_ok)
						|| SubscrubeJson.isCheckJsonOk(str_ok) != 1) {
					callBack.onFailure(1);
					return;
				}

				try {
					JSONArray jsonArray = null;
					// profile_info is read only for page 1; on later pages a null array goes to
					// the parser.
					if (page == 1) {
						// 用户个人群组
						jsonArray = new JSONObject(str_ok).getJSONObject(
								"content").getJSONArray("profile_info");
					}
					final List<ChannelBean> myGameGroup = SubscrubeJson
							.parseJsonChannelBean(context, jsonArray);

					// 热门游戏群组列表
					jsonArray = new JSONObject(str_ok).getJSONObject("content")
							.getJSONArray("channel_info");

					if (jsonArray == null || jsonArray.length() == 0) {
						callBack.onFailure(4);
						return;
					}

					// On page 1 the channel info table is cleared here, on the callback thread,
					// before the worker saves the new rows.
					if (page == 1) {
						ChannelInfoDbUtil.deleteChanneInfo(context);
					}
					final List<ChannelBean> hotGateGameGroup = SubscrubeJson
							.parseJsonChannelBean(context, jsonArray);

					// 所有频道id
					String channelIds = new JSONObject(str_ok).getJSONObject(
							"content").optString("all_channel_ids");
					final String channelIds_final = channelIds;

					GameChannelBean gameChannelBean = GameChannelBean
							.getGameChannelBean();
					gameChannelBean.setMyGameGroup(myGameGroup);
					gameChannelBean.setListChannelBean(hotGateGameGroup);
					// Success is reported before any row is saved, so the database may still hold
					// older data when the callback runs.
					callBack.onSuccess(gameChannelBean);

					// 保存到数据库
					ThreadPool.getSingleThreadPool().execute(new Runnable() {

						@Override
						public void run() {
							if (hotGateGameGroup != null
									&& hotGateGameGroup.size() > 0) {
								for (int i = 0; i < hotGateGameGroup.size(); i++) {

									ChannelInfoDbUtil.saveChannelInfo(context,
											hotGateGameGroup.get(i));
								}
							}

							if (myGameGroup != null && myGameGroup.size() > 0) {
								// Page 1 first deletes this user's channel relations, then saves
								// one relation per group with its status, channel id, unread count
								// and MyGroupDate.
								if (page == 1) {
									ChannelRelatDbUtil
											.dUserChannelRealtion(context,
													userId);
								}
								for (int i = 0; i < myGameGroup.size(); i++) {
									ChannelInfoDbUtil.saveChannelInfo(context,
											myGameGroup.get(i));
									if (page == 1) {
										ChannelRelatDbUtil.saveChannelRelation(
												context,
												userId,
												(myGameGroup.get(i).getStatue()),
												(myGameGroup.get(i)
														.getChannelId()),
												(myGameGroup.get(i)
														.getUnReadNumbers()),
												(myGameGroup.get(i)
														.getMyGroupDate()));
									}

								}
							}
							// Runs last, after every save, with the full id list from the
							// response.
							ChannelInfoDbUtil.deleteChanneInfo(context,
									channelIds_final, false);

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
					callBack.onFailure(1);

				}

			}
		});
	}

	// 本地提交的游戏频道
	@Override
	public void commitAllPackageService(final Context con, int i_type) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		String did_Str = DataUtils.getDid(con);
		String pageName_Str = "";

		// Joins installed package names with a trailing '|' after each one: ["a","b"] becomes
		// "a|b|", and no packages gives "".
		String[] page_str = c_apk.getInstalledApks(con, true);

		if (page_str.length > 0) {
			for (String s : page_str) {
				pageName_Str = pageName_Str + s + "|";
			}
		}
		map.put("did", did_Str);
		map.put("apk_name", pageName_Str);
		map.put("flag", 0);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_COMMIT_PAGE_NAME_1110), map,
				new i_http_client_post_ok() {
					@Override
					public void hcpo_error() {

					}

					@Override
					public void hcpo_ok(final String str_ok) {
						if (!TextUtils.isEmpty(str_ok)
								&& GameJson.isCheckJsonOk(str_ok) == 1) {
							try {
								ThreadPool.getSingleThreadPool().execute(
										new Runnable() {

											@Override
											public void run() {
												// The local table is cleared even when parsing
												// yields no channels, and the broadcast is sent
												// either way, so an empty reply leaves the table
												// empty.
												List<ChannelBean> local_list_bean = GameJson
														.parseJsonLocalChannelBean(str_ok);
												// 清除本地存储的游戏频道

												LocalChannelInfoDbUtil
														.deleteLocalChanneInfo(con);

												if (local_list_bean != null
														&& local_list_bean
																.size() > 0) {
													for (int i = 0; i < local_list_bean
															.size(); i++) {
														LocalChannelInfoDbUtil
																.savelocalChannelInfo(
																		con,
																		local_list_bean
																				.get(i));

													}
												}
												GameBroadcastHelper
														.gameUpdateLocalChannel(con);
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
