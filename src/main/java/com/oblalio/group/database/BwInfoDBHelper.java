/*
 * Stores and reads per-channel rows of BwInfoBean.TABLE_NAME in the shared SqlHelper database.
 * Rows are keyed by channel id and an int pattern, plus a user id for full bean rows.
 * saveChannelBwInfo checks isChannelBwInfo with all three keys, then inserts or updates.
 * saveChannelBwInfoGuide does the same upsert keyed only on channel and pattern. getGuidStr and
 * getAllChannelBwInfo read rows back through BwInfoBean.fromDatabase, and deleteAllChannelBwInfo
 * clears every pattern of one channel. Every method is static synchronized, so all share the class
 * lock and a save's check-then-write cannot interleave with another call into this class.
 */
package com.oblalio.group.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.group.bean.BwInfoBean;

import java.util.ArrayList;
import java.util.List;

public class BwInfoDBHelper {
	
	/** 维界使用的 */
	public static synchronized void saveChannelBwInfo(Context context,BwInfoBean channelInfo, String channelId,int pattern) {
		// A null bean or context is ignored without any signal to the caller.
		if(channelInfo==null || context==null){
			return ;
		}
		// The user id comes from channelInfo.getSimpleBean(), so that nested bean must be set. The
		// lookup uses the same channel, user and pattern that updateChannelBwInfo matches, so an
		// existing row is overwritten rather than duplicated.
		boolean bExist = isChannelBwInfo(context,channelId,channelInfo.getSimpleBean().getUserId(), pattern);
		if(!bExist){
			addChannelBwInfo(context,channelInfo,channelId, pattern);
		}else{
			updateChannelBwInfo(context,channelInfo,channelId, pattern);
		}
	}
	
	/**
	 * 保存指南，如游戏指南
	 * @param context
	 * @param guidStr
	 * @param channelId
	 * @param pattern
	 */
	public static synchronized void saveChannelBwInfoGuide(Context context,String guidStr, String channelId,int pattern) {
		if(context==null){
			return ;
		}
		// The row carries only channel, pattern and the guide text in the SINGLE column. Other
		// columns keep their defaults on insert and are left untouched on update.
		ContentValues value=new ContentValues();
		value.put(BwInfoBean.CHANNELID, channelId);
		value.put(BwInfoBean.SINGLE, guidStr);
		value.put(BwInfoBean.PATTERN, pattern);
		if(!isChannelBwInfo(context, channelId, pattern)){
			SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
			db.insert(BwInfoBean.TABLE_NAME, null, value);
		}else{
			SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
			// This update matches every row for the channel and pattern, whatever its user column
			// holds, so rows written by saveChannelBwInfo for the same pair get these values too.
			db.update(BwInfoBean.TABLE_NAME, value, BwInfoBean.CHANNELID + "=?  and " + BwInfoBean.PATTERN + "=?", new String[]{channelId,String.valueOf(pattern)});
		}
		
	}
	
	/**
	 * Returns true when at least one row matches channel, user and pattern. An exception while
	 * counting is printed and the result stays false.
	 */
	public static synchronized boolean isChannelBwInfo(Context context, String channelId, String user_id,int pattern) {
		boolean bflag = false;
		SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
		
		Cursor cursor = db.query(BwInfoBean.TABLE_NAME, null, BwInfoBean.CHANNELID
				+ "=?  and  " + BwInfoBean.USERID + "=? and  " + BwInfoBean.PATTERN + "=?", new String[] { channelId, user_id,String.valueOf(pattern) }, null,
				null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				bflag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		
		return bflag;
	}
	
	/**
	 * Same check as the overload above without the user column, so a row of any user under this
	 * channel and pattern counts as existing.
	 */
	public static synchronized boolean isChannelBwInfo(Context context, String channelId, int pattern) {
		boolean bflag = false;
		SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
		
		Cursor cursor = db.query(BwInfoBean.TABLE_NAME, null, BwInfoBean.CHANNELID
				+ "=?  and  " + BwInfoBean.PATTERN + "=?", new String[] { channelId,String.valueOf(pattern) }, null,
				null, null);
		
		try {
			if (cursor != null && cursor.getCount() > 0) {
				bflag = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		
		return bflag;
	}

	public static synchronized void addChannelBwInfo(Context context, BwInfoBean channelInfo,String channelId, int pattern) {
		try {
			// When toContentValues returns null, nothing is written. Exceptions are printed and
			// swallowed, so callers get no failure signal.
			ContentValues value = BwInfoBean.toContentValues(context,channelInfo,channelId, pattern);
			if(value!=null){
				SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
				db.insert(BwInfoBean.TABLE_NAME, null, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**更新维界信息*/
	public static synchronized void updateChannelBwInfo(Context context,BwInfoBean channelInfo,String channelId, int pattern) {
		try {
			ContentValues value = BwInfoBean.toContentValues(context,channelInfo,channelId, pattern);
			if(value!=null){
				SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
				// Rows are matched on channel, the bean's user id and pattern, the same key
				// saveChannelBwInfo checked before choosing this path.
				db.update(BwInfoBean.TABLE_NAME, value, BwInfoBean.CHANNELID
						+ "=? and  " + BwInfoBean.USERID + "=? and "+BwInfoBean.PATTERN+"=?",
						new String[] { channelId,channelInfo.getSimpleBean().getUserId(), String.valueOf(pattern) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized void deleteAllChannelBwInfo(Context context,String channelId) {
		// A null context or an empty or null channel id returns before any statement runs.
		if(context==null || TextUtils.isEmpty(channelId))return;
		try {
			String sql = "delete from " + BwInfoBean.TABLE_NAME + " where "
					+ BwInfoBean.CHANNELID + "=?";
			SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
			db.execSQL(sql, new String[] { channelId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 查询：查询指南内容 */
	public static synchronized String getGuidStr(Context context,
			String channelId,int pattern) {
		Cursor cur = null;
		// Returned unchanged when no row matches or the read throws.
		String guideStr = "";
		
		try {
			String sql = "select * from " + BwInfoBean.TABLE_NAME + "  where "
					+ BwInfoBean.CHANNELID + "=? and  " + BwInfoBean.PATTERN
					+ "=?  ";
			SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
			cur = db.rawQuery(sql, new String[] { channelId,
					String.valueOf(pattern) });
			// Only the first matching row is read. If several users have rows under this channel
			// and pattern, there is no ORDER BY to decide which comes first.
			if (cur != null && cur.moveToFirst()) {
				BwInfoBean bean = BwInfoBean.fromDatabase(cur, channelId);
				guideStr = bean.getSimpleBean().getSign();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			if (cur != null) {
				cur.close(); 
			}
		}
		return guideStr;

	}
/** 查询：查询所有的维界信息 */
	public static synchronized List<BwInfoBean> getAllChannelBwInfo(
			Context context,  String channelId,int pattern) {
		Cursor cur = null;
		List<BwInfoBean> list = new ArrayList<BwInfoBean>();
		try {
			String sql = "select * from " + BwInfoBean.TABLE_NAME + "  where "
					+ BwInfoBean.CHANNELID + "=? and  " + BwInfoBean.PATTERN
					+ "=?   ";
			SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
			cur = db.rawQuery(sql, new String[] { channelId,
					String.valueOf(pattern) });
			// Each row is converted with fromDatabase and stamped with the requested pattern
			// through setType. An empty result or an exception returns the list as filled so far,
			// never null.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				BwInfoBean bean;
				do {
					bean = BwInfoBean.fromDatabase(cur, channelId);
					bean.setType(pattern);
					list.add(bean);
				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			if (cur != null) {
				cur.close(); 
			}
		}
		return list;

	}

}
