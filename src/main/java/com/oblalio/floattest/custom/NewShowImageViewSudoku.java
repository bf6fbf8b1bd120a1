/*
 * Lays out up to nine images in a three-by-three RelativeLayout grid, loads them, and opens a
 * picture preview when one is tapped. showView stores the page and id, copies the URLs into
 * imagePathList and normalises the ratios, then clears the children. reLoadViews then creates or
 * reuses one ImageView per URL and calls initImageView in index order. Network images come from
 * the shared bitmap cache or Universal Image Loader, local paths load as file URIs, and each
 * resolved address is appended to cachedImagePathList. The tap handler hands both lists and the
 * tapped index to the preview page.
 */
package com.oblalio.floattest.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.ImageUtils;

import java.util.ArrayList;

/**
 * @描述：楼层讨论主题回复 多图容器宫格式
 */
public class NewShowImageViewSudoku extends RelativeLayout {

	/**
	 * 一共9个图
	 */
	private ImageView[] imageViews = new ImageView[9];
	private Context context;
	private RelativeLayout.LayoutParams imgParams;

	private String[] imageUrls;

	private String[] imgRatios;
	
	/**
	 * 图片预览进入大图预览时需要的参数
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();
	/** 保存缓存大图地址的List */
	private ArrayList<String> cachedImagePathList = new ArrayList<String>();
	/** 缩放大图的imageloader */
	private ImageLoader imageLoader;
	/** 通用的显示图片的参数 */
	private static DisplayImageOptions options_image;

	/**
	 * 2dp对应的像素值，用作图片之间的间距
	 */
	private int dp2;
	
	
	/**
	 * 归属的Activity名称与id
	 */
	private String activityName;
	
	private FloatFramePageView current;
	
	private String pageId;
	
	public NewShowImageViewSudoku(Context context) {
		super(context);
		this.context = context;
		initConfigs();
	}

	public NewShowImageViewSudoku(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initConfigs();
	}

	public NewShowImageViewSudoku(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initConfigs();
	}

	/**
	 * 初始化imageLoader
	 */
	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();
		dp2 = c_helper.c_fun.screen_dp_2_px(context, 2);
		if (options_image == null) {
			options_image = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure).showImageForEmptyUri(R.color.uil_failure).considerExifParams(true)
					.showImageOnFail(R.color.uil_failure).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}
	
	
	/**
     * 显示图片九宫格
     * @param current
     * @param context
     * @param imageUrls
     * @param imgRatios
     * @param pageId
     */
	public void showView(FloatFramePageView current, Context context, String[] imageUrls , String[] imgRatios, String pageId) {
		
		// These are kept for the click handler. If imageUrls is null or empty, nothing else
		// happens and the current children stay.
		this.current = current;
		this.pageId = pageId;
		
		this.imageUrls = imageUrls;
		
		activityName = context.getClass().getName() + context.toString();
		
		if (null != imageUrls && imageUrls.length > 0) {
			String imgUrl = "";
			imagePathList = new ArrayList<>();
			
			for (int i = 0; i < imageUrls.length; i++) {
				imgUrl = imageUrls[i];
				imagePathList.add(imgUrl);
			}
			
			// Ratios are kept only when there is exactly one per URL. Otherwise every entry
			// becomes 1.78, so three URLs with two ratios give three entries of 1.78, all shown
			// uncropped.
			if (null == imgRatios	|| (null != imgRatios && imgRatios.length != imagePathList.size())) {
				
				this.imgRatios = new String[imagePathList.size()];
				for (int i = 0; i < this.imgRatios.length; i++) {
					this.imgRatios[i] = "1.78";
				}
			} else {
				this.imgRatios = imgRatios;
			}
			
			// The children are cleared because the ImageViews reused from an earlier call are
			// added again below.
			removeAllViews();
			
			reLoadViews();
		}

	}

	private void reLoadViews() {
		if (null != imageUrls && imageUrls.length > 0) {
			int scaleType = 0;
			for (int i = 0; i < imageUrls.length; i++) {
				// Each slot's view is created once and reused on later calls, keeping its id and
				// grid rules.
				if (null == imageViews[i]) {
					imageViews[i] = getImageView(i);
				}
				/**
				 * 首先判断一个图片的宽高比大于1还是小于1，小于1说明是竖图，则显示图片时需要截取成正方形
				 */
				
				if (Double.valueOf(imgRatios[i]) < 1) {
					scaleType = 1;
				} else {
					scaleType = 0;
				}
				// scaleType comes from the ratio, which must parse as a number: 0.75 gives 1 and
				// 1.78 gives 0.
				initImageView(imageViews[i], i, scaleType);
				this.addView(imageViews[i]);
			}
		}
	}

	/**
	 * @param imageView
	 * @param index
	 * @param scaleType 0是不截取
	 */
	private void initImageView(ImageView imageView, final int index , int scaleType) {
		/**
		 * 先清除上一个列表缓存记录
		 */
		if (index == 0) {
			// reLoadViews calls this for indexes 0 to n-1 in order, so clearing at 0 and appending
			// once per index keeps cachedImagePathList aligned with imagePathList.
			cachedImagePathList.clear();
		}

		/**
		 * 网络图片
		 */
		if (HttpUtil.isHttpLink(imageUrls[index])) {
			
			String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrls[index], ImageUtils.SUITABLE_IMAGE_SIZE, ImageUtils.SUITABLE_IMAGE_SIZE, scaleType);
			cachedImagePathList.add(suitableUrl);
			// The shared bitmap cache is keyed by the resized URL, the same key the load listener
			// stores under.
			Bitmap bmp = WemeApplication.bmpCacheList.get(suitableUrl);
			if (null != bmp) {
				// Cancelling stops an earlier load still pending for this reused view from
				// overwriting the cached bitmap.
				imageLoader.cancelDisplayTask(imageView);
				imageView.setImageBitmap(bmp);
			} else {
				imageLoader.displayImage(suitableUrl, imageView, options_image, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
						((ImageView) view).setImageBitmap(loadedImage);
						// url is the URI that was requested, that is suitableUrl, and the entry is
						// tagged with activityName.
						WemeApplication.bmpCacheList.set(url, loadedImage, activityName);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
			
		} else {
			// Local paths go to the loader as file URIs and are recorded in that same form for the
			// preview.
			cachedImagePathList.add("file:///" + imageUrls[index]);
			imageLoader.displayImage("file:///" + imageUrls[index], imageViews[index], options_image);
		}
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				String resultPageId="";
				// The topic detail page maps to the reply picture page, and any other page id,
				// null included, maps to the general preview page.
				if(StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)){
					 resultPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
				}else{
					 resultPageId = StatisticsConstant.BIG_PIC_PREVIEW_1700;
				}

				// Both lists are read from the fields at tap time, and index tells the preview
				// which image was tapped.
				EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(UserInfoBean.getUserId(context),
		                imagePathList, cachedImagePathList, EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL,
		                true, index, resultPageId);
				
				FloatEnterActivity.gotoFloatPicturePreviewPage(current,scanPicsParamsBean);
					
			}
		});

	}

	private ImageView getImageView(int i) {
		// Ids start at 10 so that neighbours can reference each slot by id. For example, slot 4
		// gets id 14, sits below id 11 (slot 1) and right of id 13 (slot 3).
		int id = i + 10;
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setId(id);
		imgParams = new LayoutParams(ImageUtils.SINGLE_IMAGE_WIDTH_FOR_REPLY, ImageUtils.SINGLE_IMAGE_WIDTH_FOR_REPLY);
		switch (i) {
		case 0:
			break;
		// Slots 1 and 2 continue the first row, right of the previous slot with a dp2 gap.
		case 1:
		case 2:
			imgParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			imgParams.setMargins(dp2, 0, 0, 0);
			break;
		// Slots 3 and 6 start a new row under the slot three before them, aligned to its left
		// edge.
		case 3:
		case 6:
			imgParams.addRule(RelativeLayout.BELOW, id - 3);
			imgParams.addRule(RelativeLayout.ALIGN_LEFT, id - 3);
			imgParams.setMargins(0, dp2, 0, 0);
			break;
		// The remaining slots sit below the slot above and right of their left neighbour, with dp2
		// gaps at the top and left.
		case 4:
		case 5:
		case 7:
		case 8:
			imgParams.addRule(RelativeLayout.BELOW, id - 3);
			imgParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
			imgParams.setMargins(dp2, dp2, 0, 0);
			break;
		}
		imageView.setLayoutParams(imgParams);
		return imageView;
	}

	
	

}
