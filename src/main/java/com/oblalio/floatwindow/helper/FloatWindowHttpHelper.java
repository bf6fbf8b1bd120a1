/*
 * Network calls for the floating window each POST through HttpExecutor.httpsPost and receive the
 * reply in an i_http_client_post_ok callback. checkGameRunning, getFloatSearchInfo and
 * getIsGifeInfo turn the reply into a bean for an AsyncTaskCallback; the first two use failure
 * code 2 for a rejected reply and 1 for a network error. commitFloatAllPackageService uploads the
 * installed package list, using an MD5 and a date key kept in preferences to tell the server
 * whether anything changed. On success it rewrites the shared package list and the channel table,
 * then broadcasts an update.
 */
package com.oblalio.floatwindow.helper;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.channel.game.helper.GameJson;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floatwindow.bean.FloatBotShowBean;
import com.oblalio.floatwindow.dbutil.FloatWindowChannelInfoDbUtil;
import com.oblalio.library.helper.c_apk;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.bean.SearchTotalBean;
import com.oblalio.search.helper.SearchJson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FloatWindowHttpHelper {
	
	/**
	 * 检测当前游戏是否运行
	 */
	public static void checkGameRunning(final Context con, String pageName_Str, final AsyncTaskCallback callBack ){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("apk_name", pageName_Str);
		// On a reply that GameJson accepts, the channel_info object is passed to onSuccess; the
		// bean is null if that object is missing.
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(1100,1111), map, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				if(!TextUtils.isEmpty(str_ok)&&GameJson.isCheckJsonOk(str_ok)==1){
					ChannelBean channelBean=FloatWindowJson.parseJsonLocalChannelBean(str_ok);
					callBack.onSuccess(channelBean);
				}else{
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
	 * 获取所有安装孚信息及写入本地
	 */
	public static void commitFloatAllPackageService(final Context con, final int i_type, boolean isAdd){
		HashMap<String, Object> map=new HashMap<String, Object>();
		final String did_Str=DataUtils.getDid(con);
		String pageName_Str="";
		// Installed package names are joined with '|', e.g. {"a","b"} gives "a|b"; with no
		// packages the string stays empty and is still sent.
		String[] page_str=c_apk.getInstalledApks(con, true);
		if(page_str.length>0){
			for (String s:page_str) {
				pageName_Str+=s+"|";
			}
			pageName_Str=pageName_Str.substring(0, pageName_Str.length()-1);
		}
		map.put("did", did_Str);
		map.put("apk_name", pageName_Str);
		// The MD5 of the joined list is the fingerprint compared with the one saved after the last
		// accepted upload.
		final String apkNameMd5=c_helper.c_fun.get_md5_str(pageName_Str);
		String apkName=c_preference.get(con, "weme_packname_list");
		String apkNameStatue=c_preference.get(con, "weme_packname_list_statue");
		String apkTime=c_preference.get(con, "weme_packname_first_time");
		
		// flag 1 asks for a full update and 0 says the list is unchanged. 1 is sent when no
		// fingerprint or status is saved, the date key differs, isAdd is true, or the fingerprint
		// differs.
		int flag=1;// 0、已更新，1、更新  ;
		final String[] time=c_helper.c_fun.getYearmdhm();
		// The date key is built from the second and third fields returned by getYearmdhm and
		// compared with weme_packname_first_time.
		final String timeStr=time[1]+time[2];
		//记录状态为空或日期变化时直接请求，否则判断包名是否有变化
		if(TextUtils.isEmpty(apkName)||TextUtils.isEmpty(apkNameStatue)||!timeStr.equals(apkTime)||isAdd){
			flag=1;
		}else{
			if(apkName.equals(apkNameMd5)){
				flag=0;
			}else{
				flag=1;
			}
		}
		map.put("flag", flag);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(1100,1112), map, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(final String str_ok) {
				// Preferences are written only after an accepted reply, so a failed request leaves
				// the old fingerprint and date key in place for the next comparison.
				if(!TextUtils.isEmpty(str_ok)&&GameJson.isCheckJsonOk(str_ok)==1){
					try {
						new Thread(new Runnable() {
							public void run() {
								c_preference.set(con, "weme_packname_list", apkNameMd5);
								c_preference.set(con, "weme_packname_first_time", timeStr);
								c_preference.set(con, "weme_packname_list_statue", "ok");
								//写入本次获取包名的列表
								List<ChannelBean> local_list_bean=FloatWindowJson.parseJsonFloatWindowChannelBean(str_ok);
								// listPackName is cleared and refilled here from game_apk_info, on
								// this background thread.
								FloatWindowHelper.listPackName.clear();
								FloatWindowHelper.listPackName.addAll(FloatWindowJson.parseJsonFloatWindowPack(str_ok));
								//删除所有
								FloatWindowChannelInfoDbUtil.deleteFloatWindowChanneInfo(con);
								if(local_list_bean!=null&&local_list_bean.size()>0){
									//直接写入本地
									for(int i=0;i<local_list_bean.size();i++){
										FloatWindowChannelInfoDbUtil.saveFloatWindowChannelInfo(con,local_list_bean.get(i));
									}
								}
								FloatWindowBroatcastHelper.gameUpdateFloatWindowChannel(con);
								
							}
						}).start();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Network errors are ignored here: nothing is stored and no callback is invoked.
			@Override
			public void hcpo_error() {
			}
		});
	}
	
	/**
	 * 浮窗频道检索
	 * @param context
	 * @param channelId
	 * @param userId
	 * @param keywords
	 */
	public static void getFloatSearchInfo(final Context context,final String channelId, String userId, 
			final String keywords, final String type,int page,int limit, boolean isMoreSearch, final AsyncTaskCallback callBack ) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("channel_id",channelId);
		map.put("keywords", keywords);
		map.put("userid", userId);
		// type is sent only for a more-results search, but it is always passed to SearchJson for
		// parsing.
		if(isMoreSearch){
			map.put("type", type);
		}
		map.put("page", page);
		map.put("limit", limit);
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3000,HttpUtil.HTTP_VCM_FLOAT_SEACRCH_3004), map, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				if(!TextUtils.isEmpty(str_ok)&&SearchJson.isCheckJsonOk(str_ok)){
					List<SearchBean> listSearchBeans=SearchJson.getListSearchBeans(context, str_ok, type);
					// The keywords of this request are returned together with the parsed list.
					SearchTotalBean searchTotalBean=new SearchTotalBean();
					searchTotalBean.setKeyWorks(keywords);
					searchTotalBean.setListBean(listSearchBeans);
					callBack.onSuccess(searchTotalBean);
				}else{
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
	 * 获取浮窗红点及广告标题
	 * @param con
	 * @param channel_id
	 * @param callBack
	 */
	public static void getIsGifeInfo(final Context con, String channel_id, final AsyncTaskCallback callBack) {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("channel_id", channel_id);
		map.put("userid", UserInfoBean.getUserId(con));
		map.put("did", DataUtils.getDid(con));
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3300,HttpUtil.HTTP_VCMD_FLOAT_GIFT_3301), map, new i_http_client_post_ok() {
			
			@Override
			public void hcpo_ok(String str_ok) {
				// Every path here ends in exactly one callback. onSuccess runs only when status is
				// 0 and a content object exists; an empty reply, another status, missing content
				// or a JSON parse error all give onFailure(1).
				try {
					if(str_ok!=null&&!TextUtils.isEmpty(str_ok)){
						JSONObject json_obj=new JSONObject(str_ok);
						int status=json_obj.optInt("status", 0);
						// Status 0 is read as a reply; any other status calls onFailure.
						if(status==0){
							JSONObject jsonObject=json_obj.optJSONObject("content");
							if(jsonObject!=null){
								// A missing fw_red_dot reads as 0 and a missing ad_title as an
								// empty string.
								int fwReddot=jsonObject.optInt("fw_red_dot", 0);
								String titleStr=jsonObject.optString("ad_title");
								FloatBotShowBean floatBot=new FloatBotShowBean();
								floatBot.setFwReddot(fwReddot);
								floatBot.setTitle(titleStr);
								callBack.onSuccess(floatBot);
							}else{
								callBack.onFailure(1);
							}
						}else{
							callBack.onFailure(1);
						}
					}else{
						callBack.onFailure(1);
					}
					 
				} catch (Exception e) {
					e.printStackTrace();
					callBack.onFailure(1);
				}
			}
			
			@Override
			public void hcpo_error() {
				callBack.onFailure(1);
			}
		});
		
	}
	
}
