/*
 * Shows the detail page of one gift package: it loads a cached copy of the gift from the local
 * database, displays it at once when present, and then always requests a fresh copy from the
 * server. The claim button either claims the gift through the server or copies a value to the
 * clipboard once the gift is already owned. When a game is tied to the gift and its APK is not
 * installed, the claim button is swapped for a download button. Download callbacks are posted to a
 * handler that updates that button, and an install broadcast switches the page back to the claim
 * button. The download listener and receiver are attached in onResume and detached in onStop.
 */
package com.oblalio.message.gift;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AvoidLeakHandler;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.game.data.GameInfoDbUtil;
import com.oblalio.game.data.RedListData;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.GameDownloadBtnInfo;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.game.download.interfaces.IDownloadListener;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.group.database.GiftDbUtil;
import com.oblalio.group.utils.GiftHttpUtils;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.GifDetailInfoBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.message.util.OnClickAvoidForceListener;
import com.oblalio.qa.bean.UpdateMsgStatusEventBusBean;
import com.oblalio.relation.helper.RelationHttpHelper;
import com.oblalio.settings.bean.CollectionEventBusBean;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 礼包详情页面
 * */
public class GiftDetailActivity extends BaseActivity {
	private Activity mActivity;
	
	/**头部 返回键*/
	private View titleBack;
	/**头部 标题*/
	private TextView titleName;
	/**加载状态视图*/
	private StatusView loadingView;
	/**礼包内容布局*/
	private View showGiftInfoLayout;
	/**频道布局*/
	private View groupLayout;
	/**频道头像*/
	private ImageView groupHead;
	/**頻道名称*/
	private TextView groupName;
	/**进入频道显示*/
	private View enterGroup;
	/**礼包名称*/
	private TextView giftTitle;
	/**礼包描述*/
	private TextView giftContent;
	/**礼包使用方法*/
	private TextView giftUseContent;
	/**礼包按钮*/
	private TextView giftGetsBtn;
	/**礼包数量显示根布局*/
	private View showPbLayout;
	/**礼包领取进度*/
	private ProgressBar GetsPBar;
	/**礼包已领百分比*/
	private TextView showProportion;
	/**频道头像请求参数*/
	private DisplayImageOptions optionsHead;
	/**头像尺寸*/
	private int pictureSize = 0;
	
	/**
	 * Gift id taken from the "gift_uuid" extra; it is the key for both the local database lookup
	 * and the server request.
	 */
	private String uuid;
	private String groupId;
	/**
	 * True when no cached detail exists, so the status view is the only content; error and empty
	 * states are shown only in that case, so a cached copy stays visible when a later refresh
	 * fails.
	 */
	private boolean isLoad;
	
	/**礼包详情*/
	private ChannelMessageDetail detail;
	
	/**
	 * Set only when a started activity returns RESULT_OK, and passed back to the caller as this
	 * page's own result on exit.
	 */
	boolean isLoginOk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail_activity);
		mActivity = this;
		// findView must run before initData, because initData may call initDownInfo, which reads
		// downloadManager and downoladLayout set there.
		findView();
		initData();
		addListener();
		initView();
	}
	/**
	 * 通过ID查找到所有的控件
	 * */
	private void findView(){
		titleBack = findViewById(R.id.title_back_iv);
		titleName = (TextView) findViewById(R.id.title_title_tv);
		loadingView = (StatusView) findViewById(R.id.loading_status_view);
		findViewById(R.id.id_top_line_view).setVisibility(View.GONE);
		
		showGiftInfoLayout = findViewById(R.id.id_rl_detail_show_gift_info_layout);
		groupLayout = findViewById(R.id.id_rl_gift_item_group_layout);
		groupHead = (ImageView) findViewById(R.id.id_iv_gift_item_group_icon);
		groupName = (TextView) findViewById(R.id.id_iv_gift_item_group_name);
		enterGroup = findViewById(R.id.id_iv_gift_item_group_enter_tips);
		
		giftTitle = (TextView) findViewById(R.id.id_tv_dedail_gift_title);
		giftContent = (TextView) findViewById(R.id.id_tv_dedail_gift_content);
		giftUseContent = (TextView) findViewById(R.id.id_tv_dedail_gift_use);
		giftGetsBtn = (TextView) findViewById(R.id.id_tv_detail_gift_btn);
		
		showPbLayout = findViewById(R.id.id_ll_dedail_show_pb_layout);
		GetsPBar = (ProgressBar) findViewById(R.id.id_pb_dedail_gift_gets);
		showProportion = (TextView) findViewById(R.id.id_tv_dedail_gift_show_proportion);
		
		downoladLayout = (ViewGroup) findViewById(R.id.btn_download);
		progressBar = (ProgressBar) findViewById(R.id.pbgg_pb_progress);
		pbggTvHint = (TextView) findViewById(R.id.pbgg_tv_hint);
		
		downloadManager = GameDownloadManager.getInstance(mActivity.getApplicationContext());
	}
	/**
	 * 获取所有变量的数据
	 * */
	private void initData(){
		// getExtras() returns null for an intent without extras, so callers must always supply at
		// least the gift id.
		uuid = getIntent().getExtras().getString("gift_uuid");
		groupId = getIntent().getExtras().getString("group_id");
		gameId = getIntent().getExtras().getString("gameId");
		
		// With a group id but no game id, the game id is taken from the locally stored channel for
		// the current user; a channel with a null game id leaves it empty.
		if(!TextUtils.isEmpty(groupId) && TextUtils.isEmpty(gameId)) {
			String uid = UserInfoBean.getUserId(getApplication());
			ChannelBean channelInfo = ChannelInfoDbUtil.getChannelInfo(getApplication(), groupId, uid);
			if(channelInfo != null) {
				gameId = channelInfo.getGameId() == null ? "": channelInfo.getGameId();
			}
		}
		
		// A missing flag reads as false, which shows the "enter group" entry.
		boolean isChannelFrom = getIntent().getExtras().getBoolean("isChannelFrom");
		if(!isChannelFrom){
			isShowGroupEnter = true;
		} else {
			isShowGroupEnter = false;
		}
		
		// A game from the local game table is preferred; the red-list lookup below runs only when
		// this one finds nothing.
		if(!TextUtils.isEmpty(gameId)) {
			gameBeanInfo = GameInfoDbUtil.queryGameInfo(getApplicationContext(), gameId);
			if(gameBeanInfo != null) {
				initDownInfo();
			}
		}
		
		// A null result means nothing is cached yet; initView then shows the loading state instead
		// of the gift content.
		detail = GiftDbUtil.queryGiftInfo(mActivity, uuid);
		if(detail == null){
			isLoad = true;
		}else{
			isLoad = false;
		}
		
		// Group icon size is 24dp converted to pixels, and it is used for both the width and the
		// height of the requested image.
		pictureSize = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp_24);
		int logo = R.drawable.default_channel_icon;
		// Uses the default channel icon while loading and for empty or failed URLs, caches on disk
		// only, and rounds the corners by 5.
		optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(logo)
				.showImageForEmptyUri(logo).showImageOnFail(logo)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		
		if(!TextUtils.isEmpty(gameId) && gameBeanInfo == null) {
			gameDetail = RedListData.getIRedListDb().getGameDetail(mActivity.getApplicationContext(), gameId);
			if(gameDetail != null) {
				initDownInfo();
			}
		}
	}
	
	/**
	 * 视图显示
	 * */
	private void initView() {
		titleName.setText(R.string.gift_detail_title_name_txt);
		if(isLoad){
			loadingStatues(1);
			showGiftInfoLayout.setVisibility(View.GONE);
		}else{
			setData();
		}
		// Runs even when cached data is already shown, so the cached copy is replaced once the
		// server answers.
		getServerData();
	}
	
	/**
	 * 初始化显示数据
	 * */
	private void setData(){
		loadingView.setVisibility(View.GONE);
		showGiftInfoLayout.setVisibility(View.VISIBLE);
		String pic = ImageUtils.getSuitableImgUrl(detail.getGiftGroupHead(), pictureSize, pictureSize, 4);
		ImageLoader.getInstance().displayImage(pic,groupHead,optionsHead);
		
		groupName.setText(detail.getGiftGroupName());
		// The group row appears only for a channel type other than 1 whose open status is 1; in
		// every other case it is hidden.
		if(detail.getGiftChannelType()!=1 && detail.getChannelOpenStatus()==1){
			groupLayout.setVisibility(View.VISIBLE);
			if(isShowGroupEnter){
				enterGroup.setVisibility(View.VISIBLE);
				groupLayout.setEnabled(true);
				// Reports action 8301 and then opens the group's main message page.
				groupLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						userInfoActionReporting("8301");
						MessageActivityEntry.enterMainMsgActivityEx(mActivity, detail.getChannelId(), false);
					}
				});
			}else{
				groupLayout.setEnabled(false);
				enterGroup.setVisibility(View.GONE);
			}
		}else{
			groupLayout.setVisibility(View.GONE);
		}
		giftTitle.setText(detail.getTitle());
		giftContent.setText(StringUtil.restoreAllSpecialChar(detail.getMessageText()));
		
		showLinkText();
		// setGiftStatus sets the button text that isShowGame later compares, so it must run before
		// isShowGame.
		setGiftStatus();
	}
	
	/**
	 * 礼包使用方法的设置
	 * */
	@SuppressWarnings("deprecation")
	private void showLinkText() {
		String text = StringUtil.restoreHtmlAllSpecialChar(detail.getGiftUseMode());
		// Parses the usage text as HTML so that its links become URLSpans that can be located
		// below.
		Spannable textWithLinkSpan = (Spannable) Html.fromHtml(text);
		giftUseContent.setText(textWithLinkSpan);
		giftUseContent.setMovementMethod(LinkMovementMethod.getInstance());
		int end = textWithLinkSpan.length();
		URLSpan[] urls = textWithLinkSpan.getSpans(0, end, URLSpan.class);
		SpannableStringBuilder style = new SpannableStringBuilder(textWithLinkSpan);
		// Removes every span, including the original URLSpans, so that only the custom spans added
		// next can react to taps.
		style.clearSpans(); // 这个关键  
		for (URLSpan url : urls) {
			// Each link keeps its original start and end, but it is rebuilt as a MyURLSpan so a
			// tap is handled inside the app.
			MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
			style.setSpan(myURLSpan, textWithLinkSpan.getSpanStart(url),
					textWithLinkSpan.getSpanEnd(url),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		giftUseContent.setText(style);
	}
	class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}
		/**
		 * The link target is a list of key=value pairs joined by "^^"; for example
		 * "type=3^^url=a=b^^title=T" gives type 3, url "a=b" (the split limit of 2 keeps later '='
		 * signs) and title "T".
		 */
		@Override
		public void onClick(View widget) {
			try {
				String[] strarray = mUrl.split(TEXTVIEW_LINE_SPLITE);
				int type = -1;
				String gotoUrl = "";
				String title = "";
				for (int i = 0; i < strarray.length; i++) {
					String[] str_itme = strarray[i].split("=", 2);
					if (str_itme[0].equals("type")) {
						// An empty type value maps to -1, and a pair that lacks '=' throws and is
						// caught below, so the tap is then ignored.
						type = Integer.parseInt("".equals(str_itme[1]) ? "-1" : str_itme[1]);
					} else if (str_itme[0].equals("url")) {
						gotoUrl = str_itme[1];
					} else if (str_itme[0].equals("title")) {
						title = str_itme[1];
					}
				}
				// Without a type, the tap does nothing; otherwise the page is opened through
				// GameEnterActivity with the parsed url and title.
				if (type != -1) {
					GameImgBean gameBean = new GameImgBean();
					gameBean.setType(type);
					gameBean.setTitle(title);
					gameBean.setGotoUrl(gotoUrl);
					gameBean.setShowReplyTopInfo(false);
					GameEnterActivity.logicEnterActivity(mActivity, "", gameBean, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mActivity.getResources().getColor(R.color.color_1c8cfb));
			ds.setUnderlineText(false);
		}
	}
	/**
	 * A regular expression for the literal "^^", escaped because '^' is a regex anchor.
	 */
	private static final String TEXTVIEW_LINE_SPLITE = "\\^\\^";
	
	/**
	 * 设置礼包的状态
	 * */
	private void setGiftStatus(){
		// A string resource id; in the claimable branch it is a format string that takes the
		// claimed percentage.
		int statusTxt = detail.getGiftStatusLabel();
		if(detail.alreadyDone() || detail.alreadyHave() || detail.alreadyExpired()){
			showPbLayout.setVisibility(View.GONE);
			// Only an owned gift keeps the button enabled, so that tapping it can still copy the
			// value.
			if(!detail.alreadyHave()){
				giftGetsBtn.setEnabled(false);
			}
			giftGetsBtn.setBackgroundResource(R.drawable.gift_get_default_bg);
			giftGetsBtn.setText(statusTxt);
		}else{
			showPbLayout.setVisibility(View.VISIBLE);
			// getGiftStatus is used here as the progress value and as the percentage in the label.
			GetsPBar.setProgress(detail.getGiftStatus());
			showProportion.setText(mActivity.getString(statusTxt, detail.getGiftStatus()));
			giftGetsBtn.setEnabled(true);
			giftGetsBtn.setBackgroundResource(R.drawable.gift_get_select_bg);
			giftGetsBtn.setText("立即领取");
		}
	}
	/**
	 * 事件的监听
	 * */
	private void addListener() {
		titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		// Reload and retry both re-request the server only when the network check passes.
		loadingView.setOnReloadListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(HttpUtil.checkNetWorkStatus(mActivity)){
					getServerData();
				}
			}
		});
		loadingView.setOnRetryListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(HttpUtil.checkNetWorkStatus(mActivity)){
					getServerData();
				}
			}
		});
		giftGetsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a gift already owned, the string form of detail.getAtUserId() is copied to
				// the clipboard; otherwise action 8303 is reported before claiming, and getGift
				// reports 8302 as well.
				if(detail.alreadyHave()){
					WemeDialogs.showToast(getApplicationContext(), getApplicationContext().getString(R.string.float_gift_code_copied));
					
					String showStr = "" + detail.getAtUserId();
					c_helper.c_fun.copy_text_2_Clipboard(getApplicationContext(), showStr);
				}else{
					//上报用户动向
					userInfoActionReporting("8303");
					getGift();
				}
			}
		});
		
		downoladLayout.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
                if (gameDownloadBtnInfo != null) {
                	// Marks that the user started a download from this page, so isShowGame can
                	// claim the gift automatically once the game is installed.
                	isAutoClicker = true;
                	GameDownloadHelper.clickDownloadBtn(mActivity, null, gameDownloadBtnInfo, GameDownloadHelper.DOWNLOAD_PAGE_GIFT_DETAIL_DOWNLOADLIST_9);
                } else {
                	WemeDialogs.showToast(getApplicationContext(), getApplicationContext().getString(R.string.download_url_error));
                }
            }
		});
		// Each callback posts to the handler instead of changing views directly, and it ignores
		// events for other games.
		downloadListener = new IDownloadListener() {
			@Override
			public void onSpeedChanged(String url, long writeBytes, int speed) {}
			@Override
			public void onProgressChanged(String gameId,GameDownloadInfo info) {
				if(isUpdateDowInfo(gameId)) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED, info).sendToTarget();
				}
			}
			@Override
			public void onFailed(String gameId,String packageName, String localPath, int errorCode) {
				if(isUpdateDowInfo(gameId)) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_FAILED, errorCode).sendToTarget();
				}
			}
			@Override
			public void onDownloadStatusChanged(String gameId,GameDownloadInfo info) {
				if(isUpdateDowInfo(gameId)) {
					handler.obtainMessage(HANDLER_TAG_DOWNLOAD_STATUS_CHANGED, info).sendToTarget();
				}
			}
		};
	}
	/**
	 * Returns true only when the id equals the id of whichever game source is loaded; with neither
	 * source loaded it is always false.
	 */
	private boolean isUpdateDowInfo(String downloadId) {
		boolean isUpdate = false;
		if(gameBeanInfo != null || gameDetail != null) {
			if((gameBeanInfo != null && gameBeanInfo.getId().equals(downloadId)) || (gameDetail != null && gameDetail.getId().equals(downloadId))) {
				isUpdate = true;
			}
		}
		
		return isUpdate;
	}
	
	/**
	 * 下载礼包详情
	 * */
	private void getServerData(){
		// Without a network, the page switches to the network error view only when nothing cached
		// is shown.
		if(!CommHelper.isNetworkOK(mActivity)){
			if(isLoad){
				loadingStatues(2);
			}
		}else{
			GiftHttpUtils.getGiftInfo(mActivity, uuid, new AsyncTaskCallback() {
				
				@Override
				public void onSuccess(Object object) {
					GifDetailInfoBean infoBean = (GifDetailInfoBean)object;
					if(infoBean != null){
						List<ChannelMessageDetail> infos = infoBean.getDetails();
						// The server's game replaces any locally found one; initDownInfo does
						// nothing when the result is null and no red-list game exists.
						gameBeanInfo = infoBean.getGameBean();
						initDownInfo();
						if(infos != null && infos.size() > 0){
							// Only the first detail in the response is shown.
							detail = infos.get(0);
							setData();
							isShowGame();
						}else{
							if(isLoad){
								loadingStatues(4);
							}
						}
					}else{
						if(isLoad){
							loadingStatues(4);
						}
					}
				}
				
				@Override
				public void onFailure(Object object) {
					if (object instanceof RelationHttpHelper.RelationHttpError) {
						RelationHttpHelper.RelationHttpError error = (RelationHttpHelper.RelationHttpError)object;
						if(error != null){
							WemeDialogs.showToast(mActivity, error.desc);
							// Error code 10 removes the message from the list through the event
							// bus and then closes the page.
							if(error.code == 10){
								MainMsgSimpleEventBusBean eventBean = new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_MAIN_MSG_DELETED_6, uuid);
								EventBus.getDefault().post(eventBean);
								mActivity.finish();
							}else{
								if(isLoad){
									// The server code is reused as a status view mode, so only
									// codes 1 to 4 change what is shown.
									loadingStatues((int)error.code);
								}
							}
						}
					}
				}
			});
		}
	}
	/**
	 * 领取礼包操作
	 * */
	private void getGift(){
		//上报用户动向
		userInfoActionReporting("8302");
		// Claims only when the network is available and the user is logged in; a failure leaves
		// the page unchanged.
		if (HttpUtil.checkNetWorkStatus(mActivity) && MsgUtils.checkLoginStatus(mActivity)){
			GiftHttpUtils.getGiftsAndUpdataDbData(mActivity, detail, new AsyncTaskCallback() {
				
				@Override
				public void onSuccess(Object object) {
					// The claim response replaces the whole detail before the button and progress
					// are refreshed.
					detail = (ChannelMessageDetail)object;
					setGiftStatus();
				}
				
				@Override
				public void onFailure(Object object) {
					
				}
			});
		}
	}
	/**
	 * 显示不同状态的页面
	 * 
	 * @param statues
	 *            设置状态
	 */
	private void loadingStatues(int statues) {
		// Values 1 to 4 select loading, network, failed and empty; any other value only makes the
		// view visible.
		loadingView.setVisibility(View.VISIBLE);
		switch (statues) {
		case 1:
			loadingView.showLoading();
			break;
		case 2:
			loadingView.showNetwork();
			break;
		case 3:
			loadingView.showFailed();
			break;
		case 4:
			loadingView.showEmpty();
			break;
		default:
			break;
		}
	}
	
	private ProgressBar progressBar;
	private TextView pbggTvHint;
	private ViewGroup downoladLayout;
	
	/**
	 * At most one of these two describes the game: gameDetail is loaded only when gameBeanInfo is
	 * missing at startup.
	 */
	private RedGameBean gameBeanInfo;
	private GameDetailBean gameDetail;
	private GameDownloadManager downloadManager;
	/**
	 * Built lazily by initDownInfo and reused afterwards, so the handler and the receiver can
	 * refer to the same button state.
	 */
	private GameDownloadBtnInfo gameDownloadBtnInfo;
	private IDownloadListener downloadListener;
	private String gameId = "";
	private boolean isShowGroupEnter;
	/**
	 * Set by the download button and cleared after one automatic claim.
	 */
	private boolean isAutoClicker = false;

	private static final int HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED 	= 0;
	private static final int HANDLER_TAG_DOWNLOAD_STATUS_CHANGED 	= 1;
	private static final int HANDLER_TAG_DOWNLOAD_FAILED 			= 2;
	
	/**
	 * Receives the messages posted by downloadListener; its cases match the three constants above.
	 */
	private Handler handler = new AvoidLeakHandler<GiftDetailActivity>(this) {
		@Override
		protected void handleMessageEx(Message msg, GiftDetailActivity activity) {
			if (activity != null) {
				switch (msg.what) {
				case HANDLER_TAG_DOWNLOAD_PROGRESS_CHANGED: {
					GameDownloadInfo downloadInfo = (GameDownloadInfo) msg.obj;
					progressBar.setVisibility(View.VISIBLE);
					// Total and completed sizes become the bar's maximum and progress, so the bar
					// shows the completed fraction.
					progressBar.setMax(downloadInfo.getTotalSize());
					progressBar.setProgress(downloadInfo.getCompleteSize());
					break;
				}
				case HANDLER_TAG_DOWNLOAD_STATUS_CHANGED: {
					// The new download state is stored before the button is redrawn from it.
					gameDownloadBtnInfo.downloadInfo = (GameDownloadInfo) msg.obj;
					GameDownloadHelper.showDownloadBtn(activity.getApplicationContext(), gameDownloadBtnInfo);
					break;
				}
				case HANDLER_TAG_DOWNLOAD_FAILED: {
					int errorCode = (Integer) msg.obj;
					GameDownloadHelper.showDownloadFailedToast(mActivity.getApplicationContext(), errorCode);
					// Clearing the download info makes the button redraw as if no download had
					// started.
					gameDownloadBtnInfo.downloadInfo = null;
					GameDownloadHelper.showDownloadBtn(activity.getApplicationContext(), gameDownloadBtnInfo);
					pbggTvHint.setText(R.string.gift_down_tv);
					break;
				}
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Fills the shared button info from whichever game source is available, and draws the download
	 * button into downoladLayout.
	 */
	public void initDownInfo(){
		// The red-list game is used only when its APK URL is an HTTP link; with any other URL
		// neither branch runs.
		if(gameBeanInfo != null && HttpUtil.isHttpLink(gameBeanInfo.getApkUrl())) {
			if (gameDownloadBtnInfo == null) {
            	gameDownloadBtnInfo = new GameDownloadBtnInfo();
            }
            gameDownloadBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameBeanInfo.getId());
            gameDownloadBtnInfo.downloadManager = downloadManager;
            gameDownloadBtnInfo.packageName = gameBeanInfo.getLocalApkName();
            gameDownloadBtnInfo.gameId = gameBeanInfo.getId();
            gameDownloadBtnInfo.url = gameBeanInfo.getApkUrl();
            gameDownloadBtnInfo.setLayout(downoladLayout);
            GameDownloadHelper.showDownloadBtn(getApplicationContext(), gameDownloadBtnInfo);
		}
		
		// Falls back to the red-list game only when no game table entry exists.
		if (gameBeanInfo == null && gameDetail != null) {
			if (gameDownloadBtnInfo == null) {
            	gameDownloadBtnInfo = new GameDownloadBtnInfo();
            }
            gameDownloadBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameDetail.getId());
            gameDownloadBtnInfo.downloadManager = downloadManager;
            gameDownloadBtnInfo.packageName = gameDetail.getInstalledPackname();
            gameDownloadBtnInfo.gameId = gameDetail.getId();
            gameDownloadBtnInfo.url = gameDetail.getDownloadUrl();
            gameDownloadBtnInfo.setLayout(downoladLayout);
            GameDownloadHelper.showDownloadBtn(getApplicationContext(), gameDownloadBtnInfo);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//安装完成或任务正在安装中 都隐藏下载布局
			if("com.oblalio.group.installed.app.success".equals(intent.getAction()) 
					|| "com.oblalio.group.installing.game".equals(intent.getAction())) {
				String downloadId = intent.getStringExtra("gameId");
				
				// Install events for other games are ignored; for this game the button is redrawn
				// and isShowGame picks which button to show.
				if(isUpdateDowInfo(downloadId)) {
					GameDownloadHelper.showDownloadBtn(getApplicationContext(), gameDownloadBtnInfo);
					isShowGame();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The listener and receiver are attached here and detached in onStop, so no download
		// updates arrive while the page is stopped.
		if (downloadManager != null) {
            downloadManager.addDownloadListener(downloadListener);
        }
		
		if (receiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.oblalio.group.installed.app.success");
			filter.addAction("com.oblalio.group.installing.game");
			registerReceiver(receiver, filter);
		}
		
		// Refreshes the download state each time the page returns, for example after an install
		// started elsewhere.
		initDownInfo();
		isShowGame();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (downloadManager != null) {
            downloadManager.removeDownloadListener(downloadListener);
        }
		
		if (receiver != null) {
			try {
				// Unregistering is wrapped in try because it throws when the receiver is not
				// registered.
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK return is treated as a successful login, and the gift is requested again.
		if(resultCode == Activity.RESULT_OK){
			isLoginOk = true;
			getServerData();
		}
	}
	
	/**
	 * Chooses between the claim button and the download layout: the download layout is shown only
	 * for a logged-in user, a claimable gift and an uninstalled game.
	 */
	private void isShowGame() {
		//如果免登录账号
		if(!LoginActivity.getLoginState(mActivity)) {
			showGifGetStatue(true);
		} else {
			String text = giftGetsBtn.getText().toString();
			// Compared with the text set by setGiftStatus for the claimable case; owned, finished
			// and expired gifts always keep the claim button.
			if("立即领取".equals(text)) {
				String packageName = "";
				if(gameBeanInfo != null) {
					packageName = gameBeanInfo.getLocalApkName();
				} else if(gameDetail != null) {
					packageName = gameDetail.getInstalledPackname();
				}
				
				if (FileHelper.checkApkExist(this, packageName)) {
					showGifGetStatue(true);
					
					//立即领取
					if(isAutoClicker) {
						giftGetsBtn.performClick();
						isAutoClicker = false;
					}
				} else {
					String downText = "";
					if(gameDownloadBtnInfo != null) {
						downText = gameDownloadBtnInfo.getOperateTextV().getText().toString();
					}
					
					// Replaces the hint with the gift download text only while the button still
					// shows the plain download label or no label.
					if(getResources().getString(R.string.game_download_txt).equals(downText) || TextUtils.isEmpty(downText)) {
						pbggTvHint.setText(R.string.gift_down_tv);
					}
					
					showGifGetStatue(false);
				}
			} else {
				showGifGetStatue(true);
			}
		}
	}
	
	/**
	 * true shows the claim button and hides the download layout; false does the opposite.
	 */
	private void showGifGetStatue(boolean isShow) {
		if(isShow) {
			downoladLayout.setVisibility(View.GONE);
			giftGetsBtn.setVisibility(View.VISIBLE);
		} else {
			downoladLayout.setVisibility(View.VISIBLE);
			giftGetsBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		exit();
		super.onBackPressed();
    }
	
	private void exit(){
		// Passes a successful login back to the caller.
		if(isLoginOk){
			mActivity.setResult(Activity.RESULT_OK);
		}
		
		CollectionEventBusBean busBean = new CollectionEventBusBean();
		busBean.setOprateType(CollectionEventBusBean.OPRATE_TYPE_SYCYNCHRO_DATA);
		busBean.setMainMessage(detail);
		//更新消息列表里的主消息UI
		EventBus.getDefault().post(new UpdateMsgStatusEventBusBean(detail));
		EventBus.getDefault().post(busBean);
		
		// The flag is cleared after use so the home page is opened only once.
		if(GroupActivity.shouldStartHome){
			EnterActivityUtil.enterHomeNormally(this);
			GroupActivity.shouldStartHome = false;
		}
		
		finish();
	}
	
	/**上报用户行为*/
	private void userInfoActionReporting(String optionId) {
		// Every report carries this gift's main message id and uses AppDefine.NA for the remaining
		// fields.
		StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, optionId, AppDefine.NA, detail.getMainUuid(), AppDefine.NA, AppDefine.NA);
	}
}
