/*
 * Turns AbsListView scroll callbacks into up and down events by tracking the first visible
 * position and the top of the first child. While the same item stays first, the change in its top
 * sets the direction. Once another item becomes first, the change in index sets it and the anchor
 * is reset. Both framework callbacks are final, so subclasses get onScrollX and
 * onScrollStateChangedX after this logic runs.
 */
package com.oblalio.comm.listener;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 上下拖动监听
 */
public abstract class OnVerticalScrollListener implements OnScrollListener{
	
	/** 滚动的起始 */
	private int firstItemTop;
	/** 滚动的结束 */
	private int firstItemTopNew;
	/** 滚动Y轴的距离 */
	private int scrollY;
	
	private View firstItem;
	
	private int firstVisiblePosition;

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			// A new drag anchors on the current first child, so the next onScroll compares against
			// where the touch began.
			firstVisiblePosition = view.getFirstVisiblePosition();
			// 第一个可见的子视图
			firstItem = view.getChildAt(0);
			firstItemTop = firstItem == null ? 0 : firstItem.getTop();
		}else if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){ //停止滚动
			// Re-anchored when scrolling stops, so a later layout pass compares against the
			// resting position.
			firstVisiblePosition = view.getFirstVisiblePosition();
			firstItem = view.getChildAt(0);
			firstItemTop = firstItem == null ? 0 : firstItem.getTop();
		}
		
		onScrollStateChangedX(view, scrollState);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Before any touch, firstItem is null and the position is 0, so an onScroll at position 0
		// works out 0 - 0 and reports nothing.
		if(this.firstVisiblePosition == firstVisibleItem){//同一项
			firstItemTopNew = firstItem == null ? 0 : firstItem.getTop();
			// A top moving from -40 to -10 gives 30 and onScrollDown; -10 to -40 gives -30 and
			// onScrollUp; 0 fires neither.
			scrollY = firstItemTopNew - firstItemTop;
			if(scrollY > 0){ //firstItemTopNew本次的位置，firstItemTop上次的位置
				onScrollDown(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}else if(scrollY < 0){
				onScrollUp(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			firstItemTop = firstItemTopNew;
		}else{
			// A higher first index means items have left the top, which is reported as up.
			if(firstVisibleItem - firstVisiblePosition > 0){ //firstVisibleItem本次位置，firstVisiblePosition上次位置
				onScrollUp(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}else if(firstVisibleItem - firstVisiblePosition < 0){
				onScrollDown(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			this.firstVisiblePosition = firstVisibleItem;
			firstItem = view.getChildAt(0);
			firstItemTop = firstItem == null ? 0 : firstItem.getTop();
		}
		
		onScrollX(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	public abstract void onScrollUp(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	public abstract void onScrollDown(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	public abstract void onScrollX(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	public abstract void onScrollStateChangedX(AbsListView view, int scrollState);

}
