/*
 * Stores and reads usage-statistics rows in the SQLite table newStatistics, opening the database
 * through SqlHelper on every call. Inserts add one row with ten columns. Updates rewrite time,
 * endTime and sometimes userId by id. Deletes remove rows by type or by an id list, and queries
 * return up to 500 rows for a type group or the newest row of one type. Every method is
 * synchronized on the instance, so calls on one instance run one at a time, and the newest type 2
 * row's endTime both gates type 2 inserts and answers the public isEndTime check.
 */
package com.oblalio.comm.statistics.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.statistics.bean.NewStatisticsBean;
import com.oblalio.comm.statistics.db.INewStatisticsDBHelper;

import java.util.ArrayList;

/**
 * @Description : 统计数据库操作接口实现类
 */

public class NewStatisticsDBHelplerImpl implements INewStatisticsDBHelper {



    /**
     * 插入一条statistics数据
     */
    @Override
    public synchronized void insertOneNewStatistics(Context context,
            NewStatisticsBean newStatisticsBean, int type) {
        // Errors from the endTime lookup, the database open or the insert are printed and
        // swallowed, so the caller cannot tell whether a row was stored.
        try {
            // The check is chosen by the type argument, while the stored type column comes from
            // the bean, so the two are separate values.
            if (type == 2) {
                String emdTime = isEndTime(context);
                // The newest type 2 row still open (endTime "na") means this session is already
                // stored, so nothing is inserted. An empty endTime lets the insert go ahead.
                if (!TextUtils.isEmpty(emdTime)
                        && TextUtils.equals("na", emdTime)) {
                    return;
                }
            }
            SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context)
                    .getWritableDatabase();
            // Each placeholder pairs by position with bindArgs below; id is not supplied here.
            String sql = "insert into newStatistics(userId,appChannelId,teamTrack,did,time,startTime,endTime,type,device_ip,network_type) values (?,?,?,?,?,?,?,?,?,?)";
            Object[] bindArgs = { newStatisticsBean.getUserId(),
                    newStatisticsBean.getAppChannelId(),
                    newStatisticsBean.getTeamTrack(),
                    newStatisticsBean.getDid(),
                    newStatisticsBean.getTime(),
                    newStatisticsBean.getStartTime(),
                    newStatisticsBean.getEndTime(),
                    newStatisticsBean.getType(),
                    newStatisticsBean.getDeviceIp(),
                    newStatisticsBean.getNetworkType() };
            sqLiteDatabase.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按id更新statistics数据的time和endTime
     */
    @Override
    public synchronized void updateOneNewStatistics(Context context,
            NewStatisticsBean newStatisticsBean) {
        try {
            ContentValues cv = new ContentValues();
            // userId is written only when it is non-empty and not "na", so a blank or "na" user
            // never replaces a stored one; for example, a bean with userId "na" updates only time
            // and endTime.
            if (!TextUtils.isEmpty(newStatisticsBean.getUserId()) &&! "na".equals(newStatisticsBean.getUserId())) {
                cv.put("userId", newStatisticsBean.getUserId());
            }
            cv.put("time", newStatisticsBean.getTime());
            cv.put("endTime", newStatisticsBean.getEndTime());
            SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context).getWritableDatabase();
            // The numeric id is turned into a string for the where argument; when no row has that
            // id, nothing changes and no error is raised.
            sqLiteDatabase.update("newStatistics", cv, "id=?", new String[]{newStatisticsBean.getId() + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类型 删除数据
     */
    @Override
    public synchronized void deleteOneNewStatistics(Context context, String type) {
        // Unlike insert and update, this method has no try/catch, so database errors reach the
        // caller.
        String sql = "delete from newStatistics where type =  ?";
        SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context)
                .getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[] { type });
    }

    /**
     * 根据条件 删除newStatistics 列表数据
     */
    @Override
    public synchronized void deleteNewStatisticsList(Context context,
            String type, String deletestrs) {
        // deletestrs is placed directly inside the IN list, so it must already be comma-separated
        // ids such as "3,7,9".
        String sql = "delete from newStatistics where id in (" + deletestrs + ")";
        SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context)
                .getWritableDatabase();
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * A type of "1" selects type 1 rows; any other value, null included, selects types 2 and 3
     * together. At most 500 rows come back, and with no ORDER BY the query does not fix which rows
     * they are.
     */
    @Override
    public synchronized ArrayList<NewStatisticsBean> queryStatisticsList(
            Context context, String type) {
        ArrayList<NewStatisticsBean> newStatisticsList = new ArrayList<NewStatisticsBean>();
        String sql;
        if ("1".equals(type)) {
            sql = "select * from newStatistics where type = 1 LIMIT 0,500";
        } else {
            sql = "select * from newStatistics where type = 2 or type = 3 LIMIT 0,500";
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context)
                    .getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, null);
            // The count is checked first because the do-while reads the current row before testing
            // moveToNext, which would fail on an empty cursor.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    NewStatisticsBean newStatisticsBean = new NewStatisticsBean();
                    newStatisticsBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    newStatisticsBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    newStatisticsBean.setAppChannelId(cursor.getString(cursor.getColumnIndex("appChannelId")));
                    newStatisticsBean.setTeamTrack(cursor.getString(cursor.getColumnIndex("teamTrack")));
                    newStatisticsBean.setDid(cursor.getString(cursor.getColumnIndex("did")));
                    newStatisticsBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    newStatisticsBean.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                    newStatisticsBean.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
                    newStatisticsBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                    newStatisticsBean.setDeviceIp(cursor.getString(cursor.getColumnIndex("device_ip")));
                    newStatisticsBean.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
                    newStatisticsList.add(newStatisticsBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On an error the rows gathered so far are still returned, so the result is never null
            // but may be partial or empty.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newStatisticsList;
    }

    /**
     * 最近一条type为2的数据的endTime为空或不为NA时返回true
     */
    @Override
    public synchronized boolean isEndTime(Context context, int type) {
        // The result is true when no type 2 row exists, when the newest one has an empty or null
        // endTime, or when that endTime differs from AppDefine.NA.
        String emdTime = isEndTime(context);
        return TextUtils.isEmpty(emdTime)
                || !AppDefine.NA.equals(emdTime);
    }
    /**
     * Reads endTime from the type 2 row with the highest id and returns "" when there is none, or
     * null when that column holds null. Exceptions are not caught here, so they pass to the
     * caller, and in insertOneNewStatistics they land in its catch.
     */
    private synchronized String isEndTime(Context context){
        String sql = "select endTime  from newStatistics where type = 2 order by id desc  limit 1";
        String endTime = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context).getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                endTime = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return endTime;
    }

    /**
     * 根据条件 查询单条数据
     */
    @Override
    public synchronized NewStatisticsBean queryOneStatisticsData(
            Context context, String type) {
        // Stays null when no row of the given type exists or the query fails.
        NewStatisticsBean newStatisticsBean = null;
        String sql = "select * from newStatistics where type = ?"
                + " order by id desc  limit 1";
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context)
                    .getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, new String[] { type });
            // moveToFirst returns false on an empty cursor, which leaves the result null.
            if (cursor != null && cursor.moveToFirst()) {
                newStatisticsBean = new NewStatisticsBean();
                // Only the id and the columns up to type are copied into the bean.
                newStatisticsBean.setId(cursor.getInt(cursor
                        .getColumnIndex("id")));
                newStatisticsBean.setUserId(cursor.getString(cursor
                        .getColumnIndex("userId")));
                newStatisticsBean.setAppChannelId(cursor.getString(cursor
                        .getColumnIndex("appChannelId")));
                newStatisticsBean.setTeamTrack(cursor.getString(cursor
                        .getColumnIndex("teamTrack")));
                newStatisticsBean.setDid(cursor.getString(cursor
                        .getColumnIndex("did")));
                newStatisticsBean.setTime(cursor.getString(cursor
                        .getColumnIndex("time")));
                newStatisticsBean.setStartTime(cursor.getString(cursor
                        .getColumnIndex("startTime")));
                newStatisticsBean.setEndTime(cursor.getString(cursor
                        .getColumnIndex("endTime")));
                newStatisticsBean.setType(cursor.getString(cursor
                        .getColumnIndex("type")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newStatisticsBean;
    }
}
