/*
 * Shows a web video page in a WebView sized to a centered box with a 1.64 width-to-height ratio,
 * chosen for portrait or landscape, and switches to a full-size layout once the page navigates to
 * a different video. A custom chrome client reports fullscreen changes, and the activity toggles
 * the window flags to match. The exit time saved in onDestroy decides on the next launch whether
 * the WebView stays hidden behind a loading view until a page finishes. Back handling depends on
 * whether the user has left the first video, and finish also depends on which screen launched the
 * activity.
 */
package com.oblalio.message.reply.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.floatwindow.view.FloatWebViewFragment;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.message.util.ImageUtils;

@SuppressLint({ "NewApi", "InflateParams" })
public class VideoGameActivity extends BaseActivity implements View.OnClickListener {

	// Set in onCreate before initViews runs, because initViews reads preferences through it.
	private Context mContext;
	// 标题相关
	private TextView titleTxt;// 标题
	private ImageButton backBtnImg;// 返回键
	// Preference key under which onDestroy saves the exit time as a millisecond string and
	// initViews reads it back.
	private String key = "VideoGameActivity";
	private LinearLayout loadingLin;// 加载条
	private Long lastEnterTime;
	private static final long VALID_TIME = 5000;// 设置进入时显示加载条的时间
	private boolean showLoading;// 是否显示loading条
	private String videoUrl;
	private String videoId;
	// Text after the last '=' of the latest navigated URL that contains "vid"; it is compared with
	// videoId to tell whether the page left the first video.
	private String skipVideolId;
	private String ComeFrom;

	//views
	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;
	private View nonVideoLayout;
	private ViewGroup videoLayout;
	private WebViewClient webViewClient;

	private RelativeLayout.LayoutParams layoutParamsPor;// 竖屏布局参数
	private RelativeLayout.LayoutParams layoutParamsLand;// 横屏布局参数
	private RelativeLayout.LayoutParams layoutParamsDefault;// 默认布局参数-用于全屏播放
	private String skipVideoUrl;// 视频播放地址
	private double videoWidthPort;// 竖屏视频宽度
	private double videoHeightPort;// 竖屏视频高度
	private double videoWidthLand;// 横屏视频宽度
	private double videoHeightLand;// 横屏视频高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_game_activity);
		mContext = this;
		// initViews must run first: initData attaches the clients and sets the title on objects
		// that initViews creates.
		initViews();
		initData();
		videoWidthPort = ImageUtils.SCREEN_WIDTH;
		// Example with a screen width of 1080 px: the portrait box is 1080 by 658 (1080 / 1.64 =
		// 658.5, truncated by the int casts below), and the landscape box is 1771 by 1080 (1080 ×
		// 1.64 = 1771.2).
		videoHeightPort = videoWidthPort / 1.64;
		videoHeightLand = ImageUtils.SCREEN_WIDTH;
		videoWidthLand = videoHeightLand * 1.64;

		layoutParamsDefault = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParamsLand = new RelativeLayout.LayoutParams((int) (videoWidthLand), (int) (videoHeightLand));
		// -1 is RelativeLayout.TRUE, so each box is centered in its parent.
		layoutParamsLand.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		layoutParamsPor = new RelativeLayout.LayoutParams((int) (videoWidthPort), (int) (videoHeightPort));
		layoutParamsPor.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// Any orientation other than portrait or landscape keeps the WebView's layout params from
		// the XML layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			webView.setLayoutParams(layoutParamsPor);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			webView.setLayoutParams(layoutParamsLand);
		}
	}

	// 加载布局组件
	private void initViews() {
		loadingLin = (LinearLayout) findViewById(R.id.game_video_loading_view);
		backBtnImg = (ImageButton) findViewById(R.id.title_back_iv);
		titleTxt = (TextView) findViewById(R.id.title_title_tv);
		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// 取得上次退出时间
		lastEnterTime = TextUtils.isEmpty(c_preference.get(mContext, key)) ? 0 : Long.parseLong(c_preference.get(mContext, key));
		// 距上次关闭超过VALID_TIME时显示加载条
		if ((System.currentTimeMillis() - lastEnterTime) > VALID_TIME) {
			// An empty preference is read as 0, so a first launch always shows the loading view;
			// closing 3000 ms before re-entry gives 3000 ≤ 5000, so the WebView is visible at
			// once.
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
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, null, webView)
		{
			// Progress updates are dropped; the loading view is hidden only from onPageFinished.
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// 全屏时隐藏状态栏并保持屏幕常亮
				 if (fullscreen) {
				 WindowManager.LayoutParams attrs = getWindow().getAttributes();
				 attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				 attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				 getWindow().setAttributes(attrs);
				 // setSystemUiVisibility and SYSTEM_UI_FLAG_LOW_PROFILE exist only from API 14,
				 // hence the version check.
				 if (android.os.Build.VERSION.SDK_INT >= 14) {
				 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				 }
				 }
				 else {
				 // Leaving fullscreen clears the same two flags and restores visible system UI, so
				 // the screen may sleep again.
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
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// showLoading is set only in initViews, so while it is true every finished page,
				// later navigations included, posts the same reveal 500 ms later; a second reveal
				// changes nothing.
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
				skipVideoUrl = url;
				// For a URL containing "vid" the id is the text after the last '=', e.g.
				// "...?vid=abc" gives "abc"; other URLs leave the previous id in place.
				if (skipVideoUrl.contains("vid")) {
					skipVideolId = skipVideoUrl.substring(skipVideoUrl.lastIndexOf("=") + 1);
				}
				// 跳转到其他视频时使用默认布局参数
				if (url != null && videoUrl != null && !url.equals(videoUrl)) {
					// Only a different URL whose id also differs from videoId drops the centered
					// box for the full-size params; a different URL with the same id keeps the
					// current size.
					if (!TextUtils.equals(skipVideolId, videoId)) {
						webView.setLayoutParams(layoutParamsDefault);
					}
				}
				Log.d("tony", "视屏播放 skipVideoUrl = " + skipVideoUrl);
				// Returning the default lets the WebView load the URL itself; this method only
				// observes navigation.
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
		backBtnImg.setOnClickListener(this);
	}

	/**
	 * initData : 加载数据
	 */
	private void initData() {
		if (getIntent() != null) {
			ComeFrom = getIntent().getStringExtra("ComeFrom");
			videoUrl = getIntent().getStringExtra("video_url");
			if (videoUrl == null) {
				videoUrl = "http://player.youku.com/embed/XODMwNjg4OTMy";
			}
			// videoId is the text after the last '/', e.g. ".../embed/ABC" gives "ABC".
			videoId = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		} else {
			// 默认地址：
			videoUrl = "http://player.youku.com/embed/XODMwNjg4OTMy";
		}
		titleTxt.setText(mContext.getResources().getString(R.string.game_video));
		// 加载并显示url
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		// The clients are attached before loadUrl so that the first page's navigation and finish
		// callbacks reach them.
		webView.loadUrl(videoUrl);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Follows the same rule as shouldOverrideUrlLoading: after navigating to a different URL
		// with a different id, the WebView keeps full-size params in either orientation; otherwise
		// it gets the centered box for the new orientation. skipVideolId changes only for URLs
		// containing "vid", so it can still hold the id from an earlier link.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (skipVideoUrl != null && videoUrl != null && !skipVideoUrl.equals(videoUrl)) {
				if (!videoId.equals(skipVideolId)) {
					webView.setLayoutParams(layoutParamsDefault);
				} else {
					webView.setLayoutParams(layoutParamsLand);
				}
			} else {
				webView.setLayoutParams(layoutParamsLand);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (skipVideoUrl != null && videoUrl != null && !skipVideoUrl.equals(videoUrl)) {
				if (!videoId.equals(skipVideolId)) {
					webView.setLayoutParams(layoutParamsDefault);
				} else {
					webView.setLayoutParams(layoutParamsPor);
				}
			} else {
				webView.setLayoutParams(layoutParamsPor);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// While the first video is still showing, back first goes to the chrome client (true means
		// it was handled), then steps back in WebView history, and only then closes; after
		// navigating to another video it closes the activity at once.
		if (TextUtils.isEmpty(videoUrl)||TextUtils.isEmpty(skipVideoUrl)||videoUrl.equals(skipVideoUrl)) {
			if (!webChromeClient.onBackPressed()) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					super.onBackPressed();
				}
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			// The title back button first leaves fullscreen video if it is playing, and otherwise
			// finishes the activity.
			if (TextUtils.isEmpty(videoUrl)||TextUtils.isEmpty(skipVideoUrl)||videoUrl.equals(skipVideoUrl)) {
				if (webChromeClient.isVideoFullscreen()) {
					webChromeClient.onHideCustomView();
				} else {
					finish();
				}
			}else{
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

	@Override
	protected void onResume() {
		super.onResume();
		// The WebView's own onResume and onPause follow the activity's, so it pauses and resumes
		// with it.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		// The saved value is the exit time, not the entry time, and it starts the VALID_TIME
		// window that the next initViews checks.
		lastEnterTime = System.currentTimeMillis();
		c_preference.set(VideoGameActivity.this, key, String.valueOf(lastEnterTime));

	}

	@Override
	public void finish() {
		super.finish();
		// When the activity was launched from the floating web view, closing it also moves the
		// whole task to the background.
		if (FloatWebViewFragment.class.getName().equals(ComeFrom)) {
			moveTaskToBack(true);
		}
	}
}
