/*
 * Reads and writes rows of the ChatGroup SQLite table and maps each row to and from a ChatGroup
 * bean. Callers get the single shared instance through getInstance. saveChatGroup upserts by
 * chatGroupId: it checks whether the id exists, then picks update or insert. Each write method
 * follows one pattern: if the current thread already holds the database lock, it writes directly
 * inside a block synchronized on the db object; otherwise it wraps the write in its own
 * transaction. Readers run parameterised queries, turn rows into beans with getChatGroupByCursor
 * and close the cursor in a finally block.
 */
package com.oblalio.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.utils.WeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天群组表数据库操作类
 */
public class ChatGroupDbManager {
    
    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static ChatGroupDbManager instance = null;
    /**
     * Used by the single-row queries and by every write; the two list queries spell out ChatGroup
     * directly in their SQL.
     */
    private static final String TABLE_NAME_CHATGROUP = "ChatGroup";
    
    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized ChatGroupDbManager getInstance() {
        if (instance == null) {
            instance = new ChatGroupDbManager();
        }
        return instance;
    }
    
    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private ChatGroupDbManager() {
        
    }
    
    /**
     * Returns true whenever the bean is non-null and has a non-empty chatGroupId, because the
     * boolean from insertChatGroup or updateChatGroup is not used. A null bean or an empty id
     * returns false without touching the database.
     */
    public boolean saveChatGroup(Context context, ChatGroup chatGroup) {
        boolean flag = false;
        if (chatGroup != null) {
            if (!TextUtils.isEmpty(chatGroup.getChatGroupId())) {
                // 如果该群组记录存在则更新，否则插入
                if (isChatGroupExist(context, chatGroup.getChatGroupId())) {
                    updateChatGroup(context, chatGroup);
                } else {
                    insertChatGroup(context, chatGroup);
                }
                flag = true;
            }
        }
        return flag;
    }
    
    /**
     * Upserts each bean in list order through saveChatGroup and discards the per-item results.
     * Entries that are null or have no chatGroupId are skipped inside that method. size() is
     * called directly, so the list itself must not be null.
     */
    public void saveFloatChatGroups(Context context, List<ChatGroup> chatGroups) {
        int size = chatGroups.size();
        for (int i = 0; i < size; i++) {
            ChatGroup chatGroup = chatGroups.get(i);
            saveChatGroup(context, chatGroup);
        }
    }
    
    /**
     * 插入聊天对象关联
     */
    private boolean insertChatGroup(Context context, ChatGroup chatGroup) {
        // Returns false when insert reports a row id of zero or below; SQLiteDatabase.insert
        // returns -1 on failure.
        boolean flag = true;
        ContentValues values = toContentValues(chatGroup);
        // Writes every column value of the row to the file log before the insert.
        WeLog.log_write_file("insertChatGroup # " + values);
        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        // If this thread already holds the database lock, for example inside an outer transaction,
        // the insert runs directly under a monitor on the db object and opens no transaction of
        // its own.
        if (db.isDbLockedByCurrentThread()) {
            synchronized (db) {
                long ret = db.insert(TABLE_NAME_CHATGROUP, null, values);
                if (ret <= 0) {
                    flag = false;
                }
            }
        } else {
            // Otherwise the insert runs in its own transaction. setTransactionSuccessful is
            // reached whether or not ret is positive, and endTransaction in the finally block
            // always closes the transaction, committing only if that call was reached.
            db.beginTransaction();
            try {
                long ret = db.insert(TABLE_NAME_CHATGROUP, null, values);
                if (ret > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        
        return flag;
    }
    
    /**
     * 类转换
     *
     * @param chatGroup
     */
    private ContentValues toContentValues(ChatGroup chatGroup) {
        // Copies fifteen bean fields into columns of the same names. Every field is written, so on
        // update a null bean field replaces the stored column with NULL.
        ContentValues values = new ContentValues();
        values.put("chatGroupId", chatGroup.getChatGroupId());// 群组id
        values.put("currentUserId", chatGroup.getCurrentUserId());// 当前用户id
        values.put("serverHostId", chatGroup.getServerHostId());
        values.put("otherUserId", chatGroup.getOtherUserId());// 聊天对象
        values.put("chatStatus", chatGroup.getChatStatus());
        
        values.put("questionId", chatGroup.getQuestionId());// 问题ID
        values.put("questionText", chatGroup.getQuestionText());// 問題描述
        values.put("questionImageUrls", chatGroup.getQuestionImageUrls());// 問題圖片
        values.put("questionChannelId", chatGroup.getQuestionChannelId());// 分區id
        values.put("groupName", chatGroup.getGroupName());// 群名
        // Queries in this class also look up rows with groupFlag values 2 and 3.
        values.put("groupFlag", chatGroup.getGroupFlag());// 群类型（0:Hi聊组;1:问答组）
        values.put("avatarUrl", chatGroup.getAvatarUrl());
        values.put("endTime", chatGroup.getEndTime());
        values.put("jsonContent", chatGroup.getJsonContent());
        values.put("groupId", chatGroup.getGroupId());
        return values;
    }
    
    /**
     * 修改聊天对象关联，根据 chatGroupId 可唯一确定一条记录
     *
     * @param chatGroup 该参数包含的chatGroupId的值不可为空
     */
    private boolean updateChatGroup(Context context, ChatGroup chatGroup) {
        // Rewrites every column of the row whose chatGroupId matches. Returns false when no row
        // matched, for example if the row was deleted after saveChatGroup checked for it.
        boolean flag = true;
        ContentValues values = toContentValues(chatGroup);
        WeLog.log_write_file("updateChatGroup # " + values);
        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        // Uses the same lock choice as insertChatGroup: a direct write under a monitor when the
        // lock is already held, otherwise a self-contained transaction.
        if (db.isDbLockedByCurrentThread()) {
            synchronized (db) {
                long ret = db.update(TABLE_NAME_CHATGROUP, values, "chatGroupId = ?",
                        new String[] { chatGroup.getChatGroupId() });
                if (ret <= 0) {
                    flag = false;
                }
            }
        } else {
            db.beginTransaction();
            try {
                long ret = db.update(TABLE_NAME_CHATGROUP, values, "chatGroupId = ?",
                        new String[] { chatGroup.getChatGroupId() });
                if (ret > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return flag;
    }
    
    /**
     * 是否存在
     *
     * @param context
     * @param chatGroupId
     */
    private boolean isChatGroupExist(Context context, String chatGroupId) {
        // Returns false without querying when the context is null or the id is empty. It also
        // returns false when the query throws, because the exception is only printed.
        boolean flag = false;
        if (context != null && !TextUtils.isEmpty(chatGroupId)) {
            String sql = "select chatGroupId from " + TABLE_NAME_CHATGROUP + " where chatGroupId = ?";
            String args[] = new String[] { chatGroupId };
            Cursor cursor = null;
            try {
                // Only the row count is read; any count above zero means the id exists.
                cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args);
                if (cursor != null) {
                    int size = cursor.getCount();
                    if (size > 0) {
                        flag = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return flag;
    }
    
    /**
     * 删除群组
     *
     * @param context
     * @param chatGroupId
     */
    public boolean deleteChatGroup(Context context, String chatGroupId) {
        // Deletes by chatGroupId and returns false when no row matched, so deleting an id that is
        // not present is reported as false. The lock handling matches insertChatGroup.
        boolean flag = true;
        SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
        if (db.isDbLockedByCurrentThread()) {
            synchronized (db) {
                int deleteNum = db.delete(TABLE_NAME_CHATGROUP, "chatGroupId = ?",
                        new String[] { chatGroupId });
                if (deleteNum <= 0) {
                    flag = false;
                }
            }
        } else {
            db.beginTransaction();
            try {
                int deleteNum = db.delete(TABLE_NAME_CHATGROUP, "chatGroupId = ?",
                        new String[] { chatGroupId });
                if (deleteNum <= 0) {
                    flag = false;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return flag;
    }
    
    /**
     * Lists rows whose questionChannelId equals the groupId argument and whose groupFlag equals
     * chatType as text; for example, chatType 1 binds "1". An empty currentUserId drops the user
     * filter; otherwise only that user's rows are returned.
     */
    public List<ChatGroup> getChatgroupByGroupId(Context context, String groupId, int chatType, String currentUserId) {
        String sql = "select * from ChatGroup where questionChannelId = ? and groupFlag=? ";
        List<ChatGroup> chatGroups = new ArrayList<ChatGroup>();
        // rawQuery runs before the try block, so an exception from the query itself reaches the
        // caller instead of being printed.
        Cursor cursor;
        if (TextUtils.isEmpty(currentUserId)) {
            cursor = SqlHelper.db_create(context).getReadableDatabase()
                    .rawQuery(sql, new String[] { groupId, "" + chatType });
        } else {
            sql = sql + " and currentUserId=? ";
            cursor = SqlHelper.db_create(context).getReadableDatabase()
                    .rawQuery(sql, new String[] { groupId, "" + chatType, currentUserId });
        }
        try {
            if (cursor != null) {
                // Pre-sizes the list to the row count. When there are no rows, the method returns
                // an empty list, never null.
                chatGroups = new ArrayList<ChatGroup>(cursor.getCount());
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ChatGroup chatGroup = getChatGroupByCursor(cursor);
                        chatGroups.add(chatGroup);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }
    
    /**
     * Works like getChatgroupByGroupId, but groupFlag is fixed at 3 in the SQL text, so only the
     * channel id and the optional user id are bound.
     */
    public List<ChatGroup> getFloatChatGroups(Context context, String channelId, String currentUserId) {
        String sql = "select * from ChatGroup where questionChannelId = ? and groupFlag=3 ";
        List<ChatGroup> chatGroups = new ArrayList<ChatGroup>();
        Cursor cursor;
        if (TextUtils.isEmpty(currentUserId)) {
            cursor = SqlHelper.db_create(context).getReadableDatabase()
                    .rawQuery(sql, new String[] { channelId });
        } else {
            sql = sql + " and currentUserId=? ";
            cursor = SqlHelper.db_create(context).getReadableDatabase()
                    .rawQuery(sql, new String[] { channelId, currentUserId });
        }
        try {
            if (cursor != null) {
                chatGroups = new ArrayList<ChatGroup>(cursor.getCount());
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ChatGroup chatGroup = getChatGroupByCursor(cursor);
                        chatGroups.add(chatGroup);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroups;
    }
    
    /**
     * 获取对话对象
     *
     * @param context
     * @param chatGroupId
     */
    public ChatGroup getChatGroup(Context context, String chatGroupId) {
        // Returns null when no row matches or when the query throws. If several rows matched, only
        // the first one the cursor returns is used.
        ChatGroup chatGroup = null;
        String sql = "select * from " + TABLE_NAME_CHATGROUP + " where chatGroupId = ?";
        String[] args = new String[] { chatGroupId };
        Cursor cursor = null;
        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chatGroup = getChatGroupByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroup;
    }
    
    /**
     * 获取Hi聊对象
     *
     * @param context
     * @param currentUserId
     * @param otherUserId
     */
    public ChatGroup getHiChatGroup(Context context, String currentUserId, String otherUserId) {
        ChatGroup chatGroup = null;
        // Matches on the user pair and groupFlag; the argument order currentUserId, otherUserId,
        // "0" must match the order of the placeholders.
        String sql = "select * from " + TABLE_NAME_CHATGROUP + " where currentUserId = ? and " +
                "otherUserId = ?" + " and " + "groupFlag = ?";
        String[] args = new String[] { currentUserId, otherUserId, "0" };
        Cursor cursor = null;
        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args);
            // Returns only the first matching row; any further rows for the same pair and flag are
            // ignored.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chatGroup = getChatGroupByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroup;
    }
    
    /**
     * 获取问答对象
     *
     * @param context
     * @param currentUserId
     * @param otherUserId
     * @param questionId
     */
    public ChatGroup getQAChatGroup(Context context, String currentUserId, String otherUserId, String questionId) {
        ChatGroup chatGroup = null;
        // Narrows the match to one question as well as the user pair, with groupFlag bound as "1".
        String sql = "select * from " + TABLE_NAME_CHATGROUP + " where currentUserId = ? and " +
                "otherUserId = ?" + " and " + "questionId = ?" + " and "
                + "groupFlag = ?";
        String[] args = new String[] { currentUserId, otherUserId, questionId, "1" };
        Cursor cursor = null;
        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chatGroup = getChatGroupByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroup;
    }
    
    /**
     * 获取悬赏对象
     *
     * @param context
     * @param currentUserId
     * @param otherUserId
     * @param questionId
     */
    public ChatGroup getQuestionChatGroup(Context context, String currentUserId, String otherUserId, String questionId) {
        ChatGroup chatGroup = null;
        // Same query as getQAChatGroup; the only difference is the bound flag value.
        String sql = "select * from " + TABLE_NAME_CHATGROUP + " where currentUserId = ? and " +
                "otherUserId = ?" + " and " + "questionId = ?" + " and "
                + "groupFlag = ?";
        
        // Binds groupFlag as "2". Returns null when nothing matches or when the query throws.
        String[] args = new String[] { currentUserId, otherUserId, questionId, "2" };
        Cursor cursor = null;
        try {
            cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                chatGroup = getChatGroupByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatGroup;
    }
    
    /**
     * 修改状态
     *
     * @param context
     * @param chatGroupId
     * @param chatStatus
     */
    public boolean updateChatStatus(Context context, String chatGroupId, String chatStatus) {
        // Changes only the chatStatus column and leaves the rest of the row untouched. Returns
        // false without writing when the id is empty or the row does not exist, and true only when
        // the update reports at least one changed row.
        boolean flag = false;
        if (isChatGroupExist(context, chatGroupId)) {
            ContentValues values = new ContentValues();
            values.put("chatStatus", chatStatus);
            SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
            // Uses the same lock choice as the other writers: a direct update under a monitor when
            // the lock is already held, otherwise its own transaction.
            if (db.isDbLockedByCurrentThread()) {
                synchronized (db) {
                    long ret = db.update(TABLE_NAME_CHATGROUP, values, "chatGroupId = ?",
                            new String[] { chatGroupId });
                    if (ret > 0) {
                        flag = true;
                    }
                }
            } else {
                db.beginTransaction();
                try {
                    long ret = db.update(TABLE_NAME_CHATGROUP, values, "chatGroupId = ?",
                            new String[] { chatGroupId });
                    if (ret > 0) {
                        flag = true;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        return flag;
    }
    
    /**
     * 对象转换
     *
     * @param cursor
     */
    private ChatGroup getChatGroupByCursor(Cursor cursor) {
        // Looks up each column by name, so the column order in the table does not matter. Every
        // caller in this class selects *, so all the columns named here are present in the cursor.
        // The cursor must already be positioned on a row.
        ChatGroup model = new ChatGroup();
        final int currentUserIndex = cursor.getColumnIndex("currentUserId");
        model.setCurrentUserId(cursor.getString(currentUserIndex));
        
        final int otherUserIdIndex = cursor.getColumnIndex("otherUserId");
        model.setOtherUserId(cursor.getString(otherUserIdIndex));
        final int serverHostIdIndex = cursor.getColumnIndex("serverHostId");
        model.setServerHostId(cursor.getString(serverHostIdIndex));
        final int chatGroupIdIndex = cursor.getColumnIndex("chatGroupId");
        model.setChatGroupId(cursor.getString(chatGroupIdIndex));
        
        final int statusIndex = cursor.getColumnIndex("chatStatus");
        model.setChatStatus(cursor.getString(statusIndex));
        final int questionIdIndex = cursor.getColumnIndex("questionId");
        model.setQuestionId(cursor.getString(questionIdIndex));
        
        final int questionChannelIdIndex = cursor.getColumnIndex("questionChannelId");
        model.setQuestionChannelId(cursor.getString(questionChannelIdIndex));
        
        final int questionIndex = cursor.getColumnIndex("questionText");
        model.setQuestionText(cursor.getString(questionIndex));
        final int imagesIndex = cursor.getColumnIndex("questionImageUrls");
        model.setQuestionImageUrls(cursor.getString(imagesIndex));
        
        final int groupNameIndex = cursor.getColumnIndex("groupName");
        model.setGroupName(cursor.getString(groupNameIndex));
        final int groupFlagIndex = cursor.getColumnIndex("groupFlag");
        model.setGroupFlag(cursor.getString(groupFlagIndex));
        final int avatarUrlIndex = cursor.getColumnIndex("avatarUrl");
        model.setAvatarUrl(cursor.getString(avatarUrlIndex));
        
        // endTime is the only column read as a number; every other field is read as a string,
        // including groupFlag, which queries compare with text values.
        model.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
        
        model.setJsonContent(cursor.getString(cursor.getColumnIndex("jsonContent")));
        model.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
        
        return model;
    }
    
}
