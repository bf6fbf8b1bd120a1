/*
 * Reads and writes rows of the myTasks table through the database that SqlHelper opens, converting
 * with Task.toContentValues and Task.fromDatabase. Most single-row writes first check whether the
 * calling thread already holds the database lock. If it does, they write directly in a block
 * synchronized on the database object; otherwise they open their own transaction. List writes
 * share one transaction, so an exception part way rolls back the whole call. Finish-state updates
 * send a local refresh broadcast so listeners can reload.
 */
package com.oblalio.tasks.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.tasks.bean.Task;

import java.util.ArrayList;
import java.util.List;

public final class TaskDbUtil {

    /**
     * 添加一个Task
     */
    public static long insert(Context cxt, Task t) {
        SQLiteDatabase db = SqlHelper.db_create(cxt.getApplicationContext()).getWritableDatabase();
        long index;
        ContentValues cv = Task.toContentValues(t);
        // A task that Task.toContentValues cannot convert gives -1, which is the same value
        // SQLiteDatabase.insert returns on failure.
        if (cv == null) {
            return -1;
        }
        // If the thread already holds the lock, for example inside a caller's transaction, the row
        // is written as part of that work; synchronized only excludes code that locks the same
        // database object.
        if (db.isDbLockedByCurrentThread()) {
            synchronized (db) {
                index = db.insert("myTasks", null, cv);
            }
        } else {
            db.beginTransaction();
            try {
                db.setTransactionSuccessful();
                index = db.insert("myTasks", null, cv);
            } finally {
                db.endTransaction();
            }
        }
        return index;
    }

    /**
     * Null ContentValues are skipped silently and per-row results are dropped; a null or empty
     * list never opens the database.
     */
    public static void insert(Context cxt, List<Task> taskList) {
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        SQLiteDatabase db = SqlHelper.db_create(cxt.getApplicationContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            int length = taskList.size();
            for (int i = 0; i < length; i++) {
                ContentValues cv = Task.toContentValues(taskList.get(i));
                if (cv != null) {
                    db.insert("myTasks", null, cv);
                }
            }
            // Reached only when the loop finishes without an exception; otherwise endTransaction
            // rolls back every row of this call and the exception is only printed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns how many rows belonging to userID were deleted.
     */
    public static long deleteAllByUser(Context cxt, String userID) {
        SQLiteDatabase db = SqlHelper.db_create(cxt.getApplicationContext()).getWritableDatabase();
        if (db.isDbLockedByCurrentThread()) {
            synchronized (db) {
                return db.delete("myTasks", "userid=?", new String[]{userID});
            }
        }
        db.beginTransaction();
        int n = 0;
        try {
            n = db.delete("myTasks", "userid=?", new String[]{userID});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return n;
    }

    public static long deleteAll(Context cxt) {
        SQLiteDatabase db = SqlHelper.db_create(cxt.getApplicationContext()).getWritableDatabase();
        db.beginTransaction();
        // The where clause "1" is true for every row, so the tasks of all users are deleted.
        int nx = db.delete("myTasks", "1", null);
        db.setTransactionSuccessful();
        db.endTransaction();
        return nx;
    }

    /**
     * Writes only the others and finished columns on the row matching both uuid and user id;
     * returns the changed row count, or -1 for a null task.
     */
    public static long updateFromFinishTask(Context cxt, Task t) {
        if (t == null) {
            return -1;
        }
        ContentValues cv = cvFromFinishTask(t);
        SQLiteDatabase db = SqlHelper.db_create(cxt.getApplicationContext()).getWritableDatabase();
        long ret = db.update("myTasks", cv, "uuid=? and userid=? ", new String[]{String.valueOf(t.getUuid()), String.valueOf(t.getUserId())});
        // No broadcast is sent when nothing changed, for example when the task is not stored.
        if (ret > 0) {
            LocalBroadcastManager.getInstance(cxt).sendBroadcast(Task.makeRefreshActionIntent());
        }
        return ret;
    }

    public static void updateFromFinishTasks(Context cxt, List<Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        SQLiteDatabase db = SqlHelper.db_create(cxt.getApplicationContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                Task t = tasks.get(i);
                ContentValues cv = cvFromFinishTask(t);
                long n = db.update("myTasks", cv, "uuid=? and userid=? ", new String[]{String.valueOf(t.getUuid()), String.valueOf(t.getUserId())});
                WeLog.i("Tasks", String.valueOf(n));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Sent after the transaction ends, whether it committed or rolled back.
        LocalBroadcastManager.getInstance(cxt).sendBroadcast(Task.makeRefreshActionIntent());
    }

    public static void updateFromFinishTasks(Context cxt, String taskArray) {
        if (TextUtils.isEmpty(taskArray)) {
            return;
        }
        ArrayList<Task> tasks = Task.fromJSONArray(taskArray);
        updateFromFinishTasks(cxt, tasks);
    }

    private static ContentValues cvFromFinishTask(Task t) {
        ContentValues cv = new ContentValues(2);
        cv.put("others", t.getOthers());
        cv.put("finished", t.getFinished());
        return cv;
    }

    /**
     * Matches on uuid alone, ignoring user id, and overwrites every column that toContentValues
     * fills; returns -1 for a null task or null values.
     */
    public static long update(Context cxt, Task t) {
        if (t == null) {
            return -1;
        }
        ContentValues cv = Task.toContentValues(t);
        if (cv == null) {
            return -1;
        }
        SQLiteDatabase db = SqlHelper.db_create(cxt.getApplicationContext()).getWritableDatabase();
        long ret = 0;
        if (db.isDbLockedByCurrentThread()) {
            synchronized (db) {
                ret = db.update("myTasks", cv, "uuid=?", new String[]{String.valueOf(t.getUuid())});
            }
        } else {
            db.beginTransaction();
            try {
                ret = db.update("myTasks", cv, "uuid=?", new String[]{String.valueOf(t.getUuid())});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return ret;
    }

    /**
     * 根据当前登录的用户查询出该用户的任务列表
     *
     * @return 任务列表
     */
    public static ArrayList<Task> query(Context cxt) {
        SQLiteDatabase db = SqlHelper.db_create(cxt).getReadableDatabase();
        // Only the current user's rows, ordered by taskType ascending and then sortNumber
        // descending: rows (2,5), (1,3), (1,7) as (type, sort) come back as (1,7), (1,3), (2,5).
        Cursor cursor = db.query("myTasks", new String[]{"*"}, "userid=? ", new String[]{UserInfoBean.getUserId(cxt)}, null, null, "taskType ASC, sortNumber DESC ");
        ArrayList<Task> list = new ArrayList<Task>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                list.add(Task.fromDatabase(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 将每日签到任务标记为完成
     */
    public static long finishDailyAttendTask(Context cxt) {
        // Sets finished to 1 on the row with uuid 20000 for any user, since no user id is matched,
        // and sends no refresh broadcast.
        SQLiteDatabase db = SqlHelper.db_create(cxt).getWritableDatabase();
        ContentValues cv = new ContentValues(1);
        cv.put("finished", 1);
        long ret;
        if (db.isDbLockedByCurrentThread()) {
            synchronized (db) {
                ret = db.update("myTasks", cv, "uuid=?", new String[]{String.valueOf(20000L)});
            }
        } else {
            db.beginTransaction();
            try {
                ret = db.update("myTasks", cv, "uuid=?", new String[]{String.valueOf(20000L)});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return ret;
    }

    /**
     * 根据UUID查询Task
     */
    public static Task queryTaskByUUID(Context cxt, long uuid) {
        SQLiteDatabase db = SqlHelper.db_create(cxt).getReadableDatabase();
        // Matches uuid only and reads just the first row; returns null when none match.
        Cursor cursor = db.query("myTasks", null, "uuid=? ", new String[]{String.valueOf(uuid)}, null, null, null);
        Task temp = null;
        if (cursor != null && cursor.moveToFirst()) {
            temp = Task.fromDatabase(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return temp;
    }

    public static boolean taskShareFinished(Context cxt) {
        // True only if the row with uuid 10004 exists and isDone.
        Task t = queryTaskByUUID(cxt, 10004L);
        if (t != null && t.isDone()) {
            return true;
        }
        return false;
    }
}
