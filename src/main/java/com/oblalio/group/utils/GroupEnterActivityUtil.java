/*
 * Starts ChannelBwActivity from the given Activity, storing the channel id as an intent extra
 * under the key "channelId".
 */
package com.oblalio.group.utils;

import android.app.Activity;
import android.content.Intent;

import com.oblalio.group.channelbw.ChannelBwActivity;

public class GroupEnterActivityUtil {

	/**
	 * @notes:打开游戏圈
	 * @param： mContext
	 * @param： channelId
	 * @return: void
	 */
	public static void enterChannelBwActivity(Activity mContext,String channelId){
		Intent i = new Intent(mContext, ChannelBwActivity.class);
		i.putExtra("channelId",
				channelId);
		mContext.startActivity(i);
	}

}
