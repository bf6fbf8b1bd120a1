/*
 * Lays out reply images as a three-column grid inside a RelativeLayout. setReplyData clears the
 * layout and creates each ImageView once, keeping it in imageViews for reuse. It positions each
 * view with relative rules against the ids of its left and upper neighbours, then starts an image
 * load for it. Addresses containing "http" go through ImageUtils.getSuitableImgUrl first, and
 * anything else is loaded as a local file. All instances share one set of display options.
 */
package com.oblalio.message.reply.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.util.ImageUtils;

/**
 * 回复列表中回复详情展示的图片列表
 *
 */

public class ShowReplyImageViewForReply extends RelativeLayout {
    /**
     * Built on the first init and reused by every instance: a grey placeholder for loading, empty
     * and failed images, memory and disk caching, exact stretched scaling and RGB_565 bitmaps.
     */
    private static DisplayImageOptions displayOptions;
    private LayoutParams imageParams;
    private int spacing;
    private ImageLoader imageLoader;
    /**
     * Slot i holds the view for grid cell i, at row i / 3 and column i % 3, and keeps it across
     * setReplyData calls.
     */
    private ImageView[] imageViews = new ImageView[9];
    Activity activity;
    Context context;
    String[] imageUrls;
    String replyId;
    String replyText;

    public ShowReplyImageViewForReply(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    public ShowReplyImageViewForReply(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    public ShowReplyImageViewForReply(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.init();
    }

    private void init() {
        this.imageLoader = ImageLoader.getInstance();
        // Gap of 2 dp between cells, converted to pixels once per instance.
        this.spacing = c_helper.c_fun.screen_dp_2_px(this.context, 2.0F);
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.color_8d8d8d)
                    .showImageForEmptyUri(R.color.color_8d8d8d)
                    .showImageOnFail(R.color.color_8d8d8d)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

    }

    public final void setReplyData(Activity activity, String[] imageUrls, String replyId, String replyText) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.replyId = replyId;
        this.replyText = replyText;
        // All children are detached first and the cached views are re-added below, so a shorter
        // url array leaves the extra cells out.
        this.removeAllViews();
        int size;
        // A null or empty url array leaves the view with no children.
        if (this.imageUrls != null && (size = this.imageUrls.length) > 0) {
            for (int i = 0; i < size; ++i) {
                if (this.imageViews[i] == null) {
                    // Ids start at 10, so the left neighbour of cell i has id - 1 and the cell
                    // above has id - 3; for example, cell 4 gets id 14, sits below id 11 (cell 1)
                    // and right of id 13 (cell 3).
                    int id = i + 10;
                    ImageView imageView1 = new ImageView(this.context);
                    imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView1.setId(id);
                    // Every cell is a square at the reply image width.
                    this.imageParams = new LayoutParams(ImageUtils.SINGLE_IMAGE_WIDTH_FOR_REPLY, ImageUtils.SINGLE_IMAGE_WIDTH_FOR_REPLY);
                    // Rule numbers are RelativeLayout constants: 1 is RIGHT_OF, 3 is BELOW and 5
                    // is ALIGN_LEFT; cell 0 gets no rule and anchors the top-left corner.
                    switch (i) {
                        case 1:
                        case 2:
                            // Top row: placed right of the previous cell, with a left gap.
                            this.imageParams.addRule(1, id - 1);
                            this.imageParams.setMargins(this.spacing, 0, 0, 0);
                            break;
                        case 3:
                        case 6:
                            // First column: placed below the cell three back and left-aligned with
                            // it, with a top gap.
                            this.imageParams.addRule(3, id - 3);
                            this.imageParams.addRule(5, id - 3);
                            this.imageParams.setMargins(0, this.spacing, 0, 0);
                            break;
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                            // Inner cells: placed below the upper cell and right of the left one,
                            // with both gaps.
                            this.imageParams.addRule(3, id - 3);
                            this.imageParams.addRule(1, id - 1);
                            this.imageParams.setMargins(this.spacing, this.spacing, 0, 0);
                    }

                    imageView1.setLayoutParams(this.imageParams);
                    imageViews[i] = imageView1;
                }

                ImageView imageView2 = this.imageViews[i];
                if (this.imageUrls[i] != null && this.imageUrls[i].contains("http")) {
                    String url = ImageUtils.getSuitableImgUrl(this.imageUrls[i], ImageUtils.SUITABLE_IMAGE_SIZE,
                            ImageUtils.SUITABLE_IMAGE_SIZE);
                    this.imageLoader.displayImage(url, this.imageViews[i], displayOptions);
                } else {
                    this.imageLoader.displayImage("file:///" + this.imageUrls[i], this.imageViews[i],
                            displayOptions);
                }

                // A new listener carrying the cell index is set on each call and replaces the one
                // from the previous data.
                imageView2.setOnClickListener(new ReplyImageClickListener(this, i));
                this.addView(this.imageViews[i]);
            }
        }

    }

}
