/*
 * Stand-in for com.tencent.connect.auth.QQToken of the QQ open SDK: the app id, openid and access
 * token of a QQ authorisation. Written from aini.xsdk.TencentQQ, which stores it in preferences and
 * rebuilds it from there. setAccessToken takes the lifetime in seconds from now.
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;
	private long expireTimeInSecond;
	/** when the token stops being valid, in ms since the epoch */
	private long expiresAt;
	private int authSource;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setAuthSource(int authSource) {
		this.authSource = authSource;
	}

	public void setAccessToken(String accessToken, String expiresInSecond) {
		this.accessToken = accessToken;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresInSecond);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expireTimeInSecond = seconds;
		expiresAt = System.currentTimeMillis() + seconds * 1000L;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpireTimeInSecond() {
		return expireTimeInSecond;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresAt;
	}
}
