/*
 * Backs a list of notification rows: getView inflates item_notify_list once per recycled row,
 * stores a NotifyHolder built with the activity, fragment and this adapter in the row's tag, and
 * rebinds it to the NotifyBean at each position. displayImage loads a URI through the ImageLoader
 * singleton with one of two option sets and one shared listener. That listener crops very tall or
 * very wide images to maxLength and fades each URI in on its first completion.
 */
package com.oblalio.notify.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.group.R;
import com.oblalio.notify.NotifyFragment;
import com.oblalio.notify.adapter.holder.NotifyHolder;
import com.oblalio.notify.data.bean.NotifyBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NotifyAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private ImageLoadingListener imageLoadingListener;
	/**
	 * options draws a fully rounded image (radius 1000) with default_head as the empty or failure
	 * image; optionsR keeps square corners and shows a placeholder while loading.
	 */
	private DisplayImageOptions options, optionsR;

	private Activity context;
	private NotifyFragment notifyFragment;
	private List<NotifyBean> notifies;
	private LayoutInflater layoutInflater;

	/**
	 * Pixel size of R.dimen.dp_60; the listener caps the cropped side of extreme-ratio images at
	 * this value.
	 */
	private int maxLength;

	private void iniImageLoader() {
		// 初始化imageLoader
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_head)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.default_head)
				// 设置下載的图片是否缓存在内存中
				.displayer(new RoundedBitmapDisplayer(1000)).cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片范围类型
				.imageScaleType(ImageScaleType.EXACTLY).build();

		optionsR = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.session_iv_post_bg)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.pic_grid_default_img)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.pic_grid_default_img)
				// 设置下載的图片是否缓存在内存中
				.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片范围类型
				.imageScaleType(ImageScaleType.EXACTLY)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true).build();

		imageLoadingListener = new SimpleImageLoadingListener() {
			// URIs that have completed at least once, shared by every image this adapter loads;
			// entries are only added, so it grows with each distinct URI.
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// 是否第一次显示
					boolean firstDisplay = !displayedImages.contains(imageUri);
					// Only image views with a non-empty tag get cropped; the first comma-separated
					// field of the tag is read as a ratio.
					if (view.getTag() != null
							&& !TextUtils.isEmpty(view.getTag().toString())) {
						try {
							// 标签第一项为宽高比，过高或过宽的图片缩放后裁剪到 maxLength
							float la = Float.parseFloat(view.getTag()
									.toString().split(",")[0]);
							int lw = loadedImage.getWidth();
							int lh = loadedImage.getHeight();
							// Ratio below 0.5: scale down so the width equals maxLength, then keep
							// the top part at most maxLength high. With maxLength 180, a 360x1000
							// bitmap scales by 0.5 to 180x500 and is cropped to 180x180.
							if (la < 0.5f) {
								if (lw > maxLength) {
									float s = (maxLength * 1.0f) / lw;
									lw = (int) Math.floor(lw * s);
									lh = (int) Math.floor(lh * s);
									loadedImage = Bitmap.createScaledBitmap(
											loadedImage, lw, lh, true);
								}
								loadedImage = Bitmap.createBitmap(loadedImage,
										0, 0, lw,
										lh >= maxLength ? maxLength : lh);
							} else if (la > 10.0f) {
								// Ratio above 10 mirrors this on the other axis: 1000x360 with
								// maxLength 180 scales to 500x180, and its left part is cropped to
								// 180x180. Ratios from 0.5 to 10 are set unchanged.
								if (lh > maxLength) {
									float s = (maxLength * 1.0f) / lh;
									lw = (int) Math.floor(lw * s);
									lh = (int) Math.floor(lh * s);
									loadedImage = Bitmap.createScaledBitmap(
											loadedImage, lw, lh, true);
								}
								loadedImage = Bitmap.createBitmap(loadedImage,
										0, 0, lw >= maxLength ? maxLength : lw,
										lh);
							}
							// 显示剪裁后的 bitmap
							imageView.setImageBitmap(loadedImage);
						} catch (Exception e) {
							// A non-numeric first field or a failing bitmap call is only logged,
							// and the view keeps what the loader displayed.
							e.printStackTrace();
						}
					}
					// The fade runs only the first time a URI completes, so a recycled row showing
					// a cached image appears without animating.
					if (firstDisplay) {
						// 图片淡入效果
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		};
	}

	/**
	 * @param roundMode
	 *            true 为圆形，false 无圆角
	 */
	public void displayImage(String imageUri, ImageView imageView, boolean roundMode) {
		// true selects the circular options and false the square ones; both paths share the
		// crop-and-fade listener.
		imageLoader
				.displayImage(imageUri, imageView, roundMode ? options : optionsR,
						imageLoadingListener);
	}

	public NotifyAdapter(Activity context, NotifyFragment notifyFragment,
			List<NotifyBean> notifies) {
		super();
		this.context = context;
		this.notifyFragment = notifyFragment;
		this.notifies = notifies;
		layoutInflater = LayoutInflater.from(context);
		maxLength = (int) context.getResources().getDimension(R.dimen.dp_60);
		iniImageLoader();
	}

	@Override
	public int getCount() {
		return notifies.size();
	}

	@Override
	public NotifyBean getItem(int position) {
		return notifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items are inserted or reordered.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		NotifyHolder notifyHolder = null;
		// New rows are inflated without a parent and keep their holder in the tag, so a recycled
		// row's tag must hold a NotifyHolder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_notify_list,
					null);
			notifyHolder = new NotifyHolder(context, notifyFragment, this,
					convertView);
			convertView.setTag(notifyHolder);
		} else {
			notifyHolder = (NotifyHolder) convertView.getTag();
		}
		// Runs on every call, so a recycled row shows the new item only through what setNotify
		// writes.
		notifyHolder.setNotify(getItem(position), position);
		return convertView;
	}
}
