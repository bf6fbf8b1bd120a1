/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage of the WeChat open SDK: a shared message
 * (title, description, thumbnail, media object). Written from aini.xsdk.TencentWeChat.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
