/*
 * Splash activity that sets a window background, checks whether this is the first launch, tries to
 * log the user back in by the saved login type, and then opens the home or login screen once the
 * splash has shown long enough. Navigation is scheduled through one TimeLimitedAction: each branch
 * sets a delegate and calls run(), which posts it on the image view for whatever is left of 500 ms
 * since the timer was built in onCreate. On a first launch, isFirstApp stops the auto-login
 * runnables from opening home, and the server reply for first-install info moves on to home
 * instead. onDestroy cancels the pending post and unregisters the broadcast receiver.
 */
package com.oblalio.aini;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.NewStatisticsUtil;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.crypt.c_md5;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.view.WemeDialogs;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开机启动界面
 */

public class SplashActivity extends BaseActivity {

	public static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Minimum time in milliseconds the splash stays up, counted from when TimeLimitedAction is
	 * constructed, not from when a delegate is scheduled.
	 */
	private static final int DEFAULT_DELAY = 500;
	private ImageView mImageView;
	private Runnable mRunnable500;
	private Runnable mRunnable1000;
	private String downloadGameId;
	/**
	 * Set by firstStartApp before autoLogin runs; while true, the runnables that would open home
	 * do nothing, so the first-install server reply decides where to go.
	 */
	private boolean isFirstApp;
	private TimeLimitedAction timeLimitedAction;
	// app广播接收对象
	private AiniBroadcast mAiniBroadcast;
	/**
	 * Preference key set to "1" once the first-install reply has parsed as JSON;
	 * getISFirstStartApp treats any other value as a first launch.
	 */
	public static final String FIRST_START_APP = "first_start_app";
	public static final String FIRST_INI_APP = "first_ini_app";
	public static final String SPLASH_FILE_NAME = "server_splash.jpg";
	public static final String SPLASH_FILE_URL = "splash_file_url";
	/**
	 * Joined with the user id to form the key for the saved total experience, e.g. user "42" gives
	 * "last_offline_exp_42".
	 */
	public static final String LAST_OFFLINE_EXP = "last_offline_exp_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setWindowBackground();

		Intent intent = getIntent();
		if (null != intent) {
			downloadGameId = intent.getStringExtra("downloadGameId");
			Logg.i("SplashActivity downloadGameId : " + downloadGameId);
		} else {
			// With a null intent, an activity that is not the root of its task closes at once,
			// before any layout, timer or login work.
			if (!isTaskRoot()) {
				finish();
				return;
			}
		}

		setContentView(R.layout.splash_activity);

		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			// Only warns when external storage isn't mounted; startup carries on regardless.
			WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.welecom_sdcard_show));
		}

		mImageView = (ImageView) findViewById(R.id.background_iv);
		// The timer's start time is fixed here, and run() posts on the view, so the view must be
		// set before firstStartApp and autoLogin can schedule anything.
		timeLimitedAction = new TimeLimitedAction();
		timeLimitedAction.setView(mImageView);
		timeLimitedAction.setLimitedTime(DEFAULT_DELAY);
		// firstStartApp must come first, because it sets isFirstApp, which the runnables built in
		// autoLogin read when they fire.
		firstStartApp();
		autoLogin();

		// 注册app广播
		mAiniBroadcast = AiniBroadcast.register(mActivity, new String[] { "com.oblalio.group.weme_receiver_action_aini_finish" }, mActivity);
	}

	/**
	 * 为应用创建桌面快捷方式，需要权限：
	 * com.android.launcher.permission.INSTALL_SHORTCUT
	 */
	private void create_short_cut_on_the_desktop() {
		// Any exception, such as a manifest with no meta-data bundle, is caught and the shortcut
		// is simply skipped.
		try {
			// 从包管理器获取meta-data, 获取应用信息
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {

				// 获取meta-data里的值, 快捷方式的名称, 快捷方式的图标ID
				String app_short_cut_name = ai.metaData.getString("app_short_cut_name");
				int app_short_cut_name_icon_index = ai.metaData.getInt("app_short_cut_name_icon_index");

				// A shortcut is made only when a name exists, the icon id is non-zero and the name
				// is not "weme".
				if (null != app_short_cut_name && 0 != app_short_cut_name_icon_index && !app_short_cut_name.equals("weme")) {

					// The key is the md5 of name plus icon id, so a new name or icon gives a new
					// key and the shortcut is sent once more.
					String app_short_cut_name_md5_key = c_md5.md5_create(app_short_cut_name + String.valueOf(app_short_cut_name_icon_index));

					// 利用c_preference记录是否为首次点击
					String create_short_cut_flag = c_preference.get(getApplicationContext(), app_short_cut_name_md5_key);
					// An empty stored flag means no shortcut has been sent for this key; the flag
					// is written before the broadcast, so later launches skip it.
					if (create_short_cut_flag.isEmpty()) {
						// 更新为非首次运行
						c_preference.set(getApplicationContext(), app_short_cut_name_md5_key, "ok");

						// 创建快捷方式的Intent
						Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

						// 快捷方式的名称
						shortcut.putExtra("android.intent.extra.shortcut.NAME", app_short_cut_name);
						// 允许重复创建
						shortcut.putExtra("duplicate", true);

						// 指定当前的Activity为快捷方式启动的对象
						Intent intent_shortcut_nitent = new Intent(Intent.ACTION_MAIN);
						intent_shortcut_nitent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent_shortcut_nitent.setClass(this, SplashActivity.class);
						shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent_shortcut_nitent);

						// 快捷方式的图标(即图标ID)
						shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(SplashActivity.this, app_short_cut_name_icon_index));
						// 发送广播
						sendBroadcast(shortcut);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 根据设备状态来决定开屏页的显示
	 */
	private void setWindowBackground() {
		// When FIRST_INI_APP is already set, a server splash image in the internal files directory
		// is used if present; on the very first init the bundled default is always shown, and both
		// branches then store "1".
		String value = c_preference.get(getApplication(), FIRST_INI_APP);
		if (!TextUtils.isEmpty(value)) {
			File splash = new File(getFilesDir(), SPLASH_FILE_NAME);
			if (splash.exists()) {
				getWindow().setBackgroundDrawable(Drawable.createFromPath(splash.getAbsolutePath()));
			} else {
				getWindow().setBackgroundDrawableResource(R.drawable.splash_default);
			}
			c_preference.set(getApplicationContext(), FIRST_INI_APP, "1");
		} else {
			WeLog.i(TAG, "setWindowBackground");
			getWindow().setBackgroundDrawableResource(R.drawable.splash_default);
			c_preference.set(getApplicationContext(), FIRST_INI_APP, "1");
		}
	}

	/**
	 * 获取屏幕尺寸
	 */
	private String getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Fills the screen_width_statics string with width and height in pixels for the launch
		// statistics.
		return getString(R.string.screen_width_statics, dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 首次启动时获取服务器的初次安装信息
	 * 
	 * @return 是否首次启动
	 */
	private boolean firstStartApp() {
		isFirstApp = getISFirstStartApp();
		if (isFirstApp) {
			getServerFirstAppInfo();
		}
		return isFirstApp;
	}

	/**
	 * 如果保存了用户信息，则自动登录并进入首页
	 */
	private void autoLogin() {
		// Runs before the login check so the current experience total is saved even when the user
		// then enters offline.
		saveLastTotalExp(mActivity);
		if (LoginActivity.getLoginState(mActivity)) {
			// 如果网络不可用，则之前是登录状态的用户，均以离线的形式进入
			if (!c_helper.c_fun.is_network_ok(getApplicationContext())) {
				LoginActivity.isOfflineMode = true;
				mRunnable500 = new Runnable() {
					@Override
					public void run() {
						// 保存登录状态
						LoginActivity.setLoginState(mActivity, true);
						if (!isFirstApp) {
							enterHomeActivity();
							finish();
						}
					}
				};
				timeLimitedAction.setDelegate(mRunnable500);
				timeLimitedAction.run();
			} else {
				// Login type codes per the branch comments: "0" account, "1" Weibo, "2" QQ, "5"
				// WeChat; any other value, empty included, goes straight to home.
				final String user_login_type = c_preference.get(mActivity, "user_login_type");
				if ("0".equals(user_login_type)) {// 账号登录
					final String account = c_preference.get(mActivity, "user_account");
					final String passwordMD5 = c_preference.get(mActivity, "user_password");
					// 缓存中没有密码（意味着以前没有通过账号密码登录过）
					if (TextUtils.isEmpty(passwordMD5)) {
						LoginActivity.setLoginState(mActivity, false);
						iniRunnable1000LoginActivity();
					} else {

						if (!TextUtils.isEmpty(account)) {
							// Both callbacks go through the shared timer; since its start time is
							// fixed, a reply slower than 500 ms is acted on at once.
							AiniData.getIAiniHttp().aMainLogin115(mActivity, account, passwordMD5, false, new AsyncTaskCallback() {
								@Override
								public void onSuccess(Object result) {
									mRunnable500 = new Runnable() {
										@Override
										public void run() {
											// 保存登录状态
											LoginActivity.setLoginState(mActivity, true);
											if (!isFirstApp) {
												// 跳入首页面
												enterHomeActivity();
												finish();
											}
										}
									};
									timeLimitedAction.setDelegate(mRunnable500);
									timeLimitedAction.run();
								}

								@Override
								public void onFailure(Object errorobject) {
									mRunnable500 = new Runnable() {
										@Override
										public void run() {
											// 跳到登录页重新进行登录
											startActivity(new Intent(mActivity, LoginActivity.class));
											finish();
										}
									};
									timeLimitedAction.setDelegate(mRunnable500);
									timeLimitedAction.run();
								}
							});
						} else {
							iniRunnable1000LoginActivity();
						}
					}
				} else if ("1".equals(user_login_type)) {// 新浪微博登录
					// Only the un-authorised callback is handled here, sending the user to the
					// login page.
					SinaWeibo.sinaWeiboLogin(mActivity, new SinaWeibo.OnWeiboLoginCallBack() {
						@Override
						public void onUnOauth() {
							iniRunnable1000LoginActivity();
						}
					}, 0, false, "", "1", downloadGameId);
				} else if ("2".equals(user_login_type)) {// QQ登录
					TencentQQ.tencentQQLogin(mActivity, new TencentQQ.OnQQLoginCallBack() {
						@Override
						public void onOauthFailure() {
							iniRunnable1000LoginActivity();
						}
					}, 0, false, "", "1", downloadGameId);
				} else if ("5".equals(user_login_type)) {// 微信登陆
					TencentWeChat.tencentWeChatLogin(mActivity, new TencentWeChat.OnWeChatLoginCallBack() {
						@Override
						public void onOauthFailure() {
							iniRunnable1000LoginActivity();
						}
					}, 0, false, "", "1", downloadGameId);
				}

				else {// 默认就直接跳到首页
					iniRunnable1000HomeActivity();
				}
			}
		} else {

			// Users who are not logged in go to home without a login attempt.
			iniRunnable1000HomeActivity();
		}
	}

	/*
	 * 用户未登陆状态下，进首页面
	 */
	private void iniRunnable1000HomeActivity() {
		mRunnable1000 = new Runnable() {
			@Override
			public void run() {
				if (!isFirstApp) {
					// 跳入首页面
					enterHomeActivity();
					finish();
				}
			}
		};
		timeLimitedAction.setDelegate(mRunnable1000);
		timeLimitedAction.run();
	}

	/*
	 * 跳到登录页
	 */
	private void iniRunnable1000LoginActivity() {
		mRunnable1000 = new Runnable() {
			@Override
			public void run() {
				// 跳到登录页重新进行登录
				startActivity(new Intent(mActivity, LoginActivity.class));
				// Unlike the home runnables, this opens the login page even on a first launch.
				finish();
			}
		};
		timeLimitedAction.setDelegate(mRunnable1000);
		timeLimitedAction.run();
	}

	/**
	 * Left empty so the back key can't close the splash while navigation is pending.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Launch statistics are recorded on every resume, including the screen size.
		StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.START_APP_ACTION_H, AppDefine.NA, getScreenSize(), AppDefine.NA, AppDefine.NA);
		StatisticsUtil.statisticsDataHelper(mActivity, "100", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		NewStatisticsUtil.insertNewStatisData(mActivity, 3);
	}

	@Override
	protected void onDestroy() {
		if (null != timeLimitedAction) {
			// Removes the pending delegate so a destroyed activity doesn't start another screen.
			timeLimitedAction.cancelAction();
		}
		AiniBroadcast.unregister(mActivity, mAiniBroadcast);
		System.gc();
		super.onDestroy();
	}

	/**
	 * 处理时间封装
	 */
	public class TimeLimitedAction {
		/**
		 * View whose message queue runs the posted delegates; run() needs it set.
		 */
		private View view;
		private Runnable delegate;
		/**
		 * Debug-only wrapper that is actually posted; cancelAction removes it along with delegate.
		 */
		private Runnable posted;
		private long limitedTime;
		/**
		 * Set once at construction and never reset, so changing limitedTime later still counts
		 * from this moment.
		 */
		private long beginTime = System.currentTimeMillis();
		private long delay;

		public void setLimitedTime(long limitedTime) {
			this.limitedTime = limitedTime;
		}

		public void setView(View view) {
			this.view = view;
		}

		public void setDelegate(Runnable delegate) {
			this.delegate = delegate;
		}

		public void run() {
			final long current = System.currentTimeMillis();
			// Remaining wait is the limit minus the time already elapsed: 320 ms elapsed gives 500
			// - 320 = 180 ms, while 800 ms elapsed gives -300, clamped to 0.
			delay = limitedTime - (current - beginTime);
			delay = delay > 0 ? delay : 0;
			// Release builds post the delegate directly; debug builds wrap it to log the planned
			// and the true delay.
			if (!AppDefine.APP_DEBUG_SWITCH) {
				view.postDelayed(delegate, delay);
			} else {
				posted = new Runnable() {
					@Override
					public void run() {
						delegate.run();
						long trueRunningMS = System.currentTimeMillis();
						WeLog.i(TAG, "limitedTime # " + limitedTime + ", beginTime # " + beginTime + ",run # " + current + " current # " + System.currentTimeMillis() + ", delay # " + delay
								+ ", trueDelay # " + (trueRunningMS - beginTime));
					}
				};
				view.postDelayed(posted, delay);
			}
		}

		public void cancelAction() {
			// Only the delegate and wrapper held now are removed; a runnable posted earlier and
			// then replaced with setDelegate is no longer referenced here.
			if (null != delegate && null != view) {
				view.removeCallbacks(delegate);
				view.removeCallbacks(posted);
			}
		}
	}

	public static void saveLastTotalExp(Context context) {
		// Stores the logged-in user's total experience under LAST_OFFLINE_EXP plus the user id, or
		// 0 when the database has no record for that id.
		if (LoginActivity.getLoginState(context)) {
			String userId = UserInfoBean.getUserId(context);
			if (!TextUtils.isEmpty(userId)) {
				UserInfoBean user = UserInfoDbUtil.getUserInfo(context, userId);
				int exp = 0;
				if (null != user) {
					exp = user.getTotalExp();
				}
				c_preference.set(context, LAST_OFFLINE_EXP + userId, String.valueOf(exp));
			}
		}
	}

	// 获取服务器初次安装时的相关信息(广告的跳转类型等信息)
	private void getServerFirstAppInfo() {
		WeLog.i(TAG, "getServerFirstInfo # " + System.currentTimeMillis());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("channel", "00000020");
		HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_1100, HttpUtil.HTTP_VCMD_GET_FIRST_START_APP_INFO_1134), map, new i_http_client_post_ok() {
			@Override
			public void hcpo_ok(final String str_ok) {
				WeLog.i(TAG, "getServerFirstInfo # " + System.currentTimeMillis());
				// The reply is parsed on the network pool, and scheduling is moved back to the UI
				// thread with runOnUiThread.
				ThreadPool.getNetworkThreadPool().execute(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(str_ok);
							int status = json.optInt("status", 0);
							// 首次启动APP与服务器进行交互之后，将标识改变为1
							c_preference.set(mActivity, FIRST_START_APP, "1");
							// A missing status also counts as 0 because of optInt's default; a
							// missing content object gives default entry values.
							if (status == 0) {
								JSONObject value = json.optJSONObject("content");
								if (null == value) {
									value = new JSONObject();
								}
								final Bundle bundle = new Bundle();
								bundle.putInt("enter_type", value.optInt("goto_type", 0));
								bundle.putString("enter_args", value.optString("goto_args"));
								// auto_down is true only when the server sends exactly 1.
								bundle.putBoolean("auto_down", value.optInt("auto_down", 0) == 1 ? true : false);
								if (!TextUtils.isEmpty(downloadGameId)) {
									bundle.putString("downloadGameId", downloadGameId);
								}
								// 开始进入主页面
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										WeLog.i(TAG, "ENTER NORMAL");
										timeLimitedAction.setDelegate(new Runnable() {
											@Override
											public void run() {
												EnterActivityUtil.enterHomeNormally(mActivity, bundle);
												finish();
											}
										});
										// Restores the 500 ms limit, still measured from the
										// timer's construction, so a slow reply enters home with
										// no further wait.
										timeLimitedAction.setLimitedTime(DEFAULT_DELAY);
										timeLimitedAction.run();
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										timeLimitedAction.setDelegate(new Runnable() {
											@Override
											public void run() {
												enterHomeActivity();
											}
										});
										timeLimitedAction.run();
									}
								});
							}
						} catch (JSONException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									timeLimitedAction.setDelegate(new Runnable() {
										@Override
										public void run() {
											enterHomeActivity();
										}
									});
									timeLimitedAction.run();
								}
							});

							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void hcpo_error() {
				WeLog.i(TAG, "getServerFirstInfoFailed # " + System.currentTimeMillis());
				// On request failure the user goes to home the usual way, and the first-start flag
				// stays unset.
				timeLimitedAction.setDelegate(new Runnable() {
					@Override
					public void run() {
						enterHomeActivity();
					}
				});
				timeLimitedAction.run();
			}
		});
	}

	private void enterHomeActivity() {
		// The downloadGameId from the launch intent is passed on in a bundle only when present;
		// the splash always finishes afterwards.
		if (TextUtils.isEmpty(downloadGameId)) {
			EnterActivityUtil.enterHomeNormally(mActivity);
		} else {
			Bundle mBundle = new Bundle();
			mBundle.putString("downloadGameId", downloadGameId);
			EnterActivityUtil.enterHomeNormally(mActivity, mBundle);
		}
		finish();
	}

	/**
	 * 判断程序是不是第一次启动
	 * 
	 */
	private boolean getISFirstStartApp() {
		boolean fag = true;
		String value = c_preference.get(mActivity, FIRST_START_APP);
		if (TextUtils.isEmpty(value)) {
			fag = true;
		} else {
			// Only the exact value "1" marks a later launch; an empty or any other stored value
			// counts as first.
			if ("1".equals(value)) {
				fag = false;
			} else {
				fag = true;
			}
		}
		return fag;
	}
}
