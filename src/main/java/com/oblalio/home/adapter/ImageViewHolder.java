/*
 * Binds one message's media preview into a list row: the thumbnail ImageView, a play or gif corner
 * mark, and a count badge for multi-image posts. The constructor wires the row's views and its
 * click handler once. Each later showImage, showBigImage or showVideo call overwrites the row
 * state (urls, pageId, channelId, messageType, gifPositions) that the handler reads at tap time. A
 * tap opens the picture viewer and then records a statistics event chosen by pageId and
 * messageType.
 */
package com.oblalio.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.group.R;
import com.oblalio.home.utils.ImageDisplayHelper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;

import java.util.ArrayList;

public class ImageViewHolder{
	private View view;
	private Context context;
	private ImageView contentImg,playImg;
	private TextView numTex;
	private String[] urls;
	private String channelId,pageId,gifPositions;
	private ArrayList<String> cachedImageUrls = new ArrayList<String>();//用于存储首次缓存的图片Url
	private int messageType;
	/**
	 * Built by the first holder constructed and reused by every later one. Images load unscaled in
	 * ARGB_8888 with memory and disk caching, and the loading, empty and failed states all show
	 * the same colour.
	 */
	private static DisplayImageOptions imageOptions;
	
	public ImageViewHolder(final Context context,View view){
		this.context = context;
		this.view = view;
		contentImg = (ImageView) view.findViewById(R.id.img);
		playImg = (ImageView) view.findViewById(R.id.play);
		numTex = (TextView) view.findViewById(R.id.num);
		Drawable drawable = CommHelper.getDrawable(context, R.drawable.pic_more_icon);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the badge icon is
		// sized here to a 12dp square by hand.
		drawable.setBounds(0, 0, context.getResources()
				.getDimensionPixelSize(R.dimen.dp_12),
				context.getResources().getDimensionPixelSize(R.dimen.dp_12));
		numTex.setCompoundDrawables(drawable, null, null, null);
		numTex.setPadding( context.getResources().getDimensionPixelSize(R.dimen.dp_3), context.getResources().getDimensionPixelSize(R.dimen.dp_1), context.getResources().getDimensionPixelSize(R.dimen.dp_3), context.getResources().getDimensionPixelSize(R.dimen.dp_1));
		if (imageOptions == null) {
			imageOptions =  new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.uil_failure)
			.showImageForEmptyUri(R.color.uil_failure)
			.showImageOnFail(R.color.uil_failure)
			 .cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		}
		// The listener reads the fields only when tapped, so it follows the most recent show call.
		// context must be an Activity, or the cast below throws ClassCastException.
		contentImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPageId;
				// The reply-style big picture page id is used only on the topic detail page; every
				// other page opens the viewer with the general preview id.
				if(StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)){
					newPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
				}else{
					newPageId = StatisticsConstant.BIG_PIC_PREVIEW_1700;
				}
				ArrayList<String> imagePathList = new ArrayList<String>();
				if(urls!=null&&urls.length>0){
					for (int i = 0; i < urls.length; i++) {
						imagePathList.add(urls[i]);
					}
				}
				EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(
						UserInfoBean.getUserId(context),
						imagePathList, null,
						EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL,
						true, 0, newPageId);
				// The viewer gets every url, but this list holds at most one entry: the url the
				// row itself displayed.
				scanPicsParamsBean.setCachedImageUrls(cachedImageUrls);
				scanPicsParamsBean.setGifPositions(gifPositions);
				MessageActivityEntry.enterScanPics((Activity) context, scanPicsParamsBean, false);
				clickImageStatistics();
			}
		});
	}
	
	/**
	 * Only collapses the root view; fields from the last show call stay until the next show call
	 * overwrites them.
	 */
	public void hide(){
		view.setVisibility(View.GONE);
	}
	
	/**
	 * The image is made unclickable, so a tap on a video row opens nothing. cachedImageUrls is
	 * emptied because no image url was displayed.
	 */
	public void showVideo(String videoThumUrl,String pageId,String channelId,int messageType){
		view.setVisibility(View.VISIBLE);
		this.pageId = pageId;
		this.channelId = channelId;
		this.messageType = messageType;
		cachedImageUrls.clear();
		contentImg.setClickable(false);
		playImg.setVisibility(View.VISIBLE);
		playImg.setImageResource(R.drawable.video_player_icon);
		numTex.setVisibility(View.GONE);
		ImageDisplayHelper.display(videoThumUrl,contentImg,context.getClass().getName(),imageOptions);
		 
	}
	
	
	/**
	 * A null urls array becomes a single empty-string entry, so the length check and the first-url
	 * display below run without a null guard. cachedImageUrls is cleared first so that it only
	 * holds this call's url.
	 */
	private void showImage(String[] urls,String pageId,String channelId,int messageType,String gifPositions){
		this.gifPositions = gifPositions;
		view.setVisibility(View.VISIBLE);
		if(urls==null){
			urls = new String[]{""};
		}
		cachedImageUrls.clear();
		this.pageId = pageId;
		this.channelId = channelId;
		this.messageType = messageType;
		this.urls = urls;
		contentImg.setClickable(true);
		// The gif mark wins over the count badge. With several urls, the badge stays hidden
		// whenever gifPositions holds position 0 as a whole number.
		if(!TextUtils.isEmpty(gifPositions)&&("," + gifPositions.replaceAll("\\D+", ",") + ",").contains(",0,")){
			playImg.setVisibility(View.VISIBLE);
			numTex.setVisibility(View.GONE);
			playImg.setImageResource(R.drawable.gif_corner_mark);
		}else{
			playImg.setVisibility(View.GONE);
			if(urls.length > 1){
				numTex.setVisibility(View.VISIBLE);
				numTex.setText(""+urls.length);
			}else{
				numTex.setVisibility(View.GONE);
			}
		}
		if(urls!=null&&urls.length>0){
			// The string returned by the display helper, not urls[0] itself, is what the viewer
			// later receives as the cached url.
			String url=  ImageDisplayHelper.display(urls[0],contentImg,context.getClass().getName(),imageOptions);
			cachedImageUrls.add(url);
		}
		
	}
	
	/**
	 * Same flow as the private showImage, except that it first forces the image view to imgW by
	 * imgH pixels and passes that size to the display helper. The layout params must be
	 * RelativeLayout params, or the cast throws.
	 */
	private void showBigImage(String[] urls,String pageId,String channelId,int imgW,int imgH,int messageType,String gifPositions){
		this.gifPositions = gifPositions;
		view.setVisibility(View.VISIBLE);
		if(urls==null){
			urls = new String[]{""};
		}
		cachedImageUrls.clear();
		this.pageId = pageId;
		this.channelId = channelId;
		this.messageType = messageType;
		this.urls = urls;
		contentImg.setClickable(true);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentImg.getLayoutParams();
		lp.width = imgW;
		lp.height = imgH;
		contentImg.setLayoutParams(lp);
		// Each run of non-digits becomes a comma and the result is wrapped in commas, so only a
		// standalone 0 matches: "0,3" gives ",0,3," and matches, "10" gives ",10," and does not,
		// "[0]" gives ",,0,," and matches.
		if(!TextUtils.isEmpty(gifPositions)&&("," + gifPositions.replaceAll("\\D+", ",") + ",").contains(",0,")){
			playImg.setVisibility(View.VISIBLE);
			numTex.setVisibility(View.GONE);
			playImg.setImageResource(R.drawable.gif_corner_mark);
		}else{
			playImg.setVisibility(View.GONE);
			if(urls.length > 1){
				numTex.setVisibility(View.VISIBLE);
				numTex.setText(""+urls.length);
			}else{
				numTex.setVisibility(View.GONE);
			}
		}
		if(urls!=null&&urls.length>0){
			String url =ImageDisplayHelper.display(urls[0],contentImg,imgW,imgH,context.getClass().getName(),imageOptions);
			cachedImageUrls.add(url);
		}
		
	}
	
	
	/**
	 * A null message leaves the row untouched, neither shown nor hidden. The log records how many
	 * milliseconds the bind took.
	 */
	public void showImage(ChannelMessageDetail messageDetail,String pageId){
		if(messageDetail!=null){
			long time = System.currentTimeMillis();
			showImage(messageDetail.getImgUrls(),pageId,messageDetail.getChannelId(),messageDetail.getMessageType(),messageDetail.getGifPositions());
			Logg.i("TopicAdapter holder showImage spend time8 : "+(System.currentTimeMillis()-time));
		}
	}
	
	public void showBigImage(ChannelMessageDetail messageDetail,String pageId,int imgW, int imgH){
		if(messageDetail!=null){
			long time = System.currentTimeMillis();
			showBigImage(messageDetail.getImgUrls(),pageId,messageDetail.getChannelId(),imgW,imgH,messageDetail.getMessageType(),messageDetail.getGifPositions());
			Logg.i("TopicAdapter holder showImage spend time8 : "+(System.currentTimeMillis()-time));
		}
	}
	

	public int getItemMessageType() {
		return messageType;
	}
	
	
	/**
	 * An event is recorded in only two cases. The first is the unsolved or solved Q&A page with
	 * message type 3 or 4, each page with its own event id. The second is the group topic list
	 * page when the type is not a Q&A main message. Example: pageId UN_QA_PAGE_5600 with type 4
	 * sends the unsolved picture click with the row's channelId, while the same page with type 2
	 * sends nothing. Every other pageId records nothing.
	 */
	private void clickImageStatistics() {
		if(StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)||StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)){
		}else if(StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)||StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)){
		}else if(StatisticsConstant.UN_QA_PAGE_5600.equals(pageId)||StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)){
			if(getItemMessageType() == 3||getItemMessageType() == 4){
				if(StatisticsConstant.UN_QA_PAGE_5600.equals(pageId)){
					StatisticsUtil.statisticsDataHelper(
							context,
							AppDefine.NA,
							StatisticsConstant.AQUNSOLVED_CLIKER_PICKER_5506,
							AppDefine.NA,
							AppDefine.NA,
							channelId,
							AppDefine.NA);
				}else if(StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)){
					StatisticsUtil.statisticsDataHelper(
							context,
							AppDefine.NA,
							StatisticsConstant.AQSOLVED_CLIKER_PICKER_5605,
							AppDefine.NA,
							AppDefine.NA,
							channelId,
							AppDefine.NA);
				}
			}
		}else if(StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400.equals(pageId)){
			
			if(MsgUtils.isQAMainMessage(messageType)){
			}else{
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N1323_GROUP_TOPICS_CLICK_PIC_ACTION,
						AppDefine.NA,AppDefine.NA,channelId,AppDefine.NA);
			}
		}else if(StatisticsConstant.GREAT_POST_LIST_4800.equals(pageId)){
		}else if(StatisticsConstant.STICK_POST_LIST_6300.equals(pageId)){
		}
	}
	
}
