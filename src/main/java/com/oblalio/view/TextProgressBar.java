/*
 * A ProgressBar that draws "progress/max" text in its centre and animates its progress.
 * setProgress and setMax both refresh the text from a string resource, and onDraw paints it.
 * animateProgress runs a nineoldandroids ObjectAnimator on the "progress" property, from the
 * current value to a target. levelUpAnimation chains one animator per segment. Each segment
 * switches the max and notifies a listener when it starts.
 */
package com.oblalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.oblalio.group.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度条及进度条动画
 * 
 */
public class TextProgressBar extends ProgressBar {
	/**
	 * Called at the start of each segment played by levelUpAnimation.
	 */
	public interface OnLevelUpListener {

		/**
		 * Me等级升级
		 * @param info
		 */
		void onLevelUpNotify(ProgressInfo info);
	}

	/**
	 * 用于升级动画的进度数据对象 属性有 当前等级+url+最大可升级 +起始+destination
	 */
	public static class ProgressInfo {
		/**
		 * Only from, to and max are read here; url and level are just passed on to the listener.
		 */
		public String url;
		public int level;
		public int max;
		public int from;
		public int to;
	}

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int DEFAULT_TEXT_SIZE = 18; // sp
	/**
	 * Used when the layout gives no text color.
	 */
	private static final int DEFAULT_TEXT_COLOR = Color.BLACK;

	// ===========================================================
	// Fields
	// ===========================================================

	private String mText;
	/**
	 * Reused by every onDraw call to receive the text bounds.
	 */
	private Rect textBounds = new Rect();
	private Paint paint;

	// ===========================================================
	// Constructors
	// ===========================================================

	public TextProgressBar(Context context) {
		super(context);
		// In edit mode init is skipped, so paint stays null; onDraw skips its text drawing in that
		// mode as well.
		if (!isInEditMode())
			init(null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode())
			init(attrs);
	}

	private void init(AttributeSet attrs) {
		paint = new Paint();
		// attrs may be null, in which case both lookups return their defaults. Index 0 is read as
		// the color and index 1 as the text size.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
		paint.setColor(a.getColor(0, DEFAULT_TEXT_COLOR));
		// The default is converted from sp, since getDimensionPixelSize uses it as a pixel size.
		paint.setTextSize(a.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics())));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		// setFlags replaces all paint flags, leaving only anti-aliasing set.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		a.recycle();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	public synchronized void setProgress(int progress) {
		// The animators find setProgress by reflection through the "progress" property name, so
		// every animation frame passes through here and updates the text.
		super.setProgress(progress);
		formatProgressText();
	}

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		formatProgressText();
	}

	private void formatProgressText() {
		if (!isInEditMode())
			mText = getResources().getString(R.string.text_progress_format, getProgress(), getMax());
	}

	// ===========================================================
	// onDraw()
	// ===========================================================

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInEditMode()) {
			paint.getTextBounds(mText, 0, mText.length(), textBounds);
			// The baseline is the middle minus the text's exact centre Y, which is negative above
			// the baseline. For example, height 40 with bounds from -14 to 0 gives centre -7 and
			// baseline 27, so the glyphs are centred at 20.
			canvas.drawText(mText, getWidth() / 2f, (getHeight() / 2f) - textBounds.exactCenterY(), paint);
		}
	}

	// ===========================================================
	// Animator
	// ===========================================================

	public void animateProgress(int progress, int max, Animator.AnimatorListener animatorListener) {
		// Does nothing when both max and progress already match.
		if (max != getMax() || progress != getProgress()) {
			// Max is set first so the text shows the new max during the animation.
			// ProgressBar.setMax clamps the current progress, so the start value read below may
			// already be lower.
			setMax(max);
			ObjectAnimator animator = ObjectAnimator.ofInt(TextProgressBar.this, "progress", getProgress(), progress);
			// The duration comes from the platform's long animation time resource.
			animator.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setRepeatCount(0);
			if (animatorListener != null)
				animator.addListener(animatorListener);
			animator.start();
		}
	}

	/**
	 * 进度动画
	 * 
	 * @param progress
	 * @param max
	 */
	public void animateProgress(int max, int progress) {
		// Takes max first and progress second, the reverse of the three-argument overload.
		animateProgress(progress, max, null);
	}

	/**
	 * Keeps the current max.
	 */
	public void animateProgress(int progress) {
		animateProgress(progress, getMax(), null);
	}

	/**
	 * 升级用的动画
	 * 
	 * @param progressInfos
	 *            依次播放的各段进度
	 */
	public void levelUpAnimation(List<ProgressInfo> progressInfos, OnLevelUpListener onLevelUpListener) {
		// A null or empty list starts no animation.
		if (progressInfos != null && !progressInfos.isEmpty()) {
			final ArrayList<Animator> animatorList = new ArrayList<Animator>();
			AnimatorSet animatorSet = new AnimatorSet();
			int size = progressInfos.size();
			for (int i = 0; i < size; i++) {
				final ProgressInfo info = progressInfos.get(i);
				// Each segment runs from info.from to info.to, regardless of where the previous
				// segment ended.
				ObjectAnimator animator = ObjectAnimator.ofInt(TextProgressBar.this, "progress", info.from, info.to);
				animator.addListener(new AnimatorLevelUpListener(info, onLevelUpListener) {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						// The parent call notifies the listener before the max changes, so the
						// listener runs while the previous max is still set.
						setMax(info.max);
					}
				});
				// Each segment lasts 1000 ms, so n segments take n seconds in all.
				animator.setDuration(1000);
				animatorList.add(animator);
			}
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			// Segments play one after another, in list order.
			animatorSet.playSequentially(animatorList);
			animatorSet.start();
		}
	}

	private class AnimatorLevelUpListener extends AnimatorListenerAdapter {
		private ProgressInfo info;
		private OnLevelUpListener onLevelUpListener;

		public AnimatorLevelUpListener(ProgressInfo info, OnLevelUpListener onLevelUpListener) {
			super();
			this.info = info;
			this.onLevelUpListener = onLevelUpListener;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);
			if (onLevelUpListener != null)
				onLevelUpListener.onLevelUpNotify(info);
		}
	}
}
