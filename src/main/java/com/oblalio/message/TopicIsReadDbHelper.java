/*
 * Keeps a per-topic read flag in c_preference under "topic_read_" plus the topic's main UUID, with
 * the string "10" as the marker. Callers reach it through one lazily created instance, and every
 * public instance method is synchronized on it, so check-then-write steps in saveReadData do not
 * interleave. isSaveRead is the only test that the queries use, and saveRead is the only writer.
 * The ChannelMessageDetail overloads also copy the flag onto the objects passed in.
 */
package com.oblalio.message;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageDetail;

import java.util.List;

public class TopicIsReadDbHelper {
	public static final String TABNAME = "topicIsReadTab";
	
	/**
	 * volatile lets the double-checked locking in getIntance publish a fully built instance to
	 * other threads.
	 */
	public volatile static TopicIsReadDbHelper dbHelper;
	
	private static final String KEY = "topic_read_";
	
	/**
	 * The unlocked null test avoids locking once the instance exists; the second test inside the
	 * lock stops two threads that both saw null from each creating one.
	 */
	public static TopicIsReadDbHelper getIntance()
	{
		if(dbHelper == null)
		{
			synchronized (TopicIsReadDbHelper.class) {
				if (dbHelper == null) {
					dbHelper = new TopicIsReadDbHelper();
				}
			}
		}
		return dbHelper;
	}

	/**
	 * Writes the marker only when it is absent; a null context or an empty UUID does nothing.
	 */
	public synchronized void saveReadData(Context context, String mainUuid)
	{
		if(context != null && !TextUtils.isEmpty(mainUuid))
		{
			boolean oneToday = isSaveRead(context, mainUuid);
			if(!oneToday) {
				installReadData(context, mainUuid);
			}
		}
	}

	/**
	 * An already marked topic only gets topicIsRead set on the object. An unmarked topic is
	 * marked, on the object and in storage, only when its sender id equals the user id from
	 * UserInfoBean; otherwise it stays unread.
	 */
	public synchronized void saveReadData(Context context, ChannelMessageDetail channelMessageDetail)
	{
		if(context != null && channelMessageDetail != null && !TextUtils.isEmpty(channelMessageDetail.getMainUuid()))
		{
			String userId = UserInfoBean.getUserId(context);
			boolean isOneToday = isSaveRead(context, channelMessageDetail.getMainUuid());
			if(!isOneToday){
				if(!TextUtils.isEmpty(channelMessageDetail.getSendUserId()) && channelMessageDetail.getSendUserId().equals(userId)){
					channelMessageDetail.setTopicIsRead(true);
					saveRead(context, channelMessageDetail.getMainUuid());
				}
			}else{
				channelMessageDetail.setTopicIsRead(true);
			}
		}
	}

	/**
	 * True only when the stored value is exactly "10"; a missing or different value counts as
	 * unread.
	 */
	private boolean isSaveRead(Context context, String mainUuid){
		boolean isOneToday = false;
		String start = c_preference.get(context, KEY + mainUuid);
		if(!TextUtils.isEmpty(start) && "10".equals(start)){
			isOneToday = true;
		}else{
			isOneToday = false;
		}
		return isOneToday;
	}

	private void saveRead(Context context, String mainUuid){
		c_preference.set(context, KEY + mainUuid, "10");
	}

	/**
	 * Applies the single-object rule to each item, using a user id read once; null items and items
	 * without a main UUID are skipped.
	 */
	public synchronized void saveReadData(Context context, List<ChannelMessageDetail> channelMessageDetails) {
		String userId = UserInfoBean.getUserId(context);
		if(context != null && channelMessageDetails != null && !channelMessageDetails.isEmpty()){
			for(ChannelMessageDetail channelMessageDetail : channelMessageDetails){
				if(channelMessageDetail != null && !TextUtils.isEmpty(channelMessageDetail.getMainUuid()))
				{
					boolean oneToday = isSaveRead(context, channelMessageDetail.getMainUuid());
					if(!oneToday){
						if(!TextUtils.isEmpty(channelMessageDetail.getSendUserId()) && channelMessageDetail.getSendUserId().equals(userId)){
							channelMessageDetail.setTopicIsRead(true);
							saveRead(context, channelMessageDetail.getMainUuid());
						}
					}else{
						channelMessageDetail.setTopicIsRead(true);
					}
				}
			}
		}
	}

	public synchronized void installReadData(Context context, String mainUuid) {
		saveRead(context, mainUuid);
	}
	
	/**
	 * Removing the key makes the topic read as unmarked again.
	 */
	public synchronized void deleteReadData(Context context, String mainUuid)
	{
		if(context != null)
		{
			c_preference.remove(context, KEY + mainUuid);
		}
	}
	
	public synchronized int queryReadData(Context context, String mainUuid)
	{
		int result = 0;
		if(isSaveRead(context, mainUuid)){
			result = 1;
		}
		return result;
	}
	
	public synchronized boolean checkIsExist(Context context, String mainUuid){
		boolean result = isSaveRead(context, mainUuid);
		return result;
	}
	
	private ContentValues toContentValues(String mainUuid)
	{
		ContentValues cv = new ContentValues();
		cv.put("mainUuid", mainUuid);
		cv.put("isRead", 1);
		return cv;
	}
}
