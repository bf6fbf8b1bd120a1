/*
 * Crop-frame drawable: draw shades everything in the canvas clip outside the bounds, then strokes
 * a border on the bounds. setAlpha and setColorFilter reach only the border, so the shade keeps
 * its fixed color.
 */
package com.oblalio.settings.head;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 裁剪框：框外半透明遮罩，框上白色边线。位置由 setBounds 决定。
 */
public class MyFloatDrawable extends Drawable {

	private final Paint shadePaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Rect clip = new Rect();

	public MyFloatDrawable(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		shadePaint.setColor(0x99000000);
		shadePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFFFFFFFF);
		linePaint.setStyle(Paint.Style.STROKE);
		// The border is 2dp in pixels but never thinner than 1px; density 0.75 gives 1.5px,
		// density 0.4 gives 0.8 raised to 1px.
		linePaint.setStrokeWidth(Math.max(1f, 2 * density));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// The clip is the area being drawn, so the shade reaches its edges: full-width strips
		// above and below the bounds, then side strips only between b.top and b.bottom, so no
		// pixel is shaded twice.
		canvas.getClipBounds(clip);
		// 框外四块遮罩
		canvas.drawRect(clip.left, clip.top, clip.right, b.top, shadePaint);
		canvas.drawRect(clip.left, b.bottom, clip.right, clip.bottom, shadePaint);
		canvas.drawRect(clip.left, b.top, b.left, b.bottom, shadePaint);
		canvas.drawRect(b.right, b.top, clip.right, b.bottom, shadePaint);
		canvas.drawRect(b, linePaint);
	}

	@Override
	public void setAlpha(int alpha) {
		linePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		linePaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
