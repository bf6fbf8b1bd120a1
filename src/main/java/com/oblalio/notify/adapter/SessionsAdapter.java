/*
 * Backs a list of recent sessions: getView inflates item_recent_session for new rows, keeps a
 * SessionHolder (given the activity, fragment and this adapter) in the row's tag, and rebinds it
 * to the SessionBean at each position. displayImage loads a URI through the ImageLoader singleton
 * with a circular or square option set. A shared listener fades each URI in the first time it
 * completes.
 */
package com.oblalio.notify.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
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
import com.oblalio.notify.SessionsFragment;
import com.oblalio.notify.adapter.holder.SessionHolder;
import com.oblalio.notify.data.bean.SessionBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SessionsAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private ImageLoadingListener imageLoadingListener;
	/**
	 * options draws a fully rounded image (radius 1000) with default_head as the empty or failure
	 * image; optionsR uses square corners with a loading placeholder. Both stretch to the target
	 * size and cache in memory and on disk.
	 */
	private DisplayImageOptions options, optionsR;

	private Activity context;
	private SessionsFragment sessionsFragment;
	private List<SessionBean> sessionBeans;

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
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片范围类型
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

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
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		imageLoadingListener = new SimpleImageLoadingListener() {
			// URIs already shown by this adapter, shared across all its images and only ever added
			// to.
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A null bitmap gets no fade and isn't recorded, so a later successful load of the
				// same URI still fades in.
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// 是否第一次显示
					boolean firstDisplay = !displayedImages.contains(imageUri);
					// The fade runs only on a URI's first completion; rows rebound to an image
					// already shown appear without animating.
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
		// roundMode true selects the circular option set and false the square one; both use the
		// shared fade listener.
		imageLoader
				.displayImage(imageUri, imageView, roundMode ? options : optionsR,
						imageLoadingListener);
	}

	public SessionsAdapter(Activity context, SessionsFragment sessionsFragment,
			List<SessionBean> sessionBeans) {
		super();
		this.context = context;
		this.sessionsFragment = sessionsFragment;
		this.sessionBeans = sessionBeans;
		iniImageLoader();
	}

	@Override
	public int getCount() {
		return sessionBeans.size();
	}

	@Override
	public SessionBean getItem(int position) {
		return sessionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes order or size.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionHolder sessionHolder = null;
		if (convertView == null) {
			// A fresh inflater is taken from the activity for each new row; recycled rows skip
			// inflation and reuse the holder from their tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recent_session, null);
			sessionHolder = new SessionHolder(context, sessionsFragment, this,
					convertView);
			convertView.setTag(sessionHolder);
		} else {
			sessionHolder = (SessionHolder) convertView.getTag();
		}
		// Called for new and recycled rows alike, so setSession alone replaces the previous item's
		// content.
		sessionHolder.setSession(getItem(position));
		return convertView;
	}
}
