/*
 * Hands the incoming Sina Weibo callback to SinaWeibo.sinaCallback as soon as the activity is
 * created, without setting a layout.
 */
package com.oblalio.aini;

import android.os.Bundle;

import com.oblalio.aini.xsdk.SinaWeibo;
import com.oblalio.comm.BaseActivity;

/**
 * 新浪微博回调中转Activity
 */
public class SWEntryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SinaWeibo.sinaCallback(this);
	}
}
