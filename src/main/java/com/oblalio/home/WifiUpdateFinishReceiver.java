/*
 * Listens for a broadcast that marks a finished update download, while registered on an Activity.
 * On each matching broadcast it first notifies the optional callback. It then starts the
 * CappUpdate screen with a flag set to true and all extras copied from the broadcast. unregister
 * must follow a register, and it also drops the callback.
 */
package com.oblalio.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oblalio.settings.update.CappUpdate;

public class WifiUpdateFinishReceiver extends BroadcastReceiver {
    
    private OnWifiUpdateFinishCallback callback;
    
    public void register(Activity activity, OnWifiUpdateFinishCallback callback) {
        IntentFilter intentFilter = new IntentFilter(
                "com.oblalio.group.UpdateService.ACTION_DOWNLOAD_FINISHED");
        
        activity.registerReceiver(this, intentFilter);
        this.callback = callback;
    }
    
    public void unregister(Activity activity) {
        activity.unregisterReceiver(this);
        this.callback = null;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.oblalio.group.UpdateService.ACTION_DOWNLOAD_FINISHED".equals(intent.getAction())) {
            // 下载完成时，弹出更新提示
            if (callback != null) {
                callback.onWifiUpdateFinish();
            }
            // The update screen opens whether or not a callback is set.
            Intent in = new Intent(context, CappUpdate.class);
            in.putExtra("com.oblalio.group.UpdateService.KEY_ALREADY_DOWNLOAD", true);
            in.putExtras(intent.getExtras());
            context.startActivity(in);
        }
    }
    
    public interface OnWifiUpdateFinishCallback {
        void onWifiUpdateFinish();
    }
}
