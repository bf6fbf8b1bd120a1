/*
 * Remembers the chrome client last set if it is a VideoEnabledWebChromeClient, so
 * isVideoFullscreen can ask it. Any other client clears the reference, and isVideoFullscreen is
 * then false.
 */
package com.oblalio.message.reply.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 可全屏播放视频的 WebView：与 VideoEnabledWebChromeClient 配合，记住设置的 chrome client 以便查询全屏状态
 */
public class VideoEnabledWebView extends WebView {

	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

	public VideoEnabledWebView(Context context) {
		super(context);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// A null client fails instanceof and so clears the reference too.
		if (client instanceof VideoEnabledWebChromeClient) {
			videoEnabledWebChromeClient = (VideoEnabledWebChromeClient) client;
		} else {
			videoEnabledWebChromeClient = null;
		}
		// The client is always passed on to WebView, whatever its type.
		super.setWebChromeClient(client);
	}

	/** 当前是否在全屏播放视频 */
	public boolean isVideoFullscreen() {
		return videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen();
	}

}
