/*
 * Reads and writes rows of the gift table in the shared SqlHelper database. Each cursor row goes
 * through ChannelMsgDBlHelperImpl.cursorToBean into a ChannelMessageInfo, then
 * MessageHelper.convertChannelInfoToChannelDetail into the ChannelMessageDetail returned to
 * callers. Most queries limit rows to the current user through the currentUserId column, read via
 * UserInfoBean; queryGifts and queryGiftsByChannelId drop that filter when no user id is stored.
 * Writes are upserts keyed on uuid: isCheckGiftInfoExist picks update or insert, one gift at a
 * time in saveGift or for a whole list in one transaction in saveGifts. Deletes remove everything,
 * one channel, one uuid, or every channel outside a given list.
 */
package com.oblalio.group.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftDbUtil {
	/**
	 * isCheckGiftInfoExist writes the table name into its SQL text instead of using this constant,
	 * so both must change together.
	 */
	public static final String TABLE_NAME = "gift";

	/**
	 * 得到个人 所有礼包
	 * @param context
	 * @return
	 */
	public static List<ChannelMessageDetail> queryGifts(Context context) {
		SQLiteDatabase db = SqlHelper.db_create(context.getApplicationContext())
				.getReadableDatabase();
		Cursor cursor = null;
		String userId = UserInfoBean.getUserId(context.getApplicationContext());
		// With no stored user id, every gift row of every user is returned. Otherwise only rows
		// whose currentUserId equals it are returned.
		if (TextUtils.isEmpty(userId)) {
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		} else {
			cursor = db.query(TABLE_NAME, null, "currentUserId=?",
					new String[] { userId }, null, null, null);
		}
		// The list is presized to the row count. Rows are converted in cursor order with no ORDER
		// BY, so callers that need an order use sort.
		List<ChannelMessageDetail> tasks = new ArrayList<ChannelMessageDetail>(
				cursor.getCount());
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ChannelMessageInfo channelMessageInfo = ChannelMsgDBlHelperImpl
							.cursorToBean(cursor);
					ChannelMessageDetail channelMessageDetail = MessageHelper
							.convertChannelInfoToChannelDetail(context,
									channelMessageInfo);
					tasks.add(channelMessageDetail);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return tasks;
	}

	/**
	 * 根据礼包ID
	 * @param context
	 * @param uuid
	 * @return
	 */
	public static synchronized ChannelMessageDetail queryGiftInfo(
			Context context,
			String uuid) {
		SQLiteDatabase db = SqlHelper.db_create(context.getApplicationContext())
				.getReadableDatabase();
		// uuid is the key the save methods upsert on, and only the first matching row is
		// converted. No match leaves the result null, and a conversion exception is printed and
		// also yields null.
		Cursor cursor = db.query(TABLE_NAME, null, "uuid = ?",
				new String[] { uuid }, null, null, null);

		ChannelMessageDetail channelMessageDetail = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				ChannelMessageInfo channelMessageInfo = ChannelMsgDBlHelperImpl
						.cursorToBean(cursor);
				channelMessageDetail = MessageHelper
						.convertChannelInfoToChannelDetail(context,
								channelMessageInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		} 
		return channelMessageDetail;
	}

	/**
	 * 查询该频道下的礼包
	 * @param context
	 * @param channelId
	 * @return
	 */
	public static List<ChannelMessageDetail> queryGiftsByChannelId(
			Context context, String channelId) {
		SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
		Cursor cursor = null;
		String userId = UserInfoBean.getUserId(context.getApplicationContext());
		// Same fallback as queryGifts: without a user id, gifts of every user in this channel are
		// returned.
		if (TextUtils.isEmpty(userId)) {
			cursor = db.query(TABLE_NAME, null, "channelId=?",
					new String[] { channelId }, null, null, null);
		} else {
			cursor = db.query(TABLE_NAME, null,
					"currentUserId=? and channelId=?", new String[] { userId,
							channelId }, null, null, null);
		}

		List<ChannelMessageDetail> tasks = new ArrayList<ChannelMessageDetail>(
				cursor.getCount());
		try {
			// moveToNext on a fresh cursor lands on the first row, so this loop visits every row
			// and ends at once on an empty result.
			while (cursor.moveToNext()) {
				ChannelMessageInfo channelMessageInfo = ChannelMsgDBlHelperImpl
						.cursorToBean(cursor);
				ChannelMessageDetail channelMessageDetail = MessageHelper
						.convertChannelInfoToChannelDetail(context,
								channelMessageInfo);
				tasks.add(channelMessageDetail);
			}
		} finally {
			cursor.close();
		}
		return tasks;
	}

	/** 获取个人礼包列表，不含 mainUuid 为 -2 和 -3 的礼包
	 * @param context
	 * @return
	 */
	public static synchronized List<ChannelMessageDetail> queryAllGifts(
			Context context) {
		SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
		String userId = UserInfoBean.getUserId(context.getApplicationContext());
		// Unlike queryGifts, the user filter is always applied here, together with the mainUuid
		// exclusions.
		Cursor cursor = db.query(TABLE_NAME, null,
				"currentUserId = ? and mainUuid != -2 and mainUuid != -3 ", new String[] { userId },
				null, null, null);

		List<ChannelMessageDetail> tasks = new ArrayList<ChannelMessageDetail>(
				cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				ChannelMessageInfo channelMessageInfo = ChannelMsgDBlHelperImpl
						.cursorToBean(cursor);
				ChannelMessageDetail channelMessageDetail = MessageHelper
						.convertChannelInfoToChannelDetail(context,
								channelMessageInfo);
				tasks.add(channelMessageDetail);
			}
		} finally {
			cursor.close();
		}
		return tasks;
	}
	
	/**
	 * 获取频道 礼包列表
	 * @param context
	 * @param channelIs
	 * @return
	 */
	public static synchronized List<ChannelMessageDetail> queryChannelGifts(
			Context context,String channelIs) {
		SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
		String userId = UserInfoBean.getUserId(context.getApplicationContext());
		// Same user and channel filter as queryAllAvailableGiftByChannel; this one is synchronized
		// and that one is not.
		Cursor cursor = db.query(TABLE_NAME, null,
				"currentUserId = ? and channelId =? ",
				new String[] { userId ,channelIs},
				null, null, null);

		List<ChannelMessageDetail> tasks = new ArrayList<ChannelMessageDetail>(
				cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				ChannelMessageInfo channelMessageInfo = ChannelMsgDBlHelperImpl
						.cursorToBean(cursor);
				ChannelMessageDetail channelMessageDetail = MessageHelper
						.convertChannelInfoToChannelDetail(context,
								channelMessageInfo);
				tasks.add(channelMessageDetail);
			}
		} finally {
			cursor.close();
		}
		return tasks;
	}

	/**
	 * 获取当前用户在该频道下的礼包
	 * @param context
	 * @param channelId
	 * @return
	 */
	public static List<ChannelMessageDetail> queryAllAvailableGiftByChannel(
			Context context,
			String channelId) {
		SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
		String userId = UserInfoBean.getUserId(context.getApplicationContext());
		Cursor cursor = db.query(TABLE_NAME, null,
				"currentUserId = ? and channelId=? ", new String[] { userId,
						channelId }, null, null, null);
		List<ChannelMessageDetail> tasks = new ArrayList<ChannelMessageDetail>(
				cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				ChannelMessageInfo channelMessageInfo = ChannelMsgDBlHelperImpl
						.cursorToBean(cursor);
				ChannelMessageDetail channelMessageDetail = MessageHelper
						.convertChannelInfoToChannelDetail(context,
								channelMessageInfo);
				tasks.add(channelMessageDetail);
			}
		} finally {
			cursor.close();
		}
		return tasks;
	}

	public static final synchronized void saveGifts(Context context,
			List<ChannelMessageInfo> taskInfos) {
		// A null or empty list, or a null context, makes this a no-op.
		if (taskInfos != null && !taskInfos.isEmpty() && context != null) {
			SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
			// All writes share one transaction. An exception on any gift skips
			// setTransactionSuccessful, so endTransaction rolls back the whole batch. The
			// exception is printed, not rethrown.
			db.beginTransaction();
			try {
				int size = taskInfos.size();
				for (int i = 0; i < size; i++) {
					ChannelMessageInfo task = taskInfos.get(i);
					// Null entries are skipped. Both branches build the same columns through
					// ChannelMessageInfo.toContentValues and differ only in update by uuid versus
					// insert.
					if (task != null) {
						if (isCheckGiftInfoExist(context,task.getUuid())) {
							ContentValues cv = ChannelMessageInfo
									.toContentValues(task);
							db.update(TABLE_NAME, cv, "uuid = ?",
									new String[] { task.getUuid() });

						} else {
							ContentValues cv = ChannelMessageInfo
									.toContentValues(task);
							db.insert(TABLE_NAME, null, cv);
						}
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	public static synchronized void saveGift(Context context,
			ChannelMessageInfo taskInfo) {
		// taskInfo is dereferenced with no null check, so it must be non-null. The update path
		// returns early and the insert path ends the method; neither result reaches the caller.
		if (isCheckGiftInfoExist(context,taskInfo.getUuid())) {
			updateGifts(context, taskInfo);
			return;
		} else {
			installGift(context, taskInfo);
		}
	}

	/**
	 * 创建礼包
	 * @param context
	 * @param taskInfo
	 * @return
	 */
	private synchronized static long installGift(Context context,
			ChannelMessageInfo taskInfo) {
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		ContentValues cv = ChannelMessageInfo.toContentValues(taskInfo);
		// Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
		return db.insert(TABLE_NAME, null, cv);
	}

	/**
	 * 编辑礼包
	 * @param context
	 * @param giftInfo
	 * @return
	 */
	public synchronized static boolean updateGifts(Context context,
			ChannelMessageInfo giftInfo) {
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		ContentValues cv = ChannelMessageInfo.toContentValues(giftInfo);
		int effect = db.update(TABLE_NAME, cv, "uuid = ?",
				new String[] { giftInfo.getUuid() });
		// True when at least one row had this uuid. Zero means nothing changed, and no insert
		// happens here.
		return effect > 0;
	}

	/***
	 * 删除所有礼包
	 * 
	 * @param context
	 * @return
	 */
	public final synchronized static int deleteGifts(Context context) {
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		// A null where clause removes gift rows of all users and channels.
		return db.delete(TABLE_NAME, null, null);
	}

	/***
	 * 删除该频道下礼包下的礼包
	 * 
	 * @param context
	 * @param channelId
	 * @return
	 */
	public synchronized static int deleteGifts(Context context,
			String channelId) {
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		return db.delete(TABLE_NAME, "channelId = ?", new String[] { channelId });
	}

	/**
	 * 删除已经 退出 群的 频道 礼包;
	 * @param context
	 * @param groupIds
	 * @return
	 */
	public synchronized static int deleteGroupGift(Context context,
			String groupIds) {
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		// groupIds is placed inside the IN list as given, so callers pass ids already joined with
		// commas in SQL literal form. For example, "1,2" keeps gifts of channels 1 and 2 and
		// deletes all others.
		return db.delete(TABLE_NAME, "channelId not in (" + groupIds + ")", null);
	}

	/**
	 * 根据礼包ID删除
	 * @param context
	 * @param giftID
	 * @return
	 */
	public synchronized static int deleteGiftById(Context context,
			String giftID) {
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		return db.delete(TABLE_NAME, "uuid = ?", new String[] { giftID });
	}
	
	public static void sort(List<ChannelMessageDetail> channelMsgDetails) {
		 Collections.sort(channelMsgDetails, new Comparator<ChannelMessageDetail>() {
		 @Override
		 public int compare(ChannelMessageDetail lhs, ChannelMessageDetail rhs) {
		 // Ascending by getGiftSortId, reordering the list in place. Comparing sort id 3 with 5
		 // gives -2, so the gift with 3 comes first.
		 return lhs.getGiftSortId() - rhs.getGiftSortId();
		 }
		 });
	}
	
	public static boolean isCheckGiftInfoExist(Context context, String uuid) {
		// sqlEscapeString turns the uuid into a quoted literal. A null uuid becomes the text null
		// through String.valueOf and is matched as that string.
		String sql = "select uuid from gift where uuid = " + DatabaseUtils.sqlEscapeString(String.valueOf(uuid));
		String strid = SqlHelper.db_get_value(context, sql);

		boolean bflag = false;
		// The result is true only when SqlHelper.db_get_value returns a non-empty string.
		if (strid != null && strid.length() > 0) {
			try {
				if (!TextUtils.isEmpty(strid)) {
					bflag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		return bflag;
	}

}
