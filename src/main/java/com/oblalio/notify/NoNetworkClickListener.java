/*
 * Reload handler for the no-network layout: it shows the loading text and calls loadNotifies with
 * 0, which RequestCallback treats as the first page.
 */
package com.oblalio.notify;

import android.view.View;

import com.oblalio.group.R;
import com.oblalio.view.LoadingDialog;

/**
 * 无网络提示里的重新加载按钮：显示加载框并重新拉取第一页
 */
class NoNetworkClickListener implements View.OnClickListener {

	private NotifyActivity activity;

	NoNetworkClickListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.noNetworkLayout.setVisibility(View.GONE);
		activity.loadingText.setVisibility(View.VISIBLE);
		// A new dialog is created only when none is open; RequestCallback dismisses it and sets it
		// to null when the request ends.
		if (activity.progressDialog == null) {
			activity.progressDialog = new LoadingDialog(activity, true);
			activity.progressDialog.showProgress(activity.getString(R.string.loading_text));
		}
		activity.loadNotifies(0, false);
	}
}
