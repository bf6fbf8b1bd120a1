/*
 * Delayed runnable that, when hasCacheData is set, clears the flag and posts message 200 so the
 * footer follows canLoadMore.
 */
package com.oblalio.qa;

/**
 * 加载更多1秒后执行：请求在1秒内已返回时，此时再更新列表底部
 */
class QASolvedLoadMoreRunnable implements Runnable {

	private QASolvedActivity activity;

	QASolvedLoadMoreRunnable(QASolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.hasCacheData) {
			activity.hasCacheData = false;
			activity.handler.sendEmptyMessage(200);
		}
	}
}
