package com.oblalio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's reusable status view (loading, failed, no network, empty, or the content). It is the
 * same view as UserInfoStatusView, with a bottom padding for screens that have a bar below it.
 */
public class StatusView extends UserInfoStatusView {

    public StatusView(Context context) {
        super(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the shown status clear of a bar of this height (px) at the bottom.
     */
    public void setBottomPadding(int bottom) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
    }
}
