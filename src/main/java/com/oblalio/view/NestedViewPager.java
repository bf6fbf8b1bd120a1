/*
 * A SwipeableViewPager that lets a nested ViewPager keep touches: in both interception and touch
 * handling it checks whether the finger is below the child's bottom edge and, if not, tells the
 * child to stop its ancestors intercepting. Without setChildViewPager, isOutOfChild returns true
 * and touches pass to super unchanged.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@Deprecated
public class NestedViewPager extends SwipeableViewPager
{
	private ViewPager childViewPager;
	
	public NestedViewPager(Context context)
	{
		super(context);
	}

	public NestedViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * 设置子ViewPager
	 * 
	 * @param childViewPager
	 */
	public void setChildViewPager(ViewPager childViewPager) {
		this.childViewPager = childViewPager;
	}
	
	// 拦截事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		try
		{
			boolean outOfChild = isOutOfChild(childViewPager, event);
			if (!outOfChild)
			{
				// The request travels up from the child through its parents, this pager included.
				childViewPager.requestDisallowInterceptTouchEvent(true);
			}
		}
		catch (IllegalArgumentException e)
		{
		}
		return super.onInterceptTouchEvent(event);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean outOfChild = isOutOfChild(childViewPager, event);
		if (!outOfChild)
		{
			childViewPager.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 手指是否在子View下边界之外
	 */
	public boolean isOutOfChild(View child, MotionEvent ev)
	{
		boolean isOutOfView = true;
		if (child != null)
		{
			// Only y is compared, in this view's coordinates against the child's hit rect: with a
			// bottom of 600, y 650 is outside and y 300, even above the child's top, is inside.
			int y = (int) ev.getY();
			Rect r = new Rect();
			child.getHitRect(r);
			if (y > r.bottom) {
				isOutOfView = true;
			} else {
				isOutOfView = false;
			}
		}
		return isOutOfView;
	}
}
