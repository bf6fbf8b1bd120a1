/*
 * Builds and fills one user row in the search "more" list. getView inflates the user layout once
 * and caches the icon, name and signature views in the inner ViewHolder. setData needs getView to
 * have run first. It sets the avatar, shows the signature only when it is non-empty and writes the
 * HTML-parsed nickname. It then attaches a click that opens that user's space and notifies the
 * item interface.
 */
package com.oblalio.search.adapter.more;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.head.DefaultHeadActivity;
import com.oblalio.settings.help.SettingsEnterActivity;

public class MoreUserHolder {
	
	private View convertView;
	
	ViewHolder holder;
	
	private Activity mActivity;
	
	private UserInfoBean bean;
	
	/**
	 * Avatar edge in pixels, requested as both width and height of the image URL.
	 */
	private int pictureSize;
	
	private SearchMoreItemInterface itemInterface;
	
	public MoreUserHolder(Activity activity){
		this.mActivity = activity;
		pictureSize = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_search_user_avatar);
	}
	public View getView(){
		if(convertView == null){
		    holder = new ViewHolder() ; 
			convertView =LayoutInflater.from(mActivity).inflate(R.layout.item_search_result_user, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon) ; 
			holder.name = (TextView)convertView.findViewById(R.id.name); 
			holder.desc = (TextView)convertView.findViewById(R.id.desc);
		}
		return convertView;
	}
	
	public void setItemInterface(SearchMoreItemInterface itemInterface) {
		this.itemInterface = itemInterface;
	}
	
	public void setData(UserInfoBean bean){
		this.bean = bean;
		setHeadIcon(holder.icon, bean.getHeadSmallUrl());
		// An empty or null signature hides the line rather than leaving a blank gap; the VISIBLE
		// branch undoes this when a recycled row gets a user who has one.
		if(TextUtils.isEmpty(bean.getSignature())){
			holder.desc.setVisibility(View.GONE);
		}else{
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(Html.fromHtml(bean.getSignature()));
		}
		holder.name.setText(Html.fromHtml(bean.getNickname()));
		addClicker();
	}
	
	/**
	 * A URL that DefaultHeadActivity recognizes as a built-in head is shown from a local drawable.
	 * If no drawable is found (-1), or the URL is not a default one, the image is loaded through
	 * loadHeadUrl like any other.
	 */
	private void setHeadIcon(ImageView head_img, String head_url) {
		if(DefaultHeadActivity.isCheckDefaultUrl(head_url)){
			int default_head_id = DefaultHeadActivity.getdefaultResId(head_url);
			if(default_head_id != -1){
				head_img.setImageResource(default_head_id);
			} else {
				loadHeadUrl(head_img, head_url);
			}
		} else {
			loadHeadUrl(head_img, head_url);
		}
	}
	
	/**
	 * Asks ImageUtils for a URL sized pictureSize by pictureSize and hands it to ImageLoaderUtil
	 * to load into the avatar view.
	 */
	private void loadHeadUrl(ImageView headImg, String url) {
		ImageLoaderUtil.loadSpaceUserAvatarDefaultRoundImage(
				headImg,
				ImageUtils.getSuitableImgUrl(url, pictureSize, pictureSize, 4),
				true,
				null);
	}
	
	public void addClicker() {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsEnterActivity.enterMySpaceActivity(mActivity,bean.getUserId(), false);
				if (itemInterface != null) {
					itemInterface.clickerCommitStatistics();
				}
			}
		});
	}
	
	class ViewHolder{
		ImageView icon ; 
		TextView name ;
		TextView desc ;
	}
}
