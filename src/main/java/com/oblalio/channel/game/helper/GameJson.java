/*
 * Parses server JSON replies into bean lists and checks their status field. Both parsers return a
 * list rather than null: any exception is logged, and whatever was added so far is returned.
 */
package com.oblalio.channel.game.helper;

import android.text.TextUtils;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.subscribe.bean.ChannelBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameJson {

	public static List<GameImgBean> parseJsonGameImgBean(String json_str) {
		List<GameImgBean> list_Bean = new ArrayList<GameImgBean>();

		try {
			// A missing "content" or "banner_info" makes the chain throw a NullPointerException,
			// which the catch turns into an empty list.
			if (!TextUtils.isEmpty(json_str)) {
				JSONArray jsonArray = new JSONObject(json_str)
						.optJSONObject("content").optJSONArray("banner_info");
				// The array is turned back into text because GameImgBean.resolveJsonArrayData
				// takes a string.
				list_Bean.addAll(GameImgBean.resolveJsonArrayData(jsonArray
						.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list_Bean;
	}

	public static List<ChannelBean> parseJsonLocalChannelBean(String json_str) {
		List<ChannelBean> list_Bean = new ArrayList<ChannelBean>();

		try {
			// Each element of content.local_channel_info becomes one ChannelBean; absent string
			// fields read as "" and absent int fields as 0.
			if (!TextUtils.isEmpty(json_str)) {
				JSONArray jsonArray = new JSONObject(json_str)
						.optJSONObject("content")
						.optJSONArray("local_channel_info");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// An element that is not an object leaves jsonObj null; the next call then
						// throws, and the channels already built are returned.
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						ChannelBean channelBean = new ChannelBean();
						// 频道id
						channelBean.setChannelId(jsonObj
								.optString("channel_id"));
						channelBean.setChannelDate(jsonObj
								.optString("channel_user_adate"));
						channelBean.setChannelServerId(jsonObj
								.optString("channel_server_id"));

						// 发言信息条数
						channelBean.setTopicNumbers(jsonObj
								.optInt("channel_message_number"));
						// 未读信息条数
						channelBean.setUnReadNumbers(jsonObj
								.optInt("channel_user_unread_number"));
						// 频道名称
						channelBean.setChannelName(jsonObj
								.optString("channel_name"));
						// 频道描述
						channelBean.setChannelDescribe(jsonObj
								.optString("channel_description"));
						// 频道头像
						channelBean.setChannelHeadUrl(jsonObj
								.optString("channel_url_for_icon"));
						channelBean.setChannelBgUrl(jsonObj
								.optString("channel_url_for_cover"));
						// 频道订阅人数
						channelBean.setPeopleNumbers(jsonObj
								.optInt("channel_user_number"));
						// 频道种类名称
						channelBean.setChannelTypeName(jsonObj
								.optString("channel_category_name"));
						// 频道种类id
						channelBean.setChannelTypeId(jsonObj
								.optString("channel_category_id"));

						// 子群组数量
						channelBean.setChannelGroupNumber(jsonObj
								.optInt("channel_discussion_group_number"));
						// 订阅状态
						channelBean.setStatue(jsonObj
								.optInt("channel_user_join_flag"));

						// 是否有攻略
						channelBean.setChannelStrategyStatus(jsonObj
								.optString("channel_strategy_status"));
						// 分享icon
						channelBean.setShareIconUrl(jsonObj
								.optString("channel_url_for_share_icon_ex"));
						// 视频背景图地址
						channelBean.setChannelVideoIconUrl(jsonObj
								.optString("channel_url_for_video_background_icon"));

						channelBean.setChannelAdminUsers(jsonObj
								.optString("channel_admin_users"));

						channelBean.setDown_Statue(jsonObj
								.optString("channel_download_status"));
						channelBean.setDown_Url(jsonObj
								.optString("channel_download_url"));

						// 频道排序，默认"0"
						channelBean.setChannelCategorySortId(jsonObj
								.optString("channel_category_sort_id", "0"));

						// 是否有本地攻略
						channelBean.setStrategyType(jsonObj
								.optInt("channel_native_strategy"));

						// 对应关联的包名
						JSONArray jsonArrayApkNames = jsonObj
								.optJSONArray("channel_apk_names");
						// Joins apk_name values with a trailing '|', the same format
						// commitAllPackageService sends: two entries "a" and "b" give "a|b|".
						// Without channel_apk_names the package name is left unset.
						if (jsonArrayApkNames != null) {
							String packageName_Str = "";
							for (int j = 0; j < jsonArrayApkNames.length(); j++) {
								JSONObject jsonObjApk = jsonArrayApkNames.optJSONObject(j);

								packageName_Str = packageName_Str
										+ jsonObjApk.optString("apk_name")
										+ "|";

							}
							channelBean.setChannelPackageName(packageName_Str);

						}

						list_Bean.add(channelBean);

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list_Bean;
	}

	/*
	 * 判断服务器返回的Json是否合法
	 */
	public static int isCheckJsonOk(String str_ok) {

		try {
			JSONObject jsonObject_Temp = new JSONObject(str_ok);
			// Returns 1 when status is the string "0", 2 for any other or absent status, and 0
			// when the text does not parse; GameHttpImp proceeds only on 1.
			return (jsonObject_Temp.optString("status").equals("0")) ? 1 : 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
