/*
 * Sends broadcasts telling receivers that a channel was removed, joined or has a new message
 * count. Each one carries a channelId extra, and the count broadcast also carries a message_number
 * extra.
 */
package com.oblalio.channel.subscribe.helper;

import android.content.Context;
import android.content.Intent;

public class SubscrubeBroadCastHelper {
	/**
	 * These are the action names receivers register for. Each method below builds its Intent from
	 * one of them, so changing a value stops delivery to receivers still filtering on the old one.
	 */
	public final static String RELATION_CHANNEL_BROADCAST = "relation_channel_broadcast";
	public final static String DELETE_CHANNEL_BROADCAST = "delete_channel_broadcast";
	public final static String REFLUSH_MESSAGE_NUMBER_CHANNEL_BROADCAST = "reflush_message_number_channel_broadcast";
	// 删除或退出了某一个频道

	public static void deleteChannelBroadCast(Context con, String channelId) {
		Intent intent = new Intent(DELETE_CHANNEL_BROADCAST);
		intent.putExtra("channelId", channelId);
		con.sendBroadcast(intent);
	}

	// 创建或加入了一个频道

	public static void addRelationChannelBroadCast(Context con, String channelId) {
		Intent intent = new Intent(RELATION_CHANNEL_BROADCAST);
		intent.putExtra("channelId", channelId);
		con.sendBroadcast(intent);
	}

	// 频道的文章数量刷新
	public static void reflushMessageNumberBroadCast(Context con, String channelId, int message_number) {
		Intent intent = new Intent(REFLUSH_MESSAGE_NUMBER_CHANNEL_BROADCAST);
		intent.putExtra("channelId", channelId);
		intent.putExtra("message_number", message_number);
		con.sendBroadcast(intent);
	}
}
