/*
 * Stores strategy categories in the strategy_type table, one row per subtype, with the parent
 * category's fields repeated on each row, and rebuilds the two-level structure on read. saveTypes
 * and delTypesByChannelId are synchronized on the class, so these two never run at the same time;
 * getTypesByChannelId takes no lock. getTypesByChannelId first collects one row per type_id, then
 * queries each type's subtypes separately.
 */
package com.oblalio.strategy_new.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.strategy_new.bean.StrategySubType;
import com.oblalio.strategy_new.bean.StrategyType;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.ArrayList;
import java.util.List;

public class StrategyTypeDao {
	
	/**
	 * 插入数据
	 * @param context
	 * @param data
	 */
	public synchronized final static void saveTypes(Context context , List<?> data) {
		if (context == null || data == null) 
			return;
		
		final String userid = UserInfoBean.getUserId(context);
		// All inserts run in one transaction. An exception skips setTransactionSuccessful, so
		// endTransaction rolls back every row written by this call.
		SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();
		try {
			db.beginTransaction();
			for (Object object : data) {
				StrategyType type = null;
				// An item may be a bare StrategyType or a StrategyWrapper holding one; anything
				// else is skipped.
				if (object instanceof StrategyType) {
					type = (StrategyType)object;
				} else if (object instanceof StrategyWrapper){
					type = (StrategyType) ((StrategyWrapper)object).obj;
				} else {
					continue;
				}
				
				List<StrategySubType> types = type.getDetailTypes();
				// A type with no subtypes writes no row and so cannot be read back.
				if (types == null || types.isEmpty()) 
					continue;
				
				for (StrategySubType subType : types) {
					ContentValues values = new ContentValues();
					// The writing user's id is stored so that getTypesByChannelId applies
					// edit_able_flag only for that same user.
					values.put("current_userid", userid);
					values.put("channel_id", type.getChannelId());
					values.put("type_id", type.getTypeId());
					values.put("type_name", type.getTypeName());
					values.put("type_icon", type.getIconUrl());
					values.put("server_id", type.getServerId());
					values.put("sort_id", type.getSortId());
					values.put("show_mode", subType.getShowMode());
					values.put("sub_type_id", subType.getTypeId());
					values.put("sub_type_name", subType.getTypeName());
					values.put("sub_type_icon", subType.getIconUrl());
					values.put("sub_sort_id", subType.getSortId());
					values.put("edit_able_flag", subType.isEditAble()? 1 : 0);
					values.put("testing", subType.isTesting()? 1 : 0);
					values.put("is_new", subType.isNew()? 1 : 0);
					values.put("goto_type", subType.getGotoType());
					values.put("msg_uuid", subType.getMsgUuid());
					
					db.insert("strategy_type", null, values);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 删除某个频道下的所有攻略大类型和小类型
	 * 
	 * @param context
	 * @param channel_id
	 */
	public synchronized final static void delTypesByChannelId(Context context , String channel_id) {
		if (context == null || channel_id == null) {
			return;
		}
		
		SQLiteDatabase database = SqlHelper.db_create(context).getWritableDatabase();
		String where = "channel_id=?";
		String[] whereArgs = new String[]{ channel_id };
		// Removes the rows of every user for this channel, since the filter is channel_id alone.
		database.delete("strategy_type", where, whereArgs);
	}
	
	/**
	 * 根据频道id查询攻略类型
	 * @param context
	 * @param channel_id
	 * @return
	 */
	public final static List<StrategyWrapper> getTypesByChannelId(Context context , String channel_id) {
		final List<StrategyWrapper> data = new ArrayList<StrategyWrapper>();
		// Returns an empty list, never null, for a null context or an empty channel id.
		if (context == null || TextUtils.isEmpty(channel_id)) 
			return data;
		
		String userid = UserInfoBean.getUserId(context);
		SQLiteDatabase database = SqlHelper.db_create(context).getReadableDatabase();
		String[] columns = new String[]{"channel_id" , "type_id" , "type_name" , "type_icon" , "server_id"};
		String selection = "channel_id=?";
		String[] selectionArgs = new String[]{ channel_id };
		// Grouping by type_id collapses the per-subtype rows into one row per type. The ordering
		// puts higher sort_id first and breaks ties by higher type_id.
		String groupBy = "type_id";
		String orderBy = "sort_id desc , type_id desc";
		
		Cursor cursor = null;
		try {
			cursor = database.query("strategy_type", columns, selection, selectionArgs, groupBy, null, orderBy);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					StrategyType type = new StrategyType();
					type.setChannelId(cursor.getString(0));
					type.setTypeId(cursor.getString(1));
					type.setTypeName(cursor.getString(2));
					type.setIconUrl(cursor.getString(3));
					type.setServerId(cursor.getString(4));
					
					StrategyWrapper wrapper = new StrategyWrapper();
					wrapper.type = StrategyWrapper.TYPE_ALL;
					wrapper.obj = type;
					
					data.add(wrapper);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		
		// Second pass: one subtype query per type, keyed by channel id and type id.
		if (data != null && !data.isEmpty()) {
			for (StrategyWrapper object : data) {
				
				String[] subColumns = new String[]{
						"sub_type_id" , 
						"sub_type_name" , 
						"sub_type_icon" , 
						"current_userid" , 
						"edit_able_flag" , 
						"show_mode", 
						"testing" , 
						"is_new" , 
						"goto_type" , 
						"msg_uuid", 
						"server_id"};
				String subSelection = "channel_id=? and type_id=?";
				String[] subSelectionArgs = new String[]{
						((StrategyType)object.obj).getChannelId() , 
						((StrategyType)object.obj).getTypeId()};
				String subOrderBy = "sub_sort_id desc,sub_type_id desc";
				
				try {
					cursor = database.query("strategy_type", subColumns, subSelection, subSelectionArgs, null, null, subOrderBy);
					// If a type has no rows, setDetailTypes is not called for it.
					if (cursor != null && cursor.moveToFirst()) {
						List<StrategySubType> list = new ArrayList<StrategySubType>();
						do {
							StrategySubType subType = new StrategySubType();
							subType.setTypeId(cursor.getString(0));
							subType.setTypeName(cursor.getString(1));
							subType.setIconUrl(cursor.getString(2));
							
							// 只有当前用户保存的编辑权限才有效
							String currentUserId = cursor.getString(3);
							// setEditAble is called only when the stored current_userid equals the
							// current user; for any other user it is not called at all.
							if (!TextUtils.isEmpty(userid) && userid.equals(currentUserId)) {
								int flag = cursor.getInt(4);
								subType.setEditAble(flag == 1);
							}
							
							subType.setShowMode(cursor.getString(5));
							subType.setTesting(cursor.getInt(6) == 1);
							subType.setNew(cursor.getInt(7) == 1);
							subType.setGotoType(cursor.getInt(8));
							subType.setMsgUuid(cursor.getString(9));
							subType.setServerId(cursor.getString(10));
							list.add(subType);
						} while (cursor.moveToNext());
						
						((StrategyType)object.obj).setDetailTypes(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The same cursor variable is reused on every pass, so each pass closes its
					// own cursor in this finally.
					if (null != cursor) {
						cursor.close();
					}
				}
			}
		}
		
		return data;
	}

}
