/*
 * Supplies the rows of a list of image folders, each showing the folder name, its picture count
 * and a thumbnail from disk. Rows are recycled through a holder kept in the view's tag. The row
 * whose folder name equals SelectPicActivity.selectFolderPathName gets the color_efefef
 * background, and every other row is white. setFolderInfoList swaps the data, and the list redraws
 * only after notifyDataSetChanged is called.
 */
package com.oblalio.message.picselector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.group.R;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.message.picselector.bean.ImageFolderInfo;

import java.io.File;
import java.util.ArrayList;

public class PopupListAdapter extends BaseAdapter{
	
	//model
	private DisplayImageOptions options;
	private Context mContext;
	private ArrayList<ImageFolderInfo> folderInfos;
	private ImageLoader mImageloader;
	
	/**
	 * The folder list is kept by reference, so changes the caller makes to it appear after the
	 * next refresh.
	 */
	public PopupListAdapter(Context context,ArrayList<ImageFolderInfo> folderInfos,String key) {
		this.mContext = context;
		this.folderInfos = folderInfos;
		mImageloader = ImageLoader.getInstance();
		// Folder thumbnails are cached on disk but not in memory, decoded as RGB_565 and stretched
		// exactly to the view; the default folder image shows while loading, on failure and for an
		// empty URI.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.feed_space_head_img_default_big)
		.showImageOnFail(R.drawable.feed_space_head_img_default_big)
		.showImageOnLoading(R.drawable.feed_space_head_img_default_big)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}

	/**
	 * Only the reference is replaced; the adapter does not notify itself, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setFolderInfoList(ArrayList<ImageFolderInfo> folderInfos){
		this.folderInfos = folderInfos;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return folderInfos != null ? folderInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		// Relies on a non-null list; the list only asks for positions below getCount.
		return folderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a folder when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicFolderViewHoler holder = null;
		ImageFolderInfo folerInfo = folderInfos.get(position);
		// Only a new row inflates the layout and looks up its children once; a recycled row takes
		// the holder from its tag.
		if(convertView == null){
			holder = new PicFolderViewHoler();
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it, because the list attaches rows itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pic_popwindow_item, parent,false);
			holder.folderNameTextV =  (TextView) convertView.findViewById(R.id.pic_popwindow_item_folder_name);
			holder.picNumsTextV =  (TextView) convertView.findViewById(R.id.pic_popwindow_item_pic_nums);
			holder.imageView = (ImageView) convertView.findViewById(R.id.pic_popwindow_item_imageV);
			holder.selectStutasLayout = (RelativeLayout) convertView.findViewById(R.id.pic_popwindow_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (PicFolderViewHoler) convertView.getTag();
		}
		holder.folderNameTextV.setText(folerInfo.file_name);
		holder.picNumsTextV.setText(String.valueOf(folerInfo.pisNum));
		File file = new File(folerInfo.path);
		// If the thumbnail file is gone, the default image is set directly, so a recycled row
		// cannot keep the previous folder's thumbnail.
		if(file.exists()){
			mImageloader.displayImage("file:///"+folerInfo.path, holder.imageView, options, null);
		}else{
			holder.imageView.setImageResource(R.drawable.feed_space_head_img_default_big);
		}
		
		//判断是否当前选中的相册位置
		if(SelectPicActivity.selectFolderPathName.equals(folerInfo.file_name)){
			// Both branches set a colour, so a recycled row never keeps another row's highlight.
			holder.selectStutasLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_efefef));
		}else{
			holder.selectStutasLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	
	private class PicFolderViewHoler{
		
		/**
		 * 文件夹的图片
		 */
		public ImageView imageView;
		
		/**
		 * 文件夹的名字
		 */
		public TextView folderNameTextV;
		
		/**
		 * 文件夹下面的图片数
		 */
		public TextView picNumsTextV;
		
		/**
		 * 文件夹的选中状态
		 */
		public RelativeLayout selectStutasLayout;
	}
}
