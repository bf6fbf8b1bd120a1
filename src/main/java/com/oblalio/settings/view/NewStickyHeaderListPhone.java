/*
 * Draws a header view pinned over the top of the list once the first row scrolls away, and turns
 * taps on that header into index callbacks. A caller hands the header in through
 * setPinnedHeaderView. onMeasure sizes it with the list's own specs and onLayout places it at the
 * top. onScroll switches mHeaderViewVisible on or off from the first visible position.
 * dispatchDraw paints the header over the rows while that flag is set, and onTouchEvent reads the
 * same flag and the stored size to decide whether a touch belongs to the header. setAdapter
 * registers the scroll callbacks, so it must run for the header to follow scrolling.
 */
package com.oblalio.settings.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;

/** 带粘性头部的列表 收藏-获赞 */
public class NewStickyHeaderListPhone extends CmyslefListview implements AbsListView.OnScrollListener
{
	/** 获赞索引 */
	private static int LIKE_INDEO = 0 ;
	/** 频道索引 */	
	private static int CHANNEL_INDEO = 1 ;
	/** 主题索引 */
	private static int TOPIC_INDEO = 2 ;
	/** 回复索引 */
	private static int REPLY_INDEO = 3 ;
	
	private TextView mMyself_Head_Item_Like_Tv ;
	private TextView mMyself_Head_Item_Channel_Tv ;
	private TextView mMyself_Head_Item_Topic_Tv ;
	private TextView mMyself_Head_Item_Reply_Tv ;
	private LinearLayout mMyself_Head_Item_Like_Linear ;
	private LinearLayout mMyself_Head_Item_Channel_Linear ;
	private LinearLayout mMyself_Head_Item_Topic_Linear ;
	private LinearLayout mMyself_Head_Item_Reply_Linear ;
	
	/**
	 * States passed to updateHeaderView: GONE hides the pinned header, VISIBLE pins it at the top,
	 * and PUSH shifts it up so it follows the bottom of the first row on screen.
	 */
	public static final int HEADER_STATE_GONE = 0;
	public static final int HEADER_STATE_VISIBLE = 1;
	public static final int HEADER_STATE_PUSH = 2;
	
	private View mHeaderView;
	
	/**
	 * Measured header size recorded by onMeasure; onLayout and onTouchEvent treat it as the
	 * header's bounds, with its top-left corner at (0, 0).
	 */
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	/**
	 * Changed only by updateHeaderView; dispatchDraw reads it to paint the header and onTouchEvent
	 * reads it to claim taps.
	 */
	private boolean mHeaderViewVisible;
	
	/** 滑动的最大值 */
	private static final float FINGER_WIDTH = 20 ;
	/** 手指按下的位置*/
	private float mDownX ;
	/**
	 * Stored on ACTION_DOWN only while the header is shown; ACTION_UP measures the finger's
	 * movement from this point.
	 */
	private float mDownY ;
	
	/**
	 * Stays 0 until setScreen_Width is called; while it is 0, a header tap at any x above 0 falls
	 * in no third and fires no callback, yet it is still consumed.
	 */
	private int screen_Width = 0 ;
	
	Resources rs ;
	
	public NewStickyHeaderListPhone(Context context) 
	{
		super(context);
	}
	
	public NewStickyHeaderListPhone(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	/**
	 * 是否需要粘性头部
	 * @param view
	 */
	public void setPinnedHeaderView(View view)
	{
		// Passing null turns the pinned header off, because onMeasure, onLayout, updateHeaderView
		// and dispatchDraw all skip a null header.
		mHeaderView = view;
		
		if (mHeaderView != null)  //设置粘性布局 
		{
			// A zero fade length keeps the list's top edge from fading over the pinned header.
			setFadingEdgeLength(0);
		}
		
		// Forces a new measure and layout pass, so onMeasure records the header size and onLayout
		// places it.
		requestLayout();
	}
	
	/** 设置屏幕宽度, 用于划分头部点击区域 */
	public void setScreen_Width(int screen_Width)
	{
		this.screen_Width = screen_Width ;
	}
	
	/** 传入监听 */
	private NewStickListClickInterface newStickInterface ;
	public void setNewStickInterface(NewStickListClickInterface newStickInterface)
	{
		this.newStickInterface = newStickInterface ;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean value = true ;
		
		if (mHeaderViewVisible)
		{
			switch (ev.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
					
					mDownX = ev.getX(); 
					mDownY = ev.getY();
					
					// Consuming a down inside the header keeps the list from starting a press or
					// scroll on the row beneath it; other actions, such as moves, still reach
					// super.
					if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight)
					{
						return value ;
					}
					break;
				case MotionEvent.ACTION_UP:
					
					float x_up = ev.getX();
					float y_up = ev.getY();
					
					float move_X = Math.abs(x_up - mDownX);
					float move_Y = Math.abs(y_up - mDownY);
					
					// A tap counts only when the lift point is inside the header and the finger
					// moved at most FINGER_WIDTH pixels on each axis since the down.
					if (x_up <= mHeaderViewWidth && y_up <= mHeaderViewHeight && move_X <= FINGER_WIDTH && move_Y <= FINGER_WIDTH)
					{
						// 获赞, 频道, 主题, 屏幕的3等分.
						int width_Item = screen_Width / 3 ;
						// Example: with screen_Width 1080, width_Item is 360, so x_up 500 falls in
						// (360, 720] and reports CHANNEL_INDEO, while x_up 900 reports
						// TOPIC_INDEO; no region yields REPLY_INDEO.
						if (newStickInterface != null)
						{
							if (x_up <= width_Item)
							{
								newStickInterface.headClick(LIKE_INDEO);
								return value ;
							}
							if (x_up > width_Item && x_up <= width_Item * 2)
							{
								newStickInterface.headClick(CHANNEL_INDEO);
								return value ;
							}
							if (x_up > width_Item * 2 && x_up <= screen_Width)
							{
								newStickInterface.headClick(TOPIC_INDEO);
								return value ;
							}
						}
						// Header taps are consumed even when no listener is set or when x_up lies
						// beyond screen_Width.
						return value ;
					}
					
					break;
					
				default:
					break;
			}
		}
		// Touches outside the header, drags, and every touch while the header is hidden go to the
		// list as usual.
		value = super.onTouchEvent(ev);
		return value;
	}
	
	/** 改变head的选中状态*/
	public void changeHeadView(int iChangeIndex) 
	{
		// Highlights one of the four items by index: that item gets the highlight colour and a
		// VISIBLE indicator, and the other three get the plain colour and INVISIBLE indicators;
		// any other index changes nothing.
		rs = getContext().getResources() ;
		if (iChangeIndex == LIKE_INDEO)
		{
			mMyself_Head_Item_Like_Tv.setTextColor(rs.getColor(R.color.color_34c065));
			mMyself_Head_Item_Like_Linear.setVisibility(View.VISIBLE);
			mMyself_Head_Item_Channel_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Channel_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Topic_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Topic_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Reply_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Reply_Linear.setVisibility(View.INVISIBLE);
		}
		
		if (iChangeIndex == CHANNEL_INDEO)
		{
			mMyself_Head_Item_Like_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Like_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Channel_Tv.setTextColor(rs.getColor(R.color.color_34c065));
			mMyself_Head_Item_Channel_Linear.setVisibility(View.VISIBLE);
			mMyself_Head_Item_Topic_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Topic_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Reply_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Reply_Linear.setVisibility(View.INVISIBLE);
		}
		
		if (iChangeIndex == TOPIC_INDEO)
		{
			mMyself_Head_Item_Like_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Like_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Channel_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Channel_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Topic_Tv.setTextColor(rs.getColor(R.color.color_34c065));
			mMyself_Head_Item_Topic_Linear.setVisibility(View.VISIBLE);
			mMyself_Head_Item_Reply_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Reply_Linear.setVisibility(View.INVISIBLE);
		}
		
		if (iChangeIndex == REPLY_INDEO)
		{
			mMyself_Head_Item_Like_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Like_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Channel_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Channel_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Topic_Tv.setTextColor(rs.getColor(R.color.color_4a4d4b));
			mMyself_Head_Item_Topic_Linear.setVisibility(View.INVISIBLE);
			mMyself_Head_Item_Reply_Tv.setTextColor(rs.getColor(R.color.color_34c065));
			mMyself_Head_Item_Reply_Linear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (mHeaderView != null)  
		{
			// The header is not added as a child, so it is measured here by hand with the list's
			// specs after super has measured the rows.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		super.onLayout(changed, l, t, r, b);
		
		if (mHeaderView != null) 
		{
			mHeaderView.layout(0,0, mHeaderViewWidth, mHeaderViewHeight);
			
			// Picks the state from the current scroll position, so the header shows or hides
			// correctly right after a relayout.
			updateHeaderView(getFirstVisiblePosition() > 0 ? HEADER_STATE_VISIBLE : HEADER_STATE_GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// The helper's input-method check and hide run only for a finger-driven scroll; fling and
		// idle transitions skip them.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
		{
			if (c_helper.c_fun.input_method_is_show(getContext()))
			{
				c_helper.c_fun.input_method_hide(getContext(), view);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		// firstVisibleItem is never negative, so these branches cover every call: the header shows
		// once row 0 has scrolled out and hides while row 0 is first visible.
		if (firstVisibleItem > 0)  //第一个可见项不是首项时
		{
			updateHeaderView(HEADER_STATE_VISIBLE);
		} 
		else if (firstVisibleItem == 0)  //第一个可见项是首项时
		{
			updateHeaderView(HEADER_STATE_GONE);
		}
	}
	
	/**
	 * Default is pinned view state, change state if you need custom state.
	 */
	public void updateHeaderView(int state) 
	{
		if (mHeaderView == null) 
		{
			return;
		}
		
		switch (state) 
		{
			case HEADER_STATE_GONE:// 默认状态
			{
				mHeaderViewVisible = false;
				break;
			}
			case HEADER_STATE_VISIBLE:  // 显示粘性成粘性头部
			{
				// A header shifted by HEADER_STATE_PUSH has a non-zero top, so it is laid back at
				// (0, 0) before it shows again.
				if ( mHeaderView.getTop() != 0 ) // 滑动过就进入
				{
					mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
					
					mHeaderView.requestFocus();
				}
				mHeaderViewVisible = true;
				break;
			}
			case HEADER_STATE_PUSH:
			{
				// getChildAt(0) is the topmost row on screen; with no rows, both the layout and
				// the flag stay as they were.
				View headerItemV = getChildAt(0);
				if (headerItemV != null) 
				{
					int headerItem_bottom = headerItemV.getBottom();
					int pinnedHeaderHeight = mHeaderView.getHeight();
					// Example: a first-row bottom of 30 and a header height of 100 give y = -70,
					// so the header spans -70 to 30 and slides up with the row; once the bottom
					// reaches 100 or more, y stays 0.
					int y = 0;
					if (headerItem_bottom < pinnedHeaderHeight) 
					{
						y = headerItem_bottom - pinnedHeaderHeight;
					}

					if (mHeaderView.getTop() != y) 
					{
						mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
					}

					mHeaderViewVisible = true;
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) 
	{
		super.dispatchDraw(canvas);
		
		if (mHeaderViewVisible && mHeaderView != null) 
		{
			// Drawn after super.dispatchDraw so it paints over the rows; since the header is not a
			// child, only this call draws it.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) 
	{
		// Registers this view as the scroll listener; a later setOnScrollListener call from
		// elsewhere replaces it, and onScroll then stops updating the header.
		setOnScrollListener(this);
		
		super.setAdapter(adapter);
	}
	
	/** 头部按钮监听 */
	public interface NewStickListClickInterface
	{
		/**
		 * Receives 0, 1 or 2 from onTouchEvent, according to which third of screen_Width was
		 * tapped.
		 */
		public void headClick(int iClickindex) ;
	}
	
}
