/*
 * Stand-in for com.sina.weibo.sdk.auth.WeiboAuthListener of the Weibo SDK: the result of a
 * sign-in. onComplete gets access_token, expires_in (seconds) and uid. Written from
 * aini.xsdk.SinaWeibo and aini.SinaWeiboActivity.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
