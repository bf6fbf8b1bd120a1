/*
 * Carries in-app events between screens. Static helpers register a receiver for chosen actions,
 * send broadcasts limited to this app's package, and unregister the receiver. Each registered
 * receiver keeps the objects passed at registration, and onReceive acts on the first one, usually
 * an Activity. For the received action it either finishes that Activity or calls its result or
 * update method. Callers must keep the instance returned by register and hand it to unregister
 * when the screen goes away.
 */
package com.oblalio.aini.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.SimpleLoginActivity;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.LoginStateChangedReceiver;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.settings.OauthListActivitiy;
import com.oblalio.settings.SecurityActivity;

/**
 * 
 * @desc Aini 业务的广播帮助类<br>
 */
public class AiniBroadcast extends BroadcastReceiver {

	// 结束页面
	public static final String WEME_RECEIVER_ACTION_AINI_FINISH = "com.oblalio.group.weme_receiver_action_aini_finish";

	// 微信授权结果的广播
	public static final String WEME_RECEIVER_ACTION_AINI_WECHAT = "com.oblalio.group.weme_receiver_action_aini_wechat";

	public static final String WEME_RECEIVER_ACTION_AINI_MODIFY = "com.oblalio.group.weme_receiver_action_aini_modify";

	public static final String WEME_RECEIVER_ACTION_AINI_BAND= "com.oblalio.group.weme_receiver_action_aini_band";

	public static final String WEME_RECEIVER_ACTION_UPDATE_PHONE= "com.oblalio.group.weme_receiver_action_update_phone";


	/**
	 * Objects supplied at registration; onReceive uses only the first element, as the screen to
	 * act on.
	 */
	private Object[] objects;

	/**
	 * Private, so instances come only from register, which also registers them with the context.
	 */
	private AiniBroadcast(Object... objs) {
		objects = objs;
	}

	/**
	 * 注册 Aini 业务的广播
	 * 
	 * @param context
	 *            上下文
	 * @param actions
	 *            要监听的广播动作
	 * @param objects
	 *            表示 onReceiver 进行处理时需要用到的对象 <br>
	 *            {@link #WEME_RECEIVER_ACTION_AINI_FINISH}
	 *            :页面对象，主要是为了结束页面 <br>
	 *            {@link #WEME_RECEIVER_ACTION_AINI_WECHAT}
	 *            :注册或登录对象，主要是为了通知其执行 onWeChatOauthResult 操作<br>
	 * 
	 * @return {@link AiniBroadcast} 实例对象，参数错误时为 null
	 */
	public static synchronized AiniBroadcast register(Context context,String[] actions, Object... objects) {

		// Stays null when any argument is null or empty, so callers must check the result before
		// relying on events.
		AiniBroadcast broadcast = null;
		if (context != null && actions != null && actions.length != 0
				&& objects != null && objects.length != 0) {
			WeLog.i("Wind", "AiniBroadcast.register()", context.getClass().getName());

			IntentFilter filter = new IntentFilter();

			for (String action : actions) {
				filter.addAction(action);
			}
			broadcast = new AiniBroadcast(objects);
			// From Android 13 a runtime receiver must declare whether it is exported. It is
			// registered as not exported, so only broadcasts from this app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(broadcast, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(broadcast, filter);
			}
		} else {
			WeLog.i("Wind", "AiniBroadcast.register() error","method parameters error");
		}

		return broadcast;
	}

	/**
	 * 注销广播
	 * 
	 * @param context
	 *            上下文
	 * @param broadcast
	 *            广播对象
	 */
	public static synchronized void unregister(Context context,AiniBroadcast broadcast) {
		if (context != null && broadcast != null) {
			// Unregistering a receiver that is not registered, such as a second call with the same
			// instance, throws. The exception is caught and logged so screen teardown continues.
			try {
				context.unregisterReceiver(broadcast);
				WeLog.i("Wind", "AiniBroadcast.unregister()", context.getClass().getName());
			} catch (Exception e) {
				WeLog.i("Wind", "AiniBroadcast.unregister() error");
				e.printStackTrace();
			}
		} else {
			WeLog.i("Wind", "AiniBroadcast.unregister() error","method parameters error");
		}
	}

	/**
	 * 发送 Aini 相关的广播
	 * 
	 * @param context
	 *            上下文
	 * @param intent
	 *            intent
	 * @param action
	 *            具体的动作 <br>
	 *            {@link #WEME_RECEIVER_ACTION_AINI_FINISH}
	 * <br>
	 *            {@link #WEME_RECEIVER_ACTION_AINI_WECHAT}
	 */
	public static synchronized void sendBroadcast(Context context,Intent intent, String action) {
		if (context != null && intent != null && !TextUtils.isEmpty(action)) {
			intent.setAction(action);
			// Setting the package restricts delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
			WeLog.i("Wind", "AiniBroadcast.sendBroadcast()", context.getClass().getName() + "--->" + action);
		} else {
			WeLog.i("Wind", "AiniBroadcast.sendBroadcast() error", "parameters error");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is treated as an empty action, which matches none of the branches below.
		String action = intent != null ? intent.getAction() : "";
		if (objects != null && objects.length >= 1) {
			WeLog.i("Wind", "AiniBroadcast.onReceive()", objects[0].getClass().getName() + "--->" + action);

			if (action.equals(WEME_RECEIVER_ACTION_AINI_FINISH)) {
				// Login state is reported as changed before the screen is closed.
				LoginStateChangedReceiver.loginStateChange(context, true);

				if (objects[0] != null) {
					((Activity) objects[0]).finish();
					// When the sender sets activity_finish_ainimation to true, the closing screen
					// uses the exit_top2bottom animation instead of the default transition.
					if (intent.getBooleanExtra("activity_finish_ainimation", false)) {
						((Activity) objects[0]).overridePendingTransition(0,R.anim.exit_top2bottom);
					}
				}
			} else if (action.equals(WEME_RECEIVER_ACTION_AINI_WECHAT)) {
				if (objects[0] != null) {

					// Screens are matched in this order. oauth_result falls back to -2 when the
					// sender did not put it, and oauth_code may be null.
					if (objects[0] instanceof SecurityActivity) {
						((SecurityActivity) objects[0]).onWeChatOauthResult(intent.getIntExtra("oauth_result",-2),intent.getStringExtra("oauth_code"));

					}else if (objects[0] instanceof OauthListActivitiy) {
						((OauthListActivitiy) objects[0]).onWeChatOauthResult(intent.getIntExtra("oauth_result",-2),intent.getStringExtra("oauth_code"));

					}else if (objects[0] instanceof LoginActivity) {
						((LoginActivity) objects[0]).onWeChatOauthResult(intent.getIntExtra("oauth_result",-2),intent.getStringExtra("oauth_code"));

					} else if (objects[0] instanceof SimpleLoginActivity) {
						((SimpleLoginActivity) objects[0]).onWeChatOauthResult(
										intent.getIntExtra("oauth_result",-2),
										intent.getStringExtra("oauth_code"));
					} else if (objects[0] instanceof HomeActivity) {
						// The static flag is cleared before the call, so the home screen handles
						// one authorization result for each time the flag is set and ignores the
						// rest.
						if(HomeActivity.weChatLoginFromMineTab){
							HomeActivity.weChatLoginFromMineTab = false;
							((HomeActivity) objects[0]).onWeChatOauthResult(
									intent.getIntExtra("oauth_result",-2),
									intent.getStringExtra("oauth_code"));
						}
					}
				}
			}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				if(objects[0] != null){
					((LoginActivity)objects[0]).checkNetworkStatus();
				}
			}else if(action.equals(WEME_RECEIVER_ACTION_AINI_BAND)){
				// Only SecurityActivity and OauthListActivitiy react to binding updates; any other
				// target ignores this action.
				if(objects[0] != null){
					if(objects[0] instanceof SecurityActivity){
						String oauthBandingFlag = intent.getStringExtra("oauth_banding_flag");
						((SecurityActivity)objects[0]).setUpBanding(oauthBandingFlag);
					}else if(objects[0] instanceof OauthListActivitiy){
						((OauthListActivitiy)objects[0]).setUpBanding(intent.getStringExtra("oauth_banding_flag"));
					}
				}
			}else if(action.equals(WEME_RECEIVER_ACTION_UPDATE_PHONE)){
				// Only SecurityActivity takes the new phone number, read from the user_mobile
				// extra.
				if(objects[0] != null){
					if(objects[0] instanceof SecurityActivity){
						((SecurityActivity)objects[0]).setUpPhoneNum(intent.getStringExtra("user_mobile"));
					}
				}
			}
		} else {
			WeLog.i("Wind", "AiniBroadcast.onReceive() error","objects error");
		}
	}
}
