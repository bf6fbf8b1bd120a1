/*
 * Applies one page fetch to NotifyActivity. On success it merges the page into messages, updates
 * hasMore and refreshes the local cache. On failure it falls back to cached items, or shows the
 * retry or no-network layout. Both paths end with showFooter and finishRequest, which stop the
 * loading state, end the list refresh and dismiss the progress dialog, so another request can
 * start.
 */
package com.oblalio.notify;

import android.view.View;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.view.WemeDialogs;

import java.util.List;

/**
 * 拉取一页通知（1800）的回调。since为0时是第一页：替换列表并重写本地缓存；否则追加到列表末尾。
 * isIdle为true表示由列表滑到底部触发的加载，失败时只提示。
 */
class RequestCallback implements AsyncTaskCallback {

	private NotifyActivity activity;
	private long since;
	private boolean isIdle;

	RequestCallback(NotifyActivity activity, long since, boolean isIdle) {
		this.activity = activity;
		this.since = since;
		this.isIdle = isIdle;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object object) {
		// The result must be an Object array whose first element is the page list; any other shape
		// throws here.
		final List<NotifyBean> serverNotifies = (List<NotifyBean>) ((Object[]) object)[0];
		final String flag = activity.categoryFlag;
		if (since == 0) {
			// 第一页：子线程中替换该分类的本地通知
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Delete and save run in order on the same background thread, so the
					// category's stored copy is replaced by the newest first page. The flag is
					// captured before the thread starts.
					NotifyData.getINotifyDb().deleteNotifies(activity, null, null, flag);
					NotifyData.getINotifyDb().saveNotifies(activity, serverNotifies);
				}
			}).start();
			activity.messages.clear();
		}
		activity.messages.addAll(serverNotifies);
		// 满一页（20条）时还有下一页
		activity.hasMore = serverNotifies.size() >= 20;
		showFooter();
		showList();
		activity.adapter.notifyDataSetChanged();
		finishRequest();
	}

	@Override
	public void onFailure(Object object) {
		// The cache is used only when the first page fails and nothing is shown yet, so a failed
		// later page never replaces the list.
		if (since == 0 && activity.messages.size() == 0 && activity.cachedNotifies != null) {
			// 第一页拉取失败时显示本地缓存的通知
			activity.messages.addAll(activity.cachedNotifies);
			activity.adapter.notifyDataSetChanged();
		}
		if (activity.messages.size() == 0) {
			activity.loadingText.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
			activity.noHintText.setVisibility(View.GONE);
			// A working network means the server failed, so the retry layout is shown; otherwise
			// the no-network layout is shown. Each layout has its own click listener that reloads
			// the first page.
			if (c_helper.c_fun.is_network_ok(activity)) {
				activity.noNetworkLayout.setVisibility(View.GONE);
				activity.loadingFailLayout.setVisibility(View.VISIBLE);
			} else {
				activity.loadingFailLayout.setVisibility(View.GONE);
				activity.noNetworkLayout.setVisibility(View.VISIBLE);
			}
		} else {
			showList();
			// With items on screen, only a scroll-triggered failure shows the error text; a failed
			// first-page refresh stays silent.
			if (isIdle && object != null) {
				WemeDialogs.showToast(activity, 0, 10, object.toString());
			}
		}
		showFooter();
		finishRequest();
	}

	/**
	 * 列表底部：还有下一页时显示加载中，否则显示没有更多
	 */
	private void showFooter() {
		if (activity.hasMore) {
			activity.footerNoBottom.setVisibility(View.GONE);
			activity.footerText.setText(R.string.pull_to_refresh_refreshing_label);
			activity.footerText.setVisibility(View.VISIBLE);
			activity.footerProgress.setVisibility(View.VISIBLE);
			activity.footerProgress.startAnimation(activity.loadingAnimation);
		} else {
			activity.footerNoBottom.setVisibility(View.VISIBLE);
			activity.footerText.setText(R.string.load_no_more);
			activity.footerText.setVisibility(View.GONE);
			activity.footerProgress.clearAnimation();
			activity.footerProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 有通知时显示列表，没有时显示空提示
	 */
	private void showList() {
		activity.loadingText.setVisibility(View.GONE);
		activity.noNetworkLayout.setVisibility(View.GONE);
		activity.loadingFailLayout.setVisibility(View.GONE);
		// The count is taken after the page was merged or the cache was applied, so the choice
		// reflects what the adapter now shows.
		boolean empty = activity.messages.size() == 0;
		activity.noHintText.setVisibility(empty ? View.VISIBLE : View.GONE);
		activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	private void finishRequest() {
		NotifyActivity.stopLoading(activity);
		activity.listView.onRefreshComplete();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			// Setting the field to null lets the retry and reload listeners create a fresh dialog
			// next time.
			activity.progressDialog = null;
		}
	}
}
