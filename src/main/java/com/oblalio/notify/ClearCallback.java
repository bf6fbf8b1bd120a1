/*
 * Applies a successful delete to NotifyActivity's list and local store. With "-1" it clears the
 * list and deletes the category's stored items on a background thread. With an id it removes the
 * first matching item and deletes it on the calling thread. Afterwards the adapter is refreshed,
 * and an empty list is swapped for the empty hint.
 */
package com.oblalio.notify;

import android.view.View;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.view.WemeDialogs;

/**
 * 删除通知（1803）的回调。notifyType为通知id，"-1" 表示清空当前分类。
 */
class ClearCallback implements AsyncTaskCallback {

	private NotifyActivity activity;
	private String notifyType;

	ClearCallback(NotifyActivity activity, String notifyType) {
		this.activity = activity;
		this.notifyType = notifyType;
	}

	@Override
	public void onSuccess(Object object) {
		// The category flag is copied into a final local when the success arrives, so the
		// background thread deletes that category even if the field changes later.
		final String flag = activity.categoryFlag;
		if ("-1".equals(notifyType)) {
			// 子线程删除该分类的全部本地通知
			new Thread(new Runnable() {
				@Override
				public void run() {
					NotifyData.getINotifyDb().deleteNotifies(activity, null, null, flag);
				}
			}).start();
			activity.messages.clear();
			WemeDialogs.showToast(activity, 0, 8, "清空成功");
		} else {
			for (int i = 0; i < activity.messages.size(); i++) {
				if (((NotifyBean) activity.messages.get(i)).getNotifyId().equals(notifyType)) {
					activity.messages.remove(i);
					NotifyData.getINotifyDb().deleteNotifies(activity, notifyType, null, flag);
					WemeDialogs.showToast(activity, 0, 8, "删除成功");
					break;
				}
			}
		}
		activity.adapter.notifyDataSetChanged();
		if (activity.messages.size() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.noHintText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFailure(Object object) {
		if (object != null) {
			WemeDialogs.showToast(activity, 0, 8, object.toString());
		}
	}
}
