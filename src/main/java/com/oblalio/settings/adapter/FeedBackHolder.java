/*
 * Wires the feedback menu inside a given view. The constructor only finds the header text;
 * fillData sets the header title and attaches the click handlers, so the rows react only after
 * fillData is called. Each of the six rows reports a statistics event with a code from 1 to 6,
 * then opens the feedback screen with that same code as a string and false as the flag.
 */
package com.oblalio.settings.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.settings.help.SettingsEnterActivity;

/**
 * 意见反馈界面的Holder
 */
public class FeedBackHolder {

	private View mView;
	private Activity mActivity;

	private TextView headerTv;

	public FeedBackHolder(Activity activity, View view) {

		this.mActivity = activity;
		this.mView = view;

		headerTv = (TextView) mView.findViewById(R.id.item_header_tv);

	}

	public void fillData() {
		headerTv.setText(R.string.debug_title_top);
		addClickerLister();
	}

	/**
	 * 添加Item的点击事件
	 */
	private void addClickerLister() {

		// The statistics event is recorded before the screen opens; the row codes run gag 1, prize
		// 2, activity 3, app 4, products 5 and others 6.
		mView.findViewById(R.id.gag_relat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitStatistics(1);
				SettingsEnterActivity.enterFeekBackActivity(mActivity, "1", false);
			}
		});

		mView.findViewById(R.id.prize_relat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitStatistics(2);
				SettingsEnterActivity.enterFeekBackActivity(mActivity, "2", false);
			}
		});

		mView.findViewById(R.id.activity_relat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitStatistics(3);
				SettingsEnterActivity.enterFeekBackActivity(mActivity, "3", false);
			}
		});

		mView.findViewById(R.id.app_relat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitStatistics(4);
				SettingsEnterActivity.enterFeekBackActivity(mActivity, "4", false);
			}
		});

		mView.findViewById(R.id.products_relat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitStatistics(5);
				SettingsEnterActivity.enterFeekBackActivity(mActivity, "5", false);
			}
		});

		mView.findViewById(R.id.others_relat).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitStatistics(6);
				SettingsEnterActivity.enterFeekBackActivity(mActivity, "6", false);
			}
		});

	}

	private void commitStatistics(int i) {

		// Only the fourth value varies, carrying the row code as a string such as "3"; every other
		// field is AppDefine.NA.
		StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.N6301_FEEDBACK_MAIN_01, AppDefine.NA, i + "", AppDefine.NA, AppDefine.NA);

	}

}
