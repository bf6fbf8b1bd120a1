/*
 * Backs the list of orders that can be grabbed. Each row view carries a GrabOrderHolder in its tag
 * and is rebound to one OrderBean on every getView. The adapter owns one image-loading setup and
 * lends it to its holders through displayImage. Sender avatars are therefore drawn rounded, fall
 * back to the default head, and fade in only the first time a given URL finishes loading.
 * notifyDataSetChanged tells the activity first and then refreshes the list.
 */
package com.oblalio.question.adapter;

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
import com.oblalio.question.GrabOrderActivity;
import com.oblalio.question.bean.OrderBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 抢单适配
 */
public class GrabOrderAdapter extends BaseAdapter {
    private GrabOrderActivity context;
    private List<OrderBean>   orders;
    private LayoutInflater    layoutInflater;
    private ImageLoader       imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener imageLoadingListener;

    /**
     * Must run before displayImage is used; the constructor calls it last, so options and listener
     * are set once the adapter exists.
     */
    private void iniImageLoader() {
        /** 初始化加载图片 **/
        imageLoader = ImageLoader.getInstance();
        // The 1000 corner radius is far larger than an avatar's half-width, so the image comes out
        // fully rounded. RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_head) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_head).displayer(new RoundedBitmapDisplayer(1000))
                .cacheInMemory(true) // 是否保存在内存中
                .cacheOnDisk(true) // 是否保存在硬盘中
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        imageLoadingListener = new SimpleImageLoadingListener() {
            // Keeps every URL whose load has completed, so the fade plays once per URL. It is
            // never cleared and grows with each distinct avatar URL for the adapter's lifetime.
            final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    // Example: URL A completes for the first time, so it fades in over 500 ms and
                    // is recorded. A recycled row that shows A again gets no fade.
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                }
            }
        };
    }

    /**
     * GrabOrderHolder calls this so every row shares the same options and fade listener.
     */
    public void displayImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, options, imageLoadingListener);
    }

    public GrabOrderAdapter(GrabOrderActivity context, List<OrderBean> orders) {
        this.context = context;
        this.orders = orders;
        layoutInflater = LayoutInflater.from(context);
        iniImageLoader();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position itself, so IDs are not stable when orders are inserted or
        // removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrabOrderHolder grabOrderHolder;
        if (null == convertView) {
            // Inflating with a null parent ignores the item layout's root layout params, which is
            // why the lint warning is suppressed.
            convertView = layoutInflater.inflate(R.layout.item_grab_order, null);
            grabOrderHolder = new GrabOrderHolder(context, this, convertView);
            convertView.setTag(grabOrderHolder);
        } else {
            grabOrderHolder = (GrabOrderHolder) convertView.getTag();
        }
        // This runs on every bind, including recycled rows, so setOrder has to reset every view it
        // changes.
        grabOrderHolder.setOrder(getItem(position));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The activity is notified before the list redraws.
        context.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }
}
