/*
 * Caches the six child views of one search result row so the adapter can bind them without
 * repeated lookups. initData fills the fields of the holder argument, and
 * FloatSearchMessageAdapter passes this same instance. It runs once, on a freshly inflated
 * float_item_search_result_topic view, before the holder is stored as that view's tag.
 */
package com.oblalio.floattest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.floattest.custom.FloatShowImageView;
import com.oblalio.group.R;

public class FloatSearchMessageViewHolder {
	
	public FloatShowImageView picture;
	public TextView name;
	public TextView desc;
	public TextView content;
	public RelativeLayout pictureRelat;
	public ImageView videoPlayerImg;
	
	public void initData(View convertView, FloatSearchMessageViewHolder holder) {
		holder.picture = (FloatShowImageView) convertView.findViewById(R.id.picture);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.desc = (TextView) convertView.findViewById(R.id.desc);
		holder.pictureRelat = (RelativeLayout) convertView.findViewById(R.id.picture_relat);
		holder.videoPlayerImg = (ImageView) convertView.findViewById(R.id.video_player_img);
	}

}
