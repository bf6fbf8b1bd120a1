/*
 * Builds and fills one channel row for the search "more" list. getView inflates the row layout
 * once and has MoreChannelViewHolder bind its child views. setData then pushes a ChannelBean into
 * those views and attaches the row click. getView must run before setData, because setData reads
 * holder and addClicker uses convertView, and both are null until the first getView. A click opens
 * the channel, then reports to the item interface if one was set.
 */
package com.oblalio.search.adapter.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.search.helper.MoreChannelViewHolder;
import com.oblalio.search.helper.SearchHelper;

public class MoreChannelHolder {

	MoreChannelViewHolder holder;

	private View convertView;

	private int pictureSize;

	/**
	 * Radius passed to ImageUtils.calculateHeadCornerInPx for the rounded displayer; it is read
	 * only in the constructor, so changing it later has no effect.
	 */
	private int roundSize = 57;

	private DisplayImageOptions optionsHead;

	private SearchMoreItemInterface itemInterface;
	private Activity mActivity;
	protected ImageLoader imageLoader;

	ChannelBean bean;

	public MoreChannelHolder(Activity activity) {
		mActivity = activity;
		imageLoader = ImageLoader.getInstance();
		// Avatar size in pixels, used as both width and height when asking ImageUtils for a sized
		// image URL.
		pictureSize = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_search_group_avatar);
		// Options shared by every icon load. The default channel icon covers loading, an empty URL
		// and failure. Images are cached on disk but not in memory, decoded as RGB_565 and drawn
		// with rounded corners.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_channel_icon)
				.showImageForEmptyUri(R.drawable.default_channel_icon)
				.showImageOnFail(R.drawable.default_channel_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(roundSize))).build();
	}
	
	@SuppressLint("InflateParams")
	public View getView(){
		// Inflating only once lets the adapter reuse this row; later calls return the same view
		// and holder.
		if(convertView == null){
			holder= new MoreChannelViewHolder() ;
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_result_group, null);
			holder.initData(convertView, holder);
		}
		return convertView;
	}
	
	public void setItemInterface(SearchMoreItemInterface itemInterface) {
		this.itemInterface = itemInterface;
	}

	public void setData(ChannelBean bean){
		this.bean = bean;
		String url = ImageUtils.getSuitableImgUrl(bean.getChannelHeadUrl(), pictureSize, pictureSize, 4 );
		imageLoader.displayImage(url, holder.icon, optionsHead);
		holder.name.setText(Html.fromHtml(bean.getChannelName()));
		holder.attentionNumber.setText(String.valueOf(bean.getPeopleNumbers()));
		holder.topicNumber.setText(String.valueOf(bean.getTopicNumbers()));
		// The listener is attached again on every bind, so a recycled row always clicks through to
		// the bean bound last.
		addClicker();
	}
	
	public void addClicker(){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHelper.gotoChannel(bean.getChannelId(), mActivity);
				if (itemInterface != null) {
					itemInterface.clickerCommitStatistics();
				}
			}
		});
	}
}
