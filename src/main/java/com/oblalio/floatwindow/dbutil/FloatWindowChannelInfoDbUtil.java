/*
 * Caches channel records for the float window in the floatWindowChannelInfo table, keyed by
 * channelId, through the shared SqlHelper database. saveFloatWindowChannelInfo looks up the
 * channel id and routes to the update or the insert. Both build their columns through
 * getFloatWindowChannelValues, and reads turn rows back into beans through getFloatChannelInfo.
 * All seven public methods are static synchronized on the class, so the existence check and the
 * write inside a save cannot interleave with another call into this class.
 */
package com.oblalio.floatwindow.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.library.helper.c_helper;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowChannelInfoDbUtil {
	private static final String TABLE_NAME = "floatWindowChannelInfo";

	/**
	 * 保存悬浮窗频道信息
	 * 
	 * @param con
	 * @param channel_Bean
	 * @return void
	 */
	public static synchronized void saveFloatWindowChannelInfo(Context con, ChannelBean channel_Bean) {
		if (null != con) {
			// A null or empty channel id makes isChannelExist return false, so such a bean is
			// always inserted and never updated.
			if (isChannelExist(con, channel_Bean.getChannelId())) {
				UpdateFloatWindowChannelInfo(con, channel_Bean);
			} else {
				addFloatWindowChannelInfo(con, channel_Bean);
			}
		}
	}

	/**
	 * 添加悬浮窗频道信息
	 * 
	 * @param con
	 * @param channelBean
	 */
	public static synchronized void addFloatWindowChannelInfo(Context con, ChannelBean channelBean) {
		// A null context or bean is ignored, and database errors are printed rather than thrown,
		// so the caller cannot tell whether a row was written.
		if (null != con && null != channelBean) {
			try {
				ContentValues values = getFloatWindowChannelValues(channelBean);
				if (null != values) {
					SqlHelper.db_create(con).getWritableDatabase().insert(TABLE_NAME, null, values);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 组装频道信息ContentValues
	 * 
	 * @param channelBean
	 * @return
	 */
	private static ContentValues getFloatWindowChannelValues(ChannelBean channelBean) {
		// Returns null only for a null bean; otherwise every field listed below is copied.
		ContentValues values = null;
		if (null != channelBean) {
			values = new ContentValues();
			values.put("channelId", channelBean.getChannelId());
			values.put("channelHeadUrl", channelBean.getChannelHeadUrl());
			values.put("channel_status", channelBean.getChannelStatus());
			// Name and description pass through convert_string_2_db_string before storing; every
			// other field is stored as the bean returns it.
			values.put("channelName", c_helper.c_fun.convert_string_2_db_string(channelBean.getChannelName()));
			values.put("channelDescribe", c_helper.c_fun.convert_string_2_db_string(channelBean.getChannelDescribe()));
			values.put("bgUrl", channelBean.getChangelBgUrl());
			values.put("topicNumbers", channelBean.getTopicNumbers());
			values.put("peopleNumbers", channelBean.getPeopleNumbers());
			values.put("channelTypeName", channelBean.getChannelTypeName());
			values.put("channelTypeId", channelBean.getChannelTypeId());
			values.put("channelDate", channelBean.getChannelDate());
			values.put("channelServerId", channelBean.getChannelServerId());
			values.put("channelGroupNumber", channelBean.getChannelGroupNumber());
			values.put("channelStrategyStatus", channelBean.getChannelStrategyStatus());
			values.put("shareIconUrl", channelBean.getShareIconUrl());
			values.put("channelVideoIconUrl", channelBean.getChannelVideoIconUrl());
			values.put("channelPackageName", channelBean.getChannelPackageName());
			values.put("downStatue", channelBean.getDown_Statue());
			values.put("downUrl", channelBean.getDown_Url());
		}
		return values;
	}

	/**
	 * 更新悬浮窗频道信息
	 * 
	 * @param con
	 * @param channelBean
	 */
	public static synchronized void UpdateFloatWindowChannelInfo(Context con, ChannelBean channelBean) {
		if (null != con && null != channelBean) {
			try {
				ContentValues values = getFloatWindowChannelValues(channelBean);
				if (null != values) {
					// Only rows whose channelId equals the bean's id change; when none match,
					// nothing is written and no row is inserted.
					SqlHelper.db_create(con).getWritableDatabase()
							.update(TABLE_NAME, values, "channelId=?", new String[] { channelBean.getChannelId() });
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除悬浮窗频道信息
	 * 
	 * @param con
	 */
	public static synchronized void deleteFloatWindowChanneInfo(Context con) {
		if (null != con) {
			// With a null where clause this removes every row in the table, not just one channel.
			SqlHelper.db_create(con).getWritableDatabase().delete(TABLE_NAME, null,null);
		}
	}

	/**
	 * 频道是否存在
	 * 
	 * @param con
	 * @param channelId
	 * @return
	 */
	public static synchronized boolean isChannelExist(Context con, String channelId) {
		// An empty id, a null context or a query error all give false.
		boolean b_flag = false;
		if (null != con) {
			if (TextUtils.isEmpty(channelId)) {
				return b_flag;
			}
			// Only the channelId column is selected because the row count alone decides the
			// result.
			String sql = "select channelId from " + TABLE_NAME + " where channelId=?";
			Cursor cursor = null;
			try {
				cursor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[] { channelId });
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
		}
		return b_flag;
	}

	/**
	 * 获取所有悬浮窗频道信息
	 * 
	 * @param con
	 * @param userId
	 * @return
	 */
	public static synchronized List<ChannelBean> getListFloatWindowChannelInfo(Context con, String userId) {
		// The result is never null: it is empty when the context is null or the table has no rows.
		List<ChannelBean> listBean = new ArrayList<ChannelBean>();
		if (null != con) {
			String sql = "select  * from " + TABLE_NAME;
			// There is no ORDER BY, so rows come back in whatever order the table query gives; a
			// read error keeps the rows gathered so far.
			Cursor cursor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, null);
			try {
				if (null != cursor && cursor.getCount() > 0) {
					// A new cursor sits before the first row, so moveToFirst is needed before the
					// do-while reads a row and then advances.
					cursor.moveToFirst();
					do {
						ChannelBean channelBean = getFloatChannelInfo(cursor);
						listBean.add(channelBean);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return listBean;
	}

	/**
	 * 根据包名获取悬浮窗频道信息
	 * 
	 * @param con
	 * @param packageName
	 * @param userId
	 * @return
	 */
	public static synchronized ChannelBean getFloatWindowChannelInfo(Context con, String packageName,String userId) {
		ChannelBean channel_Bean = null;
		if (null != con) {
			String sql = "select  * from " + TABLE_NAME + "  where channelPackageName=?";
			// The loop overwrites channel_Bean on every matching row, so if several channels share
			// a package name, the last row read is returned. The result is null when nothing
			// matches or the context is null.
			Cursor cursor = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[] { packageName });
			try {
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						channel_Bean = getFloatChannelInfo(cursor);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return channel_Bean;
	}

	/**
	 * 组装频道信息
	 * 
	 * @param cursor
	 * @return
	 */
	private static ChannelBean getFloatChannelInfo(Cursor cursor) {
		// Reads from whatever row the caller has already positioned the cursor on, mapping columns
		// by name onto a new bean. topicNumbers and peopleNumbers are read as ints and every other
		// column as a string.
		ChannelBean channelBean = new ChannelBean();
		channelBean.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
		channelBean.setChannelHeadUrl(cursor.getString(cursor.getColumnIndex("channelHeadUrl")));
		channelBean.setChannelStatus(cursor.getString(cursor.getColumnIndex("channel_status")));
		channelBean.setChannelName(cursor.getString(cursor.getColumnIndex("channelName")));
		channelBean.setChannelDescribe(cursor.getString(cursor.getColumnIndex("channelDescribe")));
		channelBean.setChannelBgUrl(cursor.getString(cursor.getColumnIndex("bgUrl")));
		channelBean.setTopicNumbers(cursor.getInt(cursor.getColumnIndex("topicNumbers")));
		channelBean.setPeopleNumbers(cursor.getInt(cursor.getColumnIndex("peopleNumbers")));
		channelBean.setChannelServerId(cursor.getString(cursor.getColumnIndex("channelServerId")));
		channelBean.setChannelTypeName(cursor.getString(cursor.getColumnIndex("channelTypeName")));
		channelBean.setChannelTypeId(cursor.getString(cursor.getColumnIndex("channelTypeId")));
		channelBean.setChannelStrategyStatus(cursor.getString(cursor.getColumnIndex("channelStrategyStatus")));
		channelBean.setChannelVideoIconUrl(cursor.getString(cursor.getColumnIndex("channelVideoIconUrl")));
		channelBean.setShareIconUrl(cursor.getString(cursor.getColumnIndex("shareIconUrl")));
		channelBean.setChannelPackageName(cursor.getString(cursor.getColumnIndex("channelPackageName")));
		channelBean.setChannelAdminUsers(cursor.getString(cursor.getColumnIndex("channelAdminUsers")));
		channelBean.setDown_Statue(cursor.getString(cursor.getColumnIndex("downStatue")));
		channelBean.setDown_Url(cursor.getString(cursor.getColumnIndex("downUrl")));
		return channelBean;
	}
}
