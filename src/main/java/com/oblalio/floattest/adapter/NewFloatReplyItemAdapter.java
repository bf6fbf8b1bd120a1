/*
 * Binds reply beans to recycled list rows and tells each row's holder whether it starts and ends a
 * run of same-type replies. getView reuses the holder kept in the view's tag, compares the item's
 * type with its neighbours, and then calls refreshData. The list should therefore be grouped by
 * type.
 */
package com.oblalio.floattest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalio.floattest.custom.NewFloatReplyViewHolder;
import com.oblalio.floattest.page.FloatFramePageView;
import com.oblalio.floatwindow.topic.bean.FloatReplyBean;
import com.oblalio.group.R;

import java.util.List;

/**
 * 浮层回复列表适配器
 */
@SuppressLint("InflateParams")
public class NewFloatReplyItemAdapter extends BaseAdapter {

    private List<FloatReplyBean> mData;

    private Context    mContext;
    private FloatFramePageView current;

    private String channelId;

    public NewFloatReplyItemAdapter(FloatFramePageView current, Context context, List<FloatReplyBean> list, String channelId) {
        this.current = current;
        mContext = context;
        mData = list;
        this.channelId = channelId;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public FloatReplyBean getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row builds its holder once and stores it in the tag, and a recycled row takes it
        // back from there, so every view this adapter hands out must carry that holder.
        NewFloatReplyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_float_reply_listview_item, null);
            holder = new NewFloatReplyViewHolder(current, mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewFloatReplyViewHolder) convertView.getTag();
        }

        boolean first;
        boolean last;
        boolean typeFirst = false;

        // Example: types [A, A, B] give position 0 typeFirst true and last false, position 1
        // typeFirst false and last true, and position 2 typeFirst true and last true.
        if (position == 0) {
            typeFirst = true;
            first = true;
            last = false;
        } else {
            FloatReplyBean currentData = getItem(position);
            FloatReplyBean lastData = getItem(position - 1);
            first = lastData.getType() != currentData.getType();
            last = false;

            if (first) {
                typeFirst = true;
            }
        }

        // The end-of-list test is evaluated first, so getItem(position + 1) is never asked for
        // past the last item.
        if (!last && (position == getCount() - 1 || getItem(position + 1).getType() != getItem(position).getType())) {
            last = true;
        }

        holder.refreshData(getItem(position), last, typeFirst);

        return convertView;
    }

}
