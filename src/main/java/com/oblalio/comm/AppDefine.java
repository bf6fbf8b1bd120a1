package com.oblalio.comm;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App-wide constants: the placeholder value NA, switches, version, preference keys, alarm times
 * and the server addresses. The addresses are no fixed host: c_app_config.ac_ini_app_config fills
 * them from the asset file app_config.properties that the app ships.
 */
public class AppDefine
{
	/** Placeholder for "no value" (statistics arguments, unset fields). */
	public static final String NA = "na";
	
	public static final boolean APP_DEBUG_SWITCH = false;
	/** Shows the statistics overlay (with APP_DEBUG_SWITCH). */
	public static final boolean APP_VIEW_DATA_TOAST_SWITCH = false;
	
	/** As versionCode / versionName in AndroidManifest.xml. */
	public static final int APP_VERSION_CODE = 1;
	public static final String APP_VERSION_NAME = "1.0";
	/** The version shown to the user and sent as app_version. */
	public static final String APP_VERSION_NAME_DIAPLAY = "1.0";
	
	/** Server addresses, filled by c_app_config.ac_ini_app_config. */
	public static String HTTPS_URL_DNS_EX = "";
	public static String HTTP_URL_DNS_EX = "";
	public static String HTTP_URL_DNS = "";
	public static String HTTP_URL_DNS_FOR_HTML = "";
	public static String HTTPS_URL_DNS_FOR_HTML = "";
	public static String HTTP_URL_SHARE_TOPIC_URL = "";
	public static String APP_SERVER_VERSION_URL = "";
	
	/** Preference keys. */
	public static final String EQUIPMENT_ID = "equipment_id";
	public static final String IMEI = "imei";
	public static final String MAC = "mac";
	public static String REGISTER_TIME = "register_time";
	public static String IS5MAO = "is_5mao";
	public static String APP_CHANNELID = "app_channelid";
	
	/** Repeat interval of the alarm that wakes the push core, in ms. */
	public static final long define_jni_alarm_manager_rtc_wakeup_time = 5 * 60 * 1000;
	/** How long the cpu is kept awake for the push core on that alarm, in ms. */
	public static final long define_cpu_alarm_timer_excute_time = 3 * 1000;
	/** Byte limit of the reference-mode bitmap caches. */
	public static final int define_so_image_cache_size_max = 16 * 1024 * 1024;
	
	public static class c_app_config
	{
		private static final String m_str_config_file = "app_config.properties";
		
		private static String m_str_weixin_app_id = "";
		private static String m_str_weixin_app_secret = "";
		
		/**
		 * Reads the app's settings file from the assets and fills the address fields.
		 */
		public static synchronized void ac_ini_app_config(Context c)
		{
			Properties p = new Properties();
			InputStream is = null;
			try
			{
				is = c.getAssets().open(m_str_config_file);
				p.load(is);
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					if (is != null)
						is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			HTTPS_URL_DNS_EX = p.getProperty("https_url_dns_ex", HTTPS_URL_DNS_EX);
			HTTP_URL_DNS_EX = p.getProperty("http_url_dns_ex", HTTP_URL_DNS_EX);
			HTTP_URL_DNS = p.getProperty("http_url_dns", HTTP_URL_DNS);
			HTTP_URL_DNS_FOR_HTML = p.getProperty("http_url_dns_for_html", HTTP_URL_DNS_FOR_HTML);
			HTTPS_URL_DNS_FOR_HTML = p.getProperty("https_url_dns_for_html", HTTPS_URL_DNS_FOR_HTML);
			HTTP_URL_SHARE_TOPIC_URL = p.getProperty("http_url_share_topic_url", HTTP_URL_SHARE_TOPIC_URL);
			APP_SERVER_VERSION_URL = p.getProperty("app_server_version_url", APP_SERVER_VERSION_URL);
			m_str_weixin_app_id = p.getProperty("weixin_app_id", m_str_weixin_app_id);
			m_str_weixin_app_secret = p.getProperty("weixin_app_secret", m_str_weixin_app_secret);
		}
		
		public static String ac_app_get_weixin_app_id()
		{
			return m_str_weixin_app_id;
		}
		
		public static String ac_app_get_weixin_app_secret()
		{
			return m_str_weixin_app_secret;
		}
	}
}
