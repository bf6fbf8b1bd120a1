/*
 * Declares the storage contract for NewStatisticsBean records: listing, fetching one and deleting
 * by user id, inserting with an int type, updating from a bean, a boolean check taking a type, and
 * a range delete taking two time strings. Every call takes a Context.
 */
package com.oblalio.comm.statistics.db;

import android.content.Context;

import com.oblalio.comm.statistics.bean.NewStatisticsBean;

import java.util.ArrayList;

public interface INewStatisticsDBHelper {
	
	public ArrayList<NewStatisticsBean> queryStatisticsList(Context mContext, String userId);
	
	public void insertOneNewStatistics(Context mContext, NewStatisticsBean newStatisticsBean, int type);

	public void deleteOneNewStatistics(Context mContext, String userId);
	
	public void updateOneNewStatistics(Context mContext, NewStatisticsBean newStatisticsBean);
	
	public NewStatisticsBean queryOneStatisticsData(Context mContext, String userId);
	
	public boolean isEndTime(Context mContext, int type);
	
	/**
	 * Bounds are passed as Strings, so the time format must match how records store their times.
	 */
	public void deleteNewStatisticsList(Context mContext, String starTime, String endTime);
	
}
