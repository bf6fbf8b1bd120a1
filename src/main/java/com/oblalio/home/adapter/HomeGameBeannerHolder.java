/*
 * Shows one game banner image plus a top line and a separator line. findView fixes the banner
 * height: the screen width minus two dp_16 margins, multiplied by 0.30488. setData asks for an
 * image URL suited to that size and shows a bitmap from the shared cache if one is there. On a
 * cache miss it loads the image and stores the result in that cache.
 */
package com.oblalio.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;

/**
 * @description 游戏专题
 */
public class HomeGameBeannerHolder {
	private Context context;
	
	private ImageView beannerImg;
	private int imgBackWidth;
	private int imgBackHeight;
	private View topLine;
	private View line;//加一个条线区分
	
	public HomeGameBeannerHolder(Context context, View view) {
		this.context = context;
		
		findView(view);
	}
	
	private void findView(View view) {
		beannerImg = (ImageView) view.findViewById(R.id.id_iv_home_game_beanner_back);
		topLine = view.findViewById(R.id.id_iv_home_game_beanner_top_line);
		line = view.findViewById(R.id.id_iv_home_game_beanner_line_view);
		
		imgBackWidth = ImageUtils.SCREEN_WIDTH;
		imgBackWidth = imgBackWidth - context.getResources().getDimensionPixelSize(R.dimen.dp_16) * 2;
		// Example: an image area 1000 px wide gives (int)(1000 * 0.30488) = 304 px of height.
		imgBackHeight = (int) (imgBackWidth * 0.30488);
		beannerImg.getLayoutParams().height = imgBackHeight;
	}
	
	public void setData(RedGameBean mRedGameBean) {
		// The same width and height that sized the view pick the URL, so the cache key stays the
		// same for one size.
		String imgUrl = ImageUtils.getSuitableImgUrl(mRedGameBean.getBgUrl(), imgBackWidth, imgBackHeight, 4);
		
		Bitmap bgbitmap = WemeApplication.bmpCacheList.get(imgUrl);
		
		if (bgbitmap != null) {
			beannerImg.setImageBitmap(bgbitmap);
		} else {
			// On a cache miss, the loader callback sets the bitmap and also stores it in the cache
			// under the loaded URI, tagged with the context's class name.
			ImageLoaderUtil.loadGamePictureImage(beannerImg, imgUrl, true,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							((ImageView) view).setImageBitmap(loadedImage);
							
							WemeApplication.bmpCacheList.set(imageUri, loadedImage, context.getClass().getName());
						}
					});
		}
	}
	
	public void isShowTopLine(boolean isShow) {
		topLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	public void setLineViewHeight(int height) {
		ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = height;
			line.requestLayout();
			// Lines taller than 3 px get one fixed color and thinner lines get the other.
			// requestLayout applies the new height.
			if (height > 3) {
				line.setBackgroundColor(0xffeaeaea);
			} else {
				line.setBackgroundColor(0xffc9c9c9);
			}
		}
	}
}
