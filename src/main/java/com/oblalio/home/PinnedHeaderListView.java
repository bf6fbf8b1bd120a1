/*
 * Draws a copy of the current section's header pinned near the top of the list. It slides that
 * copy up as the next section header arrives, and it turns taps on the pinned area into section
 * clicks. On each scroll callback, onScroll decides whether pinning applies and finds the section
 * of the first row reaching below mSectionMarginTop. It then gets and lays out that section's
 * header from the adapter and stores mCurrentHeader, mSection and mHeaderOffset before
 * invalidating. dispatchDraw paints the header over the rows and records its area in sectionRect,
 * which dispatchTouchEvent then hit-tests.
 */
package com.oblalio.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.oblalio.view.NewMyListView;

public class PinnedHeaderListView extends NewMyListView {
    
    /**
     * Header view from the adapter that is drawn pinned; it is never added as a child of the list.
     * Null means nothing is pinned, which also turns off the pinned-area touch handling.
     */
    private View mCurrentHeader;
    
    /**
     * View type of mCurrentHeader. When the next section's type differs, the old view is not
     * offered to the adapter for reuse.
     */
    private int mCurrentHeaderViewType = 0;
    /**
     * Vertical shift added when drawing the pinned header; it is non-zero only while a following
     * section header pushes it up.
     */
    private float mHeaderOffset;
    
    private boolean mShouldPin = true;
    
    /**
     * Section last laid out in getSectionHeaderView; a change forces a fresh measure and layout.
     */
    private int mCurrentSection = 0;
    
    private PinnedSectionedHeaderAdapter mAdapter;
    
    private int mWidthMode;
    
    private int mHeightMode;
    
    /**
     * Y coordinate where the pinned band starts. Rows whose bottom is above it count as scrolled
     * past.
     */
    private int mSectionMarginTop = 0;
    
    /**
     * Area the pinned header covered in the last draw, or empty when it was not drawn; touches are
     * tested against it.
     */
    private Rect sectionRect = new Rect();
    
    /**
     * Whether the current gesture's DOWN landed inside the pinned area.
     */
    private boolean isDownContains;
    
    private OnItemClickListener listener;
    
    private int mSection;// 获取顶部显示的HeadView位置
    
    /**
     * While the pinned section is below this number, no header is drawn pinned and no in-list
     * header is hidden.
     */
    private int mStartSection;
    
    public PinnedHeaderListView(Context context) {
        super(context);
    }
    
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setPinHeaders(boolean shouldPin) {
        mShouldPin = shouldPin;
    }
    
    public void setSectionMarginTop(int sectionMarginTop) {
        mSectionMarginTop = sectionMarginTop;
        // A fresh empty rect keeps a hit area computed with the old margin from being used before
        // the next draw.
        sectionRect = new Rect();
    }
    
    @Override
    public void setAdapter(BaseAdapter adapter) {
        // Dropping the header keeps a view built by the previous adapter from being drawn or
        // offered for reuse. The cast below throws ClassCastException unless the adapter
        // implements PinnedSectionedHeaderAdapter.
        mCurrentHeader = null;
        mAdapter = (PinnedSectionedHeaderAdapter) adapter;
        super.setAdapter(adapter);
    }
    
    /**
     * onScroll passes positions with the list's own header views subtracted.
     * getSectionHeaderViewType decides whether the pinned view may be reused.
     */
    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);
        
        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
        
        int getSectionHeaderViewType(int section);
        
        int getCount();
        
        int getSectionForPosition(int position);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        
        // Set by the scan below. It becomes true once every list header view has scrolled off, or
        // once the row just above the first visible section header ends above mSectionMarginTop.
        boolean isShow = false;
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount
                && mAdapter != null; i++) {
            if (mAdapter.isSectionHeader(i - getHeaderViewsCount())
                    && firstVisibleItem < getHeaderViewsCount()) {
                // Child index of the row just above this section header. If the section header is
                // the first child, p is -1 and isShow stays false. Example: with one list header
                // view and first visible 0, a section header at i=1 gives p=0, so pinning starts
                // once child 0's bottom passes above the margin.
                int p = i - firstVisibleItem - 1;
                
                if (p >= 0) {
                    View previousSectionView = getChildAt(i - firstVisibleItem - 1);
                    if (previousSectionView.getBottom() < mSectionMarginTop) {
                        isShow = true;
                    } else {
                        isShow = false;
                    }
                }
                break;
            } else if (firstVisibleItem >= getHeaderViewsCount()) {
                isShow = true;
                break;
            }
        }
        if (mAdapter != null && mAdapter.getCount() != 0 && mShouldPin && isShow) {
            int section;
            // Adapter position of the first visible row; negative while list header views are
            // still on screen.
            int sectionPosition = (firstVisibleItem - getHeaderViewsCount());
            section = 0;
            for (int i = sectionPosition; i < sectionPosition + visibleItemCount; ++i) {
                View v = getChildAt(i - sectionPosition);
                // The first row whose bottom lies below the margin is the row under the pinned
                // band, so its section is pinned. Section 0 is used if no row qualifies.
                if (v.getBottom() > mSectionMarginTop) {
                    section = mAdapter.getSectionForPosition(i);
                    break;
                }
            }
            
            mSection = section;
            int mCurrentHeaderViewTypeNow = mAdapter.getSectionHeaderViewType(section);
            // Handing over a view of another type would give the adapter a view with the wrong
            // layout.
            View convertView = mCurrentHeaderViewType != mCurrentHeaderViewTypeNow ? null
                    : mCurrentHeader;
            View last = getSectionHeaderView(section, convertView);
            if (mCurrentHeader != last) {
                mCurrentHeader = last;
            }
            
            // Runs even when getSectionHeaderView skipped layout, so a reused view that requested
            // layout is measured again.
            ensurePinnedHeaderLayout(mCurrentHeader);
            
            // Stored only after the comparison above has used the previous type.
            mCurrentHeaderViewType = mCurrentHeaderViewTypeNow;
            mHeaderOffset = 0.0f;
            
            for (int i = sectionPosition; i < sectionPosition + visibleItemCount; i++) {
                if (mAdapter.isSectionHeader(i)) {
                    View header = getChildAt(i - sectionPosition);
                    float headerTop = header.getTop() - mSectionMarginTop;
                    float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
                    // Made visible first, so a header hidden on an earlier scroll shows again once
                    // it moves back down.
                    header.setVisibility(VISIBLE);
                    // A following header inside the band pushes the pinned one up. Example:
                    // headerTop 30 and height 80 give offset -50, so the pinned header is drawn 50
                    // px higher and its bottom meets the incoming header's top.
                    if (pinnedHeaderHeight >= headerTop && headerTop > 0.0f) {
                        mHeaderOffset = headerTop - header.getHeight();
                    } else if (headerTop <= 0.0f) {// 只隐藏sectionId>=startSection的headView
                        // Same condition dispatchDraw uses, so an in-list header is hidden only
                        // while the pinned copy is actually drawn over it.
                        if (mSection >= mStartSection) {
                            header.setVisibility(INVISIBLE);
                        }
                    }
                }
            }
            invalidate();
        } else {
            // With no pinned header, dispatchDraw draws nothing and empties sectionRect. Every
            // visible row is shown again, undoing any hiding done while pinning applied.
            mCurrentHeader = null;
            mHeaderOffset = 0.0f;
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                View header = getChildAt(i - firstVisibleItem);
                if (header != null) {
                    header.setVisibility(VISIBLE);
                }
            }
        }
    }
    
    public int getStartSection() {
        return mStartSection;
    }
    
    public void setStartSection(int startSection) {
        this.mStartSection = startSection;
    }
    
    private View getSectionHeaderView(int section, View oldView) {
        // Layout is forced on a section change or when no view is offered for reuse, because the
        // adapter then fills or builds a view whose size may differ.
        boolean shouldLayout = section != mCurrentSection || oldView == null;
        
        View view = mAdapter.getSectionHeaderView(section, oldView, this);
        if (shouldLayout) {
            ensurePinnedHeaderLayout(view);
            mCurrentSection = section;
        }
        return view;
    }
    
    private void ensurePinnedHeaderLayout(View header) {
        // The header is detached from the list, so the list's layout pass never measures it. This
        // measures it only when it has asked for layout.
        if (header.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);
            int heightSpec;
            
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            // A positive fixed height from the layout params is used exactly; otherwise the header
            // takes its natural height. The width follows the list's measured width and the mode
            // recorded in onMeasure.
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height,
                        MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            
            header.measure(widthSpec, heightSpec);
            // Laid out at the origin; dispatchDraw moves it into place with a canvas translate.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the pinned header on top of the rows.
        super.dispatchDraw(canvas);
        if (mAdapter != null && mShouldPin && mCurrentHeader != null
                && mSection >= mStartSection) {
            int saveCount = canvas.save();
            sectionRect.left = 0;
            sectionRect.top = mSectionMarginTop;
            sectionRect.right = getWidth();
            sectionRect.bottom = mCurrentHeader.getMeasuredHeight() + mSectionMarginTop;
            // Clips to the band from mSectionMarginTop down one header height, so a header pushed
            // up does not draw above the band. Example: margin 20, height 80 and offset -50 give a
            // clip of y 20 to 100 and a header drawn from y -30 to 50, so only its bottom 30 px
            // show.
            canvas.clipRect(sectionRect);
            canvas.translate(0, mHeaderOffset + mSectionMarginTop);
            mCurrentHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            // An empty rect makes every touch test fail while nothing is drawn pinned.
            sectionRect.setEmpty();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A DOWN inside the pinned area is consumed without reaching the list, so the row
            // underneath gets no press.
            if (mCurrentHeader != null
                    && sectionRect.contains((int) ev.getX(), (int) ev.getY())) {
                isDownContains = true;
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mCurrentHeader != null
                    && sectionRect.contains((int) ev.getX(), (int) ev.getY())) {
                // A section click needs both DOWN and UP inside the area; it reports mSection with
                // id -1. Without a listener, the UP falls through to the list.
                if (isDownContains) {
                    isDownContains = false;
                    if (listener != null) {
                        listener.onSectionClick(this, mCurrentHeader, mSection, -1);
                        return true;
                    }
                }
            }
            isDownContains = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // If the finger leaves the pinned area after a DOWN inside it, a copy of the event is
            // sent to the list as a DOWN. The list can then start the gesture, such as a scroll,
            // from this point.
            if (mCurrentHeader == null
                    || !sectionRect.contains((int) ev.getX(), (int) ev.getY())) {
                if (isDownContains) {
                    MotionEvent e = MotionEvent.obtain(ev);
                    e.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(e);
                }
                isDownContains = false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }
    
    public float getmHeaderOffset() {
        return mHeaderOffset;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded for ensurePinnedHeaderLayout, which measures the detached header with the same
        // width mode.
        mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
    }
    
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener);// 将得到的事件传递给用户调用的实现类
        // Kept so taps on the pinned header reach onSectionClick.
        this.listener = listener;
    }
    
    /**
     * Splits the list's flat item clicks into section clicks and item clicks within a section.
     */
    public static abstract class OnItemClickListener implements
            AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SectionedBaseAdapter sectionedAdapter = null;
            // The list wraps its adapter in HeaderViewListAdapter when header or footer views
            // exist; only that exact class is unwrapped.
            if (adapterView.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                HeaderViewListAdapter wrapperAdapter = (HeaderViewListAdapter) adapterView
                        .getAdapter();
                sectionedAdapter = (SectionedBaseAdapter) wrapperAdapter.getWrappedAdapter();
            } else {
                sectionedAdapter = (SectionedBaseAdapter) adapterView.getAdapter();
            }
            // Example: with one list header view, a click at position 4 becomes adapter position
            // 3. Positions outside the adapter, such as the header rows themselves, are ignored.
            int correctPosition = position
                    - ((PinnedHeaderListView) adapterView).getHeaderViewsCount();
            if (correctPosition >= 0 && correctPosition < sectionedAdapter.getCount()) {
                int sectionNumber = sectionedAdapter.getSectionForPosition(correctPosition);
                int itemNumber = sectionedAdapter
                        .getPositionInSectionForPosition(correctPosition);
                // A position of -1 within the section marks the section's own header row.
                if (itemNumber == -1) {
                    onSectionClick(adapterView, view, sectionNumber, id);
                } else {
                    onItemClick(adapterView, view, sectionNumber, itemNumber, id);
                }
            }
        }
        
        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section,
                int position, long id);
        
        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section,
                long id);
        
    }
    
}
