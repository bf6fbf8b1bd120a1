/*
 * Records, per user, which strategy URLs have been collected, in the collectStrategyStatus table
 * with one row per userId and strategy_url. saveStrategyStatus reads that key from the bean
 * itself, asks isStrategyStatus whether the row exists, then calls updateStrategyStatus or
 * addStrategyStatus; listStrategyStatus does this for each list item. getStrategyStatusList reads
 * one user's rows in one channel back into StrategyStatusBean objects. Unlike collectStrategyInfo,
 * titles here are stored without conversion.
 */
package com.oblalio.strategy.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.strategy.bean.StrategyStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏攻略
 */
public class StrategyStatusDbUtil {
	
	private final static String TABLE_NAME = "collectStrategyStatus";
	
	/**
	 * Update and delete share this clause, so both match the same key. isStrategyStatus spells out
	 * the same condition in its own SQL.
	 */
	private final static String WHERECLAUSE="userId=?  and  strategy_url=?";

	public synchronized static void saveStrategyStatus(Context con,StrategyStatusBean bean) {
		if (con == null)
			return;
		
		// An empty userId makes isStrategyStatus return false, so such a bean is inserted.
		if (isStrategyStatus(con,bean.getUserId(),bean.getStrategy_Url())) {
			updateStrategyStatus(con,bean);
		} else {
			addStrategyStatus(con,bean);
		}
	}
	
	/**
	 * Saves items one at a time, each with its own existence query and write, outside any
	 * transaction. A null item throws and stops the loop.
	 */
	public synchronized static void listStrategyStatus(Context con,List<StrategyStatusBean>list) {
		if (con == null || list==null || list.size()<=0)
			return;
		
		for(int i=0;i<list.size();i++){
			saveStrategyStatus(con,list.get(i));
		}
	}
	
	public synchronized static void addStrategyStatus(Context con,StrategyStatusBean bean) {
    
		try {
			SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", bean.getUserId());
			values.put("channelId", bean.getChannelId());
			values.put("strategy_id", bean.getStrategy_Id());
			values.put("strategy_url", bean.getStrategy_Url());
			values.put("strategy_title", bean.getStrategy_Title());
			values.put("strategy_type", bean.getStrategy_Type());
			// The key columns come from the bean, so the userId written is the bean's own, not a
			// separate parameter.
			_db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public synchronized static void updateStrategyStatus(Context con,StrategyStatusBean bean){
		
		try {
			SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", bean.getUserId());
			values.put("channelId", bean.getChannelId());
			values.put("strategy_id", bean.getStrategy_Id());
			values.put("strategy_url", bean.getStrategy_Url());
			values.put("strategy_title", bean.getStrategy_Title());
			values.put("strategy_type", bean.getStrategy_Type());
			// Rewrites the key columns with the same values they are matched on. When no row
			// matches, nothing changes.
			_db.update(TABLE_NAME, values, WHERECLAUSE, new String[] { bean.getUserId(),bean.getStrategy_Url()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * There is no empty-userId guard here, unlike the other deletes. An empty userId still runs
	 * the delete and removes a row stored under that empty userId and URL. Errors are printed and
	 * swallowed.
	 */
	public synchronized static void deleteStrategyStatus(Context con, String userId,String stragtegy_url) {
		try {
			SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
			_db.delete(TABLE_NAME, WHERECLAUSE,new String[]{userId,stragtegy_url});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the cursor's count matters. False is also returned for a null context, an empty userId
	 * or any query error.
	 */
	public synchronized static boolean isStrategyStatus(Context con,String userId, String strategy_Url) {
		if (con == null)
			return false;

		if (TextUtils.isEmpty(userId))
			return false;

		boolean b_flag = false;
		String sql = "select userId from collectStrategyStatus where userId=? and strategy_url=?";
		Cursor cursor = null;
		try {
			cursor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql,new String[]{userId,strategy_Url});
			if (cursor != null && cursor.getCount() > 0) {
				b_flag = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return b_flag;
	}

	/**
	 * 获取列表
	 * @param con
	 * @param userId
	 * @param channelId
	 * @return
	 */
	public synchronized static List<StrategyStatusBean> getStrategyStatusList(Context con, String userId,String channelId) {
	
		StrategyStatusBean bean = null;
		List<StrategyStatusBean> list_bean = new ArrayList<StrategyStatusBean>();

		String sql = "select * from collectStrategyStatus   where  userId=? and channelId=?";
		// There is no ORDER BY, so rows come back in SQLite's own order. An unknown user or
		// channel gives an empty list. The query runs outside the try, so an error opening it
		// reaches the caller.
		Cursor rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[]{userId,channelId});
		try {
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				do {
					// Unlike CollectStrategyInfoDbUtil.cursorToBean, this mapping also copies
					// userId into the bean.
					bean = new StrategyStatusBean();
					
					bean.setUserId(rs.getString(rs.getColumnIndex("userId")));
					bean.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
					bean.setStrategy_Id(rs.getString(rs.getColumnIndex("strategy_id")));
					bean.setStrategy_Url(rs.getString(rs.getColumnIndex("strategy_url")));
					bean.setStrategy_Title(rs.getString(rs.getColumnIndex("strategy_title")));
					bean.setStrategy_Type(rs.getString(rs.getColumnIndex("strategy_type")));
					
					list_bean.add(bean);
					
				} while (rs.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				rs.close();
		}

		return list_bean;
	}

	
}
