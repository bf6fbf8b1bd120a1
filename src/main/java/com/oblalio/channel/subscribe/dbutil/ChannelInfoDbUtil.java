/*
 * Stores and reads channel records in the local SQLite table channelInfo, joined with
 * channelRelation to get each user's subscription state (statue) and unread count. Writes are an
 * insert-or-update keyed by channelId, single-row or bulk deletes, and partial column updates.
 * Reads rebuild ChannelBean objects column by column from cursors. Most methods are static
 * synchronized and share the class lock; isChannelExist, answerStarted and isOpenQaStatus do not
 * take it. Several writes print and swallow exceptions, while the list and detail queries call
 * rawQuery before their try, so a failing query reaches the caller.
 */
package com.oblalio.channel.subscribe.dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own: each call takes a Context and gets its database through
 * SqlHelper.db_create.
 */
public class ChannelInfoDbUtil {

	/**
	 * Upsert keyed by channelId. It checks with isChannelExist, then calls UpdateChannelInfo or
	 * addChannelInfo. The check and the write both run under the class lock, so two synchronized
	 * callers cannot both insert the same id. A stored id that isChannelExist does not treat as
	 * present goes down the insert branch.
	 */
	public synchronized static void saveChannelInfo(Context context, ChannelBean bean) {
		if (context != null && bean != null) {
			if (isChannelExist(context, bean.getChannelId())) {
				UpdateChannelInfo(context, bean);
			} else {
				addChannelInfo(context, bean);
			}
		}
	}

	/**
	 * Returns quietly when the bean or its ContentValues is null. Insert errors are printed, not
	 * thrown, so the caller cannot tell whether a row was written.
	 */
	public synchronized static void addChannelInfo(Context context, ChannelBean bean) {
		if (bean == null) {
			return;
		}

		try {
			ContentValues cv = ChannelBean.getContentValues(bean);
			if (cv == null) {
				return;
			}
			SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
			db.insert("channelInfo", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites the row whose channelId equals the bean's id with every value from
	 * ChannelBean.getContentValues. When no row matches, nothing is written and nothing is
	 * inserted; saveChannelInfo handles that case.
	 */
	public synchronized static void UpdateChannelInfo(Context context, ChannelBean bean) {
		if (bean == null) {
			return;
		}
		try {
			ContentValues cv = ChannelBean.getContentValues(bean);
			if (cv == null) {
				return;
			}
			SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();

			db.update("channelInfo", cv, "channelId = ?", new String[] { bean.getChannelId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the one row for this channelId, using a bound parameter. Does nothing for a null
	 * context or an empty id. Errors are printed and dropped.
	 */
	public synchronized static void deleteChanneInfo(Context con, String channel_Id) {
		if (con != null && !TextUtils.isEmpty(channel_Id)) {
			try {
				SQLiteDatabase db = SqlHelper.db_create(con).getWritableDatabase();
				db.delete("channelInfo", "channelId = ?", new String[] { channel_Id });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empties the whole channelInfo table through SqlHelper.db_exec. channelRelation rows are left
	 * as they are.
	 */
	public synchronized static void deleteChanneInfo(Context con) {
		if (con != null) {
			String sql = "delete from channelInfo";
			SqlHelper.db_exec(con, sql);
		}
	}

	/**
	 * Keeps only the channels listed in str and deletes every other row. str is pasted as written
	 * inside "not in (...)", so it must already be a comma-separated SQL list. For example, "3,7"
	 * deletes every row whose channelId is neither 3 nor 7. An empty str returns early and deletes
	 * nothing.
	 */
	public synchronized static void deleteNoChannelInfo(Context con, String str) {
		if (con != null && !TextUtils.isEmpty(str)) {
			String sql = "delete from channelInfo  where channelId not in (" + str + ")";
			SqlHelper.db_exec(con, sql);
		}
	}

	/**
	 * 删除频道列表
	 * 
	 * @param con
	 * @param channelId
	 *            服务器返回的正确的频道ID列表
	 * @param isDeleteAll
	 *            是否全部删除
	 */
	public synchronized static void deleteChanneInfo(Context con, String channelId, boolean isDeleteAll) {
		String sql = "";

		// When isDeleteAll is false, channelId is the comma-separated list of ids to keep, pasted
		// into the SQL. An empty list returns early, so an empty server reply never clears the
		// table. When isDeleteAll is true, channelId is ignored and every row is removed.
		if (!isDeleteAll) {
			if (TextUtils.isEmpty(channelId)) {
				return;
			}
			sql = "delete from channelInfo where channelId not in(" + channelId + ")";
		} else {
			sql = "delete from channelInfo";
		}

		if (!TextUtils.isEmpty(sql)) {
			SqlHelper.db_exec(con, sql);
		}
	}

	/**
	 * Reads back the stored channelId and reports true only when it parses as an integer greater
	 * than zero. For example, "12" gives true. "0" gives false, and "abc" also gives false because
	 * the NumberFormatException is caught. A null channelId is bound as the text "null" through
	 * String.valueOf.
	 */
	public static boolean isChannelExist(Context con, String channelId) {

		boolean isOK = false;
		if (con != null) {
			String str = null;
			Cursor cursor = null;
			try {
				SQLiteDatabase db = SqlHelper.db_create(con).getReadableDatabase();
				cursor = db.rawQuery("select channelId from channelInfo where channelId=?", new String[] { String.valueOf(channelId) });
				// Only the first matching row is read. Any query error leaves str null, so the
				// method returns false.
				if (cursor != null && cursor.moveToFirst()) {
					str = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// This parse decides the result, so a present row with a non-numeric id still counts
			// as absent.
			if (str != null && str.length() > 0) {
				try {
					int groupNumber = Integer.valueOf(str);
					isOK = groupNumber > 0 ? true : false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isOK;
	}

	/**
	 * 获取我的频道的数量
	 * 
	 * @param con
	 * @return
	 */
	public synchronized static int getChannelCount(Context con) {
		int channelCount = 0;
		// Counts joined rows whose statue is 1. There is no userId filter, so relations of every
		// user stored locally are counted.
		String sql = "select count(*) from channelInfo as a,channelRelation as b  where a.channelId=b.channelId and statue=1";
		String count_str = SqlHelper.db_get_value(con, sql);
		// An empty result from db_get_value yields 0. Any other text is passed to
		// Integer.parseInt.
		if (!TextUtils.isEmpty(count_str)) {
			channelCount = Integer.parseInt(count_str);
		}
		return channelCount;
	}

	/**
	 * 获取频道的列表
	 * 
	 * @param con
	 * @param userId
	 * @return
	 */
	public synchronized static List<ChannelBean> getListChannelInfo(Context con, String userId) {
		// Shortcut for the user's subscribed channels: type 1 with page 0. The page is ignored for
		// that type.
		return getListChannelInfo(con, userId, 1, 0);
	}

	/**
	 * 获取频道的列表
	 * 
	 * @param con
	 * @param userId
	 * @param type
	 *            1 我的频道 ，2频道库
	 * @return
	 */
	public synchronized static List<ChannelBean> getListChannelInfo(Context con, String userId, int type, int page) {
		List<ChannelBean> list_bean = new ArrayList<ChannelBean>();
		Cursor rs = null;
		String sql = "";
		// Type 1 returns the user's subscribed channels (statue 1), oldest addDate first. Type 2
		// returns channels the user has not subscribed to. Any other type returns the subscribed
		// channels, newest channelDate first.
		switch (type) {
		case 1:
			sql = "select a.*,b.statue,b.unReadNumbers from channelInfo as a,channelRelation as b  where a.channelId=b.channelId and b.statue=1  and b.userId=?" + " order by  b.addDate asc";
			break;
		case 2:
			// 24 channels per page
			int limit = page * 24;
			sql = "select a.* from channelInfo as a where a.channelId not in (select b.channelId from channelRelation as b where  b.userId=?" + " and b.statue = 1) limit " + limit;
			break;
		default:
			sql = "select a.*,b.statue,b.unReadNumbers from channelInfo as a,channelRelation as b  where a.channelId=b.channelId and b.statue=1  and b.userId=?" + " order by  a.channelDate desc";
			break;
		}

		SQLiteDatabase db = SqlHelper.db_create(con).getReadableDatabase();
		// Every query has exactly one placeholder, bound to userId. A null userId becomes the text
		// "null" and matches no real user.
		rs = db.rawQuery(sql, new String[] { String.valueOf(userId) });
		try {
			// An exception partway through the loop is printed, and the rows added so far are
			// still returned.
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				do {
					ChannelBean bean = new ChannelBean();
					bean.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
					bean.setChannelHeadUrl(rs.getString(rs.getColumnIndex("channelHeadUrl")));
					bean.setChannelName(rs.getString(rs.getColumnIndex("channelName")));
					bean.setChannelDescribe(rs.getString(rs.getColumnIndex("channelDescribe")));
					bean.setChannelBgUrl(rs.getString(rs.getColumnIndex("bgUrl")));
					bean.setTopicNumbers(rs.getInt(rs.getColumnIndex("topicNumbers")));
					bean.setPeopleNumbers(rs.getInt(rs.getColumnIndex("peopleNumbers")));
					bean.setChannelServerId(rs.getString(rs.getColumnIndex("channelServerId")));
					bean.setChannelTypeName(rs.getString(rs.getColumnIndex("channelTypeName")));
					bean.setChannelTypeId(rs.getString(rs.getColumnIndex("channelTypeId")));
					bean.setShareIconUrl(rs.getString(rs.getColumnIndex("shareIconUrl")));
					bean.setChannelStrategyStatus(rs.getString(rs.getColumnIndex("channelStrategyStatus")));
					bean.setChannelVideoIconUrl(rs.getString(rs.getColumnIndex("channelVideoIconUrl")));
					bean.setChannelActivity_Status(rs.getInt(rs.getColumnIndex("channelActivityStatus")));
					bean.setChannelActivity_Url(rs.getString(rs.getColumnIndex("channelActivityUrl")));
					bean.setChannelActivity_Describe_Status(rs.getInt(rs.getColumnIndex("channelActivityDescribeStatus")));
					bean.setChannelActivity_Describe(rs.getString(rs.getColumnIndex("channelActivityDescribe")));
					bean.setChannel_reply_number(rs.getInt(rs.getColumnIndex("channel_reply_number")));
					bean.setStickPostNumber(rs.getInt(rs.getColumnIndex("channel_stick_number")));
					bean.setChannelAskUnsolveNumber(rs.getString(rs.getColumnIndex("channelAskUnsolved")));
					bean.setChannelAdminUsers(rs.getString(rs.getColumnIndex("channelAdminUsers")));
					bean.setDown_Statue(rs.getString(rs.getColumnIndex(("downStatue"))));
					bean.setDown_Url(rs.getString(rs.getColumnIndex("downUrl")));
					bean.setChannelPackageName(rs.getString(rs.getColumnIndex("channel_apk_name")));
					bean.setChannelCategorySortId(rs.getString(rs.getColumnIndex("channel_category_sort_id")));
					bean.setChannelBwStatus(rs.getInt(rs.getColumnIndex("channel_bw_status")));
					bean.setChannelBwH5Url(rs.getString(rs.getColumnIndex("channel_bw_h5_url")));
					bean.setMainTopicUuId(rs.getString(rs.getColumnIndex("main_topic_uuid")));
					int st = rs.getInt(rs.getColumnIndex("strategy_type"));

					bean.setStrategyType(st);
					bean.setChannelQuestionTypeJson(rs.getString(rs.getColumnIndex("qa_type_info")));
					bean.setAnswerStatus(rs.getInt(rs.getColumnIndex("god_open_status")));
					bean.setAnswerBgUrl(rs.getString(rs.getColumnIndex("answerBgUrl")));
					bean.setTabTypesJson(rs.getString(rs.getColumnIndex("tab_types")));
					bean.setFwStatus(rs.getString(rs.getColumnIndex("chanel_fw_status")));
					bean.setGameId(rs.getString(rs.getColumnIndex("gameId")));
					bean.setShowViewMode(rs.getInt(rs.getColumnIndex("showViewMode")));
					// The type 2 query selects only a.*, so statue and unReadNumbers are missing
					// from it. getColumnIndex then returns -1, and both fields keep the bean's
					// defaults.
					int statueIndex = rs.getColumnIndex("statue");
					if (statueIndex >= 0) {
						bean.setStatue(rs.getInt(statueIndex));
						bean.setUnReadNumbers(rs.getInt(rs.getColumnIndex("unReadNumbers")));
					}

					// When the channel has a main topic uuid, the message stored for that channel
					// and topic is loaded and converted into a ChannelMessageDetail for the bean.
					// This runs one extra lookup for each such row, with a new helper each time.
					if (!TextUtils.isEmpty(bean.getMainTopicUuId())) {
						IChannelMsgDBHelper dbHelper = new ChannelMsgDBlHelperImpl();
						ChannelMessageInfo messageInfo = dbHelper.getChannelMessage(con, bean.getChannelId(), bean.getMainTopicUuId());
						ChannelMessageDetail msgDetail = MessageHelper.convertChannelInfoToChannelDetail(con, messageInfo);
						bean.setTopicMsg(msgDetail);
					}

					list_bean.add(bean);
				} while (rs.moveToNext());
			}
		} catch (Exception eStr) {
			eStr.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return list_bean;
	}

	/**
	 * 获取频道的信息
	 * 
	 * @param con
	 * @param channelId
	 * @return
	 */
	public synchronized static ChannelBean getChannelInfo(Context con, String channelId, String userId) {
		// Loads a single channel and, when the user has a relation row, that user's statue and
		// unread count. Returns null when channelId has no channelInfo row.
		Cursor rs = null;
		Cursor rsSeconde = null;
		ChannelBean bean = null;
		String sql = "select *  from channelInfo   where channelId=? ";
		SQLiteDatabase db = SqlHelper.db_create(con).getReadableDatabase();
		rs = db.rawQuery(sql, new String[] { channelId });
		try {
			// Only the first matching row is used. This overload reads more columns than the list
			// query, including channelDate, the group number, and the qa, essential and gift
			// fields.
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				bean = new ChannelBean();
				bean.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
				bean.setChannelHeadUrl(rs.getString(rs.getColumnIndex("channelHeadUrl")));
				bean.setChannelName(rs.getString(rs.getColumnIndex("channelName")));
				bean.setChannelDescribe(rs.getString(rs.getColumnIndex("channelDescribe")));
				bean.setChannelBgUrl(rs.getString(rs.getColumnIndex("bgUrl")));
				bean.setTopicNumbers(rs.getInt(rs.getColumnIndex("topicNumbers")));
				bean.setPeopleNumbers(rs.getInt(rs.getColumnIndex("peopleNumbers")));
				bean.setChannelTypeName(rs.getString(rs.getColumnIndex("channelTypeName")));
				bean.setChannelTypeId(rs.getString(rs.getColumnIndex("channelTypeId")));
				bean.setChannelDate(rs.getString(rs.getColumnIndex("channelDate")));
				bean.setChannelServerId(rs.getString(rs.getColumnIndex("channelServerId")));
				bean.setChannelGroupNumber(rs.getInt(rs.getColumnIndex("channelGroupNumber")));
				bean.setChannelStrategyStatus(rs.getString(rs.getColumnIndex("channelStrategyStatus")));
				bean.setShareIconUrl(rs.getString(rs.getColumnIndex("shareIconUrl")));
				bean.setChannelVideoIconUrl(rs.getString(rs.getColumnIndex("channelVideoIconUrl")));
				bean.setChannelActivity_Status(rs.getInt(rs.getColumnIndex("channelActivityStatus")));
				bean.setChannelActivity_Url(rs.getString(rs.getColumnIndex("channelActivityUrl")));
				bean.setChannelActivity_Describe_Status(rs.getInt(rs.getColumnIndex("channelActivityDescribeStatus")));
				bean.setChannelActivity_Describe(rs.getString(rs.getColumnIndex("channelActivityDescribe")));
				bean.setChannel_reply_number(rs.getInt(rs.getColumnIndex("channel_reply_number")));
				bean.setStickPostNumber(rs.getInt(rs.getColumnIndex("channel_stick_number")));
				bean.setChannelAskUnsolveNumber(rs.getString(rs.getColumnIndex("channelAskUnsolved")));
				bean.setChannelAdminUsers(rs.getString(rs.getColumnIndex("channelAdminUsers")));
				bean.setDown_Statue(rs.getString(rs.getColumnIndex(("downStatue"))));
				bean.setDown_Url(rs.getString(rs.getColumnIndex("downUrl")));
				bean.setChannelPackageName(rs.getString(rs.getColumnIndex("channel_apk_name")));
				bean.setChannelCategorySortId(rs.getString(rs.getColumnIndex("channel_category_sort_id")));
				bean.setChannelBwStatus(rs.getInt(rs.getColumnIndex("channel_bw_status")));
				bean.setChannelBwH5Url(rs.getString(rs.getColumnIndex("channel_bw_h5_url")));
				int st = rs.getInt(rs.getColumnIndex("strategy_type"));

				bean.setStrategyType(st);
				bean.setChannelQaStatus(rs.getInt(rs.getColumnIndex("channel_qa_status")));

				bean.setChannelEssentialStatus(rs.getInt(rs.getColumnIndex("channel_essential_status")));
				bean.setChannelGiftStatus(rs.getInt(rs.getColumnIndex("channel_gift_status")));
				bean.setChannelGifturl(rs.getString(rs.getColumnIndex("channel_gift_url")));
				bean.setMainTopicUuId(rs.getString(rs.getColumnIndex("main_topic_uuid")));
				bean.setChannelQuestionTypeJson(rs.getString(rs.getColumnIndex("qa_type_info")));
				bean.setAnswerStatus(rs.getInt(rs.getColumnIndex("god_open_status")));
				bean.setAnswerBgUrl(rs.getString(rs.getColumnIndex("answerBgUrl")));
				bean.setTabTypesJson(rs.getString(rs.getColumnIndex("tab_types")));
				bean.setGameId(rs.getString(rs.getColumnIndex("gameId")));
				bean.setShowViewMode(rs.getInt(rs.getColumnIndex("showViewMode")));
				bean.setFwStatus(rs.getString(rs.getColumnIndex("chanel_fw_status")));
				// The relation lookup is a second cursor on a freshly fetched readable database.
				// If no relation row exists, statue and unReadNumbers stay at the bean's defaults.
				String sql_str = "select statue,unReadNumbers from channelRelation  where  channelId=? and userId=?";
				rsSeconde = SqlHelper.db_create(con).getReadableDatabase().rawQuery(sql_str, new String[] { String.valueOf(channelId), String.valueOf(userId) });
				if (rsSeconde != null && rsSeconde.getCount() > 0) {
					rsSeconde.moveToFirst();
					bean.setStatue(rsSeconde.getInt(rsSeconde.getColumnIndex("statue")));
					bean.setUnReadNumbers(rsSeconde.getInt(rsSeconde.getColumnIndex("unReadNumbers")));
				}
			}
		} catch (Exception eStr) {
			eStr.printStackTrace();
		} finally {
			// Both cursors are closed in finally, even when mapping a column throws partway
			// through.
			if (rsSeconde != null) {
				rsSeconde.close();
			}

			if (rs != null) {
				rs.close();
			}
		}
		return bean;
	}

	/**
	 * Channel-only variant with no user relation. It does not read the qa, essential, gift, main
	 * topic, gameId or showViewMode columns, so those fields keep the bean's defaults.
	 */
	public synchronized static ChannelBean getChannelInfo(Context con, String channelId) {
		Cursor rs = null;
		ChannelBean bean = null;
		String sql = "select *  from channelInfo   where channelId=?";
		SQLiteDatabase db = SqlHelper.db_create(con).getReadableDatabase();
		rs = db.rawQuery(sql, new String[] { String.valueOf(channelId) });
		try {
			// Returns null when the row is missing. An exception while mapping is printed and
			// returns the partly filled bean.
			if (rs != null && rs.getCount() > 0) {
				rs.moveToFirst();
				bean = new ChannelBean();
				bean.setChannelId(rs.getString(rs.getColumnIndex("channelId")));
				bean.setChannelHeadUrl(rs.getString(rs.getColumnIndex("channelHeadUrl")));
				bean.setChannelName(rs.getString(rs.getColumnIndex("channelName")));
				bean.setChannelDescribe(rs.getString(rs.getColumnIndex("channelDescribe")));
				bean.setChannelBgUrl(rs.getString(rs.getColumnIndex("bgUrl")));
				bean.setTopicNumbers(rs.getInt(rs.getColumnIndex("topicNumbers")));
				bean.setPeopleNumbers(rs.getInt(rs.getColumnIndex("peopleNumbers")));
				bean.setChannelTypeName(rs.getString(rs.getColumnIndex("channelTypeName")));
				bean.setChannelTypeId(rs.getString(rs.getColumnIndex("channelTypeId")));
				bean.setChannelDate(rs.getString(rs.getColumnIndex("channelDate")));
				bean.setChannelServerId(rs.getString(rs.getColumnIndex("channelServerId")));
				bean.setChannelGroupNumber(rs.getInt(rs.getColumnIndex("channelGroupNumber")));
				bean.setChannelStrategyStatus(rs.getString(rs.getColumnIndex("channelStrategyStatus")));
				bean.setShareIconUrl(rs.getString(rs.getColumnIndex("shareIconUrl")));
				bean.setChannelVideoIconUrl(rs.getString(rs.getColumnIndex("channelVideoIconUrl")));
				bean.setChannelActivity_Status(rs.getInt(rs.getColumnIndex("channelActivityStatus")));
				bean.setChannelActivity_Url(rs.getString(rs.getColumnIndex("channelActivityUrl")));
				bean.setChannelActivity_Describe_Status(rs.getInt(rs.getColumnIndex("channelActivityDescribeStatus")));
				bean.setChannelActivity_Describe(rs.getString(rs.getColumnIndex("channelActivityDescribe")));
				bean.setChannel_reply_number(rs.getInt(rs.getColumnIndex("channel_reply_number")));
				bean.setStickPostNumber(rs.getInt(rs.getColumnIndex("channel_stick_number")));
				bean.setChannelAskUnsolveNumber(rs.getString(rs.getColumnIndex("channelAskUnsolved")));
				bean.setChannelAdminUsers(rs.getString(rs.getColumnIndex("channelAdminUsers")));
				bean.setDown_Statue(rs.getString(rs.getColumnIndex(("downStatue"))));
				bean.setDown_Url(rs.getString(rs.getColumnIndex("downUrl")));
				bean.setChannelPackageName(rs.getString(rs.getColumnIndex("channel_apk_name")));
				bean.setChannelCategorySortId(rs.getString(rs.getColumnIndex("channel_category_sort_id")));
				bean.setChannelBwStatus(rs.getInt(rs.getColumnIndex("channel_bw_status")));
				bean.setChannelBwH5Url(rs.getString(rs.getColumnIndex("channel_bw_h5_url")));
				int st = rs.getInt(rs.getColumnIndex("strategy_type"));

				bean.setStrategyType(st);
				bean.setFwStatus(rs.getString(rs.getColumnIndex("chanel_fw_status")));

				bean.setChannelQuestionTypeJson(rs.getString(rs.getColumnIndex("qa_type_info")));
				bean.setAnswerStatus(rs.getInt(rs.getColumnIndex("god_open_status")));
				bean.setAnswerBgUrl(rs.getString(rs.getColumnIndex("answerBgUrl")));
				bean.setTabTypesJson(rs.getString(rs.getColumnIndex("tab_types")));
			}
		} catch (Exception eStr) {
			eStr.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return bean;
	}

	/**
	 * 判断当前频道是否已经答题状态
	 * 
	 * @param context
	 * @param channelId
	 * @return
	 */
	public static boolean answerStarted(Context context, String channelId) {
		// Returns true only when exactly one row has this channelId and god_open_status equal to
		// 1. This method is not synchronized, and the cursor is closed only when getCount returns
		// normally.
		SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("select 1 from channelInfo where god_open_status=? and channelId=?", new String[] { String.valueOf(1), channelId });
		boolean b = cursor.getCount() == 1;
		cursor.close();
		return b;
	}

	/**
	 * 判断频道是否是答题状态
	 * 
	 * @param context
	 * @param channelId
	 * @return
	 */
	public static boolean isOpenQaStatus(Context context, String channelId) {
		SQLiteDatabase db = SqlHelper.db_create(context).getReadableDatabase();
		// Same shape as answerStarted, but tests channel_qa_status. Zero matching rows, or more
		// than one, give false.
		Cursor cursor = db.rawQuery("select 1 from channelInfo where channel_qa_status = 1 and channelId = ?", new String[] { channelId });
		boolean boo = cursor.getCount() == 1;
		cursor.close();
		return boo;
	}

	/**
	 * 更新频道信息
	 * 
	 * @param context
	 * @param values
	 *            频道处理后的参数
	 * @param channelId
	 * @return
	 */
	public synchronized static int updateChannelInfo(Context context, ContentValues values, String channelId) {
		// Writes only the columns present in values to the row for channelId and returns the
		// number of rows changed, 0 when the id is absent. Nothing is caught here.
		// SQLiteDatabase.update rejects null or empty values with an IllegalArgumentException, and
		// that exception reaches the caller.
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		int count = db.update("channelInfo", values, "channelId = ?", new String[] { channelId });
		return count;
	}
}
