/*
 * Builds a row of maxStars ImageView children from styled attributes, each showing the selected or
 * unselected drawable according to the current rating. A click on a child when selectable is set,
 * or a call to setSelect, passes the new value to reset, which repaints every child and tells the
 * registered listener. A one-shot pre-draw listener sizes the stars to the smaller of the drawable
 * height and this view's height once the first layout has given it a height.
 */
package com.oblalio.question.review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalio.group.R;

public class StarView extends LinearLayout implements View.OnClickListener {

	private int starPadding = 0;
	private int drawableHeight;
	private int height;
	private int maxStars = 5;
	private int selectedStars = 0;
	private float floatStars;
	private boolean selectable = true;
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;
	private Drawable halfDrawable;

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	@SuppressLint("NewApi")
	public StarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);

	}

	private void init(AttributeSet attrs) {

		// Attributes are read by index within the StarView styleable, and missing ones keep the
		// field defaults; floatStars starts equal to selectedStars, so a later reset with that
		// same value does nothing.
		TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.StarView);
		maxStars = t.getInteger(3, maxStars);
		selectedStars = t.getInteger(4, selectedStars);
		floatStars = selectedStars;
		starPadding = t.getDimensionPixelSize(5, starPadding);
		selectedDrawable = t.getDrawable(0);
		unselectedDrawable = t.getDrawable(2);
		halfDrawable = t.getDrawable(1);
		selectable = t.getBoolean(6, true);
		
		// With no unselected drawable, drawableHeight stays 0 and initHeight later sizes each star
		// to 0 by 0.
		if (unselectedDrawable != null)
			drawableHeight = unselectedDrawable.getIntrinsicHeight();
		t.recycle();
		initView();
	}

	public void setSelectAble(boolean isAble){
		this.selectable = isAble;
	}
	/**
	 * Runs only while height is still 0, and sizes each child to a square of min(drawableHeight,
	 * height); for example a 48 px drawable in a 40 px tall view gives 40 by 40 stars, and a view
	 * height of 0 leaves the children alone.
	 */
	private void initHeight() {
		if (this.height == 0) {
			this.height = this.getHeight();
			if (this.height != 0) {
				for (int i = 0; i < this.getChildCount(); i++) {
					int width = Math.min(this.drawableHeight, this.height);
					this.getChildAt(i).getLayoutParams().height = width;
					this.getChildAt(i).getLayoutParams().width = width;
					this.getChildAt(i).requestLayout();
				}
			}
		}
	}

	private void initView() {
		for (int i = 0; i < maxStars; i++) {
			ImageView img = new ImageView(getContext());
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0)
				ps.leftMargin = starPadding;
			if (selectedStars > i) {
				img.setImageDrawable(selectedDrawable);
			} else {
				img.setImageDrawable(unselectedDrawable);
			}
			// Ids run from 1 to maxStars so that onClick can hand the id to reset as a star count:
			// tapping the third star selects three.
			img.setId(i + 1);
			img.setOnClickListener(this);
			this.addView(img, ps);
		}
		
		
		this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				initHeight();
				StarView.this.getViewTreeObserver().removeOnPreDrawListener(this);
				// Returning false cancels this drawing pass so the resized children are laid out
				// before anything is shown, and the listener has already removed itself so this
				// happens once.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		if(selectable){
			reset(v.getId());
		}
	}

	/**
	 * A fractional id from setSelect gives a half star; with id 2.5 and a half drawable, children
	 * 0 and 1 are selected, child 2 is half, the rest unselected, selectedStars becomes 2 and the
	 * listener gets 2. An id equal to floatStars skips the repaint and the callback.
	 */
	private void reset(float id) {

		if (floatStars != id) {
			for (int i = 0; i < getChildCount(); i++) {
				if ((int)id> i)
					((ImageView) getChildAt(i)).setImageDrawable(selectedDrawable);
				else{
					if(id>i && halfDrawable != null)
						((ImageView) getChildAt(i)).setImageDrawable(halfDrawable);
					else 
						((ImageView) getChildAt(i)).setImageDrawable(unselectedDrawable);
				}
			}
			selectedStars = (int)id;
			floatStars = id;
			if (listener != null) {
				listener.onChanged((int)id);
			}
			
		}
	}
	
	
	/**
	 * 设置星级
	 */
	public void setSelect(float p){
		
		// Clamps the rating to the range 0 to maxStars, so 7 with five stars becomes 5.
		if(p <0)
			p = 0f;
		reset(p>maxStars?maxStars:p);
	}

	private OnSelectedStarsChangedListener listener;

	public int getMaxStars() {
		return maxStars;
	}

	public int getSelectedStars() {
		return selectedStars;
	}

	/**
	 * 内部接口，星级变化回调
	 */
	public interface OnSelectedStarsChangedListener {
		void onChanged(int selectedStars);
	}

	/**
	 * 设置星级变化监听
	 */
	public void setOnSelectedStarsChangedListener(
			OnSelectedStarsChangedListener listener) {
		this.listener = listener;
	}

}
