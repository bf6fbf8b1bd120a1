/*
 * Shows a post's first image in a child ImageView that fills the layout, and adds a count badge at
 * its bottom-right corner when the post has more than one image. The public showView records the
 * page, channel, message type and gif positions. It skips the reload when the URL array equals the
 * previous one, reads the image's smaller side from the width/height pair, and then rebuilds the
 * children. Network images are requested through ImageUtils with a side capped at 68dp, and local
 * paths are loaded as file URIs. A click opens the image viewer with all URLs and records
 * statistics chosen by page id and mapped post type.
 */
package com.oblalio.message.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.chat.utils.Logg;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.message.bean.ChannelMessageDetail;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.MessageActivityEntry;
import com.oblalio.message.util.MsgUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 显示第一张图片的图层，多图时在右下角显示图片数量
 */
public class ShowImageView extends RelativeLayout {

    // 图片数量

    private int imgNums = 0;

    // 图片展示方式
    private static final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    // 加载图片使用类
    private ImageLoader imageLoader;
    /**
     * Built by the first initConfigs call and shared by every instance. The loading, empty-URI and
     * failure states all show the same color resource, and loaded images are cached in memory and
     * on disk.
     */
    private static DisplayImageOptions imageOptions;
    private LayoutParams layoutParams;

    /**
     * The fixed id 11 lets the count badge align to this view through RelativeLayout rules.
     */
    private ImageView imageV1;

    /**
     * Pixel values for 2dp and 68dp, computed once per instance; dp68 caps the requested thumbnail
     * side.
     */
    private int dp2, dp68;

    private Context context;
    private String pageId;
    private int messageType;
    private String channelId;
    private Activity activity;
    /**
     * The last URL array shown, compared with Arrays.equals on each call so that an identical
     * array skips the reload.
     */
    private String[] imageUrls;
    private TextView textView;
    /**
     * Replaced by a fresh copy of imageUrls on every reload. The click listener reads this field
     * at click time, so the viewer always gets the current list.
     */
    private ArrayList<String> imagePathList = new ArrayList<String>();
    // 图片宽高中较小的值
    private int minLength = 0;

    private boolean isClicker = true;
    //未加载原图的Url集合
    private ArrayList<String> cachedImageUrls = new ArrayList<String>();
    //包含动画的图片位置
    private String gifPositions;

    /**
     * Instantiates a new show image view.
     *
     * @param context the context
     */
    public ShowImageView(Context context) {
        super(context);
        this.context = context;
        initConfigs();
    }

    /**
     * Instantiates a new show image view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initConfigs();
    }

    /**
     * Instantiates a new show image view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public ShowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initConfigs();
    }

    private void initConfigs() {

        imageLoader = ImageLoader.getInstance();

        dp2 = c_helper.c_fun.screen_dp_2_px(context, 2);
        dp68 = c_helper.c_fun.screen_dp_2_px(context, 68);

        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure)
                    .showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure)
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        imageV1 = new ImageView(context);
        imageV1.setId(11);
        imageV1.setScaleType(scaleType);
        // -1 is MATCH_PARENT for both width and height, so the image fills this layout.
        layoutParams = new LayoutParams(-1, -1);
        imageV1.setLayoutParams(layoutParams);
    }

    /**
     * 显示消息的图片，图片与上次相同时不重新加载
     *
     * @param activity       the activity
     * @param messageDetail  the message detail
     * @param pageId         the page id
     */
    public void showView(Activity activity, ChannelMessageDetail messageDetail, String pageId) {
        // Expects a non-null messageDetail. Its image URLs, width/height pair, type, channel and
        // gif positions drive the private overload.
        showView(activity, messageDetail.getImgUrls(), messageDetail.getImgRatios(), messageDetail.getImgWHs(), messageDetail.getMessageType(), pageId, messageDetail.getChannelId(), messageDetail.getGifPositions());
    }


    /**
     * Show view.
     *
     * @param activity the activity
     * @param urls     the urls
     * @param ratios   the ratios
     * @param whs      the whs
     * @param messageType      消息类型
     * @param pageId   页面key
     * @param channelId
     */
    private void showView(Activity activity, String[] urls, String[] ratios, String[] whs, int messageType, String pageId, String channelId, String gifPositions) {

        this.activity = activity;
        this.messageType = messageType;
        this.pageId = pageId;
        this.channelId = channelId;
        this.gifPositions = gifPositions;

        // Skips the reload when every URL matches the last call. The other fields are updated
        // above either way.
        if (Arrays.equals(urls, imageUrls)) {
            // Because imageUrls starts null, a first call with null URLs also returns here and
            // shows nothing.
            return;
        }

        imageV1.setEnabled(true);

        this.imageUrls = urls;

        // whs holds width then height as strings; for example, {"300","120"} gives a minLength of
        // 120. If whs is missing, too short or not numeric, minLength keeps its previous value,
        // which is 0 before any successful parse.
        if (whs != null && whs.length > 1) {
            try {
                int pw = Integer.valueOf(whs[0]);
                int ph = Integer.valueOf(whs[1]);
                minLength = pw > ph ? ph : pw;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        showView();
    }

    private void showView() {

        // A null or empty URL array leaves the current children untouched.
        if (imageUrls != null && imageUrls.length > 0) {
            imgNums = imageUrls.length;

            imagePathList = new ArrayList<String>();

            for (String url : imageUrls) {
                imagePathList.add(url);
            }
            // The rebuild is timed for the log only.
            long s = System.currentTimeMillis();
            reLoadViews();
            Logg.i("span time: " + (System.currentTimeMillis() - s));
        }

    }

    private void reLoadViews() {

        // Children are removed first because addView throws if imageV1 or the reused textView
        // still has a parent. Removing them also drops the badge when the new post has only one
        // image.
        removeAllViews();

        showOneImageView();

    }

    private void showOneImageView() {
        // initImageView indexes imageUrls[0], which showView() has already checked is non-null and
        // non-empty.
        initImageView();
        addView(imageV1);
        // The badge appears only for two or more images; for example, five URLs show "5".
        if (imgNums > 1) {
            // The badge view is built once and reused, and only its layout params and text are set
            // on each reload.
            if (textView == null) {
                textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.pic_num_bg_shape);
                textView.setPadding(dp2, 0, getResources().getDimensionPixelSize(R.dimen.dp_3), 0);
                textView.setGravity(Gravity.CENTER);
                Drawable moreDrawable = CommHelper.getDrawable(context, R.drawable.pic_more_icon);
                moreDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_12), getResources().getDimensionPixelSize(R.dimen.dp_12));
                textView.setCompoundDrawables(moreDrawable, null, null, null);
                textView.setCompoundDrawablePadding(dp2);
            }
            // The badge is 24dp by 14dp and is pinned 4dp in from the image's right and bottom
            // edges by referring to the image's id.
            LayoutParams textParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_24), getResources().getDimensionPixelSize(R.dimen.dp_14));
            textParams.addRule(ALIGN_RIGHT, imageV1.getId());
            textParams.addRule(ALIGN_BOTTOM, imageV1.getId());
            textParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_4), getResources().getDimensionPixelSize(R.dimen.dp_4));
            textView.setLayoutParams(textParams);
            textView.setText(String.valueOf(imgNums));

            addView(textView);
        }

    }

    /**
     * 加载第一张图片：网络图片按合适尺寸加载，本地图片加 "file:///" 前缀
     */
    private void initImageView() {

        // With an empty first URL, the empty-URI placeholder is shown and the click listener is
        // removed.
        if (!TextUtils.isEmpty(imageUrls[0])) {
            // Cleared on every load so that only the current post's sized URL is passed to the
            // viewer; local files add nothing to it.
            cachedImageUrls.clear();
            if (HttpUtil.isHttpLink(imageUrls[0])) {

                String suitableUrl;

                // Caps the requested side at dp68. At density 2, dp68 is 136px, so a 300x120 image
                // (minLength 120) requests 120x120, while a 400x300 image requests 136x136. If
                // minLength is still 0, the size passed is 0.
                if (minLength > dp68) {
                    suitableUrl = ImageUtils.getSuitableImgUrl(imageUrls[0], dp68, dp68, 0);
                } else {
                    suitableUrl = ImageUtils.getSuitableImgUrl(imageUrls[0], minLength, minLength, 0);
                }

                // The sized URL is what reaches the viewer through setCachedImageUrls.
                cachedImageUrls.add(suitableUrl);

                imageLoader.displayImage(suitableUrl, imageV1, imageOptions);
            } else {
                // Values that are not HTTP links are treated as local paths and prefixed so that
                // the loader reads them as file URIs.
                imageLoader.displayImage("file:///" + imageUrls[0], imageV1, imageOptions);
            }
            if (isClicker) {
                // setOnClickListener also makes the view clickable again, undoing
                // setClickable(false) from an earlier empty-URL load.
                imageV1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String newPageId;
                        // The topic detail page maps to the reply big-picture page id, and every
                        // other page uses the big-picture preview id.
                        if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)) {
                            newPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
                        } else {
                            newPageId = StatisticsConstant.BIG_PIC_PREVIEW_1700;
                        }
                        // The viewer receives the current user id, all of the post's URLs and the
                        // chosen page id.
                        EnterScanPicsParamsBean scanPicsParamsBean = new EnterScanPicsParamsBean(
                                UserInfoBean.getUserId(context), imagePathList, null,
                                EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, true, 0, newPageId);
                        scanPicsParamsBean.setCachedImageUrls(cachedImageUrls);
                        scanPicsParamsBean.setGifPositions(gifPositions);
                        MessageActivityEntry.enterScanPics(activity, scanPicsParamsBean, false);
                        // Statistics are recorded after the viewer is launched, using the pageId,
                        // messageType and channelId stored by the latest showView call.
                        clickImageStatistics();
                    }
                });
            }
        } else {
            cachedImageUrls.clear();
            imageLoader.displayImage(imageUrls[0], imageV1, imageOptions);
            imageV1.setOnClickListener(null);
            imageV1.setClickable(false);
        }
    }

    /**
     * Sets clickability at once, but the flag itself is only read when an image is loaded. Call
     * this before showView for it to decide whether a listener is attached; setClickable(true)
     * alone attaches no listener.
     */
    public void setImageViewClicker(boolean isClicker) {
        this.isClicker = isClicker;
        imageV1.setClickable(isClicker);
    }

    /**
     * 图片被点击时按所在页面和帖子类型进行统计
     */
    private void clickImageStatistics() {
        // Events are recorded in three cases: the unsolved (5600) or solved (5700) Q&A list pages
        // when the mapped type is 3 or 4, and the group topics list (1400) when the raw type is
        // not a Q&A main message. Each event passes channelId.
        if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId) || StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId) || StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId) || StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId) ||
                StatisticsConstant.UN_QA_PAGE_5600.equals(pageId) || StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)) {// 我的频道  頻道主帖列表
            if (getItemMessageType() == 1) {// 是頻道帖子
                if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)
                        || StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {//  我  頻道列表  的  頻道 主帖
                } else if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {// 其他人 頻道列表 的  頻道主帖
                } else if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {// 其他人  頻道
                }
            } else if (getItemMessageType() == 2) {// 是所建貼
                if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)
                        || StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {//  我  頻道列表  的 所建帖
                } else if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {// 其他人 頻道列表 的  所建帖
                } else if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {// 其他人  頻道
                }
            } else if (getItemMessageType() == 3 || getItemMessageType() == 4) {
                if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {// 我  頻道列表  的  AQICE  供求
                } else if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {// 他  頻道列表  的  AQICE  供求
                }
                if (StatisticsConstant.UN_QA_PAGE_5600.equals(pageId)) { // A&Q 未解决AQICE帖列表
                    StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.AQUNSOLVED_CLIKER_PICKER_5506, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                } else if (StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)) {// A&Q 已解决AQICE帖列表
                    StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.AQSOLVED_CLIKER_PICKER_5605, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                }
            } else if (getItemMessageType() == 5) {// 是攻略帖子
                if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {// 我  的頻道列表 的  攻略
                } else if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {// 他  的頻道列表 的  攻略
                }
            }
        } else if (StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400.equals(pageId)) { // 瀑布流
            // Checks the raw messageType through MsgUtils, not the mapped value from
            // getItemMessageType.
            if (!MsgUtils.isQAMainMessage(messageType)) {
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N1323_GROUP_TOPICS_CLICK_PIC_ACTION, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
            }
        } else if (StatisticsConstant.GREAT_POST_LIST_4800.equals(pageId)) { // 人气帖列表
        } else if (StatisticsConstant.STICK_POST_LIST_6300.equals(pageId)) { // 置顶帖列表
        }

    }


    /**
     * 将帖子类型 区分為 1 頻道，2 所建帖，3 A&Q,4 供求，5 攻略. 以便于統計
     */
    public int getItemMessageType() {// 1 频道 2 所建帖 3 AQ 4 供求 5  攻略
        int message_Type;
        // Maps the raw messageType as follows: 1 stays 1, 3 stays 3, 2 becomes 4, and 4, 5 and 8
        // become 5. Any other value, including the initial 0 before showView, becomes 2; for
        // example, a raw 6 yields 2.
        if (this.messageType == 1) {
            message_Type = 1;
        } else if (this.messageType == 3) {
            message_Type = 3;
        } else if (this.messageType == 2) {
            message_Type = 4;
        } else if (this.messageType == 4 || this.messageType == 5 || this.messageType == 8) {
            message_Type = 5;
        } else {
            message_Type = 2;
        }
        return message_Type;
    }

}
