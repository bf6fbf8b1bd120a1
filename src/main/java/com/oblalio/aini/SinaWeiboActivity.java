/*
 * Runs the Sina Weibo OAuth login inside a WebView and passes the result on to the app's own
 * login. The page loads the authorization URL and watches for the redirect to the default.html
 * address. It then posts the returned code to get an access token, packs the token into a Bundle
 * and hands it to onComplete. onComplete saves the token, fetches the user's profile and starts
 * the app login with it. Every failure path shows a server-error toast and finishes the activity,
 * and the broadcast receiver registered in onCreate is released in onDestroy.
 */
package com.oblalio.aini;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboAuthException;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.HashMap;

import org.json.JSONObject;

public class SinaWeiboActivity extends BaseActivity implements WeiboAuthListener {

	private AiniBroadcast mAiniBroadcast;
	/**
	 * Set by every call to shouldOverrideUrlLoading, so onPageStarted can tell whether it still
	 * has to run the redirect handling itself.
	 */
	private boolean excuteOverride;
	/**
	 * Guards the redirect handling so the code exchange runs at most once, even when both
	 * onPageStarted and shouldOverrideUrlLoading see the same redirect.
	 */
	private boolean excuteOverride2;

	/**
	 * Set only by the title-bar back button, so onBackPressed finishes directly instead of using
	 * the default back behaviour.
	 */
	private boolean isAppBack;// appback flag

	private WebView mWebView;
	private TextView mTextView;
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_webo_activity);
		iniViews();
		// The returned receiver must be kept, because onDestroy unregisters it.
		mAiniBroadcast = AiniBroadcast.register(mActivity, new String[]{"com.oblalio.group.weme_receiver_action_aini_finish"}, mActivity);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void iniViews() {
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAppBack = true;
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.title_title_tv)).setText(getString(R.string.sina_author_title));

		// Removing all cookies before loading means the authorization page starts without any
		// earlier Weibo session cookies.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
		mWebView = (WebView) findViewById(R.id.sina_webview);
		mWebView.getSettings().setNeedInitialFocus(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Passing true also clears the disk cache, not just the in-memory resources.
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebViewClient(new MWebViewClient());
		mWebView.loadUrl(SinaWeibo.getOauthURL());
		mImageView = (ImageView) findViewById(R.id.author_img);
		mTextView = (TextView) findViewById(R.id.author_error_net);
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		final Oauth2AccessToken oauth2_access_token = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
		oauth2_access_token.setUid(values.getString("uid"));
		SinaWeibo.writeAccessToken(mActivity, oauth2_access_token);
		SinaWeibo.aGetUserInfo(mActivity, oauth2_access_token, true, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				// Expects at least five strings, in the order aGetUserInfo supplies them; fewer
				// would throw an ArrayIndexOutOfBoundsException.
				String[] objects = (String[]) object;
				Intent intent = getIntent();
				String user_mobile = intent.getStringExtra("user_mobile");
				if (user_mobile == null)
					user_mobile = "";
				// Without the extras, the binding flag defaults to false and the request code to
				// 0, and a missing mobile number is sent as an empty string.
				SinaWeibo.sinaWeiboOauthLogin(mActivity, objects[0], objects[1], objects[2], objects[3], objects[4], intent.getBooleanExtra("oauth_banding_flag", false), getIntent().getIntExtra("login_request_code", 0), user_mobile, "2");
			}

			@Override
			public void onFailure(Object object) {
				WeLog.i("Wind", "sina weibo get user info error");
				WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.comm_error_server));
				finish();
			}
		});
	}

	@Override
	public void onCancel() {
		WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.comm_error_server));
		finish();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		WeLog.log_write_file("sina weibo oauth error--->" + e.toString());
		WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.comm_error_server));
		finish();
	}

	@Override
	protected void onDestroy() {
		AiniBroadcast.unregister(mActivity, mAiniBroadcast);
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes whatever result the started activity returned straight back to this activity's
		// caller, then closes.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (isAppBack) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private class MWebViewClient extends WebViewClient {
		/**
		 * Created once per client and shared by onPageStarted and onPageFinished, which show and
		 * dismiss it.
		 */
		final LoadingDialog loadingDialog = new LoadingDialog(mActivity);

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The dialog appears only for an exact match with the authorization URL, and
			// onPageFinished dismisses it on the same match.
			if (SinaWeibo.getOauthURL().equals(url)) {
				loadingDialog.showProgress("\t" + getString(R.string.login_oauth_loading) + "\t\t");
			}

			// handle the redirect here if shouldOverrideUrlLoading was not called for it
			if (url.startsWith("https://api.weibo.com/oauth2/default.html")) {
				if (!excuteOverride) {
					shouldOverrideUrlLoading(view, url);
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			excuteOverride = true;

			if (url.startsWith("https://api.weibo.com/oauth2/default.html")) {
				if (!excuteOverride2) {
					excuteOverride2 = true;
					// Reads the redirect's query parameters; when neither error nor error_code is
					// present, the URL is expected to carry the authorization code.
					Bundle mBundle = Utility.parseUrl(url);
					String error = mBundle.getString("error");
					String error_code = mBundle.getString("error_code");
					if (error == null && error_code == null) {
						// exchange the authorization code for an access token
						c_http_client_ex.hc_post(SinaWeibo.getCodeOauthURL(mBundle.getString("code")), new HashMap<String, Object>(), new i_http_client_post_ok() {
							@Override
							public void hcpo_ok(String str_ok) {
								try {
									JSONObject mJson = new JSONObject(str_ok);
									Bundle bundle = new Bundle();
									bundle.putString("access_token", mJson.optString("access_token", ""));
									bundle.putString("expires_in", mJson.optString("expires_in", ""));
									bundle.putString("uid", mJson.optString("uid", ""));
									onComplete(bundle);
								} catch (Exception e) {
									// A response that is not valid JSON ends the same way as a
									// network failure: toast, then finish.
									onWeiboException(new WeiboAuthException("unknown error", "000", "000"));
								}
							}

							@Override
							public void hcpo_error() {
								onWeiboException(new WeiboAuthException("unknown error", "000", "000"));
							}
						});

					} else {
						onWeiboException(new WeiboAuthException("unknown error", "000", "000"));
					}
					// Stops the WebView from going on to show the redirect page once the code has
					// been taken.
					view.stopLoading();
				}
			}

			// Returns WebViewClient's default, so the WebView handles every other URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (SinaWeibo.getOauthURL().equals(url)) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On a load error, the WebView and image are hidden and the network-error text is
			// shown in their place.
			mWebView.setVisibility(View.GONE);
			mImageView.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling on any SSL error aborts that page load.
			handler.cancel();
		}
	}

}
