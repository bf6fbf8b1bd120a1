/*
 * Shows a scrolling set of cards, each pairing a drawable resource id with a caption, read from
 * two parallel arrays by position. getView inflates a card only when no recycled view is offered
 * and keeps its image and text views in a holder stored as the view's tag, so later calls just
 * rebind both. updateAdapter swaps both arrays and asks the attached view to redraw.
 */
package com.oblalio.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.group.R;

public class BigEmojiAdapter extends BaseAdapter {

    private Context          mContext;

    private LayoutInflater   mInflater;

    /**
     * Parallel to emotionNames: entry i is the image at position i, so the name array must be at
     * least as long as this one.
     */
    public Integer[]         emotionIds;

    public String[]          emotionNames;

    /**
     * Nothing in this class reads or changes this index.
     */
    public int               mExpressionIndex          = -1;

    public BigEmojiAdapter (Context context, Integer[] expresionIds, String[] expresionNames) {
        this.mContext = context;
        this.emotionIds = expresionIds;
        this.emotionNames = expresionNames;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount () {
        // A null id array counts as empty; the name array is not checked here.
        return emotionIds != null ? emotionIds.length : 0;
    }

    @Override
    public Object getItem (int position) {
        return emotionIds[position];
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        ViewHolder vholder;
        if (convertView == null) {
            vholder = new ViewHolder();
            // The parent is passed only so the layout's own layout params are applied;
            // attachToRoot false leaves adding the view to the list.
            convertView = mInflater.inflate(R.layout.message_reply_emoji_card_item, parent, false);
            vholder.expressionTxt = (TextView) convertView.findViewById(R.id.expression_item_text);
            vholder.expressionImg = (ImageView) convertView.findViewById(R.id.expression_item_img);
            convertView.setTag(vholder);
        } else {
            vholder = (ViewHolder) convertView.getTag();
        }
        vholder.expressionTxt.setText(emotionNames[position]);
        vholder.expressionImg.setImageResource(emotionIds[position]);
        return convertView;
    }

    /**
     * Both arrays are replaced before notifying, so the redraw never mixes ids from one set with
     * names from another.
     */
    public void updateAdapter (Integer[] expresionIds, String[] expressionNames) {
        this.emotionIds = expresionIds;
        this.emotionNames = expressionNames;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView expressionImg;

        private TextView  expressionTxt;
    }
}
