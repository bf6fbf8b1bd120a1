/*
 * Keeps a list of registered MagicTextViews, each held once, and on every scroll asks each to
 * start counting if it is now on screen. Views stay registered after they have started.
 */
package com.oblalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that tells its MagicTextViews when it scrolled, so that a counter starts once it
 * comes into sight.
 */
public class MagicScrollView extends ScrollView {

    private final List<MagicTextView> magicTextViews = new ArrayList<MagicTextView>();

    public MagicScrollView(Context context) {
        super(context);
    }

    public MagicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Duplicates are ignored, so setting the same scroll view twice registers the view only once.
     */
    void addMagicTextView(MagicTextView view) {
        if (!magicTextViews.contains(view)) {
            magicTextViews.add(view);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (MagicTextView view : magicTextViews) {
            view.startIfShown();
        }
    }
}
