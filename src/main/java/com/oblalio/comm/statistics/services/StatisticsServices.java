/*
 * A background service that turns four broadcast actions into statistics work: uploading stored
 * action rows, posting an online count or online time, adding one online row per five-minute slot
 * of server time, and uploading real-time action rows. The receiver is registered in onCreate and
 * unregistered in onDestroy, which then starts the service again. Reads go through the DB helper
 * made in onCreate, and posting goes through the two statistics utility classes. Across broadcasts
 * the receiver keeps three pieces of state: the online-time throttle, the last five-minute slot
 * and the isReport upload flag.
 */
package com.oblalio.comm.statistics.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.bean.StatisticsBean;
import com.oblalio.comm.statistics.db.IStatisticsDBHelper;
import com.oblalio.comm.statistics.db.impl.StatisticsDBHelplerImpl;
import com.oblalio.comm.statistics.util.NewStatisticsUtil;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.helper.MessageHttpHelper;

import java.util.ArrayList;

public class StatisticsServices extends Service {

	/**
	 * Created in onCreate before the receiver is registered, so every broadcast handled here finds
	 * it set.
	 */
	private IStatisticsDBHelper dbHelper;
	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		dbHelper = new StatisticsDBHelplerImpl();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.oblalio.groupdefine_broadcast_report_data_svr_action"); // 上报最近的数据
		intentFilter.addAction("com.oblalio.groupdefine_broadcast_report_new_data_svr_action"); // 上报新数据
		intentFilter.addAction("com.oblalio.groupdefine_broadcast_create_new_report_data_action"); // 生成新数据
		intentFilter.addAction("com.oblalio.groupdefine_broadcast_report_real_time_data_action"); // 上报实时数据
		// The service itself is the registering context, so this must be paired with the
		// unregisterReceiver call in onDestroy.
		registerReceiver(reportDataToSvrReceiver, intentFilter);

		WeLog.log_print("stats_dev", "上报数据  servcie         onCreate");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister before clearing the field, since unregisterReceiver needs the same instance
		// that was registered.
		unregisterReceiver(reportDataToSvrReceiver);
		reportDataToSvrReceiver = null;
		// Starting this service from its own onDestroy asks the system to create it again, and the
		// next onCreate registers a fresh receiver.
		Intent intent = new Intent(mContext, StatisticsServices.class);
		startService(intent);
		WeLog.log_print("stats_dev", "上报数据  servcie         onDestroy");
	}

	/**
	 * Time of the last online-time post, used as a 3-second throttle: with posts requested at
	 * 10,000 ms and 12,000 ms, the second is skipped because 2,000 is not above 3,000.
	 */
	private long exitTime = 0;// 退出时间
	/**
	 * Index of the last five-minute slot that got a row; -1 makes the first broadcast insert. For
	 * example, server time 1,000,000,000 ms gives 1,000,000 s / 300 = slot 3333.
	 */
	private long onlineSlot = -1;
	BroadcastReceiver reportDataToSvrReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// 上报统计数据
			if (intent.getAction() != null && intent.getAction().equals("com.oblalio.groupdefine_broadcast_report_data_svr_action")) 
			{
				// Uses the same real-time action ids as the last branch, but passes them to
				// queryStatisticsList instead of queryStatisticsListByActionId.
				String[] mActionIds = StatisticsUtil.getRealTimeReportingAction();
				ArrayList<StatisticsBean> beans = dbHelper.queryStatisticsList(context, mActionIds);
				if (beans.size() != 0) {
					String netType = c_helper.c_fun.getNetWorkType(mContext);
					// Uploads only when getNetWorkType returns "1"; with any other value, this
					// broadcast sends nothing.
					if (netType.equals(String.valueOf(1))) 
					{
						MessageHttpHelper.reportDataToSvr(context, beans, new AsyncTaskCallback() 
						{
							@Override
							public void onSuccess(Object result) {
								WeLog.log_print("stats_dev", "上报定时数据00000000   success");
							}

							@Override
							public void onFailure(Object error) {
							}
						});
					}
				}
			} 
			
			// 上报新心跳数据用来统计在线
			else if (intent.getAction() != null && intent.getAction().equals("com.oblalio.groupdefine_broadcast_report_new_data_svr_action")) 
			{
				// A missing or empty report_type posts the online number; any non-empty value
				// posts online time, subject to the throttle below.
				String reportType = intent.getStringExtra("report_type");
				if(TextUtils.isEmpty(reportType))
				{
					NewStatisticsUtil.postOnlineNumber(context);
				}
				else
				{
					if(System.currentTimeMillis() - exitTime > 3*1000)
					{
						exitTime = System.currentTimeMillis();
						NewStatisticsUtil.postOnlineTime(context);
					}
				}
			} 
			
			/*
			 * 生成在线统计数据
			 */
			else if (intent.getAction() != null && intent.getAction().equals("com.oblalio.groupdefine_broadcast_create_new_report_data_action")) 
			{
				long serTime = ServerTimeHelper.getInstance(context).getServerTimeInMillis();
				// One row per five-minute slot of server time: the first broadcast of a slot adds
				// it, as the repeating alarm is inexact and may skip the slot's first second.
				if(serTime/1000/300 != onlineSlot)
				{
					onlineSlot = serTime/1000/300;
					NewStatisticsUtil.insertNewStatisData(context, 1);
				}
			}
			
			
			/*
			 * 上报实时统计数据
			 */
			else if(intent.getAction() != null && intent.getAction().equals("com.oblalio.groupdefine_broadcast_report_real_time_data_action"))
			{
				ArrayList<StatisticsBean> newBeans = new ArrayList<StatisticsBean>();
				String[] mActionIds = StatisticsUtil.getRealTimeReportingAction();
				newBeans  = dbHelper.queryStatisticsListByActionId(context, mActionIds);
				WeLog.log_print("stats_dev", "上报实时数据11111111   start  isReport ="+isReport+" beans.size() = "+(newBeans == null ? 0:newBeans.size()));
				// isReport keeps real-time uploads from overlapping; both callbacks clear it, so a
				// failed upload does not block later ones.
				if(newBeans != null && newBeans.size() > 0 && !isReport)
				{
					isReport = true;
					MessageHttpHelper.reportDataToSvr(context, newBeans, new AsyncTaskCallback() 
					{
						@Override
						public void onSuccess(Object result) {
							isReport = false;
							WeLog.log_print("stats_dev", "上报实时数据11111111  success");
						}
						@Override
						public void onFailure(Object error) {
							isReport = false;
						}
					});
				}
			}
			
		}
	};
	
    /**
     * Declared after the receiver, but the receiver reads it only inside onReceive and its
     * callbacks, so declaration order has no effect.
     */
    boolean isReport = false;

}
