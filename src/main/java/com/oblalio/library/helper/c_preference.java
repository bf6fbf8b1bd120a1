package com.oblalio.library.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store: strings in one shared preferences file. get never returns null, an
 * absent key reads as "".
 */
public class c_preference
{
	private static final String m_str_preference_name = "weme_group_preference";
	
	private static SharedPreferences get_preferences(Context c)
	{
		return c.getApplicationContext().getSharedPreferences(m_str_preference_name, Context.MODE_PRIVATE);
	}
	
	public static String get(Context c, String str_key)
	{
		String s = get_preferences(c).getString(str_key, "");
		return s == null ? "" : s;
	}
	
	public static void set(Context c, String str_key, String str_value)
	{
		get_preferences(c).edit().putString(str_key, str_value).commit();
	}
	
	public static void remove(Context c, String str_key)
	{
		get_preferences(c).edit().remove(str_key).commit();
	}
}
