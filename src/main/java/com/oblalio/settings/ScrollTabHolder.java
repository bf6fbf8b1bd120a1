/*
 * Callback contract forwarding list scroll events with a page position, plus scroll-height
 * adjustment requests.
 */
package com.oblalio.settings;

import android.widget.AbsListView;

public interface ScrollTabHolder {

	public void adjustScroll(int scrollHeight);

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
