/*
 * Fields are private with getters only and are set only inside resolveJsonArrayData, so every
 * instance comes from one array entry.
 */
package com.oblalio.aini.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信登录（900/902）返回的 wechat_info 中的一个已有账号：
 * 用户ID、昵称、头像、注册时间、等级及等级小图标。
 */
public class DuoDuoAccountInfo {
	private String userId;
	private String nickName;
	private String avatarUrl;
	private String registerTime;
	private int userLevel;
	private String levelSmallIcon;

	/**
	 * 解析 wechat_info（账号的 JSON 数组），解析失败返回已解析的部分
	 */
	public static List<DuoDuoAccountInfo> resolveJsonArrayData(String wechatInfos) {
		List<DuoDuoAccountInfo> list = new ArrayList<DuoDuoAccountInfo>();
		try {
			JSONArray array = new JSONArray(wechatInfos);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (json == null) {
					continue;
				}
				DuoDuoAccountInfo info = new DuoDuoAccountInfo();
				info.userId = json.optString("userid");
				info.nickName = json.optString("nickname");
				info.avatarUrl = json.optString("pic_for_user_avatar");
				info.registerTime = json.optString("register_adate");
				// optInt gives 0 when the key is missing or the value is not a number.
				info.userLevel = json.optInt("user_level");
				info.levelSmallIcon = json.optString("level_small_icon", "");
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public String getLevelSmallIcon() {
		return levelSmallIcon;
	}
}
