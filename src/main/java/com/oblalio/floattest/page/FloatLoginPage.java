/*
 * Shows a login form inside the floating window, prefilled from saved preferences, and signs the
 * user in through FloatHttpHelper. A saved password appears as a row of dots, while its stored
 * value rides in the password field's tag. attemptLogin sends that tag when present and otherwise
 * hashes the typed text with get_md5_str. On success the page asks to join the channel's chat
 * group and, when its args ask for it, opens the chat page with the first group; one failure code
 * with a phone-like account opens SMS verification instead. NotifyClearWatcher animates each
 * field's clear button, and the single progress dialog is shared by the request callbacks and
 * onLoginStateChanged.
 */
package com.oblalio.floattest.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.aini.ModifyPassowrdActivity;
import com.oblalio.aini.SMSVerifyActivity;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floattest.custom.FloatWemeDialogs;
import com.oblalio.floattest.custom.NewFloatLoadingDialog;
import com.oblalio.floatwindow.helper.FloatHttpHelper;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.tasks.HttpPostImplGeneric;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handles clicks on the forget-password link and the login button; any other view id falls through
 * the switch with no effect.
 */
public class FloatLoginPage extends FloatFramePageView implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;

    private View clearAccount;
    private View clearPassword;

    /**
     * Created lazily on the first showProgress(true, ...) and reused after that; it stays null
     * until then, which is why the hide path checks for null.
     */
    private NewFloatLoadingDialog progress;

    public FloatLoginPage(Context context, Bundle args) {
        super(context, args);
    }

    @Override
    protected int onCreateView() {
        return R.layout.float_fragment_login;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        ((TextView) findViewById(R.id.float_title_tex)).setText(R.string.float_title);

        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.password);

        clearAccount = findViewById(R.id.login_account_ib);
        clearPassword = findViewById(R.id.login_password_ib);

        // The account watcher is given both fields, so its clear button empties account and
        // password together; the password watcher is given only the password field.
        accountInput.addTextChangedListener(new NotifyClearWatcher(clearAccount, accountInput, passwordInput));
        passwordInput.addTextChangedListener(new NotifyClearWatcher(clearPassword, passwordInput));

        findViewById(R.id.login_forget_tv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

        // A saved account is put back with the cursor at its end and focus moved to the password;
        // with none saved, the account field takes focus.
        String account = c_preference.get(getContext(), "user_account");
        if (TextUtils.isEmpty(account)) {
            accountInput.requestFocus();
        } else {
            accountInput.setText(c_preference.get(getContext(), "user_account"));
            accountInput.setSelection(accountInput.getText().toString().length());
            passwordInput.requestFocus();
        }

        String psw = c_preference.get(getContext(), "user_password");
        if (!TextUtils.isEmpty(psw)) {
            // Show a masked placeholder; the tag keeps the saved password hash
            int passwordLength = 7;
            // A missing or non-numeric stored length makes Integer.valueOf throw, so the default
            // of seven dots is kept.
            try {
                passwordLength = Integer.valueOf(c_preference.get(getContext(), "user_password_length"));
            } catch (Exception ignore) {

            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < passwordLength; i++) {
                stringBuilder.append("●");
            }
            passwordInput.setText(stringBuilder);
            // The tag must be set after setText, because setText fires the password watcher's
            // onTextChanged, which clears this tag; in the other order the saved value would be
            // wiped at once.
            passwordInput.setTag(psw);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a login request still in progress when the page is torn down.
        FloatHttpHelper.cancelLogin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forget_tv:
                StatisticsUtil.statisticsDataHelper(getContext().getApplicationContext(), "9000", "9005", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                forgetPassword();
                break;
            case R.id.login_btn:
                attemptLogin();
                break;
        }
    }

    private void forgetPassword() {
        // The new-task flag lets startActivity work even when getContext() is not an Activity
        // context.
        Intent intent = new Intent(getContext(), ModifyPassowrdActivity.class);
        intent.putExtra("title_bar_text", getContext().getString(R.string.modify_title));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private void attemptLogin() {
        // When the network check fails, the method returns before validation, so no toast from
        // here and no progress dialog.
        if (!HttpUtil.checkNetWorkStatus(getContext().getApplicationContext())) {
            return;
        }

        // A non-null tag means the field still shows the saved placeholder, so the stored value is
        // sent unchanged; otherwise the typed text is hashed.
        Object tag = passwordInput.getTag();

        String md5password;
        if (tag == null) {
            md5password = c_helper.c_fun.get_md5_str(passwordInput.getText().toString());
        } else {
            md5password = tag.toString();
        }

        final String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            FloatWemeDialogs.showToast(getContext().getApplicationContext(), 0, 13, getContext().getString(R.string.login_invalid_account_null));
            return;
        }

        // The field's own text is checked, not md5password, so the dot placeholder counts as a
        // filled-in password.
        if (TextUtils.isEmpty(passwordInput.getText())) {
            FloatWemeDialogs.showToast(getContext().getApplicationContext(), 0, 13, getContext().getString(R.string.login_invalid_password_null));
            return;
        }
        // The hint is padded with a tab character on each side.
        showProgress(true, "\t" + getContext().getString(R.string.login_dialog_hint) + "\t");
        FloatHttpHelper.login(account, md5password, new HttpPostImplGeneric<UserInfoBean>(getContext()) {
            @Override
            protected void onSuccess(final UserInfoBean result, final WeakReference<Context> ref, final Application application) {
                super.onSuccess(result, ref, application);
                StatisticsUtil.statisticsDataHelper(application, "9000", "9004", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                if (ref.get() != null) {
                    c_helper.c_fun.input_method_hide(application, FloatLoginPage.this);
                    // While the page is alive, the length of the field's current text is saved;
                    // with the placeholder still shown, e.g. seven dots, this stores 7, so the
                    // same count of dots appears next time.
                    c_preference.set(application, "user_password_length", String.valueOf(passwordInput.getText().toString().length()));
                }
                FloatWemeDialogs.showToast(application, application.getString(R.string.float_login_success));
                // The progress dialog stays open through the join request; among its callbacks
                // only onFailureWithExtra hides it, and onLoginStateChanged also hides it.
                FloatHttpHelper.joinChatGroup(application, FloatChannelUtil.getInstance().getChannelId(), UserInfoBean.getUserId(application), new HttpPostImplGeneric<List<ChatGroup>>(application) {
                    // Read once when the callback object is built; only a value of 1 leads to
                    // opening the chat page.
                    private int loginOperation = FloatLoginPage.this.getArgs().getInt("com.oblalio.floatwindow.KEY_LOGIN_OPERATION");

                    @Override
                    protected void onSuccess(List<ChatGroup> result, WeakReference<Context> ref, Application application) {
                        super.onSuccess(result, ref, application);
                        if (loginOperation == 1) {
                            if (result != null && !result.isEmpty()) {
                                // Only the first group in the result is opened.
                                ChatGroup chatGroup = result.get(0);
                                FloatEnterActivity.gotoFloatChatPage(FloatLoginPage.this, FloatChannelUtil.getInstance().getChannelId(), chatGroup);
                            } else {
                                FloatWemeDialogs.showToast(application, "无法获取群聊社区信息");
                            }
                        }
                    }

                    @Override
                    protected void onFailureWithExtra(WeakReference<Context> ref, Application application, String errorCode, String description) {
                        super.onFailureWithExtra(ref, application, errorCode, description);
                        showProgress(false, null);
                        FloatWemeDialogs.showToast(application, description);
                    }
                });
            }

            @Override
            protected void onException(WeakReference<Context> ref, Application application) {
                super.onException(ref, application);
                if (ref.get() != null) {
                    showProgress(false, null);
                }
                // The time-out toast uses the application context, so it shows even after the
                // page's context is gone.
                FloatWemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
            }

            @Override
            protected void onFailureWithExtra(WeakReference<Context> ref, Application application, String errorCode, String description) {
                super.onFailureWithExtra(ref, application, errorCode, description);
                if (ref.get() != null) {
                    showProgress(false, null);
                }
                // Only this error code with an account of eleven characters starting with "1",
                // such as a 1 followed by ten digits, leads toward registration; an account like
                // "12345" gets the invalid-phone toast, and any other code shows the server's
                // description.
                if ("115.3".equals(errorCode)) {
                    if (account.startsWith("1") && account.length() == 11) {
                        if (ref.get() != null && passwordInput.getTag() != null) {
                            // The placeholder stands for the saved password's hash: a password to register with is asked for
                            passwordInput.setText(null);
                            FloatWemeDialogs.showToast(application, 0, 13, FloatLoginPage.this.getContext().getString(R.string.login_invalid_password_null));
                        } else if (ref.get() != null) {
                            Intent intent = new Intent(ref.get(), SMSVerifyActivity.class);
                            // Spaces are stripped from the number, while the password is passed as
                            // typed, not hashed, to the verification screen.
                            intent.putExtra("register_phonenum_key", account.replaceAll(" ", ""));
                            intent.putExtra("register_password_kye", passwordInput.getText().toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            FloatLoginPage.this.getContext().startActivity(intent);
                        }
                    } else {
                        FloatWemeDialogs.showToast(application, 0, 10, FloatLoginPage.this.getContext().getString(R.string.register_error_invalid_phone_num));
                    }
                } else {
                    FloatWemeDialogs.showToast(application, description);
                }
            }
        });

    }

    /**
     * Showing dismisses a dialog that is already open and shows the same instance again with the
     * new hint, so repeated calls reuse one dialog; hiding does nothing when the dialog was never
     * created or is not showing.
     */
    private void showProgress(boolean show, String hintText) {
        if (show) {
            if (progress == null) {
                progress = new NewFloatLoadingDialog(getContext());
            }
            if (progress.dialogIsShowIng()) {
                progress.dismiss();
            }
            progress.showProgress(hintText);
        } else {
            if (progress != null && progress.dialogIsShowIng()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Whatever the new state, the progress dialog is hidden and the page steps back with
     * backward().
     */
    @Override
    public void onLoginStateChanged(boolean login) {
        super.onLoginStateChanged(login);
        showProgress(false, null);
        backward();
    }

    @Override
    protected boolean activeForOffline() {
        return false;
    }

    /**
     * Shows or hides one clear button by scaling it as its field's text changes, and empties every
     * field in inputs when the button is tapped. inputs[0] is the field whose tag is cleared on
     * each edit.
     */
    class NotifyClearWatcher implements TextWatcher {

        private EditText[] inputs;

        private View clearView;

        /**
         * Duration in milliseconds of both the show and the hide animation.
         */
        private static final long DURATION = 100l;

        public NotifyClearWatcher(View clearView, EditText... in) {
            this.clearView = clearView;
            this.inputs = in;
            this.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing text and tag together also drops the saved placeholder, so the next
                    // login hashes whatever is typed.
                    if (inputs != null && inputs.length > 0) {
                        for (EditText i : inputs) {
                            i.setText(null);
                            i.setTag(null);
                        }
                    }
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Edited text no longer matches the saved password hash
            inputs[0].setTag(null);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including setText(null) from the clear button, so the button
            // shrinks away once its field is empty.
            if (TextUtils.isEmpty(s)) {
                hide();
            } else {
                show();
            }
        }

        private void show() {
            // The button becomes visible as the scale-up starts but stays disabled until the
            // animation ends or is cancelled, so a tap mid-animation does nothing.
            clearView.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    clearView.setVisibility(View.VISIBLE);
                    clearView.setEnabled(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    clearView.setEnabled(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    clearView.setEnabled(true);
                }
            }).start();
        }

        private void hide() {
            // The button stays disabled while it shrinks and is set to GONE only when the
            // animation ends; a cancelled hide re-enables it and leaves it visible.
            clearView.animate().scaleX(0f).scaleY(0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    clearView.setEnabled(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    clearView.setEnabled(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    clearView.setEnabled(true);
                    clearView.setVisibility(View.GONE);

                }
            }).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard for both fields when the page stops.
        c_helper.c_fun.input_method_hide(getContext(), accountInput);
        c_helper.c_fun.input_method_hide(getContext(), passwordInput);
    }
}
