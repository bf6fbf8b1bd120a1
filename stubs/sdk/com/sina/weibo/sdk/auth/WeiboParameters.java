/*
 * Stand-in for com.sina.weibo.sdk.auth.WeiboParameters of the Weibo SDK: ordered request
 * parameters, turned into a query string by Utility.encodeUrl. Written from aini.xsdk.SinaWeibo.
 */
package com.sina.weibo.sdk.auth;

import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	public String getValue(int index) {
		return values.get(index);
	}
}
