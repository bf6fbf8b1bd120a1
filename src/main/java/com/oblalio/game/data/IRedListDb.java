package com.oblalio.game.data;

import android.content.Context;

import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.RedGameBean;

/**
 * 用于对红游相关数据库操作
 * */
public interface IRedListDb {

	/**游戏详情表名*/
	public static final String GAMEDETIALTABNAME = "game_detail";
	
	/**
	 * 检查游戏详情是否存在
	 * @param context
	 * @param gameId
	 * @return Boolean值，true 存在，false 不存在，若传入参数有误或出现异常，会返回不存在
	 * */
	public boolean isGameDetailExist(Context context, String gameId);
	
	/**
	 * 根据游戏ID获取游戏详情实例
	 * @param context
	 * @param gameId 游戏ID
	 * @return 游戏详情实例，未查到时返回null
	 * */
	public GameDetailBean getGameDetail(Context context, String gameId);
	
	/**
	 * 保存游戏详情
	 * 查询游戏详情是否已经存在，存在则修改，不存在则添加
	 * @param context
	 * @param gameDetail 游戏详情实例，用于保存游戏详情
	 * */
	public void saveGameDetail(Context context, GameDetailBean gameDetail);
	
	/**
	 * 批量删除游戏详情
	 * @param context
	 * @param gameId 游戏ID,若为空，删除该用户所有游戏详情,否则删除对应ID的游戏详情
	 * */
	public void deleteGameDetails(Context context, String gameId);

	/**
	 * Writes a basic detail row built from a list item. The implementation keeps any existing
	 * detail row for that gameId, so a fuller detail saved by saveGameDetail is not replaced.
	 */
	public void saveGameInfo(Context context, RedGameBean gameBean);
}
