/*
 * Binds one DuoDuoAccountInfo to the views of a find-friend row. The constructor sets up image
 * loading and looks up the child views once, after which setData can be called repeatedly as the
 * row is reused. Avatars load through the shared ImageLoader instance, with display options built
 * on first use and then kept in a static field for all holders.
 */
package com.oblalio.aini.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.aini.bean.DuoDuoAccountInfo;
import com.oblalio.group.R;
import com.oblalio.view.LevelImageView;

/**
 * 
 * @desc 查找微信好友 Item的 Holder
 *       
 */
public class FindWechatHolder {

	private ImageView headImageV;
	private LevelImageView levelImageV;
	private TextView nicknameTextV;
	private TextView registerTimeTextV;
	/**
	 * Shared by every holder: the first holder constructed builds it and later ones reuse it, so a
	 * change here affects all rows.
	 */
	private static DisplayImageOptions headOptions;
	private ImageLoader imageLoader;

	public FindWechatHolder(Context mContext, View inflate) {

		initConfigs();

		findViews(inflate);
	}

	private void initConfigs() {
		imageLoader = ImageLoader.getInstance();
		if (null == headOptions) {
			headOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_head)
					.showImageForEmptyUri(R.drawable.default_head)
					.showImageOnFail(R.drawable.default_head)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片质量
					.displayer(new RoundedBitmapDisplayer(100))
					.build();
		}
	}

	private void findViews(View view) {
		headImageV = (ImageView) view.findViewById(R.id.user_head_icon);
		levelImageV = (LevelImageView) view.findViewById(R.id.find_level_img);
		nicknameTextV = (TextView) view.findViewById(R.id.find_name_tv);
		registerTimeTextV = (TextView) view.findViewById(R.id.find_desc_tv);
	}

	public void setData(DuoDuoAccountInfo duoduoFriend) {

		// A null entry leaves the views as they were, which on a recycled view means the previous
		// row's text and avatar stay visible.
		if (duoduoFriend != null) {
			nicknameTextV.setText(duoduoFriend.getNickName());
			// The label is joined to the registration time exactly as the bean returns it, with no
			// date formatting.
			registerTimeTextV.setText("注册时间  "+duoduoFriend.getRegisterTime());

			imageLoader.displayImage(duoduoFriend.getAvatarUrl(), headImageV, headOptions);
			
			levelImageV.showLevel(duoduoFriend.getLevelSmallIcon(),duoduoFriend.getUserLevel());

		}
	}

}
