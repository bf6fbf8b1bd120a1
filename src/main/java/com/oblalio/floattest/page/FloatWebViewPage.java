/*
 * Shows a web page inside a floating frame page and bridges that page to native features. The
 * constructor reads the channel, title and home URL from the bundle. The view setup wires a
 * `WebViewClient`, a chrome client and a JavaScript object named "getStrategyInfo", then loads the
 * home URL. Page callbacks switch between a loading/failed/network status view and the `WebView`,
 * and update the back button and title through `MyHandler`. The JavaScript bridge offers
 * encryption, login, sharing, clipboard, external links, load timing and a screenshot that is
 * captured, saved as a JPEG, uploaded, and handed back to the page by URL.
 */
package com.oblalio.floattest.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.TransparentBridgeActivity;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.floatwindow.view.FloatWebViewFragment;
import com.oblalio.group.R;
import com.oblalio.library.crypt.AES;
import com.oblalio.library.helper.c_bitmap;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_window;
import com.oblalio.library.interface_ex.i_http_client_uploading_status;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.strategy.helper.StrategyHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.StatusView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FloatWebViewPage extends FloatFramePageView
{
	/**
	 * Every title and status change from web callbacks goes through this handler as a message, so
	 * the view updates run on the handler's looper.
	 */
	private MyHandler mHandler;
	private WebView webView;
	private WebViewClient mViewCallback;
	private LoadingDialog loadingDialog;
	public static final int BACK_STATUE_NONE = -1;
	public static final int BACK_STATUE_SHOW = 1;
	/**
	 * Static, so its value is shared by all instances and reflects whichever page last ran
	 * `showHidden`.
	 */
	public static int BACK_STATUE = BACK_STATUE_NONE;
	private WebSettings setting;
	/**
	 * Set when the loading status is shown; `loadPageFinish` reports the elapsed time once and
	 * then resets it to 0.
	 */
	private long startTime;
	/** 功能页面地址 **/
	private String homeUrl;
	private String nameTitle;
	/**
	 * Stays true until the first `onPageFinished`, which is the only one that compares the
	 * finished URL with `homeUrl` exactly.
	 */
	private boolean isFristLocal = true;
	/**
	 * Set when the first finished URL differs from `homeUrl`; `onDestroy` then clears the cache
	 * and history again.
	 */
	private boolean isFristError = false;
	public static int typeStatic = 0;
	private int type;
	private static final int NET_NETWORK_ERROR_5 = 5;
	private ImageButton backBtn;
	private TextView titleTextView;
	private ImageButton closetBtn;
	public static final int STATISTICS_HIDDEN_MSG_WHAT_2 = 2;
	public static final int STATISTICS_HIDDEN_MSG_WHAT_3 = 3;
	public static final int INIT_VIEW_MSG_WHAT = 1;
	private static final int CHANGE_TITLE = 10;
	private static final int STATUS_WEBVIEW_11 = 11;
	private String channelId;
	private String h5Id = "";
	private StatusView loadingLayout;
	static private final int PAGE_STATUS_WEBVIEW_1 = 1;
	static private final int PAGE_STATUS_LOAD_FAILED_2 = 2;
	static private final int PAGE_STATUS_LOADING_3 = 3;
	static private final int PAGE_STATUS_NETWORK_ERROR_4 = 4;
	/**
	 * True only while the loading status is shown; `onReceivedError` shows the failed state only
	 * in that window, so errors after the page is visible are ignored.
	 */
	private boolean firstInit = false;
	/**
	 * Gates the loading screen and network check to the first successful `goToUrl`; it stays true
	 * if that first check finds no network, so the next call checks again.
	 */
	private boolean isFirstStart = true;
	private RelativeLayout webRelat;
	/**
	 * Written in `onPreExecute` and read in `doInBackground`; both run inside one task, so the
	 * order of the writes is fixed.
	 */
	private Bitmap screenBitmap;

	// 截图上传线程池
	public ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);

	/**
	 * The bundle must carry "homeUrl": several callbacks call `homeUrl.equals(...)`, which would
	 * throw on null.
	 */
	public FloatWebViewPage(Context context, Bundle args) {
		super(context, args);
		channelId = args.getString("channelId");
		nameTitle = args.getString("nameTitle");
		homeUrl = args.getString("homeUrl");
		mHandler = new MyHandler(this);
	}

	@Override
	protected int onCreateView() {
		return R.layout.floatwindow_strategy;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		webView = (WebView) findViewById(R.id.strategy_activity_webView);
		backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		titleTextView = (TextView) findViewById(R.id.title_textV);
		closetBtn = (ImageButton) findViewById(R.id.title_menu_img);
		loadingLayout = (StatusView) findViewById(R.id.strategy_activity_loading_layout);
		webRelat = (RelativeLayout) findViewById(R.id.strategy_float_webView_relat);
		webRelat.setOnLongClickListener(null);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(v.getContext(), AppDefine.NA,
						StatisticsConstant.FLOATWINDOW_P_STRATEGY_CLICKER_BACK_4603, AppDefine.NA, AppDefine.NA, channelId, h5Id);
				onBackPressed();
			}
		});
		closetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!TextUtils.isEmpty(h5Id)) {
					StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, StatisticsConstant.FLOATWINDOW_P_STRATEGY_CLICKER_4601,
							AppDefine.NA, AppDefine.NA, channelId, h5Id);
				}
				backward();
			}
		});
		mViewCallback = new WebViewClient() {
			// Any load error before the page is first shown replaces the spinner with the failed
			// view, which offers reload and retry.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if(firstInit){
					setPageStute(PAGE_STATUS_LOAD_FAILED_2);
				}
			}

			// 页面加载完成后更新返回按钮和标题
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Reaching the home URL in its http, https or given form drops the history, so the
				// back action closes the page instead of returning past home.
				if (StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url) || StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl).equals(url)
						|| homeUrl.equals(url)) {
					if (view.canGoBack()) {
						view.clearHistory();
					}
				}

				// For example, if the home URL redirects to another address, the first finish
				// lands there; the cache and history are cleared, and the back button is judged as
				// if home had loaded.
				if (isFristLocal) {
					if (!homeUrl.equals(url)) {
						isFristError = true;
						clearWebView();
						url = homeUrl;
					}
					isFristLocal = false;
				}
				showHidden(url);
				webviewShow(view);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Any SSL error cancels the load, and `onReceivedError` decides whether the failed
			// view appears.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			// 优酷视频链接进入视频页面，同站链接在当前页面加载，其他站点的链接交给系统浏览器打开
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The back button is updated before the routing, because this method returns true
				// and the `WebView` never loads the URL itself.
				showHidden(url);
				if (url.contains("http://player.youku.com/")) {
					FloatEnterActivity.gotoFloatVideoPage(FloatWebViewPage.this, url, FloatWebViewFragment.class.getName());
				} else if (StrategyHelper.Cfun.isSameHost(homeUrl, url)) {
					goToUrl(url);
				} else {
					try {
						getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returning true means every link is handled here: same-host links go through
				// `goToUrl`, which loads them into this `WebView`.
				return true;
			}
		};
		// Both reload and retry restart from the home URL, not from the page that failed.
		loadingLayout.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToUrl(homeUrl);
			}
		});
		loadingLayout.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToUrl(homeUrl);
			}
		});
		webView.setWebViewClient(mViewCallback);
		initViews();
	}

	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// `initViews` already called `goToUrl`, so if the network was fine this only reloads the
		// URL; if it was down, the loading screen and network check run again.
		goToUrl(homeUrl);
	}

	/**
	 * Each state sets both views' visibility, so at most one of the `WebView` and the status view
	 * is visible after any call.
	 */
	private void setPageStute(int stute) {
		switch (stute) {
		case PAGE_STATUS_WEBVIEW_1:
			firstInit = false;
			webView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.INVISIBLE);
			break;
		case PAGE_STATUS_LOAD_FAILED_2:
			firstInit = false;
			webView.setVisibility(View.INVISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.showFailed();
			break;
		case PAGE_STATUS_LOADING_3:
			firstInit = true;
			// Clears the failed or network view before the loading view is shown.
			loadingLayout.removeAllViews();
			startTime = System.currentTimeMillis();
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
		}
	}

	/**
	 * Clearing the cache as well as the history forces the next load to go to the network, since
	 * the cache mode otherwise prefers cached copies.
	 */
	public void clearWebView() {
		webView.clearCache(true);
		webView.clearHistory();
	}

	/**
	 * Applies only when `type` is 1: any of the three home URL forms hides back and sets
	 * `BACK_STATUE` to NONE, and every other URL shows back.
	 */
	public void showHidden(String url) {
		if (type == 1) {
			if (StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url) || homeUrl.equals(url)
					|| StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl).equals(url)) {
				BACK_STATUE = FloatWebViewPage.BACK_STATUE_NONE;
				backBtn.setVisibility(View.INVISIBLE);
			} else {
				BACK_STATUE = FloatWebViewPage.BACK_STATUE_SHOW;
				backBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Exceptions from the load are printed and ignored, so a bad URL leaves the current state
	 * unchanged.
	 */
	private void goToUrl(String url) {
		try {
			if (isFirstStart) {
				firstInit = true;
				setPageStute(PAGE_STATUS_LOADING_3);
				// `firstInit` is true here, so the result depends only on the network check; with
				// no network, the method returns without loading and `isFirstStart` stays true.
				if(firstInit && !c_helper.c_fun.is_network_ok(getContext())){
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

	/**
	 * Called from `onPageFinished` and `onReceivedTitle`; the first call while the `WebView` is
	 * hidden also switches to the `WebView` state.
	 */
	public void webviewShow(WebView view) {
		nameTitle = view.getTitle();
		if (FloatWebViewPage.this.webView.getVisibility() != View.VISIBLE) {
			mHandler.sendEmptyMessage(STATUS_WEBVIEW_11);
		}
		mHandler.sendEmptyMessage(CHANGE_TITLE);
	}

	/**
	 * Titles of up to 12 characters are shown whole; a 15-character title becomes its first 10
	 * characters plus "...", giving 13; null or empty titles give an empty string.
	 */
	public void setTitle() {
		String titleStr = "";
		if (!TextUtils.isEmpty(nameTitle)) {
			if (nameTitle.length() <= 12) {
				titleStr = nameTitle;
			} else {
				titleStr = nameTitle.substring(0, 10) + "...";
			}
		}
		titleTextView.setText(titleStr);
	}

	/**
	 * Runs the first `goToUrl(homeUrl)` from the view setup, which shows the loading screen and
	 * checks the network before any load.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		setting = webView.getSettings();
		MyselfDataHelper.webviewFontSize(setting);
		setting.setJavaScriptEnabled(true);
		// Cached copies are used when present, even if stale; `clearWebView` is what forces a
		// fresh fetch.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		titleTextView.setMaxEms(12);
		titleTextView.setText(nameTitle);
		// Resetting the flag makes the `goToUrl` below show the loading screen and check the
		// network, even when reached again through `INIT_VIEW_MSG_WHAT`.
		this.isFirstStart = true;
		goToUrl(homeUrl);
		webView.setWebViewClient(mViewCallback);
		// The page reaches the methods of `ClickJavaScriptInterface` through the JavaScript global
		// "getStrategyInfo".
		webView.addJavascriptInterface(new ClickJavaScriptInterface(), "getStrategyInfo");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				webviewShow(view);
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
			}

			@Override
			public void onHideCustomView() {
			}

		});
	}

	final class ClickJavaScriptInterface {
		/**
		 * Takes its arguments and does nothing with them.
		 */
		@JavascriptInterface
		public void clickEvent(String strategyName, String strategyId, String gotoUrl, String strategyType, String strateguTag) {
		}

		// 获取H5id
		@JavascriptInterface
		public void getH5Id(String h5Id) {
			// Stores the page id that later click statistics carry, then posts the page-view
			// statistic.
			FloatWebViewPage.this.h5Id = h5Id;
			mHandler.sendEmptyMessage(STATISTICS_HIDDEN_MSG_WHAT_2);
		}

		/**
		 * 拼接用户id与时间戳后加密
		 */
		@JavascriptInterface
		public String methodForLuan() {
			// The id becomes "id^" plus the current time in milliseconds, such as "u1^" followed
			// by the millis; an empty id is sent as is, and a null id becomes the text "null"
			// through string concatenation.
			String userId = UserInfoBean.getUserId(getContext());
			String idStr = userId + (TextUtils.isEmpty(userId) ? "" : ("^" + System.currentTimeMillis()));
			return AES.encrypt("AES_KEY_PLACEHOLDER", idStr);

		}

		/**
		 * 加密H5传入的字符串
		 */
		@JavascriptInterface
		public String methodEncryption(String tempUrl) {
			// Encrypts whatever string the page supplies and returns the ciphertext to the page.
			String returnUrl = AES.encrypt("AES_KEY_PLACEHOLDER", tempUrl);
			return returnUrl;
		}

		/**
		 * 跳转到登录页面
		 */
		@JavascriptInterface
		public void goToLogin() {
			// Opens the login page through `FloatEnterActivity`.
			FloatEnterActivity.gotoFloatLoginPage(FloatWebViewPage.this);
		}

		/**
		 * 分享URL
		 * 
		 * @param title
		 *            标题
		 * @param description
		 *            描述
		 * @param iconUrl
		 *            缩略图URL
		 * @param webPageUrl
		 *            网页URL
		 * @param flag
		 *            分享类型：0未定义、1和2分享到微信、3和4分享到QQ、5分享到微博
		 */
		@JavascriptInterface
		public void shareWeb(String title, String description, String iconUrl, String webPageUrl, int flag) {
			// All four strings must be non-empty and the flag non-zero, or a failure toast is
			// shown.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(iconUrl)
					|| TextUtils.isEmpty(webPageUrl) || 0 == flag) {
				FloatWemeDialogs.showToast(getContext(), 0, 13, getString(R.string.share_result_failure));
				return;
			}
			// Install checks cover only flags 1 to 5; any other non-zero flag skips the check and
			// still starts the share bridge.
			if ((1 == flag || 2 == flag)) {
				if (!TencentWeChat.isWeChatInstalled(getContext())) {
					c_window.show_tips(getContext(), getContext().getString(R.string.login_third_wc_tv_hint));
					return;
				}
			} else if (3 == flag || 4 == flag) {
				if (!TencentQQ.isQQInstalled(getContext())) {
					c_window.show_tips(getContext(), getContext().getString(R.string.login_third_qq_tv_hint));
					return;
				}
			} else if (5 == flag) {
				if (!SinaWeibo.isWeiboInstalled(getContext())) {
					c_window.show_tips(getContext(), getContext().getString(R.string.login_third_sw_tv_hint));
					return;
				}
			}
			// The bridge gets the share data as a string array in the order title, description,
			// icon, URL, flag; `FLAG_ACTIVITY_NEW_TASK` is set on this intent.
			getContext().startActivity(new Intent(getContext(), TransparentBridgeActivity.class).putExtra("start_bridge_flag", "1")
					.putExtra("start_bridge_parameters", new String[] {
		                    title, description, iconUrl, webPageUrl, String.valueOf(flag)
		            })
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}

		/** 复制内容到剪贴板 **/
		@JavascriptInterface
		public void copyContent(String contentStr) {
			// Copies the text, then confirms with a toast.
			c_helper.c_fun.copy_text_2_Clipboard(getContext(), contentStr);
			FloatWemeDialogs.showToast(getContext(), 0, 10, getContext().getString(R.string.copy_success));
		}

		/**
		 * Opens the given link in an external viewer, but only for http and https.
		 */
		@JavascriptInterface
		public void downThink(String thinkUrl) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(thinkUrl);
			String scheme = content_url.getScheme();
			// A link with no scheme or any other scheme returns silently, without starting an
			// activity.
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				return;
			}
			intent.setData(content_url);
			getContext().startActivity(intent);
		}

		/**
		 * 页面加载完毕
		 */
		@JavascriptInterface
		public void loadPageFinish() {
			// Reports the load time only once per loading screen; for example, a call 1500 ms
			// after the spinner appeared records "1500".
			if (startTime > 0) {
				StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, StatisticsConstant.CLICK_FLOATWINDOWN_ACTION_J, AppDefine.NA,
						"" + (System.currentTimeMillis() - startTime), AppDefine.NA, AppDefine.NA);
				startTime = 0;
			}
		}

		/**
		 * 截图
		 */
		@JavascriptInterface
		public void screensHot() {
			// The progress dialog and capture are posted to `mHandler`, so they run on its looper
			// rather than on the thread that called the bridge.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showProgressDialog();
					commitScreenHost();
				}
			});
		}
	}

	/**
	 * Capture, save and upload happen in order: capture in `onPreExecute`, JPEG save in the
	 * background, and upload on `m_o_executorService`; each failure ends in `commitemPicFail`.
	 */
	public void commitScreenHost() {
		AsyncTask<Void, Void, String[]> commitTask = new AsyncTask<Void, Void, String[]>() {
			// Captures `webRelat` on the thread that started the task, before the background step
			// runs.
			@Override
			protected void onPreExecute() {
				// 生成截图的文件
				screenBitmap = getBitmapSreenFromView(webRelat);
			}

			@Override
			protected String[] doInBackground(Void... arg0) {
				// Stays null when the capture failed or the JPEG could not be saved, which sends
				// `onPostExecute` to the failure path.
				String[] file_array = null;
				if (screenBitmap != null) {
					// 存到缓存
					String new_cf_file = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
					// 保存为jpeg
					new_cf_file = c_bitmap.save_bitmap_to_disk_file_by_jpeg(screenBitmap, new_cf_file, 80);
					// An empty path from the save means nothing was written, so no upload is
					// attempted.
					if (!TextUtils.isEmpty(new_cf_file)) {
						file_array = new String[] {
							new_cf_file
						};
					}
				}
				return file_array;
			}

			@Override
			protected void onPostExecute(String[] result) {
				// After `onDestroy` shuts the pool down, a finished capture is reported as failed
				// instead of being submitted.
				if (result != null && result.length > 0 && !m_o_executorService.isShutdown()) {
					// 开始异步上传
					m_o_executorService.execute(new Runnable() {
						@Override
						public void run() {
							// 上传截图文件
							CommHelper.hc_post_file(result[0], new i_http_client_uploading_status() {
								// 上传状态
								@Override
								public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object obj_data) {
								}

								// 上传结果
								@Override
								public void hcus_uploading_completed(String str_ok, Object obj_data) {
									// Every path through this callback dismisses the progress
									// dialog, either directly or through `commitemPicFail`.
									try {
										dismissProgressDialog();
										if (str_ok != null && !TextUtils.isEmpty(str_ok)) {
											JSONObject json_obj = new JSONObject(str_ok);
											// A reply with no "status" defaults to 0 and counts as
											// success here; if it also lacks "content.url", the
											// lookup throws and the catch reports failure.
											int status = json_obj.optInt("status", 0);
											if (status == 0) {
												// 弹出上传成功，并通知H5显示截图
												FloatWemeDialogs.showToast(getContext(), 0, 14, "截图成功");
												String picUrl = json_obj.getJSONObject("content").getString("url").toString();
												// `JSONObject.quote` wraps the URL as a quoted and
												// escaped string literal, so it is passed whole to
												// `showCutScreenPic` on the page.
												webView.loadUrl("javascript:showCutScreenPic(" + JSONObject.quote(picUrl) + ")");
											} else {
												commitemPicFail();
											}
										} else {
											commitemPicFail();
										}
									} catch (Exception e) {
										commitemPicFail();
										e.printStackTrace();
									}
								}

								@Override
								public void hcus_uploading_error(Object obj_data) {
									commitemPicFail();
								}
							}, null);
						}
					});
				} else {
					// Reached when no file was produced or the pool has already been shut down.
					commitemPicFail();
				}
			}
		};
		commitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns null on any exception, for example when the drawing cache cannot be built and
	 * `createBitmap` gets null.
	 */
	private Bitmap getBitmapSreenFromView(View screnView) {
		Bitmap bitmap = null;
		try {
			screnView.setDrawingCacheEnabled(true);
			// The background is set to transparent before the capture and is not restored
			// afterwards.
			screnView.setBackgroundColor(Color.TRANSPARENT);
			// Copies the cache bitmap, so the result stays valid after the drawing cache is turned
			// off.
			bitmap = Bitmap.createBitmap(screnView.getDrawingCache());
			screnView.setDrawingCacheEnabled(false);
		} catch (Exception e) {
			screnView.setDrawingCacheEnabled(false);
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shared end point for every screenshot failure: it closes the dialog and shows a retry toast.
	 */
	private void commitemPicFail() {
		dismissProgressDialog();
		FloatWemeDialogs.showToast(getContext(), 0, 14, "截图失败，请重试");
	}

	/**
	 * Each call makes a new dialog and drops the reference to the old one; a dialog that fails to
	 * build or show is logged and ignored.
	 */
	private void showProgressDialog() {
		try {
			loadingDialog = new LoadingDialog(getContext(), true);
			loadingDialog.showProgress("正在截图中,请稍等...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissProgressDialog() {
		// Only a dialog that is still showing is dismissed.
		if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The page is held weakly, so queued messages do not keep it alive; messages that arrive after
	 * it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<FloatWebViewPage> mFloatWindowView;

		public MyHandler(FloatWebViewPage mFloatWindow) {
			mFloatWindowView = new WeakReference<FloatWebViewPage>(mFloatWindow);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message branch uses this one strong reference, so the page cannot be collected
			// partway through handling.
			FloatWebViewPage mFloatWindow = mFloatWindowView.get();
			if (mFloatWindow != null) {
				if (msg.what == INIT_VIEW_MSG_WHAT) {
					mFloatWindow.initViews();
				} else if (msg.what == STATISTICS_HIDDEN_MSG_WHAT_2) {
					StatisticsUtil.statisticsDataHelper(mFloatWindow.getContext(), StatisticsConstant.FLOATWINDOW_STRATEGY_PAGE_4700,
							AppDefine.NA, AppDefine.NA, AppDefine.NA, mFloatWindow.channelId, mFloatWindow.h5Id);
				} else if (msg.what == STATISTICS_HIDDEN_MSG_WHAT_3) {
					// 统计
					StatisticsUtil.statisticsDataHelper(mFloatWindow.getContext(),
							AppDefine.NA, StatisticsConstant.FLOATWINDOW_P_STRATEGY_CLICKER_EMPTY_HIDDEN_4604, AppDefine.NA, AppDefine.NA,
							mFloatWindow.channelId, mFloatWindow.h5Id);
				} else if (msg.what == NET_NETWORK_ERROR_5) {
					Toast.makeText(mFloatWindow.getContext(), "网络不佳", Toast.LENGTH_SHORT).show();
				} else if (msg.what == CHANGE_TITLE) {
					mFloatWindow.setTitle();
				} else if (msg.what == STATUS_WEBVIEW_11) {
					mFloatWindow.setPageStute(PAGE_STATUS_WEBVIEW_1);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// `shutdown` rejects new uploads but lets already submitted ones finish.
		m_o_executorService.shutdown();
		if (isFristError) {
			clearWebView();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Pauses the `WebView` while the window lacks focus and resumes it when focus returns.
		if (!hasWindowFocus) {
			this.webView.onPause();
		} else {
			this.webView.onResume();
		}
	}

	@Override
	public void onBackPressed() {
		// History goes back first; with none left, which is the case at home after the history is
		// cleared, `backward` leaves the page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			backward();
		}
	}

}
