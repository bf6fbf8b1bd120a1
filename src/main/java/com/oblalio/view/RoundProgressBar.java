/*
 * Draws a circular progress gauge: a full background ring, the progress as an arc or filled sector
 * starting at twelve o'clock, and optionally a dot at the arc's head and a centred percentage.
 * Colours, sizes, max, text flag, style and dot flag are read once from layout attributes in the
 * constructor; the setters change a field and request a redraw. onDraw derives every position from
 * the view's current width and height on each pass, so nothing is cached between layouts.
 * setProgress uses postInvalidate, which Android allows from a non-UI thread.
 */
package com.oblalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oblalio.group.R;

/**
 * Round progress: a ring (roundColor) with the progress drawn over it as an arc clockwise from
 * the top (roundProgressColor), optionally the percentage in the middle (textIsDisplayable) and a
 * dot at the arc's head (progressIndicator). style 0 draws rings, 1 fills the progress sector.
 */
public class RoundProgressBar extends View {

    /**
     * Values of the style attribute as compared in onDraw: STROKE draws rings, FILL draws a pie
     * wedge.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    /**
     * One Paint is shared by every drawing step in onDraw; each step sets the style, width and
     * colour it needs, so moving or removing a set call changes what later steps draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused bounds for drawArc, refilled on each draw instead of being allocated per frame.
     */
    private final RectF oval = new RectF();

    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int textColor;
    private float textSize;
    private int max;
    private boolean textIsDisplayable;
    private int style;
    private boolean displayIndicator;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        // The fallback of 5 is taken as raw pixels, since getDimension returns the default
        // unconverted.
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        // roundTextColor wins when present, then textColor, then green; textSize below follows the
        // same order.
        textColor = a.getColor(R.styleable.RoundProgressBar_roundTextColor,
                a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN));
        textSize = a.getDimension(R.styleable.RoundProgressBar_roundTextSize,
                a.getDimension(R.styleable.RoundProgressBar_textSize, 15));
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        displayIndicator = a.getBoolean(R.styleable.RoundProgressBar_progressIndicator, false);
        a.recycle();
    }

    public void setDisplayIndicator(boolean displayIndicator) {
        this.displayIndicator = displayIndicator;
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        roundProgressColor = color;
        invalidate();
    }

    /**
     * Progress out of max (100 unless the layout says otherwise), clamped to 0..max.
     */
    public synchronized void setProgress(int progress) {
        // Clamps against the current max: with max 100, 150 becomes 100 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Insets by half the stroke so the ring stays inside the view: a 200x100 view with
        // roundWidth 10 gives centre (100, 50) and radius 45.
        float radius = Math.min(cx, cy) - roundWidth / 2;
        // A view too small for its stroke draws nothing at all.
        if (radius <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // Progress 25 of 100 gives a 90 degree sweep; max of 0 gives 0 rather than dividing by
        // zero.
        float sweep = max > 0 ? 360f * progress / max : 0;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(roundProgressColor);
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL);
            if (progress != 0) {
                // useCenter true closes the arc through the centre into a wedge; nothing is drawn
                // at zero progress.
                canvas.drawArc(oval, -90, sweep, true, paint);
            }
        } else {
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        if (displayIndicator && progress > 0) {
            // The arc starts at -90 degrees, so its head lies at sweep - 90: progress 25 gives
            // angle 0, a dot at (cx + radius, cy) on the right.
            double angle = Math.toRadians(sweep - 90);
            paint.setStyle(Paint.Style.FILL);
            // The dot's radius equals the ring width, so it is twice as wide as the ring.
            canvas.drawCircle((float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)),
                    roundWidth, paint);
        }

        // The percentage appears only in STROKE style, where the centre is not covered by the
        // wedge.
        if (textIsDisplayable && style == STROKE && max > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // Whole percent, truncated: progress 2 of max 3 shows "66%".
            String text = (int) (100f * progress / max) + "%";
            float textWidth = paint.measureText(text);
            // Half the text width left of centre centres it horizontally; the baseline at cy +
            // textSize / 2 puts the text roughly on the vertical centre.
            canvas.drawText(text, cx - textWidth / 2, cy + textSize / 2, paint);
        }
    }
}
