/*
 * Binds one image cell of the picture grid and handles taps on it. The selection lives in the list
 * returned by SelectPicActivity.getSelectPaths(key). setData reads it to show the cell's 1-based
 * order and shadow, and the click handler adds or removes imagePath. After a change in
 * multi-choice mode, the holder calls its listener and posts a SelectPicNums event with the new
 * count on the default EventBus. In single-choice mode, a tap on an unselected image posts
 * SelectPicNums(-1, path), changes no selection, and still calls the listener. Adding is refused
 * once MAX_NUMBER paths are selected, with the limit message shown at most once every four seconds
 * per holder.
 */
package com.oblalio.message.picselector.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.group.R;
import com.oblalio.message.bean.SelectPicNums;
import com.oblalio.message.picselector.SelectPicActivity;
import com.oblalio.view.WemeDialogs;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SelectPicGridImageHolder {

    /**
     * Called with no arguments after a tap changes or requests a selection, so the receiver must
     * re-read the selection itself.
     */
    public static interface OnSelectionChangeListener {
        public void onSelectionChange();
    }

    private ImageView imageView;
    private TextView selectFlag;
    private View shadowView;
    /**
     * Set by the latest setData; the click handler reads it at tap time, so one listener serves
     * every path the holder is bound to.
     */
    private String imagePath;
    private OnSelectionChangeListener listener;
    private DisplayImageOptions options;

    // data
    private Context context;
    private String key;
    private boolean choiceSinglePic;
    private ImageLoader mImageloader;
    /**
     * Starting at zero lets the first limit message always show.
     */
    private long lastToastTime = 0;
    private static final long MIN_PERIOD = 4 * 1000; // 4秒
    
    public SelectPicGridImageHolder(Context context, View convertView, RelativeLayout.LayoutParams params, String key, boolean choiceSinglePic) {
        this.context = context;
        this.key = key;
        this.choiceSinglePic = choiceSinglePic;
        imageView = (ImageView) convertView.findViewById(R.id.select_pic_grid_item_imageV);
        selectFlag = (TextView) convertView.findViewById(R.id.select_pic_grid_item_flag);
        shadowView = convertView.findViewById(R.id.select_pic_grid_item_shadow_view);
        mImageloader = ImageLoader.getInstance();
        // Grid thumbnails are cached in memory and on disk, decoded as ARGB_8888 and scaled
        // exactly to the view, with the grid default image while loading, on failure and for an
        // empty URI.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pic_grid_default_img).showImageOnFail(R.drawable.pic_grid_default_img)
                .showImageOnLoading(R.drawable.pic_grid_default_img).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Listeners are attached once per holder, not on each bind.
        addListeners();
        imageView.setLayoutParams(params);
    }

    public void onSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setData(String imagePath) {
        this.imagePath = imagePath;
        // In single-choice mode the flag and shadow are hidden first, but the check below shows
        // the shadow again if this path is in the selection.
        if (choiceSinglePic) {
            selectFlag.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
        }
        if (SelectPicActivity.getSelectPaths(key) != null && SelectPicActivity.getSelectPaths(key).contains(imagePath)) {
            selectFlag.setSelected(true);
            // The number is the 1-based selection order, e.g. the third selected path shows "3".
            selectFlag.setText(String.valueOf(SelectPicActivity.getSelectPaths(key).indexOf(imagePath) + 1));
            shadowView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the number and shadow keeps a recycled cell from showing another path's
            // state.
            selectFlag.setSelected(false);
            selectFlag.setText(null);
            shadowView.setVisibility(View.GONE);
        }
        // A null, empty or whitespace-only path skips image loading entirely.
        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(imagePath.trim())) {
            File file = new File(imagePath);
            if (file.exists()) {
                // Uri.fromFile percent-escapes characters such as spaces, and decoding turns them
                // back, e.g. a space in a folder name stays a space in the string passed to the
                // loader.
                String uriPath = Uri.decode(Uri.fromFile(file).toString());
                mImageloader.displayImage(uriPath, imageView, options);
            } else {
                imageView.setImageResource(R.drawable.feed_space_head_img_default_big);
            }

        }
    }

    private void addListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap on an already selected path deselects it.
                if (SelectPicActivity.getSelectPaths(key) != null && SelectPicActivity.getSelectPaths(key).contains(imagePath)) {
                    selectFlag.setSelected(false);
                    selectFlag.setText(null);
                    shadowView.setVisibility(View.GONE);
                    // Removing shifts the order of later paths, e.g. removing the first of three
                    // makes the old second one number 1, but other cells show that only when they
                    // are bound again.
                    SelectPicActivity.getSelectPaths(key).remove(imagePath);
                    if (listener != null) {
                        listener.onSelectionChange();
                    }

                    // The count event is posted only in multi-choice mode; a null list posts 0.
                    if (!choiceSinglePic) {
                        EventBus.getDefault().post(new SelectPicNums((SelectPicActivity.getSelectPaths(key) != null ? SelectPicActivity.getSelectPaths(
                                key).size() : 0)));
                    }
                } else {

                    // The cap also applies in single-choice mode when the shared list is already
                    // full.
                    if (SelectPicActivity.getSelectPaths(key) != null && SelectPicActivity.getSelectPaths(key).size() == SelectPicGridCameraHolder.MAX_NUMBER) {
                    	
                    	// After a message, taps within MIN_PERIOD of 4000 ms show nothing, so
                    	// repeated taps do not stack messages.
                    	if ((System.currentTimeMillis() - lastToastTime) > MIN_PERIOD)
                        {
                    		WemeDialogs.showToast(context, 0, 5,
                                    context.getResources().getString(R.string.message_input_pic_nums_tips, SelectPicGridCameraHolder.MAX_NUMBER));
                    		lastToastTime = System.currentTimeMillis();
                        }
                       
                    } else {
                        if (choiceSinglePic) {
                            // Single choice reports the tapped path with -1 and leaves the shared
                            // selection unchanged.
                            EventBus.getDefault().post(new SelectPicNums(-1, imagePath));
                        } else {
                            selectFlag.setSelected(true);
                            shadowView.setVisibility(View.VISIBLE);
                            // The path is added before its index is read, so the number is its new
                            // position, e.g. "3" when two were already selected.
                            SelectPicActivity.addSelectPath(key, imagePath);
                            selectFlag.setText(String.valueOf(SelectPicActivity.getSelectPaths(key).indexOf(imagePath) + 1));
                        }
                        if (listener != null) {
                            listener.onSelectionChange();
                        }

                        if (!choiceSinglePic) {
                            // The size is read after the addition, so the event carries the
                            // updated count.
                            EventBus.getDefault().post(
                                    new SelectPicNums((SelectPicActivity.getSelectPaths(key) != null ? SelectPicActivity.getSelectPaths(key).size() : 0)));
                        }
                    }
                }
            }
        });
    }

}
