/*
 * Login chooser opened for a result. It offers two routes, phone register-or-login through
 * LoginActivity and WeChat authorization. The request code supplied by enterSimpleLoginActivity is
 * kept and passed on to both routes. Results come back in one of two ways: through
 * onActivityResult, which forwards LoginActivity's result code, or through loginSuccess, which
 * returns RESULT_OK. Both paths finish with the same slide-down exit animation.
 * onWeChatOauthResult and loginSuccess are public entry points that this class does not call
 * itself.
 */
package com.oblalio.aini;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

public class SimpleLoginActivity extends BaseActivity {

	private ImageButton backBtn;
	private TextView titleTextV;
	private LinearLayout registerOrLogin;
	private LinearLayout weChatLogin;

	/**
	 * The caller's request code, read from the Intent extra with 0 as the default when it is
	 * missing.
	 */
	private int requestCode;
	private AiniBroadcast mAiniBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_login_activity);

		findViews();
		addListeners();
		getIntentData();
		initViews();

		// The registration is removed when the phone route is chosen and again in onDestroy.
		String[] actions = new String[] { "com.oblalio.group.weme_receiver_action_aini_wechat",
		"com.oblalio.group.weme_receiver_action_aini_finish"
		};

		mAiniBroadcast = AiniBroadcast.register(mActivity, actions, mActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		AiniBroadcast.unregister(mActivity, mAiniBroadcast);

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Whatever result code LoginActivity returns is passed through unchanged to this
		// activity's caller.
		setResult(resultCode);
		finish();

		mActivity.overridePendingTransition(0, R.anim.exit_top2bottom);
	}

	@Override
	public void onBackPressed() {
		finish();
		mActivity.overridePendingTransition(0, R.anim.exit_top2bottom);
	}

	private void findViews() {
		backBtn = (ImageButton) findViewById(R.id.title_back_iv);
		titleTextV = (TextView) findViewById(R.id.title_title_tv);
		registerOrLogin = (LinearLayout) findViewById(R.id.register_or_login_layout);
		weChatLogin = (LinearLayout) findViewById(R.id.wechat_login_layout);
	}

	private void addListeners() {
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		
		registerOrLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops listening for the WeChat and finish actions before handing off to
				// LoginActivity.
				AiniBroadcast.unregister(mActivity, mAiniBroadcast);
				LoginActivity.enterLoginActivity(SimpleLoginActivity.this, requestCode);
			}
		});
		
		weChatLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection, the WeChat request is not sent.
				if (!c_helper.c_fun.is_network_ok(mActivity)) {
					WemeDialogs.showToast(mActivity, 0, 13, mActivity.getString(R.string.comm_error_no_network));
					return;
				}
				
				// If sending the WeChat auth request fails, a hint toast is shown instead.
				if (!TencentWeChat.sendAuthReq(mActivity)) {
					WemeDialogs.showToast(mActivity, 0, 13, mActivity.getString(R.string.login_third_wc_tv_hint));
				}
			}
		});

	}

	private void getIntentData() {
		Intent intent = getIntent();

		requestCode = intent.getIntExtra("login_request_code", 0);
	}

	//填充界面
	private void initViews() {
		titleTextV.setText(getString(R.string.login_tv_register_login3));
	}

	/**微信登录*/
	public void onWeChatOauthResult(final int resultFlag, final String code) {

		if (resultFlag == 0) {
			final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.showProgress("\t" + getString(R.string.login_oauth_loading) + "\t\t");

			TencentWeChat.aGetAccessToken(
					mActivity, 
					code, 
					new AsyncTaskCallback() {
						@Override
						public void onSuccess(Object object) {
							WeLog.i("Wind", "aGetAccessToken:onSuccess", "postDelayed()");
							loadingDialog.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									loadingDialog.dismiss();
									TencentWeChat.tencentWeChatLogin(mActivity, null, requestCode, false, "", "2");
								}
							}, 300);
						}

						@Override
						public void onFailure(Object object) {
							loadingDialog.dismiss();
							WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.comm_error_server));
						}
					}, 
					requestCode);
		}
	}
	
	/**
	 * The request code is sent both as an extra and as the result request code, so getIntentData
	 * reads back the same value that the caller will match.
	 */
	public static void enterSimpleLoginActivity(Activity activity,int reguestCode) {
		activity.startActivityForResult(
				new Intent(activity, SimpleLoginActivity.class).putExtra("login_request_code", reguestCode),
				reguestCode);
	}
	
	/**
	 * Returns RESULT_OK to the caller and closes with the same exit animation used on back.
	 */
	public void loginSuccess() {
		setResult(RESULT_OK);
		finish();
		mActivity.overridePendingTransition(0, R.anim.exit_top2bottom);	
	}
}
