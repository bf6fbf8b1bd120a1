/*
 * Fills one related-topic row from a ChannelMessageDetail. When the row is tapped, it logs a
 * statistics event and asks the hosting ReplyActivity or QADetailActivity to reload with that
 * topic. The constructor picks a statistics page id from the host type, binds the child views and
 * attaches the click handler. setData then fills in text, counts and read-state colours, and picks
 * the body layout by content type, handing images and video to ImageViewHolder.
 */
package com.oblalio.message.reply.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.home.adapter.ImageViewHolder;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.reply.ReplyActivity;
import com.oblalio.message.util.MsgUtils;
import com.oblalio.qa.QADetailActivity;

/**
 *相关贴子页面条目
 *
 */
public class RelatedTopicHolder {
	private TextView timeTxt;//时间
	private TextView scanTxt;//查看数量
	private TextView replyTxt;//评论数量
	private TextView contentTxt;//内容
	private View rootView;
	private Context context;
	ImageViewHolder imageHolder;
	private TextView titleTxt;//帖子标题
	private TextView typeTxt;//文本，图片，视屏等标签
	private ChannelMessageDetail messageDetail;//消息
	private ChannelBean channelBean;//频道
	private String pageId;
	/**
	 * Hosts other than these two leave pageId null, and that null is what gets passed on to
	 * ImageViewHolder.
	 */
	public RelatedTopicHolder(Context context,View view){
		this.context = context;
		this.rootView = view;
		if (context instanceof ReplyActivity) {
			pageId = StatisticsConstant.TOPIC_DETAIL_PAGE_1900;
		}else if (context instanceof QADetailActivity) {
			pageId = StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800;
		}
		initView(rootView);
		addlistener();
	}

	private void initView(View view) {
		View content_img = view.findViewById(R.id.content_img);
		imageHolder = new ImageViewHolder(context, content_img);

		contentTxt = (TextView) view.findViewById(R.id.content_tex);
		timeTxt = (TextView) view.findViewById(R.id.time_tex);
		scanTxt = (TextView) view.findViewById(R.id.scan_tex);
		replyTxt = (TextView) view.findViewById(R.id.reply_tex);
		titleTxt = (TextView) view.findViewById(R.id.title_tex);
		typeTxt = (TextView) view.findViewById(R.id.type_tex);
		// Both start hidden; setData shows the title only when the topic has one.
		titleTxt.setVisibility(View.GONE);
		typeTxt.setVisibility(View.GONE);
	}
	
	private void addlistener(){
		// Reads messageDetail, so setData must run before the row can be tapped; the event code
		// depends on whether the topic is a strategy, a news item or neither, and the reload goes
		// to whichever of the two hosts this is.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计点
				if (messageDetail.isStrategy()) {
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,"1878", AppDefine.NA,
							messageDetail.getMainUuid(),messageDetail.getChannelId(), AppDefine.NA);
				}else if (messageDetail.isNews()) {
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,"1889", AppDefine.NA,
							messageDetail.getMainUuid(),messageDetail.getChannelId(), AppDefine.NA);
				}else {
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA,"1867", AppDefine.NA,
							messageDetail.getMainUuid(),messageDetail.getChannelId(), AppDefine.NA);
				}
					
				if (context instanceof ReplyActivity) {
					((ReplyActivity)context).reloadActivity(messageDetail);
				}else if (context instanceof QADetailActivity) {
					((QADetailActivity)context).reloadActivity(messageDetail);
				}
			}
		});
	}
	
	public void setData(ChannelMessageDetail detail) {
		this.messageDetail = detail;
		// Writes the restored text back into the passed bean, so every holder of that object sees
		// the change, and each text branch below reads the restored form.
		this.messageDetail.setMessageText(StringUtil.restoreAllSpecialChar(this.messageDetail.getMessageText()));
		// May return null when the channel is not in the local database; only the video branch
		// uses the result, and it checks for null first.
		channelBean = ChannelInfoDbUtil.getChannelInfo(context, messageDetail.getChannelId(), UserInfoBean.getUserId(context));//查询对应频道
		timeTxt.setText(c_helper.c_fun.change_chat_time(messageDetail.getServerTime(),ServerTimeHelper.getInstance(context).getServerTimeInMillis()));
		scanTxt.setText(MsgUtils.getScanNumStr(messageDetail.getScanNums()));
		replyTxt.setText(MsgUtils.getReplyStr(context, messageDetail.getReplyNums()));
		
		// Read topics show title and body in one grey; unread topics use two darker shades.
		if(detail.isTopicIsRead()){
			int color = context.getResources().getColor(R.color.color_a8a8a8);
			titleTxt.setTextColor(color);
			contentTxt.setTextColor(color);
		}else{
			titleTxt.setTextColor(context.getResources().getColor(R.color.color_555555));
			contentTxt.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
		}
		
		// Without a title, the body is allowed three lines instead of two.
		if (TextUtils.isEmpty(detail.getTitle())) {
			titleTxt.setVisibility(View.GONE);
			contentTxt.setMaxLines(3);
		}else{
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(detail.getTitle());
			contentTxt.setMaxLines(2);
		}
		
		// Any content type with no case here leaves the visibility and text from the previous
		// setData call untouched.
		switch (messageDetail.getContentType()) {
		case 3001://纯文本
			imageHolder.hide();
			contentTxt.setVisibility(View.VISIBLE);
			contentTxt.setText(EmojiUtils.getEmojiSpannableString(context, messageDetail.getMessageText()));
			break;
		case 3002://纯图片
			contentTxt.setVisibility(View.GONE);
			imageHolder.showImage(messageDetail, pageId);
			break;
		case 3004://富文本
			contentTxt.setVisibility(View.VISIBLE);
			contentTxt.setText(EmojiUtils.getEmojiSpannableString(context, messageDetail.getMessageText()));
			imageHolder.showImage(messageDetail, pageId);
			break;
		case 3005://视频
			contentTxt.setVisibility(View.VISIBLE);
			contentTxt.setText(EmojiUtils.getEmojiSpannableString(context, messageDetail.getMessageText()));
			//默认的视频url
			String chatVideoIconUrl = "http://c.pic.example/data.x/2016/4/11/18/25/35/6/8/0/c/0/680c0fc1478a1e011a13bc8f2eba208f.jpg";
			// The channel's own icon replaces the default only when the channel was found and its
			// URL is non-empty.
			if (channelBean!=null && !TextUtils.isEmpty(channelBean.getChannelVideoIconUrl())) {
				chatVideoIconUrl = channelBean.getChannelVideoIconUrl();
			}
			imageHolder.showVideo(chatVideoIconUrl, pageId, messageDetail.getChannelId(), messageDetail.getMessageType());
			break;
		case 3007:
		case 3008:
			String messageText = messageDetail.getMessageText();
			// When image markers are present, the blank-replaced text only tests whether any words
			// remain, and the displayed text swaps the markers for line breaks instead; without
			// markers, the text is rendered as HTML and no image is shown.
			if (StringUtil.containTopicImageSymbol(messageText)) {
				// 替换图片的标示符为空白格式。
				String replaceTopicSymbolToBlank = StringUtil.replaceTopicSymbolToBlank(messageText);
				
				if (TextUtils.isEmpty(replaceTopicSymbolToBlank)) {
					contentTxt.setVisibility(View.GONE);
				}else {
					contentTxt.setVisibility(View.VISIBLE);
					replaceTopicSymbolToBlank = StringUtil.replaceTopicSymbolToNewLine(messageText);
					contentTxt.setText(EmojiUtils.getEmojiSpannableString(context, replaceTopicSymbolToBlank));
				}
				String[] listImageUrls = detail.getImgUrls();
				// A null or empty URL array hides the image area, even when the text contained
				// markers.
				if (listImageUrls==null || listImageUrls.length==0) {
					imageHolder.hide();
				}else {
					imageHolder.showImage(messageDetail, pageId);
				}
			}else {
				imageHolder.hide();
				contentTxt.setVisibility(View.VISIBLE);
				contentTxt.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToBlank(messageText)));
			}
			break;
		}
	}
}
