/*
 * Drives zoom and pan of an ImageView that draws with ScaleType.MATRIX. The applied matrix
 * mDrawMatrix is mBaseMatrix (the fit for the scale type, rebuilt by update) followed by
 * mSuppMatrix (the user's scale and translation). Each gesture edits mSuppMatrix and then calls
 * checkAndApplyMatrix, which centres or clamps the image against the view and hands the result to
 * the ImageView. onTouch feeds both detectors, turns one-finger moves into translation and decides
 * when the parent may intercept. update discards the user state, so it has to follow any image or
 * size change.
 */
package com.oblalio.message.photo_preview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * PhotoView 的手势与矩阵：基础矩阵按 ScaleType 把图片放进 view，叠加用户的缩放/拖动；
 * 双指缩放、双击在最小/中间/最大倍数间切换、单击回调 OnViewTapListener、长按回调 OnLongClickListener。
 * 图片拖到左右边缘时把触摸交还给父容器（ViewPager 翻页）。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Length in milliseconds of an animated zoom.
	 */
	private static final int ZOOM_DURATION = 200;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch array reused by getScale so reading the scale allocates nothing.
	 */
	private final float[] mMatrixValues = new float[9];

	/**
	 * Scales are relative to the base fit: 1.0 shows the image exactly as the scale type places
	 * it.
	 */
	private float mMinScale = 1.0f;
	private float mMidScale = 1.75f;
	private float mMaxScale = 3.0f;
	private boolean mCanScale = true;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;

	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;
	private View.OnLongClickListener mLongClickListener;

	private float mLastX;
	private float mLastY;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Drops invalid factors so they never reach the matrix.
						if (Float.isNaN(factor) || Float.isInfinite(factor)) {
							return false;
						}
						float scale = getScale();
						// Zooming in is allowed only below mMaxScale, and zooming out only above
						// half of mMinScale. Example with min 1: at 0.5 a factor of 0.9 is
						// refused, but a factor of 1.1 passes. ACTION_UP later animates anything
						// below min back up.
						if ((scale < mMaxScale || factor < 1f) && (scale > mMinScale / 2 || factor > 1f)) {
							mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
							checkAndApplyMatrix();
						}
						// Returning true even when the step was refused makes the detector restart
						// its factor, so refused movement is dropped instead of piling up.
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!mCanScale) {
					return false;
				}
				float scale = getScale();
				float target;
				// Double tap cycles through the levels. Example with 1, 1.75 and 3: a scale of 1
				// goes to 1.75, a scale of 2 goes to 3, and a scale of 3 goes back to 1.
				if (scale < mMidScale) {
					target = mMidScale;
				} else if (scale < mMaxScale) {
					target = mMaxScale;
				} else {
					target = mMinScale;
				}
				animateZoom(scale, target, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null) {
					mLongClickListener.onLongClick(mImageView);
				}
			}
		});
	}

	public void setCanScale(boolean canScale) {
		mCanScale = canScale;
	}

	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

	public void setMidScale(float midScale) {
		mMidScale = midScale;
	}

	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	public void setScaleType(ScaleType scaleType) {
		// MATRIX is ignored because this class supplies the matrix itself; null is ignored as
		// well.
		if (scaleType == null || scaleType == ScaleType.MATRIX) {
			return;
		}
		if (scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	/** 当前用户缩放倍数（相对基础矩阵） */
	public float getScale() {
		// The scale is the length of the matrix's first column. With only scaling and translation,
		// MSKEW_Y is 0, so a scale of 2 gives sqrt(4) = 2.
		mSuppMatrix.getValues(mMatrixValues);
		return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
				+ mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
	}

	public void zoomTo(float scale) {
		// setScale replaces the whole user matrix, so any pan is lost and checkAndApplyMatrix
		// re-centres the image.
		mSuppMatrix.setScale(scale, scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
		checkAndApplyMatrix();
	}

	/** 图片或 view 尺寸变化后重算基础矩阵，清除用户的缩放与拖动 */
	public void update() {
		updateBaseMatrix(mImageView.getDrawable());
		// Reset after the base is rebuilt, so an old zoom or pan is never carried over to a new
		// image or size.
		mSuppMatrix.reset();
		checkAndApplyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// With no drawable the touch is not consumed, so the view's normal handling applies.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		if (mCanScale) {
			// The scale detector sees events only while scaling is allowed; the gesture detector
			// always does, so taps and long presses keep working.
			mScaleDetector.onTouchEvent(ev);
		}
		mGestureDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (parent != null) {
				// At the start of a gesture the parent is told not to intercept; it gets the touch
				// back only at an image edge, further below.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// When the first pointer lifts, the remaining pointer becomes index 0 afterwards, so
			// the anchor is taken from it now and the next move delta does not jump.
			mLastX = ev.getX(ev.getActionIndex() == 0 && ev.getPointerCount() > 1 ? 1 : 0);
			mLastY = ev.getY(ev.getActionIndex() == 0 && ev.getPointerCount() > 1 ? 1 : 0);
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			float dx = x - mLastX;
			float dy = y - mLastY;
			mLastX = x;
			mLastY = y;
			// Panning pauses during a pinch, because the scale detector already moves the image
			// around the focus point.
			if (!mScaleDetector.isInProgress()) {
				mSuppMatrix.postTranslate(dx, dy);
				checkAndApplyMatrix();
				// 横向已到边缘：交给父容器翻页
				RectF rect = getDisplayRect();
				// A tolerance of 0.5 px. Example: dragging right (dx > 0) when rect.left is
				// already at 0 means nothing more can be revealed on the left.
				boolean atEdge = rect == null
						|| (dx > 0 && rect.left >= -0.5f)
						|| (dx < 0 && rect.right <= mImageView.getWidth() + 0.5f);
				// Only a one-finger, mostly horizontal move at an edge hands the gesture back to
				// the parent.
				if (atEdge && ev.getPointerCount() == 1 && Math.abs(dx) > Math.abs(dy) && parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pinch that ended below mMinScale springs back to it around the view centre.
			if (mCanScale && getScale() < mMinScale) {
				animateZoom(getScale(), mMinScale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void animateZoom(final float from, final float to, final float focusX, final float focusY) {
		final long start = System.currentTimeMillis();
		Compat.postOnAnimation(mImageView, new Runnable() {
			@Override
			public void run() {
				// Example from 1 to 1.75 after 100 ms: t = 0.5 and target = 1.375, and the factor
				// divides by the current scale so steps do not compound. t is capped at 1 to land
				// exactly on the target.
				float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) ZOOM_DURATION);
				float target = from + (to - from) * t;
				float factor = target / getScale();
				mSuppMatrix.postScale(factor, factor, focusX, focusY);
				checkAndApplyMatrix();
				if (t < 1f) {
					// Reposts itself while t is below 1.
					Compat.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the drawable's own bounds through the applied matrix to get its rectangle in the
		// view. The one shared RectF is overwritten on every call.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndApplyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = mImageView.getWidth();
			int viewHeight = mImageView.getHeight();
			float deltaX = 0;
			float deltaY = 0;
			// 比 view 小时居中，否则不留空边
			if (rect.width() <= viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
			if (rect.height() <= viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
			// The correction is added to mSuppMatrix so it persists into the next gesture, and the
			// applied matrix is then rebuilt from it.
			mSuppMatrix.postTranslate(deltaX, deltaY);
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
		}
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private void updateBaseMatrix(Drawable d) {
		mBaseMatrix.reset();
		if (d == null) {
			return;
		}
		float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		// With no layout size or no intrinsic size yet, the base matrix stays identity;
		// onSizeChanged calls update again later.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;
		if (mScaleType == ScaleType.CENTER) {
			mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
		} else if (mScaleType == ScaleType.CENTER_CROP) {
			// Example with a view of 1080x1920 and an image of 1000x1000: the scale is max(1.08,
			// 1.92) = 1.92, so the width becomes 1920 and x shifts by (1080 - 1920) / 2 = -420.
			float scale = Math.max(widthScale, heightScale);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
		} else if (mScaleType == ScaleType.CENTER_INSIDE) {
			// Capped at 1, so CENTER_INSIDE shrinks large images but never enlarges small ones.
			float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
		} else {
			RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			Matrix.ScaleToFit fit;
			if (mScaleType == ScaleType.FIT_START) {
				fit = Matrix.ScaleToFit.START;
			} else if (mScaleType == ScaleType.FIT_END) {
				fit = Matrix.ScaleToFit.END;
			} else if (mScaleType == ScaleType.FIT_XY) {
				fit = Matrix.ScaleToFit.FILL;
			} else {
				// Any other scale type, including FIT_CENTER, fits the image centred.
				fit = Matrix.ScaleToFit.CENTER;
			}
			mBaseMatrix.setRectToRect(src, dst, fit);
		}
	}

}
