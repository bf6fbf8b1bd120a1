/*
 * Feeds a list of FloatReplyBean items to a ListView, one row per item, reusing row views through
 * a FloatReplyViewHolder kept in each view's tag. For each row it compares the item's type with
 * its neighbours and passes the holder two flags: whether the row starts a run of same-type items
 * and whether it ends one.
 */
package com.oblalio.floatwindow.topic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.floatwindow.topic.bean.FloatReplyBean;
import com.oblalio.group.R;

import java.util.List;

@SuppressLint("InflateParams")
public class FloatReplyItemAdapter extends BaseAdapter {

    private    Context              mContext;
    private    List<FloatReplyBean> mData;
    private String channelId;

    public FloatReplyItemAdapter(Context context, List<FloatReplyBean> list, String channelId) {
        this.mContext = context;
        this.mData = list;
        this.channelId = channelId;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows, so getView is then never asked for a position.
        return null == mData ? 0 : mData.size();
    }

    @Override
    public FloatReplyBean getItem(int position) {
        return null == mData ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FloatReplyViewHolder viewHolder;
        if (null == convertView) {
            // The row is inflated without a parent, which is why the InflateParams lint warning is
            // suppressed on the class.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.float_reply_listview_item, null);
            viewHolder = new FloatReplyViewHolder(mContext, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FloatReplyViewHolder) convertView.getTag();
        }

        FloatReplyBean birdFloatReplyBean = getItem(position);

        // Both flags start true, and only a neighbour of the same type clears them. Example with
        // types A, A, B: row 0 is first but not last, row 1 is last but not first, and row 2 is
        // both.
        boolean isLastItem = true, isTypeFastItem = true;

        // The first row has no predecessor, so it always starts a run.
        if (position != 0) {
            FloatReplyBean birdFloatReplyBean0 = getItem(position - 1);
            if (birdFloatReplyBean0.getType() == birdFloatReplyBean.getType()) {
                isTypeFastItem = false;
            }
        }

        // The final row has no successor, so it always ends its run.
        if (position == getCount() - 1) {
            isLastItem = true;
        } else {
            FloatReplyBean birdFloatReplyBean1 = getItem(position + 1);

            if (birdFloatReplyBean1.getType() == birdFloatReplyBean.getType()) {
                isLastItem = false;
            }
        }
        viewHolder.refreshData(birdFloatReplyBean, isLastItem, isTypeFastItem);

        return convertView;
    }

} // end class
