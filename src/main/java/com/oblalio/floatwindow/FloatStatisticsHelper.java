/*
 * Reports the float window's state once per server-time day: if the stored date differs from
 * today's, it sends a three-field comma-separated value under event FLOAT_STATUS_19000 and then
 * stores the date. The fields are whether the float window should show, the inverse of the usage
 * status flag, and whether float permission is granted, giving for example "1,0,1".
 */
package com.oblalio.floatwindow;

import android.app.Activity;
import android.content.Context;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CompatibleUtils;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.help.MyselfDataHelper;

public class FloatStatisticsHelper {
	
	private static final String STATUS_UPDATE_ITME_KEY = "FLOAT_STATUS_UPDATE_ITME_KEY";
	private static final String FLOAT_STATUS_SPLIT = ",";
	private static final String FLOAT_STATUS_19000 = "19000";
	public static void addFloatStatusStatistics(Context context) {
		String time = ServerTimeHelper.getInstance(context.getApplicationContext())
				.getDateString_YMD();
		if (!getFloatStatusTime(context).equals(time)) {
			StringBuilder mStatistics = new StringBuilder();
			mStatistics.append(FloatWindowHelper.isNeedFloatWindowshow(context) ? "1" : "0").append(FLOAT_STATUS_SPLIT);
			mStatistics.append(MyselfDataHelper.isUsageStatue(context) ? "0" : "1").append(FLOAT_STATUS_SPLIT);
//			是否授权调用悬浮窗权限,0是没有获得授权 1是有获得授权
			mStatistics.append(isOpenFloatPermission(context) ? "1" : "0");
			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, FLOAT_STATUS_19000,AppDefine.NA, AppDefine.NA, AppDefine.NA, mStatistics.toString());
			// Stored after the report is sent, so later calls on the same day do nothing.
			saveFloatStatusTime(context, time);
			WeLog.leary_print(FloatStatisticsHelper.class, time + "=========" + mStatistics.toString());
		}
	}
	
	/**
	 * Only checked when a MIUI version string is present or isHuaWeiFloat says so; every other
	 * device counts as granted. The second check casts the context, so it must be an Activity.
	 */
	private static boolean isOpenFloatPermission(Context context ) {
		boolean bflagTask=false;
		if(CompatibleUtils.getMIUIVer().length()!=0){	
			bflagTask = CompatibleUtils.checkPopUpWindowOpenStatus(context);
		} else if (MyselfDataHelper.isHuaWeiFloat((Activity)context)) {
			bflagTask = CompatibleUtils.checkPopUpWindowOpenStatus(context);
		} else {
			bflagTask = true;
		}
		return bflagTask;
	}
	
	private static void saveFloatStatusTime(Context context, String time) {
		c_preference.set(context, STATUS_UPDATE_ITME_KEY, time);
	}
	private static String getFloatStatusTime(Context context) {
		return c_preference.get(context, STATUS_UPDATE_ITME_KEY);
	}
}
