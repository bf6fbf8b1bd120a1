/*
 * Inflates the banner layout into this frame, sets the auto-scrolling pager's height from
 * HomeActivity.getBannerHeight(), starts it at page 4000 with a BannerPageListener, begins
 * auto-scroll and then sets up the dot indicator. Clicks are passed on to clickListener only when
 * one is set.
 */
package com.oblalio.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.settings.view.AutoScrollViewPager;

/**
 * 红人榜轮播控件
 */
public class RedListBanner extends FrameLayout implements View.OnClickListener {
	private AutoScrollViewPager viewPager;
	DotLayout dotLayout;
	Context context;
	BannerPagerAdapter bannerAdapter;
	private OnClickListener clickListener;

	public RedListBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RedListBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		context = getContext();

		// Attaching to this (third argument true) makes the inflated views children of the banner,
		// so the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.redlist_banner, this, true);
		viewPager = (AutoScrollViewPager) findViewById(R.id.rlb_viewpager);
		dotLayout = (DotLayout) findViewById(R.id.rlb_dotlayout);

		// The height from the layout file is replaced at runtime, so every banner gets the same
		// height as HomeActivity reports.
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		lp.height = HomeActivity.getBannerHeight();
		viewPager.setLayoutParams(lp);

		// The position is set before the page-change listener is attached, so this first jump does
		// not reach BannerPageListener.
		viewPager.setCurrentItem(4000);
		viewPager.initScroller();
		viewPager.setOnPageChangeListener(new BannerPageListener(this));

		viewPager.startAutoScroll();

		dotLayout.initDots();
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) clickListener.onClick(v);
	}
}
