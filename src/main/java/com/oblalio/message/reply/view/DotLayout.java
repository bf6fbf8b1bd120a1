/*
 * Draws one dot per ViewPager page in a horizontal row, giving the current page's dot the checked
 * background, and fades the row in and out through its alpha. attachToViewPager takes over the
 * pager's page change listener, repaints the dots on selection and passes each event on to any
 * listener given to setOnPageChangeListener. When the pager has an adapter at attach time, all
 * dots are rebuilt whenever the adapter's data changes. show fades the row to full alpha and, when
 * that fade ends, schedules a fade out after DELAY; hideDelay restarts that countdown.
 */
package com.oblalio.message.reply.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.oblalio.library.helper.c_helper;

public class DotLayout extends LinearLayout{
	private ObjectAnimator showAnimator, hideAnimator;
	private int uncheckDrawable, checkDrawable;
	private static final long DELAY = 1000;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener onPageChangeListener;
	
	private int lastIndex = 0;
	
	private Context context;
	public DotLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(HORIZONTAL);
		// The hide start alpha is read once here, so every hide starts from the alpha at
		// construction. The show runnable sets its start from the current alpha on each run.
		hideAnimator = ObjectAnimator.ofFloat(this, "alpha", ViewHelper.getAlpha(this), 0).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		hideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// A finished fade out drops any hide still queued, so that hide cannot start the
				// fade again later.
				removeCallbacks(hide);
			}
		});
		showAnimator = ObjectAnimator.ofFloat(this, "alpha", ViewHelper.getAlpha(this), 1).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		showAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Each completed fade in is followed by a fade out one second later unless show or
				// hideDelay is called again.
				removeCallbacks(hide);
				hideDelay();
			}
		});
	}
	
	public DotLayout(Context context) {
		this(context, null);
	}
	
	public void attachToViewPager(final ViewPager viewPager, final int uncheckResId, final int checkedResId) {
		mViewPager = viewPager;
		if(mViewPager != null) {
			// The pager keeps a single listener set this way, replacing any earlier one, so this
			// forwarder passes events on to onPageChangeListener.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					updateSelectedDot(position);
					if(onPageChangeListener != null)
						onPageChangeListener.onPageSelected(position);
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					if(onPageChangeListener != null)
						onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
				@Override
				public void onPageScrollStateChanged(int state) {
					if(onPageChangeListener != null)
						onPageChangeListener.onPageScrollStateChanged(state);
				}
			});
			
			final PagerAdapter adapter = viewPager.getAdapter();
			// The observer is registered even for an empty adapter, so later data creates dots.
			if(adapter != null) {
				adapter.registerDataSetObserver(new DataSetObserver() {

					@Override
					public void onChanged() {
						super.onChanged();
						// Each data change rebuilds every dot from the new count and the pager's
						// current item, reusing the resource ids given to attachToViewPager.
						initViews(adapter.getCount(), mViewPager.getCurrentItem(),
								uncheckResId, checkedResId);
					}
					
				});
				initViews(adapter.getCount(), viewPager.getCurrentItem(),
						uncheckResId, checkedResId);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	/**
	 * 初始化dot视图
	 * @param:dotCount 总的个数
	 * @param:index 索引
	 * @param:uncheck 未选中的dot样式
	 * @param:checked 选中的dot样式
	 */
	@Deprecated
	public void initViews(int dotCount, int index, int uncheckResId, int checkedResId) {
		// The ids are kept for updateSelectedDot and updateDotViews, which only change the
		// backgrounds of existing dots.
		uncheckDrawable = uncheckResId;
		checkDrawable = checkedResId;
		
		removeAllViews();
		// With one page or none, the row is GONE. For example, 3 pages with index 1 give
		// unchecked, checked and unchecked dots, with the second and third dots each set 6 dp
		// after the one before.
		setVisibility(dotCount <= 1 ? GONE : VISIBLE); 
		for (int i = 0; i < dotCount; i++) {
			ImageView imageView = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			if (i > 0)
				params.setMargins(c_helper.c_fun.screen_dp_2_px(context, 6), 0, 0, 0);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if (i == index) {
				imageView.setBackgroundResource(checkedResId);
			} else {
				imageView.setBackgroundResource(uncheckResId);
			}
			addView(imageView);
		}
		// lastIndex lets updateDotViews repaint only the old and the new dot.
		lastIndex = index;
	}

	public void updateSelectedDot(int index) {
		final int count = getChildCount();
		for(int i = 0; i < count ; i++) {
			// Repaints every dot; an index outside 0..count-1 leaves all dots unchecked.
			getChildAt(i).setBackgroundResource(i == index ? checkDrawable : uncheckDrawable);
		}
	}

	@Deprecated
	public void updateDotViews(int index) {
		if (index != lastIndex) {
			// getChildAt returns null for an index out of range, so a stale or invalid index skips
			// that dot instead of failing.
			View view = getChildAt(lastIndex);
			if(view != null)
				getChildAt(lastIndex).setBackgroundResource(uncheckDrawable);
			view = getChildAt(index);
			if(view != null)
				getChildAt(index).setBackgroundResource(checkDrawable);
			lastIndex = index;
		}
	}
	
	private Runnable show = new Runnable() {
		@Override
		public void run() {
			showAnimator.setFloatValues(ViewHelper.getAlpha(DotLayout.this), 1);
			showAnimator.start();
		}
	};
	
	private Runnable hide = new Runnable() {
		@Override
		public void run() {
			hideAnimator.start();
		}
	};
	
	public void hideDelay() {
		// Both runnables are cancelled first so only the latest request runs: hideDelay queues a
		// fade out after 1000 ms, and show queues a fade in for the next pass of the message loop.
		removeCallbacks(show);
		removeCallbacks(hide);
		postDelayed(hide, DELAY);
	}
	
	public void show() {
		removeCallbacks(show);
		removeCallbacks(hide);
		post(show);
	}
}
