/*
 * Sends the two task requests as HTTPS POSTs. Each carries only the current user's id under
 * "userid" and hands the server's reply to the given callback. One request fetches the user's task
 * list and the other records the daily sign-in.
 */
package com.oblalio.tasks;

import android.content.Context;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.util.HashMap;

public class MyTaskHttpUtil {
	public static void getAllTask(Context mContext,
			i_http_client_post_ok postOk) {

		// Sized for the single "userid" entry.
		HashMap<String, Object> extra = new HashMap<String, Object>(1);
		extra.put("userid",
				UserInfoBean.getUserId(mContext.getApplicationContext()));

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2200, HttpUtil.HTTP_GET_MY_TASKS), extra,
				postOk);
	}

	public static void dailyAttend(Context ctx, i_http_client_post_ok postOk) {
		// The user id is looked up through the application context rather than the passed context.
		Context context = ctx.getApplicationContext();

		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("userid", UserInfoBean.getUserId(context));

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_2200, HttpUtil.HTTP_VCMD_SIGNATURE_2200), extra,
				postOk);

	}

}
