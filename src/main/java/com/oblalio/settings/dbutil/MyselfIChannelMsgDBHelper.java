package com.oblalio.settings.dbutil;

import android.content.Context;

import com.oblalio.message.bean.ChannelMessageInfo;

import java.util.List;

/**
 * Storage contract for my-channel messages. Per the parameter docs, type or flag picks an ordinary
 * channel or a question-and-answer channel, and uId is the current user. In getChannelMessageMain,
 * from is the starting row and count is how many rows to fetch, so from=0 with count=20 asks for
 * the first twenty rows and from=20 with count=20 asks for the next twenty. isSaveRefresh marks
 * whether the refreshed data was kept. The two update-status methods match one message by dataid
 * after a send fails or succeeds.
 */
public  interface   MyselfIChannelMsgDBHelper {
	
	
	/**
	 * 查询 我的频道中指定频道的 信息是否存在
	 * @param context
	 * @param channelId 频道ID
	 * @return
	 */
	public boolean  checkMyselfChannelData(Context context ,String channelId);
	
	
	/**
	 * 保存 我的频道信息
	 * @param context
	 * @param myselfChannel_Bean  ---存放我的频道信息 bean
	 * @param type             ---消息类型
	 * @param uId           ---存放当前用户的ID
	 */
	public  void  saveChannelMsg(Context context ,  ChannelMessageInfo myselfChannel_Bean,int type,String uId);
	
	
	/**
	 * 保存刷新的 我的频道的list信息
	 * @param context
	 * @param list_ReChannelMsg_Bean ----- 存放  我的频道list信息
	 * @param type 消息类型
	 * @param  isSaveRefresh  是否保存下来了
	 * @param uId           ---存放当前用户的ID
	 */
	public void  saveChannelMsgInfoList(Context context ,List<ChannelMessageInfo> list_ReChannelMsg_Bean , int type,boolean isSaveRefresh,String uId);
	
	
	/**
	 * 删除我的频道消息
	 * @param con
	 * @param channelId
	 */
	public  void deleteMyselfChannel(Context con,String channelId);
	
	
	/**
	 * 更新我的频道信息
	 * @param context
	 * @param replyId
	 * @param myselfChannel_Bean
	 * @param type
	 * @param isSaveRefresh ---是否保存下来了
	 * @param uId           ---存放当前用户的ID
	 */
	public void   updateChannelMessage(Context context , String  replyId,ChannelMessageInfo  myselfChannel_Bean,int type , boolean isSaveRefresh,String uId);
	
	
	/**
	 * 更新我的 频道的图标 信息
	 * @param context
	 * @param channel_Bean
	 */
	public void  updateMyselfChannelMessStatue  (Context context , ChannelMessageInfo channel_Bean);
	
	/**
	 * 发送消息失败后 更新数据状态
	 */
	public void  updateChannelSendMessageFailed(Context context , String dataid);
	
	/**
	 * 发送消息成功后 更新数据状态
	 * @param context
	 * @param dataid
	 */
	public void  updateChannelMessageSuccess(Context context , String dataid);
	
	
	
	
	/**
	 * 检索数据的  List<ChannelMessageInfo>
	 * @param context
	 * @param zoneId
	 * @param uId 当前用户的 uid
	 * @param from 从第几条开始查询
	 * @param count 查询几条数据
	 * @return
	 */
	public List<ChannelMessageInfo> getChannelMessageMain(Context context ,   String zoneId,String uId,int from,int count);
	
	/**
	 * 查询问答频道的数据
	 * @param context
	 * @param channel_id  频道ID
	 * @param start
	 * @param count
	 * @return
	 */
	public List<ChannelMessageInfo>  getQaChannelMessageMain(Context context , String  channel_id, int start, int count);
	
	/**
	 * 查询对应的数据   
	 * @param context
	 * @param message_id
	 * @param type  
	 * @return
	 */
	public ChannelMessageInfo  getChannelMessage(Context context , String message_id ,int type);
	
	/**
	 * 查询 对应的消息 
	 * @param context
	 * @param message_id
	 * @return
	 */
	public ChannelMessageInfo getChannelMessageInfo(Context context ,String message_id);
	
	/**
	 * 查询 近两条的 list 数据
	 * @param context
	 * @param messageid
	 * @return
	 */
	public List<ChannelMessageInfo> getChannelMessageReplyNearTwo(Context context ,String messageid);
	
	
	/**
	 * 添加 聊天消息
	 * @param context
	 * @param messageInfo 消息对象
	 * @param type 类型  即普通频道 还是问答频道
	 * @param myuid 当前的用户ID
	 */
	public void insertChannelMessage(Context context ,ChannelMessageInfo messageInfo, int type ,String myuid);
	
	
	/**
	 * 删除频道消息
	 * @param context
	 * @param channelId
	 * @param type  普通 和  问答
	 */
	public void   deleteChannelMessage(Context context , String channelId,int type);
	
	
	/**
	 *   删除对应 单条  频道 消息
	 * @param con
	 * @param uid
	 * @param messageId
	 * @param flag 类型  即普通频道 还是问答频道
	 */
	public void  deleteSingleChannelMessage(Context con, String uid,String messageId,int flag);
	
	
	
	/**
	 * 删除问答回复
	 * @param con
	 * @param replyId
	 * @param flag
	 */
	public void  deleteQaSoldeSingleChannelMessage(Context con, String replyId,int flag);

	
	/**
	 * @param con
	 * @param channelId---频道ID
	 * @param type   类型  即普通频道 还是问答频道
	 */
	public void   deleteMyselfChannelInfo(Context con,String  channelId,int type);
}
