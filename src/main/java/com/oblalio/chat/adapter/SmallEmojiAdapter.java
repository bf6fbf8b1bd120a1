/*
 * Fills a grid with image-only cells built in code from an array of drawable ids. All cells share
 * one layout params object, emojiWidth wide and 52 dp tall, with side padding of a fifth of the
 * width and 5 dp above and below.
 */
package com.oblalio.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;

public class SmallEmojiAdapter extends BaseAdapter {
	private Context context;
	private Integer[] imageIds;
	private AbsListView.LayoutParams layoutParams;
	private int padding;
	private int dp5;

	public SmallEmojiAdapter(Context context, Integer[] imageIds, int emojiWidth) {
		this.context = context;
		this.imageIds = imageIds;
		dp5 = c_helper.c_fun.screen_dp_2_px(context, 5);
		// Example: emojiWidth 100 px gives 20 px of padding on each side, leaving 60 px for the
		// image.
		padding = emojiWidth / 5;
		layoutParams = new AbsListView.LayoutParams(emojiWidth,
				c_helper.c_fun.screen_dp_2_px(context, 52));
	}

	@Override
	public int getCount() {
		return imageIds == null ? 0 : imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Size, scale type and padding are set only on new views; recycled views keep them and get
		// only a new image and background.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(padding, dp5, padding, dp5);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(imageIds[position]);
		imageView.setBackgroundResource(R.drawable.expression_item_check_selector);
		return imageView;
	}
}
