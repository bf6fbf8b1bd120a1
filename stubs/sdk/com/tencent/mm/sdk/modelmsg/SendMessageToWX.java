/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX of the WeChat open SDK: the share
 * request (transaction, message, scene: chat or timeline) and its response (errCode, transaction),
 * which reaches WXEntryActivity in the intent extras and is read back with Resp(Bundle). Written
 * from aini.xsdk.TencentWeChat.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req {
		/** share to a chat */
		public static final int WXSceneSession = 0;
		/** share to the timeline */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp {
		private static final String KEY_ERR_CODE = "stub_wx_sendmessage_err_code";
		private static final String KEY_TRANSACTION = "stub_wx_sendmessage_transaction";

		public int errCode;
		public String transaction;

		public Resp() {
		}

		public Resp(Bundle bundle) {
			errCode = bundle.getInt(KEY_ERR_CODE);
			transaction = bundle.getString(KEY_TRANSACTION);
		}

		public void toBundle(Bundle bundle) {
			bundle.putInt(KEY_ERR_CODE, errCode);
			bundle.putString(KEY_TRANSACTION, transaction);
		}
	}
}
