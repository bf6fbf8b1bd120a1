/*
 * Builds and fills the view for a thread's first post in the floating window: author header,
 * title, body, counters, a like control and previous/next links. The constructor inflates the
 * layout, binds widgets in initView, then fills them with refresh; update swaps in a new message
 * detail and refills the same views. refresh resolves the author from the in-memory cache, then
 * the local database, then the server. Likes update the shared detail and the UI at once, then
 * send the request; isOperatePraise blocks a second request until the first one answers.
 * Previous/next taps go to an OnSwitchTopicListener set by the caller.
 */
package com.oblalio.floattest.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.GameIdentityBean;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.comm.bean.ShowInfoBean;
import com.oblalio.comm.bean.SimpleUserInfoBean;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floattest.page.FloatGameBannerPage;
import com.oblalio.floatwindow.BaseFloatActivity;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.group.R;
import com.oblalio.home.HomeItemTagHolder;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.view.ReplyActivityHeadViewHolder;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.helper.QAHttpHelper;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.view.LevelImageView;
import com.oblalio.view.MedalTagsView;
import com.oblalio.view.WemeDialogs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首贴视图
 */
public class NewFloatMainTopicHolder {
	/***正在点赞*/
	private boolean isOperatePraise = false;
	
	private Context mContext;
	
	private ChannelMessageDetail mMessageDetail;
	
	private String mChannelId;
	
	private String mVideoPicUrl;
	
	/**
	 * 管理员id列表
	 */
	private String[] mAdminUsers;
	
	private DisplayImageOptions imageOptionsHead;
	
	private DisplayImageOptions imageOptionsVideoTopicBg;
	
	private View mView;
	
	private TextView preTex, nextTex;
	
	private EssenceAndNormalMsgBean.ExpandInfo info;
	
	private View expandLayout;
	
	private TextView titleTex;
	
	private ImageView headImg;
	
	private TextView nameTex;
	
	private TextView timeTex;
	
	private TextView headFlagTex;
	
	private LevelImageView levelImageView;
	
	private MedalTagsView medalTagsView;
	
	private TextView scanTex, replyTex, praiseTex;
	
	private View praiseLayout;
	
	private ImageView praiseImg;

	private TextView e_time;
	
	private NewFloatArticleView contentArticleView;
	
	private TextView contentTex;
	
	private View videoLayout;
	
	private ImageView videoImg, videoPlayImg;
	
	private TextView btnPraiseTex;
	
	private ImageView btnPraiseImg;
	
	private View contentPicVideoLayout;
	
	private FloatShowImageViewForMain contentPics;
	
	private TextView gameInfoTex;
	
	private View btnPraiseLayout;
	
	private FloatFramePageView current;
	
	private OnSwitchTopicListener listener;
	
	/**
	 * The view is built and filled here, so the detail passed in should be non-null; refresh skips
	 * everything if it is null. info and adminUsers may be null: a null info disables both
	 * previous/next links and hides their row.
	 */
	public NewFloatMainTopicHolder(FloatFramePageView c, Context context, String channelId, String videoPicUrl, ChannelMessageDetail mMessageDetail, EssenceAndNormalMsgBean.ExpandInfo info, String[] adminUsers) {
		this.current = c;
		this.mContext = context;
		this.mMessageDetail = mMessageDetail;
		this.mChannelId = channelId;
		this.mVideoPicUrl = videoPicUrl;
		this.mAdminUsers = adminUsers;
		this.info = info;
		
		// Avatar options: default_head is shown while loading, for an empty URL and on failure.
		// The image is scaled exactly, cached in memory and on disk, decoded as RGB_565 and drawn
		// with a rounded displayer of radius 100.
		imageOptionsHead = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(100))
		.build();
		
		// Video cover options: a flat failure colour stands in while loading, for an empty URL and
		// on error. The image is stretched to fill the view.
		imageOptionsVideoTopicBg = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.color.uil_failure)
		.showImageOnFail(R.color.uil_failure)
		.showImageOnLoading(R.color.uil_failure)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		
		initView();
		refresh();
	}
	
	/**
	 * All four content views are hidden first because refreshTopicMain only ever turns views on
	 * for the current content type. Without this, a text-only post shown after a picture post
	 * would still show the old picture grid.
	 */
	public void update(ChannelMessageDetail mMessageDetail) {
		this.mMessageDetail = mMessageDetail;
		contentTex.setVisibility(View.GONE);
		contentArticleView.setVisibility(View.GONE);
		contentPics.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		refresh();
	}
	
	/**
	 * Replaces the previous/next info before refilling, so the links and their row reflect the new
	 * post.
	 */
	public void update(ChannelMessageDetail mMessageDetail, EssenceAndNormalMsgBean.ExpandInfo info) {
		this.info = info;
		update(mMessageDetail);
	}
	
	public void setOnSwitchTopicListener(OnSwitchTopicListener listener) {
		this.listener = listener;
	}
	
	private void initView() {
		// The layout is inflated with no parent, so the caller must add getView() to its own
		// container.
		mView = LayoutInflater.from(mContext).inflate(R.layout.new_float_detail_main_topic_layout, null, false);
		
		preTex = (TextView) mView.findViewById(R.id.pre_tex);
		nextTex = (TextView) mView.findViewById(R.id.next_tex);
		
		// Both links start disabled; refreshTopicMain enables each one only when info reports a
		// previous or next post.
		preTex.setEnabled(false);
		nextTex.setEnabled(false);
		
		expandLayout = mView.findViewById(R.id.linear_l1);
		
		preTex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens without a listener or info, or when the target UUID is empty.
				// The listener receives the UUID and OPT_PRE (1).
				if(listener!=null && info!=null) {
					if(!TextUtils.isEmpty(info.getPreUUID())) {
						listener.onSwitchTopic(info.getPreUUID(), OnSwitchTopicListener.OPT_PRE);
					}
				}
			}
		});
		
		nextTex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same guard as the previous link, passing the next UUID and OPT_NEXT (0).
				if(listener!=null && info!=null) {
					if(!TextUtils.isEmpty(info.getNextUUID())) {
						listener.onSwitchTopic(info.getNextUUID(), OnSwitchTopicListener.OPT_NEXT);
					}
				}
			}
		});
		
		titleTex = (TextView) mView.findViewById(R.id.title_tex);
		headImg = (ImageView) mView.findViewById(R.id.head_img);
		nameTex = (TextView) mView.findViewById(R.id.name_tex);
		gameInfoTex = (TextView) mView.findViewById(R.id.game_info_tex);
		timeTex = (TextView) mView.findViewById(R.id.time_tex);
		levelImageView = (LevelImageView) mView.findViewById(R.id.level_img);
		medalTagsView = (MedalTagsView) mView.findViewById(R.id.medal_tags_view);
		headFlagTex = (TextView) mView.findViewById(R.id.head_tag_tex);
		tags = new HomeItemTagHolder(mView.findViewById(R.id.tags_stub));
		scanTex = (TextView) mView.findViewById(R.id.scan_tex);
		replyTex = (TextView) mView.findViewById(R.id.reply_tex);
		praiseLayout = mView.findViewById(R.id.praise_layout);
		praiseImg = (ImageView) mView.findViewById(R.id.praise_img);
		praiseTex = (TextView) mView.findViewById(R.id.praise_tex);
		
		// The small praise icon and the larger praise button share one handler. The flag tells
		// which was tapped, but onPraiseClick treats both the same.
		praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPraiseClick(false);
			}
		});
		e_time=(TextView)mView.findViewById(R.id.edit_time);

		btnPraiseLayout=mView.findViewById(R.id.btn_praise_layout);
		btnPraiseImg=(ImageView)mView.findViewById(R.id.btn_praise_img);
		btnPraiseTex=(TextView)mView.findViewById(R.id.btn_praise_tex);
		btnPraiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPraiseClick(true);
			}
		});
		
		contentArticleView = (NewFloatArticleView) mView.findViewById(R.id.content_img_tex);
		contentTex = (TextView) mView.findViewById(R.id.content_tex);
		contentPicVideoLayout=mView.findViewById(R.id.content_pic_video_layout);
		contentPics=(FloatShowImageViewForMain)mView.findViewById(R.id.content_pics);
		videoLayout = mView.findViewById(R.id.content_video_layout);
		videoImg = (ImageView) mView.findViewById(R.id.video_img);
		videoPlayImg = (ImageView) mView.findViewById(R.id.video_play_img);
		
		// The listener is empty, so taps on the picture grid itself do nothing here.
		contentPics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		videoPlayImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A URL matching the checked player prefix opens directly in the float video page.
				// Any other URL is first resolved through the server. The returned address opens
				// in the game banner page with the video source type. A failed lookup does
				// nothing.
				if (mMessageDetail.getVideoUrl().contains("http://player.youku.com/")) {
					FloatEnterActivity.gotoFloatVideoPage(current, mMessageDetail.getVideoUrl(), ReplyActivityHeadViewHolder.class.getName());
				} else {
					QAHttpHelper.getVideoTopicUrl(mContext, mMessageDetail.getChannelId(), mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							GameImgBean imgBean = new GameImgBean();
							imgBean.setGotoUrl((String) object);
							FloatEnterActivity.gotoFloatGameBannerPage(current, imgBean, false, FloatGameBannerPage.FROM_ACTIVITY_TYPE_VIDEO);
						}

						@Override
						public void onFailure(Object object) {
						}
					});
				}
			}
		});
		
		contentTex.setVisibility(View.GONE);
		contentArticleView.setVisibility(View.GONE);
		contentPics.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 用户对点赞操作
	 * @param isButton , 为真,则点击了按钮点赞; false 操作的点赞图标
	 */
	private void onPraiseClick(boolean isButton) {
		// A logged-out user is sent to the float login page and no request is made. A logged-in
		// user toggles based on the current isMeHadPraise. Taps are ignored while a request is
		// still pending.
		if (!LoginActivity.getLoginState(mContext)) {// 判断用户是否登录
			FloatEnterActivity.gotoFloatLoginPage(current);
		} else {
			
			if(!isOperatePraise) {
				if (mMessageDetail.isMeHadPraise()) {// 判断该贴子我是否点赞
					dealWithCancelPraise();
				} else {
					dealWithAddPraise();
				}
			}
		}
	}
	
	/*** 处理'点赞'事件  */
	private void dealWithAddPraise() {
		// Without a network connection, only a toast is shown and the flag and count stay as they
		// are.
		if (c_helper.c_fun.is_network_ok(mContext)) {
			
			// The statistics event is recorded only when the context is a BaseFloatActivity.
			if(mContext instanceof BaseFloatActivity) {
				((BaseFloatActivity)mContext).addStatistics("9301");
			}
			
			// The UI is updated before the request (optimistic update), with the animation.
			// Example: 5 likes, not liked, becomes 6 and liked immediately.
			isOperatePraise = true;
			updatePraiseData(true,true);
			MessageHttpHelper.commitUserClickPraise(mContext, UserInfoBean.getUserId(mContext),
					mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(),
					mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							/**将当前主贴的服务器的数据一次性写入本地数据库*/
							ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl()
							.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail,false),ReplyActivity.getCurrentPageNum());
							isOperatePraise =  false;

							try {
								JSONObject query_jsonObj = new JSONObject(object.toString());
								JSONObject query_jsonObj_two = query_jsonObj.getJSONObject("content");
								JSONObject query_base_info_child = query_jsonObj_two.getJSONObject("base_info");


							} catch (JSONException e) {
								e.printStackTrace(); }

						}

						@Override
						public void onFailure(Object object) {
							if(object instanceof RelationHttpHelper.RelationHttpError) {
								RelationHttpHelper.RelationHttpError e = (RelationHttpHelper.RelationHttpError)object;
								// Error code -1 shows the server's message. Trace with 5 likes:
								// the optimistic count was 6, max(6-2,0) gives 4, then
								// updatePraiseData(true) adds 1, ending at 5 with the liked state
								// kept.
								if(e.code == -1) {
									isOperatePraise =  false;
									
									// The max(...,0) keeps the intermediate count from going
									// negative when the count was 0 or 1.
									mMessageDetail.setPraiseNums(Math.max(mMessageDetail.getPraiseNums() - 2, 0));
									updatePraiseData(true,false);
									try {
										WemeDialogs.showToast(mContext, 0, 14, e.desc);
									} catch (Exception e1) {
									}
									
									return;
								}
							}
							// Any other failure rolls back the optimistic update: liked becomes
							// false and 6 returns to 5. A timeout toast follows; toast errors are
							// swallowed.
							isOperatePraise =  false;
							updatePraiseData(false,false);
							
							try {
								WemeDialogs.showToast(
										mContext,
										R.drawable.expression_cared_26,
										13,
										mContext.getResources().getString(R.string.comm_error_time_out));
							} catch (Exception e) {
							}
						}
					});
		} else {
			
			WemeDialogs.showToast(
					mContext,
					0,
					14,
					mContext.getResources().getString(R.string.comm_error_no_network));
		}
	}
	/** 处理取消点赞 */
	private void dealWithCancelPraise() {
		if (c_helper.c_fun.is_network_ok(mContext)) {
			
			// Cancelling is the mirror of liking: liked becomes false and 5 drops to 4 at once,
			// with the animation and without a statistics event.
			isOperatePraise = true;
			updatePraiseData(false,true);
			MessageHttpHelper.commitUserCancelPraise(mContext, UserInfoBean.getUserId(mContext),
					mMessageDetail.getChannelId(), mMessageDetail.getServerHostId(),
					mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							/**将当前主贴的服务器的数据一次性写入本地数据库*/
							ChannelMsgDBlHelperImpl.getIntanceMsgDBlHelperImpl()
							.saveChannelMsg(mContext, MessageHelper.convertChannelDetailToChannelInfo(mContext, mMessageDetail,false),ReplyActivity.getCurrentPageNum());
							isOperatePraise =  false;
						}

						@Override
						public void onFailure(Object object) {
							// On failure the like is restored: 4 goes back to 5 and liked is true
							// again, followed by the timeout toast.
							isOperatePraise =  false;
							updatePraiseData(true,false);
							try {
								WemeDialogs.showToast(
										mContext,
										R.drawable.expression_cared_26,
										13,
										mContext.getResources().getString(R.string.comm_error_time_out));
							} catch (Exception e) {
							}

						}
					});
		} else {
			
			WemeDialogs.showToast(
					mContext,
					0,
					14,
					mContext.getResources().getString(R.string.comm_error_no_network));
		}
	}
	/***
	 * 修改主贴的点赞状态
	 */
	private void updatePraiseData(boolean flag,boolean isneedAnim) {
		//修改数据模型
		mMessageDetail.setMeHadPraise(flag);
		//修改点赞数
		if (flag) {
			// The count moves by exactly one per call. The rollback paths rely on this to undo the
			// optimistic step.
			mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() + 1);
		} else {
			mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() - 1);
		}

		// The values are read back from the detail, so the UI shows what was just stored.
		updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(),isneedAnim);
	}
	/**
	 * 处理了页面数据的正常展示
	 */
	private void updatePraiseStatu(int praiseNums,boolean MeHadPraise,boolean isNeedShowAnim) {
		//点赞时最小为0
		praiseNums = Math.max(praiseNums, 0);
		// The button text shows the count, clamped at 0, even when it is 0. The smaller praiseTex
		// is hidden at 0 and otherwise shows the string formatted by MsgUtils.
		btnPraiseTex.setText(""+praiseNums);
		if (praiseNums == 0) {
			praiseTex.setVisibility(View.GONE);
			praiseTex.setText("");
		} else {
			praiseTex.setVisibility(View.VISIBLE);
			praiseTex.setText(MsgUtils.getPraiseumStr(mContext, praiseNums));
		}
		//添加点赞是否点赞过的图片
		if(MeHadPraise){
			praiseTex.setTextColor(mContext.getResources().getColor(R.color.color_2dbe60));
			praiseImg.setImageResource(R.drawable.msg_praise_focused);//点过赞的图片
			btnPraiseImg.setImageResource(R.drawable.msg_praise_focused);
		}else{
			praiseTex.setTextColor(mContext.getResources().getColor(R.color.color_555555));//变为未点赞的颜色
			praiseImg.setImageResource(R.drawable.msg_praise_normal);//未点过赞得图片
			btnPraiseImg.setImageResource(R.drawable.msg_praise_normal);
		}
		//点赞是否要显示为0
		if (praiseNums == 0) {//为零时做隐藏操作
			praiseTex.setVisibility(View.GONE);
			praiseTex.setText("");
		} else {//不为零时做显示与赋值操作
			praiseTex.setVisibility(View.VISIBLE);
			praiseTex.setText(MsgUtils.getPraiseumStr(mContext,praiseNums));
		}
		//开启点赞动画
		if(isNeedShowAnim) {
			// The animation plays only on the praise icon, not on the button image.
			praiseImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.praise_anim));// 设置动画
		}
		
	}
	
	private void refresh() {
		if(mMessageDetail!=null) {
			// Author lookup order: the shared in-memory cache, then the local user database, then
			// an asynchronous server request. If the server call fails, the header keeps whatever
			// it showed before.
			SimpleUserInfoBean userInfo = WemeApplication.simpleUserInfoCaches.get(mMessageDetail.getSendUserId());
			if(userInfo != null){
				refreshUserInfo(userInfo);
			}else {
				UserInfoBean db_userInfo = UserInfoDbUtil.getUserInfo(mContext, mMessageDetail.getSendUserId());
				if(db_userInfo!=null) {
					refreshUserInfo(new SimpleUserInfoBean(db_userInfo));
				}else {
					MessageHttpHelper.getUserInfoServer(mContext, mMessageDetail.getSendUserId(), new AsyncTaskCallback() {
						
						@Override
						public void onSuccess(Object object) {
							if(object!=null && object instanceof UserInfoBean) {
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
			
			// The counters and praise state are filled synchronously, so they appear even while
			// the author info is still loading.
			refreshBottomStatus();
			
			updatePraiseStatu(mMessageDetail.getPraiseNums(), mMessageDetail.isMeHadPraise(),false);
			
			refreshTopicMain();
		}
	}
	
	private void refreshTopicMain() {
		// The message text is rewritten in the detail itself, so later readers of the detail see
		// the restored text too.
		if(mMessageDetail != null && mMessageDetail.getMessageText()!=null && !mMessageDetail.getMessageText().isEmpty()){
			mMessageDetail.setMessageText(StringUtil.restoreAllSpecialChar(mMessageDetail.getMessageText()));
		}
		// Only refresh calls this method, and refresh has already checked the detail for null.
		if(!TextUtils.isEmpty(mMessageDetail.getTitle())){
			titleTex.setVisibility(View.VISIBLE);
			titleTex.setText(mMessageDetail.getTitle());
		}else{
			titleTex.setVisibility(View.GONE);
		}
		long showEdit_Time=mMessageDetail.getEditTime();
		// An edit time of 0 or less hides the edit label. A positive time shows it, formatted into
		// the topic_edit_time string.
		if(showEdit_Time>0){
			e_time.setVisibility(View.VISIBLE);
		}else{
			e_time.setVisibility(View.GONE);
		}
		if(showEdit_Time>0){
			e_time.setText(e_time.getContext().getResources().getString(R.string.topic_edit_time,c_helper.c_fun.topicrMainReplypShowTime(mMessageDetail.getEditTime())));
		}

		// The post time is formatted relative to the server clock from ServerTimeHelper, not the
		// device clock.
		timeTex.setText(c_helper.c_fun.change_chat_time(mMessageDetail.getServerTime(), ServerTimeHelper.getInstance(mContext).getServerTimeInMillis()));
		
		tags.updateStatus(mMessageDetail);
		
		scanTex.setText(""+mMessageDetail.getScanNums());
		replyTex.setText(""+mMessageDetail.getReplyNums());
		
		// Each content type turns on its own views. Types not listed leave all content views
		// hidden, as initView and update left them.
		switch(mMessageDetail.getContentType()) {
			case 3001:{
				contentTex.setVisibility(View.VISIBLE);
				contentTex.setText(EmojiUtils.getEmojiSpannableString(mContext, mMessageDetail.getMessageText()));
				break;
			}
			case 3002:{
				contentPics.setVisibility(View.VISIBLE);
				contentPics.showView(current,mMessageDetail,StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
				break;
			}
			case 3004:{
				contentTex.setVisibility(View.VISIBLE);
				contentPics.setVisibility(View.VISIBLE);
				contentTex.setText(EmojiUtils.getEmojiSpannableString(mContext, mMessageDetail.getMessageText()));
				contentPics.showView(current,mMessageDetail,StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
				break;
			}
			// For 3007, text containing the image-or-link symbols goes to the article view.
			// Otherwise the symbols are blanked and the text is shown as plain emoji text.
			case 3007:{
				String textAndImg=mMessageDetail.getMessageText();
				if(StringUtil.containTopicImageOrLinkSymbol(textAndImg)) {
					contentArticleView.setVisibility(View.VISIBLE);
					contentArticleView.showView(current,mMessageDetail,StatisticsConstant.TOPIC_DETAIL_PAGE_1900,mContext,false);
				}else {
					contentTex.setVisibility(View.VISIBLE);
					contentTex.setText(EmojiUtils.getEmojiSpannableString(mContext, StringUtil.replaceTopicSymbolToBlank(textAndImg)));
				}
				break;
			}
			// For 3008, the article view is used when any topic symbol is present, and is given
			// the game download manager. Otherwise the text is shown as is.
			case 3008:{
				String textAndImg = mMessageDetail.getMessageText();
				if(StringUtil.containTopicSymbol(textAndImg)) {
					contentArticleView.setVisibility(View.VISIBLE);
					contentArticleView.showView(current,mMessageDetail, StatisticsConstant.TOPIC_DETAIL_PAGE_1900, mContext, false, GameDownloadManager.getInstance(mContext), null);
				}else
				{
					contentTex.setVisibility(View.VISIBLE);
					contentTex.setText(EmojiUtils.getEmojiSpannableString(mContext, textAndImg));
				}
				break;
			}
			case 3005:{
				videoLayout.setVisibility(View.VISIBLE);
				// The image view's tag holds the last loaded URL, so refreshing with the same
				// cover does not reload it. A null URL leaves the previous image in place.
				if(mVideoPicUrl!=null && !mVideoPicUrl.equals(videoImg.getTag())) {
					videoImg.setTag(mVideoPicUrl);
					ImageLoader.getInstance().displayImage(mVideoPicUrl, videoImg, imageOptionsVideoTopicBg);
				}
				if(!TextUtils.isEmpty(mMessageDetail.getMessageText())){
					contentTex.setVisibility(View.VISIBLE);
					MsgUtils.showEmojiTxt(mContext, contentTex, mMessageDetail.getMessageText());
				}else{
					contentTex.setVisibility(View.GONE);
				}
				break;
			}
			default:
			break;
		}
		//显示上下篇头部相关内容
		if(info!=null) {
			if(info.hasPre()){
				preTex.setText("上一篇"+( TextUtils.isEmpty(info.getPreTitle()) ? "" : (":"+info.getPreTitle()) ));
				preTex.setEnabled(true);
			}else {
				preTex.setText("前面没有了");
				preTex.setEnabled(false);
			}
			if(info.hasNext()) {
				nextTex.setText("下一篇"+( (TextUtils.isEmpty(info.getNextTitle()) ? "" : (":"+info.getNextTitle())) ));
				nextTex.setEnabled(true);
			}else {
				nextTex.setText("后面没有了");
				nextTex.setEnabled(false);
			}
		}else {
			preTex.setText("上一篇");
			nextTex.setText("下一篇");
			nextTex.setEnabled(false);
			preTex.setEnabled(false);
		}
		//仅特定消息类型显示上下篇
		if(mMessageDetail.getMessageType()==11||mMessageDetail.getMessageType()==9) {
			expandLayout.setVisibility(View.VISIBLE);
		}else {
			expandLayout.setVisibility(View.GONE);
		}
		// The row is also hidden when info is null or has neither a previous nor a next post. This
		// overrides the type check above.
		if(info==null||(!info.hasNext()&&!info.hasPre())) {
			expandLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created in initView; refreshTopicMain calls updateStatus on it, so initView must run first.
	 */
	private HomeItemTagHolder tags;
	
	private void refreshBottomStatus() {
			praiseLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Medals and game identity are looked up for this post's channel. Without user info or a
	 * detail, both stay null and the view hides them.
	 */
	private void refreshUserInfo(SimpleUserInfoBean userInfo) {
		List<MedalBean> medalList = null;
		GameIdentityBean identityBean = null;
		if(userInfo!=null && mMessageDetail!=null) {
			medalList = userInfo.getCurrentMedalBeans(mMessageDetail.getChannelId());
			identityBean = userInfo.getCurrentIdentityBean(mMessageDetail.getChannelId());
		}
		
		refreshUserInfo(userInfo, medalList, identityBean);
	}
	
	private void refreshUserInfo(SimpleUserInfoBean userInfo, List<MedalBean> medalList, GameIdentityBean identityBean) {
		if(userInfo!=null) {
			// Badge priority: official first, then channel admin (from mAdminUsers), then the
			// great-user type. Only one badge shows; with none, the badge is hidden.
			if(UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL.equals(userInfo.getUserIdentification())){
				headFlagTex.setVisibility(View.VISIBLE);
				headFlagTex.setText(R.string.official_str);
				headFlagTex.setBackgroundResource(R.drawable.user_withheld_red);
			}else if(MsgUtils.isAdmin(mAdminUsers, userInfo.getUserId())){
				headFlagTex.setVisibility(View.VISIBLE);
				headFlagTex.setText(R.string.withheld_str);
				headFlagTex.setBackgroundResource(R.drawable.user_official_blue);
			}else if(UserInfoBean.USER_IDENTITY_TYPE_GREAT.equals(userInfo.getUserIdentification())){
				headFlagTex.setVisibility(View.VISIBLE);
				headFlagTex.setText(R.string.great_str);
				headFlagTex.setBackgroundResource(R.drawable.user_great_orange);
			}else{
				headFlagTex.setVisibility(View.GONE);
			}
			
			// The avatar's tag holds the loaded URL, to skip reloading the same image. The tag is
			// set after displayImage is called.
			if(!userInfo.getHeadUrl().equals(headImg.getTag())) {
				ImageLoader.getInstance().displayImage(userInfo.getHeadUrl(), headImg, imageOptionsHead);
				headImg.setTag(userInfo.getHeadUrl());
			}
			
			nameTex.setText(userInfo.getNickName());
			levelImageView.showLevel(userInfo.getLevelSmallIcon(), userInfo.getUserLevel());
			
			
			String gameInfovalue = "";
			// Each non-empty identity value is appended followed by two spaces. Example: values
			// "A", "", "B" give "A  B  ". If nothing is appended, the line is hidden.
			if(identityBean!=null && identityBean.getInfoBeans() != null && !identityBean.getInfoBeans().isEmpty()) {
				for(ShowInfoBean infoBean : identityBean.getInfoBeans()) {
					if(!TextUtils.isEmpty(infoBean.getValue())) {
						gameInfovalue = gameInfovalue + infoBean.getValue() + "  ";
					}
				}
			} 
			if(!TextUtils.isEmpty(gameInfovalue)){
				gameInfoTex.setVisibility(View.VISIBLE);
				gameInfoTex.setText(gameInfovalue);
			}else {
				gameInfoTex.setVisibility(View.GONE);
			}
			// A null or empty medal list hides the medal row.
			if(medalList!=null && medalList.size()>0) {
				medalTagsView.setVisibility(View.VISIBLE);
				medalTagsView.showView(mContext, medalList);
			}else {
				medalTagsView.setVisibility(View.GONE);
			}
		}
	}
	
	public View getView() {
		return mView;
	}
	
	public interface ISwitchTopicCallback{
	}
	
	/**
	 * Switch codes passed to onSwitchTopic: OPT_PRE is 1 for the previous post, OPT_NEXT is 0 for
	 * the next one.
	 */
	public interface OnSwitchTopicListener{
		public static final int OPT_PRE = 1;
		public static final int OPT_NEXT = 0;
		public void onSwitchTopic(String topicId, int opt);
	}
}
