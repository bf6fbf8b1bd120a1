package com.oblalio.notify.adapter;

import android.annotation.SuppressLint;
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
import com.oblalio.notify.ShopNotifyActivity;
import com.oblalio.notify.adapter.holder.ShopNotifyHolder;
import com.oblalio.notify.data.bean.NotifyBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 宝贝兑换通知列表的适配器，行布局与NotifyAdapter相同，行由ShopNotifyHolder绑定，只有第一行显示顶部分割线。
 */
public class ShopNotifyAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private ImageLoadingListener imageLoadingListener;
	private DisplayImageOptions options, optionsR;

	private ShopNotifyActivity context;
	private List<NotifyBean> notifies;
	private LayoutInflater layoutInflater;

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

		// Shared by all rows of this adapter. A URI fades in only the first time it loads here,
		// and the list of seen URIs only grows.
		imageLoadingListener = new SimpleImageLoadingListener() {
			final List<String> displayedImages = Collections
					.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					// 是否第一次显示
					boolean firstDisplay = !displayedImages.contains(imageUri);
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
		// roundMode picks the avatar options; otherwise the square options with a loading
		// placeholder are used.
		imageLoader
				.displayImage(imageUri, imageView, roundMode ? options : optionsR,
						imageLoadingListener);
	}

	public ShopNotifyAdapter(ShopNotifyActivity context, List<NotifyBean> notifies) {
		super();
		this.context = context;
		// 列表按引用保存，修改后需调用notifyDataSetChanged
		this.notifies = notifies;
		layoutInflater = LayoutInflater.from(context);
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopNotifyHolder shopNotifyHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_notify_list,
					null);
			shopNotifyHolder = new ShopNotifyHolder(context, this, convertView);
			convertView.setTag(shopNotifyHolder);
		} else {
			shopNotifyHolder = (ShopNotifyHolder) convertView.getTag();
		}
		// 顶部分割线只在第一行显示
		shopNotifyHolder.setNotify(getItem(position), position == 0);
		return convertView;
	}
}
