/*
 * Draws the drawable's image as a circle that fills the smaller side of the padded area, cropped
 * from the centre, with a stroked ring on the circle's edge. The constructor reads width and
 * colour from attributes and pushes them into borderPaint through applyBorder. The setters only
 * store values, so applyBorder must follow them. onDraw builds a fresh shader on each pass from
 * getBitmap, which turns any drawable that has a size into a bitmap.
 */
package com.oblalio.settings.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblalio.group.R;

/**
 * 圆形头像：图片裁成圆形（居中铺满），外加一圈边框。边框颜色、宽度可在布局中
 * 用 border_color / border_width 设置，也可用 setBorderColor 后 applyBorder 生效。
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final Matrix shaderMatrix = new Matrix();
	private int borderColor = 0xFFFFFFFF;
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Default border is 2 dp rounded to whole pixels: density 1.5 gives 3.5, which the cast
		// turns into 3.
		borderWidth = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
		if (attrs != null) {
			// Layout attributes override the 2 dp default and the opaque white colour; the
			// TypedArray is recycled once read.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
			borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, borderWidth);
			borderColor = a.getColor(R.styleable.CircleImageView_border_color, borderColor);
			a.recycle();
		}
		bitmapPaint.setAntiAlias(true);
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		applyBorder();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	/** 使边框设置生效并重绘 */
	public void applyBorder() {
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Takes the larger ratio so the image covers the whole diameter: a 200 by 100 bitmap in
		// radius 40 gives max(0.4, 0.8) = 0.8, scaling it to 160 by 80 and cropping its sides.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		// Moves the scaled image so its centre sits on the circle's centre.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		// The image circle shrinks by half the border, so the stroke, centred on the same radius,
		// ends exactly at the outer radius.
		canvas.drawCircle(cx, cy, radius - borderWidth / 2f, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// A drawable without an intrinsic size yields null, and onDraw then falls back to the
		// normal ImageView drawing.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
