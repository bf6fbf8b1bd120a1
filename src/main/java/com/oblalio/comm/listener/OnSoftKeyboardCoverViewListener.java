/*
 * Detects the soft keyboard from global layout passes of a root view and scrolls a ScrollView so
 * that a chosen view comes into sight. The first pass records the root's full height and an offset
 * made of the status bar top and the title bar height; later passes compare the current height
 * against that height. The scroll fires once each time the keyboard appears, and the root's tag
 * records whether the keyboard is up.
 */
package com.oblalio.comm.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ScrollView;

/**
 * 软键盘遮挡视图并且视图不可见时候的监听
 */
public class OnSoftKeyboardCoverViewListener implements OnGlobalLayoutListener {
	
	private View rootView;//根布局
	
	private View titleBar;//标题栏
	
	private ScrollView scrollView;//滑动控件
	
	private View coveredView;//被软键盘遮挡的视图
	
	private int rootViewHeight;
	
	private boolean addStatusBar;//是否加上状态栏
	
	private int extraHeight;//额外的高度
	
	private int extraDelta;//额外偏移位置
	
	private boolean keyboardShown;//软键盘是否已弹出
	
	public OnSoftKeyboardCoverViewListener(View rootView, 
			View titleBar,
			ScrollView scrollView,
			View coveredView,
			boolean addStatusBar,
			int extraDelta){
		// Only titleBar may be null.
		if(rootView == null){
			throw new NullPointerException("OnSoftKeyboardCoverViewListener constructor parameters rootView is null");
		}
		this.rootView = rootView;
		this.titleBar = titleBar;
		if(scrollView == null){
			throw new NullPointerException("OnSoftKeyboardCoverViewListener constructor parameters scrollView is null");
		}
		this.scrollView = scrollView;
		if(coveredView == null){
			throw new NullPointerException("OnSoftKeyboardCoverViewListener constructor parameters coveredView is null");
		}
		this.coveredView = coveredView;
		this.addStatusBar = addStatusBar;
		this.extraDelta = extraDelta;
	}

	@Override
	public void onGlobalLayout() {
		if (rootViewHeight == 0) {
			rootViewHeight = rootView.getHeight();
			if (addStatusBar) {
				// With addStatusBar set, the root's context must be an Activity, or this cast
				// throws ClassCastException.
				Rect rect = new Rect();
				((Activity) rootView.getContext()).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect); // 获取状态栏高度
				extraHeight = rect.top;
			}
			extraHeight += (titleBar == null ? 0 : titleBar.getHeight());
		} else {
			// 高度减少超过200，说明软键盘弹出
			if (rootViewHeight - rootView.getHeight() > 200) {
				if (!keyboardShown) {
					// This reduces to coveredView bottom + extraHeight + extraDelta - current
					// height; for example, bottom 1100, extraHeight 150, extraDelta 20 and a root
					// shrunk from 1800 to 1000 give a scroll of 270.
					scrollView.smoothScrollBy(0, rootViewHeight
							- rootView.getHeight() + coveredView.getBottom()
							+ extraHeight - rootViewHeight + extraDelta);// 输入法弹出后ScrollView向上滚动
				}
				keyboardShown = true;
				rootView.setTag(1);//软键盘弹出
			} else {
				keyboardShown = false;
				rootView.setTag(null);//软键盘收起
			}
		}
	}

}
