/*
 * Binds channel news messages to list rows inside the float window. Each row gets a title, text,
 * relative time, and reply and scan counts. The content type then picks the media: 3007 and 3008
 * treat topic symbols as mixed text and images, 3005 shows a shared video background, and any
 * other type shows images when there are some. Rows are recycled through a ViewHolder tag, and
 * binding resets visibilities so a reused row does not keep the previous item's state.
 */
package com.oblalio.floattest.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floattest.custom.FloatImageViewHolder;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.adapter.BaseFloatAdapter;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;

import java.util.List;

public class FloatPageNewsAdapter extends BaseFloatAdapter<ChannelMessageDetail> {
	/**
	 * Page handed to each row's image holder.
	 */
	private FloatFramePageView current;

	public FloatPageNewsAdapter(FloatFramePageView curr,Context context, List<ChannelMessageDetail> datas) {
		super(context, datas);
		current = curr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_news_list_item, parent, false);

			View contentImg = convertView.findViewById(R.id.content_img);
			// One image holder per row view, reused along with the view.
			holder.imageHolder = new FloatImageViewHolder(current, context, contentImg);
			holder.titleTex = (TextView) convertView.findViewById(R.id.title_tex);
			holder.contentTex = (TextView) convertView.findViewById(R.id.content_tex);
			holder.timeTex = (TextView) convertView.findViewById(R.id.time_tex);
			holder.scanTex = (TextView) convertView.findViewById(R.id.scan_tex);
			holder.replyTex = (TextView) convertView.findViewById(R.id.reply_tex);
			holder.topDivider = convertView.findViewById(R.id.top_divider);
			holder.type = convertView.findViewById(R.id.type_tex);
			// The type label is hidden once at inflation, and this adapter never shows it.
			holder.type.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChannelMessageDetail item = getItem(position);

		if (item != null) {
			// 消息内容
			if (!TextUtils.isEmpty(item.getMessageText())) {
				String text = StringUtil.restoreAllSpecialChar(item.getMessageText());
				text = StringUtil.resroreAllHideChai(text);
				item.setMessageText(text);
			}
			// Visibilities and texts are reset on each bind because convertView may carry an
			// earlier item's state.
			holder.topDivider.setVisibility(View.GONE);
			holder.titleTex.setText(item.getTitle());
			holder.contentTex.setText(item.getMessageText());
			// Made visible before the type switch, which may hide it again.
			holder.contentTex.setVisibility(View.VISIBLE);
			// Relative time is measured against the server clock from ServerTimeHelper, not the
			// device clock.
			holder.timeTex.setText(c_helper.c_fun.change_chat_time(item.getServerTime(), ServerTimeHelper.getInstance(context).getServerTimeInMillis()));
			holder.replyTex.setText(String.valueOf(item.getReplyNums()));
			holder.scanTex.setText(String.valueOf(item.getScanNums()));

			String[] imgs = item.getImgUrls();
			switch (item.getContentType()) {
			// Image-post rule. When the text holds the topic image symbol, the symbol-blanked text
			// decides whether a caption shows, the caption is rendered with symbols as line
			// breaks, and the images are shown. Otherwise images are hidden and only the trimmed,
			// symbol-blanked text is shown.
			case 3007: {// 发表图片上传图文混排规则
				String content = item.getMessageText();
				if (StringUtil.containTopicImageSymbol(content)) {
					String text = StringUtil.replaceTopicSymbolToBlank(content);
					if (TextUtils.isEmpty(text)) {
						holder.contentTex.setVisibility(View.GONE);
					} else {
						holder.contentTex.setVisibility(View.VISIBLE);
						holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
					}
					holder.imageHolder.showImage(item.getImgUrls(), StatisticsConstant.N7900_HOME_CHANNEL, item.getChannelId(), item.getMessageType());
				} else {
					holder.imageHolder.hide();
					holder.contentTex.setVisibility(View.VISIBLE);
					holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToBlank(content).trim()));
				}
			}
				break;
			// Reply rule. It works like 3007 but is keyed on the general topic symbol, and images
			// show only when the URL array is non-empty. The no-symbol branch does not trim the
			// text.
			case 3008: {// 回帖消息图文混排之内容规则
				String content = item.getMessageText();
				if (StringUtil.containTopicSymbol(content)) {
					String text = StringUtil.replaceTopicSymbolToBlank(content);
					if (TextUtils.isEmpty(text)) {
						holder.contentTex.setVisibility(View.GONE);
					} else {
						holder.contentTex.setVisibility(View.VISIBLE);
						holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
					}
					if (item.getImgUrls() == null || item.getImgUrls().length == 0) {
						holder.imageHolder.hide();
					} else {
						holder.imageHolder.showImage(item.getImgUrls(), StatisticsConstant.N7900_HOME_CHANNEL, item.getChannelId(), item.getMessageType());
					}
				} else {
					holder.imageHolder.hide();
					holder.contentTex.setVisibility(View.VISIBLE);
					holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToBlank(content)));
				}
				break;
			}
			case 3005:
				// Video rows show one background image URL from FloatChannelUtil rather than the
				// item's own images.
				String bg = FloatChannelUtil.getInstance().getVideoBgUrl();
				holder.imageHolder.showVideo(bg, StatisticsConstant.N7900_HOME_CHANNEL, item.getChannelId(), item.getMessageType());
				break;
			default:// 一般消息
				// Null or empty imgs hides the image area, so a recycled row does not keep old
				// pictures.
				if (imgs == null || imgs.length == 0) {
					holder.imageHolder.hide();
				} else {
					holder.imageHolder.showImage(item.getImgUrls(), StatisticsConstant.N7900_HOME_CHANNEL, item.getChannelId(), item.getMessageType());
				}
				break;
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one row, kept as the row's tag.
	 */
	private class ViewHolder {
		View topDivider;
		TextView titleTex;
		TextView contentTex;
		TextView timeTex;
		TextView scanTex;
		TextView replyTex;
		View type;
		FloatImageViewHolder imageHolder;
	}
}
