/*
 * Stores a user's collected strategy entries in the SQLite table collectStrategyInfo, with one row
 * per userId and strategy_url pair, and reads them back as CollectInfoBean objects. The single-row
 * writers first ask isStrategyInfo whether that pair exists and then update or insert.
 * saveArrangement does the same split for a whole list and applies it inside one transaction using
 * precompiled statements. Title, channel name and tag pass through convert_string_2_db_string on
 * each write path that stores them, while reads return the stored text unchanged. Every public
 * method is static synchronized on this class, so calls through it run one at a time, and nested
 * calls re-enter the same lock.
 */
package com.oblalio.strategy.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.strategy.bean.CollectInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏攻略列表
 */
public class CollectStrategyInfoDbUtil {

	/**
	 * Only the ContentValues-based methods use this constant; the raw SQL strings spell the table
	 * name out themselves, so a rename must change both.
	 */
	private final static String TABLE_NAME = "collectStrategyInfo";

	/**
	 * Upsert keyed on userId plus the bean's strategy URL. With an empty userId, isStrategyInfo
	 * returns false, so the bean is inserted rather than updated. A null bean throws before any
	 * database access.
	 */
	public synchronized static void saveStrategyInfo(Context con, String userId, CollectInfoBean bean) {
		if (con == null)
			return;
		if (isStrategyInfo(con,userId, bean.getStrategyUrl())) {
			updateStrategyInfo(con,userId, bean);
		} else {
			addStrategyInfo(con,userId, bean);
		}
	}
	
	/**
	 * Each item goes through saveStrategyInfo on its own, so there is one existence query and one
	 * write per item and no shared transaction.
	 */
	public synchronized static void savelistStrategyInfo(Context con, String userId,  List<CollectInfoBean> list) {
		if (con == null || list == null || list.size() <= 0)
			return;

		for(int i=0;i<list.size();i++){
			saveStrategyInfo(con,userId,list.get(i));
		}
		
	}

	public synchronized static void addStrategyInfo(Context con,String userId, CollectInfoBean bean) {

		try {
			// Any exception, for example from a null bean, is printed and swallowed, so the caller
			// gets no signal that the row was not written.
			SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("channelId", bean.getChannelId());
			values.put("strategy_id", bean.getStrategyId());
			values.put("strategy_url", bean.getStrategyUrl());
			values.put("strategy_title", c_helper.c_fun.convert_string_2_db_string(bean.getStrategyTitle()));
			values.put("strategy_type", bean.getStrategyType());
			values.put("channelHeadUrl", bean.getChannelHeadUrl());
			values.put("channelName", c_helper.c_fun.convert_string_2_db_string(bean.getChannelName()));
			values.put("strategy_tag", c_helper.c_fun.convert_string_2_db_string(bean.getStrategyTag()));
			values.put("strategy_adate", bean.getStrategyDate());
			values.put("shareIconUrl", bean.getShareIconUrl());

			// The row id that insert returns is not used.
			_db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites every column of the row matching userId and the bean's URL, including those two key
	 * columns with the same values. If no row matches, nothing is written.
	 */
	public synchronized static void updateStrategyInfo(Context con,String userId, CollectInfoBean bean) {
		try {
			SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("channelId", bean.getChannelId());
			values.put("strategy_id", bean.getStrategyId());
			values.put("strategy_url", bean.getStrategyUrl());
			values.put("strategy_title", c_helper.c_fun.convert_string_2_db_string(bean.getStrategyTitle()));
			values.put("strategy_type", bean.getStrategyType());
			values.put("channelHeadUrl", bean.getChannelHeadUrl());
			values.put("channelName", c_helper.c_fun.convert_string_2_db_string(bean.getChannelName()));
			values.put("strategy_tag", c_helper.c_fun.convert_string_2_db_string(bean.getStrategyTag()));
			values.put("strategy_adate", bean.getStrategyDate());
			values.put("shareIconUrl", bean.getShareIconUrl());

			String strWhere = " userId=? and strategy_url=?";
			_db.update(TABLE_NAME, values, strWhere,new String[]{userId,bean.getStrategyUrl()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only the title. It returns early for an empty userId or when no matching row exists.
	 * Unlike the bean writers it has no try/catch, so database exceptions reach the caller.
	 */
	public synchronized static void updateStrategyInfoTitle(Context con, String userId,String strategy_url, String strategy_title) {
		if (TextUtils.isEmpty(userId))
			return;
		
		if (!isStrategyInfo(con,userId,strategy_url))
			return;
		
		
		SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("strategy_title", c_helper.c_fun.convert_string_2_db_string(strategy_title));

		String strWhere = " userId=? and strategy_url=?";
		_db.update(TABLE_NAME, values, strWhere,new String[]{userId,strategy_url});
	}

	/**
	 * Removes one collected entry. The empty-userId guard skips the database entirely, and
	 * exceptions are not caught here.
	 */
	public synchronized static void deleteStrategyInfo(Context con, String userId,String strategy_url) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}

		SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
		String strWhere = "userId=? and strategy_url=?";
		_db.delete(TABLE_NAME, strWhere,new String[]{userId,strategy_url});

	}
	

	/**
	 * Overload without a URL that removes every entry stored for the user.
	 */
	public synchronized static void deleteStrategyInfo(Context con, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}

		SQLiteDatabase _db = SqlHelper.db_create(con).getWritableDatabase();
		String strWhere = "userId=?";
		_db.delete(TABLE_NAME, strWhere,new String[]{userId});

	}

	/**
	 * Existence check shared by the save paths. Only the cursor's row count matters. It returns
	 * false for a null context, an empty userId or any query error, and closes the cursor in
	 * finally.
	 */
	public synchronized static boolean isStrategyInfo(Context con,String userId, String strategy_Url) {
		if (con == null)
			return false;

		if (TextUtils.isEmpty(userId))
			return false;

		boolean b_flag = false;
		String sql = "select userId from collectStrategyInfo where userId=? and strategy_url=?";
		Cursor cursor = null;
		try {
			// Android refuses to bind a null argument, so a null URL throws here; the exception is
			// caught and the method reports false.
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
	 * @return
	 */
	public synchronized static List<CollectInfoBean> getStrategyInfoList(Context con, String userId) {
		// Rows come back newest strategy_adate first. An empty result yields an empty list, never
		// null.
		CollectInfoBean bean = null;
		List<CollectInfoBean> list_bean = new ArrayList<CollectInfoBean>();

		String sql = "select * from collectStrategyInfo   where  userId=?  order by strategy_adate desc";
		sql = String.format(sql, userId);

		// The query runs outside the try, so a failure to open or run it propagates to the caller.
		// Errors while reading rows are printed, and the rows collected so far are returned.
		Cursor rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[]{userId});
		try {
			if (rs != null && rs.getCount() > 0) {
				// The cursor starts before the first row, so moveToFirst is needed before the
				// do-while. The getCount check guarantees there is at least one row.
				rs.moveToFirst();
				do {
					bean = cursorToBean(rs);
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

	/**
	 * Looks up each column by name, so it works with select * whatever the column order. userId is
	 * not copied into the bean.
	 */
	private static CollectInfoBean cursorToBean(Cursor rs) {

		CollectInfoBean bean = new CollectInfoBean();
		
		bean.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
		bean.setChannelName(rs.getString(rs.getColumnIndex("channelName")));
		bean.setChannelHeadUrl(rs.getString(rs.getColumnIndex("channelHeadUrl")));
		
		bean.setStrategyId(rs.getString(rs.getColumnIndex("strategy_id")));
		bean.setStrategyUrl(rs.getString(rs.getColumnIndex("strategy_url")));
		bean.setStrategyTitle(rs.getString(rs.getColumnIndex("strategy_title")));
		bean.setStrategyType(rs.getString(rs.getColumnIndex("strategy_type")));
		bean.setStrategyTag(rs.getString(rs.getColumnIndex("strategy_tag")));
		bean.setStrategyDate(rs.getString(rs.getColumnIndex("strategy_adate")));
		
		bean.setShareIconUrl(rs.getString(rs.getColumnIndex("shareIconUrl")));
		
		return bean;
	}
	
	/**
	 * 攻略收藏排序，并更新到数据
	 * @param userId
	 * @param itemList
	 */
	public static synchronized void saveArrangement(Context context, String userId, List<CollectInfoBean> itemList) {

		// A null context or a null or empty list leaves the table unchanged.
		if (context == null || itemList==null || (itemList!=null && itemList.size()==0)) return;

		// 根据攻略url是否已存在区分插入和更新
		List<CollectInfoBean > beans_Update = new ArrayList<CollectInfoBean >();
		List<CollectInfoBean > beans_insert = new ArrayList<CollectInfoBean >();

		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		if (db != null) {
			SQLiteStatement statementUpdate = null;
			SQLiteStatement statementInsert = null;

			try {
				// The existence checks run before the transaction begins. They reuse
				// isStrategyInfo, which re-enters this class's lock and reads through SqlHelper's
				// readable database.
				for (CollectInfoBean collectInfo : itemList) {
					if (isStrategyInfo(context,userId, collectInfo.getStrategyUrl())) {
						beans_Update.add(collectInfo);
					} else {
						beans_insert.add(collectInfo);
					}
				}

				// Parameters 1 to 9 are the new column values, and 10 and 11 are the userId and
				// URL key. channelId is not in the SET list, so this path leaves a stored
				// channelId as it was, whereas updateStrategyInfo rewrites it.
				String sqlUpdate = "update collectStrategyInfo set "
						+" strategy_id						    = ?, "
						+" strategy_url 						=?, "
						+" strategy_title						=?, "
						+" strategy_type						=?, "
						+" channelHeadUrl					    =?, "
						+" channelName						    =?, "
						+" strategy_tag						    =?, "
						+" strategy_adate						=?, "
						+" shareIconUrl					=?  "
						+" where userId 						= ?	  "
						+" and  strategy_url                 =?";
				
				// Column list and bind indices line up one to one: 1 is userId, 2 is channelId, 4
				// is strategy_url and 11 is shareIconUrl.
				String sqlInsert = " insert into collectStrategyInfo("
						+"userId 						,channelId 						,strategy_id 						,strategy_url						"
						+",strategy_title 						,strategy_type							,channelHeadUrl 						"
						+",channelName 						,strategy_tag 						,strategy_adate 						,shareIconUrl						)"
						+"values (?,?,?,?,?,?,?,?,?,?,?)";
				

				statementUpdate = db.compileStatement(sqlUpdate);
				statementInsert = db.compileStatement(sqlInsert);

				// All updates and then all inserts commit together. If any bind or execute throws,
				// endTransaction runs without setTransactionSuccessful and rolls the whole batch
				// back.
				db.beginTransaction();

				for (CollectInfoBean beanInfo : beans_Update) {
					// bindString throws on a null value, so a bean with any null bound field
					// aborts the whole batch through the catch below.
					statementUpdate.bindString(1, beanInfo.getStrategyId());
					statementUpdate.bindString(2, beanInfo.getStrategyUrl());
					statementUpdate.bindString(3, c_helper.c_fun.convert_string_2_db_string(beanInfo.getStrategyTitle()));
					statementUpdate.bindString(4, beanInfo.getStrategyType());
					statementUpdate.bindString(5, beanInfo.getChannelHeadUrl());
					statementUpdate.bindString(6, c_helper.c_fun.convert_string_2_db_string(beanInfo.getChannelName()));
					statementUpdate.bindString(7, c_helper.c_fun.convert_string_2_db_string(beanInfo.getStrategyTag()));
					// getStrategyInfoList orders by this date, descending, so the order the list
					// is read back in comes from the values bound here.
					statementUpdate.bindString(8, beanInfo.getStrategyDate());
					
					statementUpdate.bindString(9, beanInfo.getShareIconUrl());
					statementUpdate.bindString(10, userId);
					statementUpdate.bindString(11, beanInfo.getStrategyUrl());

					statementUpdate.executeInsert();
				}

				for (CollectInfoBean beanInsertInfo : beans_insert) {
					statementInsert.bindString(1, userId);
					statementInsert.bindString(2, beanInsertInfo.getChannelId());
					statementInsert.bindString(3, beanInsertInfo.getStrategyId());
					statementInsert.bindString(4, beanInsertInfo.getStrategyUrl());
					statementInsert.bindString(5, c_helper.c_fun.convert_string_2_db_string(beanInsertInfo.getStrategyTitle()));
					statementInsert.bindString(6, beanInsertInfo.getStrategyType());
					statementInsert.bindString(7, beanInsertInfo.getChannelHeadUrl());
					statementInsert.bindString(8, c_helper.c_fun.convert_string_2_db_string(beanInsertInfo.getChannelName()));
					statementInsert.bindString(9, c_helper.c_fun.convert_string_2_db_string(beanInsertInfo.getStrategyTag()));
					statementInsert.bindString(10, beanInsertInfo.getStrategyDate());
					statementInsert.bindString(11, beanInsertInfo.getShareIconUrl());
					

					statementInsert.executeInsert();
				}

				db.setTransactionSuccessful();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
				}
				if (statementInsert != null) {
					statementInsert.close();
				}
				if (statementUpdate != null) {
					statementUpdate.close();
				}
			}
		}

	}
	
	/**
	 * 根据关键字查询相应的攻略
	 * @param context 
	 * @param keyword 关键字
	 * @return
	 */
	public static synchronized List<CollectInfoBean> queryByKeyword(Context context,final String keyword){
		
		// Searches rows of every user, since neither query filters by userId. Title matches come
		// first, newest first. Tag matches follow, also newest first, except those already in the
		// list.
		List<CollectInfoBean> result = new ArrayList<CollectInfoBean>();
		Cursor cursorTitle = null;
		Cursor cursorTag =null;
		try{
			   String sql = "select * from [collectStrategyInfo] where strategy_title like ? order by strategy_adate DESC ";
			   // The keyword is wrapped as %keyword%, so a keyword matches anywhere in the text. A
			   // % or _ inside it acts as a LIKE wildcard, and a null keyword becomes the text
			   // "null". The match runs against the converted text stored by the writers.
			   String[] args = new String[]{"%"+keyword+"%"};
			   cursorTitle = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args); 
			 
			   if(cursorTitle!=null){
				   CollectInfoBean item = null;
				   while(cursorTitle.moveToNext()){
					   item = cursorToBean(cursorTitle);
					   if(item!=null){
						   result.add(item);
					   }
				   }
			   }
			
			   String sql1 = "select * from [collectStrategyInfo] where strategy_tag like ? order by strategy_adate DESC ";
			   cursorTag = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql1, args); 
			
			   if(cursorTitle!=null){
				   CollectInfoBean item = null;
				   while(cursorTag.moveToNext()){
					   item = cursorToBean(cursorTag);
					   // contains compares with CollectInfoBean.equals, so a row found by both
					   // title and tag is dropped only as far as that method treats the two beans
					   // as equal.
					   if(!result.contains(item)){
						   result.add(item);
					   }
				   }
			   }
			  
		}finally{
			// There is no catch, so exceptions propagate after both cursors are closed.
			if(cursorTitle!=null){
				cursorTitle.close();
			}
			if(cursorTag!=null){
				cursorTag.close();
			}
		  
		}
		return result;
	}
}
