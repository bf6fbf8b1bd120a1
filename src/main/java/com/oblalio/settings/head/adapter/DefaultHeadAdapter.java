/*
 * Shows the built-in head images from a resource id array, one cell per entry, with a check image
 * on the cell at select_id and a footer view under the last cell only. A cell click passes its
 * position and the current head_url to DefaultHeadActivity.defaultHeadUrl, marks that position as
 * selected, and returns the resulting URL to the hosting activity. The URL goes back under the
 * "defaultHeadUrl" extra with result code 10, and the activity then finishes.
 */
package com.oblalio.settings.head.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblalio.group.R;
import com.oblalio.settings.head.DefaultHeadActivity;

public class DefaultHeadAdapter extends BaseAdapter {
	private Activity activity;
	private Integer[] imgs;
	/**
	 * The value -1 matches no position, so no cell shows the check image until a real index is
	 * passed in or set.
	 */
	private int select_id = -1;
	/**
	 * Each click replaces this value with what defaultHeadUrl returns, so that call always
	 * receives the previous URL.
	 */
	private String head_url = "";

	public DefaultHeadAdapter(Activity activity, Integer[] imgs,
			int select_id, String head_url) {
		super();
		this.activity = activity;
		this.imgs = imgs;
		this.select_id = select_id;
		this.head_url = head_url;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated cell and kept in its tag, so a recycled
		// convertView skips findViewById.
		DefaultHeadAdapter.CviewHolder holder = null;
		if (convertView == null) {
			holder = new DefaultHeadAdapter.CviewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.defaulthead_item, null);

			holder.d_head_item_Img = (ImageView) convertView
					.findViewById(R.id.d_head_item_img);
			holder.d_head_item_select_Img = (ImageView) convertView
					.findViewById(R.id.d_head_item_select_img);
			holder.default_bottom_Linear = ((LinearLayout) convertView
					.findViewById(R.id.default_bottom_linear));
			holder.default_head_item_Relat = ((RelativeLayout) convertView
					.findViewById(R.id.default_head_item_relat));
			convertView.setTag(holder);
		} else {
			holder = (CviewHolder) convertView.getTag();
		}
		// 复用的格子也要换成当前位置的点击事件
		holder.default_head_item_Relat
				.setOnClickListener(new SelectHeadClick(position));

		holder.d_head_item_Img.setImageResource(this.imgs[position]);
		// Both branches set visibility because a recycled cell keeps whatever state its last
		// position left it in.
		if (select_id == position) {
			holder.d_head_item_select_Img.setVisibility(View.VISIBLE);
		} else {
			holder.d_head_item_select_Img.setVisibility(View.GONE);
		}
		// With 9 images only position 8 shows the footer.
		if (position == imgs.length - 1) {
			System.out.println("************" + position);
			holder.default_bottom_Linear.setVisibility(View.VISIBLE);
		} else {
			holder.default_bottom_Linear.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class CviewHolder {
		private ImageView d_head_item_Img;
		private ImageView d_head_item_select_Img;
		private LinearLayout default_bottom_Linear;
		private RelativeLayout default_head_item_Relat;
	}

	/**
	 * notifyDataSetChanged rebinds every visible cell, so the old check image is hidden and the
	 * new one shown.
	 */
	public void changSelct(int select_id) {
		this.select_id = select_id;
		notifyDataSetChanged();
	}

	/**
	 * The position is fixed when the cell is bound, which is why getView installs a new listener
	 * on each bind.
	 */
	class SelectHeadClick implements View.OnClickListener {
		private int position = 0;

		public SelectHeadClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			head_url = DefaultHeadActivity.defaultHeadUrl(position, head_url);
			changSelct(position);
			Intent datas = new Intent();
			datas.putExtra("defaultHeadUrl", head_url);
			// The caller reads the URL from result code 10 and that extra name, and setResult must
			// run before finish for the result to be delivered.
			activity.setResult(10, datas);
			activity.finish();
		}

	}

}
