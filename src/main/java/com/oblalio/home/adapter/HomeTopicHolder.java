/*
 * Binds one channel post from a ChannelMessageDetail into a list row that was inflated elsewhere.
 * The constructor looks up every child view once and wraps the small and large image views in
 * ImageViewHolder helpers. refreshData first cleans the post text and sets the counters, time,
 * type label, read colouring and title. It then switches on the content type to choose which of
 * the text, the thumbnail and the large image are shown. Large images go through computeImgWHSize,
 * which sizes the view and then loads the picture. Views are only changed, never reset, so a
 * recycled row keeps whatever a branch leaves untouched.
 */
package com.oblalio.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.home.bean.AttenTionChannelInfoBean;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.util.MessageType;
import com.oblalio.message.util.MsgUtils;

public class HomeTopicHolder {

	private Context context;

	TextView timeTex;

	TextView contentTex;

	View contentImg;
	View bigContentImg;

	TextView titleTex;
	TextView fromTeamTex;
	TextView replyTex;
	TextView scanTex;

	private TextView giftReceiveTex;

	View line;

	DisplayImageOptions roundOptions;

	private ImageViewHolder contentImgHolder;

	private ImageViewHolder bigContentImgHolder;

	private TextView typeTex;

	private TextView channelName;

	/**
	 * Upper bounds in pixels for the large image, taken from the dp_328 and dp_172 dimensions.
	 * computeImgWHSize never lets the image exceed them.
	 */
	private int bigImgWidth;
	private int bigImgHeight;
	DisplayImageOptions	imageOptionsVideoTopicBg;

	public HomeTopicHolder(View view) {
		context = view.getContext();

		bigImgWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_328);
		bigImgHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_172);

		timeTex = (TextView) view.findViewById(R.id.time_tex);
		contentTex = (TextView) view.findViewById(R.id.content_tex);
		titleTex = (TextView) view.findViewById(R.id.title_tex);


		contentImg = view.findViewById(R.id.content_img);
		bigContentImg = view.findViewById(R.id.big_content_img);
		contentImgHolder = new ImageViewHolder(context, contentImg);
		bigContentImgHolder = new ImageViewHolder(context, bigContentImg);


		fromTeamTex = (TextView) view.findViewById(R.id.group_name_tex);
		fromTeamTex.setBackgroundColor(Color.TRANSPARENT);
		fromTeamTex.setPadding(0, 0, 0, 0);
		// The text size is read as a pixel offset, so it is applied with COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		fromTeamTex.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimensionPixelOffset(R.dimen.text_size_s));

		typeTex = (TextView) view.findViewById(R.id.type_tex);
		channelName = (TextView)view.findViewById(R.id.channel_name);
		line = view.findViewById(R.id.line_view);
		scanTex = (TextView) view.findViewById(R.id.scan_tex);
		replyTex = (TextView) view.findViewById(R.id.reply_tex);

		giftReceiveTex = (TextView) view.findViewById(R.id.gift_receive_tex);

		// Circular avatar style: the same placeholder is used while loading, for an empty URI and
		// on failure, and a 500 px corner radius rounds the bitmap.
		roundOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.register_avatar_iv_ex)
				.showImageForEmptyUri(R.drawable.register_avatar_iv_ex)
				.showImageOnFail(R.drawable.register_avatar_iv_ex)
				.displayer(new RoundedBitmapDisplayer(500))
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		// Video background style: a flat failure colour is shown in every non-loaded state, and
		// the image is scaled EXACTLY instead of stretched.
		imageOptionsVideoTopicBg = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure)
				.showImageOnLoading(R.color.uil_failure)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}

	/**
	 * Convenience form with no channel info and a spread type of 0, so only message type 10 can
	 * select the channel-name branch.
	 */
	public void refreshData(ChannelMessageDetail channelMessageDetail, int showType) {
		refreshData(channelMessageDetail, null, showType,0);
	}
	/**
	 * 刷新帖子
	 */
	public void refreshData(ChannelMessageDetail channelMessageDetail, AttenTionChannelInfoBean channelInfo, int showType, int channelSpreadType) {
		// A null detail returns without touching any view, so the row keeps its previous content.
		if (channelMessageDetail != null) {

			// The restored text is written back into the bean itself, so later readers see the
			// cleaned text, and calling this again restores it a second time.
			if (!TextUtils.isEmpty(channelMessageDetail.getMessageText())) {
				String hsMessageText = StringUtil
						.restoreAllSpecialChar(channelMessageDetail
								.getMessageText());
				hsMessageText = StringUtil
						.resroreAllHideChai(hsMessageText);
				channelMessageDetail.setMessageText(hsMessageText);
			}

			// If channelInfo is null, channelName is neither shown nor hidden here and keeps its
			// previous visibility. The reply, scan and gift counters are hidden in this branch.
			if(channelMessageDetail.getMessageType() == 10 || channelSpreadType > 0) {
				if(channelInfo != null){
					channelName.setVisibility(View.VISIBLE);
					channelName.setText(channelInfo.getChannelName());
				}
				giftReceiveTex.setVisibility(View.GONE);
				replyTex.setVisibility(View.GONE);
				scanTex.setVisibility(View.GONE);
			}else {
				channelName.setVisibility(View.GONE);

				giftReceiveTex.setVisibility(View.GONE);
				replyTex.setVisibility(View.VISIBLE);
				scanTex.setVisibility(View.VISIBLE);

				replyTex.setText(MsgUtils.getReplyStr(context,channelMessageDetail.getReplyNums()));
				scanTex.setText(MsgUtils.getScanNumStr(channelMessageDetail.getScanNums()));
			}


			// The post's server time is formatted against the current server clock from
			// ServerTimeHelper, not against the device clock.
			timeTex.setText(c_helper.c_fun.change_chat_time(
					channelMessageDetail.getServerTime(),
					ServerTimeHelper.getInstance(context)
							.getServerTimeInMillis()));
			// Any negative showType hides the type label. Zero or above shows the resource that
			// MessageType maps from the message type.
			if(showType <0){
				typeTex.setVisibility(View.GONE);

			}else{
				typeTex.setVisibility(View.VISIBLE);
				typeTex.setText(MessageType.getResByType(channelMessageDetail.getMessageType()));
			}

			// Read posts use gray for both title and content. Unread posts use separate darker
			// colours for the title and the body.
			if (channelMessageDetail.isTopicIsRead()) {
				int gray = context.getResources().getColor(R.color.color_a8a8a8);
				titleTex.setTextColor(gray);
				contentTex.setTextColor(gray);
			} else {
				titleTex.setTextColor(context.getResources().getColor(R.color.color_555555));
				contentTex.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
			}

			// The title is trimmed without a null check, so the bean must carry a non-null title.
			// With no title the body gets 3 lines instead of 2.
			if (TextUtils.isEmpty(channelMessageDetail.getTitle().trim())) {
				titleTex.setVisibility(View.GONE);
				contentTex.setMaxLines(3);
			} else {
				titleTex.setVisibility(View.VISIBLE);
				contentTex.setMaxLines(2);
				titleTex.setText(channelMessageDetail.getTitle());
			}

			// Only showType 1 or 2 shows the source channel name.
			if(showType == 1 || showType == 2) {
				fromTeamTex.setVisibility(View.VISIBLE);
				fromTeamTex.setText(channelMessageDetail.getChannelName());
			}else {
				fromTeamTex.setVisibility(View.GONE);
			}


			// Content types with no case here leave the text and image views as the previous
			// binding set them.
			int contentType = channelMessageDetail.getContentType();
			switch (contentType) {
				case 3001:
					contentImg.setVisibility(View.GONE);
					bigContentImg.setVisibility(View.GONE);
					contentTex.setVisibility(View.VISIBLE);
					contentTex.setText(EmojiUtils.getEmojiSpannableString(context,
							channelMessageDetail.getMessageText()));
					break;

				case 3002:
					contentTex.setVisibility(View.GONE);
					bigContentImg.setVisibility(View.GONE);

					contentImg.setVisibility(View.VISIBLE);

					// Show view mode 3 together with message type 1 selects the large image. Every
					// other combination uses the thumbnail holder.
					if (channelMessageDetail.getShowViewMode() == 3 && channelMessageDetail.getMessageType() == 1) {
						bigContentImg.setVisibility(View.VISIBLE);
						contentImg.setVisibility(View.GONE);
						computeImgWHSize(bigContentImg, channelMessageDetail);

					}else {
						bigContentImg.setVisibility(View.GONE);
						contentImg.setVisibility(View.VISIBLE);
						contentImgHolder.showImage(channelMessageDetail,
								StatisticsConstant.N7900_HOME_CHANNEL);
					}
					break;

				case 3004: {
					contentTex.setVisibility(View.VISIBLE);
					if (channelMessageDetail.getShowViewMode() == 3 && channelMessageDetail.getMessageType() == 1) {
						contentImg.setVisibility(View.GONE);
						// In large-image mode the body text is kept only when there is no title;
						// otherwise only the title and image remain.
						if (TextUtils.isEmpty(channelMessageDetail.getTitle().trim())) {
							contentTex.setText(EmojiUtils.getEmojiSpannableString(context,
									channelMessageDetail.getMessageText()));

						}else {
							contentTex.setVisibility(View.GONE);
						}
						bigContentImg.setVisibility(View.VISIBLE);
						computeImgWHSize(bigContentImg, channelMessageDetail);


					}else {
						bigContentImg.setVisibility(View.GONE);
						contentImg.setVisibility(View.VISIBLE);
						contentTex.setText(EmojiUtils.getEmojiSpannableString(context,
								channelMessageDetail.getMessageText()));
						contentImgHolder.showImage(channelMessageDetail,
								StatisticsConstant.N7900_HOME_CHANNEL);
					}
					break;
				}

				case 3007: {
					String content = channelMessageDetail.getMessageText();
					contentTex.setVisibility(View.VISIBLE);
					// Whether the text holds topic image markers decides between the
					// image-and-text layout and the text-only layout.
					if (StringUtil.containTopicImageSymbol(content)) {
						// 图文帖
						if (channelMessageDetail.getShowViewMode() == 3 && channelMessageDetail.getMessageType() == 1) {

							contentImg.setVisibility(View.GONE);
							String text = StringUtil.replaceTopicSymbolToBlank(content);
							// Text appears beside the large image only if there is no title and
							// something is left once the markers are blanked.
							if (TextUtils.isEmpty(channelMessageDetail.getTitle().trim()) && !TextUtils.isEmpty(text)) {
								// Markers become newlines and the result is parsed as HTML. The
								// second setText then replaces it with emoji spans built from the
								// plain string, so tags and entities are resolved but HTML styling
								// is dropped.
								contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
								contentTex.setText(
										EmojiUtils.getEmojiSpannableString(context, contentTex.getText().toString()));
							}else {
								contentTex.setVisibility(View.GONE);
							}
							bigContentImg.setVisibility(View.VISIBLE);
							computeImgWHSize(bigContentImg, channelMessageDetail);



						}else {
							String text = StringUtil.replaceTopicSymbolToBlank(content);
							if (TextUtils.isEmpty(text)) {
								contentTex.setVisibility(View.GONE);
							} else {
								contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
								contentTex.setText(
										EmojiUtils.getEmojiSpannableString(context, contentTex.getText().toString()));
							}

							bigContentImg.setVisibility(View.GONE);
							contentImg.setVisibility(View.VISIBLE);


							contentImgHolder.showImage(channelMessageDetail,
									StatisticsConstant.N7900_HOME_CHANNEL);
						}
					} else {
						// 没有图片
						bigContentImg.setVisibility(View.GONE);
						contentImg.setVisibility(View.GONE);
						// With no markers the text is HTML-parsed with blanks in place of markers
						// and gets no emoji pass.
						contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToBlank(content)));
					}
					break;
				}
				case 3008: {
					String content = channelMessageDetail.getMessageText();
					bigContentImg.setVisibility(View.GONE);
					// 3008 text without markers is shown as HTML with newline markers and gets no
					// emoji pass.
					if (!StringUtil.containTopicImageSymbol(content)) {
						contentImg.setVisibility(View.GONE);
						contentTex.setVisibility(View.VISIBLE);
						contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
					} else {
						String text = StringUtil.replaceTopicSymbolToBlank(content);
						if (TextUtils.isEmpty(text)) {
							contentTex.setVisibility(View.GONE);
						} else {
							contentTex.setVisibility(View.VISIBLE);
							contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
							contentTex.setText(
									EmojiUtils.getEmojiSpannableString(context, contentTex.getText().toString()));
						}
						// Images are used only when the URL array is non-null and non-empty;
						// otherwise the thumbnail is hidden.
						if (channelMessageDetail.getImgUrls() != null && channelMessageDetail.getImgUrls().length != 0) {

							if (channelMessageDetail.getShowViewMode() == 3 && channelMessageDetail.getMessageType() == 1) {
								// Example: with title "A" and body "hi", the text is hidden. With
								// an empty title and body "hi", it stays visible beside the large
								// image.
								if(!TextUtils.isEmpty(channelMessageDetail.getTitle().trim()) || TextUtils.isEmpty(text)) {
									contentTex.setVisibility(View.GONE);
								}else {
									contentTex.setVisibility(View.VISIBLE);
								}
								contentImg.setVisibility(View.GONE);
								bigContentImg.setVisibility(View.VISIBLE);
								computeImgWHSize(bigContentImg, channelMessageDetail);

							}else {

								// The large image was already hidden at the top of this case, so
								// only the thumbnail needs to be shown.
								contentImg.setVisibility(View.VISIBLE);
								contentImgHolder.showImage(channelMessageDetail,
										StatisticsConstant.N7900_HOME_CHANNEL);
							}
						} else {
							contentImg.setVisibility(View.GONE);
						}
					}
					break;
				}
				case 3005:
					bigContentImg.setVisibility(View.GONE);

					contentImg.setVisibility(View.VISIBLE);
					contentTex.setVisibility(View.VISIBLE);

					contentTex.setText(EmojiUtils.getEmojiSpannableString(context,
							channelMessageDetail.getMessageText()));

					// Videos reuse the thumbnail holder, passing the background URL together with
					// the channel id and message type.
					contentImgHolder.showVideo(channelMessageDetail
									.getVideoTopicBgUrl(),StatisticsConstant.N7900_HOME_CHANNEL,
							channelMessageDetail.getChannelId(),
							channelMessageDetail.getMessageType());
					break;
			}

		}
	}

	/**
	 * Reads the first imgWHs entry as "width&height" and caps each side on its own at the bounds,
	 * without keeping the aspect ratio. Example: with bounds 656x344 and "1200&300", the view
	 * becomes 656x300. With no entries it takes the full bounds. An entry that is not numeric or
	 * has no '&' throws. The view's parent must be a RelativeLayout because of the cast, and the
	 * image always loads through bigContentImgHolder whatever view is passed.
	 */
	private void computeImgWHSize(View view, ChannelMessageDetail channelMessageDetail) {

		int bigTempWidth = bigImgWidth;
		int bigTempHeight = bigImgHeight;

		if (channelMessageDetail.getImgWHs() != null && channelMessageDetail.getImgWHs().length > 0) {
			String[] splitWHs = channelMessageDetail.getImgWHs()[0].split("&");
			int width = Integer.parseInt(splitWHs[0]);
			int height = Integer.parseInt(splitWHs[1]);
			bigTempWidth = bigImgWidth < width ? bigImgWidth : width;
			bigTempHeight = bigImgHeight < height ? bigImgHeight : height;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.width = bigTempWidth;
		layoutParams.height = bigTempHeight;
		view.setLayoutParams(layoutParams);

		bigContentImgHolder.showBigImage(channelMessageDetail,
				StatisticsConstant.N7900_HOME_CHANNEL, bigTempWidth, bigTempHeight);
	}

	/**
	 * Does nothing while the divider has no layout params. Otherwise the height is applied and a
	 * layout pass is requested. Heights above 3 get the lighter colour, so height 10 gives
	 * 0xffeaeaea and height 2 gives 0xffc9c9c9.
	 */
	public void setLineViewHeight(int height) {
		ViewGroup.LayoutParams layoutParams  = line.getLayoutParams();
		if(layoutParams != null){
			layoutParams.height = height;
			line.requestLayout();
			if (height > 3) {
				line.setBackgroundColor(0xffeaeaea);
			} else {
				line.setBackgroundColor(0xffc9c9c9);
			}
		}
	}


}
