/*
 * Typed get and put pairs over the app's default SharedPreferences; each put commits
 * synchronously, and each get returns defValue when the key is absent. Reading a key with a type
 * other than the one it was stored with throws ClassCastException.
 */
package com.oblalio.settings.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * @describe: 描述：按类型存取的简单配置（默认SharedPreferences）
 */
public class PrefUtils {

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static void put(Context context, String key, long value) {
		// commit writes on the calling thread before returning, and its success flag is discarded.
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static long get(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static void put(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static int get(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void put(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static String get(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}
}
