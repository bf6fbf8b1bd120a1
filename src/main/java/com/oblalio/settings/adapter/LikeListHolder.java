/*
 * Binds one list row for a channel message: the constructor loads strings, colour spans, image
 * options and the row's child views, and LogicData then fills the row. LogicData shows either a
 * single main message, or a reply in the main area with its main message quoted below and an
 * optional second reply line. Click handlers set during binding do several things: they open
 * detail screens, toggle praise with counts updated before the server answers, and open a
 * long-press menu to favourite, report, copy or delete. Each of these actions is guarded by its
 * own in-progress flag. All handlers read the mainMessageDetail, mainMessageReply and channelBean
 * fields set by the latest LogicData call, so LogicData must run before any handler can fire.
 */
package com.oblalio.settings.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.channel.game.GameBannerActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.interfaces.NetworkCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageMain;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.bean.ReplyItemBean;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.ShowTipOffHelper;
import com.oblalio.message.main.view.ShowImageView;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.qa.utils.QAActivityEntry;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.settings.UserInfoActivity;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.settings.view.EllipsizeText;
import com.oblalio.view.LevelImageView;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the child views of the convertView given to the constructor, found once in findViews. Each
 * LogicData call only rewrites their text, visibility and listeners, so anything a branch does not
 * reset keeps the value from the previous item bound to this row.
 */
public class LikeListHolder {
	/**
	 * Built once in initConfigs; showDialog opens the long-press menu with it and dismisses it
	 * from the item click handler.
	 */
	private WemeDialogs dialogs;

	/**
	 * Compared with the user id of a tapped avatar in setUserInfo. A match does nothing inside
	 * UserInfoActivity and finishes the current activity anywhere else.
	 */
	private String otherUserId = "";

	private Activity activity;
	private Context context;

	/**
	 * Matched against "ChannelMainList", "ProfileMsgList" and "AnswerList" in enterReplyActivity,
	 * and sent along with the praise update event. It must not be null, because equals is called
	 * on it.
	 */
	private String comeFrom;

	/**
	 * Passed to MsgUtils.isAdmin in setUserInfo to choose the admin badge for the sender.
	 */
	private String[] channelAdminUsers;

	/**
	 * The tappable body of the row. initStatuBar sets its background, its click listener and, for
	 * longType 1 or 2, its long-press listener.
	 */
	private RelativeLayout popLayout;
	/**
	 * Exactly one of these two tag areas is shown by initStatuBar, depending on whether the
	 * message type counts as a main message or a reply.
	 */
	private View mainTagArea;
	private View replyTagArea;
	private TextView essenceNumber;
	private TextView rewardsNumber;
	private TextView offRewardNumber;
	private TextView replyRewardsNumber;
	private View scanView;

	/**
	 * Badges shown only in the main tag area: essence, reward, open bounty and solved.
	 */
	private View essenceView;
	private View rewardsView;
	private View offRewardView;
	private View solvedView;

	/**
	 * Badges shown only in the reply tag area: reply reward and best answer.
	 */
	private View replyRewardsView;
	private View bestAnswerView;

	private TextView nameTextV;
	private TextView fromTeamTex;
	/**
	 * A TextView, not an image: setUserInfo gives it the label text and coloured background for
	 * official, admin or great users, or hides it.
	 */
	private TextView officialIconImg;
	private TextView timeTextV;
	private ImageView headImageV;
	private TextView titleTextV;
	private TextView contentTextV;
	private TextView scanTextV;
	private ImageView emotionImg;
	private TextView replyTextV;
	private TextView praiseTextV;
	private ImageView praiseImg;
	private RelativeLayout collect_main_Relat;
	private ImageView collection_main_play_Img;
	/**
	 * Renders image grids for content types 3002, 3004, 3007 and 3008, and gets pageId through
	 * showView.
	 */
	private ShowImageView showImageView;
	private MedalTagsView medalView;

	private ImageLoader imageLoader;
	/**
	 * Static, so every new holder rebuilds it in initConfigs and all instances share the latest
	 * one.
	 */
	private static DisplayImageOptions optionsHead;
	/**
	 * When false, setUserInfo hides the game info layout and the medal view. When true, this class
	 * never touches them.
	 */
	private boolean isShowBindInfo = false;

	/**
	 * ImageLoader.getInstance() returns the library's singleton, so this and imageLoader refer to
	 * the same loader and differ only in which options they are called with.
	 */
	private ImageLoader imageLoaderMain_Picture;
	private static DisplayImageOptions optionsMain_Picture;
	private View collection_Item;
	private View gameInfoLayout;
	/**
	 * Failed, sending and success status views. initStatuBar sets them only for send status 0.
	 */
	private RelativeLayout sendFailedLayout;
	private View sendingTextV;
	private View sendSuccessLayout;

	/**
	 * Video area whose layout params initVideoTopicBg replaces with a fixed width and height on
	 * each video bind.
	 */
	private RelativeLayout linVideo;

	private ImageView imgVideo;
	private View videoBgView;
	/**
	 * Uses ImageScaleType.NONE because the loaded bitmap is cropped to size by
	 * BitmapUtils.createScaledBitmap, not by the loader.
	 */
	private DisplayImageOptions imageOptionsVideoTopicBg;

	/**
	 * Reply count area, visible only when the row shows a main message alone.
	 */
	private View replyView;
	private TextView collect_reply_content_Tv;

	/**
	 * Main topic of the last bound item. Click handlers, the praise logic, error handlers and
	 * statistics all read it, not the item captured at bind time.
	 */
	private ChannelMessageDetail mainMessageDetail;

	/**
	 * Null when the row shows a main message alone. Its presence decides the praise target, the
	 * navigation parameters and the statistics item type.
	 */
	private ChannelMessageDetail mainMessageReply;
	private ChannelMessageDetail mainMessageAt;
	private View nullView;
	/**
	 * Rebuilt for every audio message, from a width that grows with the clip length.
	 */
	private RelativeLayout.LayoutParams autioRelat_Param;
	private RelativeLayout autioRelat;
	private TextView autioTv;
	private LinearLayout collect_main_msg_Linear;
	private RelativeLayout collect_main_message_Relat;
	private ImageView collection_main_Img;
	private TextView collect_main_name_Tv;
	/**
	 * Quoted main message text; findViews limits it to two lines.
	 */
	private EllipsizeText collect_main_content_Tv;
	private TextView collect_top_none_Tx;
	private ImageView collect_main_head_Img;
	private View collect_none_bg_View;
	private ImageView collect_flag_status_Img;

	/**
	 * Only values 1 and 2 attach the long-press menu in initStatuBar.
	 */
	private int longType;

	/**
	 * Local store that is updated only after the server confirms a report, a favourite change or a
	 * delete.
	 */
	private IChannelMsgDBHelper dbHelper;
	private ChannelBean channelBean;

	/**
	 * Created lazily on the first report and reused after that.
	 */
	private ShowTipOffHelper showTipOffHelper;

	private ForegroundColorSpan sColorSpan;
	private ForegroundColorSpan sColorSpanTx;

	/**
	 * Filled once by initQuotes so that showUserInfoText does not look up resources for each row.
	 */
	private String strAt;
	private String strVertical;
	private String strPic;
	private String strEmoji;

	/**
	 * Praise count and icon. Its click listener toggles praise, and it is hidden when the row
	 * shows a reply.
	 */
	private LinearLayout praise_nums_layout;

	/**
	 * Needs context and activity to be set already, which is why the constructor assigns them
	 * first. strVertical gets a space on each side so it separates the name from the content in
	 * the second-reply line.
	 */
	private void initQuotes() {
		sColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_555555));
		sColorSpanTx = new ForegroundColorSpan(context.getResources().getColor(R.color.color_a0a0a0));
		strAt = activity.getResources().getString(R.string.at);
		strVertical = " " + activity.getResources().getString(R.string.vertical_str) + " ";
		strPic = activity.getResources().getString(R.string.sended_pics);
		strEmoji = activity.getResources().getString(R.string.sended_emoji);
	}

	/**
	 * The order here matters: context and activity must be set before initQuotes and initConfigs
	 * read them, and findViews comes last. The pageId and userLevel fields are declared further
	 * down but are still assigned during construction.
	 */
	public LikeListHolder(Activity activity, View convertView, String comeFrom, String pageId,
			String[] channelAdminUsers, String otherUserId, boolean isNeedDelete, boolean isNeedChannel,
			boolean isShowBindInfo, int longType) {
		// The application context is used for resources, toasts, database work and most network
		// calls. The activity is kept for navigation, dialogs and animations.
		this.context = activity.getApplicationContext();
		this.activity = activity;
		this.comeFrom = comeFrom;
		this.pageId = pageId;
		this.channelAdminUsers = channelAdminUsers;
		this.otherUserId = otherUserId;
		this.isShowBindInfo = isShowBindInfo;
		this.longType = longType;
		initQuotes();

		initConfigs();
		findViews(convertView);
	}

	/**
	 * Each id is expected in convertView's layout. A missing id leaves its field null, and
	 * collect_main_content_Tv is used at once by setMaxLines.
	 */
	private void findViews(View convertView) {
		popLayout = (RelativeLayout) convertView.findViewById(R.id.message_main_item_pop_layout);
		mainTagArea = convertView.findViewById(R.id.id_ll_show_main_msg_new_tag_area);
		replyTagArea = convertView.findViewById(R.id.id_ll_show_reply_msg_new_tag_area);

		essenceView = convertView.findViewById(R.id.id_ll_msg_essence_item);
		rewardsView = convertView.findViewById(R.id.id_ll_msg_rewards_item);
		offRewardView = convertView.findViewById(R.id.id_ll_msg_off_reward_item);
		solvedView = convertView.findViewById(R.id.id_ll_msg_solved_item);

		essenceNumber = (TextView) convertView.findViewById(R.id.id_ll_msg_essence_number);
		rewardsNumber = (TextView) convertView.findViewById(R.id.id_ll_msg_rewards_number);
		offRewardNumber = (TextView) convertView.findViewById(R.id.id_ll_msg_off_reward_number);

		replyRewardsView = convertView.findViewById(R.id.id_ll_reply_msg_rewards_item);
		bestAnswerView = convertView.findViewById(R.id.id_ll_reply_best_answer_item);
		replyRewardsNumber = (TextView) convertView.findViewById(R.id.id_ll_reply_msg_rewards_number);

		nameTextV = (TextView) convertView.findViewById(R.id.message_main_item_name_textV);
		timeTextV = (TextView) convertView.findViewById(R.id.message_main_item_time_textV);
		titleTextV = (TextView) convertView.findViewById(R.id.message_main_item_title_textV);
		contentTextV = (TextView) convertView.findViewById(R.id.message_main_item_content_textV);
		officialIconImg = (TextView) convertView.findViewById(R.id.message_main_item_head_official_status);
		headImageV = (ImageView) convertView.findViewById(R.id.message_main_item_head_imageV);
		showImageView = (ShowImageView) convertView.findViewById(R.id.message_main_item_showImageView);
		sendSuccessLayout = convertView.findViewById(R.id.message_main_item_status_success_layout);
		nullView = convertView.findViewById(R.id.id_rl_bottom_null_view);
		scanView = convertView.findViewById(R.id.id_ll_topic_scan_view);
		scanTextV = (TextView) convertView.findViewById(R.id.id_tv_main_topic_scan_number);
		praiseTextV = (TextView) convertView.findViewById(R.id.id_tv_main_topic_praise_number);
		replyView = convertView.findViewById(R.id.id_ll_msg_reply_number_layout);
		replyTextV = (TextView) convertView.findViewById(R.id.id_tv_main_topic_reply_number);
		praiseImg = (ImageView) convertView.findViewById(R.id.id_iv_main_topic_praise_icon);
		praise_nums_layout = (LinearLayout) convertView.findViewById(R.id.id_ll_main_topic_praise_view);
		userLevel = (LevelImageView) convertView.findViewById(R.id.id_main_item_user_level_view);
		medalView = (MedalTagsView) convertView.findViewById(R.id.id_main_item_medal_info_view);
		gameInfoLayout = convertView.findViewById(R.id.id_rl_main_item_game_bind_info_layout);
		sendFailedLayout = (RelativeLayout) convertView.findViewById(R.id.message_main_item_status_failed_layout);
		sendingTextV = convertView.findViewById(R.id.message_main_item_status_sending_textV);
		linVideo = (RelativeLayout) convertView.findViewById(R.id.message_main_item_video_lin);
		imgVideo = (ImageView) convertView.findViewById(R.id.message_main_item_play_img);
		videoBgView = convertView.findViewById(R.id.message_main_item_video_bg_view);
		collection_Item = convertView.findViewById(R.id.collection_item);
		collect_reply_content_Tv = (TextView) convertView.findViewById(R.id.collect_reply_content_tv);
		emotionImg = (ImageView) convertView.findViewById(R.id.message_main_item_emotion_img);

		autioRelat = (RelativeLayout) convertView.findViewById(R.id.message_main_item_autio_rl);
		autioTv = (TextView) convertView.findViewById(R.id.message_main_item_autio_tv);

		collect_main_msg_Linear = (LinearLayout) convertView.findViewById(R.id.collect_main_msg_linear);
		collect_main_message_Relat = (RelativeLayout) convertView.findViewById(R.id.collect_main_message_relat);

		collection_main_Img = (ImageView) convertView.findViewById(R.id.collection_main_img);
		collect_main_name_Tv = (TextView) convertView.findViewById(R.id.collect_main_name_tv);
		collect_main_content_Tv = (EllipsizeText) convertView.findViewById(R.id.collect_main_content_tv);
		collect_main_Relat = (RelativeLayout) convertView.findViewById(R.id.collect_main_relat);
		collection_main_play_Img = (ImageView) convertView.findViewById(R.id.collection_main_play_img);
		collect_top_none_Tx = (TextView) convertView.findViewById(R.id.collect_top_none_tx);
		collect_main_head_Img = (ImageView) convertView.findViewById(R.id.collect_main_head_img);
		collect_none_bg_View = convertView.findViewById(R.id.collect_none_bg_view);
		collect_flag_status_Img = (ImageView) convertView.findViewById(R.id.collect_flag_status_img);
		collect_main_content_Tv.setMaxLines(2);
		fromTeamTex = (TextView) convertView.findViewById(R.id.from_team_tex);
	}

	/**
	 * userId is read once here and sent with every praise and favourite request, so the holder
	 * keeps whichever user was logged in when it was built.
	 */
	private void initConfigs() {
		dialogs = new WemeDialogs(activity);
		dbHelper = new ChannelMsgDBlHelperImpl();
		userId = UserInfoBean.getUserId(context);
		imageLoader = ImageLoader.getInstance();
		imageLoaderMain_Picture = ImageLoader.getInstance();
		// Avatar options: default_head stands in while loading, for an empty URI and on failure.
		// RGB_565 uses half the memory per pixel of ARGB_8888, and RoundedBitmapDisplayer(100)
		// rounds the corners with a 100-pixel radius.
		optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
		// Main-picture options: a plain colour placeholder for loading, empty and failure. The
		// image is cached in memory and on disk.
		optionsMain_Picture = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure)
				.showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		imageOptionsVideoTopicBg = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure).showImageOnLoading(R.color.uil_failure).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).build();
	}

	private String userId;

	private LevelImageView userLevel;

	/**
	 * Set before a praise request and cleared in that request's callbacks, so a second tap is
	 * ignored until the server answers.
	 */
	private boolean isOpratePraise = false;

	/**
	 * Binds through the two-argument overload, then shows itemfrom in fromTeamTex, or hides that
	 * view when itemfrom is null or empty.
	 */
	public void LogicData(ChannelMessageMain item, String itemfrom, ChannelBean channelBean) {
		LogicData(item, channelBean);
		if (!TextUtils.isEmpty(itemfrom)) {
			fromTeamTex.setVisibility(View.VISIBLE);
			fromTeamTex.setText(itemfrom);
		} else {
			fromTeamTex.setVisibility(View.GONE);
		}
	}

	/**
	 * A null item or a null main message returns without touching any view, so the row keeps the
	 * previous item's content. With no first reply the main message fills the row and gets status
	 * type 0. With a first reply, the reply fills the main area, the main message is quoted below,
	 * and the status uses type 1.
	 */
	@SuppressWarnings("deprecation")
	public void LogicData(ChannelMessageMain item, ChannelBean channelBean) {
		if (item != null && item.getChannelMainMsg() != null) {
			mainMessageDetail = item.getChannelMainMsg();
			mainMessageReply = item.getReplyMsg1();
			mainMessageAt = item.getReplyMsg2();

			// A null channel gets a substitute holding just the channel id. The field keeps that
			// substitute, so click handlers and statistics later read it.
			if (channelBean == null) {
				channelBean = new ChannelBean();
				channelBean.setChannelId(mainMessageDetail.getChannelId());
			}
			this.channelBean = channelBean;
			// The restored text is written back into the beans, so later readers such as copy and
			// the praise events see the restored text. The main message is restored only when its
			// text is non-empty, while the two replies are restored whenever they exist.
			if (!TextUtils.isEmpty(mainMessageDetail.getMessageText())) {
				String text = StringUtil.restoreAllSpecialChar(mainMessageDetail.getMessageText());
				mainMessageDetail.setMessageText(text);
			}
			if (item.getReplyMsg1() != null) {
				String text = StringUtil.restoreAllSpecialChar(mainMessageReply.getMessageText());
				mainMessageReply.setMessageText(text);
			}
			if (item.getReplyMsg2() != null) {
				String text = StringUtil.restoreAllSpecialChar(mainMessageAt.getMessageText());
				mainMessageAt.setMessageText(text);
			}

			if (item.getChannelMainMsg() != null && item.getReplyMsg1() == null) {// 展示主消息界面
				showMessageMain(mainMessageDetail);
				initStatuBar(mainMessageDetail, item, 0);
				collect_main_msg_Linear.setVisibility(View.GONE);
			} else if (item.getChannelMainMsg() != null && item.getReplyMsg1() != null) {// 展示回复界面
				// INVISIBLE keeps the spacer's room when the reply carries images or an H5 URL,
				// while GONE collapses it. Either way the quoted block below is laid out
				// differently.
				if ((mainMessageReply.getImgUrls() != null && mainMessageReply.getImgUrls().length > 0)
						|| (mainMessageReply.getH5TopicUrl() != null
								&& !TextUtils.isEmpty(mainMessageReply.getH5TopicUrl()))) {
					collect_top_none_Tx.setVisibility(View.INVISIBLE);
				} else {
					collect_top_none_Tx.setVisibility(View.GONE);
				}
				collect_main_msg_Linear.setVisibility(View.VISIBLE);
				showMessageMain(mainMessageReply);
				showCollectionUserInfo(mainMessageDetail, collect_main_name_Tv, collect_main_head_Img);
				// With a second reply the quoted block switches to grey backgrounds and shows the
				// extra line built by showUserInfoText with i_type 1.
				if (item.getReplyMsg2() != null) {
					collect_none_bg_View.setVisibility(View.VISIBLE);
					collect_reply_content_Tv.setVisibility(View.VISIBLE);
					collection_Item.setBackgroundResource(R.color.color_ededed);
					collect_main_message_Relat.setBackgroundResource(R.drawable.collection_main_msg_bg);

					showUserInfoText(mainMessageAt.getSendUserId(), mainMessageAt.getMessageText(), 1,
							collect_reply_content_Tv, mainMessageAt.getContentType());

				} else {
					collect_reply_content_Tv.setVisibility(View.GONE);
					collect_none_bg_View.setVisibility(View.GONE);
				}
				// Types 3007 and 3008 (question posts) have topic symbols turned into line breaks
				// when present. Every other type only has its hidden characters restored.
				if (!TextUtils.isEmpty(mainMessageDetail.getMessageText())) {
					collect_main_content_Tv.setVisibility(View.VISIBLE);
					if ((mainMessageDetail.getContentType() == 3007 || mainMessageDetail.getContentType() == 3008)) {
						String content = StringUtil.resroreAllHideChai(mainMessageDetail.getMessageText());
						if (StringUtil.containTopicSymbol(content)) {
							collect_main_content_Tv.setText(StringUtil.replaceTopicSymbolToNewLine(content));
						} else {
							collect_main_content_Tv.setText("" + content);
						}
					} else {
						collect_main_content_Tv
								.setText("" + StringUtil.resroreAllHideChai(mainMessageDetail.getMessageText()));
					}
				} else {
					collect_main_content_Tv.setVisibility(View.GONE);
				}

				// Video (3005) shows the channel's video icon with a play overlay, not an image
				// from the message.
				if (mainMessageDetail.getContentType() == 3005) {
					collect_main_Relat.setVisibility(View.VISIBLE);
					collection_main_play_Img.setVisibility(View.VISIBLE);
					imageLoaderMain_Picture.displayImage(channelBean.getChannelVideoIconUrl(), collection_main_Img,
							optionsMain_Picture);
				} else {
					collection_main_play_Img.setVisibility(View.GONE);
					if (mainMessageDetail.getImgUrls() != null && mainMessageDetail.getImgUrls().length > 0) {
						collect_main_Relat.setVisibility(View.VISIBLE);
						// Only the first image is shown; its URL is rewritten by
						// ImageUtils.getSuitableImgUrl for a square of dp_96 pixels.
						int viewHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_96);
						String imgUrl = mainMessageDetail.getImgUrls()[0];
						imgUrl = ImageUtils.getSuitableImgUrl(imgUrl, viewHeight, viewHeight, 4);
						imageLoaderMain_Picture.displayImage(imgUrl, collection_main_Img, optionsMain_Picture);

					} else {
						collect_main_Relat.setVisibility(View.GONE);
					}
				}
				initStatuBar(mainMessageReply, item, 1);
			}
		}
	}

	/**
	 * Finds the sender's nickname in the app-wide simpleUserInfoCaches first and in the local
	 * database second. When neither has the user, a server fetch is started while the text is
	 * built with an empty nickname. With i_type 0 only the plain nickname is set; with i_type 1 a
	 * two-colour line is built. An empty sender id leaves nameTv unchanged.
	 */
	public void showUserInfoText(String sendUserIdStr, String contentStr, int i_type, TextView nameTv,
			int content_type) {
		if (!TextUtils.isEmpty(sendUserIdStr)) {
			String s = StringUtil.resroreAllHideChai(contentStr);
			SimpleUserInfoBean simpleUserInfoBean = WemeApplication.simpleUserInfoCaches.get(sendUserIdStr);
			UserInfoBean userInfoBean = null;
			if (simpleUserInfoBean != null) {
				// 从全局缓存中取出数据
				userInfoBean = UserInfoBean.changeUserInfo(simpleUserInfoBean);
			} else {
				// 从数据库中去除数据
				userInfoBean = UserInfoDbUtil.getUserInfo(context, sendUserIdStr);
			}
			String nameStr = "";
			String contentTvStr = "";
			int nameLength = 0;
			// The line is strAt + nickname + strVertical + content. Content type 3001 appends the
			// text, 3002 the picture label, 3003 the emoji label, and 3004 the text followed by
			// the picture label; any other type ends after the separator.
			if (i_type == 1) {
				nameStr = "";
				if (userInfoBean != null) {
					nameStr = userInfoBean.getNickname();
				}
				nameStr = strAt + nameStr;
				// nameLength marks where the first span ends. For example, with a one-character
				// strAt and the nickname "Ann", nameLength is 4.
				nameLength = nameStr.length();
				contentTvStr = nameStr + strVertical;
				switch (content_type) {
				case 3001:
					contentTvStr = contentTvStr + s;
					break;
				case 3002:
					contentTvStr = contentTvStr + strPic;
					break;
				case 3003:
					contentTvStr = contentTvStr + strEmoji;
					break;
				case 3004:
					contentTvStr = contentTvStr + s + strPic;
					break;
				default:
					break;
				}
			}
			if (userInfoBean != null) {
				if (i_type == 0) {
					nameTv.setText(userInfoBean.getNickname());
				}

			} else {
				if (i_type == 0) {
					nameTv.setText("");
				}

				MessageHttpHelper.getUserInfoServer(context, sendUserIdStr, new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object callbackObj) {
						UserInfoBean userInfo = (UserInfoBean) callbackObj;
						if (userInfo != null) {
							if (i_type == 1) {

							}
						}
					}

					@Override
					public void onFailure(Object callbackObj) {
					}
				});
			}
			if (i_type == 1) {
				SpannableStringBuilder sBuilderTxt = new SpannableStringBuilder("" + contentTvStr);
				// Characters 0 up to nameLength get sColorSpan and the rest gets sColorSpanTx. In
				// the "Ann" example that is indices 0 to 4, then 4 to the end.
				sBuilderTxt.setSpan(sColorSpan, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sBuilderTxt.setSpan(sColorSpanTx, nameLength, contentTvStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				nameTv.setText(sBuilderTxt);
			}

		}
	}

	/**
	 * Hides the badge, video, title and video icon first because the row is reused. It then sets
	 * the content, image grid, audio and emotion views for the content type. A type outside 3001
	 * to 3008 leaves those four views as the previous bind left them.
	 */
	public void showMessageMain(ChannelMessageDetail item) {

		officialIconImg.setVisibility(View.GONE);

		showUserInfo(item, nameTextV, headImageV);

		// The time label is computed against ServerTimeHelper's server clock, not the device
		// clock.
		timeTextV.setText(c_helper.c_fun.change_chat_time(item.getServerTime(),
				ServerTimeHelper.getInstance(context).getServerTimeInMillis()));

		linVideo.setVisibility(View.GONE);
		imgVideo.setVisibility(View.GONE);
		titleTextV.setVisibility(View.GONE);

		switch (item.getContentType()) {
		case 3001:// 普通文本消息
			autioRelat.setVisibility(View.GONE);
			emotionImg.setVisibility(View.GONE);
			contentTextV.setVisibility(View.VISIBLE);
			// Message types 1, 2, 3 and 6 show the restored text as is. Every other type is
			// converted with StringUtil.toDBC and then turned into emoji spans. The same rule
			// recurs for 3004 and 3005.
			if (item.getMessageType() == 1 || item.getMessageType() == 2 || item.getMessageType() == 3
					|| item.getMessageType() == 6) {
				contentTextV
						.setText(StringUtil.resroreAllHideChai(item.getMessageText()));
			} else {
				contentTextV.setText(EmojiUtils.getEmojiSpannableString(activity,
						StringUtil.toDBC(StringUtil.resroreAllHideChai(item.getMessageText()))));
			}
			showImageView.setVisibility(View.GONE);
			break;
		case 3002:// 图片消息
			autioRelat.setVisibility(View.GONE);
			emotionImg.setVisibility(View.GONE);
			// An image message shows a caption only when its tags are non-empty, even though the
			// caption text comes from getMessageText.
			if (TextUtils.isEmpty(item.getTags())) {
				contentTextV.setVisibility(View.GONE);
			} else {
				contentTextV.setVisibility(View.VISIBLE);
				contentTextV
						.setText(StringUtil.resroreAllHideChai(item.getMessageText()));
			}
			showImageView.setVisibility(View.VISIBLE);
			showImageView.showView(activity, item, pageId);

			break;
		case 3003:
			contentTextV.setVisibility(View.GONE);
			showImageView.setVisibility(View.GONE);
			autioRelat.setVisibility(View.GONE);
			emotionImg.setVisibility(View.VISIBLE);

			// An empty emotion id becomes 0. A non-numeric id makes Integer.valueOf throw
			// NumberFormatException.
			int emojiId = 0;
			if (!TextUtils.isEmpty(item.getEmotionId())) {
				emojiId = Integer.valueOf(item.getEmotionId());
			}
			MsgUtils.showEmojiView(context, item.getReplyUuid(), emojiId, emotionImg);
			break;
		case 3004:// 图文交混消息
			contentTextV.setVisibility(View.VISIBLE);
			if (item.getMessageType() == 1 || item.getMessageType() == 2 || item.getMessageType() == 3
					|| item.getMessageType() == 6) {
				contentTextV
						.setText(StringUtil.resroreAllHideChai(item.getMessageText()));
			} else {
				contentTextV.setText(EmojiUtils.getEmojiSpannableString(activity,
						StringUtil.toDBC(StringUtil.resroreAllHideChai(item.getMessageText()))));
			}
			autioRelat.setVisibility(View.GONE);
			emotionImg.setVisibility(View.GONE);

			showImageView.setVisibility(View.VISIBLE);
			// The grid stays visible for 3004 even when imgUrls is null; in that case showView is
			// simply not called.
			if (item.getImgUrls() != null) {
				showImageView.showView(activity, item, pageId);
			}
			break;
		case 3005:// 视频

			// The video area is sized and its background is loaded before it is shown. Both the
			// area and the play icon open the reply screen with the keyboard.
			initVideoTopicBg();

			showImageView.setVisibility(View.GONE);
			autioRelat.setVisibility(View.GONE);
			emotionImg.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.getMessageText())) {
				contentTextV.setVisibility(View.VISIBLE);
				if (item.getMessageType() == 1 || item.getMessageType() == 2 || item.getMessageType() == 3
						|| item.getMessageType() == 6) {
					contentTextV
							.setText(StringUtil.resroreAllHideChai(item.getMessageText()));
				} else {
					contentTextV.setText(EmojiUtils.getEmojiSpannableString(activity,
							StringUtil.toDBC(StringUtil.resroreAllHideChai(item.getMessageText()))));
				}
			} else {
				contentTextV.setVisibility(View.GONE);
			}

			linVideo.setVisibility(View.VISIBLE);
			imgVideo.setVisibility(View.VISIBLE);
			linVideo.setOnClickListener(new VideoListener());
			imgVideo.setOnClickListener(new VideoListener());

			break;
		case 3006:// 音频消息
			contentTextV.setVisibility(View.GONE);
			showImageView.setVisibility(View.GONE);
			emotionImg.setVisibility(View.GONE);
			autioRelat.setVisibility(View.VISIBLE);

			// Width in dp grows with whole seconds. For example, 5000 ms rounds to 5 s and gives
			// 74 + (5 - 3) * 8 = 90. Clips of 2 s or less get 70, 11 to 15 s get 143, and more
			// than 30 s get 215.
			int audioTime = getAudioTime(item.getAudioTime());
			int width = 70;
			if (audioTime <= 2) {
				width = 70;
			} else if (audioTime == 3) {
				width = 74;
			} else if (audioTime <= 10) {
				width = 74 + ((audioTime - 3) * 8);
			} else if (audioTime <= 15) {
				width = 143;
			} else if (audioTime <= 20) {
				width = 164;
			} else if (audioTime <= 30) {
				width = 189;
			} else {
				width = 215;
			}
			autioTv.setText(StringUtil.toDBC(audioTime + "\""));

			// Scales so that the 215 dp maximum maps to CHAT_AUDIO_POP_MAX_WIDTH. The float factor
			// avoids integer division, which would give 0 for any maximum below 215.
			width = (int) (width * (1.0f * WemeApplication.CHAT_AUDIO_POP_MAX_WIDTH / 215));

			autioRelat_Param = new RelativeLayout.LayoutParams(
					c_helper.c_fun.screen_dp_2_px(activity, width),
					(int) activity.getResources().getDimension(R.dimen.dp_40));
			autioRelat.setLayoutParams(autioRelat_Param);
			break;
		// The title always comes from mainMessageDetail, not from item, so a reply bound here
		// shows its main topic's title. The title view is only made visible, never hidden, in this
		// branch; the reset at the top of the method hides it.
		case 3007:// 问答图文

			if (!TextUtils.isEmpty(mainMessageDetail.getTitle())) {
				titleTextV.setVisibility(View.VISIBLE);
				titleTextV.setText(mainMessageDetail.getTitle());
			}

			autioRelat.setVisibility(View.GONE);
			emotionImg.setVisibility(View.GONE);
			String content = StringUtil.resroreAllHideChai(item.getMessageText());
			// When image markers are present, the grid shows mainMessageDetail's images. The text
			// is hidden if nothing is left once the markers are blanked out; otherwise it is shown
			// with the markers turned into line breaks, parsed as HTML.
			if (StringUtil.containTopicImageSymbol(content)) {
				String blankSpace = StringUtil.replaceTopicSymbolToBlank(content);
				if (TextUtils.isEmpty(blankSpace)) {
					contentTextV.setVisibility(View.GONE);
				} else {
					contentTextV.setVisibility(View.VISIBLE);
					contentTextV.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
				}
				showImageView.setVisibility(View.VISIBLE);
				showImageView.showView(activity, mainMessageDetail, pageId);
			} else {
				contentTextV.setVisibility(View.VISIBLE);
				showImageView.setVisibility(View.GONE);
				contentTextV.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToBlank(content)));

			}
			break;
		case 3008:// 悬赏问答图文
			if (!TextUtils.isEmpty(mainMessageDetail.getTitle())) {
				titleTextV.setVisibility(View.VISIBLE);
				titleTextV.setText(mainMessageDetail.getTitle());
			}
			autioRelat.setVisibility(View.GONE);
			emotionImg.setVisibility(View.GONE);
			String content2 = StringUtil.resroreAllHideChai(item.getMessageText());
			// Unlike 3007, this branch tests for any topic symbol and shows the grid only when
			// mainMessageDetail actually has image URLs. Text without symbols is trimmed and
			// parsed as HTML.
			if (StringUtil.containTopicSymbol(content2)) {
				String blankSpace = StringUtil.replaceTopicSymbolToBlank(content2);
				if (TextUtils.isEmpty(blankSpace)) {
					contentTextV.setVisibility(View.GONE);
				} else {
					contentTextV.setVisibility(View.VISIBLE);
					contentTextV.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content2)));
				}
				if (mainMessageDetail.getImgUrls() == null || mainMessageDetail.getImgUrls().length == 0) {
					showImageView.setVisibility(View.GONE);
				} else {
					showImageView.setVisibility(View.VISIBLE);
					showImageView.showView(activity, mainMessageDetail, pageId);
				}
			} else {
				contentTextV.setVisibility(View.VISIBLE);
				showImageView.setVisibility(View.GONE);
				contentTextV.setText(Html.fromHtml(content2.trim()));
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Math.round rounds halves up: 1499 ms gives 1 s and 1500 ms gives 2 s. 0 ms is raised to 1,
	 * and 75000 ms is capped at 60.
	 */
	public int getAudioTime(int time) {// 把毫秒转换成秒，四舍五入，限制在1到60秒
		int rest = (int) Math.round(time * 1.0 / 1000);

		if (rest > 60) {
			rest = 60;
		}
		if (rest < 1) {
			rest = 1;
		}

		return rest;
	}

	/**
	 * Opens the reply screen with the keyboard shown, but only after MsgUtils.checkLoginStatus
	 * passes.
	 */
	private class VideoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (MsgUtils.checkLoginStatus(activity)) {
				enterReplyActivity(true);
			}
		}
	}

	/**
	 * Does nothing unless the send status is 0, so other statuses keep the status views from the
	 * previous bind. Type 0 (main alone) shows scan, reply and praise; type 1 (reply) hides the
	 * success layout, the reply count and praise. Each call replaces the row's click listeners.
	 */
	private void initStatuBar(final ChannelMessageDetail item, final ChannelMessageMain itemMain, final int type) {
		if (item.getSendStatus() == 0) {
			sendSuccessLayout.setVisibility(View.VISIBLE);
			nullView.setVisibility(View.GONE);
			sendFailedLayout.setVisibility(View.GONE);
			sendingTextV.setVisibility(View.GONE);

			if (type == 0) {
				scanView.setVisibility(View.VISIBLE);
			} else if (type == 1) {
				scanView.setVisibility(View.GONE);
			}

			popLayout.setBackgroundResource(R.drawable.user_info_item_selector_bg);
			// The scan count is set even when scanView is hidden for replies.
			scanTextV.setText(MsgUtils.getScanNumStr(item.getScanNums()));

			if (type == 0) {
				replyView.setVisibility(View.VISIBLE);
				praise_nums_layout.setVisibility(View.VISIBLE);
				replyTextV.setText(MsgUtils.getReplyStr(context, item.getReplyNums()));
			} else if (type == 1) {
				sendSuccessLayout.setVisibility(View.GONE);
				replyView.setVisibility(View.GONE);
				praise_nums_layout.setVisibility(View.GONE);

				if (4 != item.getMessageType() && 5 != item.getMessageType() && 8 != item.getMessageType()) {
					replyTextV.setText("0");
				} else {
					replyTextV.setText("0");
				}
			}
			// Initial praise state, set without the animation that user taps trigger.
			updatePraiseStatu(item.getPraiseNums(), item.isMeHadPraise(), false);

			popLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the mainMessageDetail field at tap time. Message type 6 opens a game
					// banner page with the H5 URL and a title made from the channel name plus the
					// strategy string; every other type opens the reply screen without the
					// keyboard. Item statistics run after either path.
					if (mainMessageDetail.getMessageType() == 6) {
						GameImgBean gameImgBean = new GameImgBean();
						gameImgBean.setGotoUrl(mainMessageDetail.getH5TopicUrl());
						gameImgBean.setTitle(channelBean.getChannelName() + context.getResources().getString(R.string.strategy));

						GameEnterActivity.enterGameBannerActivity(activity, gameImgBean,
								false, GameBannerActivity.FROM_ACTIVITY_TYPE_TOPIC_CLICKER);
					} else {
						enterReplyActivity(false);
					}
					clickerItemStatitis();
				}
			});
			// 长按事件
			if (longType == 1 || longType == 2) {
				// A long press shows the menu for the message passed to initStatuBar, which is the
				// reply when the row shows one. Returning true consumes the press, so no click
				// follows it.
				popLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showDialog(item);
						return true;
					}
				});
			}

			if (MsgUtils.isMainMessage(item.getMessageType())) {
				mainTagArea.setVisibility(View.VISIBLE);
				replyTagArea.setVisibility(View.GONE);

				// Tags are matched by substring, so any tag string containing "1" counts as
				// essence, and tags must not be null for main messages. An elite gold value of 0
				// shows 200 instead.
				if (item.getTags().contains("1")) {// 精华消息
					essenceView.setVisibility(View.VISIBLE);
					essenceNumber.setText(item.getEliteGold() + "");
					if (item.getEliteGold() == 0) {
						essenceNumber.setText("200");
					} else {
						essenceNumber.setText(item.getEliteGold() + "");
					}
				} else {
					essenceView.setVisibility(View.GONE);
				}

				if (item.getGiftGold() > 0) {// 有悬赏
					rewardsView.setVisibility(View.VISIBLE);
					rewardsNumber.setText(item.getGiftGold() + "");
				} else {
					rewardsView.setVisibility(View.GONE);
				}

				// Message type 3 shows the open bounty with its coin count, type 2 shows solved,
				// and any other type hides both.
				if (item.getMessageType() == 3) {// 悬赏问题
					offRewardView.setVisibility(View.VISIBLE);
					solvedView.setVisibility(View.GONE);
					offRewardNumber.setText(item.getRewardCoins() + "");
				} else if (item.getMessageType() == 2) {// 悬赏已解决
					offRewardView.setVisibility(View.GONE);
					offRewardNumber.setText("");
					solvedView.setVisibility(View.VISIBLE);
				} else {
					offRewardView.setVisibility(View.GONE);
					solvedView.setVisibility(View.GONE);
				}
			} else if (MsgUtils.isReplyMessage(item.getMessageType())) {
				mainTagArea.setVisibility(View.GONE);
				replyTagArea.setVisibility(View.VISIBLE);
				if (item.getGiftGold() > 0) {// 有悬赏
					replyRewardsView.setVisibility(View.VISIBLE);
					replyRewardsNumber.setText(item.getGiftGold() + "");
				} else {
					replyRewardsView.setVisibility(View.GONE);
				}

				// Only reply type 4 gets the best-answer badge.
				if (item.getMessageType() == 4) {
					bestAnswerView.setVisibility(View.VISIBLE);
				} else {
					bestAnswerView.setVisibility(View.GONE);
				}
			}

			// Statistics are recorded on every tap, even when the network, login or in-flight
			// check then blocks the action. praise_type is 0 when there is no first reply and 1
			// otherwise. The main message's state decides add or cancel only when no reply is
			// bound; otherwise the reply's own state decides.
			praise_nums_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					clickerPraiseStatistics();

					if (HttpUtil.checkNetWorkStatus(activity)
							&& MsgUtils.checkLoginStatus(activity)
							&& !isOpratePraise) {
						isOpratePraise = true;
						int praise_type = 1;
						if (itemMain.getReplyMsg1() == null) {
							praise_type = 0;
						}
						if (!mainMessageDetail.isMeHadPraise() && mainMessageReply == null) {
							dealWithAddPraise(praise_type);
						} else if (mainMessageDetail.isMeHadPraise() && mainMessageReply == null) {
							dealWithCancelPraise(praise_type);
						}

						if (mainMessageDetail != null) {// 处理回复
							if (mainMessageReply != null) {
								if (!mainMessageReply.isMeHadPraise()) {
									dealWithAddPraise(praise_type);
								} else {
									dealWithCancelPraise(praise_type);
								}
							}
						}
					}
				}
			});

			// Tapping the quoted main message opens the reply screen with the keyboard shown.
			collect_main_message_Relat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterReplyActivity(true);
				}
			});
		}
	}

	/**
	 * Copies through MessageHelper, then records copy statistics.
	 */
	private void copyContent(String contentStr) {
		MessageHelper.copyContent(context, contentStr);
		clickerCopyStatistics();
	}

	/****** 处理点赞相关操作 **************************/
	private void dealWithAddPraise(int praise_type) {
		// The change is applied to the bean and the view first and undone on failure. For example,
		// 10 praises become 11 with the icon focused, then return to 10 if the request fails.
		if (praise_type == 0) {
			mainMessageDetail.setMeHadPraise(true);
			mainMessageDetail.setPraiseNums(mainMessageDetail.getPraiseNums() + 1);
			updatePraiseStatu(mainMessageDetail.getPraiseNums(), true, true);

			// On success the response string is parsed as JSON and passed to the task and progress
			// dialogs. The UpdateMsgStatusEventBusBean post lets other screens show the new praise
			// state. A JSONException is only printed, and the flag and event still follow.
			MessageHttpHelper.commitUserClickPraise(activity, userId, mainMessageDetail.getChannelId(),
					mainMessageDetail.getServerHostId(), mainMessageDetail.getMainUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							try {
								if (callbackObj != null) {
									if (!TextUtils.isEmpty((String) callbackObj)) {
										JSONObject json = new JSONObject((String) callbackObj);
										MessageHelper.updateTaskData(activity, callbackObj);
										WemeDialogs.showUpdateProDialog(activity, "exp_action_id_main_praise", json,
												null);

									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							isOpratePraise = false;
							EventBus.getDefault()
									.post(new UpdateMsgStatusEventBusBean(mainMessageDetail, comeFrom));
						}

						@Override
						public void onFailure(Object callbackObj) {
							// Main-message failures arrive as String codes: the channel-missing
							// and topic-missing codes post deletion events and show toasts, while
							// other codes only roll back.
							isOpratePraise = false;
							mainMessageDetail.setMeHadPraise(false);
							mainMessageDetail.setPraiseNums(mainMessageDetail.getPraiseNums() - 1);
							updatePraiseStatu(mainMessageDetail.getPraiseNums(), false, false);
							if (callbackObj != null) {
								String errorStr = (String) callbackObj;
								if (errorStr.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
									dealWithChannelNotExist();
								} else if (errorStr.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
									dealWithMainMsgNotExist();
								}
							}
						}
					});
		} else {
			// Reply praise goes through commitUserClickReplyPraise with the reply uuid. Its
			// success posts no update event, unlike the main-message path.
			mainMessageReply.setMeHadPraise(true);
			mainMessageReply.setPraiseNums(mainMessageReply.getPraiseNums() + 1);
			updatePraiseStatu(mainMessageReply.getPraiseNums(), true, true);

			MessageHttpHelper.commitUserClickReplyPraise(context, userId, mainMessageReply.getChannelId(),
					mainMessageReply.getServerHostId(), mainMessageReply.getReplyUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							try {
								if (callbackObj != null) {
									if (!TextUtils.isEmpty((String) callbackObj)) {
										JSONObject json = new JSONObject((String) callbackObj);
										MessageHelper.updateTaskData(context, callbackObj);
										WemeDialogs.showUpdateProDialog(context, "exp_action_id_reply_praise", json,
												null);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							isOpratePraise = false;
						}

						@Override
						public void onFailure(Object callbackObj) {
							isOpratePraise = false;
							if (callbackObj != null) {

								// Reply-praise failures arrive as RelationHttpError objects, not
								// Strings. Code -1 lowers the count but keeps the liked look and
								// shows error.desc; codes 5 and 6 handle a missing channel or
								// topic; any other code shows error.desc.
								RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) callbackObj;
								if (error.code == -1) {
									mainMessageReply.setPraiseNums(mainMessageReply.getPraiseNums() - 1);
									updatePraiseStatu(mainMessageReply.getPraiseNums(), true, true);
									WemeDialogs.showToast(context, 0, 6, error.desc);
								} else {
									mainMessageReply.setMeHadPraise(false);
									mainMessageReply.setPraiseNums(mainMessageReply.getPraiseNums() - 1);
									updatePraiseStatu(mainMessageReply.getPraiseNums(), false, false);

									if (error.code == 5) {
										dealWithChannelNotExist();
									} else if (error.code == 6) {
										dealWithMainMsgNotExist();
									} else {
										WemeDialogs.showToast(context, 0, 6, error.desc);
									}
								}

							}
						}
					});
		}
	}

	private void dealWithCancelPraise(int praise_type) {
		// Un-praises the bean and lowers the count before the request. Failure only clears the
		// flag and handles the channel-missing and topic-missing codes; it does not restore the
		// state.
		if (praise_type == 0) {
			mainMessageDetail.setMeHadPraise(false);
			mainMessageDetail.setPraiseNums(mainMessageDetail.getPraiseNums() - 1);
			updatePraiseStatu(mainMessageDetail.getPraiseNums(), false, true);

			MessageHttpHelper.commitUserCancelPraise(context, userId, mainMessageDetail.getChannelId(),
					mainMessageDetail.getServerHostId(), mainMessageDetail.getMainUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							isOpratePraise = false;
						}

						@Override
						public void onFailure(Object callbackObj) {
							isOpratePraise = false;
							if (callbackObj != null) {
								String errorStr = (String) callbackObj;
								if (errorStr.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
									dealWithChannelNotExist();
								} else if (errorStr.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
									dealWithMainMsgNotExist();
								}
							}
						}
					});
		} else {
			mainMessageReply.setMeHadPraise(false);
			mainMessageReply.setPraiseNums(mainMessageReply.getPraiseNums() - 1);
			updatePraiseStatu(mainMessageReply.getPraiseNums(), false, true);

			MessageHttpHelper.commitUserCancelReplyPraise(context, userId, mainMessageReply.getChannelId(),
					mainMessageReply.getServerHostId(), mainMessageReply.getReplyUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							isOpratePraise = false;
						}

						@Override
						public void onFailure(Object callbackObj) {
							isOpratePraise = false;

							if (callbackObj != null) {
								String errorStr = (String) callbackObj;
								if (errorStr.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
									dealWithChannelNotExist();
								} else if (errorStr.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
									dealWithMainMsgNotExist();
								}
							}

						}
					});
		}
	}

	/**
	 * A count below zero is shown as 0; for example -1 displays as 0. The icon and text colour
	 * follow isHadPraise, and the animation plays only when isAnifn is true, which is the case for
	 * user taps.
	 */
	private void updatePraiseStatu(int count, boolean isHadPraise, boolean isAnifn) {
		if (count < 0) {
			count = 0;
		}

		if (isHadPraise) {
			praiseImg.setImageResource(R.drawable.msg_praise_focused);
			praiseTextV.setTextColor(context.getResources().getColor(R.color.color_2dbe60));
		} else {
			praiseImg.setImageResource(R.drawable.msg_praise_normal);
			praiseTextV.setTextColor(context.getResources().getColor(R.color.color_555555));
		}

		praiseTextV.setText(MsgUtils.getPraiseumStr(context, count));

		if (isAnifn) {
			praiseImg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.praise_anim));
		}
	}

	/**
	 * Looks up the sender in the app-wide simpleUserInfoCaches, then in the local database, then
	 * on the server. setUserInfo always writes to the holder's own name and head fields; the
	 * parameters are used only to clear the name and show the default head while the server fetch
	 * runs.
	 */
	private void showUserInfo(final ChannelMessageDetail item, final TextView nameTextV, final ImageView headImageV) {
		if (!TextUtils.isEmpty(item.getSendUserId())) {
			SimpleUserInfoBean simpleUserInfoBean = WemeApplication.simpleUserInfoCaches.get(item.getSendUserId());
			if (simpleUserInfoBean != null) {
				// 从全局缓存中取出数据
				UserInfoBean userInfoBean = UserInfoBean.changeUserInfo(simpleUserInfoBean);
				setUserInfo(userInfoBean);
			} else {
				// 从数据库中去除数据
				UserInfoBean userInfoBean = UserInfoDbUtil.getUserInfo(context, item.getSendUserId());
				if (userInfoBean != null) {
					setUserInfo(userInfoBean);
				} else {
					nameTextV.setText("");
					headImageV.setImageResource(R.drawable.default_head);
					MessageHttpHelper.getUserInfoServer(context, item.getSendUserId(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							final UserInfoBean userInfo = (UserInfoBean) callbackObj;
							if (userInfo != null) {
								setUserInfo(userInfo);
							}
						}

						@Override
						public void onFailure(Object callbackObj) {
						}
					});
				}
			}

		}
	}

	/**
	 * Besides the badge, this sets the nickname, the level icon, the avatar and the avatar click
	 * action. The click listener captures userInfo, so it acts on the user who was bound, not on a
	 * later one.
	 */
	private void setUserInfo(final UserInfoBean userInfo) {
		// Badge priority is official, then channel admin, then great. The admin test checks
		// userInfo's user id.
		if (userInfo.getUserIdentification().equals(UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL)) {
			officialIconImg.setVisibility(View.VISIBLE);
			officialIconImg.setText(R.string.official_str);
			officialIconImg.setBackgroundResource(R.drawable.user_withheld_red);
		} else if (MsgUtils.isAdmin(channelAdminUsers, userInfo.getUserId())) {
			officialIconImg.setVisibility(View.VISIBLE);
			officialIconImg.setText(R.string.withheld_str);
			officialIconImg.setBackgroundResource(R.drawable.user_official_blue);
		} else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(userInfo.getUserIdentification())) {
			officialIconImg.setVisibility(View.VISIBLE);
			officialIconImg.setText(R.string.great_str);
			officialIconImg.setBackgroundResource(R.drawable.user_great_orange);
		} else {
			officialIconImg.setVisibility(View.GONE);
		}
		nameTextV.setText(userInfo.getNickname());

		userLevel.showLevel(userInfo.getLevelSmallIcon(), userInfo.getUserLevel());
		String imageUrl = userInfo.getHeadSmallUrl();
		if (HttpUtil.isHttpLink(imageUrl)) {
			if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
				int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
				if (default_head_id != -1) {
					headImageV.setImageResource(default_head_id);
				} else {
					imageLoader.displayImage(imageUrl, headImageV, optionsHead);
				}
			} else {
				int size = context.getResources().getDimensionPixelOffset(R.dimen.userinfo_collect_avatar);
				imageUrl = ImageUtils.getSuitableImgUrl(imageUrl, size, size, 4);
				imageLoader.displayImage(imageUrl, headImageV, optionsHead);
			}
		} else {
			imageLoader.displayImage("file:///" + imageUrl, headImageV, optionsHead);
		}

		// Tapping the head of the user whose page is already open does nothing inside
		// UserInfoActivity and finishes the activity elsewhere; any other user opens their space.
		// Head statistics run in every case.
		headImageV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity instanceof UserInfoActivity) {
					if (userInfo.getUserId().equals(otherUserId)) {

					} else {
						SettingsEnterActivity.enterMySpaceActivity(activity, userInfo.getUserId(), false);
					}
				} else {
					if (userInfo.getUserId().equals(otherUserId)) {
						activity.finish();
					} else {
						SettingsEnterActivity.enterMySpaceActivity(activity, userInfo.getUserId(), false);
					}
				}
				clickerHeadStatistics();
			}
		});

		if (!isShowBindInfo) {
			gameInfoLayout.setVisibility(View.GONE);
			medalView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same cache, database, server order as showUserInfo, but it fills the quoted main message's
	 * name and head through setCollectionUserInfo.
	 */
	private void showCollectionUserInfo(final ChannelMessageDetail item, final TextView nameTextV,
			final ImageView headImageV) {
		if (!TextUtils.isEmpty(item.getSendUserId())) {
			SimpleUserInfoBean simpleUserInfoBean = WemeApplication.simpleUserInfoCaches.get(item.getSendUserId());
			UserInfoBean userInfoBean = null;
			if (simpleUserInfoBean != null) {
				// 从全局缓存中取出数据
				userInfoBean = UserInfoBean.changeUserInfo(simpleUserInfoBean);
				setCollectionUserInfo(userInfoBean);
			} else {
				// 从数据库中去除数据
				userInfoBean = UserInfoDbUtil.getUserInfo(context, item.getSendUserId());
				if (userInfoBean != null) {
					setCollectionUserInfo(userInfoBean);
				} else {
					nameTextV.setText("");
					headImageV.setImageResource(R.drawable.default_head);
					MessageHttpHelper.getUserInfoServer(context, item.getSendUserId(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							final UserInfoBean userInfo = (UserInfoBean) callbackObj;
							if (userInfo != null) {
								setCollectionUserInfo(userInfo);
							}
						}

						@Override
						public void onFailure(Object callbackObj) {
						}
					});
				}
			}

		}
	}

	/**
	 * Only the official identity shows a flag here; admin and great get nothing. http avatars that
	 * are not default heads load at their original URL, without the resizing setUserInfo does.
	 */
	private void setCollectionUserInfo(final UserInfoBean userInfo) {
		if (userInfo.getUserIdentification().equals(UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL)) {
			collect_flag_status_Img.setVisibility(View.VISIBLE);
		} else {
			collect_flag_status_Img.setVisibility(View.GONE);
		}
		collect_main_name_Tv.setText(userInfo.getNickname());

		String imageUrl = userInfo.getHeadSmallUrl();
		if (HttpUtil.isHttpLink(imageUrl)) {
			if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
				int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
				if (default_head_id != -1) {
					collect_main_head_Img.setImageResource(default_head_id);
				} else {
					imageLoader.displayImage(imageUrl, collect_main_head_Img, optionsHead);
				}
			} else {
				imageLoader.displayImage(imageUrl, collect_main_head_Img, optionsHead);
			}
		} else {
			imageLoader.displayImage("file:///" + imageUrl, collect_main_head_Img, optionsHead);
		}

	}

	/* 讨论详情 */

	private void enterReplyActivity(boolean ShowInputMethod) {
		// Question posts and other posts each open a different entry point depending on comeFrom.
		// Any other comeFrom opens nothing, but the action report below is still sent. Each path
		// passes the channel, the main uuid, the bound reply and the keyboard choice.
		if (MsgUtils.isQAMainMessage(mainMessageDetail.getMessageType())) {// 点击问答话题
			if (comeFrom.equals("ChannelMainList")) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(channelBean, mainMessageDetail.getMainUuid(),
						comeFrom, ShowInputMethod);
				params.setMsgDetailReply(mainMessageReply);
				QAActivityEntry.enterQADetailAtivity(activity, params, false);
			} else if (comeFrom.equals("ProfileMsgList")) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(channelBean, mainMessageDetail.getMainUuid(),
						comeFrom, ShowInputMethod);
				params.setMsgDetailReply(mainMessageReply);
				QAActivityEntry.enterQADetailFromMine(activity, params, mainMessageDetail, false);
			} else if (comeFrom.equals("AnswerList")) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(channelBean, mainMessageDetail.getMainUuid(),
						comeFrom, ShowInputMethod);
				params.setMsgDetailReply(mainMessageReply);
				QAActivityEntry.enterQADetailFromEliteOrQaList(activity, params, mainMessageDetail, false);
			}
		} else {// 点击其他话题
			if (comeFrom.equals("ChannelMainList")) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(channelBean, mainMessageDetail.getMainUuid(),
						comeFrom, ShowInputMethod);
				params.setMsgDetailReply(mainMessageReply);
				MessageActivityEntry.enterReplyActivity(activity, params, false);
			} else if (comeFrom.equals("ProfileMsgList")
					|| comeFrom.equals("AnswerList")) {
				EnterReplyParamsBean params = new EnterReplyParamsBean(channelBean, mainMessageDetail.getMainUuid(),
						comeFrom, ShowInputMethod);
				params.setMsgDetailReply(mainMessageReply);
				MessageActivityEntry.enterReplyActivityFromMine(activity, params, mainMessageDetail, false);
			}
		}

		// Message type 9 reports action 1876, type 11 reports 1887, and every other type reports
		// 1865, always with the main uuid.
		String uuid = mainMessageDetail.getMainUuid();
		String action_ID = "";
		switch (mainMessageDetail.getMessageType()) {
		case 9:
			action_ID = "1876";

			break;
		case 11:
			action_ID = "1887";

			break;
		default:
			action_ID = "1865";

			break;
		}

		userInfoActionReporting(action_ID, uuid);

	}

	/**
	 * 用户行为上报
	 * 
	 * @param item_id
	 *            用户行为标识
	 * @param uuid
	 *            消息uuid
	 */

	private void userInfoActionReporting(String item_id, String uuid) {
		// Every argument except the action id and the uuid is AppDefine.NA.
		StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, item_id, AppDefine.NA, uuid, AppDefine.NA,
				AppDefine.NA);
	}

	/******** 对异常情况的处理 ***************************************************/
	private void dealWithChannelNotExist() {
		// 频道删除
		EventBus.getDefault()
				.post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_CHANNEL_DELETED_4,
						mainMessageDetail.getChannelId()));
		// The channel-deleted event is posted before the toast, and the finish-topic-list event
		// after it, both carrying the channel id of mainMessageDetail.
		WemeDialogs.showToast(context, 0, 13, context.getResources().getString(R.string.channel_maybe_delete));

		EventBus.getDefault()
				.post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_FINISH_TOPIC_LIST_7,
						mainMessageDetail.getChannelId()));
	}

	private void dealWithMainMsgNotExist() {
		// 主话题删除
		EventBus.getDefault()
				.post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6,
						mainMessageDetail.getMainUuid()));
		// Follows the topic-deleted event, which carries the main uuid of mainMessageDetail.
		WemeDialogs.showToast(context, 0, 13, context.getResources().getString(R.string.topic_maybe_delete));
	}

	/**
	 * 初始化视频话题背景
	 */

	@SuppressWarnings("deprecation")
	private void initVideoTopicBg() {

		// The cast requires linVideo's parent to be a LinearLayout. The area is centred at
		// ImageUtils' fixed single-image width and video background height.
		LinearLayout.LayoutParams lineVieo_layoutParams = (LinearLayout.LayoutParams) linVideo.getLayoutParams();
		lineVieo_layoutParams.width = ImageUtils.IMAGE_MAX_WIDTH_FOR_ONE;
		lineVieo_layoutParams.height = ImageUtils.TOPIC_VIDEO_BG_HEIGH;
		lineVieo_layoutParams.gravity = Gravity.CENTER;
		linVideo.setLayoutParams(lineVieo_layoutParams);

		String videoIconUrl = "http://pic.example/data.x/2016/4/11/18/25/35/6/8/0/c/0/680c0fc1478a1e011a13bc8f2eba208f.jpg";
		// The channel's own video icon replaces the built-in default URL when one is set.
		if (channelBean != null && !TextUtils.isEmpty(channelBean.getChannelVideoIconUrl())) {
			videoIconUrl = channelBean.getChannelVideoIconUrl();
		}

		imageLoader.loadImage(videoIconUrl, imageOptionsVideoTopicBg, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				// BitmapUtils.topicListVideoBgBitmap is static. Once it is set and not recycled,
				// every video row reuses it, whichever image this call loaded. Otherwise a loaded
				// bitmap with a positive size is cropped and cached there, and a missing or empty
				// bitmap falls back to a solid colour.
				if (BitmapUtils.topicListVideoBgBitmap != null && !BitmapUtils.topicListVideoBgBitmap.isRecycled()) {
					videoBgView.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.topicListVideoBgBitmap));
				} else {
					if (loadedImage != null && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
						BitmapUtils.topicListVideoBgBitmap = BitmapUtils.createScaledBitmap(loadedImage,
								ImageUtils.IMAGE_MAX_WIDTH_FOR_ONE, ImageUtils.TOPIC_VIDEO_BG_HEIGH,
								BitmapUtils.ScalingLogic.CROP);
						videoBgView.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.topicListVideoBgBitmap));
					} else {
						videoBgView.setBackgroundColor(context.getResources().getColor(R.color.color_41495d));
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

	}

	/**************** 消息长按事件 ********************************************/
	private void showDialog(final ChannelMessageDetail item) {

		// Type "1" marks a main message and "2" a reply; "0" means neither test matched, and then
		// the title stays empty. The type picks the server calls and uuids used by the menu
		// actions.
		String type = "0";
		String titleStr = "";
		if (MsgUtils.isMainMessage(item.getMessageType())) {
			type = "1";
			titleStr = "话题详情";
		} else if (MsgUtils.isReplyMessage(item.getMessageType())) {
			type = "2";
			titleStr = "话题回复";
		}

		final String msgType = type;

		final List<String> StrList = getStringList(item);
		c_helper.c_fun.start_shaking(context, 100, 200);

		dialogs.showMenuListDialog(activity, titleStr, StrList, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialogs.dismiss();
				// Actions are matched by comparing label text with resource strings, so the labels
				// built in getStringList must come from the same resources.
				String clickName = StrList.get(position);
				if (context.getResources().getString(R.string.report).equals(clickName)) {// 举报
					if (MsgUtils.checkLoginStatus(activity, 1001)
							&& !isOperateReport) {
						isOperateReport = true;
						showReportReason(item, msgType);
					}
				} else if (context.getResources().getString(R.string.has_reported).equals(clickName)) {// 已举报
					WemeDialogs.showToast(context, 0, 5,
							context.getResources().getString(R.string.already_tip_off_success));
				} else if (context.getResources().getString(R.string.copy_str).equals(clickName)) {// 复制
					// Image, emotion and audio messages (3002, 3003, 3006) show a toast instead of
					// copying. Text is copied only when it is non-empty.
					if (item.getContentType() == 3003
							|| item.getContentType() == 3002
							|| item.getContentType() == 3006) {
						WemeDialogs.showToast(context, 0, 12,
								context.getResources().getString(R.string.copy_content_show));
					} else {
						if (!TextUtils.isEmpty(item.getMessageText())) {
							copyContent(item.getMessageText());
						}
					}
				} else if (context.getResources().getString(R.string.collect_dialog_delete).equals(clickName)) {// 取消收藏
					// Favouriting and unfavouriting share isOperateLove, so only one request of
					// either kind runs at a time. Both also need login and a network connection.
					if (MsgUtils.checkLoginStatus(activity, 1001)
							&& HttpUtil.checkNetWorkStatus(context)
							&& !isOperateLove) {
						isOperateLove = true;
						dealWithCancelLove(item, msgType);
					}
				} else if (context.getResources().getString(R.string.more_collect_tx).equals(clickName)) {// 收藏
					if (MsgUtils.checkLoginStatus(activity, 1001)
							&& HttpUtil.checkNetWorkStatus(context)
							&& !isOperateLove) {
						isOperateLove = true;
						dealWithAddLove(item, msgType);
					}
				} else if (context.getResources().getString(R.string.delete_chat_message).equals(clickName)) {// 删除
					deleteMessage(item, msgType);
				}
			}
		}, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

			}
		});
	}

	/**
	 * 需要区分举报和收藏
	 * 
	 * @param item
	 * @return
	 */
	private List<String> getStringList(ChannelMessageDetail item) {
		// For another user's message the list is favourite label, report or already-reported, then
		// copy. For the user's own message the delete entry is inserted at index 1, giving
		// favourite label, delete, copy.
		List<String> strList = new ArrayList<String>();

		if (item.isMeHadLove()) {
			strList.add(context.getResources().getString(R.string.collect_dialog_delete));
		} else {
			strList.add(context.getResources().getString(R.string.more_collect_tx));
		}

		if (!UserInfoBean.getUserId(context).equals(item.getSendUserId())) {
			if (item.isMeReportMessage()) {
				strList.add(context.getResources().getString(R.string.has_reported));
			} else {
				strList.add(context.getResources().getString(R.string.report));
			}
		}

		strList.add(context.getResources().getString(R.string.copy_str));

		if (UserInfoBean.getUserId(context).equals(item.getSendUserId())) {
			strList.add(1, context.getResources().getString(R.string.delete_chat_message));
		}

		return strList;
	}

	/**
	 * Set before opening the report reasons and cleared on success, failure, cancel or no network.
	 */
	private boolean isOperateReport = false;

	/**
	 * 举报原因
	 * 
	 * @param item
	 */

	private void showReportReason(final ChannelMessageDetail item, String type) {
		// For a main message the main uuid is sent in both uuid slots; for anything else the reply
		// uuid goes in the second slot.
		if (activity != null) {
			if (showTipOffHelper == null) {
				showTipOffHelper = new ShowTipOffHelper();
			}

			String mainUuid = "";
			String replyUuid = "";
			if ("1".equals(type)) {
				mainUuid = item.getMainUuid();
				replyUuid = item.getMainUuid();
			} else {
				mainUuid = item.getMainUuid();
				replyUuid = item.getReplyUuid();
			}

			showTipOffHelper.showTipcOffReson(activity, item.getSendUserId(), item.getChannelId(), mainUuid, replyUuid,
					type, new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							isOperateReport = false;
							// After success the item is marked as reported and saved locally, so
							// the next menu for it offers the already-reported entry.
							item.setMeReportMessage(true);
							dbHelper.saveChannelMsg(context,
									MessageHelper.convertChannelDetailToChannelInfo(context, item, false),
									1);

							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.tip_off_success));
						}

						@Override
						public void onFailure(Object callbackObj) {
							isOperateReport = false;
							item.setMeReportMessage(false);
							if (callbackObj != null) {
								String errorStr = (String) callbackObj;
								// The channel-missing and topic-missing codes end without a toast.
								// Every other code, and a null error, shows the failure toast.
								if (errorStr.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)
										|| errorStr.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {

								} else {
									WemeDialogs.showToast(context, 0, 5,
											context.getResources().getString(R.string.tip_off_failed));
								}
							} else {
								WemeDialogs.showToast(context, 0, 5,
										context.getResources().getString(R.string.tip_off_failed));
							}
						}
					}, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {
							isOperateReport = false;
						}
					}, new NetworkCallback() {

						@Override
						public void noNewWork() {
							isOperateReport = false;
						}
					});
		}

	}

	/**
	 * 处理收藏相关方法
	 */
	private boolean isOperateLove = false;// 标记是否正在操作，正在操作时不可再次操作

	/**
	 * The favourite mark is cleared before the request and restored on failure. Success saves the
	 * item locally with page 1. A type other than "1" or "2" sends nothing and leaves
	 * isOperateLove set.
	 */
	private void dealWithCancelLove(final ChannelMessageDetail item, String type) {
		item.setMeHadLove(false);

		if ("1".equals(type)) {
			MessageHttpHelper.commitUserCancelLove(activity, userId, item.getChannelId(), item.getServerHostId(),
					item.getMainUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.cancel_collect_strategy_success));
							// 取消收藏
							dbHelper.saveChannelMsg(context,
									MessageHelper.convertChannelDetailToChannelInfo(context, item, false),
									1);
							isOperateLove = false;
						}

						@Override
						public void onFailure(Object callbackObj) {
							isOperateLove = false;
							item.setMeHadLove(true);
							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.cancel_collect_strategy_fail));
						}
					});
		} else if ("2".equals(type)) {
			MessageHttpHelper.commitUserCancelReplyLove(activity, item.getChannelId(), item.getServerHostId(),
					item.getReplyUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							// 取消收藏
							dbHelper.saveChannelMsg(context,
									MessageHelper.convertChannelDetailToChannelInfo(context, item, false),
									1);
							isOperateLove = false;
							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.cancel_collect_strategy_success));
						}

						@Override
						public void onFailure(Object callbackObj) {
							isOperateLove = false;
							item.setMeHadLove(true);
							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.cancel_collect_strategy_fail));
						}
					});
		}
	}

	/**
	 * The favourite mark is set before the request and cleared again on failure. A main message is
	 * saved with ReplyActivity's current page number and a reply with page 1.
	 */
	private void dealWithAddLove(final ChannelMessageDetail item, String type) {
		item.setMeHadLove(true);

		if ("1".equals(type)) {
			MessageHttpHelper.commitUserClickLove(activity, userId, item.getChannelId(), item.getServerHostId(),
					item.getMainUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							// 操作收藏
							dbHelper.saveChannelMsg(context,
									MessageHelper.convertChannelDetailToChannelInfo(context, item, false),
									ReplyActivity.getCurrentPageNum());
							isOperateLove = false;
							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.collect_strategy_success));
							try {
								// Reads content.base_info.task_info from the response. An award
								// toast appears unless the value is empty or "0"; a missing object
								// throws JSONException, which is only printed after the success
								// toast.
								String taskCoins = new JSONObject(callbackObj.toString()).getJSONObject("content")
										.getJSONObject("base_info").optString("task_info");
								if (!TextUtils.isEmpty(taskCoins) && !taskCoins.equals("0")) {
									WemeDialogs.showAwardToast(context.getApplicationContext(),
											R.drawable.coin_icon_big,
											taskCoins, context.getApplicationContext().getResources()
													.getString(R.string.store_topic_success),
											MsgConstants.AWARD_TOAST_SHOW_TIME);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Object callbackObj) {
							isOperateLove = false;
							item.setMeHadLove(false);
							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.collect_strategy_fail));
						}
					});
		} else if ("2".equals(type)) {
			MessageHttpHelper.commitUserClickReplyLove(activity, item.getChannelId(), item.getServerHostId(),
					item.getReplyUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object callbackObj) {
							// 操作收藏
							dbHelper.saveChannelMsg(context,
									MessageHelper.convertChannelDetailToChannelInfo(context, item, false),
									1);
							isOperateLove = false;
							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.collect_strategy_success));
							try {
								String taskCoins = new JSONObject(callbackObj.toString()).getJSONObject("content")
										.getJSONObject("base_info").optString("task_info");
								if (!TextUtils.isEmpty(taskCoins) && !taskCoins.equals("0")) {
									WemeDialogs.showAwardToast(context.getApplicationContext(),
											R.drawable.coin_icon_big,
											taskCoins, context.getApplicationContext().getResources()
													.getString(R.string.store_topic_success),
											MsgConstants.AWARD_TOAST_SHOW_TIME);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Object callbackObj) {
							isOperateLove = false;
							item.setMeHadLove(false);
							WemeDialogs.showToast(context, 0, 5,
									context.getResources().getString(R.string.collect_strategy_fail));
						}
					});
		}
	}

	private boolean isOperateDelete = false;// 标记是否正在操作，正在操作时不可再次操作

	/**
	 * Asks for confirmation before deleting. isOperateDelete is cleared by the request callbacks,
	 * by cancel and also by the dialog's dismiss listener.
	 */
	private void deleteMessage(final ChannelMessageDetail item, final String type) {
		if (MsgUtils.checkLoginStatus(activity, 1001)
				&& HttpUtil.checkNetWorkStatus(context)
				&& !isOperateDelete) {
			isOperateDelete = true;
			WemeTipsDialog deleteDialog = new WemeTipsDialog(activity,
					context.getResources().getString(R.string.delete_msg_sure_text), 0,
					new WemeAlertDialog.AlertDialogListener() {

						@Override
						public void onOK() {
							String msgUuid = "";
							if ("1".equals(type)) {
								msgUuid = item.getMainUuid();
							} else if ("2".equals(type)) {
								msgUuid = item.getReplyUuid();
							}

							final String uuid = msgUuid;

							MessageHttpHelper.delelteMessageTopic(activity, uuid, item.getMessageType(),
									item.getServerHostId(), new AsyncTaskCallback() {

										@Override
										public void onSuccess(Object callbackObj) {
											isOperateDelete = false;
											MainMsgSimpleEventBusBean itemTemp = null;
											if ("1".equals(type)) {
												// Deleting a main message removes its local row and
												// every stored reply under it. Deleting a reply
												// removes only that row; its event carries a
												// ReplyItemBean built from the item.
												dbHelper.deleteChannelMessage(context, uuid);
												dbHelper.deleteReplyMsgByMainUuId(context, uuid, 0);

												itemTemp = new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6, uuid);
											} else if ("2".equals(type)) {
												dbHelper.deleteChannelMessage(context, uuid);
												itemTemp = new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_REPLY_MSG_DELETED_108,
														new ReplyItemBean(0, item));
											}
											EventBus.getDefault().post(itemTemp);
											WemeDialogs.showToast(context, 0, 5,
													context.getResources().getString(R.string.delete_message_topic_success));
										}

										@Override
										public void onFailure(Object callbackObj) {
											isOperateDelete = false;
											WemeDialogs.showToast(context, 0, 5,
													context.getResources().getString(R.string.delete_message_topic_fail));
										}
									});
						}

						@Override
						public void onCancel() {
							isOperateDelete = false;
						}
					});
			deleteDialog.setOkString(context.getResources().getString(R.string.delete_str));
			deleteDialog.setCancelString(context.getResources().getString(R.string.set_btn_cancelbtn_text));
			deleteDialog.show();
			// The dismiss listener is attached after show() and clears the flag whenever the
			// dialog closes, including after OK while the request is still running.
			deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isOperateDelete = false;
				}
			});
		}
	}

	/** 统计 */

	private void clickerHeadStatistics() {
		// Sends data only for item types 3 and 4 on the unsolved and solved question pages, with
		// the channel id. Other combinations send nothing.
		if (getItemMessageType() == 1) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

			}
		} else if (getItemMessageType() == 2) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

			}
		} else if (getItemMessageType() == 3 || getItemMessageType() == 4) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.UN_QA_PAGE_5600.equals(pageId)) {// 未解决页面
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
						StatisticsConstant.AQUNSOLVED_CLIKER_USER_HEAD_5505, AppDefine.NA, AppDefine.NA,
						channelBean.getChannelId(), AppDefine.NA);
			}
			if (StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)) {// 已解决页面
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
						StatisticsConstant.AQSOLVED_CLIKER_USER_HEAD_5604, AppDefine.NA, AppDefine.NA,
						channelBean.getChannelId(), AppDefine.NA);
			}
		} else if (getItemMessageType() == 5) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
		}
	}

	/**
	 * Like the head statistics: only item types 3 and 4 on the unsolved and solved question pages
	 * send the praise event.
	 */
	private void clickerPraiseStatistics() {
		if (getItemMessageType() == 1) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

			}
		} else if (getItemMessageType() == 2) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

			}
		} else if (getItemMessageType() == 3 || getItemMessageType() == 4) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.UN_QA_PAGE_5600.equals(pageId)) {// 未解决页面
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
						StatisticsConstant.AQUNSOLVED_CLIKER_PRAISE_5507, AppDefine.NA, AppDefine.NA,
						channelBean.getChannelId(), AppDefine.NA);
			}
			if (StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)) {// 已解决页面
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,
						StatisticsConstant.AQSOLVED_CLIKER_PRAISE_5606, AppDefine.NA, AppDefine.NA,
						channelBean.getChannelId(), AppDefine.NA);
			}
		} else if (getItemMessageType() == 5) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
		}
	}

	private void clickerCopyStatistics() {
		if (getItemMessageType() == 1) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

			}
		} else if (getItemMessageType() == 2) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

			}
		} else if (getItemMessageType() == 3 || getItemMessageType() == 4) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
		} else if (getItemMessageType() == 5) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
		}
	}

	private void clickerItemStatitis() {
		if (getItemMessageType() == 1) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

			}
		} else if (getItemMessageType() == 2) {// 圈子回复
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

			}
		} else if (getItemMessageType() == 3 || getItemMessageType() == 4) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
		} else if (getItemMessageType() == 5) {
			if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

			}
			if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

			}
		}
	}

	/**
	 * 统计用的条目类型：1 主话题，2 回复，3 悬赏问题，4 悬赏已解决，5 回复类型为4、5、8
	 */
	private int getItemMessageType() {
		// With no reply, main type 2 gives 4, main type 3 gives 3, and any other type gives 1.
		// With a reply, reply types 4, 5 and 8 give 5 and anything else gives 2. When
		// mainMessageDetail is null the result stays 1.
		int message_Type = 1;
		if (mainMessageDetail != null && mainMessageReply == null) {
			if (mainMessageDetail.getMessageType() == 2) {
				message_Type = 4;
			} else if (mainMessageDetail.getMessageType() == 3) {
				message_Type = 3;
			} else {
				message_Type = 1;
			}
		}
		if (mainMessageDetail != null && mainMessageReply != null) {
			if (mainMessageReply.getMessageType() != 4 && mainMessageReply.getMessageType() != 5
					&& mainMessageReply.getMessageType() != 8) {
				message_Type = 2;
			} else {
				message_Type = 5;
			}
		}
		return message_Type;
	}

	/**
	 * Passed to ShowImageView.showView and compared with the statistics page constants; it is set
	 * only in the constructor.
	 */
	private String pageId;
}
