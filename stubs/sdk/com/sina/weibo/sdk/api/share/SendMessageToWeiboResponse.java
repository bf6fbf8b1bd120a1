/*
 * Stand-in for com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse of the Weibo SDK: the
 * answer to a share (errCode 0 ok, 1 cancelled, 2 failed; transaction), read from the extras of
 * the intent that reaches aini.SWEntryActivity.
 */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class SendMessageToWeiboResponse {
	static final String KEY_ERR_CODE = "stub_weibo_share_err_code";
	static final String KEY_TRANSACTION = "stub_weibo_share_transaction";

	public int errCode;
	public String transaction;

	public SendMessageToWeiboResponse(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
