/*
 * Adapts a list of GameImgBean entries into rows and leaves their binding to HelperHolder, with
 * one holder per inflated view kept in the view's tag. Each bind passes the bean, the isMore flag,
 * the list size and the position, so the holder can decide whether to show the header, the divider
 * and the more row. The HelperFeedInfter is handed to each holder so its more row can ask for more
 * items.
 */
package com.oblalio.settings.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.group.R;
import com.oblalio.settings.interf.HelperFeedInfter;

import java.util.List;

public class HelperFeedAdapter extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater inflater;
    private List<GameImgBean> mList;
    private boolean mIsMore;
    HelperFeedInfter mHelperInfter;

    public HelperFeedAdapter(Activity activity, List<GameImgBean> list, boolean isMore,HelperFeedInfter helperInfter) {
        mActivity = activity;
        mList = list;
        mIsMore = isMore;
        inflater = LayoutInflater.from(mActivity);
        mHelperInfter = helperInfter;
    }

    /**
     * The new value takes effect the next time rows are bound, and only the last row reads it.
     */
    public void setIsMore(boolean isMore) {
        mIsMore = isMore;
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any exception while binding is printed and the view is returned as it stands, so a
        // single row's failure does not stop the list from drawing.
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.helper_feed_holder, parent, false);

                HelperHolder helperHoder = new HelperHolder(mActivity, convertView,mHelperInfter);
                convertView.setTag(helperHoder);
            }

            HelperHolder helperHoder = (HelperHolder) convertView.getTag();
            helperHoder.fillData(mList.get(position), mIsMore, mList != null ? mList.size() : 0, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
