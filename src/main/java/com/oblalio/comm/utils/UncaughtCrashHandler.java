/*
 * Installs one shared instance as the default uncaught-exception handler. On a crash it builds a
 * text report of user, device and stack details, stores it, tries to upload it, and then ends the
 * process. iniHandler must run first, because it keeps the application Context that the lazy
 * getters and preference calls use. Each report is stored in preferences under its own key, and
 * the pending keys are kept under CRASH_PREFERENCE_KEYS joined by "^". uploadPreCrash resends the
 * keys still listed, and each confirmed upload removes its key.
 */
package com.oblalio.comm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 异常抓捕类，完成了三个工作：<br/>
 * 1.抓捕异常，系统级的BUG也能抓捕到<br/>
 * 2.对手机的深入识别<br/>
 * 3.抓捕下的异常处理<br/>
 */
public class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {
	
	private final String CRASH_LINE_BREAK_CHAR = "\n";
	private final String CRASH_PREFERENCE_KEYS = "crash_preference_keys";
	private Context context; // 程序的Context对象
	private String deviceModel; // 设备类型，通常是型号
	private String marketId; // 渠道Id
	private String osType; // 操作系统
	private String osVersion; // 操作系统版本
	private String appVersion; // 版本
	private String phoneNum;    //  手机号码
	private String imei;  //imei
	private String mac;
	private String did;
	private String deviceIP;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Set in uncaughtException before the worker starts and cleared by that worker. It is volatile
	 * so the waiting thread sees the change.
	 */
	private volatile boolean isProcessing;
	
	private static class UncaughtCrashHandlerHolder {
		/**
		 * Created when the holder class is first loaded, which happens on the first
		 * getUncaughtCrashHandler call.
		 */
		private static UncaughtCrashHandler instance = new UncaughtCrashHandler();
	}

	private UncaughtCrashHandler() {
	}

	/**
	 * 获取UncaughtCrashHandler实例
	 * 
	 * @return UncaughtCrashHandler
	 */
	public static UncaughtCrashHandler getUncaughtCrashHandler() {
		return UncaughtCrashHandlerHolder.instance;
	}

	/**
	 * 初期化，注册Context对象， 获取系统参数，包括机型、系统版本、应用版本
	 * 
	 * @param context
	 */
	public void iniHandler(Context context) {

		// Keeps the application context rather than the caller's, since it is used later from
		// worker threads.
		this.context = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(getUncaughtCrashHandler()); // 设置该类为异常处理器

		// Fills every cached field while the app is healthy, so building a report after a crash
		// mostly reads cached values.
		this.getDeviceModel();
		this.getMarketId();
		this.getOsType();
		this.getOsVersion();
		this.getAppVersion();
		this.getPhoneNum();
		this.getImei();
		this.getMac();
		this.getDid();
		this.getDeviceIP();
		this.getSimpleDateFormat();
	}

	@SuppressLint("SimpleDateFormat")
	public SimpleDateFormat getSimpleDateFormat() {
		if (simpleDateFormat == null) {
			// The key is "CrashLog_" plus this timestamp to the second. Two crashes within the
			// same second get the same key, and the later text overwrites the earlier.
			simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH-mm-ss", Locale.getDefault());
		}
		return simpleDateFormat;
	}

	/** 获取机型 */
	public String getDeviceModel() {
		if (deviceModel == null) {
			deviceModel = Build.MODEL;
		}
		return deviceModel;
	}

	/** 获取渠道Id */
	public String getMarketId() {
		if (marketId == null) {
			marketId = "00000020";
		}
		return marketId;
	}

	/** 获取操作系统 */
	public String getOsType() {
		if (osType == null) {
			osType = "Android";
		}
		return osType;
	}

	/** 获取系统版本 */
	public String getOsVersion() {
		if (osVersion == null) {
			osVersion = Build.VERSION.RELEASE;
		}
		return osVersion;
	}

	/** 获取应用版本 */
	public String getAppVersion() {
		if (appVersion == null) {
			appVersion = AppDefine.APP_VERSION_NAME_DIAPLAY;
		}
		return appVersion;
	}

	/** 获取手机号码 */
	public String getPhoneNum() {
		if (phoneNum == null) {
			// Each getter caches on first use. A null from DataUtils is fetched again on the next
			// call, and these calls need context set by iniHandler.
			phoneNum = DataUtils.getPhoneNum(context);
		}
		return phoneNum;
	}

	/** 获取imei */
	public String getImei() {
		if (imei == null) {
			imei = DataUtils.getImei(context);
		}
		return imei;
	}

	/** 获取Mac */
	public String getMac() {
		if (mac == null) {
			mac = DataUtils.getMac(context);
		}
		return mac;
	}

	/** 获取did */
	public String getDid() {
		if (did == null) {
			did = DataUtils.getDid(context);
		}
		return did;
	}

	/** 获取设备IP */
	public String getDeviceIP() {
		if (deviceIP == null) {
			deviceIP =  DataUtils.getMobileIp(context);
		}
		return deviceIP;
	}

	/**
	 * 构造错误信息，针对错误发送前的预加工
	 * 
	 * @param ex
	 */
	private String makeUpCrash(Throwable ex) {
		
		// Layout: one "name = value" line per field, a blank line, the exception's toString, one
		// line per stack frame, then the cause's frames.
		StringBuffer crashSb = new StringBuffer();
		
		String userid = UserInfoBean.getUserId(context);
		UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(context, userid);
		// A user missing from the database gives an empty nickname.
		String nickname = userInfo == null ? "" : userInfo.getNickname();
		
		crashSb.append("user_id = " + userid + CRASH_LINE_BREAK_CHAR);
		crashSb.append("nickname = " + nickname + CRASH_LINE_BREAK_CHAR);
		
		crashSb.append("device_model = " + getDeviceModel() + CRASH_LINE_BREAK_CHAR);
		crashSb.append("market_id = " + getMarketId() + CRASH_LINE_BREAK_CHAR);
		crashSb.append("os_type = " + getOsType() + CRASH_LINE_BREAK_CHAR);
		crashSb.append("os_version = " + getOsVersion() + CRASH_LINE_BREAK_CHAR);
		crashSb.append("app_version = " + getAppVersion() + CRASH_LINE_BREAK_CHAR);
		
		crashSb.append("phone_num = " + getPhoneNum() + CRASH_LINE_BREAK_CHAR);
		crashSb.append("imei = " + getImei() + CRASH_LINE_BREAK_CHAR);
		crashSb.append("mac = " + getMac() + CRASH_LINE_BREAK_CHAR);
		crashSb.append("did = " + getDid() + CRASH_LINE_BREAK_CHAR);
		crashSb.append("network_type = " + DataUtils.getNetType(context) + CRASH_LINE_BREAK_CHAR);
		crashSb.append("device_ip = " + getDeviceIP() + CRASH_LINE_BREAK_CHAR + CRASH_LINE_BREAK_CHAR);
		
		crashSb.append(ex.toString() + CRASH_LINE_BREAK_CHAR);
		
		StackTraceElement[] stackTrace = ex.getStackTrace(); // 更为详细的错误内容
		for (StackTraceElement traceElement : stackTrace) {
			crashSb.append(traceElement.toString());
			crashSb.append(CRASH_LINE_BREAK_CHAR);
		}
		
		// Only one cause level is written, and only its frames. "Caused by : " runs straight into
		// the first frame on the same line.
		Throwable cause = ex.getCause();
		if (cause != null) {
			crashSb.append("Caused by : ");
			StackTraceElement[] causeTrace = cause.getStackTrace();
			for (StackTraceElement traceElement : causeTrace) {
				crashSb.append(traceElement.toString());
				crashSb.append(CRASH_LINE_BREAK_CHAR);
			}
		}
		
		return crashSb.toString();
	}
	
	/**
	 * 将crash本地保存，以备用户下次启动程序时上传
	 */
	private synchronized String saveCrash2Pre(String makeUpCrash) {
		
		// Synchronized on the instance, as is the list update in sUploadCrash, so a save and a
		// removal cannot overwrite each other's edit of the key list.
		String crashKeys = c_preference.get(context, CRASH_PREFERENCE_KEYS);
		String currentKey = "CrashLog_" + getSimpleDateFormat().format(new Date());
		c_preference.set(context, currentKey, makeUpCrash);
		// Example: a stored list "CrashLog_A" becomes "CrashLog_A^CrashLog_B".
		if (crashKeys.length() == 0) {
			crashKeys = currentKey;
		} else {
			crashKeys = crashKeys + "^" + currentKey;
		}
		c_preference.set(context, CRASH_PREFERENCE_KEYS, crashKeys);
		
		// The file copy is written only when external storage is mounted and the text is
		// non-empty. The preference copy above is written either way.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !TextUtils.isEmpty(makeUpCrash)) {
			File fileDir = new File(c_helper.c_file.get_app_dir_for_crash());
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			
			File file = new File(fileDir, currentKey + ".txt");
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(makeUpCrash.getBytes());
				WeLog.i("Wind", "save crash to sdcard", "write crash to file success");
			} catch (Exception e) {
				e.printStackTrace();
				WeLog.i("Wind", "save crash to sdcard error", "write crash to file error");
			} finally {
				if (fos != null)
					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}
		
		return crashKeys;
	}
	
	/**
	 * Uploads each listed crash. After a confirmed send, its text and key are dropped. With no
	 * network nothing is sent.
	 */
	private void sUploadCrash(String crashKeys) {
		
		if (!TextUtils.isEmpty(crashKeys) && c_helper.c_fun.is_network_ok(context)) {
			
			String[] crashKeyArr;
			if (crashKeys.contains("^")) {
				// split takes a regular expression, so "^" must be escaped.
				crashKeyArr = crashKeys.split("\\^");
			} else {
				crashKeyArr = new String[] { crashKeys };
			}
			
			for (int i = 0; i < crashKeyArr.length; i++) {
				
				String currentKey = crashKeyArr[i];
				String currentCrash = c_preference.get(context, currentKey);
				// Empty keys, as from a leading or doubled "^", are skipped. The stored text is
				// read before this check.
				if (TextUtils.isEmpty(currentKey)) {
					WeLog.i("Wind", "upload crash info jump once", "not validate key");
					continue;
				}
				try {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					
					String userId = UserInfoBean.getUserId(context);
					hashMap.put("userid", userId);
					// An empty user id skips the database lookup and sends an empty nickname.
					UserInfoBean userInfo = userId.length() == 0 ? null : UserInfoDbUtil.getUserInfo(context, userId);
					hashMap.put("nickname", userInfo == null ? "" : userInfo.getNickname());
					// "1" is sent when APP_DEBUG_SWITCH is set, "2" otherwise.
					hashMap.put("use_type", AppDefine.APP_DEBUG_SWITCH ? "1" : "2");
					hashMap.put("equipment_id", getDeviceModel());
					hashMap.put("os_type", getOsType());
					hashMap.put("os_version", getOsVersion());
					hashMap.put("app_version", getAppVersion());
					hashMap.put("mobile_phone_numbers", getPhoneNum());
					hashMap.put("imei", getImei());
					hashMap.put("mac", getMac());
					hashMap.put("did", getDid());
					hashMap.put("network_type", context == null ? "" : DataUtils.getNetType(context));
					hashMap.put("device_ip", getDeviceIP());
					
					JSONObject crashObject = new JSONObject();
					// The stored text is prefixed with its key, wrapped in JSON under crash_info,
					// and sent as log_url after three line breaks.
					crashObject.put("crash_info", "\ncrash_info" + " = " + currentKey + "\n" + currentCrash);
					
					hashMap.put("log_url", CRASH_LINE_BREAK_CHAR + CRASH_LINE_BREAK_CHAR + CRASH_LINE_BREAK_CHAR + crashObject.toString());
					
					String str_ok = null;
					str_ok = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_800, HttpUtil.HTTP_VCM_UPLOAD_CRASH_804), hashMap);
					WeLog.i("Wind", "build crash file relationship 804", str_ok);
					
					// Success is recognised only by this substring in the response. Any other
					// reply keeps the key listed for a later attempt.
					if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":0,\"id\":804,")) {
						c_preference.set(context, currentKey, "");
						synchronized (this) {
						// The list is reread under the lock, so keys appended by saveCrash2Pre
						// since the split are kept.
						crashKeys = c_preference.get(context, CRASH_PREFERENCE_KEYS);
						// Covers the key's three positions. With "A^B^C", removing B matches "B^"
						// and leaves "A^C"; removing C matches "^C" and leaves "A^B"; a lone "A"
						// becomes empty.
						if (crashKeys.contains(currentKey + "^")) {
							crashKeys = crashKeys.replace(currentKey + "^", "");
						} else if (crashKeys.contains("^" + currentKey)) {
							crashKeys = crashKeys.replace("^" + currentKey, "");
						} else { // 如果只有一个crash文件的情况，就没有'^'符号
							crashKeys = crashKeys.replace(currentKey, "");
						}
						
						c_preference.set(context, CRASH_PREFERENCE_KEYS, crashKeys);
						}
						WeLog.i("Wind", "upload crash info 804", "success");
					} else {
						WeLog.i("Wind", "upload crash info", "failure");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					WeLog.i("Wind", "upload crash info error", "faile to upload crash info");
				}
			}
			
		} 
		WeLog.i("Wind", "upload crash info finish loop", "change isProcessing");
	}
	
	/**
	 * 将以前保存的crash上传，由程序运行环节进行选择上传
	 * @param context
	 */
	public void uploadPreCrash(Context context) {
		
		if(this.context == null) {
			// Initialising here also makes this instance the default handler.
			this.iniHandler(context);
		}
		
		final String crashKeys = c_preference.get(context, CRASH_PREFERENCE_KEYS);
		if (crashKeys.length() != 0) {
			// The upload runs on a new thread so the caller is not held up by network calls.
			// Nothing starts when no keys are listed.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					sUploadCrash(crashKeys);
				}
			}).start();
		} 
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {

			ex.printStackTrace();
			
			isProcessing = true;
			// Building, saving and uploading the report run on this worker while the current
			// thread waits below.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String makeUpCrash = makeUpCrash(ex);
					String crashKeys = saveCrash2Pre(makeUpCrash);
					
					sUploadCrash(crashKeys);
					// Only this worker clears the flag, which lets the wait below end early.
					isProcessing = false;
				}
			}).start();
			
			new Thread() {
				@Override
				public void run() {
					// A Toast needs a Looper on the thread that shows it. loop() keeps this thread
					// alive until the process is killed.
					Looper.prepare();
					Toast.makeText(context, "程序出现异常，即将退出", Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();
			
			// Each pass sleeps one second before checking, so the wait lasts at least one second
			// and at most three.
			int count = 0;
			try {
				while (true) {
					Thread.sleep(1000);
					count++;
					if (count == 3 || !isProcessing) { // 最多等待3s钟，或者执行完毕
						break;
					}
				}
			} catch (InterruptedException ee) {
				ee.printStackTrace();
			}
			
			// The process ends after the wait even if the worker has not finished. A report that
			// was saved but not uploaded stays listed for uploadPreCrash.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
	}
}
