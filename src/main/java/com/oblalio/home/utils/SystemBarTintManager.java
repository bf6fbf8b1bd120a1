/*
 * Colours the status bar area by adding a View to the top of the window's DecorView and painting
 * its background. SystemBarConfig is built once from the window flags and platform dimensions, and
 * tells callers how far content must be inset. Construct the manager after the translucent flags
 * are set. Call setStatusBarTintEnabled(true) before setStatusBarTintColor.
 */
package com.oblalio.home.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 半透明状态栏着色：在窗口的 DecorView 顶部放一个与窗口的状态栏等高的 View，
 * 用它的背景色作为状态栏颜色；getConfig() 给出内容需要让出的边距。
 */
public class SystemBarTintManager {

	private final SystemBarConfig mConfig;
	private final View mStatusBarTintView;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		// Flags are read once here, so translucency set on the window later is not seen by the
		// config.
		boolean statusTranslucent = (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		boolean navTranslucent = (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
		mConfig = new SystemBarConfig(activity, statusTranslucent, navTranslucent);

		mStatusBarTintView = new View(activity) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// 只占窗口真有的状态栏高度：没有状态栏的窗口里它不能盖住内容顶部
				WindowInsets insets = getRootWindowInsets();
				// The measured height follows the top window inset, not the height in the layout
				// params; while the insets are null the view measures 0 high.
				setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), insets == null ? 0 : insets.getSystemWindowInsetTop());
			}
		};
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// Starts hidden, so nothing is drawn until setStatusBarTintEnabled(true).
		mStatusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		// A colour set while tinting is disabled is dropped, not kept for later.
		if (mStatusBarTintEnabled) {
			mStatusBarTintView.setBackgroundColor(color);
		}
	}

	public SystemBarConfig getConfig() {
		return mConfig;
	}

	/**
	 * 系统栏尺寸：状态栏高度、ActionBar 高度、导航栏（半透明时内容要让出的）宽高。
	 */
	public static class SystemBarConfig {
		private final int mStatusBarHeight;
		private final int mActionBarHeight;
		private final int mNavigationBarHeight;
		private final int mNavigationBarWidth;
		private final boolean mTranslucentStatusBar;
		private final boolean mNavigationAtBottom;

		private SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
			Resources res = activity.getResources();
			mTranslucentStatusBar = translucentStatusBar;
			mStatusBarHeight = getInternalDimensionSize(res, "status_bar_height");
			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			// A theme without actionBarSize leaves the action bar height at 0.
			if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
			}
			mActionBarHeight = actionBarHeight;
			// In portrait, where width is smaller than height, the navigation bar counts as at the
			// bottom; in landscape or on a square screen it counts as on the right.
			mNavigationAtBottom = res.getDisplayMetrics().widthPixels < res.getDisplayMetrics().heightPixels;
			// Without translucent navigation both sizes stay 0, so the right and bottom insets are
			// 0.
			if (translucentNavBar) {
				mNavigationBarHeight = getInternalDimensionSize(res, "navigation_bar_height");
				mNavigationBarWidth = getInternalDimensionSize(res, "navigation_bar_width");
			} else {
				mNavigationBarHeight = 0;
				mNavigationBarWidth = 0;
			}
		}

		private static int getInternalDimensionSize(Resources res, String key) {
			int resourceId = res.getIdentifier(key, "dimen", "android");
			// An identifier of 0 means the platform has no such dimension, which reads as 0
			// pixels.
			return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
		}

		public int getStatusBarHeight() {
			return mStatusBarHeight;
		}

		/** 顶部要让出的高度：状态栏（半透明时），withActionBar 时再加 ActionBar 高度 */
		public int getPixelInsetTop(boolean withActionBar) {
			// E.g. a translucent 63 px status bar and a 147 px action bar give 210 with the action
			// bar and 63 without; an opaque status bar adds 0.
			return (mTranslucentStatusBar ? mStatusBarHeight : 0) + (withActionBar ? mActionBarHeight : 0);
		}

		/** 导航栏在右侧（横屏）时右边要让出的宽度 */
		public int getPixelInsetRight() {
			return mNavigationAtBottom ? 0 : mNavigationBarWidth;
		}

		/** 导航栏在底部时底边要让出的高度 */
		public int getPixelInsetBottom() {
			return mNavigationAtBottom ? mNavigationBarHeight : 0;
		}
	}
}
