/*
 * Keeps analytics event records in a local SQLite table named Statistics, with inserts of one row
 * or a batch, an update and deletes by local id, and reads by id, by action id or by page id.
 * Every method reaches the database through SqlHelper, so the class holds no state of its own.
 * Writes and reads must agree on the 23 data columns and on how the boolean fiveMao flag is stored
 * as "1" or "2". Most methods are synchronized on the instance, so those calls do not overlap with
 * each other. Failures are printed and swallowed rather than passed to the caller, so callers
 * cannot tell a failed write from a successful one.
 */
package com.oblalio.comm.statistics.db.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.statistics.bean.StatisticsBean;
import com.oblalio.comm.statistics.db.IStatisticsDBHelper;

import java.util.ArrayList;

/**
 * Implements IStatisticsDBHelper. Each read rebuilds StatisticsBean objects column by column, and
 * the integer primary key id comes back as the bean's localId string.
 */
public class StatisticsDBHelplerImpl implements IStatisticsDBHelper{

	/**
	 * Writes one bean as a new row; the table assigns the row's id, which is not returned here.
	 */
	@Override
	public synchronized void insertOneStatistics(Context context,
			StatisticsBean statisticsBean) {
		try {
     	   // The 23 column names and the 23 placeholders are matched by position, so adding or
     	   // reordering a column means editing this list, the values array below and every other
     	   // statement in this class together.
     	   String insertSql ="insert into Statistics ( time, regditTime,  userLevel, DID,	equipmentId, userId, osType, osVersion, actionId, pageId, h5Id, actionObjective, actionResult, appVersion, appChannelId, netType, phoneNum, fiveMao, IMEI, Mac, team_track, subPage, subAction)  values"
     	   		+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
     	   SQLiteDatabase db = SqlHelper.db_create(context).getWritableDatabase();    
       	   // The boolean flag is stored as text, "1" for true and "2" for anything else; the query
       	   // methods map only "1" back to true, so a row holding null or any other value reads as
       	   // false.
       	   db.execSQL(insertSql,new Object[]{
    		   statisticsBean.getTime(),
    		   statisticsBean.getRegditTime(),
    		   statisticsBean.getUserLevel(),
    		   statisticsBean.getDID(),
    		   statisticsBean.getEquipmentId(),
    		   statisticsBean.getUserId(),
    		   statisticsBean.getOsType(),
    		   statisticsBean.getOsVersion(),
    		   statisticsBean.getActionId(),
    		   statisticsBean.getPageId(),
    		   statisticsBean.getH5Id(),
    		   statisticsBean.getActionObjective(),
    		   statisticsBean.getActionResult(),
    		   statisticsBean.getAppVersion(),
    		   statisticsBean.getAppChannelId(),
    		   statisticsBean.getNetType(),
    		   statisticsBean.getPhoneNum(),
    		   statisticsBean.getIs5Mao()?"1":"2",
    		   statisticsBean.getImei(),
    		   statisticsBean.getMac(),
    		   statisticsBean.getTeamTrack(),
    		   statisticsBean.getSubPage(),
    		   statisticsBean.getSubAction()
    		   });
       }catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts every bean in one transaction, so either all rows are written or, if any insert
	 * throws, none are; for example, an exception on the third of five beans rolls back the first
	 * two as well.
	 */
	@Override
	public synchronized void insertStatistcsList(Context context,
			ArrayList<StatisticsBean> statisticsBeans) {
		SQLiteDatabase db = null;
		SQLiteStatement statementInsert = null;
		try {
			db = SqlHelper.db_create(context).getWritableDatabase();
			String insertSql ="insert into Statistics ( time, regditTime,  userLevel, DID,	equipmentId, userId, osType, osVersion, actionId, pageId, h5Id, actionObjective, actionResult, appVersion, appChannelId, netType, phoneNum, fiveMao, IMEI, Mac, team_track, subPage, subAction)  values"
	     	   		+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?  )";
			// The statement is compiled once and re-bound for each bean, which avoids parsing the
			// SQL again for every row.
			statementInsert = db.compileStatement(insertSql);
			db.beginTransaction();
			// All 23 parameters are bound on every pass, so no value from the previous bean
			// carries over into the next row.
			for (int i = 0; i < statisticsBeans.size(); i++) {
				DatabaseUtils.bindObjectToProgram(statementInsert, 1,statisticsBeans.get(i).getTime());
				DatabaseUtils.bindObjectToProgram(statementInsert, 2,statisticsBeans.get(i).getRegditTime());
				DatabaseUtils.bindObjectToProgram(statementInsert, 3,statisticsBeans.get(i).getUserLevel());
				DatabaseUtils.bindObjectToProgram(statementInsert, 4,statisticsBeans.get(i).getDID());
				DatabaseUtils.bindObjectToProgram(statementInsert, 5,statisticsBeans.get(i).getEquipmentId());
				DatabaseUtils.bindObjectToProgram(statementInsert, 6,statisticsBeans.get(i).getUserId());
				DatabaseUtils.bindObjectToProgram(statementInsert, 7,statisticsBeans.get(i).getOsType());
				DatabaseUtils.bindObjectToProgram(statementInsert, 8,statisticsBeans.get(i).getOsVersion());
				DatabaseUtils.bindObjectToProgram(statementInsert, 9,statisticsBeans.get(i).getActionId());
				DatabaseUtils.bindObjectToProgram(statementInsert, 10,statisticsBeans.get(i).getPageId());
				DatabaseUtils.bindObjectToProgram(statementInsert, 11,statisticsBeans.get(i).getH5Id());
				DatabaseUtils.bindObjectToProgram(statementInsert, 12,statisticsBeans.get(i).getActionObjective());
				DatabaseUtils.bindObjectToProgram(statementInsert, 13,statisticsBeans.get(i).getActionResult());
				DatabaseUtils.bindObjectToProgram(statementInsert, 14,statisticsBeans.get(i).getAppVersion());
				DatabaseUtils.bindObjectToProgram(statementInsert, 15,statisticsBeans.get(i).getAppChannelId());
				DatabaseUtils.bindObjectToProgram(statementInsert, 16,statisticsBeans.get(i).getNetType());
				DatabaseUtils.bindObjectToProgram(statementInsert, 17,statisticsBeans.get(i).getPhoneNum());
				// Null fields are bound as SQL NULL, the same as the single-row insert above.
				statementInsert.bindString(18,statisticsBeans.get(i).getIs5Mao()?"1":"2");
				DatabaseUtils.bindObjectToProgram(statementInsert, 19,statisticsBeans.get(i).getImei());
				DatabaseUtils.bindObjectToProgram(statementInsert, 20,statisticsBeans.get(i).getMac());
				DatabaseUtils.bindObjectToProgram(statementInsert, 21,statisticsBeans.get(i).getTeamTrack());
				DatabaseUtils.bindObjectToProgram(statementInsert, 22,statisticsBeans.get(i).getSubPage());
				DatabaseUtils.bindObjectToProgram(statementInsert, 23,statisticsBeans.get(i).getSubAction());
				statementInsert.executeInsert();
			}
			// Without this mark, endTransaction in the finally block rolls the whole batch back;
			// it is reached only when every insert succeeded.
			db.setTransactionSuccessful();
		} catch (Exception e) { 
			e.printStackTrace();
		}finally{
			// endTransaction runs before the statement is closed, committing or rolling back the
			// batch depending on whether setTransactionSuccessful was reached.
			if(db != null)
			db.endTransaction();
			if(statementInsert!=null)
			statementInsert.close();
		}
	}

	/**
	 * Deletes the row whose id equals localId.
	 */
	@Override
	public synchronized void deleteOneStatistics(Context context,
			String localId) {
		String sql = "delete from Statistics where id =  %s";
		// Parsing to an int before formatting puts only a number into the SQL text; a non-numeric
		// localId throws NumberFormatException, which this method does not catch, so it reaches
		// the caller.
		sql =String.format(sql, Integer.parseInt(localId));
		SqlHelper.db_exec(context, sql);
	}

	/**
	 * Overwrites every data column of the row whose id equals localId with the bean's values; if
	 * no row has that id, nothing changes.
	 */
	@Override
	public synchronized void updateOneStatistics(Context context, String localId,
			StatisticsBean statisticsBean) {
		// The SET list follows the same column order as the insert, and localId is the 24th and
		// last bound value, for the WHERE clause.
		String sql = "update Statistics set  time =  ?, regditTime = ?, userLevel = ?, DID = ?,	equipmentId = ?, userId = ?," +
				" osType = ?, osVersion = ?, actionId = ?, pageId = ?, h5Id = ?, actionObjective = ?, actionResult = ?, appVersion =?," +
				" appChannelId = ?, netType = ?, phoneNum = ?, fiveMao = ?, IMEI = ?, Mac = ? , team_track = ?, subPage = ?,  subAction =? where id = ?";
		try {
			SqlHelper.db_create(context).getWritableDatabase().execSQL(sql, new Object[]{
								 statisticsBean.getTime(),
								 statisticsBean.getRegditTime(),
								 statisticsBean.getUserLevel(),
								 statisticsBean.getDID(),
								 statisticsBean.getEquipmentId(),
								 statisticsBean.getUserId(),
								 statisticsBean.getOsType(),
								 statisticsBean.getOsVersion(),
								 statisticsBean.getActionId(),
								 statisticsBean.getPageId(),
								 statisticsBean.getH5Id(),
								 statisticsBean.getActionObjective(),
								 statisticsBean.getActionResult(),
								 statisticsBean.getAppVersion(),
								 statisticsBean.getAppChannelId(),
								 statisticsBean.getNetType(),
								 statisticsBean.getPhoneNum(),
								 statisticsBean.getIs5Mao()?"1":"2",
								 statisticsBean.getImei(),
								 statisticsBean.getMac(),
								 statisticsBean.getTeamTrack(),
								 statisticsBean.getSubPage(),
								 statisticsBean.getSubAction(),
								 localId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never returns null: if no row matches localId, or the query throws, the caller gets a fresh
	 * StatisticsBean with no fields set, so an absent row looks like an empty bean.
	 */
	@Override
	public synchronized StatisticsBean queryOneStatistics(Context context, String localId) {
		StatisticsBean bean =new StatisticsBean();
		String sql ="select * from Statistics where id =  ? ";
		Cursor cursor = null;
		try {		
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql,
					new String[] { localId });
			// Only the first matching row is read, which suits a lookup by id.
			if(cursor != null && cursor.moveToFirst()){
					bean.setLocalId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
					bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
					bean.setRegditTime(cursor.getString(cursor.getColumnIndex("regditTime")));
					bean.setUserLevel(cursor.getString(cursor.getColumnIndex("userLevel")));
					bean.setDID(cursor.getString(cursor.getColumnIndex("DID")));
					bean.setEquipmentId(cursor.getString(cursor.getColumnIndex("equipmentId")));
					bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					bean.setOsType(cursor.getString(cursor.getColumnIndex("osType")));
					bean.setOsVersion(cursor.getString(cursor.getColumnIndex("osVersion")));
					bean.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
					bean.setPageId(cursor.getString(cursor.getColumnIndex("pageId")));
					bean.setH5Id(cursor.getString(cursor.getColumnIndex("h5Id")));
					bean.setActionObjective(cursor.getString(cursor.getColumnIndex("actionObjective")));
					bean.setActionResult(cursor.getString(cursor.getColumnIndex("actionResult")));
					bean.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
					bean.setAppChannelId(cursor.getString(cursor.getColumnIndex("appChannelId")));
					bean.setNetType(cursor.getString(cursor.getColumnIndex("netType")));
					bean.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
					// Restores the boolean from its stored text; see the encoding note in
					// insertOneStatistics.
					bean.setIs5Mao("1".equals(cursor.getString(cursor.getColumnIndex("fiveMao"))));
					bean.setImei(cursor.getString(cursor.getColumnIndex("IMEI")));
					bean.setMac(cursor.getString(cursor.getColumnIndex("Mac")));
					bean.setTeamTrack(cursor.getString(cursor.getColumnIndex("team_track")));
					bean.setSubPage(cursor.getString(cursor.getColumnIndex("subPage")));
					bean.setSubAction(cursor.getString(cursor.getColumnIndex("subAction")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
		return bean;
	}

	/**
	 * Returns at most 1000 rows, oldest time first, whose action id is not one of actionIds; with
	 * no matches, or on failure, the list is empty rather than null.
	 */
	@Override
	public synchronized ArrayList<StatisticsBean> queryStatisticsList(Context context, String[] actionIds) {
		ArrayList<StatisticsBean> statisticsBeans = new ArrayList<StatisticsBean>();
		// one placeholder per action id
		StringBuffer ids = new StringBuffer();
		// Builds a comma-separated run of placeholders, one per id; for {"a","b","c"} the loop
		// yields "?,?,?", with no comma after the last.
		for (int i = 0; i < actionIds.length; i++) {
			ids.append("?");
			if(i!=actionIds.length-1){
				ids.append(",");
			}
		}
		// The ids are passed to rawQuery as bind arguments, not spliced into the SQL text;
		// ordering by time and capping at 1000 gives the oldest 1000 rows in each call.
		String sql ="select * from Statistics where (actionid not in (" + ids + ")) order by time asc limit 1000";
		Cursor cursor = null;
		try {		
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql,
					actionIds);
			// The count check prevents the do-while from reading a first row that does not exist;
			// for a cursor with rows, moveToFirst positions on row one before the loop.
			if(cursor !=null && cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					StatisticsBean bean =new StatisticsBean();
					bean.setLocalId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
					bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
					bean.setRegditTime(cursor.getString(cursor.getColumnIndex("regditTime")));
					bean.setUserLevel(cursor.getString(cursor.getColumnIndex("userLevel")));
					bean.setDID(cursor.getString(cursor.getColumnIndex("DID")));
					bean.setEquipmentId(cursor.getString(cursor.getColumnIndex("equipmentId")));
					bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					bean.setOsType(cursor.getString(cursor.getColumnIndex("osType")));
					bean.setOsVersion(cursor.getString(cursor.getColumnIndex("osVersion")));
					bean.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
					bean.setPageId(cursor.getString(cursor.getColumnIndex("pageId")));
					bean.setH5Id(cursor.getString(cursor.getColumnIndex("h5Id")));
					bean.setActionObjective(cursor.getString(cursor.getColumnIndex("actionObjective")));
					bean.setActionResult(cursor.getString(cursor.getColumnIndex("actionResult")));
					bean.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
					bean.setAppChannelId(cursor.getString(cursor.getColumnIndex("appChannelId")));
					bean.setNetType(cursor.getString(cursor.getColumnIndex("netType")));
					bean.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
					bean.setIs5Mao("1".equals(cursor.getString(cursor.getColumnIndex("fiveMao"))));
					bean.setImei(cursor.getString(cursor.getColumnIndex("IMEI")));
					bean.setMac(cursor.getString(cursor.getColumnIndex("Mac")));
					bean.setTeamTrack(cursor.getString(cursor.getColumnIndex("team_track")));
					bean.setSubPage(cursor.getString(cursor.getColumnIndex("subPage")));
					bean.setSubAction(cursor.getString(cursor.getColumnIndex("subAction")));
					statisticsBeans.add(bean);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
		return statisticsBeans;
	}

	/**
	 * Returns the mirror of queryStatisticsList: at most 1000 rows, oldest time first, whose
	 * action id is one of actionIds. Unlike most methods here it is not synchronized, so it can
	 * run while a synchronized write holds the instance lock.
	 */
	@Override
	public ArrayList<StatisticsBean> queryStatisticsListByActionId(
			Context context, String[] actionIds) {
		ArrayList<StatisticsBean> statisticsBeans = new ArrayList<StatisticsBean>();
		// one placeholder per action id
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < actionIds.length; i++) {
			ids.append("?");
			if(i!=actionIds.length-1){
				ids.append(",");
			}
		}
		// The same placeholder string as in queryStatisticsList, but with IN instead of NOT IN.
		String sql ="select * from Statistics where ( actionid in (" + ids + ") ) order by time asc limit 1000";
		Cursor cursor = null;
		try {		
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql,
					actionIds);
			if(cursor !=null && cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					StatisticsBean bean =new StatisticsBean();
					bean.setLocalId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
					bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
					bean.setRegditTime(cursor.getString(cursor.getColumnIndex("regditTime")));
					bean.setUserLevel(cursor.getString(cursor.getColumnIndex("userLevel")));
					bean.setDID(cursor.getString(cursor.getColumnIndex("DID")));
					bean.setEquipmentId(cursor.getString(cursor.getColumnIndex("equipmentId")));
					bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					bean.setOsType(cursor.getString(cursor.getColumnIndex("osType")));
					bean.setOsVersion(cursor.getString(cursor.getColumnIndex("osVersion")));
					bean.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
					bean.setPageId(cursor.getString(cursor.getColumnIndex("pageId")));
					bean.setH5Id(cursor.getString(cursor.getColumnIndex("h5Id")));
					bean.setActionObjective(cursor.getString(cursor.getColumnIndex("actionObjective")));
					bean.setActionResult(cursor.getString(cursor.getColumnIndex("actionResult")));
					bean.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
					bean.setAppChannelId(cursor.getString(cursor.getColumnIndex("appChannelId")));
					bean.setNetType(cursor.getString(cursor.getColumnIndex("netType")));
					bean.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
					bean.setIs5Mao("1".equals(cursor.getString(cursor.getColumnIndex("fiveMao"))));
					bean.setImei(cursor.getString(cursor.getColumnIndex("IMEI")));
					bean.setMac(cursor.getString(cursor.getColumnIndex("Mac")));
					bean.setTeamTrack(cursor.getString(cursor.getColumnIndex("team_track")));
					bean.setSubPage(cursor.getString(cursor.getColumnIndex("subPage")));
					bean.setSubAction(cursor.getString(cursor.getColumnIndex("subAction")));
					statisticsBeans.add(bean);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
		return statisticsBeans;
	}

	/**
	 * Returns every row whose pageId equals either of two values, oldest time first, with no row
	 * limit. This method is not synchronized either.
	 */
	@Override
	public ArrayList<StatisticsBean> queryStatisticsListByPageId(
			Context context, String[] pageIds) {
		ArrayList<StatisticsBean> statisticsBeans = new ArrayList<StatisticsBean>();
		// The query has exactly two placeholders, which are filled from pageIds in order, so
		// callers are expected to pass an array of two page ids.
		String sql ="select * from Statistics where (pageId = ? or pageId = ?) order by time asc";
		Cursor cursor = null;
		try {		
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql,
					pageIds);
			if(cursor !=null && cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					StatisticsBean bean =new StatisticsBean();
					bean.setLocalId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
					bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
					bean.setRegditTime(cursor.getString(cursor.getColumnIndex("regditTime")));
					bean.setUserLevel(cursor.getString(cursor.getColumnIndex("userLevel")));
					bean.setDID(cursor.getString(cursor.getColumnIndex("DID")));
					bean.setEquipmentId(cursor.getString(cursor.getColumnIndex("equipmentId")));
					bean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
					bean.setOsType(cursor.getString(cursor.getColumnIndex("osType")));
					bean.setOsVersion(cursor.getString(cursor.getColumnIndex("osVersion")));
					bean.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
					bean.setPageId(cursor.getString(cursor.getColumnIndex("pageId")));
					bean.setH5Id(cursor.getString(cursor.getColumnIndex("h5Id")));
					bean.setActionObjective(cursor.getString(cursor.getColumnIndex("actionObjective")));
					bean.setActionResult(cursor.getString(cursor.getColumnIndex("actionResult")));
					bean.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
					bean.setAppChannelId(cursor.getString(cursor.getColumnIndex("appChannelId")));
					bean.setNetType(cursor.getString(cursor.getColumnIndex("netType")));
					bean.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
					bean.setIs5Mao("1".equals(cursor.getString(cursor.getColumnIndex("fiveMao"))));
					bean.setImei(cursor.getString(cursor.getColumnIndex("IMEI")));
					bean.setMac(cursor.getString(cursor.getColumnIndex("Mac")));
					bean.setTeamTrack(cursor.getString(cursor.getColumnIndex("team_track")));
					bean.setSubPage(cursor.getString(cursor.getColumnIndex("subPage")));
					bean.setSubAction(cursor.getString(cursor.getColumnIndex("subAction")));
					statisticsBeans.add(bean);
				} while (cursor.moveToNext());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
		return statisticsBeans;
	}

	@Override
	public synchronized void updateStatisticsList(Context context,
			ArrayList<StatisticsBean> statisticsBeans) {
	}

	/**
	 * Deletes all rows whose ids appear in localIds, a comma-separated string such as "4,9,12", in
	 * one transaction.
	 */
	@Override
	public synchronized void deleteStatisticsList(Context context, String localIds) {
		SQLiteDatabase db=null;
		SQLiteStatement delStatement =null;
		// split(",") gives one id per element; "4,9,12" becomes {"4","9","12"}, and each is bound
		// in turn to the single placeholder below.
		String[] delIds = localIds.split(",");
		String delSql ="delete from Statistics where id  = ? ";
		try {
			db =SqlHelper.db_create(context).getReadableDatabase();
			delStatement = db.compileStatement(delSql);
			db.beginTransaction();
			for (int i = 0; i < delIds.length; i++) {
				// Each id is bound as text and compared against the id column, one execution per
				// id.
				delStatement.bindString(1, delIds[i]);
				delStatement.executeInsert();
			}
			// Reached only if every delete succeeded; otherwise endTransaction rolls back every
			// delete in the batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db !=null)
				db.endTransaction();
			if(delStatement != null)
				delStatement.close();
		}
	}

	/**
	 * Reports whether the Statistics table holds any row, by opening a cursor over the whole table
	 * and checking its count.
	 */
	@Override
	public synchronized boolean isExitData(Context context) {
		boolean isExit = false;
		String sql ="select * from Statistics";
		Cursor cursor = null;
		try {		
			cursor = SqlHelper.db_create(context).getReadableDatabase().rawQuery(sql
					, null);
			// Only a non-null cursor with a count of 0 yields false. If the query throws, isExit
			// keeps its initial false, so a failed query also reports no data.
			if(cursor !=null && cursor.getCount() == 0){
				isExit =false;
			}else{
				isExit=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
		return isExit;
	}

}
