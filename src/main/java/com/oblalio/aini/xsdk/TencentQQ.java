/*
 * Drives QQ sign-in and QQ sharing through the QQ SDK. Login first reads a cached token from the
 * com_qq_sdk_android preferences. If the token is empty, it runs the SDK login UI and caches the
 * result. If the token is still valid, it reuses it. In both cases aGetUserInfo then fetches the
 * profile, and tencentQQOauthLogin sends that profile to the app backend through aOauthLogin117.
 * When the backend returns 1, the profile is saved in c_preference so that a later failed profile
 * fetch can fall back to it; any other result sends the user to PhoneNumberActivity, or straight
 * home from SplashActivity. The share methods check their input, check that QQ is installed, trim
 * the text and hand a Bundle to the SDK.
 */
package com.oblalio.aini.xsdk;

import static com.oblalio.aini.xsdk.XSdkUtil.OAUTH_BANDING_FLAG;
import static com.oblalio.aini.xsdk.XSdkUtil.OAUTH_BANDING_QQ;
import static com.oblalio.aini.xsdk.XSdkUtil.OAUTH_QQ_AVATAR;
import static com.oblalio.aini.xsdk.XSdkUtil.OAUTH_QQ_GENDER;
import static com.oblalio.aini.xsdk.XSdkUtil.OAUTH_QQ_IDX;
import static com.oblalio.aini.xsdk.XSdkUtil.OAUTH_QQ_NICKNAME;
import static com.oblalio.aini.xsdk.XSdkUtil.OAUTH_QQ_SIGNATURE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.PhoneNumberActivity;
import com.oblalio.aini.SplashActivity;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.FileHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_window;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Only static helpers; every call creates its own SDK objects, so the only state shared between
 * calls lives in the two preference stores.
 */
public class TencentQQ {

	/**
	 * Passed to every Tencent and QQAuth instance, and used to rebuild the cached token in
	 * readQQToken.
	 */
	private static final String APP_ID = "YOUR_QQ_APP_ID" ;
	/**
	 * Holds only the cached token; clearQQToken wipes this whole file, so nothing else should be
	 * stored in it.
	 */
	private static final String PREFERENCES_NAME = "com_qq_sdk_android" ;
	private static final String KEY_OPEN_ID = "open_id" ;
	private static final String KEY_ACCESS_TOKEN = "access_token" ;
	/**
	 * Stored as a long taken from getExpireTimeInSecond and turned back into a string when the
	 * token is rebuilt.
	 */
	private static final String KEY_EXPIRES_IN = "expires_in" ;
	private static final String SCOPE = "all" ;

	/**
	 * Checked by isQQInstalled and by shareToQzone before any share starts.
	 */
	public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq" ;

	/**
	 * 将QQToken写入Preferences
	 * @param qqtoken
	 */
	public static void writeQQToken(Context context ,QQToken qqtoken ){
		// Null input is ignored silently, so the login flow goes on without a cached token.
		if( context == null || qqtoken == null )
			return ;
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND );
		SharedPreferences.Editor editor = pref.edit() ;
		editor.putString(KEY_OPEN_ID, qqtoken.getOpenId()) ;
		editor.putString(KEY_ACCESS_TOKEN, qqtoken.getAccessToken()) ;
		editor.putLong(KEY_EXPIRES_IN, qqtoken.getExpireTimeInSecond()) ;
		// commit writes synchronously, so a readQQToken call right after this sees the new token.
		editor.commit() ;
	}

	/**
	 * 从Preferences中读取QQToken
	 * @param context
	 * @return
	 */
	public static QQToken readQQToken(Context context ){
		// Never returns null for a non-null context: with nothing cached, the token has an empty
		// access token, an empty open id and expiry 0, which tencentQQLogin treats as not logged
		// in.
		if( context == null )
			return null ;
		
		QQToken qqtoken = null;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND );
		qqtoken = new QQToken( APP_ID );
		qqtoken.setAuthSource(1) ;
		// The expiry defaults to 0 when nothing is cached, and is passed as a string because
		// setAccessToken takes it that way.
		qqtoken.setAccessToken( pref.getString(KEY_ACCESS_TOKEN, ""), String.valueOf(pref.getLong(KEY_EXPIRES_IN, 0)) );
		qqtoken.setOpenId( pref.getString(KEY_OPEN_ID, "" ) );
		
		return qqtoken ;
	}

	/**
	 * 清除已授权信息
	 * @param context
	 */
	public static void clearQQToken(Context context){
		// Logs the SDK session out, then empties the token file, so the next tencentQQLogin shows
		// the login UI again; the profile saved under the OAUTH_QQ_* keys in c_preference is left
		// untouched.
		if( context != null ){
			Tencent qq_oauth = Tencent.createInstance(TencentQQ.APP_ID, context);
			qq_oauth.logout(context);
			
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND );
			SharedPreferences.Editor editor = pref.edit() ;
			editor.clear() ;
			editor.commit() ;
		}
	}
	
	/**
	 * 判断QQ是否已安装
	 * @param context
	 * @return
	 */
	public static boolean isQQInstalled(Context context){
		return FileHelper.checkApkExist(context, TencentQQ.QQ_PACKAGE_NAME) ;
	}
	

	/**
	 * QQ授权回调接口
	 */
	public interface OnQQLoginCallBack {
		/**
		 * When a callback is supplied, failures are reported here instead of the toast that most
		 * paths show without one.
		 */
		public void onOauthFailure() ;//授权失败回调
	}

	/**
	 * QQ登录(获取授权)
	 * @param context
	 * @param callBack 授权失败回调接口
	 */
	public static void tencentQQLogin( final Activity context, final OnQQLoginCallBack callBack , final int requestCode , final boolean callFromBanding, final String cellphone, final String autoLogin ){
        // Same as the full overload with an empty downloadGameId, so no game id reaches the home
        // screen.
        tencentQQLogin( context , callBack , requestCode , callFromBanding , cellphone , autoLogin , "" ) ;
    }
    public static void tencentQQLogin( final Activity context, final OnQQLoginCallBack callBack , final int requestCode , final boolean callFromBanding, final String cellphone, final String autoLogin , final String downloadGameId){
		if( context == null ){
			WeLog.i("Wind", "tencent qq oauth error", "context is null") ;
			return ;
		}

		// The cached token picks the path: an empty access token or open id runs the SDK login UI,
		// a still valid session is replayed into QQAuth, and an expired one counts as a failure.
		QQToken token =  TencentQQ.readQQToken(context);
		final QQAuth mQQAuth = QQAuth.createInstance(APP_ID, context);
		if(mQQAuth != null){
			if( TextUtils.isEmpty(token.getAccessToken()) || TextUtils.isEmpty(token.getOpenId()) ){
				final Tencent mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
				mTencent.login(context, SCOPE, new IUiListener() {
					@Override
					public void onComplete(Object json) {
						// the response carries the access token, so it is not written to the log
						WeLog.i("Wind", "tencent qq oauth", "oauth response received") ;
						// Success means the raw text contains a ret of 0 as the first field; for
						// example {"ret":0,"openid":...} passes, while {"ret":100030,...} or a
						// null response fails.
						if( json != null && json.toString().contains("{\"ret\":0,") ){
							// The token is cached before the profile fetch, so the next call skips
							// the login UI even if this fetch fails.
							TencentQQ.writeQQToken(context, mTencent.getQQToken() );
							TencentQQ.aGetUserInfo(context,mQQAuth,callBack, requestCode, callFromBanding, cellphone, autoLogin, downloadGameId);
						}else{
							if( callBack != null )
								callBack.onOauthFailure();
							else
							 	WemeDialogs.showToast(context, 0, 8, context.getString(R.string.login_oauth_error_hint));
						}
					}

					@Override
					public void onError(UiError e) {
						WeLog.write("tencent oauth error--->" + e.errorCode + "\n" + e.errorMessage + "\n" + e.errorDetail , "oauth") ;
						if( callBack != null )
							callBack.onOauthFailure();
						else
						 	WemeDialogs.showToast(context, 0, 8, context.getString(R.string.login_oauth_error_hint));
					}

					// Cancelling the login UI reports nothing, so neither the callback nor a toast
					// fires.
					@Override
					public void onCancel() {}
				});
			}else if( token.isSessionValid() ){
				// Copies the cached open id and token into QQAuth, whose token aGetUserInfo hands
				// to UserInfo.
				mQQAuth.setOpenId(context, token.getOpenId());
				mQQAuth.setAccessToken(token.getAccessToken(), String.valueOf(token.getExpireTimeInSecond()));
				TencentQQ.aGetUserInfo(context, mQQAuth , callBack, requestCode, callFromBanding, cellphone, autoLogin, downloadGameId );
			}else{
				// Expired cached token: only a supplied callback hears of it, and with no callback
				// this call ends without any message.
				if( callBack != null )
					callBack.onOauthFailure();
			}
		}else{
			// QQAuth could not be created: the error is logged, then reported through the callback
			// or, without one, by a server-error toast.
			if( callBack != null ){
				WeLog.i("Wind", "tencent qq oauth error", "QQAuth is null") ;
				callBack.onOauthFailure();
			}else{
				WeLog.i("Wind", "tencent qq oauth error", "QQAuth is null") ;
				WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
			}
		}
	}
	
	/**
	 * QQ获取用户信息
	 * @param context
	 * @param mQQAuth
	 * @param callBack
	 */
	private static void aGetUserInfo(final Activity context, final QQAuth mQQAuth , final OnQQLoginCallBack callBack , final int requestCode , final boolean callFromBanding, final String cellphone, final String autoLogin , final String downloadGameId){
		// The dialog is shown only when callBack is null, but every branch of the listener
		// dismisses it either way.
		final LoadingDialog loadingDialog = new LoadingDialog(context) ;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Uses the token held by the QQAuth that tencentQQLogin prepared, either fresh
				// from the SDK login or replayed from the cache.
				UserInfo qqUserInfo = new UserInfo(context, mQQAuth.getQQToken());
				qqUserInfo.getUserInfo(new IUiListener() {
					@Override
					public void onError(UiError e) {
						WeLog.i("Wind", "tencent qq oauth error", e.errorMessage) ;
						WeLog.write("tencent oauth error--->" + e.errorCode + "\n" + e.errorMessage + "\n" + e.errorDetail , "oauth") ;
						
						// Profile fetch failed: if an earlier successful login left an idx in
						// c_preference, that stored profile is reused so the backend login still
						// goes ahead; otherwise the failure is reported.
						String idx = c_preference.get(context, OAUTH_QQ_IDX );
						if( !TextUtils.isEmpty(idx)){
							loadingDialog.dismiss();
							TencentQQ.tencentQQOauthLogin(context, idx, c_preference.get(context,OAUTH_QQ_NICKNAME), c_preference.get(context,OAUTH_QQ_GENDER), c_preference.get(context,OAUTH_QQ_SIGNATURE), c_preference.get(context,OAUTH_QQ_AVATAR), cellphone , requestCode , callFromBanding, autoLogin, downloadGameId) ;
						}else if( callBack != null ){
							loadingDialog.dismiss();
							callBack.onOauthFailure(); 
						}else{
							loadingDialog.dismiss();
							WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
						}
					}
					
					@Override
					public void onComplete(Object rs) {
						WeLog.i("Wind", "tencent qq get base user info", rs.toString()) ;
						loadingDialog.dismiss();
						// Same success test as login but without the leading brace, so "ret":0,
						// followed by a comma may appear anywhere in the text.
						if( rs != null && rs.toString().contains("\"ret\":0,") ){
							try {
								JSONObject job = new JSONObject(rs.toString()) ;
								// The token's open id becomes idx. The nickname falls back to
								// unknown, gender and avatar fall back to empty strings, and the
								// signature is always empty because the response is not read for
								// one.
								TencentQQ.tencentQQOauthLogin(context, mQQAuth.getQQToken().getOpenId(), job.optString("nickname", "unknown"), job.optString("gender", ""), "", job.optString("figureurl_qq_2", ""), cellphone , requestCode , callFromBanding, autoLogin, downloadGameId) ;
							} catch (Exception e) {
								WeLog.i("Wind", "tencent qq get base user info error", "parse user info json error") ;
								e.printStackTrace();
								
								// A response that cannot be parsed falls back to the stored
								// profile in the same way as onError.
								String idx = c_preference.get(context, OAUTH_QQ_IDX );
								if( !TextUtils.isEmpty(idx)){
									TencentQQ.tencentQQOauthLogin(context, idx, c_preference.get(context,OAUTH_QQ_NICKNAME), c_preference.get(context,OAUTH_QQ_GENDER), c_preference.get(context,OAUTH_QQ_SIGNATURE), c_preference.get(context,OAUTH_QQ_AVATAR), cellphone , requestCode , callFromBanding, autoLogin, downloadGameId) ;
								}else if( callBack != null ){
									callBack.onOauthFailure(); 
								}else{
									WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
								}
							}
						}else{
							if( callBack != null )
								callBack.onOauthFailure();
							else
							 	WemeDialogs.showToast(context, 0, 8, context.getString(R.string.comm_error_server));
						}
					}
					
					@Override
					public void onCancel() {}
				});
			}
		};
		
		// Without a callback, the loading dialog is shown and the fetch starts 800 ms later
		// through the dialog; with one, the fetch is posted straight to the UI thread and no
		// dialog appears.
		if( callBack == null ){
			loadingDialog.showProgress("\t" + context.getString(R.string.login_oauth_loading) + "\t\t");
			loadingDialog.postDelayed(runnable, 800);
		}else{
			context.runOnUiThread(runnable);
		}
	}
	
	private static void tencentQQOauthLogin(final Activity context, final String idx, final String nickname, final String gender, final String signature, final String avatar, final String cellphone, final int requestCode , final boolean callFromBanding, final String autoLogin ){
        // Forwards to the full overload with an empty downloadGameId.
        tencentQQOauthLogin( context , idx , nickname , gender , signature , avatar , cellphone , requestCode , callFromBanding , autoLogin , "" ) ;
    }
    private static void tencentQQOauthLogin(final Activity context, final String idx, final String nickname, final String gender, final String signature, final String avatar, final String cellphone, final int requestCode , final boolean callFromBanding, final String autoLogin , final String downloadGameId){
		// Gender is mapped to a backend code: empty or null gives -1, the literal 男 gives 0, and
		// any other value gives 1.
		String genderNew = "-1" ;
		if( TextUtils.isEmpty(gender) ){
			genderNew = "-1" ;
		}else if( "男".equals(gender) ){
			genderNew = "0" ;
		}else{
			genderNew = "1" ;
		}
		// Copied into a final local so that the anonymous callback can capture it.
		final String genderCode = genderNew ;
		
		final LoadingDialog loadingDialog = new LoadingDialog(context) ;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The same "2" is also saved as user_login_type on success and sent to
				// PhoneNumberActivity otherwise.
				AiniData.getIAiniHttp().aOauthLogin117(context, idx, "2", nickname, genderCode, signature, avatar, cellphone, autoLogin, false, new AsyncTaskCallback(){
	                @Override
	                public void onSuccess(Object object) {
	                    loadingDialog.dismiss();
	                    // The result is cast to Integer, and only 1 counts as a finished login;
	                    // any other number takes the phone-number or splash branch.
	                    if (object != null && ((Integer) object).intValue() == 1) {
	                        // When binding, only a broadcast tagged OAUTH_BANDING_QQ and a toast
	                        // follow; the profile and login flags are not saved.
	                        if (callFromBanding) {
	                            AiniBroadcast.sendBroadcast(context, new Intent().putExtra(OAUTH_BANDING_FLAG , OAUTH_BANDING_QQ) , "com.oblalio.group.weme_receiver_action_aini_band" );
	                            WemeDialogs.showToast(context, 0, 13, context.getString(R.string.oauth_list_success));
	                        } else {
	                            // These keys are the fallback that aGetUserInfo reads when a later
	                            // profile fetch fails; gender is stored as received, not as the
	                            // numeric code, so the fallback maps it again.
	                            c_preference.set(context, OAUTH_QQ_IDX, idx);
	                            c_preference.set(context, OAUTH_QQ_NICKNAME, nickname);
	                            c_preference.set(context, OAUTH_QQ_GENDER, gender);
	                            c_preference.set(context, OAUTH_QQ_SIGNATURE, signature);
	                            c_preference.set(context, OAUTH_QQ_AVATAR, avatar) ;
	                            c_preference.set(context, "user_login_type" , "2");
	                            c_preference.set(context, "login_flag" , "0");

	                            // A nonzero requestCode goes through LoginActivity.loginAndBack;
	                            // zero recreates home and passes downloadGameId only when it is
	                            // non-empty.
	                            if (requestCode != 0) {
	                                LoginActivity.loginAndBack(context);
	                            }else{
	                            	Bundle bundle = new Bundle();
	                            	if( !TextUtils.isEmpty(downloadGameId)){
	                            		bundle.putString("downloadGameId", downloadGameId) ;
	                            	}
	            					EnterActivityUtil.enterHomeRecreate(context,bundle);
	                            }
	                            
	                            NotifyBroadcast.sendLoginedBroadcast(context);
	                            // The extra is true exactly when requestCode is nonzero, so
	                            // receivers know which entry path finished.
	                            AiniBroadcast.sendBroadcast(context, new Intent().putExtra("activity_finish_ainimation" , requestCode != 0 ) , "com.oblalio.group.weme_receiver_action_aini_finish");
	                        }
	                    }else{
	                    	// Login not completed: from the splash screen, both flags are reset
	                    	// and home opens normally. From anywhere else, PhoneNumberActivity
	                    	// gets the whole profile, with the original gender text, and reports
	                    	// back under LOGIN_REQUEST_CODE_OAUTH.
	                    	if( context instanceof SplashActivity ){
	                    		c_preference.set(context, "login_flag" , "1");
	                    		c_preference.set(context, "user_login_type" , "");
	                    		
	                    		Bundle bundle = new Bundle();
								if( !TextUtils.isEmpty(downloadGameId)){
									bundle.putString("downloadGameId", downloadGameId) ;
								}
								EnterActivityUtil.enterHomeNormally(context,bundle);
								context.finish();
	                    	}else{
		                        Intent intent = new Intent(context, PhoneNumberActivity.class);
		                        intent.putExtra("user_login_type" , "2");
		                        intent.putExtra("oauth_qq_idx", idx);
		                        intent.putExtra("oauth_qq_nickname", nickname);
		                        intent.putExtra("oauth_qq_gender", gender);
		                        intent.putExtra("oauth_qq_signature", signature);
		                        intent.putExtra("oauth_qq_avatar", avatar) ;
		                        intent.putExtra("login_request_code", requestCode);
		                        context.startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_CODE_OAUTH);
	                    	}
	                    }
	                }

	                @Override
	                public void onFailure(Object object) {
	                	loadingDialog.dismiss();
	                	// From the splash screen, the login screen opens after 1500 ms and the
	                	// splash screen finishes; elsewhere the failure object's text is shown as
	                	// a toast.
	                	if( context instanceof SplashActivity ){
	                		context.getWindow().getDecorView().postDelayed(new Runnable(){
	            				@Override
	            				public void run() {
	            					context.startActivity(new Intent(context, LoginActivity.class));
	            					context.finish() ;
	            				}
	            			}, 1500);
	                	}else{
	                		WemeDialogs.showToast(context, 0, 13, object.toString() );
	                	}
	                }
	            });
				
			}
		};
		
		// Only LoginActivity shows the logging-in dialog and waits 1000 ms; other activities run
		// the request straight on the UI thread.
		if( context instanceof LoginActivity ){
			loadingDialog.showProgress("\t" + context.getString(R.string.login_oauth_logining) + "\t");
			loadingDialog.postDelayed(runnable, 1000);
		}else{
			context.runOnUiThread(runnable);
		}
	}

    //======================================分享相关==========================
	/**
	 * 向QQ分享图文消息
	 * @param title
	 * @param summary
	 * @param imgURL
	 * @param jumpURL
	 * @param iUiListener
	 */
	public static void shareImgTxt2QQ(final Activity context,final String title, final String summary, final String imgURL, final String jumpURL, IUiListener iUiListener){
		// Any empty field ends the call with only a log entry, so the caller's listener never
		// fires.
		if( context == null || TextUtils.isEmpty(title)|| TextUtils.isEmpty(summary) || TextUtils.isEmpty(imgURL) || TextUtils.isEmpty(jumpURL) ){
			WeLog.i("Wind", "share image and text to qq error", "parameters error") ;
			return ;
		}
		
		// QQ is missing: a tip is shown and the listener is not called.
		if( !TencentQQ.isQQInstalled(context) ){
			c_window.show_tips(context, context.getString(R.string.login_third_qq_tv_hint));
			return ;
		}

		// A title over 30 characters is cut to 25 plus an ellipsis, so a 31-character title
		// becomes 28 characters; a summary over 40 is cut to 35 plus an ellipsis.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		
		//分享标题
		params.putString("title", title.length() > 30 ? (title.substring(0 , 25) + "...") : title );
		//分享描述
		params.putString("summary", summary.length() > 40 ? (summary.substring(0, 35)+"...") : summary);
		//分享图片链接
		params.putString("imageUrl", imgURL );
		//跳转链接
		params.putString("targetUrl", jumpURL );
		//APP 名称
		params.putString("appName", context.getString(R.string.app_name));

		// A new SDK instance is created for each share; the activity itself is what shareToQQ
		// receives.
		Tencent mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
		mTencent.shareToQQ(context, params,iUiListener);
	}
	
	/**
	 * 消息分享到好友空间
	 */
	@SuppressLint("DefaultLocale")
	public static void shareToQzone(final Activity context,String title, final String summary, final String imgURL, final String jumpURL, IUiListener iUiListener){
		if( context == null || TextUtils.isEmpty(title)|| TextUtils.isEmpty(summary) || TextUtils.isEmpty(imgURL) || TextUtils.isEmpty(jumpURL)  ){
			WeLog.i("Wind", "share image and text to qq zone error", "parameters error") ;
			return ;
		}
		
		// Same installed check as isQQInstalled, done directly.
		if( !FileHelper.checkApkExist(context, TencentQQ.QQ_PACKAGE_NAME)){
			c_window.show_tips(context, context.getString(R.string.login_third_qq_tv_hint));
			return ;
		}
		
		// For one specific manufacturer string, the share is redirected to shareImgTxt2QQ with the
		// same listener, so the tighter 30 and 40 limits apply there.
		if( Build.MANUFACTURER.toUpperCase().equals("IUNI")){
			TencentQQ.shareImgTxt2QQ(context, title, summary, imgURL, jumpURL, iUiListener);
			return ;
		}

		// Limits here are looser: a title over 200 characters is cut to 195 plus an ellipsis, so a
		// 201-character title becomes 198; a summary over 400 is cut to 395 plus an ellipsis.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		//分享标题
		params.putString("title", title.length() > 200 ? (title.substring(0 , 195) + "...") : title );
		//分享描述
		params.putString("summary", summary.length() > 400 ? (summary.substring(0 , 395) + "...") : summary );
		//跳转链接
		params.putString("targetUrl", jumpURL);
		//分享图片链接
		ArrayList<String> imageUrls = new ArrayList<String>();
		// Unlike the QQ share, the image goes in as a list, here always holding the single URL.
		imageUrls.add(imgURL);
		params.putStringArrayList("imageUrl", imageUrls);
		//APP 名称
		params.putString("appName", context.getString(R.string.app_name) );

		Tencent mTencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
		mTencent.shareToQzone(context, params, iUiListener );
	}
}
