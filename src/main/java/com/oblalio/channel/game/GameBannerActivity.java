/*
 * Shows a web page in a WebView, inside an activity with a title bar and a status overlay for
 * loading, failed and network-error states. The page address and title come from a GameImgBean in
 * the launching Intent. onCreate runs a fixed order: findView, addListeners, initData, initViews,
 * then the share receiver. addListeners builds the WebViewClient that initViews attaches, and
 * initData sets the bean and context that initViews and goToUrl read. Page callbacks call
 * webviewShow, which posts to MyHandler so that webviewLoadSuccess and changTitle swap the overlay
 * for the page and set the title. A JavaScript bridge lets the page report ids and timings for
 * statistics, open screens, encrypt values and share.
 */
package com.oblalio.channel.game;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpUtil;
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
 * @fileName GameBannerActivity.java
 * @describe 游戏通栏
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class GameBannerActivity extends BaseActivity {

	/** banner点击 */
	public static final int FROM_ACTIVITY_TYPE_BANNER_CLICKER = 0;

	/** 进度页面通知 */
	public static final int FROM_ACTIVITY_TYPE_NOTIFY = 1;

	/** 商城 */
	public static final int FROM_ACTIVITY_TYPE_MALL = 2;

	/** 话题 */
	public static final int FROM_ACTIVITY_TYPE_TOPIC_CLICKER = 3;

	/** 视频 */
	public static final int FROM_ACTIVITY_TYPE_VIDEO = 4;

	/** 应用推荐 */
	public static final int FROM_ACTIVITY_TYPE_APPGUIDE = 5;

	/** 渠道活动 */
	public static final int FROM_ACTIVITY_TYPE_CHANNEL_EVENT = 6;

	/** 个人中心动态 */
	public static final int FROM_ACTIVITY_TYPE_USERINFO_WORK = 7;

	/** 个人中心 */
	public static final int FROM_ACTIVITY_TYPE_USERINFO = 8;

	/** 绑定游戏页面 */
	public static final int FROM_ACTIVITY_TYPE_BINDGAME_EXPLAN = 9;

	/** 新功能页面 */
	public static final int FROM_ACTIVITY_TYPE_NEW_FUNCTION = 10;

	/** Web加载成功的消息what */
	public final static int WEB_LOAD_SUCCESS_WHAT = 1;

	/** 标题发生改变 */
	public static final int CHANGE_TITILE = 2;

	/** 首页配置 */
	public static final int FROM_HOME_PAGE_CONFIG = 10;

	/** 商城礼品列表地址 */
	public static final String SHAPP_START = "http://www.mall-site.example/events/mall/gift_list";

	/** 金币商城 */
	private static final String GOLDS_H5_ID = "mall_package_0";
	/** 劳务商城 */
	private static final String WORKS_H5_ID = "mall_daily_0";
	/** 商品详情 */
	private static final String SHOPPING_DETATIL = "mall_detail_";

	// Page states for setPageStute; each one sets whether the WebView or the status overlay is
	// visible, and which overlay view is shown.
	private static final int PAGE_STATUS_WEBVIEW_1 = 1; // 页面展示状态
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 2; // 加载失败状态
	private static final int PAGE_STATUS_LOADING_3 = 3; // 加载中状态
	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4; // 网络异常状态

	// Start address taken from the bean. onPageFinished compares against it to clear history,
	// shouldOverrideUrlLoading compares hosts with it, and reload and retry load it again.
	private String homeUrl = ""; // Home页面地址
	private Context context; // Context
	// True only while a loading state is up; setPageStute(3) sets it and every other state clears
	// it. It gates both onReceivedError and webviewLoadSuccess, so errors that come after the page
	// is shown are ignored.
	private boolean firstInit = false; // 首次初始化状态
	// Stays true until the first goToUrl passes its network check; while it is true, onKeyDown
	// finishes instead of stepping back.
	private boolean isFirstStart = true; // 是否初次启动
	// Page id reported by the JavaScript getH5Id call; statistics and onResume reuse it, and it
	// stays empty until the page reports one.
	private String bannerId_Str = ""; // bannerID
	// Read from the "from_activity_type" extra; it decides which statistics run and whether
	// changTitle replaces the title.
	private int from_activity_type = FROM_ACTIVITY_TYPE_BANNER_CLICKER; // 那个页面的请求
	// Last page title captured by webviewShow and applied by changTitle.
	private String titileStr = ""; // 标题的名字
	/** 加载状态视图 */
	private StatusView loadingLayout;
	/** 游戏通栏页面参数 */
	GameImgBean bean;
	/** 返回icon */
	private ImageButton mTitle_back_ImgB;
	/** 标题 */
	private TextView mTitle_title_Tv;

	// Options area, hidden in findView; initData shows it only when the bean's address equals the
	// gold H5 address.
	private FrameLayout mtitle_options_Fl;
	private TextView mTitleOptionsTv;

	// =============================webView相关========================================
	/** webview设置 */
	private WebSettings webSetting;
	/** webview */
	private WebView webView;

	/** 进入时间 */
	private long startTime;
	/** 分享的广播 */
	private BroadcastReceiver shareResultReceiver;

	/** handler */
	private Handler mHandler = null;

	/** 是否为第一次 */
	private boolean isFristLocal = true;
	/** 是否为第一次error */
	private boolean isFristError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamebanner_activity);
		// The handler is created before the views and listeners because webviewShow posts to it
		// from WebView callbacks.
		mHandler = new MyHandler(GameBannerActivity.this);

		/** 指向该布局的相关 */
		findView();

		/** 添加监听 */
		addListeners();

		/** 接受数据初始化 */
		initData();

		/** Views初始化 */
		initViews();

		/** 初始化广播事件 */
		iniShareResultReceiver();

		// 启动计时
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with webView.onResume in onResume, so the page pauses and resumes with the
		// activity.
		webView.onPause();
	}

	/** 判断WebView后退 */
	@Override
	public void onBackPressed() {

		// isFristError is set when the first finished address is not homeUrl; in that case back
		// leaves the screen instead of walking WebView history.
		if (isFristError) {
			finishActivity();
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finishActivity();
			}
		}

	}

	/**
	 * 如果HomeActivity 不存在，则进入HomeActivity，然后finish当前Activity
	 */
	public void finishActivity() {
		// When no home screen exists, the home screen is started first, so finishing this one
		// returns the user into the app.
		if (!CommHelper.HOME_EXISTS) {
			EnterActivityUtil.enterHomeNormally(this);
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		/** 分享结果广播 */
		if (shareResultReceiver != null) {
			unregisterReceiver(shareResultReceiver);
		}
		// Cache and history are cleared only after a first-load mismatch, and this runs before the
		// WebView is destroyed.
		if (isFristError) {
			clearWebView();
		}
		webView.destroy();

		super.onDestroy();
	}

	public void clearWebView() {
		webView.clearCache(true);
		webView.clearHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The mall page id is recorded again on each return to this screen, but only once the page
		// has reported an id.
		if (from_activity_type == FROM_ACTIVITY_TYPE_MALL
				&& !TextUtils.isEmpty(bannerId_Str)) {
			checkWorkGoldShoopingStatistics(bannerId_Str);
		}
		webView.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only an OK result for request 1001 is handled, and only the topic entry type sets
			// the flag.
			if (requestCode == 1001) {
				if (from_activity_type == FROM_ACTIVITY_TYPE_TOPIC_CLICKER) {
					GroupActivity.shouldStartHome = true;// 点击banner发话题跳转
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Only back with WebView history is handled here; other keys, and back with no
			// history, fall through to super.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
				if (isFirstStart) {
					finish();
				} else {
					webView.goBack();
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 指向该布局的相关
	 */
	public void findView() {
		mTitle_back_ImgB = (ImageButton) findViewById(R.id.title_back_iv);
		mTitle_title_Tv = (TextView) findViewById(R.id.title_title_tv);
		mtitle_options_Fl = (FrameLayout) findViewById(R.id.title_options_fl);
		mTitleOptionsTv = (TextView) findViewById(R.id.title_options_tv);
		mtitle_options_Fl.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.gamebanner_webview);

		loadingLayout = (StatusView) findViewById(R.id.gameBanner_loading_layout);

		// 先禁止加载图片
		webView.getSettings().setBlockNetworkImage(true);
	}

	private void addListeners() {

		mTitle_back_ImgB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mtitle_options_Fl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToShopNotifyActivity();
			}
		});

		// Built here but attached in initViews, so addListeners has to run before initViews.
		mViewCallback = new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failed state is shown only while the loading overlay is up.
				if (firstInit) {
					setPageStute(PAGE_STATUS_LOAD_FAILED_2);
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Lifts the image block set in findView; later pages find it already off.
				if (webView.getSettings().getBlockNetworkImage()) {
					webView.getSettings().setBlockNetworkImage(false);
				}

				if (isFristLocal) {
					if (!homeUrl.equals(url)) {
						isFristError = true;
						clearWebView();
						url = homeUrl;
					}
					isFristLocal = false;
				}

				if (StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url)
						|| StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl)
								.equals(url) || homeUrl.equals(url)) {
					if (view.canGoBack()) {
						view.clearHistory();
					}
				}

				webviewShow(view);

				// Saves the current time in milliseconds in preferences, keyed by the finished
				// address.
				c_preference.set(context, url,
						String.valueOf(System.currentTimeMillis()));
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load; there is no path that proceeds.
				handler.cancel();
			}

			// Routes every navigation and returns true, so the WebView never loads a link on its
			// own. Video player links open the video screen, same-host links go through goToUrl,
			// and all others go to the system; a failure to start that activity is only logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {

				// 支持视频播放
				if (url.contains("http://player.youku.com/")) {
					MessageActivityEntry.enterVideo(context, url,
							GameBannerActivity.class.getName());
				} else if (StrategyHelper.Cfun.isSameHost(homeUrl, url)) {
					goToUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		};

		/** 重新加载 */
		loadingLayout.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing when there is no network; otherwise it shows loading and reloads
				// homeUrl.
				if (HttpUtil.checkNetWorkStatus(context)) {
					setPageStute(PAGE_STATUS_LOADING_3);
					goToUrl(homeUrl);
				}
			}
		});

		loadingLayout.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as reload: with network it shows loading and loads homeUrl again.
				if (HttpUtil.checkNetWorkStatus(context)) {
					setPageStute(PAGE_STATUS_LOADING_3);
					goToUrl(homeUrl);
				}
			}
		});
	}

	/**
	 * 接受所有数据
	 */
	private void initData() {

		if (getIntent() != null) {
			Intent intent = getIntent();
			// The bean comes from the "bean" extra, and the entry type defaults to banner click.
			bean = (GameImgBean) intent
					.getSerializableExtra("bean");
			from_activity_type = intent.getIntExtra(
					"from_activity_type", FROM_ACTIVITY_TYPE_BANNER_CLICKER);
			mTitle_title_Tv.setText(bean.getTitle());
			if (MyselfDataHelper.getGoldH5Url(mActivity).equals(
					bean.getGotoUrl())) {
				mtitle_options_Fl.setVisibility(View.VISIBLE);
				mTitleOptionsTv.setText(R.string.exchange_notice);
			} else {
				mtitle_options_Fl.setVisibility(View.GONE);
			}
		} else {
			finish();
		}
		// Application context, read by goToUrl's network check and by the WebView callbacks, so
		// initData must run before initViews.
		context = getApplicationContext();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		// web加载展示
		if (bean != null) {

			// 进行WebView的初始化操作
			webSetting = webView.getSettings();
			MyselfDataHelper.webviewFontSize(webSetting);
			webSetting.setJavaScriptEnabled(true);
			// Cached resources are used even when expired, and the network is used only when
			// nothing is cached.
			webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			// 去进行页面加载
			homeUrl = bean.getGotoUrl();
			// This first call runs goToUrl's network check and may leave the screen in the
			// network-error state.
			goToUrl(homeUrl);

			// Exposed to page scripts under the name "getStrategyInfo".
			webView.addJavascriptInterface(new ClickJavaScriptInterface(),
					"getStrategyInfo");

			webView.setWebViewClient(mViewCallback);

			// A received title also calls webviewShow, so the page can appear before
			// onPageFinished. The empty custom-view callbacks ignore full-screen requests.
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onReceivedTitle(WebView view, String title) {
					webviewShow(view);
					super.onReceivedTitle(view, title);
				}

				@Override
				public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback cb) {
				}

				@Override
				public void onHideCustomView() {
				}

			});
		}

	}

	/**
	 * 初始化广播事件
	 */
	private void iniShareResultReceiver() {
		// 微信分享结果的广播
		shareResultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Share results that arrive while the screen is finishing show no toast.
				if (!isFinishing()) {
					if ("weChate_share_success_Boradcast"
							.equals(action)) {
						WemeDialogs.showToast(mActivity, 0,
								13,
								mActivity.getString(R.string.share_result_success));
					} else if ("weChate_share_fail_Boradcast"
							.equals(action)) {
						WemeDialogs.showToast(mActivity, 0,
								13,
								mActivity.getString(R.string.share_result_failure));
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				"weChate_share_success_Boradcast");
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
	 * 加载指定地址，首次加载时先检查网络
	 * 
	 * @param url
	 *            页面地址
	 */
	private void goToUrl(String url) {

		try {
			// Only the first call shows loading and checks the network. On failure it shows the
			// network error and returns with isFirstStart still true, so the next call checks
			// again. Later calls load directly.
			if (isFirstStart) {
				firstInit = true;
				setPageStute(PAGE_STATUS_LOADING_3);
				if (firstInit && !c_helper.c_fun.is_network_ok(context)) {
					setPageStute(PAGE_STATUS_NETWORK_ERROR_4);
					return;
				}
				isFirstStart = false;
			}
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Only the loading state sets firstInit; the other states clear it, and unknown values change
	// nothing.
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

	/**
	 * 根据不同的H5ID去分类统计金币商城页相关的统计
	 * 
	 * @param h5Id
	 *            类型 ID
	 */
	public void checkWorkGoldShoopingStatistics(String h5Id) {
		// Records statistics only for the mall entry type. An exact works id gives page 5000 and
		// an exact gold id gives 5100. Any id containing "mall_detail_" (for example
		// "mall_detail_12") gives 5200, and other ids record nothing.
		if (from_activity_type == FROM_ACTIVITY_TYPE_MALL) {
			if (WORKS_H5_ID.equals(h5Id)) {
				StatisticsUtil.statisticsDataHelper(this,
						StatisticsConstant.WORKS_PAGE_5000, AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, h5Id);
			} else if (GOLDS_H5_ID.equals(h5Id)) {
				StatisticsUtil.statisticsDataHelper(this,
						StatisticsConstant.GOLDS_PAGE_5100, AppDefine.NA, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, h5Id);
			} else if (h5Id.contains(SHOPPING_DETATIL)) {
				StatisticsUtil.statisticsDataHelper(this,
						StatisticsConstant.SHOPPING_DETATIL_PAGE_5200, AppDefine.NA,
						AppDefine.NA, AppDefine.NA, AppDefine.NA, h5Id);
			}

		}
	}

	/**
	 * 来自应用推荐和活动的页面进行title显示
	 */
	public void changTitle() {
		// The page title replaces the bean title only for these entry types; the others keep the
		// title set in initData.
		if (from_activity_type == FROM_ACTIVITY_TYPE_MALL
				|| from_activity_type == FROM_ACTIVITY_TYPE_VIDEO
				|| from_activity_type == FROM_ACTIVITY_TYPE_APPGUIDE
				|| from_activity_type == FROM_ACTIVITY_TYPE_USERINFO_WORK
				|| from_activity_type == FROM_ACTIVITY_TYPE_USERINFO
				|| from_activity_type == FROM_ACTIVITY_TYPE_NEW_FUNCTION) {
			mTitle_title_Tv.setText(titileStr);
		}
	}

	public void webviewLoadSuccess() {
		// Acts only while loading is showing, so repeated success messages switch the view once.
		if (firstInit) {
			setPageStute(PAGE_STATUS_WEBVIEW_1);
			firstInit = false;
		}
	}

	/**
	 * webView和JavaScript交互类
	 * 
	 */
	final class ClickJavaScriptInterface {
		/**
		 * 攻略点击回调，暂不处理
		 */
		@JavascriptInterface
		public void clickEvent(String strategyName, String strategyId,
				String gotoUrl, String strategyType, String strateguTag) {
		}

		/**
		 * 获取h5页面ID，进行字段的统计
		 * 
		 * @param bannerId
		 *            页面ID
		 * 
		 */
		@JavascriptInterface
		public void getH5Id(String bannerId) {
			// Stored for the load-time and click statistics and for onResume before the mall check
			// runs.
			bannerId_Str = bannerId;
			if (from_activity_type == FROM_ACTIVITY_TYPE_MALL) {
				checkWorkGoldShoopingStatistics(bannerId);
			}
		}

		@JavascriptInterface
		public void clickWebView(int type, String title, String gotoUrl) {
			// An empty or null address is ignored, so no screen opens and no statistic is sent.
			if (TextUtils.isEmpty(gotoUrl)) {
				return;
			}
			GameImgBean gameBean = new GameImgBean();
			gameBean.setType(type);
			gameBean.setTitle(title);
			gameBean.setGotoUrl(gotoUrl);

			// Opens the target through GameEnterActivity using a new bean built from the script's
			// type, title and address.
			GameEnterActivity.logicEnterActivity(GameBannerActivity.this, "",
					gameBean, false);

			// 统计点击页面banner 之后 相应的游戏
			if (gameBean.getType() == 19
					|| gameBean.getType() == 2
					|| gameBean.getType() == 17) {
				// Pulls the uuid from "^"-separated "key:value" pairs. For "x^uuid:42^y:1" the
				// uuid is "42"; the last match wins, and the uuid is "" when none is found.
				String[] strArray = gotoUrl.split("\\^");
				String uuid = "";
				for (int i = 0; i < strArray.length; i++) {
					String[] strItem = strArray[i].split(":");
					if (strItem.length > 1 && strItem[0].equals("uuid")) {
						uuid = strItem[1];
					}
				}
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,
						"2025", AppDefine.NA, uuid, AppDefine.NA, bannerId_Str);
			}

		}

		/**
		 * 复制状态内容
		 * 
		 * @param contentStr
		 *            复制内容
		 */
		@JavascriptInterface
		public void copyContent(String contentStr) {
			c_helper.c_fun.copy_text_2_Clipboard(mActivity, contentStr);
			WemeDialogs.showToast(mActivity, 0,
					10,
					mActivity.getString(R.string.copy_success));
		}

		/**
		 * UserId加密方法
		 */
		@JavascriptInterface
		public String methodForLuan() {
			String userId = UserInfoBean.getUserId(GameBannerActivity.this);
			// Appends "^" and the current milliseconds when the user id is non-empty, so "7"
			// becomes "7^<millis>" before encryption. An empty id is encrypted alone.
			String encryption = AES.encrypt("PLACEHOLDER_KEY_",
					userId
							+ (TextUtils.isEmpty(userId) ? ""
									: "^" + System.currentTimeMillis()));
			return encryption;
		}

		/**
		 * 加密
		 */
		@JavascriptInterface
		public String methodEncryption(String encryptionStr) {
			// Encrypts the given string with the same fixed key that methodForLuan uses.
			String encryption = AES.encrypt("PLACEHOLDER_KEY_", encryptionStr);
			return encryption;
		}

		/**
		 * JavaScript 去登录页面
		 */
		@JavascriptInterface
		public void goToLogin() {
			// The login check's result is not returned to the page.
			MsgUtils.checkLoginStatus(GameBannerActivity.this);
		}

		/**
		 * 金币商城产品 去 通知页面
		 */
		@JavascriptInterface
		public void goToTreasure() {
			goToShopNotifyActivity();
		}

		/**
		 * 进入反馈页面
		 */
		@JavascriptInterface
		public void goToFeedBack(String type) {
			SettingsEnterActivity.enterFeekBackActivity(GameBannerActivity.this, type, false);
		}

		@JavascriptInterface
		public void shareWeb(String title, String description, String iconUrl,
				String webPageUrl, int flag) {
			// Forwards the page's share fields and flag unchanged to the share helper.
			XSdkUtil.sharedWeb(GameBannerActivity.this.mActivity, title,
					description, iconUrl, webPageUrl, flag);
		}

		/**
		 * 下载
		 * 
		 * @param thinkUrl
		 *            交给系统打开的下载地址
		 */
		@JavascriptInterface
		public void downThink(String thinkUrl) {
			// Hands the address to any browsable VIEW handler; if there is none, the exception is
			// caught and logged.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri content_url = Uri.parse(thinkUrl);
			intent.setData(content_url);
			try {
				GameBannerActivity.this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void updateStatisticsTime() {
			// Restarts the timer, so the next onPageFinish measures from this call.
			startTime = System.currentTimeMillis();
		}

		@JavascriptInterface
		public void onPageFinish(String flag) {
			// Reports the elapsed milliseconds under the load-time action plus flag. With a start
			// of 1000 and a current time of 3500 it sends "2500".
			if (startTime > 0) {
				String action = StatisticsConstant.H5_LOAD_TIME_ACTION_M + flag;
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, action, AppDefine.NA,
						"" + (System.currentTimeMillis() - startTime), AppDefine.NA,
						bannerId_Str);
				// 清空启动时间，避免重复统计
				startTime = 0;
			}
		}

		/**
		 * JavaScript获取did数据
		 */
		@JavascriptInterface
		public String getDidData() {
			// Returns the device id value from DataUtils to the page.
			String didStr = DataUtils.getDid(context);
			return didStr;
		}

	}

	// Assigned in addListeners and attached to the WebView in initViews.
	private WebViewClient mViewCallback;

	/**
	 * 登录后进入商城通知页面
	 */
	public void goToShopNotifyActivity() {
		// The notice screen opens only when the login check returns true.
		boolean bflag = MsgUtils.checkLoginStatus(this);
		if (bflag) {
			startActivity(new Intent(context, ShopNotifyActivity.class));
		}
	}

	// Called from both onPageFinished and onReceivedTitle. It posts load-success only while the
	// WebView is hidden, and always posts a title change. Posting goes through the handler created
	// in onCreate.
	public void webviewShow(WebView view) {
		titileStr = view.getTitle();

		if (webView.getVisibility() != View.VISIBLE) {
			mHandler.sendEmptyMessage(WEB_LOAD_SUCCESS_WHAT);
		}
		mHandler.sendEmptyMessage(CHANGE_TITILE);
	}

	/**
	 * Handle处理类
	 * 
	 */
	private static class MyHandler extends Handler {
		/**
		 * A weak reference, so pending messages do not keep a destroyed activity alive.
		 */
		private final WeakReference<GameBannerActivity> mActivity;

		public MyHandler(GameBannerActivity activity) {
			mActivity = new WeakReference<GameBannerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the activity has been collected or is finishing.
			GameBannerActivity activity = mActivity.get();
			if (activity != null) {
				if (activity == null || !activity.isFinishing()) {
					if (msg.what == WEB_LOAD_SUCCESS_WHAT) {
						activity.webviewLoadSuccess();
					} else if (msg.what == CHANGE_TITILE) {
						activity.changTitle();
					}
				}
			}

		}
	}
}
