package com.oblalio.comm.utils;

import android.content.Context;

import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.db.MedalDbHelper;

public class UserInfoUtils {

	
	/**
	 * 查询用户在指定频道中的用户勋章
	 * @param mContext
	 * @param userId	用户id
	 * @param channelId	 频道id
	 * @return
	 */
    public static MedalBean isQaGreatGod(Context mContext , String userId , String channelId){

		// Returns the query result as is; nothing here checks which medal it is.
		MedalBean medalBean = MedalDbHelper.queryMedalBean(mContext, userId,channelId);
		
		return medalBean;
	}
}
