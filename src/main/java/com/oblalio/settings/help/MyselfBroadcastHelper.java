/*
 * Sends app-wide broadcasts through static methods and keeps no state between calls. Each method
 * builds an Intent with one action constant, attaches its arguments as string extras, and sends it
 * with Context.sendBroadcast. Receivers select by the exact action string and read extras by the
 * keys used here.
 */
package com.oblalio.settings.help;

import android.content.Context;
import android.content.Intent;

import com.oblalio.comm.bean.UserInfoBean;

public class MyselfBroadcastHelper {
	//本地频道阅读状态广播
    public static String LOCALCHANNEL_READ_BROADCAST = "localchannel_read_broadcast";
    /**
     * These values are sent verbatim as actions by the methods below, so a receiver's IntentFilter
     * must use the same text, character for character.
     */
    public static String LIKE_TOPIC_DELETE_MESSAGE_BROADCAST = "like_topic_delete_message_boradcast";
    public static String LIKE_TOPIC_COLLECTION_MESSAGE_BROADCAST = "like_topic_collection_message_boradcast";
    public static String DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST = "delete_main_or_reply_boradcast";
    public static String DELETE_GAMERELATION_INFO = "delete_gamerelation_info";
    
    /**
     * Both install actions carry the same three extras (apkPath, packName, gameId). Only the
     * action tells a receiver which of the two methods sent the broadcast.
     */
    public static final String INTALL_APK_ACTION_BROADCAST = "com.oblalio.install.IntallBroadcast.ACTION_INSTALL_STATE_CHANGE";
	public static final String INTALL_APK_ROOT_ACTION_BROADCAST = "com.oblalio.install.IntallBroadcast.ACTION_INSTALL_ROOT";
	
	public static void localChannelReadBroadcast(Context con,String type) {
        Intent intent = new Intent(LOCALCHANNEL_READ_BROADCAST);  
        intent.putExtra("type", type);
        con.sendBroadcast(intent); 
    }
	
	public static void likeTopicDeleteBroadcast(Context con, String uuid){
		Intent intent = new Intent(LIKE_TOPIC_DELETE_MESSAGE_BROADCAST);
		intent.putExtra("uuid", uuid);
		con.sendBroadcast(intent);
	}
	/**
	 * The payload matches likeTopicDeleteBroadcast apart from the action and the added
	 * activityName extra.
	 */
	public static void likeTopCollectionBroadcast(Context con, String uuid, String activityName){
		Intent intent = new Intent(LIKE_TOPIC_COLLECTION_MESSAGE_BROADCAST);
		intent.putExtra("uuid", uuid);
		intent.putExtra("activityName", activityName);
		con.sendBroadcast(intent);
	}
	public static void deleteMessageBroadcast(Context con, String uuid){
		Intent intent = new Intent(DELETE_MAIN_OR_REPLY_MESSAGE_BROADCAST);
		intent.putExtra("uuid", uuid);
		con.sendBroadcast(intent);
	}
	/**
	 * 发送删除游戏关联信息的广播，附带当前用户id
	 * @param con
	 * @param id  当前的id
	 * @param gameName 当前的gameName
	 * @param type 当前操作的类型
	 */
	public static void deleteGameRelationBroadcast(Context con,String id, String gameName, String type){
		Intent intent = new Intent(DELETE_GAMERELATION_INFO);
		intent.putExtra("id", id);
		// userId is not a parameter. It is read from UserInfoBean for the given context at send
		// time and sent next to the caller's id.
		intent.putExtra("userId", UserInfoBean.getUserId(con));
		intent.putExtra("gameName", gameName);
		intent.putExtra("type", type);
		con.sendBroadcast(intent);
	}
	/**
	 * 通过root来安装对应的apk
	 * @param context
	 * @param apkPath
	 * @param packName
	 * @param gameId
	 */
	public static void installByRootBroadcast(Context context, String apkPath, String packName, String gameId) {
		Intent intent = new Intent(INTALL_APK_ROOT_ACTION_BROADCAST);
		intent.putExtra("apkPath", apkPath);
		intent.putExtra("packName", packName);
		intent.putExtra("gameId", gameId);
		context.sendBroadcast(intent);
	}
	/**
	 * apk的安装状态改变时需要发送的广播
	 * @param context
	 * @param apkPath
	 * @param packName
	 * @param gameId
	 */
	public static void installByBroadcast(Context context, String apkPath, String packName, String gameId) {
		Intent intent2 = new Intent(INTALL_APK_ACTION_BROADCAST);
		intent2.putExtra("apkPath", apkPath);
		intent2.putExtra("packName", packName);
		intent2.putExtra("gameId", gameId);
		context.sendBroadcast(intent2);
	}
}
