/*
 * Base activity for floating, windowed screens: it sizes its window after each setContentView,
 * lets touches outside fall through to windows behind, and moves the task to the back when such a
 * touch arrives while resumed. onCreate saves the activity in the shared FloatActivityHanlder and
 * listens for its local close broadcast, which finishes the activity. Subclasses opt into
 * login-state callbacks and the offline receiver through two overridable flags, read again at
 * unsubscribe time, so each must give the same answer for the activity's whole life. Launch extras
 * are kept in a bundle and copied into the saved state; on recreation the saved state is merged
 * back into the intent instead.
 */
package com.oblalio.floatwindow;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;

@SuppressLint("Registered")
public class BaseFloatActivity extends FragmentActivity implements
		LoginStateChangedReceiver.OnLoginStateChangedListener {
	/**
	 * Finishes this activity when FloatActivityHanlder.closeAllFloatActivity sends the close
	 * action locally; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& FloatActivityHanlder.COLSE_ACTION
							.equals(intent.getAction())) {
				BaseFloatActivity.this.finish();
			}
		}
	};
	/**
	 * Created anew on each onResume and unregistered on onPause, only while activeForOffline
	 * returns true.
	 */
	private FloatOfflineBroadcast offlineReceiver;

	/**
	 * Subclasses return true to subscribe to login-state changes; it is read in both onCreate and
	 * onDestroy, so the answer must not change while the activity lives.
	 */
	protected boolean changeWhenLoginStateChanged() {
		return false;
	}
	
	@Override
	public void onLoginStateChanged(boolean fromApp) {
	}

	/**
	 * Launch extras captured only on a fresh start; after recreation it stays null, because the
	 * saved state is merged into the intent instead, so getBundle then returns null.
	 */
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (getIntent() != null) {
				// Recreated: the saved state, which onSaveInstanceState filled with the launch
				// extras, is put back into the intent so getIntent still sees them.
				getIntent().putExtras(savedInstanceState);
			} else {
				Intent intent = new Intent();
				intent.putExtras(savedInstanceState);
				setIntent(intent);
			}
		} else if (getIntent() != null) {
			bundle = getIntent().getExtras();
		}
		// 窗口外的触摸事件传递给后面的窗口
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// 接收窗口外部的触摸事件(ACTION_OUTSIDE)
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		
		LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(FloatActivityHanlder.COLSE_ACTION));
		if (changeWhenLoginStateChanged()) {
			LoginStateChangedReceiver.subscribe(this);
		}
		// Pushed onto the handler's list so resumeLastActivity can later find a live float
		// activity.
		FloatActivityHanlder.getInstance().save(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (activeForOffline()) {
			offlineReceiver = new FloatOfflineBroadcast();
			offlineReceiver.register(this);
		}
		isResume = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		
		if (activeForOffline() && offlineReceiver != null) {
			offlineReceiver.unregister(this);
		}
		isResume = false;
	}
	
	public Bundle getBundle() {
		return bundle;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (bundle != null) {
			// Copies launch extras into the saved state so a recreated activity can restore them
			// into its intent.
			outState.putAll(bundle);
		}
	}

	/**
	 * True between onResume and onPause; outside touches are only acted on while resumed.
	 */
	private boolean isResume;



	/**
	 * Sizes the window from the screen with a 1.2 ratio: a landscape 1920x1080 screen gives height
	 * 972 and width 1166; a portrait 1080x1920 screen gives width 999 and height 1198.
	 */
	private void initFloatWidonwSize() {
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		if (dm.widthPixels > dm.heightPixels) {
			p.height = (int) (dm.heightPixels * 0.9);
			p.width = (int) (p.height * 1.2);
		} else {
			p.width = (int) (dm.widthPixels * 0.925);
			p.height = (int) (p.width * 1.2);
		}
		getWindow().setAttributes(p);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Runs after the content is set, so each setContentView overload applies the window size.
		initFloatWidonwSize();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initFloatWidonwSize();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initFloatWidonwSize();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives because of FLAG_WATCH_OUTSIDE_TOUCH; the handler records this
		// class and sends the whole task to the back rather than finishing.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE && isResume) {
			FloatActivityHanlder.getInstance().taskToBack(this);
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A failure while unregistering or unsubscribing is only logged.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
			
			if (changeWhenLoginStateChanged()) {
				LoginStateChangedReceiver.unsubscribe(this);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FloatActivityHanlder.getInstance();
	}
	@Override
	protected void onStart() {
		super.onStart();
		FloatActivityHanlder.getInstance();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
	}

	public void onHomeClick(View view) {
	}

	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Expects the layout to contain float_title_tex; a missing or non-TextView view is caught and
	 * logged.
	 */
	protected void setFloatTitle(String title) {

		try {
			((TextView) findViewById(R.id.float_title_tex)).setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected void setFloatTitle(int res) {

		try {
			((TextView) findViewById(R.id.float_title_tex)).setText(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to true so each float screen handles the offline broadcast while resumed; override
	 * to opt out.
	 */
	protected boolean activeForOffline() {
		return true;
	}
	

	/**
	 * Records a statistics event for the given key under this screen's page id.
	 */
	public void addStatistics(String key) {
		StatisticsUtil.statisticsDataHelper(this, statisticsPageId(), key,
				AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
	}

	/**
	 * Override to give a page id; the default is AppDefine.NA.
	 */
	protected String statisticsPageId() {
		return AppDefine.NA;
	}
}
