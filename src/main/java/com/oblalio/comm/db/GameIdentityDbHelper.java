/*
 * Static helpers read and write the gameIdentity table, whose rows are looked up by userId
 * together with channelId. Beans become ContentValues through GameIdentityBean.getMedalValues, and
 * rows become beans through cursorToBean. Every public method is synchronized on the class, so
 * calls from this class run one at a time within the process. Query methods catch exceptions and
 * return null, an empty result or false. saveMedalList first sorts beans into inserts and updates,
 * then writes them in one transaction.
 */
package com.oblalio.comm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameIdentityDbHelper {

	/**
	 * 添加
	 * 
	 * @return 新行id, 无数据时返回-1
	 */
	public static synchronized long insert(Context con, GameIdentityBean bean) {
		SQLiteDatabase db = SqlHelper.db_create(con.getApplicationContext()).getReadableDatabase();
		ContentValues values = GameIdentityBean.getMedalValues(bean);
		if (values != null) {
			// SQLiteDatabase.insert also returns -1 when the write fails, so -1 does not tell a
			// null bean apart from a failed insert.
			return db.insert("gameIdentity", null, values);
		}
		return -1;
	}

	/**
	 * 根据UserId和ChannelId删除
	 */
	public static synchronized void delByUseridAndChannelId(Context context, String userId, String channelId) {
		String sql = "delete from " + "gameIdentity"
				+ " where userId = ? and channelId = ? ";
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		// Deletes every matching row; it returns no count, and no match is not an error.
		db.execSQL(sql, new String[] { userId, channelId });
	}

	/**
	 * 根据UserId删除
	 */
	public static synchronized void delByUserId(Context context, String userId) {
		String sql = "delete from " + "gameIdentity"
				+ " where userId = ? ";
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		db.execSQL(sql, new String[] { userId });
	}

	/**
	 * 根据UserId和gameName删除
	 */
	public static synchronized void delByUserIdAndGameName(Context context, String userId, String gameName) {
		String sql = "delete from " + "gameIdentity"
				+ " where userId = ? and gameName = ? ";
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		db.execSQL(sql, new String[] { userId, gameName });
	}

	/**
	 * 根据UserId和ChannelId修改
	 * 
	 * @return 修改的行数, 无数据时返回-1
	 */
	public synchronized static long updateByUserIdAndChannelId(Context con, GameIdentityBean bean) {
		SQLiteDatabase db = SqlHelper.db_create(con.getApplicationContext()).getReadableDatabase();
		ContentValues values = GameIdentityBean.getMedalValues(bean);

		if (values == null) {
			return -1;
		} else {
			// Returns the number of rows changed, 0 when no row matches; it never inserts.
			return db.update("gameIdentity", values, "userId =? and channelId =?",
					new String[] { bean.getUserId(), bean.getChannelId() });
		}
	}

	/**
	 * 根据userid，channelid查找
	 */
	public synchronized static GameIdentityBean querySingleBean(Context context, String userId, String channelId) {
		String sql = "select * from " + "gameIdentity" + " where userId = ? and channelId = ? ";
		Cursor cursor = null;
		GameIdentityBean bean = null;
		try {
			SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { userId, channelId });
			// Only the first matching row is used; the result is null when nothing matches or the
			// query throws.
			if (cursor != null && cursor.moveToFirst()) {
				bean = cursorToBean(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	/**
	 * 根据userid列表和channelid查找gameIdentityBean
	 * 
	 * @return userId到gameIdentityBean的映射
	 */
	public static synchronized HashMap<String, GameIdentityBean> queryGameIdentityBeanMap(Context con, List<String> userIds,
			String channelId) {
		HashMap<String, GameIdentityBean> beans = new HashMap<String, GameIdentityBean>();
		String sql = "select * from " + "gameIdentity" + " where userId = ? and channelId = ? ";
		Cursor cursor = null;
		SQLiteDatabase db = SqlHelper.db_create(con).getReadableDatabase();

		// One query per userId. Ids with no row are left out of the map, and a repeated id
		// overwrites its earlier entry.
		for (int i = 0; i < userIds.size(); i++) {
			try {
				cursor = db.rawQuery(sql, new String[] { userIds.get(i), channelId });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					GameIdentityBean bean = cursorToBean(cursor);
					beans.put(userIds.get(i), bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					// Reset so that if the next rawQuery throws, the finally does not close this
					// cursor a second time.
					cursor = null;
				}
			}
		}
		return beans;
	}

	/**
	 * 根据userId查询item列表
	 */
	public static synchronized List<GameIdentityBean> queryGameIdentityBeans(Context con, String userId) {
		List<GameIdentityBean> beans = new ArrayList<GameIdentityBean>();
		// Returns one row per channelId, ordered by id ascending.
		String sql = "select * from " + "gameIdentity" + " where userId = ? group by channelId order by id asc";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = SqlHelper.db_create(con).getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { userId });
			// The count check guarantees a first row, which the do-while needs before it reads.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					GameIdentityBean bean = cursorToBean(cursor);
					beans.add(bean);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}

	/**
	 * Copies only these six columns; showInfoJson is parsed into the bean's info list.
	 */
	private static GameIdentityBean cursorToBean(Cursor cursor) {
		GameIdentityBean bean = new GameIdentityBean();
		bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		bean.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
		bean.setGameName(cursor.getString(cursor.getColumnIndex("gameName")));
		bean.setGameAreaClothing(cursor.getString(cursor.getColumnIndex("gameAreaClothing")));
		bean.setGameNickName(cursor.getString(cursor.getColumnIndex("gameNickName")));
		bean.setInfoBeans(MessageHelper.parseShowInfoJson(cursor.getString(cursor.getColumnIndex("showInfoJson"))));
		return bean;
	}

	/**
	 * 批量保存数据: 已存在的更新, 不存在的插入
	 */
	public synchronized static void saveMedalList(Context con, List<GameIdentityBean> beans) {
		// Existence is checked per bean before the transaction starts. Two absent beans with the
		// same userId and channelId are both inserted.
		List<GameIdentityBean> insertBeans = new ArrayList<GameIdentityBean>();
		List<GameIdentityBean> updateBeans = new ArrayList<GameIdentityBean>();
		for (GameIdentityBean bean : beans) {
			if (checkExitByUserIdAndChannelId(con, bean.getUserId(), bean.getChannelId()))
				updateBeans.add(bean);
			else
				insertBeans.add(bean);
		}
		SQLiteDatabase db = null;
		try {
			db = SqlHelper.db_create(con).getWritableDatabase();
			// If any insert or update throws, setTransactionSuccessful is skipped and
			// endTransaction rolls back every write. A failed db.insert returns -1 instead of
			// throwing, so only that row is lost.
			db.beginTransaction();
			for (int i = 0; i < insertBeans.size(); i++) {
				db.insert("gameIdentity", null, GameIdentityBean.getMedalValues(insertBeans.get(i)));
			}
			for (int i = 0; i < updateBeans.size(); i++) {
				db.update("gameIdentity", GameIdentityBean.getMedalValues(updateBeans.get(i)), "userId = ? and channelId =?", new String[] {
						updateBeans.get(i).getUserId(), updateBeans.get(i).getChannelId() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Commits if marked successful, otherwise rolls back; it is skipped when the
				// database never opened.
				db.endTransaction();
			}
		}
	}

	public synchronized static boolean checkExitByUserIdAndChannelId(Context context, String userId, String channelId) {
		boolean result = false;
		String sql = "select * from " + "gameIdentity" + " where userId = ? and channelId =?";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { userId, channelId });
			// True when at least one row matches.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				result = true;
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
