/*
 * Stand-in for com.tencent.connect.auth.QQAuth of the QQ open SDK: holds the QQToken that a stored
 * authorisation is reused with. Written from aini.xsdk.TencentQQ (createInstance, setOpenId,
 * setAccessToken, getQQToken).
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken qqToken;

	private QQAuth(String appId) {
		qqToken = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public void setOpenId(Context context, String openId) {
		qqToken.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresInSecond) {
		qqToken.setAccessToken(accessToken, expiresInSecond);
	}

	public QQToken getQQToken() {
		return qqToken;
	}
}
