/*
 * Binds message items into news-style rows with a title, body, time, view and reply counts, and an
 * image area handled by ImageViewHolder. getView builds or reuses a ViewHolder, cleans the item's
 * message text and writes it back into the item, then sets the click handler and the fields. Last,
 * it chooses how the body and media appear from the item's content type. A row click logs a
 * statistics event for the current float channel and opens the topic detail screen.
 */
package com.oblalio.floatwindow.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.home.adapter.ImageViewHolder;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;

import java.util.List;

/**
 * 
 * <br>
 * 类描述:头条和公告列表适配器 <br>
 * 功能详细描述:
 */
public class FloatNewsAdapter extends BaseFloatAdapter<ChannelMessageDetail> {
	
	/**
	 * 构造
	 * 
	 * @param context
	 */
	public FloatNewsAdapter(Context context,List<ChannelMessageDetail> datas) {
		super(context,datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_news_list_item, parent, false);
			View imgHolder = convertView.findViewById(R.id.content_img);
			holder.imageHolder = new ImageViewHolder(context, imgHolder);
			holder.titleTex = (TextView) convertView.findViewById(R.id.title_tex);
			holder.contentTex = (TextView)convertView.findViewById(R.id.content_tex);
			holder.timeTex = (TextView)convertView.findViewById(R.id.time_tex);
			holder.scanTex = (TextView)convertView.findViewById(R.id.scan_tex);
			holder.replyTex = (TextView)convertView.findViewById(R.id.reply_tex);
			holder.topDivider = convertView.findViewById(R.id.top_divider);
			holder.line = convertView.findViewById(R.id.line);
			holder.type = convertView.findViewById(R.id.type_tex);
			// The type label is hidden once when the row is built, and nothing in this adapter
			// shows it again.
			holder.type.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChannelMessageDetail item = getItem(position);
		if (item != null){
			
			// The cleaned text is stored back into the item, so every later read in this bind,
			// including the content-type branches, works on the restored text; the cleaning runs
			// again each time the row is bound.
			if (!TextUtils.isEmpty(item.getMessageText())){
				String mes = StringUtil.restoreAllSpecialChar(item.getMessageText());
				mes = StringUtil.resroreAllHideChai(mes);
				item.setMessageText(mes);
			 }
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String channelId = FloatChannelUtil.getInstance().getChannelId();
					// An empty channel id is logged as AppDefine.NA instead of as empty text.
					if (TextUtils.isEmpty(channelId)){
						channelId = AppDefine.NA;
					}
					StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "9011", 
							AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);					
					// Casts the adapter's context to Activity, so the context given to the
					// constructor must be an Activity or the click throws ClassCastException.
					FloatEnterActivity.gotoFloatTopicDetailActivity((Activity)context,item.getChannelId(), item.getServerHostId(), item.getMainUuid(), 11);				
				}
			});
			
			holder.topDivider.setVisibility(View.GONE);
			holder.titleTex.setText(item.getTitle());
			// Sets the default body, shown with the plain text; the content-type switch below may
			// replace or hide it.
			holder.contentTex.setText(item.getMessageText());
			holder.contentTex.setVisibility(View.VISIBLE);
			holder.timeTex.setText(c_helper.c_fun.change_chat_time(item.getServerTime(), ServerTimeHelper.getInstance(context).getServerTimeInMillis()));
			holder.replyTex.setText(String.valueOf(item.getReplyNums()));			
			holder.scanTex.setText(String.valueOf(item.getScanNums()));
			String [] imgs = item.getImgUrls();
			switch(item.getContentType())
		    {
		    	// Video items keep the plain body set above and show the channel's video
		    	// background instead of images.
		    	case 3005:
		    		holder.imageHolder.showVideo(FloatChannelUtil.getInstance().getVideoBgUrl(),StatisticsConstant.N7900_HOME_CHANNEL, item.getChannelId(),item.getMessageType());
		    		break;
		    	// With topic image markers, the body is hidden when nothing is left after blanking
		    	// the markers, and otherwise rendered as HTML with markers turned into line
		    	// breaks; images are always shown. Without markers, the image area is hidden and
		    	// the body shows with markers blanked.
		    	case 3007://图片
		    		String content = item.getMessageText();
		    		if(StringUtil.containTopicImageSymbol(content)){
		    			String tex = StringUtil.replaceTopicSymbolToBlank(content);
                        if(TextUtils.isEmpty(tex))
                        {
                        	holder.contentTex.setVisibility(View.GONE);
                        }
                        else
                        {
                        	holder.contentTex.setVisibility(View.VISIBLE);
                        	holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(content)));
                        }
                         holder.imageHolder.showImage(item,StatisticsConstant.N7900_HOME_CHANNEL);
		    		}
		    		else
		    		{
		    			holder.imageHolder.hide();
                        holder.contentTex.setVisibility(View.VISIBLE);
                        holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToBlank(content)));
		    		}
		    		break;
		    	// Works like the image case, but images are shown only when the item has image
		    	// URLs, and text without markers is trimmed before HTML rendering.
		    	case 3008://图文
		    		String con = item.getMessageText();
		    		if(StringUtil.containTopicSymbol(con)){
		    			String tex = StringUtil.replaceTopicSymbolToBlank(con);
                        if(TextUtils.isEmpty(tex))
                        {
                        	holder.contentTex.setVisibility(View.GONE);
                        }
                        else
                        {
                        	holder.contentTex.setVisibility(View.VISIBLE);
                        	holder.contentTex.setText(Html.fromHtml(StringUtil.replaceTopicSymbolToNewLine(con)));
                        }
                        if(item.getImgUrls()==null || item.getImgUrls().length==0)
                        {
                        	holder.imageHolder.hide();
                        }
                        else
                        {
                        	holder.imageHolder.showImage(item,StatisticsConstant.N7900_HOME_CHANNEL);
                        }
		    		}
		    		else
		    		{
		    			holder.imageHolder.hide();
                        holder.contentTex.setVisibility(View.VISIBLE);
                        holder.contentTex.setText(Html.fromHtml(con.trim()));
		    		}
		    		break;
		    	// Any other type shows images only when the URL array is non-empty and keeps the
		    	// plain body set earlier.
		    	default:
		    		if(imgs==null || imgs.length==0)
                    {
		    			holder.imageHolder.hide();                 	
                    }
                    else
                    {
                    	holder.imageHolder.showImage(item,StatisticsConstant.N7900_HOME_CHANNEL);
                    }
		    		break;
		    }
		}
		return convertView;
	}

	private class ViewHolder {
		ImageViewHolder imageHolder;
		TextView titleTex;
		TextView contentTex;
		TextView timeTex;
		TextView scanTex;
		TextView replyTex;	
		View type;
		View topDivider;
		View line;
	}
}
