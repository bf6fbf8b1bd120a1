/*
 * Delayed runnable. If isLoadFailed is set, it clears it, shows the stored emptyStatus and hides
 * the list. Otherwise an empty answerList shows loading state 1.
 */
package com.oblalio.qa;

import android.view.View;

/**
 * 首次加载1秒后执行：请求已返回但状态被暂存时显示暂存的状态，仍没有数据时显示加载中
 */
class QASolvedLoadRunnable implements Runnable {

	private QASolvedActivity activity;

	QASolvedLoadRunnable(QASolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isLoadFailed) {
			activity.isLoadFailed = false;
			activity.showLoadingState(activity.emptyStatus);
			activity.listView.setVisibility(View.GONE);
		} else if (activity.answerList.size() == 0) {
			activity.showLoadingState(1);
		}
	}
}
