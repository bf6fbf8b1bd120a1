/*
 * Stand-in for the Tencent X5 SDK type com.tencent.smtt.export.external.interfaces.IX5WebChromeClient:
 * the app uses only its nested CustomViewCallback type, in WebChromeClient.onShowCustomView.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

	/** Told when the full-screen custom view is closed. */
	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
