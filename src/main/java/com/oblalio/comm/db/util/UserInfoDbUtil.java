/*
 * Reads and writes rows of the SQLite user_info table through the database that
 * SqlHelper.db_create hands out, and maps them to and from UserInfoBean and SimpleUserInfoBean.
 * Single saves go through saveUserInfo, which asks isCheckUserInfoExist and then calls either
 * addUserInfo or updateUserInfo. The list methods run the same existence check for each element,
 * then write every row inside one transaction using precompiled statements. updateUserTaskInfo
 * parses a JSON string, writes the level, gold and experience columns, and also patches the shared
 * WemeApplication.simpleUserInfoCaches entry. Every method is static synchronized, so they all
 * lock the same class monitor and run one at a time; nested calls re-enter that lock.
 */
package com.oblalio.comm.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds no state of its own; each method fetches the database handle anew from SqlHelper, so no
 * open connection or statement is kept between calls.
 */
public class UserInfoDbUtil {

	// ====================== 用户信息数据库操作 =======================

	/**
	 * 保存用户信息到数据库
	 * 
	 * @param c
	 * @param userInfo
	 */
	public synchronized static void saveUserInfo(Context c, UserInfoBean userInfo) {
		saveUserInfo(c, userInfo, false);
	}

	public synchronized static void saveUserInfo(Context c, UserInfoBean userInfo, boolean isUpdata) {

		// A null bean or a null context makes the call do nothing: nothing is written and nothing
		// is thrown.
		if (userInfo != null) {
			if (c != null) {
				// The lookup uses the bean's user id. isCheckUserInfoExist returns true only for a
				// stored row with a positive id, so a row whose id column reads 0 counts as absent
				// and the bean is sent to addUserInfo instead.
				if (isCheckUserInfoExist(c, userInfo.getUserId())) {
					updateUserInfo(c, userInfo, isUpdata);
				} else {
					addUserInfo(c, userInfo);
				}
			}
		}
	}

	/**
	 * 更新任务相关信息
	 * 
	 * @param mContext
	 * @param data
	 * @throws Exception
	 */
	public synchronized static void updateUserTaskInfo(Context mContext, String data) throws Exception {
		// Empty or null data returns without any effect. Non-empty text that is not a JSON object
		// makes the JSONObject constructor throw, and that exception reaches the caller because
		// only the database part below is guarded.
		if (!TextUtils.isEmpty(data)) {
			JSONObject json = new JSONObject(data);
			// A missing userid yields the empty default, and the method then returns after parsing
			// without any write.
			String userId = json.optString("userid", "");
			// sign_status defaults to 0 when absent. Only a positive value is written below, so 0
			// leaves the stored column unchanged.
			int signStatus = json.optInt("sign_status", 0);
			if (!TextUtils.isEmpty(userId)) {
				JSONObject levelInfoJson = json.optJSONObject("level_info");
				// The level data sits two objects deep. If either level_info or after_level_info
				// is missing, nothing is written at all, not even sign_status.
				if (levelInfoJson == null) {
					return;
				}
				JSONObject afterLevelJson = levelInfoJson.optJSONObject("after_level_info");
				if (afterLevelJson == null) {
					return;
				}
				int userLevel = afterLevelJson.optInt("level", 0);
				// Gold is kept as text: when the field is absent the string "0" is stored, while
				// the missing numeric fields below become the integer 0.
				String userGold = afterLevelJson.optString("gold", "0");
				int Exp = afterLevelJson.optInt("exp", 0);

				String levelBigIcon = afterLevelJson.optString("level_big_icon", "");
				String levelSmallIcon = afterLevelJson.optString("level_small_icon", "");
				int totalExp = afterLevelJson.optInt("total_exp", 0);
				int levelExp = afterLevelJson.optInt("level_exp", 0);

				// The in-memory cache is patched only when the user already has an entry; a user
				// who is not cached gets no new entry here.
				SimpleUserInfoBean infoBean = WemeApplication.simpleUserInfoCaches.get(userId);
				if (infoBean != null) {
					// Icons are refreshed only together with a level change. For example, cached
					// level 3 and new level 4 updates all three fields, but equal levels leave the
					// cached icons as they are even if the JSON carries new ones. Gold and
					// experience are never mirrored into the cache.
					if (infoBean.getUserLevel() != userLevel) {
						infoBean.setUserLevel(userLevel);
						infoBean.setLevelBigIcon(levelBigIcon);
						infoBean.setLevelSmallIcon(levelSmallIcon);
					}
				}

				try {
					ContentValues values = new ContentValues();
					// These keys must match the user_info column names exactly, including the
					// mixed-case user_Gold.
					values.put("user_Gold", userGold);
					values.put("user_level", userLevel);
					values.put("exp", Exp);
					values.put("total_exp", totalExp);
					values.put("level_exp", levelExp);
					values.put("level_big_icon", levelBigIcon);
					values.put("level_small_icon", levelSmallIcon);
					if (signStatus > 0) {
						values.put("sign_status", signStatus);
					}

					SQLiteDatabase db = SqlHelper.db_create(mContext).getWritableDatabase();
					// Only an existing row changes. If the user has no row, update affects zero
					// rows and no row is created.
					db.update("user_info", values, "user_id = ?", new String[] { userId });
				} catch (Exception e) {
					// Database failures are logged and swallowed, so the cache change made above
					// stays in place even when this write fails.
					e.printStackTrace();
				}

			}
		}

	}

	public synchronized static void updateUserInfoStatement(Context c, List<SimpleUserInfoBean> simpleUserList) {
		// A null list or a null context does nothing, and an empty list opens no database either.
		if (simpleUserList != null && c != null) {
			SQLiteDatabase db = null;
			SQLiteStatement statementUpdate = null;
			List<SimpleUserInfoBean> simpleUserListUpdate = new ArrayList<SimpleUserInfoBean>();
			// Each element costs one separate existence query before the transaction opens. Users
			// without a row are dropped here and are never inserted by this method.
			for (int i = 0; i < simpleUserList.size(); i++) {

				if (true == isCheckUserInfoExist(c, simpleUserList.get(i).getUserId())) {
					simpleUserListUpdate.add(simpleUserList.get(i));
				}
			}
			// The database and statement are opened only when at least one listed user already has
			// a row.
			if (simpleUserListUpdate != null && simpleUserListUpdate.size() > 0) {
				try {
					db = SqlHelper.db_create(c).getWritableDatabase();
					// Writes only the display fields that SimpleUserInfoBean carries; every other
					// column of the row keeps its stored value.
					String sqlUpdate = "update user_info set user_name = ?, pic_for_user_avatar = ?, user_identification = ?, user_level = ?, level_big_icon = ?, level_small_icon = ? where user_id = ?";
					statementUpdate = db.compileStatement(sqlUpdate);
					// One transaction around the loop makes the batch all-or-nothing:
					// setTransactionSuccessful is reached only if every row binds and runs.
					db.beginTransaction();
					for (SimpleUserInfoBean simpInfoBean : simpleUserListUpdate) {
						// bindString rejects a null argument with IllegalArgumentException. A bean
						// with any null field here therefore jumps to the catch, and the
						// transaction ends without success, rolling back the whole batch.
						statementUpdate.bindString(1, simpInfoBean.getNickName());
						statementUpdate.bindString(2, simpInfoBean.getHeadUrl());
						statementUpdate.bindString(3, simpInfoBean.getUserIdentification());
						// The integer level is bound as its decimal text, so level 5 is written as
						// "5".
						statementUpdate.bindString(4, String.valueOf(simpInfoBean.getUserLevel()));
						statementUpdate.bindString(5, simpInfoBean.getLevelBigIcon());
						statementUpdate.bindString(6, simpInfoBean.getLevelSmallIcon());
						statementUpdate.bindString(7, simpInfoBean.getUserId());
						// The compiled statement is reused for each bean; the new binds replace
						// those of the previous row before each execution.
						statementUpdate.executeInsert();
					}

					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						// endTransaction commits only if setTransactionSuccessful ran and
						// otherwise rolls back; it runs before the statement is closed.
						db.endTransaction();
					}
					if (statementUpdate != null) {
						statementUpdate.close();
					}
				}
			}
		}
	}

	public synchronized static void saveUserInfoList(Context c, List<UserInfoBean> userInfoList) {
		// A null list or a null context does nothing.
		if (userInfoList != null && c != null) {
			List<UserInfoBean> userInfoListInsert = new ArrayList<UserInfoBean>();
			List<UserInfoBean> userInfoListsUpdate = new ArrayList<UserInfoBean>();
			SQLiteDatabase db = null;
			SQLiteStatement statementInsert = null;
			SQLiteStatement statementUpdate = null;
			try {
				db = SqlHelper.db_create(c).getWritableDatabase();
				// Lists forty columns with forty placeholders. The bind indexes below follow this
				// column order, so adding or moving a column means renumbering every later bind.
				String sqlInsert = "insert into user_info (user_id, user_name, user_sign, user_sex, pic_for_user_avatar, pic_for_user_avatar_big, weme_id, address_province, address_city, phoneNumber, userCenterBg, user_identification, user_Gold, user_Work, user_Power, bind_mobile_type, bind_sina_type, bind_qq_type, okTaskNumber, raidersNumber, topicNumber, qaNumber, collectNumber, total_task, manito_reason, attention_number, fans_number, new_fans_number, is_report, user_level, exp, total_exp, level_exp, game_info_json, medal_info_json, group_info_json, sign_status, level_big_icon, level_small_icon, h5_url_info)  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				// Sets 25 columns and takes the user id a second time as placeholder 26 for the
				// where clause. The counters, level, experience, the three JSON blobs, sign_status
				// and h5_url_info are not in this list, so existing rows keep their stored values
				// for them.
				String sqlUpdate = "update user_info set user_id = ?, user_name = ?, user_sign = ?,  user_sex = ?, pic_for_user_avatar = ?, pic_for_user_avatar_big= ?, weme_id = ?, address_province = ?, address_city = ?, phoneNumber = ?, userCenterBg = ?, user_identification = ?, user_Gold = ?, user_Work = ?, user_Power = ?, bind_mobile_type = ?, bind_sina_type = ?, bind_qq_type = ?, manito_reason = ?, attention_number = ?, fans_number = ?,new_fans_number = ?, is_report = ?, level_big_icon = ?, level_small_icon = ? where user_id = ?";

				// Splits the input by whether a row already exists, with one query per element.
				// The split is fixed before any write, so every check sees the table as it was
				// before the batch. A new id listed twice lands in the insert list twice.
				for (int i = 0; i < userInfoList.size(); i++) {

					if (false == isCheckUserInfoExist(c, userInfoList.get(i).getUserId())) {
						userInfoListInsert.add(userInfoList.get(i));
					} else {
						userInfoListsUpdate.add(userInfoList.get(i));
					}
				}
				// Both statements are compiled even when one of the two lists is empty.
				statementInsert = db.compileStatement(sqlInsert);
				statementUpdate = db.compileStatement(sqlUpdate);
				// The existence checks above ran outside the transaction; inserts and then updates
				// run inside it.
				db.beginTransaction();
				for (UserInfoBean userInfoBean : userInfoListInsert) {
					// A null field is bound as SQL NULL; any other failure sends control to the
					// catch, and the whole batch, inserts and updates alike, is rolled back.
					DatabaseUtils.bindObjectToProgram(statementInsert, 1, userInfoBean.getUserId());
					DatabaseUtils.bindObjectToProgram(statementInsert, 2, userInfoBean.getNickname());
					DatabaseUtils.bindObjectToProgram(statementInsert, 3, userInfoBean.getSignature());
					DatabaseUtils.bindObjectToProgram(statementInsert, 4, userInfoBean.getGender());
					DatabaseUtils.bindObjectToProgram(statementInsert, 5, userInfoBean.getHeadSmallUrl());
					DatabaseUtils.bindObjectToProgram(statementInsert, 6, userInfoBean.getHeadBigUrl());
					DatabaseUtils.bindObjectToProgram(statementInsert, 7, userInfoBean.getWemeId());
					DatabaseUtils.bindObjectToProgram(statementInsert, 8, userInfoBean.getProvince());
					DatabaseUtils.bindObjectToProgram(statementInsert, 9, userInfoBean.getCity());
					DatabaseUtils.bindObjectToProgram(statementInsert, 10, userInfoBean.getPhoneNumber());
					DatabaseUtils.bindObjectToProgram(statementInsert, 11, userInfoBean.getUserCenterBackground());
					DatabaseUtils.bindObjectToProgram(statementInsert, 12, userInfoBean.getUserIdentification());
					DatabaseUtils.bindObjectToProgram(statementInsert, 13, userInfoBean.getUserGold());
					// Concatenation with the empty string binds the work value in its text form.
					statementInsert.bindString(14, "" + userInfoBean.getUserWork());
					DatabaseUtils.bindObjectToProgram(statementInsert, 15, userInfoBean.getUserPower());
					// The bind flags and the later counts go through String.valueOf, so they are
					// written as decimal text; a flag of 1 is stored as "1".
					statementInsert.bindString(16, String.valueOf(userInfoBean.getBindMobileType()));
					statementInsert.bindString(17, String.valueOf(userInfoBean.getBindSinaType()));
					statementInsert.bindString(18, String.valueOf(userInfoBean.getBindQqType()));
					DatabaseUtils.bindObjectToProgram(statementInsert, 19, userInfoBean.getOkTaskNumber());
					DatabaseUtils.bindObjectToProgram(statementInsert, 20, userInfoBean.getRaidersNumber());
					DatabaseUtils.bindObjectToProgram(statementInsert, 21, userInfoBean.getTopicNumber());
					DatabaseUtils.bindObjectToProgram(statementInsert, 22, userInfoBean.getQaNumber());
					DatabaseUtils.bindObjectToProgram(statementInsert, 23, userInfoBean.getCollectNumber());
					DatabaseUtils.bindObjectToProgram(statementInsert, 24, userInfoBean.getTotalTask());
					DatabaseUtils.bindObjectToProgram(statementInsert, 25, userInfoBean.getManitoReason());
					statementInsert.bindString(26, String.valueOf(userInfoBean.getAttentionNumber()));
					statementInsert.bindString(27, String.valueOf(userInfoBean.getFansNumber()));
					statementInsert.bindString(28, String.valueOf(userInfoBean.getNewFansNumber()));
					statementInsert.bindString(29, String.valueOf(userInfoBean.getIsReport()));
					statementInsert.bindString(30, String.valueOf(userInfoBean.getUserLevel()));
					statementInsert.bindString(31, String.valueOf(userInfoBean.getExp()));
					statementInsert.bindString(32, String.valueOf(userInfoBean.getTotalExp()));
					statementInsert.bindString(33, String.valueOf(userInfoBean.getLevelExp()));
					DatabaseUtils.bindObjectToProgram(statementInsert, 34, userInfoBean.getGameInfoJson());
					DatabaseUtils.bindObjectToProgram(statementInsert, 35, userInfoBean.getMedalInfoJson());
					DatabaseUtils.bindObjectToProgram(statementInsert, 36, userInfoBean.getGroupInfoJson());
					statementInsert.bindString(37, String.valueOf(userInfoBean.getSignStatus()));
					DatabaseUtils.bindObjectToProgram(statementInsert, 38, userInfoBean.getLevelBigIcon());
					DatabaseUtils.bindObjectToProgram(statementInsert, 39, userInfoBean.getLevelSmallIcon());
					DatabaseUtils.bindObjectToProgram(statementInsert, 40, userInfoBean.getH5Content());
					statementInsert.executeInsert();
				}

				for (UserInfoBean userInfoBean : userInfoListsUpdate) {

					// Uses the same bean getters as the insert, but the positions differ from 19
					// onward because the update leaves out the counter columns.
					DatabaseUtils.bindObjectToProgram(statementUpdate, 1, userInfoBean.getUserId());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 2, userInfoBean.getNickname());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 3, userInfoBean.getSignature());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 4, userInfoBean.getGender());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 5, userInfoBean.getHeadSmallUrl());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 6, userInfoBean.getHeadBigUrl());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 7, userInfoBean.getWemeId());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 8, userInfoBean.getProvince());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 9, userInfoBean.getCity());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 10, userInfoBean.getPhoneNumber());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 11, userInfoBean.getUserCenterBackground());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 12, userInfoBean.getUserIdentification());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 13, userInfoBean.getUserGold());
					statementUpdate.bindString(14, "" + userInfoBean.getUserWork());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 15, userInfoBean.getUserPower());
					statementUpdate.bindString(16, String.valueOf(userInfoBean.getBindMobileType()));
					statementUpdate.bindString(17, String.valueOf(userInfoBean.getBindSinaType()));
					statementUpdate.bindString(18, String.valueOf(userInfoBean.getBindQqType()));
					DatabaseUtils.bindObjectToProgram(statementUpdate, 19, userInfoBean.getManitoReason());
					statementUpdate.bindString(20, String.valueOf(userInfoBean.getAttentionNumber()));
					statementUpdate.bindString(21, String.valueOf(userInfoBean.getFansNumber()));
					statementUpdate.bindString(22, String.valueOf(userInfoBean.getNewFansNumber()));
					statementUpdate.bindString(23, String.valueOf(userInfoBean.getIsReport()));
					DatabaseUtils.bindObjectToProgram(statementUpdate, 24, userInfoBean.getLevelBigIcon());
					DatabaseUtils.bindObjectToProgram(statementUpdate, 25, userInfoBean.getLevelSmallIcon());
					// The user id is bound again for the where clause, so the row is matched on
					// the id it already has.
					DatabaseUtils.bindObjectToProgram(statementUpdate, 26, userInfoBean.getUserId());
					statementUpdate.executeInsert();
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				// Any failure is only logged; the caller is not told that the batch was rolled
				// back and nothing was saved.
				e.printStackTrace();
			} finally {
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
	}

	// save user
	private synchronized static void addUserInfo(Context c, UserInfoBean userInfo) {
		// Nothing is thrown to the caller: a failed parse or insert is logged, and no row is
		// added.
		try {
			ContentValues values = new ContentValues();
			// The id is parsed to an integer before it is stored. A non-numeric id such as "abc"
			// throws NumberFormatException and skips the insert, and "0042" is stored as 42.
			values.put("user_id", Integer.parseInt(userInfo.getUserId()));
			values.put("phoneNumber", userInfo.getPhoneNumber());
			values.put("user_name", userInfo.getNickname());
			values.put("user_sign", userInfo.getSignature());
			values.put("user_sex", userInfo.getGender());
			values.put("pic_for_user_avatar", userInfo.getHeadSmallUrl());
			values.put("pic_for_user_avatar_big", userInfo.getHeadBigUrl());
			values.put("weme_id", userInfo.getWemeId());
			values.put("userCenterBg", userInfo.getUserCenterBackground());
			values.put("address_province", userInfo.getProvince());
			values.put("address_city", userInfo.getCity());
			values.put("bind_mobile_type", userInfo.getBindMobileType());
			values.put("bind_sina_type", userInfo.getBindSinaType());
			values.put("bind_qq_type", userInfo.getBindQqType());
			values.put("user_identification", userInfo.getUserIdentification());
			values.put("user_Gold", userInfo.getUserGold());
			values.put("user_Work", userInfo.getUserWork());

			values.put("total_task", userInfo.getTotalTask());
			values.put("user_Power", userInfo.getUserPower());
			values.put("okTaskNumber", userInfo.getOkTaskNumber());
			values.put("raidersNumber", userInfo.getRaidersNumber());
			values.put("topicNumber", userInfo.getTopicNumber());
			values.put("qaNumber", userInfo.getQaNumber());
			values.put("collectNumber", userInfo.getCollectNumber());
			values.put("manito_reason", userInfo.getManitoReason());
			values.put("attention_number", userInfo.getAttentionNumber());
			values.put("fans_number", userInfo.getFansNumber());
			values.put("new_fans_number", userInfo.getNewFansNumber());
			values.put("is_report", userInfo.getIsReport());
			values.put("user_level", userInfo.getUserLevel());
			values.put("exp", userInfo.getExp());
			values.put("total_exp", userInfo.getTotalExp());
			values.put("level_exp", userInfo.getLevelExp());
			values.put("game_info_json", userInfo.getGameInfoJson());
			values.put("medal_info_json", userInfo.getMedalInfoJson());
			values.put("group_info_json", userInfo.getGroupInfoJson());
			values.put("sign_status", userInfo.getSignStatus());
			values.put("level_big_icon", userInfo.getLevelBigIcon());
			values.put("level_small_icon", userInfo.getLevelSmallIcon());
			values.put("h5_url_info", userInfo.getH5Content());

			// SQLiteDatabase.insert reports a failed insert by returning -1; that result is not
			// checked here.
			SqlHelper.db_create(c).getWritableDatabase().insert("user_info", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --更新user
	private synchronized static void updateUserInfo(Context c, UserInfoBean userInfo, boolean isUpdata) {
		// A null bean does nothing.
		if (userInfo != null) {
			try {
				ContentValues values = new ContentValues();
				// The id column is rewritten with the parsed integer, while the where clause below
				// matches on the raw string. total_task, user_Power and the okTaskNumber through
				// collectNumber counters are not put here, so an update keeps their old stored
				// values.
				values.put("user_id", Integer.parseInt(userInfo.getUserId()));
				values.put("phoneNumber", userInfo.getPhoneNumber());
				values.put("user_name", userInfo.getNickname());
				values.put("user_sign", userInfo.getSignature());
				values.put("user_sex", userInfo.getGender());
				values.put("pic_for_user_avatar", userInfo.getHeadSmallUrl());
				values.put("pic_for_user_avatar_big", userInfo.getHeadBigUrl());
				values.put("weme_id", userInfo.getWemeId());
				values.put("userCenterBg", userInfo.getUserCenterBackground());
				values.put("address_province", userInfo.getProvince());
				values.put("address_city", userInfo.getCity());
				values.put("bind_mobile_type", userInfo.getBindMobileType());
				values.put("bind_sina_type", userInfo.getBindSinaType());
				values.put("bind_qq_type", userInfo.getBindQqType());
				values.put("user_Gold", userInfo.getUserGold());
				values.put("user_identification", userInfo.getUserIdentification());
				values.put("user_Work", userInfo.getUserWork());
				values.put("manito_reason", userInfo.getManitoReason());
				values.put("attention_number", userInfo.getAttentionNumber());
				values.put("fans_number", userInfo.getFansNumber());
				values.put("new_fans_number", userInfo.getNewFansNumber());
				values.put("is_report", userInfo.getIsReport());
				values.put("user_level", userInfo.getUserLevel());
				values.put("exp", userInfo.getExp());
				values.put("total_exp", userInfo.getTotalExp());
				values.put("level_exp", userInfo.getLevelExp());
				values.put("game_info_json", userInfo.getGameInfoJson());
				values.put("medal_info_json", userInfo.getMedalInfoJson());
				values.put("group_info_json", userInfo.getGroupInfoJson());
				values.put("sign_status", userInfo.getSignStatus());
				values.put("level_big_icon", userInfo.getLevelBigIcon());
				values.put("level_small_icon", userInfo.getLevelSmallIcon());
				values.put("h5_url_info", userInfo.getH5Content());
				// A missing row means zero rows are updated; this path never inserts.
				SqlHelper.db_create(c).getWritableDatabase().update("user_info", values, "user_id=?", new String[] { userInfo.getUserId() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新绑定手机
	 * 
	 * @param context
	 * @param id
	 * @param phoneNumber
	 */
	public synchronized static void updateUserPhone(Context context, String id, String phoneNumber) {

		// Both the id and the number must be non-empty, so this method cannot clear a stored
		// number. A missing row just means zero rows are updated.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(phoneNumber)) {
			try {
				ContentValues values = new ContentValues();
				values.put("phoneNumber", phoneNumber);
				SqlHelper.db_create(context).getWritableDatabase().update("user_info", values, "user_id=?", new String[] { id });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public synchronized static void updateGold(Context con, String user_id, String user_Gold, String user_Work) {

		try {
			// 先检查本地是否存在
			if (isCheckUserInfoExist(con, user_id)) {
				String sql = "update user_info set user_Gold=?,user_Work=?  where user_id=?";
				// The values are bound exactly as passed, so gold and work are stored as the given
				// strings.
				SqlHelper.db_create(con).getWritableDatabase().execSQL(sql, new Object[] { user_Gold, user_Work, user_id });
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	// 通过id删除 表user_info中的数据
	public synchronized static void deleteUserInfo(Context con, String id) {
		// Runs without a try block, so database errors reach the caller, unlike most methods in
		// this class.
		String sql = "delete from user_info where user_id=?";
		SqlHelper.db_create(con).getWritableDatabase().execSQL(sql, new Object[] { id });
	}

	// 通过id查看user_info表中是否有该id
	public synchronized static boolean isCheckUserInfoExist(Context mContext, String userid) {
		boolean isExist = false;
		// Selects the id column, not user_id, and decides presence from that value.
		String sql = "select id from user_info where user_id=?";
		String id_str = null;
		Cursor cursor = null;
		try {
			// Only the first matching row is read. Errors are logged and leave the result false.
			cursor = SqlHelper.db_create(mContext).getReadableDatabase().rawQuery(sql, new String[] { userid });
			if (cursor != null && cursor.moveToFirst()) {
				id_str = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		int id = 0;
		// The id text must parse as a positive integer: "12" gives true, while "0" or a missing
		// row give false. Text that does not parse is logged and also gives false.
		if (id_str != null && id_str.length() > 0) {
			try {
				id = Integer.valueOf(id_str);
				if (id > 0) {
					isExist = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isExist;
	}

	public synchronized static UserInfoBean getUserInfo(Context c, String userId) {
		UserInfoBean userInfo = null;
		// Returns null when the context is null, the id is empty, or no row matches. Only the
		// first matching row is mapped.
		if (c != null) {
			if (!TextUtils.isEmpty(userId)) {
				String sql = "select * from user_info where user_id=? ";
				String[] args = new String[] { userId };

				// Reaches the helper through the application context. There is no catch here, so
				// query or mapping errors reach the caller, while finally still closes the cursor.
				Cursor mResultSet = SqlHelper.db_create(c.getApplicationContext()).getReadableDatabase().rawQuery(sql, args);
				try {
					if (mResultSet != null) {
						if (mResultSet.moveToFirst()) {
							userInfo = new UserInfoBean();
							// user_id is read as an integer and turned back into text, so a stored
							// 42 comes back as "42".
							userInfo.setUserId(String.valueOf(mResultSet.getInt(mResultSet.getColumnIndex("user_id"))));
							userInfo.setPhoneNumber(mResultSet.getString(mResultSet.getColumnIndex("phoneNumber")));
							userInfo.setNickname(mResultSet.getString(mResultSet.getColumnIndex("user_name")));
							userInfo.setSignature(mResultSet.getString(mResultSet.getColumnIndex("user_sign")));
							userInfo.setGender(mResultSet.getString(mResultSet.getColumnIndex("user_sex")));
							userInfo.setHeadSmallUrl(mResultSet.getString(mResultSet.getColumnIndex("pic_for_user_avatar")));
							userInfo.setHeadBigUrl(mResultSet.getString(mResultSet.getColumnIndex("pic_for_user_avatar_big")));
							userInfo.setProvince(mResultSet.getString(mResultSet.getColumnIndex("address_province")));
							userInfo.setCity(mResultSet.getString(mResultSet.getColumnIndex("address_city")));
							userInfo.setBindMobileType(mResultSet.getInt(mResultSet.getColumnIndex("bind_mobile_type")));
							userInfo.setBindSinaType(mResultSet.getInt(mResultSet.getColumnIndex("bind_sina_type")));
							userInfo.setBindQqType(mResultSet.getInt(mResultSet.getColumnIndex("bind_qq_type")));
							userInfo.setUserCenterBackground(mResultSet.getString(mResultSet.getColumnIndex("userCenterBg")));
							userInfo.setUserIdentification(mResultSet.getString(mResultSet.getColumnIndex("user_identification")));
							userInfo.setUserGold(mResultSet.getString(mResultSet.getColumnIndex("user_Gold")));
							userInfo.setUserWork(mResultSet.getInt(mResultSet.getColumnIndex("user_Work")));

							userInfo.setTotalTask(mResultSet.getString(mResultSet.getColumnIndex("total_task")));
							userInfo.setUserPower(mResultSet.getString(mResultSet.getColumnIndex("user_Power")));
							userInfo.setOkTaskNumber(mResultSet.getString(mResultSet.getColumnIndex("okTaskNumber")));
							userInfo.setRaidersNumber(mResultSet.getString(mResultSet.getColumnIndex("raidersNumber")));

							userInfo.setTopicNumber(mResultSet.getString(mResultSet.getColumnIndex("topicNumber")));
							userInfo.setQaNumber(mResultSet.getString(mResultSet.getColumnIndex("qaNumber")));
							userInfo.setCollectNumber(mResultSet.getString(mResultSet.getColumnIndex("collectNumber")));
							userInfo.setManitoReason(mResultSet.getString(mResultSet.getColumnIndex("manito_reason")));
							userInfo.setAttentionNumber(mResultSet.getInt(mResultSet.getColumnIndex("attention_number")));
							userInfo.setFansNumber(mResultSet.getInt(mResultSet.getColumnIndex("fans_number")));
							userInfo.setNewFansNumber(mResultSet.getInt(mResultSet.getColumnIndex("new_fans_number")));

							userInfo.setIsReport(mResultSet.getInt(mResultSet.getColumnIndex("is_report")));
							userInfo.setUserLevel(mResultSet.getInt(mResultSet.getColumnIndex("user_level")));
							userInfo.setTotalExp(mResultSet.getInt(mResultSet.getColumnIndex("total_exp")));
							userInfo.setExp(mResultSet.getInt(mResultSet.getColumnIndex("exp")));
							userInfo.setLevelExp(mResultSet.getInt(mResultSet.getColumnIndex("level_exp")));
							userInfo.setGameInfoJson(mResultSet.getString(mResultSet.getColumnIndex("game_info_json")));
							userInfo.setMedalInfoJson(mResultSet.getString(mResultSet.getColumnIndex("medal_info_json")));
							userInfo.setGroupInfoJson(mResultSet.getString(mResultSet.getColumnIndex("group_info_json")));
							userInfo.setSignStatus(mResultSet.getInt(mResultSet.getColumnIndex("sign_status")));

							userInfo.setLevelBigIcon(mResultSet.getString(mResultSet.getColumnIndex("level_big_icon")));
							userInfo.setLevelSmallIcon(mResultSet.getString(mResultSet.getColumnIndex("level_small_icon")));
							userInfo.setH5Content(mResultSet.getString(mResultSet.getColumnIndex("h5_url_info")));
							userInfo.setAnswererStatsJson(mResultSet.getString(mResultSet.getColumnIndex("answer_stats_json")));
						}
					}
				} finally {
					if (mResultSet != null) {
						mResultSet.close();
					}
				}
			}
		}
		return userInfo;
	}

	public synchronized static List<UserInfoBean> getSearchUserInfo(Context c, String mkeywords) {
		// Returns null for a null context or an empty keyword, and an empty list when nothing
		// matches, so callers must handle both cases.
		List<UserInfoBean> listUserInfoBeans = new ArrayList<UserInfoBean>();
		if (c != null) {
			if (!TextUtils.isEmpty(mkeywords)) {
				String sql = "select * from user_info where user_name like ?";
				// Wraps the keyword in % wildcards for a substring match, so "ab" matches "cabin".
				// Any % or _ inside the keyword also acts as a wildcard.
				String[] args = new String[] { "%" + mkeywords + "%" };
				Cursor mResultSet = SqlHelper.db_create(c).getReadableDatabase().rawQuery(sql, args);
				try {
					if (mResultSet != null) {
						// getCount guards the do-while, which would otherwise try to read a row
						// from an empty cursor.
						if (mResultSet.getCount() > 0) {
							mResultSet.moveToFirst();

							do {
								UserInfoBean userInfo = new UserInfoBean();
								userInfo.setUserId(String.valueOf(mResultSet.getInt(mResultSet.getColumnIndex("user_id"))));
								userInfo.setPhoneNumber(mResultSet.getString(mResultSet.getColumnIndex("phoneNumber")));
								userInfo.setNickname(mResultSet.getString(mResultSet.getColumnIndex("user_name")));
								userInfo.setSignature(mResultSet.getString(mResultSet.getColumnIndex("user_sign")));
								userInfo.setGender(mResultSet.getString(mResultSet.getColumnIndex("user_sex")));
								userInfo.setHeadSmallUrl(mResultSet.getString(mResultSet.getColumnIndex("pic_for_user_avatar")));
								userInfo.setHeadBigUrl(mResultSet.getString(mResultSet.getColumnIndex("pic_for_user_avatar_big")));
								userInfo.setProvince(mResultSet.getString(mResultSet.getColumnIndex("address_province")));
								userInfo.setCity(mResultSet.getString(mResultSet.getColumnIndex("address_city")));
								userInfo.setBindMobileType(mResultSet.getInt(mResultSet.getColumnIndex("bind_mobile_type")));
								userInfo.setBindSinaType(mResultSet.getInt(mResultSet.getColumnIndex("bind_sina_type")));

								userInfo.setBindQqType(mResultSet.getInt(mResultSet.getColumnIndex("bind_qq_type")));
								userInfo.setUserCenterBackground(mResultSet.getString(mResultSet.getColumnIndex("userCenterBg")));
								userInfo.setUserIdentification(mResultSet.getString(mResultSet.getColumnIndex("user_identification")));
								// Only display fields are mapped; the other bean fields keep
								// whatever a fresh UserInfoBean holds.
								userInfo.setUserLevel(mResultSet.getInt(mResultSet.getColumnIndex("user_level")));
								userInfo.setLevelBigIcon(mResultSet.getString(mResultSet.getColumnIndex("level_big_icon")));
								userInfo.setLevelSmallIcon(mResultSet.getString(mResultSet.getColumnIndex("level_small_icon")));
								listUserInfoBeans.add(userInfo);
							} while (mResultSet.moveToNext());
						}
					}
				} finally {
					if (mResultSet != null) {
						mResultSet.close();
					}
				}
			} else {
				listUserInfoBeans = null;
			}
		} else {
			listUserInfoBeans = null;
		}

		return listUserInfoBeans;
	}

}
