/*
 * Keeps one JSON string per post uuid in the "topicDetailJump" table, through a single shared
 * instance created lazily by getIntance. saveData is the usual entry point: it calls checkIsExist
 * and then either updataData or installData, so one uuid keeps one row. queryData reads the stored
 * string back and deleteData removes it. All instance methods are synchronized on the shared
 * instance, so the check and the write in saveData are not interleaved with other calls on it.
 */
package com.oblalio.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;

/**
 * 记录显示详情中是否跳转的数据库操作类
 */
public class TopicDetailJumpDBHelper {

	/**
	 * checkIsExist spells this table name out in its raw SQL, so a rename must change both places.
	 */
	public static final String TABNAME = "topicDetailJump";
	/**
	 * Volatile so that the double-checked locking in getIntance never hands out a half-constructed
	 * instance to another thread.
	 */
	public static volatile TopicDetailJumpDBHelper dbHelper;

	/**
	 * The outer null check skips locking once the instance exists; the inner check stops two
	 * threads that both passed the first check from creating two instances.
	 */
	public static TopicDetailJumpDBHelper getIntance() {
		if (dbHelper == null) {
			synchronized (TopicDetailJumpDBHelper.class) {
				if (dbHelper == null) {
					dbHelper = new TopicDetailJumpDBHelper();
				}
			}
		}

		return dbHelper;
	}
	
	/**
	 * 保存数据 , 如果存在就更新数据 
	 * @param ctx
	 * @param uuid
	 * @param contentStr
	 */
	public synchronized void saveData(Context ctx, String uuid, String contentStr) {

		// A null context or an empty content string writes nothing, so an existing row keeps its
		// old value rather than being blanked.
		if (ctx == null || TextUtils.isEmpty(contentStr)) {
			return;
		}
		// checkIsExist returns false when its query throws, so in that case this falls through to
		// an insert.
		if (checkIsExist(ctx, uuid)) {
			updataData(ctx, uuid , contentStr);
		} else {
			installData(ctx,uuid , contentStr);
		}
	}

	/**
	 * 安装帖子详情是否做了跳转处理
	 * @param ctx
	 * @param uuid 帖子id
	 * @param contentStr json字符串
	 */
	public synchronized void installData(Context ctx , String uuid , String contentStr) {

		SqlHelper sq = SqlHelper.db_create(ctx);
		SQLiteDatabase db = sq.getWritableDatabase();
		ContentValues cv = toContentValues(uuid, contentStr);
		db.insert(TABNAME, null, cv);
	}

	/**
	 * 更新帖子详情是否做了跳转处理
	 * @param ctx
	 * @param uuid 帖子id
	 * @param contentStr json字符串
	 */
	public synchronized void updataData(Context ctx, String uuid, String contentStr) {

		SqlHelper sq = SqlHelper.db_create(ctx);
		SQLiteDatabase db = sq.getWritableDatabase();
		ContentValues cv = toContentValues(uuid, contentStr);
		// Every row whose uuid matches is overwritten; the uuid column is rewritten with the same
		// value.
		db.update(TABNAME, cv, "uuid = ?", new String[] { uuid });
	}

	/*
	 * 查询帖子的是否做了处理
	 */
	public synchronized String queryData(Context ctx, String uuid) {
		if (ctx == null) {
			return null;
		}
		// An empty string means no row was found, while null means no context was given; callers
		// can tell these apart.
		String returnStr = "";
		SqlHelper sq = SqlHelper.db_create(ctx.getApplicationContext());
		SQLiteDatabase db = sq.getReadableDatabase();
		Cursor cursor = db.query(TABNAME, null , "uuid = ?", new String[] { uuid }, null, null, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first matching row is read if several exist.
					returnStr = cursor.getString(cursor.getColumnIndex("contentStr"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	    return returnStr;
	}
	
	/*
	 * 删除帖子的是否做了处理
	 */
	public synchronized void deleteData(Context ctx, String uuid) {
		if (ctx == null) {
			return;
		}
		SqlHelper sq = SqlHelper.db_create(ctx);
		SQLiteDatabase db = sq.getWritableDatabase();
		// Deletes every row with this uuid; a uuid with no row is a no-op.
		db.delete(TABNAME, "uuid = ?", new String[] { uuid });
	}

	/**
	 * 查询表中是否存在此条记录
	 * 
	 * @param ctx
	 * @param uuid
	 * @return true 代表查询到了信息   false  代表未查到信息
	 */
	public synchronized boolean checkIsExist(Context ctx, String uuid) {
		boolean isExist = false;
		Cursor cursor = null;
		String sql = "select * from topicDetailJump where uuid = ? ";
		try {
			SqlHelper sq = SqlHelper.db_create(ctx);
			SQLiteDatabase db = sq.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { uuid });
			// A count above zero means at least one row exists.
			if (cursor != null && cursor.getCount() > 0) {
				isExist = true;
			} else {
				isExist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}


	/**
	 * The column names here must match those read in queryData and matched in the uuid where
	 * clauses.
	 */
	private ContentValues toContentValues(String uuid, String contentStr) {

		ContentValues cv = new ContentValues();
		cv.put("uuid", uuid);
		cv.put("contentStr", contentStr);
		return cv;
	}

}
