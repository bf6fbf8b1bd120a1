/*
 * Sends HTTPS POST requests through the library client and uploads files to a file server. When a
 * Context is given, the parameters are folded into one JSON string and sent with the AES key from
 * DataUtils; without a Context they go as they are, with no key. An upload first looks up the file
 * server address by a POST, caches it in a static field and reuses it until a failed lookup clears
 * it.
 */
package com.oblalio.comm.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle the Http protocol communications
 */
public class HttpExecutor {

	/**
	 * Cached file server address; while null or empty, the next upload fetches it before sending.
	 */
	private static String serverUrl;

	public static String httpsPost(Context mCtx, String url, HashMap<String, Object> mParms) {
		return c_http_client_ex.c_https
				.https_post(url, mCtx == null ? mParms : wrapParams(mParms), mCtx == null ? null : DataUtils.getAESKey(mCtx));
	}

	/**
	 * Rewrites the caller's map in place, so that it ends with a single entry, "string", holding
	 * all the original pairs as a JSON object. For example, {a=1, b=2} becomes
	 * {string={"a":1,"b":2}}, with key order possibly differing. A null or empty map is returned
	 * unchanged.
	 */
	public static HashMap<String, Object> wrapParams(HashMap<String, Object> mParams) {
		if (null == mParams || mParams.isEmpty()) {
			return mParams;
		}
		JSONObject mRet = new JSONObject();
		try {
			Set<Map.Entry<String, Object>> mSet = mParams.entrySet();
			Iterator<Map.Entry<String, Object>> mIterator = mSet.iterator();
			while (mIterator.hasNext()) {
				Map.Entry<String, Object> mEntry = mIterator.next();
				mRet.put(mEntry.getKey(), mEntry.getValue());
			}
		} catch (Exception e) {
			// A failing entry ends the copy loop, but the pairs already copied are still sent.
			e.printStackTrace();
		}

		mParams.clear();
		mParams.put("string", mRet.toString());

		makeLog(mParams);

		return mParams;
	}

	private static final void makeLog(HashMap<String, Object> mParams) {
		StringBuilder sb = new StringBuilder();
		if (null != mParams && mParams.size() > 0) {
			for (String key : mParams.keySet()) {
				sb.append(key).append(":").append(mParams.get(key)).append("\n");
			}
		}
		WeLog.i("dev HTTPS PARAMS", sb.toString());
	}

	/**
	 * Asynchronous form: the reply reaches mHcpok instead of being returned.
	 */
	public static void httpsPost(Context mCtx, String url, HashMap<String, Object> mParms, i_http_client_post_ok mHcpok) {
		WeLog.i("dev HTTPS URL", url);
		c_http_client_ex.c_https
				.https_post(url, mCtx == null ? mParms : wrapParams(mParms), mCtx == null ? null : DataUtils.getAESKey(mCtx), mHcpok);
	}

	public static void asyncHttpUploadFile(final String fileLocalPath, final Object o, final boolean isPic,
			final i_http_client_uploading_status callback) {

		if (TextUtils.isEmpty(serverUrl)) {
			final String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_200, HttpUtil.HTTP_VCMD__CODE_UPLOAD_PICS_202);
			// With a null Context, the lookup request is sent unwrapped and without a key.
			httpsPost(null, url, null, new i_http_client_post_ok() {

				@Override
				public void hcpo_ok(String str_ok) {
					try {
						JSONObject json = new JSONObject(str_ok);
						String fileServerUrl = json.getJSONObject("content").getString("file_svr_url");
						serverUrl = fileServerUrl;
						uploadFile(fileServerUrl, fileLocalPath, o, callback, isPic);
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply lacking content.file_svr_url is treated as a failed request, so
						// the cache is cleared and the upload error is reported.
						hcpo_error();
					}
				}

				@Override
				public void hcpo_error() {
					serverUrl = "";
					callback.hcus_uploading_error(o);
				}
			});
		} else {
			uploadFile(serverUrl, fileLocalPath, o, callback, isPic);
		}
	}

	private static void uploadFile(String fileServerUrl, String fileLoaclPath, final Object o,
			final i_http_client_uploading_status callback, boolean isPic) {
		if (isPic) {
			// Image uploads get fixed query arguments appended, while other files use the bare
			// address.
			fileServerUrl += "?v_cmd=0&project=weme.group&type=1";
		}
		// Each progress, completion and error event is passed straight on to the caller's
		// listener.
		c_http_client_ex.hc_upload_file_by_asynchttpclient(fileServerUrl, fileLoaclPath, new i_http_client_uploading_status() {

			@Override
			public void hcus_uploading_error(Object o) {
				callback.hcus_uploading_error(o);
			}

			@Override
			public void hcus_uploading_completed(String s_ok, Object o) {
				callback.hcus_uploading_completed(s_ok, o);
			}

			@Override
			public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object o) {
				callback.hcus_uploading(l_current_uploaed_bytes, l_total_bytes, o);
			}
		}, o);
	}
}
