/*
 * Binds one grab-order row. It fills in the type, the sender name, the avatar and a read-only star
 * rating. It then derives the row's look and click action from the order's state and age. State 1
 * is a live order with a 60-second window, shown as a countdown and a draining ring. Once 60
 * seconds pass, state 1 is rewritten to 0 on the bean itself. Tapping a live order reports action
 * 7503 and asks the activity to grab it. Tapping state 4 reports 7504 and opens chat through the
 * activity. Any other state disables the row.
 */
package com.oblalio.question.adapter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.group.R;
import com.oblalio.question.GrabOrderActivity;
import com.oblalio.question.bean.OrderBean;
import com.oblalio.view.RoundProgressBar;

/**
 * 抢单列表的ItemHolder
 * 
 */
public class GrabOrderHolder {
    private GrabOrderAdapter adapter;
    private GrabOrderActivity context;
    private View              convertView;
    private TextView          orderType;
    private ImageView         senderAvatar;
    private TextView          senderName;
    private RatingBar         senderStarts;
    private RoundProgressBar  roundProgressBar;
    private ImageView         circleCenter;
    private TextView          timer;
    private TextView          grabState;
    private Resources         resources;

    public GrabOrderHolder(GrabOrderActivity context, GrabOrderAdapter adapter, View convertView) {
        this.context = context;
        this.adapter = adapter;
        this.convertView = convertView;
        // Rows respond only to plain clicks, and only in the states set up by setOrder.
        this.convertView.setLongClickable(false);

        orderType = (TextView) convertView.findViewById(R.id.igo_tv_type);
        senderAvatar = (ImageView) convertView.findViewById(R.id.igo_iv_avatar);
        senderName = (TextView) convertView.findViewById(R.id.igo_tv_nickname);
        senderStarts = (RatingBar) convertView.findViewById(R.id.igo_rb);
        // 用户不能编辑星级
        senderStarts.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops the user from changing the rating, so the bar is
                // display-only.
                return true;
            }
        });
        roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.igo_rpb_progress);
        circleCenter = (ImageView) convertView.findViewById(R.id.igo_iv_center);
        timer = (TextView) convertView.findViewById(R.id.igo_tv_second);
        grabState = (TextView) convertView.findViewById(R.id.igo_tv_hint);
        resources = context.getResources();
    }

    public void setOrder(final OrderBean order) {
        orderType.setText(order.typeName);
        // Goes through the adapter so the avatar uses its shared options and first-time fade.
        adapter.displayImage(order.senderAvatar, senderAvatar);
        senderName.setText(order.senderName);
        float senderStars = 0;
        // A null or empty star string leaves the rating at 0. A non-numeric string makes
        // Float.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(order.senderStars)) {
            senderStars = Float.valueOf(order.senderStars);
        }
        senderStarts.setRating(senderStars);

        // Whole seconds since the order time, truncated. Example: an order placed 15.4 s ago gives
        // 15. An orderTime of 0 gives 61, so such an order is treated as expired.
        int timeDelta = (int) ((order.orderTime == 0? 61 : (System.currentTimeMillis() - order.orderTime) / 1000));
        // 如果60秒后还是未可以抢单状态，表示为已过期
        order.orderState = 1 == order.orderState? (timeDelta >= 60? 0: order.orderState): order.orderState;
        // State 4 hides the ring and centre icon and uses orange hint text. Every other state
        // shows them with white text. Both branches are needed because a recycled row may have
        // been set either way.
        if (4 == order.orderState) {
            roundProgressBar.setVisibility(View.GONE);
            circleCenter.setVisibility(View.GONE);
            grabState.setTextColor(resources.getColor(R.color.color_ff9d35));
        } else {
            roundProgressBar.setVisibility(View.VISIBLE);
            circleCenter.setVisibility(View.VISIBLE);
            grabState.setTextColor(0xFFFFFFFF);
        }
        if (1 == order.orderState) {
            timer.setVisibility(View.VISIBLE);
            // Example: timeDelta 15 shows "45s".
            timer.setText(60 - timeDelta + "s");
            grabState.setText(resources.getString(R.string.igo_tv_hint_grab));
            circleCenter.setImageResource(R.drawable.circle_progress_heart_orange);
            // Integer math drains the ring from 100 to near 0 over the window. Example: delta 15
            // gives 100 - 150/6 = 75. Delta 59 gives 100 - 98 = 2.
            roundProgressBar.setProgress(100 - (10 * timeDelta / 6));
        } else {
            timer.setVisibility(View.GONE);
            if (0 == order.orderState) {
                circleCenter.setImageResource(R.drawable.circle_progress_heart_gray);
                grabState.setText(resources.getString(R.string.igo_tv_hint_deprecated));
            } else if (2 == order.orderState) {
                circleCenter.setImageResource(R.drawable.circle_progress_heart_orange);
                grabState.setText(resources.getString(R.string.igo_tv_hint_confirm));
            } else if (3 == order.orderState) {
                circleCenter.setImageResource(R.drawable.circle_progress_heart_green);
                grabState.setText(resources.getString(R.string.igo_tv_hint_grabed));
            } else if (4 == order.orderState) {
                // 不改变圆中心的显示
                grabState.setText(resources.getString(R.string.igo_tv_hint_answering));
            }
            // Every state other than live shows an empty ring.
            roundProgressBar.setProgress(0);
        }
        // States 1 and 4 install a fresh listener on each bind. Other states keep whatever
        // listener a recycled view had, but disabling the view stops taps from reaching it.
        if (1 == order.orderState) {
            convertView.setEnabled(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 抢单事件
                    StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7503", AppDefine.NA, AppDefine.NA,
                            order.groupId, AppDefine.NA);
                    // Uses the bean captured when the row was bound, not whatever the row shows
                    // later.
                    context.onGrabOrder(order);
                }
            });
        } else if (4 == order.orderState) {
            convertView.setEnabled(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 已经抢单，跳转到聊天界面
                    StatisticsUtil.statisticsDataHelper(context, AppDefine.NA, "7504", AppDefine.NA, AppDefine.NA,
                            order.groupId, AppDefine.NA);
                    // Chat is opened with the sender and order IDs of the bound bean.
                    context.enterIMActivity(order.senderId, order.orderId);
                }
            });
        } else {
            convertView.setEnabled(false);
        }
    }
}
