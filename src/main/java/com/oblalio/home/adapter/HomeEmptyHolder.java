/*
 * Binds the home screen's empty layout. Clicks on the root view are caught but do nothing. Only a
 * click on relation_tex records a statistics event and opens the home group screen.
 */
package com.oblalio.home.adapter;

import android.content.Context;
import android.view.View;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.EnterActivityUtil;
import com.oblalio.group.R;

/**
 * @description 首页空布局
 */
public class HomeEmptyHolder implements View.OnClickListener {
	
	Context context;
	View relationTex;
	
	public HomeEmptyHolder(View view) {
		context = view.getContext();
		relationTex = view.findViewById(R.id.relation_tex);
		view.setOnClickListener(this);
		relationTex.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == relationTex) {
			StatisticsUtil.statisticsDataHelper(context.getApplicationContext(),
					AppDefine.NA, "7905", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			EnterActivityUtil.enterHomeGroup(context, null);
		}
	}
	
}
