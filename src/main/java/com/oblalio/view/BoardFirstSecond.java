/*
 * Fills a RelativeLayout with NUM_CATS image views that show a scaled copy of a drawable at random
 * spots, then makes each fall by the view's height in a one-second translate animation. Every size
 * change posts reset, which clears and rebuilds all children from the new width and height.
 */
package com.oblalio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblalio.group.R;

import java.util.Random;

public class BoardFirstSecond extends RelativeLayout {

	public class FlyingCatSecond extends ImageView {
		public FlyingCatSecond(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Depth in [0,1) set by reset; larger values give larger images.
		 */
		public float z;
	}

	public static final boolean FIXED_STARS = true;
	public static final int NUM_CATS = 50; // Number of particles
	public static final float I_SPEED = 220.0f; // Initial speed
	public Bitmap bitmap = null;
	public Matrix matrix = null;
	Context mContext;
	static Random sRNG = new Random();

	public BoardFirstSecond(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	static float lerp(float a, float b, float f) {
		return (b - a) * f + a;
	}

	static float randfrange(float a, float b) {
		return lerp(a, b, sRNG.nextFloat());
	}

	static int randsign() {
		return sRNG.nextBoolean() ? 1 : -1;
	}

	static <E> E pick(E[] array) {
		return array.length == 0 ? null : array[sRNG.nextInt(array.length)];
	}

	private void reset() {
		removeAllViews();
		for (int i = 0; i < NUM_CATS; i++) {
			FlyingCatSecond nv = new FlyingCatSecond(getContext(), null);

			final LayoutParams wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Top and left margins place each view at a random point within [0, width) by [0,
			// height).
			wrap.setMargins((int) randfrange(0, getWidth()), (int) randfrange(0, getHeight()), 0, 0);
			// z is (i/50) squared and scale runs from 0.8 to 1.5 with it: i = 25 gives z = 0.25
			// and scale 0.975, while i = 49 gives about 1.47, so more images land near the small
			// end.
			nv.z = (float) i / NUM_CATS;
			nv.z *= nv.z;
			float scale = lerp(0.8f, 1.5f, nv.z);
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.board_golds);
			matrix = new Matrix();
			matrix.postScale(scale, scale); // 长和宽放大缩小的比例
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			nv.setImageBitmap(bm);
			this.addView(nv, wrap);
			startTranslteAniamtion(nv, 0, 0, 0, getHeight()); // 开启每个星星下落动画
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Posting runs reset after this size callback returns rather than inside the layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				reset();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The field holds only the bitmap decoded last by reset, so that is the one recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 位移动画 根据提供的 fromX, toX,fromY,toY 进行位移更改
	 */
	public void startTranslteAniamtion(View view, float fromX, float toX, float fromY, float toY) {
		view.clearAnimation();
		TranslateAnimation mAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		mAnimation.setDuration(1000);
		mAnimation.setFillAfter(true);
		// AccelerateInterpolator with factor f moves as t^(2f): f = 0.5 is linear and smaller
		// values start fast and slow down, so each view falls along a different curve.
		float speed = randfrange(0f, 1f);
		mAnimation.setInterpolator(new AccelerateInterpolator(speed));
		view.startAnimation(mAnimation);
	}
}
