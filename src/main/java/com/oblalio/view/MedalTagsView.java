/*
 * Shows at most three medal icons in a LinearLayout. showView stores the context and beans, has
 * init compute the icon sizes and build the image options, clears old icons, trims the list to
 * three and has reloadViews add one square ImageView per bean. ImageLoader then loads each icon
 * from its URL into that view.
 */
package com.oblalio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.comm.bean.MedalBean;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;

import java.util.List;

public class MedalTagsView extends LinearLayout
{
	private List<MedalBean> tagsBeans;
	private Context context;

	private ImageView[] tagViews;

	/**
	 * Built on the first init only and reused afterwards; one placeholder color serves loading, an
	 * empty URL and failure.
	 */
	private DisplayImageOptions options;

	private int dp2, dp21;

	/** 控件的布局参数 */
	private LinearLayout.LayoutParams layoutParams;

	public MedalTagsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void init()
	{
		dp2 = c_helper.c_fun.screen_dp_2_px(context, 2.0F);
		dp21 = context.getResources().getDimensionPixelSize(R.dimen.dp_21);
		/** 图片配置项 */
		if (options == null)
		{
			int resourceId = R.color.color_efefef;
			options = new DisplayImageOptions.Builder().showImageOnLoading(resourceId).showImageForEmptyUri(resourceId).showImageOnFail(resourceId).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	/**
	 * 展示标签View
	 * @param context
	 */
	public void showView(Context context, List<MedalBean> mTagsBeans)
	{
		this.context = context;
		this.tagsBeans = mTagsBeans;
		init();
		// Icons already shown are removed first, so a null or empty list leaves the strip empty.
		removeAllViews();
		if (tagsBeans != null && tagsBeans.size() > 0)
		{
			if (tagsBeans.size() > 3)
			{
				// A fresh array is made on each call, so reloadViews builds new ImageViews every
				// time.
				tagViews = new ImageView[3];
				// subList is a view of the caller's list: given five medals, only the first three
				// are shown.
				tagsBeans = tagsBeans.subList(0, 3);
			}
			else
			{
				tagViews = new ImageView[tagsBeans.size()];
			}
			reloadViews();
		}
	}

	private void reloadViews()
	{
		for (int i = 0; i < tagsBeans.size(); i++)
		{
			if (tagViews[i] == null)
			{
				tagViews[i] = initView(i);
			}
			setData(i, tagViews[i]);
			this.addView(tagViews[i]);
		}
	}

	private void setData(int position, ImageView imgView)
	{
		ImageLoader.getInstance().displayImage(tagsBeans.get(position).getMedalIconUrl(), imgView, options, null);
	}

	private ImageView initView(int positon)
	{
		ImageView tagView = new ImageView(context);
		layoutParams = new LinearLayout.LayoutParams(dp21, dp21);
		// Every icon, the first one included, gets a dp2 gap on its left.
		layoutParams.setMargins(dp2, 0, 0, 0);
		tagView.setLayoutParams(layoutParams);

		return tagView;
	}
}
