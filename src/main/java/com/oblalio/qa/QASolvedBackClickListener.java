/*
 * Click handler that calls closeActivity on the QASolvedActivity passed in. The clicked view is
 * not used.
 */
package com.oblalio.qa;

import android.view.View;

/**
 * 已解决问题列表标题栏的返回按钮
 */
class QASolvedBackClickListener implements View.OnClickListener {

	private QASolvedActivity activity;

	QASolvedBackClickListener(QASolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
