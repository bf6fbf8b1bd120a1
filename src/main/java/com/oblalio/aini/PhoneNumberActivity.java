/*
 * Binds a phone number to an account reached through a third-party login, then returns the result
 * to the caller. onCreate reads the profile extras whose key prefix matches the login type and
 * builds the form. The SMS button asks the server for a code; the reply fills phoneNum and
 * smsCode, may reveal the password row, and starts a 60-second countdown on mHandler. The bind
 * button checks the typed values against those stored replies before calling oauthRegister, whose
 * success puts a flag on the original intent, sets it as the result and finishes. The invite-code
 * row is first set from a cached preference and then refreshed from the server.
 */
package com.oblalio.aini;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalio.aini.data.AiniData;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.listener.OnSoftKeyboardCoverViewListener;
import com.oblalio.comm.listener.Phone344TextWatcher;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.view.WemeDialogs;

/**
 * Implements OnTouchListener so the title bar, back icon, avatar frame and scroll view all share
 * onTouch, which can hide the soft keyboard on a tap.
 */
public class PhoneNumberActivity extends BaseActivity implements OnTouchListener {

	private View       phone_number_rootlayout;

	private EditText   mCellphoneEditText;
	private ImageButton  mCellPhoneImageButton;
	private EditText   mSmsEditText;
	private ImageButton  mSmsImageButton;
	private EditText   mPasswordEditText;
	private ImageButton  mPasswordImageButton;
	private Button     mSmsButton;
	private Button     mBandButton;

	private EditText   mInviteCodeEditText;
	private ImageButton  mInviteImageButton;

	private ImageView mPolicyImageView;

	
	private View mPasswordLineView;
	private View mPasswordImageView;

	/**
	 * Profile fields filled once in onCreate from the launching intent and passed unchanged to
	 * aOauthRegister122; gender is already mapped to "-1", "0" or "1".
	 */
	private String type;
	private String idx;
	private String nickname;
	private String gender;
	private String signature;
	private String avatar;


	/**
	 * Set only from the SMS request reply (or the debug branch); the bind button requires the
	 * typed number and code to equal these, and the dialogs reset them to "".
	 */
	private String     phoneNum;
	private String     smsCode;
	/**
	 * Time of the last toast for each validation error; 0 means the next toast shows at once, and
	 * each branch zeroes most of the others so a different error is never held back.
	 */
	private long       lastPhoneError;
	private long       lastSmsError;
	private long       lastPhoneNoEq;
	private long       lastPhoneEmpty;
	private long       lastPasswordShort;
	/**
	 * The launching intent, reused as the result intent so the caller gets its own extras back
	 * plus BANG_NUM_USER_FLAG.
	 */
	private Intent data;

	/**
	 * Allowed password characters, read from a string resource and checked character by character
	 * in the password input filter.
	 */
	private String     digits;

	
	/**
	 * Countdown state for the SMS button: mRunnable reposts itself on mHandler each second while
	 * mSecondInt counts down.
	 */
	private Runnable   mRunnable;
	private Handler    mHandler;
	private int        mSecondInt;
	
	/**
	 * Compared with the third element of the SMS reply; only this value reveals the password row.
	 */
	private final static String HAS_NO_PASSWORD_TRUE = "1";
	//绑定手机号的新旧用户
	public final static String BANG_NUM_USER_FLAG = "bang_num_user_flag";
	/**
	 * Values stored under BANG_NUM_USER_FLAG; OLD is used when the register callback returns null,
	 * otherwise the callback's own string is passed through.
	 */
	public final static String BANG_NUM_USER_FLAG_OLD = "0";
	public final static String BANG_NUM_USER_FLAG_NEW = "1";

	/**
	 * Minimum gap in milliseconds before the same validation or length toast may show again.
	 */
	public static final long SHOW_TOAST_TIME = 2000;
	/**
	 * Set only by the title back icon, making onBackPressed call finish directly instead of the
	 * default handling.
	 */
	private boolean isAppBack;
	/**
	 * When true, getVerifySmsCode skips the network and fills a fixed code locally.
	 */
	private boolean isDebug = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_number_activity);
		data = getIntent();
		type = data.getStringExtra("user_login_type");
		if ("1".equals(type)) {
			idx = data.getStringExtra("oauth_weibo_idx");
			nickname = data.getStringExtra("oauth_weibo_nickname");
			// Empty gender gives "-1", exactly "m" gives "0", any other value such as "f" gives
			// "1".
			gender = TextUtils.isEmpty(data.getStringExtra("oauth_weibo_gender")) ? "-1" : "m".equals(data.getStringExtra("oauth_weibo_gender")) ? "0" : "1";
			signature = data.getStringExtra("oauth_weibo_signature");
			avatar = data.getStringExtra("oauth_weibo_avatar");
		} else if ("2".equals(type)) {
			idx = data.getStringExtra("oauth_qq_idx");
			nickname = data.getStringExtra("oauth_qq_nickname");
			// Only the exact value 男 maps to "0"; any other non-empty value maps to "1".
			gender = TextUtils.isEmpty(data.getStringExtra("oauth_qq_gender")) ? "-1" : "男".equals(data.getStringExtra("oauth_qq_gender")) ? "0" : "1";
			signature = data.getStringExtra("oauth_qq_signature");
			avatar = data.getStringExtra("oauth_qq_avatar");
		} else {
			idx = data.getStringExtra("oauth_wechat_idx");
			nickname = data.getStringExtra("oauth_wechat_nickname");
			// Here a raw "1" maps to "0" and any other non-empty value, such as "2", maps to "1".
			gender = TextUtils.isEmpty(data.getStringExtra("oauth_wechat_gender")) ? "-1" : "1".equals(data.getStringExtra("oauth_wechat_gender")) ? "0" : "1";
			signature = data.getStringExtra("oauth_wechat_signature");
			avatar = data.getStringExtra("oauth_wechat_avatar");
		}

		// iniViews must run first because setupInviteCodeViews, reached through the async
		// callback, uses mInviteCodeEditText and mInviteImageButton.
		iniViews();
		updateInviteCodeViews();
	}

	private void iniViews() {
		//state bar
		findViewById(R.id.phone_number_title_bar).setOnTouchListener(this);        //防止误点

		//title bar
		findViewById(R.id.title_back_iv).setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				// Routes the title back icon through onBackPressed with isAppBack set, so it
				// always ends in finish().
				isAppBack = true;
				onBackPressed();
			}
		});
		findViewById(R.id.title_back_iv).setOnTouchListener(this);
		((TextView)findViewById(R.id.title_title_tv)).setText(getString(R.string.phone_number_title_tv));

		ImageLoaderUtil.loadUserAvatarRoundImage((ImageView)findViewById(R.id.phone_number_iv), avatar, true, new View(mActivity));
		findViewById(R.id.phone_number_fl).setOnTouchListener(this);        //防止误点
		
		mCellphoneEditText = (EditText)findViewById(R.id.register_views_cellphone_et);
		// The watcher refers to mCellPhoneImageButton, which is assigned a few lines later; this
		// works because text changes only arrive after iniViews returns.
		mCellphoneEditText.addTextChangedListener(new Phone344TextWatcher() {
			@Override
			public void onTextChangedNew(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChangedNew(Editable editable) {
				// The clear button toggles only between VISIBLE and INVISIBLE, so the row keeps
				// its width when the field is empty.
				if(0 == editable.length() && mCellPhoneImageButton.getVisibility() == View.VISIBLE){
					mCellPhoneImageButton.setVisibility(View.INVISIBLE);
				}
				else if(editable.length() > 0 && mCellPhoneImageButton.getVisibility() == View.INVISIBLE){
					mCellPhoneImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mCellPhoneImageButton = (ImageButton)findViewById(R.id.register_views_cellphone_ib);
		mCellPhoneImageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				mCellphoneEditText.setText("");
				mCellphoneEditText.requestFocus();
			}
		});
		
		mSmsEditText = (EditText)findViewById(R.id.register_views_sms_et);
		mSmsEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				if(0 == s.length()&& mSmsImageButton.getVisibility() == View.VISIBLE){
					// Unlike the other fields, the SMS clear button toggles between GONE and
					// VISIBLE, so a clear button that is INVISIBLE would never be shown by this
					// watcher.
					mSmsImageButton.setVisibility(View.GONE);
				}
				else if(s.length() > 0 && mSmsImageButton.getVisibility() == View.GONE){
					mSmsImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mSmsImageButton = (ImageButton)findViewById(R.id.register_views_sms_ib);
		mSmsImageButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mSmsEditText.setText("");
				mSmsEditText.requestFocus();
			}
		});
		
		mSmsButton = (Button)findViewById(R.id.register_views_sms_btn);
		mSmsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// Spaces are removed so a formatted entry is checked as a plain 11-character
				// number.
				String cellPhoneNum = mCellphoneEditText.getText().toString().replaceAll(" ", "");
				getVerifySmsCode(cellPhoneNum);
			}
		});
		
		mPasswordLineView = findViewById(R.id.register_views_v3);
		// The password line, icon, field and clear button start GONE and are revealed only when
		// the SMS reply's flag equals HAS_NO_PASSWORD_TRUE, or in debug mode.
		mPasswordLineView.setVisibility(View.GONE);
		
		mPasswordImageView = findViewById(R.id.register_views_password_iv);
		mPasswordImageView.setVisibility(View.GONE);
		
		mPasswordEditText = (EditText)findViewById(R.id.register_views_password_et);
		mPasswordEditText.setVisibility(View.GONE);
		mPasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				if(0 == s.length() && mPasswordImageButton.getVisibility() == View.VISIBLE){
					mPasswordImageButton.setVisibility(View.INVISIBLE);
				}
				else if(s.length() > 0 && mPasswordImageButton.getVisibility() == View.INVISIBLE){
					mPasswordImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		digits = getString(R.string.register_views_password_et_digits);
		// Filters run in array order: the character check first, then the 16-character limit.
		mPasswordEditText.setFilters(new InputFilter[]{
				new InputFilter(){
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						char[] charAt = source.toString().toCharArray();
						if(charAt != null && charAt.length != 0){
							for(char ch : charAt){
								// A single disallowed character rejects the whole inserted chunk,
								// so pasting "ab!c" inserts nothing and shows one toast.
								if(!digits.contains(String.valueOf(ch))){
									WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_special_char));
									return "";
								}
							}	
						}			
						return source;
					}
				},
				new LengthFilter(16){
				private long lastLength;
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						// An insert at offset 16 with nothing replaced means the field is already
						// full; the toast is throttled by SHOW_TOAST_TIME, so holding a key shows
						// it at most once every 2 seconds.
						if(dstart ==16 && dend ==16 && (lastLength == 0 || System.currentTimeMillis()-lastLength > SHOW_TOAST_TIME)) {
							lastLength = System.currentTimeMillis();
							WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_password_max));
						}
						// The inherited LengthFilter does the actual truncation; the override only
						// adds the toast.
						return super.filter(source, start, end, dest, dstart, dend);
					}
				}
		});

		mPasswordImageButton = (ImageButton)findViewById(R.id.register_views_password_ib);
		// Starts GONE, and the watcher only moves it from INVISIBLE to VISIBLE, so it can appear
		// only after the reveal code sets it to INVISIBLE.
		mPasswordImageButton.setVisibility(View.GONE);
		mPasswordImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPasswordEditText.setText("");
				mPasswordEditText.requestFocus();
			}
		});
		
		mInviteCodeEditText = (EditText)findViewById(R.id.register_views_invite_code_et);
		mInviteCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				if(0 == s.length() && mInviteImageButton.getVisibility() == View.VISIBLE){
					mInviteImageButton.setVisibility(View.INVISIBLE);
				}
				else if(s.length() > 0 && mInviteImageButton.getVisibility() == View.INVISIBLE){
					mInviteImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// Invite codes are capped at 5 characters.
		mInviteCodeEditText.setFilters(new InputFilter[]{new LengthFilter(5)});

		mInviteImageButton = (ImageButton)findViewById(R.id.register_views_invite_code_ib);
		mInviteImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mInviteCodeEditText.setText("");
				mInviteCodeEditText.requestFocus();
			}
		});

		// Applies the cached switch immediately; updateInviteCodeViews later replaces it with the
		// server value if one arrives.
		setupInviteCodeViews(c_preference.get(mActivity, "invite_code_switch"));
		findViewById(R.id.register_vies_policy).setVisibility(View.VISIBLE);
		mPolicyImageView = (ImageView) findViewById(R.id.rv_iv_policy);
		// A non-null tag means the policy box is checked; it starts checked, so the bind button
		// starts enabled.
		mPolicyImageView.setTag(1);
		mPolicyImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the tag, the check image and the bind button's enabled state
				// together, so unchecking the policy blocks binding.
				if (mPolicyImageView.getTag() != null) {
					mPolicyImageView.setImageResource(R.drawable.sva_tv_policy_uncheck);
					mBandButton.setEnabled(false);
					mPolicyImageView.setTag(null);
				} else {
					mPolicyImageView.setImageResource(R.drawable.sva_tv_policy_check);
					mBandButton.setEnabled(true);
					mPolicyImageView.setTag(1);
				}
			}
		});
		TextView policy = (TextView) findViewById(R.id.rv_tv_policy);
		policy.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );   
		policy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, PolicyActivity.class));
			}
		});

		mBandButton = (Button)findViewById(R.id.register_views_btn);
		mBandButton.setText(getString(R.string.phone_number_btn));
		// Checks run in a fixed order: number format, SMS code, number equal to the one the code
		// was sent to, then the password only if its row is visible; the first failure shows a
		// throttled toast and stops.
		mBandButton.setOnClickListener(new OnClickListener() { public void onClick(View v) {
			String cellPehoneNum = mCellphoneEditText.getText().toString().replaceAll(" ", "");
				String smsCode = mSmsEditText.getText().toString().replaceAll(" ", "");
				String password = mPasswordEditText.getText().toString().replaceAll(" ", "");
				// A valid number must start with "1" and have exactly 11 characters, so
				// "1380013800" (10 characters) is rejected here.
				if(!cellPehoneNum.startsWith("1") ||cellPehoneNum.length() != 11){
					if(lastPhoneError == 0 ||  System.currentTimeMillis() - lastPhoneError > SHOW_TOAST_TIME) {
						lastPhoneError = System.currentTimeMillis();
						WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_invalid_phone_num));
						lastSmsError = 0;
						lastPhoneNoEq = 0;
						lastPasswordShort = 0;
					}
				}else{
					// Before any successful SMS request the stored smsCode is null, so equals is
					// false and this error is shown.
					if(!smsCode.equals(PhoneNumberActivity.this.smsCode)){
						if(lastSmsError == 0 || System.currentTimeMillis() - lastSmsError > SHOW_TOAST_TIME) {
							lastSmsError = System.currentTimeMillis();
							WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_sms_code));
							lastPhoneError = 0;
							lastPhoneNoEq = 0;
							lastPasswordShort = 0;
						}
					}else{
						// Stops the user from editing the number after a code was issued for a
						// different one.
						if(!cellPehoneNum.equals(phoneNum)){
							if(lastPhoneNoEq == 0 ||  System.currentTimeMillis() - lastPhoneNoEq > SHOW_TOAST_TIME)
							{
								lastPhoneNoEq = System.currentTimeMillis();
								WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_phone_num_mismatch));
									lastPhoneError = 0;
									lastSmsError = 0;
									lastPasswordShort = 0;
							}
						}else {
							// When the password row is hidden these checks are skipped and an
							// empty password string reaches oauthRegister.
							if(mPasswordEditText.getVisibility() == View.VISIBLE &&  TextUtils.isEmpty(password)) {
								if(lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > SHOW_TOAST_TIME) {
									lastPhoneEmpty  = System.currentTimeMillis();
									WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.modify_error_password));
									lastPasswordShort = 0;
									lastPhoneError = 0;
									lastSmsError = 0;
									lastPhoneNoEq = 0;
								}
							} else if(mPasswordEditText.getVisibility() ==View.VISIBLE && password.length() <6){
								if(lastPasswordShort == 0 || System.currentTimeMillis() - lastPasswordShort > SHOW_TOAST_TIME) {
									lastPasswordShort = System.currentTimeMillis();
									WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_password_length));
									lastPhoneEmpty = 0;
									lastPhoneError = 0;
									lastSmsError = 0;
									lastPhoneNoEq = 0;
								}

							}else {
								// The password is passed through c_helper.c_fun.get_md5_str before
								// it is sent.
								oauthRegister(cellPehoneNum, c_helper.c_fun.get_md5_str(password));
							}
						}
					}
				}
		}});

		phone_number_rootlayout = findViewById(R.id.phone_number_rootlayout);
		// The same views are also passed to OnSoftKeyboardCoverViewListener, which watches global
		// layout changes of the root layout.
		phone_number_rootlayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnSoftKeyboardCoverViewListener(
				phone_number_rootlayout,
				findViewById(R.id.phone_number_title_bar),
				(ScrollView)findViewById(R.id.phone_number_scrollview),
				findViewById(R.id.phone_number_views_ll),
				false, 0));
		findViewById(R.id.phone_number_scrollview).setOnTouchListener(this);
		
		//sms
		mHandler = new Handler();
		mRunnable = new Runnable(){
			@Override
			public void run() {
				// Each tick shows mSecondInt and then decrements it; starting from 60, it shows 60
				// down to 1 over about 59 seconds, and the tick after 1 re-enables the button with
				// its original text.
				if(0 == mSecondInt){
					mSmsButton.setEnabled(true);
					mSmsButton.setText(getString(R.string.register_views_sms_btn));
				}
				else{
					mSmsButton.setText(Html.fromHtml(getString(R.string.register_views_sms_btn_getting1) + "<font color=#37C167>" + mSecondInt-- + "</font>" + getString(R.string.register_views_sms_btn_getting2)));
					mHandler.postDelayed(this, 1000);
				}
			}
		};
	}

	/**
	 * 调用请求验证码借口
	 * @param cellPhoneNum
	 */
	private void getVerifySmsCode(final String cellPhoneNum) {
		// Same format rule as the bind button, but this toast is not throttled.
		if(cellPhoneNum.length() != 11 || !cellPhoneNum.startsWith("1")) {
				WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_phone_num));
				return;
		}
		// A non-null tag marks a request in flight, so repeated taps send only one request; both
		// callbacks clear it.
		if(mSmsButton.getTag() != null) {
			return; 
		}
		// Clears any old code before a new one is requested.
		mSmsEditText.setText("");
		mSmsButton.setTag(1);
		if(isDebug) {
			phoneNum = cellPhoneNum;
			smsCode = "123456";
			mSmsEditText.setText("123456");
			mSecondInt = 60;
			mHandler.post(mRunnable);
			// In debug mode the tag is cleared at once and the password row is always revealed.
			mSmsButton.setTag(null);
			mPasswordLineView.setVisibility(View.VISIBLE);
			mPasswordImageView.setVisibility(View.VISIBLE);
			mPasswordEditText.setVisibility(View.VISIBLE);
			mPasswordImageButton.setVisibility(View.INVISIBLE);
		} else {
			// The reply is cast to a String[] of number, code and no-password flag, in that order.
			AiniData.getIAiniHttp().aGetSmsVerifyCode121(mActivity, cellPhoneNum, data.getStringExtra("user_login_type"), idx, true, new AsyncTaskCallback() {
				@Override
				public void onSuccess(Object object) {
					//phoneNum, smsCode
					String[] objects = (String[])object;
					phoneNum = objects[0];
					smsCode = objects[1];
					// Any other flag leaves the password row hidden, so binding then skips the
					// password checks.
					if (HAS_NO_PASSWORD_TRUE.equals(objects[2])) {
						mPasswordLineView.setVisibility(View.VISIBLE);
						mPasswordImageView.setVisibility(View.VISIBLE);
						mPasswordEditText.setVisibility(View.VISIBLE);
						mPasswordImageButton.setVisibility(View.INVISIBLE);
					}
					// Disabled for the countdown; mRunnable re-enables it when mSecondInt reaches
					// 0. The null check covers replies that arrive after onDestroy has cleared
					// mHandler.
					mSmsButton.setEnabled(false);
					mSmsButton.setTag(null);
					mSecondInt = 60;
					if (mHandler != null) {
						mHandler.post(mRunnable);
					}
				}
				@Override
				public void onFailure(Object object) {
					mSmsButton.setEnabled(true);
					mSmsButton.setTag(null);
					// The failure message is compared with two resource strings to choose a
					// dialog; any other message becomes a toast.
					if(getString(R.string.phone_number_error_band_others).equals(object.toString())) {
						showExistDialog();
					}else if(getString(R.string.phone_number_error_band_this).equals(object.toString())) {
						showBandDialog();
					}else{
						WemeDialogs.showToast(mActivity, 0, 13, object.toString());
					}
				}
			});
		}
	}

	/**
	 * 抽取判断是否绑定错误  弹出的Dialog
	 */
	private void showExistDialog() {
		// Confirming clears both fields and the stored number and code, so binding needs a fresh
		// SMS request.
		WemeDialogs.showMustDoDialog(mActivity, getString(R.string.phone_number_error_band_others), true,
				getString(R.string.phone_number_btn_ok), new OnClickListener() {
			public void onClick(final View v){
				mCellphoneEditText.setText("");
				phoneNum = "";
				mSmsEditText.setText("");
				smsCode = "";
			}});
	}
	/**
	 * 抽取判断是否有绑定错误弹出的Dialog
	 */
	private void showBandDialog() {
		// Same clearing as showExistDialog; the two differ only in the message and the third
		// argument to showMustDoDialog.
		WemeDialogs.showMustDoDialog(mActivity, getString(R.string.phone_number_error_band_this), false,
				getString(R.string.phone_number_btn_ok), new OnClickListener() {
					public void onClick(final View v){
						mCellphoneEditText.setText("");
						phoneNum = "";
						mSmsEditText.setText("");
						smsCode = "";
					}});
	}
	private void setupInviteCodeViews(String enableInviteCode) {
		// Only "1" shows the invite row; anything else, including null, hides it, and an already
		// visible row is left as it is.
		if (!"1".equals(enableInviteCode)) {
			findViewById(R.id.register_views_v4).setVisibility(View.GONE);
			findViewById(R.id.register_views_invite_code_iv).setVisibility(View.GONE);
			mInviteCodeEditText.setVisibility(View.GONE);
			mInviteImageButton.setVisibility(View.GONE);
		} else {
			if (mInviteCodeEditText.getVisibility() == View.GONE) {
				findViewById(R.id.register_views_v4).setVisibility(View.VISIBLE);
				findViewById(R.id.register_views_invite_code_iv).setVisibility(View.VISIBLE);
				mInviteCodeEditText.setVisibility(View.VISIBLE);
				// The clear button is set to INVISIBLE, not VISIBLE, so the watcher shows it once
				// text is typed.
				mInviteImageButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateInviteCodeViews() {
		// A failed request is ignored, leaving the row as the cached preference set it.
		AiniData.getIAiniHttp().aGetInviteCodeSwitch1132(mActivity, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					setupInviteCodeViews(object.toString());
				}
			}
			@Override
			public void onFailure(Object object) { }
		});
	}

	@Override
	protected void onDestroy(){
		// Removing pending ticks stops mRunnable from updating views after destroy; nulling
		// mHandler makes the late SMS-success path skip posting.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = null;
		mHandler = null;
		if (c_helper.c_fun.input_method_is_show(mActivity)) {
			c_helper.c_fun.input_method_hide(mActivity, phone_number_rootlayout);
		}
		super.onDestroy();
	}

	/**
	 * 绑定手机号
	 * @param cellphoneStr
	 * @param passwdStr
	 */
	private void oauthRegister(final String cellphoneStr, final String passwdStr) {
		// The invite code is sent as typed, without the space stripping applied to the other
		// fields.
		AiniData.getIAiniHttp().aOauthRegister122(mActivity, cellphoneStr,passwdStr, type,
				idx,
				nickname,
				gender,
				signature,
				avatar,
				mInviteCodeEditText.getText().toString(),
				true, new AsyncTaskCallback() { public void onSuccess(final Object object) {
					// The result is set 200 ms later, posted on the window's decor view, before
					// finishing.
					getWindow().getDecorView().postDelayed(new Runnable() {
						@Override
						public void run() {
							// A null reply gives BANG_NUM_USER_FLAG_OLD ("0"); otherwise the
							// reply's string is stored as is.
							data.putExtra(BANG_NUM_USER_FLAG, object == null ? BANG_NUM_USER_FLAG_OLD : object.toString() );
							PhoneNumberActivity.this.setResult(RESULT_OK, data);
							finish();
						}
					}, 200);

			}
			
			public void onFailure(final Object object) {
				WemeDialogs.showToast(mActivity, 0, 13, object.toString());
		}});
	}
	
	//点击空白处收回键盘
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On a press, if the root layout has a non-null tag, the keyboard is hidden and the touch
		// is consumed; otherwise the activity's onTouchEvent result is returned.
		if (event.getAction()== MotionEvent.ACTION_DOWN) {
			if (phone_number_rootlayout.getTag() != null) {
				c_helper.c_fun.input_method_hide(mActivity, mBandButton);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Only the title back icon sets isAppBack; the system back key takes the default path.
		if (isAppBack) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
