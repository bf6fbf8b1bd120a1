/*
 * Static utilities for strategy pages: timestamped image names, lenient string-to-int parsing,
 * switching a URL between http and https, and comparing hosts.
 */
package com.oblalio.strategy.helper;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 帮助类
 *
 */
public class StrategyHelper {

	public static class Cfun {

		@SuppressLint("SimpleDateFormat")
		public static String createImgName() {
			// Names have one-second resolution, so two images created within the same second get
			// the same name.
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			return dateformat1.format(new Date()) + ".jpg";
		}

		/**
		 * Returns 0 for null, empty or non-numeric input, e.g. "12" gives 12 and "12a" gives 0.
		 */
		public static int changeStringToString(String str){
			int count=0;
			try {
				if (!TextUtils.isEmpty(str)){
					count = Integer.parseInt(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			return count;
		}

		public static String httpUrlToHttpsUrl(String url) {
			String url_Str = "";
			if (url.startsWith("http:")) {
				url_Str="https"+url.substring("http".length(),url.length());
			}else{
				url_Str=url;
			}
			return url_Str;
		}
		public static String httpsUrlToHttpUrl(String url){
			String url_Str="";
			if (url.startsWith("https:")){
				url_Str="http"+url.substring("https".length(),url.length());
			}else{
				url_Str=url;
			}
			return url_Str;
		}

		/**
		 * Whether url is on the host of homeUrl (case ignored); false when homeUrl has no host.
		 */
		public static boolean isSameHost(String homeUrl, String url) {
			String homeHost = Uri.parse(homeUrl).getHost();
			return homeHost != null && homeHost.equalsIgnoreCase(Uri.parse(url).getHost());
		}
	}

}
