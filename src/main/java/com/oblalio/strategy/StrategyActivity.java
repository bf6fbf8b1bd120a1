/*
 * Shows one game's strategy guide in an embedded WebView and lets the user collect, uncollect and
 * share the current strategy page, or capture and upload a screenshot of it. onCreate binds the
 * views, reads a StrategyParamBean from the intent, picks the home URL from its fromType, loads
 * it, and asks the server which strategy URLs this user has already collected. The page reports
 * the strategy it is showing through the ClickJavaScriptInterface bridge, which fills the
 * strategy*_Str fields. The collect, cancel and share actions in the "more" dialog, and the
 * collected-state check, read those fields. Results from server callbacks come back to the UI as
 * toasts through MyHandler messages.
 */
package com.oblalio.strategy;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.xsdk.XSdkUtil;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.home.utils.ThreadPool;
import com.oblalio.library.crypt.AES;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.strategy.bean.CollectInfoBean;
import com.oblalio.strategy.bean.ShareBean;
import com.oblalio.strategy.bean.StrategyParamBean;
import com.oblalio.strategy.bean.StrategyStatusBean;
import com.oblalio.strategy.dbutil.CollectStrategyInfoDbUtil;
import com.oblalio.strategy.dbutil.StrategyCountDbUtil;
import com.oblalio.strategy.dbutil.StrategyStatusDbUtil;
import com.oblalio.strategy.helper.StrategyBroadcastHelper;
import com.oblalio.strategy.helper.StrategyData;
import com.oblalio.strategy.helper.StrategyHelper;
import com.oblalio.strategy.view.ShareDialog;
import com.oblalio.view.CommDialog;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 新的攻略界面（all）
 * 
 */
@SuppressLint({ "NewApi", "InflateParams" })
public class StrategyActivity extends BaseActivity {

	// Values 1 to 4 pick a branch in setPageStute. Values 6 to 10 are message codes read by
	// MyHandler. The no-network message uses the literal 202 instead of a named constant.
	private static final int PAGE_STATUS_WEBVIEW_1 = 1;
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;
	private static final int PAGE_STATUS_LOADING_3 = 3;
	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;
	/** 收藏成功 */
	private static final int COLLECT_SUCCESS_6 = 6;
	/** 收藏失败 */
	private static final int COLLECT_FAIL_7 = 7;
	/** 收藏取消成功 */
	private static final int CANCEL_COLLECT_SUCCESS_8 = 8;
	/** 收藏取消失败 */
	private static final int CANCEL_COLLECT_FAIL_9 = 9;
	/** WebView显示 */
	private static final int STATUS_WEBVIEW_10 = 10;

	/**
	 * 控件的初始化 findViews()
	 * 
	 */
	private WebView webView;
	// Replaced with a new instance on every showProgressDialog call, so dismissProgressDialog only
	// ever closes the most recent one.
	private LoadingDialog loadingDialog;

	/** 返回 */
	private ImageButton backBtn;
	/** 标题 */
	private TextView titleTextView;
	/** 选项(更多) */
	private FrameLayout optionsFl;
	// Only used to set the three-dot drawable in initData.
	private TextView optionsTv;

	// Bound in findViews and not read anywhere else in this class.
	private RelativeLayout strategy_total_Relat;

	/** 等待层 */
	private StatusView loadingLayout;

	// Built in addListeners and installed in initViews. onCreate calls addListeners first, so this
	// field is non-null by the time it is installed.
	private WebViewClient mViewCallback;

	// Holds the activity only through a WeakReference, so a message still queued after the
	// activity is gone does not keep it alive. Such a message is dropped when the reference is
	// cleared or the activity is finishing.
	private static class MyHandler extends Handler {
		private final WeakReference<StrategyActivity> mActivity;

		public MyHandler(StrategyActivity activity) {
			mActivity = new WeakReference<StrategyActivity>(activity);
		};

		@Override
		public void handleMessage(Message msg) {
			// A null here means the activity has already been collected; the message is then
			// ignored.
			StrategyActivity activity = mActivity.get();
			if (activity != null) {
				if (!activity.isFinishing()) {
					// Handler处理内容
					// 收藏失败
					if (msg.what == COLLECT_FAIL_7) {
						WemeDialogs.showToast(activity, 0,
								14,
								activity.rs.getString(R.string.collect_strategy_fail));
						// 收藏成功
					} else if (msg.what == COLLECT_SUCCESS_6) {
						WemeDialogs.showToast(activity, 0,
								14,
								activity.rs.getString(R.string.collect_strategy_success));
						// 取消成功
					} else if (msg.what == CANCEL_COLLECT_SUCCESS_8) {
						WemeDialogs.showToast(activity, 0,
								14,
								activity.rs.getString(R.string.cancel_collect_strategy_success));
						// 取消失败
					} else if (msg.what == CANCEL_COLLECT_FAIL_9) {
						WemeDialogs.showToast(activity, 0,
								14,
								activity.rs.getString(R.string.cancel_collect_strategy_fail));
						// 无网络
					} else if (msg.what == 202) {
						// 202 is sent by collectStragey and cancelCollectStragey when c_helper
						// reports no network.
						WemeDialogs.showToast(activity, 0,
								14,
								activity.rs.getString(R.string.comm_error_no_network));
					} else if (msg.what == STATUS_WEBVIEW_10) {
						// STATUS_WEBVIEW_10 is posted from onPageFinished and onReceivedTitle
						// whenever the WebView is still hidden. It is turned into the visible-page
						// state here, on the handler's thread.
						activity.setPageStute(PAGE_STATUS_WEBVIEW_1);
					}
				}
			}
		}
	};

	// The no-argument Handler constructor binds to the looper of the thread that builds the
	// activity, which is the main thread. That lets the MyHandler branches touch views.
	private Handler mHandler = new MyHandler(this);

	private CommDialog more_dialog;
	private Resources rs;

	/** 初始化 url */
	private String homeUrl = "";
	// Base list address. The game id is appended to it: homeUrl for fromType "1" is url +
	// channelId, and the "list" item in the more dialog loads the same string. For example,
	// channelId "12" gives "...game.skills/list.php?game_id=12".
	private String url = AppDefine.HTTP_URL_DNS_FOR_HTML
			+ "game.skills/list.php?game_id=";
	/** 是否首次加载页面 */
	private boolean firstInit = false;
	// isFirstStart limits goToUrl's loading screen and network check to the first load that
	// actually reaches the network. firstInit is true only while that first load is pending, so
	// onReceivedError switches to the failed screen only then.
	private boolean isFirstStart = true;
	/** 攻略传递的Bean参数 */
	private StrategyParamBean strategyBean;
	// Taken from the bean in initViews and refreshed from UserInfoBean after a successful login
	// (request 1001). Compared with isUserId before collect-list updates are broadcast.
	private String userId = "";
	private String channelId = "";

	/** 网页里面已经取到的数据 */

	/** 攻略分享部分的数据 */
	/** 分享实体类 */
	private ShareDialog shareDialog;
	// Created once and updated in place each time the share item is tapped.
	private ShareBean shareBean;
	/** 攻略的名字 */
	private String strategyName_Str = "";
	/** 攻略的Id */
	private String strategyId_Str = "";
	/** 攻略的url */
	private String strategyUrl_Str = "";
	/** 攻略的type */
	private String strategyType_Str = "";
	/** 攻略的tag-用作的是类容的展示 */
	private String strategyTag_Str = "";
	
	// Filled only by the page through getH5Id. Passed to ShareDialog and to both statistics calls.
	private String h5Id_Str = "";

	/** 是否已经收藏 */
	private boolean isCollectFlag = false;
	/** 存放所有的攻略参数 */
	private List<StrategyStatusBean> statusList = new ArrayList<StrategyStatusBean>();

	/** 分享广播 */
	private BroadcastReceiver shareResultReceiver;

	// Runs the screenshot upload requests. Up to five uploads can run at once.
	public ExecutorService m_o_executorService = Executors
			.newFixedThreadPool(5);
	/** 页面开始加载的时间，用于统计 */
	private long startTime;

	// 初始化广播

	private void iniShareResultReceiver() {
		// On success it also reports the share to the server through commitShareWork. Both
		// branches are skipped once the activity is finishing.
		shareResultReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (!isFinishing()) {
					if ("weChate_share_success_Boradcast".equals(action)) {
						StrategyData.getFindHttp().commitShareWork(
								StrategyActivity.this);
						WemeDialogs.showToast(mActivity, 0,
								13, mActivity
										.getString(R.string.share_result_success));
					} else if ("weChate_share_fail_Boradcast".equals(action)) {
						WemeDialogs.showToast(
								mActivity,
								0,
								13,
								mActivity
										.getString(R.string.share_result_failure));
					}
				}
			}
		};
		// One filter carries both share actions, so a single receiver handles success and failure.
		IntentFilter intentFilter = new IntentFilter("weChate_share_success_Boradcast");
		intentFilter.addAction("weChate_share_fail_Boradcast");
		// From API 33 the receiver is registered as not exported, so other apps' broadcasts do not
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(shareResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(shareResultReceiver, intentFilter);
		}

		// Registered every time with no condition, which matches the unconditional
		// unregisterReceiver in onDestroy.
		registerReceiver(networkWatcher, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. findViews must run before addListeners and initData, because both use
		// the bound views. initData must run before initViews, which reads strategyBean.
		// getServicerCollectStatus runs last because it needs channelId and homeUrl, which
		// initViews sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategy_activity);
		rs = getResources();
		startTime = System.currentTimeMillis();
		findViews();
		// 清除图片加载器在内存中的所有的缓存
		ImageLoader.getInstance().clearMemoryCache();

		addListeners();
		initData();
		initViews();
		iniShareResultReceiver();
		getServicerCollectStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses WebView processing alongside the activity; onResume undoes it.
		webView.onPause();
	}

	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here in the same way as the title back button. When the first finished
		// page was not homeUrl (isFristError), back closes the screen instead of stepping back
		// into the replaced history. With no history left, the screen also closes. Other keys go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (isFristError) {
				finish();
			} else {
				webView.goBack();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {

		// Null only if iniShareResultReceiver never ran.
		if (shareResultReceiver != null) {
			unregisterReceiver(shareResultReceiver);
		}
		unregisterReceiver(networkWatcher);
		// Cache and history are cleared before destroy, because a destroyed WebView must not be
		// used again.
		clearWebView();
		webView.destroy();
		super.onDestroy();

	}

	private void findViews() {
		webView = (WebView) findViewById(R.id.strategy_activity_webView);

		backBtn = (ImageButton) findViewById(R.id.title_back_iv);

		titleTextView = (TextView) findViewById(R.id.title_title_tv);
		optionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsTv = (TextView) findViewById(R.id.title_options_tv);

		strategy_total_Relat = (RelativeLayout) findViewById(R.id.strategy_total_relat);

		loadingLayout = (StatusView) findViewById(R.id.strategy_activity_loading_layout);
		// The view captured by commitScreenHost.
		webRelat = (RelativeLayout) findViewById(R.id.strategy_webView_relat);

	}

	private void addListeners() {

		// Same rules as the hardware back key in onKeyDown, so both buttons end the screen in the
		// same cases.
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止首页的空白页面停留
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
		});

		optionsFl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moreDilaog();
			}
		});

		// Keeps navigation inside this screen for same-host links, detects the first-load failure
		// and decides when history is cleared.
		mViewCallback = new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Errors after the first page has loaded leave the visible page as it is. Only a
				// failing first load shows the failed screen.
				if (firstInit) {
					setPageStute(PAGE_STATUS_LOAD_FAILED_2);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isFristLocal) {
					if (!homeUrl.equals(url)) {
						isFristError = true;
						clearWebView();
						url = homeUrl;
					}
					isFristLocal = false;
				}
				// 回到首页或打开的不是当前攻略时清除历史记录
				if ((StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url)
						|| homeUrl.equals(url)
						|| StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl)
								.equals(url))
						&& view.canGoBack()
						|| !(url + channelId).equals(strategyUrl_Str)
						&& "2".equals(strategyBean.getFromType())) {
					// Because && binds tighter than ||, history is cleared in two cases. The first
					// is when the page is homeUrl, or its http or https form, and there is
					// something to go back to. The second is when fromType is "2" and url +
					// channelId differs from the strategy URL the page last reported.
					view.clearHistory();
				}
				// Reveals the page the first time a load finishes while the loading layer still
				// covers it.
				if (webView.getVisibility() != View.VISIBLE) {
					mHandler.sendEmptyMessage(STATUS_WEBVIEW_10);
				}
				// Records when each URL last finished loading, stored in preferences under that
				// URL as epoch milliseconds.
				c_preference.set(context, url, String.valueOf(System.currentTimeMillis()));
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, and no page is shown for that request.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links to that video player host open the video screen instead of loading here.
				if (!TextUtils.isEmpty(url)
						&& url.contains("http://player.youku.com/")) {
					MessageActivityEntry.enterVideo(context, url, StrategyActivity.class.getName());
					return true;
				} else if (StrategyHelper.Cfun.isSameHost(homeUrl, url)) {
					goToUrl(url);
					return true;
				} else {
					try {
						// Any other host is handed to the system with ACTION_VIEW. If no app can
						// open it, the exception is only logged. Every branch returns true, so the
						// WebView never loads an overridden URL by itself.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		};

		loadingLayout.setOnReloadListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the reload and retry buttons load homeUrl again and refresh the collected
				// state, but only when the network is up. Otherwise the tap does nothing.
				if (HttpUtil.checkNetWorkStatus(context)) {
					goToUrl(homeUrl);
					getServicerCollectStatus();
				}

			}
		});
		loadingLayout.setOnRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HttpUtil.checkNetWorkStatus(context)) {
					goToUrl(homeUrl);
					getServicerCollectStatus();
				}

			}
		});

	}

	public void finishActivity() {
		finish();
	}

	// The application context, set in initData, so callbacks that outlive the activity do not hold
	// it.
	private Context context;

	private void initData() {
		optionsTv.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.more_three_point, 0, 0, 0);
		if (getIntent() != null) {
			// strategyBean is null when the extra is missing; initViews then skips all setup and
			// no page loads. isCollectFlag is the caller's starting value until the server status
			// arrives.
			strategyBean = (StrategyParamBean) getIntent().getSerializableExtra(
					"strategyParamBean");
			isCollectFlag = getIntent().getBooleanExtra("isCollectFlag", false);
		} else {
			finish();
		}

		context = getApplicationContext();

	}

	/**
	 * 处理webView链接的数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		if (strategyBean != null) {
			userId = strategyBean.getUserId();
			channelId = strategyBean.getChannelId();
			strategyTag_Str = strategyBean.getStategyTag();
			strategyName_Str = strategyBean.getStrategyName();

			// Cached for reuse. MyselfDataHelper applies the user's font size before the other
			// settings.
			webSetting = webView.getSettings();
			MyselfDataHelper.webviewFontSize(webSetting);
			webSetting.setJavaScriptEnabled(true);

			// enableWebCache chooses a cache mode from the current network state, but setCacheMode
			// below replaces it with LOAD_CACHE_ELSE_NETWORK. That mode stands until
			// networkWatcher calls setupCacheMode again. In the same way, the app cache path set
			// later here replaces the "webcache" path set in enableWebCache.
			enableWebCache();

			webSetting.setAllowFileAccess(true);
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSetting.setUseWideViewPort(true);
			webSetting.setSupportMultipleWindows(false);
			webSetting.setLoadWithOverviewMode(true);
			webSetting.setAppCacheEnabled(true);
			webSetting.setDatabaseEnabled(true);
			webSetting.setDomStorageEnabled(true);
			webSetting.setGeolocationEnabled(true);

			// No app cache size limit is imposed by this screen.
			webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
			webSetting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
			webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
			webSetting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE)
					.getPath());
			webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
			webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			titleTextView.setMaxEms(12);
			titleTextView.setText(strategyBean.getTitleName() + "攻略");

			// fromType "1" opens the game's list page. "2" and "3" open the given strategy URL.
			// Any other value leaves homeUrl empty.
			if ("1".equals(strategyBean.getFromType())) {
				homeUrl = url + strategyBean.getChannelId();
			} else if ("2".equals(strategyBean.getFromType())
					|| "3".equals(strategyBean.getFromType())) {
				homeUrl = strategyBean.getStrategyUrl();
			}
			/** 初始化最初始的页面 */

			goToUrl(homeUrl);

			// The client and the bridge are attached right after the first load is requested.
			// "getStrategyInfo" is the object name page scripts use to reach
			// ClickJavaScriptInterface.
			webView.setWebViewClient(mViewCallback);
			webView.addJavascriptInterface(new ClickJavaScriptInterface(),
					"getStrategyInfo");

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					// A received title also counts as proof of content, so the page can be shown
					// before onPageFinished fires.
					if (webView.getVisibility() != View.VISIBLE) {
						mHandler.sendEmptyMessage(STATUS_WEBVIEW_10);
					}
					super.onReceivedTitle(view, title);
				}
			});

		}

	}

	/**
	 * 启用WebKit缓存
	 */
	private void enableWebCache() {
		// Reads the WebView's settings directly, so it works even before the webSetting field is
		// set.
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);

		String ext = getDir("webcache", Context.MODE_PRIVATE).getAbsolutePath();
		settings.setAppCachePath(ext);
		settings.setAppCacheEnabled(true);
		setupCacheMode();

		settings.setDatabaseEnabled(true);
	}

	/**
	 * 设置缓存模式，连网时从网络中获取，断网时从缓存中提取
	 */
	private void setupCacheMode() {
		WebSettings settings = webView.getSettings();

		// Online, pages always come from the network. Offline, only cached copies are used. For
		// example, losing the connection makes networkWatcher switch the mode to LOAD_CACHE_ONLY.
		int cacheMode = WebSettings.LOAD_NO_CACHE;

		if (!c_helper.c_fun.is_network_ok(getApplication())) {
			cacheMode = WebSettings.LOAD_CACHE_ONLY;
		}

		settings.setCacheMode(cacheMode);
	}

	private WebSettings webSetting;

	/**
	 * 跳到相应的页面
	 */
	private void goToUrl(String url) {
		// Only the first call shows the loading layer and checks the network. With no network it
		// shows the network-error screen and returns without loading. isFirstStart stays true, so
		// the next reload or retry runs the same check again. Later calls just load the URL.
		try {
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

	// Each case sets which of the WebView and the loading layer is visible. Every case except
	// loading clears firstInit, which ends the window in which onReceivedError reacts.
	private void setPageStute(int stute) {
		switch (stute) {
		case PAGE_STATUS_WEBVIEW_1: {

			firstInit = false;
			webView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			return;
		}
		case PAGE_STATUS_LOAD_FAILED_2: {

			firstInit = false;

			webView.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);

			loadingLayout.showFailed();

			return;
		}
		case PAGE_STATUS_LOADING_3: {
			firstInit = true;
			webView.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);

			loadingLayout.showLoading();
			return;
		}
		case PAGE_STATUS_NETWORK_ERROR_4: {

			firstInit = false;
			webView.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);

			loadingLayout.showNetwork();

			return;
		}
		}
	}

	/**
	 * 更多相关的dialog
	 */
	private void moreDilaog() {
		// The dialog is created once. Its labels and click listeners are set again on each call,
		// so they reflect the current isCollectFlag and fields.
		if (more_dialog == null) {
			more_dialog = new CommDialog(this, R.layout.strategy_more_dialog);
		}
		// The collect item shows the "already collected" text and image when isCollectFlag is
		// true, and the collect text and image otherwise.
		if (isCollectFlag) {
			((TextView) more_dialog.getDialogView().findViewById(
					R.id.more_collect_tv)).setText(rs
					.getString(R.string.more_had_collect_tx));
			((ImageView) more_dialog.getDialogView().findViewById(
					R.id.more_collect_img)).setImageResource(R.drawable.more_iscollect_img);
		} else {
			((TextView) more_dialog.getDialogView().findViewById(
					R.id.more_collect_tv)).setText(rs
					.getString(R.string.more_collect_tx));
			((ImageView) more_dialog.getDialogView().findViewById(
					R.id.more_collect_img)).setImageResource(R.drawable.more_collect);
		}
		more_dialog.getDialogView().findViewById(R.id.more_item_list_linear)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog closes before navigating, and the list page is loaded through
						// goToUrl.
						dismissMore();
						// 跳到列表
						goToUrl(url + channelId);
					}
				});
		more_dialog.getDialogView()
				.findViewById(R.id.more_item_collect_linear)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles the collected state. The toast comes later from MyHandler, after
						// the server answers.
						dismissMore();
						 if(isCollectFlag){
							 cancelCollectStragey();
						 }else{
							 collectStragey();
						 }
					}
				});
		more_dialog.getDialogView().findViewById(R.id.more_item_share_linear)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 分享
						dismissMore();
						// The title, content and URL come from the strategy the page last reported
						// through clickEvent; the icon and channel name come from the launch bean.
						if (shareBean == null) {
							shareBean = new ShareBean();
						}
						shareBean.setShareTitle(strategyName_Str);
						shareBean.setShareContent(strategyName_Str);
						shareBean.setShareUrl(strategyUrl_Str);
						shareBean.setPhotoUrl(strategyBean.getShareIconUrl());

						shareBean.setChannelName(strategyBean.getTitleName());

						shareBean.setStategy_name(strategyName_Str);
						shareBean.setStategy_Tag(strategyTag_Str);

						// The first tap builds the share dialog and later taps feed it fresh data
						// through setDate, so one dialog instance is reused.
						if (shareDialog == null) {
							shareDialog = new ShareDialog(
									StrategyActivity.this, shareBean,
									StatisticsConstant.GL_DETAIL_PAGE_3900,h5Id_Str,channelId);

						} else {
							shareDialog.setDate(StrategyActivity.this,
									shareBean,
									StatisticsConstant.GL_DETAIL_PAGE_3900,h5Id_Str,channelId);
						}
						shareDialog.showDialog();

					}
				});
		more_dialog.setCanceledOnTouchOutside(true);
		more_dialog.setShowInMiddle();
		more_dialog.show();
	}

	/** 截屏的 */
	/** 获取需要截屏的部分 */
	private RelativeLayout webRelat;
	/** 截屏成功的bitmap */
	private Bitmap screenBitmap;

	@SuppressLint("SdCardPath")
	private Bitmap getBitmapFromView(View view) {
		// Returns null for a view that has not been laid out (zero width or height) or when
		// drawing throws. On SDK 10 and below, the view is laid out shifted down by the status bar
		// height before drawing.
		Bitmap bitmap = null;
		try {
			int width = view.getWidth();
			int height = view.getHeight();
			if (width == 0 || height == 0) {
				return bitmap;
			} else {
				if (Build.VERSION.SDK_INT <= 10) {
					Rect frame = new Rect();
					view.getWindowVisibleDisplayFrame(frame);
					int statusBarHeight = frame.top;
					bitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					view.layout(0, statusBarHeight, width, height
							+ statusBarHeight);
					view.draw(canvas);
				} else {
					bitmap = Bitmap
							.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					view.layout(0, 0, width, height);
					view.draw(canvas);
				}

			}
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}

	/**
	 * 截屏并提交截图
	 * 
	 */
	public void commitScreenHost() {
		// The bitmap is captured on the calling thread. It is saved to disk on a background task
		// and uploaded on m_o_executorService. A successful upload hands the returned URL to the
		// page; every failure path calls commitemPicFail.
		screenBitmap = getBitmapSreenFromView(webRelat);
		AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {

			@Override
			protected String[] doInBackground(Void... params) {
				String[] result = null;
				// The bitmap is saved as a JPEG at quality 80 into a new cache file. An empty
				// returned path counts as failure.
				if (screenBitmap != null) {
					String newPath = c_helper.c_file
							.cache_create_cache_file_by_file_name_for_pic();
					newPath = c_bitmap.save_bitmap_to_disk_file_by_jpeg(
							screenBitmap, newPath, 80);
					if (!TextUtils.isEmpty(newPath)) {
						result = new String[] { newPath };
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(final String[] result) {
				if (result != null && result.length > 0) {
					// The upload runs on the fixed pool, not on the AsyncTask thread.
					m_o_executorService.execute(new Runnable() {
						@Override
						public void run() {
							CommHelper.hc_post_file(result[0],
									new i_http_client_uploading_status() {

										@Override
										public void hcus_uploading(
												Long l_current_uploaed_bytes,
												Long l_total_bytes, Object o) {
										}

										@Override
										public void hcus_uploading_error(
												Object o) {
											commitemPicFail();
										}

										@Override
										public void hcus_uploading_completed(
												String str_ok, Object o) {
											try {
												dismissProgressDialog();
												// A response counts as success only when it is
												// non-empty and its "status" is 0. The "status"
												// field defaults to 0 when absent. content.url is
												// passed to the page's showCutScreenPic.
												// JSONObject.quote wraps it as a quoted, escaped
												// JavaScript string literal.
												if (str_ok == null
														|| TextUtils
																.isEmpty(str_ok)) {
													commitemPicFail();
												} else {
													JSONObject json_obj = new JSONObject(
															str_ok);
													int status = 0;
													status = json_obj.optInt(
															"status", 0);
													if (status == 0) {
														WemeDialogs.showToast(
																context,
																0,
																14,
																"截图成功");
														String picUrl = json_obj
																.getJSONObject(
																		"content")
																.getString(
																		"url")
																.toString();
														webView.loadUrl("javascript:showCutScreenPic(" + JSONObject.quote(picUrl) + ")");
													
													} else {
														commitemPicFail();
													}
												}
											} catch (Exception e) {
												// A missing content or url field, or unparsable
												// text, lands here and is treated as an upload
												// failure.
												commitemPicFail();
												e.printStackTrace();
											}

										}
									}, null);
						}
					});
				} else {
					commitemPicFail();
				}
			};
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * 获取视图的截图
	 */
	private Bitmap getBitmapSreenFromView(View screnView) {
		Bitmap bitmap = null;
		try {
			// Reads the view's drawing cache while it is enabled. The cached bitmap is copied
			// before the cache is turned off again at the next step.
			screnView.setDrawingCacheEnabled(true);
			screnView.setBackgroundColor(0x0000000);
			bitmap = Bitmap.createBitmap(screnView.getDrawingCache());
			screnView.setDrawingCacheEnabled(false);
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}

	/**
	 * 截图提交失败处理
	 */
	public void commitemPicFail() {
		// Closes the progress dialog and shows the screenshot-failed toast. It is used by every
		// failure path of commitScreenHost.
		dismissProgressDialog();
		WemeDialogs.showToast(this, 0, 14, getResources()
				.getString(R.string.screenshot_fail));
	}

	/**
	 * 加载进度
	 */
	private void showProgressDialog() {
		// The dialog is created new each time; the true argument is passed to LoadingDialog as is.
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.showProgress(getResources().getString(
				R.string.screenshot_loading));
	}

	/**
	 * 隐藏进度
	 */
	private void dismissProgressDialog() {
		// Does nothing when no dialog was created or it is already hidden.
		if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
			loadingDialog.dismiss();
		}
	}

	// Also called by each more-dialog item before it acts.
	public void dismissMore() {
		if (more_dialog != null && more_dialog.isShowing()) {
			more_dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code collectStragey uses to open login. After logging in, the user
		// id is refreshed and the collected state is fetched again.
		if (resultCode == RESULT_OK & requestCode == 1001) {
			GroupActivity.shouldStartHome = true;
			userId = UserInfoBean.getUserId(this);
			getServicerCollectStatus();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * method: collentStragey 收藏攻略
	 * 
	 */
	public void collectStragey() {
		// Not logged in opens login for result 1001. Logged in but offline posts 202. Otherwise,
		// the current strategy fields and launch bean are sent to the server.
		if (LoginActivity.getLoginState(this)) {
			if (c_helper.c_fun.is_network_ok(this)) {
				StrategyParamBean collectBean = new StrategyParamBean(
						UserInfoBean.getUserId(this), channelId,
						strategyBean.getChannelIcon(),
						strategyBean.getTitleName(), strategyName_Str,
						strategyId_Str, strategyUrl_Str, strategyType_Str,
						strategyTag_Str, strategyBean.getShareIconUrl(),
						strategyBean.getFromType());
				StrategyData.getFindHttp().collectStrategy(this, collectBean,
						new AsyncTaskCallback() {

							@Override
							public void onSuccess(Object object) {
								// On success, the first returned item is written to the local
								// collect, status and count tables on a single background thread,
								// and is appended to statusList so checkCollectStrategyStaute sees
								// it.
								final List<CollectInfoBean> list_temp = (ArrayList<CollectInfoBean>) object;
								// 首先存数据库---用于数据接口的对比
								if (list_temp != null && list_temp.size() > 0) {
									ThreadPool.getSingleThreadPool().execute(
											new Runnable() {

												@Override
												public void run() {
													StrategyStatusBean statusBean = new StrategyStatusBean(
															UserInfoBean
																	.getUserId(StrategyActivity.this),
															channelId,
															list_temp.get(0)
																	.getStrategyId(),
															list_temp.get(0)
																	.getStrategyUrl(),
															list_temp.get(0)
																	.getStrategyTitle(),
															list_temp.get(0)
																	.getStrategyType());
													CollectStrategyInfoDbUtil
															.savelistStrategyInfo(
																	StrategyActivity.this,
																	UserInfoBean
																			.getUserId(StrategyActivity.this),
																	list_temp);

													StrategyStatusDbUtil
															.saveStrategyStatus(
																	StrategyActivity.this,
																	statusBean);
													StrategyCountDbUtil
															.updateStrategyStatuAdd(
																	StrategyActivity.this,
																	UserInfoBean
																			.getUserId(StrategyActivity.this));
													statusList.add(statusBean);

												}
											});
								}
								// 通知收藏列表更新
								if ("2".equals(strategyBean.getFromType())
										&& UserInfoBean.isUserId(
												StrategyActivity.this, userId)
										&& list_temp != null && list_temp.size() > 0) {
									EventBus.getDefault().post(
											list_temp.get(0));
								}
								// The flag is set and the success toast shown even when the
								// returned list is empty.
								isCollectFlag = true;
								mHandler.sendEmptyMessage(COLLECT_SUCCESS_6);
							}

							@Override
							public void onFailure(Object object) {
								mHandler.sendEmptyMessage(COLLECT_FAIL_7);
							}
						});
			} else {
				mHandler.sendEmptyMessage(202);
			}
		} else {
			// 跳到登陆界面
			LoginActivity.enterLoginActivity(this, 1001);
			overridePendingTransition(R.anim.login_enter, R.anim.activity_keep);
		}
	}

	/**
	 * method: cancelCollectStragey 取消收藏攻略
	 * 
	 */
	public void cancelCollectStragey() {
		// The network is checked first, then login. Offline posts 202; logged out does nothing.
		if (c_helper.c_fun.is_network_ok(this)) {
			if (LoginActivity.getLoginState(this)) {
				StrategyData.getFindHttp().cancelCollectStrategy(this,
						strategyUrl_Str, new AsyncTaskCallback() {

							@Override
							public void onSuccess(Object object) {
								try {
									// The callback returns the removed strategy URL. That URL keys
									// the deletes from the local collect and status tables before
									// the count is reduced.
									String strategyUrl_Strs = (String) object;
									CollectStrategyInfoDbUtil
											.deleteStrategyInfo(
													StrategyActivity.this,
													UserInfoBean
															.getUserId(StrategyActivity.this),
													strategyUrl_Strs);
									StrategyStatusDbUtil
											.deleteStrategyStatus(
													StrategyActivity.this,
													UserInfoBean
															.getUserId(StrategyActivity.this),
													strategyUrl_Strs);

									StrategyCountDbUtil
											.updateStrategyStatuReduce(
													StrategyActivity.this,
													UserInfoBean
															.getUserId(StrategyActivity.this));
									// The in-memory entry is removed so later checks of this URL
									// report not collected.
									deleteCollectStrategyStaute();
									isCollectFlag = false;
									mHandler.sendEmptyMessage(CANCEL_COLLECT_SUCCESS_8);
									if ("2".equals(strategyBean.getFromType())
											&& UserInfoBean
													.isUserId(
															StrategyActivity.this,
															userId)) {
										// The collect-list broadcast is sent only for fromType "2"
										// and the same user, as in collectStragey.
										StrategyBroadcastHelper
												.deleteCollectInfoBroadcast(
														mActivity,
														strategyUrl_Strs);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Object object) {
								mHandler.sendEmptyMessage(CANCEL_COLLECT_FAIL_9);

							}
						});

			}
		} else {
			mHandler.sendEmptyMessage(202);
		}

	}

	/**
	 * 页面初始化前获取服务器的收藏状态
	 */
	public void getServicerCollectStatus() {
		// Only runs for a logged-in user. A failure leaves isCollectFlag and statusList unchanged.
		if (LoginActivity.getLoginState(this)) {
			StrategyData.getFindHttp().getStrategyStatus(this,
					UserInfoBean.getUserId(this), channelId,
					new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							// An empty or null result keeps the previous statusList and flag. A
							// non-empty one replaces the list completely.
							List<StrategyStatusBean> statusList_temp = (List<StrategyStatusBean>) object;
							if (statusList_temp != null
									&& statusList_temp.size() > 0) {
								statusList.clear();
								statusList.addAll(statusList_temp);

								// fromType "1" checks the list page URL and "2" checks the launch
								// strategy URL. For "3", the page's clickEvent triggers the check
								// instead.
								if ("1".equals(strategyBean.getFromType())) {// 来自于攻略栏
									checkCollectStrategyStaute(homeUrl);
								} else if ("2".equals(strategyBean
										.getFromType())) {
									checkCollectStrategyStaute(strategyBean
											.getStrategyUrl());
								}

							}

						}

						@Override
						public void onFailure(Object object) {

						}
					});

		}
	}

	/**
	 * 更改数据中的标题
	 * 
	 */
	public void updateCollectTitle(final String update_Strategy_Url,
			final String strategy_Title) {
		// A server update is sent only when the user id is known, the URL is the home page and the
		// title differs from the launch strategy name. For example, a home URL reporting "Guide B"
		// while the bean holds "Guide A" is updated.
		if (!TextUtils.isEmpty(userId) && homeUrl.equals(update_Strategy_Url)
				&& !strategyBean.getStrategyName().equals(strategy_Title)) {
			StrategyData.getFindHttp().updateCollectTitle(this, userId,
					update_Strategy_Url, strategy_Title,
					new AsyncTaskCallback() {

						@Override
						public void onSuccess(Object object) {
							// After the server accepts, the bean, the local collect table and, for
							// fromType "2", the collect list via broadcast are updated.
							strategyBean.setTitleName(strategy_Title);
							CollectStrategyInfoDbUtil.updateStrategyInfoTitle(
									StrategyActivity.this, userId,
									update_Strategy_Url, strategy_Title);
							if ("2".equals(strategyBean.getFromType())) {
								StrategyBroadcastHelper
										.updateCollectInfoBroadcast(
												StrategyActivity.this,
												update_Strategy_Url,
												strategy_Title, userId);
							}

						}

						@Override
						public void onFailure(Object object) {

						}
					});
		}
	}

	/**
	 * method: checkCollectStrategyStaute 检测收藏的状态（是否添加过收藏）
	 */
	public void checkCollectStrategyStaute(String loadUrl_Str) {
		// Sets isCollectFlag by exact URL match against statusList. For example, a list holding
		// ".../a" and ".../b" gives true for ".../b" and false for ".../c". Logged out or with an
		// empty list, the flag is always false.
		if (LoginActivity.getLoginState(this)) {
			if (statusList != null && statusList.size() > 0) {
				boolean b_flag = true;
				for (int i = 0; i < statusList.size(); i++) {
					if (loadUrl_Str.equals(statusList.get(i).getStrategy_Url())) {
						b_flag = false;
						isCollectFlag = true;
						break;
					}
				}
				if (b_flag) {
					isCollectFlag = false;
				}
			} else {
				isCollectFlag = false;
			}
		} else {
			isCollectFlag = false;
		}
	}

	/**
	 * method: deleteCollectStrategyStaute 删除某个状态
	 */
	public void deleteCollectStrategyStaute() {
		// Removes only the first entry whose URL equals strategyUrl_Str, then returns.
		if (LoginActivity.getLoginState(this) && statusList != null
				&& statusList.size() > 0) {
			for (int i = 0; i < statusList.size(); i++) {
				if (strategyUrl_Str.equals(statusList.get(i).getStrategy_Url())) {
					statusList.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * 统计数据
	 */
	public void strategyStatist(String actionId) {
		// Records actionId together with channelId and h5Id_Str. The remaining fields are
		// AppDefine.NA.
		if(!TextUtils.isEmpty(h5Id_Str)){
			StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, actionId,
					AppDefine.NA, AppDefine.NA, channelId,h5Id_Str);
		}else{
			StatisticsUtil.statisticsDataHelper(this, AppDefine.NA, actionId,
					AppDefine.NA, AppDefine.NA, channelId,h5Id_Str);
		}
	}
	
	/**
	 * 清除页面的缓存
	 */
	public void clearWebView() {
		// The true argument also clears the on-disk cache, not only the memory cache.
		webView.clearCache(true);
		webView.clearHistory();
	}

	// Methods marked @JavascriptInterface are callable from page scripts under the name
	// "getStrategyInfo". They update the fields read by collect, share and statistics code.
	final class ClickJavaScriptInterface {
		@JavascriptInterface
		public void clickEvent(String strategyName, String strategyId,
				String gotoUrl, String strategyType, String strateguTag) {
			// strategyName_Str
			strategyName_Str = strategyName;
			// strategyId_Str
			if (TextUtils.isEmpty(strategyId)) {
				// Without a page-supplied id, the channel id stands in as the strategy id.
				strategyId_Str = channelId;
			} else {
				strategyId_Str = strategyId;
			}
			// strategyTag_Str
			if (TextUtils.isEmpty(strateguTag)) {
				// Default share text used when the page gives no tag.
				strategyTag_Str = "我刚在#示例游戏#发现了精彩攻略......超赞哦！";
			} else {
				strategyTag_Str = strateguTag;
			}

			// strategyUrl_Str
			strategyUrl_Str = gotoUrl;
			// strategyType_Str
			strategyType_Str = strategyType;
			// A new page URL re-evaluates the collected state and may push a renamed title to the
			// server.
			checkCollectStrategyStaute(strategyUrl_Str);
			updateCollectTitle(gotoUrl, strategyName);
		}

		@JavascriptInterface
		public void clickWebView(final int type, final String title,
				final String gotoUrl) {
			// An empty target URL makes this call do nothing. Otherwise, GameEnterActivity decides
			// where to go from type, title and URL.
			if (!TextUtils.isEmpty(gotoUrl)) {
				GameImgBean gameBean = new GameImgBean();
				gameBean.setType(type);
				gameBean.setTitle(title);
				gameBean.setGotoUrl(gotoUrl);
				GameEnterActivity.logicEnterActivity(StrategyActivity.this, "",
						gameBean, false);
			}
		}

		@JavascriptInterface
		public void copyContent(String contentStr) {
			// Copies the text and confirms with a toast.
			c_helper.c_fun.copy_text_2_Clipboard(mActivity, contentStr);
			WemeDialogs.showToast(mActivity, 0, 10,
					rs.getString(R.string.copy_success));
		}
		@JavascriptInterface
		public void getH5Id(String h5Id) {
			 // Stored as given, with no check.
			 h5Id_Str=h5Id;
		}
		
		@JavascriptInterface
		public String methodForLuan() {
			// Returns the encrypted user id followed by "^" and the current time in milliseconds.
			// For example, id "42" at time 123 encrypts "42^123". With no user id, an empty string
			// is encrypted.
			String userId = UserInfoBean.getUserId(mActivity);
			return AES.encrypt(
					"AES_KEY_16_CHARS", userId
							+ (TextUtils.isEmpty(userId) ? "" : "^"
									+ System.currentTimeMillis()));

		}

		@JavascriptInterface
		public String methodEncryption(String encryptionStr) {
			// Returns any page-supplied string encrypted with the same key as methodForLuan.
			String encryption = AES.encrypt("AES_KEY_16_CHARS",
					encryptionStr);
			return encryption;
		}

		@JavascriptInterface
		public void goToLogin() {
			// MsgUtils.checkLoginStatus handles the login prompt and flow.
			MsgUtils.checkLoginStatus(mActivity);
		}

		@JavascriptInterface
		public void goToFeedBack(String type) {
			// The type string is passed through to the feedback screen unchanged.
			SettingsEnterActivity.enterFeekBackActivity(StrategyActivity.this,
					type, false);
		}

		@JavascriptInterface
		public void shareWeb(String title, String description, String iconUrl,
				String webPageUrl, int flag) {
			// The page supplies all share fields; flag is passed to XSdkUtil unchanged.
			XSdkUtil.sharedWeb(mActivity, title, description, iconUrl,
					webPageUrl, flag);
		}

		@JavascriptInterface
		public void downThink(String thinkUrl) {
			// Opens the URL in any app that accepts browsable VIEW intents. With none available,
			// the error is only logged.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri content_url = Uri.parse(thinkUrl);
			intent.setData(content_url);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 用于统计js页面加载时间
		 */
		@JavascriptInterface
		public void loadPageFinish() {
			// Reports only once per screen. startTime is zeroed afterwards, so later calls are
			// ignored. For example, startTime 1000 and now 3500 send "2500" as the elapsed
			// milliseconds, tagged with fromType.
			if (startTime > 0) {
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,
						StatisticsConstant.CLICK_CHANNEL_ACTION_I,
						strategyBean.getFromType(), ""
								+ (System.currentTimeMillis() - startTime),
						channelId,h5Id_Str);
				startTime = 0;
				WeLog.log_print("sam", "3700" + "   loadPageFinish  ");
			}
		}
		/**
		 * 页面截屏并上传
		 * **/
		@JavascriptInterface
		public void screensHot() {
			// runOnUiThread runs the dialog and the view capture on the main thread, which both
			// require.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showProgressDialog();
					commitScreenHost();
				}
			});
		}
		
		@JavascriptInterface
		public String getDidData() {
			// Returns the value from DataUtils.getDid to the page as is.
			String didStr = DataUtils.getDid(context);
			return didStr;
		}
	}

	// isFristLocal is cleared after the first onPageFinished. isFristError is set when that page
	// was not homeUrl, and from then on back closes the screen.
	private boolean isFristLocal = true;
	private boolean isFristError = false;
	/** 网络变化时切换缓存模式 */
	private BroadcastReceiver networkWatcher = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On every connectivity broadcast, the cache mode is re-chosen from the current
			// network state.
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				setupCacheMode();
			}
		}
	};
}
