/*
 * Receiver for an in-process offline action: a resumed float activity registers an instance
 * through LocalBroadcastManager, and when offline is called the receiver logs the user out and
 * starts FloatOfflineActivity in a new task. register and unregister must be called on the same
 * instance and context pair.
 */
package com.oblalio.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.oblalio.aini.LoginActivity;

public class FloatOfflineBroadcast extends BroadcastReceiver {

	private static final String ACTION_FLOAT_OFFLINE = "com.oblalio.floatwindow.FloatOfflineBroadcast.ACTION_OFFLINE";
	
	/**
	 * Sent in-process only; a resumed float activity or the shown panel (NewFloatOfflineBroadcast) receives it.
	 */
	public static void offline(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_FLOAT_OFFLINE));
	}
	
	public void register(Context context) {
		IntentFilter filter = new IntentFilter(ACTION_FLOAT_OFFLINE);
		LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
	}
	public void unregister(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_FLOAT_OFFLINE.equals(intent.getAction())) {
			LoginActivity.logout(context);
			Intent offlineIntent = new Intent(context, FloatOfflineActivity.class);
			// Needed because LocalBroadcastManager hands receivers the application context, not an
			// activity.
			offlineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(offlineIntent);
		}
	}

}
