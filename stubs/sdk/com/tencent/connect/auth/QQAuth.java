/*
 * Stand-in for com.tencent.connect.auth.QQAuth of the QQ open SDK: holds the QQToken that a stored
 * authorisation is reused with. Written from aini.xsdk.TencentQQ (createInstance, setOpenId,
 * setAccessToken, getQQToken). As TencentQQ expects (it signs in with Tencent and then asks for the
 * profile with its own QQAuth's token), the app has one authorisation per app id: every QQAuth and
 * Tencent of that id holds the same QQToken.
 */
package com.tencent.connect.auth;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class QQAuth {
	private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();

	private final QQToken qqToken;

	private QQAuth(String appId) {
		qqToken = tokenFor(appId);
	}

	/** The app's authorisation for this app id, shared by QQAuth and Tencent. */
	public static synchronized QQToken tokenFor(String appId) {
		QQToken token = TOKENS.get(appId);
		if (token == null) {
			token = new QQToken(appId);
			TOKENS.put(appId, token);
		}
		return token;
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
