package com.oblalio.library.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class c_json
{
	/**
	 * Parses a JSON object; null for null, empty or malformed text.
	 */
	public static JSONObject get_json_by_string(String s)
	{
		if (s == null || s.length() == 0)
			return null;
		try
		{
			return new JSONObject(s);
		} catch (JSONException e)
		{
			return null;
		}
	}
}
