/*
 * Stand-in for com.sina.weibo.sdk.api.share.IWeiboDownloadListener of the Weibo SDK: told when the
 * user declines to install the Weibo app. Written from aini.xsdk.SinaWeibo.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {

	void onCancel();
}
