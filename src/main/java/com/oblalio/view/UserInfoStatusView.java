/*
 * Replaces a caller-supplied content view with one of four status layouts inflated into this view:
 * loading, failed, no network or empty. Each show method picks a layout id, hides the content and
 * shows this view, then rebuilds the children. showContentView does the reverse. The failed
 * layout's loading_operation view gets the reload listener, and the no-network layout's gets the
 * retry listener.
 */
package com.oblalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.oblalio.group.R;

/**
 *
 * 可重用的状态视图
 */
public class UserInfoStatusView extends FrameLayout {


    private View mContentView;


    /**
     * The order matters: the show methods pick layouts by index 0 to 3.
     */
    private int[] mStatusViewIds = {
            R.layout.user_window_loading_data_loading,
            R.layout.user_window_loading_data_failed,
            R.layout.user_window_loading_data_no_network,
            R.layout.user_window_loading_data_empty
    };

    /**
     * Starts on the loading layout, which the constructors inflate.
     */
    private int mStatusViewId = mStatusViewIds[0];

    public UserInfoStatusView(Context context) {
        super(context);
        if (!isInEditMode())
            buildView(null);
    }

    public UserInfoStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the loading layout and ignores attrs.
        if (!isInEditMode())
            buildView(null);
    }

    public View.OnClickListener getOnReloadListener() {
        return onReloadListener;
    }

    public void setOnReloadListener(View.OnClickListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    /**
     * Read only when showFailed rebuilds the view; setting it later does not change a layout
     * already shown.
     */
    private OnClickListener onReloadListener;

    public OnClickListener getOnRetryListener() {
        return onRetryListener;
    }

    public void setOnRetryListener(OnClickListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    private OnClickListener onRetryListener;

    public UserInfoStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setContentView(View contentView) {
        // The content view is not added here. Only its visibility is switched, so the caller is
        // responsible for placing it.
        mContentView = contentView;
    }

    private void toggleContentView(boolean showContent) {
        if (mContentView != null) {
            int toV = showContent ? View.VISIBLE : View.GONE;
            if (mContentView.getVisibility() != toV)
                mContentView.setVisibility(toV);
        }
        // This view is always shown in the opposite state to the content.
        setVisibility(showContent ? View.GONE : View.VISIBLE);
    }

    public View showLoading() {
        mStatusViewId = mStatusViewIds[0];
        toggleContentView(false);
        return buildView(null);
    }

    public View showFailed() {
        mStatusViewId = mStatusViewIds[1];
        toggleContentView(false);
        return buildView(onReloadListener);
    }

    public View showNetwork() {
        mStatusViewId = mStatusViewIds[2];
        toggleContentView(false);
        return buildView(onRetryListener);
    }

    public View showEmpty() {
        mStatusViewId = mStatusViewIds[3];
        toggleContentView(false);
        return buildView(null);
    }

    public void showContentView() {
        toggleContentView(true);
    }

    private View buildView(OnClickListener clickListener) {
        if (mStatusViewId > 0) {
            // Removes the previous status layout so only one is attached at a time.
            removeAllViews();
            // With attachToRoot set to true, inflate returns the root, so the search below covers
            // every child of this view.
            View v = LayoutInflater.from(getContext()).inflate(mStatusViewId, this, true);
            if (v != null) {
                //反正都只有一个 所以都用loading_operation
                View operation = v.findViewById(R.id.loading_operation);
                // The loading and empty layouts pass null, which removes any click listener.
                if (operation != null)
                    operation.setOnClickListener(clickListener);
            }
        }
        return this;
    }
}
