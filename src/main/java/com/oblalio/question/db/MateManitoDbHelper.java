/*
 * Stores MateManitoBean rows in the bean's table, keyed by channel id, through the shared
 * SqlHelper database. Every write checks first with checkIsExit. insert hands off to
 * updateByChannelId when the channel already has rows, and updateByChannelId updates a row or
 * falls back to inserting one. saveMateManitoList replaces whole channels inside one transaction.
 * Reads map each row back through cursonToBean, and a failed read is printed and becomes false or
 * an empty list.
 */
package com.oblalio.question.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.question.bean.MateManitoBean;

import java.util.ArrayList;
import java.util.List;

public class MateManitoDbHelper {
    /**
     * 添加数据
     */
    public static long insert(Context context, MateManitoBean mateManitoBean) {
        SQLiteDatabase readableDatabase = SqlHelper.db_create(context.getApplicationContext()).getReadableDatabase();
        ContentValues contentValues = MateManitoBean.getMateValues(mateManitoBean);
        // Returns -1 when the bean yields no values; otherwise the result is a new row id or, for
        // a known channel, whatever updateByChannelId returns (a row count or a row id).
        if (contentValues == null) {
            return -1;
        } else {
            // The existence check looks at channel id alone, so any row of the channel sends the
            // bean to updateByChannelId instead of being inserted here.
            if (checkIsExit(context, mateManitoBean.getChannelId())) {
                return updateByChannelId(context, mateManitoBean);
            } else {
                return readableDatabase.insert(MateManitoBean.TABLE_NAME, null, contentValues);
            }
        }


    }


    public static void deleteByChannelId(Context context, String channelId) {
        // Removes every row with this channel id, whatever its user; the id is bound as an
        // argument rather than joined into the SQL text.
        String sql_del = "delete from " + MateManitoBean.TABLE_NAME + " where " + MateManitoBean.CHANNELID + " = ?";
        SqlHelper.db_create(context).getReadableDatabase().execSQL(sql_del, new String[]{channelId});
    }

    /**
     * 根据channid 去数据库中修改
     */
    public synchronized static long updateByChannelId(Context context, MateManitoBean mateManitoBean) {
        SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context).getWritableDatabase();
        ContentValues contentValues = MateManitoBean.getMateValues(mateManitoBean);
        if (contentValues == null) {
            return -1;
        } else {
            if (checkIsExit(context, mateManitoBean.getChannelId())) {
                // The update matches user id, channel id and head URL together. Example: channel c
                // holds a row for user u1; saving u2 for channel c matches nothing, so rows is 0
                // and a second row for c is inserted.
                int rows = sqLiteDatabase.update(MateManitoBean.TABLE_NAME, contentValues,
                        MateManitoBean.USER_ID + " = ? and " + MateManitoBean.CHANNELID + "= ? and "+ MateManitoBean.USER_HEAD_URL + " = ?",
                        new String[]{mateManitoBean.getUserId(), mateManitoBean.getChannelId(),mateManitoBean.getUserHeadUrl()});
                // Returns the updated row count when it is positive, otherwise the row id from
                // insert, which SQLite gives as -1 if the insert fails.
                return rows > 0 ? rows : sqLiteDatabase.insert(MateManitoBean.TABLE_NAME, null, contentValues);

            } else {
                return sqLiteDatabase.insert(MateManitoBean.TABLE_NAME, null, contentValues);

            }
        }


    }

    /**
     * 从数据库中查询指定channid 的数据对象
     */
    public static List<MateManitoBean> queryManitoBeans(Context context, String channid) {
        // Each matching row becomes one bean; the list is empty, never null, when nothing matches
        // or the query throws.
        List<MateManitoBean> mateList = new ArrayList<>();
        Cursor cursor = null;
        String sql_id = "select * from " + MateManitoBean.TABLE_NAME + " where " + MateManitoBean.CHANNELID + " = ? ";
        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql_id, new String[]{channid});
            while (cursor.moveToNext()) {
                MateManitoBean mateManitoBean = cursonToBean(cursor);
                mateList.add(mateManitoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mateList;
    }

    /**
     * 保存之前先判断是否存在
     */
    public synchronized static void saveMateManitoList(Context context, List<MateManitoBean> listbeans) {
        // Beans are split by whether their channel already has rows; these checks run before the
        // transaction opens, each with its own query.
        List<MateManitoBean> delList = new ArrayList<>();
        List<MateManitoBean> inserList = new ArrayList<>();

        // 先对数据查询 去 数据库  来这表明数据集合中的数据库已经存在  反之 不存在
        for (int i = 0; i < listbeans.size(); i++) {
            if (checkIsExit(context, listbeans.get(i).getChannelId())) {
                delList.add(listbeans.get(i));
            } else {
                inserList.add(listbeans.get(i));
            }

        }

        SQLiteDatabase db = null;
        try {
            db = SqlHelper.db_create(context).getWritableDatabase();
            // All writes share one transaction: if any of them throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every insert and delete of this call.
            db.beginTransaction();
            for (int i = 0; i < inserList.size(); i++) {
                db.insert(MateManitoBean.TABLE_NAME, null, MateManitoBean.getMateValues(inserList.get(i)));
            }
            // All deletes run before any reinsert, so an existing channel keeps only the beans
            // listed for it in this call; two beans for the same channel are both deleted for and
            // then both reinserted.
            for (int i = 0; i < delList.size(); i++) {
                db.delete(MateManitoBean.TABLE_NAME, MateManitoBean.CHANNELID + " = ?",new String[]{delList.get(i).getChannelId()});
            }
            for (int i = 0; i < delList.size(); i++) {
                db.insert(MateManitoBean.TABLE_NAME, null, MateManitoBean.getMateValues(delList.get(i)));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

    }


    /**
     * True when at least one row carries the channel id; false when none does or the query throws.
     */
    public static boolean checkIsExit(Context context, String channelid) {
        boolean flag = false;
        Cursor cursor = null;
        String sql_id = "select * from " + MateManitoBean.TABLE_NAME + " where " + MateManitoBean.CHANNELID + " = ? ";
        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql_id, new String[]{channelid});
            if (cursor != null && cursor.getCount() > 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Reads only the user id, channel id and head URL columns; other bean fields keep their
     * defaults.
     */
    private static MateManitoBean cursonToBean(Cursor cursor) {
        MateManitoBean mateManitoBean = new MateManitoBean();
        mateManitoBean.setUserId(cursor.getString(cursor.getColumnIndex(MateManitoBean.USER_ID)));
        mateManitoBean.setChannelId(cursor.getString(cursor.getColumnIndex(MateManitoBean.CHANNELID)));
        mateManitoBean.setUserHeadUrl(cursor.getString(cursor.getColumnIndex(MateManitoBean.USER_HEAD_URL)));
        return mateManitoBean;
    }
}
