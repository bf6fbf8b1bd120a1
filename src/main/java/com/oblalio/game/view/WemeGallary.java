/*
 * Lays out a horizontal row of image thumbnails separated by small square spacers, loaded through
 * the shared ImageLoader with memory and disk caching. showView rebuilds the row from the URL and
 * size arrays. Each thumbnail's box is portrait or landscape depending on its source dimensions.
 * Tapping a thumbnail opens the URL list from the last showView in the picture viewer, starting at
 * that image's index.
 */
package com.oblalio.game.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.MessageActivityEntry;

import java.util.ArrayList;

public class WemeGallary extends LinearLayout {
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private int width;
	private int height;
	private int padding;
	/**
	 * Holds the URLs of the current row in order, so a tap index maps straight into this list.
	 */
	private ArrayList<String> imageUrlList = new ArrayList<String>();

	public WemeGallary(Context context) {
		super(context);
		this.context = context;
		initConfigs();
	}
	
	public WemeGallary(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initConfigs();
	}
	
	public WemeGallary(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initConfigs();
	}
	
	/**
	 * Thumbnails are 144×220 dp in portrait and swapped in landscape; spacers are 8 dp square.
	 * Images are decoded as RGB_565 and show the failure colour while loading, for empty URLs and
	 * on failure.
	 */
	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure).showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		width = c_helper.c_fun.screen_dp_2_px(context, 144);
		height = c_helper.c_fun.screen_dp_2_px(context, 220);
		padding = c_helper.c_fun.screen_dp_2_px(context, 8);
		this.setOrientation(HORIZONTAL);
	}
	
	/**
	 * Null or empty URLs leave the current row untouched. imagesWH must be non-null, and when
	 * non-empty it needs an entry per URL in the form width&height with integer parts. For n URLs
	 * the row ends up with 2n+1 children, with spacers at both ends and between the images.
	 */
	public void showView(String[] imagesUrl, String[] imagesWH){
		if(null == imagesUrl || imagesUrl.length == 0){
			return;
		}
		removeAllViews();
		imageUrlList.clear();
		int index = 0;
		for (String url : imagesUrl) {
			imageUrlList.add(url);
			addView(createBlankView());
			int imgWidth = 0, imgHeight = 0;
			if(imagesWH.length > 0) {
				String[] wh = imagesWH[index].split("&");
				imgWidth = Integer.parseInt(wh[0]);
				imgHeight = Integer.parseInt(wh[1]);
			}
			addView(createView(url, index, imgWidth, imgHeight));
			index++;
		}
		addView(createBlankView());
	}
	
	private View createView(String imageUrl, final int index, int imgWhdth, int imgHeight){
		LinearLayout.LayoutParams lp = null;
		int thisWidth, thisHeight;
		// Unknown sizes (both 0) and portrait sources keep the 144×220 dp box. When width equals
		// or exceeds height the box is swapped, so 800&600 gives 220 wide by 144 tall.
		if ((imgWhdth == 0 && imgHeight == 0) || imgWhdth - imgHeight < 0) {
			thisWidth = width;
			thisHeight = height;
		} else {
			thisWidth = height;
			thisHeight = width;
		}
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		lp = new LinearLayout.LayoutParams(thisWidth, thisHeight);
		img.setLayoutParams(lp);
		imageLoader.displayImage(imageUrl, img, options);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an Activity context can start the viewer; with any other context the tap
				// does nothing.
				if(context instanceof Activity){
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1931, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean
							(UserInfoBean.getUserId(context), imageUrlList, null
									, EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, true, index,StatisticsConstant.N4400_CHAT_LIST_PAGE);
					MessageActivityEntry.enterScanPics((Activity) context, scanPicsParamsBean, false);
				}
			}
		});
		return img;
	}
	
	private View createBlankView(){
		View v = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(padding, padding);
		v.setLayoutParams(lp);
		return v;
	}

}
