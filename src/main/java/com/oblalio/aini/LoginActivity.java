/*
 * Runs the login screen: account-and-password login plus WeChat, QQ and Weibo login buttons, and
 * static helpers that read, set and clear the saved login state. onCreate reads requestCode from
 * the launching intent. requestCode then decides two things: whether leaving the screen plays the
 * top-to-bottom exit animation, and whether a successful login returns a result to the caller or
 * recreates the home screen. Credentials, the login type, the login flag and the third-party
 * profile fields all live in c_preference. The value saved under "user_login_type" decides what
 * iniViews prefills and which fields logout clears.
 */
package com.oblalio.aini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.aini.xsdk.TencentQQ;
import com.oblalio.aini.xsdk.TencentWeChat;
import com.oblalio.chat.service.ChatService;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.listener.OnSoftKeyboardCoverViewListener;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ClearData;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.LoginStateChangedReceiver;
import com.oblalio.group.GroupActivity;
import com.oblalio.group.R;
import com.oblalio.jni.main;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.notify.broadcast.OffLineBroadcast;
import com.oblalio.notify.data.NotifyData;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

/**
 * 登录
 * */
public class LoginActivity extends BaseActivity implements OnTouchListener {

	/**
	 * A requestCode of 0 means the screen was opened without a caller. After a successful login it
	 * then enters home instead of returning RESULT_OK, and back presses skip the exit animation.
	 */
	public static final int LOGIN_REQUEST_CODE_DEFAULT = 0;

	public static final int LOGIN_REQUEST_CODE_MAIN = 1000;
	public static final int LOGIN_REQUEST_CODE_REPLY = LOGIN_REQUEST_CODE_MAIN + 1;
	/**
	 * onActivityResult treats only this request code as a third-party login result. It hands every
	 * other code to the Weibo SSO handler.
	 */
	public static final int LOGIN_REQUEST_CODE_OAUTH = LOGIN_REQUEST_CODE_MAIN + 2;
	public static final int LOGIN_REQUEST_CODE_MINE_TAB = LOGIN_REQUEST_CODE_MAIN + 3;

	/**
	 * Intent extra key that onCreate reads into requestCode, defaulting to 0.
	 */
	public static final String LOGIN_REQUEST_CODE = "login_request_code";

	/**
	 * Used both as the preference key for the saved login type and as the extra key in third-party
	 * results. The known values are "0", "1", "2" and "5".
	 */
	public static final String LOGIN_TYPE = "user_login_type";
	public static final String LOGIN_TYPE_MAIN = "0";
	public static final String LOGIN_TYPE_SINA = "1";
	public static final String LOGIN_TYPE_QQ = "2";
	public static final String LOGIN_TYPE_WECHAT = "5";

	/**
	 * In this flag "0" means logged in and "1" means logged out, so compare against these
	 * constants rather than treating it as a boolean string.
	 */
	public static final String LOGIN_FLAG = "login_flag";
	public static final String LOGIN_FLAG_TRUE = "0";
	public static final String LOGIN_FLAG_FALSE = "1";

	/**
	 * Extra in the finish broadcast. It is set to true whenever requestCode is nonzero.
	 */
	public static final String ACTIVITY_FINISH_AINIMATION = "activity_finish_ainimation";
	public static final String AUTO_LOGIN_FLAG_TRUE = "1";
	public static final String AUTO_LOGIN_FLAG_FALSE = "2";

	private View rootView;

	private AiniBroadcast mAiniBroadcast;

	private EditText mCellPhoneEditText;
	private ImageButton mIDImageButton;
	private EditText mPasswordEditText;
	private ImageButton mPasswordImageButton;
	private Button mButton;
	/**
	 * Copied from the launching intent. It is read again in onBackPressed, after login success,
	 * and in the third-party and WeChat flows.
	 */
	private int requestCode;
	/**
	 * Stays null until the Weibo button starts a login. onActivityResult forwards non-OAuth
	 * results to it.
	 */
	private SsoHandler mSsoHandler;

	public static boolean isOfflineMode = false;

	// 检查网络
	private View networkErrorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		if (intent != null) {
			// When the launching intent carries this flag, the kill-offline-background broadcast
			// is relayed before the layout is built.
			boolean killBackGroud = intent.getBooleanExtra("com.oblalio.group.weme_receiver_action_kill_offline_background", false);
			if (killBackGroud) {
				OffLineBroadcast.sendBroadcast(mActivity, new Intent(),"com.oblalio.group.weme_receiver_action_kill_offline_background");
			}
		}
		// This reads the intent outside the null check above and defaults to 0 when the extra is
		// absent.
		requestCode = intent.getIntExtra(LOGIN_REQUEST_CODE, 0);
		setContentView(R.layout.login_activity);
		iniViews();
		// 注册广播：结束页面、微信授权、网络变化
		mAiniBroadcast = AiniBroadcast.register(mActivity, new String[] {
				"com.oblalio.group.weme_receiver_action_aini_finish",
				"com.oblalio.group.weme_receiver_action_aini_wechat",
				ConnectivityManager.CONNECTIVITY_ACTION }, mActivity);
	}

	/**
	 * Builds the UI in a fixed order. First the network banner, then the inputs with any saved
	 * credentials, then the input filters, and last the third-party buttons, whose visibility is
	 * refreshed from the server.
	 */
	private void iniViews() {
		// title bar
		findViewById(R.id.login_title_bar).setOnTouchListener(this);
		findViewById(R.id.title_back_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting this makes onBackPressed call finish() directly, instead of the default
				// back handling used for the hardware key.
				isAppBack = true;
				onBackPressed();
			}
		});
		// Lets a tap on the back icon also reach onTouch, which can hide the soft keyboard.
		findViewById(R.id.title_back_iv).setOnTouchListener(LoginActivity.this);
		((TextView) findViewById(R.id.title_title_tv)).setText(getString(R.string.login_tv_register_login));
		((TextView) findViewById(R.id.title_options_tv)).setText(getString(R.string.login_tv_register));
		findViewById(R.id.title_options_fl).setVisibility(View.GONE);

		// 检查网络
		networkErrorLayout = findViewById(R.id.network_error_layout);
		checkNetworkStatus();

		// views
		mCellPhoneEditText = (EditText) findViewById(R.id.login_cellphone_et);
		mCellPhoneEditText.setHint(R.string.login_cellphone_et_hint2);

		mCellPhoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the account field has text.
				notifyImageButton(s.length(), mIDImageButton);
			}
		});

		mCellPhoneEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mIDImageButton = (ImageButton) findViewById(R.id.login_cellphone_ib);
		mIDImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with length 0, and that hides this
				// clear button again.
				mCellPhoneEditText.setText("");
				mCellPhoneEditText.requestFocus();
			}
		});

		mPasswordEditText = (EditText) findViewById(R.id.login_password_et);

		// Only a saved main login type leads to prefilling. After a third-party login both fields
		// stay as the layout defines them.
		if (LoginActivity.LOGIN_TYPE_MAIN.equals(c_preference.get(mActivity, LoginActivity.LOGIN_TYPE))) {
			mCellPhoneEditText.setText(c_preference.get(mActivity, "user_account"));

			String password = c_preference.get(mActivity, "user_password");

			if (!TextUtils.isEmpty(password)) {
				// Fallback count of mask dots, used when the saved length is missing or not a
				// number. Any parse exception is swallowed and leaves 7.
				int passwordLength = 7;
				try {
					passwordLength = Integer.valueOf(c_preference.get(mActivity, "user_password_length"));
				} catch (Exception e) {
				}
                StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < passwordLength; i++) {
					// The dots only stand in for the saved password's length. For example, a saved
					// length of 8 yields eight dots, and the field never holds the real value.
					stringBuilder.append("●");
				}
				mPasswordEditText.setText(stringBuilder.toString());
				// The saved password from preferences is kept in the tag. The login button sends
				// it with isMD5 true, so it is not hashed a second time.
				mPasswordEditText.setTag(password);
			}
		}

		// The masked text is set above, before these filters are attached, so it is never checked
		// against them.
		mPasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				notifyImageButton(s.length(), mPasswordImageButton);
			}
		});

		final String digits = getString(R.string.register_views_password_et_digits);
		mPasswordEditText.setFilters(new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						// If any inserted character is outside the allowed set, the whole
						// insertion is replaced by "", so nothing of a pasted chunk gets in.
						// Deletions have an empty source and pass through unchanged.
						char[] sourceChar = source.toString().toCharArray();

						if (sourceChar != null && sourceChar.length != 0) {
							for (char cc : sourceChar) {
								if (!digits.contains(String.valueOf(cc))) {
									WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_special_char));
									return "";
								}
							}
						}
						return source;
					}
				},
				new InputFilter.LengthFilter(16) {
					private long lastLength;

					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						if (dstart == 16 && dend == 16) {
							if (lastLength == 0 || System.currentTimeMillis() - lastLength > 2000) {
								lastLength = System.currentTimeMillis();
								WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.register_error_password_max));
							}
						}
						// The parent LengthFilter does the actual truncation, whether or not the
						// toast fired.
						return super.filter(source, start, end, dest, dstart, dend);
					}
				} });
		
		mPasswordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mPasswordImageButton = (ImageButton) findViewById(R.id.login_password_ib);
		mPasswordImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing also drops the masked placeholder. Anything typed afterwards is treated
				// as a plain password and hashed at login.
				mPasswordEditText.setText("");
				mPasswordEditText.requestFocus();
			}
		});

		findViewById(R.id.login_forget_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, ModifyPassowrdActivity.class).putExtra("title_bar_text", getString(R.string.modify_title)));
				StatisticsUtil.statisticsDataHelper(mActivity,AppDefine.NA, StatisticsConstant.LOGIN_FORGET_PWD_ACTION_504, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});

		mButton = (Button) findViewById(R.id.login_btn);
		mButton.setText(R.string.login_tv_register_login2);
		mButton.setOnClickListener(new OnClickListener() {// 点击 登录
			@Override
			public void onClick(View v) {
				c_helper.c_fun.input_method_hide(mActivity, v);

				String password = mPasswordEditText.getText().toString();
				// Any text that still starts with a dot counts as the saved placeholder, and the
				// tag is sent instead. Characters typed after the dots are therefore not used.
				if (password.startsWith("●")) 
				{// md5
					mainLogin(mCellPhoneEditText.getText().toString(), mPasswordEditText.getTag().toString(), true);
				}
				else 
				{// not md5
					mainLogin(mCellPhoneEditText.getText().toString(), password, false);
				}

				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.LOGIN_BTN_ACTION_505, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});

		final View mTencentWechatOauthView = findViewById(R.id.login_third_wc_tv);// 微信登录
		// A switch value of "0" hides the button. Any other value, including a missing one, shows
		// it.
		mTencentWechatOauthView.setVisibility("0".equals(c_preference.get(mActivity, "oauth_switch_wechat")) ? View.GONE : View.VISIBLE);
		mTencentWechatOauthView.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {// 点击三方登录，微信
				if (c_helper.c_fun.is_network_ok(mActivity)) {
					// A false return means WeChat could not be launched for authorization, and a
					// toast is shown instead.
					if (TencentWeChat.sendAuthReq(mActivity) == false) {// 无法调起微信时提示
						WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.login_third_wc_tv_hint));
					}
				}
				// The statistics event is recorded on every tap, even when the network check fails
				// and nothing is launched.
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,StatisticsConstant.LOGIN_WX_SS0_ACTION_506, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});

		final View mTencentQQOauthView = findViewById(R.id.login_third_qq_tv);
		mTencentQQOauthView.setVisibility("0".equals(c_preference.get(mActivity, "oauth_switch_qq")) ? View.GONE : View.VISIBLE);
		mTencentQQOauthView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (c_helper.c_fun.is_network_ok(mActivity))
					TencentQQ.tencentQQLogin(mActivity, null, requestCode, false, "", LoginActivity.LOGIN_TYPE_QQ, "");
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.LOGIN_QQ_SSO_ACTION_507, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});

		final View mSinaWeiboOauthView = findViewById(R.id.login_third_sw_tv);
		mSinaWeiboOauthView.setVisibility("0".equals(c_preference.get(mActivity, "oauth_switch_weibo")) ? View.GONE : View.VISIBLE);
		mSinaWeiboOauthView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (c_helper.c_fun.is_network_ok(mActivity))
					mSsoHandler = SinaWeibo.sinaWeiboLogin(mActivity, null,requestCode, false, "", LoginActivity.LOGIN_TYPE_QQ, "");
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,StatisticsConstant.LOGIN_WEIBO_SSO_ACTION_508, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
		});

		final View mOauthLogin = findViewById(R.id.login_third_ll);// 三方快速登录
		// The third-party container is shown when at least one of the three buttons is visible,
		// and hidden otherwise.
		mOauthLogin.setVisibility(mTencentWechatOauthView.getVisibility() == View.VISIBLE || mTencentQQOauthView.getVisibility() == View.VISIBLE || mSinaWeiboOauthView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		// After the server switch request succeeds, onSuccess re-reads the same three preference
		// keys and recomputes every visibility as above. A failure leaves the visibility from the
		// cached values.
		AiniData.getIAiniHttp().aGetOauthSwitchs114(mActivity, new AsyncTaskCallback() {// 获取三方登录开关
					@Override
					public void onSuccess(Object object) {
						mTencentWechatOauthView.setVisibility("0"
								.equals(c_preference.get(mActivity,
												"oauth_switch_wechat")) ? View.GONE
								: View.VISIBLE);
						mTencentQQOauthView
								.setVisibility("0"
										.equals(c_preference
														.get(mActivity,
																"oauth_switch_qq")) ? View.GONE
										: View.VISIBLE);
						mSinaWeiboOauthView
								.setVisibility("0"
										.equals(c_preference
														.get(mActivity,
																"oauth_switch_weibo")) ? View.GONE
										: View.VISIBLE);
						mOauthLogin
								.setVisibility(mTencentWechatOauthView.getVisibility() == View.VISIBLE
										|| mTencentQQOauthView.getVisibility() == View.VISIBLE
										|| mSinaWeiboOauthView.getVisibility() == View.VISIBLE ? View.VISIBLE
										: View.GONE);
					}

					@Override
					public void onFailure(Object object) {
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		rootView = findViewById(R.id.login_rootlayout);
		// The keyboard listener gets a -35 dp offset on screens 800 px high or less, and 0
		// otherwise.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnSoftKeyboardCoverViewListener(rootView, findViewById(R.id.login_title_bar), (ScrollView) findViewById(R.id.login_scrollview), mButton, false, c_helper.c_fun.get_screen_height(mActivity) <= 800 ? c_helper.c_fun.screen_dp_2_px(mActivity, -35f) : 0));// 监听软键盘的弹起与收起
		// Touches anywhere on the scroll view go through onTouch so the keyboard can be dismissed.
		findViewById(R.id.login_scrollview).setOnTouchListener(this);// 整个布局点击隐藏软键盘
	}

	/**
	 * Toggles only between VISIBLE and INVISIBLE. A button that is GONE is left alone, and
	 * repeated calls with the same length change nothing.
	 */
	private void notifyImageButton(int length, ImageButton imageButton) {
		if (length == 0 && imageButton.getVisibility() == View.VISIBLE) {
			imageButton.setVisibility(View.INVISIBLE);
		} else if (length > 0 && imageButton.getVisibility() == View.INVISIBLE) {
			imageButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each field records when its validation toast last appeared, with 0 meaning never. mainLogin
	 * uses them to show each toast at most once per 2000 ms.
	 */
	private long lastPhoneEmpty;
	private long lastPasswordEmpty;
	private long lastPasswordShort;
	private Intent intent;

	/**
	 * Any shown validation toast clears all three timestamps. Example: an empty-account toast,
	 * then an empty-password toast, then an empty account again within 2 s. The second
	 * empty-account toast still appears because its timestamp was reset.
	 */
	private void resetAllTriggerTime() {
		lastPhoneEmpty = 0;
		lastPasswordEmpty = 0;
		lastPasswordShort = 0;
	}

	private boolean isAppBack;

	/** 响应手机键盘back键 **/
	@Override
	public void onBackPressed() {
		// The keyboard is hidden first so it does not linger over the exit transition.
		if (c_helper.c_fun.input_method_is_show(mActivity)) {
			c_helper.c_fun.input_method_hide(mActivity, mButton);
		}
		// 从其他页面跳转过来时，返回时屏幕从上往下折叠
		if (requestCode !=0) {
			mActivity.overridePendingTransition(0, R.anim.exit_top2bottom);
		}
		// The title back icon finishes the screen directly. Other back presses defer to the
		// superclass.
		if (isAppBack)
		{
			finish();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Checks, in order: the account is not empty, the password is not empty, and the password is
	 * at least 6 characters. Each failure shows its throttled toast and returns. Otherwise it
	 * sends the account and an MD5 hash, hashing here only when isMD5 is false.
	 */
	private void mainLogin(final String account, final String password,
			final boolean isMD5) 
	{
		if (TextUtils.isEmpty(account))// 输入的手机号不能为空！
		{
			if (lastPhoneEmpty == 0
					|| System.currentTimeMillis() - lastPhoneEmpty > 2000) {
				WemeDialogs.showToast(mActivity, 0,
						13,
						getString(R.string.login_invalid_account_null));
				resetAllTriggerTime();
				lastPhoneEmpty = System.currentTimeMillis();
			}
			return;
		}
		if (TextUtils.isEmpty(password))// 输入的密码不能为空！
		{
			if (lastPasswordEmpty == 0
					|| System.currentTimeMillis() - lastPasswordEmpty > 2000) {
				WemeDialogs.showToast(mActivity, 0,
						13,
						getString(R.string.login_invalid_password_null));
				resetAllTriggerTime();
				lastPasswordEmpty = System.currentTimeMillis();
			}
			return;
		}
		// On the masked path this checks the length of the saved hash, not of the original
		// password.
		if (password.length() < 6)// 输入的密码过短！
		{
			if (lastPasswordShort == 0
					|| System.currentTimeMillis() - lastPasswordShort > 2000) {
				WemeDialogs.showToast(mActivity, 0,
						13,
						getString(R.string.login_invalid_password));
				resetAllTriggerTime();
				lastPasswordShort = System.currentTimeMillis();
			}
			return;
		}

		// 执行登录
		AiniData.getIAiniHttp().aMainLogin115(mActivity, account, isMD5 ? password : c_helper.c_fun.get_md5_str(password), true,
				new AsyncTaskCallback() 
				{
					@Override
					@SuppressWarnings("deprecation")
					public void onSuccess(Object object) {
						// The result is a String array. Index 0 is saved as the account and index
						// 1 as the password, and that saved value is what later fills the masked
						// field's tag.
						String[] objects = (String[]) object;

						// 保存用户名和密码信息
						c_preference.set(mActivity, "user_login_type",LOGIN_TYPE_MAIN);
						c_preference.set(mActivity, "user_account", objects[0]);
						c_preference.set(mActivity, "user_password", objects[1]);
						// The length is saved only when a plain password was typed. A masked login
						// keeps the previously saved length, so the dot count stays the same.
						if (!isMD5) {
							c_preference.set(mActivity,"user_password_length", String.valueOf(password.length()));
						}

						// Sets LOGIN_FLAG to "0", which getLoginState reports as logged in.
						LoginActivity.setLoginState(mActivity, true);

						if (requestCode != 0) {
							loginAndBack(mActivity);
						} else {
							EnterActivityUtil.enterHomeRecreate(mActivity, new Bundle());
						}

						// Sent after navigation starts, to close the login screens. The animation
						// extra follows requestCode.
						AiniBroadcast.sendBroadcast(mActivity, new Intent().putExtra(ACTIVITY_FINISH_AINIMATION, requestCode == 0 ? false : true),"com.oblalio.group.weme_receiver_action_aini_finish");
					}

					@Override
					public void onFailure(Object object) {
						// An unknown account is recognized by comparing the failure text with a
						// string resource.
						if (getString(R.string.login_invalid_account).equals(object.toString()))// 用户名不存在！
						{
							// Eleven characters starting with "1" are treated as a mobile number.
							// When the masked placeholder was used, the password is cleared and a
							// password is requested, so the dots are never used to register.
							if (account.startsWith("1") && account.length() == 11 && isMD5) {// 圆点是已存密码的占位，不能作为注册密码
								mPasswordEditText.setText("");
								WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.login_invalid_password_null));
							} else if (account.startsWith("1") && account.length() == 11) {
								// Otherwise the number, with spaces removed, and the typed
								// password go to SMSVerifyActivity.
								startActivity(new Intent(mActivity, SMSVerifyActivity.class)
										.putExtra("register_phonenum_key",account.replaceAll(" ", ""))
										.putExtra("register_password_kye",mPasswordEditText.getText().toString()));
							} else {
								WemeDialogs.showToast(mActivity,0,10,getString(R.string.register_error_invalid_phone_num));
							}
						} else {
							WemeDialogs.showToast(mActivity, 0,13, object.toString());
						}
					}
				});
	}

	/**
	 * A null context is only logged. The same requestCode goes into both the extra and
	 * startActivityForResult, so the caller gets it back as the result code.
	 */
	public static void enterLoginActivity(Activity context, int requestCode) {
		if (context == null) {
			WeLog.i("Wind", "enter login activity error","parameters error");
		} else {
			context.startActivityForResult(new Intent(context,LoginActivity.class).putExtra(LOGIN_REQUEST_CODE,requestCode), requestCode);
		}
	}

	/**
	 * Marks the caller's result as RESULT_OK, sets GroupActivity.shouldStartHome, then asks
	 * EnterActivityUtil to finish the home activity.
	 */
	public static void loginAndBack(Activity context) {
		GroupActivity.shouldStartHome = true;
		context.setResult(Activity.RESULT_OK);
		EnterActivityUtil.finishHomeActivity(context);
	}

	@Override
	protected void onDestroy() {
		// 广播接收者别忘了反注册
		AiniBroadcast.unregister(mActivity, mAiniBroadcast);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode parameter here shadows the field. Below, this.requestCode is the
		// launcher's code, not the result's.
		if (requestCode == LoginActivity.LOGIN_REQUEST_CODE_OAUTH) 
		{// 三方登录回调
			if (resultCode == Activity.RESULT_OK && data != null) {
				// For each known type, the profile fields are copied into preferences. The
				// nickname is stored twice, once under an "oauth_banding_" key.
				String loginType = data.getStringExtra(LoginActivity.LOGIN_TYPE);
				if (LOGIN_TYPE_SINA.equals(loginType)) {// 微博
					c_preference.set(mActivity, "oauth_weibo_idx",data.getStringExtra("oauth_weibo_idx"));
					c_preference.set(mActivity, "oauth_weibo_nickname",data.getStringExtra("oauth_weibo_nickname"));
					c_preference.set(mActivity, "oauth_banding_weibo_nickname",data.getStringExtra("oauth_weibo_nickname"));
					c_preference.set(mActivity, "oauth_weibo_gender",data.getStringExtra("oauth_weibo_gender"));
					c_preference.set(mActivity, "oauth_weibo_signature",data.getStringExtra("oauth_weibo_signature"));
					c_preference.set(mActivity, "oauth_weibo_avatar",data.getStringExtra("oauth_weibo_avatar"));

					c_preference.set(mActivity, "user_login_type", LOGIN_TYPE_SINA);
				} else if (LOGIN_TYPE_QQ.equals(loginType)) {// QQ
					c_preference.set(mActivity, "oauth_qq_idx",data.getStringExtra("oauth_qq_idx"));
					c_preference.set(mActivity, "oauth_qq_nickname",data.getStringExtra("oauth_qq_nickname"));
					c_preference.set(mActivity, "oauth_banding_qq_nickname",data.getStringExtra("oauth_qq_nickname"));
					c_preference.set(mActivity, "oauth_qq_gender",data.getStringExtra("oauth_qq_gender"));
					c_preference.set(mActivity, "oauth_qq_signature",data.getStringExtra("oauth_qq_signature"));
					c_preference.set(mActivity, "oauth_qq_avatar",data.getStringExtra("oauth_qq_avatar"));

					c_preference.set(mActivity, "user_login_type",LoginActivity.LOGIN_TYPE_QQ);
				} else if (LOGIN_TYPE_WECHAT.equals(loginType)) {// 微信
					c_preference.set(mActivity, "oauth_wechat_idx",data.getStringExtra("oauth_wechat_idx"));
					c_preference.set(mActivity, "oauth_wechat_nickname",data.getStringExtra("oauth_wechat_nickname"));
					c_preference.set(mActivity, "oauth_banding_wechat_nickname",data.getStringExtra("oauth_wechat_nickname"));
					c_preference.set(mActivity, "oauth_wechat_gender",data.getStringExtra("oauth_wechat_gender"));
					c_preference.set(mActivity, "oauth_wechat_signature",data.getStringExtra("oauth_wechat_signature"));
					c_preference.set(mActivity, "oauth_wechat_avatar",data.getStringExtra("oauth_wechat_avatar"));

					c_preference.set(mActivity, "user_login_type",LoginActivity.LOGIN_TYPE_WECHAT);
				}
				// The flag is set whenever the result is OK with data, even if the login type
				// matched none of the branches above.
				c_preference.set(mActivity, LoginActivity.LOGIN_FLAG,LoginActivity.LOGIN_FLAG_TRUE);// 三方登录成功

				// A "bang_num_user_flag" of "0" picks the existing-user message. Any other value,
				// or a missing one, picks the new-user message.
				WemeDialogs.showToast(mActivity, 0,8, getString(("0".equals(data.getStringExtra("bang_num_user_flag"))) ? R.string.register_success_old : R.string.register_success_new));
				StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.SPECIAL_TOAST_REGISTER_OK_5201, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);

				if (this.requestCode != 0) {
					loginAndBack(mActivity);
				} else {
					EnterActivityUtil.enterHomeRecreate(mActivity, new Bundle());
				}
				// 通知已登录，关闭登录页面
				NotifyBroadcast.sendLoginedBroadcast(mActivity);
				AiniBroadcast.sendBroadcast(mActivity, new Intent().putExtra(LoginActivity.ACTIVITY_FINISH_AINIMATION, this.requestCode == 0 ? false : true),"com.oblalio.group.weme_receiver_action_aini_finish");
			}
			else 
			{
				// A cancelled result or missing data clears the Weibo and QQ tokens and marks the
				// user logged out.
				SinaWeibo.clearAccessToken(mActivity);
				TencentQQ.clearQQToken(mActivity);
				c_preference.set(mActivity, LoginActivity.LOGIN_FLAG,LoginActivity.LOGIN_FLAG_FALSE);// 三方登录失败
			}
		}
		else
		{// 微博回调
			// Non-OAuth results reach the Weibo handler only if a Weibo login was started.
			if (mSsoHandler != null)
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 微信回调
	public void onWeChatOauthResult(int resultCode, final String code) {// resultCode = 0
		// Any resultCode other than 0 is ignored without feedback.
		if (resultCode == 0) 
		{
			final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.showProgress("\t" + getString(R.string.login_oauth_loading) + "\t\t");
			TencentWeChat.aGetAccessToken(mActivity, code,new AsyncTaskCallback() {
				@Override
				public void onSuccess(Object object) {
					WeLog.i("Wind", "aGetAccessToken:onSuccess","postDelayed()");
					// After a 300 ms delay the dialog is dismissed and the WeChat login continues,
					// passing requestCode so navigation matches the other flows.
					loadingDialog.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							// 继续微信登录
							TencentWeChat.tencentWeChatLogin(mActivity, null,requestCode, false, "","2");
						}
					}, 300);
				}
				@Override
				public void onFailure(Object object) {
					loadingDialog.dismiss();
					WemeDialogs.showToast(mActivity, 0,8, getString(R.string.comm_error_server));
				}
			},requestCode);

		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// The keyboard is hidden only while rootView has a tag. This class passes rootView to
		// OnSoftKeyboardCoverViewListener but never sets the tag itself. Returning true consumes
		// ACTION_DOWN. Other events go to the Activity's own onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN&& rootView.getTag() != null) 
		{
			c_helper.c_fun.input_method_hide(mActivity, mButton);// 隐藏软键盘
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		StatisticsUtil.statisticsDataHelper(mActivity,StatisticsConstant.LOGIN_PAGE_600, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	public static void setLoginState(Context context, boolean flag) {
		// A null context is ignored and nothing is written.
		if (context != null) {
			c_preference.set(context, LoginActivity.LOGIN_FLAG,flag ? LoginActivity.LOGIN_FLAG_TRUE : LoginActivity.LOGIN_FLAG_FALSE);
		}
	}

	public static boolean getLoginState(Context context) {
		// Returns false for a null context and for a missing or "1" flag. Only "0" counts as
		// logged in.
		return context == null ? false : LoginActivity.LOGIN_FLAG_TRUE.equals(c_preference.get(context, LOGIN_FLAG));
	}

	/**
	 * Shuts down the native layer, cancels notifications and saves the experience total. It then
	 * clears only the fields for the saved login type, followed by the shared user state. It ends
	 * by stopping the chat service and announcing the logout. user_login_type and user_account are
	 * not cleared.
	 */
	public static void logout(Context context) {
		main.jniExit();
		
		NotifyData.getINotifyProcess().sCancelNotification(context);

		SplashActivity.saveLastTotalExp(context);

		String loginType = c_preference.get(context, LoginActivity.LOGIN_TYPE);

		// After a main logout the account stays in preferences while the password becomes "". The
		// next iniViews therefore prefills the account but shows no masked password, because that
		// password is empty.
		if (LOGIN_TYPE_MAIN.equals(loginType)) { // 正常登录
			c_preference.set(context, "login_user_id", "");
			c_preference.set(context, "user_password", "");
			c_preference.set(context, "user_password_length", "");
		} 
		//三方登陆清除相应字段
		else if (LOGIN_TYPE_SINA.equals(loginType)) { // 微博登录
			SinaWeibo.clearAccessToken(context);
			
			c_preference.set(context, "oauth_weibo_idx", "");
			c_preference.set(context, "oauth_weibo_gender", "");
			c_preference.set(context, "oauth_weibo_avatar", "");
			c_preference.set(context, "oauth_weibo_signature", "");
		} 
		else if (LOGIN_TYPE_QQ.equals(loginType)) { // qq登录
			TencentQQ.clearQQToken(context);
			
			c_preference.set(context, "oauth_qq_idx", "");
			c_preference.set(context, "oauth_qq_gender", "");
			c_preference.set(context, "oauth_qq_avatar", "");
			c_preference.set(context, "oauth_qq_signature", "");
		} 
		else if (LOGIN_TYPE_WECHAT.equals(loginType)) { // 微信登录
			TencentWeChat.clearWeChatToken(context);
			
			c_preference.set(context, "oauth_wechat_idx", "");
			c_preference.set(context, "oauth_wechat_gender", "");
			c_preference.set(context, "oauth_wechat_avatar", "");
			c_preference.set(context, "oauth_wechat_signature", "");
		}

		c_preference.set(context, "user_mobile", "");
		c_preference.set(context, LoginActivity.LOGIN_FLAG, LoginActivity.LOGIN_FLAG_FALSE);
        
		
		UserInfoBean.clearUserId(context);
		
		GroupActivity.shouldStartHome = false;

		c_preference.set(context, "user_prohibit_status", "");
		
        ClearData.clearData(context);
        
        ChatService.stop(context);// 结束聊天服务
        
        // The application context is passed so the receiver does not depend on the caller's
        // lifetime.
        LoginStateChangedReceiver.loginStateChange(context.getApplicationContext(), true);
	}

	// 检查网络
	public void checkNetworkStatus() {
		if (c_helper.c_fun.is_network_ok(getApplicationContext())) {
			networkErrorLayout.setVisibility(View.GONE);
		} else {
			networkErrorLayout.setBackgroundColor(getResources().getColor(R.color.color_fff9e1));
			networkErrorLayout.setVisibility(View.VISIBLE);
		}
	}

}
