/*
 * A swipe-to-refresh layout that answers whether its content can still scroll up by checking only
 * the child, among those named through setSwipeableChildren, whose id matches the current visible
 * id. When no id has been set or no listed child matches, it reports true. Callers switch which
 * child counts, for example as pager pages change, through setCurrentVisibleViewId.
 */
package com.oblalio.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 只根据当前显示的子视图判断是否可以向上滑动
 */
public class PagerMultiSwipeRefreshLayout extends MultiSwipeRefreshLayout {
    /**
     * 当前显示的ViewId
     */
    private int mVisibleViewId = -1;
    /**
     * 可以mScrollView & mListView可以被滑动的视图
     */
    private View[] mSwipeableChildren;

    public PagerMultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public PagerMultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Looks the ids up among this layout's descendants once, so it should be called after those
     * children exist; views added later are not picked up.
     */
    @Override
    public void setSwipeableChildren(int... ids) {
        assert ids != null;
        mSwipeableChildren = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mSwipeableChildren[i] = findViewById(ids[i]);
        }
    }

    @Override
    public boolean canChildScrollUp() {
        // Starts as true, so with no listed children, no visible id set (the default -1) or no
        // matching child, the answer is that scrolling up is still possible.
        boolean result = true;
        if (mSwipeableChildren != null && mSwipeableChildren.length > 0) {
            for (View view : mSwipeableChildren) {
                if (mVisibleViewId > 0
                        && view.getId() == mVisibleViewId) {
                    result = view == null || view.getVisibility() != VISIBLE
                            || canViewScrollUp(view);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Requests a layout only when the id actually changes, then stores the new id.
     */
    public void setCurrentVisibleViewId(int visibleId) {
        if (mVisibleViewId != visibleId) {
            requestLayout();
        }
        mVisibleViewId = visibleId;
    }

    public int getCurrentVisibleViewId() {
        return mVisibleViewId;
    }

    /**
     * From API 14 the platform check is used; below that, a list counts as scrolled when its first
     * row is off the top or clipped by the top padding, and any other view counts as scrolled when
     * its scroll offset is positive.
     */
    private static boolean canViewScrollUp(View view) {
        if (Build.VERSION.SDK_INT >= 14) {
            return ViewCompat.canScrollVertically(view, -1);
        } else {
            if (view instanceof AbsListView) {
                AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView
                        .getPaddingTop());
            } else {
                // for ScrollView
                return view.getScrollY() > 0;
            }
        }
    }
}
