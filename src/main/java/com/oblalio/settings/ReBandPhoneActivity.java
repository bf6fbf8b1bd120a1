/*
 * Lets the current user rebind their account to a new phone number: request an SMS code, check the
 * form, then post the number and update local records. iniViews wires the form. The SMS button
 * calls getVerifySmsCode, which stores the phone and code returned by the server in phoneNum and
 * smsCode; the confirm button compares the typed values with those two fields before calling
 * rebandingPhone. mHandler runs a 60-second countdown through mRunnable and a delayed finish
 * through runnable; onDestroy removes both and nulls the handler, which the network callbacks
 * check before posting.
 */
package com.oblalio.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.listener.Phone344TextWatcher;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.view.LoadingDialog;

import java.util.HashMap;

public class ReBandPhoneActivity extends BaseActivity {
	
	/**
	 * Set only by the title back icon, so that onBackPressed calls finish directly instead of the
	 * superclass back handling.
	 */
	private boolean isAppBack;
	
	private String mPhoneNum;
	
	private EditText mCellphoneEditText;
	private ImageButton mCellPhoneImageButton;
	
	private EditText mSmsEditText;
	private Button mSmsButton;
	private ImageButton mSmsImageButton;
	
	private Button mConfirmButton;
	
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Closes the activity; posted 500 ms after a successful rebind.
	 */
	private Runnable runnable;
	
	// DEBUG模式(DEBUG时不去服务器请求验证码，不用消耗流量):true=开启,false=关闭
	private boolean isDebug = false;
	
	/**
	 * Seconds left in the SMS countdown: set to 60 when a code arrives and lowered by one on each
	 * mRunnable tick.
	 */
	private int mSecondInt;
	
	/**
	 * Phone and code returned by the SMS request. Confirm requires the typed code to equal smsCode
	 * and the typed phone to equal phoneNum, so a number edited after requesting a code is
	 * rejected.
	 */
	private String phoneNum;
	private String smsCode;
	
	/**
	 * Time of the last toast for each kind of validation error. A kind repeats only after 2000 ms,
	 * and showing one kind zeroes the others so that a different error shows at once.
	 */
	private long lastPhoneEmpty;
	private long lastPhoneError;
	private long lastSmsEmpty;
	private long lastSmsError;
	private long lastPhoneNoEq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reband_phone_activity);
		
		iniViews();
	}
	
	private void iniViews() {
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isAppBack = true;
				onBackPressed();
			}
		});
		
		((TextView) findViewById(R.id.title_title_tv)).setText(R.string.rebanding_phone_title);
		
		mCellphoneEditText = (EditText) findViewById(R.id.register_views_cellphone_et);
		mCellphoneEditText.addTextChangedListener(new Phone344TextWatcher() {
			
			@Override
			public void onTextChangedNew(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChangedNew(Editable s) {
				// The clear button shows only while the field has text; the visibility checks skip
				// redundant setVisibility calls. This field hides it with INVISIBLE, while the SMS
				// field uses GONE.
				if (s.length() == 0 && mCellPhoneImageButton.getVisibility() == View.VISIBLE) {
					mCellPhoneImageButton.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0 && mCellPhoneImageButton.getVisibility() == View.INVISIBLE) {
					mCellPhoneImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
        mCellphoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
        
		// The watcher above reads this field only when the text changes, and every such change
		// comes after this assignment.
		mCellPhoneImageButton = (ImageButton) findViewById(R.id.register_views_cellphone_ib);
		// With mPhoneNum set, the field is prefilled and locked and the clear button hidden;
		// otherwise the clear button empties the field and refocuses it.
		if (TextUtils.isEmpty(mPhoneNum)) {
			mCellPhoneImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCellphoneEditText.setText("");
					mCellphoneEditText.requestFocus();
				}
			});
		} else {
			mCellphoneEditText.setText(mPhoneNum);
			mCellphoneEditText.setEnabled(false);
			mCellPhoneImageButton.setVisibility(View.INVISIBLE);
		}
		
		mSmsEditText = (EditText) findViewById(R.id.register_views_sms_et);
		mSmsEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0 && mSmsImageButton.getVisibility() == View.VISIBLE) {
					mSmsImageButton.setVisibility(View.GONE);
				} else if (s.length() > 0 && mSmsImageButton.getVisibility() == View.GONE) {
					mSmsImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		mSmsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		mSmsImageButton = (ImageButton) findViewById(R.id.register_views_sms_ib);
        mSmsImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSmsEditText.setText("");
				mSmsEditText.requestFocus();
			}
		});
        
        mSmsButton = (Button) findViewById(R.id.register_views_sms_btn);
        mSmsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spaces are removed before validation, so "138 0013 8000" is checked as
				// 13800138000.
				getVerifySmsCode(mCellphoneEditText.getText().toString().replaceAll(" ", ""));
			}
		});
        
		// Hides the password and invite-code rows, leaving only the phone and SMS inputs.
		findViewById(R.id.register_views_v3).setVisibility(View.GONE);
		findViewById(R.id.register_views_password_iv).setVisibility(View.GONE);
		findViewById(R.id.register_views_password_et).setVisibility(View.GONE);
		findViewById(R.id.register_views_password_ib).setVisibility(View.GONE);
		findViewById(R.id.register_views_v4).setVisibility(View.GONE);
		findViewById(R.id.register_views_invite_code_iv).setVisibility(View.GONE);
		findViewById(R.id.register_views_invite_code_et).setVisibility(View.GONE);
		findViewById(R.id.register_views_invite_code_ib).setVisibility(View.GONE);
		
		mConfirmButton = (Button) findViewById(R.id.register_views_btn);
		mConfirmButton.setText(getString(R.string.modify_btn));
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failure is reported: empty phone, a phone
				// that does not start with 1 or is not 11 characters long, empty code, a code
				// other than smsCode, then a phone other than phoneNum.
				String cellphone = mCellphoneEditText.getText().toString().replaceAll(" ", "");
				String code = mSmsEditText.getText().toString().replaceAll(" ", "");
				
				if(TextUtils.isEmpty(cellphone)) {
					// Zero means no toast of this kind since the last reset. If the first toast
					// shows at time T, a tap at T+1500 shows nothing and a tap at T+2100 shows it
					// again.
					if(lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > 2000) {
						lastPhoneEmpty = System.currentTimeMillis();
						showToast(getString(R.string.modify_error_cellphone));
						lastPhoneError = 0;
						lastSmsEmpty = 0;
						lastSmsError = 0;
						lastPhoneNoEq = 0;
					}
				} else if(!cellphone.startsWith("1") || cellphone.length() != 11) {
					if(lastPhoneError == 0 || System.currentTimeMillis() - lastPhoneError > 2000) {
						lastPhoneError = System.currentTimeMillis();
						showToast(getString(R.string.register_error_invalid_phone_num));
						lastPhoneEmpty = 0;
						lastSmsEmpty = 0;
						lastSmsError = 0;
						lastPhoneNoEq = 0;
					}
				} else if(TextUtils.isEmpty(code)) {
					if(lastSmsEmpty == 0 || System.currentTimeMillis() - lastSmsEmpty > 2000) {
						lastSmsEmpty = System.currentTimeMillis();
						showToast(getString(R.string.register_error_sms_code_null));
						lastPhoneEmpty = 0;
						lastPhoneError = 0;
						lastSmsError = 0;
						lastPhoneNoEq = 0;
					}
				} else if(!code.equals(smsCode)) {
					if(lastSmsError == 0 || System.currentTimeMillis() - lastSmsError > 2000) {
						lastSmsError = System.currentTimeMillis();
						showToast(getString(R.string.register_error_sms_code));
						lastPhoneEmpty = 0;
						lastPhoneError = 0;
						lastSmsEmpty = 0;
						lastPhoneNoEq = 0;
					}
				} else if(!cellphone.equals(phoneNum)) {
					if(lastPhoneNoEq == 0 || System.currentTimeMillis() - lastPhoneNoEq > 2000) {
						lastPhoneNoEq = System.currentTimeMillis();
						showToast(getString(R.string.register_error_phone_num));
						lastPhoneEmpty = 0;
						lastPhoneError = 0;
						lastSmsEmpty = 0;
						lastSmsError = 0;
					}
				} else {
					rebandingPhone(cellphone);
				}
			}
		});
		
		// 主线程的Handler:用来更新UI界面
		mHandler = new Handler();
		// 获取短信验证码倒数60秒处理
		mRunnable = new Runnable() {
			public void run() {
				// Each tick shows the count and then decrements it, so the label reads 60 down to
				// 1 at one-second steps. The tick that finds 0 re-enables the button and restores
				// its label.
				if (mSecondInt == 0) {
					mSmsButton.setEnabled(true);
					mSmsButton.setText(getString(R.string.register_views_sms_btn));
				} else {
					mSmsButton.setText(Html.fromHtml(
							getString(R.string.register_views_sms_btn_getting1) 
							+ "<font color=#37C167>" 
							+ mSecondInt--
							+ "</font>"
							+ getString(R.string.register_views_sms_btn_getting2)
							)
					);
					// The runnable reposts itself until the count reaches zero; onDestroy removes
					// any pending post.
					mHandler.postDelayed(this, 1000);
				}
			}
		};
		
		runnable = new Runnable() {
			public void run() {
				finish();
			}
		};
		
	}
	
	
	/**
	 * getVerifySmsCode获取验证码
	 * 
	 * @param cellPhoneNum
	 */
	private void getVerifySmsCode(final String cellPhoneNum) {
		
		// Runs the same throttled checks as confirm, but reports a malformed number with
		// register_error_phone_num.
		if(TextUtils.isEmpty(cellPhoneNum)) {
			if(lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > 2000) {
				lastPhoneEmpty = System.currentTimeMillis();
				showToast(getString(R.string.modify_error_cellphone));
				lastPhoneError = 0;
				lastSmsEmpty = 0;
				lastSmsError = 0;
				lastPhoneNoEq = 0;
			}
		} else if(cellPhoneNum.length() != 11 || !cellPhoneNum.startsWith("1")) {
			if(lastPhoneError == 0 || System.currentTimeMillis() - lastPhoneError > 2000) {
				lastPhoneError = System.currentTimeMillis();
				showToast(getString(R.string.register_error_phone_num));
				lastPhoneEmpty = 0;
				lastSmsEmpty = 0;
				lastSmsError = 0;
				lastPhoneNoEq = 0;
			}
		} else {
			
			// The tag flags a request in flight. It is set to 1 before the request and cleared on
			// success or failure, so taps while it is set are ignored.
			if (mSmsButton.getTag() == null) {
				
				mSmsEditText.setText("");
				
				mSmsButton.setTag(1);
				
				// Skips the request, fills in a fixed code and starts the countdown at once.
				if (isDebug) {
					phoneNum = cellPhoneNum;
					smsCode = "123456";
					mSmsEditText.setText(smsCode);
					mSecondInt = 60;
					mHandler.post(mRunnable);
					mSmsButton.setTag(null);
				} else {
					AiniData.getIAiniHttp().aGetSmsVerifyCode111(mActivity, cellPhoneNum, "1", true,
							new AsyncTaskCallback() {
								@Override
								public void onSuccess(Object object) {
									// On success, the callback object is a String array holding
									// the phone at index 0 and the code at index 1.
									String[] objects = (String[]) object;
									phoneNum = objects[0];
									smsCode = objects[1];
									// The button stays disabled until the countdown reaches zero.
									mSmsButton.setEnabled(false);
									mSmsButton.setTag(null);
									mSecondInt = 60;
									// mHandler is null after onDestroy, so a response arriving
									// later does not start the countdown.
									if (mHandler != null) mHandler.post(mRunnable);
								}
								
								@Override
								public void onFailure(Object object) {
									// On failure the button is re-enabled and the callback
									// object's text is shown.
									mSmsButton.setEnabled(true);
									mSmsButton.setTag(null);
									showToast(object.toString());
								}
							});
				}
			}
		}
	}

	private void rebandingPhone(final String phoneNum) {
		// Without a network the method returns with no request and no message.
		if (CommHelper.isNetworkOK(mActivity)) {
			
			final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.showProgress(getString(R.string.rebanding_phone_progress));
			
			// 请求参数封装进HashMap<String, Object>
			// userid:用户id
			// mobile:手机号码
			HashMap<String, Object> mData = new HashMap<String, Object>();
			// The request body carries the user id under "userid" and the new number under
			// "mobile".
			final String userId = UserInfoBean.getUserId(mActivity);
			mData.put("userid", userId);
			mData.put("mobile", phoneNum);
			
			HttpExecutor.httpsPost(null, HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_REBANGING_PHONE_131), mData, new i_http_client_post_ok() {
				
				@Override
				public void hcpo_ok(String str_ok) {
					WeLog.i("Harbor", "rebanding phone 131", str_ok);
					
					if (!TextUtils.isEmpty(str_ok)) {
						// The response is classified by substring matches on the raw text rather
						// than by parsing. Status 0 with id 131 is success, and status -1 with id
						// 131.3 means the number is already bound. Any other text, including an
						// empty reply, goes to hcpo_error, which dismisses the dialog and shows
						// the failure toast.
						if (str_ok.contains("{\"status\":0,\"id\":131,")) {
							loadingDialog.dismissDialog();
							
							// 认证成功
							showToast(getString(R.string.rebanding_phone_success));
							
							// 更新本地数据库
							UserInfoDbUtil.updateUserPhone(mActivity, userId, phoneNum);
							// The new number is written to the database, to the "user_mobile"
							// preference and to a broadcast extra under the same key, so listeners
							// can refresh.
							c_preference.set(mActivity, "user_mobile", phoneNum);
							
							// 本地广播 刷新界面
							AiniBroadcast.sendBroadcast(
									mActivity, 
									new Intent().putExtra("user_mobile", phoneNum), 
									"com.oblalio.group.weme_receiver_action_update_phone");
							
							// The null check skips the delayed close if the activity was already
							// destroyed.
							if (mHandler != null) mHandler.postDelayed(runnable, 500);
						} else if (str_ok.contains("{\"status\":-1,\"id\":131.3,")) {
							// 手机号已被绑定
							loadingDialog.dismissDialog();
							WeLog.i("Harbor", "rebanding phone 131 error", "phone number has band");
							showToast(getString(R.string.register_error_exist));
						} else {
							
							this.hcpo_error();
						}
					} else {
						
						this.hcpo_error();
					}
				}
				
				@Override
				public void hcpo_error() {
					WeLog.i("Harbor", "rebanding phone 131 error", "unknown error");
					loadingDialog.dismissDialog();
					showToast(getString(R.string.remove_banding_fail));
				}
			});
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending countdown and finish callbacks are removed before the handler is nulled, so
		// neither runs after destruction.
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(runnable);
		mRunnable = null;
		runnable = null;
		mHandler = null;

		// Hides the soft keyboard, passing the confirm button as the view.
		if (c_helper.c_fun.input_method_is_show(mActivity)) {
			c_helper.c_fun.input_method_hide(mActivity, mConfirmButton);
		}
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
		// The back icon finishes directly, while system back goes through the superclass. In both
		// cases the keyboard is hidden afterwards.
		if (isAppBack) {
			finish();
		} else {
			super.onBackPressed();
		}
		if (c_helper.c_fun.input_method_is_show(mActivity)) {
			c_helper.c_fun.input_method_hide(mActivity, mConfirmButton); // 隐藏输入法
		}
	}

	

}
