package com.oblalio.settings.help;

import android.app.Activity;
import android.content.Context;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

/**
 * Data requests for the "myself" screens. Results come back only through the AsyncTaskCallback.
 */
public interface MyselfFragmentHttp {
	
	/**
	 * 获取我的优质主题
	 * @param activity
	 * @param userId
	 * @param index
	 * @param size
	 * @param callback
	 */
	public void getTopicInfo(Context activity, String userId, int index, int size, AsyncTaskCallback callback);
	
	/**
	 * 获取点赞主题的列表
	 * @param activity
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getLikeTopicInfo(Context activity, String userId, int pageIndex, int pageSize, AsyncTaskCallback callback);
	
	/**
	 * 获取主题列表的内容
	 * @param activity
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getMainTopicInfo(Context activity, String userId, int pageIndex, int pageSize, AsyncTaskCallback callback);
	
	/**
	 * 获取回复过的主题信息
	 * @param activity
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getReplyMainTopicInfo(Context activity, String userId, int pageIndex, int pageSize, AsyncTaskCallback callback);
	
	/**
	 * 获取我的收藏
	 * @param activity
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getMyCollectInfo(Context activity, String userId, int pageIndex, int pageSize, AsyncTaskCallback callback);
	
	/**
	 * 获取悬赏主题的信息
	 * @param activity
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getMainTopicReward(Context activity, String userId, int pageIndex, int pageSize, AsyncTaskCallback callback);
	
	/**
	 * 求助的反馈列表
	 * @param activity
	 * @param pageIndex
	 * @param pageSize
	 * @param isRefresh
	 * @param callback
	 */
	public void getHelperFeedInfo(Context activity, int pageIndex, int pageSize, boolean isRefresh, AsyncTaskCallback callback);

	/**
	 * Takes no paging parameters.
	 */
	public void getGoldWorkInfo(Context activity, String userId, AsyncTaskCallback callback);
	
	public void getReplySolveMsg(Context activity, String userId, int pageIndex, int pageSize, AsyncTaskCallback callback);
	
	/*
	 * 游戏设置
	 */
	public void getGameRelationInfo(Context activity, String gameName, String userId, int pageSize, int pageIndex, AsyncTaskCallback callback);
	/**
	 * getGameRelationInfo above takes pageSize before pageIndex, unlike the other paged getters.
	 * The methods from here down take no Context.
	 */
	public void addGameRelationInfo(String userId, String gameId, String gameName, String extInfo, String privacy, AsyncTaskCallback callback);
	/**
	 * Finds the record by id. addGameRelationInfo takes no id.
	 */
	public void updateGameRelationInfo(String id, String userId, String gameId, String gameName, String extInfo, String privacy, AsyncTaskCallback callback);
	/**
	 * Takes an Activity rather than a Context.
	 */
	public void deleteGameRelationInfo(Activity activity, String id, AsyncTaskCallback callback);
	public void getBindGameRule(String userId, AsyncTaskCallback callback);
}
