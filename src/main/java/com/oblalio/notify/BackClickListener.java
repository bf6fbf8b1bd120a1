/*
 * Title bar back handler: it first enables exit on back for the activity, then calls
 * onBackPressed, so the back press runs with that setting.
 */
package com.oblalio.notify;

import android.view.View;

/**
 * 通知列表标题栏的返回按钮：返回时直接关闭页面
 */
class BackClickListener implements View.OnClickListener {

	private NotifyActivity activity;

	BackClickListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NotifyActivity.enableExitOnBack(activity);
		activity.onBackPressed();
	}
}
