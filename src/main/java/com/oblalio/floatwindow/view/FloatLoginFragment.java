/*
 * Floating-window login screen: it pre-fills the saved account and a masked placeholder for the
 * saved password, checks the input and logs in through FloatHttpHelper. A saved password hash
 * travels in the password field's tag, and any edit to that field clears the tag so the typed text
 * is hashed instead. A successful login is followed by joining the channel's chat group, after
 * which the screen opens a chat fragment or reshows the top fragment of the current Flow path and
 * removes itself from Flow and the fragment manager. onLoginStateChanged does the same cleanup
 * when a login is reported.
 */
package com.oblalio.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.ModifyPassowrdActivity;
import com.oblalio.aini.SMSVerifyActivity;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floatwindow.FloatBaseFragment;
import com.oblalio.floatwindow.chat.FloatChatFragment;
import com.oblalio.floatwindow.flow.Flow;
import com.oblalio.floatwindow.flow.History;
import com.oblalio.floatwindow.helper.FloatHttpHelper;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_preference;
import com.oblalio.tasks.HttpPostImplGeneric;
import com.oblalio.view.LoadingDialog;
import com.oblalio.view.WemeDialogs;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public class FloatLoginFragment extends FloatBaseFragment implements View.OnClickListener {
    /**
     * Created in onViewCreated; showProgress and attemptLogin assume it is already set.
     */
    LoadingDialog loadingDialog = null;
    EditText accountInput;
    EditText passwordInput;
    View clearAccount;
    View clearPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.float_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv = (TextView) view.findViewById(R.id.float_title_tex);
        tv.setText(R.string.float_title);
        accountInput = (EditText) view.findViewById(R.id.account);
        passwordInput = (EditText) view.findViewById(R.id.password);
        clearAccount = view.findViewById(R.id.login_account_ib);
        clearPassword = view.findViewById(R.id.login_password_ib);
        loadingDialog = new LoadingDialog(getActivity(), false);
        // The account watcher is given both inputs, so its clear button empties account and
        // password together; the password watcher's button empties only the password.
        accountInput.addTextChangedListener(new NotifyClearWatcher(clearAccount, accountInput, passwordInput));
        passwordInput.addTextChangedListener(new NotifyClearWatcher(clearPassword, passwordInput));
        view.findViewById(R.id.login_forget_tv).setOnClickListener(this);
        view.findViewById(R.id.login_btn).setOnClickListener(this);

        // With a saved account the field is filled, the caret goes to its end and focus moves to
        // the password.
        String account = c_preference.get(getActivity(), "user_account");
        if (TextUtils.isEmpty(account)) {
            accountInput.requestFocus();
        } else {
            accountInput.setText(c_preference.get(getActivity(), "user_account"));
            accountInput.setSelection(accountInput.getText().toString().length());
            passwordInput.requestFocus();
        }
        String psw = c_preference.get(getActivity(), "user_password");
        if (!TextUtils.isEmpty(psw)) {
            // Show a masked placeholder; the stored hash is kept in the tag
            int passwordLength = 7;
            // Falls back to 7 dots when the stored length is missing or not a number, since
            // Integer.valueOf throws in both cases.
            try {
                passwordLength = Integer.valueOf(c_preference.get(getActivity(), "user_password_length"));
            } catch (Exception e) {
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < passwordLength; i++) {
                stringBuilder.append("●");
            }
            passwordInput.setText(stringBuilder);
            // setText above fires the password watcher, which clears the tag, so the hash has to
            // be set after the text or it would be lost at once.
            passwordInput.setTag(psw);
        }
    }

    /**
     * Scales a clear button in or out as the watched field's text becomes non-empty or empty, and
     * wires the button to empty every given input and its tag. Callers pass the watched field
     * first, since afterTextChanged drops the tag of inputs[0].
     */
    class NotifyClearWatcher implements TextWatcher {
        private static final long DURATION = 100;
        private View clearView;
        private EditText[] inputs;

        public NotifyClearWatcher(View clearView, EditText... inputs) {
            this.clearView = clearView;
            this.inputs = inputs;
            this.clearView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NotifyClearWatcher.this.inputs != null && NotifyClearWatcher.this.inputs.length > 0) {
                        for (EditText i : NotifyClearWatcher.this.inputs) {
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
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputs != null && inputs.length > 0) {
                // Any edit invalidates a hash held in the tag, so attemptLogin will hash the typed
                // text instead of sending the saved one.
                inputs[0].setTag(null);
            }
            if (TextUtils.isEmpty(s))
                hide();
            else
                show();
        }

        private void show() {
            // The button is made visible at the start but stays disabled while it grows, so a tap
            // mid-animation is ignored; it is enabled again on end or cancel.
            clearView.animate().scaleX(1).scaleY(1).setInterpolator(new DecelerateInterpolator()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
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
            // Disabled while shrinking; it is set GONE only in onAnimationEnd so the shrink can be
            // seen before it leaves the layout.
            clearView.animate().scaleX(0).scaleY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forget_tv:
                // Records a statistics event before the password screen is opened.
                StatisticsUtil.statisticsDataHelper(getActivity().getApplication(), "9000", "9005", AppDefine.NA,
                        AppDefine.NA, AppDefine.NA, AppDefine.NA);
                forgetPassword();
                break;
            case R.id.login_btn:
                attemptLogin();
                break;
        }
    }

    private void forgetPassword() {
        Intent intent = new Intent(getActivity(), ModifyPassowrdActivity.class);
        intent.putExtra("title_bar_text", getString(R.string.modify_title));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Does nothing without network. The password sent is the tag's saved hash when the field is
     * untouched, otherwise the typed text passed through get_md5_str. Emptiness is checked on the
     * visible text, so the placeholder dots count as a password.
     */
    private void attemptLogin() {
        if (HttpUtil.checkNetWorkStatus(getActivity().getApplication())) {
            Object tag = passwordInput.getTag();
            String p;
            if (tag == null) {
                p = c_helper.c_fun.get_md5_str(passwordInput.getText().toString());
            } else {
                p = tag.toString();
            }
            final String account = accountInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                WemeDialogs.showToast(getActivity().getApplication(), Gravity.NO_GRAVITY, 13, getString(R.string.login_invalid_account_null));
            } else if (TextUtils.isEmpty(passwordInput.getText())) {
                WemeDialogs.showToast(getActivity().getApplication(), Gravity.NO_GRAVITY, 13, getString(R.string.login_invalid_password_null));
            } else {
                // showProgress checks the same condition, so the dialog is shown at most once per
                // attempt.
                if (!loadingDialog.dialogIsShowIng()) {
                    showProgress(true, "\t" + getString(R.string.login_dialog_hint) + "\t");
                }
                FloatHttpHelper.login(account, p, new HttpPostImplGeneric<UserInfoBean>(getActivity()) {
                    @Override
                    protected void onSuccess(UserInfoBean result, WeakReference<Context> ref, Application application) {
                        super.onSuccess(result, ref, application);
                        StatisticsUtil.statisticsDataHelper(application, "9000", "9004", AppDefine.NA, AppDefine.NA,
                                AppDefine.NA, AppDefine.NA);
                        // Steps that need the activity run only while it is still referenced; the
                        // typed length saved here sizes the placeholder on the next visit.
                        if (ref.get() != null) {
                            c_helper.c_fun.input_method_hide_secode((Activity) (ref.get()));
                            c_preference.set(application, "user_password_length", String.valueOf(passwordInput.getText().toString().length()));
                        }
                        WemeDialogs.showToast(application, application.getString(R.string.float_login_success));
                        // Login alone does not close the screen: the progress dialog stays up
                        // until the chat-group join returns, and each of its outcomes dismisses
                        // it.
                        FloatHttpHelper.joinChatGroup(application, FloatChannelUtil.getInstance().getChannelId(), UserInfoBean.getUserId(application), new HttpPostImplGeneric<List<ChatGroup>>(application) {
                            @Override
                            protected void onSuccess(List<ChatGroup> result, WeakReference<Context> ref, Application application) {
                                super.onSuccess(result, ref, application);
                                showProgress(false, null);
                                Flow.getInstance().removeFromAllPaths(History.create(getFlowTag(), FloatLoginFragment.this, getArguments()));
                                // loginOperation 1 opens a chat with the first returned group; any
                                // other value reshows the fragment on top of the current path
                                // instead.
                                if (loginOperation == 1) {
                                    if (result == null || result.isEmpty()) {
                                        WemeDialogs.showToast(application, "无法获取群聊社区信息");
                                    } else {
                                        // The fragment's own arguments are reused when present, so
                                        // their entries reach the chat fragment along with the
                                        // group.
                                        Bundle bundle = getArguments();
                                        if (bundle == null) {
                                            bundle = new Bundle();
                                        }
                                        bundle.putSerializable("com.oblalio.floatwindow.CHAT_GROUP", result.get(0));
                                        FloatChatFragment chatFragment = new FloatChatFragment();
                                        chatFragment.setArguments(bundle);
                                        // The chat fragment is pushed onto the current path's
                                        // history before it is added to right_content, keeping
                                        // Flow and the fragment manager in step.
                                        Flow.getInstance().currentPath().addHistory(History.create(chatFragment.getFlowTag(), chatFragment, bundle));
                                        getFragmentManager().beginTransaction().add(R.id.right_content, chatFragment, chatFragment.getFlowTag()).commit();
                                    }
                                } else {
                                    Stack<History> history = Flow.getInstance().currentPath().getHistory();
                                    if (history != null && !history.isEmpty()) {
                                        History currentHistory = history.peek();
                                        if (currentHistory.getFragment() != null) {
                                            getFragmentManager().beginTransaction().show(currentHistory.getFragment()).commitAllowingStateLoss();
                                        }
                                    }
                                }
                                // Runs for both branches; commitAllowingStateLoss lets the removal
                                // go through even if the activity state was saved while the
                                // requests were pending.
                                getFragmentManager().beginTransaction().remove(FloatLoginFragment.this).commitAllowingStateLoss();
                            }

                            @Override
                            protected void onFailureWithExtra(WeakReference<Context> ref, Application application, String code, String msg) {
                                super.onFailureWithExtra(ref, application, code, msg);
                                showProgress(false, null);
                                WemeDialogs.showToast(application, msg);
                            }

                            @Override
                            protected void onException(WeakReference<Context> ref, Application application) {
                                super.onException(ref, application);
                                showProgress(false, null);
                                WemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
                            }
                        });
                    }

                    @Override
                    protected void onException(WeakReference<Context> ref, Application application) {
                        super.onException(ref, application);
                        // The dialog is dismissed only while the context is still referenced; the
                        // toast uses the application and is shown either way.
                        if (ref.get() != null) {
                            showProgress(false, null);
                        }
                        WemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
                    }

                    @Override
                    protected void onFailureWithExtra(WeakReference<Context> ref, Application application, String code, String msg) {
                        super.onFailureWithExtra(ref, application, code, msg);
                        if (ref.get() != null) {
                            showProgress(false, null);
                        }
                        // Code 115.3 with an account of 11 characters starting with 1 is handled
                        // as a phone number. If the tag still holds a saved hash, the placeholder
                        // is cleared and a password is asked for; otherwise the SMS verification
                        // screen is started with the number, spaces removed, and the typed
                        // password. Any other account gets an invalid-phone-number toast, and any
                        // other code shows the server message.
                        if ("115.3".equals(code)) {
                            if (account.startsWith("1") && account.length() == 11) {
                                if (ref.get() != null && passwordInput.getTag() != null) {
                                    // The placeholder stands for the saved password's hash: a password to register with is asked for
                                    passwordInput.setText(null);
                                    WemeDialogs.showToast(application, Gravity.NO_GRAVITY, 13, getString(R.string.login_invalid_password_null));
                                } else if (ref.get() != null) {
                                    Intent intent = new Intent(ref.get(), SMSVerifyActivity.class);
                                    intent.putExtra("register_phonenum_key", account.replaceAll(" ", ""));
                                    intent.putExtra("register_password_kye", passwordInput.getText().toString());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else {
                                WemeDialogs.showToast(application, Gravity.NO_GRAVITY, 10, getString(R.string.register_error_invalid_phone_num));
                            }
                        } else {
                            WemeDialogs.showToast(application, msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Showing is skipped when the dialog is already up so calls don't stack dialogs; hiding always
     * dismisses.
     */
    private void showProgress(boolean show, String message) {
        if (show) {
            if (!loadingDialog.dialogIsShowIng()) {
                loadingDialog.showProgress(message);
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected boolean changeWhenLoginStateChanged() {
        return true;
    }

    @Override
    public void onLoginStateChanged(boolean logIn) {
        super.onLoginStateChanged(logIn);
        // Acts only when the change is a login and LoginActivity also reports logged in. The
        // screen is removed from Flow and the fragment manager, then the top fragment of the
        // current path is reshown, or the activity is finished when that history is empty.
        if (logIn && LoginActivity.getLoginState(getActivity())) {
            Flow.getInstance().removeFromAllPaths(History.create(getFlowTag(), this, getArguments()));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Stack<History> history = Flow.getInstance().currentPath().getHistory();
            if (history != null && !history.isEmpty()) {
                History currentHistory = Flow.getInstance().currentPath().getHistory().peek();
                if (currentHistory.getFragment() != null) {
                    getFragmentManager().beginTransaction().show(currentHistory.getFragment()).commitAllowingStateLoss();
                }
            } else {
                getActivity().finish();
            }
        }
    }

}
