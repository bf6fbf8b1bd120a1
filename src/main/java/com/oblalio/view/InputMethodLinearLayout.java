package com.oblalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells when the soft keyboard shows or hides, from its own height change: a
 * shrink of more than a quarter of the old height is the keyboard coming up.
 */
public class InputMethodLinearLayout extends LinearLayout {

    public interface OnInputMethodChangeListener {
        /**
         * @param isShow       the keyboard is now shown
         * @param heightChange how much the height changed (px)
         */
        void onInputMethodChange(boolean isShow, int heightChange);
    }

    private OnInputMethodChangeListener onInputMethodChangeListener;

    public InputMethodLinearLayout(Context context) {
        super(context);
    }

    public InputMethodLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputMethodChangeListener(OnInputMethodChangeListener listener) {
        onInputMethodChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onInputMethodChangeListener == null || oldh == 0 || w != oldw) {
            return;
        }
        int change = oldh - h;
        if (Math.abs(change) > oldh / 4) {
            onInputMethodChangeListener.onInputMethodChange(change > 0, change);
        }
    }
}
