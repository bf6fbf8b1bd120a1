/*
 * Implements IGroupDb on the SQLite table tag_postlist, where every query and delete is scoped by
 * current_userid, taken from UserInfoBean or "-1" when no user id is set. getPosts builds a WHERE
 * clause from whichever filters are non-empty, binds their values in the same order, caps the
 * result at 50 rows and maps each row to a PostBean; getPost builds on it. savePosts opens one
 * writable handle and passes it to savePost for each bean, which updates or inserts after an
 * isPostExist check. The write methods are synchronized on this instance, and SQL errors are
 * logged and swallowed rather than thrown.
 */
package com.oblalio.message.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.SqlHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.data.bean.PostBean;

import java.util.ArrayList;
import java.util.List;

public class IGroupDbImp implements IGroupDb {
	public static final int PAGESIZE = 30;
	
	/**
	 * 查询帖子是否存在
	 */
	@Override
	public boolean isPostExist(Context context, String postId) {
		boolean reSult = false;
		// A null context or an empty postId skips the query and returns false.
		if(context != null && !TextUtils.isEmpty(postId)) {
			SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context).getReadableDatabase();
			String selectSql = "select postId from tag_postlist where current_userid = ? and postId = ?;";
			String userId = UserInfoBean.getUserId(context);
			// Without a signed-in user the id "-1" is bound, so only rows stored under "-1" can
			// match.
			userId = TextUtils.isEmpty(userId) ? "-1" : userId;
			Cursor cursor = null;
            try {
            	cursor = sqLiteDatabase.rawQuery(selectSql, new String[]{userId, postId});
            	// True when the query returns at least one row; duplicates for the same user and
            	// post still give true.
            	reSult = cursor.moveToNext();
            } catch(Exception e) {
            	WeLog.i("Wind", "check post exist error", "fail to check post exist");
            	e.printStackTrace();
            } finally {
            	// Closed in finally so the cursor is released even when rawQuery or moveToNext
            	// throws.
            	if(cursor != null) {
            		cursor.close();
            	}
            }
		} else {
			WeLog.i("Wind", "check post exist error", "method parameters error");
		}
		return reSult;
	}

	/**
	 * 获取帖子
	 */
	@Override
	public List<PostBean> getPosts(Context context, String postId, String channelId, String postType, String tagIds) {
		// Created up front so the method never returns null: a null context or a failed query
		// gives an empty or partly filled list.
		List<PostBean> postBeans = new ArrayList<PostBean>();
		if(context == null) {
			WeLog.i("Wind", "get posts error", "context is null");
		} else {
			SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context).getReadableDatabase();
			// The four %s slots take optional AND clauses in the fixed order postId, groupId,
			// postType, tagIds, matching the order in which values are added to selectArgs below;
			// reordering either side would bind values to the wrong columns.
			String selectSql = "select * from tag_postlist where current_userid = ?%s%s%s%s limit 50;";
			String userId = UserInfoBean.getUserId(context);
			userId = TextUtils.isEmpty(userId) ? "-1" : userId;
			// 查询条件以参数绑定传入
			List<String> selectArgs = new ArrayList<String>();
			selectArgs.add(userId);
			if(!TextUtils.isEmpty(postId)) {
				selectArgs.add(postId);
			}
			if(!TextUtils.isEmpty(channelId)) {
				selectArgs.add(channelId);
			}
			if(!TextUtils.isEmpty(postType)) {
				selectArgs.add(postType);
			}
			if(!TextUtils.isEmpty(tagIds)) {
				// Wrapped in % for a substring LIKE match: tagIds "7" binds "%7%", which matches a
				// stored "3,7,9" and also "17".
				selectArgs.add("%" + tagIds + "%");
			}
			// The parameters are reused to hold SQL fragments, so this must come after selectArgs
			// has taken their values. For example, with only channelId "g1" set, the query becomes
			// "where current_userid = ? and groupId = ? limit 50" with args [userId, "g1"].
			postId = TextUtils.isEmpty(postId) ? "" : " and postId = ?";
			channelId = TextUtils.isEmpty(channelId) ? "" : " and groupId = ?";
			// Bound values are strings; the cast lets "2" compare equal to a numeric postType of
			// 2.
			postType = TextUtils.isEmpty(postType) ? "" : " and postType = CAST(? AS NUMERIC)";
			tagIds = TextUtils.isEmpty(tagIds) ? "" : " and tagIds like ?";
			selectSql = String.format(selectSql, postId, channelId, postType, tagIds);
			Cursor cursor = null;
            try {
            	cursor = sqLiteDatabase.rawQuery(selectSql, selectArgs.toArray(new String[0]));
            	while(cursor.moveToNext()) {
            		PostBean postBean = new PostBean();
            		// Per-row try: a row that fails to map is logged and skipped, and the loop
            		// goes on to the next row.
            		try {
            			postBean.setUserId(cursor.getString(cursor.getColumnIndex("current_userid")));
                		postBean.setPostId(cursor.getString(cursor.getColumnIndex("postId")));
                		postBean.setPostType(cursor.getInt(cursor.getColumnIndex("postType")));
                		postBean.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                		postBean.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
                		postBean.setServerHostId(cursor.getString(cursor.getColumnIndex("serverHostId")));
                		postBean.setServerTime(cursor.getString(cursor.getColumnIndex("serverTime")));
                		postBean.setTagIds(cursor.getString(cursor.getColumnIndex("tagIds")));
                		postBean.setSenderId(cursor.getString(cursor.getColumnIndex("senderId")));
                		postBean.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));
                		postBean.setH5Url(cursor.getString(cursor.getColumnIndex("h5Url")));
                		postBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                		postBean.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
                		postBean.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
                		postBean.setText(cursor.getString(cursor.getColumnIndex("text")));
                		postBean.setTextTitle(cursor.getString(cursor.getColumnIndex("textTitle")));
                		postBean.setEmojiId(cursor.getString(cursor.getColumnIndex("emojiId")));
                		postBean.setImgUrls(cursor.getString(cursor.getColumnIndex("imgUrls")));
                		postBean.setAudioUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                		postBean.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                		postBean.setAudioTime(cursor.getInt(cursor.getColumnIndex("audioTime")));
                		postBean.setReplyNum(cursor.getInt(cursor.getColumnIndex("replyNum")));
                		postBean.setiCollection(cursor.getInt(cursor.getColumnIndex("iCollection")));
                		postBean.setCollectionNum(cursor.getInt(cursor.getColumnIndex("collectionNum")));
                		postBean.setScanNum(cursor.getInt(cursor.getColumnIndex("scanNum")));
                		postBean.setRewardCoins(cursor.getInt(cursor.getColumnIndex("rewardCoins")));
                		postBean.setiPraise(cursor.getInt(cursor.getColumnIndex("iPraise")));
                		postBean.setPraiseNum(cursor.getInt(cursor.getColumnIndex("praiseNum")));
                		postBean.setiReport(cursor.getInt(cursor.getColumnIndex("iReport")));
                		postBean.setImgRatios(cursor.getString(cursor.getColumnIndex("imgRatios")));
                		postBean.setImgWHs(cursor.getString(cursor.getColumnIndex("imgWHs")));
                		postBean.setGiftGold(cursor.getInt(cursor.getColumnIndex("giftGold")));
                		postBean.setEliteGold(cursor.getInt(cursor.getColumnIndex("eliteGold")));
                		postBeans.add(postBean);
            		} catch(Exception e) {
            			WeLog.i("Wind", "get posts error", "get field from cursor error");
                    	e.printStackTrace();
            		}
            	}
            } catch(Exception e) {
            	WeLog.i("Wind", "get posts error", "excute SQLite3 statement error");
            	e.printStackTrace();
            } finally {
            	if(cursor != null) {
            		cursor.close();
            	}
            }
		}
		return postBeans;
	}
	
	/**
	 * 获取帖子
	 */
	@Override
	public PostBean getPost(Context context, String postId, String channelId, String postType, String tagIds) {
		PostBean postBean = null;
		if(context == null) {
			WeLog.i("Wind", "get post error", "context is null");
		} else {
			List<PostBean> postBeans = getPosts(context, postId, channelId, postType, tagIds);
			// Zero matches or more than one both yield null, so filters that hit several rows
			// never pick one of them; matches past the 50-row cap are never counted.
			if(postBeans.size() == 1) {
				postBean = postBeans.get(0);
				
			}
		}
		return postBean;
	}

	/**
	 * 写一条帖子
	 */
	@Override
	public synchronized void savePost(Context context, SQLiteDatabase sqLiteDatabase, PostBean postBean) {
		if(context == null || postBean == null) {
			WeLog.i("Wind", "save post error", "method paramaters error");
		} else {
			// A handle passed in from savePosts is reused for the whole batch; a null one is
			// replaced by a fresh writable handle.
			if(sqLiteDatabase == null) {
				sqLiteDatabase = SqlHelper.db_create(context).getWritableDatabase();
			}
			try {
				ContentValues contentValues = new ContentValues();
				contentValues.put("current_userid", postBean.getUserId());
				contentValues.put("postId", postBean.getPostId());
				contentValues.put("postType", postBean.getPostType());
				contentValues.put("groupId", postBean.getGroupId());
				contentValues.put("questionId", postBean.getQuestionId());
				contentValues.put("serverHostId", postBean.getServerHostId());
				contentValues.put("serverTime", postBean.getServerTime(context, false));
				contentValues.put("tagIds", postBean.getTagIds());
				contentValues.put("senderId", postBean.getSenderId());
				contentValues.put("avatarUrl", postBean.getAvatarUrl());
				contentValues.put("nickname", postBean.getNickname());
				contentValues.put("h5Url", postBean.getH5Url());
				contentValues.put("updateTime", postBean.getUpdateTime(context, false));
				contentValues.put("contentType", postBean.getContentType());
				contentValues.put("textTitle", postBean.getTextTitle());
				contentValues.put("text", postBean.getText());
				contentValues.put("emojiId", postBean.getEmojiId());
				contentValues.put("imgUrls", postBean.getImgUrls());
				contentValues.put("audioUrl", postBean.getAudioUrl());
				contentValues.put("videoUrl", postBean.getVideoUrl());
				contentValues.put("audioTime", postBean.getAudioTime());
				contentValues.put("replyNum", postBean.getReplyNum());
				contentValues.put("collectionNum", postBean.getCollectionNum());
				contentValues.put("iCollection", postBean.getiCollection());
				contentValues.put("scanNum", postBean.getScanNum());
				contentValues.put("rewardCoins", postBean.getRewardCoins());
				contentValues.put("praiseNum", postBean.getPraiseNum());
				contentValues.put("iPraise", postBean.getiPraise());
				contentValues.put("iReport", postBean.getiReport());
				contentValues.put("imgRatios", postBean.getImgRatios());
				contentValues.put("imgWHs", postBean.getImgWHs());
				contentValues.put("giftGold", postBean.getGiftGold());
				contentValues.put("eliteGold", postBean.getEliteGold());
				
				// 帖子存在则更新
				if(isPostExist(context, postBean.getPostId())) {
					sqLiteDatabase.update("tag_postlist", 
							              contentValues, 
							              "current_userid = ? and postId = ?", 
							              new String[]{postBean.getUserId(), postBean.getPostId()});
				}
				// 不存在则插入
				else {
					sqLiteDatabase.insert("tag_postlist", null, contentValues);
				}
			} catch (Exception e) {
				e.printStackTrace();
				WeLog.i("Wind", "save post error", "fail to save notify");
			}
		}
	}
	
	/**
	 * 写一条或多条帖子
	 */
	@Override
	public synchronized void savePosts(Context context, List<PostBean> postBeans) {
		// A null list logs and returns; an empty one still opens the database but writes nothing.
		if(context == null || postBeans == null) {
			WeLog.i("Wind", "save posts error", "method paramaters error");
		} else {
			SQLiteDatabase sqLiteDatabase = SqlHelper.db_create(context).getWritableDatabase();
			for(PostBean postBean : postBeans) {
				// No transaction wraps the loop, so each bean is written on its own and earlier
				// ones stay saved if a later one fails.
				savePost(context, sqLiteDatabase, postBean);
			}
		}
	}
	
	/**
	 * 删除帖子
	 */
	@Override
	public synchronized void deletePosts(Context context, String postId, String channelId, String postType, String tagIds) {
		if(context == null) {
			WeLog.i("Wind", "delete posts error", "method parameters erroe");
		} else {
			String userId = UserInfoBean.getUserId(context);
			boolean userEmpty = TextUtils.isEmpty(userId);
			try {
				if(userEmpty) {
					// Same "-1" fallback as the reads, so deletes without a user only touch rows
					// stored under "-1".
					userId = "-1";
				}
				// 删除条件以参数绑定传入
				List<String> deleteArgs = new ArrayList<String>();
				deleteArgs.add(userId);
				if(!TextUtils.isEmpty(postId)) {
					deleteArgs.add(postId);
				}
				if(!TextUtils.isEmpty(channelId)) {
					deleteArgs.add(channelId);
				}
				if(!TextUtils.isEmpty(postType)) {
					deleteArgs.add(postType);
				}
				if(!TextUtils.isEmpty(tagIds)) {
					// Bound as given, with no % added as in getPosts, so LIKE here matches the
					// whole stored value unless the caller includes wildcards: "7" removes a row
					// with tagIds "7" but not one with "3,7,9".
					deleteArgs.add(tagIds);
				}
				// Empty filters add no clauses, so with all four empty this deletes every row of
				// the current user.
				String deleteSql = String.format("delete from tag_postlist where current_userid = ?%s%s%s%s;",
						TextUtils.isEmpty(postId) ? "" : " and postId = ?",
						TextUtils.isEmpty(channelId) ? "" : " and groupId = ?",
						TextUtils.isEmpty(postType) ? "" : " and postType = CAST(? AS NUMERIC)",
						TextUtils.isEmpty(tagIds) ? "" : " and tagIds like ?");
				// Values go in as bind arguments to execSQL; the database is opened here again
				// rather than reusing a handle.
				SqlHelper.db_create(context).getWritableDatabase().execSQL(deleteSql, deleteArgs.toArray());
			} catch(Exception e) {
				e.printStackTrace();
				WeLog.i("Wind", "delete posts error", "excute SQLite3 statement error");
			}
		}
	}
	
	/**
	 * 解析PostBean为ChannelMessageDetail对象
	 */
	@Override
	public ChannelMessageDetail parsePost2MsgDetail(Context context, PostBean postBean) {
		ChannelMessageDetail channelMessageDetail = null;
		// A null bean gives a null result.
		if(postBean == null) {
			WeLog.i("Wind", "parse PostBean to ChannelMessageDetail error", "PostBean is null");
		} else {
			channelMessageDetail = new ChannelMessageDetail();
			channelMessageDetail.setAudioTime(postBean.getAudioTime());
			channelMessageDetail.setChannelId(postBean.getGroupId());
			channelMessageDetail.setChatGroupId(postBean.getQuestionId());
			channelMessageDetail.setContentType(postBean.getContentType());
			channelMessageDetail.setEmotionId(postBean.getEmojiId());
			channelMessageDetail.setH5TopicUrl(postBean.getH5Url());
			// When audioTime is 0 the image list comes from getImgUrlsEx; otherwise imgUrls holds
			// just the audio URL, so audioTime 12 gives a one-element array with audioUrl.
			channelMessageDetail.setImgUrls(postBean.getAudioTime()==0 ? postBean.getImgUrlsEx() : new String[]{postBean.getAudioUrl()});
			// Long.parseLong throws NumberFormatException for a null or non-numeric time, and
			// nothing here catches it, so the caller sees the exception.
			channelMessageDetail.setInteractTime(Long.parseLong(postBean.getUpdateTime(context, false)));
			channelMessageDetail.setLoveNums(postBean.getCollectionNum());
			channelMessageDetail.setMainUuid(postBean.getPostId());
			// Only the value 1 maps to true; 0 or any other value gives false. The same rule
			// applies to iPraise and iReport below.
			channelMessageDetail.setMeHadLove(postBean.getiCollection()==1);
			channelMessageDetail.setTitle(postBean.getTextTitle());
			channelMessageDetail.setMessageText(postBean.getText());
			channelMessageDetail.setMessageType(postBean.getPostType());
			channelMessageDetail.setReplyNums(postBean.getReplyNum());
			channelMessageDetail.setRewardCoins(postBean.getRewardCoins());
			channelMessageDetail.setScanNums(postBean.getScanNum());
			// True when the sender and owner ids are equal; a null sender id throws
			// NullPointerException from equals.
			channelMessageDetail.setSendByMe(postBean.getSenderId().equals(postBean.getUserId()));
			// Posts read from storage are given a fixed send status of 0.
			channelMessageDetail.setSendStatus(0);
			channelMessageDetail.setSendUserId(postBean.getSenderId());
			channelMessageDetail.setServerHostId(postBean.getServerHostId());
			channelMessageDetail.setServerTime(Long.parseLong(postBean.getServerTime(context, false)));
			channelMessageDetail.setTags(postBean.getTagIds());
			// An empty array, not null, is set for the upload image URLs.
			channelMessageDetail.setUploadImgUrls(new String[]{});
			channelMessageDetail.setVideoUrl(postBean.getVideoUrl());
			channelMessageDetail.setMeHadPraise(postBean.getiPraise()==1);
			channelMessageDetail.setPraiseNums(postBean.getPraiseNum());
			channelMessageDetail.setMeReportMessage(postBean.getiReport()==1);
			channelMessageDetail.setImgRatios(postBean.getImgRatiosEx());
			channelMessageDetail.setImgWHs(postBean.getImgWHsEx());
			channelMessageDetail.setGiftGold(postBean.getGiftGold());
			channelMessageDetail.setEliteGold(postBean.getEliteGold());
		}
		return channelMessageDetail;
	}

	/**
	 * 解析ChannelMessageDetail为PostBean对象
	 */
	@Override
	public PostBean parseMsgDetail2Post(ChannelMessageDetail msgDetail) {
		PostBean postBean = null;
		return postBean;
	}
}
