/*
 * Static navigation helpers that start the search screens and route a clicked message to its
 * detail screen. The search entries start SearchActivity or SearchMoreActivity and then call
 * checkFinishAtivity, so the caller closes only after the new screen has been launched. Message
 * routing branches on message type. Type 6 opens a web page at the message's H5 URL, titled with
 * the channel name from the local channel database plus the strategy string. Other types open QA
 * or reply details, or, in the floating window, topic pages.
 */
package com.oblalio.search.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.search.SearchActivity;
import com.oblalio.search.SearchMoreActivity;
import com.oblalio.search.bean.SearchBean;

public class SearchEnterActivity {

	// 进入搜索框界面
	public static void enterSearchActivity(Activity activity, boolean b_finish) {
		Intent intent = new Intent(activity, SearchActivity.class);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}
	
	// 带搜索词进入搜索框界面
	public static void enterSearchActivity(Activity activity,String keyWork, boolean b_finish){
		Intent intent = new Intent(activity,SearchActivity.class);
		// The keyword is passed through FloatWindowHelper.replaceFilter before it is stored. The
		// extra key is spelled "keyWork", so the reader must use the same spelling.
		intent.putExtra("keyWork", FloatWindowHelper.replaceFilter(keyWork));
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}

	// 进入搜索结果更多界面SearchMoreActivity
	public static void enterSearchMoreActivity(Activity activity,
			SearchBean bean, String keyword, String type, boolean b_finish) {
		Intent intent = new Intent(activity, SearchMoreActivity.class);
		Bundle bundle = new Bundle();
		// The bean is serialized under "beanobj". Every element of its lists must therefore be
		// Serializable, or writing the bundle fails.
		bundle.putSerializable("beanobj", bean);
		intent.putExtras(bundle);
		// These extras use lowercase "keyword", unlike the "keyWork" key used by
		// enterSearchActivity.
		intent.putExtra("type", type);
		intent.putExtra("keyword", keyword);
		activity.startActivity(intent);
		checkFinishAtivity(activity, b_finish);
	}

	// 点击话题或者问答进入详情
	public static void enterMessageActivity(Activity mActivity,
			ChannelMessageDetail messageDetail) {
		if (messageDetail.getMessageType() == 6) {//点击进入攻略
			ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(mActivity, messageDetail.getChannelId(), UserInfoBean.getUserId(mActivity));
			GameImgBean gameImgBean = new GameImgBean();
			gameImgBean.setGotoUrl(messageDetail.getH5TopicUrl());
			// When the channel is not in the local database, the name part is empty and the title
			// is only the strategy string.
			gameImgBean.setTitle((channelBean != null ? channelBean.getChannelName() : "") + mActivity.getResources().getString(R.string.strategy));
			GameEnterActivity.enterGameBannerActivity(mActivity, gameImgBean, false, GameBannerActivity.FROM_ACTIVITY_TYPE_TOPIC_CLICKER);
		} else if (MsgUtils.isQAMainMessage(messageDetail.getMessageType())) {
			// QA and ordinary replies get the same parameters: the main uuid and the
			// "MsgCenterList" tag. Only the entry point differs.
			EnterReplyParamsBean eParamsBean = new EnterReplyParamsBean(null, messageDetail.getMainUuid(), "MsgCenterList", false);
			QAActivityEntry.enterQADetailFromMsgCenter(mActivity, eParamsBean, messageDetail.getChannelId(), messageDetail.getServerHostId(), false);
		} else {
			EnterReplyParamsBean eParamsBean = new EnterReplyParamsBean(null, messageDetail.getMainUuid(), "MsgCenterList", false);
			MessageActivityEntry.enterReplyActivityFromMsgCenter(mActivity, eParamsBean, messageDetail.getChannelId(), messageDetail.getServerHostId(), false);
		}
	}
	
	/**
	 * 点击话题进入悬浮帖子详情
	 * */
	@Deprecated
	public static void enterFloatMessageActivity(Activity mActivity,
			ChannelMessageDetail messageDetail) {
		if (messageDetail.getMessageType() == 6) {//点击进入攻略
			ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(mActivity, messageDetail.getChannelId(), UserInfoBean.getUserId(mActivity));
			String nameTitle = (channelBean != null ? channelBean.getChannelName() : "") + mActivity.getResources().getString(R.string.strategy);
			FloatEnterActivity.gotoFloatWebViewActivity(mActivity, messageDetail.getChannelId(), nameTitle, messageDetail.getH5TopicUrl());
		} else {
			FloatEnterActivity.gotoFloatTopicDetailActivity(mActivity, messageDetail.getChannelId(), messageDetail.getServerHostId(), messageDetail.getMainUuid(), messageDetail.getMessageType());
		}
	}
	
	/**
	 * 点击话题进入悬浮帖子详情
	 * */
	public static void enterFloatMessagePage(FloatFramePageView current, ChannelMessageDetail detail) {
		if(detail.getMessageType() == 6) { // 进入攻略
			// This page variant takes its Context from the view for the database lookup and the
			// resources, so it needs no Activity.
			ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(current.getContext(), detail.getChannelId(), UserInfoBean.getUserId(current.getContext()));
			String nameTitle = (channelBean != null ? channelBean.getChannelName() : "") + current.getContext().getResources().getString(R.string.strategy);
			FloatEnterActivity.gotoFloatWebViewPage(current, detail.getChannelId(), nameTitle, detail.getH5TopicUrl());
		} else {
			FloatEnterActivity.gotoFloatTopicDetailPage(current, detail.getChannelId(), detail.getServerHostId(), detail.getMainUuid(), detail.getMessageType());
		}
	}
	
	/**
	 * Finishes the caller only when the flag is true. The search entries call it after
	 * startActivity.
	 */
	public static void checkFinishAtivity(Activity activity, boolean b_finish) {
		if (b_finish) {
			activity.finish();
		}
	}
}
