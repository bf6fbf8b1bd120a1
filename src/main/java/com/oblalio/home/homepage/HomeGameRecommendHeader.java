/*
 * Builds a header with two rounded recommendation images sized from the screen width. The
 * constructor computes the sizes and image options and inflates the view. setRecommendData then
 * loads both images and attaches click handlers. Each handler opens the linked target and logs a
 * statistics event carrying an id taken from the link.
 */
package com.oblalio.home.homepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;

import java.util.List;

/**
 * 首页推荐游戏Header
 */
public class HomeGameRecommendHeader {
	
	private Context mContext;
	private View headerView;
	private ImageView recommendImg1,recommendImg2;
	private int imgWidth, imgHeight,roundSize = 6;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public HomeGameRecommendHeader(Context context) {
		mContext = context;
		int margin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);//左右间距
		int space = context.getResources().getDimensionPixelSize(R.dimen.dp_4);//中间间隙
		// The two images share the width left after margins and gaps. If dp_16 is 48 px and dp_4
		// is 12 px on a 1080 px screen, each is (1080 - 96 - 24) / 2 = 480 px wide and 228 px
		// high.
		imgWidth = (ImageUtils.SCREEN_WIDTH - margin * 2 - space * 2) / 2;
		imgHeight = (int) (imgWidth * 0.475);
		imageLoader = ImageLoader.getInstance();
		// The context must be an Activity, both for this cast and for the click handlers.
		roundSize = ImageUtils.calculateHeadRounded((Activity) mContext, roundSize);
		// Pending, empty and failed loads all show the placeholder colour. Images are cached in
		// memory and on disk as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.uil_failure)//设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.color.uil_failure)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.color.uil_failure)// 设置图片加载失败时显示的图片
		.displayer(new RoundedBitmapDisplayer(roundSize))// 设置成圆角图片
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		initView();
	}
	
	private void initView() {
		// Inflated without a parent; callers attach it through getView.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.home_game_header_recommend_layout, null);
		recommendImg1 = (ImageView) headerView.findViewById(R.id.id_home_game_recommend_img_1);
		recommendImg2 = (ImageView) headerView.findViewById(R.id.id_home_game_recommend_img_2);
		recommendImg1.getLayoutParams().height = imgHeight;
		recommendImg2.getLayoutParams().height = imgHeight;
	}
	
	public View getView() {
		return headerView;
	}
	
	public void setRecommendData(List<GameImgBean> imgBeans) {
		// Exactly two non-null beans are required. Any other input leaves the previous images and
		// listeners in place.
		if(imgBeans != null && imgBeans.size() == 2) {
			GameImgBean imgBean1 = imgBeans.get(0);
			GameImgBean imgBean2 = imgBeans.get(1);
			if(imgBean1 != null && imgBean2 != null) {
				String url = ImageUtils.getSuitableImgUrl(imgBean1.getImgUrl(), imgWidth, imgHeight, 4);
				imageLoader.displayImage(url, recommendImg1, options);
				url = ImageUtils.getSuitableImgUrl(imgBean2.getImgUrl(), imgWidth, imgHeight, 4);
				imageLoader.displayImage(url, recommendImg2, options);
				// Each image logs its own action id.
				recommendImg1.setOnClickListener(new EnterActivity(imgBean1,StatisticsConstant.ACTION_1938));
				recommendImg2.setOnClickListener(new EnterActivity(imgBean2,StatisticsConstant.ACTION_1939));
			}
		}
	}
	
	
	class EnterActivity implements View.OnClickListener{
		
		GameImgBean bean;
		String actionId;
		
		public EnterActivity(GameImgBean bean,String actionId) {
			this.bean = bean;
			this.actionId = actionId;
		}
		

		@Override
		public void onClick(View v) {
			// The flag is set on the bean before it is passed to logicEnterActivity.
			bean.setShowReplyTopInfo(true);
			GameEnterActivity.logicEnterActivity((Activity)mContext, "MsgCenterList", bean, false);
			
			// gotoUrl must not be null. A web link is logged whole. Any other link is read as
			// key:value pairs joined by ^, and the value of the last uuid key is logged, so
			// "uuid:abc^type:2" gives "abc". Without such a key the id stays AppDefine.NA.
			String gotoUrl = bean.getGotoUrl();
			String uuid = AppDefine.NA;
			if(gotoUrl.startsWith("http:") || gotoUrl.startsWith("https:")) {
				uuid = gotoUrl;
			} else {
				String[] result = gotoUrl.split("\\^");
				for (int i = 0; i < result.length; i++) {
					String[] p = result[i].split(":");
					if(p[0].equals("uuid")) {
						uuid = p[1];
					}
				}
			}
			
			StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA, actionId, AppDefine.NA, AppDefine.NA, AppDefine.NA, uuid);
		}
	}
	
	
	
}
