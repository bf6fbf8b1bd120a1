/*
 * Screen for changing an account password with SMS verification. onCreate reads an optional title
 * and a preset phone number from the launching Intent, then iniViews wires the three input fields,
 * their clear buttons, the SMS-code button and the confirm button. Requesting a code stores the
 * phone number and code returned by the server in fields and starts a one-second countdown run
 * through mHandler. The confirm button later checks the typed values against those fields before
 * calling modifyPassword. On success the account is logged out, two broadcasts are sent and
 * LoginActivity is brought to the front.
 */
package com.oblalio.aini;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.aini.helper.AiNiHelper;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.listener.Phone344TextWatcher;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

/**
 * 修改密码
 */
public class ModifyPassowrdActivity extends BaseActivity {

	/** 标题内容(String) **/
	public static final String TITLE_BAR_TEXT = "title_bar_text";
	/** 启动修改密码时由前一个页面传来的电话号码，没有时手动输入(String) **/
	public static final String PRE_BAND_PHONE_NUMBER = "pre_band_phone_number";

	/**
	 * When true, getVerifySmsCode skips the server call and fills in a fixed code locally.
	 */
	private boolean isDebug = false;

	/**
	 * Runs mRunnable once per second for the SMS countdown; onDestroy removes the callback and
	 * nulls both, which is why the SMS success callback checks mHandler for null.
	 */
	private Handler   mHandler;
	private Runnable  mRunnable;
	/**
	 * Set only by the title-bar back icon, so onBackPressed finishes directly instead of calling
	 * the superclass.
	 */
	private boolean   isAppBack;

	private String mTitle;
	/**
	 * Preset number from PRE_BAND_PHONE_NUMBER; when non-empty, the phone field is filled in and
	 * locked.
	 */
	private String mPhoneNum;

	private EditText  mCellphoneEditText;
	private EditText  mSmsEditText;
	private EditText  mPasswordEditText;
	private ImageButton	mCellPhoneImageButton;
	private ImageButton	mSmsImageButton;
	private ImageButton mPasswordImageButton;
	private Button    mSmsButton;
	private Button    mConfirmButton;

	/**
	 * Phone number and code returned by the last successful SMS request. The confirm button
	 * requires the typed code to equal smsCode and the typed number to equal phoneNum, so before
	 * any request smsCode is null and every attempt stops at the code check.
	 */
	private String    phoneNum;
	private String    smsCode;
	/**
	 * Seconds left in the countdown; the runnable shows the current value and then decrements it.
	 */
	private int       mSecondInt;
	/**
	 * Allowed password characters, loaded from a string resource and checked by the password input
	 * filter.
	 */
	private String    digits;

	/**
	 * Time of the last toast for each validation error, or 0. A toast is shown only when its own
	 * time is 0 or more than 2000 ms old, and resetAllTriggerTime clears every time first. A
	 * different error therefore always shows at once, while repeats of the same error within two
	 * seconds are dropped.
	 */
	private long      lastPhoneEmpty;
	private long      lastPhoneError;
	private long      lastSmsEmpty;
	private long      lastSmsError;
	private long      lastPhoneNoEq;
	private long      lastPasswordEmpty;
	private long      lastPasswordShort;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modify_password_activity);

		Intent intent = getIntent();
		mTitle      = intent.getStringExtra(TITLE_BAR_TEXT);
		if (TextUtils.isEmpty(mTitle)) {
			mTitle  = getString(R.string.modify_title);
		}
		mPhoneNum   = intent.getStringExtra(PRE_BAND_PHONE_NUMBER);

		iniViews();
	}

	private void iniViews() {
		// 修改密码字样的标题栏上面的返回按钮
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isAppBack = true;
				onBackPressed();
			}
		});
		// 显示标题
		((TextView) findViewById(R.id.title_title_tv)).setText(mTitle);
		// 显示手机号码输入框，并添加输入监听器
		mCellphoneEditText = (EditText) findViewById(R.id.register_views_cellphone_et);
		// Shows the clear button while the phone field has text and hides it when empty, switching
		// only between VISIBLE and INVISIBLE.
		mCellphoneEditText.addTextChangedListener(new Phone344TextWatcher() {
			
			@Override
			public void onTextChangedNew(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			/**
			 * 当字符长度变化的时候执行
			 */
			@Override
			public void afterTextChangedNew(Editable s) {
				if (s.length() == 0 && mCellPhoneImageButton.getVisibility() == View.VISIBLE) {
					mCellPhoneImageButton.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0 &&
						   mCellPhoneImageButton.getVisibility() == View.INVISIBLE) {
					mCellPhoneImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		mCellphoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {}
		});
		// 传入了手机号码时直接填入并禁止编辑，同时隐藏清除按钮
		mCellPhoneImageButton = (ImageButton) findViewById(R.id.register_views_cellphone_ib);
		// Without a preset number, the clear button empties the phone field and returns focus to
		// it.
		if (TextUtils.isEmpty(mPhoneNum)) {
			mCellPhoneImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCellphoneEditText.setText("");
					mCellphoneEditText.requestFocus();
				}
			});
		} else {
			// setText fires the phone watcher, which can make the clear button visible, so hiding
			// it has to come after this call. Disabling the field keeps the preset number from
			// being edited.
			mCellphoneEditText.setText(mPhoneNum);
			mCellphoneEditText.setEnabled(false);
			mCellPhoneImageButton.setVisibility(View.INVISIBLE);
		}
		// 显示验证码输入框，并添加监听器
		mSmsEditText = (EditText) findViewById(R.id.register_views_sms_et);
		mSmsEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same toggle as the phone field, but it uses GONE, so the button takes no layout
				// space while the code field is empty.
				if (s.length() == 0 && mSmsImageButton.getVisibility() == View.VISIBLE) {
					mSmsImageButton.setVisibility(View.GONE);
				} else if (s.length() > 0 &&
						   mSmsImageButton.getVisibility() == View.GONE) {
					mSmsImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		mSmsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {}
		});
		// 当点击X按钮的时候文本框清空
		mSmsImageButton = (ImageButton) findViewById(R.id.register_views_sms_ib);
		mSmsImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSmsEditText.setText("");
				mSmsEditText.requestFocus();
			}
		});
		// 显示密码输入框，并添加输入监听
		mPasswordEditText = (EditText) findViewById(R.id.register_views_password_et);
		mPasswordEditText.setHint(R.string.register_views_password_et_hint2);
		mPasswordEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0 && mPasswordImageButton.getVisibility() == View.VISIBLE) {
					mPasswordImageButton.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0 &&
						   mPasswordImageButton.getVisibility() == View.INVISIBLE) {
					mPasswordImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// 设置密码输入框的过滤器，限制密码输入规范
		digits = getString(R.string.register_views_password_et_digits);
		// Rejects the whole inserted chunk if any character is outside digits. For example,
		// pasting "ab!" when '!' is not allowed inserts nothing at all, not "ab", and shows a
		// toast. Returning source keeps the input as typed.
		InputFilter inputFilterDigits = new InputFilter() {
			
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				char[] chars  = source.toString().toCharArray();
				if (chars == null || chars.length == 0) {
					return source;
				}
				for (char sub : chars) {
					if (!digits.contains(String.valueOf(sub))) {
						WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_special_char));
						return "";
					}
				}
				return source;
			}
		};
		// Caps the password at 16 characters. The toast fires only when text is inserted exactly
		// at position 16, that is, at the end of a full field, and at most once every 2000 ms.
		// Inserts elsewhere are cut by the superclass without a toast.
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(16) {
			private long lastLength;

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (dstart == 16 && dend == 16 && (lastLength == 0 || System.currentTimeMillis() - lastLength > 2000)) {
					lastLength = System.currentTimeMillis();
					WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_password_max));
				}
				return super.filter(source, start, end, dest, dstart, dend);
			}
		};
		// Filters run in array order, and the length filter receives the output of the character
		// filter.
		mPasswordEditText.setFilters(new InputFilter[] {inputFilterDigits, lengthFilter});
		mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {}
		});
		// 设置密码输入框的删除功能的监听
		mPasswordImageButton = (ImageButton) findViewById(R.id.register_views_password_ib);
		mPasswordImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPasswordEditText.setText("");
				mPasswordEditText.requestFocus();
			}
		});
		// 添加验证码获取按钮的监听器
		mSmsButton = (Button) findViewById(R.id.register_views_sms_btn);
		mSmsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spaces are removed so that only the remaining characters are validated and sent.
				String cellPhoneNum = mCellphoneEditText.getText().toString().replaceAll(" ", "");
				getVerifySmsCode(cellPhoneNum);
			}
		});
		// 隐藏邀请码输入
		findViewById(R.id.register_views_v4)               .setVisibility(View.GONE);
		findViewById(R.id.register_views_invite_code_iv)   .setVisibility(View.GONE);
		findViewById(R.id.register_views_invite_code_et)   .setVisibility(View.GONE);
		findViewById(R.id.register_views_invite_code_ib)   .setVisibility(View.GONE);
		// 修改按钮
		mConfirmButton = (Button) findViewById(R.id.register_views_btn);
		mConfirmButton.setText(getString(R.string.modify_btn));
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure: phone empty; phone
				// not 11 characters starting with 1; code empty; code not equal to smsCode; number
				// differs from the one the code was sent to; password empty; password under 6
				// characters. Example: "138 0000 0000" becomes "13800000000" and passes both phone
				// checks.
				String cellPhoneNum = mCellphoneEditText.getText().toString().replaceAll(" ", "");
				String smsCodeInput = mSmsEditText.getText().toString().replaceAll(" ", "");
				String passwordInput= mPasswordEditText.getText().toString().replaceAll(" ", "");

				if (TextUtils.isEmpty(cellPhoneNum)) {
					// 手机号码空
					if (lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > 2000) {
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.modify_error_cellphone));
						resetAllTriggerTime();
						lastPhoneEmpty = System.currentTimeMillis();
					}
					return;
				} else if (!cellPhoneNum.startsWith("1") || cellPhoneNum.length() != 11) {
					// 手机号码错误
					if (lastPhoneError == 0 || System.currentTimeMillis() - lastPhoneError > 2000) {
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_invalid_phone_num));
						resetAllTriggerTime();
						lastPhoneError = System.currentTimeMillis();
					}
					return;
				} else if (TextUtils.isEmpty(smsCodeInput)) {
					// 验证码空
					if (lastSmsEmpty == 0 || System.currentTimeMillis() - lastSmsEmpty > 2000) {
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_sms_code_null));
						resetAllTriggerTime();
						lastSmsEmpty = System.currentTimeMillis();
					}
					return;
				} else if (!smsCodeInput.equals(smsCode)) {
					// 验证码错误
					if (lastSmsError == 0 || System.currentTimeMillis() - lastSmsError > 2000) {
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_sms_code));
						resetAllTriggerTime();
						lastSmsError = System.currentTimeMillis();
					}
					return;
				} else if (!cellPhoneNum.equals(phoneNum)) {
					// 手机号码不一致
					if (lastPhoneNoEq == 0 || System.currentTimeMillis() - lastPhoneNoEq > 2000) {
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_phone_num));
						resetAllTriggerTime();
						lastPhoneNoEq = System.currentTimeMillis();
					}
					return;
				} else if (TextUtils.isEmpty(passwordInput)) {
					// 密码空
					if (lastPasswordEmpty == 0 || System.currentTimeMillis() - lastPasswordEmpty > 2000) {
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.modify_error_password));
						resetAllTriggerTime();
						lastPasswordEmpty = System.currentTimeMillis();
					}
					return;
				} else if (passwordInput.length() < 6) {
					// 密码过短
					if (lastPasswordShort == 0 || System.currentTimeMillis() - lastPasswordShort > 2000) {
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_password_length));
						resetAllTriggerTime();
						lastPasswordShort = System.currentTimeMillis();
					}
					return;
				}
				// 如果都合乎规则就提交修改密码的请求
				modifyPassword(cellPhoneNum, passwordInput);
			}
		});
		// 获取验证码等待计时用的Handler
		mHandler = new Handler();
		// 用来计时的Runnable
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				// At 0 the runnable re-enables the button and restores its label. Otherwise it
				// shows the current count and reposts itself. Starting from 60, it shows 60 down
				// to 1, one per second, and re-enables the button on the 61st run, about 60 s
				// after the first.
				if (mSecondInt == 0) {
					mSmsButton.setEnabled(true);
					mSmsButton.setText(getString(R.string.register_views_sms_btn));
				} else {
					mSmsButton.setText(Html.fromHtml(getString(R.string.register_views_sms_btn_getting1) 
					           			   + "<font color=#37C167>" + (mSecondInt--) + "</font>" 
					           			   + getString(R.string.register_views_sms_btn_getting2)));
					mHandler.postDelayed(this, 1000);
				}
			}
		};
	}
	
	/**
	 * 重置所有的一次性错误提示时间
	 */
	private void resetAllTriggerTime() {
		lastPhoneEmpty    = 0;
		lastPhoneError    = 0;
		lastSmsEmpty      = 0;
		lastSmsError      = 0;
		lastPhoneNoEq     = 0;
		lastPasswordEmpty = 0;
		lastPasswordShort = 0;
	}

	/**
	 * 
	 * @Description: 获取验证码
	 */
	private void getVerifySmsCode(String cellPhoneNum) {
		// Shares the throttle timestamps with the confirm button, so an error toast from either
		// place suppresses the same error from the other for two seconds.
		if (TextUtils.isEmpty(cellPhoneNum)) {
			// 手机号码空
			if (lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > 2000) {
				WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.modify_error_cellphone));
				resetAllTriggerTime();
				lastPhoneEmpty = System.currentTimeMillis();
			}
			return;
		} else if (cellPhoneNum.length() != 11 || !cellPhoneNum.startsWith("1")) {
			// 手机号码错误
			if (lastPhoneError == 0 || System.currentTimeMillis() - lastPhoneError > 2000) {
				WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_invalid_phone_num));
				resetAllTriggerTime();
				lastPhoneError = System.currentTimeMillis();
			}
			return;
		}
		// The tag is non-null while a request is pending, so repeated taps send no second request;
		// both callbacks clear it. The button is disabled only after success, for the length of
		// the countdown.
		if (mSmsButton.getTag() == null) {
			mSmsEditText.setText("");
			mSmsButton.setTag(1);
			if (isDebug) {
				phoneNum    = cellPhoneNum;
				smsCode     = "123456";
				mSmsEditText.setText(smsCode);
				mSecondInt  = 60;
				mHandler.post(mRunnable);
				mSmsButton.setTag(null);
			} else {
				// On success the result is cast to a String array whose first two elements are the
				// phone number and the code. Both are kept for the confirm checks.
				AiniData.getIAiniHttp().aGetSmsVerifyCode111(mActivity, cellPhoneNum, "0", true, new AsyncTaskCallback() {
					
					@Override
					public void onSuccess(Object object) {
						String[] objects     = (String[]) object;
						phoneNum             = objects[0];
						smsCode              = objects[1];
						mSmsButton.setEnabled(false);
						mSmsButton.setTag(null);
						mSecondInt 			 = 60;
						if (mHandler != null) {
							mHandler.post(mRunnable);
						}
					}
					
					@Override
					public void onFailure(Object object) {
						mSmsButton.setEnabled(true);
						mSmsButton.setTag(null);
						// A failure message equal to modify_error_bind opens a non-cancelable
						// dialog whose OK opens LoginActivity and closes this screen. Any other
						// message is shown as a toast.
						if (object.toString().equals(getString(R.string.modify_error_bind))) {
							WemeTipsDialog dialog = new WemeTipsDialog(mActivity, getString(R.string.modify_error_bind), new WemeAlertDialog.AlertDialogListener() {
								
								@Override
								public void onOK() {
									// 跳转到登录页面
									startActivity(new Intent(mActivity, LoginActivity.class));
									finish();
								}
								
								@Override
								public void onCancel() {}
							});
							dialog.setCancelable(false);
							dialog.setOkString(getString(R.string.modify_error_register));
							dialog.setCancelString(getString(R.string.modify_error_cancel));
							dialog.show();
						} else {
							WemeDialogs.showToast(mActivity, 0, 10, object.toString());
						}
					}
				});
			}
		}
	}

	/**
	 * 修改密码
	 * @param cellPhoneNum
	 * @param password
	 */
	private void modifyPassword(final String cellPhoneNum, final String password) {
		// The password is passed through get_md5_str before sending, and the same transformed
		// value is given to updateSDKAccountInfo on success.
		AiniData.getIAiniHttp().aModifyPassword120(mActivity, cellPhoneNum, c_helper.c_fun.get_md5_str(password), true, new AsyncTaskCallback() {
			
			@Override
			public void onSuccess(Object object) {
				// 更新SDK帐号登录信息
				AiNiHelper.updateSDKAccountInfo(mActivity, cellPhoneNum, c_helper.c_fun.get_md5_str(password));
				// 退出账号
				LoginActivity.logout(mActivity);
				// 如果登录类型为"0"，就更新保存的账号
				if ("0".equals(c_preference.get(mActivity, "user_login_type"))) {
					c_preference.set(mActivity, "user_account", cellPhoneNum);
				}
				// 通知结束
				AiniBroadcast.sendBroadcast(mActivity, new Intent(), "com.oblalio.group.weme_receiver_action_aini_finish");
				// 通知密码已修改
				AiniBroadcast.sendBroadcast(mActivity, new Intent(), "com.oblalio.group.weme_receiver_action_aini_modify");

				// After 500 ms this shows the success toast, opens LoginActivity with CLEAR_TOP,
				// REORDER_TO_FRONT and a boolean extra, and finishes this screen.
				mConfirmButton.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.modify_success));
						startActivity(new Intent(mActivity, LoginActivity.class)
						.putExtra("com.oblalio.group.weme_receiver_action_kill_offline_background", true)
						.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						finish();
					}
				}, 500);
			}
			
			@Override
			public void onFailure(Object object) {
				// The failure object's text is shown as it is.
				WemeDialogs.showToast(mActivity, 0, 13, object.toString());
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so the runnable no longer updates the button after
		// destruction. The nulled handler is what the SMS success callback tests before posting.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = null;
		mHandler  = null;
		// 隐藏输入法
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
		// The title-bar icon finishes directly, and the system back key uses the default behavior.
		// The keyboard is hidden in either case.
		if (isAppBack) {
			finish();
		} else {
			super.onBackPressed();
		}
		// 隐藏输入法
		if (c_helper.c_fun.input_method_is_show(mActivity)) {
			c_helper.c_fun.input_method_hide(mActivity, mConfirmButton);
		}
	}
}
