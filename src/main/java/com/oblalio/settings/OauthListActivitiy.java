/*
 * Lists three third-party account links and, for each one not yet linked, starts that service's
 * authorization when its row is tapped. setUpBanding reads a "1" flag and a nickname per service
 * from c_preference. A linked row is disabled and shows the nickname; an unlinked row gets a click
 * handler that first requires a stored user_mobile. The Weibo flow keeps its SsoHandler so
 * onActivityResult can pass results back, and onWeChatOauthResult exchanges a WeChat code for a
 * token before running the login step. The AiniBroadcast registered in onCreate with this activity
 * as target is unregistered in onDestroy, so the two must stay paired.
 */
package com.oblalio.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.helper.c_window;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

/**
 * Description: 第三方授权列表
 */
public class OauthListActivitiy extends BaseActivity{
	private View ola_rl_wechat, ola_rl_qq, ola_rl_sina;
	private TextView ola_tv_wechat_nickname, ola_tv_qq_nickname, ola_tv_sina_nickname;
	private TextView ola_tv_wechat, ola_tv_qq, ola_tv_sina;
	
	/**
	 * Set only when a Weibo login starts from this screen and null otherwise.
	 */
	private SsoHandler mSsoHandler;
	private AiniBroadcast ainiBroadcast;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.oauth_list_activity);
		
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView)findViewById(R.id.title_title_tv)).setText(R.string.third_parties_acconut);
		findViewById(R.id.title_options_fl).setVisibility(View.GONE);
		
		ola_rl_wechat=findViewById(R.id.ola_rl_wechat);
		ola_tv_wechat_nickname=((TextView)findViewById(R.id.ola_tv_wechat_nickname));
		ola_tv_wechat=((TextView)findViewById(R.id.ola_tv_wechat));
		setUpBanding("oauth_banding_wechat");
		
		ola_rl_qq=findViewById(R.id.ola_rl_qq);
		ola_tv_qq_nickname=((TextView)findViewById(R.id.ola_tv_qq_nickname));
		ola_tv_qq=((TextView)findViewById(R.id.ola_tv_qq));
		setUpBanding("oauth_banding_qq");
		
		ola_rl_sina=findViewById(R.id.ola_rl_sina);
		ola_tv_sina_nickname=((TextView)findViewById(R.id.ola_tv_sina_nickname));
		ola_tv_sina=((TextView)findViewById(R.id.ola_tv_sina));
		setUpBanding("oauth_banding_weibo");
		
		// Registered for two action strings with this activity as target; the handle is kept for
		// onDestroy.
		ainiBroadcast=AiniBroadcast.register(mActivity, 
				new String[]{"com.oblalio.group.weme_receiver_action_aini_band", "com.oblalio.group.weme_receiver_action_aini_wechat"}, 
				this);
	}
	
	/**
	 * Paints one service row. Only the exact string "1" under the service key counts as linked,
	 * and an empty nickname falls back to the service's default label. A linked row is disabled
	 * and gets no click listener. An unknown flag changes nothing and is only logged.
	 */
	public void setUpBanding(String flag){
		if ("oauth_banding_wechat".equals(flag)) {
			if ("1".equals(c_preference.get(mActivity, "oauth_banding_wechat"))) {
				ola_rl_wechat.setEnabled(false);
				String nickname = c_preference.get(mActivity, "oauth_banding_wechat_nickname");
				ola_tv_wechat_nickname.setText((nickname.length() == 0)
						? getString(R.string.login_third_wc_tv) : nickname);
				ola_tv_wechat.setText(R.string.oauth_list_band);
				ola_tv_wechat.setTextColor(getResources().getColor(R.color.color_2dbe60));
			} else {
				ola_rl_wechat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each unlinked row checks the stored user_mobile first and stops with a
						// tip when it is empty, because the later login calls receive that number.
						String maybe_user_mobile = c_preference.get(mActivity, "user_mobile");
						if (maybe_user_mobile.length()==0) {
							c_window.show_tips(mActivity, "手机号码为空");
							return;
						}
						// A false return from sendAuthReq shows a hint toast instead of starting
						// the flow.
						if (!TencentWeChat.sendAuthReq(mActivity)) {
							WemeDialogs.showToast(mActivity, 0, 
									13, 
									getString(R.string.login_third_wc_tv_hint));
						}
					}
				});
				ola_tv_wechat.setText(R.string.oauth_list_no_band);
				ola_tv_wechat.setTextColor(getResources().getColor(R.color.color_a8a8a8));
			}
		} else if ("oauth_banding_qq".equals(flag)) {
			if ("1".equals(c_preference.get(mActivity, "oauth_banding_qq"))) {
				ola_rl_qq.setEnabled(false);
				String nickname = c_preference.get(mActivity, "oauth_banding_qq_nickname");
				ola_tv_qq_nickname.setText((nickname.length() == 0)
						? getString(R.string.login_third_qq_tv) : nickname);
				ola_tv_qq.setText(R.string.oauth_list_band);
				ola_tv_qq.setTextColor(getResources().getColor(R.color.color_2dbe60));
			} else {
				ola_rl_qq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String maybe_user_mobile = c_preference.get(mActivity, "user_mobile");
						if (maybe_user_mobile.length()==0) {
							c_window.show_tips(mActivity, "手机号码为空");
							return;
						}
						// Passes the stored mobile number and the same trailing "2" argument that
						// the other two login calls use.
						TencentQQ.tencentQQLogin(mActivity, null, 
								0, true, maybe_user_mobile, "2");
					}
				});
				ola_tv_qq.setText(R.string.oauth_list_no_band);
				ola_tv_qq.setTextColor(getResources().getColor(R.color.color_a8a8a8));
			}
		} else if ("oauth_banding_weibo".equals(flag)) {
			if ("1".equals(c_preference.get(mActivity, "oauth_banding_weibo"))) {
				ola_rl_sina.setEnabled(false);
				String nickname = c_preference.get(mActivity, "oauth_banding_weibo_nickname");
				ola_tv_sina_nickname.setText((nickname.length() == 0)
						? getString(R.string.login_third_sw_tv) : nickname);
				ola_tv_sina.setText(R.string.oauth_list_band);
				ola_tv_sina.setTextColor(getResources().getColor(R.color.color_2dbe60));
			} else {
				ola_rl_sina.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String maybe_user_mobile = c_preference.get(mActivity, "user_mobile");
						if (maybe_user_mobile.length()==0) {
							c_window.show_tips(mActivity, "手机号码为空");
							return;
						}
						// Only the Weibo flow checks the network before starting. The returned
						// handler is saved so onActivityResult can reach it.
						if (c_helper.c_fun.is_network_ok(mActivity)) {
							mSsoHandler=SinaWeibo.sinaWeiboLogin(mActivity, null, 
									0, true, maybe_user_mobile, "2");
						} else {
							WemeDialogs.showToast(mActivity, 0, 
									13, 
									getString(R.string.comm_error_no_network));
						}
					}
				});
				ola_tv_sina.setText(R.string.oauth_list_no_band);
				ola_tv_sina.setTextColor(getResources().getColor(R.color.color_a8a8a8));
			}
		} else {
			WeLog.i("Wind", "OauthListActivitiy.setUpBanding() error", "unknown flag");
		}
	}
	
	/**
	 * errCode 0 shows a loading dialog and exchanges the code through aGetAccessToken. On success,
	 * after a 300 ms delay posted on the dialog, the dialog is dismissed and the login runs with
	 * the stored mobile number. On failure, the dialog is dismissed and a server-error toast is
	 * shown. Codes -2 and -4 end silently, and any other code shows the same server-error toast.
	 */
	public void onWeChatOauthResult(int errCode, final String code) {
		if (errCode == 0) {
			final LoadingDialog loadingDialog=new LoadingDialog(mActivity);
			loadingDialog.showProgress(getString(R.string.login_oauth_loading));
			TencentWeChat.aGetAccessToken(mActivity, code, new AsyncTaskCallback() {
				@Override
				public void onSuccess(Object obj) {
					WeLog.i("Wind", "aGetAccessToken:onSuccess", "postDelayed()");
					loadingDialog.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							TencentWeChat.tencentWeChatLogin(mActivity, null, 
									0, true,
									c_preference.get(mActivity, "user_mobile"), "2");
						}
					}, 300);
				}
				
				@Override
				public void onFailure(Object obj) {
					loadingDialog.dismiss();
					WemeDialogs.showToast(mActivity, 0, 
							8,
							getString(R.string.comm_error_server));
				}
			}, 0);
		} else if (errCode == -2 ||
				errCode == -4) {
			// no toast for these result codes
		} else {
			WemeDialogs.showToast(mActivity, 0, 
					8, 
					getString(R.string.comm_error_server));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only after a Weibo login has been started here.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		AiniBroadcast.unregister(mActivity, ainiBroadcast);
		super.onDestroy();
	}
}
