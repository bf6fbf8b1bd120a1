/*
 * Sends the floating window's broadcasts. Each one is an Intent that setPackage limits to this
 * app's own package, and some carry a single string extra.
 */
package com.oblalio.floatwindow.helper;

import android.content.Context;
import android.content.Intent;

public class FloatWindowBroatcastHelper {
	public static final String GAME_UPDTE_FLOATWINDOW_CHANNEL = "game_update_floatwindow_channel";

	/** 游戏开始时更新FloatView中心的频道和服务器信息 */
	public static void gameUpdateFloatWindowChannel(Context con) {
		Intent intent = new Intent(GAME_UPDTE_FLOATWINDOW_CHANNEL);
		intent.setPackage(con.getPackageName());
		con.sendBroadcast(intent);
	}

	/**
	 * 小米专用，广播小米的当前游戏的包名
	 */
	public static final String XIAOMI_GET_PACKAGE_NAME_BROATCAST = "com.oblalio.groupXIAOMI_GET_PACKAGE_NAME_BROATCAST";

	/**
	 * Like gameUpdateFloatWindowChannel, homeBroadcast and updateXYBroadcast, this method does not
	 * check for a null context, so a null one throws NullPointerException at getPackageName.
	 */
	public static void xiaoMiGetPackageNameBroadcast(Context con, String packageName) {
		Intent intent = new Intent(XIAOMI_GET_PACKAGE_NAME_BROATCAST);
		intent.putExtra("packageName", packageName);
		intent.setPackage(con.getPackageName());
		con.sendBroadcast(intent);
	}

	// 浮窗部分
	public static final String FLOATWINDOW_HOME_BRATCAST = "com.oblalio.groupFLOATWINDOW_HOME_BRATCAST";
	public static final String FLOATWINDOW_UPDATEXY_BRATCAST = "com.oblalio.groupFLOATWINDOW_UPDATEXY_BRATCAST";
	public static final String FLOATWINDOW_SEARCH_COMMITSTAT_BRATCAST = "com.oblalio.groupFLOATWINDOW_SEARCH_COMMITSTAT_BRATCAST";
	public static final String FLOATWINDOW_SEARCH_MORE_COMMITSTAT_BRATCAST = "com.oblalio.groupFLOATWINDOW_SEARCH_MORE_COMMITSTAT_BRATCAST";
	public static final String FLOATWINDOW_ACCESS_SERVICE_BRATCAST = "com.oblalio.groupFLOATWINDOW_ACCESS_SERVICE_BRATCAST";

	public static void homeBroadcast(Context context) {
		Intent intent = new Intent(FLOATWINDOW_HOME_BRATCAST);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * xyInfo travels as one string under the extra key "xyInfo". This method does not read or
	 * check its format.
	 */
	public static void updateXYBroadcast(Context context, String xyInfo) {
		Intent intent = new Intent(FLOATWINDOW_UPDATEXY_BRATCAST);
		intent.putExtra("xyInfo", xyInfo);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * A null context skips the broadcast silently instead of throwing. The method below does the
	 * same.
	 */
	public static void searchCommitStaticBroadcast(Context context) {
		if (context != null) {
			Intent intent = new Intent(FLOATWINDOW_SEARCH_COMMITSTAT_BRATCAST);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	public static void searchMoreCommitStaticBroadcast(Context context) {
		if (context != null) {
			Intent intent = new Intent(FLOATWINDOW_SEARCH_MORE_COMMITSTAT_BRATCAST);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Sends topPackageName under an extra key of the same name, on the access-service action.
	 */
	public static void getTopPackageNameBroadCast(Context context, String topPackageName) {
		if (context != null) {
			Intent intent = new Intent(FLOATWINDOW_ACCESS_SERVICE_BRATCAST);
			intent.putExtra("topPackageName", topPackageName);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
}
