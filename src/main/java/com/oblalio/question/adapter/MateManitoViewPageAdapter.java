/*
 * Feeds a ViewPager of round avatar images. With two or more beans it reports Integer.MAX_VALUE
 * pages and maps each page back into the list with modulo, so the avatars repeat endlessly as the
 * user swipes. With one bean there is one page; with none, zero. Each page is a freshly inflated
 * ImageView, loaded through the shared ImageLoader with default-head placeholders. It is added to
 * the container in instantiateItem and removed in destroyItem.
 */
package com.oblalio.question.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.group.R;
import com.oblalio.library.helper.c_helper;
import com.oblalio.question.bean.MateManitoBean;

import java.util.List;

/**
 * 陪聊的头像
 * 
 */
public class MateManitoViewPageAdapter extends PagerAdapter {
    private List<MateManitoBean> listDatas;
    private Context context;
    /**
     * Cached list size used by the modulo in instantiateItem. It stays 0 if the list was null at
     * construction, and setDatas(null) leaves the previous value in place.
     */
    private int size;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptionsHead;

    /**
     * 
     * @param context
     * @param beans
     *            显示的数据，多于一条时无限循环显示
     */
    public MateManitoViewPageAdapter(Context context, List<MateManitoBean> beans) {
        this.context = context;
        this.listDatas = beans;
        if (this.listDatas != null) {
            size = this.listDatas.size();
        }
        inflater = LayoutInflater.from(this.context);

        // imageloader
        imageLoader = ImageLoader.getInstance();
        imageOptionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(c_helper.c_fun.screen_dp_2_px(context, 100.0F))).build();
    }

    /**
     * Does not notify the pager; the caller must call notifyDataSetChanged for the change to show.
     */
    public void setDatas(List<MateManitoBean> beans) {
        this.listDatas = beans;
        if (this.listDatas != null) {
            size = this.listDatas.size();
        }
    }

    @Override
    public int getCount() {
        if (listDatas == null || listDatas.size() == 0) {
            return 0;
        }

        if (listDatas.size() == 1) {
            return 1;
        }

        // Example: 3 beans report MAX_VALUE pages, and page 7 shows bean 7 % 3 = 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, which instantiateItem returns.
        return (view == object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (object instanceof View) {
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).removeView((View) object);
            }
        }
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Depends on size being nonzero. getCount reports 0 pages for a null or empty list, so no
        // page is requested in that case.
        position = position % size;
        View layout = inflater.inflate(R.layout.mapping_manito_viewpage_item_img, (ViewGroup) container, false);
        // The cast requires the layout's root element to be an ImageView.
        ImageView imgHolder = (ImageView) layout;
        imageLoader.displayImage(listDatas.get(position).getUserHeadUrl(), imgHolder, imageOptionsHead);

        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(layout);
        }

        return layout;
    }
}
