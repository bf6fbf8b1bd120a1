package com.oblalio.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.group.R;

/**
 * Hosts a MyselfFragment (the space page) for the user id passed in the "userId" extra.
 */
public class MySpaceActivity extends BaseFragmentActivity {
	Resources resources;
	private String userId;
	private MyselfFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_activity);
		resources = getResources();
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = new MyselfFragment();
		// replace swaps out whatever is in the container, including a fragment restored after
		// recreation. commitNow attaches the fragment at once, so the user id (which reads the
		// login state through the fragment's activity) is set before its views are created.
		transaction.replace(R.id.space_channel_fragment, fragment).commitNow();
		fragment.setChannelId(userId);
	}

	
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
}
