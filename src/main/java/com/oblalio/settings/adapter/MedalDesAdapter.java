/*
 * Lists medal descriptions; each row shows either a medal with its icon, bracketed coloured name
 * and description, or a placeholder view. The image options are built once in the constructor and
 * used by every row.
 */
package com.oblalio.settings.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.group.R;
import com.oblalio.settings.bean.MedalDesInfoBean;

import java.util.List;

public class MedalDesAdapter extends BaseAdapter {
	private DisplayImageOptions iamgeLoader;
	private Activity mActivity;
	private List<MedalDesInfoBean> medalInfos;
	public MedalDesAdapter(Activity activity,List<MedalDesInfoBean> medalList){
		mActivity=activity;
		this.medalInfos=medalList;
		int defaultImgRes=R.drawable.medal_item_icon_default;
		// One default icon covers loading, empty URI and failure. Images are cached on disk only,
		// so each bind reads from disk or network, and RGB_565 stores two bytes per pixel.
		iamgeLoader=new DisplayImageOptions.Builder().showImageOnLoading(defaultImgRes).showImageForEmptyUri(defaultImgRes).showImageOnFail(defaultImgRes)
				.imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {
		return medalInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return medalInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null==convertView){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.medal_des_info_item, null);
			holder.medalHead = (ImageView) convertView.findViewById(R.id.id_iv_medal_info_icon);
			holder.medalName = (TextView) convertView.findViewById(R.id.id_tv_medal_info_name);
			holder.medalDesc = (TextView) convertView.findViewById(R.id.id_tv_medal_info_des);
			holder.medalInfoView=convertView.findViewById(R.id.id_ll_show_medal_info_item_view);
			holder.defaultView=convertView.findViewById(R.id.id_ll_show_default_item_view);
			holder.bottomEmptyView=convertView.findViewById(R.id.id_iv_bottom_no_icon_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MedalDesInfoBean info=medalInfos.get(position);
		// A row counts as a medal only when the bean is non-null with a non-empty name. Both
		// branches set all three views' visibility because recycled rows may arrive in either
		// state.
		if(info!=null && !TextUtils.isEmpty(info.getMedalName())){
			holder.defaultView.setVisibility(View.GONE);
			holder.bottomEmptyView.setVisibility(View.GONE);
			holder.medalInfoView.setVisibility(View.VISIBLE);
			// Color.parseColor throws IllegalArgumentException on an unparseable string, so
			// getMedalNameColor must give a value like "#FF8800". A name "Star" is shown as
			// 【Star】.
			holder.medalName.setTextColor(Color.parseColor(info.getMedalNameColor()));
			holder.medalName.setText("【"+info.getMedalName()+"】");
			holder.medalDesc.setText(info.getMedalDesc());
			ImageLoader.getInstance().displayImage(info.getMedalIcon(), holder.medalHead, iamgeLoader);
		}else{
			// The icon is reset so a recycled row does not keep the previous medal's image.
			holder.medalHead.setImageResource(R.drawable.medal_item_icon_default);
			holder.defaultView.setVisibility(View.VISIBLE);
			holder.bottomEmptyView.setVisibility(View.VISIBLE);
			holder.medalInfoView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView medalHead;
		TextView medalName;
		TextView medalDesc;
		View medalInfoView;
		View defaultView;
		View bottomEmptyView;
	}

}
