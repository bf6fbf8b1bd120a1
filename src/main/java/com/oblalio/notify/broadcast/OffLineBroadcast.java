/*
 * Makes registered activities react to a forced-offline notice or a request to clear background
 * pages. Each receiver holds one Activity. On the offline action while logged in, only the
 * activity currently on top logs out and opens OffLineActivity, and the others finish. On the
 * kill-background action every registered activity except LoginActivity finishes. Registration
 * builds the filter from the given actions and, from Android 13 on, marks the receiver as not
 * exported.
 */
package com.oblalio.notify.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.notify.OffLineActivity;

/**
 * 下线相关的广播类
 * 
 */
public class OffLineBroadcast extends BroadcastReceiver {

	/** 广播中传递的imei的key值 */
	public static final String OFF_LINE_IMEI = "off_line_imei";

	/** 广播中传递的下线内容的key值 */
	public static final String OFF_LINE_CONTENT = "off_line_content";

	/** 微咪广播中，通知用户下线弹框 */
	public static final String WEME_RECEIVER_ACTION_NOTIFY_OFFLINE = "com.oblalio.group.weme_receiver_action_notify_offline";

	/** 微咪广播中，杀后台程序 */
	public static final String WEME_RECEIVER_ACTION_KILL_OFFLINE_BACKGROUND = "com.oblalio.group.weme_receiver_action_kill_offline_background";

	/**
	 * Expected to hold exactly one Activity; both handlers check for a length of 1 and cast index
	 * 0 to Activity.
	 */
	protected Object[] objects;

	protected OffLineBroadcast(Object... objects) {
		super();
		this.objects = objects;
	}

	/**
	 * 注册广播
	 * 类参数：<br/>
	 * <p/>
	 * 页面参数：1、所在页面的对象
	 * 
	 * @param objects
	 *            类对象参数，此参数中需要注意的内容为<br/>
	 *            Object...数组，对应不同的页面，传入不同的参数<br/>
	 *            具体内容，参见注释类方法解释
	 * @param context
	 *            注册广播所需要添加数据的上下文对象
	 * @param actions
	 *            注册广播接收的action
	 * 
	 * @return 对应的广播对象
	 */
	public synchronized static OffLineBroadcast register(Context context,
			String[] actions, Object... objects) {
		// Stays null when any argument is null or empty, and then nothing is registered.
		OffLineBroadcast broadcast = null;
		if (null == context || null == actions || 0 == actions.length
				|| null == objects || 0 == objects.length) {
			WeLog.i("Wind",
					"OffLineBroadcast.register() error",
					"method parameters error");
		} else {
			WeLog.i("Wind", "OffLineBroadcast.register()", context.getClass().getName());
			IntentFilter intentFilter = new IntentFilter();
			for (String action : actions) {
				intentFilter.addAction(action);
			}
			broadcast = new OffLineBroadcast(objects);
			// Context.RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU); with it the
			// receiver gets no broadcasts from other apps. Older versions fall back to the
			// two-argument call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(broadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(broadcast, intentFilter);
			}
		}
		return broadcast;
	}

	/**
	 * 注销广播
	 * 
	 * @param context
	 *            上下文对象
	 * @param broadcast
	 *            相关的广播对象
	 */
	public synchronized static void unregister(Context context,
			OffLineBroadcast broadcast) {
		if (null != context && null != broadcast) {
			try {
				// Throws if this receiver was never registered or was already removed; the catch
				// logs that instead of letting it propagate.
				context.unregisterReceiver(broadcast);
				WeLog.i("Wind", "OffLineBroadcast.unregister()", context.getClass().getName());
			} catch (Exception e) {
				WeLog.i("Wind", "OffLineBroadcast.unregister() error", e.toString());
				e.printStackTrace();
			}
		} else {
			WeLog.i("Wind", "OffLineBroadcast.unregister() error", "method parameters error");
		}
	}

	/**
	 * 发送相关的广播
	 * 
	 * @param context
	 *            上下文对象
	 * @param intent
	 *            相关的参数intent
	 * @param action
	 *            需要发送广播的action
	 */
	public synchronized static void sendBroadcast(Context context,
			Intent intent, String action) {
		if (null != context && null != intent && !TextUtils.isEmpty(action)) {
			// Replaces any action already on the intent before sending it to every matching
			// receiver.
			intent.setAction(action);
			context.sendBroadcast(intent);
			WeLog.i("Wind", "OffLineBroadcast.sendBroadcast()", context.getClass().getName() + "--->" + action);
		} else {
			WeLog.i("Wind", "OffLineBroadcast.sendBroadcast() error", "parameters error");
		}
	}

	/**
	 * 处理接收到的广播
	 * @param intent
	 *            广播中传递的相关参数
     * @param context
     *            上下文对象
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any empty or null action is rejected here, before objects is checked.
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			WeLog.i("Wind", "OffLineBroadcast.onReceive() error", "action is null");
		} else {
			if (null != objects && objects.length > 0) {
				// The login check is part of the condition. When the user is logged out, the
				// offline action falls to the kill-background test, which fails, so nothing
				// happens.
				if (WEME_RECEIVER_ACTION_NOTIFY_OFFLINE.equals(action)
						&& LoginActivity.getLoginState(context)) {
					if (null != objects && 1 == objects.length
							&& null != objects[0]) {
						// Compares the registered activity's class name with the top activity's
						// name. For example, if activities A and B are both registered and B is on
						// top, B logs out and shows OffLineActivity while A finishes.
						if (objects[0].getClass().getName().equals(BaseActivity.getTopActivityName(context))) {
							WeLog.i("Wind", "OffLineBroadcast.onReceive()", "current activity--->" + objects[0].getClass().getName());
							// Logout runs before OffLineActivity is started from the same
							// activity.
							LoginActivity.logout((Activity) objects[0]);
							// started from the screen on top: the receiver's Context need not be an Activity
							((Activity) objects[0]).startActivity(new Intent(context, OffLineActivity.class));
						} else {
							WeLog.i("Wind", "OffLineBroadcast.onReceive()", "other activity to finish--->" + objects[0].getClass().getName());
							((Activity)objects[0]).finish();
						}
					}
				} else if (WEME_RECEIVER_ACTION_KILL_OFFLINE_BACKGROUND.equals(action)) {
					//普通页面接收此广播结束自身，直到login页面
					if (null != objects && 1 == objects.length) {
						// LoginActivity is skipped, so after this broadcast the only registered
						// page left open is the login page.
						if (!(objects[0] instanceof LoginActivity)) {
							((Activity) objects[0]).finish();
						}
					}
				}
			} else {
				WeLog.i("Wind", "OffLineBroadcast.onReceive() error", "objects error");
			}
		}
	}

}
