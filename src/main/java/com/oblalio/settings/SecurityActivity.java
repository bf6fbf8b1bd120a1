/*
 * Shows the account-security screen: the bound phone number, a password entry, and bind or unbind
 * buttons for Weibo, QQ and WeChat, all filled from stored preferences. A click on a social button
 * reads that account's stored flag, where "1" means bound, and then does one of two things. It
 * either starts that SDK's login in bind mode, or it confirms and posts an unbind request. A
 * successful unbind clears the local token and profile preferences, or logs out entirely if that
 * account is the current login type. WeChat results come back through onWeChatOauthResult and
 * Weibo results through onActivityResult via the saved SsoHandler. The broadcast registration made
 * in onCreate is released in onDestroy.
 */
package com.oblalio.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.ModifyPassowrdActivity;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.HashMap;

public class SecurityActivity extends BaseActivity {
	/**
	 * Divider that is shown or hidden together with the password entry, depending on whether a
	 * phone number is bound.
	 */
	private View line;
	private TextView setPasswordTextV;
	private AiniBroadcast ainiBroadcast;

	/**
	 * Each "0" view shows the linked account's nickname or a default label; its partner is the
	 * bind or unbind button for the same account.
	 */
	private TextView cellphoneTextView, cellphoneTipsTextV, mWechat0TextView, mWechatTextView, mQQ0TextView,
			mQQTextView, mSina0TextView, mSinaTextView;
	
	/**
	 * Cached bound number, where empty means none is bound. It is set in iniViews and
	 * setUpPhoneNum and passed to the Weibo and QQ logins when binding.
	 */
	private String phoneNum;    

	/**
	 * Type codes sent as "type" in the unbind request and compared with the stored
	 * "user_login_type" to decide whether unbinding must log the user out.
	 */
	private final String BANDING_TYPE_SINA_1 = "1";
	private final String BANDING_TYPE_QQ_2 = "2";
	private final String BANDING_TYPE_WECHAT_5 = "5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security);

		iniViews();

		/** 广播接收器 */
		ainiBroadcast = AiniBroadcast.register(mActivity,
				new String[] { "com.oblalio.group.weme_receiver_action_aini_band", "com.oblalio.group.weme_receiver_action_aini_wechat","com.oblalio.group.weme_receiver_action_update_phone" }, SecurityActivity.this);
	}

	private void iniViews() {
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		((TextView) findViewById(R.id.title_title_tv)).setText(R.string.sf_tv_security);

		// The shared title bar's options area has no use on this screen.
		findViewById(R.id.title_options_fl).setVisibility(View.GONE);

		cellphoneTextView = (TextView) findViewById(R.id.sa_tv_cellphone);
		cellphoneTipsTextV = (TextView) findViewById(R.id.sa_cellphone_tips_textV);
		
		// Read once here; later clicks on the phone row use this cached value until setUpPhoneNum
		// replaces it.
		phoneNum = c_preference.get(mActivity, "user_mobile");
		
		line = findViewById(R.id.id_blank_line);
		setPasswordTextV = (TextView) findViewById(R.id.sa_tv_password);

		setUpPhoneNum(phoneNum);

		findViewById(R.id.sa_rl_cellphone).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// True when no number is cached, so BindPhoneActivity opens to bind a new number
				// rather than change the existing one.
				boolean bindMode = TextUtils.isEmpty(phoneNum) ;
				startActivity(new Intent(mActivity, BindPhoneActivity.class)
						    .putExtra("bindMode", bindMode));
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.ACCOUNT_AND_SECURITY_ACTION_2511, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});

		setPasswordTextV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.ACCOUNT_AND_SECURITY_ACTION_2512, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
				// The password screen gets the number read fresh from preferences, not the cached
				// phoneNum.
				startActivity(new Intent(mActivity, ModifyPassowrdActivity.class)
						         .putExtra("title_bar_text", getString(R.string.modify_title))
						         .putExtra("pre_band_phone_number", c_preference.get(mActivity, "user_mobile")));
			}
		});

		mWechat0TextView = (TextView) findViewById(R.id.sa_tv_wechat0);
		mWechatTextView = (TextView) findViewById(R.id.sa_tv_wechat);

		setUpBanding("oauth_banding_wechat");

		mWechatTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The flag is read at click time, so the action follows the latest stored state.
				// Anything other than "1", including an empty value, means unbound and passes true
				// (bind); "1" passes false (unbind).
				modifyBandingState(BANDING_TYPE_WECHAT_5, !"1".equals(c_preference.get(mActivity, "oauth_banding_wechat")));
			}
		});

		mQQ0TextView = (TextView) findViewById(R.id.sa_tv_qq0);
		mQQTextView = (TextView) findViewById(R.id.sa_tv_qq);

		setUpBanding("oauth_banding_qq");

		mQQTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				modifyBandingState(BANDING_TYPE_QQ_2, !"1".equals(c_preference.get(mActivity, "oauth_banding_qq")));
			}
		});

		mSina0TextView = (TextView) findViewById(R.id.sa_tv_sina0);
		mSinaTextView = (TextView) findViewById(R.id.sa_tv_sina);

		setUpBanding("oauth_banding_weibo");

		mSinaTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				modifyBandingState(BANDING_TYPE_SINA_1, !"1".equals(c_preference.get(mActivity, "oauth_banding_weibo")));
			}
		});
	}

	/**
	 * Stores num as the cached number and redraws the phone and password rows. For example, an
	 * empty num shows the bind tip and hides both the password entry and the divider. A number
	 * such as "138…" shows that number, the unbind tip and the modify-password label. When num is
	 * empty, cellphoneTextView keeps whatever text it had.
	 */
	public void setUpPhoneNum(String num) {
		phoneNum = num;
		if (TextUtils.isEmpty(phoneNum)) {
			cellphoneTipsTextV.setText(getString(R.string.sa_cellphone_band_tips));
			setPasswordTextV.setText(getString(R.string.modify_title2));
		} else {
			cellphoneTipsTextV.setText(getString(R.string.sa_tv_unband));
			setPasswordTextV.setText(getString(R.string.modify_title));
			cellphoneTextView.setText(num);
		}

		if (TextUtils.isEmpty(num)) {
			line.setVisibility(View.GONE);
			setPasswordTextV.setVisibility(View.GONE);
		} else {
			setPasswordTextV.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Redraws one account row from preferences. A flag of "1" shows the stored nickname, or the
	 * default label when the nickname is empty, with a grey unbind button. Any other flag shows
	 * the default label with a green bind button. An unrecognised key only logs.
	 */
	public void setUpBanding(String bandingType) {
		if ("oauth_banding_wechat".equals(bandingType)) {
			if ("1".equals(c_preference.get(mActivity, "oauth_banding_wechat"))) {
				
				String wName = c_preference.get(mActivity, "oauth_banding_wechat_nickname");
				// An empty nickname falls back to the platform's default label.
				mWechat0TextView.setText(wName.length() == 0? getString(R.string.login_third_wc_tv) : wName);
				
				mWechatTextView.setText(R.string.sa_tv_unband2);
				mWechatTextView.setTextColor(getResources().getColor(R.color.color_555555));
				mWechatTextView.setBackgroundResource(R.drawable.register_sms_btn_selector);
			} else {
				mWechat0TextView.setText(getString(R.string.login_third_wc_tv));
				mWechatTextView.setText(R.string.sa_tv_band);
				mWechatTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
				mWechatTextView.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
			}
		} else if ("oauth_banding_qq".equals(bandingType)) {
			if ("1".equals(c_preference.get(mActivity, "oauth_banding_qq"))) {
				
				String qName = c_preference.get(mActivity, "oauth_banding_qq_nickname");
				mQQ0TextView.setText(qName.length() == 0? getString(R.string.login_third_qq_tv) : qName);
				
				mQQTextView.setText(R.string.sa_tv_unband2);
				mQQTextView.setTextColor(getResources().getColor(R.color.color_555555));
				mQQTextView.setBackgroundResource(R.drawable.register_sms_btn_selector);
			} else {
				mQQ0TextView.setText(getString(R.string.login_third_qq_tv));
				mQQTextView.setText(R.string.sa_tv_band);
				mQQTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
				mQQTextView.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
			}
		} else if ("oauth_banding_weibo".equals(bandingType)) {
			if ("1".equals(c_preference.get(mActivity, "oauth_banding_weibo"))) {
				
				String wbName = c_preference.get(mActivity, "oauth_banding_weibo_nickname");
				mSina0TextView.setText(wbName.length() == 0? getString(R.string.login_third_sw_tv) : wbName);

				mSinaTextView.setText(R.string.sa_tv_unband2);
				mSinaTextView.setTextColor(getResources().getColor(R.color.color_555555));
				mSinaTextView.setBackgroundResource(R.drawable.register_sms_btn_selector);
			} else {
				mSina0TextView.setText(getString(R.string.login_third_sw_tv));
				mSinaTextView.setText(R.string.sa_tv_band);
				mSinaTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
				mSinaTextView.setBackgroundResource(R.drawable.selector_shape_btn_green_2dbe60_1faa43);
			}
		} else {
			WeLog.i("Wind", "SecurityActivity.setUpBanding() error", "unknown flag");
		}
	}

	/**
	 * Logs out, then returns to home with a flag asking the base activity to finish with a delay,
	 * closing all screens.
	 */
	private void logout() {
		LoginActivity.logout(mActivity);
		Bundle bundle = new Bundle();
		bundle.putBoolean("com.oblalio.comm.BaseFragmentActivity.ACTION_FINISH_ACTIVITY_DELAYED", true);
		EnterActivityUtil.enterHomeDestroyAll(mActivity, bundle);
	}

	/**
	 * Set only when a Weibo bind starts, so onActivityResult can hand the authorisation result
	 * back to the Weibo SDK; null until then.
	 */
	private SsoHandler mSsoHandler;

	/**
	 * Asks for confirmation before unbinding; cancelling does nothing. An empty type only logs and
	 * shows no dialog.
	 */
	private void removeBandingState(final String type) {
		if (TextUtils.isEmpty(type)) {
			WeLog.i("Wind", "SecurityActivity.removeBandingState() error", "type is null");
		} else {
			final WemeTipsDialog wemeTipsDialog = new WemeTipsDialog(mActivity, getString(R.string.remove_banding_hint), 0,
					new WemeAlertDialog.AlertDialogListener() {
						public void onOK() {
							// Without a network the OK action returns before showing progress or
							// sending anything.
							if (!CommHelper.isNetworkOK(mActivity)) {
								return;
							}

							final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
							loadingDialog.showProgress(getString(R.string.remove_banding_progress));

							HashMap<String, Object> params = new HashMap<String, Object>();
							// The server identifies the link to remove by the user id plus the
							// type code ("1", "2" or "5").
							params.put("userid", UserInfoBean.getUserId(mActivity));
							params.put("type", type);

							HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_REMOVE_BANDING_132), params,
									new i_http_client_post_ok() {
										public void hcpo_ok(String str_ok) {
											WeLog.i("Wind", "remove banding 132", str_ok);

											// Success is detected by substring match on the raw
											// reply: a status of 0 and id 132 at the start of an
											// object. Any other text, including an empty reply,
											// falls through to the later branches.
											if (!TextUtils.isEmpty(str_ok)
													&& str_ok.contains("{\"status\":0,\"id\":132,")) {
												loadingDialog.dismissDialog();

												// If the account being unbound is the one the user
												// logged in with, the whole session ends. Otherwise
												// only that platform's local token and profile
												// fields are cleared, and its flag is set to "0" so
												// setUpBanding redraws the row as unbound.
												String loginType = c_preference.get(mActivity,
														"user_login_type");

												if (BANDING_TYPE_SINA_1.equals(type)) {
													if (BANDING_TYPE_SINA_1.equals(loginType)) {
														logout();
													} else {
														SinaWeibo.clearAccessToken(mActivity);//清除微博SDK本地存储
														c_preference.set(mActivity, "oauth_weibo_idx", "");
														c_preference.set(mActivity, "oauth_weibo_gender", "");
														c_preference.set(mActivity, "oauth_weibo_avatar", "");
														c_preference.set(mActivity, "oauth_weibo_signature", "");
														c_preference.set(mActivity, "oauth_banding_weibo", "0");

														setUpBanding("oauth_banding_weibo");
													}
												} else if (BANDING_TYPE_QQ_2.equals(type)) {
													if (BANDING_TYPE_QQ_2.equals(loginType)) {
														logout();
													} else {
														TencentQQ.clearQQToken(mActivity);//清除QQ本地存储
														c_preference.set(mActivity, "oauth_qq_idx", "");
														c_preference.set(mActivity, "oauth_qq_gender", "");
														c_preference.set(mActivity, "oauth_qq_avatar", "");
														c_preference.set(mActivity, "oauth_qq_signature", "");
														c_preference.set(mActivity, "oauth_banding_qq", "0");

														setUpBanding("oauth_banding_qq");
													}
												} else if (BANDING_TYPE_WECHAT_5.equals(type)) {
													if (BANDING_TYPE_WECHAT_5.equals(loginType)) {
														logout();
													} else {
														TencentWeChat.clearWeChatToken(mActivity);//清除微信本地存储
														c_preference.set(mActivity, "oauth_wechat_idx", "");
														c_preference.set(mActivity, "oauth_wechat_gender", "");
														c_preference.set(mActivity, "oauth_wechat_avatar", "");
														c_preference.set(mActivity, "oauth_wechat_signature", "");
														c_preference.set(mActivity, "oauth_banding_wechat", "0");

														setUpBanding("oauth_banding_wechat");
													}
												}
											} else if (!TextUtils.isEmpty(str_ok)
													&& str_ok.contains("{\"status\":-1,\"id\":132.5,")) {
												loadingDialog.dismissDialog();
												WemeDialogs.showToast(mActivity, 0, 0, getString(R.string.remove_banding_fail2));
											} else {
												// Any other reply reuses the error handler, so the
												// progress dialog is always dismissed.
												hcpo_error();
											}
										}

										// Also called directly by the HTTP layer on request
										// failure; dismisses the progress dialog and shows the
										// generic unbind failure toast.
										public void hcpo_error() {
											WeLog.i("Wind", "remove banding 132 error", "unknown error");
											loadingDialog.dismissDialog();
											WemeDialogs.showToast(mActivity, 0, 0, getString(R.string.remove_banding_fail));
										}
									});
						}

						public void onCancel() {
						}
					});

			// Custom button labels must be set before show() so they appear in the dialog.
			wemeTipsDialog.setOkString(mActivity.getResources().getString(R.string.remove_banding_ok_text));

			wemeTipsDialog.setCancelString(mActivity.getResources().getString(R.string.set_btn_cancelbtn_text));

			wemeTipsDialog.show();

			// Shows the dialog a second time if the first show() did not leave it visible.
			if (!wemeTipsDialog.isShowing()) {
				wemeTipsDialog.show();
			}
		}
	}

	/**
	 * isBanding true starts a bind, false goes to the unbind confirmation. A statistic is logged
	 * for every click. Binding needs a network, otherwise a toast appears and nothing starts.
	 * Weibo keeps its SsoHandler for onActivityResult. For WeChat, a false return from sendAuthReq
	 * shows a hint toast. An unrecognised type on the bind path does nothing.
	 */
	private void modifyBandingState(String type, boolean isBanding) {
		StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.ACCOUNT_AND_SECURITY_ACTION_2513, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		
		if (isBanding) {
			if (!c_helper.c_fun.is_network_ok(mActivity)) {
				WemeDialogs.showToast(mActivity, 0, 0, getString(R.string.comm_error_no_network));
				return;
			} else {
				if (BANDING_TYPE_SINA_1.equals(type)) {
					mSsoHandler = SinaWeibo.sinaWeiboLogin(mActivity, null, 0, true, phoneNum, "2");
				} else if (BANDING_TYPE_QQ_2.equals(type)) {
					TencentQQ.tencentQQLogin(mActivity, null, 0, true, phoneNum, "2");
				} else if (BANDING_TYPE_WECHAT_5.equals(type)) {
					if (!TencentWeChat.sendAuthReq(mActivity)) {//微信登录
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.login_third_wc_tv_hint));
					}
				}
			}
		} else {
			removeBandingState(type);
		}
	}
	
	/**
	 * errCode 0 exchanges the returned code for an access token. On success, after a 300 ms delay,
	 * it closes the progress dialog and starts the WeChat login in bind mode using the stored
	 * mobile number. Codes -2 and -4 are ignored silently; any other non-zero code shows a server
	 * error toast.
	 */
	public void onWeChatOauthResult(int errCode, String code) {// 微信授权结果回调
		if (errCode == 0) {
			final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.showProgress(getString(R.string.login_oauth_loading));

			TencentWeChat.aGetAccessToken(mActivity, code, new AsyncTaskCallback() {
				public void onSuccess(Object result) {
					WeLog.i("Wind", "aGetAccessToken:onSuccess", "postDelayed()");
					loadingDialog.postDelayed(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
							// Reads the number from preferences here rather than using the cached
							// phoneNum.
							TencentWeChat.tencentWeChatLogin(mActivity, null, 0, true, c_preference.get(mActivity, "user_mobile"), "2");
						}
					}, 300);
				}

				public void onFailure(Object result) {
					// A failed token exchange closes the progress dialog at once and shows a
					// server error, without starting the login.
					loadingDialog.dismiss();
					WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.comm_error_server));
				}
			}, 0);

		} else if (errCode != -2 && errCode != -4) {
			WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.comm_error_server));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 微博授权结果回调
		// Only a Weibo bind sets mSsoHandler. Before that, results are not forwarded; after it,
		// every result reaching this activity is passed to that handler.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate before the activity is torn down.
		AiniBroadcast.unregister(mActivity, ainiBroadcast);
		super.onDestroy();
	}

	/**
	 * Starts this screen from any context.
	 */
	public static void enterSecurityActivity(Context context) {
		context.startActivity(new Intent(context, SecurityActivity.class));
	}
}
