/*
 * Keeps a local SQLite copy of relations between a current user and other users in the user_friend
 * table, keyed by the pair (userid_myself, userid_friend) and mapped to and from RelationInfo.
 * Single saves ask isUserFriend whether the pair exists and then call insertFriend or
 * updateFriend. Batch saves run inside one transaction with compiled statements. Queries join
 * user_friend with user_info, so the returned beans carry profile fields as well as relation
 * fields. Every method except isUserFriend is synchronized on the class, so they run one at a
 * time, and most of them print and swallow database errors instead of throwing.
 */
package com.oblalio.relation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.relation.bean.RelationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库用户关系操作类
 */
public class UserFriendHelper {

	/**
	 * 保存用户关系：不存在则插入，存在则更新
	 * 
	 * @param mContext
	 * @param userFriend
	 */
	public synchronized static void saveUserFriend(Context mContext, RelationInfo userFriend) {
		// A null context or bean makes the call a no-op. This method holds the class lock, and
		// insertFriend and updateFriend take the same reentrant lock, so no other synchronized
		// method of this class can write between the existence check and the write.
		if ((mContext == null) || (userFriend == null)) {
			return;
		}

		// 1,判断数据库是否存在
		if (!isUserFriend(mContext, userFriend.getCurrentUserId(),
				userFriend.getUserId())) {
			// a.不存在插入
			insertFriend(mContext, userFriend);
		} else {
			// b.存在更新
			updateFriend(mContext, userFriend);
		}

	}

	/**
	 * 判断两个用户之间是否已存在关系记录
	 * 
	 * @param userid
	 * @param userids
	 * @return
	 */
	public static boolean isUserFriend(Context mContext, String userid,
			String userids) {
		// This method is not synchronized, unlike the rest of the class, so it may run
		// concurrently with them. An empty id or any query failure leaves the answer false.
		boolean isContain = false;
		if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(userids)) {

			String sql = "select id from user_friend where userid_myself = ? and userid_friend = ?";
			String result = null;
			Cursor cursor = null;
			try {
				cursor = SqlHelper.db_create(mContext).getReadableDatabase()
						.rawQuery(sql, new String[] { userid, userids });
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Only the first row's id is read, and a positive integer counts as existing. For
			// example, an id of "7" gives true. No row leaves result null and the answer false,
			// and a non-numeric id is caught and also gives false.
			if (result != null && result.length() > 0) {
				try {
					int id = Integer.valueOf(result);
					if (id > 0) {
						isContain = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return isContain;
	}

	/**
	 * 插入一条用户关系
	 * 
	 * @param mContext
	 * @param userFriend
	 */
	public synchronized static void insertFriend(Context mContext, RelationInfo userFriend) {
		try {
			String userId = DataUtils.getUserId(mContext);
			if(TextUtils.isEmpty(userId)){
				
			}
			// All six relation columns are written, including is_read and from_status, which
			// updateFriend and the batch update leave unchanged.
			ContentValues cv = new ContentValues();
			cv.put("userid_myself", userFriend.getCurrentUserId());
			cv.put("userid_friend", userFriend.getUserId());
			cv.put("friend_status", userFriend.getFriendStatus());
			cv.put("is_read", userFriend.getReadFlag());
			cv.put("blacklist_status", userFriend.getBlacklistStatus());
			cv.put("from_status", userFriend.getFromStatus());
			SQLiteDatabase db = SqlHelper.db_create(mContext)
					.getWritableDatabase();
			// The row id returned by insert is ignored, so a failed insert is not reported to the
			// caller.
			db.insert("user_friend", null, cv);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新一条用户关系
	 * 
	 * @param mContext
	 * @param userFriend
	 */
	public synchronized static void updateFriend(Context mContext, RelationInfo userFriend) {
		// Returns without writing when the friend's user id is empty.
		if (TextUtils.isEmpty(userFriend.getUserId())
				|| TextUtils.isEmpty(userFriend.getUserId())) {
			return;
		}
		try {

			// The key columns are rewritten with the same values the WHERE clause matches, so only
			// friend_status and blacklist_status actually change. Every row matching the pair is
			// updated.
			ContentValues cv = new ContentValues();
			cv.put("userid_myself", userFriend.getCurrentUserId());
			cv.put("userid_friend", userFriend.getUserId());
			cv.put("friend_status", userFriend.getFriendStatus());
			cv.put("blacklist_status", userFriend.getBlacklistStatus());

			String whereClause = "userid_myself = ? and userid_friend = ?";
			String[] whereArgs = { userFriend.getCurrentUserId(),
					userFriend.getUserId() };

			SQLiteDatabase db = SqlHelper.db_create(mContext)
					.getWritableDatabase();
			db.update("user_friend", cv, whereClause, whereArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量保存用户关系：不存在则插入，存在则更新
	 * 
	 * @param mContext
	 * @param userFriendList
	 */
	public synchronized static void saveUserFriendList(Context mContext,
			List<RelationInfo> userFriendList) {
		// A null context, a null list or an empty list returns before the database is opened.
		if (mContext == null || userFriendList == null) {
			return;
		}
		if (userFriendList == null || userFriendList.size() == 0)
			return;
		List<RelationInfo> userFriendsInsert = new ArrayList<RelationInfo>();
		List<RelationInfo> userFriendsUpdate = new ArrayList<RelationInfo>();
		SQLiteDatabase db = null;
		SQLiteStatement statementInsert = null;
		SQLiteStatement statementUpdate = null;
		try {

			db = SqlHelper.db_create(mContext).getWritableDatabase();
			// Everything below runs in one transaction. setTransactionSuccessful is reached only
			// if no exception was thrown, so a failure on any row makes endTransaction roll back
			// the whole batch.
			db.beginTransaction();
			String sqlInsert = "insert into user_friend (userid_myself, userid_friend,friend_status,blacklist_status,is_read ) VALUES (?, ?, ?, ?, ?)";
			String sqlUpdate = "update user_friend set friend_status = ?, blacklist_status = ? where userid_myself = ? and userid_friend = ?";

			// Rows are sorted into insert and update lists before any write. Because every check
			// runs before any insert, a pair that is missing from the table but appears twice in
			// the list goes into the insert list twice and produces two rows.
			for (int i = 0; i < userFriendList.size(); i++) {
				if (!isUserFriend(mContext,
						userFriendList.get(i).getCurrentUserId(), userFriendList.get(i).getUserId())) {
					userFriendsInsert.add(userFriendList.get(i));
				} else {
					userFriendsUpdate.add(userFriendList.get(i));
				}
			}

			// Each statement is compiled once and reused, and every iteration rebinds all of its
			// placeholders before executing. Integer statuses are bound as decimal strings; for
			// example, friend status 3 is bound as "3".
			statementInsert = db.compileStatement(sqlInsert);
			statementUpdate = db.compileStatement(sqlUpdate);
			// Batch inserts set is_read but not from_status, so from_status is left unset by this
			// path.
			for (RelationInfo userFriend : userFriendsInsert) {
				statementInsert.bindString(1, userFriend.getCurrentUserId());
				statementInsert.bindString(2, userFriend.getUserId());
				statementInsert.bindString(3, userFriend.getFriendStatus() + "");
				statementInsert.bindString(4, userFriend.getBlacklistStatus() + "");
				statementInsert.bindString(5, userFriend.getReadFlag() + "");
				statementInsert.executeInsert();
			}

			for (RelationInfo userFriend : userFriendsUpdate) {
				statementUpdate.bindString(1, userFriend.getFriendStatus() + "");
				statementUpdate.bindString(2, userFriend.getBlacklistStatus() + "");
				statementUpdate.bindString(3, userFriend.getCurrentUserId() + "");
				statementUpdate.bindString(4, userFriend.getUserId() + "");
				statementUpdate.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// The transaction is ended before the statements are closed. endTransaction commits
			// only if setTransactionSuccessful ran.
			if (db != null) {
				db.endTransaction();
			}
			if (statementInsert != null) {
				statementInsert.close();
			}
			if (statementUpdate != null) {
				statementUpdate.close();
			}
		}

	}
	
	/**
	 * 批量插入用户关系（含来源状态）
	 * 
	 * @param mContext
	 * @param userFriendsInsert
	 */
	public synchronized static void saveUserFriendListDel(Context mContext,
			List<RelationInfo> userFriendsInsert) {
		// A null context, a null list or an empty list returns without touching the database.
		if (mContext == null || userFriendsInsert == null) {
			return;
		}
		if (userFriendsInsert == null || userFriendsInsert.size() == 0)
			return;
		SQLiteStatement statementInsert = null;
		// The database is opened and the transaction begun outside the try, so a failure there
		// reaches the caller. A failure inside the loop rolls back every insert made by this call.
		SQLiteDatabase db = SqlHelper.db_create(mContext).getWritableDatabase();
		db.beginTransaction();
		try {

			String sqlInsert = "insert into user_friend (userid_myself, userid_friend,friend_status,blacklist_status,is_read,from_status ) VALUES (?, ?, ?, ?, ?,?)";

			statementInsert = db.compileStatement(sqlInsert);
			// No existence check is made, so each element becomes a new row even when its pair is
			// already stored. from_status is written along with the other five columns.
			for (RelationInfo userFriend : userFriendsInsert) {
				statementInsert.bindString(1, userFriend.getCurrentUserId());
				statementInsert.bindString(2, userFriend.getUserId());
				statementInsert.bindString(3, userFriend.getFriendStatus() + "");
				statementInsert.bindString(4, userFriend.getBlacklistStatus() + "");
				statementInsert.bindString(5, userFriend.getReadFlag() + "");
				statementInsert.bindString(6, userFriend.getFromStatus() + "");
				statementInsert.executeInsert();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			if (statementInsert != null) {
				statementInsert.close();
			}
		}

	}
	
	/**
	 * 删除所有的好友
	 * 
	 * @param mContext
	 * @param currentUserId
	 * @param from_status
	 */
	public synchronized static void deleteAlluserFriend(Context mContext,
			String currentUserId,int from_status) {
		// An empty currentUserId does nothing. Only this user's rows with exactly the given
		// from_status are removed; for example, with from_status 2 the statement ends in
		// from_status=2. The int is appended into the SQL text while the user id is bound. Errors
		// are not caught here.
		if (TextUtils.isEmpty(currentUserId)) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("delete from user_friend where userid_myself = ?");
		sql.append(" and ");
		sql.append("from_status");
		sql.append("=");
		sql.append(from_status);
		SqlHelper.db_create(mContext).getWritableDatabase().execSQL(sql.toString(),
				new Object[] { currentUserId });
	}

	/**
	 * 删除好友
	 * 
	 * @param mContext
	 * @param userid
	 * @param userids
	 */
	public synchronized static void deleteUserFriend(Context mContext,
			String userid, String userids) {
		// Both ids must be non-empty. Every row for the pair is deleted, and any database error
		// reaches the caller.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(userids)) {
			return;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("delete from user_friend where userid_myself = ?");
		sql.append(" and userid_friend = ?");
		SqlHelper.db_create(mContext).getWritableDatabase().execSQL(
				sql.toString(), new Object[] { userid, userids });
	}

	/**
	 * 查询两人之间的关系
	 * 
	 * @param mContext
	 * @param userId
	 *            我的id
	 * @param friendUserid
	 *            TA的id
	 */
	public synchronized static RelationInfo queryFriendOne(
			Context mContext, String userId, String friendUserid) {
		// Returns null when either id is empty or no row matches. When several rows match, only
		// the first is used.
		RelationInfo user = null;

		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(friendUserid)) {

			String sql = "select * from user_friend where userid_myself = ? and userid_friend = ?";

			// Query errors are not caught in this method; the finally block only closes the
			// cursor.
			Cursor cursor = SqlHelper.db_create(mContext).getReadableDatabase()
					.rawQuery(sql, new String[] { userId, friendUserid });
			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Only the two ids, friend_status and blacklist_status are filled, so
						// readFlag and fromStatus keep their default 0 and no profile fields are
						// set.
						user = new RelationInfo();
						user.setCurrentUserId(cursor.getString(cursor
								.getColumnIndex("userid_myself")));
						user.setUserId(cursor.getString(cursor
								.getColumnIndex("userid_friend")));
						user.setFriendStatus(cursor.getInt(cursor
								.getColumnIndex("friend_status")));
						user.setBlacklistStatus(cursor.getInt(cursor
								.getColumnIndex("blacklist_status")));
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return user;
	}

	/**
	 * 查询当前用户的所有关系用户
	 * 
	 * @param mContext
	 * @param userId
	 * @return
	 */
	public synchronized static List<RelationInfo> queryFriendArray(Context mContext,
			String userId) {

		// The method always returns a list. It is empty, never null, when the id is empty, nothing
		// matches or the query fails.
		List<RelationInfo> userList = new ArrayList<RelationInfo>();

		if (!TextUtils.isEmpty(userId)) {

			// The join keeps only users who have both a user_info row and a relation row for this
			// user. Grouping by a.user_id returns each such user once, even if several relation
			// rows exist for them.
			String sql = "select a.*,b.* from user_info as a, user_friend as b  where a.user_id = b.userid_friend and b.userid_myself = ? group by a.user_id";
			Cursor cursor = null;
			try {
				cursor = SqlHelper.db_create(mContext).getReadableDatabase()
						.rawQuery(sql, new String[] { userId });

				// getCount is checked first because the do-while reads a row before calling
				// moveToNext, and an empty cursor has no row to read.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						RelationInfo user = new RelationInfo();
						// Profile fields come from the user_info columns of the joined row.
						// fromStatus is never read, so it stays 0 on the returned beans.
						user.setUserId(String.valueOf(cursor.getInt(cursor
								.getColumnIndex("user_id"))));
						user.setPhoneNumber(cursor.getString(cursor
								.getColumnIndex("phoneNumber")));
						user.setNickname(cursor.getString(cursor
								.getColumnIndex("user_name")));
						user.setSignature(cursor.getString(cursor
								.getColumnIndex("user_sign")));
						user.setGender(cursor.getString(cursor
								.getColumnIndex("user_sex")));
						user.setHeadSmallUrl(cursor.getString(cursor
								.getColumnIndex("pic_for_user_avatar")));
						user.setHeadBigUrl(cursor.getString(cursor
								.getColumnIndex("pic_for_user_avatar_big")));
						user.setProvince(cursor.getString(cursor
								.getColumnIndex("address_province")));
						user.setCity(cursor.getString(cursor
								.getColumnIndex("address_city")));

						user.setBindMobileType(cursor.getInt(cursor
								.getColumnIndex("bind_mobile_type")));
						user.setBindSinaType(cursor.getInt(cursor
								.getColumnIndex("bind_sina_type")));
						user.setBindQqType(cursor.getInt(cursor
								.getColumnIndex("bind_qq_type")));
						user.setUserCenterBackground(cursor.getString(cursor
								.getColumnIndex("userCenterBg")));
						user.setUserIdentification(cursor.getString(cursor
								.getColumnIndex("user_identification")));
						user.setUserGold(cursor.getString(cursor
								.getColumnIndex("user_Gold")));
						user.setUserWork(cursor.getInt(cursor
								.getColumnIndex("user_Work")));
						user.setTotalTask(cursor.getString(cursor
								.getColumnIndex("total_task")));
						user.setUserPower(cursor.getString(cursor
								.getColumnIndex("user_Power")));
						user.setOkTaskNumber(cursor.getString(cursor
								.getColumnIndex("okTaskNumber")));
						user.setRaidersNumber(cursor.getString(cursor
								.getColumnIndex("raidersNumber")));
						user.setTopicNumber(cursor.getString(cursor
								.getColumnIndex("topicNumber")));
						user.setQaNumber(cursor.getString(cursor
								.getColumnIndex("qaNumber")));
						user.setCollectNumber(cursor.getString(cursor
								.getColumnIndex("collectNumber")));

						// Relation fields come from the user_friend columns of the same joined
						// row.
						user.setCurrentUserId(cursor.getString(cursor
                                .getColumnIndex("userid_myself")));
						user.setUserId(cursor.getString(cursor
                                .getColumnIndex("user_id")));
						user.setFriendStatus(cursor.getInt(cursor
                                .getColumnIndex("friend_status")));
						user.setReadFlag(cursor.getInt(cursor
								.getColumnIndex("is_read")));
						user.setBlacklistStatus(cursor.getInt(cursor
								.getColumnIndex("blacklist_status")));

						userList.add(user);

					} while (cursor.moveToNext());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		return userList;
	}
	/**
	 * 按来源状态查询当前用户的关系用户，无结果时返回null
	 * 
	 * @param mContext
	 * @param userId
	 * @param from_status
	 * @return
	 */
	public synchronized static List<RelationInfo> queryFriendArray(Context mContext,
			String userId, int from_status) {

		// Unlike the two-argument overload, this returns null rather than an empty list when
		// nothing matches or the query fails, so callers must check for null.
		SQLiteDatabase db=SqlHelper.db_create(mContext).getReadableDatabase();
		StringBuffer sql=new StringBuffer();
		sql.append("select a.*,b.* from user_info as a ");
		sql.append("left join (select * from user_friend where userid_myself = ?");
		// friend_status = 3 is the STATUS_FRIEND value. For example, with from_status 1 the
		// subquery keeps this user's rows whose friend_status is 3 or 1 and whose from_status is
		// 1.
		sql.append(" and (friend_status = 3 or friend_status=?) and from_status=?");
		sql.append(" ) as b on a.user_id=b.userid_friend ");
		// The WHERE condition drops user_info rows that have no matching relation, so only related
		// users come back, ordered by the relation row's id. There is no grouping, so duplicate
		// relation rows give duplicate entries.
		sql.append("where a.user_id=b.userid_friend order by b.id");
		// from_status fills two placeholders, once as the alternative friend_status and once as
		// the from_status filter, and both are bound as decimal strings.
		String[] selectionArgs={userId,""+from_status,""+from_status};
			Cursor cursor = null;
			List<RelationInfo> userList  = null;
			try {
				cursor = db.rawQuery(sql.toString(), selectionArgs);

				// The list is created only when at least one row exists, which is why an empty
				// result is null.
				if (cursor != null && cursor.getCount() > 0) {
					userList = new ArrayList<RelationInfo>();
					cursor.moveToFirst();
					do {
						RelationInfo user = new RelationInfo();
						user.setUserId(String.valueOf(cursor.getInt(cursor
								.getColumnIndex("user_id"))));
						user.setPhoneNumber(cursor.getString(cursor
								.getColumnIndex("phoneNumber")));
						user.setNickname(cursor.getString(cursor
								.getColumnIndex("user_name")));
						user.setSignature(cursor.getString(cursor
								.getColumnIndex("user_sign")));
						user.setGender(cursor.getString(cursor
								.getColumnIndex("user_sex")));
						user.setHeadSmallUrl(cursor.getString(cursor
								.getColumnIndex("pic_for_user_avatar")));
						user.setHeadBigUrl(cursor.getString(cursor
								.getColumnIndex("pic_for_user_avatar_big")));
						user.setProvince(cursor.getString(cursor
								.getColumnIndex("address_province")));
						user.setCity(cursor.getString(cursor
								.getColumnIndex("address_city")));

						user.setBindMobileType(cursor.getInt(cursor
								.getColumnIndex("bind_mobile_type")));
						user.setBindSinaType(cursor.getInt(cursor
								.getColumnIndex("bind_sina_type")));
						user.setBindQqType(cursor.getInt(cursor
								.getColumnIndex("bind_qq_type")));
						user.setUserCenterBackground(cursor.getString(cursor
								.getColumnIndex("userCenterBg")));
						user.setUserIdentification(cursor.getString(cursor
								.getColumnIndex("user_identification")));
						user.setUserGold(cursor.getString(cursor
								.getColumnIndex("user_Gold")));
						user.setUserWork(cursor.getInt(cursor
								.getColumnIndex("user_Work")));
						user.setTotalTask(cursor.getString(cursor
								.getColumnIndex("total_task")));
						user.setUserPower(cursor.getString(cursor
								.getColumnIndex("user_Power")));
						user.setOkTaskNumber(cursor.getString(cursor
								.getColumnIndex("okTaskNumber")));
						user.setRaidersNumber(cursor.getString(cursor
								.getColumnIndex("raidersNumber")));
						user.setTopicNumber(cursor.getString(cursor
								.getColumnIndex("topicNumber")));
						user.setQaNumber(cursor.getString(cursor
								.getColumnIndex("qaNumber")));
						user.setCollectNumber(cursor.getString(cursor
								.getColumnIndex("collectNumber")));

						user.setCurrentUserId(cursor.getString(cursor
                                .getColumnIndex("userid_myself")));
						user.setUserId(cursor.getString(cursor
                                .getColumnIndex("user_id")));
						user.setFriendStatus(cursor.getInt(cursor
                                .getColumnIndex("friend_status")));
						// readFlag comes from is_read. fromStatus is not read back, even though it
						// was used as a filter.
						user.setReadFlag(cursor.getInt(cursor
								.getColumnIndex("is_read")));
						user.setBlacklistStatus(cursor.getInt(cursor
								.getColumnIndex("blacklist_status")));

						userList.add(user);

					} while (cursor.moveToNext());

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		return userList;
	}

}
