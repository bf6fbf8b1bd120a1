/*
 * Contract for storing posts locally: an existence check, filtered reads of many posts or one,
 * saving one or many, filtered deletion, and conversion between PostBean and ChannelMessageDetail.
 */
package com.oblalio.message.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.data.bean.PostBean;

import java.util.List;

/**
 * Obtained through GroupData.getIGroupDb, which returns a shared IGroupDbImp.
 */
public interface IGroupDb {
	
	/**
	 * Takes only a post id, while the other lookups also filter by channel, post type and tag ids.
	 */
	public boolean isPostExist(Context context, String postId);
	
	// 获取帖子
	public List<PostBean> getPosts(Context context, String postId, String channelId, String postType, String tagIds);
	
	// 获取帖子
	public PostBean		   getPost(Context context, String postId, String channelId, String postType, String tagIds);
	
	// 保存帖子(单条)
	public void 		   savePost(Context context, SQLiteDatabase sqLiteDatabase, PostBean postBean);
	
	// 保存帖子(多条)
	public void 		   savePosts(Context context, List<PostBean> postBeans);
	
	// 删除帖子
	public void            deletePosts(Context context, String postId, String channelId, String postType, String tagIds);
	
	// 解析PostBean为MessageDetail对象
	public ChannelMessageDetail parsePost2MsgDetail(Context context, PostBean postBean);
	
	// 解析MessageDetail对象为PostBean
	public PostBean        parseMsgDetail2Post(ChannelMessageDetail msgDetail);
	
}
