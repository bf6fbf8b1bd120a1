/*
 * Receiver for list scroll events, each tagged with the pager position of the page that scrolled.
 */
package com.oblalio.home;

import android.widget.AbsListView;

public interface NormalScrollCallbacks {
    /**
     * @see {@link AbsListView.OnScrollListener#onScroll(AbsListView, int, int, int)}
     */
    public void onNormalScrollCallbacks(
            AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount,
            int pagePosition);

    /**
     * @see {@link AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int)}
     */
    public void onNormalScrollStateChanged(
            AbsListView view,
            int scrollState,
            int pagePosition);
}
