/*
 * Wraps an auto-scrolling image pager and a dot indicator for the game zone's banner. Construction
 * inflates the layout, sizes the pager to half the screen width and attaches a page listener.
 * setBeannerInfos then installs a fresh adapter, moves to a start page, rebuilds the dots and
 * starts auto-scroll. The listener reads bannerAdapter, so it depends on setBeannerInfos having
 * run first.
 */
package com.oblalio.home.homepage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblalio.channel.game.adapter.BannerViewPagerAdapter;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.message.reply.view.DotLayout;
import com.oblalio.settings.view.AutoScrollViewPager;

import java.util.List;

/**
 * Banner View
 * 
 */
public class HomeGameHeaderBannerView extends FrameLayout{

	private AutoScrollViewPager banner;
	private DotLayout indicator;

	private BannerViewPagerAdapter bannerAdapter;

	public HomeGameHeaderBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public HomeGameHeaderBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public HomeGameHeaderBannerView(Context context) {
		this(context, null);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.home_game_header_banner_layout, this, true);
		banner = (AutoScrollViewPager) findViewById(R.id.banner);
		indicator = (DotLayout) findViewById(R.id.banner_indicator);
		initialBanner();
	}

	/**
	 * 初始化banner，高度为屏幕宽的一半
	 */
	private void initialBanner() {
		int w = CommHelper.get_screen_width(getContext());
		// Height is half the width, rounded to the nearest pixel: 1080 gives 540 and 1081 gives
		// 541.
		int h = (int) (w / 2.0f + 0.5f);
		ViewGroup.LayoutParams lp = banner.getLayoutParams();
		lp.height = h;
		banner.setLayoutParams(lp);
		banner.setCurrentItem(4000);
		banner.setStopScrollWhenTouch(true);

		banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Scroll states follow ViewPager: 1 is dragging, 2 is settling and 0 is idle.
			private int previousState = 0;
			private boolean userScrollChange = false;

			@Override
			public void onPageSelected(int position) {
				// The flag set by a drag-then-settle transition makes the next selection log
				// ACTION_7903 once, so automatic scrolls are not counted.
				if (userScrollChange) {
					StatisticsUtil.statisticsDataHelper(getContext().getApplicationContext(), AppDefine.NA, StatisticsConstant.ACTION_7903, 
							AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					userScrollChange = false;
				}
				if (bannerAdapter.getData() != null && bannerAdapter.getData().size() > 1) {
					// With several images, the pager position modulo the image count picks the
					// dot; with one image or none, the dots are left alone.
					indicator.updateDotViews(position % bannerAdapter.getData().size());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Dragging then settling marks a user swipe and shows the dots; settling back to
				// idle clears the mark.
				if (previousState == 1 && state == 2) {
					userScrollChange = true;
				} else if (previousState == 2 && state == 0) {
					userScrollChange = false;
				}
				if (userScrollChange) {
					indicator.show();
				}
				previousState = state;
			}
		});
		indicator.hideDelay();		
	}

	/**
	 * 设置数据，设置图片
	 * @param imgBeans
	 */
	public void setBeannerInfos(List<GameImgBean> imgBeans){
		bannerAdapter = null;
		bannerAdapter = new BannerViewPagerAdapter(getContext(), imgBeans);
		bannerAdapter.setActionId(StatisticsConstant.ACTION_1937);
		banner.setAdapter(bannerAdapter);
		if(bannerAdapter.getData().size() > 1){
			// Starting at 100 times the count lands on the first image; for example, 3 images give
			// page 300, and 300 % 3 = 0.
			banner.setCurrentItem(100 * bannerAdapter.getData().size());
		}
		refreshIndicator();
		banner.startAutoScroll(2000);
	}
	
	/**
	 * 刷新indicator
	 */
	private void refreshIndicator() {
		WeLog.i("roman", "refreshIndicator");
		if (bannerAdapter.getData() == null || bannerAdapter.getData().isEmpty()) {
			WeLog.i("roman", "Banner is empty");
			return;
		}
		// The selected dot is the current page modulo the image count, the same mapping
		// onPageSelected uses.
		indicator.initViews(bannerAdapter.getData().size(), banner.getCurrentItem() % bannerAdapter.getData().size(), R.drawable.point_nomal,
				R.drawable.point_choose);
	}
	
	public void stopBannerAutoScroll(boolean stop) {
		// Passing false restarts auto-scroll with the same 2000 argument that setBeannerInfos
		// uses.
		if (stop) {
			banner.stopAutoScroll();
		} else {
			banner.startAutoScroll(2000);
		}
	}
}
