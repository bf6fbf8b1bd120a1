/*
 * Fetches one game's details from the server, caches them locally and reports the outcome through
 * an AsyncTaskCallback. getSingleGameInfo checks its inputs and posts the user id, game id and
 * device id. The reply is then parsed in the i_http_client_post_ok callback. Each path ends in at
 * most one call: onSuccess with the parsed game, or onFailure with a message or null.
 */
package com.oblalio.settings.download;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.group.R;
import com.oblalio.library.interface_ex.i_http_client_post_ok;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDownloadHttpHelper {
	
	public static void getSingleGameInfo(final Context context, final String game_id, final AsyncTaskCallback callBack) {
		// Bad input fails at once through the callback, before any network call.
		if (context == null || TextUtils.isEmpty(game_id)) {
			Logg.w("getSingleGameInfo parameters error");
			if (null != callBack) {
				callBack.onFailure(null);
			}
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", UserInfoBean.getUserId(context));
		params.put("game_id", game_id);
		// 获取 设备 id
		params.put("did", DataUtils.getDid(context));

		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3500, HttpUtil.HTTP_VCMD_GET_SINGLE_GAME_INFO_3508), params, new i_http_client_post_ok() {

			@Override
			public void hcpo_ok(String str_ok) {
				Logg.i("getSingleGameInfo str_ok: " + str_ok);
				
				JSONObject json_root;
				try {
					json_root = new JSONObject(str_ok);
					// A missing status field defaults to 0 and is therefore treated as success.
					int status = json_root.optInt("status", 0);
					if (status == 0) {// 数据获取成功
						// The game is written to the local cache before the success callback
						// fires.
						RedGameBean game_data = new RedGameBean(json_root.optJSONObject("content"));
						if (null != game_data) {
							// 更新缓存
							GameInfoDbUtil.saveGameInfo(context, game_data);
						}
						if (null != callBack) {
							callBack.onSuccess(game_data);
						}

					} else {
						if (null != callBack) {
							// This checks the raw reply text, not parsed fields. The localized
							// not-found message is used only when the reply contains this exact
							// prefix with no extra spaces; every other failure passes null.
							if(!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":3508.2,")) {
								callBack.onFailure(context.getString(R.string.game_is_not_exsit_tips));
							}else {
								callBack.onFailure(null);
							}
						}
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is reported as a plain failure.
					e.printStackTrace();
					if (null != callBack) {
						callBack.onFailure(null);
					}
				}
			}

			@Override
			public void hcpo_error() {
				// Transport errors also end in onFailure(null).
				Logg.i("getSingleGameInfo hcpo_error: ");
				if (null != callBack) {
					callBack.onFailure(null);
				}
			}
		});

	}
	

}
