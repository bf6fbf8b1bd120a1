/*
 * Declares the storage contract for StatisticsBean records: single and batch insert and update,
 * delete by localId or by equipmentId, and lookups of one record by actionId or of lists filtered
 * by string arrays of conditions, page ids or action ids. Every call takes a Context, and list
 * results come back as ArrayList.
 */
package com.oblalio.comm.statistics.db;

import android.content.Context;

import com.oblalio.comm.statistics.bean.StatisticsBean;

import java.util.ArrayList;

public interface IStatisticsDBHelper {
	
	/**
	 * Takes the selection values as a String array, with no separate clause, so the meaning of
	 * each position is fixed by the implementation.
	 */
	public ArrayList<StatisticsBean> queryStatisticsList(Context mContext, String[] selcontList);
	
	public void insertOneStatistics(Context mContext, StatisticsBean statisticsBean);
	
	public void insertStatistcsList(Context mContext, ArrayList<StatisticsBean> list);
	
	/**
	 * The row to change is chosen by the actionId argument, apart from the bean, so the bean's own
	 * actionId need not match it.
	 */
	public void updateOneStatistics(Context mContext, String actionId, StatisticsBean statisticsBean);
	
	public void updateStatisticsList(Context mContext, ArrayList<StatisticsBean> list);
	
	public void deleteOneStatistics(Context mContext, String localId);
	
	/**
	 * Deletes by equipmentId, unlike deleteOneStatistics, which uses localId.
	 */
	public void deleteStatisticsList(Context mContext, String equipmentId);
	
	public StatisticsBean queryOneStatistics(Context mContext, String actionId);
	
	public ArrayList<StatisticsBean> queryStatisticsListByPageId(Context mContext, String[] pageIdList);
	
	public ArrayList<StatisticsBean> queryStatisticsListByActionId(Context mContext, String[] actionList);
	
	public boolean isExitData(Context mContext);
	
}
