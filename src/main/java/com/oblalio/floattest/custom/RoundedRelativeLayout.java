/*
 * Draws rounded corners over a RelativeLayout's content through FloatWindowCornerDrawer in
 * portrait and skips them in landscape. Each constructor creates the drawer and posts an
 * invalidate, and onFinishInflate posts another, so a redraw with corners follows both
 * construction and inflation.
 */
package com.oblalio.floattest.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;

/**
 * 竖屏时绘制圆角的RelativeLayout
 */
public class RoundedRelativeLayout extends RelativeLayout {

    private FloatWindowCornerDrawer drawer;

    private static final String TAG = RoundedRelativeLayout.class.getSimpleName();

    @TargetApi(21)
    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedRelativeLayout(Context context) {
        super(context);
        init();
    }

    void init() {
        drawer = new FloatWindowCornerDrawer(this);
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first so the corners paint on top of them. Orientation is checked
        // on every draw, so a rotation turns the corners on or off at the next redraw.
        super.draw(canvas);
        
        if (!CommHelper.landscape(getResources())) {
            drawer.drawCorner(canvas);
            WeLog.i(TAG, "draw");
        }
        
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        WeLog.i(TAG, "onFinishInflate");
        postInvalidate();
    }
}
