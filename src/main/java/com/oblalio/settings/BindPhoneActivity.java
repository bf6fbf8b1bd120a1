/*
 * Lets the user bind a phone number to the current account, or rebind it to a new one. The choice
 * comes from the "bindMode" intent extra, and in bind mode a password is also collected. The SMS
 * button validates the number and asks the server for a code through AiniData, keeping the
 * returned number, code and already-bound flag in fields, and starts a 60-second countdown on a
 * Handler. The confirm button checks the inputs against those stored values, shows a confirmation
 * dialog if the number is already bound, and then posts the bind request. On success it updates
 * the local database, preferences and other screens. Error toasts are throttled through per-error
 * timestamps that are cleared together.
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
import com.oblalio.aini.helper.AiNiHelper;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.db.util.UserInfoDbUtil;
import com.oblalio.comm.interfaces.AsyncTaskCallback;
import com.oblalio.comm.listener.Phone344TextWatcher;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.AppErrorCode;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpExecutor;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.message.helper.MessageHelper;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeAlertDialog;
import com.oblalio.view.WemeDialogs;
import com.oblalio.view.WemeTipsDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity {

    /**
     * Order matters here: addListeners attaches to the widgets that findViews stores, and iniViews
     * reads the bindMode value that getIntentData sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reband_phone_activity);
        findViews();
        addListeners();
        getIntentData();
        iniViews();
    }

    /**
     * Caches every input widget from the layout; all later methods and listeners assume these
     * fields are non-null.
     */
    private void findViews() {
        cellPhoneTipsTextV = (TextView) findViewById(R.id.reband_phone_tips_textV);
        mCellphoneEditText = (EditText) findViewById(R.id.register_views_cellphone_et);
        mCellPhoneImageButton = (ImageButton) findViewById(R.id.register_views_cellphone_ib);
        mSmsEditText = (EditText) findViewById(R.id.register_views_sms_et);
        mSmsImageButton = (ImageButton) findViewById(R.id.register_views_sms_ib);
        mPasswordEditText = (EditText) findViewById(R.id.register_views_password_et);
        mPasswordImageButton = (ImageButton) findViewById(R.id.register_views_password_ib);

        mSmsButton = (Button) findViewById(R.id.register_views_sms_btn);
        mConfirmButton = (Button) findViewById(R.id.register_views_btn);
    }

    /**
     * The clear buttons appear and disappear with the field's text length, while the SMS and
     * confirm buttons call getVerifySmsCode and clickBindPhone.
     */
    private void addListeners() {
        findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting this flag makes onBackPressed call finish() directly instead of the
                // default back handling, which stays in use for the hardware back key.
                isAppBack = true;
                BindPhoneActivity.this.onBackPressed();
            }
        });

        // 手机号设置监听器
        mCellphoneEditText.addTextChangedListener(new Phone344TextWatcher() {

            @Override
            public void onTextChangedNew(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChangedNew(Editable s) {
                // The current visibility is checked first, so setVisibility runs only when the
                // field moves between empty and non-empty, not on every keystroke.
                if (s.length() == 0 && mCellPhoneImageButton.getVisibility() == View.VISIBLE) {
                    mCellPhoneImageButton.setVisibility(View.INVISIBLE);
                } else if (s.length() > 0 && mCellPhoneImageButton.getVisibility() == View.INVISIBLE) {
                    mCellPhoneImageButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // 清楚手机号记录监听器
        mCellPhoneImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mCellphoneEditText.setText("");
                mCellphoneEditText.requestFocus();
            }
        });

        mSmsEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the phone and password fields, this clear button switches between VISIBLE
                // and GONE, so the second branch fires only when the button is currently GONE.
                if (s.length() == 0 && mSmsImageButton.getVisibility() == View.VISIBLE) {
                    mSmsImageButton.setVisibility(View.GONE);
                } else if (s.length() > 0 && mSmsImageButton.getVisibility() == View.GONE) {
                    mSmsImageButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // 焦点变化事件
        mSmsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        mSmsImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSmsEditText.setText("");
                mSmsEditText.requestFocus();
            }
        });

        // 点击获取验证码
        mSmsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Spaces are removed before validating, so a formatted entry such as "123 4567
                // 8901" is checked as the 11-digit "12345678901".
                getVerifySmsCode(mCellphoneEditText.getText().toString().replaceAll(" ", ""));
            }
        });

        // 密码变化监听器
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

        // 清除密码记录监听器
        mPasswordImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPasswordEditText.setText("");
                mPasswordEditText.requestFocus();
            }
        });

        // 点击确认按钮
        mConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickBindPhone();
            }
        });
    }

    /**
     * When the extra is absent or there is no intent, bindMode stays false and the screen runs the
     * rebind flow without a password.
     */
    private void getIntentData() {
        if (getIntent() != null) {
            bindMode = getIntent().getBooleanExtra("bindMode", false);
        }
    }

    /**
     * Sets up the title for bind or rebind mode and hides the tips text and the invite-code row.
     * It also prepares the countdown runnable that getVerifySmsCode posts.
     */
    private void iniViews() {
        ((TextView) findViewById(R.id.title_title_tv)).setText(bindMode ? R.string.sa_cellphone_band_tips
                : R.string.rebanding_phone_title);
        findViewById(R.id.reband_phone_tips_textV).setVisibility(View.GONE);
        cellPhoneTipsTextV.setText("");
        cellPhoneTipsTextV.setTextColor(getResources().getColor(R.color.color_ff9d35));
        mConfirmButton.setText(getString(R.string.modify_btn));
        findViewById(R.id.register_views_v4).setVisibility(View.GONE);
        findViewById(R.id.register_views_invite_code_iv).setVisibility(View.GONE);
        findViewById(R.id.register_views_invite_code_et).setVisibility(View.GONE);
        findViewById(R.id.register_views_invite_code_ib).setVisibility(View.GONE);

        // clickBindPhone and bindPhone check shouldSetPwd to decide whether the password is read,
        // validated and sent in the request.
        shouldSetPwd = bindMode;
        if (!shouldSetPwd) {
            mPasswordEditText.setVisibility(View.GONE);
            mPasswordImageButton.setVisibility(View.GONE);
            findViewById(
                    R.id.register_views_v3).setVisibility(View.GONE);
            findViewById(R.id.register_views_password_iv).setVisibility(View.GONE);
        }

        // The Handler is created on the UI thread, so the posted countdown runnable can update the
        // button directly.
        handler = new Handler();
        // Each run shows the remaining seconds, lowers the count and reposts itself after 1000 ms.
        // Starting at 60, the button shows 60 down to 1. One second after showing 1, it finds 0,
        // restores the normal label, re-enables the button and stops reposting.
        smsRunnable = new Runnable() {

            @Override
            public void run() {
                if (mSecondInt == 0) {
                    mSmsButton.setEnabled(true);
                    mSmsButton.setText(getString(R.string.register_views_sms_btn));
                    return;
                }
                // The post-decrement shows the value before lowering it, so the first tick
                // displays 60 rather than 59.
                mSmsButton.setText(Html.fromHtml(getString(R.string.register_views_sms_btn_getting1) + "<font color=#37C167>"
                        + (mSecondInt--) + "</font>" + getString(R.string.register_views_sms_btn_getting2)));
                handler.postDelayed(this, 1000);
            }
        };
    }

    /**
     * Three outcomes: an empty number gets a throttled toast, a number of 11 characters starting
     * with "1" requests a code, and anything else gets a throttled format-error toast.
     */
    private void getVerifySmsCode(String cellPhoneNum) {
        // 手机号码为空
        if (TextUtils.isEmpty(cellPhoneNum)) {
            // The same toast appears at most once every 2000 ms, and 0 means it has not been shown
            // since the last reset. resetLastShowTime clears every other error's timestamp, so
            // switching to a different error shows its toast at once.
            if (lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > 2000) {
                showToast(getString(R.string.modify_error_cellphone));
                resetLastShowTime();
                lastPhoneEmpty = System.currentTimeMillis();
            }
        } else {
            // 手机号码错误
            if (cellPhoneNum.length() == 11 && cellPhoneNum.startsWith("1")) {
                // A non-null tag marks a request in flight, so repeated clicks are ignored until
                // onSuccess or onFailure clears it.
                if (mSmsButton.getTag() == null) {
                    mSmsEditText.setText("");
                    mSmsButton.setTag(1);
                    // When isDebug is true, no request is sent: a fixed code is put into both
                    // smsCode and the input field, and the countdown starts at once.
                    if (isDebug) {
                        phoneNum = cellPhoneNum;
                        smsCode = "123456";
                        mSmsEditText.setText("123456");
                        mSecondInt = 60;
                        handler.post(smsRunnable);
                        mSmsButton.setTag(null);
                        return;
                    }

                    // The success payload is a String array: index 0 is the number, index 1 the
                    // code, and index 2 is "1" when the number is already bound. clickBindPhone
                    // later compares against all three.
                    AiniData.getIAiniHttp().aGetBindPhoneSmsVerifyCode904(getApplicationContext(), cellPhoneNum, new AsyncTaskCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            String[] objects = (String[]) object;
                            phoneNum = objects[0];
                            smsCode = objects[1];

                            mobileHadBind = "1".equals(objects[2]);

                            // The button stays disabled until the countdown runnable reaches 0 and
                            // re-enables it.
                            mSmsButton.setEnabled(false);
                            mSmsButton.setTag(null);
                            mSecondInt = 60;
                            // onDestroy sets handler to null, so a response that arrives after the
                            // screen is destroyed does not start the countdown.
                            if (handler != null) {
                                handler.post(smsRunnable);
                            }
                        }

                        @Override
                        public void onFailure(Object object) {
                            // The button is re-enabled and the tag cleared so the user can retry.
                            // The error code picks the toast: an invalid number, too many
                            // requests, or else a generic failure or no-network message depending
                            // on the current connection.
                            mSmsButton.setEnabled(true);
                            mSmsButton.setTag(null);
                            String errorCode = (object != null ? (String) object : null);
                            if (object != null && AppErrorCode.HTTP_ERROR_CODE_NOT_A_PHONE_NUMBER_28.equals(errorCode)) {
                                showToast(getString(R.string.error_mobile));
                            } else if (object != null && AppErrorCode.HTTP_ERROR_CODE_GET_SMS_CODE_TOO_MORE_29.equals(errorCode)) {
                                showToast(getString(R.string.get_sms_code_too_more));
                            } else if (c_helper.c_fun.is_network_ok(getApplicationContext())) {
                                showToast(getString(R.string.get_sms_code_failed));
                            } else {
                                showToast(getString(R.string.comm_error_no_network));
                            }
                        }
                    });
                }
            } else {
                // Reached when the number is not 11 characters long or does not start with "1".
                if (lastPhoneError == 0 || System.currentTimeMillis() - lastPhoneError > 2000) {
                    showToast(getString(R.string.register_error_phone_num));
                    resetLastShowTime();
                    lastPhoneError = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * @param num
     */
    private void showTipsDialog(final String num) {
        // Warns that the number is already bound. OK records a statistics event and goes on to
        // bindPhone with the same number, while Cancel records a different event and binds
        // nothing.
        WemeTipsDialog tipsDialog = new WemeTipsDialog(this, getResources().getString(R.string.bind_mobie_repeat_tips),
                0, new WemeAlertDialog.AlertDialogListener() {

                    @Override
                    public void onOK() {
                        StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,
                                StatisticsConstant.ACCOUNT_AND_SECURITY_ACTION_2515, AppDefine.NA,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA);
                        bindPhone(num);
                    }

                    @Override
                    public void onCancel() {
                        StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA,
                                StatisticsConstant.ACCOUNT_AND_SECURITY_ACTION_2516, AppDefine.NA,
                                AppDefine.NA, AppDefine.NA, AppDefine.NA);
                    }
                });

        tipsDialog.setOkString(mActivity.getResources().getString(R.string.continue_bind_mobile));
        tipsDialog.setCancelString(mActivity.getResources().getString(R.string.modify_error_cancel));

        tipsDialog.show();
    }

    /**
     * The checks run in order and only the first failing one shows a toast: empty number, bad
     * format, empty code, wrong code, number changed since the code was requested, empty password,
     * then password shorter than 6. Only when all of them pass does it bind, possibly after a
     * confirmation dialog.
     */
    protected void clickBindPhone() {
        String num = mCellphoneEditText.getText().toString().replaceAll(" ", "");
        String sms = mSmsEditText.getText().toString().replaceAll(" ", "");

        if (shouldSetPwd) {
            // The password is only trimmed, so inner spaces are kept, unlike the number and code,
            // which lose every space.
            password = mPasswordEditText.getText().toString().trim();
        }

        if (TextUtils.isEmpty(num)) {
            // 手机号码为空
            if (lastPhoneEmpty == 0 || System.currentTimeMillis() - lastPhoneEmpty > 2000) {
                resetLastShowTime();
                lastPhoneEmpty = System.currentTimeMillis();
                showToast(getString(R.string.modify_error_cellphone));
            }
        } else if (!num.startsWith("1") || num.length() != 11) {
            // 手机号码错误
            if (lastPhoneError == 0 || System.currentTimeMillis() - lastPhoneError > 2000) {
                resetLastShowTime();
                lastPhoneError = System.currentTimeMillis();
                showToast(getString(R.string.register_error_invalid_phone_num));
            }
        } else if (TextUtils.isEmpty(sms)) {
            // 验证码为空
            if (lastSmsEmpty == 0 || System.currentTimeMillis() - lastSmsEmpty > 2000) {
                resetLastShowTime();
                lastSmsEmpty = System.currentTimeMillis();
                showToast(getString(R.string.register_error_sms_code_null));
            }
        } else if (!sms.equals(smsCode)) {
            // 手机号错误或者验证码错误
            if (lastSmsError == 0 || System.currentTimeMillis() - lastSmsError > 2000) {
                resetLastShowTime();
                lastSmsError = System.currentTimeMillis();
                showToast(getString(R.string.register_error_sms_code));
            }
        } else if (!num.equals(phoneNum)) {
            // 手机号错误或者验证码错误
            if (lastPhoneNoEq == 0 || System.currentTimeMillis() - lastPhoneNoEq > 2000) {
                resetLastShowTime();
                lastPhoneNoEq = System.currentTimeMillis();
                showToast(getString(R.string.register_error_phone_num));
            }
        } else if (shouldSetPwd && TextUtils.isEmpty(password)) {
            // 密码了为空
            if (lastPasswordEmpty == 0 || System.currentTimeMillis() - lastPasswordEmpty > 2000) {
                resetLastShowTime();
                lastPasswordEmpty = System.currentTimeMillis();
                showToast(getString(R.string.modify_error_password));
            }
        } else // 密码不能小于6位
        if (shouldSetPwd && password.length() < 6) {
            if (lastPasswordShort == 0 || System.currentTimeMillis() - lastPasswordShort > 2000) {
                resetLastShowTime();
                lastPasswordShort = System.currentTimeMillis();
                showToast(getString(R.string.register_error_password_length));
            }
        } else {
            // 需要先判断手机号是否绑定过了
            if (mobileHadBind) {
                showTipsDialog(num);
            } else {
                bindPhone(num);
            }
        }
    }

    /**
     * @param phoneNum
     */
    private void bindPhone(final String phoneNum) {
        if (CommHelper.isNetworkOK(mActivity)) {
            final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.showProgress(getString(R.string.bind_phone_progress));
            HashMap<String, Object> map = new HashMap<String, Object>();
            final String userId = UserInfoBean.getUserId(mActivity);
            map.put("userid", userId);
            map.put("mobile", phoneNum);
            if (shouldSetPwd) {
                map.put("password", password);
            }

            HttpExecutor.httpsPost(null, (HttpUtil.makeURLS(HttpUtil.HTTP_VCLASS_0, HttpUtil.HTTP_VCMD_REBANGING_PHONE_131)), map,
                    new i_http_client_post_ok() {

                        @Override
                        public void hcpo_ok(String str_ok) {
                            WeLog.i("Wind", "rebanding phone 131", str_ok);
                            // A non-empty reply without that fragment is parsed as JSON, a reply
                            // containing it gets the error_mobile toast, and an empty reply goes
                            // to hcpo_error.
                            if (!TextUtils.isEmpty(str_ok) && !str_ok.contains("{\"status\":-1,\"id\":131.2,")) {
                                try {
                                    JSONObject json = new JSONObject(str_ok);
                                    // A reply without a "status" field defaults to 0 and is
                                    // treated as success.
                                    int status = json.optInt("status", 0);

                                    // 绑定成功
                                    if (status == 0) {
                                        loadingDialog.dismissDialog();
                                        showToast(getString(R.string.bind_phone_success));
                                        // 如果是从手机号登录
                                        if ("0".equals(c_preference.get(mActivity, "user_login_type"))) {
                                            String user_mobile = c_preference.get(mActivity, "user_mobile");
                                            AiNiHelper.removeSDKAccountInfo(user_mobile);
                                            AiNiHelper.updateSDKAccountInfo(mActivity, phoneNum, c_preference.get(mActivity, "user_password"));
                                        }

                                        // The database row, the "user_mobile" preference and the
                                        // broadcast keep other screens in step with the new
                                        // number.
                                        UserInfoDbUtil.updateUserPhone(mActivity, userId, phoneNum);
                                        c_preference.set(mActivity, "user_mobile", phoneNum);
                                        // 更新个人页面手机信息的去绑定或绑定
                                        AiniBroadcast.sendBroadcast(mActivity, new Intent().putExtra("user_mobile",
                                                phoneNum), "com.oblalio.group.weme_receiver_action_update_phone");

                                        // Only in bind mode is the reply's "content" object passed
                                        // on as task info. Any exception there is just printed, so
                                        // the success flow carries on.
                                        if (bindMode) {
                                            try {
                                                MessageHelper.ResolveTaskInfo(mActivity.getApplicationContext(), json.getJSONObject("content"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The activity closes only when the dialog reports
                                        // onFinish; onSuccess and onFailure leave it open.
                                        WemeDialogs.showUpdateProDialog(mActivity, "exp_action_id_bind_phone", json, new WemeDialogs.OnDialogResult() {

                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onFinish() {
                                                finish();
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });

                                    } else {
                                        // Any non-zero status goes to the shared error path, which
                                        // dismisses the loading dialog and shows the failure
                                        // toast.
                                        hcpo_error();
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON also ends in the shared error
                                    // path, so the loading dialog is always dismissed.
                                    e.printStackTrace();
                                    hcpo_error();
                                }

                                // 手机号码已存在
                            } else if (!TextUtils.isEmpty(str_ok) && str_ok.contains("{\"status\":-1,\"id\":131.2,")) {
                                loadingDialog.dismissDialog();
                                WeLog.i("Wind", "rebanding phone 131 error", "phone number has band");
                                showToast(getString(R.string.error_mobile));
                            } else {
                                hcpo_error();
                            }
                        }

                        // Called both by the HTTP library and directly from hcpo_ok, so every
                        // failure path ends here with the dialog dismissed and the same toast.
                        @Override
                        public void hcpo_error() {
                            WeLog.i("Wind", "rebanding phone 131 error", "unknown error");
                            loadingDialog.dismissDialog();
                            showToast(getString(R.string.remove_banding_fail));
                        }
                    });
        }
    }

    /**
     * Sets every throttle timestamp to 0, meaning it can show at once. Callers reset first and
     * then record their own time, so only the most recently shown error stays throttled.
     */
    private void resetLastShowTime() {
        lastPhoneEmpty = 0;
        lastPhoneError = 0;
        lastSmsEmpty = 0;
        lastSmsError = 0;
        lastPhoneNoEq = 0;
        lastPasswordShort = 0;
        lastPasswordEmpty = 0;
    }

    /**
     * Removing the pending callbacks stops the countdown from touching views after destroy, and
     * nulling handler makes a late onSuccess skip posting. The soft keyboard is hidden if it is
     * showing.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(smsRunnable);
        smsRunnable = null;
        handler = null;

        // 判断输入法是否显示
        if (c_helper.c_fun.input_method_is_show(mActivity)) {
            c_helper.c_fun.input_method_hide(mActivity, mConfirmButton);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // isAppBack is set only by the title-bar back icon. The hardware back key takes the
        // default path, and the keyboard is hidden either way.
        if (isAppBack) {
            finish();
        } else {
            super.onBackPressed();
        }

        // 判断输入法是否显示
        if (c_helper.c_fun.input_method_is_show(mActivity)) {
            c_helper.c_fun.input_method_hide(mActivity, mConfirmButton);
        }
    }

    /**
     * When true, getVerifySmsCode sends no request and fills in a fixed code locally.
     */
    private boolean isDebug = false;
    private TextView cellPhoneTipsTextV;
    // 手机号码输入框
    private EditText mCellphoneEditText;
    // 清除手机号按钮
    private ImageButton mCellPhoneImageButton;
    // 验证码输入框
    private EditText mSmsEditText;
    // 清除按钮
    private ImageButton mSmsImageButton;

    // 密码输入框
    private EditText mPasswordEditText;
    // 清楚密码记录
    private ImageButton mPasswordImageButton;

    // 验证码按钮
    private Button mSmsButton;
    // 确认按钮
    private Button mConfirmButton;
    /**
     * Created in iniViews and set to null in onDestroy; getVerifySmsCode's success callback checks
     * it for null before posting.
     */
    private Handler handler;
    // 进行倒计时计数
    private int mSecondInt;
    // 倒计时任务
    private Runnable smsRunnable;
    // 手机号码
    private String phoneNum;
    // 密码
    private String password;
    // 验证码
    private String smsCode;
    /**
     * Time in milliseconds when each error toast was last shown, used for the 2000 ms throttle; 0
     * means the toast may show at once.
     */
    private long lastPhoneEmpty;
    private long lastPhoneError;
    private long lastSmsEmpty;
    private long lastSmsError;
    private long lastPhoneNoEq;
    private long lastPasswordShort;
    private long lastPasswordEmpty;
    /**
     * Set only by the title-bar back icon, telling onBackPressed to finish directly.
     */
    private boolean isAppBack;

    // 手机号是否绑定
    private boolean mobileHadBind = false;
    /** 是否需要设置密码 */
    private boolean shouldSetPwd = false;
    /** 是否为绑定模式 */
    private boolean bindMode = false;

}
