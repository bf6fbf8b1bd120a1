/*
 * ViewGroup that lays adapter items out as wrapping tags. Each data change rebuilds every child
 * from getView and wires clicks to the item listeners. onMeasure walks the children to sum line
 * heights and find the widest line. onLayout applies the same break rule to place them, so the two
 * must agree on where a line breaks.
 */
package com.oblalio.search.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 标签流式布局:按顺序把 adapter 的各项从左到右排开,一行放不下时换行;
 * 项间横向间距 dividerWidth,行间距 dividerHeight。数据变化时重新生成各项。
 */
public class CustomListView extends ViewGroup {

	private BaseAdapter adapter;
	private int dividerWidth;
	private int dividerHeight;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	/**
	 * Both callbacks rebuild all children; no views are kept between rebuilds.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindChildren();
		}

		@Override
		public void onInvalidated() {
			bindChildren();
		}
	};

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDividerWidth(int dividerWidth) {
		this.dividerWidth = dividerWidth;
		requestLayout();
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
		requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregisters from the old adapter so its later changes no longer rebuild this view.
		// Setting the same adapter again unregisters and re-registers it once.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindChildren();
	}

	private void bindChildren() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// convertView is always null here, so each rebuild inflates fresh views.
			final View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The AdapterView argument is null, so listeners must not use it.
						onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
			child.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returns false when no long-click listener is set, so the event is not
					// consumed.
					return onItemLongClickListener != null
							&& onItemLongClickListener.onItemLongClick(null, v, position, adapter.getItemId(position));
				}
			});
			addView(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width, every child fits on one line.
		int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x > 0 keeps a child wider than the line alone on its own row instead of breaking
			// before it. Example: maxLine 100, dividerWidth 8, widths 40, 40, 30. After two
			// children x is 96, and 96 + 30 > 100 starts a second line.
			if (x > 0 && x + w > maxLine) {
				height += lineHeight + dividerHeight;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			// widest is taken before the divider is added, so a trailing gap does not widen the
			// view.
			widest = Math.max(widest, x);
			x += dividerWidth;
			lineHeight = Math.max(lineHeight, h);
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY keeps the given width. Otherwise the widest line plus padding is used, capped by
		// the size under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same break rule as onMeasure, but counted from the left padding instead of zero.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + dividerHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + dividerWidth;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
