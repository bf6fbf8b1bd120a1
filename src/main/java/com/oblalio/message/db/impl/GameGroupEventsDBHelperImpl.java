/*
 * Stores and reads game-group event messages in the game_group_events_info table, with
 * game_group_id as the key for deleting and querying. The instance methods implement
 * IGameGroupEventsDBHelper on GameGroupEventsMessage lists. The static variants ending in 1 take
 * ChannelMessageMain lists, cast each element to GameGroupEventsMessage, and when querying also
 * set each message's read flag from TopicIsReadDbHelper. Inserts only append rows; earlier rows
 * for a group go away only through the delete methods. All methods open the database through
 * SqlHelper.db_create on each call.
 */
package com.oblalio.message.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.GameGroupEventsMessage;
import com.oblalio.message.db.IGameGroupEventsDBHelper;

import java.util.ArrayList;
import java.util.List;

public class GameGroupEventsDBHelperImpl implements IGameGroupEventsDBHelper {

	@Override
	public synchronized void insertEventsInfo(Context mContext, List<GameGroupEventsMessage> list) {

		if (null == list || list.size() == 0) {
			return;
		}
		SQLiteDatabase db = SqlHelper.db_create(mContext).getWritableDatabase();
		ContentValues values = null;

		// All rows of the batch are inserted in one transaction. If anything throws before
		// setTransactionSuccessful, endTransaction rolls back the whole batch. A single failed
		// db.insert returns -1 instead of throwing, so it does not roll back the others.
		db.beginTransaction();
		try {
			for (GameGroupEventsMessage message : list) {

				values = new ContentValues();
				// Each list element becomes one row; a list of 3 messages inserts 3 rows, even if
				// some repeat an event_id already stored.
				values.put("event_id", message.getEventId());
				values.put("color_type", Integer.valueOf(message.getColorType()));
				values.put("group_events_name", message.getEventsName());
				values.put("events_title_txt", message.getEventsTitleTxt());
				values.put("goto_url", message.getGotoUrl());
				values.put("game_group_id", message.getGroupID());
				values.put("type", Integer.valueOf(message.getType()));
				values.put("sort_id", message.getSortId());
				db.insert("game_group_events_info", null, values);
			}
			db.setTransactionSuccessful();
		} finally {

			db.endTransaction();
		}
	}
	
	/**
	 * The lock is on the class object, not an instance, so this method does not exclude the
	 * synchronized instance methods.
	 */
	public static synchronized void insertEventsInfo1(Context mContext, List<ChannelMessageMain> list) {

		if (null == list || list.size() == 0) {
			return;
		}
		SQLiteDatabase db = SqlHelper.db_create(mContext).getWritableDatabase();
		ContentValues values = null;

		db.beginTransaction();
		try {
			for (ChannelMessageMain messagex : list) {
				// A ClassCastException for any element that is not a GameGroupEventsMessage
				// escapes before setTransactionSuccessful, so no row of the batch is kept.
				GameGroupEventsMessage message = (GameGroupEventsMessage) messagex;
				values = new ContentValues();
				values.put("event_id", message.getEventId());
				values.put("color_type", Integer.valueOf(message.getColorType()));
				values.put("group_events_name", message.getEventsName());
				values.put("events_title_txt", message.getEventsTitleTxt());
				values.put("goto_url", message.getGotoUrl());
				values.put("game_group_id", message.getGroupID());
				values.put("type", Integer.valueOf(message.getType()));
				values.put("sort_id", message.getSortId());
				db.insert("game_group_events_info", null, values);
			}
			db.setTransactionSuccessful();
		} finally {

			db.endTransaction();
		}
	}

	@Override
	public void deleteEventsInfo(Context mContext, String groupId) {
		
		String sqlString = "delete from game_group_events_info where game_group_id = ?";

		SQLiteDatabase db = SqlHelper.db_create(mContext).getWritableDatabase();
		// If this thread already holds the database lock, the delete runs directly under a lock on
		// the db object. Otherwise it is wrapped in its own transaction.
		boolean locked = db.isDbLockedByCurrentThread();
		if (locked) {
			synchronized (db) {
				db.execSQL(sqlString, new String[] { groupId });
			}
		} else {
			db.beginTransaction();
			try {
				// Removes every row for the group; an unknown group id deletes nothing.
				db.execSQL(sqlString, new String[] { groupId });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Same two-path delete as deleteEventsInfo, locked on the class object instead of an instance.
	 */
	public static synchronized void deleteEventsInfo1(Context mContext, String groupId) {
		
		String sqlString = "delete from game_group_events_info where game_group_id = ?";

		SQLiteDatabase db = SqlHelper.db_create(mContext).getWritableDatabase();
		boolean locked = db.isDbLockedByCurrentThread();
		if (locked) {
			synchronized (db) {
				db.execSQL(sqlString, new String[] { groupId });
			}
		} else {
			db.beginTransaction();
			try {
				db.execSQL(sqlString, new String[] { groupId });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	@Deprecated
	public synchronized List<GameGroupEventsMessage> queryEventsInfos(Context mContext, String groupId) {

		// The result is never null: no rows or an exception both leave it empty.
		List<GameGroupEventsMessage> list = new ArrayList<GameGroupEventsMessage>();
		String sqlString = " select * from game_group_events_info where  game_group_id = ?";
		Cursor cursor = null;
		try {
			SqlHelper sq = SqlHelper.db_create(mContext);
			SQLiteDatabase db = sq.getReadableDatabase();
			cursor = db.rawQuery(sqlString, new String[] { groupId });
			// The count guard lets the do/while loop assume moveToFirst landed on a row.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					GameGroupEventsMessage message = new GameGroupEventsMessage();
					message.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
					message.setColorType(cursor.getInt(cursor.getColumnIndex("color_type")));
					message.setEventsName(cursor.getString(cursor.getColumnIndex("group_events_name")));
					message.setEventsTitleTxt(cursor.getString(cursor.getColumnIndex("events_title_txt")));
					message.setGotoUrl(cursor.getString(cursor.getColumnIndex("goto_url")));
					message.setGroupID(cursor.getString(cursor.getColumnIndex("game_group_id")));
					message.setType(cursor.getInt(cursor.getColumnIndex("type")));
					// If reading a row throws, the rows added so far are still returned.
					list.add(message);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
	
	/**
	 * Unlike queryEventsInfos, each row costs one extra lookup in TopicIsReadDbHelper, keyed by
	 * the event id.
	 */
	public static synchronized List<ChannelMessageMain> queryEventsInfos1(Context mContext, String groupId) {

		List<ChannelMessageMain> list = new ArrayList<ChannelMessageMain>();
		String sqlString = " select * from game_group_events_info where  game_group_id = ?";
		Cursor cursor = null;
		try {
			SqlHelper sq = SqlHelper.db_create(mContext);
			SQLiteDatabase db = sq.getReadableDatabase();
			cursor = db.rawQuery(sqlString, new String[] { groupId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					GameGroupEventsMessage message = new GameGroupEventsMessage();
					message.setEventId(cursor.getString(cursor.getColumnIndex("event_id")));
					message.setColorType(cursor.getInt(cursor.getColumnIndex("color_type")));
					message.setEventsName(cursor.getString(cursor.getColumnIndex("group_events_name")));
					message.setEventsTitleTxt(cursor.getString(cursor.getColumnIndex("events_title_txt")));
					message.setGotoUrl(cursor.getString(cursor.getColumnIndex("goto_url")));
					message.setGroupID(cursor.getString(cursor.getColumnIndex("game_group_id")));
					message.setType(cursor.getInt(cursor.getColumnIndex("type")));
					// read is true when TopicIsReadDbHelper.checkIsExist finds the event id.
					message.setRead(TopicIsReadDbHelper.getIntance().checkIsExist(mContext, message.getEventId()));
					list.add(message);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// On an exception partway through, the list holds the rows built before the failure.
		return list;
	}

}
