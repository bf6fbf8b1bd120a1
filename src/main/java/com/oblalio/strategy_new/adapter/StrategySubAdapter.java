/*
 * Grid adapter that shows each StrategySubType as a rounded icon, its name and an optional badge.
 * The list is held by reference, so a caller that changes it, as TypesHolder does, must call
 * notifyDataSetChanged before the grid redraws.
 */
package com.oblalio.strategy_new.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.strategy_new.bean.StrategySubType;

import java.util.List;

public class StrategySubAdapter extends BaseAdapter{

	private Context context;
	private List<StrategySubType> details;
	private DisplayImageOptions options;
	
	public StrategySubAdapter(Context context,List<StrategySubType> details){
		this.context = context;
		this.details = details;
		// Icons get dp_10 rounded corners, and the default channel icon shows while loading, for
		// an empty URI and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).
				cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.dp_10))).
					bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).showImageForEmptyUri(R.drawable.default_channel_icon).
						showImageOnFail(R.drawable.default_channel_icon).showImageOnLoading(R.drawable.default_channel_icon).build();
	}
	
	@Override
	public int getCount() {
		return details==null?0:details.size();
	}

	@Override
	public StrategySubType getItem(int position) {
		return details==null?null:details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; its ViewHolder rides in the view
		// tag so later binds skip findViewById.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.strategy_detail_type_item, null);
			holder.typeImg = (ImageView) convertView.findViewById(R.id.type_img);
			holder.nameTex = (TextView) convertView.findViewById(R.id.type_tex);
			holder.testImg = (ImageView) convertView.findViewById(R.id.test_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		StrategySubType bean = getItem(position);
		
		holder.nameTex.setText(bean.getTypeName());
		
		String url = bean.getIconUrl();
		
		// Icons are requested at a square dp_57 size through getSuitableImgUrl.
		url = ImageUtils.getSuitableImgUrl(url, context.getResources().getDimensionPixelSize(R.dimen.dp_57), 
				context.getResources().getDimensionPixelSize(R.dimen.dp_57),2);
		
		// The URL tag keeps a recycled cell from reloading an icon it already shows.
		if(!url.equals(holder.typeImg.getTag())){
			holder.typeImg.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.typeImg, options);
		}
		
		// When both flags are set the testing badge wins over the new badge; with neither flag set
		// the badge is hidden.
		if(!bean.isTesting()&&!bean.isNew()){
			holder.testImg.setVisibility(View.GONE);
		}else{
			holder.testImg.setVisibility(View.VISIBLE);
			if(bean.isTesting()){
				holder.testImg.setImageResource(R.drawable.strategy_testing);
			}else{
				holder.testImg.setImageResource(R.drawable.new_ic);
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView typeImg;
		TextView nameTex;
		ImageView testImg;
	}

}
