/*
 * A branch view that holds one strategy page. The page is built from the constructor's args only
 * when the view is attached to a window, and refresh requests are passed on to it once it exists.
 */
package com.oblalio.floattest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.oblalio.floattest.custom.FloatBranchView;
import com.oblalio.floattest.page.FloatStrategyPage;

/**
 * 攻略合集视图容器
 * 
 */
@SuppressLint("ViewConstructor")
public class FloatStrategyContainerView extends FloatBranchView {

	private FloatStrategyPage page;

	public FloatStrategyContainerView(Context context, Bundle args) {
		super(context, args);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		page = new FloatStrategyPage(getContext(), args);
		addView(page);
	}

	@Override
	public void requestDataRefresh() {
		super.requestDataRefresh();
		// page stays null until onAttachedToWindow has run, so a refresh before attachment reaches
		// only the superclass.
		if (page != null) {
			page.requestDataRefresh();
		}
	}

}
