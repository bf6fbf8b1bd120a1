/*
 * Sends HTTPS POST requests for game-tab data and routes each reply to a parser. Each fetch builds
 * a parameter map, posts to a URL from HttpUtil.makeURLS, and reads "status" from the reply.
 * Status 0, or a missing status, sends the parsed content to onSuccess. Any other status, a body
 * that is not JSON, or a transport error calls onFailure(null) instead. The callback may be null,
 * and then results are dropped, but GameTabHelper parsers still store their input.
 * reportingGameShow posts and ignores the reply.
 */
package com.oblalio.game.helper;

import android.content.Context;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.home.helper.HomeGameDataHelper;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTabHttpHelper {

	public static void getRecommendData(final Context context, final AsyncTaskCallback callBack) {
		
		HashMap<String, Object> params = new HashMap<>();
		// The user id and device id identify who the recommendations are for.
		params.put("userid", UserInfoBean.getUserId(context));
		params.put("did", DataUtils.getDid(context));
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3400, HttpUtil.HTTP_VCMD_GET_RECOMMEND_DATA_3400), params,
				new i_http_client_post_ok() {

					@Override
					public void hcpo_ok(String str_ok) {
						Logg.i("getRecommendData str_ok: " + str_ok);
						try {
							JSONObject jsonObj = new JSONObject(str_ok);
							// optInt defaults to 0, so a reply without a status field counts as
							// success.
							int retCode = jsonObj.optInt("status", 0);
							switch (retCode) {
								case 0 :
									
									if (callBack != null) {
										// If "content" is missing, optJSONObject gives null,
										// parseRecommendData returns null, and onSuccess receives
										// null rather than onFailure being called.
										callBack.onSuccess(GameTabHelper.parseRecommendData(context, jsonObj.optJSONObject("content")));
									}
									
									break;
								default :
									if (callBack != null) {
										callBack.onFailure(null);
									}
							
									break;
							}
								
						} catch (JSONException e1) {
							if (callBack != null) {
								callBack.onFailure(null);
							}
							e1.printStackTrace();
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
	
	/** 获取全部的游戏的数据
	 * 
	 * @param context
	 * @param callBack */
	public static void getGameInfosData(final Context context, final AsyncTaskCallback callBack) {
		
		HashMap<String, Object> params = new HashMap<>();
		params.put("userid", UserInfoBean.getUserId(context));
		params.put("did", DataUtils.getDid(context));
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_HOME_GAME_DATA_3503), params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				try {
					JSONObject jsonObj = new JSONObject(str_ok);
					int retCode = jsonObj.optInt("status", 0);
					switch (retCode) {
						case 0 :
							
							if (callBack != null) {
								// Content is read as an array here. A missing or non-array value
								// is passed on as null.
								callBack.onSuccess(HomeGameDataHelper.parseServerGameData(context, jsonObj.optJSONArray("content")));
							}
							
							break;
						default :
							
							if (callBack != null) {
								callBack.onFailure(null);
							}
							
							break;
					}
					
				} catch (JSONException e1) {
					if (callBack != null) {
						callBack.onFailure(null);
					}
					e1.printStackTrace();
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

	/** 获取游戏专区banner数据
	 * 
	 * @param context
	 * @param callBack */
	public static void getHomeGameBeannerInfosData(final Context context, final AsyncTaskCallback callBack) {
		
		HashMap<String, Object> post_params = new HashMap<>();
		post_params.put("userid", UserInfoBean.getUserId(context));
		// Asks the server for 2 recommended entries alongside the banner data.
		post_params.put("recommend_num", 2);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_HOME_GAME_BEANNER_3507), post_params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				
				try {
					JSONObject jsonObj = new JSONObject(str_ok);
					
					int retCode = jsonObj.optInt("status", 0);
					switch (retCode) {
						case 0 :
							
							if (callBack != null) {
								// The value given to onSuccess is whatever saveHomeGameBeanner
								// returns for the content object.
								callBack.onSuccess(HomeGameDataHelper.saveHomeGameBeanner(context,jsonObj.optJSONObject("content")));
							}
							
							break;
						default :
							if (callBack != null) {
								callBack.onFailure(null);
							}
							
							break;
					}
					
				} catch (JSONException e1) {
					if (callBack != null) {
						callBack.onFailure(null);
					}
					e1.printStackTrace();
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
	
	/** 上报游戏曝光数据
	 * 
	 * @param type
	 * @param categoryId
	 * @param pageId
	 * @param gameIdData */
	public static void reportingGameShow(int type, String categoryId, String pageId, String gameIdData) {
		
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", type);
		
		String category = "";
		// The category id is sent only for type 1; every other type sends AppDefine.NA. For
		// example, type 2 with categoryId "7" posts category_id NA.
		if (type == 1) {
			category = categoryId;
		} else {
			category = AppDefine.NA;
		}
		params.put("category_id", category);
		params.put("page_id", pageId);
		params.put("list_game_data", gameIdData);
		// Logs the full parameter map before sending.
		WeLog.log_print("ybd", "游戏曝光数据=" + params.toString());
		// Both handlers are empty, so success and failure look the same to the caller and nothing
		// is retried.
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_800, HttpUtil.HTTP_VCM_REPORT_GAME_ACTIVE_808), params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				
			}
			
			@Override
			public void hcpo_error() {
				
			}
		});
	}

	/** 获取所有的游戏分类数据
	 * 
	 * @param context
	 * @param callBack */
	public static void getGameCategoryListData(final Context context, final AsyncTaskCallback callBack) {
		// This request carries no parameters: no user or device id.
		HashMap<String, Object> params = new HashMap<>();
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_GET_GAME_CATEGORY_LIST_3509), params, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				try {
					JSONObject jsonObj = new JSONObject(str_ok);
					int retCode = jsonObj.optInt("status", 0);
					switch (retCode) {
						case 0 :
							
							if (callBack != null) {
								// parseGameCategoryListData stores category_info before returning
								// the parsed list.
								callBack.onSuccess(GameTabHelper.parseGameCategoryListData(context, jsonObj.optJSONObject("content")));
							}
							
							break;
						default :
							
							if (callBack != null) {
								callBack.onFailure(null);
							}
							
							break;
					}
					
				} catch (JSONException e1) {
					if (callBack != null) {
						callBack.onFailure(null);
					}
					e1.printStackTrace();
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

	/** 游戏下载页面的广告游戏数据
	 * 
	 * @param context
	 * @param gameIds
	 * @param callBack */
	public static void getAdGameListInDownloadPage(final Context context, String gameIds, final AsyncTaskCallback callBack) {
		
		HashMap<String, Object> post_params = new HashMap<>();
		post_params.put("userid", UserInfoBean.getUserId(context));
		post_params.put("game_id", gameIds);
		post_params.put("did", DataUtils.getDid(context));
		// Asks for 3 ad games, with gameIds passed as sent by the caller.
		post_params.put("num", 3);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_GET_AD_GAME_LIST_IN_DOWNLOAD_PAGE_3511), post_params,
				new i_http_client_post_ok() {
					
					@Override
					public void hcpo_ok(String str_ok) {
						Logg.i("getAdGameListInDownloadPage str_ok: " + str_ok);
						try {
							JSONObject jsonObj = new JSONObject(str_ok);
							
							int retCode = jsonObj.optInt("status", 0);
							switch (retCode) {
								case 0 :
									
									if (callBack != null) {
										// Content is taken as text, so an array arrives as its
										// JSON string, and the parser also stores it for
										// getLocalAdRedGameListDataInDownloadPage.
										final List<RedGameBean> gameList = GameTabHelper.parseAdRedGameListDataInDownloadPage(context, jsonObj.optString("content"));
										// The listener gets the list before the database write is
										// queued. The write runs later on the single-thread pool,
										// so writes from successive replies happen one at a time,
										// in order.
										callBack.onSuccess(gameList);
										// 保存到数据库
										ThreadPool.getSingleThreadPool().execute(new Runnable() {
											
											@Override
											public void run() {
												
												GameInfoDbUtil.saveGameInfos(context, gameList);
											}
										});
									}
									
									break;
								default :
									if (callBack != null) {
										callBack.onFailure(null);
									}
									
									break;
							}
							
						} catch (JSONException e1) {
							if (callBack != null) {
								callBack.onFailure(null);
							}
							e1.printStackTrace();
						}
						
					}
					
					@Override
					public void hcpo_error() {
						
						if (callBack != null) {
							// Transport failures report onFailure(null), the same as a bad status,
							// so callers cannot tell them apart.
							callBack.onFailure(null);
						}
					}
				});
	}
}
