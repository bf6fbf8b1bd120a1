/*
 * Shows the auto-install hint as a full-width, wrap-height dialog-style activity. It closes on a
 * touch outside the window or a tap on the outer layout.
 */
package com.oblalio.settings;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.oblalio.comm.BaseActivity;
import com.oblalio.group.R;

/**
 * <p>
 * 自动安装提示弹窗，点击外部区域关闭
 */
public class AppAutoInstallDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(true);
		setContentView(R.layout.appauto_install_dialog_activity);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.appauto_install_relat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppAutoInstallDialogActivity.this.finish();
			}
		});
		// The empty listener makes the inner layout clickable, so taps inside it are handled there
		// and do not reach the outer layout's closing listener.
		findViewById(R.id.appauto_install_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
}
