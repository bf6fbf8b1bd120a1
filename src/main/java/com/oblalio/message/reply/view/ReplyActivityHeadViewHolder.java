/*
 * Builds and maintains the header of a topic's reply screen: the topic body, the author, the
 * channel entry, the counters, the reward badges and the share buttons. getView inflates the
 * layout, fills it from the held ChannelMessageDetail and then wires the click handlers, so it
 * must run before fillData, updateMainMsg or any other refresh method touches a view. Praise,
 * favourite, report and delete first change the detail object and the screen, then send a
 * MessageHttpHelper or ShowTipOffHelper request, then save or roll back in the callback. Each of
 * these actions has a boolean guard that blocks repeats until its callback clears it. Changes go
 * back to ReplyActivity through updateChannMessageDetail and are stored through the channel
 * message DB helper.
 */
package com.oblalio.message.reply.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.MenuItemBean;
import com.oblalio.comm.bean.ShowInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.interfaces.NetworkCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.game.adapter.holder.RedGameHolder;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ReplyScanNumsBean;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.MsgTagsDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.ShowTipOffHelper;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.strategy.bean.ShareBean;
import com.oblalio.strategy.helper.StrategyData;
import com.oblalio.strategy.view.ShareDialog;
import com.oblalio.view.LevelImageView;
import com.oblalio.view.MainMsgTagsView;
import com.oblalio.view.ManagerTopicView;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReplyHeader implementation tied to one ReplyActivity. It keeps the current message detail, the
 * channel bean and the game download state that it hands to article views, and reuses them across
 * refreshes of the same header.
 */
public class ReplyActivityHeadViewHolder implements ReplyHeader {
	// ===================头部信息=========================
	private LayoutParams params;
	private TextView msgTitle; // 话题标题

	/**精、悬赏、礼物布局*/
	private View essenceView, rewardsView, offRewardView, solvedView;
	/** 用来显示精、悬赏、礼物数量*/
	private TextView essenceNumber, rewardsNumber, offRewardNumber;
	/**
	 * 圈子视图
	 */
	private View channelView;
	/**
	 * 圈子信息
	 */
	private ImageView channelIconIm;
	/**
	 * 圈子名字 和总话题
	 */
	private TextView channelNameTxt, channelTopicNumTxt;

	private ImageView imgOfficialIcon; // 官方人员标志 书记员图片
	private TextView txtMsgContent; // 话题内容

	private TextView txtIdentity; // 身份标识

	private RelativeLayout headViewRl;
	/**
	 * Anchor view for the more-actions popup. Only menuClick sets it, so the popup opened by
	 * menuImg uses whichever view was last passed there.
	 */
	private View topMenuView;

	private NewArticleView articleView;

	private ShowImageViewForMain mShowImageView; // 显示九宫格view

	// ===================点赞评论布局=========================
	private LinearLayout praiseLin;

	private ImageView imgUserHead, menuImg;
	private TextView txtUserNickname, txtTopicTime, txtScanNum, txtPraiseNum, txtReplyNum;
	private ImageView imgPraise;
	
	// 添加视频操作集
	private LinearLayout linVideo; // 视频播放布局
	private ImageView imgVideo; // 视频播放按纽

	private TextView txtGameArea; //身份绑定 游戏分区 

	/**
	 * Shown only when the detail carries a positive edit time; see updateEditTime.
	 */
	private TextView txtEditTime;

	/**
	 * Filled from the local tag table by showGiftInfo, keyed by the topic's main uuid.
	 */
	private MainMsgTagsView tagsView;

	private LevelImageView levelImageView;

	private MedalTagsView medalTagsView;
	// 显示管理员操作按钮
	private LinearLayout topicManagerLin;

	private TextView topicManagerTxt;
	private ManagerTopicView managerTopicView;

	/**
	 * Direct share buttons. QQ and the two WeChat buttons build a ShareBean through
	 * getShareBeanData; the more button opens the full share dialog through detailWithShare.
	 */
	private View shareQQ, shareWeixinf, shareWeixinfr, shareMore;

	private IChannelMsgDBHelper dbHelper; // 本地对话数据库
	/**
	 * Each guard below is set when its request starts and cleared in that request's callbacks. The
	 * report and delete guards are also cleared when their dialogs are cancelled.
	 */
	private boolean isOperateLove = false; // 防止重复收藏
	private boolean isOperatePraise = false; // 防止重复点赞
	private boolean isOperateReport = false; // 防止重复举报
	private boolean isOperateDelete = false; // 防止重复删帖
	
	private WemeDialogs dialogs;
	/**
	 * Menu entries rebuilt on every menu click. Item clicks compare an entry's name with string
	 * resources, so a name that matches none of them does nothing.
	 */
	private ArrayList<MenuItemBean> operateStringList;

	private String currentUserId;

	private GameIdentityBean identityBean;
	private List<MedalBean> medalBeans;

	/**
	 * null when the channel has no admin list, otherwise the comma-split ids. MsgUtils.isAdmin
	 * receives it as it is, null included.
	 */
	private String[] channelAdminUsers; // 管理员ID

	/**
	 * Recreated on each setTitleChannelData call that shows the channel entry, together with
	 * colorSpan.
	 */
	private SpannableStringBuilder stringBuilder;
	private ForegroundColorSpan colorSpan;

	/**
	 * Current topic. fillData and updateMainMsg replace it, and the praise, favourite, report and
	 * delete flows change it in place before their requests return.
	 */
	private ChannelMessageDetail mMessageDetail;

	private DisplayImageOptions imageOptionsHead; // 用户头像 显示参数
	private DisplayImageOptions imageOptionsVideoTopicBg; //视频视频话题 背景图参数
	private ImageLoader imageLoader; // 图片loader
	
	private DisplayImageOptions channelIconOptions;//圏子 图标
	
	private Context mContext;
	private ReplyActivity msgDetialActivity;

	private View rootView; // 布局view
	private LayoutInflater mInflater;
	private boolean isShowChannelView = false; // 是否显示圈子入口

	private ChannelBean mcBean;

	private ShowTipOffHelper showTipOffHelper;
	
	private GameDownloadManager downloadManager;
	/**
	 * Passed, together with downloadManager, to the article view for content type 3008 only.
	 */
	private Map<String,RedGameHolder> map;

	/**
	 * Stores the collaborators and runs init. No view exists until getView inflates the layout, so
	 * no refresh method may be called before it.
	 */
	public ReplyActivityHeadViewHolder(ReplyActivity msgDetialActivity, Context mContext, ChannelMessageDetail mMessageDetail, ChannelBean mcBean, boolean isShowChannelView,GameDownloadManager downloadManager, Map<String,RedGameHolder> map) {
		this.msgDetialActivity = msgDetialActivity;
		this.mContext = mContext;
		this.mMessageDetail = mMessageDetail;
		this.mcBean = mcBean;
		this.isShowChannelView = isShowChannelView;
		this.downloadManager = downloadManager;
		this.map = map;
		mInflater = LayoutInflater.from(mContext);
		init();
	}

	
	/**
	 * Creates the dialogs helper, the DB helper and the three image option sets, and reads the
	 * current user id once. mcBean is dereferenced here without a null check, so the constructor
	 * needs a non-null channel bean.
	 */
	private void init() {
		dialogs = new WemeDialogs(msgDetialActivity);
		dbHelper = new ChannelMsgDBlHelperImpl();
		currentUserId = UserInfoBean.getUserId(mContext);

		// Example: "11,22" gives {"11","22"}. An empty or null admin string gives null rather than
		// an empty array.
		channelAdminUsers = TextUtils.isEmpty(mcBean.getChannelAdminUsers()) ? null : mcBean.getChannelAdminUsers().split(",");

		imageLoader = ImageLoader.getInstance();
		// Author head: default_head for loading, empty URI and failure, cached in memory and on
		// disk, decoded as RGB_565, which uses half the memory per pixel of ARGB_8888.
		// RoundedBitmapDisplayer(100) rounds the corners with a 100-pixel radius.
		imageOptionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();

		// ImageScaleType.NONE keeps the decoded size. Scaling to the video block is done
		// afterwards in initVideoTopicBg's listener with a crop.
		imageOptionsVideoTopicBg = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).showImageOnLoading(R.color.uil_failure).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).build();
		
		// Channel icon is stretched to exactly fill its ImageView and gets a small 10-pixel corner
		// radius, with the default head as placeholder for loading, empty URI and failure.
		channelIconOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10)).build();

		// Size comes from the ImageUtils video background constants, the same values the loaded
		// background is cropped to.
		params = new LayoutParams(ImageUtils.TOPIC_VIDEO_BG_WITH, ImageUtils.TOPIC_VIDEO_BG_HEIGH);
		params.gravity = Gravity.CENTER;

	}

	@Override
	public View getView(ViewGroup parent, List<MedalBean> medalBeans, GameIdentityBean identityBean) {
		initView();
		fillData(mMessageDetail, medalBeans, identityBean);
		initListen(mMessageDetail);
		return rootView;
	}

	/**
	 * 加载视频话题背景图
	 */
	private void initVideoTopicBg() {
		// Fallback background URL, used when the channel bean has no video icon URL of its own.
		String videoIconUrl = "http://c.pic.example/data.x/2016/4/11/18/25/35/6/8/0/c/0/680c0fc1478a1e011a13bc8f2eba208f.jpg";
		if (mcBean != null && !TextUtils.isEmpty(mcBean.getChannelVideoIconUrl())) {
			videoIconUrl = mcBean.getChannelVideoIconUrl();
		}
		// Loads without a target view, so only onLoadingComplete changes linVideo. Failure and
		// cancel leave the current background as it is.
		imageLoader.loadImage(videoIconUrl, imageOptionsVideoTopicBg, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A bitmap with zero width or height is treated like no bitmap and gets the solid
				// colour instead.
				if (loadedImage != null && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
					// Crops to the exact TOPIC_VIDEO_BG size so the drawable matches the layout
					// params set on linVideo.
					Bitmap bgBitmap = BitmapUtils.createScaledBitmap(loadedImage, ImageUtils.TOPIC_VIDEO_BG_WITH, ImageUtils.TOPIC_VIDEO_BG_HEIGH, BitmapUtils.ScalingLogic.CROP);
					linVideo.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
				} else {
					linVideo.setBackgroundColor(mContext.getResources().getColor(R.color.color_41495d));
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	@SuppressLint("InflateParams")
	private void initView() {
		// Inflated with a null parent, so the XML root's layout params are not applied here.
		// linVideo gets its size from params a few lines down.
		rootView = mInflater.inflate(R.layout.message_reply_listview_fragment_head, null);
		channelView = rootView.findViewById(R.id.msg_reply_channel_view);
		channelIconIm = (ImageView) rootView.findViewById(R.id.channel_icon_img);
		channelNameTxt = (TextView) rootView.findViewById(R.id.channel_name_txt);
		channelTopicNumTxt = (TextView) rootView.findViewById(R.id.channel_topic_num_txt);
		
		// The four badge containers are cast to LinearLayout but kept as plain View fields; only
		// their visibility is changed later.
		essenceView = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_essence_lin);
		rewardsView = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_gift_lin);
		offRewardView = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_reward_lin);
		solvedView = (LinearLayout) rootView.findViewById(R.id.id_ll_msg_solved_item);

		essenceNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_essence_txt);
		rewardsNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_gift_txt);
		offRewardNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_reward_num_txt);
		
		msgTitle = (TextView) rootView.findViewById(R.id.title);

		praiseLin = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_praise_lin);

		headViewRl = (RelativeLayout) rootView.findViewById(R.id.msg_reply_head_view_rl);

		imgUserHead = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_user_head_img);
		mShowImageView = (ShowImageViewForMain) rootView.findViewById(R.id.msg_reply_item_showImageView);
		articleView = (NewArticleView) rootView.findViewById(R.id.msg_reply_item_textImageView);

		txtUserNickname = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_nickname_txt);
		txtTopicTime = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_time_txt);
		menuImg = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_three_point_img);
		txtMsgContent = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_content_txt);
		txtScanNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_scan_num_txt);
		txtPraiseNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_love_num_txt);

		imgPraise = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_love_num_img);
		txtReplyNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_reply_num_txt);

		txtIdentity = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_identity_txt);
		imgOfficialIcon = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_user_head_official_img);

		linVideo = (LinearLayout) rootView.findViewById(R.id.msg_reply_head_video_lin);
		imgVideo = (ImageView) rootView.findViewById(R.id.msg_reply_head_video_play_img);

		tagsView = (MainMsgTagsView) rootView.findViewById(R.id.msg_reply_lv_head_tags_view);
		
		levelImageView = (LevelImageView) rootView.findViewById(R.id.msg_reply_lv_head_level_view);
		txtGameArea = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_game_area_txt);
		txtEditTime = (TextView) rootView.findViewById(R.id.msg_reply_head_item_edit_time_txt);
		medalTagsView = (MedalTagsView) rootView.findViewById(R.id.msg_reply_lv_head_medal_view);

		topicManagerLin = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_topic_manager_lin);
		topicManagerTxt = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_manager_txt);

		// Must follow the lookup of linVideo. It sizes the video block from the params built in
		// init.
		linVideo.setLayoutParams(params);
		
		shareQQ = rootView.findViewById(R.id.id_msg_reply_share_qq_icon);
		shareWeixinf = rootView.findViewById(R.id.id_msg_reply_share_weixinf_icon);
		shareWeixinfr = rootView.findViewById(R.id.id_msg_reply_share_weixinfr_icon);
		shareMore = rootView.findViewById(R.id.id_msg_reply_share_more_icon);
	}

	/**
	 * Hides every content-specific view so that fillData can show again only those the current
	 * content type needs. Without it, a refill would leave visible the views of an earlier content
	 * type. It also syncs the admin bar.
	 */
	private void setViewsStatus() {

		
		linVideo.setVisibility(View.GONE);
		imgVideo.setVisibility(View.GONE);
		imgOfficialIcon.setVisibility(View.GONE);

		txtIdentity.setVisibility(View.GONE);
		
		txtGameArea.setVisibility(View.GONE);
		medalTagsView.setVisibility(View.GONE);
		mShowImageView.setVisibility(View.GONE);
		articleView.setVisibility(View.GONE);
		txtMsgContent.setVisibility(View.GONE);

		txtEditTime.setVisibility(View.GONE);

		checkMangerLin();
	}

	/**
	 * 检测是否显示管理员操作栏
	 */
	private void checkMangerLin() {
		// Reads the user id again instead of using currentUserId, so a login change made after
		// init is reflected here.
		if (MsgUtils.isAdmin(channelAdminUsers, UserInfoBean.getUserId(mContext))) {
			topicManagerLin.setVisibility(View.VISIBLE);
		} else {
			topicManagerLin.setVisibility(View.GONE);
		}

	}

	@Override
	public void menuClick(View view) {
		topMenuView = view;
		// performClick runs menuImg's listener at once, so topMenuView is already set when the
		// popup is built.
		menuImg.performClick();
	}

	@Override
	public void fillData(ChannelMessageDetail channelMessageDetail, List<MedalBean> medalBeans, GameIdentityBean identityBean) {
		this.mMessageDetail = channelMessageDetail;
		this.medalBeans = medalBeans;
		this.identityBean = identityBean;
		// A new ManagerTopicView is built on every fill and bound to the current detail. The admin
		// bar click and the failure path of deleteMessage both use it.
		managerTopicView = new ManagerTopicView(msgDetialActivity, topicManagerLin, topicManagerTxt, mMessageDetail, "ReplyActivity");
		setTitleChannelData(mcBean);
		// 隐藏全部
		setViewsStatus();

		// Special characters are restored in place on the detail itself, so the stored text
		// changes as well, not only the displayed copy.
		if (mMessageDetail != null && mMessageDetail.getMessageText() != null && !mMessageDetail.getMessageText().isEmpty())
			mMessageDetail.setMessageText(StringUtil.restoreAllSpecialChar(mMessageDetail.getMessageText()));

		String messageText = mMessageDetail.getMessageText();
		String uuid = mMessageDetail.getMainUuid();
		// A non-empty extended text is shown in place of the plain text; the uuid goes along with
		// it to the emoji renderer.
		if (!TextUtils.isEmpty(mMessageDetail.getMessageTextExt())) {
			messageText = mMessageDetail.getMessageTextExt();
		}

		// Each content type code maps to a fixed set of views. 3001 shows text only, 3002 the
		// image grid only, 3004 text plus grid, 3007 and 3008 the article view (3008 also gets the
		// download manager and map), and 3005 the video block with optional text. Any other code
		// leaves all of them hidden.
		if (mMessageDetail.getContentType() == 3001) {
			txtMsgContent.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(msgDetialActivity, txtMsgContent, messageText, uuid);

		} else if (mMessageDetail.getContentType() == 3002) {
			mShowImageView.setVisibility(View.VISIBLE);
			mShowImageView.showView(msgDetialActivity, mMessageDetail,StatisticsConstant.TOPIC_DETAIL_PAGE_1900);

		} else if (mMessageDetail.getContentType() == 3004) {
			txtMsgContent.setVisibility(View.VISIBLE);
			mShowImageView.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(msgDetialActivity, txtMsgContent, messageText, uuid);
			mShowImageView.showView(msgDetialActivity, mMessageDetail,StatisticsConstant.TOPIC_DETAIL_PAGE_1900);

		} else if (mMessageDetail.getContentType() == 3007) {
			articleView.setVisibility(View.VISIBLE);
			articleView.showView(mMessageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900,msgDetialActivity,false);
			
		}else if (mMessageDetail.getContentType() == 3008) {
			articleView.setVisibility(View.VISIBLE);
			articleView.showView(mMessageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900,msgDetialActivity,false,downloadManager,map);
		} else if (mMessageDetail.getContentType() == 3005) {
			initVideoTopicBg();
			linVideo.setVisibility(View.VISIBLE);
			imgVideo.setVisibility(View.VISIBLE);
			// Tests the raw message text, not the extended text chosen above, to decide whether a
			// text line appears under the video.
			if (!TextUtils.isEmpty(mMessageDetail.getMessageText())) {
				txtMsgContent.setVisibility(View.VISIBLE);
				MsgUtils.showEmojiTxt(msgDetialActivity, txtMsgContent, messageText, uuid);
			} else {
				txtMsgContent.setVisibility(View.GONE);
			}

		}

		// An empty title hides the title view completely instead of showing blank space.
		if (TextUtils.isEmpty(mMessageDetail.getTitle())) {
			msgTitle.setVisibility(View.GONE);
		} else {
			msgTitle.setVisibility(View.VISIBLE);
			msgTitle.setText(mMessageDetail.getTitle());
		}

		txtTopicTime.setText(c_helper.c_fun.topicrMainReplypShowTime(mMessageDetail.getServerTime())); 
		txtScanNum.setText(MsgUtils.getScanNumStr(mMessageDetail.getScanNums()));
		txtReplyNum.setText(MsgUtils.getReplyStr(mContext, mMessageDetail.getReplyNums()));

		// needAnim is false so that a plain refill does not play the praise animation.
		updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(), false);

		showUserInfo(mMessageDetail); // 显示用户信息
		detailWithRewardStatus(mMessageDetail);// 处理悬赏
		showGiftInfo(); // 话题标签
		showBindGameInfo(identityBean);// 身份绑定信息
		showMedalInfo(medalBeans); // 勋章
		
		updateEditTime(mMessageDetail);

	}

	/**
	 * 显示话题标签
	 */
	private void showGiftInfo() {

		// Queries the tag table twice, once for the size and once for the list that is shown.
		if (MsgTagsDBHelper.getIntance().getMessageTagsBeanList(mContext, mMessageDetail.getMainUuid()).size() > 0) {
			tagsView.setVisibility(View.VISIBLE);

			tagsView.showView(msgDetialActivity, MsgTagsDBHelper.getIntance().getMessageTagsBeanList(mContext, mMessageDetail.getMainUuid()));
		} else {
			tagsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Joins every non-empty info value, each followed by two spaces. For values "A", "", "B" the
	 * text is "A  B  ". If no value is non-empty the line ends up hidden, even though it was just
	 * made visible.
	 */
	private void showBindGameInfo(GameIdentityBean identityBean) {
		if (identityBean == null || identityBean.getInfoBeans() == null || identityBean.getInfoBeans().isEmpty()) {
			txtGameArea.setVisibility(View.GONE);
		} else {
			String value = "";
			for (ShowInfoBean infoBean : identityBean.getInfoBeans()) {
				if (!TextUtils.isEmpty(infoBean.getValue())) {
					value += infoBean.getValue() + "  ";
				}
			}

			txtGameArea.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(value)) {
				txtGameArea.setText(value);
			} else {
				txtGameArea.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示勋章
	 * 
	 * @param medalbeans
	 */
	private void showMedalInfo(List<MedalBean> medalbeans) {
		// A null or empty medal list hides the medal row.
		if (medalbeans != null && medalbeans.size() > 0) {
			medalTagsView.setVisibility(View.VISIBLE);
			medalTagsView.showView(mContext, medalbeans);
		} else {
			medalTagsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets three badges from one detail, each on its own test: the essence badge when the tags
	 * text contains "1", the gift badge when gift gold is positive, and either the reward badge
	 * (message type 3) or the solved marker (type 2). The reward badge and the solved marker are
	 * never shown together.
	 */
	private void detailWithRewardStatus(ChannelMessageDetail channelMessageDetail) {

		// contains is a substring test, so tags text such as "1,3" or "10" also shows the essence
		// badge.
		if (channelMessageDetail.getTags().contains("1")) {
			essenceView.setVisibility(View.VISIBLE);
			essenceNumber.setText(channelMessageDetail.getEliteGold() + "");
			// A zero elite gold shows the fixed text "200" instead of 0.
			if(channelMessageDetail.getEliteGold() == 0){
				essenceNumber.setText("200");
			}else{
				essenceNumber.setText(channelMessageDetail.getEliteGold() + "");
			}
		} else {
			essenceView.setVisibility(View.GONE);
		}
		if (channelMessageDetail.getGiftGold() > 0) {
			rewardsView.setVisibility(View.VISIBLE);
			rewardsNumber.setText(channelMessageDetail.getGiftGold() + "");
		} else {
			rewardsView.setVisibility(View.GONE);
		}

		// Only type 3 shows the reward coin count. Type 2 clears that text and shows the solved
		// marker; every other type hides both.
		if (channelMessageDetail.getMessageType() == 3) {

			offRewardView.setVisibility(View.VISIBLE);
			solvedView.setVisibility(View.GONE);
			offRewardNumber.setText(channelMessageDetail.getRewardCoins() + "");
		} else if (channelMessageDetail.getMessageType() == 2) {
			offRewardView.setVisibility(View.GONE);
			offRewardNumber.setText("");
			solvedView.setVisibility(View.VISIBLE);
		} else {
			offRewardView.setVisibility(View.GONE);
			solvedView.setVisibility(View.GONE);
		}

	}

	/**
	 * messageDetail is the detail at getView time and is captured by most listeners. The praise,
	 * copy, favourite, edit and delete paths instead read the mMessageDetail field, which later
	 * fills replace.
	 */
	private void initListen(final ChannelMessageDetail messageDetail) {
		
		headViewRl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the header background only hides the soft keyboard, and only when it is
				// showing.
				if (c_helper.c_fun.input_method_is_show(mContext)) {
					c_helper.c_fun.input_method_hide(mContext, headViewRl);
				}
				
			}
		});

		imgUserHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 统计
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_HEAD_ACTION_1826, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(), AppDefine.NA);
				
				// Casts the context to Activity, so the holder must be built with an Activity
				// context.
				SettingsEnterActivity.enterMySpaceActivity((Activity) mContext, messageDetail.getSendUserId(), false);
			}
		});

		menuImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 统计
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_MORE_ACTION_1831, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(), AppDefine.NA);
				
				// Rebuilds the menu entries from the current detail and the activity's come string
				// on every click, so the menu follows state changes such as reported or
				// favourited.
				operateStringList = MsgUtils.genarateOperateStringList(mContext, operateStringList, mMessageDetail, msgDetialActivity.getComeStr());
				if (dialogs == null)
					dialogs = new WemeDialogs(msgDetialActivity);
				// Shown at topMenuView with zero offsets. The item handler dismisses the popup
				// first, so it closes whichever branch runs.
				dialogs.showMenuListPopupWindow(msgDetialActivity, topMenuView, 0, 0, operateStringList, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
						dialogs.dimssPop();
						// The clicked name is compared with string resources. Login, network and
						// the per-action guard are checked before any request is sent.
						String clickName = operateStringList.get(position).getName();
						if (mContext.getResources().getString(R.string.report).equals(clickName)) {
							if (MsgUtils.checkLoginStatus(msgDetialActivity, 1001) && !isOperateReport) {
								isOperateReport = true;
								showReportReason("1");
							}

						} else if (mContext.getResources().getString(R.string.has_reported).equals(clickName)) {
							// 已举报
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.already_tip_off_success));
						} else if (mContext.getResources().getString(R.string.copy_str).equals(clickName)) {
							// Copies the raw message text, not the extended text used for display.
							MessageHelper.copyContent(mContext, mMessageDetail.getMessageText());
						} else if (mContext.getResources().getString(R.string.collect_dialog_delete).equals(clickName)) {
							if (MsgUtils.checkLoginStatus(msgDetialActivity, 1001) && HttpUtil.checkNetWorkStatus(mContext) && !isOperateLove) {
								isOperateLove = true;
								dealWithCancelLove();
							}
						} else if (mContext.getResources().getString(R.string.more_collect_tx).equals(clickName)) {
							if (MsgUtils.checkLoginStatus(msgDetialActivity, 1001) && HttpUtil.checkNetWorkStatus(mContext) && !isOperateLove) {
								isOperateLove = true;
								dealWithAddLove();
							}
						} else if (mContext.getResources().getString(R.string.location_channel_str).equals(clickName)) {
							MessageActivityEntry.enterMainMsgActivityEx(msgDetialActivity, messageDetail.getChannelId(), false);
						}
						
						else if (mContext.getResources().getString(R.string.delete_chat_message).equals(clickName)) {
							// deleteMessage does its own login, network and guard checks.
							deleteMessage();
						} else if (mContext.getResources().getString(R.string.more_share_tx).equals(clickName)) {
							// 统计
							StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_SHARE_ACTION_1847, AppDefine.NA, ""+messageDetail.getMessageType(), mcBean.getChannelId(), AppDefine.NA);
							detailWithShare(messageDetail);
						} else if (mContext.getResources().getString(R.string.action_edit).equals(clickName)) {
							// 统计编辑 帖子
							StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_EDIT_NORMAL, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(), AppDefine.NA);

							// Opens the input screen in edit mode with the current channel and
							// detail.
							MessageActivityEntry.enterMainMsgInput(msgDetialActivity, mcBean, mMessageDetail, "comefrom_edite", false);

						}else if (mContext.getResources().getString(R.string.setting_dowm_manager).equals(clickName)) {
							SettingsEnterActivity.enterGoMyDownloadListActivity(msgDetialActivity, StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
						}
					}
				});

			}
		});

		praiseLin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1829统计赞
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_ZAN_ACTION_1829, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(), AppDefine.NA);
				
				// Checks network before login, the reverse of the menu actions. Both must pass and
				// no praise request may be pending.
				if (HttpUtil.checkNetWorkStatus(msgDetialActivity) && MsgUtils.checkLoginStatus(msgDetialActivity, 1001) && !isOperatePraise) {
					// Both paths set isOperatePraise until its callback clears it, so repeated
					// taps are ignored while that request is pending.
					if (mMessageDetail.isMeHadPraise()) {
						isOperatePraise = true;
						dealWithCancelPraise();
					} else {
						isOperatePraise = true;
						dealWithAddPraise();
					}
				}
			}

		});

		// The video block and its play button get the same video listener, so a tap on either
		// starts playback.
		MsgUtils.addVideoListener(msgDetialActivity, mMessageDetail, linVideo, "");
		MsgUtils.addVideoListener(msgDetialActivity, mMessageDetail, imgVideo, "");

		topicManagerLin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				managerTopicView.showManagerTopicPop();
			}
		});
		
		channelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Updates the stored channel relation for the current user with 0 before opening
				// the channel.
				ChannelRelatDbUtil.UpdateChannelRelation(msgDetialActivity, UserInfoBean.getUserId(msgDetialActivity), messageDetail.getChannelId(), 0);
				MessageActivityEntry.enterMainMsgActivityEx(msgDetialActivity, messageDetail.getChannelId(), false);
				}
		});
		
		// 统计 事件
		shareQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享统计
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1895, AppDefine.NA, ""+messageDetail.getMessageType(), mcBean.getChannelId(), AppDefine.NA);

				ShareBean shareBean = getShareBeanData(messageDetail);

				// The QQ share needs a non-empty share URL, while the two WeChat buttons below
				// only need it to be non-null.
				if (shareBean != null && !TextUtils.isEmpty(shareBean.getShareUrl())) {
					// 链接
					String share_url = shareBean.getShareUrl();
					String icon_url;
					// 分享图片地址
					if (!TextUtils.isEmpty(shareBean.getPhotoUrl())) {
						icon_url = shareBean.getPhotoUrl();
					} else {
						// Without a photo URL the share falls back to a fixed image under
						// AppDefine.HTTP_URL_DNS_EX.
						icon_url = AppDefine.HTTP_URL_DNS_EX + "pic.x/duoduo_wechat_share.png";
					}
					// 简介
					String describe_Str;
					if (TextUtils.isEmpty(shareBean.getShareContent())) {
						// An empty description is replaced with a single space rather than sent
						// empty.
						describe_Str = " ";
					} else {
						describe_Str = shareBean.getShareContent();
					}

					// Only onComplete commits the share task and shows the success toast. Cancel
					// does nothing, and error shows the failure toast.
					IUiListener shareListener = new IUiListener() {

						@Override
						public void onCancel() {

						}

						@Override
						public void onComplete(Object response) {
							// 提交分享任务
							StrategyData.getFindHttp().commitShareWork(msgDetialActivity);
							WemeDialogs.showToast(msgDetialActivity, 0, 13, msgDetialActivity.getResources().getString(R.string.share_result_success));
						}

						@Override
						public void onError(UiError error) {
							WemeDialogs.showToast(msgDetialActivity, 0, 13, msgDetialActivity.getResources().getString(R.string.share_result_failure));
						}
					};
					TencentQQ.shareImgTxt2QQ(msgDetialActivity, shareBean.getShareTitle(), describe_Str, icon_url, share_url, shareListener);

				} else {
					WemeDialogs.showToast(msgDetialActivity, 0, 13, "分享异常");
				}

			}
		});
		shareWeixinf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1896, AppDefine.NA, ""+messageDetail.getMessageType(), mcBean.getChannelId(), AppDefine.NA);

				ShareBean shareBean = getShareBeanData(messageDetail);

				// Unlike the QQ branch, an empty but non-null URL passes this check and still gets
				// the query suffix.
				if (shareBean != null && shareBean.getShareUrl() != null) {
					String share_url;
					// 链接
					if ((shareBean.getShareUrl()).contains("?")) {
						share_url = shareBean.getShareUrl() + "&v_share=1";
					} else {
						share_url = shareBean.getShareUrl() + "?v_share=1";
					}

					String icon_url;
					// 分享图片地址
					if (shareBean != null && shareBean.getPhotoUrl() != null && !"null".equals(shareBean.getPhotoUrl()) && !TextUtils.isEmpty(shareBean.getPhotoUrl())) {
						icon_url = shareBean.getPhotoUrl();
					} else {
						icon_url = AppDefine.HTTP_URL_DNS_EX + "pic.x/duoduo_wechat_share.png";
					}

					// Passes false as the second argument. The next button is the same except that
					// it passes true and logs ACTION_1897.
					TencentWeChat.sendWebPageUrl(msgDetialActivity, false, icon_url, shareBean.getShareTitle(), shareBean.getShareContent(), share_url);

				} else {
					WemeDialogs.showToast(msgDetialActivity, 0, 13, "分享异常");
				}

			}
		});
		shareWeixinfr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1897, AppDefine.NA, ""+messageDetail.getMessageType(), mcBean.getChannelId(), AppDefine.NA);

				ShareBean shareBean = getShareBeanData(messageDetail);
				if (shareBean != null && shareBean.getShareUrl() != null) {
					String share_url;
					// 链接
					if ((shareBean.getShareUrl()).contains("?")) {
						share_url = shareBean.getShareUrl() + "&v_share=1";
					} else {
						share_url = shareBean.getShareUrl() + "?v_share=1";
					}

					String icon_url;
					// 分享图片地址
					if (shareBean != null && shareBean.getPhotoUrl() != null && !"null".equals(shareBean.getPhotoUrl()) && !TextUtils.isEmpty(shareBean.getPhotoUrl())) {
						icon_url = shareBean.getPhotoUrl();
					} else {
						icon_url = AppDefine.HTTP_URL_DNS_EX + "pic.x/duoduo_wechat_share.png";
					}

					// Same flow as the previous button, with true as the second argument.
					TencentWeChat.sendWebPageUrl(msgDetialActivity, true, icon_url, shareBean.getShareTitle(), shareBean.getShareContent(), share_url);

				} else {
					WemeDialogs.showToast(msgDetialActivity, 0, 13, "分享异常");
				}
			}
		});
		shareMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1898, AppDefine.NA, ""+messageDetail.getMessageType(), mcBean.getChannelId(), AppDefine.NA);

				// Opens the full share dialog, which builds its own ShareBean through
				// detailWithShare.
				detailWithShare(messageDetail);
			}
		});

	}

	/**
	 * 显示用户信息
	 */
	private void showUserInfo(ChannelMessageDetail channelMessageDetail) {

		txtUserNickname.setText("");

		imgUserHead.setImageResource(R.drawable.default_head);

		// With no sender id the cleared placeholders stay, and the identity badge and level keep
		// whatever state they had.
		if (TextUtils.isEmpty(channelMessageDetail.getSendUserId())) {
			return;
		}

		UserInfoBean cUserInfoBean = UserInfoDbUtil.getUserInfo(mContext, channelMessageDetail.getSendUserId());

		if (WemeApplication.simpleUserInfoCaches.get(channelMessageDetail.getSendUserId()) != null) {
			setUserInfo(UserInfoBean.changeUserInfo(WemeApplication.simpleUserInfoCaches.get(channelMessageDetail.getSendUserId())));

		} else if (cUserInfoBean != null) {
			setUserInfo(cUserInfoBean);

		} else {
			// The server result arrives later and calls setUserInfo then. A failure leaves the
			// defaults shown.
			MessageHttpHelper.getUserInfoServer(mContext, channelMessageDetail.getSendUserId(), new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object object) {
					// Any exception from the cast or from setUserInfo is caught and printed, so a
					// bad response cannot end the callback with an error.
					try {
						UserInfoBean userInfo = (UserInfoBean) object;
						if (userInfo != null) {
							setUserInfo(userInfo);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object object) {

				}
			});
		}

	}

	/**
	 * Shows at most one identity badge, then the nickname, the head image and the level icon.
	 */
	private void setUserInfo(UserInfoBean userInfo) {

		// 标识优先级：官方 > 管理员 > 达人
		if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL.equals(userInfo.getUserIdentification())) {
			txtIdentity.setVisibility(View.VISIBLE);
			txtIdentity.setText(R.string.official_str);
			txtIdentity.setBackgroundResource(R.drawable.user_withheld_red);

		} else if (MsgUtils.isAdmin(channelAdminUsers, mMessageDetail.getSendUserId())) {
			txtIdentity.setVisibility(View.VISIBLE);
			txtIdentity.setText(R.string.withheld_str);
			txtIdentity.setBackgroundResource(R.drawable.user_official_blue);

		} else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(userInfo.getUserIdentification())) {
			txtIdentity.setVisibility(View.VISIBLE);
			txtIdentity.setText(R.string.great_str);
			txtIdentity.setBackgroundResource(R.drawable.user_great_orange);

		} else {
			txtIdentity.setVisibility(View.GONE);
		}

		txtUserNickname.setText(userInfo.getNickname());

		String imageUrl = userInfo.getHeadSmallUrl();
		if (HttpUtil.isHttpLink(imageUrl)) {
			if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
				int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
				if (default_head_id != -1) {
					imgUserHead.setImageResource(default_head_id);
				} else {
					imageLoader.displayImage(imageUrl, imgUserHead, imageOptionsHead, null);
				}

			} else {
				imageLoader.displayImage(imageUrl, imgUserHead, imageOptionsHead, null);
			}

		} else {
			imageLoader.displayImage("file:///" + imageUrl, imgUserHead, imageOptionsHead, null);
		}

		levelImageView.showLevel(userInfo.getLevelSmallIcon(), userInfo.getUserLevel());

	}

	@Override
	public void updataSLRNums(ReplyScanNumsBean replyScanNumsBean, ChannelMessageDetail channelMessageDetail) {
		if (channelMessageDetail != null) {
			updatePraiseStatu(channelMessageDetail.getPraiseNums(), channelMessageDetail.isMeHadPraise(), false);
			txtScanNum.setText(MsgUtils.getScanNumStr(replyScanNumsBean.getScanNum()));
			txtReplyNum.setText(MsgUtils.getReplyStr(mContext, mMessageDetail.getReplyNums()));
		}
	}

	/**
	 * Changes the state before the request: updatePraiseData(true) moves the flag and the count
	 * first. On success the updated detail is saved to the local channel table and any task
	 * progress in the response is shown. On failure the rollback depends on the error code.
	 */
	private void dealWithAddPraise() {
		updatePraiseData(true);
		MessageHttpHelper.commitUserClickPraise(mContext, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				// 当前圈子为主消息接口
				dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail, false), ReplyActivity.getCurrentPageNum());
				// The guard is cleared only after the save call, so a tap made during the save is
				// still ignored.
				isOperatePraise = false;

				if (object != null) {
					try {

						// The response must be a non-empty string before it is parsed. It feeds
						// both the task data update and the experience dialog.
						if (object != null && !TextUtils.isEmpty((String) object)) {
							JSONObject json = new JSONObject((String) object);
							MessageHelper.updateTaskData(mContext,object);
							WemeDialogs.showUpdateProDialog(mContext, "exp_action_id_main_praise", json, null);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Object object) {
				isOperatePraise = false;
				if (object != null) {
					RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;
					// Code -1 only takes one from the count and animates, leaving isMeHadPraise
					// true. Other codes go through updatePraiseData(false), which undoes both flag
					// and count. Example: a count of 10 becomes 11 on the tap and 10 again on
					// either failure path.
					if (error.code == -1.0) {
						mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() - 1);
						updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(), true);
						WemeDialogs.showToast(mContext, 0, 6, error.desc);
					} else {
						updatePraiseData(false);

						// Codes 5 and 6 go to the activity's single-load failure handling instead
						// of a toast.
						if (error.code == 5.0 || error.code == 6.0) {
							msgDetialActivity.dealWithLoadingSingleFailed(error.code + "");
						} else {
							WemeDialogs.showToast(mContext, 0, 6, error.desc);
						}
					}
				} else {
					// A null error object rolls back without a toast.
					updatePraiseData(false);
				}
			}
		});
	}

	/**
	 * Mirror of dealWithAddPraise: the flag and count drop first, success saves the detail, and
	 * failure restores them with updatePraiseData(true).
	 */
	private void dealWithCancelPraise() {
		updatePraiseData(false);
		MessageHttpHelper.commitUserCancelPraise(mContext, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail, false), ReplyActivity.getCurrentPageNum());
				isOperatePraise = false;
			}

			@Override
			public void onFailure(Object object) {
				isOperatePraise = false;
				// The rollback adds the praise and count back before the error is inspected, so it
				// happens even when the error object is null.
				updatePraiseData(true);
				if (object != null) {
					RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;

					if (error.code == 5.0 || error.code == 6.0) {
						msgDetialActivity.dealWithLoadingSingleFailed(error.code + "");
					} else {
						WemeDialogs.showToast(mContext, 0, 6, error.desc);
					}
				}

			}
		});
	}

	/**
	 * Keeps the flag and the count together on the shared detail, then redraws with animation and
	 * pushes the detail to the activity. The stored count can go below zero here; only the display
	 * clamps it.
	 */
	private void updatePraiseData(boolean isPraise) {
		mMessageDetail.setMeHadPraise(isPraise);
		if (isPraise) {
			mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() + 1);
		} else {
			mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() - 1);
		}

		updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(), true);

		msgDetialActivity.updateChannMessageDetail(mMessageDetail, false);
	}

	/**
	 * Colour and icon follow the praised flag. The number is hidden at 0 and any negative count is
	 * shown as 0; for example -1 hides the number.
	 */
	private void updatePraiseStatu(int praiseNum, boolean isMeHadPraise, boolean needAnim) {

		if (praiseNum < 0) {
			praiseNum = 0;
		}

		if (isMeHadPraise) {
			txtPraiseNum.setTextColor(mContext.getResources().getColor(R.color.color_2dbe60));
			imgPraise.setImageResource(R.drawable.msg_praise_focused);

		} else {
			txtPraiseNum.setTextColor(mContext.getResources().getColor(R.color.color_555555));
			imgPraise.setImageResource(R.drawable.msg_praise_normal);

		}

		if (praiseNum == 0) {
			txtPraiseNum.setVisibility(View.GONE);
			txtPraiseNum.setText("");
		} else {
			txtPraiseNum.setVisibility(View.VISIBLE);
			txtPraiseNum.setText(MsgUtils.getPraiseumStr(mContext, praiseNum));
		}

		// Only user actions pass true; refreshes from fillData, updataSLRNums and updateMainMsg
		// redraw without the animation.
		if (needAnim) {
			Animation praise_anim = AnimationUtils.loadAnimation(msgDetialActivity, R.anim.praise_anim);
			imgPraise.startAnimation(praise_anim);
		}

	}

	/**
	 * Same pattern as updatePraiseData for favourites, but no favourite view is drawn here. It
	 * only changes the flag and count on the detail and notifies the activity.
	 */
	private void updateLoveData(boolean isAddLove) {

		if (isAddLove) {
			mMessageDetail.setMeHadLove(isAddLove);
			mMessageDetail.setLoveNums(mMessageDetail.getLoveNums() + 1);
		} else {
			mMessageDetail.setMeHadLove(isAddLove);
			mMessageDetail.setLoveNums(mMessageDetail.getLoveNums() - 1);
		}
		msgDetialActivity.updateChannMessageDetail(mMessageDetail, false);
	}

	/**
	 * The favourite is added to the detail before the request. Success saves, clears the guard and
	 * toasts; failure clears the guard and removes the favourite again.
	 */
	private void dealWithAddLove() {
		updateLoveData(true);
		MessageHttpHelper.commitUserClickLove(msgDetialActivity, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {

				// 当前圈子为主消息接口
				dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail, false), ReplyActivity.getCurrentPageNum());

				isOperateLove = false;
				WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.collect_strategy_success));

				try {
					// Reads content.base_info.task_info. A missing key throws JSONException, which
					// is caught after the success toast has already shown.
					JSONObject jsonObject = new JSONObject(object.toString()).getJSONObject("content");
					String taskCoins = jsonObject.getJSONObject("base_info").optString("task_info");
					// No award toast when task_info is empty or "0".
					if (!TextUtils.isEmpty(taskCoins) && !taskCoins.equals("0")) {
						WemeDialogs.showAwardToast(mContext.getApplicationContext(), R.drawable.coin_icon_big, taskCoins, mContext.getApplicationContext().getResources().getString(R.string.store_topic_success), MsgConstants.AWARD_TOAST_SHOW_TIME);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Object object) {
				isOperateLove = false;
				updateLoveData(false);
				// The failure toast appears only when the failure carries no object; a non-null
				// error gets no toast here.
				if (object == null) {
					WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.collect_strategy_fail));
				}
			}
		});
	}

	/**
	 * The favourite is removed before the request. On success the toast comes first, then the
	 * save, then the guard is cleared; on failure the favourite is restored without a toast.
	 */
	private void dealWithCancelLove() {
		updateLoveData(false);
		MessageHttpHelper.commitUserCancelLove(msgDetialActivity, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.cancel_collect_strategy_success));
				dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail, false), ReplyActivity.getCurrentPageNum());
				isOperateLove = false;
			}

			@Override
			public void onFailure(Object object) {
				isOperateLove = false;
				updateLoveData(true);

			}
		});
	}

	/**
	 * 分享操作
	 * 
	 */
	public void detailWithShare(ChannelMessageDetail mMessageDetail) {
		// The share link is the topic URL prefix plus main uuid and channel id. Example: uuid u1
		// in channel c9 gives HTTP_URL_SHARE_TOPIC_URL + "u1&cid=c9".
		String shareUrl = AppDefine.HTTP_URL_SHARE_TOPIC_URL + mMessageDetail.getMainUuid() + "&cid=" + mcBean.getChannelId();
		String iconUrl = "";

		//九宫格取第一张图url
		if (mMessageDetail.getContentType() == 3004 && mMessageDetail.getImgUrls() != null && mMessageDetail.getImgUrls().length > 0) {
			if (mMessageDetail.getImgRatios() != null && mMessageDetail.getImgRatios().length > 0) {
				iconUrl = mShowImageView.getShareIconUrl(mMessageDetail.getImgUrls()[0], mMessageDetail.getImgRatios()[0]);
			}
		} 
		// 文章取第一张图url
		else if ( (mMessageDetail.getContentType() == 3007 ||mMessageDetail.getContentType() == 3008 ) && mMessageDetail.getImgUrls() != null 
				&& mMessageDetail.getImgUrls().length > 0 && mMessageDetail.getImgRatios() != null&& mMessageDetail.getImgRatios().length > 0) {
			iconUrl = articleView.getShareIconUrl(mMessageDetail.getImgUrls()[0], mMessageDetail.getImgRatios()[0]);
		}

		String shareTitle;
		// A topic without a title is shared under the channel name.
		if (TextUtils.isEmpty(mMessageDetail.getTitle())) {
			shareTitle = mcBean.getChannelName();
		} else {
			shareTitle = mMessageDetail.getTitle();
		}

		// 截取纯文字版本
		ShareBean shareBean = new ShareBean(shareTitle, StringUtil.replaceTopicSymbolToNewLine(mMessageDetail.getMessageText()), ShareBean.SHARE_TYPE_TOPIC_2, shareUrl, iconUrl);

		// The dialog also receives the page id, channel id, message type and channel name, which
		// it uses beyond the ShareBean.
		ShareDialog shareDialog = new ShareDialog(msgDetialActivity, shareBean,StatisticsConstant.TOPIC_DETAIL_PAGE_1900,mcBean.getChannelId(),mMessageDetail.getMessageType(),mcBean.getChannelName());
		shareDialog.showShareDialog();
	}

	/**
	 * Builds the same link and title as detailWithShare for the direct QQ and WeChat buttons. Only
	 * article type 3007 gets an icon, and in the text topic symbols become blanks and the result
	 * is trimmed, instead of becoming new lines.
	 */
	private ShareBean getShareBeanData(ChannelMessageDetail mMessageDetail) {
		String shareUrl = AppDefine.HTTP_URL_SHARE_TOPIC_URL + mMessageDetail.getMainUuid() + "&cid=" + mcBean.getChannelId();
		String iconUrl = "";

		// 文章取第一张图url
		if ( mMessageDetail.getContentType() == 3007 && mMessageDetail.getImgUrls() != null 
				&& mMessageDetail.getImgUrls().length > 0 && mMessageDetail.getImgRatios() != null&& mMessageDetail.getImgRatios().length > 0) {
			iconUrl = articleView.getShareIconUrl(mMessageDetail.getImgUrls()[0], mMessageDetail.getImgRatios()[0]);
		}

		String shareTitle;
		if (TextUtils.isEmpty(mMessageDetail.getTitle())) {
			shareTitle = mcBean.getChannelName();
		} else {
			shareTitle = mMessageDetail.getTitle();
		}

		// 截取纯文字版本
		ShareBean shareBean = new ShareBean(shareTitle, StringUtil.replaceTopicSymbolToBlank(mMessageDetail.getMessageText()).trim(), ShareBean.SHARE_TYPE_TOPIC_2, shareUrl, iconUrl);

		return shareBean;
	}

	/**
	 * Sets the reported flag to the argument, then notifies the activity.
	 */
	private void updateReportData(boolean report) {

		if (report) {
			mMessageDetail.setMeReportMessage(report);

		} else {
			mMessageDetail.setMeReportMessage(report);
		}

		msgDetialActivity.updateChannMessageDetail(mMessageDetail, false);

	}

	/**
	 * The helper is created on first use and reused afterwards. Every outcome clears
	 * isOperateReport: success, failure, dialog cancel and no network. Success marks the detail
	 * reported, saves it and toasts.
	 */
	private void showReportReason(final String reason_Type) {
		if (msgDetialActivity != null) {
			if (showTipOffHelper == null) {
				showTipOffHelper = new ShowTipOffHelper();
			}
			showTipOffHelper.showTipcOffReson(msgDetialActivity, mMessageDetail.getSendUserId(), mMessageDetail.getChannelId(), mMessageDetail.getMainUuid(), mMessageDetail.getMainUuid(), reason_Type, new AsyncTaskCallback() {

				@Override
				public void onSuccess(Object object) {
					isOperateReport = false;
					updateReportData(true);
					dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail, false), ReplyActivity.getCurrentPageNum());
					WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.tip_off_success));
				}

				@Override
				public void onFailure(Object object) {
					isOperateReport = false;
					updateReportData(false);
					if (object != null) {
						String errorCode = (String) object;
						// Errors for a missing channel or a missing topic end without the failure
						// toast. Other errors and a null object show it.
						if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5) || errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
							return;
						}
					}
					WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.tip_off_failed));
				}
			}, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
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
	 * 删除操作
	 */
	private void deleteMessage() {
		// The guard is cleared on OK's server result, on cancel and on a dismiss without OK. The
		// dismiss listener is attached after show(), so it only covers dismissals after that call.
		if (MsgUtils.checkLoginStatus(msgDetialActivity, 1001) && HttpUtil.checkNetWorkStatus(mContext) && !isOperateDelete) {
			isOperateDelete = true;
			// A one-element array lets the OK listener set a flag that the dismiss listener reads
			// later, since locals captured by anonymous classes must be effectively final.
			final boolean[] isRequesting = { false };
			WemeTipsDialog dialog = new WemeTipsDialog(msgDetialActivity, mContext.getResources().getString(R.string.delete_msg_sure_text), 0, new WemeAlertDialog.AlertDialogListener() {

				@Override
				public void onOK() {
					isRequesting[0] = true;
					isOperateDelete = true;
					// Sent with the main uuid, message type and server host id. Failure is
					// reported through managerTopicView.
					MessageHttpHelper.delelteMessageTopic(msgDetialActivity, mMessageDetail.getMainUuid(), mMessageDetail.getMessageType(), mMessageDetail.getServerHostId(), new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object object) {
							isOperateDelete = false;
						}

						@Override
						public void onFailure(Object object) {
							isOperateDelete = false;
							managerTopicView.deleteTopicFailed(object);
						}
					});

				}

				@Override
				public void onCancel() {
					isOperateDelete = false;
				}
			});

			// Replaces the default button labels with delete and cancel before the dialog is
			// shown.
			dialog.setOkString(mContext.getResources().getString(R.string.delete_str));
			dialog.setCancelString(mContext.getResources().getString(R.string.set_btn_cancelbtn_text));
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!isRequesting[0]) {
						isOperateDelete = false;
					}
				}
			});
		}

	}


	@Override
	public void updateMainMsg(ChannelMessageDetail channelMessageDetail) {
		if (channelMessageDetail != null) {
			this.mMessageDetail = channelMessageDetail;
			txtScanNum.setText(MsgUtils.getScanNumStr(channelMessageDetail.getScanNums()));
			txtReplyNum.setText(MsgUtils.getReplyStr(mContext, mMessageDetail.getReplyNums()));
			updatePraiseStatu(channelMessageDetail.getPraiseNums(), channelMessageDetail.isMeHadPraise(), false);
			detailWithRewardStatus(channelMessageDetail);// 处理悬赏
			
			updateEditTime(mMessageDetail);
			
			checkMangerLin();
		}
	}
	/**
	 * Shown only for a positive edit time. The formatted time is inserted into the topic_edit_time
	 * string resource.
	 */
	private void updateEditTime(ChannelMessageDetail channelMessageDetail) {
		long editTime = channelMessageDetail.getEditTime();
		txtEditTime.setVisibility(editTime>0 ? View.VISIBLE: View.GONE);
		
		if(editTime > 0)
			txtEditTime.setText(txtEditTime.getContext().getResources().getString(R.string.topic_edit_time, c_helper.c_fun.topicrMainReplypShowTime(mMessageDetail.getEditTime() )));
	}

	@Override
	public void setTitleChannelData(ChannelBean channelBean) {
		if (channelBean != null && !msgDetialActivity.getComeStr().equals("ChannelMainList") && isShowChannelView) {
			WeLog.log_print("devlog","replyHeadview    unreadNum = " +channelBean.getUnReadNumbers() );
			colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_2dbe60));
			stringBuilder = new SpannableStringBuilder();
			// Text is "<new top label>  N ". The span runs from the first space to the last space,
			// exclusive. With the label "ab" and N=5 the text is "ab  5 " and indices 2 to 5
			// colour "  5", as long as the label itself has no space.
			stringBuilder.append(mContext.getResources().getString(R.string.message_new_top) + "  " + channelBean.getUnReadNumbers() + " ");
			stringBuilder.setSpan(colorSpan, stringBuilder.toString().indexOf(" "), stringBuilder.toString().lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			channelView.setVisibility(View.VISIBLE);
			// The unread text is built either way but only shown when the unread count is
			// positive; at zero the line is empty.
			if (channelBean.getUnReadNumbers() > 0) {
				channelTopicNumTxt.setText(stringBuilder);
			}else{
				channelTopicNumTxt.setText("");
			}
			// The channel icon uses the rounded, stretched channelIconOptions built in init.
			imageLoader.displayImage(channelBean.getChannelHeadUrl(), channelIconIm, channelIconOptions);
			channelNameTxt.setText(channelBean.getChannelName());
			
		} else {
			channelView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void setShowTopChannelGuide(boolean isShowChannel) {
		isShowChannelView = isShowChannel;
		
	}

	@Override
	public void updateArticleView() {
		 if(articleView!=null){
			 articleView.updateStatus();
	        }
	}

	/**
	 * Returns the article view when it is a ListView, otherwise null.
	 */
	public ListView getListView() {
		if(articleView instanceof ListView){
			return (ListView) articleView;
		}else{
		return null;
		}
	}

}
