/*
 * Callback for one page of QASolvedActivity. On success it parses the string for the current
 * pageIndex. For a first page that is not a load-more, it then clears answerList before merging.
 * It updates canLoadMore and the footer path and redraws. On failure, a load-more steps pageIndex
 * back, while a first load reports failure 1 through updateEmptyView. Both paths close any loading
 * dialog.
 */
package com.oblalio.qa;

import com.oblalio.comm.interfaces.AsyncTaskCallback;

import java.util.List;

/**
 * 已解决问题（1701）按页拉取的回调。第一页替换列表，之后的页追加到列表末尾；
 * 满一页（pageSize）时还能加载更多。
 */
class QASolvedLoadCallback implements AsyncTaskCallback {

	private QASolvedActivity activity;
	private boolean isLoadMore;

	QASolvedLoadCallback(QASolvedActivity activity, boolean isLoadMore) {
		this.activity = activity;
		this.isLoadMore = isLoadMore;
	}

	@Override
	public void onSuccess(Object object) {
		List answers = activity.parseAnswers(activity.pageIndex, (String) object, isLoadMore);
		if (!isLoadMore && activity.pageIndex == 1) {
			activity.answerList.clear();
		}
		activity.mergeAnswers(answers, false);
		// Example: with pageSize 20, a page of 20 keeps load-more on, and a page of 12 turns it
		// off.
		activity.canLoadMore = answers.size() >= activity.pageSize;
		activity.isLoadingMore = false;
		if (isLoadMore) {
			activity.checkCacheState();
		} else {
			activity.handler.sendEmptyMessage(200);
		}
		// 服务器返回异常时parseAnswers已显示失败状态
		if (!activity.isFromCache) {
			activity.updateEmptyView(isLoadMore, activity.pageIndex, 0);
		}
		activity.answerAdapter.notifyDataSetChanged();
		dismissDialog();
	}

	@Override
	public void onFailure(Object object) {
		if (isLoadMore) {
			// 回退loadMore中加的页码，下次加载同一页
			activity.pageIndex--;
			activity.isLoadingMore = false;
			activity.sendStatusMessage(2);
			activity.checkCacheState();
		} else {
			activity.updateEmptyView(false, activity.pageIndex, 1);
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
