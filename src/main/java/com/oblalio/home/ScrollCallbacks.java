package com.oblalio.home;

import android.widget.AbsListView;

/**
 * Scroll callbacks that pass the extra scrollY and position values along with the usual
 * AbsListView arguments.
 */
public interface ScrollCallbacks {
    
    /**
     * 滚动监听回调
     * 
     * @param view
     *            AbsListView
     * @param firstVisibleItem
     *            可见区域的第一个
     * @param visibleItemCount
     *            可见区域的数量(从第一个开始)
     * @param totalItemCount
     *            总数量
     */
    void onScrollCallbacks(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount, int scrollY);
    
    /**
     * 滚动状态变化监听回调
     * 
     * @param view
     *            AbsListView
     * @param scrollState
     *            滚动状态 scrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
     *            scrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
     *            scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
     */
    void onScrollStateChanged(AbsListView view, int scrollState, int position);
}
