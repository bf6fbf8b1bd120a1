/*
 * Stand-in for the Tencent X5 SDK class com.tencent.smtt.sdk.WebChromeClient. The stand-in WebView
 * forwards the system web view's android.webkit.WebChromeClient callbacks to it.
 */
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

	public void onReceivedTitle(WebView view, String title) {
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	public void onHideCustomView() {
	}
}
