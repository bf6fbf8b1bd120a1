/*
 * Stores and queries per-user notification rows, recent chat sessions, display tags and daily
 * sign-in records in a local SQLite database reached through SqlHelper.db_create. Most reads and
 * deletes limit rows to the id returned by UserInfoBean.getUserId, while the tag methods act on
 * the whole tag_info table. Every save follows one path: copy the bean into ContentValues, run an
 * exists check, then update or insert; each list saver passes one writable handle to its
 * single-item saver for every element. Writers are synchronized on this instance and reenter when
 * a list saver calls its item saver, while readers take no lock. Almost all failures are logged
 * and swallowed, so callers get empty lists, null, false or zero instead of exceptions.
 */
package com.oblalio.notify.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.chat.utils.ChatUtils;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.notify.data.bean.NotifyBean;
import com.oblalio.notify.data.bean.SessionBean;
import com.oblalio.notify.data.bean.TagBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields, so each call fetches its database handle from SqlHelper.db_create, and all
 * shared state lives in the tables and in this instance's monitor, which the synchronized writers
 * share.
 */
class INotifyDbImp implements INotifyDb {

    //=== For notify ===//

    @Override
    public boolean isNotifyExist(Context mContext, String notifyId) {

        // Stays false on bad arguments or a failed query, so callers cannot tell "absent" from
        // "lookup failed".
        boolean isNotifyExist = false;

        // An empty id is rejected before touching the database, which also keeps saveNotify from
        // matching rows on a blank notifyId.
        if (mContext == null || TextUtils.isEmpty(notifyId)) {
            WeLog.i("Wind", "check notify exist error", "method parameters error");
        } else {

            SQLiteDatabase database = SqlHelper.db_create(mContext).getReadableDatabase();
            // The check is scoped to the logged-in user, so the same notifyId stored under another
            // user id counts as absent here.
            String userId = UserInfoBean.getUserId(mContext);

            Cursor cursor = null;
            String selection = "select notifyId from message_notify_center where userId = ? and notifyId = ?;";

            try {

                cursor = database.rawQuery(selection, new String[]{userId, notifyId});
                // moveToNext returns true as soon as one matching row exists; no column is read,
                // so only existence matters.
                isNotifyExist = cursor.moveToNext();

            } catch (Exception e) {

                e.printStackTrace();
                WeLog.i("Wind", "check notify exist error", "fail to check notify exist");

            } finally {

                // The cursor is closed in finally so that it is released even when rawQuery or
                // moveToNext throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isNotifyExist;
    }

    /**
     * Builds one SELECT from the optional filters, maps each row into a NotifyBean, and returns
     * newest-first by notifyId; the list is empty, never null, on bad arguments or errors.
     */
    @Override
    public List<NotifyBean> getNotifies(Context mContext, String notifyId/* 消息id */, String notifyStatus/* 消息状态 */, String postId/* 帖子id */, String groupId/* 群组id */, String notifyCategory/* 消息所在的通知栏主类别 */, int page/* 页码，从 1 开始 */, int pageSize/* 分页尺寸 */) {

        List<NotifyBean> recentNotifies = new ArrayList<>();

        // Unlike getLocalNotifies, a category is required here; without one the method logs and
        // returns the empty list.
        if (mContext == null || TextUtils.isEmpty(notifyCategory)) {
            WeLog.i("Wind", "get notifies error", "method parameters error");
        } else {

            SQLiteDatabase database = SqlHelper.db_create(mContext).getReadableDatabase();
            String userId = UserInfoBean.getUserId(mContext);

            Cursor cursor = null;

            try {

                // bound values in the order of the placeholders in the statement
                List<String> selectionArgs = new ArrayList<>();
                // userId and notifyCategory are always bound first because the two leading
                // placeholders in the statement are unconditional.
                selectionArgs.add(userId);
                selectionArgs.add(notifyCategory);
                // Each optional value is added only when non-empty, in the same order as its " and
                // ... = ?" fragment in the format call below, so placeholders and bound values
                // stay aligned; changing one order without the other binds values to the wrong
                // columns.
                if (!TextUtils.isEmpty(notifyId)) selectionArgs.add(notifyId);
                if (!TextUtils.isEmpty(notifyStatus)) selectionArgs.add(notifyStatus);
                if (!TextUtils.isEmpty(postId)) selectionArgs.add(postId);
                if (!TextUtils.isEmpty(groupId)) selectionArgs.add(groupId);

                // Empty filters become empty fragments and drop out of the WHERE clause. With page
                // or pageSize at 0 no limit is added and all matches return; otherwise the offset
                // is (page - 1) * pageSize, so page 3 with pageSize 20 gives " limit 40,20",
                // meaning rows 41 to 60 in notifyId order.
                String selection = String.format("select * from message_notify_center" +
                                " where userId = ? and notifyCategory = ?%s%s%s%s" +
                                " order by notifyId desc%s;"
                        , TextUtils.isEmpty(notifyId) ? "" : " and notifyId = ?"
                        , TextUtils.isEmpty(notifyStatus) ? "" : " and notifyStatus = ?"
                        , TextUtils.isEmpty(postId) ? "" : " and postId = ?"
                        , TextUtils.isEmpty(groupId) ? "" : " and groupId = ?"
                        , page == 0 || pageSize == 0 ? "" : " limit " + (page - 1) * pageSize + "," + pageSize);

                // toArray(new String[0]) turns the argument list into the String[] rawQuery
                // expects, sized to the number of non-empty filters plus two.
                cursor = database.rawQuery(selection, selectionArgs.toArray(new String[0]));

                // Walks every returned row; a page-limited query yields at most pageSize rows.
                while (cursor.moveToNext()) {

                    // The per-row try means one row with a missing or badly typed column is logged
                    // and skipped while the remaining rows are still collected.
                    try {

                        NotifyBean recentNotify = new NotifyBean();

                        // getColumnIndex returns -1 for an unknown column, and the getter then
                        // throws, which lands in the per-row catch.
                        recentNotify.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));

                        recentNotify.setNotifyId(cursor.getString(cursor.getColumnIndex("notifyId")));
                        recentNotify.setNotifyIdX(cursor.getString(cursor.getColumnIndex("notifyIdX")));
                        recentNotify.setNotifyTime(cursor.getLong(cursor.getColumnIndex("notifyTime")));
                        recentNotify.setNotifyCategory(cursor.getString(cursor.getColumnIndex("notifyCategory")));
                        recentNotify.setNotifyType(cursor.getString(cursor.getColumnIndex("notifyType")));

                        recentNotify.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                        recentNotify.setSenderNickname(cursor.getString(cursor.getColumnIndex("senderNickname")));
                        recentNotify.setSenderAvatar(cursor.getString(cursor.getColumnIndex("senderAvatar")));
                        recentNotify.setSenderFlag(cursor.getString(cursor.getColumnIndex("senderFlag")));

                        recentNotify.setContentPrefix(cursor.getString(cursor.getColumnIndex("contentPrefix")));
                        recentNotify.setContentText(cursor.getString(cursor.getColumnIndex("contentText")));
                        recentNotify.setContentImgs(cursor.getString(cursor.getColumnIndex("contentImgs")));
                        recentNotify.setContentImgsRatios(cursor.getString(cursor.getColumnIndex("contentImgsRatios")));
                        recentNotify.setContentEmojiId(cursor.getString(cursor.getColumnIndex("contentEmojiId")));
                        recentNotify.setContentAudioUrl(cursor.getString(cursor.getColumnIndex("contentAudioUrl")));
                        recentNotify.setContentHostId(cursor.getString(cursor.getColumnIndex("contentHostId")));

                        recentNotify.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        recentNotify.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                        recentNotify.setGroupDescription(cursor.getString(cursor.getColumnIndex("groupDescription")));
                        recentNotify.setGroupAvatar(cursor.getString(cursor.getColumnIndex("groupAvatar")));

                        recentNotify.setPostId(cursor.getString(cursor.getColumnIndex("postId")));
                        recentNotify.setReplyId(cursor.getString(cursor.getColumnIndex("replyId")));
                        recentNotify.setPostText(cursor.getString(cursor.getColumnIndex("postText")));
                        recentNotify.setPostImgs(cursor.getString(cursor.getColumnIndex("postImgs")));
                        recentNotify.setPostImgsRatios(cursor.getString(cursor.getColumnIndex("postImgsRatios")));
                        recentNotify.setPostHostId(cursor.getString(cursor.getColumnIndex("postHostId")));
                        recentNotify.setPostEmojiId(cursor.getString(cursor.getColumnIndex("postEmojiId")));
                        recentNotify.setPostAudioUrl(cursor.getString(cursor.getColumnIndex("postAudioUrl")));

                        // notifySubType is read as an int; the other fields, apart from userId and
                        // notifyTime, are read as strings.
                        recentNotify.setNotifySubType(cursor.getInt(cursor.getColumnIndex("notifySubType")));
                        recentNotify.setButtonText(cursor.getString(cursor.getColumnIndex("buttonText")));
                        recentNotify.setButtonExtra(cursor.getString(cursor.getColumnIndex("buttonExtra")));
                        recentNotify.setNotifyStatus(cursor.getString(cursor.getColumnIndex("notifyStatus")));
                        // The bean's session id comes from the snake_case column session_id,
                        // unlike the camelCase names used for the other columns.
                        recentNotify.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));

                        recentNotifies.add(recentNotify);

                    } catch (Exception e) {
                        // Logs and moves on to the next row rather than aborting the whole read.
                        WeLog.i("Wind", "get notifies error", "get field from cursor error");
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                // A failure in building or running the query leaves whatever rows were already
                // added, possibly none, in the returned list.
                WeLog.i("Wind", "get notifies error", "excute SQLite3 statement error");
                e.printStackTrace();

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return recentNotifies;
    }

    /**
     * Returns the page of notifications older than a given notifyId, for scrolling back through
     * local history, at most pageSize rows newest-first.
     */
    @Override
    public List<NotifyBean> getLocalNotifies(Context mContext, String notifyCategory/* 消息所在的通知栏主类别 */, String notifyId/* 消息id */, int pageSize/* 分页尺寸 */) {

        List<NotifyBean> recentNotifies = new ArrayList<>();

        // Only a missing context is rejected; an empty category widens the query to all of the
        // user's categories.
        if (mContext == null) {
            WeLog.i("Wind", "get recent notifies error", "context is null");
        } else {

            SQLiteDatabase database = SqlHelper.db_create(mContext).getReadableDatabase();
            String userId = UserInfoBean.getUserId(mContext);

            Cursor cursor = null;

            try {

                // The second and third format arguments are fixed strings, so the notifyId bound
                // and a limit are always present. A pageSize of 0 becomes " limit 20", and
                // pageSize 15 becomes " limit 15"; no offset is used, because paging is driven by
                // the notifyId bound instead.
                String selection = String.format("select * from message_notify_center" +
                                " where userId = ?%s%s order by notifyId desc%s;"
                        , TextUtils.isEmpty(notifyCategory) ? "" : " and notifyCategory = ?"
                        , " and notifyId < ?"
                        , " limit " + (pageSize == 0 ? 20 : String.valueOf(pageSize)));

                List<String> selectionArgs = new ArrayList<>();
                selectionArgs.add(userId);
                if (!TextUtils.isEmpty(notifyCategory)) selectionArgs.add(notifyCategory);
                // An empty or "0" notifyId is replaced by the large constant, so the first call,
                // with no cursor yet, returns rows from the top; later calls pass the smallest
                // notifyId of the previous page to continue below it.
                selectionArgs.add(TextUtils.isEmpty(notifyId) || "0".equals(notifyId) ? String.valueOf(999999999999999999L) : notifyId);

                // Bound values are userId, then the optional category, then the notifyId bound,
                // which matches the placeholder order of the statement above.
                cursor = database.rawQuery(selection, selectionArgs.toArray(new String[0]));

                // Row mapping repeats getNotifies column for column, so a schema change must be
                // made in both loops.
                while (cursor.moveToNext()) {

                    try {

                        NotifyBean recentNotify = new NotifyBean();

                        recentNotify.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));

                        recentNotify.setNotifyId(cursor.getString(cursor.getColumnIndex("notifyId")));
                        recentNotify.setNotifyIdX(cursor.getString(cursor.getColumnIndex("notifyIdX")));
                        recentNotify.setNotifyTime(cursor.getLong(cursor.getColumnIndex("notifyTime")));
                        recentNotify.setNotifyCategory(cursor.getString(cursor.getColumnIndex("notifyCategory")));
                        recentNotify.setNotifyType(cursor.getString(cursor.getColumnIndex("notifyType")));

                        recentNotify.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                        recentNotify.setSenderNickname(cursor.getString(cursor.getColumnIndex("senderNickname")));
                        recentNotify.setSenderAvatar(cursor.getString(cursor.getColumnIndex("senderAvatar")));
                        recentNotify.setSenderFlag(cursor.getString(cursor.getColumnIndex("senderFlag")));

                        recentNotify.setContentPrefix(cursor.getString(cursor.getColumnIndex("contentPrefix")));
                        recentNotify.setContentText(cursor.getString(cursor.getColumnIndex("contentText")));
                        recentNotify.setContentImgs(cursor.getString(cursor.getColumnIndex("contentImgs")));
                        recentNotify.setContentImgsRatios(cursor.getString(cursor.getColumnIndex("contentImgsRatios")));
                        recentNotify.setContentEmojiId(cursor.getString(cursor.getColumnIndex("contentEmojiId")));
                        recentNotify.setContentAudioUrl(cursor.getString(cursor.getColumnIndex("contentAudioUrl")));
                        recentNotify.setContentHostId(cursor.getString(cursor.getColumnIndex("contentHostId")));

                        recentNotify.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        recentNotify.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                        recentNotify.setGroupDescription(cursor.getString(cursor.getColumnIndex("groupDescription")));
                        recentNotify.setGroupAvatar(cursor.getString(cursor.getColumnIndex("groupAvatar")));

                        recentNotify.setPostId(cursor.getString(cursor.getColumnIndex("postId")));
                        recentNotify.setReplyId(cursor.getString(cursor.getColumnIndex("replyId")));
                        recentNotify.setPostText(cursor.getString(cursor.getColumnIndex("postText")));
                        recentNotify.setPostImgs(cursor.getString(cursor.getColumnIndex("postImgs")));
                        recentNotify.setPostImgsRatios(cursor.getString(cursor.getColumnIndex("postImgsRatios")));
                        recentNotify.setPostHostId(cursor.getString(cursor.getColumnIndex("postHostId")));
                        recentNotify.setPostEmojiId(cursor.getString(cursor.getColumnIndex("postEmojiId")));
                        recentNotify.setPostAudioUrl(cursor.getString(cursor.getColumnIndex("postAudioUrl")));

                        recentNotify.setNotifySubType(cursor.getInt(cursor.getColumnIndex("notifySubType")));
                        recentNotify.setButtonText(cursor.getString(cursor.getColumnIndex("buttonText")));
                        recentNotify.setButtonExtra(cursor.getString(cursor.getColumnIndex("buttonExtra")));
                        recentNotify.setNotifyStatus(cursor.getString(cursor.getColumnIndex("notifyStatus")));
                        recentNotify.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));

                        recentNotifies.add(recentNotify);

                    } catch (Exception e) {
                        WeLog.i("Wind", "get notifies error", "get field from cursor error");
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                WeLog.i("Wind", "get notifies error", "excute SQLite3 statement error");
                e.printStackTrace();

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return recentNotifies;
    }

    /**
     * Returns the single notification matching the filters, or null when the arguments are bad or
     * when zero or several rows match.
     */
    @Override
    public NotifyBean getNotify(Context mContext, String notifyId, String notifyStatus, String postId/* 帖子id */, String groupId/* 组id */, String notifyCategory) {

        NotifyBean recentNotify = null;

        if (mContext == null || TextUtils.isEmpty(notifyCategory)) {

            WeLog.i("Wind", "get recent notify error", "method parameters error");

        } else {

            // Passing 0 for page and pageSize disables the limit, so every match is fetched and
            // the size check below can detect duplicates.
            List<NotifyBean> recentNotifies = getNotifies(mContext, notifyId, notifyStatus, postId, groupId, notifyCategory, 0, 0);

            // Requiring exactly one row means an ambiguous filter set, such as a category alone
            // with several notifications, yields null rather than an arbitrary row.
            if (recentNotifies.size() == 1) {
                recentNotify = recentNotifies.get(0);
            }
        }

        return recentNotify;
    }

    /**
     * Upserts one notification row; callers may pass a writable handle to reuse across many saves,
     * or null to have one fetched here.
     */
    @Override
    public synchronized void saveNotify(Context mContext, SQLiteDatabase writeDatabase, NotifyBean notify) {

        if (mContext == null || notify == null) {
            WeLog.i("Wind", "save notify error", "method paramaters error");
        } else {

            // A null handle is replaced with a fresh writable database, so single saves need no
            // setup by the caller.
            if (writeDatabase == null) {
                writeDatabase = SqlHelper.db_create(mContext).getWritableDatabase();
            }

            try {

                // The identity and status columns are always written; the optional text columns
                // are added only when non-empty, so an update leaves their stored values unchanged
                // instead of blanking them.
                ContentValues contentValues = new ContentValues();

                contentValues.put("userId", notify.getUserId());

                contentValues.put("notifyId", notify.getNotifyId());
                contentValues.put("notifyIdX", notify.getNotifyIdX());
                contentValues.put("notifyTime", notify.getNotifyTime());
                contentValues.put("notifyType", notify.getNotifyType());
                contentValues.put("notifyCategory", notify.getNotifyCategory());

                contentValues.put("senderId", notify.getSenderId());
                contentValues.put("senderNickname", notify.getSenderNickname());
                contentValues.put("senderAvatar", notify.getSenderAvatar());
                contentValues.put("senderFlag", notify.getSenderFlag());

                // Each empty content field is left out of the values, so a sparse update from the
                // server keeps the content already stored.
                if (!TextUtils.isEmpty(notify.getContentPrefix()))
                    contentValues.put("contentPrefix", notify.getContentPrefix());
                if (!TextUtils.isEmpty(notify.getContentText()))
                    contentValues.put("contentText", notify.getContentText());
                if (!TextUtils.isEmpty(notify.getContentImgs()))
                    contentValues.put("contentImgs", notify.getContentImgs());
                if (!TextUtils.isEmpty(notify.getContentImgsRatios()))
                    contentValues.put("contentImgsRatios", notify.getContentImgsRatios());
                if (!TextUtils.isEmpty(notify.getContentEmojiId()))
                    contentValues.put("contentEmojiId", notify.getContentEmojiId());
                if (!TextUtils.isEmpty(notify.getContentAudioUrl()))
                    contentValues.put("contentAudioUrl", notify.getContentAudioUrl());
                if (!TextUtils.isEmpty(notify.getContentHostId()))
                    contentValues.put("contentHostId", notify.getContentHostId());

                if (!TextUtils.isEmpty(notify.getGroupId()))
                    contentValues.put("groupId", notify.getGroupId());
                if (!TextUtils.isEmpty(notify.getGroupName()))
                    contentValues.put("groupName", notify.getGroupName());
                if (!TextUtils.isEmpty(notify.getGroupDescription()))
                    contentValues.put("groupDescription", notify.getGroupDescription());
                if (!TextUtils.isEmpty(notify.getGroupAvatar()))
                    contentValues.put("groupAvatar", notify.getGroupAvatar());

                if (!TextUtils.isEmpty(notify.getPostId()))
                    contentValues.put("postId", notify.getPostId());
                if (!TextUtils.isEmpty(notify.getReplyId()))
                    contentValues.put("replyId", notify.getReplyId());
                if (!TextUtils.isEmpty(notify.getPostText()))
                    contentValues.put("postText", notify.getPostText());
                if (!TextUtils.isEmpty(notify.getPostImgs()))
                    contentValues.put("postImgs", notify.getPostImgs());
                if (!TextUtils.isEmpty(notify.getPostImgsRatios()))
                    contentValues.put("postImgsRatios", notify.getPostImgsRatios());
                if (!TextUtils.isEmpty(notify.getPostHostId()))
                    contentValues.put("postHostId", notify.getPostHostId());
                if (!TextUtils.isEmpty(notify.getPostEmojiId()))
                    contentValues.put("postEmojiId", notify.getPostEmojiId());
                if (!TextUtils.isEmpty(notify.getPostAudioUrl()))
                    contentValues.put("postAudioUrl", notify.getPostAudioUrl());

                // notifySubType and notifyStatus are written unconditionally, so every save
                // overwrites them even when the bean holds default values.
                contentValues.put("notifySubType", notify.getNotifySubType());
                if (!TextUtils.isEmpty(notify.getButtonText()))
                    contentValues.put("buttonText", notify.getButtonText());
                if (!TextUtils.isEmpty(notify.getButtonExtra()))
                    contentValues.put("buttonExtra", notify.getButtonExtra());
                contentValues.put("notifyStatus", notify.getNotifyStatus());
                if (!TextUtils.isEmpty(notify.getSessionId()))
                    contentValues.put("session_id", notify.getSessionId());

                // The exists check uses the logged-in user's id, while the update below matches on
                // notifyId alone.
                if (isNotifyExist(mContext, notify.getNotifyId())) {
                    // Update and insert results are not checked; a failed write is only seen if it
                    // throws into the catch below.
                    writeDatabase.update("message_notify_center", contentValues, "notifyId = ?", new String[]{notify.getNotifyId()});
                } else {
                    writeDatabase.insert("message_notify_center", null, contentValues);
                }

            } catch (Exception e) {
                e.printStackTrace();
                WeLog.i("Wind", "save notify error", "fail to save notify");
            }
        }
    }

    /**
     * Saves each bean in list order through saveNotify with one shared writable handle; holding
     * this monitor while calling the synchronized saveNotify works because Java monitors are
     * reentrant.
     */
    @Override
    public synchronized void saveNotifies(Context mContext, List<NotifyBean> notifies) {

        if (mContext == null || notifies == null) {
            WeLog.i("Wind", "save notifies error", "method paramaters error");
        } else {
            // Fetched once and reused for every element, rather than once per row inside
            // saveNotify.
            SQLiteDatabase writeDatabase = SqlHelper.db_create(mContext).getWritableDatabase();
            // A null element reaches saveNotify, which logs and skips it, so the remaining
            // elements are still saved.
            for (NotifyBean notify : notifies) {
                saveNotify(mContext, writeDatabase, notify);
            }
        }
    }

    /**
     * Deletes the current user's notifications matching whichever of category, notifyId and status
     * are non-empty; with all three empty every notification of the user is removed.
     */
    @Override
    public synchronized void deleteNotifies(Context mContext, String notifyId, String notifyStatus, String notifyCategory) {

        if (mContext == null) {

            WeLog.i("Wind", "delete notifies error", "context is null");

        } else {

            String userId = UserInfoBean.getUserId(mContext);

            try {

                // bound values in the order of the placeholders in the statement
                List<String> bindArgs = new ArrayList<>();
                // Binding order is userId, category, notifyId, status, which matches the order of
                // the three optional fragments in the format call below.
                bindArgs.add(userId);
                if (!TextUtils.isEmpty(notifyCategory)) bindArgs.add(notifyCategory);
                if (!TextUtils.isEmpty(notifyId)) bindArgs.add(notifyId);
                if (!TextUtils.isEmpty(notifyStatus)) bindArgs.add(notifyStatus);

                // For category "A" and status "1" with no id, the statement becomes "delete from
                // message_notify_center where userId = ? and notifyCategory = ? and notifyStatus =
                // ?;" with three bound values.
                String selection = String.format("delete from message_notify_center" +
                                " where userId = ?%s%s%s;"
                        , TextUtils.isEmpty(notifyCategory) ? "" : " and notifyCategory = ?"
                        , TextUtils.isEmpty(notifyId) ? "" : " and notifyId = ?"
                        , TextUtils.isEmpty(notifyStatus) ? "" : " and notifyStatus = ?");

                // execSQL takes Object[], so the plain toArray() result is passed as is.
                SqlHelper.db_create(mContext).getWritableDatabase().execSQL(selection, bindArgs.toArray());

            } catch (Exception e) {

                e.printStackTrace();
                WeLog.i("Wind", "delete notifies error", "excute SQLite3 statement error");
            }
        }
    }

    /**
     * Removes every notification row belonging to the logged-in user, leaving other users' rows in
     * place.
     */
    @Override
    public synchronized void deleteAllNotifies(Context mContext) {

        if (mContext == null) {

            WeLog.i("Wind", "delete notifies error", "context is null");

        } else {

            String userId = UserInfoBean.getUserId(mContext);

            try {

                // SQLiteDatabase.delete binds userId into the where clause; the returned row count
                // is ignored.
                SqlHelper.db_create(mContext).getWritableDatabase().delete("message_notify_center", "userId = ?", new String[]{userId});

            } catch (Exception e) {

                e.printStackTrace();
                WeLog.i("Wind", "delete notifies error", "excute SQLite3 statement error");
            }
        }
    }

    /**
     * Sets notifyStatus on the listed notifications of the current user, or on all of the user's
     * notifications when no ids are passed.
     */
    @Override
    public synchronized void updateNotifiesStatus(Context mContext, String notifyStatus, String... notifyIds) {

        // Only the status is required; a null or empty ids array widens the update to every row of
        // the user.
        if (mContext == null || TextUtils.isEmpty(notifyStatus)) {

            WeLog.i("Wind", "update notifies status error", "method parameters error");

        } else {

            String userId = UserInfoBean.getUserId(mContext);
            StringBuilder builder = new StringBuilder();
            List<String> bindArgs = new ArrayList<>();
            // Status is bound first because its placeholder, in the SET clause, precedes the
            // userId placeholder in the WHERE clause; the ids follow in array order.
            bindArgs.add(notifyStatus);
            bindArgs.add(userId);

            // With ids {"a", "b", "c"} the builder produces " and notifyId in (?, ?, ?)" and the
            // bound values become status, userId, a, b, c.
            if (notifyIds != null && notifyIds.length != 0) {

                builder.append(" and notifyId in (");

                for (int i = 0; i < notifyIds.length; i++) {

                    // A separator follows every placeholder except the last, so the list never
                    // ends in a trailing comma.
                    builder.append("?" + (i == notifyIds.length - 1 ? "" : ", "));
                    bindArgs.add(notifyIds[i]);
                }

                builder.append(")");
            }

            // The builder is empty when no ids were given, which leaves only the userId condition.
            String selection = String.format("update message_notify_center set notifyStatus = ? where userId = ?%s;", builder.toString());

            // This call sits outside any try, so an SQL error propagates to the caller instead of
            // being logged.
            SqlHelper.db_create(mContext).getWritableDatabase().execSQL(selection, bindArgs.toArray());
        }
    }

    //=== For session ===//

    @Override
    public String isSessionExist(Context mContext, String sessionId) {

        // Returns the session's stored unread count as a string, "0" when the stored value is null
        // or empty, and null when no row exists or the lookup fails; saveSession relies on null
        // meaning "insert".
        String unreadNum = null;

        if (mContext != null && !TextUtils.isEmpty(sessionId)) {

            SQLiteDatabase database = SqlHelper.db_create(mContext).getReadableDatabase();
            String userId = UserInfoBean.getUserId(mContext);

            Cursor cursor = null;
            String selection = "select msg_num from recent_session where current_userid = ? and session_id = ?;";

            try {
                // Matches on both the logged-in user and the session id, so a session saved under
                // another user id reads as absent.
                cursor = database.rawQuery(selection, new String[]{userId, sessionId});
                if (cursor.moveToNext()) {
                    unreadNum = cursor.getString(cursor.getColumnIndex("msg_num"));
                    if (TextUtils.isEmpty(unreadNum)) {
                        unreadNum = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                WeLog.i("Wind", "check session exist error", "fail to check session exist");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {

            WeLog.i("Wind", "check session exist error", "method parameters error");
        }

        return unreadNum;
    }

    /**
     * Returns the user's sessions, or the one session with the given id, ordered by msg_block
     * ascending and then by time with the newest first.
     */
    @Override
    public List<SessionBean> getSessions(Context mContext, String sessionId) {

        List<SessionBean> sessions = new ArrayList<>();

        if (mContext == null) {
            WeLog.i("Wind", "get sessions error", "context is null");
        } else {

            SQLiteDatabase database = SqlHelper.db_create(mContext).getReadableDatabase();
            String userId = UserInfoBean.getUserId(mContext);

            Cursor cursor = null;

            try {
                // An empty sessionId drops the session filter, so the query returns every session
                // of the user.
                String selection = String.format("select * from recent_session where current_userid = ?%s order by msg_block asc, time desc;"
                        , TextUtils.isEmpty(sessionId) ? "" : " and session_id = ?");
                // The argument array is sized to match: one value without a session filter, two
                // with one.
                String[] selectionArgs = TextUtils.isEmpty(sessionId)
                        ? new String[]{userId} : new String[]{userId, sessionId};
                cursor = database.rawQuery(selection, selectionArgs);
                while (cursor.moveToNext()) {

                    try {

                        SessionBean session = new SessionBean();
                        session.setUserId(cursor.getString(cursor.getColumnIndex("current_userid")));
                        session.setSessionId(cursor.getString(cursor.getColumnIndex("session_id")));
                        session.setFriendId(cursor.getString(cursor.getColumnIndex("friend_id")));
                        session.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatar_url")));
                        session.setMsgBlock(cursor.getString(cursor.getColumnIndex("msg_block")));
                        session.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                        session.setContent(cursor.getString(cursor.getColumnIndex("content")));
                        session.setEmoji(cursor.getString(cursor.getColumnIndex("emoji")));
                        session.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                        session.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
                        session.setVideo(cursor.getString(cursor.getColumnIndex("video")));
                        session.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                        session.setServerId(cursor.getString(cursor.getColumnIndex("server_id")));
                        session.setQuestionId(cursor.getString(cursor.getColumnIndex("question_id")));
                        session.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
                        session.setMsgNum(cursor.getString(cursor.getColumnIndex("msg_num")));
                        // The draft is not read from the table; it is looked up through
                        // ChatUtils.getChatDraft by the session id just set, which is why it
                        // follows setSessionId.
                        session.setDraft(ChatUtils.getChatDraft(session.getSessionId()));

                        session.setSessionFlag(cursor.getString(cursor.getColumnIndex("session_flag")));
                        session.setOfficialFlag(cursor.getString(cursor.getColumnIndex("official_flag")));

                        session.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        session.setPostText(cursor.getString(cursor.getColumnIndex("postText")));
                        session.setPostImgUrl(cursor.getString(cursor.getColumnIndex("postImgUrl")));

                        // Rows failing any getter are skipped by the catch below and not added.
                        sessions.add(session);

                    } catch (Exception e) {
                        WeLog.i("Wind", "get sessions error", "get field from cursor error");
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                WeLog.i("Wind", "get sessions error", "excute SQLite3 statement error");
                e.printStackTrace();

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return sessions;
    }

    /**
     * Returns the one session with the given id, or null on bad arguments or when zero or several
     * rows match.
     */
    @Override
    public SessionBean getSession(Context mContext, String sessionId) {

        SessionBean session = null;

        if (mContext == null || TextUtils.isEmpty(sessionId)) {

            WeLog.i("Wind", "get session error", "method parameters is null");

        } else {

            // getSessions with a non-empty id adds the session filter, so normally at most one row
            // comes back.
            List<SessionBean> sessions = getSessions(mContext, sessionId);
            if (sessions.size() == 1) {
                session = sessions.get(0);
            }
        }

        return session;
    }

    /**
     * Upserts one session row and, when an existing session receives a message count of "1", adds
     * one to the stored unread count instead of replacing it.
     */
    @Override
    public synchronized void saveSession(Context mContext, SQLiteDatabase writeDatabase, SessionBean session) {

        if (mContext == null || session == null) {

            WeLog.i("Wind", "save session error", "method paramaters error");

        } else {

            // As in saveNotify, a null handle is replaced with a freshly fetched writable
            // database.
            if (writeDatabase == null) {
                writeDatabase = SqlHelper.db_create(mContext).getWritableDatabase();
            }

            try {

                ContentValues contentValues = new ContentValues();
                contentValues.put("session_id", session.getSessionId());
                contentValues.put("current_userid", session.getUserId());
                contentValues.put("friend_id", session.getFriendId());
                contentValues.put("avatar_url", session.getAvatarUrl());
                contentValues.put("msg_block", session.getMsgBlock());
                // Nickname, question id and group name are written only when non-empty, so an
                // update keeps stored values when the bean lacks them.
                if (!TextUtils.isEmpty(session.getNickname()))
                    contentValues.put("nickname", session.getNickname());
                contentValues.put("content", session.getContent());
                contentValues.put("emoji", session.getEmoji());
                contentValues.put("imgUrl", session.getImgUrl());
                contentValues.put("audio", session.getAudio());
                contentValues.put("video", session.getVideo());
                // The time value comes from the bean's getTime with the context and false; what
                // that flag selects is defined in SessionBean.
                contentValues.put("time", session.getTime(mContext, false));
                contentValues.put("server_id", session.getServerId());
                if (!TextUtils.isEmpty(session.getQuestionId()))
                    contentValues.put("question_id", session.getQuestionId());
                if (!TextUtils.isEmpty(session.getGroupName()))
                    contentValues.put("group_name", session.getGroupName());
                // The incoming count is written as is; the branch below may overwrite it with an
                // incremented value.
                contentValues.put("msg_num", session.getMsgNum());

                contentValues.put("session_flag", session.getSessionFlag());
                contentValues.put("official_flag", session.getOfficialFlag());

                // Empty group and post fields are left out, so an update does not clear the values
                // already stored.
                if (session.getGroupId().length() != 0) {
                    contentValues.put("groupId", session.getGroupId());
                }
                if (session.getPostText().length() != 0) {
                    contentValues.put("postText", session.getPostText());
                }
                if (session.getPostImgUrl().length() != 0) {
                    contentValues.put("postImgUrl", session.getPostImgUrl());
                }

                // Null means the session is not stored yet; otherwise msgNum holds the stored
                // unread count, "0" when it was empty.
                String msgNum = isSessionExist(mContext, session.getSessionId());
                if (msgNum != null) {
                    // An incoming "1" counts as one new message: a stored "4" becomes "5". Any
                    // other incoming value, such as "0", replaces the stored count directly.
                    if (session.getMsgNum().equals("1")) {
                        // Integer.valueOf throws on a non-numeric stored count; the catch below
                        // then logs it and nothing is written.
                        contentValues.put("msg_num", String.valueOf(Integer.valueOf(msgNum) + 1));
                    }
                    // The update keys on the bean's own user id, while the exists check above used
                    // the logged-in user.
                    writeDatabase.update("recent_session", contentValues, "current_userid = ? and session_id = ?", new String[]{session.getUserId(), session.getSessionId()});
                } else {
                    writeDatabase.insert("recent_session", null, contentValues);
                }

            } catch (Exception e) {
                e.printStackTrace();
                WeLog.i("Wind", "save session error", "fail to save session");
            }
        }
    }

    /**
     * Saves sessions in list order with one shared writable handle, reentering this monitor
     * through saveSession for each element.
     */
    @Override
    public synchronized void saveSessions(Context mContext, List<SessionBean> sessions) {

        if (mContext == null || sessions == null) {

            WeLog.i("Wind", "save sessions error", "method paramaters error");

        } else {

            SQLiteDatabase writeDatabase = SqlHelper.db_create(mContext).getWritableDatabase();

            // An index loop over the list; a null element is logged and skipped by saveSession.
            for (int i = 0; i < sessions.size(); i++) {
                saveSession(mContext, writeDatabase, sessions.get(i));
            }
        }
    }

    /**
     * Deletes one session of the current user, or all of that user's sessions when sessionId is
     * empty.
     */
    @Override
    public synchronized void deleteSessions(Context mContext, String sessionId) {

        if (mContext == null) {

            WeLog.i("Wind", "delete sessions error", "method parameters erroe");

        } else {

            String userId = UserInfoBean.getUserId(mContext);

            try {

                // The optional fragment and the argument array below are chosen by the same
                // isEmpty test, which keeps the placeholder count and bound values in step.
                String selection = String.format("delete from recent_session" +
                        " where current_userid = ?%s;", TextUtils.isEmpty(sessionId) ? "" : " and session_id = ?");
                String[] bindArgs = TextUtils.isEmpty(sessionId)
                        ? new String[]{userId} : new String[]{userId, sessionId};

                SqlHelper.db_create(mContext).getWritableDatabase().execSQL(selection, bindArgs);

            } catch (Exception e) {

                e.printStackTrace();
                WeLog.i("Wind", "delete sessions error", "excute SQLite3 statement error");
            }
        }
    }

    /**
     * Reports whether the current user has at least one session with an unread count.
     */
    @Override
    public boolean hasUnreadSession(Context mContext) {

        boolean hasUnreadSession = false;

        if (mContext == null) {

            WeLog.i("Wind", "check has unread session error", "method parameters error");

        } else {

            SQLiteDatabase readDatabase = SqlHelper.db_create(mContext).getReadableDatabase();
            Cursor cursor = null;

            try {

                // A count counts as unread when msg_num is neither '' nor '0'; a NULL msg_num
                // fails both comparisons under SQL null rules and is also excluded.
                cursor = readDatabase.rawQuery("select msg_num from recent_session where current_userid = ? and msg_num != '' and msg_num != '0';", new String[]{UserInfoBean.getUserId(mContext)});
                hasUnreadSession = cursor.moveToNext();

            } catch (Exception e) {

                WeLog.i("Wind", "check has unread session error", "excute SQLite statement error");
                e.printStackTrace();

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return hasUnreadSession;
    }

    /**
     * Reports whether a session has unread messages; it defaults to true and stays true when
     * sessionId is null or the query throws.
     */
    @Override
    public boolean isSessionNew(Context mContext, String sessionId) {

        boolean isSessionNew = true;

        if (sessionId == null) {

            WeLog.i("Wind", "judge session read error", "session id is null");

        } else {

            Cursor cursor = null;

            try {

                // Uses the same unread condition as hasUnreadSession, narrowed to one session id.
                cursor = SqlHelper.db_create(mContext).getReadableDatabase().rawQuery("select msg_num from recent_session where current_userid = ? and session_id = ? and msg_num != '' and msg_num != '0';",
                        new String[]{UserInfoBean.getUserId(mContext), sessionId});
                // When the query runs, a stored count of "0", an empty count, or no row at all
                // each turn the result to false.
                isSessionNew = cursor.moveToNext();

            } catch (Exception e) {

                WeLog.i("Wind", "check session read state error", "excute SQLite statement error");

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isSessionNew;
    }

    /**
     * Counts the user's sessions with an unread count, returning 0 when the query fails.
     */
    @Override
    public int getUnreadSessions(Context mContext) {

        int unreadSessions = 0;

        Cursor cursor = null;

        try {

            cursor = SqlHelper.db_create(mContext).getReadableDatabase().rawQuery("select msg_num from recent_session where current_userid = ? and msg_num != '' and msg_num != '0';",
                    new String[]{UserInfoBean.getUserId(mContext)});
            // getCount returns the number of matching sessions, not the sum of their msg_num
            // values, so three sessions with two unread each yield 3.
            unreadSessions = cursor.getCount();

        } catch (Exception e) {

            WeLog.i("Wind", "get unread session number error", "excute SQLite statement error");
            e.printStackTrace();

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return unreadSessions;
    }

    /**
     * Marks a session as read by setting its msg_num to "0", which the unread queries above
     * exclude.
     */
    @Override
    public synchronized void setSessionRead(Context mContext, String sessionId) {

        if (mContext == null || sessionId == null) {

            WeLog.i("Wind", "set session read state error", "method parameters error");

        } else {

            try {

                ContentValues contentValues = new ContentValues();
                contentValues.put("msg_num", "0");
                // Matches the logged-in user and the session id; when no such row exists nothing
                // is changed and no error is raised.
                SqlHelper.db_create(mContext).getWritableDatabase().update("recent_session", contentValues, "current_userid = ? and session_id = ?", new String[]{UserInfoBean.getUserId(mContext), sessionId});

            } catch (Exception e) {

                WeLog.i("Wind", "set session read state error", "excute SQLite statement error");
                e.printStackTrace();
            }
        }
    }

    //=== For tag ===//

    @Override
    public boolean isTagExist(Context mContext, String tagId) {

        // True only when a row with this tag_id exists; tags are not scoped to a user.
        boolean isTagExist = false;

        if (mContext == null || TextUtils.isEmpty(tagId)) {
            WeLog.i("Wind", "check tag exist error", "method parameters error");
        } else {

            SQLiteDatabase database = SqlHelper.db_create(mContext).getReadableDatabase();
            Cursor cursor = null;
            // The lookup matches tag_id across the whole table with no user column involved.
            String selection = "select tag_id from tag_info where tag_id = ?;";

            try {

                cursor = database.rawQuery(selection, new String[]{tagId});
                isTagExist = cursor.moveToNext();

            } catch (Exception e) {

                e.printStackTrace();
                WeLog.i("Wind", "check tag exist error", "fail to check tag exist");

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isTagExist;
    }

    /**
     * Returns all tags, or only those with the given id, mapping each row to a TagBean; the list
     * is empty on a null context or on errors.
     */
    @Override
    public List<TagBean> getTags(Context mContext, String tagId) {

        List<TagBean> tags = new ArrayList<>();

        if (mContext == null) {
            WeLog.i("Wind", "get tags error", "context is null");
        } else {

            SQLiteDatabase database = SqlHelper.db_create(mContext).getReadableDatabase();
            Cursor cursor = null;

            try {

                // An empty tagId omits the WHERE clause, and the empty argument array on the next
                // line matches the missing placeholder.
                String selection = String.format("select * from tag_info%s;", TextUtils.isEmpty(tagId) ? "" : " where tag_id = ?");

                cursor = database.rawQuery(selection, TextUtils.isEmpty(tagId) ? new String[]{} : new String[]{tagId});

                while (cursor.moveToNext()) {

                    // A row with a bad column is logged and skipped while the rest are kept.
                    try {

                        TagBean tag = new TagBean();
                        tag.setTagId(cursor.getString(cursor.getColumnIndex("tag_id")));
                        tag.setTagName(cursor.getString(cursor.getColumnIndex("tag_name")));
                        tag.setTagSize(cursor.getString(cursor.getColumnIndex("tag_size")));
                        tag.setTagColor(cursor.getString(cursor.getColumnIndex("tag_color")));
                        tag.setTagBackground(cursor.getString(cursor.getColumnIndex("tag_background")));
                        tag.setTagIcon(cursor.getString(cursor.getColumnIndex("tag_icon")));

                        tags.add(tag);

                    } catch (Exception e) {
                        WeLog.i("Wind", "get tags error", "get field from cursor error");
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {

                WeLog.i("Wind", "get tags error", "excute SQLite3 statement error");
                e.printStackTrace();

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return tags;
    }

    /**
     * Returns the single tag with the given id, or null on bad arguments or when zero or several
     * rows match.
     */
    @Override
    public TagBean getTag(Context mContext, String tagId) {

        TagBean tag = null;

        if (mContext == null || TextUtils.isEmpty(tagId)) {

            WeLog.i("Wind", "get tag error", "method parameters is null");

        } else {

            List<TagBean> tags = getTags(mContext, tagId);
            if (tags.size() == 1) {
                tag = tags.get(0);
            }
        }

        return tag;
    }

    /**
     * Upserts one tag row by tag_id; all six columns are always written, so an update replaces
     * every stored value, empty ones included.
     */
    @Override
    public synchronized void saveTag(Context mContext, SQLiteDatabase writeDatabase, TagBean tag) {

        if (mContext == null || tag == null) {

            WeLog.i("Wind", "save tag error", "method paramaters error");

        } else {

            // A null handle is replaced with a freshly fetched writable database, as in the other
            // single-item savers.
            if (writeDatabase == null) {
                writeDatabase = SqlHelper.db_create(mContext).getWritableDatabase();
            }

            try {

                ContentValues contentValues = new ContentValues();
                contentValues.put("tag_id", tag.getTagId());
                contentValues.put("tag_name", tag.getTagName());
                contentValues.put("tag_size", tag.getTagSize());
                contentValues.put("tag_color", tag.getTagColor());
                contentValues.put("tag_background", tag.getTagBackground());
                contentValues.put("tag_icon", tag.getTagIcon());

                // The exists check and the write are separate statements; the synchronized
                // modifier keeps other writers of this instance from running between them.
                if (isTagExist(mContext, tag.getTagId())) {
                    writeDatabase.update("tag_info", contentValues, "tag_id = ?", new String[]{tag.getTagId()});
                } else {
                    writeDatabase.insert("tag_info", null, contentValues);
                }

            } catch (Exception e) {
                e.printStackTrace();
                WeLog.i("Wind", "save tag error", "fail to save tag");
            }
        }
    }

    /**
     * Saves each tag in list order with one shared writable handle, reentering this monitor
     * through saveTag.
     */
    @Override
    public synchronized void saveTags(Context mContext, List<TagBean> tags) {

        if (mContext == null || tags == null) {

            WeLog.i("Wind", "save tags error", "method paramaters error");

        } else {

            SQLiteDatabase writeDatabase = SqlHelper.db_create(mContext).getWritableDatabase();

            for (TagBean tag : tags) {
                saveTag(mContext, writeDatabase, tag);
            }
        }
    }

    /**
     * Deletes one tag by id, or every row of tag_info when tagId is empty.
     */
    @Override
    public synchronized void deleteTags(Context mContext, String tagId) {

        if (mContext == null) {

            WeLog.i("Wind", "delete tags error", "method parameters erroe");

        } else {

            try {

                String selection = String.format("delete from tag_info%s;", TextUtils.isEmpty(tagId) ? "" : " where tag_id = ?");

                // execSQL receives an empty array when no placeholder is present and a one-element
                // array when the WHERE clause is added.
                SqlHelper.db_create(mContext).getWritableDatabase().execSQL(selection, TextUtils.isEmpty(tagId) ? new String[]{} : new String[]{tagId});

            } catch (Exception e) {

                e.printStackTrace();
                WeLog.i("Wind", "delete tags error", "excute SQLite3 statement error");
            }
        }
    }

    //=== For signature ===//

    @SuppressLint("SimpleDateFormat")
    @Override
    public boolean isSignatureExist(Context mContext) {

        // True when a sign-in row exists for the current user dated today, formatted as yyyy-MM-dd
        // from the device clock in the default time zone.
        boolean isSignatureExist = false;

        if (mContext == null) {

            WeLog.i("Wind", "check signature exist error", "context is null");

        } else {

            SQLiteDatabase database = SqlHelper.db_create(mContext).getReadableDatabase();
            Cursor cursor = null;

            String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // count() always yields exactly one row, so the result depends on the counted value
            // and not on whether a row exists.
            String selection = "select count(signature_date) from signature_reward where current_userid = ? and signature_date = ?;";

            try {

                cursor = database.rawQuery(selection, new String[]{UserInfoBean.getUserId(mContext), time});
                // The column is looked up by the expression text, which SQLite uses as the column
                // name when no alias is given; renaming the expression requires changing this
                // string too.
                if (cursor.moveToNext())
                    isSignatureExist = cursor.getInt(cursor.getColumnIndex("count(signature_date)")) >= 1;

            } catch (Exception e) {

                e.printStackTrace();
                WeLog.i("Wind", "check signature exist error", "fail to check signature exist");

            } finally {

                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isSignatureExist;
    }

    /**
     * Records today's sign-in for the current user as a row holding the user id and the yyyy-MM-dd
     * date.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public synchronized void saveSignature(Context mContext) {

        if (mContext == null) {

            WeLog.i("Wind", "save signature error", "context is null");

        } else {

            try {

                ContentValues contentValues = new ContentValues();
                contentValues.put("current_userid", UserInfoBean.getUserId(mContext));
                // Uses the same date pattern as isSignatureExist, so the two match only while the
                // patterns agree.
                contentValues.put("signature_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString());

                // Inserts without checking for an existing row, so callers are expected to check
                // isSignatureExist first; a repeat call adds another row for the same day, and
                // isSignatureExist still reports true since it tests count >= 1.
                SqlHelper.db_create(mContext).getWritableDatabase().insert("signature_reward", null, contentValues);

            } catch (Exception e) {

                e.printStackTrace();
                WeLog.i("Wind", "save signature error", "fail to save signature");
            }
        }
    }
}
