/*
 * Stand-in for com.sina.weibo.sdk.utils.NetworkHelper of the Weibo SDK: whether the device is on
 * a connected Wi-Fi network. Written from home.HomeActivity (silent update on Wi-Fi).
 */
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

	public static boolean isWifiValid(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
