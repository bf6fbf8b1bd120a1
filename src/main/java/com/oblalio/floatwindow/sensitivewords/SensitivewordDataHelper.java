/*
 * Keeps the sensitive-word list in a local SQLite table and refreshes it from the server page by
 * page. requestSensitiveWords runs the paged request on a background executor and hands the
 * collected words to the callback on the main thread. Each page is written to the table as it
 * arrives, and the first page clears the table. The server's new update id goes into preferences
 * only once the last page has been read. getKeywords reads the table back so the trie can be built
 * from it.
 */
package com.oblalio.floatwindow.sensitivewords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.library.helper.c_preference;
import com.oblalio.tasks.HttpPostImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 敏感词库数据库操作类
 */

public class SensitivewordDataHelper {


	private static final String UPDATE_TIME_KEY = "sensitive_words_update_time";
	/**
	 * Page length sent to the server; a page returned this full is taken to mean another page may
	 * follow.
	 */
	private static final int PAGE_SIZE = 300;
	public static String getUpdateTime(Context context){
		return c_preference.get(context, UPDATE_TIME_KEY);
	}
	
	/**
	 * Empty ids are skipped, so a previously saved id is never overwritten with a blank one.
	 */
	public final static void saveUpdateTime(Context context,String newUpdateId){
		if(TextUtils.isEmpty(newUpdateId)) return;
		WeLog.leary_print(SensitivewordDataHelper.class, "saveUpdateTime=========================");
		c_preference.set(context, UPDATE_TIME_KEY, newUpdateId);
	}
	/**
	 * 检查更新
	 * @param context
	 * @param updateId
	 * @param page
	 * @param callbck
	 */
	public static void requestSensitiveWords(final Context context,final String updateId,final int page,final AsyncTaskCallback callbck){
		final Context mContext = context.getApplicationContext();
		new AsyncTask<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... params) {
				// The request always starts at page 1 with a fresh list, so its first page clears
				// the table.
				return request(mContext, updateId,1, null);
			}

			@Override
			protected void onPostExecute(
					List<String> result) {
				super.onPostExecute(result);
				WeLog.leary_print(SensitivewordDataHelper.class, "SensitiveWordInit # result:"
						+(result != null ? result.size()
								: "null"));
				// Receives the accumulated list, which is empty rather than null when the status
				// is non-zero or no update is needed.
				callbck.onSuccess(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	//递归获取敏感词 
	private static List<String> request(Context context,String updateId, int page,List<String> keywords) {
		if (context == null) return keywords;
		if(keywords == null){
			keywords = new ArrayList<String>();
		}
		Context mContext = context.getApplicationContext();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("update_id", updateId);
		map.put("page", page);
		map.put("page_size", PAGE_SIZE);
		String result = HttpExecutor.httpsPost(null,
				HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_3300, HttpUtil.HTTP_VCMD_FLOAT_SENSITIVE_WORDS_3303), map);
		int status = HttpPostImpl.parseResultStatus(result);
		// Worked example with 650 new words: pages 1 and 2 return 300 each and recurse, page 3
		// returns 50 and saves old_id, and the result holds all 650. With exactly 600, page 3
		// comes back empty and the id is saved in the else branch below.
		if (status == 0) {
			try {
				JSONObject jContent = new JSONObject(result).optJSONObject("content");
				int isUpdate = jContent != null ? jContent.optInt("need_update") : 0;
				// When need_update is not 1, or the status is non-zero, nothing is written and the
				// saved update id stays unchanged.
				if (isUpdate == 1) {
					String newUpdateId = jContent.optString("old_id");
					JSONArray keywordsArray = jContent.optJSONArray("keywords");
					if (keywordsArray != null && keywordsArray.length() > 0) {
						List<String> words = new ArrayList<String>();
						for(int i = 0;i <keywordsArray.length();i++){
							 words.add(keywordsArray.optString(i));
						}
						// Rows are committed per page, so if a later page fails, the table keeps
						// the pages already written while the saved id is not advanced. The next
						// request then starts again from the old id.
						updateSensitiveWords(mContext, words, page == 1);//only page == 1 del old words
						keywords.addAll(words);
						WeLog.leary_print(SensitivewordDataHelper.class, "keywords:size==="+keywords.size());
						if(words.size() >= PAGE_SIZE){
							return request(mContext,updateId,++page,keywords);
						}else{
							saveUpdateTime(mContext,newUpdateId);
						}
					}else{
						saveUpdateTime(mContext,newUpdateId);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return keywords;
	}
	

	
	
	/**
	 * 新增或更新敏感词
	 * 
	 * @param context
	 * @param keywords
	 * @param isDel
	 */
	public final static synchronized void updateSensitiveWords(
			Context context, List<String> keywords,boolean isDel) {
		// The method is synchronized on the class, so concurrent callers cannot interleave one
		// caller's delete with another's inserts.
		if (context == null)
			return;
		SqlHelper mSqlHelper = SqlHelper.db_create(context);
		SQLiteDatabase db = mSqlHelper.getWritableDatabase();
		db.beginTransaction();// 开启事务
		try {
			
			if(isDel){
				WeLog.leary_print(SensitivewordDataHelper.class, "del");
				db.delete("sensitive_words", null, null);//清空全部
			}
			
			for (String item : keywords) {
				ContentValues cv = new ContentValues();
				cv.put("keyword", item);
				db.insert("sensitive_words", null, cv);
			}
			// If any insert throws, this line is skipped and endTransaction rolls back the whole
			// batch, including the delete.
			db.setTransactionSuccessful();// 表示事务成功
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();// 关闭了事务
		}
	}

	/**
	 * 获取所有敏感词
	 * 
	 * @param context
	 * @return
	 */
	public final static List<String> getKeywords(Context context) {
		// Returns null rather than an empty list when the context is null, the table has no rows,
		// or the query throws before the list is made; callers must check for null.
		List<String> values = null;
		if (context == null)
			return values;

		SqlHelper mSqlHelper = SqlHelper.db_create(context);
		SQLiteDatabase db = mSqlHelper.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.query("sensitive_words", null, null,
					null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				values = new ArrayList<String>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String keyword = cursor.getString(cursor
							.getColumnIndex("keyword"));
					values.add(keyword);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return values;
	}
}
