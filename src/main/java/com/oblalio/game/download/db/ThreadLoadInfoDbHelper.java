/*
 * Persists per-thread download segments in the ThreadLoadInfo table, one row per pair of url and
 * threadId holding startPos, endPos and completeSize. saveThreadLoadInfo chooses insert or update
 * by checking that pair, updateProgress rewrites the completeSize of one segment, and delete drops
 * every segment of a url at once. Rows are written through getContentValues and read back through
 * getThreadLoadInfoByCursor, which must agree on column names. Failures are printed and turned
 * into false, null or an empty list.
 */
package com.oblalio.game.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.game.download.bean.ThreadLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class ThreadLoadInfoDbHelper {
    private SqlHelper dbHelper;
    /**
     * One shared instance; the Context from the first getInstance call chooses the SqlHelper, and
     * getInstance is synchronized so only one instance gets built.
     */
    private static ThreadLoadInfoDbHelper instance;

    private static final String TABLE_NAME_THREADLOADINFO = "ThreadLoadInfo";

    private ThreadLoadInfoDbHelper(Context context) {
        dbHelper = SqlHelper.db_create(context);
    }

    public static synchronized ThreadLoadInfoDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new ThreadLoadInfoDbHelper(context);
        return instance;
    }

    /**
     * 保存多个ThreadLoadInfo，若已存在则更新
     *
     * @param list
     */

    public void saveThreadLoadInfos(List<ThreadLoadInfo> list) {
        // A null list throws NullPointerException here; each item's result is discarded, so a
        // failed item neither stops the loop nor reaches the caller.
        for (ThreadLoadInfo threadLoadInfo : list) {
            saveThreadLoadInfo(threadLoadInfo);
        }

    }

    /**
     * 保存一条ThreadLoadInfo，若已存在则更新
     *
     * @param threadLoadInfo
     * @return true-已保存或更新
     * false-为空或url为空
     */

    public boolean saveThreadLoadInfo(ThreadLoadInfo threadLoadInfo) {
        // Inserts or updates on (url, threadId). It returns false when the insert or update
        // threw.
        boolean result = false;
        // A null record or an empty url returns false before the database is touched.
        if (threadLoadInfo == null || TextUtils.isEmpty(threadLoadInfo.getUrl())) {
            return result;

        }

        if (isThreadLoadInfoExist(threadLoadInfo.getUrl(), threadLoadInfo.getThreadId())) {
            // 已经存在 执行更新
            result = updateThreadLoadInfo(threadLoadInfo);
        } else {
            // 添加
            result = insertThreadLoadInfo(threadLoadInfo);
        }
        return result;


    }

    /**
     * 根据url和threadId判断是否已存在
     *
     * @param urlstr
     * @param threadId
     */
    public boolean isThreadLoadInfoExist(String urlstr, int threadId) {
        boolean result = false;
        String sql = "select url from ThreadLoadInfo where url = ? and threadId = ?";
        Cursor cursor = null;
        try {
            // threadId is bound as decimal text, so thread 2 becomes "2"; if the query throws, the
            // method returns false and the finally block still closes the cursor.
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{urlstr, String.valueOf(threadId)});
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据url判断是否已存在
     *
     * @param urlstr
     */
    private boolean isThreadLoadInfoExist(String urlstr) {
        // Called only by delete, to check whether the url has any segment at all, whatever its
        // threadId.
        boolean result = false;
        String sql = "select url from ThreadLoadInfo where url = ?";
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{urlstr});
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            if (cursor != null) {

                cursor.close();
            }
        }
        return result;
    }

    /**
     * 插入下载信息.
     *
     * @param threadLoadInfo
     */
    private synchronized boolean insertThreadLoadInfo(ThreadLoadInfo threadLoadInfo) {
        boolean result = false;
        try {
            SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(threadLoadInfo);
            // The row id returned by insert is not checked, so true means only that no exception
            // was thrown.
            sqlDb.insert(TABLE_NAME_THREADLOADINFO, null, values);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新下载信息.
     *
     * @param threadLoadInfo
     */
    public synchronized boolean updateThreadLoadInfo(ThreadLoadInfo threadLoadInfo) {
        boolean result = true;
        try {
            SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(threadLoadInfo);
            // Both url and threadId must match, so other segments of the same download are left
            // alone; true does not mean that a row changed.
            sqlDb.update(TABLE_NAME_THREADLOADINFO, values, "url = ? and threadId = ?", new String[]{threadLoadInfo.getUrl(), String.valueOf(threadLoadInfo.getThreadId())});
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 更新下载信息某一列.
     *
     * @param urlstr
     * @param threadId
     * @param column
     * @param value
     */
    public synchronized boolean updateOneColumn(String urlstr, int threadId, String column, String value) {
        boolean result = true;
        try {
            ContentValues values = new ContentValues();
            // The column name is used exactly as given and the value is stored as text.
            values.put(column, value);
            SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
            sqlDb.update(TABLE_NAME_THREADLOADINFO, values, "url = ? and threadId = ?", new String[]{urlstr, String.valueOf(threadId)});
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }


    /**
     * Stores the long as a string, so 4096 becomes "4096", in the single row for this url and
     * threadId.
     */
    public void updateProgress(String urlstr, int threadId, long completeSize) {
        updateOneColumn(urlstr, threadId, "completeSize", String.valueOf(completeSize));
    }

    /**
     * 根据 url 和 threadId 获取下载信息.
     *
     * @param urlstr
     * @param threadId
     * @return ThreadLoadInfo
     */
    public ThreadLoadInfo getThreadLoadInfo(String urlstr, int threadId) {
        // Returns the first matching segment, or null when none matches or the query throws.
        ThreadLoadInfo downloadInfo = null;
        String sql = "select * from ThreadLoadInfo where url = ? and threadId = ?";
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{urlstr, String.valueOf(threadId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                downloadInfo = getThreadLoadInfoByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return downloadInfo;
    }

    /**
     * 根据 url 获取所有固定线程下载信息.
     *
     * @param urlstr
     * @return List<ThreadLoadInfo>
     */
    public List<ThreadLoadInfo> getAllThreadLoadInfo(String urlstr) {
        List<ThreadLoadInfo> result = new ArrayList<ThreadLoadInfo>();
        // The query has no ORDER BY, so segments are not guaranteed to come back sorted by
        // threadId.
        String sql = "select * from ThreadLoadInfo where url = ? ";
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{urlstr});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    result.add(getThreadLoadInfoByCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 删除一条下载信息.
     *
     * @param urlstr
     */
    public synchronized boolean delete(String urlstr) {
        boolean result = false;
        // Returns false without writing when the url has no segments; otherwise it removes all of
        // them in one statement, whatever their threadId.
        if (isThreadLoadInfoExist(urlstr)) {
            try {
                SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
                sqlDb.delete(TABLE_NAME_THREADLOADINFO, "url = ?", new String[]{urlstr});
                result = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 根据下载信息封装一个ContentValues.
     *
     * @param downloadInfo
     * @return ContentValues
     */
    private ContentValues getContentValues(ThreadLoadInfo downloadInfo) {
        ContentValues values = new ContentValues();
        // No row id is written, so updates and lookups find rows only by url and threadId.
        values.put("threadId", downloadInfo.getThreadId());
        values.put("url", downloadInfo.getUrl());
        values.put("startPos", downloadInfo.getStartPos());
        values.put("endPos", downloadInfo.getEndPos());
        values.put("completeSize", downloadInfo.getCompleteSize());
        return values;
    }

    /**
     * 游标对应实体
     *
     * @param cur
     * @return ThreadLoadInfo
     */
    private ThreadLoadInfo getThreadLoadInfoByCursor(Cursor cur) {
        ThreadLoadInfo threadLoadInfo = new ThreadLoadInfo();
        // Positions and completeSize are read with getInt, so a value outside the int range cannot
        // come back intact.
        threadLoadInfo.setThreadId(cur.getInt(cur.getColumnIndex("threadId")));
        threadLoadInfo.setUrl(cur.getString(cur.getColumnIndex("url")));
        threadLoadInfo.setStartPos(cur.getInt(cur.getColumnIndex("startPos")));
        threadLoadInfo.setEndPos(cur.getInt(cur.getColumnIndex("endPos")));
        threadLoadInfo.setCompleteSize(cur.getInt(cur.getColumnIndex("completeSize")));
        return threadLoadInfo;
    }

}
