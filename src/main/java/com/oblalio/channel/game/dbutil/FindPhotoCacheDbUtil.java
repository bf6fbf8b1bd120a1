/*
 * Saves GameImgBean records into the findPhotoCache table keyed by imgId and reads them back.
 * saveFindPhoto checks whether the id exists and then updates or inserts, and listSaveFindPhoto
 * applies this to each element. Every method is static synchronized, so calls through this class
 * do not interleave on the class lock. Most statements are built by formatting escaped text into
 * SQL, and deleteFindAssort binds its id as an argument.
 */
package com.oblalio.channel.game.dbutil;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.comm.db.SqlHelper;

import java.util.ArrayList;
import java.util.List;

public class FindPhotoCacheDbUtil {

		// Doubles single quotes so values can sit inside quoted SQL literals
		private static String escapeSql(String value) {
			// For example, O'Brien becomes O''Brien; null stays null, which String.format then
			// writes as the text "null".
			return value == null ? null : value.replace("'", "''");
		}
	
		public synchronized static void saveFindPhoto(Context con, GameImgBean bean) {
			if (con != null) {
				// The bean must be non-null here; an empty id makes isFindPhoto return false, so
				// the bean is inserted.
				if (isFindPhoto(con, bean.getId())) {
					updateFindPhoto(con, bean);
				} else {
					addFindPhoto(con, bean);
				}
			}
		}

		public synchronized static void listSaveFindPhoto(Context con, List <GameImgBean> list) {
			if (con != null&&list!=null&&list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					GameImgBean hb = list.get(i);
					saveFindPhoto(con, hb);
				}

			}
		}
		
		public synchronized static void addFindPhoto(Context con, GameImgBean bean) {
			// The type and messageType values are placed unquoted as numbers, while the other four
			// values are quoted text.
			String sql = "insert into  findPhotoCache(imgId,imgUrl,gotoUrl,title,type, messageType) values('%s','%s','%s','%s',%s, %s)";
					
			sql = String.format(sql, escapeSql(bean.getId()), escapeSql(bean.getImgUrl()),escapeSql(bean.getGotoUrl()),
					escapeSql(bean.getTitle()), bean.getType(), bean.getMsgType());

			SqlHelper.db_exec(con, sql);
		}
		 
		public synchronized static void updateFindPhoto(Context con,	GameImgBean bean) {
			if (bean != null) {
				// The id is escaped and joined into the WHERE clause before the format call fills
				// in the other columns.
				String sql = "update  findPhotoCache  set imgUrl='%s',gotoUrl='%s',title='%s',type=%s, messageType=%s where  imgId='"+escapeSql(bean.getId())+"'";
				sql = String.format(
						sql,escapeSql(bean.getImgUrl()),escapeSql(bean.getGotoUrl()),
						escapeSql(bean.getTitle()),bean.getType(),bean.getMsgType());
				SqlHelper.db_exec(con, sql);
			}
		}
		
		public synchronized static void deleteFindAssort(Context con,
				String assortId) {
			// A null or empty id deletes nothing.
			if (!TextUtils.isEmpty(assortId)) {
				String sql = "delete from findPhotoCache where imgId=?";
				SqlHelper.db_create(con).getWritableDatabase().execSQL(sql, new Object[] { assortId });
			}
		}
		
		public static synchronized void clearFindTableInfo(Context con) {

			// Any failure is printed and swallowed, so the caller cannot tell whether the table
			// was cleared.
			try {
				String sql_str = "delete from findPhotoCache";
				SqlHelper.db_exec(con, sql_str);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		

		public synchronized static boolean isFindPhoto(Context con,String assortId) {
					
			boolean b_flag = false;
			if (con != null) {
				if (TextUtils.isEmpty(assortId)) {
					b_flag = false;
				} else {
					// Any non-empty imgId returned counts as an existing row.
					String sql = "select imgId from findPhotoCache where imgId='"+escapeSql(assortId)+"'";
					String str_id = SqlHelper.db_get_value(con, sql);
					if (str_id != null && str_id.length() > 0) {
						b_flag = true;
					}

				}
			}

			return b_flag;
		}

		public synchronized static List<GameImgBean> getFindPhoto(Context con) {

			
			List<GameImgBean> list_bean = new ArrayList<GameImgBean>();
			
			String sql = "select * from findPhotoCache";
			
			// Reads every row and looks up each column by name.
			Cursor rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, null);
			try {
				if (rs != null) {

					if (rs.getCount() > 0) {
						rs.moveToFirst();
						do {
							GameImgBean bean = new GameImgBean();
							bean.setId(rs.getString(rs.getColumnIndex("imgId")));
							bean.setImgUrl(rs.getString(rs.getColumnIndex("imgUrl")));
							bean.setTitle(rs.getString(rs.getColumnIndex("title")));
							bean.setGotoUrl(rs.getString(rs.getColumnIndex("gotoUrl")));
							bean.setType(rs.getInt(rs.getColumnIndex("type")));
							bean.setMsgType(rs.getInt(rs.getColumnIndex("messageType")));

							list_bean.add(bean);
						} while (rs.moveToNext());

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (rs != null) {
					rs.close();
				}
			}
			return list_bean;
		}
		
		
	
}
