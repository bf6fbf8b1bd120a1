/*
 * Presents a screen offering registration or login, with a FindFragment embedded from the layout
 * beneath two bottom buttons. onCreate may first send an offline-kill broadcast, then wires the
 * buttons and registers an AiniBroadcast receiver that onDestroy unregisters. Each onResume logs a
 * statistics event and asks the embedded fragment to reload. The back key must be pressed twice
 * within 2000 ms to finish the activity.
 */
package com.oblalio.home;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.oblalio.aini.LoginActivity;
import com.oblalio.aini.RegisterActivity;
import com.oblalio.aini.broadcast.AiniBroadcast;
import com.oblalio.channel.find.FindFragment;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.notify.broadcast.OffLineBroadcast;
import com.oblalio.view.WemeDialogs;

/** 注册登录选择页面 */

public class ChooseLoginFragmentActivity extends BaseFragmentActivity implements OnClickListener {
	private RelativeLayout registerBottomLayout;
	private RelativeLayout loginBottomLayout;
	private FindFragment findFragment;
	private AiniBroadcast ainiBroadcast;
	/**
	 * Time in milliseconds of the last back press that showed the toast; 0 means none yet.
	 */
	private long lastBackPressTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			// The broadcast is sent only when the launching intent carries this extra as true, and
			// it goes out before the layout is inflated.
			if(getIntent().getBooleanExtra("com.oblalio.group.weme_receiver_action_kill_offline_background", false)){
				OffLineBroadcast.sendBroadcast(mContext, new Intent(), "com.oblalio.group.weme_receiver_action_kill_offline_background");
			}
		}
		setContentView(R.layout.chooselogin_fragment);
		resources=getResources();
		registerBottomLayout=(RelativeLayout)findViewById(R.id.register_bottom_relat);
		loginBottomLayout=(RelativeLayout)findViewById(R.id.login_bottom_relat);
		// The fragment comes from the inflated layout, so this lookup has to run after
		// setContentView.
		findFragment=(FindFragment) getSupportFragmentManager().findFragmentById(R.id.find_chooselogin_fragment);
		
		registerBottomLayout.setOnClickListener(this);
		loginBottomLayout.setOnClickListener(this);
		// Listens for the finish action; the returned receiver is kept so onDestroy can unregister
		// it.
		ainiBroadcast = AiniBroadcast.register(mContext, new String[] { "com.oblalio.group.weme_receiver_action_aini_finish" }, mContext);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_bottom_relat:
			Intent registerIntent=new Intent(ChooseLoginFragmentActivity.this,RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.login_bottom_relat:
			Intent loginIntent=new Intent(ChooseLoginFragmentActivity.this,LoginActivity.class);
			startActivity(loginIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * Assigned in onCreate and read by onKeyDown for the toast text.
	 */
	private Resources resources;
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing or empty preference is logged as the count "0".
		String gameLocalCountStr = c_preference.get(ChooseLoginFragmentActivity.this, "game_local_counts");
		if (TextUtils.isEmpty(gameLocalCountStr)) {
			gameLocalCountStr = "0";
		}
		StatisticsUtil.statisticsDataHelper(this, StatisticsConstant.HOME_PAGE_GAME_2000, AppDefine.NA, gameLocalCountStr, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		// The null check keeps onResume working if the layout has no fragment with this id.
		if(findFragment !=null){
			findFragment.loadData();
		}
	}
    
	/**
	 * 两次返回键关闭当前Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			// Example: the first press at t=10000 gives 10000 - 0 > 2000, so it shows the toast
			// and stores 10000. A second press at 11500 gives 1500, so the activity finishes. A
			// press at 12500 instead gives 2500, which shows the toast again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				WemeDialogs.showToast(this, 0, 13, resources.getString(R.string.back_home_show));
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the superclass teardown runs.
		AiniBroadcast.unregister(mContext, ainiBroadcast);
		super.onDestroy();
		// This only requests a collection from the runtime and has no effect on the result of
		// onDestroy.
		System.gc();
	}
}
