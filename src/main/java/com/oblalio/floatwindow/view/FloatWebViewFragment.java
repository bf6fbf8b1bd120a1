/*
 * Shows a web page inside a floating window, with a title bar, back and close buttons, and a
 * status view for the loading, failure and no-network states. The lifecycle callbacks read the
 * URL, title and channel from the fragment arguments, bind the views and post an init message to
 * MyHandler, whose initViews configures the WebView and starts the first load. Page callbacks then
 * post further messages that reveal the WebView and refresh the title. A JavaScript bridge lets
 * the page report an id for statistics and ask for login, sharing, copying, external links or a
 * screenshot. A screenshot is captured from the layout, saved as a JPEG, uploaded on an executor
 * and handed back to the page's script.
 */
package com.oblalio.floatwindow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.TransparentBridgeActivity;
import com.oblalio.floatwindow.until.FloatEnterActivity;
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
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Overrides the base fragment's onBackPressed so that back steps through web history before
 * leaving the window.
 */
public class FloatWebViewFragment extends FloatBaseFragment {

	private WebView webView;
	private LoadingDialog loadingDialog;
	private ImageButton backBtn;
	private ImageButton	closetBtn;
	private StatusView loadingLayout;
	private WebViewClient mViewCallback;
	private WebSettings setting;
	private String homeUrl = "";//主页
	private String h5Id_Str = "";
	private TextView titleTextView;
	private RelativeLayout webRelat;
	
	/**
	 * True while the loading state is on screen. onReceivedError only switches to the failure view
	 * while this is set, and every settled state in setPageStute clears it.
	 */
	private boolean firstInit = false;
	/**
	 * While true, goToUrl shows the loading view and checks the network first. It is cleared only
	 * after a network check passes, so a load refused for no network leaves it set and the next
	 * retry checks again.
	 */
	private boolean isFirstStart = true;
	/**
	 * The PAGE_STATUS values are the cases of setPageStute; the remaining codes are message
	 * what-values that MyHandler dispatches.
	 */
	private static final int PAGE_STATUS_WEBVIEW_1 = 1;
	private static final int PAGE_STATUS_LOAD_FAILED_2 = 2;
	private static final int PAGE_STATUS_LOADING_3 = 3;
	private static final int PAGE_STATUS_NETWORK_ERROR_4 = 4;
	private static final int NET_NETWORK_ERROR_5 = 5;
	private static final int STATUS_WEBVIEW_11 = 11;
	private static final int CHANGE_TITLE = 10;
	
	public static final int BACK_STATUE_NONE = -1;//不显示
	public static final int BACK_STATUE_SHOW = 1;//显示

	/**
	 * Static, so it is shared by every instance; showHiedden writes it together with the back
	 * button's visibility.
	 */
	public static int BACK_STATUE = BACK_STATUE_NONE;
	private Context context;
	private MyHandler mHandler;
	
	private Bitmap screenBitmap;
	private long startTime;
	/**
	 * Runs screenshot uploads. onDestroy shuts it down, and onPostExecute checks isShutdown before
	 * submitting.
	 */
	public ExecutorService m_o_executorService = Executors.newFixedThreadPool(5);
	
	public static final int STATISTICS_HIDDEN_MSG_WHAT_2 = 2 ;
	public static final int STATISTICS_HIDDEN_MSG_WHAT_3 = 3 ;
	public static int typeStatic = 0;
	public static final int INIT_VIEW_MSG_WHAT = 1 ;
	/**
	 * showHiedden changes the back button only when this equals 1.
	 */
	private int type;
	private String channelId = "";
	private String nameTitle = "";
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The handler is created here, on the main thread, so its messages run there. initViews is
		// posted rather than called, so it runs after onViewCreated returns.
		mHandler = new MyHandler(this);
		context = getActivity();
		findView(view);
		// addListeners must run before the init message is handled, because initViews attaches the
		// mViewCallback built here.
		addListeners();
		mHandler.sendEmptyMessage(INIT_VIEW_MSG_WHAT);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.floatwindow_strategy, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the empty-string defaults of channelId, nameTitle and homeUrl stay in
		// place.
		if(getArguments() != null){
			channelId = getArguments().getString("channelId");
			nameTitle = getArguments().getString("nameTitle");
			homeUrl = getArguments().getString("homeUrl");
		}
	}
	
	public void findView(View view) {
		webView = (WebView) view.findViewById(R.id.strategy_activity_webView);
		backBtn = (ImageButton) view.findViewById(R.id.title_back_btn);
		titleTextView = (TextView) view.findViewById(R.id.title_textV);
		closetBtn = (ImageButton) view.findViewById(R.id.title_menu_img);
		loadingLayout = (StatusView) view.findViewById(R.id.strategy_activity_loading_layout);
		webRelat = (RelativeLayout) view.findViewById(R.id.strategy_float_webView_relat);
	}
	
	private void addListeners() {
		// Clears any long-click listener on the container.
		webRelat.setOnLongClickListener(null);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click means the WebView performs no default long-press
				// action.
				return true;
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
						StatisticsConstant.FLOATWINDOW_P_STRATEGY_CLICKER_BACK_4603, AppDefine.NA, AppDefine.NA,
						channelId, h5Id_Str);
				// Once the first page was treated as a redirect, the web history has been cleared,
				// so back leaves the window instead of stepping through pages.
				if(isFristError){
					getActivity().onBackPressed();
				}else{
					if(webView.canGoBack()){
						webView.goBack();
					}else{
						getActivity().onBackPressed();
					}
				}
			}
		});

		closetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is only counted after the page has reported its id through getH5Id.
				if(!TextUtils.isEmpty(h5Id_Str)){
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
							StatisticsConstant.FLOATWINDOW_P_STRATEGY_CLICKER_4601, AppDefine.NA, AppDefine.NA,
							channelId, h5Id_Str);
				}
				getActivity().onBackPressed();
			}
		});
		
		mViewCallback = new WebViewClient() {
			
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Errors only switch to the failure view during an initial load in the loading
				// state; errors after the page is visible are ignored.
				if(firstInit)setPageStute(PAGE_STATUS_LOAD_FAILED_2);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
				super.onPageFinished(view, url);
				// Reaching the home URL, either exactly or in either scheme-converted form, drops
				// earlier history so that back from home does not return to older pages.
				if(StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url) ||
						StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl).equals(url)||
						homeUrl.equals(url)){
					if(view.canGoBack()){
						view.clearHistory();
					}
				}
				// Runs only for the first finished page. If it is not exactly homeUrl, the cache
				// and history are cleared and isFristError is set, so the back button and
				// onDestroy treat this page as the home page.
				if(isFristLocal){
					if(!homeUrl.equals(url)){//首次加载的不是首页地址时，清除WebView的缓存并按首页地址处理
						isFristError = true;
						clearWebView();
						url = homeUrl;
					}
					isFristLocal = false;
				}
				showHiedden(url);
				webviewShow(view);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so the page is not shown.
				handler.cancel();
			};
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates on its own. A URL with the
				// fixed player prefix opens the video fragment, a same-host URL loads here through
				// goToUrl, and any other URL is handed to another app. A failure to start that app
				// is printed and ignored.
				showHiedden(url);
				if(url.contains("http://player.youku.com/")){
					FloatEnterActivity.enterVideoFragment(getActivity(), url,FloatWebViewFragment.class.getName());
				}else if(StrategyHelper.Cfun.isSameHost(homeUrl, url)){
					goToUrl(url);
				}else{
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		};
		loadingLayout.setOnReloadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload and retry both restart from the home URL. After a network failure
				// isFirstStart is still set, so the connection is checked again.
				goToUrl(homeUrl);
			}
		});
		loadingLayout.setOnRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToUrl(homeUrl);
			}

		});
	}

	
	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onBackPressed() {
		// Unlike the title-bar back button, this does nothing when there is no web history and the
		// first load was not redirected.
		super.onBackPressed();
		if(isFristError){
			getActivity().onBackPressed();
		}else{
			if(webView.canGoBack()){
				webView.goBack();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initViews() {
		setting = webView.getSettings();
		MyselfDataHelper.webviewFontSize(setting);
		setting.setJavaScriptEnabled(true);
		// Serves a cached copy when one exists, whatever its age, and uses the network otherwise.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		titleTextView.setMaxEms(12);
		titleTextView.setText(nameTitle);
		isFirstStart = true;
		goToUrl(homeUrl);
		webView.setWebViewClient(mViewCallback);
		// The page's script reaches ClickJavaScriptInterface under the name getStrategyInfo.
		webView.addJavascriptInterface(new ClickJavaScriptInterface(),"getStrategyInfo");
		webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Receiving the title also reveals the page, so the WebView appears on whichever
				// comes first, the title or onPageFinished.
				webviewShow(view);
				super.onReceivedTitle(view, title);
			}
			
			//播放网络视频时全屏会被调用的方法 
			public void onShowCustomView(View view,IX5WebChromeClient.CustomViewCallback callback) { 
			} 
			//视频播放退出全屏会被调用的   
			public void onHideCustomView() {
			} 
		});
	}

	@SuppressLint("InflateParams")
	private void setPageStute(int state) {
		switch (state) {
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
			startTime = System.currentTimeMillis();
			// Old content is removed from the status view before the spinner is shown.
			loadingLayout.removeAllViews();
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

	private void goToUrl(String loadUrl) {
		try {
			// For example, a first call while offline shows loading, then the network error, and
			// returns without loading. isFirstStart stays true, so the next call repeats the
			// check. Later calls skip this block and load directly.
			if (isFirstStart) {
				firstInit = true;
				setPageStute(PAGE_STATUS_LOADING_3);
				// setPageStute(LOADING) has just set firstInit, so only the network check decides
				// this branch.
				if (firstInit && !c_helper.c_fun.is_network_ok(context)) {
					setPageStute(PAGE_STATUS_NETWORK_ERROR_4);
					return;
				}
				isFirstStart = false;
			}
			webView.loadUrl(loadUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides the back button on the home URL, in either scheme form, and shows it elsewhere, but
	 * only when type is 1.
	 */
	public void showHiedden(String url){
		if(type == 1){
			if(StrategyHelper.Cfun.httpUrlToHttpsUrl(homeUrl).equals(url) || 
					homeUrl.equals(url) || 
					StrategyHelper.Cfun.httpsUrlToHttpUrl(homeUrl).equals(url)){
				BACK_STATUE = BACK_STATUE_NONE;
				backBtn.setVisibility(View.INVISIBLE);
			}else{
				BACK_STATUE = BACK_STATUE_SHOW;
				backBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Methods called from the page script. UI work and statistics are posted to mHandler rather
	 * than done here.
	 */
	final class ClickJavaScriptInterface{
		
		@JavascriptInterface
		public void getH5Id(String h5Id){
			// Stores the id, then posts a message so the page-view statistic is sent with the
			// channel and this id.
			h5Id_Str = h5Id;
			mHandler.sendEmptyMessage(STATISTICS_HIDDEN_MSG_WHAT_2);
		}
		
		@JavascriptInterface
		public String methodForLuan(){
			String userId = UserInfoBean.getUserId(context);
			// Encrypts the user id with "^" and the current time appended when the id is
			// non-empty. For example, id 42 at time t encrypts "42^t", while an empty id encrypts
			// an empty string.
			return AES.encrypt("YOUR_AES_KEY_16B",userId+(TextUtils.isEmpty(userId) ? "" : "^"+System.currentTimeMillis()));
		}
		
		@JavascriptInterface
		public String methodEncryption(String userId) {//加密方法，用于加密字符串
			// Uses the same key as methodForLuan, but encrypts the value as given, with no
			// timestamp.
			String encryption = AES.encrypt("YOUR_AES_KEY_16B",userId);
			return encryption;
		}

		@JavascriptInterface
		public void clickEvent(String event_code,String event_describe,String event_action,String event_result,String event_value){
		}
		
		@JavascriptInterface
		public void goToLogin() {
			FloatEnterActivity.gotoFloatLoginActivity(getActivity());
		}

		@JavascriptInterface
		public void shareWeb(String title,String description,String picUrl,String gotoUrl,int typeValue) {

			// Any empty text field, or a type of 0, fails the share at once with a toast.
			if(TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || 
					TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(gotoUrl) || typeValue==0){
				WemeDialogs.showToast(context,0,13, context.getString(R.string.share_result_failure));
				return;
			}
			// Types 1 and 2, 3 and 4, and 5 each need a specific sharing app installed. A missing
			// app shows a hint and stops, while other nonzero types skip these checks.
			if((1 == typeValue || 2 == typeValue) && !TencentWeChat.isWeChatInstalled(context)){
				c_window.show_tips(context, context.getString(R.string.login_third_wc_tv_hint));
				return;
			}
			
			if((3 == typeValue || 4 == typeValue) && !TencentQQ.isQQInstalled(context)){
				c_window.show_tips(context, context.getString(R.string.login_third_qq_tv_hint));
				return;
			}
			
			if(5 == typeValue  && !SinaWeibo.isWeiboInstalled(context)){
				c_window.show_tips(context, context.getString(R.string.login_third_sw_tv_hint));
				return;
			}

			// The bridge activity receives flag "1" and the five values as strings, in the order
			// title, description, picture, link, type.
			context.startActivity(new Intent(context, TransparentBridgeActivity.class)
					.putExtra("start_bridge_flag", "1").putExtra("start_bridge_parameters", new String[]{title,description,picUrl,gotoUrl,String.valueOf(typeValue)})
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		
		@JavascriptInterface
		public void copyContent(String content) {
			c_helper.c_fun.copy_text_2_Clipboard(context,content);
			WemeDialogs.showToast(context,0,10, context.getString(R.string.copy_success));
		}
		
		@JavascriptInterface
		public void downThink(String gotoUrl) {
			Intent intent= new Intent();         
			intent.setAction("android.intent.action.VIEW");  
			Uri content_url = Uri.parse(gotoUrl);      
			String scheme = content_url.getScheme();
			// Only http and https links are opened. Other schemes, and URLs with no scheme (where
			// getScheme yields null), return without doing anything.
			if(!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)){
				return;
			}
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(content_url);            
			context.startActivity(intent);
		}
		
		@JavascriptInterface
		public void screensHot() {
			// Posted to the main thread, because the dialog and the view capture touch views.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showProgressDialog();
					commitScreenHost();
				}
			});
		};
		
		@JavascriptInterface
		public void loadPageFinish() {//页面数据加载完成
			// Reports the milliseconds since the loading state began, once. Resetting startTime to
			// 0 makes later calls do nothing until loading starts again.
			if(startTime > 0){
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, 
						StatisticsConstant.CLICK_FLOATWINDOWN_ACTION_J, AppDefine.NA,
						(System.currentTimeMillis() - startTime) +"", AppDefine.NA, AppDefine.NA);
				startTime = 0;
			}
		}
		
	}
	
	public void commitScreenHost() {
	        // onPreExecute captures the layout on the main thread, and doInBackground writes it as
	        // a JPEG at quality 80 to a new cache file. onPostExecute then uploads that file on
	        // m_o_executorService. Every failure path ends in commitemPicFail, which closes the
	        // dialog.
	        new AsyncTask<Void, Void, String[]>() {
    			@Override
    			protected void onPreExecute() {
    				screenBitmap = getBitmapSreenFromView(webRelat);
    			}
    			@Override
    			protected String[] doInBackground(Void... params)
    			{
    				String[] result = null;
    				if(screenBitmap != null){
    					String newPath = c_helper.c_file.cache_create_cache_file_by_file_name_for_pic();
    					newPath = c_bitmap.save_bitmap_to_disk_file_by_jpeg(screenBitmap, newPath,80);
    		    		if(!TextUtils.isEmpty(newPath)){
    		    			result = new String[]{newPath};
    		    		}
    				}
 	  	    		return result;
    			}
    			@Override
    			protected void onPostExecute(final String[] result)
    			{
    				// The upload is skipped, with a failure toast, when no file was written or the
    				// executor has already been shut down in onDestroy.
    				if (null != result && result.length > 0 && !m_o_executorService.isShutdown()) {
						m_o_executorService.execute(new Runnable() {
							public void run() {
								CommHelper.hc_post_file(result[0],new i_http_client_uploading_status() {
									@Override public void hcus_uploading(Long l_current_uploaed_bytes, Long l_total_bytes,Object obj_parameter) {}
									@Override public void hcus_uploading_completed(String str_ok,Object object) {
										try {
											dismissProgressDialog();
											if (str_ok == null || TextUtils.isEmpty(str_ok)) {
												commitemPicFail();
												return;
											}
											JSONObject ret = new JSONObject(str_ok);
											// Success requires status 0 in the response; a missing
											// status counts as 0. The picture URL is then read
											// from content.url, and a missing field throws into
											// the catch below.
											if (ret.optInt("status", 0) == 0) {
												WemeDialogs.showToast(context,0,14, "截图成功");
												String picUrl = ret.getJSONObject("content").getString("url").toString();
												// JSONObject.quote escapes the URL and wraps it in
												// quotes, so it reaches showCutScreenPic as a
												// JavaScript string literal.
												webView.loadUrl("javascript:showCutScreenPic("+JSONObject.quote(picUrl)+")");
											} else {
												commitemPicFail();
											}
										} catch (Exception e) {
											commitemPicFail();
											e.printStackTrace();
										}
									}
									
									@Override
									public void hcus_uploading_error(Object object) {
										commitemPicFail();
									}
								}, null);
							}
						});
    				}else{
    					commitemPicFail();
    				}
    			}
    		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
    	}
	
	private Bitmap getBitmapSreenFromView(final View screnView) {
		Bitmap result = null;
		// The container's own background is removed during capture and restored in finally, even
		// when the capture fails.
		Drawable oldBackground = screnView.getBackground();
		try {
			screnView.setDrawingCacheEnabled(true);
			screnView.setBackgroundDrawable(null);
			// The bitmap is copied from the drawing cache before the cache is disabled.
			result = Bitmap.createBitmap(screnView.getDrawingCache());
			screnView.setDrawingCacheEnabled(false);
		} catch (Exception e) {
			result = null;
			e.getStackTrace();
		} finally {
			screnView.setBackgroundDrawable(oldBackground);
		}
		
		return result;
	} 

	
	private void commitemPicFail(){
		dismissProgressDialog();
		WemeDialogs.showToast(context,0,14, "截图失败，请重试");
	}
	
	private void showProgressDialog() {
		try {
			loadingDialog = new LoadingDialog(context, true);
			loadingDialog.showProgress("正在截图中,请稍等...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dismissProgressDialog() {
		if (loadingDialog != null && loadingDialog.dialogIsShowIng()) {
			loadingDialog.dismiss();
		}
	}
	
	public void setTitle(){
		// Titles of up to 12 characters are shown whole. A 15-character title becomes its first 10
		// characters plus "...", and a null or empty title shows nothing.
		String titleStr = "";
		if(!TextUtils.isEmpty(nameTitle)){
			if(nameTitle.length() <= 12){
				titleStr = nameTitle;
			}else{
				titleStr = nameTitle.substring(0,10)+"...";
			}
		}
		titleTextView.setText(titleStr);
	}

	/**
	 * Stays true until the first onPageFinished.
	 */
	private boolean isFristLocal = true;
	/**
	 * Set when the first finished URL was not homeUrl. Back then leaves the window, and onDestroy
	 * clears the cache and history.
	 */
	private boolean isFristError = false;
	
	@Override
	public void onDestroy() {
		if(isFristError){
			clearWebView();
		}
		// shutdown lets uploads already queued run, but rejects new ones.
		m_o_executorService.shutdown();
		super.onDestroy();
	}
	
	public void webviewShow(WebView view){
		// The title comes from the page. The WebView is revealed only if it is hidden, while the
		// title refresh is posted on every call.
		nameTitle = view.getTitle();
		if(webView.getVisibility() != View.VISIBLE)mHandler.sendEmptyMessage(STATUS_WEBVIEW_11);
		mHandler.sendEmptyMessage(CHANGE_TITLE);
	}
	
	public void clearWebView(){
		webView.clearCache(true);
		webView.clearHistory();
	}
	
	private static class MyHandler extends Handler {

		/**
		 * A weak reference, so queued messages do not keep the fragment alive. Messages that
		 * arrive after it is collected are dropped.
		 */
		private final WeakReference<FloatWebViewFragment> mFloatWindowView; 
		
	    public MyHandler(FloatWebViewFragment fragment){
	    	mFloatWindowView = new WeakReference<FloatWebViewFragment>(fragment);
	    }
	    
	    @Override
	    public void handleMessage(Message msg) {
	    	FloatWebViewFragment mFloatWindow = mFloatWindowView.get();
	    	if(mFloatWindow != null){
	    		
	    		if(msg.what == INIT_VIEW_MSG_WHAT){
		    		mFloatWindow.initViews();
		    	}else if(msg.what == STATISTICS_HIDDEN_MSG_WHAT_2){
		    		StatisticsUtil.statisticsDataHelper(mFloatWindow.context, 
		    				StatisticsConstant.FLOATWINDOW_STRATEGY_PAGE_4700, 
		    				AppDefine.NA, AppDefine.NA, AppDefine.NA, mFloatWindow.channelId, mFloatWindow.h5Id_Str);
		    	}else if(msg.what == STATISTICS_HIDDEN_MSG_WHAT_3){
		    		StatisticsUtil.statisticsDataHelper(mFloatWindow.context, AppDefine.NA, 
		    				StatisticsConstant.FLOATWINDOW_P_STRATEGY_CLICKER_EMPTY_HIDDEN_4604, AppDefine.NA, AppDefine.NA,
		    				mFloatWindow.channelId, mFloatWindow.h5Id_Str);
		    	}else if(msg.what == NET_NETWORK_ERROR_5){//网络不佳
		    		Toast.makeText(mFloatWindow.context, "网络不佳", Toast.LENGTH_SHORT).show();
		    	}
		    	else if(msg.what == CHANGE_TITLE){
		    		mFloatWindow.setTitle();
		    	} else if(msg.what == STATUS_WEBVIEW_11){
		    		mFloatWindow.setPageStute(PAGE_STATUS_WEBVIEW_1);
		    	}
	    	}
	    }
	}
	
}
