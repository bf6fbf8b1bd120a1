/*
 * Shows a horizontal row of fixed-size, center-cropped images, each with its own spacer before it.
 * init works out the pixel sizes once and builds the display options. setUrls then rebuilds every
 * child view: each url is recorded, handed to imageLoader together with its new ImageView and the
 * shared displayOptions, and given an ImageClickListener that carries its index.
 */
package com.oblalio.recommend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.oblalio.group.R;
import com.oblalio.library.util.DeviceUtil;

import java.util.ArrayList;

/**
 * 通用图库，里面就是线性排列的图片
 */
public class WemeGallary extends LinearLayout {
	ArrayList urls = new ArrayList();
	Context context;
	/**
	 * 图片显示锚
	 */
	private f_2 imageLoader;
	/**
	 * 图片设置
	 */
	private d_2 displayOptions;

	private int imageWidth;
	private int imageHeight;
	private int spacerWidth;

	public WemeGallary(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WemeGallary(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WemeGallary(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// 实例化图片加载锚
		imageLoader = f_2.a();
		// 图片优化设置
		displayOptions = new e_2().a(R.color.uil_failure).b(R.color.uil_failure).c(R.color.uil_failure)
				.a(com.b.a.b.a.e.EXACTLY).a(true).b().a(Bitmap.Config.RGB_565).e();

		// Sizes are converted from dp once, here, and reused for every child that setUrls and
		// createSpacer build.
		imageWidth = DeviceUtil.dipToPx(context, 144.0F);
		imageHeight = DeviceUtil.dipToPx(context, 220.0F);
		spacerWidth = DeviceUtil.dipToPx(context, 8.0F);

		setOrientation(LinearLayout.HORIZONTAL);
	}

	public final void setUrls(String[] urls) {
		// A null or empty array returns early, so the images already shown and the stored urls
		// stay as they were.
		if (urls == null || urls.length == 0) return;
		removeAllViews();
		this.urls.clear();

		// i is the image's 0-based position in the array; i++ gives each ImageClickListener its
		// own index.
		int i = 0;
		for (String url : urls) {
			this.urls.add(url);
			// A spacer goes before each image and one more after the loop, so n urls give 2n+1
			// children; for example, 3 urls give 7.
			addView(createSpacer());

			ImageView v = new ImageView(context);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
			v.setLayoutParams(lp);
			imageLoader.a(url, v, displayOptions);
			v.setOnClickListener(new ImageClickListener(this, i++));
			addView(v);
		}
		addView(createSpacer());
	}

	private View createSpacer() {
		View spacer = new View(context);
		// The spacer is square, so in this horizontal row it adds spacerWidth of gap between
		// images.
		LayoutParams lp = new LayoutParams(spacerWidth, spacerWidth);
		spacer.setLayoutParams(lp);
		return spacer;
	}
}
