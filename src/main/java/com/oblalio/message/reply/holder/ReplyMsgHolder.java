/*
 * Binds one reply row of a channel reply list to a ChannelMessageDetail and handles every tap on
 * it. The constructor looks up the row's views and builds shared resources. setData must run
 * before any listener fires, because every handler reads the messageDetail it stores. setData
 * resets the optional parts, then fills floor, time, praise, author, quoted message, send status,
 * reward, medals and the body for the content type. Praise, favourite and report change the row's
 * data first, call the server, and undo the change on failure; delete changes it only after
 * success. Results go back through ReplyActivity.updateSingleReplyMsg, the local message store and
 * EventBus events.
 */
package com.oblalio.message.reply.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.utils.ChatEnterActivity;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.interfaces.NetworkCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.bean.EventPostAtBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.bean.ReplyItemBean;
import com.oblalio.message.db.IChannelMsgDBHelper;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.helper.SendMsgBroadcastHelper;
import com.oblalio.message.helper.ShowTipOffHelper;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.view.ShowImageViewSudoku;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.QADetailActivity;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LevelImageView;
import com.oblalio.view.ManagerTopicView;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is tied to one row view and is rebound to different messages, so every bind must
 * overwrite or reset any view state that an earlier message may have set.
 */
public class ReplyMsgHolder {

	/**
	 * Cast to Activity when opening images, chat, login and profile screens, so the context passed
	 * in must be an Activity.
	 */
	private Context mContext;

	/**
	 * replSendMsgFailedRl is the send-status bar; it is shown for sending and failed messages, and
	 * for the user's own just-sent ones.
	 */
	private RelativeLayout replyItemRl, replSendMsgFailedRl;
	private ReplyActivity replyActivity;
	private Button reSendBtn;
	private LinearLayout imgEmojiLin;
	private LinearLayout praiseLin, rewardLin, replyQuoteLin;
	private ImageView userHeadImg, emojiImg;
	private View deleteImg;
	private TextView nickNameTxt, topicTimeTxt, adminTex, topicContentTxt, praiseTxt, replyquoteTxt, replyuQuotePicTxt, replyquoteHandleTxt;
	private ImageView praiseImg;
	private TextView floorNumTxt, replySendStatusTex;
	private TextView rewardTxt, gameAreaTxt;
	private LevelImageView levelImg;
	private View line;
	private ShowImageViewSudoku mShowImgs;
	private ShowTipOffHelper showTipOffHelper;
	private List<MedalBean> medalBeans;
	private MedalTagsView medalTagsView;
	/**
	 * Shared between findview, setViewStatus and detailPics; the params object is read back from
	 * the view each time before it is changed.
	 */
	private LinearLayout.LayoutParams lParams;
	/**
	 * Margins of the image/emoji container as inflated (left, top, right, bottom). detailPics sets
	 * them to zero and setViewStatus copies these values back on the next bind.
	 */
	private int[] imgEmojiMargins;
	private String[] channelAdminUsers;// 频道管理员
	private String channelId;
	private String currentUserId;
	private String sendUserId;
	private RelativeLayout.LayoutParams lineParams;
	private IChannelMsgDBHelper dbHelper;
	private DisplayImageOptions imageOptionsHead;
	private ImageLoader imageLoader;

	AbsoluteSizeSpan absoluteSizeSpan;
	private ForegroundColorSpan sColorSpan;
	private String strAt, strColon, strPic, strEmoji;
	private String quoteMsgDeleteStr;
	/**
	 * quoteMessageDetail is the message this reply quotes, rebuilt from the local store on each
	 * bind.
	 */
	private ChannelMessageDetail messageDetail, quoteMessageDetail;
	private ChannelMessageInfo quoteMessageInfo;

	/**
	 * Copied from the message on bind and sent as text in the @ event when the row is tapped.
	 */
	private int floorNum;
	private ManagerTopicView managerTopicView;
	/**
	 * Rebuilt on every long press; the item handler finds the action by comparing the chosen label
	 * with string resources, so labels and actions must stay in step.
	 */
	private ArrayList<String> operateStringList;
	private WemeDialogs dialogs;
	/**
	 * position is set by the list owner through setPosition and passed on in the @ event.
	 */
	private int qutoeTxtRows, position;
	/**
	 * True when the row shows the user's own just-sent reply: the floor number is hidden and a
	 * success bar stays visible after sending.
	 */
	private boolean isSend;
	/**
	 * Only prepares views and resources; no listener is attached until setData calls initListener.
	 */
	public ReplyMsgHolder(Context context, ReplyActivity replyActivity, View mView, String channelId, String[] channelAdminUsers) {
		this.mContext = context;
		this.replyActivity = replyActivity;
		this.channelAdminUsers = channelAdminUsers;
		this.channelId = channelId;
		initConfig();
		initQuotes();
		findview(mView);
	}

	/**
	 * Type 0 gives a 0.3dp divider indented 60dp from the left; type 1 gives a full-width 0.6dp
	 * divider. Any other value writes the current params back unchanged.
	 */
	public void setLineStatus(int type) {
		lineParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
		if (type == 0) {
			lineParams.setMargins(c_helper.c_fun.screen_dp_2_px(mContext, 60.0f), 0, 0, 0);
			lineParams.height = c_helper.c_fun.screen_dp_2_px(mContext, 0.3f);
		} else if (type == 1) {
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

	/**
	 * The avatar options show default_head while loading, for an empty URI and on failure. They
	 * cache in memory and on disk, decode as RGB_565 (2 bytes per pixel instead of 4) and round
	 * the corners with a 100-pixel radius.
	 */
	private void initConfig() {
		dialogs = new WemeDialogs(replyActivity);
		dbHelper = new ChannelMsgDBlHelperImpl();
		currentUserId = UserInfoBean.getUserId(mContext);
		imageLoader = ImageLoader.getInstance();
		imageOptionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
	}

	/**
	 * Resource strings for the quote line are read once here, so each bind only concatenates them.
	 */
	private void initQuotes() {
		sColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_555555));
		absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
		strAt = mContext.getResources().getString(R.string.at);
		strColon = " " + mContext.getResources().getString(R.string.colon) + " ";
		strPic = mContext.getResources().getString(R.string.sended_pics);
		strEmoji = mContext.getResources().getString(R.string.sended_emoji);
		quoteMsgDeleteStr = mContext.getResources().getString(R.string.content_has_deleted);

	}

	/**
	 * Must run after initConfig and initQuotes only by convention; it needs nothing from them. It
	 * also captures the container's original margins before any bind can change them.
	 */
	private void findview(View mView) {
		line = mView.findViewById(R.id.msg_reply_item_line_view);
		replyItemRl = (RelativeLayout) mView.findViewById(R.id.msg_reply_item_rl);
		imgEmojiLin = (LinearLayout) mView.findViewById(R.id.msg_reply_imgs_emoji_lin);
		lParams = (LinearLayout.LayoutParams) imgEmojiLin.getLayoutParams();
		imgEmojiMargins = new int[] { lParams.leftMargin, lParams.topMargin, lParams.rightMargin, lParams.bottomMargin };
		praiseLin = (LinearLayout) mView.findViewById(R.id.msg_reply_lv_item_parise_lin);
		rewardLin = (LinearLayout) mView.findViewById(R.id.msg_reply_lv_item_reward_lin);
		rewardTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_reward_txt);
		mShowImgs = (ShowImageViewSudoku) mView.findViewById(R.id.msg_reply_showReplyImageView);
		userHeadImg = (ImageView) mView.findViewById(R.id.msg_reply_lv_item_head_img);
		emojiImg = (ImageView) mView.findViewById(R.id.msg_reply_lv_item_emotion_img);
		deleteImg = mView.findViewById(R.id.msg_reply_lv_item_delete_img);
		praiseImg = (ImageView) mView.findViewById(R.id.msg_reply_lv_item_parise_img);
		praiseTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_parise_num_txt);
		floorNumTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_topic_floor_num_txt);
		nickNameTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_nickname);
		adminTex = (TextView) mView.findViewById(R.id.msg_reply_lv_item_identity_txt);
		topicTimeTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_topic_time_txt);
		topicContentTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_content_txt);
		// 引用消息
		replyQuoteLin = (LinearLayout) mView.findViewById(R.id.msg_reply_lv_item_quote_lin);
		replyuQuotePicTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_quote_pic_emoji);
		replyquoteTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_quote_txt);
		replyquoteHandleTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_quote_handle_txt);
		replSendMsgFailedRl = (RelativeLayout) mView.findViewById(R.id.msg_reply_item_status_failed_rl);
		replySendStatusTex = (TextView) mView.findViewById(R.id.msg_reply_item_status_failed_txt);
		reSendBtn = (Button) mView.findViewById(R.id.msg_reply_item_resend_btn);
		gameAreaTxt = (TextView) mView.findViewById(R.id.msg_reply_lv_item_game_area_txt);
		medalTagsView = (MedalTagsView) mView.findViewById(R.id.msg_reply_lv_item_medal_view);
		levelImg = (LevelImageView) mView.findViewById(R.id.msg_reply_lv_item_level_view);
	}

	/**
	 * Called on every setData. The listener classes read fields, so they always act on the message
	 * bound last, not on the one bound when they were attached.
	 */
	private void initListener() {
		// 用户信息主页
		userHeadImg.setOnClickListener(new UserHeadClickListen());
		// 删除
		deleteImg.setOnClickListener(new DeleteMsgListen());
		// 点击重新发送
		reSendBtn.setOnClickListener(new ReSendClickListener());
		// 点赞或取消赞
		praiseLin.setOnClickListener(new PariseListener());
		// 长按消息拷贝或复制
		replyItemRl.setOnLongClickListener(new ShowMenuListener());

		// Tap on the row. A failed message (status -1) resends through the resend button. For
		// another user's message, after the login check, it posts an EventPostAtBean with reply
		// uuid, sender id and floor.
		replyItemRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageDetail.getSendStatus() == -1) {
					reSendBtn.performClick();
				} else {
					// The login check runs only for messages from other users, because the &&
					// stops at the first false test.
					if (!UserInfoBean.getUserId(mContext).equals(messageDetail.getSendUserId()) && MsgUtils.checkLoginStatus(replyActivity, 1001)) {
						final EventPostAtBean atBean = new EventPostAtBean(messageDetail.getReplyUuid(), messageDetail.getSendUserId(), String.valueOf(floorNum));
						atBean.setPosition(getPosition());
						// If the sender's profile is not stored locally, it is fetched first and
						// the event is posted only on success; on failure nothing is posted.
						if (UserInfoDbUtil.isCheckUserInfoExist(mContext, messageDetail.getSendUserId())) {
							de.greenrobot.event.EventBus.getDefault().post(atBean);
						} else {
							MessageHttpHelper.getUserInfosFromServer(mContext, currentUserId, messageDetail.getSendUserId(), new AsyncTaskCallback() {
								@Override
								public void onSuccess(Object object) {
									de.greenrobot.event.EventBus.getDefault().post(atBean);
								}

								@Override
								public void onFailure(Object object) {
								}
							});
						}
					}
				}
			}
		});

		// 展示回复选中的消息
		if (messageDetail.maxLines == 0) {
			// maxLines 0 marks a quote that has not been measured yet. Removing the line cap lets
			// getLineCount in the pre-draw pass return the full count, which is cached on the
			// message, so later binds skip measuring.
			replyquoteTxt.setMaxLines(Integer.MAX_VALUE);
		}
		// Runs once per bind and then removes itself. With the full line count known, it decides
		// between collapsed and expanded. Example: a quote wrapping to 5 lines stores maxLines 5;
		// if isEx is false it clamps to 2 lines and shows "tap to expand". A quote of 1 or 2 lines
		// hides the toggle.
		replyquoteTxt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			boolean isDraw = false;

			@Override
			public boolean onPreDraw() {
				if (!isDraw) {
					isDraw = true;
					replyquoteTxt.getViewTreeObserver().removeOnPreDrawListener(this);
					if (messageDetail.maxLines == 0) {
						messageDetail.maxLines = replyquoteTxt.getLineCount();
					}
					if (messageDetail.maxLines > 2) {
						replyquoteHandleTxt.setVisibility(View.VISIBLE);
						if (!messageDetail.isEx) {
							replyquoteTxt.setMaxLines(2);
							replyquoteHandleTxt.setText(R.string.tap_to_expand);
						} else {
							replyquoteTxt.setMaxLines(messageDetail.maxLines);
							replyquoteHandleTxt.setText(R.string.tap_to_back);
						}
					} else {
						replyquoteHandleTxt.setVisibility(View.GONE);
					}
				}
				// isDraw is already true here, so the frame is always drawn, using the max line
				// count set above.
				return isDraw;
			}
		});
		// The toggle decides its direction from the label it shows. isEx is kept on the message,
		// so a rebind restores the same expanded or collapsed state through the pre-draw pass.
		replyquoteHandleTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String handleText = replyquoteHandleTxt.getText().toString().trim();
				if (handleText.equals(mContext.getResources().getString(R.string.tap_to_back))) {
					messageDetail.isEx = false;
					replyquoteTxt.setMaxLines(2);
					replyquoteHandleTxt.setText(R.string.tap_to_expand);
					qutoeTxtRows = replyquoteTxt.getLineCount();
					WeLog.log_print("tony", "" + "点击收回     qutoeTxtRows =" + qutoeTxtRows);
				} else if (handleText.equals(mContext.getResources().getString(R.string.tap_to_expand))) {
					messageDetail.isEx = true;
					replyquoteTxt.setMaxLines(messageDetail.maxLines);
					replyquoteHandleTxt.setText(R.string.tap_to_back);
				}
			}
		});
	}

	/**
	 * Order matters: setViewStatus hides all optional parts before anything is shown again, and
	 * initMsgStatus unescapes the message text in place before any view displays it. The content
	 * type picks the body: 3001 text, 3002 images, 3003 emoji, 3004 text with images. Any other
	 * type leaves the body hidden.
	 */
	public void setData(final ChannelMessageDetail msgDetail, final List<MedalBean> beans, final GameIdentityBean bean, boolean isSend) {
		this.isSend = isSend;
		messageDetail = msgDetail;
		medalBeans = beans;
		setViewStatus();
		floorNum = msgDetail.getFloorNum();
		initMsgStatus(floorNum);
		// Built for each bind so the admin long-press dialog works on the current message.
		managerTopicView = new ManagerTopicView(replyActivity, messageDetail, "ReplyActivity");
		// 基础设置
		topicTimeTxt.setText(c_helper.c_fun.change_chat_time(messageDetail.getServerTime(), ServerTimeHelper.getInstance(mContext).getServerTimeInMillis()));
		// false: binding shows the praise state without the animation used for taps.
		updatePraiseStatu(messageDetail.getPraiseNums(), messageDetail.isMeHadPraise(), false);
		showUserInfo(messageDetail);
		showReplyQuoteTxt();
		changeReSendRlState(messageDetail.getSendStatus());
		detailWithRewardStatus(messageDetail);
		initListener();
		showMedalInfo(medalBeans);
		switch (messageDetail.getContentType()) {
		case 3001:
			detailTxt();
			break;
		case 3002:
			detailPics();
			break;
		case 3003:
			detailEmoji();
			break;
		case 3004:

			detailTxtPics();
			break;
		default:
			break;
		}

	}

	/**
	 * Resets everything that one message type may show and another may not, including the
	 * container margins that detailPics sets to zero.
	 */
	private void setViewStatus() {
		imgEmojiLin.setVisibility(View.GONE);
		lParams = (LinearLayout.LayoutParams) imgEmojiLin.getLayoutParams();
		lParams.setMargins(imgEmojiMargins[0], imgEmojiMargins[1], imgEmojiMargins[2], imgEmojiMargins[3]);
		imgEmojiLin.setLayoutParams(lParams);
		mShowImgs.setVisibility(View.GONE);
		emojiImg.setVisibility(View.GONE);
		replSendMsgFailedRl.setVisibility(View.GONE);
		replyQuoteLin.setVisibility(View.GONE);
		topicContentTxt.setVisibility(View.GONE);

		gameAreaTxt.setVisibility(View.GONE);
		medalTagsView.setVisibility(View.GONE);
	}

	/**
	 * A null or empty medal list hides the medal view.
	 */
	private void showMedalInfo(List<MedalBean> beans) {
		if (beans != null && beans.size() > 0) {
			medalTagsView.setVisibility(View.VISIBLE);
			medalTagsView.showView(mContext, beans);
		} else {
			medalTagsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the default container margins, unlike detailPics, because text sits above the images.
	 */
	private void detailTxtPics() {
		imgEmojiLin.setVisibility(View.VISIBLE);
		topicContentTxt.setVisibility(View.VISIBLE);
		mShowImgs.setVisibility(View.VISIBLE);
		mShowImgs.showView((Activity) mContext, messageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
		MsgUtils.showEmojiTxt(mContext, topicContentTxt, messageDetail.getMessageText());
	}

	/**
	 * Images-only replies drop the container margins so the grid uses the full width;
	 * setViewStatus restores them on the next bind.
	 */
	private void detailPics() {
		imgEmojiLin.setVisibility(View.VISIBLE);
		mShowImgs.setVisibility(View.VISIBLE);
		lParams = (LinearLayout.LayoutParams) imgEmojiLin.getLayoutParams();
		lParams.setMargins(0, 0, 0, 0);
		imgEmojiLin.setLayoutParams(lParams);
		mShowImgs.showView((Activity) mContext, messageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
	}

	private void detailTxt() {
		topicContentTxt.setVisibility(View.VISIBLE);
		MsgUtils.showEmojiTxt(mContext, topicContentTxt, messageDetail.getMessageText());
	}

	/**
	 * An empty emotion id falls back to 0. A non-numeric id makes Integer.valueOf throw
	 * NumberFormatException. Optional text is shown above the emoji.
	 */
	private void detailEmoji() {
		int emotionId = 0;
		imgEmojiLin.setVisibility(View.VISIBLE);
		emojiImg.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
			topicContentTxt.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(mContext, topicContentTxt, messageDetail.getMessageText());
		}
		if (!TextUtils.isEmpty(messageDetail.getEmotionId())) {
			emotionId = Integer.valueOf(messageDetail.getEmotionId());
		}
		MsgUtils.showEmojiView(mContext, messageDetail.getReplyUuid(), emotionId, emojiImg);
	}

	/**
	 * Status 0 (sent) shows the praise control and the real floor, for example 12 plus the floor
	 * suffix. Sending (1) and failed (-1) show "?" instead of a number, hide praise, and show the
	 * delete icon only when failed.
	 */
	private void initMsgStatus(int floor) {
		if (isSend) {
			floorNumTxt.setVisibility(View.GONE);
		} else {
			floorNumTxt.setVisibility(View.VISIBLE);
		}
		if (messageDetail != null && !TextUtils.isEmpty(messageDetail.getMessageText())) {
			// Unescapes special characters stored in the text. ReSendClickListener escapes them
			// again before saving and resending.
			messageDetail.setMessageText(StringUtil.restoreAllSpecialChar(messageDetail.getMessageText()));
		}
		if (messageDetail.getSendStatus() == 0) {
			praiseLin.setVisibility(View.VISIBLE);
			deleteImg.setVisibility(View.GONE);
			floorNumTxt.setText(floor + mContext.getResources().getString(R.string.floor));
		} else {
			praiseLin.setVisibility(View.GONE);
			if (messageDetail.getSendStatus() == -1) {
				deleteImg.setVisibility(View.VISIBLE);
			} else if (messageDetail.getSendStatus() == 1) {
				deleteImg.setVisibility(View.GONE);
			}
			floorNumTxt.setText("?" + mContext.getResources().getString(R.string.floor));
		}
	}

	/**
	 * Gold of 0 or less hides the reward row; otherwise the plain number is shown.
	 */
	private void detailWithRewardStatus(ChannelMessageDetail messageDetail) {
		if (messageDetail.getGiftGold() > 0) {
			rewardLin.setVisibility(View.VISIBLE);
			rewardTxt.setText(messageDetail.getGiftGold() + "");
		} else {
			rewardLin.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears nickname and avatar first so a reused row never shows the previous author. Lookup
	 * order: the application's in-memory cache, then the local user table, then the server.
	 */
	private void showUserInfo(ChannelMessageDetail messageDetail) {
		nickNameTxt.setText("");
		userHeadImg.setImageResource(R.drawable.default_head);
		sendUserId = messageDetail.getSendUserId();
		if (!TextUtils.isEmpty(sendUserId)) {
			UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(mContext, sendUserId);
			if (WemeApplication.simpleUserInfoCaches.get(sendUserId) != null) {
				setUserInfo(UserInfoBean.changeUserInfo(WemeApplication.simpleUserInfoCaches.get(sendUserId)));
			} else if (userInfo != null) {
				setUserInfo(userInfo);
			} else {
				imageLoader.cancelDisplayTask(userHeadImg);
				// The request id is kept because the row may be rebound before the reply comes
				// back. The result is applied only if sendUserId still matches, so a late answer
				// cannot overwrite another author.
				final String requestUserId = sendUserId;
				MessageHttpHelper.getUserInfoServer(mContext, sendUserId, new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						UserInfoBean userInfo = (UserInfoBean) object;
						if (userInfo != null && requestUserId.equals(sendUserId)) {
							setUserInfo(userInfo);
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
	 * Badge precedence: official first, then channel admin from channelAdminUsers, then the
	 * "great" identity, otherwise no badge.
	 */
	private void setUserInfo(UserInfoBean userInfo) {
		if (userInfo.getUserIdentification().equals(UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL)) {
			adminTex.setVisibility(View.VISIBLE);
			adminTex.setText(R.string.official_str);
			adminTex.setBackgroundResource(R.drawable.user_withheld_red);
		} else if (MsgUtils.isAdmin(channelAdminUsers, messageDetail.getSendUserId())) {
			adminTex.setVisibility(View.VISIBLE);
			adminTex.setText(R.string.withheld_str);
			adminTex.setBackgroundResource(R.drawable.user_official_blue);
		} else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(userInfo.getUserIdentification())) {
			adminTex.setVisibility(View.VISIBLE);
			adminTex.setText(R.string.great_str);
			adminTex.setBackgroundResource(R.drawable.user_great_orange);
		} else {
			adminTex.setVisibility(View.GONE);
		}
		// Cancels any pending avatar load for this view before starting a new one, so a slower
		// earlier load cannot replace the new avatar.
		imageLoader.cancelDisplayTask(userHeadImg);
		userHeadImg.setImageResource(R.drawable.default_head);
		nickNameTxt.setText(userInfo.getNickname());
		String imageUrl = userInfo.getHeadSmallUrl();
		if (!HttpUtil.isHttpLink(imageUrl)) {
			imageLoader.displayImage("file:///" + imageUrl, userHeadImg, imageOptionsHead);
		} else {
			// Known default-avatar URLs map to a bundled drawable. getdefaultResId returning -1
			// means no match, so the image is loaded from the network.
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
		}
	}

	/**
	 * The send-status bar shows text and icon for the state: 0 shows success only for the user's
	 * own just-sent row, 1 shows sending, -1 shows failed with the delete icon. Any other value
	 * changes nothing here.
	 */
	private void changeReSendRlState(int msgStatus) {

		switch (msgStatus) {
		case 0:
			if (isSend) {
				replyItemRl.setBackgroundDrawable(CommHelper.getDrawable(mContext, R.drawable.msg_reply_send_item_bg_selector));
				replSendMsgFailedRl.setVisibility(View.VISIBLE);
				deleteImg.setVisibility(View.GONE);
				replySendStatusTex.setText("发送成功");
				replySendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_send_suc_icon), null, null, null);
			} else {
				replyItemRl.setBackgroundDrawable(CommHelper.getDrawable(mContext, R.drawable.msg_reply_item_bg_selector));
				replSendMsgFailedRl.setVisibility(View.GONE);
			}
			break;
		case 1:
			replyItemRl.setBackgroundDrawable(CommHelper.getDrawable(mContext, R.drawable.msg_reply_send_item_bg_selector));
			replSendMsgFailedRl.setVisibility(View.VISIBLE);
			deleteImg.setVisibility(View.GONE);
			replySendStatusTex.setText("发送中...");
			replySendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_sending_icon), null, null, null);
			break;
		case -1:
			replyItemRl.setBackgroundDrawable(CommHelper.getDrawable(mContext, R.drawable.msg_reply_send_item_bg_selector));
			replSendMsgFailedRl.setVisibility(View.VISIBLE);
			deleteImg.setVisibility(View.VISIBLE);
			replySendStatusTex.setText("发送失败，点击重发");
			replySendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_send_fail_icon), null, null, null);
			break;
		}
	}

	/**
	 * setCompoundDrawables draws a drawable using its own bounds, so bounds are set here to its
	 * minimum size; without them the icon would not show.
	 */
	private Drawable getLeftDrawable(int resId) {
		Drawable drawable = CommHelper.getDrawable(mContext, resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * A quote is shown only when the quoted uuid, floor and user id are all non-empty. It is read
	 * from the local store. If it is not stored, or reading returns null, the "content deleted"
	 * line is shown.
	 */
	private void showReplyQuoteTxt() {// 展示频道消息引用
		if (messageDetail == null || TextUtils.isEmpty(messageDetail.getAtMsgUuId()) || TextUtils.isEmpty(messageDetail.getAtMsgFloorNum())
				|| TextUtils.isEmpty(messageDetail.getAtUserId())) {
			replyQuoteLin.setVisibility(View.GONE);
		} else {
			if (dbHelper.checkMessageExit(mContext, messageDetail.getAtMsgUuId())) {
				quoteMessageInfo = dbHelper.getChannelMessage(mContext, messageDetail.getAtMsgUuId(), MsgConstants.MSG_NOT_OVERDUE);
				if (quoteMessageInfo != null) {
					quoteMessageDetail = MessageHelper.convertChannelInfoToChannelDetail(mContext, quoteMessageInfo);
					quoteMessageDetail.setMessageText(StringUtil.restoreAllSpecialChar(quoteMessageDetail.getMessageText()));
					showQuoteMsgInfo();
				} else {
					showQuoteMsgDelete();
				}
			} else {
				showQuoteMsgDelete();
			}
		}

	}

	/**
	 * Quoted author's nickname comes from the user table, else from the in-memory cache. If
	 * neither has it, nothing is shown and the quote block stays hidden from setViewStatus.
	 */
	private void showQuoteMsgInfo() {
		if (UserInfoDbUtil.isCheckUserInfoExist(mContext, messageDetail.getAtUserId())) {
			showQuoteMsgNormal();
			detailQuoteMsg(UserInfoDbUtil.getUserInfo(mContext, messageDetail.getAtUserId()).getNickname());
		} else if (WemeApplication.simpleUserInfoCaches.get(messageDetail.getAtUserId()) != null) {
			showQuoteMsgNormal();
			detailQuoteMsg(WemeApplication.simpleUserInfoCaches.get(messageDetail.getAtUserId()).getNickName());
		}
	}

	/** 3001 文字 3002 图片 3003 表情 3004 图文 **/
	private void detailQuoteMsg(String nickName) {
		// The prefix length is strAt plus nickname plus the space-padded colon. Example: with a
		// 1-char @, nickname "Ann" and a 1-char colon, the length is 1 + 3 + 3 = 7, so characters
		// 0–6 are coloured.
		SpannableString spannableStrQuote;
		String quoteStr = "";
		String sendUserStr = strAt + nickName + strColon;
		int sendUserLen = sendUserStr.length();
		switch (quoteMessageDetail.getContentType()) {
		case 3001:
			replyuQuotePicTxt.setVisibility(View.GONE);
			quoteStr = sendUserStr + quoteMessageDetail.getMessageText();
			spannableStrQuote = getSpannableStr(sendUserLen, quoteStr);
			replyquoteTxt.setText(spannableStrQuote);
			break;
		// Text with images: the text goes in the main line, and the side label, made visible by
		// showQuoteMsgNormal, shows the "sent pictures" string.
		case 3004:
			replyquoteTxt.setText(getSpannableStr(sendUserLen, sendUserStr + quoteMessageDetail.getMessageText()));
			replyuQuotePicTxt.setText(strPic);
			break;
		case 3003:
			replyquoteTxt.setVisibility(View.VISIBLE);
			replyuQuotePicTxt.setVisibility(View.GONE);
			String emojiStr;
			if (!TextUtils.isEmpty(quoteMessageDetail.getMessageText())) {
				emojiStr = sendUserStr + quoteMessageDetail.getMessageText() + strEmoji;
				spannableStrQuote = getSpannableStr(sendUserLen, emojiStr);
				replyquoteTxt.setText(spannableStrQuote);
			} else {
				replyquoteTxt.setText(getSpannableStr(sendUserLen, sendUserStr + strEmoji));
			}
			break;
		// Images only: the main line is hidden and cleared, and the coloured prefix plus the "sent
		// pictures" string goes in the side label.
		case 3002:
			replyquoteTxt.setVisibility(View.GONE);
			replyquoteTxt.setText("");
			replyuQuotePicTxt.setText(getSpannableStr(sendUserLen, sendUserStr + strPic));
			break;
		}

	}

	/**
	 * Fetches the quoted message from the server, saves it under QADetailActivity's current page
	 * number, unescapes it and shows it. A failure shows the deleted line; a null result shows
	 * nothing.
	 */
	private void getQuoteMsgFromServer() {
		MessageHttpHelper.getSingleChannelMsg(mContext, currentUserId, messageDetail.getAtMsgUuId(), messageDetail.getServerHostId(), "2",
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							quoteMessageDetail = MessageHelper.convertChannelInfoToChannelDetail(mContext, (ChannelMessageInfo) object);
							dbHelper.saveChannelMsg(mContext, (ChannelMessageInfo) object, QADetailActivity.getCurrentPageNum());
							quoteMessageDetail.setMessageText(StringUtil.restoreAllSpecialChar(quoteMessageDetail.getMessageText()));
							showQuoteMsgInfo();
						}
					}

					@Override
					public void onFailure(Object object) {
						showQuoteMsgDelete();
					}
				});
	}

	/**
	 * Deleted style: 12dp grey text, a failure icon and default line spacing. Because rows are
	 * reused, this method and showQuoteMsgNormal each set every one of these properties.
	 */
	private void showQuoteMsgDelete() {
		replyQuoteLin.setVisibility(View.VISIBLE);
		replyquoteTxt.setVisibility(View.VISIBLE);
		replyuQuotePicTxt.setVisibility(View.GONE);

		replyquoteTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		replyquoteTxt.setCompoundDrawables(getLeftDrawable(R.drawable.message_send_fail_icon), null, null, null);
		replyquoteTxt.setTextColor(mContext.getResources().getColor(R.color.color_a8a8a8));
		replyquoteTxt.setText(quoteMsgDeleteStr);
		replyquoteTxt.setLineSpacing(0, 1);
	}

	/**
	 * Normal style: 14dp text, no icon, 4dp extra line spacing, with both the main line and the
	 * side label visible.
	 */
	private void showQuoteMsgNormal() {
		replyQuoteLin.setVisibility(View.VISIBLE);
		replyquoteTxt.setVisibility(View.VISIBLE);
		replyuQuotePicTxt.setVisibility(View.VISIBLE);
		replyquoteTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		replyquoteTxt.setCompoundDrawables(null, null, null, null);
		replyquoteTxt.setTextColor(mContext.getResources().getColor(R.color.color_ababab));
		replyquoteTxt.setLineSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.dp_4), 1);
	}

	/**
	 * Converts emoji codes to image spans first, then colours characters 0 to end, the author
	 * prefix.
	 */
	private SpannableString getSpannableStr(int end, String strContent) {
		SpannableString span = EmojiUtils.getEmojiSpannableString(mContext, strContent);
		span.setSpan(sColorSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	private void updatePraiseData(boolean isPraise) {
		updatePraiseData(messageDetail, isSend, isPraise);
	}

	/**
	 * Flips the praised flag and adjusts the count by one. The row is redrawn only if it still
	 * shows this message, since it may have been rebound while the request ran. The activity is
	 * always told, using the isSend value captured when the tap happened.
	 */
	private void updatePraiseData(ChannelMessageDetail detail, boolean detailIsSend, boolean isPraise) {
		detail.setMeHadPraise(isPraise);
		if (isPraise) {
			detail.setPraiseNums(detail.getPraiseNums() + 1);
		} else {
			detail.setPraiseNums(detail.getPraiseNums() - 1);
		}
		if (detail == messageDetail)
			updatePraiseStatu(detail.getPraiseNums(), detail.isMeHadPraise(), true);
		replyActivity.updateSingleReplyMsg(detail, detailIsSend);
	}

	/**
	 * Optimistic praise: the UI updates at once. The message and isSend are captured so callbacks
	 * change the message that was tapped. On success the message is saved. A non-empty JSON reply
	 * also updates task data and shows the progress dialog.
	 */
	private void dealWithAddPraise() {
		updatePraiseData(true);
		final ChannelMessageDetail praiseDetail = messageDetail;
		final boolean praiseIsSend = isSend;
		MessageHttpHelper.commitUserClickReplyPraise(mContext, currentUserId, messageDetail.getChannelId(), messageDetail.getServerHostId(), messageDetail.getReplyUuid(),
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, praiseDetail, false), ReplyActivity.getCurrentPageNum());
						isOperatePraise = false;
						if (object == null || TextUtils.isEmpty((String) object))
							return;
						try {
							JSONObject json = new JSONObject((String) object);
							MessageHelper.updateTaskData(mContext, object);
							WemeDialogs.showUpdateProDialog(mContext, "exp_action_id_reply_praise", json, null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object object) {
						isOperatePraise = false;
						if (object == null) {
							updatePraiseData(praiseDetail, praiseIsSend, false);
							return;
						}
						RelationHttpHelper.RelationHttpError getHttpErrorData = (RelationHttpHelper.RelationHttpError) object;
						// Error code -1 lowers the count but leaves the praised flag set, then
						// shows the server text. Other codes undo the praise fully. Codes 5 and 6
						// go to the activity; the rest show the server's description.
						if (getHttpErrorData.code == -1.0) {
							praiseDetail.setPraiseNums(praiseDetail.getPraiseNums() - 1);
							if (praiseDetail == messageDetail)
								updatePraiseStatu(praiseDetail.getPraiseNums(), praiseDetail.isMeHadPraise(), true);
							WemeDialogs.showToast(mContext, 0, 6, getHttpErrorData.desc);
						} else {
							updatePraiseData(praiseDetail, praiseIsSend, false);
							if (getHttpErrorData.code == 5.0 || getHttpErrorData.code == 6.0) {
								replyActivity.dealWithLoadingSingleFailed(getHttpErrorData.code + "");
							} else {
								WemeDialogs.showToast(mContext, 0, 6, getHttpErrorData.desc);
							}
						}
					}
				});
	}

	/**
	 * Optimistic unpraise: any failure adds the praise back, including a null error, which only
	 * returns after that undo.
	 */
	private void dealWithCancelPraise() {
		updatePraiseData(false);
		final ChannelMessageDetail praiseDetail = messageDetail;
		final boolean praiseIsSend = isSend;
		MessageHttpHelper.commitUserCancelReplyPraise(mContext, currentUserId, messageDetail.getChannelId(), messageDetail.getServerHostId(), messageDetail.getReplyUuid(),
				new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, praiseDetail, false), ReplyActivity.getCurrentPageNum());
						isOperatePraise = false;
					}

					@Override
					public void onFailure(Object object) {
						isOperatePraise = false;
						updatePraiseData(praiseDetail, praiseIsSend, true);
						if (object == null) {
							return;
						}
						RelationHttpHelper.RelationHttpError getHttpErrorData = (RelationHttpHelper.RelationHttpError) object;
						if (getHttpErrorData.code == 5.0 || getHttpErrorData.code == 6.0) {
							replyActivity.dealWithLoadingSingleFailed(getHttpErrorData.code + "");
						} else {
							WemeDialogs.showToast(mContext, 0, 6, getHttpErrorData.desc);
						}
					}
				});
	}

	/**
	 * Counts below 0 are clamped to 0. Zero hides the number, 1–999 show as digits, and anything
	 * above shows the capped string, so 1000 displays praise_num_cap. The animation plays only for
	 * taps.
	 */
	private void updatePraiseStatu(int praiseNums, boolean isPraise, boolean isStartAnim) {
		String praiseStr = "";
		if (praiseNums < 0)
			praiseNums = 0;
		if (isPraise) {
			praiseTxt.setTextColor(mContext.getResources().getColor(R.color.color_2dbe60));
			praiseImg.setImageResource(R.drawable.msg_praise_focused);
		} else {
			praiseTxt.setTextColor(mContext.getResources().getColor(R.color.color_555555));
			praiseImg.setImageResource(R.drawable.msg_praise_normal);
		}
		if (praiseNums >= 0 && praiseNums <= 999) {
			praiseStr = praiseNums + "";
		} else {
			praiseStr = mContext.getResources().getString(R.string.praise_num_cap);
		}
		if (praiseNums == 0) {
			praiseTxt.setVisibility(View.GONE);
			praiseTxt.setText("");
		} else {
			praiseTxt.setVisibility(View.VISIBLE);
			praiseTxt.setText(praiseStr);
		}
		praiseTxt.setText(praiseStr);
		if (isStartAnim) {
			Animation anim = AnimationUtils.loadAnimation(replyActivity, R.anim.praise_anim);
			praiseImg.startAnimation(anim);
		}
	}

	/**
	 * Unlike praise, favourite changes always act on the currently bound messageDetail, with no
	 * captured copy.
	 */
	private void updateLoveData(boolean isLove) {
		messageDetail.setMeHadLove(isLove);
		if (isLove) {
			messageDetail.setLoveNums(messageDetail.getLoveNums() + 1);
		} else {
			messageDetail.setLoveNums(messageDetail.getLoveNums() - 1);
		}
		replyActivity.updateSingleReplyMsg(messageDetail, isSend);
	}

	/**
	 * Set by the menu before a favourite request and cleared by its callbacks, so a second request
	 * cannot start while one runs.
	 */
	private boolean isOperateLove = false;

	/**
	 * Optimistic favourite. Success saves the message, shows a toast and reads
	 * content.base_info.task_info; a value other than empty or "0" shows the coin award toast.
	 * Failure undoes the favourite. No branch for a non-null error code shows a message; only a
	 * null error shows the failure toast.
	 */
	private void dealWithAddLove() {
		updateLoveData(true);
		MessageHttpHelper.commitUserClickReplyLove(replyActivity, messageDetail.getChannelId(), messageDetail.getServerHostId(), messageDetail.getReplyUuid(),
				new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), ReplyActivity.getCurrentPageNum());
						isOperateLove = false;
						WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.collect_strategy_success));
						try {
							JSONObject json = new JSONObject(object.toString());
							JSONObject info = json.getJSONObject("content").getJSONObject("base_info");
							String awardStr = info.optString("task_info");
							if (!TextUtils.isEmpty(awardStr) && !awardStr.equals("0")) {
								WemeDialogs.showAwardToast(mContext.getApplicationContext(), R.drawable.coin_icon_big, awardStr, mContext.getApplicationContext().getResources()
										.getString(R.string.store_topic_success), MsgConstants.AWARD_TOAST_SHOW_TIME);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object object) {
						isOperateLove = false;
						updateLoveData(false);
						if (object != null) {
							String code = (String) object;
							if (code.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1)) {// 用户未登录

							} else if (code.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {// 频道已被删除

							} else if (code.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {// 主贴帖子已删除

							} else if (!code.equals(AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8)) {

							}
						} else {
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.collect_strategy_fail));
						}
					}
				});
	}

	/**
	 * Optimistic unfavourite. Success saves the message and shows a toast; failure sets the
	 * favourite back without any message.
	 */
	private void dealWithCancelLove() {
		updateLoveData(false);
		MessageHttpHelper.commitUserCancelReplyLove(replyActivity, messageDetail.getChannelId(), messageDetail.getServerHostId(), messageDetail.getReplyUuid(),
				new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.cancel_collect_strategy_success));
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), ReplyActivity.getCurrentPageNum());
						isOperateLove = false;
					}

					@Override
					public void onFailure(Object object) {
						isOperateLove = false;
						updateLoveData(true);
						if (object != null) {
							String code = (String) object;
							if (code.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1)) {// 用户未登录

							} else if (code.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {// 频道已被删除

							} else if (code.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {// 主贴帖子已删除

							} else if (!code.equals(AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8)) {

							}
						}
					}
				});
	}

	private void updateReportData(boolean isReport) {
		if (isReport) {
			messageDetail.setMeReportMessage(isReport);
		} else {
			messageDetail.setMeReportMessage(isReport);
		}
		replyActivity.updateSingleReplyMsg(messageDetail, isSend);
	}

	/**
	 * Set before the report dialog opens and cleared on success, failure, dialog cancel and the
	 * no-network callback.
	 */
	private boolean isOperateReport = false;

	/**
	 * The helper is made once and reused. On success the message is marked reported and saved,
	 * which turns the menu entry into "reported". Failure clears the flag and shows a toast except
	 * for codes 5 and 6.
	 */
	private void showReportReason(String type) {
		if (null == replyActivity) {
			return;
		}
		if (showTipOffHelper == null) {
			showTipOffHelper = new ShowTipOffHelper();
		}
		showTipOffHelper.showTipcOffReson(replyActivity, messageDetail.getSendUserId(), messageDetail.getChannelId(), messageDetail.getMainUuid(), messageDetail.getReplyUuid(),
				type, new AsyncTaskCallback() {
					@Override
					public void onSuccess(Object object) {
						isOperateReport = false;
						updateReportData(true);
						dbHelper.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, messageDetail, false), ReplyActivity.getCurrentPageNum());
						WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.tip_off_success));
					}

					@Override
					public void onFailure(Object object) {
						isOperateReport = false;
						updateReportData(false);
						if (object == null) {
							WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.tip_off_failed));
						} else {
							String code = (String) object;
							if (code.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {// 频道已被删除

							} else if (code.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {// 主贴帖子已删除

							} else {
								WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.tip_off_failed));
							}
						}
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

	private boolean isOperateDelete = false;

	/**
	 * Needs login and network. isOperateDelete blocks a second confirm dialog and is cleared on
	 * success, failure, cancel and a dismiss without OK.
	 */
	private void deleteMessage() {
		if (!MsgUtils.checkLoginStatus(replyActivity, 1001) || !HttpUtil.checkNetWorkStatus(mContext)) {
			return;
		}
		if (isOperateDelete) {
			return;
		}
		isOperateDelete = true;
		// An array, because the anonymous listeners can only capture effectively final locals. It
		// lets the dismiss listener tell a dismiss after OK, with the request running, from a
		// plain close.
		final boolean[] isRequesting = { false };
		WemeTipsDialog deleteDialog = new WemeTipsDialog(replyActivity, mContext.getResources().getString(R.string.delete_msg_sure_text), 0, new WemeAlertDialog.AlertDialogListener() {
			@Override
			public void onOK() {
				isRequesting[0] = true;
				isOperateDelete = true;
				MessageHttpHelper.delelteMessageTopic(replyActivity, messageDetail.getReplyUuid(), messageDetail.getMessageType(), messageDetail.getServerHostId(),
						new AsyncTaskCallback() {
							@Override
							public void onSuccess(Object object) {
								// After the server confirms, the reply is removed from the local
								// store and an event carrying the message tells listeners it was
								// deleted.
								WemeDialogs.showSendOkDialog(mContext, 0, mContext.getResources().getString(R.string.reply_msg_has_del), 500);
								isOperateDelete = false;
								dbHelper.deleteChannelMessage(mContext, messageDetail.getReplyUuid());
								de.greenrobot.event.EventBus.getDefault().post(
										new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_REPLY_MSG_DELETED_108, new ReplyItemBean(0, messageDetail)));
							}

							@Override
							public void onFailure(Object object) {
								isOperateDelete = false;
								if (object == null) {
									WemeDialogs.showToast(mContext, 0, 5,
											mContext.getResources().getString(R.string.delete_message_topic_fail));
									return;
								}
								String code = (String) object;
								if (code.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {// 频道已被删除

								} else if (code.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {// 主贴帖子已删除

								} else {
									WemeDialogs.showToast(mContext, 0, 5,
											mContext.getResources().getString(R.string.delete_message_topic_fail));
								}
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
	 * Order: favourite or unfavourite; report or reported, only for other users' messages; copy.
	 * For the user's own message, delete is put at index 1. Example: own message gives [favourite,
	 * delete, copy]; another user's gives [favourite, report, copy].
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
		if (UserInfoBean.getUserId(mContext).equals(messageDetail.getSendUserId())) {
			operateStringList.add(1, mContext.getResources().getString(R.string.delete_chat_message));
		}
	}

	/**
	 * Used by the delete icon on failed messages. It removes the message from the local store and
	 * posts an event, with no server request, since the message never reached the server.
	 */
	private void showDeleteDialog() {
		WemeTipsDialog deleteDialog = new WemeTipsDialog(replyActivity, mContext.getResources().getString(R.string.delete_msg_sure_text), 0, new WemeAlertDialog.AlertDialogListener() {
			@Override
			public void onOK() {
				dbHelper.deleteChannelMessage(mContext, messageDetail.getReplyUuid());
				de.greenrobot.event.EventBus.getDefault().post(
						new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_DELETE_REPLY_MSG_UUID_103, new ReplyItemBean(0, messageDetail)));
			}

			@Override
			public void onCancel() {
			}
		});
		deleteDialog.setOkString(mContext.getResources().getString(R.string.delete_str));
		deleteDialog.setCancelString(mContext.getResources().getString(R.string.set_btn_cancelbtn_text));
		deleteDialog.show();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * The statistics event is logged before the network, login and in-flight checks, so blocked
	 * taps are counted too.
	 */
	private class PariseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_REPLY_MSG_ZAN_ACTION_1839, AppDefine.NA, AppDefine.NA, channelId,
					AppDefine.NA);
			if (!HttpUtil.checkNetWorkStatus(replyActivity) || !MsgUtils.checkLoginStatus(replyActivity, 1001)) {
				return;
			}
			// Blocks a second tap while a praise or unpraise request runs; both callbacks clear
			// the flag.
			if (isOperatePraise)
				return;
			if (messageDetail.isMeHadPraise()) {// 已赞过
				isOperatePraise = true;
				dealWithCancelPraise();
			} else {// 未赞过
				isOperatePraise = true;
				dealWithAddPraise();
			}
		}
	}

	private boolean isOperatePraise = false;

	/**
	 * Channel admins always get the manager dialog. Other users get the menu only for sent
	 * messages (status 0), after a short vibration. Returning true consumes the long press so the
	 * row's click does not also run.
	 */
	private class ShowMenuListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			if (MsgUtils.isAdmin(channelAdminUsers, UserInfoBean.getUserId(mContext))) {
				managerTopicView.showManagerReplyDialog();
				return true;
			} else {
				if (messageDetail.getSendStatus() == 0) {
					c_helper.c_fun.start_shaking(mContext, 100, 200);
					if (!isSend) {
						replyItemRl.setBackgroundDrawable(CommHelper.getDrawable(mContext, R.drawable.msg_reply_item_bg_selector));
					}
					if (messageDetail.getSendStatus() == 1 || messageDetail.getSendStatus() == -1) {
						return false;
					} else {
						operateStringList = new ArrayList<String>();
						genarateOperateStringList();
						dialogs.showMenuListDialog(replyActivity, mContext.getResources().getString(R.string.topic_reply_str), operateStringList, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialogs.dismiss();
								String operateString = operateStringList.get(position);
								if (mContext.getResources().getString(R.string.report).equals(operateString)) {
									if (MsgUtils.checkLoginStatus(replyActivity, 1001)) {
										if (isOperateReport)
											return;
										isOperateReport = true;
										showReportReason("2");
									}
								} else if (mContext.getResources().getString(R.string.has_reported).equals(operateString)) {
									WemeDialogs.showToast(mContext, 0, 5, mContext.getResources().getString(R.string.already_tip_off_success));
								} else if (mContext.getResources().getString(R.string.copy_str).equals(operateString)) {
									// Image-only, emoji-only and 3006 messages show a "cannot
									// copy" toast; other types copy non-empty text.
									if (messageDetail.getContentType() == 3003 || messageDetail.getContentType() == 3002
											|| messageDetail.getContentType() == 3006) {
										WemeDialogs.showToast(mContext, 0, 12, mContext.getResources().getString(R.string.copy_content_show));
									} else {
										if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
											MessageHelper.copyContent(mContext, messageDetail.getMessageText());
										}
									}
								} else if (mContext.getResources().getString(R.string.collect_dialog_delete).equals(operateString)) {
									if (MsgUtils.checkLoginStatus(replyActivity, 1001) && HttpUtil.checkNetWorkStatus(mContext)) {
										if (isOperateLove)
											return;
										isOperateLove = true;
										dealWithCancelLove();
									}
								} else if (mContext.getResources().getString(R.string.more_collect_tx).equals(operateString)) {
									if (MsgUtils.checkLoginStatus(replyActivity, 1001) && HttpUtil.checkNetWorkStatus(mContext)) {
										if (isOperateLove)
											return;
										isOperateLove = true;
										dealWithAddLove();
									}
								} else if (mContext.getResources().getString(R.string.delete_chat_message).equals(operateString)) {
									deleteMessage();
								}
							}
						}, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {

							}
						});
						return true;
					}
				}
			}
			// Not consumed, so the system handles the gesture as usual.
			return false;
		}
	}

	/**
	 * A logged-out user is sent to login with request code 1001 and a slide-in transition;
	 * otherwise it opens chat with the sender.
	 */
	private class GoToTalkListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!LoginActivity.getLoginState(mContext)) {
				LoginActivity.enterLoginActivity((Activity) mContext, 1001);
				((Activity) mContext).overridePendingTransition(R.anim.login_enter, R.anim.activity_keep);
			} else {
				ChatEnterActivity.enterChatListActivity((Activity) mContext, messageDetail.getSendUserId(), false, "reply_activity");
			}
		}
	}

	// 重新发送消息
	private class ReSendClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 如果当前账号已禁言
			if ("1".equals(c_preference.get(mContext, "user_prohibit_status"))) {
				WemeDialogs.showToast(mContext, 0, 30, mContext.getResources().getString(R.string.shut_up_str));
				return;
			}
			// 频道禁言
			if (MsgUtils.isBanned(mContext, channelId)) {
				WemeDialogs.showToast(mContext, 0, 30, mContext.getResources().getString(R.string.banned_tips_text));
				return;
			}
			if (!HttpUtil.checkNetWorkStatus(mContext)) {
				return;
			}
			// Resend takes a new server timestamp, escapes special characters back to stored form,
			// and writes status 1 (sending) with that time to the local store. It then posts the
			// resend event and asks for the send by broadcast, in that order, so the stored row is
			// updated before sending starts.
			long serverTimeLong = ServerTimeHelper.getInstance(mContext).getServerTimeInMillis();
			messageDetail.setServerTime(serverTimeLong);
			if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
				messageDetail.setMessageText(StringUtil.replaceAllSpecialChar(messageDetail.getMessageText()));
			}
			dbHelper.updateChannelMessageStatusAndServertime(mContext, messageDetail.getReplyUuid(), ChannelMessageDetail.toJsonString(messageDetail, false), serverTimeLong,
					1);
			de.greenrobot.event.EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_RESEND_REPLY_MSG_114, messageDetail));
			// A missing quoted user id is sent as an empty string rather than null.
			SendMsgBroadcastHelper.resendMsgToSvrBroadcast(mContext, messageDetail.getReplyUuid(), TextUtils.isEmpty(messageDetail.getAtUserId()) ? "" : messageDetail.getAtUserId(),
					messageDetail.getMessageType());
		}
	}

	private class DeleteMsgListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showDeleteDialog();
		}
	}

	/**
	 * Logs the statistics event and opens the sender's space; no login check is made.
	 */
	private class UserHeadClickListen implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, StatisticsConstant.REPLY_P_CLICK_REPLY_MSG_HEAD_ACTION_1837, AppDefine.NA, AppDefine.NA, channelId,
					AppDefine.NA);
			SettingsEnterActivity.enterMySpaceActivity((Activity) mContext, messageDetail.getSendUserId(), false);
		}
	}
}
