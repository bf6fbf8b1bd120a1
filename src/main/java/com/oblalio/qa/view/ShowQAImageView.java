/*
 * Prepares a RelativeLayout for showing question images: each constructor stores the context and
 * calls init, which takes the shared ImageLoader, converts a 2 dp gap to pixels and builds the
 * display options the first time any instance is created.
 */
package com.oblalio.qa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.ImageUtils;

import java.util.ArrayList;

public class ShowQAImageView extends RelativeLayout {

	private Context context;

	/**
	 * Fixed room for nine image views; the array length caps the slot count.
	 */
	private ImageView[] imageViews = new ImageView[9];
	private ArrayList imageUrls = new ArrayList();
	private int imageSize = ImageUtils.SINGLE_QA_IMAGE_WIDTH;
	private int imageSpacing;
	private static DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public ShowQAImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ShowQAImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ShowQAImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		imageLoader = ImageLoader.getInstance();
		imageSpacing = c_helper.c_fun.screen_dp_2_px(context, 2.0F);

		// 所有实例共用一份图片显示配置
		if (displayOptions == null) {
			// A grey colour stands in while loading, for an empty URI and on failure; images are
			// cached in memory and on disk, stretched to the exact target size and decoded as
			// RGB_565, two bytes per pixel.
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.color_8d8d8d)
					.showImageForEmptyUri(R.color.color_8d8d8d).showImageOnFail(R.color.color_8d8d8d)
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}
}
