/*
 * Callback for reloading page one. On success it parses the result as page 1, resets pageIndex,
 * replaces answerList through mergeAnswers with true, updates canLoadMore and posts 200. On
 * failure it sends status 2 and reports failure 1. Both close the loading dialog.
 */
package com.oblalio.qa;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

import java.util.List;

/**
 * 重新加载已解决问题第一页（1701）的回调：列表换成第一页的数据，页码回到1
 */
class QASolvedRefreshCallback implements AsyncTaskCallback {

	private QASolvedActivity activity;

	QASolvedRefreshCallback(QASolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object) {
		// Parsed before the list is cleared, so a parse that throws leaves the old answers in
		// place.
		List answers = activity.parseAnswers(1, (String) object, false);
		activity.pageIndex = 1;
		activity.answerList.clear();
		activity.mergeAnswers(answers, true);
		activity.canLoadMore = answers.size() >= activity.pageSize;
		activity.handler.sendEmptyMessage(200);
		if (!activity.isFromCache) {
			activity.updateEmptyView(false, 1, 0);
		}
		activity.answerAdapter.notifyDataSetChanged();
		dismissDialog();
	}

	@Override
	public void onFailure(Object object) {
		activity.sendStatusMessage(2);
		activity.updateEmptyView(false, 1, 1);
		dismissDialog();
	}

	private void dismissDialog() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
}
