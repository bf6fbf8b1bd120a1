/*
 * An item-click listener base that calls onItemClickAvoidForce only when ClickEffectUtil's
 * isSmoothClick(500) returns true; subclasses implement onItemClickAvoidForce instead of
 * onItemClick.
 */
package com.oblalio.message.util;

import android.view.View;
import android.widget.AdapterView;

/***
 * 防止快速触发事件
 */
public abstract class OnItemClickAvoidForceListener implements AdapterView.OnItemClickListener { 
	
	public abstract void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id);
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (ClickEffectUtil.getInstance().isSmoothClick(500)) {
			onItemClickAvoidForce(parent, view, position, id);
		}
	}
}
