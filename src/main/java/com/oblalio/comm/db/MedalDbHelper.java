/*
 * Stores medal rows for each user and channel in a SQLite table named medal and reads them back as
 * MedalBean objects; writes and checks match rows on userId, channelId and medalId together. Every
 * public method is static synchronized and shares one class lock, and Java's reentrant monitors
 * let insert and updateByUserIdAndChannelId call each other on the same thread. Each read path
 * builds its beans through cursorToBean. saveMedalList sorts a whole list into inserts and updates
 * first, then writes it in one transaction. Query errors are printed and become null, empty or
 * false results instead of being thrown.
 */
package com.oblalio.comm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.comm.bean.MedalBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedalDbHelper {

    /**
     * 插入勋章
     *
     * @param ctx  上下文
     * @param bean 勋章对象
     * @return 插入结果 >=0成功  <0 失败
     */
    public static synchronized long insert(Context ctx, MedalBean bean) {

        // -1 stays the result when MedalBean.getMedalValues gives null, in which case nothing is
        // written.
        long res = -1;
        SQLiteDatabase read_db = SqlHelper.db_create(ctx.getApplicationContext()).getReadableDatabase();
        ContentValues values = MedalBean.getMedalValues(bean);
        if (values != null) {
            //如果不存在,就插入,否则就去更新
            if (!checkExitByUserIdAndChannelId(ctx, bean.getUserId(), bean.getChannelId(), bean.getMedalId())) {
                res = read_db.insert("medal", null, values);
            } else
                res = updateByUserIdAndChannelId(ctx, bean);
        }

        return res;
    }


    /**
     * 删除勋章
     *
     * @param context   上下文
     * @param userId    用户id
     * @param channelId channelid
     * @param medalId   勋章的id
     */
    public static synchronized void delByUseridAndChannelId(Context context, String userId, String channelId,
                                                            int medalId) {
        // Removes only the row matching all three keys; the overload below drops every medal of
        // the user and channel pair.
        String sql = "delete from medal where userId = ? and channelId =? and medalId =?";
        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql, new String[]{userId, channelId,
                String.valueOf(medalId)});
    }

    /**
     * 删除该用户、该分区的所有勋章
     */
    public static synchronized void delByUseridAndChannelId(Context context, String userId, String channelId) {
        // No medalId filter here, so all of this user's medals in this channel are removed.
        String sql = "delete from medal where userId = ? and channelId =?";
        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql, new String[]{userId, channelId});

    }

    /**
     * Clears the user's medals across every channel.
     */
    public static synchronized void delByUserId(Context context, String userId) {
        String sql = "delete from medal where userId = ? ";
        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql, new String[]{userId});

    }

    /**
     * 更新medal
     */
    public static synchronized long updateByUserIdAndChannelId(Context ctx, MedalBean bean) {

        long res = -1;
        SQLiteDatabase write_db = SqlHelper.db_create(ctx).getReadableDatabase();
        // If the row is gone by the time of the check, the else branch falls back to insert, which
        // checks again, so the pair acts as an upsert from either entry point.
        ContentValues values = MedalBean.getMedalValues(bean);
        // The existence check and the update both match on userId, channelId and medalId.
        if (values != null) {
            //如果存在,就去更新,否则插入
            if (checkExitByUserIdAndChannelId(ctx, bean.getUserId(), bean.getChannelId(), bean.getMedalId()))
                res = write_db.update("medal", values, "userId =? and channelId =? and medalId" +
                                " =?",
                        new String[]{bean.getUserId(), bean.getChannelId(), String.valueOf(bean.getMedalId())});
            else res = insert(ctx, bean);
        }
        return res;
    }

    /**
     * 查找 某个用户单个的勋章
     */
    public static synchronized MedalBean queryMedalBean(Context context, String usreId, String channelId) {
        // Stays null when no row matches or the query throws.
        MedalBean bean = null;
        // Only the row whose medalId is 5 is looked up, and only the first match is read.
        String sql = "select * from medal where userId = ? and channelId = ? and medalId = 5";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{usreId, channelId});
            if (cursor != null && cursor.getCount() > 0) {
                // A fresh cursor sits before its first row, so it must be moved there before
                // reading.
                cursor.moveToFirst();
                //解析cursor
                bean = cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return bean;
    }

    /**
     * 查找 某个用户勋章的集合
     */
    public static synchronized List<MedalBean> queryMedalBeans(Context context, String userId, String channelId) {
        // Created up front, so callers get an empty list, never null, when there are no rows or
        // the query fails.
        List<MedalBean> medalList = new ArrayList<MedalBean>();
        // Rows come back with the highest medalSortMode first.
        String sql = "select * from medal where userId = ? and channelId = ? order by medalSortMode desc";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{userId, channelId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // A do-while is fine here because getCount() > 0 guarantees at least one row.
                do {
                    //解析cursor
                    MedalBean bean = cursorToBean(cursor);
                    medalList.add(bean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return medalList;
    }

    /**
     * 查询当前用户、当前板块所有用户的勋章集合
     */
    public static synchronized HashMap<String, List<MedalBean>> queryMedalMap(Context context, List<String>
            userLists, String channelId) {
        // Runs one query per user id on the same database handle; users with no rows get no key,
        // so map.get returns null for them.
        HashMap<String, List<MedalBean>> map = new HashMap<String, List<MedalBean>>();
        String sql = "select * from medal where userId = ? and channelId = ? order by medalSortMode desc";
        Cursor cursor = null;
        SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
        for (int i = 0; i < userLists.size(); i++) {
            // The try sits inside the loop, so one user's failed query is printed and the loop
            // goes on to the next user.
            try {
                cursor = db.rawQuery(sql, new String[]{userLists.get(i), channelId});
                if (cursor != null && cursor.getCount() > 0) {
                    List<MedalBean> medalList = new ArrayList<MedalBean>();
                    cursor.moveToFirst();
                    do {
                        //解析cursor
                        MedalBean bean = cursorToBean(cursor);
                        medalList.add(bean);
                    } while (cursor.moveToNext());
                    map.put(userLists.get(i), medalList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                // Resetting to null stops the next iteration's finally from closing this cursor a
                // second time if rawQuery throws before it is reassigned.
                cursor = null;
            }
        }
        return map;
    }


    //解析cursor
    private static MedalBean cursorToBean(Cursor cursor) {
        // Columns are found by name, so the column order of select * does not matter; isOverall is
        // stored as an int, and only 1 reads as true.
        MedalBean bean = new MedalBean();
        bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        bean.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
        bean.setMedalId(cursor.getInt(cursor.getColumnIndex("medalId")));
        bean.setMedalSortMode(cursor.getInt(cursor.getColumnIndex("medalSortMode")));
        bean.setMedalIconUrl(cursor.getString(cursor.getColumnIndex("medalIconUrl")));
        bean.setMedalName(cursor.getString(cursor.getColumnIndex("medalName")));
        bean.setOverall(cursor.getInt(cursor.getColumnIndex("isOverall")) == 1);
        return bean;
    }

    /**
     * 保存勋章列表 如果存在，就更新 如果不存在则插入;
     */
    public static synchronized void saveMedalList(Context context, List<MedalBean> data) {
        // All existence checks run before the transaction, each as its own query, so two absent
        // beans with the same keys both land in the insert list.
        List<MedalBean> needUpdateList = new ArrayList<MedalBean>();
        List<MedalBean> needInsertList = new ArrayList<MedalBean>();
        //判断是否存在
        for (MedalBean bean : data) {
            if (checkExitByUserIdAndChannelId(context, bean.getUserId(), bean.getChannelId(), bean.getMedalId()))
                needUpdateList.add(bean);
            else
                needInsertList.add(bean);
        }
        SQLiteDatabase sqlite = null;
        try {
            sqlite = SqlHelper.db_create(context).getWritableDatabase();
            // An exception before setTransactionSuccessful makes endTransaction roll back every
            // insert and update of the batch together.
            sqlite.beginTransaction(); //开启事务
            //插入不存在的记录
            for (int i = 0; i < needInsertList.size(); i++) {
                sqlite.insert("medal", null, MedalBean.getMedalValues(needInsertList.get(i)));
            }
            //更新已经存在的记录
            for (int i = 0; i < needUpdateList.size(); i++) {
                // As in updateByUserIdAndChannelId, the match is on userId, channelId and medalId.
                sqlite.update("medal", MedalBean.getMedalValues(needUpdateList.get(i)), "userId" +
                                " = ? and channelId " +
                                "=? and medalId = ?",
                        new String[]{
                                needUpdateList.get(i).getUserId(), needUpdateList.get(i).getChannelId(),
                                needUpdateList.get(i).getMedalId() + ""});
            }

            sqlite.setTransactionSuccessful(); //设置事务为成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // sqlite is null only when getWritableDatabase itself failed, and then no transaction
            // was begun.
            if (sqlite != null) sqlite.endTransaction();
        }
    }

    /**
     * 检查是否存在
     */
    public static synchronized boolean checkExitByUserIdAndChannelId(Context ctx, String userid, String channelId,
                                                                     int medalId) {
        // A query error leaves this false, which makes callers such as insert take the insert
        // path.
        boolean exit = false;
        Cursor cursor = null;
        String checkSql = "select * from medal where userId = ? and channelId =? and " +
                "medalId = ? ";
        try {
            cursor = SqlHelper.db_create(ctx).getReadableDatabase().rawQuery(checkSql, new String[]{userid,
                    channelId, String.valueOf(medalId)});
            // Only the row count is used to test presence.
            if (cursor != null && cursor.getCount() > 0) exit = true;
            else exit = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return exit;
    }
}
