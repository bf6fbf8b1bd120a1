/*
 * Feeds a photo grid whose first cell is a camera button and whose other cells are image paths.
 * The constructor inserts a null at index 0 of the given list, so a grid position equals a list
 * index and getItem(0) returns null. Two view types keep camera cells and image cells from being
 * recycled into each other. Each cell's holder is made once and kept in the view tag. Image cells
 * get the current listener and path on every bind, and the key and single-choice flag pass through
 * to holders that read and change the selection held by SelectPicActivity.
 */
package com.oblalio.message.picselector.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.oblalio.group.R;

import java.util.List;

/**
 * Layouts are inflated with a null root, which lint warns about; this annotation silences that
 * warning.
 */
@SuppressLint("InflateParams")
public class SelectPicGridAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private AbsListView.LayoutParams cameraParams;
	private RelativeLayout.LayoutParams imageParams;
	private SelectPicGridImageHolder.OnSelectionChangeListener listener;
	
	private Context context;
	private List<String> imagePaths;
	
	//data
	private String key;
	
	//boolean
	private boolean choiceSinglePic;

	public SelectPicGridAdapter(Context context, List<String> imagePaths, RelativeLayout.LayoutParams imageParams, AbsListView.LayoutParams cameraParams,String key,boolean choiceSinglePic,String channelId)
	{
		this.context=context;
		this.imagePaths=imagePaths;
		this.imageParams=imageParams;
		this.cameraParams=cameraParams;
		this.key=key;
		this.choiceSinglePic=choiceSinglePic;
		this.inflater=LayoutInflater.from(context);
		
		// position 0 is reserved for the camera item
		if(imagePaths!=null){
			// The list is changed in place, e.g. [a, b] becomes [null, a, b], so getCount is 3,
			// position 1 shows a, and the caller's list now holds the null too.
			this.imagePaths.add(0, null);
		}
	}

	public void setOnSelectionChangeListener(SelectPicGridImageHolder.OnSelectionChangeListener listener)
	{
		this.listener=listener;
	}

	/**
	 * No placeholder is inserted here; position 0 is always drawn as the camera cell, so a list
	 * without a leading entry never shows its first path.
	 */
	public void setImagePaths(List<String> list)
	{
		this.imagePaths=list;
	}

	public int getIndexOfImage(String path)
	{
		// The index counts the camera slot, so the first image returns 1; a path not in the list
		// returns -1.
		return imagePaths.indexOf(path);
	}

	@Override public int getCount()
	{
		return imagePaths==null?0:imagePaths.size();
	}
	
	@Override public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only position 0 is the camera type; every other position is an image cell.
	 */
	@Override public int getItemViewType(int position) {
		if(position==0){
			return 0;
		}else{
			return 1;
		}
	}
	
	@Override public String getItem(int position) {
		return imagePaths.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		SelectPicGridImageHolder imageHolder=null;
		if(convertView==null)
		{
			if(getItemViewType(position)==0){
				convertView=inflater.inflate(R.layout.select_pic_camera, null);
				SelectPicGridCameraHolder iHolder=new SelectPicGridCameraHolder(context,convertView, cameraParams,key);
				convertView.setTag(iHolder);
				
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.select_pic_gridview_item, null);
				imageHolder=new SelectPicGridImageHolder(context,convertView, imageParams,key,choiceSinglePic);
				convertView.setTag(imageHolder);
			}
		}else{
			// A recycled camera cell needs no rebinding, because its click handler reads the
			// shared selection state only when tapped.
			if(getItemViewType(position)==0){
				SelectPicGridCameraHolder iHolder=(SelectPicGridCameraHolder)convertView.getTag();
			}else{
				imageHolder=(SelectPicGridImageHolder)convertView.getTag();
			}
		}
		
		
		// Image cells rebind on every call, because a recycled holder may still hold another path
		// and listener.
		if(getItemViewType(position)>0){
			imageHolder.onSelectionChangeListener(listener);
			imageHolder.setData(imagePaths.get(position));
		}
		return convertView;
	}
	
}
