/*
 * Implements IRedListDb on the game_detail table through SqlHelper.db_create, with rows looked up
 * by gameId. saveGameDetail writes a full row as an update or an insert, chosen by
 * isGameDetailExist. saveGameInfo inserts a reduced row built from a list entry only when no row
 * for that gameId exists, so it never replaces a stored detail. getGameDetail maps a row back to a
 * GameDetailBean by parsing the stored JSON text, and deleteGameDetails removes rows by userId and
 * gameId; errors inside each method's try block are logged through WeLog rather than rethrown.
 */
package com.oblalio.game.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.data.bean.GameCategoryBean;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.RedGameBean;

import org.json.JSONArray;

/**
 * 用于实现IRedListDb接口
 * */
class IRedListDbImp implements IRedListDb{

	/**
	 * Returns true when at least one game_detail row has this gameId; a null context, an empty
	 * gameId or a query error is logged and gives false.
	 */
	@Override
	public synchronized boolean isGameDetailExist(Context context, String gameId) {
		if (context == null || TextUtils.isEmpty(gameId)) {
			WeLog.i("Wind", "check game detail exist error", "method parameters error");
		}
		else {
			Cursor cursor = null;
			SQLiteDatabase dataBase = SqlHelper.db_create(context).getReadableDatabase();
			try {
				String sql = "select gameId from " + IRedListDb.GAMEDETIALTABNAME + " where gameId = ?;";
				cursor = dataBase.rawQuery(sql, new String[]{gameId});
				return cursor.moveToNext();
			}
			catch (Exception e) {
				e.printStackTrace();
				WeLog.i("Wind", "check game detail exist error", "fail to check game detail exist");
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	/**
	 * Reads the first game_detail row for gameId into a new bean, or returns null when the context
	 * is null or nothing matches.
	 */
	@Override
	public synchronized GameDetailBean getGameDetail(Context context, String gameId) {
		GameDetailBean gameDetailBean = null;
		if (context == null) {
			WeLog.i("Wind", "get game detail error", "method params error");
		}
		else {
			SQLiteDatabase dataBase = SqlHelper.db_create(context).getReadableDatabase();
			String userId = UserInfoBean.getUserId(context);
			Cursor cursor = null;
			try {
				String sql = String.format("select * from %s where gameId = ? ", IRedListDb.GAMEDETIALTABNAME);
				cursor = dataBase.rawQuery(sql, new String[]{gameId});
				if (cursor.moveToNext()) {
					gameDetailBean = new GameDetailBean();
					// userId comes from the current user through UserInfoBean, not from the stored
					// row.
					gameDetailBean.setUserId(userId);
					gameDetailBean.setId(cursor.getString(cursor.getColumnIndex("gameId")));
					gameDetailBean.setBackground(cursor.getString(cursor.getColumnIndex("background")));
					gameDetailBean.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
					gameDetailBean.setName(cursor.getString(cursor.getColumnIndex("name")));
					gameDetailBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					gameDetailBean.setDownloadNum(cursor.getString(cursor.getColumnIndex("downloadNum")));
					gameDetailBean.setApkSize(cursor.getString(cursor.getColumnIndex("apkSize")));
					gameDetailBean.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
					gameDetailBean.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
					gameDetailBean.setInstalledStatus(cursor.getString(cursor.getColumnIndex("installedStatus")));
					gameDetailBean.setInstalledPackname(cursor.getString(cursor.getColumnIndex("installedPackname")));
					gameDetailBean.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
					gameDetailBean.setCategory(cursor.getString(cursor.getColumnIndex("category")));
					gameDetailBean.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					gameDetailBean.setSortId(cursor.getString(cursor.getColumnIndex("sortId")));
					// The gift and news columns hold JSON array text. They are parsed only when
					// non-empty, but the list setters are fed from the bean's array either way.
					String giftJsonArrayStr = cursor.getString(cursor.getColumnIndex("giftJSONArray"));
					if (!TextUtils.isEmpty(giftJsonArrayStr)) {
						gameDetailBean.setGiftJSONArray(new JSONArray(giftJsonArrayStr));
					}
					gameDetailBean.setGiftList(gameDetailBean.getGiftJSONArray());
					gameDetailBean.setSummaryTxt(cursor.getString(cursor.getColumnIndex("summaryTxt")));
					gameDetailBean.setSummaryPics(cursor.getString(cursor.getColumnIndex("summaryPics")));
					gameDetailBean.setSummaryPicWHs(cursor.getString(cursor.getColumnIndex("summaryImgWHs")));
					String newsJsonArray = cursor.getString(cursor.getColumnIndex("newsJSONArray"));
					if (!TextUtils.isEmpty(newsJsonArray)) {
						gameDetailBean.setNewsJSONArray(new JSONArray(newsJsonArray));
					}
					gameDetailBean.setNewsList(gameDetailBean.getNewsJSONArray());
					gameDetailBean.setGiftNum(cursor.getInt(cursor.getColumnIndex("giftNum")));
					gameDetailBean.setBindStatus(cursor.getInt(cursor.getColumnIndex("bindStatus")));
					gameDetailBean.setGameJSONArray(cursor.getString(cursor.getColumnIndex("gameInfoJSONArray")));
					gameDetailBean.setGameOrderType(cursor.getInt(cursor.getColumnIndex("gameOrderType")));
					gameDetailBean.setGameOrderUrl(cursor.getString(cursor.getColumnIndex("gameOrderUrl")));
					gameDetailBean.setGameTagJsonArray(cursor.getString(cursor.getColumnIndex("gameTagJsonArray")));
					// The tag list is built from the stored tag JSON text by
					// GameCategoryBean.resolveJsonArrayData.
					gameDetailBean.setGameTagLists(GameCategoryBean.resolveJsonArrayData(gameDetailBean.getGameTagJsonArray()));
				}
			} catch (Exception e) {
				WeLog.i("Wind", "get game detail error", "excute SQLite3 statement error");
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return gameDetailBean;
	}

	/**
	 * Builds the full set of detail columns, then updates the row with this gameId if
	 * isGameDetailExist finds one and inserts otherwise. The nested call locks the same instance,
	 * which Java allows because the monitor is reentrant.
	 */
	@Override
	public synchronized void saveGameDetail(Context context, GameDetailBean gameDetail) {
		if (context == null || gameDetail == null) {
			WeLog.i("Wind", "save game detail error", "method paramaters error");
		}
		else {
			SQLiteDatabase writeDb = SqlHelper.db_create(context).getWritableDatabase();
			try {
				ContentValues cv = new ContentValues();
				cv.put("userId", gameDetail.getUserId());
				cv.put("gameId", gameDetail.getId());
				cv.put("background", gameDetail.getBackground());
				cv.put("icon", gameDetail.getIcon());
				cv.put("name", gameDetail.getName());
				cv.put("description", gameDetail.getDescription());
				cv.put("downloadNum", gameDetail.getDownloadNum());
				cv.put("apkSize", gameDetail.getApkSize());
				cv.put("serverId", gameDetail.getServerId());
				cv.put("groupId", gameDetail.getGroupId());
				cv.put("installedStatus", gameDetail.getInstalledStatus());
				cv.put("installedPackname", gameDetail.getInstalledPackname());
				cv.put("downloadUrl", gameDetail.getDownloadUrl());
				cv.put("category", gameDetail.getCategory());
				cv.put("version", gameDetail.getVersion());
				cv.put("sortId", gameDetail.getSortId());
				// toString is called on the gift, news and game arrays, so a null from any of
				// those getters throws a NullPointerException that is caught below, and then
				// nothing is written.
				cv.put("giftJSONArray", gameDetail.getGiftJSONArray().toString());
				cv.put("summaryTxt", gameDetail.getSummaryTxt());
				cv.put("summaryPics", gameDetail.getSummaryPics());
				cv.put("summaryImgWHs", gameDetail.getSummaryPicWHs());
				cv.put("giftNum", gameDetail.getGiftNum());
				cv.put("bindStatus", gameDetail.getBindStatus());
				cv.put("newsJSONArray", gameDetail.getNewsJSONArray().toString());
				cv.put("gameOrderType", gameDetail.getGameOrderType());
				cv.put("gameOrderUrl", gameDetail.getGameOrderUrl());
				cv.put("gameTagJsonArray", gameDetail.getGameTagJsonArray());
				cv.put("gameInfoJSONArray", gameDetail.getGameJSONArray().toString());
				if (isGameDetailExist(context, gameDetail.getId())) {
					writeDb.update(IRedListDb.GAMEDETIALTABNAME, cv, "gameId = ?", new String[]{gameDetail.getId()});
				}
				else {
					writeDb.insert(IRedListDb.GAMEDETIALTABNAME, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
				WeLog.i("Wind", "save game detail error", "fail to save game detail");
			}
		}
	}

	/**
	 * Builds one DELETE whose WHERE clause depends on which values are empty. A userId u and
	 * gameId g give "delete from game_detail  where userId = u and gameId = 'g';". An empty userId
	 * leaves only the gameId test, and when both are empty every row is deleted.
	 */
	@Override
	public synchronized void deleteGameDetails(Context context, String gameId) {
		if (context == null) {
			WeLog.i("Wind", "delete game detail error", "method parameters erroe");
		}
		else {
			String userId = UserInfoBean.getUserId(context);
			try {
				// quotes in the id are doubled so it stays one SQL string literal
				String sql = String.format("delete from %s %s%s;", IRedListDb.GAMEDETIALTABNAME,
						(TextUtils.isEmpty(userId) ? "" : (" where userId = " + userId)),
						TextUtils.isEmpty(gameId) ? "" : ((TextUtils.isEmpty(userId) ?
								" where" : " and") + " gameId = '" + gameId.replace("'", "''") + "'"));
				SqlHelper.db_create(context).getWritableDatabase().execSQL(sql, new String[0]);
			}
			catch (Exception e) {
				e.printStackTrace();
				WeLog.i("Wind", "delete game detail error", "excute SQLite3 statement error");
			}
		}

	}

	/**
	 * Inserts a reduced detail row from a list entry only when no row with this gameId exists yet,
	 * so an existing detail is never overwritten. Columns not put here, such as userId, the
	 * summaries and the JSON arrays, are not set by this insert.
	 */
	@Override
	public synchronized void saveGameInfo(Context context, RedGameBean gameBean) {
		if (context != null && gameBean != null) {
			if(isGameDetailExist(context, gameBean.getId())){
				return;
			}
			SQLiteDatabase writeDb = SqlHelper.db_create(context).getWritableDatabase();
			try {
				ContentValues cv = new ContentValues();
				cv.put("gameId", gameBean.getId());
				cv.put("background", gameBean.getBgUrl());
				cv.put("icon", gameBean.getIconUrl());
				// Html.fromHtml followed by toString turns HTML tags and entities in the list name
				// into plain text before it is stored.
				cv.put("name", Html.fromHtml(gameBean.getName()).toString());
				cv.put("description", gameBean.getDescription());
				cv.put("downloadNum", gameBean.getDownloadNum());
				cv.put("apkSize", gameBean.getApkSize());
				cv.put("serverId", gameBean.getServerId());
				// The detail groupId is filled from the entry's channel id, and installedPackname
				// from its local package name.
				cv.put("groupId", gameBean.getChannelId());
				cv.put("installedPackname", gameBean.getLocalApkName());
				cv.put("downloadUrl", gameBean.getApkUrl());
				cv.put("category", gameBean.getCategory());
				cv.put("version", gameBean.getApkVersion());
				cv.put("bindStatus", gameBean.getBindStatus());
				writeDb.insert(IRedListDb.GAMEDETIALTABNAME, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
				WeLog.i("Wind", "save game detail error", "fail to save game detail");
			}
		}
	}
}
