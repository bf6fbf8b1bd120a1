/*
 * Sends the search requests as HTTPS POSTs through HttpExecutor, each with a parameter map that
 * carries the device ids from DataUtils alongside the query. All-search and more-results use the
 * same endpoint. They differ only in the type parameter and the parse mode passed to SearchJson. A
 * checked reply is wrapped with its keyword in a SearchTotalBean. In these search calls, failure
 * code 1 means a transport error, and 2 means an empty reply or one that SearchJson rejects.
 * Keyword statistics and the hot-word fetch also write to preferences.
 */
package com.oblalio.search.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.search.bean.GameHotWordBean;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchTotalBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchHttpImp implements SearchHttp{

	@Override
	public void getSearchAllInfo(final Context context,String userID,final String keywords,int page,int limit,final AsyncTaskCallback callBack) {
		
		final String did = DataUtils.getDid(context);
		final String imei = DataUtils.getImei(context);
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("keywords", keywords);
		mapParams.put("userid", userID);
		mapParams.put("page", page);
		mapParams.put("limit", limit);
		mapParams.put("imei", imei);
		mapParams.put("did", did);
		
		// Same endpoint as getSearchMoreInfo. This call sends no type and parses in "parse_all"
		// mode.
		String urlStr = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3000, HttpUtil.HTTP_VCM_SEACRCH_3001);
		HttpExecutor.httpsPost(null, urlStr, mapParams, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(final String str_ok) {
				if(!TextUtils.isEmpty(str_ok)){
					boolean isOk = SearchJson.isCheckJsonOk(str_ok);
					if(isOk){
						// "parse_all" tells SearchJson to read every category group from the
						// reply.
						List<SearchBean> listBeans=SearchJson.getListSearchBeans(context, str_ok, "parse_all");
						SearchTotalBean totalBean = new SearchTotalBean();
						totalBean.setKeyWorks(keywords);
						totalBean.setListBean(listBeans);
						callBack.onSuccess(totalBean);
					}else{
						callBack.onFailure(2);
					}
				}else{
					callBack.onFailure(2);
				}
			}
			@Override
			public void hcpo_error() {
				callBack.onFailure(1);
			}
		});
	}

	@Override
	public void getSearchMoreInfo(final Context context,String userID,final String keywords,final String type,int page,int limit,final AsyncTaskCallback callBack) {
		
		final String did = DataUtils.getDid(context);
		final String imei = DataUtils.getImei(context);
		HashMap<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("keywords", keywords);
		mapParams.put("userid", userID);
		mapParams.put("type", type);
		mapParams.put("page", page);
		mapParams.put("limit", limit);
		mapParams.put("imei", imei);
		mapParams.put("did", did);
		
		String urlStr = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3000, HttpUtil.HTTP_VCM_SEACRCH_3001);
		HttpExecutor.httpsPost(null, urlStr, mapParams, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(final String str_ok) {
				if(!TextUtils.isEmpty(str_ok)){
					boolean isOk = SearchJson.isCheckJsonOk(str_ok);
					if(isOk){
						// Parses with the requested type, so only that category's results are
						// expected.
						List<SearchBean> listBeans=SearchJson.getListSearchBeans(context, str_ok, type);
						SearchTotalBean totalBean = new SearchTotalBean();
						totalBean.setKeyWorks(keywords);
						totalBean.setListBean(listBeans);
						callBack.onSuccess(totalBean);
					}else{
						callBack.onFailure(2);
					}
				}else{
					callBack.onFailure(2);
				}
			}
			@Override
			public void hcpo_error() {
				callBack.onFailure(1);
			}
		});
	}

	@Override
	public void statisticsSearckKeyWord(final Context context,String userID,final String keywords, String type,final int fromType,final String gameID,
			final AsyncTaskCallback callBack) {
		
		// An empty keyword sends nothing, and the callback is never called.
		if(!TextUtils.isEmpty(keywords)){
			
			final String did = DataUtils.getDid(context);
			final String imei = DataUtils.getImei(context);
			HashMap<String, Object> mapParams = new HashMap<String, Object>();
			mapParams.put("keywords", keywords);
			mapParams.put("userid", userID);
			mapParams.put("type", type);
			mapParams.put("imei", imei);
			mapParams.put("did", did);
			// Unlike the search calls, this sends a game id and no paging values.
			mapParams.put("game_id", gameID);
			
			String urlStr = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3000, HttpUtil.HTTP_VCM_SEACRCH_3002);
			HttpExecutor.httpsPost(null, urlStr, mapParams, new i_http_client_post_ok() {
				@Override
				public void hcpo_ok(final String str_ok) {
					if(!TextUtils.isEmpty(str_ok)){
						boolean isOk = SearchJson.isCheckJsonOk(str_ok);
						if(isOk){
							// On a checked reply, fromType picks which preference keeps the
							// keyword. Any other value stores nothing. The success path never
							// calls the callback.
							if(fromType == SearchHelper.SEARCH_STATISTICS_SEARCH){
								c_preference.set(context, SearchHelper.SEARCH_STATISTICS_SEARCH_KEY, keywords);
							}else if(fromType == SearchHelper.SEARCH_STATISTICS_SEARCHMORE){
								c_preference.set(context, SearchHelper.SEARCH_STATISTICS_SEARCHMORE_KEY, keywords);
							}
						}
					}
				}
				@Override
				public void hcpo_error() {
					// In this error path a null callback is skipped.
					if(callBack != null){
						callBack.onFailure(1);
					}
				}
			});
		
		}
	}
	
	@Override
	public void getSearchGameHot(final Context context, final AsyncTaskCallback callBack) {
		
		String httpUrl = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3000, HttpUtil.HTTP_VCM_SEACRCH_3005);
		// Posts with no parameter map, because the hot-word list needs no query.
		HttpExecutor.httpsPost(null, httpUrl, null,
				new i_http_client_post_ok() {
					@Override
					public void hcpo_ok(String str_ok) {
						try{
							if (str_ok != null && !TextUtils.isEmpty(str_ok)) {
								JSONObject json_obj = new JSONObject(str_ok);
								// A reply with no status field defaults to 0 and counts as
								// success.
								int status = json_obj.optInt("status", 0);
								// Only status 0 caches the raw JSON in preferences, before
								// parsing, and then reports the list. Any other status reports
								// onFailure(2). Parse exceptions report onFailure(1).
								if ( status == 0) {
									//Json数据存储本地
									c_preference.set(context, SearchHelper.SEARCH_GAMES_HOT_WORD_KEY, str_ok);
									List<GameHotWordBean> list = SearchJson.getGameHot(json_obj);
									callBack.onSuccess(list);
								} else {
									callBack.onFailure(2);
								}
							} else {
								// An empty reply reports 1 here, where the search calls report 2.
								callBack.onFailure(1);
							}
						}catch(Exception e){
							e.printStackTrace();
							callBack.onFailure(1);
						}
					}
					@Override
					public void hcpo_error() {
						if(callBack != null){
							callBack.onFailure(1);
						}
					}
				});
	
	}

}
