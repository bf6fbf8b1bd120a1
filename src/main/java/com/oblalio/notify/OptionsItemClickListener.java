/*
 * Maps the title bar options dialog to NotifyActivity actions: position 0 marks everything read
 * and 1 clears everything, both with "-1". Any other position does nothing, but the dialog is
 * dismissed either way.
 */
package com.oblalio.notify;

import android.view.View;
import android.widget.AdapterView;

import com.oblalio.view.WemeDialogs;

/**
 * 标题栏操作选择：0 全部已读，1 清空消息（"-1" 表示当前分类的全部通知）
 */
class OptionsItemClickListener implements AdapterView.OnItemClickListener {

	private NotifyActivity activity;
	private WemeDialogs dialog;

	OptionsItemClickListener(NotifyActivity activity, WemeDialogs dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			activity.loadCategory("-1");
		} else if (position == 1) {
			activity.clearNotifies("-1");
		}
		dialog.dismiss();
	}
}
