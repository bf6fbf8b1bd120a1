/*
 * Controls one image cell in a post list: a thumbnail, a play icon for video and a badge with the
 * picture count. The constructor finds the views once; showImage or showVideo then fill them and
 * record the page, channel and message type. Tapping an image opens the floating picture preview
 * with every URL from the last showImage call, then logs a click event chosen by that page and
 * message type. Display options are built once into a static field shared by every instance.
 */
package com.oblalio.floattest.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.comm.AppDefine;
import com.oblalio.comm.bean.UserInfoBean;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.CommHelper;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.until.FloatEnterActivity;
import com.oblalio.group.R;
import com.oblalio.home.utils.ImageDisplayHelper;
import com.oblalio.message.bean.EnterScanPicsParamsBean;
import com.oblalio.message.util.MsgUtils;

import java.util.ArrayList;

/**
 * 帖子列表复用的图片显示处理类
 */
public class FloatImageViewHolder {

    ImageView               contentImg;
    ImageView               playImg;
    TextView                numTex;
    View                    view;
    static DisplayImageOptions imageOptions;
    Context                 context;
    /**
     * Set only by showImage and read by the click listener. showVideo leaves the earlier array in
     * place but turns clicks off, so it is not used then.
     */
    String[]                urls;
    protected FloatFramePageView current;

    /**
     * pageId decides both the preview page id and which statistics event, if any, a click sends.
     */
    String                  pageId, channelId;

    private int messageType;


    public FloatImageViewHolder(FloatFramePageView current, Context context, View view) {
        this.current = current;
        this.context = context;
        this.view = view;
        contentImg = (ImageView) view.findViewById(R.id.img);
        playImg = (ImageView) view.findViewById(R.id.play);
        numTex = (TextView) view.findViewById(R.id.num);
        // The 12dp square bounds are set by hand because setCompoundDrawables draws the drawable
        // with the bounds it already has.
        Drawable top = CommHelper.getDrawable(context, R.drawable.pic_more_icon);
        top.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_12), context.getResources().getDimensionPixelSize(R.dimen.dp_12));
        numTex.setCompoundDrawables(top, null, null, null);
        numTex.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_3), context.getResources().getDimensionPixelSize(R.dimen.dp_1), context.getResources().getDimensionPixelSize(R.dimen.dp_3), context.getResources().getDimensionPixelSize(R.dimen.dp_1));
        // The first holder to arrive builds the options; the check has no lock, so holders belong
        // on the main thread. Loading, empty and failed images all show the same colour, and
        // results are cached in memory and on disk.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.uil_failure).showImageForEmptyUri(R.color.uil_failure).showImageOnFail(R.color.uil_failure).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }

        contentImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newPageId = "";
                // Every page except the topic detail page maps to the general preview page id.
                if (StatisticsConstant.TOPIC_DETAIL_PAGE_1900.equals(pageId)) {
                    newPageId = StatisticsConstant.REPLY_BIG_PIC_PAGE_3800;
                }else {
                    newPageId = StatisticsConstant.BIG_PIC_PREVIEW_1700;
                }

                // 进入查看图片界面
                ArrayList<String> tempUrls = new ArrayList<>();
                // Before any showImage call urls is null, and an empty list is passed on.
                if (urls != null && urls.length > 0) {
                    for (int item = 0; item < urls.length; item++) {
                        tempUrls.add(urls[item]);
                    }
                }

                // The preview gets the current user id and this cell's URLs; the remaining
                // arguments are the same on every click.
                EnterScanPicsParamsBean enterScanPicsParamsBean = new EnterScanPicsParamsBean(UserInfoBean.getUserId(context), tempUrls, null, EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, true, 0, newPageId);

                FloatEnterActivity.gotoFloatPicturePreviewPage(FloatImageViewHolder.this.current, enterScanPicsParamsBean);

                // Statistics run after the preview is opened, using pageId, channelId and
                // messageType from the last show call.
                clickImageStatistics();

            }
        });
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    /**
     * A video cell shows its thumbnail with the play icon, hides the count badge and turns clicks
     * off, so no preview opens for it.
     */
    public void showVideo(String videoThumUrl, final String pageId, String channelId, int messageType) {
        view.setVisibility(View.VISIBLE);
        this.pageId = pageId;
        this.channelId = channelId;
        this.messageType = messageType;
        contentImg.setClickable(false);
        playImg.setVisibility(View.VISIBLE);
        numTex.setVisibility(View.GONE);
        ImageDisplayHelper.display(videoThumUrl, contentImg, context.getClass().getName(), imageOptions);
    }

    public void showImage(String[] urls, final String pageId, String channelId, int messageType) {
        view.setVisibility(View.VISIBLE);
        // A null or empty array becomes one empty URL, so the badge hides and the empty-URI colour
        // is shown.
        if (urls == null || urls.length == 0) {
            urls = new String[] { "" };
        }
        this.pageId = pageId;
        this.channelId = channelId;
        this.messageType = messageType;
        contentImg.setClickable(true);

        // After the replacement above this check always passes. Three URLs show "3" on the badge,
        // while a single URL hides it.
        if (urls != null && urls.length > 0) {
            playImg.setVisibility(View.GONE);
            if (urls.length > 1) {
                numTex.setVisibility(View.VISIBLE);
                numTex.setText(urls.length + "");
            } else {
                numTex.setVisibility(View.GONE);
            }

            // Only the first URL is loaded into the cell, passing the context's class name as the
            // tag.
            ImageDisplayHelper.display(urls[0], contentImg, context.getClass().getName(), imageOptions);

            FloatImageViewHolder.this.urls = urls;
        }
    }

    public void showImage(String url, final String pageId, String channelId, int messageType) {
        // A null URL becomes "" and takes the single-image path, so the badge is hidden and the
        // empty-URI colour shows.
        url = url == null ? "" : url;
        showImage(new String[] { url }, pageId, channelId, messageType);
    }

    public int getItemMessageType() {
        return messageType;
    }

    private void clickImageStatistics() {
        // Only three cases send an event: message type 3 or 4 on the unsolved-question page, the
        // same types on the solved-question page, and the group topics list page. For example,
        // pageId UN_QA_PAGE_5600 with messageType 3 sends AQUNSOLVED_CLIKER_PICKER_5506, while the
        // same page with messageType 1 sends nothing. Every other branch does nothing.
        if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId) || StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId) || StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId) || StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId) || StatisticsConstant.UN_QA_PAGE_5600.equals(pageId) || StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)) {
            if (getItemMessageType() == 1) {
                if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

                } else if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

                } else if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

                } else if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

                }
            } else if (getItemMessageType() == 2) {
                if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

                } else if (StatisticsConstant.MY_TOPIC_PAGE_1200.equals(pageId)) {

                } else if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

                } else if (StatisticsConstant.OTHER_TOPIC_PAGE_2400.equals(pageId)) {

                }
            } else if (getItemMessageType() == 3 || getItemMessageType() == 4) {
                if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

                } else if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

                }

                if (StatisticsConstant.UN_QA_PAGE_5600.equals(pageId)) {
                    // 5506未解决问题-点击回复内图片次数
                    // 话题id使用channelId
                    StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.AQUNSOLVED_CLIKER_PICKER_5506, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                } else if (StatisticsConstant.OVER_QA_PAGE_5700.equals(pageId)) {
                    // 5605已解决问题-点击回复内图片次数
                    // 话题id使用channelId
                    StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.AQSOLVED_CLIKER_PICKER_5605, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                }
            } else if (getItemMessageType() == 5) {
                if (StatisticsConstant.MY_STORE_PAGE_1100.equals(pageId)) {

                } else if (StatisticsConstant.OTHER_STORE_PAGE_2300.equals(pageId)) {

                }
            }

        } else if (StatisticsConstant.GROUP_TOPICS_LIST_PAGE_1400.equals(pageId)) {
            // Only messages for which isQAMainMessage returns false are counted on this page.
            if (!MsgUtils.isQAMainMessage(messageType)) {
                // 1323话题帖子-点击话题列表主消息图片
                StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, StatisticsConstant.N1323_GROUP_TOPICS_CLICK_PIC_ACTION, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
            }
        } else if (StatisticsConstant.GREAT_POST_LIST_4800.equals(pageId)) {

        } else if (StatisticsConstant.STICK_POST_LIST_6300.equals(pageId)) {
            // 这些界面的点击不统计
        } else {

        }
    }

}
