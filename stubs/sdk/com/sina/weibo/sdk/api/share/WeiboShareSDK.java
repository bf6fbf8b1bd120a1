/*
 * Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK of the Weibo SDK, which the build cannot
 * have and which needs the Weibo app. Written from aini.xsdk.SinaWeibo.
 *
 * The IWeiboShareAPI it makes sees Weibo as installed when the package com.sina.weibo is on the
 * device. sendRequest answers as the Weibo app does, with an intent of action ACTION_SHARE_RESPONSE
 * to this app's package (aini.SWEntryActivity declares it) carrying a SendMessageToWeiboResponse:
 * errCode 1 (cancelled) unless a test has signed a Weibo user in with SsoHandler.setSignedInUser,
 * then 0. The download listener is kept; no installer is offered here.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {
	public static final String ACTION_SHARE_RESPONSE = "com.sina.weibo.sdk.api.share.ACTION_SHARE_RESPONSE";
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final int ERR_OK = 0;
	private static final int ERR_CANCEL = 1;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	private static class Api implements IWeiboShareAPI {
		private final Context context;
		private IWeiboDownloadListener downloadListener;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean registerApp() {
			return isWeiboAppInstalled();
		}

		@Override
		public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
			if (!isWeiboAppInstalled()) {
				return false;
			}
			final Intent intent = new Intent(ACTION_SHARE_RESPONSE);
			intent.setPackage(context.getPackageName());
			intent.putExtra(SendMessageToWeiboResponse.KEY_ERR_CODE, SsoHandler.isSignedIn() ? ERR_OK : ERR_CANCEL);
			intent.putExtra(SendMessageToWeiboResponse.KEY_TRANSACTION, request.transaction);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			downloadListener = listener;
		}
	}
}
