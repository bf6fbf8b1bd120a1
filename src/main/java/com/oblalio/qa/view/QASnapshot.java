/*
 * Builds a question-snapshot row for a chat list and attaches it as a list header. The constructor
 * converts the channel message info into a detail object once and prepares the image options;
 * bindView then inflates the row, fills it from that detail and adds it to the ListView, and
 * getChannelId reads the same detail.
 */
package com.oblalio.qa.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.comm.utils.ServerTimeHelper;
import com.oblalio.comm.utils.StringUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.ChannelMessageInfo;
import com.oblalio.message.helper.MessageHelper;

public class QASnapshot {

	/**
	 * Null when the conversion in the constructor yields nothing; bindView and getChannelId both
	 * check for that case.
	 */
	private ChannelMessageDetail channleDetail;
	private DisplayImageOptions displayOptions;

	public QASnapshot(Context context, ChannelMessageInfo group) {
		channleDetail = MessageHelper.convertChannelInfoToChannelDetail(context.getApplicationContext(), group);
		// Images are cached in memory and on disk, decoded as RGB_565 at two bytes per pixel, and
		// scaled exactly to the view.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * Returns the inflated row in every case, but only fills it, wires its clicks and adds it as a
	 * header when the detail is present.
	 */
	public View bindView(ListView listView, Activity activity, View.OnClickListener onClickListener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_qa_chat_question_snapshot, listView, false);

		ImageView img = (ImageView) view.findViewById(R.id.question_img);
		TextView detail = (TextView) view.findViewById(R.id.question_detail);
		TextView date = (TextView) view.findViewById(R.id.question_date);

		if (channleDetail != null) {// 加载快照数据
			String[] imgUrls = channleDetail.getImgUrls();
			String text = channleDetail.getMessageText();
			// Formats the message's server time relative to the current server time.
			String messageDate = c_helper.c_fun.change_chat_time(channleDetail.getServerTime(), ServerTimeHelper.getInstance(activity.getApplication()).getServerTimeInMillis());

			// Only the first URL is shown; with no URLs the image view is removed from the layout.
			if (imgUrls != null && imgUrls.length != 0) {
				img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imgUrls[0], img, displayOptions);
			} else {
				img.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(text)) {
				detail.setText(StringUtil.restoreAllSpecialChar(text));
			}
			date.setText(messageDate);
			// Returning true consumes the long press, so it does nothing and reaches no other
			// handler.
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			view.setOnClickListener(onClickListener);
			listView.removeHeaderView(view);
			listView.addHeaderView(view);

			return view;
		}
		return view;
	}

	public String getChannelId() {
		return channleDetail != null ? channleDetail.getChannelId() : null;
	}
}
