/*
 * Lays out TextView children as tags that flow left to right and wrap onto new rows, and gives
 * each one the same padding and background. onMeasure and onLayout run the same walk: each child
 * adds its width plus a gap to a running x, and a new row starts when x passes the available
 * width. The height is the row count times one child's height plus the gap.
 */
package com.oblalio.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.group.R;

public class FluentTags extends ViewGroup{
	
	private int paddingH,paddingV;
	private int marginS,marginT;
	
	/**
	 * The padding and margins come from dimension resources, converted to pixels and truncated to
	 * int.
	 */
	private void iniDp(Context context){
		Resources resources = context.getResources();
		paddingH = (int) resources.getDimension(R.dimen.dp_7);
		paddingV = (int) resources.getDimension(R.dimen.dp_1);
		marginS = (int) resources.getDimension(R.dimen.dp_10);
		marginT = (int) resources.getDimension(R.dimen.dp_10);
	}
	
	public FluentTags(Context context) {
		super(context);
		iniDp(context);
	}

	public FluentTags(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniDp(context);
	}

	public FluentTags(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniDp(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int autualWidth = r-l;
		int x=0;
		int rows = 1;
		for(int i=0;i<childCount;i++){
			View child = getChildAt(i);
			child.setBackgroundResource(R.drawable.notify_tag_shape_orange2);
			int childW = child.getMeasuredWidth();
			int childH = child.getMeasuredHeight();
			x+=(childW+marginT);
			if(x>autualWidth){
				x = childW+marginS;
				rows++;
			}
			int y = rows*(childH+marginT);
			// x is the child's right edge plus the gap, so left = x - childW - marginT; y is the
			// bottom of the current row.
			child.layout(x-childW-marginT, y-childH, x-marginT, y);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int x=0;
		int rows = 1;
		int y=0;
		int specWidth=MeasureSpec.getSize(widthMeasureSpec);
		int autualWidth = specWidth-marginS*2;
		int childCount = getChildCount();
		for(int i=0;i<childCount;i++){
			// Every child must be a TextView, or this cast throws.
			TextView child = (TextView) getChildAt(i);
			child.setPadding(paddingH, paddingV, paddingH, paddingV);
			// A 0 spec is UNSPECIFIED, so each tag takes its natural text size whatever the parent
			// offers.
			child.measure(0, 0);
			int childW = child.getMeasuredWidth();
			int childH = child.getMeasuredHeight();
			x+=(childW+marginT);
			// Example: with 280 px available, widths of 100 and a gap of 10 give x = 110, then
			// 220, then 330 > 280, so x restarts at 110 on row 2.
			if(x > autualWidth){
				x = childW+marginS;
				rows++;
			}
			// Only the last child's height is used, so all tags are taken to share one height.
			y = rows*(childH+marginT);
		}
		setMeasuredDimension(autualWidth, y);
	}
}
