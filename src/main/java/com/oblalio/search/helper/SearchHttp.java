package com.oblalio.search.helper;

import android.content.Context;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

/**
 * Search requests whose results arrive through AsyncTaskCallback. SearchData.getSearchbeHttper
 * supplies the shared implementation.
 */
public interface SearchHttp {
	
	/**
	 * 按结果all搜索
	 * @param context
	 * @param callBack
	 */
	public void getSearchAllInfo(Context context,String userID,String keywords,int page,int limit,AsyncTaskCallback callBack);
	
	
	/**
	 * 搜索结果更多
	 * @param context
	 * @param type 为标志详细查询类型
	 * @param callBack
	 */
	public void getSearchMoreInfo(Context context,String userID,String keywords,String type,int page,int limit,AsyncTaskCallback callBack);
	
	/**
	 * 统计搜索词
	 * @param context
	 * @param search_type
	 * @param callBack
	 */
	public void statisticsSearckKeyWord(Context context, String userID,String keywords, String type,int search_type,String gameID,AsyncTaskCallback callBack);
	
	/**
	 * 获取热门游戏搜索词
	 * @param context
	 * @param callBack
	 */
	public void getSearchGameHot(Context context,AsyncTaskCallback callBack);
	

}
