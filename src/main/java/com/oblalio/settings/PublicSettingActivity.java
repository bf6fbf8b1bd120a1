/*
 * Shows one checkbox that turns the floating window on or off for the current user. initView sets
 * the checkbox from FloatWindowHelper.isNeedFloatWindowshow before addListener attaches the change
 * listener, so setting the initial state records no statistic and writes nothing. Checking the box
 * logs a statistic, clears the per-user flag and opens the FloatSettingHelper dialog. Unchecking
 * logs another statistic and stores "ok" under the same key. onResume refreshes that dialog while
 * the helper reports it showing.
 */
package com.oblalio.settings;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.BaseActivity;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.floatwindow.helper.FloatWindowHelper;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_preference;
import com.oblalio.settings.help.FloatSettingHelper;

public class PublicSettingActivity extends BaseActivity {
	private Activity mActivity;
	private TextView floatwindowStatus;
	private CheckBox floatwindowCBox;
	private Dialog dialog;
	FloatSettingHelper floatSettingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.public_setting_activity);
		findView();
		// Created before initView and addListener; the checkbox listener and onResume both use it.
		floatSettingHelper = new FloatSettingHelper(this);
		initView();
		addListener();
	}

	private void findView() {
		((TextView) findViewById(R.id.title_title_tv))
				.setText(R.string.setting_float_txt);
		floatwindowStatus = (TextView) findViewById(R.id.id_tv_public_floatwindow_status_txt);
		floatwindowCBox = (CheckBox) findViewById(R.id.id_cb_public_floatwindow);
	}

	private void initView() {
		if (FloatWindowHelper.isNeedFloatWindowshow(mActivity)) {
			floatwindowStatus.setText(R.string.setting_open_sound);
			floatwindowCBox.setChecked(true);
		} else {
			floatwindowStatus.setText(R.string.setting_close_sound);
			floatwindowCBox.setChecked(false);
		}
	}

	private void addListener() {
		findViewById(R.id.title_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The key is "float_window_open_status_key" followed by the user id, so each user keeps a
		// separate value: empty when checked and "ok" when unchecked.
		floatwindowCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							userInfoStatist(StatisticsConstant.MORE_P_CLICK_FLOAT_WINDOW_STATUE_OPEN_ACTION_2508);
							floatwindowStatus
									.setText(R.string.setting_open_sound);
							c_preference.set(mActivity, "float_window_open_status_key"
									+ UserInfoBean.getUserId(mActivity), "");
							floatSettingHelper.showFloagSettingWindowDialog();
						} else {
							userInfoStatist(StatisticsConstant.MORE_P_CLICK_FLOAT_WINDOW_OPEN_CLOSE_ACTION_2509);
							floatwindowStatus
									.setText(R.string.setting_close_sound);
							c_preference.set(mActivity, "float_window_open_status_key"
											+ UserInfoBean.getUserId(mActivity), "ok");
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume and refreshes the helper's data and buttons only while its
		// dialog is showing.
		if (floatSettingHelper.isShow()) {
			floatSettingHelper.setDataInfo();
			floatSettingHelper.finishBtn();
		}
		super.onResume();
	}

	/**
	 * Sends one statistics event for actionId, with every other field set to AppDefine.NA.
	 */
	private void userInfoStatist(String actionId) {
		StatisticsUtil.statisticsDataHelper(PublicSettingActivity.this,
				AppDefine.NA, actionId, AppDefine.NA, AppDefine.NA,
				AppDefine.NA, AppDefine.NA);
	}

}
