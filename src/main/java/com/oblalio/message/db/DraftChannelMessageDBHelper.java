/*
 * Stores drafts in the DraftMessageBean table of the shared SqlHelper database, keeping one row
 * per draft id. saveDraftChannelMessage checks whether a row with the bean's id exists, then
 * inserts or updates, and an empty id always goes to insert. The two readers find a draft by
 * channel, pattern and the current user id from UserInfoBean; the strategy reader also matches
 * category and big-category ids. Every method is static synchronized on the class, so calls from
 * different threads run one at a time. Most of them catch and print exceptions, so a failure
 * leaves no change or returns null.
 */
package com.oblalio.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.message.main.bean.DraftMessageBean;

public class DraftChannelMessageDBHelper {

	// 保存草稿信息，已存在则更新
	public static synchronized void saveDraftChannelMessage(Context context, DraftMessageBean draftMessageBean,
			int pattern) {

		if (draftMessageBean == null || context == null)
			return;

		// A null id becomes "", so the existence query is never given a null bind argument.
		String uuid = draftMessageBean.getId() == null ? "" : draftMessageBean.getId();

		// Inserts when no row has this id or when the id is empty; otherwise the stored row is
		// overwritten. For example, a bean with a null id becomes "" and is always inserted as a
		// new draft.
		if (!isDraftChannelMessage(context,uuid) || TextUtils.isEmpty(uuid)) {
			addDraftChannelMessage(context, draftMessageBean, pattern);
		} else {
			updateDraftChannelMessage(context, draftMessageBean, pattern);
		}
	}

	// 判断是否保存过数据
	public static synchronized boolean isDraftChannelMessage(Context context, String uuid) {

		// True only when at least one row's id equals uuid. The cursor is closed in finally even
		// if counting fails.
		boolean bflag = false;
		final SQLiteOpenHelper hp = SqlHelper.db_create(context);
		SQLiteDatabase db = hp.getReadableDatabase();

		Cursor cursor = db.query(DraftMessageBean.TABLE_NAME, null, DraftMessageBean.ID + "=?",
				new String[] { uuid }, null, null, null);
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					bflag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bflag;
	}

	// 添加草稿信息
	public static synchronized void addDraftChannelMessage(Context context, DraftMessageBean draftMessageBean,
			int pattern) {
		try {
			// pattern goes into the row values; a null result from toContentValues skips the write
			// without an error.
			ContentValues cv = DraftMessageBean.toContentValues(context, draftMessageBean, pattern);
			if (cv != null) {
				final SQLiteOpenHelper hp = SqlHelper.db_create(context);
				SQLiteDatabase db = hp.getWritableDatabase();
				db.insert(DraftMessageBean.TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新草稿信息
	public static synchronized void updateDraftChannelMessage(Context context, DraftMessageBean draftMessageBean,
			int pattern) {
		try {
			ContentValues cv = DraftMessageBean.toContentValues(context, draftMessageBean, pattern);
			if (cv != null) {
				final SQLiteOpenHelper hp = SqlHelper.db_create(context);
				SQLiteDatabase db = hp.getWritableDatabase();
				// Matches on the bean's own id, so these values replace the row that
				// saveDraftChannelMessage found for that id.
				db.update(DraftMessageBean.TABLE_NAME, cv, DraftMessageBean.ID + "=?",
						new String[] { draftMessageBean.getId() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除单个草稿信息
	public static synchronized void deleteSingleDraftChannelMessage(Context context, String uuid) {
		try {
			// A null context or an empty or null uuid does nothing instead of deleting.
			if (context != null && !TextUtils.isEmpty(uuid)) {
				String sql = "delete from draftChannelMessage where id=?";
				final SQLiteOpenHelper hp = SqlHelper.db_create(context);
				SQLiteDatabase db = hp.getWritableDatabase();
				db.execSQL(sql, new String[] { uuid });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除当前用户的草稿信息
	public static synchronized void deleteDraftChannelMessage(Context context) {
		try {
			if (context != null) {
				final SQLiteOpenHelper hp = SqlHelper.db_create(context);
				SQLiteDatabase db = hp.getWritableDatabase();
				// Removes every draft saved under the current user's id, across all channels and
				// patterns.
				db.delete(DraftMessageBean.TABLE_NAME, DraftMessageBean.SAVEUSERID + "=?",
						new String[] { UserInfoBean.getUserId(context) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取动态草稿信息
	public static synchronized DraftMessageBean getTopicDraftInfo(Context context, String channelId, int pattern) {

		DraftMessageBean draftMessageBean = null;
		Cursor cursor = null;
		try {
			// The pattern is bound as its decimal text, for example 2 as "2". Only the first
			// matching row is turned into a bean; no rows or a failed query gives null.
			String sql = "select * from " + DraftMessageBean.TABLE_NAME + "  where " + DraftMessageBean.CHANNELID
					+ "=? and  " + DraftMessageBean.PATTERN + "=?" + "  and " + DraftMessageBean.SAVEUSERID + "=?";
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql,
					new String[] { channelId, String.valueOf(pattern), UserInfoBean.getUserId(context) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					draftMessageBean = DraftMessageBean.fromDatabase(cursor);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return draftMessageBean;
	}

	// 获取攻略草稿信息
	public static synchronized DraftMessageBean getStrategyDraftInfo(Context context, String channelId,
			String categoryId, String bigCategoryId, int pattern) {
		DraftMessageBean draftMessageBean = null;
		Cursor cursor = null;
		try {
			// The same lookup as the topic reader, narrowed by categoryId and bigCategoryId. Bind
			// values follow the placeholder order: channel, category, big category, pattern, user.
			String sql = "select * from " + DraftMessageBean.TABLE_NAME + "  where " + DraftMessageBean.CHANNELID
					+ "=? and  " + DraftMessageBean.CATEGORYID + "=? and  " + DraftMessageBean.BIGCATEGORYID + "=?"
							+ " and " + DraftMessageBean.PATTERN + "=?" + "  and  " + DraftMessageBean.SAVEUSERID
							+ "=?";

			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql,
					new String[] { channelId, categoryId,bigCategoryId, String.valueOf(pattern),
							UserInfoBean.getUserId(context) });

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					draftMessageBean = DraftMessageBean.fromDatabase(cursor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return draftMessageBean;
	}
}
