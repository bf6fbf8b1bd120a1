/*
 * Stand-in for com.sina.weibo.sdk.auth.WeiboAuth of the Weibo SDK, which the build cannot have:
 * the app key, redirect url and scope of a sign-in, handed to SsoHandler. Written from
 * aini.xsdk.SinaWeibo.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
