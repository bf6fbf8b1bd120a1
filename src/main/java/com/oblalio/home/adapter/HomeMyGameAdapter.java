/*
 * Supplies a grid with two cell kinds: channel cells for beans whose data type is 1, and an
 * add-channel cell for every other bean. Channel cells show the name, a badge built from today's
 * topic count and attention type, and an icon. The icon is taken from the shared bitmap cache in
 * WemeApplication when present, otherwise it is loaded through ImageLoader and stored in that
 * cache once loaded. Clicking a channel logs an event chosen by the type given to the constructor,
 * resets the channel's message count and opens its message screen. Clicking the add cell opens the
 * group list.
 */
package com.oblalio.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.aini.LoginActivity;
import com.oblalio.channel.subscribe.helper.SubscrubeBroadCastHelper;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.home.bean.AttenTionChannelInfoBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.view.RoundedDrawable;

import java.util.List;

public class HomeMyGameAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType; they must stay below viewCOntent (2), the value
	 * getViewTypeCount reports.
	 */
	private final int channelDeta = 0;
	private final int addChannel = 1;
	private int viewCOntent = 2;
	private Context context;
	private List<AttenTionChannelInfoBean> beans;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	/**
	 * Passed to ImageUtils.calculateHeadCornerInPx for both the loader's displayer and each
	 * RoundedDrawable, so cached and freshly loaded icons get the same corners.
	 */
	private int roundSize = 43;
	private int type; // 区分我的社区点击统计 类型
	/**
	 * Edge length in pixels requested from getSuitableImgUrl for the square icon.
	 */
	private int pictureSize = 0;

	public HomeMyGameAdapter(Context context, List<AttenTionChannelInfoBean> beans, int type) {
		this.context = context;
		this.beans = beans;
		this.type = type;
		pictureSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_80);
		imageLoader = ImageLoader.getInstance();
		// Memory caching is off here; in-memory reuse goes through WemeApplication.bmpCacheList
		// instead, while files still go to the disk cache.
		optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_channel_icon)
				.showImageForEmptyUri(R.drawable.default_channel_icon).showImageOnFail(R.drawable.default_channel_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(roundSize))).build();
	}

	class AddchannelItemHolder {
		View addView;
	}

	class channelItemHolder {
		ImageView channelHead;
		TextView channelName;
		TextView unreadNum;
		View itemLayot;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up on the next redraw.
	 */
	public void updateData(List<AttenTionChannelInfoBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any data type other than 1, including unknown values, becomes the add-channel cell.
		return beans.get(position).getDataType() == 1 ? channelDeta : addChannel;
	}

	@Override
	public int getViewTypeCount() {
		return viewCOntent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		channelItemHolder holder = null;
		AddchannelItemHolder addHolder = null;
		// Reuse depends on the list recycling views by type, so the tag on a recycled view holds
		// the holder class that matches the type.
		if (convertView == null) {

			if (getItemViewType(position) == channelDeta) {
				holder = new channelItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_my_channel_item, parent, false);
				holder.itemLayot = convertView.findViewById(R.id.id_ll_home_my_game_layout);
				holder.channelHead = (ImageView) convertView.findViewById(R.id.id_iv_home_my_channel_head);
				holder.unreadNum = (TextView) convertView.findViewById(R.id.id_tv_home_my_channel_unread_number);
				holder.channelName = (TextView) convertView.findViewById(R.id.id_tv_home_my_channel_name);
				convertView.setTag(holder);
			} else {
				addHolder = new AddchannelItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_add_channel_item, parent, false);
				addHolder.addView = convertView.findViewById(R.id.id_ll_home_add_channel_layout);
				convertView.setTag(addHolder);
			}

		} else {
			if (getItemViewType(position) == channelDeta) {
				holder = (channelItemHolder) convertView.getTag();
			} else {
				addHolder = (AddchannelItemHolder) convertView.getTag();
			}
		}

		// A null bean leaves a recycled view showing its previous content.
		AttenTionChannelInfoBean bean = beans.get(position);

		if (bean != null) {
			if (getItemViewType(position) == channelDeta) {
				
				holder.channelName.setText(bean.getChannelName());
				// The count arrives as a string and must parse as an int, or parseInt throws
				// NumberFormatException.
				int unNum = Integer.parseInt(bean.getTodayTopicNum());
				
				holder.unreadNum.setVisibility(View.GONE);
				// Attention type 1 with a positive count shows the number, and anything above 99
				// shows dots (150 gives "···", 42 gives "42"); type 0 always shows the recommend
				// badge; any other case hides it.
				if (unNum > 0 && bean.getChannelAttentionType()==1) {
					holder.unreadNum.setVisibility(View.VISIBLE);
					if (unNum > 99) {
						holder.unreadNum.setText("···");
					} else {
						holder.unreadNum.setText(bean.getTodayTopicNum());
					}
				} else if (bean.getChannelAttentionType() == 0) {
					holder.unreadNum.setVisibility(View.VISIBLE);
					holder.unreadNum.setText("荐");
				} else {
					holder.unreadNum.setVisibility(View.GONE);
				}
				// A new listener is created on every bind so the click uses this bind's position.
				holder.itemLayot.setOnClickListener(new MyGameItemClick(position));
				String url = ImageUtils.getSuitableImgUrl(bean.getChannelUrl(), pictureSize, pictureSize,
						4);

				// Whichever branch below runs, a non-empty url is drawn from the shared cache if
				// present and loaded otherwise; an empty url leaves the previous icon in place.
				String strUrl = (String) holder.channelHead.getTag();
				if (!TextUtils.isEmpty(strUrl)) {
					if (!TextUtils.isEmpty(url) && !strUrl.equals(url)) {
						Bitmap bmp = WemeApplication.bmpCacheList.get(url);

						// A cache hit skips ImageLoader and sets the tag at once.
						if (bmp != null) {
							holder.channelHead.setTag(url);
							holder.channelHead.setImageDrawable(
									new RoundedDrawable(bmp, ImageUtils.calculateHeadCornerInPx(roundSize), 0));
						} else {
							imageLoader.displayImage(url, holder.channelHead, optionsHead, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									((ImageView) view).setImageDrawable(new RoundedDrawable(bitmap,
											ImageUtils.calculateHeadCornerInPx(roundSize), 0));
									// The loaded bitmap is stored under its URL together with the
									// context's class name, and the tag is set only after loading
									// completes.
									WemeApplication.bmpCacheList.set(s, bitmap, context.getClass().getName());
									((ImageView) view).setTag(s);
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});
						}
					} else if (!TextUtils.isEmpty(url)) {
						Bitmap bmp = WemeApplication.bmpCacheList.get(url);
						if (bmp != null) {
							holder.channelHead.setTag(url);
							holder.channelHead.setImageDrawable(
									new RoundedDrawable(bmp, ImageUtils.calculateHeadCornerInPx(roundSize), 0));
						} else {
							imageLoader.displayImage(url, holder.channelHead, optionsHead, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									((ImageView) view).setImageDrawable(new RoundedDrawable(bitmap,
											ImageUtils.calculateHeadCornerInPx(roundSize), 0));
									// Same completion step as in the first branch: cache the
									// bitmap and tag the view.
									WemeApplication.bmpCacheList.set(s, bitmap, context.getClass().getName());
									((ImageView) view).setTag(s);
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});
						}

					}
				} else {
					if (!TextUtils.isEmpty(url)) {
						Bitmap bmp = WemeApplication.bmpCacheList.get(url);
						if (bmp != null) {
							holder.channelHead.setTag(url);
							holder.channelHead.setImageDrawable(
									new RoundedDrawable(bmp, ImageUtils.calculateHeadCornerInPx(roundSize), 0));
						} else {
							imageLoader.displayImage(url, holder.channelHead, optionsHead, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String s, View view, Bitmap bitmap) {
									((ImageView) view).setImageDrawable(new RoundedDrawable(bitmap,
											ImageUtils.calculateHeadCornerInPx(roundSize), 0));
									// Same completion step again: cache the bitmap and tag the
									// view.
									WemeApplication.bmpCacheList.set(s, bitmap, context.getClass().getName());
									((ImageView) view).setTag(s);
								}

								@Override
								public void onLoadingCancelled(String s, View view) {

								}
							});
						}

					}
				}
			} else {
				// The add cell opens the group list without a login check and logs event 7916.
				addHolder.addView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MessageActivityEntry.enterTopGameGroupListActivity(context, false);
						StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7916", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
					}
				});
			}
		}

		return convertView;
	}

	/**
	 * Stores the bind-time index and reads beans at click time, so after updateData the index
	 * points into the new list.
	 */
	class MyGameItemClick implements View.OnClickListener {

		private int index;

		public MyGameItemClick(int position) {
			index = position;
		}


		@Override
		public void onClick(View view) {
			// For a logged-out user the bean's attention type is set to 0, so the next bind shows
			// the recommend badge.
			if(!LoginActivity.getLoginState(context)) {
				beans.get(index).setChannelAttentionType(0);
			}
			// Type 1 logs 7914, type 2 logs ACTION_1902, and any other type logs nothing.
			if (type == 1) {
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7914", AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			} else if (type == 2) {
				StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.ACTION_1902, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
			}
			// Broadcasts a count of 0 for this channel before opening its screen; context is cast
			// to Activity, so the adapter needs an Activity context.
			SubscrubeBroadCastHelper.reflushMessageNumberBroadCast(context, beans.get(index).getChannelId(), 0);
			MessageActivityEntry.enterMainMsgActivityEx((Activity) context, beans.get(index).getChannelId(), false);
		}
	}

}
