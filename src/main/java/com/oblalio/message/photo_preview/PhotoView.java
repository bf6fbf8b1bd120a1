/*
 * Passes scale type, zoom limits, taps and long clicks of an ImageView on to a PhotoViewAttacher.
 * The ImageView itself always draws with ScaleType.MATRIX, so the attacher's matrix decides where
 * the image sits. Every image setter and every size change calls the attacher's update, which
 * recomputes the base fit and drops any user zoom or pan.
 */
package com.oblalio.message.photo_preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片 view（图片预览用）：手势与矩阵由 PhotoViewAttacher 处理
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;
	/**
	 * The ImageView constructor can call setScaleType (from an XML scale type) before mAttacher
	 * exists, so the value is parked here. It survives because the field has no initializer that
	 * would reset it after super returns.
	 */
	private ScaleType mPendingScaleType;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super to pin the real scale type to MATRIX, bypassing the override that forwards
		// scale types to the attacher.
		super.setScaleType(ScaleType.MATRIX);
		mAttacher = new PhotoViewAttacher(this);
		if (mPendingScaleType != null) {
			mAttacher.setScaleType(mPendingScaleType);
			mPendingScaleType = null;
		}
	}

	/** 是否允许缩放（图片加载完成后才打开） */
	public void setmCanScale(boolean canScale) {
		mAttacher.setCanScale(canScale);
	}

	public void setMinScale(float minScale) {
		mAttacher.setMinScale(minScale);
	}

	public void setMidScale(float midScale) {
		mAttacher.setMidScale(midScale);
	}

	public void setMaxScale(float maxScale) {
		mAttacher.setMaxScale(maxScale);
	}

	/** 以 view 中心为焦点缩放到 scale 倍 */
	public void zoomTo(float scale) {
		mAttacher.zoomTo(scale);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// Long clicks are detected by the attacher's gesture detector, because the attacher's
		// touch listener consumes every touch while a drawable is set.
		mAttacher.setOnLongClickListener(l);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (mAttacher != null) {
			mAttacher.setScaleType(scaleType);
		} else {
			mPendingScaleType = scaleType;
		}
	}

	@Override
	public ScaleType getScaleType() {
		// Before the attacher exists, the ImageView's own scale type is reported.
		return mAttacher != null ? mAttacher.getScaleType() : super.getScaleType();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The null check matters because the ImageView constructor can set an image from XML
		// before mAttacher is assigned.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mAttacher != null) {
			// A new view size changes the base fit, so it is rebuilt and the user zoom is cleared.
			mAttacher.update();
		}
	}

}
