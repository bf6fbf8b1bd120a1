/*
 * Stand-in for the Tencent X5 SDK type com.tencent.smtt.export.external.interfaces.SslErrorHandler:
 * the app only cancels the load on an SSL error. The stand-in WebView passes an implementation over
 * the system web view's android.webkit.SslErrorHandler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

	void cancel();
}
