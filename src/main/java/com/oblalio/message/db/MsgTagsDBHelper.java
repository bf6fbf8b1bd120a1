/*
 * Stores message tags in the msgTagsInfo table, keyed by message uuid, through a lazily created
 * shared instance. saveMessageTagsBeanList replaces tags per uuid. It first collects the distinct
 * uuids of incoming beans that already have rows, then, in one transaction, deletes those rows and
 * inserts every incoming bean. A message's old tags are therefore swapped for the new batch rather
 * than merged with it. getMessageTagsBeanList reads all tags of one uuid back into beans. Public
 * methods are synchronized on the instance, and the delete helpers run without catching
 * exceptions.
 */
package com.oblalio.message.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.message.bean.MessageTagsBean;

import java.util.ArrayList;
import java.util.List;

public class MsgTagsDBHelper {
	
	/**
	 * Set once by getIntance and reused afterwards.
	 */
	public static MsgTagsDBHelper dbHelper;

	/**
	 * Synchronized on the class, so two threads calling at the same time cannot create two
	 * instances.
	 */
	public static synchronized MsgTagsDBHelper getIntance() {
		if (dbHelper == null) {
			dbHelper = new MsgTagsDBHelper();
		}
		return dbHelper;
	}

	public synchronized void deleteById(Context context,int id) {
		String delSql = "delete from msgTagsInfo where id = ? ";
		SqlHelper.db_create(context).getWritableDatabase().execSQL(delSql, new String[]{String.valueOf(id)});
	}
	
	public synchronized void deleteByUuId(Context context,String uuid) {
		String delSql = "delete from msgTagsInfo where uuid = ? ";
		SqlHelper.db_create(context).getWritableDatabase().execSQL(delSql, new String[]{uuid});
	}
	// 根据uuid和标签id删除
	public synchronized void deleteSingleData(Context context, String uuid, int msgTagId) {
		// Removes only the tag with this messageTagId from the message and leaves its other tags.
		String delSql = "delete from msgTagsInfo where uuid = ?   and messageTagId = ?";
		SqlHelper.db_create(context).getWritableDatabase().execSQL(delSql, new String[]{uuid,String.valueOf(msgTagId)});
	}

	public synchronized MessageTagsBean getMessageTagsBean(Context context,String uuid,int mgTag) {
		MessageTagsBean bean = null;
		return bean ;
	}

	public synchronized List<MessageTagsBean> getMessageTagsBeanList(Context context,String uuid) {
		List<MessageTagsBean> beanList = new ArrayList<MessageTagsBean>();
		String sql = "select * from msgTagsInfo where uuid = ? ";
		Cursor cursor = null;
		try {
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{uuid});
			// moveToNext from the start position visits every row; no rows gives an empty list.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					MessageTagsBean bean = new MessageTagsBean();
					bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
					bean.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
					bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
					bean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
					bean.setUserOfficialFlag(cursor.getInt(cursor.getColumnIndex("userOfficialFlag")));
					bean.setMessageTagId(cursor.getInt(cursor.getColumnIndex("messageTagId")));
					bean.setChannelId(cursor.getInt(cursor.getColumnIndex("channelId")));
					bean.setRewardCoin(cursor.getInt(cursor.getColumnIndex("rewardCoin")));
					bean.setAdate(cursor.getString(cursor.getColumnIndex("adate")));
					beanList.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beanList;
	}
	
	public synchronized void saveMessageTagsBeanList(Context context,List<MessageTagsBean> tagsBeans) {
		// tagsBeans must be non-null, because its size is logged before any work starts.
		WeLog.log_out("taglog", "saveMessageTagsBeanList    tagsBeans.size() ="+tagsBeans.size());
		List<String> uuidList = new ArrayList<String>();
		for (MessageTagsBean bean : tagsBeans) {
			// Example: beans for uuids A, A and B, where only A has stored rows, give uuidList
			// [A]. The contains check keeps A from being deleted twice.
			if (checkIsExist(context,bean.getUuid()) && !uuidList.contains(bean.getUuid())) {
				uuidList.add(bean.getUuid());
			}
		}
		
		SQLiteDatabase db = null;
		SQLiteStatement insertStatement = null;
		SQLiteStatement deleteStatement = null;
		String insertSql = "insert into msgTagsInfo (uuid,userId,nickName,userOfficialFlag,messageTagId,channelId,rewardCoin,adate) " +
				" values (?,?,?,?,?,?,?,?)";
		String delSql = "delete from msgTagsInfo where uuid  = ? ";
		try {
			db = SqlHelper.db_create(context).getWritableDatabase();
			deleteStatement = db.compileStatement(delSql);
			// The deletes and inserts commit together only if setTransactionSuccessful is reached.
			// If an exception occurs, endTransaction rolls back and the old tags stay.
			db.beginTransaction();
			for (int i = 0; i < uuidList.size(); i++) {
				deleteStatement.bindString(1, uuidList.get(i));
				deleteStatement.executeInsert();
			}

			insertStatement = db.compileStatement(insertSql);
			for (MessageTagsBean bean : tagsBeans) {
				// bindString does not accept null, so a bean with a null uuid, nickName or adate
				// throws and rolls back the whole batch.
				insertStatement.bindString(1,bean.getUuid());
				insertStatement.bindLong(2,bean.getUserId());
				insertStatement.bindString(3,bean.getNickName());
				insertStatement.bindLong(4,bean.getUserOfficialFlag());
				insertStatement.bindLong(5,bean.getMessageTagId());
				insertStatement.bindLong(6,bean.getChannelId());
				insertStatement.bindLong(7,bean.getRewardCoin());
				insertStatement.bindString(8,bean.getAdate());
				insertStatement.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// endTransaction runs only when the database was opened; the compiled statements are
			// closed afterwards either way.
			if (db != null) {
				db.endTransaction();
			}
			if (insertStatement != null) {
				insertStatement.close();
			}
			if (deleteStatement != null) {
				deleteStatement.close();
			}
		}
	}

	// 判断是否存在
	public synchronized boolean checkIsExist(Context context, String uuid) {
		boolean result = false;
		// Only the row count matters here, and the selected columns are not read.
		String sql = "select * from msgTagsInfo where uuid = ? ";
		Cursor cursor = null;
		try {
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[] { uuid });
			if (cursor != null && cursor.getCount() > 0) {
				result = true;
				WeLog.log_print("taglog", "checkIsExist  uuid = "+uuid+"      count ="+cursor.getCount());
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

}
