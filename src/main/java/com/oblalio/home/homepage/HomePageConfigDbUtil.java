/*
 * Static helpers that insert, delete and read home page configs in the home_page_config table,
 * through the database opened by SqlHelper.
 */
package com.oblalio.home.homepage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.comm.db.SqlHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageConfigDbUtil {
	
	public static long insert(Context context, HomePageConfig config) {
		context = context.getApplicationContext();
		SQLiteDatabase database = SqlHelper.db_create(context)
				.getReadableDatabase();
		// Receives SQLite's row id for the new row, or -1 if the insert fails.
		long result = -1;

		ContentValues values = HomePageConfig.toContentValues(config);

		if (null != values) {
			result = database.insert(HomePageConfig.Meta.TABLE_NAME, null,
					values);
		}

		return result;
	}

	public static void insert(Context context, List<HomePageConfig> configs) {

		if (null == configs || configs.isEmpty()) {
			return;
		}

		context = context.getApplicationContext();
		SQLiteDatabase database = SqlHelper.db_create(context)
				.getReadableDatabase();

		// One transaction covers the whole list. An exception in any insert skips
		// setTransactionSuccessful, so endTransaction rolls back every row of the batch, and the
		// error is only printed.
		database.beginTransaction();

		try {
			int count = configs.size();
			for (int i = 0; i < count; i++) {
				HomePageConfig config = configs.get(i);
				ContentValues values = HomePageConfig.toContentValues(config);

				if (null != values) {
					database.insert(HomePageConfig.Meta.TABLE_NAME, null,
							values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public static long deleteAll(Context context) {
		context = context.getApplicationContext();
		SQLiteDatabase database = SqlHelper.db_create(context)
				.getReadableDatabase();
		// The where clause "1" matches every row; the return value is the number of rows removed.
		return database.delete(HomePageConfig.Meta.TABLE_NAME, "1", null);
	}

	public static List<HomePageConfig> query(Context context) {

		SQLiteDatabase database = SqlHelper.db_create(context)
				.getReadableDatabase();
		// Rows come back in ascending id order, and the cursor is closed even if a conversion
		// throws.
		Cursor cursor = database.query(HomePageConfig.Meta.TABLE_NAME,
				new String[] { "*" }, null, null, null, null,
				HomePageConfig.Meta.ID + " ASC ");

		ArrayList<HomePageConfig> tasks = new ArrayList<HomePageConfig>(
				cursor.getCount());

		try {
			while (cursor.moveToNext()) {
				HomePageConfig config = HomePageConfig.fromDatabase(cursor);
				tasks.add(config);
			}
		} finally {
			cursor.close();
		}

		return tasks;
	}

}
