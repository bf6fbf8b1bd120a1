/*
 * Keeps per-user summary rows in the myQaHistoryInfo table, keyed by user id: answer and question
 * counts, reward money and a score. saveMyQaInfoBean asks isMyQaInfoExist to choose between
 * updateMyQaInfo and insert. getMyQaInfo rebuilds a bean from the first row found for a user.
 */
package com.oblalio.question.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.question.bean.MyQaInfoBean;

public class MyQaHistoryDbUtil {
	
	
	public static void saveMyQaInfoBean(Context context, MyQaInfoBean qaInfoBean) {
		// Does nothing when either argument is null; an empty user id makes the existence check
		// false, so such a bean is inserted.
		if (context != null && qaInfoBean != null)
			if (isMyQaInfoExist(context, qaInfoBean.getUserId())) {
				updateMyQaInfo(context, qaInfoBean);
			} else {
				insert(context, qaInfoBean);
			}
	}

	public synchronized static long insert(Context context, MyQaInfoBean myQaBeanInfo) {
		SQLiteDatabase readableDatabase = SqlHelper.db_create(context.getApplicationContext()).getWritableDatabase();
		ContentValues contentValues =  MyQaInfoBean.toContentValues(myQaBeanInfo);
		// Returns -1 when the bean yields no values, otherwise the row id from insert, or -1 if
		// SQLite rejects the row.
		if (contentValues == null) {
			return -1;
		} else {
			return readableDatabase.insert("myQaHistoryInfo", null, contentValues);
		}
	}

	public synchronized static void updateMyQaInfo(Context context, MyQaInfoBean myQaBeanInfo) {
		SQLiteDatabase database = SqlHelper.db_create(context.getApplicationContext()).getWritableDatabase();
		ContentValues cv = MyQaInfoBean.toContentValues(myQaBeanInfo);
		if (cv != null) {
			// Every row with this user id receives the same values; a user id with no row changes
			// nothing.
			database.update("myQaHistoryInfo", cv  , "userId=?"
					, new String[] {myQaBeanInfo.getUserId() });
		}
	}

	public static boolean isMyQaInfoExist(Context context, String userId) {
		boolean b_flag = false;
		// A null context or empty user id skips the query and reports false.
		if (context != null && !TextUtils.isEmpty(userId)) {
			String sql = "select * from  myQaHistoryInfo where userId=?";
			Cursor cursor = null;
			SQLiteDatabase database = SqlHelper.db_create(context.getApplicationContext())
					.getReadableDatabase();
			try {
				cursor = database.rawQuery(sql, new String[] { userId });
				if (cursor != null)
					if (cursor.getCount() > 0)
						b_flag = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}

		}

		return b_flag;
	}

	public static MyQaInfoBean getMyQaInfo(Context context, String userId) {
		MyQaInfoBean bean = null;
		SQLiteDatabase database = SqlHelper.db_create(context).getReadableDatabase();
		Cursor cursor = null;
		String sql = "select * from  myQaHistoryInfo where userId=? ";
		
		try {
			cursor = database.rawQuery(sql, new String[] { userId });
			if (cursor != null && cursor.moveToFirst()) {
				bean = new MyQaInfoBean();
				bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				bean.setAnswerNumber(cursor.getInt(cursor.getColumnIndex("answerNumber")));
				bean.setQuestionNumber(cursor.getInt(cursor.getColumnIndex("questionNumber")));
				bean.setRewardMoney(cursor.getInt(cursor.getColumnIndex("rewardMoney")));
				
				// The score column is read as text: empty or the literal "null" becomes "0.0", so
				// such a row gets a score of 0.0f. If parsing throws, the catch below keeps the
				// bean with the fields already set.
				String str = cursor.getString(cursor.getColumnIndex("score")) ;
				if (TextUtils.isEmpty(str) || "null".equals(str)) {
					str = "0.0";
				}
				bean.setScore(Float.parseFloat(str));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Null when no row matches or the query fails before the first row is read.
		return bean;
	}

}
