/*
 * Stores UploadPicInfo records in the UploadPicInfo SQLite table opened through
 * SqlHelper.db_create, using the file MD5 as the key. saveUploadPicInfo checks whether a row
 * exists by MD5 and then updates or inserts it; the batch save calls it once for each item. The
 * lookups read by MD5, optionally with a minimum upload mode, and turn the first row into an
 * object through getUploadPicInfoByCursor. The existence checks match on the MD5 or on the local
 * path. Exceptions are printed and turned into null or false results.
 */
package com.oblalio.comm.uploadedpic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.db.SqlHelper;

import java.util.List;

public class UploadPicInfoDbManager  {

	private static UploadPicInfoDbManager instance = null;

	/** UploadPicInfo相关的数据库表名 */
	private static final String TABLE_NAME_UPLOADPICINFO = "UploadPicInfo";


	/** 私有构造，不可new */
	private UploadPicInfoDbManager() {
	}

	/**
	 * The lazy creation runs under the class lock, so concurrent first calls get the same
	 * instance.
	 */
	public static synchronized UploadPicInfoDbManager getInstance() {

		if (instance == null) {
			instance = new UploadPicInfoDbManager();
		}

		return instance;
	}


	/**
	 * 批量保存uploadPicInfos
	 */
	public boolean saveUploadPicInfos(Context ctx, List<UploadPicInfo> uploadPicInfos){
		boolean flag = false;

		// The result only says the list was non-empty. Each item's own result is dropped, so items
		// without an MD5 are skipped without notice.
		if(uploadPicInfos != null && uploadPicInfos.size() != 0){
			flag = true;
			for (UploadPicInfo uploadPicInfo : uploadPicInfos) {
				saveUploadPicInfo(ctx, uploadPicInfo);
			}
		}
		return flag;
	}

	/**
	 * 保存上传的实体
	 */
	public boolean saveUploadPicInfo(Context ctx, UploadPicInfo uploadPicInfo){
		boolean flag = false;

		// An empty MD5 returns false and writes nothing, because the MD5 is the key used for both
		// update and lookup.
		if (uploadPicInfo != null && !TextUtils.isEmpty(uploadPicInfo.getImageFileMd5Value())) {
			flag = true;

			// 检查当前上传实体的md5值 是否存在，不存在，则 insert，存在则update
			if(isUploadPicInfoExist(ctx, uploadPicInfo.getImageFileMd5Value())){
				// 已经存在 update
				updateUploadPicInfo(ctx, uploadPicInfo);
			}else{
				// 不存在 insert
				insertUploadPicInfo(ctx, uploadPicInfo);
			}
		}

		return flag;
	}

	/**
	 * 根据md5值查询已经保存的UploadPicInfo
	 */
	public UploadPicInfo getUploadPicInfo(Context ctx,String imageFileMd5Value){

		String query_sql = "select * from " + TABLE_NAME_UPLOADPICINFO + " where imageFileMd5Value = ?";
		Cursor cur = null;
		UploadPicInfo uploadPicInfo = null;

		try {
			SQLiteDatabase db = SqlHelper.db_create(ctx).getReadableDatabase();

			cur = db.rawQuery(query_sql, new String[] {imageFileMd5Value});

			// Only the first row is mapped; when there is no match the method returns null.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				uploadPicInfo = getUploadPicInfoByCursor(cur);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cur != null) {
				cur.close();
			}
		}

		return uploadPicInfo;
	}

	/**
	 * 根据md5值查询上传模式不小于uploadMode的UploadPicInfo，取上传模式最大的一条
	 */
	public UploadPicInfo getUploadPicInfo(Context ctx,String imageFileMd5Value,int uploadMode){

		// Example: for rows with the same MD5 and modes 1, 2 and 3, a request for 2 matches 3 and
		// 2 in descending order and returns mode 3. A request for 4 returns null.
		String query_sql = "select * from " + TABLE_NAME_UPLOADPICINFO + " where imageFileMd5Value = ? and uploadMode >= ? order by uploadMode desc";
		Cursor cur = null;
		UploadPicInfo uploadPicInfo = null;

		try {
			SQLiteDatabase db = SqlHelper.db_create(ctx).getReadableDatabase();

			cur = db.rawQuery(query_sql, new String[] {imageFileMd5Value,String.valueOf(uploadMode)});

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				uploadPicInfo = getUploadPicInfoByCursor(cur);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cur != null) {
				cur.close();
			}
		}

		return uploadPicInfo;
	}

	/**
	 * 根据md5值查询已经保存的UploadPicInfo是否存在
	 */
	public boolean isUploadPicInfoExist(Context ctx,String imageFileMd5Value){

		// A null context or an empty MD5 returns false without opening the database.
		if (ctx == null || TextUtils.isEmpty(imageFileMd5Value)) {
			return false;
		}

		String query_sql = "select imageFileMd5Value from " + TABLE_NAME_UPLOADPICINFO + " where imageFileMd5Value = ?";
		Cursor cur = null;

		try {
			SQLiteDatabase db = SqlHelper.db_create(ctx).getReadableDatabase();

			cur = db.rawQuery(query_sql, new String[] {imageFileMd5Value});

			// Any matching row counts. The finally block still closes the cursor on this early
			// return.
			if (cur != null && cur.getCount() > 0) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cur != null) {
				cur.close();
			}
		}

		return false;
	}

	/**
	 * 根据sd卡图片路径查询查询已经保存的UploadPicInfo是否存在
	 */
	public boolean isUploadPicInfoExist(Context ctx,UploadPicInfo uploadPicInfo){

		// This overload matches on imageLocalPath only, so it tells whether the path has been
		// recorded regardless of its MD5.
		if (ctx == null || uploadPicInfo==null || TextUtils.isEmpty(uploadPicInfo.getImageLocalPath())) {
			return false;
		}

		String query_sql = "select imageLocalPath from " + TABLE_NAME_UPLOADPICINFO + " where imageLocalPath = ?";
		Cursor cur = null;

		try {
			SQLiteDatabase db = SqlHelper.db_create(ctx).getReadableDatabase();

			cur = db.rawQuery(query_sql, new String[] { uploadPicInfo.getImageLocalPath() });

			if (cur != null && cur.getCount() > 0) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cur != null) {
				cur.close();
			}
		}

		return false;
	}

	/**
	 * 插入uploadPicInfo
	 */
	private synchronized boolean insertUploadPicInfo(Context ctx, UploadPicInfo uploadPicInfo) {
		boolean flag = false;

		try {

			ContentValues values = new ContentValues();
			// The column names must match those read back in getUploadPicInfoByCursor.
			values.put("imageFileMd5Value", uploadPicInfo.getImageFileMd5Value());
			values.put("imageLocalPath", uploadPicInfo.getImageLocalPath());
			values.put("imageUrl", uploadPicInfo.getImageUrl());

			values.put("imageRatio", uploadPicInfo.getImageRatio());
			values.put("imageWH", uploadPicInfo.getImageWH());
			values.put("uploadMode", uploadPicInfo.getUploadMode());

			// flag becomes true once the insert call returns without an exception.
			SqlHelper.db_create(ctx).getWritableDatabase().insert(TABLE_NAME_UPLOADPICINFO, null, values);
			flag = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 更新uploadPicInfo
	 */
	private synchronized boolean updateUploadPicInfo(Context ctx, UploadPicInfo uploadPicInfo) {
		// flag starts true and turns false only on an exception, so an update that touches no rows
		// still reports true.
		boolean flag = true;

		try {

			ContentValues values = new ContentValues();
			values.put("imageFileMd5Value", uploadPicInfo.getImageFileMd5Value());
			values.put("imageLocalPath", uploadPicInfo.getImageLocalPath());
			values.put("imageUrl", uploadPicInfo.getImageUrl());

			values.put("imageRatio", uploadPicInfo.getImageRatio());
			values.put("imageWH", uploadPicInfo.getImageWH());
			values.put("uploadMode", uploadPicInfo.getUploadMode());


			// The where clause updates every row with this MD5 and writes the same MD5 back into
			// it.
			SqlHelper.db_create(ctx).getWritableDatabase().update(TABLE_NAME_UPLOADPICINFO, values, "imageFileMd5Value = ?",
					new String[]{uploadPicInfo.getImageFileMd5Value()});

		} catch (Exception e) {
			e.printStackTrace();

			flag = false;
		}

		return flag;
	}


	/**
	 * 根据cursor封装成对象
	 */
	private UploadPicInfo getUploadPicInfoByCursor(Cursor cur) {
		// The caller must have moved the cursor onto a row first. Columns are looked up by name,
		// so their order in the table does not matter.
		UploadPicInfo uploadPicInfo = new UploadPicInfo();

		uploadPicInfo.setImageFileMd5Value(cur.getString(cur.getColumnIndex("imageFileMd5Value")));
		uploadPicInfo.setImageLocalPath(cur.getString(cur.getColumnIndex("imageLocalPath")));
		uploadPicInfo.setImageRatio(cur.getString(cur.getColumnIndex("imageRatio")));
		uploadPicInfo.setImageUrl(cur.getString(cur.getColumnIndex("imageUrl")));

		uploadPicInfo.setImageWH(cur.getString(cur.getColumnIndex("imageWH")));
		uploadPicInfo.setUploadMode(cur.getInt(cur.getColumnIndex("uploadMode")));

		return uploadPicInfo;
	}
}
