/*
 * Binds one reply row of the question-and-answer detail list and handles the actions on it. The
 * constructor looks up the row's views and builds the shared helpers. Each setData call then
 * resets the views and stores the reply, rebinds the listeners, and fills in labels, author info,
 * the like state and the content chosen by the reply's content type. Like, favourite and report
 * actions update the reply at once and then call the server; a failure rolls the change back. Busy
 * flags stop a second request of the same kind while one is running, and the download retry
 * counter is kept between callbacks.
 */
package com.oblalio.qa.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.interfaces.NetworkCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.interface_ex.i_http_client_download_file_ok;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.ShowTipOffHelper;
import com.oblalio.message.reply.view.ShowImageViewForReply;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.QADetailActivity;
import com.oblalio.qa.adapter.QAReplyAdapter;
import com.oblalio.qa.bean.QAEventBusBean;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.view.CommItemDialog;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.ManagerTopicView;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The holder is reused across rows, so every per-reply value lives in fields that setData
 * overwrites, and callbacks that finish later read whatever reply is bound at that moment.
 */
public class QAReplyHolder {

	private WemeDialogs dialogs;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptionsHead;

	// 登录用户编号
	private String currentUserId;
	// 维护ui
	private LoadingDialog downloadDialog;

	private Context mContext;
	private IChannelMsgDBHelper dbHelper;
	private ChannelMessageDetail messageDetail;
	private QAReplyAdapter adapter;
	private GameIdentityBean identityBean;
	private List<MedalBean> medalBeans;

	private ManagerTopicView managerTopicView;
	/**
	 * Counts failed download attempts for the current audio file; downAudio resets it to zero on
	 * success or when it gives up.
	 */
	private int downAudioCount;
	private String localPath;
	private ShowTipOffHelper showTipOffHelper;
	private ArrayList<String> operateStringList;
	private QADetailActivity qaDetailActivity;
	private RelativeLayout.LayoutParams lineParams;
	private LinearLayout.LayoutParams layoutParams;

	/**
	 * True from a like or unlike tap until that request's callback runs; PariseListener ignores
	 * taps while it is set.
	 */
	private boolean isOperatePraise = false;
	// 是否在执行添加或者取消喜欢操作
	private boolean isOperateLove = false;
	// 是否在执行举报操作
	private boolean isOperateReport = false;

	// 音频布局
	private RelativeLayout audioRl;
	// 点赞
	private ImageView praiseImg;
	// 表情
	private ImageView emojiImg;
	// 音频
	private ImageView audioImg;
	// 文字
	private TextView audioTxt;
	private TextView topicContentTxt;
	private TextView nickNameTxt;
	// 身份
	private TextView identityTxt;
	// 时间
	private TextView topicTimeTxt;
	// 楼层
	private TextView floorNumTxt;
	// 点赞数字
	private TextView praiseNumTxt;
	private TextView rewardNumTxt;
	// 被采纳
	private TextView bestAnswerTxt;
	// 回复悬赏
	private TextView replyRewardsNumber;
	//区
	private TextView gameAreaTxt;
	// Image
	private ImageView userHeadImg;
	private View line;
	// 已采纳
	private View bestAnswerView;
	// 悬赏 View
	private View replyRewardsView;
	// 展示回复显示的图片
	private ShowImageViewForReply mShowImgs;
	private LinearLayout rewardLin;
	// 点赞 整个父布局
	private LinearLayout praiseLin;
	// 回复内容 动态添加View
	private LinearLayout imgEmojiLin;

	//勋章
	private MedalTagsView medalTagsView;

	/**
	 * 管理员名单
	 */
	private String[] admins;

	private RelativeLayout replyItemRl;
	/**
	 * Views are looked up and helpers built once per holder; setData must be called before any
	 * listener can fire, because the listeners read messageDetail.
	 */
	public QAReplyHolder(Context mContext, QADetailActivity activity, View view, String[] admins,QAReplyAdapter adapter) {
		this.mContext = mContext;
		this.qaDetailActivity = activity;
		this.admins = admins;
		this.adapter = adapter;

		findViews(view);
		initConfig();

	}

	/**
	 * replyRewardsView and rewardLin resolve to the same id, as do replyRewardsNumber and
	 * rewardNumTxt, so dealWithAcceptStatus and dealWithRewardStatus write to the same views.
	 */
	@SuppressLint("CutPasteId")
    private void findViews(View view) {
		replyItemRl = (RelativeLayout) view.findViewById(R.id.msg_qa_reply_item_content_rl);
		// 音频布局
		audioRl = (RelativeLayout) view.findViewById(R.id.msg_qa_reply_item_autio_rl);

		// 悬赏
		rewardLin = (LinearLayout) view.findViewById(R.id.msg_qa_reply_lv_item_reward_lin);
		// 图片、表情、音频容器
		imgEmojiLin = (LinearLayout) view.findViewById(R.id.msg_qa_reply_imgs_emoji_lin);
		// 点赞 整个父布局
		praiseLin = (LinearLayout) view.findViewById(R.id.msg_qa_reply_lv_item_parise_lin);
		// 回复图片
		mShowImgs = (ShowImageViewForReply) view.findViewById(R.id.msg_qa_reply_showReplyImageView);
		// 显示用户头像
		userHeadImg = (ImageView) view.findViewById(R.id.msg_qa_reply_lv_item_head_img);
		emojiImg = (ImageView) view.findViewById(R.id.msg_qa_reply_lv_item_emotion_img);
		// 播发音频图标
		audioImg = (ImageView) view.findViewById(R.id.msg_qa_reply_item_autio_img);
		// 点赞图标
		praiseImg = (ImageView) view.findViewById(R.id.msg_qa_reply_lv_item_praise_img);
		// 悬赏赋值
		replyRewardsView = view.findViewById(R.id.msg_qa_reply_lv_item_reward_lin);
		// 已采纳
		bestAnswerView = view.findViewById(R.id.msg_qa_reply_lv_item_adopt_view);
		// 回复悬赏
		replyRewardsNumber = (TextView) view.findViewById(R.id.msg_reply_lv_item_qa_reward_txt);
		// 采纳文字
		bestAnswerTxt = (TextView) view.findViewById(R.id.msg_qa_reply_lv_item_adopt_txt);
		// 悬赏
		rewardNumTxt = (TextView) view.findViewById(R.id.msg_reply_lv_item_qa_reward_txt);
		// 点赞文字
		praiseNumTxt = (TextView) view.findViewById(R.id.msg_qa_reply_lv_item_praise_num_txt);

		// 播发音频说话文字
		audioTxt = (TextView) view.findViewById(R.id.msg_qa_reply_item_autio_txt);
		// 楼层文字
		floorNumTxt = (TextView) view.findViewById(R.id.msg_qa_reply_lv_item_topic_floor_num_txt);
		// 昵称文字
		nickNameTxt = (TextView) view.findViewById(R.id.msg_qa_reply_lv_item_nickname);
		// 时间文字
		topicTimeTxt = (TextView) view.findViewById(R.id.msg_qa_reply_lv_item_topic_time_txt);
		// 回复文字
		topicContentTxt = (TextView) view.findViewById(R.id.msg_qa_reply_lv_item_content_txt);
		// 身份
		identityTxt = (TextView) view.findViewById(R.id.msg_qa_reply_lv_item_identity_txt);
		// 线
		line = view.findViewById(R.id.msg_qa_reply_item_line_view);
		//游戏区
		gameAreaTxt = (TextView) view.findViewById(R.id.msg_qa_reply_lv_item_game_area_txt);
		//勋章
		medalTagsView = (MedalTagsView) view.findViewById(R.id.msg_qa_reply_lv_item_medal_view);
		
	}

	/**
	 * Head images load with default_head while loading, for an empty URI and on failure. They are
	 * cached in memory and on disk, decoded as RGB_565 and drawn with rounded corners.
	 */
	private void initConfig() {
		dialogs = new WemeDialogs(qaDetailActivity);
		dbHelper = new ChannelMsgDBlHelperImpl();
		currentUserId = UserInfoBean.getUserId(mContext);
		imageLoader = ImageLoader.getInstance();
		imageOptionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100))
				.build();
	}

	/** 加载数据 */
	public void setData(ChannelMessageDetail msgDetail, List<MedalBean> beans, GameIdentityBean bean, int floor) {
		// Hides every optional content view first so that a reused row shows only what the switch
		// below turns back on for this reply.
		setViewsStatus();

		messageDetail = msgDetail;
		medalBeans = beans;
		identityBean = bean;
		// Rebuilt on each bind so the admin menu always acts on the reply now shown.
		managerTopicView = new ManagerTopicView(qaDetailActivity, messageDetail, "QADetailActivity");

		// Must run after messageDetail is assigned, because EnterQaIMDetail captures the detail
		// passed to it at this point.
		initListener();
		dealWithAcceptStatus(messageDetail);
		dealWithRewardStatus(messageDetail);
		// Runs before the content switch because it replaces the message text with its restored
		// form, which dealWithText and dealWithTextPic then display.
		dealWithCommon(floor);
		// No animation on bind; only a tap passes true through updatePraiseData.
		updatePraiseStatu(messageDetail.getPraiseNums(), messageDetail.isMeHadPraise(), false);

		showBindGameInfo(identityBean);
		showMedalInfo(medalBeans);

		// Content types 3001 text, 3002 picture, 3003 emoji, 3004 text with pictures, 3006 voice;
		// any other value leaves all content views hidden from setViewsStatus.
		switch (messageDetail.getContentType()) {
			case 3001: // 文字
				dealWithText();
				break;
			case 3002: // 图片
				dealWithPic();
				break;
			case 3003: // 表情
				dealWithEmoji();
				break;
			case 3004: // 图文
				dealWithTextPic();
				break;
			case 3006: // 语音
				dealWithAudio();
				break;

		}
	}

	/** 将view状态置为初始状态 */
	private void setViewsStatus() {
		imgEmojiLin.setVisibility(View.GONE);
		mShowImgs.setVisibility(View.GONE);
		emojiImg.setVisibility(View.GONE);
		audioRl.setVisibility(View.GONE);
		topicContentTxt.setVisibility(View.GONE);
		identityTxt.setVisibility(View.GONE);
		gameAreaTxt.setVisibility(View.GONE);
		medalTagsView.setVisibility(View.GONE);
	}

	@Deprecated
	private void showBindGameInfo(GameIdentityBean identityBean) {
	}

	private void showMedalInfo(List<MedalBean> medalBeans) {
		// Both a null list and an empty list hide the medal row.
		if(medalBeans != null && medalBeans.size() > 0){
			medalTagsView.setVisibility(View.VISIBLE);
			medalTagsView.showView(mContext, medalBeans);
		}else {
			medalTagsView.setVisibility(View.GONE);
		}
	}

	/** 显示额外的标签的状态 */
	private void dealWithAcceptStatus(ChannelMessageDetail messageDetail) {
		// A positive gift gold amount shows the reward badge with the number; zero or negative
		// hides it.
		if (messageDetail.getGiftGold() > 0) {
			replyRewardsView.setVisibility(View.VISIBLE);
			replyRewardsNumber.setText(messageDetail.getGiftGold() + "");
		} else {
			replyRewardsView.setVisibility(View.GONE);
		}

		// Message type 4 shows the plain accepted label and type 8 the accepted-by-system label;
		// every other type hides the accepted badge.
		if (messageDetail.getMessageType() == 4) {
			bestAnswerView.setVisibility(View.VISIBLE);
			bestAnswerTxt.setText(R.string.accept);
		} else if (messageDetail.getMessageType() == 8) {
			bestAnswerView.setVisibility(View.VISIBLE);
			bestAnswerTxt.setText(R.string.accept_by_sytem);
		} else {
			bestAnswerView.setVisibility(View.GONE);
		}

	}

	/** 显示悬赏 */
	private void dealWithRewardStatus(ChannelMessageDetail messageDetail) {
		if (messageDetail.getGiftGold() > 0) {
			rewardLin.setVisibility(View.VISIBLE);
			rewardNumTxt.setText(messageDetail.getGiftGold() + "");
		} else {
			rewardLin.setVisibility(View.GONE);
		}
	}

	/*** 处理正常通用的UI */
	private void dealWithCommon(int floor) {
		// The text is rewritten in place on the detail object itself, not only in the view, so the
		// stored reply keeps the restored characters.
		if (messageDetail != null && messageDetail.getMessageText() != null && !messageDetail.getMessageText().isEmpty()) {
			messageDetail.setMessageText(StringUtil.restoreAllSpecialChar(messageDetail.getMessageText()));
		}

		//显示楼层
		floorNumTxt.setText(messageDetail.getFloorNum() + mContext.getResources().getString(R.string.floor));
		//显示时间
		topicTimeTxt.setText(c_helper.c_fun.change_chat_time(messageDetail.getServerTime(), ServerTimeHelper.getInstance(mContext).getServerTimeInMillis()));
		//显示用户信息
		showUserInfo(messageDetail);

		// Tapping the avatar posts an event carrying the sender's id to open that user's space;
		// the listener reads messageDetail when tapped, so it follows the currently bound reply.
		userHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送通知 进个人中心
				EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_ENTER_MYSPACE_101, messageDetail.getSendUserId()));
			}
		});
	}

	/** 初始化点击事件 */
	private void initListener() {
		// 长按事件
		replyItemRl.setOnLongClickListener(new ShowMenuListener());
		// A tap on the row posts a QAEventBusBean of type 2 carrying the reply bound at this call.
		replyItemRl.setOnClickListener(new EnterQaIMDetail(messageDetail));
		// 点赞
		praiseLin.setOnClickListener(new PariseListener());
		// 播放音频
		audioRl.setOnClickListener(new AudioListener());
		// 音频长按
		audioRl.setOnLongClickListener(new AudioLongListener());
	}

	private class EnterQaIMDetail implements View.OnClickListener {
		private ChannelMessageDetail mDetail;

		public EnterQaIMDetail(ChannelMessageDetail mDetail) {
			this.mDetail = mDetail;
		}

		@Override
		public void onClick(View v) {
			EventBus.getDefault().post(new QAEventBusBean(2, mDetail));

		}
	}

	private class AudioListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 判断语音
			String path = messageDetail.getImgUrls()[0];
			if (HttpUtil.isHttpLink(path)) {
				path = c_helper.c_file.get_app_dir_for_audio() + java.io.File.separator + messageDetail.getReplyUuid() + ".amr";
			}
			// A cached file plays at once; otherwise the user is asked to confirm a download
			// first.
			if (new File(path).exists()) {
				adapter.playAudio(audioImg, messageDetail);
			} else {
				final String localPath = path;
				WemeTipsDialog alertDialog = new WemeTipsDialog(qaDetailActivity, mContext.getResources().getString(R.string.chat_download_audio_file_tips), new WemeAlertDialog.AlertDialogListener() {

					@Override
					public void onOK() {
						// The loading dialog is created in a posted runnable, so it is built after
						// this click callback returns, while the download below starts right away.
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								downloadDialog = new LoadingDialog(qaDetailActivity, true);
								downloadDialog.showProgress("正在处理，请稍候...");
							}
						});
						// Downloads from the original URL, not the mapped local path.
						downAudio(messageDetail.getImgUrls()[0]);
					}

					@Override
					public void onCancel() {

					}
				});
				alertDialog.setOkString("重新收取");
				alertDialog.setCancelString("取消");
				alertDialog.show();
			}
		}
	}

	/** 音频下载 */
	private void downAudio(final String audioUrl) {
		// The target path matches the one AudioListener and dealWithAudio compute, so a finished
		// download is found by later taps and by the playing-state check.
		localPath = c_helper.c_file.get_app_dir_for_audio() + java.io.File.separator + messageDetail.getReplyUuid() + ".amr";
		c_http_client_ex.hc_down_file(audioUrl, localPath, new i_http_client_download_file_ok() {

			@Override
			public void download_ok() {
				// 音频播放
				downAudioCount = 0;
				adapter.playAudio(audioImg, messageDetail);
				downloadDialog.dismissDialog();
			}

			@Override
			public void donwload_error() {
				// At most three attempts in all. First error: count 1, retry. Second: count 2,
				// retry. Third: count 3, so it stops, resets, closes the dialog and shows the
				// failure toast.
				downAudioCount = downAudioCount + 1;
				if (downAudioCount < 3) {
					downAudio(audioUrl);
				} else {
					downAudioCount = 0;
					downloadDialog.dismissDialog();
					WemeDialogs.showToast(mContext, 0, 13, "加载失败");
				}
			}
		});
	}

	private class AudioLongListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			CommItemDialog dialog = new CommItemDialog();
			dialog.showCommDialog(qaDetailActivity);
			return true;
		}
	}

	// 显示音频
	private void dealWithAudio() {
		// Bubble width in dp grows with duration. Up to 2 s gives 70, 3 s gives 74, 4 to 10 s add
		// 8 per second (5 s gives 2 * 8 + 74 = 90, 10 s gives 130), then steps of 143, 164 and
		// 189, and 215 above 30 s.
		int length = getAudioTime();
		int audioDP;
		if (length <= 2) {
			audioDP = 70;
		} else if (length == 3) {
			audioDP = 74;
		} else if (length <= 10) {
			audioDP = (length - 3) * 8 + 74;
		} else if (length <= 15) {
			audioDP = 143;
		} else if (length <= 20) {
			audioDP = 164;
		} else if (length <= 30) {
			audioDP = 189;
		} else {
			audioDP = 215;
		}
		// Scales so that the 215 dp top step equals CHAT_AUDIO_POP_MAX_WIDTH. For example, 90
		// becomes 90/215 of that maximum; the result is then converted from dp to pixels.
		audioDP = (int) (audioDP * (WemeApplication.CHAT_AUDIO_POP_MAX_WIDTH * 1.0f / 215.0f));
		layoutParams = new LinearLayout.LayoutParams(
				c_helper.c_fun.screen_dp_2_px(mContext, audioDP), (int) mContext.getResources().getDimension(R.dimen.dp_40));
		audioRl.setLayoutParams(layoutParams);
		imgEmojiLin.setVisibility(View.VISIBLE);
		audioRl.setVisibility(View.VISIBLE);
		audioTxt.setText(StringUtil.toDBC(length + "\""));
		String path = messageDetail.getImgUrls()[0];
		if (HttpUtil.isHttpLink(path)) {
			path = c_helper.c_file.get_app_dir_for_audio() + java.io.File.separator + messageDetail.getReplyUuid()
					+ ".amr";
		}

		// 更新动画
		QAReplyAdapter.updateAudioView(adapter.audioUrls.contains(path), audioImg);
	}

	private int getAudioTime() {
		int length;
		// Milliseconds are rounded to whole seconds and clamped to 1..60. For example, 2500 ms
		// gives 3, 400 ms rounds to 0 and is raised to 1, and 75000 ms is cut to 60.
		length = (int) Math.round(messageDetail.getAudioTime() * 1.0 / 1000);
		if (length > 60) {
			length = 60;
		} else if (length < 1) {
			length = 1;
		}
		return length;
	}

	// 表情
	private void dealWithEmoji() {
		imgEmojiLin.setVisibility(View.VISIBLE);
		emojiImg.setVisibility(View.VISIBLE);
		// An empty emotion id falls back to 0 before the emoji is shown.
		int emotionId = !TextUtils.isEmpty(messageDetail.getEmotionId()) ? Integer.valueOf(messageDetail.getEmotionId()) : 0;
		MsgUtils.showEmojiView(mContext, messageDetail.getReplyUuid(), emotionId, emojiImg);
	}

	// 文字
	private void dealWithText() {
		topicContentTxt.setVisibility(View.VISIBLE);
		MsgUtils.showEmojiTxt(mContext, topicContentTxt, messageDetail.getMessageText());
	}

	// 显示图片
	private void dealWithPic() {
		imgEmojiLin.setVisibility(View.VISIBLE);
		mShowImgs.setVisibility(View.VISIBLE);
		// Picture replies stretch the container to full width, stack it vertically and remove its
		// margins so the image grid can lay out.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.setMargins(0, 0, 0, 0);
		imgEmojiLin.setOrientation(LinearLayout.VERTICAL);
		imgEmojiLin.setLayoutParams(lParams);
		// 显示图片
		mShowImgs.showView(qaDetailActivity, messageDetail, StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800);

	}

	// 文字图片 混合的显示
	private void dealWithTextPic() {
		imgEmojiLin.setVisibility(View.VISIBLE);
		mShowImgs.setVisibility(View.VISIBLE);
		topicContentTxt.setVisibility(View.VISIBLE);
		mShowImgs.showView(qaDetailActivity, messageDetail, StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800);
		MsgUtils.showEmojiTxt(mContext, topicContentTxt, messageDetail.getMessageText());
	}

	// 显示用户信息
	private void showUserInfo(ChannelMessageDetail messageDetail) {
		// Clears the name and avatar first so a reused row never shows the previous author while
		// the lookup below is pending.
		nickNameTxt.setText("");
		userHeadImg.setImageResource(R.drawable.default_head);
		final String sendUserId = messageDetail.getSendUserId();
		if (!TextUtils.isEmpty(sendUserId)) {
			// The author is looked up in the in-memory cache first, then the local database, and
			// only then on the server.
			if (WemeApplication.simpleUserInfoCaches.get(sendUserId) != null) {
				setUserInfo(UserInfoBean.changeUserInfo(WemeApplication.simpleUserInfoCaches.get(sendUserId)));
			} else {
				UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(mContext, messageDetail.getSendUserId());
				if (userInfo != null) {
					setUserInfo(userInfo);
				} else {
					MessageHttpHelper.getUserInfoServer(mContext, messageDetail.getSendUserId(), new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object result) {
							UserInfoBean userInfo = (UserInfoBean) result;
							// The server answers later; the author is applied only if this holder
							// still shows a reply from the same sender, so a recycled row does not
							// get another user's name.
							if (userInfo != null && sendUserId.equals(QAReplyHolder.this.messageDetail.getSendUserId())) {
								setUserInfo(userInfo);
							}
						}

						@Override
						public void onFailure(Object result) {
						}
					});
				}
			}
		}
	}

	private void setUserInfo(UserInfoBean userInfo) {
		// 身份判断
		if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL.equals
				(userInfo.getUserIdentification())) {
			identityTxt.setVisibility(View.VISIBLE);
			identityTxt.setText(R.string.official_str);
			identityTxt.setBackgroundResource(R.drawable.user_withheld_red);
		} else if (MsgUtils.isAdmin(admins, messageDetail.getSendUserId())) {
			identityTxt.setVisibility(View.VISIBLE);
			identityTxt.setText(R.string.withheld_str);
			identityTxt.setBackgroundResource(R.drawable.user_official_blue);
		} else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals
				(userInfo.getUserIdentification())) {
			identityTxt.setVisibility(View.VISIBLE);
			identityTxt.setText(R.string.great_str);
			identityTxt.setBackgroundResource(R.drawable.user_great_orange);
		} else {
			identityTxt.setVisibility(View.GONE);
		}
		nickNameTxt.setText(userInfo.getNickname());
		String imageUrl = userInfo.getHeadSmallUrl();
		// For a web URL, one of the built-in default avatar URLs is drawn from a bundled drawable.
		// A result of -1 means no match, so the URL is loaded normally; a value that is not a link
		// is loaded as a local file path.
		if (HttpUtil.isHttpLink(imageUrl)) {
			// 进行进一步的判断
			if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
				int default_head_id = DefaultHeadActivity.getdefaultResId(imageUrl);
				if (default_head_id != -1) {
					userHeadImg.setImageResource(default_head_id);
				} else {
					imageLoader.displayImage(imageUrl, userHeadImg, imageOptionsHead);
				}
			} else {
				imageLoader.displayImage(imageUrl, userHeadImg, imageOptionsHead);
			}
		} else {
			imageLoader.displayImage("file:///" + imageUrl, userHeadImg, imageOptionsHead);
		}
	}

	/** 修改点赞数据,改变UI状态 **/
	private void updatePraiseData(boolean isPraise) {
		updatePraiseData(messageDetail, isPraise);
	}

	/**
	 * Takes the detail explicitly so a request's callback can roll back the reply it was made for,
	 * even after the holder has been rebound.
	 */
	private void updatePraiseData(ChannelMessageDetail detail, boolean isPraise) {
		detail.setMeHadPraise(isPraise);
		if (isPraise) {
			detail.setPraiseNums(detail.getPraiseNums() + 1);
		} else {
			detail.setPraiseNums(detail.getPraiseNums() - 1);
		}
		// The like views are redrawn only when the changed reply is still the one bound here,
		// while the activity's copy is always updated.
		if (detail == messageDetail)
			updatePraiseStatu(detail.getPraiseNums(), detail.isMeHadPraise(), true);
		qaDetailActivity.updateSingleReplyMsg(detail);
	}

	/** 点赞接口 */
	private void dealWithAddPraise() {
		// The UI is updated before the request is sent, so the tap shows at once; onFailure undoes
		// it.
		updatePraiseData(true);
		// Captures the reply at tap time so the database save and the rollback target it even if
		// the row is recycled meanwhile.
		final ChannelMessageDetail praiseDetail = messageDetail;
		MessageHttpHelper.commitUserClickReplyPraise(mContext, currentUserId,
				messageDetail.getChannelId(),
				messageDetail.getServerHostId(),
				messageDetail.getReplyUuid(),
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object result) {
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, praiseDetail, false), QADetailActivity.getCurrentPageNum());

						isOperatePraise = false;
						// A non-empty result is parsed as JSON to update local task data and show
						// any experience reward for this action; malformed JSON is only logged.
						if (result != null && !TextUtils
								.isEmpty((String) result)) {
							try {
								JSONObject json = new JSONObject((String) result);
								// 统计本地化更新
								MessageHelper.updateTaskData(mContext, result);
								WemeDialogs.showUpdateProDialog(mContext, "exp_action_id_reply_praise", json, null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Object result) {
						isOperatePraise = false;
						// Rolls back the earlier optimistic like on that same reply, subtracting
						// the count again; the error code branches take no further action.
						updatePraiseData(praiseDetail, false);
						if (result != null) {
							String errorCode = (String) result;
							if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
								// 该频道不存在
							} else if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
								// 主帖不存在
							}
						}
					}
				});
	}

	/** 取消点赞 */
	private void dealWithCancelPraise() {
		updatePraiseData(false);
		final ChannelMessageDetail praiseDetail = messageDetail;
		MessageHttpHelper.commitUserCancelReplyPraise(mContext,
				currentUserId, messageDetail.getChannelId(),
				messageDetail.getServerHostId(),
				messageDetail.getReplyUuid(), new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object result) {
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, praiseDetail, false), QADetailActivity.getCurrentPageNum());
						isOperatePraise = false;
					}

					@Override
					public void onFailure(Object result) {
						isOperatePraise = false;
						// Restores the like that the optimistic cancel removed.
						updatePraiseData(praiseDetail, true);
						if (result != null) {
							String errorCode = (String) result;
							if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
								// 该频道不存在
							} else if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
								// 主帖不存在
							}
						}
					}
				});
	}

	/** 更新点赞UI */
	private void updatePraiseStatu(int praiseCount, boolean isPraised, boolean isNeedShowAnim) {
		// Negative counts are drawn as 0, and a count of 0 hides the number entirely.
		if (praiseCount <= 0) {
			praiseCount = 0;
		}

		if (isPraised) {
			praiseImg.setImageResource(R.drawable.msg_praise_focused);
			praiseNumTxt.setTextColor(mContext.getResources().getColor(R.color.color_2dbe60));
		} else {
			praiseImg.setImageResource(R.drawable.msg_praise_normal);
			praiseNumTxt.setTextColor(mContext.getResources().getColor(R.color.color_555555));
		}

		if (praiseCount == 0) {
			praiseNumTxt.setVisibility(View.GONE);
			praiseNumTxt.setText("");
		} else {
			praiseNumTxt.setVisibility(View.VISIBLE);
			praiseNumTxt.setText(MsgUtils.getPraiseumStr(mContext, praiseCount));
		}

		if (isNeedShowAnim) {
			// The animation only plays on user taps, never on bind.
			praiseImg.startAnimation(AnimationUtils.loadAnimation(qaDetailActivity, R.anim.praise_anim));
		}
	}

	/** 修改喜欢数据 */
	private void updateLoveData(boolean isAddLove) {
		// Unlike updatePraiseData, this always acts on the currently bound messageDetail and does
		// not redraw views here; it pushes the change to the activity.
		messageDetail.setMeHadLove(isAddLove);
		if (isAddLove) {
			messageDetail.setLoveNums((messageDetail.getLoveNums() + 1));
		} else {
			messageDetail.setLoveNums((messageDetail.getLoveNums() - 1));
		}
		qaDetailActivity.updateSingleReplyMsg(messageDetail);
	}

	/** 添加为喜欢 */
	private void dealWithAddLove() {
		// The favourite is applied locally before the request; onFailure reverses it with
		// updateLoveData(false).
		updateLoveData(true);
		MessageHttpHelper.commitUserClickReplyLove(qaDetailActivity, messageDetail.getChannelId(), messageDetail.getServerHostId(), messageDetail.getReplyUuid(), new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object result) {
				dbHelper.saveChannelMsg(mContext,
						MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), QADetailActivity.getCurrentPageNum());
				isOperateLove = false;
				WemeDialogs.showToast(mContext,
						0, 5,
						mContext.getResources().getString(R.string.collect_strategy_success));

				try {
					// The reward amount is read from content.base_info.task_info in the response.
					// An empty value or "0" shows no coin toast, and a missing field raises
					// JSONException, which is only logged.
					String taskCoins = new JSONObject(result.toString()).getJSONObject("content").getJSONObject("base_info").optString("task_info");
					if (!TextUtils.isEmpty(taskCoins) && !taskCoins.equals("0")) {
						WemeDialogs.showAwardToast(mContext.getApplicationContext(), R.drawable.coin_icon_big, taskCoins
								, mContext.getApplicationContext().getResources().getString(R.string.store_topic_success), MsgConstants.AWARD_TOAST_SHOW_TIME);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Object result) {
				isOperateLove = false;
				updateLoveData(false);

				// With an error code the branches take no action; only a null result shows the
				// generic failure toast.
				if (result != null) {
					String errorCode = (String) result;
					if (errorCode
							.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1)) {

					} else if (errorCode
							.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
						// 该频道不存在
					} else if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
						// 主帖不存在
					} else if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8)) {

					}
				} else {
					WemeDialogs.showToast(mContext,
							0, 5,
							mContext.getResources().getString(R.string.collect_strategy_fail));
				}
			}
		});
	}

	/** 取消喜欢 */
	private void dealWithCancelLove() {
		updateLoveData(false);
		MessageHttpHelper.commitUserCancelReplyLove(qaDetailActivity, messageDetail.getChannelId(), messageDetail.getServerHostId(), messageDetail.getReplyUuid(), new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object result) {
				WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.cancel_collect_strategy_success));
				dbHelper.saveChannelMsg(mContext,
						MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), QADetailActivity.getCurrentPageNum());
				isOperateLove = false;
			}

			@Override
			public void onFailure(Object result) {
				isOperateLove = false;
				// Puts the favourite back after a failed cancel.
				updateLoveData(true);
				if (result != null) {
					String errorCode = (String) result;
					if (errorCode
							.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1)) {

					} else if (errorCode
							.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
						// 该频道不存在
					} else if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
						// 主帖不存在
					} else if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8)) {

					}
				}
			}
		});
	}

	/** 修改举报数据 */
	private void updateReportData(boolean isReport) {
		// Both branches store the given value, so the flag simply becomes isReport.
		if (isReport) {
			messageDetail.setMeReportMessage(isReport);
		} else {
			messageDetail.setMeReportMessage(isReport);
		}

		qaDetailActivity.updateSingleReplyMsg(messageDetail);
	}

	/** 显示举报原因列表 **/
	private void showReportReason(String reportReason) {
		if (qaDetailActivity != null) {
			if (showTipOffHelper == null) {
				showTipOffHelper = new ShowTipOffHelper();
			}
			// The report reason "2" comes from the menu. Every outcome (success, failure, dialog
			// cancel, or no network) clears isOperateReport so the menu can report again.
			showTipOffHelper.showTipcOffReson(qaDetailActivity,
					messageDetail.getSendUserId(),
					messageDetail.getChannelId(), messageDetail.getMainUuid(),
					messageDetail.getReplyUuid(), reportReason,
					new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object result) {
							isOperateReport = false;
							updateReportData(true);
							dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), QADetailActivity.getCurrentPageNum());
							WemeDialogs.showToast(mContext,
									0, 5,
									mContext.getResources().getString(R.string.tip_off_success));
						}

						@Override
						public void onFailure(Object result) {
							isOperateReport = false;
							updateReportData(false);
							if (result != null) {
								String errorCode = (String) result;
								// The channel-missing and main-post-missing codes end silently;
								// any other failure, or a null result, shows the generic server
								// error toast.
								if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
									// 该频道不存在
									return;
								} else if (errorCode.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
									// 主帖不存在
									return;
								}
							}
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.comm_error_server));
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

	// 长按显示菜单的监听器
	private class ShowMenuListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// Admins, judged by the logged-in user's id, get the management dialog instead of the
			// normal menu.
			if (MsgUtils.isAdmin(admins, UserInfoBean.getUserId(mContext))) {
				managerTopicView.showManagerReplyDialog();
			} else {
				// Playback is stopped and the device vibrates before the menu opens.
				qaDetailActivity.stopPlay();
				// 添加震动效果
				c_helper.c_fun.start_shaking(mContext, 100, 200);
				// A fresh list is built on each long press because the items depend on the reply's
				// current favourite and report state.
				operateStringList = new ArrayList<>();
				genarateOperateStringList();
				dialogs.showMenuListDialog(qaDetailActivity,
						mContext.getResources().getString(R.string.question_reply_str), operateStringList,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialogs.dismiss();
								// Items are told apart by comparing their localized text with the
								// string resources, so labels must stay unique among the menu
								// entries.
								String clickName = operateStringList.get(position);
								if (mContext.getResources().getString(R.string.report).equals(clickName)) {
									// 举报
									if (MsgUtils.checkLoginStatus(qaDetailActivity, 1001) && !isOperateReport) {
										isOperateReport = true;
										showReportReason("2");
									}
								} else if (mContext.getResources().getString(R.string.has_reported).equals(clickName)) {
									// 已举报
									WemeDialogs.showToast(mContext,
											0, 5,
											mContext.getResources().getString(R.string.already_tip_off_success));
								} else if (mContext.getResources().getString(R.string.copy_str).equals(clickName)) {
									// 复制
									if (messageDetail.getContentType() == 3003
											|| messageDetail.getContentType() == 3002
											|| messageDetail.getContentType() == 3006) {
										WemeDialogs.showToast(mContext,
												0,
												12,
												mContext.getString(R.string.copy_content_show));
									} else {
										if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
											MessageHelper.copyContent(mContext, messageDetail.getMessageText());
										}
									}
								} else if (mContext.getResources().getString(R.string.collect_dialog_delete).equals(clickName)) {
									// 取消喜欢
									if (MsgUtils.checkLoginStatus(qaDetailActivity, 1001) && HttpUtil.checkNetWorkStatus(mContext) && !isOperateLove) {
										isOperateLove = true;
										dealWithCancelLove();
									}
								} else if (mContext.getResources().getString(R.string.more_collect_tx).equals(clickName)) {
									// 添加喜欢
									if (MsgUtils.checkLoginStatus(qaDetailActivity, 1001) && HttpUtil.checkNetWorkStatus(mContext) && !isOperateLove) {
										isOperateLove = true;
										dealWithAddLove();
									}
								} else {
									return;
								}
							}
						}, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
			}
			return true;
		}
	}

	private class PariseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A tap is ignored without a network connection or a login, or while a like request is
			// still running; otherwise it toggles based on the reply's current like state.
			if (HttpUtil.checkNetWorkStatus(qaDetailActivity) && MsgUtils
					.checkLoginStatus(qaDetailActivity, 1001) && !isOperatePraise) {
				if (messageDetail.isMeHadPraise()) {
					isOperatePraise = true;
					dealWithCancelPraise();
				} else {
					isOperatePraise = true;
					dealWithAddPraise();
				}
			}
		}
	}

	/**
	 * The favourite toggle always comes first and copy always last; a report item appears only
	 * when the logged-in user did not send the reply.
	 */
	private void genarateOperateStringList() {
		if (messageDetail.isMeHadLove()) {
			operateStringList.add(mContext.getResources().getString(R.string.collect_dialog_delete));
		} else {
			operateStringList.add(mContext.getResources().getString(R.string.more_collect_tx));
		}
		if (!UserInfoBean.getUserId(mContext).equals(messageDetail.getSendUserId())) {
			if (messageDetail.isMeReportMessage()) {
				operateStringList.add(mContext.getResources().getString(R.string.has_reported));
			} else {
				operateStringList.add(mContext.getResources().getString(R.string.report));
			}
		}
		operateStringList.add(mContext.getResources().getString(R.string.copy_str));
	}
	/** 设置分割线的边距和高度 */
	public void setLineStatus(int gravity) {
		// Gravity 0 gives a thin divider indented by 60 dp, and gravity 1 a thicker full-width
		// one. Any other value reapplies the existing parameters unchanged.
		lineParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
		if (gravity == 0) {
			lineParams.setMargins(c_helper.c_fun.screen_dp_2_px(mContext, 60.0f), 0, 0, 0);
			lineParams.height = c_helper.c_fun.screen_dp_2_px(mContext, 0.3f);

		} else if (gravity == 1) {
			lineParams.setMargins(0, 0, 0, 0);
			lineParams.height = c_helper.c_fun.screen_dp_2_px(mContext, 0.6f);
		}
		line.setLayoutParams(lineParams);
	}

	public void hideLine() {
		line.setVisibility(View.GONE);
	}

	public void showLine() {
		line.setVisibility(View.VISIBLE);
	}
}
