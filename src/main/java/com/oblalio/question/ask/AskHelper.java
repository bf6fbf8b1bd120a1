/*
 * Turns a server reply into MateManitoBean objects tagged with the given channel and stores them
 * through MateManitoDbHelper.
 */
package com.oblalio.question.ask;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.question.bean.MateManitoBean;
import com.oblalio.question.db.MateManitoDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskHelper {

	public static List<MateManitoBean> parseJsonToManitoBeans(Context context, String channelId, String str) {
		List<MateManitoBean> manitoBeans = new ArrayList<MateManitoBean>();
		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject json = new JSONObject(str);
				JSONArray arr = json.optJSONArray("content");
				if (null != arr && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						MateManitoBean bean = new MateManitoBean();
						bean.setUserId(arr.getJSONObject(i).optString("userId"));
						bean.setUserHeadUrl(arr.getJSONObject(i).optString("url"));
						bean.setChannelId(channelId);
						manitoBeans.add(bean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Empty input returns an empty list without touching the database. Otherwise the list
			// is saved even after a JSONException cut the loop short, so a partial or empty list
			// gets stored, and a reply with no content array saves an empty list.
			MateManitoDbHelper.saveMateManitoList(context, manitoBeans);
		}
		return manitoBeans;
	}
}
