/*
 * Caches channel messages in one SQLite table, ChannelMessage, and opens the database through
 * SqlHelper.db_create(context) on every call. Writers turn ChannelMessageInfo beans into rows,
 * either one at a time or as a batch. A batch first sorts its list into stored and new uuids
 * inside a transaction, then runs prepared update and insert statements. Readers filter by
 * channel, main uuid, messageType, sendStatus, overdue, sortMode, pageNum and msgClasses, map rows
 * back through cursorToBean or putData, and some wrap the results in home-page, strategy or detail
 * beans through MessageHelper. Comma-separated type lists go through appendInArgs, which expands
 * them into bound placeholders, while fixed numbers and ints are formatted into the SQL text.
 */
package com.oblalio.message.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.home.bean.AttenTionChannelInfoBean;
import com.oblalio.home.bean.HeadBean;
import com.oblalio.home.bean.HomeTopicBean;
import com.oblalio.home.bean.IHomeBean;
import com.oblalio.message.TopicIsReadDbHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IChannelMsgDBHelper over the ChannelMessage table. Its only field is the static
 * shared instance, so every result comes from the database reached through the caller's Context.
 * Synchronized instance methods lock on that instance, while the static synchronized methods lock
 * on the class object, so the two groups do not block each other.
 */
public class ChannelMsgDBlHelperImpl implements IChannelMsgDBHelper {

    /**
     * Shared instance, created by getIntanceMsgDBlHelperImpl on its first call and never cleared
     * afterwards.
     */
    private static ChannelMsgDBlHelperImpl blHelperImpl;

    public static ChannelMsgDBlHelperImpl getIntanceMsgDBlHelperImpl() {
        // The null check takes no lock. Later calls get back the object built on the first call.
        if (blHelperImpl == null) {
            blHelperImpl = new ChannelMsgDBlHelperImpl();
        }
        return blHelperImpl;
    }


    /**
     * @param context
     * @param messageInfo ChannelMessageInfo实体类，
     */
    @Override
    public synchronized void insertChannelMessage(Context context, ChannelMessageInfo messageInfo, int pageNum) {

        // toContentValues supplies the column values from the bean. pageNum is put in afterwards,
        // so the row always records the caller's page number whatever the bean holds.
        ContentValues cv = ChannelMessageInfo.toContentValues(messageInfo);
        cv.put("pageNum", pageNum);
        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        // Plain insert with no lookup of its own. Callers that want one row per uuid use
        // saveChannelMsg, which checks the uuid first and calls this only for new messages.
        db.insert("ChannelMessage", null, cv);
    }

    /**
     * @param context
     * @param thisMsgUuid 要删除的消息uuid
     */
    @Override
    public synchronized void deleteChannelMessage(Context context, String thisMsgUuid) {
        // checkMessageExit returns false for a null context or an empty uuid, so such input skips
        // the delete entirely instead of running a statement that matches nothing.
        if (checkMessageExit(context, thisMsgUuid)) {
            String sql_delete = "delete from ChannelMessage where uuid = ? ";

            // 执行sql语句
            SqlHelper.db_create(context).getWritableDatabase().execSQL(sql_delete, new String[]{thisMsgUuid});
        }
    }

    /**
     * @param context
     * @param channelUuid 频道id
     * @param msgTypes    消息类型
     */
    @Override
    public synchronized void deleteChannelMessage(Context context, String channelUuid, String msgTypes) {

        // msgTypes is bound as one value and compared with equals, not split on commas like the
        // appendInArgs methods. Every row of the channel with exactly that messageType goes,
        // whatever its sendStatus, overdue or page.
        String sql_delete = "delete  from ChannelMessage " + "where channelId = ? and messageType = ?";

        // 执行sql语句
        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        db.execSQL(sql_delete, new String[]{channelUuid, msgTypes});

    }

    @Override
    public synchronized void deleteChanelMessageByPage(Context context, String channelUuid, String msgTypes, int sendStatus, int sortMode, int page) {
        // channelUuid must be added before appendInArgs runs, because the channel's ? comes first
        // in the statement text and bound values are matched to ? marks by position.
        List<String> args = new ArrayList<String>();
        args.add(channelUuid);
        // With a null msgTypes appendInArgs returns the word null, giving "in (null)", which no
        // row satisfies, so nothing is deleted.
        String inArgs = appendInArgs(msgTypes, args);
        String sqlString = "delete from ChannelMessage where channelId = ? and messageType in (%s) and sendStatus =  %s and sortmode =  %s";
        // sendStatus and sortMode are ints and go straight into the text, while the channel and
        // types stay bound. Example: msgTypes "1, 3", sendStatus 0, sortMode 2 gives
        // "...messageType in (?,?) and sendStatus = 0 and sortmode = 2" with args [channel, "1",
        // "3"]. SQLite matches column names regardless of case, so sortmode refers to the sortMode
        // column.
        sqlString = String.format(sqlString, inArgs, sendStatus, sortMode);
        SqlHelper.db_create(context).getWritableDatabase().execSQL(sqlString, args.toArray());
    }

    @Override
    public synchronized void deleteReplyMsgByMainUuId(Context context, String mainuuid, int status) {
        // Removes the replies under one main message (rows whose mainUuid matches) that have the
        // given sendStatus. Rows with other statuses under the same main message stay.
        String sql_delete = "delete  from ChannelMessage " + "where mainUuid = ? and sendStatus = ?";

        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        db.execSQL(sql_delete, new String[]{mainuuid, String.valueOf(status)});
    }

    /**
     * @param context
     * @param uuId        消息uuid
     * @param messageInfo ChannelMessageInfo对象
     */

    @Override
    public synchronized void updateChannelMessage(Context context, String uuId, ChannelMessageInfo messageInfo) {
        // Rewrites the thirteen listed columns of the matching row. pageNum, sortMode and
        // msgClasses are not in the set list, so they keep whatever the row was inserted with.
        String sql_update = "update ChannelMessage set "

                + "currentUserId =?, " + "sendUserId =?, " + "serverHostId =?, " + "channelId=?, " + "categoryId=?, " + "uuid=?, " + "mainUuid=?, "
                + "jsonContent=?, " + "messageType=?, " + "contentType=?, " + "serverTime=?, " + "sendStatus=?, " + "overdue=? "
                + " where uuid = ? ";
        // Binding order follows the set list, with the where value last. The where value is
        // messageInfo.getUuid(), not the uuId parameter, so the bean's own uuid decides which row
        // changes. Numeric fields become text through + "".
        String[] binArgs = new String[]{messageInfo.getCurrentUserId(), messageInfo.getSendUserId(), messageInfo.getServerHostId(),
                messageInfo.getChannelId(), messageInfo.getCategoryId(), messageInfo.getUuid(), messageInfo.getMainUuid(),
                messageInfo.getJsonContent(), messageInfo.getMessageType() + "", messageInfo.getContentType() + "",
                messageInfo.getServerTime() + "", messageInfo.getSendStatus() + "", messageInfo.getOverdue() + "", messageInfo.getUuid()

        };
        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql_update, binArgs);

    }

    @Override
    public synchronized void updateChannelMessageSendStatus(Context context, String uuId, ChannelMessageDetail detail, int sendStatus) {

        // Stores the detail serialised with toJsonString(detail, false) together with the new
        // status, for the row with that uuid. serverTime and every other column stay as they were.
        String sql_update = "update ChannelMessage set jsonContent = ?, " + " sendStatus= ?  where uuid = ?";

        SqlHelper.db_create(context).getWritableDatabase()
                .execSQL(sql_update, new String[]{ChannelMessageDetail.toJsonString(detail, false), sendStatus + "", uuId});

    }

    @Override
    public synchronized void updateChannelMessageStatusAndServertime(Context context, String msgUuId, String jsonContent, long serverTime, int status) {

        // Takes JSON the caller has already serialised and also rewrites serverTime, which
        // updateChannelMessageSendStatus leaves alone. All three values are bound as text.
        String sql_update = "update ChannelMessage set " + "jsonContent = ?, " + " serverTime =?, " + "sendStatus= ?  where uuid = ?";

        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql_update, new String[]{jsonContent, serverTime + "", status + "", msgUuId});

    }

    @Override
    public synchronized ChannelMessageInfo getChannelMessage(Context context, String channelId, String msgUuid) {
        // Returns null when no row has both this channel and uuid, or when the query throws. The
        // exception is printed, not passed on. If several rows match, only the first the cursor
        // returns is mapped.
        ChannelMessageInfo messageInfo = null;
        String sql = "select * from ChannelMessage " + " where " + " channelId = ? and uuid = ? ";
        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{channelId, msgUuid});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                messageInfo = cursorToBean(cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageInfo;
    }

    @Override
    public synchronized ChannelMessageInfo getChannelMessage(Context context, String uuid) {
        // Lookup by uuid alone, used by the updateMainMsg counters. If more than one row carries
        // the uuid, for example under different msgClasses, only the first returned is mapped;
        // null when none exists.
        ChannelMessageInfo messageInfo = null;
        String sql = "select * from ChannelMessage " + " where " + " uuid = ? ";
        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{uuid});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                messageInfo = cursorToBean(cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageInfo;
    }

    @Override
    public ChannelMessageInfo getChannelMessage(Context context, String uuid, int overDue) {
        // Same single-row lookup as the uuid-only overload, but it also requires overdue to equal
        // overDue, and it is not synchronized.
        ChannelMessageInfo messageInfo = null;
        Cursor cur = null;
        String sql = "select * from ChannelMessage " + "  " + " where " + " uuid = ? " + " and overdue = ?";
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{uuid, overDue + ""});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                messageInfo = cursorToBean(cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageInfo;
    }

    @Override
    public synchronized List<ChannelMessageInfo> getChannelMessageMains(Context context, String currentUserId, String channelId, String contentType, int pageNum, int pageSize, int sortMode) {
        // Collects every matching row in ascending id order. An empty list, not null, comes back
        // when nothing matches or the query fails.
        List<ChannelMessageInfo> messageInfoListMain = new ArrayList<ChannelMessageInfo>();

        List<String> args = new ArrayList<String>();
        args.add(channelId);
        // Only channelId and the type values are bound. The rest of the filter is formatted in
        // below, so the ? marks in the text are exactly channelId followed by one per type.
        String inArgs = appendInArgs(contentType, args);

        String sql = "select * from ChannelMessage "
                + "where channelId = ? and messageType in (%s) and sendStatus = %s and sortMode = %s and pageNum = %s and overdue = %s and  msgClasses =%s  order by id asc ";

        // sendStatus 0, sortMode, pageNum, MsgConstants.MSG_NOT_OVERDUE and msgClasses 0 become
        // literal text. Example: contentType "1,2", sortMode 1, pageNum 2 gives "messageType in
        // (?,?) and sendStatus = 0 and sortMode = 1 and pageNum = 2 and overdue =
        // <MSG_NOT_OVERDUE> and msgClasses =0".
        sql = String.format(sql, inArgs, String.valueOf(0), String.valueOf(sortMode), String.valueOf(pageNum), MsgConstants.MSG_NOT_OVERDUE, 0);

        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    ChannelMessageInfo messageInfo_new = cursorToBean(cur);
                    messageInfoListMain.add(messageInfo_new);
                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return messageInfoListMain;
    }

    /**
     * @param context
     * @param currentUserId
     * @param channelUuid
     * @param pageNum
     * @param pageSize
     * @param sortMode
     * @return 获取问答频道的主信息，获取的主信息包括 提问和求助
     */
    @Override
    public synchronized List<ChannelMessageInfo> getQAMainMessages(Context context, String currentUserId, String channelUuid, int pageNum, int pageSize, int sortMode) {
        List<ChannelMessageInfo> messageInfoListMain = new ArrayList<ChannelMessageInfo>();

        // Main rows of messageType 3 or 2 for this user and channel, with sendStatus 0 and overdue
        // 0. Paging is done in SQL with limit and offset over the ascending-id order.
        String sql = "select * from ChannelMessage " + "where currentUserId = ? and channelId = ? and (messageType = ? or messageType = ?) and sendStatus = ? and sortMode = ?"
                + " and overdue = 0  order by id asc limit ? offset ?";

        // Pages are counted from 1. Example: pageNum 3 with pageSize 20 gives offset 40, so the
        // 41st to 60th matching rows are returned.
        int record = (pageNum - 1) * pageSize;

        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{currentUserId, channelUuid, "3", "2", String.valueOf(0), String.valueOf(sortMode), String.valueOf(pageSize), String.valueOf(record)});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    ChannelMessageInfo messageInfo_new = cursorToBean(cur);
                    messageInfoListMain.add(messageInfo_new);
                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageInfoListMain;
    }

    /**
     * @param context
     * @param channelId  频道id
     * @param mainMsgId  主信息id
     * @param contentType 主要用于添加到查询语句中（例如：1,2,3）
     * @param lastMsgServerTime 服务器最后一条消息的时间--目前未使用此参数
     * @param limt       目前未使用，固定取30条
     * @param offest     偏移量
     * @return 获取回复消息
     */
    @Override
    public synchronized List<ChannelMessageInfo> getChannelMessageReplys(Context context, String channelId, String mainMsgId, String contentType, String lastMsgServerTime, int limt,
                                                                         int offest) {
        List<ChannelMessageInfo> messageInfoListReplys = new ArrayList<ChannelMessageInfo>();

        // Bound order is channelId, mainMsgId, then one value per type. This is the same order as
        // the ? marks, because every other condition is formatted in as literal text.
        List<String> args = new ArrayList<String>();
        args.add(channelId);
        args.add(mainMsgId);
        String inArgs = appendInArgs(contentType, args);

        String sql = "select * from ChannelMessage " + "where channelId = ? and mainUuid = ? and messageType in (%s)  and sendStatus = %s and overdue = %s group by uuid order by serverTime asc limit %s offset %s";
        // The page size is written in as 30 and offest is a row offset, not a page number.
        // Example: offest 60 with 30 per page returns the third page. group by uuid collapses rows
        // that share a uuid into one result row, so a reply stored twice appears once.
        sql = String.format(sql, inArgs, String.valueOf(0), MsgConstants.MSG_NOT_OVERDUE, String.valueOf(30), String.valueOf(offest));

        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
            if (cur != null && cur.getCount() > 0) {

                cur.moveToFirst();
                do {
                    ChannelMessageInfo messageInfo_new = cursorToBean(cur);
                    messageInfoListReplys.add(messageInfo_new);

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return messageInfoListReplys;
    }

    /**
     * 分类查询回复列表，
     *
     * @param context
     * @param channelId  频道ID
     * @param mainMsgId  主帖id
     * @param contentType 消息类型，用于查询语句中（例如：1,2,3）
     * @param msgClasses  消息分类
     * @param serverTime 按serverTime排序的方式：asc 或 desc，其他值按 asc 处理
     * @return
     */
    @Override
    public List<ChannelMessageInfo> getAllChannelMessageReplys(Context context, String channelId, String mainMsgId, String contentType, int msgClasses, String serverTime) {
        // The order word is written into the SQL text, so it is limited to asc or desc before use.
        // The check lowercases with the default locale but keeps the caller's spelling, so "DESC"
        // is used as given.
        if (TextUtils.isEmpty(serverTime) || (!serverTime.toLowerCase(Locale.getDefault()).equals("desc") && !serverTime.toLowerCase(Locale.getDefault()).equals("asc"))) {
            serverTime = "asc";
        }
        List<ChannelMessageInfo> messageInfoListReplys = new ArrayList<ChannelMessageInfo>();

        List<String> args = new ArrayList<String>();
        args.add(channelId);
        args.add(mainMsgId);
        String inArgs = appendInArgs(contentType, args);

        String sql = "select * from ChannelMessage where channelId = ? and mainUuid = ? and messageType in (%s)  and sendStatus = %s and overdue = %s and msgClasses = %s group by uuid order by serverTime %s ";

        // msgClasses and the checked order word are formatted in. There is no limit, so every
        // matching reply for the main message comes back in a single list.
        sql = String.format(sql, inArgs, String.valueOf(0), MsgConstants.MSG_NOT_OVERDUE, msgClasses, serverTime);

        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
            if (cur != null && cur.getCount() > 0) {

                cur.moveToFirst();
                do {
                    ChannelMessageInfo messageInfo_new = cursorToBean(cur);
                    messageInfoListReplys.add(messageInfo_new);

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageInfoListReplys;
    }

    /**
     * 查询回复列表，
     *
     * @param context
     * @param channelId  频道ID
     * @param mainMsgId  主帖id
     * @param contentType 消息类型，用于查询语句中（例如：1,2,3）
     * @param limt       目前未使用，固定取30条
     * @param offest     从0算起，表示位置
     * @param msgClasses 消息分类
     * @return
     */
    @Override
    public List<ChannelMessageInfo> getChannelMessageReplysByMsgClasses(Context context, String channelId, String mainMsgId, String contentType, int limt, int offest, int msgClasses) {
        // Same filter as getChannelMessageReplys plus msgClasses, but ordered by ascending id
        // instead of serverTime. It is not synchronized.
        List<ChannelMessageInfo> messageInfoListReplys = new ArrayList<ChannelMessageInfo>();

        List<String> args = new ArrayList<String>();
        args.add(channelId);
        args.add(mainMsgId);
        String inArgs = appendInArgs(contentType, args);

        String sql = "select * from ChannelMessage "
                + "where channelId = ? and mainUuid = ? and messageType in (%s)  and sendStatus = %s and overdue = %s and msgClasses = %s group by uuid order by id asc limit %s offset %s";
        // Example: offest 30 skips the first page of 30 rows, so rows 31 to 60 come back for the
        // given msgClasses.
        sql = String.format(sql, inArgs, String.valueOf(0), MsgConstants.MSG_NOT_OVERDUE, msgClasses, String.valueOf(30), String.valueOf(offest));

        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
            if (cur != null && cur.getCount() > 0) {

                cur.moveToFirst();
                do {
                    ChannelMessageInfo messageInfo_new = cursorToBean(cur);
                    messageInfoListReplys.add(messageInfo_new);

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return messageInfoListReplys;
    }

    /**
     * @param context
     * @param cMessageInfo 保存ChannelMessageInfo的对象
     * @param pageNum      页号
     */

    @Override
    public synchronized void saveChannelMsg(Context context, ChannelMessageInfo cMessageInfo, int pageNum) {
        // 插入之前先看下是否存在，已存在则更新
        String sql = "select * from ChannelMessage " + "where uuid = ? ";
        // A non-empty value from db_get_value counts as "stored". A null or empty result leads to
        // an insert. Because the method is synchronized, other synchronized methods of this
        // instance cannot run between the check and the write.
        String result = SqlHelper.db_get_value(context, sql, new String[]{cMessageInfo.getUuid()});
        if (result != null && result.length() > 0) {
            // An update leaves the stored pageNum as it was. The pageNum argument only takes
            // effect when the message is new.
            updateChannelMessage(context, cMessageInfo.getUuid(), cMessageInfo);
        } else {
            insertChannelMessage(context, cMessageInfo, pageNum);
        }

    }

    /**
     * 批量保存消息：已存在的更新，不存在的插入
     *
     * @param context
     * @param tempMessageInfoList
     * @param pagenum
     */
    @Override
    public synchronized void saveChannelMsgInfoList(Context context, List<ChannelMessageInfo> tempMessageInfoList, int pagenum) {
        // Each message is classified by a uuid lookup inside the transaction. All updates,
        // then all inserts, run inside one transaction, so the batch commits or rolls back as a
        // whole. Two list entries with the same uuid that is not yet stored both land in
        // messages_insert and produce two rows.
        List<ChannelMessageInfo> messages_update = new ArrayList<ChannelMessageInfo>();
        List<ChannelMessageInfo> messages_insert = new ArrayList<ChannelMessageInfo>();

        Cursor cur = null;
        // The transaction is opened on this same handle, so the lookups below see rows written by
        // earlier statements in the same batch.
        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        if (db != null) {
            SQLiteStatement sqliteStatement_update = null;
            SQLiteStatement sqLiteStatement_insert = null;

            db.beginTransaction();
            try {
                // A null list throws inside the try. The exception is printed and the transaction
                // ends without being marked successful, so nothing from this call is written.
                for (ChannelMessageInfo channelMessageInfo : tempMessageInfoList) {
                    String sql = "select * from ChannelMessage where uuid = ? ";

                    // Each lookup opens a new cursor and closes it in either branch before the
                    // next message is checked.
                    cur = db.rawQuery(sql, new String[]{channelMessageInfo.getUuid()});
                    if (cur != null && cur.getCount() > 0) {
                        messages_update.add(channelMessageInfo);
                        if (cur != null)
                            cur.close();
                    } else {
                        messages_insert.add(channelMessageInfo);
                        if (cur != null)
                            cur.close();
                    }
                }

                // Same thirteen columns as updateChannelMessage, so pageNum on existing rows is
                // kept.
                String sql_update = "update ChannelMessage set " + " 		 	    currentUserId 			= ?, "
                        + " 		sendUserId 				=?, " + " 		serverHostId 				=?, " + " 		channelId 				=?, " + " 		categoryId 				=?, " + " 		uuid						=?, "
                        + " 		mainUuid					=?, " + " 		jsonContent				=?, " + " 		messageType 				=?, " + " 		contentType 				=?, " + " 		serverTime				=?, "
                        + " 		sendStatus				=?, " + " 		overdue					=? " + "where uuid 				= ?";

                // Fourteen columns with pageNum last. sortMode and msgClasses are not written by
                // this insert.
                String sql_insert = " insert into"
                        + " ChannelMessage(currentUserId 					," + " sendUserId 						," + " serverHostId 						," + " channelId 							," + " categoryId 							," + " uuid 							,"
                        + " mainUuid 							," + " jsonContent 						," + " messageType 						," + " contentType 						," + " serverTime 						," + " sendStatus 						,"
                        + " overdue," + "  pageNum" + ")" + "values (?,?,?,?,?,?,?,?,?,?,?,?,?, ?)";
                // Each statement is compiled once and rebound for every message. A batch of N
                // messages therefore costs N lookups plus N runs of the two prepared statements.
                sqliteStatement_update = db.compileStatement(sql_update);
                sqLiteStatement_insert = db.compileStatement(sql_insert);
                for (ChannelMessageInfo channelMessageInfo : messages_update) {
                    // SQLiteStatement.bindString throws IllegalArgumentException for a null value.
                    // A message with any null string field therefore ends in the catch and rolls
                    // back the whole batch.
                    sqliteStatement_update.bindString(1, channelMessageInfo.getCurrentUserId());
                    sqliteStatement_update.bindString(2, channelMessageInfo.getSendUserId());
                    sqliteStatement_update.bindString(3, channelMessageInfo.getServerHostId());
                    sqliteStatement_update.bindString(4, channelMessageInfo.getChannelId());
                    sqliteStatement_update.bindString(5, channelMessageInfo.getCategoryId());
                    sqliteStatement_update.bindString(6, channelMessageInfo.getUuid());
                    sqliteStatement_update.bindString(7, channelMessageInfo.getMainUuid());
                    sqliteStatement_update.bindString(8, channelMessageInfo.getJsonContent());
                    sqliteStatement_update.bindString(9, String.valueOf(channelMessageInfo.getMessageType()));
                    sqliteStatement_update.bindString(10, String.valueOf(channelMessageInfo.getContentType()));
                    sqliteStatement_update.bindString(11, String.valueOf(channelMessageInfo.getServerTime()));
                    sqliteStatement_update.bindString(12, String.valueOf(channelMessageInfo.getSendStatus()));
                    // overdue is always written as 0 here, whatever the bean holds, so re-saving a
                    // row puts it back in the queries that require overdue 0.
                    sqliteStatement_update.bindString(13, String.valueOf(0));
                    sqliteStatement_update.bindString(14, channelMessageInfo.getUuid());
                    sqliteStatement_update.executeInsert();
                }
                for (ChannelMessageInfo channelMessageInfo : messages_insert) {
                    sqLiteStatement_insert.bindString(1, channelMessageInfo.getCurrentUserId());
                    sqLiteStatement_insert.bindString(2, channelMessageInfo.getSendUserId());
                    sqLiteStatement_insert.bindString(3, channelMessageInfo.getServerHostId());
                    sqLiteStatement_insert.bindString(4, channelMessageInfo.getChannelId());
                    sqLiteStatement_insert.bindString(5, channelMessageInfo.getCategoryId());
                    sqLiteStatement_insert.bindString(6, channelMessageInfo.getUuid());
                    sqLiteStatement_insert.bindString(7, channelMessageInfo.getMainUuid());
                    sqLiteStatement_insert.bindString(8, channelMessageInfo.getJsonContent());
                    sqLiteStatement_insert.bindString(9, String.valueOf(channelMessageInfo.getMessageType()));
                    sqLiteStatement_insert.bindString(10, String.valueOf(channelMessageInfo.getContentType()));
                    sqLiteStatement_insert.bindString(11, String.valueOf(channelMessageInfo.getServerTime()));
                    sqLiteStatement_insert.bindString(12, String.valueOf(channelMessageInfo.getSendStatus()));
                    sqLiteStatement_insert.bindString(13, String.valueOf(0));
                    // Only new rows get the caller's page number.
                    sqLiteStatement_insert.bindString(14, String.valueOf(pagenum));
                    sqLiteStatement_insert.executeInsert();

                }

                // Reached only when every lookup, bind and execution succeeded. endTransaction in
                // the finally block commits when this flag is set and rolls back otherwise.
                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The transaction is ended first, then the prepared statements and the last cursor
                // are released.
                if (db != null)
                    db.endTransaction();
                if (sqLiteStatement_insert != null)
                    sqLiteStatement_insert.close();
                if (sqliteStatement_update != null)
                    sqliteStatement_update.close();
                if (cur != null)
                    cur.close();
            }
        }

    }

    // 保存查询主信息，每页
    @Override
    public synchronized void saveChannelMsgInfoList(Context context, List<ChannelMessageInfo> tempMessageInfoList, int sortMode, int pagenum) {
        // Same lookup, transaction and rollback behaviour as the three-argument overload, except
        // that new rows also record sortMode.
        List<ChannelMessageInfo> messages_update = new ArrayList<ChannelMessageInfo>();
        List<ChannelMessageInfo> messages_insert = new ArrayList<ChannelMessageInfo>();

        Cursor cur = null;
        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        if (db != null) {
            SQLiteStatement sqliteStatement_update = null;
            SQLiteStatement sqLiteStatement_insert = null;

            db.beginTransaction();
            try {
                for (ChannelMessageInfo channelMessageInfo : tempMessageInfoList) {
                    String sql = "select * from ChannelMessage " + "where uuid = ? ";
                    // Existence is judged by uuid alone, so a uuid already stored under another
                    // sortMode or page is updated in place rather than copied.
                    cur = db.rawQuery(sql, new String[]{channelMessageInfo.getUuid()});
                    if (cur != null && cur.getCount() > 0) {
                        messages_update.add(channelMessageInfo);
                        if (cur != null)
                            cur.close();
                    } else {
                        messages_insert.add(channelMessageInfo);
                        if (cur != null)
                            cur.close();
                    }
                }

                String sql_update = "update ChannelMessage set "
                        + " 		 	    currentUserId 			= ?,"
                        + " 		sendUserId 				=?, "
                        + " 		serverHostId 				=?, "
                        + " 		channelId 				=?, "
                        + " 		categoryId 				=?, "
                        + " 		uuid						=?, "
                        + " 		mainUuid					=?, "
                        + " 		jsonContent				=?, "
                        + " 		messageType 			=?, "
                        + " 		contentType 			=?, "
                        + " 		serverTime				=?, "
                        + " 		sendStatus				=?, "
                        + " 		overdue					=? "
                        + "where uuid 				= ?";
                // Fifteen columns: sortMode sits between overdue and pageNum, which matches bind
                // indexes 14 and 15 below.
                String sql_insert = " insert into"
                        + " ChannelMessage(currentUserId 					,"
                        + " sendUserId 						,"
                        + " serverHostId 						,"
                        + " channelId 							,"
                        + " categoryId 							,"
                        + " uuid 							,"
                        + " mainUuid 							,"
                        + " jsonContent 						,"
                        + " messageType 						,"
                        + " contentType 						,"
                        + " serverTime 						,"
                        + " sendStatus 						,"
                        + " overdue," + "  sortMode," + "  pageNum" + ")"

                        + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)";

                sqliteStatement_update = db.compileStatement(sql_update);
                sqLiteStatement_insert = db.compileStatement(sql_insert);
                // Updates leave sortMode and pageNum alone, so an existing message keeps the sort
                // mode and page it was first stored under.
                for (ChannelMessageInfo channelMessageInfo : messages_update) {
                    sqliteStatement_update.bindString(1, channelMessageInfo.getCurrentUserId());
                    sqliteStatement_update.bindString(2, channelMessageInfo.getSendUserId());
                    sqliteStatement_update.bindString(3, channelMessageInfo.getServerHostId());
                    sqliteStatement_update.bindString(4, channelMessageInfo.getChannelId());
                    sqliteStatement_update.bindString(5, channelMessageInfo.getCategoryId());
                    sqliteStatement_update.bindString(6, channelMessageInfo.getUuid());
                    sqliteStatement_update.bindString(7, channelMessageInfo.getMainUuid());
                    sqliteStatement_update.bindString(8, channelMessageInfo.getJsonContent());
                    sqliteStatement_update.bindString(9, String.valueOf(channelMessageInfo.getMessageType()));
                    sqliteStatement_update.bindString(10, String.valueOf(channelMessageInfo.getContentType()));
                    sqliteStatement_update.bindString(11, String.valueOf(channelMessageInfo.getServerTime()));
                    sqliteStatement_update.bindString(12, String.valueOf(channelMessageInfo.getSendStatus()));
                    sqliteStatement_update.bindString(13, String.valueOf(0));
                    sqliteStatement_update.bindString(14, channelMessageInfo.getUuid());
                    sqliteStatement_update.executeInsert();
                }
                for (ChannelMessageInfo channelMessageInfo : messages_insert) {
                    sqLiteStatement_insert.bindString(1, channelMessageInfo.getCurrentUserId());
                    sqLiteStatement_insert.bindString(2, channelMessageInfo.getSendUserId());
                    sqLiteStatement_insert.bindString(3, channelMessageInfo.getServerHostId());
                    sqLiteStatement_insert.bindString(4, channelMessageInfo.getChannelId());
                    sqLiteStatement_insert.bindString(5, channelMessageInfo.getCategoryId());
                    sqLiteStatement_insert.bindString(6, channelMessageInfo.getUuid());
                    sqLiteStatement_insert.bindString(7, channelMessageInfo.getMainUuid());
                    sqLiteStatement_insert.bindString(8, channelMessageInfo.getJsonContent());
                    sqLiteStatement_insert.bindString(9, String.valueOf(channelMessageInfo.getMessageType()));
                    sqLiteStatement_insert.bindString(10, String.valueOf(channelMessageInfo.getContentType()));
                    sqLiteStatement_insert.bindString(11, String.valueOf(channelMessageInfo.getServerTime()));
                    sqLiteStatement_insert.bindString(12, String.valueOf(channelMessageInfo.getSendStatus()));
                    sqLiteStatement_insert.bindString(13, String.valueOf(0));
                    sqLiteStatement_insert.bindString(14, String.valueOf(sortMode));
                    sqLiteStatement_insert.bindString(15, String.valueOf(pagenum));
                    sqLiteStatement_insert.executeInsert();

                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.endTransaction();
                if (sqLiteStatement_insert != null)
                    sqLiteStatement_insert.close();
                if (sqliteStatement_update != null)
                    sqliteStatement_update.close();
                if (cur != null)
                    cur.close();
            }
        }

    }

    // 按消息分类保存查询主信息，每页
    public static synchronized void saveChannelMsgInfoListByClasses(Context context, List<? extends ChannelMessageInfo> tempMessageInfoList, int msgClasses, int sortMode, int pagenum) {
        // Returns before opening the database when there is nothing to save. This is the only
        // batch save whose null or empty list never reaches a transaction.
        if (tempMessageInfoList == null || tempMessageInfoList.isEmpty()) {
            return;
        }

        List<ChannelMessageInfo> messages_update = new ArrayList<ChannelMessageInfo>();
        List<ChannelMessageInfo> messages_insert = new ArrayList<ChannelMessageInfo>();

        Cursor cur = null;
        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        if (db != null) {
            SQLiteStatement sqliteStatement_update = null;
            SQLiteStatement sqLiteStatement_insert = null;

            db.beginTransaction();
            try {
                for (ChannelMessageInfo channelMessageInfo : tempMessageInfoList) {
                    String sql = "select * from ChannelMessage " + "where uuid = ?  and msgClasses = ? ";
                    // The lookup matches uuid and msgClasses together. A uuid stored only under
                    // another msgClasses counts as new, and a second row is inserted for this
                    // class.
                    cur = db.rawQuery(sql, new String[]{channelMessageInfo.getUuid(), String.valueOf(msgClasses)});
                    if (cur != null && cur.getCount() > 0) {
                        messages_update.add(channelMessageInfo);
                        if (cur != null)
                            cur.close();
                    } else {
                        messages_insert.add(channelMessageInfo);
                        if (cur != null)
                            cur.close();
                    }
                }

                // The update's where clause has only uuid, so refreshing an existing message also
                // rewrites the shared columns of every copy of that uuid held under other
                // msgClasses.
                String sql_update = "update ChannelMessage set "
                        + " 		 	    currentUserId 			= ?,"
                        + " 		sendUserId 				=?, "
                        + " 		serverHostId 				=?, "
                        + " 		channelId 				=?, "
                        + " 		categoryId 				=?, "
                        + " 		uuid						=?, "
                        + " 		mainUuid					=?, "
                        + " 		jsonContent				=?, "
                        + " 		messageType 			=?, "
                        + " 		contentType 			=?, "
                        + " 		serverTime				=?, "
                        + " 		sendStatus				=?, "
                        + " 		overdue					=? "
                        + "where uuid 				= ?";
                // Sixteen columns: overdue, sortMode, msgClasses and pageNum take bind indexes 13
                // to 16.
                String sql_insert = " insert into"
                        + " ChannelMessage( currentUserId 	,"
                        + " sendUserId 						,"
                        + " serverHostId 						,"
                        + " channelId 							,"
                        + " categoryId 							,"
                        + " uuid 								,"
                        + " mainUuid 							,"
                        + " jsonContent 						,"
                        + " messageType 						,"
                        + " contentType 						,"
                        + " serverTime 							,"
                        + " sendStatus 							,"
                        + " overdue				," + "  sortMode		," + "  msgClasses		," + "  pageNum)"

                        + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)";

                sqliteStatement_update = db.compileStatement(sql_update);
                sqLiteStatement_insert = db.compileStatement(sql_insert);
                for (ChannelMessageInfo channelMessageInfo : messages_update) {
                    sqliteStatement_update.bindString(1, channelMessageInfo.getCurrentUserId());
                    sqliteStatement_update.bindString(2, channelMessageInfo.getSendUserId());
                    sqliteStatement_update.bindString(3, channelMessageInfo.getServerHostId());
                    sqliteStatement_update.bindString(4, channelMessageInfo.getChannelId());
                    sqliteStatement_update.bindString(5, channelMessageInfo.getCategoryId());
                    sqliteStatement_update.bindString(6, channelMessageInfo.getUuid());
                    sqliteStatement_update.bindString(7, channelMessageInfo.getMainUuid());
                    sqliteStatement_update.bindString(8, channelMessageInfo.getJsonContent());
                    sqliteStatement_update.bindString(9, String.valueOf(channelMessageInfo.getMessageType()));
                    sqliteStatement_update.bindString(10, String.valueOf(channelMessageInfo.getContentType()));
                    sqliteStatement_update.bindString(11, String.valueOf(channelMessageInfo.getServerTime()));
                    sqliteStatement_update.bindString(12, String.valueOf(channelMessageInfo.getSendStatus()));
                    sqliteStatement_update.bindString(13, String.valueOf(0));
                    sqliteStatement_update.bindString(14, channelMessageInfo.getUuid());
                    sqliteStatement_update.executeInsert();
                }
                for (ChannelMessageInfo channelMessageInfo : messages_insert) {
                    sqLiteStatement_insert.bindString(1, channelMessageInfo.getCurrentUserId());
                    sqLiteStatement_insert.bindString(2, channelMessageInfo.getSendUserId());
                    sqLiteStatement_insert.bindString(3, channelMessageInfo.getServerHostId());
                    sqLiteStatement_insert.bindString(4, channelMessageInfo.getChannelId());
                    sqLiteStatement_insert.bindString(5, channelMessageInfo.getCategoryId());
                    sqLiteStatement_insert.bindString(6, channelMessageInfo.getUuid());
                    sqLiteStatement_insert.bindString(7, channelMessageInfo.getMainUuid());
                    sqLiteStatement_insert.bindString(8, channelMessageInfo.getJsonContent());
                    sqLiteStatement_insert.bindString(9, String.valueOf(channelMessageInfo.getMessageType()));
                    sqLiteStatement_insert.bindString(10, String.valueOf(channelMessageInfo.getContentType()));
                    sqLiteStatement_insert.bindString(11, String.valueOf(channelMessageInfo.getServerTime()));
                    sqLiteStatement_insert.bindString(12, String.valueOf(channelMessageInfo.getSendStatus()));
                    sqLiteStatement_insert.bindString(13, String.valueOf(0));
                    sqLiteStatement_insert.bindString(14, String.valueOf(sortMode));
                    sqLiteStatement_insert.bindString(15, String.valueOf(msgClasses));
                    sqLiteStatement_insert.bindString(16, String.valueOf(pagenum));
                    sqLiteStatement_insert.executeInsert();

                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.endTransaction();
                if (sqLiteStatement_insert != null)
                    sqLiteStatement_insert.close();
                if (sqliteStatement_update != null)
                    sqliteStatement_update.close();
                if (cur != null)
                    cur.close();
            }
        }

    }

    /**
     * 更新数据库中的主信息的浏览数量，+1操作
     *
     * @param context
     * @param mainMsg
     */
    @Override
    public synchronized void updateMainMsgScanNum(Context context, ChannelMessageDetail mainMsg) {

        // The row read and rewritten is the one whose uuid equals the detail's mainUuid. If no
        // such row exists, nothing changes.
        ChannelMessageInfo channelMessageInfo = getChannelMessage(context, mainMsg.getMainUuid());
        if (channelMessageInfo == null) {
            return;
        }
        // The count lives inside jsonContent, so the row is parsed into a detail, incremented,
        // serialised and written back whole through updateChannelMessage. Example: a stored scan
        // count of 7 becomes 8, and two calls on this instance give 9, because the method's lock
        // covers both the read and the write.
        ChannelMessageDetail mainMsgDetail = MessageHelper.convertChannelInfoToChannelDetail(context, channelMessageInfo);
        mainMsgDetail.setScanNums(mainMsgDetail.getScanNums() + 1);
        channelMessageInfo.setJsonContent(ChannelMessageDetail.toJsonString(mainMsgDetail, false));
        updateChannelMessage(context, mainMsg.getMainUuid(), channelMessageInfo);

    }

    /**
     * 更新数据库中的主信息的点赞数，+1操作
     *
     * @param context
     * @param mainMsg
     */
    @Override
    public synchronized void updateMainMsgLoveNum(Context context, ChannelMessageDetail mainMsg) {
        // Same read-parse-increment-write cycle as updateMainMsgScanNum, applied to the love count
        // held in the row's jsonContent.
        ChannelMessageInfo channelMessageInfo = getChannelMessage(context, mainMsg.getMainUuid());
        if (channelMessageInfo == null) {
            return;
        }
        ChannelMessageDetail mainMsgDetail = MessageHelper.convertChannelInfoToChannelDetail(context, channelMessageInfo);
        mainMsgDetail.setLoveNums(mainMsgDetail.getLoveNums() + 1);

        channelMessageInfo.setJsonContent(ChannelMessageDetail.toJsonString(mainMsgDetail, false));
        updateChannelMessage(context, mainMsg.getMainUuid(), channelMessageInfo);

    }

    /**
     * 更新数据库中的主信息的回复消息数，+1操作
     *
     * @param context
     * @param mainMsg
     */
    @Override
    public synchronized void updateMainMsgReplyNum(Context context, ChannelMessageDetail mainMsg) {
        // Same cycle again for the reply count. A missing main row makes the call a no-op rather
        // than creating one.
        ChannelMessageInfo channelMessageInfo = getChannelMessage(context, mainMsg.getMainUuid());
        if (channelMessageInfo == null) {
            return;
        }
        ChannelMessageDetail mainMsgDetail = MessageHelper.convertChannelInfoToChannelDetail(context, channelMessageInfo);
        mainMsgDetail.setReplyNums(mainMsgDetail.getReplyNums() + 1);
        channelMessageInfo.setJsonContent(ChannelMessageDetail.toJsonString(mainMsgDetail, false));
        updateChannelMessage(context, mainMsg.getMainUuid(), channelMessageInfo);

    }

    /**
     * 更新单数据库中的ChannelMessage 表中的某个列Column，只能更新一个列值
     *
     * @param context         上下文
     * @param columnNaemWhere 要更新的sql语句中的where列名
     * @param columnValueWhere sql语句中的where列值
     * @param columnName     要更新的sql语句中的set列名
     * @param columnValue    要更新的sql语句中的set列值
     */
    @Override
    public synchronized void updateOneColumn(Context context, String columnName, String columnValue, String columnNaemWhere, String columnValueWhere) {

        // Column names are joined into the text and only the two values are bound, so both name
        // arguments have to be real ChannelMessage columns or the statement fails. The set pair
        // comes first in the signature. Example: ("sendStatus", "-1", "uuid", id) gives "update
        // ChannelMessage set sendStatus=  ?  where uuid = ?".
        String sqlUpdateString = "update ChannelMessage set " + columnName + "=  ?  where " + columnNaemWhere + " = ?";

        // SQLiteOpenHelper's getReadableDatabase hands back the writable database whenever it can
        // be opened for writing, which is what lets this update run.
        SQLiteDatabase dataBase = SqlHelper.db_create(context).getReadableDatabase();
        dataBase.execSQL(sqlUpdateString, new String[]{columnValue, columnValueWhere});

    }

    /**
     * 获取 messageType 为 1 的主信息中 serverTime 最早的一条
     *
     * @param context
     * @param channelId
     * @return ChannelMessageInfo 实体类
     */
    @Override
    public synchronized ChannelMessageInfo getLastMainChannelMessage(Context context, String channelId) {
        ChannelMessageInfo messageInfo = null;
        // group by uuid merges duplicate rows before limit 1 picks the earliest serverTime. Rows
        // flagged overdue are skipped, and the result is null when none remain.
        String sql = "select * from ChannelMessage where channelId = ? and messageType = ? and overdue = 0 group by uuid order by serverTime asc limit 1";
        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{channelId, "1"});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                messageInfo = cursorToBean(cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageInfo;

    }

    /**
     * 将频道内 messageType = 1 且 sendStatus = 0 的消息标记为过期
     *
     * @param context
     * @param channelId
     */
    @Override
    public synchronized void setChannelMessageOverDue(Context context, String channelId) {
        // Rows are only flagged overdue, never removed. Queries that require overdue = 0, such as
        // getLastMainChannelMessage and getQAMainMessages, stop returning them.
        String sql_update = "update ChannelMessage set overdue = 1 where channelId = ? and  messageType = ? and sendStatus = ?";
        SqlHelper.db_create(context).getReadableDatabase().execSQL(sql_update, new String[]{channelId, "1", String.valueOf(0)});

    }

    /**
     * 判断该条消息存不存在
     *
     * @param context
     * @param msgUUId
     * @return 存在 返回 true ；不存在，返回false;
     */
    @Override
    public synchronized boolean checkMessageExit(Context context, String msgUUId) {
        boolean isExit = false;
        // A null context or empty uuid returns false without any query. Otherwise a non-empty
        // value from db_get_value means a row with that uuid exists.
        if (context != null && !TextUtils.isEmpty(msgUUId)) {
            String sql = "select uuid from ChannelMessage where uuid= ? ";
            String uuId = SqlHelper.db_get_value(context, sql, new String[]{msgUUId});
            if (uuId != null && uuId.length() > 0) {
                isExit = true;
            } else {
                isExit = false;
            }
        }
        return isExit;
    }

    /**
     * 设置主消息对应的回复数据为过期
     *
     * @param context
     */
    @Override
    public synchronized void setChannelMessageOverDueForReply(Context context, String mainMsgUuId, String contentType) {
        List<String> args = new ArrayList<String>();
        args.add(mainMsgUuId);
        // Bound args are the main uuid followed by the types. The first %s in the template is the
        // overdue value, not a ? mark, so the bound order still matches. Example: contentType "2"
        // gives "set overdue = <MSG_OVERDUE> where mainUuid = ? and messageType in (?) and
        // sendStatus = 0".
        String inArgs = appendInArgs(contentType, args);

        String sql_update = "update ChannelMessage set overdue = %s where mainUuid = ? and  messageType  in (%s)  and sendStatus = %s";

        sql_update = String.format(sql_update, MsgConstants.MSG_OVERDUE, inArgs, 0);
        SqlHelper.db_create(context).getReadableDatabase().execSQL(sql_update, args.toArray());

    }

    /**
     * 查询当前用户在频道内所有正在发送和发送失败的主消息
     *
     * @param context
     * @param currentChannelUuid 频道id
     * @param contentTypeMain    主消息类型，用于查询语句中（例如：1,2,3）
     * @return
     */
    @Override
    public synchronized List<ChannelMessageInfo> getSendingAndFailedMainMessage(Context context, String currentChannelUuid, String contentTypeMain) {

        List<ChannelMessageInfo> messageInfoListMain = new ArrayList<ChannelMessageInfo>();

        List<String> args = new ArrayList<String>();
        // The current user's id from UserInfoBean is bound first, ahead of the channel and the
        // type values, matching the order of the ? marks.
        args.add(UserInfoBean.getUserId(context));
        args.add(currentChannelUuid);
        String inArgs = appendInArgs(contentTypeMain, args);

        String sql = "select * from ChannelMessage where currentUserId = ? and channelId = ? and messageType in (%s) and sendStatus != %s and overdue = %s group by uuid order by serverTime desc";

        // sendStatus != 0 selects every row not at status 0. Newest serverTime comes first, with
        // duplicate uuids merged by the group by.
        sql = String.format(sql, inArgs, 0, MsgConstants.MSG_NOT_OVERDUE);

        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    ChannelMessageInfo messageInfo_new = cursorToBean(cur);
                    messageInfoListMain.add(messageInfo_new);
                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return messageInfoListMain;

    }

    /**
     * 查询当前用户对某条主消息的所有正在发送和发送失败的回复消息
     *
     * @param context
     * @param mainUuid 主消息uuid
     * @return
     */
    @Override
    public synchronized List<ChannelMessageInfo> getSendingAndFailedReplyMessage(Context context, String mainUuid) {
        List<ChannelMessageInfo> messageInfoListReplys = new ArrayList<ChannelMessageInfo>();


        // messageType is fixed at -2 and bound as text. Only that type of reply row from the
        // current user under the main message is returned, oldest first.
        String sql = "select * from ChannelMessage where currentUserId = ? and mainUuid = ? and messageType = ? and sendStatus != ? and overdue = 0 group by uuid order by serverTime asc";

        Cursor cur = null;
        try {

            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, new String[]{UserInfoBean.getUserId(context), mainUuid, String.valueOf(-2), String.valueOf(0)});
            if (cur != null && cur.getCount() > 0) {

                cur.moveToFirst();
                do {
                    ChannelMessageInfo messageInfo_new = cursorToBean(cur);
                    messageInfoListReplys.add(messageInfo_new);

                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return messageInfoListReplys;

    }

    /**
     * 将游标对象转化为实体类对象
     *
     * @param cur
     * @return
     */
    public static ChannelMessageInfo cursorToBean(Cursor cur) {
        // Reads the cursor's current row by column name, so it fits any select * over
        // ChannelMessage. The caller positions the cursor first. pageNum, sortMode and msgClasses
        // are not copied into the bean.
        ChannelMessageInfo msg = new ChannelMessageInfo();
        // Both user ids are read with getInt and turned back into text, so the bean always holds
        // the decimal form of the stored integer value.
        msg.setCurrentUserId(String.valueOf(cur.getInt(cur.getColumnIndex("currentUserId"))));
        msg.setSendUserId(String.valueOf(cur.getInt(cur.getColumnIndex("sendUserId"))));
        msg.setChannelId(cur.getString(cur.getColumnIndex("channelId")));
        msg.setCategoryId(cur.getString(cur.getColumnIndex("categoryId")));
        msg.setServerHostId(cur.getString(cur.getColumnIndex("serverHostId")));
        // 这里表示key,唯一的
        msg.setUuid(cur.getString(cur.getColumnIndex("uuid")));

        msg.setMainUuid(cur.getString(cur.getColumnIndex("mainUuid")));
        msg.setJsonContent(cur.getString(cur.getColumnIndex("jsonContent")));
        msg.setMessageType(cur.getInt(cur.getColumnIndex("messageType")));
        msg.setContentType(cur.getInt(cur.getColumnIndex("contentType")));

        msg.setServerTime(cur.getLong(cur.getColumnIndex("serverTime")));
        msg.setSendStatus(cur.getInt(cur.getColumnIndex("sendStatus")));
        msg.setOverdue(cur.getInt(cur.getColumnIndex("overdue")));
        return msg;
    }

    /**
     * 频道聊天，全局搜索，
     *
     * @param context
     * @param content
     * @return
     */
    @Override
    public List<ChannelMessageInfo> queryByKeyword(Context context, String content) {
        List<ChannelMessageInfo> result = new ArrayList<>();

        // The LIKE pattern is built from the converted keyword. The final check below compares the
        // caller's unconverted content with the message text after restoreAllSpecialChar.
        String keyWord = StringUtil.replaceAllSpecialChar(content);

        // LIKE over the whole jsonContent also hits the keyword in fields other than the message
        // text, so it serves only as a first filter. The loop keeps a row only when the parsed
        // message text itself contains the keyword.
        String sqlString = "select * "
                + "from "
                + "[ChannelMessage] "
                + "where "
                + "sendStatus = ? and "
                + "messageType in (1,2,3,6) and "
                + "jsonContent like ? "
                + "order by serverTime DESC ";
        // The query runs before the try, so a failure here reaches the caller. Once the cursor
        // exists, the finally block always closes it.
        Cursor cursor = SqlHelper.db_create(context).getReadableDatabase()
                .rawQuery(sqlString, new String[]{String.valueOf(0), "%" + keyWord + "%"});
        try {
            while (cursor != null && cursor.moveToNext()) {
                ChannelMessageInfo bean = cursorToBean(cursor);
                ChannelMessageDetail channelMessageDetail = MessageHelper.convertChannelInfoToChannelDetail(context, bean);

                // Rows must convert to a detail, have one of the content types accepted by
                // needFilter and carry non-empty text. Example: a row whose JSON holds the keyword
                // only outside the message text passes LIKE but is dropped here.
                if (channelMessageDetail != null && needFilter(channelMessageDetail) && !TextUtils.isEmpty(channelMessageDetail.getMessageText())) {
                    String s = StringUtil.restoreAllSpecialChar(channelMessageDetail.getMessageText());
                    // contains is case-sensitive, while SQLite's LIKE ignores ASCII case. A search
                    // for "hi" therefore fetches a row whose text says "Hi" and then drops it.
                    if (s.contains(content)) {
                        result.add(bean);
                    }
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }


    // 将逗号分隔的取值展开为占位符，并把取值依次加入参数列表
    private static String appendInArgs(String values, List<String> args) {
        // A null list yields the literal null and adds no arguments, so "in (null)" matches no
        // row.
        if (values == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        // Each comma piece becomes one ? and its trimmed text is bound in the same order. Example:
        // "1, 2,3" returns "?,?,?" and appends "1", "2", "3" to args after whatever the caller
        // added before.
        for (String value : values.split(",")) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append("?");
            args.add(value.trim());
        }
        return builder.toString();
    }

    // 只有这些内容类型参与关键字匹配
    public static boolean needFilter(ChannelMessageDetail info) {
        // True only for content types 3007, 3008, 3001 and 3004. queryByKeyword keeps a row only
        // when this returns true.
        int type = info.getContentType();
        return type == 3007
                || type == 3008
                || type == 3001
                || type == 3004;
    }

    public boolean isChannelHasLocalMainMsg(Context context, String channelUuid, String msgTypes) {
        List<String> args = new ArrayList<String>();
        args.add(UserInfoBean.getUserId(context));
        args.add(channelUuid);
        // The user id and channel go in before the types so the bound values line up with the ?
        // marks. Overdue and sendStatus are formatted into the text.
        String inArgs = appendInArgs(msgTypes, args);
        String sql = "select * from ChannelMessage where currentUserId = ? and channelId = ? and messageType in (%s)  and overdue = %s and sendStatus = %s ";
        sql = String.format(sql, inArgs, MsgConstants.MSG_NOT_OVERDUE, String.valueOf(0));
        Cursor cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        // True as soon as one matching row exists. The query sits outside any try, so a failure
        // reaches the caller. This method is not synchronized.
        boolean isHas = cur != null && cur.getCount() > 0;


        if (cur != null) {
            cur.close();
        }
        return isHas;
    }

    /**
     * 取频道资源数据
     *
     * @param context    上下文
     * @param channel    频道
     * @param msgTypes   信息类型
     * @param msgClasses 信息数据类型
     * @param sortMode   排序方式
     * @param sendStatus 发送状态
     * @param pageNum    分页号码
     * @return 频道资源数据
     */
    public static List<ChannelMessageInfo> getChannelMainMsgByClasses(Context context, String channel, String[] msgTypes, int msgClasses, int sortMode, int sendStatus, int pageNum) {
        List<ChannelMessageInfo> messageInfoListMain = new ArrayList<ChannelMessageInfo>();
        // A null or empty type array returns an empty list without querying.
        if (msgTypes == null || msgTypes.length == 0) return messageInfoListMain;

        String querySql = "select * from ChannelMessage where channelId = ? ";

        // One type gives " and  messageType = ? ". Several give " and ( messageType = ?  or
        // messageType = ? ...", closed below. Example: ["1","3"] gives "and ( messageType = ?  or
        // messageType = ? ) ".
        for (int i = 0; i < msgTypes.length; i++) {
            if (msgTypes.length == 1) {
                querySql += " and  messageType = ? ";
            } else {
                if (i == 0) {
                    querySql += " and ( messageType = ? ";
                } else {
                    querySql += " or  messageType = ? ";
                }
            }
        }
        // The closing parenthesis keeps the or-list together. Without it the and conditions that
        // follow would bind only to the last type.
        if (msgTypes.length > 1) {
            querySql += ") ";
        }
        querySql += " and msgClasses = ? and sortMode = ? "
                + " and sendStatus = ? and pageNum = ? " + "and overdue = ? order by id asc ";
        Cursor cursor = null;
        // Bound values follow the text order: channel, each type, msgClasses, sortMode,
        // sendStatus, pageNum and MSG_NOT_OVERDUE.
        List<String> selectArgs = new ArrayList<String>();
        selectArgs.add(channel);
        for (String msgType : msgTypes)
            selectArgs.add(msgType);
        selectArgs.add(String.valueOf(msgClasses));
        selectArgs.add(String.valueOf(sortMode));
        selectArgs.add(String.valueOf(sendStatus));
        selectArgs.add(String.valueOf(pageNum));
        selectArgs.add(String.valueOf(MsgConstants.MSG_NOT_OVERDUE));

        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(querySql, selectArgs.toArray(new String[selectArgs.size()]));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ChannelMessageInfo temInfo = cursorToBean(cursor);
                    messageInfoListMain.add(temInfo);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messageInfoListMain;
    }

    public static synchronized void deleteStrategyByTypeId(Context context, String categoryId) {

        // Only sendStatus 0 rows with msgClasses 6 in the category are removed. Rows of that class
        // with any other status stay.
        String sql_delete = "delete from ChannelMessage where sendStatus=0 and categoryId=? and msgClasses=6";
        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql_delete, new String[]{categoryId});
    }

    public synchronized void updateChannelMessageSendStatusByStrategy(Context context, String uuId, ChannelMessageDetail detail, int sendStatus) {

        // The msgClasses = 6 condition means a uuid stored only under another class is left
        // unchanged.
        String sql_update = "update ChannelMessage set jsonContent = ?, " + " sendStatus= ?  where uuid = ? and msgClasses=6";

        SqlHelper.db_create(context).getWritableDatabase()
                .execSQL(sql_update, new String[]{ChannelMessageDetail.toJsonString(detail, false), sendStatus + "", uuId});
    }

    public static synchronized void resetStrategySending(Context context) {

        // Moves every msgClasses 6 row from sendStatus 1 to -1, across all users and channels. It
        // takes no other filter.
        String sql_update = "update ChannelMessage set sendStatus=-1 where sendStatus=1 and msgClasses=6";

        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql_update);
    }

    public static synchronized void deleteStrategyById(Context context, String thisMsgUuid) {
        // Deletes the msgClasses 6 row for the uuid whatever its sendStatus.
        String sql_delete = "delete from ChannelMessage where uuid=? and msgClasses=6";

        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql_delete, new String[]{thisMsgUuid});
    }

    public static synchronized void deleteStrategyByChannelId(Context context, String channelId) {

        // Channel-wide removal limited to msgClasses 6 rows at sendStatus 0.
        String sql_delete = "delete from ChannelMessage where sendStatus=0 and channelId=? and msgClasses=6";
        SqlHelper.db_create(context).getWritableDatabase().execSQL(sql_delete, new String[]{channelId});

    }

    /**
     * Fills a bean passed in, so subclasses such as HomeTopicBean get the same columns
     * cursorToBean reads. A null bean is returned as is without reading the cursor.
     */
    private static ChannelMessageInfo putData(Cursor cur, ChannelMessageInfo msg) {
        if (msg != null) {
            msg.setCurrentUserId(String.valueOf(cur.getInt(cur.getColumnIndex("currentUserId"))));
            msg.setSendUserId(String.valueOf(cur.getInt(cur.getColumnIndex("sendUserId"))));
            msg.setChannelId(cur.getString(cur.getColumnIndex("channelId")));
            msg.setCategoryId(cur.getString(cur.getColumnIndex("categoryId")));
            msg.setServerHostId(cur.getString(cur.getColumnIndex("serverHostId")));
            // 这里表示key,唯一的
            msg.setUuid(cur.getString(cur.getColumnIndex("uuid")));

            msg.setMainUuid(cur.getString(cur.getColumnIndex("mainUuid")));
            msg.setJsonContent(cur.getString(cur.getColumnIndex("jsonContent")));
            msg.setMessageType(cur.getInt(cur.getColumnIndex("messageType")));
            msg.setContentType(cur.getInt(cur.getColumnIndex("contentType")));

            msg.setServerTime(cur.getLong(cur.getColumnIndex("serverTime")));
            msg.setSendStatus(cur.getInt(cur.getColumnIndex("sendStatus")));
            msg.setOverdue(cur.getInt(cur.getColumnIndex("overdue")));
        }
        return msg;
    }

    public static List<StrategyWrapper> getStrategyByTypeId(Context context, int msgClasses, String typId, boolean isMy, int type) {
        // isMy drops the sendStatus 0 condition, so the user's own entries of every status come
        // back ordered by sendStatus. messageType 9 is written into the text. Example: isMy false
        // gives "where sendStatus=0 and currentUserId=? and msgClasses=? and categoryId=? and
        // messageType=9 order by sendStatus".
        String sql = "select * from ChannelMessage where" + (isMy ? "" : " sendStatus=0 and") + " currentUserId=? and msgClasses=? and categoryId=? and messageType=" + 9 + " order by sendStatus";
        String[] selectArgs = new String[]{UserInfoBean.getUserId(context), msgClasses + "", typId + ""};
        // Stays null, not an empty list, when no row matches or the query throws.
        List<StrategyWrapper> datas = null;
        Cursor cur = null;
        try {
            cur = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, selectArgs);
            if (cur != null && cur.moveToFirst()) {
                datas = new ArrayList<StrategyWrapper>();
                do {
                    StrategyItemWrapper data = new StrategyItemWrapper();
                    ChannelMessageInfo msg = cursorToBean(cur);
                    data.detail = MessageHelper.convertChannelInfoToChannelDetail(context, msg);
                    // The sender comes from the in-memory WemeApplication.simpleUserInfoCaches
                    // keyed by the detail's sendUserId, not from the database.
                    data.user = WemeApplication.simpleUserInfoCaches.get(data.detail.getSendUserId());
                    // Reading also records each detail through TopicIsReadDbHelper.saveReadData,
                    // so calling this method has a write side effect.
                    TopicIsReadDbHelper.getIntance().saveReadData(context, data.detail);
                    StrategyWrapper w = new StrategyWrapper(type, data);
                    datas.add(w);
                } while (cur.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return datas;
    }

    public static List<IHomeBean> getChannelMainMsgByClasses(Context context, int msgClasses, String[] msgTypes, int sortMode, int sendStatus, Map<String, SimpleUserInfoBean> userMap, Map<String, AttenTionChannelInfoBean> channels) {
        List<IHomeBean> datas = new ArrayList<IHomeBean>();
        // A null or empty type array returns an empty list before any query.
        if (msgTypes == null || msgTypes.length == 0) return datas;

        StringBuilder builder = new StringBuilder();
        builder.append("select * from ChannelMessage where  currentUserId=? and msgClasses=? and sortMode=? and sendStatus=? and overdue=? and (");
        // Builds one parenthesised or-list after the fixed filters. Example: ["1","2"] gives "(
        // messageType=? or  messageType=?)  order by id asc".
        for (int i = 0; i < msgTypes.length; i++) {
            if (i != msgTypes.length - 1) {
                builder.append(" messageType=? or ");
            } else {
                builder.append(" messageType=?) ");
            }
        }
        builder.append(" order by id asc ");
        Cursor cursor = null;

        List<String> selectArgs = new ArrayList<String>();
        // Bound order is user id, msgClasses, sortMode, sendStatus and MSG_NOT_OVERDUE, then the
        // types, which matches the order of the ? marks in the builder.
        selectArgs.add(UserInfoBean.getUserId(context));
        selectArgs.add(String.valueOf(msgClasses));
        selectArgs.add(String.valueOf(sortMode));
        selectArgs.add(String.valueOf(sendStatus));
        selectArgs.add(String.valueOf(MsgConstants.MSG_NOT_OVERDUE));
        if (msgTypes != null) {
            for (String msgType : msgTypes)
                selectArgs.add(msgType);
        }

        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(builder.toString(), selectArgs.toArray(new String[selectArgs.size()]));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    HomeTopicBean bean = null;
                    // msgClasses picks the home bean kind: 3, 4 and 5 give HomeTopicBean types 1,
                    // 4 and 2. Classes 3 and 5 build a header from the context. Any other value
                    // leaves bean null, putData skips it and the row is not added.
                    switch (msgClasses) {
                        case 3:
                            bean = new HomeTopicBean(1);
                            bean.head = HeadBean.build(context, bean.getHomeType());
                            break;
                        case 4:
                            bean = new HomeTopicBean(4);
                            break;
                        case 5:
                            bean = new HomeTopicBean(2);
                            bean.head = HeadBean.build(context, bean.getHomeType());
                            break;
                    }
                    putData(cursor, bean);
                    // Class 4 takes its header from the channels map, keyed by the row's
                    // channelId.
                    if (msgClasses == 4 && bean != null && channels != null) {
                        bean.head = HeadBean.build(channels.get(bean.getChannelId()));
                    }
                    // Rows are added only when userMap is non-null. With a null map the list stays
                    // empty even when rows matched.
                    if (userMap != null && bean != null) {
                        bean.user = userMap.get(bean.getSendUserId());
                        bean.parseDetail();
                        datas.add(bean);
                    }
                } while (cursor.moveToNext());
            } else {
                // When no row matched and the user is logged in, class 4 returns a single
                // HomeTopicBean of type 5 with a header built from the context.
                if (LoginActivity.getLoginState(context)) {
                    if (msgClasses == 4) {
                        HomeTopicBean bean = new HomeTopicBean(5);
                        bean.head = HeadBean.build(context, bean.getHomeType());
                        datas.add(bean);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }

    //删除主页缓存数据
    public static synchronized void deleteHomePageData(Context context) {
        // Clears only the current user's msgClasses 3, 4 and 5 rows, the classes that
        // getChannelMainMsgByClasses with userMap and channels reads back.
        String sql_delete = "delete from ChannelMessage where currentUserId= ? and (msgClasses = ? or msgClasses = ? or msgClasses = ?)";
        SqlHelper.db_create(context).getWritableDatabase().execSQL(
                sql_delete, new String[]{UserInfoBean.getUserId(context), "3", "4", "5"});
    }

    public static synchronized List<ChannelMessageDetail> getNews(Context context, String channelId, int page, int coutPerPage) {

        String currentUserId = UserInfoBean.getUserId(context);
        SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
        Cursor c;
        // Without a user id the current-user filter is dropped, and rows of msgClasses 7 and
        // messageType 11 for the channel are returned for every user.
        if (TextUtils.isEmpty(currentUserId)) {
            c = db.rawQuery("select * from ChannelMessage where msgClasses = ? and channelId= ? and messageType=? ", new String[]{String.valueOf(7), channelId, String.valueOf(11)});
        } else {
            c = db.rawQuery("select * from ChannelMessage where msgClasses = ? and channelId= ? and messageType=? and currentUserId=? ", new String[]{String.valueOf(7), channelId, String.valueOf(11), currentUserId});
        }
        // The cursor's row count sizes the list up front. There is no order by, so rows come back
        // in whatever order SQLite yields.
        List<ChannelMessageDetail> datas = new ArrayList<ChannelMessageDetail>(c.getCount());
        if (c != null) {
            // There is no catch here: a conversion failure reaches the caller, while the finally
            // block still closes the cursor.
            try {
                if (c.moveToFirst()) {
                    do {
                        ChannelMessageInfo ch = cursorToBean(c);
                        datas.add(MessageHelper.convertChannelInfoToChannelDetail(context, ch));
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
        return datas;
    }



    /**
     * 删除频道的热帖（msgClasses 为 MSG_CLASSES_HOT 的行），community_id 即频道 id
     */
    @Override
    public synchronized void deleteHotData(Context context, String community_id) {
        // Removes hot rows of the channel whatever their sendStatus or overdue value, unlike
        // getHotChannelMessage, which reads only rows with the not-overdue value.
        SqlHelper.db_create(context).getWritableDatabase().execSQL(
                "delete from ChannelMessage where channelId = ? and msgClasses = ?",
                new String[]{community_id, String.valueOf(MsgConstants.MSG_CLASSES_HOT)});
    }

    /**
     * 频道的热帖（msgClasses 为 MSG_CLASSES_HOT、未过期），按入库顺序；community_id 为空时用 channelId
     */
    @Override
    public synchronized List<ChannelMessageInfo> getHotChannelMessage(Context context, String channelId, String community_id) {
        List<ChannelMessageInfo> list = new ArrayList<ChannelMessageInfo>();
        String channel = TextUtils.isEmpty(community_id) ? channelId : community_id;
        Cursor cursor = null;
        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(
                    "select * from ChannelMessage where channelId = ? and msgClasses = ? and overdue = ? order by id asc",
                    new String[]{channel, String.valueOf(MsgConstants.MSG_CLASSES_HOT), String.valueOf(MsgConstants.MSG_NOT_OVERDUE)});
            // moveToNext from the start position visits every row. An empty result or a failed
            // query leaves the list empty, never null.
            while (cursor != null && cursor.moveToNext()) {
                list.add(cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

}
