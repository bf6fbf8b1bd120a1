package com.oblalio.message.main.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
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
import com.oblalio.chat.utils.EmojiUtils;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.recognizer.RecognizerUtils;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.message.main.TopicInputActivity;
import com.oblalio.message.main.bean.ItemInfo;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * Backs the list on the topic editing screen, where each row pairs an image with its description.
 * The constructor keeps the given ItemInfo list by reference, and the adapter removes from and
 * inserts into that same list, so the caller sees every change. Each bind shows the description,
 * or a gray hint when it is empty, loads the image from the web or from a local file, and attaches
 * listeners that capture the row position. The delete button removes the item and reports the new
 * count and the removed path back to the TopicInputActivity, and tapping the text opens the
 * recognizer screen for that description.
 */
public class TopicEditAdapter extends BaseAdapter {

    private ArrayList<ItemInfo> arrayTitles;

    private TopicInputActivity mActivity;

    private ImageLoader imageLoader;

    /**
     * Static, so the first adapter constructed builds it and every later instance reuses it. It
     * shows a color placeholder while loading and for an empty or failed URI, caches in memory and
     * on disk, and decodes with RGB_565, which takes two bytes per pixel instead of the four of
     * ARGB_8888.
     */
    private static DisplayImageOptions options_image;

    /**
     * 180 * 200 = 36,000 pixels, the size cap for the direct decode used when a local image load
     * is cancelled.
     */
    private final static int maxPixels = 180 * 200;
    
    public boolean isHidden;

    public TopicEditAdapter(TopicInputActivity activity, ArrayList<ItemInfo> arrayTitles) {
        this.mActivity = activity;
        this.arrayTitles = arrayTitles;
        this.imageLoader = ImageLoader.getInstance();
        if (options_image == null) {
            options_image = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure).considerExifParams(true)
                    .showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    /**
     * Removes by index and refreshes the list; an index outside 0..size-1 throws from ArrayList.
     */
    public void remove(int postion) {
        this.arrayTitles.remove(postion);
        notifyDataSetChanged();
    }

    /**
     * The position may range from 0 to size inclusive, and a position equal to size appends the
     * item.
     */
    public void insert(ItemInfo item, int position) {
        this.arrayTitles.add(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return this.arrayTitles != null ? this.arrayTitles.size() : 0;
    }

    @Override
    public ItemInfo getItem(int position) {
        return this.arrayTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift after any remove or insert.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is stored as the view's tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.mActivity).inflate(R.layout.topicedit_item_adapter, parent, false);
            viewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.topicedit_delete_img);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.topicedit_img);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.topicedit_tv);
            viewHolder.dividerView = convertView.findViewById(R.id.topicedit_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The first row has no divider above it, and every later row shows one.
        if (pos == 0) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        //设置描述
        if (this.arrayTitles.get(pos).getDescription() != null && !TextUtils.isEmpty(this.arrayTitles.get(pos).getDescription())) {
            viewHolder.textView.setText(EmojiUtils.getEmojiSpannableString(mActivity, this.arrayTitles.get(pos).getDescription()));
            viewHolder.textView.setTextColor(this.mActivity.getResources().getColor(R.color.color_353535));
        }else{
            viewHolder.textView.setText(R.string.topicedt_hit);
            viewHolder.textView.setTextColor(this.mActivity.getResources().getColor(R.color.color_c9c9c9));
        }
          
        //设置图片
        viewHolder.img.setTag(this.arrayTitles.get(pos).getImgUrl());
        imageLoaderPic(this.arrayTitles.get(pos).getImgUrl(), viewHolder.img);

        // New listeners are made on each bind, so after notifyDataSetChanged rebinds the rows,
        // each captured position matches the row it now sits on.
        viewHolder.deleteImg.setOnClickListener(new DeleteImgClicker(pos));
        viewHolder.textView.setOnClickListener(new MyTextClicker(pos));
        
        // Setting even an empty listener makes the divider clickable, so taps on it are consumed
        // here and do nothing.
        viewHolder.dividerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    class ViewHolder {
        private View dividerView;

        private ImageView img;

        private TextView textView;

        private ImageView deleteImg;
    }

    class DeleteImgClicker implements View.OnClickListener {

        private int deletePosition;

        public DeleteImgClicker(int deletePosition) {
            this.deletePosition = deletePosition;
        }

        public void onClick(View view) {
            if (TopicEditAdapter.this.arrayTitles != null) {
                StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, 
                        StatisticsConstant.POST_EDIT_1409, AppDefine.NA, AppDefine.NA, AppDefine.NA, AppDefine.NA);
                // The path is read before the removal, because removing shifts the later items
                // down one index.
                String urlStr = TopicEditAdapter.this.arrayTitles.get(this.deletePosition).getImgUrl();
                TopicEditAdapter.this.arrayTitles.remove(this.deletePosition);
                if (mActivity != null) {
                    // Reports the count after the removal; for example, deleting one of three
                    // images reports 2.
                    mActivity.setSelctPicNumber(TopicEditAdapter.this.arrayTitles != null ? TopicEditAdapter.this.arrayTitles.size() : 0);
                }
                mActivity.deleteSelectPicPaths(urlStr);
                TopicEditAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * A string that HttpUtil treats as an http link is handed straight to the loader. Anything
     * else is taken as a local path: an existing file is loaded through its decoded file URI, and
     * a missing file gets the default drawable.
     */
    private void imageLoaderPic(String imgUrl, ImageView picImag) {
        if (HttpUtil.isHttpLink(imgUrl)) {
            imageLoader.displayImage(imgUrl, picImag, options_image);
        } else {// 如果是本地图片进行处理
            File file = new File(imgUrl);
            if (file.exists()) {
                imageLoader.displayImage(Uri.decode(Uri.fromFile(file).toString()), picImag, options_image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String paramString, View paramView) {
                    }

                    @Override
                    public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason) {
                    }

                    @Override
                    public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
                    }

                    // When a local load is cancelled, the file is decoded directly from the path
                    // in the view's tag and scaled to at most maxPixels, so the row still gets an
                    // image. Reading the tag rather than the captured url means a recycled view
                    // gets the path it is bound to now.
                    @Override
                    public void onLoadingCancelled(String paramString, View view) {
                        ImageView imgview = (ImageView) view;
                        imgview.setImageBitmap(ImageUtils.scaleBitmapWithMaxPixels((String) imgview.getTag(), maxPixels));
                    }
                });
            } else {// 如果文件路径不存在，显示默认图
                picImag.setImageResource(R.drawable.feed_space_head_img_default_big);
            }
        }
    }

    class MyTextClicker implements View.OnClickListener {

        private int position;

        public MyTextClicker(int position) {
            this.position = position;
        }

        public void onClick(View view) {
            if (TopicEditAdapter.this.arrayTitles != null) {
                // A null description becomes an empty string, so the length passed on is 0.
                String des = "";
                if (TopicEditAdapter.this.arrayTitles.get(this.position).getDescription() != null) {
                    des = TopicEditAdapter.this.arrayTitles.get(this.position).getDescription();
                }
                // Passes the current text, the hint string, the text's length, this row's position
                // and a fixed recognizer request code.
                MessageActivityEntry.enterRecognizerActivity(mActivity, des, mActivity.getString(R.string.topicedt_hit), des.length(), position, RecognizerUtils.RECOGNIXER_REQUEST_CODE_10);
            }
        }
    }
}
