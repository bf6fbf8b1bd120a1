/*
 * Shows the channel section of the search results with round avatars. getView builds the
 * rounded-image options before the base layout is inflated, fillData passes at most MAX_ITEMS
 * channels to GroupAdapter, and each row loads its avatar through the shared ImageLoader with
 * those options. A row click opens the channel. The More link always opens the search-more screen
 * with a copy of every channel; there is no floating-window branch.
 */
package com.oblalio.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.search.bean.SearchBean;
import com.oblalio.search.helper.MoreChannelViewHolder;
import com.oblalio.search.helper.SearchEnterActivity;
import com.oblalio.search.helper.SearchHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupHolder extends SearchItemHolderImpl {

	private List<ChannelBean> channelBeans;

	/**
	 * Input to ImageUtils.calculateHeadCornerInPx, whose result becomes the RoundedBitmapDisplayer
	 * corner value.
	 */
	private int roundSize = 57;

	// 圆角头像展示的ImageLoaderOptions
	private DisplayImageOptions optionsHead;

	/**
	 * As in the other holders, channelBeans is set before super.fillData because the base call
	 * reads getMoreViewVisibility.
	 */
	public void fillData(SearchBean bean, String keyword, int type, int callType) {
		channelBeans = bean.getListChannelBean();
		content.setAdapter(new GroupAdapter(context, getAdapterDatasource(channelBeans)));
		super.fillData(bean, keyword, type, callType);
	}

	
	@Override
	public View getView(Activity activity,ViewGroup parent){
		// Built for each holder here, ahead of super.getView, so optionsHead is ready before
		// fillData creates the adapter that uses it. Empty, loading and failed images all fall
		// back to the default channel icon, and RGB_565 keeps no alpha channel.
		optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_channel_icon)
				.showImageForEmptyUri(R.drawable.default_channel_icon).showImageOnFail(R.drawable.default_channel_icon).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config. RGB_565)
				.displayer(new RoundedBitmapDisplayer(ImageUtils. calculateHeadCornerInPx(roundSize)))
				.build();
		return super.getView(activity, parent);
	}

	/**
	 * 根据不同情况设置头像
	 * 
	 * @param str
	 *            本地路径或网路地址
	 * @param img
	 *            需要设置的ImageView
	 */
	public void localChannelIcon(String str, ImageView img) {
		// Loads a local path or a remote URL into img with the rounded options. Only valid after
		// getView has set optionsHead and imageLoader.
		imageLoader.displayImage(str, img, optionsHead,null);
	}

	@Override
	public int getMoreViewVisibility() {
		return (channelBeans == null ? 0 : channelBeans.size()) <= MAX_ITEMS ? View.GONE : View.VISIBLE;
	}

	@Override
	public int getMoreText() {
		return R.string.search_channel_more;
	}

	@Override
	public int getHolderTitle() {
		return R.string.search_channel_tv;
	}

	@Override
	public void onMoreClick(View view) {
		SearchBean bean = new SearchBean();
		List<ChannelBean> listChannelBean = new ArrayList<ChannelBean>();
		listChannelBean.addAll(channelBeans);
		bean.setListChannelBean(listChannelBean);
		bean.setType(SearchBean.CHANNEL_TYPE);
		SearchEnterActivity.enterSearchMoreActivity(ref.get(), bean, keyword, "channel", false);
		// Records the more-click event before commitStatistics sends it on.
		StatisticsUtil.statisticsDataHelper(ref.get(), AppDefine.NA, "6403", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
		commitStatistics();
	}

	private class GroupAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ChannelBean> datas;

		/**
		 * Avatar size in pixels from R.dimen, used as both width and height when asking ImageUtils
		 * for a suitably sized image URL.
		 */
		private final int pictureSize;

		public GroupAdapter(Context context, List<ChannelBean> datas) {
			this.inflater = LayoutInflater.from(context);
			this.datas = datas;
			pictureSize = context.getResources().getDimensionPixelOffset(R.dimen.dimen_search_group_avatar);
		}

		@Override
		public int getCount() {
			return Math.min(MAX_ITEMS, datas == null ? 0 : datas.size());
		}

		@Override
		public ChannelBean getItem(int position) {
			return datas == null ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MoreChannelViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_search_result_group, parent, false);
				holder = new MoreChannelViewHolder();
				holder.initData(convertView, holder);
				convertView.setTag(holder);
			} else {
				holder = (MoreChannelViewHolder) convertView.getTag();
			}
			final ChannelBean bean = getItem(position);
			// Binding and the click listener are set only for a non-null bean; a null item leaves
			// the recycled row as it was.
			if(bean!=null){
				String url = ImageUtils.getSuitableImgUrl(bean.getChannelHeadUrl(), pictureSize, pictureSize, 4);
				imageLoader.displayImage(url, holder.icon, optionsHead);

				// setTextView renders the channel name as HTML, or as empty text when it is null
				// or blank.
				setTextView(holder.name, bean.getChannelName(), bean.getChannelId(), true);
				// Counts go through String.valueOf so that setText takes them as text, not as a
				// resource ID.
				holder.attentionNumber.setText(String.valueOf(bean.getPeopleNumbers()));
				holder.topicNumber.setText(String.valueOf(bean.getTopicNumbers()));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 进入频道的时候统计
						SearchHelper.gotoChannel(bean.getChannelId(), ref.get());
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "6402", AppDefine.NA, AppDefine.NA,
								AppDefine.NA, AppDefine.NA);
						commitStatistics();
					}
				});
			}
			return convertView;
		}

	}
}
