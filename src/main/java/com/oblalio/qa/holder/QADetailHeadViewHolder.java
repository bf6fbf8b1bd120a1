/*
 * Builds the header shown above a question's reply list and keeps it in step with the message it
 * displays. The constructor creates the helpers and image options. getView then inflates the
 * layout, fills every widget from the message, the channel, the author, the medals and the game
 * identity, and attaches click handlers. getView must run before fillData or updateHeadView,
 * because only getView assigns the widget fields. Praise, collect and report taps change the
 * shared message detail at once, push it back to the activity, and then send the request. Each
 * operation has a boolean flag that is set before its request and cleared in its callbacks, so
 * repeated taps are ignored while a request is pending.
 */
package com.oblalio.qa.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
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
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.MsgTagsDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.ShowTipOffHelper;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.view.NewArticleView;
import com.oblalio.message.reply.view.ShowImageViewForMain;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.QADetailActivity;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.strategy.bean.ShareBean;
import com.oblalio.strategy.view.ShareDialog;
import com.oblalio.view.LevelImageView;
import com.oblalio.view.MainMsgTagsView;
import com.oblalio.view.ManagerTopicView;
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
 * Each getView call inflates a fresh header and reassigns every widget field, so the fields always
 * refer to the header from the latest call.
 */
public class QADetailHeadViewHolder {
	private LayoutInflater mInflater;
	/**
	 * Used to inflate views, show dialogs and start screens, and it receives the updated detail
	 * through updateChannMessageDetail whenever a local change is made.
	 */
	private QADetailActivity mQaDetailActivity;
	/**
	 * Replaced by fillData and updateHeadView, and changed in place by the praise, collect and
	 * report handlers before their server requests finish.
	 */
	private ChannelMessageDetail mMessageDetail;
	private Context mContext;
	private DisplayImageOptions imageOptions;
	private ImageView imgUserHead, imgPraise, imgVideo;
	private View rootView, solvedView;
	private TextView txtUserNickname, txtTopicTime, txtMsgContent;
	private TextView txtScanNum, txtPraiseNum, editTxt;
	private TextView txtReplyNum, txtIdentity;
	private TextView txtGameArea, topicManagerTxt;
	private ImageLoader imageLoader;
	private ShowImageViewForMain mShowImageView;
	private LinearLayout praiseLin,topicManagerLin;
	/**
	 * Read once in init and sent with the praise and collect requests; checkManagerLin and the
	 * channel click read the user id again each time instead.
	 */
	private String currentUserId;
	private IChannelMsgDBHelper dbHelper;
	private LinearLayout linVideo;
	/**
	 * Fixed size taken from ImageUtils; the video background bitmap is cropped to the same width
	 * and height, so it fills this container exactly.
	 */
	private LinearLayout.LayoutParams params;
	private ForegroundColorSpan colorSpan;
	/**
	 * Both are rebuilt on each setTitleChannelData call rather than reused.
	 */
	private SpannableStringBuilder stringBuilder;

	private LevelImageView levelImageView;
	private ChannelBean mcBean;
	/**
	 * Guards against overlapping requests: each is set just before a request starts and cleared in
	 * that request's callbacks.
	 */
	private boolean isOperateLove = false,isOperatePraise = false;
	/**
	 * Rebuilt on every menu tap; onItemClick reads this same list by position, so it must not
	 * change while the popup is open.
	 */
	private ArrayList<MenuItemBean> operateStringList;
	private WemeDialogs dialogs;
	private View topMenuView,channelView;
	private ImageView menuImg;
	private MainMsgTagsView tagsView;
	private RelativeLayout headViewRl;
	
	private LinearLayout rewardsView,essenceView,offRewardView;
	private TextView essenceNumber; //精华回复
	private TextView rewardsNumber; //赠送金币
	private TextView offRewardNumber; //垂询悬赏
	private ShowTipOffHelper showTipOffHelper;
	private MedalTagsView medalTagsView;
	private GameIdentityBean identityBean;
	private List<MedalBean> medalBeans;
	private DisplayImageOptions channelIconOptions,imageOptionsVideoTopicBg;
	private ImageView channelIconIm;
	private TextView channelNameTxt,channelTopicNumTxt;
	/**
	 * Comma-split admin ids of the channel, or null when the channel has none; passed to
	 * MsgUtils.isAdmin for the manager line and the admin badge.
	 */
	private String[] channelAdminUsers;
	/**
	 * isOperateReport is cleared on success, failure, cancel and no network; isOperateDelete is
	 * cleared on any dialog outcome or request result.
	 */
	private boolean isOperateReport = false,isOperateDelete = false;
	/**
	 * Recreated on each fillData call with the current detail; the manager-line click and failed
	 * deletes go through this instance.
	 */
	private ManagerTopicView managerTopicView;

	/**
	 * cBean must not be null, because init reads its admin list right away; context is used for
	 * resources, toasts and database access.
	 */
	public QADetailHeadViewHolder(QADetailActivity activity, Context context, ChannelMessageDetail messageDetail, ChannelBean cBean) {
		this.mQaDetailActivity = activity;
		this.mContext = context;
		this.mMessageDetail = messageDetail;
		this.mcBean = cBean;
		this.mInflater = LayoutInflater.from(activity);
		init();
	}

	/**
	 * Creates only helpers and options and touches no views, so it is safe to run before initView.
	 */
	private void init() {
		this.dialogs = new WemeDialogs(mQaDetailActivity);
		this.dbHelper = new ChannelMsgDBlHelperImpl();
		this.currentUserId = UserInfoBean.getUserId(mQaDetailActivity);
		// For example "12,34" becomes {"12","34"}, and an empty or null value gives null.
		this.channelAdminUsers = TextUtils.isEmpty(mcBean.getChannelAdminUsers())?null:mcBean.getChannelAdminUsers().split(",");
		imageLoader = ImageLoader.getInstance();
		
		// Avatar options: default_head while loading, on empty URL and on failure, rounded by
		// RoundedBitmapDisplayer with a 100 pixel corner radius, and RGB_565 to use half the
		// memory of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
		
		// ImageScaleType.NONE keeps the full decoded bitmap, because onLoadingComplete crops it to
		// the container size itself.
		imageOptionsVideoTopicBg = new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).showImageOnLoading(R.color.uil_failure)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).build();
		
		params = new LinearLayout.LayoutParams(ImageUtils.TOPIC_VIDEO_BG_WITH, ImageUtils.TOPIC_VIDEO_BG_HEIGH);
	}

	public View getView(List<MedalBean> medalBeans,GameIdentityBean identityBean) {
		initView();
		fillData(mMessageDetail,medalBeans,identityBean);
		initListen(mMessageDetail);
		return rootView;
	}
	
	/**
	 * loadImage is used instead of displayImage because the result becomes the container
	 * background, not an ImageView's content. With no URL a solid colour is set; failed or
	 * cancelled loads leave the background unchanged.
	 */
	private void initVideoTopicBg() {
		if (TextUtils.isEmpty(mcBean.getChannelVideoIconUrl())) {
			linVideo.setBackgroundColor(mQaDetailActivity.getResources().getColor(R.color.color_41495d));
		}else {
			imageLoader.loadImage(mcBean.getChannelVideoIconUrl(), imageOptionsVideoTopicBg, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null or zero-size bitmap would break the crop, so the solid colour is used
					// instead.
					if (loadedImage!=null&&loadedImage.getWidth()>0&&loadedImage.getHeight()>0) {
						// CROP fills the whole target size and cuts the overflow, so the aspect
						// ratio is kept.
						Bitmap bgBitmap = BitmapUtils.createScaledBitmap(loadedImage, ImageUtils.TOPIC_VIDEO_BG_WITH,ImageUtils.TOPIC_VIDEO_BG_HEIGH,
								BitmapUtils.ScalingLogic.CROP);
						linVideo.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
					}else {
						linVideo.setBackgroundColor(mQaDetailActivity.getResources().getColor(R.color.color_41495d));
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		rootView = mInflater.inflate(R.layout.message_reply_listview_fragment_head, null);
		channelView = rootView.findViewById(R.id.msg_reply_channel_view);
		channelIconIm = (ImageView) rootView.findViewById(R.id.channel_icon_img);
		channelNameTxt = (TextView) rootView.findViewById(R.id.channel_name_txt);
		channelTopicNumTxt = (TextView) rootView.findViewById(R.id.channel_topic_num_txt);
		
		essenceView = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_essence_lin);
		rewardsView = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_gift_lin);
		offRewardView = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_reward_lin);
		solvedView = (LinearLayout) rootView.findViewById(R.id.id_ll_msg_solved_item);
		
		essenceNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_essence_txt);
		rewardsNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_gift_txt);
		offRewardNumber = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_reward_num_txt);
		headViewRl = (RelativeLayout) rootView.findViewById(R.id.msg_reply_head_view_rl);
		
		praiseLin = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_praise_lin);
		imgUserHead = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_user_head_img);
		mShowImageView = (ShowImageViewForMain) rootView.findViewById(R.id.msg_reply_item_showImageView); // picture url show
		txtUserNickname = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_nickname_txt);
		txtTopicTime = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_time_txt);
		menuImg = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_three_point_img);
		txtMsgContent = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_content_txt);
		txtScanNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_scan_num_txt);
		txtPraiseNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_love_num_txt);
		imgPraise = (ImageView) rootView.findViewById(R.id.msg_reply_lv_head_love_num_img);
		txtReplyNum = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_reply_num_txt);
		txtIdentity = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_identity_txt);
		linVideo = (LinearLayout) rootView.findViewById(R.id.msg_reply_head_video_lin);
		imgVideo = (ImageView) rootView.findViewById(R.id.msg_reply_head_video_play_img);
		
		tagsView = (MainMsgTagsView) rootView.findViewById(R.id.msg_reply_lv_head_tags_view);
		levelImageView = (LevelImageView) rootView.findViewById(R.id.msg_reply_lv_head_level_view);
		txtGameArea = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_game_area_txt);
		medalTagsView = (MedalTagsView) rootView.findViewById(R.id.msg_reply_lv_head_medal_view);
		topicManagerLin = (LinearLayout) rootView.findViewById(R.id.msg_reply_lv_head_topic_manager_lin);
		topicManagerTxt = (TextView) rootView.findViewById(R.id.msg_reply_lv_head_topic_manager_txt);
		editTxt= (TextView) rootView.findViewById(R.id.msg_reply_head_item_edit_time_txt);
		
		// Video and identity start hidden; fillData shows the video only for content type 3005,
		// and setUserInfo decides the identity badge.
		linVideo.setLayoutParams(params);
		linVideo.setVisibility(View.GONE);
		imgVideo.setVisibility(View.GONE);
		txtIdentity.setVisibility(View.GONE);
	}

	/**
	 * Public, so it can rebind the header with new data; the restored message text is written back
	 * into the detail object itself.
	 */
	public void fillData(ChannelMessageDetail msgDetail,List<MedalBean> medalBeans,GameIdentityBean identityBean) {
		this.mMessageDetail = msgDetail;
		this.medalBeans = medalBeans;
		this.identityBean = identityBean;
		// Built before any content is bound, so the manager-line click always uses the detail
		// passed to this call.
		managerTopicView = new ManagerTopicView(mQaDetailActivity, topicManagerLin, topicManagerTxt,mMessageDetail,"QADetailActivity");
		if (this.mMessageDetail != null && this.mMessageDetail.getMessageText() != null && !this.mMessageDetail.getMessageText().isEmpty()) {
			// restoreSpecialChar,restore special char
			mMessageDetail.setMessageText(StringUtil.restoreAllSpecialChar(mMessageDetail.getMessageText()));
		}

		// setViewStatus runs before the content-type branch, so that branch shows only what
		// applies; an unrecognised type leaves text, images and video all hidden.
		setTitleChannelData(mcBean);
		setViewStatus();
		
		showAnswerState(mMessageDetail);

		// UI show data
		// content types: 3001 text only, 3002 image only, 3004 text and image, 3005 video only
		if (mMessageDetail.getContentType() == 3001) {
			// Text goes through MsgUtils.showEmojiTxt rather than setText.
			txtMsgContent.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(mContext, txtMsgContent, mMessageDetail.getMessageText());
		} else if (mMessageDetail.getContentType() == 3002) {
			mShowImageView.setVisibility(View.VISIBLE);
			// The statistics constant tells the image view which page the view came from.
			mShowImageView.showView(mQaDetailActivity, mMessageDetail,StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800);
		} else if (mMessageDetail.getContentType() == 3004) {
			txtMsgContent.setVisibility(View.VISIBLE);
			mShowImageView.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(mContext, txtMsgContent, mMessageDetail.getMessageText());
			mShowImageView.showView(mQaDetailActivity, mMessageDetail,StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800);
		} else if (mMessageDetail.getContentType() == 3005) {
			// The background load is async; the container is made visible at once and gets its
			// image or colour when loading completes.
			initVideoTopicBg();
			linVideo.setVisibility(View.VISIBLE);
			imgVideo.setVisibility(View.VISIBLE);
			
			// text not empty show text
			if (!TextUtils.isEmpty(mMessageDetail.getMessageText())) {
				txtMsgContent.setVisibility(View.VISIBLE);
				MsgUtils.showEmojiTxt(mContext, txtMsgContent, mMessageDetail.getMessageText());
			} else {
				txtMsgContent.setVisibility(View.GONE);
			}
		}
		
		// Passes the message's server time together with the current server time from
		// ServerTimeHelper, so the shown time depends on the server clock, not the device clock.
		txtTopicTime.setText(c_helper.c_fun.change_chat_time(mMessageDetail.getServerTime(), ServerTimeHelper.getInstance(mContext).getServerTimeInMillis()));
		
		txtScanNum.setText(MsgUtils.getScanNumStr(mMessageDetail.getScanNums()));
		txtReplyNum.setText(MsgUtils.getReplyStr(mContext, mMessageDetail.getReplyNums()));

		// false means no animation on bind; only a user tap on praise animates the icon.
		updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(), false);

		showUserInfo(mMessageDetail);
		showGiftInfo();
		showBindGameInfo(this.identityBean);
		showMedalInfo(this.medalBeans);
		updateEditTime(mMessageDetail);
	}
	
	/**
	 * Resets the content widgets so the type branch in fillData starts from a hidden state, then
	 * refreshes the manager line.
	 */
	private void setViewStatus() {
		mShowImageView.setVisibility(View.GONE);
		txtMsgContent.setVisibility(View.GONE);
		linVideo.setVisibility(View.GONE);
		checkManagerLin();
	}
	
	/**
	 * Reads the user id again on every call, so updateHeadView reflects a login or logout that
	 * happened after init.
	 */
	private void checkManagerLin() {
		if (MsgUtils.isAdmin(channelAdminUsers, UserInfoBean.getUserId(mContext))) {
			topicManagerLin.setVisibility(View.VISIBLE);
		}else {
			topicManagerLin.setVisibility(View.GONE);
		}
	}
	
	//礼物信息
	private void showGiftInfo() {
		// Tags are read from the database twice, once to test the size and once for display; with
		// none the view is hidden.
		if (MsgTagsDBHelper.getIntance().getMessageTagsBeanList(mContext, mMessageDetail.getMainUuid()).size()>0) {
			tagsView.setVisibility(View.VISIBLE);
			tagsView.showView(mQaDetailActivity,MsgTagsDBHelper.getIntance().getMessageTagsBeanList(mContext, mMessageDetail.getMainUuid()));
		}else {
			tagsView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Joins every non-empty value with two trailing spaces; for example values "S1", "" and "Mage"
	 * give "S1  Mage  ".
	 */
	private void showBindGameInfo(GameIdentityBean identityBean) {
		String text = "";
		if (identityBean != null && identityBean.getInfoBeans() != null && !identityBean.getInfoBeans().isEmpty()) {
			for (ShowInfoBean infoBean : identityBean.getInfoBeans()) {
				if (!TextUtils.isEmpty(infoBean.getValue())) {
					text = text + infoBean.getValue() + "  ";
				}
			}
			txtGameArea.setVisibility(View.VISIBLE);
		}else {
			txtGameArea.setVisibility(View.GONE);
		}
		
		// If every value was empty the text stays "", so the view hidden here overrides the
		// VISIBLE set above.
		if (!TextUtils.isEmpty(text)) {
			txtGameArea.setText(text);
		}else {
			txtGameArea.setVisibility(View.GONE);
		}
	}
	
	private void showMedalInfo(List<MedalBean> medalBeans) {
		// A null or empty list hides the medal row.
		if (medalBeans!=null&&medalBeans.size()>0) {
			medalTagsView.setVisibility(View.VISIBLE);
			medalTagsView.showView(mContext, medalBeans);
		}else {
			medalTagsView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Public and also called by updateHeadView, so every visibility here is set in both directions
	 * and no earlier state leaks through.
	 */
	public void showAnswerState(ChannelMessageDetail messageDetail) {
		if (messageDetail.getTags().contains("1")) {
			essenceView.setVisibility(View.VISIBLE);
			essenceNumber.setText(messageDetail.getEliteGold()+"");
			
			// no elite gold set: show the default of 200
			if (messageDetail.getEliteGold()==0) {
				essenceNumber.setText("200");
			}else {
				essenceNumber.setText(messageDetail.getEliteGold() + "");
			}
		}else {
			essenceView.setVisibility(View.GONE);
		}

		// Zero or negative gift gold hides the block.
		if (messageDetail.getGiftGold() >0) {
			rewardsView.setVisibility(View.VISIBLE);
			rewardsNumber.setText(messageDetail.getGiftGold() + "");
		}else{
			rewardsView.setVisibility(View.GONE);
		}
		
		// Message type 3 shows the reward coins and hides the solved block, type 2 shows the
		// solved block and clears the reward text, and any other type hides both.
		if (messageDetail.getMessageType()==3) {
			offRewardView.setVisibility(View.VISIBLE);
			solvedView.setVisibility(View.GONE);
			offRewardNumber.setText(messageDetail.getRewardCoins() + "");
		}else if(messageDetail.getMessageType()==2) {
			offRewardView.setVisibility(View.GONE);
			offRewardNumber.setText("");
			solvedView.setVisibility(View.VISIBLE);
		}else {
			offRewardView.setVisibility(View.GONE);
			solvedView.setVisibility(View.GONE);
		}
	}

	/**
	 * Most handlers read the field mMessageDetail at click time, but the menu's item list, the
	 * channel link and share use the messageDetail captured here.
	 */
	private void initListen(final ChannelMessageDetail messageDetail) {
		// The same video listener is attached to both the container and the play icon, so a tap on
		// either has the same effect.
		MsgUtils.addVideoListener(mQaDetailActivity, mMessageDetail, linVideo,"");
		MsgUtils.addVideoListener(mQaDetailActivity, mMessageDetail, imgVideo,"");
		
		headViewRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// input_method_hide is called only when input_method_is_show returns true.
				if (c_helper.c_fun.input_method_is_show(mQaDetailActivity)) {
					c_helper.c_fun.input_method_hide(mQaDetailActivity, headViewRl);
				}
				
			}
		});
		
		imgUserHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入用户主页(Enter the user home page)
				EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_ENTER_MYSPACE_101, mMessageDetail.getSendUserId()));
			}
		});

		menuImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list depends on the message and the activity's come-from string. Items are
				// later matched by their display text against string resources, so a label with no
				// matching branch does nothing.
				operateStringList = MsgUtils.genarateOperateStringList(mContext, operateStringList, messageDetail,mQaDetailActivity.getComeFromStr());
				dialogs.showMenuListPopupWindow(mQaDetailActivity, menuImg, (int)menuImg.getX(), menuImg.getBottom(), operateStringList, new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
						dialogs.dimssPop();
						String clickName = operateStringList.get(position).getName();
						if (mContext.getResources().getString(R.string.report).equals(clickName)) {
							// Needs a passing login check and no report already pending; the flag
							// is cleared by the callbacks in showReportReason.
							if (MsgUtils.checkLoginStatus(mQaDetailActivity, 1001) && !isOperateReport) {
								isOperateReport = true;
								showReportReason("1");
							}
						}else if (mContext.getResources().getString(R.string.has_reported).equals(clickName)) {
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.already_tip_off_success));
						}else if(mContext.getResources().getString(R.string.copy_str).equals(clickName)){
							copyContent(StringUtil.restoreAllSpecialChar(mMessageDetail.getMessageText()));
						}else if(mContext.getResources().getString(R.string.collect_dialog_delete).equals(clickName)){
							// Removing from collection needs login, a network connection and no
							// pending collect request; dealWithCancelLove clears the flag in its
							// callbacks.
							if (MsgUtils.checkLoginStatus(mQaDetailActivity, 1001) 
									&& HttpUtil.checkNetWorkStatus(mContext) && !isOperateLove) {
								isOperateLove = true;
								dealWithCancelLove();
							}
						}else if(mContext.getResources().getString(R.string.more_collect_tx).equals(clickName)){
							if (MsgUtils.checkLoginStatus(mQaDetailActivity, 1001) 
									&& HttpUtil.checkNetWorkStatus(mContext) && !isOperateLove) {
								isOperateLove = true;
								dealWithAddLove();
							}
						}else if(mContext.getResources().getString(R.string.location_channel_str).equals(clickName)){
							MessageActivityEntry.enterMainMsgActivityEx(mQaDetailActivity, messageDetail.getChannelId(),false);
						}else if(mContext.getResources().getString(R.string.delete_chat_message).equals(clickName)){
							// deleteMessage does its own login check and uses its own guard flag.
							deleteMessage();
						}else if (mContext.getResources().getString(R.string.more_share_tx).equals(clickName)) {
							StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.QA_REPLY_DETAIL_CLICK_SHARE_5731, AppDefine.NA, AppDefine.NA, mcBean.getChannelId(), AppDefine.NA);
							// The share tap is counted in statistics before the share dialog
							// opens.
							detailWithShare(messageDetail);
						}else if (mContext.getResources().getString(R.string.action_edit).equals(clickName)) {
							MessageActivityEntry.enterMainMsgInput(mQaDetailActivity, mcBean, mMessageDetail, "comefrom_edite",false);
						}else if (mContext.getResources().getString(R.string.setting_dowm_manager).equals(clickName)) {
							SettingsEnterActivity.enterGoMyDownloadListActivity(mQaDetailActivity, StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800);
						}
					}
				});
			}
		});

		praiseLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While isOperatePraise is set, taps on the praise button are ignored. Both
				// callbacks of the add and cancel requests clear it.
				if (HttpUtil.checkNetWorkStatus(mQaDetailActivity) && MsgUtils.checkLoginStatus(mQaDetailActivity, 1001) && !isOperatePraise) {
					// The add or cancel choice uses isMeHadPraise at tap time, which
					// updatePraiseData flips at once, so the next tap after a request does the
					// opposite.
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
		
		topicManagerLin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the ManagerTopicView from the latest fillData.
				managerTopicView.showManagerTopicPop();
			}
		});
		
		channelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Updates the channel relation for the current user and the message's channel with
				// the value 0, then opens that channel.
				ChannelRelatDbUtil.UpdateChannelRelation(mQaDetailActivity, 
							  UserInfoBean.getUserId(mQaDetailActivity), 
							  mMessageDetail.getChannelId(), 0);
				MessageActivityEntry.enterMainMsgActivityEx(mQaDetailActivity, messageDetail.getChannelId(),false);
			}
		});
		
	}

	/**
	 * Lets another menu button open the same popup through performClick; the popup is still
	 * anchored at menuImg's position.
	 */
	public void menuClick(View topMenuView) {
		this.topMenuView = topMenuView;
		menuImg.performClick();
	}

	/**
	 * Clears the nickname and avatar first so a previous author never shows while loading. Lookup
	 * order is the in-memory cache, then the local database, then the server; the database is
	 * queried even when the cache has an entry.
	 */
	private void showUserInfo(ChannelMessageDetail messageDetail) {
		txtUserNickname.setText("");
		imgUserHead.setImageResource(R.drawable.default_head);

		if (!TextUtils.isEmpty(messageDetail.getSendUserId())) {
			UserInfoBean user = UserInfoDbUtil.getUserInfo(mQaDetailActivity, messageDetail.getSendUserId());
			if (WemeApplication.simpleUserInfoCaches.get(messageDetail.getSendUserId()) != null) {
				setUserInfo(UserInfoBean.changeUserInfo(WemeApplication.simpleUserInfoCaches.get(messageDetail.getSendUserId())));
			} else if (user != null) {
				setUserInfo(user);
			} else {
				// On failure nothing changes, so the cleared nickname and default avatar stay.
				MessageHttpHelper.getUserInfoServer(mQaDetailActivity, messageDetail.getSendUserId(), new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						// Any exception, including a failed cast of the result, is caught and
						// printed, leaving the defaults in place.
						try {
							UserInfoBean user = (UserInfoBean) object;
							if (user != null) {
								setUserInfo(user);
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

	/**
	 * Badge order is official, then channel admin by sender id, then great, then none; an official
	 * user who is also an admin gets only the official badge.
	 */
	private void setUserInfo(UserInfoBean user) {
		if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL.equals(user.getUserIdentification())) {
			txtIdentity.setVisibility(View.VISIBLE);
			txtIdentity.setText(R.string.official_str);
			txtIdentity.setBackgroundResource(R.drawable.user_withheld_red);				
		}else if(MsgUtils.isAdmin(channelAdminUsers,mMessageDetail.getSendUserId())) {
			txtIdentity.setVisibility(View.VISIBLE);
			txtIdentity.setText(R.string.withheld_str);
			txtIdentity.setBackgroundResource(R.drawable.user_official_blue);
		}else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(user.getUserIdentification())) {
			txtIdentity.setVisibility(View.VISIBLE);
			txtIdentity.setText(R.string.great_str);
			txtIdentity.setBackgroundResource(R.drawable.user_great_orange);
		}else {
			txtIdentity.setVisibility(View.GONE);
		}

		txtUserNickname.setText(user.getNickname());

		// An http link to a known default avatar uses the bundled resource with no download; the
		// lookup returns -1 when there is no such resource, and the loader is used instead.
		String imageUrl = user.getHeadSmallUrl();
		if (HttpUtil.isHttpLink(imageUrl)) {
			if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
				int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);// here will return -1 if not find the resource id,(您这里如果找不到这个默认头像 就会 返回一个 -1)
				if (default_head_id != -1) {
					imgUserHead.setImageResource(default_head_id);
				} else {
					imageLoader.displayImage(imageUrl, imgUserHead, imageOptions, null);
				}
			} else {
				imageLoader.displayImage(imageUrl, imgUserHead, imageOptions, null);
			}
		} else {
			imageLoader.displayImage("file:///" + imageUrl, imgUserHead, imageOptions, null);
		}
		
		// level image
		levelImageView.showLevel(user.getLevelSmallIcon(), user.getUserLevel());

	}

	/**
	 * A null detail is ignored. Only counters, praise state, answer state, edit time and the
	 * manager line are refreshed; content, author, gifts and medals keep what fillData set.
	 */
	public void updateHeadView(ChannelMessageDetail messageDetail) {
		if (messageDetail != null) {
			mMessageDetail = messageDetail;
			txtScanNum.setText(MsgUtils.getScanNumStr(mMessageDetail.getScanNums()));
			txtReplyNum.setText(MsgUtils.getReplyStr(mContext, mMessageDetail.getReplyNums()));
			updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(), false);
			showAnswerState(mMessageDetail);
			updateEditTime(mMessageDetail);
			checkManagerLin();
		}
	}

	// ///////////////////////////////praise /////////////////////////////////////////////////////////////
	private void updatePraiseData(boolean isPraise) {
		mMessageDetail.setMeHadPraise(isPraise);
		if (isPraise) {
			mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() + 1);
		} else {
			mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() - 1);
		}
		updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(), true);
		mQaDetailActivity.updateChannMessageDetail(mMessageDetail, false);
	}

	/**
	 * The praise failure callbacks only clear the guard, so the local change made by
	 * updatePraiseData stays after a failed request.
	 */
	private void dealWithAddPraise() {
		updatePraiseData(true);
		MessageHttpHelper.commitUserClickPraise(mContext, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				WeLog.log_print("dev", "commitUserClickPraise : onSuccess");
				// The changed detail is saved to the local message table with the reply screen's
				// current page number before the guard is cleared.
				dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail,false), ReplyActivity.getCurrentPageNum());
				// Cleared before parsing, so a malformed response cannot leave the praise button
				// blocked.
				isOperatePraise = false;
				if (object != null) {
					try {
						// The result is cast to String; a non-empty body is parsed and handed both
						// to updateTaskData and to the progress dialog for the praise action.
						if (!TextUtils.isEmpty((String) object)) {
							JSONObject json = new JSONObject((String) object);
							MessageHelper.updateTaskData(mContext, object);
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
			}
		});
	}

	private void dealWithCancelPraise() {
		updatePraiseData(false);
		MessageHttpHelper.commitUserCancelPraise(mContext, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				// Saves only on success; as with adding, a failure keeps the local change.
				dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail,false), ReplyActivity.getCurrentPageNum());
				isOperatePraise = false;
			}

			@Override
			public void onFailure(Object object) {
				isOperatePraise = false;
			}
		});
	}

	// / update praise ui statu/////////////////////////////////////////////////////
	private void updatePraiseStatu(int praiseNums, boolean hasPraised, boolean isNeedShowAnim) {

		// Clamps the displayed count only; for example a count of -1 after a cancel shows as 0,
		// while the detail itself keeps -1.
		if (praiseNums < 0) {
			praiseNums = 0;
		}

		// The colour and icon follow the praised flag, independent of the count.
		if (hasPraised) {
			txtPraiseNum.setTextColor(mContext.getResources().getColor(R.color.color_2dbe60));
			imgPraise.setImageResource(R.drawable.msg_praise_focused);
		} else {
			txtPraiseNum.setTextColor(mContext.getResources().getColor(R.color.color_555555));
			imgPraise.setImageResource(R.drawable.msg_praise_normal);
		}

		txtPraiseNum.setText(MsgUtils.getPraiseumStr(mContext, praiseNums));
		if (isNeedShowAnim) {
			imgPraise.startAnimation(AnimationUtils.loadAnimation(mQaDetailActivity, R.anim.praise_anim));
		}
	}

	// ////////////////////////////////like / unlike/////////////////////////////////////
	private void updateLoveData(boolean isAddLove) {

		if (isAddLove) {
			mMessageDetail.setMeHadLove(isAddLove);
			mMessageDetail.setLoveNums(mMessageDetail.getLoveNums() + 1);
		} else {
			mMessageDetail.setMeHadLove(isAddLove);
			mMessageDetail.setLoveNums(mMessageDetail.getLoveNums() - 1);
		}
		mQaDetailActivity.updateChannMessageDetail(mMessageDetail, false);
	}

	/**
	 * The count goes up before the request; on failure updateLoveData(false) takes it back down,
	 * so the net change is zero.
	 */
	private void dealWithAddLove() {
		updateLoveData(true);
  
		MessageHttpHelper.commitUserClickLove(mQaDetailActivity, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail,false), ReplyActivity.getCurrentPageNum());
				isOperateLove = false;
				WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.collect_strategy_success));

				try {
					// Reads content.base_info.task_info; a value such as "5" shows the coin award
					// toast, while an empty value or "0" shows nothing. Missing keys throw a
					// JSONException, which is caught after the success toast has already shown.
					JSONObject mJsonObject = new JSONObject(object.toString());
					JSONObject mContentObject = mJsonObject.getJSONObject("content");
					JSONObject mBaseInfoObject = mContentObject.getJSONObject("base_info");
					String taskCoins = mBaseInfoObject.optString("task_info");
					if (!TextUtils.isEmpty(taskCoins) && !taskCoins.equals("0")) {
						WemeDialogs.showAwardToast(mContext.getApplicationContext(), R.drawable.coin_icon_big, taskCoins,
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
				// The failure toast appears only when the callback gets a null object.
				if (object == null) {
					WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.collect_strategy_fail));
				}
			}
		});
	}

	/**
	 * Mirror of dealWithAddLove: the count goes down first, and a failure adds it back with
	 * updateLoveData(true).
	 */
	private void dealWithCancelLove() {
		updateLoveData(false);

		MessageHttpHelper.commitUserCancelLove(mQaDetailActivity, currentUserId, mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.cancel_collect_strategy_success));
				dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail,false), ReplyActivity.getCurrentPageNum());
				isOperateLove = false;
			}

			@Override
			public void onFailure(Object object) {
				isOperateLove = false;
				updateLoveData(true);
			}
		});
	}

	// share topic
	private void detailWithShare(ChannelMessageDetail messageDetail) {
		// For example a main uuid "abc" in channel "12" gives the share prefix followed by
		// "abc&cid=12".
		String url = AppDefine.HTTP_URL_SHARE_TOPIC_URL + messageDetail.getMainUuid() + "&cid=" + mcBean.getChannelId();
		String shareImgUrl = "";
		// Only text-and-image messages get a share image, and only when both the first image URL
		// and its ratio exist; every other case shares with an empty image URL.
		if (messageDetail.getContentType() == 3004) {
			if (messageDetail.getImgUrls() != null && messageDetail.getImgUrls().length > 0) {
				if(messageDetail.getImgRatios() != null && messageDetail.getImgRatios().length>0){
					shareImgUrl = mShowImageView.getShareIconUrl(messageDetail.getImgUrls()[0],messageDetail.getImgRatios()[0]);
				}else{
					shareImgUrl = "";
				}
			}
		}
		String title = "";
		// An empty title falls back to the channel name.
		if (TextUtils.isEmpty(messageDetail.getTitle())) {
			title = mcBean.getChannelName();
		}else {
			title = messageDetail.getTitle();
		}
		
		ShareBean shareBean = new ShareBean(title, messageDetail.getMessageText(), ShareBean.SHARE_TYPE_TOPIC_2, url, shareImgUrl);
		
        ShareDialog shareDialog = new ShareDialog(mQaDetailActivity, shareBean, StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800,mcBean.getChannelId(),messageDetail.getMessageType(),mcBean.getChannelName());
        shareDialog.showShareDialog();

	}

	public void copyContent(final String contentStr) {
		// Image markers matched by the NewArticleView.IMAGE_SYMBOL_PATTERN regex become line
		// breaks, so the clipboard gets plain text.
		String s = contentStr.replaceAll(NewArticleView.IMAGE_SYMBOL_PATTERN, "\n");
		c_helper.c_fun.copy_text_2_Clipboard(mContext, s);
		WemeDialogs.showToast(mContext, 0, 10, mContext.getResources().getString(R.string.copy_success));
	}

	// ///////////////////////////////report/////////////////////////////////////////////////////////////
	private void updateReportData(boolean isReport) {

		if (isReport) {
			mMessageDetail.setMeReportMessage(isReport);
		} else {
			mMessageDetail.setMeReportMessage(isReport);
		}
		mQaDetailActivity.updateChannMessageDetail(mMessageDetail, false);
	}

	/**
	 * set report and showReport
	 * @param reason_type
	 */
	private void showReportReason(String reason_type) {
		// The tip-off helper is created lazily and reused on later reports.
		if (mQaDetailActivity != null) {
			if (showTipOffHelper == null) {
				showTipOffHelper = new ShowTipOffHelper();
			}

			// The main uuid is passed twice, once in each of the two id positions the helper
			// takes.
			showTipOffHelper.showTipcOffReson(mQaDetailActivity, mMessageDetail.getSendUserId(), mMessageDetail.getChannelId(), mMessageDetail.getMainUuid(), mMessageDetail.getMainUuid(), reason_type,
					new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							isOperateReport = false;
							// The reported flag is set only after the server accepts, then the
							// detail is saved locally.
							updateReportData(true);
							dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail,false), ReplyActivity.getCurrentPageNum());
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.tip_off_success));
						}

						@Override
						public void onFailure(Object object) {
							isOperateReport = false;
							// A failed report also marks the message as reported. For the
							// channel-missing and message-missing error codes it returns without a
							// toast; any other failure shows a server error toast.
							updateReportData(true);
							if(object!=null){
								// The failure object is cast to String before comparing error
								// codes.
								String errorCode = (String)object; 
								if(errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)
										||errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)){
									return;
								}
							}
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.comm_error_server));
						}
					}, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							// Cancelling the reason dialog and having no network both clear the
							// guard, so the report item can be used again.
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
	 * Asks for confirmation first; the request is sent only from onOK.
	 */
	private void deleteMessage() {
		if (MsgUtils.checkLoginStatus(mQaDetailActivity, 1001) && !isOperateDelete) {
			isOperateDelete = true;
			WemeTipsDialog deleteDialog = new WemeTipsDialog(mQaDetailActivity, mContext.getResources().getString(R.string.delete_msg_sure_text), 0, new WemeAlertDialog.AlertDialogListener() {
				@Override
				public void onOK() {
					MessageHttpHelper.delelteMessageTopic(mQaDetailActivity, mMessageDetail.getMainUuid(), mMessageDetail.getMessageType(), mMessageDetail.getServerHostId(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							// Success only clears the guard here; nothing in this header is
							// removed or updated.
							isOperateDelete = false;
						}

						@Override
						public void onFailure(Object object) {
							isOperateDelete = false;
							// The failure object is handed to the ManagerTopicView from the latest
							// fillData.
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
			// Set after show(), but it still fires on the later dismissal, so closing the dialog
			// any way clears the guard.
			deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isOperateDelete = false;
				}
			});
		}
	}
	
	/**
	 * Callers pass mMessageDetail, so the check and the text below read the same edit time.
	 */
	private void updateEditTime(ChannelMessageDetail msgDetail) {
		long editTime = msgDetail.getEditTime();
		// INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift when
		// an edit time appears.
		editTxt.setVisibility(editTime>0?View.VISIBLE:View.INVISIBLE);
	 
		if (editTime>0) {
			editTxt.setText(editTxt.getContext().getResources().getString(R.string.topic_edit_time, c_helper.c_fun.change_chat_time(mMessageDetail.getEditTime(), ServerTimeHelper.getInstance(mContext).getServerTimeInMillis())));
		}
	}
	
	
	/**
	 * The channel strip is hidden when there is no channel or when the come-from string is
	 * "ChannelMainList".
	 */
	public void setTitleChannelData(ChannelBean channelBean) {
		if (channelBean!=null && !mQaDetailActivity.getComeFromStr().equals("ChannelMainList")) {
			colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_2dbe60)); 
			stringBuilder = new SpannableStringBuilder();
			stringBuilder.append(mContext.getResources().getString(R.string.message_new_top) + "  "+channelBean.getUnReadNumbers()+" ");
			// The span runs from the first space to the last one; with a label "Top" and 7 unread
			// the text is "Top  7 ", giving indexes 3 to 6, which colours "  7".
			stringBuilder.setSpan(colorSpan, stringBuilder.toString().indexOf(" "), stringBuilder.toString().lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			channelView.setVisibility(View.VISIBLE);
			// With no unread topics the count text is cleared, even though the span was already
			// built.
			if (channelBean.getUnReadNumbers() > 0) {
				channelTopicNumTxt.setText(stringBuilder);
			} else {
				channelTopicNumTxt.setText("");
			}

			imageLoader.displayImage(channelBean.getChannelHeadUrl(), channelIconIm, channelIconOptions);
			channelNameTxt.setText(channelBean.getChannelName());
		}else {
			channelView.setVisibility(View.GONE);
		}
	}
}
