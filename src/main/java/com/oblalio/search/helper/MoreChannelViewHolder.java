/*
 * Holds the icon, name and two count views of a group row in search results. initData looks each
 * one up by id in the row view it is given.
 */
package com.oblalio.search.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.group.R;

/**
 * 搜索结果中群组一行(item_search_result_group)的控件
 */
public class MoreChannelViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView attentionNumber;
    public TextView topicNumber;

    /**
     * Fills the fields of the holder that is passed in, as SearchMessageViewHolder does.
     */
    public void initData(View view, MoreChannelViewHolder holder) {
        // Assigns to the holder argument rather than to this, so passing a different holder leaves
        // this one's fields unset. An id missing from the view yields null.
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.attentionNumber = (TextView) view.findViewById(R.id.attention_number);
        holder.topicNumber = (TextView) view.findViewById(R.id.topic_number);
    }
}
