/*
 * Feeds a row of game icons in which the selected position is drawn as a large rounded head and
 * every other position as a small rounded head. getView compares each position with selectItem to
 * swap the big and small image views and their backgrounds. It then passes the icon URL to
 * loadSmallGameheadImg with type 1 for big or 2 for small. That method first looks in the
 * application-wide bitmap cache and builds the rounded drawable at once; on a miss it loads
 * through the shared ImageLoader, builds the same drawable on completion and stores the bitmap in
 * that cache.
 */
package com.oblalio.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.comm.WemeApplication;
import com.oblalio.game.data.bean.RedGameBean;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.view.RoundedDrawable;

import java.util.List;

/**
 * 头部导航游戏adapter
 */
public class HomeGameHeaderAdapter extends BaseAdapter {

    /**
     * Threshold against selectSize: only when the big-head size exceeds 350 pixels is the source
     * bitmap center-cropped to selectSize before rounding; otherwise it is rounded at its own
     * size.
     */
    private static final int HEADSIZE = 350;

    private Context context;

    private List<RedGameBean> list;

    /**
     * Starts at 0, so the first item is drawn big until setSelectItem chooses another.
     */
    private int selectItem;// 当前选择的item

    /**
     * Pixel edge of the selected (big) icon, read from a dimension resource; it is also the size
     * requested when the image URL is chosen.
     */
    private int selectSize = 0;

    /**
     * Pixel edge to which unselected icons are cropped.
     */
    private int viewSize = 0;

    /**
     * Corner-radius defaults; the constructor replaces both with the results of
     * ImageUtils.calculateHeadRounded.
     */
    private int bigRoundSize = 60;

    private int smallRoundSize = 36;

    private ImageLoader imageLoader;

    /**
     * Loader options used on a cache miss: a color placeholder while loading, on an empty URI and
     * on failure, rounded with smallRoundSize, cached in memory and on disk, decoded as RGB_565.
     */
    private DisplayImageOptions smallOptions;

    /**
     * The context is cast to Activity, so passing any other Context type throws
     * ClassCastException.
     */
    public HomeGameHeaderAdapter(Context context, List<RedGameBean> list) {

        this.context = context;
        this.list = list;
        this.bigRoundSize = ImageUtils.calculateHeadRounded((Activity) context,
                bigRoundSize);
        this.smallRoundSize = ImageUtils.calculateHeadRounded((Activity) context,
                smallRoundSize);
        selectSize = context.getResources().getDimensionPixelSize(
                R.dimen.home_local_game_big_head);
        viewSize = context.getResources().getDimensionPixelSize(
                R.dimen.home_local_game_small_head);

        imageLoader = ImageLoader.getInstance();
        smallOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.uil_failure)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.color.uil_failure)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.color.uil_failure)
                // 圆角图片
                .displayer(new RoundedBitmapDisplayer(smallRoundSize))
                // 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 图片解码配置
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象

    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the views to
     * refresh.
     */
    public void setData(List<RedGameBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; a position outside a non-empty list still throws
        // from List.get.
        if (list != null && list.size() > 0)
            return list.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refreshes only when the selection actually moves, so repeated calls with the current
     * position cause no redraw.
     */
    public void setSelectItem(int position) {
        if (selectItem != position) {
            selectItem = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.home_game_header_item, null);
            holder.gameBigHeadBg = convertView
                    .findViewById(R.id.id_rl_game_big_head_bg);
            holder.gameSmallHeadBg = convertView
                    .findViewById(R.id.id_rl_game_small_head_bg);
            holder.gameSmallHead = (ImageView) convertView
                    .findViewById(R.id.id_iv_game_small_head);
            holder.gameBigHead = (ImageView) convertView
                    .findViewById(R.id.id_iv_game_big_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedGameBean gameBean = list.get(position);
        // Both branches set all four visibilities because a recycled view may still carry the
        // other state.
        if (selectItem == position) {
            holder.gameBigHead.setVisibility(View.VISIBLE);
            holder.gameSmallHead.setVisibility(View.GONE);
            holder.gameBigHeadBg.setVisibility(View.VISIBLE);
            holder.gameSmallHeadBg.setVisibility(View.GONE);
            loadSmallGameheadImg(holder.gameBigHead, gameBean.getIconUrl(), 1);
        } else {
            holder.gameBigHead.setVisibility(View.GONE);
            holder.gameSmallHead.setVisibility(View.VISIBLE);
            holder.gameBigHeadBg.setVisibility(View.GONE);
            holder.gameSmallHeadBg.setVisibility(View.VISIBLE);
            loadSmallGameheadImg(holder.gameSmallHead, gameBean.getIconUrl(), 2);
        }
        return convertView;
    }

    /**
     * type 1 builds a big head and any other value a small head. An empty URL returns without
     * touching headImg, so a recycled view keeps its previous image.
     */
    private void loadSmallGameheadImg(ImageView headImg, String headUrl, final int type) {
        // The URL is requested at selectSize for both kinds of head; small heads are cropped down
        // afterwards.
        final String url = ImageUtils.getSuitableImgUrl(headUrl, selectSize,
                selectSize, 4);
        if (!TextUtils.isEmpty(url)) {
            Bitmap bmp = WemeApplication.bmpCacheList.get(url);
            if (bmp != null) {
                headImg.setTag(url);
                Drawable drawable;
                if (type == 1) {
                    // Example: with selectSize 400 the cached bitmap is center-cropped to 400x400
                    // before rounding with bigRoundSize; with selectSize 300 it is rounded as it
                    // is.
                    if (HEADSIZE < selectSize) {
                        Bitmap bitmap = ThumbnailUtils
                                .extractThumbnail(bmp, selectSize, selectSize);
                        drawable = new RoundedDrawable(bitmap, bigRoundSize, 0);
                    } else {
                        drawable = new RoundedDrawable(bmp, bigRoundSize, 0);
                    }
                } else {
                    // Small heads are always cropped to viewSize, whatever the source size.
                    Bitmap bitmap = ThumbnailUtils
                            .extractThumbnail(bmp, viewSize, viewSize);
                    drawable = new RoundedDrawable(bitmap, smallRoundSize, 0);
                }
                headImg.setImageDrawable(drawable);
            } else {
                // The smallOptions placeholder shows until loading ends; the empty callbacks mean
                // a failure leaves that placeholder in place.
                imageLoader.displayImage(url, headImg, smallOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Rebuilds the drawable with the same rules as the cache-hit branch,
                        // replacing what the options' rounded displayer set.
                        Drawable drawable;
                        if (type == 1) {
                            if (HEADSIZE < selectSize) {
                                Bitmap bitmap = ThumbnailUtils.extractThumbnail(loadedImage,
                                        selectSize, selectSize);
                                drawable = new RoundedDrawable(bitmap, bigRoundSize, 0);
                            } else {
                                drawable = new RoundedDrawable(loadedImage, bigRoundSize, 0);
                            }
                        } else {
                            Bitmap bitmap = ThumbnailUtils
                                    .extractThumbnail(loadedImage, viewSize, viewSize);
                            drawable = new RoundedDrawable(bitmap, smallRoundSize, 0);
                        }
                        ((ImageView) view).setImageDrawable(drawable);
                        // The full loaded bitmap, not the cropped one, is cached under its URI
                        // with the context's class name, so later binds take the synchronous
                        // branch and crop again.
                        WemeApplication.bmpCacheList.set(imageUri, loadedImage, context.getClass()
                                .getName());
                        ((ImageView) view).setTag(imageUri);

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    /**
     * Holds the four views of one row so getView can skip findViewById on recycled rows.
     */
    static class ViewHolder {
        View gameBigHeadBg;

        View gameSmallHeadBg;

        ImageView gameSmallHead;

        ImageView gameBigHead;

    }

}
