/*
 * Stores and reads linked-game records in the bindGameInfo table, keyed by the pair of a record's
 * mId and the saveUserId that owns it. saveBindGameInfo is the usual entry point: it checks for
 * the pair with isBindGameInfoExist and then either inserts or updates, so the pair maps to one
 * row when writes go through it. Every method is static synchronized, so calls on this class run
 * one at a time under the class lock, and each gets its database from SqlHelper.db_create. Errors
 * are printed and swallowed, and readers then return false, null or an empty list.
 */
package com.oblalio.settings.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.settings.bean.GameRelationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 商订关联的游戏信息
 *
 */
public class BindGameInfoDbUtil {
    /**
     * 保存关联的游戏信息
     *
     * @param con
     * @param bean     关联的游戏信息
     */
    public static synchronized void saveBindGameInfo(Context con, GameRelationBean bean, String saveUserId) {

        // A null bean or context writes nothing; saveUserId is not checked here and is passed on
        // as given.
        if (bean == null || con == null) {
            return;
        }
        // The check and the write both run while this method holds the class lock, so another
        // caller of this class cannot insert the same pair in between.
        boolean isExit = isBindGameInfoExist(con, bean.getId(), saveUserId);
        //不存在，则保存到数据库
        if (!isExit) {
            addBindGameInfo(con, bean, saveUserId);
        } else {
            updateBindGameInfo(con, bean, saveUserId);
        }
    }

    /**
     * 判断一条 自己游戏信息是否已经存在
     *
     * @param mId      服务器  自己游戏信息id
     * @param saveUserId 存储与该用户相关的资料
     */
    public static synchronized boolean isBindGameInfoExist(Context con, String mId, String saveUserId) {
        boolean bflag = false;
        SQLiteDatabase db = SqlHelper.db_create(con).getReadableDatabase();
        // All columns of rows matching both mId and saveUserId are selected, but only whether the
        // count is above zero matters, so a duplicated pair still reads as true.
        Cursor cur = db.query("bindGameInfo", null, "mId=? and saveUserId=?", new String[]{mId, saveUserId}, null, null, null);
        try {
            //数据库中已经存在
            if (null != cur && cur.getCount() > 0)
                bflag = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cur)
                cur.close();
        }

        return bflag;
    }

    /**
     * 添加  游戏信息
     *
     * @param con            上下文对象
     * @param bean          游戏信息
     * @param saveUserId     存储与该用户相关的资料
     */
    public static synchronized void addBindGameInfo(Context con, GameRelationBean bean, String saveUserId) {
        try {
            // GameRelationBean turns the bean and owner into column values; the row id that insert
            // returns, -1 on failure, is not checked.
            ContentValues value = GameRelationBean.toContentValues(bean, saveUserId);
            SqlHelper.db_create(con).getWritableDatabase().insert("bindGameInfo", null, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bean          游戏关联信息
     * @param saveUserId     存储与该用户相关的资料
     */
    public static synchronized void updateBindGameInfo(Context con, GameRelationBean bean, String saveUserId) {
        try {
            // Uses the same column mapping as addBindGameInfo, so a row holds the same fields
            // whether it was inserted or updated.
            ContentValues value = GameRelationBean.toContentValues(bean, saveUserId);
            SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
            // The match is on the mId and saveUserId pair, so only this user's row with this mId
            // gets these values.
            db.update("bindGameInfo", value, "mId=? and saveUserId=?", new String[]{bean.getId(), saveUserId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改审核状态
     *
     * @param bindingStatue status
     * @param mId           关联游戏信息mId
     */
    public static synchronized void updateBindGameInfoStatue(Context con, String mId, String bindingStatue) {
        try {
            ContentValues values = new ContentValues();
            // Only the bindingStatue column is set; every other column keeps its value.
            values.put("bindingStatue", bindingStatue);

            SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
            // Matches on mId alone, so every user's row with this mId gets the new status, unlike
            // the owner-scoped update above.
            db.update("bindGameInfo", values, "mId=?", new String[]{mId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个关联游戏信息
     */
    public static synchronized void deleteSingleBindGameInfo(Context context, String mId, String saveUserId) {
        // A null or empty mId returns without touching the table.
        if (null == context || TextUtils.isEmpty(mId)) {
            return;
        }
        try {
            SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
            db.delete("bindGameInfo", "mId=? and saveUserId=?", new String[]{mId, saveUserId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有的  游戏关联信息
     */
    public static synchronized void deleteBindGameInfo(Context con, String saveUserId) {
        if (null == con || TextUtils.isEmpty(saveUserId)) {
            return;
        }
        try {
            SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
            // Removes every linked-game row of this user, whatever its mId.
            db.delete("bindGameInfo", "saveUserId=?", new String[]{saveUserId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单个指定，游戏信息信息
     *
     * @param con            上下文对象
     * @param bindingId      游戏ID
     * @param saveUserId     存储与该用户相关的资料
     * @return
     */
    public static synchronized GameRelationBean getGameRelationInfo(Context con, String bindingId, String saveUserId) {
        Cursor cur = null;
        GameRelationBean bean = null;
        final String sql = "select * from  " + "bindGameInfo" + "  where  mId=? and saveUserId=?";
        try {

            // Both arguments are bound as parameters; if several rows match, only the first is
            // turned into a bean.
            cur = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[]{bindingId, saveUserId});

            if (cur != null && cur.moveToFirst()) {
                bean = GameRelationBean.fromDatabase(cur);
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // Null means no row matched or the query failed.
        return bean;
    }

    /**
     * 获取一般  游戏关联信息
     *
     * @param con 上下文对象
     * @param id  游戏ID
     * @return
     */
    public static synchronized GameRelationBean getGameRelationInfo(Context con, String id) {
        Cursor cur = null;
        GameRelationBean bean = null;
        // Matches on mId only, so the first row of any user with this mId is returned.
        final String sql = "select * from  " + "bindGameInfo" + "  where mId=?";
        try {
            cur = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[]{id});

            if (cur != null && cur.moveToFirst()) {
                bean = GameRelationBean.fromDatabase(cur);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return bean;
    }

    /**
     * 获取自己游戏信息多条  GameRelationBean
     *
     * @param con            上下文对象
     * @param saveUserId     存储与该用户相关的资料
     * @return
     */
    public static synchronized List<GameRelationBean> getListGameRelationInfo(Context con, String saveUserId) {
        Cursor cur = null;
        GameRelationBean bean = null;
        // The list exists before the query runs, so callers get an empty list, not null, when
        // nothing matches or an error occurs.
        List<GameRelationBean> listInfo = new ArrayList<GameRelationBean>();
        final String sql = "select * from  " + "bindGameInfo" + "  where saveUserId=?";
        try {

            cur = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[]{saveUserId});

            if (cur != null) {
                // The count check keeps the do-while from reading a row when the cursor is empty;
                // after it, each row is turned into a bean until moveToNext returns false.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        bean = GameRelationBean.fromDatabase(cur);
                        listInfo.add(bean);
                    } while (cur.moveToNext());
                }
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return listInfo;
    }
}
