/*
 * Records user actions as statistics rows and triggers their upload. statisticsDataHelper is the
 * entry point. It can show a debug toast, queues a row build and insert on a pool thread, and
 * posts a user-active request when more than five minutes of server time have passed since the
 * last successful one. For actions in the real-time list, it also sends the broadcast that makes
 * the statistics service upload real-time rows. The real-time id array, DB helper, toast view and
 * in-flight flag live in static fields shared by all callers.
 */
package com.oblalio.comm.statistics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.bean.StatisticsBean;
import com.oblalio.comm.statistics.db.impl.StatisticsDBHelplerImpl;
import com.oblalio.comm.statistics.view.StatisticsToastView;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.main.interfaces.IExpectTimeCallBack;
import com.oblalio.message.util.MsgUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams") 
public class StatisticsUtil {
	private static ExecutorService executorService;
	private static StatisticsDBHelplerImpl statisDBHelplerImp;
	public static boolean isXiaomiDevice = false;
	public static String miuiVersion = "";
	private static StatisticsToastView statisticsToastView = null;
	
	
	
	private static String[] actionIds = null;
	/**
	 * Built on the first call and then returned as the same array every time, so all callers share
	 * it and a change to its elements is seen everywhere.
	 */
	public static String[] getRealTimeReportingAction()
	{
		
		if(actionIds == null )
		{
			actionIds = new String[]{
									StatisticsConstant.START_APP_ACTION_H, // 启动
									StatisticsConstant.CLICK_CHANNEL_ACTION_I,      // 点击频道
									StatisticsConstant.CLICK_FLOATWINDOWN_ACTION_J, // 点击悬浮窗
		    						/*group start */             
									StatisticsConstant.GROUP_P_CLICK_GROUP_ACTION_1902,
									StatisticsConstant.ACTION_1899,
									"7914",
		    						"7915",
		    						/*floatwindow start*/ 
									StatisticsConstant.FLOATWINDOW_P_CLICKER_4503,
									StatisticsConstant.ACTION_1934,
		    			};
		}
		
		return actionIds;
	}
	
	/**
	 * The short form passes AppDefine.NA as both the action objective and the action result.
	 */
	public static void statisticsDataHelper(Context mContext, String fc, String fcd, String subpage, String subaction, String tt,
			String h5_subaction) {
		statisticsDataHelper(mContext,fc,fcd,subpage,subaction,tt,h5_subaction,AppDefine.NA,AppDefine.NA);
	}

	public static void statisticsDataHelper(Context mContext ,String fc, String fcd,String subpage,String subaction, String tt,
			String h5_subaction, String ac, String sc) {			
		// Holding the application context keeps the queued work and callbacks below from retaining
		// the caller's context.
		final Context context = mContext.getApplicationContext();
		// The toast shows only when both the view-data toast switch and the debug switch are on.
		if (AppDefine.APP_VIEW_DATA_TOAST_SWITCH && AppDefine.APP_DEBUG_SWITCH)
			showToast(context,fc,fcd,subpage,subaction,tt,h5_subaction);

		addStatisBean(context, fc,fcd,subpage,subaction,tt, h5_subaction, ac, sc);
		fiveMinuteActive(context);
		if (!TextUtils.isEmpty(fc) && !AppDefine.NA.equals(fc))
			WeLog.write("pageId: " + fc, "Statics");
		
		// fcd is the action id, and only ids in the real-time list trigger the real-time report
		// broadcast.
		if(isTimeReportingAction(fcd))
		{
			// The broadcast goes through MsgUtils.doWithMinTime with a 1500 ms value. When it
			// arrives, the statistics service uploads the stored real-time rows.
			MsgUtils.doWithMinTime(System.currentTimeMillis(), 1500, new IExpectTimeCallBack() {
				@Override
				public void callBack() {
					context.getApplicationContext().sendBroadcast(
							new Intent("com.oblalio.groupdefine_broadcast_report_real_time_data_action"));
				}
			});
		}
	}
	
	/**
	 * 5分钟激活统计
	 * @param context
	 */
	private static final String FIVE_ACTIVE_PRE = "five_active";
	/**
	 * 5 × 60 × 1000 = 300,000 ms.
	 */
	private static final long TIME_STEP = 5 * 60 * 1000L;
	private static boolean isFiveActive = false;

	private static void fiveMinuteActive(final Context context) {
		if (context != null) {
			String userid = DataUtils.getUserId(context);
			// A null, empty or "na" user id is sent as "0".
			if (userid == null || userid.equals("na") || TextUtils.isEmpty(userid))
				userid = "0";
			// Stored server time of the last successful active post; an empty or unparsable value
			// leaves lastTime at 0, so a post is due.
			String sTime = c_preference.get(context, FIVE_ACTIVE_PRE);
			long lastTime = 0;
			if (!TextUtils.isEmpty(sTime)) {
				try {
					lastTime = Long.valueOf(sTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			final long time = ServerTimeHelper.getInstance(context.getApplicationContext()).getServerTimeInMillis();
			// For example, with lastTime 1,000,000 and server time 1,300,001, the difference of
			// 300,001 exceeds 300,000 and a post is made. A difference of exactly 300,000 does not
			// post.
			if ((time - lastTime) > TIME_STEP) {
				String url = HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_800, HttpUtil.HTTP_VCM_USER_ACTIVE);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("userid", userid);
				params.put("imei", DataUtils.getImei(context));
				params.put("did", DataUtils.getDid(context));
				// Stops a second request while one is in flight; both callbacks clear the flag.
				if (!isFiveActive) {
					isFiveActive = true;
					HttpExecutor.httpsPost(null, url, params, new i_http_client_post_ok() {
						@Override
						public void hcpo_ok(String str_ok) {
							isFiveActive = false;
							if (!TextUtils.isEmpty(str_ok)) {
								if (context != null) {
									try {
										// Only status 0 saves the time. An empty reply, a missing
										// status (read as -1), any other status or bad JSON leaves
										// the stored time as it was, so the next call tries again.
										int status = new JSONObject(str_ok).optInt("status", -1);
										if (status == 0) {
											// Saves the server time captured before the request,
											// not the time the reply arrived.
											c_preference.set(context, FIVE_ACTIVE_PRE, time + "");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								return;
							}
						}

						@Override
						public void hcpo_error() {
							isFiveActive = false;
						}
					});
				}

			}

		}

	}

	private static void addStatisBean(final Context context,final String fc,final String fcd,final String subpage,final String subaction, final String tt,
			final String h5_subaction, final String ACTION_OBJECTIVE, final String ACTION_RESULT) 
	{
		// The bean is built and inserted on ThreadPool's single-thread pool, off the caller's
		// thread.
		ThreadPool.getSingleThreadPool().execute(new Runnable() 
		{	
			@Override
			public void run() 
			{
				StatisticsBean bean = new StatisticsBean();
				bean.setTime(DataUtils.getReportTime(context));
				bean.setRegditTime(DataUtils.getRegitTime(context));
				bean.setUserLevel(DataUtils.getUserLevel(context));
				bean.setDID(DataUtils.getDid(context));
				bean.setEquipmentId(DataUtils.getEquipmentId(context));
				bean.setUserId(DataUtils.getUserId(context));
				bean.setOsType(DataUtils.getOsType(context));
				bean.setOsVersion(DataUtils.getOsVersion(context));
				// Empty action or page ids are stored as AppDefine.NA; the other strings are
				// stored as passed.
				bean.setActionId(TextUtils.isEmpty(fcd)?AppDefine.NA:fcd);
				bean.setPageId(TextUtils.isEmpty(fc)?AppDefine.NA:fc);
				bean.setActionObjective(ACTION_OBJECTIVE);
				bean.setActionResult(ACTION_RESULT);
				bean.setAppVersion(DataUtils.getVersionName());
				bean.setAppChannelId(DataUtils.getAppChannelId(context));
				String netType = DataUtils.getNetType(context);
				// A net type of "2" is replaced by the value of getMobileType.
				if ("2".equals(netType)) {
					netType = DataUtils.getMobileType(context);
				}
				bean.setNetType(netType);
				bean.setPhoneNum(DataUtils.getPhoneNum(context));
				// Stored as true only when getIs5Mao returns "1".
				bean.setIs5Mao(DataUtils.getIs5Mao(context).equals("1") ? true : false);
				bean.setImei(DataUtils.getImei(context));
				bean.setMac(DataUtils.getMac(context));
				bean.setH5Id(h5_subaction);
				bean.setTeamTrack(tt);
				bean.setSubPage(subpage);
				bean.setSubAction(subaction);
				getStatisDBHelplerImp().insertOneStatistics(context, bean);
			}
		
		});
	} 

	private static StatisticsDBHelplerImpl getStatisDBHelplerImp() {
		if (statisDBHelplerImp == null)
			statisDBHelplerImp = new StatisticsDBHelplerImpl();
		return statisDBHelplerImp;
	}

	private static void showToast(final Context context,final String fc,final String fcd,final String subpage,final String subaction, final String tt, final String h5_subaction) {
		
		// Created once with the first context it receives and reused for later calls.
		if (statisticsToastView == null)
			statisticsToastView = new StatisticsToastView(context);
		if (statisticsToastView != null)
			statisticsToastView.setDate(context,fc,fcd,subpage,subaction, tt, h5_subaction);
	}
	
	
   public static boolean isTimeReportingAction(String actionId)
   {
	   // A linear scan that does not stop at the first match; the result is the same either way. A
	   // null actionId never matches, because equals(null) returns false.
	   boolean isTimeReporting = false;
	   String [] array = getRealTimeReportingAction();
	   if(array != null && array.length > 0 )
	   {
		   for(int i = 0 ;i< array.length;i++)
		   {
			   if(array[i].equals(actionId))
				   isTimeReporting = true;
		   }
	   }
	   return isTimeReporting;
   }
	
	
}
