/*
 * Lays out up to nine reply images in one vertical column inside a RelativeLayout. Each image is
 * ImageUtils.REPLY_IMAGE_WIDTH_FOR_REPLY wide and as tall as that width divided by its aspect
 * ratio. Either showView overload stores the activity, URLs, ratios and page data in fields,
 * supplies default ratios when needed, clears the layout and calls reLoadViews. reLoadViews
 * creates or reuses one ImageView per URL, loads it through initImageView and adds it back.
 * Network images go through a size-adjusted URL, the application bitmap cache and Universal Image
 * Loader, while local paths load as file URIs; tapping an image opens the picture viewer at that
 * index.
 */
package com.oblalio.message.reply.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.WemeApplication;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.bean.MainMsgSimpleEventBusBean;
import com.oblalio.message.util.BitmapUtils;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 面板展示圖片
 */
public class ShowImageViewForReply extends RelativeLayout {

    /**
     * mContext is used for dp conversion, view creation and the user id and statistics calls in
     * the click handler. The nine-slot imgs array is indexed directly by URL position, so callers
     * pass at most nine URLs.
     */
    private Context mContext;
    // 加載圖片
    private ImageLoader imageLoader;
    // 展示圖片
    private ImageView[] imgs = new ImageView[9];
    // 圖片url
    private String[] imageUrls;
    // 圖片比例
    private String[] ratios;
    // 控件當前寬
    int width;
    // 控件當前高
    int height;
    // 設置讀取 和 失敗 圖片;
    private static DisplayImageOptions options_image;
    // 控件佈局參數
    private LayoutParams layoutParams;
    // 圖片邊界
    private int dp5;
    // 圖片原地址
    private ArrayList<String> imagePathList = new ArrayList<String>();
    // 緩存後地址
    private ArrayList<String> cachedImagePathList = new ArrayList<String>();
    // 緩存圖片
    private String activityName = "";
    /**
     * activity, pageId and channelId are read later inside click listeners, so a tap uses whatever
     * the most recent showView call stored.
     */
    private Activity activity;
    private String pageId;
    private String channelId;

    /**
     * Every constructor stores the context before initConfigs runs, because initConfigs needs it
     * for dp conversion.
     */
    public ShowImageViewForReply(Context context) {
        super(context);
        mContext = context;
        initConfigs();
    }

    public ShowImageViewForReply(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initConfigs();
    }

    public ShowImageViewForReply(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initConfigs();
    }

    /**
     * Converts the 5 dp gap between stacked images into pixels. options_image is static, so the
     * first instance built fixes the options for all instances: the failure colour while loading
     * and for empty or failed loads, disk cache only, exact scaling and ARGB_8888 bitmaps.
     */
    private void initConfigs() {
        imageLoader = ImageLoader.getInstance();
        dp5 = c_helper.c_fun.screen_dp_2_px(mContext, 5.0F);
        if (options_image == null) {
            options_image = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure)
                    .showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure)
                    .cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
    }

    /**
     * Keeps the caller's arrays by reference. A null or empty imageUrls leaves the layout and its
     * earlier images untouched. activityName joins the class name and toString, so each activity
     * instance tags its cached bitmaps separately.
     */
    public void showView(Activity activity, String[] imageUrls, String[] ratios, String pageId, String channelId) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.ratios = ratios;
        this.pageId = pageId;
        this.channelId = channelId;
        this.activityName = activity.getClass().getName() + activity.toString();

        if (imageUrls != null && imageUrls.length > 0) {
            imagePathList = new ArrayList<String>();
            for (String ths : imageUrls) {
                imagePathList.add(ths);
            }

            /** 判斷傳入比率是否正確 **/
            if (ratios == null || (ratios != null && ratios.length != imageUrls.length)) {
                // Ratios are replaced as a whole when absent or when their count differs from the
                // URL count. For example, 3 URLs with 2 ratios become {1.78, 1.78, 1.78}, and both
                // supplied values are dropped.
                this.ratios = new String[imagePathList.size()];
                for (int i = 0; i < this.ratios.length; i++) {
                    this.ratios[i] = "1.78";
                }
            }

            // Children must be detached before reLoadViews re-adds the reused ImageViews, because
            // addView throws for a view that already has a parent.
            removeAllViews();
            reLoadViews();
        }
    }

    /**
     * Works like the array overload but reads URLs, ratios and channel from the message bean. It
     * tags cached bitmaps with the activity class name alone, so all instances of one activity
     * class share a tag. imagePathList is reset even when the bean has no images.
     */
    public void showView(Activity activity, ChannelMessageDetail msgBean, String pageId) {
        this.activity = activity;
        this.imageUrls = msgBean.getImgUrls();
        this.ratios = msgBean.getImgRatios();
        this.pageId = pageId;
        this.channelId = msgBean.getChannelId();
        this.activityName = activity.getClass().getName();
        imagePathList = new ArrayList<String>();

        if (imageUrls != null && imageUrls.length > 0) {
            // 記錄圖片原地址
            for (String ths : imageUrls) {
                imagePathList.add(ths);
            }

            // 防止無圖片比例 進行防錯機製
            if (ratios == null || (ratios != null && ratios.length != imagePathList.size())) {
                // This assigns the ratios field, since this overload has no parameter of that
                // name.
                ratios = new String[imagePathList.size()];
                for (int i = 0; i < ratios.length; i++) {
                    ratios[i] = "1.78";
                }
            }

            removeAllViews();
            reLoadViews();
        }
    }

    /**
     * Runs from index 0 upward so initImageView clears cachedImagePathList on the first image and
     * keeps it aligned with imagePathList index by index. An empty ratio string falls back to
     * 1.78; any other string is parsed and must be numeric.
     */
    private void reLoadViews() {
        for (int i = 0; i < imageUrls.length; i++) {

            // 獲取控件
            if (imgs[i] == null) {
                // A slot's layout params are computed only when its view is first created, so a
                // reused view keeps the height from its first ratio. If the width were 360 px with
                // ratio 1.8, the height would be (int)(360 / 1.8) = 200. The same width and height
                // go to initImageView, which uses them only to choose a sized URL.
                imgs[i] = getImageView(i,
                        Double.valueOf(TextUtils.isEmpty(ratios[i]) ? "1.78" : ratios[i]));
            }

            // 給圖片重設寬高 并给圖片填充數據
            initImageView(imgs[i], i, ImageUtils.REPLY_IMAGE_WIDTH_FOR_REPLY,
                    (int) (ImageUtils.REPLY_IMAGE_WIDTH_FOR_REPLY
                            / Double.parseDouble(TextUtils.isEmpty(ratios[i]) ? "1.78" : ratios[i])));

            addView(imgs[i]);
        }
    }

    /**
     * Ids start at 10, so index 0 gets id 10. Every later index is placed BELOW the id one lower,
     * with a dp5 top margin; for example, index 2 (id 12) sits under id 11, which forms a single
     * column. Index 0 gets no rule and sits at the top. The shared layoutParams field is
     * overwritten on each call.
     */
    private ImageView getImageView(int index, double ratio) {

        int id = index + 10;

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setId(id);

        layoutParams = new LayoutParams(
                ImageUtils.REPLY_IMAGE_WIDTH_FOR_REPLY,
                (int) (ImageUtils.REPLY_IMAGE_WIDTH_FOR_REPLY / ratio)
                );

        switch (index) {

            case 0:
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                layoutParams.addRule(RelativeLayout.BELOW, id - 1);
                layoutParams.setMargins(0, dp5, 0, 0);
                break;
            default:
                break;
        }

        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    /**
     * 給加載圖片做操作
     * 
     * @param imageView
     * @param index
     */
    private void initImageView(final ImageView imageView, final int index, int imgWidth, int imgHeight) {
        // The first index empties the loaded-URL list so a reload does not append to the previous
        // message's list. Later indexes append in order.
        if (index == 0) {
            cachedImagePathList.clear();
        }

        // 調用網絡圖片
        if (HttpUtil.isHttpLink(imageUrls[index])) {
            String suitableUrl = ImageUtils.getSuitableImgUrl(imageUrls[index], imgWidth, imgHeight,
                    2);

            // The sized URL, not the original, is what the viewer receives and what the bitmap
            // cache is keyed by.
            cachedImagePathList.add(suitableUrl);

            // A hit in the application-wide bitmap cache is shown at once without the loader. A
            // miss loads asynchronously, and onLoadingComplete stores the bitmap under the same
            // URL with this view's activityName tag.
            Bitmap cacheBmp = WemeApplication.bmpCacheList.get(suitableUrl);
            if (cacheBmp != null) {
                // 檢查圖片尺寸是否超出限制
                maxBitmap(imageView, cacheBmp);
                imageView.setImageBitmap(cacheBmp);
            } else {
                imageLoader.displayImage(suitableUrl, imageView, options_image, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The texture-size check runs before the bitmap is set on the view.
                        maxBitmap((ImageView) view, loadedImage);

                        ((ImageView) view).setImageBitmap(loadedImage);

                        WemeApplication.bmpCacheList.set(imageUri, loadedImage, activityName);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                });
            }
            // 加載本地圖片
        } else {
            cachedImagePathList.add("file:///" + imageUrls[index]);
            imageLoader.displayImage("file:///" + imageUrls[index], imageView, options_image);
        }

        // Each call sets a new listener that captures index, so a tap opens the viewer at this
        // image. mPageId stays empty unless pageId is one of the two known pages, and only the
        // topic detail page also records a click statistic with the channel id.
        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String mPageId = "";
                if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)) {
                    mPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
                    StatisticsUtil.statisticsDataHelper(mContext, AppDefine.NA,
                            StatisticsConstant.REPLY_P_CLICK_REPLY_MSG_PIC_ACTION_1838, AppDefine.NA, AppDefine.NA,
                            channelId, AppDefine.NA);
                } else if (StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800.equals(pageId)) {
                    mPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
                }
                EnterScanPicsParamsBean paramsBean = new EnterScanPicsParamsBean(
                        UserInfoBean.getUserId(mContext),
                        imagePathList, cachedImagePathList,
                        EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL,
                        true, index,
                        mPageId);
                // The channel id is passed to the viewer only for those same two pages.
                if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)
                        || StatisticsConstant.QA_REPLY_DETAIL_REWARD_PAGE_5800.equals(pageId)) {
                    paramsBean.setChannelId(channelId);
                }
                MessageActivityEntry.enterScanPics(activity, paramsBean,
                        false);
            }
        });
    }

    /**
     * On SDK levels above 11, compares both bitmap sides with BitmapUtils.getMaxTextureSize(). If
     * either side is larger, it posts a MainMsgSimpleEventBusBean of type
     * EVENT_BUS_TYPE_TURN_OFF_HARDWARE_117 to the default EventBus. The bitmap itself is not
     * changed, and callers still display it.
     */
    private void maxBitmap(ImageView imageView, Bitmap bmp) {
        // 對圖片尺寸做限制
        int MAXTEXTURESIZE = BitmapUtils.getMaxTextureSize();

        if (Build.VERSION.SDK_INT > 11) {
            if (bmp.getWidth() > MAXTEXTURESIZE || bmp.getHeight() > MAXTEXTURESIZE) {
                EventBus.getDefault().post(new MainMsgSimpleEventBusBean(MsgConstants.EVENT_BUS_TYPE_TURN_OFF_HARDWARE_117, null));
            }
        }
    }
}
