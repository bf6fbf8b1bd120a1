/*
 * Connects the app to Sina Weibo for OAuth login and for sharing web pages. The Weibo access token
 * is kept in one SharedPreferences file through writeAccessToken, readAccessToken and
 * clearAccessToken. sinaWeiboLogin reads that token. If the token is unusable, it hands off to the
 * caller's callback, starts SSO through the installed Weibo app, or opens a web login activity. If
 * the token is usable, it fetches the profile with aGetUserInfo. The profile then goes, as a
 * five-element array, to sinaWeiboOauthLogin, which logs in to the app server and routes to home,
 * back, phone-number entry or the login screen. sharedWebpageToSina downloads a thumbnail in the
 * background and then sends a text-plus-webpage message through the Weibo share API.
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

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.PhoneNumberActivity;
import com.oblalio.aini.SWEntryActivity;
import com.oblalio.aini.SinaWeiboActivity;
import com.oblalio.aini.SplashActivity;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.dialog.c_progress_dialog;
import com.oblalio.library.helper.c_http_client_ex;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_get_string_ok;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.strategy.helper.StrategyBroadcastHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Every method is static, so the class keeps no instance state; state is shared only through the
 * token preference file and the c_preference keys written after login.
 */
public class SinaWeibo {
	/** 授权信息存储用的键 */
	private static final String	KEY_ACCESS_TOKEN		= "access_token";
	private static final String	KEY_EXPIRES_IN			= "expires_in";
	private static final String	KEY_UID					= "uid";
	
	/** 新浪微博APP_KEY、Secret等信息 */
	private static final String	APP_KEY					= "YOUR_WEIBO_APP_KEY";
	/**
	 * Used only by getCodeOauthURL, where it travels as client_secret.
	 */
	private static final String	APP_SECRET				= "YOUR_WEIBO_APP_SECRET";
	/**
	 * OAuth requires the redirect_uri in the token exchange to match the one used for
	 * authorization, so both URL builders and WeiboAuth share this constant.
	 */
	public static final String	REDIRECTURL				= "https://api.weibo.com/oauth2/default.html"; // Web登录地址
	/**
	 * Passed only to the SSO WeiboAuth; getOauthURL does not send a scope.
	 */
	public static final String	SCOPE					= "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
	/**
	 * One file holds the uid, token and expiry together; clearAccessToken empties the whole file.
	 */
	private static final String	PREFERENCES_NAME		= "com_weibo_sdk_android";
	/**
	 * aGetUserInfo appends uid and access_token directly after the trailing '?'.
	 */
	private static final String	OAUTH2_USER_URL_PREFIX	= "https://api.weibo.com/2/users/show.json?";
	
	/** 获取code的url */
	public static String OAUTH2_URL_PREFIX = "https://open.weibo.cn/oauth2/authorize?";
	
	/**
	 * Builds the authorization-code request by appending the encoded client_id,
	 * response_type=code, redirect_uri and display=mobile to the prefix, which already ends in
	 * '?'.
	 */
	public static String getOauthURL() {
		WeiboParameters param = new WeiboParameters();
		param.add("client_id", APP_KEY);
		param.add("response_type", "code");
		param.add("redirect_uri", REDIRECTURL);
		param.add("display", "mobile");
		String url = OAUTH2_URL_PREFIX + Utility.encodeUrl(param);
		return url;
	}
	
	/** 获取token的url */
	public static String CODE_OAUTH2_URL_PREFIX = "https://api.weibo.com/oauth2/access_token?";
	
	/**
	 * Builds the URL that trades an authorization code for a token; it carries the app secret, so
	 * the result belongs in requests and not in logs.
	 */
	public static String getCodeOauthURL(String authCode) {
		WeiboParameters param = new WeiboParameters();
		param.add("client_id", APP_KEY);
		param.add("client_secret", APP_SECRET);
		param.add("grant_type", "authorization_code");
		param.add("code", authCode);
		param.add("redirect_uri", REDIRECTURL);
		String url = CODE_OAUTH2_URL_PREFIX + Utility.encodeUrl(param);
		return url;
	}
	
	/**
	 * Does nothing if either argument is null; commit writes synchronously, so a following
	 * readAccessToken sees the new values.
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		editor.commit();
	}
	
	/**
	 * Returns null only for a null context; otherwise missing entries come back as empty uid and
	 * token and expiry 0, which sinaWeiboLogin treats as unauthorized.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (null == context) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}
	
	/**
	 * Removes every key in the preference file, not just the three token keys.
	 */
	public static void clearAccessToken(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.clear();
			editor.commit();
		}
	}
	
	/**
	 * 分享回调
	 * 
	 * @param activity
	 */
	public static void sinaCallback(final SWEntryActivity activity) {
		// Maps the share response code to broadcasts: 0 means success, 1 means cancel and 2 means
		// fail, while any other code sends nothing and a parsing exception counts as fail. The
		// activity is finished in every case, even with no intent or extras.
		Intent intent = activity.getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				try {
					SendMessageToWeiboResponse resp = new SendMessageToWeiboResponse(bundle);
					switch (resp.errCode) {
						case 0: // ok
							StrategyBroadcastHelper.weChatSuccessBroadcast(activity, "ok");
							break;
						case 1: // cancel
							StrategyBroadcastHelper.weChatCancelBroadcast(activity);
							break;
						case 2: // fail
							StrategyBroadcastHelper.weChatFailBroadcast(activity);
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					StrategyBroadcastHelper.weChatFailBroadcast(activity);
				}
			}
		}
		activity.finish();
	}
	
	private static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";
	
	/**
	 * Decides between SSO, when the Weibo app package is present, and the web login activity.
	 */
	public static boolean isWeiboInstalled(Context context) {
		return FileHelper.checkApkExist(context, WEIBO_PACKAGE_NAME);
	}
	
	/**
	 * sina weibo login
	 * 
	 * @param context
	 * @param callBack
	 * @param loginRequestCode
	 *            not 0 back else home
	 * @param isOauthList
	 */
	public static SsoHandler sinaWeiboLogin(final Activity context, final OnWeiboLoginCallBack callBack, final int loginRequestCode, final boolean isOauthList, final String autoPhone, String autoToken) {
		// Passes an empty downloadGameId, which sinaWeiboOauthLogin treats as absent because it
		// checks with TextUtils.isEmpty.
		return sinaWeiboLogin(context, callBack, loginRequestCode, isOauthList, autoPhone, autoToken, "");
	}

	/**
	 * sina weibo login
	 * 
	 * @param context
	 * @param callBack
	 * @param loginRequestCode
	 *            not 0 back else home
	 * @param isOauthList
	 */
	public static synchronized final SsoHandler sinaWeiboLogin(final Activity context, final OnWeiboLoginCallBack callBack, final int loginRequestCode, final boolean isOauthList, final String autoPhone, final String autoToken, final String downloadGameId) {
		// Returns early only when both context and callBack are null.
		if (context == null && callBack == null) {
			WeLog.i("Wind", "sina weibo login error", "method params error");
			return null;
		}
		// Stays null except on the SSO path, so a non-null return tells the caller that SSO
		// authorization was started.
		SsoHandler mSsoHandler = null;
		Oauth2AccessToken token = readAccessToken(context);
		// The token is unusable if the uid or token is empty, the expiry is 0 or the SDK reports
		// the session invalid; a fresh install reads "", "" and 0 and lands here.
		if (TextUtils.isEmpty(token.getUid()) || TextUtils.isEmpty(token.getToken()) || (token.getExpiresTime() == 0) || !token.isSessionValid()) {
			// With a callback supplied, no authorization UI is started; the caller only gets
			// onUnOauth.
			if (callBack != null) {
				callBack.onUnOauth();
			} else if (isWeiboInstalled(context)) { // 使用SSO登录
				WeiboAuth mWeiboAuth = new WeiboAuth(context, SinaWeibo.APP_KEY, SinaWeibo.REDIRECTURL, SinaWeibo.SCOPE);
				mSsoHandler = new SsoHandler(context, mWeiboAuth);
				mSsoHandler.authorize(new WeiboAuthListener() {
					
					@Override
					public void onWeiboException(WeiboException e) {
						WeLog.i("Wind", "sina weibo oauth error", e.toString());
						// On an SSO error, the user is told and sent to the web login activity
						// with the same extras as the no-app path.
						WemeDialogs.showToast(context, 0, 8, context.getString(R.string.login_oauth_sso_error_try));
						context.startActivityForResult(new Intent(context, SinaWeiboActivity.class).putExtra("oauth_banding_flag", isOauthList).putExtra("user_mobile", autoPhone).putExtra("login_request_code", loginRequestCode), LoginActivity.LOGIN_REQUEST_CODE_OAUTH);
					}
					
					@Override
					public void onComplete(Bundle values) {
						// The token is saved before the profile request, so a later login can skip
						// authorization even if this profile fetch fails.
						Oauth2AccessToken accessToken = new Oauth2AccessToken(values.getString(KEY_ACCESS_TOKEN), values.getString(KEY_EXPIRES_IN));
						accessToken.setUid(values.getString(KEY_UID));
						SinaWeibo.writeAccessToken(context, accessToken);
						SinaWeibo.aGetUserInfo(context, accessToken, true, new AsyncTaskCallback() {
							
							@Override
							public void onSuccess(Object object) {
								String[] info = (String[]) object;
								// Indices follow aGetUserInfo's array order: id, nickname, gender,
								// signature, avatar.
								SinaWeibo.sinaWeiboOauthLogin(context, info[0], info[1], info[2], info[3], info[4], isOauthList, loginRequestCode, autoPhone, autoToken, downloadGameId);
							}
							
							@Override
							public void onFailure(Object object) {
								// Dismisses the shared progress dialog; aGetUserInfo has already
								// closed its own LoadingDialog.
								c_progress_dialog.getProgressDialog().dismiss();
								WeLog.i("Wind", "sina weibo oauth error", "get user info error");
								WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
							}
						});
					}
					
					// A cancelled SSO does nothing: no toast, no fallback activity.
					@Override
					public void onCancel() {
					}
				});
			} else {
				// Without the Weibo app, SinaWeiboActivity runs the web login and returns under
				// LOGIN_REQUEST_CODE_OAUTH.
				context.startActivityForResult(new Intent(context, SinaWeiboActivity.class).putExtra("oauth_banding_flag", isOauthList).putExtra("user_mobile", autoPhone).putExtra("login_request_code", loginRequestCode), LoginActivity.LOGIN_REQUEST_CODE_OAUTH);
			}
		} else {
			// The stored token is usable, so only the profile is fetched; the loading dialog is
			// suppressed when the caller is SplashActivity.
			aGetUserInfo(context, token, !(context instanceof SplashActivity), new AsyncTaskCallback() {
				
				@Override
				public void onSuccess(Object object) {
					String[] info = (String[]) object;
					SinaWeibo.sinaWeiboOauthLogin(context, info[0], info[1], info[2], info[3], info[4], isOauthList, loginRequestCode, autoPhone, autoToken, downloadGameId);
				}
				
				@Override
				public void onFailure(Object object) {
					// Falls back to the profile cached by an earlier successful login. By this
					// point a transport error has already cleared the stored token, so the next
					// login will need authorization again.
					SinaWeibo.sinaWeiboOauthLogin(context, c_preference.get(context, "oauth_weibo_idx"), c_preference.get(context, "oauth_weibo_nickname"), c_preference.get(context, "oauth_weibo_gender"), c_preference.get(context, "oauth_weibo_signature"), c_preference.get(context, "oauth_weibo_avatar"), isOauthList, loginRequestCode, autoPhone, autoToken, downloadGameId);
				}
			});
		}
		return mSsoHandler;
	}
	
	/**
	 * @param context
	 * @param token
	 * @param isShowProgressDialog
	 * @param callBack
	 *            0：user_id 1：nick_name 2：user_sex 3：user_signature 4：user_avatar
	 */
	public static final synchronized void aGetUserInfo(final Context context, final Oauth2AccessToken token, final boolean isShowProgressDialog, final AsyncTaskCallback callBack) {
		// Parameters are concatenated without encoding; uid 123 gives
		// ...show.json?uid=123&access_token= followed by the token.
		StringBuilder builder = new StringBuilder();
		builder.append(OAUTH2_USER_URL_PREFIX);
		builder.append("uid=" + token.getUid());
		builder.append("&access_token=" + token.getToken());
		// the access token is left out of the log
		WeLog.i("Wind", "sina get user info url", OAUTH2_USER_URL_PREFIX + "uid=" + token.getUid());
		// The dialog is always created but shown only on request; both result callbacks dismiss it
		// before calling back.
		final LoadingDialog loadingDialog = new LoadingDialog(context);
		if (isShowProgressDialog) {
			loadingDialog.showProgress("\t" + context.getString(R.string.login_oauth_logining) + "\t");
		}
		c_http_client_ex.hc_get(builder.toString(), new i_http_client_get_string_ok() {
			
			@Override
			public void hcgso_ok(String str_ok) {
				WeLog.i("Wind", "sina get user info", str_ok);
				loadingDialog.dismiss();
				try {
					// Missing fields default to "" and a missing screen_name becomes "unknown".
					// Malformed JSON reports failure but keeps the token; only the transport error
					// below clears it.
					JSONObject json = new JSONObject(str_ok);
					String userId = json.optString("idstr", "");// 用户UID
					String userName = json.optString("screen_name", "unknown");// 用户昵称
					String userSex = json.optString("gender", "");// 性别，m--男，f--女,n--未知
					String userSignature = json.optString("description", "");// 用户个人描述
					String userIconUrl = json.optString("avatar_hd", "");
					callBack.onSuccess(new String[] { userId, userName, userSex, userSignature, userIconUrl });
				} catch (Exception e) {
					e.printStackTrace();
					callBack.onFailure(null);
				}
			}
			
			@Override
			public void hcgso_error() {
				loadingDialog.dismiss();
				// Clearing the token makes the next sinaWeiboLogin treat the user as unauthorized.
				clearAccessToken(context);
				callBack.onFailure(null);
			}
		});
	}
	
	public static void sinaWeiboOauthLogin(final Activity context, String openId, String name, String sex, String signature, String iconUrl, boolean isOauthList, int loginRequestCode, String autoPhone, String autoToken) {
		sinaWeiboOauthLogin(context, openId, name, sex, signature, iconUrl, isOauthList, loginRequestCode, autoPhone, autoToken, "");
	}

	/**
	 * @param openId
	 *            open id
	 * @param name
	 *            user nick name
	 * @param sex
	 *            user gender
	 * @param iconUrl
	 *            user icon url
	 */
	public static void sinaWeiboOauthLogin(final Activity context, final String openId, final String name, final String sex, final String signature, final String iconUrl, final boolean isOauthList, final int loginRequestCode, final String autoPhone, String autoToken,
			final String downloadGameId) {
		// Maps the Weibo gender letter to the server code: empty or "n" gives "-1", "m" gives "0",
		// and "f" or any other value gives "1".
		String userSex = TextUtils.isEmpty(sex) || "n".equals(sex) ? "-1" : ("m".equals(sex) ? "0" : "1");
		// The "1" sent here is the same value later stored as user_login_type.
		AiniData.getIAiniHttp().aOauthLogin117(context, openId, "1", name, userSex, signature, iconUrl, autoPhone, autoToken, false, new AsyncTaskCallback() {
			
			@Override
			public void onSuccess(Object object) {
				// Only a result of exactly 1 counts as a completed login; null or any other value
				// takes the else branch.
				if (object != null && (Integer) object == 1) {
					// Binding from the account list broadcasts and toasts, and finishes only when
					// running inside SinaWeiboActivity; the cached profile and login flags are not
					// written on this path.
					if (isOauthList) {
						AiniBroadcast.sendBroadcast(context, new Intent().putExtra("oauth_banding_flag", "oauth_banding_weibo"), "com.oblalio.group.weme_receiver_action_aini_band");
						WemeDialogs.showToast(context, 0, 13, context.getString(R.string.oauth_list_success));
						if (context instanceof SinaWeiboActivity) {
							context.finish();
						}
					} else {
						// A request code of 0 rebuilds the home screen, forwarding downloadGameId
						// when present; any other code returns to the caller.
						if (loginRequestCode == 0) {
							Bundle bundle = new Bundle();
							if (!TextUtils.isEmpty(downloadGameId)) {
								bundle.putString("downloadGameId", downloadGameId);
							}
							EnterActivityUtil.enterHomeRecreate(context, bundle);
						} else {
							LoginActivity.loginAndBack(context);
						}
						// This cache feeds the onFailure fallback in sinaWeiboLogin; gender is
						// stored as the raw Weibo letter, not the mapped code.
						c_preference.set(context, "oauth_weibo_idx", openId);
						c_preference.set(context, "oauth_weibo_nickname", name);
						c_preference.set(context, "oauth_weibo_gender", sex);
						c_preference.set(context, "oauth_weibo_signature", signature);
						c_preference.set(context, "oauth_weibo_avatar", iconUrl);
						c_preference.set(context, "user_login_type", "1");
						c_preference.set(context, "login_flag", "0");
						NotifyBroadcast.sendLoginedBroadcast(context);
						// The finish broadcast asks for an animation only when the login was
						// started with a nonzero request code.
						AiniBroadcast.sendBroadcast(context, new Intent().putExtra("activity_finish_ainimation", loginRequestCode != 0), "com.oblalio.group.weme_receiver_action_aini_finish");
					}
				} else {
					// From the splash screen, a non-1 result marks the user as not logged in and
					// goes home; elsewhere the user is sent to phone-number entry.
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
						// Carries the raw profile so the phone-number flow can finish the Weibo
						// login with the same data.
						Intent intent = new Intent(context, PhoneNumberActivity.class);
						intent.putExtra("user_login_type", "1");
						intent.putExtra("oauth_weibo_idx", openId);
						intent.putExtra("oauth_weibo_nickname", name);
						intent.putExtra("oauth_weibo_gender", sex);
						intent.putExtra("oauth_weibo_signature", signature);
						intent.putExtra("oauth_weibo_avatar", iconUrl);
						intent.putExtra("login_request_code", loginRequestCode);
						context.startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_CODE_OAUTH);
					}
				}
			}
			
			@Override
			public void onFailure(Object object) {
				if (context instanceof SplashActivity) {
					// Posting on the decor view runs the switch on the UI thread after 1000 ms,
					// then finishes the splash.
					context.getWindow().getDecorView().postDelayed(new Runnable() {
						@Override
						public void run() {
							context.startActivity(new Intent(context, LoginActivity.class));
							context.finish();
						}
					}, 1000);
				} else {
					// Shows the failure object's text to the user.
					WemeDialogs.showToast(context, 0, 8, object.toString());
					if (isOauthList && context instanceof SinaWeiboActivity) {
						context.finish();
					}
				}
			}
		});
	}
	
	/**
	 * called when no valid weibo authorization is stored
	 */
	public interface OnWeiboLoginCallBack {
		
		/**
		 * Invoked by sinaWeiboLogin in place of any authorization UI when the stored token is
		 * unusable.
		 */
		void onUnOauth();
	}
	
	public static void registerApp(Context context) {
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
		// Registers only when the Weibo app is installed; sharedWebpageToSina registers
		// unconditionally.
		if (api.isWeiboAppInstalled()) {
			api.registerApp();
		}
	}
	
	/**
	 * 图文分享--在别人APP分享
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param iconURL
	 * @param url
	 */
	public static void sharedWebpageToSina(final Context context, final String title, final String content, final String iconURL, final String url) {
		final IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
		mWeiboShareAPI.registerApp();
		if (mWeiboShareAPI.isWeiboAppInstalled()) {
			// The thumbnail is fetched off the main thread on the pool executor, so it can run
			// alongside other AsyncTasks.
			new AsyncTask<Void, Void, byte[]>() {
				
				@Override
				protected byte[] doInBackground(Void... params) {
					InputStream is = null;
					HttpURLConnection conn = null;
					byte[] bytes_pic = null;
					try {
						URL web_url = new URL(iconURL);
						conn = (HttpURLConnection) web_url.openConnection();
						is = conn.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						bytes_pic = TencentWeChat.bmpToByteArray(bitmap, true);
					} catch (Exception e) {
						WeLog.i("Wind", "shared web page to sina error", e.toString());
						e.printStackTrace();
						// Any download or decode failure falls back to the bundled app icon as the
						// thumbnail.
						Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weme_app_icon);
						bytes_pic = TencentWeChat.bmpToByteArray(bitmap, true);
					} finally {
						// Stream and connection are released whether the download succeeded or
						// not.
						if (is != null) {
							try {
								is.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (conn != null) {
							try {
								conn.disconnect();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					return bytes_pic;
				}
				
				@Override
				protected void onPostExecute(byte[] result) {
					// Runs on the main thread with the thumbnail bytes and builds the text and
					// webpage parts of one message.
					WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
					TextObject textObject = new TextObject();
					final String txt = title + " " + content;
					// Combined text of 80 or more characters is cut to its first 30 characters
					// plus "..."; a 95-character text becomes 33 characters, while 79 characters
					// pass unchanged.
					textObject.text = txt.length() >= 80 ? txt.substring(0, 30) + "..." : txt;
					weiboMessage.textObject = textObject;
					WebpageObject mediaObject = new WebpageObject();
					// Each share gets a fresh GUID as its identify value.
					mediaObject.identify = Utility.generateGUID();
					mediaObject.title = title;
					// The description is capped at 200 characters; a 250-character content keeps
					// its first 200.
					mediaObject.description = content.length() >= 200 ? content.substring(0, 200) : content;
					mediaObject.thumbData = result;
					mediaObject.actionUrl = url;
					weiboMessage.mediaObject = mediaObject;
					SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					// The current time in milliseconds serves as the transaction id.
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = weiboMessage;
					// When the SDK refuses the request, the thumbnail size is logged in KB (40960
					// bytes gives 40.0KB) and, in debug builds, shown as a toast.
					if (!mWeiboShareAPI.sendRequest(request)) {
						WeLog.write("sina weibo shared img size---------->" + (result.length / 1024.0) + "KB", "oauth");
						if (AppDefine.APP_DEBUG_SWITCH) {
							WemeDialogs.showToast(context, 0, 13, "分享失败，图片是不是太大了啊！！！？？——" + (result.length / 1024.0) + "KB");
						}
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// Without the Weibo app no share is sent; only a download listener with an empty
			// cancel handler is registered.
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
				
				@Override
				public void onCancel() {
				}
			});
		}
	}
}
