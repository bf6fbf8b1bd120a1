/*
 * Builds explicit Intents that open the app's screens (group and game detail pages, reply threads,
 * photo preview, topic input and preview, picture selection, video playback and voice
 * recognition), plus implicit camera and view Intents, and starts them from the caller's Context
 * or Activity. The methods are stateless static helpers. Short overloads fill in defaults and
 * delegate to a fuller overload that writes the extras. Many methods take a flag that finishes the
 * calling Activity right after the start, so the new screen takes its place.
 */
package com.oblalio.message.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.oblalio.channel.group.TopGameGroupListActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.recognizer.RecognizerActivity;
import com.oblalio.game.GameDetailActivity;
import com.oblalio.group.GroupActivity;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.main.PreviewsTopicActivity;
import com.oblalio.message.main.TopicInputActivity;
import com.oblalio.message.photo_preview.activity.PhotoPreviewActivity;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.video.VideoGameActivity;
import com.oblalio.strategy.bean.StrategyParamBean;
import com.oblalio.strategy.helper.StrategyEnterActivity;

import java.io.File;

public class MessageActivityEntry {

	// 礼包贴
	public static void enterGroupGift(Context mContext, String channelId, boolean issetFinish) {
		// Delegates with tab index 8 and the channel id as the only extras beyond the tab. The
		// finish rule is the one in enterGroupTab.
		enterGroupTab(mContext, channelId, 8, issetFinish);
	}

	public static void enterGroupTab(Context mContext, String channelId, int tab, boolean issetFinish) {
		Intent intent = new Intent(mContext, GroupActivity.class);
		intent.putExtra("com.oblalio.group.GroupActivity.KEY_TAB", tab);
		intent.putExtra("channel_id", channelId);
		mContext.startActivity(intent);
		// The finish flag is honoured only when mContext is an Activity. With an application or
		// service Context the flag is silently ignored and only the start happens.
		if (issetFinish && mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	public static void enterMainMsgActivityEx(Context mContext, String channel_id, boolean isDown, boolean isPromotio, String channelPackage,
	        boolean issetFinish) {
		// Fills in enter_type 0 and passes channelPackage on to the String overload below.
		enterGroupDetailActivity(mContext, channel_id, 0, isDown, isPromotio, channelPackage, issetFinish);
	}

	public static void enterMainMsgActivityEx(Context mContext, String channel_id, boolean iisetFinish) {
		// Defaults are enter_type 0, isDown and isPromotio false, and an empty channelPackage.
		enterGroupDetailActivity(mContext, channel_id, 0, false, false, "", iisetFinish);
	}

	public static void enterGroupDetailActivity(Context mContext, String channel_id, int enter_type, boolean isDown, boolean isPromotio,
	        String channelPackage, boolean issetFinish) {
		// Resolves to the int-tab overload with tab -1.
		enterGroupDetailActivity(mContext, channel_id, enter_type, isDown, isPromotio, -1, issetFinish);
	}

	/**
	 * The channel_id and KEY_TAB keys match those written by enterGroupTab, so both paths reach
	 * GroupActivity with the same extra names for channel and tab.
	 */
	public static void enterGroupDetailActivity(Context mContext, String channel_id, int enter_type, boolean isDown, boolean isPromotio,
	        int tab, boolean issetFinish) {
		Intent intent = new Intent(mContext, GroupActivity.class);
		intent.putExtra("channel_id", channel_id);
		intent.putExtra("enter_type", enter_type);
		intent.putExtra("isDown", isDown);
		intent.putExtra("com.oblalio.group.GroupActivity.KEY_TAB", tab);
		intent.putExtra("isPromotio", isPromotio);
		mContext.startActivity(intent);
		if (issetFinish && mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	public static void enterGameDetailActivity(Context mContext, String game_id, boolean iisetFinish) {
		// The defaults chain through the overloads: this one adds enter_type 0, the next adds
		// isDown and isPromotio false, and the chain ends in the six-argument version.
		enterGameDetailActivity(mContext, game_id, 0, iisetFinish);
	}

	public static void enterGameDetailActivity(Context mContext, String game_id, int enter_type, boolean iisetFinish) {
		enterGameDetailActivity(mContext, game_id, enter_type, false, false, iisetFinish);
	}

	public static void enterGameDetailActivityIsDownload(Context mContext, String game_id, boolean isDown, boolean iisetFinish) {
		// Uses the same defaults as the chain above, except that isDown comes from the caller.
		enterGameDetailActivity(mContext, game_id, 0, isDown, false, iisetFinish);
	}

	public static void enterGameDetailActivity(Context mContext, String game_id, int enter_type, boolean isDown, boolean isPromotio,
	        boolean iisetFinish) {
		Intent intent = new Intent(mContext, GameDetailActivity.class);
		// The game id goes under game_detail_id, unlike the channel_id key used for groups.
		intent.putExtra("game_detail_id", game_id);
		intent.putExtra("enter_type", enter_type);
		intent.putExtra("isDown", isDown);
		intent.putExtra("isPromotio", isPromotio);
		mContext.startActivity(intent);
		if (iisetFinish && mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	public static void enterTopGameGroupListActivity(Context mContext, boolean iisetFinish) {
		// Starts the activity with no extras. The finish rule matches enterGroupTab.
		Intent intent = new Intent(mContext, TopGameGroupListActivity.class);
		mContext.startActivity(intent);
		if (iisetFinish && mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	//**** 子回复评论入口
	public static void enterReplyActivity(Activity mActivity, EnterReplyParamsBean eParamsBean, boolean b_finish) {
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		// Every reply entry point adds FLAG_ACTIVITY_NEW_TASK, so the Intent can also be started
		// from a non-Activity Context, as enterReplyActivityFromNews allows.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every reply entry stores the params bean under enterReplyChannelMsg. The variants below
		// differ only in the extra keys they add alongside it.
		intent.putExtra("enterReplyChannelMsg", eParamsBean);
		mActivity.startActivity(intent);
		if (b_finish) {
			mActivity.finish();
		}
	}

	//**** 主消息入口到子回复
	public static void enterReplyActivityFromMsgCenter(Activity mActivity, EnterReplyParamsBean eParamsBean, String channId, String serverHostId,
	        boolean b_finish) {
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("enterReplyChannelMsg", eParamsBean);
		// ServerHostId and ChannelId are written exactly as given, so a null argument is stored as
		// a null extra.
		intent.putExtra("ServerHostId", serverHostId);
		intent.putExtra("ChannelId", channId);
		mActivity.startActivity(intent);
		if (b_finish) {
			mActivity.finish();
		}
	}

	//**** 首页入口到子回复
	public static void enterReplyActivityFromHomePage(Activity mActivity, EnterReplyParamsBean eParamsBean, String channId, String serverHostId,
	        boolean is_show_reply_top_info, boolean b_finish) {
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("enterReplyChannelMsg", eParamsBean);
		intent.putExtra("ServerHostId", serverHostId);
		intent.putExtra("ChannelId", channId);
		// COME_FROM is stored as the int 1 here but as a String in enterReplyActivityFromNews. The
		// reading side must use the getter that matches the entry path, because getIntExtra on the
		// String form returns its default.
		intent.putExtra("com.oblalio.settings.UserInfoActivity.COME_FROM", 1);
		intent.putExtra("is_show_reply_top_info", is_show_reply_top_info);
		mActivity.startActivity(intent);
		if (b_finish) {
			mActivity.finish();
		}
	}

	//**** 首页入口到子回复
	public static void enterReplyActivityFromHomePage(Activity mActivity, EnterReplyParamsBean eParamsBean, String channId, String serverHostId,
	        boolean b_finish) {
		// Defaults is_show_reply_top_info to true.
		enterReplyActivityFromHomePage(mActivity, eParamsBean, channId, serverHostId, true, b_finish);
	}

	//**** 消息入口到子回复
	public static void enterReplyActivityFromNews(Context mContext, EnterReplyParamsBean eParamsBean, String channId, String serverHostId,
	        boolean b_finish) {
		Intent intent = new Intent(mContext, ReplyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("enterReplyChannelMsg", eParamsBean);
		intent.putExtra("ServerHostId", serverHostId);
		intent.putExtra("ChannelId", channId);
		intent.putExtra("com.oblalio.settings.UserInfoActivity.COME_FROM", "com.oblalio.group.tabs.NewsFragment.FROM_HERE");
		mContext.startActivity(intent);
		// As with the group helpers, finishing requires mContext to be an Activity.
		if (mContext instanceof Activity && b_finish) {
			((Activity) mContext).finish();
		}
	}

	//**** 我的入口到子回复
	public static void enterReplyActivityFromMine(Activity mActivity, EnterReplyParamsBean eParamsBean, ChannelMessageDetail cDetailMsgMain,
	        boolean b_finish) {
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("enterReplyChannelMsg", eParamsBean);
		// Passes the whole main-message detail object instead of the channel and server host ids
		// that the other variants send.
		intent.putExtra("chanel_msg_detail_bean", cDetailMsgMain);
		mActivity.startActivity(intent);
		if (b_finish) {
			mActivity.finish();
		}
	}

	//*****入口 图片浏览
	public static void enterScanPics(Activity a, EnterScanPicsParamsBean eScanPicsParamsBean, boolean b_finish) {
		Intent in = new Intent(a, PhotoPreviewActivity.class);
		in.putExtra("ENTER_SCAN_PICS", eScanPicsParamsBean);
		a.startActivity(in);
		if (b_finish) {
			a.finish();
		}
		// Called after startActivity and finish, so the system skips both the opening and closing
		// animations. If it is moved before them, it no longer applies to this transition.
		a.overridePendingTransition(0, 0);
	}

	// 从源视图缩放展开的动画只在 API 16 及以上使用
	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	public static void enterPicturePreview(Activity a, EnterScanPicsParamsBean bean, boolean finish, View source) {
		Intent in = new Intent(a, PhotoPreviewActivity.class);
		in.putExtra("ENTER_SCAN_PICS", bean);
		// The scale-up starts at the source view's top-left corner (0,0) and covers its full width
		// and height, so the preview grows out of the tapped view's bounds. source must be
		// non-null and laid out; before layout its width and height are 0.
		ActivityOptionsCompat opt = ActivityOptionsCompat.makeScaleUpAnimation(source, 0, 0, source.getWidth(), source.getHeight());
		// The options Bundle is used only from API 16. Below that, the activity starts without the
		// animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			a.startActivity(in, opt.toBundle());
		} else {
			a.startActivity(in);
		}
		if (finish) {
			a.finish();
		}
	}

	public static void enterScanPics(Activity a, EnterScanPicsParamsBean eScanPicsParamsBean, int requestCode, boolean b_finish) {
		Intent in = new Intent(a, PhotoPreviewActivity.class);
		in.putExtra("ENTER_SCAN_PICS", eScanPicsParamsBean);
		// Behaves like the first enterScanPics, but the result comes back to the caller's
		// onActivityResult under requestCode.
		a.startActivityForResult(in, requestCode);
		if (b_finish) {
			a.finish();
		}
		a.overridePendingTransition(0, 0);
	}

	public static void enterStrategy(Activity mActivity, ChannelBean bean) {
		//初始化本地的相关参数
		StrategyParamBean paramBean = new StrategyParamBean(UserInfoBean.getUserId(mActivity), bean.getChannelId(), bean.getChannelHeadUrl(),
		        bean.getChannelName(), bean.getChannelName(), "", "", "", "", bean.getShareIconUrl(), "1");
		// Passes false as the third argument of enterStrategyActivity.
		StrategyEnterActivity.enterStrategyActivity(mActivity, paramBean, false);
	}

	public static void startCamera(Activity activity, String picSavePath, int request_code_for_camera) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the capture app saves the image to this file. The caller should
		// read picSavePath when the result for request_code_for_camera arrives.
		Uri uri = Uri.fromFile(new File(picSavePath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, request_code_for_camera);
	}

	public static void enterMainMsgInput(Activity mActivity, ChannelBean channelBean, ChannelMessageDetail messageDetail, String comeFrom,
	        boolean issetFinish) {
		Intent intent = new Intent(mActivity, TopicInputActivity.class);
		intent.putExtra("channelBean", channelBean);
		intent.putExtra("ComeFrom", comeFrom);
		intent.putExtra("messageDetail", messageDetail);
		mActivity.startActivity(intent);
		if (issetFinish) {
			mActivity.finish();
		}
	}

	public static void enterPreviewsTopoic(Activity mActivity, ChannelMessageDetail bean, boolean issetFinish) {
		// Does nothing when either argument is null, so a missing topic fails silently instead of
		// opening an empty preview.
		if (mActivity != null && bean != null) {
			Intent intent = new Intent(mActivity, PreviewsTopicActivity.class);
			intent.putExtra("topic_msg_data", bean);
			mActivity.startActivity(intent);
			if (issetFinish) {
				mActivity.finish();
			}
		}
	}

	public static void enterPicSeletorForMulti(Activity mActivity, int requestCode, String key, String channelId) {
		Intent intent = new Intent(mActivity, SelectPicActivity.class);
		// Multi-select passes the caller's key, while the single-select helpers below always pass
		// an empty Key.
		intent.putExtra("Key", key);
		intent.putExtra("ChannelId", channelId);
		intent.putExtra("SelectSinglePic", false);
		mActivity.startActivityForResult(intent, requestCode);
	}

	public static void enterPicSeletorForSingleNeedCut(Activity mActivity, int requestCode, String channelId, int cropType) {
		Intent intent = new Intent(mActivity, SelectPicActivity.class);
		intent.putExtra("SelectSinglePic", true);
		// Only this variant sets NeedCutPhoto and cropType. The plain single-select leaves them
		// unset, so the receiver sees its default values.
		intent.putExtra("NeedCutPhoto", true);
		intent.putExtra("cropType", cropType);
		intent.putExtra("Key", "");
		intent.putExtra("ChannelId", channelId);
		mActivity.startActivityForResult(intent, requestCode);
	}

	public static void enterPicSeletorForSingle(Activity mActivity, int requestCode, String channelId) {
		Intent intent = new Intent(mActivity, SelectPicActivity.class);
		intent.putExtra("SelectSinglePic", true);
		intent.putExtra("Key", "");
		intent.putExtra("ChannelId", channelId);
		mActivity.startActivityForResult(intent, requestCode);
	}

	public static void enterVideo(Context mContext, String video_url, String backType) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, VideoGameActivity.class);
		intent.putExtra("video_url", video_url);
		intent.putExtra("ComeFrom", backType);
		// API 11 is the cutoff. From API 11, VideoGameActivity opens the URL inside the app; below
		// it, the URL goes to an external viewer through enterVideoBrowser.
		if (Build.VERSION.SDK_INT >= 11) {
			mContext.startActivity(intent);
		} else {
			enterVideoBrowser(mContext, video_url, backType);
		}
	}

	public static void enterVideoBrowser(Context mContext, String video_url, String backType) {
		// video_url must be non-null, because Uri.parse throws NullPointerException on null. If no
		// app handles ACTION_VIEW for the URI, startActivity throws ActivityNotFoundException.
		Uri uri1 = Uri.parse(video_url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(uri1);
		mContext.startActivity(intent);
	}

	public static void enterRecognizerActivity(Activity activity, String text, String hint, int selection, int position, int requestCode) {
		Intent intent = new Intent(activity, RecognizerActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("hint", hint);
		intent.putExtra("selection", selection);
		intent.putExtra("position", position);
		// enterAutoStart is fixed to false. text, hint, selection and position pass through
		// unchanged, and the result returns under requestCode.
		intent.putExtra("enterAutoStart", false);
		activity.startActivityForResult(intent, requestCode);
	}

}
