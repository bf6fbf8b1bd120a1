/*
 * Base activity that ties each plain screen into the app's broadcasts and bookkeeping. onCreate
 * tints the status bar, registers the offline and finish receivers and subscribes to login
 * changes, and onDestroy undoes each of these. onResume registers the Wi-Fi update receiver and
 * onPause unregisters it. On each resume the screen also sizes the title bar strip from the static
 * status bar height, records its class name in preferences and logs statistics. Subclasses change
 * this through the hooks tintStatusEnabled, removeTintPaddingTop and
 * autoRegisterWifiUpdateReceiver.
 */
package com.oblalio.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblalio.comm.statistics.util.NewStatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.LoginStateChangedReceiver;
import com.oblalio.group.R;
import com.oblalio.home.WifiUpdateFinishReceiver;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.broadcast.OffLineBroadcast;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.view.WemeDialogs;

/**
 * Base of the plain (non-fragment) screens, the twin of BaseFragmentActivity: finish-all and
 * offline receivers, login state, tinted status bar, the Wi-Fi update receiver and resume
 * statistics. It also keeps the status bar height and the name of the screen in front.
 */
@SuppressLint("Registered")
public class BaseActivity extends Activity implements LoginStateChangedReceiver.OnLoginStateChangedListener {

	protected Activity mActivity;
	protected Context mContext;

	/**
	 * One Handler shared by every instance; delayed finishes from finishReceiver are posted
	 * through it.
	 */
	public static Handler mHandler = new Handler();

	/** Status bar height in px, 0 while not yet measured. */
	public static int statusBarHeight = 0;

	private static final String TOP_ACTIVITY_NAME = "top_activity_name";
	private OffLineBroadcast receiver;
	private WifiUpdateFinishReceiver wifiUpdateReceiver;

	/**
	 * Closes this screen on ACTION_FINISH_ACTIVITY: at once, or after
	 * BaseFragmentActivity.DELAYED_TIME when the ACTION_FINISH_DELAYED extra is true. Every live
	 * screen registers it, so one broadcast closes all of them.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BaseFragmentActivity.ACTION_FINISH_ACTIVITY.equals(action)) {
				boolean debounce = intent.getBooleanExtra(BaseFragmentActivity.ACTION_FINISH_DELAYED, false);
				if (!debounce) {
					finish();
				} else {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, BaseFragmentActivity.DELAYED_TIME);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Takes back the height written in onSaveInstanceState, so a recreated screen can size its
		// title bar without measuring again. The key must match the one used there.
		if (savedInstanceState != null 
				&& savedInstanceState.containsKey("com.oblalio.comm.BaseActivity.STATUSBAR_HEIGHT")) {
			statusBarHeight = savedInstanceState.getInt("com.oblalio.comm.BaseActivity.STATUSBAR_HEIGHT");
		}
		
		// apk广播
		wifiUpdateReceiver = new WifiUpdateFinishReceiver();
		
		tintStatusbar();
		mActivity = this;
		mContext = this;
		
		// 监听离线服务
		receiver = OffLineBroadcast.register(mActivity, new String[] {
				"com.oblalio.group.weme_receiver_action_notify_offline",
				"com.oblalio.group.weme_receiver_action_kill_offline_background" }, this);
		
		// 关闭界面广播
		registerReceiver(finishReceiver, new IntentFilter(BaseFragmentActivity.ACTION_FINISH_ACTIVITY));
		
		// Paired with unsubscribe in onDestroy; a login change from outside the app then finishes
		// this screen (see onLoginStateChanged).
		LoginStateChangedReceiver.subscribe(this);
		
	}	
		
	/**
	 * 沉浸式通知栏初始化
	 */
	private void tintStatusbar() {
		if (tintStatusEnabled()) {
			CommHelper.enableTintStatusbar(this, removeTintPaddingTop());
		}
	}

	/**
	 * 是否自动注册WiFi更新完成广播
	 */
	protected boolean autoRegisterWifiUpdateReceiver() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The receiver is held only while the screen is in front. onPause unregisters it under the
		// same hook, so an override must give the same answer at both calls.
		if (autoRegisterWifiUpdateReceiver()) {
			wifiUpdateReceiver.register(this, null);
		}
		if (tintStatusEnabled()) {
			RelativeLayout titleBarRelat = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
			if (titleBarRelat != null) {
				// The strip takes the status bar's height only from KitKat on; on older systems it
				// is hidden.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// The height is measured once and then shared by all screens. If the measure
					// still gives 0, the strip keeps its layout and no tint is notified.
					if (statusBarHeight == 0) {
						statusBarHeight = c_helper.c_fun.getStatusBarHeight(mActivity);
					}
					if (statusBarHeight != 0) {
						RelativeLayout.LayoutParams relatParam = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
						titleBarRelat.setLayoutParams(relatParam);
						TintStatusbarManager.getInstance().tintNotify(statusBarHeight);
					}
				} else {
					titleBarRelat.setVisibility(View.GONE);
				}
				
			}
		}
		
		// Lets getTopActivityName report the screen resumed last.
		setTopActivityName(mActivity, getClass().getName());
		
		// Type 2 is logged on every resume. Type 3 is logged only while topActivityIsDuoDuo is
		// false, and the next line sets it true, so 3 is counted once until that flag is cleared
		// again.
		NewStatisticsUtil.insertNewStatisData(mActivity, 2);
		
		if (!WemeApplication.topActivityIsDuoDuo) {
			NewStatisticsUtil.insertNewStatisData(mActivity, 3);
		}
		WemeApplication.topActivityIsDuoDuo = true;
		
		MyselfDataHelper.openGuidInstallDialog(mActivity);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (autoRegisterWifiUpdateReceiver()) {
			wifiUpdateReceiver.unregister(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 是否启用沉浸式通知栏
	 */
	protected boolean tintStatusEnabled() {
		return true;
	}

	protected boolean removeTintPaddingTop() {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		
		WeLog.i("roman", "onDestroy # " + toString());
		// Undoes the registrations made in onCreate, then frees the bitmaps cached under this
		// class's name.
		OffLineBroadcast.unregister(this, receiver);
		unregisterReceiver(finishReceiver);
		
		LoginStateChangedReceiver.unsubscribe(this);
		WemeApplication.bmpCacheList.free(getClass().getName());
		super.onDestroy();
	}
	
	protected void showToast(String message) {
		WemeDialogs.showToast(getApplicationContext(), message);
	}
	
	@Override
	public void onLoginStateChanged(boolean fromApp) {
		// Only changes that did not come from the app close the screen.
		if (!fromApp) {
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存状态栏高度，被回收后也能立即校正UI
		outState.putInt("com.oblalio.comm.BaseActivity.STATUSBAR_HEIGHT", statusBarHeight);
	}

	/**
	 * Name of the activity class in front, as the last resumed screen recorded it.
	 */
	public static String getTopActivityName(Context context) {
		// Reads the name that setTopActivityName stored under TOP_ACTIVITY_NAME.
		return c_preference.get(context, TOP_ACTIVITY_NAME);
	}

	public static void setTopActivityName(Context context, String name) {
		c_preference.set(context, TOP_ACTIVITY_NAME, name);
	}

}
