/*
 * Binds one row of the my-downloads list: a game's name, gift badge, rounded icon and download
 * controls, or an empty placeholder when the game has no id. The constructor looks up the views,
 * attaches the click handlers and builds the image options. setData then fills the row and asks
 * GameDownloadHelper to draw the button state. updateProgress and the two updateSpeed overloads
 * refresh the progress bars and text while a download runs. gameBean is shared by setData,
 * dealWithDownloadBtn and both click handlers, so setData must run before any of the others is
 * used.
 */
package com.oblalio.settings.download.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.game.data.bean.GameDownloadBtnInfo;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.game.download.GameDownloadHelper;
import com.oblalio.game.download.GameDownloadManager;
import com.oblalio.game.download.bean.GameDownloadInfo;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.message.util.OnClickAvoidForceListener;
import com.oblalio.settings.download.bean.DownloadSimpleEventBusBean;

import de.greenrobot.event.EventBus;

public class MyDownloadGameHolder {

    private Context context;
    private GameDownloadManager downloadManager;

    private ImageView headImageV;
    private TextView nameTextV;
    private TextView statusTextV;
    private TextView progressTextV;
    private View giftStatu;
    private ProgressBar longProgressBar;
    private View line;

    private ViewGroup downloadLayout;
    private View operateBtn;
    private ProgressBar progressBar;// 控制下载按钮进度条
    private TextView operateTextV;// 下载按钮上的提示文字
    private View deleteBtn;

    /**
     * Passed to ImageUtils.calculateHeadCornerInPx to get the corner radius for the
     * RoundedBitmapDisplayer.
     */
    private int roundSize = 57;
    /**
     * Sent to getSuitableImgUrl as both the width and the height of the icon request.
     */
    private int pictureSize = 0;
    private ImageLoader imageLoader;
    private DisplayImageOptions optionsHead;// 配置图片

    private RedGameBean gameBean;// 当前的游戏信息
    /**
     * setData keeps exactly one of gameLayout and emptyLayout visible.
     */
    private View gameLayout;
    private View emptyLayout;

    /**
     * findViews must run before addListeners, because the listeners attach to views that findViews
     * looks up. In the other order operateBtn is still null and the call throws
     * NullPointerException.
     */
    public MyDownloadGameHolder(Context context, View view, GameDownloadManager downloadManager, boolean isCompleted) {
        this.context = context;
        this.downloadManager = downloadManager;
        findViews(view);
        addListeners();
        initConfigs();
    }

    private void findViews(View view) {
        headImageV = (ImageView) view.findViewById(R.id.game_download_item_game_head_imageV);
        nameTextV = (TextView) view.findViewById(R.id.game_download_item_game_name_textV);
        statusTextV = (TextView) view.findViewById(R.id.game_download_item_game_status_textV);
        progressTextV = (TextView) view.findViewById(R.id.game_download_item_game_progress_textV);
        line = view.findViewById(R.id.game_download_item_game_line_view);

        downloadLayout = (ViewGroup) view.findViewById(R.id.game_download_item_game_download_btn);
        // operateBtn, progressBar and operateTextV make up the small download button. They are
        // separate from longProgressBar, which spans the row.
        operateBtn = view.findViewById(R.id.pbgg_v_wrap);
        progressBar = (ProgressBar) view.findViewById(R.id.pbgg_pb_progress);
        operateTextV = (TextView) view.findViewById(R.id.pbgg_tv_hint);
        giftStatu = view.findViewById(R.id.game_download_item_game_head_gift_icon);
        deleteBtn = view.findViewById(R.id.game_download_item_delete_btn);
        longProgressBar = (ProgressBar) view.findViewById(R.id.game_download_item_progressbar);

        gameLayout = view.findViewById(R.id.game_download_item_game_layout);
        emptyLayout = view.findViewById(R.id.game_download_item_empty_layout);
    }

    private void addListeners() {
        // 给下载按钮添加点击事件
        operateBtn.setOnClickListener(new OnClickAvoidForceListener() {

            // A fresh GameDownloadBtnInfo is built on every click. The download record is looked
            // up by game id at that moment, so the helper acts on the manager's current state.
            @Override
            public void onClickAvoidForce(View v) {
                GameDownloadBtnInfo gameDownloadBtnInfo = new GameDownloadBtnInfo();
                gameDownloadBtnInfo.downloadInfo = downloadManager.getDownloadInfoById(gameBean
                        .getId());
                gameDownloadBtnInfo.downloadManager = downloadManager;
                gameDownloadBtnInfo.packageName = gameBean.getLocalApkName();
                gameDownloadBtnInfo.gameId = gameBean.getId();
                gameDownloadBtnInfo.url = gameBean.getApkUrl();
                gameDownloadBtnInfo.setLayout(downloadLayout);
                gameDownloadBtnInfo.longProgressBar = longProgressBar;
                gameDownloadBtnInfo.statusTextV = statusTextV;
                gameDownloadBtnInfo.progressTextV = progressTextV;

                GameDownloadHelper.clickDownloadBtn(context, headImageV, gameDownloadBtnInfo,
                        GameDownloadHelper.DOWNLOAD_PAGE_MY_DOWNLOAD_LIST_5);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 carries the bean of the row to delete. The header's clear link posts type
                // 1 with null, so a subscriber on the default EventBus tells the two actions apart
                // by type.
                DownloadSimpleEventBusBean bean = new DownloadSimpleEventBusBean();
                bean.setType(0);
                bean.setObject(gameBean);
                EventBus.getDefault().post(bean);
            }
        });
    }

    private void initConfigs() {
        imageLoader = ImageLoader.getInstance();
        // All three placeholder states use the same default icon. RGB_565 stores two bytes per
        // pixel instead of the four of ARGB_8888.
        optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_channel_icon)
                .showImageForEmptyUri(R.drawable.default_channel_icon)
                .showImageOnFail(R.drawable.default_channel_icon)
                // 图像将被以相对应的长宽比缩放
                .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 圆角
                .displayer(new RoundedBitmapDisplayer(ImageUtils.calculateHeadCornerInPx(roundSize)))
                .build();
    }

    public void setData(RedGameBean redGameBean) {
        if (redGameBean != null) {
            gameBean = redGameBean;
            // An item with an empty id only swaps in the placeholder layout. The name, badge and
            // icon views are left untouched but hidden.
            if (TextUtils.isEmpty(redGameBean.getId())) {
                emptyLayout.setVisibility(View.VISIBLE);
                gameLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                gameLayout.setVisibility(View.VISIBLE);
                // The name is parsed as HTML, so markup in it is rendered rather than shown as
                // text.
                nameTextV.setText(Html.fromHtml(redGameBean.getName()));
                if (redGameBean.getGiftStatus() == 0) {
                    giftStatu.setVisibility(View.GONE);
                } else {
                    giftStatu.setVisibility(View.VISIBLE);
                }
                // 图片
                String url = ImageUtils.getSuitableImgUrl(redGameBean.getIconUrl(), pictureSize, pictureSize,
                        4);
                // The icon is reloaded only when the URL is non-empty and differs from the URL
                // held in the view's tag. This skips repeat loads when a recycled row is bound
                // again to the same game.
                String lastUrl = (String) headImageV.getTag();

                if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
                    imageLoader.displayImage(url, headImageV, optionsHead, null);
                }
                // 下载
                dealWithDownloadBtn(null);
            }
        }
    }

    /**
     * Fills the same fields as the click handler, but uses whatever record the caller supplies
     * (null from setData) instead of looking one up. The helper then updates the button layout,
     * long bar and both texts.
     */
    public void dealWithDownloadBtn(GameDownloadInfo downloadInfo) {
        GameDownloadBtnInfo gameDownloadBtnInfo = new GameDownloadBtnInfo();
        gameDownloadBtnInfo.downloadInfo = downloadInfo;
        gameDownloadBtnInfo.downloadManager = downloadManager;
        gameDownloadBtnInfo.packageName = gameBean.getLocalApkName();
        gameDownloadBtnInfo.url = gameBean.getApkUrl();
        gameDownloadBtnInfo.gameId = gameBean.getId();
        gameDownloadBtnInfo.setLayout(downloadLayout);
        gameDownloadBtnInfo.longProgressBar = longProgressBar;
        gameDownloadBtnInfo.statusTextV = statusTextV;
        gameDownloadBtnInfo.progressTextV = progressTextV;
        GameDownloadHelper.showDownloadBtn(context, gameDownloadBtnInfo);
    }

    /**
     * Both bars get the same max and progress. For example, totalSize 2000 and completedSize 500
     * leaves each bar a quarter full. The text comes from
     * GameDownloadHelper.calculateProgressText.
     */
    public void updateProgress(int totalSize, int completedSize) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(totalSize);
        progressBar.setProgress(completedSize);
        longProgressBar.setVisibility(View.VISIBLE);
        longProgressBar.setMax(totalSize);
        longProgressBar.setProgress(completedSize);
        progressTextV.setText(GameDownloadHelper.calculateProgressText(completedSize, totalSize));
    }

    /**
     * A "0KB/s" reading is ignored, so the status keeps the last non-zero speed. Any other reading
     * also switches the button label to the pause text.
     */
    public void updateSpeed(String speed) {
        if (!"0KB/s".equals(speed)) {
            statusTextV.setText(speed);
            operateTextV.setText(R.string.game_pause_txt);
        }
    }

    /**
     * Computes the speed text from the elapsed span and the size gained. An increase of 0 leaves
     * both texts unchanged.
     */
    public void updateSpeed(long span, int increaseSize) {
        if (increaseSize != 0) {
            statusTextV.setText(GameDownloadHelper.calculateSpeed(context, span, increaseSize));
            operateTextV.setText(R.string.game_pause_txt);
        }
    }

    /**
     * The adapter passes 0 for the very last row, a dp_12 size after the last row of a section,
     * and dp_03 otherwise. Heights above 3 px get the first color, 3 or less the second. If the
     * view has no layout params, nothing changes.
     */
    public void setLineViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            line.requestLayout();
            if (height > 3) {
                line.setBackgroundColor(0xffEAEAEA);
            } else {
                line.setBackgroundColor(0xffC9C9C9);
            }
        }
    }
}
