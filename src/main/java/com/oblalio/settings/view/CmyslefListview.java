/*
 * A ListView that decides gesture by gesture whether to take over touch events. Vertical drags and
 * multi-finger touches are intercepted, horizontal drags are left to the child views, and
 * is_scroll_x lets other code check for a horizontal drag.
 */
package com.oblalio.settings.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class CmyslefListview extends ListView{

	private int touchState;

	private float lastMotionX;
	private float lastMotionY;
	public boolean b_intercept = false;
	/**
	 * Fixed threshold in pixels that a move has to pass before it counts as a drag.
	 */
	private int touchSlop = 10;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING_X = 1;
	private static final int TOUCH_STATE_SCROLLING_Y = 2;

	public CmyslefListview(Context context) {
		super(context);
		touchState = TOUCH_STATE_REST;
	}

	public CmyslefListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchState = TOUCH_STATE_REST;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// 多指触摸时直接拦截
		boolean isMove = true;

		// With more than one pointer no state is tracked and isMove stays true, so the list
		// intercepts.
		if(ev.getPointerCount()>1){
			Log.d("", "两个手指");
		
		}else{

			int action = MotionEventCompat.getActionMasked(ev);
			float x = ev.getX();
			float y = ev.getY();
			if (isEnabled()) {
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					checkInMoving(x, y);
					if (touchState == TOUCH_STATE_SCROLLING_Y) {
						isMove = true;
					} else {
						isMove = false;
					}
					// Moves return here without calling super, so the list's own intercept logic
					// only sees down and cancel events.
					return isMove;
				case MotionEvent.ACTION_CANCEL:
					touchState = TOUCH_STATE_REST;
					break;
				case MotionEvent.ACTION_UP:
					if (touchState == TOUCH_STATE_SCROLLING_Y) {
						isMove = true;
					} else {
						isMove = false;
					}
					touchState = TOUCH_STATE_REST;
					return isMove;
				case MotionEvent.ACTION_DOWN:
					touchState = TOUCH_STATE_REST;
					lastMotionX = x;
					lastMotionY = y;
					touchState = TOUCH_STATE_REST;
					break;
				default:
					break;
				}				
			} 
			// Down and cancel events, and all events while the list is disabled, are left to the
			// ListView.
			isMove =  super.onInterceptTouchEvent(ev);
		}	
		return isMove;
	}

	public boolean is_scroll_x(){
		return TOUCH_STATE_SCROLLING_X == touchState;
	}

	private void checkInMoving(float x, float y) {
		final int xDiff = (int) Math.abs(x - lastMotionX);
		final int yDiff = (int) Math.abs(y - lastMotionY);
		final int touchSlop = this.touchSlop;

		boolean xMoved = xDiff > touchSlop;
		boolean yMoved = yDiff > touchSlop;

		// The last position is updated on every move, so each difference covers one event only;
		// slow drags under 10 pixels per event stay at rest.
		lastMotionX = x;
		lastMotionY = y;
		if (xMoved && yMoved) {
			// Both differences are ints, so the quotient is whole and passes 0.5 only when yDiff
			// >= xDiff: 15/12 = 1 gives vertical, 12/15 = 0 gives horizontal.
			if (xDiff > 0 && yDiff/xDiff > 0.5) {
				touchState = TOUCH_STATE_SCROLLING_Y;
			} else {
				touchState = TOUCH_STATE_SCROLLING_X;
			}		
		} else if (xMoved) {
			touchState = TOUCH_STATE_SCROLLING_X;
		} else if (yMoved) {
			touchState = TOUCH_STATE_SCROLLING_Y;
		} else {
			touchState = TOUCH_STATE_REST;
		}
		Log.d("checkInMoving",String.valueOf(touchState));
	}
}
