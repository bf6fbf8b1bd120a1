/*
 * Stand-in for com.tencent.connect.UserInfo of the QQ open SDK: the get_user_info request of the
 * QQ OpenAPI. Written from aini.xsdk.TencentQQ. The answer is the profile of the user that a test
 * signed in with Tencent.setSignedInUser ({"ret":0,"nickname":...,"gender":...,"figureurl_qq_2":...});
 * a token of nobody signed in gets onError (invalid token), and with nobody signed in at all the
 * request is cancelled.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	/** error code of a token that is not (or no longer) valid */
	private static final int ERROR_TOKEN_INVALID = -1;

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject info = Tencent.userInfoFor(token);
		if (info != null) {
			Tencent.answer(listener, info, null);
		} else if (!Tencent.isSignedIn()) {
			Tencent.answer(listener, null, null);
		} else {
			Tencent.answer(listener, null, new UiError(ERROR_TOKEN_INVALID, "token invalid", "access token does not match the signed-in user"));
		}
	}
}
