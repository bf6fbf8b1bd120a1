/*
 * Keeps collected posts, topic posts and strategy entries in the colloectionOrTopicInfo table,
 * each row tagged with the owning saveUserId, a uuid and an integer myselfType. Two batch writers
 * fill the table: one sorts incoming beans into updates or inserts by looking up each uuid for the
 * user and type, the other inserts every bean along with two strategy columns. Both bind values to
 * compiled statements inside one transaction, so a failure part way rolls back the whole batch.
 * Readers build CollectionOrTopicInfoBean objects column by column, and deleters remove rows by
 * user and type, by uuid, or by strategy_url, all under this class's lock.
 */
package com.oblalio.settings.dbutil;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.settings.bean.CollectionOrTopicInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 收藏贴子,与话题贴子
 *
 */
public class CollectionOrTopicInfoDbUtil {
    /**
     * A myselfType value offered to callers; the methods here take myselfType as an argument and
     * do not read this constant themselves.
     */
    public static final int MYCOLLECTION_MYSELFTYPE = 2;

    /**
     * 保存 贴子资料的转发数据 作为收藏提问贴与话题贴
     *
     * @param con           上下文
     * @param lstlistInfo
     * @param saveUserId    存储与该用户相关的资料
     * @param myselfType     类型
     */
    public static synchronized void saveListCollectionAndOrTopic(Context con, List<CollectionOrTopicInfoBean> lstlistInfo, String saveUserId, int myselfType) {

        // Beans are sorted into these two lists in a first pass, so all the lookups run before the
        // transaction starts.
        ArrayList<CollectionOrTopicInfoBean> collectionInfosUpdate = new ArrayList<CollectionOrTopicInfoBean>();
        ArrayList<CollectionOrTopicInfoBean> collectionInfoInsert = new ArrayList<CollectionOrTopicInfoBean>();
        // update_insertStat holds the compiled update and collectionInsert holds the compiled
        // insert.
        SQLiteStatement update_insertStat = null, collectionInsert = null;
        Cursor cur = null;
        SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
        if (db != null) {
            try {
                for (CollectionOrTopicInfoBean bean : lstlistInfo) {

                    // myselfType is an int and is appended as digits, for example 2 gives
                    // myselfType=2, while the user and uuid are bound; String.valueOf turns a null
                    // id into the text null.
                    String strSelectBeforeInsert = "select * from colloectionOrTopicInfo where  saveUserId=? and uuid = ? and myselfType=" + myselfType;
                    cur = db.rawQuery(strSelectBeforeInsert, new String[]{String.valueOf(saveUserId), String.valueOf(bean.getUuid())});
                    //更新操作
                    if (null != cur && cur.getCount() > 0) {
                        // One or more existing rows for this user, uuid and type send the bean to
                        // the update list; none sends it to the insert list.
                        collectionInfosUpdate.add(bean);
                    }
                    //插入操作
                    else {
                        collectionInfoInsert.add(bean);
                    }

                    // Each cursor is closed inside the loop because cur is reassigned for the next
                    // bean.
                    if (null != cur) {
                        cur.close();
                    }
                }
                //若在表colloectionOrTopicInfo中存在，则为更新操作，若不存在，则为插入操作
                String strSqlUpdate = "update colloectionOrTopicInfo set "
                        + " jsonContent_Main \t\t\t= ?, "
                        + "jsonContent_At\t\t\t=?, "
                        + "jsonContent_Reply \t\t=? "
                        + "where uuid \t\t\t\t= ?";
                // The ten placeholders follow the listed column order, which the bind calls below
                // must match one for one.
                String strSqlInsert = " insert into colloectionOrTopicInfo(jsonContent_Main \t\t\t\t\t" +
                        ",jsonContent_At\t\t\t\t\t    " +
                        ",jsonContent_Reply \t\t\t\t\t" +
                        ",sendUserId_Main                        " +
                        ",sendUserId_Reply                       " +
                        ",sendUserId_At                          " +
                        ",channelId                          " +
                        ",saveUserId\t\t\t\t\t\t    " +
                        ",uuid\t\t\t\t\t            " +
                        ",myselfType \t\t\t\t\t    " +
                        ")values (?,?,?,?,?,?,?,?,?,?)";
                update_insertStat = db.compileStatement(strSqlUpdate);
                collectionInsert = db.compileStatement(strSqlInsert);

                // The transaction begins only after both statements compile, so a compile error
                // reaches the finally with no transaction open.
                db.beginTransaction();

                for (CollectionOrTopicInfoBean bean : collectionInfosUpdate) {
                    // Bind indexes start at 1; columnToBind++ walks them in placeholder order, 1
                    // to 4 here, with the uuid last for the where clause.
                    int columnToBind = 1;
                    // bindString throws IllegalArgumentException on a null value, so a null field
                    // in any bean jumps to the catch and the whole batch is rolled back.
                    update_insertStat.bindString(columnToBind++, bean.getJsonContent_Main());
                    update_insertStat.bindString(columnToBind++, bean.getJsonContent_At());
                    update_insertStat.bindString(columnToBind++, bean.getJsonContent_Reply());
                    update_insertStat.bindString(columnToBind++, bean.getUuid());

                    update_insertStat.executeInsert();
                }

                for (CollectionOrTopicInfoBean bean : collectionInfoInsert) {
                    int columnToBind = 1;
                    collectionInsert.bindString(columnToBind++, bean.getJsonContent_Main());
                    collectionInsert.bindString(columnToBind++, bean.getJsonContent_At());
                    collectionInsert.bindString(columnToBind++, bean.getJsonContent_Reply());

                    collectionInsert.bindString(columnToBind++, bean.getSendId_Main());
                    collectionInsert.bindString(columnToBind++, bean.getSendId_Reply());
                    collectionInsert.bindString(columnToBind++, bean.getSendId_At());

                    collectionInsert.bindString(columnToBind++, bean.getChanneId());
                    // saveUserId and myselfType come from the arguments, not the bean, so every
                    // row in the batch gets the same owner and type, with myselfType stored as its
                    // decimal text.
                    collectionInsert.bindString(columnToBind++, saveUserId);

                    collectionInsert.bindString(columnToBind++, bean.getUuid());
                    collectionInsert.bindString(columnToBind++, String.valueOf(myselfType));

                    collectionInsert.executeInsert();
                }

                // Reached only when every bind and execute succeeded; without it, endTransaction
                // in the finally rolls all the writes back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // inTransaction keeps endTransaction from running when beginTransaction was never
                // reached.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                if (collectionInsert != null) {
                    collectionInsert.close();
                }
                if (update_insertStat != null) {
                    update_insertStat.close();
                }
                if (cur != null) {
                    cur.close();
                }
            }
        }
    }


    /**
     * 保存 贴子资料的转发数据 作为收藏提问贴与话题贴
     *
     * @param con           上下文
     * @param listInfo
     * @param saveUserId    存储与该用户相关的资料
     * @param myselfType     类型
     */
    public static synchronized void saveListMyCollectionAndOrTopic(Context con, List<CollectionOrTopicInfoBean> listInfo, String saveUserId, int myselfType) {

        Cursor cur = null;
        SQLiteStatement statInsert = null;
        SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
        if (db != null) {
            try {
                // Twelve placeholders: the ten columns of the other writer plus
                // jsonContent_Strategy and strategy_url, in the order the binds below follow.
                String strSqlInsert = " insert into colloectionOrTopicInfo(jsonContent_Main \t\t\t\t\t" +
                        ",jsonContent_At\t\t\t\t\t    " +
                        ",jsonContent_Reply \t\t\t\t\t" +
                        ",sendUserId_Main                        " +
                        ",sendUserId_Reply                       " +
                        ",sendUserId_At                          " +
                        ",channelId                          " +
                        ",saveUserId\t\t\t\t\t\t    " +
                        ",uuid\t\t\t\t\t            " +
                        ",myselfType \t\t\t\t\t    " +
                        ",jsonContent_Strategy\t\t\t\t\t    " +
                        ",strategy_url \t\t\t\t\t    " +
                        ")values (?,?,?,?,?,?,?,?,?,?,?,?)";
                statInsert = db.compileStatement(strSqlInsert);
                // No existence check is made here, so each bean becomes a new row even if its uuid
                // is already stored for this user and type.
                db.beginTransaction();

                for (CollectionOrTopicInfoBean bean : listInfo) {
                    int columnToBind = 1;
                    statInsert.bindString(columnToBind++, bean.getJsonContent_Main());
                    statInsert.bindString(columnToBind++, bean.getJsonContent_At());
                    statInsert.bindString(columnToBind++, bean.getJsonContent_Reply());

                    // bindObjectToProgram binds a null as SQL NULL rather than throwing as
                    // bindString does, so missing sender ids are accepted.
                    DatabaseUtils.bindObjectToProgram(statInsert, columnToBind++, bean.getSendId_Main());
                    DatabaseUtils.bindObjectToProgram(statInsert, columnToBind++, bean.getSendId_Reply());
                    DatabaseUtils.bindObjectToProgram(statInsert, columnToBind++, bean.getSendId_At());

                    // The channel id, owner and uuid still go through bindString, so a null among
                    // them aborts and rolls back the batch.
                    statInsert.bindString(columnToBind++, bean.getChanneId());
                    statInsert.bindString(columnToBind++, saveUserId);

                    statInsert.bindString(columnToBind++, bean.getUuid());
                    statInsert.bindString(columnToBind++, String.valueOf(myselfType));

                    // A null strategy field is stored as NULL.
                    DatabaseUtils.bindObjectToProgram(statInsert, columnToBind++, bean.getJsonContent_Strategy());
                    DatabaseUtils.bindObjectToProgram(statInsert, columnToBind++, bean.getStrategy_url());

                    statInsert.executeInsert();
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                if (statInsert != null) {
                    statInsert.close();
                }
                if (cur != null) {
                    cur.close();
                }
            }
        }
    }
    /**
     * 获取指定用户的  收藏提问贴与话题贴 多条
     *
     * @param con          上下文
     * @param saveUserId   存储与该用户相关的资料
     * @param myselfType     类型
     * @return List<CollectionOrTopicInfoBean>
     */
    public static synchronized List<CollectionOrTopicInfoBean> getListCollectionOrTopic(Context con, String saveUserId, int myselfType) {

        Cursor rs = null;
        // myselfType is bound as its decimal text, for example 2 becomes "2", the same form the
        // writers store.
        final String sql = "select  * from " + "colloectionOrTopicInfo" + "  where  saveUserId=? and myselfType=?";

        // Returned even when empty or after an error, so callers never receive null.
        ArrayList<CollectionOrTopicInfoBean> cMessageInfosMain = new ArrayList<CollectionOrTopicInfoBean>();
        try {
            rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql,
                    new String[]{saveUserId, myselfType + ""});
            if (null != rs && rs.getCount() > 0) {
                CollectionOrTopicInfoBean bean = null;
                // moveToFirst runs only after the count check; the do-while then reads each row
                // until moveToNext returns false.
                rs.moveToFirst();
                do {
                    bean = new CollectionOrTopicInfoBean();
                    // getColumnIndex looks each column up by name, so the reads do not depend on
                    // the table's column order.
                    bean.setJsonContent_Main(rs.getString(rs.getColumnIndex("jsonContent_Main")));
                    bean.setJsonContent_At(rs.getString(rs.getColumnIndex("jsonContent_At")));
                    bean.setJsonContent_Reply(rs.getString(rs.getColumnIndex("jsonContent_Reply")));

                    bean.setSendId_Main(rs.getString(rs.getColumnIndex("sendUserId_Main")));
                    bean.setSendId_Reply(rs.getString(rs.getColumnIndex("sendUserId_Reply")));
                    bean.setSendId_At(rs.getString(rs.getColumnIndex("sendUserId_At")));

                    bean.setChanneId(rs.getString(rs.getColumnIndex("channelId")));

                    bean.setUuid(rs.getString(rs.getColumnIndex("uuid")));
                    // myselfType is read back as a String, while the writers take an int.
                    bean.setMyselfType(rs.getString(rs.getColumnIndex("myselfType")));

                    // The strategy columns are read as well, so rows written by
                    // saveListMyCollectionAndOrTopic come back with their strategy fields.
                    bean.setJsonContent_Strategy(rs.getString(rs.getColumnIndex("jsonContent_Strategy")));
                    bean.setStrategy_url(rs.getString(rs.getColumnIndex("strategy_url")));

                    cMessageInfosMain.add(bean);

                } while (rs.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rs)
                rs.close();
        }

        return cMessageInfosMain;
    }


    /**
     * 删除   收藏提问贴或  话题
     *
     * @param con          上下文对象
     * @param saveUserId   存储与该用户相关的资料
     * @param myselfType     类型
     */
    public static synchronized void delelteCollectionTopic(Context con, String saveUserId, int myselfType) {
        try {
            // Removes every row of this user with the given type; String.valueOf turns a null user
            // id into the text null, which only matches rows stored with that text.
            String sql = "delete from colloectionOrTopicInfo where saveUserId=  ?"
                    + "   and   myselfType=" + myselfType;
            SqlHelper.db_create(con).getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(saveUserId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 收藏提问贴或  话题
     *
     * @param con          上下文对象
     * @param saveUserId   存储与该用户相关的资料
     * @param uuid
     */
    public static synchronized void delelteSingleCollectionTopic(Context con, String saveUserId,
                                                                 String uuid, int myselfType) {
        try {
            // Deletes by user, uuid and type together, so the same uuid under another user or type
            // is kept.
            String sql = "delete from colloectionOrTopicInfo where saveUserId=? and  uuid=?"
                    + "  and   myselfType=" + myselfType;
            SqlHelper.db_create(con).getWritableDatabase().execSQL(sql,
                    new Object[]{String.valueOf(saveUserId), String.valueOf(uuid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除 本地收藏
     *
     * @param con          上下文对象
     * @param saveUserId   存储与该用户相关的资料
     * @param strategy_url
     */
    public static synchronized void delelteSingleCollectionStrategy(Context con, String saveUserId,
                                                                 String strategy_url, int myselfType) {
        try {
            // Same as the uuid delete but keyed on strategy_url, a column that in this class only
            // saveListMyCollectionAndOrTopic writes.
            String sql = "delete from colloectionOrTopicInfo where saveUserId=? and  strategy_url=?"
                    + "  and   myselfType=" + myselfType;
            SqlHelper.db_create(con).getWritableDatabase().execSQL(sql,
                    new Object[]{String.valueOf(saveUserId), String.valueOf(strategy_url)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断指定uuid的贴子是否存在
     */
    public static synchronized boolean checkExistCollectionTopic(Context con, String uuid) {
        Cursor cur = null;
        boolean b_exit_flag = false;
        // count(*) always yields one row, so moveToFirst succeeds and getInt(0) gives the number
        // of rows with this uuid across all users and types.
        String sqlStr = "select count(*) from colloectionOrTopicInfo where uuid=?";
        try {
            cur = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sqlStr, new String[]{String.valueOf(uuid)});
            if (null != cur && cur.moveToFirst() && cur.getInt(0) > 0)
                b_exit_flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return b_exit_flag;
    }

    /**
     * 获取  收藏提问贴与话题贴  单条信息
     *
     * @param con  上下文对象
     * @param uuid
     * @return
     */
    public static synchronized CollectionOrTopicInfoBean getSingleCollectionOrTopic(Context con, String uuid) {

        Cursor rs = null;
        CollectionOrTopicInfoBean bean = null;
        final String sql = "select  * from " + "colloectionOrTopicInfo" + "  where  uuid=?";

        try {
            // Matches on uuid only, whatever the owner or type.
            rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, new String[]{uuid});
            if (null != rs && rs.getCount() > 0) {
                rs.moveToFirst();
                // A new bean is built for each matching row and the previous one dropped, so with
                // several rows the last one read is returned.
                do {
                    bean = new CollectionOrTopicInfoBean();
                    bean.setJsonContent_Main(rs.getString(rs.getColumnIndex("jsonContent_Main")));
                    bean.setJsonContent_At(rs.getString(rs.getColumnIndex("jsonContent_At")));
                    bean.setJsonContent_Reply(rs.getString(rs.getColumnIndex("jsonContent_Reply")));

                    bean.setSendId_Main(rs.getString(rs.getColumnIndex("sendUserId_Main")));
                    bean.setSendId_Reply(rs.getString(rs.getColumnIndex("sendUserId_Reply")));
                    bean.setSendId_At(rs.getString(rs.getColumnIndex("sendUserId_At")));

                    bean.setChanneId(rs.getString(rs.getColumnIndex("channelId")));

                    bean.setUuid(rs.getString(rs.getColumnIndex("uuid")));
                    // The strategy columns are not read here, unlike getListCollectionOrTopic.
                    bean.setMyselfType(rs.getString(rs.getColumnIndex("myselfType")));
                } while (rs.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != rs)
                rs.close();
            rs = null;
        }

        return bean;
    }

    /**
     * 更新指定条的 单个收藏提问贴或 话题
     *
     * @param con         上下文
     * @param uuid
     * @param commBean    CollectionOrTopicInfoBean实体
     * @param update_type 0更新主贴信息，其他更新评论信息
     */
    public static synchronized void updateCollectionOrTopicInfoDB(Context con, String uuid, CollectionOrTopicInfoBean commBean, int update_type) {
        try {
            String sqlStr;
            String content;
            // update_type 0 writes the bean's jsonContent_Main; any other value, for example 1,
            // writes its jsonContent_Reply.
            if (update_type == 0) {
                sqlStr = "update colloectionOrTopicInfo set jsonContent_Main=? where uuid=?";
                content = commBean.getJsonContent_Main();
            } else {
                sqlStr = "update colloectionOrTopicInfo set jsonContent_Reply=? where uuid=?";
                content = commBean.getJsonContent_Reply();
            }

            // The update matches on uuid alone, touching that uuid's rows for every user and type;
            // String.valueOf stores a null content as the text null.
            SqlHelper.db_create(con).getWritableDatabase().execSQL(sqlStr,
                    new Object[]{String.valueOf(content), String.valueOf(uuid)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定条的 单个收藏提问贴或 话题
     *
     * @param con  上下文
     * @param uuid
     */
    public static synchronized void deleteCollectionOrTopicUuid(Context con, String uuid) {
        try {
            // The count query runs first and the delete only when it finds at least one row; the
            // nested synchronized call reenters the class lock this method already holds.
            if (checkExistCollectionTopic(con, uuid)) {
                // Removes every row with this uuid, whatever its owner or type.
                String sqlStr = "delete from colloectionOrTopicInfo where uuid=?";
                SqlHelper.db_create(con).getWritableDatabase().execSQL(sqlStr, new Object[]{String.valueOf(uuid)});
            } else
                return;

        } catch (Exception e) {
        }
    }

}
