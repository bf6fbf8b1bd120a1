/*
 * Keeps one solved-question count and one gold amount per channel in the qaSolvedInfo table
 * through SqlHelper. saveSolvedInfo probes for an existing row with isCheckSolvedInfo and then
 * chooses between addSolvedInfo and updateSolvedInfo. Every value is placed inside a quoted SQL
 * literal after escapeSql doubles its single quotes. All public methods synchronize on the class,
 * so the probe-then-write in saveSolvedInfo cannot interleave with another call into this class.
 */
package com.oblalio.qa.dbutil;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;

/**
 * 问答的解答信息
 */
public class QaSolvedInfoDbUtil {

    public static synchronized void saveSolvedInfo(Context con,String channelId, String  solved_Number,String  solved_Gold) {
        if (con != null && !TextUtils.isEmpty(channelId)) {
            // isCheckSolvedInfo returns true when no row is found, so true here leads to an insert
            // and false leads to an update.
            if (isCheckSolvedInfo(con, channelId)) {
                addSolvedInfo(con, channelId, solved_Number, solved_Gold);
            } else {
                updateSolvedInfo(con, channelId, solved_Number, solved_Gold);
            }
        }
    }

    public static synchronized void addSolvedInfo(Context con, String channelId, String numberStr, String goldStr) {
        if (con != null && !TextUtils.isEmpty(channelId)) {
            try {
                String sqlStr = "insert  into qaSolvedInfo(channelId,solved_Number,solved_Gold) values('%s','%s','%s')";
                // A null count or gold stays null after escaping, and String.format then writes
                // the text null into the quoted value.
                sqlStr = String.format(sqlStr, escapeSql(channelId), escapeSql(numberStr), escapeSql(goldStr));
                SqlHelper.db_exec(con, sqlStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void updateSolvedInfo(Context con, String channelId, String numberStr, String goldStr) {
        if (con != null && !TextUtils.isEmpty(channelId)) {
            try {
                String sqlStr = "update qaSolvedInfo set solved_Number='%s',solved_Gold='%s' where channelId='%s'";
                sqlStr = String.format(sqlStr, escapeSql(numberStr), escapeSql(goldStr), escapeSql(channelId));
                SqlHelper.db_exec(con, sqlStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized boolean isCheckSolvedInfo(Context con, String channelId) {
        // Starts as true, so a null context or an empty channelId also reports that no row was
        // found.
        boolean b_flag = true;
        if (con != null && !TextUtils.isEmpty(channelId)) {
            String sql = "select channelId from qaSolvedInfo where channelId='" + escapeSql(channelId) + "'";
            String str_id = SqlHelper.db_get_value(con, sql);
            if (str_id != null && str_id.length() > 0) {
                b_flag = false;
            }
        }
        return b_flag;
    }

    /**
     * 这里返回的是解答信息，solvedInfo[0]是解决的问题数，solvedInfo[1]是获取到的金币数
     */
    public static synchronized String[] getSolvedInfo(Context con,String channelId) {
        // These defaults are returned when no row matches or the query throws, so callers always
        // get a two-element array.
        String[] strInfo = {"0", "0"};
        Cursor rs = null;
        try {
            String sql = "select * from qaSolvedInfo  where channelId='" + escapeSql(channelId) + "'";
            rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql, null);
            if (rs != null && rs.getCount() > 0) {
                rs.moveToFirst();
                // If several rows share the channelId, each pass overwrites the pair, so the last
                // row read wins.
                do {
                    strInfo[0] = rs.getString(rs.getColumnIndex("solved_Number"));
                    strInfo[1] = rs.getString(rs.getColumnIndex("solved_Gold"));
                } while (rs.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing after the catch releases the cursor whether or not reading threw.
        if (rs != null) {
            rs.close();
        }
        return strInfo;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling quotes keeps a value inside its literal; for example it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }
}
