/*
 * Keeps the floating-window service running. When the check broadcast arrives, the receiver looks
 * at which package is in front. If that is not this app's own package, it scans the running
 * services for the service class and starts the service if it is not found. The static check can
 * also be called directly.
 */
package com.oblalio.floatwindow.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.oblalio.floatwindow.service.FloatWindowService;
import com.oblalio.library.helper.c_helper;

import java.util.ArrayList;

/**
 * 检查浮窗服务并在未运行时启动的广播
 */
public class FloatWindowBroadCast extends BroadcastReceiver {
	
	
	/**
	 * 检查浮窗服务是否在运行广播
	 */
	public static final String CHECK_FLOAT_WINDOW_SERVICE_RUNNING = "chenck_float_window_service_running";
	public static final long check_float_window_interval = 30000;//30秒
	/**
	 * Computed once, when the class loads, from the loading thread's running time plus the
	 * 30-second interval; it does not change afterward.
	 */
	public static final long check_float_window_triggerAtTime = SystemClock.currentThreadTimeMillis()+check_float_window_interval;
	
	
	private static final String checkSericeName = "com.oblalio.floatwindow.service.FloatWindowService";
	private static final String packegName_Weme = "com.oblalio.group";

	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent && intent.getAction().equals(CHECK_FLOAT_WINDOW_SERVICE_RUNNING)) {
			isFloatWindowServiceRunning(context);
		}
	}
	
	
	/** 判断浮窗服务是否在运行，未运行则启动 */
	public static boolean isFloatWindowServiceRunning(Context con) {
		String topActivity = c_helper.c_fun.getCurrentTopPageName(con);
		boolean b_flag = false;
		if (topActivity.equals(packegName_Weme)) {// 当前台是本应用时，不启动浮窗
			b_flag = true;
		}else {
			ActivityManager myManager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first 30 running services returned are examined, so a service outside them
			// counts as not running and a start is requested.
			ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName().toString().equals(checkSericeName)) {
					b_flag = true;
				}

			}
		}

		if (!b_flag) {// 浮窗服务未运行时启动服务
			Intent intent = new Intent(con,FloatWindowService.class);
			con.startService(intent);
		}

		// True means this app was in front or the service was found; false means a start was just
		// requested.
		return b_flag;
	}

}
