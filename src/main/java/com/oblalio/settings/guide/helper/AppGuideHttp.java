/*
 * Sends the two splash-ad requests to the server: one fetches the current ad, the other reports
 * that an ad was closed. Each builds a parameter map with the device id and posts it to a URL made
 * from a class code and a command code. Results go back through the AsyncTaskCallback: onSuccess
 * for a non-empty body whose JSON check returns 1, onFailure(2) for an empty or rejected body, and
 * onFailure(1) when the request itself errors.
 */
package com.oblalio.settings.guide.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.settings.guide.bean.AppGuideBean;
import com.oblalio.settings.help.MyselfFragmentJson;

import java.util.HashMap;

/**
 * 闪屏广告页 所有的网络请求
 */
public class AppGuideHttp {

	public static void getAppGuidInfo(final Context mContext, final AsyncTaskCallback callBack) {

		HashMap<String, Object> params = new HashMap<String, Object>();

		String did_Str = c_helper.c_fun.get_device_id(mContext);

		params.put("did", did_Str);

		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_GET_APPGUID_INFO_1114);

		HttpExecutor.httpsPost(null, url, params, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(final String str_ok) {
				if (!TextUtils.isEmpty(str_ok) && MyselfFragmentJson.isCheckJsonOk(str_ok) == 1) {
					// 返回数据正确
					AppGuideBean appGuideBean = AppGuideJsonHelper.parseJsonAppGuideBean(str_ok);
					// A body can pass the check and still parse to null when it has no focus_info,
					// so onSuccess may receive null.
					callBack.onSuccess(appGuideBean);
				} else {
					callBack.onFailure(2);
				}
			}

			@Override
			public void hcpo_error() {
				callBack.onFailure(1);
			}
		});

	}
	
	/**
	 * 关闭闪屏广告页
	 * @param mContext
	 * @param mFocus_id
	 * @param callBack
	 */
	public static void closeAppGuidInfo(final Context mContext, String mFocus_id, final AsyncTaskCallback callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		String did_Str = c_helper.c_fun.get_device_id(mContext);
		
		params.put("did", did_Str);
		// This is the same key the parser reads the bean id from, and it tells the server which ad
		// was closed.
		params.put("discover_focus_id", mFocus_id);
		
		String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_CLOSE_APPGUID_INFO_1115);
		
		HttpExecutor.httpsPost(null, url, params, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(final String str_ok) {
				// The raw response string is passed to onSuccess; it is not parsed into a bean.
				if (!TextUtils.isEmpty(str_ok) && MyselfFragmentJson.isCheckJsonOk(str_ok) == 1) {
					// 返回数据正确
					callBack.onSuccess(str_ok);
				} else {
					callBack.onFailure(2);
				}
			}
			
			@Override
			public void hcpo_error() {
				callBack.onFailure(1);
			}
		});
	}

}
