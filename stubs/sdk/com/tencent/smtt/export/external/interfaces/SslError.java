/*
 * Stand-in for the Tencent X5 SDK type com.tencent.smtt.export.external.interfaces.SslError (the SSL
 * error handed to WebViewClient.onReceivedSslError). The app only passes it on; the stand-in WebView
 * wraps the android.net.http.SslError of the system web view in it.
 */
package com.tencent.smtt.export.external.interfaces;

public class SslError {

	private final android.net.http.SslError error;

	public SslError(android.net.http.SslError error) {
		this.error = error;
	}
}
