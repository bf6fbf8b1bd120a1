/*
 * Shows one child view painted with a drawable from XML attributes, as wide as that drawable's
 * intrinsic width and the full height, and runs an animation loaded from a resource on it. The
 * duration also comes from XML, defaulting to 1000 ms. The animation starts in the constructor if
 * the bar is visible, and later visibility changes cancel or restart it.
 */
package com.oblalio.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.oblalio.group.R;

public class ConnectionProgressBar extends FrameLayout {
	private static final int DEFAULT_DURATION = 1000;

	private Drawable progressDrawable;
	private View progressView;
	private Animation animation;
	private int mDuration;

	@TargetApi(16)
	public ConnectionProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The layout editor preview skips reading attributes and creating the child view and
		// animation.
		if(isInEditMode()) return;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ConnectionProgressBar);
		progressDrawable = a.getDrawable(0);
		mDuration = a.getInt(1, DEFAULT_DURATION);
		a.recycle();
		progressView = new View(context);
		// setBackground exists only from API 16, so older devices use the deprecated setter.
		if(Build.VERSION.SDK_INT >= 16)
			progressView.setBackground(progressDrawable);
		else
			progressView.setBackgroundDrawable(progressDrawable);
		addView(progressView, new LayoutParams(progressDrawable.getIntrinsicWidth(), LayoutParams.MATCH_PARENT));
		animation = AnimationUtils.loadAnimation(context, R.anim.connection_progress_translation);
		animation.setDuration(mDuration);
		if(getVisibility() == VISIBLE)
			progressView.startAnimation(animation);
	}

	public ConnectionProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ConnectionProgressBar(Context context) {
		this(context, null);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE stops the animation; both INVISIBLE and VISIBLE restart it from its beginning.
		if(visibility == GONE) {
			animation.cancel();
			progressView.clearAnimation();
		} else {
			progressView.startAnimation(animation);
		}
	}

}
