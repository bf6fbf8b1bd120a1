/*
 * Shows an offline notice with the current time as hours and minutes. Cancel calls backward(), and
 * ok opens the float login page through FloatEnterActivity. The page also calls backward() by
 * itself once a login-state change leaves LoginActivity reporting a login.
 */
package com.oblalio.floattest.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FloatOfflinePage extends FloatFramePageView implements View.OnClickListener {
	private View cancel;
	private View relogin;
	
	private TextView messageLabel;
	/**
	 * Two-digit 24-hour clock in the device locale, so 9:05 PM becomes "21:05".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
	
	public FloatOfflinePage(Context context, Bundle args) {
		super(context, args);
	}
	
	@Override
	protected int onCreateView() {
		return R.layout.float_activity_offline;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		
		messageLabel = (TextView)findViewById(R.id.msg);
		cancel = findViewById(R.id.cancel);
		relogin = findViewById(R.id.ok);
		
		cancel.setOnClickListener(this);
		relogin.setOnClickListener(this);
		
		Calendar calendar = Calendar.getInstance();
		// The time is read once, when the view is built, and is not refreshed afterwards.
		messageLabel.setText(getContext().getString(R.string.float_offline_hint, format.format(calendar.getTime())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			backward();
			break;
		case R.id.ok:
			relogin();
			break;
		}
	}
	
	private void relogin() {
		FloatEnterActivity.gotoFloatLoginPage(this);
	}
	
	@Override
	protected boolean activeForOffline() {
		return false;
	}
	
	@Override
	public void onLoginStateChanged(boolean fromApp) {
		super.onLoginStateChanged(fromApp);
		// The base handler runs first either way; the page leaves only for a logged-in state.
		if (LoginActivity.getLoginState(getContext())) {
			backward();
		}
	}
}
