/*
 * Runs one short animation on a background thread. surfaceChanged scatters the coins with reset,
 * then starts a thread that draws about every 16 ms until FALL_TIME has passed, ending with a
 * frame at full progress. The coin arrays and the gold bitmap are shared with that thread, so each
 * restart and teardown first stops it through stopDrawing.
 */
package com.oblalio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.oblalio.group.R;

import java.util.Random;

/**
 * The falling gold coins of the reward screen (BoardActivity) drawn on a SurfaceView, for the
 * platform levels after JELLY_BEAN; BoardFirstSecond is the same scene made of image views. Each
 * of NUM_GOLDS coins starts at a random point, is scaled by its depth (0.8 to 1.5) and falls to
 * the bottom edge in FALL_TIME ms, each with its own acceleration.
 */
public class Board extends SurfaceView implements SurfaceHolder.Callback {

	public static final int NUM_GOLDS = 50;
	public static final long FALL_TIME = 1000;
	private static final long FRAME_TIME = 16;

	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF dst = new RectF();

	private Bitmap gold;
	private float[] startX = new float[NUM_GOLDS];
	private float[] startY = new float[NUM_GOLDS];
	private float[] scale = new float[NUM_GOLDS];
	private float[] power = new float[NUM_GOLDS];

	/**
	 * Volatile so the draw thread sees a stop request made on the UI thread.
	 */
	private volatile boolean running;
	private Thread drawThread;

	public Board(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	private void reset(int width, int height) {
		for (int i = 0; i < NUM_GOLDS; i++) {
			startX[i] = random.nextFloat() * width;
			startY[i] = random.nextFloat() * height;
			// Depth grows with the square of the index: i = 25 gives z = 0.25 and scale 0.975,
			// while i = 49 gives about 1.47. Later coins are larger and are drawn on top.
			float z = (float) i / NUM_GOLDS;
			z *= z;
			scale[i] = 0.8f + (1.5f - 0.8f) * z;
			// progress^power: above 1 starts slowly and speeds up, below 1 the other way
			power[i] = 0.5f + random.nextFloat() * 2f;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (gold == null) {
			gold = BitmapFactory.decodeResource(getResources(), R.drawable.board_golds);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The old thread must stop before reset rewrites the arrays it reads.
		stopDrawing();
		reset(width, height);
		running = true;
		// Captured once, so every size change replays the fall from the start.
		final long start = System.currentTimeMillis();
		drawThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					long elapsed = System.currentTimeMillis() - start;
					drawFrame(Math.min(1f, (float) elapsed / FALL_TIME));
					if (elapsed >= FALL_TIME) {
						break;
					}
					try {
						Thread.sleep(FRAME_TIME);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}, "Board");
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopDrawing();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopDrawing();
		// Stopping the thread first keeps it off a recycled bitmap; drawFrame also reads gold into
		// a local and checks isRecycled.
		if (gold != null && !gold.isRecycled()) {
			gold.recycle();
		}
		gold = null;
	}

	private void stopDrawing() {
		running = false;
		if (drawThread != null) {
			try {
				drawThread.join(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			drawThread = null;
		}
	}

	private void drawFrame(float progress) {
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		// lockCanvas returns null when the surface is not ready, and that frame is skipped.
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			Bitmap bmp = gold;
			if (bmp == null || bmp.isRecycled()) {
				return;
			}
			int height = getHeight();
			for (int i = 0; i < NUM_GOLDS; i++) {
				float w = bmp.getWidth() * scale[i];
				float h = bmp.getHeight() * scale[i];
				// Eases from the start point to the bottom edge: startY 200, height 1000, power 2
				// and progress 0.5 give 200 + 800 × 0.25 = 400.
				float y = startY[i] + (height - startY[i]) * (float) Math.pow(progress, power[i]);
				dst.set(startX[i], y, startX[i] + w, y + h);
				canvas.drawBitmap(bmp, null, dst, paint);
			}
		} finally {
			// Also runs on the early return, so a locked canvas is always posted.
			holder.unlockCanvasAndPost(canvas);
		}
	}
}
