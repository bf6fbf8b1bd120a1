/*
 * Stores the chosen-game records of GameBean in the SQLite table ChooseGameInfo through SqlHelper,
 * which supplies the database and runs raw SQL. saveChooseGameInfo is the upsert entry point. It
 * probes for an existing gameId with isChooseGameInfoExist, then either updates or inserts all
 * seven columns. Reads rebuild GameBean objects column by column from a cursor, and a finally
 * block closes that cursor whenever it is non-null. Every public method is static synchronized on
 * the class, so calls from different threads run one at a time. Queries built as strings pass
 * their ids through escapeSql first.
 */
package com.oblalio.settings.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.settings.bean.GameBean;

import java.util.ArrayList;
import java.util.List;

public class GameDBManager {
	
	/**
	 * 保存/更新 游戏信息
	 * @param con
	 * @param bean 游戏信息
	 */
	public synchronized static void saveChooseGameInfo(Context con, GameBean bean) {

		// A null context does nothing and reports nothing.
		if (con != null) {

			// The existence probe and the write that follows are separate statements. Both run
			// under this class lock, so no other call into this class can insert the same gameId
			// in between.
			if (isChooseGameInfoExist(con, bean.getGameId())) {
				updateChooseGameInfo(con, bean);
			} else {
				addChooseGameInfo(con, bean);
			}
		}
	}
	
	/**
	 * 添加游戏信息
	 * @param con
	 * @param bean
	 */
	public synchronized static void addChooseGameInfo(Context con, GameBean bean) {

		// A null bean is ignored. Any exception from the insert is only printed, so the caller
		// gets no sign of failure.
		if (bean != null) {

			try {
				
				ContentValues values = new ContentValues();

				values.put("gameId", bean.getGameId());
				values.put("userId", bean.getUserId());
				values.put("gameName", bean.getGameName());
				values.put("gameDescription", bean.getGameDescription());
				values.put("gameIcon", bean.getGameIcon());
				values.put("gameServer_id", bean.getGameServer_id());
				values.put("flag", bean.getFlag());
				
				// 获得可写入实例并添加数据
				SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
				// SQLite table names are case-insensitive, so ChooseGameInfo here and
				// chooseGameInfo in the raw queries name the same table.
				db.insert("ChooseGameInfo", null, values);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * 更新游戏信息
	 * @param con
	 * @param bean
	 */
	public synchronized static void updateChooseGameInfo(Context con, GameBean bean) {

		if (bean != null) {

			ContentValues values = new ContentValues();

			values.put("gameId", bean.getGameId());
			values.put("userId", bean.getUserId());
			values.put("gameName", bean.getGameName());
			values.put("gameDescription", bean.getGameDescription());
			values.put("gameIcon", bean.getGameIcon());
			values.put("gameServer_id", bean.getGameServer_id());
			values.put("flag", bean.getFlag());
			
			// 获得可写入实例并更新数据
			SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
			// Rows are matched by gameId alone, so the bean's userId is overwritten rather than
			// used as a key. Exceptions here are not caught and propagate to the caller.
			db.update("ChooseGameInfo", values, "gameId= ?", new String[] { bean.getGameId() });

		}

	}
	
	/**
	 * 删除 游戏信息
	 * @param con
	 * @param gameId
	 */
	public synchronized static void deleteChooseGameInfo(Context con, String gameId) {
		
		// A null or empty id deletes nothing, so this path can never empty the whole table.
		if(!TextUtils.isEmpty(gameId)){
		
			// escapeSql doubles each single quote so the id stays inside the string literal; for
			// example, it's becomes it''s.
			String sql = "delete from chooseGameInfo  where   gameId='" + escapeSql(gameId) + "'";
			// 执行sql语句
			SqlHelper.db_exec(con, sql);
			
		}
	}
	
	/**
	 * 删除 全部的 游戏信息 
	 * @param con
	 */
	public synchronized static void deleteAllChooseGameInfo(Context con) {
		try {
			// Runs without a where clause and removes every row.
			String sql = "delete from chooseGameInfo";
			// 执行sql语句
			SqlHelper.db_exec(con, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 游戏信息是否存在
	 * @param con
	 * @param gameId
	 * @return
	 */
	public synchronized static boolean isChooseGameInfoExist(Context con,String gameId) {

		boolean b_flag = false;

		// A null context or an empty id gives false without touching the database.
		if (con == null) {
			return b_flag;
		} else if (TextUtils.isEmpty(gameId)) {
			return b_flag;
		}

		String sql = "select gameId from chooseGameInfo where gameId='" + escapeSql(gameId)
				+ "'";
		String str_id = SqlHelper.db_get_value(con, sql);

		// Any non-empty value from the lookup counts as a match; null or an empty string means no
		// row.
		if (str_id != null && str_id.length() > 0) {
			b_flag = true;
		}

		return b_flag;
	}
	
	/**
	 * 获取所有的游戏信息的列表
	 * @param con
	 * @return
	 */
	public synchronized static List<GameBean> getListChooseGameInfo(Context con) {

		List<GameBean> list_bean = new ArrayList<GameBean>();
		// 查询所有游戏信息
		String sql = "select * from chooseGameInfo";
		// rawQuery runs before the try block, so an exception thrown here reaches the caller
		// instead of being printed.
		Cursor rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, null);

		try {

			// 判断Cursor中是否有数据
			if (rs != null && rs.getCount() > 0) {

				// Because getCount() is greater than zero, moveToFirst lands on a row. The
				// do-while therefore reads at least one row and stops when moveToNext returns
				// false.
				rs.moveToFirst();

				GameBean bean = null;

				do {

					bean = new GameBean();

					bean.setGameId(rs.getString(rs.getColumnIndex("gameId")));
					bean.setUserId(rs.getString(rs.getColumnIndex("userId")));
					bean.setGameName(rs.getString(rs.getColumnIndex("gameName")));
					bean.setGameDescription(rs.getString(rs.getColumnIndex("gameDescription")));
					bean.setGameIcon(rs.getString(rs.getColumnIndex("gameIcon")));
					bean.setGameServer_id(rs.getString(rs.getColumnIndex("gameServer_id")));
					bean.setFlag(rs.getString(rs.getColumnIndex("flag")));
					
					list_bean.add(bean);

				} while (rs.moveToNext());
			}
		} catch (Exception e) {
			// A failure partway through keeps the beans already added, so the caller may receive a
			// partial list.
			e.printStackTrace();
		} finally {

			if (rs != null) {
				rs.close();
			}
		}

		// Never null; the list is empty when no rows come back.
		return list_bean;
	}
	
	/**
	 * 获取游戏信息
	 * @param con
	 * @param gameId
	 * @return
	 */
	public synchronized static GameBean getChooseGameInfo(Context con, String gameId) {

		GameBean bean = null;
		// If several rows share the gameId, only the first in cursor order is returned.
		String sql = "select * from chooseGameInfo where gameId='" + escapeSql(gameId) + "'";
		Cursor rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, null);

		try {

			// 判断Cursor中是否有数据
			if (rs != null && rs.getCount() > 0) {

				rs.moveToFirst();

				bean = new GameBean();

				bean.setGameId(rs.getString(rs.getColumnIndex("gameId")));
				bean.setUserId(rs.getString(rs.getColumnIndex("userId")));
				bean.setGameName(rs.getString(rs.getColumnIndex("gameName")));
				bean.setGameDescription(rs.getString(rs.getColumnIndex("gameDescription")));
				bean.setGameIcon(rs.getString(rs.getColumnIndex("gameIcon")));
				bean.setGameServer_id(rs.getString(rs.getColumnIndex("gameServer_id")));
				bean.setFlag(rs.getString(rs.getColumnIndex("flag")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (rs != null) {
				rs.close();
			}
		}

		// Null when no row matches or when reading failed.
		return bean;
	}

	/**
	 * 转义 SQL 字符串中的单引号, null 原样返回
	 */
	private static String escapeSql(String value) {
		// Null is returned as null; every other value gets each ' replaced by ''.
		return value == null ? null : value.replace("'", "''");
	}
}
