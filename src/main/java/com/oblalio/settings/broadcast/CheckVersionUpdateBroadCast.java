/*
 * When CHECK_VERSION_UPDATE_ACTION arrives and an update is available, announces it again at most
 * once per interval. It compares the current time with the time stored under "alarm_first_time".
 * Once at least an hour has passed, it stores the new time, resets two preference flags and sends
 * an "update_app_broadcast" intent with the extra "check".
 */
package com.oblalio.settings.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.update.CappUpdate;

/**
 * @describe: 描述：检测升级广播
 */
public class CheckVersionUpdateBroadCast extends BroadcastReceiver {

    public static final String CHECK_VERSION_UPDATE_ACTION = "CHECK_VERSION_UPDATE_ACTION";
    /**
     * 3,600,000 ms, which is one hour.
     */
    public static final long user_update_version_interval = 3600000L;
    /**
     * Computed once when the class loads: the elapsed-realtime clock at that moment plus
     * 43,200,000 ms (12 hours).
     */
    public static final long user_update_version_triggerAtTime = SystemClock.elapsedRealtime() + 43200000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals(CHECK_VERSION_UPDATE_ACTION)) {
            if (CappUpdate.isUpdateAvailable(context)) {
                String first=c_preference.get(context,"alarm_first_time");
                // An empty value ends handling, since this method writes the key only after the
                // interval check passes.
                if (!TextUtils.isEmpty(first)) {
                    long l_first_time=Long.parseLong(first);
                    long l_second_time=System.currentTimeMillis();
                    // Compares wall-clock milliseconds. For example, a stored time of 1,000 fires
                    // at a current time of 3,601,000 or later, but does nothing at 3,600,999.
                    if ((l_second_time-l_first_time)>= user_update_version_interval){
                        c_preference.set(context,"alarm_first_time",""+System.currentTimeMillis());
                        c_preference.set(context, "tobeupdatedlater", "");
                        c_preference.set(context, "check_cappupdate_flag", "ok");
                        Intent in = new Intent("update_app_broadcast");
                        in.putExtra("check", "check");
                        context.sendBroadcast(in);
                    }
                }
            }
        }
    }
}
