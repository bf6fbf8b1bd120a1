/*
 * Clips everything this ImageView draws to a rounded rectangle of fixed size: a dp_57 by dp_57
 * square with dp_10 corner radius. The path is built once in init, which every constructor calls,
 * and is anchored at the view's top-left corner.
 */
package com.oblalio.strategy_new;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblalio.group.R;

public class RoundCornerImageView extends ImageView {
	private int round;
	Path clipPath;

	public RoundCornerImageView(Context context) {
		super(context);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		int width = getResources().getDimensionPixelSize(R.dimen.dp_57);
		int height = getResources().getDimensionPixelSize(R.dimen.dp_57);
		round = getResources().getDimensionPixelSize(
				R.dimen.dp_10);
		// The path ignores the view's real measured size, so any content outside the dp_57 square
		// is cut away.
		clipPath = new Path();
		clipPath.addRoundRect(new RectF(0, 0, width, height), round, round,
				Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		// Clipping in draw also covers the background, not only the image content that onDraw
		// paints.
		canvas.clipPath(clipPath);
		super.draw(canvas);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipPath(clipPath);
		super.onDraw(canvas);

	}
}
