/*
 * Shows a web page in a float-style activity, with its home URL taken from the GameImgBean in the
 * launching intent, and lets the page call back into the app through a JavaScript bridge named
 * "getStrategyInfo". goToUrl and setPageStute switch between the web view and a StatusView, and
 * they share firstInit to decide whether a later finish or error should change what is shown.
 * Page-finished and title callbacks post messages to a weak-referenced Handler, which reveals the
 * web view and, for some source types, copies the page title into the window title. For mall
 * pages, statistics are recorded on resume and when the page reports its H5 id. onCreate must run
 * findView before addListeners and initViews, because both use the views and initViews installs
 * the client that addListeners builds.
 */
package com.oblalio.floatwindow.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.oblalio.aini.xsdk.XSdkUtil;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floatwindow.BaseFloatActivity;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.library.crypt.AES;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.notify.ShopNotifyActivity;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.strategy.helper.StrategyHelper;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;

/**
 * 描述：游戏Banner界面的webview
 * 
 * 
 */
@SuppressLint({ "NewApi", "InflateParams", "Registered" })
public class FloatGameBannerActivity extends BaseFloatActivity {

	public static final String SHAPP_START = "http://www.mall.example/events/mall/gift_list";

	private static final String WORKS_H5_ID = "mall_daily_0";// 作品H5的id

	// Matched with contains rather than equals, so any id holding this text, for example
	// mall_detail_42, counts as a purchase-success page.
	private static final String SHOPPING_DETATIL = "mall_detail_";// 购买成功H5的id

	private static final String GOLDS_H5_ID = "mall_package_0";// 金币H5 id

	// Holds the application context, which is set at the end of initData; listeners built earlier
	// only read it when they fire.
	private Context context;

	private WebView webView;

	private Activity activity;

	/** 首次加载主页的路径 */
	private String homeUrl = "";

	private StatusView loadingLayout;
	private WebSettings webSetting;

	/** 首次加载true,之后false */
	private boolean firstInit = false;
	// Only the first goToUrl call runs the loading and network check. This flag is cleared only
	// once that check passes, so a retry after a failed check runs the check again.
	private boolean isFirstStart = true;

	GameImgBean bean;

	// Built in addListeners but installed on the web view in initViews, and only when a bean was
	// supplied.
	private WebViewClient mViewCallback;

	/** H5标识符 */
	private String bannerId_Str = "";

	/** 来源界面类型 */
	private int from_activity_type = FROM_ACTIVITY_TYPE_BANNER_CLICKER;

	/** 金币商城，作者，视频的页面标题 */
	private String titileStr = "";

	/** 可显示加载tip，show 错误 tip. */
	private static final int PAGE_STATUS_WEBVIEW_1 = 1;

	// Status codes accepted by setPageStute; any other value is ignored there.
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;

	private static final int PAGE_STATUS_LOADING_3 = 3;

	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;

	// Created in onCreate before any view work, so webviewShow can always post to it.
	private Handler mHandler = null;

	/** 修改H5标题 */
	public static final int CHANGE_TITILE = 2;

	/** 显示webview */
	public static final int WEB_LOAD_SUCCESS_WHAT = 1;

	/** 统计H5加载时间的开始时刻 */
	private long startTime;

	// Source types are read from the "from_activity_type" intent extra, and a banner click is the
	// default.
	public static final int FROM_ACTIVITY_TYPE_BANNER_CLICKER = 0;// 从Banner点击过来

	public static final int FROM_ACTIVITY_TYPE_NOTIFY = 1;// 消息界面过来

	public static final int FROM_ACTIVITY_TYPE_MALL = 2;// 从个人信息金币商城过来

	public static final int FROM_ACTIVITY_TYPE_TOPIC_CLICKER = 3;// 从专题列表点击过来

	public static final int FROM_ACTIVITY_TYPE_VIDEO = 4;

	public static final int FROM_ACTIVITY_TYPE_APPGUIDE = 5;// 应用指南

	public static final int FROM_ACTIVITY_TYPE_CHANNEL_EVENT = 6;// 频道活动

	public static final int FROM_ACTIVITY_TYPE_USERINFO_WORK = 7;// 个人主页的作品更多按钮

	public static final int FROM_ACTIVITY_TYPE_USERINFO = 8;// 个人信息

	public static final int FROM_ACTIVITY_TYPE_BINDGAME_EXPLAN = 9;// 绑定游戏说明 更多

	public static final int FROM_HOME_PAGE_CONFIG = 10;//配置启动页

	
	// Shares the value 10 with FROM_HOME_PAGE_CONFIG, so every check against one also matches the
	// other.
	public static final int FROM_ACTIVITY_TYPE_NEW_FUNCTION = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView so that the window surface is created with
		// a 32-bit RGBA format.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_gamebanner_activity);
		mHandler = new MyHandler(this);
		activity = this;
		findView();
		addListeners();
		initData();
		initViews();
		// Registered last; onDestroy unregisters it when it is non-null.
		iniShareResultReceiver();

		// Baseline that onPageFinish uses for the load-time report; the page can reset it through
		// updateStatisticsTime.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (shareResultReceiver != null) {
			unregisterReceiver(shareResultReceiver);
		}
		// The web view is destroyed before super.onDestroy, after the receiver has been removed.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// bannerId_Str is only set after the page calls getH5Id, so returning to an
		// already-identified mall page records its statistic again.
		if (from_activity_type == FROM_ACTIVITY_TYPE_MALL && !TextUtils.isEmpty(bannerId_Str)) {
			checkWorkGoldShoopingStatistics(bannerId_Str);
		}
		webView.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result for request 1001 from the topic-list source sets this static flag.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001
				&& from_activity_type == FROM_ACTIVITY_TYPE_TOPIC_CLICKER) {
			GroupActivity.shouldStartHome = true;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 监听返回按钮，如果可以向回走，则向回走，而不结束操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Returning true consumes the key, so onBackPressed is not also called for a back
			// press that stepped back in the web history.
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 方法说明：findView，找到页面中所有的控件 */
	public void findView() {
		webView = (WebView) findViewById(R.id.gamebanner_webview);
		loadingLayout = (StatusView) findViewById(R.id.gameBanner_loading_layout);
		// Network images stay blocked until the first onPageFinished lifts the block, so text can
		// lay out before images load.
		webView.getSettings().setBlockNetworkImage(true);

	}

	/** 方法说明：addListeners，添加事件 */
	private void addListeners() {

		mViewCallback = new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);

				// Errors only switch to the failed view while firstInit is true, that is while the
				// loading view is up; an error on a page already shown leaves it in place.
				if (firstInit) {
					setPageStute(PAGE_STATUS_LOAD_FAILED_2);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webView.getSettings().getBlockNetworkImage()) {
					webView.getSettings().setBlockNetworkImage(false);
				}
				/** 回到主页时清除历史记录 */
				if (StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url)
						|| StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl).equals(url)
						|| homeUrl.equals(url)) {
					// homeUrl is compared in its http, https and raw forms so a scheme switch
					// still counts as home. Clearing history there means a later back press
					// finishes the activity instead of returning to earlier pages.
					if (view.canGoBack()) {
						view.clearHistory();
					}
				}

				webviewShow(view);

				// Saves the finish time in milliseconds in preferences, using the URL as the key.
				c_preference.set(context, url, String.valueOf(System.currentTimeMillis()));
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the request, so the page with the certificate problem is
				// not loaded.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Player URLs go to the video entry, links with the same host as the home page
				// load in place, and all other links go to an external VIEW intent. Because it
				// always returns true, the web view never navigates on its own.
				if (url.contains("http://player.youku.com/")) {
					MessageActivityEntry.enterVideo(context, url, FloatGameBannerActivity.class.getName());
				} else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(homeUrl).getHost())) {
					goToUrl(url);
				} else {
					try {
						// The catch covers URIs that no installed app can open.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		};

		// Reload and retry do the same thing, and only when the network is up; otherwise the tap
		// does nothing. Setting the loading state sets firstInit again, so the next finish or
		// error updates the status view.
		loadingLayout.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(context)) {
					setPageStute(PAGE_STATUS_LOADING_3);
					goToUrl(homeUrl);
				}
			}
		});

		loadingLayout.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(context)) {
					setPageStute(PAGE_STATUS_LOADING_3);
					goToUrl(homeUrl);
				}

			}
		});
	}

	/** 方法说明：initData，获得bean和来源类型 */
	private void initData() {

		if (getIntent() != null) {
			Intent intent = getIntent();
			bean = (GameImgBean) intent.getSerializableExtra("bean");
			from_activity_type = intent.getIntExtra("from_activity_type", FROM_ACTIVITY_TYPE_BANNER_CLICKER);

			if (bean != null) {
				setFloatTitle(bean.getTitle());
			}
		} else {
			// The activity finishes without an intent, but the context is still set afterwards.
			finish();
		}
		context = getApplicationContext();
	}

	/** 方法说明：initViews，初始化控件 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		// Without a bean, no settings are applied and no URL is loaded.
		if (bean != null) {
			webSetting = webView.getSettings();
			MyselfDataHelper.webviewFontSize(webSetting);
			webSetting.setJavaScriptEnabled(true);
			// Cached copies are used whenever one exists, even if stale, and the network is used
			// only on a cache miss.
			webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			homeUrl = bean.getGotoUrl();
			goToUrl(homeUrl);
			// Pages reach the inner class below through this name, for example
			// getStrategyInfo.copyContent(text).
			webView.addJavascriptInterface(new ClickJavaScriptInterface(), "getStrategyInfo");
			webView.setWebViewClient(mViewCallback);
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onReceivedTitle(WebView view, String title) {
					// Receiving a title also counts as shown, so the web view can appear before
					// onPageFinished.
					webviewShow(view);
					super.onReceivedTitle(view, title);
				}

				// Both custom-view handlers are empty, so requests for a full-screen view have no
				// effect.
				@Override
				public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				}

				/** 当由全屏切换为窗口时调用 */
				@Override
				public void onHideCustomView() {
				}
			});
		}
	}

	/** 方法说明：需要注册微信分享回来的广播 */
	private BroadcastReceiver shareResultReceiver;

	private void iniShareResultReceiver() {
		shareResultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Share results only produce a toast while the activity is not finishing.
				if (!isFinishing()) {
					if ("weChate_share_success_Boradcast".equals(action)) {
						WemeDialogs.showToast(activity, 0, 13,
								activity.getString(R.string.share_result_success));

					} else if ("weChate_share_fail_Boradcast".equals(action)) {
						WemeDialogs.showToast(activity, 0, 13,
								activity.getString(R.string.share_result_failure));

					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter("weChate_share_success_Boradcast");
		intentFilter.addAction("weChate_share_fail_Boradcast");

		// From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(shareResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(shareResultReceiver, intentFilter);
		}
	}

	/**
	 * 方法说明：加载指定url
	 * 
	 * @param url
	 */
	private void goToUrl(String url) {
		try {
			// On the first call the loading view is shown. If the network is down, the
			// network-error view replaces it and nothing loads. Only a successful check clears
			// isFirstStart.
			if (isFirstStart) {
				firstInit = true;
				setPageStute(PAGE_STATUS_LOADING_3);
				if (firstInit && !c_helper.c_fun.is_network_ok(context)) {
					setPageStute(PAGE_STATUS_NETWORK_ERROR_4);
					return;
				}
				isFirstStart = false;
			}
			// Every later call goes straight to loadUrl with no status change.
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Only the loading state leaves firstInit true; the shown, failed and network-error states all
	// clear it.
	private void setPageStute(int stute) {
		switch (stute) {
		case PAGE_STATUS_WEBVIEW_1:
			firstInit = false;
			webView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		case PAGE_STATUS_LOAD_FAILED_2:
			firstInit = false;
			webView.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.showFailed();

			break;
		case PAGE_STATUS_LOADING_3:
			firstInit = true;
			webView.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.showLoading();

			break;
		case PAGE_STATUS_NETWORK_ERROR_4:
			firstInit = false;
			webView.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.showNetwork();

			break;
		default:
			break;
		}
	}

	/** 方法说明：job统计 */
	public void checkWorkGoldShoopingStatistics(String h5Id) {

		// Only mall-sourced pages report. Banner ids select one of three page statistics, and an
		// unknown id reports nothing.
		if (from_activity_type != FROM_ACTIVITY_TYPE_MALL) {
			return;
		}

		/** 海淘商城作品页 */
		if (WORKS_H5_ID.equals(h5Id)) {

			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.WORKS_PAGE_5000, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA, h5Id);

		} else if (GOLDS_H5_ID.equals(h5Id)) {

			/** 海淘商城购买金币 */
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.GOLDS_PAGE_5100, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA, h5Id);

		} else if (h5Id.contains(SHOPPING_DETATIL)) {

			/** 购买成功页面 */
			StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.SHOPPING_DETATIL_PAGE_5200, AppDefine.NA,
					AppDefine.NA, AppDefine.NA, AppDefine.NA, h5Id);
		}

	}

	/** 方法说明：修改标题 */
	public void changTitle() {
		// The banner and topic sources keep the bean title set in initData, because only the
		// listed sources take the page title.
		if (from_activity_type == FROM_ACTIVITY_TYPE_MALL || from_activity_type == FROM_ACTIVITY_TYPE_VIDEO
				|| from_activity_type == FROM_ACTIVITY_TYPE_APPGUIDE
				|| from_activity_type == FROM_ACTIVITY_TYPE_USERINFO_WORK
				|| from_activity_type == FROM_ACTIVITY_TYPE_USERINFO
				|| from_activity_type == FROM_ACTIVITY_TYPE_NEW_FUNCTION) {
			setFloatTitle(titileStr);
		}
	}

	/** 方法说明：显示webview */
	public void webviewLoadSuccess() {

		// Only the first success after a loading state reveals the web view; later messages find
		// firstInit false and do nothing.
		if (firstInit) {
			setPageStute(PAGE_STATUS_WEBVIEW_1);
			firstInit = false;
		}
	}

	/** 方法说明：进入宝箱界面 */
	public void goToShopNotifyActivity() {
		// ShopNotifyActivity starts only when checkLoginStatus returns true.
		boolean bflag = MsgUtils.checkLoginStatus(this);
		if (bflag) {
			startActivity(new Intent(context, ShopNotifyActivity.class));
		}
	}

	/** 方法说明：显示webview并更新标题 */
	public void webviewShow(WebView view) {
		// Stored for changTitle, which the handler later runs.
		titileStr = view.getTitle();
		// The reveal message is sent only while the view is hidden, but the title message is sent
		// every time.
		if (webView.getVisibility() != View.VISIBLE) {
			mHandler.sendEmptyMessage(WEB_LOAD_SUCCESS_WHAT);
		}

		mHandler.sendEmptyMessage(CHANGE_TITILE);
	}

	/**
	 * 
	 * 描述：Activity和Javascript交互
	 * 
	 * 
	 */
	final class ClickJavaScriptInterface {

		ClickJavaScriptInterface() {
		}

		/** 方法说明：点击H5事件 */
		@JavascriptInterface
		public void clickEvent(String strategyName, String strategyId, String gotoUrl, String strategyType,
				String strateguTag) {

		}

		@JavascriptInterface
		public void getH5Id(String bannerId) {
			// Kept for the onResume statistic and for the reports in clickWebView and
			// onPageFinish.
			bannerId_Str = bannerId;
			if (from_activity_type == FROM_ACTIVITY_TYPE_MALL) {
				checkWorkGoldShoopingStatistics(bannerId);
			}

		}

		@JavascriptInterface
		public void clickWebView(int type, String title, String gotoUrl) {

			// An empty gotoUrl is ignored completely: nothing is opened and nothing is reported.
			if (!TextUtils.isEmpty(gotoUrl)) {
				GameImgBean gameBean = new GameImgBean();
				gameBean.setType(type);
				gameBean.setTitle(title);
				gameBean.setGotoUrl(gotoUrl);
				GameEnterActivity.logicEnterActivity(FloatGameBannerActivity.this, "", gameBean, false);
				/** 从金币商城进入Banner游戏 统计 */
				if (gameBean.getType() == 19 || gameBean.getType() == 2 || gameBean.getType() == 17) {

					// gotoUrl is split on '^' into parts, and each part is split on ':'. A part
					// keyed "uuid" gives the value, and the last such part wins. For example,
					// "a:1^uuid:abc" gives "abc", and a URL with no uuid part gives an empty
					// string.
					String[] strarray = gotoUrl.split("\\^");

					String uuid = "";
					for (int i = 0; i < strarray.length; i++) {
						String[] str_itme = strarray[i].split(":");
						if (str_itme.length > 1 && str_itme[0].equals("uuid")) {
							uuid = str_itme[1];
						}
					}

					// Reported with the uuid and the H5 id most recently received.
					StatisticsUtil.statisticsDataHelper(getApplicationContext(), AppDefine.NA,
							"2025", AppDefine.NA, uuid, AppDefine.NA,
							bannerId_Str);

				}
			}

		}

		/** 复制内容 */
		@JavascriptInterface
		public void copyContent(String contentStr) {

			c_helper.c_fun.copy_text_2_Clipboard(activity, contentStr);
			WemeDialogs.showToast(activity, 0, 10, activity.getString(R.string.copy_success));

		}

		/**
		 * 加密 uid^时间戳
		 */
		@JavascriptInterface
		public String methodForLuan() {
			String userId = UserInfoBean.getUserId(FloatGameBannerActivity.this);

			// Encrypts the user id followed by '^' and the current time in milliseconds, for
			// example "123^" plus the millis. An empty user id is encrypted alone, with no
			// separator or timestamp.
			return AES.encrypt("YOUR_AES_KEY_16B", userId + (TextUtils.isEmpty(userId) ? "" : "^" + System.currentTimeMillis()));
		}

		/** 加密 */
		@JavascriptInterface
		public String methodEncryption(String encryptionStr) {
			String encryption = AES.encrypt("YOUR_AES_KEY_16B", encryptionStr);
			return encryption;
		}

		/**
		 * 去后台登陆
		 */
		@JavascriptInterface
		public void goToLogin() {

			// The login-status result is not used here; only the call's own behaviour matters.
			MsgUtils.checkLoginStatus(FloatGameBannerActivity.this);

		}

		/**
		 * 去宝箱
		 */
		@JavascriptInterface
		public void goToTreasure() {

			goToShopNotifyActivity();

		}

		/**
		 * 去意见反馈
		 */
		@JavascriptInterface
		public void goToFeedBack(String type) {

			SettingsEnterActivity.enterFeekBackActivity(FloatGameBannerActivity.this, type, false);

		}

		/**
		 * 分享webpage
		 */

		@JavascriptInterface
		public void shareWeb(String title, String description, String iconUrl, String webPageUrl, int flag) {

			XSdkUtil.sharedWeb(activity, title, description, iconUrl, webPageUrl, flag);

		}

		/** 用系统浏览器打开链接 */
		@JavascriptInterface
		public void downThink(String thinkUrl) {

			// Opens the URI through whichever app handles a VIEW intent for it.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(thinkUrl);
			intent.setData(content_url);
			startActivity(intent);

		}

		/** 更新统计时间 */
		@JavascriptInterface
		public void updateStatisticsTime() {

			// Restarts the timer so that the next onPageFinish measures from this moment.
			startTime = System.currentTimeMillis();

		}

		/** 上报H5加载时间 */
		@JavascriptInterface
		public void onPageFinish(String flag) {
			// Reports once per timer start, because startTime is set to zero afterwards. For
			// example, a start of 1000 and a finish at 3500 reports "2500".
			if (startTime > 0) {
				String action = StatisticsConstant.H5_LOAD_TIME_ACTION_M + flag;

				StatisticsUtil.statisticsDataHelper(activity, AppDefine.NA, action, AppDefine.NA,
						"" + (System.currentTimeMillis() - startTime), AppDefine.NA, bannerId_Str);

				startTime = 0;
			}

		}

		@JavascriptInterface
		public String getDidData() {
			String didStr = DataUtils.getDid(context);
			return didStr;
		}

	}

	/**
	 * 
	 * 描述：Handler显示webview
	 * 
	 * 
	 */
	private static class MyHandler extends Handler {

		/**
		 * A weak reference, so queued messages do not keep a finished activity in memory.
		 */
		private final WeakReference<FloatGameBannerActivity> mActivity;

		public MyHandler(FloatGameBannerActivity activity) {

			mActivity = new WeakReference<FloatGameBannerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			final FloatGameBannerActivity activity = mActivity.get();

			if (activity != null) {
				// Messages that arrive after finish has begun are dropped.
				if (activity != null && activity.isFinishing()) {
					return;
				}

				if (msg.what == WEB_LOAD_SUCCESS_WHAT) {

					activity.webviewLoadSuccess();

				} else if (msg.what == CHANGE_TITILE) {

					activity.changTitle();

				}
			}
		}
	};
}
