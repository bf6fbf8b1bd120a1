/*
 * Loads the native library weme and exposes its functions as static native methods, with a few
 * Java wrappers. Incoming network text is split into JSON messages, filtered to the logged-in user
 * and turned into app broadcasts by command number. Socket status strings become connected or
 * connecting broadcasts. Both paths read the static application context, which must be set through
 * set_m_app_context before they run.
 */
package com.oblalio.jni;

import android.content.Context;
import android.content.Intent;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.floatwindow.FloatOfflineBroadcast;
import com.oblalio.library.helper.c_json;

import org.json.JSONException;
import org.json.JSONObject;

public class main {

    static 
    {    	
    	// load the native library only once per process
    	if(System.getProperty("weme", "false").equals("false")) {
    		// The property is set before loading, so it reads true even if loadLibrary then
    		// throws.
    		System.setProperty("weme", "true");
    		System.loadLibrary("weme");
    	}
    }

    /**
     * Shared by every static method here; null until set_m_app_context is called.
     */
    private static Context m_app_context = null;

    public static Context getM_app_content() {
    	return m_app_context;
	}
    
    public static void set_m_app_context(Context app_context) {
    	m_app_context = app_context;
		jni_test(m_app_context);
	}
       
	public static final String NOTIFICATION_JSON_KEY = "tips";

    
	private static void jni_test(Context p_content_app) {
    }

    public native static String jniFileCombinSmallToBig(String str_save, String str_from);

    public static Boolean jni_helper_file_set_length(String str_file_path, int n_file_size) {
    	// True only when the native call returns exactly "ok"; any other text gives false.
    	return jniFileSetLength(str_file_path, n_file_size).equals("ok") ? true : false;
    }
    public native static String jniFileSetLength(String str_file_path, int n_file_size);
    
	public native static byte[] jniArrayToCxx(byte[] arr, int length);
	public native static String jniDDSK(Object obj);
	
	/**
	 * 测试ini配置文件
	 */
	public native static String jniIni(String inifile, String phase, String function, Object obj, String mulu, String pcmfile);
	public native static String jniMd5ForFile(String pcmfile);
	
	/**
	 * 测试LAME库
	 * 获得LAME版本号
	 * convert方法 把pcm编码成mp3
	 */
	public native static String jniLameGetVersion();
	public native static String jniLameConvertPcm2Mp3(String pcmfile, String mp3file, int channel, int samplerate, int bitrate);
	
	/**
	 * 启动游戏库
	 */
	public native static String jniStartGame(String game);
	
	/**
	 * 初始化tcp的连接
	 */
	public native static String jniResetConnection();

	/**
	 * 唤醒内核
	 */
	public native static String jniCpuWakeUp();
	
	/**
	 * 手动登录
	 */
	public native static String jniReLogin(String account);
	
	/**
	 * 程序退出，释放相应的内存资源 
	 */
	public native static String jniExit();

	/**
	 * 副本修改动作 朋友，这几个方法不要在java调用，已经在内核处理动作《============================》
	 */
	public native static String jniBitmapCacheFree();
	public native static String jniBitmapCacheFreePart(String key);
	public native static byte[] jniBitmapCacheGet(String key);
	public native static byte[] jniBitmapGetFromDisk(String name);
	public native static String jniBitmapCacheSet(String key, int width, int height, byte[] data);
	public native static String jniBitmapSaveToDisk(String path, int width, int height, byte[] data);
	
    public static String notify_current_jni_socket_network_status(String str_data) {
    	
    	Intent socket_status_intent;
    	// Any status other than "ok", including an empty one, is reported as connecting.
    	if (str_data.equals("ok")) {
    		socket_status_intent = new Intent("com.oblalio.group.weme_receiver_action_socket_connected");
    	} else {
    		socket_status_intent = new Intent("com.oblalio.group.weme_receiver_action_socket_connecting");
    	}
        getM_app_content().sendBroadcast(socket_status_intent);
    	return "";
	}

	public static String receive_network_data(String str_network_data_groups) {
		// Several messages can arrive in one string joined by 1_2_3_4; for example "{A}1_2_3_4{B}"
		// yields two chunks, handled in order.
		String[] ra = str_network_data_groups.split("1_2_3_4");
		// Stays "error" unless at least one chunk passes every check and is dispatched.
		String str_result = "error";
		for (String str_network_data : ra) {
			if (str_network_data.isEmpty()) continue;
			JSONObject jo = c_json.get_json_by_string(str_network_data);
			if (jo == null) continue;
			Integer n_cmd = -1;
			try {
				// A missing cmd key, or a cmd that is not an integer string, skips only this chunk
				// through the catch clauses.
				n_cmd = Integer.valueOf(jo.getString("cmd"));

				String str_content = "";
				if (jo.has("content")) {
					str_content = jo.getString("content");
				}
				// A message without user_id is compared as "0", and any message whose id differs
				// from the stored user id is skipped.
				String str_user_id_in_data = jo.has("user_id") ? jo.getString("user_id") : "0";
				String str_user_login = UserInfoBean.getUserId(getM_app_content().getApplicationContext());

				if (!str_user_id_in_data.equals(str_user_login)) continue;

				receive_network_data_message_dispatch(getM_app_content().getApplicationContext(), n_cmd, str_content);
				str_result = "ok";

			}  catch (NumberFormatException e) {
			} catch (JSONException e) {
			}
		}

		return str_result;
	}

	private static void receive_network_data_message_dispatch(Context p_content_app, Integer n_cmd, String str_content) {
		Intent i = null;
		boolean flag = false;
		switch (n_cmd) {
		// alert tips info
		case 200: {
			JSONObject jo2 = c_json.get_json_by_string(str_content);
			if (jo2 == null) break;
			try {
				// Boolean.valueOf yields true only for the text "true" in any letter case, so
				// other flag values send nothing.
				flag = Boolean.valueOf(jo2.getString("flag"));
				if (flag) {
					i = new Intent("com.oblalio.group.weme_receiver_action_notification_new");
					String tips = jo2.getString(NOTIFICATION_JSON_KEY);
					i.putExtra(NOTIFICATION_JSON_KEY, tips);
					p_content_app.sendBroadcast(i);
				}
			} catch (JSONException e) {
			}
			break;
		}
		// user logged in on another device
		case 102:{
			JSONObject jo2 = c_json.get_json_by_string(str_content);
			if (jo2 == null) break;
			try {
				// A missing device_uuid compares as an empty string. Any mismatch with the local
				// id broadcasts the offline action and calls FloatOfflineBroadcast.offline.
				String device_uuid = jo2.has("device_uuid") ? jo2.getString("device_uuid") : "";
				String str_uuid_now = DataUtils.getDid(p_content_app);
				if (!device_uuid.equals(str_uuid_now)) {
					 Intent intent = new Intent("com.oblalio.group.weme_receiver_action_notify_offline");
	                 p_content_app.sendBroadcast(intent);
	                 FloatOfflineBroadcast.offline(p_content_app);
				}
			} catch (JSONException e) {
			}
			break;
		}
		// Commands other than 200 and 102 are accepted but have no effect.
		default:
			break;
		}
	}

}
