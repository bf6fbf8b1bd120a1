/*
 * Applies a successful mark-as-read result to NotifyActivity's list. Unread items (status "0")
 * that match the category are set to "1" and saved to the local store, then the adapter is
 * redrawn.
 */
package com.oblalio.notify;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.view.WemeDialogs;

/**
 * 设置通知已读（1802）的回调。category为通知id，"-1" 表示当前分类的全部未读通知。
 */
class CategoryCallback implements AsyncTaskCallback {

	private NotifyActivity activity;
	private String category;

	CategoryCallback(NotifyActivity activity, String category) {
		this.activity = activity;
		this.category = category;
	}

	@Override
	public void onSuccess(Object object) {
		for (Object o : activity.messages) {
			NotifyBean n = (NotifyBean) o;
			if (!"0".equals(n.getNotifyStatus())) {
				continue;
			}
			if ("-1".equals(category) || n.getNotifyId().equals(category)) {
				n.setNotifyStatus("1");
				NotifyData.getINotifyDb().saveNotify(activity, null, n);
				// A single id stops at its first unread match, while "-1" goes through every
				// unread item in the list.
				if (!"-1".equals(category)) {
					break;
				}
			}
		}
		activity.adapter.notifyDataSetChanged();
		// 全部已读时清理通知栏
		if ("-1".equals(category)) {
			NotifyData.getINotifyProcess().sCancelNotification(activity);
		}
	}

	@Override
	public void onFailure(Object object) {
		// 单条已读失败不提示
		if ("-1".equals(category) && object != null) {
			WemeDialogs.showToast(activity, 0, 10, object.toString());
		}
	}
}
