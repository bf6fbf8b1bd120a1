/*
 * Keeps one window-position record per package name in the FloatPositionBean table, using the
 * shared SqlHelper database. saveFloatPosition is the usual entry point: it looks for a row with
 * the same pack name, then updates that row or inserts a new one. Beans become ContentValues
 * through FloatPositionBean.toContentValues and rows come back through
 * FloatPositionBean.fromDatabase, so column naming lives in the bean.
 */
package com.oblalio.floatwindow.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.floatwindow.bean.FloatPositionBean;

import java.util.ArrayList;
import java.util.List;

public class FloatPositionDbUtil {
	/**
	 * Created on the first getFloatPositionDb call and reused afterwards; the class holds no other
	 * state.
	 */
	private static FloatPositionDbUtil floatPositionDb;

	public static FloatPositionDbUtil getFloatPositionDb() {
		if (floatPositionDb == null) {
			floatPositionDb = new FloatPositionDbUtil();
		}
		return floatPositionDb;
	}

	/**
	 * 保存悬浮窗位置信息
	 * 
	 * @param con
	 * @param bean
	 * @return void
	 */
	public void saveFloatPosition(Context con, FloatPositionBean bean) {
		// The choice between update and insert rests only on whether a row with this pack name
		// exists, so an empty pack name always takes the insert path.
		if (isFloatPositionEixst(con, bean.getPackName())) {
			updateFloatPosition(con, bean);
		} else {
			addFloatPosition(con, bean);
		}
	}

	/**
	 * 添加悬浮窗信息
	 * 
	 * @param con
	 * @param bean
	 * @return long
	 */
	public long addFloatPosition(Context con, FloatPositionBean bean) {
		SQLiteDatabase database = SqlHelper.db_create(con).getReadableDatabase();
		ContentValues cv = FloatPositionBean.toContentValues(bean);
		// A null from toContentValues is reported as -1, the same value insert returns when it
		// fails.
		if (cv == null) {
			return -1;
		} else {
			return database.insert(FloatPositionBean.TABLE_NAME, null, cv);
		}
	}

	/**
	 * 更新悬浮窗信息
	 * 
	 * @param con
	 * @param bean
	 */
	public int updateFloatPosition(Context con, FloatPositionBean bean) {
		SQLiteDatabase database = SqlHelper.db_create(con).getReadableDatabase();
		ContentValues cv = FloatPositionBean.toContentValues(bean);
		if (cv == null) {
			return -1;
		} else {
			// Returns how many rows had this packName; 0 means the package had no stored row.
			return database.update(FloatPositionBean.TABLE_NAME, cv, "packName=?", new String[] { bean.getPackName() });
		}
	}

	/**
	 * 悬浮窗信息是否存在
	 * 
	 * @param con
	 * @param packName
	 * @return boolean
	 */
	public boolean isFloatPositionEixst(Context con, String packName) {
		boolean b_flag = false;
		// A null context, an empty pack name or a failing query all yield false.
		if (null == con) {
			return b_flag;
		}
		if (TextUtils.isEmpty(packName)) {
			return b_flag;
		}
		String sql = "select * from " + FloatPositionBean.TABLE_NAME + "  where packName=?";
		Cursor cursor = null;
		try {
			cursor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[] { packName });
			if (null != cursor && cursor.getCount() > 0) {
				b_flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return b_flag;
	}

	/**
	 * 获取悬浮窗位置信息
	 * 
	 * @param con
	 * @return List<FloatPositionBean>
	 */
	public List<FloatPositionBean> getListFloatPosition(Context con) {
		/**返回值*/
		List<FloatPositionBean> list = new ArrayList<FloatPositionBean>();
		if (null == con) {
			return list;
		}
		String sql = "select * from " + FloatPositionBean.TABLE_NAME;

		// The query runs before the try block, so only errors while reading rows are caught, and
		// those leave the list with the rows read so far.
		Cursor currsor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, null);
		try {
			if (null != currsor && currsor.getCount() > 0) {
				currsor.moveToFirst();
				do {
					FloatPositionBean floatMenu = FloatPositionBean.fromDatabase(currsor);
					list.add(floatMenu);
				} while (currsor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != currsor) {
				currsor.close();
			}
		}
		return list;
	}
}
