package com.oblalio.settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblalio.comm.BaseFragmentActivity;
import com.oblalio.comm.account.UserInfo;
import com.oblalio.group.R;

/**
 * Hosts a SpaceFragment for the user id passed in the "userId" extra.
 */
public class MySpaceActivity extends BaseFragmentActivity {
	Resources resources;
	private String userId;
	private SpaceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace_activity);
		resources = getResources();
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		fragment = new SpaceFragment();
		// User data is set before the transaction commits, so the fragment has it when it is
		// attached.
		fragment.setUserData(userId,
				UserInfo.getUser(this, userId));
		// replace swaps out whatever is in the container, including a fragment restored after
		// recreation.
		transaction.replace(R.id.space_channel_fragment, fragment).commit();
	}

	
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
}
