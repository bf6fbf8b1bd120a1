/*
 * Binds one list row for a single strategy item: title, content text with emoji spans, author
 * name, time, praise count and one image, plus a send-state display. refreshData stores the
 * wrapper and position that the two click listeners read later, fills the text views, picks and
 * loads the image, and ends with resetSendStatus. resetSendStatus switches the row between its
 * normal look and its sending or failed look. A row tap reports the row position, while a tap on
 * the delete text reports FloatStrategyFragment.DEL_POSITION, so the listener tells the two apart
 * by position.
 */
package com.oblalio.floatwindow.strategy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floatwindow.strategy.FloatStrategyFragment;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.reply.view.NewArticleView;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FloatStrategyHolder {

	private Context context;
	private View view;
	private TextView titleTex;
	private TextView contentTex;
	private TextView nameTex;
	private TextView timeTex;
	private TextView praiseTex;
	private ImageView contentImg;
	private ImageView play;
	private TextView delTex;
	private TextView sendStatusTex;
	private View line;
	/**
	 * Loading, failure and an empty URI all show the uil_failure color, and images are decoded as
	 * RGB_565.
	 */
	private DisplayImageOptions options;
	/**
	 * Set by refreshData; the click listeners read these fields, so they report whatever item the
	 * view was last bound to.
	 */
	private StrategyWrapper wrapper;
	private StrategyItemWrapper itemWrapper;
	private FloatStrategyAdapter.OnStrategyItemClickListener listener;
	private int position;

	public FloatStrategyHolder(Context context, View view, FloatStrategyAdapter.OnStrategyItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.view = view;
		titleTex = (TextView) view.findViewById(R.id.title_tex);
		contentTex = (TextView) view.findViewById(R.id.content_tex);
		nameTex = (TextView) view.findViewById(R.id.name_tex);
		timeTex = (TextView) view.findViewById(R.id.time_tex);
		praiseTex = (TextView) view.findViewById(R.id.praise_tex);
		contentImg = (ImageView) view.findViewById(R.id.content_img);
		delTex = (TextView) view.findViewById(R.id.del_tex);
		sendStatusTex = (TextView) view.findViewById(R.id.send_status_tex);
		play = (ImageView) view.findViewById(R.id.play);
		line = view.findViewById(R.id.line);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.color.uil_failure).build();
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FloatStrategyHolder.this.listener != null){
					FloatStrategyHolder.this.listener.onItemClick(v, FloatStrategyHolder.this.position, FloatStrategyHolder.this.wrapper);
				}
			}
		});
		delTex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(FloatStrategyHolder.this.listener != null){
					FloatStrategyHolder.this.listener.onItemClick(v, FloatStrategyFragment.DEL_POSITION, FloatStrategyHolder.this.wrapper);
				}
			}
		});
	}

	public void refreshData(StrategyWrapper wrapper, int position) {
		this.wrapper = wrapper;
		// wrapper.obj must be a StrategyItemWrapper with a non-null detail, which is the shape a
		// list row carries.
		itemWrapper = (StrategyItemWrapper) wrapper.obj;
		this.position = position;
		final ChannelMessageDetail detail = itemWrapper.detail;
		titleTex.setText(detail.getTitle());
		// The divider line is hidden only on the first row.
		if (position == 0) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(detail.getMessageText())) {
			// The restored text is written back into detail, so the shared object holds it after
			// this call.
			String text = StringUtil.restoreAllSpecialChar(detail.getMessageText());
			text = StringUtil.resroreAllHideChai(text);
			detail.setMessageText(text);
			String content = detail.getMessageText();
			Pattern p = Pattern.compile(NewArticleView.IMAGE_SYMBOL_PATTERN);
			Matcher mat = p.matcher(content);
			// When the text contains the image symbol pattern, topic symbols are turned into new
			// lines before the emoji spans are built.
			if (mat.find()) {
				SpannableString ss = EmojiUtils.getEmojiSpannableString(context, StringUtil.replaceTopicSymbolToNewLine(content));
	            contentTex.setText(ss);
			}else{
				contentTex.setText(EmojiUtils.getEmojiSpannableString(context, content));
			}
		}else{
			// Clears text left over from a recycled row.
			contentTex.setText("");
		}

		if (itemWrapper.user != null) {
			nameTex.setVisibility(View.VISIBLE);
			nameTex.setText(itemWrapper.user.getNickName());
		} else {
			nameTex.setVisibility(View.GONE);
		}

		// The time text comes from the message's server time compared with the current server time
		// from ServerTimeHelper.
		timeTex.setText(c_helper.c_fun.change_chat_time(detail.getServerTime(), ServerTimeHelper.getInstance(context).getServerTimeInMillis()));
		praiseTex.setText("" + detail.getPraiseNums());
		// For content type 3005 the play marker shows the video icon, and the image is the video
		// topic background, falling back to the shared URL from FloatChannelUtil.
		if (detail.getContentType() == 3005) {
			play.setVisibility(View.VISIBLE);
			play.setImageResource(R.drawable.video_player_icon);
			String url = detail.getVideoTopicBgUrl();
			if (TextUtils.isEmpty(url)) {
				url = FloatChannelUtil.getInstance().getVideoBgUrl();
			}
			// Only an http URL is loaded here, and only when it differs from the URL already
			// requested for this view.
			if (!url.equals(contentImg.getTag()) && HttpUtil.isHttpLink(url)) {
				contentImg.setTag(url);
				ImageLoader.getInstance().displayImage(url, contentImg, options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(loadedImage == null)return ;
						   // If getMaxTextureSize throws, the limit stays 0, and any loaded bitmap
						   // is then drawn in a software layer.
						   int MAXTEXTURESIZE = 0;
						   try{
							   MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
						   }catch(ExceptionInInitializerError e){
							   e.printStackTrace();
						   }
						   if(loadedImage == null)return ;
						   // Above API level 11, a bitmap larger than the limit on either side
						   // gets a software layer, and any other gets a hardware layer.
						   if(Build.VERSION.SDK_INT > 11){
							   if(loadedImage.getWidth() > MAXTEXTURESIZE|| loadedImage.getHeight() > MAXTEXTURESIZE ){
								   view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							   }else{
								   view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							   }
							   view.postInvalidate();
						   }
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		} else {
			// Non-digits in the GIF positions become commas and the result is wrapped in commas,
			// so index 0 only matches as a whole number: "0;3" becomes ",0,3," and shows the GIF
			// mark, while "10" becomes ",10," and does not.
			if (!TextUtils.isEmpty(detail.getGifPositions()) && ("," + detail.getGifPositions().replaceAll("\\D+", ",") + ",").contains(",0,")) {
				play.setVisibility(View.VISIBLE);
				play.setImageResource(R.drawable.gif_corner_mark);
			} else {
				play.setVisibility(View.GONE);
			}

			String url = "";
			String localPath = "";
			// Only the first image URL is used; a non-empty, non-http value is kept as the local
			// path for the failure fallback.
			if (detail.getImgUrls() != null && detail.getImgUrls().length > 0) {
				url = detail.getImgUrls()[0];
			}
			if(!TextUtils.isEmpty(url)&&!HttpUtil.isHttpLink(url)){
				localPath = url;
			}
			// An http URL is sized for dp_118 by dp_95, an empty one stays empty, and a local path
			// becomes a file URI.
			if (TextUtils.isEmpty(url) || HttpUtil.isHttpLink(url)) {
				if(!TextUtils.isEmpty(url)) url = ImageUtils.getSuitableImgUrl(url, context.getResources().getDimensionPixelSize(R.dimen.dp_118), context.getResources().getDimensionPixelSize(R.dimen.dp_95));
			} else {
				url = ImageLoaderUtil.getLocalFileUri(url);
			}
			// Http, local file and empty URIs are all passed to the loader, so the row always shows this item's image.
			if (!url.equals(contentImg.getTag())) {
				// The tag records the requested URL, which is used both to skip reloading on
				// rebind and to check in the callbacks that the view has not moved on to another
				// item.
				contentImg.setTag(url);
				final String localImagePath = localPath;
				ImageLoader.getInstance().displayImage(url, contentImg, options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Falls back to decoding the local file, capped at 800 * 800 = 640000
						// pixels, but only while the view is still waiting on this URI.
						if(!TextUtils.isEmpty(localImagePath) && imageUri.equals(contentImg.getTag())){
							contentImg.setImageBitmap(ImageUtils.scaleBitmapWithMaxPixels(localImagePath, 800 * 800));
						}
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(loadedImage != null){
							   int MAXTEXTURESIZE = 0;
							   try{
								   MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
							   }catch(ExceptionInInitializerError e){
								   e.printStackTrace();
							   }
							   if(Build.VERSION.SDK_INT > 11){
								   if( (loadedImage != null) & (loadedImage.getWidth() > MAXTEXTURESIZE ) || loadedImage.getHeight() > MAXTEXTURESIZE ){
									   view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
								   }else{
									   view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
								   }
								   view.postInvalidate();
							   }
						   }
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		}
		// Runs last so the send state can hide the name, time and praise views that were filled
		// above.
		resetSendStatus(detail.getSendStatus());
	}

	/**
	 * Statuses 1 and -1 share the send-state look, with the name, time and praise views hidden and
	 * the status text shown; only -1 also shows the delete text. Status 0 restores the normal
	 * look, showing the name only when a user is present. Any other status leaves the views as the
	 * previous binding set them.
	 */
	private void resetSendStatus(int status) {
		switch (status) {
			case 1:
			case -1:
				view.setBackgroundResource(R.drawable.send_message_fail_item_selector_bg);
				nameTex.setVisibility(View.GONE);
				timeTex.setVisibility(View.GONE);
				praiseTex.setVisibility(View.GONE);
				sendStatusTex.setVisibility(View.VISIBLE);
				if (status == 1) {
					sendStatusTex.setText("发送中...");
					sendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_sending_icon), null, null, null);
					delTex.setVisibility(View.GONE);
				} else {
					sendStatusTex.setText("发送失败");
					sendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_send_fail_icon), null, null, null);
					delTex.setVisibility(View.VISIBLE);
				}
				break;
			case 0:
				view.setBackgroundResource(R.drawable.user_info_item_selector_bg);
				nameTex.setVisibility(itemWrapper.user != null ? View.VISIBLE : View.GONE);
				timeTex.setVisibility(View.VISIBLE);
				praiseTex.setVisibility(View.VISIBLE);
				delTex.setVisibility(View.GONE);
				sendStatusTex.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * setCompoundDrawables draws each drawable within its own bounds, so the bounds are set to the
	 * drawable's minimum size here; without them the icon would not appear.
	 */
	private Drawable getLeftDrawable(int res) {
		Drawable drawable = CommHelper.getDrawable(context, res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
}
