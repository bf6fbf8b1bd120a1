/*
 * Stand-in for com.tencent.tauth.IUiListener, the result listener of the QQ open SDK, which the
 * build cannot have. Written from the callers (aini.xsdk.TencentQQ, XSdkUtil and the share views):
 * one of the three methods is called for each login, share or user-info request.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
