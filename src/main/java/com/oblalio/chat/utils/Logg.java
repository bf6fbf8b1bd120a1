/*
 * Thin wrappers over android.util.Log that write debug, info and warning messages under one fixed
 * tag, but only when AppDefine.APP_DEBUG_SWITCH is true.
 */
package com.oblalio.chat.utils;

import android.util.Log;

import com.oblalio.comm.AppDefine;

public class Logg {
	private static String TAG = "Marek";

	public static void d(String data) {
		if (AppDefine.APP_DEBUG_SWITCH) {
			Log.d(TAG, data);
		}
	}

	public static void i(String data) {
		if (AppDefine.APP_DEBUG_SWITCH) {
			Log.i(TAG, data);
		}
	}

	public static void w(String data) {
		if (AppDefine.APP_DEBUG_SWITCH) {
			Log.w(TAG, data);
		}
	}
}
