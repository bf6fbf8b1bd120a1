/*
 * Callback for the counts request. On success with two non-null strings it stores and redisplays
 * them. On success or failure it clears resumeFetchInProgress so another fetch can start.
 */
package com.oblalio.qa;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

/**
 * 已解决数和金币数（1704）的回调：更新本地缓存和头部显示
 */
class CountsResultListener implements AsyncTaskCallback {

	private QAUnsolvedActivity activity;

	CountsResultListener(QAUnsolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object) {
		// The result must be a String[] or null; any other type throws ClassCastException here.
		String[] counts = (String[]) object;
		// 没有数据时两项都为null，不更新
		if (counts != null && counts.length > 1 && counts[0] != null && counts[1] != null) {
			activity.updateCounts(counts);
			activity.updateCountViews();
		}
		activity.resumeFetchInProgress = false;
	}

	@Override
	public void onFailure(Object object) {
		activity.resumeFetchInProgress = false;
	}
}
