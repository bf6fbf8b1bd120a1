/*
 * Stand-in for com.sina.weibo.sdk.api.WebpageObject of the Weibo SDK: the web page a shared post
 * links to. Written from aini.xsdk.SinaWeibo.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public byte[] thumbData;
	public String actionUrl;
}
