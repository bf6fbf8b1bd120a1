/*
 * Keeps channel messages in the local SQLite table myselfChannelMessage, where each row is tagged
 * with an int myselfType so one table can hold several separate lists. Single writes go through
 * ContentValues or bound SQL, and batch writes use two compiled statements inside one transaction.
 * Every reader maps cursor columns into a ChannelMessageInfo with the same thirteen setter calls.
 * Apart from getChannelMessageReplyNearTwo, the database code catches and prints its exceptions,
 * so a failure shows up as a no-op, a null result or an empty list instead of an error. Most
 * public methods are synchronized on the instance; getQaChannelMessageMain and deleteMyselfChannel
 * are not.
 */
package com.oblalio.settings.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own, so every call gets its database handle from SqlHelper.db_create with
 * the Context it is given.
 */
public class MyselfChannelMsgDBlHelperImpl implements MyselfIChannelMsgDBHelper {

	/**
	 * Adds one row built from bean, writing type as myselfType and taking currentUserId from the
	 * argument, not from the bean. It makes no existence check, so two calls for the same uuid
	 * leave two rows; the list readers group by uuid, which folds such copies into one entry.
	 */
	@Override
	public  synchronized void insertChannelMessage(Context context, ChannelMessageInfo bean, int type,
			String currentUserId) {
		try { // 构建SqlDB
			ContentValues values = new ContentValues();
			values.put("currentUserId ", c_helper.c_fun.convert_string_2_db_string(currentUserId));
			values.put("sendUserId", c_helper.c_fun.convert_string_2_db_string(bean.getSendUserId()));
			values.put("channelId", c_helper.c_fun.convert_string_2_db_string(bean.getChannelId()));
			values.put("categoryId ", c_helper.c_fun.convert_string_2_db_string(bean.getCategoryId()));
			values.put("serverHostId", bean.getServerHostId());
			values.put("uuid", c_helper.c_fun.convert_string_2_db_string(bean.getUuid()));
			values.put("mainUuid", c_helper.c_fun.convert_string_2_db_string(bean.getMainUuid()));
			values.put("jsonContent", c_helper.c_fun.convert_string_2_db_string(bean.getJsonContent()));
			values.put("messageType", bean.getMessageType());
			values.put("serverTime", bean.getServerTime());
			values.put("sendStatus", bean.getSendStatus());
			values.put("contentType", bean.getContentType());
			values.put("myselfType", type);
			values.put("overdue", bean.getOverdue());
			SQLiteDatabase dbInsert = SqlHelper.db_create(context).getWritableDatabase();
			dbInsert.insert("myselfChannelMessage", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row of the given myselfType whose currentUserId equals chatUserId. The type is
	 * concatenated into the SQL as an int, and the id goes in as a bound argument.
	 */
	@Override
	public  synchronized void deleteChannelMessage(Context context, String chatUserId, int type) {
		String sqlStr = "delete from myselfChannelMessage where " + "currentUserId=  ?"
				+ "  and  " + " myselfType=" + type + "";
		// String.valueOf turns a null id into the text "null", so the bind gets a string and does
		// not fail on null.
		execWithArgs(context, sqlStr, new Object[] { String.valueOf(chatUserId) });
	}

	/**
	 * Shared by every SQL-string writer here: it runs the statement with bound args, then prints
	 * and swallows any error, so callers never learn whether rows changed.
	 */
	private void execWithArgs(Context context, String sql, Object[] args) {
		try {
			SqlHelper.db_create(context).getWritableDatabase().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns column 0 of the first result row as text. It returns null when no row matches, when
	 * the query throws, or when the stored value is SQL NULL. The finally block closes the cursor
	 * on every path, the early return included.
	 */
	private String queryFirstValue(Context context, String sql, String[] args) {
		Cursor cursor = null;
		try {
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Removes rows for one uuid under one user and one myselfType; if that triple was stored more
	 * than once, every copy goes.
	 */
	@Override
	public synchronized void deleteSingleChannelMessage(Context context, String currentUserId, String uuid, int type) {
		String sqlStr = "delete from myselfChannelMessage where " + "currentUserId=  ?" + " "
				+ "and " + " uuid=?" + " " + "and  " + " myselfType=" + type + "";
		execWithArgs(context, sqlStr, new Object[] { String.valueOf(currentUserId), String.valueOf(uuid) });
	}

	/**
	 * Matches on uuid and myselfType only, so the rows of every currentUserId are removed.
	 */
	@Override
	public  synchronized void deleteQaSoldeSingleChannelMessage(Context context, String uuid, int type) {
		try{
			String sqlStr = "delete from myselfChannelMessage where " + " uuid=?" + " "
					+ "and  " + " myselfType=" + type + "";
			execWithArgs(context, sqlStr, new Object[] { String.valueOf(uuid) });
		} catch (Exception e){
			
		}
		
	}

	/**
	 * Overwrites the columns from bean on the rows chosen by the uuid argument and currentUserId.
	 * The uuid written comes from bean.getUuid(), so an argument that differs from it re-keys the
	 * matched rows.
	 */
	@Override
	public  synchronized void updateChannelMessage(Context context, String uuid, ChannelMessageInfo bean, int type,
			boolean include, String currentUserId) {
		try{
			ContentValues values = new ContentValues();
			values.put("currentUserId ", c_helper.c_fun.convert_string_2_db_string(currentUserId));
			values.put("sendUserId", c_helper.c_fun.convert_string_2_db_string(bean.getSendUserId()));
			values.put("channelId", c_helper.c_fun.convert_string_2_db_string(bean.getChannelId()));
			values.put("categoryId ", c_helper.c_fun.convert_string_2_db_string(bean.getCategoryId()));
			values.put("serverHostId", bean.getServerHostId());
			values.put("uuid", c_helper.c_fun.convert_string_2_db_string(bean.getUuid()));
			values.put("mainUuid", c_helper.c_fun.convert_string_2_db_string(bean.getMainUuid()));
			values.put("jsonContent", c_helper.c_fun.convert_string_2_db_string(bean.getJsonContent()));
			values.put("messageType", bean.getMessageType());
			values.put("serverTime", bean.getServerTime());
			values.put("sendStatus", bean.getSendStatus());
			values.put("contentType", bean.getContentType());
			// Without include, myselfType stays out of values, so the matched rows keep whatever
			// type they already had.
			if (include)
				values.put("myselfType", type);
			values.put("overdue", bean.getOverdue());
			SQLiteDatabase dbInsert = SqlHelper.db_create(context).getWritableDatabase();
			// The match is on uuid and currentUserId, plus myselfType when include is true.
			// Without include, rows of every myselfType for that pair are rewritten.
			if (include)
				dbInsert.update("myselfChannelMessage", values, "uuid=?  and  currentUserId=?  and  myselfType=?", new String[] { uuid, currentUserId, String.valueOf(type) });
			else
				dbInsert.update("myselfChannelMessage", values, "uuid=?  and  currentUserId=?", new String[] { uuid, currentUserId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Marks every row with this uuid as failed, with sendStatus -1, whatever its user or
	 * myselfType.
	 */
	@Override
	public synchronized void updateChannelSendMessageFailed(Context context, String uuid) {
		String sqlStr = "update myselfChannelMessage set sendStatus= -1 " + " where uuid = ?";
		execWithArgs(context, sqlStr, new Object[] { String.valueOf(uuid) });

	}

	/**
	 * Counterpart of the failed update: it sets sendStatus to 1 on every row with this uuid and
	 * leaves all other columns alone.
	 */
	@Override
	public synchronized void updateChannelMessageSuccess(Context context, String uuid) {
		String sqlStr = "update myselfChannelMessage set sendStatus= 1 " + " where uuid = ?";
		execWithArgs(context, sqlStr, new Object[] { String.valueOf(uuid) });
	}

	/**
	 * Finds a row by uuid (the chatId argument) with messageType 1 and a myselfType different from
	 * type, so type names the kind to skip. If several rows match, the first cursor row wins,
	 * because no ORDER BY is given.
	 */
	@Override
	public synchronized ChannelMessageInfo getChannelMessage(Context context, String chatId, int type) {
		ChannelMessageInfo cMessageInfo = null;
		// The tab characters are only whitespace to SQLite, so this clause reads as uuid = ?.
		String Sql = "select *" + " from myselfChannelMessage " + " where " + " uuid" + " " + "\t\t\t\t\t\t\t="
				+ "?" + "  " + " and messageType='1' " + "and " + " myselfType!=" + type + "";
		Cursor rs = null;
		try {
			rs = SqlHelper.db_create(context).getReadableDatabase().rawQuery(Sql, new String[] { String.valueOf(chatId) });
			if (rs != null && rs.moveToFirst()) {
				// When no row matches, nothing is read and the caller gets null.
				cMessageInfo = new ChannelMessageInfo();
				// currentUserId and sendUserId are read with getInt and turned back into text, so
				// a stored 42 comes back as "42". The other text columns are read with getString.
				cMessageInfo.setCurrentUserId(String.valueOf(rs.getInt(rs.getColumnIndex("currentUserId"))));
				cMessageInfo.setSendUserId(String.valueOf(rs.getInt(rs.getColumnIndex("sendUserId"))));
				cMessageInfo.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
				cMessageInfo.setCategoryId(rs.getString(rs.getColumnIndex("categoryId")));
				cMessageInfo.setServerHostId(rs.getString(rs.getColumnIndex("serverHostId")));
				cMessageInfo.setUuid(rs.getString(rs.getColumnIndex("uuid")));
				cMessageInfo.setMainUuid(rs.getString(rs.getColumnIndex("mainUuid")));
				cMessageInfo.setJsonContent(rs.getString(rs.getColumnIndex("jsonContent")));
				cMessageInfo.setMessageType(rs.getInt(rs.getColumnIndex("messageType")));
				cMessageInfo.setContentType(rs.getInt(rs.getColumnIndex("contentType")));
				cMessageInfo.setServerTime(rs.getLong(rs.getColumnIndex("serverTime")));
				cMessageInfo.setSendStatus(rs.getInt(rs.getColumnIndex("sendStatus")));
				cMessageInfo.setOverdue(rs.getInt(rs.getColumnIndex("overdue")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				rs.close();
		}
		return cMessageInfo;
	}

	/**
	 * Returns one page of at most 24 rows for a user and myselfType. GROUP BY uuid keeps one row
	 * per uuid, and the rows are ordered newest serverTime first, with id ascending breaking ties.
	 */
	@Override
	public synchronized List<ChannelMessageInfo> getChannelMessageMain(Context context, String currentUserUuid, String messageType, int type,
			int pageNum) {
		List<ChannelMessageInfo> cMessageInfosMain = new ArrayList<ChannelMessageInfo>();
		ChannelMessageInfo cMessageInfo;
		Cursor rs = null;
		String sqlStr = "select *" + " from myselfChannelMessage where currentUserId=?  and  myselfType=? " + "  group by uuid order by serverTime desc,id asc";
		// 24 rows per page
		if (pageNum != 0) {
			// Pages start at zero: pageNum 2 gives limit 48,24, so the page covers rows 48 to 71.
			// The else branch yields the same offset the formula gives for 0.
			sqlStr += " limit " + pageNum * 24 + ",24 ";
		} else {
			sqlStr += " limit 0, 24 ";
		}
		try {
			rs = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sqlStr, new String[]{currentUserUuid, type + ""});
			// An empty cursor skips the do-while, which would otherwise start reading at an
			// invalid position; the caller then gets an empty list, never null.
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				do {
					cMessageInfo = new ChannelMessageInfo();
					cMessageInfo.setCurrentUserId(String.valueOf(rs.getInt(rs.getColumnIndex("currentUserId"))));
					cMessageInfo.setSendUserId(String.valueOf(rs.getInt(rs.getColumnIndex("sendUserId"))));
					cMessageInfo.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
					cMessageInfo.setCategoryId(rs.getString(rs.getColumnIndex("categoryId")));
					cMessageInfo.setServerHostId(rs.getString(rs.getColumnIndex("serverHostId")));
					cMessageInfo.setUuid(rs.getString(rs.getColumnIndex("uuid")));
					cMessageInfo.setMainUuid(rs.getString(rs.getColumnIndex("mainUuid")));
					cMessageInfo.setJsonContent(rs.getString(rs.getColumnIndex("jsonContent")));
					cMessageInfo.setMessageType(rs.getInt(rs.getColumnIndex("messageType")));
					cMessageInfo.setContentType(rs.getInt(rs.getColumnIndex("contentType")));
					cMessageInfo.setServerTime(rs.getLong(rs.getColumnIndex("serverTime")));
					cMessageInfo.setSendStatus(rs.getInt(rs.getColumnIndex("sendStatus")));
					cMessageInfo.setOverdue(rs.getInt(rs.getColumnIndex("overdue")));
					cMessageInfosMain.add(cMessageInfo);
				} while (rs.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				rs.close();
		}
		return cMessageInfosMain;
	}
	/**
	 * Returns up to the two newest rows with messageType -2 whose mainUuid equals the argument,
	 * one per uuid. This reader has no try block, so a database error propagates to the caller.
	 */
	@Override
	public synchronized List<ChannelMessageInfo> getChannelMessageReplyNearTwo(Context context, String MainUuid) {
		List<ChannelMessageInfo> cMessageInfosReplys = new ArrayList<ChannelMessageInfo>();
		ChannelMessageInfo cMessageInfo;
		String sqlStr =  "select * from myselfChannelMessage "
				+ "where mainUuid"+ "\t\t\t\t\t\t\t="+"? " 
				+ "and messageType"+"\t\t\t\t\t\t"+"=-2 "
				+ "group by uuid order by serverTime desc limit 2";
		Cursor rs = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sqlStr, new String[] { String.valueOf(MainUuid) });
		if (rs != null && rs.getCount() > 0) {
			rs.moveToFirst();
			do {
				cMessageInfo = new ChannelMessageInfo();
				
				cMessageInfo.setCurrentUserId(String.valueOf(rs.getInt(rs.getColumnIndex("currentUserId"))));
				cMessageInfo.setSendUserId(String.valueOf(rs.getInt(rs.getColumnIndex("sendUserId"))));
				cMessageInfo.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
				cMessageInfo.setCategoryId(rs.getString(rs.getColumnIndex("categoryId")));
				cMessageInfo.setServerHostId(rs.getString(rs.getColumnIndex("serverHostId")));
				cMessageInfo.setUuid(rs.getString(rs.getColumnIndex("uuid")));
				cMessageInfo.setMainUuid(rs.getString(rs.getColumnIndex("mainUuid")));
				cMessageInfo.setJsonContent(rs.getString(rs.getColumnIndex("jsonContent")));
				cMessageInfo.setMessageType(rs.getInt(rs.getColumnIndex("messageType")));
				cMessageInfo.setContentType(rs.getInt(rs.getColumnIndex("contentType")));
				cMessageInfo.setServerTime(rs.getLong(rs.getColumnIndex("serverTime")));
				cMessageInfo.setSendStatus(rs.getInt(rs.getColumnIndex("sendStatus")));
				cMessageInfo.setOverdue(rs.getInt(rs.getColumnIndex("overdue")));
				cMessageInfosReplys.add(cMessageInfo);
			} while (rs.moveToNext());
		}
		if (rs != null) {
			rs.close();
		}
		return cMessageInfosReplys;
	}

	/**
	 * Upsert for one message. queryFirstValue looks for a row with this user, uuid and type; a
	 * non-empty answer leads to updateChannelMessage with include true, which matches the same
	 * three keys, and otherwise the message is inserted. The nested methods are synchronized too,
	 * so the thread re-enters the lock it already holds, and the check and the write cannot
	 * interleave with other synchronized calls on this instance.
	 */
	@Override
	public  synchronized void saveChannelMsg(Context context, ChannelMessageInfo bean, int type, String currentUserId) {
		String sqlStr = "select myselfType from myselfChannelMessage where  currentUserId=? and uuid = "
				+ "?" + " and myselfType=" + type + "";
		String value = queryFirstValue(context, sqlStr,
				new String[] { String.valueOf(currentUserId), String.valueOf(bean.getUuid()) });
		if (value != null && value.length() > 0) { // 修改数据
			updateChannelMessage(context, bean.getUuid(), bean, type, true, currentUserId);
		} else { // 插入数据
			insertChannelMessage(context, bean, type, currentUserId);
		}		
	}

	/**
	 * Batch upsert in two phases. First every message is sorted into an update list or an insert
	 * list by a lookup query. Then all updates and inserts run through two compiled statements
	 * inside one transaction, so on an exception none of the batch writes commit.
	 */
	@Override
	public  synchronized void saveChannelMsgInfoList(Context context, List<ChannelMessageInfo> cMessageInfos,
			int type, boolean include, String currentUserId) {
		SQLiteDatabase db;
		List<ChannelMessageInfo> channelMessageInfosUpdate = new ArrayList<ChannelMessageInfo>();
		List<ChannelMessageInfo> channelMessageInfosInsert = new ArrayList<ChannelMessageInfo>();
		SQLiteStatement statementUpdate = null;
		SQLiteStatement statementInsert = null;
		db = SqlHelper.db_create(context).getWritableDatabase();
		Cursor cur = null;
		try {
			if (db != null) {
				for (ChannelMessageInfo channelMessageInfo : cMessageInfos) {
					String sqlStr;
					String[] sqlArgs;
					// With include the lookup matches user, uuid and type. Without it only uuid
					// and type are matched, so a row held by another user still counts as
					// existing.
					if (include) {
						sqlStr = "select * from myselfChannelMessage where  currentUserId=? and uuid = " + "?"
								+ " and myselfType=" + type + "";
						sqlArgs = new String[] { String.valueOf(currentUserId), String.valueOf(channelMessageInfo.getUuid()) };
					} else {
						sqlStr = "select * from myselfChannelMessage where uuid = " + "?" + " "
								+ " and myselfType=" + type + "";
						sqlArgs = new String[] { String.valueOf(channelMessageInfo.getUuid()) };
					}
					// One cursor per message, closed inside the loop before the next query opens
					// another.
					cur = db.rawQuery(sqlStr, sqlArgs);
					if (cur != null && cur.getCount() > 0) {
						channelMessageInfosUpdate.add(channelMessageInfo);
					} else {  
						channelMessageInfosInsert.add(channelMessageInfo);
					}
					if (cur != null) {
						cur.close();
					}
				}
				// 构建SqlDB
				String sqlUpdate = "update myselfChannelMessage set "
						+ " currentUserId \t\t\t= ?,"
						+ " sendUserId \t\t\t\t=?,"
						+ " serverHostId \t\t\t\t=?," + " channelId \t\t\t\t=?,"
						+ " categoryId \t\t\t\t=?," + " uuid\t\t\t\t\t\t=?,"
						+ " mainUuid\t\t\t\t\t=?,"
						+ " jsonContent\t\t\t\t=?,"
						+ " messageType \t\t\t\t=?,"
						+ " contentType \t\t\t\t=?,"
						+ " serverTime\t\t\t\t=?,"
						+ " sendStatus\t\t\t\t=?,"
						+ " overdue\t\t\t\t\t=?" + " where uuid \t\t\t\t= ?"
						+ "\t   and  myselfType         =?" + (include ? " and currentUserId=?" : "");

				// Fourteen columns are listed, myselfType last, to match the fourteen placeholders
				// added on the next line.
				String sqlInsert = " insert into myselfChannelMessage(" + "currentUserId \t\t\t\t\t,"
						+ "sendUserId \t\t\t\t\t," + "serverHostId \t\t\t\t\t,"
						+ "channelId \t\t\t\t\t\t," + "categoryId \t\t\t\t\t,"
						+ "uuid \t\t\t\t\t\t\t," + "mainUuid \t\t\t\t\t\t,"
						+ "jsonContent \t\t\t\t\t," + "messageType \t\t\t\t\t,"
						+ "contentType \t\t\t\t\t," + "serverTime \t\t\t\t\t,"
						+ "sendStatus \t\t\t\t\t," + "overdue \t\t\t\t\t\t,"
						+ "myselfType \t\t\t\t\t)" + "values ";
				sqlInsert = sqlInsert + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// Both statements compile before the transaction opens, so the lookups above and
				// the compiling run outside it.
				statementUpdate = db.compileStatement(sqlUpdate);
				statementInsert = db.compileStatement(sqlInsert);
				db.beginTransaction();
				for (ChannelMessageInfo channelMessageInfo : channelMessageInfosUpdate) {
					if (include) {
						// With include every row is stamped with the currentUserId argument;
						// otherwise the id carried by each message is kept.
						statementUpdate.bindString(1, currentUserId);	
					} else {
						statementUpdate.bindString(1, channelMessageInfo.getCurrentUserId());	
					}
					// bindString throws on a null value, so a message with any null field ends the
					// loop, goes to the catch and leaves the whole batch uncommitted.
					statementUpdate.bindString(2, channelMessageInfo.getSendUserId());	
					statementUpdate.bindString(3, channelMessageInfo.getServerHostId());	
					statementUpdate.bindString(4, channelMessageInfo.getChannelId());	
					statementUpdate.bindString(5, channelMessageInfo.getCategoryId());	
					statementUpdate.bindString(6, channelMessageInfo.getUuid());	
					statementUpdate.bindString(7, channelMessageInfo.getMainUuid());	
					statementUpdate.bindString(8, channelMessageInfo.getJsonContent());	
					// Numbers are bound as their decimal text, so messageType 3 is sent as "3".
					statementUpdate.bindString(9, String.valueOf(channelMessageInfo.getMessageType()));
					statementUpdate.bindString(10, String.valueOf(channelMessageInfo.getContentType()));	
					statementUpdate.bindString(11, String.valueOf(channelMessageInfo.getServerTime()));
					statementUpdate.bindString(12, String.valueOf(channelMessageInfo.getSendStatus()));	
					statementUpdate.bindString(13, String.valueOf(channelMessageInfo.getOverdue()));
					// The uuid is bound twice, once as a new value at position 6 and once in the
					// WHERE clause at 14, so each row is matched and rewritten under the same
					// uuid.
					statementUpdate.bindString(14, channelMessageInfo.getUuid());	
					// Fifteen placeholders: thirteen SET values, then uuid and myselfType for the
					// WHERE. With include, a sixteenth matches currentUserId as well.
					statementUpdate.bindString(15, String.valueOf(type));
					if (include)
						statementUpdate.bindString(16, currentUserId);
					statementUpdate.executeInsert();
				}

				for (ChannelMessageInfo channelMessageInfo : channelMessageInfosInsert) {
					if (include) {
						statementInsert.bindString(1, currentUserId);	
					} else {
						statementInsert.bindString(1, channelMessageInfo.getCurrentUserId());	
					}
					statementInsert.bindString(2, channelMessageInfo.getSendUserId());	
					statementInsert.bindString(3, channelMessageInfo.getServerHostId());	
					statementInsert.bindString(4, channelMessageInfo.getChannelId());	
					statementInsert.bindString(5, channelMessageInfo.getCategoryId());	
					statementInsert.bindString(6, channelMessageInfo.getUuid());	
					statementInsert.bindString(7, channelMessageInfo.getMainUuid());	
					statementInsert.bindString(8, channelMessageInfo.getJsonContent());	
					statementInsert.bindString(9, String.valueOf(channelMessageInfo.getMessageType()));
					statementInsert.bindString(10, String.valueOf(channelMessageInfo.getContentType()));	
					statementInsert.bindString(11, String.valueOf(channelMessageInfo.getServerTime()));
					statementInsert.bindString(12, String.valueOf(channelMessageInfo.getSendStatus()));	
					statementInsert.bindString(13, String.valueOf(channelMessageInfo.getOverdue()));
					// Every inserted row gets the method's type as myselfType, whatever the
					// message holds.
					statementInsert.bindString(14, String.valueOf(type));
					statementInsert.executeInsert();
				}

				// Success is marked only after both loops finish. If either loop throws, this line
				// is skipped and endTransaction in finally rolls back every write in the batch.
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
			if (statementInsert != null)
				statementInsert.close();
			if (statementUpdate != null)
				statementUpdate.close();
			if (cur != null)
				cur.close();
		}
	}

	/**
	 * Uses the same 24-row paging and row mapping as getChannelMessageMain, but filters by
	 * myselfType and channelId for all users. It is not synchronized.
	 */
	@Override
	public List<ChannelMessageInfo> getQaChannelMessageMain(Context context, String channelId, int type, int pageNum) {
		List<ChannelMessageInfo> cMessageInfosMain = new ArrayList<ChannelMessageInfo>();
		ChannelMessageInfo cMessageInfo;
		Cursor rs = null;
		String sqlStr = "select *" + " from myselfChannelMessage where "
				+ "    myselfType=? and channelId=?" + "  group by uuid order by serverTime desc,id asc";
		// 24 rows per page
		if (pageNum != 0) {
			// Page 1 begins at row 24, page 3 at row 72.
			sqlStr += " limit " + pageNum * 24 + ",24 ";
		} else {
			sqlStr += " limit 0, 24 ";
		}
		try {
			rs = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sqlStr, new String[]{type + "", channelId});
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				do {
					cMessageInfo = new ChannelMessageInfo();
					cMessageInfo.setCurrentUserId(String.valueOf(rs.getInt(rs.getColumnIndex("currentUserId"))));
					cMessageInfo.setSendUserId(String.valueOf(rs.getInt(rs.getColumnIndex("sendUserId"))));
					cMessageInfo.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
					cMessageInfo.setCategoryId(rs.getString(rs.getColumnIndex("categoryId")));
					cMessageInfo.setServerHostId(rs.getString(rs.getColumnIndex("serverHostId")));
					cMessageInfo.setUuid(rs.getString(rs.getColumnIndex("uuid")));
					cMessageInfo.setMainUuid(rs.getString(rs.getColumnIndex("mainUuid")));
					cMessageInfo.setJsonContent(rs.getString(rs.getColumnIndex("jsonContent")));
					cMessageInfo.setMessageType(rs.getInt(rs.getColumnIndex("messageType")));
					cMessageInfo.setContentType(rs.getInt(rs.getColumnIndex("contentType")));
					cMessageInfo.setServerTime(rs.getLong(rs.getColumnIndex("serverTime")));
					cMessageInfo.setSendStatus(rs.getInt(rs.getColumnIndex("sendStatus")));
					cMessageInfo.setOverdue(rs.getInt(rs.getColumnIndex("overdue")));
					cMessageInfosMain.add(cMessageInfo);
				} while (rs.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		} finally {
			if (rs != null)
				rs.close();
		}
		return cMessageInfosMain;
	}

	/**
	 * With a null or empty channelID, TextUtils.isEmpty is true and every row of this myselfType
	 * is deleted. Otherwise only the rows of that channel go.
	 */
	@Override
	public synchronized void deleteMyselfChannelInfo(Context con, String channelID, int type) {
		String sqlStr = "delete from myselfChannelMessage where " + " myselfType=" + type + "";
		// An empty argument array matches the zero placeholders in the unfiltered statement.
		Object[] sqlArgs = new Object[0];
		if (!TextUtils.isEmpty(channelID)) {
			sqlStr = sqlStr + " and " + " channelId=?";
			sqlArgs = new Object[] { channelID };
		}
		execWithArgs(con, sqlStr, sqlArgs);
	}

	/**
	 * Rewrites only jsonContent, on every row with this uuid across users and types. The value is
	 * stored as given, without the db-string conversion used by the insert and update paths.
	 */
	@Override
	public synchronized void updateMyselfChannelMessStatue(Context context, ChannelMessageInfo cInfo) {
		try {
			ContentValues values = new ContentValues();
			values.put("jsonContent", cInfo.getJsonContent());
			SqlHelper.db_create(context).getWritableDatabase()
					.update("myselfChannelMessage", values, "uuid= ?", new String[] { cInfo.getUuid() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when any row has this uuid. queryFirstValue returns null both for no row and for a
	 * failed query, so an error reads as false.
	 */
	@Override
	public synchronized boolean checkMyselfChannelData(Context con, String uuid) {
		boolean flag = false;
		String sqlStr = "select myselfType from myselfChannelMessage where  uuid = " + "?";
		String value = queryFirstValue(con, sqlStr, new String[] { String.valueOf(uuid) });
		if (value != null && value.length() > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Fetches the first row with this uuid, whatever its user, myselfType or messageType; it
	 * returns null when there is none or the query fails.
	 */
	@Override
	public synchronized ChannelMessageInfo getChannelMessageInfo(Context con, String uuid) {
		ChannelMessageInfo cMessageInfo = null;
		String Sql = "select *" + " from myselfChannelMessage " + " where " + " " + " uuid" + "=?";
		Cursor rs = null;
		try {
			rs = SqlHelper.db_create(con).getReadableDatabase().rawQuery(Sql, new String[] { String.valueOf(uuid) });
			if (rs != null && rs.moveToFirst()) {
				// As in getChannelMessage, a missing row leaves the result null.
				cMessageInfo = new ChannelMessageInfo();
				cMessageInfo.setCurrentUserId(String.valueOf(rs.getInt(rs.getColumnIndex("currentUserId"))));
				cMessageInfo.setSendUserId(String.valueOf(rs.getInt(rs.getColumnIndex("sendUserId"))));
				cMessageInfo.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
				cMessageInfo.setCategoryId(rs.getString(rs.getColumnIndex("categoryId")));
				cMessageInfo.setServerHostId(rs.getString(rs.getColumnIndex("serverHostId")));
				cMessageInfo.setUuid(rs.getString(rs.getColumnIndex("uuid")));
				cMessageInfo.setMainUuid(rs.getString(rs.getColumnIndex("mainUuid")));
				cMessageInfo.setJsonContent(rs.getString(rs.getColumnIndex("jsonContent")));
				cMessageInfo.setMessageType(rs.getInt(rs.getColumnIndex("messageType")));
				cMessageInfo.setContentType(rs.getInt(rs.getColumnIndex("contentType")));
				cMessageInfo.setServerTime(rs.getLong(rs.getColumnIndex("serverTime")));
				cMessageInfo.setSendStatus(rs.getInt(rs.getColumnIndex("sendStatus")));
				cMessageInfo.setOverdue(rs.getInt(rs.getColumnIndex("overdue")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null)
				rs.close();
		}
		return cMessageInfo;
	}

	/**
	 * Deletes every row with this uuid once checkMyselfChannelData finds at least one, and runs no
	 * delete otherwise. This method holds no lock of its own, so the check and the delete each
	 * take the instance lock separately.
	 */
	@Override
	public void deleteMyselfChannel(final Context con, String uuid ) {
		try{
			if(checkMyselfChannelData(con,uuid)){
				String sqlStr = "delete from myselfChannelMessage where "  + " uuid=?";
				execWithArgs(con, sqlStr, new Object[] { String.valueOf(uuid) });
			}
		} catch (Exception e){
			
		}
		
	}

}
