/*
 * Binds a list of FloatMenuBean items to grid cells inflated from float_home_item, reusing each
 * inflated cell through a ViewHolder kept in the view's tag. Icons load through Universal Image
 * Loader with rounded corners and a default drawable while loading, on failure or for an empty
 * URL. Each bean's enable flag, loading flag and red-dot value then drive the cell's enabled
 * state, progress bar, badge and mission-status icon. The adapter keeps the caller's list itself
 * rather than a copy, so the caller owns its contents.
 */
package com.oblalio.floatwindow.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.floatwindow.bean.FloatMenuBean;
import com.oblalio.group.R;

import java.util.List;

/**
 * description: 悬浮窗首页菜单gridview adapter
 */
public class FloatHomeAdapter extends BaseAdapter {

    private Context context;
    private List<FloatMenuBean> data;

    DisplayImageOptions   options;

    public FloatHomeAdapter(Context context, List<FloatMenuBean> data) {
        this.context = context;
        this.data = data;
        // Built once and shared by every cell; RGB_565 uses two bytes per pixel with no alpha, and
        // the corner radius comes from the dp_5 dimension.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.dp_5)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).showImageForEmptyUri(R.drawable.default_channel_icon)
                .showImageOnFail(R.drawable.default_channel_icon).showImageOnLoading(R.drawable.default_channel_icon)
                .build();
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so getView is never asked for a position and getItem's
        // null branch is not reached from there.
        return data == null ? 0 : data.size();
    }

    @Override
    public FloatMenuBean getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.float_home_item, parent,false);
            holder.img = (ImageView) convertView.findViewById(R.id.type_img);
            holder.tex = (TextView) convertView.findViewById(R.id.type_tex);
            holder.flagImg = (ImageView) convertView.findViewById(R.id.test_img);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.float_pro);
            holder.missionStatus = (ImageView) convertView.findViewById(R.id.mission_status);
            holder.layout = convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FloatMenuBean bean = getItem(position);

        // The icon URL is stored as the ImageView tag after each request, so a recycled cell
        // already showing the same URL skips reloading and does not flicker; a null URL always
        // goes to the loader, which shows the default drawable.
        if (bean.getFw_icon() == null || !bean.getFw_icon().equals(holder.img.getTag())){
            ImageLoader.getInstance().displayImage(bean.getFw_icon(),holder.img,options);
            holder.img.setTag(bean.getFw_icon());
        }

        holder.layout.setEnabled(bean.isEnable());
        holder.tex.setEnabled(bean.isEnable());

        holder.tex.setText(bean.getFw_name());

        // INVISIBLE rather than GONE keeps the bar's space, so cell layout does not shift while
        // loading toggles.
        if (bean.isLoading()){
            holder.bar.setVisibility(View.VISIBLE);
        } else {
            holder.bar.setVisibility(View.INVISIBLE);
        }

        // Only the exact string "1" shows the badge; null or any other value hides it.
        if ("1".equals(bean.getFw_red_dot())){
            holder.flagImg.setVisibility(View.VISIBLE);
        } else {
            holder.flagImg.setVisibility(View.INVISIBLE);
        }

        // Reads back the enabled state set above, so the mission-status icon shows exactly when
        // the bean is disabled.
        holder.missionStatus.setVisibility(holder.layout.isEnabled() ? View.GONE : View.VISIBLE);

        return convertView;
    }

    private class ViewHolder{
        ImageView img;
        ImageView flagImg;
        TextView tex;
        ProgressBar bar;
        ImageView missionStatus;
        View layout;
    }
}
