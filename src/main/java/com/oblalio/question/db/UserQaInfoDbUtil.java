/*
 * Stores question-and-answer records in the userQaInfo table, each tied to a patterType that the
 * updates, lookups and most deletes add to their where clause as a string argument. Rows are found
 * by question id, by the asking user's id or by the answering user's id. The single lookup and
 * both list queries map rows through UserQaInfoBean.fromDatabase. Write methods are synchronized,
 * and the list insert writes its batch in one transaction.
 */
package com.oblalio.question.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.question.bean.UserQaInfoBean;

import java.util.ArrayList;
import java.util.List;

public class UserQaInfoDbUtil {

	public synchronized static long insert(Context context, UserQaInfoBean bean, int patterType) {
		SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
		// patterType goes to toContentValues along with the bean; -1 is returned when that yields
		// no values.
		ContentValues cv = UserQaInfoBean.toContentValues(bean, patterType);
		if (cv != null) {
			return database.insert("userQaInfo", null, cv);
		} else {
			return -1;
		}
	}

	public synchronized static void updateMyQaInfo(Context context, UserQaInfoBean bean, int patterType) {
		SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
		ContentValues cv = UserQaInfoBean.toContentValues(bean, patterType);
		if (cv != null) {
			// Matches question id and patterType together, so the same question stored under
			// another patterType is untouched; both are bound as strings, e.g. patterType 2
			// becomes "2".
			database.update("userQaInfo", cv, "questionsId=? " + " and  patterType=?",  new String[] { bean.getQuestionsId(),""+patterType });
			
		}
	}

	

	public synchronized static void insert(Context context, List<UserQaInfoBean> list, int patterType) {
		if (list != null && !list.isEmpty()) {

			SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();

			// A null or empty list never reaches here. Beans that yield no values are skipped; any
			// exception rolls back the whole batch, since setTransactionSuccessful is not reached.
			db.beginTransaction();
			try {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ContentValues contentValues = UserQaInfoBean.toContentValues(list.get(i), patterType);
					if (contentValues != null)
						db.insert("userQaInfo", null, contentValues);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	

	/** 根据 question id 来删除已经删除的问题 ，不管是question或者answer */
	public synchronized static void deleteQuestionId(Context context, String questionsId, int patterType) {
		// Nothing is deleted for a null context or an empty question id.
		if (context != null && !TextUtils.isEmpty(questionsId)) {
			SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
			database.delete("userQaInfo", "questionsId=? " + " and patterType=?", new String[] { questionsId,""+patterType });
		}
	}

	public synchronized static void deleteQuestion(Context context, String id, int patterType) {
		if (context != null && !TextUtils.isEmpty(id)) {
			SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
			// Deletes by the asking user's id within the given patterType; a null context or empty
			// id deletes nothing.
			database.delete("userQaInfo", "questionsUserId=? " + " and patterType=?", new String[] { id,""+patterType });
		}
	}

	public synchronized static void deleteAnswer(Context context, String userId, int patterType) {
		if (context != null && !TextUtils.isEmpty(userId)) {
			SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
			// Deletes by the answering user's id within the given patterType.
			database.delete("userQaInfo", "answerUserId=? " + " and patterType=?", new String[] { userId,""+patterType });
		}
	}

	public synchronized static void deletePatterType(Context context, int patterType) {
		if (context != null) {
			SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
			// Clears every row of one patterType, whoever asked or answered.
			database.delete("userQaInfo", "patterType=?", new String[] {""+patterType });
		}
	}

	public  synchronized static void deleteAllInfo(Context context, int patterType) {
		if (context != null) {
			SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
			// The null where clause removes all rows of userQaInfo; the patterType argument does
			// not narrow it.
			database.delete("userQaInfo", null,  null);
		}
	}


	
	/**
	 * 根据 questionId 和 patterType 结合 查看数据库是否存在
	 */
	public  static boolean isUserQaInfoExist(Context context, String questionId, int patterType) {
		boolean b_flag = false;
		// False for a null context, an empty question id, no matching row, or a query error.
		if (context != null && !TextUtils.isEmpty(questionId)) {
			String sql = "select * from  userQaInfo  where questionsId=? "
					+ " and patterType=?";
			Cursor cursor = null;
			SQLiteDatabase database = SqlHelper.db_create(context).getReadableDatabase();
			try {
				cursor = database.rawQuery(sql, new String[] { questionId,""+patterType });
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

	/**
	 * 根据 questionId 和 patterType 结合 查询单条数据
	 */
	public static UserQaInfoBean getUserQaInfo(Context context, String questionId, int patterType) {
		UserQaInfoBean bean = null;
		SQLiteDatabase database = SqlHelper.db_create(context).getReadableDatabase();
		Cursor cursor = null;
		String sql = "select * from  userQaInfo  where questionsId=? "
				+ "  and  patterType=?";
		
		try {
			cursor = database.rawQuery(sql, new String[] { questionId  , ""+patterType});
			// Only the first matching row is mapped; null when none matches or the query throws.
			if (cursor != null && cursor.moveToFirst()) {
				bean = UserQaInfoBean.fromDatabase(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return bean;
	}

	/**
	 * 根据questionUserID 和 patterType 结合来获得 问题内容的 list
	 */
	public static List<UserQaInfoBean> getListQuestionUserQaInfo(Context context, String questionUserID, int patterType) {
		List<UserQaInfoBean> listBean = new ArrayList<>();
		SQLiteDatabase database = SqlHelper.db_create(context).getReadableDatabase();
		Cursor cursor = null;
		String sql = "select * from  userQaInfo  where questionsUserId=? "
				+ "  and  patterType=?";
		
		try {
			// Returns an empty list, never null, when nothing matches or the query fails; rows
			// read before an exception stay in the list.
			cursor = database.rawQuery(sql, new String[] { questionUserID , ""+patterType});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					listBean.add(UserQaInfoBean.fromDatabase(cursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return listBean;
	}

	/**
	 * 根据回答答案人的 userID 和 patterType 来进行查询
	 */
	public static List<UserQaInfoBean> getListAnswerUserQaInfo(Context context, String answerUserId, int patterType) {
		List<UserQaInfoBean> listBean = new ArrayList<>();
		SQLiteDatabase database = SqlHelper.db_create(context).getReadableDatabase();
		Cursor cursor = null;
		String sql = "select * from  userQaInfo  where answerUserId=? "
				+ "  and   patterType=?";
		
		try {
			// Same shape as the asker query, but filtered by answerUserId together with
			// patterType.
			cursor = database.rawQuery(sql, new String[] { answerUserId ,""+patterType});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					listBean.add(UserQaInfoBean.fromDatabase(cursor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return listBean;
	}

}
