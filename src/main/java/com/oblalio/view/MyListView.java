package com.oblalio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name some screens use: it is NewMyListView, whose API it has.
 */
public class MyListView extends NewMyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
