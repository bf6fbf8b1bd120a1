/*
 * Describes a published app version read from a server reply: name, update notes, upgrade status,
 * APK URL, download count, app name and internal code, plus a local file path looked up from
 * stored preferences by that code. parseJson2VersionBean builds an instance from JSON text, and
 * the string constants give the status values and key names used alongside it.
 */
package com.oblalio.settings.bean;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.library.helper.c_preference;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 【处理】最新版本
 * @className	: CversionBean
 */
public class CversionBean implements Serializable {

	private static final long serialVersionUID = 297186878897378322L;

	/**
	 * 正常升级
	 */
	public static final String UPDATE_STATUS_NORMAL = "0";

	/**
	 * 强制升级
	 */
	public static final String UPDATE_STATUS_FORCE = "1";

	/**
	 * 服务器APK版本号
	 */
	public static final String SERVER_VERSION_CODE = "server_version_code";
	
	/**
	 * 已下载新版本json,内部值
	 */
	public static final String NEW_VERSION_JSON = "_new_version_json";
	
	/**
	 * 本地储存复赛路径
	 */
	public static final String LOCAL_SAVED_PATH = "_local_saved_path";

	/**
	 * 当前版本
	 */
	private String name;
	
	/**
	 * 更新内容
	 */
	private String update;
	 
	/**
	 * 升级更新状态
	 */
	private String status;
	 
	/**
	 * apk下载路径
	 */
	private String url;
	
	/**
	 * 下载次数
	 */
	private String downloadNumber;
	
	/**
	 * 应用名称
	 */
	private String app;
	 
	/**
	 * 内部版本号
	 */
	private String code;
	
	/**
	 * 本地储存的路径
	 */
	private String localSavedPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloadNumber() {
		return downloadNumber;
	}

	public void setDownloadNumber(String downloadNumber) {
		this.downloadNumber = downloadNumber;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getLocalSavedPath(){
		return localSavedPath;
	}
	
	public void setLocalSavedPath(String localSavedPath){
		this.localSavedPath = localSavedPath;
	}
	
	/**
	 * 
	 * 【说明】解析
	 * @param	Context context		上下文
	 * @param	String mString		解析的数据
	 */
	public static CversionBean parseJson2VersionBean(Context context,String mString){
		
		// Empty or null input returns null without parsing.
		if(TextUtils.isEmpty(mString)){
			return null;
		}
		
		CversionBean bean = null;
		
		try {
			
			JSONObject obj = new JSONObject(mString);
			
			// A missing or non-object content member throws here, before the bean exists, so the
			// method returns null.
			JSONObject contentObj = obj.getJSONObject("content");
			
			bean = new CversionBean();
			
			// Each absent or JSON-null member becomes an empty string rather than null.
			bean.setName(contentObj.isNull("current_version") ? "" : contentObj.getString("current_version"));
			bean.setUpdate(contentObj.isNull("update_info") ? "" : contentObj.getString("update_info"));
			bean.setStatus(contentObj.isNull("status") ? "" : contentObj.getString("status"));
			bean.setUrl(contentObj.isNull("apk_url") ? "" : contentObj.getString("apk_url"));
			bean.setDownloadNumber(contentObj.isNull("download_number")?"":contentObj.getString("download_number"));
			bean.setApp(contentObj.isNull("app_name") ? "" : contentObj.getString("app_name"));
			bean.setCode(contentObj.isNull("app_version_inner") ? "" : contentObj.getString("app_version_inner"));
			// The preference key is the internal code plus the suffix, so code 25 gives
			// 25_local_saved_path; with no code the key is only the suffix.
			bean.setLocalSavedPath(c_preference.get(context, bean.getCode()+LOCAL_SAVED_PATH));
			
		} catch (Exception e) {
			// An exception raised after the bean is created would still return it, partly filled.
			e.printStackTrace();
		}
		
		return bean;
	}
}
