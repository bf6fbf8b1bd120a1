package com.oblalio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base of the app's nested pagers (NestedViewPager); a ViewPager that pages by swiping.
 */
public class SwipeableViewPager extends ViewPager {

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
