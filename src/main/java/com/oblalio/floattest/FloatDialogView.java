/*
 * Base for pop-up views stacked on a FloatFramePageView. show pushes the dialog with forward, and
 * dismiss pops it with backward. The optional listener is told about show and dismiss through
 * window attach and detach, so notifications follow the view's real presence on screen. Tapping
 * the dialog's own area closes it only after setCanceledOnTouchOutside(true).
 */
package com.oblalio.floattest;

import android.content.Context;
import android.view.View;

import com.oblalio.floattest.page.FloatFramePageView;

public class FloatDialogView extends FloatFramePageView {

    private boolean mCancelable;
    private FloatDialogViewInterface listener;

    public FloatDialogView(Context context) {
        super(context, null);
        // The click listener covers the whole dialog view, so any tap that reaches it dismisses
        // the dialog, but only when it is cancelable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelable)
                    dismiss();
            }
        });
    }

    /**
     * onShow fires on every attach to a window, not on the call to show().
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null)
            listener.onShow(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null)
            listener.onDismiss(this);
    }

    @Override
    protected int onCreateView() {
        // The base dialog supplies no layout of its own; subclasses return their layout resource
        // id.
        return 0;
    }

    /**
     * One-way switch: once cancelable is set it stays on, and passing false later has no effect.
     */
    public void setCanceledOnTouchOutside(boolean bCancel) {
        if (!mCancelable && bCancel) {
            mCancelable = true;
        }
    }

    protected void show(FloatFramePageView container) {
        container.forward(this);
    }

    public void dismiss() {
        backward();
    }

    public interface FloatDialogViewInterface {
        void onShow(FloatDialogView v);

        void onDismiss(FloatDialogView v);
    }

}
