/*
 * Paints four corner shapes with a DST_OUT paint after the normal RelativeLayout drawing pass,
 * erasing the pixels under each corner so the window shows rounded corners. Each shape is a
 * radius-sized square minus a quarter circle. It is built lazily into a cached Path and dropped on
 * any size change, so the next draw rebuilds it from the new width and height.
 */
package com.oblalio.floatwindow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oblalio.group.R;

/**
 * 用来实现浮窗的四个圆角
 */
public class RoundedFloatWindow extends RelativeLayout {

    /**
     * Corner radius in pixels from the float_radius dimension; each corner square is r × r and
     * each arc oval is 2r × 2r.
     */
    private int radius;
    private Paint mPaint;
    /**
     * Scratch oval shared by the four path builders; each one sets it just before its arcTo, so it
     * carries nothing between calls.
     */
    private RectF roundedRect;
    private Path topLeftPath;
    private Path topRightPath;
    private Path bottomLeftPath;
    private Path bottomRightPath;

    public RoundedFloatWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor init is skipped and the paint stays null, which is why draw skips
        // the corner pass there too.
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        radius = getResources().getDimensionPixelSize(R.dimen.float_radius);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        // DST_OUT scales the destination by one minus the source alpha, so this opaque fill clears
        // whatever lies under each corner shape.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        roundedRect = new RectF();
    }

    public RoundedFloatWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedFloatWindow(Context context) {
        super(context);

        if (!isInEditMode()) {
            init();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The right and bottom corners sit at getWidth and getHeight, so every cached path is
        // dropped and rebuilt on the next draw.
        topLeftPath = null;
        topRightPath = null;
        bottomLeftPath = null;
        bottomRightPath = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The corners are cut after super.draw so they erase the background and the children
        // already drawn.
        super.draw(canvas);
        if (!isInEditMode()) {
            drawBottomLeft(canvas);
            drawBottomRight(canvas);
            drawTopLeft(canvas);
            drawTopRight(canvas);
        }

    }

    // 画左下角
    private void drawBottomLeft(Canvas canvas) {
        // Built from the current size and reused until the size changes. Example with radius 8:
        // the path is the 8×8 corner square minus the quarter circle.
        if (bottomLeftPath == null) {
            bottomLeftPath = new Path();
            bottomLeftPath.moveTo(0, getHeight() - radius);
            bottomLeftPath.lineTo(0, getHeight());
            bottomLeftPath.lineTo(radius, getHeight());
            roundedRect.set(0, getHeight() - radius * 2, radius * 2, getHeight());
            bottomLeftPath.arcTo(roundedRect, 90, 90);
            bottomLeftPath.close();
        }
        canvas.drawPath(bottomLeftPath, mPaint);
    }

    // 画右下角
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightPath == null) {
            bottomRightPath = new Path();
            bottomRightPath.moveTo(getWidth() - radius, getHeight());
            bottomRightPath.lineTo(getWidth(), getHeight());
            bottomRightPath.lineTo(getWidth(), getHeight() - radius);
            roundedRect.set(getWidth() - radius * 2, getHeight() - radius * 2, getWidth(), getHeight());
            bottomRightPath.arcTo(roundedRect, 0, 90);
            bottomRightPath.close();
        }
        canvas.drawPath(bottomRightPath, mPaint);
    }

    // 画左上角
    private void drawTopLeft(Canvas canvas) {
        if (topLeftPath == null) {
            topLeftPath = new Path();
            topLeftPath.moveTo(0, radius);
            topLeftPath.lineTo(0, 0);
            topLeftPath.lineTo(radius, 0);
            roundedRect.set(0, 0, radius * 2, radius * 2);
            // With radius 8: move to (0,8), line to the origin, line to (8,0), then the arc on
            // oval (0,0,16,16) runs from -90° sweeping -90°, from (8,0) back to (0,8).
            topLeftPath.arcTo(roundedRect, -90, -90);
            topLeftPath.close();
        }
        canvas.drawPath(topLeftPath, mPaint);
    }

    // 画右上角
    private void drawTopRight(Canvas canvas) {
        if (topRightPath == null) {
            topRightPath = new Path();
            topRightPath.moveTo(getWidth() - radius, 0);
            topRightPath.lineTo(getWidth(), 0);
            topRightPath.lineTo(getWidth(), radius);
            roundedRect.set(getWidth() - radius * 2, 0, getWidth(), radius * 2);
            // With width 200 and radius 8 the oval is (184,0,200,16), and the arc runs from
            // (200,8) to (192,0), where the path began.
            topRightPath.arcTo(roundedRect, 0, -90);
            topRightPath.close();
        }
        canvas.drawPath(topRightPath, mPaint);
    }
}
