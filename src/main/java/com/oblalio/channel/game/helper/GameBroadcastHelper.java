/*
 * Sends the game_update_local_channel broadcast, which GameHttpImp fires after it rewrites the
 * locally stored game channels.
 */
package com.oblalio.channel.game.helper;

import android.content.Context;
import android.content.Intent;

public class GameBroadcastHelper {

	// 通知本地游戏频道已更新
	public static void gameUpdateLocalChannel(Context con) {
		Intent intent = new Intent(GAME_UPDTE_LOCAL_CHANNEL);
		con.sendBroadcast(intent);
	}

	public static final String GAME_UPDTE_LOCAL_CHANNEL = "game_update_local_channel";

}
