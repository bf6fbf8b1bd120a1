/*
 * Builds and drives a single "load more hot posts" footer row: getView inflates the layout once
 * and caches it with its holder, and setData switches it between a text state and a loading
 * spinner. Tapping the row, when no spinner is showing and the network check passes, records a
 * statistics event with the current channel id and sends a load-more broadcast. getView must run
 * before setData or addClicker, because both read the holder that getView creates.
 */
package com.oblalio.message.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalio.comm.AppDefine;
import com.oblalio.comm.statistics.StatisticsConstant;
import com.oblalio.comm.statistics.util.StatisticsUtil;
import com.oblalio.comm.utils.HttpUtil;
import com.oblalio.group.R;
import com.oblalio.message.helper.SendMsgBroadcastHelper;

/**
 * @Description 加载更多热门帖子
 */
public class GroupToicMoreHot {

    /**
     * Normal state: the tappable text is shown and the spinner is hidden.
     */
    public static final int HOT_TYPE_NORMAL = 0;
    
    /**
     * Loading state: the spinner is shown and the text is hidden, and taps on the row are ignored
     * while it lasts.
     */
    public static final int HOT_TYPE_LOADING = 1;
    
    private View convertView;

    ViewHolder holder;
    
    private Activity mActivity;
    
    private String channelId = "";
    
    public GroupToicMoreHot(Activity activity){
       this.mActivity=activity;
    }

    /**
     * Only the first call inflates; later calls return the same cached view, so one instance backs
     * exactly one row.
     */
    public View getView() {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.message_more_hot, null);
            holder.moreHotTv = (TextView) convertView.findViewById(R.id.message_more_hot_tv);
            holder.moreHotProgress = (ProgressBar) convertView.findViewById(R.id.more_hot_progress);
            holder.hotLinear = (LinearLayout) convertView.findViewById(R.id.more_hot_linear);
        }
        return convertView;
    }

    
    /**
     * The click listener is set again on each call, replacing the previous one. A loadType other
     * than the two constants leaves visibility unchanged, though channelId is still updated.
     */
    public void setData(int loadType,String channelId) {
        addClicker();
        this.channelId = channelId;
        if (loadType == HOT_TYPE_LOADING) {
            holder.moreHotTv.setVisibility(View.GONE);
            holder.moreHotProgress.setVisibility(View.VISIBLE);
        } else if (loadType == HOT_TYPE_NORMAL) {
            holder.moreHotTv.setVisibility(View.VISIBLE);
            holder.moreHotProgress.setVisibility(View.GONE);
        }
        
    }
    

    public void addClicker(){
        holder.hotLinear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The spinner's visibility serves as the in-flight flag, so a tap during loading
                // does not send a second load-more broadcast.
                if(holder.moreHotProgress.getVisibility() == View.GONE) {
                    if (HttpUtil.checkNetWorkStatus(mActivity)) {
                        StatisticsUtil.statisticsDataHelper(mActivity, AppDefine.NA, StatisticsConstant.action_1346, AppDefine.NA, AppDefine.NA, channelId, AppDefine.NA);
                        // 加载更多
                        SendMsgBroadcastHelper.sendLoadMoreHotBroadcast(mActivity);
                    }
                }
            }
        });
    }
    
    class ViewHolder {
        private TextView moreHotTv;

        private ProgressBar moreHotProgress;

        private LinearLayout hotLinear;

    }
}
