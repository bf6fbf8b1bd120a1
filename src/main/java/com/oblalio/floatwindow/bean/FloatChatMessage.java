package com.oblalio.floatwindow.bean;

/**
 * 
 * <br>类描述: 存放选中服务器的频道的悬浮窗频道编辑菜单的消息对象
 * <br>功能详细描述:
 * 
 */
public class FloatChatMessage {

	/**
	 * Column names for the float_chat_message table. The sender JSON is stored under "user_json",
	 * while the field is named senderJSON.
	 */
	public static class Meta{
		
		//sort id
		public static final String SORT_ID = "sort_id";
		
		//uuid
		public static final String UUID = "uuid";
		
		//存放ChannelMessageDetail的json内容
		public static final String messageJSON = "message_json";
		
		//存放sender的json内容
		public static final String SENDER = "user_json";
		
		//服务器时间
		public static final String SERVER_TIME = "server_time";
				
		//属于的频道id
		public static final String CHANNEL_ID = "channel_id";
		
		//数据库表名
		public static final String TABLE_NAME = "float_chat_message";
		
	}
	
	//sort id
	private int sortId;
	
	//uuid
	private String uuid;
	
	//存放ChannelMessageDetail的json内容
	private String messageJSON;
	
	//存放sender的json内容
	private String senderJSON;
	
	//服务器时间
	private long serverTime;
	
	//属于的频道id
	private String channelId;

}
