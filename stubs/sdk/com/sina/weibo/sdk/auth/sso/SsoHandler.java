/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler of the Weibo SDK: sign-in through the Weibo
 * app, which the build cannot have. Written from aini.xsdk.SinaWeibo, LoginActivity and the
 * settings pages that keep the handler for onActivityResult.
 *
 * Unless a test has called setSignedInUser, authorize answers onCancel(). After it, authorize
 * answers onComplete with access_token, expires_in and uid of that user. The answer is posted to
 * the main looper; nothing comes back through the activity result, so authorizeCallBack has
 * nothing left to deliver.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static String signedInUid;
	private static String signedInToken;
	private static long signedInExpiresIn;

	private final Activity activity;
	private final WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	/**
	 * Test hook: the Weibo user that sign-in reports (uid, access token, lifetime in seconds).
	 * A null uid signs out, so that sign-in and share are cancelled again.
	 */
	public static synchronized void setSignedInUser(String uid, String accessToken, long expiresInSeconds) {
		signedInUid = uid;
		signedInToken = accessToken;
		signedInExpiresIn = expiresInSeconds;
	}

	/** whether a test has signed a Weibo user in (share answers by this too) */
	public static synchronized boolean isSignedIn() {
		return signedInUid != null;
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values;
		synchronized (SsoHandler.class) {
			if (signedInUid == null) {
				values = null;
			} else {
				values = new Bundle();
				values.putString("access_token", signedInToken);
				values.putString("expires_in", String.valueOf(signedInExpiresIn));
				values.putString("uid", signedInUid);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
