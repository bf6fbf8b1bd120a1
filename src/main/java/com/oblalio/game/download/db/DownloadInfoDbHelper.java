/*
 * Stores and reads GameDownloadInfo rows in the DownloadInfo table of the database from
 * SqlHelper.db_create. Saves, updates and deletes use url as the key, and the two id lookups use
 * downloadId. Writes turn a record into ContentValues through getContentValues, and reads rebuild
 * a record through getDownloadInfoByCursor, so both must name the same columns. Queries close
 * their cursor in finally and turn exceptions into a printed stack trace plus a default result
 * (false, null or an empty list). The status filters use the codes 0 to 4 defined on
 * GameDownloadInfo.
 */
package com.oblalio.game.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.game.download.bean.GameDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDbHelper {
    private SqlHelper dbHelper;
    /**
     * One shared instance; the Context of the first getInstance call decides which SqlHelper it
     * uses, and later Contexts are ignored.
     */
    private static DownloadInfoDbHelper instance;
    private final String TABLE_NAME_DOWNLOADINFO = "DownloadInfo";

    private DownloadInfoDbHelper(Context context) {
        dbHelper = SqlHelper.db_create(context);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DownloadInfoDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new DownloadInfoDbHelper(context);
        return instance;
    }

    /**
     * 保存DownloadInfo，已存在则更新
     *
     * @param downloadInfo
     */

    public boolean saveDownloadInfo(GameDownloadInfo downloadInfo) {
        boolean result = false;
        // A null record or an empty url stores nothing and returns false.
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getUrl())) {
            return result;
        }

        // Chooses update or insert by whether a row with this url exists; both boolean results are
        // discarded, so the method returns true for every record that has a url.
        if (isDownloadInfoExist(downloadInfo.getUrl())) {
            // 已经存在
            updateDownloadInfo(downloadInfo);
        } else {
            // 添加
            insertDownloadInfo(downloadInfo);
        }
        return true;
    }

    /**
     * 根据url判断是否已存在
     *
     * @param urlstr
     */
    public boolean isDownloadInfoExist(String urlstr) {
        boolean result = false;
        // A null or empty url, or a query that throws, gives false; the finally block still closes
        // the cursor after either early return.
        if (!TextUtils.isEmpty(urlstr)) {
            String sql = "select url from DownloadInfo where url = ?";
            Cursor cursor = null;
            try {
                cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{urlstr});
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * 根据downloadId判断是否已存在
     *
     * @param downloadId
     */
    public boolean downloadInfoExist(String downloadId) {
        boolean result = false;
        if (!TextUtils.isEmpty(downloadId)) {
            String sql = "select downloadId from DownloadInfo where downloadId = ?";
            Cursor cursor = null;
            try {
                cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{downloadId});
                // Matches on downloadId instead of url, and any number of matching rows counts as
                // true.
                return cursor != null && cursor.getCount() > 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * 插入下载信息.
     *
     * @param downloadInfo
     */
    private synchronized boolean insertDownloadInfo(GameDownloadInfo downloadInfo) {
        // The row id returned by insert is not checked, so true means only that no exception was
        // thrown.
        boolean result = false;
        try {

            SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(downloadInfo);
            sqlDb.insert(TABLE_NAME_DOWNLOADINFO, null, values);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新下载信息.
     *
     * @param downloadInfo
     */
    public synchronized boolean updateDownloadInfo(GameDownloadInfo downloadInfo) {
        boolean result = true;
        try {
            SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(downloadInfo);
            // Rewrites every column from getContentValues on the row with this url; true means no
            // exception was thrown, even if no row matched.
            sqlDb.update(TABLE_NAME_DOWNLOADINFO, values, "url = ?", new String[]{downloadInfo.getUrl()});
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 更新下载信息的某一列.
     *
     * @param urlstr
     * @param column
     * @param value
     */
    public synchronized boolean updateOneColumn(String urlstr, String column, String value) {
        boolean result = true;
        try {
            ContentValues values = new ContentValues();
            // column is used as a column name exactly as given and value is stored as text, so
            // updateProgress(url, 1024) writes "1024" into completeSize.
            values.put(column, value);
            SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
            sqlDb.update(TABLE_NAME_DOWNLOADINFO, values, "url = ?", new String[]{urlstr});
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 更新下载信息的进度.
     *
     * @param urlstr
     * @param completeSize
     */
    public void updateProgress(String urlstr, long completeSize) {
        updateOneColumn(urlstr, "completeSize", String.valueOf(completeSize));
    }

    /**
     * 更新下载信息的下载状态.
     *
     * @param urlstr
     * @param status
     */
    public void updateStatus(String urlstr, int status) {
        updateOneColumn(urlstr, "status", String.valueOf(status));
    }


    /**
     * 获取下载信息.
     *
     * @param urlstr
     */
    public GameDownloadInfo getDownloadInfo(String urlstr) {
        // Returns the first matching row, or null when none matches or the query throws.
        GameDownloadInfo downloadInfo = null;
        String sql = "select * from DownloadInfo where url=?";
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{urlstr});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                downloadInfo = getDownloadInfoByCursor(cursor);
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
     * 获取下载信息.
     *
     * @param downloadId
     */
    public GameDownloadInfo getDownloadInfoById(String downloadId) {
        GameDownloadInfo downloadInfo = null;
        String sql = "select * from DownloadInfo where downloadId=?";
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{downloadId});
            // Same steps as getDownloadInfo but keyed on downloadId; only the first match is
            // returned.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                downloadInfo = getDownloadInfoByCursor(cursor);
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
     * 获取所有未完成的下载信息.
     *
     * @return List<DownloadInfo>
     */
    public List<GameDownloadInfo> getUnCompletedDownloadInfoList() {
        List<GameDownloadInfo> infoList = new ArrayList<GameDownloadInfo>();
        // Selects status 3, 1 and 2 (error, running, paused), so rows still waiting with status 0
        // are not returned.
        String sql = "select * from DownloadInfo where status in (?, ?, ?)";
        Cursor cur = null;
        try {
            cur = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(3), String.valueOf(1), String.valueOf(2)});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // The do-while reads a row before moving, which works because getCount() > 0 means
                // moveToFirst has landed on the first row.
                do {
                    GameDownloadInfo downloadInfo = getDownloadInfoByCursor(cur);
                    infoList.add(downloadInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return infoList;
    }

    /**
     * 获取所有已经完成的下载信息.
     *
     * @return List<DownloadInfo>
     */
    public List<GameDownloadInfo> getMultiFileCompletedDownloadInfoList() {
        List<GameDownloadInfo> infoList = new ArrayList<GameDownloadInfo>();
        // Filters only on status 4 with the highest id first, so it returns the same rows as
        // getCompeletedDownloadInfoList; isSingleFile is not consulted.
        String sql = "select * from DownloadInfo where status = ? order by id desc";
        Cursor cur = null;
        try {
            cur = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(4)});

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    GameDownloadInfo downloadInfo = getDownloadInfoByCursor(cur);
                    infoList.add(downloadInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return infoList;
    }

    /**
     * 获取所有已经完成的下载信息.
     *
     * @return List<DownloadInfo>
     */
    public List<GameDownloadInfo> getCompeletedDownloadInfoList() {
        List<GameDownloadInfo> infoList = new ArrayList<GameDownloadInfo>();
        //降序 排序
        String sql = "select * from DownloadInfo where status = ? order by  id desc";
        Cursor cur = null;
        try {
            cur = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(4)});

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    GameDownloadInfo downloadInfo = getDownloadInfoByCursor(cur);
                    infoList.add(downloadInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return infoList;
    }

    /**
     * 获取所有的下载信息.
     *
     * @return List<DownloadInfo>
     */
    public List<GameDownloadInfo> getAllDownloadInfoList() {
        List<GameDownloadInfo> infoList = new ArrayList<GameDownloadInfo>();
        //升序 排序

        String sql = "select * from DownloadInfo order by id asc";
        Cursor cur = null;
        try {
            // The query has no placeholders, so the selection args are null; rows come back oldest
            // id first.
            cur = dbHelper.getReadableDatabase().rawQuery(sql, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    GameDownloadInfo downloadInfo = getDownloadInfoByCursor(cur);
                    infoList.add(downloadInfo);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return infoList;
    }

    /**
     * 将状态为0、1、2的下载信息统一置为状态3
     */
    public synchronized void changeDownloadingToPause() {
        // Binds 3 as the new status and 2, 1, 0 into the IN list, so every waiting, running or
        // paused row becomes status 3 in one statement; unlike the other writers, this one lets
        // exceptions reach the caller.
        SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
        String sql = "update DownloadInfo set status=? where status in (?, ?, ?)";
        Object[] bindArgs1 = {3, 2, 1, 0};
        sqlDb.execSQL(sql, bindArgs1);
    }

    /**
     * 删除一条下载信息.
     *
     * @param urlstr
     */
    public synchronized boolean delete(String urlstr) {
        boolean result = false;
        // Returns false without writing when no row has this url; otherwise every row with that
        // url is removed.
        if (isDownloadInfoExist(urlstr)) {
            try {
                SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
                sqlDb.delete(TABLE_NAME_DOWNLOADINFO, "url = ?", new String[]{urlstr});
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
    private ContentValues getContentValues(GameDownloadInfo downloadInfo) {
        ContentValues values = new ContentValues();
        // getStatus may set status to 4 here when the sizes match, and getJsonContent rebuilds
        // jsonContent from isSingleFile, so the stored row holds those derived values rather than
        // the raw fields.
        values.put("downloadId", downloadInfo.getDownloadId());
        values.put("url", downloadInfo.getUrl());
        values.put("totalSize", downloadInfo.getTotalSize());
        values.put("completeSize", downloadInfo.getCompleteSize());
        values.put("status", downloadInfo.getStatus());
        values.put("packageName", downloadInfo.getPackageName());
        values.put("localPath", downloadInfo.getLocalPath());
        values.put("jsonContent", downloadInfo.getJsonContent());
        return values;
    }

    /**
     * 获取DownloadInfo的字段信息并封装成DownloadInfo对象
     *
     * @param cur
     * @return DownloadInfo
     */
    private GameDownloadInfo getDownloadInfoByCursor(Cursor cur) {
        // setJsonContent runs on the stored JSON so that isSingleFile is restored; setStatus
        // stores the column as it is, and a later getStatus call may still raise it to 4.
        GameDownloadInfo downloadInfo = new GameDownloadInfo();
        downloadInfo.setDownloadId(cur.getString(cur.getColumnIndex("downloadId")));
        downloadInfo.setUrl(cur.getString(cur.getColumnIndex("url")));
        downloadInfo.setTotalSize(cur.getInt(cur.getColumnIndex("totalSize")));
        downloadInfo.setCompleteSize(cur.getInt(cur.getColumnIndex("completeSize")));
        downloadInfo.setStatus(cur.getInt(cur.getColumnIndex("status")));
        downloadInfo.setPackageName(cur.getString(cur.getColumnIndex("packageName")));
        downloadInfo.setLocalPath(cur.getString(cur.getColumnIndex("localPath")));
        downloadInfo.setJsonContent(cur.getString(cur.getColumnIndex("jsonContent")));
        return downloadInfo;
    }

}
