/*
 * Declares the two game-channel network calls: fetching a user's game groups together with the hot
 * game groups, and submitting installed package names.
 */
package com.oblalio.channel.game.helper;

import android.content.Context;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

public interface GameHttp {

	// 获取用户个人游戏群组和热门游戏群组
	void getAllGameMyAndHotGateGroup(Context context, String userId,
			String channel_category_id, int page, int limit,
			AsyncTaskCallback callBack);

	// 本地提交的游戏频道
	void commitAllPackageService(Context con, int i_type);

}
