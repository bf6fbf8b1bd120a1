/*
 * Arranges up to nine message images in a grid of equal square cells, three per row, inside a
 * RelativeLayout. showView stores the activity, URLs, ratios, GIF positions and page id, checks
 * the ratios, clears the layout and calls reLoadViews. reLoadViews creates or reuses one ImageView
 * per URL, picks a crop type from that image's ratio and passes it to initImageView. initImageView
 * loads network images through a size-adjusted URL, the application bitmap cache and Universal
 * Image Loader, and loads local paths as file URIs. It also sets a click listener that opens the
 * picture viewer at that index with the original and loaded URL lists.
 */
package com.oblalio.message.reply.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;

import java.util.ArrayList;

public class ShowImageViewSudoku extends RelativeLayout {

    /** 全局变量 **/
    private Context context;
    // 加载图片
    private ImageLoader imageLoader;
    // 展示图片
    private ImageView[] imageViews = new ImageView[9];
    // 图片url
    private String[] imageUrls;
    // 图片比例
    private String[] imgRatios;
    // 加载以及失败时的图片
    private static DisplayImageOptions options_image;
    // 图片原地址
    private ArrayList<String> imagePathList = new ArrayList<String>();
    // 缓存图片
    private ArrayList<String> cachedImagePathList = new ArrayList<String>();
    // gif图片位置
    private String gifPositions;
    // 图片边界2dp
    private int dp2;
    /**
     * activity and pageId are read later by click listeners, which use the values from the latest
     * showView call.
     */
    private Activity activity;

    /** view **/
    // 控件属性
    private LayoutParams imgParams;
    /**
     * Used as the tag when loaded bitmaps are stored in the application bitmap cache.
     */
    private String activityName;
    private String pageId;

    /**
     * Every constructor stores the context before initConfigs, which needs it for dp conversion.
     */
    public ShowImageViewSudoku(Context context) {
        super(context);
        this.context = context;
        initConfigs();
    }

    public ShowImageViewSudoku(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initConfigs();
    }

    public ShowImageViewSudoku(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initConfigs();
    }

    /**
     * Converts the 2 dp grid gap to pixels. The static options are built once and shared by all
     * instances: failure-colour placeholders, EXIF orientation applied, memory and disk caching,
     * stretched exact scaling and RGB_565 bitmaps.
     */
    private void initConfigs() {
        imageLoader = ImageLoader.getInstance();
        dp2 = c_helper.c_fun.screen_dp_2_px(context, 2.0F);
        if (options_image == null) {
            options_image = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.uil_failure)
                    .showImageForEmptyUri(R.color.uil_failure)
                    .considerExifParams(true)
                    .showImageOnFail(R.color.uil_failure).cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    /**
     * 显示图片九宫格
     */
    public void showView(Activity activity, ChannelMessageDetail msgData,
            String pageId) {
        // Delegates with the bean's URLs, ratios and GIF positions.
        showView(activity, msgData.getImgUrls(), msgData.getImgRatios(),
                msgData.getGifPositions(), pageId);
    }

    /**
     * A null or empty URL array leaves the current images in place. The nine-slot imageViews array
     * limits a message to nine URLs.
     */
    public void showView(Activity activity, String[] imageUrls,
            String[] imgRatios, String gifPositions, String pageId) {
        this.activity = activity;
        this.pageId = pageId;
        this.imageUrls = imageUrls;
        this.gifPositions = gifPositions;
        this.activityName = activity.getClass().getName()
                + activity.toString();

        if (imageUrls != null && imageUrls.length > 0) {
            imagePathList = new ArrayList<String>();
            for (String ths : imageUrls) {
                imagePathList.add(ths);
            }

            /** 判断传入比率是否正确 **/
            if (imgRatios != null
                    && (imgRatios == null || imgRatios.length == imagePathList
                            .size())) {
                // Supplied ratios are kept only when non-null and equal in length to the URLs.
                // Otherwise every slot gets 1.78; for example, 4 URLs with 3 ratios yield four
                // 1.78 values.
                this.imgRatios = imgRatios;
            } else {
                this.imgRatios = new String[imagePathList.size()];
                for (int i = 0; i < this.imgRatios.length; i++) {
                    this.imgRatios[i] = "1.78";
                }
            }

            // Children are detached first because the reused ImageViews are added again below, and
            // addView throws for a view that already has a parent.
            removeAllViews();
            reLoadViews();
        }
    }

    /**
     * 加载图片
     */
    private void reLoadViews() {
        if (imageUrls == null || imageUrls.length <= 0) {
            return;
        }

        // Runs from index 0 so cachedImagePathList is cleared first and stays aligned with
        // imagePathList.
        for (int i = 0; i < imageUrls.length; i++) {

            if (imageViews[i] == null) {
                imageViews[i] = getImageView(i);
            }

            // Double.valueOf gets no empty-string fallback here, so each ratio entry must be a
            // numeric string.
            int cropType;
            /** 判断图片排列方式 **/
            double ratio = Double.valueOf(imgRatios[i]);
            // A ratio below 1 means taller than wide and selects crop type 1; otherwise the type
            // is 0. For example, 0.75 gives 1 and 1.78 gives 0.
            if (ratio < 1) {
                cropType = 1;
            } else {
                cropType = 0;
            }

            /** 给图片赋值 **/
            initImageView(imageViews[i], i, cropType);

            addView(imageViews[i]);
        }
    }

    private void initImageView(final ImageView imageView, final int index,
            int cropType) {
        // The first index empties the loaded-URL list; later indexes append in order.
        if (index == 0) {
            cachedImagePathList.clear();
        }

        // Network images request a SUITABLE_IMAGE_SIZE square variant with the chosen crop type.
        // That URL serves as both the viewer entry and the bitmap cache key.
        if (HttpUtil.isHttpLink(imageUrls[index])) { // 网络图片

            String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrls[index],
                    ImageUtils.SUITABLE_IMAGE_SIZE,
                    ImageUtils.SUITABLE_IMAGE_SIZE, cropType);

            /** 记录缓存图片 用以点击查看大图使用 **/
            cachedImagePathList.add(suitableUrl);

            // A cache hit is shown directly. A miss loads asynchronously, and the listener stores
            // the result with this view's activityName tag. This view runs no texture-size check.
            Bitmap cacheBmp = WemeApplication.bmpCacheList.get(suitableUrl);
            if (cacheBmp != null) {
                imageView.setImageBitmap(cacheBmp);
            } else {
                imageLoader.displayImage(suitableUrl, imageView, options_image,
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
                                        loadedImage, activityName);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                    View view) {
                            }
                        });
            }

        } else { // 本地图片
            /** 记录缓存图片 用以点击查看大图使用 **/
            cachedImagePathList.add("file:///"
                    + imageUrls[index]);
            // imageViews[index] is the same view passed in as imageView. Local files bypass the
            // bitmap cache.
            imageLoader.displayImage("file:///"
                    + imageUrls[index], imageViews[index], options_image);
        }

        // mPageId is the reply big-picture page when pageId is the topic detail page, and the
        // general preview page otherwise. The viewer also receives the GIF positions string
        // unchanged.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String mPageId;
                if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)) {
                    mPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
                } else {
                    mPageId = StatisticsConstant.BIG_PIC_PREVIEW_1700;
                }
                EnterScanPicsParamsBean paramsBean = new EnterScanPicsParamsBean(
                        UserInfoBean.getUserId(context),
                        imagePathList, cachedImagePathList,
                        EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL,
                        true, index, mPageId);
                paramsBean.setGifPositions(gifPositions);
                MessageActivityEntry.enterScanPics(activity, paramsBean,
                        false);
            }
        });
    }

    /**
     * Cells are squares of SINGLE_IMAGE_WIDTH_FOR_REPLY with ids from 10. Indexes 1 and 2 go
     * RIGHT_OF the previous id to finish row one. Indexes 3 and 6 go BELOW the cell three back and
     * align left with it, starting rows two and three. Indexes 4, 5, 7 and 8 sit below the cell
     * three back and right of the previous one; for example, index 5 (id 15) sits below id 12 and
     * right of id 14, with dp2 gaps on top and left.
     */
    private ImageView getImageView(int i) {

        int id = i + 10;

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setId(id);

        imgParams = new LayoutParams(
                ImageUtils.SINGLE_IMAGE_WIDTH_FOR_REPLY,
                ImageUtils.SINGLE_IMAGE_WIDTH_FOR_REPLY);

        switch (i) {

            case 0:
                break;

            case 1:
            case 2:
                imgParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
                imgParams.setMargins(dp2, 0, 0, 0);
                break;
            case 3:
            case 6:
                imgParams.addRule(RelativeLayout.BELOW, id - 3);
                imgParams.addRule(RelativeLayout.ALIGN_LEFT, id - 3);
                imgParams.setMargins(0, dp2, 0, 0);
                break;
            case 4:
            case 5:
            case 7:
            case 8:
                imgParams.addRule(RelativeLayout.BELOW, id - 3);
                imgParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
                imgParams.setMargins(dp2, dp2, 0, 0);
                break;
            default:
                break;
        }

        imageView.setLayoutParams(imgParams);

        return imageView;
    }
}
