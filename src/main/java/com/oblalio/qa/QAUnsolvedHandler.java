/*
 * Handler that turns message codes from QAUnsolvedActivity into UI work. Code 200 sets the footer
 * from canLoadMore. Codes 202, 203 and 204 each show a toast built from a string resource, and
 * other codes are ignored. Unlike the solved-list handler, it sets no footer-loaded flag.
 */
package com.oblalio.qa;

import android.os.Handler;
import android.os.Message;

import com.oblalio.group.R;
import com.oblalio.view.WemeDialogs;

/**
 * 未解决问题列表的消息处理：200 更新列表底部，202 无网络，203 服务器错误，204 请求超时
 */
class QAUnsolvedHandler extends Handler {

	private QAUnsolvedActivity activity;

	QAUnsolvedHandler(QAUnsolvedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			// 还能加载更多时隐藏底部，否则显示没有更多
			activity.setMoreFooterState(activity.canLoadMore ? 3 : 2);
			break;
		case 202:
			WemeDialogs.showToast(activity, 0, 14, activity.resources.getString(R.string.comm_error_no_network));
			break;
		case 203:
			WemeDialogs.showToast(activity, 0, 13, activity.resources.getString(R.string.comm_error_server));
			break;
		case 204:
			WemeDialogs.showToast(activity, 0, 13, activity.resources.getString(R.string.comm_error_time_out));
			break;
		default:
			break;
		}
	}
}
