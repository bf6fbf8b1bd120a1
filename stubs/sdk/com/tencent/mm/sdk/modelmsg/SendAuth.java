/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendAuth of the WeChat open SDK: the sign-in request
 * (scope, state) and its response (errCode, code), which reaches WXEntryActivity in the intent
 * extras and is read back with Resp(Bundle). Written from aini.xsdk.TencentWeChat.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req {
		public String scope;
		public String state;
	}

	public static class Resp {
		private static final String KEY_ERR_CODE = "stub_wx_sendauth_err_code";
		private static final String KEY_CODE = "stub_wx_sendauth_code";
		private static final String KEY_STATE = "stub_wx_sendauth_state";

		public int errCode;
		public String code;
		public String state;

		public Resp() {
		}

		public Resp(Bundle bundle) {
			errCode = bundle.getInt(KEY_ERR_CODE);
			code = bundle.getString(KEY_CODE);
			state = bundle.getString(KEY_STATE);
		}

		public void toBundle(Bundle bundle) {
			bundle.putInt(KEY_ERR_CODE, errCode);
			bundle.putString(KEY_CODE, code);
			bundle.putString(KEY_STATE, state);
		}
	}
}
