/*
 * Click handler that passes every tap to NotifyActivity.showOptionsDialog for the activity given
 * at construction.
 */
package com.oblalio.notify;

import android.view.View;

/**
 * 通知列表标题栏右侧的更多按钮：弹出操作选择（全部已读 / 清空消息）
 */
class TitleOptionsClickListener implements View.OnClickListener {

	private NotifyActivity activity;

	TitleOptionsClickListener(NotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NotifyActivity.showOptionsDialog(activity);
	}
}
