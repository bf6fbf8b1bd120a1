/*
 * Click handler with the same flow as the reload button: message 202 when offline, otherwise
 * showLoadingDialog then refreshData, skipped while loadingDialog is non-null.
 */
package com.oblalio.qa;

import android.view.View;

import com.oblalio.library.helper.c_helper;

/**
 * 加载失败提示里的重试按钮：有网络时显示加载框并重新拉取第一页
 */
class QASolvedRetryClickListener implements View.OnClickListener {

	private QASolvedActivity activity;

	QASolvedRetryClickListener(QASolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!c_helper.c_fun.is_network_ok(activity)) {
			activity.handler.sendEmptyMessage(202);
		} else if (activity.loadingDialog == null) {
			// 加载框显示时表示请求进行中
			activity.showLoadingDialog();
			activity.refreshData();
		}
	}
}
