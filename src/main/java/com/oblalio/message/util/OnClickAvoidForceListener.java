/*
 * A click listener base that calls onClickAvoidForce only when ClickEffectUtil's
 * isSmoothClick(750) returns true.
 */
package com.oblalio.message.util;

import android.view.View;

/***
 * 防止快速触发事件
 */
public abstract class OnClickAvoidForceListener implements View.OnClickListener { 
	
	public abstract void onClickAvoidForce(View view);
	
	@Override
	public void onClick(View v) { 
		if (ClickEffectUtil.getInstance().isSmoothClick(750)) {
			onClickAvoidForce(v);
		}
	}
}
