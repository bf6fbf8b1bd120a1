/*
 * Float screen that finishes as soon as it is created; FloatActivityHanlder.resumeLastActivity
 * starts it to bring its task forward.
 */
package com.oblalio.floatwindow;

import android.os.Bundle;

public class FloatEmptyActivity extends BaseFloatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}
