/*
 * Stores game list entries in the SQLite table game_info_table, reached through
 * SqlHelper.db_create, and serves insert, update, query and delete calls on it. Writes find an
 * existing row by the pair gameId and type, checked with isCheckGameInfoExist. Each insert path,
 * and every item of the batch save, also passes the entry to the IRedListDb from RedListData,
 * which writes a reduced row to the detail table. Rows with type -999 form their own group: their
 * start time is stamped by package name, they are listed newest start first, and they are pruned
 * against an id list.
 */
package com.oblalio.game.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.game.data.bean.RedGameBean;

import java.util.ArrayList;
import java.util.List;

public class GameInfoDbUtil {
	
	public static final String GAMETABLENAME = "game_info_table";
	private static final String TYPE_ORDER = " type = ? ";

	/**
	 * Upserts one entry: an existing gameId and type pair is updated in place, otherwise a new row
	 * is inserted and passed on to the detail table; a null context or bean does nothing.
	 */
	public synchronized static void saveGameInfo(Context context, RedGameBean gameInfo){
		if (context != null && gameInfo != null) {
			int type = gameInfo.getType();
			String gameId = gameInfo.getId();
			boolean isCheckGameInfoExist = isCheckGameInfoExist(context, gameId, type);
			if (isCheckGameInfoExist) {
				updateGameInfo(context, gameInfo);
			}
			else {
				insertGameInfo(context, gameInfo);
			}
		}
	}

	/**
	 * Runs the batch save with dataType 0.
	 */
	public synchronized static void saveGameInfos(Context context, List<RedGameBean> redGameBeans) {
		if (redGameBeans != null && !redGameBeans.isEmpty() && context != null) {
			saveGameInfos(context, redGameBeans, 0);
		}
	}


    /**
     * Saves a batch inside one transaction. For each non-null item, an existing gameId and type
     * row is updated with the dataType-aware values, while a new one is inserted with the plain
     * values, and every item is passed to the detail table. An exception ends the loop before
     * setTransactionSuccessful, so endTransaction rolls back this batch's writes made through db.
     */
    public synchronized static void saveGameInfos(Context context, List<RedGameBean> redGameBeans, int dataType) {
		if (redGameBeans != null && !redGameBeans.isEmpty() && context != null) {
			SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
			db.beginTransaction();
			try {
				int size = redGameBeans.size();
				for (int i=0; i<size; i++) {
					RedGameBean item = redGameBeans.get(i);
					if (item != null) {
						boolean isCheckGameExist = isCheckGameInfoExist(context, item.getId(), item.getType());
						if (isCheckGameExist) {
							ContentValues contentValues = RedGameBean.toContentValues(item, dataType);
							db.update(GAMETABLENAME, contentValues, "gameId = ? and type = ? ", new String[]{item.getId(), item.getType()+""});
						}
						else {
							ContentValues contentValues = RedGameBean.toContentValues(item);
							db.insert(GAMETABLENAME, null, contentValues);
						}
						IRedListDb iRedListDb = RedListData.getIRedListDb();
						iRedListDb.saveGameInfo(context, item);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Inserts without checking for a stored gameId and type pair, then passes the entry to the
	 * detail table; saveGameInfo is the path that makes the check first.
	 */
	public synchronized static void insertGameInfo(Context context, RedGameBean gameInfo){
		SQLiteDatabase writableDatabase = SqlHelper.db_create(context).getWritableDatabase();
		ContentValues toContentValues = RedGameBean.toContentValues(gameInfo);
		writableDatabase.insert(GAMETABLENAME, null, toContentValues);
		IRedListDb iRedListDb = RedListData.getIRedListDb();
		iRedListDb.saveGameInfo(context, gameInfo);
	}
	
	/**
	 * Rewrites the columns from toContentValues on rows matching the gameId and type pair; unlike
	 * insertGameInfo it leaves the detail table alone.
	 */
	public synchronized static void updateGameInfo(Context context, RedGameBean gameInfo){
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		ContentValues contentValues = RedGameBean.toContentValues(gameInfo);
		db.update(GAMETABLENAME, contentValues, "gameId = ? and type = ?", new String[]{gameInfo.getId(), gameInfo.getType()+""});
	}

	/**
	 * Stamps the current time in milliseconds into startDate of the type -999 rows with this
	 * package name; queryLocalGameInfos sorts on that column.
	 */
	public synchronized static void updateGameStartTime(Context context, String gamePackageName){
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("startDate", System.currentTimeMillis());
		db.update(GAMETABLENAME, contentValues, "gameLocalApkName = ? and type = ?", new String[]{gamePackageName, "-999"});
	}

	
	/**
	 * With dataType 1, the type argument is matched against gameCategoryId, rows are grouped by
	 * gameId so each game appears once, sorted by downloadNum descending, and each result gets
	 * rank 0. Any other dataType returns rows whose type column equals type, with no ORDER BY. The
	 * cursor is closed even if a row conversion throws.
	 */
	public synchronized static List<RedGameBean> queryGameInfos(Context context, int type, int dataType){
		SQLiteDatabase db = SqlHelper.db_create(context.getApplicationContext()).getReadableDatabase();
		Cursor cursor = null;
        switch (dataType) {
            case 1:
                cursor = db.query(GAMETABLENAME, null, " gameCategoryId = ? ", new String[]{type + ""}, "gameId", null, "downloadNum desc");
                break;
            default:
                cursor = db.query(GAMETABLENAME, null, TYPE_ORDER, new String[]{type+""}, null, null, null);
                break;
        }

		List<RedGameBean> gameInfos = new ArrayList<RedGameBean>(cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				RedGameBean c = RedGameBean.cursorToRedGameBean(cursor);
                switch (dataType) {
                    case 1:
                        c.setGameRankNum(0);
                        break;
                }
				gameInfos.add(c);
			}
		} finally{
			cursor.close();
		}
		return gameInfos;
	}

	/**
	 * Returns every row with type -999, newest startDate first, as stamped by updateGameStartTime.
	 */
	public synchronized static List<RedGameBean> queryLocalGameInfos(Context context, int type){
		SQLiteDatabase db = SqlHelper.db_create(context.getApplicationContext()).getReadableDatabase();
		Cursor cursor = cursor = db.query(GAMETABLENAME, null, " type =  ?", new String[]{"-999"}, null, null, "startDate desc");
		List<RedGameBean> gameInfos = new ArrayList<RedGameBean>(cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				RedGameBean c = RedGameBean.cursorToRedGameBean(cursor);
				gameInfos.add(c);
			}
		} finally{
			cursor.close();
		}
		return gameInfos;
	}

	/**
	 * Returns the row for gameId with the latest updateTime when several types share the id, or
	 * null when the context is null, nothing matches or reading fails.
	 */
	public synchronized static RedGameBean queryGameInfo(Context context, String gameId){
		if (context == null) {
			return null;
		}
		SQLiteDatabase db = SqlHelper.db_create(context.getApplicationContext()).getReadableDatabase();
		Cursor cursor = db.query(GAMETABLENAME, null, "gameId = ?", new String[]{gameId}, null, null, "updateTime Desc");
		RedGameBean c = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				c = RedGameBean.cursorToRedGameBean(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return c;
	}
	
	/**
	 * Same lookup keyed on the stored local package name; an empty or null name returns null
	 * before the database is opened.
	 */
	public synchronized static RedGameBean queryGameInfoByPackName(Context context, String apkName){
		if (context == null || TextUtils.isEmpty(apkName)) {
			return null;
		}
		SQLiteDatabase db = SqlHelper.db_create(context.getApplicationContext()).getReadableDatabase();
		Cursor cursor = db.query(GAMETABLENAME, null, "gameLocaLApkName = ?", new String[]{apkName}, null, null, "updateTime Desc");
		RedGameBean c = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				c = RedGameBean.cursorToRedGameBean(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return c;
	}

	public synchronized static void deleteGameInfo(Context context){
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		db.delete(GAMETABLENAME, "gameName = ?", new String[]{""});
	}
	
	/**
	 * Removes every row of the given type, whatever its gameId.
	 */
	public synchronized static void deleteGameInfo(Context context, int type){
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		db.delete(GAMETABLENAME, "type = ?", new String[]{type+""});
	}
	
	/**
	 * Removes this gameId's rows of every type.
	 */
	public synchronized static void deleteGameInfo(Context context, String gameId){
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		db.delete(GAMETABLENAME, "gameId = ?", new String[]{gameId});
	}
	
	/**
	 * Keeps the type -999 rows whose gameId is in a comma-separated list and deletes the rest.
	 * Parts are trimmed and empty parts skipped, and a part wrapped in single quotes is unwrapped
	 * with its doubled quotes collapsed; each id is then bound to its own placeholder. For example
	 * "'a', b ,,'it''s'" gives ids a, b and it's with placeholders ?,?,?. A null list returns
	 * without deleting anything.
	 */
	public synchronized static void deleteLoaclGame(Context context, String idList){
		if (idList == null) {
			return;
		}
		List<String> ids = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		for (String part : idList.split(",")) {
			String id = part.trim();
			if (id.length() == 0) {
				continue;
			}
			// The length check keeps a lone quote from counting as both the opening and the
			// closing quote.
			if (id.length() > 1 && id.startsWith("'") && id.endsWith("'")) {
				id = id.substring(1, id.length() - 1).replace("''", "'");
			}
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			ids.add(id);
		}
		String sql = "delete from " + GAMETABLENAME + " where gameId not in ( " + placeholders + ") and type = -999";
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		db.execSQL(sql, ids.toArray());
	}
	
	public synchronized static void deleteCategoryGame(Context context, String catetoryId){
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		db.delete(GAMETABLENAME, "gameCategoryId = ?", new String[]{catetoryId});
	}
	
	/**
	 * Unlike the other methods this one is not synchronized. It reads the first column through
	 * SqlHelper.db_get_value and reports true for any non-empty result; a null gameId becomes the
	 * text null through String.valueOf.
	 */
	public static boolean isCheckGameInfoExist(Context context, String gameId, int type){
		// quotes in the id are doubled so it stays one SQL string literal
		String sql = "select gameId from " + GAMETABLENAME + " where gameId = '" + String.valueOf(gameId).replace("'", "''") + "' and type = " + type;
		String value = SqlHelper.db_get_value(context, sql);
		boolean isExist = false;
		if (value != null &&value.length() > 0) {
			try {
				if(!TextUtils.isEmpty(value)){
					isExist = true;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isExist;
	}

}
