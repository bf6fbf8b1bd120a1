/*
 * Lists task descriptions, each row showing a name, reward text, an optional limit, the content
 * and an optional picture. The constructor fixes one picture height from screen width and margins
 * and builds shared loader options. getView recycles rows through a ViewHolder tag and binds one
 * TaskDescDetail, and loadImage then shows the picture from the application bitmap cache or
 * fetches it with Universal Image Loader. The URL kept in each ImageView's tag marks which picture
 * the view already shows, which lets a reused row skip or redo a load.
 */
package com.oblalio.settings.adapter;

import android.app.Activity;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.WemeApplication;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.settings.bean.TaskDescDetail;

import java.util.List;

public class TaskDescListAdapter extends BaseAdapter{
	
	private Activity mActivity;
	
	private List<TaskDescDetail> taskDetails;
	
	/**
	 * Shared by every load: a colour placeholder while loading, for empty URIs and on failure,
	 * disk caching only, and RGB_565 bitmaps.
	 */
	private DisplayImageOptions iamgeLoader;
	private ImageLoader imageLoader;
	/**
	 * Pixel height applied to each row's picture, fixed once at construction.
	 */
	private int viweHeight;
	
	public TaskDescListAdapter(Activity activity,List<TaskDescDetail> taskDetails){
		
		this.mActivity = activity;
		this.taskDetails = taskDetails;
		
		int res = R.color.color_eaeaea;
		int screenWidth = ImageUtils.SCREEN_WIDTH;
		int dialogLeftMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.view_margin_left);
		int dialogRightMargin = mActivity.getResources().getDimensionPixelSize(R.dimen.view_margin_right);
		
		// Usable width times 0.4878, truncated; a 1080 screen width with 30-pixel margins on each
		// side gives 1020 * 0.4878 = 497.556, so 497.
		viweHeight=(int)((screenWidth-dialogLeftMargin-dialogRightMargin)*0.4878);
		
		imageLoader = ImageLoader.getInstance();
		iamgeLoader = new DisplayImageOptions.Builder().showImageOnLoading(res)
				.showImageForEmptyUri(res).showImageOnFail(res)
				.imageScaleType(ImageScaleType.NONE_SAFE).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return taskDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return taskDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.task_desc_list_item, null);
			viewHolder.taskName = (TextView) convertView.findViewById(R.id.id_tv_task_desc_name);
			viewHolder.taskReward = (TextView) convertView.findViewById(R.id.id_tv_task_desc_reward);
			viewHolder.taskLimit = (TextView) convertView.findViewById(R.id.id_tv_task_desc_limit);
			viewHolder.taskDescContent = (TextView) convertView.findViewById(R.id.id_tv_task_desc_content);
			viewHolder.taskImg = (ImageView) convertView.findViewById(R.id.id_iv_task_desc_img);
			
			// Applied only on first inflation; recycled rows keep the height already set.
			viewHolder.taskImg.getLayoutParams().height=viweHeight;
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TaskDescDetail taskDetail = taskDetails.get(position);
		// A null entry leaves a recycled row showing whatever it last bound.
		if(taskDetail!=null){
			viewHolder.taskName.setText(taskDetail.getTaskName());
			viewHolder.taskReward.setText(mActivity.getString(R.string.task_get_exp_txt, taskDetail.getTaskReward()));
			//如果限制不为空就显示文字
			if(!TextUtils.isEmpty(taskDetail.getTaskLimit())){
				viewHolder.taskLimit.setText(taskDetail.getTaskLimit());
				viewHolder.taskLimit.setVisibility(View.VISIBLE);
			}else{
				viewHolder.taskLimit.setVisibility(View.GONE);
			}
			//将描述中STR__N__TO__M换成\n
			String taskDisc = taskDetail.getTaskContent().replaceAll("STR__N__TO__M", "\n");
			
			viewHolder.taskDescContent.setText(mActivity.getString(R.string.task_desc_content_txt, taskDisc));
			
			//图片为空就显示隐藏
			if(!TextUtils.isEmpty(taskDetail.getTaskImg())){
				viewHolder.taskImg.setVisibility(View.VISIBLE);
				loadImage(taskDetail.getTaskImg(), viewHolder.taskImg);
			}else{
				viewHolder.taskImg.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	
	
	/**
	 * Child views looked up once per inflated row and kept in that row's tag.
	 */
	private class ViewHolder{
		TextView taskName;
		TextView taskReward;
		TextView taskLimit;
		TextView taskDescContent;
		ImageView taskImg;
	}
	
	
	/**
	 * The tag decides the case: equal to the URL means the picture is already in place and nothing
	 * happens; a different or missing tag shows a cached bitmap directly or else starts a
	 * download. The tag becomes the URL only once a bitmap is actually on the view.
	 */
	private void loadImage(String imageUrl, ImageView imageView) {

		// 获取ImageView上的tag，图片在多次加载和复用时可以做标识
		String urlString = (String) imageView.getTag();
		// 这里如果获取的不为null，说明此条Item图片已经被加载过，我们判断新老tag是否一致
		if (!TextUtils.isEmpty(urlString)) {

			if (!imageUrl.equals(urlString)) {

				Bitmap bmp = WemeApplication.bmpCacheList.get(imageUrl);
				if (bmp != null)// 若有缓存的
				{
					// Cancelling any pending load for this view stops an earlier URL from
					// finishing later and overwriting the cached picture.
					imageLoader.cancelDisplayTask(imageView);
					imageView.setTag(imageUrl);
					imageView.setImageBitmap(bmp);

				} else {

					// Clearing the tag while loading makes a reuse before completion count as
					// untagged, so it loads again instead of being skipped.
					imageView.setTag(null);
					imageLoader.displayImage(
							imageUrl,
							imageView,
							iamgeLoader,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									((ImageView) view)
											.setImageBitmap(loadedImage);
									// The downloaded bitmap is cached by URL together with the
									// activity's class name, so the next bind of the same URL
									// takes the cached path.
									WemeApplication.bmpCacheList.set(imageUri,
											loadedImage, TaskDescListAdapter.this.mActivity
													.getClass().getName());
									// 下载图片成功后给加个tag做标识
									((ImageView) view).setTag(imageUri);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}

			}

		} else {

			// An untagged view has no finished image in place, so it always loads.
			Bitmap bmp = WemeApplication.bmpCacheList.get(imageUrl);
			if (bmp != null)// 若有缓存的
			{
				imageLoader.cancelDisplayTask(imageView);
				imageView.setTag(imageUrl);
				imageView.setImageBitmap(bmp);

			} else {

				// 做一个没数据之前的缓冲等待图片
				imageLoader.displayImage(
						imageUrl,
						imageView,
						iamgeLoader,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								((ImageView) view).setImageBitmap(loadedImage);
								WemeApplication.bmpCacheList.set(imageUri,
										loadedImage, TaskDescListAdapter.this.mActivity
												.getClass().getName());
								// 下载图片成功后给加个tag做标识
								((ImageView) view).setTag(imageUri);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		}

	}

}
