/*
 * A view that shows an image the user can drag with one finger and pinch-zoom with two, under a
 * fixed crop frame, and then cuts the framed area out as a Bitmap. Three rectangles drive it:
 * mDrawableSrc is the image's first fitted placement, mDrawableDst is its current placement, and
 * mDrawableFloat is the crop frame, drawn by MyFloatDrawable. Touch handling moves or scales
 * mDrawableDst and tries to keep the frame covered by the image. setDrawable must be called before
 * drawing, and the first draw after it lays out all three rectangles. An optional listener
 * receives taps outside the frame.
 */
package com.oblalio.settings.head;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.oblalio.chat.utils.Logg;

@SuppressLint("ClickableViewAccessibility")
public class CropImageView extends View {
	private Drawable mDrawable;
	private MyFloatDrawable mFloatDrawable;
	/**
	 * The last single-finger position; each move computes its deltas against it.
	 */
	private float oldX = 0, oldY = 0;
	/**
	 * The two finger positions at the last accepted pinch step. They are not updated when a step
	 * is rejected, so the next ratio is measured from the last step that was applied.
	 */
	private float oldx_0, oldy_0, oldx_1, oldy_1;
	private final int STATUS_Touch_SINGLE = 1;
	private final int STATUS_TOUCH_MULTI_START = 2;
	private final int STATUS_TOUCH_MULTI_TOUCHING = 3;
	/**
	 * The state goes SINGLE, then MULTI_START on the first event with two pointers, then
	 * MULTI_TOUCHING on the next one. Only MULTI_TOUCHING scales, so the first two-finger event
	 * only records positions.
	 */
	private int mStatus = STATUS_Touch_SINGLE;
	private final int defaultCropWidth = 300;
	private final int defaultCropHeight = 300;
	private int cropWidth = defaultCropWidth;
	private int cropHeight = defaultCropHeight;
	/**
	 * The drawable's intrinsic width divided by its height. It is set in configureBounds and stays
	 * 0 until the first draw.
	 */
	private float oriRationWH = 0;
	/**
	 * Zoom limits relative to mDrawableSrc width: the image may be between one third and five
	 * times its first fitted width.
	 */
	private final float maxZoomOut = 5;
	private final float minZoomIn = 0.333333f;
	private Rect mDrawableSrc = new Rect();
	private Rect mDrawableDst = new Rect();
	private Rect mDrawableFloat = new Rect();
	/**
	 * While true, the next draw recomputes the frame and the fitted image placement.
	 */
	private boolean isFrist = true;
	private Rect newTempRect = new Rect();
	/**
	 * A horizontal shift added to both the frame and the image in the first layout, so it must be
	 * set before that draw.
	 */
	private int dstMarginLeft = 0;

	/** 是否按下滑块以外区域 */
	private boolean isDownBlack;
	private GestureDetector detector;
	private OnBlackClickListener listener;

	/** 滑块以外区域被点击的监听器 */
	public interface OnBlackClickListener {
		void onBlackClick();
	}

	public void setOnBlackClickListener(OnBlackClickListener listen) {
		this.listener = listen;
	}

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFloatDrawable = new MyFloatDrawable(context);
		initListener();
	}

	/**
	 * cropWidth and cropHeight give the frame size in view pixels. Resetting isFrist makes the
	 * next draw lay everything out again for the new image.
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		this.mDrawable = drawable;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		isFrist = true;
		invalidate();
	}

	/** 得到截取后的bitmap */
	public Bitmap getCropImage() {
		Bitmap retBitmap = null;
		Bitmap tmpBitmap = null;
		// 框完全在图片内 直接截取bitmap 提高速度防止OOM
		if (mDrawableFloat.left >= mDrawableDst.left && mDrawableFloat.width() <= mDrawableDst.width() && mDrawableFloat.top >= mDrawableDst.top && mDrawableFloat.height() <= mDrawableDst.height()) {
			// The fast path reads the drawable's bitmap directly, so mDrawable must be a
			// BitmapDrawable.
			tmpBitmap = ((BitmapDrawable)mDrawable).getBitmap();
			Matrix matrix = new Matrix();
			matrix.postScale(1f, 1f);
			float scale = 1;
			float bitmap_width = tmpBitmap.getWidth();
			int bitmap_hight = tmpBitmap.getHeight();
			float dest_width = mDrawableDst.width();
			float dest_hight = mDrawableDst.height();
			// scale turns view pixels on the shown image into bitmap pixels using the shorter
			// bitmap side. For example, a 1000x2000 bitmap shown 500 wide gives scale 2, so a
			// 300px frame placed 50px from the image's left edge maps to x=100 with width 600.
			if (bitmap_hight > bitmap_width) {
				scale = bitmap_width / dest_width;
			} else {
				scale = bitmap_hight / dest_hight;
			}
			try {
				int left = (int)((mDrawableFloat.left - mDrawableDst.left) * scale);
				int top = (int)((mDrawableFloat.top - mDrawableDst.top) * scale);
				int width = (int)(mDrawableFloat.width() * scale);
				int hight = (int)(mDrawableFloat.height() * scale);
				// The cut is clipped to the bitmap edge, and width and height are both set to the
				// clipped value. With the numbers above, a left of 500 and a width of 600 would
				// shrink both to 500.
				if ((left + width) > bitmap_width) {
					hight = width = (int)(bitmap_width - left);
				}
				if ((top + hight) > bitmap_hight) {
					hight = width = bitmap_hight - top;
				}
				retBitmap = Bitmap.createBitmap(tmpBitmap, left, top, width, hight, matrix, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The slow path renders the image onto a view-sized canvas, cuts out the frame
				// rectangle, and scales it by the src/dst width ratio. An image zoomed to twice
				// its fitted width therefore gives scale 0.5, and the output matches the size at
				// the first fit.
				tmpBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(tmpBitmap);
				mDrawable.draw(canvas);
				Matrix matrix = new Matrix();
				float scale = 1;
				scale = mDrawableSrc.width() / (float)(mDrawableDst.width());
				matrix.postScale(scale, scale);
				retBitmap = Bitmap.createBitmap(tmpBitmap, mDrawableFloat.left, mDrawableFloat.top, mDrawableFloat.width(), mDrawableFloat.height(), matrix, true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Only this path's view-sized bitmap is recycled. The fast path uses the
				// drawable's own bitmap and leaves it alone.
				if (tmpBitmap != null && !tmpBitmap.isRecycled()) tmpBitmap.recycle();
			}
		}
		return retBitmap;
	}

	/** 设置中心图片到左侧的 距离 */
	public void setDstMarginLeft(int margin) {
		dstMarginLeft = margin;
	}

	/** 检测滑块以外区域的单击 */
	private void initListener() {
		detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				// Records whether the press began outside the frame. onSingleTapConfirmed fires
				// the listener only for such presses.
				isDownBlack = !mDrawableFloat.contains((int)e.getX(), (int)e.getY());
				return true;
			}

			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (isDownBlack && listener != null) listener.onBlackClick();
				isDownBlack = false;
				return true;
			}
		});
	}

	// 事件分发过程：
	// 1、dispatchTouchEvent先执行
	// 2、onInterceptTouchEvent拦截，拦截成功dispatchTouchEvent调用onTouchEvent，否则向子视图传递事件
	// 3、如果子视图的dispatchTouchEvent将其intercect,则会调用子视图的onInterceptTouchEvent
	// 4、如果子视图没有拦截，则事件传递给子视图的所有子元素
	// 5、子元素的onTouch要拦截,才会执行onTouchEvent
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gesture detection runs only when a listener is set.
		if (this.listener != null) detector.onTouchEvent(event);
		if (event.getPointerCount() > 1) { // 大于1个点
			if (mStatus == STATUS_Touch_SINGLE) {
				mStatus = STATUS_TOUCH_MULTI_START;
				oldx_0 = event.getX(0);
				oldy_0 = event.getY(0);
				oldx_1 = event.getX(1);
				oldy_1 = event.getY(1);
			} else if (mStatus == STATUS_TOUCH_MULTI_START) {
				mStatus = STATUS_TOUCH_MULTI_TOUCHING;
			}
		} else {// 1个点
			// Leaving multi-touch clears the pinch points and moves oldX/oldY to the remaining
			// finger, so the next move does not jump.
			if (mStatus == STATUS_TOUCH_MULTI_START || mStatus == STATUS_TOUCH_MULTI_TOUCHING) {
				oldx_0 = 0;
				oldy_0 = 0;
				oldx_1 = 0;
				oldy_1 = 0;
				oldX = event.getX();
				oldY = event.getY();
			}
			mStatus = STATUS_Touch_SINGLE;
		}
		// getAction is not masked, so secondary-pointer down and up events fall to default. Move
		// events carry no pointer index and still match ACTION_MOVE.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldX = event.getX();
			oldY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// When the finger lifts, the image is pulled back if it has left the view entirely.
			checkBounds();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int)(event.getX() - oldX);
			int dy = (int)(event.getY() - oldY);
			oldX = event.getX();
			oldY = event.getY();
			if (mStatus == STATUS_TOUCH_MULTI_TOUCHING) {// 多点触摸
				float newx_0 = event.getX(0);
				float newy_0 = event.getY(0);
				float newx_1 = event.getX(1);
				float newy_1 = event.getY(1);
				float oldWidth = Math.abs(oldx_1 - oldx_0);
				float oldHeight = Math.abs(oldy_1 - oldy_0);
				float newWidth = Math.abs(newx_1 - newx_0);
				float newHeight = Math.abs(newy_1 - newy_0);
				// The ratio follows whichever finger spread changed more. For example, a vertical
				// spread going from 100 to 150 while the horizontal goes from 200 to 210 gives a
				// ratio of 1.5.
				boolean isDependHeight = Math.abs(newHeight - oldHeight) > Math.abs(newWidth - oldWidth);
				float ration = 1;
				if (isDependHeight) {
					ration = oldHeight > 0 ? newHeight / oldHeight : 1;
				} else {
					ration = oldWidth > 0 ? newWidth / oldWidth : 1;
				}
				int centerX = mDrawableDst.centerX();
				int centerY = mDrawableDst.centerY();
				int _newWidth = (int)(mDrawableDst.width() * ration);
				// Height is derived from the new width and the original aspect ratio, so the image
				// keeps its proportions.
				int _newHeight = (int)(_newWidth / oriRationWH);
				float tmpZoomRation = _newWidth / (float)(mDrawableSrc.width());
				if (tmpZoomRation >= maxZoomOut) {
					_newWidth = (int)(maxZoomOut * mDrawableSrc.width());
					_newHeight = (int)(_newWidth / oriRationWH);
				} else if (tmpZoomRation <= minZoomIn) {
					_newWidth = (int)(minZoomIn * mDrawableSrc.width());
					_newHeight = (int)(_newWidth / oriRationWH);
				}
				// Scaling happens around the current image centre.
				newTempRect.set(centerX - _newWidth / 2, centerY - _newHeight / 2, centerX + _newWidth / 2, centerY + _newHeight / 2);
				// A step that keeps the frame covered is applied as is. A step big enough to cover
				// the frame is shifted back over it. Any other step is dropped.
				if (newTempRect.contains(mDrawableFloat)) {
					mDrawableDst.set(centerX - _newWidth / 2, centerY - _newHeight / 2, centerX + _newWidth / 2, centerY + _newHeight / 2);
					invalidate();
					oldx_0 = newx_0;
					oldy_0 = newy_0;
					oldx_1 = newx_1;
					oldy_1 = newy_1;
				} else if (newTempRect.height() > mDrawableFloat.height() && newTempRect.width() > mDrawableFloat.width()) {
					int xmove = 0;
					int ymove = 0;
					if (newTempRect.left > mDrawableFloat.left) xmove = mDrawableFloat.left - newTempRect.left;
					else if (newTempRect.right < mDrawableFloat.right) xmove = mDrawableFloat.right - newTempRect.right;
					if (newTempRect.top > mDrawableFloat.top) ymove = mDrawableFloat.top - newTempRect.top;
					else if (newTempRect.bottom < mDrawableFloat.bottom) ymove = mDrawableFloat.bottom - newTempRect.bottom;
					newTempRect.offset(xmove, ymove);
					mDrawableDst.set(newTempRect);
					invalidate();
					oldx_0 = newx_0;
					oldy_0 = newy_0;
					oldx_1 = newx_1;
					oldy_1 = newy_1;
				}
				return true;
			}
			if (mStatus == STATUS_Touch_SINGLE && (dx != 0 || dy != 0)) {
				// A drag moves the image, then pushes it back so the frame stays covered. For
				// example, if the image's left edge ends 20px right of the frame's left edge,
				// xmove is -20.
				mDrawableDst.offset(dx, dy);
				if (mDrawableDst.contains(mDrawableFloat)) {
					Logg.i("b: ");
					invalidate();
					return true;
				}
				int xmove = 0;
				int ymove = 0;
				if (mDrawableDst.left > mDrawableFloat.left) xmove = mDrawableFloat.left - mDrawableDst.left;
				else if (mDrawableDst.right < mDrawableFloat.right) xmove = mDrawableFloat.right - mDrawableDst.right;
				if (mDrawableDst.top > mDrawableFloat.top) ymove = mDrawableFloat.top - mDrawableDst.top;
				else if (mDrawableDst.bottom < mDrawableFloat.bottom) ymove = mDrawableFloat.bottom - mDrawableDst.bottom;
				mDrawableDst.offset(xmove, ymove);
				invalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a drawable with a non-zero intrinsic size is set.
		if (mDrawable != null && mDrawable.getIntrinsicWidth() != 0 && mDrawable.getIntrinsicHeight() != 0) {
			configureBounds();
			mDrawable.draw(canvas);
			canvas.save();
			canvas.restore();
			mFloatDrawable.draw(canvas);
		}
	}

	private void configureBounds() {
		if (isFrist) {
			// The frame is centred in the view and then shifted right by dstMarginLeft.
			int floatLeft = (this.getWidth() - cropWidth) / 2;
			int floatTop = (this.getHeight() - cropHeight) / 2;
			mDrawableFloat.set(dstMarginLeft + floatLeft, floatTop, cropWidth + floatLeft + dstMarginLeft, cropHeight + floatTop);
			mFloatDrawable.setBounds(mDrawableFloat);
			oriRationWH = mDrawable.getIntrinsicWidth() / (float)(mDrawable.getIntrinsicHeight());
			// The image is fitted to the view width, except in landscape, where the view height is
			// used as its width.
			int w = (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? getHeight() : getWidth();
			int h = (int)(w / (oriRationWH));
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			int right = left + w;
			int bottom = top + h;
			mDrawableSrc.set(dstMarginLeft + left, top, dstMarginLeft + right, bottom);
			// An image shorter than the frame is grown to the frame's height while keeping its
			// aspect. For example, a 600x150 fit under a 300px frame gives dh 75 and adds 300 on
			// each side, making it 1200x300.
			if (!mDrawableSrc.contains(mDrawableFloat)) {
				int dh = (int)Math.ceil((mDrawableFloat.height() - mDrawableSrc.height()) / 2.0);
				mDrawableSrc.set((int)(mDrawableSrc.left - dh * oriRationWH), mDrawableFloat.top, (int)(mDrawableSrc.right + dh * (oriRationWH)), mDrawableFloat.bottom);
			}
			mDrawableDst.set(mDrawableSrc);
			isFrist = false;
		}
		// Each draw applies the current placement, so changing mDrawableDst and calling invalidate
		// is enough to move the image.
		mDrawable.setBounds(mDrawableDst);
	}

	/** 检查图片边界 使用户不至于看不到图片的内容 */
	private void checkBounds() {
		// Only stops the image from leaving the view entirely. Left is kept between minus the
		// image width and the view width, and top is kept within the same kind of range.
		int newLeft = mDrawableDst.left;
		int newTop = mDrawableDst.top;
		boolean isChange = false;
		if (mDrawableDst.left < -(mDrawableDst.width())) {
			newLeft = -(mDrawableDst.width());
			isChange = true;
		}
		if (mDrawableDst.top < -(mDrawableDst.height())) {
			newTop = -(mDrawableDst.height());
			isChange = true;
		}
		if (mDrawableDst.left > getWidth()) {
			newLeft = getWidth();
			isChange = true;
		}
		if (mDrawableDst.top > (getHeight())) {
			newTop = getHeight();
			isChange = true;
		}
		// offsetTo keeps the size and moves only the corner. The view is redrawn only when a bound
		// was applied.
		mDrawableDst.offsetTo(newLeft, newTop);
		if (isChange) invalidate();
	}
}
