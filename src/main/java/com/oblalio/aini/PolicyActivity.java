/*
 * Shows the static policy layout with its title set; the back arrow in the title bar only closes
 * the screen.
 */
package com.oblalio.aini;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.BaseActivity;
import com.oblalio.group.R;

/**
 * 用户协议页面（注册、绑定手机号、短信验证页面的协议链接打开）。
 */
public class PolicyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_activity);

		TextView titleTextV = (TextView) findViewById(R.id.title_title_tv);
		titleTextV.setText(R.string.policy_title_tv);
		// The back view is looked up inline and not kept, since nothing else here uses it.
		findViewById(R.id.title_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
