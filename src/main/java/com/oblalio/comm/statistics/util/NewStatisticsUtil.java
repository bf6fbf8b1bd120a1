/*
 * Static helpers that add rows to the new statistics store on a pool thread and post stored rows
 * of type 1 or type 2 to the server. Rows are added through addStatisBean, which builds and
 * inserts a bean on a three-thread pool. Rows are posted by reading them through the DB helper and
 * passing them to reportNewDataToSvr with the type as the connect value. The executor and the DB
 * helper are static, created on first use and shared by every caller.
 */
package com.oblalio.comm.statistics.util;

import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.bean.NewStatisticsBean;
import com.oblalio.comm.statistics.db.INewStatisticsDBHelper;
import com.oblalio.comm.statistics.db.impl.NewStatisticsDBHelplerImpl;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.helper.MessageHttpHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewStatisticsUtil {

	private static INewStatisticsDBHelper newStatisDB;
	private static ExecutorService executorService;

	/**
	 * Types 1 and 3 always add a row. Type 2 adds one only when isEndTime holds and the
	 * screen_flag preference is empty or not "screen_flag_off". Any other type does nothing.
	 */
	public static void insertNewStatisData(Context context, int type) {
		if (1 == type) {
			addStatisBean(context, type);
		} else if (2 == type) {
			if (getStatisDBHelplerImp().isEndTime(context, type)) {
				String screenFlag = c_preference.get(context, "screen_flag");
				if(TextUtils.isEmpty(screenFlag)){
					addStatisBean(context, type);
				}else if (!"screen_flag_off".equals(screenFlag)) {
					addStatisBean(context, type);
				}
			}
		} else if (3 == type) {
			addStatisBean(context, type);
		}
	}

	/**
	 * Stamps one type-2 row with the user id and the report time, used as both time and end time,
	 * saves it, and then posts every type-2 row. If no such row is found, nothing is updated or
	 * posted.
	 */
	public static void postOnlineTime(Context mContext) {
		NewStatisticsBean oneStatis = getStatisDBHelplerImp().queryOneStatisticsData(mContext, "2");
		if (oneStatis != null) {
			oneStatis.setUserId(DataUtils.getUserId(mContext));
			oneStatis.setTime(DataUtils.getReportTime(mContext));
			oneStatis.setEndTime(DataUtils.getReportTime(mContext));
			getStatisDBHelplerImp().updateOneNewStatistics(mContext, oneStatis);
			List<NewStatisticsBean> beans = getStatisDBHelplerImp().queryStatisticsList(mContext, "2");
			if (beans != null && beans.size() >= 0) {
				postnetWork(mContext, beans,2);
			}
		}
	}

	public static void postOnlineNumber(Context context)
	{
		// Posts only when at least one type-1 row is stored.
		List<NewStatisticsBean> beans = getStatisDBHelplerImp().queryStatisticsList(context, "1");
		if (beans != null && beans.size() > 0) {
			postnetWork(context, beans,1);
		}
	}
	
	/**
	 * post data to server 
	 * @param context
	 * @param beans
	 */
	private static void postnetWork(Context context, List<NewStatisticsBean> beans, final int connectDT) 
	{
		// Both callbacks are empty, so results are neither retried nor logged here.
		MessageHttpHelper.reportNewDataToSvr(context, beans, connectDT, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFailure(Object error) {
			}
		});
	}

	private static void addStatisBean(final Context context, final int type) {
		// The return value is not needed, because getExecutorService assigns the static field used
		// on the next line.
		getExecutorService();
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				NewStatisticsBean bean = new NewStatisticsBean();
				// The bean fills itself from the context and type on the pool thread, so the
				// caller returns without waiting for the insert.
				bean.getBeanObj(context, type);
				getStatisDBHelplerImp().insertOneNewStatistics(context, bean, type);
			}
		});
	}

	private static ExecutorService getExecutorService() {
		if (executorService == null) {
			// Three worker threads, so up to three inserts can run at once.
			executorService = Executors.newFixedThreadPool(3);
		}
		return executorService;
	}

	private static INewStatisticsDBHelper getStatisDBHelplerImp() {
		if (newStatisDB == null) {
			newStatisDB = new NewStatisticsDBHelplerImpl();
		}
		return newStatisDB;
	}

}
