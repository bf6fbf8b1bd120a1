/*
 * Routes a tapped GameImgBean to the screen its numeric type selects, handing off to entry helpers
 * in other modules. Several targets take their ids from the bean's gotoUrl. That is a
 * '^'-separated list of key:value pairs, which the enter methods parse before calling the matching
 * entry point. The Banner target instead serialises the whole bean into an Intent.
 */
package com.oblalio.channel.game.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.group.utils.GroupEnterActivityUtil;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.settings.help.SettingsEnterActivity;

public class GameEnterActivity {

	/**
	 * Types without a case, such as 6, 7 and 16, fall through the switch and open nothing; bean
	 * must be non-null because getType() is called first.
	 */
	public static void logicEnterActivity(Activity a, String comeFrom,
			GameImgBean bean, boolean b_finish) {
		switch (bean.getType()) {
		case 1:
			// 消息列表
			MessageActivityEntry.enterMainMsgActivityEx(a, bean.getGotoUrl(),
					b_finish);
			break;
		case 2:
		// Types 2, 17 and 19 all open the home-page reply screen with the bean's reply-top-info
		// flag.
		case 17:
		case 19:
			// 消息回复页面(公告回复页面)
			enterReplyActivityFromHomePage(a, comeFrom, bean.getGotoUrl(),
					bean.isShowReplyTopInfo(), b_finish);
			break;
		case 4:
			// 问题反馈
			SettingsEnterActivity.enterFeedBackMainActivity(a, false);
			break;
		case 5:
			// QA详情
			enterQADetailActivity(a, comeFrom, bean.getGotoUrl(), b_finish);
			break;
		case 8:
			// 用户个人空间
			SettingsEnterActivity.enterMySpaceActivity(a, bean.getGotoUrl(), 1,
					false);
			break;
		case 9:
			// 我的任务
			if (LoginActivity.getLoginState(a)) {
				EnterActivityUtil.enterMyTasksActivity(a);
			} else {
				Intent intent = new Intent(a, LoginActivity.class);
				a.startActivity(intent);
			}
			break;
		case 10:
			// 我的礼物
			SettingsEnterActivity.enterGiftListActivity(a);
			break;
		// Cases 13, 11 and 12 open the same group tab entry and differ only in the code they pass:
		// 16, 4 and 8.
		case 13:
			// 委屈吧园 我的反馈
			MessageActivityEntry.enterGroupTab(a, bean.getGotoUrl(), 16,
					b_finish);
			break;
		case 11:
			// 委屈吧园 我的回复
			MessageActivityEntry.enterGroupTab(a, bean.getGotoUrl(), 4,
					b_finish);
			break;
		case 12:
			// 委屈吧园 我的关注
			MessageActivityEntry.enterGroupTab(a, bean.getGotoUrl(), 8,
					b_finish);
			break;
		case 14:
			// 群组详情页
			GroupEnterActivityUtil.enterChannelBwActivity(a, bean.getGotoUrl());

			break;
		// Only an isDownload value of exactly 1 passes true; 0 or any other number passes false.
		case 15:
			// 游戏详情页
			MessageActivityEntry
					.enterGameDetailActivityIsDownload(
							a,
							bean.getGotoUrl(),
							(bean.getIsDownload() == 1 ? true : false),
							false);
			break;
		case 18:
			// 礼包详情页
			enterGiftDetail(a, bean.getGotoUrl(), b_finish);
			break;
		case 20:
			// 我的下载
			SettingsEnterActivity.enterMyDownloadListActivity(a,
					bean.getGotoUrl());
			break;
		case 3:
			// Banner详细页面
			enterGameBannerActivity(a, bean, b_finish, GameBannerActivity.FROM_ACTIVITY_TYPE_BANNER_CLICKER);
			break;
		}
	}

	/**
	 * Banner详细页面
	 * 
	 * @param from_activity_type
	 * 
	 * @param bean
	 * @param b_finish
	 */
	public static void enterGameBannerActivity(Activity a, GameImgBean bean,
			boolean b_finish, int from_activity_type) {
		// The bean travels as a Serializable under "bean", and the caller's origin travels as the
		// int extra from_activity_type; the finish check runs only after startActivity.
		Intent intent = new Intent(a, GameBannerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtra("from_activity_type", from_activity_type);
		intent.putExtras(bundle);
		a.startActivity(intent);
		SettingsEnterActivity.checkFinishAtivity(a, b_finish);
	}

	/**
	 * 消息回复页面
	 * 
	 * @param a
	 * @param comeFrom
	 * @param gotoUrl
	 * @param b_finish
	 */
	public static void enterReplyActivity(Activity a, String comeFrom,
			String gotoUrl, boolean b_finish) {
		// Splits gotoUrl into '^' segments, then splits each segment at every colon. For
		// "serverHostId:7^channelId:42^uuid:ab" this yields serverHostId "7", channelId "42" and
		// uuid "ab". Keys absent from gotoUrl stay "", a repeated key keeps its last value, and
		// the -1 limit keeps an empty value such as "uuid:" as "". gotoUrl must be non-null.
		String[] strarray = gotoUrl.split("\\^");
		String uuid = "", channelId = "", serverHostId = "";
		for (int i = 0; i < strarray.length; i++) {
			// Only the text between the first and second colon is kept as the value, so "uuid:a:b"
			// gives "a".
			String[] str_itme = strarray[i].split(":", -1);
			if (str_itme[0].equals("serverHostId")) {
				serverHostId = str_itme[1];
			}
			if (str_itme[0].equals("channelId")) {
				channelId = str_itme[1];
			}
			if (str_itme[0].equals("uuid")) {
				uuid = str_itme[1];
			}
		}
		// The reply page is entered with a null first argument, the parsed uuid and the fixed
		// source tag MsgCenterList.
		EnterReplyParamsBean eParamsBean = new EnterReplyParamsBean(null, uuid,
				"MsgCenterList", false);
		MessageActivityEntry.enterReplyActivityFromMsgCenter(a, eParamsBean,
				channelId, serverHostId, b_finish);
	}

	/**
	 * 消息回复页面
	 * 
	 * @param a
	 * @param comeFrom
	 * @param gotoUrl
	 * @param b_finish
	 */
	public static void enterReplyActivityFromHomePage(Activity a,
			String comeFrom, String gotoUrl, boolean isShowReplyTopInfo,
			boolean b_finish) {
		// Parses gotoUrl exactly as enterReplyActivity does; only the entry call differs, adding
		// isShowReplyTopInfo.
		String[] strarray = gotoUrl.split("\\^");
		String uuid = "", channelId = "", serverHostId = "";
		for (int i = 0; i < strarray.length; i++) {
			String[] str_itme = strarray[i].split(":", -1);
			if (str_itme[0].equals("serverHostId")) {
				serverHostId = str_itme[1];
			}
			if (str_itme[0].equals("channelId")) {
				channelId = str_itme[1];
			}
			if (str_itme[0].equals("uuid")) {
				uuid = str_itme[1];
			}
		}

		EnterReplyParamsBean eParamsBean = new EnterReplyParamsBean(null,
				uuid, "MsgCenterList", false);
		MessageActivityEntry.enterReplyActivityFromHomePage(a, eParamsBean,
				channelId, serverHostId, isShowReplyTopInfo, b_finish);
	}

	public static void enterGiftDetail(Activity a, String gotoUrl,
			boolean b_finish) {
		// Uses the same '^' and key:value parsing, but reads only channelId and uuid; the detail
		// page gets an empty fourth argument and false.
		String[] strarray = gotoUrl.split("\\^");
		String channelId = "", uuid = "";
		for (int i = 0; i < strarray.length; i++) {
			String[] str_itme = strarray[i].split(":", -1);
			if (str_itme[0].equals("channelId")) {
				channelId = str_itme[1];
			}
			if (str_itme[0].equals("uuid")) {
				uuid = str_itme[1];
			}
		}
		SettingsEnterActivity.enterGiftDetailActivity(a, uuid, channelId, "",
				false);
	}

	/**
	 * QA详情
	 * 
	 * @param a
	 * @param comeFrom
	 * @param gotoUrl
	 * @param b_finish
	 */
	public static void enterQADetailActivity(Activity a, String comeFrom,
			String gotoUrl, boolean b_finish) {
		// Uses the same gotoUrl parsing as the reply pages; the parsed uuid is wrapped in an
		// EnterReplyParamsBean with the MsgCenterList tag for the QA entry.
		String[] strarray = gotoUrl.split("\\^");
		String uuid = "", channelId = "", serverHostId = "";
		for (int i = 0; i < strarray.length; i++) {
			String[] str_itme = strarray[i].split(":", -1);
			if (str_itme[0].equals("serverHostId")) {
				serverHostId = str_itme[1];
			}
			if (str_itme[0].equals("channelId")) {
				channelId = str_itme[1];
			}
			if (str_itme[0].equals("uuid")) {
				uuid = str_itme[1];
			}
		}
		EnterReplyParamsBean eParamsBean = new EnterReplyParamsBean(null, uuid,
				"MsgCenterList", false);
		QAActivityEntry.enterQADetailFromBannerOrConfig(a, eParamsBean,
				channelId, serverHostId, false);
	}
}
