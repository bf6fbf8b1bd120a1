/*
 * Sends app-wide broadcasts telling other screens that a collected strategy was deleted or
 * retitled, or that a WeChat share succeeded, failed or was cancelled. Each method builds an
 * Intent whose action is one of the constants below, adds its extras and calls sendBroadcast, so a
 * receiver must register for the same action string and read the same extra keys.
 */
package com.oblalio.strategy.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class StrategyBroadcastHelper {


    /**
     * Receivers must filter on these exact values; changing one stops delivery to any receiver
     * still registered for the old string.
     */
    public static final String DELETE_COLLECT_INFO_BROADCAST="delete_collect_info_Boradcast";
    public static final String UPDTE_COLLECT_INFO_TITLE_BROADCAST="update_collect_info_title_Boradcast";
    public static final String WECHATE_SHARE_SUCCESS_BROADCAST="weChate_share_success_Boradcast";
    public static final String WECHATE_SHARE_FAIL_BROADCAST="weChate_share_fail_Boradcast";
    public static final String WECHATE_SHARE_CANCEL_BROADCAST="weChate_share_cancel_Boradcast";


    /**
     * Receivers read the removed strategy's URL from the "strategy_url" extra; the title update
     * below also adds "strategy_title" and "userId".
     */
    public static void deleteCollectInfoBroadcast(Activity activity, String strategy_url){

        Intent intent=new Intent(DELETE_COLLECT_INFO_BROADCAST);
        intent.putExtra("strategy_url",strategy_url);
        activity.sendBroadcast(intent);
    }


    public static void updateCollectInfoBroadcast(Activity activity, String strategy_url,String strategy_title,String userId){

        Intent intent=new Intent(UPDTE_COLLECT_INFO_TITLE_BROADCAST);
        intent.putExtra("strategy_url",strategy_url);
        intent.putExtra("strategy_title",strategy_title);
        intent.putExtra("userId",userId);
        activity.sendBroadcast(intent);
    }


    public static void weChatSuccessBroadcast(Context con,String ok_str){

        Intent intent=new Intent(WECHATE_SHARE_SUCCESS_BROADCAST);
        intent.putExtra("ok",ok_str);
        con.sendBroadcast(intent);
    }


    /**
     * Fail and cancel carry no extras; only the success broadcast passes a string, under "ok".
     */
    public static void weChatFailBroadcast(Context con){

        Intent intent=new Intent(WECHATE_SHARE_FAIL_BROADCAST);
        con.sendBroadcast(intent);
    }


    public static void weChatCancelBroadcast(Context con){

        Intent intent=new Intent(WECHATE_SHARE_CANCEL_BROADCAST);
        con.sendBroadcast(intent);
    }



}
