/*
 * Builds and binds the header of the game detail screen: background image, rounded icon, name,
 * description, size and download-count line, a download button area and a reservation button. The
 * constructor inflates the layout, prepares image options, finds the views and attaches listeners.
 * setData stores a GameDetailBean and renders it, and the listeners read that stored bean when
 * clicked. Download progress arrives through onHeadProgressChanged, and status changes arrive
 * through onDownloadStatusChanged, which redraws the button through GameDownloadHelper. A guide
 * popup can be shown under the download area and is dismissed after three seconds.
 */
package com.oblalio.game.adapter.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.game.data.bean.GameDetailBean;
import com.oblalio.game.data.bean.GameDownloadBtnInfo;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.message.util.OnClickAvoidForceListener;

public class GameDetailHeadViewHolder {
	private Activity activity;
	private Context context;

	private View view;
	private ImageView backgroundIv;
	private ImageView gameIcon; // 游戏LOGO
	private TextView gameName; // 游戏名
	private TextView gameDescription; // 游戏描述
	private TextView gameDownSize; // 游戏大小和下载人数
	private TextView orderBtn; // 预约按钮

	/** 浮动下载布局，也是下载按钮的父Layout */
	private ViewGroup headDownoladLayout;
	private View headOperateBtn;
	private ProgressBar headProgressBar;
	private GameDownloadManager downloadManager;
	private PopupWindow gameDownloadGuide; // 下载游戏引导页
	/**
	 * Chooses the guide text, but it is only read when the popup is first created.
	 */
	private boolean isDown = false;

	private DisplayImageOptions headOptions;
	private DisplayImageOptions headBgOptions;
	private ImageLoader imageLoader;
	private GameDetailBean gameDetail;
	private int enterType; // 进入类型
	/**
	 * Default passed to ImageUtils.calculateHeadRounded in initConfigs; the result becomes the
	 * icon corner radius.
	 */
	private int headRoundSize = 60; // 60 为默认值

	private int bgViewWidth;
	private int bgViewHeight;
	private int noBgViewHeight;

	@SuppressLint("InflateParams")
	public GameDetailHeadViewHolder(Activity activity, int enterType, GameDownloadManager downloadManager) {
		this.activity = activity;
		this.enterType = enterType;
		this.downloadManager = downloadManager;

		context = activity;

		// Sizes come from the screen width and are truncated to int. For a width of 1080, the
		// background height is 516.
		bgViewWidth = ImageUtils.SCREEN_WIDTH;
		bgViewHeight = (int) (bgViewWidth * 0.47778);
		noBgViewHeight = (int) (bgViewWidth * 0.39259);

		// Inflated without a parent view; getView hands the result to the caller to attach.
		view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.game_detail_header_layout, null);
		initConfigs();
		// findViews must run before addListeners, because the listeners are set on the views it
		// finds.
		findViews();
		addListeners();
	}

	/**
	 * Must be called before any click on the icon, name or download button, because those
	 * listeners dereference gameDetail.
	 */
	public void setData(GameDetailBean gameDetail) {
		this.gameDetail = gameDetail;
		initViews();
	}

	public void setIsDown(boolean isDown) {
		this.isDown = isDown;
	}

	public View getView() {
		return view;
	}

	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();

		headRoundSize = ImageUtils.calculateHeadRounded(activity, headRoundSize);

		// The icon is rounded by headRoundSize and scaled exactly. Both option sets cache in
		// memory and on disk and decode as RGB_565, which uses half the memory of ARGB_8888.
		headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure).showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).displayer(new RoundedBitmapDisplayer(headRoundSize)).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		headBgOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure).showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void findViews() {
		backgroundIv = (ImageView) view.findViewById(R.id.gda_iv_background);

		gameIcon = (ImageView) view.findViewById(R.id.hgd_iv_avatar);
		gameName = (TextView) view.findViewById(R.id.hgd_tv_gameName);
		gameDescription = (TextView) view.findViewById(R.id.hgd_tv_gameDescription);
		gameDownSize = (TextView) view.findViewById(R.id.hgd_tv_gameDownSize);
		orderBtn = (TextView) view.findViewById(R.id.hgd_order_btn);
		headDownoladLayout = (ViewGroup) view.findViewById(R.id.hgd_pgb_btn);
		headOperateBtn = view.findViewById(R.id.pbgg_v_wrap);
		headProgressBar = (ProgressBar) view.findViewById(R.id.pbgg_pb_progress);
	}

	private void addListeners() {
		gameIcon.setOnClickListener(new EnterGroup());
		gameName.setOnClickListener(new EnterGroup());

		headOperateBtn.setOnClickListener(new OnClickAvoidForceListener() {

			@Override
			public void onClickAvoidForce(View v) {
				// The download info is looked up by game id at click time, so clickDownloadBtn
				// acts on the current state. The _3 page constant is passed along with it.
				GameDownloadBtnInfo gameDownloadBtnInfo = new GameDownloadBtnInfo();
				gameDownloadBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameDetail.getId());
				gameDownloadBtnInfo.downloadManager = downloadManager;
				gameDownloadBtnInfo.packageName = gameDetail.getInstalledPackname();
				gameDownloadBtnInfo.gameId = gameDetail.getId();
				gameDownloadBtnInfo.url = gameDetail.getDownloadUrl();
				gameDownloadBtnInfo.setLayout(headDownoladLayout);

				GameDownloadHelper.clickDownloadBtn(context, gameIcon, gameDownloadBtnInfo, GameDownloadHelper.DOWNLOAD_PAGE_GAME_DETAIL_3);
			}
		});
	}

	private void initViews() {
		if (null != gameDetail) {
			// 背景有图才显示
			if (TextUtils.isEmpty(gameDetail.getBackground()) == false && "http://c.pic.example/data.x/2015/12/30/18/0/57/5/c/e/5/7/5ce57297decfa3c7fe8bcbd9484574cd.jpg".equals(gameDetail.getBackground()) == false) {
				backgroundIv.setVisibility(View.VISIBLE);
				backgroundIv.getLayoutParams().height = bgViewHeight;
				String urlBg = ImageUtils.getSuitableImgUrl(gameDetail.getBackground(), bgViewWidth, bgViewHeight, 4);
				imageLoader.displayImage(urlBg, backgroundIv, headBgOptions);
			} else {
				backgroundIv.setVisibility(View.GONE);
			}

			// The icon URL is requested at the pixel size of dp_64 for both sides.
			int size = activity.getResources().getDimensionPixelOffset(R.dimen.dp_64);
			String urlIcon = ImageUtils.getSuitableImgUrl(gameDetail.getIcon(), size, size, 4);
			imageLoader.displayImage(urlIcon, gameIcon, headOptions);

			gameName.setText(gameDetail.getName());
			// First draw passes null download info; later, onDownloadStatusChanged passes the real
			// info.
			this.dealWithDownloadBtn(null);

			// Reset to hidden and disabled on every bind, so state from an earlier setData call
			// does not carry over.
			orderBtn.setVisibility(View.GONE);
			orderBtn.setEnabled(false);
			// 直接下载
			if (gameDetail.getGameOrderType() == 3 && HttpUtil.isHttpLink(gameDetail.getDownloadUrl())) {
				headDownoladLayout.setVisibility(View.VISIBLE);
			} else {

				orderBtn.setVisibility(View.VISIBLE);
				headDownoladLayout.setVisibility(View.GONE);
				// 官网预约
				if (gameDetail.getGameOrderType() == 1) {
					orderBtn.setText(R.string.game_reservation_txt);
					orderBtn.setEnabled(true);
					orderBtn.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
					orderBtn.setTextColor(context.getResources().getColor(R.color.white));
					orderBtn.setOnClickListener(new Reservation(gameDetail.getName(), gameDetail.getGameOrderUrl(), gameDetail.getInstalledPackname()));
				} else if (gameDetail.getGameOrderType() == 2) {
					// 已预约
					orderBtn.setText(R.string.game_already_reservation_txt);
					orderBtn.setBackgroundResource(R.drawable.shape_btn_r3_gray_eaeaea);
					orderBtn.setTextColor(context.getResources().getColor(R.color.color_555555));
				} else {
					orderBtn.setVisibility(View.GONE);
				}
			}

			if (!TextUtils.isEmpty(gameDetail.getDescription())) {
				gameDescription.setText(gameDetail.getDescription());
				gameDescription.setVisibility(View.VISIBLE);
			} else {
				gameDescription.setText("");
				gameDescription.setVisibility(View.GONE);
			}

			String gameSize = "";
			// The count prefix appears only when the count is non-empty, not "0", and the same
			// direct-download condition holds. The count is formatted by MsgUtils.getScanNumStr
			// and followed by the apk size; in every other case only the size is shown.
			if (!TextUtils.isEmpty(gameDetail.getDownloadNum()) && !"0".equals(gameDetail.getDownloadNum()) && gameDetail.getGameOrderType() == 3 && HttpUtil.isHttpLink(gameDetail.getDownloadUrl())) {
				gameSize = MsgUtils.getScanNumStr(Integer.parseInt(gameDetail.getDownloadNum())) + "人下载    " + gameDetail.getApkSize();
			} else {
				gameSize = gameDetail.getApkSize();
			}
			gameDownSize.setText(gameSize);
		}
	}

	/**
	 * Builds the button info from the current gameDetail; does nothing before setData.
	 */
	private void dealWithDownloadBtn(GameDownloadInfo downloadInfo) {
		if (gameDetail != null) {
			GameDownloadBtnInfo gameDownloadBtnInfo = new GameDownloadBtnInfo();
			gameDownloadBtnInfo.downloadInfo = downloadInfo;
			gameDownloadBtnInfo.downloadManager = downloadManager;
			gameDownloadBtnInfo.packageName = gameDetail.getInstalledPackname();
			gameDownloadBtnInfo.gameId = gameDetail.getId();
			gameDownloadBtnInfo.url = gameDetail.getDownloadUrl();
			gameDownloadBtnInfo.setLayout(headDownoladLayout);
			GameDownloadHelper.showDownloadBtn(context.getApplicationContext(), gameDownloadBtnInfo);
		}
	}

	private void userInfoActionReporting(String actionId, String add_data) {
		StatisticsUtil.statisticsDataHelper(activity, AppDefine.NA, actionId, AppDefine.NA, add_data, AppDefine.NA, AppDefine.NA);
	}

	/**
	 * Reports ACTION_1928 on every click. With enterType 0 it opens the group detail only when
	 * getBindStatus is nonzero; any other enterType closes the activity.
	 */
	class EnterGroup implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			userInfoActionReporting(StatisticsConstant.ACTION_1928, AppDefine.NA);
			if (enterType == 0) {
				if (gameDetail.getBindStatus() != 0) {
					MessageActivityEntry.enterGroupDetailActivity(activity, gameDetail.getGroupId(),1, false, false, "", false);
				}
			} else {
				activity.finish();
			}
		}
	}

	/**
	 * Captures name, URL and package at bind time. On click it opens the URL through
	 * GameEnterActivity with type 3 and reports ACTION_1933 with "3" and the package.
	 */
	class Reservation implements View.OnClickListener {

		private String url = "";
		private String name = "";
		private String packageName = "";

		public Reservation(String name, String url, String packageName) {
			this.url = url;
			this.name = name;
			this.packageName = packageName;
		}

		@Override
		public void onClick(View v) {
			GameImgBean bean = new GameImgBean();
			bean.setTitle(name);
			bean.setType(3);
			bean.setGotoUrl(url);
			GameEnterActivity.logicEnterActivity(activity, null, bean, false);

			StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1933, AppDefine.NA, "3", packageName, AppDefine.NA);
		}

	}

	// 更新下载进度
	public void onHeadProgressChanged(int max, int progress) {
		// Makes the bar visible on every update, so it stays shown once progress has arrived.
		headProgressBar.setVisibility(View.VISIBLE);
		headProgressBar.setMax(max);
		headProgressBar.setProgress(progress);
	}

	public void onDownloadStatusChanged(GameDownloadInfo downloadInfo) {
		dealWithDownloadBtn(downloadInfo);
	}

	public PopupWindow getGameDownloadGuide() {
		return gameDownloadGuide;
	}

	public void setGameDownloadGuide(PopupWindow gameDownloadGuide) {
		this.gameDownloadGuide = gameDownloadGuide;
	}

	public void showGameDownloadGuide() {
		if (null != headDownoladLayout) {
			// The popup is created once and reused, so its text reflects isDown only at creation
			// time.
			if (null == gameDownloadGuide) {
				// 引导布局
				View contentView = LayoutInflater.from(activity).inflate(R.layout.game_download_guide_popuwindow_show, null);
				TextView tv = (TextView) contentView.findViewById(R.id.guide_popuwidow_tx);
				int text = R.string.start_download_game;
				if (isDown) {
					text = R.string.onclick_download_game;
				}else {
					text = R.string.start_download_game;
				}
				tv.setText(text);

				gameDownloadGuide = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			}

			// Shown under the download area, shifted left by a fifteenth of its width (20 px for a
			// width of 300) and down by 5.
			gameDownloadGuide.showAsDropDown(headDownoladLayout, -headDownoladLayout.getWidth() / 15, 5);

			// new Handler binds to the calling thread's Looper, so this method must be called on a
			// thread that has one, such as the UI thread.
			Handler handler = new Handler();
			handler.postDelayed(dismissPopup, 3000);

			// Stored on every show.
			c_preference.set(activity, "enter_guide_download_key", "1");
		}
	}

	Runnable dismissPopup = new Runnable() {
		@Override
		public void run() {
			dismissDownloadGuide();
		}
	};

	public void dismissDownloadGuide() {
		// Dismisses only while the popup is showing and the activity is not finishing. The field
		// is then cleared so the next show builds a new popup with the current isDown.
		if (null != gameDownloadGuide && gameDownloadGuide.isShowing() && null != activity && !activity.isFinishing()) {
			gameDownloadGuide.dismiss();
			gameDownloadGuide = null;
		}
	}
}
