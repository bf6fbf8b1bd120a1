/*
 * Supplies banner image pages to a pager and repeats the list so that two or more banners can be
 * scrolled as if endless. instantiateItem folds each pager position back onto the list with
 * modulo. It reuses a bitmap from the shared application cache, or loads the image and then stores
 * it there. It then attaches a click handler that opens the banner's target and reports a
 * statistics event. destroyItem removes the page view from its container again.
 */
package com.oblalio.channel.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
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

public class BannerViewPagerAdapter extends PagerAdapter {

	private List<GameImgBean > listData;
	private Context context;
	private String  actionId;
	/**
	 * Cached list length used as the modulo divisor in instantiateItem; the constructor and
	 * setData update it only when they get a non-null list.
	 */
	private int  size=0;
	
	public BannerViewPagerAdapter(Context context,List <GameImgBean > listData) {
		super();
		this.context = context;
		this.listData = listData;
        if (listData!=null){
        	size = listData.size();
        }
	}

	public List<GameImgBean> getData(){
		return listData;
	}
	
	public void setActionId(String id){
		actionId = id;
	}
	
	public void setData(List<GameImgBean> list){
		listData = list;
		if (listData!=null){
        	size = listData.size();
        }
	}
	
	/**
	 * One banner gives one page, while two or more report 8000 pages so the pager can keep moving
	 * and instantiateItem wraps each position back into the list.
	 */
	@Override
	public int getCount() {
		int num = 0;
		if (listData==null||listData.size()==0){
			num = 0;
		}else {
			if (listData.size()==1){
				num = 1;
			}else {
				num = 8000;
			}
		}
		return num;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(final View collection, final int position) {
		// For example, with 3 banners the pager position 4000 maps to 4000 % 3 = 1, the second
		// banner.
		final int  posInData = position % size;
		final View view = View.inflate(context, R.layout.findviewflipper_img, null);
		// Requests an image URL sized to the screen width and the banner height.
		String newImgUrl= ImageUtils.getSuitableImgUrl(listData.get(posInData).getImgUrl(), 
				CommHelper.get_screen_width(context),HomeActivity.getBannerHeight(context), 4);
		WeLog.i("roman", "BANNER URL # "+newImgUrl);		    	
		// The cache key is the sized URL, so the same banner at the same size is reused across
		// pages.
		Bitmap  cacheBmp = WemeApplication.bmpCacheList.get(newImgUrl);
		if (cacheBmp!=null) {
			WeLog.i("roman", "BANNER FROM CACHE "+newImgUrl);
			((ImageView)view).setImageBitmap(cacheBmp);
		}else{
			ImageLoaderUtil.loadGamePictureImage(((ImageView)view), newImgUrl, true,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
					super.onLoadingComplete(imageUri, view, loadedImage);
					WemeApplication.bmpCacheList.set(imageUri, loadedImage,context.getClass().getName());
				}			
			});
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listData!=null&&listData.size()>0){
					int realPosition = posInData;
					
					// A page faded below one third alpha is taken to mean the click belongs to the
					// next banner, wrapping past the end; with size 3, posInData 2 becomes 3 and
					// then 0.
					if (ViewHelper.getAlpha(view) < 0.33333334F) {						
						realPosition = posInData + 1;
						if (realPosition>=size){
							realPosition = 0;
						}
					}															
					GameImgBean  bean = listData.get(realPosition);
					GameEnterActivity.logicEnterActivity(((Activity) context), null, bean,false);
					// The default is written back into the field, so later clicks reuse it as
					// well.
					if (TextUtils.isEmpty(actionId)) {
						actionId = StatisticsConstant.ACTION_7902;
					}

					String gotoUrl = bean.getGotoUrl();
					String uuid = AppDefine.NA;
					// A non-web goto URL is read as '^'-separated key:value pairs, and the value
					// of the "uuid" pair is reported; for example "a:1^uuid:xyz" reports "xyz". A
					// web URL is reported whole.
					if (!gotoUrl.startsWith("http:") && !gotoUrl.startsWith(
							"https:")) {
						String[] strarray = gotoUrl.split("\\^");
						for (int i = 0; i < strarray.length; i++) {
							String str = strarray[i];
							String[] str_itme = str.split(":");
							if (str_itme[0].equals("uuid")) {
								uuid = str_itme[1];
							}
						}
					} else {
						uuid = gotoUrl;
					}

					StatisticsUtil.statisticsDataHelper(context,
							AppDefine.NA, actionId, AppDefine.NA,
							AppDefine.NA, AppDefine.NA, uuid);
				}

			}
		});
		// The page is added only if it has no parent, and it is sized -1 by -1 (MATCH_PARENT), so
		// it fills the pager.
		if (view.getParent() == null) {
            ((AutoScrollViewPager)collection).addView(view,-1,-1);
         }else {
        	 WeLog.i("roman", "BANNER ALREADY HAS PARENT");
         }
		return view;
	}
	
	@Override
	public void destroyItem(View container, int arg1, Object object) {
		// The page is removed only when it is a View and the container is a ViewGroup.
		if (object instanceof View){
			if (container instanceof ViewGroup) {
				((ViewGroup) container).removeView(((View) object));
			}
		}
	}

}
