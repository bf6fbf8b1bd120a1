/*
 * Binds one strategy list row from a StrategyWrapper whose obj is a StrategyItemWrapper: title,
 * message text with emoji, author name, relative time, praise count, a thumbnail and a send-status
 * footer. The constructor finds the views and installs the click listeners once. refreshData runs
 * on each rebind and stores the wrapper and position those listeners read, so a click reports
 * whichever row was bound last. Thumbnails load through ImageLoader with the URL kept as the
 * ImageView tag. That tag skips reloading the same URL and lets the failure callback ignore a row
 * that has since been rebound.
 */
package com.oblalio.strategy_new.adapter;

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
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.reply.view.NewArticleView;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategyWrapper;
import com.oblalio.strategy_new.fragment.StrategyFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrategyHolder {

	private TextView titleTex;
	private TextView contentTex;
	private TextView nameTex;
	private TextView timeTex;
	private TextView praiseTex;
	private ImageView contentImg;
	private TextView delTex;
	private TextView sendStatusTex;
	private ImageView play;
	private View line;
	
	/**
	 * Row index and wrapper from the latest refreshData; the click listeners read these fields
	 * when the click happens, not when the listeners were installed.
	 */
	private int position;
	private StrategyWrapper wrapper;
	private StrategyItemWrapper itemWrapper;
	
	private Context context;
	private View view;
	private DisplayImageOptions options;
	private StrategyAdapter.OnStrategyItemClickListener listener;
	
	public StrategyHolder(Context context,View convertView,StrategyAdapter.OnStrategyItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		
		this.view = convertView;
		titleTex = (TextView) convertView.findViewById(R.id.title_tex);
		contentTex = (TextView) convertView.findViewById(R.id.content_tex);
		nameTex = (TextView) convertView.findViewById(R.id.name_tex);
		timeTex = (TextView) convertView.findViewById(R.id.time_tex);
		praiseTex = (TextView) convertView.findViewById(R.id.praise_tex);
		contentImg = (ImageView) convertView.findViewById(R.id.content_img);
		delTex = (TextView) convertView.findViewById(R.id.del_tex);
		sendStatusTex = (TextView) convertView.findViewById(R.id.send_status_tex);
		play = (ImageView) convertView.findViewById(R.id.play);
		line = convertView.findViewById(R.id.line);
		// The same failure color shows while loading, for an empty URI and on error; RGB_565 uses
		// two bytes per pixel, and EXACTLY scales the decoded image down to the view's size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).
				showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).imageScaleType(ImageScaleType.EXACTLY).
					showImageOnLoading(R.color.uil_failure).build();
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StrategyHolder.this.listener!=null) StrategyHolder.this.listener.onItemClick(v, position,wrapper);
			}
		});
		
		// -100 marks a click on the delete button
		delTex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StrategyHolder.this.listener!=null) StrategyHolder.this.listener.onItemClick(v, StrategyFragment.DEL_POSITION, wrapper);
			}
		});
	}
	
	public void refreshData(StrategyWrapper wrapper,int position){
		this.wrapper = wrapper;
		// The cast assumes wrapper.obj is a StrategyItemWrapper; any other type throws
		// ClassCastException here, before any view is touched.
		this.itemWrapper = (StrategyItemWrapper) wrapper.obj;
		this.position = position;
		
		ChannelMessageDetail detail = itemWrapper.detail;
		
		if (detail.isTopicIsRead()) {
			int color = context.getResources().getColor(R.color.color_a8a8a8);
			titleTex.setTextColor(color);
			contentTex.setTextColor(color);
		}else {
			titleTex.setTextColor(context.getResources().getColor(R.color.color_555555));
			contentTex.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
		}

		// 阅读状态改变
		if (detail.isTopicIsRead()) {
			int color = context.getResources().getColor(R.color.color_a8a8a8);
			titleTex.setTextColor(color);
			contentTex.setTextColor(color);
		}else {
			titleTex.setTextColor(context.getResources().getColor(R.color.color_555555));
			contentTex.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
		}
		
		titleTex.setText(detail.getTitle());
		
		// The divider is hidden only on the first row, so the list never starts with a line.
		if(position==0){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		
		// 如果有文字的话，就显示
		if (!TextUtils.isEmpty(detail.getMessageText())) {
			// The restored text is written back into detail, so later binds of the same item start
			// from the already restored string.
			String text = StringUtil.restoreAllSpecialChar(detail.getMessageText());
			text = StringUtil.resroreAllHideChai(text);
			detail.setMessageText(text);
			String content = detail.getMessageText();
			Pattern imagePatten = Pattern.compile(NewArticleView.IMAGE_SYMBOL_PATTERN);
			Matcher matcher = imagePatten.matcher(content);
			// When the content holds a marker matched by IMAGE_SYMBOL_PATTERN, the text first goes
			// through replaceTopicSymbolToNewLine; in both cases emoji codes become spans.
			if (matcher.find()) {
				SpannableString contentsSpannableString = EmojiUtils.getEmojiSpannableString(context, StringUtil.replaceTopicSymbolToNewLine(content));
				contentTex.setText(contentsSpannableString);
			} else {
				contentTex.setText(EmojiUtils.getEmojiSpannableString(context, content));
			}
			
		} else {
			contentTex.setText("");
		}
		
		// This visibility is set again in resetSendStatus: for status 0 both agree, while sending
		// and failed rows hide the name whatever the user is.
		if(itemWrapper.user!=null){
			nameTex.setVisibility(View.VISIBLE);
			nameTex.setText(itemWrapper.user.getNickName());
		}else{
			nameTex.setVisibility(View.GONE);
		}
		
		// The message's server time is formatted against the current server clock from
		// ServerTimeHelper, not the device clock.
		timeTex.setText(c_helper.c_fun.change_chat_time(detail.getServerTime(),
				ServerTimeHelper.getInstance(context).getServerTimeInMillis()));

		// Appending an empty string turns the int into text; passing a bare int to setText would
		// be read as a string resource id.
		praiseTex.setText(detail.getPraiseNums() + "");

		// 3005: video message
		if (detail.getContentType() == 3005) {
			play.setVisibility(View.VISIBLE);
			play.setImageResource(R.drawable.video_player_icon);
			// Cover URL order: the message's own background URL, then the channel's video icon
			// when the local channel database has that channel, else the fixed URL below.
			String url = detail.getVideoTopicBgUrl();
			if (TextUtils.isEmpty(url)) {
				url = "http://pic.cdn.example/data.x/2016/4/11/18/25/35/6/8/0/c/0/680c0fc1478a1e011a13bc8f2eba208f.jpg";
				ChannelBean bean = ChannelInfoDbUtil.getChannelInfo(context,
						detail.getChannelId());
				if (bean != null) {
					url = bean.getChannelVideoIconUrl();
				}
			}
			// Only http links are loaded, and the tag check keeps a rebind with the same URL from
			// restarting the load.
			if (!url.equals(contentImg.getTag()) && HttpUtil.isHttpLink(url)) {
				contentImg.setTag(url);
				ImageLoader.getInstance().displayImage(url, contentImg, options,new ImageLoadingListener() {
							public void onLoadingStarted(String imageUri, View view) {
							}

							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							}

							public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									// If the max texture size cannot be read it stays 0, so any
									// loaded bitmap gets software layering. Example: with a limit
									// of 4096, a 5000x300 image gets LAYER_TYPE_SOFTWARE and a
									// 1000x800 one gets LAYER_TYPE_HARDWARE.
									int MAXTEXTURESIZE = 0;
									try {
										MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
									} catch (ExceptionInInitializerError e) {
										e.printStackTrace();
									}
									if (loadedImage != null
											&& Build.VERSION.SDK_INT > 11) {
										if (loadedImage.getWidth() > MAXTEXTURESIZE
												|| (loadedImage.getHeight() > MAXTEXTURESIZE)) {
											view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
										} else {
											view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
										}
										view.postInvalidate();
									}

								}
							}

							public void onLoadingCancelled(String imageUri,View view) {
							}
						});
			}
		} else {

			// The GIF badge shows when the GIF position list holds index 0. Only the first image
			// URL is used for the thumbnail.
			if (!TextUtils.isEmpty(detail.getGifPositions())
					&& ("," + detail.getGifPositions().replaceAll("\\D+", ",") + ",").contains(",0,")) {
				// Example: "2,0" becomes ",2,0," and shows the badge, while "10" becomes ",10,"
				// and does not; the surrounding commas keep 10 or 20 from matching 0.
				play.setVisibility(View.VISIBLE);
				play.setImageResource(R.drawable.gif_corner_mark);
			} else {
				play.setVisibility(View.GONE);
			}

			// url stays empty when there are no image URLs, and ImageLoader then shows the
			// empty-URI color from options.
			String url = "";
			if (detail.getImgUrls() != null && detail.getImgUrls().length > 0) {
				url = detail.getImgUrls()[0];
			}
			// path keeps the raw value only for a local, non-http image, for the decode fallback
			// in onLoadingFailed; for remote or empty URLs it is empty and that fallback does
			// nothing.
			final String path = !TextUtils.isEmpty(url)
					&& !HttpUtil.isHttpLink(url) ? url : "";
			if (!TextUtils.isEmpty(url) && !HttpUtil.isHttpLink(url)) {
				// Local paths become file URIs for ImageLoader; remote ones are rewritten by
				// getSuitableImgUrl for the dp_118 by dp_95 thumbnail size.
				url = ImageLoaderUtil.getLocalFileUri(url);
			} else if (!TextUtils.isEmpty(url)) {
				url = ImageUtils
						.getSuitableImgUrl(
								url,
								context.getResources().getDimensionPixelSize(
										R.dimen.dp_118),
								context.getResources().getDimensionPixelSize(
										R.dimen.dp_95));
			}
			// The tag starts out null, so even an empty URL is loaded on the view's first bind.
			if (!url.equals(contentImg.getTag())) {
				contentImg.setTag(url);
				ImageLoader.getInstance().displayImage(url, contentImg, options,new ImageLoadingListener() {
					

							public void onLoadingStarted(String imageUri, View view) {

							}

							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								// The tag comparison drops a failure that arrives after the view
								// was rebound to another URL. Otherwise the local file goes
								// through scaleBitmapWithMaxPixels with a 640000-pixel limit, for
								// example 800 by 800.
								if (!TextUtils.isEmpty(path) && imageUri.equals(contentImg.getTag())) {
									contentImg.setImageBitmap(ImageUtils.scaleBitmapWithMaxPixels(path, 640000));
								}
							}

							public void onLoadingComplete(String imageUri,	View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									int MAXTEXTURESIZE = 0;
									try {
										MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
									} catch (ExceptionInInitializerError e) {
										e.printStackTrace();
									}
									// Same rule as the video branch: a side above the texture
									// limit, or a limit of 0 when it could not be read, selects
									// software layering.
									if (Build.VERSION.SDK_INT > 11) {
										if ((loadedImage != null & loadedImage.getWidth() > MAXTEXTURESIZE)
												| (loadedImage.getHeight() > MAXTEXTURESIZE)) {
											view.setLayerType(View.LAYER_TYPE_SOFTWARE,	null);
										} else {
											view.setLayerType( View.LAYER_TYPE_HARDWARE,null);
										}
										view.postInvalidate();
									}

								}
							}

							public void onLoadingCancelled(String imageUri,	View view) {

							}
						});
			}
		}
		
		// Runs last, so its visibility choices for name, time and praise override the ones made
		// above.
		resetSendStatus(detail.getSendStatus());
	}
	
	/**
	 * Status 0 shows the normal row, 1 shows the sending text with no delete button, and -1 shows
	 * the failed text with a delete button. Any other value changes nothing, so a recycled row
	 * keeps the state from its previous bind.
	 */
	private void resetSendStatus(int status){
		switch (status) {
		case 0:
			view.setBackgroundResource(R.drawable.user_info_item_selector_bg);
			nameTex.setVisibility(itemWrapper.user != null ? View.VISIBLE : View.GONE);
			timeTex.setVisibility(View.VISIBLE);
			praiseTex.setVisibility(View.VISIBLE);
			delTex.setVisibility(View.GONE);
			sendStatusTex.setVisibility(View.GONE);
			break;
		case -1:
		case 1:
			view.setBackgroundResource(R.drawable.send_message_fail_item_selector_bg);
			nameTex.setVisibility(View.GONE);
			timeTex.setVisibility(View.GONE);
			praiseTex.setVisibility(View.GONE);
			sendStatusTex.setVisibility(View.VISIBLE);
			if(status==1){
				sendStatusTex.setText("发送中...");
				sendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_sending_icon), null, null, null);
				delTex.setVisibility(View.GONE);
			}else{
				sendStatusTex.setText("发送失败");
				sendStatusTex.setCompoundDrawables(getLeftDrawable(R.drawable.message_send_fail_icon), null, null, null);
				delTex.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
	 * size first; without bounds the icon would not appear.
	 */
	private Drawable getLeftDrawable(int id){
		Drawable drawable = CommHelper.getDrawable(context, id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
}
