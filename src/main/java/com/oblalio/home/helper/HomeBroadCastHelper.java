/*
 * Sends two app-wide broadcasts for home channels: one carries a channel id under the
 * message-count refresh action, the other an int type under the red-dot action.
 */
package com.oblalio.home.helper;

import android.content.Context;
import android.content.Intent;

/**
 * 对频道进行更新消息数量时进行的广播
 *
 */
public class HomeBroadCastHelper {

  /** 刷新消息数量 */
  public static final String HOME_REFURBISH_MESSAGE_NUMBER_BROADCAST = "home_refurbish_message_number_broadcast";
  
  /** 小红点显示 */
  public static final String HOME_POINT_CHANNEL_BROADCAST = "home_point_channel_broadcast";
  
  /**
   * 发送广播
   * @param con     上下文
   * @param mId     频道id
   */
  public static void deleteChannelBroadCast(Context con,String mId){
    // The channel id travels as the "channelId" extra; unlike pointChannelBroadCast, this method
    // does not skip a null context.
    Intent i = new Intent(HOME_REFURBISH_MESSAGE_NUMBER_BROADCAST);
    i.putExtra("channelId", mId);
    con.sendBroadcast(i);
  }
    
 /**
  * 
  * @param con       上下文
  * @param type      类型
  */   
  public static void pointChannelBroadCast(Context con,int type){
    if(con != null){
      Intent i = new Intent(HOME_POINT_CHANNEL_BROADCAST);
      i.putExtra("type", type);
      con.sendBroadcast(i);
    }
  }
}
