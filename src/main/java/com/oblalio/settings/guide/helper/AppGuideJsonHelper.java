/*
 * Builds an AppGuideBean from the fetch response by reading content.focus_info and copying five
 * string fields into it. The result is null for empty input, for a missing focus_info, or when
 * parsing throws.
 */
package com.oblalio.settings.guide.helper;

import android.text.TextUtils;

import com.oblalio.settings.guide.bean.AppGuideBean;

import org.json.JSONObject;

/**
 * 闪屏广告页 返回的JSON串 解析工具类
 */
public class AppGuideJsonHelper {

	/**
	 * 解析json串
	 * @param json_str
	 * @return
	 */
	public static AppGuideBean parseJsonAppGuideBean(String json_str) {
		AppGuideBean appGuideBean = null;
		try {
			if (!TextUtils.isEmpty(json_str)) {
				JSONObject json_Content = new JSONObject(json_str).optJSONObject("content");
				// A missing content object makes optJSONObject return null, and the call on it
				// then throws. The empty catch turns that into a null result.
				JSONObject json_focus_info = json_Content.optJSONObject("focus_info");
				if (json_focus_info != null) {
					appGuideBean = new AppGuideBean();
					// 数据对象
					appGuideBean.setId(json_focus_info.optString("discover_focus_id"));
					appGuideBean.setShow_Url_Img(json_focus_info.optString("img_url"));
					appGuideBean.setGoto_url(json_focus_info.optString("goto_url"));
					appGuideBean.setBtn_Tx(json_focus_info.optString("goto_btn"));
					appGuideBean.setShow_Type(json_focus_info.optString("type"));
				}
			}
		} catch (Exception e) {}
		return appGuideBean;
	}

}
