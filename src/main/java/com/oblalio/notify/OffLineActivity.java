/*
 * Shows a screen telling the user they went offline, with the current time filled into the
 * message, and offers two ways out. Cancel goes to the home screen with all activities destroyed
 * and a delayed-finish flag in the bundle. OK is relabelled as re-login and opens LoginActivity
 * with a kill-offline extra. Back presses are ignored, so one of those buttons must be used to
 * leave.
 */
package com.oblalio.notify;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalio.aini.LoginActivity;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.group.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OffLineActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_activity);

		// 隐藏标题并替换内容
		findViewById(R.id.msg_tv).setVisibility(View.GONE);
		TextView msg_tv = (TextView) findViewById(R.id.msg_tv2);
		msg_tv.setVisibility(View.VISIBLE);
		msg_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The time is formatted as hours and minutes in the device locale, e.g. a quarter past two
		// in the afternoon gives "14:15", and is passed as the format argument of the offline
		// message string.
		msg_tv.setText(getString(R.string.offline_msg, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()))));

		findViewById(R.id.common_dialog_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("com.oblalio.comm.BaseFragmentActivity.ACTION_FINISH_ACTIVITY_DELAYED", true);
				EnterActivityUtil.enterHomeDestroyAll(mActivity, bundle);
			}
		});

		Button common_dialog_ok = (Button) findViewById(R.id.common_dialog_ok);
		common_dialog_ok.setText(R.string.offline_relogin);
		common_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, LoginActivity.class).putExtra("com.oblalio.group.weme_receiver_action_kill_offline_background", true));
			}
		});
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events that no view handles are reported as consumed here.
		return true;
	}

}
