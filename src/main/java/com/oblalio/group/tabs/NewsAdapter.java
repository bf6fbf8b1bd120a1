/*
 * Binds a list of channel message details to news rows, reusing each inflated row through a
 * ViewHolder stored as the view's tag. Each bind restores the message text and writes it back into
 * the item. It then sets read or unread colours, the dividers at the list edges, a time relative
 * to the server clock and the reply and scan counts, and picks video, image or text display by
 * content type. Tapping a row records a statistics event and opens the reply screen for that
 * message. The list is held by reference, so NewsFragment can append to it through getData and
 * then call notifyDataSetChanged.
 */
package com.oblalio.group.tabs;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.home.adapter.ImageViewHolder;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterReplyParamsBean;
import com.oblalio.message.util.MessageActivityEntry;

import java.util.List;

public class NewsAdapter extends BaseAdapter
{
	/**
	 * Shared with callers rather than copied, so changes made through getData show up on the next
	 * notifyDataSetChanged.
	 */
	private List<ChannelMessageDetail> data;
	private Context context;
	/**
	 * May be null; getView then falls back to the default video icon and to the item's own channel
	 * id.
	 */
	private ChannelBean channel;

	public NewsAdapter(Context context, List<ChannelMessageDetail> data, ChannelBean channel)
	{
		this.context = context;
		this.data = data;
		this.channel = channel;
	}

	public void setData(List<ChannelMessageDetail> data)
	{
		this.data = data;
	}

	public List<ChannelMessageDetail> getData()
	{
		return data;
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows, so the adapter can be created before any data has arrived.
		return data == null ? 0 : data.size();
	}

	@Override
	public ChannelMessageDetail getItem(int position)
	{
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// found in its tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_news_list_item, parent, false);
			View contentImg = convertView.findViewById(R.id.content_img);
			holder.imageHolder = new ImageViewHolder(context, contentImg);
			holder.titleTex = (TextView) convertView.findViewById(R.id.title_tex);
			holder.contentTex = (TextView) convertView.findViewById(R.id.content_tex);
			holder.timeTex = (TextView) convertView.findViewById(R.id.time_tex);
			holder.scanTex = (TextView) convertView.findViewById(R.id.scan_tex);
			holder.replyTex = (TextView) convertView.findViewById(R.id.reply_tex);
			holder.topDivider = convertView.findViewById(R.id.top_divider);
			holder.line = convertView.findViewById(R.id.line);
			holder.type = convertView.findViewById(R.id.type_tex);
			// The type label is hidden once at inflation and is never shown by this adapter.
			holder.type.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final ChannelMessageDetail item = getItem(position);

		// A null entry skips binding entirely, so a recycled row keeps whatever it showed before.
		if (item != null)
		{
			// The restored text replaces the item's own text, so the content view and the
			// content-type cases below all read the restored form; each later bind runs the
			// restore again on text that is already restored.
			if (!TextUtils.isEmpty(item.getMessageText()))
			{
				String mes = StringUtil.restoreAllSpecialChar(item.getMessageText());
				mes = StringUtil.resroreAllHideChai(mes);
				item.setMessageText(mes);
			}

			// Only the last row hides its bottom line; with 5 rows, position 4 hides it and
			// positions 0 to 3 show it.
			holder.line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

			// A new listener is set on every bind so that a recycled row opens the message it now
			// shows, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "1885", AppDefine.NA, item.getMainUuid(), AppDefine.NA, AppDefine.NA);
					EnterReplyParamsBean replyParamsBean = new EnterReplyParamsBean(channel, item.getMainUuid(), "ChannelMainList", false);
					// The cast means the adapter must be built with an Activity context, or a tap
					// will throw.
					MessageActivityEntry.enterReplyActivity((Activity) context, replyParamsBean, false);
				}
			});

			// Both branches set colours because a recycled row keeps the colours of its previous
			// item.
			if (item.isTopicIsRead())
			{
				int colorRes = context.getResources().getColor(R.color.color_a8a8a8);
				holder.titleTex.setTextColor(colorRes);
				holder.contentTex.setTextColor(colorRes);
			} else
			{
				holder.titleTex.setTextColor(context.getResources().getColor(R.color.color_555555));
				holder.contentTex.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
			}

			// Only the first row shows the top divider.
			holder.topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

			holder.titleTex.setText(item.getTitle());
			holder.contentTex.setText(item.getMessageText());
			// Visibility is reset here because the cases below can hide the content view, and a
			// recycled row would otherwise stay hidden.
			holder.contentTex.setVisibility(View.VISIBLE);
			// The message time is formatted against the server clock from ServerTimeHelper, not
			// against the device clock.
			holder.timeTex.setText(c_helper.c_fun.change_chat_time(item.getServerTime(), ServerTimeHelper.getInstance(context).getServerTimeInMillis()));
			holder.replyTex.setText(String.valueOf(item.getReplyNums()));
			holder.scanTex.setText(String.valueOf(item.getScanNums()));

			String[] imgs = item.getImgUrls();
			switch (item.getContentType())
			{
				// video
				case 3005:
					// This default icon is used unless the channel supplies its own non-empty
					// video icon URL.
					String videoIconUrl = "http://c.pic.cdnhost.example/data.x/2016/4/11/18/25/35/6/8/0/c/0/680c0fc1478a1e011a13bc8f2eba208f.jpg";
					if (channel != null && !TextUtils.isEmpty(channel.getChannelVideoIconUrl()))
						videoIconUrl = channel.getChannelVideoIconUrl();
					// The channel id comes from the bound channel when there is one, otherwise
					// from the item.
					holder.imageHolder.showVideo(videoIconUrl, StatisticsConstant.N7900_HOME_CHANNEL, channel != null ? channel.getChannelId() : item.getChannelId(), item.getMessageType());
					break;
				// image and text
				case 3007:
					String content = item.getMessageText();
					// When the text holds a topic image marker, the images are shown. The text is
					// hidden if nothing is left once the markers are blanked; otherwise it is
					// rendered as HTML with the markers turned into new lines.
					if (StringUtil.containTopicImageSymbol(content))
					{
						String contentRet = StringUtil.replaceTopicSymbolToBlank(content);
						if (TextUtils.isEmpty(contentRet))
							holder.contentTex.setVisibility(View.GONE);
						else
						{
							holder.contentTex.setVisibility(View.VISIBLE);
							holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
						}
						holder.imageHolder.showImage(item, StatisticsConstant.N7900_HOME_CHANNEL);
					} else
					{
						// Without a marker, the image area is hidden and only the HTML text is
						// shown, with any topic symbols blanked.
						holder.imageHolder.hide();
						holder.contentTex.setVisibility(View.VISIBLE);
						holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToBlank(content)));
					}
					break;
				// guide
				case 3008:
					String contentGuide = item.getMessageText();
					// Guide items use the broader topic-symbol check. Unlike the image-and-text
					// case, images are shown only when the item actually has image URLs.
					if (StringUtil.containTopicSymbol(contentGuide))
					{
						String contentRetGuide = StringUtil.replaceTopicSymbolToBlank(contentGuide);
						if (TextUtils.isEmpty(contentRetGuide))
							holder.contentTex.setVisibility(View.GONE);
						else
						{
							holder.contentTex.setVisibility(View.VISIBLE);
							holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(contentGuide)));
						}
						if (item.getImgUrls() == null || item.getImgUrls().length == 0)
							holder.imageHolder.hide();
						else
							holder.imageHolder.showImage(item, StatisticsConstant.N7900_HOME_CHANNEL);
					} else
					{
						holder.imageHolder.hide();
						holder.contentTex.setVisibility(View.VISIBLE);
						holder.contentTex.setText(Html.fromHtml(contentGuide.trim()));
					}
					break;
				default:
					// Any other content type shows images only if the item has at least one image
					// URL.
					if (imgs != null && imgs.length != 0)
						holder.imageHolder.showImage(item, StatisticsConstant.N7900_HOME_CHANNEL);
					else
						holder.imageHolder.hide();
					break;
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views and its image helper, so each bind avoids findViewById.
	 */
	private class ViewHolder
	{
		ImageViewHolder imageHolder;
		TextView titleTex;
		TextView contentTex;
		TextView timeTex;
		TextView scanTex;
		TextView replyTex;
		View topDivider;
		View line;
		View type;
	}
}
