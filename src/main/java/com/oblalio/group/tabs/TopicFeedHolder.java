/*
 * Binds a feed ad row. The constructor sizes the image to the screen width minus both side margins
 * at a fixed aspect ratio. setData parses the message text as JSON into a GameImgBean and loads
 * its image. A click on the row uses that bean to open its target and send a statistics event.
 * Clicks do nothing until setData has created a bean.
 */
package com.oblalio.group.tabs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.home.utils.ImageDisplayHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.util.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * group topic feed广告 holder
 *
 */
public class TopicFeedHolder {
	/**
	 * This context is cast to Activity on click, so the holder must be built with an Activity.
	 */
	private Context context;
	
	private TextView titleName;
	private ImageView feedImg;
	
	private GameImgBean bean;  //游戏图片入口实体
	
	int imgWidth;
	int imgHeight;
	private DisplayImageOptions imageOptions;
	
	/**
	 * @param context
	 * @param view 布局
	 */
	public TopicFeedHolder(Context context, View view) {
		this.context = context;
		// Example: with SCREEN_WIDTH 1080 and a 30px margin, the width is 1020 and the height is
		// (int)(1020 × 0.47561) = 485.
		imgWidth = ImageUtils.SCREEN_WIDTH - context.getResources().getDimensionPixelSize(R.dimen.view_margin_left) * 2;
		imgHeight = (int)(imgWidth * 0.47561);
		// initView applies imgWidth and imgHeight to the layout params, so it must run after they
		// are computed.
		initView(view);
		// A new holder has no options yet, so every holder builds its own.
		if(imageOptions == null){  // 图片加载选项
			imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.uil_failure)
				.showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		}
	}

	private void initView(View view) {
		titleName = (TextView) view.findViewById(R.id.feed_title_tv);
		feedImg = (ImageView) view.findViewById(R.id.feed_img);
		// The cast requires feed_img to sit inside a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)feedImg.getLayoutParams();
		lp.width = imgWidth;
		lp.height = imgHeight;
		feedImg.setLayoutParams(lp);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bean!=null){
					GameEnterActivity.logicEnterActivity((Activity) context, null, bean, false);
					String gotoUrl = bean.getGotoUrl();
					String uuid = AppDefine.NA;
					
			        // A web link is logged as is; otherwise gotoUrl is split on '^' into key:value
			        // parts and the last "uuid" part wins, for example "a:1^uuid:xyz" gives "xyz".
			        if(gotoUrl.startsWith("http:") || gotoUrl.startsWith("https:")){//如果是url则直接显示
			        	uuid = gotoUrl;
			        }else{//如果是uuid则截取对应的显示
			        	String strarray[] = gotoUrl.split("\\^");
			            for(int i=0;i<strarray.length;i++){
			            	// The limit of -1 keeps an empty value, so "uuid:" yields an empty
			            	// string.
			            	String str_itme[] = strarray[i].split(":", -1);
			                if(str_itme[0].equals("uuid")){
			                	uuid = (str_itme[1]);
			                }
			            }
			        }
					StatisticsUtil.statisticsDataHelper(context,StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400, "1351", AppDefine.NA, AppDefine.NA, AppDefine.NA, uuid);
				}
			}
		});
	}
	
	public void setData(ChannelMessageDetail channelMessageDetail) {
		// A null detail or empty message text leaves the title, image and bean from any earlier
		// call in place.
		if(channelMessageDetail != null && !TextUtils.isEmpty(channelMessageDetail.getMessageText())){
			titleName.setText(channelMessageDetail.getTitle());
			try {
				 // The bean is assigned before parsing, so it stays non-null even if the JSON
				 // throws, and clicks still act on it.
				 bean = new GameImgBean();
				 bean.resolveJsonData(new JSONObject(channelMessageDetail.getMessageText()));
				 bean.setTitle(channelMessageDetail.getTitle());
				// The image is requested at the same size the view was laid out with.
				ImageDisplayHelper.display(bean.getImgUrl(), feedImg, imgWidth, imgHeight, context.getClass().getName(), imageOptions);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
    }
}
