/*
 * Delayed runnable. A set timedOut flag is cleared and emptyStateType shown. Otherwise an empty
 * dataList shows state 1, without the loadFinished check that LoadingStateRunnable makes.
 */
package com.oblalio.qa;

/**
 * 重新加载1秒后执行：请求已返回但状态被暂存时显示暂存的状态，仍没有数据时显示加载中
 */
class ReloadLoadingRunnable implements Runnable {

	private QAUnsolvedActivity activity;

	ReloadLoadingRunnable(QAUnsolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.timedOut) {
			activity.timedOut = false;
			activity.setLoadingState(activity.emptyStateType);
		} else if (activity.dataList.size() == 0) {
			activity.setLoadingState(1);
		}
	}
}
