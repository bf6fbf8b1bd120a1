/*
 * Turns server JSON replies into beans for the floating window. Each parser reads below a
 * top-level "content" object and catches its own exceptions, so instead of throwing it returns
 * null, an empty list, or the entries parsed before the failure. parseJsonChannel and
 * getFloatMenuBean map single objects and are shared by the list parsers. isCheckJsonOk reports
 * the reply status as 1, 2 or 0.
 */
package com.oblalio.floatwindow.helper;

import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.floatwindow.bean.FloatMenuBean;
import com.oblalio.floatwindow.bean.FloatMenuMain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatWindowJson {
	
	
	/**
	 * 解析游戏频道页数据
	 * @param json_str
	 */
	public static ChannelBean parseJsonLocalChannelBean(String json_str ) {
		 	ChannelBean channelBean=null;
		try {
			if (!TextUtils.isEmpty(json_str)) {
				// A missing content object throws inside the try, so the method returns null, as
				// it does for an empty string or a missing channel_info.
				JSONObject jsonObj=new JSONObject(json_str).optJSONObject("content").optJSONObject("channel_info");
				if(jsonObj!=null){
					channelBean =parseJsonChannel(jsonObj);
	            }
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelBean;
	}
	
	/**
	 * Returns 1 when status reads as "0" (optString also gives "0" for a numeric 0), 2 for any
	 * other or a missing status, and 0 when the text is not valid JSON.
	 */
	public static int isCheckJsonOk(String str_ok) {
		int b_flag=0;
		try {
			if(new JSONObject(str_ok).optString("status").equals("0")){
				b_flag=1;
			}else{
				b_flag=2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b_flag;
	}
	
	/**
	 * 解析游戏频道页数据
	 * @param json_str
	 */
	public static List<ChannelBean> parseJsonFloatWindowChannelBean(String json_str ) {
		 	List<ChannelBean> list_Bean=new ArrayList<ChannelBean>();
		try {
			if (!TextUtils.isEmpty(json_str)) {
				// Entries that are not objects become null elements, since parseJsonChannel
				// returns null for null input; on an exception the channels parsed so far are
				// returned.
				JSONArray jsonArray=new JSONObject(json_str).optJSONObject("content").optJSONArray("local_channel_info");
				if (jsonArray != null&&jsonArray.length()>0) {
					for(int i=0;i<jsonArray.length();i++){
						 JSONObject jsonObj=jsonArray.optJSONObject(i);
						 ChannelBean channelBean =parseJsonChannel(jsonObj);
						 list_Bean.add(channelBean);
					 }
	            }
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_Bean;
	}
	
	public static List<String> parseJsonFloatWindowPack(String json_str ) {
		List<String> list_Bean=new ArrayList<String>();
		try {
			if (!TextUtils.isEmpty(json_str)) {
				JSONArray jsonArray=new JSONObject(json_str).optJSONObject("content").optJSONArray("game_apk_info");
				if (jsonArray != null&&jsonArray.length()>0) {
					for(int i=0;i<jsonArray.length();i++){
						// optString turns entries that are not strings into their text form.
						list_Bean.add(jsonArray.optString(i));
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_Bean;
	}
	
	/**
	 * Builds one FloatMenuMain per entry of content.fw, with its sub_fw children as the submenu
	 * list; a menu without children leaves that list unset. FloatWindowHelper.saveFloatMenDb
	 * stores these trees.
	 */
	public static List<FloatMenuMain> parseJsonFloatWindow(String jsonStr ,final String time) {
		final List<FloatMenuMain> list=new ArrayList<FloatMenuMain>();
		try {
			JSONArray jsonArray=new JSONObject(jsonStr).optJSONObject("content").optJSONArray("fw");
			if(jsonArray!=null&&jsonArray.length()>0){
				for (int i=0; i<jsonArray.length(); i++) {
					FloatMenuMain menuMain=new FloatMenuMain();
					FloatMenuBean menuBean=getFloatMenuBean(jsonArray.optJSONObject(i),time);
					menuMain.setMenuBean(menuBean);
					// getJSONObject throws for an entry that is not an object, which ends the loop
					// and returns the menus already added.
					JSONArray jsonArrayItem=jsonArray.getJSONObject(i).optJSONArray("sub_fw");
					if(jsonArrayItem!=null&&jsonArrayItem.length()>0){
						List<FloatMenuBean> listMenuBean=new ArrayList<FloatMenuBean>();
						for (int j=0; j<jsonArrayItem.length(); j++) {
							final FloatMenuBean menuBeanItem=getFloatMenuBean(jsonArrayItem.optJSONObject(j),time);
							listMenuBean.add(menuBeanItem);
						}
						menuMain.setListMenuBean(listMenuBean);
					}
					list.add(menuMain);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 解析json数据，返回列表实体
	 * @param jsonObj
	 * @return
	 */
	public static ChannelBean parseJsonChannel(JSONObject jsonObj){
		ChannelBean channelBean=null;
		// Missing string fields read as "" and missing numeric fields as 0.
		if(jsonObj!=null){
			channelBean=new ChannelBean();
			channelBean.setChannelId(jsonObj.optString("channel_id"));
			channelBean.setChannelDate(jsonObj.optString("channel_user_adate"));
			channelBean.setChannelServerId(jsonObj.optString("channel_server_id"));
			channelBean.setTopicNumbers(jsonObj.optInt("channel_message_number"));
			channelBean.setUnReadNumbers(jsonObj.optInt("channel_user_unread_number"));
			channelBean.setChannelName(jsonObj.optString("channel_name"));
			channelBean.setChannelDescribe(jsonObj.optString("channel_description"));
			channelBean.setChannelHeadUrl(jsonObj.optString("channel_url_for_icon"));
			channelBean.setChannelBgUrl(jsonObj.optString("channel_url_for_cover"));
			channelBean.setPeopleNumbers(jsonObj.optInt("channel_user_number"));
			channelBean.setChannelTypeName(jsonObj.optString("channel_category_name"));
			channelBean.setChannelTypeId(jsonObj.optString("channel_category_id"));
			channelBean.setChannelGroupNumber(jsonObj.optInt("channel_discussion_group_number"));
			channelBean.setStatue(jsonObj.optInt("channel_user_join_flag"));
			channelBean.setChannelStrategyStatus(jsonObj.optString("channel_strategy_status"));
			channelBean.setShareIconUrl(jsonObj.optString("channel_url_for_share_icon_ex"));
			channelBean.setChannelVideoIconUrl(jsonObj.optString("channel_url_for_video_background_icon"));
			channelBean.setDown_Statue(jsonObj.optString("channel_download_status"));
			channelBean.setDown_Url(jsonObj.optString("channel_download_url"));
			channelBean.setChannelAdminUsers(jsonObj.optString("channel_admin_users"));
			channelBean.setChannelStatus(jsonObj.optString("channel_status"));
			JSONArray jsonArrayApkNames=jsonObj.optJSONArray("channel_apk_names");
			// Each apk_name has its spaces removed and is followed by '|', so [{"apk_name":"a
			// b"},{"apk_name":"c"}] gives "ab|c|", trailing bar included; without the array the
			// package name is not set.
			if(jsonArrayApkNames!=null){
				String packageName_Str="";
				for (int j=0; j<jsonArrayApkNames.length(); j++) {
					JSONObject jsonObjApk=jsonArrayApkNames.optJSONObject(j);
					packageName_Str+=jsonObjApk.optString("apk_name").replaceAll(" ", "").trim()+"|";
				}
				channelBean.setChannelPackageName(packageName_Str);
			}
		}
		return channelBean;
	}
	

	
	/**
	 * 解析浮窗菜单项
	 * @param obj
	 * @return
	 */
	public static FloatMenuBean getFloatMenuBean(JSONObject obj,final String time){
		// Returns null for a null object; every field is kept as a string, and missing keys read
		// as "".
		FloatMenuBean menuBean=null;
		if(obj!=null){
			try {
				menuBean = new FloatMenuBean();
				
				menuBean.setFw_name(obj.optString("fw_name"));
				menuBean.setFw_icon(obj.optString("fw_icon"));
				menuBean.setFw_goto_type(obj.optString("fw_goto_type"));
				menuBean.setFw_goto_args(obj.optString("fw_goto_args"));
				menuBean.setFw_sort_id(obj.optString("fw_sort_id"));
				menuBean.setFw_channel_id(obj.optString("fw_channel_id"));
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return menuBean;
	}
}
