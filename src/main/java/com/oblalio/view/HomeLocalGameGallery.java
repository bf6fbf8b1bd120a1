/*
 * A Gallery that, once given a ViewPager, asks that pager not to intercept touches on every event
 * the gallery dispatches, intercepts or handles. Horizontal swipes on the gallery then scroll the
 * gallery and not the pager.
 */
package com.oblalio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

public class HomeLocalGameGallery extends Gallery implements GestureDetector.OnGestureListener {

	private ViewPager pager;

	public HomeLocalGameGallery(Context context) {
		super(context);
	}

	public HomeLocalGameGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeLocalGameGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		filter(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * With no pager set, touches pass through unchanged.
	 */
	private void filter(MotionEvent ev) {
		if(pager!=null){
			pager.requestDisallowInterceptTouchEvent(true);	
		}	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		filter(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		filter(ev);
		return super.onInterceptTouchEvent(ev);
	}

}
