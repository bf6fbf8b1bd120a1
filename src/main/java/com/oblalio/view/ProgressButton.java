package com.oblalio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.group.R;

/**
 * A button that turns into a spinner while its request runs (beginProgress) and then shows a
 * label again: the normal one, or the success one (showResultLabel(true)). Texts, colours and
 * backgrounds of both states come from the ProgressButton attributes.
 */
public class ProgressButton extends FrameLayout {

    private TextView label;
    private ProgressBar progress;

    private Drawable background;
    private Drawable backgroundSuccess;
    private Drawable progressBackground;
    private Drawable progressBackgroundSuccess;
    private ColorStateList labelTextColor;
    private ColorStateList labelTextColorSuccess;
    private CharSequence labelText;
    private CharSequence labelTextSuccess;

    private boolean success;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        background = a.getDrawable(R.styleable.ProgressButton_pbBackground);
        backgroundSuccess = a.getDrawable(R.styleable.ProgressButton_pbBackgroundSuccess);
        progressBackground = a.getDrawable(R.styleable.ProgressButton_pbProgressBackground);
        progressBackgroundSuccess = a.getDrawable(R.styleable.ProgressButton_pbProgressBackgroundSuccess);
        labelTextColor = a.getColorStateList(R.styleable.ProgressButton_pbLabelTextColor);
        labelTextColorSuccess = a.getColorStateList(R.styleable.ProgressButton_pbLabelTextColorSuccess);
        labelText = a.getText(R.styleable.ProgressButton_pbLabelText);
        labelTextSuccess = a.getText(R.styleable.ProgressButton_pbLabelTextSuccess);
        float textSize = a.getDimension(R.styleable.ProgressButton_pbLabelTextSize, 0);
        a.recycle();

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setDuplicateParentStateEnabled(true);
        if (textSize > 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setClickable(true);
        showResultLabel(false);
    }

    /**
     * Hides the label and spins until showResultLabel; the button takes no clicks meanwhile.
     */
    public void beginProgress() {
        Drawable bg = success ? progressBackgroundSuccess : progressBackground;
        if (bg != null) {
            setBackgroundDrawable(bg);
        }
        label.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        setEnabled(false);
    }

    /**
     * Ends the spinner and shows the success label or the normal one; callers enable the button
     * again.
     */
    public void showResultLabel(boolean success) {
        this.success = success;
        progress.setVisibility(View.GONE);
        label.setVisibility(View.VISIBLE);
        CharSequence text = success && labelTextSuccess != null ? labelTextSuccess : labelText;
        label.setText(text);
        ColorStateList color = success && labelTextColorSuccess != null ? labelTextColorSuccess : labelTextColor;
        if (color != null) {
            label.setTextColor(color);
        }
        Drawable bg = success && backgroundSuccess != null ? backgroundSuccess : background;
        if (bg != null) {
            setBackgroundDrawable(bg);
        }
    }

    /**
     * Sets the normal label's text.
     */
    public void setText(CharSequence text) {
        labelText = text;
        if (!success) {
            label.setText(text);
        }
    }

    /**
     * A disabled button shows its state but takes no clicks.
     */
    public void disableButton(boolean disable) {
        setEnabled(!disable);
        setClickable(!disable);
    }
}
