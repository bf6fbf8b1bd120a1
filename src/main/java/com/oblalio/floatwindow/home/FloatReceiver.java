/*
 * Reads and writes FloatActivity's package-visible fields directly (noNetworkLayout, currentTab,
 * sessionPointView) and holds the activity through a WeakReference, so a broadcast that arrives
 * after the activity is collected is ignored, as is a null intent or any other action.
 */
package com.oblalio.floatwindow.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.oblalio.comm.utils.CommHelper;

import java.lang.ref.WeakReference;

/**
 * FloatActivity 的广播：新的悬浮窗群聊消息在会话页以外时显示红点，网络变化时显示或隐藏断网提示
 */
class FloatReceiver extends BroadcastReceiver {

	private final WeakReference<FloatActivity> activity;

	FloatReceiver(FloatActivity activity) {
		this.activity = new WeakReference<FloatActivity>(activity);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		FloatActivity a = activity.get();
		if (a == null || intent == null) {
			return;
		}
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// Visibility follows the connection state checked when the broadcast is delivered, not
			// any extras of the intent.
			a.noNetworkLayout.setVisibility(CommHelper.isNetworkConnected(context) ? View.GONE : View.VISIBLE);
		} else if ("weme.intent.receive_newmsg_float".equals(intent.getAction())) {
			// 会话页打开时消息由会话页显示
			if (a.currentTab != 1) {
				a.sessionPointView.setVisibility(View.VISIBLE);
			}
		}
	}
}
