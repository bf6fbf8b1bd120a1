/*
 * Keeps the chat socket serviced while the screen is off. On each wakeup broadcast, and only when
 * a screen-off flag is stored and a user is logged in, it holds a partial wake lock. It then
 * either requests a socket status check or wakes the socket, and releases the lock five seconds
 * later.
 */
package com.oblalio.chat.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.oblalio.chat.helper.ChatBroadcastHelper;
import com.oblalio.chat.service.ChatSocket;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.library.helper.c_preference;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 心跳包定时器发送的广播
 */

public class ChatHeartBeatBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("weme.intent.wakeup_socket")) {
            String flag = c_preference.get(context, "screen_flag");
            // Both conditions come from stored state; with the screen on or no user id, the
            // broadcast does nothing.
            if ("screen_flag_off".equals(flag)
                && !TextUtils.isEmpty(UserInfoBean.getUserId(context))) {
                PowerManager pM = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
                if (pM != null) {
                    final PowerManager.WakeLock wakeLock = pM.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "wakeUpCpu");
                    if (wakeLock != null) {
                        wakeLock.acquire();
                        String status = c_preference.get(context, "SocketConnectStatus");
                        // A stored "Failed" status sends a status-check broadcast instead of
                        // waking the existing socket.
                        if ("Failed".equals(status)) {
                            ChatBroadcastHelper.sendCheckSocketStatusBroadcast(context);
                        } else {
                            ChatSocket.wakeUp();
                        }

                        // The lock is released after 5000 ms on a Timer thread, so the socket call
                        // runs with the CPU held awake; the task then cancels its own timer.
                        final Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                wakeLock.release();
                                t.cancel();
                            }
                        }, 1000 * 5);
                    }
                }
            }
        }
    }



}
