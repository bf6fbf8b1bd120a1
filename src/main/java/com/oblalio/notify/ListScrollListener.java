/*
 * Connects the list's load-more event to NotifyActivity.loadNotifies, passing true so a failure is
 * handled as a scroll load.
 */
package com.oblalio.notify;

import android.view.View;

import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.view.NewMyListView;

/**
 * 列表滑到底部时加载下一页，下一页以当前最后一条通知的id为起点
 */
class ListScrollListener extends NewMyListView.SimpleOnRefreshListener {

	private NotifyActivity activity;

	ListScrollListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		// Nothing happens while a request is running, when no more pages exist, or when the list
		// is empty; the last id must parse as a long.
		if (activity.hasMore && !activity.loading && activity.messages.size() > 0) {
			NotifyBean last = (NotifyBean) activity.messages.get(activity.messages.size() - 1);
			activity.footerView.setVisibility(View.VISIBLE);
			activity.loadNotifies(Long.parseLong(last.getNotifyId()), true);
		}
	}
}
