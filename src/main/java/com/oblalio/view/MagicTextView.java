package com.oblalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * A number that counts up from 0 to its value (setValue) in about COUNT_TIME ms once it is on the
 * screen: at once when it is already in sight, else when its MagicScrollView brings it there.
 * Whole numbers are shown as such, others with the DecimalFormat given.
 */
public class MagicTextView extends TextView {

    private static final long COUNT_TIME = 1000;
    private static final long FRAME_TIME = 20;

    private DecimalFormat decimalFormat;
    private int screenHeight;
    private MagicScrollView scrollView;

    private BigDecimal value = BigDecimal.ZERO;
    private boolean started;
    private long startTime;

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    /**
     * Bottom of the visible area, in screen pixels.
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScrollView(MagicScrollView scrollView) {
        this.scrollView = scrollView;
        scrollView.addMagicTextView(this);
    }

    /**
     * Back to 0, to count again.
     */
    public void reset() {
        removeCallbacks(counter);
        started = false;
        setText(format(BigDecimal.ZERO));
    }

    /**
     * The number to count to; text that is no number is shown as it is.
     */
    public void setValue(String value) {
        try {
            this.value = new BigDecimal(value.trim());
        } catch (Exception e) {
            removeCallbacks(counter);
            started = true;
            setText(value);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                startIfShown();
            }
        });
    }

    void startIfShown() {
        if (started || !isShown()) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (screenHeight > 0 && location[1] > screenHeight) {
            return;
        }
        started = true;
        startTime = System.currentTimeMillis();
        post(counter);
    }

    private final Runnable counter = new Runnable() {
        @Override
        public void run() {
            float progress = Math.min(1f, (float) (System.currentTimeMillis() - startTime) / COUNT_TIME);
            if (progress >= 1f) {
                setText(format(value));
                return;
            }
            setText(format(value.multiply(new BigDecimal(progress))));
            postDelayed(this, FRAME_TIME);
        }
    };

    private String format(BigDecimal number) {
        if (value.scale() <= 0 || decimalFormat == null) {
            return number.setScale(Math.max(0, value.scale()), BigDecimal.ROUND_DOWN).toPlainString();
        }
        return decimalFormat.format(number);
    }
}
