/*
 * Stores chat messages as rows of the ChatInfo table, keyed by uuid, and reads them back for one
 * owner and chat group. Writes go through a single shared instance whose synchronized methods
 * serialize against each other: saves check whether the uuid already exists and then insert or
 * update, and status and column updates rewrite rows in place. Every read binds its filters as
 * query arguments, collapses rows with the same uuid using "group by uuid", and turns each cursor
 * row into a ChatInfo through getChatInfoByCursor. Some reads then convert the rows to ChatDetail
 * through ChatHelper. Most methods catch and print exceptions and return false, null or an empty
 * list instead of throwing.
 */
package com.oblalio.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalio.chat.bean.ChatDetail;
import com.oblalio.chat.bean.ChatInfo;
import com.oblalio.chat.helper.ChatHelper;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoDbManager {

	private static final String TABLE_NAME_CHATINFO = "ChatInfo";
	/**
	 * Created lazily by getInstance; it is also the lock that every synchronized method of this
	 * class takes.
	 */
	private static ChatInfoDbManager instance = null;

	private ChatInfoDbManager() {
	}

	/**
	 * Being synchronized, two threads calling this for the first time still share one instance, so
	 * the locks on the other methods guard the same object.
	 */
	public static synchronized ChatInfoDbManager getInstance() {

		if (instance == null) {
			instance = new ChatInfoDbManager();
		}

		return instance;
	}

	/**
	 * Works as an upsert: the existence check and the insert or update run under the same lock, so
	 * two synchronized saves of one uuid cannot both insert. The result only says whether chatInfo
	 * and its uuid passed the check; the outcome of insertChatInfo or updateChatInfo is not
	 * consulted.
	 */
	public synchronized boolean saveChatInfo(Context context, ChatInfo chatInfo) {

		boolean result = false;

		if (chatInfo == null || TextUtils.isEmpty(chatInfo.getUuid())) {
			result = false;
		} else {
			if (isChatInfoExist(context, chatInfo.getUuid())) {
				updateChatInfo(context, chatInfo);
			} else {
				insertChatInfo(context, chatInfo);
			}
			result = true;
		}

		return result;
	}

	/**
	 * Not synchronized itself, so other threads' calls can interleave between items, but each
	 * saveChatInfo is atomic. Null items are skipped by saveChatInfo. The result is true for any
	 * non-empty list, even if every item was rejected.
	 */
	public boolean saveChatInfos(Context context, List<ChatInfo> chatInfos) {

		boolean result = false;

		if (chatInfos == null || chatInfos.size() == 0) {
			result = false;
		} else {
			for (ChatInfo chatInfo : chatInfos) {
				saveChatInfo(context, chatInfo);
			}
			result = true;
		}

		return result;
	}

	/**
	 * Returns false for a null context, an empty uuid or a query error, so callers treat all three
	 * as "not stored". Any matching row counts, including several rows with one uuid.
	 */
	private boolean isChatInfoExist(Context context, String uuid) {

		boolean result = false;

		if (context == null || TextUtils.isEmpty(uuid)) {
			result = false;
		} else {
			Cursor cursor = null;

			try {
				String sql = "select uuid from " + TABLE_NAME_CHATINFO
						+ " where uuid = ?";
				SqlHelper sqlHelper = SqlHelper.db_create(context);
				cursor = sqlHelper.getReadableDatabase().rawQuery(sql,
						new String[] { uuid });
				if (cursor != null && cursor.getCount() > 0) {
					result = true;
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}

		return result;
	}

	/**
	 * Writes all ten columns from chatInfo. The row count returned by insert is ignored, so true
	 * means only that no exception was thrown.
	 */
	private synchronized boolean insertChatInfo(Context context,
			ChatInfo chatInfo) {

		boolean result = false;

		try {
			ContentValues values = new ContentValues();
			values.put("uuid", chatInfo.getUuid());
			values.put("belongUserId",
					chatInfo.getBelongUserId());
			values.put("serverHostId",
					chatInfo.getServerHostId());
			values.put("chatGroupId",
					chatInfo.getChatGroupId());
			values.put("jsonContent",
					chatInfo.getJsonContent());
			values.put("sendUserId",
					chatInfo.getSendUserId());
			values.put("messageType",
					chatInfo.getMessageType());
			values.put("contentType",
					chatInfo.getContentType());
			values.put("serverTime",
					chatInfo.getServerTime());
			values.put("sendStatus",
					chatInfo.getSendStatus());
			SqlHelper sqlHelper = SqlHelper.db_create(context);
			sqlHelper.getWritableDatabase().insert(TABLE_NAME_CHATINFO, null,
					values);

			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Rewrites every column, uuid included, of all rows whose uuid matches. Starting from true,
	 * the result stays true when no row matched; only an exception makes it false.
	 */
	private synchronized boolean updateChatInfo(Context context,
			ChatInfo chatInfo) {

		boolean result = true;

		try {
			ContentValues values = new ContentValues();
			values.put("uuid", chatInfo.getUuid());
			values.put("belongUserId",
					chatInfo.getBelongUserId());
			values.put("serverHostId",
					chatInfo.getServerHostId());
			values.put("chatGroupId",
					chatInfo.getChatGroupId());
			values.put("jsonContent",
					chatInfo.getJsonContent());
			values.put("sendUserId",
					chatInfo.getSendUserId());
			values.put("messageType",
					chatInfo.getMessageType());
			values.put("contentType",
					chatInfo.getContentType());
			values.put("serverTime",
					chatInfo.getServerTime());
			values.put("sendStatus",
					chatInfo.getSendStatus());
			SqlHelper sqlHelper = SqlHelper.db_create(context);
			sqlHelper.getWritableDatabase().update(TABLE_NAME_CHATINFO, values,
					"uuid = ?",
					new String[] { chatInfo.getUuid() });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * columnName goes straight in as the ContentValues key, so it must be an existing column of
	 * ChatInfo. The value is always stored as a string. The result is true even when no row has
	 * this uuid.
	 */
	public synchronized boolean updateChatInfoWithOneColumn(Context context,
			String uuid, String columnName, String columnValue) {

		boolean result = true;

		try {
			ContentValues values = new ContentValues();
			values.put(columnName, columnValue);
			SqlHelper sqlHelper = SqlHelper.db_create(context);
			sqlHelper.getWritableDatabase().update(TABLE_NAME_CHATINFO, values,
					"uuid = ?",
					new String[] { uuid });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The existence check lets the result tell a missing uuid (false) apart from a delete that ran
	 * (true). It also returns false when the context is null or the uuid is empty.
	 */
	public synchronized boolean deleteChatInfoByUuid(Context context,
			String uuid) {

		boolean result = false;

		if (isChatInfoExist(context, uuid)) {
			try {
				SqlHelper sqlHelper = SqlHelper.db_create(context);
				sqlHelper.getWritableDatabase().delete(TABLE_NAME_CHATINFO,
						"uuid = ?",
						new String[] { uuid });
				result = true;
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Both the owner and the uuid must match; if several rows match, the first one the cursor
	 * returns is used.
	 */
	public ChatInfo getChatInfo(Context context, String belongUserId,
			String uuid) {

		ChatInfo chatInfo = null;
		Cursor cur = null;

		try {
			String sql = "select * from " + TABLE_NAME_CHATINFO
					+ " where belongUserId = ?" + " and uuid = ?";
			SqlHelper sqlHelper = SqlHelper.db_create(context);
			cur = sqlHelper.getReadableDatabase().rawQuery(sql,
					new String[] { belongUserId, uuid });
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				chatInfo = getChatInfoByCursor(cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		return chatInfo;
	}

	/**
	 * The query returns the newest rows first, skipping offset rows and taking at most pageSize.
	 * Inserting each row at index 0 reverses that, so the list runs oldest to newest. Example:
	 * pageSize 20, offset 40 picks the 41st to 60th newest messages; rows with serverTime 30, 20,
	 * 10 come back as 10, 20, 30. pageNum does not enter the query.
	 */
	public List<ChatInfo> getChatInfoListByPage(Context context,
			String belongUserId, String chatGroupId, int pageNum,
			int pageSize, int offset) {

		List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();
		Cursor cur = null;

		try {
			String sql = "select * from " + TABLE_NAME_CHATINFO
					+ " where chatGroupId = ?" + " and belongUserId = ?"
					+ " group by uuid" + " order by serverTime desc"
					+ " limit ?" + " offset ?";
			String[] selectionArgs = new String[] { chatGroupId, belongUserId,
					String.valueOf(pageSize), String.valueOf(offset) };
			SqlHelper dbHelper = SqlHelper.db_create(context);
			cur = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
			if (cur != null && cur.getCount() > 0) {
				// 这里往0插，是为了在获取数据的时候数据顺序是正确的
				cur.moveToFirst();
				do {
					ChatInfo chatInfo = getChatInfoByCursor(cur);
					chatInfos.add(0, chatInfo);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		return chatInfos;
	}

	/**
	 * Same paging and reversal as the overload above, but rows of every owner in the group are
	 * included because belongUserId is not filtered.
	 */
	public List<ChatInfo> getChatInfoListByPage(Context context,
			String chatGroupId, int pageNum, int pageSize, int offset) {

		List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();
		Cursor cur = null;

		try {
			String sql = "select * from " + TABLE_NAME_CHATINFO
					+ " where chatGroupId = ?" + " group by uuid"
					+ " order by serverTime desc" + " limit ?" + " offset ?";
			String[] selectionArgs = new String[] { chatGroupId,
					String.valueOf(pageSize), String.valueOf(offset) };
			SqlHelper dbHelper = SqlHelper.db_create(context);
			cur = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
			if (cur != null && cur.getCount() > 0) {
				// 这里往0插，是为了在获取数据的时候数据顺序是正确的
				cur.moveToFirst();
				do {
					ChatInfo chatInfo = getChatInfoByCursor(cur);
					chatInfos.add(0, chatInfo);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		return chatInfos;
	}

	/**
	 * Picks the uuid of the row with the highest serverTime for this owner and group; null when
	 * there is none or the query fails.
	 */
	public String getLastChatInfoUuid(Context context, String belongUserId,
			String chatGroupId) {

		String uuid = null;
		Cursor cur = null;

		try {
			String sql = "select uuid from " + TABLE_NAME_CHATINFO
					+ " where belongUserId = ?" + " and chatGroupId = ?"
					+ " group by uuid" + " order by serverTime desc limit 1";
			SqlHelper dbHelper = SqlHelper.db_create(context);
			cur = dbHelper.getReadableDatabase().rawQuery(sql,
					new String[] { belongUserId, chatGroupId });
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				uuid = cur.getString(cur
						.getColumnIndex("uuid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		return uuid;
	}

	/**
	 * Same selection as getLastChatInfoUuid but maps the whole row.
	 */
	public ChatInfo getLastChatInfo(Context context, String belongUserId,
			String chatGroupId) {

		ChatInfo chatInfo = null;
		Cursor cur = null;

		try {
			String sql = "select * from " + TABLE_NAME_CHATINFO
					+ " where belongUserId = ?" + " and chatGroupId = ?"
					+ " group by uuid" + " order by serverTime desc limit 1";
			SqlHelper dbHelper = SqlHelper.db_create(context);
			cur = dbHelper.getReadableDatabase().rawQuery(sql,
					new String[] { belongUserId, chatGroupId });
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				chatInfo = getChatInfoByCursor(cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		return chatInfo;
	}

	/**
	 * Keeps rows whose sendStatus is anything but 0, oldest first, and converts each to a
	 * ChatDetail. A row whose sendStatus is NULL does not match "!=", so it is left out.
	 */
	public List<ChatDetail> getSendingAndFailedChatDetails(Context context,
			String belongUserId, String chatGroupId) {

		List<ChatDetail> chatDetails = new ArrayList<ChatDetail>();
		Cursor cur = null;

		try {
			String sql = "select * from " + TABLE_NAME_CHATINFO
					+ " where belongUserId = ?" + " and chatGroupId = ?"
					+ " and sendStatus != ?" + " group by uuid"
					+ " order by serverTime asc";
			String[] selectionArgs = new String[] { belongUserId, chatGroupId,
					String.valueOf(0) };
			SqlHelper dbHelper = SqlHelper.db_create(context);
			cur = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					ChatInfo chatInfo = getChatInfoByCursor(cur);
					chatDetails.add(ChatHelper
							.convertChatInfoToChatDetail(chatInfo));
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		return chatDetails;
	}

	/**
	 * Removes every row of the group for all owners. The result is true when no row matched; only
	 * an exception makes it false.
	 */
	public synchronized boolean deleteChatInfoByChatGroupId(Context context,
			String chatGroupId) {

		boolean result = true;

		try {
			SqlHelper sqlHelper = SqlHelper.db_create(context);
			sqlHelper.getWritableDatabase().delete(
					TABLE_NAME_CHATINFO,
					"chatGroupId = ?",
					new String[] { chatGroupId });
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Unlike the other reads, this has no try/finally, so exceptions from the query or the
	 * conversion reach the caller. The owner comes from UserInfoBean.getUserId(context), not from
	 * a parameter. Rows with contentType 202 are returned in ascending serverTime order.
	 */
	public synchronized ArrayList<String> getChatImagesByChatGroupId(
			Context context, String chatGroupId) {

		ArrayList<String> pictures = new ArrayList<String>();
		Cursor cur = null;
		String sql = "select * from " + TABLE_NAME_CHATINFO
				+ " where belongUserId = ?" + " and chatGroupId = ?"
				+ " and contentType="
				+ 202
				+ " group by uuid" + " order by serverTime ";
		SqlHelper dbHelper = SqlHelper.db_create(context);
		cur = dbHelper.getReadableDatabase().rawQuery(sql,
				new String[] { UserInfoBean.getUserId(context), chatGroupId });

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ChatInfo chatInfo = getChatInfoByCursor(cur);
				ChatDetail chatDetail = ChatHelper
						.convertChatInfoToChatDetail(chatInfo);
				// Only the URL of each converted ChatDetail is kept, so the list has one entry per
				// matching uuid and may hold null values.
				pictures.add(chatDetail.getUrl());
			} while (cur.moveToNext());
		}
		// The cursor is closed only when the loop finishes; if an exception is thrown earlier it
		// stays open.
		if (cur != null) {
			cur.close();
		}

		return pictures;
	}

	/**
	 * Same query as getChatImagesByChatGroupId, also without exception handling, but it keeps the
	 * full ChatDetail objects in ascending serverTime order.
	 */
	public synchronized ArrayList<ChatDetail> getImageChatListByChatGroupId(
			Context context, String chatGroupId) {

		ArrayList<ChatDetail> chats = new ArrayList<ChatDetail>();
		Cursor cur = null;
		String sql = "select * from " + TABLE_NAME_CHATINFO
				+ " where belongUserId = ?" + " and chatGroupId = ?"
				+ " and contentType="
				+ 202
				+ " group by uuid" + " order by serverTime ";
		SqlHelper dbHelper = SqlHelper.db_create(context);
		cur = dbHelper.getReadableDatabase().rawQuery(sql,
				new String[] { UserInfoBean.getUserId(context), chatGroupId });

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ChatInfo chatInfo = getChatInfoByCursor(cur);
				ChatDetail chatDetail = ChatHelper
						.convertChatInfoToChatDetail(chatInfo);
				chats.add(chatDetail);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		return chats;
	}

	/**
	 * Changes sendStatus from 1 to -1 for all rows of all owners and groups at once. Errors are
	 * printed and the caller gets no result.
	 */
	public synchronized void changeSendingMessageToFailed(Context context) {

		try {
			ContentValues values = new ContentValues();
			values.put("sendStatus",
					-1);
			SqlHelper sqlHelper = SqlHelper.db_create(context);
			sqlHelper.getWritableDatabase().update(
					TABLE_NAME_CHATINFO,
					values,
					"sendStatus = ?",
					new String[] { String
							.valueOf(1) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the ten columns by name, so the cursor must come from a "select *" query and be
	 * positioned on a row. getColumnIndex gives -1 for a missing column, and reading that index
	 * fails. messageType, contentType and sendStatus are read as int and serverTime as long.
	 */
	private ChatInfo getChatInfoByCursor(Cursor cur) {

		ChatInfo chatInfo = new ChatInfo();
		chatInfo.setUuid(cur.getString(cur
				.getColumnIndex("uuid")));
		chatInfo.setBelongUserId(cur.getString(cur
				.getColumnIndex("belongUserId")));
		chatInfo.setServerHostId(cur.getString(cur
				.getColumnIndex("serverHostId")));
		chatInfo.setChatGroupId(cur.getString(cur
				.getColumnIndex("chatGroupId")));
		chatInfo.setJsonContent(cur.getString(cur
				.getColumnIndex("jsonContent")));
		chatInfo.setSendUserId(cur.getString(cur
				.getColumnIndex("sendUserId")));
		chatInfo.setMessageType(cur.getInt(cur
				.getColumnIndex("messageType")));
		chatInfo.setContentType(cur.getInt(cur
				.getColumnIndex("contentType")));
		chatInfo.setServerTime(cur.getLong(cur
				.getColumnIndex("serverTime")));
		chatInfo.setSendStatus(cur.getInt(cur
				.getColumnIndex("sendStatus")));

		return chatInfo;
	}
}
