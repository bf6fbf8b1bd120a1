/*
 * Screen that shows the weme layout on creation and adds no logic of its own beyond BaseActivity.
 */
package com.oblalio.channel.we;

import android.os.Bundle;

import com.oblalio.comm.BaseActivity;
import com.oblalio.group.R;

public class WeMeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.weme);
	
	}

	

}
