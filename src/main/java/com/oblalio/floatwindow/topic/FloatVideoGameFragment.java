/*
 * Fragment version of the same web video player: onCreate reads the URL and the caller from the
 * arguments, onCreateView inflates the shared layout, and onViewCreated finds the views, installs
 * the web clients, loads the URL and sizes the WebView to a centred 1.64-ratio box. Navigations
 * recorded by the WebViewClient switch the view to full size once both the URL and its id differ
 * from the starting ones, and rotation, back and the title back button check the same state. The
 * fullscreen callback changes the host activity's window through the activity captured in
 * onCreate. onDestroy writes the same preference timestamp the activity uses, which sets whether
 * the next open shows a loading overlay.
 */
package com.oblalio.floatwindow.topic;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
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
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.reply.video.VideoEnabledWebChromeClient;
import com.oblalio.message.reply.video.VideoEnabledWebView;
import com.oblalio.message.util.ImageUtils;

@SuppressLint({ "NewApi", "InflateParams" }) public class FloatVideoGameFragment extends FloatBaseFragment implements
        View.OnClickListener {
	private Activity mActivity;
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
	// Same preference key as FloatVideoGameActivity, so opening either one within VALID_TIME of
	// destroying the other skips the overlay.
	private String key = "VideoGameActivity";
	private Long lastEnterTime;
	// Five seconds in milliseconds, compared against the time since the last onDestroy.
	private static final long VALID_TIME = 5 * 1000;
	private boolean showLoading;
	private String comeFrom;
	private String videoId;
	// Last URL seen in shouldOverrideUrlLoading; it stays null until the page navigates.
	private String skipVideoUrl;
	// Id taken after the last '=' of a navigated URL containing "vid"; left unchanged by URLs
	// without "vid".
	private String skipVideolId;
	private RelativeLayout.LayoutParams layoutParamsDefault;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState); 
		// The context must be set before initViews reads the stored timestamp through it.
		mContext = getActivity();
		// initViews creates the clients that initData installs, so it must come first.
		initViews(view);
		initData();
		videoWidthPort = ImageUtils.SCREEN_WIDTH; 
		// Example: SCREEN_WIDTH 1080 gives a portrait box of 1080 by 658.5, cast to 658.
		videoHeightPort = videoWidthPort / 1.64;

		videoHeightLand = ImageUtils.SCREEN_WIDTH;   
		// Landscape treats the same value as height: 1080 by 1771.2, cast to 1771 wide.
		videoWidthLand = videoHeightLand * 1.64;

		layoutParamsDefault = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);

		layoutParamsLand = new RelativeLayout.LayoutParams((int) videoWidthLand, (int) videoHeightLand);
		// -1 equals RelativeLayout.TRUE, which centres the box in its parent.
		layoutParamsLand.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		layoutParamsPor = new RelativeLayout.LayoutParams((int) videoWidthPort, (int) videoHeightPort);
		layoutParamsPor.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			webView.setLayoutParams(layoutParamsPor);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			webView.setLayoutParams(layoutParamsLand);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// The layout is inflated without attaching it to the container, so the fragment manager
		// can add it.
		return inflater.inflate(R.layout.float_video_game_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Arguments are read here, before onViewCreated, because initData loads videoUrl.
		if(getArguments() != null){
			comeFrom = getArguments().getString("ComeFrom");
			videoUrl = getArguments().getString("video_url");
			// Text after the last '/' becomes the starting id, so ".../embed/abc" gives "abc".
			videoId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		}else{
			videoUrl = "http://player.youku.com/embed/XODMwNjg4OTMy";
		}
		// Kept for the fullscreen callback, which changes this activity's window flags.
		mActivity = getActivity();
	}

	private void initViews(View view) {
		loadingLin = (LinearLayout) view.findViewById(R.id.game_video_loading_view);
		webView = (VideoEnabledWebView) view.findViewById(R.id.webView);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// A missing or empty stored time counts as 0, so the overlay always shows on the first
		// open.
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
		nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
		videoLayout = (ViewGroup) view.findViewById(R.id.videoLayout);
		// Progress updates are ignored; the overlay is removed from onPageFinished.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// Fullscreen adds the fullscreen and keep-screen-on window flags and dims system
				// UI on API 14 and above; leaving removes them again.
				if (fullscreen) {
					WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					mActivity.getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					mActivity.getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		});

		webViewClient = new WebViewClient() {

			@SuppressLint("NewApi") @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WeLog.leary_print(FloatVideoGameFragment.class, "onPageStarted=>url:"+url);
				super.onPageStarted(view, url, favicon);
				
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				WeLog.leary_print(FloatVideoGameFragment.class, "onPageFinished=>url:"+url);
				if (showLoading) {
					// The WebView is revealed 500 ms after the page finishes, and only when the
					// overlay was shown.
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
				WeLog.leary_print(FloatVideoGameFragment.class, "shouldOverrideUrlLoading=>url:"+url);
				skipVideoUrl = url;
				if (skipVideoUrl.contains("vid")) {
					// Example: "...?vid=abc" yields "abc"; without '=', lastIndexOf is -1 and the
					// whole URL is kept.
					skipVideolId = skipVideoUrl.substring(skipVideoUrl.lastIndexOf("=") + 1);
				}
				// TextUtils.equals treats two nulls as equal and never throws, so a null videoId
				// is compared without an exception.
				if (url != null && videoUrl != null && !url.equals(videoUrl) && !TextUtils.equals(videoId, skipVideolId)) {
					webView.setLayoutParams(layoutParamsDefault);
				}
				Log.d("jdoe", "视屏播放 skipVideoUrl = " + skipVideoUrl);
				// The base result leaves loading to the WebView.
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
		// Installs the clients built in initViews before loadUrl, so the first page already
		// reports to them.
		setFloatTitle(mContext.getResources().getString(R.string.game_video));
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.loadUrl(videoUrl);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Rotation keeps full size after the page has left the starting video; otherwise it
			// restores the box for the new orientation.
			if (skipVideoUrl != null && videoUrl != null && !skipVideoUrl.equals(videoUrl)
			        && !TextUtils.equals(videoId, skipVideolId)) {
				webView.setLayoutParams(layoutParamsDefault);
			} else {
				webView.setLayoutParams(layoutParamsLand);
			}

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (skipVideoUrl != null && videoUrl != null && !skipVideoUrl.equals(videoUrl)
			        && !TextUtils.equals(videoId, skipVideolId)) {
				webView.setLayoutParams(layoutParamsDefault);
			} else {
				webView.setLayoutParams(layoutParamsPor);
			}
		}
	}

	@Override 
	public void onBackPressed() {
		// On the starting video, back goes first to the chrome client, then to WebView history,
		// then to the base handling; after navigating away it goes straight to the base handling.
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
			// Both branches act the same: exit video fullscreen if it is active, otherwise pass
			// back to the host activity.
			if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(skipVideoUrl) || videoUrl.equals(skipVideoUrl)) {
				if (webChromeClient.isVideoFullscreen()) {
					webChromeClient.onHideCustomView();
				} else {
					getActivity().onBackPressed();
				}
			} else {
				if (webChromeClient.isVideoFullscreen()) {
					webChromeClient.onHideCustomView();
				} else {
					getActivity().onBackPressed();
				}
			}

			break;

		default:
			break;
		}
	}

	// True between onResume and onPause.
	boolean isResume;

	/** Called when returning to the fragment */
	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		isResume = true;
		WeLog.leary_print(this, "onResume");
	}

	/** Called when leaving the fragment */
	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		isResume = false;
		WeLog.leary_print(this, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/** Called before the fragment is destroyed */
	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.destroy();
		lastEnterTime = System.currentTimeMillis();
		// The saved time is read by initViews in this fragment and in the activity on their next
		// creation.
		c_preference.set(mContext, key, String.valueOf(lastEnterTime));
	}

}
