/*
 * Click handler. Without network it posts message 202. With network and no loadingDialog open, it
 * shows the dialog and calls refreshData, so taps during a pending reload do nothing.
 */
package com.oblalio.qa;

import android.view.View;

import com.oblalio.library.helper.c_helper;

/**
 * 无网络提示里的重新加载按钮：有网络时显示加载框并重新拉取第一页
 */
class QASolvedReloadClickListener implements View.OnClickListener {

	private QASolvedActivity activity;

	QASolvedReloadClickListener(QASolvedActivity activity) {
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
