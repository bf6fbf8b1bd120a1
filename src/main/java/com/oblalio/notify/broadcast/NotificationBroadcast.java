/*
 * Routes four broadcast actions to follow-up work. A login success clears shown notifications,
 * requests the server time and starts the chat service. A wake-up alarm resets the native
 * connection under a partial wake lock held for eight seconds, but only when the stored screen
 * flag reads "screen_flag_off" and a user id exists. A new-notification broadcast hands its "tips"
 * extra to the notify processor, and a connectivity change resets the native connection once a
 * network is connected and the user is logged in.
 */
package com.oblalio.notify.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.service.ChatService;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.data.NotifyData;

import java.util.Timer;

/**
 * 推送广播
 */
public class NotificationBroadcast extends BroadcastReceiver {
    
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        
        String action = intent.getAction();
        if ("com.oblalio.group.weme_receiver_action_login_success".equals(action)) {
            NotifyData.getINotifyProcess().sCancelNotification(context);
            ServerTimeHelper.getInstance(context).sendGetServerTimeRequest();
            ChatService.start(context);
        } else if ("com.oblalio.group.weme_receiver_action_wakeup_alarm".equals(action)) {
            // Both checks must pass, so only the exact value "screen_flag_off" goes on; a missing
            // or any other stored value makes the alarm do nothing.
            if (!"screen_flag_on".equals(c_preference.get(context, "screen_flag"))) {
                if ("screen_flag_off".equals(c_preference.get(context, "screen_flag"))) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifyPullerDeamonBroadcast");
                    // Without a user id the lock is never acquired, so no release task is needed.
                    if (wakeLock != null && !TextUtils.isEmpty(UserInfoBean.getUserId(context))) {
                        wakeLock.acquire();
                        main.jniResetConnection();
                        Timer timer = new Timer();
                        // The lock is handed to WakeLockReleaseTask, scheduled 8 * 1000 = 8000 ms
                        // later, so the device stays awake while the connection reset runs.
                        timer.schedule(new WakeLockReleaseTask(this, wakeLock), 8 * 1000);
                    }
                }
            }
        } else if ("com.oblalio.group.weme_receiver_action_notification_new".equals(action)) {
            NotifyData.getINotifyProcess().sProcessNotify(context, intent.getStringExtra("tips"));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which counts as
            // disconnected here.
            boolean isConnected = (activeNetInfo != null && activeNetInfo.isConnected());
            if (isConnected && LoginActivity.getLoginState(context) && !TextUtils.isEmpty(UserInfoBean.getUserId(context))) {
                main.jniResetConnection();
            }
        }
        
    }
    
}
