package com.oblalio.game.data;

import android.content.Context;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

/**
 * 用于定义游戏列表进行http访问的几种交互
 * */
public interface IRedListHttp {

	/**
	 * 获得游戏下载列表数据
	 * @param context 当前上下文
	 * @param categoryId 游戏列表
	 * @param type 列表类型
	 * @param rowNumber 下拉刷新参数
	 * @param lastColTag 上拉加载最后TAG,用于定位
	 * @param task 异步任务基类，用于回调处理
	 * */
	public void aGetServerGameDownLoadListData(Context context, int categoryId,
			int type, int rowNumber, int lastColTag, AsyncTaskCallback task);

	/**
	 * 下载行为上报
	 * @param context 当前上下文
	 * @param devId
	 * */
	public void aReportDownloadAction3501(Context context, String devId);

	/**
	 * 获得游戏详情
	 * @param context
	 * @param gameId 游戏ID
	 * @param mCallback 用于回调处理
	 * */
	public void aGetServerGameDetail3500(Context context, String gameId, AsyncTaskCallback mCallback);

	/**
	 * 游戏下载上报
	 * @param context
	 * @param gameId 游戏ID
	 * */
	public void aReportDownloadCompletedAction3504(Context context, String gameId);

}
