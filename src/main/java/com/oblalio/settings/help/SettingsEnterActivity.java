/*
 * Static helpers that build an Intent for a settings, profile, download, gift, feedback or
 * game-binding screen and start it from the given Activity or Context. The extra keys written here
 * are the contract with each target screen, so a renamed key must change on both sides. Methods
 * with a b_finish flag call checkFinishAtivity only after startActivity, so the caller closes
 * after the new screen has been requested. enterHeadDialogActivity and enterGiftDetailActivity use
 * startActivityForResult, so their results come back to the caller's onActivityResult.
 */
package com.oblalio.settings.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.message.gift.GiftDetailActivity;
import com.oblalio.message.gift.GiftListActivity;
import com.oblalio.settings.AboutDuoDuoActivity;
import com.oblalio.settings.AppAutoInstallDialogActivity;
import com.oblalio.settings.BindGameInfoActivity;
import com.oblalio.settings.ChooseGameActivity;
import com.oblalio.settings.DownGameSettingAcitivity;
import com.oblalio.settings.EditorUserInfoActivity;
import com.oblalio.settings.GameRelationActivity;
import com.oblalio.settings.LevelExplanationActivity;
import com.oblalio.settings.MedalExplanationActivity;
import com.oblalio.settings.MsgNoticeSettingActivity;
import com.oblalio.settings.PublicSettingActivity;
import com.oblalio.settings.SettingActivity;
import com.oblalio.settings.TaskExplanationActivity;
import com.oblalio.settings.UserInfoActivity;
import com.oblalio.settings.bean.GameBean;
import com.oblalio.settings.bean.GameRelationBean;
import com.oblalio.settings.download.MyDownloadListActivity;
import com.oblalio.settings.head.UpdateHeadActivity;
import com.oblalio.settings.update.FeedBackMainActivity;
import com.oblalio.settings.update.FeedbackActivity;
import com.oblalio.settings.update.UpdateNameActivity;
import com.oblalio.settings.update.UpdateSignActivity;

/**
 * Holds no state; every member is static and is called without an instance.
 */
public class SettingsEnterActivity {
	
	
	
	public static void enterUserInfoActivity(Activity activity,boolean b_finish)
	{
		Intent intent=new Intent(activity,EditorUserInfoActivity.class);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}
	
	public static void enterUserInfoActivity(Context context)
	{
		Intent intent=new Intent(context,EditorUserInfoActivity.class);
		context.startActivity(intent);
	}
	
	public static void enterMyDownloadListActivity(Context context)
	{
		Intent intent=new Intent(context,MyDownloadListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Starts the download list like the one-argument overload and also records a statistics event
	 * for pageId, with the four remaining fields set to AppDefine.NA.
	 */
	public static void enterGoMyDownloadListActivity(Context context,String pageId)
	{
		Intent intent=new Intent(context, MyDownloadListActivity.class);
		context.startActivity(intent);
		StatisticsUtil.statisticsDataHelper(context, pageId,
				StatisticsConstant.ACTION_1944, AppDefine.NA,
				AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}
	
	/**
	 * Passes the game id under "downloadGameId"; the one-argument overload sends no such extra, so
	 * the target sees that key absent.
	 */
	public static void enterMyDownloadListActivity(Context context, String gameId)
	{
		Intent intent=new Intent(context,MyDownloadListActivity.class);
		intent.putExtra("downloadGameId", gameId);
		context.startActivity(intent);
	}
	
	
	public static void enterUpdateNameActivity(Activity activity,String nickname,boolean b_finish)
	{
		Intent intent=new Intent(activity,UpdateNameActivity.class);
		intent.putExtra("nickname", nickname);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}
	
	public static void enterUpdateSignActivity(Activity activity,String sign,boolean b_finish)
	{
		Intent intent=new Intent(activity,UpdateSignActivity.class);
		intent.putExtra("sign", sign);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}
	
	public static void enterMySpaceActivity(Activity activity,String userId,boolean b_finish)
	{
		Intent intent=new Intent(activity,UserInfoActivity.class);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}
	
	/**
	 * Same as the three-argument overload, plus comeFrom stored as an int under the qualified key
	 * "com.oblalio.settings.UserInfoActivity.COME_FROM"; without it the target reads its own
	 * default.
	 */
	public static void enterMySpaceActivity(Activity activity,String userId,int comeFrom,boolean b_finish)
	{
		Intent intent=new Intent(activity,UserInfoActivity.class);
		intent.putExtra("userId", userId);
		int comeFromInt=comeFrom;
		intent.putExtra("com.oblalio.settings.UserInfoActivity.COME_FROM", comeFromInt);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}
	
	public static void enterFeekBackActivity(Activity activity,String bug_type,boolean b_finish)
	{
		Intent intent=new Intent(activity,FeedbackActivity.class);
		intent.putExtra("bug_type", bug_type);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}
	
	/**
	 * Never finishes the caller; the result returns with the caller's requestCode, and cropType
	 * and activityAvatarFlag go as int and boolean extras.
	 */
	public static void enterHeadDialogActivity(Activity activity,String gotoFlag,String uploadType,String topTitleType,int cropType,int requestCode,boolean activityAvatarFlag,String head_url)
	{
		Intent intent=new Intent(activity,UpdateHeadActivity.class);
		intent.putExtra("goto_flag", gotoFlag);
		intent.putExtra("upload_type", uploadType);
		intent.putExtra("top_title_type", topTitleType);
		intent.putExtra("cropType", cropType);
		intent.putExtra("activity_avatar_flag", activityAvatarFlag);
		intent.putExtra("head_url", head_url);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Finishes only when b_finish is true; callers run it after startActivity so the caller closes
	 * after the launch.
	 */
	public static void checkFinishAtivity(Activity activity,boolean b_finish)
	{
		if(b_finish)
		{
			activity.finish();
		}
	}
	
	public static void enterFeedBackMainActivity(Activity activity,boolean b_finish)
	{
		Intent intent=new Intent(activity,FeedBackMainActivity.class);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);

	}

	public static void enterSettingActivity(Activity mActivity,
			boolean finish) {
		Intent intent = new Intent(mActivity, SettingActivity.class);
		mActivity.startActivity(intent);
		checkFinishAtivity(mActivity, finish);
	}

	public static void enterMsgNoticeActivity(Activity mActivity) {
		Intent intent = new Intent(mActivity, MsgNoticeSettingActivity.class);
		mActivity.startActivity(intent);
	}

	public static void enterPublicActivity(Activity mActivity) {
		Intent intent = new Intent(mActivity, PublicSettingActivity.class);
		mActivity.startActivity(intent);
	}
	
	public static void enterAboutDuoDuoActivity(Activity mActivity)
	{
		Intent intent = new Intent(mActivity, AboutDuoDuoActivity.class);
		mActivity.startActivity(intent);
	}
	
	public static void enterGameRelationActivity(Activity mActivity,String userId)
	{
		Intent intent=new Intent(mActivity,GameRelationActivity.class);
		intent.putExtra("userId", userId);
		mActivity.startActivity(intent);
	}
	
	/**
	 * The bean travels as a Serializable under "bean" inside a Bundle, so the target must read it
	 * from that key.
	 */
	public static void enterBindGameInfoActivity(Activity mActivity,String userId,GameRelationBean bean)
	{
		Intent intent=new Intent(mActivity,BindGameInfoActivity.class);
		intent.putExtra("userId", userId);
		Bundle bundle=new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
		
	}
	
	/**
	 * Puts the game under "gameBean", not "bean" as the other overload does.
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing BindGameInfoActivity in the
	 * task. The caller is then always finished.
	 */
	public static void enterBindGameInfoActivity(Activity mActivity,GameBean game,String title)
	{
		Intent intent=new Intent(mActivity,BindGameInfoActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("gameBean", game);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
		
		mActivity.finish();
	}
	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ChooseGameActivity forward instead of
	 * stacking a new one, and "fromName" carries the caller's class name to the target.
	 */
	public static void enterChooseGameActivity(Activity activity,String problemStr)
	{
		Intent intent=new Intent(activity,ChooseGameActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		intent.putExtra("problemStr", problemStr);
		intent.putExtra("fromName", activity.getClass().getName());
		activity.startActivity(intent);
	}
	
	public static void enterMedalDescInfoActivity(Activity mActivity) {
		Intent intent = new Intent(mActivity, MedalExplanationActivity.class);
		mActivity.startActivity(intent);
	}

	public static void enterLevelInfoActivity(Activity mActivity) {
		Intent intent = new Intent(mActivity, LevelExplanationActivity.class);
		mActivity.startActivity(intent);
	}
	
	public static void enterGiftListActivity(Activity mActivity) {
		// Uses empty channel and server ids with enter type 2.
		enterGiftListActivity(mActivity, "", "", 2);
	}

	public static void enterGiftListActivity(Activity mActivity,
			String channelId, String serverId, int enterType) {
		Intent intent = new Intent(mActivity, GiftListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("channel_id", channelId);
		bundle.putString("server_id", serverId);
		bundle.putInt("enter_type", enterType);

		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	public static void enterTaskDestActivity(Activity mActivity, int taskId) {
		Intent intent = new Intent(mActivity, TaskExplanationActivity.class);
		intent.putExtra("task_id", taskId);
		mActivity.startActivity(intent);
	}

	/**
	 * group_id is added only when non-empty, so the target sees the key absent rather than holding
	 * "". The result comes back under the fixed request code 100.
	 */
	public static void enterGiftDetailActivity(Activity mActivity, String giftUuid,
			 String groupId,String gameId,boolean isChannelFrom) {
		Intent intent = new Intent(mActivity, GiftDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("gift_uuid", giftUuid);
		if (!TextUtils.isEmpty(groupId))
			bundle.putString("group_id", groupId);
		bundle.putBoolean("isChannelFrom", isChannelFrom);
		bundle.putString("gameId", gameId);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, 100);
	}
	
	public static void entenDowmGameActivity(Activity mActivity) {
		Intent intent = new Intent(mActivity, DownGameSettingAcitivity.class);
		mActivity.startActivity(intent);
	}
	// 辅助功能
	public static void enterAccessibilitySettings(
			Activity mActivity) {
		// Opens the system accessibility settings screen by action string; the catch covers
		// devices where no activity handles that action and startActivity throws.
		try {
			Intent intent = new Intent(
					"android.settings.ACCESSIBILITY_SETTINGS");
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void enterAppAutoInstallDialogActivity(Activity mActivity)
	{
		Intent intent=new Intent(mActivity,AppAutoInstallDialogActivity.class);
		mActivity.startActivity(intent);
	}
}
