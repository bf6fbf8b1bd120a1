/*
 * Builds one removable preview tile for a local image file. getView inflates the tile and loads
 * the file through the shared ImageLoader, or shows a default picture when the file is missing,
 * then wires up the delete button. Pressing delete detaches the tile from its LinearLayout parent
 * and reports the path through IDeletePicCallBack, so the owner can drop it from its own
 * selection.
 */
package com.oblalio.message.reply.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.comm.utils.WeLog;
import com.oblalio.group.R;

import java.io.File;

public class ScanPicItemHolder {

	private Context context;
	private String imagePath;
	private View view;
	private IDeletePicCallBack deleteCallBack;

	private String channId;
	private String pageId;

	private ImageView imageView;
	private View deleteView;

	private DisplayImageOptions options;

	private LayoutInflater inflater;

	public ScanPicItemHolder(Context mContext, String path,
			IDeletePicCallBack callBack, String page_id, String chanID) {
		context = mContext;
		pageId = page_id;
		channId = chanID;
		imagePath = path;
		deleteCallBack = callBack;
		// Shows a placeholder color while loading, for an empty URI and on failure. Caches in
		// memory and on disk, scales exactly to the view, applies EXIF orientation, and decodes as
		// RGB_565 to halve bitmap memory per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.uil_failure)
				.showImageForEmptyUri(R.color.uil_failure)
				.showImageOnFail(R.color.uil_failure).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		inflater = LayoutInflater.from(context);
	}

	@SuppressLint("InflateParams")
	public View getView() {
		// Each call inflates a new tile and overwrites view, imageView and deleteView, so these
		// fields track only the latest tile.
		view = inflater.inflate(R.layout.select_pic_scan_item, null);
		imageView = (ImageView) view.findViewById(R.id.pic_scan_imageV);
		deleteView = view.findViewById(R.id.pic_scan_delete_view);
		File f = new File(imagePath);
		if (f.exists()) {
			// The listener only logs cancel, failure and completion; on failure the placeholder
			// color from options stays visible.
			ImageLoader.getInstance().displayImage(
					Uri.decode(Uri.fromFile(f).toString()), imageView,
					options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							super.onLoadingCancelled(imageUri, view);
							WeLog.i("onLoadingCancelled", imageUri);
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
							super.onLoadingFailed(s, view, failReason);
							WeLog.i("onLoadingFailed", s + ":"
									+ failReason.toString());
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							WeLog.i("onLoadingComplete", imageUri);
						}
					});
		} else {
			imageView.setImageResource(R.drawable.feed_space_head_img_default_big);
		}
		initViews();
		return view;
	}

	private void initViews() {
		// Captured in a final local so the listener removes the tile inflated by this getView
		// call, even if getView runs again later.
		final View itemView = view;
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 从父布局中移除该项，并通过回调通知删除
				LinearLayout lv = (LinearLayout) itemView.getParent();
				lv.removeView(itemView);
				// The callback is optional: with null the tile is still removed, but no one
				// receives the path.
				if (deleteCallBack != null) {
					deleteCallBack.onDeletePic(imagePath);
				}
			}
		});
		
	}

	public interface IDeletePicCallBack {
		
		public void onDeletePic(String url);
		
	}

}
