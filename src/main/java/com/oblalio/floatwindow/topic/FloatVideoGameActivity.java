/*
 * Plays a web video page in a VideoEnabledWebView inside a BaseFloatActivity, sizing the view to a
 * centred box with a 1.64 width-to-height ratio. onCreate first finds the views and builds the web
 * clients, then loads the URL from the intent, and finally builds three layout-param sets and
 * applies the one for the current orientation. The WebViewClient records each URL the page
 * navigates to. Once that URL and its id differ from the starting ones, the view switches to
 * full-size params, and onConfigurationChanged, onBackPressed and onClick test that same state. A
 * timestamp saved in onDestroy decides whether the next launch hides the page behind a loading
 * overlay.
 */
package com.oblalio.floatwindow.topic;

import android.annotation.SuppressLint;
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

import com.oblalio.floatwindow.BaseFloatActivity;
import com.oblalio.floatwindow.view.FloatWebViewFragment;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.reply.video.VideoEnabledWebChromeClient;
import com.oblalio.message.reply.video.VideoEnabledWebView;
import com.oblalio.message.util.ImageUtils;

/**
 * 游戏视频
 */
@SuppressLint({ "NewApi", "InflateParams" }) public class FloatVideoGameActivity extends BaseFloatActivity implements
        View.OnClickListener {
	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;
	private View nonVideoLayout;
	private ViewGroup videoLayout;
	private String videoUrl;
	private WebViewClient webViewClient;
	private LinearLayout loadingLin;
	private double videoHeightPort;
	private double videoWidthPort;
	private double videoHeightLand;
	private double videoWidthLand;
	private RelativeLayout.LayoutParams layoutParamsPor;
	private RelativeLayout.LayoutParams layoutParamsLand;
	private Context mContext;
	// Preference key holding the time of the last onDestroy in milliseconds; the fragment in this
	// package uses the same string, so both share one timestamp.
	private String key = "VideoGameActivity";
	private Long lastEnterTime;
	// Five seconds: reopening within this window after the last destroy skips the loading overlay.
	private static final long VALID_TIME = 5 * 1000;
	// Set in initViews and read in onPageFinished, so the overlay is only swapped out when it was
	// shown.
	private boolean showLoading;
	private String comeFrom;
	private String videoId;
	// Last URL passed to shouldOverrideUrlLoading; it stays null until the page navigates.
	private String skipVideoUrl;
	// Text after the last '=' of the most recent navigated URL containing "vid"; a later URL
	// without "vid" leaves the earlier value in place.
	private String skipVideolId;
	// MATCH_PARENT params used once the page has moved away from the starting video.
	private RelativeLayout.LayoutParams layoutParamsDefault;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_video_game_activity);
		// Must be set before initViews, which reads the stored timestamp through this context.
		mContext = this;
		// initViews must run before initData, which installs the clients created there; reversing
		// the order would install null clients.
		initViews();
		initData();

		// 在高宽比为1.64的媒体比例下，设置横竖屏的视频大小
		videoWidthPort = ImageUtils.SCREEN_WIDTH;
		// Example: with SCREEN_WIDTH 1080 the portrait box is 1080 by 658.5, cast to 658 below.
		videoHeightPort = videoWidthPort / 1.64;

		// Landscape uses the same value as height: 1080 high by 1771.2 wide, cast to 1771.
		videoHeightLand = ImageUtils.SCREEN_WIDTH;
		videoWidthLand = videoHeightLand * 1.64;

		layoutParamsDefault = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);

		layoutParamsLand = new RelativeLayout.LayoutParams((int) videoWidthLand, (int) videoHeightLand);
		// -1 is RelativeLayout.TRUE, so the box is centred in its parent.
		layoutParamsLand.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		layoutParamsPor = new RelativeLayout.LayoutParams((int) videoWidthPort, (int) videoHeightPort);
		layoutParamsPor.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		// Any other orientation value keeps the params from the XML layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			webView.setLayoutParams(layoutParamsPor);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			webView.setLayoutParams(layoutParamsLand);
		}
	}

	private void initViews() {
		loadingLin = (LinearLayout) findViewById(R.id.game_video_loading_view);
		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// An empty stored value counts as 0, so a first launch always shows the overlay, because
		// now minus 0 far exceeds 5000 ms.
		lastEnterTime = TextUtils.isEmpty(c_preference.get(mContext, key)) ? 0 : Long.parseLong(c_preference.get(
		        mContext, key));
		if (System.currentTimeMillis() - lastEnterTime > VALID_TIME) {
			showLoading = true;
			loadingLin.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			showLoading = false;
			loadingLin.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
		nonVideoLayout = findViewById(R.id.nonVideoLayout);
		videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		// Progress updates are ignored; the overlay is cleared from onPageFinished instead.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// Entering fullscreen hides the status bar and keeps the screen on; leaving clears
				// both flags again.
				if (fullscreen) {
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					// The system UI visibility call is only made on API 14 and above.
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		});

		webViewClient = new WebViewClient() {

			@SuppressLint("NewApi") @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (showLoading) {
					// The overlay stays up for 500 ms after the page finishes before the WebView
					// is shown.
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
				skipVideoUrl = url;
				if (skipVideoUrl.contains("vid")) {
					// Example: "...?vid=abc" gives "abc"; a URL with "vid" but no '=' makes
					// lastIndexOf return -1, so the whole URL is kept.
					skipVideolId = skipVideoUrl.substring(skipVideoUrl.lastIndexOf("=") + 1);
				}
				// Full-size params apply only when both the URL and its id differ from the
				// starting ones; a link to the same video keeps the sized box.
				if (url != null && videoUrl != null && !url.equals(videoUrl) && !videoId.equals(skipVideolId)) {
					webView.setLayoutParams(layoutParamsDefault);
				}
				Log.d("jdoe", "视屏播放 skipVideoUrl = " + skipVideoUrl);

				// Returning the base result lets the WebView load the URL itself.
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
		if (getIntent() != null) {
			comeFrom = getIntent().getStringExtra("ComeFrom");
			videoUrl = getIntent().getStringExtra("video_url");
			// The id is the text after the last '/', so ".../embed/abc" gives "abc"; it is later
			// compared with skipVideolId.
			videoId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		} else {
			videoUrl = "http://player.youku.com/embed/XODMwNjg4OTMy";
		}
		setFloatTitle(mContext.getResources().getString(R.string.game_video));
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.loadUrl(videoUrl);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Same test as shouldOverrideUrlLoading, so rotating after leaving the starting video
			// keeps full size instead of restoring the box.
			if (skipVideoUrl != null && videoUrl != null && !skipVideoUrl.equals(videoUrl)
			        && !videoId.equals(skipVideolId)) {
				webView.setLayoutParams(layoutParamsDefault);
			} else {
				webView.setLayoutParams(layoutParamsLand);
			}

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (skipVideoUrl != null && videoUrl != null && !skipVideoUrl.equals(videoUrl)
			        && !videoId.equals(skipVideolId)) {
				webView.setLayoutParams(layoutParamsDefault);
			} else {
				webView.setLayoutParams(layoutParamsPor);
			}
		}
	}

	@Override
    public void onBackPressed() {
		// While still on the starting video, back first goes to the chrome client, then to WebView
		// history, and then closes the activity; after navigating away it closes directly.
		if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(skipVideoUrl) || videoUrl.equals(skipVideoUrl)) {
			if (!webChromeClient.onBackPressed()) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					super.onBackPressed();
				}
			}
		} else {
			super.onBackPressed();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			// Both branches act the same: exit video fullscreen if it is active, otherwise finish.
			if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(skipVideoUrl) || videoUrl.equals(skipVideoUrl)) {
				if (webChromeClient.isVideoFullscreen()) {
					webChromeClient.onHideCustomView();
				} else {
					finish();
				}
			} else {
				if (webChromeClient.isVideoFullscreen()) {
					webChromeClient.onHideCustomView();
				} else {
					finish();
				}
			}

			break;

		default:
			break;
		}
	}

	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	/** Called when leaving the activity */
	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	/** Called before the activity is destroyed */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		lastEnterTime = System.currentTimeMillis();
		// This timestamp is what initViews compares against VALID_TIME on the next launch.
		c_preference.set(this, key, String.valueOf(lastEnterTime));
	}

	@Override
	public void finish() {
		super.finish();
		// When launched from FloatWebViewFragment, finishing also sends the whole task to the
		// background.
		if (FloatWebViewFragment.class.getName().equals(comeFrom)) {
			this.moveTaskToBack(true);
		}
	}

}
