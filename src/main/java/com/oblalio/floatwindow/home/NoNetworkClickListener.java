/*
 * Opens the system settings screen on a tap, but only while the weakly held FloatActivity still
 * exists and some activity resolves the settings intent, so startActivity is never given an intent
 * with no target.
 */
package com.oblalio.floatwindow.home;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * FloatActivity 断网提示的点击：打开系统设置
 */
class NoNetworkClickListener implements View.OnClickListener {

	private final WeakReference<FloatActivity> activity;

	NoNetworkClickListener(FloatActivity activity) {
		this.activity = new WeakReference<FloatActivity>(activity);
	}

	@Override
	public void onClick(View v) {
		FloatActivity a = activity.get();
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		if (a != null && intent.resolveActivity(a.getPackageManager()) != null) {
			a.startActivity(intent);
		}
	}
}
