/*
 * Handles socket and session broadcasts that need no page object. Login success starts connection
 * setup: it fetches socket DNS, requests server time and starts ChatService. A wake alarm briefly
 * holds the CPU awake when the SCREEN_FLAG written by NotifyBroadcast says the screen is off and a
 * logged-in user has a user id. A new-notification broadcast passes its tips extra to the notify
 * processor.
 */
package com.oblalio.notify.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.service.ChatService;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.data.NotifyData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * socket 相关的广播
 * 
 */
public class SocketBroadcast extends BroadcastReceiver {

	/** 连接状态标志标签 */
	public static final String SOCKET_CONNECT_FLAG = "socket_connect_flag";

	/** 连接状态标志初始化状态 */
	public static final String SOCKET_CONNECT_INI = "socket_connect_ini";

	/** 连接状态标志重新连接 */
	public static final String SOCKET_CONNECT_RECONNECT = "socket_connect_reconnect";

	/** 微咪广播中，登录成功 */
	public static final String WEME_RECEIVER_ACTION_LOGIN_SUCCESS = "com.oblalio.group.weme_receiver_action_login_success";

	/** 微咪广播中，唤醒闹钟 */
	public static final String WEME_RECEIVER_ACTION_WAKEUP_ALARM = "com.oblalio.group.weme_receiver_action_wakeup_alarm";

	/** 微咪广播中，socket 正处于连接的状态中 */
	public static final String WEME_RECEIVER_ACTION_SOCKET_CONNECTING = "com.oblalio.group.weme_receiver_action_socket_connecting";

	/** 微咪广播中，socket 已连接的状态 */
	public static final String WEME_RECEIVER_ACTION_SOCKET_CONNECTED = "com.oblalio.group.weme_receiver_action_socket_connected";

	/** 微咪广播中，新的通知到来 */
	public static final String WEME_RECEIVER_ACTION_NOTIFICATION_NEW = "com.oblalio.group.weme_receiver_action_notification_new";

	/**
	 * Has no constructor or fields, so every instance behaves the same, whoever created it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		WeLog.i("Wind", "SocketBroadcast.onReceive()", action);
		if (WEME_RECEIVER_ACTION_LOGIN_SUCCESS.equals(action)) {
			NotifyData.getINotifyHttp().aGetSocketDNS1121(context);
			// 获取服务器时间
			ServerTimeHelper.getInstance(context).sendGetServerTimeRequest();
			ChatService.start(context);
		} else if (WEME_RECEIVER_ACTION_WAKEUP_ALARM.equals(action)) {
			// 屏幕关闭且已登录时，短暂唤醒CPU
			if (!NotifyBroadcast.SCREEN_FLAG_ON.equals(c_preference.get(context, NotifyBroadcast.SCREEN_FLAG))) {
				if (NotifyBroadcast.SCREEN_FLAG_OFF.equals(c_preference.get(context, NotifyBroadcast.SCREEN_FLAG))) {
					WeLog.i("Wind", "receive wake up alarm action", "screen is off");
					WeLog.write("receive wake up alarm action--->screen is off", "alarm");
					if (LoginActivity.getLoginState(context)) {
						PowerManager mPm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
						// A partial wake lock keeps the CPU running while the screen may stay off.
						final PowerManager.WakeLock mWakeLock = mPm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifyPullerDeamonBroadcast");
						if (null != mWakeLock) {
							WeLog.i("Wind", "receive wake up alarm action", "acquire cpu");
							WeLog.write("receive wake up alarm action--->acquire cpu", "alarm");
							// With an empty user id the wake lock is created but never acquired,
							// so the timer below is never scheduled and there is nothing to
							// release.
							if (!TextUtils.isEmpty(UserInfoBean.getUserId(context))) {
								// The lock is acquired before the native wake-up call, so the CPU
								// stays awake while that call and anything it starts run.
								mWakeLock.acquire();
								main.jniCpuWakeUp();
								// Timer.schedule takes a delay in milliseconds, so the lock is
								// released on the timer's thread after
								// AppDefine.define_cpu_alarm_timer_excute_time ms.
								new Timer().schedule(new TimerTask() {

									@Override
									public void run() {
										WeLog.i("Wind", "receive wake up alarm action", "release wakelock");
										WeLog.write("receive wake up alarm action--->release wakelock", "alarm");
										mWakeLock.release();
									}
								}, AppDefine.define_cpu_alarm_timer_excute_time);
							}
						}
					}
				}
			}
		} else if (WEME_RECEIVER_ACTION_NOTIFICATION_NEW.equals(action)) {
			// The value is null when the broadcast carries no tips extra, and it is passed on
			// unchanged.
			String tips = intent.getStringExtra("tips");
			NotifyData.getINotifyProcess().sProcessNotify(context,tips);
		}
	}

}
