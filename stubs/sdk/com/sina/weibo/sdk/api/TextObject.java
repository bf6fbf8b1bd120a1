/*
 * Stand-in for com.sina.weibo.sdk.api.TextObject of the Weibo SDK: the text of a shared post.
 * Written from aini.xsdk.SinaWeibo.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
