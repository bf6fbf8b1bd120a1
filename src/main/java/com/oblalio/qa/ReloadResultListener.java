/*
 * Callback for reloading the unsolved list's first page. On success it parses page 1, resets
 * pageIndex, replaces dataList through mergeAnswers with true, sets canLoadMore, posts 200 and
 * refreshes the counts. On failure it sends loading message 2 and reports failure 1. Both close
 * the dialog.
 */
package com.oblalio.qa;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

import java.util.List;

/**
 * 重新加载未解决问题第一页（1700）的回调：列表换成第一页的数据，页码回到1
 */
class ReloadResultListener implements AsyncTaskCallback {

	private QAUnsolvedActivity activity;

	ReloadResultListener(QAUnsolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object) {
		List questions = activity.parseCachedAnswers(1, (String) object, false);
		activity.pageIndex = 1;
		activity.dataList.clear();
		activity.mergeAnswers(questions, true);
		// Example: with pageSize 10, ten parsed items keep load-more on, and nine turn it off.
		activity.canLoadMore = questions.size() >= activity.pageSize;
		activity.handler.sendEmptyMessage(200);
		activity.updateCountViews();
		if (!activity.cacheMissed) {
			activity.handleLoadResult(false, 1, 0);
		}
		activity.answerAdapter.notifyDataSetChanged();
		dismissDialog();
	}

	@Override
	public void onFailure(Object object) {
		activity.sendLoadingMessage(2);
		activity.handleLoadResult(false, 1, 1);
		dismissDialog();
	}

	private void dismissDialog() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
}
