/*
 * Stores float-window menu entries in the floatWindowMenu table, where an entry is identified by
 * fw_id together with fw_channel_id. Entries arrive one at a time through saveFloatWindowMenu,
 * which checks for the pair and then updates or inserts. They can also arrive as a whole channel
 * through updataAllFloatWindowMenu, which deletes that channel's rows and reinserts the list
 * inside a transaction. getListFloatWindow reads one channel back, sorted by fw_sort_id
 * descending. updateClearRedDot, updateFloatWindowMenu and deleteFloatWindowMenu are not
 * synchronized on the class; instead they check whether the current thread holds the database lock
 * before choosing how to write.
 */
package com.oblalio.floatwindow.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.floatwindow.bean.FloatMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗菜单表数据库操作
 * 
 */
public class FloatWindowMenuDbUtil {
	private static final String TABLE_NAME = "floatWindowMenu";

	/**
	 * 保存悬浮窗菜单信息
	 * 
	 * @param con
	 * @param floatMenu
	 * @param channelId
	 * @return void
	 */
	public static synchronized void saveFloatWindowMenu(Context con, FloatMenuBean floatMenu, String channelId) {
		if (null != con) {
			// Existence is checked on fw_id plus channelId, and updateFloatWindowMenu matches on
			// fw_id plus the menu's channel id, so rows of other channels are left alone.
			if (isFolatMenuExist(con, floatMenu.getFw_id(), channelId)) {
				updateFloatWindowMenu(con, floatMenu);
			} else {
				// The insert takes its channel from the bean's own fw_channel_id, not from the
				// channelId argument used in the check above.
				addFloatWindowMenu(con, floatMenu);
			}
		}
	}

	/**
	 * 更新/插入所有首页浮动菜单数据
	 * 
	 * @param context
	 * @param data
	 * @return void
	 */
	public static synchronized void updataAllFloatWindowMenu(Context context, List<FloatMenuBean> data) {
		if (null == context || null == data || data.isEmpty()) {
			return;
		}
		// The first entry's channel id decides which rows get deleted; entries with other channel
		// ids are still inserted, but their old rows are kept.
		String channelId = data.get(0).getFw_channel_id();
		// The delete commits in its own call before the insert transaction opens. If the inserts
		// later fail, only they are rolled back, and the channel is left with no rows.
		deleteFloatWindowMenu(context, channelId);
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		try {
			db.beginTransaction();
			for (FloatMenuBean floatMenu : data) {
				ContentValues values = new ContentValues();
				values.put("fw_id", floatMenu.getFw_id());
				values.put("fw_name", floatMenu.getFw_name());
				values.put("fw_icon", floatMenu.getFw_icon());
				values.put("fw_goto_type", floatMenu.getFw_goto_type());
				values.put("fw_goto_args", floatMenu.getFw_goto_args());
				values.put("fw_sort_id", floatMenu.getFw_sort_id());
				values.put("fw_channel_id", floatMenu.getFw_channel_id());
				values.put("fw_server_id", floatMenu.getFw_server_id());
				values.put("fw_red_dot", floatMenu.getFw_red_dot());
				db.insert(TABLE_NAME, null, values);
			}
			// Without this call endTransaction rolls back, so an exception thrown anywhere in the
			// loop discards every row inserted in this batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 添加悬浮窗菜单信息
	 * 
	 * @param con
	 * @param floatMenu
	 */
	public static synchronized void addFloatWindowMenu(Context con, FloatMenuBean floatMenu) {
		// A null bean is skipped; the context is not checked here, whereas saveFloatWindowMenu
		// checks it before calling.
		if (null != floatMenu) {
			try {
				ContentValues values = new ContentValues();
				values.put("fw_id", floatMenu.getFw_id());
				values.put("fw_name", floatMenu.getFw_name());
				values.put("fw_icon", floatMenu.getFw_icon());
				values.put("fw_goto_type", floatMenu.getFw_goto_type());
				values.put("fw_goto_args", floatMenu.getFw_goto_args());
				values.put("fw_sort_id", floatMenu.getFw_sort_id());
				values.put("fw_channel_id", floatMenu.getFw_channel_id());
				values.put("fw_server_id", floatMenu.getFw_server_id());
				values.put("fw_red_dot", floatMenu.getFw_red_dot());
				SqlHelper.db_create(con).getWritableDatabase().insert(TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将红点数据清0
	 */
	public static void updateClearRedDot(Context con, String menuId) {
		// The where clause has no fw_channel_id, so the red dot is cleared on rows with this fw_id
		// in every channel.
		ContentValues values = new ContentValues();
		values.put("fw_red_dot", "0");

		SQLiteDatabase database = SqlHelper.db_create(con).getWritableDatabase();
		// If this thread already holds the database lock, the update runs directly under a monitor
		// on the database object. Otherwise it runs in its own transaction, which commits only if
		// the update returns without throwing.
		if (database.isDbLockedByCurrentThread()) {// 判断是否是当前线程
			synchronized (database) {// 同步锁
				database.update(TABLE_NAME, values, "fw_id=?", new String[] { menuId });
			}
		} else {
			database.beginTransaction();// 开启事务
			try {
				database.update(TABLE_NAME, values, "fw_id=?", new String[] { menuId });
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();// 提交事务
			}
		}
	}

	/**
	 * 更新悬浮窗菜单信息（多线程操作）
	 * 
	 * @param con
	 * @param floatMenu
	 */
	public static void updateFloatWindowMenu(Context con, FloatMenuBean floatMenu) {
		// A null bean returns at once; otherwise every column, fw_id included, is overwritten from
		// the bean.
		if (null == floatMenu) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("fw_id", floatMenu.getFw_id());
		values.put("fw_name", floatMenu.getFw_name());
		values.put("fw_icon", floatMenu.getFw_icon());
		values.put("fw_goto_type", floatMenu.getFw_goto_type());
		values.put("fw_goto_args", floatMenu.getFw_goto_args());
		values.put("fw_sort_id", floatMenu.getFw_sort_id());
		values.put("fw_channel_id", floatMenu.getFw_channel_id());
		values.put("fw_server_id", floatMenu.getFw_server_id());
		values.put("fw_red_dot", floatMenu.getFw_red_dot());
		SQLiteDatabase database = SqlHelper.db_create(con).getWritableDatabase();
		if (database.isDbLockedByCurrentThread()) {// 判断是否是当前线程
			synchronized (database) {// 同步锁
				// Rows are matched by fw_id and channel id, so the same id in other channels is
				// left untouched.
				database.update(TABLE_NAME, values, "fw_id=? and fw_channel_id=?", new String[] { floatMenu.getFw_id(), floatMenu.getFw_channel_id() });
			}
		} else {
			database.beginTransaction();// 开启事务
			try {
				database.update(TABLE_NAME, values, "fw_id=? and fw_channel_id=?", new String[] { floatMenu.getFw_id(), floatMenu.getFw_channel_id() });
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();// 提交事务
			}
		}
	}

	/**
	 * 删除悬浮窗菜单信息（多线程操作）
	 * 
	 * @param con
	 * @param fw_channel_id
	 */
	public static void deleteFloatWindowMenu(Context con, String fw_channel_id) {
		// Removes every row of the given channel, using the same lock check as updateClearRedDot
		// to choose between a plain delete and a transaction.
		SQLiteDatabase database = SqlHelper.db_create(con).getWritableDatabase();
		if (database.isDbLockedByCurrentThread()) {
			synchronized (database) {
				database.delete(TABLE_NAME, "fw_channel_id=?", new String[] { fw_channel_id });
			}
		} else {
			database.beginTransaction();
			try {
				database.delete(TABLE_NAME, "fw_channel_id=?", new String[] { fw_channel_id });
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	/**
	 * 悬浮窗菜单是否存在
	 * 
	 * @param con
	 * @param fwId
	 * @param channelId
	 * @return boolean
	 */
	public static synchronized boolean isFolatMenuExist(Context con, String fwId, String channelId) {
		boolean b_flag = false;
		if (null == con) {
			return b_flag;
		}
		// Both ids must be non-empty. Otherwise, or with a null context or a query error, the
		// result is false, which sends saveFloatWindowMenu down the insert path.
		if (TextUtils.isEmpty(fwId) || TextUtils.isEmpty(channelId)) {
			return b_flag;
		}
		String sql = "select fw_id from " + TABLE_NAME + " where fw_id=? and fw_channel_id=? ";
		Cursor cursor = null;
		try {
			cursor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[] { fwId, channelId });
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
	 * 获取悬浮窗菜单信息
	 * 
	 * @param con
	 * @param fw_channel_id
	 * @return List<FloatMenuBean>
	 */
	public static synchronized List<FloatMenuBean> getListFloatWindow(Context con, String fw_channel_id) {
		/**返回值*/
		List<FloatMenuBean> list_bean = new ArrayList<FloatMenuBean>();
		if (null == con) {
			return list_bean;
		}
		// Returns only rows of the given channel, largest fw_sort_id first; the list is empty,
		// never null, for a null context or no match.
		String sql = "select  * from " + TABLE_NAME + "  where fw_channel_id=?  order by fw_sort_id desc";
		Cursor currsor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[] { fw_channel_id });
		try {
			if (null != currsor && currsor.getCount() > 0) {
				currsor.moveToFirst();
				do {
					FloatMenuBean floatMenu = new FloatMenuBean();
					// Every column is read as a string, fw_sort_id and fw_red_dot included.
					floatMenu.setFw_id(currsor.getString(currsor.getColumnIndex("fw_id")));
					floatMenu.setFw_name(currsor.getString(currsor.getColumnIndex("fw_name")));
					floatMenu.setFw_icon(currsor.getString(currsor.getColumnIndex("fw_icon")));
					floatMenu.setFw_goto_type(currsor.getString(currsor.getColumnIndex("fw_goto_type")));
					floatMenu.setFw_goto_args(currsor.getString(currsor.getColumnIndex("fw_goto_args")));
					floatMenu.setFw_sort_id(currsor.getString(currsor.getColumnIndex("fw_sort_id")));
					floatMenu.setFw_channel_id(currsor.getString(currsor.getColumnIndex("fw_channel_id")));
					floatMenu.setFw_server_id(currsor.getString(currsor.getColumnIndex("fw_server_id")));
					floatMenu.setFw_red_dot(currsor.getString(currsor.getColumnIndex("fw_red_dot")));
					list_bean.add(floatMenu);
				} while (currsor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != currsor) {
				currsor.close();
			}
		}
		return list_bean;
	}
}
