/*
 * Avatar crop-frame drawable: shades the canvas clip outside the bounds, strokes the bounds, and
 * adds a filled white dot on each corner. The handle size is fixed in the constructor from the
 * screen density and exposed through getCirleWidth and getCirleHeight, which always return the
 * same value. Alpha and color filter reach the border and dots, never the shade.
 */
package com.oblalio.settings.head.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 头像裁剪框：框外半透明遮罩，白色边线，四角各一个拖动把手（getCirleWidth x getCirleHeight）。
 */
public class HeadMyFloatDrawable extends Drawable {

	private final Paint shadePaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Paint cornerPaint = new Paint();
	private final Rect clip = new Rect();
	private final int cirleWidth;
	private final int cirleHeight;

	public HeadMyFloatDrawable(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 20dp rounded to the nearest pixel; density 1.5 gives 30px, and density 2.625 gives 52.5
		// + 0.5 truncated to 53px.
		cirleWidth = (int) (20 * density + 0.5f);
		cirleHeight = cirleWidth;
		shadePaint.setColor(0x99000000);
		shadePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFFFFFFFF);
		linePaint.setStyle(Paint.Style.STROKE);
		// The border is 1dp, at least 1px.
		linePaint.setStrokeWidth(Math.max(1f, density));
		cornerPaint.setAntiAlias(true);
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setStyle(Paint.Style.FILL);
	}

	/** 角上把手的宽度（px） */
	public int getCirleWidth() {
		return cirleWidth;
	}

	/** 角上把手的高度（px） */
	public int getCirleHeight() {
		return cirleHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		canvas.getClipBounds(clip);
		canvas.drawRect(clip.left, clip.top, clip.right, b.top, shadePaint);
		canvas.drawRect(clip.left, b.bottom, clip.right, clip.bottom, shadePaint);
		canvas.drawRect(clip.left, b.top, b.left, b.bottom, shadePaint);
		canvas.drawRect(b.right, b.top, clip.right, b.bottom, shadePaint);
		canvas.drawRect(b, linePaint);
		// The dot radius is a quarter of the handle width, so a 30px handle gives 7.5px; the
		// centers sit on the corners, so each dot straddles the border.
		float r = cirleWidth / 4f;
		canvas.drawCircle(b.left, b.top, r, cornerPaint);
		canvas.drawCircle(b.right, b.top, r, cornerPaint);
		canvas.drawCircle(b.left, b.bottom, r, cornerPaint);
		canvas.drawCircle(b.right, b.bottom, r, cornerPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		linePaint.setAlpha(alpha);
		cornerPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		linePaint.setColorFilter(cf);
		cornerPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
