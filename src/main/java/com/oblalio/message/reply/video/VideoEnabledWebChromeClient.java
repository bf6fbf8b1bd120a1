/*
 * Switches a page between its normal layout and a fullscreen container when WebView content shows
 * or hides a custom view. onShowCustomView stores the view and WebView's callback, hides the
 * normal layout and adds the view to activityVideoView. onHideCustomView undoes these steps, tells
 * WebView through the stored callback, and both report the switch through
 * ToggledFullscreenCallback. isVideoFullscreen guards both, so a call in the wrong state does
 * nothing beyond refusing the new view.
 */
package com.oblalio.message.reply.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏：网页请求全屏时把视频 view 放进 activityVideoView 并隐藏 activityNonVideoView，
 * 退出全屏时还原；切换时通过 ToggledFullscreenCallback 通知页面
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;
	private VideoEnabledWebView webView;

	/**
	 * True between a show and its hide; read by isVideoFullscreen and by onBackPressed.
	 */
	private boolean isVideoFullscreen;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	/**
	 * @param activityNonVideoView 非全屏时显示的布局
	 * @param activityVideoView    全屏时放视频的空布局
	 * @param loadingView          视频加载中显示的 view，可为 null
	 * @param webView              播放视频的 WebView
	 */
	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.webView = webView;
	}

	public boolean isVideoFullscreen() {
		return isVideoFullscreen;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (isVideoFullscreen) {
			// 已经全屏时不再接收新的视频 view
			callback.onCustomViewHidden();
			return;
		}
		isVideoFullscreen = true;
		videoView = view;
		videoViewCallback = callback;
		activityNonVideoView.setVisibility(View.INVISIBLE);
		// Fills the fullscreen container with the video view.
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		// The orientation is ignored; the request is handled exactly like the two-argument form.
		onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		if (!isVideoFullscreen) {
			return;
		}
		isVideoFullscreen = false;
		activityVideoView.setVisibility(View.INVISIBLE);
		if (videoView != null) {
			// Removes the video view from the container so the next fullscreen starts empty.
			activityVideoView.removeView(videoView);
			videoView = null;
		}
		activityNonVideoView.setVisibility(View.VISIBLE);
		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
			// Cleared after use so WebView's callback is called once per show.
			videoViewCallback = null;
		}
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			// Made visible each time it is requested; with no loading view, WebView's default is
			// used.
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	/**
	 * 返回键：全屏时先退出全屏并返回 true，否则返回 false 由页面处理
	 */
	public boolean onBackPressed() {
		// Meant to be called from the page's back handling; true means the back press was used to
		// leave fullscreen.
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}

}
