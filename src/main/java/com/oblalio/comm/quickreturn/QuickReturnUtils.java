package com.oblalio.comm.quickreturn;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * How far a list has scrolled, in pixels. A list knows only the rows on screen, so the height of
 * every row seen is kept in the caller's array (position -> height) and the rows above the first
 * visible one are summed from it.
 */
public class QuickReturnUtils {

	/**
	 * Pixels scrolled from the top of the list: the kept heights of the rows above the first
	 * visible one plus how far that row is scrolled out. 0 while the list has no rows.
	 */
	public static int getScrollY(AbsListView view, SparseIntArray heights) {
		View first = view.getChildAt(0);
		if (first == null) {
			return 0;
		}
		int firstPosition = view.getFirstVisiblePosition();
		for (int i = 0; i < view.getChildCount(); i++) {
			heights.put(firstPosition + i, view.getChildAt(i).getHeight());
		}
		int scrollY = -first.getTop();
		for (int i = 0; i < firstPosition; i++) {
			scrollY += heights.get(i);
		}
		return scrollY;
	}

	/**
	 * The same for the home page's lists, whose rows are measured the same way.
	 */
	public static int getHomeScrollY(AbsListView view, SparseIntArray heights) {
		return getScrollY(view, heights);
	}
}
