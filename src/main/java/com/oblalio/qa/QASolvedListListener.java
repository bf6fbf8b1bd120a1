/*
 * Load-more listener that calls loadMore only while isLoadingMore is false, so scrolling to the
 * bottom during a pending request starts no second one.
 */
package com.oblalio.qa;

import com.oblalio.view.NewMyListView;

/**
 * 已解决问题列表滑到底部时加载更多（正在加载时不重复请求）
 */
class QASolvedListListener extends NewMyListView.SimpleOnRefreshListener {

	private QASolvedActivity activity;

	QASolvedListListener(QASolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		if (!activity.isLoadingMore) {
			activity.loadMore();
		}
	}
}
