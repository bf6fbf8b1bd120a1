/*
 * Shows a web page for a game banner inside a floating frame page, loading the URL taken from a
 * serialized GameImgBean passed in the bundle. onViewCreated wires the views, the web client, the
 * reload and retry listeners, the web settings and a share-result broadcast receiver, then loads
 * homeUrl through goToUrl. Page callbacks post messages to MyHandler, which swaps the status panel
 * for the web view and may replace the title with the page title. The firstInit and isFirstStart
 * flags tie this together: a later load success reveals the web view only after the first load or
 * a user retry. Page scripts call the getStrategyInfo bridge for statistics, clipboard, encryption
 * and opening links.
 */
package com.oblalio.floattest.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floatwindow.topic.FloatGameBannerFragment;
import com.oblalio.group.R;
import com.oblalio.library.crypt.AES;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.settings.help.MyselfDataHelper;
import com.oblalio.strategy.helper.StrategyHelper;
import com.oblalio.view.StatusView;

import java.lang.ref.WeakReference;

public class FloatGameBannerPage extends FloatFramePageView {

	/**
	 * Values read from the bundle key "from_activity_type"; changTitle and the mall statistics
	 * branch on them.
	 */
	public static final int FROM_ACTIVITY_TYPE_BANNER_CLICKER = 0;
	public static final int FROM_ACTIVITY_TYPE_NOTIFY = 1;
	public static final int FROM_ACTIVITY_TYPE_MALL = 2;
	public static final int FROM_ACTIVITY_TYPE_TOPIC_CLICKER = 3;
	public static final int FROM_ACTIVITY_TYPE_VIDEO = 4;
	public static final int FROM_ACTIVITY_TYPE_APPGUIDE = 5;
	public static final int FROM_ACTIVITY_TYPE_CHANNEL_EVENT = 6;
	public static final int FROM_ACTIVITY_TYPE_USERINFO_WORK = 7;
	public static final int FROM_ACTIVITY_TYPE_USERINFO = 8;
	public static final int FROM_ACTIVITY_TYPE_BINDGAME_EXPLAN = 9;
	public static final int FROM_ACTIVITY_TYPE_NEW_FUNCTION = 10;
	
	public static final int FROM_HOME_PAGE_CONFIG = 10;
	
	
	/**
	 * States passed to setPageStute, each deciding which of webView and loadingLayout is visible
	 * and which panel the status view shows.
	 */
	private static final int PAGE_STATUS_WEBVIEW_1 = 1;
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;
	private static final int PAGE_STATUS_LOADING_3 = 3;
	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;
	
	/**
	 * Ids the page reports through getH5Id; the first two are matched exactly and the detail
	 * prefix as a substring, e.g. "mall_detail_42".
	 */
	private static final String WORKS_H5_ID = "mall_daily_0";
	private static final String GOLDS_H5_ID = "mall_package_0";
	private static final String SHOPPING_DETATIL = "mall_detail_";
	
	/**
	 * 页面加载成功时候的消息
	 */
	public static final int WEB_LOAD_SUCCESS_WHAT = 1;
	/**
	 * Message code posted by webviewShow on every title or finish callback so MyHandler calls
	 * changTitle.
	 */
	public static final int CHANGE_TITILE = 2;
	
	
	private Context context;
	
	private WebView webView;
	
	private WebSettings webSetting;
	
	private StatusView loadingLayout;
	
	private String homeUrl = "";
	
	/**
	 * True while a load started by the first goToUrl call or by a reload or retry is pending;
	 * onReceivedError shows the failure panel and webviewLoadSuccess reveals the web view only
	 * while it is set.
	 */
	private boolean firstInit = false;
	/**
	 * 用于判断页面是否第一次启动
	 */
	private boolean isFirstStart = true;
    /**
     * Id reported by the page through getH5Id; attached to each statistics event and replayed in
     * onStart for mall pages.
     */
    private String bannerId_Str = "";
    /**
     * 判断某些页面要在h5加载后，再修改titile
     */
	private int from_activity_type = FROM_ACTIVITY_TYPE_BANNER_CLICKER;
	/**
	 * h5页面加载后获取到的titile
	 */
	private String titileStr = "";
	/**
	 * 上报要用的进入时间，刚开始进入时候获取，JS调用updateStatisticsTime 会刷新此时间
	 */
	private long startTime;
	
	private BroadcastReceiver shareResultReceiver;
	
	/**
	 * Created in onViewCreated before any load starts, since webviewShow posts to it.
	 */
	private Handler mHandler = null;
	/**
	 * Read from the bundle key "bean" in onCreate; initViews skips all web setup when it is null.
	 */
	GameImgBean bean;
	public static final String SHAPP_START = "http://www.mall-site.example/events/mall/gift_list";
	
	
	public FloatGameBannerPage(Context context, Bundle bundle) {
		super(context, bundle);
	}
	
	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);
		
		if (args != null) {
			bean = (GameImgBean) args.getSerializable("bean");
			from_activity_type = args.getInt("from_activity_type", FROM_ACTIVITY_TYPE_BANNER_CLICKER);
		}
		context = getContext();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pauses the web view with the page; onStart resumes it.
		webView.onPause();
	}
	
	@Override
	protected int onCreateView() {
		return R.layout.new_float_gamebanner_activity;
	}
	
	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		// The handler must exist before the first load, because the client callbacks post to it
		// through webviewShow.
		mHandler = new MyHandler(this);
		findView(this);
		addListeners();
		initData();
		initViews();
		iniShareResultReceiver();
		// Base time for the load duration that onPageFinish reports; the page can reset it through
		// updateStatisticsTime.
		startTime = System.currentTimeMillis();
		setTitle(bean.getTitle());
	}
	

	public void findView(View view) {
		webView = (WebView) view.findViewById(R.id.gamebanner_webview);
		loadingLayout = (StatusView) view.findViewById(R.id.gameBanner_loading_layout);
		// Images are not fetched over the network until onPageFinished lifts this block.
		webView.getSettings().setBlockNetworkImage(true); 
	}

	private WebViewClient mViewCallback;
	
	private void addListeners() {
		mViewCallback = new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// Errors only switch to the failure panel during a pending initial load or retry;
				// errors on later navigations leave the page shown.
				if(firstInit){
				    setPageStute(PAGE_STATUS_LOAD_FAILED_2);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// Lifts the image block set in findView on the first finished page; later finishes
				// find it already cleared.
				if(webView.getSettings().getBlockNetworkImage()){  
					webView.getSettings().setBlockNetworkImage(false);  
				}	
				
				if ((StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url)
						|| StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl).equals(url) || homeUrl.equals(url))
						  && view.canGoBack()) {
					  view.clearHistory();
				}
				
				webviewShow(view);
				// Stores the finish time in preferences under the URL as key.
				c_preference.set(context, url, String.valueOf(System.currentTimeMillis()));
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler sslErrorHandler, SslError error) {
				// Any certificate error cancels the request, so the page does not load.
				sslErrorHandler.cancel();
			}
			
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Routes each link: player URLs open the video screen, same-host links load here
				// through goToUrl, and others go to an external app by ACTION_VIEW; returning true
				// stops the web view loading the URL itself, and a failing startActivity is caught
				// and printed.
				if (url.contains("http://player.youku.com/")) {
					MessageActivityEntry.enterVideo(context, url
							, FloatGameBannerFragment.class.getName());
				} else if (StrategyHelper.Cfun.isSameHost(homeUrl, url)) {
					goToUrl(url);
				} else {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			    return true;
		    }
		};
		loadingLayout.setOnReloadListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both listeners act only when the network check passes; setting the loading state
                // sets firstInit so the next success or error updates the panel, and goToUrl then
                // loads directly because isFirstStart is already false.
                if(HttpUtil.checkNetWorkStatus(context)){
                    setPageStute(PAGE_STATUS_LOADING_3);
                    goToUrl(homeUrl);
                }
            }
		});
		loadingLayout.setOnRetryListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(HttpUtil.checkNetWorkStatus(context)){
                    setPageStute(PAGE_STATUS_LOADING_3);
                    goToUrl(homeUrl);
                }
            }
		});
		
	}

	private void initData() {
	}
	
	@SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
		if(bean != null) {
			webSetting = webView.getSettings();
			MyselfDataHelper.webviewFontSize(webSetting);//设置webview字体大小
			webSetting.setJavaScriptEnabled(true);
			// Uses a cached copy when one exists, even a stale one, and the network only when none
			// does.
			webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			
		    homeUrl = bean.getGotoUrl();
			goToUrl(homeUrl);
			// Exposes ClickJavaScriptInterface to page scripts under the name "getStrategyInfo".
			webView.addJavascriptInterface(new ClickJavaScriptInterface(), "getStrategyInfo");
			webView.setWebViewClient(mViewCallback);
			webView.setWebChromeClient(new WebChromeClient() {
	            
				@Override
				public void onReceivedTitle(WebView view, String title) {
					// A received title counts as the page showing, so the web view can be revealed
					// before onPageFinished.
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
	}
	
	private void iniShareResultReceiver() {
		shareResultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Broadcasts arriving after the page is detached are ignored; the two share
				// actions each show their own result toast.
				if(!isDetached()){
					if("weChate_share_success_Boradcast".equals(action)){
						FloatWemeDialogs.showToast(getContext(), 0, 13, getContext().getString(R.string.share_result_success));
					}else if("weChate_share_fail_Boradcast".equals(action)){
						FloatWemeDialogs.showToast(getContext(), 0, 13, getContext().getString(R.string.share_result_failure));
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
			getContext().registerReceiver(shareResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(shareResultReceiver, intentFilter);
		}
	}
	
	/** 设置页面显示样式 */
    private void setPageStute(int stute) {
        // Only the loading state sets firstInit; every other state clears it, so at most one
        // pending load is tracked.
        switch (stute) {
        // 显示网页
        case PAGE_STATUS_WEBVIEW_1:
            firstInit = false;
            webView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            break;
        // 加载失败
        case PAGE_STATUS_LOAD_FAILED_2:
            firstInit = false;
            webView.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.showFailed();
            break;
        // 加载中
        case PAGE_STATUS_LOADING_3:
            firstInit = true;
            webView.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.showLoading();
            break;
            // 网络异常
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
	
	public void changTitle() {
		// Only for these sources does the page title replace the title taken from the bean; other
		// sources keep the bean title.
		if(from_activity_type == FROM_ACTIVITY_TYPE_MALL
				|| from_activity_type == FROM_ACTIVITY_TYPE_VIDEO
				|| from_activity_type == FROM_ACTIVITY_TYPE_APPGUIDE 
				|| from_activity_type == FROM_ACTIVITY_TYPE_USERINFO_WORK
				|| from_activity_type == FROM_ACTIVITY_TYPE_USERINFO
				|| from_activity_type == FROM_ACTIVITY_TYPE_NEW_FUNCTION
				){
			setTitle(titileStr);
		}
	}

	public void webviewLoadSuccess() {
		// Reveals the web view once per tracked load; later calls do nothing because firstInit has
		// been cleared.
		if (firstInit) {
			setPageStute(PAGE_STATUS_WEBVIEW_1);
			firstInit = false;
		} 
	}
	
	public void webviewShow(WebView webview) {
		// Visibility is checked on the webView field, not the argument; the success message is
		// posted only while the web view is hidden, the title message every time.
		titileStr = webview.getTitle();
		if (webView.getVisibility() != View.VISIBLE) {
			mHandler.sendEmptyMessage(FloatGameBannerPage.WEB_LOAD_SUCCESS_WHAT);
		}
		mHandler.sendEmptyMessage(FloatGameBannerPage.CHANGE_TITILE);
	}
	
	private void goToUrl(String url){
		try {
			// First call only: show loading, and if the network is down show the network panel and
			// return without loading, leaving isFirstStart true so the next call repeats the
			// check. firstInit was just set, so only the network result decides.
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
	
	 public void checkWorkGoldShoopingStatistics(String bannerId_Str) {
	    	// Only mall pages are counted; e.g. "mall_daily_0" sends WORKS_PAGE_5000,
	    	// "mall_detail_7" sends SHOPPING_DETATIL_PAGE_5200, and any other id sends nothing.
	    	// The parameter shadows the field.
	    	if (FROM_ACTIVITY_TYPE_MALL == from_activity_type) {
	        	if (WORKS_H5_ID.equals(bannerId_Str)) {
	        		StatisticsUtil.statisticsDataHelper(getContext(), StatisticsConstant.WORKS_PAGE_5000, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, bannerId_Str);
	        	} else if (GOLDS_H5_ID.equals(bannerId_Str)) {
	        		StatisticsUtil.statisticsDataHelper(getContext(), StatisticsConstant.GOLDS_PAGE_5100, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, bannerId_Str);
	        	} else if (bannerId_Str.contains(SHOPPING_DETATIL)){
	        		StatisticsUtil.statisticsDataHelper(getContext(), StatisticsConstant.SHOPPING_DETATIL_PAGE_5200, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, bannerId_Str);
	        	}
	    	}
	    }
	
	final class ClickJavaScriptInterface {
		
		
		@JavascriptInterface
        public void clickEvent(String strategyName, String strategyId,
                String gotoUrl, String strategyType, String strateguTag) {
        }
		
		/**初始化积宝进入webview的id**/
		@JavascriptInterface
		public void getH5Id(String h5Id) {
			// Stores the id for later events and reports mall pages at once; onStart reports it
			// again each time the page restarts.
			bannerId_Str = h5Id;
			if(FROM_ACTIVITY_TYPE_MALL == from_activity_type) {
				checkWorkGoldShoopingStatistics(h5Id);
			}
		}
		
		@JavascriptInterface
		public void clickWebView(int type ,String title,String gotoUrl) {
			if(!TextUtils.isEmpty(gotoUrl)) {
				GameImgBean bean = new GameImgBean();
				bean.setType(type);
				bean.setTitle(title);
				bean.setGotoUrl(gotoUrl);
			}
		}
		
		@JavascriptInterface
		public void copyContent(String content) {
			// Copies the text to the clipboard, then confirms with a toast.
			c_helper.c_fun.copy_text_2_Clipboard(getContext(), content);
			FloatWemeDialogs.showToast(getContext(), 0, 10, getContext().getString(R.string.copy_success));
		}
		
		@JavascriptInterface
		public String methodForLuan(){
			// Appends "^" and the current millis to a non-empty user id before encrypting, e.g. id
			// "12" at 1000 ms becomes "12^1000"; an empty id is encrypted with no suffix.
			String userId = UserInfoBean.getUserId(getContext());
			return AES.encrypt("AES_KEY_PLACEHOLDER", userId + (TextUtils.isEmpty(userId) ? "" : ("^" + System.currentTimeMillis())));
		}

		@JavascriptInterface
		public String methodEncryption(String content){
			// Encrypts the given content with the same key as methodForLuan and returns the result
			// to the script.
			String encryption = AES.encrypt("AES_KEY_PLACEHOLDER", content);
			return encryption;
		}
		
		@JavascriptInterface
		public void goToLogin() {
		}
		
		@JavascriptInterface
		public void goToTreasure() {
			// Delegates to goToShopNotifyActivity on the page.
			goToShopNotifyActivity();
		}
		
		@JavascriptInterface
		public void goToFeedBack(String is_broken) {
		}
		
		@JavascriptInterface
		public void shareWeb(String title,String describtion,String logoUrl,String shareUrl,int MessageActivityType){
		}
		
		@JavascriptInterface
		public void downThink(String downUrlTxt) {
			 Intent intent = new Intent();
			 intent.setAction("android.intent.action.VIEW");
			 Uri content_url = Uri.parse(downUrlTxt);  
			 String scheme = content_url.getScheme();
			 // Only http and https links are opened; any other scheme, or a link with no scheme,
			 // returns without launching.
			 if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				 return;
			 }
			 intent.setData(content_url);
			 intent.addCategory(Intent.CATEGORY_BROWSABLE);
			 // NEW_TASK lets startActivity run from a context that is not an activity.
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
		
		@JavascriptInterface
		public void updateStatisticsTime(){
			// Resets the base time, so the next onPageFinish measures from this call.
			startTime = System.currentTimeMillis() ;   
		}
		
		/**
		 * 页面加载完成，上报加载耗时
		 * @param type 网页标识，拼接后作为action上传
		 */
		@JavascriptInterface
		public void onPageFinish(String type) {
			// Reports once per start time: after sending, startTime is 0, so repeat calls send
			// nothing until updateStatisticsTime. E.g. start 1000 and finish 1800 report "800"
			// under H5_LOAD_TIME_ACTION_M plus type.
			if (startTime > 0) {
			    type = StatisticsConstant.H5_LOAD_TIME_ACTION_M + type;
			    StatisticsUtil.statisticsDataHelper(getContext(), AppDefine.NA, type, AppDefine.NA, (System.currentTimeMillis() - startTime) + "", AppDefine.NA, bannerId_Str);
				startTime = 0;
			}
			
		}
		
		@JavascriptInterface
		public String getDidData() {
			// Returns the device id from DataUtils to the page script.
			String did = DataUtils.getDid(context);
			return did;
		}
	}

	public void goToShopNotifyActivity() {
	}
	
	private static class MyHandler extends Handler {

        /**
         * Weak reference, so pending messages do not keep a closed page alive.
         */
        private final WeakReference<FloatGameBannerPage> mActivity;

        public MyHandler(FloatGameBannerPage activity) {
            mActivity = new WeakReference<FloatGameBannerPage>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FloatGameBannerPage floatGame = mActivity.get();
            if (floatGame != null) {
            	// Messages that arrive after the page is detached are dropped.
            	if(floatGame != null && floatGame.isDetached()){
					return;
				}
                switch (msg.what) {
                case WEB_LOAD_SUCCESS_WHAT:
                	floatGame.webviewLoadSuccess();
                    break;
                case FloatGameBannerPage.CHANGE_TITILE:
                	floatGame.changTitle();
                	break;
                }
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if iniShareResultReceiver has run and set the receiver.
		if (shareResultReceiver != null) {
			getContext().unregisterReceiver(shareResultReceiver);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-sends mall statistics on each start once getH5Id has supplied an id; the first start,
		// before the page reports, skips because the id is empty.
		if (FROM_ACTIVITY_TYPE_MALL == from_activity_type && !TextUtils.isEmpty(bannerId_Str)) {
			checkWorkGoldShoopingStatistics(bannerId_Str);
		}
		webView.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back steps through web history first; because history is cleared on reaching home, back
		// from home reaches backward().
		if (webView.canGoBack()) {
			  webView.goBack();
		} else {
			backward();
		}
	}
}
