/*
 * Lets the user reorder the rows of a ListView by long-pressing one and dragging it. Touches pass
 * through a GestureDetector until its long press calls startDrag, which draws the row into a
 * bitmap. While that bitmap exists, dispatchTouchEvent takes every event: moveDrag tracks the
 * hovered data row and scrolls near the edges, and stopDrag clears the state and reports the drop
 * on ACTION_UP. dispatchDraw paints the translucent snapshot over the rows at mFloatTop. A
 * non-null mFloatBitmap is the only "dragging" flag, and mDragFrom and mDragTo are -1 outside a
 * drag.
 */
package com.oblalio.message.main.draglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的 ListView（发话题的图片列表）：长按一行开始拖动，松手时回调 DropListener.drop(from, to)。
 * 位置是数据位置，不含列表头。
 */
public class DragSortListView extends ListView {

	/** 松手放下：from 原位置，to 新位置 */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** 开始拖动与拖动中目标位置变化 */
	public interface DragListener {
		void drag(int from, int to);
	}

	/** 移除一行（本列表不做滑动删除，保留接口） */
	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private DragListener mDragListener;
	private RemoveListener mRemoveListener;

	private final GestureDetector mGestureDetector;
	/**
	 * Paint for the floating snapshot; its alpha of 180 out of 255 makes it about 70% opaque.
	 */
	private final Paint mFloatPaint = new Paint();

	private Bitmap mFloatBitmap;
	private int mFloatTop;
	/**
	 * Distance from the row's top to the finger at the start of the drag, kept so the snapshot
	 * moves with the finger instead of jumping its top edge to it.
	 */
	private int mTouchOffset;
	/**
	 * Data positions of the dragged row and of the row it now hovers over; both are -1 when no
	 * drag is running.
	 */
	private int mDragFrom = -1;
	private int mDragTo = -1;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFloatPaint.setAlpha(180);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				startDrag((int) e.getX(), (int) e.getY());
			}
		});
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	public RemoveListener getRemoveListener() {
		return mRemoveListener;
	}

	/** 屏幕上的列表位置换成数据位置；不是数据行时返回 -1 */
	private int toDataPosition(int listPosition) {
		ListAdapter adapter = getAdapter();
		if (listPosition == INVALID_POSITION || adapter == null) {
			return -1;
		}
		// Example: with 1 header, 5 data rows and 1 footer the adapter counts 7. List position 0
		// (the header) gives -1, which is below 0, and position 6 (the footer) gives 5, which is
		// not below 5, so both return -1.
		int dataPosition = listPosition - getHeaderViewsCount();
		int dataCount = adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return dataPosition >= 0 && dataPosition < dataCount ? dataPosition : -1;
	}

	private void startDrag(int x, int y) {
		int listPosition = pointToPosition(x, y);
		int from = toDataPosition(listPosition);
		if (from < 0) {
			return;
		}
		// pointToPosition gives an absolute list position, but getChildAt wants an index among the
		// visible children, hence the subtraction.
		View row = getChildAt(listPosition - getFirstVisiblePosition());
		if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
			return;
		}
		// Copies the row's current look into a bitmap so it can be drawn at any height while the
		// real row stays in place.
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mFloatBitmap));
		mTouchOffset = y - row.getTop();
		mFloatTop = row.getTop();
		mDragFrom = from;
		mDragTo = from;
		// 让 ListView 放弃当前的按下/滚动状态
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0);
		// Calls super instead of this class's dispatchTouchEvent. The bitmap is already set, so
		// the override would treat this cancel as the end of the drag and call stopDrag(false).
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		if (mDragListener != null) {
			mDragListener.drag(mDragFrom, mDragTo);
		}
		invalidate();
	}

	private boolean isDragging() {
		return mFloatBitmap != null;
	}

	private void moveDrag(int x, int y) {
		mFloatTop = y - mTouchOffset;
		// x is clamped into the view so a finger drifting sideways still maps to a row. A y above
		// or below all rows gives -1, and mDragTo then keeps its last value.
		int to = toDataPosition(pointToPosition(Math.max(0, Math.min(x, getWidth() - 1)), y));
		if (to >= 0 && to != mDragTo) {
			mDragTo = to;
			if (mDragListener != null) {
				mDragListener.drag(mDragFrom, mDragTo);
			}
		}
		// 靠近上下边缘时滚动列表
		int edge = getHeight() / 8;
		if (y < edge) {
			smoothScrollBy(-edge / 2, 50);
		} else if (y > getHeight() - edge) {
			smoothScrollBy(edge / 2, 50);
		}
		invalidate();
	}

	private void stopDrag(boolean drop) {
		// Saved before the reset so the drop listener still gets the positions after the list has
		// already left the dragging state.
		int from = mDragFrom;
		int to = mDragTo;
		if (mFloatBitmap != null) {
			mFloatBitmap.recycle();
			mFloatBitmap = null;
		}
		mDragFrom = -1;
		mDragTo = -1;
		invalidate();
		if (drop && from >= 0 && to >= 0 && mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Once the detector has seen the event and no drag is running, the ListView handles it
		// normally. During a drag, every event is handled below and consumed.
		if (!isDragging()) {
			mGestureDetector.onTouchEvent(ev);
			if (!isDragging()) {
				return super.dispatchTouchEvent(ev);
			}
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			moveDrag((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			stopDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(false);
			break;
		default:
			break;
		}
		// Consuming every event during a drag keeps the ListView from scrolling or clicking
		// underneath the floating row.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatBitmap != null) {
			// Drawn at x 0, so the snapshot moves only vertically.
			canvas.drawBitmap(mFloatBitmap, 0, mFloatTop, mFloatPaint);
		}
	}

}
