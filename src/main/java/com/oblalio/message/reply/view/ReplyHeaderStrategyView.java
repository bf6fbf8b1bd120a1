/*
 * Builds the header shown above a topic's reply list and keeps it in step with the post it shows.
 * The hosting ReplyActivity calls getView once. That call inflates the layout, binds every child
 * view, fills them from the ChannelMessageDetail and then attaches click listeners. Later
 * refreshes arrive through updateMainMsg, updataSLRNums, setTitleChannelData and menuClick. Praise
 * and favourite change the shared mMessageDetail at once, redraw it, push it to the activity
 * through updateChannMessageDetail, then write it to dbHelper on success or reverse the change on
 * failure. The isOperate flags make a repeated tap of the same action return early until the
 * running request finishes.
 */
package com.oblalio.message.reply.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.channel.subscribe.dbutil.ChannelRelatDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.MenuItemBean;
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
import com.oblalio.message.db.MsgTagsDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.ShowTipOffHelper;
import com.oblalio.message.reply.ReplyActivity;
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
import com.oblalio.view.MainMsgTagsView;
import com.oblalio.view.ManagerTopicView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyHeaderStrategyView implements ReplyHeader {

	/**
	 * Menu entries for the overflow popup. They are rebuilt by MsgUtils.genarateOperateStringList
	 * on every menu click, and the item click handler reads this list by position, so it must stay
	 * the same list the popup is showing.
	 */
	protected ArrayList<MenuItemBean> operateStringList;

	private ChannelMessageDetail mMessageDetail;
	private Context mContext;
	private ChannelBean mcBean;
	private ReplyActivity msgDetialActivity;
	private LayoutInflater mInflater;
	private GameIdentityBean identityBean;
	private List<MedalBean> medalBeans;
	private WemeDialogs dialogs;
	private View topMenuView;
	private View rootView;
	private View shareQQ, shareWeixinf, shareWeixinfr, shareMore;
	private TextView channelTopicNumTxt;
	private GameDownloadManager downloadManager;
	private Map<String, RedGameHolder> map;
	private NewArticleView articleView;

	private ChannelMsgDBlHelperImpl dbHelper;
	private String currentUserId;

	// 主消息内容
	private ImageView menuImg;// 三个点图片
	private ImageView imgUserHead;// 用户头像
	private TextView txtUserNickname;

	private MainMsgTagsView tagsView;// gold tags

	private TextView txtTopicTime;// 帖子首次发表时间
	private TextView txtEditTime;// 帖子编辑时间
	private TextView txtMsgContent;
	private TextView txtScanNum;
	private TextView txtPraiseNum;// 点赞数
	private TextView txtReplyNum;
	private View praiseLin;// 点赞布局
	private ImageView imgPraise;// 点赞图片
	private LinearLayout linPicsVideo;// 图片，视频布局
	private LinearLayout linVideo;
	private ImageView imgVideo;// 视频播放
	private ShowImageViewForMain mShowImageView;
	private TextView title;

	private View channelView;
	private TextView channelNameTxt;

	private LinearLayout.LayoutParams params;// 控制视频大小

	private ForegroundColorSpan colorSpan;
	private SpannableStringBuilder stringBuilder;

	private LinearLayout topicManagerLin;// 主题管理操作,仅频道管理员可见
	private TextView topicManagerTxt;

	/**
	 * Each flag is set before its request and cleared in that request's callbacks; while it is
	 * true, the same action returns early. Example: two fast taps on praise send one request,
	 * because the second tap finds isOperatePraise already true.
	 */
	private boolean isOperateLove = false;
	private boolean isOperatePraise = false;
	private boolean isOperateReport = false;
	private boolean isOperateDelete = false;

	/**
	 * Admin user ids of the channel, split on commas in init, or null when the channel lists none.
	 * Example: "a,b" becomes {"a","b"}.
	 */
	private String[] channelAdminUsers;

	DisplayImageOptions channelIconOptions;// 频道icon 显示配置

	private View essenceView;// 精华帖标识
	private View rewardsView;// 有奖标识
	private View offRewardView;// 已悬赏标识
	private View solvedView;// 已解决标识
	private TextView essenceNumber;// 精华帖金币数量
	private TextView rewardsNumber;// 有奖悬赏金币数量
	private TextView offRewardNumber;// 已悬赏数量

	private ImageView channelIconIm;

	/**
	 * Only read by setTitleChannelData, so a value stored through setShowTopChannelGuide takes
	 * effect on the next call of that method.
	 */
	private boolean isShowChannelView = false;

	private ManagerTopicView managerTopicView;// 主题管理操作,仅频道管理员可见

	private ImageLoader imageLoader;

	private DisplayImageOptions imageOptionsHead;

	private DisplayImageOptions imageOptionsVideoTopicBg;

	private ShowTipOffHelper showTipOffHelper;

	/**
	 * Keeps the activity for dialogs, popups and navigation, but uses the application context for
	 * the inflater, resources and database calls. channelBean must be non-null, because init reads
	 * its admin users at once. No views exist yet; getView builds them.
	 */
	public ReplyHeaderStrategyView(ReplyActivity msgDetialActivity, ChannelMessageDetail messageDetail, ChannelBean channelBean, boolean isShowChannelView,
			GameDownloadManager downloadManager, Map<String, RedGameHolder> map) {
		this.msgDetialActivity = msgDetialActivity;
		this.mContext = msgDetialActivity.getApplicationContext();
		this.mMessageDetail = messageDetail;
		this.mcBean = channelBean;
		this.isShowChannelView = isShowChannelView;
		this.downloadManager = downloadManager;
		this.map = map;
		mInflater = LayoutInflater.from(mContext);
		init();
	}

	/**
	 * Sets up helpers and image options that do not depend on any view, so they are ready before
	 * initView runs.
	 */
	private void init() {
		dialogs = new WemeDialogs(msgDetialActivity);
		dbHelper = new ChannelMsgDBlHelperImpl();
		currentUserId = UserInfoBean.getUserId(mContext);
		imageLoader = ImageLoader.getInstance();

		// Head images show the default head drawable while loading, for an empty uri and on
		// failure. They are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel
		// instead of four) and drawn with rounded corners of radius 100 px.
		imageOptionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();

		// The video background uses a colour resource for every placeholder state, and
		// ImageScaleType.NONE keeps the bitmap at its full decoded size.
		imageOptionsVideoTopicBg = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure)
				.showImageOnLoading(R.color.uil_failure).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE).build();

		// Fixed width and height from ImageUtils, centred. initView applies them to linVideo, so
		// the video area keeps the same size whatever it shows.
		params = new LinearLayout.LayoutParams(ImageUtils.TOPIC_VIDEO_BG_WITH, ImageUtils.TOPIC_VIDEO_BG_HEIGH);
		params.gravity = Gravity.CENTER;

		channelAdminUsers = TextUtils.isEmpty(mcBean.getChannelAdminUsers()) ? null : mcBean.getChannelAdminUsers().split(",");
	}

	/** 创建头部视图并填充数据 */
	@Override
	public View getView(ViewGroup parent, List<MedalBean> medalBeans, GameIdentityBean identityBean) {
		// The order matters: fillData and initListen both use views that only initView binds. Each
		// call inflates a new tree and replaces rootView and every bound field.
		initView(parent);
		fillData(mMessageDetail, medalBeans, identityBean);
		initListen(mMessageDetail);
		return rootView;
	}

	/** 初始化View的内容和绑定View控件 */
	private void initView(ViewGroup parent) {
		// Inflated with attachToRoot false, so the parent supplies layout params but the caller
		// decides where the header is added.
		rootView = mInflater.inflate(R.layout.message_reply_listview_header_strategy, parent, false);
		channelView = rootView.findViewById(R.id.msg_reply_channel_view);
		channelIconIm = (ImageView) rootView.findViewById(R.id.channel_icon_img);
		channelNameTxt = (TextView) rootView.findViewById(R.id.channel_name_txt);
		channelTopicNumTxt = (TextView) rootView.findViewById(R.id.channel_topic_num_txt);

		essenceView = rootView.findViewById(R.id.msg_reply_lv_head_essence_lin);
		rewardsView = rootView.findViewById(R.id.msg_reply_lv_head_gift_lin);
		offRewardView = rootView.findViewById(R.id.msg_reply_lv_head_reward_lin);
		solvedView = rootView.findViewById(R.id.id_ll_msg_solved_item);
		essenceNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_essence_txt);
		rewardsNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_gift_txt);
		offRewardNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_reward_num_txt);

		menuImg = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_three_point_img);
		imgUserHead = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_user_head_img);
		articleView = (NewArticleView) rootView.findViewById(R.id.msg_reply_item_textImageView);
		txtUserNickname = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_nickname_txt);
		txtTopicTime = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_time_txt);
		txtEditTime = (TextView) rootView.findViewById(R.id.edit_time);
		txtMsgContent = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_content_txt);
		txtScanNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_scan_num_txt);
		txtPraiseNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_love_num_txt);
		txtReplyNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_reply_num_txt);
		tagsView = (MainMsgTagsView) rootView.findViewById(R.id.msg_reply_lv_head_tags_view);

		praiseLin = rootView.findViewById(R.id.msg_reply_lv_head_praise_lin);
		imgPraise = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_love_num_img);

		linPicsVideo = (LinearLayout) rootView.findViewById(R.id.msg_reply_pic_video_lin);
		linVideo = (LinearLayout) rootView.findViewById(R.id.msg_reply_head_video_lin);
		mShowImageView = (ShowImageViewForMain) rootView.findViewById(R.id.msg_reply_item_showImageView);
		imgVideo = (ImageView) rootView.findViewById(R.id.msg_reply_head_video_play_img);
		title = (TextView) rootView.findViewById(R.id.title);

		// Each of the four share icons logs its own statistics action before sharing.
		shareQQ = rootView.findViewById(R.id.id_msg_reply_share_qq_icon);
		shareWeixinf = rootView.findViewById(R.id.id_msg_reply_share_weixinf_icon);
		shareWeixinfr = rootView.findViewById(R.id.id_msg_reply_share_weixinfr_icon);
		shareMore = rootView.findViewById(R.id.id_msg_reply_share_more_icon);

		topicManagerLin = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_topic_manager_lin);// 主题管理操作,仅频道管理员可见
		topicManagerTxt = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_manager_txt);

		linVideo.setLayoutParams(params);
	}

	/** 填充帖子数据 */
	@Override
	public void fillData(ChannelMessageDetail msgDetail, List<MedalBean> medalBeans, GameIdentityBean identityBean) {
		// Replaces the stored detail, medals and identity, so listeners and later updates that
		// read these fields work on this post.
		mMessageDetail = msgDetail;
		this.medalBeans = medalBeans;
		this.identityBean = identityBean;
		// Hides the text, article, image and video containers first; the switch below then reveals
		// only what the content type needs. A second fill therefore leaves no stale view visible,
		// and a content type the switch does not list shows none of them.
		setViewsStatus();
		setTitleChannelData(mcBean);
		// Special characters are restored on the detail object itself, before its text is copied
		// into messageStr below.
		if (mMessageDetail != null && mMessageDetail.getMessageText() != null && !mMessageDetail.getMessageText().isEmpty()) {
			mMessageDetail.setMessageText(StringUtil.restoreAllSpecialChar(mMessageDetail.getMessageText()));
		}
		title.setText(msgDetail.getTitle());

		txtTopicTime.setText(c_helper.c_fun.topicrMainReplypShowTime(mMessageDetail.getServerTime()));
		txtScanNum.setText(MsgUtils.getScanNumStr(mMessageDetail.getScanNums()));
		txtReplyNum.setText(MsgUtils.getReplyStr(mContext, mMessageDetail.getReplyNums()));

		updateEditTime(msgDetail);

		// false: the first fill draws the praise state without animation; only user actions
		// animate it.
		updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(), false);

		showUserInfo(mMessageDetail);

		// 显示标签专用
		detailWithRewardStatus(mMessageDetail);

		showGiftInfo();

		showBindGameInfo(this.identityBean);

		// 显示动态勋章
		showMedalInfo(this.medalBeans);

		// A new ManagerTopicView is created on each fill. The listener below reads the field, so
		// it always uses the newest one.
		managerTopicView = new ManagerTopicView(msgDetialActivity, topicManagerLin, topicManagerTxt, mMessageDetail, "ReplyActivity");// 管理帖子

		topicManagerLin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				managerTopicView.showManagerTopicPop();
			}
		});
		channelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1899, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(),
						AppDefine.NA);
				// 强行删除即将打开的频道所有未消息
				ChannelRelatDbUtil.UpdateChannelRelation(msgDetialActivity, UserInfoBean.getUserId(msgDetialActivity), mMessageDetail.getChannelId(), 0);
				MessageActivityEntry.enterMainMsgActivityEx(msgDetialActivity, mMessageDetail.getChannelId(), false);
			}
		});

		// Non-empty extended text wins over the plain message text, and every branch below that
		// shows text uses messageStr. Example: text "hi" with an empty ext shows "hi"; with ext
		// "hi!" it shows "hi!".
		String messageStr = "", cotent;
		cotent = mMessageDetail.getMessageText();
		if (!TextUtils.isEmpty(mMessageDetail.getMessageTextExt())) {
			cotent = mMessageDetail.getMessageTextExt();
		}
		messageStr = cotent;

		String serverHostId = mMessageDetail.getMainUuid();
		switch (mMessageDetail.getContentType()) {
		case 3001: // 仅文字文字
			txtMsgContent.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(msgDetialActivity, txtMsgContent, messageStr, serverHostId);

			break;
		case 3002: // 仅图片

			linPicsVideo.setVisibility(View.VISIBLE);
			mShowImageView.setVisibility(View.VISIBLE);
			mShowImageView.showView(msgDetialActivity, mMessageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
			break;
		case 3004: // 图片和文字

			linPicsVideo.setVisibility(View.VISIBLE);
			txtMsgContent.setVisibility(View.VISIBLE);
			mShowImageView.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(msgDetialActivity, txtMsgContent, messageStr, serverHostId);
			mShowImageView.showView(msgDetialActivity, mMessageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
			break;
		case 3005: // 视频文字可以有也可以没有，但是视频图片没有

			linPicsVideo.setVisibility(View.VISIBLE);
			linVideo.setVisibility(View.VISIBLE);
			imgVideo.setVisibility(View.VISIBLE);
			// Falls back to the locally stored channel when none was passed in, looked up for the
			// current user.
			if (mcBean == null) {
				mcBean = ChannelInfoDbUtil.getChannelInfo(mContext, mMessageDetail.getChannelId(), UserInfoBean.getUserId(mContext));
			}
			// Default background, replaced by the channel's own video icon url when that is
			// non-empty.
			String imgUrl = "http://c.pic.example/data.x/2016/4/11/18/25/35/6/8/0/c/0/680c0fc1478a1e011a13bc8f2eba208f.jpg";
			if (!TextUtils.isEmpty(mcBean.getChannelVideoIconUrl())) {// 先加载视频频道背景信息
				imgUrl = mcBean.getChannelVideoIconUrl();
			}
			MsgUtils.initVideoTopicBg(mContext, linVideo, imgUrl, imageOptionsVideoTopicBg);
			// Text is optional for video posts: an empty messageStr hides the text view instead of
			// leaving an empty line.
			if (!TextUtils.isEmpty(messageStr)) {
				txtMsgContent.setVisibility(View.VISIBLE);
				MsgUtils.showEmojiTxt(msgDetialActivity, txtMsgContent, messageStr, serverHostId);
			} else {

				txtMsgContent.setVisibility(View.GONE);
			}
			break;
		case 3007:// 图文混排
		case 3008:// 富文本，包括#字和图片混排
			String keyWord = messageStr;// 当前显示
			// Text that contains topic markers is rendered by NewArticleView, which also receives
			// the download manager and holder map. Other text falls back to the plain emoji text
			// view.
			if (StringUtil.containTopicSymbol(keyWord)) {// 处理话题内容#话题#显示
				articleView.setVisibility(View.VISIBLE);
				articleView.showView(mMessageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900, msgDetialActivity, false, downloadManager, map);
			} else {// 纯文字发布
				txtMsgContent.setVisibility(View.VISIBLE);
				MsgUtils.showEmojiTxt(msgDetialActivity, txtMsgContent, messageStr, serverHostId);
			}
			break;
		}
	}

	/**
	 * The edit line shows only for a positive edit time; zero or a negative value hides it. The
	 * time is formatted by the same helper as the topic time and inserted into the topic_edit_time
	 * string.
	 */
	private void updateEditTime(ChannelMessageDetail msgDetail) {
		long editTime = msgDetail.getEditTime();
		txtEditTime.setVisibility(editTime > 0 ? View.VISIBLE : View.GONE);
		if (editTime > 0) {
			txtEditTime.setText(txtEditTime.getContext().getResources().getString(R.string.topic_edit_time, c_helper.c_fun.topicrMainReplypShowTime(mMessageDetail.getEditTime())));
		}
	}

	/**
	 * Several handlers use messageDetail as captured here at getView time, while others read
	 * mMessageDetail, which later fillData or updateMainMsg calls replace.
	 */
	private void initListen(final ChannelMessageDetail messageDetail) {
		// Both the video container and its play icon get the video listener, so tapping either one
		// starts it.
		MsgUtils.addVideoListener(msgDetialActivity, mMessageDetail, linVideo, "");
		MsgUtils.addVideoListener(msgDetialActivity, mMessageDetail, imgVideo, "");

		rootView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the header closes the soft keyboard when it is open, for
				// example after typing a reply.
				if (c_helper.c_fun.input_method_is_show(mContext)) {
					c_helper.c_fun.input_method_hide(mContext, rootView);
				}

			}
		});
		imgUserHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_HEAD_ACTION_1826, // 帖子head
						AppDefine.NA, AppDefine.NA, mcBean.getChannelId(), AppDefine.NA);
				SettingsEnterActivity.enterMySpaceActivity(msgDetialActivity, messageDetail.getSendUserId(), false);
				// 进入个人中心
			}
		});

		// 三个菜单图标
		menuImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_MORE_ACTION_1831, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(),
						AppDefine.NA);
				// Rebuilt per click from the current detail and the activity's come string, so the
				// entries reflect the latest praise, favourite and report state.
				operateStringList = MsgUtils.genarateOperateStringList(mContext, operateStringList, mMessageDetail, msgDetialActivity.getComeStr());
				// 90 dp is converted to pixels and negated to give a leftward x offset for the
				// popup; if the helper gives 180 px, the offset is -180. The popup is anchored to
				// topMenuView, which menuClick stores before it triggers this click.
				int userListPopwindowsWidth = c_helper.c_fun.screen_dp_2_px(msgDetialActivity, 90.0F);// 显示到右上角，距离右边的距离
				userListPopwindowsWidth = -userListPopwindowsWidth;
				dialogs.showMenuListPopupWindow(msgDetialActivity, topMenuView, userListPopwindowsWidth, 0, operateStringList, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialogs.dimssPop();
						// Items are matched by comparing their label with string resources. A
						// label must equal its resource text exactly to reach its branch; an
						// unmatched label does nothing.
						String clickName = operateStringList.get(position).getName();
						if (mContext.getResources().getString(R.string.report).equals(clickName)) {// 举报
							// The report flag is set only after the login check passes, so a
							// refused login never leaves it stuck.
							if (MsgUtils.checkLoginStatus(msgDetialActivity, 1001)) {
								if (isOperateReport) {
									return;
								}
								isOperateReport = true;
								showReportReason("1");
							}
						} else if (mContext.getResources().getString(R.string.has_reported).equals(clickName)) {// 是否已经举报
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.already_tip_off_success));

						} else if (mContext.getResources().getString(R.string.copy_str).equals(clickName)) { // 复制
							MessageHelper.copyContent(mContext, mMessageDetail.getMessageText());
						} else if (mContext.getResources().getString(R.string.collect_dialog_delete).equals(clickName)) {// 取消收藏
							// In both favourite branches, login and network are checked before
							// isOperateLove is set. Because the two branches share that one flag,
							// adding and cancelling a favourite cannot run at the same time.
							if (!MsgUtils.checkLoginStatus(msgDetialActivity, 1001)) {
								return;
							}

							if (!HttpUtil.checkNetWorkStatus(mContext)) {
								return;
							}
							if (isOperateLove) {
								return;
							}
							isOperateLove = true;
							dealWithCancelLove();

						} else if (mContext.getResources().getString(R.string.more_collect_tx).equals(clickName)) {// 收藏
							if (!MsgUtils.checkLoginStatus(msgDetialActivity, 1001)) {
								return;
							}

							if (!HttpUtil.checkNetWorkStatus(mContext)) {
								return;
							}

							if (isOperateLove) {
								return;
							}
							isOperateLove = true;
							dealWithAddLove();
						} else if (mContext.getResources().getString(R.string.location_channel_str).equals(clickName)) {// 进入该频道

							// Navigation needs only the channel id, so a missing local record is
							// replaced by a bean that holds just that id.
							ChannelBean channelBean = ChannelInfoDbUtil.getChannelInfo(msgDetialActivity, messageDetail.getChannelId(),
									UserInfoBean.getUserId(msgDetialActivity));
							if (channelBean == null) {// 本地维护的频道
														// 为空时，采用已有的进行跳转
								channelBean = new ChannelBean();
								channelBean.setChannelId(messageDetail.getChannelId());
							}

							MessageActivityEntry.enterMainMsgActivityEx(msgDetialActivity, channelBean.getChannelId(), false);
						} else if (mContext.getResources().getString(R.string.delete_chat_message).equals(clickName)) {// 删除帖子
							deleteMessage();
						} else if (mContext.getResources().getString(R.string.more_share_tx).equals(clickName)) {// 分享
							StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_SHARE_ACTION_1847, AppDefine.NA,
									messageDetail.getMessageType() + "", mcBean.getChannelId(), AppDefine.NA);
							detailWithShare(messageDetail);
						} else if (mContext.getResources().getString(R.string.action_edit).equals(clickName)) {// 帖子修改
							StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_EDIT_STRATEGY, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(),
									AppDefine.NA);
							MessageActivityEntry.enterMainMsgInput(msgDetialActivity, mcBean, mMessageDetail, "comefrom_edite", false);
						} else if (mContext.getResources().getString(R.string.setting_dowm_manager).equals(clickName)) {// 下载管理
							SettingsEnterActivity.enterGoMyDownloadListActivity(msgDetialActivity, StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
						}
					}

				});

			}
		});

		// 点赞布局
		// 普通帖子的操作
		praiseLin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Statistics are logged before the network and login checks, so a tap is counted
				// even when it is then rejected.
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_MAIN_MSG_ZAN_ACTION_1829, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(),
						AppDefine.NA);
				if (!HttpUtil.checkNetWorkStatus(msgDetialActivity)) {// 不处理当前网络错误
					return;
				}
				// 验证是否登陆
				if (!MsgUtils.checkLoginStatus(msgDetialActivity, 1001)) {
					return;
				}
				if (isOperatePraise) {
					return;
				}

				// 点赞操作
				if (mMessageDetail.isMeHadPraise()) {// 取消主话题的赞
					// Cancel praise sets isOperatePraise before its request, like add praise.
					isOperatePraise = true;
					dealWithCancelPraise();

				} else {
					isOperatePraise = true;
					dealWithAddPraise();
				}
			}
		});

		shareQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1895, AppDefine.NA, messageDetail.getMessageType() + "", mcBean.getChannelId(),
						AppDefine.NA);
				// Sharing needs a non-empty URL; without one a toast is shown and nothing is sent.
				ShareBean shareBean = getShareBeanData(messageDetail);
				if (shareBean != null && !TextUtils.isEmpty(shareBean.getShareUrl())) {
					String share_cont;

					share_cont = shareBean.getShareUrl();

					String icon_url;
					// Without a photo, a fixed icon path under HTTP_URL_DNS_EX is used. An empty
					// description becomes a single space before it is passed to
					// TencentQQ.shareImgTxt2QQ.
					if (!TextUtils.isEmpty(shareBean.getPhotoUrl())) {
						icon_url = shareBean.getPhotoUrl();
					} else {
						icon_url = AppDefine.HTTP_URL_DNS_EX + "pic.x/duoduo_wechat_share.png";
					}

					String describe_Str;

					if (TextUtils.isEmpty(shareBean.getShareContent())) {
						describe_Str = " ";
					} else {
						describe_Str = shareBean.getShareContent();
					}
					TencentQQ.shareImgTxt2QQ(msgDetialActivity, shareBean.getShareTitle(), describe_Str, icon_url, share_cont, new IUiListener() {
						// On completion the share is reported through StrategyData and a success
						// toast is shown; an error shows the failure toast; cancelling does
						// nothing.
						@Override
						public void onComplete(Object object) {
							StrategyData.getFindHttp().commitShareWork(msgDetialActivity);
							WemeDialogs.showToast(msgDetialActivity, 0, 13, msgDetialActivity.getResources().getString(R.string.share_result_success));
						}

						@Override
						public void onError(UiError uiError) {
							WemeDialogs.showToast(msgDetialActivity, 0, 13, msgDetialActivity.getResources().getString(R.string.share_result_failure));
						}

						@Override
						public void onCancel() {
						}
					});
				} else {
					WemeDialogs.showToast(msgDetialActivity, 0, 13, "分享异常");
				}
			}
		});

		shareWeixinf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1896, AppDefine.NA, messageDetail.getMessageType() + "", mcBean.getChannelId(),
						AppDefine.NA);
				ShareBean shareBean = getShareBeanData(messageDetail);
				// A share flag is appended as a query parameter. A URL that already contains "?"
				// gets "&v_share=1" and any other URL gets "?v_share=1". Example: ".../t?id=5"
				// becomes ".../t?id=5&v_share=1", and ".../t" becomes ".../t?v_share=1".
				if (shareBean != null && shareBean.getShareUrl() != null) {
					String target_url = "";
					if (shareBean.getShareUrl().contains("?")) {
						target_url = shareBean.getShareUrl() + "&v_share=1";
					} else {
						target_url = shareBean.getShareUrl() + "?v_share=1";
					}

					String icon_url;
					// The literal string "null" counts as a missing photo url and gets the fixed
					// icon.
					if (shareBean == null || shareBean.getPhotoUrl() == null || "null".equals(shareBean.getPhotoUrl()) || TextUtils.isEmpty(shareBean.getPhotoUrl())) {
						icon_url = AppDefine.HTTP_URL_DNS_EX + "pic.x/duoduo_wechat_share.png";
					} else {
						icon_url = shareBean.getPhotoUrl();
					}

					TencentWeChat.sendWebPageUrl(msgDetialActivity, false, icon_url, shareBean.getShareTitle(), shareBean.getShareContent(), target_url);
				} else {
					WemeDialogs.showToast(msgDetialActivity, 0, 13, "分享异常");
				}
			}
		});

		// Same as the listener above, except for its statistics action and the true passed to
		// sendWebPageUrl.
		shareWeixinfr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1897, AppDefine.NA, messageDetail.getMessageType() + "", mcBean.getChannelId(),
						AppDefine.NA);
				ShareBean shareBean = getShareBeanData(messageDetail);
				if (shareBean != null && shareBean.getShareUrl() != null) {
					String target_url = "";
					if (shareBean.getShareUrl().contains("?")) {
						target_url = shareBean.getShareUrl() + "&v_share=1";
					} else {
						target_url = shareBean.getShareUrl() + "?v_share=1";
					}

					String icon_url;
					if (shareBean == null || shareBean.getPhotoUrl() == null || "null".equals(shareBean.getPhotoUrl()) || TextUtils.isEmpty(shareBean.getPhotoUrl())) {
						icon_url = AppDefine.HTTP_URL_DNS_EX + "pic.x/duoduo_wechat_share.png";
					} else {
						icon_url = shareBean.getPhotoUrl();
					}

					TencentWeChat.sendWebPageUrl(msgDetialActivity, true, icon_url, shareBean.getShareTitle(), shareBean.getShareContent(), target_url);
				} else {
					WemeDialogs.showToast(msgDetialActivity, 0, 13, "分享异常");
				}
			}
		});

		// Opens the full share dialog, the same path the menu's share item takes.
		shareMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.ACTION_1898, AppDefine.NA, messageDetail.getMessageType() + "", mcBean.getChannelId(),
						AppDefine.NA);
				detailWithShare(messageDetail);
			}
		});

	}

	/**
	 * 点赞增加操作
	 */
	private void dealWithAddPraise() {
		// The praise is counted and drawn before the server answers. Example: 10 praises, not yet
		// praised, becomes 11 and praised at once; a failure other than code -1 calls
		// updatePraiseData(false), which goes back to 10.
		updatePraiseData(true);
		// 请求后台数据
		MessageHttpHelper.commitUserClickPraise(mContext, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(),
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						// The updated detail is written to the local store only on success, keyed
						// with the activity's current page number.
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail, false), ReplyActivity.getCurrentPageNum());
						isOperatePraise = false;
						try {
							// A non-empty response is parsed as JSON and passed to task data and
							// progress dialog handling. A parse error is printed and ignored, and
							// the praise stays in place.
							if (object != null && !TextUtils.isEmpty((String) object)) {// 有刷新经验，提示出来
								JSONObject json = new JSONObject((String) object);
								MessageHelper.updateTaskData(mContext, object);
								WemeDialogs.showUpdateProDialog(mContext, "exp_action_id_main_praise", json, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Object object) {
						isOperatePraise = false;
						if (object != null) {
							RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;
							// For code -1 only the early increment is undone: the praised flag
							// stays set and the server's description is shown. Example: 11 goes
							// back to 10.
							if (error.code == -1) { // 已经点赞过了
								// 操作数据的改变，ui的改变
								mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() - 1);
								updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(), true);
								WemeDialogs.showToast(mContext, 0, 6, error.desc);
							} else {
								updatePraiseData(false);
								// Codes 5 and 6 go to the activity's dealWithLoadingSingleFailed
								// instead of a toast; any other code shows its description.
								if (error.code == 5 || error.code == 6) {
									msgDetialActivity.dealWithLoadingSingleFailed(error.code + "");
								} else {
									WemeDialogs.showToast(mContext, 0, 6, error.desc);
								}
							}
						} else {
							// A null failure object only reverts the praise, with no message.
							updatePraiseData(false);
						}
					}
				});
	}

	/**
	 * 点赞减少操作
	 */
	private void dealWithCancelPraise() {
		// The praise is removed before the request. A failure restores it with
		// updatePraiseData(true), and codes 5 and 6 go to the activity as in the add case.
		updatePraiseData(false);
		MessageHttpHelper.commitUserCancelPraise(mContext, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(),
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail, false), ReplyActivity.getCurrentPageNum());
						isOperatePraise = false;
					}

					@Override
					public void onFailure(Object object) {
						isOperatePraise = false;
						updatePraiseData(true);
						if (object != null) {
							RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError) object;
							if (error.code == 5 || error.code == 6) {
								msgDetialActivity.dealWithLoadingSingleFailed(error.code + "");
							} else {
								WemeDialogs.showToast(mContext, 0, 6, error.desc);
							}
						}
					}
				});

	}

	/**
	 * Sets the praise flag and moves the count by one in that direction, then redraws with
	 * animation and pushes the detail to the activity. The stored count is not clamped here;
	 * updatePraiseStatu only clamps what is shown, so 0 lowered to -1 is displayed as hidden.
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
	 * 分享
	 */
	public void detailWithShare(ChannelMessageDetail messageDetail) {
		// Built new from the given detail each time; ShareDialog also gets the channel id, channel
		// name and message type.
		ShareBean shareBean = getShareBeanData(messageDetail);
		ShareDialog shareDialog = new ShareDialog(msgDetialActivity, shareBean, StatisticsConstant.TOPIC_DETAIL_PAGE_1900, mcBean.getChannelId(), messageDetail.getMessageType(),
				mcBean.getChannelName());
		shareDialog.showShareDialog();
	}

	private ShareBean getShareBeanData(ChannelMessageDetail messageDetail) {
		// Example: main uuid "abc" and channel "7" append "abc&cid=7" to HTTP_URL_SHARE_TOPIC_URL.
		String share_url = AppDefine.HTTP_URL_SHARE_TOPIC_URL + messageDetail.getMainUuid() + "&cid=" + mcBean.getChannelId();

		String iconUrl = "";// 分享图片地址
		// A share image is chosen only for content type 3007, and only when both the image url and
		// ratio arrays are non-empty; the first entry of each is used. Every other post is shared
		// with an empty icon url.
		if (messageDetail.getContentType() == 3007 && messageDetail.getImgUrls() != null && messageDetail.getImgUrls().length > 0
				&& messageDetail.getImgRatios() != null && messageDetail.getImgRatios().length > 0) {
			iconUrl = articleView.getShareIconUrl(messageDetail.getImgUrls()[0], messageDetail.getImgRatios()[0]);
		}
		String shareTitle;
		// An empty title falls back to the channel name.
		if (TextUtils.isEmpty(messageDetail.getTitle())) {
			shareTitle = mcBean.getChannelName();
		} else {
			shareTitle = messageDetail.getTitle();
		}
		// Topic markers in the message text are blanked and the result trimmed to form the share
		// content.
		ShareBean shareBean = new ShareBean(shareTitle, StringUtil.replaceTopicSymbolToBlank(messageDetail.getMessageText()).trim(), ShareBean.SHARE_TYPE_TOPIC_2, share_url,
				iconUrl);
		return shareBean;
	}

	/**
	 * Login, network and the in-progress flag are checked before the confirmation dialog opens.
	 * The flag is set before the dialog shows, so a second menu tap cannot open another one.
	 */
	private void deleteMessage() {// 删除主话题
		if (!MsgUtils.checkLoginStatus(msgDetialActivity, 1001)) {
			return;
		}
		if (!HttpUtil.checkNetWorkStatus(mContext)) {
			return;
		}

		if (isOperateDelete) {
			return;
		}
		isOperateDelete = true;
		// A one-element array lets the dialog callbacks record that deletion was confirmed,
		// because an anonymous class cannot reassign a captured local variable.
		final boolean[] isRequesting = { false };
		WemeTipsDialog deleteDialog = new WemeTipsDialog(msgDetialActivity, mContext.getResources().getString(R.string.delete_msg_sure_text), 0, new WemeAlertDialog.AlertDialogListener() {

			@Override
			public void onOK() {// 执行主题的删除操作
				isRequesting[0] = true;
				isOperateDelete = true;
				MessageHttpHelper.delelteMessageTopic(msgDetialActivity, mMessageDetail.getMainUuid(), mMessageDetail.getMessageType(), mMessageDetail.getServerHostId(),
						new AsyncTaskCallback() {
							@Override
							public void onSuccess(Object object) {
								isOperateDelete = false;
							}

							@Override
							public void onFailure(Object object) {
								isOperateDelete = false;
								// A failed deletion is handed to ManagerTopicView to report.
								managerTopicView.deleteTopicFailed(object);
							}
						});
			}

			@Override
			public void onCancel() {
				isOperateDelete = false;
			}
		});
		deleteDialog.setOkString(mContext.getResources().getString(R.string.delete_str));
		deleteDialog.setCancelString(mContext.getResources().getString(R.string.set_btn_cancelbtn_text));
		deleteDialog.show();
		// Dismissing the dialog without confirming also clears the flag. Once confirmed, the
		// request callbacks clear it.
		deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isRequesting[0]) {
					isOperateDelete = false;
				}
			}
		});
	}

	/**
	 * Works like praise: the count and flag change first. Success persists the detail, shows a
	 * toast and may show a coin award; failure reverts the change.
	 */
	private void dealWithAddLove() {
		updateLoveData(true);
		// 向后台提交已收藏
		MessageHttpHelper.commitUserClickLove(msgDetialActivity, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(),
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail, false), ReplyActivity.getCurrentPageNum());
						isOperateLove = false;
						WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.collect_strategy_success));
						try {
							// The award is read from content.base_info.task_info, and an empty
							// value or "0" shows no award toast. Example: task_info "5" shows the
							// coin toast with 5. A missing content or base_info object throws
							// JSONException, which is printed and ignored after the success toast.
							JSONObject jsonObject = new JSONObject(object.toString());
							JSONObject object_info = jsonObject.getJSONObject("content").getJSONObject("base_info");
							String coins = object_info.optString("task_info");
							if (!TextUtils.isEmpty(coins) && !coins.equals("0")) {
								WemeDialogs.showAwardToast(mContext.getApplicationContext(), R.drawable.coin_icon_big, coins,
										mContext.getApplicationContext().getResources().getString(R.string.store_topic_success), MsgConstants.AWARD_TOAST_SHOW_TIME);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object object) {
						isOperateLove = false;
						updateLoveData(false);
						// Only a null failure object shows the failure toast; a non-null failure
						// reverts silently.
						if (object == null) {
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.collect_strategy_fail));
						}
					}
				});
	}

	/**
	 * Removes the favourite before the request. On failure it restores the favourite without a
	 * message; on success it shows a toast, then persists the detail.
	 */
	private void dealWithCancelLove() {
		// 请求
		updateLoveData(false);
		MessageHttpHelper.commitUserCancelLove(msgDetialActivity, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(),
				new AsyncTaskCallback() {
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
	 * The flag and the count change together by one in the given direction. The result goes to the
	 * activity but not to the local store, which only the request callbacks write.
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
	 * The helper is created on first use and reused. The main uuid is passed for both id
	 * arguments.
	 */
	private void showReportReason(String reason_Type) {// 举报原因的类型
		if (msgDetialActivity != null) {
			if (showTipOffHelper == null) {
				showTipOffHelper = new ShowTipOffHelper();
			}
			showTipOffHelper.showTipcOffReson(msgDetialActivity, mMessageDetail.getSendUserId(), mMessageDetail.getChannelId(), mMessageDetail.getMainUuid(), mMessageDetail.getMainUuid(),
					reason_Type, new AsyncTaskCallback() {
						// Each of the four outcomes (success, failure, dialog cancel and no
						// network) clears isOperateReport, so no path leaves reporting blocked.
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
								// These two error codes end the failure without the failed toast;
								// every other failure, including a null object, shows it.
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

	private void showMedalInfo(List<MedalBean> beans) {
		// 主界面勋章不做显示。
	}

	private void showBindGameInfo(GameIdentityBean identityBean) {
	}

	/** 联系gold打赏的一些数据 */
	private void showGiftInfo() {
		// The tag list is read from the database twice, once to test its size and once to show it;
		// an empty list hides the tags view.
		if (MsgTagsDBHelper.getIntance().getMessageTagsBeanList(mContext, mMessageDetail.getMainUuid()).size() > 0) {
			tagsView.setVisibility(View.VISIBLE);
			tagsView.showView(msgDetialActivity, MsgTagsDBHelper.getIntance().getMessageTagsBeanList(mContext, mMessageDetail.getMainUuid()));
		} else {
			tagsView.setVisibility(View.GONE);
		}
	}
	
	private void detailWithRewardStatus(final ChannelMessageDetail messageDetail){
		// The essence label shows when the tags contain "1". An elite gold of 0 displays "200";
		// any other value displays itself.
		if(messageDetail.getTags().contains("1")){//精华帖子
			essenceView.setVisibility(View.VISIBLE);
			essenceNumber.setText(messageDetail.getEliteGold()+"");
			if(0 == messageDetail.getEliteGold()){
				essenceNumber.setText("200");
			}else{
				essenceNumber.setText(messageDetail.getEliteGold()+"");
			}
		}else{
			essenceView.setVisibility(View.GONE);
		}
		
		// The gift label shows only for positive gift gold; zero or less hides it.
		if(messageDetail.getGiftGold() > 0){//有奖悬赏
			rewardsView.setVisibility(View.VISIBLE);
			rewardsNumber.setText(messageDetail.getGiftGold()+"");
		}else{
			rewardsView.setVisibility(View.GONE);
		}
		
		// Message type 3 shows the reward count, and type 2 shows the solved label and clears the
		// count; any other type hides both. The two labels are never visible together.
		if(messageDetail.getMessageType() == 3){//已悬赏
			offRewardView.setVisibility(View.VISIBLE);
			solvedView.setVisibility(View.GONE);
			offRewardNumber.setText(messageDetail.getRewardCoins()+"");
		}else if(messageDetail.getMessageType() == 2){//已解决
			offRewardView.setVisibility(View.GONE);
			offRewardNumber.setText("");
			solvedView.setVisibility(View.VISIBLE);
		}else{
			offRewardView.setVisibility(View.GONE);
			solvedView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Name and head are cleared first so the header never shows the previous user while loading.
	 * Sources are tried in order: the in-memory cache, then the local database, then the server.
	 * The server reply fills the views later, and a failed request leaves the defaults.
	 */
	private void showUserInfo(ChannelMessageDetail messageDetail) {
		txtUserNickname.setText("");
		imgUserHead.setImageResource(R.drawable.default_head);// 重新设置

		if (!TextUtils.isEmpty(messageDetail.getSendUserId())) {
			UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(mContext, messageDetail.getSendUserId());
			// The database is queried even when a cache hit leaves its result unused.
			if (WemeApplication.simpleUserInfoCaches.get(messageDetail.getSendUserId()) != null) {
				setUserInfo(UserInfoBean.changeUserInfo(WemeApplication.simpleUserInfoCaches.get(messageDetail.getSendUserId())));
			} else if (userInfo != null) {
				setUserInfo(userInfo);
			} else {
				MessageHttpHelper.getUserInfoServer(mContext, messageDetail.getSendUserId(), new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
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
	}

	private void setUserInfo(UserInfoBean userInfo) {
		txtUserNickname.setText(userInfo.getNickname());
		String imageUrl = userInfo.getHeadSmallUrl();
		if (HttpUtil.isHttpLink(imageUrl)) {
			if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
				int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
				if (default_head_id != -1) {
					imgUserHead.setImageResource(default_head_id);
				} else {
					// 显示一个错误默认图片
					imageLoader.displayImage(imageUrl, imgUserHead, imageOptionsHead, null);
				}
			} else {
				imageLoader.displayImage(imageUrl, imgUserHead, imageOptionsHead, null);
			}
		} else {
			imageLoader.displayImage("file:///" + imageUrl, imgUserHead, imageOptionsHead, null);
		}
	}

	private void updatePraiseStatu(int praiseNums, boolean meHadPraise, boolean isNeedShowAnim) {
		// A negative count is shown as zero, and zero hides the number. Example: -1 hides it, and
		// 3 shows the text built by MsgUtils.getPraiseumStr.
		praiseNums = Math.max(praiseNums, 0);
		if (praiseNums == 0) {
			txtPraiseNum.setVisibility(View.GONE);
			txtPraiseNum.setText("");
		} else {
			txtPraiseNum.setVisibility(View.VISIBLE);
			txtPraiseNum.setText(MsgUtils.getPraiseumStr(mContext, praiseNums));
		}

		// Colour and icon follow the user's own praise state, whatever the count.
		if (meHadPraise) {
			txtPraiseNum.setTextColor(mContext.getResources().getColor(R.color.color_2dbe60));
			imgPraise.setImageResource(R.drawable.msg_praise_focused);
		} else {
			txtPraiseNum.setTextColor(mContext.getResources().getColor(R.color.color_555555));
			imgPraise.setImageResource(R.drawable.msg_praise_normal);
		}

		if (praiseNums == 0) {
			txtPraiseNum.setVisibility(View.GONE);
			txtPraiseNum.setText("");
		} else {
			txtPraiseNum.setVisibility(View.VISIBLE);
			txtPraiseNum.setText(MsgUtils.getPraiseumStr(mContext, praiseNums));
		}
		// Only user actions pass true; refreshes from data redraw without animation.
		if (isNeedShowAnim) {
			Animation anim = AnimationUtils.loadAnimation(msgDetialActivity, R.anim.praise_anim);
			imgPraise.startAnimation(anim);
		}

	}

	/**
	 * 设置View的状态
	 */
	private void setViewsStatus() {
		txtMsgContent.setVisibility(View.GONE);
		articleView.setVisibility(View.GONE);
		mShowImageView.setVisibility(View.GONE);
		linPicsVideo.setVisibility(View.GONE);
		linVideo.setVisibility(View.GONE);
		checkManagerLin();
	}

	private void checkManagerLin() {
		// The current user id is compared with the admin list on every call, so a login change
		// shows on the next fill or update.
		if (MsgUtils.isAdmin(channelAdminUsers, UserInfoBean.getUserId(mContext))) {
			topicManagerLin.setVisibility(View.VISIBLE);
		} else {
			topicManagerLin.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateMainMsg(ChannelMessageDetail messageDetail) {
		// A null detail is ignored. Counters, labels, edit time and admin bar are refreshed
		// without inflating again, without drawing the content again and without animation.
		if (messageDetail != null) {
			this.mMessageDetail = messageDetail;
			txtScanNum.setText(MsgUtils.getScanNumStr(messageDetail.getScanNums()));
			txtReplyNum.setText(MsgUtils.getReplyStr(mContext, mMessageDetail.getReplyNums()));
			updatePraiseStatu(messageDetail.getPraiseNums(), messageDetail.isMeHadPraise(), false);

			detailWithRewardStatus(messageDetail);
			updateEditTime(messageDetail);
			checkManagerLin();
		}
	}

	@Override
	public void menuClick(View menuView) {
		// The given view becomes the popup anchor, then the menu icon's click listener runs as if
		// it were tapped.
		this.topMenuView = menuView;
		menuImg.performClick();
	}

	@Override
	public void updataSLRNums(ReplyScanNumsBean scanNumsBean, ChannelMessageDetail messageDetail) {
		// The scan count comes from scanNumsBean and the praise state from the given detail, but
		// the reply count comes from the stored mMessageDetail, not from the argument.
		if (messageDetail != null) {
			updatePraiseStatu(messageDetail.getPraiseNums(), messageDetail.isMeHadPraise(), false);
			txtScanNum.setText(MsgUtils.getScanNumStr(scanNumsBean.getScanNum()));
			txtReplyNum.setText(MsgUtils.getReplyStr(mContext, mMessageDetail.getReplyNums()));
		}
	}

	/**
	 * Both branches store the argument as the report flag; the detail is then pushed to the
	 * activity.
	 */
	private void updateReportData(boolean isReport) {
		if (isReport) {
			mMessageDetail.setMeReportMessage(isReport);
		} else {
			mMessageDetail.setMeReportMessage(isReport);
		}
		msgDetialActivity.updateChannMessageDetail(mMessageDetail, false);
	}

	@Override
	public void setTitleChannelData(ChannelBean channelBean) {
		// The channel bar shows only when a channel is given, the flag is on and the come string
		// is "ChannelMainList" or "channelStrategyList"; any other come string hides it.
		if (channelBean != null && isShowChannelView) {
			if (!msgDetialActivity.getComeStr().equals("ChannelMainList")) {
				if (!msgDetialActivity.getComeStr().equals("channelStrategyList")) {
					channelView.setVisibility(View.GONE);
					return;
				}
			}
			WeLog.log_print("sam", "replyHeadview   stragy   unreadNum = " + channelBean.getUnReadNumbers());
			colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_2dbe60));
			stringBuilder = new SpannableStringBuilder();
			// The text is the label, two spaces, the unread count and a trailing space. The colour
			// span runs from the first space to the last space, end exclusive. Example: label
			// "New" with 5 unread gives "New  5 ", spanned from index 3 to 6, which covers "  5";
			// a space inside the label would move the start earlier.
			stringBuilder.append(mContext.getResources().getString(R.string.message_new_top) + "  " + channelBean.getUnReadNumbers() + " ");
			stringBuilder.setSpan(colorSpan, stringBuilder.toString().indexOf(" "), stringBuilder.toString().lastIndexOf(" "), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			channelView.setVisibility(View.VISIBLE);
			// With zero unread the text is empty while the channel bar stays visible.
			if (channelBean.getUnReadNumbers() > 0) {
				channelTopicNumTxt.setText(stringBuilder);
			} else {
				channelTopicNumTxt.setText("");
			}

			imageLoader.displayImage(channelBean.getChannelHeadUrl(), channelIconIm, channelIconOptions);
			channelNameTxt.setText(channelBean.getChannelName());
		} else {
			channelView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setShowTopChannelGuide(boolean isShowChannelView) {
		this.isShowChannelView = isShowChannelView;
	}

	/**
	 * Disables a view for the length of an animator so it cannot be tapped mid-animation. It is
	 * enabled again on end and on cancel, so a cancelled animation does not leave it disabled.
	 */
	class VoteAnimatorListener extends AnimatorListenerAdapter {

		private View view;

		public VoteAnimatorListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
			view.setEnabled(false);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			view.setEnabled(true);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			super.onAnimationCancel(animation);
			view.setEnabled(true);
		}
	}

	@Override
	public void updateArticleView() {
		// articleView is bound only in initView, so before getView this call does nothing.
		if (articleView != null) {
			articleView.updateStatus();
		}
	}
}
