/*
 * Binds one grid-style row of the strategy list. The holder owns an expanding StrategyGridView
 * whose inner adapter shows StrategyItemWrapper cells, and refreshData copies the row's cells into
 * the holder's own list, then notifies that adapter. A tap on a cell is wrapped in a new TYPE_GRID
 * StrategyWrapper and sent to the shared listener, with the row position in the subClickType
 * argument. Each cell shows a title, a rounded thumbnail with a local-file fallback, a play marker
 * for content type 3005 and a send-status strip. A cell without detail is drawn as an add entry.
 */
package com.oblalio.strategy_new.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.channel.subscribe.dbutil.ChannelInfoDbUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.strategy_new.RoundCornerImageView;
import com.oblalio.strategy_new.StrategyGridView;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.ArrayList;
import java.util.List;

public class StrategyGridHolder {

	StrategyWrapper wrapper;
	private StrategyGridView gridView;
	private StrategyGridAdapter adapter;
	private List<StrategyItemWrapper> data;
	StrategyAdapter.OnStrategyItemClickListener listener;
	private int position;

	public StrategyGridHolder(Context context, View convertView,
			StrategyAdapter.OnStrategyItemClickListener listener) {
		super();
		this.listener = listener;
		gridView = (StrategyGridView) convertView.findViewById(R.id.grid_view);
		// The inner adapter holds this same list instance, so refreshData must change it in place
		// rather than replace it.
		data = new ArrayList<StrategyItemWrapper>();
		adapter = new StrategyGridAdapter(context, data);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View convertView,
					int position, long id) {
				if (StrategyGridHolder.this.listener != null) {
					// Indexes the holder's copy of the cells, which is what the grid shows after
					// the last refreshData.
					StrategyWrapper wp = new StrategyWrapper(
							StrategyWrapper.TYPE_GRID,
							StrategyGridHolder.this.data.get(position));
					StrategyGridHolder.this.listener.onItemClick(convertView,
							StrategyGridHolder.this.position, wp);
				}
			}
		});
	}

	/**
	 * When wrapper.obj is null, the previous cells stay on screen while wrapper and position
	 * already refer to the new row.
	 */
	public void refreshData(StrategyWrapper wrapper, int position) {
		this.wrapper = wrapper;
		this.position = position;
		@SuppressWarnings("unchecked")
		List<StrategyItemWrapper> data = (List<StrategyItemWrapper>) wrapper.obj;
		if (data != null) {
			this.data.clear();
			this.data.addAll(data);
			adapter.notifyDataSetChanged();
		}
	}

	private class StrategyGridAdapter extends BaseAdapter {
		private Context context;
		private List<StrategyItemWrapper> details;
		private DisplayImageOptions options;

		public StrategyGridAdapter(Context context,
				List<StrategyItemWrapper> details) {
			super();
			this.context = context;
			this.details = details;
			// EXACTLY decodes each image scaled down to the size of its target view.
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(R.color.uil_failure)
					.showImageOnFail(R.color.uil_failure)
					.imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true)
					.showImageOnLoading(R.color.uil_failure).build();
		}

		@Override
		public int getCount() {
			return details == null ? 0 : details.size();
		}

		@Override
		public StrategyItemWrapper getItem(int position) {
			return details == null ? null : details.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.strategy_grid_item_item, parent, false);
				holder.typeImg = (RoundCornerImageView) convertView
						.findViewById(R.id.type_img);
				holder.nameTex = (TextView) convertView
						.findViewById(R.id.type_tex);
				holder.sendLayout = convertView.findViewById(R.id.send_layout);
				holder.sendTex = (TextView) convertView
						.findViewById(R.id.send_status_tex);
				holder.sendImg = (ImageView) convertView
						.findViewById(R.id.send_img);
				holder.play = convertView.findViewById(R.id.play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StrategyItemWrapper wrapper = getItem(position);
			if (wrapper.detail != null) {
				holder.nameTex.setText(wrapper.detail.getTitle());
				holder.nameTex.setTextColor(context.getResources().getColor(
						R.color.color_7c7c7c));
				// Thumbnail source order: the strategy icon URL, else the first image URL, else an
				// empty string.
				String url = wrapper.detail.getStategyIconUrl();
				if (TextUtils.isEmpty(url)) {
					url = wrapper.detail.getImgUrls() != null
							&& wrapper.detail.getImgUrls().length > 0 ? wrapper.detail
							.getImgUrls()[0] : "";
				}
				// Taken before the 3005 fallbacks, so only a non-HTTP icon or first-image path can
				// serve as the fallback; an http URL gives an empty fallback and none is drawn.
				final String fallbackPath = !TextUtils.isEmpty(url)
						&& !HttpUtil.isHttpLink(url) ? url : "";
				final ImageView imgView = holder.typeImg;
				// For content type 3005, an empty URL falls back first to the video topic
				// background, then to a fixed URL. That fixed URL is replaced by the channel's
				// video icon URL when the local channel database finds the channel.
				if (wrapper.detail.getContentType() == 3005) {
					holder.play.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(url)) {
						url = wrapper.detail.getVideoTopicBgUrl();
						if (TextUtils.isEmpty(url)) {
							url = "http://img.cdn.example/data.x/2016/4/11/18/25/35/6/8/0/c/0/680c0fc1478a1e011a13bc8f2eba208f.jpg";
							ChannelBean bean = ChannelInfoDbUtil
									.getChannelInfo(context,
											wrapper.detail.getChannelId());
							if (bean != null) {
								url = bean.getChannelVideoIconUrl();
							}
						}
					}
				} else {
					holder.play.setVisibility(View.GONE);
				}
				// A non-HTTP value is treated as a local path and becomes a file URI; anything
				// else, including an empty string, goes through getSuitableImgUrl sized dp_57 by
				// dp_57.
				if (!TextUtils.isEmpty(url) && !HttpUtil.isHttpLink(url)) {
					url = ImageLoaderUtil.getLocalFileUri(url);
				} else {
					url = ImageUtils
							.getSuitableImgUrl(
									url,
									context.getResources().getDimensionPixelSize(
											R.dimen.dp_57),context.getResources().getDimensionPixelSize(
													R.dimen.dp_57));
				}
				// The URL tag skips reloading when a view is rebound to the same image, and lets
				// the failure callback check that the view still belongs to this request.
				if (!url.equals(holder.typeImg.getTag())) {
					holder.typeImg.setTag(url);
					ImageLoader.getInstance().displayImage(url,
							holder.typeImg, options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

									WeLog.leary_print(StrategyGridHolder.class,
											"onLoadingFailed===" + fallbackPath);
									WeLog.leary_print(StrategyGridHolder.class,
											"onLoadingFailed===" + imageUri);
									// Draws the fallback only if the view's tag still equals the
									// failed URI, so a recycled view now showing another cell is
									// left alone. The local file is decoded with a cap of 300*300
									// = 90,000 pixels.
									if (!TextUtils.isEmpty(fallbackPath) && imageUri.equals(imgView.getTag())) {
										imgView.setImageBitmap(ImageUtils
												.scaleBitmapWithMaxPixels(
														fallbackPath, 300 * 300));
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									  // If reading the texture limit fails it stays 0, so every
									  // loaded bitmap takes the software layer branch.
									  int MAXTEXTURESIZE = 0;
									  try {
									   MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
									  } catch (ExceptionInInitializerError err) {
									   err.printStackTrace();
									  }
									  if(!(loadedImage == null || view == null)){
									   // Layer types are only changed above API 11; on older
									   // versions the bitmap is set without touching the layer.
									   if(Build.VERSION.SDK_INT > 11){
									    // Hardware layer only when the bitmap fits the GPU texture limit
									    if (loadedImage.getWidth() <= MAXTEXTURESIZE && loadedImage.getHeight()<= MAXTEXTURESIZE) {
									     // For example, a 2048 by 1536 bitmap under a 4096 limit
									     // gets a hardware layer, while a 5000 px wide one gets a
									     // software layer.
									     view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
									    } else {
									     view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
									    }
									    view.postInvalidate();
									   }

									   ((RoundCornerImageView) view).setImageBitmap(loadedImage);
									  }
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									WeLog.leary_print(StrategyGridHolder.class,
											"onLoadingCancelled===" + imageUri);
								}
							});
				}
				// Status 0 hides the strip, 1 shows the sending text and icon, and -1 the failed
				// ones. Any other value shows the strip with whatever text and icon the recycled
				// view last held.
				if (wrapper.detail.getSendStatus() == 0) {
					holder.sendLayout.setVisibility(View.GONE);
				} else {
					holder.sendLayout.setVisibility(View.VISIBLE);
					if (wrapper.detail.getSendStatus() == 1) {
						holder.sendTex.setText("发送中...");
						holder.sendImg
								.setImageResource(R.drawable.message_sending_icon);
					} else if (wrapper.detail.getSendStatus() == -1) {
						holder.sendTex.setText("发送失败");
						holder.sendImg
								.setImageResource(R.drawable.message_send_fail_icon);
					}
				}
			} else {
				// Clearing the tag makes the next real cell bound to this view start a fresh image
				// load instead of matching a stale URL.
				holder.sendLayout.setVisibility(View.GONE);
				holder.nameTex.setText("点击新增");
				holder.nameTex.setTextColor(context.getResources().getColor(
						R.color.color_2dbe60));
				holder.typeImg.setImageResource(R.drawable.strategy_add_grid);
				holder.typeImg.setTag(null);
				holder.play.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches a cell's child views so findViewById runs only when the cell view is first
		 * inflated.
		 */
		private class ViewHolder {
			RoundCornerImageView typeImg;
			TextView nameTex;
			View sendLayout;
			TextView sendTex;
			ImageView sendImg;
			View play;
		}
	}

}
