/*
 * Listens for the system broadcast sent when system dialogs close and acts on the reason extra. A
 * home-key press or a screen lock asks for a statistics report. A home-key press also frees part
 * of the shared bitmap cache. A home-key press, the recent-apps key or a lock hides the floating
 * window. The three checks are independent, so a home-key press runs all three, in that order.
 */
package com.oblalio.comm.statistics.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.until.FloatWindowManager;

public class HomeWatcherReceiver extends BroadcastReceiver {

	/**
	 * Extra key on the close-dialogs intent; the constants below are the reason values this
	 * receiver handles.
	 */
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

	private static final String RECENT_APPS = "recentapps";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action is ignored.
		String action = intent.getAction();
		if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			WeLog.log_print("ybd", "系统运作，按HOME键或者自动锁屏=" + reason);
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)
					|| SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
				// 上传统计数据
				Intent newIntent = new Intent(
						"com.oblalio.groupdefine_broadcast_report_new_data_svr_action");
				// The report type travels as the string "2"; the receiver of the report action
				// reads it under this key.
				newIntent.putExtra("report_type", "2");
				context.sendBroadcast(newIntent);
			}

			// 按下Home键离开界面时释放部分图片缓存
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				WemeApplication.bmpCacheList.free_part();
			}

			// Recent apps hides the floating window but sends no report and frees no cache.
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)
					|| RECENT_APPS.equals(reason)
					|| SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
				// 最终隐藏浮动视图
				FloatWindowManager.getDefault().statusChange(
						FloatWindowManager.FloatWindowStatus.HIDE);
			}

		}
	}

}
