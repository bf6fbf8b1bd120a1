/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage of the Weibo SDK: text plus web page of a
 * shared post. Written from aini.xsdk.SinaWeibo.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public WebpageObject mediaObject;
}
