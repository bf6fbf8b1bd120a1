/*
 * Supplies grid cells for a list of strategy sub-types: each cell shows the sub-type's name, its
 * icon with rounded corners loaded through the shared ImageLoader, and a badge when the sub-type
 * is testing or new. Recycled cells keep their views in a ViewHolder stored as the view tag. The
 * list given to the constructor is read directly, so the caller's changes to it show after
 * notifyDataSetChanged.
 */
package com.oblalio.floatwindow.strategy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.group.R;
import com.oblalio.message.util.ImageUtils;
import com.oblalio.strategy_new.bean.StrategySubType;

import java.util.List;

public class FloatStrategySubAdapter extends BaseAdapter {
    private Context context;
    private List<StrategySubType> details;
    private DisplayImageOptions options;

    public FloatStrategySubAdapter(Context context, List<StrategySubType> details ){
        this.context = context;
        this.details = details;
        // One set of display options per adapter: memory and disk caching, RGB_565 bitmaps,
        // corners rounded by the dp_10 dimension, and the default channel icon while loading, on
        // failure and for an empty URI.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(
                        context.getResources().getDimensionPixelSize(R.dimen.dp_10)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.default_channel_icon)
                .showImageOnFail(R.drawable.default_channel_icon)
                .showImageOnLoading(R.drawable.default_channel_icon)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid, so getView is never asked for a cell.
        return details == null ? 0 : details.size();
    }

    @Override
    public StrategySubType getItem(int position) {
        return details == null ? null : details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.float_strategy_detail_type_item,null);
            holder.typeImg = (ImageView) convertView.findViewById(R.id.type_img);
            holder.nameTex = (TextView) convertView.findViewById(R.id.type_tex);
            holder.testImg = (ImageView) convertView.findViewById(R.id.test_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        StrategySubType subType = getItem(position);
        holder.nameTex.setText(subType.getTypeName());
        String url = subType.getIconUrl();
        // The icon URL is adjusted for a 57dp square target before loading.
        url = ImageUtils.getSuitableImgUrl(url, context.getResources().getDimensionPixelSize(R.dimen.dp_57), context.getResources().getDimensionPixelSize(R.dimen.dp_57), 2);
        // The URL is kept in the image view's tag so a recycled cell already showing this icon is
        // not reloaded, which avoids it flashing the placeholder again.
        if (!url.equals(holder.typeImg.getTag())){
            holder.typeImg.setTag(url);
            ImageLoader.getInstance().displayImage(url,holder.typeImg,options);
        }
        // Testing takes priority: a sub-type that is both testing and new shows the testing badge.
        if (subType.isTesting() || subType.isNew()){
            holder.testImg.setVisibility(View.VISIBLE);
            if (subType.isTesting()){
                holder.testImg.setImageResource(R.drawable.strategy_testing);
            }else{
                holder.testImg.setImageResource(R.drawable.new_ic);
            }
        }else{
            // The badge must be hidden explicitly, since a recycled cell may still show one from
            // an earlier item.
            holder.testImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder{
        ImageView typeImg;
        TextView nameTex;
        ImageView testImg;//测试中/新 标记
    }
}
