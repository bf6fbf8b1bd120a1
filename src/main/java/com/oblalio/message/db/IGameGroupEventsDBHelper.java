/*
 * Declares local storage for a channel's game, music and live event entries: insert a list, delete
 * by channel id, and read back the list for one channel.
 */
package com.oblalio.message.db;

import android.content.Context;

import com.oblalio.message.bean.GameGroupEventsMessage;

import java.util.List;

public interface IGameGroupEventsDBHelper {

	/**
	 * 插入游戏-音乐-直播数据
	 */
	public void insertEventsInfo(Context context, List<GameGroupEventsMessage> events);

	/**
	 * 删除游戏-音乐-直播对象
	 */
	public void deleteEventsInfo(Context context, String channelId);

	/**
	 * 从本地数据库查询出游戏-音乐-直播的数据
	 */
	public List<GameGroupEventsMessage> queryEventsInfos(Context context, String channelId);

}
