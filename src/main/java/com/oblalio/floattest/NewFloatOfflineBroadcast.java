/*
 * Carries a forced-offline signal inside the process. offline() sends a local broadcast with one
 * action. A registered instance reacts by logging the user out and pushing an offline page onto
 * the current float branch. register must be called before any broadcast is received, and
 * unregister stops further delivery to this instance.
 */
package com.oblalio.floattest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.oblalio.aini.LoginActivity;
import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatOfflinePage;

public class NewFloatOfflineBroadcast extends BroadcastReceiver {

	/** 悬浮窗下线 */
	private static final String ACTION_FLOAT_OFFLINE = "com.oblalio.floatwindow.FloatOfflineBroadcast.ACTION_OFFLINE";

	public static void offline(Context context) {
		// In-process, as FloatOfflineBroadcast.offline sends the same action (jni main, push cmd 102)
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
		// The filter admits only this action, but the check also covers direct calls with other
		// intents.
		if (ACTION_FLOAT_OFFLINE.equals(intent.getAction())) {
			// 踢下线，调整本地登陆缓存
			LoginActivity.logout(context);
			// If no branch is current, the logout still happens but no offline page is shown.
			FloatBranchView target = FloatContainerManager.getDefault().getCurrentBranch();
			if (target != null) {
				// The offline page is forwarded from the branch's top page with a null args
				// bundle.
				target.getTopPage().forward(new FloatOfflinePage(target.getContext(), null));
			}
		}
	}

}
