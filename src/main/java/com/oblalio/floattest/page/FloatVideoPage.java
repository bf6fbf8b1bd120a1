/*
 * Shows one video in a WebView inside a floating frame page, fitted to a centered 1.64:1 box for
 * the current orientation. onCreate reads the video URL from the bundle and keeps its last path
 * segment as an id. onViewCreated then finds the views, builds the WebView and chrome clients and
 * the layout params, and initData installs the clients and starts the load. The exit time saved in
 * preferences by onDestroy decides whether the next opening shows a loading view first. Each link
 * the WebView follows is kept in skipVideoUrl, so the back handlers can tell the starting video
 * from a page it navigated to.
 */
package com.oblalio.floattest.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.topic.FloatVideoGameFragment;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.reply.video.VideoEnabledWebChromeClient;
import com.oblalio.message.reply.video.VideoEnabledWebView;
import com.oblalio.message.util.ImageUtils;

/**
 * 游戏视频界面
 *
 */
public class FloatVideoPage extends FloatFramePageView implements View.OnClickListener {
	
	/**
	 * Window in milliseconds (5 seconds) within which reopening the page skips the loading view.
	 */
	private static final long VALID_TIME = 5 * 1000l;
	/**
	 * Preference key under which onDestroy stores the exit time that initViews reads back.
	 */
	private String key = "VideoGameActivity";	

	private Context mContext;
	private Activity mActivity;
	/**
	 * Milliseconds since the epoch; 0 when the preference holds nothing.
	 */
	private Long		 lastEnterTime;
	private LinearLayout loadingLin;
	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;
	private WebViewClient webViewClient;
	private RelativeLayout.LayoutParams layoutParamsDefault;
	private RelativeLayout.LayoutParams layoutParamsLand;
	private RelativeLayout.LayoutParams layoutParamsPor;
	private double videoWidthPort;
	private double videoHeightPort;
	private double videoWidthLand;
	private double videoHeightLand;
	private View nonVideoLayout;
	private ViewGroup videoLayout;
	
	/**
	 * True between onStart and onStop.
	 */
	boolean isResume;
	private boolean showLoading;	
	private String videoUrl;
	/**
	 * Last URL passed to shouldOverrideUrlLoading; stays null until the first navigation.
	 */
	private String skipVideoUrl;
	/**
	 * Text after the last '=' of skipVideoUrl, set only when that URL contains "vid", so it can
	 * keep the value from an earlier link.
	 */
	private String skipVideolId;
	private String videoId;
	
	public FloatVideoPage(Context context, Bundle params) {
		super(context, params);
	}
	
	@Override
	protected void onCreate(Bundle params) {
		super.onCreate(params);
		if (params != null) {
			videoUrl = params.getString("video_url");
			// Text after the last '/', e.g. "a/b/c" gives "c"; shouldOverrideUrlLoading compares
			// it with skipVideolId.
			videoId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		} else {
			videoUrl =  "http://player.youku.com/embed/XODMwNjg4OTMy";
			videoId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		}
	}
	
	@Override
	protected int onCreateView() {
		return R.layout.new_float_video_game_activity;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		// mActivity stays null when the context is not an Activity, and the fullscreen callback
		// then does nothing.
		mContext = getContext();
		if (mContext instanceof Activity) {
			mActivity = (Activity) mContext;
		}
		// initViews must run first because it finds webView and builds the clients that initData
		// installs.
		initViews(this);
		initData();

		// Portrait box is screen width by width/1.64, e.g. 1080 gives a height of about 658.5,
		// cast to 658; the landscape box uses the screen width as height, 1080 tall by 1771.2,
		// cast to 1771, wide.
		videoWidthPort = ImageUtils.SCREEN_WIDTH;
		videoHeightPort = videoWidthPort / 1.64;
		videoHeightLand = ImageUtils.SCREEN_WIDTH;
		videoWidthLand = videoHeightLand * 1.64;
		layoutParamsDefault = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParamsLand = new RelativeLayout.LayoutParams((int) videoWidthLand, (int) videoHeightLand);
		// -1 is RelativeLayout.TRUE, so the box is centered in its parent.
		layoutParamsLand.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		layoutParamsPor = new RelativeLayout.LayoutParams((int) videoWidthPort, (int) videoHeightPort);
		layoutParamsPor.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// An undefined orientation keeps the params from the layout file.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			webView.setLayoutParams(layoutParamsPor);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			webView.setLayoutParams(layoutParamsLand);
		}
	}
	
	
	private void initViews(View view) {
		loadingLin = (LinearLayout) view.findViewById(R.id.game_video_loading_view);
		webView = (VideoEnabledWebView) view.findViewById(R.id.webView);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// Show the loading view only if the page was not opened within the last VALID_TIME
		lastEnterTime = TextUtils.isEmpty(c_preference.get(mContext, key)) ? 0l : Long.parseLong(c_preference.get(mContext, key));
		// e.g. a stored exit at t and a reopen at t+3000 gives 3000, not above 5000, so the
		// WebView shows at once; an empty preference reads as 0, so the loading view is shown.
		if (System.currentTimeMillis() - lastEnterTime > VALID_TIME) {
			showLoading = true;
			loadingLin.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			showLoading = false;
			loadingLin.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}

		nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
		videoLayout = (ViewGroup) view.findViewById(R.id.videoLayout);
		// Progress updates are ignored; the loading view is hidden only in onPageFinished.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView) {
			@Override
			public void onProgressChanged(WebView view, int progress) {

			}
		};
		// Entering fullscreen sets the fullscreen and keep-screen-on window flags and, on API 14
		// and above, dims the system bars; leaving clears both flags and restores the bars.
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				if (mActivity == null) {
					return;
				}
				if (fullscreen) {
					WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					mActivity.getWindow().setAttributes(attrs);
					if (Build.VERSION.SDK_INT >= 14) {
						mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					mActivity.getWindow().setAttributes(attrs);
					if (Build.VERSION.SDK_INT >= 14) {
						mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		});
		
		webViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WeLog.leary_print(FloatVideoGameFragment.class, "onPageStarted=>" + "url:" + url);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				WeLog.leary_print(FloatVideoGameFragment.class, "onPageFinished=>" + "url:" + url);
				// Only when initViews chose the loading view; the WebView is revealed 500 ms after
				// the page finishes.
				if (showLoading) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							loadingLin.setVisibility(View.GONE);
							webView.setVisibility(View.VISIBLE);
						}

					}, 500);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WeLog.leary_print(FloatVideoGameFragment.class, "shouldOverrideUrlLoading=>" + "url:" + url);
				
				// Each navigation overwrites skipVideoUrl, e.g. "...?vid=42" gives skipVideolId
				// "42".
				skipVideoUrl = url;
				if (skipVideoUrl.contains("vid")) {
					skipVideolId = skipVideoUrl.substring(skipVideoUrl.lastIndexOf("=") + 1);
				}
				// A link to a URL other than the starting one, whose id also differs from videoId,
				// drops the centered box so the WebView fills its parent.
				if (url != null && videoUrl != null && !url.equals(videoUrl) && !videoId.equals(skipVideolId)) {
					webView.setLayoutParams(layoutParamsDefault);
				}
				
				Log.d("sam", "视屏播放 skipVideoUrl = " + skipVideoUrl);
				// The default result lets the WebView load the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}
		};
	}

	private void initData() {
		setTitle(mContext.getResources().getString(R.string.game_video));
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.loadUrl(videoUrl);
	}
	
	@Override
	public void onBackPressed() {
      // Order of back handling: the chrome client first gets the press to leave fullscreen, then
      // WebView history is used, and only then the page closes.
      if(TextUtils.isEmpty(videoUrl)){
      	if (!webChromeClient.onBackPressed()) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					super.onBackPressed();
				}
			}
          return;
      }
		if(TextUtils.isEmpty(skipVideoUrl)){
			if (!webChromeClient.onBackPressed()) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					super.onBackPressed();
				}
			}
		} else {
			// While the last link still equals the starting URL, back behaves as if no link had
			// been followed.
			if(videoUrl.equals(skipVideoUrl)){
				if (!webChromeClient.onBackPressed()) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						super.onBackPressed();
					}
				}
			} else {
				// After navigating away from the starting URL, back closes the page without
				// leaving fullscreen or using history.
				super.onBackPressed();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// For the title back button, each branch leaves fullscreen when a video is fullscreen and
		// otherwise calls backward().
		switch (v.getId()) {
		case R.id.title_back_iv:
			if(TextUtils.isEmpty(videoUrl)){
				if (webChromeClient.isVideoFullscreen()) webChromeClient.onHideCustomView();
				else backward();
				return;
			}
		if(TextUtils.isEmpty(skipVideoUrl)){
			if (webChromeClient.isVideoFullscreen()) webChromeClient.onHideCustomView();
			else backward();
		} else {
			if(videoUrl.equals(skipVideoUrl)){
				if (webChromeClient.isVideoFullscreen()) webChromeClient.onHideCustomView();
				else backward();
			} else {
				if (webChromeClient.isVideoFullscreen()) webChromeClient.onHideCustomView();
				else backward();
			}
		}
			break;
		}
	}

	@Override
	protected void onStart() {
	    super.onStart();
		// WebView onResume and onPause follow the page's start and stop.
		webView.onResume();
	    isResume = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		webView.onPause();
		isResume = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.destroy();
		// Saving the exit time here is what the VALID_TIME check in initViews measures against on
		// the next opening.
		lastEnterTime = System.currentTimeMillis();
		c_preference.set(mContext, key, String.valueOf(lastEnterTime));
	}
	
}
