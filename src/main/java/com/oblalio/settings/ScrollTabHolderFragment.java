/*
 * Forwards each list scroll event to the holder given through setScrollTabHolder; subclasses
 * supply the rest of ScrollTabHolder.
 */
package com.oblalio.settings;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * 带共用头部的页签 Fragment：列表滚动时交给宿主（ScrollTabHolder）移动头部，
 * 切换页签时由宿主调用 adjustScroll 使列表与头部位置对齐。
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		// The holder is null until setScrollTabHolder runs, and scrolls before then are dropped
		// instead of throwing.
		if (mScrollTabHolder != null) {
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, pagePosition);
		}
	}
}
