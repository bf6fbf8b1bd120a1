/*
 * Shows a drawable under a crop frame and cuts the framed region out as a Bitmap. On the first
 * draw after setDrawable, configureBounds centres the image (mSrcRect, copied to mDstRect) and the
 * frame (mFloatRect), then clears isFrist; later draws only apply mDstRect as the drawable's
 * bounds. One finger drags the image, two fingers zoom it between minZoomIn and maxZoomOut times
 * mSrcRect's width, and drags on the frame's corners change mFloatRect. setDrawable with a crop
 * size also runs resetZoomInScale, which waits for that first draw and enlarges the image to cover
 * the crop size. getCropImage maps mFloatRect against mDstRect to produce the result.
 */
package com.oblalio.settings.head.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.oblalio.comm.utils.WeLog;

public class HeadMyCropImageView extends View {
	/**
	 * When this is null or has a zero intrinsic side, onDraw returns before configureBounds, so
	 * nothing is drawn and isFrist stays set.
	 */
	protected Drawable mSrcDrawable;
	/** context */
	protected Context mContext;

	/** 外层感应框 */
	protected HeadMyFloatDrawable mFloatDrawable;
	/** 原始大小 */
	protected Rect mSrcRect = new Rect();
	/** 当前大小 */
	protected Rect mDstRect = new Rect();
	/** 裁剪框 */
	protected Rect mFloatRect = new Rect();
	/** init draw position */
	protected volatile boolean isFrist = true;
	/** 放大最大扩大比例 */
	protected final float maxZoomOut = 5;
	/** 放大最小扩大比例 */
	protected float minZoomIn = 1;

	/** 左上 */
	private final int EDGE_LT = 1;
	/** 右上 */
	private final int EDGE_RT = 2;
	/** 左下 */
	private final int EDGE_LB = 3;
	/** 右下 */
	private final int EDGE_RB = 4;
	/** 内部移动 */
	private final int EDGE_MOVE_IN = 5;
	/** 外部移动 */
	private final int EDGE_MOVE_OUT = 6;
	/** 当前没有点击在可以移动的框内 */
	private final int EDGE_NONE = 7;

	/** 当前用户触摸点的位置 */
	public int currentEdge = EDGE_NONE;

	/** 图片宽高比 */
	protected float oriRationWH = 0;

	/**
	 * ACTION_MOVE measures dx and dy against these and then overwrites them, so each move applies
	 * only the change since the previous event.
	 */
	private float oldX = 0;
	private float oldY = 0;
	// 1为单点触摸，2为多点触摸开始，3为多点触摸缩放中
	private int mStatus = SINGLE_TOUCH;
	/**
	 * The first event with two or more pointers stores both pointer positions and moves to
	 * MULTI_TOUCH_BEGIN, and the next one moves to MULTI_TOUCING. Any single-pointer event returns
	 * to SINGLE_TOUCH.
	 */
	private static final int SINGLE_TOUCH = 1;
	private static final int MULTI_TOUCH_BEGIN = 2;
	private static final int MULTI_TOUCING = 3;
	/**
	 * These are the two pointers' positions at the previous zoom step, and the pinch ratio is
	 * measured against them.
	 */
	private float oldx_0 = 0.0f;
	private float oldy_0 = 0.0f;
	private float oldx_1 = 0.0f;
	private float oldy_1 = 0.0f;
	/**
	 * This is decided at ACTION_DOWN and required before an inside-frame drag moves the image.
	 */
	private boolean isTouchInSquare = true;

	/**
	 * The crop size is in dp, and dipTopx converts it to pixels wherever it is used.
	 */
	private static final int DEFAULT_CROP_SIZE = 300;
	private int cropWidth = DEFAULT_CROP_SIZE;
	private int cropHeight = DEFAULT_CROP_SIZE;

	public HeadMyCropImageView(Context context) {
		super(context);
		init(context);
	}

	public HeadMyCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeadMyCropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The frame drawable has to exist before the first draw, because onDraw and getTouchEdge both
	 * read it.
	 */
	private void init(Context context) {
		mContext = context;

		mFloatDrawable = new HeadMyFloatDrawable(context);
	}

	/**
	 * The crop size is stored before invalidate, so the draw that follows centres a frame of the
	 * new size; setting isFrist makes that draw recompute every rectangle.
	 */
	public void setDrawable(Drawable mDrawable, int cropWidth, int cropHeight) {
		this.mSrcDrawable = mDrawable;

		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;

		this.isFrist = true;

		invalidate();

		resetZoomInScale(cropHeight, cropWidth);
	}

	/**
	 * reset minZoomIn
	 */
	@TargetApi(11)
	private void resetZoomInScale(final int cropHeight, final int cropWidth) {
		// Waits for onDraw to clear isFrist, because mDstRect is only set during that draw. The
		// geometry is then read and changed on the view's thread, where touches and draws use it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 等待首次绘制完成边界设置
				while (true) {
					// isFrist is volatile, so the loop sees the false value that configureBounds
					// writes on the UI thread.
					if (!isFrist) {
						break;
					}
				}

				// 边界已设置; 在视图所在的UI线程上读写 mSrcRect、mDstRect、minZoomIn, 不与触摸和绘制并发
				post(new Runnable() {

					@Override
					public void run() {
						// The crop size is converted to pixels the same way configureBounds sizes
						// the frame, so the scales compare matching units.
						int realCropHeight = dipTopx(getContext(), cropHeight);
						int realCropWidth = dipTopx(getContext(), cropWidth);

						// 图片的原始大小
						int intrinsicHeight = mDstRect.height();
						// Both sizes come from mDstRect, the on-screen size configureBounds gave
						// the image, not from the drawable itself.
						int intrinsicWidth = mDstRect.width();

						float widthScale = (float) realCropWidth
								/ (float) intrinsicWidth;
						float heightScale = (float) realCropHeight
								/ (float) intrinsicHeight;

						// The larger ratio makes both sides reach the crop size. For example, a
						// 600x600 px crop over a 720x480 px image gives 0.833 and 1.25, so
						// minZoomIn is 1.25.
						minZoomIn = widthScale < heightScale ? heightScale
								: widthScale;

						// When the image already covers the crop size, minZoomIn stays at that
						// ratio of 1 or less, so a pinch can shrink the width down to that
						// fraction of mSrcRect.
						if (minZoomIn > 1) {
							// Continuing the example, dx = 0.125 * 720 = 90 and dy = 0.125 * 480 =
							// 60, so inset(-90, -60) grows mSrcRect to 900x600 around the same
							// centre.
							int dx = (int) ((minZoomIn - 1f) / 2f * intrinsicWidth);
							int dy = (int) ((minZoomIn - 1f) / 2f * intrinsicHeight);

							mSrcRect.inset(-dx, -dy);

							mDstRect.set(mSrcRect);

							// The enlarged mSrcRect is now the zoom baseline, so a pinch cannot
							// shrink the image below it.
							minZoomIn = 1;

							postInvalidate();
						}

						WeLog.i("roman", "MIN ZOOM IN # " + minZoomIn
								+ ", inHeight # " + intrinsicHeight + ", inWidth # "
								+ intrinsicWidth + ", cropHeight # " + realCropHeight
								+ ", cropWidth # " + realCropWidth + ", widthScale # "
								+ widthScale + ", # heightScale # " + heightScale);

						WeLog.i("roman", "minWidth #\u3000" + (minZoomIn * intrinsicWidth) + ",minHeight #\u3000" + (minZoomIn * intrinsicHeight));
					}
				});
			}
		}).start();
	}

	public void setDrawableSrcPath(String path) {
	}

	/**
	 * This keeps the previous crop size and minZoomIn and does not start resetZoomInScale.
	 */
	public void setDrawable(Drawable mDrawable) {
		mSrcDrawable = mDrawable;
		isFrist = true;
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1) {
			if (mStatus == SINGLE_TOUCH) {
				mStatus = MULTI_TOUCH_BEGIN;
				oldx_0 = event.getX(0);
				oldy_0 = event.getY(0);
				oldx_1 = event.getX(1);
				oldy_1 = event.getY(1);
			} else if (mStatus == MULTI_TOUCH_BEGIN) {
				mStatus = MULTI_TOUCING;
			}
		} else {
			// After a pinch the anchor moves to the remaining pointer, so the next move is not
			// measured from where the gesture began.
			if ((mStatus == MULTI_TOUCH_BEGIN) || mStatus == MULTI_TOUCING) {
				oldx_0 = 0;
				oldy_0 = 0;
				oldx_1 = 0;
				oldy_1 = 0;

				oldX = event.getX();
				oldY = event.getY();
			}

			mStatus = SINGLE_TOUCH;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			oldX = event.getX();
			oldY = event.getY();
			// 当前触摸点所在的位置区域：左上、右上、左下、右下、外部
			currentEdge = getTouchEdge((int) oldX, (int) oldY);
			isTouchInSquare = mFloatRect.contains((int) event.getX(),
					(int) event.getY());
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			int dx = (int) (event.getX() - oldX);
			int dy = (int) (event.getY() - oldY);

			oldX = event.getX();
			oldY = event.getY();

			// This branch takes zero movement, drags that began outside the frame, and pinches. A
			// drag that began outside pans the image, a pinch zooms it, and zero movement changes
			// nothing, so the frame handling below only sees real moves that began on the frame.
			if (dx == 0 && dy == 0 || currentEdge == EDGE_MOVE_OUT
					|| currentEdge == EDGE_MOVE_OUT || mStatus == MULTI_TOUCING) {
				if (mStatus == MULTI_TOUCING) {// 手势缩放
					float newx_0 = event.getX(0);
					float newy_0 = event.getY(0);
					float newx_1 = event.getX(1);
					float newy_1 = event.getY(1);
					float oldWidth = Math.abs(oldx_1 - oldx_0);
					float oldHeight = Math.abs(oldy_1 - oldy_0);
					float newWidth = Math.abs(newx_1 - newx_0);
					float newHeight = Math.abs(newy_1 - newy_0);
					float WidthDifference = Math.abs(newWidth - oldWidth);
					float HeightDifference = Math.abs(newHeight - oldHeight);

					// The ratio follows whichever axis changed more. The height is derived from
					// the width/height ratio oriRationWH so the aspect ratio is kept.
					boolean isDependHeight = (HeightDifference > WidthDifference) ? true
							: false;
					float ration;
					if (isDependHeight) {
						// For example, pointers 200 px apart horizontally that move to 300 px
						// apart give a ratio of 1.5.
						ration = newHeight / oldHeight;
					} else {
						ration = newWidth / oldWidth;
					}

					int centerX = mDstRect.centerX();
					int centerY = mDstRect.centerY();

					// For example, a 600 px wide mDstRect at ratio 1.5 becomes 900 px wide, and
					// with oriRationWH 1.5 it becomes 600 px high.
					int _newWidth = (int) (mDstRect.width() * ration);
					int _newHeight = (int) (_newWidth / oriRationWH);

					float tmpZoomRation = (float) _newWidth
							/ (float) mSrcRect.width();
					// With mSrcRect 600 px wide, the width is capped at 3000 px (5x) and cannot go
					// below minZoomIn * 600.
					if (tmpZoomRation >= maxZoomOut) {
						_newWidth = (int) (maxZoomOut * mSrcRect.width());
						_newHeight = (int) (_newWidth / oriRationWH);
					} else if (tmpZoomRation <= minZoomIn) {
						_newWidth = (int) (minZoomIn * mSrcRect.width());
						_newHeight = (int) (_newWidth / oriRationWH);
					}

					// The rectangle is rebuilt around its old centre, so zoom follows the image's
					// centre rather than the fingers. Halving an odd size drops a pixel.
					mDstRect.set(centerX - _newWidth / 2, centerY - _newHeight
							/ 2, centerX + _newWidth / 2, centerY + _newHeight
							/ 2);

					invalidate();

					Log.v("width():" + mSrcRect.width() + "height():"
							+ mSrcRect.height(),
							"new width():" + mDstRect.width() + "new height():"
									+ mDstRect.height());
					Log.v(((float) mSrcRect.height() / (float) mSrcRect.width())
							+ "",
							"mDrawableDst:"
									+ ((float) mDstRect.height() / (float) mDstRect.width()));

					// Moving the baselines forward makes each step's ratio relative to the
					// previous step, so the steps multiply.
					oldx_0 = newx_0;
					oldy_0 = newy_0;
					oldx_1 = newx_1;
					oldy_1 = newy_1;
					// This leaves the action switch, so the frame handling below does not run
					// during a pinch.
					break;
				}
				if (mStatus == SINGLE_TOUCH && (dx != 0 || dy != 0)) {
					mDstRect.offset(dx, dy);
					invalidate();
				}
				break;
			}

			// The frame's limits are the view's right and bottom edges as reported in its parent's
			// coordinates.
			int right = getRight();
			int bottom = getBottom();

			switch (currentEdge) {
			// Only dx is used, so every side moves by the same amount and the frame keeps its
			// centre. Dragging this corner 10 px right insets every side by 10, and the change
			// applies only if the frame stays within the limits.
			case EDGE_LT:
				if (mFloatRect.top + dx >= 0
						&& mFloatRect.bottom - dx <= bottom
						&& mFloatRect.left + dx >= 0
						&& mFloatRect.right - dx <= right) {
					mFloatRect.set(mFloatRect.left + dx, mFloatRect.top + dx,
							mFloatRect.right - dx, mFloatRect.bottom - dx);
				}
				break;
			// The sign is reversed here, so dragging this corner 10 px right grows every side by
			// 10.
			case EDGE_RT:
				if (mFloatRect.top - dx >= 0
						&& mFloatRect.bottom + dx <= bottom
						&& mFloatRect.left - dx >= 0
						&& mFloatRect.right + dx <= right) {
					mFloatRect.set(mFloatRect.left - dx, mFloatRect.top - dx,
							mFloatRect.right + dx, mFloatRect.bottom + dx);
				}
				break;
			// This corner uses the same rule as the top-left one, and the bottom-right uses the
			// top-right rule.
			case EDGE_LB:
				if (mFloatRect.top + dx >= 0
						&& mFloatRect.bottom - dx <= bottom
						&& mFloatRect.left + dx >= 0
						&& mFloatRect.right - dx <= right) {
					mFloatRect.set(mFloatRect.left + dx, mFloatRect.top + dx,
							mFloatRect.right - dx, mFloatRect.bottom - dx);
				}
				break;
			case EDGE_RB:
				if (mFloatRect.top - dx >= 0
						&& mFloatRect.bottom + dx <= bottom
						&& mFloatRect.left - dx >= 0
						&& mFloatRect.right + dx <= right) {
					mFloatRect.set(mFloatRect.left - dx, mFloatRect.top - dx,
							mFloatRect.right + dx, mFloatRect.bottom + dx);
				}
				break;
			// The bounds test applies to the frame shifted by the delta, but when it passes the
			// image is moved, not the frame.
			case EDGE_MOVE_IN:
				if (isTouchInSquare) {
					if (mFloatRect.top + dy >= 0
							&& mFloatRect.bottom + dy <= getBottom()
							&& mFloatRect.left + dx >= 0
							&& mFloatRect.right + dx <= getRight()) {
						mDstRect.offset(dx, dy);
					}
				}

				break;
			case EDGE_MOVE_OUT:
				break;

			default:
				break;
			}

			// If a shrink pushed left past right (e.g. left 100, right 90), sort swaps them so
			// width and height stay non-negative.
			mFloatRect.sort();

			invalidate();
		}
			break;
		case MotionEvent.ACTION_CANCEL: {
		}
			break;
		case MotionEvent.ACTION_UP: {
			checkBounds();
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// multitouch
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// With currentEdge cleared, later moves by a remaining finger change neither the frame
			// nor the image until a new ACTION_DOWN.
			currentEdge = EDGE_NONE;
		}
			break;
		default:
			break;
		}
		// The view consumes every event so it keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * enable
	 */
	private boolean enableCrop = true;

	/**
	 * When this is false, only the frame stops being drawn; touch handling and getCropImage still
	 * use mFloatRect.
	 */
	public void set_b_can_crop(boolean set) {
		enableCrop = set;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This guard also keeps configureBounds from dividing by a zero intrinsic height.
		if (mSrcDrawable == null

				|| mSrcDrawable.getIntrinsicWidth() == 0
				|| mSrcDrawable.getIntrinsicHeight() == 0) {
			return;
		}

		configureBounds();

		mSrcDrawable.draw(canvas);
		canvas.save();
		canvas.restore();
		if (enableCrop)
			mFloatDrawable.draw(canvas);

	}

	/**
	 * configure bounds
	 */
	protected void configureBounds() {
		// For example, a 400x300 drawable at density 2 in a 720x1280 view gives an aspect of
		// 1.333, w = min(720, 800) = 720, h = 540, left 0 and top 370.
		if (isFrist) {
			oriRationWH = (float) mSrcDrawable.getIntrinsicWidth()
					/ (float) mSrcDrawable.getIntrinsicHeight();

			float scale = mContext.getResources().getDisplayMetrics().density;
			// the amount of pixel
			int w = Math.min(getWidth(), (int) (mSrcDrawable.getIntrinsicWidth()
					* scale + 0.5f));
			int h = (int) ((w / oriRationWH));

			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			int right = left + w;
			int bottom = top + h;

			mSrcRect.set(left, top, right, bottom);

			mDstRect.set(mSrcRect);

			// dp to px
			int floatWidth = dipTopx(mContext, cropWidth);
			int floatHeight = dipTopx(mContext, cropHeight);

			// Intrinsic Float Width
			int floatLeft = (getWidth() - floatWidth) / 2;
			// A 300 dp crop at density 2 becomes 600 px, so floatLeft is (720 - 600) / 2 = 60 in a
			// 720 px wide view.
			int floatTop = (getHeight() - floatHeight) / 2;

			mFloatRect.set(floatLeft, floatTop, floatLeft + floatWidth,
					floatTop + floatHeight);
		}

		if (isFrist) {
			mFloatDrawable.setBounds(mFloatRect);
		}
		// Clearing this releases the waiting loop in resetZoomInScale.
		isFrist = false;

		// Every draw applies the current mDstRect, so a pan or zoom appears once invalidate runs.
		mSrcDrawable.setBounds(mDstRect);
	}

	/**
	 * check bounds. auto adjust to fit view
	 */
	protected void checkBounds() {
		int newLeft = mDstRect.left;
		int newTop = mDstRect.top;
		boolean isChange = false;

		// The image is pulled back only once it has left the view entirely. A 600 px wide image at
		// left -700 moves to -600, which puts its right edge at x = 0.
		if (mDstRect.left < -(mDstRect.width())) {
			newLeft = -(mDstRect.width());
			isChange = true;
		}
		if (mDstRect.top < -(mDstRect.height())) {
			newTop = -(mDstRect.height());
			isChange = true;
		}

		if ((mDstRect.left > getWidth())) {
			newLeft = getWidth();
			isChange = true;
		}

		if ((mDstRect.top > getHeight())) {
			newTop = getHeight();
			isChange = true;
		}

		// offsetTo moves the rectangle without resizing it.
		mDstRect.offsetTo(newLeft, newTop);

		if (isChange) {
			invalidate();
		}
	}

	public Bitmap getCropImage() {

		Matrix matrix;
		Bitmap ret;
		// This path tests the frame's left and top against the image and checks that the frame is
		// no wider or taller than the image.
		if ((mFloatRect.left >= mDstRect.left
				&& mFloatRect.width() <= mDstRect.width()
				&& mFloatRect.top >= mDstRect.top && mFloatRect.height() <= mDstRect
				.height())) {
			// The drawable must be a BitmapDrawable here, and this cast is outside the try block.
			Bitmap tmpBitmap = ((BitmapDrawable) mSrcDrawable).getBitmap();
			matrix = new Matrix();
			matrix.postScale(1f, 1f);

			float bitmap_width = tmpBitmap.getWidth();
			int bitmap_hight = tmpBitmap.getHeight();
			float dest_width = mDstRect.width();
			float dest_hight = mDstRect.height();
			float sacele;
			// Screen pixels are converted to bitmap pixels using one axis: the width ratio for
			// portrait bitmaps and the height ratio otherwise. For a 1200x800 bitmap shown at
			// 900x600, sacele is 1.333, so a 600 px frame 150 px in becomes left 200, width 800.
			if (bitmap_hight > bitmap_width) {
				sacele = bitmap_width / dest_width;
			} else {
				sacele = bitmap_hight / dest_hight;
			}

			try {
				int left = (int) ((mFloatRect.left - mDstRect.left) * sacele);
				int top = (int) ((mFloatRect.top - mDstRect.top) * sacele);
				int width = (int) (mFloatRect.width() * sacele);
				int hight = (int) (mFloatRect.height() * sacele);
				// When the region runs past the bitmap's right or bottom edge, it is cut to fit
				// and the height is set equal to the width.
				if (left + width > bitmap_width) { // 超过界限了
					width = (int) (bitmap_width - left);
					hight = width;
				}
				if (top + hight > bitmap_hight) {
					width = bitmap_hight - top;
					hight = width;
				}

				// Any exception from an out-of-range region makes the method return null.
				ret = Bitmap.createBitmap(tmpBitmap, left, top, width, hight,
						matrix, false);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// The source bitmap is not recycled here: the drawable still shows it, ret may be that
			// bitmap itself, and its owner frees it.
			Log.d("MyCropImageView", "getCropImage  裁剪原图");
		} else {
			try {
				// Otherwise the drawable is rendered at its on-screen bounds into a bitmap the
				// size of the view, and the frame's pixels are cut from that.
				Bitmap tmpBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(tmpBitmap);
				mSrcDrawable.draw(canvas);

				matrix = new Matrix();
				// This scale undoes the zoom: at 2x, a 600 px frame region comes out 300 px wide,
				// filtered.
				float scale = (float) mSrcRect.width() / mDstRect.width();
				matrix.postScale(scale, scale);

				ret = Bitmap.createBitmap(tmpBitmap, mFloatRect.left,
						mFloatRect.top, mFloatRect.width(), mFloatRect.height(),
						matrix, true);

				// Only the temporary view-sized bitmap is recycled.
				tmpBitmap.recycle();

				Log.d("MyCropImageView", "getCropImage  裁剪视图view");
			} catch (Exception e) {
				e.printStackTrace();
				// Callers get null on any failure in this path too.
				ret = null;
			}
		}

		return ret;
	}

	public int dipTopx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 45 dp at density 1.5 gives
		// 67.5 + 0.5, which becomes 68.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * getTouchEdge
	 * 
	 * @return EDGE_LT EDGE_RT EDGE_LB EDGE_RB EDGE_MOVE_IN EDGE_MOVE_OUT
	 */
	public int getTouchEdge(int eventX, int eventY) {
		// Corners are tested in the order LT, RT, LB, RB, each as a getCirleWidth x getCirleHeight
		// cell inside the frame's bounds, and the first match wins. Other points inside the bounds
		// give EDGE_MOVE_IN and all remaining points give EDGE_MOVE_OUT, so EDGE_NONE is never
		// returned.
		if (mFloatDrawable.getBounds().left <= eventX
				&& eventX < mFloatDrawable.getBounds().left
						+ mFloatDrawable.getCirleWidth()
				&& mFloatDrawable.getBounds().top <= eventY
				&& eventY < mFloatDrawable.getBounds().top
						+ mFloatDrawable.getCirleHeight()) {
			return EDGE_LT;
		} else if (mFloatDrawable.getBounds().right
				- mFloatDrawable.getCirleWidth() <= eventX
				&& eventX < mFloatDrawable.getBounds().right
				&& mFloatDrawable.getBounds().top <= eventY
				&& eventY < mFloatDrawable.getBounds().top
						+ mFloatDrawable.getCirleHeight()) {
			return EDGE_RT;
		} else if (mFloatDrawable.getBounds().left <= eventX
				&& eventX < mFloatDrawable.getBounds().left
						+ mFloatDrawable.getCirleWidth()
				&& mFloatDrawable.getBounds().bottom
						- mFloatDrawable.getCirleHeight() <= eventY
				&& eventY < mFloatDrawable.getBounds().bottom) {
			return EDGE_LB;
		} else if (mFloatDrawable.getBounds().right
				- mFloatDrawable.getCirleWidth() <= eventX
				&& eventX < mFloatDrawable.getBounds().right
				&& mFloatDrawable.getBounds().bottom
						- mFloatDrawable.getCirleHeight() <= eventY
				&& eventY < mFloatDrawable.getBounds().bottom) {
			return EDGE_RB;
		} else if (mFloatDrawable.getBounds().contains(eventX, eventY)) {
			return EDGE_MOVE_IN;
		} else {
			return EDGE_MOVE_OUT;
		}
	}

}
