/*
 * Parses the server's JSON replies for the strategy requests. Replies are expected to be objects
 * with a "status" checked by isCheckJsonOk and a payload under "content", either a "strategy_info"
 * array or a "base_info" object. The parsers catch all exceptions and return a fallback instead of
 * throwing: an empty or partial list, null, or an empty string; missing string fields become ""
 * through optString.
 */
package com.oblalio.strategy.helper;

import android.text.TextUtils;

import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.strategy.bean.StrategyStatusBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json 解析
 *
 */
public class StrategyJson {

	/**
	 * 解析攻略状态
	 * @param json_str
	 * @param userId
	 * @param channelId
     * @return
     */
	public static List<StrategyStatusBean> parseJsonStrategyStatus(String json_str,String userId,String channelId) {

		// Returned even on failure; if item n fails to parse, the items before it are kept and the
		// rest dropped. Exceptions here are swallowed without logging.
		List<StrategyStatusBean> list_Bean = new ArrayList<StrategyStatusBean>();

		try {

			if (!TextUtils.isEmpty(json_str)) {
				JSONArray jsonArray = new JSONObject(json_str).getJSONObject("content").getJSONArray("strategy_info");
				 if (jsonArray != null && jsonArray.length() > 0) {
				         for (int i = 0; i <jsonArray.length();i++) {
						     JSONObject jsonObj = jsonArray.getJSONObject(i);
						     StrategyStatusBean bean = new StrategyStatusBean();
						     // userId and channelId come from the caller, not the reply, so each
						     // bean is tagged with the request's keys.
						     bean.setUserId(userId);
						     bean.setChannelId(channelId);
						     bean.setStrategy_Id(jsonObj.optString("strategy_id"));
						     bean.setStrategy_Url(jsonObj.optString("strategy_url"));
						     bean.setStrategy_Title(jsonObj.optString("strategy_title"));
						     bean.setStrategy_Type(jsonObj.optString("strategy_type"));
						     list_Bean.add(bean);
				         	}
				        }
				}
		} catch (Exception e) {
			
		}

		return list_Bean;

	}


	/**
	 * 解析收藏数量
	 * @param json_str
     * @return
     */
	public static String[] parseJsonColloect(String json_str) {

		// Stays null, the caller's failure signal, when content or base_info is missing or the
		// string is not JSON.
		String[] string = null;
		try {

			final JSONObject jsonObject =new JSONObject(json_str).getJSONObject("content").getJSONObject("base_info");
			if (jsonObject!=null){
				string=new String[2];
				string[0]=jsonObject.optString("userid");
				string[1]=jsonObject.optString("strategy_number");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;

	}

	/**
	 * 收藏列表
	 * @param json_str
     * @return
     */
	public static List<CollectInfoBean> parseJsonColloectInfo(String json_str) {

		List<CollectInfoBean> list_info=new ArrayList<CollectInfoBean>();

		try {
			JSONObject jsonObject =new JSONObject(json_str).getJSONObject("content");
			JSONArray jsonArray = jsonObject.getJSONArray("strategy_info");
			if (jsonArray!=null && jsonArray.length()>0){

				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject yields null for a non-object entry; parseJsonCollectionBean
					// then throws, which ends the loop with the items added so far.
					CollectInfoBean bean=parseJsonCollectionBean(jsonArray.optJSONObject(i));
					list_info.add(bean);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_info;

	}

    /**
     * Maps one strategy_info entry to a bean; jsonObj must not be null, and the date comes from
     * "adate".
     */
    public static CollectInfoBean parseJsonCollectionBean(JSONObject jsonObj) {

        CollectInfoBean bean = new CollectInfoBean();
        bean.setChannelName(jsonObj.optString("channel_name"));
        bean.setChannelId(jsonObj.optString("channel_id"));
        bean.setChannelHeadUrl(jsonObj.optString("channel_url_for_icon"));
        bean.setStrategyId(jsonObj.optString("strategy_id"));
        bean.setStrategyUrl(jsonObj.optString("strategy_url"));
        bean.setStrategyTitle(jsonObj.optString("strategy_title"));
        bean.setStrategyType(jsonObj.optString("strategy_type"));
        bean.setStrategyTag(jsonObj.optString("strategy_tag"));
        bean.setStrategyDate(jsonObj.optString("adate"));
        bean.setShareIconUrl(jsonObj.optString("channel_url_for_share_icon_ex"));
        return bean;

    }

	/**
	 * 解析取消收藏
	 * @param json_str
     * @return
     */
	public static String parseJsonCannelCollect(String json_str) {
		// An empty string is the failure value; both callers treat an empty result as failure code
		// 2.
		String strategy_url="";
		try {

			final JSONObject jsonObject =new JSONObject(json_str).getJSONObject("content").getJSONObject("base_info");
			if (jsonObject!=null){
				strategy_url=jsonObject.optString("strategy_url");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strategy_url;
	}

	/**
	 * 判断Json串是否正确返回
	 * @param str_ok
     * @return
     */
	public static int isCheckJsonOk(String str_ok) {
		// Returns 1 when "status" is the string "0", 2 for any other status, and 0 when the input
		// is not a JSON object or has no status, e.g. {"status":"0"} gives 1, {"status":"5"} gives
		// 2 and "abc" gives 0.
		int b_flag = 0;
		try {
			JSONObject json_obj = new JSONObject(str_ok);
			if (json_obj.getString("status").equals("0")) {
				b_flag = 1;
			} else {
				b_flag = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return b_flag;
	}

}
