/*
 * Renders one entry of a match-news list from a GameGroupEventsMessage. getView inflates the row
 * and caches it with its holder on the first call. setData then stores the message, fills the type
 * badge and title, sets which divider lines show, and attaches a click handler that opens the
 * target through the game entry helper. getView must be called before setData or showTopOccupying,
 * since both use the holder it creates. The context given to the constructor must be an Activity,
 * because the click handler casts it.
 */
package com.oblalio.message.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.channel.game.bean.GameImgBean;
import com.oblalio.channel.game.helper.GameEnterActivity;
import com.oblalio.group.R;
import com.oblalio.message.bean.GameGroupEventsMessage;

/**
 * @Description 賽事最新动态 item
 */
public class GroupTopicEventsItem {

    private View convertView;

    private ViewHolder holder;

    private Context mContext;

    private GameGroupEventsMessage message;

    public GroupTopicEventsItem(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The stored message is read again by the click listener at tap time, so calling setData with
     * another message also changes where a tap leads.
     */
    public void setData(GameGroupEventsMessage mess, boolean showLine) {
        this.message = mess;
        initView(showLine);
        addListener();
    }

    private void initView(boolean showLine) {
        // The color type picks the badge border: 1 gives red, 2 gives yellow and 3 gives green,
        // and any other value, such as 0 or 4, also falls to green.
        switch (message.getColorType()) {
            case 1:
                holder.eventsType.setBackgroundResource(R.drawable.home_events_type_red_borders);
                break;
            case 2:
                holder.eventsType.setBackgroundResource(R.drawable.home_events_type_yellow_borders);
                break;
            case 3:
                holder.eventsType.setBackgroundResource(R.drawable.home_events_type_green_borders);
                break;
            default:
                holder.eventsType.setBackgroundResource(R.drawable.home_events_type_green_borders);

                break;
        }
        holder.eventsType.setText(message.getEventsName());
        holder.eventstitleTxt.setText(message.getEventsTitleTxt());
        // The wide line is hidden in both branches. A true showLine hides the short line as well,
        // so no line shows, while false shows only the short line.
        if (showLine) {
            holder.widthLine.setVisibility(View.GONE);
            holder.shortLine.setVisibility(View.GONE);
        } else {
            holder.widthLine.setVisibility(View.GONE);
            holder.shortLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the top block of the item when the flag is true and hides it when false.
     */
    public void showTopOccupying(boolean bflag) {
        if (bflag) {
            holder.topLinear.setVisibility(View.VISIBLE);
        } else {
            holder.topLinear.setVisibility(View.GONE);
        }
    }

    private void addListener() {
        this.holder.enentsItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh bean is filled from the stored message on each tap, copying its url,
                // type and title, and it is passed to the helper together with the fixed string
                // "MsgCenterList".
                GameImgBean bean = new GameImgBean();
                bean.setGotoUrl(message.getGotoUrl());
                bean.setType(message.getType());
                bean.setTitle(message.getEventsTitleTxt());
                GameEnterActivity.logicEnterActivity((Activity) mContext, "MsgCenterList", bean, false);
            }
        });
    }

    /**
     * Inflates with the context passed here rather than the one from the constructor. Only the
     * first call inflates; later calls return the cached view whatever context they pass.
     */
    public View getView(Context mContext) {
        if (convertView == null) {
            holder = new ViewHolder();
            int itemResource = R.layout.group_topic_list_events_item_view;
            convertView = LayoutInflater.from(mContext).inflate(itemResource, null);
            holder.enentsItem = convertView.findViewById(R.id.id_ll_group_topic_events_item);
            holder.eventsType = (TextView) convertView.findViewById(R.id.id_tv_group_topic_events_type);
            holder.eventstitleTxt = (TextView) convertView.findViewById(R.id.id_tv_group_topic_events_title_txt);
            holder.widthLine = convertView.findViewById(R.id.id_group_topic_events_width_bootom_line);
            holder.shortLine = convertView.findViewById(R.id.id_group_topic_events_short_bootom_line);
            holder.topLinear = (LinearLayout) convertView.findViewById(R.id.message_event_item_top_linear);

        }
        return convertView;
    }

    private class ViewHolder {

        TextView eventsType;

        TextView eventstitleTxt;

        View widthLine;

        View shortLine;
        
        View enentsItem;

        LinearLayout topLinear;

    }
}
