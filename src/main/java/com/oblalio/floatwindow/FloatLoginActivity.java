/*
 * Login screen in the float window. It prefills the last account and, if a password value is
 * saved, shows a row of dots as long as the recorded password length while keeping the saved value
 * in the password field's tag; any edit drops the tag, so login then sends the typed text through
 * get_md5_str instead. On success it stores the typed length, closes with RESULT_OK and asks to
 * join the channel's chat group; one particular error code sends eligible accounts to SMS
 * verification. It finishes when the login state changes from the app and opts out of the offline
 * receiver.
 */
package com.oblalio.floatwindow;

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

import com.oblalio.aini.ModifyPassowrdActivity;
import com.oblalio.aini.SMSVerifyActivity;
import com.oblalio.chat.bean.ChatGroup;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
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

public class FloatLoginActivity extends BaseFloatActivity implements
		View.OnClickListener {

	/**
	 * True so BaseFloatActivity subscribes this screen to login-state changes in onCreate and
	 * unsubscribes in onDestroy.
	 */
	@Override
	protected boolean changeWhenLoginStateChanged() {
		return true;
	}

	@Override
	public void onLoginStateChanged(boolean fromApp) {
		super.onLoginStateChanged(fromApp);
		// Only changes reported as coming from the app close this screen.
		if (fromApp) {
			finish();
		}
	}

	EditText accountInput;
	EditText passwordInput;
	View clearAccount;
	View clearPassword;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_activity_login);
		setFloatTitle(R.string.float_title);

		accountInput = (EditText) findViewById(R.id.account);
		passwordInput = (EditText) findViewById(R.id.password);
		clearAccount = findViewById(R.id.login_account_ib);
		clearPassword = findViewById(R.id.login_password_ib);
		// Created before any listener is attached, since attemptLogin and its callbacks use it.
		loadingDialog = new LoadingDialog(this, false);
		// The account watcher's clear button empties both fields and their tags; the password
		// watcher's clears only the password.
		accountInput.addTextChangedListener(new NotifyClearWatcher(clearAccount, accountInput, passwordInput));
		passwordInput.addTextChangedListener(new NotifyClearWatcher(clearPassword, passwordInput));
		
		findViewById(R.id.login_forget_tv).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		
		// With a saved account the cursor goes to its end and focus moves to the password field.
		String last_account = c_preference.get(this, "user_account");
		if (TextUtils.isEmpty(last_account)) {
			accountInput.requestFocus();
		} else {
			accountInput.setText(c_preference.get(this, "user_account"));
			accountInput.setSelection(accountInput.getText().toString().length());
			passwordInput.requestFocus();
		}

		String last_password = c_preference.get(this, "user_password");
		if (!TextUtils.isEmpty(last_password)) {
			// Falls back to 7 dots when the stored length is missing or not a number.
			int count = 7;
			try {
				count = Integer.valueOf(c_preference.get(this, "user_password_length"));
			} catch (Exception e) {
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				sb.append("●");
			}
			// setText fires the password watcher, which clears the tag, so the tag must be set
			// after the text.
			passwordInput.setText(sb);
			passwordInput.setTag(last_password);
		}

		findViewById(R.id.float_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackClick(v);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forget_tv:
			StatisticsUtil.statisticsDataHelper(getApplication(), "9000", "9005", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			forgetPassword();
			break;
		case R.id.login_btn:
			attemptLogin();
			break;
		}
	}

	@Override
	public void onBackClick(View view) {
		super.onBackClick(view);
		try {
			c_helper.c_fun.input_method_hide_secode(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void attemptLogin() {
		// Stops here if the network check fails.
		if (!HttpUtil.checkNetWorkStatus(getApplication())) {
			return;
		}

		String password = null;
		Object tag = passwordInput.getTag();
		// No tag means the user typed the password, so it is hashed; a tag holds the saved value,
		// which is sent as it is.
		if (tag == null) {
			password = c_helper.c_fun.get_md5_str(passwordInput.getText()
					.toString());
		} else {
			password = tag.toString();
		}

		final String account = accountInput.getText().toString();
		if (TextUtils.isEmpty(account)) {
			WemeDialogs.showToast(getApplication(), 0, 13,
					getString(R.string.login_invalid_account_null));
		} else if (TextUtils.isEmpty(passwordInput.getText())) {
			WemeDialogs.showToast(getApplication(), 0, 13,
					getString(R.string.login_invalid_password_null));
		} else {
			if (!loadingDialog.dialogIsShowIng()) {
				showProgress(true, "\t" + getString(R.string.login_dialog_hint) + "\t");
			}
			FloatHttpHelper.login(account, password, new HttpPostImplGeneric<UserInfoBean>(FloatLoginActivity.this) {

				@Override
				protected void onSuccess(UserInfoBean result, WeakReference<Context> ref, Application application) {
					super.onSuccess(result, ref, application);
 					StatisticsUtil.statisticsDataHelper(application, "9000", "9004", AppDefine.NA, AppDefine.NA,AppDefine.NA, AppDefine.NA);
					c_helper.c_fun.input_method_hide_secode(FloatLoginActivity.this);
					// UI work runs only while the activity is still referenced; the toast and the
					// group join use the application and run either way.
					if (ref.get() != null) {
						// Stores the typed length so the next launch shows the same number of
						// dots.
						c_preference.set(application, "user_password_length", String.valueOf(passwordInput.getText().toString().length()));
						showProgress(false, null);
						setResult(RESULT_OK);
						finish();
					}
					WemeDialogs.showToast(application, application.getString(R.string.float_login_success));

					
					// Joins the current channel's chat group as the logged-in user; only a failure
					// is reported, as a toast.
					FloatHttpHelper.joinChatGroup(application, FloatChannelUtil.getInstance().getChannelId(), UserInfoBean.getUserId(application), new HttpPostImplGeneric<List<ChatGroup>>(application) {
						@Override
						protected void onFailureWithExtra(WeakReference<Context> ref, Application application, String errorCode, String description) {
							super.onFailureWithExtra(ref, application, errorCode, description);
							WemeDialogs.showToast(application, description);
						}
					});
					
				}
				@Override
				protected void onException(WeakReference<Context> ref, Application application) {
					super.onException(ref, application);
					if (ref.get() != null) {
						showProgress(false, null);
					}
					WemeDialogs.showToast(application, application.getString(R.string.comm_error_time_out));
				}
				@Override
				protected void onFailureWithExtra(WeakReference<Context> ref, Application application, String errorCode, String description) {
					super.onFailureWithExtra(ref, application, errorCode, description);
					if (ref.get() != null) {
						showProgress(false, null);
					}
					// For this code, an 11-character account starting with "1" goes to
					// SMSVerifyActivity with spaces removed and the typed password; a saved password's
					// placeholder is cleared and a password asked for. Any other
					// account gets an invalid-phone toast.
					if ("115.3".equals(errorCode)) {
						if (account.startsWith("1") && account.length() == 11) {
							if (ref.get() != null && passwordInput.getTag() != null) {
								// Clearing the text also makes the watcher drop the tag, so the
								// next attempt hashes what is typed.
								passwordInput.setText(null);
								WemeDialogs.showToast(application, 0, 13, FloatLoginActivity.this.getString(R.string.login_invalid_password_null));
							} else if (ref.get() != null) {
								Intent intent = new Intent(ref.get(), SMSVerifyActivity.class);
								intent.putExtra("register_phonenum_key", account.replaceAll(" ", ""));
								intent.putExtra("register_password_kye", passwordInput.getText().toString());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} 
						} else {
							WemeDialogs.showToast(application, 0, 10, FloatLoginActivity.this.getString(R.string.register_error_invalid_phone_num));
						}
					} else {
						WemeDialogs.showToast(application, description);
					}
				}
			});
		}
	}

	LoadingDialog loadingDialog = null;

	/**
	 * Showing is skipped while the dialog is already up; hiding always dismisses.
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

	private void forgetPassword() {
		Intent intent = new Intent(this, ModifyPassowrdActivity.class);
		intent.putExtra("title_bar_text", getString(R.string.modify_title));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Shows a clear button while its first field has text and hides it when empty; any edit of the
	 * first field drops that field's tag, which is how a saved password is discarded once the user
	 * types.
	 */
	class NotifyClearWatcher implements TextWatcher {

		private static final long DURATION = 100;
		private View clearView;
		private EditText[] inputs;

		public NotifyClearWatcher(View clearView, EditText... editTexts) {
			this.clearView = clearView;
			inputs = editTexts;
			this.clearView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the first field's tag is cleared, even for the account watcher, which also
			// lists the password field.
			inputs[0].setTag(null);
			if (TextUtils.isEmpty(s)) {
				hide();
			} else {
				show();
			}
		}

		/**
		 * Scales the button up over 100 ms; it becomes visible at the start but stays disabled
		 * until the animation ends or is cancelled, so it cannot be tapped mid-animation.
		 */
		private void show() {
			clearView.animate().scaleX(1).scaleY(1)
					.setInterpolator(new DecelerateInterpolator())
					.setDuration(DURATION)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							clearView.setVisibility(View.VISIBLE);
							clearView.setEnabled(false);
						}

						public void onAnimationCancel(Animator animation) {
							super.onAnimationCancel(animation);
							clearView.setEnabled(true);
						}

						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							clearView.setEnabled(true);
						}
					}).start();
		}

		/**
		 * Scales the button down over 100 ms, disabled while animating, then gone at the end; a
		 * cancelled hide re-enables it without hiding it.
		 */
		private void hide() {
			clearView.animate().scaleX(0).scaleY(0)
					.setInterpolator(new AccelerateDecelerateInterpolator())
					.setDuration(DURATION)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							clearView.setEnabled(false);
						}

						public void onAnimationCancel(Animator animation) {
							super.onAnimationCancel(animation);
							clearView.setEnabled(true);
						}

						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							clearView.setEnabled(true);
							clearView.setVisibility(View.GONE);
						}
					}).start();
		}
	}

	/**
	 * Returns false, so no offline receiver is registered while this screen is resumed.
	 */
	@Override
	protected boolean activeForOffline() {
		return false;
	}
}
