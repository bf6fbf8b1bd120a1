/*
 * Opens the splash-ad screen with the bean attached, and turns a tap on the ad into navigation.
 * The target screen is chosen by the bean's show_Type, and goto_url is handed to it as the value
 * it needs. Both methods can finish the calling activity after starting the next one. One type-8
 * path returns early and skips that finish.
 */
package com.oblalio.settings.guide.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.guide.AppGuideActivity;
import com.oblalio.settings.guide.bean.AppGuideBean;
import com.oblalio.settings.help.SettingsEnterActivity;

public class AppGuideEnter {

	/**
	 * 进入闪屏广告
	 * @param activity
	 * @param appGuideBean
	 * @param isFinishPreActivity
	 */
	public static void enterAppGuidActivity(Activity activity, AppGuideBean appGuideBean, boolean isFinishPreActivity) {
		Intent intent = new Intent(activity, AppGuideActivity.class);
		Bundle bundle = new Bundle();
		// The receiving screen has to read the bean back under this same key.
		bundle.putSerializable("appguidBean", appGuideBean);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// The next activity is started first, so finishing the caller takes it off the back stack
		// and Back does not return to it.
		if (isFinishPreActivity) {
			activity.finish();
		}
	}

	/**
	 * 闪屏页  点击图片 进行跳转
	 * @param activity
	 * @param appGuideBean
	 * @param isFinishPreActivity
	 */
	public static void logicEnterActivity(final Activity activity, final AppGuideBean appGuideBean, boolean isFinishPreActivity) {

		// A null or unrecognised show_Type falls through every branch, so nothing opens, but the
		// caller is still finished if that was requested.
		if (AppGuideBean.GOTO_NONE.equals(appGuideBean.getShow_Type())) {
			// 不做任何处理
		} else if (AppGuideBean.GOTO_CHANNEL.equals(appGuideBean.getShow_Type())) {
			// A stored channel is looked up for the current user. When none exists, a bean holding
			// only the id is built so that navigation still goes ahead.
			ChannelBean model = ChannelInfoDbUtil.getChannelInfo(activity, appGuideBean.getGoto_url(), UserInfoBean.getUserId(activity));
			if (model == null) {
				model = new ChannelBean();
				model.setChannelId(appGuideBean.getGoto_url());
			}
			MessageActivityEntry.enterMainMsgActivityEx(activity, model.getChannelId(), false);
		} else if (AppGuideBean.GOTO_MESSAGE_DETAIL.equals(appGuideBean.getShow_Type())) {
			GameEnterActivity.enterReplyActivity(activity, "", appGuideBean.getGoto_url(), false);
		} else if (AppGuideBean.GOTO_WEB.equals(appGuideBean.getShow_Type())) {
			// An external link reuses the game banner screen, given a bean that carries only the
			// URL, plus a flag marking the splash page as the source.
			GameImgBean bean = new GameImgBean();
			bean.setGotoUrl(appGuideBean.getGoto_url());
			GameEnterActivity.enterGameBannerActivity(activity, bean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_APPGUIDE);
		} else if (AppGuideBean.GOTO_SPACE.equals(appGuideBean.getShow_Type())) {
			SettingsEnterActivity.enterMySpaceActivity(activity, appGuideBean.getGoto_url(), false);
		} else if (AppGuideBean.GOTO_QA.equals(appGuideBean.getShow_Type())) {
			GameEnterActivity.enterQADetailActivity(activity, "", appGuideBean.getGoto_url(), false);
		} else if (AppGuideBean.GOTO_USER_WORK.equals(appGuideBean.getShow_Type())) {
			// When checkLoginStatus returns false the method returns here, so the caller stays
			// open even if isFinishPreActivity is true.
			if (!MsgUtils.checkLoginStatus(activity)) {
				return;
			}
			// When the stored login state is false, no screen opens, but the caller is still
			// finished below.
			if (LoginActivity.getLoginState(activity)) {
				EnterActivityUtil.enterMyTasksActivity(activity);
			}
		}

		if (isFinishPreActivity) {
			activity.finish();
		}
	}
}
