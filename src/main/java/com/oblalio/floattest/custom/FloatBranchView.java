/*
 * Stacks page views in one frame so that only the top child is visible, like a back stack. addView
 * hides the current top, adds the new view and reports a FORWARD step. removeView makes whichever
 * child ends on top visible and reports a BACKWARD step, and home pops down to the first child.
 * The listener set through setOnTraversalComplete receives the old and new top after each step.
 * draw lets the corner drawer paint over the content except in landscape.
 */
package com.oblalio.floattest.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floattest.page.FloatFramePageView;

public class FloatBranchView extends FrameLayout implements FloatWindowAction {

    private static final String   TAG = FloatBranchView.class.getSimpleName();

    private FloatWindowCornerDrawer drawer;

    private OnTravesalComplete    onTraversalComplete;

    public enum Direction {
        FORWARD, BACKWARD, REPLACE
    }

    public interface OnTravesalComplete {

        void onTraversalComplete(View oldView, View newView, Direction direction);

    }

    protected Bundle args;

    @TargetApi(21)
    public FloatBranchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public FloatBranchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public FloatBranchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBranchView(Context context, Bundle arg) {
        this(context, null, 0);
        setArgs(arg);
    }

    public void setArgs(Bundle arg) {
        args = arg;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        drawer = new FloatWindowCornerDrawer(this);
        // A clickable frame consumes touches on its empty areas instead of letting them fall
        // through to views beneath it.
        setClickable(true);
    }

    /* 移除所有界面，只留根界面 */
    public synchronized void home() {
        // Pops from the top one child per pass, so the listener fires once per removed page with
        // BACKWARD; with zero or one child nothing happens.
        while (getChildCount() > 1) {
            WeLog.i(TAG, "CHILDCOUNT # "+getChildCount());
            View view = getChildAt(getChildCount()-1);
            removeView(view);
        }
    }

    @Override
    public void removeView(View view) {

        // old is the top before removal even when the view removed is not the top, so the listener
        // may receive an old view that is still showing.
        View old = null;

        if (getChildCount() > 0) {
            old = getChildAt(getChildCount() - 1);
        }

        super.removeView(view);

        // After removing the only child, getChildAt(-1) returns null, so cur is null and the
        // listener gets null as the new view.
        View cur = getChildAt(getChildCount() - 1);

        if (cur != null) {
            cur.setVisibility(View.VISIBLE);
        }

        if (onTraversalComplete != null) {
            onTraversalComplete.onTraversalComplete(old, cur, Direction.BACKWARD);
        }

    }

    /**
     * Only this one-argument overload hides the previous top and notifies the listener; the other
     * addView overloads go straight to FrameLayout.
     */
    @Override
    public void addView(View view) {

        View old = null;

        if (getChildCount() > 0) {
            old = getChildAt(getChildCount() - 1);
        }

        if (old != null) {
            // INVISIBLE rather than GONE keeps the lower page's size and position, so going back
            // only needs a visibility change.
            old.setVisibility(View.INVISIBLE);
        }

        super.addView(view);

        View cur = getChildAt(getChildCount() - 1);

        if (onTraversalComplete != null) {
            onTraversalComplete.onTraversalComplete(old, cur, Direction.FORWARD);
        }
    }

    public void setOnTraversalComplete(OnTravesalComplete onTraversalComplete) {
        this.onTraversalComplete = onTraversalComplete;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    protected void releaseResources() {

    }

    /**
     * True while at least one page sits above the root.
     */
    public boolean canGoBack() {
        return getChildCount() > 1;
    }

    /**
     * Returns null when the frame is empty or when the top child is not a FloatFramePageView.
     */
    public FloatFramePageView getTopPage() {
        int count = getChildCount();
        FloatFramePageView top = null;
        if (count == 0) {
            top = null;
        } else {
            View topView = getChildAt(count - 1);
            if (topView instanceof FloatFramePageView) {
                top = (FloatFramePageView) topView;
            } else {
                top = null;
            }
        }

        return top;
    }

    @Override
    public void requestDataRefresh() {

    }

    @Override
    public void draw(Canvas canvas) {
        // Corners are drawn after super.draw so they paint over the children; in landscape they
        // are skipped.
        super.draw(canvas);

        if (CommHelper.landscape(getResources())) {
            return;
        }
        drawer.drawCorner(canvas);
        WeLog.i(TAG, "draw");
    }

}
