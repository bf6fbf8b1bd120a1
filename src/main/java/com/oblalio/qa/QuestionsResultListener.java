/*
 * Callback for one page of the unsolved list. On success it parses the result for pageIndex
 * through parseCachedAnswers, clears dataList for a first page that is not a load-more, then
 * merges. It then sets canLoadMore and the load flags and refreshes the counts. It reports through
 * handleLoadResult unless cacheMissed is set. On failure, a load-more rolls pageIndex back and
 * sends loading message 2. A failed first load marks loadFinished and reports failure 1. Every
 * path closes any loading dialog.
 */
package com.oblalio.qa;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

import java.util.List;

/**
 * 未解决问题（1700）按页拉取的回调。第一页替换列表，之后的页追加到列表末尾；
 * 满一页（pageSize）时还能加载更多。
 */
class QuestionsResultListener implements AsyncTaskCallback {

	private QAUnsolvedActivity activity;
	private boolean isLoadMore;

	QuestionsResultListener(QAUnsolvedActivity activity, boolean isLoadMore) {
		this.activity = activity;
		this.isLoadMore = isLoadMore;
	}

	@Override
	public void onSuccess(Object object) {
		List questions = activity.parseCachedAnswers(activity.pageIndex, (String) object, isLoadMore);
		if (!isLoadMore && activity.pageIndex == 1) {
			activity.dataList.clear();
		}
		activity.mergeAnswers(questions, false);
		activity.canLoadMore = questions.size() >= activity.pageSize;
		activity.loadingMore = false;
		// Once set, LoadingStateRunnable no longer shows loading state 1, even when the returned
		// page was empty.
		activity.loadFinished = true;
		if (isLoadMore) {
			activity.checkRefreshTimeout();
		} else {
			activity.handler.sendEmptyMessage(200);
		}
		activity.updateCountViews();
		// 服务器返回异常时parseCachedAnswers已显示失败状态
		if (!activity.cacheMissed) {
			activity.handleLoadResult(isLoadMore, activity.pageIndex, 0);
		}
		activity.answerAdapter.notifyDataSetChanged();
		dismissDialog();
	}

	@Override
	public void onFailure(Object object) {
		if (isLoadMore) {
			// 回退loadMore中加的页码，下次加载同一页
			activity.pageIndex--;
			activity.loadingMore = false;
			activity.sendLoadingMessage(2);
			activity.checkRefreshTimeout();
		} else {
			activity.loadFinished = true;
			activity.handleLoadResult(false, activity.pageIndex, 1);
		}
		dismissDialog();
	}

	private void dismissDialog() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
	}
}
