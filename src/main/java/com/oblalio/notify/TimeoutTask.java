/*
 * Runnable that closes the loading state only for the request it was created for: it compares its
 * requestTime with the activity's lastRequestTime, so a timeout left over from an older request
 * does nothing.
 */
package com.oblalio.notify;

/**
 * 拉取通知的超时处理：8秒内没有回调时结束加载状态。只处理最近一次请求（requestTime相同）。
 */
class TimeoutTask implements Runnable {

	private NotifyActivity activity;
	/**
	 * Must be set before the task is posted, because run compares it with
	 * activity.lastRequestTime.
	 */
	long requestTime;

	TimeoutTask(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.lastRequestTime == requestTime && activity.loading) {
			NotifyActivity.stopLoading(activity);
			activity.listView.onRefreshComplete();
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
		}
	}
}
