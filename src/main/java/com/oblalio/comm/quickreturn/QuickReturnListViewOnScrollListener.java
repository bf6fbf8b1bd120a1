package com.oblalio.comm.quickreturn;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * Quick return for a list: the footer view slides out (down, up to minFooterTranslation) while
 * the list scrolls down and comes back as soon as it scrolls up. With isSnappable, a footer left
 * half way when the scrolling stops is moved fully in or out.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

	private final QuickReturnViewType quickReturnViewType;
	private final View footer;
	private final int minFooterTranslation;
	private final boolean isSnappable;

	private final SparseIntArray heights = new SparseIntArray();
	private int prevScrollY = 0;
	private int footerDiffTotal = 0;

	private QuickReturnListViewOnScrollListener(Builder builder) {
		quickReturnViewType = builder.quickReturnViewType;
		footer = builder.footer;
		minFooterTranslation = builder.minFooterTranslation;
		isSnappable = builder.isSnappable;
	}

	private boolean hasFooter() {
		return footer != null && (quickReturnViewType == QuickReturnViewType.FOOTER
				|| quickReturnViewType == QuickReturnViewType.BOTH);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || !isSnappable || !hasFooter()) {
			return;
		}
		int midFooter = minFooterTranslation / 2;
		if (footerDiffTotal > 0 && footerDiffTotal < midFooter) {
			footer.animate().translationY(0);
			footerDiffTotal = 0;
		} else if (footerDiffTotal >= midFooter && footerDiffTotal < minFooterTranslation) {
			footer.animate().translationY(minFooterTranslation);
			footerDiffTotal = minFooterTranslation;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!hasFooter()) {
			return;
		}
		int scrollY = QuickReturnUtils.getScrollY(view, heights);
		int diff = scrollY - prevScrollY;
		prevScrollY = scrollY;
		if (diff == 0) {
			return;
		}
		// Scrolling down (diff > 0) pushes the footer out, scrolling up brings it back.
		footerDiffTotal = Math.max(0, Math.min(footerDiffTotal + diff, minFooterTranslation));
		footer.setTranslationY(footerDiffTotal);
	}

	public static class Builder {
		private final QuickReturnViewType quickReturnViewType;
		private View footer;
		private int minFooterTranslation;
		private boolean isSnappable;

		public Builder(QuickReturnViewType quickReturnViewType) {
			this.quickReturnViewType = quickReturnViewType;
		}

		public Builder footer(View footer) {
			this.footer = footer;
			return this;
		}

		/**
		 * How far (px) the footer moves out, usually its height.
		 */
		public Builder minFooterTranslation(int minFooterTranslation) {
			this.minFooterTranslation = minFooterTranslation;
			return this;
		}

		public Builder isSnappable(boolean isSnappable) {
			this.isSnappable = isSnappable;
			return this;
		}

		public QuickReturnListViewOnScrollListener build() {
			return new QuickReturnListViewOnScrollListener(this);
		}
	}
}
