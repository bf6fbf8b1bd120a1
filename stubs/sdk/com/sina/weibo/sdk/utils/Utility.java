/*
 * Stand-in for com.sina.weibo.sdk.utils.Utility of the Weibo SDK: query-string helpers and ids
 * for shared objects. Written from aini.xsdk.SinaWeibo and aini.SinaWeiboActivity.
 */
package com.sina.weibo.sdk.utils;

import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboParameters;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class Utility {

	/** k1=v1&k2=v2..., each part URL-encoded (UTF-8) */
	public static String encodeUrl(WeiboParameters parameters) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(encode(parameters.getKey(i))).append('=').append(encode(parameters.getValue(i)));
		}
		return sb.toString();
	}

	/** the query and fragment parameters of a redirect url */
	public static Bundle parseUrl(String url) {
		Bundle bundle = new Bundle();
		Uri uri = Uri.parse(url);
		addParameters(bundle, uri.getEncodedQuery());
		addParameters(bundle, uri.getEncodedFragment());
		return bundle;
	}

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void addParameters(Bundle bundle, String encoded) {
		if (encoded == null || encoded.length() == 0) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			bundle.putString(Uri.decode(key), Uri.decode(value));
		}
	}

	private static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
