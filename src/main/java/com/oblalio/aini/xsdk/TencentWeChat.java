/*
 * Wraps the WeChat SDK and the WeChat OAuth web API for sign-in and link sharing, and keeps the
 * OAuth token in its own SharedPreferences file. Sign-in runs in steps: sendAuthReq opens WeChat,
 * wechatCallback turns WeChat's reply into a broadcast carrying the result and code,
 * aGetAccessToken exchanges a code for a token and stores it, and tencentWeChatLogin reads that
 * stored token, refreshes it once its expiry has passed, fetches the user's profile and passes it
 * to the app's own login or binding calls. In this file, only writeWeChatToken, readWeChatToken
 * and clearWeChatToken touch the token file. sendWebPageUrl shares a link with a downloaded
 * thumbnail, and its transaction prefix lets wechatCallback pick out the share's reply.
 */
package com.oblalio.aini.xsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.oblalio.aini.FindWechatAccountActivity;
import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.PhoneNumberActivity;
import com.oblalio.aini.SimpleLoginActivity;
import com.oblalio.aini.SplashActivity;
import com.oblalio.aini.WeChatRegisterActivity;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.TransparentBridgeActivity;
import com.oblalio.group.R;
import com.oblalio.group.wxapi.WXEntryActivity;
import com.oblalio.home.HomeActivity;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_get_string_ok;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.strategy.helper.StrategyBroadcastHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TencentWeChat {
	/**
	 * Prefix of every share transaction id built by buildTransaction; wechatCallback only reports
	 * a send-message reply whose transaction starts with it.
	 */
	public static final String	TRANSACTION_WEBPAGE		= "webpage";
	public static final String	OAUTH_RESULT			= "oauth_result";
	public static final String	OAUTH_CODE				= "oauth_code";

	/**
	 * Read once, when the class is loaded, from the app configuration; the id is used both to
	 * create the SDK API object and in every OAuth URL, and the secret only in the code exchange.
	 */
	private static final String	APP_ID					= AppDefine.c_app_config.ac_app_get_weixin_app_id();
	private static final String	APP_SECRET				= AppDefine.c_app_config.ac_app_get_weixin_app_secret();
	private static final String	APP_SCOPE				= "snsapi_userinfo";

	/**
	 * One preferences file holds only the token, so clearWeChatToken can wipe the whole file
	 * without touching other settings.
	 */
	private static final String	PREFERENCES_NAME		= "com_wechat_sdk_android";
	private static final String	KEY_ACCESS_TOKEN		= "access_token";
	private static final String	KEY_EXPIRES_IN			= "expires_in";
	private static final String	KEY_REFRESH_TOKEN		= "refresh_token";
	private static final String	KEY_OPEN_ID				= "openid";

	/**
	 * Non-static inner class, so each instance needs an enclosing TencentWeChat; that is why
	 * callers build a throwaway outer object before calling new on it.
	 */
	public class WeChatToken {
		private String	openId;
		private String	accessToken;
		/**
		 * Absolute expiry time in epoch milliseconds, not the lifetime in seconds that the server
		 * returns; it is computed when the token is fetched or refreshed.
		 */
		private Long	expiresIn;
		private String	refreshToken;

		public String getOpenId() {
			return openId;
		}

		public void setOpenId(String openId) {
			this.openId = openId;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}

		public Long getExpiresIn() {
			return expiresIn;
		}

		public void setExpiresIn(Long expiresIn) {
			this.expiresIn = expiresIn;
		}

		public String getRefreshToken() {
			return refreshToken;
		}

		public void setRefreshToken(String refreshToken) {
			this.refreshToken = refreshToken;
		}

		/**
		 * True while the stored expiry is still in the future; a token read from an empty store
		 * has expiry 0 and is therefore always reported as expired.
		 */
		public boolean isTokenValidate() {
			return this.expiresIn > System.currentTimeMillis();
		}
	}

	/**
	 * Writes all four token fields in one synchronous commit; a null context or token makes the
	 * call do nothing.
	 */
	public static void writeWeChatToken(Context context, WeChatToken token) {
		if (null != context && null != token) {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(KEY_OPEN_ID, token.getOpenId());
			editor.putString(KEY_ACCESS_TOKEN, token.getAccessToken());
			editor.putLong(KEY_EXPIRES_IN, token.getExpiresIn());
			editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
			editor.commit();
		}
	}

	/**
	 * Returns a token for any non-null context, even if nothing was ever written: missing keys
	 * come back as empty strings and an expiry of 0.
	 */
	public static WeChatToken readWeChatToken(Context context) {
		if (null == context) {
			return null;
		} else {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			TencentWeChat twc = new TencentWeChat();
			WeChatToken token = twc.new WeChatToken();
			token.setOpenId(sp.getString(KEY_OPEN_ID, ""));
			token.setAccessToken(sp.getString(KEY_ACCESS_TOKEN, ""));
			// The default of 0 is what sends a first-time login down the refresh path in
			// tencentWeChatLogin.
			token.setExpiresIn(sp.getLong(KEY_EXPIRES_IN, 0));
			token.setRefreshToken(sp.getString(KEY_REFRESH_TOKEN, ""));
			return token;
		}
	}

	/**
	 * Clears every key in the token file, so the next readWeChatToken yields the empty defaults.
	 */
	public static void clearWeChatToken(Context context) {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();
		}
	}

	public static boolean isWeChatInstalled(Context context) {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		if (null != iwxapi && iwxapi.isWXAppInstalled()) {
			return true;
		}
		return false;
	}

	/**
	 * Registers the app id with WeChat only when WeChat is installed; otherwise it returns false
	 * without trying.
	 */
	public static boolean registerApp(Context context) {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		if (null != iwxapi && iwxapi.isWXAppInstalled()) {
			return iwxapi.registerApp(APP_ID);
		}
		return false;
	}

	/**
	 * Registers the app, then asks WeChat for an authorization with the user-info scope; the
	 * answer comes back later through WXEntryActivity and wechatCallback, not through this return
	 * value, which is false only when WeChat is not installed.
	 */
	public static boolean sendAuthReq(Context context) {
		boolean isWeChatInstalled = true;
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		if (iwxapi.isWXAppInstalled()) {
			iwxapi.registerApp(APP_ID);
			SendAuth.Req req = new SendAuth.Req();
			req.scope = APP_SCOPE;
			req.state = "weme_duoduo_wechat_sdk_oauth";
			iwxapi.sendReq(req);
		} else {
			isWeChatInstalled = false;
		}

		return isWeChatInstalled;
	}

	/**
	 * Handles WeChat's reply delivered to WXEntryActivity, reading the raw extras the SDK packs
	 * into the intent, and always finishes that activity afterwards, whether or not the extras
	 * were recognised.
	 */
	public static void wechatCallback(WXEntryActivity activity) {
		Intent intent = activity.getIntent();
		if (null != intent) {
			Bundle extras = intent.getExtras();
			if (null != extras) {
				String token_key = extras.getString("wx_token_key");
				// Extras without the SDK's token key are ignored and the activity simply closes.
				if ("com.tencent.mm.openapi.token".equals(token_key)) {
					switch (extras.getInt("_wxapi_command_type", 0)) {
						case 1: // oauth response
							SendAuth.Resp sendAuthResp = new SendAuth.Resp(extras);
							Intent sendAuthIntent = new Intent();
							// The error code is always broadcast; the authorization code is added
							// only when the code is 0, so receivers must check OAUTH_RESULT before
							// reading OAUTH_CODE.
							sendAuthIntent.putExtra(OAUTH_RESULT, sendAuthResp.errCode);
							if (sendAuthResp.errCode == 0) {
								sendAuthIntent.putExtra(OAUTH_CODE, sendAuthResp.code);
							}

							AiniBroadcast.sendBroadcast(activity, sendAuthIntent, "com.oblalio.group.weme_receiver_action_aini_wechat");
							break;
						case 2: // send message response
							SendMessageToWX.Resp sendMessageToWXResp = new SendMessageToWX.Resp(extras);
							// Only replies to shares sent by sendWebPageUrl are reported: code 0
							// leads to the success broadcast, -2 to the cancel broadcast, and any
							// other code to the failure broadcast.
							if (!TextUtils.isEmpty(sendMessageToWXResp.transaction) && sendMessageToWXResp.transaction.startsWith(TRANSACTION_WEBPAGE)) {
								if (sendMessageToWXResp.errCode == 0) {
									StrategyBroadcastHelper.weChatSuccessBroadcast(activity, "ok");
								} else if (sendMessageToWXResp.errCode == -2) {
									StrategyBroadcastHelper.weChatCancelBroadcast(activity);
								} else {
									StrategyBroadcastHelper.weChatFailBroadcast(activity);
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}

		activity.finish();
	}

	/**
	 * Exchanges an authorization code for a token through the web API and stores it with
	 * writeWeChatToken; the callback gets onSuccess(null) after storing, or onFailure(null) on a
	 * transport error, a reply without an access_token key, or a JSON parse error.
	 */
	public static void aGetAccessToken(final Activity context, String code, final AsyncTaskCallback callback, int requestCode) {
		final long sendRequestTime = System.currentTimeMillis();
		String getAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
		c_http_client_ex.hc_get(getAccessTokenUrl, new i_http_client_get_string_ok() {
			@Override
			public void hcgso_ok(String str_ok) {
				WeLog.i("Wind", "get wechat access token", TextUtils.isEmpty(str_ok) ? "empty response" : "response received");
				if (!TextUtils.isEmpty(str_ok) && str_ok.contains("\"access_token\":")) {
					try {
						JSONObject jObject = new JSONObject(str_ok);
						TencentWeChat tencentWechat = new TencentWeChat();
						WeChatToken token = tencentWechat.new WeChatToken();
						token.setAccessToken(jObject.optString("access_token", ""));
						// Expiry is measured from when the request was sent, so it errs slightly
						// early; for example, expires_in 7200 adds 7,200,000 ms to the send time.
						token.setExpiresIn(sendRequestTime + jObject.optLong("expires_in", 0) * 1000);
						token.setRefreshToken(jObject.optString("refresh_token", ""));
						token.setOpenId(jObject.optString("openid", ""));
						writeWeChatToken(context, token);
						callback.onSuccess(null);
					} catch (Exception e) {
						WeLog.i("Wind", "get wechat access token error", "parse json error");
						e.printStackTrace();
						callback.onFailure(null);
					}
				} else {
					callback.onFailure(null);
				}
			}

			public void hcgso_error() {
				callback.onFailure(null);
			}
		});
	}

	/**
	 * Lets the caller take over failure handling; when it is supplied, tencentWeChatLogin shows no
	 * loading dialog and no error toast.
	 */
	public interface OnWeChatLoginCallBack {
		void onOauthFailure();
	}

	/**
	 * Same as the full overload with no game id to pass on to the home screen.
	 */
	public static void tencentWeChatLogin(final Activity context, final OnWeChatLoginCallBack callBack, final int requestCode, final Boolean callFromOauthList, final String cellphone, final String autoLogin) {
		tencentWeChatLogin(context, callBack, requestCode, callFromOauthList, cellphone, autoLogin, "");
	}

	/**
	 * Logs in with the stored WeChat token: if its expiry is still ahead it fetches the profile at
	 * once, otherwise it first refreshes the token, saves it and then fetches the profile. The
	 * profile then goes either to aOauthLogin117 for binding or auto-login when callFromOauthList
	 * is true, or to aWechatLogin902 for plain sign-in. Every failure path dismisses the dialog
	 * and either calls callBack.onOauthFailure or shows a server-error toast.
	 */
	public static void tencentWeChatLogin(
		final Activity context,
		final OnWeChatLoginCallBack callBack,
		final int requestCode,
		final Boolean callFromOauthList,
		final String cellphone,
		final String autoLogin,
		final String downloadGameId) {
		if (null == context) {
			WeLog.i("Wind", "wechat oauth error", "context is null");
		} else {
			// Created in every case, but shown only when there is no callBack, so the later
			// dismiss calls are harmless when it was never shown.
			final LoadingDialog loadingDialog = new LoadingDialog(context);
			if (null == callBack) {
				loadingDialog.showProgress("\t" + context.getString(R.string.login_oauth_logining) + "\t");
			}
			// The same token object is updated in place by the refresh step, so getUserInfo always
			// builds its URL from the newest values.
			final WeChatToken token = TencentWeChat.readWeChatToken(context);
			// Built as a Runnable because it is started from two places, directly for a valid
			// token or after a successful refresh; runOnUiThread runs it at once when already on
			// the UI thread.
			final Runnable getUserInfo = new Runnable() {
				public void run() {
					String getUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getAccessToken() + "&openid=" + token.getOpenId();
					c_http_client_ex.hc_get(getUserInfo, new i_http_client_get_string_ok() {
						@Override
						public void hcgso_ok(String str_ok) {
							try {
								// Re-reads the reply's bytes in another charset; if that fails,
								// the reply text is kept as it was and processing goes on.
								str_ok = new String(str_ok.getBytes("ISO8859_1"));
							} catch (Exception e) {
								WeLog.i("Wind", "wechat get user info error", "parse charset error");
								e.printStackTrace();
							}
							WeLog.i("Wind", "wechat get user info", str_ok);

							if (!TextUtils.isEmpty(str_ok) && str_ok.contains("\"openid\":")) {
								try {
									JSONObject jObject = new JSONObject(str_ok);
									final String idx = jObject.optString("openid", "");
									final String nickname = jObject.optString("nickname", "unknown");
									final String gender;
									final String gender_s = jObject.optString("sex", "");
									// WeChat's sex value "2" becomes "1" and anything else,
									// including "1" or an empty value, becomes "0"; the mapped
									// value goes to aOauthLogin117 and WeChatRegisterActivity,
									// while the raw value goes to the other screens and
									// preferences.
									if (gender_s.equals("2")) {
										gender = "1";
									} else {
										gender = "0";
									}
									final String avatar = jObject.optString("headimgurl", "");

									// Unboxed from a Boolean, so the caller must pass a non-null
									// value.
									if (callFromOauthList) {

										AiniData.getIAiniHttp().aOauthLogin117(
											context,
											idx,
											"5",
											nickname,
											gender,
											"",
											avatar,
											cellphone,
											autoLogin,
											false,
											new AsyncTaskCallback() {
												@Override
												public void onSuccess(Object message) {
													// A message of Integer 1 means the account was only
													// bound, which is announced by broadcast and toast;
													// any other success logs in, going straight home
													// from the splash screen or to PhoneNumberActivity
													// for a result otherwise.
													loadingDialog.dismiss();
													// 判断走的流程是绑定，还是提示绑定，还是自动登录
													if (message != null && ((Integer)message).intValue() == 1) {
														// 纯绑定流程
														AiniBroadcast.sendBroadcast(context, new Intent().putExtra("oauth_banding_flag", "oauth_banding_wechat"), "com.oblalio.group.weme_receiver_action_aini_band");
														WemeDialogs.showToast(context, 0, 13, context.getString(R.string.oauth_list_success));
													} else {
														// 自动登录流程
														if (context instanceof SplashActivity) {
															c_preference.set(context, "login_flag", "1");
															c_preference.set(context, "user_login_type", "");
															Bundle bundle = new Bundle();
															if (!TextUtils.isEmpty(downloadGameId)) {
																bundle.putString("downloadGameId", downloadGameId);
															}
															EnterActivityUtil.enterHomeNormally(context, bundle);
															context.finish();
														} else {
															Intent intent = new Intent(context, PhoneNumberActivity.class);
															intent.putExtra("user_login_type", "5");
															intent.putExtra("oauth_wechat_idx", idx);
															intent.putExtra("oauth_wechat_nickname", nickname);
															intent.putExtra("oauth_wechat_gender", gender_s);
															intent.putExtra("oauth_wechat_signature", "");
															intent.putExtra("oauth_wechat_avatar", avatar);
															intent.putExtra("login_request_code", requestCode);
															context.startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_CODE_OAUTH);
														}
													}
												}

												@Override
												public void onFailure(Object message) {
													// An "already bound" message also clears the stored
													// token, so the next attempt starts from an expired,
													// empty token.
													if (message != null && context.getString(R.string.oauth_account_banded).equals(message.toString())) {
														TencentWeChat.clearWeChatToken(context);
														loadingDialog.dismiss();
														WemeDialogs.showToast(context, 0, 8, message.toString());
													} else {
														if (context instanceof SplashActivity) {
															// Calls the enclosing profile request's error
															// handler, which dismisses the dialog and either
															// reports to callBack or shows the server-error
															// toast.
															hcgso_error();
														} else {
															loadingDialog.dismissDialog();
															WemeDialogs.showToast(context, 0, 0, null == message ? context.getString(R.string.comm_error_server) : message.toString());
														}
													}
												}
											});

									} else {
										// Copies the mapped gender into a separate final variable
										// for the failure handler below, which passes it to the
										// registration screen.
										final String gender_wc = gender;
										AiniData.getIAiniHttp().aWechatLogin902(context, idx, new AsyncTaskCallback() {

											@Override
											public void onSuccess(Object message) {
												loadingDialog.dismiss();
												// A String result carries account data for
												// FindWechatAccountActivity; any other result counts
												// as a finished login, and the profile is saved to
												// preferences with login type "5" before moving on.
												if (message != null && message instanceof String) {
													String wechatInfos = (String)message;
													Intent intent = new Intent(context,FindWechatAccountActivity.class);
													intent.putExtra("wechatInfos", wechatInfos);
													intent.putExtra("newOpenId", idx);
													intent.putExtra("nickname", nickname);
													intent.putExtra("gender", gender_s);
													intent.putExtra("signature", "");
													intent.putExtra("avatar", avatar);
													intent.putExtra("requestCode", requestCode);
													context.startActivity(intent);
												} else {
													c_preference.set(context, "oauth_wechat_idx", idx);
													c_preference.set(context, "oauth_wechat_nickname", nickname);
													c_preference.set(context, "oauth_wechat_gender", gender_s);
													c_preference.set(context, "oauth_wechat_signature", "");
													c_preference.set(context, "oauth_wechat_avatar", avatar);

													c_preference.set(context, "user_login_type", "5");
													c_preference.set(context, "login_flag", "0");
													// Where to go next depends on requestCode: the
													// mine-tab code goes home through the bridge
													// activity or a recreated home, 0 recreates home,
													// and any other code returns to the caller through
													// loginAndBack.
													if (requestCode == LoginActivity.LOGIN_REQUEST_CODE_MINE_TAB) {
														if (context instanceof HomeActivity) {
															context.startActivity(new Intent(context, TransparentBridgeActivity.class).putExtra("start_bridge_flag", "2"));
														} else {
															Bundle bundle = new Bundle();
															if (!TextUtils.isEmpty(downloadGameId)) {
																bundle.putString("downloadGameId", downloadGameId);
															}
															EnterActivityUtil.enterHomeRecreate(context.getApplicationContext(), bundle);
														}
													} else if (requestCode == 0) {
														Bundle bundle = new Bundle();
														if (!TextUtils.isEmpty(downloadGameId)) {
															bundle.putString("downloadGameId", downloadGameId);
														}
														EnterActivityUtil.enterHomeRecreate(context, bundle);
													} else {
														LoginActivity.loginAndBack(context);
														if (context instanceof SimpleLoginActivity){
															((SimpleLoginActivity) context).finish();
														}
													}
													NotifyBroadcast.sendLoginedBroadcast(context);
													// Both broadcasts go out on every branch of a
													// finished login; the finish broadcast asks for the
													// closing animation whenever requestCode is not 0.
													AiniBroadcast.sendBroadcast(context, new Intent().putExtra("activity_finish_ainimation", requestCode != 0), "com.oblalio.group.weme_receiver_action_aini_finish");
												}
											}

											@Override
											public void onFailure(Object message) {
												loadingDialog.dismiss();
												if (message != null) {
													String error_msg = (String) message;

													// The message is compared as a String against known
													// server error codes: the unbound or unregistered
													// code opens WeChatRegisterActivity with the
													// profile, and the others end in a toast.
													if (AppErrorCode.HTTP_ERROR_CODE_WECHAT_UNBIND_OR_UNREGISTER_27.equals(error_msg)) {
														Intent intent = new Intent(context, WeChatRegisterActivity.class);
														intent.putExtra("user_login_type", "5");
														intent.putExtra("oauth_wechat_idx", idx);
														intent.putExtra("oauth_wechat_nickname", nickname);
														intent.putExtra("oauth_wechat_gender", gender_wc);
														intent.putExtra("oauth_wechat_signature", "");
														intent.putExtra("oauth_wechat_avatar", avatar);
														intent.putExtra("login_request_code", requestCode);
														context.startActivity(intent);
													} else if (AppErrorCode.HTTP_ERROR_CODE_ACCOUNT_BANNED_31.equals(error_msg)) {//账号已被拉黑
														// On the splash screen, a blocked account is also
														// sent to LoginActivity and the splash screen
														// closes.
														WemeDialogs.showToast(context, 0, 8, context.getString(R.string.blacklist_block_hint));
														if (context instanceof SplashActivity) {
															context.startActivity(new Intent(context, LoginActivity.class));
															context.finish();
														}
													} else {
														WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
														Logg.i("WechatLogin902 failed");
													}
												} else {
													WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
													Logg.i("WechatLogin902 failed");
												}
											}});
									}
								} catch (Exception e) {
									WeLog.i("Wind", "get user info error", "parse json error");
									e.printStackTrace();

									// A JSON error is handled like a transport error, and so is a
									// reply without an openid key.
									hcgso_error();
								}
							} else {
								hcgso_error();
							}
						}

						@Override
						public void hcgso_error() {
							loadingDialog.dismiss();
							if (null == callBack) {
								WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
							} else {
								callBack.onOauthFailure();
							}
						}
					});
				}
			};

			if (token.isTokenValidate()) {
				context.runOnUiThread(getUserInfo);
			} else {
				// The refresh request sends only the app id and the stored refresh token; after a
				// first-time read the refresh token is empty, which normally ends in hcgso_error.
				String refreshToken = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + APP_ID + "&grant_type=refresh_token&refresh_token=" + token.getRefreshToken();
				final long sendRequestTime = System.currentTimeMillis();
				c_http_client_ex.hc_get(refreshToken, new i_http_client_get_string_ok() {
					@Override
					public void hcgso_ok(String str_ok) {
						WeLog.i("Wind", "refresh wechat access token", TextUtils.isEmpty(str_ok) ? "empty response" : "response received");
						if (!TextUtils.isEmpty(str_ok) && str_ok.contains("\"openid\":")) {
							try {
								JSONObject jObject = new JSONObject(str_ok);
								token.setOpenId(jObject.optString("openid", ""));
								token.setAccessToken(jObject.optString("access_token", ""));
								// Same expiry derivation as in aGetAccessToken: the send time plus
								// expires_in seconds converted to milliseconds.
								token.setExpiresIn(sendRequestTime + jObject.optLong("expires_in", 0) * 1000);
								token.setRefreshToken(jObject.optString("refresh_token", ""));
								writeWeChatToken(context, token);
								// The profile is fetched only after the refreshed token has been
								// written, so a later login finds the new expiry and skips
								// refreshing.
								context.runOnUiThread(getUserInfo);
							} catch (Exception e) {
								WeLog.i("Wind", "refresh wechat access token error", "parse json error");
								e.printStackTrace();
								hcgso_error();
							}
						} else {
							hcgso_error();
						}
					}

					@Override
					public void hcgso_error() {
						loadingDialog.dismiss();
						if (null == callBack) {
							WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
						} else {
							callBack.onOauthFailure();
						}
					}
				});
			}
		}
	}

	/**
	 * Encodes as PNG (the quality value is ignored for this lossless format) and recycles the
	 * bitmap only after compress has read it; the caller must not use the bitmap afterwards when
	 * needRecycle is true.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Makes the id unique per call by adding the current time, for example "webpage" at 12345 ms
	 * gives "webpage12345"; a null type yields the time alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Shares a web page to WeChat, to the timeline when isTimeLine is true and to a chat
	 * otherwise; if WeChat is not installed it only shows a hint toast.
	 */
	public static void sendWebPageUrl(
		final Context context,
		final boolean isTimeLine,
		final String iconUrl,
		final String title,
		final String description,
		final String webUrl) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
		if (api.isWXAppInstalled()) {
			// Downloads and encodes the icon off the UI thread on the shared pool, then builds and
			// sends the message in onPostExecute on the UI thread.
			new AsyncTask<Void, Void, byte[]>() {
				protected byte[] doInBackground(Void... params) {
					byte[] result;
					HttpURLConnection connection = null;
					InputStream input = null;
					try {
						connection = (HttpURLConnection) new URL(iconUrl).openConnection();
						input = connection.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(input);
						result = bmpToByteArray(bitmap, true);
					} catch (Exception e) {
						WeLog.i("Wind", "send web page url error", "parse IMG to bytes error");
						e.printStackTrace();
						// fall back to the app icon as thumbnail
						Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.weme_app_icon);
						result = bmpToByteArray(icon, true);
					} finally {
						if (null != input) {
							try {
								input.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (null != connection) {
							try {
								connection.disconnect();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Either branch fills result, so a failed download still produces a thumbnail
					// from the app icon.
					return result;
				}

				protected void onPostExecute(byte[] result) {
					// Registers the app before creating a fresh API object and sending, so sharing
					// also works when no login has registered it earlier.
					registerApp(context);
					IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = webUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					// Titles of 30 characters or more are cut to 30 and get "..." appended, so a
					// 35-character title becomes 33 characters.
					msg.title = (title.length() >= 30) ? title.substring(0, 30) + "..." : title;
					// Descriptions of 100 characters or more keep their first 98 characters plus
					// "...", so a 120-character description becomes 101 characters.
					msg.description = (description.length() >= 100) ? description.substring(0, 98) + "..." : description;
					msg.thumbData = result;
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction(TRANSACTION_WEBPAGE);
					req.message = msg;
					// The transaction built here starts with TRANSACTION_WEBPAGE, which is how
					// wechatCallback matches WeChat's reply to this share.
					req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			WemeDialogs.showToast(context, 0, 13, context.getString(R.string.login_third_wc_tv_hint));
		}
	}
}
