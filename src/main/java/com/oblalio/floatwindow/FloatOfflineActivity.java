/*
 * Shows an offline notice that puts the current time, as HH:mm, into the hint string; cancel only
 * finishes, and ok starts FloatLoginActivity and then finishes. The activity subscribes to
 * login-state changes and closes itself once a login is detected, so it does not outlive a sign-in
 * made elsewhere.
 */
package com.oblalio.floatwindow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.group.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Float window opened by FloatOfflineBroadcast once the account was signed in elsewhere: a
 * time-stamped hint, cancel closes, ok opens the float login form.
 */
public class FloatOfflineActivity extends BaseFloatActivity implements View.OnClickListener {

	/**
	 * The time is formatted once in onCreate, so the hint keeps the moment the window opened
	 * instead of a running clock.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_activity_offline);

		TextView messageLabel = (TextView) findViewById(R.id.msg);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		messageLabel.setText(getString(R.string.float_offline_hint, format.format(Calendar.getInstance().getTime())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			startActivity(new Intent(this, FloatLoginActivity.class));
			finish();
			break;
		}
	}

	@Override
	protected boolean activeForOffline() {
		return false;
	}

	@Override
	protected boolean changeWhenLoginStateChanged() {
		return true;
	}

	@Override
	public void onLoginStateChanged(boolean fromApp) {
		super.onLoginStateChanged(fromApp);
		// Only a change to logged in closes the notice; a change to logged out leaves it open.
		if (LoginActivity.getLoginState(this)) {
			finish();
		}
	}
}
