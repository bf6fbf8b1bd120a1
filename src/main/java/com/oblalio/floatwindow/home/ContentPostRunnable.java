/*
 * Copies the laid-out width of FloatActivity's home content area into the shared
 * ImageUtils.FLOAT_SCREEN_WIDTH, holding the activity weakly so a pending post never keeps a
 * finished activity alive.
 */
package com.oblalio.floatwindow.home;

import com.oblalio.message.util.ImageUtils;

import java.lang.ref.WeakReference;

/**
 * FloatActivity 布局完成后记下内容区的宽度（悬浮窗里图片按它排版），同 NewFloatActivity
 */
class ContentPostRunnable implements Runnable {

	private final WeakReference<FloatActivity> activity;

	ContentPostRunnable(FloatActivity activity) {
		this.activity = new WeakReference<FloatActivity>(activity);
	}

	@Override
	public void run() {
		FloatActivity a = activity.get();
		if (a != null) {
			ImageUtils.FLOAT_SCREEN_WIDTH = a.homeContentLayout.getWidth();
		}
	}
}
