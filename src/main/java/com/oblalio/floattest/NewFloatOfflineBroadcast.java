package com.oblalio.floattest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.oblalio.aini.LoginActivity;
import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatOfflinePage;

public class NewFloatOfflineBroadcast extends BroadcastReceiver {

	/** 悬浮窗下线 */
	private static final String ACTION_FLOAT_OFFLINE = "com.oblalio.floatwindow.FloatOfflineBroadcast.ACTION_OFFLINE";

	public static void offline(Context context) {
		Intent intent = new Intent(ACTION_FLOAT_OFFLINE);
		// Limiting the intent to this app's package keeps the offline broadcast from reaching
		// other apps' receivers.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public void register(Context context) {
		IntentFilter filter = new IntentFilter(ACTION_FLOAT_OFFLINE);
		// From API 33 receivers take an export flag; RECEIVER_NOT_EXPORTED accepts this action
		// only from within the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	/**
	 * unregisterReceiver throws if this instance is not registered, so call it only after
	 * register.
	 */
	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_FLOAT_OFFLINE.equals(intent.getAction())) {
			// 踢下线，调整本地登陆缓存
			LoginActivity.logout(context);
			// The local login is cleared first; the offline page is pushed only when a branch view
			// is currently shown.
			FloatBranchView target = FloatContainerManager.getDefault().getCurrentBranch();
			if (target != null) {
				target.getTopPage().forward(new FloatOfflinePage(context, null));
			}
		}
	}

}
