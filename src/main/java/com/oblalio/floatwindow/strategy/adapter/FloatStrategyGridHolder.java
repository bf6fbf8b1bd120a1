/*
 * Binds one list row that holds a nested grid of strategy items, and provides the grid's adapter.
 * refreshData copies the row's item list into a list shared with the inner StrategyGridAdapter and
 * asks it to redraw. Each cell shows a title, a rounded image and a send status, or an add cell
 * when the item has no detail. A cell tap wraps the cell's item in a new grid-type StrategyWrapper
 * and reports it, with the outer row's position, through the listener from FloatStrategyAdapter.
 */
package com.oblalio.floatwindow.strategy.adapter;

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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.comm.utils.ImageLoaderUtil;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.floatwindow.until.FloatChannelUtil;
import com.oblalio.strategy_new.StrategyGridView;
import com.oblalio.group.R;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.strategy_new.bean.StrategyItemWrapper;
import com.oblalio.strategy_new.bean.StrategyWrapper;

import java.util.ArrayList;
import java.util.List;

public class FloatStrategyGridHolder {

	private StrategyGridView gridView;
	private StrategyGridAdapter adapter;
	/**
	 * Same list instance the grid adapter reads; refreshData changes it in place rather than
	 * replacing it, so the adapter sees the new items.
	 */
	private List<StrategyItemWrapper> data;
	StrategyWrapper wrapper;
	/**
	 * Outer row index from the last refreshData, reported on cell taps in place of the cell index.
	 */
	private int position;
	FloatStrategyAdapter.OnStrategyItemClickListener listener;

	public FloatStrategyGridHolder(Context context, View view, FloatStrategyAdapter.OnStrategyItemClickListener listener) {
		this.listener = listener;
		gridView = (StrategyGridView) view.findViewById(R.id.grid_view);
		data = new ArrayList<StrategyItemWrapper>();
		adapter = new StrategyGridAdapter(context, data);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (FloatStrategyGridHolder.this.listener != null) {
					// The position parameter here is the cell index and is used only to pick the
					// item; the position reported to the listener is the row's.
					StrategyWrapper wrapper = new StrategyWrapper(StrategyWrapper.TYPE_GRID, data.get(position));
					FloatStrategyGridHolder.this.listener.onItemClick(view, FloatStrategyGridHolder.this.position, wrapper);
				}
			}

		});
	}

	public void refreshData(StrategyWrapper wrapper, int position) {
		this.wrapper = wrapper;
		this.position = position;
		@SuppressWarnings("unchecked")
		List<StrategyItemWrapper> data = (List<StrategyItemWrapper>) wrapper.obj;
		// When the wrapper carries no list, the cells from the previous binding stay as they were.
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

		public StrategyGridAdapter(Context context, List<StrategyItemWrapper> details) {
			super();
			this.context = context;
			this.details = details;
			// Cell images get corners rounded by dp_10 and are decoded as RGB_565, with the
			// default channel icon shown while loading, on failure and for an empty URI.
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.dp_10))).bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.default_channel_icon)
                    .showImageOnFail(R.drawable.default_channel_icon).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
                    .showImageOnLoading(R.drawable.default_channel_icon).build();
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
				convertView = LayoutInflater.from(context).inflate(R.layout.float_strategy_grid_item_item, parent, false);
				holder.typeImg = (ImageView) convertView.findViewById(R.id.type_img);
				holder.nameTex = (TextView) convertView.findViewById(R.id.type_tex);
				holder.sendLayout = convertView.findViewById(R.id.send_layout);
				holder.sendTex = (TextView) convertView.findViewById(R.id.send_status_tex);
				holder.sendImg = (ImageView) convertView.findViewById(R.id.send_img);
				holder.play = convertView.findViewById(R.id.play);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null detail marks the add cell, which is handled in the else branch.
			StrategyItemWrapper item = getItem(position);
			if (item.detail != null) {
				holder.nameTex.setText(item.detail.getTitle());
				holder.nameTex.setTextColor(context.getResources().getColor(R.color.color_7c7c7c));
				String url = "";
				String localPath = "";
				// Image source order: the first image URL, replaced by the strategy icon URL if
				// one is set, replaced in turn for content type 3005 by the video topic background
				// or the shared fallback.
				if (item.detail.getImgUrls() != null && item.detail.getImgUrls().length > 0) {
					url = item.detail.getImgUrls()[0];
				}
				
				if(!TextUtils.isEmpty(item.detail.getStategyIconUrl())){
					url = item.detail.getStategyIconUrl();
				}
				// A non-empty, non-http value is kept as a local path for the failure fallback; it
				// is taken before the 3005 override, so it comes from the image or icon URL.
				if(!TextUtils.isEmpty(url)&&!HttpUtil.isHttpLink(url)){
					localPath = url;
				}

				final ImageView imgView = holder.typeImg;
				if (item.detail.getContentType() == 3005) {
					holder.play.setVisibility(View.VISIBLE);
					url = item.detail.getVideoTopicBgUrl();
					if (TextUtils.isEmpty(url)) {
						url = FloatChannelUtil.getInstance().getVideoBgUrl();
					}
				} else {
					holder.play.setVisibility(View.GONE);
				}

				// Empty and http URLs go through getSuitableImgUrl with a dp_57 square; other
				// values go through ImageLoaderUtil.getLocalFileUri. For example, a first image of
				// /sdcard/a.jpg with no icon sets localPath to that path and loads it through
				// getLocalFileUri.
				if (TextUtils.isEmpty(url) || HttpUtil.isHttpLink(url)) {
					url = ImageUtils.getSuitableImgUrl(url, context.getResources().getDimensionPixelSize(R.dimen.dp_57), context.getResources()
							.getDimensionPixelSize(R.dimen.dp_57));
				} else {
					url = ImageLoaderUtil.getLocalFileUri(url);
				}
				// The tag holds the URL last requested for this ImageView, so rebinding the same
				// item does not restart the load, and the callbacks can tell whether the view has
				// since moved to another URL.
				if (!url.equals(holder.typeImg.getTag())) {
					holder.typeImg.setTag(url);
					final String localImagePath = localPath;
	                ImageLoader.getInstance().displayImage(url, holder.typeImg, options, new ImageLoadingListener() {
	                    
	                    @Override
	                    public void onLoadingStarted(String imageUri, View view) {
	                    }
	                    
	                    @Override
	                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                    	// Decodes the local file only while the view still shows this URI, so
	                    	// a late failure cannot overwrite a recycled cell.
	                    	if(!TextUtils.isEmpty(localImagePath) && imageUri.equals(imgView.getTag())){
	                    		imgView.setImageBitmap(ImageUtils.scaleBitmapWithMaxPixels(localImagePath, 90000));
		                    }
	                    }
	                    
	                    @Override
	                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                    	// If getMaxTextureSize throws, the limit stays 0, and any bitmap with
	                    	// a nonzero side then takes the software layer.
	                    	int MAXTEXTURESIZE = 0;
	 					   try{
	 						   MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();
	 					   }catch(ExceptionInInitializerError e){
	 						   e.printStackTrace();
	 					   }
	 					   if(loadedImage == null || view == null)return ;
	 					   // Above API level 11, a bitmap larger than the limit on either side is
	 					   // drawn in a software layer and any other in a hardware layer.
	 					   if(Build.VERSION.SDK_INT > 11){
	 						   if(loadedImage.getWidth() > MAXTEXTURESIZE|| loadedImage.getHeight() > MAXTEXTURESIZE ){
	 							   view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	 						   }else{
	 							   view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	 						   }
	 						   view.postInvalidate();
	 					   }
	                    }
	                    
	                    @Override
	                    public void onLoadingCancelled(String imageUri, View view) {
	                    	WeLog.log_print("leary", "onLoadingCancelled===" + imageUri);
	                    }
	                });
				}

				// Status 0 hides the send overlay; 1 shows the sending text and icon, and -1 shows
				// the failed text and icon.
				if (item.detail.getSendStatus() == 0) {
					holder.sendLayout.setVisibility(View.GONE);
				} else {
					holder.sendLayout.setVisibility(View.VISIBLE);
					if (item.detail.getSendStatus() == 1) {
						holder.sendTex.setText("发送中...");
						holder.sendImg.setImageResource(R.drawable.message_sending_icon);
					} else if (item.detail.getSendStatus() == -1) {
						holder.sendTex.setText("发送失败");
						holder.sendImg.setImageResource(R.drawable.message_send_fail_icon);
					}
				}
			} else {
				holder.sendLayout.setVisibility(View.GONE);
				holder.nameTex.setText("点击新增");
				holder.nameTex.setTextColor(context.getResources().getColor(R.color.color_2dbe60));
				holder.typeImg.setImageResource(R.drawable.strategy_add_grid);
				// Clearing the tag means the next real item bound to this recycled cell passes the
				// URL check and loads its image.
				holder.typeImg.setTag(null);
				holder.play.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView typeImg;
			TextView nameTex;
			View sendLayout;
			TextView sendTex;
			ImageView sendImg;
			View play;
		}

	}
}
