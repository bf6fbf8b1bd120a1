/*
 * Keeps one running total per userId in the collectStrategyCount table. saveStrategyCount sets the
 * total outright, while the two Statu methods step it by one in SQL. Both decide between insert
 * and update by first calling isStrategyCount. Every method is static synchronized on this class,
 * so these check-then-write sequences do not interleave with each other.
 */
package com.oblalio.strategy.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;

public class StrategyCountDbUtil {
	
	private final static String TABLE_NAME = "collectStrategyCount";

	public synchronized static void saveStrategyCount(Context con, String userId,int totalCount) {
		if(con == null) return;
		// With an empty userId, isStrategyCount reports false, so this path inserts a new row
		// instead of updating.
		if (isStrategyCount(con,userId)) {
			updateStrategyCount(con,userId,totalCount);
		} else {
			addStrategyCount(con,userId,totalCount);
		}
	}
	
	public synchronized static void addStrategyCount(Context con,String userId,int totalCount) {
		try {
			SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("strategyCount", totalCount);

			_db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Changes only strategyCount. A user without a row is left without one.
	 */
	public synchronized static void updateStrategyCount(Context con,String userId,int totalCount){
		
		if(con == null) return;
		
		try {
			SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("strategyCount", totalCount);

			String strWhere = "userId=?";
			String[] whereValues = new String[] { userId };
			_db.update(TABLE_NAME, values, strWhere, whereValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized static void updateStrategyStatuReduce(Context con,String userId){
		// Does nothing when the user has no row. The SQL subtracts with no lower bound, so a
		// stored 0 becomes -1.
		if(con == null || !isStrategyCount(con,userId)) return;
		if(TextUtils.isEmpty(userId)) return;
		String sql = "update  collectStrategyCount  set  strategyCount=strategyCount-1 where  userId=?";
		try {
			SqlHelper.db_create(con).getWritableDatabase().execSQL(sql, new Object[]{userId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public synchronized static void updateStrategyStatuAdd(Context con,String userId){
		
		if(con == null) return;
		
		// A missing row is created with a count of 1 rather than incremented. An empty userId also
		// reads as missing, so it takes the insert branch too.
		if(isStrategyCount(con,userId)){
			if(TextUtils.isEmpty(userId)) return;
			String sql = "update  collectStrategyCount  set  strategyCount=strategyCount+1 where  userId=?";
			try {
				SqlHelper.db_create(con).getWritableDatabase().execSQL(sql, new Object[]{userId});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			addStrategyCount(con, userId,1);
		}
	}

	public synchronized static void deleteStrategyCount(Context con,String userId) {
		if(TextUtils.isEmpty(userId)){
			return;
		}
		try {
			SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
			String strWhere = "userId=?";
			_db.delete(TABLE_NAME, strWhere,new String[]{userId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when at least one row has this userId. A null context, an empty userId or a query error
	 * all give false.
	 */
	public synchronized static boolean isStrategyCount(Context con,String userId) {
		if(con ==null) return false;
		
		if(TextUtils.isEmpty(userId)){
			return false;
		}
		
		boolean b_flag = false;
		String sql = "select userId from collectStrategyCount where userId=?";
		Cursor cursor = null;
		try {
			cursor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql,new String[]{userId});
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
}
