/*
 * Cuts the four corners of a view into rounded shapes by painting each corner region with a
 * DST_OUT paint, which removes the pixels already drawn there. Each region runs from the corner
 * point along both edges for one radius and back along a quarter arc. Paths are built on the first
 * drawCorner call and reused after. Width and height come from stored preferences, and the view's
 * current size is recorded the first time, so later size changes do not move the corners.
 */
package com.oblalio.floattest.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.settings.update.PrefUtils;

/**
 * 为FloatWindow绘制四个圆角，使其四角镂空
 */
public final class FloatWindowCornerDrawer {

	private static final String TAG = FloatWindowCornerDrawer.class.getSimpleName();

	/**
	 * Corner radius in pixels from the float_radius dimension.
	 */
	private int radius;
	
	/**
	 * Size is kept through PrefUtils under these keys, so every drawer reading them uses the first
	 * size recorded.
	 */
	private static final String KEY_FLOATWINDOW_HEIGHT = "FloatWindowCornerDrawerHeight";
	private static final String KEY_FLOATWINDOW_WIDTH = "FloatWindowCornerDrawerWidtht";
	
	private Path bottomLeftPath;
	private Path bottomRightPath;
	private Path topLeftPath;
	private Path topRightPath;
	
	private Paint mPaint;
	private RectF roundedRect;
	private View view;
	
	public FloatWindowCornerDrawer(View child) {
		this.view = child;
		radius = child.getContext().getResources()
				.getDimensionPixelSize(R.dimen.float_radius);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		// DST_OUT uses only the paint's alpha: opaque white clears the destination wherever the
		// path covers.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		roundedRect = new RectF();
	}

	public void drawCorner(Canvas canvas) {
		WeLog.i(TAG, "drawCorner");
		drawBottomLeft(canvas);
		drawBottomRight(canvas);
		drawTopLeft(canvas);
		drawTopRight(canvas);
	}

	private int getHeight() {
		// A stored 0 counts as unset; e.g. with nothing stored and a view height of 600, 600 is
		// stored and returned on every later call.
		int oldHeight = PrefUtils.get(view.getContext(), KEY_FLOATWINDOW_HEIGHT, 0);
		if(oldHeight == 0){
			oldHeight = view.getHeight();
			PrefUtils.put(view.getContext(), KEY_FLOATWINDOW_HEIGHT, oldHeight);
			WeLog.i(TAG, "height # " + oldHeight);
		}
		
		return oldHeight;
	}

	private int getWidth() {
		int oldWidth = PrefUtils.get(view.getContext(), KEY_FLOATWINDOW_WIDTH, 0);
		if(oldWidth == 0){
			oldWidth = view.getWidth();
			PrefUtils.put(view.getContext(), KEY_FLOATWINDOW_WIDTH, oldWidth);
			WeLog.i(TAG, "width # " + oldWidth);
		}
		
		return oldWidth;
	}
	
	private void drawBottomLeft(Canvas canvas) {
		if (bottomLeftPath == null) {
			bottomLeftPath = new Path();
			// With r = 20 and h = 600: start at (0,580), go to (0,600), then (20,600), then arc in
			// box (0,560)-(40,600) from 90° (bottom, (20,600)) to 180° (left, (0,580)).
			bottomLeftPath.moveTo(0, getHeight() - radius);
			bottomLeftPath.lineTo(0, getHeight());
			bottomLeftPath.lineTo(radius, getHeight());
			roundedRect.set(0, getHeight() - radius * 2, radius * 2, getHeight());
			bottomLeftPath.arcTo(roundedRect, 90, 90);	
			bottomLeftPath.close();
		}
		
		canvas.drawPath(bottomLeftPath, mPaint);
	}

	private void drawBottomRight(Canvas canvas) {
		if (bottomRightPath == null) {
			bottomRightPath = new Path();
			bottomRightPath.moveTo(getWidth() - radius, getHeight());
			bottomRightPath.lineTo(getWidth(), getHeight());
			bottomRightPath.lineTo(getWidth(), getHeight() - radius);
			roundedRect.set(getWidth() - radius * 2, getHeight() - radius * 2, getWidth(), getHeight());
			// Arc starts at 0° (right side, (w, h-r)) and sweeps 90° to the bottom point (w-r, h),
			// where the lines began.
			bottomRightPath.arcTo(roundedRect, 0, 90);	
			bottomRightPath.close();
		}
		
		canvas.drawPath(bottomRightPath, mPaint);
	}

	private void drawTopLeft(Canvas canvas) {
		if (topLeftPath == null) {
			topLeftPath = new Path();
			topLeftPath.moveTo(0, radius);
			topLeftPath.lineTo(0, 0);
			topLeftPath.lineTo(radius, 0);
			roundedRect.set(0, 0, radius * 2, radius * 2);
			// Arc starts at -90° (top, (r,0)) and sweeps back to 180° (left, (0,r)), matching the
			// line ends.
			topLeftPath.arcTo(roundedRect, -90, -90);	
			topLeftPath.close();
		}
		
		canvas.drawPath(topLeftPath, mPaint);
	}

	private void drawTopRight(Canvas canvas) {
		if (topRightPath == null) {
			topRightPath = new Path();
			topRightPath.moveTo(getWidth() - radius, 0);
			topRightPath.lineTo(getWidth(), 0);
			topRightPath.lineTo(getWidth(), radius);
			roundedRect.set(getWidth() - radius * 2, 0, getWidth(), radius * 2);
			// Arc starts at 0° (right, (w, r)) and sweeps -90° to the top point (w-r, 0).
			topRightPath.arcTo(roundedRect, 0, -90);	
			topRightPath.close();
		}
		
		canvas.drawPath(topRightPath, mPaint);
	}

}
