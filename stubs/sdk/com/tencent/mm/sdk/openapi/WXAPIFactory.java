/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat open SDK, which the build
 * cannot have and which needs the WeChat app. Written from aini.xsdk.TencentWeChat.
 *
 * The IWXAPI it makes sees WeChat as installed when the package com.tencent.mm is on the device.
 * sendReq opens <app package>.wxapi.WXEntryActivity, as the WeChat app does after a request, with
 * the response in the extras that TencentWeChat.wechatCallback reads (wx_token_key,
 * _wxapi_command_type 1 = sign-in, 2 = share). Unless a test has called setSignedInCode, the user
 * "cancels" (errCode -2); after it, sign-in answers errCode 0 with that code and share answers 0.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String TOKEN_KEY = "com.tencent.mm.openapi.token";
	private static final int COMMAND_SENDAUTH = 1;
	private static final int COMMAND_SENDMESSAGE = 2;
	private static final int ERR_OK = 0;
	private static final int ERR_USER_CANCEL = -2;

	private static String signedInCode;

	/**
	 * Test hook: the authorisation code that a sign-in request answers with. null signs out, so
	 * that sign-in and share are cancelled again.
	 */
	public static synchronized void setSignedInCode(String code) {
		signedInCode = code;
	}

	private static synchronized String signedInCode() {
		return signedInCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean registerApp(String appId) {
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(SendAuth.Req req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			String code = signedInCode();
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = code != null ? ERR_OK : ERR_USER_CANCEL;
			resp.code = code;
			resp.state = req.state;
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			answer(COMMAND_SENDAUTH, extras);
			return true;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = signedInCode() != null ? ERR_OK : ERR_USER_CANCEL;
			resp.transaction = req.transaction;
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			answer(COMMAND_SENDMESSAGE, extras);
			return true;
		}

		/** opens the app's WXEntryActivity with the response, after the current message */
		private void answer(int commandType, Bundle extras) {
			extras.putString("wx_token_key", TOKEN_KEY);
			extras.putInt("_wxapi_command_type", commandType);
			final Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtras(extras);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
		}
	}
}
