/*
 * Retry handler for a failed first load: it swaps the failure layout for the loading text and
 * calls loadNotifies with 0, which RequestCallback treats as the first page.
 */
package com.oblalio.notify;

import android.view.View;

import com.oblalio.group.R;
import com.oblalio.view.LoadingDialog;

/**
 * 加载失败提示里的重试按钮：显示加载框并重新拉取第一页
 */
class LoadingFailClickListener implements View.OnClickListener {

	private NotifyActivity activity;

	LoadingFailClickListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingFailLayout.setVisibility(View.GONE);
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
