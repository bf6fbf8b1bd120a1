/*
 * Shows a picture and records finger strokes as red paths over it; saveImage burns the strokes
 * into a copy of the picture. Paths are kept in view coordinates and drawn live by onDraw. They
 * are mapped back to bitmap pixels only when saving. loadImage clears them for each new picture.
 */
package com.oblalio.strategy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.oblalio.library.helper.c_bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略纠错截图的标注:显示截图,用手指在图上画出出错的位置
 */
public class ErrorImgView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Every stroke since the last loadImage; current points at the stroke being drawn, or is null
	 * between strokes.
	 */
	private final List<Path> paths = new ArrayList<Path>();
	private Path current;

	public ErrorImgView(Context context) {
		super(context);
		init();
	}

	public ErrorImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ErrorImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** 载入本地图片(按视图大小缩小采样),清除之前的标注 */
	public void loadImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass only reads the size, so no pixels are allocated.
		BitmapFactory.decodeFile(path, opts);
		int max = Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		int sample = 1;
		// Halves the size until a further halving would bring both sides under the larger screen
		// side: a 4000 by 3000 image with max 1920 gives sample 2, decoding 2000 by 1500.
		while (opts.outWidth / (sample * 2) >= max || opts.outHeight / (sample * 2) >= max) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		paths.clear();
		current = null;
		setImageBitmap(bitmap);
	}

	/** 有标注时把标注画到图片上存为 path 并返回 path;没有标注或保存失败返回 null */
	public String saveImage(String path) {
		if (paths.isEmpty() || !(getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		// Uses a mutable copy, so the bitmap on screen stays free of the marks.
		Bitmap edited = ((BitmapDrawable) getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Matrix toImage = new Matrix();
		// The inverted image matrix turns the view coordinates of the paths into bitmap pixels,
		// undoing FIT_CENTER's scaling and offset.
		getImageMatrix().invert(toImage);
		Canvas canvas = new Canvas(edited);
		canvas.concat(toImage);
		for (Path p : paths) {
			canvas.drawPath(p, paint);
		}
		return c_bitmap.save_bitmap_to_disk_file_by_jpeg(edited, path, 90);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke goes into paths at once, so it is drawn even before the finger moves.
			current = new Path();
			current.moveTo(event.getX(), event.getY());
			paths.add(current);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current != null) {
				current.lineTo(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			current = null;
			break;
		default:
			// Other actions are not consumed and cause no redraw.
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Path path : paths) {
			canvas.drawPath(path, paint);
		}
	}
}
