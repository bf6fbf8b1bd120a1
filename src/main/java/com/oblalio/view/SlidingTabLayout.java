/*
 * Builds a horizontally scrolling row of tabs from a ViewPager's adapter and keeps it in step with
 * the pager. setViewPager hooks a private page listener into the pager and creates one tab per
 * page; that listener moves the indicator, scrolls the row to keep the current tab centred, marks
 * the selected tab and forwards every event to the caller's listener. The inner TabStrip holds the
 * tab views and paints the indicator, dividers and bottom line from position and offset the outer
 * class hands it. Tab layout, ids and even distribution must be set before setViewPager, since
 * only tab creation reads them; colours and icons are also applied to tabs already present.
 */
package com.oblalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.group.R;

/**
 * Tab strip bound to a ViewPager: one tab per page (from a custom tab layout with a label, an
 * icon and a notification dot), an indicator under the selected tab in the colour the
 * TabColorizer gives, and the pager's page changes handed on to the caller's listener.
 * Attributes: showIndicators (default true), showDividers with tabDividers (colour of the lines
 * between tabs), divider (colour of the bottom line).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies the indicator colour per page position; without one, DEFAULT_INDICATOR_COLOR is
     * used.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int DEFAULT_INDICATOR_COLOR = 0xFFFF9D35;

    /**
     * The only child of this scroll view; every tab view is a child of it, so tab index equals
     * page position.
     */
    private final TabStrip tabStrip;

    /**
     * 0 means no custom layout: each tab is then a plain TextView built in code and is itself the
     * label.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int tabViewIconViewId;
    private int tabViewDotViewId;
    /**
     * Read only while tabs are created, so changing it later affects the next setViewPager call.
     */
    private boolean distributeEvenly;
    private int[] textColors;
    private int[] icons;
    private TabColorizer tabColorizer;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Handler for a tap on the first tab while page 0 is already current; any other tap changes
     * page.
     */
    private View.OnClickListener tabOneListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, so weight-distributed tabs can
        // fill it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        tabStrip.showIndicators = a.getBoolean(R.styleable.SlidingTabLayout_showIndicators, true);
        tabStrip.showDividers = a.getBoolean(R.styleable.SlidingTabLayout_showDividers, false);
        // Colour of the vertical lines between tabs, drawn only when showDividers is true.
        tabStrip.dividerColor = a.getColor(R.styleable.SlidingTabLayout_tabDividers, 0x1A000000);
        // 0 means no bottom line is drawn.
        tabStrip.bottomBorderColor = a.getColor(R.styleable.SlidingTabLayout_divider, 0);
        a.recycle();
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // Only the strip paints the indicator, so only it needs redrawing.
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Layout of one tab and the ids of its label, icon and dot in it.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId, int dotViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
        tabViewIconViewId = iconViewId;
        tabViewDotViewId = dotViewId;
    }

    /**
     * Colour resource (a colour or a selector on the selected state) of each tab's label.
     */
    public void setTextColor(int[] colorResIds) {
        // Kept for tabs created later by populateTabStrip and applied at once to tabs already
        // present.
        textColors = colorResIds;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            applyTextColor(i);
        }
    }

    /**
     * Drawable resource of each tab's icon; 0 hides the icon.
     */
    public void setIcons(int[] iconResIds) {
        icons = iconResIds;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            applyIcon(i);
        }
    }

    /**
     * Drawable at the right of a tab's label (0 removes it).
     */
    public void setTitleIcon(int index, int resId) {
        TextView label = getLabel(index);
        if (label != null) {
            // Puts the drawable on the label's right side with its own size; resId 0 clears it,
            // and an index with no tab is ignored.
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    /**
     * Called when the first tab is tapped while its page is already shown.
     */
    public void addTabOneLitenner(View.OnClickListener listener) {
        tabOneListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Shows the tab's dot while it has notifications.
     */
    public void notifyTab(int index, int number) {
        // Out-of-range indices and a layout with no dot id are ignored; a number of 0 or less
        // hides the dot.
        if (index < 0 || index >= tabStrip.getChildCount() || tabViewDotViewId == 0) {
            return;
        }
        View dot = tabStrip.getChildAt(index).findViewById(tabViewDotViewId);
        if (dot != null) {
            dot.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped and the listener leaves the previous pager before the new one is
        // hooked, so the old pager no longer moves this strip; a null pager leaves the strip
        // empty.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalListener);
            populateTabStrip();
        }
    }

    /**
     * Does nothing when the pager has no adapter, leaving the strip empty.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView label = null;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                label = (TextView) tabView.findViewById(tabViewTextViewId);
                // Every dot starts hidden until notifyTab shows it.
                if (tabViewDotViewId != 0 && tabView.findViewById(tabViewDotViewId) != null) {
                    tabView.findViewById(tabViewDotViewId).setVisibility(View.GONE);
                }
            } else {
                // Default tab: centred 14sp text with 12dp padding on every side, converted to
                // pixels through density.
                label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                label.setPadding(padding, padding, padding, padding);
                tabView = label;
            }
            if (label != null) {
                label.setText(adapter.getPageTitle(i));
            }
            if (distributeEvenly) {
                // Width 0 with weight 1 shares the strip's width equally among the tabs.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                tabView.setLayoutParams(lp);
            }
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-tapping the first tab while its page shows goes to tabOneListener instead
                    // of a no-op page change; with no listener set it falls through to
                    // setCurrentItem.
                    if (position == 0 && viewPager.getCurrentItem() == 0 && tabOneListener != null) {
                        tabOneListener.onClick(v);
                    } else {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabStrip.addView(tabView);
            applyTextColor(i);
            applyIcon(i);
        }
        // Marks the pager's current page and places the indicator on it without waiting for a page
        // event.
        selectTab(viewPager.getCurrentItem());
    }

    private TextView getLabel(int index) {
        if (index < 0 || index >= tabStrip.getChildCount()) {
            return null;
        }
        View tabView = tabStrip.getChildAt(index);
        // Must agree with populateTabStrip: without a custom layout the tab view is the TextView
        // itself.
        if (tabViewLayoutId == 0) {
            return (TextView) tabView;
        }
        return (TextView) tabView.findViewById(tabViewTextViewId);
    }

    private void applyTextColor(int index) {
        TextView label = getLabel(index);
        // A missing or 0 entry leaves the label's colour as it is; a colour state list lets a
        // selector change the label with the tab's selected state set in selectTab and
        // onPageSelected.
        if (label != null && textColors != null && index < textColors.length && textColors[index] != 0) {
            label.setTextColor(getResources().getColorStateList(textColors[index]));
        }
    }

    private void applyIcon(int index) {
        if (tabViewIconViewId == 0 || index >= tabStrip.getChildCount()) {
            return;
        }
        View view = tabStrip.getChildAt(index).findViewById(tabViewIconViewId);
        if (view instanceof ImageView) {
            // A missing or 0 entry hides the icon; the icon view is touched only when it is an
            // ImageView.
            int res = icons != null && index < icons.length ? icons[index] : 0;
            if (res != 0) {
                ((ImageView) view).setImageResource(res);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Exactly one tab is selected, or none when position is out of range.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        tabStrip.onViewPagerPageChanged(position, 0f);
    }

    private void scrollToTab(int position, float offset) {
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        View selected = tabStrip.getChildAt(position);
        // Target is the point offset tabs along: a tab at left 300 and width 100 with offset 0.5
        // gives 350.
        int target = selected.getLeft() + (int) (offset * selected.getWidth());
        // Centres that point in the view: with view width 400 the scroll x is 350 - 200 + 50 =
        // 200, never less than 0.
        scrollTo(Math.max(0, target - getWidth() / 2 + selected.getWidth() / 2), 0);
    }

    private final ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
        // Last scroll state from the pager, read in onPageSelected.
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator and the scroll position follow the swipe continuously, offset from 0
            // to 1 towards the next page.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While a drag or settle is running, onPageScrolled already moves the indicator and
            // scroll, so only a selection made while idle places them here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * The row of tabs; draws the indicator, the dividers and the bottom line.
     */
    private class TabStrip extends LinearLayout {
        /**
         * Set by the outer constructor from attributes; read in onDraw.
         */
        boolean showIndicators;
        boolean showDividers;
        int dividerColor;
        int bottomBorderColor;

        private final Paint paint = new Paint();
        private final int indicatorThickness;
        private final int bottomBorderThickness;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, and the indicator would not
            // appear.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // 3dp in pixels: density 2 gives 6px.
            indicatorThickness = (int) (3 * density);
            // Half a dp, at least 1px: density 1 gives 0.5, truncated to 0, raised to 1. Dividers
            // use the same width.
            bottomBorderThickness = Math.max(1, (int) (0.5f * density));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private int indicatorColor(int position) {
            return tabColorizer != null ? tabColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();
            // A position beyond the current tabs draws no indicator.
            if (count > 0 && showIndicators && selectedPosition < count) {
                View selected = getChildAt(selectedPosition);
                int left = selected.getLeft();
                int right = selected.getRight();
                int color = indicatorColor(selectedPosition);
                // While moving towards the next tab, edges are blended by the offset: edges 0 and
                // 100 moving to 100 and 250 at offset 0.4 give left 40 and right 160. The last tab
                // has no next one, so it is not blended.
                if (selectionOffset > 0f && selectedPosition < count - 1) {
                    View next = getChildAt(selectedPosition + 1);
                    left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                    right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
                }
                paint.setColor(color);
                canvas.drawRect(left, height - indicatorThickness, right, height, paint);
            }
            // Full-width line along the bottom, drawn over the indicator's lowest pixels.
            if (bottomBorderColor != 0) {
                paint.setColor(bottomBorderColor);
                canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, paint);
            }
            if (showDividers) {
                paint.setColor(dividerColor);
                // Dividers span the middle half of the strip: height 48 draws them from 12 to 36.
                int margin = height / 4;
                for (int i = 0; i < count - 1; i++) {
                    // One divider at the right edge of each tab except the last.
                    int x = getChildAt(i).getRight();
                    canvas.drawRect(x, margin, x + bottomBorderThickness, height - margin, paint);
                }
            }
        }
    }
}
