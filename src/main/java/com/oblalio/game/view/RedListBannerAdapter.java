/*
 * Supplies banner pages to the pager, turning an item list into a long run of virtual pages so the
 * banner can wrap around. Each page is an image view whose bitmap comes from the application
 * bitmap cache or is loaded and then cached. Clicking a page opens the item through
 * GameEnterActivity and records a statistics event. The size field keeps the list length used to
 * map virtual positions to items.
 */
package com.oblalio.game.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.home.HomeActivity;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.view.AutoScrollViewPager;

import java.util.List;

public class RedListBannerAdapter extends PagerAdapter {

	private Context context;
	private List<GameImgBean> listData;
	private int size = 0;//轮播个数

	public RedListBannerAdapter(Context context, List<GameImgBean> listData) {
		this.context = context;
		this.listData = listData;
		if (listData != null) {
			size = listData.size();
		}
	}

	public List<GameImgBean> getData() {
		return listData;
	}

	/**
	 * A null list leaves size unchanged. The pager only sees the new data after
	 * notifyDataSetChanged.
	 */
	public void setData(List<GameImgBean> listData) {
		this.listData = listData;
		if (listData != null) {
			size = listData.size();
		}
	}

	@Override
	public int getCount() {
		// Null or empty data gives no pages, and one item gives a single page that cannot wrap.
		// Two or more items give 8000 virtual pages, mapped back to items by position % size.
		if(listData == null || listData.size() == 0) return 0;
		return listData.size() == 1 ? 1 : 8000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Example: with 3 items, page 4000 shows item 1 and page 4002 shows item 0.
		final int posInData = position % size;
		final View view = View.inflate(context, R.layout.findviewflipper_img, null);
		// Requests an image URL suited to the screen width and banner height; the same URL also
		// serves as the bitmap cache key.
		String url = ImageUtils.getSuitableImgUrl(listData.get(posInData).getImgUrl(), CommHelper.get_screen_width(context), HomeActivity.getBannerHeight(context), 4);
		WeLog.i("kestrel", "BANNER URL # " + url);
		Bitmap bitmap = WemeApplication.bmpCacheList.get(url);
		if (bitmap != null) {
			WeLog.i("kestrel", "BANNER FROM CACHE " + url);
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			ImageLoaderUtil.loadGamePictureImage((ImageView)view, url, true, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Stores the loaded bitmap under its URL, tagged with the context's class
					// name.
					WemeApplication.bmpCacheList.set(imageUri, loadedImage, context.getClass().getName());
				}
			});
		}
		view.setOnClickListener(new View.OnClickListener() {
			private long time;
			@Override
			public void onClick(View v) {
				if(listData != null && listData.size() > 0){
					time = System.currentTimeMillis();
					WeLog.i("kestrel", "BANNER CLICK BEGIN # " + (System.currentTimeMillis() - time));
					time = System.currentTimeMillis();
					float alpha = ViewHelper.getAlpha(view);
					// Recomputes the index against the list as it is at click time, since setData
					// may have replaced it after the page was built.
					int dataPos = posInData % listData.size();
					int realPosition = dataPos;
					// When the view is less than one third opaque, the click goes to the next
					// item, wrapping to 0. With 3 items, posInData 2 and alpha 0.2 give
					// realPosition 0.
					if (alpha < 0.33333334f) {
						realPosition = dataPos + 1;
						if (realPosition >= listData.size())
							realPosition = 0;
					}
					GameImgBean data = listData.get(realPosition);
					WeLog.v("kestrel", "BANNER ALPHA # " + alpha + " realPosition # " + realPosition + ", posInData # " + posInData + ", realData # " + data.getTitle() + ", data # " + listData.get(dataPos).getTitle());
					
					WeLog.i("kestrel", "BANNER CLICK BEFORE START # " + (System.currentTimeMillis() - time));
					time = System.currentTimeMillis();
					GameEnterActivity.logicEnterActivity((Activity) context, null, data, false);
					WeLog.i("kestrel", "BANNER CLICK START # " + (System.currentTimeMillis() - time));
					
					// For a nonzero message type, a type-specific code is chosen: types 10, 11 and
					// 9 each have their own code, and any other type shares one. If the chosen
					// code differs from AppDefine.NA, it is logged with the item's UUID and the
					// method returns, skipping the generic event below.
					String statisticsValue = AppDefine.NA;
					//轮播图的类型要结合数据类型来判断
					if (data.getMsgType() != 0) {
						statisticsValue = "1858";
						if (data.getMsgType() == 10)
							statisticsValue = "1890";
						else if (data.getMsgType() == 11)
							statisticsValue = "1879";
						else if (data.getMsgType() == 9) 
							statisticsValue = "1868";
						
						if (!AppDefine.NA.equals(statisticsValue)) {
							StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, statisticsValue, AppDefine.NA, data.getUUID(), AppDefine.NA, AppDefine.NA);
							return;
						}
					}
					// Type 3 items also record their title and goto URL; other types send
					// AppDefine.NA for both.
					boolean isGotoWeb = data.getType() == 3;
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_7902, AppDefine.NA, data.getId(), isGotoWeb ? data.getTitle() : AppDefine.NA, isGotoWeb ? data.getGotoUrl() : AppDefine.NA);
				}
			}
		});
		// Adds the page so it fills the container (-1 is MATCH_PARENT for both sizes), unless the
		// view already has a parent.
		if(view.getParent() == null) ((AutoScrollViewPager) container).addView(view, -1, -1);
		else WeLog.i("kestrel", "BANNER ALREADY HAS PARENT");
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removes the page view that instantiateItem returned, when the container is a ViewGroup.
		if ((object instanceof View) && (container instanceof ViewGroup)) {
			((ViewGroup) container).removeView((View) object);
		}
	}
}
