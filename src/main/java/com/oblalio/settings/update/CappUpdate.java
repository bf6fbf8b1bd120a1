/*
 * Shows a centered dialog offering a newer app version and runs the check, download and install
 * steps. Static methods read the server's version code on ThreadPool's single-thread pool, request
 * version details when that code is above the installed one, and cache the reply in preferences.
 * The parsed bean lands in the static version field, without which onCreate finishes. The update
 * button installs an existing file or starts downCapp, whose download callback sends progress and
 * failure messages to MyHandler, which updates the views and installs at 100 percent. Status "1"
 * is a forced update: dismissal is hidden and Back goes home.
 */
package com.oblalio.settings.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_apk;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok_ex;
import com.oblalio.settings.bean.CversionBean;
import com.oblalio.settings.help.MyselfFragmentJson;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CappUpdate extends BaseActivity {

	private View downloadLayout;
	private View installLayout;
	private View progressLayout;
	private View retryUpdateBtnLayout;
	
	/**
	 * Formats whole percentages with grouping and no decimals, so 85 shows as "85" in the "更新中
	 * 85%" label.
	 */
	DecimalFormat decimalFormat = new DecimalFormat(",###");
	public static final String PARENT_FLAG = "parent_flag";
	/**
	 * Preference key set to "ok" in onCreate and reset to an empty string in onDestroy, marking
	 * whether this dialog is open.
	 */
	public static final String CAPPUPDATE_VISIBLE = "cappupdate_visible";
	
	public static final String CHECK_CAPPUDATE_FLAG = "check_cappupdate_flag";
	
	/**  不在提示升级*/
	public static final String ToBeUpdatedLater="tobeupdatedlater";

	private TextView ab_tvUpdate;//更新提示
	private ProgressBar ab_pbProgress;//更新进度条
	
	public static final String NOTIFY_REDPOINT_FROM_SETTINGS = "notify_redpoint_from_settings";
	/**
	 * Values stored under NOTIFY_REDPOINT_VERSION by the version checks: "0" when a newer version
	 * is available, "1" when the server code is not above the installed one.
	 */
	public static final String NOTIFY_REDPOINT_TRUE = "0";
	public static final String NOTIFY_REDPOINT_FALSE = "1";
	public static final String NOTIFY_REDPOINT_VERSION = "notify_redpoint_version";
	/**  小红点的显示来源   */
	public static final String NOTIFY_REDPOINT_FROM = "notify_redpoint_from";
	
	public static final String NOTIFY_REDPOINT_FANS = "notify_redpoint_fans";
	
	public static final String NOTIFY_NOTIFICATION_TRUE ="0";
	/**   强制更新*/
	public static final String NOTIFY_NOTIFICATION_FORCE_TRUE = "1";
	/**   非强制更新*/
	public static final String NOTIFY_NOTIFICATION_FORCE_FALSE = "2";
	
	/** 记录通知消息、新版本处理 */
	public static final String NOTIFY_TYPE_NEW_VERSION = "notify_type_new_version";
	
	public static boolean nofi_update = false;
	/**
	 * Newer-version details shared by the static checks and the dialog; set by a successful server
	 * check, by the already-downloaded intent extra, or lazily from cached preferences, and null
	 * while no newer version is known.
	 */
	public static CversionBean version;

	public static List<Activity> list = new ArrayList<Activity>();
	
	private View c_about_btnUpdate;

	public int default_percentage = 85;
	public int default_percentage_now = 0;
	
	private Activity context;
	/**
	 * Receives download progress (what 1, percentage in obj) and failure (what 2) messages, so
	 * view changes run on the thread that created the activity rather than in the download
	 * callback.
	 */
	private Handler mHandler = new MyHandler(this);
	
	@Override
	protected boolean autoRegisterWifiUpdateReceiver() {
		return false;
	}
	
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// When the launching intent says the APK is already downloaded, the version carried in
		// that intent replaces the static one, so its local saved path can be installed directly.
		boolean alreadyDownload = getIntent().getBooleanExtra("com.oblalio.group.UpdateService.KEY_ALREADY_DOWNLOAD", false);
		if (alreadyDownload) {
			version = (CversionBean) getIntent().getSerializableExtra("com.oblalio.group.UpdateService.KEY_VERSION");
		}
		// Finishing before setContentView keeps the view setup below from dereferencing a null
		// version.
		if(version == null){
			finish();
			return;
		}

		setContentView(R.layout.update_dialog);
		/** 提示窗口居中弹出  */
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		((TextView)findViewById(R.id.c_about_dialog_title)).setText(version.getApp());
		((TextView)findViewById(R.id.c_about_dialog_content)).setText(version.getUpdate());
		downloadLayout = findViewById(R.id.download_layout);
		installLayout = findViewById(R.id.install_layout);
		progressLayout = findViewById(R.id.progress_layout);
		retryUpdateBtnLayout = findViewById(R.id.retry_layout);
		findViewById(R.id.update_finish_hint).setVisibility(View.GONE);
		if (alreadyDownload) {
			installLayout.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			retryUpdateBtnLayout.setVisibility(View.GONE);
			findViewById(R.id.update_finish_hint).setVisibility(View.VISIBLE);
			findViewById(R.id.install_later).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					c_preference.set(CappUpdate.this, ToBeUpdatedLater, "ok");
					finish();
				}
			});
			findViewById(R.id.install_now).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the saved path under a code-based key, e.g. code 120 gives
					// "120_local_saved_path", then hands the file to the installer.
					c_preference.set(context, version.getCode() + "_local_saved_path", version.getLocalSavedPath());
					c_apk.installApkFile(context, version.getLocalSavedPath());
				}
			});
		}
		
		View c_about_btnMiss = findViewById(R.id.c_about_btnMiss);
		
		c_preference.set(this, CAPPUPDATE_VISIBLE, "ok");
		c_preference.set(context, CHECK_CAPPUDATE_FLAG, "");
		
		// Status "1" is the forced-update case: the miss and install-later buttons are hidden so
		// the dialog only leads to updating, and onKeyDown treats Back the same way.
		if (version.getStatus().equals("1")) {
			c_about_btnMiss.setVisibility(View.GONE);
			findViewById(R.id.install_later).setVisibility(View.GONE);
		}else{
			c_about_btnMiss.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					c_preference.set(CappUpdate.this, ToBeUpdatedLater, "ok");
					finish();
					cappUpdateStatist(StatisticsConstant.UPGRADE_P_CLICK_UPDATE_CANCEL_ACTION_4103);
				}
			});
			
		}
		
		c_about_btnUpdate = findViewById(R.id.c_about_btnUpdate);
		c_about_btnUpdate.setOnClickListener(new updateListener());

		findViewById(R.id.id_update_app_retry_btn).setOnClickListener(new retryUpdateListener());
		
		ab_tvUpdate = (TextView) findViewById(R.id.ab_tvUpdate);
		ab_pbProgress = (ProgressBar) findViewById(R.id.ab_pbProgress);
	}

	/**
	 * Logs a forced or normal confirm click, then installs the saved file if its path is non-empty
	 * and the file exists; otherwise a fresh download starts. After a finished download the path
	 * stays set, so a second press installs without downloading again.
	 */
	private class updateListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (version.getStatus().equals("1")) {
				cappUpdateStatist(StatisticsConstant.UPGRADE_P_CLICK_FOUCE_UPDATE_ACTION_4101);
			}else{
				cappUpdateStatist(StatisticsConstant.UPGRADE_P_CLICK_UPDATE_SURE_ACTION_4102);
			}
			if (!TextUtils.isEmpty(version.getLocalSavedPath()) && new File(version.getLocalSavedPath()).exists()) {
				c_apk.installApkFile(context, version.getLocalSavedPath());
			} else {
				isUpdateApp();
			}
		}
	}
	
	private class retryUpdateListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Deletes the file left at the previous saved path by the failed attempt before
			// downloading again.
			c_helper.c_file.delete_folder(version.getLocalSavedPath());
			isUpdateApp();
		}
	}

	/**
	 * 检测更新 下载apk
	 */
	private void isUpdateApp() {
		// Without network only a toast is shown and the layouts stay unchanged. Otherwise both
		// update controls stop taking clicks so a second download cannot start while one runs;
		// only c_about_btnUpdate is re-enabled, once progress reaches 100.
		if(c_helper.c_fun.is_network_ok(context)){
			
			ab_tvUpdate.setClickable(false);
			c_about_btnUpdate.setClickable(false);
			
			downloadLayout.setVisibility(View.GONE);
			retryUpdateBtnLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			downCapp();
		}else{
			WemeDialogs.showToast(this, 0, 14, getResources().getString(R.string.comm_error_no_network));
		}

	}

	/**
	 * Holds the activity weakly so queued messages do not keep a closed dialog alive; messages for
	 * a collected or finishing activity are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CappUpdate capp = (CappUpdate) mActivity.get();
			if (capp != null && !capp.isFinishing()) {
				if (msg.what == 1) {
					int percentage = (Integer) msg.obj;
					capp.updateProgressBar(percentage);
		        }else if(msg.what == 2){
					capp.updateShowView();
				}
			}
		}
	}

	/**
	 * Shows the percentage in the bar and label; at exactly 100 it saves the path under the
	 * code-based key, starts the install, and 1500 ms later swaps the progress layout back to the
	 * download layout so the update button can be pressed again.
	 */
	private void updateProgressBar(int percentage) {
		ab_pbProgress.setProgress(percentage);
		ab_tvUpdate.setText("更新中  "+decimalFormat.format(percentage) + "%");
		if (percentage == 100) {
			c_about_btnUpdate.setClickable(true);
			c_preference.set(context, version.getCode() + "_local_saved_path", version.getLocalSavedPath());
			c_apk.installApkFile(context, version.getLocalSavedPath());
			c_about_btnUpdate.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressLayout.setVisibility(View.GONE);
					retryUpdateBtnLayout.setVisibility(View.GONE);
					downloadLayout.setVisibility(View.VISIBLE);
				}
			}, 1500);
		}
	};
	
	private void updateShowView() {
		// Failure path: hides the progress and download layouts and shows only the retry layout,
		// whose button deletes the file and downloads again.
		WemeDialogs.showToast(this, 0, 14, "更新失败，请重试更新！");
		progressLayout.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.GONE);
		retryUpdateBtnLayout.setVisibility(View.VISIBLE);
	}

	private void downCapp() {
		// The saved path is cleared, then replaced by a newly created cache file path before the
		// download starts, so the retry and update listeners refer to the file of the latest
		// attempt.
		version.setLocalSavedPath("");
		String path = c_helper.c_file.cache_create_cache_file_by_file_name_for_apk();
		version.setLocalSavedPath(path);
		
		
		c_http_client_ex.hc_down_file(version.getUrl(), path, new i_http_client_download_file_ok_ex() {

			// Starts at -1 so the first progress report, even 0 percent, is sent; later reports
			// are sent only when the whole percentage changes.
			int prePercentage = -1;
			
			@Override
			public void download_ok(String value) {
				
			}

			@Override
			public void donwload_error() {
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void download_progress(long l_current, long l_total) {

				// Computed in long arithmetic before narrowing, e.g. 512000 of 2048000 bytes gives
				// 51200000 / 2048000 = 25.
				int percentage = (int) (l_current * 100 / l_total);
				if (percentage != prePercentage) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = percentage;
					mHandler.sendMessage(msg);
					prePercentage = percentage;
				}
			}

			@Override
			public boolean download_kill_me() {
				return false;
			}

		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.UPGRADEPAGE_4200, AppDefine.NA, AppDefine.NA 
				, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
	@Override
	protected void onDestroy() {
		/**
		 * 关闭更新弹窗标识
		 */
		c_preference.set(this, CAPPUPDATE_VISIBLE, "");
		if (list!=null&&list.size()>0) {
			list.clear();
		}
		super.onDestroy();
	}
	
	/** Reports a failed check to the listener on the UI thread. */
	private static void postReqstTimeOut(final Context context, final OnUpdateAvailable listener) {
		// The context must be an Activity, since the callback is posted through runOnUiThread on a
		// cast of it; with a null listener nothing is posted.
		if (listener != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onReqstTimeOut();
				}
			});
		}
	}

	/**
	 * Result of a version check, called on the UI thread: onAvailable with the parsed details,
	 * onUnavailable when the server code is not above the installed one, onReqstTimeOut when the
	 * reply is empty, the detail reply fails its check, or an exception is thrown.
	 */
	public interface OnUpdateAvailable {
		public void onAvailable(CversionBean version);
		public void onUnavailable();
		public void onReqstTimeOut();
	}
	
	/**
	 * 获取服务端的版本信息并保存到配置文件中
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getServerVersionCheckfile(final Context context, final OnUpdateAvailable listener) {
		// Same flow as getServerVersion, plus a lookup of a WifiUpdateService download for the
		// parsed version: when one exists with a known file, its path becomes the local saved path
		// so the dialog can install without downloading.
		ThreadPool.getSingleThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					String str_ok = c_http_client_ex.hc_get(AppDefine.APP_SERVER_VERSION_URL);
					if (!TextUtils.isEmpty(str_ok)) {
						// Strips newlines, tabs and carriage returns before parsing, e.g.
						// "120\r\n" becomes "120"; a non-numeric reply throws, which the catch
						// turns into onReqstTimeOut.
						String fomate = str_ok.replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "");
						int versionCode = Integer.valueOf(fomate);
						// A code of 0 or one not above the installed APP_VERSION_CODE means no
						// update, e.g. server 118 against installed 118.
						if (versionCode == 0 || versionCode <= AppDefine.APP_VERSION_CODE) {
							if (listener != null) {
								c_preference.set(context, NOTIFY_REDPOINT_VERSION, NOTIFY_REDPOINT_FALSE);
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onUnavailable();
									}
								});
							}
						} else {
							// Raises the red point only if a version is already known from memory
							// or cache, before the new details are fetched.
							if (isUpdateAvailable(context)) {
								c_preference.set(context, NOTIFY_REDPOINT_VERSION, NOTIFY_REDPOINT_TRUE);
							}

							// 记录为通知版本
							c_preference.set(context, NOTIFY_TYPE_NEW_VERSION, versionCode + "");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("app_version_inner", versionCode);
							// The parsed code is posted to the version-detail endpoint; only a
							// non-empty reply that passes isCheckJsonOk is parsed and cached.
							String json = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(0, 56), map);

							if (!TextUtils.isEmpty(json) && MyselfFragmentJson.isCheckJsonOk(json) == 1) {
								version = CversionBean.parseJson2VersionBean(context, json);
								// Caches the reply under the raw response text plus
								// "_new_version_json" and stores that text as server_version_code,
								// which isUpdateAvailable and the other getters use to rebuild
								// version when it is null.
								c_preference.set(context, str_ok + "_new_version_json", json);
								/*判断服务器端是否比本地高的时候，才将显示的json数据保存到本地*/
								c_preference.set(context, "server_version_code", str_ok);
								if (isUpdateAvailable(context)) {
									c_preference.set(context, NOTIFY_REDPOINT_VERSION, NOTIFY_REDPOINT_TRUE);
								}
								// A positive id counts as an existing download; an empty file path
								// leaves the parsed local saved path unchanged.
								long downloadId = WifiUpdateService.getDownloadIdForVersion(context, version);
								if (downloadId > 0) {
									String filePath = WifiUpdateService.getDownloadFileById(context, downloadId);
									if (!TextUtils.isEmpty(filePath)) {
										version.setLocalSavedPath(filePath);
									}
								}
								if (listener != null) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											listener.onAvailable(version);
										}
									});
								}
							}else{
								postReqstTimeOut(context, listener);
							}
						}
					} else {
						postReqstTimeOut(context, listener);
					}
				} catch (Exception e) {
					e.printStackTrace();
					postReqstTimeOut(context, listener);
				}
			}
		});
	}
	
	public static void getServerVersion(final Context context, final OnUpdateAvailable listener) {
		// Fetches the plain version code, compares it with the installed one, then posts for
		// details and caches them; results reach the listener through runOnUiThread, so context
		// must be an Activity.
		ThreadPool.getSingleThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String str_ok = c_http_client_ex.hc_get(AppDefine.APP_SERVER_VERSION_URL);
					if (!TextUtils.isEmpty(str_ok)) {
						String fomate = str_ok.replaceAll("\n", "").replaceAll("\t", "").replaceAll("\r", "");
						int versionCode = Integer.valueOf(fomate);
						if (versionCode == 0 || versionCode <= AppDefine.APP_VERSION_CODE) {
							if (listener != null) {
								c_preference.set(context, NOTIFY_REDPOINT_VERSION, NOTIFY_REDPOINT_FALSE);
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listener.onUnavailable();
									}
								});
							}
						} else {
							if (isUpdateAvailable(context)) {
								c_preference.set(context, NOTIFY_REDPOINT_VERSION, NOTIFY_REDPOINT_TRUE);
							}

							// 记录为通知版本
							c_preference.set(context, NOTIFY_TYPE_NEW_VERSION, versionCode + "");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("app_version_inner", versionCode);
							String json = HttpExecutor.httpsPost(null, HttpUtil.makeURLS(0, 56), map);
							
							if (!TextUtils.isEmpty(json) && MyselfFragmentJson.isCheckJsonOk(json) == 1) {
								version = CversionBean.parseJson2VersionBean(context, json);
								
								c_preference.set(context, str_ok + "_new_version_json", json);
								/*判断服务器端是否比本地高的时候，才将显示的json数据保存到本地*/
								c_preference.set(context, "server_version_code", str_ok);
								if (isUpdateAvailable(context)) {
									c_preference.set(context, NOTIFY_REDPOINT_VERSION, NOTIFY_REDPOINT_TRUE);
								}
								if (listener != null) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											listener.onAvailable(version);
										}
									});
								}
							}else{
								postReqstTimeOut(context, listener);
							}
						}
					} else {
						postReqstTimeOut(context, listener);
					}
				} catch (Exception e) {
					e.printStackTrace();
					postReqstTimeOut(context, listener);
				}
			}
		});
	}

	/**
	 * Blocks the calling thread on the network request and returns the server code only when it is
	 * above the installed one, otherwise 0. Unlike the async checks, a non-numeric reply's
	 * NumberFormatException reaches the caller.
	 */
	public static int getServerVersionCode(Context context) {
		int versionCode = 0;
		String str_ok = c_http_client_ex.hc_get(AppDefine.APP_SERVER_VERSION_URL);
		if (!TextUtils.isEmpty(str_ok)) {
			// Only surrounding whitespace is trimmed, so "120\n" parses as 120.
			versionCode = Integer.valueOf(str_ok.trim());
		}
		if (versionCode == 0 || versionCode <= AppDefine.APP_VERSION_CODE) {
			versionCode = 0;
			c_preference.set(context, NOTIFY_REDPOINT_VERSION, NOTIFY_REDPOINT_FALSE);
		} else {
			if (isUpdateAvailable(context)) {
				c_preference.set(context, NOTIFY_REDPOINT_VERSION, NOTIFY_REDPOINT_TRUE);
			}
		}
		return versionCode;
	}
	/** 是否有新版本可更新，同 isUpdateAvailable */
	public static boolean hasNewVersion(Activity activity) {
		return isUpdateAvailable(activity);
	}

	/** 向服务端检测新版本，同 getServerVersion */
	public static void checkVersion(Activity activity, OnUpdateAvailable listener) {
		getServerVersion(activity, listener);
	}

	/**
	 * 是否可以更新版本
	 * @param context
	 * @return
	 */
	public static boolean isUpdateAvailable(Context context) {
		// An in-memory version counts as available without reading preferences. Otherwise the bean
		// is rebuilt from the cached code and JSON, e.g. cached "120" above installed 118 reads
		// "120_new_version_json"; parse errors are swallowed and the result stays false.
		if (version == null) {
			String serverVersionCode = c_preference.get(context, "server_version_code").trim();
			if(!TextUtils.isEmpty(serverVersionCode)){
				try {
					int versionCode = Integer.valueOf(serverVersionCode);
					if (versionCode != 0 && versionCode > AppDefine.APP_VERSION_CODE) {
						String versionJson = c_preference.get(context, serverVersionCode + "_new_version_json");
						version = CversionBean.parseJson2VersionBean(context, versionJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return version != null;
	}
	/**   获取版本信息    */
	public static CversionBean getCversionBeanInfo(Context context){
		// Same lazy restore as isUpdateAvailable but without trimming the cached code; returns the
		// bean, or null when no newer version is cached.
		if (version == null) {
			String serverVersionCode = c_preference.get(context, "server_version_code");
			if(!TextUtils.isEmpty(serverVersionCode)){
				try {
					int versionCode = Integer.valueOf(serverVersionCode);
					if (versionCode != 0 && versionCode > AppDefine.APP_VERSION_CODE) {
						String versionJson = c_preference.get(context, serverVersionCode + "_new_version_json");
						version = CversionBean.parseJson2VersionBean(context, versionJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return version;
	}
	
	public static String getVersion(Context context){
		String version_str = "";
		if(version == null){
			String serverVersionCode = c_preference.get(context, "server_version_code");
			if(!TextUtils.isEmpty(serverVersionCode)){
				try {
					int versionCode = Integer.valueOf(serverVersionCode);
					if (versionCode != 0 && versionCode > AppDefine.APP_VERSION_CODE) {
						String versionJson = c_preference.get(context, serverVersionCode + "_new_version_json");
						version = CversionBean.parseJson2VersionBean(context, versionJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Yields the version name, or an empty string when no newer version is known.
		if(version != null){
			version_str = version.getName();
		}
		return version_str;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On a forced update Back sends the user home instead of closing, so the dialog is not
			// dismissed; otherwise it just finishes. Returning true marks the key as handled.
			if (version != null && version.getStatus().equals("1")) {
				c_helper.c_fun.gohome(this);
			}else {
				finish();
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	/**
	 * disable interactions with background views by consuming all touch events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	/**
	 * 升级相关埋点
	 * @param actionId
	 */
	public void  cappUpdateStatist (String actionId) {
		StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, actionId, AppDefine.NA 
				, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
}
