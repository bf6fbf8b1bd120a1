package com.oblalio.message.helper;

import android.content.Context;
import android.content.Intent;

import com.oblalio.message.bean.BroadcastData;

/**
 * @注释 发送广播的帮助类
 */
public class SendMsgBroadcastHelper {

	/**
	 * 发送消息开始发给服务器的广播
	 * @param c			Context
	 * @param msgStr	消息uuid
	 * @param msgType	消息类型
	 */
	public static void sendMsgToSvrBroadcast(Context c,String msgStr,int msgType){
		// Plain send, @ send and resend share one action, so the code given to BroadcastData is
		// what tells them apart.
		BroadcastData b = new BroadcastData(msgStr,BroadcastData.MessageSendType.TYPE_SEND_MSG);
		c.sendBroadcast(new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR").putExtra("content", b)
				.putExtra("msg_type", msgType));
	}

	/**
	 * 发送带有@的消息开始发给服务器的广播
	 * @param c			Context
	 * @param msgStr	消息uuid
	 * @param arStr		被@玩家id
	 * @param msgType	消息类型
	 */
	public static void sendAtMsgToSvrBroadcast(Context c,String msgStr,String arStr,int msgType){
		// Same action as a plain send; the mentioned player id travels inside BroadcastData, not
		// as a separate extra.
		BroadcastData b = new BroadcastData(msgStr,BroadcastData.MessageSendType.TYPE_SEND_At_MSG,arStr);
		c.sendBroadcast(new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR").putExtra("content", b)
				.putExtra("msg_type", msgType));
	}
	
	/**
	 * 重新发送消息给服务器的广播
	 * @param c			Context
	 * @param msgStr	消息uuid
	 * @param arStr		被@玩家id
	 * @param msgType	消息类型
	 */
	public static void resendMsgToSvrBroadcast(Context c,String msgStr,String arStr,int msgType){
		BroadcastData b = new BroadcastData(msgStr,BroadcastData.MessageSendType.TYPE_RESEND_MSG,arStr);
		c.sendBroadcast(new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR").putExtra("content", b)
				.putExtra("msg_type", msgType));
	}
	
	/**
	 * 消息发送至服务器成功广播 
	 * @param c			Context
	 * @param msgId		消息uuid
	 * @param msgStr	主消息uuid
	 * @param msgType	消息类型
	 * @param tip_info	任务信息
	 * @param contentType	内容类型
	 */
	public static void sendMsgToSvrOKBroadcast(Context c,String msgId,String msgStr,int msgType,String tip_info,int contentType){
		// Success has its own action and adds "task_info"; here the code argument comes third,
		// after both ids.
		BroadcastData b = new BroadcastData(msgId,msgStr,BroadcastData.MessageSendType.TYPE_SEND_MSG_OK,contentType);
		Intent intent = new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_OK");
		intent.putExtra("content", b);
		intent.putExtra("msg_type", msgType);
		intent.putExtra("task_info", tip_info);
		
		c.sendBroadcast(intent);
	}
	
	/**
	 * 消息发送至服务器失败广播
	 * @param c			Context
	 * @param msgStr	消息uuid
	 * @param msgId		主消息uuid
	 * @param msgType	消息类型
	 * @param errorCode 失败code
	 * @param contentType	内容类型
	 */
	public static void sendMsgToSvrFailedBroadcast(Context c,String msgStr,String msgId,int msgType,String errorCode,int contentType){
		BroadcastData b = new BroadcastData(msgStr,msgId,BroadcastData.MessageSendType.TYPE_SEND_MSG_FAILED,contentType);
		// Failure puts the error under "errorCode", while the muted broadcast below uses
		// "error_code"; receivers must read the key that matches the action.
		c.sendBroadcast(new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_FAILED").putExtra("content", b)
				.putExtra("msg_type", msgType).putExtra("errorCode", errorCode));
	}
	
	/**
	 * 消息发送被禁言的广播
	 * @param context	Context
	 * @param msgStr	消息uuid
	 * @param msgId		主消息uuid
	 * @param errorCode	错误码
	 * @param msgType	消息类型
	 * @param contentType	内容类型
	 */
	public static void sendMsgToSvrShutUpBroadcast(Context context,String msgStr,String msgId,String errorCode,int msgType,int contentType){
		BroadcastData b = new BroadcastData(msgStr,msgId,BroadcastData.MessageSendType.TYPE_SEND_MSG_BE_SHUT_UP,contentType);
		Intent intent = new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SEND_CHANNID_MESSAGE_TO_SVR_SHUT_UP_ACTION");
		intent.putExtra("content", b);
		intent.putExtra("error_code", errorCode);
		intent.putExtra("msg_type", msgType);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 我的消息 消息正在发送
	 * @param c			Context
	 * @param msgId		消息uuid
	 * @param msgStr	主消息uuid
	 * @param msgType	消息类型
	 */
	public static void sendIngMsgToSvrOKBroadcast(Context c,String msgId,String msgStr,int msgType){
		// Built with the no-arg constructor and only the two ids set, so the action alone marks
		// the sending state.
		BroadcastData b = new BroadcastData();
		b.setMsgUuId(msgId);
		b.setMainMsgUuId(msgStr);
		c.sendBroadcast(new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_SENDING_CHANNID_MESSAGE_TO_SVR_ACTION")
			.putExtra("content", b).putExtra("msg_type", msgType));
	}
	
	/**
	 * 用户更新了个人资料的广播
	 */
	public static void sendRefreshUserInfoBroadcast(Context mContext,String user_id,String nick_name,String user_head){
		// Profile fields are sent as plain string extras, not wrapped in BroadcastData.
		Intent intent = new Intent("com.oblalio.groupcom.wem.messageBROADCAST_DEFINE_REFRESH_USER_INFO_ACTION");
		intent.putExtra("user_id", user_id);
		intent.putExtra("nick_name", nick_name);
		intent.putExtra("user_head", user_head);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 加载更多热门内容的广播
	 */
	public static void sendLoadMoreHotBroadcast(Context mContext){
		// Carries no extras; receivers act on the action alone.
		Intent intent = new Intent("com.oblalio.groupcom.wem.messageBROADCAST_LOAD_MORE_HOT_ACTION");
		mContext.sendBroadcast(intent);
	}
}
