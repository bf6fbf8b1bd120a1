/*
 * Binds one reply row of a floating topic reply list to its views: section title, divider, sender
 * name and head image, time, floor, reward, content text with images or an emoji, a quoted
 * message, and a praise button. refreshData is the entry point; it stores the reply in mReply, and
 * async callbacks compare a captured reply against it to learn whether the row still shows that
 * reply. A praise tap updates the count and icon at once, sends the request, then saves the reply
 * to the local message database on success or rolls the change back on failure. The Context is
 * cast to Activity in several places, so it must be an Activity.
 */
package com.oblalio.floatwindow.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.aini.LoginActivity;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.BaseFloatActivity;
import com.oblalio.floatwindow.topic.bean.FloatReplyBean;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.view.ShowImageViewSudoku;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.view.WemeDialogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is reused for many replies, so each bind must reset every view it may have changed
 * on a previous bind.
 */
public class FloatReplyViewHolder {

	private Context mContext;

	private View mView;

	// 楼主回复标题
	private View titleLayout;
	private TextView titleTex;

	private View line;

	// 楼层
	private TextView floorTex;
	// 打赏
	private View rewardLayout;
	private TextView rewardTex;
	// 头像
	private ImageView headImg;
	// 昵称
	private TextView nameTex;
	// 发送时间
	private TextView timeTex;
	// 赞
	private View praiseLayout;
	private TextView praiseTex;
	private ImageView praiseImg;

	// 内容
	private TextView contentTex;
	// 内容：图片或这表情
	private View contentPicEmotionLayout;
	private ImageView emotionImg;
	private ShowImageViewSudoku picView;

	// 引用信息
	private View quoteLayout;
	private TextView quoteTex;
	private TextView quotePicEmotionTex;
	private TextView quoteHanlderView;

	private String mUserId;

	/**
	 * Reply currently bound, set by refreshData. Callbacks started for an earlier reply compare
	 * their captured copy with this before touching views.
	 */
	private FloatReplyBean mReply;

	/**
	 * Shows default_head while loading, for an empty URI and on failure, rounds corners with
	 * radius 100 and caches in memory and on disk.
	 */
	private DisplayImageOptions imageOptionsHead;

	/**
	 * True from sending a praise request until its callback runs; PariseListener ignores taps
	 * while it is set, so only one praise request is in flight per holder.
	 */
	private boolean isOperatePraise;
	// @前加颜色改变
	ForegroundColorSpan sColorSpan;

	/**
	 * Builds the image options and quote colour span once, then looks up views. refreshData must
	 * run before the praise button is tapped, because the click handler reads mReply.
	 */
	public FloatReplyViewHolder(Context context, View mView) {
		this.mView = mView;
		mContext = context;
		// Read at construction and again on each praise tap; praise requests use this id.
		mUserId = UserInfoBean.getUserId(mContext);
		imageOptionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		// This one span object is applied to the prefix of every quote string built by
		// getSpannableStr.
		sColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.color_555555));
		initView();
	}

	/**
	 * Each child view is looked up once here. The ids, including the parise_ ones, must exist in
	 * the layout passed to the constructor.
	 */
	private void initView() {
		// 楼主回复标题
		titleLayout = mView.findViewById(R.id.title_layout);
		titleTex = (TextView) mView.findViewById(R.id.title_tex);
		headImg = (ImageView) mView.findViewById(R.id.head_img);
		// 昵称
		nameTex = (TextView) mView.findViewById(R.id.name_tex);
		// 楼层
		floorTex = (TextView) mView.findViewById(R.id.floor_tex);
		// 发送时间
		timeTex = (TextView) mView.findViewById(R.id.time_tex);
		// 赞
		praiseLayout = mView.findViewById(R.id.parise_layout);
		praiseTex = (TextView) mView.findViewById(R.id.parise_tex);
		praiseImg = (ImageView) mView.findViewById(R.id.parise_img);
		// 内容
		contentTex = (TextView) mView.findViewById(R.id.content_tex);
		// 内容：图片或这表情
		contentPicEmotionLayout = mView
				.findViewById(R.id.content_pic_emotion_layout);
		// 显示表情
		emotionImg = (ImageView) mView.findViewById(R.id.content_emotion_img);
		// 显示图片
		picView = (ShowImageViewSudoku) mView.findViewById(R.id.content_pic);
		// 引用信息
		quoteLayout = mView.findViewById(R.id.reply_quote_layout);
		quoteTex = (TextView) mView.findViewById(R.id.quote_txt);
		quotePicEmotionTex = (TextView) mView
				.findViewById(R.id.reply_quote_pic_emoji_tex);
		quoteHanlderView = (TextView) mView
				.findViewById(R.id.reply_quote_handle_tex);
		line = mView.findViewById(R.id.line);
		// 打赏
		rewardLayout = mView.findViewById(R.id.reward_layout);
		rewardTex = (TextView) mView.findViewById(R.id.reward_txt);
		// The listener is attached once and reads mReply when tapped, so it always acts on
		// whichever reply was bound last.
		praiseLayout.setOnClickListener(new PariseListener());
	}

	/**
	 * A null reply returns early, leaving the previous reply's content on screen. isTypeFastItem
	 * shows the section title, wonderful_reply for type 1 and all_reply otherwise; isTypeLastItem
	 * hides the divider.
	 */
	public void refreshData(FloatReplyBean reply, boolean isTypeLastItem,
			boolean isTypeFastItem) {
		if (reply == null)
			return;
		this.mReply = reply;
		if (isTypeFastItem) {
			titleLayout.setVisibility(View.VISIBLE);
			titleTex.setText(mReply.getType() == 1 ? R.string.wonderful_reply
					: R.string.all_reply);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		// Both branches set leftMargin, so a reused row does not keep the other case's margin;
		// height is set only when the divider is visible.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
		if (isTypeLastItem) {
			line.setVisibility(View.GONE);
			params.leftMargin = 0;
		} else {
			line.setVisibility(View.VISIBLE);
			params.leftMargin = mContext.getResources().getDimensionPixelSize(
					R.dimen.dp_60);
			params.height = mContext.getResources().getDimensionPixelSize(
					R.dimen.dp_03);
			line.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_c9c9c9));
		}

		// User info lookup order is memory cache, then local database, then server. The server
		// callback fills the header only if the holder still shows the same reply, and onFailure
		// leaves it untouched.
		SimpleUserInfoBean user = WemeApplication.simpleUserInfoCaches
				.get(mReply.getDetail().getSendUserId());
		if (user != null) {
			refreshUserInfo(user);
		} else {
			UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(mContext,
					mReply.getDetail().getSendUserId());
			if (userInfo != null) {
				refreshUserInfo(new SimpleUserInfoBean(userInfo));
			} else {
				// Captured so the server callback can tell whether this holder has since been
				// bound to another reply.
				final FloatReplyBean boundReply = mReply;
				// Clears the previous sender from a reused row: cancelling the pending load stops
				// an old head image from replacing the default, and nulling the tag makes
				// refreshUserInfo load the fetched URL.
				nameTex.setText("");
				ImageLoader.getInstance().cancelDisplayTask(headImg);
				headImg.setImageResource(R.drawable.default_head);
				headImg.setTag(null);
				MessageHttpHelper.getUserInfoServer(mContext, mReply
						.getDetail().getSendUserId(), new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						if (boundReply == mReply && object != null
								&& object instanceof UserInfoBean) {
							UserInfoBean userInfo = (UserInfoBean) object;
							refreshUserInfo(new SimpleUserInfoBean(userInfo));
						}
					}

					@Override
					public void onFailure(Object object) {

					}
				});
			}
		}

		// Relative time is computed against the server clock from ServerTimeHelper, not the device
		// clock.
		timeTex.setText(c_helper.c_fun.change_chat_time(mReply.getDetail()
				.getServerTime(), ServerTimeHelper.getInstance(mContext)
				.getServerTimeInMillis()));
		// No animation on bind; animation is only used when the user taps.
		updatePraiseStatu(mReply.getDetail().getPraiseNums(), mReply
				.getDetail().isMeHadPraise(), false);
		// Floor number followed by the localised floor suffix, for example 12 plus that string.
		floorTex.setText(mReply.getDetail().getFloorNum()
				+ mContext.getResources().getString(R.string.floor));

		// The reward row appears only for a positive gift gold amount; zero or negative hides it.
		if (mReply.getDetail().getGiftGold() > 0) {
			rewardLayout.setVisibility(View.VISIBLE);
			rewardTex.setText("" + mReply.getDetail().getGiftGold());
		} else {
			rewardLayout.setVisibility(View.GONE);
		}

		// Special characters are restored before emoji rendering; null or empty text hides the
		// view.
		if (!TextUtils.isEmpty(mReply.getDetail().getMessageText())) {
			contentTex.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(
					mContext,
					contentTex,
					StringUtil.restoreAllSpecialChar(mReply.getDetail()
							.getMessageText()));
		} else {
			contentTex.setVisibility(View.GONE);
		}
		// 3001 is text only; 3002 and 3004 show the image grid; 3003 shows one emoji. Any other
		// value changes no media view, so those views keep their state from the previous bind.
		switch (mReply.getDetail().getContentType()) {
		case 3001:
			contentPicEmotionLayout.setVisibility(View.GONE);
			break;
		case 3002:
		case 3004:
			contentPicEmotionLayout.setVisibility(View.VISIBLE);
			emotionImg.setVisibility(View.GONE);
			picView.setVisibility(View.VISIBLE);
			picView.showView((Activity) mContext, mReply.getDetail(),
					StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
			break;
		case 3003:
			picView.setVisibility(View.GONE);
			contentPicEmotionLayout.setVisibility(View.VISIBLE);
			emotionImg.setVisibility(View.VISIBLE);
			// Stays 0 when the emotion id is empty; Integer.valueOf throws NumberFormatException
			// for non-numeric text.
			int emotionId = 0;
			if (!TextUtils.isEmpty(mReply.getDetail().getEmotionId())) {
				emotionId = Integer.valueOf(mReply.getDetail().getEmotionId());
			}
			MsgUtils.showEmojiView(mContext, mReply.getDetail().getReplyUuid(),
					emotionId, emotionImg);
			break;
		}
		showReplyQuoteTxt();
	}

	/**
	 * 显示引用消息
	 */
	private void showReplyQuoteTxt() {
		// A quote needs the quoted uuid, floor number and user id all non-empty, otherwise the
		// block is hidden. If the quoted message is missing from the local database or cannot be
		// loaded, the deleted placeholder is shown instead.
		if (mReply.getDetail() != null
				&& !TextUtils.isEmpty(mReply.getDetail().getAtMsgUuId())
				&& !TextUtils.isEmpty(mReply.getDetail().getAtMsgFloorNum())
				&& !TextUtils.isEmpty(mReply.getDetail().getAtUserId())) {
			if (ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl()
					.checkMessageExit(mContext,
							mReply.getDetail().getAtMsgUuId())) {
				ChannelMessageInfo quoteMessageInfo = ChannelMsgDBlHelperImpl
						.getIntanceMsgDBlHelperImpl().getChannelMessage(
								mContext, mReply.getDetail().getAtMsgUuId(),
								MsgConstants.MSG_NOT_OVERDUE);

				if (quoteMessageInfo != null) {
					ChannelMessageDetail quoteMessageDetail = MessageHelper
							.convertChannelInfoToChannelDetail(mContext,
									quoteMessageInfo);
					quoteMessageDetail.setMessageText(StringUtil
							.restoreAllSpecialChar(quoteMessageDetail
									.getMessageText()));

					// Name comes from the memory cache, then the database; if neither has it, the
					// prefix holds no name.
					String name = "";
					if (WemeApplication.simpleUserInfoCaches
							.get(mReply.getDetail().getAtUserId()) != null) {
						name = WemeApplication.simpleUserInfoCaches.get(
								mReply.getDetail().getAtUserId()).getNickName();
					} else if (UserInfoDbUtil.isCheckUserInfoExist(mContext,
							mReply.getDetail().getAtUserId())) {
						name = UserInfoDbUtil
								.getUserInfo(mContext,
										mReply.getDetail().getAtUserId())
								.getNickname();
					}
					// Undoes the styling showDelQuote may have left on this reused row: size 14
					// instead of 12, no left icon, grey colour and dp_4 extra line spacing.
					quoteLayout.setVisibility(View.VISIBLE);
					quoteTex.setVisibility(View.VISIBLE);
					quotePicEmotionTex.setVisibility(View.VISIBLE);
					quoteTex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					quoteTex.setCompoundDrawables(null, null, null, null);
					quoteTex.setTextColor(mContext.getResources().getColor(
							R.color.color_ababab));
					quoteTex.setLineSpacing(
							mContext.getResources().getDimensionPixelSize(
									R.dimen.dp_4), 1.0f);

					detailQuoteMsg(quoteMessageDetail, name);
				} else {
					showDelQuote();
				}
			} else {
				showDelQuote();
			}
		} else {
			quoteLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the deleted placeholder with the fail icon at 12dip, no extra line spacing, and the
	 * picture/emoji line hidden.
	 */
	private void showDelQuote() {
		quoteLayout.setVisibility(View.VISIBLE);
		quoteTex.setVisibility(View.VISIBLE);
		quotePicEmotionTex.setVisibility(View.GONE);
		quoteTex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		quoteTex.setCompoundDrawables(
				getLeftDrawable(R.drawable.message_send_fail_icon), null, null,
				null);
		quoteTex.setTextColor(mContext.getResources().getColor(
				R.color.color_a8a8a8));
		quoteTex.setText(R.string.content_has_deleted);
		quoteTex.setLineSpacing(0, 1.0f);
	}

	/**
	 * setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size here;
	 * without bounds the icon would not be drawn.
	 */
	private Drawable getLeftDrawable(int res) {
		Drawable drawable = CommHelper.getDrawable(mContext, res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 引用消息
	 * 
	 */
	private void detailQuoteMsg(ChannelMessageDetail quoteMessageDetail,
			String atUserName) {
		// The prefix is at, the name, then the colon padded with spaces, and its length marks the
		// grey span. If at and colon were one character each, the name "Ann" would give a
		// 7-character prefix, colouring characters 0 to 6.
		String strAt = mContext.getResources().getString(R.string.at);
		String strColon = " "
				+ mContext.getResources().getString(R.string.colon) + " ";
		String strPic = mContext.getResources().getString(R.string.sended_pics);
		String strEmoji = mContext.getResources().getString(
				R.string.sended_emoji);
		String quotePrefix = strAt + atUserName + strColon;
		int prefixLenth = quotePrefix.length();

		// 3001 shows prefix and text; 3002 hides the text line and shows prefix plus the pictures
		// label; 3004 shows both lines; 3003 appends the emoji label to any text. Other types
		// leave both views as the previous bind set them.
		switch (quoteMessageDetail.getContentType()) {
		case 3001:
			quotePicEmotionTex.setVisibility(View.GONE);
			SpannableString str = getSpannableStr(prefixLenth, quotePrefix
					+ quoteMessageDetail.getMessageText());
			quoteTex.setText(str);
			break;
		case 3002:
			quoteTex.setVisibility(View.GONE);
			quoteTex.setText("");
			quotePicEmotionTex.setText(getSpannableStr(prefixLenth,
					quotePrefix + strPic));
			break;
		case 3004:
			quoteTex.setText(getSpannableStr(prefixLenth, quotePrefix
					+ quoteMessageDetail.getMessageText()));
			quotePicEmotionTex.setText(strPic);
			break;
		case 3003:
			quoteTex.setVisibility(View.VISIBLE);
			quotePicEmotionTex.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(quoteMessageDetail.getMessageText())) {
				SpannableString strs = getSpannableStr(prefixLenth,
						quotePrefix + quoteMessageDetail.getMessageText()
								+ strEmoji);
				quoteTex.setText(strs);
			} else {
				quoteTex.setText(getSpannableStr(prefixLenth, quotePrefix
						+ strEmoji));
			}
			break;
		}
	}

	/**
	 * Emoji spans are built first, then the prefix range 0 to prefixLength is coloured;
	 * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
	 */
	private SpannableString getSpannableStr(int prefixLength, String str) {
		SpannableString spannableString;
		spannableString = EmojiUtils.getEmojiSpannableString(mContext, str);
		spannableString.setSpan(sColorSpan, 0, prefixLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * A logged-out user is sent to the floating login screen. Otherwise, if no request is pending,
	 * the tap toggles the praise according to the reply's current isMeHadPraise.
	 */
	private class PariseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!LoginActivity.getLoginState(mContext)) {
				FloatEnterActivity
						.gotoFloatLoginActivity((Activity) mContext);
			} else if (!isOperatePraise) {
				mUserId = UserInfoBean.getUserId(mContext);
				if (mReply.getDetail().isMeHadPraise()) {
					dealWithCancelPraise();
				} else {
					dealWithAddPraise();
				}
			}
		}

	}

	/**
	 * Applies a praise change to the bound reply at once, count plus or minus 1, and redraws with
	 * the praise animation.
	 */
	private void updatePraiseData(boolean isPraise) {
		mReply.getDetail().setMeHadPraise(isPraise);
		if (isPraise) {
			mReply.getDetail().setPraiseNums(
					mReply.getDetail().getPraiseNums() + 1);
		} else {
			mReply.getDetail().setPraiseNums(
					mReply.getDetail().getPraiseNums() - 1);
		}
		updatePraiseStatu(mReply.getDetail().getPraiseNums(), mReply
				.getDetail().isMeHadPraise(), true);
	}

	/**
	 * Same change as updatePraiseData but without animation; rollbackPraise uses it to undo a
	 * change.
	 */
	private void updatePraiseDataNoAnima(boolean isPraise) {
		mReply.getDetail().setMeHadPraise(isPraise);
		if (isPraise) {
			mReply.getDetail().setPraiseNums(
					mReply.getDetail().getPraiseNums() + 1);
		} else {
			mReply.getDetail().setPraiseNums(
					mReply.getDetail().getPraiseNums() - 1);
		}
		updatePraiseStatu(mReply.getDetail().getPraiseNums(), mReply
				.getDetail().isMeHadPraise(), false);
	}

	/**
	 * *
	 * 
	 * 处理添加点赞
	 * 
	 * **
	 */
	private void dealWithAddPraise() {
		WeLog.log_print("floatreply",
				"dealWithAddPraise    userId = "
						+ UserInfoBean.getUserId(mContext));
		// Without network only a toast is shown; nothing changes and isOperatePraise stays false.
		if (c_helper.c_fun.is_network_ok(mContext)) {
			// The 9301 statistic is recorded only when the Context is a BaseFloatActivity.
			if (mContext instanceof BaseFloatActivity) {
				((BaseFloatActivity) mContext)
						.addStatistics("9301");
			}
			// Set before the update and request, so a second tap during the request is ignored.
			isOperatePraise = true;
			updatePraiseData(true);
			// Captured so the callbacks act on the reply that was tapped even if the holder is
			// rebound meanwhile.
			final FloatReplyBean reply = mReply;
			MessageHttpHelper.commitUserClickReplyPraise(mContext, mUserId,
					mReply.getDetail().getChannelId(), mReply.getDetail()
							.getServerHostId(), mReply.getDetail()
							.getReplyUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							// Saves the captured reply, which already holds the optimistic count
							// and flag, to the local database with the current page number.
							ChannelMsgDBlHelperImpl
									.getIntanceMsgDBlHelperImpl()
									.saveChannelMsg(
											mContext,
											MessageHelper
													.convertChannelDetailToChannelInfo(
															mContext,
															reply.getDetail(),
															false),
											ReplyActivity.getCurrentPageNum());
							isOperatePraise = false;
							try {
								JSONObject response = new JSONObject(object
										.toString());
								JSONObject content = response
										.getJSONObject("content");
								JSONObject base_info = content
										.getJSONObject("base_info");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Object object) {
							if (object instanceof RelationHttpHelper.RelationHttpError
									&& ((RelationHttpHelper.RelationHttpError) object).code == -1) {
								// Rollback for error code -1 after an optimistic add: subtract 2,
								// then rollbackPraise(reply, true) adds 1 back. For example, 5
								// before the tap becomes 6 optimistically, then max(4, 0) = 4,
								// then 5, and the reply stays marked as praised.
								isOperatePraise = false;
								reply.getDetail()
										.setPraiseNums(
												Math.max(
														reply.getDetail()
																.getPraiseNums() - 2,
														0));
								rollbackPraise(reply, true);
								try {
									WemeDialogs
											.showToast(
													mContext,
													0,
													14,
													((RelationHttpHelper.RelationHttpError) object).desc);
								} catch (Exception e) {
								}
							} else {
								// Other failures undo the optimistic add: 5 before the tap becomes
								// 6, then back to 5 and unpraised. Toast exceptions are caught and
								// dropped.
								isOperatePraise = false;
								rollbackPraise(reply, false);
								try {
									WemeDialogs
											.showToast(
													mContext,
													R.drawable.expression_cared_26,
													13,
													mContext.getResources()
															.getString(
																	R.string.comm_error_time_out));
								} catch (Exception e) {
								}
							}
						}
					});

		} else {
			WemeDialogs
					.showToast(mContext, 0, 14, mContext.getResources()
							.getString(R.string.comm_error_no_network));
		}
	}

	/**
	 * *
	 * 
	 * 处理取消点赞
	 * 
	 * **
	 */
	private void dealWithCancelPraise() {
		// Mirrors dealWithAddPraise for cancelling, without the statistic; no network shows a
		// toast and changes nothing.
		if (c_helper.c_fun.is_network_ok(mContext)) {
			isOperatePraise = true;
			updatePraiseData(false);
			final FloatReplyBean reply = mReply;
			MessageHttpHelper.commitUserCancelReplyPraise(mContext, mUserId,
					mReply.getDetail().getChannelId(), mReply.getDetail()
							.getServerHostId(), mReply.getDetail()
							.getReplyUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							ChannelMsgDBlHelperImpl
									.getIntanceMsgDBlHelperImpl()
									.saveChannelMsg(
											mContext,
											MessageHelper
													.convertChannelDetailToChannelInfo(
															mContext,
															reply.getDetail(),
															false),
											ReplyActivity.getCurrentPageNum());
							isOperatePraise = false;
						}

						@Override
						public void onFailure(Object object) {
							isOperatePraise = false;
							// Any failure re-praises: 5 before the tap becomes 4, then back to 5
							// and marked praised.
							rollbackPraise(reply, true);
							try {
								WemeDialogs
										.showToast(
												mContext,
												R.drawable.expression_cared_26,
												13,
												mContext.getResources()
														.getString(
																R.string.comm_error_time_out));
							} catch (Exception e) {
							}
						}
					});

		} else {
			WemeDialogs
					.showToast(mContext, 0, 14, mContext.getResources()
							.getString(R.string.comm_error_no_network));
		}
	}

	/**
	 * *
	 * 
	 * 更新点赞信息
	 * 
	 * **
	 */
	private void updatePraiseStatu(int praiseNums, boolean meHadPraise,
			boolean isNeedShowAnim) {
		// Negative counts are clamped to 0, and a count of 0 hides the number. 1 to 999 show the
		// digits; 1000 or more show the praise_num_cap string. Colour and icon follow meHadPraise,
		// green and focused when praised.
		if (praiseNums < 0) {
			praiseNums = 0;
		}
		if (meHadPraise) {
			praiseTex.setTextColor(mContext.getResources().getColor(
					R.color.color_2dbe60));
			praiseImg.setImageResource(R.drawable.msg_praise_focused);
		} else {
			praiseTex.setTextColor(mContext.getResources().getColor(
					R.color.color_555555));
			praiseImg.setImageResource(R.drawable.msg_praise_normal);
		}
		String praiseText;
		if (praiseNums >= 0 && praiseNums <= 999) {
			praiseText = "" + praiseNums;
		} else {
			praiseText = mContext.getResources().getString(
					R.string.praise_num_cap);
		}
		if (praiseNums == 0) {
			praiseTex.setVisibility(View.GONE);
		} else {
			praiseTex.setVisibility(View.VISIBLE);
		}

		praiseTex.setText(praiseText);
		if (isNeedShowAnim)
			praiseImg.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.praise_anim));
	}

	private void refreshUserInfo(SimpleUserInfoBean user) {
		// The tag holds the URL last loaded into this view, so rebinding to the same sender skips
		// a reload. getHeadUrl must not be null, since equals is called on it.
		if (!user.getHeadUrl().equals(headImg.getTag())) {
			ImageLoader.getInstance().displayImage(user.getHeadUrl(), headImg,
					imageOptionsHead);
			headImg.setTag(user.getHeadUrl());
		}
		nameTex.setText(user.getNickName());
	}

	/**
	 * If the row still shows this reply, the views are updated without animation; otherwise only
	 * the captured bean's flag and count change by 1, so the list data is correct when that reply
	 * is bound again.
	 */
	private void rollbackPraise(FloatReplyBean reply, boolean isPraise) {
		if (reply == mReply) {
			updatePraiseDataNoAnima(isPraise);
		} else {
			reply.getDetail().setMeHadPraise(isPraise);
			reply.getDetail().setPraiseNums(
					reply.getDetail().getPraiseNums() + (isPraise ? 1 : -1));
		}
	}

}
