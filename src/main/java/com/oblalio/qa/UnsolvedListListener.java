/*
 * Load-more listener that calls loadMore only when loadingMore is false, so reaching the bottom
 * again during a request starts nothing.
 */
package com.oblalio.qa;

import com.oblalio.view.NewMyListView;

/**
 * 未解决问题列表滑到底部时加载更多（正在加载时不重复请求）
 */
class UnsolvedListListener extends NewMyListView.SimpleOnRefreshListener {

	private QAUnsolvedActivity activity;

	UnsolvedListListener(QAUnsolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		if (!activity.loadingMore) {
			activity.loadMore();
		}
	}
}
