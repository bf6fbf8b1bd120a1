/*
 * Binds one reply (FloatReplyBean) into a row of the floating topic detail page: section title,
 * author avatar and name, floor, time, reward, text, picture grid or emotion, a quote of the
 * replied-to message, and a praise button. The constructor looks up every child view once, and
 * refreshData rebinds all parts of a non-null reply, ending with showReplyQuoteTxt. Praise clicks
 * update the count and icon at once, then send the request; its callbacks clear isOperatePraise
 * and roll back on failure. Each async callback captures the reply it started with and checks it
 * against mReply, so a holder rebound to another reply keeps its current data.
 */
package com.oblalio.floattest.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floattest.page.FloatTopicDetailPage;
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
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.relation.helper.RelationHttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFloatReplyViewHolder {
    private View mView;
    private Context mContext;
    private View titleLayout;
    private TextView titleTex;
    private ImageView headImg;
    private TextView nameTex;
    private TextView floorTex;
    private TextView timeTex;
    private View praiseLayout;
    private TextView praiseTex;
    private ImageView praiseImg;
    private TextView contentTex;
    private View contentPicEmotionLayout;
    private ImageView emotionImg;
    private NewShowImageViewSudoku picView;
    private View quoteLayout;
    private TextView quoteTex;
    private TextView quotePicEmotionTex;
    private TextView quoteHanlderView;
    private View line;
    private View rewardLayout;
    private TextView rewardTex;

    /**
     * Reply currently bound; replaced on each refreshData and compared by identity in async
     * callbacks to detect rebinding.
     */
    private FloatReplyBean mReply;
    /**
     * Read at construction and read again on each praise click, so a login that happens after the
     * holder is built is still used.
     */
    private String mUserId;
    private DisplayImageOptions imageOptionsHead;
    /**
     * True while a praise or cancel request is in flight; clicks are ignored until a callback
     * resets it. It belongs to the holder, not the reply, so it stays set across a rebind until
     * the callback runs.
     */
    private boolean isOperatePraise;
    /**
     * One span instance, reused for every quote prefix built by getSpannableStr.
     */
    ForegroundColorSpan sColorSpan;
    /**
     * Hosting page; used for the picture grid, the login redirect and, when it is a
     * FloatTopicDetailPage, for reporting praise changes.
     */
    private FloatFramePageView current;

    public NewFloatReplyViewHolder(FloatFramePageView current, Context context, View view) {
        this.current = current;
        mView = view;
        mContext = context;
        mUserId = UserInfoBean.getUserId(mContext);
        // Avatar options: default_head for loading, empty URI and failure; RGB_565 uses 2 bytes
        // per pixel instead of 4, and the rounded displayer radius of 100 makes small avatars
        // round.
        imageOptionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
        sColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_555555));
        initView();
    }

    /**
     * The view must contain every id below. The praise listener is attached once and reads mReply
     * at click time, so it follows whatever reply is bound last.
     */
    private void initView() {
        titleLayout = mView.findViewById(R.id.title_layout);
        titleTex = (TextView) mView.findViewById(R.id.title_tex);
        headImg = (ImageView) mView.findViewById(R.id.head_img);
        nameTex = (TextView) mView.findViewById(R.id.name_tex);
        floorTex = (TextView) mView.findViewById(R.id.floor_tex);
        timeTex = (TextView) mView.findViewById(R.id.time_tex);
        praiseLayout = mView.findViewById(R.id.parise_layout);
        praiseTex = (TextView) mView.findViewById(R.id.parise_tex);
        praiseImg = (ImageView) mView.findViewById(R.id.parise_img);
        // 内容相关视图初始化
        contentTex = (TextView) mView.findViewById(R.id.content_tex);
        contentPicEmotionLayout = mView.findViewById(R.id.content_pic_emotion_layout);
        emotionImg = (ImageView) mView.findViewById(R.id.content_emotion_img);
        picView = (NewShowImageViewSudoku) mView.findViewById(R.id.content_pic);
        // 引用回复相关视图初始化
        quoteLayout = mView.findViewById(R.id.reply_quote_layout);
        quoteTex = (TextView) mView.findViewById(R.id.quote_txt);
        quotePicEmotionTex = (TextView) mView.findViewById(R.id.reply_quote_pic_emoji_tex);
        quoteHanlderView = (TextView) mView.findViewById(R.id.reply_quote_handle_tex);
        line = mView.findViewById(R.id.line);
        rewardLayout = mView.findViewById(R.id.reward_layout);
        rewardTex = (TextView) mView.findViewById(R.id.reward_txt);
        praiseLayout.setOnClickListener(new PariseListener());
    }

    /**
     * isTypeFastItem marks the first item of a section and shows its title (type 1 gives the
     * wonderful-reply title, any other type the all-reply title); isTypeLastItem hides the
     * divider. A null reply leaves the previous binding on screen.
     */
    public void refreshData(FloatReplyBean reply, boolean isTypeLastItem, boolean isTypeFastItem) {
        if (reply != null) {
            this.mReply = reply;
            if (isTypeFastItem) {
                titleLayout.setVisibility(View.VISIBLE);
                titleTex.setText(mReply.getType() == 1
                        ? R.string.wonderful_reply : R.string.all_reply);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            // The divider's existing layout params are changed in place: the last item has no
            // divider and no margin, the others are indented by dp_60 and get dp_03 height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
            if (isTypeLastItem) {
                line.setVisibility(View.GONE);
                params.leftMargin = 0;
            } else {
                line.setVisibility(View.VISIBLE);
                params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_60);
                params.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp_03);
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_c9c9c9));
            }
            // 设置用户信息
            SimpleUserInfoBean user = null;
            // The author is looked up in three steps: the in-memory cache, then the local user DB,
            // then the server.
            if ((user = WemeApplication.simpleUserInfoCaches.get(mReply.getDetail().getSendUserId())) != null) {
                refreshUserInfo(user);
            } else {
                UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(mContext, mReply.getDetail().getSendUserId());
                if (userInfo != null) {
                    refreshUserInfo(new SimpleUserInfoBean(userInfo));
                } else {
                    // Before the server fetch, the row is reset: the pending avatar load is
                    // cancelled, the default head is shown, and the tag is cleared so
                    // refreshUserInfo reloads the real avatar later. The old name is blanked.
                    final FloatReplyBean boundReply = mReply;
                    ImageLoader.getInstance().cancelDisplayTask(headImg);
                    headImg.setImageResource(R.drawable.default_head);
                    headImg.setTag(null);
                    nameTex.setText("");
                    MessageHttpHelper.getUserInfoServer(mContext, mReply.getDetail().getSendUserId(), new AsyncTaskCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            // Drops the result if the holder has been rebound to another reply
                            // while the request ran.
                            if (boundReply == mReply && object != null && object instanceof UserInfoBean) {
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
            // Time is formatted against the server clock, not the device clock, so skew on the
            // phone does not shift the relative time.
            timeTex.setText(c_helper.c_fun.change_chat_time(mReply.getDetail().getServerTime(),
                    ServerTimeHelper.getInstance(mContext).getServerTimeInMillis()));
            // No animation during binding; animation plays only after a user click.
            updatePraiseStatu(mReply.getDetail().getPraiseNums(), mReply.getDetail().isMeHadPraise(), false);
            floorTex.setText(mReply.getDetail().getFloorNum() + mContext.getResources().getString(R.string.floor));
            // The reward row appears only for a positive gold amount; zero or negative hides it.
            if (mReply.getDetail().getGiftGold() > 0) {
                rewardLayout.setVisibility(View.VISIBLE);
                rewardTex.setText(mReply.getDetail().getGiftGold() + "");
            } else {
                rewardLayout.setVisibility(View.GONE);
            }
            // Escaped special characters are restored before emoji rendering; empty text hides the
            // text view.
            if (!TextUtils.isEmpty(mReply.getDetail().getMessageText())) {
                contentTex.setVisibility(View.VISIBLE);
                MsgUtils.showEmojiTxt(mContext, contentTex, StringUtil.restoreAllSpecialChar(mReply.getDetail()
                        .getMessageText()));
            } else {
                contentTex.setVisibility(View.GONE);
            }
            // 3001 is text only and hides media; 3002 and 3004 show the picture grid; 3003 shows
            // one emotion image. Any other type leaves media visibility as the previous bind set
            // it.
            switch (mReply.getDetail().getContentType()) {
                case 3001:
                    contentPicEmotionLayout.setVisibility(View.GONE);
                    break;
                case 3002:
                case 3004:
                    contentPicEmotionLayout.setVisibility(View.VISIBLE);
                    emotionImg.setVisibility(View.GONE);
                    picView.setVisibility(View.VISIBLE);
                    picView.showView(current, mContext, mReply.getDetail().getImgUrls(), mReply
                            .getDetail().getImgRatios(), StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
                    break;
                case 3003:
                    picView.setVisibility(View.GONE);
                    contentPicEmotionLayout.setVisibility(View.VISIBLE);
                    emotionImg.setVisibility(View.VISIBLE);
                    // An empty emotion id becomes 0 before being passed to showEmojiView.
                    int emotionId = 0;
                    if (!TextUtils.isEmpty(mReply.getDetail().getEmotionId())) {
                        emotionId = Integer.valueOf(mReply.getDetail().getEmotionId());
                    }
                    MsgUtils.showEmojiView(mContext, mReply.getDetail().getReplyUuid(), emotionId, emotionImg);
                    break;
            }
            showReplyQuoteTxt();
        }
    }

    /**
     * The quote is hidden unless the at-message uuid, its floor number and the at-user id are all
     * present. If the quoted message is found in the local channel DB (not overdue), it is
     * rendered; if it is missing there or cannot be loaded, the deleted placeholder appears
     * instead.
     */
    private void showReplyQuoteTxt() {
        if (mReply.getDetail() == null
            || TextUtils.isEmpty(mReply.getDetail().getAtMsgUuId())
            || TextUtils.isEmpty(mReply.getDetail().getAtMsgFloorNum())
            || TextUtils.isEmpty(mReply.getDetail().getAtUserId())) {
            quoteLayout.setVisibility(View.GONE);
        } else if (ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().checkMessageExit(
                mContext, mReply.getDetail().getAtMsgUuId())) {
            ChannelMessageInfo quoteMessageInfo = ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl()
                    .getChannelMessage(mContext, mReply.getDetail().getAtMsgUuId(), MsgConstants.MSG_NOT_OVERDUE);
            if (quoteMessageInfo != null) {
                ChannelMessageDetail quoteMessageDetail = MessageHelper.convertChannelInfoToChannelDetail(
                        mContext, quoteMessageInfo);
                quoteMessageDetail.setMessageText(StringUtil.restoreAllSpecialChar(quoteMessageDetail
                        .getMessageText()));
                // The quoted author's name comes from the memory cache, then the user DB; if
                // neither has it, the prefix is built with an empty name.
                String name = "";
                if (WemeApplication.simpleUserInfoCaches.get(mReply.getDetail().getAtUserId()) != null) {
                    name = WemeApplication.simpleUserInfoCaches.get(mReply.getDetail().getAtUserId()).getNickName();
                } else {
                    if (UserInfoDbUtil.isCheckUserInfoExist(mContext, mReply.getDetail().getAtUserId())) {
                        name = UserInfoDbUtil.getUserInfo(mContext, mReply.getDetail().getAtUserId()).getNickname();
                    }
                }
                // Restores 14dip text, no icon, normal color and dp_4 spacing, because a recycled
                // row may still carry the smaller placeholder styling set by showDelQuote.
                quoteLayout.setVisibility(View.VISIBLE);
                quoteTex.setVisibility(View.VISIBLE);
                quotePicEmotionTex.setVisibility(View.VISIBLE);
                quoteTex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                quoteTex.setCompoundDrawables(null, null, null, null);
                quoteTex.setTextColor(mContext.getResources().getColor(R.color.color_ababab));
                quoteTex.setLineSpacing(mContext.getResources().getDimensionPixelSize(R.dimen.dp_4), 1);
                detailQuoteMsg(quoteMessageDetail, name);
            } else {
                showDelQuote();
            }
        } else {
            showDelQuote();
        }
    }

    /**
     * Placeholder for a quoted message that no longer exists: 12dip grey text with a fail icon on
     * the left and no extra line spacing.
     */
    private void showDelQuote() {
        quoteLayout.setVisibility(View.VISIBLE);
        quoteTex.setVisibility(View.VISIBLE);
        quotePicEmotionTex.setVisibility(View.GONE);
        quoteTex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        quoteTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_send_fail_icon), null, null, null);
        quoteTex.setTextColor(mContext.getResources().getColor(R.color.color_a8a8a8));
        quoteTex.setText(R.string.content_has_deleted);
        quoteTex.setLineSpacing(0, 1);
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so they must be set here or the
     * icon has zero size and does not show.
     */
    private Drawable getLeftDrawable(int res) {
        Drawable drawable = CommHelper.getDrawable(mContext, res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Builds the quote as at-string + name + spaced colon, then the body, and colors only the
     * prefix. For example, with a one-character at string, name "Ann" and a one-character colon,
     * the prefix is 1 + 3 + 3 = 7 chars and the span covers indices 0 to 7.
     */
    private void detailQuoteMsg(ChannelMessageDetail quoteMessageDetail, String atUserName) {
        String strAt = mContext.getResources().getString(R.string.at);
        String strColon = " " + mContext.getResources().getString(R.string.colon) + " ";
        String strPic = mContext.getResources().getString(R.string.sended_pics);
        String strEmoji = mContext.getResources().getString(R.string.sended_emoji);
        String quotePrefix = strAt + atUserName + strColon;
        int prefixLenth = quotePrefix.length();
        switch (quoteMessageDetail.getContentType()) {
            // Text quote: body text goes in quoteTex and the second line is hidden.
            case 3001:
                quotePicEmotionTex.setVisibility(View.GONE);
                SpannableString str = getSpannableStr(prefixLenth, quotePrefix + quoteMessageDetail.getMessageText());
                quoteTex.setText(str);
                break;
            // Picture quote: only the second line is used, holding the prefix plus the
            // sent-pictures label.
            case 3002:
                quoteTex.setVisibility(View.GONE);
                quoteTex.setText("");
                SpannableString picStr = getSpannableStr(prefixLenth, quotePrefix + strPic);
                quotePicEmotionTex.setText(picStr);
                break;
            // Emotion quote: the sent-emoji label is appended after any text, or stands alone
            // after the prefix.
            case 3003:
                quoteTex.setVisibility(View.VISIBLE);
                quotePicEmotionTex.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(quoteMessageDetail.getMessageText())) {
                    SpannableString strs = getSpannableStr(prefixLenth, quotePrefix + quoteMessageDetail.getMessageText() + strEmoji);
                    quoteTex.setText(strs);
                } else {
                    SpannableString strEmotion = getSpannableStr(prefixLenth, quotePrefix + strEmoji);
                    quoteTex.setText(strEmotion);
                }
                break;
            // Text with pictures: text and prefix go in quoteTex and the pictures label goes in
            // the second line, which the caller has already made visible.
            case 3004:
                SpannableString picEmotionStr = getSpannableStr(prefixLenth, quotePrefix + quoteMessageDetail.getMessageText());
                quoteTex.setText(picEmotionStr);
                quotePicEmotionTex.setText(strPic);
                break;
        }
    }

    /**
     * Emoji conversion runs first, and the color span is applied after it to [0, prefixLength).
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
     */
    private SpannableString getSpannableStr(int prefixLength, String str) {
        SpannableString spannableString = EmojiUtils.getEmojiSpannableString(mContext, str);
        spannableString.setSpan(sColorSpan, 0, prefixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Logged-out users go to the float login page. Otherwise the click is ignored while a request
     * is pending, and it toggles based on the reply's current praise flag.
     */
    private class PariseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!LoginActivity.getLoginState(mContext)) {
                FloatEnterActivity.gotoFloatLoginPage(current);
            } else {
                if (!isOperatePraise) {
                    mUserId = UserInfoBean.getUserId(mContext);
                    if (mReply.getDetail().isMeHadPraise()) {
                        dealWithCancelPraise();
                    } else {
                        dealWithAddPraise();
                    }
                }
            }
        }
    }

    /**
     * Optimistic update with animation: flips the flag, adjusts the count by one, and tells a
     * FloatTopicDetailPage host so its copy of the reply stays in step.
     */
    private void updatePraiseData(boolean isPraise) {
        // 更新页面
        mReply.getDetail().setMeHadPraise(isPraise);
        if (isPraise) {
            mReply.getDetail().setPraiseNums(mReply.getDetail().getPraiseNums() + 1);
        } else {
            mReply.getDetail().setPraiseNums(mReply.getDetail().getPraiseNums() - 1);
        }
        updatePraiseStatu(mReply.getDetail().getPraiseNums(), mReply.getDetail().isMeHadPraise(), true);
         if (current instanceof FloatTopicDetailPage) {
         ((FloatTopicDetailPage) current).updateSingleReplyMsg(mReply.getDetail(), isPraise);
         }
    }

    /**
     * Same data change as updatePraiseData but without animation or notifying the page; used only
     * for rollbacks.
     */
    private void updatePraiseDataNoAnima(boolean isPraise) {
        // 更新页面
        mReply.getDetail().setMeHadPraise(isPraise);
        if (isPraise) {
            mReply.getDetail().setPraiseNums(mReply.getDetail().getPraiseNums() + 1);
        } else {
            mReply.getDetail().setPraiseNums(mReply.getDetail().getPraiseNums() - 1);
        }
        updatePraiseStatu(mReply.getDetail().getPraiseNums(), mReply.getDetail().isMeHadPraise(), false);
    }

    /**
     * If the failed reply is still bound, the row is redrawn; otherwise only its bean is
     * corrected, because this holder now shows another reply.
     */
    private void rollbackPraise(FloatReplyBean reply, boolean isPraise) {
        if (reply == mReply) {
            updatePraiseDataNoAnima(isPraise);
        } else {
            reply.getDetail().setMeHadPraise(isPraise);
            reply.getDetail().setPraiseNums(reply.getDetail().getPraiseNums() + (isPraise ? 1 : -1));
        }
    }

    /**
     * Without network, only a toast is shown and nothing changes. Otherwise it records statistics,
     * locks clicks, applies the praise locally, then sends it for the captured reply.
     */
    private void dealWithAddPraise() {
        WeLog.log_print("floatreply", "dealWithAddPraise    userId = " + UserInfoBean.getUserId(mContext));
        if (c_helper.c_fun.is_network_ok(mContext)) {
            if (mContext instanceof BaseFloatActivity) {
                ((BaseFloatActivity) mContext).addStatistics("9301");
            }
            isOperatePraise = true;
            updatePraiseData(true);
            final FloatReplyBean reply = mReply;
            MessageHttpHelper.commitUserClickReplyPraise(mContext, mUserId, mReply.getDetail().getChannelId(), mReply
                    .getDetail().getServerHostId(), mReply.getDetail().getReplyUuid(), new AsyncTaskCallback() {
                @Override
                public void onSuccess(Object object) {
                    // On success, the updated reply detail is saved into the channel message DB
                    // under the current reply page number before the lock is released.
                    ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsg(mContext,
                            MessageHelper.convertChannelDetailToChannelInfo(mContext, reply.getDetail(), false),
                            ReplyActivity.getCurrentPageNum());
                    isOperatePraise = false;
                    try {
                        JSONObject object2 = new JSONObject(object.toString());
                        JSONObject jsonObject = object2.getJSONObject("content").getJSONObject("base_info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Object object) {
                    // A -1 error code takes this path. Example: the count was 5 and became 6 after
                    // the click; subtracting 2 gives 4 (never below 0), and rollbackPraise(reply,
                    // true) adds 1 back, so the count returns to 5 and the reply stays marked as
                    // praised. The server's message is shown.
                    if (object instanceof RelationHttpHelper.RelationHttpError
                            && ((RelationHttpHelper.RelationHttpError) object).code == -1.0) {
                        isOperatePraise = false;
                        reply.getDetail().setPraiseNums(
                                Math.max(reply.getDetail().getPraiseNums() - 2, 0));
                        rollbackPraise(reply, true);
                        try {
                            FloatWemeDialogs.showToast(mContext,0,
                                    14,
                                    ((RelationHttpHelper.RelationHttpError) object).desc);
                        } catch (Exception e) {
                        }
                    } else {
                        // Any other failure undoes the praise: 6 drops back to 5 and the flag
                        // clears. Toast errors are swallowed so a failed toast cannot break the
                        // callback.
                        isOperatePraise = false;
                        rollbackPraise(reply, false);
                        try {
                            FloatWemeDialogs.showToast(mContext,
                                    R.drawable.expression_cared_26,
                                    13,
                                    mContext.getResources().getString(R.string.comm_error_time_out));
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } else {
            FloatWemeDialogs.showToast(mContext, 0, 14, 
                    mContext.getResources().getString(R.string.comm_error_no_network));
        }
    }

    /**
     * Mirror of dealWithAddPraise: it removes the praise locally first (5 becomes 4), then sends
     * the cancel. On failure, rollbackPraise(reply, true) restores both the flag and the count (4
     * becomes 5 again).
     */
    private void dealWithCancelPraise() {
        if (c_helper.c_fun.is_network_ok(mContext)) {
            // 恢复未选中点赞，减少点赞数量
            isOperatePraise = true;
            updatePraiseData(false);
            final FloatReplyBean reply = mReply;
            MessageHttpHelper.commitUserCancelReplyPraise(mContext, mUserId, mReply.getDetail().getChannelId(), mReply
                    .getDetail().getServerHostId(), mReply.getDetail().getReplyUuid(), new AsyncTaskCallback() {
                @Override
                public void onSuccess(Object object) {
                    ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl().saveChannelMsg(mContext,
                            MessageHelper.convertChannelDetailToChannelInfo(mContext, reply.getDetail(), false),
                            ReplyActivity.getCurrentPageNum());

                    isOperatePraise = false;
                }

                @Override
                public void onFailure(Object object) {
                    isOperatePraise = false;
                    rollbackPraise(reply, true);
                    try {
                        FloatWemeDialogs.showToast(mContext,
                                R.drawable.expression_cared_26,
                                13,
                                mContext.getResources().getString(R.string.comm_error_time_out));
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            FloatWemeDialogs.showToast(mContext, 0, 14, 
                    mContext.getResources().getString(R.string.comm_error_no_network));
        }
    }

    /**
     * Negative counts are clamped to 0, so the range check below only separates 0 to 999 from
     * larger values. For example, 1000 shows the praise_num_cap string. A count of 0 hides the
     * number and leaves only the icon, whose green or grey state follows meHadPraise.
     */
    private void updatePraiseStatu(int praiseNums, boolean meHadPraise, boolean isNeedShowAnim) {
        if (praiseNums < 0) {
            praiseNums = 0;
        }
        if (meHadPraise) {
            praiseTex.setTextColor(mContext.getResources().getColor(R.color.color_2dbe60));
            praiseImg.setImageResource(R.drawable.msg_praise_focused);
        } else {
            praiseTex.setTextColor(mContext.getResources().getColor(R.color.color_555555));
            praiseImg.setImageResource(R.drawable.msg_praise_normal);
        }
        // 超过999时显示上限文案
        String praiseText = 0 <= praiseNums && praiseNums <= 999 ? "" + praiseNums : mContext.getResources().getString(
                R.string.praise_num_cap);
        if (praiseNums == 0) {
            praiseTex.setVisibility(View.GONE);
        } else {
            praiseTex.setVisibility(View.VISIBLE);
        }

        praiseTex.setText(praiseText);
        if (isNeedShowAnim) {
            praiseImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.praise_anim));
        }
    }

    /**
     * The avatar tag holds the last URL loaded, so rebinding the same author skips a reload.
     * getHeadUrl() must not be null, because equals is called on it.
     */
    private void refreshUserInfo(SimpleUserInfoBean user) {
        if (!user.getHeadUrl().equals(headImg.getTag())) {
            ImageLoader.getInstance().displayImage(user.getHeadUrl(), headImg, imageOptionsHead);
            headImg.setTag(user.getHeadUrl());
        }
        nameTex.setText(user.getNickName());
    }
}
