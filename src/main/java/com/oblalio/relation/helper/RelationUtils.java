/*
 * Defines the local broadcast action and extra key for relation changes, plus two helpers. One
 * posts that broadcast when a relation belongs to the logged-in user; the other opens
 * RelationListActivity for a viewed user.
 */
package com.oblalio.relation.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.oblalio.comm.utils.DataUtils;
import com.oblalio.relation.RelationListActivity;
import com.oblalio.relation.bean.RelationInfo;

public class RelationUtils {

	public static final String RELATION_PARAM_KEY = "relation_info";
	public static final String RELATION_CHNAGED_ACTION = "RELATION_CHNAGED_ACTION";
	
	/**
	 * Broadcasts only when the relation's owner id equals the logged-in id, so changes on another
	 * user's lists stay silent. Receivers read the RelationInfo under RELATION_PARAM_KEY.
	 */
	public static final void relationChanged(Context context , RelationInfo relationInfo){
		
		String loginUserId = DataUtils.getUserId(context); // 当前登录用户ID
		if(loginUserId.equals(relationInfo.getCurrentUserId())){
			LocalBroadcastManager.getInstance(context).sendBroadcast(
					new Intent(RELATION_CHNAGED_ACTION).putExtra(RELATION_PARAM_KEY, relationInfo));
		}
	}
	
	/**
	 * 入口-关注列表和粉丝列表
	 * 
	 * @param context
	 * @param userId
	 *            查看的用户ID
	 */
	public static void enterRelationListActivity(Context context, String userId,
			int count, int newCount, int type, String gender) {
		
		// The viewed user id, type, count, new_count and gender are passed through as extras
		// unchanged for the activity to read.
		Intent intent = new Intent();
		intent.setClass(context, RelationListActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("type", type);
		intent.putExtra("count", count);
		intent.putExtra("new_count", newCount);
		intent.putExtra("gender", gender);
		
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 非Activity环境启动Activity时必须
		context.startActivity(intent);
	}
}
