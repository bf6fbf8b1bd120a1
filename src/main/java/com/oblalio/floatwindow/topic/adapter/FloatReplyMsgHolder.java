/*
 * Binds one reply of a channel thread to the views of a reply row and handles the taps and long
 * presses on that row. The constructor builds the dialog, database and image helpers, reads the
 * quote strings and looks up every child view. setData must run before any tap, because the
 * listeners it installs read messageDetail. setData first hides the optional sections, then fills
 * floor, time, praise, sender, quote, send status, reward, bound game and medals, and draws the
 * body by content type. Praise and favourite change messageDetail before their request and undo it
 * on failure, and each operation has its own busy flag.
 */
package com.oblalio.floatwindow.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.oblalio.comm.bean.ShowInfoBean;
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
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.LevelImageView;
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

/** 回复消息的显示/编辑ViewHolder */
public class FloatReplyMsgHolder {
	
	/**
	 * Cast to Activity when images are shown and when screens are opened, so the holder must be
	 * built with an Activity context and not the application context.
	 */
	private Context mContext;

	/**
	 * Hosts the dialogs and login checks, and receives updateSingleReplyMsg whenever praise,
	 * favourite or report state changes, so the list row can be refreshed.
	 */
	private ReplyActivity replyActivity;

	/** 是否发送消息界面 true：发送消息界面布局 false 非发送消息界面布局 */
	private boolean isSend = false;

	/** 回复消息 */
	private ChannelMessageDetail messageDetail;

	/** 勋章framelayout */
	private MedalTagsView medalTagsView;
	/** 绑定游戏信息 */
	private TextView gameAreaTxt;
	/**
	 * Kept from the last setData call and passed to showMedalInfo in the same call.
	 */
	private List<MedalBean> medalBeans;
	/**
	 * Kept from the last setData call; showBindGameInfo builds the game-area text from its info
	 * beans.
	 */
	private GameIdentityBean identityBean;

	/** 回复楼层 */
	private int floorNum;
	/** 顶部分割线 */
	private View line;
	/**
	 * 回复消息整体的ret
	 */
	private RelativeLayout replyItemRl;
	/**
	 * 图片和表情父容器
	 */
	private LinearLayout imgEmojiLin;
	/**
	 * 点赞父容器
	 */
	private LinearLayout praiseLin;
	/**
	 * 打赏父容器
	 */
	private LinearLayout rewardLin;
	/**
	 * 打赏数
	 */
	private TextView rewardTxt;
	/**
	 * 图片容器
	 */
	private ShowImageViewSudoku mShowImgs;
	/**
	 * 头像
	 */
	private ImageView userHeadImg;
	/**
	 * 表情控件
	 */
	private ImageView emojiImg;
	/**
	 * 回复楼层数
	 */
	private TextView floorNumTxt;
	/**
	 * 用户身份标识
	 */
	private TextView adminTex;
	/**
	 * 用户昵称
	 */
	private TextView nickNameTxt;
	/**
	 * 点赞按钮
	 */
	private ImageView praiseImg;
	/**
	 * 点赞数
	 */
	private TextView praiseTxt;
	/**
	 * 发送时间
	 */
	private TextView topicTimeTxt;
	/**
	 * 文本内容控件
	 */
	private TextView topicContentTxt;
	/**
	 * 回复引用消息部分ret父容器
	 */
	private LinearLayout replyQuoteLin;
	/**
	 * 回复引用消息显示：图片 表情
	 */
	private TextView replyuQuotePicTxt;
	/**
	 * 回复引用消息显示：文本内容 已删除
	 */
	private TextView replyquoteTxt;
	/**
	 * Line count read right after the quote is collapsed; it is only written to the log.
	 */
	private int qutoeTxtRows;
	
	/**回复引用消息展开或收起**/
	private TextView replyquoteHandleTxt;
	/** 是否正在进行点赞操作 */
	private boolean isOperatePraise = false;
	/**
	 * 发送状态控件ret
	 */
	private RelativeLayout replSendMsgFailedRl;
	/**
	 * 每条消息底部显示的发送状态显示  发送中 发送失败发送成功
	 */
	private TextView replySendStatusTex;
	/**
	 * 重新发送按钮
	 */
	private Button reSendBtn;
	/**
	 * 删除发送失败消息的按钮
	 */
	private View deleteImg;
	/**
	 * 长按后弹出menu的选项
	 */
	private ArrayList<String> operateStringList;
	/**
	 * 对话框工具
	 */
	private WemeDialogs dialogs;
	/**
	 * 表情和图片父容器布局参数
	 */
	private LinearLayout.LayoutParams lParams;
	/**
	 * 等级icon
	 */
	private LevelImageView levelImg;
	/**
	 * 分隔线的布局参数
	 */
	private RelativeLayout.LayoutParams lineParams;
	/**
	 * 显示回复引用消息的实体类
	 */
	private ChannelMessageInfo quoteMessageInfo;
	/**
	 * Detail form of the quoted message, made by MessageHelper from the stored ChannelMessageInfo.
	 * detailQuoteMsg reads its content type and text, so it must be set before showQuoteMsgInfo
	 * runs.
	 */
	private ChannelMessageDetail quoteMessageDetail;
	/**
	 * 图片加载工具类
	 */
	private ImageLoader imageLoader;
	/**
	 * 显示头像的参数
	 */
	private DisplayImageOptions imageOptionsHead;
	/**
	 * 加载消息的数据库
	 */
	private IChannelMsgDBHelper dbHelper;
	/**
	 * Built in initQuotes as a 16 dip size span; getSpannableStr applies only sColorSpan.
	 */
	AbsoluteSizeSpan absoluteSizeSpan;
	/**
	 * Colours only the "at name colon" prefix of a quote line, from index 0 up to the prefix
	 * length.
	 */
	private ForegroundColorSpan sColorSpan;
	/**
	 * Channel passed in at construction; used for statistics events and for the per-channel ban
	 * check before a resend.
	 */
	private String channelId;
	/**
	 * Read once when the holder is built and sent with server requests, while the ownership checks
	 * call UserInfoBean.getUserId again each time.
	 */
	private String currentUserId;
	/**
	 * Overwritten on every showUserInfo call; the server callback compares its own captured id
	 * against it to drop answers meant for an earlier bind.
	 */
	private String sendUserId;

	/** 频道全部管理员 */
	private String[] channelAdminUsers;

	// 举报理由弹出框
	private ShowTipOffHelper showTipOffHelper;
	/**
	 * Prefix placed before the quoted user's nickname.
	 */
	private String strAt;
	/**
	 * Colon resource padded with a space on each side, placed after the nickname.
	 */
	private String strColon;
	/**
	 * Suffix used when the quoted message is a picture, and the plain label for text-and-picture
	 * quotes.
	 */
	private String strPic;
	/**
	 * Suffix appended when the quoted message is an emoji.
	 */
	private String strEmoji;
	/**
	 * Text shown in place of a quote whose message can't be found locally.
	 */
	private String quoteMsgDeleteStr;
	/** 管理员操作的实例业务 */
	private ManagerTopicView managerTopicView;

	/** 是否正在进行收藏操作 */
	private boolean isOperateLove = false;

	/** 是否点击举报 */
	private boolean isOperateReport = false;

	/**
	 * Set when the delete confirmation opens; cleared on server success or failure, on cancel and
	 * when the dialog is dismissed.
	 */
	private boolean isOperateDelete = false;

	/**
	 * 构造函数 进行控件初始化
	 * 
	 * @param context
	 * @param mActivity
	 * @param view
	 * @param id
	 *            频道id
	 * @param users
	 *            频道全部管理员
	 */
	public FloatReplyMsgHolder(Context context, ReplyActivity mActivity,
			View view, String id, String[] users) {
		super();
		mContext = context;
		replyActivity = mActivity;
		channelAdminUsers = users;
		channelId = id;
		// initConfig runs first because WemeDialogs needs replyActivity, which was just assigned.
		// No listeners are attached here; setData attaches them once data exists.
		initConfig();
		initQuotes();
		findview(view);
	}

	/**
	 * 回复列表item光标触摸状态显示本地分割线
	 * 
	 * @param status
	 */
	public void setLineStatus(int status) {
		// Status 0 gives an indented, thin divider and status 1 a full-width, thicker one, both
		// sized through c_helper.c_fun.screen_dp_2_px. Any other value writes back the current
		// params unchanged.
		lineParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
		if (status == 0) {
			lineParams.setMargins(
					c_helper.c_fun.screen_dp_2_px(mContext, 60.0f), 0, 0, 0);
			lineParams.height = c_helper.c_fun
					.screen_dp_2_px(mContext, 0.3f);

		} else if (status == 1) {
			lineParams.setMargins(0, 0, 0, 0);
			lineParams.height = c_helper.c_fun
					.screen_dp_2_px(mContext, 0.6f);
		}
		line.setLayoutParams(lineParams);
	}

	/*** 隐藏分割线 */
	public void hideLine() {
		line.setVisibility(View.GONE);
	}

	/*** 显示分割线 */
	public void showLine() {
		line.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化对话框 数据库帮助类 用户信息 图片加载类 QA回复item不同状态显示参数
	 */
	private void initConfig() {
		dialogs = new WemeDialogs(replyActivity);
		dbHelper = new ChannelMsgDBlHelperImpl();
		currentUserId = UserInfoBean.getUserId(mContext);
		imageLoader = ImageLoader.getInstance();
		// Head images show default_head while loading, for an empty URI and on failure. They are
		// cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for
		// ARGB_8888), and drawn with a corner radius of 100 pixels by RoundedBitmapDisplayer.
		imageOptionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
	}

	/**
	 * 初始化引用的字符串格式
	 */
	private void initQuotes() {
		// Shared span and strings for every quote this holder draws, read once instead of on each
		// bind.
		sColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.color_555555));

		absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
		strAt = mContext.getResources().getString(R.string.at);
		// Example: with a one-character at string, the nickname Tom and a one-character colon
		// resource, the prefix is 1 + 3 + 3 = 7 characters, and getSpannableStr colours indices 0
		// to 6.
		strColon = " " + mContext.getResources().getString(R.string.colon)
				+ " ";
		strPic = mContext.getResources().getString(R.string.sended_pics);
		strEmoji = mContext.getResources().getString(R.string.sended_emoji);
		quoteMsgDeleteStr = mContext.getResources().getString(
				R.string.content_has_deleted);
	}

	/**
	 * 回复消息控件初始化
	 * 
	 * @param view
	 *            传入view 具体初始化控件
	 */
	private void findview(View view) {
		// Every cast must match the row layout; an id missing from the layout makes findViewById
		// return null, and the later calls on that view throw.
		line = view.findViewById(R.id.msg_reply_item_line_view);
		replyItemRl = (RelativeLayout) view.findViewById(R.id.msg_reply_item_rl);
		imgEmojiLin = (LinearLayout) view
				.findViewById(R.id.msg_reply_imgs_emoji_lin);
		praiseLin = (LinearLayout) view
				.findViewById(R.id.msg_reply_lv_item_parise_lin);
		rewardLin = (LinearLayout) view
				.findViewById(R.id.msg_reply_lv_item_reward_lin);
		rewardTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_reward_txt);
		mShowImgs = (ShowImageViewSudoku) view
				.findViewById(R.id.msg_reply_showReplyImageView);
		userHeadImg = (ImageView) view
				.findViewById(R.id.msg_reply_lv_item_head_img);
		emojiImg = (ImageView) view
				.findViewById(R.id.msg_reply_lv_item_emotion_img);
		deleteImg = view
				.findViewById(R.id.msg_reply_lv_item_delete_img);
		praiseImg = (ImageView) view
				.findViewById(R.id.msg_reply_lv_item_parise_img);
		praiseTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_parise_num_txt);
		floorNumTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_topic_floor_num_txt);
		nickNameTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_nickname);
		adminTex = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_identity_txt);
		topicTimeTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_topic_time_txt);
		topicContentTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_content_txt);
		replyQuoteLin = (LinearLayout) view
				.findViewById(R.id.msg_reply_lv_item_quote_lin);
		replyuQuotePicTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_quote_pic_emoji);
		replyquoteTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_quote_txt);
        replyquoteHandleTxt = (TextView)view.findViewById(R.id.msg_reply_lv_item_quote_handle_txt);
		replSendMsgFailedRl = (RelativeLayout) view
				.findViewById(R.id.msg_reply_item_status_failed_rl);
		replySendStatusTex = (TextView) view
				.findViewById(R.id.msg_reply_item_status_failed_txt);
		reSendBtn = (Button) view.findViewById(R.id.msg_reply_item_resend_btn);

		gameAreaTxt = (TextView) view
				.findViewById(R.id.msg_reply_lv_item_game_area_txt);
		medalTagsView = (MedalTagsView) view
				.findViewById(R.id.msg_reply_lv_item_medal_view);
		levelImg = (LevelImageView) view
				.findViewById(R.id.msg_reply_lv_item_level_view);
	}

	/**
	 * 初始化点击事件 从回复界面头像进去 点击整个回复删除 点击重新发送 点击点赞 点击回复
	 */
	private void initListener() {
		// Runs on every setData. Each setOnClickListener replaces the listener from the previous
		// bind, so the handlers always act on the current messageDetail.
		userHeadImg.setOnClickListener(new UserHeadClickListen());
		deleteImg.setOnClickListener(new DeleteMsgListen());
		reSendBtn.setOnClickListener(new ReSendClickListener());
		praiseLin.setOnClickListener(new PariseListener());
		replyItemRl.setOnLongClickListener(new ShowMenuListener());
		// A tap on a failed message triggers the resend button. A tap on someone else's message
		// starts an at-reply. A tap on your own sent message does nothing.
		replyItemRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// -1：发送失败
				if (messageDetail.getSendStatus() == -1) {
					reSendBtn.performClick();
				} else if (!UserInfoBean.getUserId(mContext).equals(
						messageDetail.getSendUserId())
						&& MsgUtils.checkLoginStatus(replyActivity,
								1001)) {
					// The id comparison comes first, so the login check runs only for other users'
					// messages. The bean carries the reply uuid, the sender id and the floor
					// number as a string.
					final EventPostAtBean atBean = new EventPostAtBean(
							messageDetail.getReplyUuid(), messageDetail
									.getSendUserId(), String.valueOf(floorNum));

					// Position comes from setPosition and tells the receiver which row was tapped.
					atBean.setPosition(getPosition());
					// The at-event is posted only once the sender's info is stored locally.
					// Otherwise the info is fetched first and the event is posted on success; on
					// failure nothing is posted.
					if (UserInfoDbUtil.isCheckUserInfoExist(mContext,
							messageDetail.getSendUserId())) {
						EventBus.getDefault().post(atBean);
					} else {
						//					http请求消息接口并缓存该用户信息 消耗流量
						MessageHttpHelper.getUserInfosFromServer(mContext,
								currentUserId, messageDetail.getSendUserId(),
								new AsyncTaskCallback() {

							@Override
							public void onSuccess(Object object) {
								EventBus.getDefault().post(atBean);
							}

							@Override
							public void onFailure(Object object) {
							}
						});
					}

				}

			}
		});
		// A maxLines of 0 means the quote has not been measured yet, so the limit is lifted and
		// the pre-draw pass counts every wrapped line.
		if(messageDetail.maxLines == 0){
			replyquoteTxt.setMaxLines(Integer.MAX_VALUE);
		}
		// A new pre-draw listener is attached on every setData because initListener runs each
		// time. Each listener measures once and then removes itself. The measured count is cached
		// in messageDetail.maxLines, so a rebound holder does not measure again.
		replyquoteTxt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			/**由于重新加载要调用该方法 这里要防止重复计算**/
			boolean isDraw = false;
			@Override
			public boolean onPreDraw() {
				// Example: a quote that wraps to 5 lines stores maxLines = 5. Because 5 > 2 the
				// toggle appears, the quote shows 2 lines with the expand label, and expanding
				// sets 5 lines.
				if(!isDraw){
					isDraw = true;
					replyquoteTxt.getViewTreeObserver().removeOnPreDrawListener(this);
					// The stored count survives rebinding, so after a collapse to 2 lines the true
					// length is not lost by measuring again.
					if(messageDetail.maxLines == 0){
						messageDetail.maxLines = replyquoteTxt.getLineCount();
					}
					
					if(messageDetail.maxLines>2){
						replyquoteHandleTxt.setVisibility(View.VISIBLE);
						// isEx lives on the message rather than the holder, so a row scrolled away
						// and rebound keeps its expanded or collapsed state.
						if (!messageDetail.isEx) {
							replyquoteTxt.setMaxLines(2);
							replyquoteHandleTxt.setText(R.string.tap_to_expand);
						} else {
							replyquoteTxt.setMaxLines(messageDetail.maxLines);
							replyquoteHandleTxt.setText(R.string.tap_to_back);
						}
					}else{
						replyquoteHandleTxt.setVisibility(View.GONE);
					}
				}
				// isDraw is true by this point on every path, so the frame draws with the max
				// lines just set.
				return isDraw;
			}
		});
		replyquoteHandleTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The action depends on the label's current text matching one of the two resource
				// strings. Changing those strings elsewhere, or a label holding neither, makes the
				// tap do nothing.
				String str = replyquoteHandleTxt.getText().toString().trim();

				if (str.equals(mContext.getResources().getString(R.string.tap_to_back))) {
					messageDetail.isEx = false;
					replyquoteTxt.setMaxLines(2);
					replyquoteHandleTxt.setText(R.string.tap_to_expand);
					qutoeTxtRows = replyquoteTxt.getLineCount();
					WeLog.log_print("kai", "点击收回     qutoeTxtRows ="+qutoeTxtRows);
				} else if (str.equals(mContext.getResources().getString(R.string.tap_to_expand))) {
					messageDetail.isEx = true;
					replyquoteTxt.setMaxLines(messageDetail.maxLines);
					replyquoteHandleTxt.setText(R.string.tap_to_back);
				}
			
			}
		});
	}

//	回复消息设置数据

	/**
	 * 每个消息设置根据回复的数据设置不同样式
	 * 
	 * @param msgDetail
	 *            隐藏不同控件 显示提示 设置头像昵称 发送状态 回复引用 奖励 消息点击事件 绘制不同item内容 回复用户身份认证绑定游戏显示
	 */
	public void setData(ChannelMessageDetail msgDetail,
			List<MedalBean> medalBeans, GameIdentityBean bean, boolean isSend) {
		// The new message and flags are stored before any view is touched, because the helpers
		// below read these fields and not their arguments.
		this.isSend = isSend;
		messageDetail = msgDetail;
		this.medalBeans = medalBeans;
		this.identityBean = bean;

		// Hides images, emoji, text, quote, status row, game area and medals first, so a reused
		// row shows nothing from the previous message until the steps below turn it back on.
		setViewStatus();

		floorNum = msgDetail.getFloorNum();
		// Both initMsgStatus and changeReSendRlState set deleteImg; the latter runs later and
		// gives the same result for states -1, 0 and 1.
		initMsgStatus(floorNum);
		// Rebuilt on each bind so the admin long-press menu acts on this message.
		managerTopicView = new ManagerTopicView(
				replyActivity, messageDetail, "ReplyActivity");
		// Compares the message's server time with the current server clock, not the device clock.
		topicTimeTxt.setText(c_helper.c_fun.change_chat_time(
						messageDetail.getServerTime(),
						ServerTimeHelper.getInstance(mContext)
						.getServerTimeInMillis()));
		// No animation on bind; the animation plays only when the user toggles praise.
		updatePraiseStatu(messageDetail.getPraiseNums(),
							messageDetail.isMeHadPraise(), false);
		showUserInfo(messageDetail);
		showReplyQuoteTxt();
		changeReSendRlState(messageDetail.getSendStatus());
		detailWithRewardStatus(messageDetail);
		// Listeners attach after showReplyQuoteTxt has set the quote text, so the pre-draw
		// listener measures the text of this message.
		initListener();
//		显示绑定的游戏
		showBindGameInfo(identityBean);
//		显示勋章
		showMedalInfo(medalBeans);
		// Content types 3001 to 3004 are drawn here; any other type leaves the body hidden, as
		// setViewStatus left it.
		switch (messageDetail.getContentType()) {
			case 3001: { // 文字
				detailTxt();
				break;
			}
			case 3002: { // 图片
				detailPics();
				break;
			}
			case 3003: { // 表情
				detailEmoji();
				break;
			}
			case 3004: { // 文字和图片
				detailTxtPics();
				break;
			}
		}
	}

	/**
	 * praiseLin, deleteImg, floorNumTxt and adminTex are not reset here; initMsgStatus and
	 * setUserInfo set them.
	 */
	private void setViewStatus() {
		imgEmojiLin.setVisibility(View.GONE);
		mShowImgs.setVisibility(View.GONE);
		emojiImg.setVisibility(View.GONE);
		replSendMsgFailedRl.setVisibility(View.GONE);
		replyQuoteLin.setVisibility(View.GONE);
		topicContentTxt.setVisibility(View.GONE);
		gameAreaTxt.setVisibility(View.GONE);
		medalTagsView.setVisibility(View.GONE);
	}

	private void showBindGameInfo(GameIdentityBean identityBean) {
		if (identityBean == null || identityBean.getInfoBeans() == null
				|| identityBean.getInfoBeans().isEmpty()) {
			gameAreaTxt.setVisibility(View.GONE);
		} else {
			// Joins every non-empty value with a trailing space. Example: values "Area 3", "" and
			// "Mage" give "Area 3 Mage ". If every value is empty, the result is empty and the
			// view is hidden.
			String value = "";
			List<ShowInfoBean> infoBeans = identityBean.getInfoBeans();
			for (ShowInfoBean infoBean : infoBeans) {
				if (!TextUtils.isEmpty(infoBean.getValue())) {
					value += infoBean.getValue() + " ";
				}
			}

			gameAreaTxt.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(value)) {
				gameAreaTxt.setText(value);
			} else {
				gameAreaTxt.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows the medal view only when at least one medal is given.
	 */
	private void showMedalInfo(List<MedalBean> medalBeans) {
		if (medalBeans != null && medalBeans.size() > 0) {
			medalTagsView.setVisibility(View.VISIBLE);
			medalTagsView.showView(mContext, medalBeans);
		} else {
			medalTagsView.setVisibility(View.GONE);
		}
	}

	/** 照片和文字同时显示设置绘制参数 */
	private void detailTxtPics() {
		// Text and the image grid show together inside the image and emoji container.
		imgEmojiLin.setVisibility(View.VISIBLE);
		topicContentTxt.setVisibility(View.VISIBLE);
		mShowImgs.setVisibility(View.VISIBLE);

		mShowImgs.showView((Activity) mContext, messageDetail,
				StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
		MsgUtils.showEmojiTxt(mContext, topicContentTxt,
				messageDetail.getMessageText());
	}

	/** 照片显示设置绘制参数 */
	private void detailPics() {
		imgEmojiLin.setVisibility(View.VISIBLE);
		mShowImgs.setVisibility(View.VISIBLE);
		// The image container's four margins are set to 0 for picture-only replies.
		lParams = (LinearLayout.LayoutParams) imgEmojiLin.getLayoutParams();
		lParams.setMargins(0, 0, 0, 0);
		imgEmojiLin.setLayoutParams(lParams);

		mShowImgs.showView((Activity) mContext, messageDetail,
				StatisticsConstant.TOPIC_DETAIL_PAGE_1900);
	}

	/** 文字显示设置绘制参数 */
	private void detailTxt() {
		topicContentTxt.setVisibility(View.VISIBLE);
		MsgUtils.showEmojiTxt(mContext, topicContentTxt,
				messageDetail.getMessageText());
	}

	/** 表情显示设置绘制参数 */
	private void detailEmoji() {
		imgEmojiLin.setVisibility(View.VISIBLE);
		emojiImg.setVisibility(View.VISIBLE);
		// Emoji replies may carry text; the text view appears only when there is some.
		if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
			topicContentTxt.setVisibility(View.VISIBLE);
			MsgUtils.showEmojiTxt(mContext, topicContentTxt,
					messageDetail.getMessageText());
		}
		// An empty emotion id gives 0. A non-numeric one makes Integer.valueOf throw
		// NumberFormatException, which is not caught here.
		int emotionId = 0;
		if (!TextUtils.isEmpty(messageDetail.getEmotionId())) {
			emotionId = Integer.valueOf(messageDetail.getEmotionId());
		}

		MsgUtils.showEmojiView(mContext, messageDetail.getReplyUuid(),
				emotionId, emojiImg);
	}

	/**
	 * 初始化消息楼层状态 楼主标识不现实 以及点赞显示区域和删除按钮显示区域
	 * 
	 * @param floor
	 */
	private void initMsgStatus(int floor) {
		// Floor numbers are hidden on the send screen layout.
		if (isSend) {
			floorNumTxt.setVisibility(View.GONE);
		} else {
			floorNumTxt.setVisibility(View.VISIBLE);
		}
		// 还原消息内容
		if (messageDetail != null
				&& !TextUtils.isEmpty(messageDetail.getMessageText())) {
			// Rewrites the stored text in place on the shared detail object. ReSendClickListener
			// applies replaceAllSpecialChar before saving, the reverse step.
			messageDetail.setMessageText(StringUtil
					.restoreAllSpecialChar(messageDetail.getMessageText()));
		}

		// 0：发送成功 -1：发送失败 1：发送中
		if (messageDetail.getSendStatus() == 0) {
			// Only a sent message (status 0) can be praised. For failed (-1) or sending (1)
			// messages the praise area is hidden.
			praiseLin.setVisibility(View.VISIBLE);
			deleteImg.setVisibility(View.GONE);
			// Example: floor 12 shows "12" followed by the floor resource string.
			floorNumTxt.setText(floor + mContext
					.getResources()
					.getString(R.string.floor));
		} else {
			praiseLin.setVisibility(View.GONE);
			if (messageDetail.getSendStatus() == -1) {
				deleteImg.setVisibility(View.VISIBLE);
			} else if (messageDetail.getSendStatus() == 1) {
				deleteImg.setVisibility(View.GONE);
			}
			// Messages not yet sent show "?" where the floor number would be.
			floorNumTxt.setText("?" + mContext.getResources()
					.getString(R.string.floor));
		}
	}

	/**
	 * 显示打赏状态和分数
	 * 
	 * @param messageDetail
	 */
	private void detailWithRewardStatus(ChannelMessageDetail messageDetail) {
		// A zero or negative gold amount hides the reward block.
		if (messageDetail.getGiftGold() > 0) {
			rewardLin.setVisibility(View.VISIBLE);
			rewardTxt.setText("" + messageDetail.getGiftGold());
		} else {
			rewardLin.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据回复的userId显示对应的头像 昵称 如果本地没有该用户数据 就上后台拉取
	 * 
	 * @param messageDetail
	 */
	private void showUserInfo(ChannelMessageDetail messageDetail) {
		// Clears the name and head before the lookup, so a reused row never shows the previous
		// sender while the data loads.
		nickNameTxt.setText("");
		userHeadImg.setImageResource(R.drawable.default_head);
		// Stored in the field so the server callback can tell whether the row still belongs to
		// this sender.
		sendUserId = messageDetail.getSendUserId();
		if (!TextUtils.isEmpty(sendUserId)) {
			// The database is read first, but the in-memory simpleUserInfoCaches entry wins when
			// both exist. A server request is made only when neither has the user.
			UserInfoBean userInfo = UserInfoDbUtil.getUserInfo(mContext,
					sendUserId);
			if (WemeApplication.simpleUserInfoCaches.get(sendUserId) != null) {
				setUserInfo(UserInfoBean.changeUserInfo(WemeApplication.simpleUserInfoCaches
						.get(sendUserId)));
			} else if (userInfo != null) {
				setUserInfo(userInfo);
			} else {
				// Cancels any head load still running for this ImageView, so an earlier bind's
				// image can't arrive after the default head is set.
				imageLoader.cancelDisplayTask(userHeadImg);
				// Captured for the callback. If the holder is rebound to another sender before the
				// answer arrives, the ids differ and the result is dropped.
				final String requestUserId = sendUserId;
				MessageHttpHelper.getUserInfoServer(mContext, sendUserId,
						new AsyncTaskCallback() {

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
	 * 从数据库获取用户信息 对应的设置 昵称 头像 认证用户身份
	 * @param userInfo
	 */

	private void setUserInfo(UserInfoBean userInfo) {
		// Badge priority: official identity first, then channel admin, then the great identity;
		// otherwise no badge.
		if (userInfo.getUserIdentification().equals(
				UserInfoBean.USER_IDENTITY_TYPE_OFFICIAL)) {
			adminTex.setVisibility(View.VISIBLE);
			adminTex.setText(R.string.official_str);
			adminTex.setBackgroundResource(R.drawable.user_withheld_red);
		} else {
			// Admin status comes from the channel's admin id list passed to the constructor, not
			// from the user record.
			if (MsgUtils.isAdmin(channelAdminUsers,
					messageDetail.getSendUserId())) {
				adminTex.setVisibility(View.VISIBLE);
				adminTex.setText(R.string.withheld_str);
				adminTex.setBackgroundResource(R.drawable.user_official_blue);
			} else if (UserInfoBean.USER_IDENTITY_TYPE_GREAT
					.equals(userInfo.getUserIdentification())) {
				adminTex.setVisibility(View.VISIBLE);
				adminTex.setText(R.string.great_str);
				adminTex.setBackgroundResource(R.drawable.user_great_orange);
			} else {
				adminTex.setVisibility(View.GONE);
			}
		}

		// Cancel and reset again, because this method is also reached from the async server
		// callback after showUserInfo has returned.
		imageLoader.cancelDisplayTask(userHeadImg);
		userHeadImg.setImageResource(R.drawable.default_head);
		nickNameTxt.setText(userInfo.getNickname());

		// Http links that match a default head are drawn from a bundled resource, without a
		// network load. When getdefaultResId returns -1, the URL is loaded instead.
		String imageUrl = userInfo.getHeadSmallUrl();
		if (HttpUtil.isHttpLink(imageUrl)) {
			if (DefaultHeadActivity.isCheckDefaultUrl(imageUrl)) {
				int default_head_id = DefaultHeadActivity
						.getdefaultResId(imageUrl);
				if (default_head_id != -1) {
					userHeadImg.setImageResource(default_head_id);
				} else {
					imageLoader.displayImage(imageUrl, userHeadImg,
							imageOptionsHead);
				}
			} else {
				imageLoader.displayImage(imageUrl, userHeadImg,
						imageOptionsHead);
			}
		} else {
			// Non-http values are treated as local file paths and given a file scheme prefix
			// before loading.
			imageLoader.displayImage("file:///" + imageUrl, userHeadImg,
					imageOptionsHead);
		}
		// 显示等级
		levelImg.showLevel(userInfo.getLevelSmallIcon(), userInfo.getUserLevel());
	}

//发送状态处理

	/**
	 * 根据消息发送的发送状态对应显示左侧的 图标左边文字重新发送按钮
	 * @param state
	 */
	private void changeReSendRlState(int state) {
		// Sets the row background, the status row, its text and icon, and the delete button for
		// each send state. For any other state nothing changes here, and the status row stays
		// hidden from setViewStatus.
		switch (state) {
			// 未发送到服务器
			case -1: {
				// Failed messages show the send-style background, the status row with the failure
				// text and icon, and the delete button.
				replyItemRl.setBackgroundDrawable(CommHelper
						.getDrawable(mContext,
								R.drawable.msg_reply_send_item_bg_selector));
				replSendMsgFailedRl.setVisibility(View.VISIBLE);
				deleteImg.setVisibility(View.VISIBLE);
				replySendStatusTex.setText("发送失败，点击重发");
				replySendStatusTex
				.setCompoundDrawables(
						getLeftDrawable(R.drawable.message_send_fail_icon),
						null, null, null);
				break;
			}
			// 消息发送成功
			case 0: {
				// The send screen shows a success line after sending; in the reply list, sent rows
				// use the normal background and hide the status row.
				if (isSend) {
					replyItemRl.setBackgroundDrawable(CommHelper
							.getDrawable(mContext, R.drawable.msg_reply_send_item_bg_selector));
					
					replSendMsgFailedRl.setVisibility(View.VISIBLE);
					deleteImg.setVisibility(View.GONE);

                   replySendStatusTex.setText("发送成功");
					replySendStatusTex.setCompoundDrawables(
							getLeftDrawable(R.drawable.message_send_suc_icon),
							null, null, null);
				} else {
					replyItemRl.setBackgroundDrawable(CommHelper
							.getDrawable(mContext, R.drawable.msg_reply_item_bg_selector));
					replSendMsgFailedRl.setVisibility(View.GONE);
				}

				break;
			}
			case 1: // 消息发送中
			{

				// While sending, the delete button is hidden and the status row shows the sending
				// text and icon.
				replyItemRl.setBackgroundDrawable(CommHelper
						.getDrawable(mContext,
								R.drawable.msg_reply_send_item_bg_selector));
				
				replSendMsgFailedRl.setVisibility(View.VISIBLE);
				deleteImg.setVisibility(View.GONE);

				replySendStatusTex.setText("发送中...");
				replySendStatusTex.setCompoundDrawables(
						getLeftDrawable(R.drawable.message_sending_icon),
						null, null, null);
				break;
			}
		}
	}

	private Drawable getLeftDrawable(int res) {
		// setCompoundDrawables draws a drawable only within the bounds set on it, so the bounds
		// are taken from its minimum size.
		Drawable drawable = CommHelper.getDrawable(mContext, res);
		// Without setBounds the drawable would have empty bounds and show nothing.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

//引用 设置UI前进行判断是否删除 有则用本地的数据 没有则显示已删除

	/**
	 * 如果是回复消息会调用该方法显示引用的消息 如果本地有数据库回复引用的ChannelMessageInfo对象就进行绘制 如果没有就显示已删除 展示引用条
	 */
	private void showReplyQuoteTxt() {
		// 数据判断 是否有回复引导
		if (messageDetail == null
				|| TextUtils.isEmpty(messageDetail.getAtMsgUuId())
				|| TextUtils.isEmpty(messageDetail.getAtMsgFloorNum())
				|| TextUtils.isEmpty(messageDetail.getAtUserId())) {
			// 隐藏回复引导
			replyQuoteLin.setVisibility(View.GONE);
		} else {
			// 查询 引导的消息是否存在
			if (dbHelper.checkMessageExit(mContext,
					messageDetail.getAtMsgUuId())) {

				// Quotes need a uuid, a floor number and a user id, all non-empty; if any is
				// missing the quote block is hidden. Only messages stored locally and not overdue
				// are used.
				quoteMessageInfo = dbHelper.getChannelMessage(mContext,
						messageDetail.getAtMsgUuId(),
						MsgConstants.MSG_NOT_OVERDUE);

				// The row exists but no non-overdue message came back, so the quote shows as
				// deleted.
				if (quoteMessageInfo == null) {
					// 如果该引导是已删除消息
					showQuoteMsgDelete();
				} else {
					// The quoted text gets the same special-character restore as the main message
					// before it is shown.
					quoteMessageDetail = MessageHelper
							.convertChannelInfoToChannelDetail(mContext,
									quoteMessageInfo);
					// 还原消息内容
					quoteMessageDetail
					.setMessageText(StringUtil
							.restoreAllSpecialChar(quoteMessageDetail
									.getMessageText()));
					// 显示正常的引导
					showQuoteMsgInfo();
				}

			} else {
				// 本地没有该消息 显示已删除
				showQuoteMsgDelete();
			}
		}
	}

	/** 从本地取到回复引用消息后 如果本地有被引用用户的信息 判断消息类型 图片 表情 文字 进行绘制 */
	private void showQuoteMsgInfo() {
		// The quoted user's nickname comes from the database first, then from
		// simpleUserInfoCaches. If neither has the user, nothing is drawn and the quote block
		// stays hidden from setViewStatus.
		if (UserInfoDbUtil.isCheckUserInfoExist(mContext,
				messageDetail.getAtUserId())) {
			
			showQuoteMsgNormal();
			
			UserInfoBean quoteUserInfo = UserInfoDbUtil.getUserInfo(
					mContext, messageDetail.getAtUserId());
			
			// showQuoteMsgNormal must run before detailQuoteMsg; the text-only and picture cases
			// then hide one of the two views it made visible.
			detailQuoteMsg(quoteUserInfo.getNickname());
		} else if (WemeApplication.simpleUserInfoCaches.get(messageDetail
				.getAtUserId()) != null) {
			
			showQuoteMsgNormal();
		
			detailQuoteMsg(WemeApplication.simpleUserInfoCaches
					.get(messageDetail.getAtUserId()).getNickName());
		}

	}

	private void detailQuoteMsg(String atUserName) {
		// The prefix length is taken before the body is appended, so only the "at name colon" part
		// is coloured.
		String str = strAt + atUserName + strColon;
		int prefixLenth = str.length();
		// Text (3001) and emoji (3003) quotes use the text view only. Picture (3002) uses the
		// picture label only. Text-and-picture (3004) uses both. Other types change neither view.
		switch (quoteMessageDetail.getContentType()) {
		case 3001: { // 文字
			replyuQuotePicTxt.setVisibility(View.GONE);
			str = str + quoteMessageDetail.getMessageText();
			SpannableString str1 = getSpannableStr(prefixLenth, str);
			replyquoteTxt.setText(str1);
			break;
		}
		case 3002: { // 图片
			// Cleared as well as hidden, so the pre-draw measurement does not count stale text
			// from an earlier quote.
			replyquoteTxt.setVisibility(View.GONE);
			replyquoteTxt.setText("");
			str = str + strPic;
			replyuQuotePicTxt.setText(getSpannableStr(prefixLenth, str));
			break;
		}
		case 3003: { // 表情
			replyquoteTxt.setVisibility(View.VISIBLE);
			replyuQuotePicTxt.setVisibility(View.GONE);
			// Emoji quotes with text show the text followed by the emoji suffix; without text,
			// only the suffix follows the prefix.
			if (!TextUtils.isEmpty(quoteMessageDetail.getMessageText())) {
				str = str + quoteMessageDetail.getMessageText() + strEmoji;
				SpannableString str1 = getSpannableStr(prefixLenth, str);
				replyquoteTxt.setText(str1);
			} else {
				str = str + strEmoji;
				replyquoteTxt.setText(getSpannableStr(prefixLenth, str));
			}

			break;
		}
		case 3004: { // 文字和图片
			// The picture label shows the plain picture string with no prefix, since the prefix is
			// already on the text line.
			str = str + quoteMessageDetail.getMessageText();
			replyquoteTxt.setText(getSpannableStr(prefixLenth, str));
			replyuQuotePicTxt.setText(strPic);
			break;
		}
		}
	}

	/** 从网络拉取引用消息 拉取失败就显示 内容已被删除 */
	private void getQuoteMsgFromServer() {
		// Fetches the quoted message by uuid and server host id. A non-null result is converted,
		// saved to the database and then shown through showQuoteMsgInfo.
		MessageHttpHelper.getSingleChannelMsg(mContext, currentUserId,
				messageDetail.getAtMsgUuId(),messageDetail.getServerHostId(), "2",
				new AsyncTaskCallback() {

			@Override
			public void onSuccess(Object object) {
				// A null result on success leaves the quote untouched.
				if (object != null) {
					quoteMessageDetail = MessageHelper
							.convertChannelInfoToChannelDetail(mContext,
									(ChannelMessageInfo) object);
					// Stored with QADetailActivity's current page number.
					dbHelper.saveChannelMsg(mContext,
							(ChannelMessageInfo) object,
							QADetailActivity.getCurrentPageNum());
					// 还原消息内容
					quoteMessageDetail
					.setMessageText(StringUtil
							.restoreAllSpecialChar(quoteMessageDetail
									.getMessageText()));
					showQuoteMsgInfo();
				}
			}

			@Override
			public void onFailure(Object object) {
				// A failed request shows the quote as deleted.
				showQuoteMsgDelete();
			}
		});
	}

	/*** 引用的消息已删除的显示 */
	private void showQuoteMsgDelete() {

		// Size, icon, colour and line spacing are all set here and reset in showQuoteMsgNormal, so
		// a reused row switching between the two states never keeps the other state's style.
		replyQuoteLin.setVisibility(View.VISIBLE);
		replyquoteTxt.setVisibility(View.VISIBLE);
		replyuQuotePicTxt.setVisibility(View.GONE);
		// Deleted quotes use 12 dip grey text with the failure icon and no extra line spacing.
		replyquoteTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		replyquoteTxt.setCompoundDrawables(
				getLeftDrawable(R.drawable.message_send_fail_icon), null, null,
				null);

		replyquoteTxt.setTextColor(mContext.getResources().getColor(
				R.color.color_a8a8a8));
		replyquoteTxt.setText(quoteMsgDeleteStr);
		replyquoteTxt.setLineSpacing(0, 1f);
	}

	/*** 引用的消息正常显示 */
	private void showQuoteMsgNormal() {
		// Both quote views are made visible here; detailQuoteMsg then hides the one a content type
		// doesn't use.
		replyQuoteLin.setVisibility(View.VISIBLE);
		replyquoteTxt.setVisibility(View.VISIBLE);
		replyuQuotePicTxt.setVisibility(View.VISIBLE);
		replyquoteTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		replyquoteTxt.setCompoundDrawables(null, null, null, null);
		replyquoteTxt.setTextColor(mContext.getResources().getColor(
				R.color.color_ababab));
		// Normal quotes use 14 dip text with extra line spacing of the dp_4 dimension and no icon.
		replyquoteTxt.setLineSpacing(mContext.getResources().getDimensionPixelSize(
				R.dimen.dp_4), 1f);
	}

	/**
	 * Turns emoji codes in the string into image spans, then colours characters 0 up to
	 * prefixLength.
	 */
	private SpannableString getSpannableStr(int prefixLength, String str) {
		SpannableString spannableString = EmojiUtils.getEmojiSpannableString(
				mContext, str);
		// EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either end of
		// the prefix.
		spannableString.setSpan(sColorSpan, 0, prefixLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

//点赞功能

	/***
	 * 更新列表数据并且通知刷新列表
	 * 
	 * @param isPraise
	 */
	private void updatePraiseData(boolean isPraise) {
		// Changes the shared detail before the server answers. Example: 5 praises, not yet
		// praised; a tap gives 6 and praised; a failed request calls this with false and goes back
		// to 5.
		messageDetail.setMeHadPraise(isPraise);
		if (isPraise) {
			messageDetail.setPraiseNums(messageDetail.getPraiseNums() + 1);
		} else {
			messageDetail.setPraiseNums(messageDetail.getPraiseNums() - 1);
		}
		updatePraiseStatu(messageDetail.getPraiseNums(),
				messageDetail.isMeHadPraise(), true);
		// Lets ReplyActivity keep its copy of the message in step; isSend tells it which list the
		// row belongs to.
		replyActivity.updateSingleReplyMsg(messageDetail, isSend);
	}

	private void dealWithAddPraise() {
		WeLog.log_print("kai", "dealWithAddPraise    userId = "
					+ UserInfoBean.getUserId(mContext));

		// The count and icon change at once; the server callback keeps or undoes the change.
		updatePraiseData(true);

		// Request keyed by channel, server host and reply uuid. isOperatePraise stays true until
		// one of the two callbacks clears it.
		MessageHttpHelper.commitUserClickReplyPraise(mContext, currentUserId,
				messageDetail.getChannelId(),
				messageDetail.getServerHostId(),
				messageDetail.getReplyUuid(), new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						dbHelper.saveChannelMsg(mContext, MessageHelper
								.convertChannelDetailToChannelInfo(mContext,
										messageDetail, false),
										ReplyActivity.getCurrentPageNum());
						// Cleared before parsing the response, so a JSONException below can't
						// leave praise locked.
						isOperatePraise = false;
						try {
							// Reads content.base_info.task_info. A non-empty value other than "0"
							// is shown as a coin award toast; a missing object throws
							// JSONException, which is caught and printed.
							JSONObject jsonObj = new JSONObject(object.toString());
							JSONObject contentObj = jsonObj
									.getJSONObject("content");
							JSONObject baseInfoObj = contentObj
									.getJSONObject("base_info");
							String taskCoins = baseInfoObj.optString("task_info");
							if (!TextUtils.isEmpty(taskCoins)) {
								if (!taskCoins.equals("0")) {
									WemeDialogs.showAwardToast(mContext.getApplicationContext(), R.drawable.coin_icon_big,
											taskCoins, mContext.getApplicationContext().getResources().getString(R.string.store_topic_success),MsgConstants.AWARD_TOAST_SHOW_TIME);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object object) {
						// On failure the praise is undone. The error-code branches take no action
						// and show no toast.
						isOperatePraise = false;
						// Passing false subtracts the 1 added before the request and restores the
						// unpraised icon.
						updatePraiseData(false);
						if (object != null) {
							String errorCode = (String) object;
							if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
								// 频道不存在
							} else if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
								// 主消息不存在
							}
						}
					}
				});
	}

	// 取消点赞
	private void dealWithCancelPraise() {
		// Same pattern as adding a praise: the count drops at once, and on failure it is added
		// back.
		updatePraiseData(false);
		MessageHttpHelper.commitUserCancelReplyPraise(mContext,
				currentUserId, messageDetail.getChannelId(),
				messageDetail.getServerHostId(),
				messageDetail.getReplyUuid(), new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						dbHelper.saveChannelMsg(mContext, MessageHelper
								.convertChannelDetailToChannelInfo(mContext,
										messageDetail, false),
										ReplyActivity.getCurrentPageNum());
						isOperatePraise = false;
					}

					@Override
					public void onFailure(Object object) {
						isOperatePraise = false;
						// Restores the praise the server refused to remove.
						updatePraiseData(true);
						if (object != null) {
							String errorCode = (String) object;
							if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
								// 频道不存在
							} else if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
								// 主消息不存在
							}
						}
					}
				});

	}

	/***
	 * 更新点赞数和点赞状态的显示
	 * 
	 * @param praiseNums
	 * @param meHadPraise
	 * @param isNeedShowAnim
	 */
	private void updatePraiseStatu(int praiseNums, boolean meHadPraise,
			boolean isNeedShowAnim) {
		// Negative counts show as 0.
		if (praiseNums < 0) {
			praiseNums = 0;
		}
		if (meHadPraise) {
			praiseTxt.setTextColor(mContext.getResources().getColor(
					R.color.color_2dbe60));
			praiseImg.setImageResource(R.drawable.msg_praise_focused);
		} else {
			praiseTxt.setTextColor(mContext.getResources().getColor(
					R.color.color_555555));
			praiseImg.setImageResource(R.drawable.msg_praise_normal);
		}

		String praiseText = "";
		// Counts from 0 to 999 show as digits; above that the praise_num_cap string is shown, for
		// example 1000 shows that string.
		if (praiseNums >= 0 && praiseNums <= 999) {
			praiseText = praiseNums + "";
		} else {
			praiseText = mContext.getResources().getString(R.string.praise_num_cap);
		}
		praiseTxt.setText(praiseText);

		// Plays only after a user toggle, since setData passes false.
		if (isNeedShowAnim) {
			praiseImg.startAnimation(AnimationUtils.loadAnimation(replyActivity,
					R.anim.praise_anim));
		}
	}

//收藏功能

	/***
	 * 更新列表数据并且通知刷新列表
	 * 
	 * @param isAddLove
	 */
	private void updateLoveData(boolean isAddLove) {
		// The favourite count isn't shown in this row; the change reaches the list only through
		// updateSingleReplyMsg.
		messageDetail.setMeHadLove(isAddLove);
		if (isAddLove) {
			messageDetail.setLoveNums(messageDetail.getLoveNums() + 1);
		} else {
			messageDetail.setLoveNums(messageDetail.getLoveNums() - 1);
		}
		// Called before the request and again with the opposite value if the request fails.
		replyActivity.updateSingleReplyMsg(messageDetail, isSend);
	}

	// 收藏消息
	private void dealWithAddLove() {
		// Favourite state changes at once; a failure undoes it through updateLoveData(false).
		updateLoveData(true);

		MessageHttpHelper.commitUserClickReplyLove(replyActivity,
				messageDetail.getChannelId(),
				messageDetail.getServerHostId(),
				messageDetail.getReplyUuid(), new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {

						dbHelper.saveChannelMsg(mContext, MessageHelper
								.convertChannelDetailToChannelInfo(mContext,
										messageDetail, false),
										ReplyActivity.getCurrentPageNum());
						isOperateLove = false;
						// The success toast shows before the optional coin award toast parsed
						// below.
						WemeDialogs.showToast(mContext, 0,
								5, mContext
								.getResources().getString(
										R.string.collect_strategy_success));
						try {
							JSONObject jsonObj = new JSONObject(object.toString());
							JSONObject contentObj = jsonObj
									.getJSONObject("content");
							JSONObject baseInfoObj = contentObj
									.getJSONObject("base_info");
							String taskCoins = baseInfoObj.optString("task_info");
							if (!TextUtils.isEmpty(taskCoins)) {
								if (!taskCoins.equals("0")) {
									WemeDialogs.showAwardToast(mContext.getApplicationContext(), R.drawable.coin_icon_big,
											taskCoins, mContext.getApplicationContext().getResources().getString(R.string.store_topic_success),MsgConstants.AWARD_TOAST_SHOW_TIME);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object object) {
						// Undoes the favourite. A failure toast appears only when no error code
						// came back; the known codes show nothing.
						isOperateLove = false;
						updateLoveData(false);
						if (object != null) {
							String errorCode = (String) object;
							if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1)) {
								// 接口参数不齐全
							} else if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
								// 频道不存在
							} else if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
								// 主消息不存在
							} else if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8)) {

							}
						} else {
							// Shown only for a failure that carries no error code.
							WemeDialogs.showToast(
									mContext,
									0,
									5,
									mContext.getResources().getString(
											R.string.collect_strategy_fail));
						}
					}
				});
	}

	// 取消收藏此消息
	private void dealWithCancelLove() {
		// Removes the favourite at once. On failure it is restored, with no toast.
		updateLoveData(false);
		MessageHttpHelper.commitUserCancelReplyLove(replyActivity,
				messageDetail.getChannelId(),
				messageDetail.getServerHostId(),
				messageDetail.getReplyUuid(), new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						// 取消收藏成功
						WemeDialogs.showToast(mContext, 0,
								5, mContext
								.getResources().getString(
										R.string.cancel_collect_strategy_success));
						dbHelper.saveChannelMsg(mContext, MessageHelper
								.convertChannelDetailToChannelInfo(mContext,
										messageDetail, false),
										ReplyActivity.getCurrentPageNum());
						isOperateLove = false;
					}

					@Override
					public void onFailure(Object object) {
						isOperateLove = false;
						// Puts back the favourite the server refused to remove.
						updateLoveData(true);
						if (object != null) {
							String errorCode = (String) object;
							if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_SVR_CHANNEL_USERID_NOT_EXIT_1)) {
								// 接口参数不齐全
							} else if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
								// 频道不存在
							} else if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
								// 主消息不存在
							} else if (errorCode
									.equals(AppErrorCode.HTTP_ERROR_CODE_DENIED_USER_8)) {

							}
						}
					}
				});
	}

//举报功能

	/***
	 * 更新列表数据并且通知刷新列表
	 * 
	 * @param isReport
	 */
	private void updateReportData(boolean isReport) {
		// Stores the reported flag on the shared detail and asks ReplyActivity to refresh the row;
		// the long-press menu reads this flag to show report or already reported.
		if (isReport) {
			messageDetail.setMeReportMessage(isReport);
		} else {
			messageDetail.setMeReportMessage(isReport);
		}
		replyActivity.updateSingleReplyMsg(messageDetail, isSend);
	}

	// 举报出来后的操作
	private void showReportReason(String type) {
		if (replyActivity != null) {
			// Built on first use and reused for later reports from this holder.
			if (showTipOffHelper == null) {
				showTipOffHelper = new ShowTipOffHelper();
			}
			// Type "2" marks the target as a reply. Success, failure, cancel and no-network each
			// clear isOperateReport, so the menu can start a new report afterwards.
			showTipOffHelper.showTipcOffReson(replyActivity,
					messageDetail.getSendUserId(),
					messageDetail.getChannelId(),
					messageDetail.getMainUuid(),
					messageDetail.getReplyUuid(), type,
					new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							// 举报成功
							isOperateReport = false;
							// Reported state is set only after success, unlike praise and
							// favourite, then saved with ReplyActivity's page number.
							updateReportData(true);
							dbHelper.saveChannelMsg(mContext, MessageHelper
									.convertChannelDetailToChannelInfo(
											mContext, messageDetail, false),
											ReplyActivity
											.getCurrentPageNum());
							WemeDialogs
							.showToast(
									mContext,
									0,
									5,
									mContext.getResources()
									.getString(
											R.string.tip_off_success));
						}

						@Override
						public void onFailure(Object object) {
							// 举报失败
							isOperateReport = false;
							// The failure toast is skipped only for the channel-missing and
							// main-message-missing codes.
							updateReportData(false);
							if (object != null) {
								String errorCode = (String) object;
								if (errorCode
										.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
									// 频道不存在

								} else if (errorCode
										.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
									// 主消息不存在

								} else {
									WemeDialogs
									.showToast(
											mContext,
											0,
											5,
											mContext.getResources()
											.getString(
													R.string.tip_off_failed));
								}
							} else {
								WemeDialogs
								.showToast(
										mContext,
										0,
										5,
										mContext.getResources()
										.getString(
												R.string.tip_off_failed));
							}
						}
					}, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Closing the reason dialog without choosing ends the operation
							// without any request.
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

//删除功能

	// 删除回复消息
	private void deleteMessage() {
		// Requires login and a network before the confirmation is shown; if either check fails,
		// nothing happens.
		if (MsgUtils.checkLoginStatus(replyActivity,
				1001)
				&& HttpUtil.checkNetWorkStatus(mContext)) {
			// The flag blocks a second confirmation dialog while one is open or a delete is still
			// running.
			if (!isOperateDelete) {
				isOperateDelete = true;

				// The confirmation only deletes on the server; the local row and list entry are
				// removed in the success callback.
				WemeTipsDialog deleteDialog = new WemeTipsDialog(
						replyActivity,
						mContext.getResources().getString(
								R.string.delete_msg_sure_text), 0, 
								new WemeAlertDialog.AlertDialogListener() {

									@Override
									public void onOK() {

										// 删除消息
										MessageHttpHelper
										.delelteMessageTopic(
												replyActivity,
												messageDetail
												.getReplyUuid(),
												messageDetail
												.getMessageType(),
												messageDetail
												.getServerHostId(),
												new AsyncTaskCallback() {

													@Override
													public void onSuccess(
															Object object) {
														// 删除消息成功
														WemeDialogs
														.showSendOkDialog(
																mContext,
																0,
																mContext.getResources()
																.getString(
																		R.string.reply_msg_has_del),
																500);
														// After success the message is removed from the
														// local database, then event 108 carrying a
														// ReplyItemBean for this message is posted so other
														// screens drop the reply.
														isOperateDelete = false;
														// 本地删除
														dbHelper.deleteChannelMessage(
																mContext,
																messageDetail
																.getReplyUuid());

														// 通知详情删除该回复
														MainMsgSimpleEventBusBean bean = new MainMsgSimpleEventBusBean(
																MsgConstants.EVENT_BUS_TYPE_REPLY_MSG_DELETED_108,
																new ReplyItemBean(
																		0,
																		messageDetail));
														// Posted after the local delete, so receivers that
														// reload from the database no longer find the reply.
														EventBus.getDefault()
														.post(bean);
													}

													@Override
													public void onFailure(
															Object object) {
														
														// 删除消息失败
														isOperateDelete = false;
														if (object != null) {
															String errorCode =
																	(String) object;
															if (errorCode
																	.equals(AppErrorCode.HTTP_ERROR_CODE_CHANNEL_NOT_EXIT_5)) {
																// 频道不存在
																
															} else if (errorCode
																	.equals(AppErrorCode.HTTP_ERROR_CODE_MAIN_MSG_NOT_EXIT_6)) {
																// 主消息不存在
															} else {
																WemeDialogs
																.showToast(
																		mContext,
																		0,
																		5,
																		mContext.getResources()
																		.getString(
																				R.string.delete_message_topic_fail));
															}
														} else {
															WemeDialogs
															.showToast(
																	mContext,
																	0,
																	5,
																	mContext.getResources()
																	.getString(
																			R.string.delete_message_topic_fail));
														}
													}
												});
									}

									@Override
									public void onCancel() {
										// The dismiss listener set below also clears the flag, so
										// closing the dialog by any means frees it.
										isOperateDelete = false;
									}
								});
				deleteDialog.setOkString(mContext.getResources().getString(
						R.string.delete_str));
				deleteDialog.setCancelString(mContext.getResources().getString(
						R.string.set_btn_cancelbtn_text));
				deleteDialog.show();
				// Attached after show(); the dialog is not dismissed before this line runs.
				deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isOperateDelete = false;
					}
				});
			}
		}
	}

//弹出框内容

	private void genarateOperateStringList() {
		// The list must be empty before this call, since entries are appended; ShowMenuListener
		// creates a new list each time.
		if (messageDetail.isMeHadLove()) {
			operateStringList.add(mContext.getResources().getString(
					R.string.collect_dialog_delete));
		} else {
			operateStringList.add(mContext.getResources().getString(
					R.string.more_collect_tx));
		}

		// 如果是自己的消息不显示举报
		if (!UserInfoBean.getUserId(mContext).equals(
				messageDetail.getSendUserId())) {
			// Other users' messages get report or already reported; your own messages get no
			// report entry.
			if (messageDetail.isMeReportMessage()) {
				operateStringList.add(mContext.getResources().getString(
						R.string.has_reported));
			} else {
				operateStringList.add(mContext.getResources().getString(
						R.string.report));
			}
		}
		// Copy is added for every message; whether copying works is decided when the item is
		// tapped.
		operateStringList.add(mContext.getResources().getString(
				R.string.copy_str));
		if (UserInfoBean.getUserId(mContext).equals(
				messageDetail.getSendUserId())) {
			// Inserted at index 1, right after the favourite entry. Example: your own message not
			// yet favourited gives favourite, delete, copy; someone else's favourited and
			// unreported message gives remove favourite, report, copy.
			operateStringList.add(1, mContext.getResources().getString(
					R.string.delete_chat_message));
		}
	}

	/**
	 * 显示删除发送失败消息的对话框
	 */
	private void showDeleteDialog() {
		// deleteImg is visible only for failed messages, so this removes the local copy and posts
		// event 103 with no server request.
		WemeTipsDialog deleteDialog = new WemeTipsDialog(
				replyActivity,
				mContext.getResources().getString(
						R.string.delete_msg_sure_text), 0,
						new WemeAlertDialog.AlertDialogListener() {

							@Override
							public void onOK() {
								// 删除本地的消息
								dbHelper.deleteChannelMessage(mContext,
										messageDetail.getReplyUuid());
								// Posted after the database delete so the list removes a row that
								// is already gone from storage.
								EventBus.getDefault()
								.post(new MainMsgSimpleEventBusBean(
										MsgConstants.EVENT_BUS_TYPE_DELETE_REPLY_MSG_UUID_103,
										new ReplyItemBean(
												0,
												messageDetail)));
							}

							@Override
							public void onCancel() {
							}
						});
		deleteDialog.setOkString(mContext.getResources().getString(
				R.string.delete_str));
		deleteDialog.setCancelString(mContext.getResources().getString(
				R.string.set_btn_cancelbtn_text));
		deleteDialog.show();
	}

	/*** 长按回复时弹出的进行各种处理的框 */
	private class ShowMenuListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			//			显示多功能全弹出框
			if (MsgUtils.isAdmin(channelAdminUsers,
					UserInfoBean.getUserId(mContext))) {
				// Channel admins get the manager dialog for any reply, whatever its send status.
				managerTopicView.showManagerReplyDialog();
			} else {
				// For other users, only sent messages (status 0) get the menu; a long press on
				// sending or failed rows does nothing more.
				if (messageDetail.getSendStatus() == 0) {
					c_helper.c_fun.start_shaking(mContext, 100, 200);
					if (!isSend) {
						// Puts back the list background in the reply list; the send screen keeps
						// its own background.
						replyItemRl
						.setBackgroundDrawable(CommHelper
								.getDrawable(
										mContext,
										R.drawable.msg_reply_item_bg_selector));
					}
					if (messageDetail.getSendStatus() != 1
							&& messageDetail.getSendStatus() != -1) {
						//					发送成功
						operateStringList = new ArrayList<String>();
						// 生成长按显示的操作字符串组
						genarateOperateStringList();

						// Menu items are matched by their label text, so each label must be a
						// different string for the tap to reach the right action.
						dialogs.showMenuListDialog(
								replyActivity,
								mContext.getResources().getString(R.string.topic_reply_str),
								operateStringList, new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										dialogs.dismiss();

										// The dialog is dismissed first, then the action is chosen
										// from the label at the tapped position.
										String clickName = operateStringList.get(position);
										if (mContext.getResources().getString(R.string.report).equals(
												clickName)) {
											if (MsgUtils.checkLoginStatus(replyActivity,
													1001)) {
												if (!isOperateReport) {
													isOperateReport = true;
													showReportReason("2");// 2是回复
												}
											}
										} else if (mContext.getResources().getString(
												R.string.has_reported).equals(clickName)) {
											// 已举报此消息
											WemeDialogs.showToast(mContext,
													0, 5,
													mContext.getResources().getString(R.string.already_tip_off_success));
										} else if (mContext.getResources().getString(R.string.copy_str).equals(
												clickName)) {
											// Emoji (3003), picture (3002) and type 3006 messages
											// can't be copied and show a toast instead; other
											// types copy their text only when it is non-empty.
											if (messageDetail.getContentType() != 3003
													&& messageDetail.getContentType() != 3002
													&& messageDetail.getContentType() != 3006) {
												if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
													MessageHelper.copyContent(mContext,
															messageDetail.getMessageText());
												}
											} else {
												WemeDialogs
												.showToast(
														mContext,
														0,
														12,
														mContext.getResources().getString(
																R.string.copy_content_show));
											}
										} else if (mContext.getResources().getString(
												R.string.collect_dialog_delete).equals(
														clickName)) {
											// Favourite changes require login and a network, and
											// isOperateLove blocks a second request until the
											// first one answers.
											if (MsgUtils.checkLoginStatus(
													replyActivity,
													1001)
													&& HttpUtil.checkNetWorkStatus(mContext)) {

												// 取消收藏该消息
												if (!isOperateLove) {
													isOperateLove = true;
													dealWithCancelLove();
												}
											}
										} else if (mContext.getResources().getString(
												R.string.more_collect_tx).equals(clickName)) {
											if (MsgUtils.checkLoginStatus(replyActivity,
													1001)
													&& HttpUtil
													.checkNetWorkStatus(mContext)) {

												// 收藏该消息
												if (!isOperateLove) {
													isOperateLove = true;
													dealWithAddLove();
												}
											}
										} else if (mContext.getResources().getString(
												R.string.delete_chat_message).equals(
														clickName)) {
											deleteMessage();
										}

									}
								}, new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
									}
								});
					}
				}
			}

			// Returning true consumes the long press, so the row's click listener does not also
			// run.
			return true;
		}

	}

//设置点击事件类 点击头像-个人主页 点赞事件 点击重发 删除 进入私聊

	private class GoToTalkListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A logged-out user is sent to login with request code 1001; a logged-in user opens
			// the chat list for the sender.
			if (!LoginActivity.getLoginState(mContext)) {
				LoginActivity.enterLoginActivity((Activity) mContext,
						1001);
				((Activity) mContext).overridePendingTransition(
						R.anim.login_enter, R.anim.activity_keep);
			} else {
				// 进入到聊天列表界面
				ChatEnterActivity.enterChatListActivity((Activity) mContext,
						messageDetail.getSendUserId(), false,
						"reply_activity");
			}
		}

	}

	private class PariseListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The statistics event is logged before the login check, so every tap is counted, even
			// one that is then refused.
			StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA,
					StatisticsConstant.REPLY_P_CLICK_REPLY_MSG_ZAN_ACTION_1839,
					AppDefine.NA, AppDefine.NA, channelId,
					AppDefine.NA);
			
			// While a praise request is in flight, further taps are ignored and do not queue.
			if (MsgUtils.checkLoginStatus(replyActivity,
					1001)) {
				// The current praised flag decides whether the tap adds or removes a praise.
				if (!isOperatePraise) {
					if (messageDetail.isMeHadPraise()) {
						// 我已经点过赞
						isOperatePraise = true;
						dealWithCancelPraise();
					} else {
						isOperatePraise = true;
						dealWithAddPraise();
					}
				}

			}
		}

	}

	private class ReSendClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// An account-wide mute (preference value "1") is checked before the per-channel ban;
			// either one shows a toast and stops the resend.
			if ("1".equals(c_preference.get(mContext,
					"user_prohibit_status"))) {
				// 账号被禁言
				WemeDialogs
				.showToast(
						mContext,
						0,
						30,
						mContext.getResources().getString(
								R.string.shut_up_str));
			} else if (MsgUtils.isBanned(mContext, channelId)) {
				// 在此频道中被禁言
				WemeDialogs
				.showToast(
						mContext,
						0,
						30,
						mContext.getResources().getString(
								R.string.banned_tips_text));
			} else {

				// Without a network nothing happens and the message stays failed.
				if (HttpUtil.checkNetWorkStatus(mContext)) {
					// 获取服务器时间进行赋值
					long serverTimeLong = ServerTimeHelper
							.getInstance(mContext).getServerTimeInMillis();
					// The resent message takes the current server time, which is also written to
					// the database row.
					messageDetail.setServerTime(serverTimeLong);
					// 过滤特殊字符 转换HTML
					if (!TextUtils.isEmpty(messageDetail.getMessageText())) {
						// Escapes special characters before saving, the reverse of the restore
						// done in initMsgStatus. The database row is then set to status 1, event
						// 114 makes the list show it as sending, and a broadcast asks for the
						// resend with uuid, at-user id (empty string if none) and message type.
						messageDetail.setMessageText(StringUtil
								.replaceAllSpecialChar(messageDetail
										.getMessageText()));
					}
					// 状态1：发送中
					dbHelper.updateChannelMessageStatusAndServertime(mContext,
							messageDetail.getReplyUuid(),
							ChannelMessageDetail.toJsonString(messageDetail,
									false), serverTimeLong,
									1);
					// 通知界面刷新 设置界面内的数据为正在发送中
					EventBus.getDefault()
					.post(new MainMsgSimpleEventBusBean(
							MsgConstants.EVENT_BUS_TYPE_RESEND_REPLY_MSG_114,
							messageDetail));
					// 重发消息到网络中
					SendMsgBroadcastHelper.resendMsgToSvrBroadcast(mContext,
							messageDetail.getReplyUuid(),
							TextUtils.isEmpty(messageDetail.getAtUserId()) ? ""
									: messageDetail.getAtUserId(),
									messageDetail.getMessageType());
				}
			}

		}

	}

	private class UserHeadClickListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The statistics event is logged first, then the sender's personal space opens.
			StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA,
					StatisticsConstant.REPLY_P_CLICK_REPLY_MSG_HEAD_ACTION_1837,
					AppDefine.NA, AppDefine.NA, channelId,
					AppDefine.NA);
			
			// Uses the sender id of the message bound at tap time.
			SettingsEnterActivity.enterMySpaceActivity((Activity) mContext,
					messageDetail.getSendUserId(), false);

		}

	}

	/*** 删除失败的消息按钮的点击事件 */
	private class DeleteMsgListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Asks for confirmation before the local delete.
			showDeleteDialog();
		}

	}

	/**
	 * Row index given by the caller through setPosition; read when an at-reply event is built.
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Must be set by the caller for each bind, because setData doesn't change it.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Starts at 0 until setPosition is called.
	 */
	private int position;

}
