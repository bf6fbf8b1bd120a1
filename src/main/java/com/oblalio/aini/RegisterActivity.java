/*
 * Drives the sign-up screen: the user enters a phone number, requests an SMS code, types the code
 * and a password, may pick an avatar and an optional invite code, then submits. getVerifySmsCode
 * stores the phone number and code returned by the server in fields, and the register button's
 * checks compare the typed values with those fields before register() sends the request. A Handler
 * and Runnable count down 60 seconds before another code can be requested. Each error toast is
 * throttled by its own timestamp field. A successful registration saves login preferences, opens
 * the home screen and broadcasts the finish action this activity listens for, which closes it.
 */
package com.oblalio.aini;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.listener.OnSoftKeyboardCoverViewListener;
import com.oblalio.comm.listener.Phone344TextWatcher;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;
import com.oblalio.view.WemeAlertDialog.AlertDialogListener;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.Random;

/**
 * Sign-up activity; it also acts as the touch listener for several views so that a touch can hide
 * the soft keyboard first.
 */
@SuppressWarnings("deprecation")
public class RegisterActivity extends BaseActivity implements OnTouchListener {

	/**
	 * Minimum gap in milliseconds before the same error toast may be shown again.
	 */
	public static final long SHOW_TOAST_TIME = 2000;
	public static final int PASSWORD_MAX_LENGTH = 16;
	public static final int INVITE_CODE_MAX_LENGTH = 5;
	
	/**
	 * Key used with c_preference.get; only the value "1" shows the invite code row.
	 */
	public static final String INVITE_CODE_SWITCH = "invite_code_switch";
	public static final String INVITE_CODE_SWITCH_ON = "1";
	public static final String INVITE_CODE_SWITCH_OFF = "";
	
	private EditText mCellphoneEditText;
	private EditText mSmsEditText;
	private EditText mPasswordEditText;
	private EditText mInviteCodeEditText;
	private ImageButton mCellPhoneImageButton;
	private ImageButton mSmsImageButton;
	private ImageButton mPasswordImageButton;
	private ImageButton mInviteImageButton;
	private Button mSmsButton;
	private Button mRegisterButton;

	/**
	 * Receiver for the finish action, registered in onCreate and unregistered in onDestroy.
	 */
	private AiniBroadcast mAiniBroadcast;

	private Handler mHandler;

	private Runnable mRunnable;

	/**
	 * Phone number and code from the last successful SMS request; submission only proceeds when
	 * the typed values equal these.
	 */
	private String phoneNum;

	private String smsCode;

	/**
	 * Seconds left on the SMS button countdown; mRunnable decrements it once per run.
	 */
	private int mSecondInt;

	private View register_rootlayout;

	/**
	 * Time each error toast was last shown, or 0 when never shown or reset by resetAllTriggerTime.
	 */
	private long lastPhoneError;

	private long lastPhoneEmpty;

	private long lastSmsError;

	private long lastSmsEmpty;

	private long lastPhoneNoEq;

	private long lastPasswordShort;

	/**
	 * Avatar chosen in the head picker; if still empty at submit time a random default is filled
	 * in.
	 */
	private String avatarURL ;

	private ImageView register_avatar_iv;

	/**
	 * Set only by the title back icon, so onBackPressed can tell that tap from the system back
	 * key.
	 */
	private boolean isAppBack;

	private boolean isDebug = false;
	
	private String head_url = AppDefine.HTTP_URL_DNS_EX + "pic.x/duoduo_default_head_%s.png"; // 头像绝对路径
	/**
	 * Number of default heads; the random index is taken from 0 to 19.
	 */
	private int default_head_size = 20;
	private int iRandom = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		
		// Views must exist before updateInviteCodeViews, because its callback touches the invite
		// code views.
		iniViews();
		// The stored switch was already applied in iniViews; this asks the server for the current
		// value.
		updateInviteCodeViews();

		// 注册成功之后关闭该页面
		mAiniBroadcast = AiniBroadcast.register(mActivity,
				new String[] { "com.oblalio.group.weme_receiver_action_aini_finish" }, mActivity);
	}

	/**
	 * Looks up every view, attaches the watchers, filters and click handlers, and builds the
	 * countdown runnable; onCreate runs it once.
	 */
	private void iniViews() {

		findViewById(R.id.register_title_bar).setOnTouchListener(this);
		findViewById(R.id.title_back_iv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isAppBack = true;
				RegisterActivity.this.onBackPressed();
			}
		});
		findViewById(R.id.title_back_iv).setOnTouchListener(this);
		((TextView) findViewById(R.id.title_title_tv)).setText(getString(R.string.register_title_tv));

		register_avatar_iv = (ImageView) findViewById(R.id.register_avatar_iv);
		
		findViewById(R.id.register_avatar_fl).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsEnterActivity.enterHeadDialogActivity(mActivity, "0", "1",
						"2", 0, 1000, false,
						avatarURL);
				
			}
		});
		findViewById(R.id.register_avatar_fl).setOnTouchListener(this);
		
		// 手机号码
		mCellphoneEditText = (EditText) findViewById(R.id.register_views_cellphone_et);
		// The clear button is looked up further down, which is fine because this callback runs
		// only on later edits, after that assignment.
		mCellphoneEditText.addTextChangedListener(new Phone344TextWatcher() {

			@Override
			public void onTextChangedNew(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChangedNew(Editable s) {
				// Shows the clear button only while the field has text; the visibility checks
				// avoid redundant updates.
				if (s.length() == 0 && mCellPhoneImageButton.getVisibility() == View.VISIBLE) {
					mCellPhoneImageButton.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0 && mCellPhoneImageButton.getVisibility() == View.INVISIBLE) {
					mCellPhoneImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		mCellphoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mCellPhoneImageButton = (ImageButton) findViewById(R.id.register_views_cellphone_ib);
		mCellPhoneImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCellphoneEditText.setText("");
				mCellphoneEditText.requestFocus();
			}
		});

		// 验证码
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
				// The SMS clear button switches between VISIBLE and GONE, unlike the other fields,
				// which use INVISIBLE.
				if (s.length() == 0 && mSmsImageButton.getVisibility() == View.VISIBLE) {
					mSmsImageButton.setVisibility(View.GONE);
				} else if (s.length() > 0 && mSmsImageButton.getVisibility() == View.GONE) {
					mSmsImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		mSmsEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mSmsImageButton = (ImageButton) findViewById(R.id.register_views_sms_ib);
		mSmsImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mSmsEditText.setText("");
				mSmsEditText.requestFocus();
			}
		});

		// 密码
		mPasswordEditText = (EditText) findViewById(R.id.register_views_password_et);
		mPasswordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0 && mPasswordImageButton.getVisibility() == View.VISIBLE) {
					mPasswordImageButton.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0 && mPasswordImageButton.getVisibility() == View.INVISIBLE) {
					mPasswordImageButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Allowed password characters come from a string resource.
		final String digits = getString(R.string.register_views_password_et_digits);
		// Android applies these filters in array order, so an insert rejected by the character
		// filter never reaches the length filter.
		InputFilter[] filters = new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
				char[] charArray = charSequence.toString().toCharArray();
				if (charArray != null && charArray.length != 0) {
					for (char c : charArray) {
						// A single disallowed character rejects the whole insert, so pasting "ab#"
						// inserts nothing and shows the toast.
						if (!digits.contains(String.valueOf(c))) {
							WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_special_char));
							return "";
						}
					}
				}
				return charSequence;
			}
		}, new LengthFilter(PASSWORD_MAX_LENGTH) {
			// Time of the last too-long toast, kept per filter instance to throttle it.
			private long lastLength;

			@Override
			public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
				// Both offsets equal 16 only when the insert is at the end of a field that is
				// already full, so the warning fires just for attempts to type past the limit.
				if (dstart == PASSWORD_MAX_LENGTH && dend == PASSWORD_MAX_LENGTH) {
					if (lastLength == 0 || System.currentTimeMillis() - lastLength > SHOW_TOAST_TIME) {
						lastLength = System.currentTimeMillis();
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_password_max));
					}

				}
				// The superclass still enforces the 16-character cap whether or not the toast was
				// shown.
				return super.filter(charSequence, start, end, spanned, dstart, dend);
			}
		} };
		mPasswordEditText.setFilters(filters);
		mPasswordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mPasswordImageButton = (ImageButton) findViewById(R.id.register_views_password_ib);
		mPasswordImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPasswordEditText.setText("");
				mPasswordEditText.requestFocus();
			}
		});

		// 按钮
		mSmsButton = (Button) findViewById(R.id.register_views_sms_btn);
		mSmsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Spaces are removed so only the digits are validated and sent.
				getVerifySmsCode(mCellphoneEditText.getText().toString().replaceAll(" ", ""));
			}
		});

		mInviteCodeEditText = (EditText) findViewById(R.id.register_views_invite_code_et);
		mInviteCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0 && mInviteImageButton.getVisibility() == View.VISIBLE) {
					mInviteImageButton.setVisibility(View.INVISIBLE);
				} else if (s.length() > 0 && mInviteImageButton.getVisibility() == View.INVISIBLE) {
					mInviteImageButton.setVisibility(View.VISIBLE);
				}
			}
		});
		// Caps the invite code at 5 characters without any toast.
		InputFilter[] filters2 = new InputFilter[] { new LengthFilter(INVITE_CODE_MAX_LENGTH) };
		mInviteCodeEditText.setFilters(filters2);
		mInviteCodeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mInviteImageButton = (ImageButton) findViewById(R.id.register_views_invite_code_ib);
		mInviteImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mInviteCodeEditText.setText("");
				mInviteCodeEditText.requestFocus();
			}
		});
		// Applies the stored switch at once so the row does not flash before the server reply
		// arrives.
		String inviteCodeSwitch = c_preference.get(mActivity, INVITE_CODE_SWITCH);
		setupInviteCodeViews(inviteCodeSwitch);

		mRegisterButton = (Button) findViewById(R.id.register_views_btn);
		mRegisterButton.setText(getString(R.string.register_views_btn));
		mRegisterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// These locals shadow the phoneNum and smsCode fields, which is why the checks
				// below use RegisterActivity.this to reach the server values.
				String phoneNum = mCellphoneEditText.getText().toString().replaceAll(" ", "");
				String smsCode = mSmsEditText.getText().toString().replaceAll(" ", "");
				String password = mPasswordEditText.getText().toString().replaceAll(" ", "");
				if (!TextUtils.isEmpty(phoneNum)) {
					// Accepts only 11-character numbers that start with "1"; a 10-digit number
					// falls through to the invalid-number toast.
					if (phoneNum.startsWith("1") && phoneNum.length() == 11) {
						if (!TextUtils.isEmpty(smsCode)) {
							// The typed code must match the one returned by the last SMS request;
							// before any request that field is null and the check fails.
							if (smsCode.equals(RegisterActivity.this.smsCode)) {
								// The number must still be the one the code was sent to, so
								// editing the number after requesting a code blocks submission.
								if (phoneNum.equals(RegisterActivity.this.phoneNum)) {
									// Requires at least 6 characters once spaces are removed,
									// while register() receives the field text as typed.
									if (password.length() > 5) {
										
										if(TextUtils.isEmpty(avatarURL)){
											Random ran = new Random(); 
											// nextInt(20) yields 0 to 19, one index per default
											// head.
											iRandom = ran.nextInt(default_head_size);
											
											avatarURL = DefaultHeadActivity.defaultHeadUrl(iRandom, head_url);
										}
										// The avatar URL is a field, so a random default picked
										// here is reused if the user taps again after a failure.
										register(phoneNum, mPasswordEditText.getText().toString(), avatarURL);
									} else {
										// Shown when the timestamp is 0 or older than 2000 ms.
										// Resetting the others first lets a different error appear
										// at once, while the same error repeated within 2 s is
										// suppressed: tap at t=0 shows, t=1500 is silent, t=2100
										// shows again.
										if ((lastPasswordShort == 0 || System.currentTimeMillis() - lastPasswordShort > SHOW_TOAST_TIME)) {
											WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_password_length));
											resetAllTriggerTime();
											lastPasswordShort = System.currentTimeMillis();
										}
										
									}
								} else {
									if ((lastPhoneNoEq == 0 || System.currentTimeMillis() - lastPhoneNoEq > SHOW_TOAST_TIME)) {
										WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_phone_num_mismatch));
										resetAllTriggerTime();
										lastPhoneNoEq = System.currentTimeMillis();
									}
								}
							} else {
								if ((lastSmsError == 0 || System.currentTimeMillis() - lastSmsError > SHOW_TOAST_TIME)) {
									WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_sms_code));
									resetAllTriggerTime();
									lastSmsError = System.currentTimeMillis();
								}
								
							}
						} else {
							if ((lastSmsEmpty == 0 || System.currentTimeMillis() - lastSmsEmpty > SHOW_TOAST_TIME)) {
								WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_sms_code_null));
								resetAllTriggerTime();
								lastSmsEmpty = System.currentTimeMillis();
							}
						}
					} else {
						if ((lastPhoneError == 0 || System.currentTimeMillis() - lastPhoneError > SHOW_TOAST_TIME)) {
							WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_invalid_phone_num));
							resetAllTriggerTime();
							lastPhoneError = System.currentTimeMillis();
						}
						
					}
				} else {
					// 当手机为空时
					if ((lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > SHOW_TOAST_TIME)) {
						WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_phone_null));
						resetAllTriggerTime();
						lastPhoneEmpty = System.currentTimeMillis();
					}
				}
			}
		});

		// 注册协议
		findViewById(R.id.register_policy_tv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, PolicyActivity.class));
			}
		});

		register_rootlayout = findViewById(R.id.register_rootlayout);
		// On screens 800 px high or less the listener gets an offset of -35 dp converted to
		// pixels; otherwise 0.
		register_rootlayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnSoftKeyboardCoverViewListener(
						register_rootlayout,
						findViewById(R.id.register_title_bar),
						(ScrollView) findViewById(R.id.register_scrollview),
						findViewById(R.id.register_views_ll),
						false,
						c_helper.c_fun.get_screen_height(mActivity) <= 800 ? c_helper.c_fun
								.screen_dp_2_px(mActivity, -35) : 0));
		findViewById(R.id.register_scrollview).setOnTouchListener(this);

		// 验证码倒计时
		mHandler = new Handler();
		// The countdown runs on the main thread through mHandler and reposts itself until
		// mSecondInt reaches 0.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				if (mSecondInt == 0) {
					mSmsButton.setEnabled(true);
					mSmsButton.setText(getString(R.string.register_views_sms_btn));
				} else {
					// The post-decrement shows the current value first: starting at 60 it displays
					// 60 down to 1, and the 61st run, about 60 s later, finds 0 and re-enables the
					// button.
					mSmsButton.setText(Html.fromHtml(getString(R.string.register_views_sms_btn_getting1) + "<font color=#37C167>" + mSecondInt--
							+ "</font>" + getString(R.string.register_views_sms_btn_getting2)));
					mHandler.postDelayed(this, 1000);
				}
			}
		};
	}

	/**
	 * Zeroes every toast timestamp so the next error of any other kind shows immediately.
	 */
	private void resetAllTriggerTime() {
		lastPhoneEmpty = 0;
		lastPhoneError = 0;
		lastSmsEmpty = 0;
		lastSmsError = 0;
		lastPhoneNoEq = 0;
		lastPasswordShort = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1000 is the request code passed to enterHeadDialogActivity from the avatar click.
		if(requestCode == 1000){
			if(data != null){
				avatarURL = data.getStringExtra("head_url_small");
				
				if(HttpUtil.isHttpLink(avatarURL)){
					// Default heads are drawn from a local resource when one is found; -1 means
					// none, so the image is loaded from the URL instead.
					if(DefaultHeadActivity.isCheckDefaultUrl(avatarURL)){
						int default_head_id = DefaultHeadActivity.getdefaultResId(avatarURL);
						
						if(default_head_id != -1){
							register_avatar_iv.setImageResource(default_head_id);
						}else{
							ImageLoaderUtil.loadUserAvatarRoundImage(register_avatar_iv, avatarURL, true, register_avatar_iv);
						}
					}else{
						ImageLoaderUtil.loadUserAvatarRoundImage(register_avatar_iv, avatarURL, true, register_avatar_iv);
					}
				}else{
					WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.register_get_avatar_url_error));
				}
				
				
			}
		}
		
	}

	// 获取验证码
	private void getVerifySmsCode(String cellPhoneNum) {
		// Same phone rules as submission: non-empty, 11 characters, starting with "1".
		if (!TextUtils.isEmpty(cellPhoneNum)) {
			if (cellPhoneNum.length() == 11 && cellPhoneNum.startsWith("1")) {
				// The tag marks a request in flight; it is set to 1 just below and cleared in
				// every outcome, so repeated taps during a request do nothing.
				if (mSmsButton.getTag() == null) {
					mSmsEditText.setText("");
					mSmsButton.setTag(1);
					// With isDebug set, no request is sent and a fixed code is filled in locally.
					if (isDebug) { // 调试时，不需要发送验证码
						phoneNum = cellPhoneNum;
						smsCode = "123456";
						mSmsEditText.setText(smsCode);
						mSmsButton.setEnabled(false);
						mSmsButton.setTag(null);

						mSecondInt = 60;
						mHandler.post(mRunnable);
					} else {
						AiniData.getIAiniHttp().aGetSmsVerifyCode111(mActivity, cellPhoneNum, "1", true, new AsyncTaskCallback() {

							@Override
							public void onSuccess(Object object) {
								// The success result is read as an array holding the phone number
								// at index 0 and the code at index 1.
								String[] objects = (String[]) object;
								phoneNum = objects[0];
								smsCode = objects[1];

								// The button stays disabled until the countdown reaches 0.
								mSmsButton.setEnabled(false);
								mSmsButton.setTag(null);

								mSecondInt = 60;
								// onDestroy sets mHandler to null, so a reply that arrives after
								// the screen closes does not start the countdown.
								if (mHandler != null) {
									mHandler.post(mRunnable);
								}
							}

							@Override
							public void onFailure(Object object) {
								// A failed request re-enables the button so the user can try again
								// at once.
								mSmsButton.setEnabled(true);
								mSmsButton.setTag(null);
								// An already-registered number is recognised by comparing the
								// error text with a string resource, and it offers the login
								// dialog instead of a toast.
								if (getString(R.string.register_error_exist).equals(object.toString())) {
									showExistDialog();
								} else {
									WemeDialogs.showToast(mActivity, 0, 13, object.toString());
								}
							}
						});
					}

				}

			} else {
				// This toast shows on every tap, but it also sets lastPhoneError, which throttles
				// the register button's invalid-number toast for the next 2 s.
				WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_phone_num));
				resetAllTriggerTime();
				lastPhoneError = System.currentTimeMillis();
			}
		} else {
			if ((lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > SHOW_TOAST_TIME)) {
				WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_phone_null));
				resetAllTriggerTime();
				lastPhoneEmpty = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Non-cancelable prompt used by both the SMS request and register() when the number already
	 * exists.
	 */
	private void showExistDialog() {
		WemeTipsDialog rewardDialog = new WemeTipsDialog(mActivity, getString(R.string.register_error_exist), 0, new AlertDialogListener() {

			@Override
			public void onOK() {
				// CLEAR_TOP and REORDER_TO_FRONT bring an existing login screen forward instead of
				// stacking a new one, and this activity then finishes.
				startActivity(new Intent(mActivity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}

			@Override
			public void onCancel() {

			}
		});
		rewardDialog.setCancelable(false);
		rewardDialog.setCancelString(getString(R.string.register_error_exist_cancel));
		rewardDialog.setOkString(getString(R.string.register_error_exist_login));
		rewardDialog.show();
	}
	
	
	
	/**
	 * Hides the invite code row unless the switch is exactly "1". When turning it on, the row is
	 * shown only if it was hidden, with the clear button INVISIBLE because the field starts empty.
	 */
	private void setupInviteCodeViews(String inviteCodeSwitch) {
		if (!INVITE_CODE_SWITCH_ON.equals(inviteCodeSwitch)) {
			findViewById(R.id.register_views_v4).setVisibility(View.GONE);
			findViewById(R.id.register_views_invite_code_iv).setVisibility(View.GONE);
			mInviteCodeEditText.setVisibility(View.GONE);
			mInviteImageButton.setVisibility(View.GONE);
		} else if (mInviteCodeEditText.getVisibility() == View.GONE) {
			findViewById(R.id.register_views_v4).setVisibility(View.VISIBLE);
			findViewById(R.id.register_views_invite_code_iv).setVisibility(View.VISIBLE);
			mInviteCodeEditText.setVisibility(View.VISIBLE);
			mInviteImageButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateInviteCodeViews() {
		AiniData.getIAiniHttp().aGetInviteCodeSwitch1132(mActivity, new AsyncTaskCallback() {
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					// The server value is applied to the views only and is not written back to
					// preferences here.
					setupInviteCodeViews(object.toString());
				}
			}

			@Override
			public void onFailure(Object object) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending countdown tick so it cannot touch the button after the activity is
		// destroyed.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = null;
		mHandler = null;
		// Hides the soft keyboard if it is still showing as the screen closes.
		if (c_helper.c_fun.input_method_is_show(mActivity)) {
			c_helper.c_fun.input_method_hide(mActivity, register_avatar_iv);
		}
		// Pairs with the registration in onCreate.
		AiniBroadcast.unregister(mActivity, mAiniBroadcast);
		super.onDestroy();
	}

	/**
	 * Sends the registration request; on success it stores credentials, opens home and broadcasts
	 * the finish action so this screen closes.
	 */
	private void register(final String cellPhoneNum, final String password, String avatarURL) {
		// Only an MD5 hash of the password is sent and saved; an empty password becomes "".
		final String passwordMD5 = TextUtils.isEmpty(password) ? "" : c_helper.c_fun.get_md5_str(password);
		// The invite code is read as typed, even when its row is hidden.
		AiniData.getIAiniHttp().aRegister112(mActivity, cellPhoneNum, passwordMD5, DataUtils.getDid(mActivity), "00000020", avatarURL, DataUtils.getVersionName(),
				mInviteCodeEditText.getText().toString(), true, new AsyncTaskCallback() {

					@Override
					public void onSuccess(Object object) {
						WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.register_success_new));
						StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_REGISTER_OK_5201, AppDefine.NA, AppDefine.NA,
								AppDefine.NA, AppDefine.NA);
						// Saves the account and password hash so later screens treat the user as
						// logged in, together with the raw password length.
						c_preference.set(mActivity, "user_login_type", "0");
						c_preference.set(mActivity, "user_account", cellPhoneNum);
						c_preference.set(mActivity, "user_password", passwordMD5);
						c_preference.set(mActivity, "user_password_length", String.valueOf(password.length()));
						c_preference.set(mActivity, "login_flag", "0");
						EnterActivityUtil.enterHomeNormally(mActivity);
						NotifyBroadcast.sendLoginedBroadcast(mActivity);
						// This action matches the one registered in onCreate, which is how this
						// screen closes after success.
						AiniBroadcast.sendBroadcast(mActivity, new Intent(), "com.oblalio.group.weme_receiver_action_aini_finish");
					}

					@Override
					public void onFailure(Object object) {
						// Same already-exists check as the SMS request failure.
						if (getString(R.string.register_error_exist).equals(object.toString())) {
							showExistDialog();
						} else {
							WemeDialogs.showToast(mActivity, 0, 10, object.toString());
						}
					}
				});
	}

	/**
	 * Attached to the title bar, back icon, avatar frame and scroll view.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// A tag on the root layout triggers this path; on the first touch down the keyboard is
		// hidden and the event is consumed, so a tap on the back icon in that state does not also
		// fire its click.
		if (event.getAction() == MotionEvent.ACTION_DOWN && register_rootlayout.getTag() != null) {
			c_helper.c_fun.input_method_hide(mActivity, mRegisterButton);
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The title back icon finishes directly; the system back key uses the default handling.
		if (isAppBack) {
			finish();
		} else {
			super.onBackPressed();
		}

	}

}
