/*
 * Keeps the channelRelation table, one row per channelId and userId pair, holding a status, an
 * unread count and optionally an add date. The saveChannelRelation overloads work as an upsert:
 * they check isChannelRelationExist and then call the matching update or add method under the
 * class lock, so the check and the write are not interleaved with the other synchronized methods
 * here. Adds and updates go through the writable database from SqlHelper.db_create, while deletes
 * pass raw SQL to SqlHelper.db_exec.
 */
package com.oblalio.channel.subscribe.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;

public class ChannelRelatDbUtil {

	/**
	 * On an existing row only unReadNumbers is rewritten, so statue is stored only when the row is
	 * first inserted. A null context returns without writing anything.
	 */
	public static synchronized void saveChannelRelation(Context con, String userId, int statue, String channelId, int unReadNumber) {
		if (con == null) {
			return;
		}

		// An empty channelId makes the lookup return false, so this path inserts a new row instead
		// of updating one.
		if (isChannelRelationExist(con, channelId, userId)) {
			UpdateChannelRelation(con, userId, channelId, unReadNumber);
		} else {
			addChannelRelation(con, userId, statue, channelId, unReadNumber);
		}
	}
	
	
	/**
	 * Same upsert as above, but addDate is written on both the insert and the update path.
	 */
	public static synchronized void saveChannelRelation(Context con, String userId, int statue, String channelId, int unReadNumber, String addDate) {
		if (con == null) {
			return;
		}

		if (isChannelRelationExist(con, channelId, userId)) {
			UpdateChannelRelation(con, userId, channelId, unReadNumber, addDate);
		} else {
			addChannelRelation(con, userId, statue, channelId, unReadNumber, addDate);
		}
	}
	
	public static void addChannelRelation(Context con, String userId, int statue, String channelId, int unReadNumber, String addDate) {
		ContentValues values = new ContentValues();
		values.put("channelId", channelId);
		values.put("userId", userId);
		values.put("statue", statue);
		values.put("unReadNumbers", unReadNumber);
		values.put("addDate", addDate);

		SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
		// When this thread already holds the database lock, for example inside a transaction
		// opened by a caller, the insert runs directly in that context instead of starting its own
		// transaction.
		if (db.isDbLockedByCurrentThread()) {
			synchronized (db) {
				db.insert("channelRelation", null, values);
			}
		} else {
			// Otherwise the insert gets its own transaction. The finally block ends it even if
			// insert throws, and it commits only when setTransactionSuccessful was reached.
			db.beginTransaction();
			try {
				db.insert("channelRelation", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	
	/**
	 * Same as the overload above, but addDate is left out of the inserted values.
	 */
	public static void addChannelRelation(Context con, String userId, int statue, String channelId, int unReadNumber) {
		ContentValues values = new ContentValues();
		values.put("channelId", channelId);
		values.put("userId", userId);
		values.put("statue", statue);
		values.put("unReadNumbers", unReadNumber);

		SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
		if (db.isDbLockedByCurrentThread()) {
			synchronized (db) {
				db.insert("channelRelation", null, values);
			}
		} else {
			db.beginTransaction();
			try {
				db.insert("channelRelation", null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	

	/**
	 * Rewrites unReadNumbers and addDate on the row matching both channelId and userId. If no row
	 * matches, nothing changes and no row is created. An empty channelId returns before the
	 * database is opened.
	 */
	public static void UpdateChannelRelation(Context con, String userId, String channelId, int unReadNumber, String addDate) {
		if (TextUtils.isEmpty(channelId)) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("unReadNumbers", unReadNumber);
		values.put("addDate", addDate);
		SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
		if (db.isDbLockedByCurrentThread()) {
			synchronized (db) {
				db.update("channelRelation",values,"channelId = ? and userId = ?",new String[]{channelId,userId});
			}
		} else {
			db.beginTransaction();
			try {
				db.update("channelRelation",values,"channelId = ? and userId = ?",new String[]{channelId,userId});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		
	}
	public static void UpdateChannelRelation(Context con, String userId, String channelId, int unReadNumber) {
		if (TextUtils.isEmpty(channelId)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("unReadNumbers", unReadNumber);
		SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
		if (db.isDbLockedByCurrentThread()) {
			synchronized (db) {
				db.update("channelRelation",values,"channelId = ? and userId = ?",new String[]{channelId,userId});
			}
		} else {
			db.beginTransaction();
			try {
				db.update("channelRelation",values,"channelId = ? and userId = ?",new String[]{channelId,userId});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		
	}
	


	/**
	 * Removes every channel relation of one user. An empty userId returns without running SQL.
	 */
	public static synchronized void dUserChannelRealtion(Context con, String userId) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}

		// single quotes are doubled so the value stays inside the SQL string literal
		String sql = "delete from channelRelation  where    userId='" + userId.replace("'", "''") + "'";
		SqlHelper.db_exec(con, sql);
	}

	

	/**
	 * Removes the one relation for a channel and user. String.valueOf turns a null userId into the
	 * text null, so the delete then matches only rows whose userId is that text.
	 */
	public static synchronized void deleteChannelRelation(Context con, String channelId, String userId) {
		if (TextUtils.isEmpty(channelId)) {
			return;
		}

		// single quotes are doubled so the values stay inside the SQL string literals
		String sql = "delete from channelRelation  where  channelId='" + channelId.replace("'", "''") + "' and  userId='"
				+ String.valueOf(userId).replace("'", "''") + "'";
		SqlHelper.db_exec(con, sql);
	}

	/**
	 * Clears the table for every user and channel.
	 */
	public static synchronized void deleteChannelRelation(Context con) {
		String sql = "delete from channelRelation";
		SqlHelper.db_exec(con, sql);
	}

	/**
	 * Runs a parameterised query on the readable database and returns true when at least one row
	 * matches. A null context, an empty channelId or an exception while reading the count all give
	 * false.
	 */
	public static synchronized boolean isChannelRelationExist(Context con, String channelId, String userId) {
		if (con == null) {
			return false;
		}
		boolean b_flag = false;
		if (TextUtils.isEmpty(channelId)) {
			return false;
		}
		String sql = "select * from channelRelation where channelId=?  and  userId=?";
		SQLiteDatabase database = SqlHelper.db_create(con).getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { channelId, userId });
		
		try {
			if (cursor != null && cursor.getCount() > 0) {
				b_flag = true;
			} else {
				b_flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return b_flag;
	}
}
