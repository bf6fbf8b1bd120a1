/*
 * Builds and fills the main-topic view for a floating detail window from a ChannelMessageDetail
 * and optional neighbour-topic info. The constructor inflates the layout in initView, then calls
 * refresh, which fills the author header, praise counts and topic body. update() swaps in a new
 * detail and re-runs refresh on the same views. Praise clicks update the shared detail and UI at
 * once, send the request, and undo the change on failure; isOperatePraise blocks a second request
 * while one is pending. Previous/next clicks only report the neighbour UUID to the listener.
 */
package com.oblalio.floatwindow.topic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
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
import com.oblalio.floatwindow.BaseFloatActivity;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.home.HomeItemTagHolder;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EssenceAndNormalMsgBean;
import com.oblalio.message.db.impl.ChannelMsgDBlHelperImpl;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.message.helper.MessageHttpHelper;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.reply.view.NewArticleView;
import com.oblalio.message.reply.view.ReplyActivityHeadViewHolder;
import com.oblalio.message.reply.view.ShowImageViewForMain;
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
 * 主题布局Holder类
 * 
 */
public class FloatMainTopicHolder{

	private View mView; // 主题主体展示View
	private Context mContext;// 上下文对象
	private ChannelMessageDetail mMessageDetail;// 展示Holder对应频道详情bean类（聊天信息）
	private String mChannelId;// 频道Id
	private String mVideoPicUrl;// 视频图片URL地址
	/**
	 * Admin user ids; an author found here gets the admin badge unless the author is already
	 * marked official.
	 */
	private String[] mAdminUsers;// 管理员列表
	/**
	 * Receives previous/next clicks; while it is null those clicks are ignored.
	 */
	private OnSwitchTopicListener listener;
	/**
	 * Neighbour-topic data that drives the previous/next labels; null disables both buttons in
	 * refreshTopicMain.
	 */
	private EssenceAndNormalMsgBean.ExpandInfo info;

	/**
	 * 展示头像Options
	 */
	private DisplayImageOptions imageOptionsHead;

	/**
	 * 视频背景展示图片配置Options
	 */
	private DisplayImageOptions imageOptionsVideoTopicBg;

	// VIEW
	private View expandLayout;
	/**
	 * Top praise icon; it is the only praise view that plays the praise animation.
	 */
	private ImageView praiseImg;
	private TextView praiseTex;
	/**
	 * 上一篇
	 */
	private TextView preTex;
	/**
	 * 下一篇
	 */
	private TextView nextTex;
	/**
	 * 主题主标题
	 */
	private TextView titleTex;
	/**
	 * 编辑时间
	 */
	private TextView editTimeTex;
	/**
	 * 发起人头像
	 */
	private ImageView headImg;
	/**
	 * 发起人昵称
	 */
	private TextView nameTex;
	/**
	 * 用户角色
	 */
	private TextView headFlagTex;
	/**
	 * 发起人等级
	 */
	private LevelImageView levelImageView;
	/**
	 * 勋章Tags
	 */
	private MedalTagsView medalTagsView;
	
	/**
	 * 游戏角色信息
	 */
	private TextView gameInfoTex;
	
	/**
	 * 时间
	 */
	private TextView timeTex;
	/**
	 * 枚举对应TAGS
	 */
	private HomeItemTagHolder tags;
	/**
	 * 浏览次数
	 */
	private TextView scanTex;
	/**
	 * 回复次数
	 */
	private TextView replyTex;
	/**
	 * 顶部点赞相关 布局
	 */
	private View praiseLayout;
	/**
	 * 底部点赞相关 布局
	 */
	private View btnPraiseLayout;
	/**
	 * 底部点赞icon图片
	 */
	private ImageView btnPraiseImg;
	/**
	 * 底部点赞数量相关
	 */
	private TextView btnPraiseTex;
	/**
	 * 处理图文混排文章样式
	 */
	private NewArticleView contentArticleView;
	/**
	 * 主题内容区相关 -- 纯文本内容
	 */
	private TextView contentTex;
	/**
	 * 主题内容区相关 -- 图片，视频展示总布局
	 */
	private View contentPicVideoLayout;
	/**
	 * 主题内容区相关 -- 图片相关ImageView展示对象
	 */
	private ShowImageViewForMain contentPics;
	/**
	 * 主题内容区相关 -- 视频相关
	 */
	private View videoLayout;
	/**
	 * Its tag holds the last cover URL loaded into it, so refresh does not load the same image
	 * again.
	 */
	private ImageView videoImg;
	private ImageView videoPlayImg;

	/**
	 * 用户点赞操作状态标识，默认为false，相当于没有点赞操作
	 */
	private boolean isOperatePraise = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param cannelId
	 *            频道Id
	 * @param videoPicUrl
	 *            视频图片URL地址
	 * @param detail
	 *            频道详情bean对象
	 */
	public FloatMainTopicHolder(Context context, String cannelId,
			String videoPicUrl, ChannelMessageDetail detail,
			EssenceAndNormalMsgBean.ExpandInfo info, String[] mAdminUsers) {
		super();
		mContext = context;
		mMessageDetail = detail;
		mChannelId = cannelId;
		mVideoPicUrl = videoPicUrl;
		this.mAdminUsers = mAdminUsers;
		this.info = info;

		/**
		 * 初始化头像展示配置
		 */
		imageOptionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		/**
		 * 初始化视频 背景图展示样式
		 */
		imageOptionsVideoTopicBg = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure)
				.showImageOnLoading(R.color.uil_failure).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// initView must run before refresh, because refresh writes into the views that initView
		// looks up.
		initView();
		refresh();
	}

	/**
	 * 更新数据
	 * 
	 * @param detail
	 *            消息实体bean
	 */
	public void update(ChannelMessageDetail detail) {
		mMessageDetail = detail;
		// refreshTopicMain only makes content views visible and never hides the picture or article
		// views, so all four are hidden first; without this, views from the previous topic's
		// content type would stay on screen.
		contentTex.setVisibility(View.GONE);
		contentArticleView.setVisibility(View.GONE);
		contentPics.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		refresh();
	}

	/**
	 * info is set before the delegate call so that refresh builds the previous/next labels from
	 * the new neighbour data.
	 */
	public void update(ChannelMessageDetail detail,EssenceAndNormalMsgBean.ExpandInfo info) {
		this.info = info;
		update(detail);
	}
	
	/**
	 * A listener set after construction applies from then on; clicks made while it is null are
	 * dropped.
	 */
	public void setOnSwitchTopicListener(OnSwitchTopicListener listener){
		this.listener = listener;
	}

	/**
	 * The holder does not reload anything on a click: it only passes the neighbour UUID with
	 * OPT_PRE (1) or OPT_NEXT (0), so the listener must fetch that topic and call update.
	 */
	public interface OnSwitchTopicListener{
		public static final int OPT_PRE = 1;
		public static final int OPT_NEXT = 0;
		public void onSwitchTopic(String uuid,int opt);
	}
	
	public interface ISwitchTopicCallback{
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		
		// Inflated with no parent, so layout params from a container are not applied here; the
		// caller attaches the view it gets from getView.
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.float_detail_main_topic_layout, null, false);
		
		preTex = (TextView) mView.findViewById(R.id.pre_tex);
		nextTex = (TextView) mView.findViewById(R.id.next_tex);
		{
			// Both buttons stay disabled until refresh has read the neighbour info and decided
			// which ones to enable.
			preTex.setEnabled(false);
			nextTex.setEnabled(false);
		}
		expandLayout = mView.findViewById(R.id.linear_l1);
		preTex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The UUID is checked as well as the listener and info, so an empty neighbour UUID
				// never reaches the listener.
				if (listener != null && info != null) {
					if (!TextUtils.isEmpty(info.getPreUUID())) {
						listener.onSwitchTopic(info.getPreUUID(), OnSwitchTopicListener.OPT_PRE);						
					}
				}
			}
		});

		nextTex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && info != null) {
					if (!TextUtils.isEmpty(info.getNextUUID())) {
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

		// 点赞相关
		praiseLayout = mView.findViewById(R.id.praise_layout);
		praiseImg = (ImageView) mView.findViewById(R.id.praise_img);
		praiseTex = (TextView) mView.findViewById(R.id.praise_tex);
		praiseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPraiseClick(false);
			}
		});

		editTimeTex = (TextView) mView.findViewById(R.id.edit_time);
		btnPraiseLayout = mView.findViewById(R.id.btn_praise_layout);
		btnPraiseImg = (ImageView) mView.findViewById(R.id.btn_praise_img);
		btnPraiseTex = (TextView) mView.findViewById(R.id.btn_praise_tex);
		btnPraiseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPraiseClick(true);
			}
		});

		// 混排布局
		contentArticleView = (NewArticleView) mView
				.findViewById(R.id.content_img_tex);
		contentTex = (TextView) mView.findViewById(R.id.content_tex);
		contentPicVideoLayout = mView
				.findViewById(R.id.content_pic_video_layout);
		contentPics = (ShowImageViewForMain) mView.findViewById(R.id.content_pics);
		videoLayout = mView.findViewById(R.id.content_video_layout);
		videoImg = (ImageView) mView.findViewById(R.id.video_img);
		videoPlayImg = (ImageView) mView.findViewById(R.id.video_play_img);
		
		contentPics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		videoPlayImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getVideoUrl must be non-null here, and mContext must be an Activity for either
				// branch to open a screen.
				if (mMessageDetail.getVideoUrl().contains("http://player.youku.com/")) {
					FloatEnterActivity.enterVideoFragment((Activity) mContext,
							mMessageDetail.getVideoUrl(),
							ReplyActivityHeadViewHolder.class.getName());

				} else {
					// For other URLs, a playable address is requested from the server; onSuccess
					// casts the result to a String and opens it in the game-banner screen, while
					// onFailure does nothing.
					QAHttpHelper.getVideoTopicUrl(mContext,
							mMessageDetail.getChannelId(),
							mMessageDetail.getMainUuid(),
							new AsyncTaskCallback() {

								@Override
								public void onSuccess(Object object) {
									GameImgBean gameImgBean = new GameImgBean();
									gameImgBean.setGotoUrl((String) object);
									FloatEnterActivity
											.enterGameBannerFragment(
													(Activity) mContext,
													gameImgBean, false,
													FloatGameBannerFragment.FROM_ACTIVITY_TYPE_VIDEO);
								}

								@Override
								public void onFailure(Object object) {

								}
							});
				}

			}

		});

		// Every content view starts hidden; refreshTopicMain makes visible only the ones the
		// content type needs.
		contentTex.setVisibility(View.GONE);
		contentArticleView.setVisibility(View.GONE);
		contentPics.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);

	}

	/**
	 * 当前点击的是否是底部点赞View
	 * 
	 * @param toBottom
	 */

	private void onPraiseClick(boolean toBottom) {
		// A logged-out user is sent to the float login screen and nothing else happens; mContext
		// must be an Activity for that cast.
		if (!LoginActivity.getLoginState(mContext)) {
			FloatEnterActivity.gotoFloatLoginActivity((Activity) mContext);
		} else if (!isOperatePraise) {
			// The detail's current praise flag decides the direction, so each click toggles
			// between adding and cancelling.
			if (mMessageDetail.isMeHadPraise()) {
				dealWithCancelPraise();
			} else {
				dealWithAddPraise();
			}
		}
	}

	/**
	 * 点赞 执行相关操作 Ui更新
	 */
	private void dealWithAddPraise() {
		// With no network only a toast is shown; the praise state, count and isOperatePraise flag
		// stay unchanged.
		if (c_helper.c_fun.is_network_ok(mContext)) {

			if (mContext instanceof BaseFloatActivity) {
				((BaseFloatActivity) mContext).addStatistics("9301");
			}
			// The flag is set before the optimistic update and is cleared only in the request's
			// callbacks.
			isOperatePraise = true;
			updatePraiseData(true, true);

			MessageHttpHelper
					.commitUserClickPraise(
							mContext,
							UserInfoBean.getUserId(mContext),
							mMessageDetail.getChannelId(),
							mMessageDetail.getServerHostId(),
							mMessageDetail.getMainUuid(),
							new AsyncTaskCallback() {

								@Override
								public void onSuccess(Object object) {

									// On success the detail, which already holds the new praise
									// state and count, is written to the channel message store for
									// the current reply page.
									ChannelMsgDBlHelperImpl
											.getIntanceMsgDBlHelperImpl()
											.saveChannelMsg(
													mContext,
													MessageHelper
															.convertChannelDetailToChannelInfo(
																	mContext,
																	mMessageDetail,
																	false),
													ReplyActivity.getCurrentPageNum());

									isOperatePraise = false;
									try {
										JSONObject jsonObject = new JSONObject(
												object.toString());
										JSONObject dataObj = jsonObject
												.getJSONObject("content")
												.getJSONObject("base_info");
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(Object object) {
									// For an error with code -1 the count is corrected and the
									// praised state is kept. Example: count 5 unpraised becomes 6
									// praised optimistically, then max(6-2,0)=4, and
									// updatePraiseData(true,false) adds one to give 5, still
									// praised. From 0 the steps are 1, then 0, then 1.
									if (object instanceof RelationHttpHelper.RelationHttpError
											&& ((RelationHttpHelper.RelationHttpError) object).code == -1) {
										isOperatePraise = false;
										mMessageDetail.setPraiseNums(Math.max(
												mMessageDetail.getPraiseNums() - 2, 0));
										updatePraiseData(true, false);
										try {
											WemeDialogs
													.showToast(
															mContext,
															0,
															14,
															((RelationHttpHelper.RelationHttpError) object).desc);
										} catch (Exception e2) {

										}
									} else {
										// Any other failure undoes the optimistic step. Example: 6
										// praised goes back to 5 unpraised, with no animation.
										isOperatePraise = false;
										updatePraiseData(false, false);
										try {
											WemeDialogs
													.showToast(
															mContext,
															R.drawable.expression_cared_26,
															13,
															mContext.getResources()
																	.getString(
																			R.string.comm_error_time_out));
										} catch (Exception e2) {

										}
									}

								}
							});
		} else {
			WemeDialogs.showToast(mContext, 0, 14, mContext.getResources()
					.getString(R.string.comm_error_no_network));
		}
	}

	/**
	 * 取消点赞 执行相关操作 Ui更新
	 */
	private void dealWithCancelPraise() {
		if (c_helper.c_fun.is_network_ok(mContext)) {
			// The cancel is shown at once. Example: 5 praised becomes 4 unpraised with the
			// animation, before the request is sent.
			isOperatePraise = true;
			updatePraiseData(false, true);
			MessageHttpHelper.commitUserCancelPraise(mContext,
					UserInfoBean.getUserId(mContext),
					mMessageDetail.getChannelId(),
					mMessageDetail.getServerHostId(),
					mMessageDetail.getMainUuid(), new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							ChannelMsgDBlHelperImpl
									.getIntanceMsgDBlHelperImpl()
									.saveChannelMsg(
											mContext,
											MessageHelper
													.convertChannelDetailToChannelInfo(
															mContext,
															mMessageDetail,
															false),
											ReplyActivity.getCurrentPageNum());
							// Success only persists the already-updated detail and releases the
							// lock; the UI is not touched again.
							isOperatePraise = false;
						}

						@Override
						public void onFailure(Object object) {
							// Failure restores the praised state. Example: 4 unpraised goes back
							// to 5 praised, with no animation.
							isOperatePraise = false;
							updatePraiseData(true, false);
							try {
								WemeDialogs.showToast(
										mContext,
										R.drawable.expression_cared_26,
										13,
										mContext.getResources().getString(
												R.string.comm_error_time_out));
							} catch (Exception e2) {

							}
						}

					});
		} else {
			WemeDialogs.showToast(mContext, 0, 14, mContext.getResources()
					.getString(R.string.comm_error_no_network));
		}
	}

	/**
	 * 更新用户对当前频道的点赞状态
	 * 
	 * @param isPraise
	 *            用户点赞状态 true（点赞），false（取消点赞）
	 * @param isNeedShowAnim
	 *            是否需要执行点赞动画
	 */
	private void updatePraiseData(boolean isPraise, boolean isNeedShowAnim) {
		// The stored count moves by exactly one and is not clamped, so it can go below zero; only
		// updatePraiseStatu clamps it for display.
		mMessageDetail.setMeHadPraise(isPraise);
		if (isPraise) {
			mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() + 1);
		} else {
			mMessageDetail.setPraiseNums(mMessageDetail.getPraiseNums() - 1);
		}
		updatePraiseStatu(mMessageDetail.getPraiseNums(),
				mMessageDetail.isMeHadPraise(), isNeedShowAnim);
	}

	/**
	 * 更新界面点赞数量、字体颜色、点赞图片
	 * 
	 * @param praiseNum
	 * @param isPraise
	 * @param isNeedShowAnim
	 */
	private void updatePraiseStatu(int praiseNum, boolean isPraise,
			boolean isNeedShowAnim) {
		// Negative counts are shown as 0, and a count of 0 hides both count labels instead of
		// printing a number.
		int temPraiseNum = Math.max(praiseNum, 0);

		// 顶部点赞数
		if (temPraiseNum == 0) {
			praiseTex.setVisibility(View.GONE);
			praiseTex.setText("");
		} else {
			praiseTex.setVisibility(View.VISIBLE);
			praiseTex.setText(MsgUtils.getPraiseumStr(mContext, temPraiseNum));
		}
		// The praised state sets the top text colour and both icons; the bottom count text colour
		// is never changed here.
		if (isPraise) {
			praiseTex.setTextColor(mContext.getResources().getColor(
					R.color.color_2dbe60));
			praiseImg.setImageResource(R.drawable.msg_praise_focused);
			btnPraiseImg.setImageResource(R.drawable.msg_praise_focused);
		} else {
			praiseTex.setTextColor(mContext.getResources().getColor(
					R.color.color_555555));
			praiseImg.setImageResource(R.drawable.msg_praise_normal);
			btnPraiseImg.setImageResource(R.drawable.msg_praise_normal);
		}

		if (temPraiseNum == 0) {
			btnPraiseTex.setVisibility(View.GONE);
			btnPraiseTex.setText("");
		} else {
			btnPraiseTex.setVisibility(View.VISIBLE);
			btnPraiseTex.setText(MsgUtils.getPraiseumStr(mContext,
					temPraiseNum));
		}

		// Only the top icon is animated, even when the click came from the bottom praise layout.
		if (isNeedShowAnim) {
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.praise_anim);
			praiseImg.startAnimation(anim);
		}
	}

	/**
	 * 刷新数据
	 */
	private void refresh() {
		// Author info is looked up in order: the in-memory cache, then the local user database,
		// then the server. The first source that returns a result fills the header, and a null
		// detail skips the whole refresh.
		if (mMessageDetail != null) {
			SimpleUserInfoBean simpleUserInfoBean = WemeApplication.simpleUserInfoCaches
					.get(mMessageDetail.getSendUserId());
			if (simpleUserInfoBean != null) {
				refreshUserInfo(simpleUserInfoBean);
			} else {
				UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(mContext,
						mMessageDetail.getSendUserId());
				if (userInfo != null) {
					refreshUserInfo(new SimpleUserInfoBean(userInfo));
				} else {
					// The detail is captured so a late server reply can be matched against the
					// detail shown at that time.
					final ChannelMessageDetail requestDetail = mMessageDetail;
					MessageHttpHelper.getUserInfoServer(mContext,
							mMessageDetail.getSendUserId(),
							new AsyncTaskCallback() {

								@Override
								public void onSuccess(Object object) {
									// The reply is ignored if update() has since swapped in
									// another detail, so one author's data never lands on another
									// topic. A failed request leaves the header as it was.
									if (null != object
											&& object instanceof UserInfoBean
											&& requestDetail == mMessageDetail) {
										UserInfoBean userInfo = (UserInfoBean) object;
										refreshUserInfo(new SimpleUserInfoBean(
												userInfo));
									}
								}

								@Override
								public void onFailure(Object object) {
								}
							});
				}
			}

			// The praise layout is shown and filled from the detail without animation, so a
			// refresh never replays the praise animation.
			refreshBottomStatus();
			updatePraiseStatu(mMessageDetail.getPraiseNums(),
					mMessageDetail.isMeHadPraise(), false);
			refreshTopicMain();
		}
	}

	private void refreshTopicMain() {
		// Special characters in the message text are restored on the detail itself before any
		// branch below reads the text.
		if (null != mMessageDetail && null != mMessageDetail.getMessageText()
				&& !mMessageDetail.getMessageText().isEmpty()) {
			// 还原特殊字符
			mMessageDetail.setMessageText(StringUtil
					.restoreAllSpecialChar(mMessageDetail.getMessageText()));
		}

		// 对Title内容进行填充
		if (!TextUtils.isEmpty(mMessageDetail.getTitle())) {
			titleTex.setVisibility(View.VISIBLE);
			titleTex.setText(mMessageDetail.getTitle());
		} else {
			titleTex.setVisibility(View.GONE);
		}
		long editTime = mMessageDetail.getEditTime();
		// A non-positive edit time hides the edit label; only a positive value is formatted into
		// the topic_edit_time string.
		editTimeTex.setVisibility(editTime > 0L ? View.VISIBLE : View.GONE);
		if (editTime > 0L) {
			editTimeTex.setText(editTimeTex
					.getContext()
					.getResources()
					.getString(
							R.string.topic_edit_time,
							c_helper.c_fun.topicrMainReplypShowTime(mMessageDetail
									.getEditTime())));
		}
		// The send time is formatted relative to the server clock from ServerTimeHelper, not the
		// device clock.
		timeTex.setText(c_helper.c_fun.change_chat_time(mMessageDetail.getServerTime(), ServerTimeHelper.getInstance(mContext).getServerTimeInMillis()));
		tags.updateStatus(mMessageDetail);

		scanTex.setText(mMessageDetail.getScanNums() + "");
		replyTex.setText(mMessageDetail.getReplyNums() + "");

		// Each content type makes only its own views visible. Unknown types show no content,
		// because update() and initView hid everything beforehand.
		switch (mMessageDetail.getContentType()) {
		case 3001:
			contentTex.setVisibility(View.VISIBLE);
			contentTex.setText(EmojiUtils.getEmojiSpannableString(mContext,
					mMessageDetail.getMessageText()));
			break;
		case 3002:
			contentPics.setVisibility(View.VISIBLE);
			contentPics.showView((Activity) mContext, mMessageDetail,
					StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
			break;
		case 3004:
			contentTex.setVisibility(View.VISIBLE);
			contentPics.setVisibility(View.VISIBLE);
			contentTex.setText(EmojiUtils.getEmojiSpannableString(mContext,
					mMessageDetail.getMessageText()));
			contentPics.showView((Activity) mContext, mMessageDetail,
					StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
			break;
		case 3005:
			videoLayout.setVisibility(View.VISIBLE);
			// The cover is loaded only when its URL differs from the one tagged on videoImg.
			// mVideoPicUrl is fixed at construction, so later updates reuse the same cover.
			if (mVideoPicUrl != null
					&& !mVideoPicUrl.equals(videoImg.getTag())) {
				videoImg.setTag(mVideoPicUrl);
				ImageLoader.getInstance().displayImage(mVideoPicUrl, videoImg,
						imageOptionsVideoTopicBg);
			}
			if (!TextUtils.isEmpty(mMessageDetail.getMessageText())) {
				contentTex.setVisibility(View.VISIBLE);
				MsgUtils.showEmojiTxt(mContext, contentTex,
						mMessageDetail.getMessageText());
			} else {
				contentTex.setVisibility(View.GONE);
			}
			break;
		case 3007:
			String imgTextArticle = mMessageDetail.getMessageText();
			// Text with topic image or link markers goes to the mixed article view. Otherwise the
			// markers are replaced with blanks and the text is shown as emoji-parsed plain text.
			if (StringUtil.containTopicImageOrLinkSymbol(imgTextArticle)) {
				contentArticleView.setVisibility(View.VISIBLE);
				contentArticleView.showView(mMessageDetail,
						StatisticsConstant.TOPIC_DETAIL_PAGE_1900,
						(Activity) mContext, false);
			} else {
				contentTex.setVisibility(View.VISIBLE);
				contentTex.setText(EmojiUtils.getEmojiSpannableString(mContext,
						StringUtil.replaceTopicSymbolToBlank(imgTextArticle)));
			}
			break;
		case 3008:
			String textArticle = mMessageDetail.getMessageText();
			// Same split for this type, based on topic markers only. The plain-text path trims the
			// text, so a null message text would fail here.
			if (StringUtil.containTopicSymbol(textArticle)) {
				contentArticleView.setVisibility(View.VISIBLE);
				contentArticleView.showView(mMessageDetail,
						StatisticsConstant.TOPIC_DETAIL_PAGE_1900,
						(Activity) mContext, false);
			} else {
				contentTex.setVisibility(View.VISIBLE);
				contentTex.setText(EmojiUtils.getEmojiSpannableString(mContext,
						textArticle.trim()));
			}
			break;
		default:
			break;
		}
		
		// A neighbour title is appended after a colon. Example: preTitle "A" gives "上一篇:A", and an
		// empty title gives just "上一篇". A missing neighbour shows the first/last-topic label and
		// disables that button.
		if (info != null) {
			if (info.hasPre()) {
				preTex.setText("上一篇" + (TextUtils.isEmpty(info.getPreTitle())? "" :(":"+info.getPreTitle())));
				preTex.setEnabled(true);
			} else {
				preTex.setText("这是第一篇");
				preTex.setEnabled(false);
			}
			
			if (info.hasNext()) {
				nextTex.setText("下一篇" + (TextUtils.isEmpty(info.getNextTitle())? "" :(":"+info.getNextTitle())));
				nextTex.setEnabled(true);
			} else {
				nextTex.setText("这是最后一篇");
				nextTex.setEnabled(false);
			}
		}else {
			preTex.setText("上一篇");
			nextTex.setText("下一篇");
			preTex.setEnabled(false);
			nextTex.setEnabled(false);
		}
		
		// The expand layout is visible only for message types 11 and 9 and hidden for every other
		// type.
		if(mMessageDetail.getMessageType()==11||
				mMessageDetail.getMessageType()==9){
			expandLayout.setVisibility(View.VISIBLE);
		}else {
			expandLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示顶部点赞布局
	 */

	private void refreshBottomStatus() {
		// Only makes the top praise layout visible; counts and icons are set separately by
		// updatePraiseStatu.
		praiseLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新用户头像以及身份标识 SimpleUserInfoBean
	 */
	private void refreshUserInfo(SimpleUserInfoBean simpleUserInfoBean) {
		// Medals and game identity are read for this topic's channel, so the same author can show
		// different badges in different channels. If either bean is null, both stay null.
		List<MedalBean> infoBeans = null;
		GameIdentityBean identityBean = null;
		if(simpleUserInfoBean != null && mMessageDetail != null) {
			infoBeans = simpleUserInfoBean.getCurrentMedalBeans(mMessageDetail
					.getChannelId());
			identityBean = simpleUserInfoBean
					.getCurrentIdentityBean(mMessageDetail.getChannelId());
		}
		refreshUserInfo(simpleUserInfoBean, infoBeans, identityBean);
	}

	/**
	 * 权限身份 显示
	 * 
	 * @param simpleUserInfoBean
	 * @param infoBeans
	 * @param identityBeans
	 */
	private void refreshUserInfo(SimpleUserInfoBean simpleUserInfoBean,
			List<MedalBean> infoBeans, GameIdentityBean identityBeans) {

		// Badge priority: an official identification wins, then membership in mAdminUsers, then
		// the great identification; with none of these the badge is hidden.
		if (simpleUserInfoBean != null) {
			if (UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL
					.equals(simpleUserInfoBean.getUserIdentification())) {
				headFlagTex.setVisibility(View.VISIBLE);
				headFlagTex.setText(R.string.official_str);
				headFlagTex.setBackgroundResource(R.drawable.user_withheld_red);
			} else if (MsgUtils.isAdmin(mAdminUsers,
					simpleUserInfoBean.getUserId())) {
				headFlagTex.setVisibility(View.VISIBLE);
				headFlagTex.setText(R.string.withheld_str);
				headFlagTex.setBackgroundResource(R.drawable.user_official_blue);
			} else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT
					.equals(simpleUserInfoBean.getUserIdentification())) {
				headFlagTex.setVisibility(View.VISIBLE);
				headFlagTex.setText(R.string.great_str);
				headFlagTex.setBackgroundResource(R.drawable.user_great_orange);
			} else {
				headFlagTex.setVisibility(View.GONE);
			}

			// The avatar is reloaded only when the URL differs from the one stored in headImg's
			// tag, which avoids flicker when the same author is refreshed.
			if (!simpleUserInfoBean.getHeadUrl().equals(headImg.getTag())) {
				ImageLoader.getInstance().displayImage(
						simpleUserInfoBean.getHeadUrl(), headImg,
						imageOptionsHead);
				headImg.setTag(simpleUserInfoBean.getHeadUrl());
			}

			nameTex.setText(simpleUserInfoBean.getNickName());
			levelImageView.showLevel(simpleUserInfoBean.getLevelSmallIcon(),
					simpleUserInfoBean.getUserLevel());
			
			//游戏数据信息
			String gameInfovalue = "";
			// Non-empty identity values are joined, each followed by two spaces. Example: values
			// "A", "" and "B" give "A  B  ". If nothing is left the game-info line is hidden.
			if (null != identityBeans && null != identityBeans.getInfoBeans()&& !identityBeans.getInfoBeans().isEmpty()) {
				for (ShowInfoBean bean : identityBeans.getInfoBeans()) {
					if (!TextUtils.isEmpty(bean.getValue())) {
						gameInfovalue += bean.getValue() + "  ";
					}
				}
			}
			if (!TextUtils.isEmpty(gameInfovalue)) {
				gameInfoTex.setVisibility(View.VISIBLE);
				gameInfoTex.setText(gameInfovalue);
			}else {
				gameInfoTex.setVisibility(View.GONE);
			}
			//勋章
			if (infoBeans != null && infoBeans.size() > 0) {
				// Medal tags are shown only for a non-empty medal list for this channel; otherwise
				// the medal view is hidden.
				medalTagsView.setVisibility(View.VISIBLE);
				medalTagsView.showView(mContext, infoBeans);
			} else {
				medalTagsView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the view inflated with no parent; the caller must add it to a container for it to
	 * appear.
	 */
	public View getView() {
		return mView;
	}

}
