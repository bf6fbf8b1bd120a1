/*
 * Second step of phone registration: it takes a phone number and password from the launching
 * Intent, asks for an SMS code for that number straight away, and registers only after the user
 * types a code equal to the one the server returned. getVerifySmsCode stores the returned code in
 * smsCode and starts a 60-step countdown through handler and runnable that keeps the resend button
 * disabled. The register button's click checks the typed code against smsCode and then calls
 * register. register hashes the password, saves the login preferences and moves to home on
 * success. An account-exists failure from either request opens showExistDialog, which leads to
 * LoginActivity.
 */
package com.oblalio.aini;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.aini.data.AiniData;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.DataUtils;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.floatwindow.LoginStateChangedReceiver;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.broadcast.NotifyBroadcast;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

public class SMSVerifyActivity extends BaseActivity {
    
    /**
     * Intent extra keys read in onCreate; the phone number and the password must both be
     * non-empty, or the screen shows a hint toast and closes.
     */
    public static final String REGISTER_PHONENUM_KEY = "register_phonenum_key";
    public static final String REGISTER_PASSWORD_KYE = "register_password_kye";
    
    /** 上次弹出toast的时间距离现在2000ms的话则显示toast */
    public static final long   SHOW_TOAST_TIME       = 2000L;
    
    private TextView           numHint               ;
    private EditText           smsEditText           ;
    private ImageButton        smsImageButton        ;
    private Button             smsButton             ;
    private EditText           inviteCodeEditText    ;
    private ImageButton        inviteImageButton     ;
    private ImageView          policyIv              ;
    private TextView           policyTxt             ;
    private Button             registerButton        ;
    
    /**
     * When true, getVerifySmsCode skips the network request, fills in a fixed code and starts the
     * countdown directly.
     */
    private boolean            isDebug               = false;
    private String             phoneNum              ;
    private String             password              ;
    /**
     * Code from the last successful SMS request. Registration goes ahead only when the typed code
     * equals it, so while it is null every non-empty input is rejected as wrong.
     */
    private String             smsCode               ;
    
    /**
     * Times of the last empty-code and wrong-code toasts, with 0 meaning none. Each branch of the
     * register click resets the other, so switching from one error to the other shows its toast at
     * once.
     */
    private long               lastSmsEmpty          ;
    private long               lastSmsError          ;
    
    private Handler            handler               ;
    private Runnable           runnable              ;
    /**
     * Seconds left in the resend countdown; set to 60 when a code arrives and lowered by runnable
     * once per second.
     */
    private int                second                ;
    private AiniBroadcast      ainiBroadcast         ;
    /**
     * Set only by the title back button, so that onBackPressed finishes directly instead of using
     * the default back handling.
     */
    private boolean            isAppBack             ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra(REGISTER_PHONENUM_KEY);
        password = intent.getStringExtra(REGISTER_PASSWORD_KYE);
        
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(password)) {
            setContentView(R.layout.sms_verify_activity);
            iniViews();
            
            // Listens for the same finish action that register's success path broadcasts;
            // SimpleLoginActivity registers for it too.
            String[] actions = new String[] { "com.oblalio.group.weme_receiver_action_aini_finish" };
            ainiBroadcast = AiniBroadcast.register(mActivity, actions, mActivity);
        }
        else {
            WemeDialogs.showToast(mActivity, 0, 13, getString(R.string.sva_ini_hint));
            finish();
        }
    }
    
    /**
     * 初始化控件
     */
    private void iniViews() {
        findViewById(R.id.title_back_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAppBack = true;
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous screen.
                c_helper.c_fun.input_method_hide(mActivity, registerButton);
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title_title_tv)).setText(getString(R.string.register_title_tv));
        
        numHint = (TextView) findViewById(R.id.sva_tv_hint);
        // Shows the number in 3-4-4 groups, so an 11-digit number abcdefghijk appears as
        // abc-defg-hijk; the substrings need at least 11 characters.
        numHint.setText(Html.fromHtml("<font color=#7c7c7c>" + phoneNum.substring(0, 3) + "-" + phoneNum.substring(3, 7) + "-"
                + phoneNum.substring(7, 11) + "</font>" + " <font color=#a8a8a8>" + getString(R.string.sva_tv_hint) + "</font>"));
        
        smsEditText = (EditText) findViewById(R.id.sva_et_sms);
        smsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text, switching between GONE
                // and VISIBLE.
                if (s.length() == 0 && smsImageButton.getVisibility() == View.VISIBLE) {
                    smsImageButton.setVisibility(View.GONE);
                }
                else if (s.length() > 0 && smsImageButton.getVisibility() == View.GONE) {
                    smsImageButton.setVisibility(View.VISIBLE);
                }
            }
        });
        smsEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {}
        });
        
        smsImageButton = (ImageButton) findViewById(R.id.sva_ib_clear);
        smsImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                smsEditText.setText("");
                smsEditText.requestFocus();
            }
        });
        
        smsButton = (Button) findViewById(R.id.sva_btn_sms);
        smsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifySmsCode(phoneNum);
            }
        });
        
        inviteCodeEditText = (EditText) findViewById(R.id.sva_et_invite_code);
        inviteCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // This watcher switches only between INVISIBLE and VISIBLE. setupInviteCodeViews
                // therefore leaves the button INVISIBLE when it reveals the row, so that typing
                // can show it later.
                if (s.length() == 0 && inviteImageButton.getVisibility() == View.VISIBLE) {
                    inviteImageButton.setVisibility(View.INVISIBLE);
                }
                else if (s.length() > 0 && inviteImageButton.getVisibility() == View.INVISIBLE) {
                    inviteImageButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Limits the invite code to 5 characters.
        inviteCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        inviteCodeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {}
        });
        
        inviteImageButton = (ImageButton) findViewById(R.id.sva_ib_invite_code);
        inviteImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteCodeEditText.setText("");
                inviteCodeEditText.requestFocus();
            }
        });
        
        // A stored value of "1" shows the invite code row; any other value, or none, hides it.
        String switchValue = c_preference.get(mActivity, "invite_code_switch");
        setupInviteCodeViews(switchValue);
        
        policyIv = (ImageView) findViewById(R.id.sva_iv_policy);
        // The tag holds the agreement state, with non-null meaning accepted. Unchecking also
        // disables the register button, so the user cannot register without accepting the policy.
        policyIv.setTag(1);
        policyIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (policyIv.getTag() != null) {
                    policyIv.setImageResource(R.drawable.sva_tv_policy_uncheck);
                    registerButton.setEnabled(false);
                    policyIv.setTag(null);
                }
                else {
                    policyIv.setImageResource(R.drawable.sva_tv_policy_check);
                    registerButton.setEnabled(true);
                    policyIv.setTag(1);
                }
            }
        });
        
        policyTxt = (TextView) findViewById(R.id.sva_tv_policy);
        policyTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, PolicyActivity.class));
            }
        });
        
        registerButton = (Button) findViewById(R.id.sva_btn_register);
        registerButton.setText(getString(R.string.register_views_btn));
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed before the checks, so a code typed as "12 34" is compared as
                // "1234".
                String sms = smsEditText.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(sms)) {
                    // Throttle with SHOW_TOAST_TIME at 2000: taps at 0 ms and 1500 ms show one
                    // toast, and a further tap at 2100 ms shows another.
                    if (lastSmsEmpty == 0L || (System.currentTimeMillis() - lastSmsEmpty) > SHOW_TOAST_TIME) {
                        lastSmsEmpty = System.currentTimeMillis();
                        WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_sms_code_null));
                        lastSmsError = 0L;
                    }
                    return;
                }
                else if (!sms.equals(smsCode)) {
                    if (lastSmsError == 0 || (System.currentTimeMillis() - lastSmsError) > SHOW_TOAST_TIME) {
                        lastSmsError = System.currentTimeMillis();
                        WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_sms_code));
                        lastSmsEmpty = 0L;
                    }
                    return;
                }
                // No avatar URL is sent from this screen.
                register(phoneNum, password, "");
            }
        });
        
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Countdown trace: with second at 60, the first run shows 60 and stores 59. The
                // run that shows 1 stores 0, and the run one second later re-enables the button,
                // about 60 seconds after the start.
                if (second == 0) {
                    smsButton.setEnabled(true);
                    smsButton.setText(getString(R.string.register_views_sms_btn));
                }
                else {
                    // The current value is displayed first and decremented afterwards.
                    smsButton.setText(Html.fromHtml(getString(R.string.register_views_sms_btn_getting1)
                            + "<font color=#37C167>"
                            + (second--) + "</font>"
                            + getString(R.string.register_views_sms_btn_getting2)));
                    // Reposts itself every second until second reaches 0.
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // A code is requested as soon as the screen opens, without waiting for a tap.
        getVerifySmsCode(phoneNum);
    }
    
    /**
     * 获取短信验证码
     */
    private void getVerifySmsCode(String cellPhoneNum) {
        // Only numbers that are 11 characters long and start with "1" are accepted; any other
        // number gets an error toast and no request.
        if (cellPhoneNum.length() != 11 || !cellPhoneNum.startsWith("1")) {
            WemeDialogs.showToast(mActivity, 0, 10, getString(R.string.register_error_phone_num));
            return;
        }
        // A non-null tag marks a request in flight, so taps during it are ignored. Both callbacks
        // and the debug path clear it again.
        if (smsButton.getTag() != null) {
            return;
        }
        
        // The previous input is cleared so that an old code is not submitted against the new one.
        smsEditText.setText("");
        smsButton.setTag(1);
        
        if (isDebug) {
            phoneNum = cellPhoneNum;
            smsCode = "123456";
            smsEditText.setText(smsCode);
            
            smsButton.setEnabled(false);
            smsButton.setTag(null);
            second = 60;
            if (runnable != null) {
                handler.post(runnable);
            }
            return;
        }
        
        AiniData.getIAiniHttp().aGetSmsVerifyCode111(mActivity, cellPhoneNum, "1", true, new AsyncTaskCallback() {
            @Override
            public void onSuccess(Object object) {
                // The result is read as a string array holding the number and then the code. Both
                // overwrite the fields, so registration uses the values from the latest reply.
                String[] objects = (String[]) object;
                phoneNum = objects[0];
                smsCode = objects[1];
                
                smsButton.setEnabled(false);
                smsButton.setTag(null);
                second = 60;
                // onDestroy sets runnable to null, so a reply that arrives after destruction does
                // not start the countdown.
                if (runnable != null) {
                    handler.post(runnable);
                }
            }
            
            @Override
            public void onFailure(Object object) {
                // On failure the button is enabled again so the user can retry at once, without a
                // countdown.
                smsButton.setEnabled(true);
                smsButton.setTag(null);
                
                // A message equal to the account-exists string opens the login dialog instead of a
                // toast; register's failure path uses the same check.
                if (getString(R.string.register_error_exist).equals(object.toString())) {
                    showExistDialog();
                }
                else {
                    WemeDialogs.showToast(mActivity, 0, 13, object.toString());
                }
            }
        });
    }

    private void showExistDialog() {
        final WemeTipsDialog dialog = new WemeTipsDialog(mActivity, getString(R.string.register_error_exist), 0, new WemeAlertDialog.AlertDialogListener() {
            
            @Override
            public void onOK() {
                
                // REORDER_TO_FRONT together with CLEAR_TOP brings an existing LoginActivity
                // forward and clears the activities above it; this screen then finishes.
                Intent intent = new Intent(mActivity, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                
                finish();
            }
            
            @Override
            public void onCancel() {}
        });
        // The dialog cannot be dismissed by back or an outside touch, so the user must choose;
        // onCancel does nothing further.
        dialog.setCancelable(false);
        dialog.setCancelString(getString(R.string.register_error_exist_cancel));
        dialog.setOkString(getString(R.string.register_error_exist_login));
        dialog.show();
    }
    
    /**
     * 设置邀请码的显示隐藏
     */
    private void setupInviteCodeViews(String switchValue) {
        // Any value other than "1" hides the divider, icon, field and clear button. With "1", the
        // row is shown only if the field is currently GONE, and the clear button starts INVISIBLE.
        if (!"1".equals(switchValue)) {
            findViewById(R.id.sva_v2).setVisibility(View.GONE);
            findViewById(R.id.sva_iv_invite_code).setVisibility(View.GONE);
            inviteCodeEditText.setVisibility(View.GONE);
            inviteImageButton.setVisibility(View.GONE);
        }
        else if (inviteCodeEditText.getVisibility() == View.GONE) {
            findViewById(R.id.sva_v2).setVisibility(View.VISIBLE);
            findViewById(R.id.sva_iv_invite_code).setVisibility(View.VISIBLE);
            inviteCodeEditText.setVisibility(View.VISIBLE);
            inviteImageButton.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops the countdown from updating the button after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = null;
        handler = null;
        
        // numHint serves as the view passed to the keyboard-hide call, because any view in the
        // window works for that.
        if (c_helper.c_fun.input_method_is_show(mActivity)) {
            c_helper.c_fun.input_method_hide(mActivity, numHint);
        }
        
        AiniBroadcast.unregister(mActivity, ainiBroadcast);
        
        super.onDestroy();
    }
    
    /**
     * 注册
     */
    private void register(final String cellPhoneNum, final String password, String avatarURL) {
        // The password is stored and sent only as its MD5 hash; an empty password becomes "".
        final String passwordMD5 = TextUtils.isEmpty(password) ? "" : c_helper.c_fun.get_md5_str(password);
        // The request carries the hashed password, the device id, the app version and the invite
        // field's text, which is sent even when the invite row is hidden.
        AiniData.getIAiniHttp().aRegister112(
                mActivity, 
                cellPhoneNum, 
                passwordMD5, 
                DataUtils.getDid(mActivity), 
                "00000020", 
                avatarURL, 
                DataUtils.getVersionName(), 
                inviteCodeEditText.getText().toString(), 
                true, 
                new AsyncTaskCallback() {
            @Override
            public void onSuccess(Object object) {
                WemeDialogs.showToast(mActivity, 0, 8, getString(R.string.register_success_new));
                StatisticsUtil.statisticsDataHelper(mActivity, 
                        AppDefine.NA,
                        StatisticsConstant.SPECIAL_TOAST_REGISTER_OK_5201, 
                        AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                // Saves the new account as the logged-in user: login type "0", the number, the MD5
                // hash, and the length of the plain password.
                c_preference.set(mActivity, "user_login_type", "0");
                c_preference.set(mActivity, "user_account", cellPhoneNum);
                c_preference.set(mActivity, "user_password", passwordMD5);
                c_preference.set(mActivity, "user_password_length", String.valueOf(password.length()));
                c_preference.set(mActivity, "login_flag", "0");
                EnterActivityUtil.enterHomeNormally(mActivity);
                NotifyBroadcast.sendLoginedBroadcast(mActivity);
                // Broadcasts the finish action that both this screen and SimpleLoginActivity
                // registered for.
                AiniBroadcast.sendBroadcast(mActivity, 
                        new Intent(), 
                        "com.oblalio.group.weme_receiver_action_aini_finish");
                LoginStateChangedReceiver.loginStateChange(mActivity, true);
            }

            @Override
            public void onFailure(Object object) {
                if(getString(R.string.register_error_exist).equals(object.toString())) {
                    showExistDialog();
                }
                else {
                    WemeDialogs.showToast(mActivity, 0, 10, object.toString());
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        // The title back button finishes directly, and system back falls through to the default
        // handling.
        if (isAppBack) {
            finish();
        }
        else {
            super.onBackPressed();
        }
    }
}
