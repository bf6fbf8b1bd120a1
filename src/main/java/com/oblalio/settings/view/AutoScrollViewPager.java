/*
 * ViewPager that turns its own pages from a main-thread Handler: startAutoScroll sets isAutoScroll
 * and posts one delayed message, and each handled message turns a page and posts the next one
 * interval later, until stopAutoScroll clears the flag and the queue. Touches pause and resume
 * that loop. initScroller swaps in a scroller that scales every scroll duration.
 */
package com.oblalio.settings.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 interval 毫秒翻到下一页（到最后一页后回到第一页）。
 * setStopScrollWhenTouch(true) 时，手指按下暂停轮播，抬起后继续。
 * initScroller / setScrollDurationFactor 放慢翻页动画。
 */
public class AutoScrollViewPager extends ViewPager {

	public static final int DEFAULT_INTERVAL = 1500;
	private static final int MSG_SCROLL = 0;

	private long interval = DEFAULT_INTERVAL;
	private boolean isAutoScroll = false;
	private boolean stopScrollWhenTouch = true;
	/**
	 * Set only when a touch paused a running loop, so lifting the finger restarts only what the
	 * touch stopped and never a loop stopped by code.
	 */
	private boolean isStopByTouch = false;
	private double scrollDurationFactor = 1.0;
	private DurationScroller scroller;
	private final ScrollHandler handler;

	public AutoScrollViewPager(Context context) {
		super(context);
		handler = new ScrollHandler(this);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new ScrollHandler(this);
	}

	/** 替换翻页用的 Scroller，使翻页时长可按 setScrollDurationFactor 调整 */
	public void initScroller() {
		if (scroller != null) {
			return;
		}
		try {
			// Reads ViewPager's private mScroller and sInterpolator by reflection; if either
			// lookup fails, the stack trace is printed and scroller stays null, so
			// setScrollDurationFactor only records the factor.
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scroller.factor = scrollDurationFactor;
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 翻页动画时长的倍数 */
	public void setScrollDurationFactor(double scrollFactor) {
		this.scrollDurationFactor = scrollFactor;
		initScroller();
		if (scroller != null) {
			scroller.factor = scrollFactor;
		}
	}

	/** 按 interval 开始自动轮播 */
	public void startAutoScroll() {
		startAutoScroll((int) interval);
	}

	/** delayTimeInMills 毫秒后翻第一页，之后按 interval 轮播 */
	public void startAutoScroll(int delayTimeInMills) {
		isAutoScroll = true;
		sendScrollMessage(delayTimeInMills);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(MSG_SCROLL);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getInterval() {
		return interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	public boolean isStopScrollWhenTouch() {
		return stopScrollWhenTouch;
	}

	private void sendScrollMessage(long delayTimeInMills) {
		// Removing first keeps at most one message pending, so repeated starts never speed up the
		// loop.
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, delayTimeInMills);
	}

	/** 翻到下一页；最后一页之后回到第一页 */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count;
		if (adapter == null || (count = adapter.getCount()) <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// Wraps to page 0 without animation; with 3 pages, page 2 gives next 3 and jumps to 0,
		// while page 0 animates to 1.
		if (next >= count) {
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			// UP or CANCEL restarts with a full interval, not the time that was left.
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the pending message stops a detached pager from turning; isAutoScroll stays
		// set, so reattaching resumes after one interval.
		handler.removeMessages(MSG_SCROLL);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			sendScrollMessage(interval);
		}
	}

	private static class ScrollHandler extends Handler {
		private final WeakReference<AutoScrollViewPager> pagerRef;

		ScrollHandler(AutoScrollViewPager pager) {
			// The main looper keeps setCurrentItem on the UI thread, and the weak reference lets a
			// pager be collected while a message is still queued.
			super(Looper.getMainLooper());
			pagerRef = new WeakReference<AutoScrollViewPager>(pager);
		}

		@Override
		public void handleMessage(Message msg) {
			AutoScrollViewPager pager = pagerRef.get();
			if (pager == null || msg.what != MSG_SCROLL || !pager.isAutoScroll) {
				return;
			}
			pager.scrollOnce();
			pager.sendScrollMessage(pager.interval);
		}
	}

	private static class DurationScroller extends Scroller {
		double factor = 1.0;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Applies to every animated page change the pager starts; factor 2 turns a 250ms
			// scroll into 500ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
