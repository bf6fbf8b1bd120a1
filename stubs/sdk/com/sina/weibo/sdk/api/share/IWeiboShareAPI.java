/*
 * Stand-in for com.sina.weibo.sdk.api.share.IWeiboShareAPI of the Weibo SDK: share through the
 * Weibo app. WeiboShareSDK makes it and says how it answers. Written from aini.xsdk.SinaWeibo.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean registerApp();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);
}
