/*
 * Records which channels a user has visited, one row per user and channel in myselfFootmark, with
 * an adate column used for recency. saveMyselfFootmark checks for the pair with
 * isMyselfFootmarkExist. It then either inserts the row or only refreshes adate to the current
 * local time, so revisiting a channel moves it to the front. getListChannelInfo reads a user's
 * rows newest first, capped at nine. All public methods are static synchronized on the class, so
 * they run one at a time.
 */
package com.oblalio.settings.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.settings.bean.MyselfFootmarkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的频道足迹的 DB 操作
 */
public   class  MyselfFootmarkDbUtil {

	
	/**
	 * 保存/更新 我的频道足迹
	 * @param con
	 * @param footmark_Bean 频道足迹信息
	 */
	public synchronized static void saveMyselfFootmark(Context con, MyselfFootmarkBean footmark_Bean) {

		if (con != null) {

			// Existence is keyed on both channelId and userId, so one channel visited by two users
			// gives two rows.
			if (isMyselfFootmarkExist(con, footmark_Bean.getChannelId(),footmark_Bean.getUserId())) {
				updateMyselfFootmark(con, footmark_Bean);
			} else {
				addMyselfFootmark(con, footmark_Bean);
			}
		}
	}
	
	/**
	 * 添加我的频道足迹
	 * @param con
	 * @param footmark_Bean 频道足迹信息
	 */
	public synchronized static void addMyselfFootmark(Context con, MyselfFootmarkBean footmark_Bean) {

		if (footmark_Bean != null) {

			try {
				
				ContentValues values = new ContentValues();

				// Only the two key columns are written; adate is not set by this insert.
				values.put("userId", footmark_Bean.getUserId());
				values.put("channelId", footmark_Bean.getChannelId());
				
				// 获得可写入实例并添加数据
				SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
				db.insert("myselfFootmark", null, values);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * 更新我的频道足迹的 adate 时间
	 * @param con
	 * @param footmark_Bean
	 */
	public synchronized static void updateMyselfFootmark(Context con, MyselfFootmarkBean footmark_Bean) {

		if (footmark_Bean != null) {
			
			String sql = "";
			// Only adate changes. datetime('now','localtime') is evaluated by SQLite when the
			// statement runs, so it uses the device's local clock.
			sql = "update  myselfFootmark  set  adate=datetime('now','localtime')  where  channelId='" + escapeSql(footmark_Bean.getChannelId()) + "' and userId='" + escapeSql(footmark_Bean.getUserId()) + "'";
			
			sql = String.format(sql);
			// 执行sql -- 更新 adate
			SqlHelper.db_exec(con, sql);
	
		}

	}
	
	/**
	 * 删除 我的频道足迹
	 * @param con
	 * @param  userId
	 */
	public synchronized static void deleteMyselfFootmark(Context con, String userId) {
		
		if(!TextUtils.isEmpty(userId)){
		
			// Removes every footmark of the user across all channels.
			String sql = "delete from myselfFootmark  where   userId='" + escapeSql(userId) + "'";
			// 执行sql语句
			SqlHelper.db_exec(con, sql);
			
		}
	}
	
	/**
	 * 是否存在我的频道足迹
	 * @param con
	 * @param  channelId
	 * @param  userId
	 * @return
	 */
	public synchronized static boolean isMyselfFootmarkExist(Context con,String channelId,String userId) {

		boolean b_flag = false;

		// A null context or an empty channelId gives false before any query runs.
		if (con == null) {
			return b_flag;
		} else if (TextUtils.isEmpty(channelId)) {
			return b_flag;
		}

		// Both ids pass through escapeSql, which doubles single quotes so each value stays inside
		// its quoted literal.
		String sql = "select channelId from myselfFootmark where channelId='" + escapeSql(channelId)
				+ "' and userId='"+escapeSql(userId)+"'";
		String str_id = SqlHelper.db_get_value(con, sql);

		if (str_id != null && str_id.length() > 0) {
			b_flag = true;
		}

		return b_flag;
	}
	
	
	/**
	 * 获取保存的前9条频道足迹
	 * @param con
	 * @param userId
	 * @return
	 */
	public synchronized static List<MyselfFootmarkBean> getListChannelInfo(Context con, String userId) {

		List<MyselfFootmarkBean> list_bean = new ArrayList<MyselfFootmarkBean>();
		// 查询当前用户的频道足迹
		String sql = "select * from myselfFootmark  where userId='"+escapeSql(userId)+"'  order by adate desc  limit 0,9";
		// limit 0,9 means offset 0 and count 9. With 12 footmarks, only the nine with the latest
		// adate come back, newest first.
		Cursor rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, null);

		try {

			// 判断Cursor中是否有数据
			if (rs != null && rs.getCount() > 0) {

				rs.moveToFirst();

				MyselfFootmarkBean footmark_Bean = null;

				do {

					footmark_Bean = new MyselfFootmarkBean();

					// Only userId and channelId are copied into the bean; adate orders the rows
					// but is not returned.
					footmark_Bean.setUserId(rs.getString(rs.getColumnIndex("userId")));
					footmark_Bean.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
					
					list_bean.add(footmark_Bean);

				} while (rs.moveToNext());
			}
		} catch (Exception e) {
			// A read failure keeps the beans already added, so the list may be partial; the
			// finally block still closes the cursor.
			e.printStackTrace();
		} finally {

			if (rs != null) {
				rs.close();
			}
		}

		return list_bean;
	}

	/**
	 * 转义 SQL 字符串中的单引号, null 原样返回
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
